package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Maps API's BitmapDescriptor: the image of a marker.
 */
public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Test hook: the marker image.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
