/*
 * Covers the account settings screen: alert toggles stored in globals and shared preferences, the
 * privacy flag saved on the server, the distance unit, and logout both accepted and refused. The
 * @Before method logs a user in and walks home → settings hub → account, so each test starts from
 * a real SettAccount intent. alert reads the latest alert's message.
 */
package com.sollavio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings (SettAccount): alert toggles, privacy, distance unit and logout. */
public class SettAccountTest extends ServerTestBase {

	private String id;
	private ActivityController<SettAccount> account;

	@Before
	public void openAccountSettings() throws Exception {
		// All three alert flags start true, so each toggle shows up as a change to false.
		GlobalVarible.Vibrate = GlobalVarible.PlaySound = GlobalVarible.Notification = true;
		id = newUser("Ann", "ann@example.com", 52.52, 13.40);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		home.findViewById(R.id.imgBtn_Setting).performClick();
		SettMainScr hub = next(home, SettMainScr.class);
		hub.findViewById(R.id.text_view_account).performClick();
		// SettAccount is built from the intent that the hub actually started.
		account = Robolectric.buildActivity(SettAccount.class, shadowOf(hub).getNextStartedActivity()).setup();
	}

	private static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString();
	}

	@Test
	public void togglesPrivacyUnitAndLogout() throws Exception {
		SettAccount screen = account.get();
		screen.findViewById(R.id.toggleButton_vibrate).performClick();
		screen.findViewById(R.id.toggleButton_notification).performClick();
		SharedPreferences alerts = context.getSharedPreferences("notificationalert", Context.MODE_PRIVATE);
		assertEquals("false true false", GlobalVarible.Vibrate + " " + GlobalVarible.PlaySound + " " + GlobalVarible.Notification);
		// getBoolean defaults to true, so a key that was never written would read true and fail
		// this check.
		assertEquals("false true false", alerts.getBoolean("vibrate", true) + " " + alerts.getBoolean("playsound", true) + " " + alerts.getBoolean("notification", true));

		// The privacy toggle turns privacy from "yes" to "no"; the new value is expected in the
		// alert, in the login bean and in a fresh login response.
		screen.findViewById(R.id.toggleBtnNewConnectConn).performClick();
		TestSupport.settle(500);
		assertEquals("Privacy setting saved", alert());
		assertEquals("no", GlobalVarible.mLoginBean.getPrivacy());
		assertTrue(post("login.php", "email", "ann@example.com", "password", "secret1").contains("\"privacy\":\"no\""));

		// Choosing pickup3 leaves SettMainScr.distanceState false, and leaving with back then sets
		// it true.
		screen.findViewById(R.id.pickup3).performClick();
		assertFalse(SettMainScr.distanceState);
		screen.onBackPressed();
		assertTrue(SettMainScr.distanceState);

		// A freshly built account screen restores pickup3 as checked, and the hub shows the range
		// in miles.
		account = Robolectric.buildActivity(SettAccount.class).setup();
		assertTrue(((CompoundButton) account.get().findViewById(R.id.pickup3)).isChecked());
		SettMainScr hub = Robolectric.buildActivity(SettMainScr.class).setup().get();
		assertTrue(((TextView) hub.findViewById(R.id.txtCurrRange)).getText().toString().endsWith("miles)"));
		account.get().findViewById(R.id.text_view_logout).performClick();
		TestSupport.settle(500);
		assertEquals("logout", server.getState(id));
		Intent landing = shadowOf(account.get()).getNextStartedActivity();
		assertEquals(SplashLandingScreenActivity.class.getName(), landing.getComponent().getClassName());
		account.pause().stop().destroy();
		assertEquals("no", new PersistanceStore(context).getLoginStatus());

		// The flags are set back to true; a new splash launch is then expected to reload them from
		// the preferences.
		GlobalVarible.Vibrate = GlobalVarible.Notification = true;
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("false true false", GlobalVarible.Vibrate + " " + GlobalVarible.PlaySound + " " + GlobalVarible.Notification);
	}

	@Test
	public void refusedLogoutAndPrivacyKeepTheState() throws Exception {
		// Swapping in an id the server does not know makes both the privacy request and the logout
		// request fail.
		new PersistanceStore(context).setUserId("999");
		account.get().findViewById(R.id.toggleBtnNewConnectConn).performClick();
		TestSupport.settle(500);
		assertEquals("Unknown user", alert());
		assertEquals("yes", GlobalVarible.mLoginBean.getPrivacy());

		account.get().findViewById(R.id.text_view_logout).performClick();
		TestSupport.settle(500);
		assertEquals("Unknown user", alert());
		// With the server stopped, logout fails with the no-response message instead of a server
		// reply.
		server.stop();
		account.get().findViewById(R.id.text_view_logout).performClick();
		TestSupport.settle(500);
		assertEquals("Server not Responding!", alert());
		assertFalse(account.get().isFinishing());
		account.pause().stop().destroy();
		// After both failed logouts, the stored id is unchanged.
		assertEquals("999", new PersistanceStore(context).getUserId());
	}
}
