/*
 * Logs a user in against the server and sends them to the next screen based on the reply. The
 * constructor does all the work: it checks the network, reads the GPS position, then starts a
 * background POST. The JSON reply is parsed into a LoginBean held in a field. On the UI thread the
 * result is checked and the login details are saved to PersistanceStore. The activity is then
 * replaced by personal-data registration, profile registration or the home screen, depending on
 * which records the server says exist, and failures show an alert instead.
 */
package com.sollavio.asynctask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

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

public class LoginAsyncTask {

	/**
	 * Must be an Activity, since the result handler casts it to start and finish screens.
	 */
	private Context _context;
	private String _username=""; 
	private String _password="";
	private ProgressDialog dialog;

	private LoginBean bean;
	private PersistanceStore persistanceStore;
	/**
	 * Set by openGPSTracker before the task starts and sent as the lat and long parameters.
	 */
	private String _latitude;
	private String _longitude;
	private GPSTracker gpsTracker;


	public LoginAsyncTask(Context context,String username,String password) {
		_context=context;
		_username=username;
		_password=password;

		persistanceStore=new PersistanceStore(_context);

		// create class object
		gpsTracker = new GPSTracker(_context);


		// Nothing is sent unless the network check passes and location is available; otherwise
		// only an alert or a toast is shown, so each construction starts at most one request.
		if(CommonsObjects.networkCheck.checkNow(_context)){
			if(gpsTracker.canGetLocation()){
				// Coordinates are read here, on the calling thread, so they are already set when
				// doInBackground reads them.
				openGPSTracker();
				callAsyncTask();
			}else{
				Toast.makeText(_context, "GPS not enabled", Toast.LENGTH_SHORT).show();
			}

		}else{
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);

		}
	}

	private void openGPSTracker() {
		_latitude= String.valueOf(gpsTracker.getLatitude());
		_longitude= String.valueOf(gpsTracker.getLongitude());


	}


	/**
	 * finishAffinity, used on the home path, needs API 16, which is the level this annotation
	 * marks.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void callAsyncTask(){
		AsyncTask<String, String, String> asyncTask=new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new ProgressDialog(_context,R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false);
				// The custom layout is set after show() because ProgressDialog builds its own view
				// when first shown and would replace one set earlier.
				dialog.setContentView(R.layout.dailog_progress);
			}

			@Override
			protected void onCancelled() {
				if (dialog!=null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					System.out.println("Progress Dialog Dismissed");

				}
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				String result="";

				String url=GlobalVarible.urlString+"login.php";

				String reg_id = GCMRegister.onCreateMethodForChat(_context);
				List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("action", "user_login"));
				nameValuePairList.add(new BasicNameValuePair("email", _username));
				nameValuePairList.add(new BasicNameValuePair("password", _password));
				nameValuePairList.add(new BasicNameValuePair("reg_id", reg_id));

				nameValuePairList.add(new BasicNameValuePair("lat", _latitude));
				nameValuePairList.add(new BasicNameValuePair("long", _longitude));

				nameValuePairList.add(new BasicNameValuePair("mobile_type", "ANDROID"));

				// The POST runs on the worker thread; a null or blank reply is later treated as no
				// response.
				result=CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);

				CommonsObjects.logger.log(url);
				// the password is masked before the parameters are logged
				List<NameValuePair> loggedPairList=new ArrayList<NameValuePair>(nameValuePairList);
				// Index 2 is the password pair, since action and email were added before it.
				loggedPairList.set(2, new BasicNameValuePair("password", "***"));
				CommonsObjects.logger.log("passes="+loggedPairList.toString());	
				if (result!=null) {
					result=result.trim();
					CommonsObjects.logger.log(result);
				}
				if (result!=null && !result.equalsIgnoreCase("")) {

					bean=new LoginBean();
					// Any non-empty body becomes "yes" after parsing, so onPostExecute can tell a
					// failed parse only by bean being null.
					bean=(LoginBean) CommonsObjects.jsonParser.serializeParser(result, LoginBean.class, bean);					
					result="yes";
				} else {
					result="";	
				}
				return result;					
			}


			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if (result!=null) {
					result=result.trim();
				}
				// In effect true only when doInBackground returned "yes"; an empty result means
				// the server gave nothing back.
				if (result!=null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (bean!=null) {
						// A success of 1 means the login was accepted; any other value shows the
						// server's msg text and leaves the user on this screen.
						if (bean.getSuccess()==1) {

							// Credentials are saved before routing, so every success path leaves
							// the user marked as logged in.
							persistanceStore.setUserId(bean.getUser_id());
							persistanceStore.setLoginStatus("yes");
							persistanceStore.setUserName(_username);
							persistanceStore.setPassword(_password);
							// Routing order is missing personal data first, then missing profile,
							// otherwise home; each path finishes this activity so back does not
							// return to login.
							if (bean.getPersonal_data_exist().equalsIgnoreCase("no")) {
								Intent i=new Intent(_context, RegPersonalData.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								((Activity)_context).startActivity(i);
								((Activity)_context).finish();
								((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);

							}else {
								if (bean.getProfile_exist().equalsIgnoreCase("no")) {
									// The image reaches the profile screen through a global rather
									// than an intent extra.
									GlobalVarible.registeration_img=bean.getImg();
									Intent j=new Intent(_context, RegProfScr1.class);
									j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity)_context).startActivity(j);
									((Activity)_context).finish();
									((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
								}else{
									// Both completion flags are set only here, where the server
									// reports both records present.
									persistanceStore.setProfileStatus("yes");
									persistanceStore.setPersonalDataStatus("yes");
									GlobalVarible.mLoginBean=bean;

									Intent newHome = new Intent(_context, HomeActivity.class);

									newHome.putExtra("PersonalDataBean", bean.getPesonal_data());
									newHome.putExtra("ProfileDataBean", bean.getProfile_question());
									newHome.putExtra("Image", bean.getImg());
									newHome.putExtra("FirstName", bean.getF_name());
									newHome.putExtra("LastName", bean.getL_name());
									newHome.putExtra("DOB", bean.getDob());
									newHome.putExtra("Gender", bean.getGender());
									
									((Activity)_context).startActivity(newHome);
									// finishAffinity closes this activity and those beneath it in
									// the task, leaving the home screen as the root; an exception
									// is logged.
									try {
										((Activity)_context).finishAffinity(); 
									} catch (Exception e) {
										((Activity)_context).finishAffinity(); 
										CommonsObjects.logger.log_error("Exception in Login Async task", e.getMessage());
									}	
									((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
								}
							}
						} else {

							CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", bean.getMsg(), false, false);
						}
					}else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
					}
				}else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert","Server not Responding!", false, false);
				}
				// Guarded by isShowing, so it does nothing when an earlier branch already closed
				// the dialog.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		// Runs with no parameters; all inputs come from fields set in the constructor.
		asyncTask.execute();
	}
}
