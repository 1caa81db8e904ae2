/*
 * getAddressFromLocation returns at once and does the lookup on a new thread for each call. It
 * asks the platform Geocoder for one result and joins all of that result's address lines with
 * newlines. Its finally block builds the reply text whether the lookup succeeded, found nothing or
 * threw, and sends it to the caller's Handler, so the caller always gets exactly one message.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of a position on a background thread and hands it to a Handler
 * as a Message with what = 1 and the Bundle string "address". The text always contains
 * "Address:", and the address itself follows it.
 */
public class LocationAddress {

    private static final String TAG = "LocationAddress";

    public void getAddressFromLocation(final double latitude, final double longitude,
                                       final Context context, final Handler handler) {
        // Geocoder.getFromLocation blocks while it resolves the address, so it runs off the
        // caller's thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    // With no Geocoder on the device, result stays null and the fallback text is
                    // sent.
                    if (Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addressList != null && addressList.size() > 0) {
                            Address address = addressList.get(0);
                            StringBuilder sb = new StringBuilder();
                            // getMaxAddressLineIndex is inclusive and is -1 when there are no
                            // lines; then the loop does not run, sb stays empty and result stays
                            // null.
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                if (i > 0) {
                                    sb.append("\n");
                                }
                                sb.append(address.getAddressLine(i));
                            }
                            if (sb.length() > 0) {
                                result = sb.toString();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    // Runs even after an exception. Example: 1.5, 2.5 with no address gives
                    // "Latitude: 1.5 Longitude: 2.5\n Address: Unable to get address for this
                    // location."
                    String text = "Latitude: " + latitude + " Longitude: " + longitude + "\n Address: ";
                    if (result != null) {
                        text = text + result;
                    } else {
                        text = text + "Unable to get address for this location.";
                    }
                    Message message = Message.obtain();
                    // sendToTarget delivers the message on the handler's own thread, not on this
                    // lookup thread.
                    message.setTarget(handler);
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", text);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
