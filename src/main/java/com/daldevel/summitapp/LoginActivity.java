/*
 * Runs the app's entry screen: a splash panel that switches to a login form or a contractor
 * sign-up form within one layout by setting LinearLayout visibility. Login posts the typed
 * credentials to a token endpoint, replaces the stored login profile in the local database reached
 * through AppDatabase, reports the device's details, and then opens MainActivity with the token.
 * Sign-up and the support-number button first get a separate administrator token, then fetch
 * either the phone number or the master lists that fill the sign-up spinners. Saving a sign-up
 * checks the form, posts the contractor record, and once a user id comes back uploads the licence,
 * vaccination and selfie images one after another. Choosing an image goes through runtime
 * permission checks, a camera-or-gallery chooser and onActivityResult, which share state through
 * the static path fields and ImageType.
 */
package com.daldevel.summitapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldevel.summitapp.Classes.BassetCertifiedInfo;
import com.daldevel.summitapp.Classes.CountryMasterInfo;
import com.daldevel.summitapp.Classes.DeviceDetailinfo;
import com.daldevel.summitapp.Classes.EventTypeMasterInfo;
import com.daldevel.summitapp.Classes.MarketMasterInfo;
import com.daldevel.summitapp.Classes.StateMasterInfo;
import com.daldevel.summitapp.Classes.StoreMasterInfo;
import com.daldevel.summitapp.Classes.SystemParametersInfo;
import com.daldevel.summitapp.database.AppDatabase;
import com.daldevel.summitapp.entity.LoginDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the multi-selection spinner's listener so that ticked favourite store names flow back
 * into _lstSelectedFavStores; only the string callback does anything.
 */
public class LoginActivity extends Activity implements MultiSelectionSpinnerNew.OnMultipleItemsSelectedListener {

    /**
     * Every one of these views is registered with the single buttonClickListener. DoClick tells
     * them apart by comparing the view reference, so each field must stay bound to the view that
     * onCreate registered.
     */
    Button btncall, btnsignin, btnlogin, btn_CloseSignIn, btn_SaveUser;
    public ImageView btn_LicenseExpDate, btn_VaccinationDate;

    /**
     * Login form fields. loadData fills them from the first stored login profile, and doLogin and
     * SaveLoginProfileData read them.
     */
    private EditText passwordWrapper;
    private EditText usernameWrapper;

    /**
     * Terms and privacy labels on the login and sign-up panels; onCreate makes the links inside
     * them tappable.
     */
    private TextView txt_login_private_policy;
    private TextView txt_login_terms;
    private TextView txt_signup_private_policy;
    private TextView txt_signup_terms;

    /**
     * Refers to the same TextView as text, because both are looked up as txtToast in the one
     * inflated custom_toast layout. The upload methods write through this name and the rest of the
     * class writes through text.
     */
    private TextView textCustomToast;

    /**
     * When checked at login, SaveLoginProfileData stores the password with flag Y; otherwise it
     * stores an empty password with flag N.
     */
    private CheckBox chkSavePassword;

    Button btnSplashLogin, btnSplashSignUP, btnForgetPassword, btnSignUP;

    /**
     * cmbState, cmbEventPreference and cmbMarket get adapters in loadMastersData whose position 0
     * is a placeholder row. That is why save validation treats an item id of 0 as no choice.
     */
    Spinner cmbCountry, cmbState, cmbEventPreference, cmbAlcoholCertified, cmbMarket;

    /**
     * Sign-up text fields. SaveContractorData reads them into the JSON body, and btn_SaveUser
     * checks the required ones for emptiness first.
     */
    private EditText txtSignUpUserName, txtSignUPPassword, txtSignUPConfirmPassword,
            txtFirstName, txtLastName, txtEmailAddress, txtHourlyRate, txtDistanceRadius, txtNotes;

    private EditText txtApartmentNumber, txtAddress, txtCity, txtZipCode, txtPhoneNumber;

    private EditText txtLicenseNumber, txtLicenseExpiration, txtVaccinationDate;

    private EditText txtFavStores;

    /**
     * Labels beside the licence and vaccination fields that show * while those fields are
     * required. The radio listeners in onCreate set or clear them; save validation reads the radio
     * buttons, not these labels.
     */
    private TextView txtLicenseNumberRequired, txtLicenseExpirationRequired, txtLicenseFileNameRequired,
            txtVaccinationFileNameRequired, txtVaccinationDateRequired;


    /**
     * Show the chosen image's file name. onActivityResult fills or clears them, and save
     * validation treats an empty one as a missing certificate.
     */
    private EditText txtLicenseFileName, txtVaccinationFileName, txtSelfieFileName;

    /**
     * Radio buttons for vaccination status and alcohol certification. Their checked state decides
     * which fields are required at save time and which codes SaveContractorData sends.
     */
    private RadioButton rdVaccinationYes, rdVaccinationNo, rdVaccinationNotPrefer, rdAlcoholCertYes, rdAlcoholCertNo;

    /**
     * Top-level panels. Navigation on this screen sets these VISIBLE or GONE instead of starting
     * other activities. The login view uses lvLoginDetails and lvLoginUIDetails together.
     */
    LinearLayout lvLoginDetails,lvLoginUIDetails, lvSignUpDetails, lvSplashDetails;

    /**
     * Collapsible sections of the sign-up form. Each one is opened and closed by a matching
     * plus/minus ImageButton pair in DoClick.
     */
    LinearLayout lvUserDetails, lvAddressDetails, lvUserPreferenceDetails, lvUserAlcoholCertificateDetails,
            lvUserVaccinationDetails;

    /**
     * Plus/minus icons for the collapsible sections. DoClick hides the tapped icon and shows its
     * partner, so the pair always swaps together.
     */
    public ImageButton imgPlusUserDetails, imgMinusUserDetails, imgPlusAddressDetails, imgMinusAddressDetails,
            imgPlusPreferenceDetails, imgMinusPreferenceDetails, imgPlusAlcoholDetails, imgMinusAlcoholDetails,
            imgPlusVaccinationDetails, imgMinusVaccinationDetails;

    /**
     * Shared progress dialog, created once in onCreate. Network methods show it before a request
     * and their callbacks hide it; onResume also hides it when the user returns to this screen.
     */
    ProgressDialog prgDialog;
    /**
     * _Authorization holds the user's token and _AdminAuthorization the administrator token. Each
     * is built as token_type, a space, then access_token, so token_type bearer with access_token
     * xyz gives "bearer xyz". That string is sent verbatim as the Authorization header.
     */
    private String _Authorization,_AdminAuthorization;
    /**
     * Login profiles read from the local database by GetLoginProfilesData. loadData uses only the
     * first entry, and a successful login deletes all of them before saving the current
     * credentials.
     */
    private List<LoginDetail> _LoginProfileData;

    /**
     * Names returned by the token responses. _username is passed on to MainActivity;
     * _Adminusername is kept from the administrator login.
     */
    private String _Adminusername;
    private String _username;
    /**
     * Come from the token response and feed UpdateDeviceID and MainActivity. The administrator
     * login also writes them, so they hold whichever token response arrived last.
     */
    private int _user_id;
    private int _device_iD;
    /**
     * User id returned by SaveContractorData. Each image upload sends it so the file is tied to
     * the newly created contractor.
     */
    private int sign_up_user_id;
    /**
     * Either "Splash" or "Login": the panel to return to when the sign-up form is closed or after
     * a successful save.
     */
    private String _BackwardUIName;

    /**
     * Master lists from getSignUpMasters. Each array has one more slot than the server list: a
     * --------Select-------- placeholder sits at index 0 and server rows start at index 1.
     */
    private StateMasterInfo[] _StateMasterData;
    private EventTypeMasterInfo[] _EventTypesData;
    private MarketMasterInfo[] _MarketMasterData;
    private BassetCertifiedInfo[] _BassetCerfifiedData;
    private CountryMasterInfo[] _CountryMasterData;

    /**
     * The store list has no placeholder, so index i matches server row i. _lstFavStores[i] holds
     * the same STORE_NAME, so the multi-select shows the stores in server order.
     */
    private StoreMasterInfo[] _StoreMasterData;
    private MultiSelectionSpinnerNew cmbMultiFavStores;
    private String[] _lstFavStores;
    /**
     * Names currently ticked in the multi-select. getSignUpMasters resets it to an empty list and
     * selectedStrings replaces it.
     */
    private List<String> _lstSelectedFavStores;
    private ArrayList<Integer> FavStoresList = new ArrayList<>();
    /**
     * Comma-separated STORE_IDs built from the ticked names just before saving, and sent as
     * USER_FAV_STORES.
     */
    public String SelectedStores;
    /**
     * Custom toast view inflated once in onCreate and reused by every toast in this class. Each
     * message overwrites the TextView text inside it, so the last writer wins.
     */
    private View layout;
    private LayoutInflater inflater;
    private TextView text;

    /**
     * Upload icons run the permission check and open the chooser. View icons open a preview of a
     * file already chosen and do nothing when no file name is set.
     */
    public ImageView imgUploadLicense, imgViewLicense, imgUploadVaccination,
            imgViewVaccination, imgUploadSelfie, imgViewSelfie;

    /**
     * Device identifiers and build details from AppUtils.getDeviceDetails. They are sent with
     * every token request and again in UpdateDeviceID, so onCreate must set this before any login
     * click.
     */
    private DeviceDetailinfo objDeviceDetail;

    /**
     * Static image state for each document kind: licence, vaccination and selfie. Being static, it
     * is shared by every instance of this activity, and onCreate blanks it. PhotoPath holds a full
     * file path while a capture or pick is pending and a directory afterwards. FileName holds the
     * bare name, and joining the two with / rebuilds the file to preview or upload. ProfilePath
     * holds the directory of a picked file, then the cache directory once a copy has been written.
     */
    private static String mCurrentLicensePhotoPath = "";
    private static String mCurrentLicenseFileName = "";
    private static String mCurrentLicenseProfilePath = "";
    private static String mCurrentVaccinationPhotoPath = "";
    private static String mCurrentVaccinationFileName = "";
    private static String mCurrentVaccinationProfilePath = "";
    private static String mCurrentSelfiePhotoPath = "";
    private static String mCurrentSelfieFileName = "";
    private static String mCurrentSelfieProfilePath = "";
    /**
     * Content URI of the last camera target made by FileProvider, passed as EXTRA_OUTPUT. It keeps
     * its previous value when no target file could be created.
     */
    private Uri file;

