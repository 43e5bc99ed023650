package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps API's MapView: a plain view (it can be inflated from XML) that
 * draws no map. Its GoogleMap exists from onCreate until onDestroy; getMap returns null outside
 * that time. The lifecycle calls are logged.
 */
public class MapView extends FrameLayout {
	private static final String TAG = "MapView";
	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap();
		Log.i(TAG, "created");
	}

	public void onResume() {
		Log.i(TAG, "resumed");
	}

	public void onPause() {
		Log.i(TAG, "paused");
	}

	/**
	 * Drops the map with its markers.
	 */
	public void onDestroy() {
		if (map != null) {
			map.clear();
			map = null;
		}
		Log.i(TAG, "destroyed");
	}

	public void onLowMemory() {
		Log.w(TAG, "low memory, holding " + (map == null ? 0 : map.getMarkers().size()) + " markers");
	}
}
