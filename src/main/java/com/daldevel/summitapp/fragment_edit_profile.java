/*
 * Shows and edits the signed-in contractor's profile. onCreateView binds the form, collapses its
 * five sections and calls getuserProfileData, whose single GET returns the profile and every pick
 * list; loadProfileData then fills the form. Every tap on a wired view reaches DoClick, which
 * expands or collapses sections, opens date pickers, previews or replaces the license, vaccination
 * and selfie images, or validates and saves. Camera and gallery results return through
 * onActivityResult, which shrinks the image and records its folder and name in static fields
 * chosen by ImageType. Saving posts the form as JSON, then uploads the three images in turn before
 * a confirmation dialog.
 */
package com.daldevel.summitapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.daldevel.summitapp.Classes.UsersProfileDetailsInfoAPP;
import com.daldevel.summitapp.entity.LoginDetail;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the multi-select listener so that cmbMultiFavStores can report the user's
 * favourite-store choices back through selectedStrings. The fragment keeps all its state in fields
 * because several asynchronous steps share it: the profile GET, the activity results for camera
 * and gallery, and the chain of save requests.
 */
public class fragment_edit_profile extends Fragment implements MultiSelectionSpinnerNew.OnMultipleItemsSelectedListener {

    /**
     * Set in onAttach and cleared in onDetach. The rest of the code uses the application context
     * stored in context instead, which onCreateView assigns.
     */
    private Context mcontext;
    private String user_name;
    TextView emptyText;
    Spinner cmbCountry;
    Spinner cmbAlcoholCertified;
    Spinner cmbState;
    Spinner cmbEventPreference;
    Spinner cmbMarket;
    private RadioButton rdAlcoholCertYes, rdAlcoholCertNo;
    private RadioButton rdVaccinationYes, rdVaccinationNo, rdVaccinationNotPrefer;
    Button btn_CloseSignIn,btn_SaveUser;
    private LayoutInflater inflater;
    Button btnForgetPassword;
    public ImageView btn_LicenseExpDate, imgUploadLicense,imgViewLicense,imgViewVaccination;
    public ImageView btn_VaccinationDate,  imgUploadVaccination,imgUploadSelfie,imgViewSelfie;
    private EditText txtFirstName, txtLastName, txtEmailAddress, txtHourlyRate, txtDistanceRadius, txtNotes;
    private EditText txtLicenseNumber, txtLicenseExpiration, txtVaccinationDate;
    private EditText txtPhoneNumber, txtApartmentNumber, txtAddress, txtCity, txtZipCode;
    private EditText txtLicenseFileName,txtVaccinationFileName,txtSelfieFileName;
    private CheckBox chkSavePassword;
    private EditText txtSignUpUserName, txtSignUPPassword, txtSignUPConfirmPassword;
    ProgressDialog prgDialog;
    private View layout;
    private TextView textCustomToast;
    private Context context;
    private List<LoginDetail> _LoginProfileData;
    /**
     * _lstUserProfileData is built from the ProfileData array in getuserProfileData. Every reader
     * takes only get(0): loadProfileData, the preview branches in DoClick, and SaveContractorData,
     * which reads the country id.
     */
    private UsersProfileDetailsInfoAPP _UserProfileData;
    private List<UsersProfileDetailsInfoAPP> _lstUserProfileData;
    /**
     * Each master array below keeps a placeholder at index 0 with id 0 and the text
     * "--------Select--------". Server rows are shifted up by one, so a spinner position of 0
     * always means nothing was chosen.
     */
    private StateMasterInfo[] _StateMasterData;
    private CountryMasterInfo[] _CountryMasterData;
    private EventTypeMasterInfo[] _EventTypesData;
    private MarketMasterInfo[] _MarketMasterData;
    private BassetCertifiedInfo[] _BassetCerfifiedData;
    /**
     * Unlike the other master arrays, the store array has no placeholder. _StoreMasterData[i] and
     * _lstFavStores[i] describe the same store, and the save step relies on that pairing to turn a
     * selected store name back into its id.
     */
    private StoreMasterInfo[] _StoreMasterData;
    private TextView text;
    private String _Authorization;
    private String _AdminAuthorization;
    private int _user_id;
    private String _Adminusername;
    private String _username;
    private int _device_iD;
    /**
     * Receives the UserID that UpdateContractorData returns. Each image upload then sends it as
     * SIGN_UP_USER_ID.
     */
    private int sign_up_user_id;
    private DeviceDetailinfo objDeviceDetail;
    private NavigationView navigationView;
    private EditText txtFavStores;
    /**
     * _lstFavStores holds the store names shown in cmbMultiFavStores. _lstSelectedFavStores is
     * reset to an empty list on every profile load, and selectedStrings replaces it whenever the
     * selection changes.
     */
    private String[] _lstFavStores;
    private List<String> _lstSelectedFavStores;
    /**
     * "E" lets the plus buttons expand their sections and makes the save button validate and
     * submit. "R" makes the save button close the screen instead. onCreateView and imgEditProfile
     * both set it to "E".
     */
    private String EditMode;
    private int CONTRACTOR_ID;
    private MultiSelectionSpinnerNew cmbMultiFavStores;
    private TextView txtLicenseNumberRequired, txtLicenseExpirationRequired, txtLicenseFileNameRequired;
    private TextView txtVaccinationFileNameRequired, txtVaccinationDateRequired;
    public ImageButton imgMinusAddressDetails, imgMinusUserDetails, imgMinusPreferenceDetails, imgMinusAlcoholDetails, imgMinusVaccinationDetails;
    public ImageButton imgPlusAddressDetails, imgPlusUserDetails, imgPlusPreferenceDetails, imgPlusAlcoholDetails, imgPlusVaccinationDetails;
    public ImageView imgEditProfile;
    LinearLayout lvLoginUIDetails,lvSplashDetails,lvUserDetails,lvAddressDetails,lvUserPreferenceDetails,lvUserAlcoholCertificateDetails,lvUserVaccinationDetails,lvLoginDetails,lvSignUpDetails;
    /**
     * Holds the comma-separated store ids built in DoClick just before saving. SaveContractorData
     * sends it as USER_FAV_STORES.
     */
    public String SelectedStores;
    private ArrayList<String> permissionsToRequest;
    /**
     * Each tap on an upload icon appends the same five permissions again, so this list can hold
     * repeats. findUnAskedPermissions filters it down to the ones not yet granted.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 101;

    /**
     * userChoosenTask records the last chooser option picked. ImageType selects which of the three
     * image slots ("License", "Vaccination" or "Selfie") the chooser, getOutputMediaFile and
     * onActivityResult work on. Both are static, so they are shared by every instance of this
     * fragment.
     */
    private static String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to tell a camera
     * result from a gallery result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private static String ImageType;
    /**
     * Every slot has three static strings. After onActivityResult finishes, PhotoPath holds the
     * folder and FileName holds the bare file name, so PhotoPath + "/" + FileName is the file that
     * previews and uploads open. ProfilePath is the folder used while a gallery pick is processed.
     * An empty FileName means no new image was chosen on this screen.
     */
    private static String mCurrentLicensePhotoPath, mCurrentLicenseFileName,mCurrentLicenseProfilePath;
    private static String mCurrentVaccinationPhotoPath, mCurrentVaccinationFileName,mCurrentVaccinationProfilePath;
    private static String mCurrentSelfiePhotoPath, mCurrentSelfieFileName,mCurrentSelfieProfilePath;
    private boolean isImagesUploaded;
    private ArrayList<Integer> FavStoresList = new ArrayList<Integer>();
    /**
     * Content Uri from FileProvider, handed to the camera as EXTRA_OUTPUT so it writes the
     * full-size photo into the file from getOutputMediaFile.
     */
    private Uri file;



    public fragment_edit_profile() {
    }

