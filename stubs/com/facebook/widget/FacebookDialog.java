package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.lib.Facebook;

/**
 * Stand-in for the Facebook SDK's share dialog. The share dialog can be shown while an account is
 * signed in on the Facebook stand-in; presenting it hands the share over, which keeps it as the
 * last share (name, description, link, picture) for runs and tests to read.
 */
public class FacebookDialog {
	private static Bundle lastShare;

	private final Bundle share;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	private FacebookDialog(Bundle share) {
		this.share = share;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		// Ignores features; true whenever an account is signed in, where the SDK checks for the
		// Facebook app.
		return Facebook.isAccountSignedIn();
	}

	public void present() {
		synchronized (FacebookDialog.class) {
			lastShare = new Bundle(share);
		}
		Log.i("FacebookDialog", "shared " + share.getString("link"));
	}

	/**
	 * Test hook: the last share presented ("app", "name", "description", "link", "picture"),
	 * or null.
	 */
	public static synchronized Bundle getLastShare() {
		return lastShare == null ? null : new Bundle(lastShare);
	}

	public static class ShareDialogBuilder {
		private final Bundle share = new Bundle();

		public ShareDialogBuilder(Activity activity) {
			share.putString("app", activity.getPackageName());
		}

		public ShareDialogBuilder setName(String name) {
			share.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			share.putString("description", description);
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			share.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			share.putString("picture", picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(share);
		}
	}
}
