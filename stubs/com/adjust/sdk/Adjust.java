package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Adjust analytics SDK: nothing is sent anywhere. It keeps the config given to
 * onCreate, logs session resume and pause, and keeps the token of every tracked event in order so
 * runs and tests can read them with getTrackedEvents().
 */
public class Adjust {
	private static final String TAG = "Adjust";
	private static AdjustConfig config;
	private static final List<String> trackedEvents = new ArrayList<String>();

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		log(Log.INFO, "started for app token " + config.appToken + " in " + config.environment);
	}

	public static void onResume() {
		log(Log.INFO, "session resumed");
	}

	public static void onPause() {
		log(Log.INFO, "session paused");
	}

	public static void trackEvent(AdjustEvent event) {
		synchronized (trackedEvents) {
			trackedEvents.add(event.eventToken);
		}
		log(Log.INFO, "tracked event " + event.eventToken);
	}

	/**
	 * Test hook: the app token of the config given to onCreate, or null before it.
	 */
	public static String getAppToken() {
		return config == null ? null : config.appToken;
	}

	/**
	 * Test hook: the tokens of all events tracked in this process, oldest first.
	 */
	public static List<String> getTrackedEvents() {
		synchronized (trackedEvents) {
			return Collections.unmodifiableList(new ArrayList<String>(trackedEvents));
		}
	}

	/**
	 * Writes the message when its priority reaches the configured level; before onCreate only
	 * errors are written.
	 */
	private static void log(int priority, String message) {
		int level = config == null ? Log.ERROR : config.logLevel.priority;
		if (priority >= level) {
			Log.println(priority, TAG, message);
		}
	}
}
