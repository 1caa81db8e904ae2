/*
 * Lists the contractor's events for a status and date filter, and runs store check-in, check-out
 * and event reconfirmation against the events web service. GetEventsData posts the filter and
 * parses the reply into _Eventsdata. After a two-second background wait, loadData builds the list
 * from it. GetEventDetails and ShowAssignedEventDetails take a row position, mark that row as
 * selected and open the detail, notes or instructions views, or reconfirm the event.
 * ValidateStoreCheckedInData fetches nearby stores and open check-ins; after another two-second
 * wait, loadStoreData either saves a check-in or check-out or shows a dialog giving the reason it
 * did not. Selection, filter and check-in ids are written back into the fragment's own arguments,
 * and onCreateView restores them from there each time the view is rebuilt.
 */
package com.daldevel.summitapp;

import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the framework android.app.Fragment, so every transaction goes through
 * getActivity().getFragmentManager(). Each screen opened from here replaces R.id.content_frame and
 * goes on the back stack, so back returns here and onCreateView runs again, restoring filter and
 * selection from the arguments and fetching the list anew.
 */
public class EventFragment extends Fragment {
    private LayoutInflater inflater;
    /**
     * Application context taken in onCreateView. Every HTTP call and every Toast in this class
     * uses it rather than the activity.
     */
    Context context;
    /**
     * Root of the custom toast layout, inflated once in onCreateView. Each error Toast is given
     * this same view through setView, so text or colours set for one toast stay on the view until
     * something overwrites them.
     */
    private View layout;
    /**
     * Vertical list of events, given a new layout manager and adapter by each loadData call.
     */
    private RecyclerView  lstEvents;
    private TextView text;
    private TextView textCustomToast;
    /**
     * Recreated by every loadData call. GetEventDetails and ShowAssignedEventDetails call
     * notifyDataSetChanged on it after changing IS_SELECTED, so they need loadData to have run at
     * least once.
     */
    private EventsRecycleAdapter  adapter;
    /**
     * ArrayList built from _Eventsdata in loadData, in the same order and holding the same
     * EventsData objects. A position here is therefore also a valid index into _Eventsdata, and an
     * IS_SELECTED change is seen through both.
     */
    private List<EventsData> _lstEventsData;
    /**
     * One dialog reused by every request: it is shown with "Please Wait..." before a POST and
     * closed with hide(), which keeps it for the next show(). Only onDestroyView dismisses it.
     */
    ProgressDialog prgDialog ;
    /**
     * Shows the number of events from the last load. onCreateView hides it and only loadData makes
     * it visible again.
     */
    private TextView txtEventsUpcoming;
    TextView txtCountAssignedEvents;

    /**
     * Events from the last EventDataFiltered reply. _Possition indexes it when the detail,
     * check-in, check-out and receipt screens are opened.
     */
    private EventsData[] _Eventsdata ;
    /**
     * Event store rows from the EventStoresData array of the same reply as _Eventsdata.
     */
    private EventStoreListDataInfo[] _EventStoresdata;
    /**
     * Stores from the StoresData array of StoreDistanceData. loadStoreData treats a non-empty
     * array as a location match and compares only element 0 with the event's location name.
     */
    private StoreDistanceDetailsInfo[] _StoresData;
    /**
     * Stores from the StoresDataAll array. Only element 0 is read, to show its coordinates and
     * distance when StoresData is empty.
     */
    private StoreDistanceDetailsInfo[] _StoresDataALL;
    /**
     * Events with checked-in flags from StoreDistanceData. _CheckedInEventPosition indexes this
     * array, which is a different array from _Eventsdata.
     */
    private EventsData[] _EventCheckedInData ;
    /**
     * Store in/out records from StoreDistanceData. Check-out takes the record id and store id from
     * the first record whose event id matches the selected event.
     */
    private UserStoreInOutDetailsInfo[] _StoreCheckedInData ;

