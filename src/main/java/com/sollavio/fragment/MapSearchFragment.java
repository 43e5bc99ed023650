/*
 * Shows nearby contacts on a Google map and in a horizontal strip under it, and refreshes them on
 * a repeating timer while the fragment is resumed. onResume sets up the map, centres it on the
 * current GPS fix and asks for the contact list. ContactListAsyncTask returns the list through
 * onContactListCallback, which redraws the strip and starts one marker-image task per contact. A
 * 10 ms Timer posts ticks to the handler's thread, and those ticks call ShowUserslist again. The
 * static ListInProgress flag keeps requests from overlapping, and activityStopped makes late
 * results be ignored after onPause, onStop or onDestroy.
 */
package com.sollavio.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;
import com.sollavio.adapter.HorizontalListAdapter;
import com.sollavio.asynctask.ContactListAsyncTask;
import com.sollavio.asynctask.MapOverlayItemMarkerAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.component.HorizontalListView;
import com.sollavio.interfaces.OnContactListCallbackListener;
import com.sollavio.model.BaseSerializable;
import com.sollavio.model.ContactListBean;
import com.sollavio.model.ContactListInfoBean;
import com.sollavio.model.PersonalDataBean;
import com.sollavio.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapSearchFragment extends Fragment implements
		OnContactListCallbackListener, GoogleMap.OnMarkerClickListener {
	private View view;
	private Context context;
	private GPSTracker gpsTracker;
	private PersonalDataBean personalDataBean;
	private ArrayList<ContactListInfoBean> contactlist;
	private GoogleMap mGoogleMap;
	/**
	 * Static, so it is shared by every instance of this fragment. It is true from the moment a
	 * request is started until onContactListCallback handles the result, and ShowUserslist starts
	 * nothing while it is set.
	 */
	public static boolean ListInProgress = false;

	private MapView mapView;
	HorizontalListView hListView;
	double mCurrentLattitude, mCurrentLongitude;
	private LatLng centerFromPoint;
	/**
	 * Set by onPause, onStop and onDestroy, and cleared in onResume, so a contact list that
	 * arrives while the fragment is not resumed leaves the map and strip untouched.
	 */
	private boolean activityStopped = false;

	// Refresh timer state; the timer ticks every 10 ms
	Timer timer;
	/**
	 * Ticks counts 10 ms ticks from 0 to 100, Secs runs 0–59 and Mins runs 0–2. chkSecs is set to
	 * 1 when a second completes and cleared when the 45 s action runs.
	 */
	int Ticks;
	int Secs;
	int Mins;
	int chkSecs;
	final Handler timeHandler = new Handler();
	/**
	 * Timer period in milliseconds, passed to Timer.schedule in StartTimer.
	 */
	int timedely = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_location, container, false);
		context = getActivity();
		hListView = (HorizontalListView) view
				.findViewById(R.id.listview_horizontal);
		gpsTracker = new GPSTracker(context);
		personalDataBean = GlobalVarible.mLoginBean.getPesonal_data();
		try {
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		getCurrGeo();
		return view;
	}

	/**
	 * If there is no network it shows the network alert, and if location is unavailable it shows
	 * the settings alert. In both cases the coordinate fields keep their previous values, which
	 * are 0.0 before the first successful fix.
	 */
	public void getCurrGeo() {
		gpsTracker = new GPSTracker(getActivity());
		if (CommonsObjects.networkCheck.checkNow(getActivity())) {
			if (gpsTracker.canGetLocation()) {
				mCurrentLattitude = gpsTracker.getLatitude();
				mCurrentLongitude = gpsTracker.getLongitude();
				System.out.println("Map Search curr Geo set = " + mCurrentLattitude + " " + mCurrentLongitude);
			} else {
				gpsTracker.showSettingsAlert();
			}
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(getActivity(), false);
		}
	}

	/**
	 * A request starts only when no request is pending, location is available and the network
	 * check passes. Otherwise the call does nothing, and the next timer trigger tries again.
	 */
	private void ShowUserslist() {
		
		gpsTracker = new GPSTracker(getActivity());
		if (ListInProgress == false) {
			if (gpsTracker.canGetLocation()) {
				if (CommonsObjects.networkCheck.checkNow(context)) {
					ListInProgress = true;
					System.out.println("Map Search in progress");
					// Passes this fragment as the listener, so the result comes back through
					// onContactListCallback.
					new ContactListAsyncTask(getActivity(), this, false);
				}

			}
		}

	}

	/**
	 * Centres the camera at zoom 15 on the coordinates that getCurrGeo has just read. If getMap
	 * returns null, the map is not configured and mGoogleMap stays null.
	 */
	private void initMapView() {
		try {
			mGoogleMap = mapView.getMap();
			if (mGoogleMap != null) {
				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mGoogleMap.setMyLocationEnabled(true);
				mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
				mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
				mGoogleMap.getUiSettings().setCompassEnabled(true);
				mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
				mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
				mGoogleMap.setOnMarkerClickListener(this);
				getCurrGeo();
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLngZoom(new LatLng(mCurrentLattitude,
								mCurrentLongitude), 15);
				mGoogleMap.animateCamera(cameraUpdate);
			}
		} catch (InflateException e) {
			e.printStackTrace();
			CommonsObjects.logger.log("Exception in Location Map fragment...", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		mapView.onResume();
		// The matching removeIgnoredView call in onPause undoes this registration on
		// HomeActivity.menu.
		HomeActivity.menu.addIgnoredView(view);
		// The map is set up before the list request, so mGoogleMap is assigned before
		// onContactListCallback calls clear on it.
		initMapView();
		// Clears a flag that a request from before the pause may have left set. Without this,
		// ShowUserslist would start no new request.
		ListInProgress = false;
		activityStopped = false;
		ShowUserslist();
		StartTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
		activityStopped = true;
		CancelTimer();
		mapView.onPause();
		HomeActivity.menu.removeIgnoredView(view);
	}

	@Override
	public void onStop() {
		super.onStop();
		activityStopped = true;
		CancelTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityStopped = true;
		CancelTimer();
		mapView.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onContactListCallback(BaseSerializable bean) {
		if (activityStopped == false) {
			// Removes the markers from the previous refresh before the new marker tasks run.
			mGoogleMap.clear();
			ContactListBean contactListBean = (ContactListBean) bean;
			contactlist = contactListBean.getContactlist();
			hListView.setAdapter(new HorizontalListAdapter(getActivity(), contactlist));
			hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a strip item opens the same dialog as tapping that contact's marker.
					CommonsObjects.commonCustomDialog.dialogOnMap(getActivity(),contactlist.get(position));
				}
			});
			// Marker image downloads run on a fresh pool of at most 4 threads per callback, so a
			// large contact list loads 4 images at a time; the pool ends once they are done.
			ExecutorService executorService = Executors.newFixedThreadPool(4);
			for (int i = 0; i < contactlist.size(); i++) {
				// One task per contact. Each gets the map and the contact, and its image URL is
				// GlobalVarible.urlImageString followed by the contact's getImg value.
				new MapOverlayItemMarkerAsyncTask(getActivity(), mapView, mGoogleMap, contactlist.get(i))
						.executeOnExecutor(
								executorService,
								GlobalVarible.urlImageString
										+ contactlist.get(i).getImg());
			}
			executorService.shutdown();
			// Lets the next timer-driven ShowUserslist start a new request.
			ListInProgress = false;
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Compares the marker position for exact LatLng equality with each contact's coordinates,
		// parsed from strings. Every contact at that position gets a dialog. Returning false lets
		// the map also run its default marker behaviour.
		for (int i = 0; i < contactlist.size(); i++) {
			if (marker.getPosition().equals(
					new LatLng(Double.parseDouble(contactlist.get(i)
							.getLatitude()), Double.parseDouble(contactlist
							.get(i).getLongitude())))) {
				CommonsObjects.commonCustomDialog.dialogOnMap(getActivity(),
						contactlist.get(i));
			}
		}
		return false;
	}
	
	 private void CancelTimer() {
	        // The null check lets onPause, onStop and onDestroy each call this in turn without
	        // error.
	        if (timer != null) {
	            timer.cancel();
	            timer.purge();
	            timer = null;
	        }
	    }

	   private void StartTimer() {
	        Ticks = 0;
	        Secs = 0;
	        Mins = 0;
	        chkSecs = 0;
	        timer = new Timer();
	        // Starts at once and repeats every timedely ms on the Timer's own thread. TimerTest
	        // hands each tick to timeHandler.
	        timer.schedule(new TimerTest(), 0, timedely);
	    }
	    
	    private void ActHundMilliSecOver() {
	    }
	    
	    private void ActQtrSecOver() {
	    
	    }
	    
	    private void ActHalfSecOver() {
	    }
	    
	    private void ActOneSecOver() {
	    }
	    
	    private void Act45SecOver() {
	    	ShowUserslist();
	    }
	    
	    private void ActOneMinOver() {
	    }

	class TimerTest extends TimerTask {
		@Override
		public void run() {
			// Posting through timeHandler keeps the counters and ShowUserslist on the thread that
			// created the fragment, not on the Timer thread.
			timeHandler.post(new Runnable() {
				@Override
				public void run() {
					
					Ticks++;
					if (Ticks % 10 == 0) ActHundMilliSecOver();
					if (Ticks % 25 == 0) ActQtrSecOver();
					if (Ticks % 50 == 0) ActHalfSecOver();
					if (Ticks == 100) {
						Ticks = 0;
						ActOneSecOver();
						Secs++;
						chkSecs=1;

					}
					// When Secs reaches 45, the refresh runs. When Secs wraps from 60 to 0,
					// chkSecs is still 1, so 0 % 45 == 0 triggers it again on the next tick. The
					// result is two refreshes in each minute.
					if (chkSecs==1) {
					if (Secs % 45 == 0) {
						chkSecs=0;
						Act45SecOver();
					}
					}
					if (Secs == 60) {
						Secs = 0;
						Mins++;
						ActOneMinOver();
					}
					if (Mins == 3) {
						Mins = 0;
					}
					
				}
			});
		}
	}

	/**
	 * Returns -1 when the text before the first comma in lhs's address matches the user's city,
	 * ignoring case. In every other case it returns 0, including when an exception is thrown. rhs
	 * is never read.
	 */
	public class CustomComparatorCity implements Comparator<ContactListInfoBean> {
		@Override
		public int compare(ContactListInfoBean lhs, ContactListInfoBean rhs) {
			int retVal = 0;
			try {

				String[] address = lhs.getAddress().split(",");
				if (address.length >= 1) {
					String City = address[0].trim();
					if (City
							.equalsIgnoreCase(personalDataBean.getCity().trim())) {
						retVal = -1;
					} else {
						retVal = 0;
					}
				}

			} catch (Exception e) {
				Log.e("compare exp", e.toString());
				retVal = 0;
			}

			return retVal;
		}
	}

	/**
	 * Opens a chooser for a plain-text email containing the current coordinates and
	 * GlobalVarible.logData. If no app can handle it, a toast is shown.
	 */
	protected void sendEmail() {
        String[] TO = {"reports@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "user list reply");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "My \nLat= "+mCurrentLattitude +"\nLong= "+mCurrentLongitude+"\n\n"+GlobalVarible.logData);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending email...", "");
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
}

}
