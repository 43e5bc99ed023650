/*
 * Submits the user's personal details (address, contact info, device and home coordinates) to
 * personal_data.php and routes the UI by the reply. Either constructor copies the inputs, checks
 * the network and, if online, calls callAsyncTask itself, so creating the object is what sends the
 * request. The background step posts the fields plus a push registration id and parses the JSON
 * reply into bean, which onPostExecute then reads on the UI thread. The _isSetting flag, fixed at
 * construction, decides both the isFromRegistration value sent and whether success opens
 * RegProfScr1 or closes the current screen.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.activity.R;
import com.sollavio.activity.RegProfScr1;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.PersonalInfoBean;
import com.sollavio.utils.GCMRegister;
import com.sollavio.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfilePersonalDataAsyncTask
{
	/**
	 * Must be an Activity, because onPostExecute casts it to start, finish and animate screens.
	 */
	private Context _context;
	/**
	 * Home coordinates are kept as strings; String.valueOf on a null Double gives the text "null",
	 * which is then posted as is.
	 */
	private String _address = "", _zipCode = "", _city = "", _country = "", _phone_no = "", _secondry_email = "",_mHomeLat,_mHomeLong;
	private ProgressDialog dialog;
	private PersistanceStore persistanceStore;
	/**
	 * Written by doInBackground and read by onPostExecute after it returns; stays null until a
	 * non-empty reply is parsed.
	 */
	private PersonalInfoBean bean;
	/**
	 * Only the second constructor can set this; the first leaves it false, which selects the
	 * registration flow.
	 */
	private boolean _isSetting = false;
	private GPSTracker gpsTracker;
	/**
	 * Device position posted as lat and long; each constructor fills these before it calls
	 * callAsyncTask.
	 */
	private String _latitude,_longitude;
	
	/**
	 * Registration-flow constructor: starts the upload only if the network check passes and
	 * GPSTracker reports it can get a location; otherwise it shows a toast or the network alert
	 * and sends nothing.
	 */
	public ProfilePersonalDataAsyncTask(Context context,String address,String zipcode,String city,
			String country,String phone_no,String second_email,Double mHomelat,Double mHomeLong)
	{
		_context = context;
		
		this._address = address;
		this._zipCode = zipcode;
		this._city = city;
		this._country = country;
		this._phone_no = phone_no;
		this._secondry_email = second_email;
		this._mHomeLat = String.valueOf(mHomelat);
		this._mHomeLong = String.valueOf(mHomeLong);
		
		// Created before the network check because doInBackground reads the user id from it.
		persistanceStore = new PersistanceStore(_context);
		gpsTracker = new GPSTracker(_context);
		if(CommonsObjects.networkCheck.checkNow(_context))
		{
			// check if GPS enabled		
	        if(gpsTracker.canGetLocation())
	        {
	        	// Position is captured here, before the task starts, so lat and long are already
	        	// set when doInBackground builds the request.
	        	openGPSTracker();
	        	callAsyncTask();
	        }
	        else
	        {
	        	Toast.makeText(_context, "GPS not enabled", Toast.LENGTH_SHORT).show();
	        }	        
		}
		else
		{
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}
	
	/**
	 * Settings-screen constructor: reads the device position without asking whether GPS can
	 * provide one, and needs only the network check to start the upload.
	 */
	public ProfilePersonalDataAsyncTask(Context context,String address,String zipcode,String city,
			String country,String phone_no,String second_email,Double mHomelat,Double mHomeLong,boolean isSetting)
	{
		_context = context;
		
		_address = address;
		_zipCode = zipcode;
		_city = city;
		_country = country;
		_phone_no = phone_no;
		_secondry_email = second_email;
		_mHomeLat = String.valueOf(mHomelat);
		_mHomeLong = String.valueOf(mHomeLong);
		
        // This local tracker shadows the gpsTracker field, which stays null on this path, so
        // openGPSTracker must not be called after this constructor.
        GPSTracker gpsTracker = new GPSTracker(_context);

        _latitude = String.valueOf(gpsTracker.getLatitude());
		_longitude = String.valueOf(gpsTracker.getLongitude());
		_isSetting = isSetting;
		persistanceStore = new PersistanceStore(_context);

		if(CommonsObjects.networkCheck.checkNow(_context))
		{			
	        callAsyncTask();
		}
		else
		{
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}
	
	/**
	 * Copies the tracker's current coordinates into the strings posted as lat and long; relies on
	 * the gpsTracker field that the first constructor sets.
	 */
	private void openGPSTracker()
	{
		_latitude = String.valueOf(gpsTracker.getLatitude());
		_longitude = String.valueOf(gpsTracker.getLongitude());
	}
	
	/**
	 * Builds and executes a new AsyncTask on each call, so every call shows its own progress
	 * dialog and sends another request.
	 */
	public void callAsyncTask()
	{
		AsyncTask<String, String, String> asynctask = new AsyncTask<String, String, String>() {

		    @Override
		    protected void onPreExecute() 
		    {
		        super.onPreExecute();        
		        // The dialog cannot be cancelled and ignores outside touches, so the screen stays
		        // blocked until onPostExecute dismisses it.
		        dialog = new ProgressDialog(_context, R.style.CustomDialogTheme); 
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();        
				dialog.setCancelable(false);        
				dialog.setContentView(R.layout.dailog_progress);
		    }

		    // When the task is cancelled, onPostExecute is not called, so this is where the
		    // progress dialog gets dismissed.
		    @Override
		       protected void onCancelled() 
		       {
		           if (dialog != null) 
		           {
		               if (dialog.isShowing())
		            	   dialog.dismiss();
		               System.out.println("Progress Dialog Dismissed");
		           }
		           super.onCancelled();
		       }
		    @Override
		    protected String doInBackground(String... params) 
		    {
		        String url = GlobalVarible.urlString + "personal_data.php";    
		        String result = "", resultServer,regId;
		        
		        // Fetches the push registration id on the background thread; it is posted as
		        // reg_id alongside the profile fields.
		        regId = GCMRegister.onCreateMethodForChat(_context);
		        CommonsObjects.logger.log_info("Reg id.........."+regId);
		     
				List <NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("action", "add_personal_data"));
				nameValuePairList.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));
				nameValuePairList.add(new BasicNameValuePair("address", _address));
				nameValuePairList.add(new BasicNameValuePair("zipcode", _zipCode));
				nameValuePairList.add(new BasicNameValuePair("city", _city));
				nameValuePairList.add(new BasicNameValuePair("country", _country));
				nameValuePairList.add(new BasicNameValuePair("phone_no", _phone_no));
				nameValuePairList.add(new BasicNameValuePair("second_email", _secondry_email));
				nameValuePairList.add(new BasicNameValuePair("reg_id", regId));
				nameValuePairList.add(new BasicNameValuePair("lat", _latitude));
				nameValuePairList.add(new BasicNameValuePair("long", _longitude));
				nameValuePairList.add(new BasicNameValuePair("homelat", _mHomeLat));
				nameValuePairList.add(new BasicNameValuePair("homelong", _mHomeLong));
				nameValuePairList.add(new BasicNameValuePair("mobile_type", "ANDROID"));
				// isSetting true (the settings screen) sends "no" for isFromRegistration, false sends "yes".
				if(_isSetting)
					nameValuePairList.add(new BasicNameValuePair("isFromRegistration", "no"));
				else
					nameValuePairList.add(new BasicNameValuePair("isFromRegistration", "yes"));
				// Blocking POST of all fields; a null reply, or one that trims to empty, counts as
				// no response.
				resultServer = CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);
				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes="+nameValuePairList.toString());
				if (resultServer != null)
				{
					resultServer = resultServer.trim();
					CommonsObjects.logger.log(resultServer);
				}
				
				// Any non-empty reply sets result to "yes", even if parsing leaves bean null, so
				// onPostExecute checks bean separately.
				if(resultServer != null && !resultServer.equalsIgnoreCase(""))
				{
					bean = new PersonalInfoBean();
					bean = (PersonalInfoBean) CommonsObjects.jsonParser.serializeParser(resultServer, PersonalInfoBean.class, bean);
					result = "yes";
				}
				return result;
		    }

		    @Override
		    protected void onPostExecute(String result) 
		    {
		    	super.onPostExecute(result);
		    	if(result != null)
					result = result.trim();
		    	
				// In effect this tests for "yes" alone; for example, a reply of only whitespace
				// gives result "" and ends in the Server not Responding alert.
				if(result != null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes"))
				{
					if(dialog.isShowing())
						dialog.dismiss();
					
					if(bean != null)
					{
		            	// A success value of 1 means the server accepted the data; any other value
		            	// shows the server's msg in an alert and leaves the screen open.
		            	if(bean.getSuccess() == 1)
		            	{		            		
		            		// Registration flow: marks personal data as done in local storage,
		            		// then replaces this screen with RegProfScr1.
		            		if(!_isSetting)
		            		{
		            			persistanceStore.setPersonalDataStatus("yes");
			            		Intent intent = new Intent(_context, RegProfScr1.class);
			            		((Activity)_context).startActivity(intent);
			            		((Activity)_context).finish();
			            		((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		            		}
		            		else
		            		{
		            			// Settings flow: pushes the returned image and personal data into
		            			// the shared login bean so other screens see the update, then
		            			// closes this screen.
		            			GlobalVarible.mLoginBean.setImg(bean.getImg());
		            			GlobalVarible.mLoginBean.setPesonal_data(bean.getPesonal_data());
		            			Toast.makeText(_context, bean.getMsg(), Toast.LENGTH_SHORT).show();
		            			((Activity)_context).finish();
		            			((Activity)_context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
		            		}
		            	}
		            	else
		            	{
		            		CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", bean.getMsg(), false, false);
		            	}
					}
					else
					{
						if(dialog.isShowing())
							dialog.dismiss();
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
					}
				}
				else
				{
					if(dialog.isShowing())
						dialog.dismiss();
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Server not Responding!", false, false);
				}
		    	
		    	// Final check so that no path leaves the progress dialog showing.
		    	if(dialog.isShowing())
					dialog.dismiss();
		    }
		};
		
		asynctask.execute();
	}
}
