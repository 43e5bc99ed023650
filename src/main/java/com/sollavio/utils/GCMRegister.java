/*
 * Returns the device's GCM registration id, asking GCMRegistrar to register first when none is
 * stored yet.
 */
package com.sollavio.utils;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class GCMRegister {

	public static String onCreateMethodForChat(Context context){
		
		String regId = "";
		
		String SENDER_ID = "YOUR_GCM_SENDER_ID";
		
		/** for GCM */
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
			System.out.println("GCM Server Registration Request Send");
			// Registration completes asynchronously, so this second read can still give an empty
			// string right after the request.
			regId = GCMRegistrar.getRegistrationId(context);
		} else {
			System.out.println("Device already registerd on GCM Server");
		}
		

		return regId;

	}
	
}
