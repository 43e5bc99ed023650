/*
 * Completes sign-up for a user arriving from a Facebook login. onCreate fills the form from the
 * launching Intent's extras: name, email, birth date, gender and the Facebook token, which is
 * written into both password fields. The register button runs isValid, which includes
 * validDateLimit's 18-year age check, then reads the fields back, maps the gender radios to "m",
 * "f" or "n", and passes everything to FBLoginAsyncTask. Back and the action-bar home button both
 * clear PersistanceStore preferences and return to SplashLandingScreenActivity.
 */
package com.sollavio.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.asynctask.FBLoginAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class FBRegistrationActivity extends Activity implements View.OnTouchListener,View.OnClickListener{

	private Context context;
	protected ImageButton btn_register;
	protected EditText edit_text_f_name,edit_text_l_name,edit_text_password,edit_text_re_password,edit_text_email;
	/**
	 * Filled from the launching Intent's extras of the same names; email, names and dobString are
	 * overwritten with the edited form values when registration is submitted.
	 */
	private String first_name,last_name,email,fb_token,dobString,genderString,imageBool,imageString;

	protected TextView edit_txt_dob;
	protected Bitmap photo=null;
	private String gender = "n";
	private DatePickerDialog fromDatePickerDialog;
	private SimpleDateFormat dateFormatter;
	private RadioGroup radio_btn_gender_group;
	protected RadioButton radio_btn_male,radio_btn_female;
	protected ImageView uploadImg,image_view_profile_pic;

	private PersistanceStore persistanceStore;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fbregistration);
		context = this;
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
		persistanceStore = new PersistanceStore(context);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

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
		text_action_bar.setText(getResources().getString(R.string.title_register));
		// The inflated view replaces the hidden default title, so the screen title is centred in
		// the bar.
		actionBar.setCustomView(v, new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,Gravity.CENTER));

		//Actionbar finish


		first_name = getIntent().getStringExtra("FirstName");
		last_name = getIntent().getStringExtra("LastName");
		email = getIntent().getStringExtra("Email");
		fb_token = getIntent().getStringExtra("FBToken");
		dobString = getIntent().getStringExtra("DOB");
		genderString = getIntent().getStringExtra("Gender");
		imageBool = getIntent().getStringExtra("ImageBool");
		imageString = getIntent().getStringExtra("ImageString");

		edit_text_f_name = (EditText)findViewById(R.id.edit_text_f_name);
		edit_text_l_name = (EditText)findViewById(R.id.edit_text_l_name);
		edit_text_email = (EditText)findViewById(R.id.edit_text_email);
		edit_text_re_password = (EditText)findViewById(R.id.edit_text_re_password);
		edit_text_password = (EditText)findViewById(R.id.edit_text_password);
		edit_txt_dob = (TextView)findViewById(R.id.edit_txt_DOB);
		uploadImg = (ImageView)findViewById(R.id.uploadimg);
		image_view_profile_pic =  (ImageView)findViewById(R.id.upload_img_view);
		radio_btn_gender_group = (RadioGroup)findViewById(R.id.rdoGenderGroup);
		radio_btn_male = (RadioButton)findViewById(R.id.radio_btn_male);
		radio_btn_female = (RadioButton)findViewById(R.id.radio_btn_female);

		initDatePicker();

		edit_text_f_name.setOnClickListener(this);
		edit_text_email.setOnClickListener(this);

		radio_btn_male.setOnTouchListener(this);
		radio_btn_female.setOnTouchListener(this);

		edit_txt_dob.setOnClickListener(this);

		btn_register = (ImageButton)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);


		// setText with a missing (null) extra leaves the field empty, and the validation below
		// then asks the user for it.
		edit_text_f_name.setText(first_name);
		edit_text_l_name.setText(last_name);
		// The Facebook token fills both password fields, so the user never types a password here
		// and the token is what gets submitted as fb_token.
		edit_text_password.setText(fb_token);
		edit_text_re_password.setText(fb_token);
		edit_txt_dob.setText(dobString);
		edit_text_email.setText(email);

		// With no birth date from Facebook, focus starts on the date field because isValid will
		// otherwise reject the form.
		if(edit_txt_dob.getText().toString().trim().length()<1){
			edit_txt_dob.setFocusable(true);
			edit_txt_dob.requestFocus();
		}

		// The bitmap comes from GlobalVarible.FB_Profile_Img, not from imageString; imageString
		// only decides whether to show it, needing at least two characters.
		if(imageString != null && imageString.length()>1){
			image_view_profile_pic.setImageBitmap(GlobalVarible.FB_Profile_Img);
		}

		// Case-insensitive match on "male"/"female"; any other value leaves both radios unchecked,
		// which submits as "n".
		if(genderString!= ""){
			if(genderString.equalsIgnoreCase("male")){
				radio_btn_male.setChecked(true);
			}else if(genderString.equalsIgnoreCase("female")){
				radio_btn_female.setChecked(true);
			}
		}



	}


	/**
	 * Builds the birth-date dialog opened from the date field, starting on today's date. The
	 * picker's month is zero-based, like Calendar.set, so it passes straight through. The result
	 * is written as "dd-MM-yyyy", the format validDateLimit parses back.
	 */
	private void initDatePicker() {
		/**
		 * Initiate the date picker.
		 */
		Calendar newCalendar = Calendar.getInstance();
		int birthYearLimit = newCalendar.get(Calendar.YEAR) - 18;		
		fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				edit_txt_dob.setText(dateFormatter.format(newDate.getTime()));
			}
		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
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

	// Lets a checked gender radio button be unchecked by touching it again
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press acts; move and release events are swallowed by the return below without
		// changing anything.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == radio_btn_male) {
				boolean value = radio_btn_male.isChecked();
				// The group allows one checked button, so it is cleared first and the touched
				// button is then set to the opposite of its earlier state; touching the other
				// button switches the choice.
				radio_btn_gender_group.clearCheck();
				if(value==false){
					radio_btn_male.setChecked(true);
				}else{
					if(value==true){
						radio_btn_male.setChecked(false);
					}
				}
			} else if (v == radio_btn_female) {
				boolean value = radio_btn_female.isChecked();
				radio_btn_gender_group.clearCheck();
				if(value==true){
					radio_btn_female.setChecked(false);
				}else{
					radio_btn_female.setChecked(true);
				}
			}
		}

		// Returning true consumes every touch, so the RadioButton's own click handling never runs
		// and cannot re-check a button just unchecked.
		return true;
	}



	/**
	 * Checks fields top to bottom and stops at the first failure, putting focus and an error
	 * message on that field; returns true only when every check passes.
	 */
	private boolean isValid() {
		boolean ret = false;
		if (edit_text_f_name.getText().toString().trim().length() < 1) {
			edit_text_f_name.requestFocus();
			edit_text_f_name.setError("Enter the first name");
		} else if (edit_text_email.getText().toString().trim().length() > 1 && !CommonsObjects.validationUtils.isValidEmailAddress(edit_text_email.getText().toString().trim())) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter the valid email");
		} else if (edit_txt_dob.getText().toString().trim().length() < 1) {
			edit_txt_dob.requestFocus();
			edit_txt_dob.setError("Select the date of birth");
		} else if (edit_txt_dob.getText().toString().trim().length() > 1 && !validDateLimit(edit_txt_dob.getText().toString().trim())) {
			System.out.println("Invalid date");
			edit_txt_dob.requestFocus();
			edit_txt_dob.setError("User must be 18 years old");
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Returns true when dob, in "dd-MM-yyyy", is on or before this day 18 years ago.
	 */
	protected boolean validDateLimit(String dob) {
		// Worked example: the same calendar day 18 years back gives a difference of 0 and passes;
		// a birth date 3 days later gives -3 and fails.
		boolean is_valid = false;
		Date selDate = null;
		Date curDate = null;

		Calendar cal = Calendar.getInstance();
		// this day 18 years ago, leap days included
		cal.add(Calendar.YEAR, -18);

		try {
			selDate = dateFormatter.parse(dob);

			// Formatting then parsing that day through "dd-MM-yyyy" strips the time of day, so both
			// dates sit at midnight and the difference counts whole days.
			curDate = dateFormatter.parse(dateFormatter.format(cal.getTime()));



		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diffInDays;

		// Positive when the birth date is earlier than the cutoff, i.e. the user is older than 18.
		diffInDays = (curDate.getTime() - selDate.getTime());

		// Milliseconds per day is 86,400,000, which fits in an int. Rounding takes up the hour a
		// daylight saving change adds or drops.
		diffInDays = Math.round(diffInDays / (1000.0 * 60 * 60 * 24));

		// 0 days or more before that day = at least 18 years
		if(diffInDays >= 0){
			is_valid = true;
		}else{
			is_valid = false;
		}
		return is_valid;

	}

	@Override
	public void onClick(View v) {
		// Branches compare the clicked view by identity; only the views given this listener in
		// onCreate reach this method.
		if(v == btn_register)
		{
			if(isValid()){

				first_name = edit_text_f_name.getText().toString().trim();
				last_name = edit_text_l_name.getText().toString().trim();
				email = edit_text_email.getText().toString().trim();
				dobString = edit_txt_dob.getText().toString().trim();

				// The local genderString hides the Intent field of that name; the submitted code
				// comes from the radios as edited, not from Facebook.
				String genderString;
				if(radio_btn_male.isChecked()){
					genderString = "m";
				}else if(radio_btn_female.isChecked()){
					genderString = "f";
				}else{
					genderString = "n";
				}

				// The trimmed form values, the Facebook token and the image extras as received are
				// all handed to FBLoginAsyncTask.
				new FBLoginAsyncTask(context, first_name,last_name,email,fb_token,dobString,genderString,imageBool,imageString);
			}
		}
		else if(v == edit_txt_dob){
			// Clears an earlier "Select the date of birth" or age error before the picker opens.
			edit_txt_dob.setError(null);
			fromDatePickerDialog.show();
		}
		else if(v == uploadImg)
		{
		}
		else if(v == edit_text_f_name)
		{
			edit_text_f_name.setError(null);
		}
		else if(v == edit_text_email)
		{
			edit_text_email.setError(null);
		}
		else if(v == edit_text_password)
		{
			edit_text_password.setError(null);
		}
		else if(v == edit_text_re_password)
		{
			edit_text_re_password.setError(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaving sign-up clears stored preferences before returning; CLEAR_TOP drops the
			// activities above the landing screen if it is already in the stack.
			persistanceStore.clearPreferences();
			Intent returnIntent = new Intent(this, SplashLandingScreenActivity.class);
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
		// Same exit path as the home button: clear preferences, go back to the landing screen and
		// finish this activity.
		persistanceStore.clearPreferences();
		Intent returnIntent = new Intent(this, SplashLandingScreenActivity.class);
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnIntent);
		finish();
		((Activity) context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

}
