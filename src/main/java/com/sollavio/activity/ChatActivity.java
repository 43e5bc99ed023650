/*
 * Runs a one-to-one chat screen with a single friend, whose id, name and picture come from intent
 * extras. onCreate builds a custom action bar and registers a receiver for incoming message
 * broadcasts. It also starts a ChatMessageAsyncTask that hands the stored conversation back
 * through onChatMessageHistory. Every bubble (history, sent or received) goes through addMyChat or
 * addChatGotFromFriend, which stack TextViews in a RelativeLayout using increasing ids and
 * lastChatView, then scroll by a running count. onResume and onPause publish the open friend id to
 * PersistanceStore, and closing may start SplashActivity when the intent carried newconnect_chat
 * "true".
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.example.prototipogcmandroid.AlertDialogManager;
import com.example.prototipogcmandroid.CommonUtilities;
import com.example.prototipogcmandroid.ConnectionDetector;
import com.example.prototipogcmandroid.ServerUtilities;
import com.example.prototipogcmandroid.WakeLocker;
import com.google.android.gcm.GCMRegistrar;
import com.sollavio.asynctask.ChatMessageAsyncTask;
import com.sollavio.asynctask.OtherUserProfileAsyncTask;
import com.sollavio.asynctask.SpamUserAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.interfaces.OnActivityCloseListener;
import com.sollavio.interfaces.OnChatMessageListener;
import com.sollavio.model.ChatMessageInfoBean;
import com.sollavio.utils.GPSTracker;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatActivity extends Activity implements View.OnClickListener,
		OnChatMessageListener, PopupMenu.OnMenuItemClickListener, OnActivityCloseListener {
	private Context context = this;
	private String userFlag = "0";
	private int chatCount = 0;
	/**
	 * Most recently added bubble; each new bubble is placed BELOW its id, and null means the next
	 * bubble starts at the top of chatLayout.
	 */
	private TextView lastChatView = null;
	/**
	 * Pre-incremented for each bubble, so views get ids 1, 2, 3… which the BELOW rules refer to;
	 * neither this nor coutToscroll is reset when onChatMessageHistory clears the layout.
	 */
	private int indexForChat = 0;
	/**
	 * Number of bubbles added so far; the scroll offset is derived from it.
	 */
	private int coutToscroll = 0;
	private ScrollView scrollView;
	private RelativeLayout chatLayout;
	private String friend_user_id = "";
	private String friend_name = "";
	private String friend_image = "";
	private TextView text_action_bar;
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Holds the send task while it runs; onPostExecute nulls it and onDestroy cancels it if still
	 * set.
	 */
	AsyncTask<Void, Void, Void> mSendMessageTask;
	private EditText edit_text_chat;
	private ImageButton button_arrow_chat;
	private OnChatMessageListener onChatMessageListener;
	private PersistanceStore persistanceStore;
	private ImageButton image_btn_span_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		onChatMessageListener = this;
		friend_user_id = getIntent().getStringExtra("friend_user_id");
		friend_name = getIntent().getStringExtra("friend_name");
		friend_image = getIntent().getStringExtra("image");
		// Inflated without a parent because setCustomView attaches it below with its own layout
		// params.
		View mCustomView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar_custom_view_chat, null);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.theam_color)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		text_action_bar = (TextView) mCustomView
				.findViewById(R.id.text_action_bar);
		text_action_bar.setText(friend_name);
		        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
		                        ViewGroup.LayoutParams.WRAP_CONTENT,
		                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		image_view_friend = (ImageView) mCustomView.findViewById(R.id.img_friend_action_bar);
		image_view_friend.setOnClickListener(this);
		// Only a non-blank image name is loaded; otherwise the layout's default picture stays, and
		// a failed load falls back to profile_blank.
		if (friend_image != null && friend_image.trim().length() >= 1) {
			Picasso.with(context)
					.load(GlobalVarible.urlImageString + friend_image)
					.error(R.drawable.profile_blank).into(image_view_friend);
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		chatLayout = (RelativeLayout) findViewById(R.id.chatLayout);
		edit_text_chat = (EditText) findViewById(R.id.edit_text_chat);

		button_arrow_chat = (ImageButton) findViewById(R.id.button_arrow_chat);
		button_arrow_chat.setOnClickListener(this);
		persistanceStore = new PersistanceStore(context);
		// Copies the stored user id into the shared static before any message is sent.
		CommonUtilities.user_id = persistanceStore.getUserId();

		// chatCount is still 0 here, so the scroll count starts from zero.
		coutToscroll = chatCount;

		// Only senders holding the app's own signature permission reach the chat.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.example.prototipogcmandroid.DISPLAY_MESSAGE"), Manifest.permission.C2D_MESSAGE, null);
		image_btn_span_flag= (ImageButton) findViewById(R.id.img_report_flag);
		image_btn_span_flag.setOnClickListener(this);
		// The task is not kept; it receives this activity as the listener whose
		// onChatMessageHistory draws the history.
		new ChatMessageAsyncTask(context, friend_user_id, onChatMessageListener);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate.
		if(v==button_arrow_chat){
			String chatmsg = edit_text_chat.getText().toString().trim();
			// After trim, a blank or whitespace-only message is dropped with no feedback.
			if (chatmsg == null || chatmsg.length() < 1)
				return;
			if(CommonsObjects.networkCheck.checkNow(context))
			{
				// The bubble is shown at once with the local display time, without waiting for the
				// background send to finish; addMyChat also clears the input box.
				sendMessage(chatmsg);
				addMyChat(chatmsg,GetCurrChatTimetoDisp());
			}
			else
			{
				// When offline the text stays in the box so it can be sent again.
				CommonsObjects.alert.pop_Alert_Network_Custom(context,
						false);
			}
		}
		else if(v==image_btn_span_flag){
			PopupMenu popup = new PopupMenu(ChatActivity.this, image_btn_span_flag);
		    MenuInflater inflater = popup.getMenuInflater();
		    inflater.inflate(R.menu.popup_menu_report, popup.getMenu());
		    popup.setOnMenuItemClickListener(ChatActivity.this);
		    popup.show(); 
			    
		}
		else if(v == image_view_friend)
		{
			// The task is only constructed; no reference is kept.
			OtherUserProfileAsyncTask otherUserProfileAsyncTask = new OtherUserProfileAsyncTask(context, friend_user_id);
		}
		
	}

	/**
	 * Sends from a background thread with a server-format timestamp (yyyy-MM-dd HH:mm:ss), passing
	 * an empty string as the second argument.
	 */
	private void sendMessage(final String chatMsg) {
		final ChatActivity activity = this;
		mSendMessageTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ServerUtilities.sendMessageToContacts(activity, "", chatMsg,
						persistanceStore.getUserId(), friend_user_id,
						GetCurrChatTime());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Cleared so onDestroy does not cancel a task that has already completed.
				mSendMessageTask = null;
			}

		};
		mSendMessageTask.execute(null, null, null);
	}

	/**
	 * Produces the 24-hour server timestamp, e.g. 14:05:09 in the time part.
	 */
	public static String GetCurrChatTime() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String currChatTime = dateFormatter.format(cal.getTime());
		System.out.println("Chat curr time = " + currChatTime);
		return currChatTime;
	}

	/**
	 * Produces the short 12-hour display form, e.g. 14:05 becomes "2:05 PM" (the AM/PM marker
	 * follows the default locale).
	 */
	public static String GetCurrChatTimetoDisp() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"h:mm a");
		Calendar cal = Calendar.getInstance();
		String currDate = dateFormatter.format(cal.getTime());
		System.out.println("Chat curr time = " + currDate);
		return currDate;
	}

	/**
	 * Converts a server timestamp such as yyyy-MM-dd 14:05:00 into dd-MM-yyyy 14:05; history
	 * bubbles use this form, while live ones use h:mm a.
	 */
	private String FormatDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date chatConvertDate = null;
		try {
			chatConvertDate = sdf.parse(time);

		} catch (Exception ex) {
			System.out.println("error fetched -" + ex.toString());
			ex.printStackTrace();
		}
		SimpleDateFormat latestDateFormatter = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm");
		return latestDateFormatter.format(chatConvertDate);

	}

	/**
	 * Converts a server timestamp to the h:mm a form used for live incoming messages, e.g.
	 * 14:05:00 becomes "2:05 PM".
	 */
	private String FormatFriendChatTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date chatConvertDate = null;
		try {
			chatConvertDate = sdf.parse(time);

		} catch (Exception ex) {
			System.out.println("error fetched -" + ex.toString());
			ex.printStackTrace();
		}
		SimpleDateFormat latestDateFormatter = new SimpleDateFormat(
				"h:mm a");
		return latestDateFormatter.format(chatConvertDate);

	}

	private String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR);
		int min = c.get(Calendar.MINUTE);
		final String am_Pm_String;
		if (c.get(Calendar.AM_PM) == Calendar.PM) {
			// the calendar is pointing to the afternoon
			am_Pm_String = "PM";
		} else {
			// it is morning
			am_Pm_String = "AM";
		}
		String currentTime = String.valueOf(hour) + ":" + String.valueOf(min)
				+ " " + am_Pm_String;
		return currentTime;
	}

	/**
	 * Adds a right-side bubble for the current user and clears the input box.
	 */
	private void addMyChat(String msg,String time) {
		TextView textView = new TextView(context);

		indexForChat++;
		coutToscroll++;
		textView.setId(indexForChat);
		String value=msg+"\n"+time;
		// The text is the message, a newline, then the time. For "Hi" and "2:05 PM" the length is
		// 2+1+7=10, so [0,2) keeps full size and [2,10) (newline plus time) is shrunk to 0.75.
		Spannable wordtoSpan = new SpannableString(msg+"\n"+time);        
		wordtoSpan.setSpan(new RelativeSizeSpan(1.0f), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new RelativeSizeSpan(0.75f), msg.length(), value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), msg.length(), value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(wordtoSpan);

		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The 60px left margin indents own messages away from the left edge; friend bubbles use
		// the mirror margin.
		textViewLayoutParams.setMargins(60, 10, 0, 0);
		if (lastChatView != null) {
			// Chains this bubble under the previous one; without the rule, every bubble would
			// overlap at the top.
			textViewLayoutParams.addRule(RelativeLayout.BELOW,
					lastChatView.getId());
		}

		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		textView.setGravity(Gravity.RIGHT);

		textView.setBackgroundResource(R.drawable.right_chat);
		textView.setPadding(20, 10, 30, 10);

		textView.setLayoutParams(textViewLayoutParams);
		chatLayout.addView(textView);
		// Must be updated after addView so the next bubble anchors under this one.
		lastChatView = textView;
		userFlag = "1";
		edit_text_chat.setText("");

		// Posted so the scroll runs after the new view is queued for layout. The offset is
		// (n+1)*124: after 3 bubbles it is 4*114 + 4*10 = 496.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.setScrollY((coutToscroll+1) * 114 + (coutToscroll+1) * 10);
			}
		});
	}

	/**
	 * Mirror of addMyChat for the friend's messages: left-aligned, right margin 60, time aligned
	 * opposite, and the input box is left untouched.
	 */
	private void addChatGotFromFriend(String msg,String time) {
		TextView textView = new TextView(context);
		indexForChat++;
		coutToscroll++;
		textView.setId(indexForChat);
		String value=msg+"\n"+time;
		Spannable wordtoSpan = new SpannableString(msg+"\n"+time);        
		wordtoSpan.setSpan(new RelativeSizeSpan(1.0f), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new RelativeSizeSpan(0.75f), msg.length(), value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), msg.length(), value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(wordtoSpan);
		

		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textViewLayoutParams.setMargins(0, 10, 60, 0);
		if (lastChatView != null) {
			textViewLayoutParams.addRule(RelativeLayout.BELOW,
					lastChatView.getId());
		}

		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		textView.setGravity(Gravity.LEFT);

		textView.setBackgroundResource(R.drawable.left_chat);
		textView.setPadding(30, 10, 10, 10);

		textView.setLayoutParams(textViewLayoutParams);
		chatLayout.addView(textView);
		lastChatView = textView;
		userFlag = "1";
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.setScrollY((coutToscroll+1) * 114 + (coutToscroll+1) * 10);
			}
		});
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the message and its server-format time in the extras "newconnect_chat" and
			// "newconnect_time"; broadcasts without a message are ignored.
			String newMessage = intent.getExtras().getString("newconnect_chat");
			String time = intent.getExtras().getString("newconnect_time");

			if (newMessage != null) {
				boolean isFromUser = true;
				// Any message text containing "attempt" is treated as not from a user and is not
				// drawn.
				if (newMessage.contains("attempt"))
					isFromUser = false;
				// Waking up mobile if it is sleeping
				WakeLocker.acquire(getApplicationContext());

				if (isFromUser) {
					// The time must be in yyyy-MM-dd HH:mm:ss form to be reformatted to h:mm a.
					time = FormatFriendChatTime(time);
					addChatGotFromFriend(newMessage,time);
					ClearUnreadMsg();
				} else {
					System.out.println("In notFromuser");
				}

				// Releasing wake lock
				WakeLocker.release();
			}
		}
	};
	@Override
	public void onResume() {
		Adjust.onResume();
		System.out.println("chat window resumed");
		// Records which friend's chat is open while visible; onPause resets it to the empty
		// string.
		persistanceStore.setChattingFriendId(friend_user_id);
		super.onResume();
	}

	@Override
	public void onPause() {
		Adjust.onPause();
		System.out.println("chat window paused");
		persistanceStore.setChattingFriendId("");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.out.println("chat window destroyed");
		if (mSendMessageTask != null) {
			// Cancels a send still in flight so it stops with the activity.
			mSendMessageTask.cancel(true);
		}
		// Both calls share one try, so if unregistering throws, GCMRegistrar.onDestroy is skipped
		// and only a log line is written.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
			// Hides the soft keyboard when the screen is no longer visible.
			imm.hideSoftInputFromWindow(edit_text_chat.getWindowToken(), 0);
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=false;
	    switch (item.getItemId()) {
	        // The home button was enabled in onCreate, so its tap closes the chat the same way
	        // Back does.
	        case android.R.id.home:
	        	CloseChat_BackToMenu();
	        	flag=true;
	            break;
	        default:
	            flag=super.onOptionsItemSelected(item);
	    }
	    return flag;
	}
	@Override
	public void onChatMessageHistory(ChatMessageInfoBean bean) {
		// Clears any bubbles first so the history is drawn from the top.
		chatLayout.removeAllViews();
		for (int i = 0; i < bean.getChatlist().size(); i++) {
			// Each entry is placed on the right when its user id matches the stored one (ignoring
			// case); otherwise it goes on the left.
			if (persistanceStore.getUserId().equalsIgnoreCase(
					bean.getChatlist().get(i).getUser_id())) {
				String time = FormatDate(bean.getChatlist().get(i)
						.getChat_time());
				addMyChat(bean.getChatlist().get(i).getMessage(),time);
			} else {
				String time = FormatDate(bean.getChatlist().get(i)
						.getChat_time());
				addChatGotFromFriend(bean.getChatlist().get(i).getMessage(),time);
			}
		}
		ClearUnreadMsg();
	}
	private void ClearUnreadMsg() {

	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean flag=true;
		
		 // Both items post the friend id to different server scripts and return true even when
		 // offline, in which case only the network popup is shown.
		 switch (item.getItemId()) {
		 	case R.id.block_user:
		 		if(CommonsObjects.networkCheck.checkNow(context))
				{
		 			SpamUserAsyncTask task=new SpamUserAsyncTask(context,this,friend_user_id,"block_users.php");
				}
				else
				{
					CommonsObjects.alert.pop_Alert_Network_Custom(context,
							false);
				}
		 		break;
	        case R.id.report_user:
	        	if(CommonsObjects.networkCheck.checkNow(context))
				{
	        		SpamUserAsyncTask task=new SpamUserAsyncTask(context,this,friend_user_id,"add_spam.php");
				}
				else
				{
					CommonsObjects.alert.pop_Alert_Network_Custom(context,
							false);
				}
	        	break;
	        default:
	            flag=false;
	    }
		return flag;
	}
	@Override
	public void onBackPressed() {
		CloseChat_BackToMenu();
		// CloseChat_BackToMenu has already called finish before the default Back handling runs.
		super.onBackPressed();
	}
	private ImageView image_view_friend;
	/**
	 * finish() does not stop this method, so the check below still runs. When the extra
	 * newconnect_chat is "true", it checks location and then starts SplashActivity.
	 */
	private void CloseChat_BackToMenu() {
		finish();
		String newconnect_chat = getIntent().getStringExtra("newconnect_chat");
		if (newconnect_chat != null && newconnect_chat.equalsIgnoreCase("true")) {
			openGPSTracker();
			launchApp();
	         }
		}
	@Override
	public void onActivityClose() {
		// When the chat was opened from OtherUserActivity (extra "true"), that screen is finished
		// through its static holder before this one closes.
		String otherUserActivity = getIntent().getStringExtra("OtherUserActivity");
		if (otherUserActivity != null && otherUserActivity.equalsIgnoreCase("true")) {
			OtherUserActivity.OtherUserActivityHolder.finish();
         }
		CloseChat_BackToMenu();
	}
	
	private void launchApp() {
		// Starts the splash screen using this activity as the context, then finishes again.
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
		finish();
	}
	private void openGPSTracker()
	{
		
		GPSTracker gps=new GPSTracker(context);
		// Location availability is checked only when online; without a network it shows the
		// network popup instead of the settings alert.
		if(CommonsObjects.networkCheck.checkNow(context))
		{
			if(!gps.canGetLocation()){
				gps.showSettingsAlert();
			}
		}
		else
		{
			CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
		}
		
	}
}
