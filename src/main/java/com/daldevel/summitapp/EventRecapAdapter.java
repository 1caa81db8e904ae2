/*
 * Builds each list row for product feedback: a product label tagged with the row id, plus three
 * number fields for price, opened and sold. Recycled views are reused when given. Every field is
 * rewritten on each call, so nothing from a previously shown row remains.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventFeedBackDetailsInfo;

public class EventRecapAdapter extends ArrayAdapter<EventFeedBackDetailsInfo> {
    private final Context context;
    private final EventFeedBackDetailsInfo[] values;

    public EventRecapAdapter(Context context, EventFeedBackDetailsInfo[] values) {
        // The resource id -1 is never inflated, because getView is overridden and inflates its own
        // layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final EventFeedBackDetailsInfo eventInfo = getItem(position);
        // A non-null convertView is a recycled row of the same layout, so only its contents need
        // refreshing.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.recapevent, parent, false);
        }

        TextView txtProduct = (TextView) convertView.findViewById(R.id.txtProduct);
        // The row id is boxed into the tag so the row can be matched to its item from the view.
        txtProduct.setTag(Integer.valueOf( eventInfo.ROW_ID));
        txtProduct.setText(eventInfo.EVENT_PRODUCT);

        EditText txtPrice = (EditText) convertView.findViewById(R.id.txtPrice);
        // Price accepts signed decimals, while opened and sold accept signed whole numbers only.
        txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        EditText txtOpened = (EditText) convertView.findViewById(R.id.txtOpened);
        txtOpened.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        EditText txtSold = (EditText) convertView.findViewById(R.id.txtSold);
        txtSold.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);


        // A null value clears the field instead of leaving it alone; otherwise a recycled view
        // would keep the last row's number.
        if(eventInfo.EVENT_FEEDBKD_PRICE != null) {
            txtPrice.setText(eventInfo.EVENT_FEEDBKD_PRICE.toString());
        }
        else
        {
            txtPrice.setText("");
        }

        if(eventInfo.EVENT_FEEDBKD_OPENED != null) {
            txtOpened.setText(eventInfo.EVENT_FEEDBKD_OPENED.toString());
        }
        else
        {
            txtOpened.setText("");
        }
        if(eventInfo.EVENT_FEEDBKD_SOLD != null) {
            txtSold.setText(eventInfo.EVENT_FEEDBKD_SOLD.toString());
        }
        else
        {
            txtSold.setText("");
        }
        return convertView;
    }
}
