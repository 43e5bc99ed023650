/*
 * Drives the Invite Friends screen, which is reached through the sliding menu. Two bad emails must
 * be refused in the field without opening any dialog, and two good ones get the server's answer in
 * an alert. The share button then depends on whether an account is signed in through Facebook's
 * static sign-in state, which the test clears at the start and again at the end so that the state
 * does not carry over to other tests.
 */
package com.sollavio.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.android.lib.Facebook;
import com.facebook.widget.FacebookDialog;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** "Invite Friends" from the menu: an email invitation through the server, a share through Facebook. */
public class InvitationFragmentTest extends ServerTestBase {

	@Test
	public void inviteByEmailChecksTheFieldAndShowsTheServersAnswerAndShareGoesToFacebook() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		newUser("Bea", "bea@example.com", 52.52, 13.40);
		// With no account signed in, the first share tap must show the install alert rather than
		// share.
		Facebook.signOut();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(500);
		home.findViewById(R.id.imgBtn_menu).performClick();
		// Menu position 5 is Invite Friends, as the action bar title check confirms.
		HomeActivity.menuListFragment.getListView().performItemClick(null, 5, 5);
		TestSupport.settle(500);
		assertEquals("Invite Friends", HomeActivity.text_action_bar.getText().toString());
		EditText email = home.findViewById(R.id.edit_friend_email);
		// Keeps the latest dialog so the check after the invalid inputs can prove that no new
		// dialog appeared.
		Dialog before = ShadowDialog.getLatestDialog();

		// A single space counts as an empty field.
		email.setText(" ");
		home.findViewById(R.id.img_InviteFriend).performClick();
		assertEquals("Enter The Email!", email.getError().toString());
		// An address with no dot after the at sign is rejected as invalid.
		email.setText("zoe@example");
		home.findViewById(R.id.img_InviteFriend).performClick();
		assertEquals("Enter The Valid Email!", email.getError().toString());
		TestSupport.settle(300);
		assertEquals(before, ShadowDialog.getLatestDialog());

		email.setText("zoe@example.com");
		home.findViewById(R.id.img_InviteFriend).performClick();
		TestSupport.settle(500);
		// dialogText joins the alert's title and message with " / ".
		assertEquals("Alert / Invitation sent to zoe@example.com", TestSupport.dialogText(ShadowDialog.getLatestDialog()));
		email.setText("bea@example.com");
		// Bea was created as a user above, so the server reports her as already a member instead
		// of sending an invitation.
		home.findViewById(R.id.img_InviteFriend).performClick();
		TestSupport.settle(500);
		assertEquals("Alert / bea@example.com is already a member", TestSupport.dialogText(ShadowDialog.getLatestDialog()));

		home.findViewById(R.id.img_ShareFriend).performClick();
		assertEquals("Alert / Please Install Facebook Application.", TestSupport.dialogText(ShadowDialog.getLatestDialog()));
		// Signing in makes canPresentShareDialog true, and FacebookDialog.getLastShare then reads
		// back the share that present() kept.
		Facebook.signInAccount("1001", "{\"id\":\"1001\"}");
		home.findViewById(R.id.img_ShareFriend).performClick();
		Bundle share = FacebookDialog.getLastShare();
		// The share's name includes the inviter's name, Ann.
		assertEquals("Invite to NewConnect from your friend Ann", share.getString("name"));
		assertEquals("https://www.invite-app.example", share.getString("link"));
		Facebook.signOut();
	}
}
