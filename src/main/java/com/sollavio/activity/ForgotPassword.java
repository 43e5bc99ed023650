/*
 * Requests a password reset for an email address. The button runs isValid, then a network check,
 * then the JSONAsync task, which shows a blocking progress dialog while SendAPI calls the server
 * off the UI thread. ParseReceData stores the reply's "success" and "msg" in the fields logged_sts
 * and receMsg, and UpdateViewData, run on the UI thread after the task ends, shows them as an
 * alert. Back and home return to LoginActivity.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.KeyboardUtils;
import com.sollavio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener {


	private Context context;
	private EditText edit_text_email;
	private ImageButton btn_forgot_pwd;
	private ProgressDialog dialog;
	
	 /**
	  * Written by ParseReceData on the background thread and read in UpdateViewData once
	  * onPostExecute runs.
	  */
	 String reply, logged_sts;

	  String receMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_forgotpassword);

		context = this;

		//Action Bar
		ActionBar actionBar = getActionBar(); 
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_custom_view, null);
		TextView text_action_bar = (TextView) v.findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(R.string.title_forgotpwd));
		actionBar.setCustomView(v, new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,Gravity.CENTER));

		//Actionbar finish

		edit_text_email = (EditText) findViewById(R.id.edit_text_email);
		btn_forgot_pwd = (ImageButton) findViewById(R.id.btn_forgot_pwd);
		btn_forgot_pwd.setOnClickListener(this);
	}

	//Activity managment start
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

	//Activity managment end


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button hides the keyboard before leaving; the back path below does not.
			KeyboardUtils.hide_keyboard(ForgotPassword.this);
			Intent returnIntent = new Intent(this, LoginActivity.class);
			returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(returnIntent);
			finish();
			((Activity) context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onBackPressed()
	{
		Intent returnIntent = new Intent(this, LoginActivity.class);
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnIntent);
		finish();
		((Activity) context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

	@Override
	public void onClick(View view) {

		if (view == btn_forgot_pwd) {
			if (isValid()) {
				// Without a connection no request is made and a network alert is shown instead.
				if(CommonsObjects.networkCheck.checkNow(context))
				{
					new JSONAsync().execute();
				}
				else
				{
					CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
				}

			}

		}
	}
	
	
	/**
	 * Runs one request: dialog up in onPreExecute, network call and parsing in doInBackground,
	 * dialog down and result shown in onPostExecute.
	 */
	class JSONAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(context, R.style.CustomDialogTheme);

			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
			// Non-cancelable and not closed by outside touches, so the user waits for the reply;
			// the custom layout replaces the dialog's content after show.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dailog_progress);
		}

		@Override
		protected void onCancelled()
		{
			if(dialog != null)
			{
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
				System.out.println("Progress Dialog Dismissed");
			}
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Resets the status first so a result left from an earlier request is not reported
			// again.
			ClearVars();

			String jsonReplyStr = SendAPI();

			if (jsonReplyStr != "")
			{
				ParseReceData(jsonReplyStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Dismisses the dialog made in onPreExecute before showing the server's answer.
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}

			UpdateViewData();

		}

	}
	
	
	/**
	 * Requires a non-empty trimmed email in a valid format; the first failure puts focus and an
	 * error on the field.
	 */
	private boolean isValid() {
		boolean ret = false;

		

		if (edit_text_email.getText().toString().trim().length() < 1) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter The Email!");
		} else if (!CommonsObjects.validationUtils.isValidEmailAddress(edit_text_email
				.getText().toString().trim())) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter The Valid Email!");
		} else {
			ret = true;
		}

		return ret;
	}

	

	/**
	 * Only logged_sts is reset; receMsg keeps the previous message but is shown only when a fresh
	 * status parses.
	 */
	private void ClearVars()
	{
	
		logged_sts = "";

	}
	
	
	public String SendAPI()
	  {

	    JSONHelper mJsonHelper = new JSONHelper();
	    // The email is sent trimmed, as validation checked it.
	    String jsonReplyStr = mJsonHelper.getJSONFromForgotPwdPrmUrl(edit_text_email.getText().toString().trim());

	    return jsonReplyStr;

	  }
	  
	  void ParseReceData(String jsonReplyStr)
	  {
	    JSONObject jsonResponseObj = null;
	    try
	    {
	      // Wrapping the reply in an array under "Android" lets one object, or several
	      // comma-separated ones, parse the same way.
	      String strJson = "{\"Android\":[" + jsonReplyStr.trim() + "]}";
	      jsonResponseObj = new JSONObject(strJson);
	    }
	    catch (JSONException e)
	    {
	      Log.e("Received Data Error", "Exception: " + e.getMessage());
	    }

	    if (jsonResponseObj == null)
	    {
	      return;
	    }

	    try
	    {
	      JSONArray jsonMainNode = jsonResponseObj.getJSONArray("Android");

	      // Each element overwrites both fields, so with several objects the last one's values are
	      // used.
	      for (int i = 0; i < jsonMainNode.length(); i++)
	      {
	        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

	        
		    // optString yields an empty string when "success" is missing, which UpdateViewData
		    // reports as the server not responding.
		    logged_sts = jsonChildNode.optString("success").toString().trim();
		    
		    receMsg = jsonChildNode.optString("msg").toString().trim();
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	  }

	  public void UpdateViewData()
	  {
		 
		 
	      // A status that is empty or not numeric (no reply, bad JSON, missing key) shows the
	      // generic error.
	      if (Utils.isInteger(logged_sts))
		  {
		    // Both 1 and 0 show the server's own message; any other integer shows nothing.
		    if (Integer.parseInt(logged_sts) == 1)
		    {
		    	CommonsObjects.alert.pop_Alert_Custom(context, "Alert", receMsg, false, false);
		    }
		    else if (Integer.parseInt(logged_sts) == 0)
		    {
		    	CommonsObjects.alert.pop_Alert_Custom(context, "Alert", receMsg, false, false);
		    }
		  }
		  else
		  {
			  CommonsObjects.alert.pop_Alert_Custom(context, "Alert", "Server not Responding!", false, false);
		  }

	  }

}