    /**
     * Sent unchanged as the Authorization header of every request, and passed on to each fragment
     * opened from here.
     */
    private String _Authorization;
    /**
     * Position read from the lat1 and long1 arguments when the view is created. It is sent to
     * StoreDistanceData and shown in the no-match dialog.
     */
    private double _Latitude,_Longitude;
    /**
     * _EVENT_ID is the selected event, or 0 when the arguments carry none, and _Possition is its
     * row in _Eventsdata. _CHECKED_IN_EVENT_ID and _in_out_id describe the open check-in; both go
     * back to 0 after a check-out. _CheckedInEventPosition indexes _EventCheckedInData.
     * CHECKED_IN_OUT_MODE is 1 for check-in and 2 for check-out.
     */
    private int _CONTRACTOR_ID,_EVENT_ID,_Possition, _CHECKED_IN_EVENT_ID,_in_out_id,_CheckedInEventPosition,CHECKED_IN_OUT_MODE;
    /**
     * Context handed to onAttach; onDetach sets it back to null.
     */
    private Context mcontext;
    ImageView btn_fromdate,btn_todate,btn_Search;
    /**
     * Starting values for the date pickers, set again from the current date each time a picker
     * button is tapped.
     */
    private int mYear, mMonth, mHour, mMinute,mDay;
    EditText from_date,To_date;
    /**
     * Status filter sent as EVENT_STATUS_ID. It is 1 unless the arguments carry EVENT_STATUS_ID,
     * and the search button only fetches when it is 1, 2, 6 or 9.
     */
    private int Event_Status_ID;
    TextView emptyText;
    /**
     * Stopped in onDetach when it is set.
     */
    LocationTrack locationTrack;
    /**
     * Static, so a single value is shared by every instance. DisplayAttachDocuments resets it
     * before opening the receipt screen.
     */
    public static String DisplayUI;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it.
        mcontext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops location updates when the fragment leaves its activity; the null check skips this
        // when no tracker was set.
        if (locationTrack != null)
            locationTrack.stopListener();
        mcontext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress dialog belongs to the activity window. Dismissing it here keeps it from
        // staying on screen after the view is gone; request handlers only ever call hide() on it.
        if (prgDialog != null)
            prgDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);   }

    /**
     * Returns the token read from the arguments. It is null before onCreateView has run or when
     * the fragment had no arguments.
     */
    public String get_Authorization() {
        return _Authorization;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the framework adds the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        // The arguments bundle acts as this fragment's saved state. The methods below write
        // selection, filter and check-in ids into it, and this block reads them back each time the
        // view is rebuilt, for example after returning from a screen added to the back stack.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing int key reads as 0 and a missing double key as 0.0, so an absent
            // SelectedEventID means no event is selected.
            _Authorization = getArguments().getString("_Authorization");
            _Latitude = getArguments().getDouble("lat1");
            _Longitude = getArguments().getDouble("long1");
            _CONTRACTOR_ID = getArguments().getInt("user_id");
            _EVENT_ID = getArguments().getInt("SelectedEventID");
            // Copies the selection into the static MainActivity._selected_event_id, as
            // GetEventDetails and ShowAssignedEventDetails also do whenever the selection changes.
            MainActivity._selected_event_id= _EVENT_ID;
            _Possition = getArguments().getInt("Possition");
            _CHECKED_IN_EVENT_ID = getArguments().getInt("_CHECKED_IN_EVENT_ID");
            _CheckedInEventPosition = getArguments().getInt("_CheckedInEventPosition");
            _in_out_id = getArguments().getInt("_in_out_id");
        }
        // Requires the fragment to be attached, because getActivity() returns null otherwise.
        context = getActivity().getApplicationContext();
        // Created once per view with the activity as owner. The setCancelable(false) call below
        // stops the back key from closing it while a request is running.
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);

        // Set Cancelable as False
        prgDialog.setCancelable(false);
        lstEvents = (RecyclerView) rootView.findViewById(R.id.list_events);
        //initializing layout for the custom toast message
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        // Text view of the shared toast: error handlers set its text and then show layout in a new
        // Toast.
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        txtEventsUpcoming = (TextView) rootView.findViewById(R.id.txtEventsUpcoming);
        txtEventsUpcoming.setText("0");
        btn_fromdate= (ImageView) rootView.findViewById(R.id.btn_fromdate);
        btn_todate= (ImageView) rootView.findViewById(R.id.btn_todate);

        from_date = (EditText) rootView.findViewById(R.id.from_date);

        To_date = (EditText) rootView.findViewById(R.id.To_date);
        btn_Search= (ImageView) rootView.findViewById(R.id.btn_Search);
        // All three buttons share one listener; DoClick tells them apart by comparing the clicked
        // view with these fields.
        btn_fromdate.setOnClickListener(buttonClickListener);
        btn_todate.setOnClickListener(buttonClickListener);
        btn_Search.setOnClickListener(buttonClickListener);

        // default event status
        Event_Status_ID = 1;
        // Restores the last search. DoClick writes EVENT_STATUS_ID, from_date and To_date (capital
        // T) before it validates, so even a search that failed validation is shown again here. The
        // detail bundles use the lowercase key to_date, which this block does not read.
        if (arguments != null) {
            if(arguments.containsKey("EVENT_STATUS_ID")) {
                Event_Status_ID= arguments.getInt("EVENT_STATUS_ID");
            }
            if(arguments.containsKey("from_date")) {
                from_date.setText( arguments.getString("from_date"));
            }
            if(arguments.containsKey("To_date")) {
                To_date.setText( arguments.getString("To_date"));
            }


        }

        txtEventsUpcoming.setVisibility(View.GONE);
        // Fetches at once with the restored filter. With empty date fields, the server receives
        // empty FromDate and ToDate strings.
        GetEventsData();
        return rootView;
    }

    /**
     * Requires that loadData has run and that Possition is a valid index into _lstEventsData.
     * Clears IS_SELECTED on every row and sets it on one, so exactly one row is highlighted after
     * notifyDataSetChanged. For example, five rows with Possition 2 end as 0,0,1,0,0.
     */
    public void GetEventDetails(int Possition){
        for (int i = 0; i < _lstEventsData.size(); i++) {
            _lstEventsData.get(i).IS_SELECTED = 0;
        }
        _lstEventsData.get(Possition).IS_SELECTED = 1;
        // The event id and the row are updated together. DisplayEventDetails and the check-in
        // screens read _Eventsdata[_Possition], while the save requests send _EVENT_ID.
        _EVENT_ID = _lstEventsData.get(Possition).EVENT_ID;
        MainActivity._selected_event_id =_EVENT_ID;
        _Possition = Possition;
        // getArguments() must not be null here. The same bundle object is changed in place, so
        // onCreateView restores this selection when the view is rebuilt.
        Bundle arguments = getArguments();
        arguments.putInt("SelectedEventID", _EVENT_ID);
        arguments.putInt("Possition", _Possition);
        adapter.notifyDataSetChanged();
        // Opens the detail screen for the row just chosen.
        DisplayEventDetails();

    }

    /**
     * Marks the row as selected in the same way as GetEventDetails, then acts on the id of the
     * tapped button: reconfirm, detail screen, tasting notes screen or special instructions
     * dialog. Any other button id only changes the selection.
     */
    public void ShowAssignedEventDetails(int Possition, Button btnSelectedButton) {
        for (int i = 0; i < _lstEventsData.size(); i++) {
            _lstEventsData.get(i).IS_SELECTED = 0;
        }
        _lstEventsData.get(Possition).IS_SELECTED = 1;
        _EVENT_ID = _lstEventsData.get(Possition).EVENT_ID;
        MainActivity._selected_event_id =_EVENT_ID;
        _Possition = Possition;
        Bundle arguments = getArguments();
        arguments.putInt("SelectedEventID", _EVENT_ID);
        arguments.putInt("Possition", _Possition);
        adapter.notifyDataSetChanged();
        // Reconfirm posts for _EVENT_ID, which was just set from this row.
        if (btnSelectedButton.getId() == R.id.btnConfirm) {
            SaveEventReconfirmedData();
            } else if (btnSelectedButton.getId() == R.id.btnEventDetails) {
            // Builds the same bundle as DisplayEventDetails but reads the row from _lstEventsData;
            // for a given position both refer to the same EventsData object.
            EventsData eventsData = _lstEventsData.get(Possition);

            EventFragmentDetail nextFrag = new EventFragmentDetail();

            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
            // CONTRACTOR_ID and user_id both carry the row's EVENT_USER_Id, which comes from
            // EVENT_CONTRACTOR_ID in the list reply.
            bundle.putInt("CONTRACTOR_ID", eventsData.EVENT_USER_Id);
            bundle.putInt("user_id", eventsData.EVENT_USER_Id);
            bundle.putString("_Authorization", _Authorization);
            bundle.putDouble("lat1", _Latitude);
            bundle.putDouble("long1", _Longitude);
            bundle.putInt("SelectedEventID", eventsData.EVENT_ID);
            bundle.putInt("Possition", _Possition);
            bundle.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
            bundle.putInt("_CheckedInEventPosition", _CheckedInEventPosition);
            bundle.putInt("_in_out_id", _in_out_id);
            // matches("") is true only for an empty field. Either way, the text of the field is
            // what gets passed.
            if (from_date.getText().toString().matches("")) {
                bundle.putString("from_date", "");
            } else {
                bundle.putString("from_date", from_date.getText().toString());
            }
            if (To_date.getText().toString().matches("")) {
                bundle.putString("to_date", "");
            } else {
                bundle.putString("to_date", To_date.getText().toString());
            }

            // The key Event_Status_ID differs in case from EVENT_STATUS_ID, which is the key
            // onCreateView reads.
            bundle.putInt("Event_Status_ID", Event_Status_ID);

            nextFrag.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            // Hide and replace are in one transaction on the back stack, so back reverses both and
            // brings this list back.
            fragmentTransaction.hide(this);
            fragmentTransaction.replace(R.id.content_frame, nextFrag, "EventFragmentDetail");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();


        } else if (btnSelectedButton.getId() == R.id.btnTastingNotes) {
            // The tasting notes screen receives only event, contractor and token, and this
            // fragment is replaced without being hidden first.
            EventsData eventsData = _lstEventsData.get(Possition);

            ProductEventFragment nextFrag = new ProductEventFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
            bundle.putInt("CONTRACTOR_ID", eventsData.EVENT_USER_Id);
            bundle.putString("_Authorization", _Authorization);
            nextFrag.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, nextFrag, "ProductEventFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (btnSelectedButton.getId() == R.id.btnSpecialInst) {
            // A plain dialog showing the row's special instructions, with a CLOSE button that only
            // dismisses it.
            final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
            alert.setTitle("Special Instructions");
            alert.setMessage(_lstEventsData.get(Possition).EVENT_SPECIAL_INSTRUCTIONS);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Opens EventFragmentDetail for _Eventsdata[_Possition], passing the token, stored position,
     * selection, check-in ids, date filter and status.
     */
    private void DisplayEventDetails() {
        // _Possition must index the last loaded _Eventsdata; an old position from a longer earlier
        // list would be out of range.
        EventsData eventsData = _Eventsdata[_Possition];

        EventFragmentDetail nextFrag = new EventFragmentDetail();
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID", eventsData.EVENT_USER_Id);
        bundle.putInt("user_id", eventsData.EVENT_USER_Id);
        bundle.putString("_Authorization", _Authorization);
        bundle.putDouble("lat1", _Latitude);
        bundle.putDouble("long1", _Longitude);
        bundle.putInt("SelectedEventID", eventsData.EVENT_ID);
        bundle.putInt("Possition", _Possition);
        bundle.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
        bundle.putInt("_CheckedInEventPosition", _CheckedInEventPosition);
        bundle.putInt("_in_out_id", _in_out_id);
        if (from_date.getText().toString().matches("")) {
            bundle.putString("from_date", "");
        } else {
            bundle.putString("from_date", from_date.getText().toString());
        }
        if (To_date.getText().toString().matches("")) {
            bundle.putString("to_date", "");
        } else {
            bundle.putString("to_date", To_date.getText().toString());
        }

        bundle.putInt("Event_Status_ID", Event_Status_ID);

        nextFrag.setArguments(bundle);
        // getActivity() supplies the fragment manager, so the fragment must still be attached at
        // this point.
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.replace(R.id.content_frame, nextFrag, "EventFragmentDetail");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Handles the three buttons wired in onCreateView. Views are compared by identity with the
     * stored fields, so any other view is ignored.
     */
    public void DoClick(View btn)
    {
        if (btn == btn_fromdate) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            // The From picker opens on day 1 of the current month, while the To picker below opens
            // on today, so the default range is the month so far.
            mDay=1;

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.MyDatePickerStyle,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // DatePicker months start at 0, hence the + 1: month 2, day 5 is
                            // written as 3/5/ followed by the year, with no zero padding.
                            // GetEventsData sends this text unchanged.
                            from_date.setText((monthOfYear + 1) + "/"
                                    + dayOfMonth + "/" + year);


                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        else if (btn == btn_todate) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            // Opens on today's date.
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.MyDatePickerStyle,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            To_date.setText((monthOfYear + 1) + "/"
                                    + dayOfMonth + "/" + year);


                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        else if (btn==btn_Search)
        {
            // The search settings are saved into the arguments before validation, so they survive
            // a rebuilt view even when a date is missing.
            Bundle arguments = getArguments();
            arguments.putInt("EVENT_STATUS_ID", Event_Status_ID);
            arguments.putString("from_date", from_date.getText().toString());
            arguments.putString("To_date", To_date.getText().toString());

        // Statuses 2, 6 and 9 need both dates before fetching. The From field is checked first, so
        // when both are empty only the From message appears.
        if (Event_Status_ID==2||Event_Status_ID==6||Event_Status_ID==9)
           {

               if (from_date.getText().toString().matches("")) {

                   final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                   alert.setTitle("Validation");
                   alert.setMessage("Please Enter From Date");
                   alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dlg, int which) {
                           dlg.dismiss();
                       }
                   });
                   alert.show();

               }

              else if (To_date.getText().toString().matches("")) {
                   final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                   alert.setTitle("Validation");
                   alert.setMessage("Please Enter To Date");
                   alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dlg, int which) {
                           dlg.dismiss();
                       }
                   });
                   alert.show();

               } else {

                   GetEventsData();

               }
                }

           else
           {
               // Status 1 follows the same rule. Any other status value saves the settings above
               // but does not fetch.
               if (Event_Status_ID == 1) {

                   if (from_date.getText().toString().matches("")) {

                       final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                       alert.setTitle("Validation");
                       alert.setMessage("Please Enter From Date");
                       alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dlg, int which) {
                               dlg.dismiss();
                           }
                       });
                       alert.show();

                   } else if (To_date.getText().toString().matches("")) {
                       final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                       alert.setTitle("Validation");
                       alert.setMessage("Please Enter To Date");
                       alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dlg, int which) {
                               dlg.dismiss();
                           }
                       });
                       alert.show();

                   } else {

                       // Reached only when both date fields contain text.
                       GetEventsData();
                   }
               }
           }
        }

    }
