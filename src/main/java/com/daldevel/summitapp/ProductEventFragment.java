/*
 * Loads and lists the products tied to one event and opens a product's tech sheet on request.
 * onCreateView reads the token, contractor id and event id from the fragment arguments, prepares a
 * progress dialog and a custom toast view, and starts GetEventProductsData. That method posts the
 * ids as JSON with an Authorization header; on a 200 reply it builds an array of product records
 * and calls startLoadData, whose background task waits two seconds before loadData puts the
 * products into a ProductEventsRecycleAdapter and closes the dialog. Failures hide the dialog and
 * show a message through the shared toast view. Rows call back into displayProductTechSheet, which
 * needs the list that loadData builds.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.EventProductMasterInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductEventFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private Context mcontext;
    /**
     * Application context taken in onCreateView and used for the HTTP call, the toasts and the
     * layout manager.
     */
    private Context context;
    private int CONTRACTOR_ID;
    private String _Authorization;
    private int _Possition;
    /**
     * Filled from the response in onSuccess; loadData copies it into the list below.
     */
    private EventProductMasterInfo[] _EventProductsdata;
    /**
     * Backs the adapter and is searched by displayProductTechSheet; it stays null until loadData
     * runs.
     */
    private List<EventProductMasterInfo> _lstEventProductsdata;
    private int _PROD_ID;
    /**
     * Shown when the request starts, hidden on error paths and dismissed once the list is bound in
     * loadData.
     */
    ProgressDialog prgDialog;
    private int EVENT_ID;
    /**
     * Text view inside the custom toast layout; every message sets it and then shows the same
     * layout as a new toast.
     */
    private TextView textCustomToast;
    private View layout;
    private RecyclerView lstEventproducts;

    ProductEventsRecycleAdapter adapter;
    TextView emptyText;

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

    public ProductEventFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_event, container, false);
        // Without arguments the ids stay 0 and the token stays null, and the request is still sent
        // with those values.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this._Authorization = bundle.getString("_Authorization");
            this.CONTRACTOR_ID = bundle.getInt("CONTRACTOR_ID");
            this.EVENT_ID = bundle.getInt("EVENT_ID");
        }

        context = getActivity().getApplicationContext();
        // Not cancelable, so the user cannot dismiss it while the products load.
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        lstEventproducts = (RecyclerView) rootView.findViewById(R.id.list_event_products);

        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        layout = inflater1.inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        emptyText = (TextView) rootView.findViewById(R.id.emptyText);

        // Called each time the view is created, so recreating the view fetches the products again.
        GetEventProductsData();

        return rootView;
    }

    /**
     * Empty handler, so taps routed through buttonClickListener currently do nothing.
     */
    public void DoClick(View rootView) {}

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            DoClick(view);
        }
    };

    /**
     * Reached from a row's download icon. Finds the first product whose PROD_ID matches by a
     * linear scan of the list built in loadData; it relies on that list existing and holding the
     * id.
     */
    public void displayProductTechSheet(int prod_id)
    {
        EventProductMasterInfo product_data=null;
        for (int i = 0; i < _lstEventProductsdata.size(); i++) {
            if(_lstEventProductsdata.get(i).PROD_ID==prod_id)
            {
                product_data=_lstEventProductsdata.get(i);
                break;
            }
        }

        // matches("") is true only for an empty path, which leads to the alert instead of opening
        // a link.
        if(product_data.PROD_TECH_SHEET_PATH.toString().matches(""))
        {
            AlertDialog tmp_alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();

            // Setting Dialog Title
            tmp_alertDialog.setTitle("Validation");

            // Setting Dialog Message
            tmp_alertDialog.setMessage("Product Techsheet does not exists.");

            // Setting Close Button
            tmp_alertDialog.setButton(tmp_alertDialog.BUTTON_NEGATIVE,"CLOSE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            tmp_alertDialog.show();
        }
        else {
            // The stored path is relative to the server's tech sheet folder; a path "a.pdf"
            // becomes SERVER_URL + "/Files/TechSheets/a.pdf".
            String t = AppConfig.SERVER_URL + "/Files/TechSheets/" + product_data.PROD_TECH_SHEET_PATH;
            // ACTION_VIEW with the URL lets whichever installed app handles it open the file;
            // startActivity throws ActivityNotFoundException if no app matches.
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(t);
            i.setData(data);
            startActivity(i);
        }
    }

    /**
     * Starts the product request asynchronously and returns at once; the result arrives later in
     * onSuccess or onFailure below.
     */
    public void GetEventProductsData() {
        try {
            // Shown first so it covers the whole request; each completion path is expected to hide
            // or dismiss it.
            prgDialog.show();

            JSONObject clsEventDetails = new JSONObject();
            clsEventDetails.put("EVENT_ID", this.EVENT_ID);
            clsEventDetails.put("CONTRACTOR_ID", this.CONTRACTOR_ID);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("clsEventDetails", clsEventDetails);

            // The request body is the flat clsEventDetails object with EVENT_ID and CONTRACTOR_ID,
            // serialised as a JSON string.
            StringEntity entity = new StringEntity(clsEventDetails.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            // The token from the fragment arguments is sent unchanged as the Authorization header.
            client.addHeader("Authorization", this._Authorization);

            String url = AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventProductsData";

            // The handler's callbacks are delivered on the looper of the thread that created it,
            // here the main thread, so they can touch views directly.
            client.post(this.context, url, null, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] baos) {
                            // called when response HTTP status is "200 OK"
                            if (statusCode == 200) {
                                try {

                                    prgDialog.setMessage("Please Wait...");

                                    JSONObject dataJsonObject = new JSONObject(new String(baos));

                                    // getJSONArray throws when ProductsData is missing or not an
                                    // array, which the catch below reports as a toast.
                                    JSONArray dataJsonArr = dataJsonObject.getJSONArray("ProductsData");
                                    if (dataJsonArr != null) {
                                        // Sized to the response so index i matches element i; an
                                        // empty array yields an empty list.
                                        _EventProductsdata = new EventProductMasterInfo[dataJsonArr.length()];
                                        for (int i = 0; i < dataJsonArr.length(); i++) {
                                            JSONObject data = dataJsonArr.getJSONObject(i);

                                            EventProductMasterInfo iteminfo = new EventProductMasterInfo();

                                            // Every key is read with a throwing getter, so one
                                            // missing or mistyped field aborts the whole list and
                                            // goes to the catch.
                                            iteminfo.PROD_ID = data.getInt("PROD_ID");
                                            iteminfo.PROD_NAME= data.getString("PROD_NAME");
                                            iteminfo.PD_VARETIAL_NAME = data.getString("PD_VARETIAL_NAME");
                                            iteminfo.PROD_TECH_SHEET_PATH = data.getString("PROD_TECH_SHEET_PATH");
                                            iteminfo.PROD_IS_ACTIVE = data.getBoolean("PROD_IS_ACTIVE");

                                            iteminfo.CUST_NAME = data.getString("CUST_NAME");
                                            iteminfo.BRAND_NAME = data.getString("BRAND_NAME");
                                            iteminfo.PROD_TYPE_NAME = data.getString("PROD_TYPE_NAME");

                                            iteminfo.Distributor_Name = data.getString("Distributor_Name");
                                            iteminfo.PROD_ITEM_NUMBER = data.getString("PROD_ITEM_NUMBER");

                                            // Every product starts unselected whatever the server
                                            // sent.
                                            iteminfo.IS_SELECTED = 0;

                                            _EventProductsdata[i] = iteminfo;
                                        }
                                    }

                                    // Reached only after every element parsed, so loadData never
                                    // sees a partly filled array.
                                    startLoadData();
                                } catch (Exception e) {
                                    // Hiding the dialog here stops it blocking the screen after a
                                    // parse error.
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

                        // Runs for non-2xx replies and for connection errors; the dialog is hidden
                        // first in every case.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] baos, Throwable error) {
                            // HTTP 404 or other error response
                            try {
                                prgDialog.hide();
                                // A 404 gets a fixed message; otherwise the body is parsed as JSON
                                // and its Message field is shown if present.
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Events Data  : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }

                                else if (baos != null)
                                {
                                    // A body that is not JSON throws JSONException, caught below
                                    // and shown as an exception toast.
                                    JSONObject commonDataJsonObject = new JSONObject(new String(baos));
                                    if (commonDataJsonObject.has("Message")) {
                                        textCustomToast.setText("Get Events Data Error :" + commonDataJsonObject.getString("Message"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            }
                            catch (JSONException e) {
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
     * Defers binding to LoadDataTask, so the list appears about two seconds after the response
     * arrives.
     */
    public void startLoadData() {

        new LoadDataTask().execute(0);
    }

    /**
     * Runs on the main thread from onPostExecute. Copies the array into an ArrayList and creates
     * the adapter with this fragment, which lets row clicks call displayProductTechSheet.
     */
    public void loadData() {
        TextView emptyText = new TextView(context);

        _lstEventProductsdata = new ArrayList<EventProductMasterInfo>(Arrays.asList(_EventProductsdata));
        adapter = new ProductEventsRecycleAdapter(_lstEventProductsdata, this);

        lstEventproducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lstEventproducts.setAdapter(adapter);

        // Dismissing rather than hiding ends the dialog once the list is on screen.
        prgDialog.dismiss();
    }

    /**
     * Background work is only a 2000 ms sleep; onPostExecute then calls loadData on the main
     * thread.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // If interrupted, the trace is printed and the task still returns, so loadData
                // runs earlier but still runs.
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
     * Callback pair for taps and long presses on a list row, given the view and its adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into row clicks using a GestureDetector. onSingleTapUp
     * returning true tells onInterceptTouchEvent a tap completed, which then reports the child
     * under the finger; long presses are reported from onLongPress. Returning false from
     * onInterceptTouchEvent leaves every event to the rows themselves.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private EventFragment.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final EventFragment.ClickListener clicklistener) {
            this.clicklistener=clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e){
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e){
                    // getChildAdapterPosition can return NO_POSITION for a child that is being
                    // removed, and that value is passed on as is.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if(child!=null&&clicklistener!=null){
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recycleView, MotionEvent motionEvent) {
            View child=recycleView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if(child!=null && clicklistener!=null&&gestureDetector.onTouchEvent(motionEvent)){
                clicklistener.onClick(child,recycleView.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){

        }
    }
}
