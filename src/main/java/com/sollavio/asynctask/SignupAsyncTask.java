/*
 * Registers a new user by posting the sign-up form to the server off the UI thread, then saves the
 * returned user id and credentials and opens the personal-data screen. The constructor copies the
 * form values into fields and starts the request only if the network check passes; otherwise it
 * shows a network alert. doInBackground parses the reply into the shared bean field and returns
 * "yes" or an empty string. onPostExecute reads that marker and the bean to choose between moving
 * on and showing an alert.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavio.activity.R;
import com.sollavio.activity.RegPersonalData;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.SignUpBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignupAsyncTask {

	private Context _context;
	private ProgressDialog dialog;
	/**
	 * These defaults are always overwritten by the constructor arguments, so they do not guard
	 * against null inputs.
	 */
	private String _f_name = "",_l_name = "",_email = "",_conf_email = "",_password = "",_dob = "",
			_gender = "",_imagebase64 = "",_imageBool="";

	private PersistanceStore persistanceStore;

	private SignUpBean bean;

	/**
	 * Creating an instance is enough to submit the form, because the constructor itself starts the
	 * request.
	 */
	public SignupAsyncTask(Context _context, String f_name, String l_name,
			String email, String conf_email, String password, String dob,
			String gender,String imageBool, String _imagebase64) {
		super();
		this._context = _context;
		this._f_name = f_name;
		this._l_name = l_name;
		this._email = email;
		this._conf_email = conf_email;
		this._password = password;
		this._dob = dob;
		this._gender = gender;
		this._imagebase64 = _imagebase64;
		this._imageBool = imageBool;

		persistanceStore = new PersistanceStore(_context);

		if(CommonsObjects.networkCheck.checkNow(_context))
			callAsyncTask();
		else
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
	}

	public void callAsyncTask(){
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created here on the UI thread before the background step runs, and
				// onPostExecute relies on it being set.
				dialog = new ProgressDialog(_context,R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false); 
				dialog.setContentView(R.layout.dailog_progress);
			}

			@Override
			protected void onCancelled() { 
				if(dialog != null) {
					if(dialog.isShowing())
						dialog.dismiss();	
					System.out.println("Progress Dialog Dismissed");
				}			
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				String response=null,url=GlobalVarible.urlString+"register_withimage.php";
				List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
				// Pairs are added in a fixed order: action, prefix, f_name, l_name, email and
				// conf_email fill positions 0 to 5, so password lands at position 6.
				nameValuePairList.add(new BasicNameValuePair("action", "reg_user"));
				nameValuePairList.add(new BasicNameValuePair("prefix", "mr"));
				nameValuePairList.add(new BasicNameValuePair("f_name", _f_name));
				nameValuePairList.add(new BasicNameValuePair("l_name", _l_name));
				nameValuePairList.add(new BasicNameValuePair("email", _email));
				nameValuePairList.add(new BasicNameValuePair("conf_email", _conf_email));
				nameValuePairList.add(new BasicNameValuePair("password", _password));
				nameValuePairList.add(new BasicNameValuePair("dob", _dob));
				nameValuePairList.add(new BasicNameValuePair("gender", _gender));
				nameValuePairList.add(new BasicNameValuePair("profile_bool", _imageBool));
				nameValuePairList.add(new BasicNameValuePair("profile_img", _imagebase64));
				response=CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);
				CommonsObjects.logger.log(url);
				// the password is masked in the logged parameters
				List<NameValuePair> loggedPairList=new ArrayList<NameValuePair>(nameValuePairList);
				loggedPairList.set(6, new BasicNameValuePair("password", "***"));
				CommonsObjects.logger.log("passes="+loggedPairList.toString());
				if(response !=null) {
					response = response.trim(); 
					CommonsObjects.logger.log(response);
				}

				// Any non-empty trimmed reply counts as an answer and is parsed into bean. A null
				// or empty reply returns "", which onPostExecute reports as the server not
				// responding.
				if(response !=null && !response.equalsIgnoreCase("")){
					bean=new SignUpBean();
					bean=(SignUpBean)CommonsObjects.jsonParser.serializeParser(response, SignUpBean.class,bean);
					response="yes";
				}else
					response="";
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result !=null)
					result = result.trim(); 
				// The "yes" comparison alone decides this branch, because it already rules out
				// null and empty results.
				if(result !=null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes")){
						
						if(dialog.isShowing())
							dialog.dismiss();						
						if(bean !=null){
							// On success 1, the server's user id, the typed email as user name and
							// the password are stored, and the image URL goes into a global. The
							// context is then cast to an Activity to start RegPersonalData, finish
							// the current screen and animate, so the context must be an Activity.
							if(bean.getSuccess() == 1){
								
								persistanceStore.setUserId(bean.getUser_id()); 
								persistanceStore.setUserName(_email);
								persistanceStore.setPassword(_password);
								
								
								GlobalVarible.registeration_img=bean.getImg_url();
								Intent i=new Intent(_context, RegPersonalData.class);
								((Activity) _context).startActivity(i);
								((Activity) _context).finish();
								((Activity) _context).overridePendingTransition(R.anim.activity_animation_right_to_left,R.anim.activity_animation);
							}
							else {
								// Any other success value shows the server's own message.
								CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", bean.getMsg(), false, false);
							}	
						}else{
							if(dialog.isShowing())
								dialog.dismiss();
							CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
						}
				}else{
					if(dialog.isShowing())
						dialog.dismiss();
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Server not Responding!", false, false);
				}
				// This last dismiss covers every branch above, so the dialog never stays on
				// screen.
				if(dialog.isShowing())
					dialog.dismiss();
			}
		}.execute();
	}
}
