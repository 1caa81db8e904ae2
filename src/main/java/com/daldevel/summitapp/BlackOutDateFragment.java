/*
 * Shows a six-week month grid in which a user marks days as blackout dates, either all day or
 * between a start and an end time, and keeps those days in sync with a web service. onCreateView
 * sends every tap to DoClick, sets up a MonthDisplayHelper for the current month and starts
 * GetBlackOutDatesData. That request posts the shown month and year. After LoadDataTask's delay,
 * loadData copies the parsed entries into the editable list _lstBlackoutDatesdata and
 * DisplayWeeksData redraws the grid, shading days that have an entry. Tapping a day opens a popup
 * whose Update and Delete buttons change that list and call SaveBlackOutDatesData, which posts the
 * whole list and, on status 200, fetches the month again. The fields _month, _year and
 * objWeekMonthYearDetails must move together, and _DayNumber carries the tapped day from the grid
 * to the popup buttons.
 */
package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.UserBlackOutDateDetailsInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackOutDateFragment extends Fragment {
    //region View and Context Objects
    private LayoutInflater inflater;
    /**
     * Set in onAttach and cleared in onDetach; the views, HTTP calls and toasts below use the
     * application context held in context instead.
     */
    private Context mcontext;
    private View view;
    /**
     * The custom toast view is inflated once in onCreateView and handed to each Toast this
     * fragment shows; textCustomToast is its text field, so each toast overwrites that text just
     * before it is shown.
     */
    private View layout;
    private TextView text;
    private TextView textCustomToast;
    /**
     * Application context taken in onCreateView; used for colours, drawables, HTTP requests and
     * toasts.
     */
    Context context;
    /**
     * The container passed to onCreateView; the popup layout takes its layout params from it and
     * each popup is shown centred on it.
     */
    ViewGroup _container;
    Button btn_SaveDate, btn_Close;
    TextView emptyText;
    private ImageView imgMonthNext, imgMonthPrev, btn_StartTime, btn_EndTime;
    /**
     * The popup layout is inflated once and reused; each day tap wraps it in a new PopupWindow
     * after dismissing the previous one.
     */
    View custom_black_out_date_dialog;
    PopupWindow popupWindow;
    //endregion

    //region Private Variables
    private String _Authorization;
    private TextView txtBlackOutDates;
    /**
     * _month is 1-based (1 to 12) and _year is the shown year; both go into the header and into
     * each request. _DayNumber is the day of month last tapped, reset to 0 by Cancel.
     * _CONTRACTOR_ID comes from the "user_id" argument and is written into each saved entry.
     * DisplayWeeksData reuses _CurrentRowNumber as its row counter.
     */
    private int _CurrentRowNumber, _WeekNumber, _CurrentMaxRowNumber, _TotalDaysInMonth, _cuurentMonth, _currentYear, _currentDay, _SelectedDay, _DayNumber, _Possition, _month, _year, _CONTRACTOR_ID;
    private TextView txtMonthName;
    /**
     * Android's MonthDisplayHelper, which takes a 0-based month and lays weeks out Sunday first;
     * it maps a grid row and column to a day number and is stepped with nextMonth and
     * previousMonth in step with _month and _year.
     */
    private MonthDisplayHelper objWeekMonthYearDetails;
    /**
     * The 42 day cells; the code reaches them by building ids such as "txtWeek3Friday" with
     * getIdentifier rather than through these fields.
     */
    private TextView txtWeek1Sunday, txtWeek1Monday, txtWeek1Tuesday, txtWeek1Wednesday, txtWeek1Thursday, txtWeek1Friday, txtWeek1Saturday;
    private TextView txtWeek2Sunday, txtWeek2Monday, txtWeek2Tuesday, txtWeek2Wednesday, txtWeek2Thursday, txtWeek2Friday, txtWeek2Saturday;
    private TextView txtWeek3Sunday, txtWeek3Monday, txtWeek3Tuesday, txtWeek3Wednesday, txtWeek3Thursday, txtWeek3Friday, txtWeek3Saturday;
    private TextView txtWeek4Sunday, txtWeek4Monday, txtWeek4Tuesday, txtWeek4Wednesday, txtWeek4Thursday, txtWeek4Friday, txtWeek4Saturday;
    private TextView txtWeek5Sunday, txtWeek5Monday, txtWeek5Tuesday, txtWeek5Wednesday, txtWeek5Thursday, txtWeek5Friday, txtWeek5Saturday;
    private TextView txtWeek6Sunday, txtWeek6Monday, txtWeek6Tuesday, txtWeek6Wednesday, txtWeek6Thursday, txtWeek6Friday, txtWeek6Saturday;
    /**
     * Controls inside the popup: the All Day box and the two time fields hold what Update will
     * store for _DayNumber, and the two image buttons open the time pickers.
     */
    private CheckBox chkAllDay;
    private EditText txtStartTime, txtEndTime;
    private Button btn_DeletetDate, btn_UpdateDate, btn_Cancel;
    //endregion

    //region Public Variables
    public static String DisplayUI;
    //endregion

    //region View and Navigation variables and events
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mcontext = null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * One non-cancelable progress dialog shared by the load and save requests; each request shows
     * it at its start, and it is hidden on failure or, after a successful load, by loadData once
     * the grid is drawn.
     */
    ProgressDialog prgDialog;
    //endregion

    //region Local Variables
    public String get_Authorization() {
        return this._Authorization;
    }

    /**
     * Filled by GetBlackOutDatesData from the "BlackOutDatesData" and "CountBlackOutDatesData"
     * arrays of the response; only the length of the second array is used, as the counter shown in
     * txtBlackOutDates.
     */
    private UserBlackOutDateDetailsInfo[] _BlackoutDatesdata;
    private UserBlackOutDateDetailsInfo[] _CountBlackoutDatesdata;
    /**
     * Editable copy of _BlackoutDatesdata made by loadData; day taps, time pickers, update, delete
     * and save all work on it. It stays null until the first load finishes, which is why
     * btn_SaveDate returns early on null.
     */
    private List<UserBlackOutDateDetailsInfo> _lstBlackoutDatesdata;
    //endregion

    public BlackOutDateFragment() { }

    /**
     * Builds the whole UI once: the grid cells, the month arrows, the bottom buttons and the popup
     * buttons all send clicks to buttonClickListener. The popup is inflated here but shown only on
     * a day tap, and the grid stays blank until the first load completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is kept for inflating and placing the popup later.
        _container = container;
        this.view = inflater.inflate(R.layout.fragment_black_out_dates, container, false);
        // Arguments carry the Authorization header value and the user id; without a bundle both
        // stay at their defaults, null and 0.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            _Authorization = bundle.getString("_Authorization");
            _CONTRACTOR_ID = bundle.getInt("user_id");
        }

        context = getActivity().getApplicationContext();
        // The progress dialog is built on the activity; setCancelable(false) stops the user from
        // dismissing it while a request runs.
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);
        // The toast layout is inflated once here; every later toast reuses it and only changes its
        // text.
        layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) view.findViewById(R.id.emptyText);

        btn_SaveDate = (Button) view.findViewById(R.id.btn_SaveDate);
        btn_SaveDate.setOnClickListener(buttonClickListener);
        btn_Close = (Button) view.findViewById(R.id.btn_Close);
        btn_Close.setOnClickListener(buttonClickListener);
        txtBlackOutDates = (TextView) view.findViewById(R.id.txtBlackOutDates);
        imgMonthNext = (ImageView) view.findViewById(R.id.imgMonthNext);
        imgMonthPrev = (ImageView) view.findViewById(R.id.imgMonthPrev);
        txtMonthName = (TextView) view.findViewById(R.id.txtMonthName);
        TextView controlName;

        int intWeekNumber;
        // Clears all 42 cells (6 weeks of 7 days) and routes their taps to buttonClickListener.
        // Ids are looked up by name, so the layout must define each txtWeek<n><Day> id, or
        // findViewById returns null and the following call throws.
        for (intWeekNumber = 1; intWeekNumber <= 6; intWeekNumber++) {
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Sunday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Monday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Tuesday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Wednesday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Thursday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Friday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Saturday", "id", getActivity().getPackageName()));
            controlName.setText("");
            controlName.setOnClickListener(buttonClickListener);

        }

        imgMonthNext.setOnClickListener(buttonClickListener);
        imgMonthPrev.setOnClickListener(buttonClickListener);

        // Calendar.MONTH is 0-based, so one is added to get the 1-based _cuurentMonth; for example
        // MONTH 0 gives 1.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        _currentYear = c.get(Calendar.YEAR);
        _cuurentMonth = c.get(Calendar.MONTH) + 1;
        _currentDay = c.get(Calendar.DAY_OF_MONTH);

        // MonthDisplayHelper takes the 0-based month, hence the minus one.
        objWeekMonthYearDetails = new MonthDisplayHelper(_currentYear, _cuurentMonth - 1);
        _CurrentRowNumber = objWeekMonthYearDetails.getRowOf(_currentDay);
        _TotalDaysInMonth = objWeekMonthYearDetails.getNumberOfDaysInMonth(); // current month days
        _CurrentMaxRowNumber = objWeekMonthYearDetails.getRowOf(_TotalDaysInMonth);
        // _month and _year start at today's month and then change only through the arrows.
        _month = _cuurentMonth;
        _year = _currentYear;

        LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container only for layout params, with attach false, so the view
        // has no parent when PopupWindow takes it.
        custom_black_out_date_dialog = layoutInflater.inflate(R.layout.custom_black_out_date_dialog, container, false);
        btn_DeletetDate = (Button) custom_black_out_date_dialog.findViewById(R.id.btn_DeletetDate);
        btn_UpdateDate = (Button) custom_black_out_date_dialog.findViewById(R.id.btn_UpdateDate);
        btn_Cancel = (Button) custom_black_out_date_dialog.findViewById(R.id.btn_Cancel);
        btn_EndTime = (ImageView) custom_black_out_date_dialog.findViewById(R.id.btn_EndTime);
        btn_StartTime = (ImageView) custom_black_out_date_dialog.findViewById(R.id.btn_StartTime);
        txtEndTime = (EditText) custom_black_out_date_dialog.findViewById(R.id.txtEndTime);
        txtStartTime = (EditText) custom_black_out_date_dialog.findViewById(R.id.txtStartTime);
        chkAllDay = (CheckBox) custom_black_out_date_dialog.findViewById(R.id.chkAllDay);
        btn_Cancel.setOnClickListener(buttonClickListener);
        btn_DeletetDate.setOnClickListener(buttonClickListener);
        btn_UpdateDate.setOnClickListener(buttonClickListener);
        btn_EndTime.setOnClickListener(buttonClickListener);
        btn_StartTime.setOnClickListener(buttonClickListener);

        // Checking All Day clears both time fields and disables the pickers; unchecking clears
        // them and enables the pickers again. The listener fires on each change, including
        // setChecked calls in DoClick, so times must be written into the fields after the box has
        // been set.
        chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtStartTime.setText("");
                    txtEndTime.setText("");
                    btn_StartTime.setEnabled(false);
                    btn_EndTime.setEnabled(false);
                } else {
                    txtStartTime.setText("");
                    txtEndTime.setText("");
                    btn_StartTime.setEnabled(true);
                    btn_EndTime.setEnabled(true);
                }
            }
        });

        // Header first, counter hidden until loadData fills it, then the asynchronous fetch that
        // ends in drawing the grid.
        DisplayMonthNameAndYear();
        txtBlackOutDates.setVisibility(View.GONE);
        GetBlackOutDatesData();
        return this.view;
    }

    /**
     * Builds the header from the 1-based _month: _month 3 indexes months[2] and shows "March"
     * followed by the year. A _month outside 1 to 12 would throw ArrayIndexOutOfBoundsException,
     * so the arrow handlers keep it in that range.
     */
    private void DisplayMonthNameAndYear() {
        String strMonthYearName = "";
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        strMonthYearName = months[_month - 1] + " " + String.valueOf(_year);
        txtMonthName.setText(strMonthYearName);
    }

    /**
     * Returns true when the text parses as a 12-hour time such as "02:05 PM". An empty field
     * throws ParseException and gives false, which is how the popup check spots a missing start or
     * end time. SimpleDateFormat.parse reads from the start of the text, so trailing characters
     * after a valid time are accepted.
     */
    private boolean isDisplayTime(String text) {
        try {
            new SimpleDateFormat("hh:mm a").parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Redraws the grid for the month held in objWeekMonthYearDetails in three passes: blank every
     * cell, write in-month day numbers as both text and tag, then shade the cells whose tag equals
     * an entry's DAY_NUMBER. It reads _lstBlackoutDatesdata, so it must run only after loadData
     * has built that list.
     */
    private void DisplayWeeksData() {
        int intWeekNumber, intCurrentWeekNumber;
        TextView controlName;

        for (intWeekNumber = 1; intWeekNumber <= 6; intWeekNumber++) {
            // First pass: wipe background, text, tag and colour of all 42 cells so nothing from
            // the previous month remains; cells outside the month depend on this reset.
            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Sunday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Monday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Tuesday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Wednesday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Thursday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Friday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));

            controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + intWeekNumber + "Saturday", "id", getActivity().getPackageName()));
            controlName.setBackground(null);
            controlName.setText("");
            controlName.setTag(null);
            controlName.setTextColor(ContextCompat.getColor(context, R.color.black_color));
        }


        // Second pass, using the shared _CurrentRowNumber field as its counter and leaving it at
        // 6. Each row starts hidden and is shown once any of its seven columns belongs to the
        // month; for example a 28-day month starting on a Sunday fills rows 0 to 3, so ltWeekRow5
        // and ltWeekRow6 stay hidden.
        for (_CurrentRowNumber = 0; _CurrentRowNumber < 6; _CurrentRowNumber++) {
            String RowName = "ltWeekRow" + String.valueOf(_CurrentRowNumber + 1);
            LinearLayout controlrow = (LinearLayout) view.findViewById(getResources().getIdentifier(RowName, "id", getActivity().getPackageName()));
            controlrow.setVisibility(View.GONE);
            for (int intWeekRowDay = 0; intWeekRowDay < 7; intWeekRowDay++) {
                // Column 0 is Sunday, matching the cell names. Cells from the previous or next
                // month fail this test and keep the empty text and no tag, as set by the first loop.
                if (objWeekMonthYearDetails.isWithinCurrentMonth(_CurrentRowNumber, intWeekRowDay)) {
                    if (controlrow.getVisibility() == View.GONE) {
                        controlrow.setVisibility(View.VISIBLE);
                    }
                    // The column picks the cell by weekday name. The tag gets the same day number
                    // as the text, so the shading pass below can find the cell with
                    // findViewWithTag.
                    if (intWeekRowDay == 0) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Sunday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));

                    } else if (intWeekRowDay == 1) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Monday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                    } else if (intWeekRowDay == 2) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Tuesday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                    } else if (intWeekRowDay == 3) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Wednesday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                    } else if (intWeekRowDay == 4) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Thursday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                    } else if (intWeekRowDay == 5) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Friday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));

                    }else if (intWeekRowDay == 6) {
                        controlName = (TextView) view.findViewById(getResources().getIdentifier("txtWeek" + String.valueOf(_CurrentRowNumber + 1) + "Saturday", "id", getActivity().getPackageName()));
                        controlName.setBackground(null);
                        controlName.setText(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));
                        controlName.setVisibility(View.VISIBLE);
                        controlName.setTag(Integer.toString(objWeekMonthYearDetails.getDayAt(_CurrentRowNumber, intWeekRowDay)));

                    }
                }
            }
        }

        // Third pass: for each entry, the cell tagged with its DAY_NUMBER is shaded with white
        // text; for example DAY_NUMBER 7 finds the cell tagged "7". A day with no tagged cell,
        // such as 31 in a 30-day month, gives null and is skipped. The local named view hides the
        // field, hence this.view.
        for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
            intCurrentWeekNumber = _lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER;
            TextView view = (TextView)this.view.findViewWithTag(Integer.toString(intCurrentWeekNumber));
            if(view != null) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.square_text_svg));
                view.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Single dispatcher for all taps: views are first compared by identity, and any other view
     * whose resource entry name ends in "day" (all seven weekday cell names do) is treated as a
     * day cell. Most branches read or change _lstBlackoutDatesdata and _DayNumber.
     */
    public void DoClick(View v) {
        if (v == imgMonthNext) {
            //region Next
            if (_month < 12) {
                // Next arrow: _month and the helper advance together. MonthDisplayHelper.nextMonth
                // rolls its own year over, so at _month 12 the branch below sets _month to 1 and
                // adds one to _year to match; December then becomes January of the next year on
                // both sides.
                _month = _month + 1;
                objWeekMonthYearDetails.nextMonth();
                _TotalDaysInMonth = objWeekMonthYearDetails.getNumberOfDaysInMonth(); // current month days
                _CurrentMaxRowNumber = objWeekMonthYearDetails.getRowOf(_TotalDaysInMonth);
                _CurrentRowNumber = 0;

                DisplayMonthNameAndYear();
                // Each move fetches the new month; the grid is redrawn only when that response
                // arrives.
                GetBlackOutDatesData();

            } else if (_month == 12) {
                _month = 1;
                _year = _year + 1;
                objWeekMonthYearDetails.nextMonth();
                _TotalDaysInMonth = objWeekMonthYearDetails.getNumberOfDaysInMonth(); // current month days
                _CurrentMaxRowNumber = objWeekMonthYearDetails.getRowOf(_TotalDaysInMonth);
                _CurrentRowNumber = 0;

                DisplayMonthNameAndYear();
                GetBlackOutDatesData();
            }
            // The counter stays hidden until loadData shows the new month's count.
            txtBlackOutDates.setVisibility(View.GONE);
            //endregion
        } else if (v == imgMonthPrev) {
            //region Prev Month
            if (_month > 1) {
                // Previous arrow mirrors Next: at _month 1 it becomes 12 and _year drops by one,
                // matching previousMonth's own rollover.
                _month = _month - 1;
                objWeekMonthYearDetails.previousMonth();
                _TotalDaysInMonth = objWeekMonthYearDetails.getNumberOfDaysInMonth(); // current month days
                _CurrentMaxRowNumber = objWeekMonthYearDetails.getRowOf(_TotalDaysInMonth);
                _CurrentRowNumber = 0;

                DisplayMonthNameAndYear();
                GetBlackOutDatesData();
            } else if (_month == 1) {
                _month = 12;
                _month = 12;
                _year = _year - 1;
                objWeekMonthYearDetails.previousMonth();
                _TotalDaysInMonth = objWeekMonthYearDetails.getNumberOfDaysInMonth(); // current month days
                _CurrentMaxRowNumber = objWeekMonthYearDetails.getRowOf(_TotalDaysInMonth);
                _CurrentRowNumber = 0;

                DisplayMonthNameAndYear();
                GetBlackOutDatesData();
            }
            txtBlackOutDates.setVisibility(View.GONE);
            //endregion
        }else if (v == btn_StartTime) {
            //region btn_StartTime
            UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = null;
            // The start-time picker opens at the stored start of the first entry for _DayNumber
            // when that entry has one, else at the current time. The stored START_TIME_STRING is
            // 24-hour "HH:mm", so "14:05" splits into hour 14 and minute 5.
            boolean blnIsMatchedDay = false;
            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                    lstbUserBlackOutDateDetailsInfo = _lstBlackoutDatesdata.get(intBlackoutDates);
                    blnIsMatchedDay = true;
                    break;
                }
            }

            int hour, min;
            Calendar cal = Calendar.getInstance();

            if (!blnIsMatchedDay) {
                hour = cal.get(Calendar.HOUR_OF_DAY);
                min = cal.get(Calendar.MINUTE);
            } else {
                if (lstbUserBlackOutDateDetailsInfo.START_TIME_STRING.equals("")) {
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    min = cal.get(Calendar.MINUTE);

                } else {
                    String[] hm = lstbUserBlackOutDateDetailsInfo.START_TIME_STRING.split(":");
                    hour = Integer.parseInt(hm[0]);
                    min = Integer.parseInt(hm[1]);
                }
            }
            // The last argument false shows a 12-hour picker. The chosen time is rebuilt as "H:m",
            // parsed as HH:mm and shown as hh:mm a in upper case; for example 14 and 5 give
            // "14:5", then "02:05 PM" in an English locale. On a failure the field keeps its old
            // text.
            TimePickerDialog dlg = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                    try {
                        Date date = parseFormat.parse(hourOfDay + ":" + minute);
                        txtStartTime.setText(displayFormat.format(date).toString().toUpperCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hour, min, false);
            dlg.show();
            //endregion

        }else if (v == btn_EndTime) {
            //region btn_EndTime
            UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = null;
            // Works like the start-time branch but reads END_TIME_STRING and writes the chosen
            // time into txtEndTime.
            boolean blnIsMatchedDay = false;
            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                    lstbUserBlackOutDateDetailsInfo = _lstBlackoutDatesdata.get(intBlackoutDates);
                    blnIsMatchedDay = true;
                    break;
                }
            }

            int hour, min;
            Calendar cal = Calendar.getInstance();

            if (!blnIsMatchedDay) {
                hour = cal.get(Calendar.HOUR_OF_DAY);
                min = cal.get(Calendar.MINUTE);
            } else {
                if (lstbUserBlackOutDateDetailsInfo.END_TIME_STRING.equals("")) {
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    min = cal.get(Calendar.MINUTE);

                } else {
                    String[] hm = lstbUserBlackOutDateDetailsInfo.END_TIME_STRING.split(":");
                    hour = Integer.parseInt(hm[0]);
                    min = Integer.parseInt(hm[1]);
                }
            }
            TimePickerDialog dlg = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                    try {
                        Date date = parseFormat.parse(hourOfDay + ":" + minute);
                        txtEndTime.setText(displayFormat.format(date).toString().toUpperCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hour, min, false);
            dlg.show();
            //endregion

        } else if (v == btn_UpdateDate) {
            //region btn_UpdateDate
            if (chkAllDay.isChecked()) {
                // Update with All Day: the first entry for _DayNumber is reset to all day with
                // empty times and a month/day/year string without padding; for example month 3 and
                // day 7 give "3/7/" followed by the year. The set call puts back the same object.
                // With no match a new entry is added below.
                boolean blnIsMatchedDay = false;
                for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                    if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                        _lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY = true;
                        _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_STRING = "";
                        _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_AM_PM_STRING = "";
                        _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_STRING = "";
                        _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_AM_PM_STRING = "";
                        _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING = "";
                        _lstBlackoutDatesdata.get(intBlackoutDates).RECORD_TYPE = "BlackOutDate";
                        _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING  = _month + "/" + _DayNumber + "/" + _year;
                        _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE = null;
                        _lstBlackoutDatesdata.set(intBlackoutDates, _lstBlackoutDatesdata.get(intBlackoutDates));
                        blnIsMatchedDay = true;
                        break;
                    }
                }

                // A new entry takes the largest element under the class's natural ordering
                // (Collections.max needs UserBlackOutDateDetailsInfo to be Comparable) and adds
                // one to its ID; an empty list starts at 1. USERBODD_ID is left at 0 for such an
                // entry.
                if (!blnIsMatchedDay) {
                    int newId = 1;
                    if (_lstBlackoutDatesdata.size() > 0) {
                        newId = Collections.max(_lstBlackoutDatesdata).ID + 1;
                    }
                    UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = new UserBlackOutDateDetailsInfo();

                    lstbUserBlackOutDateDetailsInfo.ID = newId;
                    lstbUserBlackOutDateDetailsInfo.USERBODD_ID = 0;
                    lstbUserBlackOutDateDetailsInfo.USER_ID = _CONTRACTOR_ID;
                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NUMBER = 0;
                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NAME = "";
                    lstbUserBlackOutDateDetailsInfo.ALL_DAY = true;
                    lstbUserBlackOutDateDetailsInfo.START_TIME = null;
                    lstbUserBlackOutDateDetailsInfo.END_TIME = null;
                    lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM = null;
                    lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM = null;
                    lstbUserBlackOutDateDetailsInfo.DAY_NUMBER = _DayNumber;
                    lstbUserBlackOutDateDetailsInfo.START_TIME_STRING = "";
                    lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = "";
                    lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING = "";
                    lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING = "";
                    lstbUserBlackOutDateDetailsInfo.RECORD_TYPE = "BlackOutDate";
                    lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING  = _month + "/" + _DayNumber + "/" + _year;
                    lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE =  null;
                    _lstBlackoutDatesdata.add(lstbUserBlackOutDateDetailsInfo);
                }
                // The popup closes and the whole list is posted; on success the month is fetched
                // again and the list is rebuilt from the response.
                popupWindow.dismiss();
                SaveBlackOutDatesData();
            } else {
                // Timed update: both fields must parse as hh:mm a. Each missing time adds one line
                // to the message, and an empty message means both passed.
                StringBuilder strBlackOutDateSaveValidation = new StringBuilder();
                if (!isDisplayTime(txtStartTime.getText().toString()) && !strBlackOutDateSaveValidation.toString().contains("Please enter start time.")) {
                    strBlackOutDateSaveValidation.append("Please enter start time." + "\n");
                }

                if (!isDisplayTime(txtEndTime.getText().toString()) && !strBlackOutDateSaveValidation.toString().contains("Please enter end time.")) {
                    strBlackOutDateSaveValidation.append("Please enter end time." + "\n");
                }

                if (strBlackOutDateSaveValidation.toString().matches("")) {
                    boolean blnIsMatchedDay = false;
                    for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                        if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                            _lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY = false;
                            _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_STRING = "";
                            _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_AM_PM_STRING = "";
                            _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_STRING = "";
                            _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_AM_PM_STRING = "";
                            _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING = "";
                            _lstBlackoutDatesdata.get(intBlackoutDates).RECORD_TYPE = "BlackOutDate";
                            _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING  = _month + "/" + _DayNumber + "/" + _year;
                            _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE = null;

                            // Each time is stored twice: converted to 24-hour "HH:mm" in the
                            // *_TIME_STRING field for the server and the pickers, and kept as
                            // typed in the *_AM_PM_STRING field for the popup; for example "02:05
                            // PM" gives "14:05". End time is converted before start time, and a
                            // parse failure leaves that pair as the empty strings set above.
                            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                            Date date;

                            try {
                                date = displayFormat.parse(txtEndTime.getText().toString());
                                _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_STRING = parseFormat.format(date).toString().toUpperCase();
                                _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_AM_PM_STRING = txtEndTime.getText().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                date = displayFormat.parse(txtStartTime.getText().toString());
                                _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_STRING = parseFormat.format(date).toString().toUpperCase();
                                _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_AM_PM_STRING = txtStartTime.getText().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            _lstBlackoutDatesdata.set(intBlackoutDates, _lstBlackoutDatesdata.get(intBlackoutDates));
                            blnIsMatchedDay = true;
                            break;
                        }
                    }

                    // No entry for the day yet: the same ID rule as the all-day case applies, with
                    // ALL_DAY false and both times converted the same way.
                    if (!blnIsMatchedDay) {
                        int newId = 1;
                        if (_lstBlackoutDatesdata.size() > 0) {
                            newId = Collections.max(_lstBlackoutDatesdata).ID + 1;
                        }
                        UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = new UserBlackOutDateDetailsInfo();

                        lstbUserBlackOutDateDetailsInfo.ID = newId;
                        lstbUserBlackOutDateDetailsInfo.USERBODD_ID = 0;
                        lstbUserBlackOutDateDetailsInfo.USER_ID = _CONTRACTOR_ID;
                        lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NUMBER = 0;
                        lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NAME = "";
                        lstbUserBlackOutDateDetailsInfo.ALL_DAY = false;
                        lstbUserBlackOutDateDetailsInfo.START_TIME = null;
                        lstbUserBlackOutDateDetailsInfo.END_TIME = null;
                        lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM = null;
                        lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM = null;
                        lstbUserBlackOutDateDetailsInfo.DAY_NUMBER = _DayNumber;

                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                        Date date;

                        try {
                            date = displayFormat.parse(txtEndTime.getText().toString());
                            lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = parseFormat.format(date).toString().toUpperCase();
                            lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING = txtEndTime.getText().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            date = displayFormat.parse(txtStartTime.getText().toString());
                            lstbUserBlackOutDateDetailsInfo.START_TIME_STRING = parseFormat.format(date).toString().toUpperCase();
                            lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING = txtStartTime.getText().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        lstbUserBlackOutDateDetailsInfo.RECORD_TYPE = "BlackOutDate";
                        lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING  = _month + "/" + _DayNumber + "/" + _year;
                        lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE = null;
                        _lstBlackoutDatesdata.add(lstbUserBlackOutDateDetailsInfo);
                    }

                    popupWindow.dismiss();
                    SaveBlackOutDatesData();
                } else {
                    // When the check fails the popup stays open behind an alert listing the
                    // missing times, so the user can correct them and press Update again.
                    final AlertDialog openSharedAlertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                    openSharedAlertDialog.setTitle("Black Out Date Save Validation");
                    openSharedAlertDialog.setMessage(strBlackOutDateSaveValidation.toString());
                    openSharedAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    openSharedAlertDialog.show();
                }
            }
            //endregion

        } else if (v == btn_DeletetDate) {
            //region btn_DeletetDate
            boolean blnIsMatchedDay = false;
            // Delete removes only the first entry for _DayNumber; with no entry the popup stays
            // open and no request is sent.
            int remove_possition = 0;
            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                    remove_possition = intBlackoutDates;
                    blnIsMatchedDay = true;
                    break;
                }
            }

            if (blnIsMatchedDay) {
                _lstBlackoutDatesdata.remove(remove_possition);
                popupWindow.dismiss();
                SaveBlackOutDatesData();
            }
            //endregion
        } else if (v == btn_Cancel) {
            //region btn_Cancel
            _DayNumber = 0;
            // Cancel clears the selected day and closes the popup without touching the list.
            popupWindow.dismiss();
            //endregion
        } else if ((getResources().getResourceEntryName(v.getId())).endsWith("day")) {
            //region On Days
            TextView controlName = (TextView) view.findViewById(getResources().getIdentifier(getResources().getResourceEntryName(v.getId()), "id", getActivity().getPackageName()));
            // cells outside the current month have no day number
            if (controlName.getText().toString().equals("")) {
                return;
            }
            // The tapped cell was looked up again by its entry name to read the day number it
            // shows. The popup is then reset: unchecking All Day fires the listener only if the
            // box was checked.
            _DayNumber = Integer.valueOf(controlName.getText().toString());
            chkAllDay.setChecked(false);
            txtEndTime.setText("");
            txtStartTime.setText("");

            // Only the first entry for the day is used. An all-day entry checks the box, which
            // clears and disables the times; a timed entry fills both fields with its stored AM/PM
            // texts, after the box was unchecked so the listener cannot clear them.
            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                if (_lstBlackoutDatesdata.get(intBlackoutDates).DAY_NUMBER == _DayNumber) {
                    if (_lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY) {
                        chkAllDay.setChecked(true);
                        txtEndTime.setText("");
                        txtStartTime.setText("");
                    } else {
                        txtEndTime.setText(_lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_AM_PM_STRING);
                        txtStartTime.setText(_lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_AM_PM_STRING);
                    }
                    break;
                }
            }
            // Any earlier popup is dismissed first, so the shared content view leaves the old
            // window before a new PopupWindow wraps it; the popup is centred on the fragment's
            // container.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new PopupWindow(custom_black_out_date_dialog, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(_container, Gravity.CENTER, 0, 0);

            //endregion
        } else if (v == btn_Close) {
            //region btn_Close
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle);
            // Asks for confirmation; Yes pops the activity's fragment back stack and No just
            // closes the dialog. Nothing is posted here.
            alertDialogBuilder.setTitle("Confirmation !");
            alertDialogBuilder.setMessage("Are you sure you want to cancel Y/N ?");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    getActivity().getFragmentManager().popBackStack();
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.show();
            //endregion

        } else if (v == btn_SaveDate) {
            //region btn_SaveDate
            if (_lstBlackoutDatesdata == null) {
                return;
            }
            // Save is skipped until the first load has built the list. Each timed entry must have
            // both 24-hour strings; the contains checks keep each message to one line however many
            // entries lack that time.
            StringBuilder strBlackOutDateSaveValidation = new StringBuilder();

            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                if (!_lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY) {
                    if (_lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_STRING.equals("") && !strBlackOutDateSaveValidation.toString().contains("Please enter start time.")) {
                        strBlackOutDateSaveValidation.append("Please enter start time." + "\n");
                    }

                    if (_lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_STRING.equals("") && !strBlackOutDateSaveValidation.toString().contains("Please enter end time.")) {
                        strBlackOutDateSaveValidation.append("Please enter end time." + "\n");
                    }
                }
            }

            // endregion
            // region SaveBlackoutDatesData
            if (!strBlackOutDateSaveValidation.toString().matches("")) {
                // Any message blocks the post and is shown in an alert; an empty one lets the
                // branch below post the list as it stands.
                final AlertDialog openSharedAlertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerStyle).create();
                openSharedAlertDialog.setTitle("Black Out Date Save Validation");
                openSharedAlertDialog.setMessage(strBlackOutDateSaveValidation.toString());
                openSharedAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                openSharedAlertDialog.show();
            } else {
                SaveBlackOutDatesData();
            }

            // endregion
        }
    }

    /**
     * Copies the time, all-day and date-string fields of the given entry onto the list entry with
     * the same ID, then posts the whole list. The post happens even when no ID matches, in which
     * case the list goes out unchanged.
     */
    public void UpdateBlackOutDateItemsData(UserBlackOutDateDetailsInfo bUserBlackOutDateDetailsInfo) {
        for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
            UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = _lstBlackoutDatesdata.get(intBlackoutDates);
            if (bUserBlackOutDateDetailsInfo.ID == lstbUserBlackOutDateDetailsInfo.ID) {
                lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING = bUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING;
                lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING = bUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING;
                lstbUserBlackOutDateDetailsInfo.START_TIME_STRING = bUserBlackOutDateDetailsInfo.START_TIME_STRING;
                lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = bUserBlackOutDateDetailsInfo.END_TIME_STRING;
                lstbUserBlackOutDateDetailsInfo.ALL_DAY = bUserBlackOutDateDetailsInfo.ALL_DAY;
                lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING = bUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING;
                _lstBlackoutDatesdata.set(intBlackoutDates, lstbUserBlackOutDateDetailsInfo);
                break;
            }
        }
        SaveBlackOutDatesData();
    }
    //endregion

    //region Get Save BlackOut Dates Data
    public void SaveBlackOutDatesData() {
        // Posts the full list for the shown month with the Authorization header and, on status
        // 200, hides the progress dialog and calls GetBlackOutDatesData to redraw from the server.
        // It requires _lstBlackoutDatesdata to be non-null; an exception while building the body
        // is caught and shown as a toast.
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONArray jsonBlackoutDatesdata = new JSONArray();
            for (int intBlackoutDates = 0; intBlackoutDates < _lstBlackoutDatesdata.size(); intBlackoutDates++) {
                JSONObject newJsonObjectBlackOutDateDetailsTypeInfo = new JSONObject();

                // Each entry becomes one JSON object; USER_ID is always the fragment's
                // _CONTRACTOR_ID rather than the entry's own value.
                newJsonObjectBlackOutDateDetailsTypeInfo.put("ID", _lstBlackoutDatesdata.get(intBlackoutDates).ID);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("USERBODD_ID", _lstBlackoutDatesdata.get(intBlackoutDates).USERBODD_ID);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("USER_ID", _CONTRACTOR_ID);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("WEEK_DAY_NUMBER", _lstBlackoutDatesdata.get(intBlackoutDates).WEEK_DAY_NUMBER);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("WEEK_DAY_NAME", _lstBlackoutDatesdata.get(intBlackoutDates).WEEK_DAY_NAME);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("ALL_DAY", _lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY);

                // Android's JSONObject.put removes the key when given null, so all-day entries are
                // sent without START_TIME and END_TIME; timed ones send the 24-hour strings, such
                // as "14:05".
                if (_lstBlackoutDatesdata.get(intBlackoutDates).ALL_DAY) {
                    newJsonObjectBlackOutDateDetailsTypeInfo.put("START_TIME", null);
                    newJsonObjectBlackOutDateDetailsTypeInfo.put("END_TIME", null);
                } else {
                    newJsonObjectBlackOutDateDetailsTypeInfo.put("START_TIME", _lstBlackoutDatesdata.get(intBlackoutDates).START_TIME_STRING);
                    newJsonObjectBlackOutDateDetailsTypeInfo.put("END_TIME", _lstBlackoutDatesdata.get(intBlackoutDates).END_TIME_STRING);
                }

                // BLACKOUT_DATE is sent as the same month/day/year string as BLACKOUT_DATE_STRING.
                newJsonObjectBlackOutDateDetailsTypeInfo.put("RECORD_TYPE", _lstBlackoutDatesdata.get(intBlackoutDates).RECORD_TYPE);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("BLACKOUT_DATE_STRING", _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("BLACKOUT_DATE", _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING);
                newJsonObjectBlackOutDateDetailsTypeInfo.put("BLACKOUT_DATE", _lstBlackoutDatesdata.get(intBlackoutDates).BLACKOUT_DATE_STRING);
                jsonBlackoutDatesdata.put(newJsonObjectBlackOutDateDetailsTypeInfo);
            }

            // CurrentMonthYear
            JSONObject newJsonObjectBlackOutDatesMonthYearInfo = new JSONObject();
            // Body shape: {"BlackOutDatesMonthYear": {"MONTH", "YEAR"}, "ListBlackOutDatesData":
            // [entries]}, encoded as UTF-8 bytes and sent as application/json.
            JSONObject newJsonObjectBCurrentMonthYearInfo = new JSONObject();
            newJsonObjectBCurrentMonthYearInfo.put("MONTH",_month);
            newJsonObjectBCurrentMonthYearInfo.put("YEAR", _year);

            newJsonObjectBlackOutDatesMonthYearInfo.put("BlackOutDatesMonthYear", newJsonObjectBCurrentMonthYearInfo);
            newJsonObjectBlackOutDatesMonthYearInfo.put("ListBlackOutDatesData", jsonBlackoutDatesdata);

            //create strEntity for ByteArrayEntity
            ByteArrayEntity strEntity = new ByteArrayEntity(newJsonObjectBlackOutDatesMonthYearInfo.toString().getBytes("UTF-8"));
            //Set entity Content Type header
            strEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            //create AsyncHttpClient object 
            AsyncHttpClient client = new AsyncHttpClient();
            // The stored Authorization value is sent as is; a null value from missing arguments is
            // passed along unchanged.
            client.addHeader("Authorization", _Authorization);

            // The request runs asynchronously and the method returns at once; only status 200
            // leads to the reload.
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveBlackOutDatesData", null, strEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            prgDialog.hide();
                            GetBlackOutDatesData();
                        } catch (Exception e) {
                            textCustomToast.setText("Exception :" + (e.getMessage().toString()));
                            Toast toast = new Toast(getActivity().getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A 404 gets a fixed message; other failures show the server's
                    // error_description when the body is JSON that has one, and no message
                    // otherwise. Parsing problems fall into the catch and are shown as a toast.
                    // The progress dialog is hidden first in each case.
                    try {
                        prgDialog.hide();
                        if (statusCode == 404) {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getActivity().getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } else {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            if (jsonObject.has("error_description")) {
                                textCustomToast.setText("Error :" + jsonObject.getString("error_description"));
                                Toast toast = new Toast(getActivity().getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        textCustomToast.setText("Exception :" + (e.getMessage().toString()));
                        Toast toast = new Toast(getActivity().getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + (e.getMessage().toString()));
            Toast toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }
    // endregion

    //region Get BlackOut Dates Data
    public void GetBlackOutDatesData() {
        // Fetches the entries for _month and _year and hands the parsed arrays to startLoadData;
        // the progress dialog stays up until loadData or a failure path hides it.
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            //create JSONObject object 
            JSONObject jsonCurrentMonthYearInfo = new JSONObject();
            // The body sent is just {"MONTH": m, "YEAR": y}, wrapped in a StringEntity.
            jsonCurrentMonthYearInfo.put("MONTH", _month);
            jsonCurrentMonthYearInfo.put("YEAR", _year);
            JSONObject newJsonObjectBlackOutDatesData = new JSONObject();
            newJsonObjectBlackOutDatesData.put("BlackOutDatesData", jsonCurrentMonthYearInfo);

            //create strEntity for StringEntity
            StringEntity strEntity = new StringEntity(jsonCurrentMonthYearInfo.toString());
            //Set entity Content Type header
            strEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            //create AsyncHttpClient object 
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/UserBlackOutDatesData", null, strEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // On 200 the response must hold both "BlackOutDatesData" and
                    // "CountBlackOutDatesData" arrays; getJSONArray throws JSONException when
                    // either is missing, and the catch then hides the dialog, shows a toast and
                    // leaves the grid as it was.
                    if (statusCode == 200) {
                        try {
                            JSONObject responseJSONObject = new JSONObject(new String(responseBody));
                            JSONArray jsonBlackoutDates = responseJSONObject.getJSONArray("BlackOutDatesData");

                            JSONObject jsonBlackoutDate;
                            if (jsonBlackoutDates != null) {
                                int len = jsonBlackoutDates.length();
                                // Each array item is copied field by field; a missing key or a
                                // wrong type throws and aborts the whole parse, so no partial list
                                // reaches loadData.
                                _BlackoutDatesdata = new UserBlackOutDateDetailsInfo[jsonBlackoutDates.length()];

                                for (int i = 0; i < len; i++) {
                                    jsonBlackoutDate = jsonBlackoutDates.getJSONObject(i);
                                    UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = new UserBlackOutDateDetailsInfo();

                                    lstbUserBlackOutDateDetailsInfo.ID = jsonBlackoutDate.getInt("ID");
                                    lstbUserBlackOutDateDetailsInfo.USERBODD_ID = jsonBlackoutDate.getInt("USERBODD_ID");
                                    lstbUserBlackOutDateDetailsInfo.USER_ID = jsonBlackoutDate.getInt("USER_ID");
                                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NUMBER = jsonBlackoutDate.getInt("WEEK_DAY_NUMBER");
                                    lstbUserBlackOutDateDetailsInfo.DAY_NUMBER = jsonBlackoutDate.getInt("DAY_NUMBER");
                                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NAME = jsonBlackoutDate.getString("WEEK_DAY_NAME");
                                    lstbUserBlackOutDateDetailsInfo.ALL_DAY = jsonBlackoutDate.getBoolean("ALL_DAY");
                                    lstbUserBlackOutDateDetailsInfo.START_TIME_STRING = jsonBlackoutDate.getString("START_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = jsonBlackoutDate.getString("END_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING = jsonBlackoutDate.getString("START_TIME_AM_PM_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING = jsonBlackoutDate.getString("END_TIME_AM_PM_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = jsonBlackoutDate.getString("END_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.RECORD_TYPE = jsonBlackoutDate.getString("RECORD_TYPE");
                                    lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING = jsonBlackoutDate.getString("BLACKOUT_DATE_STRING");
                                    // BLACKOUT_DATE is parsed as a local date-time in
                                    // "yyyy-MM-dd'T'HH:mm:ss" form; on a parse failure the field
                                    // stays null and the entry is still kept.
                                    String strBLACKOUT_DATE = jsonBlackoutDate.getString("BLACKOUT_DATE");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE = sdf1.parse(strBLACKOUT_DATE);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    _BlackoutDatesdata[i] = lstbUserBlackOutDateDetailsInfo;
                                }
                            }

                            // The second array is parsed the same way; loadData uses only its
                            // length, as the counter value.
                            JSONArray jsoCountBlackoutDates = responseJSONObject.getJSONArray("CountBlackOutDatesData");
                            JSONObject jsoCountBlackoutDate;
                            if (jsoCountBlackoutDates != null) {
                                int len = jsoCountBlackoutDates.length();
                                _CountBlackoutDatesdata = new UserBlackOutDateDetailsInfo[jsoCountBlackoutDates.length()];
                                for (int i = 0; i < len; i++) {
                                    jsoCountBlackoutDate = jsoCountBlackoutDates.getJSONObject(i);
                                    UserBlackOutDateDetailsInfo lstbUserBlackOutDateDetailsInfo = new UserBlackOutDateDetailsInfo();
                                    lstbUserBlackOutDateDetailsInfo.ID = jsoCountBlackoutDate.getInt("ID");
                                    lstbUserBlackOutDateDetailsInfo.USERBODD_ID = jsoCountBlackoutDate.getInt("USERBODD_ID");
                                    lstbUserBlackOutDateDetailsInfo.USER_ID = jsoCountBlackoutDate.getInt("USER_ID");
                                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NUMBER = jsoCountBlackoutDate.getInt("WEEK_DAY_NUMBER");
                                    lstbUserBlackOutDateDetailsInfo.DAY_NUMBER = jsoCountBlackoutDate.getInt("DAY_NUMBER");
                                    lstbUserBlackOutDateDetailsInfo.WEEK_DAY_NAME = jsoCountBlackoutDate.getString("WEEK_DAY_NAME");
                                    lstbUserBlackOutDateDetailsInfo.ALL_DAY = jsoCountBlackoutDate.getBoolean("ALL_DAY");
                                    lstbUserBlackOutDateDetailsInfo.START_TIME_STRING = jsoCountBlackoutDate.getString("START_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = jsoCountBlackoutDate.getString("END_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.START_TIME_AM_PM_STRING = jsoCountBlackoutDate.getString("START_TIME_AM_PM_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_AM_PM_STRING = jsoCountBlackoutDate.getString("END_TIME_AM_PM_STRING");
                                    lstbUserBlackOutDateDetailsInfo.END_TIME_STRING = jsoCountBlackoutDate.getString("END_TIME_STRING");
                                    lstbUserBlackOutDateDetailsInfo.RECORD_TYPE = jsoCountBlackoutDate.getString("RECORD_TYPE");
                                    lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE_STRING = jsoCountBlackoutDate.getString("BLACKOUT_DATE_STRING");
                                    String strBLACKOUT_DATE = jsoCountBlackoutDate.getString("BLACKOUT_DATE");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try {
                                        lstbUserBlackOutDateDetailsInfo.BLACKOUT_DATE = sdf1.parse(strBLACKOUT_DATE);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    _CountBlackoutDatesdata[i] = lstbUserBlackOutDateDetailsInfo;

                                }
                            }
                            // Views are changed only after LoadDataTask's delay, inside loadData.
                            startLoadData();
                        } catch (Exception e) {
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + (e.getMessage().toString()));
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // 404 gets a fixed message; otherwise a JSON body with "Message" is shown, and
                    // a body that is not JSON raises JSONException, which is shown as a toast. A
                    // null body shows nothing.
                    try {
                        prgDialog.hide();
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Favorite Stores Data  : The resource cannot be found");
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } else if (responseBody != null) {
                            JSONObject errorStore = new JSONObject(new String(responseBody));
                            if (errorStore.has("Message")) {
                                textCustomToast.setText("Get Favorite Stores Data Error :" + errorStore.getString("Message"));
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        textCustomToast.setText("Exception :" + (e.getMessage().toString()));
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + (e.getMessage().toString()));
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }
    // endregion

    //region adapter & view event
    public void startLoadData() {
        // Starts LoadDataTask, whose onPostExecute calls loadData on the main thread.
        new LoadDataTask().execute(0);
    }

    /**
     * Arrays.asList returns a fixed-size view, so it is copied into an ArrayList so that Update
     * can add entries and Delete can remove them. The counter shows the length of the count array,
     * for example 4 gives "4", and "0" when it is empty. The grid is then redrawn and the progress
     * dialog hidden.
     */
    public void loadData() {
        TextView controlName;
        controlName = new TextView(context);
        _lstBlackoutDatesdata = new ArrayList<UserBlackOutDateDetailsInfo>(Arrays.asList(_BlackoutDatesdata));

        if (_CountBlackoutDatesdata.length > 0) {
            txtBlackOutDates.setText(Integer.toString(_CountBlackoutDatesdata.length));
            txtBlackOutDates.setVisibility(View.VISIBLE);
        } else {
            txtBlackOutDates.setVisibility(View.VISIBLE);
            txtBlackOutDates.setText("0");
        }

        DisplayWeeksData();
        prgDialog.hide();
    }

    /**
     * Waits 2000 ms on a background thread, then runs loadData on the main thread in
     * onPostExecute, where views may be changed. An interrupt only ends the wait early.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        protected void onPreExecute() { }

        protected String doInBackground(Integer... arg0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }
        // ---------------------------------------------------

        protected void onPostExecute(String result) {
            loadData();
        }

        protected void onProgressUpdate(Integer... a) { }
    }

    public void BindBlackOutDateAdapter() {

    }

    //endregion

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Field initializers run when the fragment is constructed, so this listener exists before
        // onCreateView attaches it; each decision is made in DoClick by comparing the tapped view.
        public void onClick(View v) {
            DoClick(v);
        }
    };
}
