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

import com.daldevel.summitapp.Classes.UsersEventListInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The "Posted" (bid on) events offered to the user, fetched with GET PostedEventsData and shown
 * in PostedEventsRecycleAdapter.
 */
public class PostedEventFragment extends Fragment {

    private String _Authorization;
    private Context context;
    private ProgressDialog prgDialog;
    private RecyclerView lstPostedEvents;
    private TextView emptyText;
    private View layout;
    private TextView text;

    public PostedEventFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_posted_event, container, false);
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
        lstPostedEvents = (RecyclerView) rootView.findViewById(R.id.list_posted_events);
        lstPostedEvents.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        GetPostedEventsData();
        return rootView;
    }

    /* Function to fill the posted events list */
    public void GetPostedEventsData() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", _Authorization);
        client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/PostedEventsData", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                prgDialog.dismiss();
                try {
                    JSONArray jsnArray = new JSONObject(new String(responseBody)).getJSONArray("PostedEventsData");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    List<UsersEventListInfo> events = new ArrayList<UsersEventListInfo>();
                    for (int i = 0; i < jsnArray.length(); i++) {
                        JSONObject json = jsnArray.getJSONObject(i);
                        UsersEventListInfo obj = new UsersEventListInfo();
                        obj.ROW_ID = json.optInt("ROW_ID");
                        obj.IS_BlueColor = json.optString("IS_BlueColor");
                        obj.USEREVENTD_ID = json.optInt("USEREVENTD_ID");
                        obj.EVENT_SCDH_STATUS_ID = json.optInt("EVENT_SCDH_STATUS_ID");
                        obj.EVENT_STATUS_NAME = json.optString("EVENT_STATUS_NAME");
                        obj.EVENT_ACTION_ID = json.optInt("EVENT_ACTION_ID");
                        obj.EVENT_ID = json.optInt("EVENT_ID");
                        obj.EVENT_USER_ID = json.optInt("EVENT_USER_ID");
                        obj.EVENT_NAME = json.optString("EVENT_NAME");
                        obj.EVENT_DESCRIPTION = json.optString("EVENT_DESCRIPTION");
                        // The adapter formats EVENT_DATE unchecked, so an unreadable date fails the load.
                        obj.EVENT_DATE = format.parse(json.getString("EVENT_DATE"));
                        obj.EVENT_START_TIME = json.optString("EVENT_START_TIME");
                        obj.EVENT_END_TIME = json.optString("EVENT_END_TIME");
                        obj.EVENT_LOCATION_NAME = json.optString("EVENT_LOCATION_NAME");
                        obj.EVENT_LOCATION_TYPE = json.optString("EVENT_LOCATION_TYPE");
                        obj.EVENT_RETAILER = json.optString("EVENT_RETAILER");
                        obj.EVENT_LOCATION_ADDRESS = json.optString("EVENT_LOCATION_ADDRESS");
                        obj.EVENT_LOCATION_CITY_STATE_ZIP = json.optString("EVENT_LOCATION_CITY_STATE_ZIP");
                        obj.EVENT_CREATED_DATE = optDate(format, json, "EVENT_CREATED_DATE");
                        obj.DISTANCE_VALUE = json.isNull("DISTANCE_VALUE") ? null : json.getDouble("DISTANCE_VALUE");
                        obj.USER_LOGIN_DATE = optDate(format, json, "USER_LOGIN_DATE");
                        events.add(obj);
                    }
                    lstPostedEvents.setAdapter(new PostedEventsRecycleAdapter(events));
                    emptyText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                    lstPostedEvents.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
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
                showToast("Get Posted Events Data Error :" + message);
            }
        });
    }

    /** Parses an optional date; null when missing, null or unreadable. */
    private static Date optDate(SimpleDateFormat format, JSONObject json, String key) {
        try {
            return json.isNull(key) ? null : format.parse(json.getString(key));
        } catch (Exception e) {
            return null;
        }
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
