/*
 * Lists events fetched from a web service, filtered by a status id and a from/to date range, and
 * runs store check-in and check-out for the selected event. onCreateView restores state from the
 * arguments bundle, fills default dates and calls GetEventsData, whose parsed reply reaches
 * loadData after a two-second AsyncTask delay and feeds the RecyclerView adapter.
 * ValidateStoreCheckedInData posts the current location and parses four arrays; after a second
 * delayed task, loadStoreData shows a dialog or calls SaveStoreCheckInData or
 * SaveStoreCheckOutData. Selection, filters and check-in ids are written back into the arguments
 * bundle, so a recreated view picks them up again.
 */
package com.daldevel.summitapp;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.EventStoreListDataInfo;
import com.daldevel.summitapp.Classes.StoreDistanceDetailsInfo;
import com.daldevel.summitapp.Classes.UserStoreInOutDetailsInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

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

public class EventCompletedFragment extends Fragment{

    /**
     * Static, so every instance of this class shares it; in this class it is only written, being
     * cleared to an empty string just before the receipt screen opens.
     */
    public static String DisplayUI;
    /**
     * Application context taken in onCreateView; the HTTP posts, toasts and the list's layout
     * manager use it, while dialogs are built from getActivity() instead.
     */
    Context context;
    /**
     * Set in onAttach and set back to null in onDetach, so it is non-null only while the fragment
     * is attached.
     */
    private Context mcontext;
    /**
     * Custom toast view inflated once in onCreateView and reused by every toast in this class;
     * each toast sets the text of textCustomToast inside it before showing, so the view always
     * carries the text of the last message.
     */
    private View layout;
    private TextView text;

    /**
     * Label with the number of listed events; it starts as "0" and hidden, and loadData makes it
     * visible with the list size.
     */
    private TextView txtCompletedEvents;
    /**
     * Event list; loadData installs a fresh vertical LinearLayoutManager and a new adapter on
     * every reload.
     */
    private RecyclerView lstEvents;
    /**
     * Adapter over _lstEventsData, recreated by loadData; GetEventDetails calls
     * notifyDataSetChanged on it, so it must exist before a row is selected.
     */
    private EventsCompletedRecycleAdapter adapter;
    private LayoutInflater inflater;

    /**
     * Id of the selected event. It comes from the SelectedEventID argument and changes in
     * GetEventDetails. After each reload it marks the matching row IS_SELECTED, and it is sent
     * with the store-distance, check-in, check-out and reconfirm requests; DisplayAttachDocuments
     * treats zero as no selection.
     */
    private int _EVENT_ID;
    /**
     * Location read from the lat1 and long1 arguments; it is not refreshed here, so the
     * store-distance request always sends the position the fragment was created with.
     */
    private double _Latitude;
    private double _Longitude;
    /**
     * Token copied unchanged into the Authorization header of every request and passed on to each
     * screen this fragment opens.
     */
    private String _Authorization;

    /**
     * Status filter sent as EVENT_STATUS_ID; onCreateView sets 2 and then lets the EVENT_STATUS_ID
     * argument override it. DoClick validates dates and fetches only for 1, 2, 6 and 9.
     */
    private int Event_Status_ID;
    /**
     * Index of the selected event, used directly on _Eventsdata by DisplayEventDetails,
     * DisplayStoreCheckOutMessage, DisplayAttachDocuments and DisplayCheckedInDetails;
     * GetEventDetails saves it as the Possition argument.
     */
    private int _Possition;
    private TextView textCustomToast;
    /**
     * Date filter fields holding M/d/yyyy text without zero padding; the text is sent to the
     * server as it stands, so its format is whatever the picker or the user left.
     */
    EditText from_date,To_date;
    ImageView btn_Search,btn_fromdate,btn_todate;
    TextView emptyText;
    ProgressDialog prgDialog;
    LocationTrack locationTrack;

    /**
     * Scratch values that seed the default date text and the pickers; year, month and day are
     * reloaded from a fresh Calendar before each use, so they carry nothing between calls.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Events from the last EventDataFiltered reply, replaced as a whole on every successful fetch;
     * it is the array the selected index points into.
     */
    private EventsData[] _Eventsdata;
    /**
     * Per-event store rows with store coordinates, parsed from the EventStoresData array of the
     * same reply.
     */
    private EventStoreListDataInfo[] _EventStoresdata;
     /**
      * List copy of _Eventsdata built by loadData and shared with the adapter; it stays null until
      * the first load finishes.
      */
     private List<EventsData> _lstEventsData;

    /**
     * Events returned by StoreDistanceData, with their checked-in flags; loadStoreData searches it
     * to decide whether check-in or check-out may go ahead.
     */
    private EventsData[] _EventCheckedInData;
    /**
     * Stores in the StoreDistanceData reply matched to the posted location; loadStoreData treats
     * entry 0 as the store the user stands at and compares its name with the event's location
     * name.
     */
    private StoreDistanceDetailsInfo[] _StoresData;
    /**
     * Full store list from the same reply; only entry 0 is read, to show its coordinates and
     * distance when no store matched.
     */
    private StoreDistanceDetailsInfo[] _StoresDataALL;
    /**
     * Check-in/out records from the same reply; check-out takes the record whose event id matches,
     * to get the record id and store id to send.
     */
    private UserStoreInOutDetailsInfo[] _StoreCheckedInData;

    /**
     * 1 for check-in, 2 for check-out; ValidateStoreCheckedInData sets it, and loadStoreData reads
     * it after the reply and the delay.
     */
    private int CHECKED_IN_OUT_MODE;
    /**
     * User id from the user_id argument, sent as CONTRACTOR_ID in the location and check-in/out
     * bodies.
     */
    private int _CONTRACTOR_ID;
    /**
     * Event the user is checked in to. It is read from the arguments, set by loadStoreData just
     * before a check-in request and again when the reply has IN_OUT_ID, and reset to 0 after a
     * successful check-out.
     */
    private int _CHECKED_IN_EVENT_ID;
    /**
     * Index into _EventCheckedInData found by loadStoreData's searches; when no search matches, it
     * keeps its earlier value. After check-out the argument is set to -1.
     */
    private int _CheckedInEventPosition;
    /**
     * Server id of the open check-in record. It comes from the arguments, from the IN_OUT_ID of a
     * check-in reply or from the matching store record. It is sent as IN_OUT_ID on check-out and
     * reset to 0 afterwards.
     */
    private int _in_out_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(locationTrack != null){
            locationTrack.stopListener();
        }
        mcontext=null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public String get_Authorization() {
        return _Authorization;
    }


   @Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
	View result= inflater.inflate(R.layout.fragment_completed_event, container, false);
       Bundle bundle  =getArguments();
       if(bundle!= null){
           // The arguments carry the same keys this fragment writes back later, so a view
           // recreated from the back stack resumes with its last selection and check-in state.
           this._Authorization=bundle.getString("_Authorization");
           this._Latitude = bundle.getDouble("lat1");
           this._Longitude=bundle.getDouble("long1");
           this._CONTRACTOR_ID = bundle.getInt("user_id");
           this._EVENT_ID = bundle.getInt("SelectedEventID");
           // Publishes the selected id to a static field on MainActivity; GetEventDetails updates
           // it again on each selection.
           MainActivity._selected_event_id = this._EVENT_ID;
           this._Possition=bundle.getInt("Possition");
           this._CHECKED_IN_EVENT_ID =bundle.getInt("_CHECKED_IN_EVENT_ID");
           this._CheckedInEventPosition=bundle.getInt("_CheckedInEventPosition");
           this._in_out_id=bundle.getInt("_in_out_id");
       }

       // getActivity() must be non-null here; the application context is the one used for network
       // calls and toasts.
       context = getActivity().getApplicationContext();

       /*Setup Progress Dialog*/
       prgDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
       // The progress dialog cannot be dismissed by the user; each request path hides it itself
       // when the reply or the delayed load arrives.
       prgDialog.setCancelable(false);

