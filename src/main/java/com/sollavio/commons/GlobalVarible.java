package com.sollavio.commons;

import android.graphics.Bitmap;

import com.sollavio.model.LoginBean;

/**
 * Process-wide state shared by the screens: server addresses, the signed-in user's data, the
 * online state and the alert switches.
 */
public class GlobalVarible
{
	/**
	 * Server base address, ending in "/"; endpoint names are appended to it. Set from the
	 * sollavio.server property, and may be reassigned once the server's port is known.
	 */
	public static String urlString = System.getProperty("sollavio.server", "http://localhost:8080/");
	/**
	 * Uploaded pictures are served under this folder; image names from the server are appended.
	 */
	public static String urlImageString = urlString + "images/";

	// Logging through Logger
	public static boolean showLog = true;
	public static String logTAG = "Sollavio";
	public static String logData = "";

	/**
	 * Online state of the user, sent to change_users_state.php and kept in the "birthday" column
	 * of NCContentProvider, where BackgroundService reads it.
	 */
	public static final String NC_STATE_ACTIVE = "active";
	/**
	 * Once this value is in the provider row, BackgroundService stops on its next round, within a
	 * minute.
	 */
	public static final String NC_STATE_LOGOUT = "logout";
	/**
	 * This is separate from the provider row: BackgroundService reads the row, not this field.
	 */
	public static String NC_State = "";

	/**
	 * The signed-in user's reply from login; registration fills the same object step by step.
	 */
	public static LoginBean mLoginBean = new LoginBean();
	/**
	 * FBLoginAsyncTask sets this from the login reply before it opens a registration screen.
	 */
	public static String registeration_img = "";
	public static Bitmap FB_Profile_Img;

	// Home location of the user, as strings like the personal data
	public static String mHomeLat = "";
	public static String mHomeLong = "";
	public static double _mlatitude;

	// Alert switches of the account settings
	public static boolean Vibrate = true;
	public static boolean PlaySound = true;
	public static boolean Notification = true;

	public static int total_unread_msg = 0;
	/**
	 * Column of the launcher badge provider holding the count.
	 */
	public static final String Badge_name = "badgecount";
}
