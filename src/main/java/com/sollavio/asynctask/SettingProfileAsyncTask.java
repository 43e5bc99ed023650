/*
 * Uploads edited profile-question answers together with a profile image for the stored user, then
 * refreshes the shared login bean from the server's reply. The constructor checks connectivity and
 * either runs the task straight away or shows a network alert. In the background the form is
 * posted and the reply is parsed into a SettingProfileBean. On the UI thread, a success value of 1
 * copies the returned questions and image into GlobalVarible.mLoginBean and finishes the hosting
 * activity with a back animation; every other outcome shows an alert.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.SettingProfileBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingProfileAsyncTask {
	private Context _context;
	private String _jsonToPost = "";
	private ProgressDialog dialog;
	/**
	 * Posted unchanged as the profile_img form value; the empty default lasts only until the
	 * constructor sets it.
	 */
	private String _imagebase64 = "";
	private PersistanceStore persistanceStore;

	/**
	 * The context must be an Activity for the success path, which casts it to finish the screen
	 * and set its exit transition.
	 */
	public SettingProfileAsyncTask(Context context, String jsonToPost,
			String imageString) {
		this._context = context;
		this._jsonToPost = jsonToPost;
		this._imagebase64 = imageString;
		persistanceStore = new PersistanceStore(_context);
		if (CommonsObjects.networkCheck.checkNow(_context)) {
			callAsyncTask();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}

	public void callAsyncTask() {
		new AsyncTask<String, String, String>() {
			private SettingProfileBean bean;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(_context, R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dailog_progress);
			};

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
			protected String doInBackground(String... arg) {
				String result = "";
				String urlString = GlobalVarible.urlString
						+ "profile_question.php";
				List<NameValuePair> pairsList = new ArrayList<NameValuePair>();
				pairsList
						.add(new BasicNameValuePair("action", "edit_user_profile"));
				pairsList.add(new BasicNameValuePair("user_id",  persistanceStore.getUserId()));
				pairsList.add(new BasicNameValuePair("question_id_ans",
						_jsonToPost));
				// Unlike the answers-only request to the same endpoint, this request adds
				// profile_bool set to "yes" along with the image.
				pairsList.add(new BasicNameValuePair("profile_bool", "yes"));

				pairsList
						.add(new BasicNameValuePair("profile_img", _imagebase64));
				result = CommonsObjects.httpConnection.executeHttpPost(
						urlString, pairsList);

				CommonsObjects.logger.log(urlString);
				// The log records every form value, including the full image string.
				CommonsObjects.logger.log("passes=" + pairsList.toString());
				if (result != null) {
					result = result.trim();
					CommonsObjects.logger.log(result);
				}
				// "yes" tells onPostExecute that a response was parsed into bean
				if (result != null && !result.equalsIgnoreCase("")) {
					bean = new SettingProfileBean();
					bean = (SettingProfileBean) CommonsObjects.jsonParser
							.serializeParser(result, SettingProfileBean.class,
									bean);
					result = "yes";
				} else {
					result = "";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				if (response != null) {
					response = response.trim();
				}
				// An empty result from doInBackground, produced by a null or blank reply, skips to
				// the "Server not Responding!" alert.
				if (response != null && !response.equalsIgnoreCase("")
						&& response.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (bean != null) {
						if (bean.getSuccess() == 1) {
							Toast.makeText(_context, bean.getMsg(),
									Toast.LENGTH_SHORT).show();
							GlobalVarible.mLoginBean
									.setProfile_question(bean.getProfile_question());
							// The image value comes from the reply, so the login bean holds
							// whatever the server returns rather than the string that was sent.
							GlobalVarible.mLoginBean.setImg(bean.getImg());
							((Activity) _context).finish();
							((Activity) _context).overridePendingTransition(
									R.anim.activity_back_in,
									R.anim.activity_back_out);
						} else {
							CommonsObjects.alert.pop_Alert_Custom(_context,
									"Alert", bean.getMsg(), false, false);
						}
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonsObjects.alert.pop_Alert_Custom(_context,
								"Alert", "Something wrong happening!", false,
								false);
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
							"Server not Responding!", false, false);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}.execute();
	}

}
