/*
 * Loads one event expense with its line items and the events it can be assigned to, shows them in
 * a form with an event spinner and a list of editable rows, and sends the edited expense back in
 * three chained requests. Loading starts in GetNewExpensesData. Its successful response fills the
 * item list, the event array and objExpenseMaster. LoadDataTask then waits two seconds and
 * loadData binds them to the views. Row values live in the recycler's views, so each add and save
 * first copies the visible rows back into the shared list, which _lstNewExpensesdata and
 * _NewExpensesdata both name after loading. Saving validates, posts the master, posts one
 * multipart request per line item under the returned master id, and once all succeed posts the
 * master again and leaves the screen.
 */
package com.daldevel.summitapp;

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

public class NewExpenseFragment extends Fragment implements ExpenseItemsHost {

    /**
     * The recycler holds one row per line item. Values typed into a row exist only in its views
     * until a harvest copies them into the list through the row's view holder.
     */
    private RecyclerView lstNewExpenses;
    /**
     * Never updated in place. A new instance replaces it each time the list is redrawn: in
     * loadData, in UpdateExpenseItemsData and in the add branch of DoClick. onActivityResult
     * forwards to whichever instance is current.
     */
    public EditRecapAndExpensesWizardRecycleAdapter adapter;
    /**
     * Application context taken in onCreateView and used for the HTTP posts, the layout managers
     * and the toasts of the load path.
     */
    Context context;
    /**
     * One non-cancelable dialog serves every request. Each step shows it again without recreating
     * it, and the response handlers hide it.
     */
    ProgressDialog prgDialog;
    /**
     * Sent unchanged as the Authorization header on every post, and also handed to the delete
     * helper.
     */
    private String _Authorization;
    /**
     * Read from the arguments and sent only in the load request. The save requests use the
     * contractor id that came back in objExpenseMaster instead.
     */
    private int CONTRACTOR_ID;
    /**
     * Read from the "event_id" argument and sent in the load request. loadData preselects the
     * spinner entry whose EVENT_ID equals it.
     */
    private int EVENT_ID;
    /**
     * Read from the arguments and sent in the load request. SaveEventExpenseData replaces it with
     * the master id the server returns, and every line item post links to the master through it.
     */
    private int EXPENSE_ID;
    /**
     * Null until the load response is parsed. The spinner listener sets its event id (0 for the
     * placeholder), the save branch sets its description and total, and all three save requests
     * read it.
     */
    private EventExpenseMaster objExpenseMaster;
    /**
     * Events parsed from the load response. Spinner position p maps to index p - 1 here, because
     * loadData puts a placeholder first.
     */
    private ExpenseEventsListInfo[] _EventStoresdata;
    /**
     * Line items as parsed from the load response. The validation loop in DoClick reads this
     * field, not _lstNewExpensesdata.
     */
    private ArrayList<EventExpenseDetailsInfo> _NewExpensesdata;
    /**
     * The list the adapter shows and every harvest writes into. loadData makes it refer to the
     * same object as _NewExpensesdata.
     */
    private List<EventExpenseDetailsInfo> _lstNewExpensesdata;

    Button btn_AddExpense;
    EditText txtExpenseDate;
    Button btn_ExpenseDate;
    EditText txtExpenseDescription;
    EditText txtEventDate;
    EditText txtEventStartTime;
    EditText txtEventEndTime;
    Spinner cmbEvents;

    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    private View layout;
    private TextView textCustomToast;
    /**
     * Spinner items: a placeholder with EVENT_ID 0 at index 0, then one entry per element of
     * _EventStoresdata in the same order.
     */
    private EventStoresListInfo[] _EventStoreDisplayData;
    LinearLayout mLvFilterDetails;
    TextView emptyText;
    Button btn_CloseExpense;
    Button btn_SaveExpense;
    /**
     * Sum of the non-null line amounts. Each totalling harvest resets it to 0.0 and rebuilds it,
     * and the save branch copies it into the master.
     */
    Double ExpenseTotalAmount;

    /**
     * Detail posts not yet answered with status 200. It is set to the item count before any post
     * is queued, and each successful response decrements it.
     */
    private int pendingDetailSaves;
    /**
     * Set by any detail post that fails or cannot be queued. Once set, the final master update is
     * not sent for this batch.
     */
    private boolean detailSaveFailed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored while attached and cleared in onDetach, so the fragment drops the activity
        // reference once it leaves it.
        mcontext = context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mcontext = null;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the current adapter. That field is null until loadData,
        // UpdateExpenseItemsData or the add branch has assigned one.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    private Context mcontext;

    private LayoutInflater inflater;

    public String get_Authorization() {
        return _Authorization;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_expense, container, false);



