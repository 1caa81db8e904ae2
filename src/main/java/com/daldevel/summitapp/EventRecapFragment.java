/*
 * Shows and edits one event's recap: each product's price and sold count, total tasters, the
 * chosen comments, three check-in flags and, when an expense header exists, its expense lines.
 * GetEventsRecapData parses the server reply into fields. LoadDataTask then waits two seconds, and
 * loadData fills the views and fetches the button status. Save copies the visible rows back into
 * those fields, validates them, then chains posts: the recap, then (in expense mode) the header,
 * each line and a header update, and last the button status. Each step starts only from the
 * previous step's 200 callback, and one progress dialog and one toast layout serve every step.
 */
package com.daldevel.summitapp;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldevel.summitapp.Classes.EventButtonStatusInfo;
import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;
import com.daldevel.summitapp.Classes.EventExpenseMaster;
import com.daldevel.summitapp.Classes.EventExpenseMasterInfo;
import com.daldevel.summitapp.Classes.EventFeedBKDetailInfo;
import com.daldevel.summitapp.Classes.EventFeedBackDetailsInfo;
import com.daldevel.summitapp.Classes.EventRecapCommentsDetailsInfo;
import com.daldevel.summitapp.Classes.EventStoresListInfo;
import com.daldevel.summitapp.Classes.EventsDetailsDataInfo;
import com.daldevel.summitapp.Classes.ExpenseEventsListInfo;
import com.daldevel.summitapp.Classes.UserStoreInOutDetailsInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the comments spinner's selection callbacks once loadData registers it with
 * setListener(this). It is also passed as the second constructor argument to every expense adapter
 * it builds, so those adapters hold a reference back to this fragment.
 */
public class EventRecapFragment extends Fragment  implements MultiSelectionSpinnerNew.OnMultipleItemsSelectedListener, ExpenseItemsHost {
    // This callback method is called once user selects multiple items.
    // list contains user selected items values.
    @Override
    public void selectedIndices(List<Integer> list) {
    }

    /**
     * Replaces the whole selection rather than merging into it. The first list comes from
     * GetEventsRecapData, built from the IS_CHECKED flags. Save later matches each name exactly
     * against COMMENT_NAME, so the strings reported here must equal the items that loadData passed
     * to setItems.
     */
    @Override
    public void selectedStrings(List<String> list) {
        _lstSelectedComments = list;
    }
    /**
     * Product-row adapter set by loadData. Before that lstEvents has no adapter at all, and the
     * Save branch tests exactly that so it does not read data that has not arrived.
     */
    private EventRecapRecycleAdapter adapter;
    /**
     * Rebuilt from scratch after every change to the expense list (add, merge, remove) instead of
     * being notified of the change. Any reference to an older instance therefore goes stale, and
     * onActivityResult always forwards to whichever instance is current.
     */
    private EditRecapAndExpensesWizardRecycleAdapter adapterExpensess;
    private RecyclerView list_expenses;
    private MultiSelectionSpinnerNew spinnerComments;
    private CheckBox chkSamples, chkIceMixers, chkParking;
    private RecyclerView lstEvents;
    private LinearLayout lvExpenseDetails;
    TextView txtEventName, txtEventDate, txtEventTime, txtSampleStatus;
    private TextView textCustomToast;
    /**
     * Custom toast view inflated once. Every error path writes its text into textCustomToast and
     * then attaches this same view to a newly created Toast, so only one message layout exists for
     * the whole screen.
     */
    private View layout;
    private EditText txtTotalTasters;
    /**
     * Product rows from the RecapData section, numbered by ROW_ID from 1. Save edits these objects
     * in place from the visible rows, the validation loop reads them, and SaveFeedBackData
     * serializes them, so this array is the single source of the recap post.
     */
    private EventFeedBackDetailsInfo[] _EventRecapData;
    /**
     * ArrayList copy of the product array made for the adapter. It holds the same row objects, not
     * copies of them, so a change made through either the list or the array is seen through both.
     */
    private List<EventFeedBackDetailsInfo> _lstEventRecapData;
    /**
     * Events parsed from EventsData. loadData displays only the first entry and needs at least one
     * to be present.
     */
    private EventsDetailsDataInfo[] _Eventsdata;
    private List<EventsDetailsDataInfo> _lstEventsData;
    /**
     * Expense lines as loaded. In expense mode loadData points _lstEditExpensesdata at this same
     * list, so later additions and removals change what both names see at once.
     */
    private ArrayList<EventExpenseDetailsInfo> _EditExpensesdata;
    private Context mcontext;
    /**
     * Application context taken in onCreateView and used for every HTTP call, every layout manager
     * and most toasts. Unlike mcontext it is not cleared on detach, so callbacks that arrive later
     * can still use it.
     */
    private Context context;
    /**
     * Static so that the static closeWindow can reach the hosting activity without an instance. It
     * holds the most recently created view of any instance of this fragment.
     */
    private static View _view;
    /**
     * Comment names currently chosen. GetEventsRecapData seeds it from the IS_CHECKED flags,
     * selectedStrings replaces it wholesale, and Save turns it back into flags on the comment
     * records.
     */
    private List<String> _lstSelectedComments;
    /**
     * Spinner item names, index-aligned with _EventRecapCommentsDetailsInfo because both are
     * filled in the same loop.
     */
    private String[] _lstRecapComments;
    /**
     * Only element 0 is read or written. Its sample status and taster count are shown, and the
     * count entered on Save goes back into it before the recap post. An empty array skips all of
     * these steps.
     */
    private EventFeedBKDetailInfo[] _EventRecapCommentsData;
    ProgressDialog prgDialog;
    private String _Authorization;
    ImageView btn_more;
    ImageView btn_less;
    Button btn_Save;
    Button btn_Cancel;
    Button btn_AddExpense;
    private int CONTRACTOR_ID;
    private int EVENT_ID;
    /**
     * Check-in records from CheckedInOutData. Only element 0 feeds the three checkboxes and the
     * save body, and an empty array skips both.
     */
    private UserStoreInOutDetailsInfo[] _CheckedInOutData;
    private EventExpenseMasterInfo[] _Expensesdata;
    private EventRecapCommentsDetailsInfo[] _EventRecapCommentsDetailsInfo;
    /**
     * Filled asynchronously by GetEventButtonsData at the end of loadData. The save chain sets
     * RECAP_STATUS and EXPENSE_STATUS on element 0, and SaveEventButtonsData posts that element.
     * It must therefore have arrived before the recap post's reply is handled.
     */
    private EventButtonStatusInfo[] _EventButtonStatusData;
    /**
     * Either "Y" or "N", decided in loadData from EVENT_EXPM_ID. It sets the Save label, whether
     * expense lines are gathered and validated, which request follows the recap post, and what OK
     * does in the success dialog.
     */
    private String isExpenseDataExists;
    /**
     * Expense header from ExpensesDetails. An EVENT_EXPM_ID of 0 means this event has no expense.
     * Save writes the recomputed total into it, and both header posts send its fields.
     */
    private EventExpenseMaster objExpenseMaster;
    private ExpenseEventsListInfo[] _EventStoresdata;
    private EventStoresListInfo[] _EventStoreDisplayData;
    /**
     * Working list of expense lines used by the row harvest, validation, uploads and the delete
     * paths. Rows find their entry by EVENTEXPD_ID, not by position, except where an off-screen
     * row falls back to its own index.
     */
    private List<EventExpenseDetailsInfo> _lstEditExpensesdata;
    /**
     * Sum of the non-null line amounts, recomputed from zero each time the lines are gathered.
     */
    Double ExpenseTotalAmount;
    /**
     * Number of line uploads that have not replied yet. It is set to the list size before any
     * request is sent and counted down by onExpenseUploadDone.
     */
    private int pendingExpenseUploads;
    /**
     * Set once any line upload fails or throws. It keeps the header update from running even after
     * the counter has reached zero.
     */
    private boolean expenseUploadFailed;

