/*
 * The constructor runs getLocation, which checks that a provider is enabled and that a permission
 * is granted, then registers this object for updates from each enabled provider and seeds the
 * position from their last known fixes. Both the seeding and later onLocationChanged calls go
 * through updateLocation, which keeps only the newest fix. While setup has not succeeded,
 * canGetLocation() retries it on each call, so a later grant or a provider switched on is noticed.
 * The latitude and longitude getters return 0.0 until a fix arrives, and callers must call
 * stopListener to end the registrations.
 */
package com.daldevel.summitapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

/**
 * Keeps track of the device position through the GPS and network providers.
 * The constructor reads the last known position and asks for updates while the
 * location permission is granted; stopListener() ends the updates.
 */
public class LocationTrack implements LocationListener {

    private static final String TAG = "LocationTrack";

    // Minimum distance (metres) and time (milliseconds) between updates.
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 ms is one minute; both limits are passed for each provider that gets registered.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    private final Context mContext;
    private LocationManager locationManager;
    /**
     * Cleared at the start of each getLocation run and set only once providers and permission
     * pass.
     */
    private boolean canGetLocation;
    private Location loc;
    /**
     * Both coordinates stay 0.0 until updateLocation receives its first non-null fix.
     */
    private double latitude;
    private double longitude;

    public LocationTrack(Context mContext) {
        this.mContext = mContext;
        getLocation();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void getLocation() {
        canGetLocation = false;
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            boolean checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Returns with nothing registered when neither provider is enabled or neither location
            // permission is granted.
            if ((!checkGPS && !checkNetwork) || !hasPermission()) {
                return;
            }
            canGetLocation = true;

            if (checkNetwork) {
                // The main looper is given so callbacks arrive on the UI thread whatever thread
                // built the tracker.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                // The network fix is seeded first and the GPS fix second; the GPS fix replaces it
                // only when its time is equal or later. Example: network fix time 1000 and GPS fix
                // time 900, so the network fix is kept.
                updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (checkGPS) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            canGetLocation = false;
            Log.e(TAG, "Location permission missing", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get location", e);
        }
    }

    // Keeps the newer of the current and the given position.
    private void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        // The first non-null fix is always taken; after that, a fix with an equal or later time
        // wins, so an older one arriving late is dropped.
        if (loc == null || location.getTime() >= loc.getTime()) {
            loc = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /** True when a provider is enabled and the location permission is granted. Re-checks when it was false. */
    public boolean canGetLocation() {
        if (!canGetLocation) {
            getLocation();
        }
        return this.canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings. A dialog needs an Activity; with any other context
     * (for example the application context) the settings screen is opened directly.
     */
    public void showSettingsAlert() {
        final Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (mContext instanceof Activity) {
            // A dialog is not shown on an activity that is finishing, because its window is going
            // away.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.MyDatePickerStyle).create();
            alertDialog.setTitle("GPS is not Enabled!");
            alertDialog.setMessage("Do you want to turn on GPS?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mContext.startActivity(settingsIntent);
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else {
            try {
                Toast.makeText(mContext, "Please turn on location (GPS).", Toast.LENGTH_LONG).show();
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(settingsIntent);
            } catch (Exception e) {
                Log.e(TAG, "Unable to open location settings", e);
            }
        }
    }

    public void stopListener() {
        // Does nothing when getLocation returned before it could get the LocationManager.
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                Log.e(TAG, "Unable to remove location updates", e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Provider status and enable/disable events are not tracked; canGetLocation() only checks the
     * providers again after a failed setup.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
