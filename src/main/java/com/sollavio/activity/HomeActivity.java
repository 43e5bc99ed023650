/*
 * Hosts the signed-in home screen: a custom action bar, a sliding side menu, and one content
 * container whose fragment is swapped when a menu row is tapped. onCreate saves the birth year and
 * gender from the launch intent and seeds the fragment bookkeeping. It then registers the device
 * for chat on a background task, marks the user active locally and on the server, starts a
 * background service and sends a launch analytics event. Two static lists and currentFragmentIndex
 * track the fragment back stack, so back presses can restore the title. Server calls go through
 * JSONAsync, which reads the shared ServiceType field to pick a request and acts on the reply only
 * while a logout is in progress.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.example.prototipogcmandroid.ServerUtilities;
import com.sollavio.commons.BackgroundService;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.commons.NCContentProvider;
import com.sollavio.database.PersistanceStore;
import com.sollavio.fragment.ChatListFragment;
import com.sollavio.fragment.ContactListFragment;
import com.sollavio.fragment.HomeFragment;
import com.sollavio.fragment.InvitationFragment;
import com.sollavio.fragment.ListSearchFragment;
import com.sollavio.fragment.MapSearchFragment;
import com.sollavio.fragment.MenuListFragment;
import com.sollavio.interfaces.OnMenuItemClickListener;
import com.sollavio.slidemenu.lib.SlidingMenu;
import com.sollavio.utils.GCMRegister;
import com.sollavio.utils.GPSTracker;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.KeyboardUtils;
import com.sollavio.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the menu fragment's click listener in onCreate, so onMenuItemClicked
 * receives the index of the tapped row.
 */
