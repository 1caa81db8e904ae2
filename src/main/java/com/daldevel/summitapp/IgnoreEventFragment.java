package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.summitapp.Classes.IgnoreEventMasterInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The events the user has skipped (ignored), fetched with GET IgnoreEventsData and shown in
 * IgnoreEventsRecycleAdapter.
 */
public class IgnoreEventFragment extends Fragment {

    private String _Authorization;
    private Context context;
    private ProgressDialog prgDialog;
    private RecyclerView lstIgnoreEvents;
    private TextView emptyText;
    private View layout;
    private TextView text;

    public IgnoreEventFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ignore_event, container, false);
        Bundle b = getArguments();
        if (b != null) {
            _Authorization = b.getString("_Authorization");
        }
        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);
        layout = inflater.inflate(R.layout.custom_toast, null);
        text = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        lstIgnoreEvents = (RecyclerView) rootView.findViewById(R.id.list_ignore_events);
        lstIgnoreEvents.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        GetIgnoreEventsData();
        return rootView;
    }

    /* Function to fill the ignored (skipped) events list */
    public void GetIgnoreEventsData() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", _Authorization);
        client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/IgnoreEventsData", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                prgDialog.dismiss();
                try {
                    JSONArray jsnArray = new JSONObject(new String(responseBody)).getJSONArray("IgnoreEventsData");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    List<IgnoreEventMasterInfo> events = new ArrayList<IgnoreEventMasterInfo>();
                    for (int i = 0; i < jsnArray.length(); i++) {
                        JSONObject json = jsnArray.getJSONObject(i);
                        IgnoreEventMasterInfo obj = new IgnoreEventMasterInfo();
                        obj.EVENT_ID = json.optInt("EVENT_ID");
                        obj.EVENT_USER_Id = json.optInt("EVENT_USER_Id");
                        obj.EVENT_NAME = json.optString("EVENT_NAME");
                        obj.EVENT_DESCRIPTION = json.optString("EVENT_DESCRIPTION");
                        obj.EVENT_STATUS_NAME = json.optString("EVENT_STATUS_NAME");
                        // The adapter formats EVENT_DATE unchecked, so an unreadable date fails the load.
                        obj.EVENT_DATE = format.parse(json.getString("EVENT_DATE"));
                        obj.EVENT_START_TIME = json.optString("EVENT_START_TIME");
                        obj.EVENT_END_TIME = json.optString("EVENT_END_TIME");
                        obj.EVENT_LOCATION_NAME = json.optString("EVENT_LOCATION_NAME");
                        obj.EVENT_LOCATION_TYPE = json.optString("EVENT_LOCATION_TYPE");
                        obj.EVENT_LOCATION_ADDRESS = json.optString("EVENT_LOCATION_ADDRESS");
                        obj.LOCATION_CITY_STATE_ZIP = json.optString("LOCATION_CITY_STATE_ZIP");
                        obj.EVENT_TYPE_NAME = json.optString("EVENT_TYPE_NAME");
                        obj.EVENT_RECAP_RECEIVED = json.optString("EVENT_RECAP_RECEIVED");
                        obj.USEREVENTD_ID = json.optInt("USEREVENTD_ID");
                        obj.EVENT_IS_ACTIVE = json.isNull("EVENT_IS_ACTIVE") ? null : json.getBoolean("EVENT_IS_ACTIVE");
                        obj.EVENT_PRODUCT = json.optString("EVENT_PRODUCT");
                        obj.EVENT_PRODUCT_NEW = json.optString("EVENT_PRODUCT_NEW");
                        obj.EVENT_RETAILER = json.optString("EVENT_RETAILER");
                        obj.EVENT_CUSTOMER = json.optString("EVENT_CUSTOMER");
                        obj.EVENT_CONTRACTOR_ID = json.optInt("EVENT_CONTRACTOR_ID");
                        obj.EVENT_CONTRACTOR_NAME = json.optString("EVENT_CONTRACTOR_NAME");
                        obj.DISTANCE_VALUE = json.isNull("DISTANCE_VALUE") ? null : json.getDouble("DISTANCE_VALUE");
                        events.add(obj);
                    }
                    lstIgnoreEvents.setAdapter(new IgnoreEventsRecycleAdapter(events));
                    emptyText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                    lstIgnoreEvents.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    showToast("Exception :" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                String message = statusCode == 404 ? "The resource cannot be found" : String.valueOf(error);
                try {
                    JSONObject jsnObject = new JSONObject(new String(responseBody));
                    if (jsnObject.has("Message")) message = jsnObject.getString("Message");
                } catch (Exception e) {
                    // no JSON body: keep the message above
                }
                showToast("Get Ignored Events Data Error :" + message);
            }
        });
    }

    private void showToast(String message) {
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
