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

import com.sollavio.commons.CommonsObjects;
import com.sollavio.database.PersistanceStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs against its own server replacement on a free port, with the device located. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected StubServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, so tests never clash on a fixed one; the real
		// port is read back once it has started.
		server = new StubServer(0);
		server.start();
		// App code builds its requests from this static, so it must point at this test's server
		// before any activity is built.
		GlobalVarible.urlString = "http://localhost:" + server.getPort() + "/";
		GlobalVarible.urlImageString = GlobalVarible.urlString + "images/";
		// A fresh bean keeps the previous test's logged-in user out of this one.
		GlobalVarible.mLoginBean = new LoginBean();
		// the app keeps the shown menu screen in a static across activities; each test starts as a new process
		com.sollavio.activity.HomeActivity.currentFragmentIndex = 0;
		com.sollavio.activity.SettMainScr.distanceState = false;
		context = RuntimeEnvironment.getApplication();
		// Located before any activity starts. loginAs sends this same position (52.52, 13.40).
		TestSupport.setLocation(context, 52.52, 13.40);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A form POST to the server's replacement, as the app makes them; answers the reply text. */
	protected String post(String endpoint, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// keyValues is read in key/value pairs, and an odd count throws on the last key. Only the
		// values are URL-encoded; keys go in as written.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(GlobalVarible.urlString + endpoint).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws here on an error status such as 404 or 500, so a failing
		// endpoint fails the test rather than returning an error body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Makes a complete user on the server (sign-up, personal data with home at lat/lng, one profile
	 * answer) placed at lat/lng; answers its user id. The password is "secret1".
	 */
	protected String newUser(String firstName, String email, double lat, double lng) throws Exception {
		String reply = post("register_withimage.php", "f_name", firstName, "l_name", "Tester", "email", email,
				"password", "secret1", "dob", "01-02-1990", "gender", "m", "profile_bool", "no");
		// Takes the digits after "user_id", quoted or not. If the reply holds no user_id the
		// pattern does not match, and the whole reply comes back as the id.
		String id = reply.replaceAll(".*\"user_id\":\"?(\\d+).*", "$1").trim();
		post("personal_data.php", "action", "add_personal_data", "user_id", id, "address", "Main St 1",
				"zipcode", "10115", "city", "Berlin", "country", "Germany", "homelat", String.valueOf(lat),
				"homelong", String.valueOf(lng), "lat", String.valueOf(lat), "long", String.valueOf(lng));
		post("profile_question_withimage_updated.php", "user_id", id, "profile_bool", "no", "question_id_ans",
				"[{\"questionId\":\"1\",\"question_type\":\"single\",\"question\":\"Q\",\"answer\":"
				+ "[{\"answerid\":\"1\",\"answer\":\"A\",\"ans_text\":\"\"}]}]");
		// The last step of "placed at lat/lng": a login that sends the same position again.
		post("login.php", "email", email, "password", "secret1", "lat", String.valueOf(lat), "long", String.valueOf(lng));
		return id;
	}

	/**
	 * Logs the device in as that user the way LoginAsyncTask's success does (saved login, the
	 * parsed LoginBean in GlobalVarible) and answers the intent LoginAsyncTask opens HomeActivity with.
	 */
	protected Intent loginAs(String email) throws Exception {
		// Logs in from the position startServer gave the device.
		String reply = post("login.php", "email", email, "password", "secret1", "lat", "52.52", "long", "13.40");
		LoginBean bean = (LoginBean) CommonsObjects.jsonParser.serializeParser(reply, LoginBean.class, new LoginBean());
		PersistanceStore store = new PersistanceStore(context);
		store.setUserId(bean.getUser_id());
		store.setLoginStatus("yes");
		store.setUserName(email);
		store.setPassword("secret1");
		store.setProfileStatus("yes");
		store.setPersonalDataStatus("yes");
		GlobalVarible.mLoginBean = bean;
		Intent home = new Intent(context, com.sollavio.activity.HomeActivity.class);
		home.putExtra("PersonalDataBean", bean.getPesonal_data());
		home.putExtra("ProfileDataBean", bean.getProfile_question());
		home.putExtra("Image", bean.getImg());
		home.putExtra("FirstName", bean.getF_name());
		home.putExtra("LastName", bean.getL_name());
		home.putExtra("DOB", bean.getDob());
		home.putExtra("Gender", bean.getGender());
		return home;
	}

	/** The activity that the given one started, built as the system would start it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume with the intent that was actually started, as the
		// system would.
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		// Lets the new screen's startup requests come back before the caller checks it.
		TestSupport.settle(500);
		return next;
	}
}
