/*
 * Exercises email login through LoginActivity against the test server, both the server's answers
 * and the checks done on the device before any request. The submit helper writes both fields each
 * time, so text from an earlier attempt never carries over, and then presses login.
 */
package com.sollavio.activity;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Email login through LoginActivity and LoginAsyncTask. */
public class LoginActivityTest extends ServerTestBase {

	/** The round trip: a wrong password shows the server's message, the right one reaches home. */
	@Test
	public void wrongPasswordShowsServerMessageThenRightOneReachesHome() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "ann@example.com", "wrong");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Invalid email or password", ((TextView) alert.findViewById(R.id.descText)).getText().toString());
		// A refused login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		alert.dismiss();
		submit(login, "ann@example.com", "secret1");
		// The correct password starts HomeActivity, which receives the user's first name as the
		// "FirstName" extra.
		HomeActivity home = next(login, HomeActivity.class);
		assertEquals("Ann", home.getIntent().getStringExtra("FirstName"));
	}

	/** Empty or malformed email and empty password are refused on the field, nothing is sent. */
	@Test
	public void badFieldsAreRefusedAndNoLocationIsReported() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText email = login.findViewById(R.id.edit_text_login);
		EditText password = login.findViewById(R.id.edit_text_password);
		// An email made only of whitespace is treated as empty.
		submit(login, " ", "secret1");
		assertEquals("Enter The Email!", String.valueOf(email.getError()));
		// An address without a dot in its domain part is rejected as invalid.
		submit(login, "ann@example", "secret1");
		assertEquals("Enter The Valid Email!", String.valueOf(email.getError()));
		submit(login, "ann@example.com", "");
		assertEquals("Enter The Password", String.valueOf(password.getError()));
		// None of the three refused submits showed any dialog.
		assertNull(ShadowDialog.getLatestDialog());

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, valid fields still produce only a toast and no
		// dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		submit(login, "ann@example.com", "secret1");
		assertEquals("GPS not enabled", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static void submit(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.edit_text_login)).setText(email);
		((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.settle(300);
	}
}