/**
 * Created along with the fragment and shared by the date and search buttons; it forwards every
 * click to DoClick.
 */
private View.OnClickListener  buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        DoClick(view);
    }
};

    /**
     * Asks the server which stores are near the last known position and which events and check-ins
     * exist for the contractor. It then hands over to loadStoreData after a 2 s delay. Mode is
     * sent exactly as given; "IN" makes loadStoreData check in, any other Mode check out.
     */
    public void ValidateStoreCheckedInData(String Mode) {
        // Any Mode other than exactly IN, including the same word in another case, selects
        // check-out mode 2. A null Mode throws here, before the try block.
        CHECKED_IN_OUT_MODE = Mode.equals("IN") ? 1 : 2;
        try {
            // Builds the POST body from the contractor, the current time, the stored position, the
            // selected event and Mode.
            JSONObject jsonParams = new JSONObject();
            double Longitude = _Longitude;
            double Latitude = _Latitude;
            Calendar calendar = Calendar.getInstance();
            java.util.Date currentTime = calendar.getTime();
            // HH is the 24-hour clock, so half past two in the afternoon is sent as 14:30.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String CheckInTime = sdf.format(currentTime);
            jsonParams.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            jsonParams.put("CHECK_IN_TIME", CheckInTime);
            jsonParams.put("LOCATION_LATITUDE", Latitude);
            jsonParams.put("LOCATION_LONGITUDE", Longitude);
            jsonParams.put("EVENT_ID", _EVENT_ID);
            jsonParams.put("Mode", Mode);
            JSONObject finalResult = new JSONObject();
            finalResult.put("clsLocationDetails", jsonParams);
            // StringEntity carries the JSON text; the content type is set on the entity and also
            // passed again to post.
            StringEntity entity = new StringEntity(jsonParams.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // A new client is made for each request, and the Authorization header is added only to
            // this client.
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            // post returns at once; onSuccess or onFailure runs later, when the reply arrives.
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/StoreDistanceData",
                    null, entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            // Only status 200 is handled. Any other success status leaves all four
                            // arrays as they were, and nothing follows.
                            if (statusCode == 200) // Store Checked IN/Out
                            {
                                try {
                                    // All four arrays are required: getJSONArray throws for a
                                    // missing key, which lands in the catch below and skips
                                    // startLoadStoresData.
                                    JSONObject obj = new JSONObject(new String(response));
                                    JSONArray dataArray = obj.getJSONArray("StoresData");
                                    if (dataArray != null) {
                                        // Each array is replaced whole and sized to the reply, so
                                        // an empty JSON array gives a zero-length array, which
                                        // loadStoreData tests through length.
                                        _StoresData = new StoreDistanceDetailsInfo[dataArray.length()];
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject jsonStoreObject = dataArray.getJSONObject(i);
                                            StoreDistanceDetailsInfo mStoreDistanceDetailsInfo = new StoreDistanceDetailsInfo();
                                            mStoreDistanceDetailsInfo.STORE_ID = jsonStoreObject.getInt("STORE_ID");
                                            mStoreDistanceDetailsInfo.STORE_NAME = jsonStoreObject.getString("STORE_NAME");
                                            if (jsonStoreObject.getString("USERDIST_VALUE") != "null")
                                                mStoreDistanceDetailsInfo.USERDIST_VALUE = jsonStoreObject.getDouble("USERDIST_VALUE");
                                            else  mStoreDistanceDetailsInfo.USERDIST_VALUE = 0.0;
                                            if (jsonStoreObject.getString("STORE_LATITUDE") != "null")
                                                mStoreDistanceDetailsInfo.STORE_LATITUDE = jsonStoreObject.getDouble("STORE_LATITUDE");
                                            else mStoreDistanceDetailsInfo.STORE_LATITUDE = 0.0;
                                            if (jsonStoreObject.getString("STORE_LONGITUDE") != "null")
                                                mStoreDistanceDetailsInfo.STORE_LONGITUDE = jsonStoreObject.getDouble("STORE_LONGITUDE");
                                            else mStoreDistanceDetailsInfo.STORE_LONGITUDE = 0.0;
                                            if (jsonStoreObject.getString("LOCATION_LATITUDE") != "null")
                                                mStoreDistanceDetailsInfo.LOCATION_LATITUDE = jsonStoreObject.getDouble("LOCATION_LATITUDE");
                                            else mStoreDistanceDetailsInfo.LOCATION_LATITUDE = 0.0;
                                            if (jsonStoreObject.getString("LOCATION_LONGITUDE") != "null")
                                                mStoreDistanceDetailsInfo.LOCATION_LONGITUDE = jsonStoreObject.getDouble("LOCATION_LONGITUDE");
                                            else mStoreDistanceDetailsInfo.LOCATION_LONGITUDE = 0.0;
                                            _StoresData[i] = mStoreDistanceDetailsInfo;
                                        }
                                    }
                                    JSONArray dataEventsDataArray = obj.getJSONArray("EventsData");
                                    if (dataEventsDataArray != null) {
                                        // Only fields that loadStoreData uses for matching and
                                        // messages, plus a few descriptive ones, are copied: id,
                                        // name, date, times, location name and address, and the
                                        // checked-in flag.
                                        _EventCheckedInData = new EventsData[dataEventsDataArray .length()];
                                        for (int i = 0; i < dataEventsDataArray.length(); i++) {
                                            JSONObject json_obj = dataEventsDataArray.getJSONObject(i);
                                            EventsData eventsdata = new EventsData();
                                            eventsdata.EVENT_ID = json_obj.getInt("EVENT_ID");
                                            eventsdata.EVENT_NAME = json_obj.getString("EVENT_NAME");
                                            eventsdata.EVENT_LOCATION_TYPE = json_obj.getString("EVENT_ID");

                                            String dt = json_obj.getString("EVENT_DATE");
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                                            // On a parse failure EVENT_DATE is left unassigned and
                                            // the row is still stored. The pattern has no zone, so
                                            // the text is read in the device's default zone.
                                            try {
                                                eventsdata.EVENT_DATE = format.parse(dt);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            eventsdata.EVENT_START_TIME = json_obj.getString("EVENT_START_TIME");
                                            eventsdata.EVENT_END_TIME = json_obj.getString("EVENT_END_TIME");
                                            eventsdata.EVENT_LOCATION_NAME = json_obj.getString("EVENT_LOCATION_NAME");
                                            eventsdata.EVENT_RETAILER = json_obj.getString("EVENT_RETAILER");
                                            eventsdata.EVENT_PRODUCT = json_obj.getString("EVENT_PRODUCT");
                                            eventsdata.EVENT_CUSTOMER = json_obj.getString("EVENT_CUSTOMER");
                                            eventsdata.EVENT_IS_ACTIVE = json_obj.getBoolean("EVENT_IS_ACTIVE");
                                            eventsdata.EVENT_TYPE_NAME = json_obj.getString("EVENT_TYPE_NAME");
                                            eventsdata.EVENT_STATUS_NAME = json_obj.getString("EVENT_STATUS_NAME");
                                            eventsdata.EVENT_PRODUCT_NEW = json_obj.getString("EVENT_PRODUCT_NEW");
                                            eventsdata.EVENT_IS_CHECKED_IN = json_obj.getBoolean("EVENT_IS_CHECKED_IN");
                                            eventsdata.EVENT_LOCATION_ADDRESS = json_obj.getString("LOCATION_ADDRESS");
                                            _EventCheckedInData[i] = eventsdata;
                                        }
                                    }
                                    JSONArray dataStoreCheckedInDataArray = obj.getJSONArray("StoreCheckedInData");
                                    if (dataStoreCheckedInDataArray != null) {
                                        // In/out records: check-out later looks for the record
                                        // whose USERINOUT_EVENT_ID equals the event being checked
                                        // out.
                                        _StoreCheckedInData = new UserStoreInOutDetailsInfo[dataStoreCheckedInDataArray.length()];
                                        for (int i = 0; i < dataStoreCheckedInDataArray.length(); i++) {
                                            JSONObject jsonStoreObject = dataStoreCheckedInDataArray.getJSONObject(i);
                                            UserStoreInOutDetailsInfo userInoutDetail = new UserStoreInOutDetailsInfo () ;
                                            userInoutDetail.USERSINOUT_ID = jsonStoreObject.getInt("USERSINOUT_ID");
                                            if (jsonStoreObject.getString("USERINOUT_EVENT_ID") != "null")
                                                userInoutDetail.USERINOUT_EVENT_ID = jsonStoreObject.getInt("USERINOUT_EVENT_ID");
                                            else userInoutDetail.USERINOUT_EVENT_ID = 0;
                                            userInoutDetail.USERSINOUT_USER_ID = jsonStoreObject.getInt("USERSINOUT_USER_ID");
                                            userInoutDetail.USERSINOUT_STORE_ID = jsonStoreObject.getInt("USERSINOUT_STORE_ID");
                                            if (jsonStoreObject.getString("USERINOUT_IS_SAMPLES") != "null")
                                                userInoutDetail.USERINOUT_IS_SAMPLES = jsonStoreObject.getBoolean("USERINOUT_IS_SAMPLES");
                                            else userInoutDetail.USERINOUT_IS_SAMPLES = false;
                                            if (jsonStoreObject.getString("USERINOUT_IS_ICE_MIXERS") != "null")
                                                userInoutDetail.USERINOUT_IS_ICE_MIXERS = jsonStoreObject.getBoolean("USERINOUT_IS_ICE_MIXERS");
                                            else userInoutDetail.USERINOUT_IS_ICE_MIXERS = false;
                                            if (jsonStoreObject.getString("USERINOUT_IS_PARKING") != "null")
                                                userInoutDetail.USERINOUT_IS_PARKING = jsonStoreObject.getBoolean("USERINOUT_IS_PARKING");
                                            else userInoutDetail.USERINOUT_IS_PARKING = false;
                                            if (jsonStoreObject.getString("USERSINOUT_IN_TIME") != "null")
                                                userInoutDetail.USERSINOUT_IN_TIME = jsonStoreObject.getString("USERSINOUT_IN_TIME");
                                            else userInoutDetail.USERSINOUT_IN_TIME = "" ;
                                            if (jsonStoreObject.getString("USERSINOUT_OUT_TIME") != "null")
                                                userInoutDetail.USERSINOUT_OUT_TIME = jsonStoreObject.getString("USERSINOUT_OUT_TIME");
                                            else userInoutDetail.USERSINOUT_OUT_TIME = "" ;
                                            // Same pattern as the event dates, parsed in the
                                            // default zone; a failure leaves USERSINOUT_DATE
                                            // unassigned.
                                            String dt = jsonStoreObject.getString("USERSINOUT_DATE");
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                                            try {
                                                userInoutDetail.USERSINOUT_DATE = format.parse(dt);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            _StoreCheckedInData[i] = userInoutDetail;
                                        }
                                    }

                                    // Only the first row of this array is ever read, in the
                                    // no-match dialog.
                                    JSONArray dataStoresDataAllArray = obj.getJSONArray("StoresDataAll");
                                    if (dataStoresDataAllArray != null) {
                                        _StoresDataALL = new StoreDistanceDetailsInfo[dataStoresDataAllArray.length()];
                                        for (int i = 0; i < dataStoresDataAllArray.length(); i++) {
                                            JSONObject json_obj = dataStoresDataAllArray.getJSONObject(i);
                                            StoreDistanceDetailsInfo mStoreDistanceDetailsInfo = new StoreDistanceDetailsInfo();
                                            mStoreDistanceDetailsInfo.STORE_ID = json_obj.getInt("STORE_ID");
                                            mStoreDistanceDetailsInfo.STORE_NAME = json_obj.getString("STORE_NAME");
                                            if (json_obj.getString("USERDIST_VALUE") != "null")
                                                mStoreDistanceDetailsInfo.USERDIST_VALUE = json_obj.getDouble("USERDIST_VALUE");
                                            else  mStoreDistanceDetailsInfo.USERDIST_VALUE = 0.0;
                                            if (json_obj.getString("STORE_LATITUDE") != "null")
                                                mStoreDistanceDetailsInfo.STORE_LATITUDE = json_obj.getDouble("STORE_LATITUDE");
                                            else mStoreDistanceDetailsInfo.STORE_LATITUDE = 0.0;
                                            if (json_obj.getString("STORE_LONGITUDE") != "null")
                                                mStoreDistanceDetailsInfo.STORE_LONGITUDE = json_obj.getDouble("STORE_LONGITUDE");
                                            else mStoreDistanceDetailsInfo.STORE_LONGITUDE = 0.0;
                                            if (json_obj.getString("LOCATION_LATITUDE") != "null")
                                                mStoreDistanceDetailsInfo.LOCATION_LATITUDE = json_obj.getDouble("LOCATION_LATITUDE");
                                            else mStoreDistanceDetailsInfo.LOCATION_LATITUDE = 0.0;
                                            if (json_obj.getString("LOCATION_LONGITUDE") != "null")
                                                mStoreDistanceDetailsInfo.LOCATION_LONGITUDE = json_obj.getDouble("LOCATION_LONGITUDE");
                                            else mStoreDistanceDetailsInfo.LOCATION_LONGITUDE = 0.0;
                                            _StoresDataALL[i] = mStoreDistanceDetailsInfo;
                                        }
                                    }

                                    // call to method to update the List data.
                                    startLoadStoresData();

                                } catch (Exception ex) {
                                    // Turns the shared toast text red on white. The other methods
                                    // set only the text, so their toasts keep these colours once
                                    // this has run.
                                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                    textCustomToast.setTextColor(Color.RED);
                                    textCustomToast.setBackgroundColor(Color.WHITE);
                                    // The Toast is built from the application context and shows
                                    // the shared custom view, centred vertically.
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] errorResponse, Throwable e) {
                            // A 404 gets a fixed message. Otherwise only a JSON body with a
                            // Message key is shown, so a failure with no body shows nothing.
                            try {
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Stores Data  : The resource cannot be found");
                                    textCustomToast.setTextColor(Color.RED);
                                    textCustomToast.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                }
                                // else, when any erroneous response is received from the server.
                                else if (errorResponse != null) {
                                    JSONObject obj = new JSONObject(new String(errorResponse));
                                    if (obj.has("Message")) {
                                        textCustomToast.setText("Get Stores Data Error :" + obj.getString("Message"));
                                        textCustomToast.setTextColor(Color.RED);
                                        textCustomToast.setBackgroundColor(Color.WHITE);
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            } catch (JSONException exJson) {
                                // Reached when the error body is not valid JSON.
                                textCustomToast.setText("Exception :" + exJson.getMessage().toString());
                                textCustomToast.setTextColor(Color.RED);
                                textCustomToast.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                exJson.printStackTrace();
                            }
                        }

                    });
        } // try over
        catch (Exception exc) {
            // Reached when building the request body fails, before any request is sent.
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            textCustomToast.setTextColor(Color.RED);
            textCustomToast.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    }

    /**
     * Passes index 0, which the task ignores. The task only waits 2 s off the UI thread and then
     * runs loadStoreData on it.
     */
    public void startLoadStoresData(){
        //to execute LoadStoreDataTask Async Task
        int index = 0;
        // A new task object for every call, since an AsyncTask instance can be executed only once.
        LoadStoreDataTask loadStoredataTask = new LoadStoreDataTask();
        loadStoredataTask.execute(index);
    }

    /**
     * Works on the arrays filled by ValidateStoreCheckedInData, so it must run after that reply
     * has been parsed. CHECKED_IN_OUT_MODE chooses the check-in or check-out branch; any other
     * value does nothing.
     */
    public void loadStoreData(){
        //save checked in data
        if (CHECKED_IN_OUT_MODE == 1) { //Check IN
            // IsCheckedIn ends true in two cases: another event is already checked in, or the
            // selected event has a row at all, whatever its flag. iCheckedInEventID tells the two
            // cases apart.
            Boolean IsCheckedIn = false;
            int iCheckedInEventID = 0;
                if (_EventCheckedInData.length > 0) {
                    // The first pass looks for a different event that is checked in; such an event
                    // wins over the selected event's own row.
                    for (int i = 0; i < _EventCheckedInData.length; i++) {
                        if (_EventCheckedInData[i].EVENT_ID != _EVENT_ID)
                        {
                            if (_EventCheckedInData[i].EVENT_IS_CHECKED_IN == true)
                            {
                                IsCheckedIn = true;
                                iCheckedInEventID = _EventCheckedInData[i].EVENT_ID;
                                _CheckedInEventPosition = i;
                                break;
                            }
                        }
                    }

               // The second pass finds the selected event's row, so that _CheckedInEventPosition
               // points at it for the store-name test below.
               if (IsCheckedIn == false) {
                        for (int i = 0; i < _EventCheckedInData.length; i++) {
                            if (_EventCheckedInData[i].EVENT_ID == _EVENT_ID) {
                                IsCheckedIn = true;
                                iCheckedInEventID = _EventCheckedInData[i].EVENT_ID;
                                _CheckedInEventPosition = i;
                                break;
                            }
                        }
                    }
                }
                // Trace: selected event 42, rows {17 checked in, 42 not}. The first pass stops at
                // 17, so this block lists event 17 and returns without saving. With rows {17 not,
                // 42 not}, the second pass picks 42 and the flow goes on to the store check.
                if (IsCheckedIn && iCheckedInEventID != _EVENT_ID)
                {
                    StringBuilder alertDisplayMessage = new StringBuilder();
                    alertDisplayMessage.append("Already checked in to different store.\n");
                    for (int j = 0; j < _EventCheckedInData.length; j++) {
                        if (_EventCheckedInData[j].EVENT_ID == iCheckedInEventID) {
                            IsCheckedIn= true;
                            alertDisplayMessage.append("Checked In To Details :\n");
                            alertDisplayMessage.append("Event Name :" + _EventCheckedInData[j].EVENT_NAME + "\n");
                            alertDisplayMessage.append("Event Date :" + _EventCheckedInData[j].EVENT_DATE.toString() + "\n");
                            // Times are cut to their first five characters, so 09:30:00 shows as
                            // 09:30; a time shorter than five characters would throw here.
                            alertDisplayMessage.append("Time :" + _EventCheckedInData[j].EVENT_START_TIME.toString().substring(0,5) + "-" + _EventCheckedInData[j].EVENT_END_TIME.toString().substring(0,5) + "\n");
                            alertDisplayMessage.append("Store Name :" + _EventCheckedInData[j].EVENT_LOCATION_NAME+ "\n");
                            alertDisplayMessage.append("Store Address :" + _EventCheckedInData[j].EVENT_LOCATION_ADDRESS+ "\n");
                            break;
                        }
                    }
                    final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                    alert.setTitle("Store Checked In  Validation");
                    alert.setMessage(alertDisplayMessage.toString());
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });
                    alert.show();
                    // Stops here, so nothing is saved while another event is checked in.
                    return;
                }
                // A non-empty StoresData counts as the user standing at a known store; an empty
                // one leads to the no-match dialog.
                if (_StoresData.length > 0)
                {
                    // With a matched store but no event row for the selected event there is
                    // nothing to check in to, so the user is told and the save is skipped.
                    if (_EventCheckedInData.length ==0 || !IsCheckedIn)
                    { StringBuilder alertDisplayMessage = new StringBuilder();
                        alertDisplayMessage.append("No Event is scheduled for current time.\n");
                        final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                        alert.setTitle("Store Checked In  Validation");
                        alert.setMessage(alertDisplayMessage.toString());
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                        alert.show();
                        return;
                    }

                    // The wanted case leaves this branch empty and falls through; every other case
                    // shows the wrong-store dialog and returns. The comparison is an exact,
                    // case-sensitive match between the event's location name and the first matched
                    // store's name.
                    if (_EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME)
                             && _EventCheckedInData[_CheckedInEventPosition].EVENT_ID == _EVENT_ID) {
                    }
                    else
                    {
                        String CurrentLocationPosition = "";
                        String EventStorePosition = "";
                        // The message puts the first matched store's name next to the event's
                        // location name.
                        CurrentLocationPosition = "Your current location." + _StoresData[0].STORE_NAME + "\n";
                        EventStorePosition = "Your Event location." + _EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME + "\n";
                        final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                        alert.setTitle("Store Checked In  Validation");
                        alert.setMessage("You Checked In to Wrong Store.\n" + CurrentLocationPosition + EventStorePosition);
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                        alert.show();
                        return;
                    }

                    // Always true when reached, because the opposite case returned above. The
                    // checked-in event and its position are saved into the arguments before the
                    // request.
                    if (_EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME)
                            && _EventCheckedInData[_CheckedInEventPosition].EVENT_ID == _EVENT_ID) {
                       _CHECKED_IN_EVENT_ID =_EventCheckedInData[_CheckedInEventPosition].EVENT_ID;
                        Bundle arguments = getArguments();
                        arguments.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
                        arguments.putInt("_CheckedInEventPosition", _CheckedInEventPosition);
                        arguments.putInt("_in_out_id", _in_out_id);
                        // Asynchronous: it returns before the server replies, so the _in_out_id
                        // written on the next line still holds the earlier value. onSuccess writes
                        // the new id into the arguments itself.
                        SaveStoreCheckInData();
                        arguments.putInt("_in_out_id", _in_out_id);
                      }
                }
                else //Current location is not matched with any store.
                {
                    // No store matched: shows the device position next to the first entry of
                    // StoresDataAll and its distance value. This needs StoresDataAll to have at
                    // least one row, otherwise indexing element 0 throws.
                    String CurrentLocationPosition = "";
                    String StoreLocationPosition = "";
                    String StoreUserDistance = "";
                    // Current Location
                    CurrentLocationPosition = "Your current location, " + "Longitude :" + _Longitude + ", " + "Latitude :" + _Latitude + "\n";
                    //Store Location
                    StoreLocationPosition = "Store location, " + "Longitude :" + _StoresDataALL[0].STORE_LONGITUDE + ", " + "Latitude :" + _StoresDataALL[0].STORE_LATITUDE + "\n";
                    StoreUserDistance = "Store User Distance :" + _StoresDataALL[0].USERDIST_VALUE;
                    final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                    alert.setTitle("Store Checked In  Validation");
                    alert.setMessage("No Store Matched With Current Location.\n" + CurrentLocationPosition + StoreLocationPosition + StoreUserDistance);
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });
                    alert.show();
                }
        }   //Check In
                        else if (CHECKED_IN_OUT_MODE == 2)  //Check Out
            {
                // Check-out searches in the other order: first the selected event's own checked-in
                // row, then any other checked-in event.
                Boolean IsCheckedIn=false;
                int iCheckedInEventID=0;
                if (_EventCheckedInData.length>0) {
                    for (int i = 0; i < _EventCheckedInData.length; i++) {
                        if (_EventCheckedInData[i].EVENT_ID ==_EVENT_ID) {
                            if (_EventCheckedInData[i].EVENT_IS_CHECKED_IN ==true) {
                                IsCheckedIn=true;
                                iCheckedInEventID=_EventCheckedInData[i].EVENT_ID;
                                _CheckedInEventPosition=i;
                                break;
                            }
                        }
                    }
                    // Unlike check-in, both passes here require the checked-in flag, so
                    // IsCheckedIn true means some event really is checked in.
                    if (IsCheckedIn ==false) {
                        for (int i = 0; i < _EventCheckedInData.length; i++) {
                            if (_EventCheckedInData[i].EVENT_ID != _EVENT_ID) {
                                if (_EventCheckedInData[i].EVENT_IS_CHECKED_IN ==true) {
                                    IsCheckedIn=true;
                                    iCheckedInEventID=_EventCheckedInData[i].EVENT_ID;
                                    _CheckedInEventPosition=i;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Another event is checked in: the user is shown that event and nothing is saved.
                if (IsCheckedIn && iCheckedInEventID != _EVENT_ID)  {
                    StringBuilder alertDisplayMessage = new StringBuilder ();
                    alertDisplayMessage.append("Already checked in to different store.\n");
                    for (int j = 0; j < _EventCheckedInData.length; j++) {
                        if (_EventCheckedInData[j].EVENT_ID == iCheckedInEventID) {
                            IsCheckedIn=true;
                            alertDisplayMessage.append("Checked In Details : \n");
                            alertDisplayMessage.append("Event Name : " + _EventCheckedInData[j].EVENT_NAME + "\n");
                            alertDisplayMessage.append("Event Date :" + _EventCheckedInData[j].EVENT_DATE.toString() + "\n");
                            alertDisplayMessage.append("Time :" + _EventCheckedInData[j].EVENT_START_TIME.toString().substring(0,5) + "-" + _EventCheckedInData[j].EVENT_END_TIME.toString().substring(0,5) + "\n");
                            alertDisplayMessage.append("Store Name : " + _EventCheckedInData[j].EVENT_LOCATION_NAME+ "\n");
                            alertDisplayMessage.append("Store Address : " + _EventCheckedInData[j].EVENT_LOCATION_ADDRESS+ "\n");
                            break;
                        }
                    }
                        final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                        alert.setTitle("Store Checked Out Validation");
                        alert.setMessage(alertDisplayMessage.toString());
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();

                            }
                        });
                        alert.show();
                      return;
                }
                // When in/out records exist, check-out needs the selected event to be the
                // checked-in one; otherwise this branch ends with no message.
                if (_StoreCheckedInData.length > 0) {
                    if (IsCheckedIn && iCheckedInEventID == _EVENT_ID && iCheckedInEventID != 0) {
                        int iStoreId = 0;
                        // Reset first so that, when no record carries this event id, the request
                        // is sent with in/out id 0 and store 0.
                        _in_out_id=0;
                        for (int i = 0; i < _StoreCheckedInData.length; i++) {
                            if (_StoreCheckedInData[i].USERINOUT_EVENT_ID ==iCheckedInEventID) {
                                // Trace: selected event 42 is checked in, records {id 900, event
                                // 42, store 7}. The loop sets _in_out_id to 900 and the store to
                                // 7, then SaveStoreCheckOutData(7) is posted.
                                _in_out_id = _StoreCheckedInData[i].USERSINOUT_ID;
                                iStoreId = _StoreCheckedInData[i].USERSINOUT_STORE_ID;
                                break;
                            }
                        }
                        SaveStoreCheckOutData(iStoreId);
                        return;
                    }
                }
                else  // Store Checked Out Data is zero.
                {
                    // No records at all. With no checked-in event the user is told so. The else
                    // branch, reached when IsCheckedIn is true, saves only when the selected event
                    // is the checked-in one, and sends in/out id 0 and store 0.
                    if (IsCheckedIn == false && iCheckedInEventID == 0) {
                        StringBuilder alertDisplayMessage = new StringBuilder ();
                        alertDisplayMessage.append("Not checked into any store..\n");
                        final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
                        alert.setTitle("Store Checked Out Validation");
                        alert.setMessage(alertDisplayMessage.toString());
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                        alert.show();
                    }
                    else {
                        if (IsCheckedIn && iCheckedInEventID == _EVENT_ID && iCheckedInEventID != 0) {
                                _in_out_id=0;
                                SaveStoreCheckOutData(0);
                            }
                    }
                }
            }

    }
    /**
     * Only hides the progress dialog; hide() keeps it for reuse.
     */
    public void DisplaySelectedEventData(){
        prgDialog.hide();
    }
    /**
     * Opens the image screen in CheckedOut mode for the row at _Possition; called after a
     * successful check-out.
     */
    public void DisplayStoreCheckOutMessage(){
        EventsData eventsData = _Eventsdata[_Possition];
        EventCheckedInOutImageFragment nextFrag= new EventCheckedInOutImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID",eventsData.EVENT_USER_Id);
        // IMAGE_TYPE is the only value that differs from DisplayCheckedInDetails, which passes
        // CheckedIn.
        bundle.putString("IMAGE_TYPE", "CheckedOut");
        bundle.putString("_Authorization", _Authorization);
        nextFrag.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, nextFrag, "EventCheckedInOutImageFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * Needs a selected event. _EVENT_ID 0, the value when none was chosen or passed in, gets a
     * validation dialog instead. Otherwise the static DisplayUI is reset before the receipt screen
     * opens.
     */
    public void DisplayAttachDocuments(){
            if (_EVENT_ID ==0) {

                final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                alert.setTitle("Validation");
                alert.setMessage("Please Select Event");
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                    }
                });
                alert.show();


            } 
            else {
                //AttachDocuments
      DisplayUI="";
            // Uses the row at _Possition, which GetEventDetails and ShowAssignedEventDetails keep
            // in step with _EVENT_ID.
            EventsData eventsData = _Eventsdata[_Possition];
        EventReceiptFragment nextFrag = new EventReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID", eventsData.EVENT_USER_Id);
        bundle.putString("_Authorization", _Authorization);
                nextFrag.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, nextFrag, "EventReceiptFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    }
    /**
     * Posts a new check-in for the selected event at the first matched store. loadStoreData calls
     * it only after the store-name and event checks have passed.
     */
    public void SaveStoreCheckInData() {
        try {
            // The dialog stays up until the reply arrives; both handlers hide it.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonStoreCheckedInOutDetails = new JSONObject();
            // IN_OUT_ID 0 asks for a new record; the server's id for it comes back in the reply.
            jsonStoreCheckedInOutDetails.put("IN_OUT_ID", 0);
            jsonStoreCheckedInOutDetails.put("STORE_ID",_StoresData[0].STORE_ID);
            jsonStoreCheckedInOutDetails.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            jsonStoreCheckedInOutDetails.put("EVENT_ID", _EVENT_ID);
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH starts at 0, so sMonth+1 is the calendar month. The date is sent as
            // month/day/year without zero padding, the same text shape the date pickers write.
            int sMonth =  cal.get(Calendar.MONTH);
            int sYear = cal.get(Calendar.YEAR);
            int sDay = cal.get(Calendar.DAY_OF_MONTH);
            jsonStoreCheckedInOutDetails.put("CHECK_IN_DATE", (sMonth+1) +  "/" + (sDay) +  "/" + sYear);
            java.util.Date dCheckedInCheckedOutTime = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String CheckedInCheckedOutTime = sdf.format(dCheckedInCheckedOutTime);
            jsonStoreCheckedInOutDetails.put("CHECK_IN_OUT_TIME", CheckedInCheckedOutTime);
            // The check-out request sends Out, in a different case; each text is passed to the
            // server exactly as written.
            jsonStoreCheckedInOutDetails.put("IN_OUT_TYPE", "IN");
            StringEntity entityCheckedInCheckedOut = new StringEntity(jsonStoreCheckedInOutDetails.toString());
            entityCheckedInCheckedOut.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient clientCheckedInCheckedOut = new AsyncHttpClient();
            clientCheckedInCheckedOut.addHeader("Authorization", _Authorization);
            clientCheckedInCheckedOut.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null, entityCheckedInCheckedOut, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Only status 200 continues. If the reply lacks IN_OUT_ID the old id
                            // is kept, but the check-in screen still opens.
                            if (statusCode == 200) // Store Checked IN/Out
                            {
                                try {
                                    prgDialog.hide();
                                    JSONObject obj = new JSONObject(new String(response));
                                    if (obj.has("IN_OUT_ID")) {
                                        _in_out_id  = obj.getInt("IN_OUT_ID");
                                        // Saved into the arguments so a rebuilt view still knows
                                        // the open record, which check-out later posts as
                                        // IN_OUT_ID.
                                        getArguments().putInt("_in_out_id", _in_out_id);
                                        _CHECKED_IN_EVENT_ID =_EVENT_ID;
                                     }
                                    DisplayCheckedInDetails();
                                } catch (Exception ex) {
                                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                // Every failure hides the dialog first. A non-404 error parses the
                                // body, and anything that throws there, including a body that is
                                // not JSON, ends in the catch's toast.
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                }
                                // else, when any erroneous response is received from the server.
                                else {
                                    JSONObject obj = new JSONObject(new String(errorResponse));
                                    if (obj.has("error_description")) {
                                        textCustomToast.setText("Error :" + obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            } catch (Exception exc) {
                                textCustomToast.setText("Exception :" + exc.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                exc.printStackTrace();
                            }
                        }

                    });
        } catch (Exception exc) {
            // Reached when the body cannot be built, before any request is sent.
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    }
    /**
     * Opens the image screen in CheckedIn mode for the row at _Possition. The try also catches an
     * index out of range or a missing activity and reports either one in the toast.
     */
    public void DisplayCheckedInDetails(){
        try {
            EventsData eventsData = _Eventsdata[_Possition];
            EventCheckedInOutImageFragment nextFrag= new EventCheckedInOutImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_ID", eventsData.EVENT_ID);
            bundle.putInt("CONTRACTOR_ID",eventsData.EVENT_USER_Id);
            bundle.putString("IMAGE_TYPE", "CheckedIn");
            bundle.putString("_Authorization", _Authorization);
            nextFrag.setArguments(bundle);
            // Replaces this fragment without hiding it first; back still returns to the list.
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, nextFrag, "EventCheckedInOutImageFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception exc) {
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    }

    /**
     * Posts the check-out using the _in_out_id prepared by loadStoreData and the given store id,
     * which is 0 when no record matched.
     */
    public void SaveStoreCheckOutData(int iStoreId) {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonStoreCheckedInOutDetails = new JSONObject();
            jsonStoreCheckedInOutDetails.put("IN_OUT_ID", _in_out_id);
            jsonStoreCheckedInOutDetails.put("STORE_ID",iStoreId);
            jsonStoreCheckedInOutDetails.put("CONTRACTOR_ID", _CONTRACTOR_ID);
            jsonStoreCheckedInOutDetails.put("EVENT_ID", _EVENT_ID);
            Calendar cal = Calendar.getInstance();
            int sMonth =  cal.get(Calendar.MONTH);
            int sYear = cal.get(Calendar.YEAR);
            int sDay = cal.get(Calendar.DAY_OF_MONTH);
            // The key stays CHECK_IN_DATE even for a check-out; it carries today's date as
            // month/day/year.
            jsonStoreCheckedInOutDetails.put("CHECK_IN_DATE", (sMonth+1) +  "/" + (sDay) +  "/" + sYear);
            java.util.Date dCheckedInCheckedOutTime = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String CheckedInCheckedOutTime = sdf.format(dCheckedInCheckedOutTime);
            jsonStoreCheckedInOutDetails.put("CHECK_IN_OUT_TIME", CheckedInCheckedOutTime);
            jsonStoreCheckedInOutDetails.put("IN_OUT_TYPE", "Out");
            StringEntity entityCheckedInCheckedOut = new StringEntity(jsonStoreCheckedInOutDetails.toString());
            entityCheckedInCheckedOut.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient clientCheckedInCheckedOut = new AsyncHttpClient();
            clientCheckedInCheckedOut.addHeader("Authorization", _Authorization);
            clientCheckedInCheckedOut.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null, entityCheckedInCheckedOut, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) // Store Checked IN/Out
                            {
                                try {
                                    // On success the open check-in is cleared from both the fields
                                    // and the arguments, and the saved position becomes -1; the
                                    // field _CheckedInEventPosition itself keeps its value.
                                    _CHECKED_IN_EVENT_ID = 0;
                                    _in_out_id = 0;
                                    Bundle arguments = getArguments();
                                    arguments.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
                                    arguments.putInt("_CheckedInEventPosition", -1);
                                    arguments.putInt("_in_out_id", _in_out_id);
                                    prgDialog.hide();
                                    // Then opens the check-out image screen for the current row.
                                    DisplayStoreCheckOutMessage();
                                } catch (Exception ex) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                }
                                // else, when any erroneous response is received from the server.
                                else {
                                    JSONObject obj = new JSONObject(new String(errorResponse));
                                    if (obj.has("error_description")) {
                                        textCustomToast.setText("Error :" + obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            } catch (Exception exc) {
                                textCustomToast.setText("Exception :" + exc.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                exc.printStackTrace();
                            }
                        }

                    });
        } catch (Exception exc) {
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    }

    /**
     * Posts EVENT_ID with IS_RECONFIRMED true for the event selected in ShowAssignedEventDetails;
     * the reply body is not read.
     */
    public void SaveEventReconfirmedData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonStoreCheckedInOutDetails = new JSONObject();
            jsonStoreCheckedInOutDetails.put("EVENT_ID", _EVENT_ID);
            jsonStoreCheckedInOutDetails.put("IS_RECONFIRMED", true);
            StringEntity entityConfirmedData = new StringEntity(jsonStoreCheckedInOutDetails.toString());
            entityConfirmedData.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient clientConfirmedData = new AsyncHttpClient();
            clientConfirmedData.addHeader("Authorization", _Authorization);
            clientConfirmedData.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventReconfirmedData", null, entityConfirmedData, "application/json",
                    new AsyncHttpResponseHandler() {
                       @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Only status 200 leads to the success dialog; closing that dialog
                            // reloads the list, so the reconfirmed state is fetched again.
                            if (statusCode == 200)
                            {
                                try {
                                    prgDialog.hide();
                                    DisplayEventReconfirmedMessage();
                                 } catch (Exception ex) {
                                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                // Failures are reported in the same way as for the check-in
                                // request.
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                }
                                // else, when any erroneous response is received from the server.
                                else {
                                    JSONObject obj = new JSONObject(new String(errorResponse));
                                    if (obj.has("error_description")) {
                                        textCustomToast.setText("Error :" + obj.getString("error_description"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            } catch (Exception exc) {
                                textCustomToast.setText("Exception :" + exc.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                exc.printStackTrace();
                            }
                        }
                    });
        } catch (Exception exc) {
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    } // End of SaveEventReconfirmedData()


    /**
     * Shows the success dialog. GetEventsData runs only when the user presses CLOSE, not when the
     * dialog is shown.
     */
    public void DisplayEventReconfirmedMessage(){
        StringBuilder alertDisplayMessage = new StringBuilder ();
        alertDisplayMessage.append("Event Status Reconfirmed successfully.");
        final AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
        alert.setTitle("Event Reconfirmed.");
        alert.setMessage(alertDisplayMessage.toString());
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                // Reloads with the current status and dates.
                GetEventsData();
            }
        });
        alert.show();
    }

    /**
     * Fetches the event list for the current filter. The dialog opened here stays up through the
     * parse and the 2 s wait, and loadData hides it; a parse error or a failure hides it earlier.
     */
    public void GetEventsData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonParams = new JSONObject();
            // The body is flat: EVENT_STATUS_ID plus the raw text of both date fields, which are
            // empty strings when unset.
            jsonParams.put("EVENT_STATUS_ID", Event_Status_ID);
            jsonParams.put("FromDate", from_date.getText().toString());
            jsonParams.put("ToDate", To_date.getText().toString());
            JSONObject finalResult = new JSONObject();
            finalResult.put("FilterEventsData", jsonParams);
            StringEntity entity = new StringEntity(jsonParams.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client= new AsyncHttpClient();
            client.addHeader("Authorization",_Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventDataFiltered",null, entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            // Only status 200 is handled.
                            if (statusCode  == 200)
                            {
                                try {
                                   JSONObject obj = new JSONObject(new String(response));
                                    JSONArray dataArray = obj.getJSONArray("EventsData");
                                    if (dataArray!=null)
                                    {
                                        // The list on screen keeps showing the previous data until
                                        // loadData builds a new one from this array.
                                        _Eventsdata= new EventsData[dataArray.length()];
                                        for (int i=0;i<dataArray.length(); i++)
                                        {
                                            JSONObject json_obj = dataArray.getJSONObject(i);
                                            EventsData eventsdata=new EventsData();
                                            eventsdata.EVENT_ID = json_obj.getInt("EVENT_ID");
                                            eventsdata.EVENT_STATUS_ID = json_obj.getInt("EVENT_STATUS_ID");
                                            eventsdata.EVENT_LOCATION_ID= json_obj.getInt("EVENT_LOCATION_ID");
                                            eventsdata.EVENT_NAME = json_obj.getString("EVENT_NAME");
                                            eventsdata.EVENT_LOCATION_TYPE = json_obj.getString("EVENT_ID");
                                            // EVENT_USER_Id is read from EVENT_CONTRACTOR_ID and
                                            // later passed on as both CONTRACTOR_ID and user_id.
                                            eventsdata.EVENT_USER_Id = json_obj.getInt("EVENT_CONTRACTOR_ID");

                                            String dt=json_obj.getString("EVENT_DATE");
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                                            try {
                                                // A date that fails to parse leaves EVENT_DATE
                                                // unassigned, and the row is still kept.
                                                eventsdata.EVENT_DATE=format.parse(dt);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                              // Marks the previously selected event again so its
                                              // highlight survives a reload. If that event is not
                                              // in the new results, no row is marked, but
                                              // _EVENT_ID keeps its value.
                                              if (eventsdata.EVENT_ID == _EVENT_ID)
                                                {
                                                    eventsdata.IS_SELECTED =1;
                                                }
                                               else
                                                {
                                                    eventsdata.IS_SELECTED =0;
                                                }
                                            eventsdata.EVENT_START_TIME = json_obj.getString("EVENT_START_TIME");
                                            eventsdata.EVENT_END_TIME = json_obj.getString("EVENT_END_TIME");
                                            eventsdata.EVENT_LOCATION_NAME = json_obj.getString("EVENT_LOCATION_NAME");
                                            eventsdata.EVENT_LOCATION_ADDRESS = json_obj.getString("LOCATION_ADDRESS");
                                            eventsdata.EVENT_RETAILER = json_obj.getString("EVENT_RETAILER");
                                            eventsdata.EVENT_PRODUCT = json_obj.getString("EVENT_PRODUCT");
                                            eventsdata.EVENT_CUSTOMER = json_obj.getString("EVENT_CUSTOMER");
                                            eventsdata.EVENT_IS_ACTIVE = json_obj.getBoolean("EVENT_IS_ACTIVE");
                                            eventsdata.EVENT_TYPE_NAME = json_obj.getString("EVENT_TYPE_NAME");
                                            eventsdata.EVENT_STATUS_NAME= json_obj.getString("EVENT_STATUS_NAME");
                                            eventsdata.EVENT_PRODUCT_NEW= json_obj.getString("EVENT_PRODUCT_NEW");
                                            eventsdata.EVENT_IS_CHECKED_IN= json_obj.getBoolean("EVENT_IS_CHECKED_IN");
                                            // These fields are read only here; the rows built by
                                            // ValidateStoreCheckedInData do not set them.
                                            eventsdata.EVENT_IS_RECONFIRMED = json_obj.getBoolean("EVENT_IS_RECONFIRMED");

                                            eventsdata.LOCATION_CITY_STATE_ZIP = json_obj.getString("LOCATION_CITY_STATE_ZIP");
                                            eventsdata.EVENT_RECAP_RECEIVED = json_obj.getString("EVENT_RECAP_RECEIVED");
                                            eventsdata.EVENT_SPECIAL_INSTRUCTIONS = json_obj.getString("EVENT_SPECIAL_INSTRUCTIONS");
                                            eventsdata.EVENT_CONTRACTOR_INSTRUCTIONS = json_obj.getString("EVENT_CONTRACTOR_INSTRUCTIONS");
                                            eventsdata.EVENT_ATTENTION_COMMENTS = json_obj.getString("EVENT_ATTENTION_COMMENTS");

                                            _Eventsdata[i] = eventsdata;
                                        }
                                    }

                                    //Update StoreData
                                    JSONArray EventStoresDatadataArray = obj.getJSONArray("EventStoresData");
                                    // Also required: a reply without EventStoresData throws into
                                    // the catch below, and loadData is then not called.
                                    if (EventStoresDatadataArray!=null)
                                    {
                                        _EventStoresdata= new EventStoreListDataInfo[EventStoresDatadataArray.length()];
                                        for (int i=0;i<EventStoresDatadataArray.length(); i++)
                                        {
                                            JSONObject json_obj = EventStoresDatadataArray.getJSONObject(i);
                                            EventStoreListDataInfo eventstoresdata=new EventStoreListDataInfo();
                                            eventstoresdata.EVENT_ID = json_obj.getInt("EVENT_ID");
                                            eventstoresdata.EVENT_NAME = json_obj.getString("EVENT_NAME");
                                            eventstoresdata.EVENT_LOCATION_TYPE = json_obj.getString("EVENT_LOCATION_TYPE");
                                            eventstoresdata.EVENT_RETAILER_ID = json_obj.getInt("EVENT_RETAILER_ID");
                                            eventstoresdata.EVENT_LOCATION_ID= json_obj.getInt("EVENT_LOCATION_ID");
                                            eventstoresdata.EVENT_LOCATION_TYPE = json_obj.getString("EVENT_LOCATION_TYPE");
                                            eventstoresdata.EVENT_LOCATION_NAME = json_obj.getString("EVENT_LOCATION_NAME");
                                            eventstoresdata.EVENT_RETAILER = json_obj.getString("EVENT_RETAILER");
                                            eventstoresdata.EVENT_USER_ID = json_obj.getInt("EVENT_USER_ID");
                                             if (json_obj.getString("STORE_LATITUDE") !=  "null")
                                                eventstoresdata.STORE_LATITUDE = json_obj.getDouble("STORE_LATITUDE");
                                            else eventstoresdata.STORE_LATITUDE = 0.0;
                                            if (json_obj.getString("STORE_LONGITUDE") !=  "null")
                                                eventstoresdata.STORE_LONGITUDE = json_obj.getDouble("STORE_LONGITUDE");
                                            else eventstoresdata.STORE_LONGITUDE = 0.0;
                                            _EventStoresdata[i] = eventstoresdata;
                                        }
                                    }
                                    // call to method to update the List data.
                                    startLoadData();
                                } catch (Exception ex) {
                                    // A parse error hides the dialog, shows the message and leaves
                                    // the list as it was.
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
                            try {
                                // Same reporting as in ValidateStoreCheckedInData, except that the
                                // dialog is hidden first.
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Events Data  : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                }
                                // else, when any erroneous response is received from the server.
                                else if (errorResponse != null) {
                                    JSONObject obj = new JSONObject(new String(errorResponse));
                                    if (obj.has("Message")) {
                                        textCustomToast.setText("Get Events Data Error :" + obj.getString("Message"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            } catch (JSONException exJson) {
                                textCustomToast.setText("Exception :" + exJson.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                exJson.printStackTrace();
                            }
                        }
                    });
        } // try over
        catch (Exception exc) {
            textCustomToast.setText("Exception :" + exc.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            exc.printStackTrace();
        }
    }
    /**
     * The same two-second background wait as startLoadStoresData, followed by loadData on the UI
     * thread.
     */
    public void startLoadData(){
        //to execute LoadDataTask Async Task
        int index = 0;
        // A new task object for every call, since an AsyncTask instance can be executed only once.
        LoadDataTask loadDataTask = new LoadDataTask();
        loadDataTask.execute(index);
    }

    /**
     * Runs on the UI thread after the wait, and needs _Eventsdata from the last reply.
     */
    public void loadData()
    {
        TextView txtMainMessage = new TextView(context);
        // A new ArrayList holding the same objects as _Eventsdata, so indexes agree and an
        // IS_SELECTED change made through either is seen by both.
        _lstEventsData= new ArrayList<EventsData>(Arrays.asList(_Eventsdata));
            // A fresh adapter on every load, given this fragment along with the list.
            adapter = new EventsRecycleAdapter((List<EventsData>) _lstEventsData, this);
            lstEvents.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            lstEvents.setAdapter(adapter);
            // Shows the row count, so 3 events show 3 and an empty reply shows 0. Both branches
            // make the counter visible.
            if (_lstEventsData.size() >0) {
                txtEventsUpcoming.setText(Integer.toString(_lstEventsData.size()));
                txtEventsUpcoming.setVisibility(View.VISIBLE);
            }
            else
            {
                txtEventsUpcoming.setVisibility(View.VISIBLE);
                txtEventsUpcoming.setText("0");
            }


            // Closes the dialog that GetEventsData opened.
            prgDialog.hide();
    }

    //inner class LoadDataTask that extends AsyncTask
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        /**
         * LoadDataTask only adds a delay: onPreExecute and onProgressUpdate are empty,
         * doInBackground sleeps, and onPostExecute calls loadData.
         */
        @Override
        protected void onPreExecute() {
        }

        // Runs on a background thread: a short delay before the list is refreshed.
        @Override
        protected String doInBackground(Integer... params) {
            try {
                // 2000 ms, that is 2 s, spent on a background thread, so the UI keeps responding
                // meanwhile.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt cuts the wait short; the task still completes and loadData still
                // runs.
                e.printStackTrace();
            }
            // onPostExecute does not use the result text.
            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        //after execution using doInBackground, onPostExecute acts as the gateway back to the UI thread
        @Override
        protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread, which loadData needs because it touches
                // views.
                loadData();
        }
    }


    // inner class to capture on longPress & click...
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Turns raw touches into tap and long-press callbacks.
         */
        private GestureDetector gestureDetector;
        private EventFragment.ClickListener clicklistener;

       /**
        * Takes the list and the listener that receives positions; the anonymous gesture listener
        * keeps a reference to both.
        */
       public RecyclerTouchListener(Context context, final RecyclerView recycleView, final EventFragment.ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report a completed single
                    // tap, which onInterceptTouchEvent turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press arrives through the detector; the child under the press point
                    // is found and its adapter position passed on.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is
                        // -1, while the adapter is changing; the listener receives that value
                        // unchanged.
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every touch is fed to the detector. onClick fires only when there is a child under
            // the finger and the detector reports a tap.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the row's own buttons
            // keep working.
            return false;
        }

        /**
         * Left empty because interception is never claimed, so the list does not route the gesture
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
    /**
     * Callbacks that receive the touched row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    //inner class LoadStoreDataTask that extends AsyncTask
    class LoadStoreDataTask extends AsyncTask<Integer, Integer, String> {
        /**
         * LoadStoreDataTask mirrors LoadDataTask: it waits 2 s in the background and then calls
         * loadStoreData on the UI thread.
         */
        @Override
        protected void onPreExecute() {
        }

        // Runs on a background thread: a short delay before the store data is processed.
        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The same 2 s pause as the list refresh, before the check-in or check-out
                // decision is made.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        //after execution using doInBackground, onPostExecute acts as the gateway back to the UI thread
        @Override
        protected void onPostExecute(String result) {
            // Runs the decision on the UI thread, which it needs for its dialogs.
            loadStoreData();
        }
    }
}
