/*
 * Sends a friend invitation by email or shares an invite through the Facebook share dialog.
 * Tapping the invite button hides the keyboard, validates the email field and checks the network,
 * then starts JSONAsync. JSONAsync shows a progress dialog, calls SendAPI and ParseReceData on its
 * background thread, then dismisses the dialog and calls UpdateViewData on the UI thread. The
 * background step writes logged_sts and receMsg; the UI step reads them to pick the alert. The
 * share button builds a Facebook share dialog whose texts include UserName, and lifecycle calls
 * are forwarded to Adjust.
 */
package com.sollavio.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.widget.FacebookDialog;
import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.KeyboardUtils;
import com.sollavio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFragment extends Fragment implements View.OnClickListener {

	/**
	 * logged_sts and receMsg hold the "success" and "msg" values of the latest invite reply;
	 * ParseReceData writes them on the background thread and UpdateViewData reads them on the UI
	 * thread.
	 */
	String logged_sts, receMsg, reply;
	private EditText edit_text_email;
	private Button btn_Invite;
	private Button btn_Share;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, or in onCancelled if the task is
	 * cancelled.
	 */
	private ProgressDialog dialog;
	private Context context;
	/**
	 * Replaced in onCreateView by the launching intent's "FirstName" extra and used only in the
	 * share texts.
	 */
	private String UserName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate Layout
		View view = inflater.inflate(R.layout.fragment_invitation, container,
				false);
		// Kept so the task callbacks, alerts and network checks have a Context after onCreateView
		// returns.
		context = getActivity();

		// Initializing Views
		edit_text_email = (EditText) view
				.findViewById(R.id.edit_friend_email);
		btn_Invite = (Button) view.findViewById(R.id.img_InviteFriend);
		btn_Share = (Button) view.findViewById(R.id.img_ShareFriend);
		// User's first name passed in by the launching activity
		UserName = getActivity().getIntent().getStringExtra("FirstName");
		

		btn_Invite.setOnClickListener(this);
		btn_Share.setOnClickListener(this);

		// Records an Adjust event each time the view is created.
		AdjustEvent event = new AdjustEvent("qhf5ti");
		Adjust.trackEvent(event);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Adjust needs these resume and pause calls to track sessions for this screen.
		Adjust.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
	}

	class JSONAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context, R.style.CustomDialogTheme);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dailog_progress);
		}

		@Override
		protected void onCancelled() {
			// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the dialog
			// must be dismissed here or it stays on screen.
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
			// Clearing the status first means a reply that is empty or cannot be parsed leaves
			// logged_sts empty, not the previous request's value.
			ClearVars();
			String jsonReplyStr = SendAPI();
			// A reply of null or "" skips parsing, so logged_sts keeps the empty value set by
			// ClearVars.
			if (jsonReplyStr != "" && jsonReplyStr != null) {
				ParseReceData(jsonReplyStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground, so it is the first point where the
			// dialog and alerts can be touched with the parsed result.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			UpdateViewData();
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons; the clicked view is matched by identity against the
		// stored button fields.
		if (v == btn_Invite) {
			KeyboardUtils.hide_keyboard(getActivity());
			if (isValid()) {
				if (CommonsObjects.networkCheck.checkNow(context)) {
					new JSONAsync().execute();
				} else {
					CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
							"Server not Responding!", false, false);
				}
			}
		} else if (v == btn_Share) {
			KeyboardUtils.hide_keyboard(getActivity());
			if (CommonsObjects.networkCheck.checkNow(context)) {
				shareAppLinkViaFacebook();
			} else {
				CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
						"Server not Responding!", false, false);
			}
		}
	}

	// ***********************************************************************
	//                          SHARE FRIEND
	// ***********************************************************************
	private void shareAppLinkViaFacebook() {

		// If the share dialog cannot be presented, for example when the Facebook app is not
		// installed, an alert is shown instead.
		if (FacebookDialog.canPresentShareDialog(context,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					getActivity())
					.setName("Invite to NewConnect from your friend "
							+ UserName)
					.setDescription(
							"Hello! You are invited to use the new “NewConnect” application by "
									+ UserName
									+ ". Please download the NewConnect app and connect with "
									+ UserName)
					.setLink("https://www.invite-app.example")
					.setPicture(
							"http://invite-app.example/nc1.png")
					.build();
			shareDialog.present();
		} else {
			CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
					"Please Install Facebook Application.", false, false);
		}
	}

	// ****************************************************************************
	// EMAIL VALIDATION CHECK
	// ****************************************************************************
	private boolean isValid() {
		// Stays false unless both checks pass; on failure the field gets focus and an inline
		// error. Example: "   " trims to length 0 and shows "Enter The Email!".
		boolean chk = false;
		if (edit_text_email.getText().toString().trim().length() < 1) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter The Email!");
		} else if (!CommonsObjects.validationUtils.isValidEmailAddress(edit_text_email.getText().toString().trim())) {
			edit_text_email.requestFocus();
			edit_text_email.setError("Enter The Valid Email!");
		} else {
			chk = true;
		}
		return chk;
	}

	private void ClearVars() {

		logged_sts = "";

	}

	/**
	 * Called from doInBackground and blocks until JSONHelper returns the raw reply string.
	 */
	public String SendAPI() {
		
		JSONHelper mJsonHelper = new JSONHelper();
		String jsonReplyStr;
	    // The email is sent trimmed, as validation checked it.
	    jsonReplyStr =  mJsonHelper.getJSONFromInviteFriendPrmUrl(context,
							edit_text_email.getText().toString().trim());
				
		return jsonReplyStr;
	}

	void ParseReceData(String jsonReplyStr) {

		JSONObject jsonResponseObj = null;
		/**************** Parse Invite Response ******************/
		try {
			// Wraps the reply so a single top-level object becomes one array element, e.g.
			// {"success":"1","msg":"Sent"} becomes {"Android":[{"success":"1","msg":"Sent"}]}.
			String strJson = "{\"Android\":[" + jsonReplyStr.trim() + "]}";

			jsonResponseObj = new JSONObject(strJson);
		} catch (JSONException e) {
			Log.e("Received Data Error", "Exception: " + e.getMessage());
		}
		// A parse failure returns early and leaves logged_sts empty from ClearVars.
		if (jsonResponseObj == null) {
			return;
		}
		try {

			JSONArray jsonMainNode = jsonResponseObj.getJSONArray("Android");

			/********* Process each JSON Node ************/
			int lenArray = jsonMainNode.length();

			if (lenArray > 0) {
				// If the array has several nodes, the values from the last one win.
				for (int jIndex = 0; jIndex < lenArray; jIndex++) {

					/****** Get Object for each JSON node. ***********/
					JSONObject jsonChildNode;

					jsonChildNode = jsonMainNode.getJSONObject(jIndex);

					// optString returns "" when the key is absent, so a missing "success" leaves
					// logged_sts empty.
					logged_sts = jsonChildNode.optString("success").toString()
							.trim();
					receMsg = jsonChildNode.optString("msg").toString().trim();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "1" and "0" both show the server's message, another integer such as "2" shows nothing, and a
	 * non-integer status shows "Server not Responding!".
	 */
	public void UpdateViewData() {
		if (Utils.isInteger(logged_sts)) {
			if (Integer.parseInt(logged_sts) == 1) {
				CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
						receMsg, false, false);
			} else if (Integer.parseInt(logged_sts) == 0) {
				CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
						receMsg, false, false);
			}
		} else {
			CommonsObjects.alert.pop_Alert_Custom(context, "Alert",
					"Server not Responding!", false, false);
		}
	}

}
