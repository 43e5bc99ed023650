/*
 * Switches device sound through AudioManager. muteSound sets the ringer to silent and mutes the
 * system, notification, alarm, ring and music streams, and unmuteSound sets the ringer to normal
 * and unmutes those same five streams. Each change is followed by an info log entry tagged with
 * its mode or stream name.
 */
package com.sollavio.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class SettingsUtils
{
	
	public SettingsUtils()
	{
		
	}


	public void unmuteSound(Context _context)
	{
		// The audio service is shared system-wide, so these settings change the whole device, not
		// only this app.
		AudioManager amanager = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);

		amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Log.i(".RINGER_MODE_NORMAL", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		Log.i("STREAM_SYSTEM", "Set to False");

		amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
		Log.i("STREAM_NOTIFICATION", "Set to False");

		amanager.setStreamMute(AudioManager.STREAM_ALARM, false);
		Log.i("STREAM_ALARM", "Set to False");

		amanager.setStreamMute(AudioManager.STREAM_RING, false);
		Log.i("STREAM_RING", "Set to False");

		amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		Log.i("STREAM_MUSIC", "Set to False");

	}

	public void muteSound(Context _context)
	{
		// Keep the stream list in step with unmuteSound, so every stream muted here can be unmuted
		// there.
		AudioManager amanager = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);

		Log.i("onToggleIsChecked", "ToggleClick Is On");

		amanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Log.i("RINGER_MODE_SILENT", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
		Log.i("STREAM_SYSTEM", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
		Log.i("STREAM_NOTIFICATION", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_ALARM, true);
		Log.i("STREAM_ALARM", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_RING, true);
		Log.i("STREAM_RING", "Set to true");

		amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		Log.i("STREAM_MUSIC", "Set to true");

	}
}
