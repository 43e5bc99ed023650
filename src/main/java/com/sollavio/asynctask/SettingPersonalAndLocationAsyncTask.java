/*
 * Sends edited profile-question answers for the stored user to the server and reports the outcome.
 * The constructor checks connectivity and either starts the task at once or shows a network alert,
 * so creating an instance is all a caller needs to do. The task shows a progress dialog on the UI
 * thread, posts the form in the background and parses the reply into a SettingProfileBean. Back on
 * the UI thread it either updates the shared login bean and closes the hosting activity, or shows
 * an alert.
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

public class SettingPersonalAndLocationAsyncTask {
	private Context _context;
	private String _jsonToPost = "";
	private ProgressDialog dialog;
	private PersistanceStore persistanceStore;

	/**
	 * The context must be an Activity for the success path, because onPostExecute casts it in
	 * order to finish the screen.
	 */
	public SettingPersonalAndLocationAsyncTask(Context context,
			String jsonToPost) {
		this._context = context;
		this._jsonToPost = jsonToPost;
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
				// The dialog is kept in the outer field so that onCancelled and onPostExecute,
				// which run later, can dismiss it; neither a touch outside it nor the back key can
				// cancel it.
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
				// The user id is read from the local store on the background thread, each time the
				// task runs.
				pairsList.add(new BasicNameValuePair("user_id",  persistanceStore.getUserId()));
				// The caller's string is posted unchanged as the question_id_ans form value.
				pairsList.add(new BasicNameValuePair("question_id_ans",
						_jsonToPost));
				result = CommonsObjects.httpConnection.executeHttpPost(
						urlString, pairsList);
				CommonsObjects.logger.log(urlString);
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
				// Only the marker "yes" from doInBackground reaches the parsed-bean branch; an
				// empty string, from a null or blank reply, falls through to the "Server not
				// Responding!" alert.
				if (response != null && !response.equalsIgnoreCase("")
						&& response.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (bean != null) {
						// A success value of 1 copies the server's profile_question into
						// GlobalVarible.mLoginBean before the activity finishes, so later readers
						// of that bean see the new answers. Any other value leaves the bean
						// untouched and shows the server's message.
						if (bean.getSuccess() == 1) {
							Toast.makeText(_context, bean.getMsg(),
									Toast.LENGTH_SHORT).show();
							GlobalVarible.mLoginBean.setProfile_question(bean.getProfile_question());
							((Activity) _context).finish();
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
