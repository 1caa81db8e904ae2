/*
 * Hosts the app's navigation drawer and swaps content fragments into one frame, giving each the
 * login token and per-screen arguments through a Bundle. Startup runs in a fixed order.
 * Permissions are requested first. The dashboard summary is then fetched, the drawer titles get
 * counts and the dashboard fragment opens. Only after that are the device location read and the
 * locally stored profiles loaded. Store check-in fetches store and event rows for the device
 * position, waits two seconds, then compares the first event's location with the first store
 * before posting an IN record. The id returned for that record is reused by check-out. Server and
 * JSON errors are shown through one shared custom toast view.
 */
package com.daldevel.summitapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.DashboardSummaryDataInfo;
import com.daldevel.summitapp.Classes.StoreDistanceDetailsInfo;
import com.daldevel.summitapp.Classes.UserDetailInfo;
import com.daldevel.summitapp.database.AppDatabase;
import com.daldevel.summitapp.entity.UserDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {

    /**
     * Application context captured in onCreate. The next-event request and its toasts use it
     * instead of the activity itself.
     */
    private Context context;

    private Button btnLogout;
    private ImageView btnHideProfile;
    private ImageView btnShowProfile;
    /**
     * Inflated once in onCreate and reused as the view of every custom toast. Callers set
     * textCustomToast's text just before each show, so whatever text was written last is what
     * appears, and any style changes made to it stay for later toasts.
     */
    private View layout;
    private TextView textCustomToast;

    /**
     * Login token from the launching intent. It is added as the Authorization header on each
     * server call in this class, put into every fragment's arguments by loadFragment, and passed
     * to the message and location activities.
     */
    private String _Authorization;
    private String _emailaddress;
    private String _username;
    /**
     * Signed-in user's id from the intent extras. It is sent as CONTRACTOR_ID or USER_ID in
     * request bodies and as user_id or CONTRACTOR_ID in fragment arguments.
     */
    private int _user_id;
    private Menu menu;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Static, so its value is shared by every instance of this activity. Here it is only read, as
     * the event_id argument for ExpenseFragment.
     */
    public static int _selected_event_id;
    /**
     * These arrays are replaced on each successful store-distance or user-data response. Check-in
     * logic, the store locator and the check-in and check-out requests read only index 0, so their
     * order from the server decides which store and event are used.
     */
    private EventsData[] _EventsData;
    private StoreDistanceDetailsInfo[] _StoresData;
    private UserDetailInfo[] _UserRadiusData;
    /**
     * Drawer items looked up once in onCreate; their visibility encodes the check-in state.
     * Check-in is visible and check-out hidden until a matched check-in, the pair swaps after it,
     * and a successful check-out swaps them back.
     */
    private MenuItem btnCheckedIn;
    private MenuItem btnCheckedOUT;
    private MenuItem btnDashboard;
    private MenuItem btnNextEvent;
    private MenuItem btnStoreLocator;
    private MenuItem btnUserRadius;
    private MenuItem btnDocuments;
    /**
     * Set by GetNextEventsData from the NextEventData rows. Zero means no next event and makes
     * DisplayEventDetails show a validation dialog. EVENT_STATUS_ID is stored alongside it and
     * passed as Event_Status_ID into EventFragmentDetail's arguments.
     */
    private int Next_EVENT_ID;
    private int EVENT_STATUS_ID;
    // Progress dialog
    ProgressDialog prgDialog;
    /**
     * Event opened by EventFragmentDetail. onNewIntent sets it from a notification's EventID
     * extra, and DisplayEventDetails sets it from Next_EVENT_ID.
     */
    private int _event_id;
    /**
     * Zero until a check-in reply carries IN_OUT_ID. SaveStoreCheckOutData sends this value back
     * as IN_OUT_ID, so a check-out sent before any check-in reply carries 0.
     */
    private int _in_out_id;
    private TextView text;

    //profile
    private List<UserDetail> _UserProfileData;
    TextView count;
    /**
     * Created only in DisplayProfileAndLocationsData, which runs after the dashboard response is
     * handled. DisplayStoreData reads coordinates from it directly, while onDestroy checks it for
     * null first.
     */
    LocationTrack locationTrack;
    /**
     * Last coordinates read from locationTrack. They stay at the default 0.0 until a location is
     * available. They are passed as lat1 and long1 to the event fragments and used as the start
     * point of store directions.
     */
    private double longitude1;
    private double latitude1;
    private DrawerLayout mDrawerLayout;

    TextView txtusername;
    TextView txtemailaddress;
    ImageView profile_image;
    TextView nav_footer_textview;
    View headerView;

    //Dashboard Summary data...
    private int countUpComing;
    private int countCompleted;
    private int countActiveBids;
    private int countBidOnEvents;
    private int countMileStones;
    private int countBlackOutDates;
    private int countSkippedEvents;
    /**
     * One entry per DashBoardSummaryData row. startLoadDashBoardData matches each DASH_DESCRIPTION
     * to a drawer item and copies DASH_VALUE into the count fields above. FragmentDashboard then
     * receives those counts as arguments.
     */
    private DashboardSummaryDataInfo[] _DashboardData;

    /**
     * Request code that ties the runtime permission prompt to its branch in
     * onRequestPermissionsResult; any other code falls through that switch untouched.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Permissions not yet granted when onCreate ran. onRequestPermissionsResult rechecks each of
     * them, and permissionsRejected collects the ones still missing after the prompt.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    public CountDownTimer countDownTimer; //This is the CountDown object
    public long totalTimeCountInMilliseconds; // total count down time in milliseconds

    /**
     * Routes header button clicks to DoClick, which acts only when the clicked view is the logout
     * button.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DoClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = getApplicationContext();
        // Reads the token, email, user name and id from the launching intent; later requests and
        // fragments depend on these. The intent must carry extras, since the bundle is used
        // without a null check.
        Bundle extras = getIntent().getExtras();
        _Authorization = extras.getString("_Authorization");
        _emailaddress = extras.getString("emailaddress");
        _username = extras.getString("user_name");
        _user_id = extras.getInt("user_id");
        // Starting at zero means a check-out before any check-in reply sends IN_OUT_ID 0.
        _in_out_id = 0;

        // Displays Action Bar Icons (i.e back, menu, etc). ---------------------------------
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.top_bar_heading_color));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.top_bar_sub_text_color));
        // Toolbar title and home icon are hidden while the up affordance is enabled with the menu
        // drawable. onOptionsItemSelected turns a tap on it into opening the drawer.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);

        //Set total time to 3 hours
        totalTimeCountInMilliseconds = 3 * 60 * 60 * 1000;
        //custom toast...
        LayoutInflater inflater = getLayoutInflater();
        // The toast layout is inflated with the container view as root and kept in layout.
        // textCustomToast inside it is the single text view that all error toasts write to.
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        // Not cancelable, so the dialog stays up until a response handler calls hide. A request
        // path that never reaches hide leaves it showing.
        prgDialog.setCancelable(false);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_footer_textview =(TextView)findViewById(R.id.nav_footer_textview);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        menu = navigationView.getMenu();
        headerView = navigationView.getHeaderView(0);
        txtusername = (TextView) headerView.findViewById(R.id.txtusername);
        txtusername.setText(_username);
        btnLogout = (Button)headerView.findViewById(R.id.btnLogout);

        // Items are cached so their visibility can be switched later. Check-out and store locator
        // start hidden, and only loadStoreData shows them.
        btnNextEvent = navigationView.getMenu().findItem(R.id.btnNextEvent);
        btnCheckedIn = navigationView.getMenu().findItem(R.id.btnCheckedIN);
        btnCheckedOUT = navigationView.getMenu().findItem(R.id.btnCheckedOUT);
        btnStoreLocator = navigationView.getMenu().findItem(R.id.btnStoreLocator);
        btnUserRadius = navigationView.getMenu().findItem(R.id.btnUserRadius);
        btnDocuments = navigationView.getMenu().findItem(R.id.btnDocuments);
        btnDashboard = navigationView.getMenu().findItem(R.id.btnDashboard);

        btnLogout.setOnClickListener(buttonClickListener);

        if (btnCheckedOUT != null) {
            btnCheckedOUT.setVisible(false);
        }
        if(btnStoreLocator != null) {
            btnStoreLocator.setVisible(false);
        }

        // Each drawer item loads a fragment into content_frame, starts a server call, shows a
        // dialog or launches another activity with the token. After any branch the tapped item is
        // marked checked and the drawer closes.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case android.R.id.home:
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    case R.id.btnNextEvent:
                        GetNextEventsData();
                        break;
                    case R.id.btnDashboard:
                        loadFragment(new FragmentDashboard(), "FragmentDashboard");
                        break;
                    case R.id.btnEvents:
                        loadFragment(new EventFragment(), "EventFragment");
                        break;

                    case R.id.btnProfile:
                        loadFragment(new fragment_edit_profile(), "fragment_edit_profile");
                        break;

                    case R.id.btnExpenses:
                        loadFragment(new ExpenseFragment(), "ExpenseFragment");
                        // Opening expenses also cancels the countdown, if startTimer created one,
                        // and resets the toolbar title.
                        stopTimer();
                        break;

                    case R.id.btnStoreLocator:
                        // loadStoreFragment reads _StoresData[0], which only a store-distance
                        // response fills. This item becomes visible only after loadStoreData finds
                        // at least one store.
                        loadStoreFragment();
                        break;

                    case R.id.btnPostedEvents:
                        loadFragment(new PostedEventFragment(), "PostedEventFragment");
                        break;

                    case R.id.btnActiveBids:
                        loadFragment(new ActiveBidEventFragment(), "ActiveBidEventFragment");
                        break;

                    case R.id.btnDocuments:
                        loadFragment(new DocumentFragment(), "DocumentFragment");
                        break;

                    case R.id.btnStats:
                        loadFragment(new StatFragment(), "StatFragment");
                        break;

                    case R.id.btnMileStones:
                        DisplayMileStones();
                        break;

                    case R.id.btnCompletedEvents:
                        loadFragment(new EventCompletedFragment(), "EventCompletedFragment");
                        break;

                    case R.id.btnBlackOutDates:
                        loadFragment(new BlackOutDateFragment(), "BlackOutDateFragment");
                        break;

                    case R.id.btnIgnoredEvents:
                        loadFragment(new IgnoreEventFragment(), "IgnoreEventFragment");
                        break;

                    case R.id.btnNotification:
                        Intent int3 = new Intent(getApplicationContext(), MessageActivity.class);
                        // Pass the authorization token to MessageActivity
                        int3.putExtra("_Authorization", _Authorization);
                        startActivity(int3);
                        break;

                    case R.id.btnRankings:
                        loadFragment(new RankingFragment(), "RankingFragment");
                        break;

                    case R.id.btnCheckedIN:
                        // Check-in starts with a store-distance request. The IN record itself is
                        // posted only after loadStoreData matches the event location to the store.
                        DisplayStoreData();
                        break;

                    case R.id.btnCheckedOUT:
                        // Check-out posts the stored _in_out_id with _StoresData[0].STORE_ID. The
                        // check-out item is made visible only after a matched check-in.
                        SaveStoreCheckOutData();
                        break;

                    case R.id.btnUserRadius:
                        LoadUserRadius();
                        break;

                    case R.id.btnLocation:
                        Intent intlocation = new Intent(getApplicationContext(), LocationActivity.class);
                        // Pass the authorization token to LocationActivity
                        intlocation.putExtra("_Authorization", _Authorization);
                        startActivity(intlocation);
                        break;

                    case R.id.btnLogout:
                        Logout();
                        break;

                }
                menuItem.setChecked(true);
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(ACCESS_COARSE_LOCATION);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        // permissions that are not granted yet
        permissionsToRequest = findUnAskedPermissions(permissions);

        // On API 23 and above, the missing permissions are requested and the dashboard load waits
        // for onRequestPermissionsResult. When none are missing, or on older versions where
        // permissions are granted at install, the dashboard loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            else
                GetAppDashBoardData();

        } else {
            GetAppDashBoardData();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops one entry from the support fragment manager's back stack when it has any. Otherwise
        // it falls back to the default back handling, which finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(getIntent());
        // Routes a notification tap. MessageTitle picks the target and EventID, parsed from a
        // string, becomes _event_id before any branch runs. A missing or non-numeric EventID
        // therefore throws whenever MessageTitle is present.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if(extras.containsKey("MessageTitle")) {
                String _MessageTitle = intent.getStringExtra("MessageTitle");
                _event_id = Integer.valueOf(intent.getStringExtra("EventID"));
                if(_MessageTitle.equals("New Event Assigned")){
                    // performIdentifierAction runs the drawer listener as if the item were tapped,
                    // so the list opens with the same arguments as a manual tap.
                    navigationView.getMenu().performIdentifierAction(R.id.btnEvents, 0);
                }else if(_MessageTitle.equals("Event Bidding")){
                    navigationView.getMenu().performIdentifierAction(R.id.btnPostedEvents, 0);
                }else if(_MessageTitle.equals("Event Reminder")){
                    // Reminder, change and cancel notifications all open the detail screen for the
                    // event id read above. Titles not listed here do nothing.
                    loadFragment(new EventFragmentDetail(), "EventFragmentDetail");
                }else if(_MessageTitle.equals("Change Event")){
                    loadFragment(new EventFragmentDetail(), "EventFragmentDetail");
                }else if(_MessageTitle.equals("Cancel Event")){
                    loadFragment(new EventFragmentDetail(), "EventFragmentDetail");
                }
            }
        }
    }

    //// on click event method ---------------------------------------------------------------------
    public void DoClick(View v)
    {
        if (v ==  btnLogout) {
            Logout();
        }
    }

    /**
     * Creates the countdown only when countDownTimer is null, so repeated calls reuse the existing
     * one. It counts down totalTimeCountInMilliseconds, three hours, with a 1 ms tick interval.
     */
    public void startTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1) {
                public void onTick(long millisUntilFinished)
                {
                    // Splits the remaining time into hours, minutes and seconds. For example,
                    // 3,725,000 ms gives 3725 s, so hours is 1, minutes is (3725 % 3600) / 60 = 2
                    // and seconds is 3725 % 60 = 5, formatted as 01:02:05.
                    long seconds = millisUntilFinished / 1000;
                    long hours = seconds / 3600;
                    long minutes = (seconds % 3600) / 60;
                    seconds %= 60;
                    String str = String.format("%02d:%02d:%02d", hours, minutes, seconds); // HH:MM:SS
                    FragmentManager fm = getFragmentManager();
                    if (fm.getBackStackEntryCount() > 1) {
                        Fragment cf = getFragmentManager().findFragmentById(R.id.content_frame);
                    }
                }
                public void onFinish() {
                    FragmentManager fm = getFragmentManager();
                    if (fm.getBackStackEntryCount() > 1) {
                        Fragment cf = getFragmentManager().findFragmentById(R.id.content_frame);
                    }
                }
            };
            countDownTimer.start();
        }
    }

    public void stopTimer() {
        // Restores the toolbar title to the app name and cancels the countdown. The field keeps
        // its reference, so startTimer's null check still sees a timer afterwards.
        if (countDownTimer != null) {
            String ToolbarTitle = getString(R.string.app_name);
            toolbar.setTitle(ToolbarTitle);
            countDownTimer.cancel();
        }
    }

    //// Logout...  ---------------------------------------------------------------------
    private void Logout() {
        // Only finishes this activity; no server call is made and no local data is changed here.
        finish();
    }

    // DisplayProfileAndLocationsData --------------------------------------------------------------
    private void DisplayProfileAndLocationsData() {
        // A new LocationTrack is created on each call. When a location is available, its
        // coordinates are stored for event fragments and map directions. They are also handed to
        // LocationAddress, whose result arrives at GeocoderHandler. The profile load runs whether
        // or not a location was found.
        locationTrack = new LocationTrack(this);
        if (locationTrack.canGetLocation()) {
            double longitude = locationTrack.getLongitude();
            double latitude = locationTrack.getLatitude();
            longitude1 = longitude;
            latitude1 = latitude;
            LocationAddress locationAddress = new LocationAddress();
            locationAddress.getAddressFromLocation(latitude, longitude, getApplicationContext(), new GeocoderHandler());
        } else {
            locationTrack.showSettingsAlert();
        }
       GetUserProfilesData();
    }

    private void DisplayMileStones() {

        // Shows a fixed informational dialog instead of loading a fragment. The drawer title for
        // this item carries the FavoriteStores count added by startLoadDashBoardData.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDatePickerStyle).create();
        alertDialog.setTitle("Milestones");
        alertDialog.setMessage("Milestones are coming soon!");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void DisplayEventDetails() {
        // Zero means GetNextEventsData found no row, so a validation dialog is shown. Otherwise
        // the next event becomes _event_id and EventFragmentDetail is loaded for it.
        if (Next_EVENT_ID == 0) {
            String validationError = "";
            validationError = validationError + "Next event data not exists.\n";
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDatePickerStyle).create();
            alertDialog.setTitle("Next Event Validation");
            alertDialog.setMessage(validationError);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            _event_id = Next_EVENT_ID;
            loadFragment(new EventFragmentDetail(), "EventFragmentDetail");
        }
    }

