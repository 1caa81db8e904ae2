/*
 * Displays one selected event and runs its actions through JSON POST requests to
 * AppConfig.SERVER_URL. onCreateView reads the arguments and calls GetEventsData. After a
 * two-second LoadDataTask, loadData fills the views from the returned arrays and then calls
 * GetEventButtonsData, so UpdateButtonsColor can colour the buttons. Every button goes through
 * DoClick, which opens another fragment or intent, or posts a change and reloads. Check-in and
 * check-out first send the location in ValidateStoreCheckedInData, wait two seconds, and let
 * loadStoreData choose whether to post an in or out record.
 */
package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldevel.summitapp.Classes.EventButtonStatusInfo;
import com.daldevel.summitapp.Classes.EventExpenseMasterInfo;
import com.daldevel.summitapp.Classes.EventProductDetailsInfo;
import com.daldevel.summitapp.Classes.EventStoreListDataInfo;
import com.daldevel.summitapp.Classes.EventsDetailsDataInfo;
import com.daldevel.summitapp.Classes.StoreDistanceDetailsInfo;
import com.daldevel.summitapp.Classes.UserStoreInOutDetailsInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on the platform android.app.Fragment, so every screen change below goes through
 * getActivity().getFragmentManager() and replaces whatever is shown in R.id.content_frame, with
 * addToBackStack letting Back return to this fragment.
 */
public class EventFragmentDetail  extends Fragment {
	
