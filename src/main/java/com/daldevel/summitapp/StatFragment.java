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

import com.daldevel.summitapp.Classes.UserStatRankingDetailInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The user's stats (GET UserStatsData): each description with its value, in RECORD_ID order.
 * RankingFragment reuses all of it for UserRankingsData.
 */
public class StatFragment extends Fragment {

    private String _Authorization;
    private Context context;
    private ProgressDialog prgDialog;
    private RecyclerView lstStatRanking;
    private TextView emptyText;
    private View layout;
    private TextView text;

    public StatFragment() {
    }

    /** The screen's layout (a title, list_stat_ranking and emptyText). */
    protected int getLayoutId() {
        return R.layout.fragment_stat;
    }

    /** The endpoint under /ServiceQA/api/Events/, which is also the reply's array key. */
    protected String getDataKey() {
        return "UserStatsData";
    }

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
        lstStatRanking = (RecyclerView) rootView.findViewById(R.id.list_stat_ranking);
        lstStatRanking.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        GetStatRankingData();
        return rootView;
    }

    /* Function to fill the stats / rankings list */
    public void GetStatRankingData() {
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
                    JSONArray jsnArray = new JSONObject(new String(responseBody)).getJSONArray(key);
                    List<UserStatRankingDetailInfo> details = new ArrayList<UserStatRankingDetailInfo>();
                    for (int i = 0; i < jsnArray.length(); i++) {
                        JSONObject json = jsnArray.getJSONObject(i);
                        UserStatRankingDetailInfo obj = new UserStatRankingDetailInfo();
                        obj.RECORD_ID = json.optInt("RECORD_ID");
                        obj.USERSRD_CATEGORY = json.optString("USERSRD_CATEGORY");
                        obj.USERSRD_TYPE = json.optString("USERSRD_TYPE");
                        obj.USERSRD_DESCRIPTION = json.optString("USERSRD_DESCRIPTION");
                        obj.USERSRD_VALUE = json.isNull("USERSRD_VALUE") ? null : json.getDouble("USERSRD_VALUE");
                        obj.USERSRD_USER_ID = json.optInt("USERSRD_USER_ID");
                        details.add(obj);
                    }
                    Collections.sort(details);
                    lstStatRanking.setAdapter(new StatRankingRecycleAdapter(details));
                    emptyText.setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
                    lstStatRanking.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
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

    private void showToast(String message) {
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
