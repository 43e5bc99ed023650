package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar. The registration id is kept on the device in
 * SharedPreferences. register gives out a new id the way the push service would: it starts the
 * app's GCMIntentService with a REGISTRATION intent carrying "registration_id", and the service
 * stores it and calls onRegistered. It also listens for the service's retry broadcast (after a
 * recoverable error) until onDestroy.
 */
public final class GCMRegistrar {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_SENDERS = "senders";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private static BroadcastReceiver retryReceiver;

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException on a device older than API 8, which GCM needs.
	 */
	public static void checkDevice(Context context) {
		// Unlike the GCM library, this does not check that the Google Services Framework package
		// is installed.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException when the app's manifest has no receiver for the RECEIVE or the
	 * REGISTRATION intent.
	 */
	public static void checkManifest(Context context) {
		String[] actions = { ACTION_RECEIVE, ACTION_REGISTRATION };
		for (String action : actions) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	/**
	 * Returns the stored registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks for a registration: a new id is delivered to the app's GCMIntentService.
	 */
	public static synchronized void register(Context context, String... senderIds) {
		Context appContext = context.getApplicationContext();
		if (retryReceiver == null) {
			retryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					register(ctx, intent.getStringArrayExtra(EXTRA_SENDERS));
				}
			};
			appContext.registerReceiver(retryReceiver, new IntentFilter(ACTION_RETRY), Context.RECEIVER_NOT_EXPORTED);
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		// Unlike the GCM library, which asks the push service for the id, this stub makes the id
		// itself.
		intent.putExtra(EXTRA_REGISTRATION_ID, "reg-" + UUID.randomUUID().toString());
		GCMBroadcastReceiver.startGCMIntentService(appContext, intent);
	}

	/**
	 * Stops listening for registration retries.
	 */
	public static synchronized void onDestroy(Context context) {
		if (retryReceiver != null) {
			context.getApplicationContext().unregisterReceiver(retryReceiver);
			retryReceiver = null;
		}
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
