package com.sollavio.activity;

import com.sollavio.JobBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: SplashActivity routes by the saved state. */
public class SplashActivityTest extends JobBase {

	@Test
	public void launchWithNoSavedLoginReachesLanding() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.settle(1200);
		next(splash, SplashLandingScreenActivity.class);
	}
}
