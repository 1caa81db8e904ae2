/*
 * Shows a dashboard of summary counts for the signed-in user and routes taps on its cards to other
 * screens. When the view is created, it reads the token, user id and name from its arguments,
 * wires every card to one click handler, and requests the summary counts from the server. The
 * reply fills an array that startLoadDashBoardData turns into card numbers and drawer titles. Most
 * card taps go through loadFragment, which swaps the content frame and passes the token plus
 * screen-specific arguments. The next-event card first fetches the next event's ids, stores them
 * in fields, and only then opens the detail screen. Both requests share one progress dialog and
 * one custom toast view for errors.
 */
package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.DashboardSummaryDataInfo;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects arguments with the keys "_Authorization", "user_id" and "user_name"; without them the
 * token stays null and the id stays 0, yet the summary request is still sent.
 */
public class FragmentDashboard extends Fragment {

    /**
     * Filled by the next-event request and read later by DisplayEventDetails and the
     * "EventFragmentDetail" arguments. A Next_EVENT_ID of 0 means no next event.
     */
    int Next_EVENT_ID,EVENT_STATUS_ID;

    int _CONTRACTOR_ID;

    /**
     * Copied from the "user_id" argument and forwarded to most of the screens opened from the
     * cards.
     */
    int _user_id;
    private String _Authorization;
    private String _username;

    /**
     * One entry per item of the last summary reply, in reply order; startLoadDashBoardData reads
     * it, so it must be set before that method runs.
     */
    private DashboardSummaryDataInfo[] _DashboardData;

    /**
     * The host activity's drawer; its menu items are checked on card taps and retitled with
     * counts.
     */
    private NavigationView navigationView;

    /**
     * Made not cancelable, so the user waits until a callback hides it; both requests reuse this
     * single dialog.
     */
    ProgressDialog prgDialog;
    /**
     * Holds the attached context only between onAttach and onDetach.
     */
    private Context mContext;
    /**
     * Application context, used for the HTTP requests, the toasts and resource strings in the
     * callbacks.
     */
    Context context;

    /**
     * The text view inside layout; error messages are set here before a toast is shown with layout
     * as its view.
     */
    private TextView textCustomToast;
    private View layout;
    private TextView text;

    /**
     * Used only to inflate the custom toast view.
     */
    private LayoutInflater mInflater;
    /**
     * Summary number labels, one per counting card; the documents, expenses, profile and
     * next-event cards have no label.
     */
    private TextView txtBidOnEvents,txtUpcomingEvents,txtActiveBids,txtSkippedEvents,txtCompletedEvents,txtMileStones,txtBlackOutDates;
    /**
     * Every card is given the same click listener and told apart in DoClick by reference.
     */
    private CardView crdNextevent,crdBidOnEvents,crdUpcomingEvents,crdActiveBids,crdSkippedEvents,crdCompletedEvents,crdMilestones,crdBlackOutDates,crdDocuments,crdExpenses,crdProfile;

    /**
     * Per-category counts rebuilt from _DashboardData on each load and then written to the labels.
     */
    private int countBidOnEvents,countUpComing, countCompleted,countActiveBids,countSkippedEvents,countMilestones,countBlackOutDates;

