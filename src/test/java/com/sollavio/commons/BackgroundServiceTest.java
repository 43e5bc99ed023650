/*
 * Tests BackgroundService's minute rounds against the test server. The first test lets the splash
 * lead to home, creates the service HomeActivity started, moves the device location and after each
 * round reads what the server stored, then logs out and expects the service to stop itself. The
 * second checks that the single row SplashActivity seeds holds empty fields and that a service
 * created without state sends nothing. nextRound advances the main looper past a minute and drains
 * the looper of the thread named BackgroundService, so the order of moving the location, running a
 * round, then reading matters.
 */
package com.sollavio.commons;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BackgroundService sends the location and roaming flag while the state is active. */
public class BackgroundServiceTest extends ServerTestBase {

	@Test
	public void sendsLocationAndRoamingWhileActiveAndStopsAtLogout() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		TestSupport.setLocation(context, 52.60, 13.40); // about 9 km north of home
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.settle(1200);
		next(splash, HomeActivity.class);
		ServiceController<BackgroundService> service = startedService();
		nextRound();
		// About 9 km from home is marked roaming y; the stored value is latitude, longitude and
		// that flag.
		assertEquals("52.6,13.4,y", server.getLocation(ann));

		TestSupport.setLocation(context, 52.53, 13.40);
		nextRound();
		// Back about 1 km from home the flag turns to n.
		assertEquals("52.53,13.4,n", server.getLocation(ann));

		HomeActivity.menuListFragment.getListView().performItemClick(null, 6, 6); // Logout
		TestSupport.settle(500);
		nextRound();
		// A round after logout makes the service stop itself; destroy then ends it as the system
		// would.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	/** The row SplashActivity seeds holds no state, so before a login nothing is sent. */
	@Test
	public void seededRowWithoutStateSendsNothing() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.settle(1200);
		Cursor row = context.getContentResolver().query(NCContentProvider.CONTENT_URI,
				new String[] {"birthday", "homelat", "homelong"}, null, null, null);
		assertTrue(row.moveToFirst());
		// The columns are expected empty, so the joined text is just the two commas.
		assertEquals(",,", row.getString(0) + "," + row.getString(1) + "," + row.getString(2));
		assertEquals(1, row.getCount());
		row.close();

		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		TestSupport.setLocation(context, 52.60, 13.40);
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
		nextRound();
		assertEquals("52.52,13.40,n", server.getLocation(ann)); // as the login left it
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	/** Creates the BackgroundService that HomeActivity started, as the system would. */
	private ServiceController<BackgroundService> startedService() {
		// Drains the started-service queue, skipping other services, and creates the first
		// BackgroundService found with its intent and a start command.
		for (Intent s; (s = shadowOf((Application) context).getNextStartedService()) != null; ) {
			if (s.getComponent().getClassName().equals(BackgroundService.class.getName())) {
				return Robolectric.buildService(BackgroundService.class, s).create().startCommand(0, 1);
			}
		}
		// Reached only when the queue runs out without one.
		throw new AssertionError("BackgroundService was not started");
	}

	/** Lets the service's minute pass and waits for its round on its worker thread. */
	private static void nextRound() {
		// Passing 61 seconds on the main looper lets the minute wait run out, then the worker
		// looper is idled so the round it queued runs; the final settle lets its request finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().equals("BackgroundService")) {
				shadowOf(looper).idle();
			}
		}
		TestSupport.settle(0);
	}
}
