package com.daldevel.summitapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.daldevel.summitapp.Classes.DeviceDetailinfo;

import java.util.TimeZone;

/**
 * Device facts sent to the server with the login and device-registration calls. Anything that
 * cannot be read stays null, and the callers then leave that field out of the request.
 */
public class AppUtils {

    public static DeviceDetailinfo getDeviceDetails(Context context) {
        DeviceDetailinfo objDevice = new DeviceDetailinfo();

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // No separate hardware id is readable without extra permissions, so the Android id serves
        // as the device id too.
        objDevice.USERDEVICE_DEVICE_ID = androidId;
        objDevice.USERDEVICE_DEVICE_ANDROID_ID = androidId;

        objDevice.USERDEVICE_MODEL = Build.MODEL;
        objDevice.USERDEVICE_BOARD = Build.BOARD;
        objDevice.USERDEVICE_BRAND = Build.BRAND;
        objDevice.USERDEVICE_CPU_ABI = (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0)
                ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        objDevice.USERDEVICE_PRODUCT = Build.PRODUCT;
        objDevice.USERDEVICE_BOOTLOADER = Build.BOOTLOADER;
        objDevice.USERDEVICE_HOST = Build.HOST;
        objDevice.USERDEVICE_BUILD_ID = Build.ID;
        objDevice.USERDEVICE_MANUFACTURER = Build.MANUFACTURER;
        objDevice.USERDEVICE_HARDWARE = Build.HARDWARE;
        // The "Build number" shown in the system settings.
        objDevice.USERDEVICE_BUILD_NUMBER = Build.DISPLAY;

        objDevice.USERDEVICE_VERSION_SDK_NUMBER = String.valueOf(Build.VERSION.SDK_INT);
        objDevice.USERDEVICE_VERSION_INCREMENTAL = Build.VERSION.INCREMENTAL;
        objDevice.USERDEVICE_VERSION_RELEASE = Build.VERSION.RELEASE;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            objDevice.USERDEVICE_APP_VERSION = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The package of the default home screen (launcher) app.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            objDevice.USERDEVICE_LAUNCHER_APP = resolveInfo.activityInfo.packageName;
        }

        objDevice.USERDEVICE_TIME_ZONE = TimeZone.getDefault().getID();

        return objDevice;
    }
}
