/*
 * Shows a list of contacts in a ListView and refreshes it while the fragment is visible.
 * onCreateView reads the user's personal data from the global login bean and records the device
 * location through getCurrGeo. onResume clears the static ListInProgress flag, requests the list
 * through ContactListAsyncTask and starts a 10 ms Timer. The timer's ticks are posted to a
 * Handler, and every fifteen seconds ShowUserslist runs again. ListInProgress stops requests from
 * overlapping, and activityStopped makes late callbacks be ignored after pause. The remaining
 * methods compute great-circle distances, filter by range and order contacts by city or distance.
 */
package com.sollavio.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.sollavio.activity.R;
import com.sollavio.activity.SettMainScr;
import com.sollavio.adapter.ListSearchAdapter;
import com.sollavio.asynctask.ContactListAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.interfaces.OnContactListCallbackListener;
import com.sollavio.model.BaseSerializable;
import com.sollavio.model.ContactListBean;
import com.sollavio.model.ContactListInfoBean;
import com.sollavio.model.PersonalDataBean;
import com.sollavio.utils.GPSTracker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class ListSearchFragment extends Fragment implements
		OnContactListCallbackListener {

	private ListView list_view_contact_list;
	private PersonalDataBean personalDataBean;

	private GPSTracker gpsTracker;
	double mCurrentLattitude, mCurrentLongitude;
	private static PersistanceStore persistanceStore;
	/**
	 * Set on pause, stop and destroy so a list reply arriving after the fragment has left the
	 * screen does not touch the ListView.
	 */
	private boolean activityStopped = false;

	/**
	 * Static, so it is shared by every instance; true from the start of a list request until its
	 * callback is handled.
	 */
	public static boolean ListInProgress = false;

	/********************** Timer Variables ***************************/
	Timer timer;
	/**
	 * Timer period in milliseconds; 100 ticks of 10 ms make one second in TimerTest.
	 */
	int timedely = 10;

	/**
	 * Ticks counts 10 ms ticks from 0 to 99 and Secs counts seconds from 0 to 59.
	 */
	int Ticks;
	int Secs;
	int Mins;
	/**
	 * Created with the fragment on the main thread, so runnables posted from the Timer thread run
	 * on the main thread.
	 */
	Handler timeHandler = new Handler();

	/**
	 * Set to 1 each time a second completes, so the 15-second action fires once per matching
	 * second, not on each of its 100 ticks.
	 */
	int chkSecs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container,
				false);

		list_view_contact_list = (ListView) view
				.findViewById(R.id.list_view_contact_list);

		// Supplies the user's city for CustomComparatorCity.
		personalDataBean = GlobalVarible.mLoginBean.getPesonal_data();

		getCurrGeo();

		return view;
	}

	/**
	 * A request starts only if none is pending, a location is available and the network is up. The
	 * task gets this fragment as its OnContactListCallbackListener.
	 */
	private void ShowUserslist() {
		gpsTracker = new GPSTracker(getActivity());

		if (ListInProgress == false) {
			if (gpsTracker.canGetLocation()) {
				if (CommonsObjects.networkCheck.checkNow(getActivity())) {
					ListInProgress = true;
					new ContactListAsyncTask(getActivity(), this, false);
				}
			}
		}
	}

	/**
	 * The network is checked before location. If either is unavailable, a prompt is shown and the
	 * stored coordinates keep their previous values, 0.0 before the first success.
	 */
	public void getCurrGeo() {
		persistanceStore = new PersistanceStore(getActivity());

		gpsTracker = new GPSTracker(getActivity());

		if (CommonsObjects.networkCheck.checkNow(getActivity())) {
			if (gpsTracker.canGetLocation()) {

				mCurrentLattitude = gpsTracker.getLatitude();
				mCurrentLongitude = gpsTracker.getLongitude();

				System.out.println("List Search curr Geo set = "
						+ mCurrentLattitude + " " + mCurrentLongitude);
			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gpsTracker.showSettingsAlert();
			}
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(getActivity(), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		// A reply ignored while stopped never clears the flag, so it is reset here or later
		// requests would be blocked.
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
		// CancelTimer checks for null, so repeated calls from pause, stop and destroy are
		// harmless.
		CancelTimer();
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
	}

	@Override
	public void onContactListCallback(BaseSerializable bean) {
		// When stopped, the reply is dropped and ListInProgress stays true until the next
		// onResume.
		if (!activityStopped) {
			ContactListBean contactListBean = (ContactListBean) bean;
			ArrayList<ContactListInfoBean> contactlist = contactListBean
					.getContactlist();

			
			
			// Each reply builds a new adapter, replacing the whole list.
			ListSearchAdapter listSearchAdapter = new ListSearchAdapter(
					getActivity(), contactlist);

			list_view_contact_list.setAdapter(listSearchAdapter);

			ListInProgress = false;
		}
	}

	/**
	 * Computes and rounds each contact's distance and keeps those within the user's range.
	 * Example: range "10" and a raw 9.996 km round to 10.0, which is kept. The range string must
	 * parse as an integer.
	 */
	private ArrayList<ContactListInfoBean> setDistance(
			ArrayList<ContactListInfoBean> contactlist) {
		getCurrGeo();

		ArrayList<ContactListInfoBean> contactsInRange = new ArrayList<ContactListInfoBean>();
		int curRange = Integer.parseInt(GlobalVarible.mLoginBean.getRange());
		for (int i = 0; i < contactlist.size(); i++) {
			contactlist.get(i).setDistance(
					Double.toString(round(calculateDistance(contactlist.get(i)
							.getLatitude(), contactlist.get(i).getLongitude()))));

			if (Double.parseDouble(contactlist.get(i).getDistance()) <= curRange)
				contactsInRange.add(contactlist.get(i));
		}
		return contactsInRange;
	}

	// !!!!!!!!!!!  STRICTLY FOR TESTING !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	private ArrayList<ContactListInfoBean> setDistance_test(
			ArrayList<ContactListInfoBean> contactlist) {

		contactlist.get(0).setDistance(Integer.toString(10));
		contactlist.get(0).setAddress("delhi, India");

		contactlist.get(1).setDistance(Integer.toString(9));
		contactlist.get(1).setAddress("agra, Itley");

		contactlist.get(2).setDistance(Integer.toString(8));
		contactlist.get(2).setAddress("bombay, itley");

		// Java reads leading-zero literals such as 05 as octal; every one here is below 8, so it
		// equals its decimal value.
		contactlist.get(3).setDistance(Integer.toString(05));
		contactlist.get(3).setAddress("delhi, India");

		contactlist.get(4).setDistance(Integer.toString(06));
		contactlist.get(4).setAddress("agra, japan");

		contactlist.get(5).setDistance(Integer.toString(8));
		contactlist.get(5).setAddress("dehradun, China");

		contactlist.get(6).setDistance(Integer.toString(04));
		contactlist.get(6).setAddress("roorkee, India");

		contactlist.get(7).setDistance(Integer.toString(03));
		contactlist.get(7).setAddress("jwalapur, America");

		contactlist.get(8).setDistance(Integer.toString(01));
		contactlist.get(8).setAddress("jwalapur, Indoneshia");

		contactlist.get(9).setDistance(Integer.toString(02));
		contactlist.get(9).setAddress("mathura, America");

		contactlist.get(10).setDistance(Integer.toString(01));
		contactlist.get(10).setAddress("gzb, India");

		return contactlist;
	}

	/**
	 * Rounds half-up to two decimals using the exact binary value of the double. Example: 3.14159
	 * gives 3.14, but 2.675 is stored as 2.67499999… and gives 2.67.
	 */
	public static double round(double value) {
		int places = 2;
		if (places < 0)
			throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(value);

		double formatedDistance = bd.setScale(places, RoundingMode.HALF_UP)
				.doubleValue();
		return formatedDistance;
	}

	private double calculateDistance(String latitude, String longitude) {
		double finalLat = Double.parseDouble(latitude);
		double finalLong = Double.parseDouble(longitude);

		return CalculationByDistance(mCurrentLattitude, mCurrentLongitude,
				finalLat, finalLong);
	}

	/**
	 * Haversine great-circle distance, in miles when SettMainScr.distanceState is true and
	 * otherwise in kilometres. Example: (0,0) to (0,1) gives c ≈ 0.017453 rad, so about 111.19 km
	 * or 69.10 mi.
	 */
	public double CalculationByDistance(double initialLat, double initialLong,
			double finalLat, double finalLong) {

		int erKm = 6371; // km
		int erMi = 3959; // miles
		int radius;
		double dLat = toRadians(finalLat - initialLat);
		double dLon = toRadians(finalLong - initialLong);
		initialLat = toRadians(initialLat);
		finalLat = toRadians(finalLat);
		double c,d;

		try {
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.sin(dLon / 2) * Math.sin(dLon / 2)
					* Math.cos(initialLat) * Math.cos(finalLat);

			// The atan2 form stays accurate when a is close to 0 or 1.
			c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

			if (SettMainScr.distanceState) {
				radius = erMi;
			} else {
				radius = erKm;

			}
			d = radius * c;
		} catch (Exception e) {
			Log.e("LocListPar", e.getMessage());
			d = 0.0;
		}
		return d; // (radius of earth) x (angle_in_radians).
	}

	public double toRadians(double deg) {
		return deg * (Math.PI / 180);
	}

	/**
	 * cancel stops future runs, purge drops the cancelled task, and null lets StartTimer create a
	 * fresh Timer.
	 */
	private void CancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Counters are reset so the 15-second refresh cycle restarts from each resume; the first tick
	 * runs at once.
	 */
	private void StartTimer() {
		Ticks = 0;
		Secs = 0;
		Mins = 0;
		chkSecs = 0;
		timer = new Timer();
		timer.schedule(new TimerTest(), 0, timedely);
	}

	/**
	 * Runs on the Timer's own thread and only posts work, so the counters and ShowUserslist are
	 * handled on the main thread.
	 */
	class TimerTest extends TimerTask {

		@Override
		public void run() {
			timeHandler.post(new Runnable() {

				@Override
				public void run() {
					Ticks++;

					if (Ticks % 10 == 0) {
						ActHundMilliSecOver();
					}
					if (Ticks % 25 == 0) {
						ActQtrSecOver();
					}
					if (Ticks % 50 == 0) {
						ActHalfSecOver();
					}
					if (Ticks == 100) {
						Ticks = 0;
						ActOneSecOver();
						Secs++;
						chkSecs = 1;
					}

					// Example: on the tick that makes Secs 15, chkSecs is 1, so the refresh fires
					// once and chkSecs returns to 0. When Secs reaches 60, this fires before the
					// wrap to 0.
					if (chkSecs == 1 && Secs % 15 == 0) {
						chkSecs = 0;
						Act15SecOver();
					}
					if (Secs == 60) {
						Secs = 0;
						ActOneMinOver();
					}
				}
			});
		}
	}

	private void ActHundMilliSecOver() {

	}

	private void ActQtrSecOver() {

	}

	private void ActHalfSecOver() {

	}

	private void ActOneSecOver() {

	}

	/**
	 * Called every fifteen seconds by TimerTest to refresh the list.
	 */
	private void Act15SecOver() {

		ShowUserslist();

	}

	private void ActOneMinOver() {

	}

	/**
	 * Builds an ACTION_SEND text email holding the current coordinates and GlobalVarible.logData
	 * and opens a chooser; a toast is shown if no activity can handle it.
	 */
	protected void sendEmail(
			ArrayList<ContactListInfoBean> contactlist) {
		String[] TO = { "debug@app-support.example" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "user list reply");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "My \nLat= "
				+ mCurrentLattitude + "\nLong= " + mCurrentLongitude + "\n\n"
				+ GlobalVarible.logData);

		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			Log.i("Finished sending email...", "");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There is no email client installed.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Returns -1 when lhs's city, the address text before the first comma ("delhi, India" gives
	 * "delhi"), equals the user's city ignoring case; otherwise 0. The result depends only on lhs,
	 * and exceptions also give 0.
	 */
	public class CustomComparatorCity implements Comparator<ContactListInfoBean> {

		@Override
		public int compare(ContactListInfoBean lhs, ContactListInfoBean rhs) {
			int retVal = 0;

			try {
				String[] address = lhs.getAddress().split(",");
				if (address.length >= 1) {
					String City = address[0].trim();

					if (City.equalsIgnoreCase(personalDataBean.getCity()
							.trim())) {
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
	 * Orders contacts by ascending numeric distance: "9.5" before "10.0", which plain string order
	 * would reverse. Values that do not parse as float compare as equal.
	 */
	public class CustomComparatorDistance implements
			Comparator<ContactListInfoBean> {
		@Override
		public int compare(ContactListInfoBean lhs, ContactListInfoBean rhs) {
			int retVal = 0;

			try {
				if (isFloat(lhs.getDistance())
						&& isFloat(rhs.getDistance())) {
					if (Float.parseFloat(lhs.getDistance()) > Float
							.parseFloat(rhs.getDistance())) {
						retVal = 1;
					} else if (Float.parseFloat(lhs.getDistance()) < Float
							.parseFloat(rhs.getDistance())) {
						retVal = -1;
					} else {
						retVal = 0;
					}
				} else {
					Log.d("compare else", Integer.toString(retVal));
					retVal = 0;
				}
			} catch (Exception e) {
				Log.e("compare exp", e.toString());
				retVal = 0;
			}
			return retVal;
		}

		public boolean isInteger(String value) {
			try {
				Integer.parseInt(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Returns false for null too, because the NullPointerException from parseFloat is caught
		 * as Exception.
		 */
		public boolean isFloat(String value) {
			try {
				Float.parseFloat(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean isDouble(String value) {
			try {
				Double.parseDouble(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

	}
}
