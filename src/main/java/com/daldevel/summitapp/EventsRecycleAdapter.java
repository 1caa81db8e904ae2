/*
 * Binds a list of EventsData rows into RecyclerView rows inflated from R.layout.myevents, and
 * forwards clicks on each row's four buttons to an EventFragment. onCreateViewHolder inflates a
 * row and keeps the parent's Context, which onBindViewHolder later needs to load button drawables.
 * onBindViewHolder fills the date, address, time and status texts, sets button states and
 * backgrounds from the event's flags, and stores the row position as each button's tag.
 * EventViewHolder reads that tag back on click and calls the fragment's ShowAssignedEventDetails
 * with the position and the pressed button.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventsRecycleAdapter extends RecyclerView.Adapter<EventsRecycleAdapter.EventViewHolder> {

    /**
     * Set in onCreateViewHolder from the parent view and read in onBindViewHolder for
     * ContextCompat.getDrawable; RecyclerView creates a holder before binding it, so this is set
     * by the time any bind runs.
     */
    private Context context;
    private EventFragment _EventFragment;
    /**
     * Read by position in onBindViewHolder and sized in getItemCount; the reference is kept as
     * passed, so changes to the caller's list show on screen only once the affected rows are bound
     * again.
     */
    public List<EventsData> values;

    /**
     * Both arguments are kept as given; _EventFragment receives the clicks from every row's
     * buttons.
     */
    public EventsRecycleAdapter(List<EventsData> values, EventFragment _EventFragment) {
        this.values = values;
        this._EventFragment = _EventFragment;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myevents, parent, false);
        EventViewHolder eventViewHolder = new EventViewHolder(v);
        return eventViewHolder;
    }

    //Bind Data to ViewHolder

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {

        EventsData post = values.get(position);

        // Each button carries its row position as an Integer tag, which onClick reads back; the
        // tag is rewritten on every bind because a recycled holder may now show a different
        // position.
        holder.btnConfirm.setTag(Integer.valueOf(position));
        holder.btnTastingNotes.setTag(Integer.valueOf(position));
        holder.btnEventDetails.setTag(Integer.valueOf(position));
        holder.btnSpecialInst.setTag(Integer.valueOf(position));

        holder.txtEventName.setText(post.EVENT_NAME);



        // These formats use the device's default locale and time zone; for a date of March 5 the
        // month and day-number texts become "Mar" and "05".
        String _EventMonth = new SimpleDateFormat("MMM").format(post.EVENT_DATE);
        holder.txtEventMonth.setText(_EventMonth);
        String _EventDayNumber = new SimpleDateFormat("dd").format(post.EVENT_DATE);
        holder.txtEventDayNumber.setText(_EventDayNumber);
        String _EventDayName = new SimpleDateFormat("EEE").format(post.EVENT_DATE);
        holder.txtEventDayName.setText(_EventDayName);

        // Retailer and street share the first line and city/state/zip take the second; Java string
        // concatenation turns a null field into the text "null".
        String val = post.EVENT_RETAILER + " " + post.EVENT_LOCATION_ADDRESS  + "\n" + post.LOCATION_CITY_STATE_ZIP;

        holder.txtAddress.setText(val);

        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy");

        String strDate = sdfDate.format(post.EVENT_DATE);
        SimpleDateFormat sdf12HR = new SimpleDateFormat("hh:mm a");
        // Start and end times must include seconds to parse, so a value like "18:05" fails and the
        // time text is cleared by the catch below.
        SimpleDateFormat sdf24HR = new SimpleDateFormat("HH:mm:ss");

        // Converts 24-hour times to 12-hour, e.g. "18:05:00" becomes "06:05 PM". A null or
        // unparsable time is caught and logged, and txtEventTime is cleared.
        try {

            Date d1 = sdf24HR.parse(post.EVENT_START_TIME.toString());
            Date d2 = sdf24HR.parse(post.EVENT_END_TIME.toString());
            String dd1 = sdf12HR.format(d1);
            String dd2 = sdf12HR.format(d2);

            holder.txtEventTime.setText(dd1.toString()  + " to " + dd2.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            holder.txtEventTime.setText("");
        }

        // A row that is not reconfirmed keeps Confirm enabled on a white background. Only
        // "Assigned" sets a status here, so other values leave the status text blank.
        holder.txtEventStatus.setText("");
        if (!post.EVENT_IS_RECONFIRMED) {
            // EVENT_RECAP_RECEIVED must not be null here, because this equals call sits outside
            // the try above and a null would end the bind with an exception.
            if(post.EVENT_RECAP_RECEIVED.equals("Assigned")) {
                holder.txtEventStatus.setText("Status: Assigned");
            }
            holder.ltColButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_white));
            holder.btnConfirm.setEnabled(true);
        }
        else
        {
            // Reconfirmed rows disable Confirm. The status text then comes from the recap flag and
            // EVENT_STATUS_ID. Combinations not listed, such as "Yes" with another id, leave the
            // status text blank.
            holder.ltColButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_yellow));
            holder.btnConfirm.setEnabled(false);

            // The checks run in order and stop at the first match; for example "Yes" with
            // EVENT_STATUS_ID 9 shows "Status: Recap Submitted For Review".
            if(post.EVENT_RECAP_RECEIVED.equals("Assigned"))
                holder.txtEventStatus.setText("Status: Assigned");
            else if(post.EVENT_RECAP_RECEIVED.equals("No"))
                holder.txtEventStatus.setText("Status: Please Submit Your Recap");
            else if(post.EVENT_RECAP_RECEIVED.equals("Yes") && post.EVENT_STATUS_ID == 6)
                holder.txtEventStatus.setText("Status: Please Fix Error On Recap");
            else if(post.EVENT_RECAP_RECEIVED.equals("Yes") && post.EVENT_STATUS_ID == 9)
                holder.txtEventStatus.setText("Status: Recap Submitted For Review");
            else if(post.EVENT_RECAP_RECEIVED.equals("Yes") && post.EVENT_STATUS_ID == 2)
                holder.txtEventStatus.setText("Status: Completed");
            else if(post.EVENT_RECAP_RECEIVED.equals("Yes") && post.EVENT_STATUS_ID == 1)
                holder.txtEventStatus.setText("Status: Upcoming");
        }

        // Both branches set the background because holders are reused; without the else, a
        // recycled row could keep the green of an earlier event with status 2.
        if (post.EVENT_STATUS_ID == 2)
        {
            holder.ltColButton3.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_green));
        }
        else
        {
            holder.ltColButton3.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_white));
        }

        // Special instructions must be non-null; an empty string disables the button and whitens
        // its column, while any other text enables it on yellow.
        if (!post.EVENT_SPECIAL_INSTRUCTIONS.equals(""))
        {
            holder.btnSpecialInst.setEnabled(true);
            holder.ltColButton4.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_yellow));
        }
        else
        {
            holder.btnSpecialInst.setEnabled(false);
            holder.ltColButton4.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_white));
        }


        // Rows alternate by position, so 1, 3, 5 and so on get #F1EEEE and 0, 2, 4 get white;
        // every listed view is set in both branches so reused rows don't keep the other shade.
        if (position % 2 == 1)
        {
            holder.ltEvent.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltEventButtons.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltEventStatus.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltPostedCol3.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventMonth.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventName.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventDayName.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtAddress.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventTime.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtEventStatus.setBackgroundColor(Color.parseColor("#F1EEEE"));

        }
        else
        {
            holder.ltEvent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltEventButtons.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltEventStatus.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventMonth.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventDayNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventDayName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtAddress.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventTime.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventStatus.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    //To get the total number of items in the Dataset

    @Override
    public int getItemCount() {
        // Zero rows when the list is empty; a null list would throw here.
        return values.size();
    }

    //Inner Class holding elements of a row
    //It implements View.OnClickListener to handle click events

    public class EventViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        /**
         * View references are looked up once in the constructor, so binding doesn't search the
         * layout again; the holder is an inner class so its clicks can reach the adapter's
         * _EventFragment.
         */
        private TextView txtEventName;
        private TextView txtEventMonth;
        private TextView txtEventDayNumber;
        private TextView txtAddress;
        private TextView txtEventDayName;
        private TextView txtEventTime;

        private TextView txtEventStatus;

        private  LinearLayout ltEvent;
        private  LinearLayout ltEventButtons;
        private  LinearLayout ltEventStatus;
        private  LinearLayout ltPostedCol1;
        private  LinearLayout ltPostedCol2;
        private  LinearLayout ltPostedCol3;

        /**
         * Containers behind the four buttons; onBindViewHolder colors columns 1, 3 and 4 to show
         * the confirm, status-2 and special-instructions states.
         */
        private  LinearLayout ltColButton1;
        private  LinearLayout ltColButton2;
        private  LinearLayout ltColButton3;
        private  LinearLayout ltColButton4;

        private Button btnConfirm;
        private Button btnTastingNotes;
        private Button btnEventDetails;
        private Button btnSpecialInst;



        /**
         * Each findViewById result is cast to the type its field expects, so the myevents layout
         * must hold these ids with matching widget types; the holder itself listens to all four
         * buttons.
         */
        public EventViewHolder(View v) {
            super(v);

            txtEventName = (TextView) v.findViewById(R.id.txtEventName);
            txtEventMonth = (TextView) v.findViewById(R.id.txtEventMonth);
            txtEventDayNumber = (TextView) v.findViewById(R.id.txtEventDayNumber);
            txtAddress = (TextView) v.findViewById(R.id.txtAddress);
            txtEventDayName = (TextView) v.findViewById(R.id.txtEventDayName);
            txtEventTime = (TextView) v.findViewById(R.id.txtEventTime);

            ltEvent = (LinearLayout) v.findViewById(R.id.ltEvent);
            ltEventButtons = (LinearLayout) v.findViewById(R.id.ltEventButtons);
            ltEventStatus = (LinearLayout) v.findViewById(R.id.ltEventStatus);
            ltPostedCol1 = (LinearLayout) v.findViewById(R.id.ltPostedCol1);
            ltPostedCol2 = (LinearLayout) v.findViewById(R.id.ltPostedCol2);
            ltPostedCol3 = (LinearLayout) v.findViewById(R.id.ltPostedCol3);

            ltColButton1 = (LinearLayout) v.findViewById(R.id.ltColButton1);
            ltColButton2 = (LinearLayout) v.findViewById(R.id.ltColButton2);
            ltColButton3 = (LinearLayout) v.findViewById(R.id.ltColButton3);
            ltColButton4 = (LinearLayout) v.findViewById(R.id.ltColButton4);

            txtEventStatus = (TextView) v.findViewById(R.id.txtEventStatus);

            btnSpecialInst = (Button) v.findViewById(R.id.btnSpecialInst);
            btnEventDetails  = (Button) v.findViewById(R.id.btnEventDetails);
            btnTastingNotes  = (Button) v.findViewById(R.id.btnTastingNotes);
            btnConfirm = (Button) v.findViewById(R.id.btnConfirm);


            btnSpecialInst.setOnClickListener(this);
            btnEventDetails.setOnClickListener(this);
            btnTastingNotes.setOnClickListener(this);
            btnConfirm.setOnClickListener(this);


            v.setClickable(true);



        }

        //Handle button clicks by passing the row position and button to the fragment

        @Override
        public void onClick(View v) {

            // All four cases call the same fragment method and differ only in the button passed,
            // so that button is the only thing telling the calls apart.
            int intBtnId = v.getId();

            switch (intBtnId)
            {
                case R.id.btnSpecialInst:
                    // The tag set at bind time goes through toString and parseInt, so an Integer
                    // tag 3 becomes "3" and then position 3.
                    int posSpecialInst = Integer.parseInt(btnSpecialInst.getTag().toString());
                    _EventFragment.ShowAssignedEventDetails(posSpecialInst,btnSpecialInst);
                    break;


                case R.id.btnEventDetails:
                    int posEventDetails = Integer.parseInt(btnEventDetails.getTag().toString());
                    _EventFragment.ShowAssignedEventDetails(posEventDetails,btnEventDetails);
                    break;

                case R.id.btnTastingNotes:
                    int pos = Integer.parseInt(btnTastingNotes.getTag().toString());
                    _EventFragment.ShowAssignedEventDetails(pos,btnTastingNotes);
                    break;

                case R.id.btnConfirm:
                    int posConfirm = Integer.parseInt(btnConfirm.getTag().toString());
                    _EventFragment.ShowAssignedEventDetails(posConfirm,btnConfirm);
                    break;
            }

        }
    }
}
