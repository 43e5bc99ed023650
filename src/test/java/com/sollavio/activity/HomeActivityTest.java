/*
 * Drives HomeActivity against the test server: the logged-in user's profile, the sliding menu with
 * its back stack and titles, recreation, and logout both accepted and refused by the server. The
 * tests reach the menu, its list, the home fragment and the title view through static fields of
 * HomeActivity, not through the built instance. clickMenu and alertText are public static helpers
 * that take everything they need as arguments.
 */
package com.sollavio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.BackgroundService;
import com.sollavio.database.PersistanceStore;
import com.sollavio.fragment.ContactListFragment;
import com.sollavio.fragment.HomeFragment;
import com.sollavio.fragment.InvitationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen with the profile, its sliding menu, logout from the menu. */
public class HomeActivityTest extends ServerTestBase {

	/**
	 * Base64 picture data posted as the profile image; the tests only check that the image extra
	 * later handed to the enlarged view ends in ".png".
	 */
	public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * The menu button is pressed first, then the list row at position item is clicked, with item
	 * passed as both position and id.
	 */
	public static void clickMenu(HomeActivity home, int item) {
		home.findViewById(R.id.imgBtn_menu).performClick();
		HomeActivity.menuListFragment.getListView().performItemClick(null, item, item);
		TestSupport.settle(800);
	}

	/** The heading and message of the app's latest alert (progress dialogs shown after it skipped). */
	public static String alertText() {
		// Starts from the most recently shown dialog.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		Dialog d = shown.get(shown.size() - 1);
		// Walks back through earlier dialogs until one has headingText, which skips progress
		// dialogs shown after the alert; the helper needs at least one such alert to have been
		// shown.
		for (int i = shown.size() - 1; d.findViewById(R.id.headingText) == null; ) d = shown.get(--i);
		return ((TextView) d.findViewById(R.id.headingText)).getText() + " / "
				+ ((TextView) d.findViewById(R.id.descText)).getText();
	}

	@Test
	public void homeShowsProfileGoesActiveAndOpensPicture() throws Exception {
		String id = newUser("Ann", "ann@example.com", 52.52, 13.40);
		// One question with two answers, the second being "Other" with its own text; the profile
		// later shows "Hobbies Chess, Kites", so that text appears in place of the word "Other".
		post("profile_question_withimage_updated.php", "user_id", id, "profile_bool", "yes", "profile_img", PNG,
				"question_id_ans", "[{\"questionId\":\"7\",\"question\":\"Hobbies\",\"answer\":[{\"answerid\":\"12\","
				+ "\"answer\":\"Chess\",\"ans_text\":\"\"},{\"answerid\":\"38\",\"answer\":\"Other\",\"ans_text\":\"Kites\"}]}]");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		View profile = HomeActivity.homeFragment.getView();
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.text_view_username)).getText().toString());
		// The expected age is computed from the current day with Period.between, so it stays
		// correct as time passes; the view shows it after a leading space.
		int age = Period.between(LocalDate.of(1990, 2, 1), LocalDate.now()).getYears();
		assertEquals(" " + age, ((TextView) profile.findViewById(R.id.text_view_dob)).getText().toString());
		assertEquals("Berlin", ((TextView) profile.findViewById(R.id.text_view_address)).getText().toString());
		assertTrue(shadowOf((View) profile.findViewById(R.id.linear_layout_main)).innerText().contains("Hobbies Chess, Kites"));
		// Opening home is expected to leave the user marked "active" on the server.
		assertEquals("active", server.getState(id));
		boolean serviceStarted = false;
		// Every started-service intent is drained and the check passes if any one is
		// BackgroundService, so the order of service starts does not matter.
		for (Intent s; (s = shadowOf(home).getNextStartedService()) != null; ) {
			serviceStarted |= s.getComponent().getClassName().equals(BackgroundService.class.getName());
		}
		assertTrue(serviceStarted);

		// Tapping the profile picture opens EnlargeImageActivity with the user's name and image
		// path as extras.
		profile.findViewById(R.id.image_view_profile_pic).performClick();
		Intent big = shadowOf(home).getNextStartedActivity();
		assertEquals(EnlargeImageActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("Ann", big.getStringExtra("friend_name"));
		assertTrue(big.getStringExtra("image").endsWith(".png"));
	}

	@Test
	public void menuSwitchesScreensAndBackKeepsTitlesInStep() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		home.findViewById(R.id.imgBtn_menu).performClick();
		assertTrue(HomeActivity.menu.isMenuShowing());
		// Position 3 is the Contacts entry; clicking it is expected to close the menu.
		HomeActivity.menuListFragment.getListView().performItemClick(null, 3, 3);
		TestSupport.settle(800);
		assertFalse(HomeActivity.menu.isMenuShowing());
		assertScreen(home, "Contacts", ContactListFragment.class);
		clickMenu(home, 5);
		assertScreen(home, "Invite Friends", InvitationFragment.class);
		// Back pops the fragments in reverse order, and the action-bar title is checked at each
		// step to follow the visible fragment.
		home.onBackPressed();
		TestSupport.settle(300);
		assertScreen(home, "Contacts", ContactListFragment.class);
		home.onBackPressed();
		TestSupport.settle(300);
		assertScreen(home, "Home", HomeFragment.class);

		home.findViewById(R.id.imgBtn_Setting).performClick();
		assertEquals(SettMainScr.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// On the Home screen, back finishes the activity instead of popping anything.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** Recreated by the system (a configuration change), home holds one menu and one home screen. */
	@Test
	public void recreatedHomeHoldsOneMenuAndOneHome() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup();
		TestSupport.settle(800);
		// After recreate, one back-stack entry and two fragments show that the restored fragments
		// were not added a second time.
		c.recreate();
		TestSupport.settle(800);
		assertEquals(1, c.get().getFragmentManager().getBackStackEntryCount());
		assertEquals(2, c.get().getFragmentManager().getFragments().size());
		assertScreen(c.get(), "Home", HomeFragment.class);
	}

	private static void assertScreen(HomeActivity home, String title, Class<?> fragment) {
		assertEquals(title, HomeActivity.text_action_bar.getText().toString());
		assertEquals(fragment, home.getFragmentManager().findFragmentById(R.id.home_activity_fragment).getClass());
	}

	@Test
	public void logoutFromMenuReachesLandingAndClearsLogin() throws Exception {
		String id = newUser("Ann", "ann@example.com", 52.52, 13.40);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup();
		TestSupport.settle(800);
		// Contacts is opened first, then position 6 is the logout entry.
		clickMenu(c.get(), 3);
		clickMenu(c.get(), 6);
		assertEquals("logout", server.getState(id));
		next(c.get(), SplashLandingScreenActivity.class);
		assertTrue(c.get().isFinishing());
		// The stored user id and login status are read only after pause, stop and destroy have all
		// run; the expected cleared values are "0" and "no".
		c.pause().stop().destroy();
		assertEquals("0", new PersistanceStore(context).getUserId());
		assertEquals("no", new PersistanceStore(context).getLoginStatus());
	}

	@Test
	public void logoutRefusedByServerKeepsHome() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		Intent intent = loginAs("ann@example.com");
		// The stored id is replaced after login with one the server does not know, so the logout
		// request is refused with "Unknown user".
		new PersistanceStore(context).setUserId("999");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		TestSupport.settle(800);
		clickMenu(home, 6);
		assertEquals("Alert / Unknown user", alertText());
		assertFalse(home.isFinishing());
	}
}
