package com.example.prototipogcmandroid;

import android.content.Context;
import android.content.Intent;

/**
 * Values and the broadcast shared by the push service and the chat screen.
 */
public final class CommonUtilities
{
	/**
	 * The signed-in user's id, refreshed by the screens that show other users.
	 */
	public static String user_id = "";

	/**
	 * Action of the broadcast that ChatActivity listens for.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.example.prototipogcmandroid.DISPLAY_MESSAGE";
	/**
	 * Extras of that broadcast: a chat message and its time go under the newconnect keys, which
	 * ChatActivity shows; status texts of the push service go under "message", which it does not.
	 */
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_CHAT = "newconnect_chat";
	static final String EXTRA_TIME = "newconnect_time";

	/**
	 * Broadcasts a status text of the push service.
	 */
	public static void displayMessage(Context context, String message)
	{
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * Broadcasts a chat message received for the open chat, with its send time
	 * ("yyyy-MM-dd HH:mm:ss").
	 */
	public static void displayMessage(Context context, String message, String time)
	{
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_CHAT, message);
		intent.putExtra(EXTRA_TIME, time);
		context.sendBroadcast(intent);
	}
}
