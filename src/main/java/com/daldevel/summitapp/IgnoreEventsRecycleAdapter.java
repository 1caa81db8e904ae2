package com.daldevel.summitapp;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.IgnoreEventMasterInfo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Shows each skipped event (IgnoreEventMasterInfo) in the active-bid row layout, the same way
 * ActiveBidEventsRecycleAdapter shows its events, odd rows shaded.
 */
public class IgnoreEventsRecycleAdapter extends RecyclerView.Adapter<IgnoreEventsRecycleAdapter.IgnoreEventViewHolder> {

    public List<IgnoreEventMasterInfo> values;

    public IgnoreEventsRecycleAdapter(List<IgnoreEventMasterInfo> ignoreEvents) {
        values = ignoreEvents;
    }

    @Override
    public IgnoreEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activebidevents, parent, false);
        return new IgnoreEventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IgnoreEventViewHolder holder, int i) {
        IgnoreEventMasterInfo obj = values.get(i);
        holder.txtEventName.setText(obj.EVENT_NAME);
        holder.txtEventMonth.setText(new SimpleDateFormat("MMM").format(obj.EVENT_DATE));
        holder.txtEventDayNumber.setText(new SimpleDateFormat("dd").format(obj.EVENT_DATE));
        holder.txtEventDayName.setText(new SimpleDateFormat("EEE").format(obj.EVENT_DATE));
        holder.txtAddress.setText(obj.EVENT_RETAILER + " " + obj.EVENT_LOCATION_ADDRESS + "\n" + obj.LOCATION_CITY_STATE_ZIP);
        holder.txtDistanceMiles.setText("Distance " + String.format("%.1f", obj.DISTANCE_VALUE));
        SimpleDateFormat time24 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat time12 = new SimpleDateFormat("hh:mm a");
        try {
            holder.txtEventTime.setText(time12.format(time24.parse(obj.EVENT_START_TIME)) + " to "
                    + time12.format(time24.parse(obj.EVENT_END_TIME)));
        } catch (Exception e) {
            holder.txtEventTime.setText("");
        }
        int colour = Color.parseColor(i % 2 == 1 ? "#F4F1F1" : "#FFFFFF");
        View[] shaded = {holder.ltActiveBidEvent, holder.ltPostedCol1, holder.ltPostedCol2, holder.ltPostedCol3,
                holder.txtEventMonth, holder.txtEventDayNumber, holder.txtEventName, holder.txtEventDayName,
                holder.txtAddress, holder.txtEventTime, holder.txtDistanceMiles};
        for (View v : shaded) {
            v.setBackgroundColor(colour);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class IgnoreEventViewHolder extends RecyclerView.ViewHolder {
        private TextView txtEventName, txtEventMonth, txtEventDayNumber, txtAddress,
                txtEventDayName, txtDistanceMiles, txtEventTime;
        private LinearLayout ltActiveBidEvent, ltPostedCol1, ltPostedCol2, ltPostedCol3;

        public IgnoreEventViewHolder(View v) {
            super(v);
            txtEventName = (TextView) v.findViewById(R.id.txtEventName);
            txtEventMonth = (TextView) v.findViewById(R.id.txtEventMonth);
            txtEventDayNumber = (TextView) v.findViewById(R.id.txtEventDayNumber);
            txtAddress = (TextView) v.findViewById(R.id.txtAddress);
            txtEventDayName = (TextView) v.findViewById(R.id.txtEventDayName);
            txtDistanceMiles = (TextView) v.findViewById(R.id.txtDistanceMiles);
            txtEventTime = (TextView) v.findViewById(R.id.txtEventTime);
            ltActiveBidEvent = (LinearLayout) v.findViewById(R.id.ltActiveBidEvent);
            ltPostedCol1 = (LinearLayout) v.findViewById(R.id.ltPostedCol1);
            ltPostedCol2 = (LinearLayout) v.findViewById(R.id.ltPostedCol2);
            ltPostedCol3 = (LinearLayout) v.findViewById(R.id.ltPostedCol3);
        }
    }
}
