/*
 * Drives the login screen through its user flows under Robolectric with native graphics:
 * remembered logins, logging in, forgot password, call support, sign-up with its sections, dates,
 * favourite stores and picture attachments, and a refused upload. Each test starts the manifest's
 * launcher activity through launch(). It then acts through click() and the dialog helpers, which
 * idle the main looper after each step. It checks views, toasts, started intents, the Room
 * LoginDetail table, and JSON fetched back from the server with the login token. Background work
 * is awaited with settle() and waitUntil, and the table is read and written through offMainThread.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldevel.summitapp.dao.LoginDetailDao;
import com.daldevel.summitapp.database.AppDatabase;
import com.daldevel.summitapp.entity.LoginDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The jobs of the login screen, from LoginActivity as the launcher starts it, against the stand-in.
 * Native graphics, so that pictures are really encoded, decoded and shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest extends AppTestCase {

    /**
     * Sign-up address that fillForm enters and that the sign-up tests later log in with; unlike
     * USER, which the validation test shows the server already knows, it must not exist before
     * sign-up.
     */
    private static final String NEW_USER = "sam.rivera@example.com";
    /**
     * Written into Settings.Secure before each test; the login test expects the server profile's
     * USER_DEVICE_ID to come back equal to it.
     */
    private static final String ANDROID_ID = "5a1e7d0c9b3f2468";

    /** The device's Android id. */
    @Before
    public void setUpDevice() {
        // Puts the value in the shadow content resolver, so the app's Settings.Secure lookup of
        // ANDROID_ID returns this string.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    // ------------------------------------------------------------------ 1. splash and remembered login

    @Test
    public void splashLoginShowsTheRememberedLogin() throws Exception {
        // A row with a password and save flag "Y" makes the splash-login path fill both fields and
        // tick the save box.
        remember(USER, PASSWORD, "Y");
        LoginActivity activity = launch();
        // With a remembered row, launch lands on the splash panel, not the login panel.
        assertShown(activity, R.id.lvSplashDetails);
        assertGone(activity, R.id.lvLoginDetails);

        // The splash button swaps the splash panel for the login panel, whose fields come from the
        // stored row.
        click(activity, R.id.btnSplashLogin);
        assertShown(activity, R.id.lvLoginUIDetails);
        assertGone(activity, R.id.lvSplashDetails);
        assertEquals(USER, text(activity, R.id.txtUserName));
        assertEquals(PASSWORD, text(activity, R.id.txtPassword));
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.chkSavePassword)).isChecked());
    }

    @Test
    public void aLoginWithoutSavedPasswordFillsOnlyTheUserName() throws Exception {
        // Flag "N" with an empty password: only the name is filled and the save box stays
        // unticked.
        remember(USER, "", "N");
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        assertEquals(USER, text(activity, R.id.txtUserName));
        assertEquals("", text(activity, R.id.txtPassword));
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.chkSavePassword)).isChecked());
    }

    // ------------------------------------------------------------------ 2. log in

    @Test
    public void logInOpensMainActivityAndRemembersTheLogin() throws Exception {
        // A different earlier row; after the login only one row remains and it holds USER, so a
        // login replaces the stored row rather than adding one.
        remember("old.user@example.com", "", "N");
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        // logIn returns the MainActivity intent the activity started; its extras carry the
        // session.
        Intent home = logIn(activity, USER, PASSWORD, true);

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(USER, home.getStringExtra("emailaddress"));
        assertEquals(USER, home.getStringExtra("user_name"));
        // 2 is the id the server returns for USER.
        assertEquals(2, home.getIntExtra("user_id", 0));
        // The token is a bearer Authorization value, and it is reused below to query the server as
        // that user.
        assertTrue(home.getStringExtra("_Authorization").startsWith("bearer "));
        assertEquals("Login Successfull!!!", toastText());
        // The device that the login named (token call, then UpdateDeviceID) is the user's.
        JSONObject profile = call("/AppServiceQA/api/Events/UserProfileData", home.getStringExtra("_Authorization"))
                .getJSONArray("ProfileData").getJSONObject(0);
        // The id written in setUpDevice reached the server during the login.
        assertEquals(ANDROID_ID, profile.getString("USER_DEVICE_ID"));

        List<LoginDetail> rows = offMainThread(() -> dao().getAll());
        assertEquals(1, rows.size());
        assertEquals(USER, rows.get(0).getUserName());
        // "Y" because logIn was called with savePassword true.
        assertEquals("Y", rows.get(0).getSavePassword());

        // MainActivity opens on its dashboard with these extras.
        grantDevicePermissions();
        // Permissions and a location are set up before MainActivity is built with the captured
        // intent, so it gets the same extras the login passed.
        placeDevice(41.9365, -87.6440);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The dashboard fragment appears asynchronously in content_frame, hence the wait.
        waitUntil("the dashboard", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentDashboard);

        // The next start fills in the new login.
        LoginActivity again = launch();
        // A fresh launch fills both fields at start-up, without the splash button, from the row
        // just saved with "Y".
        assertEquals(USER, text(again, R.id.txtUserName));
        assertEquals(PASSWORD, text(again, R.id.txtPassword));

        // Logout returns to this same login screen; the login made there next is the one remembered.
        main.findViewById(R.id.btnLogout).performClick();
        // Logout finishes MainActivity, leaving the first LoginActivity, still alive, to log in
        // again.
        assertTrue(main.isFinishing());
        // Second login with save off; the table still holds a single row, now this user with no
        // password.
        logIn(activity, "john.smith@example.com", "Tasting#2024", false);
        rows = offMainThread(() -> dao().getAll());
        assertEquals(1, rows.size());
        LoginActivity third = launch();
        assertEquals("john.smith@example.com", text(third, R.id.txtUserName));
        // Empty because that login was saved with the flag off.
        assertEquals("", text(third, R.id.txtPassword));
    }

    @Test
    public void logInRejectsABadEmailAnEmptyPasswordAndAWrongPassword() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        EditText name = activity.findViewById(R.id.txtUserName);
        EditText password = activity.findViewById(R.id.txtPassword);

        // No "@", so the email check sets the field error and no request is made.
        name.setText("jane.doe.example.com");
        password.setText(PASSWORD);
        click(activity, R.id.btnLogin);
        assertEquals("Not a valid email address!", String.valueOf(name.getError()));

        name.setText(USER);
        // Valid name with an empty password trips the password check instead.
        password.setText("");
        click(activity, R.id.btnLogin);
        assertEquals("Not a valid password!", String.valueOf(password.getError()));

        // A well-formed but wrong password reaches the server; its message comes back in a toast
        // prefixed "Error :", no activity starts and nothing is stored.
        password.setText("wrong-password");
        click(activity, R.id.btnLogin);
        waitUntil("the error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Error :The user name or password is incorrect.", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(offMainThread(() -> dao().getAll()).isEmpty());
    }

    // ------------------------------------------------------------------ 3. forgot password

    @Test
    public void forgotPasswordShowsItsDialog() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        click(activity, R.id.btnForgetPassword);

        // The support-library AlertDialog; alertTitle is its title view id.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Forgot Password", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Contact support@company.example for assistance.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ 4. call support

    @Test
    public void callSupportDialsTheSupportNumber() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        click(activity, R.id.btncall);

        ShadowActivity shadow = shadowOf(activity);
        // The dial intent is started only after background work, not inside the click, so the test
        // waits for it.
        waitUntil("the dialer", () -> shadow.peekNextStartedActivity() != null);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:312-555-0148", dial.getDataString());

        // A second tap with the server gone after the token call starts no dialer; SERVER_URL
        // stays changed for the rest of this test.
        tapAsTheServerGoes(activity, R.id.btncall);
        assertNull(shadow.peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ 5. sign up

    @Test
    public void signUpFromTheSplashSavesTheContractorWithStoresAndFiles() throws Exception {
        // Permissions are granted first because the camera and gallery attachments below need
        // them.
        grantDevicePermissions();
        LoginActivity activity = launch();
        openSignUp(activity, R.id.btnSplashSignUP);
        assertShown(activity, R.id.lvSignUpDetails);
        // fillForm selects position 3 of this spinner, and the server profile later reports
        // USER_STATE_ID 3, so positions map to state ids.
        assertEquals(9, ((Spinner) activity.findViewById(R.id.cmbState)).getCount());
        assertEquals("Illinois", ((Spinner) activity.findViewById(R.id.cmbState)).getItemAtPosition(1).toString());
        assertEquals(5, ((Spinner) activity.findViewById(R.id.cmbEventPreference)).getCount());
        assertEquals(5, ((Spinner) activity.findViewById(R.id.cmbMarket)).getCount());

        // Each section opens with its plus and closes with its minus.
        int[][] sections = {{R.id.imgPlusUserDetails, R.id.imgMinusUserDetails, R.id.lvUserDetails},
                {R.id.imgPlusAddressDetails, R.id.imgMinusAddressDetails, R.id.lvAddressDetails},
                {R.id.imgPlusPreferenceDetails, R.id.imgMinusPreferenceDetails, R.id.lvUserPreferenceDetails},
                {R.id.imgPlusAlcoholDetails, R.id.imgMinusAlcoholDetails, R.id.lvUserAlcoholCertificateDetails},
                {R.id.imgPlusVaccinationDetails, R.id.imgMinusVaccinationDetails, R.id.lvUserVaccinationDetails}};
        // For each section: the plus shows the body and hides itself, then the minus hides the
        // body and shows the plus again.
        for (int[] section : sections) {
            assertGone(activity, section[2]);
            click(activity, section[0]);
            assertShown(activity, section[2]);
            assertGone(activity, section[0]);
            click(activity, section[1]);
            assertGone(activity, section[2]);
            assertShown(activity, section[0]);
        }

        fillForm(activity);
        // DatePickerDialog months are zero-based: month 0 shows as 1 in the text field.
        pickDate(activity, R.id.btn_LicenseExpDate, 2027, 0, 15);
        assertEquals("1/15/2027", text(activity, R.id.txtLicenseExpiration));
        // Month 10 likewise shows as 11.
        pickDate(activity, R.id.btn_VaccinationDate, 2023, 10, 3);
        assertEquals("11/3/2023", text(activity, R.id.txtVaccinationDate));
        ((EditText) activity.findViewById(R.id.txtLicenseNumber)).setText("IL-445566");
        // Positions 0 and 2 are ticked; the spinner's single item then shows both store names
        // joined by ", ".
        tickStores(activity, 0, 2);
        assertEquals("Summit Wine & Spirits - Lakeview, Prairie Foods - Oak Park",
                ((Spinner) activity.findViewById(R.id.cmbMultiFavStores)).getItemAtPosition(0).toString());
        // Licence and selfie come from the camera, so their names start with "IMG_"; the
        // vaccination card comes from the gallery and keeps its file name.
        attach(activity, R.id.imgUploadLicense, true);
        attach(activity, R.id.imgUploadVaccination, false);
        attach(activity, R.id.imgUploadSelfie, true);

        click(activity, R.id.btn_SaveUser);
        android.support.v7.app.AlertDialog saved = waitForDialog("Contractor Saved Successfully");
        // The success dialog is only awaited once the save ends, and by then the progress dialog
        // must be gone.
        assertFalse("the progress dialog is hidden", progressShowing());
        // Confirming returns to the panel sign-up was opened from: splash here, the login panel in
        // the next test.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertShown(activity, R.id.lvSplashDetails);
        assertGone(activity, R.id.lvSignUpDetails);

        // The new user logs in; the stand-in holds the stores and the three files.
        click(activity, R.id.btnSplashLogin);
        // Logging in with the password fillForm set proves the contractor was created.
        String token = logIn(activity, NEW_USER, "Start#2025", false).getStringExtra("_Authorization");
        JSONObject profile = call("/AppServiceQA/api/Events/UserProfileData", token)
                .getJSONArray("ProfileData").getJSONObject(0);
        assertEquals("Sam", profile.getString("USER_FIRST_NAME"));
        assertEquals(3, profile.getInt("USER_STATE_ID"));
        assertEquals("1/15/2027", profile.getString("USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING"));
        assertTrue(profile.getString("USER_ALCHOOL_LICENSE_FILENAME").startsWith("IMG_"));
        assertEquals("vaccination_card.jpg", profile.getString("USER_VACCINATION_CERTIFICATE_FILENAME"));
        assertTrue(profile.getString("USER_PHOTO_FILENAME").startsWith("IMG_"));
        // The two ticked stores are the user's favourites, which the dashboard counts.
        JSONArray counts = call("/AppServiceQA/api/Events/AppDashBoardData", token)
                .getJSONArray("DashBoardSummaryData");
        // Stays -1 if the dashboard has no FavoriteStores entry, which then fails the check below.
        int favourites = -1;
        for (int i = 0; i < counts.length(); i++)
            if (counts.getJSONObject(i).getString("DASH_DESCRIPTION").equals("FavoriteStores"))
                favourites = counts.getJSONObject(i).getInt("DASH_VALUE");
        // 2 matches the two stores ticked in tickStores.
        assertEquals(2, favourites);
    }

    @Test
    public void signUpFromTheLoginPanelReturnsToIt() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.btnSplashLogin);
        // Kept because tapAsTheServerGoes leaves SERVER_URL pointing at closedPort(); it is put
        // back right after so later calls reach the server.
        String standIn = AppConfig.SERVER_URL;
        // First tap: only the token call is answered, and the test waits for the progress dialog
        // to close before going on.
        tapAsTheServerGoes(activity, R.id.btnSignUP);
        AppConfig.SERVER_URL = standIn;
        click(activity, R.id.btn_CloseSignIn);
        // openSignUp waits for a new market adapter, so this open loads its lists afresh.
        openSignUp(activity, R.id.btnSignUP);
        click(activity, R.id.btn_CloseSignIn);
        assertShown(activity, R.id.lvLoginUIDetails);
        assertGone(activity, R.id.lvSignUpDetails);

        openSignUp(activity, R.id.btnSignUP);
        fillForm(activity);
        // "No" to the licence and vaccination lifts their requirements, so the fields from
        // fillForm are enough to save.
        click(activity, R.id.rdAlcoholCertNo);
        click(activity, R.id.rdVaccinationNotPrefer);
        click(activity, R.id.btn_SaveUser);
        waitForDialog("Contractor Saved Successfully").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming returns to the login panel, where this sign-up was opened.
        assertShown(activity, R.id.lvLoginUIDetails);
        assertGone(activity, R.id.lvSignUpDetails);

        // Login with the new account succeeds, so the contractor exists.
        assertEquals(NEW_USER, logIn(activity, NEW_USER, "Start#2025", false).getStringExtra("emailaddress"));
    }

    @Test
    public void signUpValidatesRequiredFieldsAndRefusesATakenUserName() throws Exception {
        LoginActivity activity = launch();
        openSignUp(activity, R.id.btnSplashSignUP);
        fillForm(activity);
        ((EditText) activity.findViewById(R.id.txtFirstName)).setText("");

        // One line per missing field, each ending in a newline: the blank first name, plus the
        // licence and vaccination items that fillForm never sets and that stay required under the
        // default answers.
        click(activity, R.id.btn_SaveUser);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Validation", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("Enter First Name.\nEnter Alcohol License Number.\nEnter Alcohol License Expiration Date.\n"
                + "Enter Alcohol License Certificate.\nEnter Vaccination Expiration Date.\nEnter Vaccination Record Certificate.\n", message);
        // Closing the validation dialog leaves the form as it was for the next attempt.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // "No" to the licence and the vaccination drops their required marks and checks.
        click(activity, R.id.rdAlcoholCertNo);
        // After both "No" answers the required markers lose their text.
        click(activity, R.id.rdVaccinationNo);
        assertEquals("", text(activity, R.id.txtLicenseNumberRequired));
        assertEquals("", text(activity, R.id.txtVaccinationDateRequired));
        ((EditText) activity.findViewById(R.id.txtFirstName)).setText("Jane");
        ((EditText) activity.findViewById(R.id.txtEmailAddress)).setText(USER);
        click(activity, R.id.btn_SaveUser);
        // The form now passes local checks, but USER is already registered, so the server refuses
        // it with this message and title.
        android.support.v7.app.AlertDialog refused = waitForDialog("User name already exists.");
        assertEquals("Save Contractor - Validation", ((TextView) refused.findViewById(R.id.alertTitle)).getText().toString());
    }

    // ------------------------------------------------------------------ 6. attach and view a document

    @Test
    public void anAttachedDocumentShowsInItsDialog() throws Exception {
        grantDevicePermissions();
        LoginActivity activity = launch();
        openSignUp(activity, R.id.btnSplashSignUP);

        // Camera files are named "IMG_", eight digits, "_", six digits, ".jpg".
        String name = attach(activity, R.id.imgUploadLicense, true);
        assertTrue(name, name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The view button opens a framework AlertDialog whose ImageView holds the decoded picture;
        // native graphics makes that decode real.
        click(activity, R.id.imgViewLicense);
        android.app.AlertDialog view = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(view.isShowing());
        assertNotNull(((ImageView) view.findViewById(R.id.imageurlview)).getDrawable());
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(view.isShowing());

        // A gallery pick keeps the picked file's name.
        assertEquals("vaccination_card.jpg", attach(activity, R.id.imgUploadVaccination, false));
        click(activity, R.id.imgViewVaccination);
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageurlview)).getDrawable());
    }

    @Test
    public void aCancelledPickClearsTheDocument() throws Exception {
        grantDevicePermissions();
        LoginActivity activity = launch();
        openSignUp(activity, R.id.btnSplashSignUP);
        // Attaches first, so there is a name for the cancelled pick to clear.
        attach(activity, R.id.imgUploadSelfie, true);

        click(activity, R.id.imgUploadSelfie);
        // Item 1 is the library; the gallery result then comes back cancelled with no data.
        chooseItem(1);
        Intent gallery = startedForResult(activity);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // A cancelled pick clears the shown name.
        assertEquals("", text(activity, R.id.txtSelfieFileName));
        click(activity, R.id.imgViewSelfie);
        // With no document, the view button opens no framework AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }

    // ------------------------------------------------------------------ 7. an upload that the stand-in refuses

    @Test
    public void aRefusedUploadShowsTheStandInsError() throws Exception {
        grantDevicePermissions();
        LoginActivity activity = launch();
        openSignUp(activity, R.id.btnSplashSignUP);
        fillForm(activity);
        click(activity, R.id.rdAlcoholCertNo);
        click(activity, R.id.rdVaccinationNo);
        // A picked file that holds no picture stays empty, and the stand-in refuses an empty upload.
        File empty = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "empty.jpg");
        // The Pictures directory may not exist yet in the sandbox, so it is created before the
        // file.
        empty.getParentFile().mkdirs();
        // Creates a zero-byte file, so the picked "picture" has no content.
        empty.createNewFile();
        click(activity, R.id.imgUploadSelfie);
        chooseItem(1);
        // The gallery result points at the empty file.
        shadowOf(activity).receiveResult(startedForResult(activity),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));

        click(activity, R.id.btn_SaveUser);
        waitUntil("the upload error", () -> ShadowToast.getLatestToast() != null);
        // The save reaches the upload, which the server refuses; its message is shown as an "Error
        // :" toast.
        assertEquals("Error :No file was uploaded.", toastText());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the activity that the manifest names as the launcher, and lets its start-up tasks finish. */
    private LoginActivity launch() throws Exception {
        // An implicit MAIN/LAUNCHER intent limited to the app's package, so the manifest decides
        // which activity starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the manifest entry; with no launcher activity info is null and the next line
        // throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Made explicit so the activity receives the same launcher intent the system would send.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Built by class name and cast to LoginActivity on return, so a different launcher
        // activity fails the test with a ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Start-up reads of the stored login run in the background; settle lets them finish and
        // fill the fields.
        settle();
        return (LoginActivity) activity;
    }

    /** Waits for the AsyncTasks queued so far (Room calls), then runs what they posted. */
    private static void settle() {
        // AsyncTask.execute uses the serial executor, so this latch counts down only after every
        // task queued before it has run.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        waitUntil("the background tasks", () -> done.getCount() == 0);
        // Then runs the main-thread work those tasks posted.
        idle();
    }

    private Intent logIn(LoginActivity activity, String user, String password, boolean savePassword) {
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        ((android.widget.CheckBox) activity.findViewById(R.id.chkSavePassword)).setChecked(savePassword);
        // The click starts the login; MainActivity is started only after the server answers, hence
        // the wait.
        click(activity, R.id.btnLogin);
        ShadowActivity shadow = shadowOf(activity);
        waitUntil("MainActivity", () -> shadow.peekNextStartedActivity() != null);
        // The login also stores the row in the background, so settle lets that finish before the
        // table is read.
        settle();
        // Taking the intent consumes it, so later checks of started activities see only newer
        // ones.
        return shadow.getNextStartedActivity();
    }

    /**
     * Stores a login row directly, as a previous login would, before the activity is launched.
     */
    private static void remember(String user, String password, String save) throws Exception {
        LoginDetail row = new LoginDetail();
        row.setUserName(user);
        row.setUserPassword(password);
        row.setSavePassword(save);
        offMainThread(() -> {
            dao().insert(row);
            // Callable needs a return value; null is ignored.
            return null;
        });
    }

    private static LoginDetailDao dao() {
        // The same database instance the app uses, through the app's own getter.
        return AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).loginDetailDao();
    }

    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // Runs the work on a new single-thread executor and blocks until it returns, rethrowing
        // its failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Opens the sign-up form with one of its buttons and waits until its lists are (re)loaded. */
    private static void openSignUp(LoginActivity activity, int button) {
        // The market spinner's adapter is replaced when the lists load, so it serves as the
        // signal.
        Spinner market = activity.findViewById(R.id.cmbMarket);
        Object before = market.getAdapter();
        click(activity, button);
        // Requires an adapter different from the one before the click, so a second opening waits
        // for a fresh load rather than seeing the old lists.
        waitUntil("the sign-up lists", () -> market.getAdapter() != null && market.getAdapter() != before);
    }

    /** Fills every required field of the sign-up form except the licence and vaccination details. */
    private static void fillForm(LoginActivity activity) {
        // Field ids are looked up by resource name; each pair is a view name and the text to type.
        String[][] fields = {{"txtEmailAddress", NEW_USER}, {"txtSignUPPassword", "Start#2025"},
                {"txtSignUPConfirmPassword", "Start#2025"}, {"txtFirstName", "Sam"}, {"txtLastName", "Rivera"},
                {"txtDistanceRadius", "30"}, {"txtAddress", "12 Elm St"}, {"txtCity", "Des Moines"}, {"txtZipCode", "50309"}};
        for (String[] f : fields) {
            // getIdentifier returns 0 for an unknown name, and the cast then fails on the null
            // view.
            int id = activity.getResources().getIdentifier(f[0], "id", activity.getPackageName());
            ((EditText) activity.findViewById(id)).setText(f[1]);
        }
        ((Spinner) activity.findViewById(R.id.cmbState)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.cmbEventPreference)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.cmbMarket)).setSelection(1);
    }

    private static void pickDate(LoginActivity activity, int button, int year, int month, int day) {
        click(activity, button);
        // The button opens a framework DatePickerDialog, which is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the form, which writes it into the matching
        // text field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Ticks stores in the favourite-stores multi-select and confirms with OK. */
    private static void tickStores(LoginActivity activity, int... positions) {
        // Clicking the spinner opens a framework AlertDialog with a multi-choice list of stores.
        click(activity, R.id.cmbMultiFavStores);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Each item click toggles that position's tick; the view argument is unused here, so null
        // is passed.
        for (int p : positions) dialog.getListView().performItemClick(null, p, p);
        // OK writes the ticked stores into the spinner's single item.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Attaches a picture: the camera writes it to the FileProvider Uri the app hands over, or the
     * gallery returns a picture file. Returns the file name that the form shows.
     */
    private static String attach(LoginActivity activity, int uploadButton, boolean camera) throws Exception {
        click(activity, uploadButton);
        // Item 0 is "Take Photo", item 1 "Choose from Library".
        chooseItem(camera ? 0 : 1);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = startedForResult(activity);
        Intent picked = null;
        if (camera) {
            // The app starts a chooser that wraps the camera intent in EXTRA_INTENT; the output
            // Uri is read from that inner intent.
            Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The Uri must come from the app's FileProvider authority.
            assertEquals("com.daldevel.summitapp.qa.provider", output.getAuthority());
            // The camera app writes the picture to the file behind the FileProvider Uri.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "CameraDemo/" + output.getLastPathSegment());
            // No mkdirs here: the CameraDemo directory must already exist, created when the app
            // made the file for the Uri, or opening the stream throws.
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 95, so the app finds a real, decodable picture.
                picture().compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "vaccination_card.jpg");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture().compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // A gallery result carries the file Uri as data; the camera result carries none, since
            // the picture sits at the output Uri.
            picked = new Intent().setData(Uri.fromFile(file));
        }
        // Delivers the result to the activity as if the chooser returned, which sets the file name
        // on the form.
        shadow.receiveResult(chooser, Activity.RESULT_OK, picked);
        // Maps the upload button to its name field; any other button is taken to be the selfie.
        int field = uploadButton == R.id.imgUploadLicense ? R.id.txtLicenseFileName
                : uploadButton == R.id.imgUploadVaccination ? R.id.txtVaccinationFileName : R.id.txtSelfieFileName;
        return text(activity, field);
    }

    private static Bitmap picture() {
        // A small 64 by 48 bitmap with one solid colour is enough for real encoding and decoding.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 40, 60));
        return bitmap;
    }

    /** The chooser that the app started for a result (taken off both of Robolectric's lists). */
    private static Intent startedForResult(Activity activity) {
        // Robolectric records a startActivityForResult call on both lists; clearing the plain list
        // keeps later peekNextStartedActivity checks from seeing this chooser.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Picks an item of the "Take Photo / Choose from Library / Cancel" dialog. */
    private static void chooseItem(int position) {
        // The photo-source menu is the support-library AlertDialog shown last.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the item at that position, as a tap would, then idles so its handler runs.
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    private static android.support.v7.app.AlertDialog waitForDialog(String message) {
        waitUntil("the dialog \"" + message + "\"", () -> {
            // Each poll re-reads the latest dialog, since a progress dialog may be the latest
            // until the save ends.
            Dialog d = ShadowDialog.getLatestDialog();
            View m = d == null ? null : d.findViewById(android.R.id.message);
            // Matches only a showing support AlertDialog whose message is exactly the text given.
            return d instanceof android.support.v7.app.AlertDialog && d.isShowing() && m instanceof TextView
                    && message.equals(((TextView) m).getText().toString());
        });
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the button; its admin token call is answered, and the call after it finds no server. */
    private static void tapAsTheServerGoes(LoginActivity activity, int button) throws Exception {
        // Clears the recorded dialogs so later checks see only what this tap shows.
        ShadowDialog.reset();
        activity.findViewById(button).performClick();
        // The URL is swapped only after the click has started its first call, so that call still
        // reaches the server and every call after it fails.
        AppConfig.SERVER_URL = closedPort();
        // Returns once the progress dialog for the failed call has closed.
        waitForProgressToClose("the call after the token");
    }

    private static boolean progressShowing() {
        // Scans every dialog shown so far for a progress dialog still showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        return false;
    }

    private static String toastText() {
        // The toast uses a custom view; its text is read from the txtToast view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** A GET from the stand-in with a token, as the app makes it. */
    private static JSONObject call(String path, String token) throws Exception {
        // The two nulls leave out the request's extra arguments; the reply body is parsed as a
        // JSON object.
        return new JSONObject(request(path, token, null, null));
    }

    private static void click(Activity activity, int id) {
        // Every click idles the main looper afterwards, so work posted by the handler has run
        // before the next check.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task due on the main looper, including messages posted from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Works for any TextView, EditText included, and returns its current text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity activity, int id) {
        // Checks VISIBLE exactly.
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    private static void assertGone(Activity activity, int id) {
        // GONE exactly; INVISIBLE would fail this check.
        assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }
}
