/*
 * Loads another user's profile from the server and opens OtherUserActivity to show it. The
 * constructor checks the network and starts the background task at once. doInBackground posts the
 * user id and parses the JSON reply into a LoginBean field, which onPostExecute reads on the UI
 * thread. Unlike login, nothing is persisted and the calling activity stays open, so back returns
 * to it.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavio.activity.OtherUserActivity;
import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.LoginBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherUserProfileAsyncTask {

	private Context _context;
	private ProgressDialog dialog;

	private LoginBean bean;
	
	/**
	 * The only value sent to the server, as user_id.
	 */
	private String _friendUserId;	

	public OtherUserProfileAsyncTask(Context context,String friendUserId) {
		_context=context;
		_friendUserId=friendUserId;
		
		// Without a network only the alert is shown and no request is made.
		if(CommonsObjects.networkCheck.checkNow(_context)){
			callAsyncTask();
		}else{
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);

		}
	}


	
	public void callAsyncTask(){
		AsyncTask<String, String, String> asyncTask=new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new ProgressDialog(_context,R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false);
				// Set after show() so the custom layout replaces the view ProgressDialog builds
				// when first shown.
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

				String url=GlobalVarible.urlString+"otheruserprofile.php";

				List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("user_id",_friendUserId));
		
				result=CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);			

				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes="+nameValuePairList.toString());	
				if (result!=null) {
					result=result.trim();
					CommonsObjects.logger.log(result);
				}
				if (result!=null && !result.equalsIgnoreCase("")) {

					bean=new LoginBean();
					// Any non-empty reply becomes "yes"; a null bean from the parser is then
					// reported as "Something wrong happening!".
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
				if (result!=null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (bean!=null) {
						// A success of 1 sends the profile fields to OtherUserActivity as extras;
						// any other value shows the server's msg text.
						if (bean.getSuccess()==1) {

									Intent intent = new Intent(_context, OtherUserActivity.class);

									intent.putExtra("PersonalDataBean", bean.getPesonal_data());
									intent.putExtra("ProfileDataBean", bean.getProfile_question());
									intent.putExtra("Image", bean.getImg());
									intent.putExtra("FirstName", bean.getF_name());
									intent.putExtra("LastName", bean.getL_name());
									// friendUserId is taken from the reply's user_id, not from the
									// id that was requested.
									intent.putExtra("friendUserId", bean.getUser_id());
									intent.putExtra("DOB", bean.getDob());
									intent.putExtra("Gender", bean.getGender());
									
									// CLEAR_TOP clears any activities above an existing
									// OtherUserActivity in the task before it is started again, so
									// repeated profile hops do not stack up.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
									((Activity)_context).startActivity(intent);
									
									((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
								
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
		// Each construction that passes the network check triggers exactly one execute.
		asyncTask.execute();
	}
}
