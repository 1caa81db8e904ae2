/*
 * Shows the details of the next event and lets the user open the dialer for the event location.
 * onCreateView reads the authorization token and user id from the fragment arguments, binds the
 * EditText fields and calls GetNextEventsData, which fetches the event list over HTTP while a
 * progress dialog is up. A 200 reply is parsed into _Eventsdata; LoadDataTask then waits off the
 * main thread, and loadData copies the event at _Possition into the fields and dismisses the
 * dialog. The call button and SaveEventStoreCallsData both read _Eventsdata, so they depend on
 * that fetch having finished. Errors are reported through one shared custom toast view.
 */
package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.NextEventsData;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextEventFragmentDetail extends Fragment {
    /**
     * _Eventsdata holds the events parsed from the last successful NextEventData reply, in the
     * server's order. It stays null until then, which DoClick checks before dialing.
     */
    private NextEventsData[] _Eventsdata, _EventCheckedInData;
    private List<NextEventsData> _lstEventsData;
    private String _Authorization;
    private Context mcontext;
    /**
     * _CONTRACTOR_ID comes from the "user_id" argument and is sent with saved calls. _Possition
     * picks which event loadData shows and, as an int field, starts at 0. _EVENT_ID is compared
     * with each parsed EVENT_ID to set IS_SELECTED.
     */
    private int _CONTRACTOR_ID, _Possition,Event_Status_ID,_EVENT_ID ;
    private double _Latitude, _Longitude;

    Button btnCall;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static String DisplayUI, from_date, to_date;
    private EditText txtEventName,txtEventDate,txtEventLocation,txtEventCheckInTime,txtEventStartTime,txtEventProducts,txtWineManager,txtLocationPhone;
    private TextView emptyText, text,textCustomToast;
    private LayoutInflater inflater;
    private View layout;
    /**
     * Created in onCreateView. Each request shows it, error paths hide it, and loadData dismisses
     * it once data is on screen.
     */
    ProgressDialog prgDialog;
    /**
     * Application context taken in onCreateView. The GET path builds its request and toasts with
     * it, while the POST path builds its toasts with getActivity().
     */
    Context context;

    /**
     * Keeps the host context while attached; onDetach sets it back to null.
     */
    @Override
    public void onAttach(Context _mcontext)
    {
        super.onAttach(_mcontext);
        mcontext=_mcontext;
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        mcontext = null;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the token read from the arguments, or null if no arguments were given or
     * onCreateView has not run yet.
     */
    public String get_Authorization() {
        return _Authorization;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_next_event_detail, container, false);

        // Arguments are optional. Without them _Authorization stays null and _CONTRACTOR_ID stays
        // 0, and both are still used in the requests.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            _Authorization = bundle.getString("_Authorization");
            _CONTRACTOR_ID = bundle.getInt("user_id");
        }
        context = getActivity().getApplicationContext();

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        prgDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so the user cannot dismiss it while a request runs. Only the explicit
        // hide() and dismiss() calls close it.
        prgDialog.setCancelable(false);
        // The custom toast view is inflated once and reused by every error toast. Each toast only
        // changes textCustomToast before showing this same view.
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        txtEventName=(EditText)rootView.findViewById(R.id.txtEventName);
        txtEventDate=(EditText)rootView.findViewById(R.id.txtEventDate);
        txtEventCheckInTime =(EditText)rootView.findViewById(R.id.txtEventCheckInTime);
        txtEventStartTime =(EditText)rootView.findViewById(R.id.txtEventStartTime);
        txtEventProducts =(EditText)rootView.findViewById(R.id.txtEventProducts);
        txtEventLocation =(EditText)rootView.findViewById(R.id.txtEventLocation);
        txtWineManager =(EditText)rootView.findViewById(R.id.txtWineManager);
        txtLocationPhone =(EditText)rootView.findViewById(R.id.txtLocationPhone);
        btnCall =(Button)rootView.findViewById(R.id.btncall);
        btnCall.setOnClickListener(buttonClickListener);
        // The fetch starts on every view creation, so a recreated view sends a new request and
        // shows the progress dialog again.
        GetNextEventsData();
        return rootView;
    }

    /**
     * Routes clicks to DoClick, which compares the clicked view with btnCall.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
         DoClick(view);
        }};

    /**
     * Dials the number shown in txtLocationPhone rather than the one in _Eventsdata, so it uses
     * whatever loadData last wrote there. When no events are loaded, or the phone field is empty,
     * it shows a validation alert instead.
     */
    public  void DoClick(View v)
        {
            if (v == btnCall) {
                if(_Eventsdata != null && _Eventsdata.length>0){
                    // The field is empty until loadData fills it, and it stays empty when the
                    // event's LOCATION_PHONE is an empty string.
                    if (!(txtLocationPhone .getText().toString()).equals("")) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call, so no call permission is needed.
                        callIntent.setData(Uri.parse("tel:" +    txtLocationPhone .getText()));
                        startActivity(callIntent);
                    }

                    else{
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Validation");
                        alertDialog.setMessage("Phone Number Not Exists.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Validation");
                    alertDialog.setMessage("Next Event Data Not Exists.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        }
    /**
     * Records a store call for the first event and then opens the dialer with that event's
     * LOCATION_PHONE. It reads _Eventsdata[0] before sending, so it requires a completed fetch
     * with at least one event.
     */
    public void SaveEventStoreCallsData() {

        try
        {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonBodyObj=new JSONObject();
            jsonBodyObj.put("EVENT_ID",_Eventsdata[0].EVENT_ID);
            jsonBodyObj.put("LOCATION_ID",_Eventsdata[0].EVENT_LOCATION_ID);
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence month+1 below. For example, MONTH 2 and DATE 7
            // give "3/7/" followed by the year, with no zero padding.
            int
                    month=calendar.get(Calendar.MONTH),
                    year=calendar.get(Calendar.YEAR),
                    date=calendar.get(Calendar.DATE);
            Date currentTime = calendar.getTime();
            // HH is the 24-hour clock, so 2:05 in the afternoon is sent as "14:05".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String currentTimeStr = formatter.format(currentTime);

            jsonBodyObj.put("CALL_DATE",(month+1)+"/"+date+"/"+year);
            jsonBodyObj.put("CALL_TIME", currentTimeStr);
            jsonBodyObj.put("CONTRACTOR_ID",_CONTRACTOR_ID);
            // The body goes out as a JSON string with an explicit content type, and post() is also
            // given the same type.
            StringEntity entity = new StringEntity(jsonBodyObj.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            // The token is sent exactly as given in the Authorization header; no scheme prefix is
            // added here.
            client.addHeader("Authorization",_Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventStoreCallData",null,entity,"application/json",new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Only a 200 reply opens the dialer. The progress dialog is hidden first, so
                    // it is not left on screen behind the dialer.
                    if (i == 200) {
                        try {
                            prgDialog.hide();
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            // The number comes from the parsed event, not from the text field that
                            // DoClick uses.
                            callIntent.setData(Uri.parse("tel:" + _Eventsdata[0].LOCATION_PHONE));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    try {
                        prgDialog.hide();
                        // A 404 gets a fixed message. Any other failure body is parsed as JSON and
                        // shown only if it has an error_description key. A body that is not JSON
                        // throws into the catch below.
                        if (i == 404)
                        {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else {
                            JSONObject jsonResponse = new JSONObject(new String(bytes));
                            if (jsonResponse.has("error_description")) {
                                textCustomToast.setText("Error :" + jsonResponse.getString("error_description"));
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                        Toast toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            textCustomToast.setText("Exception :"+ e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }
    /**
     * Fetches the event list and hands off to startLoadData on success. The request is
     * asynchronous, so this returns right after showing the dialog, and _Eventsdata is only set
     * later, inside the callback.
     */
    public void GetNextEventsData()
    {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization",_Authorization);
            // No query parameters are sent; only the Authorization header goes with the request.
            client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/NextEventData",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // Only a 200 reply is parsed. Other success codes fall through without
                            // touching _Eventsdata.
                            if (i == 200) {
                                try {

                                    JSONObject mainObj = new JSONObject(new String(bytes));
                                    // getJSONArray throws if NextEventData is missing or is not an
                                    // array. That goes to the catch below, which hides the dialog
                                    // and shows the message.
                                    JSONArray jsonArray = mainObj.getJSONArray("NextEventData");
                                    if (jsonArray != null) {
                                        // The array is sized to the reply, so an empty list gives
                                        // a zero-length array that loadData treats as nothing to
                                        // show.
                                        _Eventsdata = new NextEventsData[jsonArray.length()];
                                        // Every key read with getInt, getString or getBoolean is
                                        // required. One missing or mistyped field throws and
                                        // aborts the loop, leaving the later slots of _Eventsdata
                                        // null.
                                        for (int idx = 0; idx < jsonArray.length(); idx++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(idx);
                                            NextEventsData event = new NextEventsData();
                                            event.EVENT_ID = jsonObject.getInt("EVENT_ID");
                                            event.EVENT_STATUS_ID = jsonObject.getInt("EVENT_STATUS_ID");
                                            event.EVENT_LOCATION_ID = jsonObject.getInt("EVENT_LOCATION_ID");
                                            event.EVENT_RETAILER = jsonObject.getString("EVENT_RETAILER");
                                            event.LOCATION_WINE_MANAGER = jsonObject.getString("LOCATION_WINE_MANAGER");
                                            event.LOCATION_PHONE = jsonObject.getString("LOCATION_PHONE");
                                            event.EVENT_PRODUCT_NEW = jsonObject.getString("EVENT_PRODUCT_NEW");
                                            event.EVENT_CUSTOMER = jsonObject.getString("EVENT_CUSTOMER");
                                            event.EVENT_NAME = jsonObject.getString("EVENT_NAME");
                                            event.EVENT_LOCATION_TYPE = jsonObject.getString("EVENT_LOCATION_TYPE");
                                            event.EVENT_USER_Id = jsonObject.getInt("EVENT_CONTRACTOR_ID");
                                            event.EVENT_RECAP_RECEIVED = jsonObject.getString("EVENT_RECAP_RECEIVED");
                                            String _tmpdate = jsonObject.getString("EVENT_DATE");
                                            // EVENT_DATE must match yyyy-MM-dd'T'HH:mm:ss. On a
                                            // parse failure the error is only printed and
                                            // EVENT_DATE is not assigned, while the rest of the
                                            // event still loads. The screen shows
                                            // EVENT_DATE_STRING, not this value.
                                            SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            try {
                                                event.EVENT_DATE = smp.parse(_tmpdate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // Marks the event that matches _EVENT_ID. Since an int
                                            // field starts at 0, an event is marked only when its
                                            // id equals whatever _EVENT_ID holds, which is 0
                                            // unless set.
                                            if (event.EVENT_ID == _EVENT_ID )
                                                event.IS_SELECTED = 1;
                                            else
                                                event.IS_SELECTED = 0;
                                            event.EVENT_START_TIME = jsonObject.getString("EVENT_START_TIME");
                                            event.EVENT_END_TIME = jsonObject.getString("EVENT_END_TIME");
                                            event.EVENT_LOCATION_NAME = jsonObject.getString("EVENT_LOCATION_NAME");
                                            event.EVENT_LOCATION_ADDRESS = jsonObject.getString("LOCATION_ADDRESS");
                                            event.EVENT_RETAILER = jsonObject.getString("EVENT_RETAILER");
                                            event.EVENT_PRODUCT = jsonObject.getString("EVENT_PRODUCT");
                                            event.EVENT_CUSTOMER = jsonObject.getString("EVENT_CUSTOMER");
                                            event.EVENT_IS_ACTIVE = jsonObject.getBoolean("EVENT_IS_ACTIVE");
                                            event.EVENT_TYPE_NAME = jsonObject.getString("EVENT_TYPE_NAME");
                                            event.EVENT_STATUS_NAME = jsonObject.getString("EVENT_STATUS_NAME");
                                            event.EVENT_PRODUCT_NEW = jsonObject.getString("EVENT_PRODUCT_NEW");
                                            event.EVENT_IS_CHECKED_IN = jsonObject.getBoolean("EVENT_IS_CHECKED_IN");
                                            event.EVENT_IS_RECONFIRMED = jsonObject.getBoolean("EVENT_IS_RECONFIRMED");
                                            event.EVENT_START_TIME_STRING = jsonObject.getString("EVENT_START_TIME_STRING");
                                            event.EVENT_END_TIME_STRING = jsonObject.getString("EVENT_END_TIME_STRING");
                                            event.EVENT_DATE_STRING = jsonObject.getString("EVENT_DATE_STRING");
                                            event.EVENT_CHECK_IN_TIME_TRING = jsonObject.getString("EVENT_CHECK_IN_TIME_TRING");

                                            _Eventsdata[idx] = event;
                                        }
                                    }
                                    // Reached only after the whole array has parsed. The progress
                                    // dialog stays up until loadData dismisses it.
                                    startLoadData();
                                }
                                catch (Exception e) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            try {
                                prgDialog.hide();
                                // A 404 gets a fixed message. Other failures show the body's
                                // Message key when a body exists and is JSON. With a null body,
                                // nothing is shown beyond hiding the dialog.
                                if (i == 404) {
                                    textCustomToast.setText("Get Next Events Data  : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                } else if (bytes != null) {
                                    JSONObject jsonResponse = new JSONObject(new String(bytes));
                                    if (jsonResponse.has("Message")) {
                                        textCustomToast.setText("Get Next Events Data Error :" + jsonResponse.getString("Message"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (JSONException e) {
                                textCustomToast.setText("Exception :"+ e.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Display goes through an AsyncTask, so the wait happens off the main thread and loadData then
     * runs on the main thread via onPostExecute. A new task is made on each call, because an
     * AsyncTask instance can execute only once.
     */
    public void startLoadData(){
        new LoadDataTask().execute(0);
    }
    /**
     * An inner, non-static class, so onPostExecute can call the fragment's loadData directly. The
     * Integer argument and the returned string do not affect what loadData shows.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Short delay before the loaded data is shown
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
           loadData();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
    /**
     * Copies the event at _Possition into the fields and closes the progress dialog. With
     * _Possition at 0 this shows the first event in the server's order. An empty list leaves the
     * fields unchanged but still dismisses the dialog.
     */
    public void loadData(){
        TextView text = new TextView(context);
        // The ArrayList constructor copies the elements, so later changes to this list do not
        // reach _Eventsdata.
        _lstEventsData = new ArrayList<NextEventsData>(Arrays.asList(_Eventsdata));
        NextEventsData event;
        if (_Eventsdata.length > 0) {
            event = _Eventsdata[_Possition];
            txtEventName.setText(event.EVENT_NAME);
            // Name and address are joined with one space; a name "A" and an address "B" give "A
            // B".
            txtEventLocation.setText(event.EVENT_LOCATION_NAME + " " + event.EVENT_LOCATION_ADDRESS);
            txtEventDate.setText(event.EVENT_DATE_STRING);
            txtEventCheckInTime.setText(event.EVENT_CHECK_IN_TIME_TRING);
            txtEventStartTime.setText(event.EVENT_START_TIME_STRING);
            txtEventProducts.setText(event.EVENT_PRODUCT);
            txtWineManager.setText(event.LOCATION_WINE_MANAGER);
            txtLocationPhone.setText(event.LOCATION_PHONE);
        }
        // Uses dismiss() rather than hide(), so the dialog is closed for good after the data is
        // shown.
        prgDialog.dismiss();
    }
}
