package com.facebook.android.lib;

/**
 * Stand-in for the Facebook SDK's error: a failed request to the sign-in service.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
