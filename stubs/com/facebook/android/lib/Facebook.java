package com.facebook.android.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's session. No account is signed in until a run or test calls
 * signInAccount; then authorize completes with a new access token (valid for 60 days) for that
 * account, and AsyncFacebookRunner's "me" request answers the account's profile JSON. With no
 * account signed in, authorize is cancelled. A session is valid while it has a token that has not
 * expired.
 */
public class Facebook {
	private static final String TAG = "Facebook";
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private static String signedInId;
	private static String signedInProfile;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Test hook: signs an account in; profileJson is what the "me" request answers for it.
	 */
	public static synchronized void signInAccount(String id, String profileJson) {
		signedInId = id;
		signedInProfile = profileJson;
	}

	/**
	 * Test hook: signs the account out; later logins are cancelled and "me" requests fail.
	 */
	public static synchronized void signOut() {
		signedInId = null;
		signedInProfile = null;
	}

	/**
	 * Whether an account is signed in on the device, which the share dialog needs.
	 */
	public static synchronized boolean isAccountSignedIn() {
		return signedInId != null;
	}

	/**
	 * The signed-in account's profile when the token was issued to that account, else null.
	 */
	static synchronized String profileForToken(String token) {
		if (signedInId == null || token == null) {
			return null;
		}
		return token.startsWith(signedInId + ".") ? signedInProfile : null;
	}

	/**
	 * Logs the signed-in account in, on the activity's UI thread: onComplete with "access_token"
	 * and "expires_in" (seconds), or onCancel when no account is signed in.
	 */
	public void authorize(Activity activity, final String[] permissions, final DialogListener listener) {
		final String accountId;
		synchronized (Facebook.class) {
			accountId = signedInId;
		}
		// Completes at once with no login screen, unlike the SDK, which shows Facebook's login.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (accountId == null) {
					Log.i(TAG, "no account signed in, login cancelled");
					listener.onCancel();
					return;
				}
				// The token is made here, not issued by Facebook; profileForToken finds its
				// account by the id before the first dot.
				accessToken = accountId + "." + appId + "." + UUID.randomUUID().toString();
				accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
				Log.i(TAG, "account " + accountId + " granted " + Arrays.toString(permissions));
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MILLIS / 1000));
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
