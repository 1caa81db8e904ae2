/*
 * Shows one saved expense for editing: it loads the expense header, its line items and the
 * selectable event stores from the server, lets the user change the header and lines, and saves
 * everything back. Loading runs GetEditExpensesData, then LoadDataTask, then loadData, which fills
 * the spinner, the text fields and the line-item RecyclerView. Saving runs the DoClick validation,
 * then SaveEventExpenseData, then SaveEventExpenseDetailsData with one request per line, then
 * lineSaveFinished, then UpdateExpenseEventData, which closes the screen on success. The line list
 * _lstEditExpensesdata is shared with the RecyclerView adapter and is refreshed from the visible
 * row holders before any add or save.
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
import android.support.design.widget.FloatingActionButton;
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
 * Fragment that hands itself to the line-item adapter as its ExpenseItemsHost. Every server call
 * here uses the same Authorization value and shows and hides the one shared progress dialog.
 */
public class EditExpenseFragment  extends Fragment implements ExpenseItemsHost {

        /**
         * Application context taken in onCreateView. It is used for the HTTP clients, the layout
         * managers and the toasts raised while loading.
         */
        Context context;
        /**
         * Host context, held only between onAttach and onDetach.
         */
        private Context mcontext;
        private RecyclerView lstEditExpenses;

        /**
         * Line items exactly as parsed from ExpenseDetailsList in the last load response; loadData
         * makes _lstEditExpensesdata refer to this same list.
         */
        private ArrayList<EventExpenseDetailsInfo> _EditExpensesdata;
        /**
         * Event stores from ExpenseEventsList in server order; spinner position p maps to index
         * p-1 here.
         */
        private ExpenseEventsListInfo[] _EventStoresdata;
        /**
         * Spinner entries: a Select entry with EVENT_ID 0 at index 0, then one entry per element
         * of _EventStoresdata, so its length is always one more.
         */
        private EventStoresListInfo[] _EventStoreDisplayData;

        /**
         * Working list bound to the RecyclerView adapter. Edits from the row holders are copied
         * into it before Add and Save, and its lines are the ones posted when saving.
         */
        private List<EventExpenseDetailsInfo> _lstEditExpensesdata;

        private LayoutInflater inflater;
        /**
         * Custom toast view inflated once in onCreateView. Every error message sets
         * textCustomToast and then shows a new Toast that wraps this same view.
         */
        private View layout;
        private TextView text;
        private TextView textCustomToast;
        /**
         * One non-cancelable dialog shared by the load and by all save requests; each flow sets
         * its message, shows it, and hides it on completion or error.
         */
        ProgressDialog prgDialog;

        /**
         * Token read from the fragment arguments and sent unchanged as the Authorization header of
         * every request.
         */
        private String _Authorization;
        /**
         * Keys from the arguments. Bundle.getInt yields 0 for a missing key, and all three stay 0
         * when there are no arguments; together they form the body of the load request.
         */
        private int CONTRACTOR_ID;
        private int EVENT_ID;
        private int EXPENSE_ID;

        /**
         * Expense header parsed from the ExpensesDetails object and null until that happens. The
         * spinner listener, the save validation and both header posts read or write it.
         */
        private EventExpenseMaster objExpenseMaster;

        LinearLayout mLvFilterDetails;

        TextView emptyText;

        FloatingActionButton btn_AddExpense;

        FloatingActionButton btn_CloseExpense;

        FloatingActionButton btn_SaveExpense;

        Button btn_ExpenseDate;

        /**
         * Date picker state. onCreateView fills year, month and day with today, and the date
         * button then overwrites them with the first day of the current month.
         */
        private int mYear, mMonth, mDay, mHour, mMinute;

        EditText txtExpenseDate;
        EditText txtExpenseDescription;
        EditText txtEventDate;
        EditText txtEventStartTime;
        EditText txtEventEndTime;
        Spinner cmbEvents;
        /**
         * Line-item adapter over _lstEditExpensesdata. It is replaced by a new instance after the
         * load, after each added line and after each item update, rather than being notified of
         * changes.
         */
        public EditRecapAndExpensesWizardRecycleAdapter adapter;
        /**
         * Sum of all non-null line amounts. It is rebuilt from zero on each save or session update
         * and copied into the header total before posting.
         */
        Double ExpenseTotalAmount;
        /** Line requests of the current save still outstanding, and whether any of them failed. */
        private int pendingLineSaves;
        /**
         * Reset to false at the start of each line batch. Once set, the batch ends by hiding the
         * dialog instead of posting the header update.
         */
        private boolean lineSaveFailed;

        /**
         * Keeps the host context while attached; onDetach drops it again.
         */
        @Override
        public void onAttach(Context context) {
                super.onAttach(context);
                mcontext = context;
        }

