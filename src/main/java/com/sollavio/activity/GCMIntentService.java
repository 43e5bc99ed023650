/*
 * Handles GCM callbacks for registration, unregistration, incoming messages and errors. Most
 * callbacks report through CommonUtilities.displayMessage, and registration changes are also sent
 * to the server through ServerUtilities. Incoming messages are sorted by their extras into plain
 * push notifications and chat messages. A chat message for the stored user is shown in place when
 * the matching chat is open in the foreground, and otherwise is posted as a status-bar
 * notification that opens ChatActivity. onRegistered and onMessage each build a new
 * PersistanceStore from the callback's context, and GlobalVarible flags decide whether
 * notifications appear, sound or vibrate.
 */
package com.sollavio.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.example.prototipogcmandroid.CommonUtilities;
import com.example.prototipogcmandroid.MainActivity;
import com.example.prototipogcmandroid.ServerUtilities;
import com.google.android.gcm.GCMBaseIntentService;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Reassigned at the start of onRegistered and onMessage, so nothing stored here carries over
	 * between callbacks.
	 */
	private PersistanceStore persistanceStore;
	private static final String TAG = "com.sollavio.activity.GCMIntentService ";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		persistanceStore=new PersistanceStore(context);
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		// The server gets the new registration id with the stored user id and the fixed platform
		// label "ANDROID", which ties this device to that user.
		ServerUtilities.register(context, persistanceStore.getUserId(), "ANDROID", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, "gcm_unregistered");
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		persistanceStore=new PersistanceStore(context);
		Log.i(TAG, "Received message");
		// A message that carries newconnect_notification is handled as a plain push; only when it
		// is absent are the chat extras read.
		String msg_notification= intent.getExtras().getString("newconnect_notification");
		if(msg_notification!=null){
			System.out.println("In Push Notification");
			if(GlobalVarible.Notification){
				generateNotification(context, msg_notification);
			}
		}
		else{
			String msg= intent.getExtras().getString("newconnect_chat");
			// The keys are read crosswise: userId takes newconnect_frienduserid and is matched
			// against this device's stored user id, while friendId takes newconnect_userid and is
			// matched against the open chat.
			String userId= intent.getExtras().getString("newconnect_frienduserid");
			String friendId= intent.getExtras().getString("newconnect_userid");
			String friendName = intent.getExtras().getString("newconnect_friendusername");
			String time= intent.getExtras().getString("newconnect_time");
			String userImage= intent.getExtras().getString("newconnect_userimage");

			// A chat message with absent or empty text is dropped without any notification.
			if(msg!=null && msg.length()>=1){
				if(GlobalVarible.Notification){
					System.out.println("In Chat Notification");
					// Messages whose recipient id differs from the stored user id, ignoring case,
					// are dropped.
					if(persistanceStore.getUserId().equalsIgnoreCase(userId)){


						if(CommonsObjects.applicationUtils.isAppOnForeground(context)){
							System.out.println("In Appforground");
							// The class name of the top activity is compared, ignoring case, with
							// the fully qualified ChatActivity name.
							if(CommonsObjects.applicationUtils.getCurrentTopActivity(context).equalsIgnoreCase("com.sollavio.activity.ChatActivity")){
								System.out.println("In ChatActivity");
								// Only when the open chat is with this sender is the text passed
								// with its time to displayMessage; every other case posts a
								// notification instead.
								if(persistanceStore.getChattingFriendId().equalsIgnoreCase(friendId)){
									System.out.println("In Chatting Friend id");
									CommonUtilities.displayMessage(context, msg, time);
								}else{
									System.out.println("In Not Chatting Friend id");
									createChatNotificationWhenInBackground(context, friendId, msg, userId, time, userImage, friendName);
								}
							}else{
								System.out.println("In Non Chat Activity");
								createChatNotificationWhenInBackground(context, friendId, msg, userId, time, userImage, friendName);
							}
						}else{
							System.out.println("In app not in forground");
							createChatNotificationWhenInBackground(context, friendId, msg, userId, time, userImage, friendName);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = "gcm_deleted" + total;
		CommonUtilities.displayMessage(context, message);
		// The count is appended to the text, so a total of 3 gives "gcm_deleted3", which is both
		// broadcast and shown as a notification.
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, "gcm_error" + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, "gcm_recoverable_error" + errorId);
		// The base class's return value decides whether GCM retries the failed operation.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, String message) {
		@SuppressWarnings("deprecation")
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainActivity.class);

		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags, so the same PendingIntent is reused for every generic
		// notification.
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		if(GlobalVarible.PlaySound){
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// Vibrate if vibrate is enabled
		if(GlobalVarible.Vibrate){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// The fixed id 0 makes each new generic notification replace the previous one instead of
		// stacking.
		notificationManager.notify(0, notification);        
	}

	/**
	 * Issues a notification titled with the given method name and the simple
	 * class name of this service.
	 * @param methodName
	 *            the method name ie., running method.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notify(String methodName) {
		String className = getClass().getName();
		// The dot is escaped because split takes a regex, so
		// "com.sollavio.activity.GCMIntentService" ends in the element "GCMIntentService".
		String[] classNameParts = className.split("\\.");
		final Notification noti = new Notification.Builder(this)
		.setContentTitle(methodName + " " + classNameParts[(classNameParts.length - 1)])
		.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
		.setContentText(className).build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Casting the current time to int keeps its low 32 bits, which gives a different id on
		// most calls, so these notifications stack.
		notificationManager.notify((int) System.currentTimeMillis(), noti);
	}

	/**
	 * Posts a chat notification titled with the sender's name and showing the message. Tapping it
	 * opens ChatActivity with the sender id, name, image, recipient id, time and a newconnect_chat
	 * extra of "true".
	 */
	private void createChatNotificationWhenInBackground(Context ctx, String friend_id, String msg, String userId, String newconnect_time, String friend_image, String friend_name) {

		NotificationManager mNotificationManager 
		= (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(ctx, ChatActivity.class);
		notificationIntent.putExtra("friend_user_id", friend_id);
		notificationIntent.putExtra("friend_name", friend_name);
		notificationIntent.putExtra("image", friend_image);
		notificationIntent.putExtra("newconnect_chat", "true");
		notificationIntent.putExtra("user_id", userId);
		notificationIntent.putExtra("newconnect_time", newconnect_time);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
		stackBuilder.addNextIntent(notificationIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT means each new chat notification overwrites the
		// extras held by the one shared PendingIntent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		int NotificationAlertFlag = 0;
		// Lights are always requested, while vibration and sound are added below only when the
		// matching GlobalVarible flag is set.
		NotificationAlertFlag = NotificationAlertFlag | Notification.DEFAULT_LIGHTS | Notification.FLAG_NO_CLEAR;

		if(GlobalVarible.Vibrate)
		{
			NotificationAlertFlag = NotificationAlertFlag | Notification.DEFAULT_VIBRATE;
		}

		if(GlobalVarible.PlaySound)
		{
			NotificationAlertFlag = NotificationAlertFlag | Notification.DEFAULT_SOUND;
		}

		//Create Builder
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(ctx)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(friend_name)
		.setContentText(msg)
		.setDefaults(NotificationAlertFlag);

		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(resultPendingIntent);

		// The notification id is the recipient's numeric user id, so "42" gives id 42 and a newer
		// chat notification replaces the older one. A non-numeric id falls back to 0, the same id
		// generateNotification uses.
		int userid = 0;
		try
		{
			userid=Integer.parseInt(userId);
		}
		catch (Exception e) 
		{
			// non-numeric user id: keep notification id 0
		}
		mNotificationManager.notify(userid, mBuilder.build());
	}

	/**
	 * Posts a chat notification with the fixed name "Chat" and image "Image". It always requests
	 * sound, vibration and lights, whatever the GlobalVarible settings, and uses the same per-user
	 * id scheme as createChatNotificationWhenInBackground.
	 */
	private void createNotificationForChat(Context ctx, String friend_id, String msg, String userId, String newconnect_time) {

		NotificationManager mNotificationManager 
		= (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(ctx, ChatActivity.class);
		notificationIntent.putExtra("friend_user_id", friend_id);
		notificationIntent.putExtra("friend_name", "Chat");
		notificationIntent.putExtra("image", "Image");
		notificationIntent.putExtra("user_id", userId);
		notificationIntent.putExtra("newconnect_time", newconnect_time);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
		stackBuilder.addNextIntent(notificationIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

		//Create Builder
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(ctx)
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(resultPendingIntent);

		int userid = 0;
		try
		{
			userid=Integer.parseInt(userId);
		}
		catch (Exception e) 
		{
			// non-numeric user id: keep notification id 0
		}
		mNotificationManager.notify(userid, mBuilder.build());
	}



}
