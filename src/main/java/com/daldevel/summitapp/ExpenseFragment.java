/*
 * Shows a contractor's expenses for a date range in a list and opens a tapped expense in an edit
 * wizard. The arguments supply the authorization token, the user and event ids, and optionally the
 * from and to dates saved by an earlier search. onCreateView wires up the filter panel, the date
 * pickers and row taps, then calls GetExpensesData. That method posts the contractor id and both
 * date strings as JSON, fills _Expensesdata from the reply and hands off through LoadDataTask to
 * loadData, which binds the RecyclerView. A row tap marks that entry selected and, through
 * DisplayExpenseDetails, replaces the content frame with EditExpenseFragmentWizard.
 */
package com.daldevel.summitapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.EventExpenseMasterInfo;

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

public class ExpenseFragment extends Fragment {

    // Expense List Data
    private EventExpenseMasterInfo[] _Expensesdata;
    /**
     * Mutable list copied from _Expensesdata in loadData and handed to the adapter. It holds the
     * same objects as the array, so the IS_SELECTED flag set on a tap is visible through both.
     */
    private List<EventExpenseMasterInfo> _lstExpensesdata;
    /**
     * Read from the arguments, sent as the Authorization header of the expense request and passed
     * on to the edit wizard.
     */
    private String _Authorization;
    private RecyclerView lstExpenses;
    private ExpensesRecycleAdapter adapter;
    // Selected Expense possition
    private int _Possition;
    // Selected Expense ID
    private int _EXPENSE_ID;
    /**
     * CONTRACTOR_ID comes from the "user_id" argument and is sent with every expense query;
     * _SELECTED_EVENT_ID is read from "event_id".
     */
    private int CONTRACTOR_ID, _SELECTED_EVENT_ID;

    /**
     * Application context taken in onCreateView; the HTTP request, every toast and the list's
     * layout manager use it.
     */
    Context context;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private Context mcontext;
    private LayoutInflater inflater;
    private View layout;
    /**
     * Both fields refer to the same TextView inside the custom toast layout, so setting text
     * changes the message of every toast built from that layout.
     */
    private TextView text,textCustomToast;
    TextView emptyText;
   ProgressDialog prgDialog;
LinearLayout mLvFilter,mLvFilterDetails;
    EditText from_date,To_date;
    Button btn_fromdate, btn_todate, btn_Search;
    /**
     * Scratch date parts shared by onCreateView and DoClick. Each date button overwrites them
     * before opening its picker, so they hold nothing between calls.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mcontext = activity;
    }
    public void onDetach() {
        super.onDetach();
        mcontext = null;
    }
    @Override
    public void onDestroyView() {
        // The dialog is built on the activity, so it is dismissed here to keep it from staying on
        // screen after the view is torn down.
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        super.onDestroyView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns the token read from the arguments in onCreateView; it is null before that, or when
     * no arguments were given.
     */
    public String get_Authorization() {
        return _Authorization;
    }

    ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expense, container, false);

        // Arguments are optional. Without them the token stays null and both ids stay 0.
        Bundle b = getArguments();
        if (b != null) {
            _Authorization = b.getString("_Authorization");
            CONTRACTOR_ID = b.getInt("user_id");
            _SELECTED_EVENT_ID = b.getInt("event_id");

        }
        context = getActivity().getApplicationContext();
        // Not cancelable, so the user cannot close it while a load runs; loadData and the error
        // handlers hide it.
        prgDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);
        lstExpenses = (RecyclerView) rootView.findViewById(R.id.list_expenses);
        // inflate our custom Toast layout view
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        // The toast layout is inflated once and used as the view of every toast in this fragment;
        // only its message text changes.
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        // Messages shown in the custom Toast
        text = textCustomToast;
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        mLvFilterDetails=(LinearLayout)rootView.findViewById(R.id.lvFilterDetails);
        // The panel starts hidden. The click handler below treats GONE as collapsed and any other
        // visibility as expanded.
        mLvFilterDetails.setVisibility(View.GONE);
        mLvFilter=(LinearLayout) rootView.findViewById(R.id.lvFilters);
        mLvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLvFilterDetails.getVisibility() == View.GONE){
                    expand();
                }else{
                    collapse();
                }
            }
        });