    /**
     * Waits two seconds on a background thread and then calls loadData back on the main thread.
     * startLoadData starts it.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onProgressUpdate(Integer... values) { }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // An interrupt only prints the trace and ends the wait early; onPostExecute still
                // runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) { loadData();
        }

    }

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching the view to the container to the fragment framework, which is
        // what a fragment's onCreateView must do.
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The caller supplies the Authorization header value used by every request below. Without
        // arguments, _Authorization stays null and is sent as such.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            _Authorization = bundle.getString("_Authorization");
            user_name = bundle.getString("user_name");
           }
        // The application context outlives the activity. It is used for the toasts, the HTTP
        // clients, FileProvider and the permission checks.
        context = getActivity().getApplicationContext();
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // This dialog is replaced further down by a second ProgressDialog styled with
        // MyAlertDialogStyle. Only that later instance is shown and hidden by the rest of the
        // code.
        prgDialog = new ProgressDialog(getActivity(),R.style.MyDatePickerStyle );
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        // Starting in "E" means the plus buttons expand their sections as soon as the screen
        // opens.
        EditMode = "E";
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        // The custom toast view is inflated once. Every toast in the fragment reuses this same
        // layout and textCustomToast, changing only the text and sometimes the colours before the
        // view is set on a new Toast.
        layout = inflater1.inflate(R.layout.custom_toast,
                (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);

        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        cmbCountry = (Spinner) rootView.findViewById(R.id.cmbCountry);
        cmbState = (Spinner) rootView.findViewById(R.id.cmbState);
        cmbEventPreference = (Spinner) rootView.findViewById(R.id.cmbEventPreference);
        cmbMarket = (Spinner) rootView.findViewById(R.id.cmbMarket);
        cmbMultiFavStores = (MultiSelectionSpinnerNew) rootView.findViewById(R.id.cmbMultiFavStores);

        txtLicenseNumberRequired = (TextView) rootView.findViewById(R.id.txtLicenseNumberRequired);
        txtLicenseExpirationRequired = (TextView) rootView.findViewById(R.id.txtLicenseExpirationRequired);
        txtLicenseFileNameRequired = (TextView) rootView.findViewById(R.id.txtLicenseFileNameRequired);
        txtVaccinationFileNameRequired = (TextView) rootView.findViewById(R.id.txtVaccinationFileNameRequired);
        txtVaccinationDateRequired = (TextView) rootView.findViewById(R.id.txtVaccinationDateRequired);

        txtFirstName = (EditText) rootView.findViewById(R.id.txtFirstName);
        txtLastName = (EditText) rootView.findViewById(R.id.txtLastName);
        txtEmailAddress = (EditText) rootView.findViewById(R.id.txtEmailAddress);
        txtHourlyRate = (EditText) rootView.findViewById(R.id.txtHourlyRate);
        txtDistanceRadius = (EditText) rootView.findViewById(R.id.txtDistanceRadius);
        txtNotes = (EditText) rootView.findViewById(R.id.txtNotes);
        txtLicenseNumber = (EditText) rootView.findViewById(R.id.txtLicenseNumber);
        txtLicenseExpiration = (EditText) rootView.findViewById(R.id.txtLicenseExpiration);
        txtVaccinationDate = (EditText) rootView.findViewById(R.id.txtVaccinationDate);
        // A tint with a single entry, used to grey the radio buttons that start unchecked.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                new int[]{ getResources().getColor(R.color.border_grey_color)} );
        // Yes starts checked in both groups, so the license and vaccination fields count as
        // required until loadProfileData applies the saved answers.
        rdVaccinationYes = (RadioButton) rootView.findViewById(R.id.rdVaccinationYes); rdVaccinationYes.setChecked(true);
        rdVaccinationNo = (RadioButton) rootView.findViewById(R.id.rdVaccinationNo); rdVaccinationNo.setButtonTintList(colorStateList);
        rdVaccinationNotPrefer = (RadioButton) rootView.findViewById(R.id.rdVaccinationNotPrefer); rdVaccinationNotPrefer.setButtonTintList(colorStateList);
        rdAlcoholCertYes = (RadioButton) rootView.findViewById(R.id.rdAlcoholCertYes); rdAlcoholCertYes.setChecked(true);
        rdAlcoholCertNo = (RadioButton) rootView.findViewById(R.id.rdAlcoholCertNo); rdAlcoholCertNo.setButtonTintList(colorStateList);

        txtApartmentNumber = (EditText) rootView.findViewById(R.id.txtApartmentNumber);
        txtAddress = (EditText) rootView.findViewById(R.id.txtAddress);
        txtCity = (EditText) rootView.findViewById(R.id.txtCity);
        txtZipCode = (EditText) rootView.findViewById(R.id.txtZipCode);
        txtPhoneNumber = (EditText) rootView.findViewById(R.id.txtPhoneNumber);
        imgUploadLicense = (ImageView) rootView.findViewById(R.id.imgUploadLicense);
        txtLicenseFileName = (EditText) rootView.findViewById(R.id.txtLicenseFileName);
        imgUploadVaccination = (ImageView) rootView.findViewById(R.id.imgUploadVaccination);
        txtVaccinationFileName = (EditText) rootView.findViewById(R.id.txtVaccinationFileName);
        imgUploadSelfie = (ImageView) rootView.findViewById(R.id.imgUploadSelfie);
        txtSelfieFileName = (EditText) rootView.findViewById(R.id.txtSelfieFileName);
        // Stays empty until an upload or Retake action names a slot. selectImage and
        // onActivityResult do nothing slot-specific while it is empty.
        ImageType="";

        imgViewLicense = (ImageView) rootView.findViewById(R.id.imgViewLicense);
        imgViewVaccination = (ImageView) rootView.findViewById(R.id.imgViewVaccination);
        imgViewSelfie = (ImageView) rootView.findViewById(R.id.imgViewSelfie);


        btn_CloseSignIn = (Button) rootView.findViewById(R.id.btn_CloseSignIn);
        btn_SaveUser = (Button) rootView.findViewById(R.id.btn_SaveUser);
        btn_LicenseExpDate = (ImageView) rootView.findViewById(R.id.btn_LicenseExpDate);
        btn_VaccinationDate = (ImageView) rootView.findViewById(R.id.btn_VaccinationDate);
        imgEditProfile = (ImageView) rootView.findViewById(R.id.imgEditProfile);
        // The edit icon is hidden, and with EditMode already "E" the form opens ready for editing.
        imgEditProfile.setVisibility(View.GONE);

        imgPlusUserDetails = (ImageButton) rootView.findViewById(R.id.imgPlusUserDetails);
        imgMinusUserDetails = (ImageButton) rootView.findViewById(R.id.imgMinusUserDetails);
        imgPlusAddressDetails = (ImageButton) rootView.findViewById(R.id.imgPlusAddressDetails);
        imgMinusAddressDetails = (ImageButton) rootView.findViewById(R.id.imgMinusAddressDetails);
        imgPlusPreferenceDetails = (ImageButton) rootView.findViewById(R.id.imgPlusPreferenceDetails);
        imgMinusPreferenceDetails = (ImageButton) rootView.findViewById(R.id.imgMinusPreferenceDetails);
        imgPlusAlcoholDetails = (ImageButton) rootView.findViewById(R.id.imgPlusAlcoholDetails);
        imgMinusAlcoholDetails = (ImageButton) rootView.findViewById(R.id.imgMinusAlcoholDetails);
        imgPlusVaccinationDetails = (ImageButton) rootView.findViewById(R.id.imgPlusVaccinationDetails);
        imgMinusVaccinationDetails = (ImageButton) rootView.findViewById(R.id.imgMinusVaccinationDetails);


        // This is the ProgressDialog that every later show and hide call uses. Cancelable is off,
        // so the user cannot dismiss it while a request is running.
        prgDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle );
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        // Swaps the link and grey tints between the two alcohol answers and shows or clears the
        // "*" markers. The markers are only visual; the real rule is the
        // rdAlcoholCertYes.isChecked() test in DoClick, which asks for number, expiry and
        // certificate only when Yes is checked.
        final RadioGroup rdGroupAlcohol= (RadioGroup) rootView.findViewById(R.id.rdGroupAlcohol);
        rdGroupAlcohol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rdAlcoholCertYes:
                        ColorStateList linkStateList = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                                new int[]{ getResources().getColor(R.color.links_color)} );
                        rdAlcoholCertYes.setButtonTintList(linkStateList);
                        ColorStateList otherStateList = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                                new int[]{ getResources().getColor(R.color.border_grey_color)} );
                        rdAlcoholCertNo.setButtonTintList(otherStateList);
                        txtLicenseNumberRequired.setText("*");
                        txtLicenseExpirationRequired.setText("*");
                        txtLicenseFileNameRequired.setText("*");
                        break;
                    case R.id.rdAlcoholCertNo:
                        ColorStateList linksStateList1 = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                                new int[]{ getResources().getColor(R.color.links_color)} );
                        rdAlcoholCertNo.setButtonTintList(linksStateList1);
                        ColorStateList colorStateList1  = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                                new int[]{ getResources().getColor(R.color.border_grey_color)} );
                        rdAlcoholCertYes.setButtonTintList(colorStateList1);
                        txtLicenseNumberRequired.setText("");
                        txtLicenseExpirationRequired.setText("");
                        txtLicenseFileNameRequired.setText("");
                        break;
                }
            }
        });
        // Same pattern as the alcohol group but with three answers. Only Yes marks the vaccination
        // date and certificate as required, and DoClick enforces this through
        // rdVaccinationYes.isChecked().
        final RadioGroup rdGroupVaccination= (RadioGroup) rootView.findViewById(R.id.rdGroupVaccination);
        rdGroupVaccination.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rdVaccinationYes:
                        ColorStateList linkStateList = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                                new int[]{ getResources().getColor(R.color.links_color)} );
                        rdVaccinationYes.setButtonTintList(linkStateList);
                        ColorStateList otherStateList = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                                new int[]{ getResources().getColor(R.color.border_grey_color)} );
                        rdVaccinationNo.setButtonTintList(otherStateList);
                        rdVaccinationNotPrefer.setButtonTintList(otherStateList);
                        txtVaccinationFileNameRequired.setText("*");
                        txtVaccinationDateRequired.setText("*");
                        break;
                    case R.id.rdVaccinationNo:
                        ColorStateList linksStateList1 = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                                new int[]{ getResources().getColor(R.color.links_color)} );
                        rdVaccinationNo.setButtonTintList(linksStateList1);
                        ColorStateList colorStateList1  = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                                new int[]{ getResources().getColor(R.color.border_grey_color)} );
                        rdVaccinationYes.setButtonTintList(colorStateList1);
                        rdVaccinationNotPrefer.setButtonTintList(colorStateList1);
                        txtVaccinationFileNameRequired.setText("");
                        txtVaccinationDateRequired.setText("");
                        break;
                    case R.id.rdVaccinationNotPrefer:
                        ColorStateList linksStateList2 = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                                new int[]{ getResources().getColor(R.color.links_color)} );
                        rdVaccinationNotPrefer.setButtonTintList(linksStateList2);
                        ColorStateList colorStateList2  = new ColorStateList(
                                new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                                new int[]{ getResources().getColor(R.color.border_grey_color)} );
                        rdVaccinationYes.setButtonTintList(colorStateList2);
                        rdVaccinationNo.setButtonTintList(colorStateList2);
                        txtVaccinationFileNameRequired.setText("");
                        txtVaccinationDateRequired.setText("");
                        break;
                }
            }
        });


        // All clickable views share one listener, and DoClick tells them apart by comparing
        // references.
        imgEditProfile.setOnClickListener(buttonClickListener);
        btn_CloseSignIn.setOnClickListener(buttonClickListener);
        btn_SaveUser.setOnClickListener(buttonClickListener);
        btn_LicenseExpDate.setOnClickListener(buttonClickListener);
        btn_VaccinationDate.setOnClickListener(buttonClickListener);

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


        // These static fields outlive the fragment, so they are cleared on each view creation.
        // Otherwise a file chosen on an earlier visit would be previewed or uploaded again,
        // because an empty file name is the only sign that no new image was picked.
        mCurrentLicensePhotoPath="";
        mCurrentLicenseFileName="";
        mCurrentLicenseProfilePath="";
        mCurrentVaccinationPhotoPath="";
        mCurrentVaccinationFileName="";
        mCurrentVaccinationProfilePath="";
        mCurrentSelfiePhotoPath="";
        mCurrentSelfieFileName="";
        mCurrentSelfieProfilePath="";

        // All five sections start collapsed, and the matching plus buttons open them.
        lvUserDetails = (LinearLayout) rootView.findViewById(R.id.lvUserDetails); lvUserDetails.setVisibility(View.GONE);
        lvAddressDetails = (LinearLayout) rootView.findViewById(R.id.lvAddressDetails); lvAddressDetails.setVisibility(View.GONE);
        lvUserPreferenceDetails = (LinearLayout) rootView.findViewById(R.id.lvUserPreferenceDetails); lvUserPreferenceDetails.setVisibility(View.GONE);
        lvUserAlcoholCertificateDetails = (LinearLayout) rootView.findViewById(R.id.lvUserAlcoholCertificateDetails1); lvUserAlcoholCertificateDetails.setVisibility(View.GONE);
        lvUserVaccinationDetails = (LinearLayout) rootView.findViewById(R.id.lvUserVaccinationDetails1); lvUserVaccinationDetails.setVisibility(View.GONE);

        // Starts the asynchronous profile request. The form fields stay blank until its success
        // handler calls loadProfileData.
        getuserProfileData();

        return rootView;
    }

    /**
     * Keeps only the permissions that are not yet granted, in the same order as given. For
     * example, wanting [CAMERA, READ_EXTERNAL_STORAGE] with only CAMERA granted returns
     * [READ_EXTERNAL_STORAGE]. Repeated entries in wanted stay repeated in the result.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below API 23, permissions are granted at install time, so true is returned. From API 23 on,
     * the current grant state is checked. Both tests here amount to "API 23 or newer".
     */
    private boolean hasPermission(String permission) {
        if (hasRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, where runtime permission requests
     * exist.
     */
    private boolean hasRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * The Cancel button has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // This reads the current grant state for permissionsToRequest rather than the
                // grantResults array, so the result matches what hasPermission reports.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The system returns true only after an earlier denial without "don't ask
                        // again". When it returns false, the switch ends without any message.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Asks again for every permission in
                                                // permissionsRejected with the same request code, so
                                                // the answer comes back into this method.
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
     * Shared by every clickable view and passes the view straight to DoClick.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DoClick(v);
        }
    };

