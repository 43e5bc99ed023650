/*
 * Shows the user's contacts, opens a contact's profile on tap and deletes a contact after a
 * long-press confirmation. Each resume creates a ContactListAsyncTask with this fragment as
 * listener, and onContactListCallback binds the adapter and installs both item listeners. A
 * confirmed delete stores the chosen ID in _friendid and runs JSONAsync, which calls ClearVars,
 * SendAPI and ParseReceData on a worker thread and UpdateViewData on the main thread. The fields
 * _friendid, logged_sts and receMsg carry state between those steps, so they must be written and
 * read in that order.
 */
package com.sollavio.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.activity.R;
import com.sollavio.adapter.ContactListAdapter;
import com.sollavio.asynctask.ContactListAsyncTask;
import com.sollavio.asynctask.OtherUserProfileAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.interfaces.OnContactListCallbackListener;
import com.sollavio.model.BaseSerializable;
import com.sollavio.model.ContactListBean;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends Fragment implements OnContactListCallbackListener {

	private ListView list_view_contact_list;
	/**
	 * Last list delivered to onContactListCallback; both item listeners index into it by position,
	 * so it must be the same list the adapter was built from.
	 */
	private ContactListBean contactListBean;
	/**
	 * Progress dialog owned by JSONAsync while the delete request runs; the confirmation dialog in
	 * pop_Alert_Custom_Delete is a separate local.
	 */
	private ProgressDialog dialog;
	private Context context;
	/**
	 * logged_sts and receMsg hold the delete reply's status and message, written by ParseReceData
	 * off the main thread and read by UpdateViewData afterwards.
	 */
	String logged_sts, receMsg, reply;
	/**
	 * Contact ID picked for deletion; set just before JSONAsync starts and read by SendAPI.
	 */
	private String _friendid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contact_list,
				container, false);

		// Kept for the dialogs and the delete request that run after view creation.
		context = getActivity();

		list_view_contact_list = (ListView) view
				.findViewById(R.id.list_view_contact_list);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		// Passes this fragment as the listener so the loaded list comes back through
		// onContactListCallback, giving fresh data on every resume.
		new ContactListAsyncTask(getActivity(), this, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
	}

	@Override
	public void onContactListCallback(BaseSerializable bean) {
		// The cast assumes the callback delivers a ContactListBean; any other bean type throws
		// ClassCastException here.
		contactListBean = (ContactListBean) bean;

		ContactListAdapter contactListAdapter = new ContactListAdapter(getActivity(),
				contactListBean.getContactlist());

		list_view_contact_list.setAdapter(contactListAdapter);
		list_view_contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position maps straight onto the bean's list because the adapter was
				// built from that same list.
				String friendId = contactListBean.getContactlist()
						.get(position).getContactID();
				new OtherUserProfileAsyncTask(context, friendId);

			}
		});

		list_view_contact_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						pop_Alert_Custom_Delete(context, position, getResources().getString(R.string.delete_contact));
						// Returning true consumes the long press so the ordinary item click does
						// not also fire.
						return true;
					}
				});

	}

	/**
	 * Reuses the shared alert layout with its title and header hidden, shows the given message and
	 * reveals the delete button; only that button leads to a network request, while close or an
	 * outside touch just dismisses.
	 */
	public void pop_Alert_Custom_Delete(final Context context, final int position, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		TextView titleText = (TextView) dialog.findViewById(R.id.headingText);
		titleText.setVisibility(View.GONE); /* Title Hide */

		/* Title Hide */
		LinearLayout headerBar = (LinearLayout) dialog
				.findViewById(R.id.headerBar);
		headerBar.setVisibility(View.GONE);

		TextView descText = (TextView) dialog.findViewById(R.id.descText);
		descText.setText(message);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// Margins are raw pixels, so the 20-pixel gap above the message varies in size across
		// screen densities.
		layoutparams.setMargins(0, 20, 0, 0);
		descText.setLayoutParams(layoutparams);

		ImageButton close_btn = (ImageButton) dialog
				.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ImageButton Delete_btn = (ImageButton) dialog.findViewById(R.id.img_btn_delete);
		Delete_btn.setVisibility(View.VISIBLE);
		Delete_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses first so the confirmation is gone before JSONAsync shows its progress
				// dialog.
				dialog.dismiss();

				// With no connectivity nothing is sent and a generic alert is shown instead.
				if (CommonsObjects.networkCheck.checkNow(getActivity())) {
					// Stored in a field because JSONAsync's background step reads it through
					// SendAPI.
					_friendid = contactListBean.getContactlist()
							.get(position).getContactID();
					new JSONAsync().execute();
				} else {
					CommonsObjects.alert.pop_Alert_Custom(getActivity(), "Alert",
							"Server not Responding!", false, false);
				}
			}
		});

	}

	/**************************************** Start Clear Data ***********************************************/

	private void ClearVars() {
		// Resets the status before each request so a value from an earlier delete is not reused
		// when the new reply is missing or unparsable.
		logged_sts = "";
	}

	/**************************************** End Clear Data ***********************************************/

	/**************************************** Start Send API ***********************************************/
	public String SendAPI() {
		JSONHelper mJsonHelper = new JSONHelper();
		// Called from doInBackground, so this network call stays off the main thread; it returns
		// the raw reply text.
		String jsonReplyStr = mJsonHelper.getJSONFromDeleteContactPrmUrl(
				context, _friendid);

		return jsonReplyStr;
	}

	/**************************************** End Send API ***********************************************/

	/**************************************** Start Parse Received Data ***********************************************/
	void ParseReceData(String jsonReplyStr) {
		JSONObject jsonResponseObj = null;

		try {
			// The reply is wrapped in an array under "Android" before parsing
			String strJson = "{\"Android\":[" + jsonReplyStr.trim() + "]}";
			// Wrapping lets a single object reply be read as element 0, e.g.
			// {"success":"1","msg":"Deleted"} becomes
			// {"Android":[{"success":"1","msg":"Deleted"}]}.
			jsonResponseObj = new JSONObject(strJson);

		} catch (JSONException e) {
			Log.e("Received Data Error", "Exception: " + e.getMessage());
		}

		// A reply that is not valid JSON leaves logged_sts as ClearVars set it and receMsg
		// untouched.
		if (jsonResponseObj == null) {
			return;
		}

		try {
			JSONArray jsonMainNode = jsonResponseObj.getJSONArray("Android");

			// If the reply holds several objects, the values of the last one win.
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

				// optString returns an empty string for a missing key instead of throwing.
				logged_sts = jsonChildNode.optString("success").toString()
						.trim();
				receMsg = jsonChildNode.optString("msg").toString().trim();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**************************************** End Parse Received Data ***********************************************/

	/**************************************** Start Update View Data **********************************************/

	public void UpdateViewData() {

		// Status 1 or 0 both show the server's message, any other integer shows nothing, and a
		// non-integer shows the not-responding alert; in every case the list is then reloaded.
		if (Utils.isInteger(logged_sts)) {

			if (Integer.parseInt(logged_sts) == 1) {
				CommonsObjects.alert.pop_Alert_Custom(context, "Alert", receMsg,
						false, false);

			} else if (Integer.parseInt(logged_sts) == 0) {
				CommonsObjects.alert.pop_Alert_Custom(context, "Alert", receMsg,
						false, false);
			}

		} else {
			CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
					"Server not Responding!", false, false);
		}
		// Drops the current rows and asks for a fresh list so the deleted contact disappears.
		list_view_contact_list.removeAllViewsInLayout();
		new ContactListAsyncTask(getActivity(), this, true);
	}

	/**************************************** End Update View Data *****************************************/

	/**************************************** Start JSON Async CLASS *************************************************/
	class JSONAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context, R.style.CustomDialogTheme);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			dialog.setCancelable(false);
			// Set after show() so the custom layout replaces the one ProgressDialog installs when
			// it is created.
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
		protected Void doInBackground(Void... params) {
			// Order matters: clear the old status, send, then parse, all on the worker thread; UI
			// work waits for onPostExecute.
			ClearVars();
			String jsonReplyStr = SendAPI();


			// Parsing is skipped when the reply is null or the empty literal, leaving logged_sts
			// as ClearVars set it.
			if (jsonReplyStr != "" && jsonReplyStr != null)
				ParseReceData(jsonReplyStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Runs on the main thread, which UpdateViewData needs for showing alerts and reloading
			// the list.
			UpdateViewData();
		}
	}

}
/**************************************** End JSON Async CLASS **************************************************/
