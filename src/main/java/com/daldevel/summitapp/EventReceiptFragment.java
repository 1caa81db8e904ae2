/*
 * Shows and changes the receipts of one event. onCreateView reads the arguments and starts
 * GetEventReceiptsData, which replaces the list and its adapter. The camera or gallery result
 * reaches onActivityResult, which shrinks the image and passes the file to invokeWSPost. After a
 * 200, invokeWSPost reloads the list, and DeleteEventReceiptsData, called from the adapter, does
 * the same. The JSON calls go through postJson, which shows the progress dialog and adds the
 * Authorization header, and each callback dismisses it. startCamera, shrinkImage and failureText
 * are static and are shared with the check-in/out photo screen.
 */
package com.daldevel.summitapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.summitapp.Classes.EventReceiptsInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receipts of one event: lists them (EventReceiptRecyclesAdapter, which calls back
 * DeleteEventReceiptsData), and adds a new one from the camera or the gallery. The image is
 * shrunk (inSampleSize 2, JPEG 90, as EventReceipt does) and uploaded as multipart
 * file/EventId/ContractorId, then the list is reloaded.
 * Arguments: EVENT_ID (int), CONTRACTOR_ID (int), _Authorization (String).
 */
public class EventReceiptFragment extends Fragment {

    /**
     * onActivityResult uses these codes to tell a camera photo from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /** Path of the photo the camera writes; static like the other camera screens, and also saved in the instance state. */
    private static String mCurrentPhotoPath = "";

    private int EVENT_ID;
    private int CONTRACTOR_ID;
    private String _Authorization;
    private Context context;
    private ProgressDialog prgDialog;
    private View layout;
    private TextView textCustomToast;
    private RecyclerView lstReceipts;
    private TextView emptyText;
    private List<EventReceiptsInfo> _lstReceipts = new ArrayList<EventReceiptsInfo>();