    /**
     * Single click handler. It compares the view against each field in turn, and only the first
     * matching branch runs. A view that matches nothing is ignored.
     */
    public void DoClick(View v) {

        // imgEditProfile is hidden in onCreateView, so this branch only matters if the icon is
        // shown again.
        if (v == imgEditProfile) {
            EditMode = "E";
        }
        else if (v == imgViewSelfie) {
            // An empty file name means nothing was picked on this screen, so the server copy named
            // in the loaded profile is used.
            if (mCurrentSelfieFileName.equals("")) {
                if (!_lstUserProfileData.get(0).USER_PHOTO_FILENAME.equals("")){
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ImageType="Selfie";
                            selectImage();
                            dialog.dismiss();
                        }
                    });
                    final View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                    ImageView imgPic = (ImageView) promptsView.findViewById(R.id.imageurlview);
                    // Picasso downloads from SERVER_URL + "/Files/Selfie/" + USER_PHOTO_PATH. The
                    // builder gets the view and is shown only in onSuccess, so the dialog never
                    // appears with an empty image. A load failure opens an error alert with the
                    // exception text instead.
                    Picasso.get().load(AppConfig.SERVER_URL + "/Files/Selfie/" + _lstUserProfileData.get(0).USER_PHOTO_PATH).into(imgPic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            alertDialogBuilder.setView(promptsView);
                            alertDialogBuilder.show();
                        }
                        @Override
                        public void onError(Exception e) {
                            // The same alert is built in both the try and the catch, so a failure
                            // while building the first one is reported a second time with that
                            // exception.
                            try {
                                AlertDialog errorMessage = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).create();
                                errorMessage.setTitle("View Selfie ");
                                errorMessage.setMessage ("Error occurred:" + e.toString());
                                errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            } } );
                                errorMessage.show();
                            }
                            catch (Exception ex){
                                AlertDialog errorMessage = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).create();
                                errorMessage.setTitle("View Selfie ");
                                errorMessage.setMessage ("Error occurred:" + ex.toString());
                                errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            } } );
                                errorMessage.show();
                            }
                        }
                    });
                }
            }
            else{
                if (!mCurrentSelfieFileName.equals("")){
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ImageType="Selfie";
                            selectImage();
                            dialog.dismiss();
                        }
                    });
                    View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                    ImageView image = (ImageView) promptsView.findViewById(R.id.imageurlview);
                    // Rebuilds the full path from the folder and file name that onActivityResult
                    // split apart. After a gallery pick this points at the re-encoded copy in the
                    // cache directory, not at the original picture.
                    String imgpath = mCurrentSelfiePhotoPath + "/"+ mCurrentSelfieFileName;
                    File imgFile = new  File(imgpath);
                    Uri myUri = Uri.fromFile(imgFile);
                    image.setImageURI(myUri);
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.show();
                }
            }
        }
        else if (v == imgViewVaccination) {
            if (mCurrentVaccinationFileName.equals("")) {
                if (!_lstUserProfileData.get(0).USER_VACCINATION_CERTIFICATE_FILENAME.equals("")){
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ImageType="Vaccination";
                            selectImage();
                            dialog.dismiss();
                        }
                    });
                    final View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                    ImageView image = (ImageView) promptsView.findViewById(R.id.imageurlview);
                    // The server copy is looked up by USER_VACCINATION_CERTIFICATE_PATH under
                    // "/Files/Vaccination/", and the dialog is shown only after Picasso has loaded
                    // it.
                    Picasso.get().load(AppConfig.SERVER_URL + "/Files/Vaccination/" + _lstUserProfileData.get(0).USER_VACCINATION_CERTIFICATE_PATH).into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            alertDialogBuilder.setView(promptsView);
                            alertDialogBuilder.show();
                        }
                        @Override
                        public void onError(Exception e) {
                            try {
                                AlertDialog errorMessage = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).create();
                                errorMessage.setTitle("View Vaccination ");
                                errorMessage.setMessage ("Error occurred:" + e.toString());
                                errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            } } );
                                errorMessage.show();
                            }
                            catch (Exception ex){
                                AlertDialog errorMessage = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).create();
                                errorMessage.setTitle("View Vaccination");
                                errorMessage.setMessage ("Error occurred:" + ex.toString());
                                errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            } } );
                                errorMessage.show();
                            }
                        }
                    });
                }
            }
            else {
                if (!mCurrentVaccinationFileName.equals("")){
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ImageType="Vaccination";
                            selectImage();
                            dialog.dismiss();
                        }
                    });
                    View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                    ImageView image = (ImageView) promptsView.findViewById(R.id.imageurlview);
                    String imgpath = mCurrentVaccinationPhotoPath + "/"+ mCurrentVaccinationFileName;
                    File imgFile = new  File(imgpath);
                    Uri myUri = Uri.fromFile(imgFile);
                    image.setImageURI(myUri);
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.show();
                }
            }
        }
        else if (v == imgViewLicense) {
            if (mCurrentLicenseFileName.equals("")) {
                if (!_lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_FILENAME.equals("")){
                    // split takes a regex, so the dot is escaped. Element 1 is the text between
                    // the first and second dot; for example "license.pdf" gives ["license",
                    // "pdf"]. The comparison is case-sensitive, so only lowercase "pdf" takes the
                    // viewer branch.
                    String[] filenametype  = _lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_FILENAME.split("\\.");
                    if (filenametype[1].equals("pdf")){
                        // The server file is opened by URL through ACTION_VIEW, so any installed
                        // app that handles that link, such as a browser or PDF viewer, can show
                        // it.
                        String url = AppConfig.SERVER_URL + "/Files/AlchoholLicense/" + _lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_PATH;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                    else {
                        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                        alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ImageType = "License";
                                selectImage();
                                dialog.dismiss();
                            }
                        });
                        final View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                        ImageView image = (ImageView) promptsView.findViewById(R.id.imageurlview);

                        Picasso.get().load(AppConfig.SERVER_URL + "/Files/AlchoholLicense/" + _lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_PATH).into(image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                alertDialogBuilder.setView(promptsView);
                                alertDialogBuilder.show();
                            }

                            @Override
                            public void onError(Exception e) {
                                try {
                                    AlertDialog errorMessage = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle).create();
                                    errorMessage.setTitle("View License");
                                    errorMessage.setMessage("Error occurred:" + e.toString());
                                    errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    errorMessage.show();
                                } catch (Exception ex) {
                                    AlertDialog errorMessage = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle).create();
                                    errorMessage.setTitle("View License");
                                    errorMessage.setMessage("Error occurred:" + ex.toString());
                                    errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    errorMessage.show();
                                }
                            }
                        });
                    }
                }
            }
            else {
                if (!mCurrentLicenseFileName.equals("")){
                    String imgpath = mCurrentLicensePhotoPath + "/"+ mCurrentLicenseFileName;

                    // This splits the whole local path, so element 1 is whatever follows the first
                    // dot anywhere in the path. When the only dot is the one before the extension,
                    // that is the extension.
                    String[] filenametype  = imgpath.split("\\.");
                    if (filenametype[1].equals("pdf")){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The plain file path is parsed as a Uri without a scheme before being
                        // passed to the viewer intent.
                        i.setData(Uri.parse(imgpath));
                        startActivity(i);
                    }
                    else {
                        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                        alertDialogBuilder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ImageType = "License";
                                selectImage();
                                dialog.dismiss();
                            }
                        });
                        View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
                        ImageView image = (ImageView) promptsView.findViewById(R.id.imageurlview);

                        String imgpath1 = mCurrentLicensePhotoPath + "/" + mCurrentLicenseFileName;
                        File imgFile = new File(imgpath1);
                        Uri myUri = Uri.fromFile(imgFile);
                        image.setImageURI(myUri);
                        alertDialogBuilder.setView(promptsView);
                        alertDialogBuilder.show();
                    }
                }
            }
        }
        else if (v  == imgUploadLicense){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            // permissions has just grown by five entries, and this filter leaves only those still
            // missing.
            permissionsToRequest = findUnAskedPermissions(permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                }
                else{
                    ImageType="License";
                    selectImage();
                }
            }
            else {
                ImageType="License";
                selectImage();
            }
        }
        else if (v  == imgUploadVaccination){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            permissionsToRequest = findUnAskedPermissions(permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                }
                else{
                    ImageType="Vaccination";
                    selectImage();
                }
            }
            else {
                ImageType="Vaccination";
                selectImage();
            }
        }
        else if (v  == imgUploadSelfie){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            permissionsToRequest = findUnAskedPermissions(permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                }
                else{
                    ImageType="Selfie";
                    selectImage();
                }
            }
            else {
                ImageType="Selfie";
                selectImage();
            }
        }
        else if (v == imgPlusUserDetails) {
            if (EditMode.equals("E")) {
                lvUserDetails.setVisibility(View.VISIBLE);
                imgMinusUserDetails.setVisibility(View.VISIBLE);
                imgPlusUserDetails.setVisibility(View.GONE);
            }
        }
        else if (v == imgMinusUserDetails) {
            lvUserDetails.setVisibility(View.GONE);
            imgMinusUserDetails.setVisibility(View.GONE);
            imgPlusUserDetails.setVisibility(View.VISIBLE);
        }
        else if (v == imgPlusAddressDetails) {
            if (EditMode.equals("E")) {
                lvAddressDetails.setVisibility(View.VISIBLE);
                imgMinusAddressDetails.setVisibility(View.VISIBLE);
                imgPlusAddressDetails.setVisibility(View.GONE);
            }
        }
        else if (v == imgMinusAddressDetails) {
            lvAddressDetails.setVisibility(View.GONE);
            imgMinusAddressDetails.setVisibility(View.GONE);
            imgPlusAddressDetails.setVisibility(View.VISIBLE);
        }
        else if (v == imgPlusPreferenceDetails) {
            if (EditMode.equals("E")) {
                lvUserPreferenceDetails.setVisibility(View.VISIBLE);
                imgMinusPreferenceDetails.setVisibility(View.VISIBLE);
                imgPlusPreferenceDetails.setVisibility(View.GONE);
            }
        }
        else if (v == imgMinusPreferenceDetails) {
            lvUserPreferenceDetails.setVisibility(View.GONE);
            imgMinusPreferenceDetails.setVisibility(View.GONE);
            imgPlusPreferenceDetails.setVisibility(View.VISIBLE);
        }
        else if (v == imgPlusAlcoholDetails) {
            if (EditMode.equals("E")) {
                lvUserAlcoholCertificateDetails.setVisibility(View.VISIBLE);
                imgMinusAlcoholDetails.setVisibility(View.VISIBLE);
                imgPlusAlcoholDetails.setVisibility(View.GONE);
            }
        }
        else if (v == imgMinusAlcoholDetails) {
            lvUserAlcoholCertificateDetails.setVisibility(View.GONE);
            imgMinusAlcoholDetails.setVisibility(View.GONE);
            imgPlusAlcoholDetails.setVisibility(View.VISIBLE);
        }
        else if (v == imgPlusVaccinationDetails) {
            if (EditMode.equals("E")) {
                lvUserVaccinationDetails.setVisibility(View.VISIBLE);
                imgMinusVaccinationDetails.setVisibility(View.VISIBLE);
                imgPlusVaccinationDetails.setVisibility(View.GONE);
            }
        }
        else if (v == imgMinusVaccinationDetails) {
            lvUserVaccinationDetails.setVisibility(View.GONE);
            imgMinusVaccinationDetails.setVisibility(View.GONE);
            imgPlusVaccinationDetails.setVisibility(View.VISIBLE);
        }
        else if (v == btn_LicenseExpDate) {
            final java.util.Calendar calendar = java.util.Calendar.getInstance();
            int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            int month = calendar.get(java.util.Calendar.MONTH);
            int year = calendar.get(java.util.Calendar.YEAR);
            new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The text has the form month/day/year with no zero padding. For
                            // example, monthOfYear 2 and dayOfMonth 5 produce "3/5/" followed by
                            // the year. SaveContractorData sends this text unchanged.
                            txtLicenseExpiration.setText( (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        }
                    }, year, month, day ).show();
        }
        else if (v == btn_VaccinationDate) {
            final java.util.Calendar calendar = java.util.Calendar.getInstance();
            int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            int month = calendar.get(java.util.Calendar.MONTH);
            int year = calendar.get(java.util.Calendar.YEAR);
            new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            txtVaccinationDate.setText( (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        }
                    }, year, month, day ).show();
        }
        else if (v == btn_CloseSignIn) {
            final AlertDialog okBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
            okBuilder.setTitle("Confirmation !");
            okBuilder.setMessage("Are you sure you want to cancel Y/N ?");
            okBuilder.setCancelable(false);
            okBuilder.setButton(DialogInterface.BUTTON_POSITIVE,"Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //Close Current Screen And back to the Main Activity
                            getActivity().getFragmentManager().popBackStack();
                            navigationView.getMenu().findItem(R.id.btnDashboard).setChecked(true);

                        }
                    });
            okBuilder.setButton(DialogInterface.BUTTON_NEGATIVE,"No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            okBuilder.show();
        }
        else if (v == btn_SaveUser) {
            if (EditMode.equals("R")){
                //Close Current Screen And back to the Main Activity
                getActivity().getFragmentManager().popBackStack();
                navigationView.getMenu().findItem(R.id.btnDashboard).setChecked(true);
            }
            else {
                //Save Contractor Data
                StringBuilder sb = new StringBuilder();

                // matches("") tests the whole text against an empty pattern, so it is true only
                // for an empty field. A field that holds only spaces passes.
                if (txtFirstName.getText().toString().matches("")) {
                    sb.append("Enter First Name.").append("\n");
                }
                if (txtEmailAddress.getText().toString().matches("")) {
                    sb.append("Enter Email Address.").append("\n");
                }
                if (txtHourlyRate.getText().toString().matches("")) {
                    sb.append("Enter Hourly Rate.").append("\n");
                }
                if (txtDistanceRadius.getText().toString().matches("")) {
                    sb.append("Enter Distance Radius.").append("\n");
                }
                // getSelectedItemId on a plain ArrayAdapter returns the position, so 0 means the
                // placeholder row is still selected.
                if (cmbEventPreference.getSelectedItemId() == 0) {
                    sb.append("Select Event Preference.").append("\n");
                }
                if (cmbMarket.getSelectedItemId() == 0) {
                    sb.append("Select Market.").append("\n");
                }
                if (txtAddress.getText().toString().matches("")) {
                    sb.append("Enter Address.").append("\n");
                }
                if (txtCity.getText().toString().matches("")) {
                    sb.append("Enter City.").append("\n");
                }
                if (cmbState.getSelectedItemId() == 0) {
                    sb.append("Select State.").append("\n");
                }
                if (txtZipCode.getText().toString().matches("")) {
                    sb.append("Enter Zip Code.").append("\n");
                }

                // License number, expiry and certificate are required only while Yes is checked.
                // With No checked, these fields can be left empty.
                if (rdAlcoholCertYes.isChecked()){
                    if (txtLicenseNumber.getText().toString().matches("")) {
                        sb.append("Enter Alcohol License Number.").append("\n");
                    }
                    if (txtLicenseExpiration.getText().toString().matches("")) {
                        sb.append("Enter Alcohol License Expiration Date.").append("\n");
                    }
                    if (txtLicenseFileName.getText().toString().matches("")) {
                        sb.append("Enter Alcohol License Certificate.").append("\n");
                    }
                }
                // Vaccination date and certificate are required only for Yes. No and NotPrefer
                // skip both checks.
                if (rdVaccinationYes.isChecked()){
                    if (txtVaccinationDate.getText().toString().matches("")) {
                        sb.append("Enter Vaccination Expiration Date.").append("\n");
                    }
                    if (txtVaccinationFileName.getText().toString().matches("")) {
                        sb.append("Enter Vaccination Record Certificate.").append("\n");
                    }
                }
                // All missing items are collected first, so a single dialog lists every problem,
                // one per line, and nothing is sent to the server.
                if (!sb.toString().matches("")) {

                    //Display Validation Message
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle);
                    alert.setTitle("Save Validation");  //Set Alert dialog title here
                    alert.setMessage(sb.toString());
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alert.create();
                    alert.show();

                } else {

                    //Build the comma-separated list of selected store ids
                    SelectedStores = "";
                    // Each selected name is matched against _StoreMasterData by exact STORE_NAME,
                    // and the first match wins. For example, with stores A=4, B=7 and C=9 and the
                    // selection [A, C], the string grows to "4,9," and the trailing comma is then
                    // removed. With nothing selected, SelectedStores stays "".
                    if (_lstSelectedFavStores.size() > 0){
                        for(int i=0; i<_lstSelectedFavStores.size(); i++){
                            for(int j=0; j<_StoreMasterData.length; j++){
                                if (_StoreMasterData[j].STORE_NAME.equals(_lstSelectedFavStores.get(i).toString())){
                                    SelectedStores = SelectedStores + _StoreMasterData[j].STORE_ID + ",";
                                    break;
                                }
                            }
                        }
                        // Removes the single trailing comma that the loop always leaves after the
                        // last id.
                        SelectedStores = SelectedStores.substring(0,SelectedStores.length() - 1);
                    }

                    // SaveContractorData is asynchronous. The confirmation or error dialog comes
                    // later from its callbacks.
                    SaveContractorData();
                }
            }
        }
    }

    /**
     * Opens the Take Photo / Choose from Library / Cancel list, with a title that depends on
     * ImageType. ImageType must be set before this is called, because the results in
     * onActivityResult are stored into the slot it names.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo","Choose from Library","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle);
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
                // Utility.checkPermission is evaluated for every choice, Cancel included. The
                // camera or gallery intent starts only when it returns true.
                boolean result= Utility.checkPermission(context);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask ="Take Photo";
                    if(result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask ="Choose from Library";
                    if(result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    // Cancel clears only the PhotoPath of the current slot. The file name, and so
                    // the preview and upload state, stays as it was.
                    dialog.dismiss();
                    if (ImageType.equals("License")){
                        mCurrentLicensePhotoPath = ""; }
                    else if (ImageType.equals("Vaccination")){
                        mCurrentVaccinationPhotoPath = ""; }
                    else if (ImageType.equals("Selfie")){
                        mCurrentSelfiePhotoPath = ""; }
                }
            }
        });

        builder.show();
    }

    /**
     * Creates the target file, exposes it to the camera app through FileProvider, and starts the
     * capture inside a chooser. The result comes back to onActivityResult under REQUEST_CAMERA. A
     * missing camera app throws ActivityNotFoundException, which is ignored, so nothing happens.
     */
    public void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Besides returning the new file, getOutputMediaFile stores its full path in the PhotoPath
        // of the current slot, which onActivityResult later reads.
        File photoFile = getOutputMediaFile();
        if (photoFile != null) {
            // The authority string must match a provider declared in the app manifest, or
            // getUriForFile throws. If photoFile is null, file keeps the Uri it held before.
            file = FileProvider.getUriForFile(context,
                    "com.daldevel.summitapp.qa.provider",
                    photoFile);
        }
        // EXTRA_OUTPUT makes the camera write the full-size image into that file instead of
        // returning a small thumbnail in the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
        try {
            startActivityForResult(Intent.createChooser(takePictureIntent, "Select File"),REQUEST_CAMERA);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Asks any app that offers images to return one. The result, a content Uri in data.getData(),
     * comes back to onActivityResult under SELECT_FILE.
     */
    private void galleryIntent(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Static because it uses only static fields. It targets the public Pictures directory under a
     * CameraDemo folder and returns null when that folder cannot be created. The name comes from
     * the current time to the second, so two captures within the same second get the same name and
     * the second overwrites the first.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()) {
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // The path takes the form <Pictures>/CameraDemo/IMG_<timestamp>.jpg, and onActivityResult
        // later splits it back into folder and name.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        // The full path goes into the slot named by ImageType; with an empty or unknown type it is
        // returned but stored nowhere.
        if (ImageType.equals("License")) {
            mCurrentLicensePhotoPath = mediaFile.getAbsolutePath();
        }
        else if (ImageType.equals("Vaccination")){
            mCurrentVaccinationPhotoPath = mediaFile.getAbsolutePath();
        }
        else if (ImageType.equals("Selfie")){
            mCurrentSelfiePhotoPath = mediaFile.getAbsolutePath();
        }

        return mediaFile;
    }


    /**
     * For a captured photo, the file is decoded, rewritten smaller in place, and its path split
     * into folder and name. For a gallery pick, the picture is decoded from its real path and a
     * smaller copy is written to the cache directory. In both cases the slot's PhotoPath ends up
     * as a folder and FileName as the bare name. A cancelled result clears the slot and its text
     * field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two request codes used in this fragment are handled. Any other result is
        // ignored.
        if (requestCode == REQUEST_CAMERA) {

            if (resultCode == Activity.RESULT_OK) {

                FileOutputStream out = null;
                // Re-encode the captured image at half resolution
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // The true is overwritten two statements later, so decodeFile returns real pixels
                // and not just the image bounds.
                bmOptions.inJustDecodeBounds = true;
                // A sample size of 2 keeps every second pixel in each direction. For example, a
                // 4000x3000 capture decodes as 2000x1500, a quarter of the pixels.
                bmOptions.inSampleSize = 2;
                bmOptions.inJustDecodeBounds = false;
                // A 16 KB scratch buffer that the decoder reuses while reading the file.
                bmOptions.inTempStorage = new byte[16*1024];
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = null ;
                if (ImageType.equals("License")){
                    bitmap = BitmapFactory.decodeFile(mCurrentLicensePhotoPath,bmOptions);
                    try {
                        out = new FileOutputStream(mCurrentLicensePhotoPath);
                        // Writes the smaller JPEG at quality 90 over the original capture, so only
                        // the reduced image stays on disk. If decodeFile returned null, compress
                        // throws inside the try, the catch prints it, and the full-size file is
                        // kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
                else if (ImageType.equals("Vaccination")){
                    bitmap = BitmapFactory.decodeFile(mCurrentVaccinationPhotoPath,bmOptions);
                    try {
                        out = new FileOutputStream(mCurrentVaccinationPhotoPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
                else if (ImageType.equals("Selfie")){
                    bitmap = BitmapFactory.decodeFile(mCurrentSelfiePhotoPath,bmOptions);
                    try {
                        out = new FileOutputStream(mCurrentSelfiePhotoPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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

                // At this point PhotoPath still holds the full path that getOutputMediaFile
                // stored.
                if (ImageType.equals("License")){
                    // The last "/" segment is the file name, and everything before the last "/"
                    // becomes the folder. For example, "/sdcard/Pictures/CameraDemo/IMG_t.jpg"
                    // gives the folder "/sdcard/Pictures/CameraDemo" and the name "IMG_t.jpg".
                    String[] filename1 = mCurrentLicensePhotoPath.split("/");
                    String tempFileName =   filename1[filename1.length-1];
                    mCurrentLicensePhotoPath = mCurrentLicensePhotoPath.substring(0,mCurrentLicensePhotoPath.lastIndexOf("/"));
                    mCurrentLicenseFileName = tempFileName;
                    txtLicenseFileName.setText(mCurrentLicenseFileName);
                }
                else if (ImageType.equals("Vaccination")){
                    String[] filename1 = mCurrentVaccinationPhotoPath.split("/");
                    String    tempFileName1 =   filename1[filename1.length-1];
                    mCurrentVaccinationPhotoPath = mCurrentVaccinationPhotoPath.substring(0,mCurrentVaccinationPhotoPath.lastIndexOf("/"));
                    mCurrentVaccinationFileName = tempFileName1;
                    txtVaccinationFileName.setText(mCurrentVaccinationFileName);
                }
                else if (ImageType.equals("Selfie")){
                    String[] filename1 = mCurrentSelfiePhotoPath.split("/");
                    String    tempFileName2 =   filename1[filename1.length-1];
                    mCurrentSelfiePhotoPath = mCurrentSelfiePhotoPath.substring(0,mCurrentSelfiePhotoPath.lastIndexOf("/"));
                    mCurrentSelfieFileName = tempFileName2;
                    txtSelfieFileName.setText(mCurrentSelfieFileName);
                }

            } else {
                // On a cancelled capture, all three strings for the slot and its file-name field
                // are emptied, so the preview falls back to the server copy and the upload step
                // skips this slot.
                if (ImageType.equals("License")){
                    mCurrentLicensePhotoPath = ""; mCurrentLicenseProfilePath = ""; mCurrentLicenseFileName = ""; txtLicenseFileName.setText("");}
                else if (ImageType.equals("Vaccination")){
                    mCurrentVaccinationPhotoPath = ""; mCurrentVaccinationProfilePath = ""; mCurrentVaccinationFileName = ""; txtVaccinationFileName.setText("");}
                else if (ImageType.equals("Selfie")){
                    mCurrentSelfiePhotoPath = ""; mCurrentSelfieProfilePath = ""; mCurrentSelfieFileName = ""; txtSelfieFileName.setText("");}

            }
        } else if (requestCode == SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    String realPath ="";
                    // RealPathUtil turns the picked content Uri into a file path, and the code
                    // below splits that path the same way as for a captured photo.
                    realPath = RealPathUtil.getRealPath(getActivity(), data.getData());
                    // Here PhotoPath briefly holds the full path of the picked original and
                    // ProfilePath its folder. Both are replaced after the copy below is written.
                    if (ImageType.equals("License")){
                        mCurrentLicensePhotoPath = realPath;
                        String[] filename1 = mCurrentLicensePhotoPath.split("/");
                        String tempFileName =   filename1[filename1.length-1];
                        mCurrentLicenseProfilePath =  mCurrentLicensePhotoPath.substring(0, mCurrentLicensePhotoPath.lastIndexOf("/"));
                        mCurrentLicenseFileName = tempFileName;
                        txtLicenseFileName.setText(mCurrentLicenseFileName);
                    }
                    else if (ImageType.equals("Vaccination")){
                        mCurrentVaccinationPhotoPath = realPath;
                        String[] filename1 = mCurrentVaccinationPhotoPath.split("/");
                        String    tempFileName1 =   filename1[filename1.length-1];
                        mCurrentVaccinationProfilePath =  mCurrentVaccinationPhotoPath.substring(0, mCurrentVaccinationPhotoPath.lastIndexOf("/"));
                        mCurrentVaccinationFileName = tempFileName1;
                        txtVaccinationFileName.setText(mCurrentVaccinationFileName);
                    }
                    else if (ImageType.equals("Selfie")){
                        mCurrentSelfiePhotoPath = realPath;
                        String[] filename1 = mCurrentSelfiePhotoPath.split("/");
                        String    tempFileName2 =   filename1[filename1.length-1];
                        mCurrentSelfieProfilePath =  mCurrentSelfiePhotoPath.substring(0, mCurrentSelfiePhotoPath.lastIndexOf("/"));
                        mCurrentSelfieFileName = tempFileName2;
                        txtSelfieFileName.setText(mCurrentSelfieFileName);
                    }

                    FileOutputStream out = null;
                    // Re-encode the selected image at half resolution
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    bmOptions.inSampleSize = 2;
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inTempStorage = new byte[16*1024];
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = null ;

                    if (ImageType.equals("License")){
                        // The original is decoded at half size. The existing comments above
                        // describe where the copy goes.
                        bitmap = BitmapFactory.decodeFile(mCurrentLicensePhotoPath,bmOptions);
                        try {
                            // A picked image is re-encoded into a copy of the same name in the app cache,
                            // leaving the original untouched.
                            out = new FileOutputStream(new File(getActivity().getCacheDir(), mCurrentLicenseFileName));
                            // Written as JPEG at quality 90 regardless of the original file name's
                            // extension.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            // Set only after compress returns. If decoding or writing throws
                            // first, ProfilePath keeps the original folder from above, and the
                            // later steps use the picked file itself.
                            mCurrentLicenseProfilePath = getActivity().getCacheDir().getPath();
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
                    else if (ImageType.equals("Vaccination")){
                        bitmap = BitmapFactory.decodeFile(mCurrentVaccinationPhotoPath,bmOptions);
                        try {
                            out = new FileOutputStream(new File(getActivity().getCacheDir(), mCurrentVaccinationFileName));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            mCurrentVaccinationProfilePath = getActivity().getCacheDir().getPath();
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
                    else if (ImageType.equals("Selfie")){
                        bitmap = BitmapFactory.decodeFile(mCurrentSelfiePhotoPath,bmOptions);
                        try {
                            out = new FileOutputStream(new File(getActivity().getCacheDir(), mCurrentSelfieFileName));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            mCurrentSelfieProfilePath = getActivity().getCacheDir().getPath();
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

                    // PhotoPath now holds the folder with the file to preview and upload: the
                    // cache directory when the copy was written, otherwise the original folder.
                    if (ImageType.equals("License")){
                        mCurrentLicensePhotoPath = mCurrentLicenseProfilePath; }
                    else if (ImageType.equals("Vaccination")){
                        mCurrentVaccinationPhotoPath = mCurrentVaccinationProfilePath;  }
                    else if (ImageType.equals("Selfie")){
                        mCurrentSelfiePhotoPath = mCurrentSelfieProfilePath; }

                }
            }
            else {
                // A cancelled pick clears the slot and its field, just as a cancelled capture
                // does.
                if (ImageType.equals("License")){
                    mCurrentLicensePhotoPath = ""; mCurrentLicenseProfilePath = ""; mCurrentLicenseFileName = ""; txtLicenseFileName.setText("");}
                else if (ImageType.equals("Vaccination")){
                    mCurrentVaccinationPhotoPath = ""; mCurrentVaccinationProfilePath = ""; mCurrentVaccinationFileName = ""; txtVaccinationFileName.setText("");}
                else if (ImageType.equals("Selfie")){
                    mCurrentSelfiePhotoPath = ""; mCurrentSelfieProfilePath = ""; mCurrentSelfieFileName = ""; txtSelfieFileName.setText("");}
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the value from the first row. The
     * cursor is closed in finally even when the lookup throws. getColumnIndexOrThrow throws when
     * the provider has no DATA column.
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
     * Each call starts a new LoadDataTask, because an AsyncTask instance can only be executed
     * once.
     */
    public void startLoadData() {
        new LoadDataTask().execute(0);
    }
    public void loadData() {
        TextView textView = new TextView(context);
    }

    /**
     * Called by MultiSelectionSpinnerNew with the full current selection. The list replaces the
     * old one as a whole, and the save step reads it.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        _lstSelectedFavStores = strings;
    }

    /**
     * Position indices are not needed here, because the save step matches stores by name.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    /**
     * Runs once getuserProfileData has parsed every array. It binds the pick lists, then copies
     * the first profile row into the form, the radio groups and the required markers, and finally
     * hides the progress dialog. It needs _StateMasterData, _EventTypesData, _MarketMasterData,
     * _lstFavStores and _lstUserProfileData to be filled first.
     */
    public void loadProfileData() {

        // The spinner shows each row through the class's toString, in array order, with the
        // placeholder first.
        ArrayAdapter<StateMasterInfo> adp2 = new ArrayAdapter<StateMasterInfo>(getActivity(), R.layout.spinner_item,_StateMasterData);
        cmbState.setAdapter(adp2);
        cmbState.setSelection(0);

        ArrayAdapter<EventTypeMasterInfo> adp3 = new ArrayAdapter<EventTypeMasterInfo>(getActivity(), R.layout.spinner_item,_EventTypesData);
        cmbEventPreference.setAdapter(adp3);
        cmbEventPreference.setSelection(0);

        ArrayAdapter<MarketMasterInfo> adp4 = new ArrayAdapter<MarketMasterInfo>(getActivity(), R.layout.spinner_item,_MarketMasterData);
        cmbMarket.setAdapter(adp4);
        cmbMarket.setSelection(0);

        // The favourite-store list shows plain names. _lstSelectedFavStores was reset to an empty
        // list by the GET, so at this point no store is preselected.
        cmbMultiFavStores.setItems(_lstFavStores);
        cmbMultiFavStores.setSelection(_lstSelectedFavStores);
        // Registers the fragment, so later selection changes arrive in selectedStrings.
        cmbMultiFavStores.setListener(this);

        // Only the first profile row is shown, and the other fields follow the same row.
        txtFirstName.setText(_lstUserProfileData.get(0).USER_FIRST_NAME);
        txtLastName.setText(_lstUserProfileData.get(0).USER_LAST_NAME);
        txtEmailAddress.setText(_lstUserProfileData.get(0).USER_EMAIL_ADDRESS);
        txtPhoneNumber.setText(_lstUserProfileData.get(0).USER_PHONE_NUMBER);
        txtApartmentNumber.setText(_lstUserProfileData.get(0).USER_APARTMENT_NUMBER);
        txtAddress.setText(_lstUserProfileData.get(0).USER_ADDRESS);
        txtCity.setText(_lstUserProfileData.get(0).USER_CITY);
        // The saved id is used directly as a spinner position. It lands on the right row when the
        // server lists rows whose ids run 1, 2, 3 in order after the placeholder. An id of 0
        // leaves the placeholder selected.
        if (_lstUserProfileData.get(0).USER_STATE_ID != 0){
            cmbState.setSelection(_lstUserProfileData.get(0).USER_STATE_ID);
        }
        txtZipCode.setText(_lstUserProfileData.get(0).USER_ZIP_CODE);
        if (_lstUserProfileData.get(0).USER_EVENT_TYPE_ID != 0){
            cmbEventPreference.setSelection(_lstUserProfileData.get(0).USER_EVENT_TYPE_ID);
        }
        if (_lstUserProfileData.get(0).USER_MARKET_ID != 0){
            cmbMarket.setSelection(_lstUserProfileData.get(0).USER_MARKET_ID);
        }
        // USER_HOURS_RATE and USER_RADIOUS_VALUE are boxed Doubles. A NaN value leaves the field
        // empty; any other value is shown through Double.toString, for example 15.0 becomes
        // "15.0".
        if (!_lstUserProfileData.get(0).USER_HOURS_RATE.isNaN()) {
            txtHourlyRate.setText(_lstUserProfileData.get(0).USER_HOURS_RATE.toString());
        }
        if (!_lstUserProfileData.get(0).USER_RADIOUS_VALUE.isNaN()) {
            txtDistanceRadius.setText(_lstUserProfileData.get(0).USER_RADIOUS_VALUE.toString());
        }
        // "Y" checks Yes and "N" checks No; any other value leaves the default Yes. setChecked
        // also fires the group listener from onCreateView when it changes the checked button, and
        // that listener sets the same tints and markers applied here.
        if (_lstUserProfileData.get(0).USER_BASSET_CERTIFIED.equals("Y")){
            rdAlcoholCertYes.setChecked(true);
            ColorStateList linksStateList1 = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                    new int[]{ getResources().getColor(R.color.links_color)} );
            rdAlcoholCertYes.setButtonTintList(linksStateList1);
            ColorStateList colorStateList1  = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                    new int[]{ getResources().getColor(R.color.border_grey_color)} );
            rdAlcoholCertNo.setButtonTintList(colorStateList1);
            txtLicenseNumberRequired.setText("*");
            txtLicenseExpirationRequired.setText("*");
            txtLicenseFileNameRequired.setText("*");
        }
        else if (_lstUserProfileData.get(0).USER_BASSET_CERTIFIED.equals("N")){
            rdAlcoholCertNo.setChecked(true);
            ColorStateList linksStateList1 = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                    new int[]{ getResources().getColor(R.color.links_color)} );
            rdAlcoholCertNo.setButtonTintList(linksStateList1);
            ColorStateList colorStateList1  = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                    new int[]{ getResources().getColor(R.color.border_grey_color)} );
            rdAlcoholCertYes.setButtonTintList(colorStateList1);
            txtLicenseNumberRequired.setText("");
            txtLicenseExpirationRequired.setText("");
            txtLicenseFileNameRequired.setText("");
        }
        txtLicenseNumber.setText(_lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_NUMBER);
        txtLicenseExpiration.setText(_lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING);
        txtLicenseFileName.setText(_lstUserProfileData.get(0).USER_ALCHOOL_LICENSE_FILENAME);
        // The saved values "Yes", "No" and "NotPrefer" are the same strings SaveContractorData
        // sends back. Any other value keeps the default Yes.
        if (_lstUserProfileData.get(0).USER_IS_FULL_VACCINATED.equals("Yes")){
            rdVaccinationYes.setChecked(true);
            ColorStateList linksStateList1 = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                    new int[]{ getResources().getColor(R.color.links_color)} );
            rdVaccinationYes.setButtonTintList(linksStateList1);
            ColorStateList colorStateList1  = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                    new int[]{ getResources().getColor(R.color.border_grey_color)} );
            rdVaccinationNo.setButtonTintList(colorStateList1);
            rdVaccinationNotPrefer.setButtonTintList(colorStateList1);
            txtVaccinationFileNameRequired.setText("*");
            txtVaccinationDateRequired.setText("*");
        }
        else if (_lstUserProfileData.get(0).USER_IS_FULL_VACCINATED.equals("No")){
            rdVaccinationNo.setChecked(true);
            ColorStateList linksStateList1 = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                    new int[]{ getResources().getColor(R.color.links_color)} );
            rdVaccinationNo.setButtonTintList(linksStateList1);
            ColorStateList colorStateList1  = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                    new int[]{ getResources().getColor(R.color.border_grey_color)} );
            rdVaccinationYes.setButtonTintList(colorStateList1);
            rdVaccinationNotPrefer.setButtonTintList(colorStateList1);
            txtVaccinationFileNameRequired.setText("");
            txtVaccinationDateRequired.setText("");
        }
        else if (_lstUserProfileData.get(0).USER_IS_FULL_VACCINATED.equals("NotPrefer")){
            rdVaccinationNotPrefer.setChecked(true);
            ColorStateList linksStateList1 = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.links_color) }},
                    new int[]{ getResources().getColor(R.color.links_color)} );
            rdVaccinationNotPrefer.setButtonTintList(linksStateList1);
            ColorStateList colorStateList1  = new ColorStateList(
                    new int[][]{ new int[]{getResources().getColor(R.color.border_grey_color) }},
                    new int[]{ getResources().getColor(R.color.border_grey_color)} );
            rdVaccinationYes.setButtonTintList(colorStateList1);
            rdVaccinationNo.setButtonTintList(colorStateList1);
            txtVaccinationFileNameRequired.setText("");
            txtVaccinationDateRequired.setText("");
        }
        txtVaccinationFileName.setText(_lstUserProfileData.get(0).USER_VACCINATION_CERTIFICATE_FILENAME);
        txtVaccinationDate.setText(_lstUserProfileData.get(0).USER_VACCINATION_DATE_STRING);
        txtSelfieFileName.setText(_lstUserProfileData.get(0).USER_PHOTO_FILENAME);

        // Closes the dialog that getuserProfileData opened. When the parse fails, the catch in the
        // success handler hides it instead.
        prgDialog.hide();
    }



        // Get Data

    public void getuserProfileData() {
        // Shows the progress dialog and makes one GET with the Authorization header. A 200
        // response is parsed into the profile list and the master arrays, and loadProfileData then
        // fills the form. Parse errors and failures hide the dialog and show a red toast. A
        // success with any other status code leaves the dialog showing.
        String Url = AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/UserProfileData";

        try {
            // Shown before the request starts. Only this method's success path (through
            // loadProfileData) and its error paths hide it.
            prgDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            // The Authorization value comes unchanged from the fragment arguments.
            client.addHeader("Authorization", _Authorization);
            client.get(context,Url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // AsyncHttpResponseHandler calls onSuccess for any 2xx response, so this check
                    // narrows it to 200 exactly.
                    if (statusCode == 200) {
                        JSONObject jsonObj = null;

                        try {
                            // new String(byte[]) decodes the body with the platform's default
                            // charset.
                            jsonObj = new JSONObject(new String(responseBody));

                            //User profile details
                            JSONArray arr = jsonObj.getJSONArray("ProfileData");
                            // getJSONArray throws JSONException instead of returning null when a
                            // key is missing or not an array, and any such error skips the rest
                            // into the catch below.
                            _lstUserProfileData = new ArrayList<UsersProfileDetailsInfoAPP>();

                            if (arr != null) {
                                // Each JSON row becomes one UsersProfileDetailsInfoAPP. getInt,
                                // getBoolean and getString throw when a key is missing, which
                                // abandons the whole load.
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    UsersProfileDetailsInfoAPP _tempUserProfileData = new UsersProfileDetailsInfoAPP();

                                    _tempUserProfileData.USER_ID = obj.getInt("USER_ID");
                                    _tempUserProfileData.USER_USERNAME = obj.getString("USER_USERNAME");
                                    _tempUserProfileData.USER_PASSWORD = obj.getString("USER_PASSWORD");
                                    _tempUserProfileData.USER_FIRST_NAME = obj.getString("USER_FIRST_NAME");
                                    _tempUserProfileData.USER_LAST_NAME = obj.getString("USER_LAST_NAME");
                                    _tempUserProfileData.USER_EMAIL_ADDRESS = obj.getString("USER_EMAIL_ADDRESS");
                                    _tempUserProfileData.USER_DESIGNATION = obj.getString("USER_DESIGNATION");
                                    _tempUserProfileData.USER_ROLE_ID = obj.getInt("USER_ROLE_ID");
                                    _tempUserProfileData.USER_IS_ACTIVE = obj.getBoolean("USER_IS_ACTIVE");
                                    _tempUserProfileData.USER_APARTMENT_NUMBER = obj.getString("USER_APARTMENT_NUMBER");
                                    _tempUserProfileData.USER_ADDRESS = obj.getString("USER_ADDRESS");
                                    _tempUserProfileData.USER_CITY = obj.getString("USER_CITY");
                                    _tempUserProfileData.USER_ZIP_CODE = obj.getString("USER_ZIP_CODE");
                                    _tempUserProfileData.USER_PHONE_NUMBER = obj.getString("USER_PHONE_NUMBER");
                                    _tempUserProfileData.USER_NAME = obj.getString("USER_NAME");
                                    _tempUserProfileData.USER_OVERRIDE_RADIUS = obj.getBoolean("USER_OVERRIDE_RADIUS");

                                    if (obj.getString("USER_HOURS_RATE") != "null"){
                                        _tempUserProfileData.USER_HOURS_RATE = obj.getDouble("USER_HOURS_RATE");
                                    }

                                    _tempUserProfileData.USER_BASSET_CERTIFIED = obj.getString("USER_BASSET_CERTIFIED");
                                    _tempUserProfileData.USER_BONUS_ELEGIBILE = obj.getString("USER_BONUS_ELEGIBILE");

                                    if (obj.getString("USER_RADIOUS_VALUE") != "null"){
                                        _tempUserProfileData.USER_RADIOUS_VALUE = obj.getDouble("USER_RADIOUS_VALUE");
                                    }

                                    _tempUserProfileData.USER_MARKET_ID = obj.getInt("USER_MARKET_ID");
                                    _tempUserProfileData.USER_NOTES = obj.getString("USER_NOTES");
                                    _tempUserProfileData.USER_ALCHOOL_LICENSE_FILENAME = obj.getString("USER_ALCHOOL_LICENSE_FILENAME");
                                    _tempUserProfileData.USER_ALCHOOL_LICENSE_PATH = obj.getString("USER_ALCHOOL_LICENSE_PATH");
                                    _tempUserProfileData.USER_ALCHOOL_LICENSE_NUMBER = obj.getString("USER_ALCHOOL_LICENSE_NUMBER");
                                    // Dates arrive as "yyyy-MM-dd'T'HH:mm:ss" text. A value that
                                    // does not parse, including "null", only prints the exception
                                    // and leaves the Date field as it was; the form shows the
                                    // separate *_STRING fields, not these Dates.
                                    String usr_alchool_license_expiration_date_temp = obj.getString("USER_ALCHOOL_LICENSE_EXPIRATION_DATE");
                                    // SimpleDateFormat is not thread-safe, so creating one per row
                                    // keeps each parse independent. It parses in the device's
                                    // default time zone.
                                    SimpleDateFormat iosFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    try { _tempUserProfileData.USER_ALCHOOL_LICENSE_EXPIRATION_DATE = iosFormat.parse(usr_alchool_license_expiration_date_temp); } catch (ParseException e) { e.printStackTrace();  }
                                    _tempUserProfileData.USER_IS_FULL_VACCINATED = obj.getString("USER_IS_FULL_VACCINATED");
                                    String usr_vaccination_date_temp = obj.getString("USER_VACCINATION_DATE");
                                    try { _tempUserProfileData.USER_VACCINATION_DATE = iosFormat.parse(usr_vaccination_date_temp); } catch (ParseException e) { e.printStackTrace();  }
                                    _tempUserProfileData.USER_DEVICE_ID = obj.getString("USER_DEVICE_ID");
                                    _tempUserProfileData.USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING = obj.getString("USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING");
                                    _tempUserProfileData.USER_VACCINATION_CERTIFICATE_FILENAME = obj.getString("USER_VACCINATION_CERTIFICATE_FILENAME");
                                    _tempUserProfileData.USER_VACCINATION_CERTIFICATE_PATH = obj.getString("USER_VACCINATION_CERTIFICATE_PATH");
                                    _tempUserProfileData.USER_PHOTO_FILENAME = obj.getString("USER_PHOTO_FILENAME");
                                    _tempUserProfileData.USER_PHOTO_PATH = obj.getString("USER_PHOTO_PATH");
                                    _tempUserProfileData.USER_VACCINATION_DATE_STRING = obj.getString("USER_VACCINATION_DATE_STRING");
                                    _tempUserProfileData.USER_STATE_ID = obj.getInt("USER_STATE_ID");
                                    _tempUserProfileData.USER_COUNTRY_ID = obj.getInt("USER_COUNTRY_ID");
                                    _tempUserProfileData.USER_EVENT_TYPE_ID = obj.getInt("USER_EVENT_TYPE_ID");
                                    _lstUserProfileData.add(_tempUserProfileData);
                                }
                            }

                            //States data
                            arr = jsonObj.getJSONArray("StatesData");
                            // Size is the server count plus one. For example, three states give an
                            // array of four: the placeholder at 0 and server row i at i + 1.
                            if (arr != null) {
                                _StateMasterData = new StateMasterInfo[arr.length() + 1];
                                StateMasterInfo objstate;
                                StateMasterInfo objdefaultstate = new StateMasterInfo();
                                objdefaultstate.STATE_ID = 0;
                                objdefaultstate.STATE_NAME = "--------Select--------";
                                objdefaultstate.STATE_ABBREVIATION = "--------Select--------";
                                _StateMasterData[0] = objdefaultstate;
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objstate = new StateMasterInfo();
                                    objstate.STATE_ID = obj.getInt("STATE_ID");
                                    objstate.STATE_NAME = obj.getString("STATE_NAME");
                                    objstate.STATE_ABBREVIATION = obj.getString("STATE_ABBREVIATION");
                                    _StateMasterData[i + 1] = objstate;
                                }
                            }

                            //Countries data
                            arr = jsonObj.getJSONArray("CountriesData");
                            if (arr != null) {
                                _CountryMasterData = new CountryMasterInfo[arr.length() + 1];
                                CountryMasterInfo objCountry;
                                CountryMasterInfo objdefaultCountry = new CountryMasterInfo();
                                objdefaultCountry.COUNTRY_ID = 0;
                                objdefaultCountry.COUNTRY_NAME = "--------Select--------";
                                objdefaultCountry.COUNTRY_ABBREVIATION = "--------Select--------";
                                _CountryMasterData[0] = objdefaultCountry;
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objCountry = new CountryMasterInfo();
                                    objCountry.COUNTRY_ID = obj.getInt("COUNTRY_ID");
                                    objCountry.COUNTRY_NAME = obj.getString("COUNTRY_NAME");
                                    objCountry.COUNTRY_ABBREVIATION = obj.getString("COUNTRY_ABBREVIATION");
                                    _CountryMasterData[i + 1] = objCountry;
                                }
                            }

                            //Event types data
                            arr = jsonObj.getJSONArray("EventTypesData");
                            if (arr != null) {
                                _EventTypesData = new EventTypeMasterInfo[arr.length() + 1];
                                EventTypeMasterInfo objEvent;
                                EventTypeMasterInfo objdefaultEvent = new EventTypeMasterInfo();
                                objdefaultEvent.EVENT_TYPE_ID = 0;
                                objdefaultEvent.EVENT_TYPE_NAME = "--------Select--------";
                                _EventTypesData[0] = objdefaultEvent;
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objEvent = new EventTypeMasterInfo();
                                    objEvent.EVENT_TYPE_ID = obj.getInt("EVENT_TYPE_ID");
                                    objEvent.EVENT_TYPE_NAME = obj.getString("EVENT_TYPE_NAME");
                                    _EventTypesData[i + 1] = objEvent;
                                }
                            }

                            //Markets data
                            arr = jsonObj.getJSONArray("MarketsData");
                            if (arr != null) {
                                _MarketMasterData = new MarketMasterInfo[arr.length() + 1];
                                MarketMasterInfo objMarket;
                                MarketMasterInfo objdefaultMarket = new MarketMasterInfo();
                                objdefaultMarket.MARKET_ID = 0;
                                objdefaultMarket.MARKET_NAME = "--------Select--------";
                                _MarketMasterData[0] = objdefaultMarket;
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objMarket = new MarketMasterInfo();
                                    objMarket.MARKET_ID = obj.getInt("MARKET_ID");
                                    objMarket.MARKET_NAME = obj.getString("MARKET_NAME");
                                    _MarketMasterData[i + 1] = objMarket;
                                }
                            }

                            //Basset certification data
                            arr = jsonObj.getJSONArray("BasssetData");
                            if (arr != null) {
                                // The certification list uses Value and Name, with "0" for the
                                // placeholder, but no spinner in this fragment is bound to it.
                                _BassetCerfifiedData = new BassetCertifiedInfo[arr.length() + 1];
                                BassetCertifiedInfo objBassetCertified;
                                BassetCertifiedInfo objdefaultBassetCertified = new BassetCertifiedInfo();
                                objdefaultBassetCertified.Value = "0";
                                objdefaultBassetCertified.Name = "--------Select--------";
                                _BassetCerfifiedData[0] = objdefaultBassetCertified;
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objBassetCertified = new BassetCertifiedInfo();
                                    objBassetCertified.Value = obj.getString("Value");
                                    objBassetCertified.Name = obj.getString("Name");
                                    _BassetCerfifiedData[i + 1] = objBassetCertified;
                                }
                            }

                            //Stores data
                            arr = jsonObj.getJSONArray("StoresData");
                            // The selected stores start empty on every load and are filled only by
                            // later selectedStrings callbacks.
                            _lstSelectedFavStores = new ArrayList<String>();
                            if (arr != null) {
                                StoreMasterInfo objStore;
                                // No placeholder here; store index i in both arrays refers to the
                                // same server row.
                                _StoreMasterData = new StoreMasterInfo[arr.length()];
                                _lstFavStores = new String[arr.length()];
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = arr.getJSONObject(i);
                                    objStore = new StoreMasterInfo();
                                    objStore.STORE_ID = obj.getInt("STORE_ID");
                                    objStore.STORE_NAME = obj.getString("STORE_NAME");
                                    _StoreMasterData[i] = objStore;
                                    _lstFavStores[i] = obj.getString("STORE_NAME");
                                }
                            }
                            // Called only after every array has been parsed. Any exception earlier
                            // in the try skips it, and the form stays empty.
                            loadProfileData();

                        } catch (Exception e) {
                            // Hides the progress dialog and shows the exception message in red on
                            // the shared toast layout. A Toast built on the application context
                            // with a custom view still appears over the current screen.
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }

                // A 404 gets a fixed message. Any other failure with a body is parsed as JSON, and
                // its "Message" field is shown when present. With no body, for example when the
                // connection fails, only the dialog is hidden.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                    try {

                        prgDialog.hide();
                        // The 404 case shows its own text without reading the response body.
                        if (statusCode == 404) {
                            textCustomToast.setText("Get Events Data  : The resource cannot be found");
                            textCustomToast.setTextColor(Color.RED);
                            textCustomToast.setBackgroundColor(Color.WHITE);
                            Toast toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } else if (response != null) {

                            // A body that is not valid JSON throws JSONException, which the catch
                            // reports as an exception toast.
                            JSONObject jsonObj = new JSONObject(new String(response));

                            if (jsonObj.has("Message")){
                                textCustomToast.setText("Get Events Data Error :" + jsonObj.getString("Message"));
                                textCustomToast.setTextColor(Color.RED);
                                textCustomToast.setBackgroundColor(Color.WHITE);
                                Toast toast = new Toast(context);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                    } catch (JSONException e) {
                        textCustomToast.setText("Exception :" + e.getMessage().toString());
                        textCustomToast.setTextColor(Color.RED);
                        textCustomToast.setBackgroundColor(Color.WHITE);
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        e.printStackTrace();
                    }

                }
            });
        }
        catch(Exception e){
            // Reports errors thrown while setting up the request itself, before any callback runs.
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            textCustomToast.setTextColor(Color.RED);
            textCustomToast.setBackgroundColor(Color.WHITE);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the form fields to UpdateContractorData as one flat JSON object. On 200 with a nonzero
     * UserID, it starts the image upload chain. A UserID of 0 shows the server's validation
     * message instead. Network and server errors are reported with toasts.
     */
    public void SaveContractorData() {

        String service_url = AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/UpdateContractorData";
        try {
            prgDialog.setMessage("Please Wait...");
            prgDialog.show();

            //Creating post obj
            JSONObject objUserInfo = new JSONObject();
            // Username, password and notes are always sent as empty strings from this screen.
            objUserInfo.put("USER_USERNAME", "");
            // getText() returns an Editable. When objUserInfo is serialized, each such value is
            // written as its text string.
            objUserInfo.put("USER_FIRST_NAME", txtFirstName.getText());
            objUserInfo.put("USER_LAST_NAME", txtLastName.getText());
            objUserInfo.put("USER_EMAIL_ADDRESS", txtEmailAddress.getText());
            objUserInfo.put("USER_APARTMENT_NUMBER", txtApartmentNumber .getText());
            objUserInfo.put("USER_ADDRESS", txtAddress.getText());

            // The country is not editable here, so the id loaded with the profile is sent back
            // unchanged.
            objUserInfo.put("USER_COUNTRY", _lstUserProfileData.get(0).USER_COUNTRY_ID);

            // getSelectedItemId is the spinner position, so the state, event type and market
            // values sent are positions. They equal the ids when rows are ordered as
            // loadProfileData assumes.
            objUserInfo.put("USER_STATE", cmbState.getSelectedItemId());
            objUserInfo.put("USER_CITY", txtCity.getText());
            objUserInfo.put("USER_ZIP_CODE", txtZipCode.getText());
            objUserInfo.put("USER_PHONE_NUMBER", txtPhoneNumber.getText());
            objUserInfo.put("USER_PASSWORD", "");
            objUserInfo.put("USER_EVENT_TYPE", cmbEventPreference.getSelectedItemId());
            // Hourly rate and radius are sent as the typed text, not as JSON numbers.
            objUserInfo.put("USER_HOURS_RATE", txtHourlyRate.getText());
            objUserInfo.put("USER_RADIOUS_VALUE", txtDistanceRadius.getText());
            // The alcohol answer is sent as "Y" or "N", the same values loadProfileData reads
            // back.
            if (rdAlcoholCertYes.isChecked()){
                objUserInfo.put("USER_BASSET_CERTIFIED", "Y"); }
            else {objUserInfo.put("USER_BASSET_CERTIFIED", "N");}
            objUserInfo.put("USER_NOTES", "");
            objUserInfo.put("USER_MARKET_ID", cmbMarket.getSelectedItemId());
            objUserInfo.put("USER_ALCHOOL_LICENSE_NUMBER", txtLicenseNumber.getText());
            objUserInfo.put("USER_ALCHOOL_LICENSE_EXPIRATION_DATE", txtLicenseExpiration.getText());
            objUserInfo.put("USER_VACCINATION_DATE", txtVaccinationDate.getText());
            // Either the comma-separated ids built just before this call, or "" when no favourite
            // store was selected.
            objUserInfo.put("USER_FAV_STORES",  SelectedStores);
            // The key is written only for the checked button; if none is checked,
            // USER_IS_FULL_VACCINATED is left out of the object.
            if (rdVaccinationYes.isChecked()){
                objUserInfo.put("USER_IS_FULL_VACCINATED", "Yes"); }
            else if (rdVaccinationNo.isChecked()){objUserInfo.put("USER_IS_FULL_VACCINATED", "No");}
            else if (rdVaccinationNotPrefer.isChecked()){objUserInfo.put("USER_IS_FULL_VACCINATED", "NotPrefer");}

            JSONObject postJson = new JSONObject();
            postJson.put("objUserDetailsInfoData", objUserInfo);


            // The request body is the flat objUserInfo text, sent with an application/json content
            // type.
            StringEntity entity = new StringEntity(objUserInfo.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", _Authorization);

            // A null headers argument means only the Authorization header set on the client is
            // added.
            client.post(context,service_url, null, entity, "application/json",  new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        try {

                            prgDialog.hide();

                            JSONObject jsonObj = new JSONObject(new String(responseBody));
                            // The server reports the outcome in the body: UserID 0 carries a
                            // validation Message, and any other value is the id that the uploads
                            // attach their files to.
                            int UserID = jsonObj.getInt("UserID");
                            if (UserID == 0) {
                                String ValidationMsgError = jsonObj.getString("Message");
                                DisplayErrorMessage(ValidationMsgError);
                            }
                            else {
                                // The dialog is hidden first and shown again so it stays up
                                // through the upload chain. Each upload method also shows it, and
                                // DisplaySaveMessage hides it at the end.
                                prgDialog.show();
                                sign_up_user_id = UserID;
                                SaveUserImageDetails();
                            }
                        } catch (Exception e) {
                            prgDialog.hide();
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }

                // A 404 shows a fixed message. Other failures parse the body and show
                // error_description when present. A null body makes new String throw, and the
                // catch reports that as an exception toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {

                        prgDialog.hide();

                        if (statusCode == 404) {
                            textCustomToast.setText("Error : The resource cannot be found");
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        } else {

                            //Convert error bytes to json object
                            JSONObject jsonObj = new JSONObject(new String(errorResponse));
                            if (jsonObj.has("error_description")) {
                                textCustomToast.setText("Error :" + jsonObj.getString("error_description"));
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    } catch (Exception ex) {
                        textCustomToast.setText("Exception :" + ex.getMessage().toString());
                        Toast toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the upload chain. The steps run license, then vaccination, then selfie, then
     * the confirmation. Each step starts the next one only after its own request returns 200, or
     * at once when its slot has no new file.
     */
    public void SaveUserImageDetails() {
        UploadUserAlcoholLicenseImage();
    }

    /**
     * Uploads the license image as a multipart POST when one was chosen on this screen, otherwise
     * goes straight to the vaccination step. A failed upload stops the chain, so the later uploads
     * and the confirmation dialog do not run.
     */
    public void UploadUserAlcoholLicenseImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            // An empty file name means the server copy stays as it is and nothing is sent for this
            // slot.
            if (!mCurrentLicenseFileName.equals("")) {
                RequestParams params = new RequestParams();
                String imgpath = mCurrentLicensePhotoPath + "/" + mCurrentLicenseFileName;
                // The file is the folder and name recorded by onActivityResult. If that file is
                // missing, RequestParams.put throws FileNotFoundException, which the outer catch
                // reports, and the chain stops there.
                params.put("file", new File(imgpath));
                params.put("ImageType", "License");
                // Ties the file to the user id returned by the profile save. ImageType tells the
                // server which slot the file belongs to.
                params.put("SIGN_UP_USER_ID", sign_up_user_id);
                AsyncHttpClient client = new AsyncHttpClient();

                client.addHeader("Authorization", _Authorization);
                String ServiceURL = AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveUserImageDetails";
                client.post(context,ServiceURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The next step starts only on exactly 200. Any other success code ends
                        // the chain without a message.
                        if (statusCode == 200) {
                            try {
                                UploadUserVaccinationImage();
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
                    }

                    // Same error reporting as the profile save: a 404 shows a fixed text, and
                    // other failures show error_description from the body when present.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                        try {

                            prgDialog.hide();
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {

                                JSONObject jsonObj = new JSONObject(new String(response));

                                if (jsonObj.has("error_description")){
                                    textCustomToast.setText("Error :" + jsonObj.getString("error_description"));
                                    Toast toast = new Toast(getActivity());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                });
            }
            else {
                // No new license file, so the chain moves on to the vaccination upload.
                UploadUserVaccinationImage();
            }
        }
        catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Same as the license upload but for the Vaccination slot. A 200 or an empty slot leads on to
     * UploadUserSelfieImage.
     */
    public void UploadUserVaccinationImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            if (!mCurrentVaccinationFileName.equals("")) {
                RequestParams params = new RequestParams();
                String imgpath = mCurrentVaccinationPhotoPath + "/" + mCurrentVaccinationFileName;
                params.put("file", new File(imgpath));
                params.put("ImageType", "Vaccination");
                params.put("SIGN_UP_USER_ID", sign_up_user_id);
                AsyncHttpClient client = new AsyncHttpClient();

                client.addHeader("Authorization", _Authorization);
                String ServiceURL = AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveUserImageDetails";
                client.post(context,ServiceURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                UploadUserSelfieImage();
                            } catch (Exception e) {
                                textCustomToast.setText("Exception :" + e.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                        try {

                            prgDialog.hide();
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {

                                JSONObject jsonObj = new JSONObject(new String(response));

                                if (jsonObj.has("error_description")){
                                    textCustomToast.setText("Error :" + jsonObj.getString("error_description"));
                                    Toast toast = new Toast(getActivity());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                });
            }
            else {
                // No new vaccination file, so the chain moves on to the selfie upload.
                UploadUserSelfieImage();
            }
        }
        catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }






    /**
     * Last upload in the chain, for the Selfie slot. A 200, or having no new selfie, leads to
     * DisplaySaveMessage.
     */
    public void UploadUserSelfieImage() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        try {
            // With no new selfie picked, the request is skipped and the confirmation is shown
            // straight away.
            if (!mCurrentSelfieFileName.equals("")) {

                RequestParams params = new RequestParams();
                String imgpath = mCurrentSelfiePhotoPath + "/" + mCurrentSelfieFileName;
                params.put("file", new File(imgpath));
                params.put("ImageType", "Selfie");
                params.put("SIGN_UP_USER_ID", sign_up_user_id);
                AsyncHttpClient client = new AsyncHttpClient();

                client.addHeader("Authorization", _Authorization);
                String ServiceURL = AppConfig.SERVER_URL + "/SWSServiceQA/api/Events/SaveUserImageDetails";
                client.post(context,ServiceURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                DisplaySaveMessage();
                            } catch (Exception e) {
                                textCustomToast.setText("Exception :" + e.getMessage().toString());
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                        try {

                            prgDialog.hide();
                            if (statusCode == 404) {
                                textCustomToast.setText("Error : The resource cannot be found");
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {

                                JSONObject jsonObj = new JSONObject(new String(response));

                                if (jsonObj.has("error_description")){
                                    textCustomToast.setText("Error :" + jsonObj.getString("error_description"));
                                    Toast toast = new Toast(getActivity());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            }

                        } catch (Exception e) {
                            textCustomToast.setText("Exception :" + e.getMessage().toString());
                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                });
            }
            else {
                // Reached when the selfie slot is empty, so the save finishes here without a third
                // request.
                DisplaySaveMessage();
            }
        }
        catch (Exception e) {
            textCustomToast.setText("Exception :" + e.getMessage().toString());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            e.printStackTrace();
        }
    }


    /**
     * Final step after the profile and all uploads succeed. It hides the progress dialog and shows
     * a confirmation whose OK button pops this fragment off the back stack.
     */
    private void DisplaySaveMessage() {
        String logMessage="Your Profile Has Been Updated.";
            //Display  MessageBox
            prgDialog.hide();

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle);
            alert.setTitle("Update Contractor");  //Set Alert dialog title here
            alert.setMessage(logMessage);
            // Unlike the cancel path in DoClick, this OK handler does not check the Dashboard
            // entry in the navigation drawer.
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    //Close Current Screen And back to the Main Activity
                    getActivity().getFragmentManager().popBackStack();
                }
            });
            alert.create();
            alert.show();
    }

    /**
     * Shows the validation message the server returned with UserID 0. The form stays open so the
     * user can correct it and save again; no uploads run.
     */
    private void DisplayErrorMessage(String ErrorMsg) {
        //Display  MessageBox
        prgDialog.hide();

        // Same dialog style as the local validation dialog in DoClick. Its only button, OK, just
        // closes it.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle);
        alert.setTitle("Save Contractor - Validation");  //Set Alert dialog title here
        alert.setMessage(ErrorMsg);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.create();
        alert.show();

    }




}
