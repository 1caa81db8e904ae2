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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * A screen that lists the user's data from one GET call of the server (the user is found from
 * the token in "_Authorization"): the posted events, active bids, ignored events, documents,
 * stats and rankings. Each subclass names its layout, list, call and rows.
 */
public abstract class UserDataListFragment extends Fragment {

    protected String _Authorization;
    protected Context context;
    private ProgressDialog prgDialog;
    private RecyclerView lstData;
    private TextView emptyText;
    private View layout;
    private TextView text;

    /** The screen's layout: a title, the list and emptyText. */
    protected abstract int getLayoutId();

    protected abstract int getListId();

    /** The call under /ServiceQA/api/Events/, which is also the reply's array key. */
    protected abstract String getDataKey();

    /** The list's adapter, with one row for each object of the reply's array. */
    protected abstract RecyclerView.Adapter<?> getAdapter(JSONArray jsnArray) throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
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
        lstData = (RecyclerView) rootView.findViewById(getListId());
        lstData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        GetUserData();
        return rootView;
    }

    /* Function to fill the list */
    public void GetUserData() {
        final String key = getDataKey();
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", _Authorization);
        client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/" + key, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                prgDialog.dismiss();
                try {
                    RecyclerView.Adapter<?> adapter = getAdapter(new JSONObject(new String(responseBody)).getJSONArray(key));
                    lstData.setAdapter(adapter);
                    boolean empty = adapter.getItemCount() == 0;
                    emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
                    lstData.setVisibility(empty ? View.GONE : View.VISIBLE);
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
                showToast("Get " + key + " Error :" + message);
            }
        });
    }

    protected void showToast(String message) {
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
