package com.daldevel.summitapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.daldevel.summitapp.database.AppDatabase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the job tests: each test gets a fresh stand-in server (stubs/) on a free port, and the
 * app's server setting points at it. The app's calls run on loopj's and AsyncTask's own threads and
 * post their results to the main looper, so a test idles the looper until the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The main test user of the stand-in's seed data. */
    protected static final String USER = "jane.doe@example.com";
    protected static final String PASSWORD = "Summit#2024";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        resetDatabase();
        // As on a phone, the public Pictures folder lies inside external storage, where the
        // FileProvider's external-path looks (Robolectric keeps them apart); FileProvider's static
        // cache of roots would outlive each test's folders.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As the system does when the app starts, the manifest's content providers are created:
        // Picasso's gives it its context.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.daldevel.summitapp.com.squareup.picasso").close();
        server = StandInServer.start(0, "stubs/seed.json");
        AppConfig.SERVER_URL = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts MainActivity as LoginActivity does after a login of the main test user: see
     * {@link #startMainActivity(String, String, double, double)}.
     */
    protected MainActivity startMainActivity(double latitude, double longitude) throws Exception {
        return startMainActivity(USER, PASSWORD, latitude, longitude);
    }

    /**
     * Starts MainActivity as LoginActivity does after the user's login: the token from the
     * stand-in's token call, and the extras that LoginActivity puts. The permissions that
     * MainActivity asks for are granted, and the device stands at the given position.
     */
    protected MainActivity startMainActivity(String user, String password, double latitude, double longitude) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        grantDevicePermissions();
        placeDevice(latitude, longitude);
        JSONObject token = token(user, password);
        Intent intent = new Intent(application, MainActivity.class)
                .putExtra("_Authorization", token.getString("token_type") + " " + token.getString("access_token"))
                .putExtra("emailaddress", user)
                .putExtra("user_name", token.getString("user_name"))
                .putExtra("user_id", token.getInt("user_id"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil("the dashboard", () -> activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentDashboard);
        return activity;
    }

    /** The stand-in's token call for the user, as LoginActivity makes it. */
    protected JSONObject token(String user, String password) throws Exception {
        return new JSONObject(post("/AppServiceQA/token", "username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + "&grant_type=password"));
    }

    /** The permissions that MainActivity asks for, granted. */
    protected static void grantDevicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Puts the device at a position, on the GPS and network providers. */
    protected static void placeDevice(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** A form post to the stand-in, as the app's token call makes it. */
    protected String post(String path, String form) throws Exception {
        return request(path, null, "application/x-www-form-urlencoded", form);
    }

    /**
     * A call to the stand-in as the app makes it: a GET without a body, else a POST of the body
     * with its content type; with the token when one is given. Returns the reply's text.
     */
    protected static String request(String path, String authorization, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.SERVER_URL + path).openConnection();
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of a port that nothing listens on: each call fails with no reply at all. */
    protected static String closedPort() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** Waits until the latest dialog shown (after a ShadowDialog.reset()) is a progress dialog, closed again. */
    protected static void waitForProgressToClose(String what) {
        waitUntil(what, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Drops the process-wide database instance, whose file Robolectric removes after each test. */
    static void resetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