public class HomeActivity extends Activity implements
		OnMenuItemClickListener {

	/**
	 * Only StartTimer assigns it and CancelTimer clears it; null means no timer is scheduled.
	 */
	Timer timer;
	private Boolean mIsBound = false;
	/**
	 * Timer period in milliseconds; TimerTest counts ticks, so at 10 ms every 100 ticks is one
	 * second and any other value stretches or shrinks each derived interval.
	 */
	int timedely = 10;
	/**
	 * Changed only by TimerTest on the UI thread: Ticks wraps at 100, Secs at 60 and Mins at 5,
	 * and chkSecs flags that Secs has just advanced.
	 */
	int Ticks, Secs, Mins, chkSecs;
	/**
	 * Built while the activity is constructed on the main thread, so the Runnables that TimerTest
	 * posts from the timer thread run on the UI thread.
	 */
	Handler timeHandler = new Handler();
	/**
	 * Static, so fragments can read it; it selects which menu tap is treated as "already showing"
	 * and only toggles the menu. Each onCreate starts it again at home.
	 */
	public static int currentFragmentIndex = 0;

	private ImageButton imgBtnSettings, imgBtnMenu;
	private RelativeLayout rltMenu;
	/**
	 * Public and static; every onCreate assigns a new instance, so other readers see the menu of
	 * the most recently created activity.
	 */
	public static SlidingMenu menu;
	private static FragmentManager fragmentManagerStatic;
	public static HomeFragment homeFragment;
	private PersistanceStore persistanceStore;
	/**
	 * Value sent by the 'state' request. onCreate sets it to active and menu index 6 sets it to
	 * logout, which makes JSONAsync show its dialog and handle the reply.
	 */
	private String NC_State_local = "";
	public static MenuListFragment menuListFragment;
	private Context context;
	public static TextView text_total_msg_cntr, text_action_bar;
	/**
	 * Static lists, cleared by each onCreate before it seeds the home entry.
	 */
	public static ArrayList<String> fragmentHeaderList = new ArrayList<String>();
	public static ArrayList<Integer> fragmentIndexList = new ArrayList<Integer>();
	private BackgroundService mBoundService;
	/**
	 * Read from the store in onCreate and sent with every request that executeAPI builds.
	 */
	public static String SessionUserId = "";
	Intent serviceIntent;

	/**
	 * Holds the registration task while it runs; its onPostExecute sets the field back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	private String networkState = "";

	/**********************************
	 * GPS Services declaration
	 *************************************************************/
	private GPSTracker gpsTracker;
	/**
	 * Chooses the request that executeAPI builds: 'state', 'roaming', 'home' or 'currlatlong'. It
	 * is read when a task's doInBackground runs, not when the task is created.
	 */
	String ServiceType = "";
	/**
	 * Last GPS fix stored by getCurrGeo; both stay 0.0 until a fix has been read.
	 */
	double mCurrentLattitude, mCurrentLongitude;
	/**
	 * Created only for logout requests in onPreExecute and dismissed in onPostExecute or
	 * onCancelled.
	 */
	private ProgressDialog dialog;
	String logged_sts, receMsg, reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: onCreate below adds the menu and home fragments anew.
		super.onCreate(null);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home);
		context = HomeActivity.this;
		fragmentManagerStatic = getFragmentManager();
		persistanceStore = new PersistanceStore(context);
		SessionUserId = persistanceStore.getUserId();
		CommonsObjects.logger.log("Home Activity Session ID = " + SessionUserId);
		/***********************************
		 * Custom Action Bar************************************************
		 */
		View actionBarView = getLayoutInflater().inflate(
				R.layout.action_bar_custom_view, null);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.theam_color)));
		// Title, logo and home icon are turned off so only the inflated custom view fills the
		// action bar.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setLogo(null);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowHomeEnabled(false);
		rltMenu = (RelativeLayout) actionBarView.findViewById(R.id.rlt_Menu);
		imgBtnMenu = (ImageButton) actionBarView.findViewById(R.id.imgBtn_menu);
		imgBtnSettings = (ImageButton) actionBarView
				.findViewById(R.id.imgBtn_Setting);
		text_total_msg_cntr = (TextView) actionBarView
				.findViewById(R.id.txtTotalUnreadMsgCounter);
		text_action_bar = (TextView) actionBarView
				.findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(R.string.title_home));
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionBarView, layoutParams);
		rltMenu.setVisibility(View.VISIBLE);
		// menu is assigned later in onCreate, before any tap can reach this listener.
		imgBtnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				KeyboardUtils.hide_keyboard(HomeActivity.this);
				menu.toggle();
			}
		});
		imgBtnSettings.setVisibility(View.VISIBLE);
		// Same action as the settings item in onOptionsItemSelected: open SettMainScr with a
		// right-to-left slide.
		imgBtnSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SettMainScr.class);
				startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.activity_animation_right_to_left,
						R.anim.activity_animation);
			}
		});

		String dobString = getIntent().getStringExtra("DOB");
		String gender = getIntent().getStringExtra("Gender");
		// The year is the text between the first '(' and the first ')': for example 'May 4 (1990)'
		// gives '1990'. If a bracket is missing or the brackets enclose nothing, dobYear stays as
		// initialised.
		int index1 = dobString.indexOf("(");
		int index2 = dobString.indexOf(")");
		String dobYear = "";
		if (index1 >= 0 && index2 >= 0 && index2 > index1 + 1) {
			dobYear = dobString.substring(index1 + 1, index2);
		}

		// commit writes synchronously, so the gender and age values are saved before the rest of
		// onCreate runs.
		SharedPreferences settings = getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
		settings.edit().putString("gender", gender).putString("age", dobYear).commit();
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout is set before the menu fragment transaction below, which uses
		// R.id.menu_frame as its container.
		menu.setMenu(R.layout.menu_frame);
		// The one HomeFragment is reused whenever index 0 goes home; every other menu entry
		// creates a new fragment each time.
		homeFragment = new HomeFragment();
		menuListFragment = new MenuListFragment();
		menuListFragment.setMenuItemClickListener(this);
		getFragmentManager().beginTransaction()
				.add(R.id.menu_frame, menuListFragment).commit();
		// Home is pushed onto the back stack, so the stack starts with one entry; onBackPressed
		// pops only while more than one entry exists, so home is never popped.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.home_activity_fragment, homeFragment);
		ft.addToBackStack(null);
		ft.commit();
		// The lists restart with a single home entry, matching the one back stack entry pushed
		// above.
		currentFragmentIndex = 0;
		fragmentHeaderList.clear();
		fragmentIndexList.clear();
		fragmentHeaderList.add(getResources().getString(R.string.title_home));
		fragmentIndexList.add(0);
		// Registration runs only if the network check passes here; onCreate does not retry it
		// later.
		if (CommonsObjects.networkCheck.checkNow(context)) {
			registerOnChatServer();
		}

		// The active state goes to the local field, the global field, the content provider and the
		// persistent store. Then updateNCUserState sends it to the server.
		NC_State_local = GlobalVarible.NC_STATE_ACTIVE;
		GlobalVarible.NC_State = GlobalVarible.NC_STATE_ACTIVE;
		updateStateinDB();
		persistanceStore.setNCState(GlobalVarible.NC_State);
		updateNCUserState();

		startBackgroundService();
		chkSendLaunchRelaunchEvent_AnalyticalSDK();
	}

	private void badgeCounter() {
		// Runs only when the badge provider answers a query. It then inserts a row for this
		// package with a count of 99 under the GlobalVarible.Badge_name column.
		if (checkSamsungBedgeProvider()) {
			Toast.makeText(context, "PKG Found", Toast.LENGTH_SHORT).show();
			ContentValues cv = new ContentValues();
			cv.put("package", this.getPackageName());
			cv.put("class", "com.sollavio.activity.SplashActivity");
			cv.put(GlobalVarible.Badge_name, 99);

			getContentResolver().insert(
					Uri.parse("content://com.sec.badge/apps"), cv);

		}

	}

	private void deleteBadgeCounter() {
		// Sets the count to 0 on rows whose package column matches this app.
		if (checkSamsungBedgeProvider()) {
			ContentValues cv = new ContentValues();
			cv.put(GlobalVarible.Badge_name, 0);

			getContentResolver().update(
					Uri.parse("content://com.sec.badge/apps"), cv,
					"package=?", new String[] { this.getPackageName() });
			Toast.makeText(context, "Bedge Deleted", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private boolean checkSamsungBedgeProvider() {
		Uri uri = Uri.parse("content://com.sec.badge/apps");
		// A null cursor from ContentResolver.query is taken to mean that no provider answers the
		// URI.
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			return true;
		} else {
			return false;
		}
	}

	private void startBackgroundService() {
		// Checking first means no second start request is sent while the service is already
		// running.
		if (!isMyServiceRunning(BackgroundService.class)) {
			serviceIntent = new Intent(context, BackgroundService.class);
			startService(serviceIntent);
		} else {
			CommonsObjects.logger.log("Service already running");
		}
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list. On newer Android releases the list holds only
		// this app's own services, which is enough for this check.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			KeyboardUtils.hide_keyboard(this);
			menu.toggle();
			return true;
		case R.id.action_setting:
			KeyboardUtils.hide_keyboard(this);
			Intent intent = new Intent(context, SettMainScr.class);
			startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.activity_animation_right_to_left,
					R.anim.activity_animation);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// An open menu closes first. Otherwise, with more than one entry, one fragment is popped
		// and the last header and index are dropped: for example [Home, Chats] and [0, 4] become
		// [Home] and [0]. With one entry left, the activity finishes.
		if (menu.isMenuShowing())
			menu.showContent();
		else if (getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
			if (fragmentHeaderList.size() > 0) {
				fragmentHeaderList.remove(fragmentHeaderList.size() - 1);
				text_action_bar.setText(fragmentHeaderList.get(fragmentHeaderList
						.size() - 1));
			}
			if (fragmentIndexList.size() > 0) {
				fragmentIndexList.remove(fragmentIndexList.size() - 1);
				currentFragmentIndex = fragmentIndexList.get(fragmentIndexList
						.size() - 1);
			}
		} else {
			finish();
			((Activity) context).overridePendingTransition(
					R.anim.activity_back_in, R.anim.activity_back_out);
		}
	}

	@Override
	public void onResume() {
		System.out.println("Home Activity Resumed");
		// The counter shows the global unread count only when it is positive; otherwise the view
		// is removed from layout.
		if (GlobalVarible.total_unread_msg > 0) {
			text_total_msg_cntr.setText(""
					+ GlobalVarible.total_unread_msg);
			text_total_msg_cntr.setVisibility(View.VISIBLE);
		} else {
			text_total_msg_cntr.setVisibility(View.GONE);
		}

		// The home position is copied from the login data into the globals on every resume and
		// then saved to the provider; calculateDistance parses these strings later.
		GlobalVarible.mHomeLat = GlobalVarible.mLoginBean.getPesonal_data().getHomeLat();
		GlobalVarible.mHomeLong = GlobalVarible.mLoginBean.getPesonal_data().getHomeLong();
		updateHomeLatLonginDB();

		// The Adjust SDK tracks sessions from these paired onResume and onPause calls.
		Adjust.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		System.out.println("Home Activity Paused");
		Adjust.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("Home Activity Stopped");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	protected void onDestroy() {
		System.out.println("Home Activity Destroyed");
		// Any timer stops first. Preferences are cleared only in the logout state, which
		// setupLogoutApp sets before it calls finish.
		CancelTimer();
		if (GlobalVarible.NC_State.equalsIgnoreCase(GlobalVarible.NC_STATE_LOGOUT)) {
			System.out.println("Home Activity Clear Preference");
			persistanceStore.clearPreferences();
		}
		super.onDestroy();
	}

	// Sends the launch or relaunch event to the analytics SDK
	private void chkSendLaunchRelaunchEvent_AnalyticalSDK() {
		// The stored flag is 'true' after the first launch event. Any other value sends the launch
		// token and sets the flag, so every later creation sends relaunch.
		String appInBackgroundStatus = persistanceStore.getAppLaunchStatus();
		System.out.println("App Launch Status Read = " + appInBackgroundStatus);
		if (appInBackgroundStatus.equalsIgnoreCase("true")) {
			AdjustEvent relaunch_event = new AdjustEvent(getResources()
					.getString(R.string.adjust_analysis_sdk_relaunch_token));
			Adjust.trackEvent(relaunch_event);
		} else {
			AdjustEvent launch_event = new AdjustEvent(getResources()
					.getString(R.string.adjust_analysis_sdk_launch_token));
			Adjust.trackEvent(launch_event);
			persistanceStore.setAppLaunchStatus("true");
		}
	}

	private void registerOnChatServer() {
		System.out.println("User Details send to register on PHP server");
		final HomeActivity activity = this;
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Getting the registration id and calling the server both happen off the UI
				// thread; the user id is sent with the platform 'ANDROID'.
				String reg_id = GCMRegister.onCreateMethodForChat(activity);
				ServerUtilities.register(activity,
						persistanceStore.getUserId(),
						"ANDROID", reg_id);
				
		
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}

		};
		

			// execute uses AsyncTask's shared serial executor, so this task and every JSONAsync
			// run one after another, not in parallel.
			mRegisterTask.execute(null, null, null);
		
		
	}

	@Override
	public void onMenuItemClicked(int index) {

		// Indexes 0 to 5 select content screens. Tapping the screen already shown only closes the
		// menu. Any other tap closes the menu, sets the title, pushes a header, replaces the
		// container on the back stack and records the index.
		if (index == 0) {
			if (HomeActivity.currentFragmentIndex == 0)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText(getResources().getString(
						R.string.title_home));
				fragmentHeaderList.add(getResources().getString(
						R.string.title_home));
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, homeFragment);
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 0;
				fragmentIndexList.add(0);
			}

		} else if (index == 1) {// list search
			// Both search screens open only when the login data's privacy value is not 'no' (case
			// ignored); otherwise an alert shows and the menu stays open.
			if(!GlobalVarible.mLoginBean.getPrivacy().equalsIgnoreCase("no")){
			if (HomeActivity.currentFragmentIndex == 1)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText("List Search");
				fragmentHeaderList.add("List Search");
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new ListSearchFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 1;
				fragmentIndexList.add(1);
			}
			}else{
				CommonsObjects.alert.pop_Alert(context, "", "You need to change privacy setting!");
			}
		} else if (index == 2) {// Map Search
			if(!GlobalVarible.mLoginBean.getPrivacy().equalsIgnoreCase("no")){
			if (HomeActivity.currentFragmentIndex == 2)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText("Map Search");
				fragmentHeaderList.add("Map Search");
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new MapSearchFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 2;
				fragmentIndexList.add(2);
			}
			}else{
				CommonsObjects.alert.pop_Alert(context, "", "You need to change privacy setting!");
			}
		} else if (index == 3) {// Contact list
			if (HomeActivity.currentFragmentIndex == 3)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText(getResources().getString(
						R.string.title_contacts));
				fragmentHeaderList.add(getResources().getString(
						R.string.title_contacts));
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new ContactListFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 3;
				fragmentIndexList.add(3);
			}

		} else if (index == 4) {// Chat list
			if (HomeActivity.currentFragmentIndex == 4)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText("Chats");
				fragmentHeaderList.add("Chats");
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new ChatListFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 4;
				fragmentIndexList.add(4);
			}
		} else if (index == 5) {// Invitation
			if (HomeActivity.currentFragmentIndex == 5)
				menu.toggle();
			else {
				menu.toggle();
				text_action_bar.setText("Invite Friends");
				fragmentHeaderList.add("Invite Friends");
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.home_activity_fragment, new InvitationFragment());
				ft.addToBackStack(null);
				ft.commit();
				HomeActivity.currentFragmentIndex = 5;
				fragmentIndexList.add(5);
			}

		} else if (index == 6) {// logout
			// Logout here only sends the new state. The sign-out itself runs when JSONAsync
			// receives success, because NC_State_local now makes onPostExecute call
			// UpdateViewData.
			NC_State_local = GlobalVarible.NC_STATE_LOGOUT;
			updateNCUserState();
		}
	}// onmenuitemselect ends

	private void updateNCUserState() {
		// With no network, an alert shows and no request is sent; NC_State_local keeps whatever
		// value the caller set.
		if (CommonsObjects.networkCheck.checkNow(context)) {
			ServiceType = "state";
			new JSONAsync().execute();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
		}

	}

	private void ClearVars() {
		// Runs before each request so values from an earlier reply are not reused.
		logged_sts = "";
		receMsg = "";
	}

	public String executeAPI() {
		JSONHelper mJsonHelper = new JSONHelper();
		String jsonReplyStr = "";
		// Runs on the background thread. 'roaming' and 'home' make the same call with 'y' or 'n',
		// and a type that matches no branch sends no request.
		if (ServiceType.equalsIgnoreCase("state")) {
			jsonReplyStr = mJsonHelper.getJSONFromNCStatePrmUrl(
					HomeActivity.this, NC_State_local, SessionUserId);

		} else if (ServiceType.equalsIgnoreCase("roaming")) {
			jsonReplyStr = mJsonHelper.getJSONFromCurrRoamingPrmUrl(
					HomeActivity.this, "y", SessionUserId);

		} else if (ServiceType.equalsIgnoreCase("home")) {
			jsonReplyStr = mJsonHelper.getJSONFromCurrRoamingPrmUrl(
					HomeActivity.this, "n", SessionUserId);

		} else if (ServiceType.equalsIgnoreCase("currlatlong")) {
			// Sends the coordinates from the latest getCurrGeo call as strings.
			jsonReplyStr = mJsonHelper.getJSONFromCurrLatLongPrmUrl(
					HomeActivity.this, String.valueOf(mCurrentLattitude),
					String.valueOf(mCurrentLongitude), SessionUserId);

		}
		return jsonReplyStr;
	}// execute api ends

	void ParseReceData(String jsonReplyStr) {
		JSONObject jsonResponseObj = null;

		try {
			// The reply is wrapped as one array: for example {"success":"1","msg":"ok"} becomes
			// {"Android":[{...}]}. A reply made of several comma-separated objects becomes several
			// elements.
			String strJson = "{\"Android\":[" + jsonReplyStr.trim() + "]}";
			jsonResponseObj = new JSONObject(strJson);
		} catch (JSONException e) {
			Log.e("Received Data Error", "Exception: " + e.getMessage());
		}

		// If parsing fails, logged_sts and receMsg keep the values ClearVars gave them.
		if (jsonResponseObj == null) {
			return;
		}

		try {
			JSONArray jsonMainNode = jsonResponseObj.getJSONArray("Android");
			// Each element overwrites both fields, so only the last element's values remain.
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
				logged_sts = jsonChildNode.optString("success").toString()
						.trim();
				receMsg = jsonChildNode.optString("msg").toString().trim();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}// ParseReceData ends

	public void UpdateViewData() {

		// '1' means the logout succeeded: a toast shows, then setupLogoutApp runs. '0' shows the
		// server's message, any other integer does nothing, and a non-integer shows 'Server not
		// Responding!'.
		if (Utils.isInteger(logged_sts)) {
			if (Integer.parseInt(logged_sts) == 1) {
				Toast.makeText(context,
						getResources().getString(R.string.logout_msg),
						Toast.LENGTH_SHORT).show();
				
				setupLogoutApp();
			} else if (Integer.parseInt(logged_sts) == 0) {
				CommonsObjects.alert.pop_Alert_Custom(HomeActivity.this,
						"Alert", receMsg, false, false);

			}
		}

		else {
			CommonsObjects.alert.pop_Alert_Custom(HomeActivity.this, "Alert",
					"Server not Responding!", false, false);

		}
	}// UpdateViewData ends

	private void setupLogoutApp() {

		// Fragments are popped first, the logout state is recorded globally and in the provider,
		// and then the landing screen opens and this activity finishes, so onDestroy sees logout
		// and clears preferences.
		clearBackStack();

		GlobalVarible.NC_State = GlobalVarible.NC_STATE_LOGOUT;
		updateStateinDB();

		Intent intent = new Intent(context, SplashLandingScreenActivity.class);
		startActivity(intent);

		finish();
		((Activity) context).overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);

		System.out.println("Home Activity Logout");
	}

	public void updateStateinDB() {
		ContentValues values = new ContentValues();
		values.put("birthday", GlobalVarible.NC_State);

		// With no selection, the update applies to every row the provider holds.
		getContentResolver().update(NCContentProvider.CONTENT_URI, values,
				null, null);

	}

	public void updateHomeLatLonginDB() {

		 ContentValues values = new ContentValues();
		 values.put("homelat", GlobalVarible.mHomeLat);
		 values.put("homelong", GlobalVarible.mHomeLong);
		 
		
		 getContentResolver().update(NCContentProvider.CONTENT_URI, values,
		 null, null);
		

	}

	private void clearBackStack() {
		FragmentManager manager = getFragmentManager();
		// Popping the first entry with POP_BACK_STACK_INCLUSIVE removes it and every entry above
		// it, which empties the stack.
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	private void CancelTimer() {

		// cancel stops future runs and purge drops cancelled tasks from the queue. The field is
		// then nulled because a cancelled Timer cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

	}

	/**
	 * Ticks every 10 ms, so 100 ticks make one second. Nothing calls this, so ActTenSecOver
	 * never runs.
	 */
	private void StartTimer() {

		// Counters reset before scheduling so the intervals count from this start.
		Ticks = 0;
		Secs = 0;
		Mins = 0;
		chkSecs = 0;

		timer = new java.util.Timer();

		// A delay of 0 makes the first tick run immediately, then every timedely ms.
		timer.schedule(new TimerTest(), 0, timedely);

	}

	private void ActHundMilliSecOver() {

	}

	private void ActQtrSecOver() {

	}

	private void ActHalfSecOver() {
	}

	private void ActOneSecOver() {

	}

	private void ActTenSecOver() {
		// Sends the current position, then one second later runs the roaming check, which reads
		// GPS again. The Handler belongs to the UI thread because TimerTest calls this method
		// there.
		updateCurrLatLong();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				chkUpdateRoaming();
			}
		}, 1000);

	}

	private void ActOneMinOver() {

	}

	// Runs every 10 ms; each tick is posted to the UI thread
	class TimerTest extends java.util.TimerTask {

		public void run() {

			// Counter updates and the Act callbacks all run on the UI thread, so activity code
			// never runs at the same time as them.
			timeHandler.post(new Runnable() {

				public void run() {

					Ticks++;

					if (Ticks % 10 == 0) // every 100 ms
					{
						ActHundMilliSecOver();
					}
					if (Ticks % 25 == 0) // every 250 ms
					{
						ActQtrSecOver();
					}
					if (Ticks % 50 == 0) // every 500 ms
					{
						ActHalfSecOver();
					}
					// 100 is also a multiple of 10, 25 and 50, so the three checks above fire at
					// tick 100 before Ticks resets.
					if (Ticks == 100) // one second elapsed
					{
						Ticks = 0;
						ActOneSecOver();
						chkSecs = 1;
						Secs = Secs + 1;
					}
					// chkSecs makes the ten-second action fire once per new second: at Secs 10 it
					// fires once, although Secs stays 10 for the next 99 ticks.
					if (chkSecs == 1) {
						if (Secs % 10 == 0) // every 10 seconds
						{
							chkSecs = 0;
							ActTenSecOver();

						}
					}
					// At 60 the check above has already fired ActTenSecOver (60 % 10 == 0) before
					// Secs resets to 0.
					if (Secs == 60) // one minute elapsed, reset seconds
					{
						Secs = 0;
						ActOneMinOver();

						Mins = Mins + 1;
					}
					if (Mins == 5) // reset minutes after 5
					{
						Mins = 0;
					}

				}
			});
		}

	}

	private void updateCurrLatLong() {
		if (CommonsObjects.networkCheck.checkNow(context)) {
			ServiceType = "currlatlong";
			// The GPS fix is read before the task starts, so executeAPI sends the new coordinates.
			getCurrGeo();
			new JSONAsync().execute();
		}
	}

	public void getCurrGeo() {
		// A new GPSTracker is built on every call. Without a fix, the settings alert shows and the
		// previously stored coordinates remain.
		gpsTracker = new GPSTracker(context);
		if (CommonsObjects.networkCheck.checkNow(context)) {
			if (gpsTracker.canGetLocation()) {
				mCurrentLattitude = gpsTracker.getLatitude();
				mCurrentLongitude = gpsTracker.getLongitude();
				System.out.println("Home Activity curr Geo set = "+mCurrentLattitude +" "+mCurrentLongitude);
			} else
				gpsTracker.showSettingsAlert();
		} else {
			CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
		}
	}// getCurrGeo ends

	private void chkUpdateRoaming() {

		getCurrGeo();
		double distance = calculateDistance(GlobalVarible.mHomeLat, GlobalVarible.mHomeLong);
		System.out.println("Home Activity Distance = "+distance);
		if (CommonsObjects.networkCheck.checkNow(context)) {
			// More than 3 units away, in miles or km per SettMainScr.distanceState, reports
			// roaming ('y'); 3 or less reports home ('n'). For example, 5 km away sends 'y'.
			if (distance > 3) {
				ServiceType = "roaming";
				new JSONAsync().execute();
				
			} else {
				ServiceType = "home";
				new JSONAsync().execute();				
			}
		}

	}

	private double calculateDistance(String latitude, String longitude) {
		// Home coordinates are stored as strings; a non-numeric value throws NumberFormatException
		// here.
		double finalLat = Double.parseDouble(latitude);
		double finalLong = Double.parseDouble(longitude);
		return CalculationByDistance(mCurrentLattitude, mCurrentLongitude,
				finalLat, finalLong);
	}// calculate distance

	public double CalculationByDistance(double initialLat, double initialLong,
			double finalLat, double finalLong) {

		double distance = 0;
		int erKm = 6371;
		int erMi = 3959;
		int radius = 0;

		// Haversine formula: a = sin²(dLat/2) + sin²(dLon/2)·cos(lat1)·cos(lat2), c = 2·atan2(√a,
		// √(1−a)), and distance = radius·c. One degree of latitude gives c ≈ 0.017453, about
		// 111.19 km.
		double latDiff = finalLat - initialLat;
		try {
			double dLat = toRadians(latDiff);
			double dLon = toRadians(((finalLong) - initialLong));

			initialLat = toRadians(initialLat);
			finalLat = toRadians(finalLat);

			double a1 = Math.sin(dLat / 2) * Math.sin(dLat / 2);
			double a2 = Math.sin(dLon / 2) * Math.sin(dLon / 2)
					* Math.cos(initialLat) * Math.cos(finalLat);
			double a = a1 + a2;
			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

			// The static SettMainScr.distanceState is read on every call. If any step throws, the
			// method returns 0.
			if (SettMainScr.distanceState)// distance in miles
				radius = erMi;
			else
				// distance in km
				radius = erKm;

			distance = radius * c;
		} catch (Exception exc) {
			Log.e("LocListPar", exc.getMessage());
		}

		return distance;
	}

	public double toRadians(double deg) {
		// Converts degrees to radians: 180 gives π and 90 gives π/2.
		return (Math.PI / 180) * deg;
	}// distance related methods end

	/**
	 * Each instance sends one request chosen by ServiceType. The progress dialog and reply
	 * handling apply only while NC_State_local is logout.
	 */
	class JSONAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (NC_State_local.equalsIgnoreCase(GlobalVarible.NC_STATE_LOGOUT)) {

				dialog = new ProgressDialog(context, R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false);

				// setContentView comes after show because ProgressDialog builds its own layout
				// when first shown, which would replace any layout set earlier.
				dialog.setContentView(R.layout.dailog_progress);
			}
		}

		@Override
		protected void onCancelled() {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
				System.out.println("Progress Dialog Dismissed");
			}

			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {

			ClearVars();
			String jsonReplyStr = executeAPI();
			if (jsonReplyStr != "")
				ParseReceData(jsonReplyStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();

			}
			// Replies are parsed for every request type but acted on only during logout.
			if (NC_State_local.equalsIgnoreCase(GlobalVarible.NC_STATE_LOGOUT)) {
				UpdateViewData();
			}

		}
	}//JSONAsync ends

	

}