        @Override
        public void onDetach() {
                super.onDetach();
                mcontext = null;
        }

        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
        }

        /**
         * Passes every activity result straight to the line adapter, so the adapter must already
         * exist. loadData creates it first, and each add or item update rebuilds it.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
                adapter.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Getter used when adding the Authorization header to each request.
         */
        public String get_Authorization() {
                return _Authorization;
        }
        /**
         * Builds the screen and then starts the load. The spinner and the line list stay empty
         * until the server reply reaches loadData after LoadDataTask's wait; until then the
         * expense date box shows today.
         */
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

                final View root = inflater.inflate(R.layout.fragment_edit_expense, container, false);
                Bundle bundle = getArguments();
                // Without arguments the IDs remain 0 and the token null, and the load request is
                // still sent with those values.
                if(bundle !=null) {
                        _Authorization = bundle.getString("_Authorization");
                        CONTRACTOR_ID =bundle.getInt("user_id");
                        EVENT_ID =bundle.getInt("EVENT_ID");
                        EXPENSE_ID =bundle.getInt("EXPENSE_ID");
                }
                // The application context, not the activity, is kept for HTTP calls, layout
                // managers and load toasts.
                context = getActivity().getApplicationContext();
                prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
                // Non-cancelable, so the back key does not close it while a request runs; only the
                // hide calls in the callbacks and in loadData remove it.
                prgDialog.setCancelable(false);

                lstEditExpenses=(RecyclerView) root.findViewById(R.id.list_edit_expenses);

                // The toast view is built once here and reused for every message the fragment
                // shows.
                layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) root.findViewById(R.id.custom_toast_container));
                textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
                emptyText = (TextView)root.findViewById(R.id.emptyText);
                mLvFilterDetails =(LinearLayout) root.findViewById(R.id.lvFilterDetails);

                btn_AddExpense =(FloatingActionButton) root.findViewById(R.id.btn_AddExpense);
                btn_ExpenseDate =(Button) root.findViewById(R.id.btn_ExpenseDate);

                btn_CloseExpense =(FloatingActionButton) root.findViewById(R.id.btn_CloseExpense);
                btn_SaveExpense =(FloatingActionButton) root.findViewById(R.id.btn_SaveExpense);
                btn_AddExpense.setSize(FloatingActionButton.SIZE_MINI);
                btn_CloseExpense.setSize(FloatingActionButton.SIZE_MINI);
                btn_SaveExpense.setSize(FloatingActionButton.SIZE_MINI);
                // The date button and all three floating buttons share one listener; DoClick tells
                // them apart by comparing the clicked view.
                btn_AddExpense.setOnClickListener(buttonClickListener);
                btn_ExpenseDate.setOnClickListener(buttonClickListener);
                btn_CloseExpense.setOnClickListener(buttonClickListener);
                btn_SaveExpense.setOnClickListener(buttonClickListener);

                txtExpenseDate =(EditText)root.findViewById(R.id.txtExpenseDate);
                txtExpenseDescription =(EditText)root.findViewById(R.id.txtExpenseDescription);
                txtEventDate =(EditText)root.findViewById(R.id.txtEventDate);
                txtEventStartTime =(EditText)root.findViewById(R.id.txtEventStartTime);
                txtEventEndTime =(EditText)root.findViewById(R.id.txtEventEndTime);
                cmbEvents =(Spinner) root.findViewById(R.id.cmbEvents);

                // The default expense date is today, written as month/day/year without zero
                // padding. Calendar.MONTH is zero-based, hence the +1, so month index 2 prints as
                // 3. loadData later replaces this with the loaded date in padded MM/dd/yyyy form.
                final Calendar c = Calendar.getInstance();

                mMonth = c.get(Calendar.MONTH);
                mYear = c.get(Calendar.YEAR);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                txtExpenseDate.setText((mMonth+1)+"/"+mDay+"/"+mYear);
                ExpenseTotalAmount =0.0;

                // The selection drives objExpenseMaster.EVENT_EXPM_EVENT_ID and the three event
                // fields. Position 0 is the Select entry that loadData puts first.
                cmbEvents.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // For any real store, look it up in _EventStoresdata by EVENT_ID.
                                // The position parameter i is reused as the loop index, and the
                                // loop has no break, so if two stores share an ID the last match
                                // fills the fields.
                                if (i != 0) {
                                        EventStoresListInfo objEvent = (EventStoresListInfo) adapterView.getItemAtPosition(i);
                                        for (i = 0; i < _EventStoresdata.length; i++) {
                                                if (_EventStoresdata[i].EVENT_ID == objEvent.EVENT_ID) {
                                                        objExpenseMaster.EVENT_EXPM_EVENT_ID = objEvent.EVENT_ID;
                                                        SimpleDateFormat sdf_eventDate = new SimpleDateFormat("MM/dd/yyyy");
                                                        String eventDate = sdf_eventDate.format(_EventStoresdata[i].EVENT_DATE);
                                                        txtEventDate.setText(eventDate);

                                                        // Server times arrive as 24-hour HH:mm:ss text and
                                                        // are shown in 12-hour form, so 14:30:00 becomes
                                                        // 02:30 PM. Both boxes are set only after both times
                                                        // parse; a parse failure is only logged and leaves
                                                        // the earlier start and end text in place.
                                                        SimpleDateFormat sdf24Hrs = new SimpleDateFormat("hh:mm a");
                                                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                                                        Date Strdate;
                                                        Date EndDate;
                                                        try {
                                                                Strdate = dateFormat.parse(_EventStoresdata[i].EVENT_START_TIME.toString());
                                                                EndDate = dateFormat.parse(_EventStoresdata[i].EVENT_END_TIME.toString());
                                                                txtEventStartTime.setText((sdf24Hrs.format(Strdate)).toString());
                                                                txtEventEndTime.setText((sdf24Hrs.format(EndDate)).toString());
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                        }
                                }
                                else
                                {
                                        // Select entry chosen: clear the event fields and set the
                                        // event ID to 0, which the save validation then reports as
                                        // no store selected.
                                        txtEventDate.setText("");
                                        txtEventStartTime.setText("");
                                        txtEventEndTime.setText("");
                                        objExpenseMaster.EVENT_EXPM_EVENT_ID =0;
                                }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                });

                // The load starts only after the views and listeners exist, because its reply
                // fills them.
                GetEditExpensesData();

                return root;
        }

        /**
         * Copies one edited line onto the working list, matching by EVENTEXPD_ID and stopping at
         * the first match. It then rebuilds the adapter over the whole list so every row redraws.
         * If no ID matches, the list is unchanged but the adapter is still rebuilt.
         */
        public void UpdateExpenseItemsData(EventExpenseDetailsInfo ExpensesInfo) {
                for(int i =0;i < _lstEditExpensesdata.size();i++) {
                        EventExpenseDetailsInfo objExpense =  _lstEditExpensesdata.get(i);
                        if(ExpensesInfo.EVENTEXPD_ID == objExpense.EVENTEXPD_ID) {
                                objExpense.EVENTEXPD_DESCRIPTION = ExpensesInfo.EVENTEXPD_DESCRIPTION;
                                objExpense.EVENTEXPD_RECEIPT_FILENAME = ExpensesInfo.EVENTEXPD_RECEIPT_FILENAME;
                                objExpense.EVENTEXPD_RECEIPT_PATH = ExpensesInfo.EVENTEXPD_RECEIPT_PATH;
                                objExpense.ISReceiptAdded = ExpensesInfo.ISReceiptAdded;
                                objExpense.EVENTEXPD_AMOUNT = ExpensesInfo.EVENTEXPD_AMOUNT;
                                objExpense.ReceiptImagePath = ExpensesInfo.ReceiptImagePath;
                                _lstEditExpensesdata.set(i, objExpense);
                                break;
                        }
                }
                adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata,EditExpenseFragment.this);
                lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                lstEditExpenses.setAdapter(adapter);
        }

        /** The delete icon of a line (ExpenseItemsHost): see ExpenseItemsHost.DeleteExpenseItem. */
        public void DeleteExpenseItemData(int Expense_ID, int TEMP_ID) {
            // Hands over the working list, which is the same object the adapter is bound to,
            // together with this fragment's context, token, dialog and toast views.
            ExpenseItemsHost.DeleteExpenseItem(this, _lstEditExpensesdata, Expense_ID, TEMP_ID, context, _Authorization, prgDialog, layout, textCustomToast);
        }

        /**
         * A single listener for the date button and the three floating buttons; DoClick branches
         * on which view was clicked.
         */
        private View.OnClickListener buttonClickListener = new View.OnClickListener() {
                public void onClick(View v)
                {
                        DoClick(v);
                }
        };

        /**
         * Branches by button identity: date picker, close, save or add line. Save and Add both
         * first copy the on-screen row values into _lstEditExpensesdata, because the row holders,
         * not the list, hold what the user typed.
         */
        public void DoClick(View v)
        {
                if (v == btn_ExpenseDate)
                {
                        // The picker opens on the first day of the current month, not on today.
                        // The chosen date replaces txtExpenseDate as month/day/year without zero
                        // padding, adding 1 to the zero-based monthOfYear.
                        Calendar startCalendar = Calendar.getInstance();
                        mYear = startCalendar.get(Calendar.YEAR);
                        mMonth = startCalendar.get(Calendar.MONTH);
                        mDay = 1;


                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {

                                        @Override
                                        public void onDateSet(DatePicker view, int year,
                                                              int monthOfYear, int dayOfMonth) {

                                                txtExpenseDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                                        }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                }

                else if(v == btn_CloseExpense)
                {
                        // Leaves without saving by popping the back stack.
                        getActivity().getFragmentManager().popBackStack();
                }
                else if (v == btn_SaveExpense)
                {
                        // Save step 1 rebuilds the total and syncs each line from its row. Rows
                        // are walked by adapter position, which follows list order because the
                        // adapter is built over _lstEditExpensesdata.
                        ExpenseTotalAmount = 0.0;
                        for(int i=0; i < lstEditExpenses.getAdapter().getItemCount(); i++)
                        {

                                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder view = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) lstEditExpenses.findViewHolderForAdapterPosition(i);
                                // A row scrolled off screen has no holder; its stored amount is
                                // still counted.
                                if (view == null) {
                                        // A bound row names its line through the description
                                        // field's tag, which holds that line's EVENTEXPD_ID as
                                        // text; Integer.parseInt throws if the tag is not a
                                        // number.
                                        if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                                                ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                                        continue;
                                }

                                int LineItemID = 0;
                                LineItemID =Integer.parseInt(view.txtDescription.getTag().toString());
                                // An amount must be plain digits with an optional decimal part. 12
                                // and 12.50 pass, while 12., .5, -3 and 1,000 are stored as null
                                // and later reported as invalid.
                                Pattern p = Pattern.compile("^\\d+(\\.\\d+)?$");
                                for(int j =0; j < _lstEditExpensesdata.size();j++)
                                {
                                        // Matching is by ID, not by position, so the holder's
                                        // values land on the line the row shows.
                                        if(LineItemID == (_lstEditExpensesdata.get(j)).EVENTEXPD_ID)
                                        {
                                                EventExpenseDetailsInfo objitem1 =  _lstEditExpensesdata.get(j);

                                                // The receipt file name comes from the row's visible
                                                // text, while the path and the Y/N flag come from
                                                // fields kept on the holder.
                                                objitem1.EVENTEXPD_DESCRIPTION = view.txtDescription.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_FILENAME =  view.txtViewReceipt.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_PATH = view.EVENTEXPD_RECEIPT_PATH;
                                                objitem1.ISReceiptAdded = view.ISReceiptAdded;
                                                if (!view.txtAmount.getText().toString().matches(""))
                                                {
                                                        if (p.matcher(view.txtAmount.getText().toString()).matches())
                                                        objitem1.EVENTEXPD_AMOUNT = Double.parseDouble(view.txtAmount.getText().toString());
                                                        else
                                                                objitem1.EVENTEXPD_AMOUNT = null;
                                                }
                                                else
                                                        objitem1.EVENTEXPD_AMOUNT = null;
                                                // Only valid amounts add to the total. Rows holding
                                                // 10, 2.5 and abc give 12.5, and the third line is
                                                // left with a null amount.
                                                if(objitem1.EVENTEXPD_AMOUNT != null) {
                                                        ExpenseTotalAmount = ExpenseTotalAmount + objitem1.EVENTEXPD_AMOUNT;
                                                }
                                                // The same object goes back into its own slot, so
                                                // the list still holds the same items.
                                                _lstEditExpensesdata.set(j, objitem1);
                                                break;
                                        }
                                }
                        }

                        // Save step 2 collects every problem into one message. The header checks
                        // run once, and each amount message is added once however many lines have
                        // that problem. A missing description adds one message per offending line.
                        StringBuilder sb = new StringBuilder();
                        if (txtExpenseDescription.getText().toString().matches(""))
                        {
                                sb.append("Please enter expense description\n");
                        }
                        if (txtExpenseDate.getText().toString().matches(""))
                        {
                                sb.append("Please enter expense date\n");
                        }
                        // 0 means the Select entry is chosen or no event was ever set.
                        if (objExpenseMaster.EVENT_EXPM_EVENT_ID ==0)
                        {
                                sb.append("Please select expense event store\n");
                        }
                        // A null amount (empty, or text not matching the pattern) and a zero
                        // amount such as 0 or 0.00 produce different messages. The same line can
                        // raise both an amount message and a description message.
                        for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
                                if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT == null) {
                                        if (!sb.toString().contains("Please enter valid expense line item amount."))
                                                sb.append("Please enter valid expense line item amount.\n");
                                }
                                else if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT ==0) {

                                        if (!sb.toString().contains("Please enter expense line item amount."))
                                                sb.append("Please enter expense line item amount.\n");
                                }
                                if (_lstEditExpensesdata.get(i).EVENTEXPD_DESCRIPTION.toString().matches("")) {
                                        sb.append("Please enter expense  line item description\n");
                                }
                        }

                        // Any message blocks the save and is shown in a dialog; no request is
                        // sent.
                        if (!sb.toString().matches(""))
                        {
                                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Expense Save Validation");
                                alertDialog.setMessage(sb.toString());
                                alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, "CLOSE",
                                        new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                }
                                        });
                                alertDialog.show();
                        }
                        else
                        {
                                // Only the description and the total are copied into the header
                                // here. The spinner has already set the event ID, and the date is
                                // read straight from txtExpenseDate when the request is built.
                                objExpenseMaster.EVENT_EXPM_DESCRIPTION =  txtExpenseDescription.getText().toString();
                                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = ExpenseTotalAmount;
                                // Starts the chain: header save, then line saves, then header
                                // update.
                                SaveEventExpenseData();
                        }
                }
                else if(v == btn_AddExpense)
                {
                        // Add step 1 repeats the Save row-to-list sync, so typed values survive
                        // the adapter rebuild below; the total is left as it is.
                        for(int i=0; i < lstEditExpenses.getAdapter().getItemCount(); i++)
                        {

                                EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder view =
                                        (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder)
                                                lstEditExpenses.findViewHolderForAdapterPosition(i);
                                if (view == null)
                                        continue;
                                int LineItemID = 0;
                                LineItemID =Integer.parseInt(view.txtDescription.getTag().toString());
                                for(int j =0; j < _lstEditExpensesdata.size();j++)
                                {
                                        if(LineItemID == (_lstEditExpensesdata.get(j)).EVENTEXPD_ID) {
                                                EventExpenseDetailsInfo objitem1 = _lstEditExpensesdata.get(j);

                                                objitem1.EVENTEXPD_DESCRIPTION = view.txtDescription.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_FILENAME = view.txtViewReceipt.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_PATH = view.EVENTEXPD_RECEIPT_PATH;
                                                objitem1.ISReceiptAdded = view.ISReceiptAdded;

                                                // Empty or non-numeric amount text is stored as null
                                                // here, which Save later reports as an invalid amount.
                                                if (view.txtAmount.getText().toString().matches("^\\d+(\\.\\d+)?$"))
                                                        objitem1.EVENTEXPD_AMOUNT = Double.parseDouble(view.txtAmount.getText().toString());
                                                else
                                                        objitem1.EVENTEXPD_AMOUNT = null;

                                                _lstEditExpensesdata.set(j, objitem1);
                                                break;
                                        }
                                }
                        }
                        // Add step 2 appends a blank line whose local EVENTEXPD_ID sits one above
                        // the existing ones. An empty list gives ID 1, and a single line with ID
                        // 57 gives 58. Otherwise the new ID is one more than that of the element
                        // Collections.max picks by the item type's compareTo.
                        if(_lstEditExpensesdata.size()==0) {
                                EventExpenseDetailsInfo objitem = new EventExpenseDetailsInfo();
                                // The new line has TEMP_ID 0, billable type C, is reimbursable,
                                // not system generated, has no receipt (flag N) and a null amount,
                                // so Save rejects it until an amount is typed.
                                objitem.EVENTEXPD_TEMP_ID =0;
                                objitem.EVENTEXPD_EVENT_EXPM_ID =objExpenseMaster.EVENT_EXPM_ID;
                                objitem.EVENTEXPD_DESCRIPTION ="";
                                objitem.EVENTEXPD_AMOUNT =null;
                                objitem.EVENTEXPD_RECEIPT_FILENAME ="";
                                objitem.EVENTEXPD_RECEIPT_PATH ="";
                                objitem.EVENTEXPD_BILLABLE_TYPE = "C";
                                objitem.EVENTEXPD_IS_REIMBURSABLE = true;
                                objitem.EVENTEXPD_SYSTEM_GENERATED = false;
                                objitem.ISReceiptAdded = "N";
                                objitem.ReceiptImagePath = "";
                                objitem.EVENTEXPD_ID = 1;
                                _lstEditExpensesdata.add(objitem);
                        }
                        else if (_lstEditExpensesdata.size()==1)
                        {
                                EventExpenseDetailsInfo objitem = new EventExpenseDetailsInfo();
                                objitem.EVENTEXPD_TEMP_ID =0;
                                objitem.EVENTEXPD_EVENT_EXPM_ID =objExpenseMaster.EVENT_EXPM_ID;
                                objitem.EVENTEXPD_DESCRIPTION ="";
                                objitem.EVENTEXPD_AMOUNT =null;
                                objitem.EVENTEXPD_RECEIPT_FILENAME ="";
                                objitem.EVENTEXPD_RECEIPT_PATH ="";
                                objitem.EVENTEXPD_BILLABLE_TYPE = "C";
                                objitem.EVENTEXPD_IS_REIMBURSABLE = true;
                                objitem.EVENTEXPD_SYSTEM_GENERATED = false;
                                objitem.ISReceiptAdded = "N";
                                objitem.ReceiptImagePath = "";
                                objitem.EVENTEXPD_ID =_lstEditExpensesdata.get(0).EVENTEXPD_ID +1;
                                _lstEditExpensesdata.add(objitem);
                        }
                        else
                        {
                                int MaxID = 0;
                                // The size checks above guarantee at least two elements here, so
                                // Collections.max has something to compare.
                                EventExpenseDetailsInfo MaxEventExp = Collections.max(_lstEditExpensesdata);
                                MaxID = MaxEventExp.EVENTEXPD_ID;
                                EventExpenseDetailsInfo objitem = new EventExpenseDetailsInfo();
                                objitem.EVENTEXPD_TEMP_ID =0;
                                objitem.EVENTEXPD_EVENT_EXPM_ID =objExpenseMaster.EVENT_EXPM_ID;
                                objitem.EVENTEXPD_DESCRIPTION ="";
                                objitem.EVENTEXPD_AMOUNT =null;
                                objitem.EVENTEXPD_RECEIPT_FILENAME ="";
                                objitem.EVENTEXPD_RECEIPT_PATH ="";
                                objitem.EVENTEXPD_BILLABLE_TYPE = "C";
                                objitem.EVENTEXPD_IS_REIMBURSABLE = true;
                                objitem.EVENTEXPD_SYSTEM_GENERATED = false;
                                objitem.ISReceiptAdded = "N";
                                objitem.ReceiptImagePath = "";
                                objitem.EVENTEXPD_ID =MaxID+1;
                                _lstEditExpensesdata.add(objitem);
                        }

                        // loadData already made both fields refer to one list, so the working list
                        // still points at the list that just grew. The adapter is then rebuilt so
                        // the new row appears.
                        _lstEditExpensesdata = _EditExpensesdata;
                        adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata,EditExpenseFragment.this);
                        lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        lstEditExpenses.setAdapter(adapter);
                }
        }

        /**
         * Runs the same row-to-list sync and total as the Save branch, but without validation and
         * without any request. Afterwards _lstEditExpensesdata and ExpenseTotalAmount reflect what
         * is on screen.
         */
        public void UpdateSessionExpenseEventData() {


                ExpenseTotalAmount =0.0;
                for(int i=0; i < lstEditExpenses.getAdapter().getItemCount(); i++) {

                        EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder view =
                                (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder)
                                        lstEditExpenses.findViewHolderForAdapterPosition(i);
                        // Unbound rows are read from the list at the same position and keep their
                        // stored amount in the total.
                        if (view == null) {
                                if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                                        ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                                continue;
                        }

                        int LineItemID = 0;
                        LineItemID = Integer.parseInt(view.txtDescription.getTag().toString());
                        Pattern p = Pattern.compile("^\\d+(\\.\\d+)?$");
                        for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                                if (LineItemID == (_lstEditExpensesdata.get(j)).EVENTEXPD_ID) {
                                        EventExpenseDetailsInfo objitem1 = _lstEditExpensesdata.get(j);

                                                objitem1.EVENTEXPD_DESCRIPTION = view.txtDescription.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_FILENAME = view.txtViewReceipt.getText().toString();
                                                objitem1.EVENTEXPD_RECEIPT_PATH = view.EVENTEXPD_RECEIPT_PATH;
                                                objitem1.ISReceiptAdded = view.ISReceiptAdded;
                                                if (!view.txtAmount.getText().toString().matches("")) {

                                                        if (p.matcher(view.txtAmount.getText().toString()).matches())
                                                                objitem1.EVENTEXPD_AMOUNT = Double.parseDouble(view.txtAmount.getText().toString());
                                                        else
                                                                objitem1.EVENTEXPD_AMOUNT = null;
                                                } else
                                                        objitem1.EVENTEXPD_AMOUNT = null;
                                                if (objitem1.EVENTEXPD_AMOUNT != null) {
                                                        ExpenseTotalAmount = ExpenseTotalAmount + objitem1.EVENTEXPD_AMOUNT;
                                                }
                                                _lstEditExpensesdata.set(j, objitem1);
                                                break;

                                }
                        }
                }
        }
        /**
         * Last step of a save. It posts the header again as JSON to Events/UpdateExpenseEventData
         * and, on HTTP 200, hides the dialog and pops the back stack, closing the edit screen. It
         * runs only from lineSaveFinished after every line succeeded, or directly when there are
         * no lines.
         */
        public void UpdateExpenseEventData()
        {
                try {
                        prgDialog.setMessage("Please Wait...");
                        prgDialog.show();

                        JSONObject requestJsonExpenseData = new JSONObject();
                        requestJsonExpenseData.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
                        // The date is sent as the text in the box: month/day/year without padding
                        // after a picker choice, or MM/dd/yyyy after a load.
                        requestJsonExpenseData.put("EVENT_EXPM_DATE", txtExpenseDate.getText().toString());
                        requestJsonExpenseData.put("EVENT_EXPM_DESCRIPTION", (objExpenseMaster.EVENT_EXPM_DESCRIPTION));
                        requestJsonExpenseData.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
                        requestJsonExpenseData.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
                        requestJsonExpenseData.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
                        // Event name, date and times are constants here and are not taken from the
                        // selected store.
                        requestJsonExpenseData.put("EVENT_NAME",  "");
                        requestJsonExpenseData.put("EVENT_DATE",  "2018-10-12");
                        requestJsonExpenseData.put("EVENT_START_TIME",  "");
                        requestJsonExpenseData.put("EVENT_END_TIME",  "");
                        // The approval flag is sent as 1 or 0, the same encoding the load reads
                        // back from ISAPPROVED.
                        if(objExpenseMaster.ISAPPROVED == true) {
                                requestJsonExpenseData.put("ISAPPROVED", 1);
                        }
                        else
                                requestJsonExpenseData.put("ISAPPROVED", 0);

                        // ISPaid is echoed back as the string read at load time.
                        requestJsonExpenseData.put("ISPaid", objExpenseMaster.ISPaid);

                        // The JSON text goes out as a string entity with an application/json
                        // content type.
                        StringEntity Entityfile = new StringEntity(requestJsonExpenseData.toString());
                        Entityfile.setContentType(new BasicHeader("Content-Type", "application/json"));

                        final String API_Expense_URL = "Events/UpdateExpenseEventData";
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.addHeader("Authorization",get_Authorization());
                        // The full URL is AppConfig.SERVER_URL followed by /ServiceQA/api/ and the
                        // endpoint; all four endpoints in this class are built this way.
                        client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/" + API_Expense_URL, null, Entityfile, "application/json",
                                new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                // Any exception while hiding the dialog or popping
                                                // the back stack ends in the exception toast below.
                                                if (statusCode == 200) {
                                                        try {
                                                                prgDialog.hide();
                                                                getActivity().getFragmentManager().popBackStack();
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
                                        }

                                        // When the response returned by REST has Http response code other than '200'
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                try {
                                                        prgDialog.hide();
                                                        // A 404 gets a fixed message. Any other status has
                                                        // its body parsed as JSON, and error_description is
                                                        // shown when present. A body that is missing or not
                                                        // JSON throws and falls to the catch below.
                                                        if (statusCode == 404) {
                                                                textCustomToast.setText("Error : The resource cannot be found");
                                                                Toast toast = new Toast(getActivity());
                                                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                                toast.setDuration(Toast.LENGTH_LONG);
                                                                toast.setView(layout);
                                                                toast.show();
                                                        }
                                                        else {
                                                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                                                if (jsonObject.has("error_description")) {
                                                                        textCustomToast.setText("Error :" + jsonObject.getString("error_description"));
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
                catch (Exception ex) {
                        // Catches failures while building the request, such as a JSONException
                        // from put or an encoding exception from StringEntity.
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
         * Save step 3 posts the header as JSON to Events/SaveEventExpenseData, with the body built
         * exactly as in UpdateExpenseEventData. On HTTP 200 the dialog stays up and
         * SaveEventExpenseDetailsData takes over. On failure the dialog is hidden and no line is
         * sent.
         */
        public void SaveEventExpenseData()
        {
            try {
                    prgDialog.setMessage("Please Wait...");
                    prgDialog.show();

                    JSONObject requestJsonExpenseData = new JSONObject();
                    requestJsonExpenseData.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
                    requestJsonExpenseData.put("EVENT_EXPM_DATE", txtExpenseDate.getText().toString());
                    requestJsonExpenseData.put("EVENT_EXPM_DESCRIPTION", (objExpenseMaster.EVENT_EXPM_DESCRIPTION));
                    requestJsonExpenseData.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
                    requestJsonExpenseData.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
                    requestJsonExpenseData.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
                    requestJsonExpenseData.put("EVENT_NAME",  "");
                    requestJsonExpenseData.put("EVENT_DATE",  "2018-10-12");
                    requestJsonExpenseData.put("EVENT_START_TIME",  "");
                    requestJsonExpenseData.put("EVENT_END_TIME",  "");
                    if(objExpenseMaster.ISAPPROVED == true) {
                            requestJsonExpenseData.put("ISAPPROVED", 1);
                    }
                    else
                            requestJsonExpenseData.put("ISAPPROVED", 0);

                    requestJsonExpenseData.put("ISPaid", objExpenseMaster.ISPaid);

                    StringEntity Entityfile = new StringEntity(requestJsonExpenseData.toString());
                    Entityfile.setContentType(new BasicHeader("Content-Type", "application/json"));

                    final String API_Expense_URL = "Events/SaveEventExpenseData";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("Authorization", get_Authorization());
                    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/" + API_Expense_URL, null, Entityfile, "application/json",
                            new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            if (statusCode == 200) {
                                                    try {
                                                            // Lines are sent only after the header request has
                                                            // returned 200.
                                                            SaveEventExpenseDetailsData();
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
                                    }

                                    // When the response returned by REST has Http response code other than '200'
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            try {
                                                    // Hides the dialog first; the error toasts then
                                                    // follow the same rules as in
                                                    // UpdateExpenseEventData.
                                                    prgDialog.hide();
                                                    if (statusCode == 404) {
                                                            textCustomToast.setText("Error : The resource cannot be found");
                                                            Toast toast = new Toast(getActivity());
                                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                            toast.setDuration(Toast.LENGTH_LONG);
                                                            toast.setView(layout);
                                                            toast.show();
                                                    }
                                                    else {
                                                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                                                            if (jsonObject.has("error_description")) {
                                                                    textCustomToast.setText("Error :" + jsonObject.getString("error_description"));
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
            catch (Exception ex) {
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
         * Posts each line item as its own multipart request to Events/SaveEventExpenseDetails. The
         * loop only queues the requests and never waits for a reply, so replies can arrive in any
         * order. UpdateExpenseEventData starts only after every line reply has arrived and all
         * lines were stored.
         */
        public void SaveEventExpenseDetailsData() {

                // The counter and the flag are set before the first request is queued. Replies
                // arrive only later on the UI thread, and each one decrements this counter.
                prgDialog.setMessage("Please Wait...");
                prgDialog.show();
                pendingLineSaves = _lstEditExpensesdata.size();
                lineSaveFailed = false;
                EventExpenseDetailsInfo objItems;
                for (int i = 0; i <_lstEditExpensesdata.size(); i++) {
                        try {
                                objItems = _lstEditExpensesdata.get(i);

                                RequestParams params = new RequestParams();
                                // Only lines flagged Y upload a file, whose path joins the folder
                                // in ReceiptImagePath and the name in EVENTEXPD_RECEIPT_PATH, so
                                // /pics plus r1.jpg gives /pics/r1.jpg. Loaded lines start as N,
                                // so their stored receipt is sent again only if the row sets the
                                // flag. RequestParams.put throws for a file it cannot find, and
                                // the catch below counts that line as failed.
                                if(objItems.ISReceiptAdded =="Y") {
                                        String RecieptFilePath = objItems.ReceiptImagePath +"/" +objItems.EVENTEXPD_RECEIPT_PATH ;
                                        File file = new File(RecieptFilePath);
                                        params.put("file", file);
                                }
                                else
                                {
                                        // A line without a new receipt still sends a file field,
                                        // as an empty string.
                                        params.put("file","");
                                }

                                // EVENTEXPD_ID is the server ID for loaded lines and the local
                                // one-above-the-highest number for lines added on this screen.
                                params.put("EVENTEXPD_ID", objItems.EVENTEXPD_ID);
                                params.put("EVENTEXPD_DESCRIPTION", objItems.EVENTEXPD_DESCRIPTION);
                                // The amount goes out as parsed at the last sync; validation has
                                // already rejected null and zero amounts before this batch starts.
                                params.put("EVENTEXPD_AMOUNT", objItems.EVENTEXPD_AMOUNT);
                                params.put("EVENTEXPD_EVENT_EXPM_ID", objItems.EVENTEXPD_EVENT_EXPM_ID);
                                params.put("EVENTEXPD_BILLABLE_TYPE", objItems.EVENTEXPD_BILLABLE_TYPE);
                                params.put("EVENTEXPD_TEMP_ID", objItems.EVENTEXPD_TEMP_ID);
                                params.put("EVENTEXPD_RECEIPT_FILENAME", objItems.EVENTEXPD_RECEIPT_FILENAME);
                                params.put("EVENTEXPD_RECEIPT_PATH", objItems.EVENTEXPD_RECEIPT_PATH);
                                params.put("EVENTEXPD_IS_REIMBURSABLE", objItems.EVENTEXPD_IS_REIMBURSABLE);
                                params.put("EVENTEXPD_SYSTEM_GENERATED", objItems.EVENTEXPD_SYSTEM_GENERATED);

                                final String API_ExpenseDetails_URL = "Events/SaveEventExpenseDetails";
                                // Each line gets its own client and handler. The handlers are
                                // created on the UI thread, so their callbacks run there one at a
                                // time and the plain counter needs no locking.
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.addHeader("Authorization", get_Authorization());
                                client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/" + API_ExpenseDetails_URL, params,
                                        new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                        // A 200 reply hides the dialog. lineSaveFinished may
                                                        // show it again through UpdateExpenseEventData when
                                                        // this was the last outstanding line.
                                                        if (statusCode == 200) {
                                                                try {
                                                                        prgDialog.hide();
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
                                                        // A success callback with any status other than 200
                                                        // also counts as a failed line.
                                                        lineSaveFinished(statusCode != 200);
                                                }

                                                // When the response returned by REST has Http response code other than '200'
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                        // Counted first, so the batch reaches zero whatever
                                                        // the error handling below does.
                                                        lineSaveFinished(true);
                                                        try {
                                                                prgDialog.hide();
                                                                if (statusCode == 404) {
                                                                        textCustomToast.setText("Error : The resource cannot be found");
                                                                        Toast toast = new Toast(getActivity());
                                                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                                        toast.setDuration(Toast.LENGTH_LONG);
                                                                        toast.setView(layout);
                                                                        toast.show();
                                                                }
                                                                else {
                                                                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                                                                        if (jsonObject.has("error_description")) {
                                                                                textCustomToast.setText("Error :" + jsonObject.getString("error_description"));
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
                        } catch (Exception ex) {
                                // A line whose request could not be built counts as finished and
                                // failed, so the batch does not wait for a reply that will never
                                // come.
                                lineSaveFinished(true);
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                        }
                }
                // With no lines there is nothing to wait for; otherwise the last line reply starts
                // UpdateExpenseEventData when every line was stored.
                if (_lstEditExpensesdata.size() == 0)
                        UpdateExpenseEventData();
        }

        /**
         * Called once per line, either from a reply or from the build-failure catch. The call that
         * brings the count to zero decides the outcome. Three lines replying 200, 500, 200 count
         * down 3, 2, 1, 0, and the 500 sets the flag, so the dialog is hidden and the header
         * update is skipped. Three 200 replies lead to UpdateExpenseEventData instead.
         */
        private void lineSaveFinished(boolean failed) {
                if (failed)
                        lineSaveFailed = true;
                pendingLineSaves--;
                if (pendingLineSaves == 0) {
                        // After a failed line the user stays on the edit screen with the error
                        // toasts; the header update and the screen close do not run.
                        if (lineSaveFailed)
                                prgDialog.hide();
                        else
                                UpdateExpenseEventData();
                }
        }

        /**
         * Loads the expense by posting CONTRACTOR_ID, EVENT_ID and EXPENSE_ID as a flat JSON
         * object to Events/ExpensesDetailsData. It parses the three parts of the response into
         * fields and then starts LoadDataTask. The dialog stays visible from here until loadData
         * hides it.
         */
        public void GetEditExpensesData()
        {
                try {
                        prgDialog.setMessage("Please Wait...");
                        prgDialog.show();

                        JSONObject objCredentials = new JSONObject();
                        objCredentials.put("CONTRACTOR_ID", CONTRACTOR_ID);
                        objCredentials.put("EVENT_ID", EVENT_ID);
                        objCredentials.put("EXPENSE_ID", EXPENSE_ID);
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("ExpensesDetailsData", objCredentials);
                        StringEntity Entity = new StringEntity(objCredentials.toString());
                        Entity.setContentType(new BasicHeader("Content-Type", "application/json"));

                        final String API_EDITEXPENSES_URL = "Events/ExpensesDetailsData";
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.addHeader("Authorization", get_Authorization());
                        client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/" + API_EDITEXPENSES_URL, null, Entity, "application/json",
                                new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                if (statusCode == 200) {
                                                        try {
                                                                JSONObject responseObject = new JSONObject(new String(responseBody));
                                                                // Each JSON object becomes one line item. getInt,
                                                                // getString, getDouble and getBoolean throw on a
                                                                // missing key, which abandons the whole parse for
                                                                // the catch below.
                                                                JSONArray jEditExpenseslst = responseObject.getJSONArray("ExpenseDetailsList");

                                                                if(jEditExpenseslst !=null)
                                                                {
                                                                        _EditExpensesdata = new ArrayList<EventExpenseDetailsInfo>();
                                                                        EventExpenseDetailsInfo devItem;
                                                                        for (int i = 0; i < jEditExpenseslst.length(); i++)
                                                                        {
                                                                                JSONObject jEditExpenses = jEditExpenseslst.getJSONObject(i);
                                                                                devItem = new EventExpenseDetailsInfo();
                                                                                devItem.EVENTEXPD_ID  = jEditExpenses.getInt("EVENTEXPD_ID");
                                                                                devItem.EVENTEXPD_DESCRIPTION  = jEditExpenses.getString("EVENTEXPD_DESCRIPTION");
                                                                                devItem.EVENTEXPD_EVENT_EXPM_ID   = jEditExpenses.getInt("EVENTEXPD_EVENT_EXPM_ID");
                                                                                devItem.EVENTEXPD_BILLABLE_TYPE  = jEditExpenses.getString("EVENTEXPD_BILLABLE_TYPE");
                                                                                if((jEditExpenses.getString("EVENTEXPD_AMOUNT")) != "null")
                                                                                        devItem.EVENTEXPD_AMOUNT   = jEditExpenses.getDouble("EVENTEXPD_AMOUNT");
                                                                                devItem.EVENTEXPD_TEMP_ID   = jEditExpenses.getInt("EVENTEXPD_TEMP_ID");
                                                                                devItem.EVENTEXPD_RECEIPT_FILENAME   = jEditExpenses.getString("EVENTEXPD_RECEIPT_FILENAME");
                                                                                devItem.EVENTEXPD_RECEIPT_PATH   = jEditExpenses.getString("EVENTEXPD_RECEIPT_PATH");
                                                                                devItem.EVENTEXPD_IS_REIMBURSABLE  = jEditExpenses.getBoolean("EVENTEXPD_IS_REIMBURSABLE");
                                                                                devItem.EVENTEXPD_SYSTEM_GENERATED   = jEditExpenses.getBoolean("EVENTEXPD_SYSTEM_GENERATED");
                                                                                // Loaded lines start without a new receipt, so
                                                                                // saving does not send their stored file again
                                                                                // unless a row marks one.
                                                                                devItem.ISReceiptAdded   = "N";
                                                                                _EditExpensesdata.add(devItem);
                                                                        }
                                                                }

                                                                JSONArray jEditExpensesEvntslst = responseObject.getJSONArray("ExpenseEventsList");
                                                                if (jEditExpensesEvntslst !=null)
                                                                {
                                                                        // The array is sized to the response. Each entry is
                                                                        // stored even when its EVENT_DATE fails to parse,
                                                                        // and EVENT_DATE is then left unset.
                                                                        _EventStoresdata = new ExpenseEventsListInfo[jEditExpensesEvntslst.length()];
                                                                        ExpenseEventsListInfo objEvent;
                                                                        for (int i = 0; i < jEditExpensesEvntslst.length(); i++)
                                                                        {
                                                                                JSONObject jEditExpensesEvnts = jEditExpensesEvntslst.getJSONObject(i);
                                                                                objEvent = new ExpenseEventsListInfo();
                                                                                objEvent.EVENT_ID = jEditExpensesEvnts.getInt("EVENT_ID");
                                                                                objEvent.EventStoreName  = jEditExpensesEvnts.getString("EventStoreName");
                                                                                // Times stay as text here and are reformatted from
                                                                                // HH:mm:ss whenever they are shown.
                                                                                objEvent.EVENT_START_TIME   = jEditExpensesEvnts.getString("EVENT_START_TIME");
                                                                                objEvent.EVENT_END_TIME  = jEditExpensesEvnts.getString("EVENT_END_TIME");

                                                                                String DateStart = jEditExpensesEvnts.getString("EVENT_DATE");
                                                                                // Server dates arrive as date and time joined by a
                                                                                // literal T with no zone, and are parsed in the
                                                                                // device's default time zone.
                                                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                                                                Date eventDate = null;
                                                                                try {
                                                                                        eventDate = format.parse(DateStart);
                                                                                        objEvent.EVENT_DATE = eventDate;

                                                                                } catch (ParseException e) {
                                                                                        e.printStackTrace();
                                                                                }
                                                                                _EventStoresdata[i] = objEvent;

                                                                        }
                                                                }

                                                                JSONObject jEditExpensesMstrlst = responseObject.getJSONObject("ExpensesDetails");
                                                                if (jEditExpensesMstrlst !=null)
                                                                {
                                                                        // The header replaces any earlier one; the spinner,
                                                                        // the save validation and both header posts all work
                                                                        // on this object.
                                                                        objExpenseMaster = new EventExpenseMaster();
                                                                        objExpenseMaster.EVENT_EXPM_ID =jEditExpensesMstrlst.getInt("EVENT_EXPM_ID");
                                                                        objExpenseMaster.EVENT_EXPM_DESCRIPTION  = jEditExpensesMstrlst.getString("EVENT_EXPM_DESCRIPTION");
                                                                        objExpenseMaster.EVENT_EXPM_EVENT_ID  = jEditExpensesMstrlst.getInt("EVENT_EXPM_EVENT_ID");
                                                                        objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID   = jEditExpensesMstrlst.getInt("EVENT_EXPM_CONTRACTOR_ID");
                                                                        if((jEditExpensesMstrlst.getString("EVENT_EXPM_TOTAL_AMOUNT")) != "null")
                                                                                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT  = jEditExpensesMstrlst.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
                                                                        // Only 1 counts as approved; any other integer gives
                                                                        // false.
                                                                        if((jEditExpensesMstrlst.getInt("ISAPPROVED")) ==1)
                                                                                objExpenseMaster.ISAPPROVED  = true;
                                                                        else
                                                                                objExpenseMaster.ISAPPROVED  = false;
                                                                        objExpenseMaster.ISPaid   = jEditExpensesMstrlst.getString("ISPaid");
                                                                        // The expense date is parsed with the same pattern
                                                                        // as the event dates; a parse failure is only logged
                                                                        // and leaves EVENT_EXPM_DATE unset.
                                                                        String DateStart = jEditExpensesMstrlst.getString("EVENT_EXPM_DATE");
                                                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                                                        Date dtEvntDate = null;
                                                                        try {
                                                                                dtEvntDate = format.parse(DateStart);
                                                                                objExpenseMaster.EVENT_EXPM_DATE = dtEvntDate;
                                                                        } catch (ParseException e) {
                                                                                e.printStackTrace();
                                                                        }
                                                                }
                                                                // The views are filled only through LoadDataTask,
                                                                // after its wait, so loadData runs on the UI thread
                                                                // once all three parts are in place.
                                                                startLoadData();
                                                        } catch (Exception ex) {
                                                                // Any parse error hides the dialog and shows the
                                                                // message. loadData is never reached, so the form
                                                                // stays unfilled.
                                                                prgDialog.hide();
                                                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                                                Toast toast = new Toast(context);
                                                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                                toast.setDuration(Toast.LENGTH_LONG);
                                                                toast.setView(layout);
                                                                toast.show();
                                                                ex.printStackTrace();
                                                        }
                                                }
                                        }

                                        // When the response returned by REST has Http response code other than '200'
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                try {
                                                        prgDialog.hide();
                                                        // A 404 gets a fixed message; otherwise the body's
                                                        // Message field is shown when present. A null body
                                                        // leads to nothing beyond hiding the dialog, and
                                                        // only a JSONException from parsing reaches the
                                                        // catch.
                                                        if (statusCode == 404) {
                                                                textCustomToast.setText("Get Expenses Data  : The resource cannot be found");
                                                                Toast toast = new Toast(context);
                                                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                                toast.setDuration(Toast.LENGTH_LONG);
                                                                toast.setView(layout);
                                                                toast.show();
                                                        }
                                                        else if (responseBody != null) {
                                                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                                                if (jsonObject.has("Message")) {
                                                                        textCustomToast.setText("Get Expenses Data Error :" + jsonObject.getString("Message"));
                                                                        Toast toast = new Toast(context);
                                                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                                        toast.setDuration(Toast.LENGTH_LONG);
                                                                        toast.setView(layout);
                                                                        toast.show();
                                                                }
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
                }
                catch (Exception ex) {
                        // Catches errors raised while building the request body, before anything
                        // is sent.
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
         * Runs loadData through LoadDataTask so the views are filled on the UI thread after the
         * task's background wait. The task never reads the argument 0.
         */
        public void startLoadData()
        {
                // asynchronously execution of task
                new LoadDataTask().execute(0);
        }

        /**
         * Fills the form from the parsed data: spinner entries and selection, description, expense
         * date, event date and times, and the line list. It needs objExpenseMaster and
         * _EventStoresdata already set by GetEditExpensesData, and it ends by hiding the load
         * dialog.
         */
        public void loadData()
        {
                new TextView(context);
                // Stays 0, the Select entry, when no store matches the header's event.
                int iSelectedEventIndex =0;
                _EventStoreDisplayData = new EventStoresListInfo[_EventStoresdata.length+1];

                EventStoresListInfo objEventStore = new EventStoresListInfo();
                objEventStore.EVENT_ID =0;
                objEventStore.EventStoreName ="-----Select----";
                _EventStoreDisplayData[0] =objEventStore;
                // A display index is the server index plus one. Stores with IDs 4, 9 and 12 and a
                // header event of 9 give the entries Select, 4, 9, 12 and selection 2.
                for ( int i =0; i < _EventStoresdata.length; i++)
                {
                        objEventStore = new EventStoresListInfo();
                        objEventStore.EVENT_ID = _EventStoresdata[i].EVENT_ID;
                        objEventStore.EventStoreName  = _EventStoresdata[i].EventStoreName;
                        if(_EventStoresdata[i].EVENT_ID == objExpenseMaster.EVENT_EXPM_EVENT_ID)
                        {
                                iSelectedEventIndex =i+1;
                        }
                       _EventStoreDisplayData[i+1] =objEventStore;
                }

                // ArrayAdapter shows the toString text of each entry, laid out with spinner_item.
                ArrayAdapter<EventStoresListInfo> adapter = new ArrayAdapter<EventStoresListInfo>
                        (getActivity(), R.layout.spinner_item,_EventStoreDisplayData);
                cmbEvents.setAdapter(adapter);
                // Once the spinner reports this selection, its listener writes the event ID back
                // to the header and refills the event fields for that store, or clears them for
                // the Select entry.
                cmbEvents.setSelection(iSelectedEventIndex);
                txtExpenseDescription.setText(objExpenseMaster.EVENT_EXPM_DESCRIPTION);
                // The loaded date is written zero-padded as MM/dd/yyyy, unlike the default and
                // picker text.
                SimpleDateFormat sdf_eventDate = new SimpleDateFormat("MM/dd/yyyy");
                String eventDate = sdf_eventDate.format(objExpenseMaster.EVENT_EXPM_DATE);
                txtExpenseDate.setText(eventDate);
                // For the header's own store, the event date box takes the header's
                // EVENT_EXPM_DATE, and the times take the store's HH:mm:ss text, so 09:00:00
                // becomes 09:00 AM. The first match ends the loop.
                for ( int i =0; i < _EventStoresdata.length; i++) {
                        if (_EventStoresdata[i].EVENT_ID == objExpenseMaster.EVENT_EXPM_EVENT_ID) {
                                SimpleDateFormat sdf_eventMnthDate = new SimpleDateFormat("MM/dd/yyyy");
                                eventDate = sdf_eventMnthDate.format(objExpenseMaster.EVENT_EXPM_DATE);
                                txtEventDate.setText(eventDate);

                                SimpleDateFormat sdf24Hrs = new SimpleDateFormat("hh:mm a");
                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                                Date Strdate;
                                Date EndDate;
                                try {
                                        Strdate = dateFormat.parse(_EventStoresdata[i].EVENT_START_TIME.toString());
                                        EndDate = dateFormat.parse(_EventStoresdata[i].EVENT_END_TIME.toString());
                                        txtEventStartTime.setText((sdf24Hrs.format(Strdate)).toString());
                                        txtEventEndTime.setText((sdf24Hrs.format(EndDate)).toString());

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                break;
                        }
                }
                // From here the adapter and _lstEditExpensesdata share the loaded list, which Add
                // and Save then change in place.
                _lstEditExpensesdata = _EditExpensesdata;
                this.adapter = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, EditExpenseFragment.this);
                lstEditExpenses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                lstEditExpenses.setAdapter(this.adapter);
                // Closes the dialog that GetEditExpensesData opened.
                prgDialog.hide();
        }

        /**
         * Delays loadData: doInBackground only waits on a worker thread, and onPostExecute, which
         * runs on the UI thread, calls loadData. The pre-execute and progress hooks do nothing.
         */
        class LoadDataTask extends AsyncTask<Integer, Integer, String> {

                @Override
                protected String doInBackground(Integer... integers) {
                        try {
                                Thread.sleep(2000);     // wait two seconds before the views are filled
                        } catch (InterruptedException e) {
                                // An interrupted wait is only logged, and loadData still runs
                                // afterwards.
                                e.printStackTrace();
                        }
                        return "Task Completed.";
                }

                @Override
                protected void onPostExecute(String result)
                {
                        loadData();
                }

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                }
        }

}
