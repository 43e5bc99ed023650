package com.example.prototipogcmandroid;

import android.content.Context;

import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Talks to the chat part of the server: the device's push registration and sending chat messages,
 * which the server delivers to the friend as a push.
 */
public final class ServerUtilities
{
	/**
	 * Links the push registration id to the user on the server.
	 */
	public static void register(Context context, String user_id, String mobile_type, String regId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("mobile_type", mobile_type));
		params.add(new BasicNameValuePair("reg_id", regId));
		post(GlobalVarible.urlString + "register.php", params);
	}

	/**
	 * Drops the push registration id on the server.
	 */
	public static void unregister(Context context, String regId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reg_id", regId));
		post(GlobalVarible.urlString + "unregister.php", params);
	}

	/**
	 * Sends one chat message from user_id to friend_user_id; chat_time is the send time
	 * ("yyyy-MM-dd HH:mm:ss"). name is the sender's display name, or "" to let the server use the
	 * stored one.
	 */
	public static void sendMessageToContacts(Context context, String name, String message,
			String user_id, String friend_user_id, String chat_time)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("friend_user_id", friend_user_id));
		params.add(new BasicNameValuePair("chat_time", chat_time));
		post(GlobalVarible.urlString + "send_message.php", params);
	}

	/**
	 * Posts the form and logs the server's reply; runs on the caller's thread, which must not be
	 * the main one.
	 */
	private static void post(String url, List<NameValuePair> params)
	{
		String reply = CommonsObjects.httpConnection.executeHttpPost(url, params);
		CommonsObjects.logger.log(url);
		CommonsObjects.logger.log("passes=" + params.toString());
		CommonsObjects.logger.log("reply=" + reply);
	}
}
