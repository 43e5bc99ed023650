package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's Marker: a marker on a GoogleMap, made from MarkerOptions.
 */
public final class Marker {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Test hook: the marker's image, or null for none.
	 */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
