package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' place picker. IntentBuilder builds the pick intent (action
 * ACTION_PICK_PLACE); whoever answers it returns the picked place as plain extras of the result
 * intent: "place_name", "place_address", "place_phone_number" (strings), "place_lat",
 * "place_lng" (doubles) and "place_attributions" (string), which getPlace and getAttributions
 * read back.
 */
public class PlacePicker {
	public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

	public static class IntentBuilder {

		public Intent build(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			// Unlike Play services, this never throws and does not check that Play services is
			// present.
			return new Intent(ACTION_PICK_PLACE);
		}
	}

	public static Place getPlace(Intent intent, Context context) {
		final String name = intent.getStringExtra("place_name");
		final String address = intent.getStringExtra("place_address");
		final String phoneNumber = intent.getStringExtra("place_phone_number");
		final LatLng latLng = new LatLng(intent.getDoubleExtra("place_lat", 0), intent.getDoubleExtra("place_lng", 0));
		return new Place() {
			@Override
			public CharSequence getName() {
				return name;
			}

			@Override
			public CharSequence getAddress() {
				return address;
			}

			@Override
			public CharSequence getPhoneNumber() {
				return phoneNumber;
			}

			@Override
			public LatLng getLatLng() {
				return latLng;
			}
		};
	}

	public static String getAttributions(Intent intent) {
		return intent.getStringExtra("place_attributions");
	}
}
