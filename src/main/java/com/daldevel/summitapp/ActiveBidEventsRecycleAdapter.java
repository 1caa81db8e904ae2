/*
 * Shows a list of ActiveBidEventMasterInfo records as rows of the activebidevents layout, one row
 * per list element. onCreateViewHolder inflates a row, and its holder looks up the child views
 * once. onBindViewHolder then fills those views from the record at that position: it splits
 * EVENT_DATE into month, day number and weekday, turns the 24-hour start and end times into a
 * 12-hour range, and shades every other row. The list is held by reference in values, and
 * getItemCount reads its current size, so whoever changes that list must notify the adapter.
 */
package com.daldevel.summitapp;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.ActiveBidEventMasterInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActiveBidEventsRecycleAdapter extends RecyclerView.Adapter<ActiveBidEventsRecycleAdapter.ActiveBidEventViewHolder> {

    /**
     * The same list object that was passed to the constructor; each bind reads it by position.
     */
    public List<ActiveBidEventMasterInfo> values;
    private ActiveBidEventFragment _ActiveBidEventFragment;

    @Override
    public ActiveBidEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activebidevents, parent, false);
        ActiveBidEventViewHolder viewHolder = new ActiveBidEventViewHolder(itemView);
        return viewHolder;
    }

	
    @Override
    public void onBindViewHolder(ActiveBidEventViewHolder viewHolder, int i) {
		
		ActiveBidEventMasterInfo ObjData = values.get(i);
		viewHolder.txtEventName.setText(ObjData.EVENT_NAME);		
		 
		// All three patterns read the same EVENT_DATE in the device's default locale: a Thursday 5
		// March gives "Mar" here, "05" from dd and "Thu" from EEE.
		String eventDateMonth = new SimpleDateFormat("MMM").format(ObjData.EVENT_DATE);
		viewHolder.txtEventMonth.setText(eventDateMonth);
		
		String eventDateNumber = new SimpleDateFormat("dd").format(ObjData.EVENT_DATE);
		viewHolder.txtEventDayNumber.setText(eventDateNumber);
		
		
		String eventDayName = new SimpleDateFormat("EEE").format(ObjData.EVENT_DATE);
		viewHolder.txtEventDayName.setText(eventDayName);
		
		// Retailer and street share the first line; city, state and ZIP go on a second line after
		// the newline.
		viewHolder.txtAddress.setText(ObjData.EVENT_RETAILER + " " + ObjData.EVENT_LOCATION_ADDRESS + "\n" + ObjData.LOCATION_CITY_STATE_ZIP);
		
		// Rounds half up to one decimal place, so a distance of 3.46 shows as "Distance 3.5"; the
		// decimal mark follows the default locale.
		viewHolder.txtDistanceMiles.setText("Distance " + String.format("%.1f", ObjData.DISTANCE_VALUE)); 
		



		SimpleDateFormat df_Date = new SimpleDateFormat("MM/dd/yyyy");
		String dateString = df_Date.format(ObjData.EVENT_DATE);

		SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");

        Date dt1;
        Date dt2;
        try {
            // Start and end times are read through toString as HH:mm:ss, so "14:30:00" and
            // "16:00:00" become "02:30 PM to 04:00 PM". If either fails to parse, the stack trace
            // is printed and the time text is not set in this bind.
            dt1 = sdf1.parse(ObjData.EVENT_START_TIME.toString());
            dt2 = sdf1.parse(ObjData.EVENT_END_TIME.toString());

            viewHolder.txtEventTime.setText(sdf3.format(dt1).toString() + " to " +sdf3.format(dt2).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }



		
		// Odd positions get the light grey and even ones white. Every view is set in both branches
		// because holders are reused across positions and would otherwise keep the colour of the
		// row they showed before.
		if(i % 2 == 1 )
		{
			viewHolder.ltActiveBidEvent.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.ltPostedCol1.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.ltPostedCol2.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.ltPostedCol3.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtEventMonth.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtEventName.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtEventDayName.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtAddress.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtEventTime.setBackgroundColor(Color.parseColor("#F4F1F1"));
			viewHolder.txtDistanceMiles.setBackgroundColor(Color.parseColor("#F4F1F1"));
		}
		else
		{
			viewHolder.ltActiveBidEvent.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.ltPostedCol1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.ltPostedCol2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.ltPostedCol3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtEventMonth.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtEventName.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtEventDayName.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtAddress.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtEventTime.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.txtDistanceMiles.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
    }

    @Override
    public int getItemCount() {
        // The row count is the live size of values.
        return values.size();
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear after a notify
     * call.
     */
    public ActiveBidEventsRecycleAdapter(List<ActiveBidEventMasterInfo> payBillDetailInfo) {
        values = payBillDetailInfo;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated so that binds do not
     * search the view tree again.
     */
    public class ActiveBidEventViewHolder extends RecyclerView.ViewHolder {
        private TextView txtEventName;
		private TextView txtEventMonth;
		private TextView txtEventDayNumber;
		private TextView txtAddress;
		private TextView txtEventDayName;
		private TextView txtDistanceMiles;
		private TextView txtEventTime;
		private LinearLayout ltActiveBidEvent;
		private LinearLayout ltPostedCol1;
		private LinearLayout ltPostedCol2;
		private LinearLayout ltPostedCol3;

		
        public ActiveBidEventViewHolder(View v) {
            super(v);
			txtEventName = (TextView) v.findViewById(R.id.txtEventName);
			txtEventMonth = (TextView) v.findViewById(R.id.txtEventMonth);
			txtEventDayNumber = (TextView) v.findViewById(R.id.txtEventDayNumber);
			txtAddress = (TextView) v.findViewById(R.id.txtAddress);
			txtEventDayName = (TextView) v.findViewById(R.id.txtEventDayName);
			txtDistanceMiles = (TextView) v.findViewById(R.id.txtDistanceMiles);
			txtEventTime  = (TextView) v.findViewById(R.id.txtEventTime);
			ltActiveBidEvent  = (LinearLayout) v.findViewById(R.id.ltActiveBidEvent);
			ltPostedCol1  = (LinearLayout) v.findViewById(R.id.ltPostedCol1);
			ltPostedCol2  = (LinearLayout) v.findViewById(R.id.ltPostedCol2);
			ltPostedCol3  = (LinearLayout) v.findViewById(R.id.ltPostedCol3);
        }
    }
}
