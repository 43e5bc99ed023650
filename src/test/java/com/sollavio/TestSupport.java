package com.sollavio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Drives the main looper and the AsyncTask threads the way a device would, for the start and the tests. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Lets ms of main-looper time pass, waiting for AsyncTask work (real HTTP) to come back. */
	public static void settle(long ms) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A 20 s cap, so a task that never finishes stops the loop instead of hanging the test.
		long deadline = System.currentTimeMillis() + 20000;
		// Runs for at least ms in 100 ms steps, then keeps going while any AsyncTask runs or
		// waits. Their results post back to the main looper. settle(0) runs one step, plus more
		// only while the pool is busy.
		for (long t = 0; t <= ms || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty(); t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// Real time has to pass for background threads doing HTTP. The sleep is longer
				// while a task is active.
				Thread.sleep(pool.getActiveCount() > 0 ? 50 : 5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (System.currentTimeMillis() > deadline) break;
		}
		// Runs whatever the last finished tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enables GPS and network and puts the device at lat/lng. */
	public static void setLocation(Context context, double lat, double lng) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		// Both providers get the same fix, so the app finds a position whichever one it asks.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadow.setProviderEnabled(provider, true);
			Location loc = new Location(provider);
			loc.setLatitude(lat);
			loc.setLongitude(lng);
			loc.setTime(System.currentTimeMillis());
			shadow.simulateLocation(loc);
		}
	}

	/** "title / message" of a system alert, or of the app's own alert (dialog_alert_layout). */
	public static String dialogText(Dialog d) {
		// The app's own alert layout is tried first; without descText the dialog is read as a
		// system alert.
		TextView desc = d.findViewById(com.sollavio.activity.R.id.descText);
		if (desc != null) {
			TextView heading = d.findViewById(com.sollavio.activity.R.id.headingText);
			return (heading != null ? heading.getText() : "") + " / " + desc.getText();
		}
		TextView message = d.findViewById(android.R.id.message);
		String title = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getTitle()) : "";
		return title + " / " + (message != null ? message.getText() : "");
	}

	/** Drags a SeekBar (the Slider) to value with a finger: down and up where value sits on its track. */
	public static void drag(SeekBar bar, int value) {
		// Maps value onto the track between the paddings. With both paddings 10, width 220, min 0,
		// max 100 and value 50: 10 + 200·50/100 = 110.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
				* (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The touch lands on the vertical middle of the bar.
			MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
