/*
 * The fragment loads the user's favorite-store rows and user radius rows from the server, shows
 * the stores in a checkable list, and posts the whole list back with updated check states.
 * onCreateView reads the token and user id from the arguments, wires the three buttons and calls
 * GetFavoriteStoresData. That method's success handler fills _Storesdata and _UserRadiusData, then
 * startLoadData runs a task that waits two seconds before loadData builds the adapter, fills the
 * mileage box and counts checked stores. Search refetches with SearchData "Y" and the typed
 * mileage. Save copies checkbox states from bound rows into _lstStoresData and posts them, popping
 * the back stack on HTTP 200.
 */
package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.FavoriteStoreDetailsInfo;
import com.daldevel.summitapp.Classes.UserDetailInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteStoreFragment extends Fragment {

    public static String DisplayUI;
    private int _EVENT_ID;

    private int _CONTRACTOR_ID;
    private int _Possition;
    /**
     * Read from the "_Authorization" argument and sent as the Authorization header on both the
     * fetch and the save request.
     */
    private String _Authorization;
    /**
     * Filled by the fetch success handler from "FavoriteStoresData" and copied into _lstStoresData
     * by loadData.
     */
    private FavoriteStoreDetailsInfo[] _Storesdata;
    /**
     * Parsed from "UserDetailsData"; loadData writes only the first row's USER_RADIOUS_VALUE into
     * the mileage box.
     */
    private UserDetailInfo[] _UserRadiusData;
    /**
     * Null until loadData first runs. It then backs the adapter and is also the list serialized by
     * SaveFavoriteStoresData, so both work on the same item objects.
     */
    private List<FavoriteStoreDetailsInfo> _lstStoresData;
    private RecyclerView list_stores;
    private FavoriteStoresRecycleAdapter adapter;
    /**
     * Sent as SEARCH_DATA. It is "N" for the first fetch, "Y" after a Search click, and set back
     * to "N" after a successful save.
     */
    private String SearchData;
    /**
     * Holds the attached context between onAttach and onDetach.
     */
    private Context mcontext;

    Button btn_Close, btn_SaveStore;
    ImageView btn_Search;
    EditText txtMileage;

    /**
     * layout is the custom toast view reused by every error toast; each handler sets
     * textCustomToast's text before showing a new Toast with that view.
     */
    private TextView textCustomToast;
    private View layout;
    private TextView text;
    private LayoutInflater inflater;
    TextView emptyText, txtCountFavStores;

    /**
     * Shared by both requests. Each request shows it, and only the response handlers or loadData
     * hide it.
     */
    ProgressDialog prgDialog;
    /**
     * Application context, used for the HTTP calls and for most toasts, so they do not depend on
     * the activity instance.
     */
    Context context;

    public FavoriteStoreFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mcontext = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public String get_Authorization() {
        return _Authorization;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_favorite_store, container, false);
        // Arguments are optional; without them _Authorization stays null and _CONTRACTOR_ID stays
        // 0.
        Bundle b = this.getArguments();
        if (b != null) {


            _Authorization = b.getString("_Authorization");
            _CONTRACTOR_ID = b.getInt("user_id");
        }

        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(), R.style.MyDatePickerStyle);
        // Not cancelable, so the user cannot dismiss it while a request is running; only the code
        // hides it.
        prgDialog.setCancelable(false);
        list_stores = (RecyclerView) rootView.findViewById(R.id.list_stores);

        LayoutInflater i = getActivity().getLayoutInflater();
        // Inflates the custom toast layout once; the same view instance is handed to every Toast
        // this fragment shows.
        layout = i.inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        txtCountFavStores = (TextView) rootView.findViewById(R.id.txtCountFavStores);

        // The first fetch must go out with SEARCH_DATA "N"; a Search click later switches it to
        // "Y".
        SearchData = "N";
        txtMileage = (EditText) rootView.findViewById(R.id.txtMileage);
        btn_Search = (ImageView) rootView.findViewById(R.id.btn_Search);
        // All three buttons share one listener, and DoClick tells them apart by reference.
        btn_Search.setOnClickListener(buttonClickListener);
        btn_SaveStore = (Button) rootView.findViewById(R.id.btn_SaveStore);
        btn_SaveStore.setOnClickListener(buttonClickListener);
        btn_Close = (Button) rootView.findViewById(R.id.btn_Close);
        btn_Close.setOnClickListener(buttonClickListener);

        // Runs only after txtMileage is bound, because the request reads it. On first load the box
        // is empty, so MILEAGE goes out as 0.
        GetFavoriteStoresData();

        return rootView;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DoClick(v);
        }
    };

    /**
     * Compares the clicked view by identity against the three button fields; any other view falls
     * through and nothing happens.
     */
    public void DoClick(View v) {

        if (v == btn_Close) {

            // Yes pops this fragment off the back stack without saving, discarding checkbox
            // changes; No only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle);
            builder.setTitle("Confirmation !");
            String temp = "Are you sure you want to cancel Y/N ?";
            builder.setMessage(temp).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    getActivity().getFragmentManager().popBackStack();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } else if (v == btn_SaveStore) {
            // The adapter null check is part of the loop condition, so before the first load the
            // loop does nothing. findViewHolderForAdapterPosition returns null for rows that are
            // not laid out. For those rows the field access throws, the catch absorbs it, and
            // their IS_CHECKED keeps its loaded value.
            for (int i = 0; list_stores.getAdapter() != null && i < list_stores.getAdapter().getItemCount(); i++) {
                try {
                    FavoriteStoresRecycleAdapter.FavoriteStoreViewHolder mHolder = (FavoriteStoresRecycleAdapter.FavoriteStoreViewHolder) list_stores.findViewHolderForAdapterPosition(i);
                    // The tag is the STORE_ID set in the adapter's onBindViewHolder; the cast
                    // unboxes it from Integer.
                    int StoreId = (int) mHolder.txtStoreName.getTag();
                    // Matches the item by store id, not by position, and stops at the first match.
                    for (int j = 0; j < _lstStoresData.size(); j++) {
                        if (StoreId == _lstStoresData.get(j).STORE_ID) {
                            FavoriteStoreDetailsInfo item = _lstStoresData.get(j);
                            if (mHolder.chkfavStore.isChecked()) {
                                item.IS_CHECKED = true;
                            } else {
                                item.IS_CHECKED = false;
                            }
                            break;
                        }
                    }
                } catch (Exception ex) {
                    String temp = ex.getMessage();
                }
            }

            // Every item is sent, checked or not, so the server receives the full state of the
            // list.
            SaveFavoriteStoresData();
        } else if (v == btn_Search) {
            Bundle b = this.getArguments();
            // matches("") is true only for a completely empty box, so text made only of spaces
            // still goes to the fetch.
            if (txtMileage.getText().toString().matches("")) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                alertDialog.setTitle("Validation");
                alertDialog.setMessage("Please One Way Max Mileage");
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                // Switches to search mode and refetches; the typed mileage goes into the request
                // as MILEAGE.
                SearchData = "Y";
                GetFavoriteStoresData();
            }
        }
    }

    /**
     * Serializes every item of _lstStoresData under "ListFavoriteStoresData", using the same keys
     * the fetch parses. The JSON is posted with the auth header, and the handlers either leave the
     * screen or show an error toast.
     */
    public void SaveFavoriteStoresData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONArray storeInfoArray = new JSONArray();

            for (int i = 0; i < this._lstStoresData.size(); i++) {
                JSONObject childJSONObject = new JSONObject();
                FavoriteStoreDetailsInfo info = this._lstStoresData.get(i);
                childJSONObject.put("ID", info.ID);
                childJSONObject.put("USERFSD_ID", info.USERFSD_ID);
                childJSONObject.put("STORE_ID", info.STORE_ID);
                childJSONObject.put("USER_ID", info.USER_ID);
                childJSONObject.put("ZIP_CODE", info.ZIP_CODE);
                childJSONObject.put("MAX_ONE_WAY_MILEAGE", info.MAX_ONE_WAY_MILEAGE);
                childJSONObject.put("STORE_NUMBER", info.STORE_NUMBER);
                childJSONObject.put("STORE_NAME", info.STORE_NAME);
                childJSONObject.put("STORE_ADDRESS", info.STORE_ADDRESS);
                childJSONObject.put("STORE_PHONE_NUMBER", info.STORE_PHONE_NUMBER);
                childJSONObject.put("STORE_WINE_MANAGER", info.STORE_WINE_MANAGER);
                childJSONObject.put("RETAILER_ID", info.RETAILER_ID);
                childJSONObject.put("RETAILER_NAME", info.RETAILER_NAME);
                childJSONObject.put("IS_CHECKED", info.IS_CHECKED);

                storeInfoArray.put(childJSONObject);
            }

            JSONObject datajson = new JSONObject();
            datajson.put("ListFavoriteStoresData", storeInfoArray);

            // Encoded as UTF-8 bytes so non-ASCII store names and addresses reach the server
            // intact.
            ByteArrayEntity entity = new ByteArrayEntity(datajson.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // A new client is created per request, so the Authorization header added next applies
            // only to this call.
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveFavoriteStoresData", null, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Only status 200 hides the dialog, resets SearchData and pops the
                            // fragment; the save response body is not read.
                            if (statusCode == 200) {
                                try {
                                    prgDialog.hide();
                                    SearchData = "N";
                                    getActivity().getFragmentManager().popBackStack();

                                } catch (Exception e) {
                                    textCustomToast.setText("Exception :" + e.getMessage().toString());
                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                            try {
                                prgDialog.hide();
                                // A 404 gets a fixed message. Any other failure status has its
                                // body parsed as JSON, and a toast appears only when it holds
                                // "error_description". A body that is not JSON goes to the catch
                                // and shows its exception message.
                                if (statusCode == 404) {
                                    textCustomToast.setText("Error : The resource cannot be found");
                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                } else {
                                    JSONObject data = new JSONObject(new String(errorResponse));
                                    if (data.has("error_description")) {

                                        textCustomToast.setText("Error :" + data.getString("error_description"));
                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (Exception e) {
                                textCustomToast.setText("Exception :" + e.getMessage().toString());
                                Toast toast = new Toast(getActivity().getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building the payload, such as JSON or encoding errors, before
            // any request is sent.
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(this.getActivity().getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }

    }


    /**
     * Builds a flat JSON body with ZIP_CODE, MILEAGE and SEARCH_DATA and posts it. For example,
     * typing 25 and clicking Search sends MILEAGE "25" (the box's text) with SEARCH_DATA "Y". An
     * empty box sends the number 0 instead.
     */
    public void GetFavoriteStoresData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            JSONObject objFavoriteStoresData = new JSONObject();
            objFavoriteStoresData.put("ZIP_CODE", "");

            if (txtMileage.getText().toString().equals("")) {
                objFavoriteStoresData.put("MILEAGE", 0);
            } else {
                objFavoriteStoresData.put("MILEAGE", txtMileage.getText().toString());
            }
            objFavoriteStoresData.put("SEARCH_DATA", SearchData);

            JSONObject objDETAILS = new JSONObject();
            objDETAILS.put("UserFavoriteStoresData", objFavoriteStoresData);

            // The body posted is the flat objFavoriteStoresData with its three keys.
            HttpEntity entity = new StringEntity(objFavoriteStoresData.toString());
            ((StringEntity) entity).setContentType(new BasicHeader("Content-Type", "application/json"));

            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/UserFavoriteStoresData", null, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            if (statusCode == 200) {
                                try {
                                    JSONObject data = new JSONObject(new String(response));
                                    // getJSONArray throws JSONException when the key is missing or
                                    // is not an array; the catch below then hides the dialog and
                                    // shows the error.
                                    JSONArray jStoresArray = data.getJSONArray("FavoriteStoresData");
                                    if (jStoresArray != null) {
                                        // The array is sized to the response, so an empty JSON
                                        // array gives an empty list and a count of 0.
                                        _Storesdata = new FavoriteStoreDetailsInfo[jStoresArray.length()];
                                        for (int i = 0; i < jStoresArray.length(); i++) {
                                            JSONObject jStore = jStoresArray.getJSONObject(i);
                                            FavoriteStoreDetailsInfo info = new FavoriteStoreDetailsInfo();
                                            info.ID = jStore.getInt("ID");
                                            info.USERFSD_ID = jStore.getInt("USERFSD_ID");
                                            info.STORE_ID = jStore.getInt("STORE_ID");
                                            info.USER_ID = jStore.getInt("USER_ID");
                                            info.ZIP_CODE = jStore.getString("ZIP_CODE");
                                            // Read as a double because the mileage can be
                                            // fractional.
                                            info.MAX_ONE_WAY_MILEAGE = jStore.getDouble("MAX_ONE_WAY_MILEAGE");
                                            info.STORE_NUMBER = jStore.getString("STORE_NUMBER");
                                            info.STORE_NAME = jStore.getString("STORE_NAME");
                                            info.STORE_ADDRESS = jStore.getString("STORE_ADDRESS");
                                            info.STORE_PHONE_NUMBER = jStore.getString("STORE_PHONE_NUMBER");
                                            info.STORE_WINE_MANAGER = jStore.getString("STORE_WINE_MANAGER");
                                            info.RETAILER_ID = jStore.getInt("RETAILER_ID");
                                            info.RETAILER_NAME = jStore.getString("RETAILER_NAME");
                                            info.IS_CHECKED = jStore.getBoolean("IS_CHECKED");
                                            _Storesdata[i] = info;
                                        }
                                    }

                                    // The user array is required in the same way as the store
                                    // array; a missing key aborts the whole parse, even after the
                                    // stores were read.
                                    JSONArray jUserArray = data.getJSONArray("UserDetailsData");
                                    if(jUserArray!=null) {
                                        _UserRadiusData=new UserDetailInfo[jUserArray.length()];
                                        for(int i=0; i< jUserArray.length(); i++) {
                                            JSONObject jEventData=jUserArray.getJSONObject(i);
                                            UserDetailInfo info=new UserDetailInfo();
                                            info.USER_ID=jEventData.getInt("USER_ID");
                                            info.USER_USERNAME=jEventData.getString("USER_USERNAME");
                                            info.USER_FIRST_NAME=jEventData.getString("USER_FIRST_NAME");
                                            info.USER_LAST_NAME=jEventData.getString("USER_LAST_NAME");
                                            info.USER_EMAIL_ADDRESS=jEventData.getString("USER_EMAIL_ADDRESS");
                                            info.USER_ROLE_NAME=jEventData.getString("USER_ROLE_NAME");
                                            info.USER_OVERRIDE_RADIUS=jEventData.getBoolean("USER_OVERRIDE_RADIUS");
                                            if(jEventData.getString("USER_RADIOUS_VALUE")!="null") {
                                                info.USER_RADIOUS_VALUE=jEventData.getDouble("USER_RADIOUS_VALUE");
                                            }
                                            _UserRadiusData[i]=info;
                                        }
                                    }
                                    // The dialog stays up here; loadData hides it after the list
                                    // is built.
                                    startLoadData();
                                } catch (Exception e) {
                                    // A parse failure hides the dialog and leaves the current list
                                    // as it was.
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

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                            try {
                                prgDialog.hide();
                                // 404 gets a fixed message. Otherwise a non-null body is parsed
                                // and its "Message" value is shown if present. A non-404 failure
                                // with a null body shows no toast.
                                if (statusCode == 404) {
                                    textCustomToast.setText("Get Favorite Stores Data  : The resource cannot be found");
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                } else if (errorResponse != null) {
                                    JSONObject data = new JSONObject(new String(errorResponse));
                                    if (data.has("Message")) {
                                        textCustomToast.setText("Get Favorite Stores Data Error :" + data.getString("Message"));
                                        Toast toast = new Toast(context);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (JSONException e) {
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
            // Reached when building the request fails; the dialog shown above stays visible in
            // this case.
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
     * LoadDataTask delays in the background, and its onPostExecute calls loadData on the main
     * thread.
     */
    public void startLoadData() {
        new LoadDataTask().execute(0);
    }

    /**
     * Rebuilds the list from _Storesdata, attaches a new adapter and layout manager, sets the
     * mileage box and the checked count, then hides the dialog.
     */
    public void loadData() {
        TextView emptyText = new TextView(context);
        // Copies the array into a mutable ArrayList. The items are the same objects, so the save
        // loop's IS_CHECKED changes are what SaveFavoriteStoresData sends.
        _lstStoresData = new ArrayList<FavoriteStoreDetailsInfo>(Arrays.asList(_Storesdata));
        adapter = new FavoriteStoresRecycleAdapter(_lstStoresData);
        list_stores.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        list_stores.setAdapter(adapter);
        // Shows the first user row's radius, e.g. 15.0 becomes "15.0". With no user rows the box
        // is cleared, and a later Search then needs a typed value.
        if(_UserRadiusData.length>0) {
            txtMileage.setText(String.valueOf(_UserRadiusData[0].USER_RADIOUS_VALUE));
        }else{
            txtMileage.setText("");
        }
        // Counts the items loaded as checked; e.g. three stores with two checked show "2". The
        // count is computed only here, once per load, not when boxes are toggled.
        if (_lstStoresData.size() == 0) {
            txtCountFavStores.setText("0");
        } else {
            int count = 0;
            for (int i = 0; i < _lstStoresData.size(); i++) {
                if (_lstStoresData.get(i).IS_CHECKED) {
                    count += 1;
                }
            }
            txtCountFavStores.setText(Integer.toString(count));
        }

        prgDialog.hide();
    }


    /**
     * Its doInBackground waits 2000 ms and returns a string that onPostExecute ignores.
     * onPostExecute then runs loadData on the UI thread.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // An interrupt only ends the wait early; the task still completes and loadData
                // still runs.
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
}