// Initialize variable
        _Possition = -1;
        // A position of -1 and an id of 0 mean that no row has been tapped yet.
        _EXPENSE_ID = 0;
        btn_fromdate = (Button) rootView.findViewById(R.id.btn_fromdate);
        btn_todate = (Button) rootView.findViewById(R.id.btn_todate);
        from_date = (EditText) rootView.findViewById(R.id.from_date);
        To_date = (EditText) rootView.findViewById(R.id.To_date);
        btn_Search = (Button) rootView.findViewById(R.id.btn_Search);
        btn_fromdate.setOnClickListener(buttonClickListener);
        btn_todate.setOnClickListener(buttonClickListener);
        btn_Search.setOnClickListener(buttonClickListener);
        // Set Default Start date 1 month back
        Calendar c = Calendar.getInstance();

        // Month count from zero
        c.add(Calendar.MONTH,  -1);
        // After stepping back one month, the from date is the first day of that month, written as
        // unpadded M/d/yyyy. For example, in March the month index becomes 1, so the field shows
        // "2/1/" followed by the year. In January, Calendar rolls back to December of the previous
        // year.
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        mDay=1;
        from_date.setText((mMonth + 1) + "/" + mDay + "/" + mYear);

        // Default To Date Todays date
        Calendar cd = Calendar.getInstance();
        mYear = cd.get(Calendar.YEAR);
        mMonth = cd.get(Calendar.MONTH);
        mDay = cd.get(Calendar.DAY_OF_MONTH);
        // The to date defaults to today in the same unpadded form; the month index gets +1 because
        // Calendar counts months from zero.
        To_date.setText((mMonth + 1) + "/" + mDay + "/" + mYear);

        // Update date is passed as parameter
        if (b != null) {
            // Dates saved in the arguments by an earlier search override the defaults, so a
            // recreated view keeps the last filter. An empty saved string matches "" and is
            // ignored.
            if (b.containsKey("from_date") && !b.getString("from_date").matches(""))
                from_date.setText(b.getString("from_date"));
            if (b.containsKey("To_date") && !b.getString("To_date").matches(""))
                To_date.setText(b.getString("To_date"));
        }
        lstExpenses.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                lstExpenses, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Update Selected Expense data
                for (int i = 0; i < _lstExpensesdata.size(); i++) {
                    _lstExpensesdata.get(i).IS_SELECTED = 0;
                }
                // Exactly one entry is marked selected so that the adapter can highlight it. The
                // position is the adapter position that the touch listener reports for the row
                // under the finger.
                _lstExpensesdata.get(position).IS_SELECTED = 1;
                // Despite its name, eventID holds the expense's own EVENT_EXPM_ID, not its event
                // id.
                int eventID = _lstExpensesdata.get(position).EVENT_EXPM_ID;
                _EXPENSE_ID = eventID;
                _Possition = position;
                // Function call for display selected data in Edit Page
                // Update Form
                adapter.notifyDataSetChanged();
                // DisplayExpenseDetails reads _Possition, so the position must be stored before
                // this call.
                DisplayExpenseDetails();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The first load runs as soon as the view exists, using the default or restored dates.
        GetExpensesData();
        return rootView;
    }
    /**
     * Tells the three filter buttons apart by reference. Each date button opens a picker that
     * writes its result into the matching field. The search button stores both fields in the
     * arguments, checks that neither is empty and then reloads.
     */
    public void DoClick(View v) {

        if (v == btn_fromdate) {

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            // The from picker always opens on the first of the current month, not on the date
            // already in the field.
            mDay=1;

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this.getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        // monthOfYear is zero-based, hence the +1. For example, picking day 3 at
                        // month index 4 writes "5/3/" followed by the year.
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            from_date.setText((monthOfYear + 1) + "/" + dayOfMonth
                                    + "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }
        if (v == btn_todate) {

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            // The to picker always opens on today's date, whatever the field holds.
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this.getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            To_date.setText((monthOfYear + 1) + "/" + dayOfMonth
                                    + "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }

        if (v == btn_Search) {
            // The dates are written into the fragment's own arguments before validation, so even
            // an empty field is stored. onCreateView skips empty stored values when the view is
            // recreated, for example after returning from the wizard.
            Bundle b = getArguments();
            b.putString("from_date", from_date.getText().toString());
            b.putString("To_date", To_date.getText().toString());

            // Only emptiness is checked. Any other text goes to the server exactly as typed.
            if (from_date.getText().toString().matches("")) {
                new AlertDialog.Builder(this.getActivity())
                        .setTitle("Validation")
                        .setMessage("Please Enter From Date")

                        .setNegativeButton("CLOSE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            } else if (To_date.getText().toString().matches("")) {
                new AlertDialog.Builder(this.getActivity())
                        .setTitle("Validation")
                        .setMessage("Please Enter To Date")

                        .setNegativeButton("CLOSE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            } else {
                // Both fields are non-empty here. GetExpensesData reads them straight from the
                // EditTexts.
                GetExpensesData();
            }
        }


    }
    // Function to display selected Expense data
    private void DisplayExpenseDetails() {

        // Fetch Event details
        EventExpenseMasterInfo obj = _Expensesdata[_Possition];
        // The tapped position indexes _Expensesdata, which holds the same objects in the same
        // order as the list the adapter shows. The wizard gets the row's own event and contractor
        // ids, not the ids from this fragment's arguments, along with the expense id and the
        // token.
        EditExpenseFragmentWizard nextFrag = new EditExpenseFragmentWizard();
        Bundle b = new Bundle();
        b.putInt("EVENT_ID", obj.EVENT_EXPM_EVENT_ID);
        b.putInt("CONTRACTOR_ID", obj.EVENT_EXPM_CONTRACTOR_ID);
        b.putInt("EXPENSE_ID", obj.EVENT_EXPM_ID);
        b.putBoolean("_RecapUI", false);
        b.putString("_Authorization", _Authorization);
        nextFrag.setArguments(b);
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fr = fragmentManager.beginTransaction();
        // Replacing the fragment and adding the transaction to the back stack lets Back restore
        // this fragment. Its onCreateView then runs again and reloads the list with the dates kept
        // in its arguments.
        fr.replace(R.id.content_frame, nextFrag, "EditExpenseFragmentWizard");
        fr.addToBackStack(null);
        fr.commit();
    }

    /* Function to expand filter section to display search filter*/
    private void expand() {
        //set Visible
        mLvFilterDetails.setVisibility(View.VISIBLE);

        // Measuring with UNSPECIFIED width and height gives the panel's full content height, which
        // becomes the end value of the slide-open animation.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mLvFilterDetails.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, mLvFilterDetails.getMeasuredHeight());
        mAnimator.start();
    }

    /* Function perform animation to set height*/
    private ValueAnimator slideAnimator(int start, int end) {

        // Returns an animator that has not been started. Each interpolated int is written straight
        // into the panel's layout height, and callers add listeners and start it. After a run, the
        // height is left as a fixed pixel value instead of the layout's original setting.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mLvFilterDetails.getLayoutParams();
                layoutParams.height = value;
                mLvFilterDetails.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
    /* Function to collapse filter section to hide search filter*/
    private void collapse() {
        // The collapse starts from the height currently on screen. The end listener sets GONE,
        // which the filter click handler checks to choose expand next time.
        int finalHeight = mLvFilterDetails.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                mLvFilterDetails.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /* Function to fill Expense list*/
    public void GetExpensesData() {

        try {
            // The dialog is shown before the request is built. It is hidden later, by loadData on
            // success or by the error handlers.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject ExpenseData = new JSONObject();
            // The body that is sent is this flat object: the contractor id plus both date strings
            // exactly as they appear in the fields.
            ExpenseData.put("CONTRACTOR_ID", CONTRACTOR_ID);

            ExpenseData.put("FromDate", from_date.getText().toString());
            ExpenseData.put("ToDate", To_date.getText().toString());

            JSONObject json = new JSONObject();
            json.put("ExpensesData", ExpenseData);
            StringEntity entity = new StringEntity(ExpenseData.toString());
            entity.setContentType(new BasicHeader("Content-Type",
                    "application/json"));

            // A new client is made for each call, with the token as the Authorization header. The
            // callbacks below run after this method has returned.
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/ExpensesData",
                    null, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            // Only a 200 reply is parsed. Its body must be an object whose
                            // "ExpensesData" array lists the expenses.
                            if (statusCode == 200) {
                                try {
                                    JSONObject jsnObject = new JSONObject(
                                            new String(responseBody));
                                    JSONArray jsnArray = jsnObject
                                            .getJSONArray("ExpensesData");
                                    if (jsnArray != null) {
                                        // Each load builds a new array of fresh objects with
                                        // IS_SELECTED set to 0, so no row is highlighted after a
                                        // reload.
                                        _Expensesdata = new EventExpenseMasterInfo[jsnArray
                                                .length()];
                                        for (int i = 0; i < jsnArray.length(); i++) {
                                            JSONObject json = jsnArray
                                                    .getJSONObject(i);
                                            EventExpenseMasterInfo obj = new EventExpenseMasterInfo();
                                            obj.IS_SELECTED = 0;
                                            // A missing or wrongly typed field throws here, which
                                            // abandons the whole parse and reaches the catch below
                                            // that shows the exception toast.
                                            obj.EVENT_EXPM_ID = json
                                                    .getInt("EVENT_EXPM_ID");
                                            obj.EVENT_EXPM_DESCRIPTION = json
                                                    .getString("EVENT_EXPM_DESCRIPTION");
                                            obj.EVENT_NAME = json
                                                    .getString("EVENT_NAME");
                                            obj.EVENT_EXPM_EVENT_ID = json
                                                    .getInt("EVENT_EXPM_EVENT_ID");

                                            obj.EVENT_EXPM_CONTRACTOR_ID= json.getInt("EVENT_EXPM_CONTRACTOR_ID");

                                            String EVENT_EXPM_DATE = json
                                                    .getString("EVENT_EXPM_DATE");
                                            // The pattern expects date and time to the second,
                                            // with a literal T and no time zone. Trailing text
                                            // such as fractional seconds is ignored, because parse
                                            // stops after the seconds. A value that fails to parse
                                            // is only logged, and that date field is left
                                            // unassigned.
                                            SimpleDateFormat formatter = new SimpleDateFormat(
                                                    "yyyy-MM-dd'T'HH:mm:ss");
                                            try {
                                                Date dt = formatter.parse(EVENT_EXPM_DATE);
                                                obj.EVENT_EXPM_DATE = dt;
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            String EVENT_DATE = json
                                                    .getString("EVENT_DATE");

                                            try {
                                                Date dt = formatter.parse(EVENT_DATE);
                                                obj.EVENT_DATE = dt;
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            if (json.getString("EVENT_EXPM_TOTAL_AMOUNT")!="null"){
                                                obj.EVENT_EXPM_TOTAL_AMOUNT = json
                                                        .getDouble("EVENT_EXPM_TOTAL_AMOUNT");

                                            }

                                            obj.EVENT_START_TIME = json
                                                    .getString("EVENT_START_TIME");
                                            obj.EVENT_END_TIME = json
                                                    .getString("EVENT_END_TIME");

                                         // ISAPPROVED arrives as an int. Only exactly 1 maps to
                                         // true; every other value maps to false.
                                         if (json.getInt("ISAPPROVED")==1)
                                             obj.ISAPPROVED = true;
                                            else
                                             obj.ISAPPROVED = false;

                                            // ISPaid is kept as the raw string from the reply.
                                            obj.ISPaid = json
                                                    .getString("ISPaid");

                                            _Expensesdata[i] = obj;
                                        }

                                    }
                                    // An empty array still goes through startLoadData, which binds
                                    // an empty list.
                                    startLoadData();

                                } catch (Exception e) {
                                    // hide, not dismiss, keeps the same dialog for the next load.
                                    // The message shown is the exception's text, placed in the
                                    // shared toast view.
                                    prgDialog.hide();
                                    text.setText("Exception :"
                                            + e.getMessage().toString());
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                                            0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // hide progress bar if it is visible
                            try {
                                // The dialog is hidden before any message. A failure other than
                                // 404 that has no body, or whose JSON body has no "Message", shows
                                // nothing further.
                                prgDialog.hide();
                                // When Http response code is '404'
                                if (statusCode == 404) {
                                    text.setText("Get Expenses Data  : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);

                                    toast.show();
                                }
                                // When Http response code other than 404 and a body is present
                                else if (responseBody != null) {
                                    // The error body must be JSON. Plain text or HTML throws a
                                    // JSONException, which is handled below with its own toast.
                                    JSONObject jsnObject = new JSONObject(
                                            new String(responseBody));
                                    if (jsnObject.has("Message")) {
                                        text.setText("Get Expenses Data Error :"
                                                + jsnObject.getString("Message"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);

                                        toast.show();

                                    }
                                }
                            } catch (JSONException e) {
                                text.setText("Exception :" + e.getMessage().toString());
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
            // Reached when building the request throws, for example a JSON put or creating the
            // entity.
            text.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);

            toast.show();
            e.printStackTrace();
        }
    }

    public void startLoadData() {
        // Every load creates a new task, because an AsyncTask instance can be executed only once.
        LoadDataTask task = new LoadDataTask();
        task.execute(0);
    }

    /**
     * Runs on the UI thread from onPostExecute. On each load it copies the array into a new list
     * and creates a new adapter and layout manager instead of updating the old ones, then hides
     * the progress dialog.
     */
    public void loadData() {
       TextView Approval;
            Approval = new TextView(context);
            _lstExpensesdata = new ArrayList<EventExpenseMasterInfo>(
                    Arrays.asList(_Expensesdata));

            adapter = new ExpensesRecycleAdapter(
                    _lstExpensesdata);
            lstExpenses.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));

            lstExpenses.setAdapter(adapter);
            prgDialog.hide();
    }

    /**
     * Waits on a background thread, then calls loadData on the UI thread through onPostExecute.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The two-second sleep only delays showing the list. An interrupt cuts it short,
                // and loading goes ahead.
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
     * Callback that the touch listener uses to report a tap or a long press, with the adapter
     * position of the row under the finger.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    // Implements OnItemTouchListener
    public class RecyclerTouchListener implements
            RecyclerView.OnItemTouchListener {

        /**
         * The detector decides what counts as a single tap. Long presses are reported straight
         * from its callback.
         */
        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context,
                                     final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;

            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {

                        // Returning true makes the detector's onTouchEvent return true on the
                        // finger-up of a single tap, which onInterceptTouchEvent treats as the
                        // click signal.
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }

                        public void onLongPress(MotionEvent e) {
                            View child = recycleView.findChildViewUnder(
                                    e.getX(), e.getY());
                            // A long press over empty space between rows finds no child and
                            // reports nothing.
                            if (child != null && clicklistener != null) {
                                clicklistener.onLongClick(child, recycleView
                                        .getChildAdapterPosition(child));
                            }
                        }
                    });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Events reach the detector only while a row lies under the finger, because the
            // condition short-circuits before calling it otherwise.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null
                    && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }

            // Never intercepting leaves every event to the rows and to scrolling; this listener
            // only watches them.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            DoClick(v);
        }
    };
}
