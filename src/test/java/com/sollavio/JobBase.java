package com.sollavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.LoginBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each job's test runs against its own server replacement on a free port, with the device located. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

	protected StubServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.start();
		GlobalVarible.urlString = "http://localhost:" + server.getPort() + "/";
		GlobalVarible.urlImageString = GlobalVarible.urlString + "images/";
		GlobalVarible.mLoginBean = new LoginBean();
		context = RuntimeEnvironment.getApplication();
		TestSupport.setLocation(context, 52.52, 13.40);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The activity that the given one started, built as the system would start it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		TestSupport.settle(500);
		return next;
	}
}
