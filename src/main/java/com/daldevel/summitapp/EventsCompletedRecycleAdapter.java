/*
 * Binds completed events to RecyclerView rows. Each row shows the name, the date split into month,
 * day number and weekday, the address and a start-to-end time range, with backgrounds alternating
 * by position. The holder forwards taps on its button to the owning fragment's GetEventDetails,
 * passing the row position stored in the button's tag at bind time.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class EventsCompletedRecycleAdapter extends
		RecyclerView.Adapter<EventsCompletedRecycleAdapter.EventCompletedViewHolder> {

	private EventCompletedFragment _EventCompletedFragment;
	/**
	 * Backing list read directly by onBindViewHolder and getItemCount. After changing it, the
	 * adapter must be notified so RecyclerView redraws.
	 */
	public List<EventsData> values;

	public EventsCompletedRecycleAdapter(List<EventsData> values,
			EventCompletedFragment eventFragment) {

		this.values = values;
		this._EventCompletedFragment = eventFragment;
	}

	@Override
	public EventCompletedViewHolder onCreateViewHolder(
			android.view.ViewGroup parent, int viewType) {
		android.view.View itemView = android.view.LayoutInflater
				.from(parent.getContext()).inflate(
						R.layout.completedevents, parent, false);

		return new EventCompletedViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(EventCompletedViewHolder holder, int position) {
		EventsData eve = values.get(position);
		holder.txtEventName.setText(eve.EVENT_NAME);
		// The tag carries the position of this bind; onClick reads it back, so it reflects the
		// latest bind.
		holder.imgViewEvent.setTag(position);

		// These patterns use the default locale: MMM gives the abbreviated month, dd a two-digit
		// day and EEE the abbreviated weekday name.
		java.text.DateFormat df = new java.text.SimpleDateFormat("MMM");
		String event_month = df.format(eve.EVENT_DATE).toString();
		holder.txtEventMonth.setText(event_month);

		java.text.DateFormat df_date = new java.text.SimpleDateFormat("dd");
		String event_date_number = df_date.format(eve.EVENT_DATE).toString();
		holder.txtEventDayNumber.setText(event_date_number);

		java.text.DateFormat df_day = new java.text.SimpleDateFormat("EEE");
		String event_day = df_day.format(eve.EVENT_DATE).toString();
		holder.txtEventDayName.setText(event_day);

		// Retailer and street address go on one line, and city/state/zip on the next.
		holder.txtAddress.setText(eve.EVENT_RETAILER + " "
				+ eve.EVENT_LOCATION_ADDRESS + "\n"
				+ eve.LOCATION_CITY_STATE_ZIP);

		java.text.DateFormat df_event_date = new java.text.SimpleDateFormat(
				"MM/dd/yyyy");
		String formatteddate = df_event_date.format(eve.EVENT_DATE).toString();

		// Times arrive as 24-hour HH:mm:ss and are shown in 12-hour form with a marker, so
		// 14:30:00 becomes 02:30 PM in an English locale.
		java.text.DateFormat df_time = new java.text.SimpleDateFormat("hh:mm a");
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"HH:mm:ss");

		java.util.Date d1 = null;
		java.util.Date d2 = null;

		try {
			d1 = format.parse(eve.EVENT_START_TIME.toString());
			d2 = format.parse(eve.EVENT_END_TIME.toString());
			holder.txtEventTime.setText(df_time.format(d1).toString() + " to "
					+ df_time.format(d2).toString());

		} catch (Exception e1) {

			// If either time fails to parse, txtEventTime keeps whatever text it already had,
			// which for a recycled holder is the earlier row's text.
			e1.printStackTrace();
		}

		// Odd positions get #F4F1F1 and even ones white. Both branches set every layout and text
		// view, so a recycled holder never keeps the other parity's color.
		if (position % 2 == 1) {

			holder.ltCompletedEvent.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.ltPostedCol1.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.ltPostedCol2.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.ltPostedCol3.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));

			holder.txtEventMonth.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.txtEventDayNumber.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.txtEventName.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.txtEventDayName.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.txtAddress.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));
			holder.txtEventTime.setBackgroundColor(android.graphics.Color
					.parseColor("#F4F1F1"));

		} else {

			holder.ltCompletedEvent.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.ltPostedCol1.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.ltPostedCol2.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.ltPostedCol3.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));

			holder.txtEventMonth.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.txtEventDayNumber.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.txtEventName.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.txtEventDayName.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.txtAddress.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));
			holder.txtEventTime.setBackgroundColor(android.graphics.Color
					.parseColor("#FFFFFF"));

		}

	}

	@Override
	public int getItemCount() {

		return values.size();
	}

	/**
	 * Looks up the row's views once for each inflated row, so binding only sets values.
	 */
	public class EventCompletedViewHolder extends
			android.support.v7.widget.RecyclerView.ViewHolder implements
			android.view.View.OnClickListener {

		private android.widget.TextView txtEventName, txtEventMonth,
				txtEventDayNumber, txtAddress, txtEventDayName, txtEventTime;

		private android.widget.Button imgViewEvent;
		private android.widget.LinearLayout ltCompletedEvent,ltPostedCol1,ltPostedCol2,ltPostedCol3;

		public EventCompletedViewHolder(android.view.View v) {
			super(v);

			txtEventName = (android.widget.TextView) v
					.findViewById(R.id.txtEventName);
			txtEventMonth = (android.widget.TextView) v
					.findViewById(R.id.txtEventMonth);
			txtEventDayNumber = (android.widget.TextView) v
					.findViewById(R.id.txtEventDayNumber);
			txtAddress = (android.widget.TextView) v
					.findViewById(R.id.txtAddress);

			txtEventDayName = (android.widget.TextView) v
					.findViewById(R.id.txtEventDayName);

			imgViewEvent = (android.widget.Button) v
					.findViewById(R.id.imgViewEvent);

			txtEventTime = (android.widget.TextView) v
					.findViewById(R.id.txtEventTime);

            ltCompletedEvent= (android.widget.LinearLayout) v.findViewById(R.id.ltCompletedEvent);
			ltPostedCol1= (android.widget.LinearLayout) v.findViewById(R.id.ltPostedCol1);
			ltPostedCol2= (android.widget.LinearLayout) v.findViewById(R.id.ltPostedCol2);
			ltPostedCol3= (android.widget.LinearLayout) v.findViewById(R.id.ltPostedCol3);

			// Only the button has a click handler; the row itself is made clickable but gets no
			// listener here.
			imgViewEvent.setOnClickListener(this);

			v.setClickable(true);

		}

		@Override
		public void onClick(android.view.View view) {

			// The id check limits the handler to the button. The tag's string form is parsed back
			// into the int position.
			if (view.getId() == R.id.imgViewEvent) {
				final int v = Integer.parseInt(imgViewEvent.getTag()
						.toString());

				_EventCompletedFragment.GetEventDetails(v);

			}
		}

	}

}
