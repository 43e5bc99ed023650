/*
 * Checks that the analytics library carries the app token from the string resources and that a
 * first splash launch, a login, a second splash launch and then the invitation entry of the home
 * menu add exactly four events in a set order.
 */
package com.sollavio.activity;

import com.adjust.sdk.Adjust;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The analytics events of launches and of the invitation screen. */
public class GlobalApplicationTest extends ServerTestBase {

	@Test
	public void firstLaunchThenRelaunchesAndInvitationAreTracked() throws Exception {
		assertEquals(context.getString(R.string.adjust_analysis_sdk_app_token), Adjust.getAppToken());
		String launch = context.getString(R.string.adjust_analysis_sdk_launch_token);
		String relaunch = context.getString(R.string.adjust_analysis_sdk_relaunch_token);
		// Events already tracked before this test are counted here, so the final check compares
		// only the events that this test adds.
		int seen = Adjust.getTrackedEvents().size();

		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.settle(1200);
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		loginAs("ann@example.com");
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.settle(1200);
		next(again, HomeActivity.class);
		// Menu position 5 is the one that HomeActivityTest shows as the "Invite Friends" screen.
		HomeActivity.menuListFragment.getListView().performItemClick(null, 5, 5);
		TestSupport.settle(500);

		List<String> events = Adjust.getTrackedEvents();
		// The expected order is one launch event, two relaunch events, then the invitation event.
		assertEquals(Arrays.asList(launch, relaunch, relaunch, "qhf5ti"), events.subList(seen, events.size()));
	}
}
