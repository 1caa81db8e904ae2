package com.daldevel.summitapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventProductMasterInfo;

public class ProductEventsAdapter extends ArrayAdapter<EventProductMasterInfo> {
    private final Context context;
    private final EventProductMasterInfo[] values;

    public ProductEventsAdapter(Context cntx, EventProductMasterInfo[] objects) {
        // Resource id -1 is never inflated by ArrayAdapter, because getView below builds every row
        // itself.
        super(cntx, -1, objects);
        this.context = cntx;
        this.values = objects;
    }

    /**
     * Rows get recycled, so every text field and the background are set on each call, or a reused
     * row would keep old values. Only IS_SELECTED == 1 is highlighted; any other value is white.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        EventProductMasterInfo eventProduct = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps its layout params while the list
            // attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.productevents, parent, false);
        }
        // Lookup view for data population
        TextView txtEventProductName = (TextView) convertView.findViewById(R.id.txtEventProductName);
        TextView txtProductType = (TextView) convertView.findViewById(R.id.txtProductType);
        TextView txtTechnicalSheetPath = (TextView) convertView.findViewById(R.id.txtTechsheet);
        TextView txtCustomer = (TextView) convertView.findViewById(R.id.txtCustomer);

        // Populate the data into the template view using the data object
        txtEventProductName.setText(eventProduct.PROD_NAME);
        txtProductType.setText(eventProduct.PROD_TYPE_NAME);
        txtTechnicalSheetPath.setText(eventProduct.PROD_TECH_SHEET_PATH);
        txtCustomer.setText(eventProduct.CUST_NAME);

        // Background color
        if(eventProduct.IS_SELECTED == 1)
            convertView.setBackgroundColor(Color.parseColor("#C2544B"));
        else
            convertView.setBackgroundColor(Color.WHITE);
        // Return the completed view to render on screen
        return convertView;
    }
}
