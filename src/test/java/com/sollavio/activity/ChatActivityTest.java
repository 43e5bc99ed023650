/*
 * Tests the chat screen end to end against the stub server. Two users are created and given two
 * messages through the server, the device logs in as one of them, and the chat with the other is
 * opened the way the chat list opens it. The helpers read the rendered bubbles and fire popup-menu
 * items, each followed by settle so that the AsyncTask HTTP calls and their main-thread callbacks
 * finish before any assertion. The single test depends on its order: the report is made twice
 * before the block, and the profile is opened before the block finishes the chat.
 */
package com.sollavio.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with a friend: history, sending, a pushed message, report, block and the friend's profile. */
public class ChatActivityTest extends ServerTestBase {

	/** Opens the chat with friend as the chat list does. */
	static ChatActivity openChat(String friend, String name, String image) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("friend_user_id", friend)
				.putExtra("friend_name", name).putExtra("image", image);
		// setup() takes the activity through create, start and resume, and settle then waits until
		// any history request started there has returned.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		TestSupport.settle(500);
		return chat;
	}

	/** Each bubble's text (message, a line break, time), one per line. */
	static String bubbles(ChatActivity chat) {
		// Every child of chatLayout is cast to TextView. Line breaks inside a bubble become
		// spaces, so each bubble fills exactly one line of the result.
		ViewGroup layout = chat.findViewById(R.id.chatLayout);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			all.append(((TextView) layout.getChildAt(i)).getText().toString().replace('\n', ' ')).append('\n');
		}
		return all.toString();
	}

	/** Taps the flag and the popup menu's item. */
	static void flag(android.app.Activity screen, int flagId, int itemId) {
		screen.findViewById(flagId).performClick();
		// The latest popup is the one the flag tap just showed, and the item click goes straight
		// to its listener rather than through a drawn menu.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		TestSupport.settle(500);
	}

	@Test
	public void historySendPushReportProfileAndBlock() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bea = newUser("Bea", "bea@example.com", 52.52, 13.40);
		// Messages are stored on the server before login, so the chat opens with history: the
		// friend writes first and the logged-in user replies second, which gives the expected
		// order.
		post("send_message.php", "user_id", bea, "friend_user_id", ann, "message", "Hi Ann", "chat_time", "2025-05-01 10:15:00");
		post("send_message.php", "user_id", ann, "friend_user_id", bea, "message", "Hi Bea", "chat_time", "2025-05-01 10:16:00");
		loginAs("ann@example.com");
		ChatActivity chat = openChat(bea, "Bea Tester", "");
		// The server's chat_time comes back as day-month-year and hour:minute, without seconds.
		assertEquals("Hi Ann 01-05-2025 10:15\nHi Bea 01-05-2025 10:16\n", bubbles(chat));

		EditText field = chat.findViewById(R.id.edit_text_chat);
		// A blank text is sent first; later there is only one new bubble and three stored
		// messages, so whitespace-only input is not sent.
		field.setText("  ");
		chat.findViewById(R.id.button_arrow_chat).performClick();
		field.setText("Lunch at noon?");
		chat.findViewById(R.id.button_arrow_chat).performClick();
		TestSupport.settle(500);
		// A freshly sent bubble shows a 12-hour time with AM/PM instead of a date, so only its
		// shape is matched, and the question mark is escaped for the regex.
		String sent = "Lunch at noon\\? \\d{1,2}:\\d\\d [AP]M\n";
		// (?s) lets .* cover the earlier lines, and the new bubble must come directly after the
		// second history bubble.
		assertTrue(bubbles(chat).matches("(?s).*10:16\n" + sent));
		assertEquals("", field.getText().toString());
		// Reading the list from the friend's side shows the message was stored under the sender's
		// id. Splitting on the message key counts the entries: 2 seeded plus 1 sent gives 3.
		String history = post("messagelist.php", "user_id", bea, "friend_user_id", ann);
		assertTrue(history.contains("{\"user_id\":\"" + ann + "\",\"message\":\"Lunch at noon?\""));
		assertEquals(3, history.split("\"message\"").length - 1);

		// Bea's answer pushed for the open chat shows up; a status broadcast of the push service does not
		CommonUtilities.displayMessage(context, "Yes, see you", "2025-05-01 11:05:00");
		// The one-argument call carries no time, and the next assertion shows that it adds no
		// bubble.
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		TestSupport.settle(100);
		assertTrue(bubbles(chat).matches("(?s).*" + sent + "Yes, see you 11:05 AM\n"));
		// the same broadcast from another app, which can't hold the app's permission, shows nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "org.example.other";
		shadowOf(context.getPackageManager()).installPackage(other);
		// The broadcast comes from a context of a package installed just for this test, and the
		// chat must ignore it.
		CommonUtilities.displayMessage(context.createPackageContext(other.packageName, 0), "Forged", "2025-05-01 11:06:00");
		TestSupport.settle(100);
		assertTrue(bubbles(chat).endsWith("Yes, see you 11:05 AM\n"));

		// The first report succeeds; a repeat only gives a refusal toast, and the chat stays open.
		flag(chat, R.id.img_report_flag, R.id.report_user);
		assertEquals("Bea is reported as spam", ShadowToast.getTextOfLatestToast());
		flag(chat, R.id.img_report_flag, R.id.report_user);
		assertEquals("You have already reported Bea", ShadowToast.getTextOfLatestToast());
		assertFalse(chat.isFinishing());

		// Tapping the friend's picture in the action bar starts the profile screen; next() checks
		// the started intent and builds that activity.
		chat.findViewById(R.id.img_friend_action_bar).performClick();
		TestSupport.settle(500);
		OtherUserActivity profile = next(chat, OtherUserActivity.class);
		assertEquals("Bea", ((TextView) profile.findViewById(R.id.text_view_username)).getText().toString());

		// Blocking finishes the chat but leaves the profile screen started from it running.
		flag(chat, R.id.img_report_flag, R.id.block_user);
		assertEquals("Bea is blocked", ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());
		assertFalse(profile.isFinishing());
	}
}
