package com.facebook.android.lib;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook SDK's asynchronous Graph request runner. A request is answered on a
 * worker thread, as the SDK's runner answers: "me" with a valid session answers the signed-in account's profile JSON;
 * anything else fails with a FacebookError.
 */
public class AsyncFacebookRunner {
	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String profile = null;
				if ("me".equals(graphPath) && facebook.isSessionValid()) {
					profile = Facebook.profileForToken(facebook.getAccessToken());
				}
				if (profile != null) {
					listener.onComplete(profile, null);
				} else {
					listener.onFacebookError(new FacebookError("No profile for " + graphPath + " with this session"), null);
				}
			}
		});
	}
}
