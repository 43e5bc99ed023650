package com.sollavio.commons;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.sollavio.activity.SettMainScr;
import com.sollavio.database.PersistanceStore;
import com.sollavio.utils.GPSTracker;
import com.sollavio.utils.JSONHelper;

/**
 * Started by HomeActivity. Once a minute it reads the row the screens keep in NCContentProvider;
 * while the stored state is active it sends the stored user's current location and the roaming
 * flag ("y" when more than 3 miles or km, as SettMainScr.distanceState sets, from the stored
 * home), and once the state is logout it stops itself.
 */
public class BackgroundService extends Service
{
	/**
	 * 60000 ms. The wait counts from the end of a round, since the next round is posted only after
	 * sendUpdates returns.
	 */
	private static final long UPDATE_INTERVAL_MS = 60 * 1000;
	/**
	 * Beyond this distance from home, in the user's distance unit, the user is roaming.
	 */
	private static final double ROAMING_DISTANCE = 3;

	private HandlerThread workerThread;
	private Handler workerHandler;

	/**
	 * Rounds never overlap. A false return ends the chain and stops the service.
	 */
	private final Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			if (sendUpdates()) {
				workerHandler.postDelayed(this, UPDATE_INTERVAL_MS);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The server calls block, so the updates run on their own thread.
		workerThread = new HandlerThread("BackgroundService");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		workerHandler.post(updateTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// If the system kills the service, it is recreated and onCreate starts the rounds again.
		// The intent, which is null on such a restart, is not read.
		return START_STICKY;
	}

	/**
	 * The service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// The pending round is removed before the thread quits, so no round runs after destroy.
		workerHandler.removeCallbacks(updateTask);
		workerThread.quit();
		super.onDestroy();
	}

	/**
	 * One round of updates; false once the stored state is logout. Other states (the empty seed
	 * row before the first login) send nothing and wait for the next round.
	 */
	private boolean sendUpdates()
	{
		String state = "", homeLat = "", homeLong = "";
		Cursor cursor = getContentResolver().query(NCContentProvider.CONTENT_URI,
				new String[] { NCContentProvider.BIRTHDAY, NCContentProvider.HOMELAT,
						NCContentProvider.HOMELONG }, null, null, null);
		// An empty table leaves state as "", which is neither logout nor active, so the round
		// sends nothing.
		if (cursor.moveToFirst())
		{
			state = cursor.getString(0);
			homeLat = cursor.getString(1);
			homeLong = cursor.getString(2);
		}
		cursor.close();

		if (GlobalVarible.NC_STATE_LOGOUT.equalsIgnoreCase(state))
		{
			CommonsObjects.logger.log("BackgroundService: state logout, stopping");
			return false;
		}
		if (!GlobalVarible.NC_STATE_ACTIVE.equalsIgnoreCase(state)
				|| !CommonsObjects.networkCheck.checkNow(this))
		{
			return true;
		}

		String userId = new PersistanceStore(this).getUserId();
		GPSTracker gpsTracker = new GPSTracker(this);
		if (!gpsTracker.canGetLocation())
		{
			return true;
		}
		double currLat = gpsTracker.getLatitude();
		double currLong = gpsTracker.getLongitude();
		JSONHelper jsonHelper = new JSONHelper();
		jsonHelper.getJSONFromCurrLatLongPrmUrl(this, String.valueOf(currLat),
				String.valueOf(currLong), userId);

		// The home location is empty until the personal data is stored.
		if (homeLat != null && homeLat.length() > 0 && homeLong != null && homeLong.length() > 0)
		{
			double distance = distanceFromHome(currLat, currLong,
					Double.parseDouble(homeLat), Double.parseDouble(homeLong));
			CommonsObjects.logger.log("BackgroundService: distance from home = " + distance);
			// For example, 4000 m from home is 2.49 miles, which is not roaming, but 4.0 km, which
			// is. A distance of exactly 3 is not roaming.
			jsonHelper.getJSONFromCurrRoamingPrmUrl(this,
					distance > ROAMING_DISTANCE ? "y" : "n", userId);
		}
		return true;
	}

	/**
	 * Distance in miles when SettMainScr.distanceState is set, in km otherwise.
	 */
	private double distanceFromHome(double currLat, double currLong, double homeLat,
			double homeLong)
	{
		float[] meters = new float[1];
		Location.distanceBetween(currLat, currLong, homeLat, homeLong, meters);
		return SettMainScr.distanceState ? meters[0] / 1609.344 : meters[0] / 1000.0;
	}
}
