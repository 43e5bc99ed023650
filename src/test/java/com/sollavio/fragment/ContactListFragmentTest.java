/*
 * Builds the home screen as a logged-in user with two contacts, which are created through the
 * server's contactlist.php before the activity exists. It then checks the contact list's rows,
 * that tapping a row opens that user's profile, and that deleting a contact by long press reloads
 * the list down to one row.
 */
package com.sollavio.fragment;

import android.widget.ListView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.HomeActivityTest;
import com.sollavio.activity.OtherUserActivity;
import com.sollavio.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The contacts list, a row's profile, and deleting a contact by long press. */
public class ContactListFragmentTest extends ServerTestBase {

	@Test
	public void contactsListOpenProfileAndDeleteReloads() throws Exception {
		String me = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bob = newUser("Bob", "bob@example.com", 52.53, 13.40);
		// Cid lives far from Ann, yet the count of 2 below shows that the contact list still
		// includes him.
		String cid = newUser("Cid", "cid@example.com", 48.13, 11.58);
		post("contactlist.php", "action", "addcontact", "user_id", me, "friend_user_id", bob);
		post("contactlist.php", "action", "addcontact", "user_id", me, "friend_user_id", cid);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		HomeActivityTest.clickMenu(home, 3);
		ListView list = home.findViewById(R.id.list_view_contact_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is Cid, the second contact added, so row 0 is Bob.
		assertEquals("Cid", name(list, 1));

		// Taps position 1 (id 1), so the profile that opens must carry Cid's id as friendUserId.
		list.performItemClick(null, 1, 1);
		TestSupport.settle(500);
		assertEquals(cid, next(home, OtherUserActivity.class).getIntent().getStringExtra("friendUserId"));

		// Long-pressing row 0 (Bob) opens a dialog. Its delete button removes Bob, so after the
		// reload Cid moves up to row 0 and the count drops from 2 to 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_delete).performClick();
		TestSupport.settle(800);
		assertEquals("Alert / Contact deleted", HomeActivityTest.alertText());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cid", name(list, 0));
	}

	/**
	 * Builds the row afresh through the adapter with no view to reuse, then reads its name view,
	 * so the result reflects the adapter's current data.
	 */
	private static String name(ListView list, int position) {
		return ((android.widget.TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.text_view_name)).getText().toString();
	}
}
