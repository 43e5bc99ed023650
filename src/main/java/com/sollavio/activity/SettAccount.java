/*
 * Runs the account settings screen: its four toggles and a distance-unit switch start from global
 * state. Flipping a toggle either rewrites the alert preferences or hands the privacy choice to
 * SettingPrivacyAsyncTask. Tapping the logout text stores the logout state and user id in fields,
 * checks the network and starts JSONAsync, which shows a modal dialog, calls the state API and
 * parses the reply in the background, then runs UpdateViewData on the UI thread. A success code of
 * 1 sets the global logout state, writes it to the content provider and restarts at the splash
 * screen, after which onDestroy clears the stored preferences.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.adjust.sdk.Adjust;
import com.sollavio.asynctask.SettingPrivacyAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.commons.NCContentProvider;
import com.sollavio.component.MySwitch;
import com.sollavio.database.PersistanceStore;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettAccount extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * The first three toggles mirror the Vibrate, PlaySound and Notification globals;
	 * toggleBtnNewConnectConn reflects the login bean's privacy flag and is checked when that flag
	 * equals "yes", ignoring case.
	 */
	private ToggleButton toggleBtnNewConnectConn,toggleBtnVibrate,toggleBtnPlaySound,toggleBtnNotification;
    private MySwitch mySwitchBtn;
    private TextView text_view_logout;	 
    private Context context;
    private PersistanceStore persistanceStore;
    /**
     * These two fields are filled by onClick just before the request and read by executeAPI on the
     * background thread, so they must be set before JSONAsync runs.
     */
    private String SessionUserId = "";
    private String NC_State_local = "";
    private ProgressDialog dialog=null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.activity_setting_privacy);
		
		context=this;
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);	
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		persistanceStore=new PersistanceStore(context);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_custom_view, null);
		TextView text_action_bar=(TextView)v.findViewById(R.id.text_action_bar);
		text_action_bar.setText("Account Settings");
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		
		toggleBtnVibrate=(ToggleButton)findViewById(R.id.toggleButton_vibrate);
		toggleBtnPlaySound=(ToggleButton)findViewById(R.id.toggleButton_play_sound);
		toggleBtnNotification=(ToggleButton)findViewById(R.id.toggleButton_notification);
		toggleBtnNewConnectConn=(ToggleButton)findViewById(R.id.toggleBtnNewConnectConn);
		
		mySwitchBtn=(MySwitch) findViewById(R.id.pickup3);
		// The switch starts from the shared static flag in SettMainScr, so the unit chosen earlier
		// carries over between visits.
		mySwitchBtn.setChecked(SettMainScr.distanceState);
		
		// The toggles are set from saved state before their listeners are attached, so this
		// initial setChecked neither rewrites preferences nor triggers the privacy task.
		DispAlerts();
		
		toggleBtnVibrate.setOnCheckedChangeListener(this);
		toggleBtnPlaySound.setOnCheckedChangeListener(this);
		toggleBtnNotification.setOnCheckedChangeListener(this);
		toggleBtnNewConnectConn.setOnCheckedChangeListener(this);
		
	    text_view_logout=(TextView)findViewById(R.id.text_view_logout);
		text_view_logout.setOnClickListener(this);
		
	}
	
	/**
	 * Copies the switch into SettMainScr.distanceState. It runs only when leaving by home or back,
	 * so a switch change takes effect on that exit and is not copied when the screen closes
	 * through logout.
	 */
	private void distanceSetting(){
		if (mySwitchBtn.isChecked()){
			SettMainScr.distanceState=true;
		}else{
			SettMainScr.distanceState=false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case android.R.id.home:
				distanceSetting();
				finish();
				 ((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}	
	}
	
	@Override
	public void onResume() {	
		Adjust.onResume();
		super.onResume();	
	}
	
	@Override
	public void onPause() {
		Adjust.onPause();
		super.onPause();	
	}
	@Override
	public void onBackPressed() {
		distanceSetting();
		finish();
		 ((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);	
	}
	
	
	/**
	 * Each alert toggle rewrites all three values. The globals are updated first so the rest of
	 * the app sees the change at once, then they are persisted, and commit writes synchronously
	 * before returning.
	 */
	private void SaveAlerts()
	{
		GlobalVarible.Vibrate=toggleBtnVibrate.isChecked();
		GlobalVarible.PlaySound=toggleBtnPlaySound.isChecked();
		GlobalVarible.Notification=toggleBtnNotification.isChecked();
	    SharedPreferences settings= getSharedPreferences("notificationalert", Context.MODE_PRIVATE);
	    settings.edit()
	    .putBoolean("vibrate",GlobalVarible.Vibrate)
	    .putBoolean("playsound",GlobalVarible.PlaySound)
	    .putBoolean("notification",GlobalVarible.Notification)
	    .commit();
	}
	
	private void DispAlerts()
	{
		toggleBtnVibrate.setChecked(GlobalVarible.Vibrate);
		toggleBtnPlaySound.setChecked(GlobalVarible.PlaySound);
		toggleBtnNotification.setChecked(GlobalVarible.Notification);
		if(GlobalVarible.mLoginBean.getPrivacy().equalsIgnoreCase("yes"))
			toggleBtnNewConnectConn.setChecked(true);	
		else
			toggleBtnNewConnectConn.setChecked(false);
				
	}
	
	/**
	 * Any of the three alert toggles leads to SaveAlerts, while the privacy toggle maps its state
	 * to "yes" or "no", the same strings DispAlerts compares against the login bean.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean arg1) {
		if(v==toggleBtnVibrate)
		{
			SaveAlerts();
		}
		else if(v==toggleBtnPlaySound)
		{
			SaveAlerts();
		}
		else if(v==toggleBtnNotification)
		{
			SaveAlerts();
		}
		else if(v==toggleBtnNewConnectConn)
		{
			String privacyString;
			if(toggleBtnNewConnectConn.isChecked())
				privacyString="yes";
			else
				privacyString="no";
			
			new SettingPrivacyAsyncTask(context, privacyString);
				
		}
	}

	@Override
	public void onClick(View v) {
		if(v==text_view_logout)
		{
			NC_State_local = GlobalVarible.NC_STATE_LOGOUT;
			SessionUserId=persistanceStore.getUserId();
			updateNCUserState();
			
		}
	}
	
	@Override
	  protected void onDestroy()
	  {
		System.out.println("Sett Account Activity Destroyed");
		// setupLogoutApp sets the global state to logout before calling finish, so after a
		// successful logout the stored preferences are wiped here; leaving normally keeps them.
		if(GlobalVarible.NC_State.equalsIgnoreCase(GlobalVarible.NC_STATE_LOGOUT))
		 {
			System.out.println("Sett Account Activity Clear Preference");
			persistanceStore.clearPreferences();
		 }
		super.onDestroy();
	  }
	
	/**
	 * Without a connection only the network alert is shown and no request is made, so nothing
	 * changes until logout is tapped again.
	 */
	private void updateNCUserState() {

		if (CommonsObjects.networkCheck.checkNow(context)){
			new JSONAsync().execute();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
		}
	}

	class JSONAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * The dialog is non-cancelable and ignores outside touches, blocking input until
		 * onPostExecute or onCancelled dismisses it; its custom layout is set after show.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context,
					R.style.CustomDialogTheme);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dailog_progress);
		}

		@Override
		protected void onCancelled() {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				System.out.println("Progress Dialog Dismissed");
			}
			super.onCancelled();
		}

		/**
		 * Runs off the UI thread. The fields are reset first, so an empty or unparseable reply
		 * leaves logged_sts empty instead of carrying a status from an earlier attempt.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			ClearVars();
			String jsonReplyStr = executeAPI();
			if (jsonReplyStr != "") {
				ParseReceData(jsonReplyStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			UpdateViewData();
		}

	}

	private void ClearVars() {
		logged_sts = "";
		receMsg = "";
	}

	/**
	 * Written by ParseReceData on the background thread and read by UpdateViewData on the UI
	 * thread once the task finishes.
	 */
	String logged_sts;
	String receMsg;

	public String executeAPI() {
		JSONHelper mJsonHelper = new JSONHelper();
		String jsonReplyStr = mJsonHelper.getJSONFromNCStatePrmUrl(context,
				NC_State_local, SessionUserId);
		return jsonReplyStr;
	}

	/**
	 * For example, the reply {"success":"1","msg":"ok"} becomes
	 * {"Android":[{"success":"1","msg":"ok"}]}, which yields logged_sts "1" and receMsg "ok". A
	 * malformed reply is logged and leaves both fields as ClearVars set them.
	 */
	void ParseReceData(String jsonReplyStr) {
		JSONObject jsonResponseObj = null;
		try {
			// wrap the reply in an "Android" array so it can be walked uniformly
			String strJson = "{" + "\"" + "Android" + "\"" + ":["
					+ jsonReplyStr.trim() + "]" + "}";
			jsonResponseObj = new JSONObject(strJson);
		} catch (JSONException e) {
			Log.e("Received Data Error", "Exception: " + e.getMessage());
		}
		if (jsonResponseObj == null) {
			return;
		}

		JSONArray jsonMainNode;
		try {
			jsonMainNode = jsonResponseObj.getJSONArray("Android");
			// If the reply holds several comma-separated objects, the loop keeps the values of the
			// last one; optString yields an empty string for a missing key.
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

				logged_sts = jsonChildNode.optString("success").toString()
						.trim();
				receMsg = jsonChildNode.optString("msg").toString().trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		

	}

	String reply;

	/**
	 * Status 1 shows the logout toast and logs out, 0 shows the server's message, and any other
	 * integer does nothing. A value that Utils.isInteger rejects shows the generic server alert.
	 */
	public void UpdateViewData() {
		if(Utils.isInteger(logged_sts)){
		if (Integer.parseInt(logged_sts) == 1){
			Toast.makeText(context,getResources().getString(R.string.logout_msg), Toast.LENGTH_SHORT).show();
		setupLogoutApp();		
		}else if (Integer.parseInt(logged_sts) == 0){
	        CommonsObjects.alert.pop_Alert_Custom(context, "Alert", receMsg, false, false);
		}
		}else{
		    CommonsObjects.alert.pop_Alert_Custom(context, "Alert", "Server not Responding!", false, false);
		}
	}
	
	/**
	 * The global state is set first because both updateStateinDB and onDestroy read it. The
	 * new-task and clear-task flags replace the whole back stack with the splash screen, so
	 * logged-in screens cannot be returned to.
	 */
	private void setupLogoutApp(){
	
		GlobalVarible.NC_State = GlobalVarible.NC_STATE_LOGOUT;
			updateStateinDB();	
			Intent intent=new Intent(context,SplashLandingScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
			((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);			
	}
	
	public void updateStateinDB() {
		ContentValues values = new ContentValues();
		// The state string is stored under the provider's "birthday" key, and no selection
		// arguments are passed to update.
		values.put("birthday", GlobalVarible.NC_State);
		getContentResolver().update(NCContentProvider.CONTENT_URI, values, null, null);
	}

}
