/*
 * Lets the user edit one existing expense: the master fields (description, date and chosen event)
 * sit above a RecyclerView of line items, each with a description, an amount and a receipt.
 * Loading runs in order: GetEditExpensesData fetches the lines, the chargeable events and the
 * master record; after a two-second background wait, loadData fills the spinner, fields and list;
 * then GetEventButtonsData fetches the event's status flags. Saving copies the visible rows back
 * into the shared list and validates it, then posts the master. After that it posts each line as
 * its own multipart request, and only when every line succeeded it posts the master again to the
 * update endpoint and marks the expense status done. objExpenseMaster, the line list and the
 * status array are shared by all these steps and are only filled once the first fetch has
 * answered, so the later steps depend on it.
 */
package com.daldevel.summitapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldevel.summitapp.Classes.EventButtonStatusInfo;
import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;
import com.daldevel.summitapp.Classes.EventExpenseMaster;
import com.daldevel.summitapp.Classes.EventStoresListInfo;
import com.daldevel.summitapp.Classes.ExpenseEventsListInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every EditRecapAndExpensesWizardRecycleAdapter it builds and provides the
 * ExpenseItemsHost entry points for updating and deleting a line.
 */
public class EditExpenseFragmentWizard extends Fragment implements ExpenseItemsHost {
    /**
     * The filter header and its details panel. Tapping the header opens or shuts the panel with an
     * animated height, through expand and collapse.
     */
    LinearLayout mLvFilter,mLvFilterDetails;
    /**
     * Replaced by a new instance whenever the list changes (load, add, item update) rather than
     * notified of the change. onActivityResult forwards to whichever instance is current.
     */
    public EditRecapAndExpensesWizardRecycleAdapter adapter;
    private RecyclerView lstEditExpenses;
    TextView emptyText;
    /**
     * Spinner items. Index 0 is a placeholder with EVENT_ID 0, followed by one entry per event in
     * _EventStoresdata, so spinner position p matches _EventStoresdata[p - 1].
     */
    private EventStoresListInfo[] _EventStoreDisplayData;
    Spinner cmbEvents;
    /**
     * Seeds for the date picker. mMonth is zero-based as in Calendar, so it is always shown plus
     * one.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private Context mcontext;
    private LayoutInflater inflater;
    private View layout;
    /**
     * Text view inside the shared toast layout; each error path sets its text just before showing
     * a toast built on layout.
     */
    private TextView textCustomToast;
    EditText txtExpenseDate, txtExpenseDescription,txtEventDate,txtEventStartTime,txtEventEndTime;
    Button btn_AddExpense,btn_ExpenseDate,btn_CloseExpense,btn_SaveExpense;
    /**
     * Application context taken in onCreateView; the HTTP clients, layout managers and most toasts
     * are built from it.
     */
    Context context;
    /**
     * One progress dialog reused by every request. Each request shows it with the same message and
     * hides it on its own outcome.
     */
    ProgressDialog prgDialog;
    /**
     * Taken from the _RecapUI argument. When true, confirming cancel or finishing the status save
     * also calls EventRecapFragment.closeWindow.
     */
    private boolean _RecapUI;
    /**
     * Read from the fragment arguments and left at 0 when there are none. All three go into the
     * first fetch; EVENT_ID and CONTRACTOR_ID also go into the status fetch.
     */
    private int CONTRACTOR_ID , EVENT_ID, EXPENSE_ID;
    /**
     * Sum of the parsed line amounts, recomputed from 0 on every save or session update. Lines
     * whose amount is null add nothing.
     */
    Double ExpenseTotalAmount;
    /** Line requests of the current save still outstanding, and whether any of them failed. */
    private int pendingLineSaves;
    private boolean lineSaveFailed;
    /**
     * Lines parsed from the fetch. loadData points _lstEditExpensesdata at this same object, so
     * adding through one field is seen through the other.
     */
    private ArrayList<EventExpenseDetailsInfo> _EditExpensesdata;
    private List<EventExpenseDetailsInfo> _lstEditExpensesdata;
    /**
     * Status flags from GetEventButtonsData. Only element 0 is read or written, and that happens
     * when a save completes.
     */
    private EventButtonStatusInfo[] _EventButtonStatusData;
    /**
     * Master record of the expense. It is set from the fetch, its event ID is changed by the
     * spinner listener, and its description and total are set by save before it is posted.
     */
    private EventExpenseMaster objExpenseMaster;
    /**
     * Events the expense can be charged to, from the ExpensesDetailsData reply. An entry whose
     * date fails to parse keeps EVENT_DATE unset.
     */
    private ExpenseEventsListInfo[] _EventStoresdata;
    /**
     * Value of the Authorization header, taken as-is from the arguments and added to every request
     * this fragment sends.
     */
    private String _Authorization;


    public void onAttach(Context context)
    {
        super.onAttach(context);
        mcontext = context; // save the context for later use

    }

