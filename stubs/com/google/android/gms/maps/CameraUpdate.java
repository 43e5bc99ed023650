package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps API's CameraUpdate: a camera move that GoogleMap.animateCamera
 * takes. Nothing is rendered, so it keeps no position.
 */
public final class CameraUpdate {

	CameraUpdate() {
	}
}
