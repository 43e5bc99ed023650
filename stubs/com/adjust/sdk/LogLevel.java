package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust analytics SDK's log level: the lowest android.util.Log priority the
 * stand-in writes to the log.
 */
public enum LogLevel {
	/**
	 * Only ERROR exists here, unlike Adjust, which also has VERBOSE to WARN.
	 */
	ERROR(Log.ERROR);

	final int priority;

	LogLevel(int priority) {
		this.priority = priority;
	}
}
