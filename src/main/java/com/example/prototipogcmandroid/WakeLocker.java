package com.example.prototipogcmandroid;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen while an incoming chat message is shown, and lets it sleep again afterwards.
 */
public final class WakeLocker
{
	private static PowerManager.WakeLock wakeLock;

	/**
	 * A lock still held from an earlier call is released before the new one is taken.
	 */
	@SuppressWarnings("deprecation")
	public static void acquire(Context context)
	{
		if (wakeLock != null)
		{
			wakeLock.release();
		}
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "sollavio:WakeLock");
		wakeLock.acquire();
	}

	public static void release()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
		}
		wakeLock = null;
	}
}