    public void onDetach()
    {
        super.onDetach();
        mcontext = null; // avoid leaking the context
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards every result without checking the request code. adapter is null until loadData, an
     * add or an item update has built one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results of activities started for a line item (e.g. receipt images) are handled by the adapter
            adapter.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns the header value read in onCreateView. It is null before that, or when the fragment
     * had no arguments.
     */
    public String get_Authorization(){
        return _Authorization;
    }

    /**
     * Reads the arguments, binds the views and listeners, prefills the expense date with today and
     * starts the first fetch. The spinner and the list stay empty until that fetch's reply reaches
     * loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=  inflater.inflate(R.layout.fragment_edit_expense_wizard, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            _Authorization = bundle.getString("_Authorization");
            CONTRACTOR_ID = bundle.getInt("CONTRACTOR_ID");
            EVENT_ID = bundle.getInt("EVENT_ID");
            EXPENSE_ID = bundle.getInt("EXPENSE_ID");
            _RecapUI = bundle.getBoolean("_RecapUI");
        }
        // Taken once here; every HTTP call below passes this context rather than the activity.
        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        lstEditExpenses  = (RecyclerView) view.findViewById(R.id.list_edit_expenses);
        LayoutInflater toastInflater = getActivity().getLayoutInflater();
        // Inflated once and reused as the view of every toast this fragment shows.
        layout = toastInflater.inflate(R.layout.custom_toast,(ViewGroup) view.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView)layout.findViewById(R.id.txtToast);
        emptyText = (TextView)view.findViewById(R.id.emptyText);

        mLvFilterDetails = (LinearLayout) view.findViewById(R.id.lvFilterDetails);
        // The details panel starts collapsed. The header click tests for GONE to choose between
        // expand and collapse.
        mLvFilterDetails.setVisibility(View.GONE);

        mLvFilter = (LinearLayout) view.findViewById(R.id.lvFilters);
        // Toggles on the panel's current visibility. GONE expands; anything else collapses,
        // including a panel that is still animating open.
        mLvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLvFilterDetails.getVisibility() == View.GONE) {
                    expand();
                } else {
                    collapse();
                }
            }
        });

        mLvFilterDetails = (LinearLayout) view.findViewById(R.id.lvFilterDetails);

        btn_AddExpense = (Button) view.findViewById(R.id.btn_AddExpense);
        btn_ExpenseDate  = (Button) view.findViewById(R.id.btn_ExpenseDate);
        btn_CloseExpense = (Button) view.findViewById(R.id.btn_CloseExpense);
        btn_SaveExpense = (Button) view.findViewById(R.id.btn_SaveExpense);
        btn_AddExpense.setOnClickListener(buttonClickListener);
        btn_ExpenseDate.setOnClickListener(buttonClickListener);
        btn_CloseExpense.setOnClickListener(buttonClickListener);
        btn_SaveExpense.setOnClickListener(buttonClickListener);
        txtExpenseDate = (EditText) view.findViewById(R.id.txtExpenseDate);
        txtExpenseDescription = (EditText) view.findViewById(R.id.txtExpenseDescription);
        txtEventDate = (EditText) view.findViewById(R.id.txtEventDate);
        txtEventStartTime = (EditText) view.findViewById(R.id.txtEventStartTime);
        txtEventEndTime = (EditText) view.findViewById(R.id.txtEventEndTime);

        cmbEvents = (Spinner) view.findViewById(R.id.cmbEvents);
        // Today's date is shown unpadded as month/day/year, with the zero-based month shifted:
        // month 2 and day 5 give text starting 3/5/. loadData later replaces it with the stored
        // expense date.
        final Calendar c = Calendar.getInstance();
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        txtExpenseDate.setText((mMonth + 1) + "/" + mDay + "/" + mYear);
        ExpenseTotalAmount = 0.0;
        // Runs on user picks and on selections made in code. It writes into objExpenseMaster, and
        // that object is set before loadData gives the spinner any items.
        cmbEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "-----Select----" placeholder
                if(position != 0) {
                    EventStoresListInfo selection = (EventStoresListInfo) parent.getItemAtPosition(position);
                    // Scans every event for the selected ID rather than trusting the position. On
                    // a match it stores the ID on the master and shows that event's date and its
                    // start and end times.
                    for (int i = 0; i < _EventStoresdata.length; i++) {
                        if(_EventStoresdata[i].EVENT_ID == selection.EVENT_ID) {
                            objExpenseMaster.EVENT_EXPM_EVENT_ID = selection.EVENT_ID;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            String strDate = dateFormat.format(_EventStoresdata[i].EVENT_DATE);
                            txtEventDate.setText(strDate);
                            // Times arrive as 24-hour HH:mm:ss text and are shown in 12-hour form;
                            // for example 14:30:00 becomes 02:30 PM.
                            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
                            Date date1 ;
                            Date date2 ;
                            try {
                                date1 = parseFormat.parse(_EventStoresdata[i].EVENT_START_TIME.toString());
                                date2 = parseFormat.parse(_EventStoresdata[i].EVENT_END_TIME.toString());
                                txtEventStartTime.setText(displayFormat.format(date1).toString());
                                txtEventEndTime.setText(displayFormat.format(date2).toString());
                            } catch (Exception e) {
                                // A time in another shape leaves the earlier time text in the
                                // fields; only a stack trace is printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    // Placeholder chosen: the event fields are cleared and the ID is set to 0,
                    // which save validation reports as no event selected.
                    txtEventDate.setText("");
                    txtEventStartTime.setText("");
                    txtEventEndTime.setText("");
                    objExpenseMaster.EVENT_EXPM_EVENT_ID =0;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // Starts the load chain. The dialog it shows stays up until loadData or a failure handler
        // hides it.
        GetEditExpensesData();
        return view;

    }

    /**
     * Copies the edited fields of _TEMP onto the first line with the same EVENTEXPD_ID; with no
     * match nothing changes. It then binds a new adapter over the list and toggles the empty text.
     * The temp ID, the billable type and the two flags are not copied.
     */
    public void UpdateExpenseItemsData(EventExpenseDetailsInfo _TEMP){
        for(int i=0;i<_lstEditExpensesdata.size();i++){
           EventExpenseDetailsInfo _EE = _lstEditExpensesdata.get(i);
            if(_TEMP.EVENTEXPD_ID == _EE.EVENTEXPD_ID){
                _EE.EVENTEXPD_DESCRIPTION = _TEMP.EVENTEXPD_DESCRIPTION;
                _EE.EVENTEXPD_RECEIPT_FILENAME = _TEMP.EVENTEXPD_RECEIPT_FILENAME;
                _EE.EVENTEXPD_RECEIPT_PATH = _TEMP.EVENTEXPD_RECEIPT_PATH;
                _EE.ISReceiptAdded = _TEMP.ISReceiptAdded;
                _EE.EVENTEXPD_AMOUNT = _TEMP.EVENTEXPD_AMOUNT;
                _EE.ReceiptImagePath = _TEMP.ReceiptImagePath;
                // _EE is already the object held at index i, so this set stores the same line that
                // was just changed.
                _lstEditExpensesdata.set(i,_EE);
                break;
            }
        }
        // A fresh adapter and layout manager are made each time, so every row redraws from the
        // current model.
        adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, this);
        lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lstEditExpenses.setAdapter(adapter);

        if(_lstEditExpensesdata.size()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }
    }

    /** The delete icon of a line (ExpenseItemsHost): see ExpenseItemsHost.DeleteExpenseItem. */
    public void DeleteExpenseItemData(int Expense_ID, int TEMP_ID) {
        // Passes the live list and the shared dialog and toast views, so the helper acts on the
        // same objects that save and add read.
        ExpenseItemsHost.DeleteExpenseItem(this, _lstEditExpensesdata, Expense_ID, TEMP_ID, context, _Authorization, prgDialog, layout, textCustomToast);
    }

