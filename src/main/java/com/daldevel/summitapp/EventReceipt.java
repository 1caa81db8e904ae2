/*
 * Lets a signed-in user pick an event, photograph a receipt with the camera app and upload the
 * photo for that event. On creation it loads the event list from the server into a spinner with a
 * placeholder entry first, and asks for camera and storage permission. If either permission is
 * missing, the capture button is disabled until both are granted. A capture writes to a
 * timestamped file under the public Pictures folder through a FileProvider URI. When the camera
 * returns, the image is shown, decoded at half size, re-saved as JPEG over the same file and
 * posted with the selected event and contractor ids.
 */
package com.daldevel.summitapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldevel.summitapp.Classes.EventMasterInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReceipt extends Activity {

    /**
     * One non-cancelable dialog shared by the event load and the upload; each callback path hides
     * it.
     */
    ProgressDialog prgDialog;
    private Button takePictureButton;
    /**
     * Content URI handed to the camera as its output, kept in saved state so it survives
     * recreation of this activity.
     */
    private Uri file;
    private ImageView imageView;
    /**
     * Spinner items; index 0 is always the placeholder with event id 0, and server events follow
     * from index 1.
     */
    private EventMasterInfo[] _Eventsdata;
    private Spinner cboEvents;
    private String _Authorization;
    /**
     * A single toast view is reused: every message overwrites this text and colour and then shows
     * the same layout.
     */
    private TextView text;
    private View layout;
    private LayoutInflater inflater;
    /**
     * Static because the static getOutputMediaFile sets it. It names the file the camera writes,
     * which is later decoded, rewritten and uploaded.
     */
    private static String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_receipt);
        prgDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);

        inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast,  (ViewGroup) findViewById(R.id.custom_toast_container));
        text = (TextView) layout.findViewById(R.id.txtToast);
        takePictureButton = (Button) findViewById(R.id.button_image);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture( v);
            }
        });
        cboEvents = (Spinner)findViewById(R.id.cboEvents);
        // The camera app can push this activity out and force its recreation, so the capture path
        // and URI are restored here; without them onActivityResult would have no file to decode.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath", "");
            file = savedInstanceState.getParcelable("file");
        } else {
            mCurrentPhotoPath = "";
        }
        imageView = (ImageView) findViewById(R.id.imageview);

        // Precondition: the launching intent must carry extras with the authorization value,
        // otherwise getExtras returns null and this line throws.
        _Authorization = getIntent().getExtras().getString("_Authorization");
        // Starts the asynchronous load; the spinner stays empty until the response arrives.
        GetEventsData();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            takePictureButton.setEnabled(false);
            // Request code 0 is matched in onRequestPermissionsResult, which re-enables the
            // button.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 0);
        }
    }

    public void GetEventsData() {
        try {
            prgDialog.show();
            // Create AsyncHttpClient object
            AsyncHttpClient client = new AsyncHttpClient();
            // The same authorization value is sent as a header on both the event load and the
            // upload.
            client.addHeader("Authorization", _Authorization);

            // Invoke RESTful Web Service
            client.get(this,   AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventsData",   new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only status 200 is parsed; the body must be a JSON object holding an
                    // EventsData array.
                    if (statusCode == 200) {
                        try {
                            prgDialog.setMessage("Please Wait...");
                            JSONObject id = new JSONObject(new String(responseBody));
                            JSONArray jsonArr = id.getJSONArray("EventsData");
                            if (jsonArr != null) {
                                int len = jsonArr.length();
                                // One extra slot for the placeholder: for example, 3 server events
                                // give an array of 4, with the events at indexes 1 to 3 through i1
                                // = i + 1.
                                _Eventsdata = new EventMasterInfo[len + 1];
                                // First entry is the "Select Event" placeholder
                                EventMasterInfo eventmaster1 = new EventMasterInfo();
                                // Id 0 marks the placeholder, and takePicture refuses to capture
                                // while it is selected.
                                eventmaster1.EVENT_ID  = 0;
                                eventmaster1.EVENT_NAME  = "--------Select Event---------";
                                eventmaster1.EVENT_LOCATION_NAME = "";
                                eventmaster1.EVENT_STORE_NAME = "-----------Select Event------------";
                                eventmaster1.CONTRACTOR_ID = 0;
                                _Eventsdata[0] = eventmaster1;
                                int i1 = 0;
                                for (int i = 0; i < len; i++) {
                                    i1 = i1 + 1;
                                    JSONObject obj = jsonArr.getJSONObject(i);
                                    EventMasterInfo eventmaster = new EventMasterInfo();


                                    eventmaster.EVENT_ID = obj.getInt("EVENT_ID");
                                    eventmaster.EVENT_NAME = obj.getString("EVENT_NAME");
                                    eventmaster.EVENT_LOCATION_NAME = obj.getString("EVENT_LOCATION_NAME");
                                    // The combined name joins event and location, for example
                                    // "Fair" and "Hall A" give "Fair - Hall A".
                                    eventmaster.EVENT_STORE_NAME = obj.getString("EVENT_NAME") + " - " +  obj.getString("EVENT_LOCATION_NAME");
                                    eventmaster.CONTRACTOR_ID = obj.getInt("EVENT_CONTRACTOR_ID");
                                    _Eventsdata[i1] = eventmaster;
                                }
                            }
                            // Called even when the array was absent, in which case PopulateEvents
                            // leaves the spinner as it is.
                            PopulateEvents();
                        } catch (Exception e) {
                            // Any parse or field error, such as a missing key, lands here and is
                            // shown as a toast with the exception message.
                            prgDialog.hide();
                            text.setText("Exception :" + e.getMessage().toString());
                            text.setTextColor(Color.RED);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }

                }

                // When error occured
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();

                        // A 404 gets a fixed message; any other failure with a body is read as
                        // JSON and shown only when it has a Message field.
                        if (statusCode == 404) {
                            text.setText("Get Events Data  : The resource cannot be found");
                            text.setTextColor(Color.RED);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else if (responseBody != null) {
                            // A body that is not JSON throws JSONException, which the catch below
                            // reports instead.
                            JSONObject Jsonresponse = new JSONObject(new String(responseBody));
                            if (Jsonresponse.has("Message")) {
                                text.setText("Get Events Data Error :" + Jsonresponse.getString("Message"));
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    }
                    catch (JSONException err ) {
                        text.setText("Exception :" + err.getMessage().toString());
                        text.setTextColor(Color.RED);
                        text.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        err.printStackTrace();
                    }


                }
            });
        } catch (Exception ex) {
            // Reached only if setting up the request itself throws, not for failures reported
            // later by the callbacks.
            text.setText("Exception :" + ex.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }
    public void PopulateEvents() {
        prgDialog.setMessage("Please Wait...");
        if (_Eventsdata != null) {
            // ArrayAdapter labels each spinner entry with that item's toString.
            ArrayAdapter<EventMasterInfo> adapter = new ArrayAdapter<EventMasterInfo>(this, android.R.layout.simple_spinner_item, _Eventsdata);
            cboEvents.setAdapter(adapter);
            // The dialog is hidden only when data exists; otherwise it stays as it is.
            prgDialog.hide();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putParcelable("file", file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions must be granted. grantResults follows the order of the request, so
        // index 0 is the camera and index 1 is storage.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePictureButton.setEnabled(true);
            }
        }
    }

    public void takePicture(View v) {
        // The event is checked at capture time; invokeWSPost reads the selection again when the
        // photo returns.
        EventMasterInfo eventInfo = (EventMasterInfo) cboEvents.getSelectedItem();
        if(eventInfo !=null && eventInfo.EVENT_ID  ==0 ){
            Toast.makeText(getApplicationContext(), "Please Select Event.", Toast.LENGTH_LONG).show();
        }
        else {
            Intent nextpage;
            nextpage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles image capture, nothing happens and no message is shown.
            if (nextpage.resolveActivity(this.getPackageManager()) != null) {
                File photoFile = getOutputMediaFile();
                // If the file cannot be created, the capture does not start.
                if (photoFile != null) {
                    // The authority must match the app's declared FileProvider, and its configured
                    // paths must cover the Pictures folder, or getUriForFile throws. Request code
                    // 100 is matched in onActivityResult.
                    file = FileProvider.getUriForFile(this,"com.daldevel.summitapp.qa.provider",photoFile);
                    nextpage.putExtra(MediaStore.EXTRA_OUTPUT, file);
                    startActivityForResult(nextpage, 100);
                }
            }
        }

    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A folder that cannot be created makes this return null, which stops the capture.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("CameraDemo", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is built from a timestamp down to the second, so two captures in the same
        // second resolve to the same file.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        // A side effect the upload depends on: this path, not the URI, is what gets decoded,
        // rewritten and posted, so this call must precede the capture result.
        mCurrentPhotoPath = mediaFile.getAbsolutePath();
        return mediaFile;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture changes nothing; the photo is neither shown nor uploaded.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            imageView.setImageURI(file);


            // BitmapFactory.Options is to decode the input stream into a Bitmap object
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inSampleSize 2 the decoder returns a bitmap half as wide and half as high, a
            // quarter of the pixels. For example, 4000x3000 becomes 2000x1500. Bounds-only
            // decoding is switched off again before the decode call, so real pixels are loaded.
            options.inJustDecodeBounds = true;
            // We need to scale down the image.
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            // A 16 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[16 * 1024];
            // Then load a scaled down image to memory so it can fit
            // in the memory available
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoding reads the file path saved by getOutputMediaFile; if it cannot be decoded,
            // nothing is uploaded.
            Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
            if (bm == null) {
                Log.d("CameraDemo", "failed to decode photo");
                return;
            }
            FileOutputStream out = null;
            try {
                // The half-size JPEG at quality 90 replaces the camera's original file, so the
                // smaller image is what gets uploaded.
                out = new FileOutputStream(mCurrentPhotoPath);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the finally block has closed the stream, so the posted file is completely
            // written.
            invokeWSPost();
        }
    }

    public static Uri handleImageUri(Uri uri) {
        String pattern = "(content://media/.*\\d)";
        String path = uri.getPath();
        if  (!(path.contains("content"))) {
            return uri;
        }
        else {
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(path);
            if (m.find( )) {
                uri =   Uri.parse(m.group(1));
                return  uri;
            }else {
                throw new IllegalArgumentException("Cannot handle this URI");
            }
        }
    }


    public void invokeWSPost() {
        try {
            prgDialog.show();
            RequestParams params = new RequestParams();
            // If the file is missing, put throws FileNotFoundException, which lands in the outer
            // catch and shows a toast.
            params.put("file", new File(mCurrentPhotoPath));
            // The event and contractor ids come from whatever is selected in the spinner when the
            // upload starts.
            EventMasterInfo eventInfo = (EventMasterInfo) cboEvents.getSelectedItem();
            params.put("EventId",eventInfo.EVENT_ID);
            params.put("ContractorId", eventInfo.CONTRACTOR_ID);
            // Make RESTful webservice call using AsyncHttpClient object
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            // Invoke RESTful Web Service with Http parameters
            client.post(this,   AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventReceiptDetails", params, new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only 200 counts as success and gets the green message.
                    if (statusCode == 200) {
                        try {
                             prgDialog.hide();
                            text.setText("IMage Uploaded Successfull!!!");
                            text.setTextColor(Color.GREEN);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } catch (Exception e) {
                            text.setText("Exception :" + e.getMessage().toString());
                            text.setTextColor(Color.RED);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }
                // When error occured
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();

                        // Failures other than 404 are read as JSON and shown only when they carry
                        // error_description. A null or non-JSON body throws, which the catch below
                        // reports.
                        if (statusCode == 404) {
                            text.setText("Error : The resource cannot be found");
                            text.setTextColor(Color.RED);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else {
                            JSONObject Jsonresponse = new JSONObject(new String(responseBody));
                            if (Jsonresponse.has("error_description")) {
                                text.setText("Error :" + Jsonresponse.getString("error_description"));
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    }
                    catch ( Exception err) {
                        text.setText("Exception :" + err.getMessage().toString());
                        text.setTextColor(Color.RED);
                        text.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        err.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // Unlike the other outer catch, this one also hides the dialog shown at the start of
            // the upload.
            prgDialog.hide();
            text.setText("Exception :" + ex.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

}
