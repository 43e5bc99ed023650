package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's broadcast receiver, the one the manifest names for the
 * push service's RECEIVE and REGISTRATION intents: it hands each one on to the app's
 * GCMIntentService (class &lt;package&gt;.GCMIntentService).
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startGCMIntentService(context, intent);
	}

	/**
	 * Starts the app's GCMIntentService with the given intent.
	 */
	static void startGCMIntentService(Context context, Intent intent) {
		// Unlike the GCM library, no wake lock is held while the service starts.
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
