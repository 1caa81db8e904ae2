/*
 * Fills the posted-events list. UserDataListFragment fetches PostedEventsData with the user's
 * token and passes the reply's array to getAdapter, which turns each JSON object into a
 * UsersEventListInfo and hands the list to PostedEventsRecycleAdapter. optInt and optString give 0
 * and "" for a missing key, so most absent fields load quietly. EVENT_DATE is the one field whose
 * absence or bad text fails the whole load.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;

import com.daldevel.summitapp.Classes.UsersEventListInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "Posted" (bid on) events offered to the user, fetched with GET PostedEventsData and shown
 * in PostedEventsRecycleAdapter.
 */
public class PostedEventFragment extends UserDataListFragment {

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay
     * even though it is empty.
     */
    public PostedEventFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_posted_event;
    }

    @Override
    protected String getDataKey() {
        return "PostedEventsData";
    }

    @Override
    protected int getListId() {
        return R.id.list_posted_events;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter(JSONArray jsnArray) throws Exception {
        // Built once per reply and shared by every row. The pattern carries no zone, so times are
        // read in the device's default time zone.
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
            // Unlike EVENT_DATE, a missing or unreadable created date becomes null instead of
            // aborting the list.
            obj.EVENT_CREATED_DATE = optDate(format, json, "EVENT_CREATED_DATE");
            // isNull is true for both a missing key and a JSON null, which leave the boxed Double
            // null. getDouble also accepts a numeric string, but any other text throws and fails
            // the load.
            obj.DISTANCE_VALUE = json.isNull("DISTANCE_VALUE") ? null : json.getDouble("DISTANCE_VALUE");
            obj.USER_LOGIN_DATE = optDate(format, json, "USER_LOGIN_DATE");
            events.add(obj);
        }
        // The adapter is given this list itself, in the reply's order.
        return new PostedEventsRecycleAdapter(events);
    }

    /** Parses an optional date; null when missing, null or unreadable. */
    private static Date optDate(SimpleDateFormat format, JSONObject json, String key) {
        try {
            // The isNull check returns null before parse is tried. Parse errors are caught below
            // and also give null.
            return json.isNull(key) ? null : format.parse(json.getString(key));
        } catch (Exception e) {
            return null;
        }
    }
}