    /**
     * Request code for requestPermissions, matched in onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;

    /**
     * permissions gains the five wanted permissions on each upload click. permissionsToRequest is
     * the not-yet-granted subset from findUnAskedPermissions, and permissionsRejected collects
     * those still denied after the system dialog.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;

    /**
     * Hides the shared progress dialog whenever the screen resumes. A dialog left showing when
     * MainActivity was started therefore does not reappear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (prgDialog != null) {
            prgDialog.hide();
        }
    }

    /**
     * Callback from MultiSelectionSpinnerNew that keeps the latest ticked names; btn_SaveUser
     * later maps them to store ids.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        _lstSelectedFavStores = strings;
    }

    @Override
    public void selectedIndices(List<Integer> indices) {

    }
    /**
     * Binds every view, hides every panel except the splash, routes all clicks to one listener,
     * and installs radio listeners that toggle the required markers. It then clears the static
     * image state and loads device details and the stored login profile. Views must be bound
     * before GetLoginProfilesData runs, because that method's callback writes into the login
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        inflater = getLayoutInflater();
        // The toast layout is inflated once and its TextView kept as text. Every later toast shows
        // this same view with new text.
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        text = (TextView) layout.findViewById(R.id.txtToast);

        txt_login_terms = (TextView)findViewById(R.id.txt_login_terms);
        txt_login_private_policy = (TextView)findViewById(R.id.txt_login_private_policy);

        // LinkMovementMethod makes the links in these terms and policy labels respond to taps.
        txt_login_terms.setMovementMethod(LinkMovementMethod.getInstance());
        txt_login_private_policy.setMovementMethod(LinkMovementMethod.getInstance());

        txt_signup_terms = (TextView)findViewById(R.id.txt_signup_terms);
        txt_signup_private_policy = (TextView)findViewById(R.id.txt_signup_private_policy);

        txt_signup_terms.setMovementMethod(LinkMovementMethod.getInstance());
        txt_signup_private_policy.setMovementMethod(LinkMovementMethod.getInstance());

        usernameWrapper = (EditText) findViewById(R.id.txtUserName);
        passwordWrapper = (EditText) findViewById(R.id.txtPassword);
        chkSavePassword = (CheckBox) findViewById(R.id.chkSavePassword);

        cmbCountry = (Spinner)findViewById( R.id.cmbCountry );
        cmbState = (Spinner)findViewById( R.id.cmbState );
        cmbEventPreference = (Spinner)findViewById(R.id.cmbEventPreference);

        cmbMarket = (Spinner)findViewById(R.id.cmbMarket);

        // Custom multi-select spinner for favourite stores; loadMastersData sets its items and its
        // listener.
        cmbMultiFavStores = (MultiSelectionSpinnerNew) findViewById(R.id.cmbMultiFavStores);

        txtLicenseNumberRequired = (TextView)findViewById(R.id.txtLicenseNumberRequired);
        txtLicenseExpirationRequired = (TextView)findViewById(R.id.txtLicenseExpirationRequired);
        txtLicenseFileNameRequired = (TextView)findViewById(R.id.txtLicenseFileNameRequired);
        txtVaccinationFileNameRequired = (TextView)findViewById(R.id.txtVaccinationFileNameRequired);
        txtVaccinationDateRequired = (TextView)findViewById(R.id.txtVaccinationDateRequired);

        txtSignUpUserName = (EditText) findViewById(R.id.txtSignUpUserName);
        txtSignUPPassword = (EditText) findViewById(R.id.txtSignUPPassword);
        txtSignUPConfirmPassword = (EditText) findViewById(R.id.txtSignUPConfirmPassword);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        txtHourlyRate = (EditText) findViewById(R.id.txtHourlyRate);
        txtDistanceRadius = (EditText) findViewById(R.id.txtDistanceRadius);
        txtNotes = (EditText)findViewById(R.id.txtNotes);
        textCustomToast = (TextView)layout.findViewById(R.id.txtToast);

        txtLicenseNumber = (EditText)findViewById(R.id.txtLicenseNumber);
        txtLicenseExpiration = (EditText)findViewById(R.id.txtLicenseExpiration);
        txtVaccinationDate = (EditText)findViewById(R.id.txtVaccinationDate);

        // A one-colour tint list in the grey border colour, used for the unselected radio buttons.
        // The selected defaults keep their theme tint until a listener runs.
        int[][] states = new int[][] {
                new int[] { getResources().getColor(R.color.border_grey_color) },
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.border_grey_color)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // Yes is the default in both groups, so save validation starts out requiring the licence
        // and the vaccination fields.
        rdVaccinationYes = (RadioButton)findViewById(R.id.rdVaccinationYes);
        rdVaccinationYes.setChecked(true);
        rdVaccinationNo = (RadioButton)findViewById(R.id.rdVaccinationNo);
        rdVaccinationNo.setButtonTintList(colorStateList);
        rdVaccinationNotPrefer = (RadioButton)findViewById(R.id.rdVaccinationNotPrefer);
        rdVaccinationNotPrefer.setButtonTintList(colorStateList);

        rdAlcoholCertYes = (RadioButton)findViewById(R.id.rdAlcoholCertYes);
        rdAlcoholCertYes.setChecked(true);
        rdAlcoholCertNo = (RadioButton)findViewById(R.id.rdAlcoholCertNo);
        rdAlcoholCertNo.setButtonTintList(colorStateList);

        txtApartmentNumber = (EditText)findViewById(R.id.txtApartmentNumber);
        txtAddress = (EditText)findViewById(R.id.txtAddress);
        txtCity = (EditText)findViewById(R.id.txtCity);
        txtZipCode = (EditText)findViewById(R.id.txtZipCode);
        txtPhoneNumber = (EditText)findViewById(R.id.txtPhoneNumber);

        imgUploadLicense = (ImageView)findViewById(R.id.imgUploadLicense);
        txtLicenseFileName = (EditText)findViewById(R.id.txtLicenseFileName);
        imgUploadVaccination = (ImageView)findViewById(R.id.imgUploadVaccination);
        txtVaccinationFileName = (EditText)findViewById(R.id.txtVaccinationFileName);
        imgUploadSelfie = (ImageView)findViewById(R.id.imgUploadSelfie);
        txtSelfieFileName = (EditText)findViewById(R.id.txtSelfieFileName);
        // Decides which document the next camera or gallery result belongs to. An empty value
        // means none has been chosen yet.
        ImageType = "";
        imgViewLicense = (ImageView)findViewById(R.id.imgViewLicense);
        imgViewVaccination = (ImageView)findViewById(R.id.imgViewVaccination);
        imgViewSelfie = (ImageView)findViewById(R.id.imgViewSelfie);


        btncall = (Button) findViewById(R.id.btncall);
        btnsignin = (Button) findViewById(R.id.btnsignin);
        btn_CloseSignIn = (Button) findViewById(R.id.btn_CloseSignIn);
        btn_SaveUser = (Button) findViewById(R.id.btn_SaveUser);
        btn_LicenseExpDate = (ImageView) findViewById(R.id.btn_LicenseExpDate);
        btn_VaccinationDate = (ImageView) findViewById(R.id.btn_VaccinationDate);

        btnSplashLogin = (Button) findViewById(R.id.btnSplashLogin);
        btnSplashSignUP = (Button) findViewById(R.id.btnSplashSignUP);
        btnForgetPassword = (Button) findViewById(R.id.btnForgetPassword);
        btnSignUP = (Button) findViewById(R.id.btnSignUP);

        imgPlusUserDetails = (ImageButton)findViewById(R.id.imgPlusUserDetails);
        imgMinusUserDetails = (ImageButton)findViewById(R.id.imgMinusUserDetails);
        imgPlusAddressDetails = (ImageButton)findViewById(R.id.imgPlusAddressDetails);
        imgMinusAddressDetails = (ImageButton)findViewById(R.id.imgMinusAddressDetails);
        imgPlusPreferenceDetails = (ImageButton)findViewById(R.id.imgPlusPreferenceDetails);
        imgMinusPreferenceDetails = (ImageButton)findViewById(R.id.imgMinusPreferenceDetails);
        imgPlusAlcoholDetails = (ImageButton)findViewById(R.id.imgPlusAlcoholDetails);
        imgMinusAlcoholDetails = (ImageButton)findViewById(R.id.imgMinusAlcoholDetails);
        imgPlusVaccinationDetails = (ImageButton)findViewById(R.id.imgPlusVaccinationDetails);
        imgMinusVaccinationDetails = (ImageButton)findViewById(R.id.imgMinusVaccinationDetails);

        btnlogin = (Button) findViewById(R.id.btnLogin);


        // Created non-cancelable so the user cannot dismiss it during a request; the callbacks
        // hide it.
        prgDialog = new ProgressDialog(LoginActivity.this,R.style.MyAlertDialogStyle);

        // Set Progress Dialog Text
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        // Start state: only the splash panel is visible and every sign-up section is collapsed.
        lvLoginDetails = (LinearLayout) findViewById(R.id.lvLoginDetails);
        lvLoginDetails.setVisibility(View.GONE);

        lvLoginUIDetails = (LinearLayout) findViewById(R.id.lvLoginUIDetails);
        lvLoginUIDetails.setVisibility(View.GONE);

        lvSignUpDetails = (LinearLayout) findViewById(R.id.lvSignUpDetails);
        lvSignUpDetails.setVisibility(View.GONE);

        lvSplashDetails = (LinearLayout) findViewById(R.id.lvSplashDetails);
        lvSplashDetails.setVisibility(View.VISIBLE);

        lvUserDetails = (LinearLayout) findViewById(R.id.lvUserDetails);
        lvUserDetails.setVisibility(View.GONE);

        lvAddressDetails = (LinearLayout) findViewById(R.id.lvAddressDetails);
        lvAddressDetails.setVisibility(View.GONE);

        lvUserPreferenceDetails = (LinearLayout) findViewById(R.id.lvUserPreferenceDetails);
        lvUserPreferenceDetails.setVisibility(View.GONE);

        lvUserAlcoholCertificateDetails = (LinearLayout) findViewById(R.id.lvUserAlcoholCertificateDetails);
        lvUserAlcoholCertificateDetails.setVisibility(View.GONE);

        lvUserVaccinationDetails = (LinearLayout) findViewById(R.id.lvUserVaccinationDetails);
        lvUserVaccinationDetails.setVisibility(View.GONE);

        // Every clickable view goes to the same listener, and DoClick identifies the source by
        // reference.
        btncall.setOnClickListener(buttonClickListener);
        btnsignin.setOnClickListener(buttonClickListener);
        btnlogin.setOnClickListener(buttonClickListener);
        btn_CloseSignIn.setOnClickListener(buttonClickListener);
        btn_SaveUser.setOnClickListener(buttonClickListener);
        btn_LicenseExpDate.setOnClickListener(buttonClickListener);
        btn_VaccinationDate.setOnClickListener(buttonClickListener);

        btnSplashSignUP.setOnClickListener(buttonClickListener);
        btnSplashLogin.setOnClickListener(buttonClickListener);
        btnSignUP.setOnClickListener(buttonClickListener);
        btnForgetPassword.setOnClickListener(buttonClickListener);

        imgUploadLicense.setOnClickListener(buttonClickListener);
        imgUploadVaccination.setOnClickListener(buttonClickListener);
        imgUploadSelfie.setOnClickListener(buttonClickListener);

        imgPlusUserDetails.setOnClickListener(buttonClickListener);
        imgMinusUserDetails.setOnClickListener(buttonClickListener);
        imgPlusAddressDetails.setOnClickListener(buttonClickListener);
        imgMinusAddressDetails.setOnClickListener(buttonClickListener);
        imgPlusPreferenceDetails.setOnClickListener(buttonClickListener);
        imgMinusPreferenceDetails.setOnClickListener(buttonClickListener);
        imgPlusAlcoholDetails.setOnClickListener(buttonClickListener);
        imgMinusAlcoholDetails.setOnClickListener(buttonClickListener);
        imgPlusVaccinationDetails.setOnClickListener(buttonClickListener);
        imgMinusVaccinationDetails.setOnClickListener(buttonClickListener);

        imgViewLicense.setOnClickListener(buttonClickListener);
        imgViewVaccination.setOnClickListener(buttonClickListener);
        imgViewSelfie.setOnClickListener(buttonClickListener);

        // Static fields outlive the activity, so they are blanked here to drop any image chosen by
        // an earlier instance.
        mCurrentLicensePhotoPath = "";
        mCurrentLicenseFileName = "";
        mCurrentLicenseProfilePath = "";
        mCurrentVaccinationPhotoPath  = "";
        mCurrentVaccinationFileName  = "";
        mCurrentVaccinationProfilePath  = "";
        mCurrentSelfiePhotoPath = "";
        mCurrentSelfieFileName = "";
        mCurrentSelfieProfilePath = "";

        // Closing sign-up returns to the splash until a login path changes this value.
        _BackwardUIName="Splash";


        // Choosing Yes highlights it, greys No and marks licence number, expiry and file as
        // required; choosing No reverses all three. The markers are only visual, because the save
        // check reads rdAlcoholCertYes directly.
        RadioGroup Rd_Alcohol = (RadioGroup)findViewById(R.id.rdGroupAlcohol);
        Rd_Alcohol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch(checkedId){
                    case R.id.rdAlcoholCertYes:
                        int[][] states = new int[][] {
                                new int[] { getResources().getColor(R.color.links_color) },
                        };

                        int[] colors = new int[] {
                                getResources().getColor(R.color.links_color)
                        };

                        ColorStateList colorStateList = new ColorStateList(states, colors);
                        rdAlcoholCertYes.setButtonTintList(colorStateList);

                        int[][] states1 = new int[][] {
                                new int[] { getResources().getColor(R.color.border_grey_color) },
                        };

                        int[] colors1 = new int[] {
                                getResources().getColor(R.color.border_grey_color)
                        };

                        ColorStateList colorStateList1 = new ColorStateList(states1, colors1);
                        rdAlcoholCertNo.setButtonTintList(colorStateList1);

                        txtLicenseNumberRequired.setText("*");
                        txtLicenseExpirationRequired.setText("*");
                        txtLicenseFileNameRequired.setText("*");

                        break;
                    case R.id.rdAlcoholCertNo:

                        int[][] states2 = new int[][] {
                                new int[] { getResources().getColor(R.color.links_color) },
                        };

                        int[] colors2 = new int[] {
                                getResources().getColor(R.color.links_color)
                        };

                        ColorStateList colorStateList2 = new ColorStateList(states2, colors2);
                        rdAlcoholCertNo.setButtonTintList(colorStateList2);

                        int[][] states3 = new int[][] {
                                new int[] { getResources().getColor(R.color.border_grey_color) },
                        };

                        int[] colors3 = new int[] {
                                getResources().getColor(R.color.border_grey_color)
                        };

                        ColorStateList colorStateList3 = new ColorStateList(states3, colors3);
                        rdAlcoholCertYes.setButtonTintList(colorStateList3);

                        txtLicenseNumberRequired.setText("");
                        txtLicenseExpirationRequired.setText("");
                        txtLicenseFileNameRequired.setText("");

                        break;
                }

            }
        });

        // A three-way choice. Yes highlights itself, greys the other two and marks the vaccination
        // date and file as required. No and NotPrefer both clear the markers and differ only in
        // which button is highlighted.
        RadioGroup Rd_Vaccination = (RadioGroup)findViewById(R.id.rdGroupVaccination);
        Rd_Vaccination.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch(checkedId){
                    case R.id.rdVaccinationYes:
                        int[][] states = new int[][] {
                                new int[] { getResources().getColor(R.color.links_color) },
                        };

                        int[] colors = new int[] {
                                getResources().getColor(R.color.links_color)
                        };

                        ColorStateList colorStateList = new ColorStateList(states, colors);
                        rdVaccinationYes.setButtonTintList(colorStateList);

                        int[][] states1 = new int[][] {
                                new int[] { getResources().getColor(R.color.border_grey_color) },
                        };

                        int[] colors1 = new int[] {
                                getResources().getColor(R.color.border_grey_color)
                        };

                        ColorStateList colorStateList1 = new ColorStateList(states1, colors1);
                        rdVaccinationNo.setButtonTintList(colorStateList1);
                        rdVaccinationNotPrefer.setButtonTintList(colorStateList1);

                        txtVaccinationFileNameRequired.setText("*");
                        txtVaccinationDateRequired.setText("*");

                        break;
                    case R.id.rdVaccinationNo:

                        int[][] states2 = new int[][] {
                                new int[] { getResources().getColor(R.color.links_color) },
                        };

                        int[] colors2 = new int[] {
                                getResources().getColor(R.color.links_color)
                        };

                        ColorStateList colorStateList2 = new ColorStateList(states2, colors2);
                        rdVaccinationNo.setButtonTintList(colorStateList2);

                        int[][] states3 = new int[][] {
                                new int[] { getResources().getColor(R.color.border_grey_color) },
                        };

                        int[] colors3 = new int[] {
                                getResources().getColor(R.color.border_grey_color)
                        };

                        ColorStateList colorStateList3 = new ColorStateList(states3, colors3);
                        rdVaccinationYes.setButtonTintList(colorStateList3);
                        rdVaccinationNotPrefer.setButtonTintList(colorStateList3);

                        txtVaccinationFileNameRequired.setText("");
                        txtVaccinationDateRequired.setText("");

                        break;
                    case R.id.rdVaccinationNotPrefer:

                        int[][] states4 = new int[][] {
                                new int[] { getResources().getColor(R.color.links_color) },
                        };

                        int[] colors4 = new int[] {
                                getResources().getColor(R.color.links_color)
                        };

                        ColorStateList colorStateList4 = new ColorStateList(states4, colors4);
                        rdVaccinationNotPrefer.setButtonTintList(colorStateList4);

                        int[][] states5 = new int[][] {
                                new int[] { getResources().getColor(R.color.border_grey_color) },
                        };

                        int[] colors5 = new int[] {
                                getResources().getColor(R.color.border_grey_color)
                        };

                        ColorStateList colorStateList5 = new ColorStateList(states5, colors5);
                        rdVaccinationYes.setButtonTintList(colorStateList5);
                        rdVaccinationNo.setButtonTintList(colorStateList5);

                        txtVaccinationFileNameRequired.setText("");
                        txtVaccinationDateRequired.setText("");

                        break;
                }

            }
        });

        // Device details must be ready before any login, because doLogin and doAdminLogin read
        // them. GetLoginProfilesData runs off the main thread and fills the login fields when it
        // finishes.
        objDeviceDetail = AppUtils.getDeviceDetails(getApplicationContext());
        GetLoginProfilesData();
    }

    /**
     * Returns, in the same order, the entries of wanted that hasPermission reports as not granted.
     * An empty result means everything is already granted.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }
    /**
     * On API 23 and above this asks the system. Below that there is no runtime grant, so every
     * permission counts as granted.
     */
    private boolean hasPermission(String permission) {
        if (hasRuntimePermissions()) {
            return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(permission));
        }
        return true;
    }

    /**
     * True from API 23 on, because LOLLIPOP_MR1 is API 22 and the check is strictly greater.
     */
    private boolean hasRuntimePermissions() {
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Shows a message with OK and Cancel buttons. Cancel only dismisses; OK runs the given
     * listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Handles the answer to ALL_PERMISSIONS_RESULT by rechecking each requested permission instead
     * of reading grantResults. If any is still denied and the system says to explain the first
     * one, a dialog explains and its OK re-requests the rejected set. It never opens the image
     * chooser, so after granting the user taps the upload icon again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Rechecks the live status, so a permission just granted in the system dialog is
                // not added to permissionsRejected.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether the explanation
                        // appears. When the system says not to explain, for example after
                        // never-ask-again, the method ends without any dialog.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Asks again only for the still-rejected
                                                // permissions, with the same request code, so this
                                                // handler runs once more with the new answer.
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }

                }

                break;
        }

    }

    /**
     * Single listener for every button, forwarding to DoClick so that all dispatch lives in one
     * method.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            DoClick(v);
        }
    };


    /**
     * Dispatches a click by comparing v with each stored view. Two independent if-chains run one
     * after the other. The first handles forgot password and the three previews. The second
     * handles uploads, login, panel navigation, section toggles, date pickers and save. Each view
     * appears in only one branch, so one click triggers one action.
     */
    public void DoClick(View v) {


        // Shows the support contact text in a dialog with a single Close button.
        if (v == btnForgetPassword) {

            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this,R.style.MyDatePickerStyle).create();
            alertDialog.setTitle("Forgot Password");

            alertDialog.setMessage("Contact support@company.example for assistance.");

            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, "CLOSE",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }
        else if (v == imgViewSelfie) {
            // Preview only when a selfie has been chosen. Keep closes the dialog; Retake sets
            // ImageType and reopens the source chooser.
            if (!mCurrentSelfieFileName.equals("")) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.MyAlertDialogStyle);
                builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ImageType = "Selfie";
                        selectImage();
                        dialog.dismiss();
                    }
                });

                // Inflates the preview layout and loads the file into its ImageView from a file
                // URI.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View alertView = inflater.inflate(R.layout.custom_dialog, null);

                ImageView imageView = (ImageView) alertView.findViewById(R.id.imageurlview);
                // Rebuilds the file as directory plus name. After a capture the directory is the
                // capture folder; after a gallery pick it is the cache directory holding the
                // re-encoded copy.
                String photo_path = mCurrentSelfiePhotoPath + "/" + mCurrentSelfieFileName;
                imageView.setImageURI(Uri.fromFile(new File(photo_path)));

                builder.setView(alertView);
                builder.show();
            }
        }
        else if (v == imgViewVaccination) {
            // Same Keep/Retake preview as the selfie, for the vaccination image.
            if (!mCurrentVaccinationFileName.equals("")) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.MyAlertDialogStyle);
                builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ImageType = "Vaccination";
                        selectImage();
                        dialog.dismiss();
                    }
                });

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View alertView = inflater.inflate(R.layout.custom_dialog, null);

                ImageView imageView = (ImageView) alertView.findViewById(R.id.imageurlview);
                String photo_path = mCurrentVaccinationPhotoPath + "/" + mCurrentVaccinationFileName;
                imageView.setImageURI(Uri.fromFile(new File(photo_path)));

                builder.setView(alertView);
                builder.show();
            }
        }
        else if (v == imgViewLicense) {
            // A licence file may be a PDF. The path is split on dots and the piece after the first
            // dot is compared, so /dir/lic.pdf gives pdf and is handed to an external viewer. Any
            // other file gets the Keep/Retake image preview.
            if (!mCurrentLicenseFileName.equals("")) {

                String photo_path = mCurrentLicensePhotoPath + "/" + mCurrentLicenseFileName;

                String[] splits = photo_path.split("\\.");
                if (splits[1].equals("pdf")) {

                    // Opens the PDF in whatever app handles ACTION_VIEW for it; the stored path is
                    // parsed as a URI as it stands.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(photo_path));
                    startActivity(intent);
                }
                else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.MyAlertDialogStyle);
                    builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ImageType = "License";
                            selectImage();
                            dialog.dismiss();
                        }
                    });

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View alertView = inflater.inflate(R.layout.custom_dialog, null);

                    ImageView imageView = (ImageView) alertView.findViewById(R.id.imageurlview);
                    String photo_path_license = mCurrentLicensePhotoPath + "/" + mCurrentLicenseFileName;
                    imageView.setImageURI(Uri.fromFile(new File(photo_path_license)));

                    builder.setView(alertView);
                    builder.show();
                }
            }
        }

        // Each upload icon adds the camera, storage and location permissions and works out which
        // are missing. On API 23 and above it requests the missing ones. It sets ImageType and
        // opens the chooser only when none are missing, or on older systems.
        if (v == imgUploadLicense) {

            permissions.add(ACCESS_FINE_LOCATION);
            permissions.add(ACCESS_COARSE_LOCATION);
            permissions.add(WRITE_EXTERNAL_STORAGE);
            permissions.add(READ_EXTERNAL_STORAGE);
            permissions.add(CAMERA);

            // Permissions not yet granted; kept to check again in onRequestPermissionsResult.
            permissionsToRequest = findUnAskedPermissions(permissions);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (permissionsToRequest.size() > 0)
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                else {
                    ImageType = "License";
                    selectImage();
                }
            }
            else {
                ImageType = "License";
                selectImage();
            }
        }

        else if (v == imgUploadVaccination) {

            // Same permission flow as the licence icon, for the vaccination image.
            permissions.add(ACCESS_FINE_LOCATION);
            permissions.add(ACCESS_COARSE_LOCATION);
            permissions.add(WRITE_EXTERNAL_STORAGE);
            permissions.add(READ_EXTERNAL_STORAGE);
            permissions.add(CAMERA);

            // Permissions not yet granted; kept to check again in onRequestPermissionsResult.
            permissionsToRequest = findUnAskedPermissions(permissions);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (permissionsToRequest.size() > 0)
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                else {
                    ImageType = "Vaccination";
                    selectImage();
                }
            }
            else {
                ImageType = "Vaccination";
                selectImage();
            }

        }

        else if (v == imgUploadSelfie) {

            // Same permission flow as the licence icon, for the selfie.
            permissions.add(ACCESS_FINE_LOCATION);
            permissions.add(ACCESS_COARSE_LOCATION);
            permissions.add(WRITE_EXTERNAL_STORAGE);
            permissions.add(READ_EXTERNAL_STORAGE);
            permissions.add(CAMERA);

            // Permissions not yet granted; kept to check again in onRequestPermissionsResult.
            permissionsToRequest = findUnAskedPermissions(permissions);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (permissionsToRequest.size() > 0)
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                else {
                    ImageType = "Selfie";
                    selectImage();
                }
            }
            else {
                ImageType = "Selfie";
                selectImage();
            }

        }

        // Checks the username against EMAIL_PATTERN and the password for non-emptiness, showing
        // the first failure as a field error. Only when both pass does it set Login as the return
        // panel and send the token request.
        if (v == btnlogin) {
            hideKeyboard();
            String username = usernameWrapper.getText().toString();
            String password = passwordWrapper.getText().toString();

            // An invalid email stops here, so the password is not checked until the email passes.
            if (!validateEmail(username)) {
                usernameWrapper.setError("Not a valid email address!");
            } else if (!validatePassword(password)) {
                passwordWrapper.setError("Not a valid password!");
            } else {
                _BackwardUIName="Login";
                doLogin();
            }
        } else if (v == btnSplashLogin) {
            // Shows the login panel. _BackwardUIName stays Splash, so sign-up opened from the
            // splash later returns to the splash.
            lvLoginDetails.setVisibility(View.VISIBLE);
            lvLoginUIDetails.setVisibility(View.VISIBLE);
            lvSignUpDetails.setVisibility(View.GONE);
            lvSplashDetails.setVisibility(View.GONE);
            _BackwardUIName="Splash";
        } else if (v == btnSplashSignUP) {
            // Opens the sign-up panel at once, then fetches the administrator token and the master
            // lists, which fill the spinners when they arrive.
            lvLoginDetails.setVisibility(View.GONE);
            lvLoginUIDetails.setVisibility(View.GONE);
            lvSignUpDetails.setVisibility(View.VISIBLE);
            lvSplashDetails.setVisibility(View.GONE);
            _BackwardUIName="Splash";

            doAdminLogin("SignUp");

        } else if (v == btnSignUP) {
            // Same as the splash sign-up button, but closing or saving the form returns to the
            // login panel.
            lvLoginDetails.setVisibility(View.GONE);
            lvLoginUIDetails.setVisibility(View.GONE);
            lvSignUpDetails.setVisibility(View.VISIBLE);
            lvSplashDetails.setVisibility(View.GONE);
            _BackwardUIName="Login";
            doAdminLogin("SignUp");
        } else if (v == btncall) {
            // The support number needs the administrator token, so this starts with the admin
            // login and ends in getPhoneNumberData.
            doAdminLogin("PhoneNumber");
        }

        else if (v == btnsignin) {
            // Sets Login as the return panel and loads the sign-up masters; loadMastersData
            // switches the panels once the lists arrive.
            _BackwardUIName="Login";

            doAdminLogin("SignUp");

        }

        else if (v == btn_CloseSignIn) {
            // Returns to whichever panel opened the sign-up form, as recorded in _BackwardUIName.
            if (_BackwardUIName.equals("Login")) {
                lvLoginDetails.setVisibility(View.VISIBLE);
                lvLoginUIDetails.setVisibility(View.VISIBLE);
                lvSignUpDetails.setVisibility(View.GONE);
                lvSplashDetails.setVisibility(View.GONE);
            }
            else if (_BackwardUIName.equals("Splash")) {
                lvLoginDetails.setVisibility(View.GONE);
                lvLoginUIDetails.setVisibility(View.GONE);
                lvSignUpDetails.setVisibility(View.GONE);
                lvSplashDetails.setVisibility(View.VISIBLE);
            }
        }

        else if (v == imgPlusUserDetails) {
            // Plus expands a section and swaps itself for the minus icon; minus collapses it and
            // swaps back.
            lvUserDetails.setVisibility(View.VISIBLE);
            imgMinusUserDetails.setVisibility(View.VISIBLE);
            imgPlusUserDetails.setVisibility(View.GONE);
        }

        else if (v == imgMinusUserDetails) {
            lvUserDetails.setVisibility(View.GONE);
            imgMinusUserDetails.setVisibility(View.GONE);
            imgPlusUserDetails.setVisibility(View.VISIBLE);
        }

        else if (v == imgPlusAddressDetails) {
            lvAddressDetails.setVisibility(View.VISIBLE);
            imgMinusAddressDetails.setVisibility(View.VISIBLE);
            imgPlusAddressDetails.setVisibility(View.GONE);
        }
        else if (v == imgMinusAddressDetails) {
            lvAddressDetails.setVisibility(View.GONE);
            imgMinusAddressDetails.setVisibility(View.GONE);
            imgPlusAddressDetails.setVisibility(View.VISIBLE);
        }

        else if (v == imgPlusPreferenceDetails) {
            lvUserPreferenceDetails.setVisibility(View.VISIBLE);
            imgMinusPreferenceDetails.setVisibility(View.VISIBLE);
            imgPlusPreferenceDetails.setVisibility(View.GONE);
        }
        else if (v == imgMinusPreferenceDetails) {
            lvUserPreferenceDetails.setVisibility(View.GONE);
            imgMinusPreferenceDetails.setVisibility(View.GONE);
            imgPlusPreferenceDetails.setVisibility(View.VISIBLE);
        }

        else if (v == imgPlusAlcoholDetails) {
            lvUserAlcoholCertificateDetails.setVisibility(View.VISIBLE);
            imgMinusAlcoholDetails.setVisibility(View.VISIBLE);
            imgPlusAlcoholDetails.setVisibility(View.GONE);
        }
        else if (v == imgMinusAlcoholDetails) {
            lvUserAlcoholCertificateDetails.setVisibility(View.GONE);
            imgMinusAlcoholDetails.setVisibility(View.GONE);
            imgPlusAlcoholDetails.setVisibility(View.VISIBLE);
        }

        else if (v == imgPlusVaccinationDetails) {
            lvUserVaccinationDetails.setVisibility(View.VISIBLE);
            imgMinusVaccinationDetails.setVisibility(View.VISIBLE);
            imgPlusVaccinationDetails.setVisibility(View.GONE);
        }
        else if (v == imgMinusVaccinationDetails) {
            lvUserVaccinationDetails.setVisibility(View.GONE);
            imgMinusVaccinationDetails.setVisibility(View.GONE);
            imgPlusVaccinationDetails.setVisibility(View.VISIBLE);
        }

        else if (v == btn_LicenseExpDate) {

            // Opens a date picker set to today. DatePicker months are zero-based, so March 5
            // arrives as monthOfYear 2 and is written as 3/5/ followed by the year, with no zero
            // padding.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    txtLicenseExpiration.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }, year, month, day);
            datePickerDialog.show();

        }

        else if (v == btn_VaccinationDate) {

            // Same picker for the vaccination date, written in the same M/D/YYYY form.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    txtVaccinationDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }, year, month, day);
            datePickerDialog.show();

        }

        else if (v == btn_SaveUser) {

            // Adds one error line per missing field and shows them all together; the save goes
            // ahead only when no line was added.
            StringBuilder errMsg = new StringBuilder();

            // String.matches("") is true only for empty text, so a field holding only spaces
            // passes this check.
            if (txtEmailAddress.getText().toString().matches("")) {
                errMsg.append("Enter Email Address." + "\n");
            }

            if (txtSignUPPassword.getText().toString().matches("")) {
                errMsg.append("Enter Password." + "\n");
            }

            if (txtSignUPConfirmPassword.getText().toString().matches("")) {
                errMsg.append("Enter Confirm Password." + "\n");
            }

            if (txtFirstName.getText().toString().matches("")) {
                errMsg.append("Enter First Name." + "\n");
            }

            if (txtDistanceRadius.getText().toString().matches("")) {
                errMsg.append("Enter One-way distance you can travel to events." + "\n");
            }

            // Spinner item ids from an ArrayAdapter are positions, so 0 means the placeholder row
            // is still selected.
            if (cmbEventPreference.getSelectedItemId() == 0) {
                errMsg.append("Select Event Preference." + "\n");
            }

            if (cmbMarket.getSelectedItemId() == 0) {
                errMsg.append("Select Market." + "\n");
            }

            if (txtAddress.getText().toString().matches("")) {
                errMsg.append("Enter Address." + "\n");
            }

            if (txtCity.getText().toString().matches("")) {
                errMsg.append("Enter City." + "\n");
            }

            if (cmbState.getSelectedItemId() == 0) {
                errMsg.append("Select State." + "\n");
            }

            if (txtZipCode.getText().toString().matches("")) {
                errMsg.append("Enter Zip Code." + "\n");
            }

            // Licence fields are required only when certified is Yes, and vaccination fields only
            // when vaccinated is Yes.
            if (rdAlcoholCertYes.isChecked()) {

                if (txtLicenseNumber.getText().toString().matches("")) {
                    errMsg.append("Enter Alcohol License Number." + "\n");
                }

                if (txtLicenseExpiration.getText().toString().matches("")) {
                    errMsg.append("Enter Alcohol License Expiration Date." + "\n");
                }

                if (txtLicenseFileName.getText().toString().matches("")) {
                    errMsg.append("Enter Alcohol License Certificate." + "\n");
                }

            }

            if (rdVaccinationYes.isChecked()) {

                if (txtVaccinationDate.getText().toString().matches("")) {
                    errMsg.append("Enter Vaccination Expiration Date." + "\n");
                }

                if (txtVaccinationFileName.getText().toString().matches("")) {
                    errMsg.append("Enter Vaccination Record Certificate." + "\n");
                }

            }

            // Any collected text blocks the save and is listed in one dialog.
            if (!errMsg.toString().matches("")) {
                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this,R.style.MyDatePickerStyle).create();
                alertDialog.setTitle("Save Validation");

                alertDialog.setMessage(errMsg.toString());

                alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, "Close",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
            else {

                // Maps each ticked store name to its STORE_ID by scanning _StoreMasterData and
                // stopping at the first name match, then joins the ids with commas. For ticks [B,
                // A] and stores A=5, B=7 the loop builds "7,5," and the trailing comma is cut,
                // leaving "7,5". With no ticks SelectedStores stays empty.
                SelectedStores = "";
                if (_lstSelectedFavStores.size() > 0) {

                    for (int i = 0; i < _lstSelectedFavStores.size(); i++) {

                        for (int j = 0; j < _StoreMasterData.length ; j++) {

                            // Exact string comparison: a ticked name with no matching store adds
                            // nothing to the list.
                            if (_StoreMasterData[j].STORE_NAME.equals(_lstSelectedFavStores.get(i).toString())) {

                                SelectedStores += _StoreMasterData[j].STORE_ID + ",";

                                break;
                            }
                        }
                    }

                    SelectedStores = SelectedStores.substring(0, SelectedStores.length() - 1);

                }

                // Posts the contractor record. The image uploads start only after the server
                // returns a user id.
                SaveContractorData();
            }
        }

    }

    /**
     * Last option picked in the source chooser.
     */
    private static String userChoosenTask;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private int REQUEST_CAMERA = 0,SELECT_FILE = 1;
    /**
     * Which document the pending capture or pick belongs to: License, Vaccination, Selfie, or
     * empty. It is static, so the static getOutputMediaFile can read it.
     */
    private static String ImageType = "";


    /**
     * Shows a chooser titled for the current ImageType with Take Photo, Choose from Library and
     * Cancel. Cancel clears the pending PhotoPath for the current document but leaves its file
     * name and shown name as they were.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this,R.style.MyDatePickerStyle);
        if (ImageType.equals("License")) {
            builder.setTitle("Add Alcohol License");
        }
        else if (ImageType.equals("Vaccination")) {
            builder.setTitle("Add Vaccination Certificate");
        }
        else if (ImageType.equals("Selfie")) {
            builder.setTitle("Add Photo/Selfie");
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked on every tap. When it is false, Take Photo and Choose from Library only
                // record the choice and start nothing.
                boolean result = Utility.checkPermission(LoginActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {

                    dialog.dismiss();
                    if (ImageType.equals("License")) {
                        mCurrentLicensePhotoPath = "";
                    }
                    else if (ImageType.equals("Vaccination")) {
                        mCurrentVaccinationPhotoPath = "";
                    }
                    else if (ImageType.equals("Selfie")) {
                        mCurrentSelfiePhotoPath = "";
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * Starts a capture that writes straight to a file. getOutputMediaFile picks a timestamped JPEG
     * path and records it for ImageType, and FileProvider turns it into the content URI passed as
     * EXTRA_OUTPUT. The result comes back in onActivityResult with REQUEST_CAMERA. If no app can
     * handle the chooser, the exception is swallowed and nothing happens.
     */
    public void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = getOutputMediaFile();
        if (f != null) {
            file = FileProvider.getUriForFile(LoginActivity.this,"com.daldevel.summitapp.qa.provider", f);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select File"),
                    REQUEST_CAMERA);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Lets the user pick any image through ACTION_GET_CONTENT; the result comes back with
     * SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Returns a new file in the public Pictures/CameraDemo folder, creating the folder first and
     * returning null if it cannot be made. As a side effect it stores the file's full path in the
     * static PhotoPath for the current ImageType, where onActivityResult later finds it.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraDemo");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg, so two captures within the
        // same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        if (ImageType.equals("License")) {
            mCurrentLicensePhotoPath = mediaFile.getAbsolutePath();
        }
        else if (ImageType.equals("Vaccination")) {
            mCurrentVaccinationPhotoPath = mediaFile.getAbsolutePath();
        }
        else if (ImageType.equals("Selfie")) {
            mCurrentSelfiePhotoPath = mediaFile.getAbsolutePath();
        }

        return mediaFile;
    }

    /**
     * Finishes a capture or pick for the document named by ImageType. A captured photo is decoded
     * at half size and rewritten in place as a JPEG, then its path is split into directory and
     * file name. A picked image is resolved to a path and re-encoded into the cache directory
     * under the same name, and its directory fields switch to the cache. Any result other than
     * RESULT_OK clears all three static fields and the shown file name for that document.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK)
            {
                // inJustDecodeBounds ends up false, so decodeFile returns pixels. inSampleSize 2
                // halves each side, so a 4000x3000 photo becomes 2000x1500, a quarter of the
                // pixels, before being written as JPEG at quality 90.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 2;
                options.inJustDecodeBounds = false;
                // A 16 KB scratch buffer for decoding. ARGB_8888 uses four bytes per pixel, so the
                // 2000x1500 example needs about 12 MB while in memory.
                options.inTempStorage = new byte[16 * 1024];
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                FileOutputStream out = null;
                if (ImageType.equals("License")) {
                    Bitmap bmp = BitmapFactory.decodeFile(mCurrentLicensePhotoPath, options);

                    try {

                        // Overwrites the captured file itself, so the stored photo is the reduced
                        // one. A failure here is only printed, and the path split below still
                        // runs.
                        out = new FileOutputStream(mCurrentLicensePhotoPath);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (ImageType.equals("Vaccination")) {
                    Bitmap bmp = BitmapFactory.decodeFile(mCurrentVaccinationPhotoPath, options);

                    try {

                        out = new FileOutputStream(mCurrentVaccinationPhotoPath);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (ImageType.equals("Selfie")) {
                    Bitmap bmp = BitmapFactory.decodeFile(mCurrentSelfiePhotoPath, options);

                    try {

                        out = new FileOutputStream(mCurrentSelfiePhotoPath);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Splits the full path at its last slash: /a/b/IMG_x.jpg becomes directory /a/b
                // and name IMG_x.jpg, which preview and upload later join again with a slash.
                if (ImageType.equals("License")) {
                    String originalPath = mCurrentLicensePhotoPath;
                    int index = originalPath.lastIndexOf("/");
                    String fName = originalPath.substring(index + 1);
                    String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                    mCurrentLicensePhotoPath = onlyPath;
                    mCurrentLicenseFileName = fName;
                    txtLicenseFileName.setText(fName);
                }
                else if (ImageType.equals("Vaccination")) {
                    String originalPath = mCurrentVaccinationPhotoPath;
                    int index = originalPath.lastIndexOf("/");
                    String fName = originalPath.substring(index + 1);
                    String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                    mCurrentVaccinationPhotoPath = onlyPath;
                    mCurrentVaccinationFileName = fName;
                    txtVaccinationFileName.setText(fName);
                }
                else if (ImageType.equals("Selfie")) {
                    String originalPath = mCurrentSelfiePhotoPath;
                    int index = originalPath.lastIndexOf("/");
                    String fName = originalPath.substring(index + 1);
                    String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                    mCurrentSelfiePhotoPath = onlyPath;
                    mCurrentSelfieFileName = fName;
                    txtSelfieFileName.setText(fName);
                }
            }
            else {
                // A cancelled capture clears the pending path, the profile path, the file name and
                // the shown name, which also discards any image chosen earlier for this document.
                if (ImageType.equals("License")) {
                    mCurrentLicensePhotoPath = "";
                    mCurrentLicenseProfilePath = "";
                    mCurrentLicenseFileName = "";
                    txtLicenseFileName.setText("");
                }
                else if (ImageType.equals("Vaccination")) {
                    mCurrentVaccinationPhotoPath = "";
                    mCurrentVaccinationProfilePath = "";
                    mCurrentVaccinationFileName = "";
                    txtVaccinationFileName.setText("");
                }
                else if (ImageType.equals("Selfie")) {
                    mCurrentSelfiePhotoPath = "";
                    mCurrentSelfieProfilePath = "";
                    mCurrentSelfieFileName = "";
                    txtSelfieFileName.setText("");
                }
            }
        }

        else if (requestCode == SELECT_FILE) {
            if (resultCode == RESULT_OK) {

                // The picked URI is turned into a path by RealPathUtil.getRealPath. Directory,
                // name and shown name are taken from it as for a capture, but the directory goes
                // into ProfilePath.
                if (data != null) {
                    data.getData();
                    String realPath = RealPathUtil.getRealPath(LoginActivity.this, data.getData());

                    if (ImageType.equals("License")) {
                        mCurrentLicensePhotoPath = realPath;
                        String originalPath = mCurrentLicensePhotoPath;
                        int index = originalPath.lastIndexOf("/");
                        String fName = originalPath.substring(index + 1);
                        String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                        mCurrentLicenseProfilePath = onlyPath;
                        mCurrentLicenseFileName = fName;
                        txtLicenseFileName.setText(fName);
                    }
                    else if (ImageType.equals("Vaccination")) {
                        mCurrentVaccinationPhotoPath = realPath;
                        String originalPath = mCurrentVaccinationPhotoPath;
                        int index = originalPath.lastIndexOf("/");
                        String fName = originalPath.substring(index + 1);
                        String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                        mCurrentVaccinationProfilePath = onlyPath;
                        mCurrentVaccinationFileName = fName;
                        txtVaccinationFileName.setText(fName);
                    }
                    else if (ImageType.equals("Selfie")) {
                        mCurrentSelfiePhotoPath = realPath;
                        String originalPath = mCurrentSelfiePhotoPath;
                        int index = originalPath.lastIndexOf("/");
                        String fName = originalPath.substring(index + 1);
                        String onlyPath = originalPath.substring(0, originalPath.lastIndexOf("/"));
                        mCurrentSelfieProfilePath = onlyPath;
                        mCurrentSelfieFileName = fName;
                        txtSelfieFileName.setText(fName);
                    }

                    // Same half-size ARGB_8888 decode settings as for a capture.
                    BitmapFactory.Options  options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    options.inTempStorage = new byte[16 * 1024];
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    FileOutputStream out = null;

                    if (ImageType.equals("License")) {

                        // Decodes the original picked file, which has not been modified.
                        Bitmap bmp = BitmapFactory.decodeFile(mCurrentLicensePhotoPath, options);

                        try {

                            // A picked image is re-encoded into a copy of the same name in the app cache,
                            // leaving the original untouched.
                            out = new FileOutputStream(new File(getCacheDir(), mCurrentLicenseFileName));
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            // Reached only when compress succeeds. If it fails, ProfilePath keeps
                            // the original directory, so the preview and upload fall back to the
                            // original file.
                            mCurrentLicenseProfilePath = getCacheDir().getPath();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (ImageType.equals("Vaccination")) {

                        Bitmap bmp = BitmapFactory.decodeFile(mCurrentVaccinationPhotoPath, options);

                        try {

                            // Writes the copy under the same name into the cache directory,
                            // replacing any earlier cache file with that name.
                            out = new FileOutputStream(new File(getCacheDir(), mCurrentVaccinationFileName));
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            mCurrentVaccinationProfilePath = getCacheDir().getPath();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (ImageType.equals("Selfie")) {

                        Bitmap bmp = BitmapFactory.decodeFile(mCurrentSelfiePhotoPath, options);

                        try {

                            out = new FileOutputStream(new File(getCacheDir(), mCurrentSelfieFileName));
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            mCurrentSelfieProfilePath = getCacheDir().getPath();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // PhotoPath becomes the directory used for preview and upload: the cache
                    // directory after a successful copy, otherwise the original directory.
                    if (ImageType.equals("License")) {
                        mCurrentLicensePhotoPath = mCurrentLicenseProfilePath;
                    }
                    else if (ImageType.equals("Vaccination")) {
                        mCurrentVaccinationPhotoPath = mCurrentVaccinationProfilePath;
                    }
                    else if (ImageType.equals("Selfie")) {
                        mCurrentSelfiePhotoPath = mCurrentSelfieProfilePath;
                    }
                }
            }
            else {
                // A cancelled pick clears every field for this document, discarding any earlier
                // choice as well.
                if (ImageType.equals("License")) {
                    mCurrentLicensePhotoPath = "";
                    mCurrentLicenseProfilePath = "";
                    mCurrentLicenseFileName = "";
                    txtLicenseFileName.setText("");
                }
                else if (ImageType.equals("Vaccination")) {
                    mCurrentVaccinationPhotoPath = "";
                    mCurrentVaccinationProfilePath = "";
                    mCurrentVaccinationFileName = "";
                    txtVaccinationFileName.setText("");
                }
                else if (ImageType.equals("Selfie")) {
                    mCurrentSelfiePhotoPath = "";
                    mCurrentSelfieProfilePath = "";
                    mCurrentSelfieFileName = "";
                    txtSelfieFileName.setText("");
                }
            }
        }
    }

    /**
     * Finds the file path stored in the MediaStore DATA column for a content URI. It queries that
     * one column, moves to the first row and reads it, and the cursor is closed in finally whether
     * the read succeeds or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Fetches the support phone number and opens the dialer with it.
     */
    public void getPhoneNumberData() {
        // Needs _AdminAuthorization from AdminLoginAuthenticate. Each entry in AppPhoneNumberData
        // overwrites the same object, so the last entry's SYSP_PARAMETER_VALUE becomes the number
        // given to the dialer as tel: plus the value. ACTION_DIAL only fills in the dialer, and
        // the user still places the call.
        try {
            prgDialog.show();
            String GetAppPhoneNumberData = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/AppPhoneNumberData";

            AsyncHttpClient client = new AsyncHttpClient();

            client.addHeader("Authorization", _AdminAuthorization);

            client.get(LoginActivity.this,GetAppPhoneNumberData, new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        SystemParametersInfo objSystemParameter = new SystemParametersInfo();

                        // Only status 200 is acted on; any other code that reaches onSuccess is
                        // ignored.
                        if (statusCode == 200) {

                            String RepsonseCode = new String(response);
                            JSONObject jObj = new JSONObject(RepsonseCode);

                            JSONArray jsonArrayResponse = jObj.getJSONArray("AppPhoneNumberData");

                            if (jsonArrayResponse != null) {
                                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponse.getJSONObject(i);

                                    objSystemParameter.SYS_PARAMETER_ID = jsonDateObject.getInt("SYS_PARAMETER_ID");
                                    objSystemParameter.SYSP_PARAMETER_NAME = jsonDateObject.getString("SYSP_PARAMETER_NAME");
                                    objSystemParameter.SYSP_PARAMETER_VALUE = jsonDateObject.getString("SYSP_PARAMETER_VALUE");
                                    objSystemParameter.SYSP_PARAMETER_DESCRIPTION = jsonDateObject.getString("SYSP_PARAMETER_DESCRIPTION");

                                }
                            }

                            prgDialog.hide();

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + objSystemParameter.SYSP_PARAMETER_VALUE));
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        prgDialog.hide();
                        // The exception text is shown in the shared toast view, in red on white.
                        text.setText("Exception :" + ex.getMessage().toString());
                        text.setTextColor(Color.RED);
                        text.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    try {

                        // A 404 gets a fixed message. Any other failure with a body is parsed as
                        // JSON and its Message field shown; a body without Message, or no body at
                        // all, only hides the dialog.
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
                        // Any other error response
                        else if (responsebyte != null) {
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("Message")) {
                                String msg = jObj.getString("Message");

                                text.setText("Get Events Data Error :" + msg);
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (JSONException ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        text.setTextColor(Color.RED);
                        text.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Called once getSignUpMasters has filled the master arrays. Each array is bound to its
     * spinner through an ArrayAdapter, which shows each element's toString, and position 0, the
     * placeholder, is selected. It then shows the sign-up panel and loads the store names into the
     * multi-select with the current selection, which getSignUpMasters has just emptied. Finally it
     * registers this activity as the multi-select's listener and hides the progress dialog.
     */
    public void loadMastersData() {

        ArrayAdapter<StateMasterInfo> _StateMasterAdapter = new ArrayAdapter<StateMasterInfo>(this,R.layout.spinner_item,_StateMasterData);

        cmbState.setAdapter(_StateMasterAdapter);

        cmbState.setSelection(0);

        ArrayAdapter<EventTypeMasterInfo> _EventTypeMasterAdapter = new ArrayAdapter<EventTypeMasterInfo>(this,R.layout.spinner_item,_EventTypesData);

        cmbEventPreference.setAdapter(_EventTypeMasterAdapter);

        cmbEventPreference.setSelection(0);

        ArrayAdapter<MarketMasterInfo> _MarketMasterAdapter = new ArrayAdapter<MarketMasterInfo>(this,R.layout.spinner_item,_MarketMasterData);

        cmbMarket.setAdapter(_MarketMasterAdapter);

        cmbMarket.setSelection(0);

        lvLoginDetails.setVisibility(View.GONE);
        lvSignUpDetails.setVisibility(View.VISIBLE);


        // Items must be set before the selection, because the selection is matched against these
        // names.
        cmbMultiFavStores.setItems(_lstFavStores);
        if (_lstSelectedFavStores.size() > 0) {
            cmbMultiFavStores.setSelection(_lstSelectedFavStores);
        }
        else {
            cmbMultiFavStores.setSelection(_lstSelectedFavStores);
        }


        // From here on, ticks in the multi-select reach selectedStrings.
        cmbMultiFavStores.setListener(LoginActivity.this);



        prgDialog.hide();

    }

    /**
     * Fetches every sign-up master list in one GET using the administrator token. Each list is
     * copied into an array with a placeholder at index 0, except the store list, which also fills
     * the name array for the multi-select; loadMastersData then binds them. getJSONArray throws
     * when a key is missing, so the load stops at the first missing list and shows only the
     * exception toast.
     */
    public void getSignUpMasters() {
        try {
            prgDialog.show();
            String GetSignUpMastersData = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/SignUpMastersData";

            AsyncHttpClient client = new AsyncHttpClient();

            client.addHeader("Authorization", _AdminAuthorization);

            client.get(LoginActivity.this,GetSignUpMastersData, new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (statusCode == 200) {
                        try {
                            String RepsonseCode = new String(response);
                            JSONObject jObj = new JSONObject(RepsonseCode);

                            JSONArray jsonArrayResponseState = jObj.getJSONArray("StatesData");

                            if (jsonArrayResponseState != null) {
                                // Size n+1: for two states the array is [placeholder, state0,
                                // state1], and server row i goes to slot i+1.
                                _StateMasterData = new StateMasterInfo[jsonArrayResponseState.length() + 1];

                                StateMasterInfo OBJStateMaster = new StateMasterInfo();
                                OBJStateMaster.STATE_ID = 0;
                                OBJStateMaster.STATE_NAME = "--------Select--------";
                                OBJStateMaster.STATE_ABBREVIATION = "--------Select--------";
                                _StateMasterData[0] = OBJStateMaster;

                                for (int i = 0; i < jsonArrayResponseState.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseState.getJSONObject(i);

                                    StateMasterInfo objState = new StateMasterInfo();
                                    objState.STATE_ID = jsonDateObject.getInt("STATE_ID");
                                    objState.STATE_NAME = jsonDateObject.getString("STATE_NAME");
                                    objState.STATE_ABBREVIATION = jsonDateObject.getString("STATE_ABBREVIATION");
                                    _StateMasterData[i + 1] = objState;

                                }
                            }

                            JSONArray jsonArrayResponseCountry = jObj.getJSONArray("CountriesData");

                            if (jsonArrayResponseCountry != null) {
                                // Countries follow the same layout, placeholder at index 0 with
                                // COUNTRY_ID 0.
                                _CountryMasterData = new CountryMasterInfo[jsonArrayResponseCountry.length() + 1];

                                CountryMasterInfo OBJCountryMaster = new CountryMasterInfo();
                                OBJCountryMaster.COUNTRY_ID = 0;
                                OBJCountryMaster.COUNTRY_NAME = "--------Select--------";
                                OBJCountryMaster.COUNTRY_ABBREVIATION = "--------Select--------";
                                _CountryMasterData[0] = OBJCountryMaster;

                                for (int i = 0; i < jsonArrayResponseCountry.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseCountry.getJSONObject(i);

                                    CountryMasterInfo objCounty = new CountryMasterInfo();
                                    objCounty.COUNTRY_ID = jsonDateObject.getInt("COUNTRY_ID");
                                    objCounty.COUNTRY_NAME = jsonDateObject.getString("COUNTRY_NAME");
                                    objCounty.COUNTRY_ABBREVIATION = jsonDateObject.getString("COUNTRY_ABBREVIATION");
                                    _CountryMasterData[i + 1] = objCounty;

                                }
                            }


                            JSONArray jsonArrayResponseEventType = jObj.getJSONArray("EventTypesData");

                            if (jsonArrayResponseEventType != null) {
                                // Event types follow the same layout; the placeholder's
                                // EVENT_TYPE_ID is 0.
                                _EventTypesData = new EventTypeMasterInfo[jsonArrayResponseEventType.length() + 1];

                                EventTypeMasterInfo objEvent = new EventTypeMasterInfo();
                                objEvent.EVENT_TYPE_ID = 0;
                                objEvent.EVENT_TYPE_NAME = "--------Select--------";
                                _EventTypesData[0] = objEvent;

                                for (int i = 0; i < jsonArrayResponseEventType.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseEventType.getJSONObject(i);

                                    EventTypeMasterInfo objEventType = new EventTypeMasterInfo();
                                    objEventType.EVENT_TYPE_ID = jsonDateObject.getInt("EVENT_TYPE_ID");
                                    objEventType.EVENT_TYPE_NAME = jsonDateObject.getString("EVENT_TYPE_NAME");
                                    _EventTypesData[i + 1] = objEventType;

                                }
                            }

                            JSONArray jsonArrayResponseMarket = jObj.getJSONArray("MarketsData");

                            if (jsonArrayResponseMarket != null) {
                                // Markets follow the same layout; the placeholder's MARKET_ID is
                                // 0.
                                _MarketMasterData = new MarketMasterInfo[jsonArrayResponseMarket.length() + 1];

                                MarketMasterInfo objMarket = new MarketMasterInfo();
                                objMarket.MARKET_ID = 0;
                                objMarket.MARKET_NAME = "--------Select--------";
                                _MarketMasterData[0] = objMarket;

                                for (int i = 0; i < jsonArrayResponseMarket.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseMarket.getJSONObject(i);

                                    MarketMasterInfo objMarketType = new MarketMasterInfo();
                                    objMarketType.MARKET_ID = jsonDateObject.getInt("MARKET_ID");
                                    objMarketType.MARKET_NAME = jsonDateObject.getString("MARKET_NAME");
                                    _MarketMasterData[i + 1] = objMarketType;

                                }
                            }

                            JSONArray jsonArrayResponseBasset = jObj.getJSONArray("BasssetData");

                            if (jsonArrayResponseBasset != null) {
                                // Certification options keep their value as a string, and the
                                // placeholder's value is "0".
                                _BassetCerfifiedData = new BassetCertifiedInfo[jsonArrayResponseBasset.length() + 1];

                                BassetCertifiedInfo objBasset = new BassetCertifiedInfo();
                                objBasset.Value = "0";
                                objBasset.Name = "--------Select--------";
                                _BassetCerfifiedData[0] = objBasset;

                                for (int i = 0; i < jsonArrayResponseBasset.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseBasset.getJSONObject(i);

                                    BassetCertifiedInfo objBassetType = new BassetCertifiedInfo();
                                    objBassetType.Value = jsonDateObject.getString("Value");
                                    objBassetType.Name = jsonDateObject.getString("Name");
                                    _BassetCerfifiedData[i + 1] = objBassetType;

                                }
                            }

                            JSONArray jsonArrayResponseStore = jObj.getJSONArray("StoresData");
                            // The selection is reset on every load, so reloading the masters
                            // forgets earlier ticks.
                            _lstSelectedFavStores = new ArrayList<String>();

                            if (jsonArrayResponseStore != null) {
                                // Both arrays are sized exactly to the server list, with no
                                // placeholder slot.
                                _StoreMasterData = new StoreMasterInfo[jsonArrayResponseStore.length()];
                                _lstFavStores = new String[jsonArrayResponseStore.length()];
                                for (int i = 0; i < jsonArrayResponseStore.length(); i++) {
                                    JSONObject jsonDateObject = jsonArrayResponseStore.getJSONObject(i);

                                    StoreMasterInfo objStoreType = new StoreMasterInfo();
                                    objStoreType.STORE_ID = jsonDateObject.getInt("STORE_ID");
                                    objStoreType.STORE_NAME = jsonDateObject.getString("STORE_NAME");
                                    _StoreMasterData[i] = objStoreType;

                                    _lstFavStores[i] = jsonDateObject.getString("STORE_NAME");
                                }
                            }

                            // Runs on the main thread inside the HTTP callback, so it may bind
                            // adapters directly.
                            loadMastersData();

                        } catch (Exception ex) {
                            prgDialog.hide();
                            text.setText("Exception :" + ex.getMessage().toString());
                            text.setTextColor(Color.RED);
                            text.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    try {

                        // Same failure handling as the phone-number request: a fixed 404 message,
                        // otherwise the body's Message if present.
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
                        // Any other error response
                        else if (responsebyte != null) {
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("Message")) {
                                String msg = jObj.getString("Message");

                                text.setText("Get Events Data Error :" + msg);
                                text.setTextColor(Color.RED);
                                text.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (JSONException ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        text.setTextColor(Color.RED);
                        text.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            text.setTextColor(Color.RED);
            text.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }


    /**
     * Saves the typed username, and the password only when Save password is checked (flag Y;
     * otherwise an empty password and flag N). It then reloads the profiles so _LoginProfileData
     * reflects the new row.
     */
    public void SaveLoginProfileData() {
        LoginDetail objLogin = new LoginDetail();
        objLogin.setUserName(usernameWrapper.getText().toString());

        if (chkSavePassword.isChecked()) {
            objLogin.setUserPassword(passwordWrapper.getText().toString());
            objLogin.setSavePassword("Y");
        }
        else {
            objLogin.setUserPassword("");
            objLogin.setSavePassword("N");
        }

        // Local AsyncTask so the insert runs off the main thread while capturing objLogin.
        class SaveLoginProfiles extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                // Runs on the background thread, because database calls are made off the main
                // thread.
                AppDatabase.getAppDatabase(getApplicationContext()).loginDetailDao()
                        .insert(objLogin);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The reload starts only after the insert has finished, so it sees the new row.
                GetLoginProfilesData();
            }
        }

        SaveLoginProfiles SaveLoginProfiles = new SaveLoginProfiles();
        SaveLoginProfiles.execute();
    }

    /**
     * Reads every stored login profile in the background. Back on the main thread it keeps the
     * list and calls loadData to fill the login form.
     */
    public void GetLoginProfilesData() {
        class GetLoginProfiles extends AsyncTask<Void, Void, List<LoginDetail>> {

            @Override
            protected List<LoginDetail> doInBackground(Void... voids) {
                List<LoginDetail> LoginDetailsList = AppDatabase.getAppDatabase(getApplicationContext())
                        .loginDetailDao()
                        .getAll();
                return LoginDetailsList;
            }

            @Override
            protected void onPostExecute(List<LoginDetail> tasks) {
                super.onPostExecute(tasks);

                _LoginProfileData = tasks;

                loadData();
            }

        }

        GetLoginProfiles GetLoginProfiles = new GetLoginProfiles();
        GetLoginProfiles.execute();
    }

    /**
     * Deletes one stored profile in the background without reloading the list. LoginAuthenticate
     * uses it while replacing profiles, since the save that follows triggers the reload.
     */
    public void DeleteLoginProfileDataWithoutRefresh(final LoginDetail objLoginProfile) {
        class DeleteLoginProfilesWithoutRefresh extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase.getAppDatabase(getApplicationContext())
                        .loginDetailDao()
                        .delete(objLoginProfile);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        DeleteLoginProfilesWithoutRefresh DeleteLoginProfilesWithoutRefresh = new DeleteLoginProfilesWithoutRefresh();
        DeleteLoginProfilesWithoutRefresh.execute();
    }

    /**
     * Deletes one stored profile in the background; it does not reload _LoginProfileData
     * afterwards either.
     */
    public void DeleteLoginProfileData(final LoginDetail objLoginProfile) {
        class DeleteLoginProfiles extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase.getAppDatabase(getApplicationContext())
                        .loginDetailDao()
                        .delete(objLoginProfile);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        DeleteLoginProfiles DeleteLoginProfiles = new DeleteLoginProfiles();
        DeleteLoginProfiles.execute();
    }


    /**
     * Fills the login form from the first stored profile. The username is always set; the password
     * is filled and the box checked only when the flag is Y. With no profiles every field is blank
     * and the box unchecked.
     */
    public void loadData() {
        if (_LoginProfileData.size() > 0) {
            LoginDetail objLoginDetail = _LoginProfileData.get(0);

            usernameWrapper.setText(objLoginDetail.getUserName());

            if (objLoginDetail.getSavePassword().equals("Y")) {
                passwordWrapper.setText(objLoginDetail.getUserPassword());
                chkSavePassword.setChecked(true);
            }
            else {
                passwordWrapper.setText("");
                chkSavePassword.setChecked(false);
            }
        }
        else {
            usernameWrapper.setText("");
            passwordWrapper.setText("");
            chkSavePassword.setChecked(false);
        }
    }

    /**
     * Method gets triggered when Login button is clicked
     */
    public void doLogin() {
        // Get Email Edit View Value
        String email = usernameWrapper.getText().toString();
        // Get Password Edit View Value
        String password = passwordWrapper.getText().toString();

        // Form fields for an OAuth password grant: username, password and grant_type=password,
        // plus the two device identifiers.
        RequestParams params = new RequestParams();
        params.put("username", email);
        params.put("password", password);
        params.put("DEVICE_ID", objDeviceDetail.USERDEVICE_DEVICE_ID);
        params.put("DEVICE_ANDROID_ID", objDeviceDetail.USERDEVICE_DEVICE_ANDROID_ID);
        params.put("grant_type", "password");

        // Invoke REST Service Call to Validate Given Email and Password
        LoginAuthenticate(params);
    }

    /**
     * Asks for a token for a fixed administrator account, using the same form layout as doLogin.
     * Type, either PhoneNumber or SignUp, is passed through to pick the follow-up request.
     */
    public void doAdminLogin(String Type) {
        RequestParams params = new RequestParams();
        params.put("username", "Administrator");
        params.put("password", "<ADMIN_PASSWORD>");
        params.put("DEVICE_ID", objDeviceDetail.USERDEVICE_DEVICE_ID);
        params.put("DEVICE_ANDROID_ID", objDeviceDetail.USERDEVICE_DEVICE_ANDROID_ID);
        params.put("grant_type", "password");

        // Invoke REST Service Call to obtain an admin token
        AdminLoginAuthenticate(params,Type);
    }

    /**
     * Validate Password
     */
    public boolean validatePassword(String password) {
        // Only checks that something was typed; an empty string fails.
        if (password.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Compiled once per instance. EMAIL_PATTERN is a compile-time constant, so it can be used here
     * although it is declared below. matcher is overwritten by each validateEmail call.
     */
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    private Matcher matcher;

    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    /**
     * Validate Email
     */
    public boolean validateEmail(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Method to Hide Keyboard
     */
    private void hideKeyboard() {
        // Hides the soft keyboard for the focused view's window. With nothing focused there is no
        // window token, and it does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests a token for the user's credentials, then updates the device record.
     */
    public void LoginAuthenticate(RequestParams params) {
        // Posts the form to the token endpoint. On 200 it shows a success toast, replaces every
        // stored login profile with the current credentials, and keeps the token, user name, user
        // id and device id from the response. It then continues to UpdateDeviceID, which opens the
        // home screen; failures show the server's error_description or a 404 message.
        try {
            prgDialog.show();
            String GETVALIDATELOGIN = AppConfig.SERVER_URL + "/AppServiceQA/token";

            AsyncHttpClient client = new AsyncHttpClient();

            // Null headers and an explicit form content type, so RequestParams are sent
            // URL-encoded in the body.
            client.post(LoginActivity.this, GETVALIDATELOGIN, null, params, "application/x-www-form-urlencoded", new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Only status 200 continues the login; other success codes are ignored.
                    if (statusCode == 200) {
                        try {
                            // Hide Progress Dialog
                            prgDialog.hide();

                            text.setText("Login Successfull!!!");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                            // The deletes and the save that follows are separate AsyncTasks
                            // started with execute. They run one after another on the default
                            // serial executor, so the old rows are gone before the new one is
                            // inserted.
                            for (int j = 0; j < _LoginProfileData.size(); j++) {
                                LoginDetail objLoginDetaildelete = _LoginProfileData.get(j);

                                DeleteLoginProfileDataWithoutRefresh(objLoginDetaildelete);
                            }

                            SaveLoginProfileData();

                            // JSON Object
                            String RepsonseCode = new String(response);
                            JSONObject obj = new JSONObject(RepsonseCode);

                            // A missing token_type, access_token, user_name, user_id or device_id
                            // makes the getter throw. The exception toast then appears and
                            // UpdateDeviceID is not reached, although the profile save above has
                            // already started.
                            _Authorization = obj.getString("token_type") + " " + obj.getString("access_token");
                            _username = obj.getString("user_name");
                            _user_id = obj.getInt("user_id");
                            _device_iD = obj.getInt("device_id");

                            // The user's token must be stored before this call, because
                            // UpdateDeviceID sends it in its Authorization header.
                            UpdateDeviceID(); // Navigate to Home screen
                        } catch (Exception ex) {
                            text.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    // Any exception while handling a failure, including a missing or non-JSON
                    // body, ends in the exception toast.
                    try {

                        // Hide Progress Dialog
                        prgDialog.hide();
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            text.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        // Any other error response
                        else {
                            // Failures other than 404 expect a JSON body with error_description; a
                            // body without it only hides the dialog.
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("error_description")) {
                                String msg = jObj.getString("error_description");

                                text.setText("Error :" + msg);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (Exception ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }


    /**
     * Requests an admin token, then loads the phone number or the sign-up masters depending on Type.
     */
    public void AdminLoginAuthenticate(RequestParams params, final String Type) {
        // Same token request as LoginAuthenticate but for the administrator, stored in
        // _AdminAuthorization, which every sign-up and support request sends. It does not show the
        // progress dialog itself; getPhoneNumberData or getSignUpMasters does. Any Type other than
        // PhoneNumber or SignUp fetches the token and stops.
        try {
            String GETVALIDATELOGIN = AppConfig.SERVER_URL + "/AppServiceQA/token";

            AsyncHttpClient client = new AsyncHttpClient();

            client.post(LoginActivity.this, GETVALIDATELOGIN, null, params, "application/x-www-form-urlencoded", new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (statusCode == 200) {
                        try {
                            // Hide Progress Dialog
                            prgDialog.hide();

                            for (int j = 0; j < _LoginProfileData.size(); j++) {
                                LoginDetail objLoginDetaildelete = _LoginProfileData.get(j);
                            }

                            // JSON Object
                            String RepsonseCode = new String(response);
                            JSONObject obj = new JSONObject(RepsonseCode);

                            // Every later sign-up, upload and phone-number request relies on this
                            // token.
                            _AdminAuthorization = obj.getString("token_type") + " " + obj.getString("access_token");
                            _Adminusername = obj.getString("user_name");
                            // These overwrite the user id and device id fields, so they hold the
                            // administrator response until a user login replaces them.
                            _user_id = obj.getInt("user_id");
                            _device_iD = obj.getInt("device_id");

                            // Chooses the follow-up that needs the token; both run after the token
                            // is stored.
                            if (Type.equals("PhoneNumber")) {
                                getPhoneNumberData();
                            }
                            else if (Type.equals("SignUp")) {
                                getSignUpMasters();
                            }

                        } catch (Exception ex) {
                            text.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    try {

                        // Hide Progress Dialog
                        prgDialog.hide();
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            text.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        // Any other error response
                        else {
                            // Same failure handling as the user login: a fixed 404 message,
                            // otherwise the body's error_description if present.
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("error_description")) {
                                String msg = jObj.getString("error_description");

                                text.setText("Error :" + msg);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (Exception ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Sends this device's identifiers and build details, together with the user id and device id
     * from the token response, authorised with the user's token. MainActivity opens only on a 200
     * reply. A failure shows a toast and leaves the user on the login panel.
     */
    public void UpdateDeviceID() {
        try {

            JSONObject jsonStoreDetails = new JSONObject();

            jsonStoreDetails.put("DeviceID", objDeviceDetail.USERDEVICE_DEVICE_ID);

            jsonStoreDetails.put("USERDEVICE_ID", _device_iD);
            jsonStoreDetails.put("USERDEVICE_DEVICE_ID", objDeviceDetail.USERDEVICE_DEVICE_ID);
            jsonStoreDetails.put("USERDEVICE_DEVICE_ANDROID_ID", objDeviceDetail.USERDEVICE_DEVICE_ANDROID_ID);
            jsonStoreDetails.put("USERDEVICE_USER_ID", _user_id);
            jsonStoreDetails.put("USERDEVICE_APP_VERSION", objDeviceDetail.USERDEVICE_APP_VERSION);
            jsonStoreDetails.put("USERDEVICE_LAUNCHER_APP", objDeviceDetail.USERDEVICE_LAUNCHER_APP);
            jsonStoreDetails.put("USERDEVICE_TIME_ZONE", objDeviceDetail.USERDEVICE_TIME_ZONE);
            jsonStoreDetails.put("USERDEVICE_VERSION_RELEASE", objDeviceDetail.USERDEVICE_VERSION_RELEASE);
            jsonStoreDetails.put("USERDEVICE_VERSION_INCREMENTAL", objDeviceDetail.USERDEVICE_VERSION_INCREMENTAL);
            jsonStoreDetails.put("USERDEVICE_VERSION_SDK_NUMBER", objDeviceDetail.USERDEVICE_VERSION_SDK_NUMBER);
            jsonStoreDetails.put("USERDEVICE_BOARD", objDeviceDetail.USERDEVICE_BOARD);
            jsonStoreDetails.put("USERDEVICE_BOOTLOADER", objDeviceDetail.USERDEVICE_BOOTLOADER);
            jsonStoreDetails.put("USERDEVICE_BRAND", objDeviceDetail.USERDEVICE_BRAND);
            jsonStoreDetails.put("USERDEVICE_CPU_ABI", objDeviceDetail.USERDEVICE_CPU_ABI);
            jsonStoreDetails.put("USERDEVICE_BUILD_NUMBER", objDeviceDetail.USERDEVICE_BUILD_NUMBER);
            jsonStoreDetails.put("USERDEVICE_HARDWARE", objDeviceDetail.USERDEVICE_HARDWARE);
            jsonStoreDetails.put("USERDEVICE_HOST", objDeviceDetail.USERDEVICE_HOST);
            jsonStoreDetails.put("USERDEVICE_BUILD_ID", objDeviceDetail.USERDEVICE_BUILD_ID);
            jsonStoreDetails.put("USERDEVICE_MANUFACTURER", objDeviceDetail.USERDEVICE_MANUFACTURER);
            jsonStoreDetails.put("USERDEVICE_MODEL", objDeviceDetail.USERDEVICE_MODEL);
            jsonStoreDetails.put("USERDEVICE_PRODUCT", objDeviceDetail.USERDEVICE_PRODUCT);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("clsDeviceID", jsonStoreDetails);

            // The body is the flat device object, keyed by the USERDEVICE_ names plus DeviceID,
            // and sent as JSON.
            StringEntity entity = new StringEntity(jsonStoreDetails.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            // Create AsyncHttpClient object
            AsyncHttpClient client = new AsyncHttpClient();

            // Uses the user's token, not the administrator token, so it must follow a successful
            // LoginAuthenticate.
            client.addHeader("Authorization", _Authorization);

            String GetUpdateDeviceID = AppConfig.SERVER_URL + "/AppServiceQA/api/Device/UpdateDeviceID";

            client.post(LoginActivity.this, GetUpdateDeviceID, null, entity,"application/json",new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The home screen opens only on 200; other success codes leave the progress
                    // dialog as it was.
                    if (statusCode == 200) {
                        try {

                            navigatetoHomeActivity();

                        } catch (Exception ex) {
                            text.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    try {

                        // Hide Progress Dialog
                        prgDialog.hide();
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            text.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        // Any other error response
                        else {
                            // Non-404 failures expect a JSON body with error_description, like the
                            // token requests.
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("error_description")) {
                                String msg = jObj.getString("error_description");

                                text.setText("Error :" + msg);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (Exception ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Entry point of the upload chain. After the contractor record is saved, the three documents
     * are sent in the fixed order licence, vaccination, selfie.
     */
    public void SaveUserImageDetails() {
        UploadUserAlcoholLicenseImage();
    }

    /**
     * Uploads the licence file as multipart field file, with ImageType License and the new user
     * id, using the administrator token. Success, or no licence chosen, moves on to the
     * vaccination upload. A failure shows a toast and stops the chain, so later documents are not
     * sent.
     */
    public void UploadUserAlcoholLicenseImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            // An empty file name means no licence was chosen, which is allowed when certified is
            // No.
            if (!mCurrentLicenseFileName.equals("")) {
                RequestParams params = new RequestParams();

                String photo_path = mCurrentLicensePhotoPath + "/" + mCurrentLicenseFileName;
                // RequestParams.put with a File throws FileNotFoundException when the file is
                // absent. That lands in the outer catch and the chain stops.
                params.put("file", new File(photo_path));
                params.put("ImageType", "License");
                params.put("SIGN_UP_USER_ID", sign_up_user_id);

                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Authorization", _AdminAuthorization);

                String GetSaveUserImageDetails = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/SaveUserImageDetails";
                client.post(LoginActivity.this, GetSaveUserImageDetails, params, new AsyncHttpResponseHandler() {
                    // When the response returned by REST has Http response code '200'
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // Only status 200 moves to the next document.
                        if (statusCode == 200) {
                            try {

                                UploadUserVaccinationImage();

                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                        try {

                            // Hide Progress Dialog
                            prgDialog.hide();
                            // When Http response code is '404'
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                            // Any other error response
                            else {
                                // Failures other than 404 expect a JSON body with
                                // error_description; any exception here ends in the exception
                                // toast.
                                JSONObject jObj = new JSONObject(new String(responsebyte));

                                if (jObj.has("error_description")) {
                                    String msg = jObj.getString("error_description");

                                    textCustomToast.setText("Error :" + msg);
                                    Toast toast = new Toast(LoginActivity.this);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception ex) {
                            textCustomToast.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(LoginActivity.this);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                UploadUserVaccinationImage();
            }
        } catch (Exception ex) {
            textCustomToast.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(LoginActivity.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Same as the licence step, for the vaccination file. Success, or no file chosen, continues
     * with the selfie upload.
     */
    public void UploadUserVaccinationImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            if (!mCurrentVaccinationFileName.equals("")) {
                RequestParams params = new RequestParams();

                String photo_path = mCurrentVaccinationPhotoPath + "/" + mCurrentVaccinationFileName;
                params.put("file", new File(photo_path));
                params.put("ImageType", "Vaccination");
                params.put("SIGN_UP_USER_ID", sign_up_user_id);

                AsyncHttpClient client = new AsyncHttpClient();

                client.addHeader("Authorization", _AdminAuthorization);

                String GetSaveUserImageDetails = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/SaveUserImageDetails";
                client.post(LoginActivity.this,GetSaveUserImageDetails, params, new AsyncHttpResponseHandler() {
                    // When the response returned by REST has Http response code '200'
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (statusCode == 200) {
                            try {

                                UploadUserSelfieImage();

                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                        try {

                            // Hide Progress Dialog
                            prgDialog.hide();
                            // When Http response code is '404'
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                            // Any other error response
                            else {
                                JSONObject jObj = new JSONObject(new String(responsebyte));

                                if (jObj.has("error_description")) {
                                    String msg = jObj.getString("error_description");

                                    textCustomToast.setText("Error :" + msg);
                                    Toast toast = new Toast(LoginActivity.this);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception ex) {
                            textCustomToast.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(LoginActivity.this);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                });

            } else {
                UploadUserSelfieImage();
            }
        } catch (Exception ex) {
            textCustomToast.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(LoginActivity.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Last step: uploads the selfie if one was chosen, then shows the saved message; with no
     * selfie it shows the message directly.
     */
    public void UploadUserSelfieImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            if (!mCurrentSelfieFileName.equals("")) {
                RequestParams params = new RequestParams();

                String photo_path = mCurrentSelfiePhotoPath + "/" + mCurrentSelfieFileName;
                params.put("file", new File(photo_path));
                params.put("ImageType", "Selfie");
                params.put("SIGN_UP_USER_ID", sign_up_user_id);

                AsyncHttpClient client = new AsyncHttpClient();

                client.addHeader("Authorization", _AdminAuthorization);

                String GetSaveUserImageDetails = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/SaveUserImageDetails";
                client.post(LoginActivity.this,GetSaveUserImageDetails, params, new AsyncHttpResponseHandler() {
                    // When the response returned by REST has Http response code '200'
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (statusCode == 200) {
                            try {

                                DisplaySaveMessage();

                            } catch (Exception ex) {
                                textCustomToast.setText("Exception :" + ex.getMessage().toString());
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                ex.printStackTrace();
                            }
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                        try {

                            // Hide Progress Dialog
                            prgDialog.hide();
                            // When Http response code is '404'
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(LoginActivity.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                            // Any other error response
                            else {
                                JSONObject jObj = new JSONObject(new String(responsebyte));

                                if (jObj.has("error_description")) {
                                    String msg = jObj.getString("error_description");

                                    textCustomToast.setText("Error :" + msg);
                                    Toast toast = new Toast(LoginActivity.this);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception ex) {
                            textCustomToast.setText("Exception :" + ex.getMessage().toString());
                            Toast toast = new Toast(LoginActivity.this);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                DisplaySaveMessage();
            }
        } catch (Exception ex) {
            textCustomToast.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(LoginActivity.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the contractor JSON from the form and posts it with the administrator token. Editable
     * field values are serialised through toString, so they arrive as JSON strings. UserID 0 in
     * the reply means the server rejected the data and its Message is shown. Any other UserID is
     * kept as sign_up_user_id and starts the image uploads.
     */
    public void SaveContractorData() {
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();
            String GetSaveSignUpDetails = AppConfig.SERVER_URL + "/AppServiceQA/api/Events/SaveContractorData";

            JSONObject jsonSignUpDetails = new JSONObject();

            // The email address is sent both as the username and as the email.
            jsonSignUpDetails.put("USER_USERNAME", txtEmailAddress.getText());
            jsonSignUpDetails.put("USER_FIRST_NAME", txtFirstName.getText());
            jsonSignUpDetails.put("USER_LAST_NAME", txtLastName.getText());
            jsonSignUpDetails.put("USER_EMAIL_ADDRESS", txtEmailAddress.getText());
            jsonSignUpDetails.put("USER_APARTMENT_NUMBER", txtApartmentNumber.getText());
            jsonSignUpDetails.put("USER_ADDRESS", txtAddress.getText());
            // Country is always sent as 1 and the hourly rate always as 0.
            jsonSignUpDetails.put("USER_COUNTRY", 1);
            // getSelectedItemId is the row position, so state, event type and market are sent as
            // their index in the master arrays, with the first server row at 1.
            jsonSignUpDetails.put("USER_STATE", cmbState.getSelectedItemId());
            jsonSignUpDetails.put("USER_CITY", txtCity.getText());
            jsonSignUpDetails.put("USER_ZIP_CODE", txtZipCode.getText());
            jsonSignUpDetails.put("USER_PHONE_NUMBER", txtPhoneNumber.getText());
            jsonSignUpDetails.put("USER_PASSWORD", txtSignUPPassword.getText());
            jsonSignUpDetails.put("USER_EVENT_TYPE", cmbEventPreference.getSelectedItemId());
            jsonSignUpDetails.put("USER_HOURS_RATE", 0);
            jsonSignUpDetails.put("USER_RADIOUS_VALUE", txtDistanceRadius.getText());

            // Certification is sent as Y or N, and vaccination below as Yes, No or NotPrefer.
            if (rdAlcoholCertYes.isChecked()) {
                jsonSignUpDetails.put("USER_BASSET_CERTIFIED", "Y");
            }
            else {
                jsonSignUpDetails.put("USER_BASSET_CERTIFIED", "N");
            }
            jsonSignUpDetails.put("USER_NOTES", txtNotes.getText());
            jsonSignUpDetails.put("USER_MARKET_ID", cmbMarket.getSelectedItemId());
            jsonSignUpDetails.put("USER_ALCHOOL_LICENSE_NUMBER", txtLicenseNumber.getText());
            jsonSignUpDetails.put("USER_ALCHOOL_LICENSE_EXPIRATION_DATE", txtLicenseExpiration.getText());
            jsonSignUpDetails.put("USER_VACCINATION_DATE", txtVaccinationDate.getText());
            jsonSignUpDetails.put("USER_FAV_STORES", SelectedStores);
            if (rdVaccinationYes.isChecked()) {
                jsonSignUpDetails.put("USER_IS_FULL_VACCINATED", "Yes");
            }
            else if (rdVaccinationNo.isChecked()) {
                jsonSignUpDetails.put("USER_IS_FULL_VACCINATED", "No");
            }
            else if (rdVaccinationNotPrefer.isChecked()) {
                jsonSignUpDetails.put("USER_IS_FULL_VACCINATED", "NotPrefer");
            }

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("objUserDetailsInfoData", jsonSignUpDetails);

            StringEntity entity = new StringEntity(jsonSignUpDetails.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            // Create AsyncHttpClient object
            AsyncHttpClient client = new AsyncHttpClient();

            client.addHeader("Authorization", _AdminAuthorization);
            client.post(LoginActivity.this,GetSaveSignUpDetails, null, entity,"application/json",new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (statusCode == 200) {

                        try {

                            // Hide Progress Dialog
                            prgDialog.hide();
                            // JSON Object
                            String RepsonseCode = new String(response);
                            JSONObject obj = new JSONObject(RepsonseCode);

                            int UserId = obj.getInt("UserID");

                            // A UserID of 0 carries a validation message instead of an id.
                            if (UserId == 0) {
                                String ValidationMessage = obj.getString("Message");
                                DisplayErrorMessage(ValidationMessage);
                            } else {
                                // The dialog is shown again because the uploads follow, and each
                                // upload step shows it as well.
                                prgDialog.show();
                                sign_up_user_id = UserId;
                                SaveUserImageDetails();
                            }

                        } catch (Exception ex) {
                            prgDialog.hide();
                            text.setText("Exception :" + ex.getMessage().toString());

                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            ex.printStackTrace();
                        }
                    }
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsebyte, Throwable error) {
                    try {

                        // Hide Progress Dialog
                        prgDialog.hide();
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            text.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                        // Any other error response
                        else {
                            // Failures other than 404 expect a JSON body with error_description,
                            // as the other posts do.
                            JSONObject jObj = new JSONObject(new String(responsebyte));

                            if (jObj.has("error_description")) {
                                String msg = jObj.getString("error_description");

                                text.setText("Error :" + msg);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (Exception ex) {
                        text.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }
    }

    /**
     * Ends the sign-up: hides the dialog and, on OK, returns to the panel recorded in
     * _BackwardUIName. The form fields and the static image state are left as they are.
     */
    private void DisplaySaveMessage()
    {
        prgDialog.hide();
        AlertDialog.Builder build = new AlertDialog.Builder(LoginActivity.this,R.style.MyDatePickerStyle);
        build.setTitle("Save Contractor");
        build.setMessage("Contractor Saved Successfully");
        build.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (_BackwardUIName.equals("Login")) {
                    lvLoginDetails.setVisibility(View.VISIBLE);
                    lvLoginUIDetails.setVisibility(View.VISIBLE);
                    lvSignUpDetails.setVisibility(View.GONE);
                    lvSplashDetails.setVisibility(View.GONE);
                }
                else if (_BackwardUIName.equals("Splash")) {
                    lvLoginDetails.setVisibility(View.GONE);
                    lvLoginUIDetails.setVisibility(View.GONE);
                    lvSignUpDetails.setVisibility(View.GONE);
                    lvSplashDetails.setVisibility(View.VISIBLE);
                }

            }
        });

        AlertDialog alert = build.create();
        alert.show();
    }

    /**
     * Shows a server validation message with a single OK; the sign-up form stays open for
     * correction.
     */
    private void DisplayErrorMessage(String ValidationMessage)
    {
        AlertDialog.Builder build = new AlertDialog.Builder(LoginActivity.this,R.style.MyDatePickerStyle);
        build.setTitle("Save Contractor - Validation");
        build.setMessage(ValidationMessage);
        build.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = build.create();
        alert.show();
    }

    /**
     * Navigates to MainActivity with the login details.
     */
    public void navigatetoHomeActivity() {
        // Passes the user's token, the typed email, the server's user name and the user id to
        // MainActivity. This activity is not finished, so Back returns here, and onResume hides
        // the dialog.
        try {
            // Hide Progress Dialog
            prgDialog.hide();
            Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);

            homeIntent.putExtra("_Authorization", _Authorization);

            homeIntent.putExtra("emailaddress", usernameWrapper.getText().toString());

            homeIntent.putExtra("user_name", _username);
            homeIntent.putExtra("user_id", _user_id);
            startActivity(homeIntent);
        }
        catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            ex.printStackTrace();
        }

    }

    public void SignUpActivity() {
        // Switches from the login panel to the sign-up panel without loading masters; the splash
        // and login UI panels keep their current visibility.
        try {
            // Hide Progress Dialog
            prgDialog.hide();


            lvLoginDetails.setVisibility(View.GONE);
            lvSignUpDetails.setVisibility(View.VISIBLE);

        }
        catch (Exception ex) {
            text.setText("Exception :" + ex.getMessage().toString());

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

            ex.printStackTrace();
        }

    }

}
