package com.example.prototipogcmandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollavio.activity.SplashActivity;

/**
 * Target of the push service's notifications: opens the app's main screen the way the launcher
 * does, through SplashActivity, which resumes the saved session.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}
