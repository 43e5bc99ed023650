package com.adjust.sdk;

/**
 * Stand-in for the Adjust analytics SDK's event: the event token that Adjust.trackEvent records.
 */
public class AdjustEvent {
	final String eventToken;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}
}
