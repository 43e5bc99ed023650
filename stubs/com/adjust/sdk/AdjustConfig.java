package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust analytics SDK's configuration: the app token, environment and log level
 * that Adjust.onCreate keeps for the process.
 */
public class AdjustConfig {
	final String appToken;
	final String environment;
	LogLevel logLevel = LogLevel.ERROR;

	/**
	 * The context is not kept, unlike Adjust's config.
	 */
	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
