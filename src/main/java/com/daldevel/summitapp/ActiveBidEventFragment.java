/*
 * Maps the server's list of events the user has bid on into ActiveBidEventMasterInfo rows for
 * ActiveBidEventsRecycleAdapter. The overrides supply UserDataListFragment with a layout, a data
 * key, a list id and an adapter factory. getAdapter receives the JSON array for that key and
 * builds the whole list before returning.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;

import com.daldevel.summitapp.Classes.ActiveBidEventMasterInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The events the user has bid on, fetched with GET ActiveBidEventsData and shown in
 * ActiveBidEventsRecycleAdapter.
 */
public class ActiveBidEventFragment extends UserDataListFragment {

    public ActiveBidEventFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_active_bid_event;
    }

    @Override
    protected String getDataKey() {
        // Key of the data set this screen shows; the array handed to getAdapter belongs to it.
        return "ActiveBidEventsData";
    }

    @Override
    protected int getListId() {
        return R.id.list_active_bid_events;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter(JSONArray jsnArray) throws Exception {
        // One formatter serves every row. The pattern has no time zone, so times are read in the
        // device's default zone. parse(String) ignores text after the seconds, such as a fraction.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        List<ActiveBidEventMasterInfo> events = new ArrayList<ActiveBidEventMasterInfo>();
        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject json = jsnArray.getJSONObject(i);
            ActiveBidEventMasterInfo obj = new ActiveBidEventMasterInfo();
            // Missing keys become 0 from optInt and "" from optString, so rows with gaps still
            // load.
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
            // A missing or JSON-null flag stays null here instead of becoming false, so "unknown"
            // remains separate from "inactive".
            obj.EVENT_IS_ACTIVE = json.isNull("EVENT_IS_ACTIVE") ? null : json.getBoolean("EVENT_IS_ACTIVE");
            obj.EVENT_PRODUCT = json.optString("EVENT_PRODUCT");
            obj.EVENT_PRODUCT_NEW = json.optString("EVENT_PRODUCT_NEW");
            obj.EVENT_RETAILER = json.optString("EVENT_RETAILER");
            obj.EVENT_CUSTOMER = json.optString("EVENT_CUSTOMER");
            obj.EVENT_CONTRACTOR_ID = json.optInt("EVENT_CONTRACTOR_ID");
            obj.EVENT_CONTRACTOR_NAME = json.optString("EVENT_CONTRACTOR_NAME");
            // As with EVENT_IS_ACTIVE, a missing or null distance stays null rather than turning
            // into a number.
            obj.DISTANCE_VALUE = json.isNull("DISTANCE_VALUE") ? null : json.getDouble("DISTANCE_VALUE");
            events.add(obj);
        }
        // The adapter receives the rows in the order the server sent them.
        return new ActiveBidEventsRecycleAdapter(events);
    }
}
