/*
 * Sends HTTP POST requests to server scripts and returns each reply body as a string. Each public
 * method runs two blocks: one builds a new DefaultHttpClient and HttpPost, adds a URL-encoded form
 * where needed, executes it and stores the response stream in the field is; the other reads that
 * stream line by line and closes it. Seven methods build their URL by appending a script name to
 * GlobalVarible.urlString, and the invite and delete requests take user_id from a PersistanceStore
 * built from the passed Context. Exceptions in either block are logged, not rethrown, and the
 * result stays empty unless the read finishes.
 */
package com.sollavio.utils;

import android.content.Context;
import android.util.Log;

import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no connection state across calls, since every method creates its own client. execute
 * blocks the calling thread, so callers have to run these methods off Android's main thread;
 * there, network access throws and the reply comes back empty.
 */
public class JSONHelper
{
	/**
	 * This instance's response stream. Each method stores it here in its first block and reads it
	 * in its second; callers make one instance per call.
	 */
	InputStream is = null;
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	String TAG = getClass().getSimpleName();
	/**
	 * Replaced by a new PersistanceStore in each method that builds one; the invite and delete
	 * methods read user_id from it.
	 */
	private PersistanceStore persistanceStore;

	public JSONHelper()
	{
	}

	/**
	 * Posts to the full URL given, with no form body, and returns the reply text. Any HTTP status
	 * is accepted, so an error page's body comes back just like a normal reply.
	 */
	public String getJSONFromUrl(String URL_MAIN)
	{
		// Stays empty unless the read block completes, and that empty value is what the caller
		// receives on any failure.
		String jsonReplyStr = "";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(URL_MAIN);

			// Blocks until the response headers arrive; the body is read later through is.
			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);

