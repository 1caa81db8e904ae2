package com.daldevel.summitapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Permission check made before the camera or the gallery is opened.
 */
public class Utility {

    private static final int MY_PERMISSIONS_REQUEST_CAMERA_STORAGE = 123;

    /**
     * True when the camera and external storage may be used now. Otherwise false; when the context
     * is an Activity the missing permissions are requested from it (the answer is not awaited, the
     * user picks again after granting).
     */
    public static boolean checkPermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    missing.toArray(new String[missing.size()]), MY_PERMISSIONS_REQUEST_CAMERA_STORAGE);
        }
        return false;
    }
}
