/*
 * Signs the user in through the Facebook SDK, saves the access token and its expiry in the default
 * shared preferences, then requests the "me" profile. The profile is parsed into this object's
 * fields, and the large profile picture is downloaded using the parsed id. Everything is then
 * handed to FBLoginAsyncTask on the UI thread. isValidFBSession restores the saved token into the
 * SDK before asking whether the session is still valid. The context must be an Activity, because
 * the login and UI-thread calls cast it to one.
 */
package com.sollavio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.facebook.android.lib.AsyncFacebookRunner;
import com.facebook.android.lib.DialogError;
import com.facebook.android.lib.Facebook;
import com.facebook.android.lib.FacebookError;
import com.sollavio.activity.R;
import com.sollavio.asynctask.FBLoginAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtility {

	/**
	 * Static so that it already holds its value when the facebook field below is initialised with
	 * it.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace with your App
														// ID

	private Facebook facebook = new Facebook(APP_ID);

	/**
	 * Wraps facebook so that the "me" request in getProfileInformation reports back through
	 * callbacks off the UI thread, which is why those callbacks post their UI work with
	 * runOnUiThread.
	 */
	private AsyncFacebookRunner mAsyncRunner;

	private Context _context;

	/**
	 * Holds the profile "id" from the "me" response, not an access token; it builds the picture
	 * URL and is sent to the login task.
	 */
	private String fb_token = "";

	/**
	 * Either dd-MM-yyyy from FormatDOB or empty; an empty value makes getProfileInformation send a
	 * fallback date instead.
	 */
	private String dob = "";

	private String email = "";

	private String first_name = "";

	private String last_name = "";

	private String gender = "";

	private SharedPreferences mPrefs;

	private PersistanceStore persistanceStore;
	
	/**
	 * Base64 of the profile picture, left empty unless the download yields a bitmap, in which case
	 * imageBool becomes "yes" alongside it.
	 */
	private String imageString = "";

	private String imageBool = "no";

	public FacebookUtility(Context context) {

		this._context = context;

		// Permits network calls on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The "access_token" and "access_expires" keys here are shared by isValidFBSession, both
		// login methods and the login callbacks.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(_context);

		mAsyncRunner = new AsyncFacebookRunner(facebook);

		persistanceStore = new PersistanceStore(_context);

	}

	/**
	 * A missing token or a zero expiry leaves the SDK's current values in place, so the result can
	 * reflect a session set earlier in this object.
	 */
	public boolean isValidFBSession() {

		String access_token = mPrefs.getString("access_token", null);

		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		return facebook.isSessionValid();
	}

	public void loginToFacebook() {
		// Always opens the authorize dialog, whatever the saved session is; the error,
		// Facebook-error and cancel callbacks are empty, so on those paths no profile is fetched.
		facebook.authorize((Activity) _context, new String[] { "email",
				"public_profile", "user_birthday", "user_photos" },
				new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError fberror) {
					}

					@Override
					public void onError(DialogError error) {
					}

					@Override
					public void onComplete(Bundle values) {
						// The token is saved before the profile request so that a later
						// isValidFBSession call can restore the session.
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token",
								facebook.getAccessToken());
						editor.putLong("access_expires",
								facebook.getAccessExpires());
						editor.commit();

						getProfileInformation();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Authorizes only when the restored session is invalid; with a valid session it posts an empty
	 * runnable, so no profile fetch or login task follows.
	 */
	public void loginToFacebook_old() {

		String access_token = mPrefs.getString("access_token", null);

		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {

			facebook.authorize((Activity) _context, new String[] { "email",
					"public_profile", "user_birthday", "user_photos" },
					new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError fberror) {
						}

						@Override
						public void onError(DialogError error) {
						}

						@Override
						public void onComplete(Bundle values) {
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();

							getProfileInformation();
						}

						@Override
						public void onCancel() {
						}
					});

		} else {

			((Activity) _context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});

		}
	}

	public void getProfileInformation() {

		// The dialog cannot be dismissed by the user and uses the custom progress layout until one
		// of the dismiss calls below closes it.
		final ProgressDialog dialog = new ProgressDialog(_context,
				R.style.CustomDialogTheme);

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		dialog.setCancelable(false);


		dialog.setContentView(R.layout.dailog_progress);

		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onFacebookError(FacebookError error, Object state) {

				System.out.println("Error......................................");

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException error,
					Object state) {
				System.out.println("Error......................................");
			}

			@Override
			public void onIOException(IOException error, Object state) {
				System.out.println("Error......................................");
			}

			@Override
			public void onMalformedURLException(MalformedURLException error,
					Object state) {
				System.out.println("Error......................................");
			}

			@Override
			public void onComplete(String response, Object state) {

				CommonsObjects.logger.log("Fb Profile received = ",response);

				// Must run before the picture download, because it fills fb_token with the profile
				// id that the picture URL needs.
				pasrseFBDate(response);

				// The picture is downloaded here, off the UI thread, before the login task starts on it.
				try {

					// call fb & get profile picture
					// -----------------------------

					Bitmap userImg = FacebookUtility.getFacebookProfilePicture(fb_token);
					// A null bitmap, for example when decoding fails, keeps imageBool at "no" and
					// imageString empty, so the login task gets no picture.
					if (userImg != null) {
						
						imageString = CommonsObjects.base64Utility
								.encodeTobase64(userImg);
						
						imageBool = "yes";
						
						GlobalVarible.FB_Profile_Img = userImg;

					} else {

						System.out.println("FB image not received");

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				((Activity) _context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

							// call login service
							// ---------------------------------
							
							if(dob.length() > 0){
								
								new FBLoginAsyncTask(_context, 
										first_name,
									last_name, email, fb_token, dob,
									gender, imageBool, imageString);
								
							}else {
								
								
								// Reached when the birthday was missing or unparseable; the
								// fallback is also written into the field, so later calls on this
								// object reuse it.
								dob = "26-06-2015";
								
								new FBLoginAsyncTask(_context, 
										first_name, 
										last_name, email, fb_token, dob,
										gender, imageBool, imageString);
								
								
							}

					}
				});

				// Runs on the callback thread right after the login work is posted, not after that
				// work has finished.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		
		// Executes as soon as request() returns, without waiting for onComplete.
		if (dialog.isShowing()) {

			dialog.dismiss();

		}

	}

	/**
	 * Each optional field keeps its previous value when absent.
	 */
	protected void pasrseFBDate(String response) {

		try {
			JSONObject profile = new JSONObject(response);

			// A missing "id" throws JSONException, which skips every field below and leaves
			// fb_token unchanged.
			fb_token = profile.getString("id");

			if (profile.opt("first_name") != null) {
				first_name = profile.getString("first_name");

				CommonsObjects.logger.log("first_name Found = " + first_name);

			} else {
				System.out.println("first_name not Found............");
			}

			if (profile.opt("last_name") != null) {
				last_name = profile.getString("last_name");

				CommonsObjects.logger.log("last_name Found = " + last_name);

			} else {
				System.out.println("last_name not Found............");
			}

			if (profile.opt("gender") != null) {
				gender = profile.getString("gender");

				CommonsObjects.logger.log("gender Found = " + gender);

			} else {
				System.out.println("gender not Found............");
			}

			if (profile.opt("email") != null) {
				email = profile.getString("email");

				CommonsObjects.logger.log("E-mail Found = " + email);

			} else {
				System.out.println("E-mail not Found............");
			}

			if (profile.opt("birthday") != null) {
				dob = profile.getString("birthday");

				dob = FormatDOB(dob);

				CommonsObjects.logger.log("Birthday Found = " + dob);

			} else {
				System.out.println("Birthday not Found............");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, "07/04/1990" becomes "04-07-1990". The parser is lenient by default, so
	 * "13/01/1990" rolls over to "01-01-1991". Input that cannot be parsed at all, such as "07/04"
	 * without a year, returns an empty string.
	 */
	private String FormatDOB(String dob) {

		// this is DATE CONVERT in dd-MM-yyyy FORMAT

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		Date dobConvertDate = null;
		try {
			dobConvertDate = sdf.parse(dob);
		} catch (Exception ex) {
			System.out.println("error fetched -" + ex.toString());
			ex.printStackTrace();
		}

		// unparseable birthday: empty result lets the caller use its default
		if (dobConvertDate == null) {
			return "";
		}

		SimpleDateFormat latestDateFormatter = new SimpleDateFormat(
				"dd-MM-yyyy");
		return latestDateFormatter.format(dobConvertDate);
	}

	/**
	 * Fetches the large picture for a user id from the Graph API; a stream that cannot be decoded
	 * gives null, IOException reaches the caller, and a malformed URL is printed and also gives
	 * null.
	 */
	public static Bitmap getFacebookProfilePicture(String userID)
			throws IOException {
		Bitmap bitmap = null;
		URL imageURL;
		try {
			imageURL = new URL("https://graph.facebook.com/" + userID
					+ "/picture?type=large");
			HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();
			InputStream input = connection.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				// Runs even when decoding throws, so the stream and connection are released on
				// every path after they open.
				input.close();
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

}
