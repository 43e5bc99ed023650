/*
 * Shows and edits the signed-in user's home address, zip code, phone number, second email, city,
 * country and home coordinates, and hands them to ProfilePersonalDataAsyncTask when the accept
 * item is tapped. onCreate fills the fields from the personal data held in
 * GlobalVarible.mLoginBean. The home location button opens the Place Picker. onActivityResult
 * takes the picked coordinates and has getLocationName reverse geocode them into mCity, mState,
 * mCountry and mAddress. It then merges those with a city and country guessed from the picker's
 * comma separated address. isValid must pass before anything is sent, and back or home close the
 * screen with a reverse animation.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.sollavio.asynctask.ProfilePersonalDataAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettPersonalData extends Activity implements View.OnClickListener {
	private Context context;
	private static final String LOG_TAG = "SttingPersonalDataActivity";
    private static final int GOOGLE_API_CLIENT_ID = 0;
    protected EditText autoAddress, edit_text_zip_code,edit_text_phone_num,edit_text_secondry_email;
    private Spinner spinner_city,spinner_country;
 // Code related with place picker
	int PLACE_PICKER_REQUEST = 1;
	private GoogleApiClient mGoogleApiClient;
	private Button btnHomeLocation;
	protected TextView txtHomeLocation;
	/**
	 * This screen's city and country fields.
	 */
	protected AutoCompleteTextView autoCompCity, autoCompCountry;
	/**
	 * Home coordinates sent on accept. isValid treats 0.0 in either one as no home location
	 * chosen.
	 */
	double mHomeLat = 0.0, mHomeLong = 0.0; 
	/**
	 * Filled by getLocationName from the first geocoder result and read by onActivityResult. An
	 * empty value means the geocoder gave no such part.
	 */
	private String mCity = "", mState="",mCountry="", mAddress="";
	
	/**
	 * Static copies of the loaded personal data, set in onCreate. Being static, they belong to the
	 * class and keep their values after this screen closes.
	 */
	public static String homeAddressString = "";
	public static String zipcodeString = "";
	public static String phoneNumberString = "";
	public static String secondEmailString = "";
	public static String cityString = "";
	public static String countryString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sett_personal_data);
		context = this;
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		// With a transparent icon and the title hidden, the centered custom view's text is the
		// only title shown.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflator.inflate(R.layout.action_bar_custom_view, null);
		TextView text_action_bar = (TextView) v
				.findViewById(R.id.text_action_bar);
		text_action_bar
				.setText(getResources()
						.getString(
								R.string.setting_personal_and_location_setting_title));
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
				Gravity.CENTER));
		
		autoAddress = (EditText) findViewById(R.id.edit_text_address);
		edit_text_zip_code = (EditText) findViewById(R.id.edit_text_zip_code);
		edit_text_phone_num= (EditText) findViewById(R.id.edit_text_phone_num);
		edit_text_secondry_email= (EditText) findViewById(R.id.edit_text_secondry_email);
		autoCompCity = (AutoCompleteTextView) findViewById(R.id.autoCompleteCity);
		autoCompCountry = (AutoCompleteTextView) findViewById(R.id.autoCompleteCountry);
		
		btnHomeLocation = (Button)findViewById(R.id.btnHomeLocation);
		txtHomeLocation = (TextView)findViewById(R.id.txtHomeLocation);
				
		btnHomeLocation.setOnClickListener(this);
		
		// A fixed list of five city names. The same list is searched below to preselect the saved
		// city.
		spinner_city = (Spinner) findViewById(R.id.spinner_city);
		List<String> list_city = new ArrayList<String>();
		  list_city.add("Rome");
		  list_city.add("Madrid");
		  list_city.add("Tunis");
		  list_city.add("Paris");
		  list_city.add("Delhi");
		  ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_city);
		  dataAdapter_city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner_city.setAdapter(dataAdapter_city);
		
		spinner_country = (Spinner) findViewById(R.id.spinner_country);
		List<String> list_country = new ArrayList<String>();
		  list_country.add("Italy");
		  list_country.add("Spain");
		  list_country.add("Tunisia");
		  list_country.add("France");
		  list_country.add("India");
		  ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_country);
		  dataAdapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner_country.setAdapter(dataAdapter_country);
		homeAddressString = GlobalVarible.mLoginBean.getPesonal_data().getAddress();
		zipcodeString = GlobalVarible.mLoginBean.getPesonal_data().getZipcode();
		phoneNumberString = GlobalVarible.mLoginBean.getPesonal_data().getPhone_no();
		secondEmailString = GlobalVarible.mLoginBean.getPesonal_data().getSecond_email();
		cityString = GlobalVarible.mLoginBean.getPesonal_data().getCity();
		countryString = GlobalVarible.mLoginBean.getPesonal_data().getCountry();
		
		// The stored coordinates arrive as text. Double.parseDouble throws NumberFormatException
		// for non-numeric text and NullPointerException for null.
		mHomeLat = Double.parseDouble(GlobalVarible.mLoginBean.getPesonal_data().getHomeLat());
		mHomeLong = Double.parseDouble(GlobalVarible.mLoginBean.getPesonal_data().getHomeLong());
		
		
		// The saved address goes into txtHomeLocation, the view whose text is sent on accept.
		txtHomeLocation.setText(homeAddressString);
		edit_text_zip_code.setText(zipcodeString);
		edit_text_phone_num.setText(phoneNumberString);
		edit_text_secondry_email.setText(secondEmailString);
		autoCompCity.setText(cityString);
		autoCompCountry.setText(countryString);
		
		
		// Preselects the entry whose text equals the saved city exactly, case included. indexOf
		// gives -1 when no entry matches.
		int indexCity = list_city.indexOf(GlobalVarible.mLoginBean.getPesonal_data().getCity());
		  
		  spinner_city.setSelection(indexCity); 
		  int indexCountry= list_country.indexOf(GlobalVarible.mLoginBean.getPesonal_data().getCountry());
			 
		  spinner_country.setSelection(indexCountry); 
		
		  // Tapping either field clears the error mark that isValid set on it (see onClick).
		  edit_text_zip_code.setOnClickListener(this);
		  edit_text_phone_num.setOnClickListener(this);

	}
	
	   @Override
	    public void onResume() {
	    	// Keeps Adjust session tracking in step with this screen being in the foreground.
	    	Adjust.onResume();
			super.onResume();
	    }
	    @Override
	    public void onPause() {
	    	Adjust.onPause();
			super.onPause();
	    }
	    
	@Override
	public void onClick(View v) {
		// onCreate registers this listener only on btnHomeLocation, the zip code field and the
		// phone field. Each field branch clears that field's error mark.
		if (v == autoCompCity) {
			autoCompCity.setError(null);
		} else if (v == autoCompCountry) {
			autoCompCountry.setError(null);
		} else if (v == edit_text_zip_code) {
			edit_text_zip_code.setError(null);
		} else if (v == edit_text_phone_num) {
			edit_text_phone_num.setError(null);
		}
		// Code for place picker
	 else if(v == btnHomeLocation)
		 {
		 try {
				PlacePicker.IntentBuilder intentBuilder =
				        new PlacePicker.IntentBuilder();
				// The picker's result returns to onActivityResult under PLACE_PICKER_REQUEST.
				Intent intent = intentBuilder.build(getApplicationContext());
				startActivityForResult(intent, PLACE_PICKER_REQUEST);

				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				
				}
			}
		}
		
	    @Override
	    protected void onActivityResult(final int requestCode, final int resultCode,
	            final Intent data) {
	        // Other request codes, or a cancelled picker, go to the superclass and leave every
	        // field untouched.
	        if (requestCode == PLACE_PICKER_REQUEST
	                && resultCode == Activity.RESULT_OK) {
	 
	            final Place place = PlacePicker.getPlace( data, this);
	            final CharSequence name = place.getName();
	            final CharSequence address =  place.getAddress();
	            final CharSequence phoneNumber = place.getPhoneNumber();
	            final CharSequence attributions =  PlacePicker.getAttributions(data);
	            final LatLng mlatlong =  place.getLatLng();
				String latlong = String.valueOf(mlatlong.latitude)+","+String.valueOf(mlatlong.longitude);
				Boolean cond1 = false, cond2 = false;	
				
				
				String strCity = "", strCountry = "";
				// A place without an address gives an empty text.
				String strAddress = address == null ? "" : address.toString();
								
				System.out.println("Place picker Full Address= " + strAddress);
				// Guess city and country from the comma separated address
				if(strAddress.trim().length() >1) {
					String[] strmAdd = strAddress.split(",");
					if(strmAdd.length >=2) {	
						strCountry = strmAdd[strmAdd.length -1].trim();
						cond2 = true;
						if(strmAdd.length>=4) {
							strCity  = strmAdd[strmAdd.length -3].trim();
							cond1 = true;
						} else if(strmAdd.length==3) {
							strCity  =  strmAdd[0].trim();
							cond1 = true;
						} else if(strmAdd.length==2 ) {
							strCity  = strmAdd[0].trim();
							cond1 = true;
						}
					}
				}
					System.out.println("Place Picker City= " + strCity);
					System.out.println("Place Picker Country= " + strCountry);
					System.out.println("Place Picker Address= " + strAddress);
				
					// Clearing first means nothing from an earlier pick survives when neither
					// source gives a value.
					autoCompCity.setText("");
					autoCompCountry.setText("");
					txtHomeLocation.setText("");
					
					mHomeLat = mlatlong.latitude;
					mHomeLong = mlatlong.longitude;
					// Runs the lookup now, so mCity, mState, mCountry and mAddress hold this
					// location's parts before they are read below.
					getLocationName(mHomeLat, mHomeLong);
					
					// City priority is geocoder locality, then the name guessed from the picker
					// address, then the geocoder admin area. If all are empty, the fallback at the
					// end fills the city.
					if(mCity.length() > 0) {
						autoCompCity.setText(mCity);
					} else if(strCity.length() > 0) {
						autoCompCity.setText(strCity);
					} else if(mState.length() > 0) {
						autoCompCity.setText(mState);
					} 
					
					// Country priority is the geocoder country name, then the last part of the
					// picker address.
					if(mCountry.length() > 0) {
						autoCompCountry.setText(mCountry);
					} else if(strCountry.length() > 0) {
						autoCompCountry.setText(strCountry);
					}
					
					// Each comma part loses the geocoder city and country text, and the parts are
					// joined with spaces. With mCity "Springfield", "1 Main St, Springfield, IL
					// 62701, USA" becomes "1 Main St  IL 62701 USA", and the double space is then
					// collapsed.
					if(strAddress.trim().length() >= 1) {
						
						System.out.println("Set Address from Placepicker= " + strAddress);
						String[] mAdd = strAddress.split(",");
						strAddress = "";
						for(int i=0;i<mAdd.length;i++) {
							// mCity and mCountry are removed as plain text. An empty name removes
							// nothing.
							mAdd[i] = mAdd[i].replace(mCity, "");
							mAdd[i] = mAdd[i].replace(mCountry, "");  
							strAddress = strAddress + mAdd[i].trim() +" ";
						}
						strAddress = strAddress.trim();
						// A single pass turns each non-overlapping pair of spaces into one, so a
						// run of three spaces becomes two.
						strAddress = strAddress.replaceAll("  "," ");
						txtHomeLocation.setText(strAddress.trim());
						
					} else {
						// Without a picker address, the address built by getLocationName is shown
						// instead.
						System.out.println("Set Address from Geocoding= " + mAddress);
						mAddress = mAddress.trim();
						mAddress = mAddress.replaceAll("  "," ");
						txtHomeLocation.setText(mAddress);
					}
								
					// If neither source gave a city, the shown address is copied into the city
					// field so that isValid's city check can pass.
					if(autoCompCity.getText().toString().trim().length() <= 0) {
						autoCompCity.setText(txtHomeLocation.getText().toString().trim());
					}

	        } else {
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	    
	    /**
	     * Reverse geocodes lat/lon in the device locale, taking at most one result, and stores its
	     * parts in fields that onActivityResult reads.
	     */
	    private void getLocationName(double lat,double lon) {
			Geocoder geocoder = new Geocoder(context,Locale.getDefault());
			
			try {
				// getFromLocation can throw IOException when the service is unreachable. The reset
				// below comes after this call, so in that case mCity, mState, mCountry and
				// mAddress keep the values from the previous lookup.
				List<Address> addList = geocoder.getFromLocation(lat, lon, 1);
				StringBuilder sb = new StringBuilder();
				
				mCity = "";
				mState = "";
				mCountry = "";
				mAddress="";
				if(addList != null && addList.size()>0){
					
					Address address = addList.get(0);
					int i;
					
					// getMaxAddressLineIndex is the last valid index. The lines are only used for
					// the debug log.
					for (i = 0; i <=address.getMaxAddressLineIndex(); i++){
						sb.append("address Line "+i+"="+
						address.getAddressLine(i)).append("\n");
					}
					
					sb.append("Known Name="+ address.getFeatureName()).append("\n");
					sb.append("City="+ address.getLocality()).append("\n");
					sb.append("State="+ address.getAdminArea()).append("\n");
					sb.append("Coutry="+ address.getCountryName()).append("\n");
					
					// A part the result lacks stays empty rather than null, so callers can test
					// length().
					if(address.getLocality()!=null) {
						mCity = address.getLocality();
					}
					
					if(address.getAdminArea()!=null) {
						mState = address.getAdminArea();
					}
					
					if(address.getCountryName()!=null) {
						mCountry = address.getCountryName();
					}
										
					String add = "";
					// The number of address lines: one more than the last index.
					int addLength = address.getMaxAddressLineIndex() + 1;
					// Joins lines 0 and 1 when there are at least 2 lines; a single line is
					// used as it is.
					if(addLength>=2){
						 if(address.getAddressLine(0)!=null && address.getAddressLine(1)!=null) {
							String strAddress  = address.getAddressLine(0) + "," + address.getAddressLine(1);
							
							String[] mAdd = strAddress.split(",");	
							add = "";
							for(i=0;i<mAdd.length;i++) {
								mAdd[i] = mAdd[i].replace(address.getLocality(), "");
								add = add + mAdd[i].trim() + " ";
							}
						 }
					} else if(addLength==1) {
						 if(address.getAddressLine(0)!=null) {
							 add = address.getAddressLine(0);
						 }
					}
					
					mAddress = add;
					
				}
				
				System.out.println("api address="+sb.toString());
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	    
	/**
	 * Checks run in a fixed order: zip, city, country, phone, second email, then coordinates. Only
	 * the first failure is reported. Trimmed length is tested, so whitespace alone counts as
	 * empty, and the result is true only when every check passes.
	 */
	protected boolean isValid() {
		boolean r = false;
		if (edit_text_zip_code.getText().toString().trim().length() < 1) {
			edit_text_zip_code.setError("Enter the zipcode");
		} else if (autoCompCity.getText().toString().trim().length() < 1) {
			// City and country failures show the same popup, which points the user to picking a
			// place rather than to a single field.
			CommonsObjects.alert.pop_Alert_Custom(context,"Alert", "You must select a valid address or interest point",false,false);
		} else if (autoCompCountry.getText().toString().trim().length() < 1) {
			CommonsObjects.alert.pop_Alert_Custom(context,"Alert", "You must select a valid address or interest point",false,false);
		} else if (edit_text_phone_num.getText().toString().trim().length() < 1) {
			edit_text_phone_num.setError("Enter the phone number");
		} else if (edit_text_secondry_email.getText().toString().trim().length() < 1) {
			edit_text_secondry_email.setError("Enter the secondry email");
		} else if(mHomeLat==0.0 || mHomeLong==0.0) {
			CommonsObjects.alert.pop_Alert_Custom(context,"Alert", "Your must select home location before proceeding.",false,false);
		}
		else {
			r = true;
		}
		return r;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Accept and home are reported as handled, and any other item goes to the superclass.
		boolean r = true;
		switch (item.getItemId()) {
		// The keyboard is hidden first. The save task gets the trimmed field texts and the
		// coordinates only when isValid passes; otherwise the screen stays open with the error
		// shown.
		case R.id.action_accept:
			KeyboardUtils.hide_keyboard(this);
			if (isValid()) {
				new ProfilePersonalDataAsyncTask(context,
						txtHomeLocation.getText().toString().trim(),
						edit_text_zip_code.getText().toString().trim(),
						autoCompCity.getText().toString().trim(),
						autoCompCountry.getText().toString().trim(),
						edit_text_phone_num.getText().toString().trim(),
						edit_text_secondry_email.getText().toString().trim(),
						mHomeLat,
						mHomeLong,true);
			}
			break;
			// Home closes the screen with the same reverse animation as onBackPressed.
			case android.R.id.home:
				KeyboardUtils.hide_keyboard(this);
				SettPersonalData.this.finish();
				((Activity) context).overridePendingTransition(
						R.anim.activity_back_in, R.anim.activity_back_out);
				break;
	
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the accept item that onOptionsItemSelected handles as save.
		getMenuInflater().inflate(R.menu.menu_accept, menu);
		return true;
	}
	 /**
	  * super.onBackPressed is skipped so that finish can be followed by the reverse transition.
	  */
	 @Override
	    public void onBackPressed() {
	    	SettPersonalData.this.finish();
	    	((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	    }
}
