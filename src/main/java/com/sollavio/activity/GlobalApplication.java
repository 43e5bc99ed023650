/*
 * Starts the Adjust SDK when the application process is created, using the app token from
 * resources, the production environment and error-only logging.
 */
package com.sollavio.activity;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class GlobalApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		String appToken = getResources().getString(R.string.adjust_analysis_sdk_app_token);
		String environment = "production";
		AdjustConfig config = new AdjustConfig(this, appToken, environment);
		config.setLogLevel(LogLevel.ERROR);
		Adjust.onCreate(config);
	}
}
