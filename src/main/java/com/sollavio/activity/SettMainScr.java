/*
 * Runs the settings hub: each text row opens a sub-screen or, after a network check, a help page
 * or a PDF, and a slider edits the search range. The label follows the slider live, but the range
 * is sent only on release through SettingRangeAsyncTask, which gets this activity as its
 * OnSetRangeListener so that a failure redraws from the login bean. The static distanceState, set
 * by SettAccount on exit, picks the unit label. onResume redraws the range and copies the home
 * coordinates from the login bean into globals and the content provider.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.gc.materialdesign.views.Slider;
import com.sollavio.asynctask.SettingRangeAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.commons.NCContentProvider;
import com.sollavio.interfaces.OnSetRangeListener;

public class SettMainScr extends Activity implements View.OnClickListener, OnSetRangeListener{

	private TextView text_view_profile_setting,text_view_personal_location_setting,text_view_privacy,
						text_view_account,text_view_help,text_view_privacy_policy,text_view_terms_condition;
	private TextView txtCurrentRange;
	
	private Context context;
	private Slider sliderNumber;
	/**
	 * This field is static so that SettAccount can set it directly; it starts as false (km) and
	 * keeps the choice when this screen is recreated.
	 */
	public  static boolean distanceState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sett_main_scr);
		context=this;
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_custom_view, null);
		
		final ActionBar actionBar=getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		TextView text_action_bar=(TextView)v.findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(R.string.title_setting));
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		
		text_view_profile_setting=(TextView)findViewById(R.id.text_view_profile_setting);
		text_view_personal_location_setting=(TextView)findViewById(R.id.text_view_personal_location_setting);
		text_view_privacy=(TextView)findViewById(R.id.text_view_privacy);
		text_view_account=(TextView)findViewById(R.id.text_view_account);
		text_view_help=(TextView)findViewById(R.id.text_view_help);
		text_view_privacy_policy=(TextView)findViewById(R.id.text_view_privacy_policy);
		text_view_terms_condition=(TextView)findViewById(R.id.text_view_terms_condition);
		txtCurrentRange=(TextView)findViewById(R.id.txtCurrRange);
		
		text_view_profile_setting.setOnClickListener(this);
		text_view_personal_location_setting.setOnClickListener(this);
		text_view_privacy.setOnClickListener(this);
		text_view_account.setOnClickListener(this);
		text_view_help.setOnClickListener(this);
		text_view_privacy_policy.setOnClickListener(this);
		text_view_terms_condition.setOnClickListener(this);
		
		sliderNumber = (Slider)findViewById(R.id.sliderNumber);
		
		// DispCurrRange picks the unit label from distanceState: true for miles and false for km.
		DispCurrRange();

		// Only the label changes while dragging; no request is made until the touch ends. For
		// example, value 30 with distanceState true reads "NewConnect Search Range (30miles)".
		sliderNumber.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
				if (distanceState)
					txtCurrentRange.setText("NewConnect Search Range (" + value + "miles)");
				else
					txtCurrentRange.setText("NewConnect Search Range (" + value + "km)");
			}
		});

		sliderNumber.setOnStopTrackingTouchListener(new Slider.OnStopTrackingTouchListener() {
			@Override
			public void onStopTrackingTouch(int value) {
				// The value is sent as a string, so 30 becomes "30", and this activity is passed
				// as the callback.
				new SettingRangeAsyncTask(context, value + "", SettMainScr.this);
			}
		});
	
	}

	/**
	 * The label shows the bean's range string as it stands, while the slider needs it as an
	 * integer. If parsing fails the exception is swallowed and the slider keeps its previous
	 * position. For example, range "25" in km mode gives "NewConnect Search Range (25km)" and
	 * slider 25.
	 */
	private void DispCurrRange(){

		if(distanceState)
			txtCurrentRange.setText("NewConnect Search Range ("+GlobalVarible.mLoginBean.getRange()+"miles)");
		else
			txtCurrentRange.setText("NewConnect Search Range ("+GlobalVarible.mLoginBean.getRange()+"km)");
		try{
			sliderNumber.setValue(Integer.parseInt(GlobalVarible.mLoginBean.getRange()));
			}catch(Exception ex){
			}
	}
	
	/**
	 * Runs on every return to this screen, including from SettAccount, so the unit label picks up
	 * a changed distanceState. It requires mLoginBean and its personal data to be non-null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Adjust.onResume();
		
		GlobalVarible.mHomeLat = GlobalVarible.mLoginBean.getPesonal_data().getHomeLat();
		GlobalVarible.mHomeLong=GlobalVarible.mLoginBean.getPesonal_data().getHomeLong();
		// The coordinates go to the provider under the "homelat" and "homelong" keys as well as
		// into the globals.
		updateHomeLatLonginDB();
		DispCurrRange();
	}
	@Override
	public void onPause() {
		Adjust.onPause();
		super.onPause();	
	}
	
	/**
	 * Both exits, this one and onBackPressed, reload HomeActivity's home and menu fragments
	 * through static references before finishing, so those references must be set while this
	 * screen is open.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				HomeActivity.homeFragment.reloadFragment();
				HomeActivity.menuListFragment.reloadFragment();
				finish();
				((Activity) context).overridePendingTransition(
							R.anim.activity_back_in, R.anim.activity_back_out);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}	
	}
	
	@Override
	public void onBackPressed() {
		HomeActivity.homeFragment.reloadFragment();
		HomeActivity.menuListFragment.reloadFragment();
		finish();
		((Activity) context).overridePendingTransition(
				R.anim.activity_back_in, R.anim.activity_back_out);
	}
	
	/**
	 * The privacy and account rows both open SettAccount. Help, privacy policy and terms each
	 * check the network first and show the network alert instead when offline.
	 */
	@Override
	public void onClick(View v) {
		if (v == text_view_profile_setting) {
			Intent intent = new Intent(context,SettProfile.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		} else if (v == text_view_personal_location_setting) {
			Intent intent = new Intent(context,SettPersonalData.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		} else if (v == text_view_privacy) {
			Intent intent = new Intent(context,SettAccount.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		} else if (v == text_view_account) {
			Intent intent = new Intent(context,SettAccount.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		} else if (v == text_view_help) {
			// The help page opens inside WebPageActivity, with its address and title passed as the
			// "website" and "title" extras.
			if (CommonsObjects.networkCheck.checkNow(context)){
				Intent intent = new Intent(context,WebPageActivity.class);
				intent.putExtra("website", "https://www.app-site.example/FAQ.html");
				intent.putExtra("title", getResources().getString(R.string.setting_help));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context,false);
		}
		} else if (v == text_view_privacy_policy) {
			if (CommonsObjects.networkCheck.checkNow(context)){
				OpenPrivacyPolicyPage();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context,false);
		}
		} else if (v == text_view_terms_condition) {
			if (CommonsObjects.networkCheck.checkNow(context)){
				openTerms_Conditionpage();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context,false);
		}
		}
		
	}
	
	/**
	 * First asks the system for an app that views the PDF MIME type. If none exists, the catch
	 * branch runs; any other failure only shows a short "Unknown error" toast.
	 */
	private void OpenPrivacyPolicyPage(){
		String pdfPage = "https://www.app-site.example/legal/privacy/privacy-policy.pdf";
		Uri path = Uri.parse(pdfPage);
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try{
		    startActivity(pdfIntent);
		}catch(ActivityNotFoundException e){
			// no PDF viewer installed: show the document through the web viewer instead
		    Intent intent = new Intent(context,WebPageActivity.class);
			intent.putExtra("website", "http://docs.google.com/gview?embedded=true&url=" + pdfPage);
			intent.putExtra("title", getResources().getString(R.string.setting_privacy_policy));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);		    
		}
		catch (Exception e) {
		    Toast.makeText(this, "Unknown error", Toast.LENGTH_SHORT).show();
		}
		
	}
    
	/**
	 * Follows the same steps as OpenPrivacyPolicyPage, differing only in the document address and
	 * the title passed to the fallback viewer.
	 */
	private void openTerms_Conditionpage(){
		String pdfPage = "https://www.app-site.example/legal/privacy/terms-of-service.pdf";
		Uri path = Uri.parse(pdfPage);
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try{
		    startActivity(pdfIntent);
		}catch(ActivityNotFoundException e){
			// no PDF viewer installed: show the document through the web viewer instead
		    Intent intent = new Intent(context,WebPageActivity.class);
			intent.putExtra("website", "http://docs.google.com/gview?embedded=true&url=" + pdfPage);
			intent.putExtra("title", getResources().getString(R.string.setting_terms_conditions));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);		    
		}
		catch (Exception e) {
		    Toast.makeText(this, "Unknown error", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stores the current global coordinates, which onResume has just copied from the login bean,
	 * with no selection passed to update.
	 */
	public void updateHomeLatLonginDB() {
		ContentValues values = new ContentValues();
		values.put("homelat", GlobalVarible.mHomeLat);
		values.put("homelong", GlobalVarible.mHomeLong);
		getContentResolver().update(NCContentProvider.CONTENT_URI, values, null, null);
	}

	/**
	 * The failure callback from OnSetRangeListener: it sets the label and slider back to the range
	 * held in mLoginBean, replacing the value the user dragged to.
	 */
	@Override

	public void onSetRengeFail() {

		DispCurrRange();
	}

}
