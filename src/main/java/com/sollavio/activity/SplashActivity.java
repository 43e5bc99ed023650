/*
 * Shows the splash layout, loads notification flags into GlobalVarible, and adds a blank row to
 * the content provider when it has none. One second later it routes the user by login flags read
 * from PersistanceStore. A stored normal login with personal data and profile both marked "yes"
 * starts LoginAsyncTask, and a missing step opens the matching registration screen. A stored
 * Facebook login starts FBLoginAsyncTask if its session is valid; every other case opens
 * SplashLandingScreenActivity. Each onResume also checks network and GPS and sends an Adjust
 * launch or relaunch event.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.sollavio.asynctask.FBLoginAsyncTask;
import com.sollavio.asynctask.LoginAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.commons.NCContentProvider;
import com.sollavio.database.PersistanceStore;
import com.sollavio.utils.FacebookUtility;
import com.sollavio.utils.GPSTracker;

public class SplashActivity extends Activity {

	private Context context;

	private PersistanceStore persistanceStore;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		context = this;
		
		ReadNotificationAlerts();
		// Created before the runnable is posted, because both the runnable and onResume read it.
		persistanceStore = new PersistanceStore(context);

		handler = new Handler();
		// onDestroy cancels the runnable, so a splash left within the delay opens nothing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// if app is login already now go to next page
				if (persistanceStore.getLoginStatus().equalsIgnoreCase("yes") && persistanceStore.getFBLoginStatus().equalsIgnoreCase("no")) {
					if (persistanceStore.getPersonalDataStatus().equalsIgnoreCase("yes")) {
						if (persistanceStore.getProfileStatus().equalsIgnoreCase("yes")) {
							// This branch starts no activity and does not finish the splash
							// itself.
							new LoginAsyncTask(context, persistanceStore.getUserName(), persistanceStore.getPassword());
						} else {
							Intent intent = new Intent(context,RegProfScr1.class);
							// finish() removes the splash, so back from the registration screen
							// does not return to it.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							((Activity) context).startActivity(intent);
							((Activity) context).finish();
							((Activity) context).overridePendingTransition(R.anim.activity_animation_right_to_left,	R.anim.activity_animation);
						}
					} else {
						Intent intent = new Intent(context,
								RegPersonalData.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) context).startActivity(intent);
						((Activity) context).finish();
						((Activity) context).overridePendingTransition(R.anim.activity_animation_right_to_left,	R.anim.activity_animation);
					}
				} else if (persistanceStore.getFBLoginStatus().equalsIgnoreCase("yes")) {
					FacebookUtility fb = new FacebookUtility(context);
					if (fb.isValidFBSession()) {
						new FBLoginAsyncTask(context, "", "", persistanceStore.getUserName(), persistanceStore.getPassword(), "", "", "no", "");
					} else {
						Intent intent = new Intent(context,	SplashLandingScreenActivity.class);
						context.startActivity(intent);
						SplashActivity.this.finish();
						((Activity) context).overridePendingTransition(R.anim.activity_animation_right_to_left,R.anim.activity_animation);
						// The toast is shown after the splash finishes, over the landing screen
						// that replaces it.
						Toast.makeText(getBaseContext(), "Invalid FB Session. Please login again.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context,	SplashLandingScreenActivity.class);
					context.startActivity(intent);
					SplashActivity.this.finish();
					((Activity) context).overridePendingTransition(R.anim.activity_animation_right_to_left,R.anim.activity_animation);
				}

			}
		}, 1000);

		// Set up the data source
		setupContentProvider();

	}

	/**
	 * Insert data into content provider if it's empty.
	 */
	private void setupContentProvider() {

		if (isDatabaseEmpty()) {
			add1Record();

		}

	}

	public boolean isDatabaseEmpty() {
		// Check whether the provider has at least one row
		boolean empty = true;
		Uri uriFriends = NCContentProvider.CONTENT_URI;
		Cursor c = getContentResolver().query(uriFriends, null, null, null, null);
		// moveToFirst is true only when the cursor has at least one row, which is all this check
		// needs.
		if (c.moveToFirst()) {
			empty = false; // Have at least one record
		}
		c.close();
		return empty;
	}

	public void deleteAllRecords() {
		Uri cp_uri = NCContentProvider.CONTENT_URI;
		int count = getContentResolver().delete(cp_uri, null, null);
		String strMsg = String.valueOf(count) + " records are deleted.";
	}
	
	/**
	 * Seeds one row whose homelat, homelong and birthday hold empty text. setupContentProvider
	 * calls this only when the provider has no rows, so a launch adds nothing when a row exists.
	 */
	public void add1Record() {
		ContentValues values = new ContentValues();

		values.put("homelat", "");
		values.put("homelong", "");
		values.put("birthday", "");
		Uri uri = getContentResolver().insert(NCContentProvider.CONTENT_URI,values);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Adjust.onResume();
		 
		openGPSTracker();
		// Both calls repeat on every resume, so each return to this screen rechecks GPS and sends
		// one more Adjust event.
		chkSendLaunchRelaunchEvent_AnalyticalSDK();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
		 
	}
	
	
	private void openGPSTracker() {
		GPSTracker gps = new GPSTracker(context);
		// With no network, the network popup is shown instead. The GPS settings prompt appears
		// only when there is a network and no location is available.
		if (CommonsObjects.networkCheck.checkNow(context)) { 
			if (!gps.canGetLocation()) {
				gps.showSettingsAlert();
			}
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
		}
	}
	
	
	private void ReadNotificationAlerts() {

		// Each flag defaults to true when it was never saved under "notificationalert".
		SharedPreferences settings = getSharedPreferences("notificationalert", Context.MODE_PRIVATE);
		GlobalVarible.Vibrate = settings.getBoolean("vibrate", true);
		GlobalVarible.PlaySound = settings.getBoolean("playsound", true);
		GlobalVarible.Notification = settings.getBoolean("notification", true);

	}
	
	// Sends the Adjust launch or relaunch event
	private void chkSendLaunchRelaunchEvent_AnalyticalSDK()
  	{
    	String appInBackgroundStatus= persistanceStore.getAppLaunchStatus();
    	System.out.println("App Launch Status Read = " + appInBackgroundStatus);
    	// Any stored value other than "true", compared case-insensitively, sends the launch event.
    	if(appInBackgroundStatus.equalsIgnoreCase("true"))
    	{
    		// Relaunch event
    		AdjustEvent relaunch_event = new AdjustEvent(getResources().getString(R.string.adjust_analysis_sdk_relaunch_token));
    		Adjust.trackEvent(relaunch_event);
    	}
    	else
    	{
    		// Launch event
    		AdjustEvent launch_event = new AdjustEvent(getResources().getString(R.string.adjust_analysis_sdk_launch_token));
    		Adjust.trackEvent(launch_event);
			
    		// After this, while getAppLaunchStatus returns "true", each resume sends the relaunch
    		// event instead.
    		persistanceStore.setAppLaunchStatus("true");
    	}
  	}

}
