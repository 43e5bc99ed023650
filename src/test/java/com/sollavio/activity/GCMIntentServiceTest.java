/*
 * Feeds push broadcasts through the manifest's receiver and runs GCMIntentService by hand, as the
 * system would. It then checks the notifications posted, the open chat that gets updated, and the
 * registration id sent to the stub server. Every push is sent with sendBroadcast, followed by
 * settle, and then each started service intent naming GCMIntentService is built and handled on the
 * test thread. The alert toggles in GlobalVarible are statics, so alertsOn sets them before each
 * test. Chat notifications are found under the recipient's user id parsed as an int, and the
 * general notification under id 0.
 */
package com.sollavio.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.GlobalVarible;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes reach the app through GCMIntentService as the push service delivers them. */
public class GCMIntentServiceTest extends ServerTestBase {

	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void alertsOn() {
		// All three toggles are statics that an earlier test may have turned off.
		GlobalVarible.Vibrate = GlobalVarible.PlaySound = GlobalVarible.Notification = true;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	@Test
	public void registrationHandsTheIdToTheServerForTheSavedUser() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		// Starting HomeActivity with the login intent begins push registration, and the started
		// service is then run to complete it.
		Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup();
		TestSupport.settle(800);
		runStartedPushService();
		String regId = GCMRegistrar.getRegistrationId(context);
		assertTrue(regId.length() > 0);
		// The stub server files the registration id under the logged-in user's id.
		assertEquals(regId, server.getRegId(ann));
	}

	@Test
	public void chatPushBecomesANotificationOrGoesIntoTheOpenChat() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bob = newUser("Bob", "bob@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		push(chat(ann, bob, "Bob", "Hi Ann"));
		// The notification id is the recipient's user id, so a later chat push for the same user
		// replaces this notification.
		Notification n = notifications.getNotification(Integer.parseInt(ann));
		assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hi Ann", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Robolectric keeps the intent wrapped in the PendingIntent; tapping the notification
		// would open ChatActivity with the sender's id.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(bob, open.getStringExtra("friend_user_id"));

		// Ann taps it: the chat with Bob is open on top, so Bob's next message goes straight in.
		manager.cancelAll();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		TestSupport.settle(500);
		// The service judges whether the chat is open by the top activity of the running task, so
		// a task with ChatActivity on top is installed.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, ChatActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push(chat(ann, bob, "Bob", "Are you there?"));
		assertTrue(chatText(chat).contains("Are you there?"));
		// The message went into the open chat instead of a notification.
		assertEquals(0, notifications.size());
		// a message from another friend while Bob's chat is open becomes a notification
		push(chat(ann, "7", "Cid", "Hello"));
		assertEquals("Cid", notifications.getNotification(Integer.parseInt(ann)).extras.getString(Notification.EXTRA_TITLE));
		assertFalse(chatText(chat).contains("Hello"));
	}

	/** Notification texts, the alert toggles, and the messages that are dropped. */
	@Test
	public void alertTogglesAreHonouredAndOthersMessagesDropped() throws Exception {
		String ann = newUser("Ann", "ann@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		// A non-chat push carries only text and is posted under id 0.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newconnect_notification", "New users near you"));
		Notification notification = notifications.getNotification(0);
		assertEquals("New users near you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		int alerts = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// The mask keeps only the sound and vibrate bits, and both must be set while both toggles
		// are on.
		assertEquals(alerts, notification.defaults & alerts);

		manager.cancelAll();
		// A push addressed to another user and a push with an empty message both post nothing.
		push(chat("99", "2", "Bob", "Not for Ann"));
		push(chat(ann, "2", "Bob", ""));
		assertEquals(0, notifications.size());

		GlobalVarible.Vibrate = GlobalVarible.PlaySound = false;
		push(chat(ann, "2", "Bob", "Quiet"));
		// With vibrate and sound off, the chat notification is still posted, but without those
		// default bits.
		assertEquals(0, notifications.getNotification(Integer.parseInt(ann)).defaults & alerts);

		manager.cancelAll();
		// With notifications off, neither a chat push nor a general push posts anything.
		GlobalVarible.Notification = false;
		push(chat(ann, "2", "Bob", "Muted"));
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newconnect_notification", "Muted"));
		assertEquals(0, notifications.size());
	}

	/** The RECEIVE intent the push service sends for a chat message from friend to user. */
	private static Intent chat(String userId, String friendId, String friendName, String message) {
		// newconnect_frienduserid carries the receiving user and newconnect_userid the sender; the
		// fixed time is only passed through.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newconnect_chat", message)
				.putExtra("newconnect_frienduserid", userId).putExtra("newconnect_userid", friendId)
				.putExtra("newconnect_friendusername", friendName).putExtra("newconnect_time", "2024-05-01 10:15:00")
				.putExtra("newconnect_userimage", "");
	}

	/** Broadcasts the intent to the manifest's GCM receiver, which starts GCMIntentService with it. */
	private void push(Intent intent) {
		// settle(0) still runs at least one pass and then waits until the AsyncTask pool is empty,
		// so the receiver has run by the time it returns.
		context.sendBroadcast(intent);
		TestSupport.settle(0);
		runStartedPushService();
	}

	/** Runs the GCMIntentService starts as the system would. */
	private void runStartedPushService() {
		// Drains every started service; starts of other services are consumed and skipped.
		for (Intent s; (s = shadowOf((Application) context).getNextStartedService()) != null; ) {
			if (s.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				// onHandleIntent is called directly, so all of the push handling is done when it
				// returns.
				Robolectric.buildService(GCMIntentService.class, s).create().get().onHandleIntent(s);
			}
		}
		TestSupport.settle(0);
	}

	/**
	 * Unlike the chat test's bubbles, this skips children that are not TextViews and keeps the
	 * line breaks inside a bubble.
	 */
	private static String chatText(ChatActivity chat) {
		ViewGroup layout = chat.findViewById(R.id.chatLayout);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof TextView) text.append(((TextView) v).getText()).append('\n');
		}
		return text.toString();
	}
}