        // Arguments are optional. Without a bundle the three ids stay 0 and the token stays null,
        // and those values go out in the load request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            _Authorization = bundle.getString("_Authorization");
            CONTRACTOR_ID = bundle.getInt("CONTRACTOR_ID");
            EVENT_ID = bundle.getInt("event_id");
            EXPENSE_ID = bundle.getInt("EXPENSE_ID");
        }



        // The application context outlives the activity; the HTTP client and the layout managers
        // use it.
        context = getActivity().getApplicationContext();

        // Built on the activity so it shows over it. setCancelable(false) stops the back key from
        // dismissing it while a request runs.
        prgDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);


        lstNewExpenses =(RecyclerView) rootView.findViewById(R.id.list_new_expenses);


        LayoutInflater Li = getActivity().getLayoutInflater();
        // Inflated once and reused as the view of every toast this fragment shows. Each report
        // rewrites textCustomToast before showing the toast.
        layout = Li.inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        emptyText = (TextView)rootView.findViewById(R.id.emptyText);



        mLvFilterDetails = (LinearLayout) rootView.findViewById(R.id.lvFilterDetails);
        btn_AddExpense = (Button) rootView.findViewById(R.id.btn_AddExpense);
        btn_ExpenseDate = (Button) rootView.findViewById(R.id.btn_ExpenseDate);
        btn_CloseExpense = (Button) rootView.findViewById(R.id.btn_CloseExpense);
        btn_SaveExpense = (Button) rootView.findViewById(R.id.btn_SaveExpense);

        // All four buttons share one listener, and DoClick tells them apart by comparing the
        // clicked view with these fields.
        btn_AddExpense.setOnClickListener((buttonClickListener));
        btn_ExpenseDate.setOnClickListener((buttonClickListener));
        btn_CloseExpense.setOnClickListener((buttonClickListener));
        btn_SaveExpense.setOnClickListener((buttonClickListener));

        txtExpenseDate =(EditText)rootView.findViewById(R.id.txtExpenseDate);
        txtExpenseDescription =(EditText)rootView.findViewById(R.id.txtExpenseDescription);
        txtEventDate =(EditText)rootView.findViewById(R.id.txtEventDate);
        txtEventStartTime =(EditText)rootView.findViewById(R.id.txtEventStartTime);
        txtEventEndTime =(EditText)rootView.findViewById(R.id.txtEventEndTime);
        cmbEvents =(Spinner)rootView.findViewById(R.id.cmbEvents);

        // A provisional date that loadData later overwrites with the stored expense date. mMonth +
        // 1 is added as ints before the string joins, because concatenation runs left to right. A
        // zero-based month of 0 with day 5 gives "1/5/" and the year, with no zero padding.
        Calendar c = Calendar.getInstance();
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        txtExpenseDate.setText(mMonth + 1 + "/" + mDay + "/" + mYear);

        // Starts at zero so a total exists before any harvest runs.
        ExpenseTotalAmount = 0.0;

        // Position 0 is the placeholder added by loadData. Any other position fills the event
        // boxes and records the chosen event id in the master.
        cmbEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0) {
                    // Items are EventStoresListInfo entries from _EventStoreDisplayData. The loop
                    // matches them to the full event array by EVENT_ID, not by index.
                    EventStoresListInfo StorelListInfo = (EventStoresListInfo) parent.getItemAtPosition(position);
                    for (int i = 0; i < _EventStoresdata.length; i++) {
                        if (_EventStoresdata[i].EVENT_ID == StorelListInfo.EVENT_ID) {
                            objExpenseMaster.EVENT_EXPM_EVENT_ID = StorelListInfo.EVENT_ID;

                            // EVENT_DATE is the Date parsed in GetNewExpensesData, shown here as
                            // zero-padded MM/dd/yyyy.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                            String date = formatter.format(_EventStoresdata[i].EVENT_DATE);
                            txtEventDate.setText(date);

                            SimpleDateFormat time12Hour = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat time24Hour = new SimpleDateFormat("HH:mm:ss");
                            try {
                                // time format 24hr->12hr
                                Date date1 = time24Hour.parse(_EventStoresdata[i].EVENT_START_TIME.toString());
                                Date date2 = time24Hour.parse(_EventStoresdata[i].EVENT_END_TIME.toString());
                                // For example "14:30:00" parses with HH:mm:ss and formats as
                                // "02:30 PM". A value in any other shape throws, and the catch
                                // only logs it, so both time boxes keep their previous text.
                                String time = time12Hour.format(date1).toString();
                                String time2 = time12Hour.format(date2).toString();
                                txtEventStartTime.setText(time);
                                txtEventEndTime.setText(time2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // matches("") is true only for the empty string, so a blank master
                            // description becomes "Samples Purchased". The save branch later
                            // replaces it with the description box text.
                            if (objExpenseMaster.EVENT_EXPM_DESCRIPTION.toString().matches("")) {
                                objExpenseMaster.EVENT_EXPM_DESCRIPTION = "Samples Purchased";
                            }
                        }
                    }
                }
                else{
                    // Choosing the placeholder clears the event boxes and resets the event id to
                    // 0. Save validation then reports that no event store is selected.
                    txtEventDate.setText("");
                    txtEventStartTime.setText("");
                    txtEventEndTime.setText("");
                    objExpenseMaster.EVENT_EXPM_EVENT_ID=0;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        GetNewExpensesData();

        return rootView;

    }

    /**
     * A field initializer runs when the fragment is constructed, so the listener exists before
     * onCreateView wires the buttons to it.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DoClick(v);

        }
    };

    /**
     * Copies six fields from the given row into the list element with the same EVENTEXPD_ID, then
     * rebuilds the adapter so every row rebinds from the list. If no id matches, nothing is
     * copied, but the list is still redrawn.
     */
    public void UpdateExpenseItemsData(EventExpenseDetailsInfo expenseDetailsInfo) {
        for (int dataIndex = 0; dataIndex < _lstNewExpensesdata.size(); dataIndex++) {
            EventExpenseDetailsInfo edtExpdtlInfo;
            edtExpdtlInfo = _lstNewExpensesdata.get(dataIndex);
            if (expenseDetailsInfo.EVENTEXPD_ID == edtExpdtlInfo.EVENTEXPD_ID) {
                edtExpdtlInfo.EVENTEXPD_DESCRIPTION = expenseDetailsInfo.EVENTEXPD_DESCRIPTION;
                edtExpdtlInfo.EVENTEXPD_RECEIPT_FILENAME = expenseDetailsInfo.EVENTEXPD_RECEIPT_FILENAME;
                edtExpdtlInfo.EVENTEXPD_RECEIPT_PATH = expenseDetailsInfo.EVENTEXPD_RECEIPT_PATH;
                edtExpdtlInfo.ISReceiptAdded = expenseDetailsInfo.ISReceiptAdded;
                edtExpdtlInfo.EVENTEXPD_AMOUNT = expenseDetailsInfo.EVENTEXPD_AMOUNT;
                edtExpdtlInfo.ReceiptImagePath = expenseDetailsInfo.ReceiptImagePath;
                _lstNewExpensesdata.set(dataIndex, edtExpdtlInfo);
                break;
            }
        }
        // A fresh adapter and layout manager make the recycler rebind every row from
        // _lstNewExpensesdata rather than keep what the old views held.
        adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstNewExpensesdata,NewExpenseFragment.this);
        lstNewExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lstNewExpenses.setAdapter(adapter);
    }

    /** The delete icon of a line (ExpenseItemsHost): see ExpenseItemsHost.DeleteExpenseItem. */
    public void DeleteExpenseItemData(int Expense_ID, int TEMP_ID) {
        ExpenseItemsHost.DeleteExpenseItem(this, _lstNewExpensesdata, Expense_ID, TEMP_ID, context, _Authorization, prgDialog, layout, textCustomToast);
    }


    /**
     * Dispatches on view identity with the four button fields. Any other view does nothing.
     */
    public void DoClick(View view) {

        if (view == btn_ExpenseDate) {
            // The picker opens on day 1 of the current month and year, not on the date already in
            // the box. These fields are overwritten for that.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, hence the + 1. Picking day 5 of the third
                            // month writes "3/5/" and the year, without zero padding.
                            txtExpenseDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
       } else if (view == btn_CloseExpense) {
            // Yes pops the back stack without sending anything, so edits made on this screen are
            // dropped. No only closes the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Confirmation !");
            alertDialogBuilder.setMessage("Are you sure you want to cancel Y/N ?");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                          dialog.dismiss();
                          getActivity().getFragmentManager().popBackStack();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                 dialog.dismiss();
                }
            });

            alertDialogBuilder.show();
        }
        else if (view == btn_SaveExpense) {
            // Values typed into the rows live only in the views until harvested. Every row on
            // screen is copied back into the list before anything is validated or sent, matched
            // by the EVENTEXPD_ID kept as the tag of txtDescription. Rows off screen keep the
            // values stored in the list.
            ExpenseTotalAmount = 0.0;
            // Walks the adapter positions. findViewHolderForAdapterPosition returns null for a
            // position that has no laid-out view, such as a row scrolled out of view.
            for (int recycleItemIndex = 0; recycleItemIndex < lstNewExpenses.getAdapter().getItemCount(); recycleItemIndex++) {
                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder vholder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstNewExpenses.findViewHolderForAdapterPosition(recycleItemIndex);
                if (vholder == null) {
                    // For such a row, the amount last stored in the list still counts toward the
                    // total. The list is read at the adapter position, so this relies on position
                    // i showing list element i.
                    Double offScreenAmount = _lstNewExpensesdata.get(recycleItemIndex).EVENTEXPD_AMOUNT;
                    if (offScreenAmount != null) {
                        ExpenseTotalAmount = ExpenseTotalAmount + offScreenAmount;
                    }
                    continue;
                }
                // The row's EVENTEXPD_ID is kept as the tag of its description box. A tag that is
                // not an integer makes parseInt throw.
                int expenseDetailsId = Integer.parseInt(vholder.txtDescription.getTag().toString());
                // Accepts digits with an optional dot followed by more digits. "12" and "12.50"
                // pass; "12.", ".5", "-3", "1,000" and " 12" fail.
                Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
                for (int dataIndex = 0; dataIndex < _lstNewExpensesdata.size(); dataIndex++) {
                    if (expenseDetailsId == _lstNewExpensesdata.get(dataIndex).EVENTEXPD_ID) {
                        EventExpenseDetailsInfo edtExpdtlInfo;
                        edtExpdtlInfo = _lstNewExpensesdata.get(dataIndex);
                        edtExpdtlInfo.EVENTEXPD_DESCRIPTION = vholder.txtDescription.getText().toString();
                        edtExpdtlInfo.EVENTEXPD_RECEIPT_FILENAME = vholder.txtViewReceipt.getText().toString();
                        edtExpdtlInfo.EVENTEXPD_RECEIPT_PATH = vholder.EVENTEXPD_RECEIPT_PATH;
                        edtExpdtlInfo.ISReceiptAdded = vholder.ISReceiptAdded;
                        // Empty text and text that fails the pattern both store null. Validation
                        // then reports null as an invalid amount.
                        if (!vholder.txtAmount.getText().toString().matches("")) {
                            if (pattern.matcher(vholder.txtAmount.getText().toString()).matches()) {
                                edtExpdtlInfo.EVENTEXPD_AMOUNT = Double.parseDouble(vholder.txtAmount.getText().toString());
                            } else {
                                edtExpdtlInfo.EVENTEXPD_AMOUNT = null;
                            }

                        } else {
                            edtExpdtlInfo.EVENTEXPD_AMOUNT = null;
                        }

                        // Only non-null amounts are added. Rows holding 12.50, nothing and 7 give
                        // a total of 19.5, with the middle row stored as null.
                        if(edtExpdtlInfo.EVENTEXPD_AMOUNT!=null){
                            ExpenseTotalAmount = ExpenseTotalAmount +  edtExpdtlInfo.EVENTEXPD_AMOUNT;
                        }


                        _lstNewExpensesdata.set(dataIndex, edtExpdtlInfo);
                     break;
                    }
                }
            }
            // Messages are collected instead of stopping at the first one, so a single dialog
            // lists every problem found.
            StringBuilder strValidationMessage=new StringBuilder();

            if(txtExpenseDescription.getText().toString().matches("")){
                strValidationMessage.append("Please enter expense description\n");
            }
            // The box is filled at creation and again by loadData, so this fires only when the
            // user has emptied it.
            if(txtExpenseDate.getText().toString().matches("")) {
                strValidationMessage.append("Please enter expense date\n");
            }
            // 0 comes from choosing the placeholder or from a master loaded with event id 0.
            if(objExpenseMaster.EVENT_EXPM_EVENT_ID==0) {
                strValidationMessage.append("Please select expense event store\n");
            }




            // After loadData this field and _lstNewExpensesdata name the same list, so the values
            // harvested above are the ones checked. Each line-item message is appended at most
            // once, however many rows share the problem.
            for (int expenseItemIndex = 0; expenseItemIndex < this._NewExpensesdata.size(); expenseItemIndex++) {

                // Null means the amount text was empty or not numeric. An amount of exactly 0 gets
                // the other message instead.
                if(_NewExpensesdata.get(expenseItemIndex).EVENTEXPD_AMOUNT==null){
                    if (strValidationMessage.toString().contains("Please enter valid expense line item amount.")==false) {
                        strValidationMessage.append("Please enter valid expense line item amount.\n");
                    }
                }
                else if(_NewExpensesdata.get(expenseItemIndex).EVENTEXPD_AMOUNT==0) {
                    if (strValidationMessage.toString().contains("Please enter expense line item amount.")==false) {
                        strValidationMessage.append("Please enter expense line item amount.\n");
                    }
                }

                // matches("") is true only for "", so a description made of spaces passes.
                if(_NewExpensesdata.get(expenseItemIndex).EVENTEXPD_DESCRIPTION.toString().matches("")) {
                    if (strValidationMessage.toString().contains("Please enter expense line item description.")==false) {
                        strValidationMessage.append("Please enter expense line item description.\n");
                    }
                }

                // The file name was copied from txtViewReceipt's text at harvest. An empty name
                // means no receipt has been chosen for that row.
                if(_NewExpensesdata.get(expenseItemIndex).EVENTEXPD_RECEIPT_FILENAME.toString().matches("")) {
                    if (strValidationMessage.toString().contains("Please upload expense line item image.")==false) {
                        strValidationMessage.append("Please upload expense line item image.\n");
                    }
                }
            }

            // Any message stops the save and shows the dialog. Otherwise the box description and
            // the harvested total go into the master, and the three-step save starts.
            if(strValidationMessage.toString().matches("")==false){
                android.support.v7.app.AlertDialog confirmationdialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
                confirmationdialog.setTitle("Expense Save Validation");
                confirmationdialog.setMessage(strValidationMessage.toString());
                confirmationdialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirmationdialog.show();
            }
            else {
                objExpenseMaster.EVENT_EXPM_DESCRIPTION = txtExpenseDescription.getText().toString();
                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = ExpenseTotalAmount;
                SaveEventExpenseData();
            }
        }
        else if (view == btn_AddExpense) {

            // Same harvest as the save branch, without totals. It keeps text typed into visible
            // rows from being lost when the adapter is rebuilt below.
            for (int recycleItemIndex = 0; recycleItemIndex < lstNewExpenses.getAdapter().getItemCount(); recycleItemIndex++) {
                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder vholder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstNewExpenses.findViewHolderForAdapterPosition(recycleItemIndex);
                if (vholder == null) {
                    continue;
                }
                int expenseDetailsId = Integer.parseInt(vholder.txtDescription.getTag().toString());
                for (int dataIndex = 0; dataIndex < _lstNewExpensesdata.size(); dataIndex++) {
                    if (expenseDetailsId == _lstNewExpensesdata.get(dataIndex).EVENTEXPD_ID) {
                        EventExpenseDetailsInfo edtExpdtlInfo;
                        edtExpdtlInfo = _lstNewExpensesdata.get(dataIndex);
                        edtExpdtlInfo.EVENTEXPD_DESCRIPTION = vholder.txtDescription.getText().toString();
                        edtExpdtlInfo.EVENTEXPD_RECEIPT_FILENAME = vholder.txtViewReceipt.getText().toString();
                        edtExpdtlInfo.EVENTEXPD_RECEIPT_PATH = vholder.EVENTEXPD_RECEIPT_PATH;
                        edtExpdtlInfo.ISReceiptAdded = vholder.ISReceiptAdded;
                        // Amount text is parsed only when it matches the number pattern used on
                        // save; anything else leaves the amount null.
                        if(vholder.txtAmount.getText().toString().matches("^\\d+(\\.\\d+)?$")){
                            edtExpdtlInfo.EVENTEXPD_AMOUNT = Double.parseDouble(vholder.txtAmount.getText().toString());
                        }
                        else{
                            edtExpdtlInfo.EVENTEXPD_AMOUNT = null;
                        }
                        _lstNewExpensesdata.set(dataIndex,edtExpdtlInfo);
                        break;
                    }
                }
            }
            // New row ids are local to this screen. An empty list gets id 1, a single row's id + 1
            // is used for one row, and otherwise the id is one more than that of Collections.max's
            // element.
            if (_lstNewExpensesdata.size() == 0) {
                // A new row starts with no amount, description or receipt. It gets billable type
                // "C", reimbursable true, not system generated, TEMP_ID 0 and the loaded master's
                // id, so validation rejects it until it is filled in.
                EventExpenseDetailsInfo addExpDtlInfo = new EventExpenseDetailsInfo();
                addExpDtlInfo.EVENTEXPD_TEMP_ID = 0;
                addExpDtlInfo.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                addExpDtlInfo.EVENTEXPD_DESCRIPTION = "";
                addExpDtlInfo.EVENTEXPD_AMOUNT = null;
                addExpDtlInfo.EVENTEXPD_RECEIPT_FILENAME = "";
                addExpDtlInfo.EVENTEXPD_RECEIPT_PATH = "";
                addExpDtlInfo.EVENTEXPD_BILLABLE_TYPE = "C";
                addExpDtlInfo.EVENTEXPD_IS_REIMBURSABLE = true;
                addExpDtlInfo.EVENTEXPD_SYSTEM_GENERATED = false;
                addExpDtlInfo.ISReceiptAdded = "N";
                addExpDtlInfo.ReceiptImagePath="";
                addExpDtlInfo.EVENTEXPD_ID = 1;
                _lstNewExpensesdata.add(addExpDtlInfo);
            } else if (_lstNewExpensesdata.size() == 1) {
                EventExpenseDetailsInfo addExpDtlInfo = new EventExpenseDetailsInfo();
                addExpDtlInfo.EVENTEXPD_TEMP_ID = 0;
                addExpDtlInfo.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                addExpDtlInfo.EVENTEXPD_DESCRIPTION = "";
                addExpDtlInfo.EVENTEXPD_AMOUNT = null;
                addExpDtlInfo.EVENTEXPD_RECEIPT_FILENAME = "";
                addExpDtlInfo.EVENTEXPD_RECEIPT_PATH = "";
                addExpDtlInfo.EVENTEXPD_BILLABLE_TYPE = "C";
                addExpDtlInfo.EVENTEXPD_IS_REIMBURSABLE = true;
                addExpDtlInfo.EVENTEXPD_SYSTEM_GENERATED = false;
                addExpDtlInfo.ISReceiptAdded = "N";
                addExpDtlInfo.ReceiptImagePath="";
                addExpDtlInfo.EVENTEXPD_ID = _lstNewExpensesdata.get(0).EVENTEXPD_ID + 1;
                _lstNewExpensesdata.add(addExpDtlInfo);
            } else {
                // Collections.max needs EventExpenseDetailsInfo to be Comparable and returns the
                // element its comparison ranks highest. With ids 1, 2 and 5 ordered by id, the new
                // row gets 6.
                int itemInex = Collections.max(_lstNewExpensesdata).EVENTEXPD_ID + 1;
                EventExpenseDetailsInfo addExpDtlInfo = new EventExpenseDetailsInfo();
                addExpDtlInfo.EVENTEXPD_TEMP_ID = 0;
                addExpDtlInfo.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                addExpDtlInfo.EVENTEXPD_DESCRIPTION = "";
                addExpDtlInfo.EVENTEXPD_AMOUNT = null;
                addExpDtlInfo.EVENTEXPD_RECEIPT_FILENAME = "";
                addExpDtlInfo.EVENTEXPD_RECEIPT_PATH = "";
                addExpDtlInfo.EVENTEXPD_BILLABLE_TYPE = "C";
                addExpDtlInfo.EVENTEXPD_IS_REIMBURSABLE = true;
                addExpDtlInfo.EVENTEXPD_SYSTEM_GENERATED = false;
                addExpDtlInfo.ISReceiptAdded = "N";
                addExpDtlInfo.ReceiptImagePath="";
                addExpDtlInfo.EVENTEXPD_ID = itemInex;
                _lstNewExpensesdata.add(addExpDtlInfo);
            }

                // Once loadData has run, both fields already refer to one list, so the row added
                // above stays in what the adapter shows.
                _lstNewExpensesdata = _NewExpensesdata;

                // The rebuilt adapter shows the new row. Rebinding draws every row from the list
                // data, which is why the typed values were copied in first.
                adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstNewExpensesdata,NewExpenseFragment.this);
                lstNewExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                lstNewExpenses.setAdapter(adapter);
            }


    }

    /**
     * Repeats the save branch's harvest and total without validating or sending anything. It
     * leaves the list and ExpenseTotalAmount current and does not touch objExpenseMaster.
     */
    public void UpdateSessionExpenseEventData() {
        ExpenseTotalAmount=0.0;
        for (int recycleItemIndex = 0; recycleItemIndex < lstNewExpenses.getAdapter().getItemCount(); recycleItemIndex++) {
            EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder vholder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstNewExpenses.findViewHolderForAdapterPosition(recycleItemIndex);
            if (vholder == null) {
                Double offScreenAmount = _lstNewExpensesdata.get(recycleItemIndex).EVENTEXPD_AMOUNT;
                if (offScreenAmount != null) {
                    ExpenseTotalAmount = ExpenseTotalAmount + offScreenAmount;
                }
                continue;
            }
            int expenseDetailsId = Integer.parseInt(vholder.txtDescription.getTag().toString());
            Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
            for (int dataIndex = 0; dataIndex < _lstNewExpensesdata.size(); dataIndex++) {
                if (expenseDetailsId == _lstNewExpensesdata.get(dataIndex).EVENTEXPD_ID) {
                    EventExpenseDetailsInfo edtExpdtlInfo;
                    edtExpdtlInfo = _lstNewExpensesdata.get(dataIndex);
                    edtExpdtlInfo.EVENTEXPD_DESCRIPTION = vholder.txtDescription.getText().toString();
                    edtExpdtlInfo.EVENTEXPD_RECEIPT_FILENAME = vholder.txtViewReceipt.getText().toString();
                    edtExpdtlInfo.EVENTEXPD_RECEIPT_PATH = vholder.EVENTEXPD_RECEIPT_PATH;
                    edtExpdtlInfo.ISReceiptAdded = vholder.ISReceiptAdded;
                    if(!vholder.txtAmount.getText().toString().matches(""))        {
                        if (pattern.matcher(vholder.txtAmount.getText().toString()).matches())
                        {
                            edtExpdtlInfo.EVENTEXPD_AMOUNT = Double.parseDouble(vholder.txtAmount.getText().toString());
                        }
                        else{
                            edtExpdtlInfo.EVENTEXPD_AMOUNT = null;
                        }

                    }
                    else {
                        edtExpdtlInfo.EVENTEXPD_AMOUNT = null;
                    }

                    if(edtExpdtlInfo.EVENTEXPD_AMOUNT!=null){
                        ExpenseTotalAmount = ExpenseTotalAmount +  edtExpdtlInfo.EVENTEXPD_AMOUNT;
                    }


                    _lstNewExpensesdata.set(dataIndex, edtExpdtlInfo);
                    break;
                }
            }
        }
    }


    /**
     * Third step of the save chain: it sends the master fields again after the line items. Status
     * 200 hides the dialog and pops the back stack.
     */
    public void UpdateExpenseEventData() {

        try {

            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            // The expense date goes out exactly as the box shows it: M/d/yyyy from the picker or
            // at creation, MM/dd/yyyy after loadData.
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
            jsonParam.put("EVENT_EXPM_DATE", txtExpenseDate.getText().toString());
            jsonParam.put("EVENT_EXPM_DESCRIPTION", objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            jsonParam.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
            jsonParam.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            jsonParam.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            jsonParam.put("EVENT_NAME", "");
            jsonParam.put("EVENT_DATE", "2018-10-12");
            jsonParam.put("EVENT_START_TIME", "");
            jsonParam.put("EVENT_END_TIME", "");

            // ISAPPROVED goes out as 1 or 0, the same encoding GetNewExpensesData read it from.
            // ISPaid is sent back as the string it was loaded as.
            if(objExpenseMaster.ISAPPROVED) {
                jsonParam.put("ISAPPROVED", 1);
            }else {
                jsonParam.put("ISAPPROVED", 0);
            }

            jsonParam.put("ISPaid", objExpenseMaster.ISPaid);

            // The JSON is sent as the raw request body with an application/json content type, not
            // as form fields.
            StringEntity entity = new StringEntity(jsonParam.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/UpdateExpenseEventData", null,entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // Only status 200 acts here. The dialog is hidden before popping the back
                    // stack.
                    if(statusCode==200){
                        try {
                            prgDialog.hide();
                            getActivity().getFragmentManager().popBackStack();
                        }
                        catch (Exception e) {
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
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    try
                    {
                        prgDialog.hide();

                        // A 404 gets a fixed message. Any other failure body is parsed as JSON,
                        // and only an error_description field is shown, so a JSON body without
                        // that field shows nothing.
                        if (statusCode == 404)
                        {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else
                        {
                            JSONObject myerror = new JSONObject(new String(errorResponse));
                            if (myerror.has("error_description"))
                            {
                                textCustomToast.setText("Error :" + myerror.getString("error_description"));
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        // Also reached when the error body is null or is not JSON.
                        textCustomToast.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();

                    }

                }
            });

        } catch (Exception ex) {
            // Reached when building the JSON or the entity throws before any post is made.
            textCustomToast.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }

    }


    /**
     * First step of the save chain. It posts the master, and on status 200 moves on to the line
     * items without hiding the dialog, so the dialog stays up into the next step.
     */
    public void SaveEventExpenseData() {

        try {

            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
            jsonParam.put("EVENT_EXPM_DATE", txtExpenseDate.getText().toString());
            jsonParam.put("EVENT_EXPM_DESCRIPTION", objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            jsonParam.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
            jsonParam.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            jsonParam.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            jsonParam.put("EVENT_NAME", "");
            jsonParam.put("EVENT_DATE", "2018-10-12");
            jsonParam.put("EVENT_START_TIME", "");
            jsonParam.put("EVENT_END_TIME", "");

            if(objExpenseMaster.ISAPPROVED) {
                jsonParam.put("ISAPPROVED", 1);
            }else {
                jsonParam.put("ISAPPROVED", 0);
            }

            jsonParam.put("ISPaid", objExpenseMaster.ISPaid);

            StringEntity entity = new StringEntity(jsonParam.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventExpenseData", null,entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    if(statusCode==200){
                        try {

                            // A body that is not a JSON object ends in the catch below, and then
                            // no line item is sent.
                            JSONObject myarray = new JSONObject(new String(responseBody));

                            if (myarray.has("EventExpenseMasterID"))
                            {
                                // A returned EventExpenseMasterID replaces EXPENSE_ID so every
                                // line item links to that master. Without it, the id from the
                                // arguments is used.
                                EXPENSE_ID = myarray.getInt("EventExpenseMasterID");
                            }
                            // Called only after the master response arrives, because the detail
                            // posts need EXPENSE_ID.
                            SaveEventExpenseDetailsData();
                        }
                        catch (Exception e) {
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
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    try
                    {
                        prgDialog.hide();

                        if (statusCode == 404)
                        {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else
                        {
                            JSONObject myerror = new JSONObject(new String(errorResponse));
                            if (myerror.has("error_description"))
                            {
                                textCustomToast.setText("Error :" + myerror.getString("error_description"));
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        textCustomToast.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();

                    }

                }
            });

        } catch (Exception ex) {
            textCustomToast.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }

    }

    /**
     * Sends one multipart post per line item, each linked to the master by EXPENSE_ID. The posts
     * are asynchronous, so the loop only queues them; UpdateExpenseEventData is called only once
     * every post has returned status 200, and not at all if any post fails. Whichever
     * detail response comes back first hides the progress dialog.
     */
    public void SaveEventExpenseDetailsData() {

        // Shows the dialog again. When reached from SaveEventExpenseData it is already showing.
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        // Set before any post is queued. Callbacks arrive on the thread that made the posts, here
        // the main thread, so the counter changes one response at a time. With three items it goes
        // 3, 2, 1, 0, and only the third success calls UpdateExpenseEventData.
        pendingDetailSaves = _lstNewExpensesdata.size();
        detailSaveFailed = false;
        for(int dataIndex=0;dataIndex<_lstNewExpensesdata.size();dataIndex++) {
        try {

                    EventExpenseDetailsInfo _currentExpDtlInfo;
                    _currentExpDtlInfo = _lstNewExpensesdata.get(dataIndex);


                    // Each item goes out as a multipart form. RequestParams.put with a File throws
                    // FileNotFoundException for a missing file; the catch below then marks the
                    // batch as failed.
                    RequestParams params = new RequestParams();
                    if (_currentExpDtlInfo.ISReceiptAdded == "Y") {
                        String filepath = _currentExpDtlInfo.ReceiptImagePath + "/" + _currentExpDtlInfo.EVENTEXPD_RECEIPT_PATH;
                        File myFile = new File(filepath);
                        params.put("file", myFile);
                    } else {
                        // Without a receipt, an empty file field is still sent.
                        params.put("file", "");
                    }


                    params.put("EVENTEXPD_ID", _currentExpDtlInfo.EVENTEXPD_ID);
                    params.put("EVENTEXPD_DESCRIPTION", _currentExpDtlInfo.EVENTEXPD_DESCRIPTION);
                    // Validation has already rejected null and zero amounts in the list before
                    // this chain starts.
                    params.put("EVENTEXPD_AMOUNT", _currentExpDtlInfo.EVENTEXPD_AMOUNT);
                    // Uses EXPENSE_ID rather than the row's stored master id, so rows added on
                    // this screen join the master from the first step.
                    params.put("EVENTEXPD_EVENT_EXPM_ID", EXPENSE_ID);
                    params.put("EVENTEXPD_BILLABLE_TYPE", _currentExpDtlInfo.EVENTEXPD_BILLABLE_TYPE);
                    params.put("EVENTEXPD_TEMP_ID", _currentExpDtlInfo.EVENTEXPD_TEMP_ID);
                    params.put("EVENTEXPD_RECEIPT_FILENAME", _currentExpDtlInfo.EVENTEXPD_RECEIPT_FILENAME);
                    params.put("EVENTEXPD_RECEIPT_PATH", _currentExpDtlInfo.EVENTEXPD_RECEIPT_PATH);
                    params.put("EVENTEXPD_IS_REIMBURSABLE", Boolean.valueOf(_currentExpDtlInfo.EVENTEXPD_IS_REIMBURSABLE));
                    params.put("EVENTEXPD_SYSTEM_GENERATED", Boolean.valueOf(_currentExpDtlInfo.EVENTEXPD_SYSTEM_GENERATED));


                    // Each item uses its own client, carrying the same Authorization header.
                    final AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("Authorization", _Authorization);
                    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventExpenseDetails", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (statusCode == 200) {
                                try {
                                    // Every successful response hides the dialog.
                                    // UpdateExpenseEventData shows it again when the last response
                                    // arrives.
                                    prgDialog.hide();
                                    pendingDetailSaves--;
                                    if (pendingDetailSaves == 0 && !detailSaveFailed) {
                                        UpdateExpenseEventData();
                                    }
                                }
                                catch (Exception e) {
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
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // A failed post does not decrement the counter. The flag also blocks
                            // the final master update for the rest of this batch.
                            detailSaveFailed = true;
                            try {
                                prgDialog.hide();

                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(getActivity());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                } else {
                                    JSONObject myerror = new JSONObject(new String(errorResponse));
                                    if (myerror.has("error_description")) {
                                        textCustomToast.setText("Error :" + myerror.getString("error_description"));
                                        Toast toast = new Toast(getActivity());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }

                                }

                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();

                            }

                        }
                    });

                }
                catch(Exception ex)
                {
                    // A post that could not even be queued, such as one with a missing receipt
                    // file, counts as failed the same way.
                    detailSaveFailed = true;
                    textCustomToast.setText("Exception :" + ex.getMessage().toString());
                    Toast toast = new Toast(getActivity());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    ex.printStackTrace();
                }
         }

        // Third step of the save chain, started here only when there are no line items;
        // otherwise the last successful detail response starts it. On status 200 it pops the
        // back stack and leaves this screen.
        if (_lstNewExpensesdata.size() == 0) {
            UpdateExpenseEventData();
        }
    }

    /**
     * Loads everything the screen shows in one post: the line items, the events the expense can
     * point to and the expense master. The body is a flat JSON object holding CONTRACTOR_ID,
     * EVENT_ID and EXPENSE_ID.
     */
    public void GetNewExpensesData() {

        try {

            prgDialog.setMessage("Please Wait...");
            // Hidden only at the end of loadData or on an error, so it also covers the two-second
            // wait in LoadDataTask.
            prgDialog.show();

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("CONTRACTOR_ID", CONTRACTOR_ID);
            jsonParam.put("EVENT_ID", EVENT_ID);
            jsonParam.put("EXPENSE_ID", EXPENSE_ID);


            JSONObject container = new JSONObject();
            container.put("ExpensesDetailsData", jsonParam);
            StringEntity entity = new StringEntity(jsonParam.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context,AppConfig.SERVER_URL + "/ServiceQA/api/Events/ExpensesDetailsData", null,entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    if(statusCode==200){
                        try {
                            // getJSONArray and getJSONObject throw when a key is missing or has
                            // the wrong type. A response lacking any of the three parts therefore
                            // ends in the catch below, and startLoadData is never called.
                            JSONObject myobject = new JSONObject(new String(responseBody));

                            JSONArray myarray = myobject.getJSONArray("ExpenseDetailsList");
                            if (myarray != null) {
                                // A new list on each load. loadData later points
                                // _lstNewExpensesdata at it.
                                _NewExpensesdata = new ArrayList<EventExpenseDetailsInfo>();

                                for (int storeindex = 0; storeindex < myarray.length(); storeindex++) {
                                    JSONObject neweventinfo = myarray.getJSONObject(storeindex);
                                    EventExpenseDetailsInfo newevent = new EventExpenseDetailsInfo();


                                    newevent.EVENTEXPD_ID = neweventinfo.getInt("EVENTEXPD_ID");
                                    newevent.EVENTEXPD_DESCRIPTION = neweventinfo.getString("EVENTEXPD_DESCRIPTION");
                                    newevent.EVENTEXPD_EVENT_EXPM_ID = neweventinfo.getInt("EVENTEXPD_EVENT_EXPM_ID");
                                    newevent.EVENTEXPD_BILLABLE_TYPE = neweventinfo.getString("EVENTEXPD_BILLABLE_TYPE");
                                    if (neweventinfo.getString("EVENTEXPD_AMOUNT") != "null") {
                                        newevent.EVENTEXPD_AMOUNT = neweventinfo.getDouble("EVENTEXPD_AMOUNT");
                                    }
                                    newevent.EVENTEXPD_TEMP_ID = neweventinfo.getInt("EVENTEXPD_TEMP_ID");
                                    newevent.EVENTEXPD_RECEIPT_FILENAME = neweventinfo.getString("EVENTEXPD_RECEIPT_FILENAME");
                                    newevent.EVENTEXPD_RECEIPT_PATH = neweventinfo.getString("EVENTEXPD_RECEIPT_PATH");

                                    newevent.EVENTEXPD_IS_REIMBURSABLE = neweventinfo.getBoolean("EVENTEXPD_IS_REIMBURSABLE");
                                    newevent.EVENTEXPD_SYSTEM_GENERATED = neweventinfo.getBoolean("EVENTEXPD_SYSTEM_GENERATED");
                                    // Loaded rows start with "N", so no file is uploaded for them
                                    // on save unless a new receipt changes the flag.
                                    newevent.ISReceiptAdded = "N";
                                    _NewExpensesdata.add(newevent);
                                }

                            }

                            JSONArray eventstoresarray = myobject.getJSONArray("ExpenseEventsList");
                            if (eventstoresarray != null) {
                                // Kept in response order; spinner position p - 1 indexes this
                                // array.
                                _EventStoresdata = new ExpenseEventsListInfo[eventstoresarray.length()];

                                for (int storeindex = 0; storeindex < eventstoresarray.length(); storeindex++) {
                                    JSONObject neweventinfo = eventstoresarray.getJSONObject(storeindex);
                                    ExpenseEventsListInfo newevent = new ExpenseEventsListInfo();

                                    newevent.EVENT_ID = neweventinfo.getInt("EVENT_ID");
                                    newevent.EventStoreName = neweventinfo.getString("EventStoreName");
                                    // Times are kept as strings and converted to 12-hour text only
                                    // for display, which expects the HH:mm:ss shape.
                                    newevent.EVENT_START_TIME =    neweventinfo.getString("EVENT_START_TIME");
                                    newevent.EVENT_END_TIME =    neweventinfo.getString("EVENT_END_TIME");
                                    String strevent =  neweventinfo.getString("EVENT_DATE");

                                    // Event dates come as yyyy-MM-dd'T'HH:mm:ss. A value in
                                    // another shape is logged and leaves EVENT_DATE unset for that
                                    // event.
                                    SimpleDateFormat output3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        Date date = output3.parse(strevent);
                                        newevent.EVENT_DATE = date;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    _EventStoresdata[storeindex] = newevent;
                                }
                            }


                            JSONObject expensesmaster = myobject.getJSONObject("ExpensesDetails");
                            if (expensesmaster != null) {
                                objExpenseMaster = new EventExpenseMaster();

                                objExpenseMaster.EVENT_EXPM_ID = expensesmaster.getInt("EVENT_EXPM_ID");
                                objExpenseMaster.EVENT_EXPM_DESCRIPTION = expensesmaster.getString("EVENT_EXPM_DESCRIPTION");
                                // Same default as the spinner listener uses: an empty description
                                // becomes "Samples Purchased", which loadData then puts into the
                                // description box.
                                if (objExpenseMaster.EVENT_EXPM_DESCRIPTION.toString().matches("")) {
                                    objExpenseMaster.EVENT_EXPM_DESCRIPTION = "Samples Purchased";
                                }
                                objExpenseMaster.EVENT_EXPM_EVENT_ID = expensesmaster.getInt("EVENT_EXPM_EVENT_ID");
                                objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID = expensesmaster.getInt("EVENT_EXPM_CONTRACTOR_ID");
                                if (expensesmaster.getString("EVENT_EXPM_TOTAL_AMOUNT") != "null") {
                                    objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = expensesmaster.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
                                }

                                // 1 means approved, and any other number reads as not approved.
                                // UpdateExpenseEventData turns the flag back into 1 or 0.
                                int appstatus = expensesmaster.getInt("ISAPPROVED");
                                if (appstatus == 1) {
                                    objExpenseMaster.ISAPPROVED = true;
                                } else {
                                    objExpenseMaster.ISAPPROVED = false;
                                }

                                objExpenseMaster.ISPaid = expensesmaster.getString("ISPaid");

                                String strExpenseDate = expensesmaster.getString("EVENT_EXPM_DATE");
                                // Same format as the event dates. On a parse failure
                                // EVENT_EXPM_DATE stays unset.
                                SimpleDateFormat empdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                try {
                                    Date date = empdate.parse(strExpenseDate);
                                    objExpenseMaster.EVENT_EXPM_DATE = date;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Parsing runs here on the main thread. Binding to the views happens
                            // after LoadDataTask's delay.
                            startLoadData();
                        }

                        catch (Exception e) {
                            // Any parse failure hides the dialog and shows the exception message,
                            // and the form is left unfilled.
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
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    try
                    {
                        prgDialog.hide();

                        // The load path reports the server's "Message" field rather than the
                        // error_description the save paths read. Its toasts use the application
                        // context.
                        if (statusCode == 404)
                        {

                            textCustomToast.setText("Get Expenses Data  : The resource cannot be found");
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        else
                        {
                            JSONObject myerror = new JSONObject(new String(errorResponse));
                            if (myerror.has("Message"))
                            {
                                textCustomToast.setText("Get Expenses Data Error :" + myerror.getString("Message"));
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        textCustomToast.setText("Exception :" + ex.getMessage());
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();

                    }

                }
            });

        } catch (Exception ex) {
          textCustomToast.setText("Exception :" + ex.getMessage().toString());
          Toast toast = new Toast(context);
          toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
          toast.setDuration(Toast.LENGTH_LONG);
          toast.setView(layout);
          toast.show();
            ex.printStackTrace();
        }

    }


    /**
     * AsyncTask.execute must be called on the main thread. Here it runs from the load response
     * callback.
     */
    public void startLoadData(){
        // execute the task
        new LoadDataTask().execute(0);
    }

    /**
     * Binds the parsed data to the views. It runs on the main thread from
     * LoadDataTask.onPostExecute and expects _EventStoresdata, objExpenseMaster and
     * _NewExpensesdata to be set already.
     */
    public void loadData(){

        TextView text = new TextView(context);
        // One extra slot holds the placeholder, so n events give n + 1 spinner items.
        _EventStoreDisplayData = new EventStoresListInfo[_EventStoresdata.length + 1];

        EventStoresListInfo st = new EventStoresListInfo();
        st.EVENT_ID = 0;
        st.EventStoreName = "-----Select----";
        _EventStoreDisplayData[0] = st;

        // Stays 0, the placeholder, unless an event matches the EVENT_ID argument. Events with ids
        // 7, 9 and 12 and EVENT_ID 9 give the items placeholder, 7, 9, 12 and selection 2.
        int selectedindex =0;
            for (int dataIndex = 0; dataIndex < _EventStoresdata.length; dataIndex++) {
                EventStoresListInfo _eventStores = new EventStoresListInfo();
                _eventStores.EVENT_ID = this._EventStoresdata[dataIndex].EVENT_ID;
                _eventStores.EventStoreName = this._EventStoresdata[dataIndex].EventStoreName;
                if (this._EventStoresdata[dataIndex].EVENT_ID == EVENT_ID) {
                    selectedindex= dataIndex+1;
                }
                _EventStoreDisplayData[dataIndex + 1] = _eventStores;
            }
            // ArrayAdapter shows each item through its toString, so EventStoresListInfo decides
            // the text shown in the spinner.
            ArrayAdapter<EventStoresListInfo> spinnerstoresadapter = new ArrayAdapter<EventStoresListInfo>(getActivity(), R.layout.spinner_item, _EventStoreDisplayData);
            cmbEvents.setAdapter(spinnerstoresadapter);
            cmbEvents.setSelection(selectedindex);
            txtExpenseDescription.setText(objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            // MM/dd/yyyy zero-pads month and day, unlike the picker's M/d/yyyy.
            String date = formatter.format(objExpenseMaster.EVENT_EXPM_DATE);
            txtExpenseDate.setText(date);
        // This second pass matches the master's EVENT_EXPM_EVENT_ID, which can differ from the
        // EVENT_ID argument used to preselect the spinner. The first match fills the event boxes,
        // and the loop stops there.
        for (int dataIndex = 0; dataIndex < _EventStoresdata.length; dataIndex++) {
            if(_EventStoresdata[dataIndex].EVENT_ID==objExpenseMaster.EVENT_EXPM_EVENT_ID){
              SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy");
              String date2 = formatter2.format(objExpenseMaster.EVENT_EXPM_DATE);
              txtEventDate.setText(date2);

                SimpleDateFormat time12Hour   = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat time24Hour    = new SimpleDateFormat("HH:mm:ss");
                try {

                    // Same 24-hour to 12-hour conversion as the spinner listener. A parse failure
                    // only logs and leaves the time boxes as they were.
                    Date date1      = time24Hour.parse(_EventStoresdata[dataIndex].EVENT_START_TIME.toString());
                    Date date3      = time24Hour.parse(_EventStoresdata[dataIndex].EVENT_END_TIME.toString());
                    String time     = time12Hour.format(date1).toString();
                    String PreTime = time12Hour.format(date3).toString();
                    txtEventStartTime.setText(time);
                    txtEventEndTime.setText(PreTime);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
              break;
            }
       }
             // From here _lstNewExpensesdata and _NewExpensesdata are one list object, so a
             // harvest through one field is seen through the other.
             _lstNewExpensesdata = this._NewExpensesdata;

             adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstNewExpensesdata,NewExpenseFragment.this);
             lstNewExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
             lstNewExpenses.setAdapter(adapter);
             // Ends the load chain begun in GetNewExpensesData, which showed the dialog.
             prgDialog.hide();

    }

    /**
     * Inner task holding a reference to this fragment. It only delays; all view work happens in
     * onPostExecute.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

    @Override
    protected String doInBackground(Integer... i) {
        try {
            // wait 2 seconds before loading the data
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // onPostExecute receives this string and does not use it.
        return "Task Completed.";
    }

    /**
     * Runs on the main thread, which loadData needs because it changes views and adapters.
     */
    @Override
    protected void onPostExecute(String result) {
        // update the UI
       loadData();
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected void onProgressUpdate(Integer... values) {}
}

}