    /**
     * One listener serves all four buttons; DoClick tells them apart by comparing references.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoClick(view);
        }
    };
    /**
     * Handles the four buttons: date picker, cancel confirmation, validate-and-save, and add a
     * blank line. Save and add both first copy every visible row's text into the list, because
     * validation, the total and the requests read the list and not the views.
     */
    public void DoClick(View view) {
        if (view == btn_ExpenseDate) {
            // The picker opens on the first day of the current month, not on the date already in
            // the field. The chosen date is written back as M/d/yyyy, with the zero-based month
            // plus one.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            txtExpenseDate.setText((monthOfYear + 1 ) + "/" + dayOfMonth + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }else if(view == btn_CloseExpense){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Confirmation !");
            alertDialog.setMessage("Are you sure you want to cancel Y/N ?");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(_RecapUI) {
                        EventRecapFragment.closeWindow();
                    }
                    // Leaves without saving, so edits made in the list go with the fragment.
                    getActivity().getFragmentManager().popBackStack();
                        }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }else if(view == btn_SaveExpense){
            // Until the expense has loaded there is nothing to save or add to.
            if (lstEditExpenses.getAdapter() == null)
                return;
            // Reset before summing, so repeated taps on save do not add to a total from an earlier
            // tap.
            ExpenseTotalAmount = 0.0;
            // Walks adapter positions. These match list indices because the adapter is built over
            // this same list, which is what lets the off-screen branch index the list by i.
            for (int i = 0; i < lstEditExpenses.getAdapter().getItemCount(); i++) {
                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder =
                        (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstEditExpenses.findViewHolderForAdapterPosition(i);
                // A row scrolled off screen has no holder; its stored amount is still counted.
                if (holder == null) {
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                        ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                    continue;
                }
                // Each row's description view carries its line's EVENTEXPD_ID as a tag. That ID,
                // not the position, picks the list entry to update.
                int _PKIDRecycler = Integer.parseInt(holder.txtDescription.getTag().toString());
                // Accepts digits with an optional dot followed by more digits. 12 and 12.50 pass;
                // 12., .5, -3 and 1,000 fail and leave the amount null.
                Pattern moneyPattern = Pattern.compile("^\\d+(\\.\\d+)?$");
                for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                    if (_PKIDRecycler == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                        EventExpenseDetailsInfo _EE = _lstEditExpensesdata.get(j);
                        _EE.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                        _EE.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                        _EE.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                        _EE.ISReceiptAdded = holder.ISReceiptAdded;
                        // Empty text and text that fails the pattern both give null, so validation
                        // reports both under the valid-amount message.
                        if (!holder.txtAmount.getText().toString().matches("")) {
                            boolean isValidMoney = moneyPattern.matcher(holder.txtAmount.getText().toString()).matches();
                            if (isValidMoney == true) {
                                _EE.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                            }else{
                                _EE.EVENTEXPD_AMOUNT = null;
                            }

                        }else{
                            _EE.EVENTEXPD_AMOUNT = null;
                        }
                        // Example: a row reading 10, a row reading abc and an off-screen row
                        // stored at 5.5 give a total of 15.5, and the abc line is left with a null
                        // amount.
                        if(_EE.EVENTEXPD_AMOUNT != null) {
                            ExpenseTotalAmount = ExpenseTotalAmount + _EE.EVENTEXPD_AMOUNT;
                        }
                        _lstEditExpensesdata.set(j, _EE);
                        break;
                    }
                }
            }
            // Messages collect here. Each line-item message is added at most once, however many
            // lines fail that check.
            StringBuilder _msg = new StringBuilder();

            if (txtExpenseDescription.getText().toString().matches("")) {
                _msg.append("Please enter expense description\n");
            }
            if (txtExpenseDate.getText().toString().matches("")) {
                _msg.append("Please enter expense date\n");
            }

            // An event ID of 0 means the spinner placeholder is selected.
            if( objExpenseMaster.EVENT_EXPM_EVENT_ID == 0){
                _msg.append("Please select expense event store\n");
            }


            // Per-line checks. A null amount and an amount of exactly 0 have separate messages,
            // and an empty description or an empty receipt file name each add their own. Two lines
            // both missing receipts still give one receipt message.
            for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT == null) {
                        if (!_msg.toString().contains("Please enter valid expense line item amount.")) {
                            _msg.append("Please enter valid expense line item amount.\n");
                        }
                    }else if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT == 0) {
                        if (!_msg.toString().contains("Please enter expense line item amount.")) {
                            _msg.append("Please enter expense line item amount.\n");
                        }
                    }
                // EVENTEXPD_DESCRIPTION and EVENTEXPD_RECEIPT_FILENAME must be non-null here. Rows
                // copied above get view text, and lines made by add start with empty strings.
                if (_lstEditExpensesdata.get(i).EVENTEXPD_DESCRIPTION.toString().matches("")) {
                    if (!_msg.toString().contains("Please enter expense line item description.")) {
                        _msg.append("Please enter expense line item description.\n");
                    }
                }
                if (_lstEditExpensesdata.get(i).EVENTEXPD_RECEIPT_FILENAME.toString().matches("")) {
                    if (!_msg.toString().contains("Please upload expense line item image.")) {
                        _msg.append("Please upload expense line item image.\n");
                    }
                }
            }

            // Any message blocks the save and is shown in one dialog; no request is sent.
            if(!_msg.toString().matches("")) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Expense Save Validation");
                alertDialog.setMessage(_msg.toString());
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }else{

                // Only the description and the total are copied onto the master now. The date is
                // read from its field again when the JSON is built, and the event ID was already
                // set by the spinner.
                objExpenseMaster.EVENT_EXPM_DESCRIPTION = txtExpenseDescription.getText().toString();
                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = ExpenseTotalAmount;
                // Starts the three save stages: the master, then every line, then the master
                // update.
                SaveEventExpenseData();
            }
        }else if(view == btn_AddExpense){
            // Add needs the loaded list, which exists once an adapter has been bound.
            if (lstEditExpenses.getAdapter() == null)
                return;
            // The same copy as in save, but without the total. Off-screen rows keep what the list
            // already holds for them.
            for (int i = 0; i < lstEditExpenses.getAdapter().getItemCount(); i++) {
                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder =
                        (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstEditExpenses.findViewHolderForAdapterPosition(i);
                if (holder == null)
                    continue;
                int _PKIDRecycler = Integer.parseInt(holder.txtDescription.getTag().toString());
                for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                    if (_PKIDRecycler == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                        EventExpenseDetailsInfo _EE = _lstEditExpensesdata.get(j);
                        _EE.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                        _EE.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                        _EE.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                        _EE.ISReceiptAdded = holder.ISReceiptAdded;
                        // Empty text fails this pattern too, so blank and malformed amounts both
                        // become null here.
                        if (holder.txtAmount.getText().toString().matches("^\\d+(\\.\\d+)?$")) {
                            _EE.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                        }else{
                            _EE.EVENTEXPD_AMOUNT = null;
                        }
                        _lstEditExpensesdata.set(j, _EE);

                        break;
                    }
                }
            }

            // IDs for new lines: an empty list starts at 1; a single line gives that line's ID
            // plus one, so 7 gives 8. Longer lists take the greatest element under
            // EventExpenseDetailsInfo's own ordering and add one to its ID. Save matches the row
            // tags against these IDs.
            if(_lstEditExpensesdata.size() == 0) {
                // A blank line: no amount, empty texts, billable type C, reimbursable, not system
                // generated, no receipt added, temp ID 0, and linked to the master's ID.
                EventExpenseDetailsInfo _EE =new EventExpenseDetailsInfo();
                _EE.EVENTEXPD_TEMP_ID = 0;
                _EE.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                _EE.EVENTEXPD_DESCRIPTION ="";
                _EE.EVENTEXPD_AMOUNT = null;
                _EE.EVENTEXPD_RECEIPT_FILENAME ="";
                _EE.EVENTEXPD_RECEIPT_PATH = "";
                _EE.EVENTEXPD_BILLABLE_TYPE = "C";
                _EE.EVENTEXPD_IS_REIMBURSABLE = true;
                _EE.EVENTEXPD_SYSTEM_GENERATED = false;
                _EE.ISReceiptAdded = "N";
                _EE.ReceiptImagePath = "";
                _EE.EVENTEXPD_ID =1;
                _lstEditExpensesdata.add(_EE);
            }else if(_lstEditExpensesdata.size() == 1) {
                EventExpenseDetailsInfo _EE =new EventExpenseDetailsInfo();
                _EE.EVENTEXPD_TEMP_ID = 0;
                _EE.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                _EE.EVENTEXPD_DESCRIPTION ="";
                _EE.EVENTEXPD_AMOUNT = null;
                _EE.EVENTEXPD_RECEIPT_FILENAME = "";
                _EE.EVENTEXPD_RECEIPT_PATH = "";
                _EE.EVENTEXPD_BILLABLE_TYPE = "C";
                _EE.EVENTEXPD_IS_REIMBURSABLE = true;
                _EE.EVENTEXPD_SYSTEM_GENERATED = false;
                _EE.ISReceiptAdded = "N";
                _EE.ReceiptImagePath = "";
                _EE.EVENTEXPD_ID = _lstEditExpensesdata.get(0).EVENTEXPD_ID + 1;
                _lstEditExpensesdata.add(_EE);
            }else {
                // Collections.max uses EventExpenseDetailsInfo's natural ordering; this branch
                // runs only with two or more lines.
                EventExpenseDetailsInfo maxValueemp = Collections.max(_lstEditExpensesdata);
                int _max =  maxValueemp.EVENTEXPD_ID;
                int _PKID = _max + 1;
                EventExpenseDetailsInfo _EE =new EventExpenseDetailsInfo();
                _EE.EVENTEXPD_TEMP_ID = 0;
                _EE.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                _EE.EVENTEXPD_DESCRIPTION = "";
                _EE.EVENTEXPD_AMOUNT = null;
                _EE.EVENTEXPD_RECEIPT_FILENAME = "";
                _EE.EVENTEXPD_RECEIPT_PATH = "";
                _EE.EVENTEXPD_BILLABLE_TYPE = "C";
                _EE.EVENTEXPD_IS_REIMBURSABLE = true;
                _EE.EVENTEXPD_SYSTEM_GENERATED = false;
                _EE.ISReceiptAdded = "N";
                _EE.ReceiptImagePath = "";
                _EE.EVENTEXPD_ID = _PKID;
                _lstEditExpensesdata.add(_EE);
            }
            // After loadData both fields name the same list, so the list still holds the line just
            // added.
            _lstEditExpensesdata = _EditExpensesdata;
            // Binding a new adapter redraws every row, so the blank row appears and earlier rows
            // show the values copied in above.
            adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, this);
            lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            lstEditExpenses.setAdapter(adapter);

            if(_lstEditExpensesdata.size()==0){
                emptyText.setVisibility(View.VISIBLE);
            }else{
                emptyText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the details panel: it measures the panel's natural height and animates the height from
     * 0 up to it. When the animation ends, the height stays at that fixed pixel value.
     */
    private void expand() {
        //set Visible
        mLvFilterDetails.setVisibility(View.VISIBLE);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the height the content asks for, not one capped by the
        // parent.
        mLvFilterDetails.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, mLvFilterDetails.getMeasuredHeight());
        mAnimator.start();
    }

    /**
     * Animates integer heights from start to end. Each value is written into the panel's layout
     * params, so the parent lays it out again on every frame.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                // The params object is changed in place and set again; setting it again is what
                // requests the new layout.
                ViewGroup.LayoutParams layoutParams = mLvFilterDetails.getLayoutParams();
                layoutParams.height = value;
                mLvFilterDetails.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Shrinks the panel from its current drawn height to 0 and only then sets it to GONE, so the
     * next header tap sees GONE and expands.
     */
    private void collapse() {
        ValueAnimator mAnimator = slideAnimator(mLvFilterDetails.getHeight(), 0);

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

    /**
     * Brings the list up to date from the visible rows and recomputes ExpenseTotalAmount, like the
     * first half of save but with no validation and no request. It calls getAdapter() without a
     * null check, so an adapter must already be bound.
     */
    public void UpdateSessionExpenseEventData(){
        ExpenseTotalAmount = 0.0;
        for (int i = 0; i < lstEditExpenses.getAdapter().getItemCount(); i++) {
            EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder =
                    (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstEditExpenses.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                    ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                continue;
            }
            int _PKIDRecycler = Integer.parseInt(holder.txtDescription.getTag().toString());
            Pattern moneyPattern = Pattern.compile("^\\d+(\\.\\d+)?$");
            for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                if (_PKIDRecycler == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                    EventExpenseDetailsInfo _EE = _lstEditExpensesdata.get(j);
                    _EE.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                    _EE.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                    _EE.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                    _EE.ISReceiptAdded = holder.ISReceiptAdded;
                    if (!holder.txtAmount.getText().toString().matches("")) {
                        boolean isValidMoney = moneyPattern.matcher(holder.txtAmount.getText().toString()).matches();
                        if (isValidMoney == true) {
                            _EE.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                        }else{
                            _EE.EVENTEXPD_AMOUNT = null;
                        }
                    }else{
                        _EE.EVENTEXPD_AMOUNT = null;
                    }

                    if(_EE.EVENTEXPD_AMOUNT != null) {
                        ExpenseTotalAmount = ExpenseTotalAmount + _EE.EVENTEXPD_AMOUNT;
                    }
                    _lstEditExpensesdata.set(j, _EE);
                    break;
                }
            }
        }
    }

    /**
     * Last save stage, run only after every line was stored. It repeats SaveEventExpenseData's
     * body to the update endpoint; on 200 it marks the expense step done in status element 0,
     * saves the status row and leaves the screen.
     */
    public void UpdateExpenseEventData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject clsEventExpenseMaster = new JSONObject();
            clsEventExpenseMaster.put("EVENT_EXPM_ID", this.objExpenseMaster.EVENT_EXPM_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_DATE", this.txtExpenseDate.getText().toString());
            clsEventExpenseMaster.put("EVENT_EXPM_DESCRIPTION", this.objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            clsEventExpenseMaster.put("EVENT_EXPM_EVENT_ID", this.objExpenseMaster.EVENT_EXPM_EVENT_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_CONTRACTOR_ID", this.objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_TOTAL_AMOUNT", this.objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            // EVENT_NAME and both time fields go out empty and EVENT_DATE as a fixed literal. The
            // expense's own date travels in EVENT_EXPM_DATE as the field's text.
            clsEventExpenseMaster.put("EVENT_NAME", "");
            clsEventExpenseMaster.put("EVENT_DATE", "2018-10-12");
            clsEventExpenseMaster.put("EVENT_START_TIME", "");
            clsEventExpenseMaster.put("EVENT_END_TIME", "");
            // Approval is sent as 1 or 0 rather than a boolean. ISPaid is passed through as the
            // string that was fetched.
            if(this.objExpenseMaster.ISAPPROVED == true) {
                clsEventExpenseMaster.put("ISAPPROVED", 1);
            }else{
                clsEventExpenseMaster.put("ISAPPROVED", 0);
            }
            clsEventExpenseMaster.put("ISPaid", this.objExpenseMaster.ISPaid);
            StringEntity entity = new StringEntity(clsEventExpenseMaster.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/UpdateExpenseEventData",
                    null, entity, "application/json", new AsyncHttpResponseHandler() {
                        // Only status 200 is handled.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            switch (statusCode) {
                                case 200:
                                    try {
                                        prgDialog.hide();
                                        // Needs GetEventButtonsData to have filled the array. If
                                        // it did not, this line throws and the catch shows the
                                        // message as a toast instead of leaving.
                                        _EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS = true;
                                        SaveEventButtonsData();
                                        // SaveEventButtonsData only starts its request, so the
                                        // screen is popped while that request is still out, and
                                        // its reply arrives after the pop.
                                        getActivity().getFragmentManager().popBackStack();

                                    } catch (Exception e) {
                                        textCustomToast.setText("Exception :"+e.getMessage().toString());
                                        Toast toast = new Toast(getActivity());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                        // A 404 gets a fixed message. Any other failure is parsed as JSON and
                        // shown only when it has error_description; otherwise the dialog is hidden
                        // with no message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                switch (statusCode) {
                                    case 404:
                                        textCustomToast.setText("Error : The resource cannot be found");
                                        Toast toast = new Toast(getActivity());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        break;
                                    default:
                                        // A body that is not JSON throws here and falls to the
                                        // catch, which shows the parser's message.
                                        JSONObject reader = new JSONObject(new String(errorResponse));
                                        if (reader.has("error_description")) {
                                            textCustomToast.setText("Error :"+ reader.getString("error_description"));
                                            Toast toast1 = new Toast(getActivity());
                                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast1.setDuration(Toast.LENGTH_LONG);
                                            toast1.setView(layout);
                                            toast1.show();
                                        }
                                        break;
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ex.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers errors while building the JSON body or the entity, before anything is sent.
            textCustomToast.setText("Exception :"+e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * First save stage: posts the master fields to SaveEventExpenseData and, on 200, starts the
     * per-line uploads. The dialog stays up across that hand-off; on failure it is hidden and no
     * lines are sent.
     */
    public void SaveEventExpenseData(){
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject clsEventExpenseMaster = new JSONObject();
            clsEventExpenseMaster.put("EVENT_EXPM_ID", this.objExpenseMaster.EVENT_EXPM_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_DATE", this.txtExpenseDate.getText().toString());
            clsEventExpenseMaster.put("EVENT_EXPM_DESCRIPTION", this.objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            clsEventExpenseMaster.put("EVENT_EXPM_EVENT_ID", this.objExpenseMaster.EVENT_EXPM_EVENT_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_CONTRACTOR_ID", this.objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            clsEventExpenseMaster.put("EVENT_EXPM_TOTAL_AMOUNT", this.objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            clsEventExpenseMaster.put("EVENT_NAME", "");
            clsEventExpenseMaster.put("EVENT_DATE", "2018-10-12");
            clsEventExpenseMaster.put("EVENT_START_TIME", "");
            clsEventExpenseMaster.put("EVENT_END_TIME", "");
            if(this.objExpenseMaster.ISAPPROVED == true) {
                clsEventExpenseMaster.put("ISAPPROVED", 1);
            }else{
                clsEventExpenseMaster.put("ISAPPROVED", 0);
            }
            clsEventExpenseMaster.put("ISPaid", this.objExpenseMaster.ISPaid);
            StringEntity entity = new StringEntity(clsEventExpenseMaster.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventExpenseData",
                    null, entity, "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            switch (statusCode) {
                                case 200:
                                    try {
                                        // Lines go out only after the master post returned 200.
                                        SaveEventExpenseDetailsData();

                                    } catch (Exception e) {
                                        textCustomToast.setText("Exception :"+e.getMessage().toString());
                                        Toast toast = new Toast(getActivity());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                switch (statusCode) {
                                    case 404:
                                        textCustomToast.setText("Error : The resource cannot be found");
                                        Toast toast = new Toast(getActivity());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        break;
                                    default:
                                        JSONObject reader = new JSONObject(new String(errorResponse));
                                        if (reader.has("error_description")) {
                                            textCustomToast.setText("Error :"+ reader.getString("error_description"));
                                            Toast toast1 = new Toast(getActivity());
                                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast1.setDuration(Toast.LENGTH_LONG);
                                            toast1.setView(layout);
                                            toast1.show();
                                        }
                                        break;
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ex.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :"+e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Second save stage: sends each line as its own multipart POST and counts the replies through
     * lineSaveFinished. The counter and the flag are reset before the first request, so every
     * reply counts against this save's full line count.
     */
    public void SaveEventExpenseDetailsData(){
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        pendingLineSaves = _lstEditExpensesdata.size();
        lineSaveFailed = false;
        for(int i =0 ; i<_lstEditExpensesdata.size(); i++) {
            try {
                EventExpenseDetailsInfo _TEMP = _lstEditExpensesdata.get(i);
                RequestParams params = new RequestParams();
                // A line with a newly attached receipt sends the file at ReceiptImagePath joined
                // with EVENTEXPD_RECEIPT_PATH; any other line sends an empty file field. The
                // receipt name and path fields go along in both cases.
                if(_TEMP.ISReceiptAdded == "Y") {
                    String fileName = _TEMP.ReceiptImagePath +"/"+ _TEMP.EVENTEXPD_RECEIPT_PATH;
                    params.put("file", new File(fileName));
                }else{
                    params.put("file", "");
                }

                params.put("EVENTEXPD_ID", _TEMP.EVENTEXPD_ID);
                params.put("EVENTEXPD_DESCRIPTION", _TEMP.EVENTEXPD_DESCRIPTION);
                // Save validation rejects null amounts before any request, so the amount here
                // comes from a line that passed that check.
                params.put("EVENTEXPD_AMOUNT", _TEMP.EVENTEXPD_AMOUNT);
                params.put("EVENTEXPD_EVENT_EXPM_ID", _TEMP.EVENTEXPD_EVENT_EXPM_ID);
                params.put("EVENTEXPD_BILLABLE_TYPE", _TEMP.EVENTEXPD_BILLABLE_TYPE);
                params.put("EVENTEXPD_TEMP_ID",_TEMP.EVENTEXPD_TEMP_ID);
                params.put("EVENTEXPD_RECEIPT_FILENAME", _TEMP.EVENTEXPD_RECEIPT_FILENAME);
                params.put("EVENTEXPD_RECEIPT_PATH", _TEMP.EVENTEXPD_RECEIPT_PATH);
                params.put("EVENTEXPD_IS_REIMBURSABLE", _TEMP.EVENTEXPD_IS_REIMBURSABLE);
                params.put("EVENTEXPD_SYSTEM_GENERATED", _TEMP.EVENTEXPD_SYSTEM_GENERATED);

                // Each line gets its own client, so the requests run independently and their
                // replies can arrive in any order.
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Authorization", _Authorization);
                client.post(context,
                        AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventExpenseDetails",
                        params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                switch (statusCode) {
                                    case 200:
                                        try {
                                            // Each 200 hides the shared dialog even while other
                                            // lines are still pending; UpdateExpenseEventData
                                            // shows it again.
                                            prgDialog.hide();
                                        } catch (Exception e) {
                                            textCustomToast.setText("Exception :"+e.getMessage().toString());
                                            Toast toast = new Toast(getActivity());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            toast.setView(layout);
                                            toast.show();
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                                // A success callback with any status other than 200 counts as a
                                // failed line.
                                lineSaveFinished(statusCode != 200);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                // Counted first, before any error display, so the save stops
                                // waiting for this line whatever the display code does.
                                lineSaveFinished(true);
                                try {
                                    prgDialog.hide();
                                    switch (statusCode) {
                                        case 404:
                                            textCustomToast.setText("Error : The resource cannot be found");
                                            Toast toast = new Toast(getActivity());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            toast.setView(layout);
                                            toast.show();
                                            break;
                                        default:
                                            JSONObject reader = new JSONObject(new String(errorResponse));
                                            if (reader.has("error_description")) {
                                                textCustomToast.setText("Error :"+ reader.getString("error_description"));
                                                Toast toast1 = new Toast(getActivity());
                                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                toast1.setDuration(Toast.LENGTH_LONG);
                                                toast1.setView(layout);
                                                toast1.show();
                                            }
                                            break;
                                    }
                                } catch (Exception ex) {
                                    textCustomToast.setText("Exception :"+ex.getMessage().toString());
                                    Toast toast = new Toast(getActivity());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    ex.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                // A line that failed while being built or sent still counts, so the counter can
                // reach zero.
                lineSaveFinished(true);
                textCustomToast.setText("Exception :"+e.getMessage().toString());
                Toast toast = new Toast(getActivity());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                e.printStackTrace();
            }
        }
        // With no lines there is nothing to wait for; otherwise the last line reply starts
        // UpdateExpenseEventData when every line was stored.
        if (_lstEditExpensesdata.size() == 0)
            UpdateExpenseEventData();

    }

    /**
     * Counts down one reply. At zero, a single failure anywhere ends the save after the line
     * stage: the dialog is hidden and the master update is skipped. Otherwise the update runs.
     * Example with three lines where the second fails: the count goes 3, 2, 1, 0 with the flag
     * set, so only the dialog is hidden.
     */
    private void lineSaveFinished(boolean failed) {
        if (failed)
            lineSaveFailed = true;
        pendingLineSaves--;
        if (pendingLineSaves == 0) {
            if (lineSaveFailed)
                prgDialog.hide();
            else
                UpdateExpenseEventData();
        }
    }

    /**
     * First load: posts the contractor, event and expense IDs. On 200 it parses three parts of the
     * reply: the lines into _EditExpensesdata, the chargeable events into _EventStoresdata and the
     * master into objExpenseMaster, then starts LoadDataTask. A missing key or a wrongly typed
     * field throws; the catch hides the dialog and shows a toast, and loadData does not run.
     */
    public void GetEditExpensesData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject clsExpDate = new JSONObject();
            clsExpDate.put("CONTRACTOR_ID", CONTRACTOR_ID);
            clsExpDate.put("EVENT_ID", EVENT_ID);
            clsExpDate.put("EXPENSE_ID", EXPENSE_ID);
            JSONObject parentObj =new JSONObject();
            parentObj.put("ExpensesDetailsData", clsExpDate);
            StringEntity entity = new StringEntity(clsExpDate.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,
                    AppConfig.SERVER_URL + "/ServiceQA/api/Events/ExpensesDetailsData",
                    null, entity, "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            switch (statusCode) {
                                case 200:
                                    try {

                                        JSONObject eData = new JSONObject(new String(responseBody));
                                        JSONArray jsonarrayEvents = eData.getJSONArray("ExpenseDetailsList");
                                        EventExpenseDetailsInfo _tmpExp = null;
                                        if (jsonarrayEvents != null) {
                                            // Every fetch creates a new list, replacing any
                                            // earlier one.
                                            _EditExpensesdata = new ArrayList<EventExpenseDetailsInfo>();
                                            for (int j = 0; j < jsonarrayEvents.length(); j++) {
                                                JSONObject jo_Expense = jsonarrayEvents.getJSONObject(j);
                                                _tmpExp = new EventExpenseDetailsInfo();
                                                _tmpExp.EVENTEXPD_ID = jo_Expense.getInt("EVENTEXPD_ID");
                                                _tmpExp.EVENTEXPD_DESCRIPTION = jo_Expense.getString("EVENTEXPD_DESCRIPTION");
                                                _tmpExp.EVENTEXPD_EVENT_EXPM_ID = jo_Expense.getInt("EVENTEXPD_EVENT_EXPM_ID");
                                                _tmpExp.EVENTEXPD_BILLABLE_TYPE = jo_Expense.getString("EVENTEXPD_BILLABLE_TYPE");
                                                if(jo_Expense.getString("EVENTEXPD_AMOUNT") != "null") {
                                                    _tmpExp.EVENTEXPD_AMOUNT = jo_Expense.getDouble("EVENTEXPD_AMOUNT");
                                                }
                                                _tmpExp.EVENTEXPD_TEMP_ID = jo_Expense.getInt("EVENTEXPD_TEMP_ID");
                                                _tmpExp.EVENTEXPD_RECEIPT_FILENAME = jo_Expense.getString("EVENTEXPD_RECEIPT_FILENAME");
                                                _tmpExp.EVENTEXPD_RECEIPT_PATH = jo_Expense.getString("EVENTEXPD_RECEIPT_PATH");
                                                _tmpExp.EVENTEXPD_IS_REIMBURSABLE = jo_Expense.getBoolean("EVENTEXPD_IS_REIMBURSABLE");
                                                _tmpExp.EVENTEXPD_SYSTEM_GENERATED = jo_Expense.getBoolean("EVENTEXPD_SYSTEM_GENERATED");
                                                // Fetched lines are marked N, so a save sends an
                                                // empty file field for them.
                                                _tmpExp.ISReceiptAdded = "N";
                                                _EditExpensesdata.add(_tmpExp);
                                            }
                                        }
                                        jsonarrayEvents = eData.getJSONArray("ExpenseEventsList");
                                        ExpenseEventsListInfo _tmpStores=null;
                                        if (jsonarrayEvents != null) {
                                            _EventStoresdata = new ExpenseEventsListInfo[jsonarrayEvents.length()];
                                            for (int j = 0; j < jsonarrayEvents.length(); j++) {
                                                JSONObject jo_Expense = jsonarrayEvents.getJSONObject(j);
                                                _tmpStores = new ExpenseEventsListInfo();
                                                _tmpStores.EVENT_ID = jo_Expense.getInt("EVENT_ID");
                                                _tmpStores.EventStoreName = jo_Expense.getString("EventStoreName");
                                                _tmpStores.EVENT_START_TIME = jo_Expense.getString("EVENT_START_TIME");
                                                _tmpStores.EVENT_END_TIME = jo_Expense.getString("EVENT_END_TIME");
                                                // Parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in
                                                // the device's default time zone. A value that does
                                                // not fit leaves EVENT_DATE unset, and the remaining
                                                // events still load.
                                                String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                                                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                                String _Date = jo_Expense.getString("EVENT_DATE");
                                                try {
                                                    Date date1 = inputFormat.parse(_Date);
                                                    _tmpStores.EVENT_DATE = date1;
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                _EventStoresdata[j] = _tmpStores;
                                            }
                                        }
                                        JSONObject jo_Details = eData.getJSONObject("ExpensesDetails");
                                        if (jo_Details != null) {
                                            objExpenseMaster = new EventExpenseMaster();
                                            objExpenseMaster.EVENT_EXPM_ID = jo_Details.getInt("EVENT_EXPM_ID");
                                            objExpenseMaster.EVENT_EXPM_DESCRIPTION = jo_Details.getString("EVENT_EXPM_DESCRIPTION");
                                            objExpenseMaster.EVENT_EXPM_EVENT_ID = jo_Details.getInt("EVENT_EXPM_EVENT_ID");
                                            objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID = jo_Details.getInt("EVENT_EXPM_CONTRACTOR_ID");
                                            // The total is stored only when the reply does not
                                            // give the text null for it.
                                            if(jo_Details.getString("EVENT_EXPM_TOTAL_AMOUNT")!= "null") {
                                                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = jo_Details.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
                                            }
                                            // Approval arrives as an integer; only 1 counts as
                                            // approved.
                                            if(jo_Details.getInt("ISAPPROVED") == 1){
                                                objExpenseMaster.ISAPPROVED = true;
                                            }else{
                                                objExpenseMaster.ISAPPROVED = false;
                                            }
                                            objExpenseMaster.ISPaid = jo_Details.getString("ISPaid");
                                            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                            // Uses the same pattern and time zone as the event
                                            // dates. loadData formats this value for the date
                                            // fields.
                                            String _Date = jo_Details.getString("EVENT_EXPM_DATE");
                                            try {
                                                Date date1 = inputFormat.parse(_Date);
                                                objExpenseMaster.EVENT_EXPM_DATE = date1;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Display waits two seconds in the background; everything
                                        // loadData reads has been set above.
                                        startLoadData();

                                        } catch (Exception e) {
                                        prgDialog.hide();
                                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        e.printStackTrace();

                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            String _msg = "Get Expenses Data ";
                            try {
                                prgDialog.hide();
                                switch (statusCode) {
                                    case 404:
                                        textCustomToast.setText(_msg + " : The resource cannot be found");
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        break;
                                    default:
                                        // Only this handler and the status fetch treat a null body
                                        // as an empty object and look for Message rather than
                                        // error_description.
                                        JSONObject reader = new JSONObject(errorResponse != null ? new String(errorResponse) : "{}");
                                        if (reader.has("Message")) {
                                            textCustomToast.setText(_msg + "Error :" + reader.getString("Message"));
                                            Toast toast1 = new Toast(context);
                                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast1.setDuration(Toast.LENGTH_LONG);
                                            toast1.setView(layout);
                                            toast1.show();
                                        }
                                        break;
                                }
                            } catch (JSONException ex) {
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();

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
     * Fetches the event's status flags into _EventButtonStatusData, replacing the array. loadData
     * calls it at the end of each load, and the final save stage later writes element 0 back.
     */
    public void GetEventButtonsData(){
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject clsGetEventStoreData = new JSONObject();
            clsGetEventStoreData.put("EVENT_ID", EVENT_ID);
            clsGetEventStoreData.put("CONTRACTOR_ID", CONTRACTOR_ID);
            JSONObject parentObj = new JSONObject();
            parentObj.put("clsEventDetails", clsGetEventStoreData);
            StringEntity entity = new StringEntity(clsGetEventStoreData.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,
                    AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventButtonStatusData",
                    null, entity, "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            switch (statusCode) {
                                case 200:
                                    try {
                                        JSONObject eData = new JSONObject(new String(responseBody));
                                        JSONArray jsonarrayEvents = eData.getJSONArray("EventButtonStatusData");
                                        EventButtonStatusInfo _tmp = null;
                                        if (jsonarrayEvents != null) {
                                            _EventButtonStatusData = new EventButtonStatusInfo[jsonarrayEvents.length()];
                                            for (int j = 0; j < jsonarrayEvents.length(); j++) {
                                                JSONObject jo = jsonarrayEvents.getJSONObject(j);
                                                _tmp = new EventButtonStatusInfo();
                                                _tmp.EVENTBSD_ID = jo.getInt("EVENTBSD_ID");
                                                _tmp.EVENTBSD_EVENT_ID = jo.getInt("EVENTBSD_EVENT_ID");
                                                _tmp.EVENTBSD_RECONFIRM_STATUS = jo.getBoolean("EVENTBSD_RECONFIRM_STATUS");
                                                _tmp.EVENTBSD_PRODUCTS_STATUS = jo.getBoolean("EVENTBSD_PRODUCTS_STATUS");
                                                _tmp.EVENTBSD_DIRECTIONS_STATUS = jo.getBoolean("EVENTBSD_DIRECTIONS_STATUS");
                                                _tmp.EVENTBSD_CHECKED_IN_STATUS = jo.getBoolean("EVENTBSD_CHECKED_IN_STATUS");
                                                _tmp.EVENTBSD_ATTACH_DOCS_STATUS = jo.getBoolean("EVENTBSD_ATTACH_DOCS_STATUS");
                                                _tmp.EVENTBSD_CHECKED_OUT_STATUS = jo.getBoolean("EVENTBSD_CHECKED_OUT_STATUS");
                                                _tmp.EVENTBSD_RECAP_STATUS = jo.getBoolean("EVENTBSD_RECAP_STATUS");
                                                _tmp.EVENTBSD_EXPENSE_STATUS = jo.getBoolean("EVENTBSD_EXPENSE_STATUS");
                                                _EventButtonStatusData[j] = _tmp;
                                            }

                                        }
                                       // Hidden only after the whole array is parsed; a parse
                                       // error hides the dialog in the catch instead.
                                       prgDialog.hide();
                                    } catch (Exception e) {
                                        prgDialog.hide();
                                        textCustomToast.setText("Exception :"+e.getMessage().toString());
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        e.printStackTrace();

                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            String _msg = "Get Events Data ";
                            try {
                                prgDialog.hide();
                                switch (statusCode) {
                                    case 404:
                                        textCustomToast.setText(_msg+" : The resource cannot be found");
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        break;
                                    default:
                                        JSONObject reader = new JSONObject(errorResponse != null ? new String(errorResponse) : "{}");
                                        if (reader.has("Message")) {
                                            textCustomToast.setText(_msg+"Error :"+ reader.getString("Message"));
                                            Toast toast1 = new Toast(context);
                                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast1.setDuration(Toast.LENGTH_LONG);
                                            toast1.setView(layout);
                                            toast1.show();
                                        }
                                        break;
                                }
                            } catch (JSONException ex) {
                                prgDialog.hide();
                                textCustomToast.setText("Exception :"+ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();

                            }
                        }
                    });
        } catch (Exception e) {
            prgDialog.hide();
            textCustomToast.setText("Exception :"+e.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();

        }
    }

    /**
     * Posts every flag of status element 0; the final save stage calls it after setting the
     * expense flag to true. On 200 it keeps any EVENTBSD_ID the server returns and, when _RecapUI
     * is set, closes the recap window.
     */
    public void SaveEventButtonsData(){
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsondata = new JSONObject();
            jsondata.put("EVENTBSD_ID", this._EventButtonStatusData[0].EVENTBSD_ID);
            jsondata.put("EVENTBSD_EVENT_ID", this._EventButtonStatusData[0].EVENTBSD_EVENT_ID);
            jsondata.put("EVENTBSD_RECONFIRM_STATUS", this._EventButtonStatusData[0].EVENTBSD_RECONFIRM_STATUS);
            jsondata.put("EVENTBSD_PRODUCTS_STATUS", this._EventButtonStatusData[0].EVENTBSD_PRODUCTS_STATUS);
            jsondata.put("EVENTBSD_DIRECTIONS_STATUS", this._EventButtonStatusData[0].EVENTBSD_DIRECTIONS_STATUS);
            jsondata.put("EVENTBSD_CHECKED_IN_STATUS", this._EventButtonStatusData[0].EVENTBSD_CHECKED_IN_STATUS);
            jsondata.put("EVENTBSD_ATTACH_DOCS_STATUS", this._EventButtonStatusData[0].EVENTBSD_ATTACH_DOCS_STATUS);
            jsondata.put("EVENTBSD_CHECKED_OUT_STATUS", this._EventButtonStatusData[0].EVENTBSD_CHECKED_OUT_STATUS);
            jsondata.put("EVENTBSD_RECAP_STATUS", this._EventButtonStatusData[0].EVENTBSD_RECAP_STATUS);
            jsondata.put("EVENTBSD_EXPENSE_STATUS", this._EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS);

            StringEntity entity = new StringEntity(jsondata.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,
                    AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventButtonStatusData",
                    null, entity, "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            switch (statusCode) {
                                case 200:
                                    try {
                                        prgDialog.hide();
                                        JSONObject _user = new JSONObject(new String(responseBody));
                                        // When the reply carries EVENTBSD_ID it replaces the local
                                        // value; otherwise the old value stays.
                                        if(_user.has("EVENTBSD_ID")) {
                                            _EventButtonStatusData[0].EVENTBSD_ID = _user.getInt("EVENTBSD_ID");
                                        }
                                        if(_RecapUI) {
                                            EventRecapFragment.closeWindow();
                                        }

                                    } catch (Exception e) {
                                        textCustomToast.setText("Exception :"+e.getMessage().toString());
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                switch (statusCode) {
                                    case 404:
                                        textCustomToast.setText("Error : The resource cannot be found");
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        break;
                                    default:
                                        JSONObject reader = new JSONObject(new String(errorResponse));
                                        if (reader.has("error_description")) {
                                            textCustomToast.setText("Error :"+ reader.getString("error_description"));
                                            Toast toast1 = new Toast(context);
                                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast1.setDuration(Toast.LENGTH_LONG);
                                            toast1.setView(layout);
                                            toast1.show();
                                        }
                                        break;
                                }
                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :"+ex.getMessage().toString());
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :"+e.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Waits two seconds on a background thread, then runs loadData in onPostExecute, which
     * AsyncTask calls on the UI thread where views may be changed. The result string is not used.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Delays display by a fixed 2000 ms. An interrupt ends the wait early, and
                // loadData still runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        /**
         * Runs after doInBackground returns, on the UI thread.
         */
        @Override
        protected void onPostExecute(String result) {
            loadData();      //update the adapter
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Starts a new task on each call; doInBackground does not read the argument.
     */
    public void startLoadData() {
        new LoadDataTask().execute(0);
    }

    /**
     * Fills the screen from the fetched data: the spinner items with a leading placeholder, the
     * chosen event, the description, the dates and times, and the line list. Then it hides the
     * dialog and starts the status fetch, which shows the dialog again. _EventStoresdata,
     * objExpenseMaster and _EditExpensesdata must all be set first.
     */
    public void loadData() {
        TextView textColor = new TextView(context);
        // One extra slot holds the placeholder at index 0, so event i goes into slot i + 1.
        this._EventStoreDisplayData = new EventStoresListInfo[_EventStoresdata.length + 1];
        EventStoresListInfo _obj = new EventStoresListInfo();
        _obj.EVENT_ID = 0;
        _obj.EventStoreName = "-----Select----";
        this._EventStoreDisplayData[0] = _obj;
        int j =0;
        // j records the spinner position of the master's event: a match at i = 2 gives j = 3. With
        // no match, j stays 0, the placeholder.
        for (int i = 0; i < _EventStoresdata.length; i++) {
            _obj = new EventStoresListInfo();
            _obj.EVENT_ID = _EventStoresdata[i].EVENT_ID;
            _obj.EventStoreName = _EventStoresdata[i].EventStoreName;
            this._EventStoreDisplayData[i + 1] = _obj;
            if(_EventStoresdata[i].EVENT_ID == objExpenseMaster.EVENT_EXPM_EVENT_ID){
                j = i+1;
            }
        }

        // ArrayAdapter labels each spinner row with the item's toString.
        ArrayAdapter<EventStoresListInfo> adapter3 = new ArrayAdapter<EventStoresListInfo>(getActivity(), R.layout.spinner_item, this._EventStoreDisplayData);
        this.cmbEvents.setAdapter(adapter3);
        this.cmbEvents.setSelection(j);
        this.txtExpenseDescription.setText(this.objExpenseMaster.EVENT_EXPM_DESCRIPTION);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Shown zero-padded as MM/dd/yyyy, unlike the unpadded text that the picker and
        // onCreateView write.
        String strDate = dateFormat.format(objExpenseMaster.EVENT_EXPM_DATE);
        this.txtExpenseDate.setText(strDate);

        for (int i = 0; i < _EventStoresdata.length; i++) {
            if (_EventStoresdata[i].EVENT_ID == objExpenseMaster.EVENT_EXPM_EVENT_ID) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yyyy");
                String strDate1 = dateFormat1.format(objExpenseMaster.EVENT_EXPM_DATE);
                // This branch shows the expense date from the master in the event date field,
                // while the spinner listener shows the event's own EVENT_DATE there.
                txtEventDate.setText(strDate1);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
                Date date1 ;
                Date date2 ;
                try {
                    date1 = parseFormat.parse(_EventStoresdata[i].EVENT_START_TIME.toString());
                    date2 = parseFormat.parse(_EventStoresdata[i].EVENT_END_TIME.toString());
                    txtEventStartTime.setText(displayFormat.format(date1).toString());
                    txtEventEndTime.setText(displayFormat.format(date2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // From here both list fields name the same ArrayList, which save and add change in place.
        _lstEditExpensesdata=_EditExpensesdata;
        adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, this);
        lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lstEditExpenses.setAdapter(adapter);

        if(_lstEditExpensesdata.size()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }

        // Hidden just before the status fetch, which shows the dialog again at once.
        prgDialog.hide();
        GetEventButtonsData();
    }


}
