package com.sollavio.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.model.ContactListInfoBean;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one contact's picture from the URL given to execute and puts the contact's marker,
 * with the picture as its icon, on the map at the contact's position.
 */
public class MapOverlayItemMarkerAsyncTask extends AsyncTask<String, Void, Bitmap> {

	/** Marker icon edge in dp. */
	private static final int MARKER_SIZE_DP = 48;

	private MapView _mapView;
	private GoogleMap _googleMap;
	private ContactListInfoBean _contact;

	public MapOverlayItemMarkerAsyncTask(Context context, MapView mapView,
			GoogleMap googleMap, ContactListInfoBean contact) {
		_mapView = mapView;
		_googleMap = googleMap;
		_contact = contact;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		Bitmap picture = null;
		try {
			// This runs off the UI thread. A failed download or decode is logged and leaves
			// picture null, so the marker keeps the default icon.
			InputStream in = new URL(urls[0]).openStream();
			picture = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			CommonsObjects.logger.log("Marker picture not loaded: " + urls[0], e);
		}
		if (picture == null) {
			return null;
		}
		// The icon is scaled to the marker size of the map's screen.
		int size = (int) (MARKER_SIZE_DP * _mapView.getResources().getDisplayMetrics().density);
		// For example, density 2.0 gives a 96 by 96 pixel icon. The picture is stretched to a
		// square whatever its shape.
		return Bitmap.createScaledBitmap(picture, size, size, true);
	}

	@Override
	protected void onPostExecute(Bitmap icon) {
		// This runs on the UI thread, which the map needs. The contact's latitude and longitude
		// must be decimal strings, or parseDouble throws.
		super.onPostExecute(icon);
		// The position is the one MapSearchFragment matches marker clicks against.
		MarkerOptions markerOptions = new MarkerOptions()
				.position(new LatLng(Double.parseDouble(_contact.getLatitude()),
						Double.parseDouble(_contact.getLongitude())))
				.title(_contact.getF_name() + " " + _contact.getL_name())
				.snippet(_contact.getAddress());
		// Without a picture the map's default marker is shown.
		if (icon != null) {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
		}
		_googleMap.addMarker(markerOptions);
	}
}
