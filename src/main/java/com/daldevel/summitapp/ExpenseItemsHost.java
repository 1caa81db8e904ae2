package com.daldevel.summitapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * A screen that shows expense line items through EditRecapAndExpensesWizardRecycleAdapter. These
 * are the members the adapter calls on its screen. Implemented by EventRecapFragment,
 * EditExpenseFragmentWizard, EditExpenseFragment and NewExpenseFragment.
 */
public interface ExpenseItemsHost {

    /** Copies the text in every visible row back into the screen's list of items. */
    void UpdateSessionExpenseEventData();

    /** Stores the item's edited fields (and new receipt) in the list and redraws the rows. */
    void UpdateExpenseItemsData(EventExpenseDetailsInfo item);

    /** The row's delete icon: removes the line with this EVENTEXPD_ID (and on the server if saved). */
    void DeleteExpenseItemData(int Expense_ID, int TEMP_ID);

    /**
     * Starts the camera or gallery picker. A Fragment already has this method; the result comes
     * back to the fragment's onActivityResult, which passes it to the adapter.
     */
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * The delete icon of a line, done as EventRecapFragment does it: a line added on this device
     * (TEMP_ID 0) is only taken out of the screen's list; a saved line is first deleted on the
     * server (DeleteEventExpenseData, same fields as a line save) and taken out when it answers 200.
     */
    static void DeleteExpenseItem(final ExpenseItemsHost host, final List<EventExpenseDetailsInfo> items, int Expense_ID, int TEMP_ID,
            final Context context, String _Authorization, final ProgressDialog prgDialog, final View layout, final TextView textCustomToast) {
        EventExpenseDetailsInfo found = null;
        for (EventExpenseDetailsInfo row : items) {
            if (row.EVENTEXPD_ID == Expense_ID) { found = row; break; }
        }
        if (found == null) return;
        final EventExpenseDetailsInfo item = found;
        if (TEMP_ID == 0) {
            items.remove(item);
            host.UpdateExpenseItemsData(item); // its id is no longer listed, so this only redraws the rows
            return;
        }
        try {
            RequestParams params = new RequestParams();
            if ("Y".equals(item.ISReceiptAdded)) {
                params.put("file", new File(item.ReceiptImagePath + "/" + item.EVENTEXPD_RECEIPT_PATH));
            } else {
                params.put("file", "");
            }
            params.put("EVENTEXPD_ID", item.EVENTEXPD_ID);
            params.put("EVENTEXPD_DESCRIPTION", item.EVENTEXPD_DESCRIPTION);
            params.put("EVENTEXPD_AMOUNT", item.EVENTEXPD_AMOUNT);
            params.put("EVENTEXPD_EVENT_EXPM_ID", item.EVENTEXPD_EVENT_EXPM_ID);
            params.put("EVENTEXPD_BILLABLE_TYPE", item.EVENTEXPD_BILLABLE_TYPE);
            params.put("EVENTEXPD_TEMP_ID", item.EVENTEXPD_TEMP_ID);
            params.put("EVENTEXPD_RECEIPT_FILENAME", item.EVENTEXPD_RECEIPT_FILENAME);
            params.put("EVENTEXPD_RECEIPT_PATH", item.EVENTEXPD_RECEIPT_PATH);
            params.put("EVENTEXPD_IS_REIMBURSABLE", Boolean.valueOf(item.EVENTEXPD_IS_REIMBURSABLE));
            params.put("EVENTEXPD_SYSTEM_GENERATED", Boolean.valueOf(item.EVENTEXPD_SYSTEM_GENERATED));
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/DeleteEventExpenseData", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            prgDialog.hide();
                            if (statusCode == 200) {
                                items.remove(item);
                                host.UpdateExpenseItemsData(item);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            prgDialog.hide();
                            String message = (statusCode == 404) ? "The resource cannot be found" : "status " + statusCode;
                            try {
                                JSONObject json = new JSONObject(new String(errorResponse));
                                if (json.has("Message")) message = json.getString("Message");
                            } catch (Exception notJson) {
                                // keep the status text
                            }
                            textCustomToast.setText("Delete Expense Item Error : " + message);
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    });
        } catch (Exception e) {
            prgDialog.hide();
            textCustomToast.setText("Exception :" + e.getMessage());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
