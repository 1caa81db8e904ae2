/*
 * Supplies list rows for an array of EventsData, inflating the myevents layout when no recycled
 * view is given, then setting the event name, the row background and the name color.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

public class EventsAdapter extends ArrayAdapter<EventsData> {

	private final Context context;

	private EventFragment _EventFragment;
	private final EventsData[] values;

	public EventsAdapter(Context context, EventsData[] values,
			EventFragment eventFragment) {

		// Resource id -1 is never used, because getView inflates its own layout.
		super(context, -1, values);
		this.context = context;
		this.values = values;
		this._EventFragment = eventFragment;
	}

	@Override
	public View getView(int position, android.view.View convertView,
			android.view.ViewGroup parent) {
		// get the event data object
		EventsData eve = (EventsData) getItem(position);

		if (convertView == null) {
			android.view.LayoutInflater myinflater = android.view.LayoutInflater
					.from(getContext());
			// get listView item layout
			convertView = myinflater
					.inflate(R.layout.myevents, parent, false);

		}

		android.widget.TextView txtName = (android.widget.TextView) convertView
				.findViewById(R.id.txtEventName);
		txtName.setText(eve.EVENT_NAME);

		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(
				"MM/dd/yyyy");
		// EVENT_DATE must be set, since it is formatted for every row.
		String formatteddate = df.format(eve.EVENT_DATE).toString();

		// Selected rows (IS_SELECTED 1) get a grey background and others white. In both cases
		// statuses 6 and 9 show the name in red and all other statuses in black.
		if (eve.IS_SELECTED == 1) {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));

			if (eve.EVENT_STATUS_ID == 6 || eve.EVENT_STATUS_ID == 9) {
				txtName.setTextColor(Color.parseColor("#FF0000"));
			} else {

				txtName.setTextColor(Color.BLACK);
			}
		} else {
			convertView.setBackgroundColor(Color.WHITE);

			if (eve.EVENT_STATUS_ID == 6 || eve.EVENT_STATUS_ID == 9) {
				txtName.setTextColor(Color.parseColor("#FF0000"));

			} else {
				txtName.setTextColor(Color.BLACK);
			}

		}

		return convertView;
	}
}
