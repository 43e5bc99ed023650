package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' Place: a place picked with PlacePicker.
 */
public interface Place {
	CharSequence getName();

	CharSequence getAddress();

	CharSequence getPhoneNumber();

	LatLng getLatLng();
}
