/*
 * Opens another user's profile by tapping the friend picture in a chat and checks its fields, its
 * picture and enlarged picture, adding to contacts, reporting, blocking, opening a chat from the
 * profile, and refusal of an unknown id. tapFriendPicture stores the chat it opens in a field that
 * the tests then use to reach the started profile. Shared chat helpers come from ChatActivityTest.
 */
package com.sollavio.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile (opened from the chat's picture) and its enlarged picture. */
public class OtherUserActivityTest extends ServerTestBase {

	/**
	 * Picture data posted for the second user; the tests expect the loaded bitmap to be 3 pixels
	 * wide.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGM4oaEBQQxwFgBFdAaR8TH9JAAAAABJRU5ErkJggg==";

	/**
	 * Set by each tapFriendPicture call, which replaces the previous chat.
	 */
	private ChatActivity chat;

	/** Taps the friend's picture in the chat with friend (OtherUserProfileAsyncTask). */
	private void tapFriendPicture(String friend) {
		chat = ChatActivityTest.openChat(friend, "Friend", "");
		chat.findViewById(R.id.img_friend_action_bar).performClick();
		TestSupport.settle(500);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int pictureWidth(ImageView view) {
		// Returns -1 when the view holds no BitmapDrawable, so a placeholder fails the width check
		// instead of throwing.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** How many of the app's alerts (dialog_alert_layout) were shown. */
	private static int alerts() {
		int n = 0;
		// Dialogs with descText are counted as the app's alerts; other shown dialogs, such as
		// progress dialogs, are not counted.
		for (Dialog d : ShadowDialog.getShownDialogs()) n += d.findViewById(R.id.descText) != null ? 1 : 0;
		return n;
	}

	@Test
	public void profileShowsTheUserAndItsActionsWork() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bea = newUser("Bea", "bea@example.com", 52.53, 13.41);
		// Two questions are posted: one with two answers, and one whose only answer is "Other"
		// with free text.
		post("profile_question_withimage_updated.php", "user_id", bea, "profile_bool", "yes", "profile_img", PNG,
				"question_id_ans", "[{\"questionId\":\"2\",\"question\":\"Sports\",\"answer\":[{\"answerid\":\"5\",\"answer\":\"Tennis\","
				+ "\"ans_text\":\"\"},{\"answerid\":\"6\",\"answer\":\"Golf\",\"ans_text\":\"\"}]},{\"questionId\":\"9\",\"question\":"
				+ "\"About me\",\"answer\":[{\"answerid\":\"38\",\"answer\":\"Other\",\"ans_text\":\"I like hiking\"}]}]");
		loginAs("ann@example.com");
		tapFriendPicture(bea);
		OtherUserActivity profile = next(chat, OtherUserActivity.class);
		assertEquals("Bea", text(profile, R.id.text_view_username));
		assertEquals(" " + Period.between(LocalDate.of(1990, 2, 1), LocalDate.now()).getYears(), text(profile, R.id.text_view_dob));
		assertEquals("From Berlin", text(profile, R.id.text_view_city));
		// Newlines in the profile's text are replaced with spaces, so all questions and answers
		// compare as one line.
		assertEquals("Sports Tennis, Golf About me I like hiking",
				shadowOf((View) profile.findViewById(R.id.linear_layout_main)).innerText().replace('\n', ' '));
		ImageView picture = profile.findViewById(R.id.image_view_profile_pic);
		assertEquals(3, pictureWidth(picture));

		picture.performClick();
		EnlargeImageActivity big = next(profile, EnlargeImageActivity.class);
		assertEquals("Bea Tester", text(big, R.id.text_action_bar));
		assertEquals(3, pictureWidth(big.findViewById(R.id.imageViewEnlargeImage)));

		profile.findViewById(R.id.img_btnAddInContact).performClick();
		TestSupport.settle(500);
		assertEquals("Contact / Bea added to your contacts", TestSupport.dialogText(ShadowDialog.getLatestDialog()));
		// The server's contact list for the first user must now hold the second user's id.
		assertTrue(post("contactlist.php", "user_id", ann).contains("\"contactID\":\"" + bea + "\""));
		// adding again: the server refuses, and the screen shows nothing for that
		int alerts = alerts();
		profile.findViewById(R.id.img_btnAddInContact).performClick();
		TestSupport.settle(500);
		assertEquals(alerts, alerts());

		// Reporting leaves the profile open, while blocking closes it.
		ChatActivityTest.flag(profile, R.id.image_button_flag_block, R.id.report_user);
		assertEquals("Bea is reported as spam", ShadowToast.getTextOfLatestToast());
		ChatActivityTest.flag(profile, R.id.image_button_flag_block, R.id.block_user);
		assertEquals("Bea is blocked", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void chatFromTheProfileClosesBothOnBlockAndAnUnknownUserIsRefused() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		String cleo = newUser("Cleo", "cleo@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		tapFriendPicture(cleo);
		OtherUserActivity profile = next(chat, OtherUserActivity.class);
		profile.findViewById(R.id.image_btn_chat).performClick();
		ChatActivity fromProfile = next(profile, ChatActivity.class);
		assertEquals(cleo, fromProfile.getIntent().getStringExtra("friend_user_id"));
		assertEquals("Cleo Tester", text(fromProfile, R.id.text_action_bar));
		// Blocking from a chat opened through the profile finishes both that chat and the profile
		// under it.
		ChatActivityTest.flag(fromProfile, R.id.img_report_flag, R.id.block_user);
		assertTrue(fromProfile.isFinishing());
		assertTrue(profile.isFinishing());

		// Id "99" matches no registered user, so no profile opens and the server's refusal is
		// shown as an alert.
		tapFriendPicture("99");
		assertNull(shadowOf(chat).getNextStartedActivity());
		assertEquals("Alert / Unknown user", TestSupport.dialogText(ShadowDialog.getLatestDialog()));
	}
}
