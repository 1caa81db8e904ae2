/*
 * onCreate reads the authorization extra, wires Refresh to DisplayLocation and either reads the
 * position at once or first asks for location permission and waits for onRequestPermissionsResult.
 * DisplayLocation creates one LocationTrack and reuses it on every refresh. It writes the
 * coordinates into the views and starts a LocationAddress lookup on a background thread, whose
 * result comes back as a Message to GeocoderHandler. onDestroy stops the tracker's updates so it
 * no longer gets position callbacks after the screen closes.
 */
package com.daldevel.summitapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the device's current position (latitude, longitude) and its address, read through
 * LocationTrack and LocationAddress. Refresh reads the position again.
 */
public class LocationActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * here.
     */
    private static final int LOCATION_PERMISSION_RESULT = 102;

    private String _Authorization;
    private LocationTrack locationTrack;
    private TextView txtLocationLatitude;
    private TextView txtLocationLongitude;
    private TextView txtLocationAddress;
    private Button btnRefreshLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setTitle(R.string.Location);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _Authorization = extras.getString("_Authorization");
        }

        txtLocationLatitude = (TextView) findViewById(R.id.txtLocationLatitude);
        txtLocationLongitude = (TextView) findViewById(R.id.txtLocationLongitude);
        txtLocationAddress = (TextView) findViewById(R.id.txtLocationAddress);
        btnRefreshLocation = (Button) findViewById(R.id.btnRefreshLocation);
        btnRefreshLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayLocation();
            }
        });

        // The request is made only when both permissions are missing; either one alone is enough,
        // the same rule LocationTrack uses to decide whether it may register.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This text stays until a permission result grants access; if the user refuses both,
            // nothing else updates the screen.
            txtLocationAddress.setText("Location permission is not granted.");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_RESULT);
        } else {
            DisplayLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_RESULT) {
            // Any single granted entry is enough to go on, for example fine refused but coarse
            // granted; an empty result array leaves the loop without doing anything.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    DisplayLocation();
                    return;
                }
            }
        }
    }

    // Reads the current position and looks up its address.
    private void DisplayLocation() {
        // Created lazily and kept, because its constructor registers for updates; a new tracker on
        // each Refresh would register again.
        if (locationTrack == null) {
            locationTrack = new LocationTrack(this);
        }
        // When the tracker's last setup failed, canGetLocation() runs setup again here, so a
        // permission granted after onCreate is picked up on this call.
        if (locationTrack.canGetLocation()) {
            double latitude = locationTrack.getLatitude();
            double longitude = locationTrack.getLongitude();
            txtLocationLatitude.setText(String.valueOf(latitude));
            txtLocationLongitude.setText(String.valueOf(longitude));
            // The tracker's coordinates stay 0.0 until a non-null fix arrives, so (0, 0) is read
            // as no fix yet; a real position at exactly 0, 0 would also land here.
            if (latitude == 0 && longitude == 0) {
                txtLocationAddress.setText("Waiting for a location fix. Tap Refresh in a moment.");
            } else {
                txtLocationAddress.setText("Looking up the address...");
                // The GeocoderHandler is created here on the UI thread, so its handleMessage runs
                // on that thread and may touch the views.
                new LocationAddress().getAddressFromLocation(latitude, longitude, getApplicationContext(), new GeocoderHandler());
            }
        } else {
            txtLocationLatitude.setText("");
            txtLocationLongitude.setText("");
            txtLocationAddress.setText("Location is not available.");
            // The tracker holds this activity as its context, so a settings dialog is offered
            // rather than a settings screen opened directly.
            locationTrack.showSettingsAlert();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationTrack != null) {
            locationTrack.stopListener();
        }
    }

    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // The lookup thread may answer after the activity is closing, and then the view is
            // left alone; messages with any other what value are ignored.
            if (isFinishing() || message.what != 1) {
                return;
            }
            String locationAddress = message.getData().getString("address");
            // For the text "Latitude: 1.0 Longitude: 2.0\n Address: Main St", the part after the
            // first "Address:" is taken and trimmed, giving "Main St".
            if (locationAddress != null && locationAddress.contains("Address:")) {
                locationAddress = locationAddress.split("Address:")[1].trim();
            }
            txtLocationAddress.setText(locationAddress);
        }
    }
}
