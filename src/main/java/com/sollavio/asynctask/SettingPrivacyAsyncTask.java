/*
 * Sends the user's chosen privacy value to the server and, when the server reports success, stores
 * that value in the shared login bean. Creating an instance checks connectivity first and either
 * starts the task or shows a network alert, so nothing else needs to be called. The background
 * step posts the user id and the privacy value and parses the reply into a SuccessMsgBean. The UI
 * step dismisses the progress dialog and each of its branches ends in an alert: the server's
 * message, a parse-failure notice or a no-response notice.
 */
package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.SuccessMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingPrivacyAsyncTask {
	private Context _context;
	/**
	 * Defaults to "no", but the constructor always overwrites it with whatever the caller passes.
	 */
	private String _privacyString = "no";
	private ProgressDialog dialog;
	private PersistanceStore persistanceStore;

	public SettingPrivacyAsyncTask(Context context, String privacyString) {
		this._context = context;
		this._privacyString = privacyString;
		persistanceStore = new PersistanceStore(_context);
		if (CommonsObjects.networkCheck.checkNow(_context)) {
			callAsyncTask();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}

	public void callAsyncTask() {
		new AsyncTask<String, String, String>() {
			private SuccessMsgBean bean;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is kept in the outer field so the later callbacks can reach it;
				// neither a touch outside it nor the back key can cancel it.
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
				String urlString = GlobalVarible.urlString + "setprivacy.php";
				List<NameValuePair> pairsList = new ArrayList<NameValuePair>();
				pairsList.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));
				// The privacy string is posted as given; its value is not checked here.
				pairsList.add(new BasicNameValuePair("privacy",
						_privacyString));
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
					bean = new SuccessMsgBean();
					bean = (SuccessMsgBean) CommonsObjects.jsonParser
							.serializeParser(result, SuccessMsgBean.class, bean);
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
				if (response != null && !response.equalsIgnoreCase("")
						&& response.equalsIgnoreCase("yes")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (bean != null) {
						if (bean.getSuccess() == 1) {
							// The shared login bean takes the value that was sent, not one read
							// back from the reply, and only when success is 1.
							GlobalVarible.mLoginBean
									.setPrivacy(_privacyString);

							CommonsObjects.alert.pop_Alert_Custom(_context,
									"Alert", bean.getMsg(), false, false);

						} else {
							// A success value other than 1 shows the server's message and leaves
							// the login bean's privacy as it was.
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
