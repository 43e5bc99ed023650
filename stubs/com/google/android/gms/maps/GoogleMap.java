package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Maps API's GoogleMap: nothing is rendered, and the camera, map type and
 * settings are not kept. The map keeps its markers and the marker click listener, which a test
 * fires with performMarkerClick.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener onMarkerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	GoogleMap() {
	}

	public void setMapType(int type) {
	}

	/**
	 * Unlike the Maps API, no location permission is needed and no SecurityException is thrown.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void animateCamera(CameraUpdate update) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Test hook: the markers on the map, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/**
	 * Test hook: clicks the marker, as a tap on it would, and returns what the listener answers.
	 */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
