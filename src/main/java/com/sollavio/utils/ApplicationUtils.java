package com.sollavio.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

/**
 * Tells where the app stands among the running processes and tasks, so a push can go to the open
 * screen or to a notification.
 */
public class ApplicationUtils
{
	/**
	 * True while this app's process is the foreground one.
	 */
	public boolean isAppOnForeground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// A null list counts as not being in the foreground.
		if (processes == null)
		{
			return false;
		}
		String packageName = context.getPackageName();
		for (RunningAppProcessInfo process : processes)
		{
			// Only a process named exactly as the package counts, that is the app's main process.
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Class name of the activity on top of the app's task, or "" when no task is running.
	 */
	public String getCurrentTopActivity(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for the top task only; newer Android versions list just the caller's own tasks
		// here.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty())
		{
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
