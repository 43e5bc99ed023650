/*
 * Sends an add-contact request for the stored user and a given friend id, with a modal progress
 * dialog while it runs. The constructor does the whole job: it reads the user id, checks the
 * network, and either starts the task or shows the network alert. doInBackground posts to
 * contactlist.php and parses a non-empty reply into the bean field. onPostExecute then reads that
 * bean on the main thread to choose the alert.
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

public class AddContactAsyncTask {

	private ProgressDialog dialog;
	private Context _context;
	private String _userid = "";
	private String _friendid = "";
	private PersistanceStore persistanceStore;
	private SuccessMsgBean bean;

	public AddContactAsyncTask(Context context, String friendid) {
		this._context = context;
		this._friendid = friendid;

		persistanceStore = new PersistanceStore(_context);
		_userid = persistanceStore.getUserId();

		if (CommonsObjects.networkCheck.checkNow(_context)) {
			callAsyncTask();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}

	public void callAsyncTask() {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The dialog cannot be closed by the back key or an outside touch, so it stays
				// until onPostExecute or onCancelled dismisses it. Its content is replaced with
				// dailog_progress after show().
				dialog = new ProgressDialog(_context, R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dailog_progress);

			}

			@Override
			protected void onCancelled() {
				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
					System.out.println("Progress Dialog Dismissed");
				}

				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				String url = GlobalVarible.urlString + "contactlist.php";

				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				// The server dispatches on "action"; "addcontact" sends this user id and the
				// friend id together in one post.
				nameValuePairList.add(new BasicNameValuePair("action",
						"addcontact"));
				nameValuePairList.add(new BasicNameValuePair("user_id", _userid));
				nameValuePairList.add(new BasicNameValuePair("friend_user_id",
						_friendid));

				String response = CommonsObjects.httpConnection
						.executeHttpPost(url, nameValuePairList);

				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes=" + nameValuePairList.toString());

				if (response != null) {
					response = response.trim();
					CommonsObjects.logger.log(response);
				}

				String result = "";
				// A null, empty or blank reply leaves result as "", which makes onPostExecute show
				// "Server not Responding!".
				if (response != null && !response.equalsIgnoreCase("")) {
					bean = new SuccessMsgBean();
					bean = (SuccessMsgBean) CommonsObjects.jsonParser.serializeParser(response,
							SuccessMsgBean.class, bean);
					result = "yes";
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					result = result.trim();
				}

				// "yes" is the only non-empty result doInBackground returns. With a parsed bean,
				// success 1 shows its message under "Contact", and any other success value closes
				// the dialog with no alert. A null bean shows "Something wrong happening!".
				if (result != null && !result.equalsIgnoreCase("")
						&& result.equalsIgnoreCase("yes")) {

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (bean != null) {
						if (bean.getSuccess() == 1) {
							CommonsObjects.alert.pop_Alert_Custom(_context,
									"Contact", bean.getMsg(), false, false);
						}
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
								"Something wrong happening!", false, false);
					}
				} else {
					if (dialog.isShowing())
						dialog.dismiss();
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
							"Server not Responding!", false, false);
				}

				// Every branch has already dismissed the dialog by this point, so this check finds
				// it closed.
				if (dialog.isShowing())
					dialog.dismiss();

			}
		}.execute();

	}

}
