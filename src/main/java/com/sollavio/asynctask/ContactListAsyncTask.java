package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.activity.R;
import com.sollavio.activity.SettMainScr;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.fragment.ListSearchFragment;
import com.sollavio.fragment.MapSearchFragment;
import com.sollavio.interfaces.OnContactListCallbackListener;
import com.sollavio.model.ContactListBean;
import com.sollavio.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches either the stored user's contacts (true) or the users near the current location within
 * the user's search range (false), and hands the parsed ContactListBean to the listener. The
 * request starts from the constructor.
 */
public class ContactListAsyncTask {

	private ProgressDialog dialog;
	private Context _context;
	private String _userid = "";
	private boolean _isContactList;
	private String _latitude = "";
	private String _longitude = "";
	private PersistanceStore persistanceStore;
	private ContactListBean bean;
	private OnContactListCallbackListener _onContactListCallbackListener;

	public ContactListAsyncTask(Context context,
			OnContactListCallbackListener onContactListCallbackListener,
			boolean isContactList) {
		this._context = context;
		this._onContactListCallbackListener = onContactListCallbackListener;
		this._isContactList = isContactList;

		persistanceStore = new PersistanceStore(_context);
		_userid = persistanceStore.getUserId();

		// The nearby search is sent from the current position.
		if (!_isContactList) {
			GPSTracker gpsTracker = new GPSTracker(_context);
			_latitude = String.valueOf(gpsTracker.getLatitude());
			_longitude = String.valueOf(gpsTracker.getLongitude());
		}

		// Without a network connection no task runs, and only the network alert is shown.
		if (CommonsObjects.networkCheck.checkNow(_context)) {
			callAsyncTask();
		} else {
			clearSearchInProgress();
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}

	/**
	 * The search fragments block new searches while their flag is set; a failed search clears it
	 * so the next timer tick can try again.
	 */
	private void clearSearchInProgress() {
		if (!_isContactList) {
			ListSearchFragment.ListInProgress = false;
			MapSearchFragment.ListInProgress = false;
		}
	}

	public void callAsyncTask() {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only the contact list shows a progress dialog; the nearby search is repeated
				// by the fragments' timers and runs without one.
				if (_isContactList) {
					dialog = new ProgressDialog(_context, R.style.CustomDialogTheme);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dailog_progress);
				}
			}

			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				String url;
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				if (_isContactList) {
					url = GlobalVarible.urlString + "contactlist.php";
					nameValuePairList.add(new BasicNameValuePair("action",
							"contactlist"));
					nameValuePairList.add(new BasicNameValuePair("user_id", _userid));
				} else {
					// The range is in the unit chosen in the account settings: miles when
					// SettMainScr.distanceState is true, km otherwise.
					url = GlobalVarible.urlString + "search_users.php";
					nameValuePairList.add(new BasicNameValuePair("user_id", _userid));
					nameValuePairList.add(new BasicNameValuePair("lat", _latitude));
					nameValuePairList.add(new BasicNameValuePair("long", _longitude));
					nameValuePairList.add(new BasicNameValuePair("range",
							GlobalVarible.mLoginBean.getRange()));
					nameValuePairList.add(new BasicNameValuePair("unit",
							SettMainScr.distanceState ? "miles" : "km"));
				}

				String response = CommonsObjects.httpConnection
						.executeHttpPost(url, nameValuePairList);

				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes=" + nameValuePairList.toString());

				if (response != null) {
					response = response.trim();
					CommonsObjects.logger.log(response);
				}

				String result = "";
				if (response != null && !response.equalsIgnoreCase("")) {
					bean = new ContactListBean();
					bean = (ContactListBean) CommonsObjects.jsonParser.serializeParser(response,
							ContactListBean.class, bean);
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

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (result != null && !result.equalsIgnoreCase("")
						&& result.equalsIgnoreCase("yes")) {

					if (bean != null) {
						// Only a success value of 1 delivers the list; the listeners clear their
						// own in-progress flag then.
						if (bean.getSuccess() == 1) {
							_onContactListCallbackListener.onContactListCallback(bean);
						} else {
							clearSearchInProgress();
							Toast.makeText(_context, bean.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						clearSearchInProgress();
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
								"Something wrong happening!", false, false);
					}

				} else {
					clearSearchInProgress();
					Toast.makeText(_context,
							"Server not Responding!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}.execute();

	}
}