	 /**
	  * Every one of these buttons is wired to the same buttonClickListener in onCreateView, and
	  * DoClick tells them apart by comparing the clicked view with these fields by identity.
	  */
	 Button btnEventReconfirmed,btnProducts,btnEventExpense,btnStoreCheckOut,btnStoreCheckIn,btnDirections,btnAttachDocs,btnEventRecap,btnCheckList,btnSpecialInst,btnCallStore,btnSaveProducts;
	 private LinearLayout ltProductDetails,ltEventProducts,ltProductButton,ltProductData;
	 private LinearLayout ltColButton1,ltColButton2,ltColButton3,ltColButton4;	
	 private LinearLayout ltColButton5,ltColButton6,ltColButton7,ltColButton8;
	 private ImageView imgPlusProduct,imgMinusProduct;
	 private EventDetailsRecycleAdapter adapter;
	 private RecyclerView list_products;
	 /**
	  * Public and static, so the value is shared by every instance of this fragment and can be
	  * read by other classes; in this class it is only cleared, in DisplayAttachDocuments.
	  */
	 public static String DisplayUI;
	 /**
	  * Rebuilt from the EventsData array each time GetEventsData succeeds. loadData reads index 0,
	  * and DoClick and the display helpers read index _Possition, which onCreateView sets to 0, so
	  * both read the first event the server returned.
	  */
	 private EventsDetailsDataInfo[] _Eventsdata;
	 /**
	  * Filled from the EventProductsData array of the same response and copied into
	  * _lstEventProductsdata by loadData; it must be set before loadData runs.
	  */
	 private EventProductDetailsInfo[] _EventProductsdata;
	 /**
	  * Store rows for events, kept for the directions button, which takes the coordinates of the
	  * first row whose EVENT_ID equals _EVENT_ID.
	  */
	 private EventStoreListDataInfo[] _EventStoresdata;
	 private StoreDistanceDetailsInfo[] _StoresData;
	 /**
	  * _StoresData and _StoresDataALL come from the StoresData and StoresDataAll arrays of one
	  * validation response. loadStoreData checks in to the first entry of _StoresData. It reads
	  * the first entry of _StoresDataALL only to describe distances when _StoresData is empty.
	  */
	 private StoreDistanceDetailsInfo[] _StoresDataALL;
	 /**
	  * In/out rows from the validation response; check-out looks here for the row of the
	  * checked-in event to get its in/out id, store id and in-time.
	  */
	 private UserStoreInOutDetailsInfo[] _StoreCheckedInData;
	 /**
	  * Event rows from the validation response; loadStoreData searches their EVENT_IS_CHECKED_IN
	  * flags to decide whether the selected or another event is already checked in.
	  */
	 private EventsData[] _EventCheckedInData;
	 private EventExpenseMasterInfo[] _Expensesdata;
	 /**
	  * Only index 0 is ever read or written. Every caller that changes a status flag first checks
	  * that the array is non-null and non-empty, sets one flag and then posts the whole record
	  * through SaveEventButtonsData.
	  */
	 private EventButtonStatusInfo[] _EventButtonStatusData;
	 private List<EventsDetailsDataInfo> _lstEventsData;
	 private List<EventProductDetailsInfo> _lstEventProductsdata;
	 /**
	  * CHECKED_IN_OUT_MODE is 1 for check-in and 2 for check-out. DoClick sets it before calling
	  * ValidateStoreCheckedInData, and loadStoreData reads it after the delay.
	  * _CheckedInEventPosition indexes _EventCheckedInData and keeps its last value whenever a
	  * search finds no row.
	  */
	 private int _Possition, _STORE_ID, _in_out_id,CHECKED_IN_OUT_MODE,_CheckedInEventPosition;
	 /**
	  * An _EVENT_ID of 0 means no event was passed in, and the action branches of DoClick then
	  * show a "Please Select Event" dialog. _CHECKED_IN_EVENT_ID of 0 means no checked-in event is
	  * known.
	  */
	 private int _EVENT_ID,_CONTRACTOR_ID,_CHECKED_IN_EVENT_ID;
	 private TextView txtEventName,txtEventAddress,txtEventDate,txtEventTime,txtWineManager,txtEventSample,txtEventProducts;
	 /**
	  * Static, so all instances share the last date range passed in. GetEventsData sends these
	  * dates unless Event_Status_ID is 1, when it sends empty strings instead.
	  */
	 public static String from_date,to_date;
	 private int Event_Status_ID;
	 LocationTrack locationTrack;
	 private String _Authorization;
	 /**
	  * A value of exactly 0 for either coordinate is taken as unknown. In that case the check-in
	  * and directions branches ask LocationTrack for a position before using them.
	  */
	 private double _Latitude,_Longitude;
	 /**
	  * Copied from the first loaded event in loadData; the special-instructions and call-store
	  * branches read these instead of _Eventsdata.
	  */
	 private String EventSpecialInstructions,LocationPhoneNumber;
	 private Context mcontext;
	 /**
	  * Holds the application context, set in onCreateView, and is the context passed to every HTTP
	  * post, most toasts and the drawable lookups. mcontext is only set in onAttach and cleared in
	  * onDetach.
	  */
	 Context context;
	 /**
	  * One progress dialog shared by all requests. It is not cancelable, so the user cannot close
	  * it, and only the hide calls in the callbacks and in loadData and UpdateButtonsColor remove
	  * it.
	  */
	 ProgressDialog prgDialog;
	 private TextView text;
	 private LayoutInflater inflater; 
	 /**
	  * The custom toast view, inflated once. Every toast in this class calls setView with this
	  * same view after writing its message into textCustomToast.
	  */
	 private View layout;
	 private TextView textCustomToast;
	 TextView emptyText;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mcontext = context;
    }
	@Override
	public void onDetach() {
		super.onDetach();
		// LocationTrack is only created lazily by the check-in or directions branches, so it may
		// still be null here; when it exists, its listener is stopped as the fragment detaches.
		if(locationTrack!=null) {
			locationTrack.stopListener();
		}
		mcontext=null;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	 /**
	  * Returns the authorization value read from the arguments, or null when no bundle was passed.
	  */
	 public String get_Authorization() {
		return _Authorization;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The root view is inflated without attaching it to the container; the fragment manager
		// adds it when this method returns.
		View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);

		// The arguments carry the token, starting coordinates, user and event ids, the date range
		// and the status filter. Without a bundle all of these keep their defaults, so _EVENT_ID
		// stays 0 and the action buttons only report that no event is selected.
		Bundle bundle = this.getArguments();
	    if(bundle != null)
	    {
	      _Authorization = bundle.getString("_Authorization");
	      _Latitude = bundle.getDouble("lat1");
	      _Longitude= bundle.getDouble("long1");
	      _CONTRACTOR_ID = bundle.getInt("user_id");
	      _EVENT_ID = bundle.getInt("SelectedEventID");
	      _Possition = bundle.getInt("Possition");
		  // _CHECKED_IN_EVENT_ID and _in_out_id are read back here because the check-in and
		  // check-out code writes its latest values into this same arguments bundle, so a
		  // recreated view starts from them.
		  _CHECKED_IN_EVENT_ID = bundle.getInt("_CHECKED_IN_EVENT_ID");
	      _in_out_id = bundle.getInt("_in_out_id");
	      from_date = bundle.getString("from_date");
	      to_date = bundle.getString("to_date");
	      Event_Status_ID = bundle.getInt("Event_Status_ID");
	    }
		// Reset after the bundle is read, so whatever Possition was passed, every later
		// _Eventsdata[_Possition] reads the first event returned by the server.
		_Possition=0;
		context=getActivity().getApplicationContext();
        // Styled with MyAlertDialogStyle and made non-cancelable so the user cannot dismiss it
        // while a request is running.
        prgDialog = new ProgressDialog(this.getActivity(),R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);

		inflater = getActivity().getLayoutInflater();
        // Inflated once here and reused by every toast in the class; only the text inside it
        // changes between messages.
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.custom_toast_container));
        textCustomToast = (TextView) layout.findViewById(R.id.txtToast);
        // error messages shown through "text" go into the custom toast layout
        text = textCustomToast;
        // Looked up but not otherwise used in the code shown.
        emptyText=(TextView) rootView.findViewById(R.id.emptyText);

		txtEventName=(TextView) rootView.findViewById(R.id.txtEventName);
		txtEventAddress=(TextView) rootView.findViewById(R.id.txtEventAddress);
		txtEventDate=(TextView) rootView.findViewById(R.id.txtEventDate);
		txtEventTime=(TextView) rootView.findViewById(R.id.txtEventTime);
		txtWineManager=(TextView) rootView.findViewById(R.id.txtWineManager);
		txtEventSample=(TextView) rootView.findViewById(R.id.txtEventSample);
		txtEventProducts=(TextView) rootView.findViewById(R.id.txtEventProducts);
		imgPlusProduct=(ImageView) rootView.findViewById(R.id.imgPlusProduct);
		imgMinusProduct=(ImageView) rootView.findViewById(R.id.imgMinusProduct);
		ltEventProducts = (LinearLayout) rootView.findViewById(R.id.ltEventProducts);		
		ltProductDetails = (LinearLayout) rootView.findViewById(R.id.ltProductDetails);	
		// The three product sections start hidden; imgPlusProduct shows them and imgMinusProduct
		// hides them again in DoClick.
		ltProductDetails.setVisibility(View.GONE);		
		ltProductData = (LinearLayout) rootView.findViewById(R.id.ltProductData);	
		ltProductData.setVisibility(View.GONE);
		ltProductButton = (LinearLayout) rootView.findViewById(R.id.ltProductButton);	
		ltProductButton.setVisibility(View.GONE);
		ltColButton3= (LinearLayout) rootView.findViewById(R.id.ltColButton3);
		ltColButton6= (LinearLayout) rootView.findViewById(R.id.ltColButton6);
		ltColButton7= (LinearLayout) rootView.findViewById(R.id.ltColButton7);
		ltColButton8= (LinearLayout) rootView.findViewById(R.id.ltColButton8);
		list_products = (RecyclerView) rootView.findViewById(R.id.list_products);
		// All clickable views share one listener, which forwards the view to DoClick.
		imgPlusProduct.setOnClickListener(buttonClickListener);
		imgMinusProduct.setOnClickListener(buttonClickListener);
		
		btnSaveProducts = (Button) rootView.findViewById(R.id.btnSaveProducts);
		btnSaveProducts.setOnClickListener(buttonClickListener);
		
		btnCallStore = (Button) rootView.findViewById(R.id.btnCallStore);
		btnCallStore.setOnClickListener(buttonClickListener);
 		
		btnSpecialInst = (Button) rootView.findViewById(R.id.btnSpecialInst);
		btnSpecialInst.setOnClickListener(buttonClickListener);

		btnCheckList = (Button) rootView.findViewById(R.id.btnCheckList);
		btnCheckList.setOnClickListener(buttonClickListener);
		
		btnEventRecap = (Button) rootView.findViewById(R.id.btnEventRecap);
		btnEventRecap.setOnClickListener(buttonClickListener);
		
		btnAttachDocs=(Button) rootView.findViewById(R.id.btnAttachDocs);
		btnAttachDocs.setOnClickListener(buttonClickListener);
		
		btnDirections = (Button) rootView.findViewById(R.id.btnDirections);
		btnDirections.setOnClickListener(buttonClickListener);
		
		btnStoreCheckIn = (Button) rootView.findViewById(R.id.btnStoreCheckIn);
		btnStoreCheckIn.setOnClickListener(buttonClickListener);
		
		btnStoreCheckOut = (Button) rootView.findViewById(R.id.btnStoreCheckOut);
		btnStoreCheckOut.setOnClickListener(buttonClickListener);		
 
		btnProducts = (Button) rootView.findViewById(R.id.btnProducts);
		btnProducts.setOnClickListener(buttonClickListener);
		
		btnEventExpense = (Button) rootView.findViewById(R.id.btnEventExpense);
		btnEventExpense.setOnClickListener(buttonClickListener);		

		btnEventReconfirmed = (Button) rootView.findViewById(R.id.btnEventReconfirmed);
		btnEventReconfirmed.setOnClickListener(buttonClickListener);

		// Starts the load chain before the view is returned. The HTTP callbacks fill the text
		// views and the product list later, once the response and the two-second delay have
		// passed.
		GetEventsData();

		return rootView;
    }
	
	/**
	 * Forwards every click to DoClick, so all button logic lives in one method.
	 */
	private View.OnClickListener buttonClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DoClick(v);}};
		
	/**
	 * Compares the clicked view with each button field in turn. The branches for recap, expense,
	 * reconfirm, products, check-out, check-in, attach docs and directions first refuse with a
	 * dialog when _EVENT_ID is 0. They then use the event at _Possition or call a request method.
	 */
	public void DoClick(View v)
        {
	        if (v == btnSpecialInst)
	        {
				// Nothing happens for null or empty instructions; loadData also disables this
				// button when the instructions are empty.
				if(EventSpecialInstructions!=null && !EventSpecialInstructions.equals("")) {
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
		            alertDialog.setTitle("Special Instructions");
		            alertDialog.setMessage(EventSpecialInstructions);
		            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                        }
		                    });
		             
		            alertDialog.show();
				}
	        }
	        else if (v == btnCheckList)
	        {
	        	// Opens the checklist PDF on the server through ACTION_VIEW, so whichever
	        	// installed app handles that URL shows it.
	        	String url = AppConfig.SERVER_URL + "/Files/ChecklistItems/EventChecklist_2022.pdf";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
	        }
	        else if (v == btnCallStore)
	        {
	        	// A null or empty number shows a validation dialog. Otherwise ACTION_DIAL opens
	        	// the dialer with the number filled in and leaves placing the call to the user.
	        	if(LocationPhoneNumber==null || LocationPhoneNumber.equals(""))
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
		            alertDialog.setTitle("Validation");
		            alertDialog.setMessage("Phoner Number Not Exists.");
		            alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "CLOSE",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                        }
		                    });
		             
		            alertDialog.show();
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_DIAL);
		        	intent.setData(Uri.parse("tel:" + LocationPhoneNumber));
		        	startActivity(intent);
				}
	        }  
	        else if (v == btnSaveProducts)
	        {
				// At least one product must be marked assigned before saving.
				// _lstEventProductsdata is the same list object loadData hands to the adapter, and
				// the search stops at the first assigned product.
				boolean _isSelected=false;
				for(int i=0;i<_lstEventProductsdata.size();i++) {
					if(_lstEventProductsdata.get(i).PROD_IS_ASSIGNED==true) {
						_isSelected=true;
						break;
					}
				}
				if (_isSelected==false) {
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
		            alertDialog.setTitle("Validation");
		            alertDialog.setMessage("Please Select Atleast One Product");
		            alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "CLOSE",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                        }
		                    });
		             
		            alertDialog.show();
				}
				else {
					SaveEventProductsData();
				}
	        }  
	        else if (v == imgPlusProduct)
	        {
	        	// Expanding shows the three product sections, swaps the plus icon for the minus
	        	// icon and gives the header a pink background and link colour. The minus branch
	        	// below undoes exactly these changes.
	        	ltProductDetails.setVisibility(View.VISIBLE);	
	        	ltProductData.setVisibility(View.VISIBLE);
	        	ltProductButton.setVisibility(View.VISIBLE);
	        	imgPlusProduct.setVisibility(View.GONE);
	        	imgMinusProduct.setVisibility(View.VISIBLE);
	        	ltEventProducts.setBackground( ContextCompat.getDrawable(context, R.drawable.button_background_pink));
	        	txtEventProducts.setTextColor(getResources().getColor(R.color.links_color));
	        }    
	        else if (v == imgMinusProduct)
	        {
	        	ltProductDetails.setVisibility(View.GONE);	
	        	ltProductData.setVisibility(View.GONE);
	        	ltProductButton.setVisibility(View.GONE);
	        	imgPlusProduct.setVisibility(View.VISIBLE);
	        	imgMinusProduct.setVisibility(View.GONE);
				ltEventProducts.setBackground( ContextCompat.getDrawable(context, R.drawable.button_background_white));
				txtEventProducts.setTextColor(getResources().getColor(R.color.black_color));
				}     
	        else if (v == btnEventRecap)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// Passes the event and contractor ids of the loaded event, not the argument
					// ids, so the recap screen gets what the server returned at index _Possition.
					EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
					EventRecapFragment recapgFragNew = new EventRecapFragment();    									 
					Bundle bundle = new Bundle();
					bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
					bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
					bundle.putString("_Authorization",_Authorization);	
					recapgFragNew.setArguments(bundle);
					FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();					
					// Only this branch hides the current fragment before replacing it.
					// addToBackStack lets Back bring this fragment back.
					transaction.hide(EventFragmentDetail.this);
					transaction.replace(R.id.content_frame, recapgFragNew, "EventRecapFragment");					
					transaction.addToBackStack(null);
					transaction.commit();
				}
	      }      
	        else if (v == btnEventExpense)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// Expenses open only when the loaded event's EVENT_RECAP_RECEIVED text is
					// exactly "Yes"; any other value shows the "recap data does not exists" dialog
					// instead.
					if(_Eventsdata[_Possition].EVENT_RECAP_RECEIVED.equals("Yes"))
					{
						GetExpensesData();
					}
					else
					{
						AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
						alertDialog.setTitle("Validation");
						alertDialog.setMessage("Event recap data does not exists.");
						alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "CLOSE",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						 
						alertDialog.show();
					}
				}
	        }
	        else if (v == btnEventReconfirmed)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// A loaded event that is already reconfirmed gets a dialog. Otherwise the
					// reconfirm request is posted, and its success handler shows a message that
					// refreshes the event when closed.
					if(_Eventsdata[_Possition].EVENT_IS_RECONFIRMED==true)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
			            alertDialog.setTitle("Validation");
			            alertDialog.setMessage("Event details already reconfirmed.");
			            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			             
			            alertDialog.show();
					}
					else
					{
						SaveEventReconfirmedData();
					}
				}	
	        }
	        else if (v == btnProducts)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// The products screen receives the event and contractor from the loaded event
					// plus the token. The status update below runs right after the transaction is
					// committed.
					EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
									 
					Bundle bundle = new Bundle();
					bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
					bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
					bundle.putString("_Authorization",_Authorization);	

					FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();

					ProductEventFragment prodgFragNew = new ProductEventFragment();    
					prodgFragNew.setArguments(bundle);
					transaction.replace(R.id.content_frame, prodgFragNew, "ProductEventFragment");					
					transaction.addToBackStack(null);
					transaction.commit();
					
					// Marks the products step as done and posts the whole status record. This
					// is skipped until GetEventButtonsData has loaded at least one entry, because
					// index 0 is used.
					if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
						_EventButtonStatusData[0].EVENTBSD_PRODUCTS_STATUS=true;
						SaveEventButtonsData();
					}
				}	
	        }
	        else if (v == btnStoreCheckOut)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// Mode 2 tells loadStoreData, which runs after the validation response and
					// delay, to apply the check-out rules.
					CHECKED_IN_OUT_MODE=2;
					// The first loaded event flagged as checked in sets _CHECKED_IN_EVENT_ID. When
					// none is flagged, the value from the arguments or from an earlier check-in
					// stays.
					for(int i=0;i<_Eventsdata.length;i++)	{
						if(_Eventsdata[i].EVENT_IS_CHECKED_IN==true)	{
							_CHECKED_IN_EVENT_ID = _Eventsdata[i].EVENT_ID;	
							break;
						}
					}
					// With no checked-in event known, the server round trip still runs and
					// loadStoreData decides from the fresh response.
					if(_CHECKED_IN_EVENT_ID==0)
					{
						ValidateStoreCheckedInData("OUT");
					}
					else
					{
						StringBuilder sbError = new StringBuilder();			
						sbError.append("Cannot checked out to selected store, already checked in to different store.\n");
						// A check-in to a different event blocks check-out and lists that event's
						// details; a check-in to this event goes on to server validation like the
						// case above.
						if(_CHECKED_IN_EVENT_ID!=_EVENT_ID)
						{
							for(int i=0;i<_Eventsdata.length;i++)
							{
								if(_Eventsdata[i].EVENT_IS_CHECKED_IN==true)	{
									sbError.append("Checked In Details :\n");
									sbError.append("Event Name : "+ _Eventsdata[i].EVENT_NAME + "\n");
									sbError.append("Event Date :" + _Eventsdata[i].EVENT_DATE.toString() + "\n");
									// substring(0,5) keeps only hours and minutes, so a start time
									// of "09:30:00" is shown as "09:30"; a time string shorter
									// than five characters would throw here.
									sbError.append("Time :" + _Eventsdata[i].EVENT_START_TIME.toString().substring(0,5) + "-" +  _Eventsdata[i].EVENT_END_TIME.toString().substring(0,5)+"\n");
									sbError.append("Store Name : " + _Eventsdata[i].EVENT_LOCATION_NAME+ "\n");
									sbError.append("Store Address : " + _Eventsdata[i].EVENT_LOCATION_ADDRESS + "\n");
									break;
								}
							}
							
				            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
				            alertDialog.setTitle("Validation");
				            alertDialog.setMessage(sbError.toString());
				            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
				                    new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int which) {
				                            dialog.dismiss();
				                        }
				                    });
				             
				            alertDialog.show();
							}
						else if(_CHECKED_IN_EVENT_ID==_EVENT_ID)
						{
							ValidateStoreCheckedInData("OUT");
						}
					}
				}
	        }
	        else if (v == btnStoreCheckIn)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// If either coordinate is exactly 0, a fix from LocationTrack replaces both.
					// When no fix is possible, the settings prompt is shown but the flow below
					// still runs with the old values.
					if (_Latitude==0 || _Longitude==0) {
					    // create class object
		                  if (locationTrack == null) {
		                	  locationTrack = new LocationTrack(getActivity().getApplicationContext());
		                  }
		                  if (locationTrack.canGetLocation()) {
			                    double longitude = locationTrack.getLongitude();
			                    double latitude = locationTrack.getLatitude();
                				_Longitude=longitude;
                				_Latitude=latitude;
		                  }
		                  else
		                  {
		                    // can't get location
		                    // GPS or Network is not enabled
		                    // Ask user to enable GPS/network in settings
		                    locationTrack.showSettingsAlert();
		                  }
					}
					
					// Mode 1 makes loadStoreData apply the check-in rules once the validation
					// response has arrived and the delay has passed.
					CHECKED_IN_OUT_MODE=1;
					for(int i=0;i<_Eventsdata.length;i++)	{
						if(_Eventsdata[i].EVENT_IS_CHECKED_IN==true)	{
							_CHECKED_IN_EVENT_ID = _Eventsdata[i].EVENT_ID;	
							break;
						}
					}	
					// Three outcomes follow. With nothing checked in, the position goes to the
					// server for validation. A check-in to another event lists that event and
					// stops. A check-in to this event reports it and stops.
					if(_CHECKED_IN_EVENT_ID==0)
					{
						ValidateStoreCheckedInData("IN");
					}
					else if (_CHECKED_IN_EVENT_ID!=_EVENT_ID)
					{
						StringBuilder sbError = new StringBuilder();			
						sbError.append("Cannot checked in to selected store, already checked in to different store.\n");
						for(int i=0;i<_Eventsdata.length;i++)
						{
							if(_Eventsdata[i].EVENT_IS_CHECKED_IN==true)	{
								sbError.append("Checked In Details :\n");
								sbError.append("Event Name : "+ _Eventsdata[i].EVENT_NAME + "\n");
								sbError.append("Event Date :" + _Eventsdata[i].EVENT_DATE.toString() + "\n");
								sbError.append("Time :" + _Eventsdata[i].EVENT_START_TIME.toString().substring(0,5) + "-" +  _Eventsdata[i].EVENT_END_TIME.toString().substring(0,5)+"\n");
								sbError.append("Store Name : " + _Eventsdata[i].EVENT_LOCATION_NAME+ "\n");
								sbError.append("Store Address : " + _Eventsdata[i].EVENT_LOCATION_ADDRESS + "\n");
								break;
							}
						}
						
			            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
			            alertDialog.setTitle("Validation");
			            alertDialog.setMessage(sbError.toString());
			            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			             
			            alertDialog.show();
						}	
					else if (_CHECKED_IN_EVENT_ID==_EVENT_ID)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
			            alertDialog.setTitle("Validation");
			            alertDialog.setMessage("Already checked in to selected store.");
			            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			             
			            alertDialog.show();
					}
				}	
	        }
	        else if (v == btnAttachDocs)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					// Same ids and token as the products branch, sent to the receipt screen; the
					// attach-docs status is then marked and posted when the status record exists.
					EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
					Bundle bundle = new Bundle();

					bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
	                bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
	                bundle.putString("_Authorization",_Authorization);	

					FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();

					EventReceiptFragment receiptgFragNew = new EventReceiptFragment();    
					receiptgFragNew.setArguments(bundle);
					transaction.replace(R.id.content_frame, receiptgFragNew, "EventReceiptFragment");					
					transaction.addToBackStack(null);
					transaction.commit();
					if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
						_EventButtonStatusData[0].EVENTBSD_ATTACH_DOCS_STATUS=true;
						SaveEventButtonsData();
					}
				}	
	        }
	        else if (v == btnDirections)
	        {
				if(_EVENT_ID==0)	{
					AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
					alertDialog.setTitle("Validation");
					alertDialog.setMessage("Please Select Event");
					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					 
					alertDialog.show();
				}
				else	{
					try {
						// Same location fallback as in check-in: a 0 coordinate triggers a
						// LocationTrack lookup before the route is built.
						if (_Latitude==0 || _Longitude==0) {
						    // create class object
			                  if (locationTrack == null) {
			                	  locationTrack = new LocationTrack(getActivity().getApplicationContext());
			                  }
			                  if (locationTrack.canGetLocation()) {
				                    double longitude = locationTrack.getLongitude();
				                    double latitude = locationTrack.getLatitude();
	                				_Longitude=longitude;
	                				_Latitude=latitude;
			                  }
			                  else
			                  {
			                    // can't get location
			                    // GPS or Network is not enabled
			                    // Ask user to enable GPS/network in settings
			                    locationTrack.showSettingsAlert();
			                  }
						}							
							double svlat =_Latitude;
							double svlng = _Longitude;
							double evlat=0.0;
			    			double evlng=0.0;
			    			
							  Uri uri = null;
							  // Takes the first store row whose EVENT_ID matches the selected
							  // event. With no match, the destination stays 0.0,0.0.
							  for(int i=0;i<_EventStoresdata.length;i++) {
								  if(_EventStoresdata[i].EVENT_ID == _EVENT_ID) {
									  evlat = _EventStoresdata[i].STORE_LATITUDE;
						    		  evlng = _EventStoresdata[i].STORE_LONGITUDE;
						    		  break;
								  }
							  }
							  // Builds a driving-directions URL from the device position to the
							  // store. For example, origin 40.5,-74.2 and store 40.7,-74.0 give
							  // saddr=40.5,-74.2&daddr=40.7,-74.0. ACTION_VIEW lets the system
							  // choose the app that opens it.
							  String URL = "https://maps.google.com/maps?f=d&saddr=" + svlat
									  + "," + svlng + "&daddr=" + evlat
									  + "," + evlng + "&dirflg=d&layer=t";
								 uri = Uri.parse(URL);
				                 startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));				                											
				                 // The directions status is recorded only when startActivity
				                 // returns without throwing, because an exception jumps straight
				                 // to the catch below.
				                 if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
				                	 _EventButtonStatusData[0].EVENTBSD_DIRECTIONS_STATUS=true;
				                	 SaveEventButtonsData();
				                 }
					   }
					catch(Exception ex) {
						   // Any exception from the lookup or the intent, such as no installed app
						   // able to open the URL, is shown as a dialog instead of a toast.
						   AlertDialog alert = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
						   alert.setTitle("Validation");       
						   alert.setMessage("Error: " + ex.getMessage().toString());       
						   alert.setButton(alert.BUTTON_NEGATIVE, "CLOSE",
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				                    	   dialog.dismiss();
				                    	   }
				                    });      
						   alert.show();   
						   } 
					  }                        
			    }
		}
    /**
     * Asks PackageManager for the named package's info. NameNotFoundException means the package is
     * absent; any successful lookup counts as installed.
     */
    private boolean isAppInstalled(String string) {
		PackageManager pm = getActivity().getPackageManager();  
          boolean appInstalled;  
          try {  
        	  pm.getPackageInfo(string, PackageManager.GET_ACTIVITIES);  
              appInstalled = true;  
          }   
          catch (PackageManager.NameNotFoundException e) {  
        	  appInstalled = false;  
          }           
          return appInstalled;

		}
	/**
	 * Sends every product in the list, assigned or not, each with its PROD_IS_ASSIGNED flag, so
	 * the server receives the full set for _EVENT_ID rather than only the changes.
	 */
	public void SaveEventProductsData() {
        try {
    		
	      		prgDialog.setMessage("Please Wait...");
	            prgDialog.show();
                
			JSONArray jArryProduct = new JSONArray();
			for(int i=0;i<_lstEventProductsdata.size();i++) {
				JSONObject jObjEventProductsData = new JSONObject();
				EventProductDetailsInfo clsEventProductsData = _lstEventProductsdata.get(i);				
				jObjEventProductsData.put("PROD_ID",clsEventProductsData.PROD_ID);
				jObjEventProductsData.put("PRODUCT_NAME",clsEventProductsData.PROD_NAME);
				jObjEventProductsData.put("PROD_IS_ASSIGNED",clsEventProductsData.PROD_IS_ASSIGNED);
				jObjEventProductsData.put("CUST_ID",clsEventProductsData.CUST_ID);
				jObjEventProductsData.put("CUST_NAME",clsEventProductsData.CUST_NAME);
				jArryProduct.put(jObjEventProductsData);
			}
            
            // The product array is wrapped with EVENT_ID under ListProductsData, and that wrapper
            // is the body that is posted.
            JSONObject jObjEventsData = new JSONObject();
			jObjEventsData.put("EVENT_ID",_EVENT_ID);
			jObjEventsData.put("ListProductsData",jArryProduct);
			// This body is encoded explicitly as UTF-8 bytes, while the other requests in this
			// class build a StringEntity from the JSON text.
			ByteArrayEntity entity = new ByteArrayEntity(jObjEventsData.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			// Asynchronous HTTP POST Request
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);
		    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventProductsData", null,  entity,"application/json", new AsyncHttpResponseHandler() {
					                                         
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {	
			             if(statusCode == 200) {
			            	 try {
				              	 // On 200 the whole event view is reloaded through GetEventsData,
				              	 // which rebuilds the product list and button colours from the
				              	 // server.
				              	 prgDialog.hide();	
				     			 GetEventsData();				              	 
							} catch (Exception e) {
								textCustomToast.setText("Exception :" + e.getMessage().toString());
								Toast toast = new Toast(getActivity().getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								e.printStackTrace();
							}	                     	    			
			             }
			    	}
					
					@Override
			    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {	
			            try {
			            	prgDialog.hide();				                	 
			              	// A 404 shows a fixed message. Other failures parse the body as JSON
			              	// and show error_description when present. A body that is not valid
			              	// JSON throws and is reported by the catch below.
			              	if(statusCode == 404){
			              		textCustomToast.setText("Error : The resource cannot be found");
			                    Toast toast = new Toast(getActivity().getApplicationContext());
			                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			                    toast.setDuration(Toast.LENGTH_LONG);
			                    toast.setView(layout);
			                    toast.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                	JSONObject jObjError = new JSONObject(strErrorResponse);
			              		if(jObjError.has("error_description"))
			              		{
			              			textCustomToast.setText("Error :"+jObjError.getString("error_description"));
				                    Toast toast = new Toast(getActivity().getApplicationContext());
				                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				                    toast.setDuration(Toast.LENGTH_LONG);
				                    toast.setView(layout);
				                    toast.show();
			              		}
			                  } 
			                  }
				             catch (Exception exp) {
				            	 textCustomToast.setText("Exception :" + exp.getMessage().toString());
								 Toast toast = new Toast(getActivity().getApplicationContext());
								 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								 toast.setDuration(Toast.LENGTH_LONG);
								 toast.setView(layout);
								 toast.show();
				            	 exp.printStackTrace();
							}		
			    	}
				});		
				
			} catch (Exception e) {
				textCustomToast.setText("Exception :" + e.getMessage().toString());
				Toast toast = new Toast(getActivity().getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				e.printStackTrace();
			}
      }
    
    /**
     * Requests the expense records of _EVENT_ID. It opens the edit wizard for the first record, or
     * pops the back stack when the server returns none.
     */
    public void GetExpensesData() {
		try {
		
	  		prgDialog.setMessage("Please Wait...");
	        prgDialog.show();
			JSONObject jObjEventData = new JSONObject();
			jObjEventData.put("EventID",_EVENT_ID);
			JSONObject jObjExpensesData = new JSONObject();
			jObjExpensesData.put("ExpensesData",jObjEventData);
			// The body is the flat object holding only EventID.
			StringEntity entity = new StringEntity(jObjEventData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);						    	       
	       	client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventExpenseData", null, 
	      			   entity,"application/json", new AsyncHttpResponseHandler() {
	  					
	      				@Override
	      			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {					                						               	 				                						               	 
	      		             if(statusCode == 200){
	      		            	 try {
	      		            	 
	      		            	 	JSONObject jObjExpensesData = new JSONObject(new String(response));     		  	             
	      		            	 	// getJSONArray throws when ExpensesData is missing, which
	      		            	 	// sends control to the catch and shows the exception toast.
	      		            	 	JSONArray jArryExpensesData = jObjExpensesData.getJSONArray("ExpensesData");	      		            	      		            	 
	      		            	 	if(jArryExpensesData !=null) {
	      				             	 _Expensesdata = new EventExpenseMasterInfo[jArryExpensesData.length()];
	      				             	 for (int i = 0; i < jArryExpensesData.length(); i++)
	      				             	 {
	      				             		JSONObject jObj = jArryExpensesData.getJSONObject(i);  
	      				             		
	      				             		EventExpenseMasterInfo clsExpensesData = new EventExpenseMasterInfo();       				             		
	      				             		// Every record starts unselected; IS_SELECTED is not
	      				             		// read from the response.
	      				             		clsExpensesData.IS_SELECTED=0;
	      				             		clsExpensesData.EVENT_EXPM_ID=jObj.getInt("EVENT_EXPM_ID");
	      				             		clsExpensesData.EVENT_EXPM_DESCRIPTION=jObj.getString("EVENT_EXPM_DESCRIPTION");
	      				             		clsExpensesData.EVENT_NAME=jObj.getString("EVENT_NAME");
	      				             		clsExpensesData.EVENT_EXPM_EVENT_ID=jObj.getInt("EVENT_EXPM_EVENT_ID");
	      				             		clsExpensesData.EVENT_EXPM_CONTRACTOR_ID=jObj.getInt("EVENT_EXPM_CONTRACTOR_ID");
	      				             		String _EVENT_EXPM_DATE =jObj.getString("EVENT_EXPM_DATE");    
	      				     	            // The pattern expects a date, a literal T and a
	      				     	            // 24-hour time with seconds. A value that does not
	      				     	            // parse leaves that date unset on the record, and
	      				     	            // parsing continues.
	      				     	            SimpleDateFormat SDF = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
	      				     	            try {
	      				             			clsExpensesData.EVENT_EXPM_DATE=SDF.parse(_EVENT_EXPM_DATE);
	      				     					} catch (ParseException e) {
	      				     						e.printStackTrace();
	      				     					}
	      				     	            String _EVENT_DATE =jObj.getString("EVENT_DATE");
	      				     	            try {
	      				     	            	clsExpensesData.EVENT_DATE=SDF.parse(_EVENT_DATE);
	      				     					} catch (ParseException e) {
	      				     						e.printStackTrace();
	      				     					}
	      				     	           
	      				     	            
	      				     	           if(jObj.getString("EVENT_EXPM_TOTAL_AMOUNT") != "null") 
	      				     	          	   clsExpensesData.EVENT_EXPM_TOTAL_AMOUNT =jObj.getDouble("EVENT_EXPM_TOTAL_AMOUNT");
		      				             	clsExpensesData.EVENT_START_TIME =jObj.getString("EVENT_START_TIME");
		      				             	clsExpensesData.EVENT_END_TIME =jObj.getString("EVENT_END_TIME");
	      				             		// ISAPPROVED arrives as an integer; only 1 gives true,
	      				             		// and any other value gives false.
	      				             		int isapproved = jObj.getInt("ISAPPROVED");
	      				             		if(isapproved==1)
	      				             			clsExpensesData.ISAPPROVED =true;
	      				             		else
	      				             			clsExpensesData.ISAPPROVED =false;
	      				             		clsExpensesData.ISPaid =jObj.getString("ISPaid");
	      				             		_Expensesdata[i] = clsExpensesData;
	      				             	}
			      				     	
	      		            	 		// An empty expense list hides the dialog and pops the back
	      		            	 		// stack, which leaves this screen when it was the last one
	      		            	 		// added.
	      		            	 		if(_Expensesdata.length<=0){
	      		            	 			prgDialog.hide();
	      		            	 			getActivity().getFragmentManager().popBackStack();
	      		            	 		}
	      		            	 		else{
	      			              	 		prgDialog.hide();
				      				     	// Only the first record is opened. Its event id,
				      				     	// contractor id and expense id are passed, together
				      				     	// with _RecapUI as false and the token.
				      				     	int Expense_ID=_Expensesdata[0].EVENT_EXPM_ID;				      				     	
				      				     	Bundle bundle = new Bundle();
				      						bundle.putInt("EVENT_ID", _Expensesdata[0].EVENT_EXPM_EVENT_ID);
				      						bundle.putInt("CONTRACTOR_ID", _Expensesdata[0].EVENT_EXPM_CONTRACTOR_ID);
				      						bundle.putInt("EXPENSE_ID", Expense_ID);
				      	         			bundle.putBoolean("_RecapUI",false);
				      	         			bundle.putString("_Authorization",_Authorization);
				      						
				      						EditExpenseFragmentWizard expenseWizardgFragNew = new EditExpenseFragmentWizard();  
					      					FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
					      					
					      					expenseWizardgFragNew.setArguments(bundle);
					      					transaction.replace(R.id.content_frame, expenseWizardgFragNew, "EditExpenseFragmentWizard");					
					      					transaction.addToBackStack(null);
					      					transaction.commit();	
				      							      				     	
	      		            	 		}
	      		            	 	}
	      		            	 	else{
	      		            	 		prgDialog.hide();
	      		            	 		getActivity().getFragmentManager().popBackStack();
	      		            	 	}
	      		            	 }
	      					    	
	    		            	 catch (Exception e) {
	    							 prgDialog.hide();
	      		            	 	text.setText("Exception :" + e.getMessage().toString());
	      		            	 	Toast toast1 = new Toast(context);
	      		            	 	toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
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
			            	 prgDialog.hide();				                	 
			              	 // A missing body is replaced by an empty array so building the string
			              	 // does not throw. An empty body is not valid JSON, so parsing it
			              	 // throws JSONException, which the catch shows.
			              	 if(errorResponse == null) errorResponse = new byte[0];
			              	 if(statusCode == 404){
			              		text.setText("Get Expenses Data  : The resource cannot be found");
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                  	JSONObject errorResponseJSONObject = new JSONObject(strErrorResponse);
			               		if(errorResponseJSONObject.has("Message"))
			              		{
			              			text.setText("Get Expenses Data Error :"+errorResponseJSONObject.getString("Message"));
			              	 		Toast toast1 = new Toast(context);
			              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
			              	 		toast1.setDuration(Toast.LENGTH_LONG);
			              	 		toast1.setView(layout);
			              	 		toast1.show();
			              		}
			                  } 
			                  }
				             catch (JSONException e1) {
								text.setText("Exception :" + e1.getMessage().toString());
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
								e1.printStackTrace();
							}		
	      		    	}
	      			});		
		    	   		
				} catch (Exception e) {
					text.setText("Exception :" + e.getMessage().toString());
	 	 		Toast toast1 = new Toast(context);
		 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		 		toast1.setDuration(Toast.LENGTH_LONG);
		 		toast1.setView(layout);
		 		toast1.show();	
					e.printStackTrace();
				}
     }
	    
    /**
     * Posts the contractor, current time, position, event and mode to StoreDistanceData and stores
     * the four arrays of the reply. It then starts the delayed loadStoreData, which holds all the
     * check-in and check-out rules.
     */
    public void ValidateStoreCheckedInData(final String Mode) {
	     	 try {
	     		 JSONObject jObjLocationDetails = new JSONObject();
	     		 final double _Lat,_Lng;
	     		 _Lng= _Longitude;
	     		 _Lat=_Latitude;
				 java.util.Calendar cal = java.util.Calendar.getInstance();
				 java.util.Date time = cal.getTime();
				 // The device time is sent as 24-hour HH:mm, for example 14:05 for five past two
				 // in the afternoon.
				 SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				 String _CheckInTime = formatter.format(time);
				 
				 jObjLocationDetails.put("CONTRACTOR_ID",_CONTRACTOR_ID);
				 jObjLocationDetails.put("CHECK_IN_TIME",_CheckInTime);
				 jObjLocationDetails.put("LOCATION_LATITUDE",_Lat);
				 jObjLocationDetails.put("LOCATION_LONGITUDE",_Lng);	
				 jObjLocationDetails.put("EVENT_ID",_EVENT_ID);
				 // Mode is the "IN" or "OUT" string passed by DoClick. loadStoreData does not see
				 // this string and instead reads CHECKED_IN_OUT_MODE, which DoClick sets to match
				 // before calling here.
				 jObjLocationDetails.put("Mode",Mode);

		    	 JSONObject jObjEventData = new JSONObject();
				 jObjEventData.put("clsLocationDetails",jObjLocationDetails);
				 // Only the flat location object is posted as the body.
				 StringEntity entity = new StringEntity(jObjLocationDetails.toString());
				 entity.setContentType(new BasicHeader("Content-Type", "application/json"));
				
				 AsyncHttpClient client = new AsyncHttpClient();
				 client.addHeader("Authorization", _Authorization);						    	       
		       	 client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/StoreDistanceData", null, 
		      			   entity,"application/json", new AsyncHttpResponseHandler() {
		  					
		      				@Override
		      			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {					                						               	 				                						               	 
		      		             if(statusCode == 200){
		      		            	 try {
		      		            	 	JSONObject jObjResponse = new JSONObject(new String(response));     	
		      		            	 	// The reply must contain StoresData, EventsData,
		      		            	 	// StoreCheckedInData and StoresDataAll. getJSONArray
		      		            	 	// throws on a missing key, and the catch then skips the
		      		            	 	// rest, including startLoadStoresData.
		      		            	 	JSONArray jArryStoreData = jObjResponse.getJSONArray("StoresData");		      		            	      		            	 
		      		            	 	if(jArryStoreData !=null) {
		      				             	 _StoresData = new StoreDistanceDetailsInfo[jArryStoreData.length()];
		      				             	 for (int i = 0; i < jArryStoreData.length(); i++) {
		      				             		JSONObject jObj = jArryStoreData.getJSONObject(i);     				             		
		      				             		StoreDistanceDetailsInfo clsStoreData = new StoreDistanceDetailsInfo();       				             		
		      				             		// Each store row keeps its id, name, distance value
		      				             		// and both store and location coordinates;
		      				             		// loadStoreData uses the name and coordinates of the
		      				             		// first row.
		      				             		clsStoreData.STORE_ID=jObj.getInt("STORE_ID");
		      				             		clsStoreData.STORE_NAME=jObj.getString("STORE_NAME");
		      				             		if(jObj.getString("USERDIST_VALUE") != "null") 
		      				             			clsStoreData.USERDIST_VALUE =jObj.getDouble("USERDIST_VALUE");
		      				             		else
		      				             			clsStoreData.USERDIST_VALUE =0.0;  
		      				             		
		      				             		if(jObj.getString("STORE_LATITUDE")!= "null") 
		      				             			clsStoreData.STORE_LATITUDE = jObj.getDouble("STORE_LATITUDE");
		      				             		else
		      				             			clsStoreData.STORE_LATITUDE =0.0;
		      				             		
		      				             		if(jObj.getString("STORE_LONGITUDE")!= "null") 
		      				             			clsStoreData.STORE_LONGITUDE = jObj.getDouble("STORE_LONGITUDE");
		      				             		else
		      				             			clsStoreData.STORE_LONGITUDE =0.0;
		      				             		
		      				             		if(jObj.getString("LOCATION_LATITUDE")!= "null") 
		      				             			clsStoreData.LOCATION_LATITUDE = jObj.getDouble("LOCATION_LATITUDE");
		      				             		else
		      				             			clsStoreData.LOCATION_LATITUDE =0.0;		      				             		
		      				             		
		      				             		if(jObj.getString("LOCATION_LONGITUDE")!= "null") 
		      				             			clsStoreData.LOCATION_LONGITUDE = jObj.getDouble("LOCATION_LONGITUDE");
		      				             		else
		      				             			clsStoreData.LOCATION_LONGITUDE =0.0;   
		      				             		
		      				             		_StoresData[i] = clsStoreData;
		      				             	}
		      		            	 	}
		      		            	 	
		      		            		// EventsData rows become _EventCheckedInData; the
		      		            		// EVENT_IS_CHECKED_IN flag read at the end of each row is
		      		            		// what loadStoreData searches.
		      		            		JSONArray jArryEventsData = jObjResponse.getJSONArray("EventsData");
				      		            if(jArryEventsData !=null){
				      		            	_EventCheckedInData = new EventsData[jArryEventsData.length()];
				      		            	for (int i = 0; i < jArryEventsData.length(); i++) {
				      		            		JSONObject jObjEventsData = jArryEventsData.getJSONObject(i);
				           				        EventsData clsEventData = new EventsData();
				           				        clsEventData.EVENT_ID =  jObjEventsData.getInt("EVENT_ID");
				           				        clsEventData.EVENT_NAME =  jObjEventsData.getString("EVENT_NAME");
				           				        clsEventData.EVENT_LOCATION_TYPE =  jObjEventsData.getString("EVENT_ID");
				           				        String _EVENT_DATE =jObjEventsData.getString("EVENT_DATE");
				           				        SimpleDateFormat SD = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
				           				        try {
				           				        	clsEventData.EVENT_DATE=SD.parse(_EVENT_DATE);
				           				        } catch (ParseException e) {
				           				        	e.printStackTrace();
				           				        }
				           				        clsEventData.EVENT_START_TIME=  jObjEventsData.getString("EVENT_START_TIME");
				           				        clsEventData.EVENT_END_TIME=  jObjEventsData.getString("EVENT_END_TIME");
				           				        clsEventData.EVENT_LOCATION_NAME=  jObjEventsData.getString("EVENT_LOCATION_NAME");
				           				        clsEventData.EVENT_RETAILER=  jObjEventsData.getString("EVENT_RETAILER");
				           				        clsEventData.EVENT_PRODUCT=  jObjEventsData.getString("EVENT_PRODUCT");
				           				        clsEventData.EVENT_CUSTOMER=  jObjEventsData.getString("EVENT_CUSTOMER");
				           				        clsEventData.EVENT_IS_ACTIVE=  jObjEventsData.getBoolean("EVENT_IS_ACTIVE");
				           				        clsEventData.EVENT_TYPE_NAME=  jObjEventsData.getString("EVENT_TYPE_NAME");
				           				        clsEventData.EVENT_STATUS_NAME=  jObjEventsData.getString("EVENT_STATUS_NAME");
				           				        clsEventData.EVENT_PRODUCT_NEW=  jObjEventsData.getString("EVENT_PRODUCT_NEW");
				           				        // The address is read from LOCATION_ADDRESS, which
				           				        // the validation dialogs show as the store address.
				           				        clsEventData.EVENT_IS_CHECKED_IN=  jObjEventsData.getBoolean("EVENT_IS_CHECKED_IN");
				           				        clsEventData.EVENT_LOCATION_ADDRESS=  jObjEventsData.getString("LOCATION_ADDRESS");
		
				           				        _EventCheckedInData[i] = clsEventData;
				           				     }
				      		            }
		      		                  						    				                  			
		      		            	 	// StoreCheckedInData rows keep the in/out id, store id and
		      		            	 	// in/out times that check-out needs. USERINOUT_EVENT_ID
		      		            	 	// links each row to an event, and loadStoreData matches on
		      		            	 	// it.
		      		            	 	JSONArray jArryStoreCheckedInData = jObjResponse.getJSONArray("StoreCheckedInData");
		      		            	 	if(jArryStoreCheckedInData !=null) {
		      		            	 		_StoreCheckedInData = new UserStoreInOutDetailsInfo[jArryStoreCheckedInData.length()];
		      				             	 for (int i = 0; i < jArryStoreCheckedInData.length(); i++) {
		      				             		JSONObject jObj = jArryStoreCheckedInData.getJSONObject(i);     				             		
		      				             		UserStoreInOutDetailsInfo clsStoreCheckedInData = new UserStoreInOutDetailsInfo();       				             		
		      				             		
		      				             		// USERSINOUT_ID is the id later sent back as
		      				             		// IN_OUT_ID when checking out.
		      				             		clsStoreCheckedInData.USERSINOUT_ID=jObj.getInt("USERSINOUT_ID");
		      				             		
		      				             		if(jObj.getString("USERINOUT_EVENT_ID") != "null") 
		      				             			clsStoreCheckedInData.USERINOUT_EVENT_ID =jObj.getInt("USERINOUT_EVENT_ID");
		      				             		else
		      				             			clsStoreCheckedInData.USERINOUT_EVENT_ID =0;		        				             										             		
		      				             		clsStoreCheckedInData.USERSINOUT_USER_ID=jObj.getInt("USERSINOUT_USER_ID");
		      				             		clsStoreCheckedInData.USERSINOUT_STORE_ID=jObj.getInt("USERSINOUT_STORE_ID");
		      				             		if(jObj.getString("USERINOUT_IS_SAMPLES") != "null") 
		      				             			clsStoreCheckedInData.USERINOUT_IS_SAMPLES =jObj.getBoolean("USERINOUT_IS_SAMPLES");
		      				             		else
		      				             			clsStoreCheckedInData.USERINOUT_IS_SAMPLES =false;	        				             										
		        				             	if(jObj.getString("USERINOUT_IS_ICE_MIXERS") != "null") 
		      				             			clsStoreCheckedInData.USERINOUT_IS_ICE_MIXERS=jObj.getBoolean("USERINOUT_IS_ICE_MIXERS");
		      				             		else
		      				             			clsStoreCheckedInData.USERINOUT_IS_ICE_MIXERS=false;	        				             										
		        				             	if(jObj.getString("USERINOUT_IS_PARKING") != "null") 
		      				             			clsStoreCheckedInData.USERINOUT_IS_PARKING =jObj.getBoolean("USERINOUT_IS_PARKING");
		      				             		else
		      				             			clsStoreCheckedInData.USERINOUT_IS_PARKING=false;	
		        				             										
				    				            if(jObj.getString("USERSINOUT_IN_TIME") != "null") 
				    				            	clsStoreCheckedInData.USERSINOUT_IN_TIME =jObj.getString("USERSINOUT_IN_TIME");
				     				        else
				     				        	clsStoreCheckedInData.USERSINOUT_IN_TIME="";
				    				        if(jObj.getString("USERSINOUT_OUT_TIME") != "null") 
				     				        	clsStoreCheckedInData.USERSINOUT_OUT_TIME =jObj.getString("USERSINOUT_OUT_TIME");
				     				        else
				     				        	clsStoreCheckedInData.USERSINOUT_OUT_TIME="";
		        				             										
		      				             		String _USERSINOUT_DATE =jObj.getString("USERSINOUT_DATE");    
		      				     	            // Same date pattern as the other responses; a parse
		      				     	            // failure leaves USERSINOUT_DATE unset and the row
		      				     	            // is still stored.
		      				     	            SimpleDateFormat SDF = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
		      				     	            try {
		      				     	           		clsStoreCheckedInData.USERSINOUT_DATE=SDF.parse(_USERSINOUT_DATE);
		      				     			} catch (ParseException e) {
		      				     					e.printStackTrace();
		      				     			}
		      				     	            
		      				             		_StoreCheckedInData[i] = clsStoreCheckedInData;		      				             		
		      				             	}
		      		            	 	}		      		            	 		      				                  			
		      				             								    				                  			
		      		            	 	// StoresDataAll fills _StoresDataALL, which loadStoreData
		      		            	 	// reads only to describe the nearest distances when no
		      		            	 	// store is in _StoresData.
		      		            	 	JSONArray jArryStoresDataAll = jObjResponse.getJSONArray("StoresDataAll");		      		            	      		            	 
		      		            	 	if(jArryStoresDataAll !=null) {
		      				             	 _StoresDataALL = new StoreDistanceDetailsInfo[jArryStoresDataAll.length()];
		      				             	 for (int i = 0; i < jArryStoresDataAll.length(); i++) {
		      				             		JSONObject jObj = jArryStoresDataAll.getJSONObject(i);    				             		
		      				             		StoreDistanceDetailsInfo clsStoreData = new StoreDistanceDetailsInfo();       				             		
		      				             		clsStoreData.STORE_ID=jObj.getInt("STORE_ID");
		      				             		clsStoreData.STORE_NAME=jObj.getString("STORE_NAME");
		      				             		if(jObj.getString("USERDIST_VALUE") != "null") 
		      				             			clsStoreData.USERDIST_VALUE =jObj.getDouble("USERDIST_VALUE");
		      				             		else
		      				             			clsStoreData.USERDIST_VALUE =0.0;  
		      				             		
		      				             		if(jObj.getString("STORE_LATITUDE")!= "null") 
		      				             			clsStoreData.STORE_LATITUDE = jObj.getDouble("STORE_LATITUDE");
		      				             		else
		      				             			clsStoreData.STORE_LATITUDE =0.0;
		      				             		
		      				             		if(jObj.getString("STORE_LONGITUDE")!= "null") 
		      				             			clsStoreData.STORE_LONGITUDE = jObj.getDouble("STORE_LONGITUDE");
		      				             		else
		      				             			clsStoreData.STORE_LONGITUDE =0.0;
		      				             		
		      				             		if(jObj.getString("LOCATION_LATITUDE")!= "null") 
		      				             			clsStoreData.LOCATION_LATITUDE = jObj.getDouble("LOCATION_LATITUDE");
		      				             		else
		      				             			clsStoreData.LOCATION_LATITUDE =0.0;		      				             		
		      				             		
		      				             		if(jObj.getString("LOCATION_LONGITUDE")!= "null") 
		      				             			clsStoreData.LOCATION_LONGITUDE = jObj.getDouble("LOCATION_LONGITUDE");
		      				             		else
		      				             			clsStoreData.LOCATION_LONGITUDE =0.0;   
		      				             		
		      				             		_StoresDataALL[i] = clsStoreData;
		      				             	}
		      		            	 	}
		      		            	 	
					   		            	 // Runs only after all four arrays have been stored,
					   		            	 // because loadStoreData reads them all depending on
					   		            	 // the mode.
					   		            	 startLoadStoresData();
			
				             	}
		      				           	 		          				           	        			
				        catch (Exception e) {
		    					textCustomToast.setText("Exception :" + e.getMessage().toString());
		    					// These colour changes are made on the shared toast view, so every
		    					// later toast from any method also shows red text on a white
		    					// background.
		    					textCustomToast.setTextColor(Color.RED);
		    					textCustomToast.setBackgroundColor(Color.WHITE);
		    					Toast toast = new Toast(context);
		    					toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		    					toast.setDuration(Toast.LENGTH_LONG);
		    					toast.setView(layout);
		    					toast.show();
		    					e.printStackTrace();
		    					}
		    				}
		      				}
		      				
		      				@Override
		      		    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		      		            
		                      try{				                	 
				              	 // A missing body becomes an empty array so new String does not
				              	 // throw; parsing it as JSON then fails and is reported by the
				              	 // JSONException catch.
				              	 if(errorResponse == null) errorResponse = new byte[0];
				              	 if(statusCode == 404){
				              		textCustomToast.setText("Get Stores Data  : The resource cannot be found");
				              	 	textCustomToast.setTextColor(Color.RED);
				              	 	textCustomToast.setBackgroundColor(Color.WHITE);
			              	 		Toast toast1 = new Toast(context);
		              	 			toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 			toast1.setDuration(Toast.LENGTH_LONG);
		              	 			toast1.setView(layout);
		              	 			toast1.show();	                      		
				              	  }
				                  else
				                  {
				              		String responseError = new String(errorResponse); 
				              		JSONObject jObjErrorResponse = new JSONObject(responseError);    
				              		if(jObjErrorResponse.has("Message"))
				              		{
				              			textCustomToast.setText("Get Stores Data Error :"+ jObjErrorResponse.getString("Message"));
				              			textCustomToast.setTextColor(Color.RED);
				              			textCustomToast.setBackgroundColor(Color.WHITE);
			              	 			Toast toast1 = new Toast(context);
		              	 				toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 				toast1.setDuration(Toast.LENGTH_LONG);
		              	 				toast1.setView(layout);
		              	 				toast1.show();	              		
				              		}				              		
				                }
			                  }
				             catch (JSONException e1) {
				            	 textCustomToast.setText("Exception :" + e1.getMessage().toString());
				            	 textCustomToast.setTextColor(Color.RED);
				            	 textCustomToast.setBackgroundColor(Color.WHITE);
              	 				 Toast toast1 = new Toast(context);
	              	 			 toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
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
    			 Toast toast1 = new Toast(context);
  	 			 toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
  	 			 toast1.setDuration(Toast.LENGTH_LONG);
  	 			 toast1.setView(layout);
  	 			 toast1.show();	
	            e.printStackTrace();
			}
     }
    
    /**
     * Schedules loadStoreData to run on the main thread after LoadStoreDataTask has slept two
     * seconds in the background.
     */
    public void startLoadStoresData()
    {
    	new LoadStoreDataTask().execute(0);  
    }
    /**
     * Exists only for the delay. doInBackground sleeps off the main thread, onPostExecute runs on
     * the main thread, and the returned string is ignored.
     */
    class LoadStoreDataTask extends AsyncTask<Integer, Integer, String>
    {   

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so loadStoreData may show dialogs and start fragment
			// transactions directly.
			loadStoreData();	
		}

		@Override
		protected void onPreExecute() {            	
		}

		@Override
		protected void onProgressUpdate(Integer... values) {            	
		}

		@Override
		protected String doInBackground(Integer... params) {
			   try
			   {
			      // A fixed two-second pause; an interrupt cuts it short, is printed and
			      // loadStoreData still runs.
			      int time = 2000;
			      Thread.sleep(time); 
			   }
			   catch(InterruptedException ex){
			     ex.printStackTrace();
			   }
			return "Task Completed.";

		}
    }  
    
    /**
     * Applies the check-in rules when CHECKED_IN_OUT_MODE is 1 and the check-out rules when it is
     * 2. The result is either a dialog explaining why the action is refused or a posted in or out
     * record. It relies on the arrays stored by the last validation response, and any other mode
     * value does nothing.
     */
    public void loadStoreData() {
    	// Both locals describe the event row chosen by the searches below; they start as "none
    	// found" on every call.
    	Boolean _Alreadycheckedin=false;
    	int CHECKEDIN_EVENT_ID=0;
    		
    	// For check-in, a different event that is already checked in is searched first, because it
    	// blocks checking in anywhere else.
    	if(CHECKED_IN_OUT_MODE==1)	{
 			// An empty _EventCheckedInData skips both searches, so _Alreadycheckedin stays false
 			// and _CheckedInEventPosition keeps its previous value.
 			if(_EventCheckedInData.length >0) {		 				
 				for(int i=0;i<_EventCheckedInData.length;i++) {
 					if(_EventCheckedInData[i].EVENT_ID!=_EVENT_ID)	{
 						if(_EventCheckedInData[i].EVENT_IS_CHECKED_IN==true)	{
 							_Alreadycheckedin=true;
 							CHECKEDIN_EVENT_ID=_EventCheckedInData[i].EVENT_ID;
 							_CheckedInEventPosition=i;
 							break;
 						}
 					}
 				}
 				
 				// no other event is checked in, so take the selected event's record
 				if(_Alreadycheckedin == false) {
 					// The row for the selected event is taken whether or not it is checked in; its
 					// flag is tested further down.
 					for(int i=0;i<_EventCheckedInData.length;i++) {
 						if(_EventCheckedInData[i].EVENT_ID==_EVENT_ID)	{
 							_Alreadycheckedin=true;
 							CHECKEDIN_EVENT_ID=_EventCheckedInData[i].EVENT_ID;
 							_CheckedInEventPosition=i;
 							break;
 						}
 					}
 				}
 			}
 			
 			// For example, selected event 12 with rows 12 (not checked in) and 15 (checked in):
 			// the first search picks 15, so this dialog lists event 15 and the method returns.
 			if(_Alreadycheckedin==true && CHECKEDIN_EVENT_ID!=_EVENT_ID) {
				StringBuilder sbError = new StringBuilder();			
				sbError.append("Already checked in to different store.\n");
				for(int i=0;i<_EventCheckedInData.length;i++)	{
					if(_EventCheckedInData[i].EVENT_ID==CHECKEDIN_EVENT_ID)	{
						Boolean IsRecordExists=true;
						sbError.append("Checked In To Details :\n");
						sbError.append("Event Name :" + _EventCheckedInData[i].EVENT_NAME+"\n");
						sbError.append("Event Date :" + _EventCheckedInData[i].EVENT_DATE.toString()+"\n");
						sbError.append("Time :" + _EventCheckedInData[i].EVENT_START_TIME.toString().substring(0,5)+ "-" +  _EventCheckedInData[i].EVENT_END_TIME.toString().substring(0,5)+"\n");
						sbError.append("Store Name :" + _EventCheckedInData[i].EVENT_LOCATION_NAME+"\n");
						sbError.append("Store Address :" + _EventCheckedInData[i].EVENT_LOCATION_ADDRESS+"\n");
						break;
					}
				}
				
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
	            alertDialog.setTitle("Store Checked In  Validation");
	            alertDialog.setMessage(sbError.toString());
	            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.dismiss();
	                        }
	                    });
	             
	            alertDialog.show();    	
	            return;
 			}
 			
 			// A non-empty _StoresData continues with the check-in checks; an empty one falls to
 			// the else branch, which shows the "No Store Matched" details from _StoresDataALL[0].
 			if(_StoresData.length>0) {
	 			// Stores exist but there are no event rows at all, so the "no event scheduled"
	 			// dialog is shown and nothing is posted.
	 			if(_EventCheckedInData.length ==0) {
 					StringBuilder sbError = new StringBuilder();			
 					sbError.append("No Event is scheduled for current time.\n");
		            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
		            alertDialog.setTitle("Store Checked In  Validation");
		            alertDialog.setMessage(sbError.toString());
		            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                        }
		                    });
		             
		            alertDialog.show();    	
	 			}
	 			else{
			 		// Check-in goes ahead only when the chosen row names the same store as
			 		// _StoresData[0], belongs to the selected event and is not yet checked in. Any
			 		// other combination goes into the checks below.
			 		if(_EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME)==false
								|| _EventCheckedInData[_CheckedInEventPosition].EVENT_ID!=_EVENT_ID 
								|| _EventCheckedInData[_CheckedInEventPosition].EVENT_IS_CHECKED_IN==true) {
			 			// Searches whether any row belongs to the selected event, since a missing
			 			// row is reported differently from a store mismatch.
			 			boolean RecordFlag=false;
			 			for(int i=0;i<_EventCheckedInData.length;i++) {
			 				if(_EventCheckedInData[i].EVENT_ID==_EVENT_ID)	{
			 					RecordFlag=true;
			 					break;
			 				}
			 			}
			 				
			 			// No row for the selected event means the server reports nothing scheduled
			 			// for it now.
			 			if(RecordFlag==false)	{
			 				StringBuilder sbError = new StringBuilder();			
							sbError.append("No Event is scheduled for current time.\n");
				            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
				            alertDialog.setTitle("Store Checked In  Validation");
				            alertDialog.setMessage(sbError.toString());
				            alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
				                    new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int which) {
				                            dialog.dismiss();
				                        }
				                    });
				             
				            alertDialog.show();
				            return;
			 			}
		    			// Right store and right event at this point means the row is already
		    			// checked in, so the method returns without a message.
		    			if(_EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME.equals(_StoresData[0].STORE_NAME)
			    				&& _EventCheckedInData[_CheckedInEventPosition].EVENT_ID==_EVENT_ID)	{
							return;
		    			}
						// What remains is a store mismatch; the dialog shows the first returned
						// store name and the event's location name.
						String _Description1="Your current location." +_StoresData[0].STORE_NAME+"\n";
						String _Description2="Your Event location." + _EventCheckedInData[_CheckedInEventPosition].EVENT_LOCATION_NAME+"\n";
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
		  				alertDialog.setTitle("Store Checked In  Validation");
		  				alertDialog.setMessage("You Checked In to Wrong Store.\n"+_Description1+_Description2);
		  				alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
		  						new DialogInterface.OnClickListener() {
		  					public void onClick(DialogInterface dialog, int which) {
		  						dialog.dismiss();
		  					}
		  				});
		  				alertDialog.show();
		  				return;
			 		}
	    			// Marks the chosen row's event as the checked-in one before the post, so the
	    			// field already holds it while the request runs.
	    			_CHECKED_IN_EVENT_ID = _EventCheckedInData[_CheckedInEventPosition].EVENT_ID;

    				// Writes into the fragment's own arguments bundle, which onCreateView reads,
    				// so these values survive a recreation of the view.
    				Bundle bundle = getArguments();
	    			bundle.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
	    			bundle.putInt("_CheckedInEventPosition", _CheckedInEventPosition);
	    			bundle.putInt("_in_out_id", _in_out_id);

	    			// The post is asynchronous; the reply's in/out id and DisplayCheckedInDetails
	    			// are handled later in its success callback.
	    			SaveStoreCheckInData();
					
	    			// Because SaveStoreCheckInData has only started the request, _in_out_id here
	    			// still holds its value from before the check-in.
	    			bundle.putInt("_in_out_id", _in_out_id);
	 			}
 			}
	    	else{
	    		String _Description;
	    		String _Description1="Your current location, Longitude :"+_Longitude +", Latitude :"+_Latitude+"\n";
	    		// _StoresDataALL[0] must exist here. Its coordinates and USERDIST_VALUE are only
	    		// shown to the user, next to the device's own coordinates.
	    		String _Description2= "Store location, Longitude :"+_StoresDataALL[0].STORE_LONGITUDE+", Latitude :"+_StoresDataALL[0].STORE_LATITUDE+"\n";
	            _Description=_Description1 + _Description2 + "Store User Distance :"+_StoresDataALL[0].USERDIST_VALUE;

	    		AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
	    		alertDialog.setTitle("Store Checked In  Validation");
	    		alertDialog.setMessage("No Store Matched With Current Location."+"\n"+_Description);
	    		alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
	    				new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		alertDialog.show(); 
	    	}	    	
    	}
    	else if (CHECKED_IN_OUT_MODE==2)	{
    		// For check-out, a checked-in row for the selected event is preferred. Only when there
    		// is none does the search look for another checked-in event, which blocks check-out.
    		if(_EventCheckedInData.length>0) {
    			for(int i=0;i<_EventCheckedInData.length;i++)	{
    				if(_EventCheckedInData[i].EVENT_ID==_EVENT_ID)	{
    					if(_EventCheckedInData[i].EVENT_IS_CHECKED_IN==true)	{
    						_Alreadycheckedin=true;
    						CHECKEDIN_EVENT_ID=_EventCheckedInData[i].EVENT_ID;
    						_CheckedInEventPosition=i;
    						break;
    					}
    				}
    			}
    			
    			if(_Alreadycheckedin==false) {
    				for(int i=0;i<_EventCheckedInData.length;i++)	{
    					if(_EventCheckedInData[i].EVENT_ID!=_EVENT_ID)	{
    						if(_EventCheckedInData[i].EVENT_IS_CHECKED_IN==true)	{
    							_Alreadycheckedin=true;
    							CHECKEDIN_EVENT_ID=_EventCheckedInData[i].EVENT_ID;
    							_CheckedInEventPosition=i;
    							break;
    						}
    					}
    				}
    			}
    		}
    		
    		// A check-in to a different event lists that event and stops, so no check-out is
    		// posted for the selected one.
    		if(_Alreadycheckedin==true)	{
    			if(CHECKEDIN_EVENT_ID!=_EVENT_ID)	{
    				StringBuilder sbError = new StringBuilder();			
    				sbError.append("Already checked in to different store.\n");
    				for(int i=0;i<_EventCheckedInData.length;i++)	{
    					if(_EventCheckedInData[i].EVENT_ID==CHECKEDIN_EVENT_ID)	{
    						sbError.append("Checked In Details : \n");
    						sbError.append("Event Name : " + _EventCheckedInData[i].EVENT_NAME+"\n");
    						sbError.append("Event Date :" + _EventCheckedInData[i].EVENT_DATE.toString()+"\n");
    						sbError.append("Time :" + _EventCheckedInData[i].EVENT_START_TIME.toString().substring(0,5)+ "-" +  _EventCheckedInData[i].EVENT_END_TIME.toString().substring(0,5)+"\n");
    						sbError.append("Store Name : " + _EventCheckedInData[i].EVENT_LOCATION_NAME+"\n");
    						sbError.append("Store Address : " + _EventCheckedInData[i].EVENT_LOCATION_ADDRESS+"\n");
    						break;
    					}
    				}
    				
    				AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
    				alertDialog.setTitle("Store Checked Out Validation");
    				alertDialog.setMessage(sbError.toString());
    				alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    				alertDialog.show();  
    				return;
    			}    				
    		}
    		
   			// In/out rows exist, and the branch runs only when the selected event itself is the
   			// checked-in one; otherwise nothing happens.
   			if(_StoreCheckedInData.length>0) {
   				if(_Alreadycheckedin==true && CHECKEDIN_EVENT_ID==_EVENT_ID && CHECKEDIN_EVENT_ID != 0)	{
   					_STORE_ID=0;
   					_in_out_id=0;
   					String _InTime="";
   					// The first row for the event supplies the in/out id, store id and in-time.
   					// With no match the ids stay 0 and _InTime stays empty. Parsing then fails,
   					// hours and minutes stay 0, and the early warning appears.
   					for(int i=0 ;i<_StoreCheckedInData.length;i++){
   						if(_StoreCheckedInData[i].USERINOUT_EVENT_ID==CHECKEDIN_EVENT_ID) {
   							_in_out_id=_StoreCheckedInData[i].USERSINOUT_ID;	
   							_STORE_ID=_StoreCheckedInData[i].USERSINOUT_STORE_ID;
   							_InTime=_StoreCheckedInData[i].USERSINOUT_IN_TIME;
   							break;
   						}
   					}
   					
   					// The current time is formatted as HH:mm:ss so it can be parsed with the same
   					// pattern as the stored in-time.
   					final java.util.Calendar cal = java.util.Calendar.getInstance();
   					java.util.Date time = cal.getTime();
   					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
   					String _CurrentTime = formatter.format(time);
   					
   					int hours=0;
   					int minutes=0;
   					SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
   					try {
   					    // Both times are parsed on the same day. For example, in-time 09:15:00 and
   					    // now 11:45:30 differ by 9,030,000 ms, giving hours 2 and minutes 150 % 60
   					    // = 30.
   					    Date date1 = df.parse(_InTime);
   					    Date date2 = df.parse(_CurrentTime);
   					    long minutes1=date2.getTime() - date1.getTime();	   					    
   					    // An in-time later than the current time is taken as crossing midnight.
   					    if(minutes1<0) minutes1 += 24L*60*60*1000;
   					    // The cast applies to minutes1 before the division, which is fine for
   					    // differences up to one day (86,400,000 ms fits an int).
   					    hours = (int) minutes1 / (1000 * 60 * 60);
   					    minutes = (int) (minutes1 / (1000*60)) % 60;
   					} catch (Exception e) {
   					    e.printStackTrace();
   					}
   					
   					String _CheckedInTime="You have been checked in for "+Integer.toString(hours) +" hours"  + " And "+Integer.toString(minutes)+" minutes.";
   					
   					// Joins hours and minutes as text into one number. For example, 2 hours 30
   					// minutes becomes 2.30, which is below 3 and triggers the warning, while 3
   					// hours 0 minutes becomes 3.0 and checks out directly.
   					Double hrs=Double.parseDouble(Integer.toString(hours) +"."+Integer.toString(minutes));
   					// Under the threshold the user must confirm; the dialog cannot be cancelled by
   					// tapping outside or Back.
   					if(hrs<3)	{
   						AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle);
   						alertDialogBuilder1.setTitle("Early Check Out Warning!");
   						alertDialogBuilder1.setMessage(_CheckedInTime+"Are you sure you want to check out early?");
   						alertDialogBuilder1.setCancelable(false);
   						// Yes posts the check-out for the store found above; No only closes the
   						// dialog and posts nothing.
   						alertDialogBuilder1.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
								SaveStoreCheckOutData(_STORE_ID);
							  }
   						});
   						alertDialogBuilder1.setNegativeButton("No",new DialogInterface.OnClickListener() {
   							public void onClick(DialogInterface dialog,int id) {
   							 dialog.dismiss();
   							}
   						});
   						
   						AlertDialog alertDialog1 = alertDialogBuilder1.create();
   						alertDialog1.show(); 
   					}
   					else{
							SaveStoreCheckOutData(_STORE_ID);
   					}
    			}	    			
   			}
    		else{
	   			// Without any in/out rows, being checked in nowhere produces a message. A
	   			// checked-in selected event posts a check-out with store 0 and in/out id 0.
	   			if(_Alreadycheckedin==false && CHECKEDIN_EVENT_ID==0)	{
    				StringBuilder sbError = new StringBuilder();			
   					sbError.append("Not checked into any store..\n");
   					AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDatePickerStyle).create();
   					alertDialog.setTitle("Store Checked Out Validation");
   					alertDialog.setMessage(sbError.toString());
   					alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
   							new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog, int which) {
   							dialog.dismiss();
   						}
   					});
   					alertDialog.show();    	
	   			}
	   			else if(_Alreadycheckedin==true && CHECKEDIN_EVENT_ID==_EVENT_ID && CHECKEDIN_EVENT_ID != 0){
   					_in_out_id=0;
   					SaveStoreCheckOutData(0);
	   			}
    		}
   		}
    }
    
    /**
     * Opens the image screen in CheckedOut mode for the event at _Possition and marks the
     * checked-out status. It then stops the activity's timer, so the host activity must be
     * MainActivity for that cast.
     */
    public void DisplayStoreCheckOutMessage() {
        EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
        
        EventCheckedInOutImageFragment eventcheckoutgFragNew = new EventCheckedInOutImageFragment();    									 
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
        bundle.putString("IMAGE_TYPE","CheckedOut");
        bundle.putString("_Authorization",_Authorization);	
        eventcheckoutgFragNew.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, eventcheckoutgFragNew, "EventCheckedInOutImageFragment");					
        transaction.addToBackStack(null);
        transaction.commit();
        
       	// Skipped when button status has not been loaded; the navigation above has already been
       	// committed either way.
       	if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
       		_EventButtonStatusData[0].EVENTBSD_CHECKED_OUT_STATUS=true;
       		SaveEventButtonsData();
       	}
       	((MainActivity) getActivity()).stopTimer();
     }
    
    /**
     * Shows the success dialog, whose CLOSE button reloads the event data. The reconfirm status is
     * posted right away, without waiting for the dialog.
     */
    public void DisplayEventReconfirmedMessage() {
	  StringBuilder sbError = new StringBuilder();
	  sbError.append("Event status reconfirmed successfully.");
	  AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
	  alertDialog.setTitle("Event Reconfirmed.");
	  alertDialog.setMessage(sbError.toString());
	  alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
	                     new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int which) {
	                             dialog.dismiss();
	                             // Reloading here refreshes EVENT_IS_RECONFIRMED, so a second tap
	                             // on the button then gets the "already reconfirmed" dialog.
	                             GetEventsData();
	                         }
	                     });
	              
	  alertDialog.show();
	  if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
		  _EventButtonStatusData[0].EVENTBSD_RECONFIRM_STATUS=true;
		  SaveEventButtonsData();
	  }
   }
    
    /**
     * Same navigation to the receipt screen as the attach-docs button, but it records no button
     * status and clears the static DisplayUI first.
     */
    public void DisplayAttachDocuments() {  
    
    	if(_EVENT_ID==0)	{
			AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity(),R.style.MyDatePickerStyle).create();
			alertDialog.setTitle("Validation");
			alertDialog.setMessage("Please Select Event");
			alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CLOSE",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			 
			alertDialog.show();
		}
		else	{
	    	DisplayUI="";
	    	EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
	
	        Bundle bundle = new Bundle();
	    	bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
	        bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
	        bundle.putString("_Authorization",_Authorization);	
	
	        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
	
	       
	        EventReceiptFragment receiptgFragNew = new EventReceiptFragment();    
	        
	        receiptgFragNew.setArguments(bundle);
	        transaction.replace(R.id.content_frame, receiptgFragNew, "EventReceiptFragment");					
	        transaction.addToBackStack(null);
	        transaction.commit();
		}
    }
        
    /**
     * Posts IS_RECONFIRMED as true for _EVENT_ID. On 200 it hides the dialog and shows the
     * confirmation, whose CLOSE reloads the event.
     */
    public void SaveEventReconfirmedData() {
        try {
	      		prgDialog.setMessage("Please Wait...");
	            prgDialog.show();
                
            JSONObject jObjEventsData = new JSONObject();
			jObjEventsData.put("EVENT_ID",_EVENT_ID);
			jObjEventsData.put("IS_RECONFIRMED",true);			

			StringEntity entity = new StringEntity(jObjEventsData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			// Asynchronous HTTP POST Request
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);
		    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventReconfirmedData", null,  entity,"application/json", new AsyncHttpResponseHandler() {
					                                         
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {	
			             if(statusCode == 200) {
			            	 try {
				              	 prgDialog.hide();	
				              	 // Any exception while showing the confirmation is reported in the
				              	 // shared toast view.
				              	 DisplayEventReconfirmedMessage();				              	 
							} catch (Exception e) {
								textCustomToast.setText("Exception :" + e.getMessage().toString());
								Toast toast = new Toast(context);
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								e.printStackTrace();
							}	                     	    			
			             }
			    	}
					
					@Override
			    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {	
			            try {
			            	prgDialog.hide();				                	 
			              	if(statusCode == 404){
			              		textCustomToast.setText("Error : The resource cannot be found");
			                    Toast toast = new Toast(context);
			                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			                    toast.setDuration(Toast.LENGTH_LONG);
			                    toast.setView(layout);
			                    toast.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                	JSONObject jObjError = new JSONObject(strErrorResponse);
			              		if(jObjError.has("error_description"))
			              		{
			              			textCustomToast.setText("Error :"+jObjError.getString("error_description"));
				                    Toast toast = new Toast(context);
				                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				                    toast.setDuration(Toast.LENGTH_LONG);
				                    toast.setView(layout);
				                    toast.show();
			              		}
			                  } 
			                  }
				             catch (Exception exp) {
				            	 textCustomToast.setText("Exception :" + exp.getMessage().toString());
								 Toast toast = new Toast(context);
								 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								 toast.setDuration(Toast.LENGTH_LONG);
								 toast.setView(layout);
								 toast.show();
				            	 exp.printStackTrace();
							}		
			    	}
				});		
				
			} catch (Exception e) {
				textCustomToast.setText("Exception :" + e.getMessage().toString());
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				e.printStackTrace();
			}
    }
    
    /**
     * Posts an IN record with IN_OUT_ID 0 for the first store in _StoresData, the contractor, the
     * event and the current date and time. The IN_OUT_ID in the reply is kept for the later
     * check-out.
     */
    public void SaveStoreCheckInData() {
        try {
	      		prgDialog.setMessage("Please Wait...");
	            prgDialog.show();
                
            JSONObject jObjStoreCheckInData = new JSONObject();
			jObjStoreCheckInData.put("IN_OUT_ID",0);
			// _StoresData[0] must exist; loadStoreData only calls this when _StoresData is
			// non-empty.
			jObjStoreCheckInData.put("STORE_ID",_StoresData[0].STORE_ID);			
			jObjStoreCheckInData.put("CONTRACTOR_ID",_CONTRACTOR_ID);
			jObjStoreCheckInData.put("EVENT_ID",_EVENT_ID);			

			java.util.Calendar cal = java.util.Calendar.getInstance();
			int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so 1 is added; a month index of 2 is sent as 3, giving
			// a month/day/year string without leading zeros.
			String strDate=(month+1)+"/"+day+"/"+year;
			java.util.Date time = cal.getTime();
			// Time is sent as 24-hour HH:mm, matching the time format used by the validation
			// request.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String _CheckInTime = formatter.format(time);

			jObjStoreCheckInData.put("CHECK_IN_DATE",strDate);			
			jObjStoreCheckInData.put("CHECK_IN_OUT_TIME",_CheckInTime);			
			jObjStoreCheckInData.put("IN_OUT_TYPE","IN");			

			StringEntity entity = new StringEntity(jObjStoreCheckInData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			// Asynchronous HTTP POST Request
			AsyncHttpClient client = new AsyncHttpClient();
		    client.addHeader("Authorization", _Authorization);
		    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null,  entity,"application/json", new AsyncHttpResponseHandler() {
					                                         
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {	
		            	 try {
			             if(statusCode == 200) {			            	 
				              	 prgDialog.hide();
					     		 JSONObject jObjResponse = new JSONObject(new String(response));    
					     		 // When the reply carries IN_OUT_ID, it becomes _in_out_id and the
					     		 // selected event becomes the checked-in one. The image screen
					     		 // opens either way.
					     		 if(jObjResponse.has("IN_OUT_ID"))
					     		 	 {
						     		 _in_out_id = jObjResponse.getInt("IN_OUT_ID");
						     		 _CHECKED_IN_EVENT_ID=_EVENT_ID;				              		
					          	 }		
					     		 
					     		 DisplayCheckedInDetails();
			             }
		            	 }
		            	 catch (Exception e) {
								textCustomToast.setText("Exception :" + e.getMessage().toString());
								Toast toast = new Toast(context);
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								e.printStackTrace();
					 	}	                     	    			
			    	}
					
					@Override
			    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {	
			            try {
			            	prgDialog.hide();				                	 
			            	if(statusCode == 404){
			            		textCustomToast.setText("Error : The resource cannot be found");
			                    Toast toast = new Toast(context);
			                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			                    toast.setDuration(Toast.LENGTH_LONG);
			                    toast.setView(layout);
			                    toast.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                	JSONObject jObjError = new JSONObject(strErrorResponse);
			              		if(jObjError.has("error_description"))
			              		{
			              			textCustomToast.setText("Error :"+jObjError.getString("error_description"));
				                    Toast toast = new Toast(context);
				                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				                    toast.setDuration(Toast.LENGTH_LONG);
				                    toast.setView(layout);
				                    toast.show();
			              		}
			                  } 
			                  }
				             catch (Exception exp) {
				            	 textCustomToast.setText("Exception :" + exp.getMessage().toString());
								 Toast toast = new Toast(context);
								 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								 toast.setDuration(Toast.LENGTH_LONG);
								 toast.setView(layout);
								 toast.show();
				            	 exp.printStackTrace();
							}		
			    	}
				});		
				
			} catch (Exception e) {
				textCustomToast.setText("Exception :" + e.getMessage().toString());
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				e.printStackTrace();
			}
      }
    
    /**
     * Opens the image screen in CheckedIn mode and marks the checked-in status. It also starts
     * MainActivity's timer, which DisplayStoreCheckOutMessage stops on check-out.
     */
    public void DisplayCheckedInDetails() {   
    try {
    	
    	// Uses the event at _Possition, so the image screen gets the first loaded event's ids.
    	EventsDetailsDataInfo clsEventData = _Eventsdata[_Possition];    
        
        EventCheckedInOutImageFragment eventcheckoutgFragNew = new EventCheckedInOutImageFragment();    									 
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", clsEventData.EVENT_ID);
        bundle.putInt("CONTRACTOR_ID", clsEventData.EVENT_USER_Id);
        bundle.putString("IMAGE_TYPE","CheckedIn");
        bundle.putString("_Authorization",_Authorization);	
        
        eventcheckoutgFragNew.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, eventcheckoutgFragNew, "EventCheckedInOutImageFragment");					
        transaction.addToBackStack(null);
        transaction.commit();
        
		// When the status record has been loaded, this flag update also turns the check-in cell
		// green once GetEventButtonsData has refreshed the colours.
		if(_EventButtonStatusData!=null && _EventButtonStatusData.length>0) {
			_EventButtonStatusData[0].EVENTBSD_CHECKED_IN_STATUS=true;
			SaveEventButtonsData();
		}
	   
		((MainActivity) getActivity()).startTimer(); 
    }
    catch (Exception e) {
			textCustomToast.setText("Exception :" + e.getMessage().toString());
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			e.printStackTrace();
}
 }
   
    /**
     * Posts an Out record with the kept _in_out_id and the given store id. The store id is 0 when
     * loadStoreData found no in/out rows.
     */
    public void SaveStoreCheckOutData(int _Store_Id) {
        try {
	      		prgDialog.setMessage("Please Wait...");
	            prgDialog.show();
                
            JSONObject jObjStoreCheckInData = new JSONObject();
			// _in_out_id comes from the matching in/out row found in loadStoreData, or from the
			// reply to the earlier check-in.
			jObjStoreCheckInData.put("IN_OUT_ID",_in_out_id);
			jObjStoreCheckInData.put("STORE_ID",_Store_Id);			
			jObjStoreCheckInData.put("CONTRACTOR_ID",_CONTRACTOR_ID);
			jObjStoreCheckInData.put("EVENT_ID",_EVENT_ID);			

			java.util.Calendar cal = java.util.Calendar.getInstance();
			int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String strDate=(month+1)+"/"+day+"/"+year;
			
			
			java.util.Date time = cal.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String _CheckInTime = formatter.format(time);
			jObjStoreCheckInData.put("CHECK_IN_DATE",strDate);			
			jObjStoreCheckInData.put("CHECK_IN_OUT_TIME",_CheckInTime);			
			// IN_OUT_TYPE is "Out" here and "IN" in SaveStoreCheckInData; both go to the same
			// SaveStoreCheckInOutData endpoint.
			jObjStoreCheckInData.put("IN_OUT_TYPE","Out");			

			StringEntity entity = new StringEntity(jObjStoreCheckInData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			// Asynchronous HTTP POST Request
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);
		    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveStoreCheckInOutData", null,  entity,"application/json", new AsyncHttpResponseHandler() {
					                                         
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {	
		            	 try {
			             if(statusCode == 200) {			            	 
				              	 // A successful check-out clears the ids both in the fields and in
				              	 // the arguments bundle, with position -1, so a recreated view
				              	 // starts with nothing checked in.
				              	 _CHECKED_IN_EVENT_ID=0;
				     			 _in_out_id=0;
				     			
				     			 Bundle bundle = getArguments();
				     			 bundle.putInt("_CHECKED_IN_EVENT_ID", _CHECKED_IN_EVENT_ID);
				     			 bundle.putInt("_CheckedInEventPosition", -1);
				     			 bundle.putInt("_in_out_id", _in_out_id);
				     			 prgDialog.hide();
				     			 DisplayStoreCheckOutMessage();
			             }
		            	 }
		            	 catch (Exception e) {
								prgDialog.hide();
								textCustomToast.setText("Exception :" + e.getMessage().toString());
								Toast toast = new Toast(context);
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								e.printStackTrace();
					 	}	                     	    			
			    	}
					
					@Override
			    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {	
			            try {
			            	prgDialog.hide();				                	 
			            	if(statusCode == 404){
			            		textCustomToast.setText("Error : The resource cannot be found");
			                    Toast toast = new Toast(context);
			                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			                    toast.setDuration(Toast.LENGTH_LONG);
			                    toast.setView(layout);
			                    toast.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                	JSONObject jObjError = new JSONObject(strErrorResponse);
			              		if(jObjError.has("error_description"))
			              		{
			              			textCustomToast.setText("Error :"+jObjError.getString("error_description"));
				                    Toast toast = new Toast(context);
				                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				                    toast.setDuration(Toast.LENGTH_LONG);
				                    toast.setView(layout);
				                    toast.show();
			              		}
			                  } 
			                  }
				             catch (Exception exp) {
				            	 textCustomToast.setText("Exception :" + exp.getMessage().toString());
								 Toast toast = new Toast(context);
								 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								 toast.setDuration(Toast.LENGTH_LONG);
								 toast.setView(layout);
								 toast.show();
				            	 exp.printStackTrace();
							}		
			    	}
				});		
				
			} catch (Exception e) {
				textCustomToast.setText("Exception :" + e.getMessage().toString());
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				e.printStackTrace();
			}
      }
    
    /**
     * Fetches the selected event with its products and stores, filtered by status and, unless the
     * status is 1, by the shared date range. On success it stores three arrays and starts the
     * delayed loadData.
     */
    public void GetEventsData() {
		try {
		
	  		prgDialog.setMessage("Please Wait...");
	        prgDialog.show();
	        
			JSONObject jObjEventsData = new JSONObject();
			
			jObjEventsData.put("EVENT_STATUS_ID", Event_Status_ID);
	        jObjEventsData.put("EVENT_ID", _EVENT_ID);
			// Status 1 sends empty FromDate and ToDate; every other status sends the static
			// from_date and to_date as passed in.
			if(Event_Status_ID==1)
			{
				jObjEventsData.put("FromDate", "");
				jObjEventsData.put("ToDate", "");
			}
			else
			{
				jObjEventsData.put("FromDate", from_date);
				jObjEventsData.put("ToDate", to_date);
			}
		
			JSONObject jObjFilterEventsData = new JSONObject();
			jObjFilterEventsData.put("FilterEventsData", jObjEventsData);
			// Only the flat filter object is posted as the body.
			StringEntity entity = new StringEntity(jObjEventsData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);						    	       
	       	client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventDetailsData", null, 
	      			   entity,"application/json", new AsyncHttpResponseHandler() {
	  					
	      				@Override
	      			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {					                						               	 				                						               	 
	      		             if(statusCode == 200){
	      		            	 try {
	      		            	 
	      		            	 	JSONObject jsonData = new JSONObject(new String(response));
	      		            	 	
	      		            	 	JSONArray jArryEventsData = jsonData.getJSONArray("EventsData");	      		            	      		            	 
	      		            	 	if(jArryEventsData !=null) {
	      				             	 // The array length is taken from the response, so an
	      				             	 // empty EventsData gives a zero-length array; loadData
	      				             	 // later reads index 0 of it.
	      				             	 _Eventsdata = new EventsDetailsDataInfo[jArryEventsData.length()];
	      				             	 for (int i = 0; i < jArryEventsData.length(); i++)
	      				             	 {
	      				             		JSONObject jObj = jArryEventsData.getJSONObject(i);       				             		
	      				             		EventsDetailsDataInfo clsEventsData = new EventsDetailsDataInfo();       				             		
	      				             		clsEventsData.EVENT_ID=jObj.getInt("EVENT_ID");
	      				             		clsEventsData.EVENT_STATUS_ID=jObj.getInt("EVENT_STATUS_ID");
	      				             		clsEventsData.EVENT_LOCATION_ID=jObj.getInt("EVENT_LOCATION_ID");
	      				             		clsEventsData.EVENT_NAME=jObj.getString("EVENT_NAME");
	      				             		clsEventsData.EVENT_LOCATION_TYPE=jObj.getString("EVENT_ID");
	      				             		clsEventsData.EVENT_USER_Id=jObj.getInt("EVENT_CONTRACTOR_ID");
	      				             		clsEventsData.EVENT_RECAP_RECEIVED=jObj.getString("EVENT_RECAP_RECEIVED");
	      				             		clsEventsData.SAMPLE_STATUS=jObj.getString("SAMPLE_STATUS");
	      				             		clsEventsData.WINE_MANAGER=jObj.getString("WINE_MANAGER");
	      				             		clsEventsData.LOCATION_PHONE=jObj.getString("LOCATION_PHONE");
	      				             		clsEventsData.EVENT_SPECIAL_INSTRUCTIONS=jObj.getString("EVENT_SPECIAL_INSTRUCTIONS");
	      				             		String _EVENT_DATE =jObj.getString("EVENT_DATE");    
	      				     	            SimpleDateFormat SDF = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
	      				     	            try {
	      				             			clsEventsData.EVENT_DATE=SDF.parse(_EVENT_DATE);
	      				     					} catch (ParseException e) {
	      				     						e.printStackTrace();
	      				     					}
	      				     	            // IS_SELECTED is 1 for the row whose id equals
	      				     	            // _EVENT_ID and 0 for every other row.
	      				     	            if(clsEventsData.EVENT_ID==_EVENT_ID)	
	      				     	            	clsEventsData.IS_SELECTED=1;
		      				     	        else
		      				     	        	clsEventsData.IS_SELECTED=0;
		      				     	            
		      				             	clsEventsData.EVENT_START_TIME =jObj.getString("EVENT_START_TIME");
		      				             	clsEventsData.EVENT_END_TIME =jObj.getString("EVENT_END_TIME");
		      				             	clsEventsData.EVENT_LOCATION_NAME =jObj.getString("EVENT_LOCATION_NAME");
	      				             		clsEventsData.EVENT_LOCATION_ADDRESS=jObj.getString("LOCATION_ADDRESS");
	      				             		clsEventsData.LOCATION_CITY_STATE_ZIP=jObj.getString("LOCATION_CITY_STATE_ZIP");
	      				             		clsEventsData.EVENT_RETAILER=jObj.getString("EVENT_RETAILER");
	      				             		clsEventsData.EVENT_PRODUCT=jObj.getString("EVENT_PRODUCT");
	      				             		clsEventsData.EVENT_CUSTOMER=jObj.getString("EVENT_CUSTOMER");
	      				             		clsEventsData.EVENT_IS_ACTIVE=jObj.getBoolean("EVENT_IS_ACTIVE");
	      				             		clsEventsData.EVENT_TYPE_NAME=jObj.getString("EVENT_TYPE_NAME");
	      				             		clsEventsData.EVENT_STATUS_NAME=jObj.getString("EVENT_STATUS_NAME");
	      				             		clsEventsData.EVENT_PRODUCT_NEW=jObj.getString("EVENT_PRODUCT_NEW");
	      				             		clsEventsData.EVENT_IS_CHECKED_IN=jObj.getBoolean("EVENT_IS_CHECKED_IN");
	      				             		clsEventsData.EVENT_IS_RECONFIRMED=jObj.getBoolean("EVENT_IS_RECONFIRMED");
	      				             		_Eventsdata[i] = clsEventsData;
	      				             	}
	      		            	 	}	      		            	 	
	   		            	 
		      		            	// EventProductsData becomes _EventProductsdata, which loadData
		      		            	// turns into the list shown and later saved by
		      		            	// SaveEventProductsData.
		      		            	JSONArray jArryEventsProductsData = jsonData.getJSONArray("EventProductsData");	      		            	      		            	 
		      		            	if(jArryEventsProductsData !=null) {
			      		            	_EventProductsdata = new EventProductDetailsInfo[jArryEventsProductsData.length()];
			      		            	for (int i = 0; i < jArryEventsProductsData.length(); i++)
			      		            	{
			      		            		JSONObject jObjEventProductsData = jArryEventsProductsData.getJSONObject(i);       				             		
			      		            		EventProductDetailsInfo clsEventProductsData = new EventProductDetailsInfo();       				             		
			      		            		clsEventProductsData.PROD_ID=jObjEventProductsData.getInt("PROD_ID"); 
			      		            		clsEventProductsData.PROD_NAME=jObjEventProductsData.getString("PROD_NAME"); 
			      		            		clsEventProductsData.PROD_IS_ASSIGNED=jObjEventProductsData.getBoolean("PROD_IS_ASSIGNED");
			      		            		clsEventProductsData.CUST_ID=jObjEventProductsData.getInt("CUST_ID");
			      					        clsEventProductsData.CUST_NAME=jObjEventProductsData.getString("CUST_NAME");
			      					        _EventProductsdata[i] = clsEventProductsData;
			      				     	}
		      		            	}
	      						    	   				                  			
		      		            	// EventStoresData becomes _EventStoresdata, which only the
		      		            	// directions branch reads for store coordinates.
		      		            	JSONArray jArryEventsStoresData = jsonData.getJSONArray("EventStoresData");	      		            	      		            	 
		      		            	if(jArryEventsStoresData !=null) {
			      		            	_EventStoresdata = new EventStoreListDataInfo[jArryEventsStoresData.length()];
			      		            	for (int i = 0; i < jArryEventsStoresData.length(); i++) {
			      		            		JSONObject jObjEventStoresData = jArryEventsStoresData.getJSONObject(i);       				             		
			      		            		EventStoreListDataInfo clsEventStoresData = new EventStoreListDataInfo();       				             		
			      		            		clsEventStoresData.EVENT_ID=jObjEventStoresData.getInt("EVENT_ID"); 
			      		            		clsEventStoresData.EVENT_NAME=jObjEventStoresData.getString("EVENT_NAME"); 
			      		            		clsEventStoresData.EVENT_LOCATION_TYPE=jObjEventStoresData.getString("EVENT_LOCATION_TYPE");
			      		            		clsEventStoresData.EVENT_RETAILER_ID=jObjEventStoresData.getInt("EVENT_RETAILER_ID");
			      		            		clsEventStoresData.EVENT_LOCATION_ID=jObjEventStoresData.getInt("EVENT_LOCATION_ID");
			      		            		clsEventStoresData.EVENT_LOCATION_TYPE=jObjEventStoresData.getString("EVENT_LOCATION_TYPE");
			      		            		clsEventStoresData.EVENT_LOCATION_NAME=jObjEventStoresData.getString("EVENT_LOCATION_NAME");
			      					        clsEventStoresData.EVENT_RETAILER=jObjEventStoresData.getString("EVENT_RETAILER");
			      					        clsEventStoresData.EVENT_USER_ID=jObjEventStoresData.getInt("EVENT_USER_ID");
			      					      
			      		            		// Store coordinates are kept as doubles, and 0.0 is
			      		            		// stored in the else branch.
			      		            		if(jObjEventStoresData.getString("STORE_LATITUDE") != "null") 
			      		            			clsEventStoresData.STORE_LATITUDE =jObjEventStoresData.getDouble("STORE_LATITUDE");
		      					        	else
		      					        		clsEventStoresData.STORE_LATITUDE =0.0;
			      		            		
			      		            		if(jObjEventStoresData.getString("STORE_LONGITUDE") != "null") 
			      		            			clsEventStoresData.STORE_LONGITUDE =jObjEventStoresData.getDouble("STORE_LONGITUDE");
		      					        	else
		      					        		clsEventStoresData.STORE_LONGITUDE =0.0;
			      		            		
			      		            		_EventStoresdata[i] = clsEventStoresData;
			      		            		
			      		    	     	}
		      		            	}
		   		            	 	// All three arrays are stored before the delay starts, because
		   		            	 	// loadData reads the event and product arrays as soon as it
		   		            	 	// runs.
		   		            	 	startLoadData();
	      				}
	      			           	 		          				           	        
	      				catch (Exception e) {
						prgDialog.hide();
	      		            	 	text.setText("Exception :" + e.getMessage().toString());
	      		            	 	Toast toast1 = new Toast(context);
	      		            	 	toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
	      		            	 	toast1.setDuration(Toast.LENGTH_LONG);
	      		            	 	toast1.setView(layout);
	      		            	 	toast1.show();
	      		            	 	e.printStackTrace();
	        					}		                     	    			
	      		             }
	      				}
	      				
	      				@Override
	      		    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	      		            // A missing body becomes an empty array before the try, so building
	      		            // the string below does not throw; parsing it as JSON still fails and
	      		            // is reported by the catch.
	      		            if(errorResponse == null) errorResponse = new byte[0];
	      		            
	                    try {
			            	 prgDialog.hide();				                	 
			              	 if(statusCode == 404){
			              		text.setText("Get Events Data  : The resource cannot be found");
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                  	JSONObject errorResponseJSONObject = new JSONObject(strErrorResponse);
			               		if(errorResponseJSONObject.has("Message"))
			              		{
			              			text.setText("Get Events Data Error :"+errorResponseJSONObject.getString("Message"));
			              	 		Toast toast1 = new Toast(context);
			              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
			              	 		toast1.setDuration(Toast.LENGTH_LONG);
			              	 		toast1.setView(layout);
			              	 		toast1.show();
			              		}
			                  } 
			                  }
				             catch (JSONException e1) {
								text.setText("Exception :" + e1.getMessage().toString());
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
								e1.printStackTrace();
							}		
	      		    	}
	      			});		
		    	   		
				} catch (Exception e) {
					text.setText("Exception :" + e.getMessage().toString());
	 	 		Toast toast1 = new Toast(context);
		 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		 		toast1.setDuration(Toast.LENGTH_LONG);
		 		toast1.setView(layout);
		 		toast1.show();	
					e.printStackTrace();
				}
     }
    
    
    /**
     * Schedules loadData on the main thread after LoadDataTask sleeps two seconds in the
     * background.
     */
    public void startLoadData()
    {
    	new LoadDataTask().execute(0);  
    }
    /**
     * Used only for the delay. doInBackground sleeps off the main thread, onPostExecute runs on
     * the main thread, and the result string is unused.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, String>{   

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, which loadData needs because it updates views and the
			// RecyclerView.
			loadData();
		}

		@Override
		protected void onPreExecute() {            	
		}

		@Override
		protected void onProgressUpdate(Integer... values) {            	
		}

		@Override
		protected String doInBackground(Integer... params) {
			   try
			   {
			      // A fixed two-second pause; an interrupt ends it early, is printed, and loadData
			      // still runs.
			      int time = 2000;
			      Thread.sleep(time); 	      
			   }
			   catch(InterruptedException ex){
			     ex.printStackTrace();
			   }
			return "Task Completed.";
		}
    }   
    
    /**
     * Fills the views from the first loaded event and the product list, sets up the
     * special-instructions button and then requests button status. It needs _Eventsdata with at
     * least one entry and _EventProductsdata already set.
     */
    public void loadData() {
    	new TextView(context);
    	// A mutable copy of the event array; the array itself is what the rest of the class reads.
    	_lstEventsData = new ArrayList<EventsDetailsDataInfo>(Arrays.asList(_Eventsdata));
    	
    	// Always index 0 here, which matches _Possition after onCreateView reset it.
    	EventsDetailsDataInfo clsEventData = _Eventsdata[0];
		txtEventName.setText(clsEventData.EVENT_NAME);
		// Shows three lines: retailer, street address and the city/state/zip text.
		txtEventAddress.setText(clsEventData.EVENT_RETAILER+"\n"+clsEventData.EVENT_LOCATION_ADDRESS+"\n"+clsEventData.LOCATION_CITY_STATE_ZIP);
		txtEventSample.setText(clsEventData.SAMPLE_STATUS);
		txtWineManager.setText(clsEventData.WINE_MANAGER);
				
		// Formats the event date with the full weekday and month names, a two-digit day and a
		// four-digit year, using the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat( "EEEE, MMMM dd, yyyy" );
		String formattedDate = sdf.format(clsEventData.EVENT_DATE);
		txtEventDate.setText(formattedDate);
		
		// Kept in fields so the call-store and special-instructions branches can read them without
		// going back to the array.
		LocationPhoneNumber=clsEventData.LOCATION_PHONE;
		EventSpecialInstructions=clsEventData.EVENT_SPECIAL_INSTRUCTIONS;
		// Non-empty instructions enable the button and give its cell a yellow background; empty
		// ones disable it on white.
		if(!EventSpecialInstructions.equals("")) {
			btnSpecialInst.setEnabled(true);
			ltColButton7.setBackgroundResource(R.drawable.button_background_yellow); 
		}
			else 
			{
				btnSpecialInst.setEnabled(false);
				ltColButton7.setBackgroundResource(R.drawable.button_background_white);
		}
		
  		// This list object is passed to the adapter and also read by the save-products branch, so
  		// both work on the same items.
  		_lstEventProductsdata = new ArrayList<EventProductDetailsInfo>(Arrays.asList(_EventProductsdata));
	  	adapter = new EventDetailsRecycleAdapter(_lstEventProductsdata);
	  	// A vertical LinearLayoutManager and a new adapter are set on every reload, replacing the
	  	// previous ones.
	  	list_products.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));     	  	
	  	list_products.setAdapter(adapter);	    	  	
	  	
		// Converts the server's 24-hour times to 12-hour text; for example "14:30:00" becomes
		// "02:30 PM", with the AM/PM marker taken from the device locale.
		SimpleDateFormat timeformatter = new SimpleDateFormat("hh:mm a");
	  	SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
	  	Date StartdDate;
	  	try {
				StartdDate = displayFormat.parse(clsEventData.EVENT_START_TIME.toString());
				Date EnddDate = displayFormat.parse(clsEventData.EVENT_END_TIME.toString());
				txtEventTime.setText(timeformatter.format(StartdDate).toString() + " To "+ timeformatter.format(EnddDate).toString());	 	  
		  	
		  	// These two calls sit inside the try, so they run only when both times parse; a parse
		  	// failure prints the stack trace and skips loading button status.
		  	prgDialog.hide();
		  	GetEventButtonsData();
			} catch (Exception e) {
				e.printStackTrace();
			}		
    }  
    
    /**
     * Posts all nine fields of _EventButtonStatusData[0], so callers must make sure index 0
     * exists. On success it stores any EVENTBSD_ID from the reply, then reloads through
     * GetEventButtonsData, which recolours the buttons.
     */
    public void SaveEventButtonsData() {
        try {
	      		prgDialog.setMessage("Please Wait...");
	            prgDialog.show();
                
            JSONObject jObjEventButtonsData = new JSONObject();
			// The whole record is sent each time, so a flag set by one click and the ones loaded
			// earlier go back to the server together.
			jObjEventButtonsData.put("EVENTBSD_ID",_EventButtonStatusData[0].EVENTBSD_ID);
			jObjEventButtonsData.put("EVENTBSD_EVENT_ID",_EventButtonStatusData[0].EVENTBSD_EVENT_ID);
			jObjEventButtonsData.put("EVENTBSD_RECONFIRM_STATUS",_EventButtonStatusData[0].EVENTBSD_RECONFIRM_STATUS);
			jObjEventButtonsData.put("EVENTBSD_PRODUCTS_STATUS",_EventButtonStatusData[0].EVENTBSD_PRODUCTS_STATUS);
			jObjEventButtonsData.put("EVENTBSD_DIRECTIONS_STATUS",_EventButtonStatusData[0].EVENTBSD_DIRECTIONS_STATUS);
			jObjEventButtonsData.put("EVENTBSD_CHECKED_IN_STATUS",_EventButtonStatusData[0].EVENTBSD_CHECKED_IN_STATUS);
			jObjEventButtonsData.put("EVENTBSD_ATTACH_DOCS_STATUS",_EventButtonStatusData[0].EVENTBSD_ATTACH_DOCS_STATUS);
			jObjEventButtonsData.put("EVENTBSD_CHECKED_OUT_STATUS",_EventButtonStatusData[0].EVENTBSD_CHECKED_OUT_STATUS);
			jObjEventButtonsData.put("EVENTBSD_RECAP_STATUS",_EventButtonStatusData[0].EVENTBSD_RECAP_STATUS);
			jObjEventButtonsData.put("EVENTBSD_EXPENSE_STATUS",_EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS);
			
			StringEntity entity = new StringEntity(jObjEventButtonsData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			// Asynchronous HTTP POST Request
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);
		    client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/SaveEventButtonStatusData", null,  entity,"application/json", new AsyncHttpResponseHandler() {
					                                         
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {	
		            	 try {
			             if(statusCode == 200) {		    
			            	 
				              	 prgDialog.hide();
					     		 // When the reply has EVENTBSD_ID, it replaces the id on record 0
					     		 // before the reload overwrites the array.
					     		 JSONObject jObjResponse = new JSONObject(new String(response));    
					     		 if(jObjResponse.has("EVENTBSD_ID"))
					     		 	 {
					     			_EventButtonStatusData[0].EVENTBSD_ID = jObjResponse.getInt("EVENTBSD_ID");
					          	 }	
					     			     		     		 
					     		 // The reload replaces _EventButtonStatusData with the server's
					     		 // copy and calls UpdateButtonsColor.
					     		 GetEventButtonsData();
			             }
		            	 }
		            	 catch (Exception e) {
								textCustomToast.setText("Exception :" + e.getMessage().toString());
								Toast toast = new Toast(context);
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
								e.printStackTrace();
					 	}	                     	    			
			    	}
					
					@Override
			    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {	
			            try {
			            	prgDialog.hide();				                	 
			            	if(statusCode == 404){
			            		textCustomToast.setText("Error : The resource cannot be found");
			                    Toast toast = new Toast(context);
			                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			                    toast.setDuration(Toast.LENGTH_LONG);
			                    toast.setView(layout);
			                    toast.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                	JSONObject jObjError = new JSONObject(strErrorResponse);
			              		if(jObjError.has("error_description"))
			              		{
			              			textCustomToast.setText("Error :"+jObjError.getString("error_description"));
				                    Toast toast = new Toast(context);
				                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				                    toast.setDuration(Toast.LENGTH_LONG);
				                    toast.setView(layout);
				                    toast.show();
			              		}
			                  } 
			                  }
				             catch (Exception exp) {
				            	 textCustomToast.setText("Exception :" + exp.getMessage().toString());
								 Toast toast = new Toast(context);
								 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								 toast.setDuration(Toast.LENGTH_LONG);
								 toast.setView(layout);
								 toast.show();
				            	 exp.printStackTrace();
							}		
			    	}
				});		
				
			} catch (Exception e) {
				textCustomToast.setText("Exception :" + e.getMessage().toString());
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				e.printStackTrace();
			}
      }
    
    /**
     * Colours and enables buttons from record 0. With an empty array no colour changes, and only
     * the progress dialog is hidden.
     */
    public void UpdateButtonsColor() {
    	
    	if(_EventButtonStatusData.length >0)	{
    		// A set checked-in flag turns the check-in cell green and disables the button; a clear
    		// flag restores white and enables it.
    		if(_EventButtonStatusData[0].EVENTBSD_CHECKED_IN_STATUS==true)	{
    			ltColButton3.setBackgroundResource(R.drawable.button_background_green); 
    			btnStoreCheckIn.setEnabled(false);
    		}	
    		else	{
	    		ltColButton3.setBackgroundResource(R.drawable.button_background_white);
	    		btnStoreCheckIn.setEnabled(true);
    		}
    		
    		// The checked-out flag drives the check-out cell and button the same way, so once
    		// checked out the button cannot be pressed until the flag is cleared on the server.
    		if(_EventButtonStatusData[0].EVENTBSD_CHECKED_OUT_STATUS==true)	{
    			ltColButton6.setBackgroundResource(R.drawable.button_background_green);
    			btnStoreCheckOut.setEnabled(false);
    		}	
    		else	{
	    		ltColButton6.setBackgroundResource(R.drawable.button_background_white);
	    		btnStoreCheckOut.setEnabled(true);
    		}
    		
    		// ltColButton8's background is set from the recap flag here and again from the expense
    		// flag just below.
    		if(_EventButtonStatusData[0].EVENTBSD_RECAP_STATUS==true)	{
    			ltColButton8.setBackgroundResource(R.drawable.button_background_green);
    		}	
    		else	{
	    		ltColButton8.setBackgroundResource(R.drawable.button_background_white);
    		}
    		
    		if(_EventButtonStatusData[0].EVENTBSD_EXPENSE_STATUS==true)	{
    			ltColButton8.setBackgroundResource(R.drawable.button_background_green);
    		}	
    		else	{
	    		ltColButton8.setBackgroundResource(R.drawable.button_background_white);
    		}
    	}
    	// Hides the dialog shown by GetEventButtonsData or SaveEventButtonsData, since this is the
    	// last step of both chains.
    	prgDialog.hide();
    }
    
    /**
     * Fetches button status records for the event and contractor, replaces _EventButtonStatusData
     * and recolours the buttons. It is the last step of the load chain and also follows every
     * successful SaveEventButtonsData.
     */
    public void GetEventButtonsData() {
		try {
		
	  		prgDialog.setMessage("Please Wait...");
	        prgDialog.show();
			JSONObject jObjEventData = new JSONObject();
			jObjEventData.put("EVENT_ID",_EVENT_ID);
			jObjEventData.put("CONTRACTOR_ID", _CONTRACTOR_ID);

			JSONObject jsonData = new JSONObject();
			jsonData.put("clsEventDetails",jObjEventData);
			// Only the flat object with EVENT_ID and CONTRACTOR_ID is posted as the body.
			StringEntity entity = new StringEntity(jObjEventData.toString());
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", _Authorization);
	       	client.post(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/EventButtonStatusData", null, 
	      			   entity,"application/json", new AsyncHttpResponseHandler() {
	  					
	      				@Override
	      			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {					                						               	 				                						               	 
	      		             if(statusCode == 200){
	      		            	 try {
	      		            	 
	      		            	 	JSONObject jsonData = new JSONObject(new String(response));     		  	             
	      		            	 	JSONArray jArryEventButtonStatusData = jsonData.getJSONArray("EventButtonStatusData");	      		            	      		            	 
	      		            	 	if(jArryEventButtonStatusData !=null) {
	      				             	 // The array is replaced as a whole, so a status flag set
	      				             	 // locally but not yet saved is lost if this reply arrives
	      				             	 // first.
	      				             	 _EventButtonStatusData = new EventButtonStatusInfo[jArryEventButtonStatusData.length()];
	      				             	 for (int i = 0; i < jArryEventButtonStatusData.length(); i++)
	      				             	 {
	      				             		JSONObject jObj = jArryEventButtonStatusData.getJSONObject(i);       				             		
	      				             		EventButtonStatusInfo clsEventButtonStatusData = new EventButtonStatusInfo();       				             		
	      				             		clsEventButtonStatusData.EVENTBSD_ID=jObj.getInt("EVENTBSD_ID");
	      				             		clsEventButtonStatusData.EVENTBSD_EVENT_ID=jObj.getInt("EVENTBSD_EVENT_ID");
	      				             		clsEventButtonStatusData.EVENTBSD_RECONFIRM_STATUS=jObj.getBoolean("EVENTBSD_RECONFIRM_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_PRODUCTS_STATUS=jObj.getBoolean("EVENTBSD_PRODUCTS_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_DIRECTIONS_STATUS=jObj.getBoolean("EVENTBSD_DIRECTIONS_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_CHECKED_IN_STATUS=jObj.getBoolean("EVENTBSD_CHECKED_IN_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_ATTACH_DOCS_STATUS=jObj.getBoolean("EVENTBSD_ATTACH_DOCS_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_CHECKED_OUT_STATUS=jObj.getBoolean("EVENTBSD_CHECKED_OUT_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_RECAP_STATUS=jObj.getBoolean("EVENTBSD_RECAP_STATUS");
	      				             		clsEventButtonStatusData.EVENTBSD_EXPENSE_STATUS=jObj.getBoolean("EVENTBSD_EXPENSE_STATUS");	      				             		
	      				             		_EventButtonStatusData[i] = clsEventButtonStatusData;
	      				             	}	      						     	
	      		            	 	}
	      		            	 	// Runs even when the array is empty; UpdateButtonsColor then
	      		            	 	// only hides the dialog.
	      		            	 	UpdateButtonsColor();
	      		            	 }
	      					    	
	    		            	 catch (Exception e) {
	    							 prgDialog.hide();
	      		            	 	text.setText("Exception :" + e.getMessage().toString());
	      		            	 	Toast toast1 = new Toast(context);
	      		            	 	toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
	      		            	 	toast1.setDuration(Toast.LENGTH_LONG);
	      		            	 	toast1.setView(layout);
	      		            	 	toast1.show();
	    							e.printStackTrace();
	    						}	                     	    			
	      		             }
	      				}
	      				
	      				@Override
	      		    	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	      		            // A missing body becomes an empty array before the try; parsing it as
	      		            // JSON fails and the catch shows the message in the toast.
	      		            if(errorResponse == null) errorResponse = new byte[0];
	      		            
	                    try {
			            	 prgDialog.hide();				                	 
			              	 if(statusCode == 404){
			              		text.setText("Get Events Data  : The resource cannot be found");
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
			              	  }
			                  else
			                  {
			                	String strErrorResponse = new String(errorResponse);
			                  	JSONObject errorResponseJSONObject = new JSONObject(strErrorResponse);
			               		if(errorResponseJSONObject.has("Message"))
			              		{
			              			text.setText("Get Events Data Error :"+errorResponseJSONObject.getString("Message"));
			              	 		Toast toast1 = new Toast(context);
			              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
			              	 		toast1.setDuration(Toast.LENGTH_LONG);
			              	 		toast1.setView(layout);
			              	 		toast1.show();
			              		}
			                  } 
			                  }
				             catch (JSONException e1) {
								text.setText("Exception :" + e1.getMessage().toString());
		              	 		Toast toast1 = new Toast(context);
		              	 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		              	 		toast1.setDuration(Toast.LENGTH_LONG);
		              	 		toast1.setView(layout);
		              	 		toast1.show();
								e1.printStackTrace();
							}		
	      		    	}
	      			});		
		    	   		
				} catch (Exception e) {
					text.setText("Exception :" + e.getMessage().toString());
	 	 		Toast toast1 = new Toast(context);
		 		toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
		 		toast1.setDuration(Toast.LENGTH_LONG);
		 		toast1.setView(layout);
		 		toast1.show();	
					e.printStackTrace();
				}
     }    
}