			// A response without an entity makes getEntity return null, so the call below throws.
			// The field is then keeps its earlier value (null on a new instance), and the read
			// block fails too.
			HttpEntity mHttpEntity = mHttpResponse.getEntity();

			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			// The request block also prints the stack trace, while the read block only logs the
			// message.
			e.printStackTrace();
		}

		try
		{
			// ISO-8859-1 maps each byte to exactly one char, whatever encoding the server used; 8
			// is the reader's buffer size in chars. A null is makes this constructor throw, and
			// the catch below leaves the result empty.
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			// readLine strips "\n", "\r" and "\r\n" and returns null at end of stream, which ends
			// the loop.
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				// Appending "\n" after every line normalizes line endings and adds a final one:
				// the body "{"ok":1}\r\n[]" becomes "{"ok":1}\n[]\n".
				builder.append(line + "\n");
			}
			// Reached only after the whole body has been read; closing the entity stream lets
			// HttpClient release the connection.
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Same request and read as getJSONFromUrl, except that the POST carries a form with the single
	 * field action=news.
	 */
	public String getJSONFromPrmUrl(String URL_MAIN)
	{
		String jsonReplyStr = "";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(URL_MAIN);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			// Action
			nameValuePairs.add(new BasicNameValuePair("action", "news"));

			// UrlEncodedFormEntity without a charset encodes the fields as ISO-8859-1 and sets the
			// application/x-www-form-urlencoded content type; field order follows the list.
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		// From here on the read is identical to getJSONFromUrl's and uses the field is set just
		// above.
		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts action=forgot_password and the email to forgot_password.php and returns the reply
	 * text.
	 */
	public String getJSONFromForgotPwdPrmUrl(String email)
	{
		String jsonReplyStr = "";
		// This is plain concatenation, so urlString has to end in "/" for the script name to
		// become its own path segment.
		String url = GlobalVarible.urlString + "forgot_password.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// Action
			nameValuePairs
					.add(new BasicNameValuePair("action", "forgot_password"));

			// email
			nameValuePairs.add(new BasicNameValuePair("email", email));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts user_id and state to change_users_state.php. This is the only form here without an
	 * action field, and its user id comes from the caller rather than from persistanceStore.
	 */
	public String getJSONFromNCStatePrmUrl(Context _context, String nc_state,
			String UserId)
	{
		String jsonReplyStr = "";

		// Initialize PersistanceStore
		persistanceStore = new PersistanceStore(_context);

		String url = GlobalVarible.urlString + "change_users_state.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", UserId));

			// state
			nameValuePairs.add(new BasicNameValuePair("state", nc_state));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			// The mHttpPost and BufferedReader prefixes tell a failed request apart from a failed
			// read in the log.
			Log.e(TAG, "mHttpPost Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "BufferedReader Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts action=update_current_lat_long, the user id and the two coordinates to
	 * personal_data.php. Coordinates are sent as the caller's strings unchanged, e.g. "48.85" and
	 * "2.35".
	 */
	public String getJSONFromCurrLatLongPrmUrl(Context _context,
			String currlat, String currlong, String sessionUserId)
	{
		String jsonReplyStr = "";

		// Update Current Latitude / Longitude
		String url = GlobalVarible.urlString + "personal_data.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

			// action
			nameValuePairs.add(new BasicNameValuePair("action",
					"update_current_lat_long"));

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", sessionUserId));

			// Latitude
			nameValuePairs.add(new BasicNameValuePair("latitude", currlat));

			// Longitude
			nameValuePairs.add(new BasicNameValuePair("longitude", currlong));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "mHttpPost Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "BufferedReader Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts to the same personal_data.php as the location update; the action value
	 * update_personal_data_roaming is what tells the two requests apart.
	 */
	public String getJSONFromCurrRoamingPrmUrl(Context _context,
			String roaming, String sessionUserId)
	{
		String jsonReplyStr = "";

		// Update Current Roaming
		String url = GlobalVarible.urlString + "personal_data.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// action
			nameValuePairs.add(new BasicNameValuePair("action",
					"update_personal_data_roaming"));

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", sessionUserId));
			// roaming
			nameValuePairs.add(new BasicNameValuePair("roaming", roaming));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "mHttpPost Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "BufferedReader Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts action=invite_friend, the user id held by persistanceStore and the invitee's email to
	 * invite_friend.php.
	 */
	public String getJSONFromInviteFriendPrmUrl(Context _context, String email)
	{
		String jsonReplyStr = "";

		// Initialize PersistanceStore
		persistanceStore = new PersistanceStore(_context);

		// persistanceStore was just rebuilt from _context, so user_id is read from that context's
		// store when the form is built.
		String url = GlobalVarible.urlString + "invite_friend.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// action
			nameValuePairs
					.add(new BasicNameValuePair("action", "invite_friend"));

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", persistanceStore
					.getUserId()));
			// email
			nameValuePairs.add(new BasicNameValuePair("email", email));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts action=delete_msg, the stored user id and friend_user_id to messagelist_del.php. The
	 * form mirrors getJSONFromDeleteContactPrmUrl except for the script and action.
	 */
	public String getJSONFromDeleteChatPrmUrl(Context _context, String friend_user_id)
	{
		String jsonReplyStr = "";

		// Initialize PersistanceStore
		persistanceStore = new PersistanceStore(_context);

		String url = GlobalVarible.urlString + "messagelist_del.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// action
			nameValuePairs
					.add(new BasicNameValuePair("action", "delete_msg"));

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));

			// friend_user_id
			nameValuePairs.add(new BasicNameValuePair("friend_user_id", friend_user_id));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}

	/**
	 * Posts action=deletecontact, the stored user id and friend_user_id to contactlist.php and
	 * returns the reply text.
	 */
	public String getJSONFromDeleteContactPrmUrl(Context _context,
			String friend_user_id)
	{
		String jsonReplyStr = "";

		// Initialize PersistanceStore
		persistanceStore = new PersistanceStore(_context);

		String url = GlobalVarible.urlString + "contactlist.php";
		try
		{
			// defaultHttpClient
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);

			// Parameters
			// -----------------------------------------------------------------------------------
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// action
			nameValuePairs
					.add(new BasicNameValuePair("action", "deletecontact"));

			// user_id
			nameValuePairs.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));

			// friend_user_id
			nameValuePairs.add(new BasicNameValuePair("friend_user_id", friend_user_id));

			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// -----------------------------------------------------------------------------------

			HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			is = mHttpEntity.getContent();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		// Same read as the other methods; the reply is returned unparsed, and interpreting it is
		// left to the caller.
		try
		{
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = mBufferedReader.readLine()) != null;)
			{
				builder.append(line + "\n");
			}
			is.close();

			jsonReplyStr = builder.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return jsonReplyStr;
	}
}
