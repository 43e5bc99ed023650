package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps API's UiSettings: the map controls and gestures. Nothing is
 * rendered, so the settings are taken and not kept.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
