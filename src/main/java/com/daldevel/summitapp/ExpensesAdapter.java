/*
 * Array-backed list adapter that draws one expense per row from the expenses layout: approval as
 * Yes or No, the description, the event name, the amount with a dollar sign, the expense date, and
 * the event date with its start and end times. A selected entry gets a colored background and all
 * others get white.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventExpenseMasterInfo;

import java.text.SimpleDateFormat;

public class ExpensesAdapter extends ArrayAdapter<EventExpenseMasterInfo> {
    private final Context context;
    private final EventExpenseMasterInfo[] values;

    private ExpenseFragment _ExpenseFragment;



    public ExpensesAdapter(Context context, EventExpenseMasterInfo[] values,
                           ExpenseFragment expenseFragment) {
        // -1 is passed as the resource id because getView inflates each row itself and never uses
        // ArrayAdapter's default view.
        super(context, -1, values);

        this.context = context;
        this.values = values;
        this._ExpenseFragment = expenseFragment;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final EventExpenseMasterInfo obj = (EventExpenseMasterInfo) getItem(position);
        // A recycled row is reused as is. Every label and the background are set again below, so
        // nothing from its previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.expenses, parent, false);

        }
        TextView txtApproved = (TextView) convertView.findViewById(R.id.txtApproved);
        TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);

        TextView txtExpenseDateTime = (TextView) convertView.findViewById(R.id.txtExpenseDateTime);
        TextView txtEventName = (TextView) convertView.findViewById(R.id.txtEventName);
        TextView txtEventDateTime = (TextView) convertView.findViewById(R.id.txtEventDateTime);
        TextView txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);



        // Both branches set the background, so a recycled row loses the highlight of the item it
        // showed before.
        if (obj.IS_SELECTED == 1) {
            convertView.setBackgroundColor(Color.parseColor("#C2544B"));

        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        if (obj.ISAPPROVED==true) {
            txtApproved.setText("Yes");
        } else {
            txtApproved.setText("No");
        }
        txtDescription.setText(obj.EVENT_EXPM_DESCRIPTION);

        txtEventName.setText(obj.EVENT_NAME);
        // A null amount gives an empty label. Otherwise Double.toString is used, so 12.5 shows as
        // "$12.5", with no fixed number of decimals.
        if (obj.EVENT_EXPM_TOTAL_AMOUNT != null) {
            txtAmount.setText("$" + obj.EVENT_EXPM_TOTAL_AMOUNT.toString());
        } else {
            txtAmount.setText("");
        }
        // Dates are shown as zero-padded MM/dd/yyyy. Both date fields must be non-null, or format
        // throws.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        String strtdt = formatter.format(obj.EVENT_EXPM_DATE);

        txtExpenseDateTime.setText(strtdt);

        strtdt = formatter.format(obj.EVENT_DATE);
        // Each time is cut to its first five characters, so a value like "09:30:00" shows as
        // "09:30". A time shorter than five characters throws.
        strtdt += ", " + obj.EVENT_START_TIME.substring(0, 5) + "-" +obj.EVENT_END_TIME.substring(0, 5);
        txtEventDateTime.setText(strtdt);

        return convertView;

    }


}
