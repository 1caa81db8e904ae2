/*
 * Shows a list of posted events through an ArrayAdapter, one inflated postedevents row per item
 * with the event name filled in. The constructor hands the events array to the superclass, and
 * getView reads each row back through getItem, reusing a recycled row view when one is offered.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.UsersEventAssignmentListInfo;
import com.daldevel.summitapp.Classes.UsersEventListInfo;

import java.text.SimpleDateFormat;

public class PostedEventsAdapter extends ArrayAdapter<UsersEventListInfo> {
    private PostedEventFragment _PostedEventFragment;
    private final UsersEventListInfo[] values;
    private final UsersEventAssignmentListInfo[] assignvalues;
    private final Context context;

    public PostedEventsAdapter(Context context, UsersEventListInfo[] values, UsersEventAssignmentListInfo[] assignvalues, PostedEventFragment _PostedEventFragment) {
        // Passing -1 as the resource id works only because getView is overridden and inflates its
        // own layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
        this.assignvalues=assignvalues;
        this._PostedEventFragment=_PostedEventFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsersEventListInfo item = getItem(position);
        // A non-null convertView is an earlier row being recycled, so only the text is reset
        // rather than inflating again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.postedevents, parent, false);
        }
        TextView txtEventName = (TextView) convertView.findViewById(R.id.txtEventName);
        txtEventName.setText(item.EVENT_NAME);

        SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy");
        String eventDate = sd.format(item.EVENT_DATE);

        return convertView;
    }
}
