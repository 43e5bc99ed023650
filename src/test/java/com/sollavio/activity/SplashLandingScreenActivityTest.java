/*
 * Exercises the landing screen's three buttons against the test server, with the Facebook
 * library's sign-in state set by each test and cleared after it. The plain buttons must open login
 * and registration; the Facebook button, depending on the signed-in profile, does nothing,
 * registers and logs in straight to personal data, or opens FBRegistrationActivity pre-filled to
 * gather a birth date.
 */
package com.sollavio.activity;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.facebook.android.lib.Facebook;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.database.PersistanceStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing's buttons, and Facebook login and registration from it. */
public class SplashLandingScreenActivityTest extends ServerTestBase {

	/**
	 * The profile JSON is left unclosed so each test can finish it with or without a birthday
	 * field.
	 */
	private static final String PROFILE = "{\"id\":\"fb9\",\"first_name\":\"Cy\",\"last_name\":\"Dee\","
			+ "\"email\":\"cy@example.com\",\"gender\":\"female\"";

	@After
	public void signOut() {
		// Signing out after each test keeps an account from reaching the next test.
		Facebook.signOut();
	}

	/** Login and registration open their screens; Facebook with nobody signed in sends nothing. */
	@Test
	public void buttonsOpenLoginAndRegistration() {
		SplashLandingScreenActivity landing = Robolectric.buildActivity(SplashLandingScreenActivity.class).setup().get();
		landing.findViewById(R.id.btn_login).performClick();
		next(landing, LoginActivity.class);
		landing.findViewById(R.id.btn_registration).performClick();
		next(landing, RegistrationActivity.class);

		landing.findViewById(R.id.btn_facebook_login).performClick();
		TestSupport.settle(300);
		// With nobody signed in, no activity, dialog or access token may result.
		assertNull(shadowOf(landing).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("access_token", null));
	}

	/** A signed-in account with an age of 18 is registered and logged in, though its picture can't be had. */
	@Test
	public void facebookAccountRegistersAndLogsIn() throws Exception {
		// The birthday is sent as month/day/year; the server's answer is expected to hold it as
		// day-month-year followed by more text.
		Facebook.signInAccount("fb9", PROFILE + ",\"birthday\":\"02/01/1990\"}");
		SplashLandingScreenActivity landing = Robolectric.buildActivity(SplashLandingScreenActivity.class).setup().get();
		landing.findViewById(R.id.btn_facebook_login).performClick();
		TestSupport.settle(300);
		next(landing, RegPersonalData.class);
		PersistanceStore store = new PersistanceStore(context);
		assertEquals("yes", store.getFBLoginStatus());
		// The Facebook id is kept as the stored password, as the splash test's saved Facebook
		// login also does.
		assertEquals("fb9", store.getPassword());
		String again = post("fb_login.php", "fb_token", "fb9");
		assertTrue(again, again.contains("\"f_name\":\"Cy\"") && again.contains("\"dob\":\"01-02-1990 ("));
	}

	/** With no birthday the server asks for more: the form opens filled in, and its register completes it. */
	@Test
	public void facebookWithoutAgeOpensFilledFormThatCompletesIt() throws Exception {
		// Closing the profile without a birthday makes the server ask for more details.
		Facebook.signInAccount("fb9", PROFILE + "}");
		SplashLandingScreenActivity landing = Robolectric.buildActivity(SplashLandingScreenActivity.class).setup().get();
		landing.findViewById(R.id.btn_facebook_login).performClick();
		TestSupport.settle(300);
		FBRegistrationActivity form = next(landing, FBRegistrationActivity.class);
		TextView dob = form.findViewById(R.id.edit_txt_DOB);
		assertEquals("Cy", ((TextView) form.findViewById(R.id.edit_text_f_name)).getText().toString());
		assertEquals("cy@example.com", ((TextView) form.findViewById(R.id.edit_text_email)).getText().toString());
		// The birth field starts at a fixed default date, which the age check then rejects as
		// under 18.
		assertEquals("26-06-2015", dob.getText().toString());

		form.findViewById(R.id.btn_register).performClick();
		assertEquals("User must be 18 years old", String.valueOf(dob.getError()));
		// A date old enough passes the check and the form completes registration, storing the same
		// id as password.
		dob.setText("01-02-1990");
		form.findViewById(R.id.btn_register).performClick();
		TestSupport.settle(300);
		next(form, RegPersonalData.class);
		assertEquals("fb9", new PersistanceStore(context).getPassword());
		assertTrue(post("fb_login.php", "fb_token", "fb9").contains("\"l_name\":\"Dee\""));
	}
}
