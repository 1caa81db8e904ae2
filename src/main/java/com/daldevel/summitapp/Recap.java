/*
 * Runs a screen where the user picks an event and one of its products, sees the price, opened and
 * sold figures recorded for that product, and posts edited figures back to the server. onCreate
 * reads the authorization value from the launching intent and calls GetEventsData. Its response
 * fills _Eventsdata, and PopulateEvents binds it to the event spinner. Choosing a real event calls
 * GetEventsRecapData, which fills _EventRecapData and _ProductsData from one response, and
 * PopulateProducts binds the products. Choosing a product calls FillRecapDetails, which looks up
 * the matching recap row. The save button runs SaveRecapData and then UpdateFeedBackData, whose
 * success reloads the recap data; every request shares prgDialog and the custom toast view, and an
 * id of 0 marks a placeholder row.
 */
package com.daldevel.summitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.EventFeedBackDetailsInfo;
import com.daldevel.summitapp.Classes.EventMasterInfo;
import com.daldevel.summitapp.Classes.ProductMasterInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Recap extends Activity {
    /**
     * Events for the event spinner; index 0 is always a placeholder with EVENT_ID 0, and server
     * rows follow in response order, so 3 events give length 4.
     */
    private EventMasterInfo[] _Eventsdata;
    /**
     * Products for the product spinner, again with a placeholder of PRODUCT_ID 0 at index 0;
     * replaced wholesale on each event change or recap reload.
     */
    private ProductMasterInfo[] _ProductsData;
    /**
     * One entry per recap row of the selected event, in the same order as _ProductsData but
     * shifted by one: row i here produced product i + 1 there.
     */
    private EventFeedBackDetailsInfo [] _EventRecapData;
    /**
     * Sent as the Authorization header on all three requests; read once from the intent extras in
     * onCreate.
     */
    private String _Authorization;
    /**
     * Set by the event listener; GetEventsRecapData reads its EVENT_ID and CONTRACTOR_ID to build
     * the request body.
     */
    private EventMasterInfo objSelectedEvent;
    /**
     * Set by the product listener; FillRecapDetails and UpdateFeedBackData both match recap rows
     * against its PRODUCT_ID.
     */
    private ProductMasterInfo objSelectedProduct;
    private Spinner cboEvents,cboProducts;
    private EditText txtPrice,txtOpened,txtSold;
    private Button btnSaveFeedBack;
    /**
     * Shared by every request: shown before a request starts, hidden by the populate methods or by
     * the error and success callbacks.
     */
    ProgressDialog prgDialog;
    /**
     * inflater, text and layout make one custom toast view; every message rewrites text and shows
     * a new Toast that reuses this same layout.
     */
    private LayoutInflater inflater;
    private TextView text;
    private View layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is still
        // pending.
        prgDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);
        inflater =getLayoutInflater();
        //use custom layout
        layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_container));
        // Looked up inside the inflated toast view, not the activity layout, because the toast
        // messages are written here.
        text = (TextView) layout.findViewById(R.id.txtToast);
        cboEvents = (Spinner) findViewById(R.id.cboEvents);
        cboProducts = (Spinner) findViewById(R.id.cboProducts);
        btnSaveFeedBack =(Button)findViewById(R.id.btnSaveFeedback);
        btnSaveFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveRecapData(v);
            }
        });
        txtPrice = (EditText) findViewById(R.id.txtPrice);
        // Brings up a numeric keyboard that also allows a decimal point and a minus sign; the
        // typed text is later sent as it stands.
        txtPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        txtOpened = (EditText) findViewById(R.id.txtOpened);
        txtOpened.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        txtSold = (EditText) findViewById(R.id.txtSold);
        txtSold.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        // The launching intent must carry extras with an "_Authorization" string, since the bundle
        // is read without a null check.
        Bundle bundle = this.getIntent().getExtras();
        _Authorization = bundle.getString("_Authorization");
        // Listeners are registered before any data arrives, so selections made once the adapters
        // are bound reach these handlers.
        EventOnItemSelectedListener objEventListener = new EventOnItemSelectedListener();
        cboEvents.setOnItemSelectedListener(objEventListener);
        ProductsOnItemSelectedListener objProductListener = new ProductsOnItemSelectedListener();
        cboProducts.setOnItemSelectedListener(objProductListener);
        // Starts the load chain; the product list and recap fields stay empty until the events
        // response has been handled.
        GetEventsData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity if a request is
        // still running when it is destroyed.
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Guards the save: a placeholder event (id 0) is rejected first, and the product is checked
     * only when the event passed; a null selection is not treated as a placeholder.
     */
    public void SaveRecapData(View view)
    {
        EventMasterInfo objEvent = (EventMasterInfo) cboEvents.getSelectedItem();
        ProductMasterInfo objProduct =(ProductMasterInfo) cboProducts.getSelectedItem();
        if(objEvent != null && objEvent.EVENT_ID == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Event.", Toast.LENGTH_LONG).show();
            return;
        }
        else if(objProduct != null && objProduct.PRODUCT_ID == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Product.", Toast.LENGTH_LONG).show();
            return;
        }
        else {
            // Reached when neither spinner shows a placeholder, for example event 7 with product
            // 12.
            UpdateFeedBackData();
        }
    }

    /**
     * Reacts to event changes by reading the spinner's selected item rather than the pos argument.
     */
    public class EventOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            objSelectedEvent =(EventMasterInfo) cboEvents.getSelectedItem();
            // A real event fetches its recap rows, which also rebuild the product list; the
            // placeholder event instead swaps in a one-entry list holding only the product
            // placeholder, so no products of an earlier event remain.
            if(objSelectedEvent.EVENT_ID != 0)
                GetEventsRecapData();
            else {
                _ProductsData =new ProductMasterInfo[1];
                ProductMasterInfo objProd = new ProductMasterInfo();
                objProd.PRODUCT_ID=0;
                objProd.PRODUCT_NAME="--------Select Product---------";
                _ProductsData[0] = objProd;
                PopulateProducts();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Cleared so that later recap requests see no selected event.
            objSelectedEvent = null;
            Toast.makeText(getApplicationContext(), "No Event Selected",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes the three entry fields on every product change, including a change to the
     * placeholder, which clears them.
     */
    public class ProductsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            objSelectedProduct =(ProductMasterInfo) cboProducts.getSelectedItem();
            FillRecapDetails();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // A null selection makes FillRecapDetails clear the fields.
            objSelectedProduct = null;
            FillRecapDetails();
            Toast.makeText(getApplicationContext(), "No Event Selected",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches all events with a GET request; a successful body is a JSON object whose "EventsData"
     * array is turned into spinner rows.
     */
    public void GetEventsData() {
        try
        {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // The header is set on this client instance only, so each request method adds it again
            // on its own client.
            client.addHeader("Authorization",_Authorization );
            client.get(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventsData",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Only HTTP 200 is parsed; any other success code skips parsing and
                            // binding.
                            if(statusCode == HttpStatus.SC_OK)
                            {
                                try
                                {
                                    prgDialog.setMessage("Please Wait...");
                                    // Decodes the body with the platform default charset before
                                    // parsing it as JSON.
                                    String jsonResponse = new String(response);
                                    JSONObject objEnventData = new JSONObject(jsonResponse);
                                    // getJSONArray throws if the key is missing or not an array,
                                    // which lands in the catch below.
                                    JSONArray jsonArray = objEnventData.getJSONArray("EventsData");
                                    if(jsonArray != null)
                                    {
                                        int iCount=0;
                                        int i=0;
                                        // One extra slot for the placeholder: 2 server events give
                                        // length 3, with the events at indices 1 and 2.
                                        _Eventsdata = new EventMasterInfo[jsonArray.length()+1];
                                        EventMasterInfo obj = new EventMasterInfo();
                                        obj.EVENT_ID = 0;
                                        obj.EVENT_NAME="--------Select Event---------";
                                        obj.EVENT_LOCATION_NAME = "";
                                        obj.EVENT_STORE_NAME = "-----------Select Event------------";
                                        obj.CONTRACTOR_ID=0;
                                        // i is still 0 here, so the placeholder takes index 0
                                        // before the loop reuses i.
                                        _Eventsdata[i]= obj;
                                        for (i = 0; i < jsonArray.length(); i++) {
                                            // iCount runs one ahead of i, so server row 0 goes to
                                            // index 1, row 1 to index 2, and so on.
                                            iCount++;
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            EventMasterInfo objEvent = new EventMasterInfo();
                                            objEvent.EVENT_ID =json.getInt("EVENT_ID");
                                            objEvent.EVENT_NAME =json.getString("EVENT_NAME");
                                            objEvent.EVENT_LOCATION_NAME =json.getString("EVENT_LOCATION_NAME");
                                            // The combined label joins name and location, e.g.
                                            // "Expo" and "Hall A" become "Expo - Hall A".
                                            objEvent.EVENT_STORE_NAME =json.getString("EVENT_NAME") + " - " + json.getString("EVENT_LOCATION_NAME");
                                            // The server key EVENT_CONTRACTOR_ID is stored as
                                            // CONTRACTOR_ID, which the recap request later sends
                                            // back.
                                            objEvent.CONTRACTOR_ID =json.getInt("EVENT_CONTRACTOR_ID");
                                            _Eventsdata[iCount] = objEvent;
                                        }
                                    }
                                    // Binding the adapter also hides the wait dialog.
                                    PopulateEvents();
                                }
                                catch (Exception e) {
                                    // A parse failure hides the dialog and shows the exception
                                    // text in red; the partly built _Eventsdata is not bound to
                                    // the spinner.
                                    prgDialog.hide();
                                    text.setText("Exception :"+e.getMessage().toString());
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    text.setText("Get Events Data  : The resource cannot be found");
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                } else {
                                    // A missing body becomes "{}", which parses but has no
                                    // "Message", so only the dialog is hidden.
                                    String jsonResponse = response != null ? new String(response) : "{}";
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    if (obj.has("Message")) {
                                        text.setText("Get Events Data Error :"+obj.getString("Message"));
                                        text.setTextColor(Color.RED);
                                        text.setBackgroundColor(Color.WHITE);
                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            }
                            catch (JSONException e) {
                                text.setText("Exception :"+e.getMessage().toString());
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e) {
            text.setText("Exception :"+e.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Binds _Eventsdata through an ArrayAdapter, which shows each item's toString() text; the
     * dialog is hidden only when the data is non-null.
     */
    public void PopulateEvents() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        if(_Eventsdata != null) {
            ArrayAdapter<EventMasterInfo> dataAdapter = new ArrayAdapter<EventMasterInfo>(this,
                    android.R.layout.simple_spinner_item, _Eventsdata);
            cboEvents.setAdapter(dataAdapter);
            prgDialog.hide();
        }
    }

    /**
     * POSTs the selected event to the recap endpoint; a successful body's "RecapData" array yields
     * both the recap rows and the matching product list.
     */
    public void GetEventsRecapData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject jsonClientObject = new JSONObject();
            // With no selected event, an empty JSON object is sent.
            if (objSelectedEvent != null) {
                jsonClientObject.put("EVENT_ID", objSelectedEvent.EVENT_ID);
                jsonClientObject.put("CONTRACTOR_ID", objSelectedEvent.CONTRACTOR_ID);
            }
            JSONObject jsonEventObject = new JSONObject();
            jsonEventObject.put("clsEventDetails", jsonClientObject);

            // The request body is the flat object, e.g. {"EVENT_ID":7,"CONTRACTOR_ID":3}, sent as
            // a JSON string entity.
            StringEntity entity = new StringEntity(jsonClientObject.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization",_Authorization );
            // Passes no query parameters; the entity carries the body and is marked as
            // application/json.
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventRecapData", null, entity,
                    "application/json",new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if(statusCode == HttpStatus.SC_OK)
                            {
                                try
                                {
                                    prgDialog.setMessage("Please Wait...");
                                    String jsonResponse = new String(response);
                                    JSONObject objRecap = new JSONObject(jsonResponse);
                                    JSONArray jsonArray = objRecap.getJSONArray("RecapData");
                                    if(jsonArray != null)
                                    {
                                        // Recap rows use indices 0..n-1, and products use 1..n
                                        // after the placeholder: 4 rows give arrays of length 4
                                        // and 5.
                                        _EventRecapData = new EventFeedBackDetailsInfo[jsonArray.length()];
                                        _ProductsData =new ProductMasterInfo[jsonArray.length()+1];
                                        int i=0;
                                        int iCount=0;
                                        ProductMasterInfo objSelectProduct = new ProductMasterInfo();
                                        objSelectProduct.PRODUCT_ID = 0;
                                        objSelectProduct.PRODUCT_NAME="--------Select Product---------";
                                        _ProductsData[0] = objSelectProduct;
                                        for (i = 0; i < jsonArray.length(); i++) {
                                            iCount ++;
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            EventFeedBackDetailsInfo objFeedBack = new EventFeedBackDetailsInfo();
                                            ProductMasterInfo objProducts = new ProductMasterInfo();
                                            // Each product is built from the same row's
                                            // EVENT_PRODUCT_ID and EVENT_PRODUCT, so rows that
                                            // repeat a product id give duplicate spinner entries,
                                            // and lookups stop at the first match.
                                            objProducts.PRODUCT_ID = json.getInt("EVENT_PRODUCT_ID");
                                            objProducts.PRODUCT_NAME=json.getString("EVENT_PRODUCT");
                                            _ProductsData[iCount] =  objProducts;
                                            objFeedBack.EVENT_ID = json.getInt("EVENT_ID");
                                            objFeedBack.EVENT_FEEDBKD_ID =json.getInt("EVENT_FEEDBKD_ID");
                                            objFeedBack.EVENT_PRODUCT = json.getString("EVENT_PRODUCT");
                                            objFeedBack.PROD_TECH_SHEET_PATH = json.getString("PROD_TECH_SHEET_PATH");
                                            objFeedBack.EVENT_PRODUCT_ID = json.getInt("EVENT_PRODUCT_ID");
                                            objFeedBack.Contractor_Name = json.getString("Contractor_Name");
                                            // Each of these figures is assigned only when its
                                            // check passes; otherwise it keeps the field's
                                            // default, and FillRecapDetails shows a null figure as
                                            // an empty field.
                                            if(json.getString("EVENT_FEEDBKD_PRICE") !=  "null")
                                                objFeedBack.EVENT_FEEDBKD_PRICE = json.getDouble("EVENT_FEEDBKD_PRICE");
                                            if(json.getString("EVENT_FEEDBKD_OPENED") != "null")
                                                objFeedBack.EVENT_FEEDBKD_OPENED = json.getInt("EVENT_FEEDBKD_OPENED");
                                            if(json.getString("EVENT_FEEDBKD_SOLD") != "null")
                                                objFeedBack.EVENT_FEEDBKD_SOLD = json.getInt("EVENT_FEEDBKD_SOLD");
                                            // getBoolean throws when the key is missing or not a
                                            // boolean, which aborts the whole parse, and the
                                            // product spinner is left unchanged.
                                            objFeedBack.EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK = json.getBoolean("EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK");
                                            objFeedBack.EVENT_FEEDBKD_COMMENTS = json.getString("EVENT_FEEDBKD_COMMENTS");
                                            objFeedBack.EVENT_FEEDBKD_STATUS = json.getString("EVENT_FEEDBKD_STATUS");
                                            objFeedBack.EVENT_USER_ID =json.getInt("EVENT_USER_ID");
                                            objFeedBack.IS_NEW_PRODUCT = json.getBoolean("IS_NEW_PRODUCT");
                                            _EventRecapData[i] = objFeedBack;
                                        }
                                    }
                                    // Rebinding the product adapter replaces the list, so the
                                    // product has to be picked again after each reload.
                                    PopulateProducts();
                                }
                                catch (Exception e) {
                                    // Same handling as the events loader: hide the dialog and show
                                    // the exception text in red.
                                    prgDialog.hide();
                                    text.setText("Exception :"+e.getMessage().toString());
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    text.setText("Get Events Data  : The resource cannot be found");
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                } else {
                                    String jsonResponse = response != null ? new String(response) : "{}";
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    if (obj.has("Message")) {
                                        text.setText("Get Events Data Error :"+obj.getString("Message"));
                                        text.setTextColor(Color.RED);
                                        text.setBackgroundColor(Color.WHITE);
                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            }
                            catch (JSONException e) {
                                text.setText("Exception :"+e.getMessage().toString());
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e) {
            text.setText("Exception :"+e.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            e.printStackTrace();
        }
    }


    /**
     * Binds _ProductsData to the product spinner; as with events, the dialog is hidden only when
     * the data is non-null.
     */
    public void PopulateProducts() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        if(_ProductsData != null) {
            ArrayAdapter<ProductMasterInfo> dataAdapter = new ArrayAdapter<ProductMasterInfo>(this,
                    android.R.layout.simple_spinner_item, _ProductsData);
            cboProducts.setAdapter(dataAdapter);
            prgDialog.hide();
        }
    }

    /**
     * Writes the selected product's figures into the three fields; a null or placeholder product
     * clears all three.
     */
    public void FillRecapDetails()
    {
        if(objSelectedProduct != null) {
            if(objSelectedProduct.PRODUCT_ID != 0) {
                // Linear scan for the first row with the selected product id; with rows for
                // products 10 and 12, choosing 12 matches at i = 1 and shows a price of 4.5 as
                // "4.5".
                for (int i = 0; i < _EventRecapData.length; i++) {
                    // A non-placeholder product can only come from a recap response, and that same
                    // response filled _EventRecapData, so the array is set before this scan runs.
                    if (_EventRecapData[i].EVENT_PRODUCT_ID == objSelectedProduct.PRODUCT_ID) {
                        if (_EventRecapData[i].EVENT_FEEDBKD_PRICE != null) {
                            txtPrice.setText(_EventRecapData[i].EVENT_FEEDBKD_PRICE.toString());
                        } else {
                            txtPrice.setText("");
                        }
                        if (_EventRecapData[i].EVENT_FEEDBKD_OPENED != null) {
                            txtOpened.setText(_EventRecapData[i].EVENT_FEEDBKD_OPENED.toString());
                        } else {
                            txtOpened.setText("");
                        }
                        if (_EventRecapData[i].EVENT_FEEDBKD_SOLD != null) {
                            txtSold.setText(_EventRecapData[i].EVENT_FEEDBKD_SOLD.toString());
                        } else {
                            txtSold.setText("");
                        }
                        // Stops at the first match; if no row matches, the fields keep their
                        // previous text.
                        break;
                    }
                }
            }
            else {
                txtPrice.setText("");
                txtSold.setText("");
                txtOpened.setText("");
            }
        } else {
            txtPrice.setText("");
            txtSold.setText("");
            txtOpened.setText("");
        }
    }

    /**
     * Builds a feedback record from the selected product's recap row plus the three edited fields,
     * then POSTs it as a one-element JSON array to the save endpoint.
     */
    public void UpdateFeedBackData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            EventMasterInfo objEvent = (EventMasterInfo) cboEvents.getSelectedItem();
            ProductMasterInfo objProduct = (ProductMasterInfo) cboProducts.getSelectedItem();
            EventFeedBackDetailsInfo objEventFeedBack =null;
            // Matches on objSelectedProduct, as FillRecapDetails does, so the row sent is the one
            // whose figures were displayed.
            for (int i = 0; i < _EventRecapData.length; i++) {
                // If no row matches, objEventFeedBack stays null, and the first field read below
                // throws into the outer catch, which shows the exception text.
                if (_EventRecapData[i].EVENT_PRODUCT_ID == objSelectedProduct.PRODUCT_ID) {
                    objEventFeedBack =_EventRecapData[i];
                    break;
                }
            }
            JSONObject FeedBackInfoObject = new JSONObject();
            FeedBackInfoObject.put("EVENT_FEEDBKD_ID", objEventFeedBack.EVENT_FEEDBKD_ID);
            // Today's date as year-month-day; Locale.US keeps the digits ASCII whatever the device
            // locale.
            FeedBackInfoObject.put("EVENT_FEEDBKD_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            FeedBackInfoObject.put("EVENT_FEEDBKD_EVENT_ID", objEventFeedBack.EVENT_ID);
            FeedBackInfoObject.put("EVENT_FEEDBKD_USER_ID", objEventFeedBack.EVENT_USER_ID);
            // The three figures go in as the fields' text, not parsed numbers, so an empty field
            // sends an empty value.
            FeedBackInfoObject.put("EVENT_FEEDBKD_PRICE", txtPrice.getText());
            FeedBackInfoObject.put("EVENT_FEEDBKD_OPENED", txtOpened.getText());
            FeedBackInfoObject.put("EVENT_FEEDBKD_SOLD", txtSold.getText());
            FeedBackInfoObject.put("EVENT_FEEDBKD_PROD_ID", objEventFeedBack.EVENT_PRODUCT_ID);
            // Stock flag, comments and status are copied unchanged from the loaded row, so the
            // server receives a full record.
            FeedBackInfoObject.put("EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK", objEventFeedBack.EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK);
            FeedBackInfoObject.put("EVENT_FEEDBKD_COMMENTS", objEventFeedBack.EVENT_FEEDBKD_COMMENTS);
            FeedBackInfoObject.put("EVENT_FEEDBKD_STATUS", objEventFeedBack.EVENT_FEEDBKD_STATUS);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(FeedBackInfoObject);
            JSONObject jsonEventObject = new JSONObject();
            jsonEventObject.put("EventFeedBackData", jsonArray);

            // The entity is the bare array, e.g. [{"EVENT_FEEDBKD_ID":5,...}], encoded as UTF-8
            // bytes.
            ByteArrayEntity entity = new ByteArrayEntity(
                    jsonArray.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization",_Authorization );
            // Posted with the same Authorization header and JSON content type as the recap
            // request.
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveFeedBackData",null, entity,
                    "application/json",new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // On 200, the callback hides the dialog, shows a green success toast,
                            // and then reloads the recap rows.
                            if(statusCode == HttpStatus.SC_OK)
                            {
                                try
                                {
                                    prgDialog.hide();
                                    text.setText("Feed Back Data Successfull!!!");
                                    text.setTextColor(Color.GREEN);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    // The reload brings in the saved figures and rebuilds the
                                    // product list, which also resets the product spinner.
                                    GetEventsRecapData();
                                }
                                catch (Exception e) {
                                    text.setText("Exception :"+e.getMessage().toString());
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                            try {
                                prgDialog.hide();
                                if (statusCode == 404) {
                                    text.setText("Error : The resource cannot be found");
                                    text.setTextColor(Color.RED);
                                    text.setBackgroundColor(Color.WHITE);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);//setting the view of custom toast layout
                                    toast.show();
                                } else {
                                    String jsonResponse = new String(response);
                                    // A body that is not valid JSON throws here and is reported by
                                    // the catch below.
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    if (obj.has("error_description")) {
                                        text.setText("Error :"+obj.getString("error_description"));
                                        text.setTextColor(Color.RED);
                                        text.setBackgroundColor(Color.WHITE);
                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);//setting the view of custom toast layout
                                        toast.show();
                                    }
                                }
                            }
                            catch (Exception e) {
                                text.setText("Exception :"+e.getMessage().toString());
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);//setting the view of custom toast layout
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e) {
            text.setText("Exception :"+e.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);//setting the view of custom toast layout
            toast.show();
            e.printStackTrace();
        }
    }
}
