package com.sollavio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

/**
 * The device's current position from the GPS or network provider. Each instance reads the last
 * known fix when created and asks the enabled provider for one fresh fix, which updates the
 * values when it arrives; coordinates are 0 while no fix is known.
 */
public class GPSTracker implements LocationListener
{
	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context)
	{
		this.mContext = context;
		getLocation();
	}

	/**
	 * GPS is preferred; the network provider is used when GPS is off or has no fix yet.
	 */
	@SuppressWarnings("MissingPermission")
	private void getLocation()
	{
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either provider is on, even before any fix has come; the coordinates can then
		// still be 0.
		canGetLocation = isGPSEnabled || isNetworkEnabled;

		Location location = null;
		if (isGPSEnabled)
		{
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// The fresh fix arrives later on the main looper and overwrites the values this method
			// sets from the last known fix.
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
		}
		else if (isNetworkEnabled)
		{
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
		}
		// With GPS on but no GPS fix yet, the network's last known fix fills in until the GPS
		// update arrives.
		if (location == null && isNetworkEnabled)
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null)
		{
			// Goes through the listener so both paths set the fields alike.
			onLocationChanged(location);
		}
	}

	public boolean canGetLocation()
	{
		return canGetLocation;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	/**
	 * Asks the user to turn location on, with a button to the system's location settings.
	 */
	public void showSettingsAlert()
	{
		// Needs an Activity as the context; an application context cannot show a dialog.
		new AlertDialog.Builder(mContext)
				.setTitle("GPS settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
}