    /**
     * A single listener shared by all cards forwards to DoClick, which decides by which view was
     * tapped.
     */
    private View.OnClickListener mCardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DoClick(v);
        }
    };

    /**
     * Stores the context as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Drops the reference so the detached activity is not kept alive through this field.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the token read from the arguments in onCreateView; null before that or if no
     * arguments were given.
     */
    public String get_Authorization() {
        return _Authorization;
    }

    /**
     * Adds the main menu's items to the action bar alongside the activity's own items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main, menu);

    }
    /**
     * Marks the tapped item as checked and returns false, so the selection is not consumed here
     * and the activity's handler still gets it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.setChecked(true);
        return(false);
    }

    /**
     * Order matters: the arguments must be read and the dialog, toast view, labels and drawer
     * found before GetAppDashBoardData runs, because its callbacks use all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_dashboard,
                container, false);

        // The token must be read before the request below, which sends it as the Authorization
        // header.
        Bundle bundle = this.getArguments();
        if (bundle != null) {

            _Authorization = bundle.getString("_Authorization");
            _CONTRACTOR_ID = bundle.getInt("user_id");
            _user_id= bundle.getInt("user_id");
            _username=bundle.getString("user_name");

        }

        // The application context outlives this fragment, so the asynchronous callbacks can still
        // build toasts with it.
        context = getActivity().getApplicationContext();

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Created once here and reused by both requests; the custom style comes from the app's
        // resources.
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);

        //setup custom toast
        mInflater = getActivity().getLayoutInflater();

        // Inflated once and reused by every error toast; only its text changes between messages.
        layout = mInflater.inflate(R.layout.custom_toast,
                (ViewGroup) view.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        // Cards are looked up in the fragment's own view, so they exist only after the inflate
        // above.
        crdBidOnEvents=(CardView) view.findViewById(R.id.crdBidOnEvents);
        crdUpcomingEvents=(CardView) view.findViewById(R.id.crdUpcomingEvents);
        crdActiveBids=(CardView) view.findViewById(R.id.crdActiveBids);
        crdSkippedEvents=(CardView) view.findViewById(R.id.crdSkippedEvents);
        crdCompletedEvents=(CardView) view.findViewById(R.id.crdCompletedEvents);
        crdMilestones=(CardView) view.findViewById(R.id.crdMilestones);
        crdBlackOutDates=(CardView) view.findViewById(R.id.crdBlackOutDates);
        crdDocuments=(CardView) view.findViewById(R.id.crdDocuments);
        crdExpenses=(CardView) view.findViewById(R.id.crdExpenses);
        crdProfile=(CardView) view.findViewById(R.id.crdProfile);
        crdNextevent=(CardView) view.findViewById(R.id.crdNextevent);

        crdNextevent.setOnClickListener(mCardClickListener);
        crdBidOnEvents.setOnClickListener(mCardClickListener);
        crdUpcomingEvents.setOnClickListener(mCardClickListener);
        crdActiveBids.setOnClickListener(mCardClickListener);
        crdSkippedEvents.setOnClickListener(mCardClickListener);
        crdCompletedEvents.setOnClickListener(mCardClickListener);
        crdMilestones.setOnClickListener(mCardClickListener);
        crdBlackOutDates.setOnClickListener(mCardClickListener);
        crdDocuments.setOnClickListener(mCardClickListener);
        crdExpenses.setOnClickListener(mCardClickListener);
        crdProfile.setOnClickListener(mCardClickListener);

        //Summary fields

        txtBidOnEvents=(TextView) view.findViewById(R.id.txtBidOnEvents);
        // Labels start at "0" so the cards show a number while the summary request is pending or
        // if it fails.
        txtUpcomingEvents=(TextView) view.findViewById(R.id.txtUpcomingEvents);
        txtActiveBids=(TextView) view.findViewById(R.id.txtActiveBids);
        txtSkippedEvents=(TextView) view.findViewById(R.id.txtSkippedEvents);
        txtCompletedEvents=(TextView) view.findViewById(R.id.txtCompletedEvents);
        txtMileStones=(TextView) view.findViewById(R.id.txtMileStones);
        txtBlackOutDates=(TextView) view.findViewById(R.id.txtBlackOutDates);

        txtBidOnEvents.setText("0");
        txtUpcomingEvents.setText("0");
        txtActiveBids.setText("0");
        txtSkippedEvents.setText("0");
        txtCompletedEvents.setText("0");
        txtMileStones.setText("0");
        txtBlackOutDates.setText("0");

        // The drawer belongs to the activity, so it is found through getActivity() rather than the
        // fragment view.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        // Starts the asynchronous summary load; the view is returned at once and the counts arrive
        // later in the callback.
        GetAppDashBoardData();

        return view;
    }


    /**
     * Compares the tapped view with each stored card by reference; a view that matches no card
     * does nothing.
     */
    public void DoClick(View v)
    {

        // This card does not navigate directly: it fetches the next event first, and navigation
        // happens in the callback.
        if (v == crdNextevent) {
            GetNextEventsData();
        }
        else if (v == crdBidOnEvents)
        {
            // Each navigation pairs a fragment with its tag name, which loadFragment uses to
            // choose the arguments, and checks the matching drawer item so the drawer agrees with
            // the screen shown.
            loadFragment(new PostedEventFragment(),"PostedEventFragment");
            navigationView.getMenu().findItem(R.id.btnPostedEvents).setChecked(true);
        }
        else if (v == crdUpcomingEvents)
        {
            loadFragment(new EventFragment(),"EventFragment");
            navigationView.getMenu().findItem(R.id.btnEvents).setChecked(true);
        }
        else if (v == crdActiveBids)
        {
            loadFragment(new ActiveBidEventFragment(),"ActiveBidEventFragment");
            navigationView.getMenu().findItem(R.id.btnActiveBids).setChecked(true);
        }
        else if (v == crdSkippedEvents)
        {
            loadFragment(new IgnoreEventFragment(),"IgnoreEventFragment");
            navigationView.getMenu().findItem(R.id.btnIgnoredEvents).setChecked(true);
        }
        else if (v == crdCompletedEvents)
        {
            loadFragment(new EventCompletedFragment(),"EventCompletedFragment");
            navigationView.getMenu().findItem(R.id.btnCompletedEvents).setChecked(true);
        }
        else if (v == crdMilestones)
        {
            // Only checks the drawer item and shows a dialog; no fragment is loaded and the back
            // stack is unchanged.
            navigationView.getMenu().findItem(R.id.btnMileStones).setChecked(true);

            // The dialog has a single negative button that just closes it.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
            alertDialog.setTitle("Milestones");
            alertDialog.setMessage("Milestones are coming soon!");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        else if (v == crdBlackOutDates)
        {
            loadFragment(new BlackOutDateFragment(),"BlackOutDateFragment");
            navigationView.getMenu().findItem(R.id.btnBlackOutDates).setChecked(true);
        }
        else if (v == crdDocuments)
        {
            loadFragment(new DocumentFragment(),"DocumentFragment");
            navigationView.getMenu().findItem(R.id.btnDocuments).setChecked(true);
        }
        else if (v == crdExpenses)
        {
            loadFragment(new ExpenseFragment(),"ExpenseFragment");
            navigationView.getMenu().findItem(R.id.btnExpenses).setChecked(true);
        }
        else if (v == crdProfile)
        {
            loadFragment(new fragment_edit_profile(),"ProfileFragment");
            navigationView.getMenu().findItem(R.id.btnProfile).setChecked(true);
        }
    }

    /**
     * Builds the arguments by screen name, then replaces the content frame with the given
     * fragment. The name passed in must be one of the names tested below for that screen to get
     * its extra arguments; any other name gets only the token.
     */
    private void loadFragment(Fragment fragment,String sFragmentName) {

        // Uses the same fragment manager as this dashboard, so the new screen takes its place in
        // the activity's content frame.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every screen opened from here gets the token, whatever its name.
        Bundle bundle=new Bundle();
        bundle.putString("_Authorization", _Authorization);

        if(sFragmentName=="ProfileFragment"){
            bundle.putString("user_name", _username);
        }
        if(sFragmentName=="DocumentFragment"){
            bundle.putString("user_name", _username);
        }
        if(sFragmentName=="FragmentDashboard"){
            bundle.putString("user_name", _username);
            bundle.putInt("user_id", _user_id);
        }
        // Upcoming list: status id 1, empty date range, the user id and placeholder selection
        // values, with -1 meaning no row is selected.
        if(sFragmentName=="EventFragment")
        {
            bundle.putInt("EVENT_STATUS_ID", 1);
            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
            bundle.putInt("user_id", _user_id);
            bundle.putInt("SelectedEventID", 0);
            bundle.putInt("Possition", -1);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", -1);
            bundle.putInt("_in_out_id", 0);
        }

        // Detail of the next event: both EVENT_ID and SelectedEventID take Next_EVENT_ID, and the
        // contractor id is the user id. Coordinates are 0 and the status comes from the last
        // next-event reply.
        if(sFragmentName=="EventFragmentDetail")
        {
            bundle.putInt("EVENT_ID", Next_EVENT_ID);
            bundle.putInt("CONTRACTOR_ID", _user_id);
            bundle.putInt("user_id", _user_id);
            bundle.putString("_Authorization", _Authorization);
            bundle.putDouble("lat1", 0);
            bundle.putDouble("long1", 0);
            bundle.putInt("SelectedEventID", Next_EVENT_ID);
            bundle.putInt("Possition", 0);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", 0);
            bundle.putInt("_in_out_id", 0);
            bundle.putString("from_date", "");
            bundle.putString("to_date", "");
            bundle.putInt("Event_Status_ID", EVENT_STATUS_ID);


        }

        // The black-out date screen needs only the user id besides the token.
        if(sFragmentName=="BlackOutDateFragment"){
            bundle.putInt("user_id", _user_id);
        }

        if(sFragmentName=="NextEventFragmentDetail"){
            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
            bundle.putInt("user_id", _user_id);
        }

        // Completed list gets status id 2 and a date range computed here, as month/day/year text
        // without zero padding.
        if(sFragmentName=="EventCompletedFragment"){

            // Both strings start empty and are filled by the blocks below.
            String sFromDate="";
            String sToDate="";

            String _SelectedfromDate="";

            // Default range: first day of the current month up to today
            if (_SelectedfromDate.toString().matches("")) {
                // Calendar.MONTH counts from 0, hence the +1 below: a month index of 2 gives
                // "3/1/" followed by the year.
                Calendar calendarfromPastDate = Calendar.getInstance();
                int yearfrom = calendarfromPastDate.get(Calendar.YEAR);
                int monthfrom = calendarfromPastDate.get(Calendar.MONTH);
                sFromDate = (monthfrom + 1) + "/" +1+ "/" + yearfrom;
            }

            // The selected dates are always empty here, so the default range is always used.
            String _Selectedtodate="";
            if (_Selectedtodate.toString().matches("")) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Same zero-based month correction as above; a month index of 11 with day 5 gives
                // "12/5/" followed by the year.
                sToDate = (month + 1) + "/" + day + "/" + year;
            }


            // Completed-list arguments mirror the upcoming list except for the status id and the
            // computed range.
            bundle.putInt("EVENT_STATUS_ID", 2);
            bundle.putString("from_date", sFromDate);
            bundle.putString("To_date", sToDate);
            bundle.putInt("user_id", _user_id);
            bundle.putInt("SelectedEventID", 0);
            bundle.putInt("Possition", -1);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", -1);
            bundle.putInt("_in_out_id", 0);
        }

        // The expense screen gets the user id and an empty date range.
        if(sFragmentName=="ExpenseFragment"){
            bundle.putInt("user_id", _user_id);
            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
        }

        // Arguments must be set before the transaction commits, while the fragment is not yet
        // attached.
        fragment.setArguments(bundle);

        // The name also becomes the fragment tag, so that screen can later be found by name.
        ft.replace(R.id.content_frame, fragment, sFragmentName );

        // Adding to the back stack under the same name lets Back return to this dashboard.
        ft.addToBackStack(sFragmentName);
        ft.commit();
    }

    /**
     * Runs after the next-event reply has been handled; it relies on Next_EVENT_ID having been
     * reset or set by that reply.
     */
    private void DisplayEventDetails(){

        // A zero id, from an empty reply or the fallback branch, shows a notice instead of
        // navigating.
        if (Next_EVENT_ID==0) {
            StringBuilder dialogText = new StringBuilder();
            dialogText.append("Next event data not exists.\n");

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
            alertDialog.setTitle("Next Event Validation");
            alertDialog.setMessage(dialogText.toString());
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        else
        {
            // Opens the detail screen, whose arguments carry the stored next-event ids.
            loadFragment(new EventFragmentDetail(),"EventFragmentDetail");
        }
    }

    /**
     * Fetches the next event for the token's user and then calls DisplayEventDetails from the
     * success callback. The progress dialog stays up until a callback hides it.
     */
    public void GetNextEventsData()
    {
        try
        {
            // Shown before the request so the user cannot tap again while it is pending, since the
            // dialog is not cancelable.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            // A new client for each call; the token goes in the Authorization header of this
            // request only.
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);

            final String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/NextEventData";

            // Callbacks run later, after this method has returned; the try below only covers
            // errors raised while setting up the request.
            client.get(context, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Only status 200 is processed; for any other success status nothing is
                    // parsed.
                    if (statusCode == 200) {
                        try {

                            // The body is decoded with the platform default charset and must be a
                            // JSON object holding the array "NextEventData"; a missing key throws
                            // and ends in the error toast.
                            JSONObject response = new JSONObject(new String(responseBody));
                            JSONArray jsonarray = response.getJSONArray("NextEventData");

                            if (jsonarray!= null) {

                                // Each entry overwrites the two ids, so the last entry wins. An
                                // empty array leaves both 0: there is no next event.
                                Next_EVENT_ID=0;
                                EVENT_STATUS_ID=0;
                                for (int count = 0; count < jsonarray.length(); count++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(count);

                                    Next_EVENT_ID=jsonobject.getInt("EVENT_ID");
                                    EVENT_STATUS_ID=jsonobject.getInt("EVENT_STATUS_ID");
                                }

                                // The dialog is hidden before DisplayEventDetails so a notice
                                // dialog is not stacked under the progress dialog.
                                prgDialog.hide();
                                DisplayEventDetails();
                            }
                            else
                            {
                                // Fallback that clears both ids, so DisplayEventDetails shows the
                                // "no next event" notice.
                                prgDialog.hide();
                                Next_EVENT_ID=0;
                                EVENT_STATUS_ID=0;

                                DisplayEventDetails();
                            }

                        } catch (Exception e) {
                            // Parse errors, including a missing EVENT_ID or EVENT_STATUS_ID, end
                            // here: the dialog is hidden and the message is shown through the
                            // shared custom toast view.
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

                // Hides the dialog first, then picks a message. A 404 gets a fixed text, while
                // other codes with a body show the server's "Message" field if there is one.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails or the response status is not 2XX
                    try {
                        // Hidden first so the dialog never stays up after a failure, even when no
                        // message follows.
                        prgDialog.hide();

                        // A 404 is reported without reading the body.
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Next Events Data  : The resource cannot be found");
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } else if (responseBody != null) {
                            // The body must be JSON; plain-text or HTML error pages throw and fall
                            // through to the catch below.
                            JSONObject response = new JSONObject(new String(responseBody));
                            if (response.has("Message")) {
                                textCustomToast.setText("Get Next Events Data Error :" + response.getString("Message"));
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    }
                    catch (JSONException e) {
                        // Shows the JSON parse error through the same custom toast.
                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();
                    }
                }

            });

        }
        catch (Exception e)
        {
            // Only setup errors reach here; note that the progress dialog was already shown.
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
   * Loads the summary counts for the token's user, rebuilds _DashboardData from the reply and then
   * refreshes the cards and drawer through startLoadDashBoardData.
   */
  public void GetAppDashBoardData()
  {
      try
      {
          // Same blocking dialog as the next-event request; hidden in every callback path below.
          prgDialog.setMessage("Please Wait...");
          prgDialog.show();

          AsyncHttpClient client = new AsyncHttpClient();
          // The token read in onCreateView is sent as the Authorization header.
          client.addHeader("Authorization", _Authorization);

          final String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/AppDashBoardData";

          // The reply arrives asynchronously; until then the labels keep their starting "0".
          client.get(context, url, new AsyncHttpResponseHandler() {

              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                  // Other success codes are ignored, leaving the previous counts on screen.
                  if (statusCode == 200) {
                      try {

                          // Expects a JSON object with the array "DashBoardSummaryData"; its
                          // absence throws and shows the error toast.
                          JSONObject response = new JSONObject(new String(responseBody));
                          JSONArray jsonarray = response.getJSONArray("DashBoardSummaryData");

                          if (jsonarray!= null) {

                              // The array is replaced, not appended to, so each load reflects only
                              // the latest reply.
                              _DashboardData = new DashboardSummaryDataInfo[jsonarray.length()];

                              for (int count = 0; count < jsonarray.length(); count++) {

                                  JSONObject jsonobject = jsonarray.getJSONObject(count);

                                  DashboardSummaryDataInfo _Expden = new DashboardSummaryDataInfo();
                                  // All four keys are required; a missing one or a non-integer
                                  // value throws and aborts the whole load.
                                  _Expden.DASH_ID= jsonobject.getInt("DASH_ID");
                                  _Expden.DASH_DESCRIPTION= jsonobject.getString("DASH_DESCRIPTION");
                                  _Expden.DASH_VALUE=jsonobject.getInt("DASH_VALUE");
                                  _Expden.DASH_TYPE=jsonobject.getString("DASH_TYPE");

                                  _DashboardData[count] = _Expden;

                              }
                          }
                          // Hidden before the screen is refreshed from the new data.
                          prgDialog.hide();
                          startLoadDashBoardData();

                      } catch (Exception e) {
                          // On any parse error the old counts stay on screen and the message is
                          // shown in the custom toast.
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

              // Same failure handling as the next-event request: the dialog is hidden, then either
              // the 404 text or the server's "Message" is shown.
              @Override
              public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                  // called when the request fails or the response status is not 2XX
                  try {
                      prgDialog.hide();
                      // A 404 gets a fixed message and the body is not parsed.
                      if (statusCode == 404) {
                          textCustomToast.setText("Get App DashBoard Data  : The resource cannot be found");
                          Toast toast = new Toast(context);
                          toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                          toast.setDuration(Toast.LENGTH_LONG);
                          toast.setView(layout);
                          toast.show();
                      } else if (responseBody != null) {
                          // Parsed only when a body exists; a body that is not JSON goes to the
                          // catch below.
                          JSONObject response = new JSONObject(new String(responseBody));
                          if (response.has("Message")) {
                              textCustomToast.setText("Get App DashBoard Data Error :" + response.getString("Message"));
                              Toast toast = new Toast(context);
                              toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                              toast.setDuration(Toast.LENGTH_LONG);
                              toast.setView(layout);
                              toast.show();

                          }
                      }
                  }
                  catch (JSONException e) {
                      // Reports the body's parse error with the same toast view.
                      textCustomToast.setText("Exception :" + e.getMessage().toString());

                      Toast toast = new Toast(context);
                      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                      toast.setDuration(Toast.LENGTH_LONG);
                      toast.setView(layout);
                      toast.show();
                      e.printStackTrace();
                  }

              }

          });

      }
      catch (Exception e)
      {
          // Reached only when building or sending the request throws, not on server errors.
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
     * Turns _DashboardData into label numbers and drawer titles. Descriptions are matched exactly
     * and case-sensitively; unknown ones are ignored, and a repeated description overwrites the
     * earlier value.
     */
    public void  startLoadDashBoardData()
    {

        // Counts are reset on each load, so any category missing from the response shows 0 rather
        // than an older value. The Milestones card shows the FavoriteStores entry, as the drawer does.
        countUpComing=0;
        countCompleted=0;
        countActiveBids=0;
        countBidOnEvents=0;
        countMilestones=0;
        countBlackOutDates=0;
        countSkippedEvents=0;

        // An empty reply skips the loop, so all labels show 0 and the drawer titles keep their
        // current text.
        if(_DashboardData.length>0)
        {
            for (int i = 0; i < _DashboardData.length; i++)
            {
                // Upcoming count: with a value of 4, the drawer item becomes the EventsUpcoming
                // string followed by " (4)" and the label shows 4.
                if (_DashboardData[i].DASH_DESCRIPTION.equals("UpComing" ))
                {
                    navigationView.getMenu().findItem(R.id.btnEvents).setTitle(context.getResources().getString(R.string.EventsUpcoming)+ " ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                    countUpComing=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("Completed" ))
                {
                    navigationView.getMenu().findItem(R.id.btnCompletedEvents).setTitle(context.getResources().getString(R.string.CompleteEvents)+" ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                    countCompleted=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("ActiveBids" ))
                {
                    navigationView.getMenu().findItem(R.id.btnActiveBids).setTitle(context.getResources().getString(R.string.ActiveBids)+" ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                    countActiveBids=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("BidOnEvents" ))
                {
                    navigationView.getMenu().findItem(R.id.btnPostedEvents).setTitle(context.getResources().getString(R.string.Posted)+" ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                    countBidOnEvents=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("FavoriteStores" ))
                {
                    // Sets only the label; no drawer title is changed for this entry.
                    countMilestones=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("SkippedEvents" ))
                {
                    navigationView.getMenu().findItem(R.id.btnIgnoredEvents).setTitle(context.getResources().getString(R.string.Ignore)+" ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                    countSkippedEvents=_DashboardData[i].DASH_VALUE;
                }
                else if (_DashboardData[i].DASH_DESCRIPTION.equals("BlackOutDates" ))
                {
                    // Black-out dates get special text when there are none.
                    MenuItem menuItem=  navigationView.getMenu().findItem(R.id.btnBlackOutDates);

                    // Comparing the text form with "0" is the same as testing for a zero value:
                    // the drawer then reads "(None)" and the count stays at its reset 0.
                    if(String.valueOf(_DashboardData[i].DASH_VALUE).equals("0"))
                    {
                        menuItem.setTitle(context.getResources().getString(R.string.BlackDates)+" (None) ");
                    }
                    else
                    {
                        menuItem.setTitle(context.getResources().getString(R.string.BlackDates)+" ("+String.valueOf(_DashboardData[i].DASH_VALUE)+")");
                        countBlackOutDates=_DashboardData[i].DASH_VALUE;
                    }

                }
            }


        }

        //Set Dashboard Data

        txtBidOnEvents.setText(String.valueOf( countBidOnEvents));
        // All labels are written after the loop, so a category missing from the reply shows the 0
        // set at the start.
        txtUpcomingEvents.setText(String.valueOf( countUpComing));
        txtActiveBids.setText(String.valueOf( countActiveBids));
        txtSkippedEvents.setText(String.valueOf( countSkippedEvents));
        txtCompletedEvents.setText(String.valueOf( countCompleted));
        txtMileStones.setText(String.valueOf( countMilestones));
        txtBlackOutDates.setText(String.valueOf( countBlackOutDates));


    }

}
