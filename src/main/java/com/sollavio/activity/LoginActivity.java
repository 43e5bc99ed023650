/*
 * Shows a full-screen login form under a custom, centred action-bar title and routes taps on its
 * views. The login button first validates the email and password fields and then constructs a
 * LoginAsyncTask. The register and forgot-password links open their screens and finish this one.
 * Both the home button and back return to SplashLandingScreenActivity with a backward animation,
 * and Adjust is told of each resume and pause.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.asynctask.LoginAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.utils.KeyboardUtils;

public class LoginActivity extends Activity implements OnClickListener{
	/**
	 * Holds this activity so it can be passed to LoginAsyncTask as its context.
	 */
	private Context context;
	private EditText edit_text_login;
	private EditText edit_text_password;
	private TextView text_view_forget_password;
	private ImageButton btn_login;
	private TextView text_view_register_here;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is made fullscreen before setContentView, so the layout is laid out without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_login);
		context=this;
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		// A transparent drawable stands in for the icon, which hides it while the home button
		// stays enabled.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.action_bar_custom_view,
				null);
		TextView text_action_bar = (TextView) view
				.findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(R.string.title_login));
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));

		edit_text_login = (EditText) findViewById(R.id.edit_text_login);
		edit_text_password = (EditText) findViewById(R.id.edit_text_password);
		
		text_view_forget_password = (TextView) findViewById(R.id.text_view_forget_password);
		
		Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.forget_password));
		// The spans colour characters [0, len(forget_text)) black, then [len(forget_text),
		// len(forget_password_without_qus)) in the theme colour, then one more character black.
		// The forget_password string must be at least one character longer than
		// forget_password_without_qus, or setSpan throws.
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, getResources().getString(R.string.forget_text).length()  , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theam_color)), getResources().getString(R.string.forget_text).length(),getResources().getString(R.string.forget_password_without_qus).length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), getResources().getString(R.string.forget_password_without_qus).length(), getResources().getString(R.string.forget_password_without_qus).length()+1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
		text_view_forget_password.setText(wordtoSpan);
		text_view_forget_password.setOnClickListener(this);
		
		text_view_register_here = (TextView) findViewById(R.id.text_view_register_here);
		text_view_register_here.setOnClickListener(this);
		
		btn_login = (ImageButton) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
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

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			KeyboardUtils.hide_keyboard(this);
			Intent intent = new Intent(this, SplashLandingScreenActivity.class);
			// CLEAR_TOP removes any activities above an existing splash instance instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_back_in,
					R.anim.activity_back_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in onCreate.
		if (v == text_view_register_here) {
			KeyboardUtils.hide_keyboard(this);
			Intent intent=new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_animation_right_to_left,
					R.anim.activity_animation);
		}
		else if(v==btn_login){
			if(isValid()){
				// Nothing is called on the task after construction, and the reference is dropped.
				@SuppressWarnings("unused")
				LoginAsyncTask loginAsyncTask=new LoginAsyncTask(context, edit_text_login.getText().toString(), edit_text_password.getText().toString());
			}
		}
		else if (v == text_view_forget_password) {
			KeyboardUtils.hide_keyboard(this);
			Intent intent=new Intent(this, ForgotPassword.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_animation_right_to_left,
					R.anim.activity_animation);
		}

	}

	/**
	 * Checks run in order and stop at the first failure, which gets focus and an error message. A
	 * blank or all-space email fails first, then an email rejected by validationUtils, then an
	 * all-space password. The password is trimmed only for this check, and the untrimmed text is
	 * what gets sent.
	 */
	private boolean isValid() {
		boolean valid=false;
		if(edit_text_login.getText().toString().trim().length() < 1){
			edit_text_login.requestFocus();
			edit_text_login.setError("Enter The Email!");
		}
		else  if(!CommonsObjects.validationUtils.isValidEmailAddress(edit_text_login.getText().toString().trim())){
			edit_text_login.requestFocus();
			edit_text_login.setError("Enter The Valid Email!");
		}
		else if(edit_text_password.getText().toString().trim().length() < 1){
			edit_text_password.requestFocus();
			edit_text_password.setError("Enter The Password");
		}
		else{
			valid=true;
		}
		return valid;
	}
	@Override
	public void onBackPressed() {
		// Does the same as the home button: it returns to the splash screen with CLEAR_TOP and the
		// backward animation.
		Intent intent = new Intent(this, SplashLandingScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

}
