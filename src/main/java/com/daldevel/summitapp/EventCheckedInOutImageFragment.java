/*
 * Takes one photo for a check-in or check-out and uploads it. A tap on Take Photo stores the
 * camera's file path in the static mCurrentPhotoPath. onActivityResult shrinks that file in place
 * and only then copies the path to readyPhotoPath and shows the image. Upload works only once
 * readyPhotoPath is set. invokeWSPost sends the file, and on 200 it clears both paths and leaves
 * the screen. Both paths go into the instance state, so a result that arrives after the screen is
 * recreated still finds its file.
 */
package com.daldevel.summitapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Photo taken after a store check-in or check-out: Take Photo (camera through the FileProvider,
 * file in Pictures/CameraDemo), the shrunk photo is shown, Upload posts it as multipart
 * file/EventId/ContractorId/ImageType to SaveEventCheckedInOutImage; on 200 the screen closes.
 * Arguments: EVENT_ID (int), CONTRACTOR_ID (int), IMAGE_TYPE ("CheckedIn" or "CheckedOut"),
 * _Authorization (String).
 */
public class EventCheckedInOutImageFragment extends Fragment {

    /**
     * onActivityResult compares against this code to pick out the camera's result.
     */
    private static final int REQUEST_CAMERA = 0;
    /** Path of the photo the camera writes; static like the other camera screens, and also saved in the instance state. */
    private static String mCurrentPhotoPath = "";

    /**
     * Filled from the arguments. Without a bundle they stay 0, "" and null.
     */
    private int EVENT_ID;
    private int CONTRACTOR_ID;
    private String IMAGE_TYPE = "";
    private String _Authorization;
    private Context context;
    private ProgressDialog prgDialog;
    private View layout;
    private TextView textCustomToast;
    private ImageView imgPhoto;
    /** The photo taken and shrunk on this screen, ready to upload ("" = none yet). */
    private String readyPhotoPath = "";

    public EventCheckedInOutImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_checked_in_out_image, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            EVENT_ID = bundle.getInt("EVENT_ID");
            CONTRACTOR_ID = bundle.getInt("CONTRACTOR_ID");
            // The "" default keeps IMAGE_TYPE non-null for the equals calls below.
            IMAGE_TYPE = bundle.getString("IMAGE_TYPE", "");
            _Authorization = bundle.getString("_Authorization");
        }
        // Restores both paths after recreation. Without this, the camera result would find no file
        // and an already shrunk photo would be lost.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("PhotoPath", "");
            readyPhotoPath = savedInstanceState.getString("ReadyPhotoPath", "");
        }
        // The application context outlives this screen, so toasts and the HTTP call do not hold
        // the activity.
        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        // The toast view is inflated once and reused by every showToast.
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        ((TextView) rootView.findViewById(R.id.txtCheckInOutTitle)).setText(
                IMAGE_TYPE.equals("CheckedOut") ? "Check Out Photo" : "Check In Photo");
        imgPhoto = (ImageView) rootView.findViewById(R.id.imgCheckInOutPhoto);
        // The saved file is already shrunk, so it is decoded without sampling to show it again
        // after recreation.
        if (!readyPhotoPath.equals("")) imgPhoto.setImageBitmap(BitmapFactory.decodeFile(readyPhotoPath));

        ((Button) rootView.findViewById(R.id.btnTakeCheckInOutPhoto)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the check fails, nothing is started from this tap.
                if (!Utility.checkPermission(getActivity())) return;
                // The path is set before the photo exists, since the camera app writes it later.
                // readyPhotoPath is untouched, so an earlier photo stays uploadable until a new
                // one is shrunk.
                mCurrentPhotoPath = EventReceiptFragment.startCamera(EventCheckedInOutImageFragment.this, REQUEST_CAMERA);
                if (mCurrentPhotoPath.equals("")) {
                    showToast("Camera could not be started.", Color.RED);
                }
            }
        });
        ((Button) rootView.findViewById(R.id.btnUploadCheckInOutPhoto)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uploading needs a photo that passed shrinking, not just a started camera.
                if (!readyPhotoPath.equals("")) invokeWSPost();
                else showToast("Please take a photo first.", Color.RED);
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths are saved so onCreateView can restore them.
        outState.putString("PhotoPath", mCurrentPhotoPath);
        outState.putString("ReadyPhotoPath", readyPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture changes nothing: readyPhotoPath keeps any earlier photo.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // Shrunk in place (inSampleSize 2, JPEG 90), as EventReceipt does, then shown.
            Bitmap bm = (mCurrentPhotoPath == null || mCurrentPhotoPath.equals("")) ? null
                    : EventReceiptFragment.shrinkImage(mCurrentPhotoPath, mCurrentPhotoPath);
            if (bm != null) {
                // readyPhotoPath is set only after a successful shrink, so Upload never sends an
                // unreadable file.
                readyPhotoPath = mCurrentPhotoPath;
                imgPhoto.setImageBitmap(bm);
            } else {
                showToast("The photo could not be read.", Color.RED);
            }
        }
    }

    /** Multipart upload of the photo; on 200 a toast and back to the previous screen. */
    public void invokeWSPost() {
        try {
            RequestParams params = new RequestParams();
            // Putting a File that no longer exists throws, which the catch below reports.
            params.put("file", new File(readyPhotoPath));
            params.put("EventId", EVENT_ID);
            params.put("ContractorId", CONTRACTOR_ID);
            params.put("ImageType", IMAGE_TYPE);
            // Every path after this dismisses the dialog: both callbacks and the catch.
            prgDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventCheckedInOutImage", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    prgDialog.dismiss();
                    // A success code other than 200 only closes the dialog. The photo stays ready
                    // and the screen stays open.
                    if (statusCode != 200) return;
                    mCurrentPhotoPath = "";
                    readyPhotoPath = "";
                    showToast("Photo uploaded.", Color.GREEN);
                    // The fragment manager is null when the screen was detached before the
                    // response arrived.
                    if (getFragmentManager() != null) getFragmentManager().popBackStack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    prgDialog.dismiss();
                    // The error text comes from EventReceiptFragment.failureText: 404 text, else
                    // the body's message, else the status.
                    showToast(EventReceiptFragment.failureText("Upload Photo", statusCode, responseBody), Color.RED);
                }
            });
        } catch (Exception e) {
            prgDialog.dismiss();
            showToast("Exception :" + e.getMessage(), Color.RED);
            e.printStackTrace();
        }
    }

    /**
     * The same toast view is refilled with the message and color on each call.
     */
    private void showToast(String message, int color) {
        textCustomToast.setText(message);
        textCustomToast.setTextColor(color);
        textCustomToast.setBackgroundColor(Color.WHITE);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
