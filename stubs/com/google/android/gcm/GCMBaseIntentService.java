package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the GCM client library's base intent service. It hands the push service's intents
 * to the app's callbacks as GCM would: a RECEIVE intent to onMessage (or, for a
 * "deleted_messages" message_type, to onDeletedMessages with "total_deleted"), a REGISTRATION
 * intent to onRegistered ("registration_id", stored first), onUnregistered ("unregistered", the
 * stored id cleared first) or onError ("error"; SERVICE_NOT_AVAILABLE goes to onRecoverableError
 * and, when that returns true, registration is retried for the sender ids). onHandleIntent is
 * public so a test can deliver an intent to a built service directly.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * Returns true so that registration is retried.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				String oldRegId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldRegId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					// The retry is broadcast at once, unlike the GCM library, which schedules it
					// with growing back-off.
					Intent retry = new Intent(GCMRegistrar.ACTION_RETRY).setPackage(context.getPackageName());
					retry.putExtra(GCMRegistrar.EXTRA_SENDERS, senderIds);
					context.sendBroadcast(retry);
				}
			} else if (error != null) {
				onError(context, error);
			}
		} else {
			Log.w(TAG, "Unknown intent action " + action);
		}
	}
}