//////// API Methods --------------------------------------------------

    // Fetch the next event from the server and show its details
    public void GetNextEventsData() {

        // Make Http call to Service
        try {
            // The progress dialog is shown before the request goes out. Each response branch below
            // hides it before showing a dialog, a toast or the next screen.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/NextEventData", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            String userdata = new String(responseBody);
                            JSONObject obj = new JSONObject(userdata);
                            JSONArray generalArr = obj.getJSONArray("NextEventData");
                            if (generalArr != null) {
                                // Both ids are reset before the loop, which then overwrites them
                                // row by row, so with several rows the last one wins. For example,
                                // rows with EVENT_ID 7 then 9 leave 9. An empty array leaves zero.
                                // A missing NextEventData key makes getJSONArray throw into the
                                // catch, which shows the message as a toast.
                                Next_EVENT_ID = 0;
                                EVENT_STATUS_ID = 0;
                                for (int i = 0; i < generalArr.length(); i++) {
                                    JSONObject objresult = generalArr.getJSONObject(i);
                                    Next_EVENT_ID = objresult.getInt("EVENT_ID");
                                    EVENT_STATUS_ID = objresult.getInt("EVENT_STATUS_ID");
                                }
                                prgDialog.hide();
                                DisplayEventDetails();

                            } else {
                                prgDialog.hide();
                                Next_EVENT_ID = 0;
                                EVENT_STATUS_ID = 0;
                                DisplayEventDetails();
                            }

                        } catch (Exception e) {
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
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
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();
                        // A 404 gets a fixed message. Any other status with a body is parsed as
                        // JSON and its Message field shown. A body that is not JSON falls into the
                        // JSONException toast. A null body only hides the dialog.
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Next Events Data  : The resource cannot be found");
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        } else if (errorResponse != null) {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("Message")) {
                                textCustomToast.setText("Get Next Events Data Error :" + obj.getString("Message"));
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (JSONException e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    private void loadStoreFragment() {
        try {
            // Looks up the maps package. NameNotFoundException means it is not installed and is
            // reported in a dialog. An installed but disabled app gets a prompt to enable it.
            String packageName = "com.google.android.apps.maps";
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(packageName, 0);
            //false, if the app is disabled
            if (!info.enabled) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Validation");
                alertDialog.setMessage("Please Enable google maps application");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else { //true, if enabled
                // Builds a driving-directions view from the device coordinates to the first
                // store's STORE_LATITUDE and STORE_LONGITUDE. The intent targets the maps app's
                // activity by class name, so no chooser appears.
                String map = "http://maps.google.com/maps?f=d&saddr=" + latitude1 + "," + longitude1 + "&daddr=" + _StoresData[0].STORE_LATITUDE + "," + _StoresData[0].STORE_LONGITUDE + "&dirflg=d&layer=t";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Validation");
            alertDialog.setMessage("Error: " + e.getMessage().toString());
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }

    }

    private void loadFragment(Fragment fragment, String TagName) {
        // create a FragmentTransaction to replace the Fragment
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Every fragment gets the login token; the tag then decides which extra arguments are
        // added. Tags are compared with ==, which matches here because each caller passes a string
        // literal, and identical literals share one instance in Java.
        Bundle bundle = new Bundle();

        bundle.putString("_Authorization", _Authorization);
        if (TagName == "fragment_edit_profile") {
            bundle.putString("user_name", _username);
        }
        if (TagName == "DocumentFragment") {
            bundle.putString("user_name", _username);
        }
        // The dashboard receives the counters as they stand when it is loaded.
        // startLoadDashBoardData fills them before opening it, so opening it from the drawer
        // before that response gives zeros.
        if (TagName == "FragmentDashboard") {
            bundle.putString("user_name", _username);
            bundle.putInt("user_id", _user_id);

            bundle.putInt("countUpComing", countUpComing);
            bundle.putInt("countCompleted", countCompleted);
            bundle.putInt("countActiveBids", countActiveBids);
            bundle.putInt("countBidOnEvents", countBidOnEvents);
            bundle.putInt("countMileStones", countMileStones);
            bundle.putInt("countBlackOutDates", countBlackOutDates);
            bundle.putInt("countSkippedEvents", countSkippedEvents);
        }
        if (TagName == "EventFragment") {
            // Events list arguments: status 1, empty date range, selected event 0, positions -1
            // and the device coordinates as lat1 and long1.
            bundle.putInt("EVENT_STATUS_ID", 1);
            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
            bundle.putDouble("lat1", latitude1);
            bundle.putDouble("long1", longitude1);
            bundle.putInt("user_id", _user_id);
            bundle.putInt("SelectedEventID", 0);
            bundle.putInt("Possition", -1);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", -1);
            bundle.putInt("_in_out_id", 0);
        }
        // The event id from _event_id goes in as both EVENT_ID and SelectedEventID, and the
        // coordinates are fixed at zero. The status is whatever GetNextEventsData last stored, so
        // it is zero if no next-event call has run yet.
        if (TagName == "EventFragmentDetail") {
            bundle.putInt("EVENT_ID", _event_id);
            bundle.putInt("CONTRACTOR_ID", _user_id);
            bundle.putInt("user_id", _user_id);
            bundle.putString("_Authorization", _Authorization);
            bundle.putDouble("lat1", 0);
            bundle.putDouble("long1", 0);
            bundle.putInt("SelectedEventID", _event_id);
            bundle.putInt("Possition", 0);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", 0);
            bundle.putInt("_in_out_id", 0);
            bundle.putString("from_date", "");
            bundle.putString("to_date", "");
            bundle.putInt("Event_Status_ID", EVENT_STATUS_ID);
        }
        if (TagName == "BlackOutDateFragment") {
            bundle.putInt("user_id", _user_id);
        }
        if (TagName == "NextEventFragmentDetail") {
            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
            bundle.putDouble("lat1", latitude1);
            bundle.putDouble("long1", longitude1);
            bundle.putInt("user_id", _user_id);
        }
        if (TagName == "EventCompletedFragment") {
            String StartDate = "";
            String EndDate = "";
            // Both conditions always hold, so the range runs from the first of the current month
            // to today in M/D/YYYY form without zero padding. MONTH is zero-based, and the
            // leftmost int addition runs before string concatenation. For example, with MONTH 2
            // and DAY_OF_MONTH 14, from_date is 3/1/ and To_date is 3/14/, each followed by the
            // year.
            if ("".toString().matches("")) {
                // get a Calendar object with current time
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                StartDate = cal.get(Calendar.MONTH) + 1 + "/1/" + year;
            }
            if ("".toString().matches("")) {
                // get a Calendar object with current time
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                EndDate = cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + year;
            }
            // Completed list arguments mirror the events list, except for status 2 and the
            // month-to-date range computed above.
            bundle.putInt("EVENT_STATUS_ID", 2);
            bundle.putString("from_date", StartDate);
            bundle.putString("To_date", EndDate);
            bundle.putDouble("lat1", latitude1);
            bundle.putDouble("long1", longitude1);
            bundle.putInt("user_id", _user_id);
            bundle.putInt("SelectedEventID", 0);
            bundle.putInt("Possition", -1);
            bundle.putInt("_CHECKED_IN_EVENT_ID", 0);
            bundle.putInt("_CheckedInEventPosition", -1);
            bundle.putInt("_in_out_id", 0);
        }
        if (TagName == "ExpenseFragment") {
            bundle.putString("user_name", _username);
            bundle.putInt("user_id", _user_id);

            bundle.putString("from_date", "");
            bundle.putString("To_date", "");
            // Expenses are scoped to the static _selected_event_id, with an empty date range.
            bundle.putInt("event_id", _selected_event_id);
        }
        if (TagName == "StoreMapFragment") {
            bundle.putDouble("lat1", latitude1);
            bundle.putDouble("long1", longitude1);
            // Uses the first store's LOCATION_LATITUDE and LOCATION_LONGITUDE as the target when
            // any store is loaded, otherwise fixed fallback coordinates. _StoresData must already
            // be assigned, or reading its length throws.
            if (_StoresData.length > 0) {
                bundle.putDouble("lat2", _StoresData[0].LOCATION_LATITUDE);
                bundle.putDouble("long2", _StoresData[0].LOCATION_LONGITUDE);
            } else {
                bundle.putDouble("lat2", 42.080433);
                bundle.putDouble("long2", -87.972987);
            }
        }
        // Replacing the fragment in content_frame and recording the transaction under the same tag
        // means each call swaps the visible screen. Back then reverses that transaction.
        fragment.setArguments(bundle);
        // Add this transaction to the back stack
        fragmentTransaction.replace(R.id.content_frame, fragment, TagName);
        fragmentTransaction.addToBackStack(TagName);
        fragmentTransaction.commit();
    }

    //ActionBar home button opens the drawer
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

//////////////////////// Location -------------------------------------------------------------//

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        // Returns the entries of wanted that hasPermission reports as not granted, in input order.
        // An empty result means nothing needs to be asked.
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install and this returns true. From API 23 it
        // returns false only when checkSelfPermission reports the permission as not granted.
        if (hasRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 onward.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Rejections are recomputed with hasPermission instead of reading grantResults.
                // The list is cleared first, so repeated prompts do not pile up entries.
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                // If any permission remains rejected and a rationale is due for the first of them,
                // an OK dialog asks again, which re-enters this method. If no rationale is due, or
                // the user taps Cancel, the dashboard load is not started from here. Only when all
                // are granted does it call GetAppDashBoardData.
                if (permissionsRejected.size() > 0) {
                    //Need Rationale
                    String message = "These permissions are mandatory for the application. Please allow access.";
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel(message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                } else {
                    GetAppDashBoardData();
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog, and the OK action is whatever
        // okListener does.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates only if DisplayProfileAndLocationsData created a LocationTrack,
        // which happens after the dashboard response.
        if (locationTrack != null) {
            locationTrack.stopListener();
        }
    }

    /**
     * Handles the address lookup result. Message what 1 carries the text under the address key,
     * and anything else yields null. Text containing Address: is split on that marker, and the
     * part after it is taken as temp[1].
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            if (locationAddress.contains("Address")) {
                String[] temp;
                String delimiter = "Address:";
                temp = locationAddress.split(delimiter);
                String address = temp[1];
            }
        }
    }

//////////////////////// Database Offline Function -------------------------------------------------------------//

    // Load the stored user profiles from the local database
    public void GetUserProfilesData() {
        // Reads every stored UserDetail on a background thread. The list is then stored in
        // _UserProfileData on the UI thread, followed by a call to loadData. A new task object is
        // created per call because an AsyncTask instance can execute only once.
        class GetUserProfiles extends AsyncTask<Void, Void, List<UserDetail>> {

            @Override
            protected List<UserDetail> doInBackground(Void... voids) {
                List<UserDetail> userDetailDatalist = AppDatabase.getAppDatabase(getApplicationContext())
                        .userDetailDao()
                        .getAll();
                return userDetailDatalist;
            }

            @Override
            protected void onPostExecute(List<UserDetail> userDetails) {
                super.onPostExecute(userDetails);
                _UserProfileData = userDetails;
                loadData();
            }
        }
        GetUserProfiles gus = new GetUserProfiles();
        gus.execute();
    }

    // Get App Dashboard Data ----------------------------------------------------------//
    public void GetAppDashBoardData() {

        // Make Http call to Service
        try {
            // Same request pattern as GetNextEventsData, against the dashboard summary endpoint.
            // On success it rebuilds _DashboardData and continues the startup chain through
            // startLoadDashBoardData.
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.get(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/AppDashBoardData", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            String userdata = new String(responseBody);
                            JSONObject obj = new JSONObject(userdata);
                            JSONArray generalArr = obj.getJSONArray("DashBoardSummaryData");
                            if (generalArr != null) {
                                // The array is sized to the response, so a previous load's entries
                                // are dropped. Each row needs all four fields; otherwise getInt or
                                // getString throws, the catch shows a toast and
                                // startLoadDashBoardData never runs, so neither the location nor
                                // the profiles are loaded.
                                _DashboardData = new DashboardSummaryDataInfo[generalArr.length()];
                                for (int i = 0; i < generalArr.length(); i++) {
                                    JSONObject objresult = generalArr.getJSONObject(i);
                                    DashboardSummaryDataInfo dinfo = new DashboardSummaryDataInfo();
                                    dinfo.DASH_ID = objresult.getInt("DASH_ID");
                                    dinfo.DASH_DESCRIPTION = objresult.getString("DASH_DESCRIPTION");
                                    dinfo.DASH_VALUE = objresult.getInt("DASH_VALUE");
                                    dinfo.DASH_TYPE = objresult.getString("DASH_TYPE");
                                    _DashboardData[i] = dinfo;
                                }
                            }
                            prgDialog.hide();
                            startLoadDashBoardData();

                        } catch (final Exception e) {
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // Hide Progress Dialog
                        prgDialog.hide();
                        if (statusCode == 404) {
                            textCustomToast.setText("Get App DashBoard Data  : The resource cannot be found");
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                        } else if (errorResponse != null) {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("Message")) {
                                textCustomToast.setText("Get App DashBoard Data Error :" + obj.getString("Message"));
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();
                            }
                        }
                    } catch (JSONException e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }

    }

    //Dashboard summary data.....
    public void startLoadDashBoardData() {
        // All counters reset first, so a category missing from this response reads as zero.
        countUpComing = 0;
        countCompleted = 0;
        countActiveBids = 0;
        countBidOnEvents = 0;
        countMileStones = 0;
        countBlackOutDates = 0;
        countSkippedEvents = 0;
        if (_DashboardData.length > 0) {
            for (int i = 0; i < _DashboardData.length; i++) {
                // Each recognised description appends its value to the matching drawer item's
                // title as it currently reads. For example, a title T with DASH_VALUE 5 becomes T
                // (5). Unrecognised descriptions are skipped, and FavoriteStores feeds the
                // milestones item and countMileStones.
                if (_DashboardData[i].DASH_DESCRIPTION.equals("UpComing")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnEvents);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countUpComing = _DashboardData[i].DASH_VALUE;
                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("Completed")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnCompletedEvents);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countCompleted = _DashboardData[i].DASH_VALUE;
                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("ActiveBids")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnActiveBids);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countActiveBids = _DashboardData[i].DASH_VALUE;
                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("BidOnEvents")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnPostedEvents);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countBidOnEvents = _DashboardData[i].DASH_VALUE;

                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("FavoriteStores")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnMileStones);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countMileStones = _DashboardData[i].DASH_VALUE;

                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("SkippedEvents")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnIgnoredEvents);
                    String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                    item1.setTitle(strCounter);
                    countSkippedEvents = _DashboardData[i].DASH_VALUE;
                } else if (_DashboardData[i].DASH_DESCRIPTION.equals("BlackOutDates")) {
                    MenuItem item1 = navigationView.getMenu().findItem(R.id.btnBlackOutDates);
                    // A BlackOutDates value of zero shows (None) and leaves countBlackOutDates at
                    // its reset value of zero; any other value is appended like the rest.
                    if (String.valueOf(_DashboardData[i].DASH_VALUE).equals("0")) {
                        String strCounter = item1.getTitle() + " (None) ";
                        item1.setTitle(strCounter);
                    } else {
                        String strCounter = item1.getTitle() + " (" + String.valueOf(_DashboardData[i].DASH_VALUE) + ")";
                        item1.setTitle(strCounter);
                        countBlackOutDates = _DashboardData[i].DASH_VALUE;
                    }
                }
            }
            // Both branches open the dashboard through the drawer listener, so it receives the
            // counters just set. The location and profile step follows whatever the row count.
            menu.performIdentifierAction(R.id.btnDashboard, 0);
        } else {
            menu.performIdentifierAction(R.id.btnDashboard, 0);
        }

        DisplayProfileAndLocationsData();
    }

    //Load User Radius Data from server
    ////////// API Methods --------------------------------------------------

    public void LoadUserRadius() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.get(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/UserData", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            String userdata = new String(responseBody);
                            JSONObject obj = new JSONObject(userdata);
                            JSONArray generalArr = obj.getJSONArray("UserDetailsData");
                            if (generalArr != null) {
                                // Rebuilt from each response. startLoadUsersData then works only
                                // from the first row, so an empty array leaves nothing to show.
                                _UserRadiusData = new UserDetailInfo[generalArr.length()];
                                for (int i = 0; i < generalArr.length(); i++) {
                                    JSONObject objresult = generalArr.getJSONObject(i);
                                    UserDetailInfo _info = new UserDetailInfo();
                                    _info.USER_ID = objresult.getInt("USER_ID");
                                    _info.USER_USERNAME = objresult.getString("USER_USERNAME");
                                    _info.USER_FIRST_NAME = objresult.getString("USER_FIRST_NAME");
                                    _info.USER_LAST_NAME = objresult.getString("USER_LAST_NAME");
                                    _info.USER_EMAIL_ADDRESS = objresult.getString("USER_EMAIL_ADDRESS");
                                    _info.USER_ROLE_NAME = objresult.getString("USER_ROLE_NAME");
                                    _info.USER_OVERRIDE_RADIUS = objresult.getBoolean("USER_OVERRIDE_RADIUS");
                                    // USER_RADIOUS_VALUE is assigned only when this string check
                                    // passes. Otherwise the UserDetailInfo default stays, and
                                    // startLoadUsersData treats a null value as no radius and
                                    // shows an empty field.
                                    if (objresult.getString("USER_RADIOUS_VALUE") != "null") {
                                        _info.USER_RADIOUS_VALUE = objresult.getDouble("USER_RADIOUS_VALUE");
                                    }
                                    _UserRadiusData[i] = _info;
                                }
                            }
                            prgDialog.hide();
                            startLoadUsersData();

                        } catch (final Exception e) {
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // Hide Progress Dialog
                        prgDialog.hide();
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Users Data  : The resource cannot be found");
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();

                        } else if (errorResponse != null) {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("Message")) {
                                textCustomToast.setText("Get Users Data Error :" + obj.getString("Message"));
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();
                            }
                        }
                    } catch (JSONException e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }

    }

    //Display Store Data from server
     ////////// API Methods --------------------------------------------------

    public void DisplayStoreData() {

        try {
            JSONObject obj = new JSONObject();
            // Reads coordinates from locationTrack, so DisplayProfileAndLocationsData must have
            // run first. The request body is the flat obj object holding the contractor id, the
            // current time and those coordinates. No progress dialog is shown for this request.
            double longitude = locationTrack.getLongitude();
            double latitude = locationTrack.getLatitude();
            obj.put("CONTRACTOR_ID", _user_id);
            Calendar c = Calendar.getInstance();
            // HH:mm uses the 24-hour clock, so 3:07 pm is sent as 15:07.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String formattedDate = df.format(c.getTime());
            obj.put("CHECK_IN_TIME", formattedDate);

            obj.put("LOCATION_LATITUDE", latitude);
            obj.put("LOCATION_LONGITUDE", longitude);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("clsLocationDetails", obj);
            // Build the JSON request body
            StringEntity entity = new StringEntity(obj.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/StoreDistanceData", null, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            String userdata = new String(responseBody);
                            JSONObject obj = new JSONObject(userdata);
                            JSONArray generalArr = obj.getJSONArray("StoresData");
                            if (generalArr != null) {
                                _StoresData = new StoreDistanceDetailsInfo[generalArr.length()];
                                for (int i = 0; i < generalArr.length(); i++) {
                                    JSONObject objresult = generalArr.getJSONObject(i);
                                    StoreDistanceDetailsInfo _info = new StoreDistanceDetailsInfo();
                                    _info.STORE_ID = objresult.getInt("STORE_ID");
                                    _info.STORE_NAME = objresult.getString("STORE_NAME");
                                    // Distance and each coordinate fall back to 0.0 when the check
                                    // on their string form fails. STORE_ID and STORE_NAME are
                                    // required; a missing one throws into the catch and leaves
                                    // check-in unevaluated.
                                    if (objresult.getString("USERDIST_VALUE") != "null") {
                                        _info.USERDIST_VALUE = objresult.getDouble("USERDIST_VALUE");
                                    } else {
                                        _info.USERDIST_VALUE = 0.0;
                                    }
                                    if (objresult.getString("STORE_LATITUDE") != "null") {
                                        _info.STORE_LATITUDE = objresult.getDouble("STORE_LATITUDE");
                                    } else {
                                        _info.STORE_LATITUDE = 0.0;
                                    }
                                    if (objresult.getString("STORE_LONGITUDE") != "null") {
                                        _info.STORE_LONGITUDE = objresult.getDouble("STORE_LONGITUDE");
                                    } else {
                                        _info.STORE_LONGITUDE = 0.0;
                                    }
                                    if (objresult.getString("LOCATION_LATITUDE") != "null") {
                                        _info.LOCATION_LATITUDE = objresult.getDouble("LOCATION_LATITUDE");
                                    } else {
                                        _info.LOCATION_LATITUDE = 0.0;
                                    }
                                    if (objresult.getString("LOCATION_LONGITUDE") != "null") {
                                        _info.LOCATION_LONGITUDE = objresult.getDouble("LOCATION_LONGITUDE");
                                    } else {
                                        _info.LOCATION_LONGITUDE = 0.0;
                                    }
                                    _StoresData[i] = _info;
                                }
                            }
                            // EventsData must also be present. EVENT_DATE is parsed with the
                            // pattern yyyy-MM-dd'T'HH:mm:ss, and a value that fails to parse is
                            // only logged. That leaves EVENT_DATE unset while the row is still
                            // kept.
                            JSONArray EventsArr = obj.getJSONArray("EventsData");
                            if (EventsArr != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                _EventsData = new EventsData[EventsArr.length()];
                                for (int i = 0; i < EventsArr.length(); i++) {
                                    JSONObject objresult = EventsArr.getJSONObject(i);
                                    EventsData _info = new EventsData();
                                    _info.EVENT_ID = objresult.getInt("EVENT_ID");
                                    _info.EVENT_NAME = objresult.getString("EVENT_NAME");
                                    _info.EVENT_LOCATION_TYPE = objresult.getString("EVENT_ID");
                                    String conObj = objresult.getString("EVENT_DATE");
                                    try {
                                        Date fromDate = sdf.parse(conObj);
                                        _info.EVENT_DATE = fromDate;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    _info.EVENT_START_TIME = objresult.getString("EVENT_START_TIME");
                                    _info.EVENT_END_TIME = objresult.getString("EVENT_END_TIME");
                                    _info.EVENT_LOCATION_NAME = objresult.getString("EVENT_LOCATION_NAME");
                                    _info.EVENT_RETAILER = objresult.getString("EVENT_RETAILER");
                                    _info.EVENT_PRODUCT = objresult.getString("EVENT_PRODUCT");
                                    _info.EVENT_CUSTOMER = objresult.getString("EVENT_CUSTOMER");
                                    _info.EVENT_IS_ACTIVE = objresult.getBoolean("EVENT_IS_ACTIVE");
                                    _info.EVENT_TYPE_NAME = objresult.getString("EVENT_TYPE_NAME");
                                    _info.EVENT_STATUS_NAME = objresult.getString("EVENT_STATUS_NAME");
                                    _info.EVENT_PRODUCT_NEW = objresult.getString("EVENT_PRODUCT_NEW");
                                    _EventsData[i] = _info;
                                }
                            }
                            // Evaluation is deferred through LoadDataTask, which waits two seconds
                            // before loadStoreData reads the arrays filled above.
                            startLoadStoresData();

                        } catch (final Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            // The red text and white background are set on the shared toast view
                            // and remain for any later toast that reuses it.
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Stores Data  : The resource cannot be found");
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();

                        } else if (errorResponse != null) {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("Message")) {
                                textCustomToast.setText("Get Stores Data Error :" + obj.getString("Message"));
                                textCustomToast.setTextColor(Color.RED);
                                textCustomToast.setBackgroundColor(Color.WHITE);
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();
                            }
                        }
                    } catch (JSONException e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        textCustomToast.setTextColor(Color.RED);
                        textCustomToast.setBackgroundColor(Color.WHITE);
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            textCustomToast.setTextColor(Color.RED);
            textCustomToast.setBackgroundColor(Color.WHITE);
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }

    }

    //Start Load Users Data
    public void startLoadUsersData() {

        // Only the first row is considered, and an empty array does nothing. When
        // USER_OVERRIDE_RADIUS is true, the radius cannot be edited here and a notice is shown
        // instead.
        if (_UserRadiusData.length > 0) {
            if (_UserRadiusData[0].USER_OVERRIDE_RADIUS == true) {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("Validation");
                alertDialog.setMessage("User Radius not applicable. User Override the radius value.");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {

                final AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("Enter Radius Value :");

                final EditText input = new EditText(MainActivity.this);
                // TYPE_CLASS_NUMBER gives a digits-only keyboard. The current value is shown
                // truncated to an int, so 12.7 appears as 12.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                input.setBackgroundResource(R.drawable.border_ui);
                if (_UserRadiusData[0].USER_RADIOUS_VALUE != null) {
                    input.setText(Integer.toString(_UserRadiusData[0].USER_RADIOUS_VALUE.intValue()));
                } else {
                    input.setText("");
                }
                alert.setView(input);
                alert.setCancelable(false);

                // Listeners are set so the dialog creates both buttons. Save sits in the negative
                // slot and Close in the positive one, and the overrides below follow that mapping.
                alert.setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        String val = input.getText().toString();
                    }
                });
                alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Just Close the dialog
                    }
                });
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // Override the button handlers after show() so the dialog stays open on validation errors
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String v = input.getText().toString();
                        // Empty input keeps the dialog open and shows a short toast. Otherwise the
                        // text is parsed as a double, so 25 becomes 25.0, posted by
                        // SaveUserRadiusData, and the dialog closes.
                        if (v.toString().matches("")) {
                            /// Show Validation Error
                            Toast.makeText(MainActivity.this, "Please Enter Radius Value", Toast.LENGTH_SHORT).show();

                        } else {
                            /// Update User Radius
                            SaveUserRadiusData(Double.parseDouble(v));
                            alertDialog.dismiss();
                        }
                    }
                });
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }

        }
    }

    //Start Load Stores Data
    public void startLoadStoresData(){

        new LoadDataTask().execute(0);
    }

    // Loads Store Data * -------------------------------------
    public void loadStoreData() {
        String validationError = "";
        // With at least one store, the locator and check-in items are shown and check-out is
        // hidden. Then the first event's location name must equal the first store's name for
        // check-in to proceed, and no events at all gives a validation dialog. With no stores, the
        // locator and check-out are hidden.
        if (_StoresData.length > 0) {
            btnCheckedOUT.setVisible(false);
            btnCheckedIn.setVisible(true);
            btnStoreLocator.setVisible(true);

            if (_EventsData.length == 0) {
                validationError = validationError + "No Event is scheduled for current time.\n";
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("Store Checked In  Validation");
                alertDialog.setMessage(validationError);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                // TextUtils.equals treats two nulls as equal. On a mismatch, the dialog names both
                // locations and no item state changes. The else-if is the exact opposite test, so
                // one of the two branches always runs.
                if (!TextUtils.equals(_EventsData[0].EVENT_LOCATION_NAME, _StoresData[0].STORE_NAME)) {
                    String val1 = "Your current location." + _StoresData[0].STORE_NAME + "\n";
                    String val2 = "Your Event location." + _EventsData[0].EVENT_LOCATION_NAME + "\n";
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Store Checked In  Validation");
                    alertDialog.setMessage("You Checked In to Wrong Store.\n" + val1 + val2);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else if (TextUtils.equals(_EventsData[0].EVENT_LOCATION_NAME, _StoresData[0].STORE_NAME)) {

                    // The success dialog is shown before the IN request is sent, so it does not
                    // wait on the server. _in_out_id is set only when that reply arrives, while
                    // the items swap immediately.
                    String val1 = "You Successfully checked into Store :" + _StoresData[0].STORE_NAME + "\n";
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Store Checked In.");
                    alertDialog.setMessage("" + val1);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    //save store checked in data...
                    SaveStoreCheckInData();
                    btnCheckedOUT.setVisible(true);
                    btnCheckedIn.setVisible(false);
                }
            }
        } else {
            //No Stores Data Exists
            btnStoreLocator.setVisible(false);
            btnCheckedOUT.setVisible(false);
            validationError = validationError + "No Store Matched With Current Location.\n";
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Store Checked In  Validation");
            alertDialog.setMessage(validationError);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }

    }

    //LoadDataTask: waits briefly, then evaluates the loaded store data
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected void onProgressUpdate(Integer... params){
        }

        @Override
        protected String doInBackground(Integer... params){
            try{
                // The two-second sleep runs off the UI thread. An interrupt is only logged and the
                // task still completes. onPostExecute then runs loadStoreData on the UI thread.
                Thread.sleep(2000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result){
            loadStoreData();

        }
    }

    //// UserRadiusData --------------------------------------------------------------------------///////
    public void SaveUserRadiusData(Double USER_RADIOUS_VALUE) {

        // Make Http call to Service
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            // The body pairs the signed-in user's id with the new radius. The success handler only
            // hides the progress dialog and does not update _UserRadiusData.
            JSONObject obj = new JSONObject();
            obj.put("USER_ID", _user_id);
            obj.put("USER_RADIOUS_VALUE", USER_RADIOUS_VALUE);
            // Build the JSON request body
            StringEntity entity = new StringEntity(obj.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.setConnectTimeout(0);
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveUserRadiusData", null, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            prgDialog.hide();

                        } catch (final Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();

                        // Unlike the read requests, these save handlers look for error_description
                        // in the failure body rather than Message.
                        if (statusCode == 404) {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                        } else {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("error_description")) {
                                textCustomToast.setText("Error :" + obj.getString("error_description"));
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();

                            }
                        }
                    } catch (Exception e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }
    }

    //// Store Data --------------------------------------------------------------------------///////
    public void SaveStoreCheckInData() {

        // Make Http call to Service
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject obj = new JSONObject();
            // IN_OUT_ID is sent as 0 and the reply supplies the real id. The store is the first
            // matched store. The date uses a one-based month without padding, so MONTH 0 and day 5
            // give 1/5/ followed by the year, and the time is HH:mm.
            obj.put("IN_OUT_ID", 0);
            obj.put("STORE_ID", _StoresData[0].STORE_ID);
            obj.put("CONTRACTOR_ID", _user_id);
            Calendar c1 = Calendar.getInstance();
            int mth = c1.get(Calendar.MONTH);
            int year1 = c1.get(Calendar.YEAR);
            mth = (mth + 1);
            int month = mth;
            String strDate = month + "/" + c1.get(Calendar.DAY_OF_MONTH) + "/" + year1;
            obj.put("CHECK_IN_DATE", strDate);

            Date currentTime = c1.getTime();
            DateFormat diteFormat = new SimpleDateFormat("HH:mm");
            String formattedDate = diteFormat.format(currentTime);
            obj.put("CHECK_IN_OUT_TIME", formattedDate);
            obj.put("IN_OUT_TYPE", "IN");
            // Build the JSON request body
            StringEntity entity = new StringEntity(obj.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            prgDialog.hide();

                            String userdata = new String(responseBody);
                            JSONObject obj = new JSONObject(userdata);
                            // The returned IN_OUT_ID is kept for check-out. If the reply lacks it,
                            // _in_out_id keeps its previous value.
                            if (obj.has("IN_OUT_ID")) {
                                _in_out_id = obj.getInt("IN_OUT_ID");
                            }

                        } catch (final Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();

                        if (statusCode == 404) {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                        } else {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("error_description")) {
                                textCustomToast.setText("Error :" + obj.getString("error_description"));
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();

                            }
                        }
                    } catch (Exception e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }
    }

    public void SaveStoreCheckOutData() {
        // Make Http call to Service
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            JSONObject obj = new JSONObject();
            // Reuses _in_out_id from the check-in reply and _StoresData[0].STORE_ID. The date
            // still goes under CHECK_IN_DATE, with IN_OUT_TYPE set to Out.
            obj.put("IN_OUT_ID", _in_out_id);
            obj.put("STORE_ID", _StoresData[0].STORE_ID);
            obj.put("CONTRACTOR_ID", _user_id);
            Calendar c1 = Calendar.getInstance();
            int mth = c1.get(Calendar.MONTH);
            int year1 = c1.get(Calendar.YEAR);
            mth = (mth + 1);
            int month = mth;
            String strDate = month + "/" + c1.get(Calendar.DAY_OF_MONTH) + "/" + year1;
            obj.put("CHECK_IN_DATE", strDate);

            Date currentTime = c1.getTime();
            DateFormat diteFormat = new SimpleDateFormat("HH:mm");
            String formattedDate = diteFormat.format(currentTime);
            obj.put("CHECK_IN_OUT_TIME", formattedDate);
            obj.put("IN_OUT_TYPE", "Out");
            // Build the JSON request body
            StringEntity entity = new StringEntity(obj.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);
            client.post(this, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {
                            prgDialog.hide();
                            // Only a 200 reply swaps the items back, so after a failed check-out
                            // the check-out item stays visible for another try.
                            btnCheckedOUT.setVisible(false);
                            btnCheckedIn.setVisible(true);
                        } catch (final Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Hide Progress Dialog
                    try {
                        prgDialog.hide();

                        if (statusCode == 404) {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast1 = new Toast(getApplicationContext());
                            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(layout);
                            toast1.show();
                        } else {
                            // Any other error code
                            String userdata = new String(errorResponse);
                            JSONObject obj = null;
                            obj = new JSONObject(userdata);
                            if (obj.has("error_description")) {
                                textCustomToast.setText("Error :" + obj.getString("error_description"));
                                Toast toast1 = new Toast(getApplicationContext());
                                toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast1.setDuration(Toast.LENGTH_LONG);
                                toast1.setView(layout);
                                toast1.show();

                            }
                        }
                    } catch (Exception e1) {
                        textCustomToast.setText("Exception :" + e1.getMessage().toString());
                        Toast toast1 = new Toast(getApplicationContext());
                        toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast1.setDuration(Toast.LENGTH_LONG);
                        toast1.setView(layout);
                        toast1.show();
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast1 = new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.setView(layout);
            toast1.show();
            e.printStackTrace();
        }
    }

    public void loadData() {
    }
}
