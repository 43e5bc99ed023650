/*
 * Before anything runs, the constructor checks the network and then GPS. Only when both are
 * available does it record the current position and start the background request. doInBackground
 * posts the user's fields with the position and chat registration id, then parses a non-empty
 * reply into bean. onPostExecute closes the dialog, stores the login on success 1 and opens the
 * next screen. The dialog and bean fields carry state from one task step to the next, and _context
 * must be an Activity because the navigation casts it.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.activity.FBRegistrationActivity;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;
import com.sollavio.activity.RegPersonalData;
import com.sollavio.activity.RegProfScr1;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.LoginBean;
import com.sollavio.utils.GCMRegister;
import com.sollavio.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Logs in, or registers, a Facebook user by the Facebook id. The next screen is chosen as in
 * LoginAsyncTask; a reply with success 2 means the server needs more details, and the
 * registration form is opened with the details sent. All work starts from the constructor.
 */
public class FBLoginAsyncTask {

	/** The success value with which the server asks for more details. */
	private static final int SUCCESS_NEED_DETAILS = 2;

	/**
	 * Must be an Activity: onPostExecute and openNext cast it to start screens and finish the
	 * current one.
	 */
	private Context _context;
	/**
	 * Sent as given, and copied unchanged into the registration form's extras when the server asks
	 * for more details.
	 */
	private String _f_name = "", _l_name = "", _email = "", _fb_token = "", _dob = "",
			_gender = "", _imageBool = "", _imagebase64 = "";
	/**
	 * Created in onPreExecute and closed in onPostExecute, or in onCancelled if the task is
	 * cancelled.
	 */
	private ProgressDialog dialog;

	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	private LoginBean bean;
	private PersistanceStore persistanceStore;
	/**
	 * Both coordinates are set only when GPS can give a location, and the task is started only
	 * then.
	 */
	private String _latitude;
	private String _longitude;
	private GPSTracker gpsTracker;

