package com.sollavio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.sollavio.asynctask.SignupAsyncTask;
import com.sollavio.commons.CommonsObjects;

/**
 * Sign-up form by email. It is FBRegistrationActivity's form (layout, date picker, gender buttons,
 * back to the landing screen) started empty; here the picture is picked from the gallery and the
 * register button signs up through SignupAsyncTask, which opens RegPersonalData.
 */
public class RegistrationActivity extends FBRegistrationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FBRegistrationActivity fills the form from its intent's extras; the sign-up form starts
		// empty, with no gender chosen.
		getIntent().putExtra("Gender", "");
		super.onCreate(savedInstanceState);
		uploadImg.setOnClickListener(this);
	}

	/**
	 * Checks the fields in order and stops at the first failure, putting focus and an error
	 * message on that field.
	 */
	private boolean isFormValid() {
		boolean ret = false;
		String email = edit_text_email.getText().toString().trim();
		String dob = edit_txt_dob.getText().toString().trim();
		if (edit_text_f_name.getText().toString().trim().length() < 1) {
			edit_text_f_name.requestFocus();
			edit_text_f_name.setError("Enter the first name");
		} else if (email.length() < 1 || !CommonsObjects.validationUtils.isValidEmailAddress(email)) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter the valid email");
		} else if (edit_text_password.getText().toString().length() < 1) {
			edit_text_password.requestFocus();
			edit_text_password.setError("Enter the password");
		} else if (!edit_text_re_password.getText().toString().equals(edit_text_password.getText().toString())) {
			edit_text_re_password.requestFocus();
			edit_text_re_password.setError("Passwords do not match");
		} else if (dob.length() < 1) {
			edit_txt_dob.requestFocus();
			edit_txt_dob.setError("Select the date of birth");
		} else if (!validDateLimit(dob)) {
			edit_txt_dob.requestFocus();
			edit_txt_dob.setError("User must be 18 years old");
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_register) {
			if (isFormValid()) {
				String email = edit_text_email.getText().toString().trim();
				String gender;
				if (radio_btn_male.isChecked()) {
					gender = "m";
				} else if (radio_btn_female.isChecked()) {
					gender = "f";
				} else {
					gender = "n";
				}
				// The form confirms the password, not the email, so the email is sent as its own
				// confirmation. The picture goes as base64 only when one was picked.
				new SignupAsyncTask(this,
						edit_text_f_name.getText().toString().trim(),
						edit_text_l_name.getText().toString().trim(),
						email, email,
						edit_text_password.getText().toString(),
						edit_txt_dob.getText().toString().trim(),
						gender,
						photo != null ? "yes" : "no",
						photo != null ? CommonsObjects.base64Utility.encodeTobase64(photo) : "");
			}
		} else if (v == uploadImg) {
			ProfilePicturePicker.pick(this);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap picked = ProfilePicturePicker.read(this, requestCode, resultCode, data);
		if (picked != null) {
			photo = picked;
			image_view_profile_pic.setImageBitmap(photo);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
