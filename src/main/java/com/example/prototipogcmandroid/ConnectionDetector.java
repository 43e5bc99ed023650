package com.example.prototipogcmandroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection right now; the class of
 * CommonsObjects.networkCheck.
 */
public class ConnectionDetector
{
	/**
	 * True when the active network is connected; asked afresh on every call.
	 */
	public boolean checkNow(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
