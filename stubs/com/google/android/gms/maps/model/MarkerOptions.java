package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's MarkerOptions: position, title and icon of a marker that
 * GoogleMap.addMarker puts on the map. Nothing shows the snippet, so it is not kept.
 */
public final class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
