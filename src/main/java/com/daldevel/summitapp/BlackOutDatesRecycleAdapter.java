/*
 * Lists blackout entries, each either a day of the week or a single date, with an all-day checkbox
 * and start and end time buttons on every row. Each edit is written straight into the matching
 * UserBlackOutDateDetailsInfo in values, and that object is then handed to the fragment's
 * UpdateBlackOutDateItemsData. A time button click goes from the holder's onClick to the
 * MyClickListener built in onCreateViewHolder, which opens a TimePickerDialog seeded with the
 * stored time or the current time. The dialog's callback stores the 24-hour and 12-hour strings
 * and updates the row's text. The checkbox listener finds its entry through the ID kept in the
 * checkbox tag, and onBindViewHolder sets RefreshCheckBox to "N" while restoring the checkbox, so
 * restoring it does not count as an edit.
 */
package com.daldevel.summitapp;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daldevel.summitapp.Classes.UserBlackOutDateDetailsInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BlackOutDatesRecycleAdapter extends RecyclerView.Adapter<BlackOutDatesRecycleAdapter.BlackOutDatesViewHolder> {

    /**
     * Entries shown by position; every edit changes these objects in place.
     */
    public List<UserBlackOutDateDetailsInfo> values;
    /**
     * The fragment that this adapter instance passes its row changes to.
     */
    private BlackOutDateFragment _BlackOutDateFragment;

    /**
     * Taken from the parent in onCreateViewHolder and used to build the time dialogs, which can
     * only be opened from a holder created there.
     */
    private Context context;

    public BlackOutDatesRecycleAdapter(List<UserBlackOutDateDetailsInfo> Parmvalues, BlackOutDateFragment ObjBlackOutDateFragment) {
        values = Parmvalues;
        _BlackOutDateFragment = ObjBlackOutDateFragment;
    }


    @Override
    public BlackOutDatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.black_out_dates, parent, false);

        // One listener per holder. It receives the holder's current position on each click, so a
        // reused holder opens the dialog for the entry it shows now.
        BlackOutDatesViewHolder viewHolder = new BlackOutDatesViewHolder(itemView, new MyClickListener() {
            @Override
            public void onStartTime(int position, BlackOutDatesViewHolder v) {

                //pop up dialog
                final BlackOutDatesViewHolder holder =v;

                // Final so that the dialog callback below writes into this same entry.
                final UserBlackOutDateDetailsInfo objSelectedBlackDate = values.get(position);

                int hour=0;
                int min=0;

                Calendar mcurrentTime = Calendar.getInstance();

                // An entry with no start time opens the picker at the current time. Otherwise the
                // stored "H:m" text is split, so "21:5" opens at hour 21, minute 5.
                if(objSelectedBlackDate.START_TIME_STRING.equals("")) {
                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    min = mcurrentTime.get(Calendar.MINUTE);
                }
                else {
                    String bob = objSelectedBlackDate.START_TIME_STRING;
                    String[] temp = bob.split(":");
                    hour = Integer.parseInt(temp[0]);
                    min = Integer.parseInt(temp[1]);
                }


                // The last argument, false, selects the 12-hour picker; hour and min are the
                // starting values.
                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Stored without zero padding, e.g. 9 and 5 give "9:5". HH:mm still parses
                        // it because SimpleDateFormat ignores the letter count when parsing
                        // numeric fields separated by a colon.
                        objSelectedBlackDate.START_TIME_STRING = selectedHour + ":" + selectedMinute;

                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                        Date date2;
                        try {

                            date2 = parseFormat.parse(objSelectedBlackDate.START_TIME_STRING);

                            // The row shows the 12-hour form in upper case, e.g. 21:5 becomes
                            // "09:05 PM". START_TIME_AM_PM_STRING keeps the formatter's own case,
                            // which onBindViewHolder shows later.
                            holder.txtStartTime.setText(displayFormat.format(date2).toString().toUpperCase());

                            objSelectedBlackDate.START_TIME_AM_PM_STRING = displayFormat.format(date2).toString();

                            //update black out date info in Main Screen
                            _BlackOutDateFragment.UpdateBlackOutDateItemsData(objSelectedBlackDate);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, hour, min, false);

                mTimePicker.show();

            }

            @Override
            public void onEndTime(int position, BlackOutDatesViewHolder v) {


                //pop up dialog
                final BlackOutDatesViewHolder holder =v;

                // The end time goes through the same steps as the start time, writing
                // END_TIME_STRING, END_TIME_AM_PM_STRING and txtEndTime instead.
                final UserBlackOutDateDetailsInfo objSelectedBlackDate = values.get(position);

                int hour=0;
                int min=0;

                Calendar mcurrentTime = Calendar.getInstance();

                if(objSelectedBlackDate.END_TIME_STRING.equals("")) {
                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    min = mcurrentTime.get(Calendar.MINUTE);
                }
                else {
                    String bob = objSelectedBlackDate.END_TIME_STRING;
                    String[] temp = bob.split(":");
                    hour = Integer.parseInt(temp[0]);
                    min = Integer.parseInt(temp[1]);
                }


                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        objSelectedBlackDate.END_TIME_STRING = selectedHour + ":" + selectedMinute;

                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                        Date date2;
                        try {

                            date2 = parseFormat.parse(objSelectedBlackDate.END_TIME_STRING);

                            holder.txtEndTime.setText(displayFormat.format(date2).toString().toUpperCase());

                            objSelectedBlackDate.END_TIME_AM_PM_STRING = displayFormat.format(date2).toString();

                            //update black out date info in Main Screen
                            _BlackOutDateFragment.UpdateBlackOutDateItemsData(objSelectedBlackDate);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, hour, min, false);

                mTimePicker.show();

            }
        });

        return viewHolder;
    }




    @Override
    public void onBindViewHolder(BlackOutDatesViewHolder viewHolder, int i) {
		
		UserBlackOutDateDetailsInfo ObjData1 = values.get(i);


        // Weekday entries show their day name; any other RECORD_TYPE shows the date text.
        if(ObjData1.RECORD_TYPE.toString().equals("DayOfWeek")) {
            viewHolder.txtcolWeekDay.setText(ObjData1.WEEK_DAY_NAME);
        }
        else {
            viewHolder.txtcolWeekDay.setText(ObjData1.BLACKOUT_DATE_STRING);
        }

        // The entry ID is kept in the tags. The checkbox listener turns it back into a list index
        // as ID - 1, so IDs must run 1, 2, 3 and so on in list order for the right entry to
        // change.
        viewHolder.txtcolWeekDay.setTag(ObjData1.ID);

        viewHolder.chkAllDay.setTag(ObjData1.ID);

        // RefreshCheckBox is "N" while setChecked runs, so the checkbox listener ignores this
        // restore, then "Y" again so a user tap is saved. All-day rows blank both times and
        // disable both buttons.
        if(ObjData1.ALL_DAY) {
            viewHolder.RefreshCheckBox = "N";
            viewHolder.chkAllDay.setChecked(true);
            viewHolder.txtStartTime.setText("");
            viewHolder.txtEndTime.setText("");
            viewHolder.btn_StartTime.setEnabled(false);
            viewHolder.btn_EndTime.setEnabled(false);
            viewHolder.RefreshCheckBox = "Y";
        }
        else {
            viewHolder.RefreshCheckBox = "N";
            viewHolder.chkAllDay.setChecked(false);
            // Timed rows show the stored 12-hour strings and enable both time buttons.
            viewHolder.txtStartTime.setText(ObjData1.START_TIME_AM_PM_STRING );
            viewHolder.txtEndTime.setText(ObjData1.END_TIME_AM_PM_STRING);
            viewHolder.btn_StartTime.setEnabled(true);
            viewHolder.btn_EndTime.setEnabled(true);
            viewHolder.RefreshCheckBox = "Y";

        }



    }

    @Override
    public int getItemCount() {
        return values.size();
    }



    /**
     * Callback from a holder's time buttons to the adapter. It carries the layout position and the
     * holder so the picked time lands in that row's text.
     */
    public interface MyClickListener {
        void onStartTime(int position, BlackOutDatesViewHolder v);
        void onEndTime(int position, BlackOutDatesViewHolder v);
    }

    public class BlackOutDatesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView txtcolWeekDay;
        public CheckBox chkAllDay;
        public EditText txtStartTime;
        public EditText txtEndTime;
        public Button btn_StartTime;
        public Button btn_EndTime;

        public MyClickListener listener;
        public String startTime;
        public String endTime;

        /**
         * Flag read by the checkbox listener: "Y" lets a change clear the times and update the
         * entry, while any other value makes the listener ignore the change.
         */
        public String RefreshCheckBox;

        public BlackOutDatesViewHolder(View v, MyClickListener listener1) {
            super(v);
            RefreshCheckBox = "Y";

            // The row view's tag points back at its holder.
            v.setTag(this);

			this.listener     = listener1;

            txtcolWeekDay = (TextView) v.findViewById(R.id.txtcolWeekDay);

            chkAllDay = (CheckBox) v.findViewById(R.id.chkAllDay);
            txtStartTime   = (EditText) v.findViewById(R.id.txtStartTime);
            txtEndTime     = (EditText) v.findViewById(R.id.txtEndTime);

            btn_StartTime   = (Button) v.findViewById(R.id.btn_StartTime);
            btn_EndTime     = (Button) v.findViewById(R.id.btn_EndTime);
            // Both buttons route to onClick below, which tells them apart by view ID.
            btn_StartTime.setOnClickListener(this);
            btn_EndTime.setOnClickListener(this);


            RefreshCheckBox = "Y";

            chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                    // Ticking clears both times, disables the buttons and sets ALL_DAY. Unticking
                    // also clears the times but enables the buttons, so the entry has no start or
                    // end until one is picked.
                    if(RefreshCheckBox.equals("Y")) {
                        if (isChecked) {
                            txtStartTime.setText("");
                            txtEndTime.setText("");
                            btn_StartTime.setEnabled(false);
                            btn_EndTime.setEnabled(false);


                            int intCheckboxTag = Integer.parseInt(chkAllDay.getTag().toString());

                            // The list index is the tag ID minus one, e.g. an entry with ID 3 is
                            // values.get(2).
                            int selItemIndex = intCheckboxTag - 1;

                            UserBlackOutDateDetailsInfo objSelectedBlackDate = values.get(selItemIndex);
                            objSelectedBlackDate.START_TIME_STRING = "";
                            objSelectedBlackDate.START_TIME_AM_PM_STRING = "";
                            objSelectedBlackDate.END_TIME_STRING = "";
                            objSelectedBlackDate.END_TIME_AM_PM_STRING = "";
                            objSelectedBlackDate.ALL_DAY = true;

                            //update black out date info in Main Screen
                            _BlackOutDateFragment.UpdateBlackOutDateItemsData(objSelectedBlackDate);
                        } else {
                            txtStartTime.setText("");
                            txtEndTime.setText("");
                            btn_StartTime.setEnabled(true);
                            btn_EndTime.setEnabled(true);

                            int intCheckboxTag = Integer.parseInt(chkAllDay.getTag().toString());

                            int selItemIndex = intCheckboxTag - 1;
                            UserBlackOutDateDetailsInfo objSelectedBlackDate = values.get(selItemIndex);
                            objSelectedBlackDate.START_TIME_STRING = "";
                            objSelectedBlackDate.START_TIME_AM_PM_STRING = "";
                            objSelectedBlackDate.END_TIME_STRING = "";
                            objSelectedBlackDate.END_TIME_AM_PM_STRING = "";
                            objSelectedBlackDate.ALL_DAY = false;

                            //update black out date info in Main Screen
                            _BlackOutDateFragment.UpdateBlackOutDateItemsData(objSelectedBlackDate);

                        }
                    }
                }
            });

        }


        @Override
        public void onClick(View v) {

            // getLayoutPosition gives the position the row shows at the moment of the click.
            switch (v.getId()) {
                case R.id.btn_StartTime:
                    listener.onStartTime(getLayoutPosition(), this);
                    break;
                case R.id.btn_EndTime:
                    listener.onEndTime(getLayoutPosition(), this);
                    break;

            }
        }
    }

}
