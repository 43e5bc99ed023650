/*
 * Sends the user's chosen range to the server and tells the caller, through an OnSetRangeListener,
 * when the change does not go through. The constructor checks connectivity and either starts the
 * task, or shows a network alert and calls onSetRengeFail at once. The background step posts the
 * user id and range and parses the reply into a SuccessMsgBean. On success the UI step stores the
 * range in the shared login bean; on every other outcome it shows an alert and calls
 * onSetRengeFail.
 */
package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.interfaces.OnSetRangeListener;
import com.sollavio.model.SuccessMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingRangeAsyncTask {
	private Context _context;
	/**
	 * Defaults to "0", but the constructor overwrites it; the value is posted as given.
	 */
	private String _rangeString = "0";
	/**
	 * Must not be null: the constructor calls it directly when the network check fails, and
	 * onPostExecute calls it on each failure.
	 */
	private OnSetRangeListener _onSetRangeListener;
	private ProgressDialog dialog;
	private PersistanceStore persistanceStore;

	public SettingRangeAsyncTask(Context context, String rangeString,
			OnSetRangeListener onSetRangeListener) {
		this._context = context;
		this._rangeString = rangeString;
		this._onSetRangeListener = onSetRangeListener;
		persistanceStore = new PersistanceStore(_context);
		if (CommonsObjects.networkCheck.checkNow(_context)) {
			callAsyncTask();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
			// Here the fail callback runs synchronously inside the constructor, before the caller
			// holds the new instance.
			_onSetRangeListener.onSetRengeFail();
		}
	}

	public void callAsyncTask() {
		new AsyncTask<String, String, String>() {
			private SuccessMsgBean bean;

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
				String urlString = GlobalVarible.urlString + "setrange.php";
				List<NameValuePair> pairsList = new ArrayList<NameValuePair>();
				pairsList
						.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));
				pairsList.add(new BasicNameValuePair("range", _rangeString));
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
							// Success stores the range that was sent, not a value from the reply,
							// and does not call the listener; the caller learns of success only by
							// not receiving onSetRengeFail.
							GlobalVarible.mLoginBean.setRange(_rangeString);

							CommonsObjects.alert.pop_Alert_Custom(_context,
									"Alert", bean.getMsg(), false, false);

						} else {
							CommonsObjects.alert.pop_Alert_Custom(_context,
									"Alert", bean.getMsg(), false, false);
							// Each failure branch, including the two below, calls onSetRengeFail
							// right after showing its alert.
							_onSetRangeListener.onSetRengeFail();
						}
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonsObjects.alert.pop_Alert_Custom(_context,
								"Alert", "Something wrong happening!", false,
								false);
						_onSetRangeListener.onSetRengeFail();
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
							"Server not Responding!", false, false);
					_onSetRangeListener.onSetRengeFail();
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}.execute();
	}

}
