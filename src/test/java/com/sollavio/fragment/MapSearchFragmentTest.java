/*
 * Exercises the Map Search screen. Two nearby users become two map markers and two items in the
 * horizontal strip, and only Bob, who uploaded a profile picture, gets a marker icon. Tapping a
 * marker or a strip item shows one dialog whose buttons add a contact, start a chat or open the
 * profile. Threads waiting in LinkedBlockingQueue.take are counted before and after the screen
 * loads, to check that the threads that loaded marker pictures do not stay waiting.
 */
package com.sollavio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.activity.ChatActivity;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.HomeActivityTest;
import com.sollavio.activity.OtherUserActivity;
import com.sollavio.activity.R;
import com.sollavio.component.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map search's markers and strip, and the map dialog's chat, profile and add buttons. */
public class MapSearchFragmentTest extends ServerTestBase {

	@Test
	public void markersAndStripOpenTheMapDialogAndItsButtonsWork() throws Exception {
		String me = newUser("Ann", "ann@example.com", 52.52, 13.40);
		String bob = newUser("Bob", "bob@example.com", 52.53, 13.40);
		String cid = newUser("Cid", "cid@example.com", 52.50, 13.43);
		// Only Bob has a profile picture, which is why the checks below expect an icon on his
		// marker and none on Cid's.
		post("profile_question_withimage_updated.php", "user_id", bob, "profile_bool", "yes", "profile_img",
				HomeActivityTest.PNG, "question_id_ans", "[]");
		// The baseline is taken before the activity is built, so any waiting threads the screen
		// adds show up above it.
		int idle = idlePoolThreads();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		HomeActivityTest.clickMenu(home, 2);
		assertEquals("Map Search", HomeActivity.text_action_bar.getText().toString());
		GoogleMap map = ((MapView) home.findViewById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		// Marker order is not assumed: Bob's marker is found by its title and Cid's is the other
		// one.
		Marker bobMarker = markers.get(0).getTitle().equals("Bob Tester") ? markers.get(0) : markers.get(1);
		Marker cidMarker = markers.get(0) == bobMarker ? markers.get(1) : markers.get(0);
		assertNotNull(bobMarker.getIcon());
		assertNull(cidMarker.getIcon());
		HorizontalListView strip = home.findViewById(R.id.listview_horizontal);
		assertEquals(2, strip.getAdapter().getCount());
		// the pool that loaded the marker pictures ends with them
		for (int i = 0; i < 40 && idlePoolThreads() > idle; i++) Thread.sleep(50);
		// The loop above polls at most 40 times, 50 ms apart (about 2 s), then requires the count
		// to be back at the baseline.
		assertEquals(idle, idlePoolThreads());

		// A marker tap must show the dialog for Bob, and dialogName also checks that the dialog is
		// showing.
		map.performMarkerClick(bobMarker);
		assertEquals("Bob Tester", dialogName());
		ShadowDialog.getLatestDialog().findViewById(R.id.image_btn_person).performClick();
		TestSupport.settle(500);
		assertEquals("Contact / Bob added to your contacts", HomeActivityTest.alertText());
		assertTrue(post("contactlist.php", "action", "contactlist", "user_id", me).contains("\"contactID\":\"" + bob + "\""));

		// Strip item 1 opens the dialog for Cid, as the name check confirms.
		strip.performItemClick(null, 1, 1);
		assertEquals("Cid Tester", dialogName());
		ShadowDialog.getLatestDialog().findViewById(R.id.image_btn_chat).performClick();
		// Chat starts with no server call, so the started intent is read at once. Its extra key is
		// friend_user_id, unlike the profile's friendUserId.
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(cid, chat.getStringExtra("friend_user_id"));

		strip.performItemClick(null, 0, 0);
		// Tapping the picture in Bob's dialog opens his profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.image_view_conatct_pop_up).performClick();
		TestSupport.settle(500);
		assertEquals(bob, next(home, OtherUserActivity.class).getIntent().getStringExtra("friendUserId"));
	}

	/** Threads of a fixed pool waiting for work that will never come. */
	private static int idlePoolThreads() {
		// Counts every stack frame in every live thread that sits in LinkedBlockingQueue.take. For
		// example, three parked pool threads give 3.
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				n += frame.getClassName().equals(LinkedBlockingQueue.class.getName()) && frame.getMethodName().equals("take") ? 1 : 0;
			}
		}
		return n;
	}

	private static String dialogName() {
		// Uses the most recent dialog and fails unless it is still showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.text_view_name)).getText().toString();
	}
}
