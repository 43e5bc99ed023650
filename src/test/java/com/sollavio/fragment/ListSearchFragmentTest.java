/*
 * Checks the List Search screen for a logged-in user. Nearby users appear as rows showing
 * distance, age and interest matches. A row's add button makes that user a contact on the server,
 * and tapping the row's middle opens the profile. A second test sets privacy to "no" first, then
 * expects a privacy alert while the home fragment stays in place.
 */
package com.sollavio.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.HomeActivityTest;
import com.sollavio.activity.OtherUserActivity;
import com.sollavio.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The list search, a row's profile and add-contact button, and the privacy alert. */
public class ListSearchFragmentTest extends ServerTestBase {

	@Test
	public void nearUsersAreListedAndARowOpensProfileAndAddsContact() throws Exception {
		String me = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bob = newUser("Bob", "bob@example.com", 52.53, 13.40);
		// Cid is also close to Ann, so both other users should be listed.
		newUser("Cid", "cid@example.com", 52.50, 13.43);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		HomeActivityTest.clickMenu(home, 1);
		assertEquals("List Search", HomeActivity.text_action_bar.getText().toString());
		ListView list = home.findViewById(R.id.list_view_contact_list);
		// Two rows for three users: Ann does not see herself.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, R.id.text_view_name));
		// Bob is 0.01 degrees of latitude north of Ann, and one degree of latitude is about 111
		// km, so the distance is about 1.11 km.
		assertEquals("1.11", text(row, R.id.text_view_distance));
		// The expected age is computed at run time as whole years since a fixed birth date, so it
		// stays right as years pass. The row's text starts with a space.
		assertEquals(" " + Period.between(LocalDate.of(1990, 2, 1), LocalDate.now()).getYears(), text(row, R.id.text_view_age));
		assertEquals("1 matches", text(row, R.id.text_view_interest));
		// Cid is about 3 km away (2.22 km north-south and 0.03 × 111 × cos 52.5° ≈ 2.03 km
		// east-west), so he comes after Bob.
		assertEquals("Cid", text(list.getAdapter().getView(1, null, list), R.id.text_view_name));

		// This row view comes from getView, not from the ListView, yet its add button still
		// reaches the server. The contactlist.php query below proves it by finding Bob's id as a
		// contactID.
		row.findViewById(R.id.addcontact).performClick();
		TestSupport.settle(500);
		assertEquals("Contact / Bob added to your contacts", HomeActivityTest.alertText());
		assertTrue(post("contactlist.php", "action", "contactlist", "user_id", me).contains("\"contactID\":\"" + bob + "\""));

		// The row's middle area opens the profile, which carries Bob's id as friendUserId.
		row.findViewById(R.id.linear_layout_mid).performClick();
		TestSupport.settle(500);
		OtherUserActivity profile = next(home, OtherUserActivity.class);
		assertEquals(bob, profile.getIntent().getStringExtra("friendUserId"));
	}

	@Test
	public void privacyNoShowsThePrivacyAlertInstead() throws Exception {
		String me = newUser("Ann", "ann@example.com", 52.52, 13.40);
		newUser("Bob", "bob@example.com", 52.53, 13.40);
		// Privacy is set on the server before login, so the home screen starts with it already
		// off.
		post("setprivacy.php", "user_id", me, "privacy", "no");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		HomeActivityTest.clickMenu(home, 1);
		// Splitting on " / " and taking element 1 drops the alert's title and keeps only the
		// message.
		assertEquals("You need to change privacy setting!", TestSupport.dialogText(
				org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).split(" / ")[1]);
		// The home fragment still fills the container, so the list fragment was never shown.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_activity_fragment) instanceof HomeFragment);
	}

	/**
	 * Reads the text of one view inside a row built by the adapter.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
