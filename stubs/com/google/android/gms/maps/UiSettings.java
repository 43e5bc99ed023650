package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps API's UiSettings: the map controls and gestures a GoogleMap has
 * switched on.
 */
public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
