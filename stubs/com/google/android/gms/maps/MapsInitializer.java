package com.google.android.gms.maps;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Maps API's MapsInitializer. The stand-in has no map engine to load, so
 * initialising only logs which app asked.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
		Log.i("MapsInitializer", "maps ready for " + context.getPackageName());
	}
}
