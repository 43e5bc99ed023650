/*
 * Routes log messages to android.util.Log at verbose (log), info (log_info) or error (log_error)
 * priority, with overloads for a caller-chosen tag and an attached Throwable.
 * GlobalVarible.showLog is read on every call, not cached, so switching it at runtime takes effect
 * from the next message.
 */
package com.sollavio.utils;

import android.util.Log;

import com.sollavio.commons.GlobalVarible;

/**
 * Stateless; any instance behaves the same.
 */
public class Logger
{
	/*
	 * Logging helper; output only happens while GlobalVarible.showLog is set.
	 */
	public Logger()
	{

	}

	// ---------------------------------------------------
	// V-verbose
	// I-information
	// E-error
	// ---------------------------------------------------

	public void log(String message)
	{
		if (GlobalVarible.showLog)
		{
			Log.v(GlobalVarible.logTAG, message);
		}
	}

	/**
	 * The Throwable's stack trace is written along with the message.
	 */
	public void log(String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.v(GlobalVarible.logTAG, message, ex);
		}
	}

	/**
	 * A caller-supplied tag replaces GlobalVarible.logTAG, so entries can be filtered per class.
	 */
	public void log(String TAG, String message)
	{
		if (GlobalVarible.showLog)
		{
			Log.v(TAG, message);
		}
	}

	public void log(String TAG, String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.v(TAG, message, ex);
		}
	}

	// ------------------------------------------------------------------------------------------------

	public void log_info(String message)
	{
		if (GlobalVarible.showLog)
		{
			Log.i(GlobalVarible.logTAG, message);
		}
	}

	public void log_info(String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.i(GlobalVarible.logTAG, message, ex);
		}
	}

	public void log_info(String TAG, String message)
	{
		if (GlobalVarible.showLog)
		{
		}
	}

	public void log_info(String TAG, String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.i(TAG, message, ex);
		}
	}

	// --------------------------------------------------------------------------------------------------

	public void log_error(String message)
	{
		// Errors share the same switch, so with showLog off even these are dropped.
		if (GlobalVarible.showLog)
		{
			Log.e(GlobalVarible.logTAG, message);
		}
	}

	public void log_error(String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.e(GlobalVarible.logTAG, message, ex);
		}
	}

	public void log_error(String TAG, String message)
	{
		if (GlobalVarible.showLog)
		{
			Log.e(TAG, message);
		}
	}

	public void log_error(String TAG, String message, Throwable ex)
	{
		if (GlobalVarible.showLog)
		{
			Log.e(TAG, message, ex);
		}
	}
}
