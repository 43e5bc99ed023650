/*
 * Checks where SplashActivity sends the user depending on what PersistanceStore and the default
 * preferences hold. Each launch builds a new splash, waits for its startup work and reads the next
 * activity it started. With nothing saved it lands on the landing screen; a saved login reaches
 * home or the first registration step not yet done, and a saved Facebook login needs a stored
 * access token.
 */
package com.sollavio.activity;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.database.PersistanceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity routes by the saved state. */
public class SplashActivityTest extends ServerTestBase {

	@Test
	public void launchWithNoSavedLoginReachesLanding() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The settle gives the splash's delay and any login request time to finish before its
		// started activity is read.
		TestSupport.settle(1200);
		next(splash, SplashLandingScreenActivity.class);
	}

	/** A saved login resumes to the home screen, or to the registration step still missing. */
	@Test
	public void savedLoginLogsInAgainOrOpensTheMissingStep() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		PersistanceStore store = new PersistanceStore(context);
		store.setLoginStatus("yes");
		store.setUserName("ann@example.com");
		store.setPassword("secret1");
		// Both statuses yes means registration is complete, so the saved login goes straight to
		// home with the first name from the server.
		store.setPersonalDataStatus("yes");
		store.setProfileStatus("yes");
		HomeActivity home = next(launch(), HomeActivity.class);
		assertEquals("Ann", home.getIntent().getStringExtra("FirstName"));

		// Turning the statuses off one at a time shows the order of checks: a missing profile
		// opens the first profile page, and missing personal data is chosen ahead of it.
		store.setProfileStatus("no");
		assertEquals(RegProfScr1.class.getName(), startedBy(launch()));
		store.setPersonalDataStatus("no");
		assertEquals(RegPersonalData.class.getName(), startedBy(launch()));
	}

	/** A saved Facebook session logs in again through FBLoginAsyncTask; without one, back to the landing. */
	@Test
	public void savedFacebookSessionLogsInAgainOrGoesToLanding() throws Exception {
		// Registers the Facebook account on the server first, so only the locally missing token
		// decides the first launch.
		post("fb_login.php", "fb_token", "fb7", "f_name", "Bo", "email", "bo@example.com", "dob", "01-02-1990");
		PersistanceStore store = new PersistanceStore(context);
		store.setLoginStatus("yes");
		store.setFBLoginStatus("yes");
		store.setUserName("bo@example.com");
		store.setPassword("fb7");
		assertEquals(SplashLandingScreenActivity.class.getName(), startedBy(launch()));
		assertEquals("Invalid FB Session. Please login again.", ShadowToast.getTextOfLatestToast());

		// A token expiring a minute from now counts as a live session, so the next launch logs in
		// through the server.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("access_token", "fb7.token")
				.putLong("access_expires", System.currentTimeMillis() + 60000).commit();
		// the server knows the Facebook id; the account has no personal data yet
		assertEquals(RegPersonalData.class.getName(), startedBy(launch()));
		// The server's user id is saved from that login.
		assertEquals("1", store.getUserId());
	}

	private SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.settle(1200);
		return splash;
	}

	private static String startedBy(SplashActivity splash) {
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Returns null when nothing was started, so a wrong route shows as a null mismatch in the
		// assertion.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