       lstEvents =(RecyclerView)result.findViewById(R.id.list_events);
       /*Add Custom Toast*/
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast,(ViewGroup)  result.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView)layout.findViewById(R.id.txtToast);

		 emptyText = (TextView) result.findViewById(R.id.emptyText);
         txtCompletedEvents =(TextView)result.findViewById(R.id.txtCompletedEvents);
         // Placeholder count; the label is hidden further down and shown again by loadData with
         // the real number.
         txtCompletedEvents.setText("0");

         /*DatePikerDialog*/
       btn_fromdate =(ImageView) result.findViewById(R.id.btn_fromdate);
       btn_todate =(ImageView) result.findViewById(R.id.btn_todate);
       from_date = (EditText)result.findViewById(R.id.from_date);
       To_date = (EditText)result.findViewById(R.id.To_date);
        btn_Search =(ImageView) result.findViewById(R.id.btn_Search);


       btn_fromdate.setOnClickListener(buttonClickListener);
       btn_todate.setOnClickListener(buttonClickListener);
       btn_Search.setOnClickListener(buttonClickListener);

       // Default status before the arguments are consulted; a saved EVENT_STATUS_ID replaces it
       // below.
       Event_Status_ID=2;
       // An empty From field gets the first day of the current month. Calendar.MONTH is
       // zero-based, so month index 2 becomes "3/1/" followed by the year.
       if(from_date.getText().toString().matches(""))
       {
           final Calendar c = Calendar.getInstance();
           mYear = c.get(Calendar.YEAR);
           mMonth = c.get(Calendar.MONTH);
           mDay =1;
           from_date.setText((mMonth+1) + "/" + mDay+ "/" + mYear);
       }

       // An empty To field gets today's date in the same M/d/yyyy form, so the default range runs
       // from the first of the month to today.
       if(To_date.getText().toString().matches(""))
       {
           final Calendar c = Calendar.getInstance();
           mYear = c.get(Calendar.YEAR);
           mMonth = c.get(Calendar.MONTH);
           mDay = c.get(Calendar.DAY_OF_MONTH);
           To_date.setText((mMonth+1) + "/" + mDay+ "/" + mYear);
       }

        // Filters saved by a previous search replace the defaults, so returning to this screen
        // repeats the last search instead of the default range.
        if(bundle!= null) {
            if (bundle.containsKey("EVENT_STATUS_ID")) {
                Event_Status_ID = bundle.getInt("EVENT_STATUS_ID");
            }

            if (bundle.containsKey("from_date")) {
                from_date.setText(bundle.getString("from_date"));
            }

            if (bundle.containsKey("To_date")) {
                To_date.setText(bundle.getString("To_date"));
            }
        }
       // Hidden until loadData knows how many events there are.
       txtCompletedEvents.setVisibility(View.GONE);

       /*Get Events Data*/
       GetEventsData();

	   // The view is returned before the events arrive; the list fills in later, when loadData
	   // runs on the UI thread.
	   return result;
	}

    /**
     * Selects the row at Possition. It clears IS_SELECTED on every row and sets it on this one. It
     * records the event id and index in the fields, the MainActivity static and the arguments,
     * then refreshes the adapter and opens the detail screen. It needs loadData to have run and an
     * arguments bundle to exist. Possition must be valid for both _lstEventsData and _Eventsdata,
     * since both are indexed with it. For example, Possition 2 holding event id 41 stores
     * SelectedEventID 41 and Possition 2.
     */
    public void GetEventDetails(int Possition)
    {
        // Clearing every flag first keeps exactly one row marked selected after this method.
        for (int i=0; i < _lstEventsData.size(); i++)
        {
            _lstEventsData.get(i).IS_SELECTED = 0;
        }
        _lstEventsData.get(Possition).IS_SELECTED =1;
        _EVENT_ID = _lstEventsData.get(Possition).EVENT_ID;
        MainActivity._selected_event_id =_EVENT_ID;
        _Possition = Possition;

        /*Put Possition Into Bundle Object*/
        Bundle bundle  =getArguments();
        // Saved into the arguments so a recreated view highlights the same event after its next
        // fetch.
        bundle.putInt("SelectedEventID",_EVENT_ID);
        bundle.putInt("Possition",_Possition);

        // Redraws the rows so the new IS_SELECTED flags show before the screen changes.
        adapter.notifyDataSetChanged();
        /*Display Selected Event Details*/
        DisplayEventDetails();
    }

    /**
     * One listener serves the three image buttons; DoClick tells them apart by view identity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DoClick(v);
        }
    };

    /**
     * Dispatches on the clicked view. The two date buttons open pickers that write M/d/yyyy text.
     * The search button saves the filter into the arguments; for status 1, 2, 6 or 9 it requires
     * both dates before calling GetEventsData. For any other status it saves the filter but does
     * not fetch.
     */
    public void DoClick(View v) {


        if(v==btn_fromdate)
        {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            // The From picker opens on the first day of the current month, matching the default
            // text, not on the date already in the field.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = 1;

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),R.style.MyDatePickerStyle,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            from_date.setText((monthOfYear+1) + "/" + dayOfMonth+ "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            // The chosen date arrives later in onDateSet; monthOfYear is zero-based, hence the +1
            // in the text written to the field.
            dpd.show();
        }

        if(v==btn_todate)
        {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            // The To picker opens on today's date, again without reading the date already in the
            // field.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),R.style.MyDatePickerStyle,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            To_date.setText((monthOfYear+1) + "/" + dayOfMonth+ "/" + year);
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }

        if(v==btn_Search)
        {

            // Filters are saved before validation, so even a rejected search leaves the typed
            // dates and status in the arguments for the next view.
            Bundle bundle  =getArguments();
            bundle.putInt("EVENT_STATUS_ID",Event_Status_ID);
            bundle.putString("from_date",from_date.getText().toString());
            bundle.putString("To_date",To_date.getText().toString());

            // The branch for statuses 2, 6 and 9 and the separate status 1 branch run the same
            // checks. From must be non-empty, then To, and a dialog is shown only for the first
            // empty field. matches("") is true only for an empty string, so a field holding spaces
            // passes.
            if(Event_Status_ID == 2 || Event_Status_ID ==6 || Event_Status_ID ==9) {

                if (from_date.getText().toString().matches(""))
                {
                    // The dialog uses the date picker style; its single CLOSE button only
                    // dismisses it.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                    alertDialog.setTitle("Validation");
                    alertDialog.setMessage("Please Enter From Date");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                else if (To_date.getText().toString().matches(""))
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                    alertDialog.setTitle("Validation");
                    alertDialog.setMessage("Please Enter To Date");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                         }
                    });
                    alertDialog.show();

                }
                else
                    {
                    // Both dates are present: refetch with the current status and dates.
                    GetEventsData();
                }
            }
            else if(Event_Status_ID ==1)
            {
                if (from_date.getText().toString().matches(""))
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                    alertDialog.setTitle("Validation");
                    alertDialog.setMessage("Please Enter From Date");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                else if (To_date.getText().toString().matches(""))
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                    alertDialog.setTitle("Validation");
                    alertDialog.setMessage("Please Enter To Date");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();

                }
                else
                {
                    GetEventsData();
                }
            }
        }

    }
    /*Display Events Details*/
    private void DisplayEventDetails() {

        /*Get Selected Event Information */

        EventsData selectedEvent = _Eventsdata[_Possition];
        // Copies the selected event and this fragment's state, including check-in ids and date
        // filters, into the arguments of EventFragmentDetail. EVENT_USER_Id goes under both
        // CONTRACTOR_ID and user_id. The To date is stored under the key to_date and the status
        // under Event_Status_ID, spelled differently from the To_date and EVENT_STATUS_ID keys
        // this fragment reads.
        EventFragmentDetail edFragment = new EventFragmentDetail();
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID",selectedEvent.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID",selectedEvent.EVENT_USER_Id);
        bundle.putInt("user_id",selectedEvent.EVENT_USER_Id);
        bundle.putString("_Authorization",_Authorization);
        bundle.putDouble("lat1",_Latitude);
        bundle.putDouble("long1",_Longitude);
        bundle.putInt("SelectedEventID",selectedEvent.EVENT_ID);
        bundle.putInt("Possition",_Possition);
        bundle.putInt("_CHECKED_IN_EVENT_ID",_CHECKED_IN_EVENT_ID);
        bundle.putInt("_CheckedInEventPosition",_CheckedInEventPosition);
        bundle.putInt("_in_out_id", _in_out_id);

        // Empty text is passed on as an empty string; otherwise the text is passed unchanged.
        if(from_date.getText().toString().matches(""))
        {
            bundle.putString("from_date","");
        }else
        {
            bundle.putString("from_date",from_date.getText().toString());
        }

        if(To_date.getText().toString().matches(""))
        {
            bundle.putString("to_date","");
        }else
        {
            bundle.putString("to_date",To_date.getText().toString());
        }

        bundle.putInt("Event_Status_ID",Event_Status_ID);

        edFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction3 = supportFragmentManager.beginTransaction();
        // This fragment is hidden, then the content of content_frame is replaced and the
        // transaction added to the back stack, so Back returns to this list.
        fragmentTransaction3.hide(this);
        fragmentTransaction3.replace(R.id.content_frame, edFragment, "EventFragmentDetail");
        fragmentTransaction3.addToBackStack(null);
        fragmentTransaction3.commit();
    }

     /*Validate Store Checked In Data: "IN" makes loadStoreData check in, any other Mode check out*/
    public void ValidateStoreCheckedInData(String Mode)
    {
        // Only the exact, case-sensitive string "IN" selects check-in (1); "OUT", "in" or any
        // other value selects check-out (2). loadStoreData reads the mode later, after the reply
        // and the two-second delay.
        CHECKED_IN_OUT_MODE = Mode.equals("IN") ? 1 : 2;

        try {
            // Body for StoreDistanceData: user id, current time, the stored coordinates, the
            // selected event id and the mode string.
            JSONObject clsLocationDetailsObj = new JSONObject();

            double currentLongitude = this._Longitude;
            double currentLatitude = this._Latitude;

            /*Get Current Time*/
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            // The time is 24-hour HH:mm in the device time zone with no date part; for example,
            // five past two in the afternoon is sent as "14:05".
            String CurrentTime = formatter.format(date);

            clsLocationDetailsObj.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            clsLocationDetailsObj.put("CHECK_IN_TIME", CurrentTime);
            clsLocationDetailsObj.put("LOCATION_LATITUDE",currentLatitude);
            clsLocationDetailsObj.put("LOCATION_LONGITUDE",currentLongitude);
            clsLocationDetailsObj.put("EVENT_ID",_EVENT_ID);
            clsLocationDetailsObj.put("Mode",Mode);
            JSONObject clsLocationDetails = new JSONObject();
            clsLocationDetails.put("clsLocationDetails", clsLocationDetailsObj);
            // The flat location object is serialized and sent as the JSON body.
            StringEntity strEntity = new StringEntity(clsLocationDetailsObj.toString());
            strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // A new client is made for each call, and the token is sent unchanged in the
            // Authorization header.
            final AsyncHttpClient clienthttp = new AsyncHttpClient();
            clienthttp.addHeader("Authorization",_Authorization);

            String url =AppConfig.SERVER_URL + "/ServiceQA/api/Events/StoreDistanceData";
            // The post is asynchronous: this method returns at once, and the reply is handled in
            // the callbacks below.
            clienthttp.post(context, url, null, strEntity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Only status 200 is parsed; any other success code is dropped without a
                    // message.
                    if (statusCode == 200) {
                        try {
                            String strResponse = new String(responseBody);
                            JSONObject obj = new JSONObject(strResponse);

                            /*Get StoresData  JSON Objects*/
                            JSONArray storesData = obj.getJSONArray("StoresData");
                            if (storesData != null) {
                                // Each array is replaced as a whole and sized to the reply; an
                                // empty JSON array gives a zero-length array rather than null,
                                // which loadStoreData's length checks rely on.
                                _StoresData = new StoreDistanceDetailsInfo[storesData.length()];
                                for (int i = 0; i < storesData.length(); i++) {

                                    JSONObject objEventsData = storesData.getJSONObject(i);

                                    StoreDistanceDetailsInfo storeDistanceDetailsInfo = new StoreDistanceDetailsInfo();
                                    storeDistanceDetailsInfo.STORE_ID = objEventsData.getInt("STORE_ID");
                                    storeDistanceDetailsInfo.STORE_NAME = objEventsData.getString("STORE_NAME");
                                    // The distance and each coordinate go through the same test:
                                    // when the comparison of the field's string form with "null"
                                    // holds, 0.0 is stored instead of calling getDouble.
                                    if(objEventsData.getString("USERDIST_VALUE") != "null") {
                                        storeDistanceDetailsInfo.USERDIST_VALUE = objEventsData.getDouble("USERDIST_VALUE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.USERDIST_VALUE = 0.0;
                                    }

                                    if(objEventsData.getString("STORE_LATITUDE")!="null"){
                                        storeDistanceDetailsInfo.STORE_LATITUDE =objEventsData.getDouble("STORE_LATITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.STORE_LATITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("STORE_LONGITUDE")!="null"){
                                        storeDistanceDetailsInfo.STORE_LONGITUDE= objEventsData.getDouble("STORE_LONGITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.STORE_LONGITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("LOCATION_LATITUDE")!="null") {
                                        storeDistanceDetailsInfo.LOCATION_LATITUDE = objEventsData.getDouble("LOCATION_LATITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.LOCATION_LATITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("LOCATION_LONGITUDE")!="null") {
                                        storeDistanceDetailsInfo.LOCATION_LONGITUDE = objEventsData.getDouble("LOCATION_LONGITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.LOCATION_LONGITUDE = 0.0;
                                    }
                                    _StoresData[i] =storeDistanceDetailsInfo;
                                }
                            }
                            /*Get Events JSON Objects*/
                            JSONArray eventsData = obj.getJSONArray("EventsData");
                            if (eventsData != null) {
                                // Events from this reply fill _EventCheckedInData, separate from
                                // the list's _Eventsdata; the checked-in flag on each is what
                                // loadStoreData reads.
                                _EventCheckedInData = new EventsData[eventsData.length()];
                                for (int i = 0; i < eventsData.length(); i++) {
                                    JSONObject objEventsData = eventsData.getJSONObject(i);
                                    EventsData eventsDatas = new EventsData();
                                    eventsDatas.EVENT_ID = objEventsData.getInt("EVENT_ID");
                                    eventsDatas.EVENT_NAME = objEventsData.getString("EVENT_NAME");
                                    eventsDatas.EVENT_LOCATION_TYPE = objEventsData.getString("EVENT_ID");
                                    String dateAsString = objEventsData.getString("EVENT_DATE");
                                    // Dates are parsed as yyyy-MM-dd'T'HH:mm:ss in the device time
                                    // zone; a value that does not parse leaves EVENT_DATE unset,
                                    // and the loop goes on.
                                    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        eventsDatas.EVENT_DATE = sdf_date.parse(dateAsString);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    eventsDatas.EVENT_START_TIME = objEventsData.getString("EVENT_START_TIME");
                                    eventsDatas.EVENT_END_TIME = objEventsData.getString("EVENT_END_TIME");
                                    eventsDatas.EVENT_LOCATION_NAME = objEventsData.getString("EVENT_LOCATION_NAME");
                                    eventsDatas.EVENT_RETAILER = objEventsData.getString("EVENT_RETAILER");
                                    eventsDatas.EVENT_PRODUCT = objEventsData.getString("EVENT_PRODUCT");
                                    eventsDatas.EVENT_CUSTOMER = objEventsData.getString("EVENT_CUSTOMER");
                                    eventsDatas.EVENT_IS_ACTIVE = objEventsData.getBoolean("EVENT_IS_ACTIVE");
                                    eventsDatas.EVENT_TYPE_NAME = objEventsData.getString("EVENT_TYPE_NAME");
                                    eventsDatas.EVENT_STATUS_NAME = objEventsData.getString("EVENT_STATUS_NAME");
                                    eventsDatas.EVENT_PRODUCT_NEW = objEventsData.getString("EVENT_PRODUCT_NEW");
                                    eventsDatas.EVENT_IS_CHECKED_IN = objEventsData.getBoolean("EVENT_IS_CHECKED_IN");
                                    eventsDatas.EVENT_LOCATION_ADDRESS =objEventsData.getString("LOCATION_ADDRESS");
                                    _EventCheckedInData[i] =eventsDatas;
                                }
                            }
                            /*Get StoresCheckedInData  JSON Objects*/
                            JSONArray storesCheckedInData = obj.getJSONArray("StoreCheckedInData");
                            if (storesCheckedInData != null) {
                                // Check-in/out records: flags that test as null default to false,
                                // times to an empty string and a null event id to 0.
                                _StoreCheckedInData = new UserStoreInOutDetailsInfo[storesCheckedInData.length()];
                                for (int i = 0; i < storesCheckedInData.length(); i++) {

                                    JSONObject objEventsData = storesCheckedInData.getJSONObject(i);

                                    UserStoreInOutDetailsInfo userStoreInOutDetailsInfo = new UserStoreInOutDetailsInfo();
                                    userStoreInOutDetailsInfo.USERSINOUT_ID = objEventsData.getInt("USERSINOUT_ID");

                                    if(objEventsData.getString("USERINOUT_EVENT_ID")!= "null") {
                                        userStoreInOutDetailsInfo.USERINOUT_EVENT_ID = objEventsData.getInt("USERINOUT_EVENT_ID");

                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERINOUT_EVENT_ID = 0;
                                    }

                                    userStoreInOutDetailsInfo.USERSINOUT_USER_ID =objEventsData.getInt("USERSINOUT_USER_ID");
                                    userStoreInOutDetailsInfo.USERSINOUT_STORE_ID = objEventsData.getInt("USERSINOUT_STORE_ID");
                                    if(objEventsData.getString("USERINOUT_IS_SAMPLES") !="null") {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_SAMPLES = objEventsData.getBoolean("USERINOUT_IS_SAMPLES");
                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_SAMPLES = false;
                                    }
                                    if(objEventsData.getString("USERINOUT_IS_ICE_MIXERS")!="null") {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_ICE_MIXERS = objEventsData.getBoolean("USERINOUT_IS_ICE_MIXERS");
                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_ICE_MIXERS = false;
                                    }
                                    if(objEventsData.getString("USERINOUT_IS_PARKING")!="null") {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_PARKING = objEventsData.getBoolean("USERINOUT_IS_PARKING");
                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERINOUT_IS_PARKING = false;
                                    }

                                    if(objEventsData.getString("USERSINOUT_IN_TIME")!="null") {
                                        userStoreInOutDetailsInfo.USERSINOUT_IN_TIME = objEventsData.getString("USERSINOUT_IN_TIME");
                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERSINOUT_IN_TIME = "";
                                    }
                                    if(objEventsData.getString("USERSINOUT_OUT_TIME")!="null") {
                                        userStoreInOutDetailsInfo.USERSINOUT_OUT_TIME = objEventsData.getString("USERSINOUT_OUT_TIME");
                                    }else
                                    {
                                        userStoreInOutDetailsInfo.USERSINOUT_OUT_TIME ="";
                                    }
                                    String dateAsString = objEventsData.getString("USERSINOUT_DATE");
                                    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        // Same date pattern as the events; a parse failure only
                                        // prints the trace.
                                        userStoreInOutDetailsInfo.USERSINOUT_DATE = sdf_date.parse(dateAsString);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    _StoreCheckedInData[i] = userStoreInOutDetailsInfo;
                                }
                            }

                            /*Get StoresDataAll  JSON Objects*/
                            JSONArray storesDataAll = obj.getJSONArray("StoresDataAll");
                            if (storesDataAll != null) {
                                // Parsed exactly like StoresData, into _StoresDataALL.
                                _StoresDataALL = new StoreDistanceDetailsInfo[storesDataAll.length()];
                                for (int i = 0; i < storesDataAll.length(); i++) {

                                    JSONObject objEventsData = storesDataAll.getJSONObject(i);

                                    StoreDistanceDetailsInfo storeDistanceDetailsInfo = new StoreDistanceDetailsInfo();
                                    storeDistanceDetailsInfo.STORE_ID = objEventsData.getInt("STORE_ID");
                                    storeDistanceDetailsInfo.STORE_NAME = objEventsData.getString("STORE_NAME");
                                    if(objEventsData.getString("USERDIST_VALUE") != "null") {
                                        storeDistanceDetailsInfo.USERDIST_VALUE = objEventsData.getDouble("USERDIST_VALUE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.USERDIST_VALUE = 0.0;
                                    }

                                    if(objEventsData.getString("STORE_LATITUDE")!="null"){
                                        storeDistanceDetailsInfo.STORE_LATITUDE =objEventsData.getDouble("STORE_LATITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.STORE_LATITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("STORE_LONGITUDE")!="null"){
                                        storeDistanceDetailsInfo.STORE_LONGITUDE= objEventsData.getDouble("STORE_LONGITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.STORE_LONGITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("LOCATION_LATITUDE")!="null") {
                                        storeDistanceDetailsInfo.LOCATION_LATITUDE = objEventsData.getDouble("LOCATION_LATITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.LOCATION_LATITUDE = 0.0;
                                    }
                                    if(objEventsData.getString("LOCATION_LONGITUDE")!="null") {
                                        storeDistanceDetailsInfo.LOCATION_LONGITUDE = objEventsData.getDouble("LOCATION_LONGITUDE");
                                    }else
                                    {
                                        storeDistanceDetailsInfo.LOCATION_LONGITUDE = 0.0;
                                    }
                                    _StoresDataALL[i] =storeDistanceDetailsInfo;
                                }
                            }
                            /*Load Stores Data*/
                            startLoadStoresData();

                        } catch (Exception ex) {
                            // Any parse failure, including a missing key or a wrong type, ends up
                            // here and is shown in red on white. startLoadStoresData is then not
                            // called, so no check-in dialog follows.
                            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        if ( statusCode ==404)
                        {
                            textCustomToast.setText("Get Stores Data  : The resource cannot be found");
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else {
                            JSONObject obj = new JSONObject(responseBody != null ? new String(responseBody) : "{}");
                            if(obj.has("Message")) {
                                textCustomToast.setText("Get Stores Data Error :"+obj.getString("Message"));
                                textCustomToast.setTextColor(Color.RED);
                                textCustomToast.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        textCustomToast.setText("Exception :"+ e.getMessage().toString());
                        textCustomToast.setTextColor(Color.RED);
                        textCustomToast.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception ex)
        {
            // Errors while building the request, such as JSON or entity encoding errors, are shown
            // the same way, and no request is sent.
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            textCustomToast.setTextColor(Color.RED);
            textCustomToast.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();

        }
    }

    /*Start Progressing store data in background Thread*/
    public void startLoadStoresData()
    {
        // A new task object is made each time because an AsyncTask instance can be executed only
        // once; the task does not use the argument 0.
        LoadStoreDataTask fts = new LoadStoreDataTask();
        fts.execute(0);
    }
    /*Process Store Data*/
    public void loadStoreData(){

        // Check-in mode. The first loop looks for another event that is already checked in. If
        // none is found, the second loop finds the selected event itself. Example: events [id 5
        // checked in, id 7] with 7 selected: the first loop hits 5, so a dialog names event 5 and
        // check-in stops. With 5 selected instead, the first loop skips 5, and 7 is not checked
        // in. The second loop finds 5 at index 0, and the store match decides.
        if(CHECKED_IN_OUT_MODE == 1)
        {
            /*If Checked In Mode then*/

            /*If Store Already Checked In
            1 & Get All Event Checked In Data
            2 & Display Message Alert Dialog
            * */
            int _CHECKED_IN_EVENT_IDS=0;
            Boolean IsCheckedInFlag=false;
            if (_EventCheckedInData.length > 0) {
                for (int j = 0; j < _EventCheckedInData.length; j++) {
                    /*Check If Event is Checked In And If Selected Event ID is different*/
                    if (_EventCheckedInData[j].EVENT_ID != this._EVENT_ID && _EventCheckedInData[j].EVENT_IS_CHECKED_IN==true) {
                        IsCheckedInFlag = true;
                        /*Checked In EventID */
                        _CHECKED_IN_EVENT_IDS = _EventCheckedInData[j].EVENT_ID;
                        // Remembered for the store comparison and saved to the arguments later;
                        // when neither loop matches, the index keeps its earlier value.
                        this._CheckedInEventPosition=j;
                        break;
                    }
                }
            }
            /*Otherwise look up the selected event*/
            if (IsCheckedInFlag==false)
            {
                if (_EventCheckedInData.length > 0) {
                    for (int j = 0; j < _EventCheckedInData.length; j++) {
                        /*Check If Event is the Selected Event*/
                        if (_EventCheckedInData[j].EVENT_ID == this._EVENT_ID ) {
                            IsCheckedInFlag=true;
                            /*Checked In EventID */
                            _CHECKED_IN_EVENT_IDS = _EventCheckedInData[j].EVENT_ID;
                            this._CheckedInEventPosition=j;
                            break;
                        }
                    }
                }
            }

            // Only a different event blocks check-in; finding the selected event itself yields the
            // same id and falls through to the store checks.
            if (IsCheckedInFlag==true && _CHECKED_IN_EVENT_IDS != this._EVENT_ID) {
                /*Alert Dialog*/
                StringBuilder sb = new StringBuilder();
                sb.append("Already checked in to different store.\n");

                // Looks the blocking event up again to describe it. Times are cut to their first
                // five characters, so "09:30:00" shows as "09:30"; each time string needs at least
                // five characters.
                for (int j = 0; j < _EventCheckedInData.length; j++) {
                    if (_EventCheckedInData[j].EVENT_ID == _CHECKED_IN_EVENT_IDS) {
                        IsCheckedInFlag=true;
                        sb.append("Checked In To Details :\n");
                        sb.append("Event Name :" + _EventCheckedInData[j].EVENT_NAME + "\n");
                        sb.append("Event Date :" +_EventCheckedInData[j].EVENT_DATE.toString() + "\n");
                        sb.append("Time :" + _EventCheckedInData[j].EVENT_START_TIME.toString().substring(0, 5) + "-" + _EventCheckedInData[j].EVENT_END_TIME.toString().substring(0, 5) + "\n");
                        sb.append("Store Name :" + _EventCheckedInData[j].EVENT_LOCATION_NAME + "\n");
                        sb.append("Store Address :" + _EventCheckedInData[j].EVENT_LOCATION_ADDRESS + "\n");
                        break;
                    }
                }

                String strMessage = sb.toString();

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Store Checked In  Validation");
                alertDialog.setMessage(strMessage);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                // Stops here; no request is made while another event is checked in.
                return;
            }
            else {
                /*Store the Checked In Event Data Object */

                if(_StoresData.length >0) {

                    // A store matched, but the reply held no events at all, so there is nothing to
                    // check in to.
                    if (_EventCheckedInData.length == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("No Event is scheduled for current time.\n");

                        String strMessage = sb.toString();

                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Store Checked In  Validation");
                        alertDialog.setMessage(strMessage);
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        // Check-in proceeds only when the event at the remembered index is the
                        // selected one and its location name equals the first matched store's name
                        // exactly, case included. Otherwise the wrong-store dialog names both.
                        if (_EventCheckedInData[this._CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME) &&  _EventCheckedInData[this._CheckedInEventPosition].EVENT_ID ==_EVENT_ID) {

                            if (_EventCheckedInData[this._CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME) &&  _EventCheckedInData[this._CheckedInEventPosition].EVENT_ID ==_EVENT_ID) {

                                /*Save Checked In Details*/
                                Bundle bundle = getArguments();
                                // Ids are saved into the arguments before the request, so the
                                // check-in state survives a recreated view.
                                this._CHECKED_IN_EVENT_ID = _EventCheckedInData[this._CheckedInEventPosition].EVENT_ID;
                                bundle.putInt("_CHECKED_IN_EVENT_ID",  this._CHECKED_IN_EVENT_ID);
                                bundle.putInt("_CheckedInEventPosition", this._CheckedInEventPosition);
                                bundle.putInt("_in_out_id",_in_out_id);

                                SaveStoreCheckInData();
                                // SaveStoreCheckInData returns before the reply, so this stores
                                // the value held before the call; the new record id reaches the
                                // arguments in that method's success handler.
                                bundle.putInt("_in_out_id",_in_out_id);
                            }
                        } else {
                            // Shows the name of the matched store next to the event's location
                            // name.
                            String strCurrentLocationDes = "Your current location." + _StoresData[0].STORE_NAME + "\n";
                            String strEventLocationDes = "Your Event location." + _EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME + "\n";

                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Store Checked In  Validation");
                            alertDialog.setMessage("You Checked In to Wrong Store.\n" + strCurrentLocationDes + strEventLocationDes);
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                }else
                {

                    // No store matched the location: the dialog shows the stored coordinates next
                    // to the first entry of the full store list and its distance value. This needs
                    // StoresDataAll to have at least one entry.
                    String strCurrentLocationDes = "Your current location, Longitude :" +_Longitude + ", Latitude :" + _Latitude +"\n";
                    String strStoreLocationDes = "Store location, Longitude :" +_StoresDataALL[0].STORE_LONGITUDE + ", Latitude :" + _StoresDataALL[0].STORE_LATITUDE + "\n";
                    String strStoreUserDistance = "Store User Distance :" +_StoresDataALL[0].USERDIST_VALUE;
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Store Checked In  Validation");
                    alertDialog.setMessage("No Store Matched With Current Location.\n" + strCurrentLocationDes +strStoreLocationDes+strStoreUserDistance);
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
        else if (CHECKED_IN_OUT_MODE == 2)
        {
            /*Check If Checked In*/
            int _CHECKED_IN_EVENT_IDS=0;
            // Check-out mode searches in the reverse order: first the selected event checked in,
            // then any other checked-in event. Example: with 7 selected and event 7 checked in,
            // the search yields id 7 and goes on to the store records. With 7 selected and only
            // event 5 checked in, it yields id 5 and the dialog below.
            Boolean IsCheckedInFlag=false;
            if (_EventCheckedInData.length > 0) {
                for (int j = 0; j < _EventCheckedInData.length; j++) {
                    if (_EventCheckedInData[j].EVENT_ID == this._EVENT_ID && _EventCheckedInData[j].EVENT_IS_CHECKED_IN == true) {
                        IsCheckedInFlag = true;
                        _CHECKED_IN_EVENT_IDS = _EventCheckedInData[j].EVENT_ID;
                        this._CheckedInEventPosition=j;
                        break;
                    }
                }
            }
            /*If Check In for other Events*/
            if (IsCheckedInFlag==false)
            {
                if (_EventCheckedInData.length > 0) {
                    for (int j = 0; j < _EventCheckedInData.length; j++) {

                        if (_EventCheckedInData[j].EVENT_ID != this._EVENT_ID && _EventCheckedInData[j].EVENT_IS_CHECKED_IN == true) {
                            IsCheckedInFlag = true;
                            _CHECKED_IN_EVENT_IDS = _EventCheckedInData[j].EVENT_ID;
                            this._CheckedInEventPosition=j;
                            break;
                        }
                    }
                }
            }


            // Checked in to some other event: check-out of this one is refused, with that event's
            // details.
            if (IsCheckedInFlag==true && _CHECKED_IN_EVENT_IDS != this._EVENT_ID) {

                /*Alert Dialog*/
                StringBuilder sb = new StringBuilder();
                sb.append("Already checked in to different store.\n");

                for (int j = 0; j < _EventCheckedInData.length; j++) {
                    if (_EventCheckedInData[j].EVENT_ID == _CHECKED_IN_EVENT_IDS) {
                        sb.append("Checked In Details : \n");
                        sb.append("Event Name : " + _EventCheckedInData[j].EVENT_NAME + "\n");
                        sb.append("Event Date :" + _EventCheckedInData[j].EVENT_DATE.toString() + "\n");
                        sb.append("Time :" + _EventCheckedInData[j].EVENT_START_TIME.toString().substring(0, 5) + "-" + _EventCheckedInData[j].EVENT_END_TIME.toString().substring(0, 5) + "\n");
                        sb.append("Store Name : " + _EventCheckedInData[j].EVENT_LOCATION_NAME + "\n");
                        sb.append("Store Address : " + _EventCheckedInData[j].EVENT_LOCATION_ADDRESS +"\n");
                        break;
                    }
                }
                String strMessage = sb.toString();

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Store Checked Out Validation");
                alertDialog.setMessage(strMessage);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                return;
            }
            else {

                // With records present, check-out runs only when the selected event is the
                // checked-in one; if no event is checked in at all, this branch ends without a
                // message.
                if (_StoreCheckedInData.length > 0) {

                    if (IsCheckedInFlag==true && _CHECKED_IN_EVENT_IDS == this._EVENT_ID && _CHECKED_IN_EVENT_IDS != 0) {
                        this._in_out_id = 0;
                        int _store_id =0;
                        /*Find the check-in record of the event*/
                        for (int p = 0; p < _StoreCheckedInData.length; p++) {
                         if(_StoreCheckedInData[p].USERINOUT_EVENT_ID  == _CHECKED_IN_EVENT_IDS) {
                             this._in_out_id = _StoreCheckedInData[p].USERSINOUT_ID;
                             _store_id= _StoreCheckedInData[p].USERSINOUT_STORE_ID;
                             break;
                         }
                        }
                        // The request is sent with the record id held in the field and the store
                        // id found above.
                        SaveStoreCheckOutData(_store_id);
                        return;
                    }

                } else {
                    // No records and nothing checked in: the dialog tells the user there is no
                    // check-in to close.
                    if (IsCheckedInFlag==false &&  _CHECKED_IN_EVENT_IDS == 0) {

                        StringBuilder sb = new StringBuilder();
                        sb.append("Not checked into any store..\n");

                        String strMessage = sb.toString();
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Store Checked Out Validation");
                        alertDialog.setMessage(strMessage);
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                    else if(IsCheckedInFlag==true && _CHECKED_IN_EVENT_IDS == this._EVENT_ID && _CHECKED_IN_EVENT_IDS != 0)
                    {
                        // Checked in to this event, but no records came back: check-out is still
                        // sent, with record id 0 and store id 0.
                        this._in_out_id = 0;
                        SaveStoreCheckOutData(0);

                        return;
                    }


                }
            }

        }
    }
    /*Background Asynchronous Load Stores Data Event Task*/
    class LoadStoreDataTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Delay task for store data. onPreExecute does nothing, and doInBackground sleeps two
         * seconds on a worker thread. onPostExecute then runs loadStoreData on the UI thread,
         * where dialogs and fragment changes are allowed.
         */
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Integer... params) {
            try {

                // Takes some time to compute
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                // An interrupted sleep only prints the trace; the task still completes, and
                // loadStoreData still runs.
                e.printStackTrace();
            }

            // Return the completed String
            return "Task Completed.";
        }

        // Called once the background activity has completed
        protected void onPostExecute(String result) {
            loadStoreData();
        }
    }


    /*Display Store CheckOut Message*/
    public void DisplayStoreCheckOutMessage() {
        /*Get Selected Event Information */

        EventsData selectedEvent = _Eventsdata[_Possition];

        /*Fragement call and Replace*/

        EventCheckedInOutImageFragment edFragment = new EventCheckedInOutImageFragment();
        // Opens the image screen with IMAGE_TYPE CheckedOut for the event at _Possition in
        // _Eventsdata; this fragment is replaced without being hidden first, unlike the detail
        // screen transition.
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", selectedEvent.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID", selectedEvent.EVENT_USER_Id);
        /*Check In Check Out Flag*/
        bundle.putString("IMAGE_TYPE","CheckedOut");

        bundle.putString("_Authorization", _Authorization);
        edFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction3 = supportFragmentManager.beginTransaction();
        fragmentTransaction3.replace(R.id.content_frame, edFragment, "EventCheckedInOutImageFragment");
        fragmentTransaction3.addToBackStack(null);
        fragmentTransaction3.commit();

    }
    /*Display Event Re Confirmed Message */
    public void DisplayEventReconfirmedMessage() {
        // Confirmation dialog; closing it refetches the list so the reconfirmed status shows.
        StringBuilder sb = new StringBuilder();
        sb.append("Event status reconfirmed successfully.");

        String strMessage = sb.toString();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Event Reconfirmed.");
        alertDialog.setMessage(strMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the CLOSE button triggers the refetch.
                        GetEventsData();
                    }
                });
        alertDialog.show();
    }

    /*Display Attach Documents UI*/
    public void DisplayAttachDocuments() {
        // Zero means no event is selected. Otherwise the receipt screen opens for the event at
        // _Possition, which must line up with _EVENT_ID.
        if (this._EVENT_ID ==0)
        {

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Validation");
            alertDialog.setMessage("Please Select Event");
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }else {
            DisplayUI = "";
            /*Get Selected Event Information */

            EventsData selectedEvent = _Eventsdata[_Possition];

            /*Fragement call and Replace*/

            EventReceiptFragment edFragment = new EventReceiptFragment();
            // Passes the event id, its user id and the token; no dates or check-in state are
            // carried to the receipt screen.
            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_ID", selectedEvent.EVENT_ID);
            bundle.putInt("CONTRACTOR_ID", selectedEvent.EVENT_USER_Id);

            bundle.putString("_Authorization", _Authorization);
            edFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction3 = supportFragmentManager.beginTransaction();
            fragmentTransaction3.replace(R.id.content_frame, edFragment, "EventReceiptFragment");
            fragmentTransaction3.addToBackStack(null);
            fragmentTransaction3.commit();
        }
    }
    /*Event Re Confirmed to Save in Web API*/
    public void SaveEventReconfirmedData()
    {
        try {
            // Reconfirm flow: the progress dialog shows, and the body marks the selected event
            // reconfirmed. On 200 the dialog hides and the confirmation appears; its CLOSE button
            // refetches the list.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject clsEventReConfirmedDetailsObj = new JSONObject();

            clsEventReConfirmedDetailsObj.put("EVENT_ID", this._EVENT_ID);
            clsEventReConfirmedDetailsObj.put("IS_RECONFIRMED", true);

            StringEntity strEntity = new StringEntity(clsEventReConfirmedDetailsObj.toString());
            strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
             client.addHeader("Authorization",_Authorization);

            String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventReconfirmedData";

            client.post(context, url, null, strEntity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (statusCode == 200) {

                                try {
                                    // Hide Progress Dialog
                                    prgDialog.hide();
                                    /*Event Re Confirmed Successfully*/
                                    DisplayEventReconfirmedMessage();

                                } catch (Exception ex) {
                                    // These toasts set only the text, so they keep whatever
                                    // colours the shared toast view was given last.
                                    textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            try {

                                // Hide Progress Dialog
                                // show error messages
                                prgDialog.hide();

                                // Display user error status
                                if ( statusCode ==404)
                                {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                                else {
                                    // Errors here read error_description, not Message. A null body
                                    // makes new String throw, and the catch turns that into an
                                    // exception toast.
                                    JSONObject obj = new JSONObject(new String(responseBody));
                                    if(obj.has("error_description")) {

                                        textCustomToast.setText("Error :"+obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception ex)
        {
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }
    /*Save Store Check In Details*/
    public void SaveStoreCheckInData()
    {
        try {
            // Check-in request: IN_OUT_ID 0 asks for a new record at the first matched store. It
            // assumes _StoresData has at least one entry, which loadStoreData checks before
            // calling.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject clsEventCheckedInDetailsObj = new JSONObject();

            clsEventCheckedInDetailsObj.put("IN_OUT_ID",0);
            clsEventCheckedInDetailsObj.put("STORE_ID",_StoresData[0].STORE_ID);
            clsEventCheckedInDetailsObj.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            clsEventCheckedInDetailsObj.put("EVENT_ID", this._EVENT_ID);

            /*Get Event Date Time*/
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            int day =cal.get(Calendar.DAY_OF_MONTH);
            // The date is M/d/yyyy without padding; for example, month index 0 and day 5 give
            // "1/5/" followed by the year. The time, from the same Calendar, is HH:mm.
            String CheckInDate =String.valueOf(month+1)+ "/" +String.valueOf(day)+ "/" +String.valueOf(year);

            /*Get Current Time*/

            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String CurrentTime = formatter.format(date);
            clsEventCheckedInDetailsObj.put("CHECK_IN_DATE",CheckInDate);
            clsEventCheckedInDetailsObj.put("CHECK_IN_OUT_TIME",CurrentTime);
            // IN marks a check-in; SaveStoreCheckOutData posts the same endpoint and body shape
            // with Out.
            clsEventCheckedInDetailsObj.put("IN_OUT_TYPE","IN");

            StringEntity strEntity = new StringEntity(clsEventCheckedInDetailsObj.toString());
            strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
             client.addHeader("Authorization",_Authorization);

            String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData";

            client.post(context, url, null, strEntity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (statusCode == 200) {

                                try {
                                    // Hide Progress Dialog
                                    prgDialog.hide();
                                    /*Display Result Message*/
                                    JSONObject obj = new JSONObject(new String(responseBody));

                                    // The returned record id is kept in the field and in the
                                    // arguments for a later check-out. The checked-in event is
                                    // updated only when the reply has IN_OUT_ID, but the check-in
                                    // screen opens either way.
                                    if(obj.has("IN_OUT_ID")) {
                                        _in_out_id = obj.getInt("IN_OUT_ID");
                                        getArguments().putInt("_in_out_id",_in_out_id);

                                        _CHECKED_IN_EVENT_ID =_EVENT_ID;

                                    }

                                    /*Display Event Check In UI*/
                                    DisplayCheckedInDetails();

                                } catch (Exception ex) {
                                    textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            try {

                                // Hide Progress Dialog
                                // show error messages
                                prgDialog.hide();

                                // Display user error status
                                if ( statusCode ==404)
                                {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                                else {
                                    JSONObject obj = new JSONObject(new String(responseBody));
                                    if(obj.has("error_description")) {

                                        textCustomToast.setText("Error :"+obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception ex)
        {
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }
    /*Display Store CheckIn Details*/
    public void DisplayCheckedInDetails()
    {
        // Opens the image screen with IMAGE_TYPE CheckedIn for the event at _Possition; any
        // failure, such as an index outside _Eventsdata, becomes a toast instead of propagating.
        try {
            /*Get Selected Event Information */

            EventsData selectedEvent = _Eventsdata[_Possition];

            /*Fragement call and Replace*/

            EventCheckedInOutImageFragment edFragment = new EventCheckedInOutImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_ID", selectedEvent.EVENT_ID);
            bundle.putInt("CONTRACTOR_ID", selectedEvent.EVENT_USER_Id);
            /*Check In Check Out Flag*/
            bundle.putString("IMAGE_TYPE","CheckedIn");
            bundle.putString("_Authorization", _Authorization);
            edFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction3 = supportFragmentManager.beginTransaction();
            fragmentTransaction3.replace(R.id.content_frame, edFragment, "EventCheckedInOutImageFragment");
            fragmentTransaction3.addToBackStack(null);
            fragmentTransaction3.commit();

        } catch (Exception ex)
        {
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }
    /*Save StoreCheckOut data */
    public void SaveStoreCheckOutData(int _store_id)
    {
        try {
            // Check-out request: IN_OUT_ID carries the record id held in the field (possibly 0)
            // and STORE_ID the caller's value. The date goes under CHECK_IN_DATE, just as for
            // check-in.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject clsEventCheckedInDetailsObj = new JSONObject();

            clsEventCheckedInDetailsObj.put("IN_OUT_ID",_in_out_id);
            clsEventCheckedInDetailsObj.put("STORE_ID",_store_id);
            clsEventCheckedInDetailsObj.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            clsEventCheckedInDetailsObj.put("EVENT_ID", this._EVENT_ID);

            /*Get Event Date Time*/
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            int day =cal.get(Calendar.DAY_OF_MONTH);
            String CheckInDate =String.valueOf(month+1)+ "/" +String.valueOf(day)+ "/" +String.valueOf(year);

            /*Get Current Time*/

            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String CurrentTime = formatter.format(date);
            clsEventCheckedInDetailsObj.put("CHECK_IN_DATE",CheckInDate);
            clsEventCheckedInDetailsObj.put("CHECK_IN_OUT_TIME",CurrentTime);
            clsEventCheckedInDetailsObj.put("IN_OUT_TYPE","Out");

            StringEntity strEntity = new StringEntity(clsEventCheckedInDetailsObj.toString());
            strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
             client.addHeader("Authorization",_Authorization);

            String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData";

            client.post(context, url, null, strEntity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (statusCode == 200) {

                                try {

                                    // On success, all check-in state is cleared in the fields and
                                    // the arguments, with the position set to -1, before the
                                    // check-out screen opens.
                                    _CHECKED_IN_EVENT_ID =0;
                                    _in_out_id = 0;

                                    /*Add Variable Into Bundle Object*/
                                    Bundle bundle  =getArguments();
                                    bundle.putInt("_CHECKED_IN_EVENT_ID",0);
                                    bundle.putInt("_CheckedInEventPosition",-1);
                                    bundle.putInt("_in_out_id",_in_out_id);
                                    // Hide Progress Dialog
                                    prgDialog.hide();

                                    /*Display Message*/
                                    DisplayStoreCheckOutMessage();


                                } catch (Exception ex) {
                                    // Hide Progress Dialog
                                    prgDialog.hide();

                                    // The progress dialog is hidden on this path too, before the
                                    // exception toast.
                                    textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            try {

                                // Hide Progres Dialog
                                // show error messages
                                prgDialog.hide();

                                // Display user error status
                                if ( statusCode ==404)
                                {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                                else {
                                    JSONObject obj = new JSONObject(new String(responseBody));
                                    if(obj.has("error_description")) {

                                        textCustomToast.setText("Error :"+obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception ex)
        {
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Fetches events for the current status and date filter. The body has EVENT_STATUS_ID,
     * FromDate and ToDate. On 200 the reply's EventsData and EventStoresData arrays are parsed,
     * and startLoadData hands the result to loadData two seconds later. The progress dialog shown
     * here is hidden by loadData on success and by the handlers on failure.
     */
    public void GetEventsData()
    {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject clsEventFilterObj = new JSONObject();
            clsEventFilterObj.put("EVENT_STATUS_ID", Event_Status_ID);

            // Empty text is sent as an empty string; other text is sent unchanged, in whatever
            // form the field holds.
            if(from_date.getText().toString().equals("")){
                clsEventFilterObj.put("FromDate","");
            }else {
                clsEventFilterObj.put("FromDate", from_date.getText().toString());
            }

            if(To_date.getText().toString().equals("")){
                clsEventFilterObj.put("ToDate","");
            }else {
                clsEventFilterObj.put("ToDate", To_date.getText().toString());
            }

            JSONObject FilterEventsData = new JSONObject();
            FilterEventsData.put("FilterEventsData", clsEventFilterObj);
            // The flat filter object is serialized as the body.
            StringEntity strEntity = new StringEntity(clsEventFilterObj.toString());

            strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            final AsyncHttpClient clienthttp = new AsyncHttpClient();
             clienthttp.addHeader("Authorization",_Authorization);

            String url =AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventDataFiltered";
            clienthttp.post(context, url, null, strEntity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if (statusCode == 200) {
                        try {
                            String strResponse = new String(responseBody);

                            JSONObject obj = new JSONObject(strResponse);

                            /*Get Events JSON Objects*/
                            JSONArray eventsData = obj.getJSONArray("EventsData");
                            if (eventsData != null) {
                                // The array is replaced wholesale. _Possition is not recomputed,
                                // so only the IS_SELECTED flag below follows the selected event by
                                // id.
                                _Eventsdata = new EventsData[eventsData.length()];
                                for (int i = 0; i < eventsData.length(); i++) {

                                    JSONObject objEventsData = eventsData.getJSONObject(i);

                                    EventsData eventsDatas = new EventsData();
                                    eventsDatas.EVENT_ID = objEventsData.getInt("EVENT_ID");

                                    eventsDatas.EVENT_STATUS_ID = objEventsData.getInt("EVENT_STATUS_ID");
                                    eventsDatas.EVENT_LOCATION_ID = objEventsData.getInt("EVENT_LOCATION_ID");

                                    eventsDatas.EVENT_NAME = objEventsData.getString("EVENT_NAME");
                                    eventsDatas.EVENT_LOCATION_TYPE = objEventsData.getString("EVENT_ID");
                                    // EVENT_CONTRACTOR_ID becomes EVENT_USER_Id, which the screens
                                    // opened from here receive as CONTRACTOR_ID.
                                    eventsDatas.EVENT_USER_Id = objEventsData.getInt("EVENT_CONTRACTOR_ID");

                                    String dateAsString = objEventsData.getString("EVENT_DATE");

                                    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        eventsDatas.EVENT_DATE = sdf_date.parse(dateAsString);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Selection is restored by id, so the highlighted row survives
                                    // a reload even when its index changes; with _EVENT_ID 0, a
                                    // row is marked only if an event itself has id 0.
                                    if (eventsDatas.EVENT_ID == _EVENT_ID) {
                                        eventsDatas.IS_SELECTED = 1;
                                    } else {
                                        eventsDatas.IS_SELECTED = 0;
                                    }
                                    eventsDatas.EVENT_START_TIME = objEventsData.getString("EVENT_START_TIME");
                                    eventsDatas.EVENT_END_TIME = objEventsData.getString("EVENT_END_TIME");
                                    eventsDatas.EVENT_LOCATION_NAME = objEventsData.getString("EVENT_LOCATION_NAME");
                                    eventsDatas.EVENT_LOCATION_ADDRESS = objEventsData.getString("LOCATION_ADDRESS");

                                    eventsDatas.EVENT_RETAILER = objEventsData.getString("EVENT_RETAILER");
                                    eventsDatas.EVENT_PRODUCT = objEventsData.getString("EVENT_PRODUCT");
                                    eventsDatas.EVENT_CUSTOMER = objEventsData.getString("EVENT_CUSTOMER");
                                    eventsDatas.EVENT_IS_ACTIVE = objEventsData.getBoolean("EVENT_IS_ACTIVE");
                                    eventsDatas.EVENT_TYPE_NAME = objEventsData.getString("EVENT_TYPE_NAME");
                                    eventsDatas.EVENT_STATUS_NAME = objEventsData.getString("EVENT_STATUS_NAME");
                                    eventsDatas.EVENT_PRODUCT_NEW = objEventsData.getString("EVENT_PRODUCT_NEW");
                                    eventsDatas.EVENT_IS_CHECKED_IN = objEventsData.getBoolean("EVENT_IS_CHECKED_IN");
                                    eventsDatas.EVENT_IS_RECONFIRMED = objEventsData.getBoolean("EVENT_IS_RECONFIRMED");
                                    eventsDatas.LOCATION_CITY_STATE_ZIP = objEventsData.getString("LOCATION_CITY_STATE_ZIP");

                                    _Eventsdata[i] = eventsDatas;
                                }
                            }

                            /*Get EventStoresData  JSON Objects*/
                            JSONArray eventStoreData = obj.getJSONArray("EventStoresData");
                            if (eventStoreData != null) {
                                _EventStoresdata = new EventStoreListDataInfo[eventStoreData.length()];
                                for (int i = 0; i < eventStoreData.length(); i++) {

                                    JSONObject objEventsData = eventStoreData.getJSONObject(i);

                                    EventStoreListDataInfo eventStoreListDataInfo = new EventStoreListDataInfo();
                                    eventStoreListDataInfo.EVENT_ID = objEventsData.getInt("EVENT_ID");
                                    eventStoreListDataInfo.EVENT_NAME = objEventsData.getString("EVENT_NAME");
                                    eventStoreListDataInfo.EVENT_LOCATION_TYPE = objEventsData.getString("EVENT_LOCATION_TYPE");
                                    eventStoreListDataInfo.EVENT_RETAILER_ID = objEventsData.getInt("EVENT_RETAILER_ID");
                                    eventStoreListDataInfo.EVENT_LOCATION_ID = objEventsData.getInt("EVENT_LOCATION_ID");
                                    eventStoreListDataInfo.EVENT_LOCATION_TYPE = objEventsData.getString("EVENT_LOCATION_TYPE");
                                    eventStoreListDataInfo.EVENT_LOCATION_NAME = objEventsData.getString("EVENT_LOCATION_NAME");
                                    eventStoreListDataInfo.EVENT_RETAILER = objEventsData.getString("EVENT_RETAILER");
                                    eventStoreListDataInfo.EVENT_USER_ID = objEventsData.getInt("EVENT_USER_ID");

                                    // Store coordinates use the same "null" test as the
                                    // store-distance reply, storing 0.0 when it holds.
                                    if (objEventsData.getString("STORE_LATITUDE") != "null") {
                                        eventStoreListDataInfo.STORE_LATITUDE = objEventsData.getDouble("STORE_LATITUDE");
                                    } else {
                                        eventStoreListDataInfo.STORE_LATITUDE = 0.0;
                                    }
                                    if (objEventsData.getString("STORE_LONGITUDE") != "null") {
                                        eventStoreListDataInfo.STORE_LONGITUDE = objEventsData.getDouble("STORE_LONGITUDE");
                                    } else {
                                        eventStoreListDataInfo.STORE_LONGITUDE = 0.0;
                                    }
                                    _EventStoresdata[i] = eventStoreListDataInfo;
                                }
                            }

                            /*Start Loading Events data in background Thread*/
                            startLoadData();

                        } catch (Exception ex) {
                            // Hide Progress Dialog
                            prgDialog.hide();
                            // On a parse failure the progress dialog is hidden here, since
                            // loadData will not run.
                            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // A 404 gets a fixed message; other failures show the body's Message field when
                // present, with a null body read as "{}". The progress dialog is hidden on both
                // paths.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {

                        // show error messages
                        if ( statusCode ==404)
                        {
                            // Hide Progress Dialog
                            prgDialog.hide();
                            textCustomToast.setText("Get Events Data  : The resource cannot be found");
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else {
                            // Hide Progress Dialog
                            prgDialog.hide();
                            JSONObject obj = new JSONObject(responseBody != null ? new String(responseBody) : "{}");

                            if(obj.has("Message")) {
                                textCustomToast.setText("Get Events Data Error :"+obj.getString("Message"));
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        // A non-JSON error body lands here, after the progress dialog has already
                        // been hidden.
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

        } catch (Exception ex)
        {
            textCustomToast.setText("Exception :"+ ex.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

     /**
      * Same delay pattern as store loading: a new LoadDataTask runs loadData on the UI thread
      * about two seconds later.
      */
     public void startLoadData()
    {
        LoadDataTask fts = new LoadDataTask();
        fts.execute(0);
}
   /**
    * Binds the fetched events to the list. It copies _Eventsdata into a new ArrayList, builds a
    * new adapter that also receives this fragment, and installs a vertical layout manager. It then
    * shows the event count and hides the progress dialog. _Eventsdata must have been set by a
    * successful fetch before this runs.
    */
   public void loadData(){
        TextView emptyText = new TextView(context);

       /*convert array to list*/
       _lstEventsData = new ArrayList<EventsData>(Arrays.asList(_Eventsdata));

       adapter = new EventsCompletedRecycleAdapter(_lstEventsData,this);
       lstEvents.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
       lstEvents.setAdapter(adapter);

       // Count example: seven events show "7", an empty reply shows "0", and the label is visible
       // in both cases.
       if(_lstEventsData.size()>0)
       {
           txtCompletedEvents.setText(Integer.toString(_lstEventsData.size()));
           txtCompletedEvents.setVisibility(View.VISIBLE);
       }
       else
       {
           txtCompletedEvents.setVisibility(View.VISIBLE);
           txtCompletedEvents.setText("0");
       }

        // Hide Progres Dialog
        prgDialog.hide();
    }

    public void DisplaySelectedEventData()
    {
        // Hide Progres Dialog
        prgDialog.hide();
    }

    /*Asynchronous Load Event Task*/
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Delay task for the event list: doInBackground sleeps two seconds on a worker thread,
         * then onPostExecute calls loadData on the UI thread, where views may be changed.
         */
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(Integer... params) {
            try {

                // Takes some time to compute
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                // Interruption is only logged; loadData still runs.
                e.printStackTrace();
            }

            // Return the completed String
            return "Task Completed.";
        }

        // Called once the background activity has completed
        protected void onPostExecute(String result) {
            loadData();
        }
    }

    /**
     * Row callbacks used by RecyclerTouchListener; position is the adapter position of the touched
     * row.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touches on a RecyclerView into ClickListener calls. Taps are reported from
     * onInterceptTouchEvent, and long presses from the GestureDetector callback. The listener
     * never intercepts, so scrolling and row views work as usual.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // Built with the given context, and the list is kept in the callback so onLongPress
            // can find the row under the finger.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true for a completed single tap is what makes
                    // gestureDetector.onTouchEvent true in onInterceptTouchEvent, which then
                    // reports a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-pressed row is found from the touch point; nothing is reported when
                    // the press falls between rows or no listener was given.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        // getChildAdapterPosition may return RecyclerView.NO_POSITION (-1) while
                        // the adapter is being updated, and that value is passed on unchanged.
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events go to the detector only when a row is under the touch and a listener exists,
            // because && stops early. A tap is then reported as a click with the row's adapter
            // position.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }

            // Returning false leaves the touch to the RecyclerView and its rows, so onTouchEvent
            // of this listener is not called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
