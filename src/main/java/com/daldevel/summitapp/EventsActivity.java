/*
 * Fetches a filtered list of events from the server and shows a collapsible filter panel with a
 * status choice and a from/to date range. onCreate wires the views and reads the authorization
 * value from the launching intent, then requests status 1 at once. The Search button repeats the
 * request, first checking that any status other than upcoming has both dates. GetEventsData posts
 * the filter as JSON, parses the reply into _Eventsdata and starts LoadDataTask, whose completion
 * hides the progress dialog. Every error path reuses the one custom toast view inflated in
 * onCreate and changes only its text and colors.
 */
package com.daldevel.summitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends Activity {

	Context context;
	/**
	 * Message view inside the custom toast layout; every error path rewrites this one view and
	 * then shows it through a new Toast.
	 */
	private TextView text;
	private android.view.LayoutInflater inflater;
	/**
	 * Custom toast layout, inflated once in onCreate and handed to each Toast via setView.
	 */
	private View layout;
	/**
	 * Modal wait dialog, shown when a request starts and hidden on failure, on a parse error, or
	 * by loadData after a successful parse.
	 */
	ProgressDialog prgDialog;
	private android.widget.ListView lstEvents;
	/**
	 * Events from the latest successful response, one slot per element of the EventsData array;
	 * the whole array is replaced on each load.
	 */
	private EventsData[] _Eventsdata;
	TextView emptyText;

	LinearLayout mLvFilter, mLvFilterDetails;
	/**
	 * Status sent as EVENT_STATUS_ID: 1 for rdUpcoming, 2 for rdCompleted, 9 for rdReadyReview and
	 * 6 for rdReviewInCompleted; it starts at 1 in onCreate.
	 */
	private int Event_Status_ID;

	Button btn_fromdate;
	Button btn_todate;
	EditText from_date;
	EditText To_date;

	/**
	 * Initial values for the date picker dialogs, overwritten each time a date button is pressed.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	/**
	 * Authorization header value taken from the launching intent and sent with every events
	 * request.
	 */
	private String _Authorization;

	Button btn_Search;

	/**
	 * One listener shared by both date buttons and Search; DoClick tells them apart by object
	 * identity.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DoClick(v);
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		context=getApplicationContext();
		prgDialog = new ProgressDialog(this,
				R.style.MyAlertDialogStyle);
		prgDialog.setMessage("Please Wait...");
		// Not cancelable, so the user cannot dismiss the dialog while a request is in flight.
		prgDialog.setCancelable(false);

		inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_container));
		text = (TextView) layout.findViewById(R.id.txtToast);
		lstEvents = (ListView) findViewById(R.id.list_events);
		emptyText = (TextView) findViewById(R.id.emptyText);

		mLvFilterDetails = (LinearLayout) findViewById(R.id.lvFilterDetails);
		// The filter panel starts hidden, and the toggle below treats GONE as collapsed.
		mLvFilterDetails.setVisibility(View.GONE);
		mLvFilter = (LinearLayout) findViewById(R.id.lvFilters);
		mLvFilter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Visibility decides the direction: GONE expands. collapse sets GONE only when its
				// animation ends, so a tap during a collapse starts another collapse rather than
				// an expand.
				if (mLvFilterDetails.getVisibility() == View.GONE) {
					expand();
				} else {
					collapse();
				}
			}
		});

		RadioButton rdUpcoming = (RadioButton) findViewById(R.id.rdUpcoming);
		// This initial state matches the checked radio, so the first request asks for upcoming
		// events and sends empty dates.
		rdUpcoming.setChecked(true);
		Event_Status_ID = 1;

		btn_fromdate = (Button) findViewById(R.id.btn_fromdate);
		btn_todate = (Button) findViewById(R.id.btn_todate);

		from_date = (EditText) findViewById(R.id.from_date);

		To_date = (EditText) findViewById(R.id.To_date);

		btn_Search = (Button) findViewById(R.id.btn_Search);

		btn_fromdate.setOnClickListener(buttonClickListener);
		btn_todate.setOnClickListener(buttonClickListener);
		btn_Search.setOnClickListener(buttonClickListener);

		android.os.Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, so the launching intent must
		// supply them for this line to work.
		_Authorization = bundle.getString("_Authorization");

		GetEventsData();
	}

	/**
	 * Handles the two date buttons and Search. The date pickers only fill the text boxes; nothing
	 * is fetched until Search is pressed.
	 */
	public void DoClick(View v) {
		if (v == btn_fromdate) {

			// Start from the first day of the current month
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = 1;

			// Launch Date Picker Dialog
			android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(
					this, new android.app.DatePickerDialog.OnDateSetListener() {

						// monthOfYear is zero-based, hence the +1. The text is month/day/year with
						// no zero padding, so month index 0 and day 5 become "1/5/" followed by
						// the year.
						@Override
						public void onDateSet(android.widget.DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							// Display Selected date in textbox
							from_date.setText((monthOfYear + 1) + "/"
									+ dayOfMonth + "/" + year);

						}
					}, mYear, mMonth, mDay);
			dpd.show();

		}

		if (v == btn_todate) {

			// Process to get Current Date
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Launch Date Picker Dialog
			android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(
					this, new android.app.DatePickerDialog.OnDateSetListener() {

						// Same unpadded month/day/year text as the From box; GetEventsData sends
						// both strings unchanged as FromDate and ToDate.
						@Override
						public void onDateSet(android.widget.DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							// Display Selected date in textbox
							To_date.setText((monthOfYear + 1) + "/"
									+ dayOfMonth + "/" + year);

						}
					}, mYear, mMonth, mDay);
			dpd.show();

		}

		if (v == btn_Search) {
			// Statuses 2, 6 and 9 filter by date range, so both boxes must be filled before a
			// request. matches("") is true only for an empty string, so a box holding only spaces
			// passes.
			if (Event_Status_ID == 2 || Event_Status_ID == 6
					|| Event_Status_ID == 9) {
				if (from_date.getText().toString().matches("")) {
					android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(
							this).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Enter From Date");
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				} else if (To_date.getText().toString().matches("")) {

					android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(
							this).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Enter To Date");
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				} else {
					GetEventsData();
				}
			} else if (Event_Status_ID == 1) {
				// Upcoming ignores the date boxes, so Search reloads at once.
				GetEventsData();
			}

		}
	}

	/**
	 * Makes the panel visible and measures it with unspecified specs to find the height its
	 * content wants. It then animates the layout height from 0 up to that value, and the panel
	 * keeps that fixed pixel height afterwards.
	 */
	private void expand() {
		// set Visible
		mLvFilterDetails.setVisibility(View.VISIBLE);

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mLvFilterDetails.measure(widthSpec, heightSpec);

		android.animation.ValueAnimator mAnimator = slideAnimator(0,
				mLvFilterDetails.getMeasuredHeight());
		mAnimator.start();
	}

	/**
	 * Maps the tapped radio to Event_Status_ID. The value changes only when the button is now
	 * checked and takes effect on the next Search.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.rdCompleted:
			if (checked)
				Event_Status_ID = 2;
			break;
		case R.id.rdUpcoming:
			if (checked)
				Event_Status_ID = 1;
			break;
		case R.id.rdReadyReview:
			if (checked)
				Event_Status_ID = 9;
			break;
		case R.id.rdReviewInCompleted:
			if (checked)
				Event_Status_ID = 6;
			break;
		}
	}

	/**
	 * Builds an int animator from start to end but does not start it. On each frame it writes the
	 * animated value into the panel's layout height and calls setLayoutParams again so the new
	 * height is laid out. No duration is set, so the ValueAnimator default applies.
	 */
	private android.animation.ValueAnimator slideAnimator(int start, int end) {

		android.animation.ValueAnimator animator = android.animation.ValueAnimator
				.ofInt(start, end);

		animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(
					android.animation.ValueAnimator valueAnimator) {
				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();

				android.view.ViewGroup.LayoutParams layoutParams = mLvFilterDetails
						.getLayoutParams();
				layoutParams.height = value;
				mLvFilterDetails.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/**
	 * Animates from the panel's current laid-out height down to 0. The panel becomes GONE only
	 * when the animation ends, and that visibility is what the toggle in onCreate reads.
	 */
	private void collapse() {
		int finalHeight = mLvFilterDetails.getHeight();

		android.animation.ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

		mAnimator
				.addListener(new android.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationEnd(android.animation.Animator animator) {

						mLvFilterDetails.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationStart(android.animation.Animator animator) {

					}

					@Override
					public void onAnimationCancel(android.animation.Animator animator) {

					}

					@Override
					public void onAnimationRepeat(android.animation.Animator animator) {

					}
				});
		mAnimator.start();

	}

	/**
	 * Sends the current filter to the events endpoint and handles the reply asynchronously. The
	 * dialog shown here stays up until an error path or loadData hides it.
	 */
	public void GetEventsData() {
		try {
			prgDialog.show();

			JSONObject JObj = new JSONObject();
			JObj.put("EVENT_STATUS_ID", Event_Status_ID);
			// Upcoming requests send empty date strings; other statuses send the box text as the
			// pickers wrote it.
			if (Event_Status_ID == 1) {
				JObj.put("FromDate", "");
				JObj.put("ToDate", "");

			} else {
				JObj.put("FromDate", from_date.getText().toString());
				JObj.put("ToDate", To_date.getText().toString());

			}

			JSONObject params = new JSONObject();
			params.put("FilterEventsData", JObj);
			// The request body is JObj itself, the flat object holding EVENT_STATUS_ID, FromDate
			// and ToDate.
			cz.msebera.android.httpclient.entity.StringEntity entity = new cz.msebera.android.httpclient.entity.StringEntity(
					JObj.toString());
			entity.setContentType(new cz.msebera.android.httpclient.message.BasicHeader(
					cz.msebera.android.httpclient.protocol.HTTP.CONTENT_TYPE,
					"application/json"));

			// A new client is built for each call, and the Authorization header is added to this
			// client only.
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.addHeader("Authorization",_Authorization );
			client.post(EventsActivity.this,
					AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventDataFiltered",
					null, entity, "application/json",
					new com.loopj.android.http.AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								cz.msebera.android.httpclient.Header[] headers,
								byte[] responseBody) {
							// Only status 200 is parsed here.
							if (statusCode == 200 /* success */) {
								try {
									prgDialog.setMessage("Please Wait...");
									JSONObject jObject = new JSONObject(
											new String(responseBody));
									JSONArray user_details_arr = jObject
											.getJSONArray("EventsData");

									if (user_details_arr != null) {
										// A fresh array sized to the response replaces earlier
										// data, and an empty array gives a zero-length result.
										// Each field is read with a getter that throws when the
										// key is missing, so one incomplete element ends the loop
										// in the catch below and leaves the later slots null.
										_Eventsdata = new EventsData[user_details_arr
												.length()];

										for (int index = 0; index < user_details_arr
												.length(); index++) {
											JSONObject jResponse = user_details_arr
													.getJSONObject(index);
											EventsData event = new EventsData();
											event.EVENT_ID = jResponse
													.getInt("EVENT_ID");
											event.EVENT_NAME = jResponse
													.getString("EVENT_NAME");
											event.EVENT_LOCATION_TYPE = jResponse
													.getString("EVENT_ID");
											String mEventDate = jResponse.getString("EVENT_DATE");
											// Parsed in the default time zone. On a ParseException
											// the event's EVENT_DATE stays unset and the loop
											// carries on.
											SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
													"yyyy-MM-dd'T'HH:mm:ss");
											try {
												event.EVENT_DATE = mSimpleDateFormat
														.parse(mEventDate);

											} catch (ParseException error) {
												error.printStackTrace();
											}
											event.EVENT_START_TIME = jResponse
													.getString("EVENT_START_TIME");
											event.EVENT_END_TIME = jResponse
													.getString("EVENT_END_TIME");
											event.EVENT_LOCATION_NAME = jResponse
													.getString("EVENT_LOCATION_NAME");

											event.EVENT_RETAILER = jResponse
													.getString("EVENT_RETAILER");
											event.EVENT_PRODUCT = jResponse
													.getString("EVENT_PRODUCT");
											event.EVENT_CUSTOMER = jResponse
													.getString("EVENT_CUSTOMER");

											event.EVENT_IS_ACTIVE = jResponse
													.getBoolean("EVENT_IS_ACTIVE");
											event.EVENT_TYPE_NAME = jResponse
													.getString("EVENT_TYPE_NAME");
											event.EVENT_STATUS_NAME = jResponse
													.getString("EVENT_STATUS_NAME");

											event.EVENT_PRODUCT_NEW = jResponse
													.getString("EVENT_PRODUCT_NEW");

											_Eventsdata[index] = event;

										}

									}
									// Parsing succeeded. The dialog is hidden later by
									// LoadDataTask, not here.
									startLoadData();

								} catch (Exception e) {
									// On a parse or lookup failure, hide the dialog and show the
									// exception message in the shared toast.
									prgDialog.hide();
									text.setText("Exception :"
											+ e.getMessage().toString());
									text.setTextColor(Color.RED);
									text.setBackgroundColor(Color.WHITE);
									Toast toast = new Toast(getApplicationContext());
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.setView(layout);
									toast.show();
									e.printStackTrace();
								}

							}
						}

						// When error occured
						@Override
						public void onFailure(int statusCode,
								cz.msebera.android.httpclient.Header[] headers,
								byte[] errorResponse, Throwable e) {
							// Hide Progress Dialog
							try {
								// A 404 gets a fixed message. Other statuses show the body's
								// Message field when the body is JSON that has one. With no body,
								// or a body without Message, only the dialog is hidden.
								prgDialog.hide();
								// When Http response code is '404'
								if (statusCode == 404) {
									text.setText("Get Events Data  : The resource cannot be found");
									text.setTextColor(Color.RED);
									text.setBackgroundColor(Color.WHITE);
									Toast toast = new Toast(getApplicationContext());
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.setView(layout);
									toast.show();
								}
								// Any other failure with a response body
								else if (errorResponse != null) {
									JSONObject jObject = new JSONObject(
											new String(errorResponse));
									if (jObject.has("Message")) {
										text.setText("Get Events Data Error :"
												+ jObject.getString("Message"));
										text.setTextColor(Color.RED);
										text.setBackgroundColor(Color.WHITE);
										Toast toast = new Toast(getApplicationContext());
										toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
										toast.setDuration(Toast.LENGTH_LONG);
										toast.setView(layout);
										toast.show();
									}
								}
							} catch (JSONException el) {
								// Reached when the error body is not valid JSON.
								text.setText("Exception :"
										+ el.getMessage().toString());
								text.setTextColor(Color.RED);
								text.setBackgroundColor(Color.WHITE);
								Toast toast = new Toast(getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								el.printStackTrace();
							}

						}

					});

		} catch (Exception e) {
			// Catches failures while building or sending the request, for example from
			// JSONObject.put or the StringEntity constructor.
			text.setText("Exception :" + e.getMessage().toString());
			text.setTextColor(Color.RED);
			text.setBackgroundColor(Color.WHITE);
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			e.printStackTrace();
		}
	}

	/**
	 * Runs LoadDataTask, which waits about two seconds off the main thread and then calls
	 * loadData.
	 */
	public void startLoadData() {
		new LoadDataTask().execute(0);

	}

	/**
	 * Runs on the main thread from LoadDataTask.onPostExecute; its visible effect is hiding the
	 * progress dialog.
	 */
	public void loadData() {
		new android.widget.TextView(this);
		prgDialog.hide();
	}

	/**
	 * doInBackground sleeps 2000 ms and returns a constant string; onPostExecute then hides the
	 * dialog through loadData.
	 */
	class LoadDataTask extends android.os.AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// An interrupt cuts the wait short, and the task still completes normally.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return "Task Completed.";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			loadData();
		}
	}

}
