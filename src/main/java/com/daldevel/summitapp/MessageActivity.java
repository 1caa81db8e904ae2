/*
 * onCreate builds the shared toast view and a non-cancelable progress dialog. It binds
 * MessagesAdapter to the _MessagesData list and starts GetUserMessagesData. The response handler
 * clears and refills that same list in place and then notifies the adapter, so the rows follow the
 * list. A tap looks up the row by position and passes its fields to MainActivity through
 * OpenMessage. Every error path reports through showToast.
 */
package com.daldevel.summitapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's messages. Tapping one hands its title and event id back to MainActivity
 * (onNewIntent), which opens the matching screen.
 */
public class MessageActivity extends AppCompatActivity {

    /**
     * Application context, used only to build toasts.
     */
    private Context context;
    private String _Authorization;
    /**
     * One custom toast view, inflated once and reused by every showToast call.
     */
    private View layout;
    private TextView textCustomToast;
    /**
     * Made non-cancelable in onCreate so back cannot dismiss it while a request runs.
     */
    ProgressDialog prgDialog;
    private ListView lstMessages;
    private TextView txtNoMessages;
    /**
     * The adapter wraps this same list, so it is only changed in place with clear/add, never
     * replaced, and list positions equal row positions.
     */
    private final List<MessageInfo> _MessagesData = new ArrayList<>();
    private MessagesAdapter adapter;

    /** One entry of MessagesData. */
    static class MessageInfo {
        int MESSAGE_ID;
        String MessageTitle;
        String MessageText;
        /**
         * Read as an int from the response and passed on as a string extra in OpenMessage.
         */
        int EventID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle(R.string.Messages);

        context = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _Authorization = extras.getString("_Authorization");
        }

        //custom toast...
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        prgDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);

        lstMessages = (ListView) findViewById(R.id.lstMessages);
        txtNoMessages = (TextView) findViewById(R.id.txtNoMessages);
        adapter = new MessagesAdapter(this, _MessagesData);
        lstMessages.setAdapter(adapter);
        lstMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list directly, which works because the adapter shows
                // this same list in the same order.
                OpenMessage(_MessagesData.get(position));
            }
        });

        GetUserMessagesData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here, since the response handlers only hide it and a dialog left showing on a
        // destroyed activity leaks its window.
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }

    // Hands the message to the running MainActivity (single top) and closes this screen.
    private void OpenMessage(MessageInfo message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("MessageTitle", message.MessageTitle);
        // Sent as text, for example 42 becomes "42".
        intent.putExtra("EventID", String.valueOf(message.EventID));
        // CLEAR_TOP closes any activities above an existing MainActivity, and SINGLE_TOP hands
        // this intent to that instance's onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showToast(String message) {
        // Because the view is shared, a later toast changes the text of one still on screen.
        textCustomToast.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    // Get the user's messages from the server ----------------------------------------------------
    public void GetUserMessagesData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.get(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/UserMessagesData", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only hidden here; the dialog is dismissed in onDestroy.
                    prgDialog.hide();
                    // Any other success code, such as 204, leaves the list as it was but still
                    // refreshes the rows below.
                    if (statusCode == 200) {
                        try {
                            // A missing "MessagesData" throws before clear(), keeping the old
                            // rows. A row missing one of its keys throws inside the loop, so the
                            // rows added before it stay.
                            JSONObject obj = new JSONObject(new String(responseBody));
                            JSONArray generalArr = obj.getJSONArray("MessagesData");
                            _MessagesData.clear();
                            for (int i = 0; i < generalArr.length(); i++) {
                                JSONObject objresult = generalArr.getJSONObject(i);
                                MessageInfo minfo = new MessageInfo();
                                minfo.MESSAGE_ID = objresult.getInt("MESSAGE_ID");
                                minfo.MessageTitle = objresult.getString("MessageTitle");
                                minfo.MessageText = objresult.getString("MessageText");
                                minfo.EventID = objresult.getInt("EventID");
                                _MessagesData.add(minfo);
                            }
                        } catch (Exception e) {
                            showToast("Exception :" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Runs after a parse error too, so any rows read before it are shown.
                    adapter.notifyDataSetChanged();
                    // The empty view is attached only once a response arrives, and from then on
                    // the list shows or hides it by row count.
                    lstMessages.setEmptyView(txtNoMessages);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    prgDialog.hide();
                    lstMessages.setEmptyView(txtNoMessages);
                    try {
                        // The checks run in order: 404 first, then no body at all (for example no
                        // connection), then the body is parsed as JSON; a JSON body without
                        // "Message" shows no toast.
                        if (statusCode == 404) {
                            showToast("Get Messages Data  : The resource cannot be found");
                        } else if (errorResponse == null) {
                            showToast("Get Messages Data Error :" + (e != null ? e.getMessage() : "no response"));
                        } else {
                            // A body that is not JSON throws here and is reported by the catch
                            // below.
                            JSONObject obj = new JSONObject(new String(errorResponse));
                            if (obj.has("Message")) {
                                showToast("Get Messages Data Error :" + obj.getString("Message"));
                            }
                        }
                    } catch (Exception e1) {
                        showToast("Exception :" + e1.getMessage());
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            prgDialog.hide();
            showToast("Exception :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /** Shows each message as its title above its text. */
    private static class MessagesAdapter extends ArrayAdapter<MessageInfo> {

        MessagesAdapter(Context context, List<MessageInfo> values) {
            // -1 is passed as the row resource because getView below inflates message_row itself,
            // so the base class never creates rows from that resource.
            super(context, -1, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only its two texts are reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_row, parent, false);
            }
            MessageInfo item = getItem(position);
            TextView txtMessageTitle = (TextView) convertView.findViewById(R.id.txtMessageTitle);
            TextView txtMessageText = (TextView) convertView.findViewById(R.id.txtMessageText);
            txtMessageTitle.setText(item.MessageTitle);
            txtMessageText.setText(item.MessageText);
            return convertView;
        }
    }
}
