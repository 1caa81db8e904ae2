/*
 * Binds a List of event records to a RecyclerView, one postedevents row per item.
 * onCreateViewHolder inflates a row and caches its views in a PostedEventViewHolder, and
 * onBindViewHolder fills those views for a position. The event date is split into month, day
 * number and weekday labels, the start and end times are reformatted into a 12-hour range, and
 * rows alternate between two background shades. The list field is read directly by both
 * getItemCount and onBindViewHolder, so any change to it must be followed by a notify call before
 * the RecyclerView binds again.
 */
package com.daldevel.summitapp;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.UsersEventListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PostedEventsRecycleAdapter
        extends RecyclerView.Adapter<PostedEventsRecycleAdapter.PostedEventViewHolder> {
    /**
     * Public and not copied: the caller's list is held as is, and changes made through either
     * reference show up in the rows.
     */
    public List<UsersEventListInfo> values;
    private PostedEventFragment _PostedEventFragment;

    public PostedEventsRecycleAdapter(List<UsersEventListInfo> messages) {
        values = messages;
    }

    @Override
    public PostedEventsRecycleAdapter.PostedEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.postedevents, parent, false);
        return new PostedEventsRecycleAdapter.PostedEventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PostedEventsRecycleAdapter.PostedEventViewHolder holder, final int position) {
        // The position comes from the RecyclerView and is valid only while the list size matches
        // the last getItemCount value.
        UsersEventListInfo UsersEvnetList = values.get(position);
        holder.txtEventName.setText(UsersEvnetList.EVENT_NAME);

        // Three separate patterns split one date into labels; for example 2 March on a Saturday
        // yields "Mar", "02" and "Sat" in the default locale.
        SimpleDateFormat simple1 = new SimpleDateFormat("MMM");
        holder.txtEventMonth.setText(simple1.format(UsersEvnetList.EVENT_DATE));

        SimpleDateFormat simple2 = new SimpleDateFormat("dd");
        holder.txtEventDayNumber.setText(simple2.format(UsersEvnetList.EVENT_DATE));


        SimpleDateFormat simple = new SimpleDateFormat("EEE");
        holder.txtEventDayName.setText(simple.format(UsersEvnetList.EVENT_DATE));

        // Retailer and street share the first line and the city, state and zip line goes below it.
        holder.txtAddress.setText(UsersEvnetList.EVENT_RETAILER+" "+UsersEvnetList.EVENT_LOCATION_ADDRESS+"\n"+UsersEvnetList.EVENT_LOCATION_CITY_STATE_ZIP);
        // "%.1f" rounds to one decimal place using the default locale, so 3.456 shows as "Distance
        // 3.5".
        holder.txtDistanceMiles.setText("Distance " + String.format("%.1f", UsersEvnetList.DISTANCE_VALUE));

        //EEE - Week day like Mon..Sun
        //dd - Date
        //MMM - Month
        //MM - Month number

        SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy");
        String eventdate = sd.format(UsersEvnetList.EVENT_DATE);

        // The times are stored in 24-hour form and shown in 12-hour form: "14:30:00" parses with
        // HH:mm:ss and prints as "02:30 PM" through hh:mm a.
        SimpleDateFormat sdt = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdtimes = new SimpleDateFormat("HH:mm:ss");

        // A null time or one not matching HH:mm:ss throws and lands in the catch below.
        try {
            Date d1 = sdtimes.parse(UsersEvnetList.EVENT_START_TIME.toString());
            Date d2 = sdtimes.parse(UsersEvnetList.EVENT_END_TIME.toString());

            holder.txtEventTime.setText(sdt.format(d1).toString() + " to " + sdt.format(d2).toString());
        } catch (Exception e) {
            // Clearing the text matters because holders are recycled; without it a failed row
            // would keep the time of the row it last showed.
            holder.txtEventTime.setText("");
            e.printStackTrace();
        }

        // Odd positions get the light grey shade and even positions white, giving a striped list.
        int colorPos = position % 2;

        // Every view is set in both branches because a recycled holder keeps the colour of its
        // previous position.
        if (colorPos == 1) {
            holder.ltPostedEvent.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.ltPostedCol3.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventMonth.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventName.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventDayName.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtAddress.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventTime.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtDistanceMiles.setBackgroundColor(Color.parseColor("#F4F1F1"));
        } else if (colorPos == 0) {
            holder.ltPostedEvent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventMonth.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventDayName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtAddress.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventTime.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtDistanceMiles.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Looks up each child view once when the row is created, so binding does not repeat
     * findViewById calls.
     */
    public class PostedEventViewHolder extends RecyclerView.ViewHolder {
        public PostedEventViewHolder(View view) {
            super(view);

            txtEventName = view.findViewById(R.id.txtEventName);
            txtEventMonth = view.findViewById(R.id.txtEventMonth);
            txtEventDayNumber = view.findViewById(R.id.txtEventDayNumber);
            txtAddress = view.findViewById(R.id.txtAddress);

            txtEventDayName = view.findViewById(R.id.txtEventDayName);
            txtDistanceMiles = view.findViewById(R.id.txtDistanceMiles);
            txtEventTime = view.findViewById(R.id.txtEventTime);

            ltPostedEvent = view.findViewById(R.id.ltPostedEvent);
            ltPostedCol1 = view.findViewById(R.id.ltPostedCol1);
            ltPostedCol2 = view.findViewById(R.id.ltPostedCol2);
            ltPostedCol3 = view.findViewById(R.id.ltPostedCol3);
        }

        private TextView txtEventName;
        private TextView txtEventMonth;
        private TextView txtEventDayNumber;
        private TextView txtAddress;

        private TextView txtEventDayName;
        private TextView txtDistanceMiles;
        private TextView txtEventTime;

        private LinearLayout ltPostedEvent;
        private LinearLayout ltPostedCol1;
        private LinearLayout ltPostedCol2;
        private LinearLayout ltPostedCol3;
    }
}