    public EventRecapFragment() {
        // Required empty public constructor
    }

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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Picker results go to the expense adapter currently on screen. Because that adapter is
     * recreated after every change to the list, the newest instance is the one that receives them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        adapterExpensess.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up every view and shared helper before starting the load, because the load
        // callbacks write straight into these views and fields.
        View view = inflater.inflate(R.layout.fragment_event_recap, container, false);
        _view = view;
        final Bundle _argBundleValues = getArguments();
        // Without an argument bundle, _Authorization stays null and both ids stay 0, and the load
        // request is still sent with those values.
        if (_argBundleValues != null) {
            _Authorization = _argBundleValues.getString("_Authorization");
            CONTRACTOR_ID = _argBundleValues.getInt("CONTRACTOR_ID");
            EVENT_ID = _argBundleValues.getInt("EVENT_ID");
        }
        // Kept in a field because callbacks use it after the request returns; the application
        // context outlives the activity.
        context = getActivity().getApplicationContext();
        // One non-cancelable progress dialog is shared by every request. Each step shows it and
        // the callbacks hide it, so the user cannot interact with the screen while a step is
        // pending.
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);
        lstEvents = (RecyclerView) view.findViewById(R.id.list_events);
        list_expenses = (RecyclerView) view.findViewById(R.id.list_expenses);

        LayoutInflater inflaterCustomToast = getActivity().getLayoutInflater();
        layout = inflaterCustomToast.inflate(R.layout.custom_toast,
                (ViewGroup) view.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
        txtEventName = (TextView) view.findViewById(R.id.txtEventName);
        txtEventTime = (TextView) view.findViewById(R.id.txtEventTime);
        txtSampleStatus = (TextView) view.findViewById(R.id.txtSampleStatus);
        txtTotalTasters = (EditText) view.findViewById(R.id.txtTotalTasters);
        // Signed number keyboard, matching the optional minus sign that the stepper and the Save
        // check both accept.
        txtTotalTasters.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        chkSamples = (CheckBox) view.findViewById(R.id.chkSamples);
        chkIceMixers = (CheckBox) view.findViewById(R.id.chkIceMixers);
        chkParking = (CheckBox) view.findViewById(R.id.chkParking);
        btn_Save = (Button) view.findViewById(R.id.btn_Save);
        btn_Cancel = (Button) view.findViewById(R.id.btn_Cancel);
        btn_Save.setOnClickListener(buttonClickListener);
        btn_Cancel.setOnClickListener(buttonClickListener);
        btn_more = (ImageView) view.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(buttonClickListener);
        btn_less = (ImageView) view.findViewById(R.id.btn_less);
        btn_less.setOnClickListener(buttonClickListener);
        btn_AddExpense = (Button) view.findViewById(R.id.btn_AddExpense);
        btn_AddExpense.setOnClickListener(buttonClickListener);
        lvExpenseDetails = (LinearLayout) view.findViewById(R.id.lvExpenseDetails);
        spinnerComments = (MultiSelectionSpinnerNew) view.findViewById(R.id.spinnerComments);
        // The screen counts as recap-only until loadData reads the expense header, so the expense
        // section starts hidden.
        isExpenseDataExists = "N";
        lvExpenseDetails.setVisibility(View.GONE);
        ExpenseTotalAmount = 0.0;
        // Starts the network load at once. Everything after this point arrives through the request
        // callbacks, so the views stay empty until they run.
        GetEventsRecapData();
        return view;
    }
    /**
     * One listener serves all five buttons, and DoClick tells them apart by object identity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DoClick(v);
        }
    };

    /**
     * Branches by comparing the clicked view with the stored button references. Both Add Expense
     * and Save first copy what the visible rows show back into the data, and only then act on it.
     */
    public void DoClick(View v) {
        if (v == btn_AddExpense) {
            // Harvests the visible expense rows before the list is rebuilt, so text typed but not
            // yet stored is kept. Rows scrolled off screen have no holder and keep the values
            // already in the list.
            int intCompare = 0;
            for (int i = 0; i < list_expenses.getAdapter().getItemCount(); i++) {
                final EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) list_expenses.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                // The description field's tag carries the line's EVENTEXPD_ID. A row is matched to
                // its list entry through that id, not through its position on screen.
                intCompare = Integer.parseInt(holder.txtDescription.getTag().toString());
                for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                    if (intCompare == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                        EventExpenseDetailsInfo _expenseLine = _lstEditExpensesdata.get(j);
                        _expenseLine.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                        _expenseLine.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                        _expenseLine.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                        _expenseLine.ISReceiptAdded = holder.ISReceiptAdded;
                        // The amount must be digits with an optional decimal part. "12.50" gives
                        // 12.5, while "12.", "-3" or an empty field give null, which Save later
                        // reports as an invalid amount.
                        if (holder.txtAmount.getText().toString().matches("^\\d+(\\.\\d+)?$")) {
                            _expenseLine.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                        } else {
                            _expenseLine.EVENTEXPD_AMOUNT = null;
                        }
                        _lstEditExpensesdata.set(j, _expenseLine);
                        break;
                    }
                }
            }
            // Picks the EVENTEXPD_ID for the new line. An empty list gets 1, and a single line's
            // id plus 1 is used when there is one line, so id 5 gives 6. Otherwise the new id is
            // one more than the id of the greatest line under EventExpenseDetailsInfo's natural
            // ordering.
            if (_lstEditExpensesdata.size() == 0) {
                EventExpenseDetailsInfo objEventExpenseDetails = new EventExpenseDetailsInfo();
                // A TEMP_ID of 0 marks a line that exists only on the device.
                // DeleteExpenseItemData removes such lines from the list without sending any
                // request.
                objEventExpenseDetails.EVENTEXPD_TEMP_ID = 0;
                // Ties the new line to the loaded expense header, so objExpenseMaster must already
                // have been set by a successful load.
                objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                objEventExpenseDetails.EVENTEXPD_DESCRIPTION = "";
                objEventExpenseDetails.EVENTEXPD_AMOUNT = null;
                objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME = "";
                objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH = "";
                // New lines are billable type "C", reimbursable and not system generated, with no
                // receipt (flag "N", empty names) and no amount. Save rejects them until the user
                // fills in the amount, the description and the receipt.
                objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE = "C";
                objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE = true;
                objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED = false;
                objEventExpenseDetails.ISReceiptAdded = "N";
                objEventExpenseDetails.ReceiptImagePath = "";
                objEventExpenseDetails.EVENTEXPD_ID = 1;
                _lstEditExpensesdata.add(objEventExpenseDetails);
            } else if (_lstEditExpensesdata.size() == 1) {
                EventExpenseDetailsInfo objEventExpenseDetails = new EventExpenseDetailsInfo();
                objEventExpenseDetails.EVENTEXPD_TEMP_ID = 0;
                objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                objEventExpenseDetails.EVENTEXPD_DESCRIPTION = "";
                objEventExpenseDetails.EVENTEXPD_AMOUNT = null;
                objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME = "";
                objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH = "";
                objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE = "C";
                objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE = true;
                objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED = false;
                objEventExpenseDetails.ISReceiptAdded = "N";
                objEventExpenseDetails.ReceiptImagePath = "";
                objEventExpenseDetails.EVENTEXPD_ID = _lstEditExpensesdata.get(0).EVENTEXPD_ID + 1;
                _lstEditExpensesdata.add(objEventExpenseDetails);
            } else {
                int maxAge = Collections.max(_lstEditExpensesdata).EVENTEXPD_ID + 1;
                EventExpenseDetailsInfo objEventExpenseDetails = new EventExpenseDetailsInfo();
                objEventExpenseDetails.EVENTEXPD_TEMP_ID = 0;
                objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID = objExpenseMaster.EVENT_EXPM_ID;
                objEventExpenseDetails.EVENTEXPD_DESCRIPTION = "";
                objEventExpenseDetails.EVENTEXPD_AMOUNT = null;
                objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME = "";
                objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH = "";
                objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE = "C";
                objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE = true;
                objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED = false;
                objEventExpenseDetails.ISReceiptAdded = "N";
                objEventExpenseDetails.ReceiptImagePath = "";
                objEventExpenseDetails.EVENTEXPD_ID = maxAge;
                _lstEditExpensesdata.add(objEventExpenseDetails);
            }
            _lstEditExpensesdata = _EditExpensesdata;
            // A fresh adapter and layout manager make the added row appear. The old adapter
            // instance is dropped.
            adapterExpensess = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, EventRecapFragment.this);
            list_expenses.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            list_expenses.setAdapter(adapterExpensess);
        } else if (v == btn_less) {
            // Only a whole number that fits an int is stepped, as in the product rows.
            if (txtTotalTasters.getText().toString().matches("-?\\d{1,9}")) {
                // Stepping down from "-999999999" gives -1000000000. Those ten digits then fail
                // the check, so further clicks do nothing and the parse never overflows. Empty or
                // non-numeric text is left as it is.
                int TotalTasters = Integer.parseInt(txtTotalTasters.getText().toString());
                TotalTasters = TotalTasters - 1;
                txtTotalTasters.setText(Integer.toString(TotalTasters));
            }
        } else if (v == btn_more) {
            if (txtTotalTasters.getText().toString().matches("-?\\d{1,9}")) {
                // "999999999" steps to 1000000000. After that, more clicks are ignored for the
                // same ten-digit reason.
                int TotalTasters = Integer.parseInt(txtTotalTasters.getText().toString());
                TotalTasters = TotalTasters + 1;
                txtTotalTasters.setText(Integer.toString(TotalTasters));
            }
        } else if (v == btn_Save) {
            // Until the recap has loaded there is nothing to save.
            if (lstEvents.getAdapter() == null)
                return;
            int intCompare = 0;
            // Copies each visible product row into _EventRecapData. Rows without a holder are off
            // screen and keep the values they were loaded with, or the values harvested by an
            // earlier Save.
            for (int i = 0; i < lstEvents.getAdapter().getItemCount(); i++) {
                final EventRecapRecycleAdapter.EventRecapViewHolder holder = (EventRecapRecycleAdapter.EventRecapViewHolder) lstEvents.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                // txtProduct's tag holds the ROW_ID assigned during the load, which identifies the
                // row's entry in the product array.
                Integer intEventId = (Integer) holder.txtProduct.getTag();
                // Price allows digits with an optional fraction and no sign. Sold allows one to
                // nine digits, so Integer.parseInt cannot overflow on any text that passes.
                Pattern PRICE = Pattern.compile("^\\d+(\\.\\d+)?$");
                Pattern OPENED_SOLD = Pattern.compile("^\\d{1,9}$");
                for (int j = 0; j < _EventRecapData.length; j++) {
                    if (intEventId == _EventRecapData[j].ROW_ID) {
                        // An empty price and an invalid price both become null: "4.99" gives 4.99,
                        // while "$4.99" or "4,99" give null, and validation then reports it.
                        if (holder.txtPrice.getText().toString().matches("")) {
                            _EventRecapData[j].EVENT_FEEDBKD_PRICE = null;
                        } else {
                            Matcher m = PRICE.matcher(holder.txtPrice.getText().toString());
                            if (m.matches()) {
                                _EventRecapData[j].EVENT_FEEDBKD_PRICE = Double.parseDouble(holder.txtPrice.getText().toString());
                            } else {
                                _EventRecapData[j].EVENT_FEEDBKD_PRICE = null;
                            }
                        }
                        // The opened count is not entered on this screen and is cleared before
                        // sending.
                        _EventRecapData[j].EVENT_FEEDBKD_OPENED = null;
                        if (holder.txtSold.getText().toString().matches("")) {
                            _EventRecapData[j].EVENT_FEEDBKD_SOLD = null;
                        } else {
                            // "12" gives 12, while "1.5", "-1" or "1234567890" give null, which
                            // validation then reports.
                            Matcher n = OPENED_SOLD.matcher(holder.txtSold.getText().toString());
                            if (n.matches()) {
                                _EventRecapData[j].EVENT_FEEDBKD_SOLD = Integer.parseInt(holder.txtSold.getText().toString());
                            } else {
                                _EventRecapData[j].EVENT_FEEDBKD_SOLD = null;
                            }
                        }
                        break;
                    }
                }
            }
            StringBuilder _strValidate = new StringBuilder();
            // Out-of-stock products are exempt from both checks. Each message is added at most
            // once however many rows fail, because contains is tested before appending.
            for (int i = 0; i < _EventRecapData.length; i++) {
                if (!_EventRecapData[i].EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK) {
                    if (_EventRecapData[i].EVENT_FEEDBKD_PRICE == null) {
                        if (!_strValidate.toString().contains("Please enter valid price value.")) {
                            _strValidate.append("Please enter valid price value.\n");
                        }
                    }
                    if (_EventRecapData[i].EVENT_FEEDBKD_SOLD == null) {
                        if (!_strValidate.toString().contains("Please enter valid sold value.")) {
                            _strValidate.append("Please enter valid sold value.\n");
                        }
                    }
                }
            }
            // Tasters must be an optional minus sign followed by digits, any length, and the later
            // Double.parseDouble accepts every value that passes. "-5" passes, while "" or "3.5"
            // add a message.
            if (!txtTotalTasters.getText().toString().matches("-?\\d+")) {
                _strValidate.append("Please enter total tasters value.\n");
            }
            // Expense lines are gathered and checked only in expense mode. In recap-only mode the
            // expense section is hidden and its list is not read here.
            if (isExpenseDataExists.equals("Y")) {
                // The total restarts at zero and is rebuilt from every line, whether its row is
                // visible or not.
                ExpenseTotalAmount = 0.0;
                for (int i = 0; i < list_expenses.getAdapter().getItemCount(); i++) {
                    final EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) list_expenses.findViewHolderForAdapterPosition(i);
                    // A row scrolled off screen has no holder; its stored amount is still counted.
                    if (holder == null) {
                        // Falls back to the list entry at the same index as the adapter position,
                        // which relies on the adapter showing _lstEditExpensesdata in list order.
                        if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                            ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                        continue;
                    }
                    // Example: visible rows with "10.50" and "" plus an off-screen line stored at
                    // 4.0 give a total of 14.5. The empty row's amount becomes null and adds the
                    // invalid-amount message.
                    intCompare = Integer.parseInt(holder.txtDescription.getTag().toString());
                    for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                        if (intCompare == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                            EventExpenseDetailsInfo _expenseLine = _lstEditExpensesdata.get(j);
                            _expenseLine.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                            _expenseLine.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                            _expenseLine.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                            _expenseLine.ISReceiptAdded = holder.ISReceiptAdded;
                            if (!holder.txtAmount.getText().toString().matches("")) {
                                Pattern PRICE = Pattern.compile("^\\d+(\\.\\d+)?$");
                                Matcher m = PRICE.matcher(holder.txtAmount.getText().toString());
                                if (m.matches()) {
                                    _expenseLine.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                                } else {
                                    _expenseLine.EVENTEXPD_AMOUNT = null;
                                }
                            } else {
                                _expenseLine.EVENTEXPD_AMOUNT = null;
                            }
                            if (_expenseLine.EVENTEXPD_AMOUNT != null) {
                                ExpenseTotalAmount = ExpenseTotalAmount + _expenseLine.EVENTEXPD_AMOUNT;
                            }
                            _lstEditExpensesdata.set(j, _expenseLine);
                            break;
                        }
                    }
                }
                // Written before the checks below decide anything, so the header holds the new
                // total whether or not the save goes ahead.
                objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = ExpenseTotalAmount;
                // An EVENT_EXPM_EVENT_ID of 0 means no event store has been chosen for this
                // expense.
                if (objExpenseMaster.EVENT_EXPM_EVENT_ID == 0) {
                    _strValidate.append("Please select expense event store\n");
                }
                // Each line is checked in turn. A null amount and a 0.0 amount give different
                // messages, and an empty description or an empty receipt file name are refused.
                // Every message appears once however many lines fail.
                for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT == null) {
                        if (!_strValidate.toString().contains("Please enter valid expense line item amount.")) {
                            _strValidate.append("Please enter valid expense line item amount.\n");
                        }
                    } else if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT == 0.0) {
                        if (!_strValidate.toString().contains("Please enter expense line item amount.")) {
                            _strValidate.append("Please enter expense line item amount.\n");
                        }
                    }
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_DESCRIPTION.toString().matches("")) {
                        if (!_strValidate.toString().contains("Please enter expense line item description.")) {
                            _strValidate.append("Please enter expense line item description.\n");
                        }
                    }
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_RECEIPT_FILENAME.toString().matches("")) {
                        if (!_strValidate.toString().contains("Please upload expense line item image.")) {
                            _strValidate.append("Please upload expense line item image.\n");
                        }
                    }
                }
            }
            // Any message stops the save. The dialog lists all the problems at once, and no
            // request is sent.
            if (!_strValidate.toString().matches("")) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle)
                        .create();
                dialog.setTitle("Recap And Expense Validation");
                dialog.setMessage(_strValidate.toString());
                dialog.setButton(Dialog.BUTTON_NEGATIVE, "CLOSE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void
                            onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else {
                // Validation already required digits, so this parse succeeds. The tasters are
                // stored as a double on comment record 0, which SaveFeedBackData sends.
                if (_EventRecapCommentsData.length > 0) {
                    _EventRecapCommentsData[0].EVENT_FEEDBK_TASTERS = Double.parseDouble(txtTotalTasters.getText().toString());
                }
                // All comment flags are cleared first and then set again for each selected name,
                // so comments the user deselected are sent as unchecked.
                for (int i = 0; i < _EventRecapCommentsDetailsInfo.length; i++) {
                    _EventRecapCommentsDetailsInfo[i].IS_CHECKED = false;
                }
                for (int i = 0; i < _lstSelectedComments.size(); i++) {
                    for (int j = 0; j < _EventRecapCommentsDetailsInfo.length; j++) {
                        // Names are matched exactly. The first entry with that name is checked and
                        // the search stops, so a second entry with the same name stays unchecked.
                        if (_EventRecapCommentsDetailsInfo[j].COMMENT_NAME.equals(_lstSelectedComments.get(i).toString())) {
                            _EventRecapCommentsDetailsInfo[j].IS_CHECKED = true;
                            break;
                        }
                    }
                }
                // The three checkboxes are written onto check-in record 0, and only when such a
                // record exists.
                if (_CheckedInOutData.length > 0) {
                    if (chkSamples.isChecked()) {
                        _CheckedInOutData[0].USERINOUT_IS_SAMPLES = true;
                    } else {
                        _CheckedInOutData[0].USERINOUT_IS_SAMPLES = false;
                    }
                    if (chkIceMixers.isChecked()) {
                        _CheckedInOutData[0].USERINOUT_IS_ICE_MIXERS = true;
                    } else {
                        _CheckedInOutData[0].USERINOUT_IS_ICE_MIXERS = false;
                    }
                    if (chkParking.isChecked()) {
                        _CheckedInOutData[0].USERINOUT_IS_PARKING = true;
                    } else {
                        _CheckedInOutData[0].USERINOUT_IS_PARKING = false;
                    }
                }
                // Starts the chain of posts. Every later step runs from the previous step's
                // success callback, so nothing after this line waits for the chain.
                SaveFeedBackData();
            }
        } else if (v == btn_Cancel) {
            // Asks before leaving. Yes pops the back stack without saving anything, and No only
            // closes the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle);
            builder.setTitle("Confirmation !");
            builder.setMessage("Are you sure you want to cancel Y/N ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().getFragmentManager().popBackStack();
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Sends the whole recap in one JSON body with four arrays: the product lines, the first
     * comment record, every comment checkbox and the first check-in record. On 200 it marks the
     * recap as done locally, then moves on to the expense header or straight to the button status.
     */
    public void SaveFeedBackData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONArray obj_arr_json_FeedBackDetails = new JSONArray();
            for (int i = 0; i < _EventRecapData.length; i++) {
                JSONObject obj_json_FeedBackDetail = new JSONObject();
                EventFeedBackDetailsInfo feedBackDetail = _EventRecapData[i];
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_ID", feedBackDetail.EVENT_FEEDBKD_ID);
                // The feedback date is the device's current date, formatted with the US locale so
                // the digits are always ASCII whatever the device language.
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_EVENT_ID", feedBackDetail.EVENT_ID);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_USER_ID", feedBackDetail.EVENT_USER_ID);
                // org.json removes a key when it is put with a null value, so rows without a price
                // or sold count are sent without those fields.
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_PRICE", feedBackDetail.EVENT_FEEDBKD_PRICE);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_OPENED", feedBackDetail.EVENT_FEEDBKD_OPENED);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_SOLD", feedBackDetail.EVENT_FEEDBKD_SOLD);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_PROD_ID", feedBackDetail.EVENT_PRODUCT_ID);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK", feedBackDetail.EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_COMMENTS", feedBackDetail.EVENT_FEEDBKD_COMMENTS);
                obj_json_FeedBackDetail.put("EVENT_FEEDBKD_STATUS", feedBackDetail.EVENT_FEEDBKD_STATUS);
                obj_arr_json_FeedBackDetails.put(obj_json_FeedBackDetail);
            }
            JSONObject obj_json_request_recap = new JSONObject();
            obj_json_request_recap.put("ListFeedBackDetails", obj_arr_json_FeedBackDetails);
            JSONArray obj_arr_json_FeedBackComments = new JSONArray();
            if (_EventRecapCommentsData.length > 0) {
                JSONObject obj_json_FeedBackComment = new JSONObject();
                EventFeedBKDetailInfo feedBackComment = _EventRecapCommentsData[0];

                obj_json_FeedBackComment.put("EVENT_FEEDBK_DETAIL_ID", feedBackComment.EVENT_FEEDBK_DETAIL_ID);
                obj_json_FeedBackComment.put("EVENT_FEEDBK_EVENT_ID", feedBackComment.EVENT_FEEDBK_EVENT_ID);
                obj_json_FeedBackComment.put("EVENT_FEEDBK_USER_ID", feedBackComment.EVENT_FEEDBK_USER_ID);
                obj_json_FeedBackComment.put("EVENT_FEEDBK_TASTERS", feedBackComment.EVENT_FEEDBK_TASTERS);
                obj_json_FeedBackComment.put("EVENT_FEEDBKD_COMMENTS", "");
                obj_json_FeedBackComment.put("EVENT_FEEDBK_SAMPM_ID", feedBackComment.EVENT_FEEDBK_SAMPM_ID);
                obj_json_FeedBackComment.put("EVENT_FEEDBK_SAMPLE_STATUS", feedBackComment.EVENT_FEEDBK_SAMPLE_STATUS);
                obj_arr_json_FeedBackComments.put(obj_json_FeedBackComment);
            }

            obj_json_request_recap.put("ListFeedBackCommentDetails", obj_arr_json_FeedBackComments);
            JSONArray obj_arr_json_checkboxs = new JSONArray();
            // Every checkbox is sent with its IS_CHECKED state, not only the selected ones, so
            // deselected comments reach the server as false.
            for (int i = 0; i < _EventRecapCommentsDetailsInfo.length; i++) {
                JSONObject obj_json_CHECKBOXS = new JSONObject();
                EventRecapCommentsDetailsInfo checkbxs = _EventRecapCommentsDetailsInfo[i];
                obj_json_CHECKBOXS.put("COMMENT_ID", checkbxs.COMMENT_ID);
                obj_json_CHECKBOXS.put("COMMENT_NAME", checkbxs.COMMENT_NAME);
                obj_json_CHECKBOXS.put("COMMENT_TYPE", checkbxs.COMMENT_TYPE);
                obj_json_CHECKBOXS.put("EVENTCD_ID", checkbxs.EVENTCD_ID);
                obj_json_CHECKBOXS.put("EVENT_ID", checkbxs.EVENT_ID);
                obj_json_CHECKBOXS.put("IS_CHECKED", checkbxs.IS_CHECKED);
                obj_arr_json_checkboxs.put(obj_json_CHECKBOXS);
            }
            obj_json_request_recap.put("ListFeedBackCommentChecboxesDetails", obj_arr_json_checkboxs);


            JSONArray obj_arr_json_checkinout = new JSONArray();
            if (_CheckedInOutData.length > 0) {
                UserStoreInOutDetailsInfo checkinout = new UserStoreInOutDetailsInfo();
                JSONObject obj_json_CHECKInOut = new JSONObject();
                obj_json_CHECKInOut.put("USERSINOUT_ID", _CheckedInOutData[0].USERSINOUT_ID);
                obj_json_CHECKInOut.put("USERSINOUT_DATE", _CheckedInOutData[0].USERSINOUT_DATE);
                obj_json_CHECKInOut.put("USERSINOUT_IN_TIME", _CheckedInOutData[0].USERSINOUT_IN_TIME);
                obj_json_CHECKInOut.put("USERSINOUT_OUT_TIME", _CheckedInOutData[0].USERSINOUT_OUT_TIME);
                obj_json_CHECKInOut.put("USERSINOUT_STORE_ID", _CheckedInOutData[0].USERSINOUT_STORE_ID);
                obj_json_CHECKInOut.put("USERSINOUT_USER_ID", _CheckedInOutData[0].USERSINOUT_USER_ID);
                obj_json_CHECKInOut.put("USERINOUT_IS_SAMPLES", _CheckedInOutData[0].USERINOUT_IS_SAMPLES);
                obj_json_CHECKInOut.put("USERINOUT_IS_ICE_MIXERS", _CheckedInOutData[0].USERINOUT_IS_ICE_MIXERS);
                obj_json_CHECKInOut.put("USERINOUT_IS_PARKING", _CheckedInOutData[0].USERINOUT_IS_PARKING);
                obj_json_CHECKInOut.put("USERINOUT_EVENT_ID", _CheckedInOutData[0].USERINOUT_EVENT_ID);
                obj_arr_json_checkinout.put(obj_json_CHECKInOut);
            }
            obj_json_request_recap.put("ListCheckedInOutDetails", obj_arr_json_checkinout);

            // The body is encoded as UTF-8 bytes so non-ASCII product names and comments keep
            // their characters.
            ByteArrayEntity entity = new ByteArrayEntity(
                    obj_json_request_recap.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveEventRecapData", null, entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Only status 200 continues the chain. The dialog is hidden here, and
                            // the next step shows it again.
                            if (statusCode == 200) {
                                try {
                                    prgDialog.hide();
                                    // Needs the button status from GetEventButtonsData. If that
                                    // has not loaded yet, indexing it throws, and the save ends in
                                    // the catch below instead of continuing.
                                    _EventButtonStatusData[0].EVENTBSD_RECAP_STATUS = true;
                                    // Expense mode posts the header next; recap-only mode goes
                                    // straight to the button status.
                                    if (isExpenseDataExists.equals("Y")) {
                                        SaveEventExpenseData();
                                    } else {
                                        SaveEventButtonsData();
                                    }
                                } catch (Exception e) {
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(getActivity().getApplicationContext());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(getActivity().getApplicationContext());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("error_description")) {
                                        textCustomToast.setText("Error :" + json.getString("error_description"));
                                        Toast _myCustomToast = new Toast(getActivity().getApplicationContext());
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (Exception e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(getActivity().getApplicationContext());
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors while building the body, such as a JSONException, land here before any
            // request is sent.
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(getActivity().getApplicationContext());
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the expense header and, on 200, goes on to upload each line. The same header is posted
     * again by UpdateExpenseEventData once the lines are in.
     */
    public void SaveEventExpenseData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
            params.put("EVENT_EXPM_DATE", objExpenseMaster.EVENT_EXPM_DATE);
            params.put("EVENT_EXPM_DESCRIPTION", objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            params.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
            params.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            // Carries the total that the Save branch has just computed from the lines.
            params.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            params.put("EVENT_NAME", "");
            params.put("EVENT_DATE", "2018-10-12");
            params.put("EVENT_START_TIME", "");
            params.put("EVENT_END_TIME", "");
            // ISAPPROVED travels as 1 or 0, the same integer form that GetEventsRecapData reads it
            // from.
            if (objExpenseMaster.ISAPPROVED) {
                params.put("ISAPPROVED", 1);
            } else {
                params.put("ISAPPROVED", 0);
            }
            params.put("ISPaid", objExpenseMaster.ISPaid);
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveEventExpenseData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    // The dialog is left showing here because the line uploads
                                    // show it again at once.
                                    SaveEventExpenseDetailsData();
                                } catch (Exception e) {
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(getActivity());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(getActivity());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("error_description")) {
                                        textCustomToast.setText("Error :" + json.getString("error_description"));
                                        Toast _myCustomToast = new Toast(getActivity());
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (Exception e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(getActivity());
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(getActivity());
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }


    /**
     * Sends every line at once, one request each, without waiting between them. Replies may come
     * back in any order, so completion is counted rather than tracked by position.
     */
    public void SaveEventExpenseDetailsData() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        // The counter is set before the first request goes out, so an early reply cannot bring it
        // to zero while later requests are still unsent.
        pendingExpenseUploads = _lstEditExpensesdata.size();
        expenseUploadFailed = false;
        // With no lines there is nothing to wait for, so the header update runs directly.
        if (pendingExpenseUploads == 0) {
            UpdateExpenseEventData();
            return;
        }

        for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
            try {
                EventExpenseDetailsInfo objEventExpenseDetails = _lstEditExpensesdata.get(i);
                RequestParams params = new RequestParams();
                if (objEventExpenseDetails.ISReceiptAdded == "Y") {
                    // The local file is the folder in ReceiptImagePath joined by a slash to the
                    // name in EVENTEXPD_RECEIPT_PATH; "dir" and "a.jpg" give "dir/a.jpg".
                    String oImagePath = "" + objEventExpenseDetails.ReceiptImagePath + "/" + objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH;
                    params.put("file", new File(oImagePath));
                } else {
                    params.put("file", "");
                }
                params.put("EVENTEXPD_ID", objEventExpenseDetails.EVENTEXPD_ID);
                params.put("EVENTEXPD_DESCRIPTION", objEventExpenseDetails.EVENTEXPD_DESCRIPTION);
                params.put("EVENTEXPD_AMOUNT", objEventExpenseDetails.EVENTEXPD_AMOUNT);
                params.put("EVENTEXPD_EVENT_EXPM_ID", objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID);
                params.put("EVENTEXPD_BILLABLE_TYPE", objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE);
                params.put("EVENTEXPD_TEMP_ID", objEventExpenseDetails.EVENTEXPD_TEMP_ID);
                params.put("EVENTEXPD_RECEIPT_FILENAME", objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME);
                params.put("EVENTEXPD_RECEIPT_PATH", objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH);
                params.put("EVENTEXPD_IS_REIMBURSABLE", Boolean.valueOf(objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE));
                params.put("EVENTEXPD_SYSTEM_GENERATED", Boolean.valueOf(objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED));
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Authorization", _Authorization);
                // A File among the params makes the library send the request as multipart form
                // data.
                client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveEventExpenseDetails", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                if (statusCode == 200) {
                                    try {
                                        prgDialog.hide();
                                        // Counts this line as done. The header update starts only
                                        // when the last reply arrives and none has failed.
                                        onExpenseUploadDone(true);
                                    } catch (Exception e) {
                                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                                        Toast _myCustomToast = new Toast(getActivity());
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                // Counted before the message is shown, so the counter still
                                // reaches zero. The failure flag then keeps the header update from
                                // running.
                                onExpenseUploadDone(false);
                                try {
                                    prgDialog.hide();
                                    if (statusCode == 404) {
                                        textCustomToast.setText("Error : The resource cannot be found");
                                        Toast _myCustomToast = new Toast(getActivity());
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    } else {
                                        JSONObject json = new JSONObject(new String(errorResponse));
                                        if (json.has("error_description")) {
                                            textCustomToast.setText("Error :" + json.getString("error_description"));
                                            Toast _myCustomToast = new Toast(getActivity());
                                            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                            _myCustomToast.setView(layout);
                                            _myCustomToast.show();
                                        }
                                    }
                                } catch (Exception e1) {
                                    textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                    Toast _myCustomToast = new Toast(getActivity());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e1.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                textCustomToast.setText("Exception :" + e.getMessage().toString());
                Toast _myCustomToast = new Toast(getActivity());
                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                _myCustomToast.setView(layout);
                _myCustomToast.show();
                e.printStackTrace();
                // A line whose request could not even be built also counts as a failure, so the
                // counter is not left waiting for a reply that will never come.
                onExpenseUploadDone(false);
            }
        }
    }

    /**
     * Example with three lines: success, failure, success takes the counter from 3 to 2, 1 and 0
     * with the flag set, so nothing more runs. Three successes reach 0 with the flag clear and
     * start UpdateExpenseEventData once.
     */
    private void onExpenseUploadDone(boolean success) {
        if (!success) {
            expenseUploadFailed = true;
        }
        pendingExpenseUploads--;
        if (pendingExpenseUploads == 0 && !expenseUploadFailed) {
            UpdateExpenseEventData();
        }
    }


    /**
     * Posts the same header fields as SaveEventExpenseData, to a second endpoint, after all lines
     * have uploaded. On 200 it marks expenses as done and saves the button status.
     */
    public void UpdateExpenseEventData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EVENT_EXPM_ID", objExpenseMaster.EVENT_EXPM_ID);
            params.put("EVENT_EXPM_DATE", objExpenseMaster.EVENT_EXPM_DATE);
            params.put("EVENT_EXPM_DESCRIPTION", objExpenseMaster.EVENT_EXPM_DESCRIPTION);
            params.put("EVENT_EXPM_EVENT_ID", objExpenseMaster.EVENT_EXPM_EVENT_ID);
            params.put("EVENT_EXPM_CONTRACTOR_ID", objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID);
            params.put("EVENT_EXPM_TOTAL_AMOUNT", objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT);
            params.put("EVENT_NAME", "");
            params.put("EVENT_DATE", "2018-10-12");
            params.put("EVENT_START_TIME", "");
            params.put("EVENT_END_TIME", "");
            if (objExpenseMaster.ISAPPROVED) {
                params.put("ISAPPROVED", 1);
            } else {
                params.put("ISAPPROVED", 0);
            }
            params.put("ISPaid", objExpenseMaster.ISPaid);
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/UpdateExpenseEventData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    prgDialog.hide();
                                    // Set only after the header and every line have succeeded, so
                                    // the posted button status reflects a complete expense save.
                                    _EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS = true;
                                    SaveEventButtonsData();
                                } catch (Exception e) {
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(getActivity());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(getActivity());
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("error_description")) {
                                        textCustomToast.setText("Error :" + json.getString("error_description"));
                                        Toast _myCustomToast = new Toast(getActivity());
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (Exception e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(getActivity());
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(getActivity());
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Leaves this screen through the activity's fragment back stack. The fragment must still be
     * attached, because getActivity is read here.
     */
    public void close() {
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * Static variant that reaches the activity through the context of the last created view, cast
     * to FragmentActivity. onCreateView must have run first, or there is no view.
     */
    public static void closeWindow() {
        ((FragmentActivity) _view.getContext()).getFragmentManager().popBackStack();
    }

    /**
     * Loads everything the screen needs in one request and parses each section into fields, one
     * section after another. A missing key or a value of the wrong type throws into the catch. The
     * catch hides the dialog, and startLoadData is then never called.
     */
    public void GetEventsRecapData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EVENT_ID", EVENT_ID);
            params.put("CONTRACTOR_ID", CONTRACTOR_ID);
            JSONObject params_c_Data = new JSONObject();
            params_c_Data.put("clsEventDetails", params);
            // The body is the flat object holding only EVENT_ID and CONTRACTOR_ID.
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/EventRecapData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    prgDialog.setMessage("Please Wait...");
                                    JSONObject EndPointResponse = new JSONObject(new String(response));
                                    // getJSONArray throws when the key is absent, so a reply
                                    // without EventsData ends in the catch rather than skipping
                                    // the section.
                                    JSONArray Eventsdata = EndPointResponse.getJSONArray("EventsData");
                                    if (Eventsdata != null) {
                                        _Eventsdata = new EventsDetailsDataInfo[Eventsdata.length()];
                                        for (int i = 0; i < Eventsdata.length(); i++) {
                                            JSONObject events = Eventsdata.getJSONObject(i);
                                            EventsDetailsDataInfo objEventDetailsItem = new EventsDetailsDataInfo();
                                            objEventDetailsItem.EVENT_ID = events.getInt("EVENT_ID");
                                            objEventDetailsItem.EVENT_STATUS_ID = events.getInt("EVENT_STATUS_ID");
                                            objEventDetailsItem.EVENT_LOCATION_ID = events.getInt("EVENT_LOCATION_ID");
                                            objEventDetailsItem.EVENT_NAME = events.getString("EVENT_NAME");
                                            objEventDetailsItem.EVENT_LOCATION_TYPE = events.getString("EVENT_ID");
                                            objEventDetailsItem.EVENT_USER_Id = events.getInt("EVENT_CONTRACTOR_ID");
                                            objEventDetailsItem.EVENT_RECAP_RECEIVED = events.getString("EVENT_RECAP_RECEIVED");
                                            objEventDetailsItem.SAMPLE_STATUS = events.getString("SAMPLE_STATUS");
                                            objEventDetailsItem.WINE_MANAGER = events.getString("WINE_MANAGER");
                                            objEventDetailsItem.LOCATION_PHONE = events.getString("LOCATION_PHONE");
                                            objEventDetailsItem.EVENT_SPECIAL_INSTRUCTIONS = events.getString("EVENT_SPECIAL_INSTRUCTIONS");
                                            String DateInString = events.getString("EVENT_DATE");
                                            // Dates are read in the device's default time zone. A
                                            // value that does not match the pattern, for example
                                            // one without the T separator, leaves EVENT_DATE unset
                                            // and only logs the trace.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            try {
                                                Date date = formatter.parse(DateInString);
                                                objEventDetailsItem.EVENT_DATE = date;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // Flags the entry that is the event this screen was
                                            // opened for.
                                            if (objEventDetailsItem.EVENT_ID == EVENT_ID) {
                                                objEventDetailsItem.IS_SELECTED = 1;
                                            } else {
                                                objEventDetailsItem.IS_SELECTED = 0;
                                            }
                                            objEventDetailsItem.EVENT_START_TIME = events.getString("EVENT_START_TIME");
                                            objEventDetailsItem.EVENT_END_TIME = events.getString("EVENT_END_TIME");
                                            objEventDetailsItem.EVENT_LOCATION_NAME = events.getString("EVENT_LOCATION_NAME");
                                            objEventDetailsItem.EVENT_LOCATION_ADDRESS = events.getString("LOCATION_ADDRESS");
                                            objEventDetailsItem.LOCATION_CITY_STATE_ZIP = events.getString("LOCATION_CITY_STATE_ZIP");
                                            objEventDetailsItem.EVENT_RETAILER = events.getString("EVENT_RETAILER");
                                            objEventDetailsItem.EVENT_PRODUCT = events.getString("EVENT_PRODUCT");
                                            objEventDetailsItem.EVENT_CUSTOMER = events.getString("EVENT_CUSTOMER");
                                            objEventDetailsItem.EVENT_IS_ACTIVE = events.getBoolean("EVENT_IS_ACTIVE");
                                            objEventDetailsItem.EVENT_TYPE_NAME = events.getString("EVENT_TYPE_NAME");
                                            objEventDetailsItem.EVENT_STATUS_NAME = events.getString("EVENT_STATUS_NAME");
                                            objEventDetailsItem.EVENT_PRODUCT_NEW = events.getString("EVENT_PRODUCT_NEW");
                                            objEventDetailsItem.EVENT_IS_CHECKED_IN = events.getBoolean("EVENT_IS_CHECKED_IN");
                                            objEventDetailsItem.EVENT_IS_RECONFIRMED = events.getBoolean("EVENT_IS_RECONFIRMED");
                                            _Eventsdata[i] = objEventDetailsItem;
                                        }
                                    }
                                    JSONArray RecapData = EndPointResponse.getJSONArray("RecapData");
                                    if (RecapData != null) {
                                        _EventRecapData = new EventFeedBackDetailsInfo[RecapData.length()];
                                        // ROW_ID numbers the rows 1, 2, 3 in reply order, so the
                                        // third product gets ROW_ID 3. Save finds each row's entry
                                        // again by comparing the row's tag with this id.
                                        int intRow = 0;
                                        for (int i = 0; i < RecapData.length(); i++) {
                                            intRow = intRow + 1;
                                            JSONObject recp = RecapData.getJSONObject(i);
                                            EventFeedBackDetailsInfo objEventItem = new EventFeedBackDetailsInfo();
                                            objEventItem.ROW_ID = intRow;
                                            objEventItem.EVENT_ID = recp.getInt("EVENT_ID");
                                            objEventItem.EVENT_FEEDBKD_ID = recp.getInt("EVENT_FEEDBKD_ID");
                                            objEventItem.EVENT_PRODUCT = recp.getString("EVENT_PRODUCT");
                                            objEventItem.PROD_TECH_SHEET_PATH = recp.getString("PROD_TECH_SHEET_PATH");
                                            objEventItem.EVENT_PRODUCT_ID = recp.getInt("EVENT_PRODUCT_ID");
                                            objEventItem.Contractor_Name = recp.getString("Contractor_Name");
                                            if (recp.getString("EVENT_FEEDBKD_PRICE") != "null") {
                                                objEventItem.EVENT_FEEDBKD_PRICE = recp.getDouble("EVENT_FEEDBKD_PRICE");
                                            }
                                            if (recp.getString("EVENT_FEEDBKD_OPENED") != "null") {
                                                objEventItem.EVENT_FEEDBKD_OPENED = recp.getInt("EVENT_FEEDBKD_OPENED");
                                            }
                                            if (recp.getString("EVENT_FEEDBKD_SOLD") != "null") {
                                                objEventItem.EVENT_FEEDBKD_SOLD = recp.getInt("EVENT_FEEDBKD_SOLD");
                                            }
                                            // Out-of-stock rows are exempt from the price and sold
                                            // checks in Save.
                                            objEventItem.EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK = recp.getBoolean("EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK");
                                            objEventItem.EVENT_FEEDBKD_COMMENTS = recp.getString("EVENT_FEEDBKD_COMMENTS");
                                            objEventItem.EVENT_FEEDBKD_STATUS = recp.getString("EVENT_FEEDBKD_STATUS");
                                            objEventItem.EVENT_USER_ID = recp.getInt("EVENT_USER_ID");
                                            objEventItem.IS_NEW_PRODUCT = recp.getBoolean("IS_NEW_PRODUCT");
                                            _EventRecapData[i] = objEventItem;
                                        }
                                    }
                                    JSONArray RecapCommentsData = EndPointResponse.getJSONArray("RecapCommentsData");
                                    if (RecapCommentsData != null) {
                                        // Only element 0 of this array is used afterwards.
                                        _EventRecapCommentsData = new EventFeedBKDetailInfo[RecapCommentsData.length()];
                                        for (int i = 0; i < RecapCommentsData.length(); i++) {
                                            JSONObject recp = RecapCommentsData.getJSONObject(i);
                                            EventFeedBKDetailInfo objEventCommentsItem = new EventFeedBKDetailInfo();
                                            objEventCommentsItem.EVENT_FEEDBK_DETAIL_ID = recp.getInt("EVENT_FEEDBK_DETAIL_ID");
                                            objEventCommentsItem.EVENT_FEEDBK_EVENT_ID = recp.getInt("EVENT_FEEDBK_EVENT_ID");
                                            objEventCommentsItem.EVENT_FEEDBK_USER_ID = recp.getInt("EVENT_FEEDBK_USER_ID");
                                            objEventCommentsItem.EVENT_FEEDBK_SAMPM_ID = recp.getInt("EVENT_FEEDBK_SAMPM_ID");
                                            objEventCommentsItem.EVENT_FEEDBK_USER_ID = recp.getInt("EVENT_FEEDBK_USER_ID");
                                            objEventCommentsItem.EVENT_FEEDBK_SAMPLE_STATUS = recp.getString("EVENT_FEEDBK_SAMPLE_STATUS");
                                            objEventCommentsItem.EVENT_FEEDBKD_COMMENTS = recp.getString("EVENT_FEEDBKD_COMMENTS");
                                            if (recp.getString("EVENT_FEEDBK_TASTERS") != "null") {
                                                objEventCommentsItem.EVENT_FEEDBK_TASTERS = recp.getDouble("EVENT_FEEDBK_TASTERS");
                                            }
                                            _EventRecapCommentsData[i] = objEventCommentsItem;
                                        }
                                    }
                                    JSONArray RecapCommentCheckBoxesData = EndPointResponse.getJSONArray("RecapCommentCheckBoxesData");
                                    // A new list on each load, so a reload after saving starts
                                    // from the server's flags rather than the previous selection.
                                    _lstSelectedComments = new ArrayList<String>();
                                    if (RecapCommentCheckBoxesData != null) {
                                        _EventRecapCommentsDetailsInfo = new EventRecapCommentsDetailsInfo[RecapCommentCheckBoxesData.length()];
                                        _lstRecapComments = new String[RecapCommentCheckBoxesData.length()];
                                        for (int i = 0; i < RecapCommentCheckBoxesData.length(); i++) {
                                            JSONObject recp = RecapCommentCheckBoxesData.getJSONObject(i);
                                            EventRecapCommentsDetailsInfo objEventRecapCommentsItem = new EventRecapCommentsDetailsInfo();
                                            objEventRecapCommentsItem.COMMENT_ID = recp.getInt("COMMENT_ID");
                                            objEventRecapCommentsItem.COMMENT_NAME = recp.getString("COMMENT_NAME");
                                            objEventRecapCommentsItem.COMMENT_TYPE = recp.getString("COMMENT_TYPE");
                                            objEventRecapCommentsItem.EVENTCD_ID = recp.getInt("EVENTCD_ID");
                                            objEventRecapCommentsItem.EVENT_ID = recp.getInt("EVENT_ID");
                                            objEventRecapCommentsItem.IS_CHECKED = recp.getBoolean("IS_CHECKED");
                                            // The name and the record share index i, which keeps
                                            // the spinner items aligned with the records.
                                            _lstRecapComments[i] = objEventRecapCommentsItem.COMMENT_NAME;
                                            _EventRecapCommentsDetailsInfo[i] = objEventRecapCommentsItem;

                                            // Comments the server marks as checked become the
                                            // initial selection handed to the spinner.
                                            if (objEventRecapCommentsItem.IS_CHECKED) {
                                                _lstSelectedComments.add(objEventRecapCommentsItem.COMMENT_NAME);
                                            }
                                        }
                                    }
                                    JSONArray CheckedInOutData = EndPointResponse.getJSONArray("CheckedInOutData");
                                    if (CheckedInOutData != null) {
                                        _CheckedInOutData = new UserStoreInOutDetailsInfo[CheckedInOutData.length()];
                                        for (int i = 0; i < CheckedInOutData.length(); i++) {
                                            JSONObject recp = CheckedInOutData.getJSONObject(i);
                                            UserStoreInOutDetailsInfo objCheckedInOutItems = new UserStoreInOutDetailsInfo();
                                            objCheckedInOutItems.USERINOUT_IS_SAMPLES = recp.getBoolean("USERINOUT_IS_SAMPLES");
                                            objCheckedInOutItems.USERINOUT_IS_ICE_MIXERS = recp.getBoolean("USERINOUT_IS_ICE_MIXERS");
                                            objCheckedInOutItems.USERINOUT_IS_PARKING = recp.getBoolean("USERINOUT_IS_PARKING");
                                            objCheckedInOutItems.USERINOUT_EVENT_ID = recp.getInt("USERINOUT_EVENT_ID");
                                            objCheckedInOutItems.USERSINOUT_ID = recp.getInt("USERSINOUT_ID");
                                            objCheckedInOutItems.USERSINOUT_STORE_ID = recp.getInt("USERSINOUT_STORE_ID");
                                            objCheckedInOutItems.USERSINOUT_USER_ID = recp.getInt("USERSINOUT_USER_ID");
                                            _CheckedInOutData[i] = objCheckedInOutItems;
                                        }
                                    }
                                    JSONArray ExpenseDetailsList = EndPointResponse.getJSONArray("ExpenseDetailsList");
                                    if (ExpenseDetailsList != null) {
                                        // A new list replaces the old one on every load, so lines
                                        // added but not saved before a reload are gone.
                                        _EditExpensesdata = new ArrayList<EventExpenseDetailsInfo>();
                                        for (int i = 0; i < ExpenseDetailsList.length(); i++) {
                                            JSONObject expensedetails = ExpenseDetailsList.getJSONObject(i);
                                            EventExpenseDetailsInfo objEventExpenseDetails = new EventExpenseDetailsInfo();
                                            objEventExpenseDetails.EVENTEXPD_ID = expensedetails.getInt("EVENTEXPD_ID");
                                            objEventExpenseDetails.EVENTEXPD_DESCRIPTION = expensedetails.getString("EVENTEXPD_DESCRIPTION");
                                            objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID = expensedetails.getInt("EVENTEXPD_EVENT_EXPM_ID");
                                            objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE = expensedetails.getString("EVENTEXPD_BILLABLE_TYPE");
                                            if (expensedetails.getString("EVENTEXPD_AMOUNT") != "null") {
                                                objEventExpenseDetails.EVENTEXPD_AMOUNT = expensedetails.getDouble("EVENTEXPD_AMOUNT");
                                            }
                                            objEventExpenseDetails.EVENTEXPD_TEMP_ID = expensedetails.getInt("EVENTEXPD_TEMP_ID");
                                            objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME = expensedetails.getString("EVENTEXPD_RECEIPT_FILENAME");
                                            objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH = expensedetails.getString("EVENTEXPD_RECEIPT_PATH");
                                            objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE = expensedetails.getBoolean("EVENTEXPD_IS_REIMBURSABLE");
                                            objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED = expensedetails.getBoolean("EVENTEXPD_SYSTEM_GENERATED");
                                            // Every loaded line starts with the receipt flag "N".
                                            objEventExpenseDetails.ISReceiptAdded = "N";
                                            _EditExpensesdata.add(objEventExpenseDetails);
                                        }
                                    }
                                    JSONArray ExpenseEventsList = EndPointResponse.getJSONArray("ExpenseEventsList");
                                    if (ExpenseEventsList != null) {
                                        _EventStoresdata = new ExpenseEventsListInfo[ExpenseEventsList.length()];
                                        for (int i = 0; i < ExpenseEventsList.length(); i++) {
                                            JSONObject expenseEvents = ExpenseEventsList.getJSONObject(i);
                                            ExpenseEventsListInfo objExpenseEventsItems = new ExpenseEventsListInfo();
                                            objExpenseEventsItems.EVENT_ID = expenseEvents.getInt("EVENT_ID");
                                            objExpenseEventsItems.EventStoreName = expenseEvents.getString("EventStoreName");
                                            objExpenseEventsItems.EVENT_START_TIME = expenseEvents.getString("EVENT_START_TIME");
                                            objExpenseEventsItems.EVENT_END_TIME = expenseEvents.getString("EVENT_END_TIME");
                                            String DateInString = expenseEvents.getString("EVENT_DATE");
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            try {
                                                Date date = formatter.parse(DateInString);
                                                objExpenseEventsItems.EVENT_DATE = date;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            _EventStoresdata[i] = objExpenseEventsItems;
                                        }
                                    }
                                    // Expense header. Its EVENT_EXPM_ID decides in loadData
                                    // whether the expense section is shown and which path the save
                                    // chain takes.
                                    JSONObject _ExpensesDetails = EndPointResponse.getJSONObject("ExpensesDetails");
                                    if (_ExpensesDetails != null) {
                                        objExpenseMaster = new EventExpenseMaster();
                                        objExpenseMaster.EVENT_EXPM_ID = _ExpensesDetails.getInt("EVENT_EXPM_ID");
                                        objExpenseMaster.EVENT_EXPM_DESCRIPTION = _ExpensesDetails.getString("EVENT_EXPM_DESCRIPTION");
                                        objExpenseMaster.EVENT_EXPM_EVENT_ID = _ExpensesDetails.getInt("EVENT_EXPM_EVENT_ID");
                                        objExpenseMaster.EVENT_EXPM_CONTRACTOR_ID = _ExpensesDetails.getInt("EVENT_EXPM_CONTRACTOR_ID");
                                        if (_ExpensesDetails.getString("EVENT_EXPM_TOTAL_AMOUNT") != "null") {
                                            objExpenseMaster.EVENT_EXPM_TOTAL_AMOUNT = _ExpensesDetails.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
                                        }
                                        // ISAPPROVED arrives as an integer, and only 1 counts as
                                        // approved.
                                        if (_ExpensesDetails.getInt("ISAPPROVED") == 1) {
                                            objExpenseMaster.ISAPPROVED = true;
                                        } else {
                                            objExpenseMaster.ISAPPROVED = false;
                                        }
                                        objExpenseMaster.ISPaid = _ExpensesDetails.getString("ISPaid");
                                        String DateInString = _ExpensesDetails.getString("EVENT_EXPM_DATE");
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        try {
                                            Date date = formatter.parse(DateInString);
                                            objExpenseMaster.EVENT_EXPM_DATE = date;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The views are filled after a short background wait rather
                                    // than directly from this callback.
                                    startLoadData();
                                } catch (Exception e) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Load errors read the Message key, while the save callbacks read
                        // error_description. A non-404 failure with a null body shows nothing
                        // beyond hiding the dialog.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Events Data  : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else if (errorResponse != null) {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("Message")) {
                                        textCustomToast.setText("Get Events Data Error :" + json.getString("Message"));
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (JSONException e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(context);
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(context);
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the expense headers for EVENT_ID. If any exist it opens the expense wizard on the
     * first one; with none it leaves this screen.
     */
    public void GetExpensesData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EventID", EVENT_ID);
            JSONObject params_c_Data = new JSONObject();
            params_c_Data.put("ExpensesData", params);
            // The body is the flat object holding only EventID.
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/EventExpenseData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    JSONObject EndPointResponse = new JSONObject(new String(response));
                                    JSONArray _Expenses = EndPointResponse.getJSONArray("ExpensesData");
                                    if (_Expenses != null) {
                                        _Expensesdata = new EventExpenseMasterInfo[_Expenses.length()];
                                        for (int i = 0; i < _Expenses.length(); i++) {
                                            JSONObject _ExpensesDetails = _Expenses.getJSONObject(i);
                                            EventExpenseMasterInfo objExpensesItems = new EventExpenseMasterInfo();
                                            // IS_SELECTED starts at 0 for every header.
                                            objExpensesItems.IS_SELECTED = 0;
                                            objExpensesItems.EVENT_EXPM_ID = _ExpensesDetails.getInt("EVENT_EXPM_ID");
                                            objExpensesItems.EVENT_EXPM_DESCRIPTION = _ExpensesDetails.getString("EVENT_EXPM_DESCRIPTION");
                                            objExpensesItems.EVENT_NAME = _ExpensesDetails.getString("EVENT_NAME");
                                            objExpensesItems.EVENT_EXPM_EVENT_ID = _ExpensesDetails.getInt("EVENT_EXPM_EVENT_ID");
                                            objExpensesItems.EVENT_EXPM_CONTRACTOR_ID = _ExpensesDetails.getInt("EVENT_EXPM_CONTRACTOR_ID");
                                            String DateInString = _ExpensesDetails.getString("EVENT_EXPM_DATE");
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            try {
                                                Date date = formatter.parse(DateInString);
                                                objExpensesItems.EVENT_EXPM_DATE = date;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            DateInString = _ExpensesDetails.getString("EVENT_DATE");
                                            try {
                                                Date date = formatter.parse(DateInString);
                                                objExpensesItems.EVENT_DATE = date;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (_ExpensesDetails.getString("EVENT_EXPM_TOTAL_AMOUNT") != "null") {
                                                objExpensesItems.EVENT_EXPM_TOTAL_AMOUNT = _ExpensesDetails.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
                                            }
                                            objExpensesItems.EVENT_START_TIME = _ExpensesDetails.getString("EVENT_START_TIME");
                                            objExpensesItems.EVENT_END_TIME =  _ExpensesDetails.getString("EVENT_END_TIME");
                                            if (_ExpensesDetails.getInt("ISAPPROVED") == 1) {
                                                objExpensesItems.ISAPPROVED = true;
                                            } else {
                                                objExpensesItems.ISAPPROVED = false;
                                            }
                                            objExpensesItems.ISPaid = _ExpensesDetails.getString("ISPaid");
                                            _Expensesdata[i] = objExpensesItems;
                                        }
                                        // Only the first header is used. Its event, contractor and
                                        // expense ids go to the wizard together with the
                                        // authorization token, and _RecapUI is passed as true.
                                        if (_Expensesdata.length > 0) {
                                            prgDialog.hide();
                                            EditExpenseFragmentWizard fragment2 = new EditExpenseFragmentWizard();
                                            Bundle _argBundle = new Bundle();
                                            _argBundle.putInt("EVENT_ID", _Expensesdata[0].EVENT_EXPM_EVENT_ID);
                                            _argBundle.putInt("CONTRACTOR_ID", _Expensesdata[0].EVENT_EXPM_CONTRACTOR_ID);
                                            _argBundle.putInt("EXPENSE_ID", _Expensesdata[0].EVENT_EXPM_ID);
                                            _argBundle.putBoolean("_RecapUI", true);
                                            _argBundle.putString("_Authorization", _Authorization);
                                            fragment2.setArguments(_argBundle);
                                            FragmentManager fragmentManager = getActivity().getFragmentManager();
                                            FragmentTransaction trans = fragmentManager.beginTransaction();
                                            // Replaces the content frame and adds the change to
                                            // the back stack, so Back returns to this recap.
                                            trans.replace(R.id.content_frame, fragment2, "EditExpenseFragmentWizard");
                                            trans.addToBackStack(null);
                                            trans.commit();
                                        } else {
                                            // An empty list pops this screen instead of opening
                                            // the wizard.
                                            prgDialog.hide();
                                            getActivity().getFragmentManager().popBackStack();
                                        }
                                    } else {
                                        prgDialog.hide();
                                        getActivity().getFragmentManager().popBackStack();
                                    }
                                } catch (Exception e) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Expenses Data  : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else if (errorResponse != null) {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("Message")) {
                                        textCustomToast.setText("Get Expenses Data Error :" + json.getString("Message"));
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (JSONException e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(context);
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(context);
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the per-event step flags that the save chain later updates and posts back. It runs
     * at the end of loadData and hides the dialog once the flags are parsed.
     */
    public void GetEventButtonsData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EVENT_ID", EVENT_ID);
            params.put("CONTRACTOR_ID", CONTRACTOR_ID);
            JSONObject params_c_Data = new JSONObject();
            params_c_Data.put("clsEventDetails", params);
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/EventButtonStatusData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    JSONObject EndPointResponse = new JSONObject(new String(response));
                                    JSONArray EventButtonStatusData = EndPointResponse.getJSONArray("EventButtonStatusData");
                                    if (EventButtonStatusData != null) {
                                        // Replaced wholesale on each load. Element 0 is the one
                                        // the save chain edits and posts.
                                        _EventButtonStatusData = new EventButtonStatusInfo[EventButtonStatusData.length()];
                                        for (int i = 0; i < EventButtonStatusData.length(); i++) {
                                            JSONObject _ButtonStatusData = EventButtonStatusData.getJSONObject(i);
                                            EventButtonStatusInfo _ButtonStatusInfo = new EventButtonStatusInfo();
                                            _ButtonStatusInfo.EVENTBSD_ID = _ButtonStatusData.getInt("EVENTBSD_ID");
                                            _ButtonStatusInfo.EVENTBSD_EVENT_ID = _ButtonStatusData.getInt("EVENTBSD_EVENT_ID");
                                            _ButtonStatusInfo.EVENTBSD_RECONFIRM_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_RECONFIRM_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_PRODUCTS_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_PRODUCTS_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_DIRECTIONS_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_DIRECTIONS_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_CHECKED_IN_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_CHECKED_IN_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_ATTACH_DOCS_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_ATTACH_DOCS_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_CHECKED_OUT_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_CHECKED_OUT_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_RECAP_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_RECAP_STATUS");
                                            _ButtonStatusInfo.EVENTBSD_EXPENSE_STATUS = _ButtonStatusData.getBoolean("EVENTBSD_EXPENSE_STATUS");
                                            _EventButtonStatusData[i] = _ButtonStatusInfo;
                                        }
                                    }
                                    prgDialog.hide();
                                } catch (Exception e) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Events Data  : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else if (errorResponse != null) {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("Message")) {
                                        textCustomToast.setText("Get Events Data Error :" + json.getString("Message"));
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (JSONException e1) {
                                prgDialog.hide();
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(context);
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            prgDialog.hide();
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(context);
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Posts element 0 of the button status with the flags the chain has set. On 200 it stores the
     * EVENTBSD_ID from the reply, when present, so the next post carries it, and then shows the
     * success dialog.
     */
    public void SaveEventButtonsData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject params = new JSONObject();
            params.put("EVENTBSD_ID", _EventButtonStatusData[0].EVENTBSD_ID);
            params.put("EVENTBSD_EVENT_ID", _EventButtonStatusData[0].EVENTBSD_EVENT_ID);
            params.put("EVENTBSD_RECONFIRM_STATUS", _EventButtonStatusData[0].EVENTBSD_RECONFIRM_STATUS);
            params.put("EVENTBSD_PRODUCTS_STATUS", _EventButtonStatusData[0].EVENTBSD_PRODUCTS_STATUS);
            params.put("EVENTBSD_DIRECTIONS_STATUS", _EventButtonStatusData[0].EVENTBSD_DIRECTIONS_STATUS);
            params.put("EVENTBSD_CHECKED_IN_STATUS", _EventButtonStatusData[0].EVENTBSD_CHECKED_IN_STATUS);
            params.put("EVENTBSD_ATTACH_DOCS_STATUS", _EventButtonStatusData[0].EVENTBSD_ATTACH_DOCS_STATUS);
            params.put("EVENTBSD_CHECKED_OUT_STATUS", _EventButtonStatusData[0].EVENTBSD_CHECKED_OUT_STATUS);
            params.put("EVENTBSD_RECAP_STATUS", _EventButtonStatusData[0].EVENTBSD_RECAP_STATUS);
            params.put("EVENTBSD_EXPENSE_STATUS", _EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS);
            StringEntity stringEntity = new StringEntity(params.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveEventButtonStatusData", null, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    prgDialog.hide();
                                    JSONObject ButtonResult = new JSONObject(new String(response));
                                    // The id is copied back only when the reply has that key;
                                    // otherwise the old id is kept.
                                    if (ButtonResult.has("EVENTBSD_ID")) {
                                        _EventButtonStatusData[0].EVENTBSD_ID = ButtonResult.getInt("EVENTBSD_ID");
                                    }
                                    DisplaySaveMessage();
                                } catch (Exception e) {
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                } else {
                                    JSONObject json = new JSONObject(new String(errorResponse));
                                    if (json.has("error_description")) {
                                        textCustomToast.setText("Error :" + json.getString("error_description"));
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    }
                                }
                            } catch (Exception e1) {
                                textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                Toast _myCustomToast = new Toast(context);
                                _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                _myCustomToast.setView(layout);
                                _myCustomToast.show();
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(context);
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Final step of a successful save. In recap-only mode OK reloads the screen: loadData re-reads
     * EVENT_EXPM_ID and may switch to Submit with the expense section shown. In expense mode OK
     * leaves the screen.
     */
    private void DisplaySaveMessage() {
        prgDialog.hide();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle);
        alertDialog.setTitle("Save Recap And Expenses");
        alertDialog.setMessage("Your results were submitted.");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isExpenseDataExists.equals("N")) {
                    GetEventsRecapData();
                } else if (isExpenseDataExists.equals("Y")) {
                    getActivity().getFragmentManager().popBackStack();
                }
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Merges one line's edited values into the list entry with the same EVENTEXPD_ID, including
     * ReceiptImagePath, which the upload joins with the receipt name. If no id matches, nothing in
     * the list changes, but the adapter is still rebuilt.
     */
    public void UpdateExpenseItemsData(EventExpenseDetailsInfo _vdata) {
        for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
            EventExpenseDetailsInfo _expenseLine = _lstEditExpensesdata.get(i);
            if (_vdata.EVENTEXPD_ID == _expenseLine.EVENTEXPD_ID) {
                _expenseLine.EVENTEXPD_DESCRIPTION = _vdata.EVENTEXPD_DESCRIPTION;
                _expenseLine.EVENTEXPD_RECEIPT_FILENAME = _vdata.EVENTEXPD_RECEIPT_FILENAME;
                _expenseLine.EVENTEXPD_RECEIPT_PATH = _vdata.EVENTEXPD_RECEIPT_PATH;
                _expenseLine.ISReceiptAdded = _vdata.ISReceiptAdded;
                _expenseLine.EVENTEXPD_AMOUNT = _vdata.EVENTEXPD_AMOUNT;
                _expenseLine.ReceiptImagePath = _vdata.ReceiptImagePath;
                _lstEditExpensesdata.set(i, _expenseLine);
                break;
            }
        }
        // Rebuilding the adapter redraws every row from the list, so the merged values appear at
        // once.
        adapterExpensess = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, EventRecapFragment.this);
        list_expenses.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        list_expenses.setAdapter(adapterExpensess);
    }

    /**
     * Removes a line locally only when TEMP_ID is 1. The search runs from the end and removes the
     * last entry with that id. Any other TEMP_ID only redraws the list.
     */
    public void RemoveExpenseData(int EXPENSE_ID, int TEMP_ID) {
        if (TEMP_ID == 1) {
            for (int i = _lstEditExpensesdata.size() - 1; i >= 0; i--) {
                if (_lstEditExpensesdata.get(i).EVENTEXPD_ID == EXPENSE_ID) {
                    //Remove item from list.
                    _lstEditExpensesdata.remove(i);
                    break;
                }
            }
        }
        adapterExpensess = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, EventRecapFragment.this);
        list_expenses.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        list_expenses.setAdapter(adapterExpensess);
    }

    /**
     * Lines with TEMP_ID 0, such as those made by Add Expense, are dropped locally with no
     * request. For other lines, the line's fields are posted to the delete endpoint, and on 200
     * RemoveExpenseData is called with the same ids. So id 42 with TEMP_ID 1 is posted first and
     * then removed from the list.
     */
    public void DeleteExpenseItemData(int Expense_ID, int TEMP_ID) {
        try {
            if (TEMP_ID == 0) {
                for (int i = _lstEditExpensesdata.size() - 1; i >= 0; i--) {
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_ID == Expense_ID) {
                        //Remove item from list.
                        _lstEditExpensesdata.remove(i);
                        break;
                    }
                }
                adapterExpensess = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata,
                        EventRecapFragment.this);
                list_expenses.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
                list_expenses.setAdapter(adapterExpensess);
            } else {
                prgDialog.setMessage("Please Wait...");
                prgDialog.show();
                // If no line has that id this stays null, and the field reads below throw into the
                // outer catch.
                EventExpenseDetailsInfo objEventExpenseDetails = null;
                for (int i = 0; i < _lstEditExpensesdata.size(); i++) {
                    if (_lstEditExpensesdata.get(i).EVENTEXPD_ID == Expense_ID) {
                        objEventExpenseDetails = _lstEditExpensesdata.get(i);
                        break;
                    }
                }
                RequestParams params = new RequestParams();
                if (objEventExpenseDetails.ISReceiptAdded == "Y") {
                    String oImagePath = "" + objEventExpenseDetails.ReceiptImagePath + "/" + objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH;
                    params.put("file", new File(oImagePath));
                } else {
                    params.put("file", "");
                }
                params.put("EVENTEXPD_ID", objEventExpenseDetails.EVENTEXPD_ID);
                params.put("EVENTEXPD_DESCRIPTION", objEventExpenseDetails.EVENTEXPD_DESCRIPTION);
                params.put("EVENTEXPD_AMOUNT", objEventExpenseDetails.EVENTEXPD_AMOUNT);
                params.put("EVENTEXPD_EVENT_EXPM_ID", objEventExpenseDetails.EVENTEXPD_EVENT_EXPM_ID);
                params.put("EVENTEXPD_BILLABLE_TYPE", objEventExpenseDetails.EVENTEXPD_BILLABLE_TYPE);
                params.put("EVENTEXPD_TEMP_ID", objEventExpenseDetails.EVENTEXPD_TEMP_ID);
                params.put("EVENTEXPD_RECEIPT_FILENAME", objEventExpenseDetails.EVENTEXPD_RECEIPT_FILENAME);
                params.put("EVENTEXPD_RECEIPT_PATH", objEventExpenseDetails.EVENTEXPD_RECEIPT_PATH);
                params.put("EVENTEXPD_IS_REIMBURSABLE", Boolean.valueOf(objEventExpenseDetails.EVENTEXPD_IS_REIMBURSABLE));
                params.put("EVENTEXPD_SYSTEM_GENERATED", Boolean.valueOf(objEventExpenseDetails.EVENTEXPD_SYSTEM_GENERATED));
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Authorization", _Authorization);
                client.post(context, AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/DeleteEventExpenseData", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                if (statusCode == 200) {
                                    try {
                                        prgDialog.hide();
                                        // Local removal waits for the server's 200, so a failed
                                        // delete leaves the row in place.
                                        RemoveExpenseData(Expense_ID, TEMP_ID);
                                    } catch (Exception e) {
                                        prgDialog.hide();
                                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                try {
                                    prgDialog.hide();
                                    if (statusCode == 404) {
                                        textCustomToast.setText("Get Events Recipts Data  : The resource cannot be found");
                                        Toast _myCustomToast = new Toast(context);
                                        _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                        _myCustomToast.setView(layout);
                                        _myCustomToast.show();
                                    } else if (errorResponse != null) {
                                        prgDialog.hide();
                                        JSONObject json = new JSONObject(new String(errorResponse));
                                        if (json.has("Message")) {
                                            textCustomToast.setText("Get Events Recipts Data Error :" + json.getString("Message"));
                                            Toast _myCustomToast = new Toast(context);
                                            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                            _myCustomToast.setView(layout);
                                            _myCustomToast.show();
                                        }
                                    }
                                } catch (JSONException e1) {
                                    prgDialog.hide();
                                    textCustomToast.setText("Exception :" + e1.getMessage().toString());
                                    Toast _myCustomToast = new Toast(context);
                                    _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    _myCustomToast.setDuration(Toast.LENGTH_LONG);
                                    _myCustomToast.setView(layout);
                                    _myCustomToast.show();
                                    e1.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            prgDialog.hide();
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast _myCustomToast = new Toast(context);
            _myCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            _myCustomToast.setDuration(Toast.LENGTH_LONG);
            _myCustomToast.setView(layout);
            _myCustomToast.show();
            e.printStackTrace();
        }
    }

    /**
     * Gathers the visible expense rows into the list and recomputes ExpenseTotalAmount the same
     * way Save does. It runs no checks and does not write the total into the header.
     */
    public void UpdateSessionExpenseEventData() {
        int intCompare = 0;
        ExpenseTotalAmount = 0.0;
        for (int i = 0; i < list_expenses.getAdapter().getItemCount(); i++) {
            final EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder holder = (EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder) list_expenses.findViewHolderForAdapterPosition(i);
            // Off-screen rows fall back to the entry at the same index, as in Save, which relies
            // on the adapter showing the list in order.
            if (holder == null) {
                if (_lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT != null)
                    ExpenseTotalAmount = ExpenseTotalAmount + _lstEditExpensesdata.get(i).EVENTEXPD_AMOUNT;
                continue;
            }
            intCompare = Integer.parseInt(holder.txtDescription.getTag().toString());
            for (int j = 0; j < _lstEditExpensesdata.size(); j++) {
                if (intCompare == _lstEditExpensesdata.get(j).EVENTEXPD_ID) {
                    EventExpenseDetailsInfo _expenseLine = _lstEditExpensesdata.get(j);
                    _expenseLine.EVENTEXPD_DESCRIPTION = holder.txtDescription.getText().toString();
                    _expenseLine.EVENTEXPD_RECEIPT_FILENAME = holder.txtViewReceipt.getText().toString();
                    _expenseLine.EVENTEXPD_RECEIPT_PATH = holder.EVENTEXPD_RECEIPT_PATH;
                    _expenseLine.ISReceiptAdded = holder.ISReceiptAdded;
                    if (!holder.txtAmount.getText().toString().matches("")) {
                        Pattern PRICE = Pattern.compile("^\\d+(\\.\\d+)?$");
                        Matcher m = PRICE.matcher(holder.txtAmount.getText().toString());
                        if (m.matches()) {
                            _expenseLine.EVENTEXPD_AMOUNT = Double.parseDouble(holder.txtAmount.getText().toString());
                        } else {
                            _expenseLine.EVENTEXPD_AMOUNT = null;
                        }
                    } else {
                        _expenseLine.EVENTEXPD_AMOUNT = null;
                    }
                    if (_expenseLine.EVENTEXPD_AMOUNT != null) {
                        ExpenseTotalAmount = ExpenseTotalAmount + _expenseLine.EVENTEXPD_AMOUNT;
                    }
                    _lstEditExpensesdata.set(j, _expenseLine);
                    break;
                }
            }
        }
    }

    /**
     * Runs LoadDataTask, whose completion calls loadData.
     */
    public void startLoadData() {
        new LoadDataTask().execute(0);
    }

    /**
     * Fills every view from the parsed fields and then requests the button status. It needs a
     * successful GetEventsRecapData, at least one event and a non-null expense header, and it must
     * run on the main thread because it touches views.
     */
    public void loadData() {
        TextView tvTitle = new TextView(context);
        _lstEventsData = new ArrayList<EventsDetailsDataInfo>(Arrays.asList(_Eventsdata));
        EventsDetailsDataInfo currentData = _Eventsdata[0];
        txtEventName.setText(currentData.EVENT_NAME);
        // The event date is shown as the full weekday, month name, two-digit day and year, in the
        // device locale.
        SimpleDateFormat dateFormatEventDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String dateEventDate = dateFormatEventDate.format(currentData.EVENT_DATE);
        txtEventDate.setText(dateEventDate);
        // Times arrive as 24-hour "HH:mm:ss" and are shown as 12-hour times: "14:30:00" and
        // "17:00:00" become "02:30 PM To 05:00 PM". If either time fails to parse, the field is
        // left as it was.
        SimpleDateFormat dateFormatEventStartTime = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat reformatDateStartTime = new SimpleDateFormat("HH:mm:ss");
        try {
            Date dateStartTime = reformatDateStartTime.parse(currentData.EVENT_START_TIME.toString());
            Date dateEndTime = reformatDateStartTime.parse(currentData.EVENT_END_TIME.toString());
            txtEventTime.setText(dateFormatEventStartTime.format(dateStartTime).toString() + " To " + dateFormatEventStartTime.format(dateEndTime).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Product rows are shown through a new adapter built on the list copy.
        _lstEventRecapData = new ArrayList<EventFeedBackDetailsInfo>(Arrays.asList(_EventRecapData));
        adapter = new EventRecapRecycleAdapter(_lstEventRecapData);
        lstEvents.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        lstEvents.setAdapter(adapter);
        // Tasters are shown as a whole number by truncation: 12.0 and 12.7 both show "12", and a
        // missing value shows "0".
        if (_EventRecapCommentsData.length > 0) {
            txtSampleStatus.setText(_EventRecapCommentsData[0].EVENT_FEEDBK_SAMPLE_STATUS);
            if (_EventRecapCommentsData[0].EVENT_FEEDBK_TASTERS != null) {
                int intEvent_ID = _EventRecapCommentsData[0].EVENT_FEEDBK_TASTERS.intValue();
                txtTotalTasters.setText(Integer.toString(intEvent_ID));
            } else {
                txtTotalTasters.setText("0");
            }
        }
        // The spinner gets the comment names and the preselected ones, then this fragment as its
        // listener, so later choices reach selectedStrings.
        spinnerComments.setItems(_lstRecapComments);
        if (_lstSelectedComments.size() > 0) {
            spinnerComments.setSelection(_lstSelectedComments);
        } else {
            spinnerComments.setSelection(_lstSelectedComments);
        }
        spinnerComments.setListener(this);
        // The check-in flags set the three checkboxes, and Save writes them back.
        if (_CheckedInOutData.length > 0) {
            if (_CheckedInOutData[0].USERINOUT_IS_SAMPLES) {
                chkSamples.setChecked(true);
            } else {
                chkSamples.setChecked(false);
            }
            if (_CheckedInOutData[0].USERINOUT_IS_SAMPLES) {
                chkSamples.setChecked(true);
            } else {
                chkSamples.setChecked(false);
            }
            if (_CheckedInOutData[0].USERINOUT_IS_ICE_MIXERS) {
                chkIceMixers.setChecked(true);
            } else {
                chkIceMixers.setChecked(false);
            }
            if (_CheckedInOutData[0].USERINOUT_IS_PARKING) {
                chkParking.setChecked(true);
            } else {
                chkParking.setChecked(false);
            }
        }
        // No expense header (id 0) means recap only, with a Next button. Otherwise the button
        // reads Submit and the expense section is shown.
        if (objExpenseMaster.EVENT_EXPM_ID == 0) {
            isExpenseDataExists = "N";
            btn_Save.setText("Next");
        } else {
            btn_Save.setText("Submit");
            isExpenseDataExists = "Y";
        }
        if (isExpenseDataExists.equals("Y")) {
            lvExpenseDetails.setVisibility(View.VISIBLE);
            // Shares the loaded list rather than copying it, so edits land under both names.
            _lstEditExpensesdata = _EditExpensesdata;
            adapterExpensess = new EditRecapAndExpensesWizardRecycleAdapter(_lstEditExpensesdata, EventRecapFragment.this);
            list_expenses.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            list_expenses.setAdapter(adapterExpensess);
        } else {
            lvExpenseDetails.setVisibility(View.GONE);
        }
        // The dialog is hidden here and shown again at once by the button-status request.
        prgDialog.hide();
        GetEventButtonsData();
    }

    /**
     * Background task used to delay the filling of the views.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            // Short delay before the views are filled.
            try {
                // Sleeps 2000 ms on the background thread. An interruption ends the wait early,
                // and the task still completes.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread once the wait is over, so loadData can touch the views.
         */
        @Override
        protected void onPostExecute(String result) {
        /* start main loading */
            loadData();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}