    public EventReceiptFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_receipt, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            EVENT_ID = bundle.getInt("EVENT_ID");
            CONTRACTOR_ID = bundle.getInt("CONTRACTOR_ID");
            _Authorization = bundle.getString("_Authorization");
        }
        // Without the key, the static path keeps whatever an earlier instance left in it.
        if (savedInstanceState != null && savedInstanceState.containsKey("PhotoPath")) {
            mCurrentPhotoPath = savedInstanceState.getString("PhotoPath");
        }
        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        lstReceipts = (RecyclerView) rootView.findViewById(R.id.list_event_receipts);
        // The layout manager must be in place before the first adapter arrives from the load.
        lstReceipts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        ((Button) rootView.findViewById(R.id.btnReceiptCamera)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utility.checkPermission(getActivity())) cameraIntent();
            }
        });
        ((Button) rootView.findViewById(R.id.btnReceiptGallery)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utility.checkPermission(getActivity())) galleryIntent();
            }
        });

        // The load runs on every view creation, so coming back to this screen shows fresh data.
        GetEventReceiptsData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PhotoPath", mCurrentPhotoPath);
    }

    // ---------------------------------------------------------------- camera / gallery

    /**
     * Starts the camera for fragment f with the photo written to Pictures/CameraDemo/IMG_yyyyMMdd_HHmmss.jpg
     * through the FileProvider. Returns the photo path, or "" if the file could not be made.
     */
    static String startCamera(Fragment f, int requestCode) {
        // getOutputMediaFile returns null when the Pictures folder cannot be made.
        File photo = getOutputMediaFile();
        if (photo == null) {
            return "";
        }
        // The authority must match a FileProvider declared for the app. Otherwise getUriForFile
        // throws, and that is not caught here.
        Uri file = FileProvider.getUriForFile(f.getActivity(), "com.daldevel.summitapp.qa.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to this file instead of returning a
        // thumbnail. The write grant lets the camera app write to the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // A failure to start returns "" just like a missing folder, so callers check a single
            // value.
            f.startActivityForResult(Intent.createChooser(intent, "Take Photo"), requestCode);
        } catch (ActivityNotFoundException e) {
            return "";
        }
        // The file does not exist yet; the camera app writes it before the result comes back.
        return photo.getAbsolutePath();
    }

    private void cameraIntent() {
        // Stored in the static field, so it survives until onActivityResult or onSaveInstanceState
        // reads it.
        mCurrentPhotoPath = startCamera(this, REQUEST_CAMERA);
        if (mCurrentPhotoPath.equals("")) {
            showToast("Camera could not be started.", Color.RED);
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image's URI comes back in data.getData() with the SELECT_FILE code.
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /** Pictures/CameraDemo/IMG_yyyyMMdd_HHmmss.jpg, or null if the folder cannot be created. */
    static File getOutputMediaFile() {
        // The public Pictures folder keeps the photos after the app is removed.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraDemo");
        // exists is checked first because mkdirs returns false for a folder that is already there,
        // which must not count as failure.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // The name has second resolution. Two calls within the same second give the same name, and
        // the later file replaces the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Decodes src at half size (inSampleSize 2, ARGB_8888) and writes it to dest as JPEG quality 90,
     * as EventReceipt does. Returns the bitmap, or null if the image could not be read or written.
     */
    static Bitmap shrinkImage(String src, String dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is halved and a quarter of the pixels remain: 4000x3000 decodes to 2000x1500.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null for a missing or non-image file, and that null is passed on to
        // the caller.
        Bitmap bm = BitmapFactory.decodeFile(src, options);
        if (bm == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // With src equal to dest, the whole image is already in memory, so overwriting its
            // file in place is possible.
            out = new FileOutputStream(dest);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // A failed close is only logged; the bitmap is still returned.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker result is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera photo is our own file: it is shrunk in place.
            if (mCurrentPhotoPath != null && !mCurrentPhotoPath.equals("") && shrinkImage(mCurrentPhotoPath, mCurrentPhotoPath) != null) {
                invokeWSPost(mCurrentPhotoPath);
            } else {
                showToast("The photo could not be read.", Color.RED);
            }
        } else if (requestCode == SELECT_FILE && data != null) {
            // A picked image is not overwritten: the shrunk copy goes to the app cache.
            String realPath = RealPathUtil.getRealPath(getActivity(), data.getData());
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name has the form IMG_yyyyMMdd_HHmmss.jpg inside the app's cache folder.
            String dest = new File(getActivity().getCacheDir(), "IMG_" + timeStamp + ".jpg").getAbsolutePath();
            if (realPath != null && shrinkImage(realPath, dest) != null) {
                // The upload sends the shrunk copy; the picked original stays as it was.
                invokeWSPost(dest);
            } else {
                showToast("The selected image could not be read.", Color.RED);
            }
        }
    }

    // ---------------------------------------------------------------- server calls

    /** POST {"EVENT_ID":n,"CONTRACTOR_ID":n} to EventReceiptsData and shows the list. */
    public void GetEventReceiptsData() {
        try {
            JSONObject json = new JSONObject();
            json.put("EVENT_ID", EVENT_ID);
            json.put("CONTRACTOR_ID", CONTRACTOR_ID);
            postJson("/ServiceQA/api/Events/EventReceiptsData", json, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    prgDialog.dismiss();
                    // A success code other than 200 leaves the current list on screen.
                    if (statusCode != 200) return;
                    try {
                        JSONArray arr = new JSONObject(new String(responseBody)).getJSONArray("EventReceiptsData");
                        List<EventReceiptsInfo> list = new ArrayList<EventReceiptsInfo>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            EventReceiptsInfo info = new EventReceiptsInfo();
                            // getInt throws on a missing id. The catch below then shows the error,
                            // and the old list stays.
                            info.ROW_ID = obj.getInt("ROW_ID");
                            info.EVENT_RECEIPT_DETAIL_ID = obj.getInt("EVENT_RECEIPT_DETAIL_ID");
                            info.EVENT_RECEIPT_EVENT_ID = obj.getInt("EVENT_RECEIPT_EVENT_ID");
                            info.EVENT_RECEIPT_USER_ID = obj.getInt("EVENT_RECEIPT_USER_ID");
                            // A missing or null amount becomes 0.0, and missing or null texts
                            // become "".
                            info.EVENT_RECEIPT_AMOUNT = obj.isNull("EVENT_RECEIPT_AMOUNT") ? 0.0 : obj.getDouble("EVENT_RECEIPT_AMOUNT");
                            info.EVENT_RECEIPT_TYPE = obj.isNull("EVENT_RECEIPT_TYPE") ? "" : obj.getString("EVENT_RECEIPT_TYPE");
                            info.EVENT_RECEIPT_PATH = obj.isNull("EVENT_RECEIPT_PATH") ? "" : obj.getString("EVENT_RECEIPT_PATH");
                            info.EVENT_RECEIPT_FILENAME = obj.isNull("EVENT_RECEIPT_FILENAME") ? "" : obj.getString("EVENT_RECEIPT_FILENAME");
                            list.add(info);
                        }
                        // The field and the new adapter share this list. The adapter gets the
                        // fragment so its Delete icon can call DeleteEventReceiptsData.
                        _lstReceipts = list;
                        lstReceipts.setAdapter(new EventReceiptRecyclesAdapter(_lstReceipts, EventReceiptFragment.this));
                        // The empty text is shown only when the server returned no receipts.
                        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        showToast("Exception :" + e.getMessage(), Color.RED);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // showFailure also dismisses the dialog that postJson showed.
                    showFailure("Get Receipts Data", statusCode, responseBody);
                }
            });
        } catch (Exception e) {
            showToast("Exception :" + e.getMessage(), Color.RED);
            e.printStackTrace();
        }
    }

    /**
     * Called by the receipt adapters' Delete icon: POST {"EVENT_ID":..,"EVENT_RECEIPT_DETAIL_ID":..}
     * to DeleteEventReceiptsData, then reloads the list.
     */
    public void DeleteEventReceiptsData(int eventId, int receiptDetailId) {
        try {
            JSONObject json = new JSONObject();
            // The ids come from the adapter's row, not from this screen's fields.
            json.put("EVENT_ID", eventId);
            json.put("EVENT_RECEIPT_DETAIL_ID", receiptDetailId);
            postJson("/ServiceQA/api/Events/DeleteEventReceiptsData", json, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    prgDialog.dismiss();
                    if (statusCode != 200) return;
                    showToast("Receipt deleted.", Color.GREEN);
                    // The reload runs postJson again, so the dialog shows once more until the list
                    // arrives.
                    GetEventReceiptsData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showFailure("Delete Receipt", statusCode, responseBody);
                }
            });
        } catch (Exception e) {
            showToast("Exception :" + e.getMessage(), Color.RED);
            e.printStackTrace();
        }
    }

    /** Multipart upload of the receipt image with the event and contractor ids, then reload. */
    public void invokeWSPost(String photoPath) {
        try {
            RequestParams params = new RequestParams();
            // Putting a File that no longer exists throws, and the catch reports it.
            params.put("file", new File(photoPath));
            params.put("EventId", EVENT_ID);
            params.put("ContractorId", CONTRACTOR_ID);
            prgDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventReceiptDetails", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    prgDialog.dismiss();
                    if (statusCode != 200) return;
                    // Clearing the static path keeps a later recreation from reusing this photo.
                    mCurrentPhotoPath = "";
                    showToast("Receipt uploaded.", Color.GREEN);
                    GetEventReceiptsData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // After a failure the path stays, so the same photo is still on disk for
                    // another try.
                    showFailure("Upload Receipt", statusCode, responseBody);
                }
            });
        } catch (Exception e) {
            // The dialog may already be showing, so the catch closes it.
            prgDialog.dismiss();
            showToast("Exception :" + e.getMessage(), Color.RED);
            e.printStackTrace();
        }
    }

    private void postJson(String path, JSONObject json, AsyncHttpResponseHandler handler) throws Exception {
        prgDialog.show();
        // The JSON text becomes the request body. Its content type is set in the post call.
        StringEntity entity = new StringEntity(json.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", _Authorization);
        // The params are null because the whole payload is the entity.
        client.post(context, AppConfig.SERVER_URL + path, null, entity, "application/json", handler);
    }

    /** 404 text, otherwise the body's "Message" or "error_description" when present. */
    private void showFailure(String what, int statusCode, byte[] responseBody) {
        prgDialog.dismiss();
        showToast(failureText(what, statusCode, responseBody), Color.RED);
    }

    static String failureText(String what, int statusCode, byte[] responseBody) {
        // A 404 gets fixed text whatever the body holds.
        if (statusCode == 404) {
            return what + " : The resource cannot be found";
        }
        try {
            // A body that is null or not JSON throws here and falls through to the status text.
            // Example: status 500 with an HTML body gives "Upload Receipt Error : status 500".
            JSONObject json = new JSONObject(new String(responseBody));
            // "Message" wins over "error_description". With {"Message":"Invalid id"}, the result
            // is "Delete Receipt Error :Invalid id".
            if (json.has("Message")) return what + " Error :" + json.getString("Message");
            if (json.has("error_description")) return what + " Error :" + json.getString("error_description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return what + " Error : status " + statusCode;
    }

    /**
     * Every toast reuses the single view inflated in onCreateView.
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
