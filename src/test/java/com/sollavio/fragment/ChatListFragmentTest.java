/*
 * Tests the chat list reached from the home menu against the test server. Messages are posted from
 * Bea and Cleo to Ann with set times, then the list is opened and each visible row is read as
 * name, last text, time and unread count, or "-" when the counter is hidden. The test then waits
 * for the fragment's timer to pick up a new message, opens a chat from the top row and deletes the
 * other thread after a long press; a second test shows the server's message when there are no
 * threads.
 */
package com.sollavio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.ChatActivity;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat list from the menu; its timer refreshes it, a row opens the chat, a long press deletes. */
public class ChatListFragmentTest extends ServerTestBase {

	/**
	 * Kept so each test can pause the home screen at its end.
	 */
	private ActivityController<HomeActivity> home;

	/** Ann's home screen with the menu's "Chats" tapped; answers the thread list. */
	private ListView openChats() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup();
		TestSupport.settle(500);
		home.get().findViewById(R.id.imgBtn_menu).performClick();
		// Menu position 4 is the Chats entry, as the action bar title then confirms.
		HomeActivity.menuListFragment.getListView().performItemClick(null, 4, 4);
		TestSupport.settle(800);
		return home.get().findViewById(R.id.list_view_chat_list);
	}

	private static String row(ListView list, int i) {
		// Reads a laid-out row by its position on screen.
		View row = list.getChildAt(i);
		TextView unread = row.findViewById(R.id.txtUnreadMsgCounter);
		return text(row, R.id.text_view_name) + "|" + text(row, R.id.text_view_chat_text) + "|"
				+ text(row, R.id.text_view_date_time) + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "-");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void threadsAreListedRefreshedOpenedAndDeleted() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bea = newUser("Bea", "bea@example.com", 52.52, 13.40);
		String cleo = newUser("Cleo", "cleo@example.com", 52.52, 13.40);
		post("send_message.php", "user_id", bea, "friend_user_id", ann, "message", "Hi Ann", "chat_time", "2025-05-01 10:15:00");
		post("send_message.php", "user_id", cleo, "friend_user_id", ann, "message", "Hello", "chat_time", "2025-05-01 11:20:00");
		post("send_message.php", "user_id", cleo, "friend_user_id", ann, "message", "Still there?", "chat_time", "2025-05-01 11:21:00");
		ListView list = openChats();
		assertEquals("Chats", HomeActivity.text_action_bar.getText().toString());
		assertEquals(2, list.getChildCount());
		// Threads are ordered by latest message, newest first, and the unread count here equals
		// each friend's message count.
		assertEquals("Cleo Tester|Still there?|2025-05-01 11:21:00|2", row(list, 0));
		assertEquals("Bea Tester|Hi Ann|2025-05-01 10:15:00|1", row(list, 1));

		// a new message on the server reaches the open list through the fragment's timer
		post("send_message.php", "user_id", bea, "friend_user_id", ann, "message", "Lunch?", "chat_time", "2025-05-01 12:00:00");
		// Polls for up to 15 seconds, letting the main thread run between sleeps, until Bea's
		// thread moves to the top; the assertion after it reports a timeout.
		for (long end = System.currentTimeMillis() + 15000; !row(list, 0).startsWith("Bea") && System.currentTimeMillis() < end; ) {
			Thread.sleep(200);
			TestSupport.settle(100);
		}
		// Bea's newest message puts her first with two unread.
		assertEquals("Bea Tester|Lunch?|2025-05-01 12:00:00|2", row(list, 0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The opened chat gets the friend's id and full name as extras.
		assertEquals(bea, chat.getStringExtra("friend_user_id"));
		assertEquals("Bea Tester", chat.getStringExtra("friend_name"));

		// Calls the long-click listener directly on the second row, Cleo's thread, which shows the
		// confirmation dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.delete_chat), text(confirm.getWindow().getDecorView(), R.id.descText));
		confirm.findViewById(R.id.img_btn_delete).performClick();
		TestSupport.settle(800);
		assertEquals("Chat deleted", ShadowToast.getTextOfLatestToast());
		// After the delete only Bea's thread remains.
		assertEquals(1, list.getChildCount());
		assertTrue(row(list, 0).startsWith("Bea Tester"));
		home.pause();
	}

	@Test
	public void noThreadsShowsTheServersMessageAndAnEmptyList() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		ListView list = openChats();
		// The toast shows the server's answer for an empty thread list, and no rows are laid out.
		assertEquals("No chats yet", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getChildCount());
		home.pause();
	}
}
