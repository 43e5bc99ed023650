package com.sollavio.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.widget.TextView;

import com.sollavio.asynctask.ProfilePersonalDataAsyncTask;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.PersonalDataBean;
import com.sollavio.utils.KeyboardUtils;

/**
 * Registration's personal data and home location: SettPersonalData's form and place picker,
 * started empty, saved through the registration constructor of ProfilePersonalDataAsyncTask,
 * which opens RegProfScr1.
 */
public class RegPersonalData extends SettPersonalData {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SettPersonalData fills the form from the login data; the account being registered has
		// no personal data yet, so it gets empty fields and no home location.
		GlobalVarible.mLoginBean.setPesonal_data(emptyPersonalData());
		super.onCreate(savedInstanceState);
		TextView text_action_bar = (TextView) getActionBar().getCustomView().findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(R.string.title_reg_personal_data));
	}

	/**
	 * Empty personal data with the home location at 0.0, 0.0 (none chosen); PersonalDataBean is
	 * only made through its parcel creator.
	 */
	private static PersonalDataBean emptyPersonalData() {
		Bundle bundle = new Bundle();
		for (String key : new String[] {"address", "second_email", "phone_no", "zipcode", "country", "city"}) {
			bundle.putString(key, "");
		}
		bundle.putString("homelat", "0.0");
		bundle.putString("homelong", "0.0");
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		parcel.setDataPosition(0);
		PersonalDataBean personalDataBean = PersonalDataBean.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return personalDataBean;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_accept) {
			KeyboardUtils.hide_keyboard(this);
			if (isValid()) {
				new ProfilePersonalDataAsyncTask(this,
						txtHomeLocation.getText().toString().trim(),
						edit_text_zip_code.getText().toString().trim(),
						autoCompCity.getText().toString().trim(),
						autoCompCountry.getText().toString().trim(),
						edit_text_phone_num.getText().toString().trim(),
						edit_text_secondry_email.getText().toString().trim(),
						mHomeLat,
						mHomeLong);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