	public FBLoginAsyncTask(Context context, String f_name, String l_name,
			String email, String fb_token, String dob, String gender,
			String imageBool, String imagebase64) {
		_context = context;
		_f_name = f_name;
		_l_name = l_name;
		_email = email;
		_fb_token = fb_token;
		_dob = dob;
		_gender = gender;
		_imageBool = imageBool;
		_imagebase64 = imagebase64;

		persistanceStore = new PersistanceStore(_context);

		gpsTracker = new GPSTracker(_context);

		// Either failed check ends here with a message, and no request is made.
		if (CommonsObjects.networkCheck.checkNow(_context)) {
			if (gpsTracker.canGetLocation()) {
				_latitude = String.valueOf(gpsTracker.getLatitude());
				_longitude = String.valueOf(gpsTracker.getLongitude());
				callAsyncTask();
			} else {
				Toast.makeText(_context, "GPS not enabled", Toast.LENGTH_SHORT).show();
			}
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}

	public void callAsyncTask() {
		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Not cancelable by touch or back, so the user waits for the reply.
				dialog = new ProgressDialog(_context, R.style.CustomDialogTheme);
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

			@Override
			protected String doInBackground(String... params) {
				String result = "";

				String url = GlobalVarible.urlString + "fb_login.php";

				// Fetched here so any blocking lookup stays off the main thread.
				String reg_id = GCMRegister.onCreateMethodForChat(_context);
				// The order matters: profile_img must stay at index 8 (0 action, 1 f_name, 2
				// l_name, 3 email, 4 fb_token, 5 dob, 6 gender, 7 profile_bool), because the
				// logging below masks that slot.
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("action", "fb_login"));
				nameValuePairList.add(new BasicNameValuePair("f_name", _f_name));
				nameValuePairList.add(new BasicNameValuePair("l_name", _l_name));
				nameValuePairList.add(new BasicNameValuePair("email", _email));
				nameValuePairList.add(new BasicNameValuePair("fb_token", _fb_token));
				nameValuePairList.add(new BasicNameValuePair("dob", _dob));
				nameValuePairList.add(new BasicNameValuePair("gender", _gender));
				nameValuePairList.add(new BasicNameValuePair("profile_bool", _imageBool));
				nameValuePairList.add(new BasicNameValuePair("profile_img", _imagebase64));
				nameValuePairList.add(new BasicNameValuePair("reg_id", reg_id));
				nameValuePairList.add(new BasicNameValuePair("lat", _latitude));
				nameValuePairList.add(new BasicNameValuePair("long", _longitude));
				nameValuePairList.add(new BasicNameValuePair("mobile_type", "ANDROID"));

				result = CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);

				CommonsObjects.logger.log(url);
				// the image is left out of the logged parameters
				List<NameValuePair> loggedPairList = new ArrayList<NameValuePair>(nameValuePairList);
				// Masks the copy only, so the posted list still carries the image.
				loggedPairList.set(8, new BasicNameValuePair("profile_img", "..."));
				CommonsObjects.logger.log("passes=" + loggedPairList.toString());
				if (result != null) {
					result = result.trim();
					CommonsObjects.logger.log(result);
				}
				// onPostExecute only ever receives "yes" (a reply was parsed) or "" (a null or
				// empty reply).
				if (result != null && !result.equalsIgnoreCase("")) {
					bean = new LoginBean();
					bean = (LoginBean) CommonsObjects.jsonParser.serializeParser(result, LoginBean.class, bean);
					result = "yes";
				} else {
					result = "";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (result != null) {
					result = result.trim();
				}
				// Together these tests reduce to the marker being "yes"; an empty result goes to
				// the "Server not Responding!" branch.
				if (result != null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					// A null bean means the reply could not be turned into a LoginBean.
					if (bean != null) {
						if (bean.getSuccess() == 1) {
							// The Facebook id is kept as the password, so SplashActivity can log
							// in again with the stored user name and password.
							persistanceStore.setUserId(bean.getUser_id());
							// The stored flags and credentials mark the user as logged in through
							// Facebook.
							persistanceStore.setLoginStatus("yes");
							persistanceStore.setFBLoginStatus("yes");
							persistanceStore.setUserName(_email);
							persistanceStore.setPassword(_fb_token);
							// Personal data is checked first, then the profile, and the home
							// screen opens only when both exist.
							if (bean.getPersonal_data_exist().equalsIgnoreCase("no")) {
								// Keeps the server's image for the registration screen that opens
								// next.
								GlobalVarible.registeration_img = bean.getImg();
								openNext(new Intent(_context, RegPersonalData.class));
							} else {
								if (bean.getProfile_exist().equalsIgnoreCase("no")) {
									GlobalVarible.registeration_img = bean.getImg();
									openNext(new Intent(_context, RegProfScr1.class));
								} else {
									// Both status flags are set only on this path, where the
									// server reports both parts present.
									persistanceStore.setProfileStatus("yes");
									persistanceStore.setPersonalDataStatus("yes");
									// Replaces the shared login reply with this user's data.
									GlobalVarible.mLoginBean = bean;

									Intent newHome = new Intent(_context, HomeActivity.class);

									// The home screen receives the user's data as extras, and the
									// whole task is cleared with finishAffinity instead of
									// openNext.
									newHome.putExtra("PersonalDataBean", bean.getPesonal_data());
									newHome.putExtra("ProfileDataBean", bean.getProfile_question());
									newHome.putExtra("Image", bean.getImg());
									newHome.putExtra("FirstName", bean.getF_name());
									newHome.putExtra("LastName", bean.getL_name());
									newHome.putExtra("DOB", bean.getDob());
									newHome.putExtra("Gender", bean.getGender());

									((Activity) _context).startActivity(newHome);
									((Activity) _context).finishAffinity();
									((Activity) _context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
								}
							}
						} else if (bean.getSuccess() == SUCCESS_NEED_DETAILS) {
							// The form is filled with what was sent; it sends this task again
							// once the user completes it.
							Intent fbRegistration = new Intent(_context, FBRegistrationActivity.class);
							// The extra keys match the names under which the form reads the fields
							// back.
							fbRegistration.putExtra("FirstName", _f_name);
							fbRegistration.putExtra("LastName", _l_name);
							fbRegistration.putExtra("Email", _email);
							fbRegistration.putExtra("FBToken", _fb_token);
							fbRegistration.putExtra("DOB", _dob);
							fbRegistration.putExtra("Gender", _gender);
							fbRegistration.putExtra("ImageBool", _imageBool);
							fbRegistration.putExtra("ImageString", _imagebase64);
							openNext(fbRegistration);
						} else {
							// Any other success value shows the server's own message and stays on
							// the current screen.
							CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", bean.getMsg(), false, false);
						}
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// The reply was non-empty but gave no bean.
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Server not Responding!", false, false);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		// No parameters are passed, because doInBackground reads the fields instead.
		asyncTask.execute();
	}

	/**
	 * Opens the next screen in place of the calling one.
	 */
	private void openNext(Intent intent) {
		// If the target screen is already in the task, the screens above it are removed, and
		// finish() then closes the calling screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) _context).startActivity(intent);
		((Activity) _context).finish();
		((Activity) _context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
	}
}
