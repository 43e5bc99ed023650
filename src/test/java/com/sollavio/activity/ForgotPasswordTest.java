/*
 * Tests the forgot-password screen against the stub server. An address without a top-level domain
 * is rejected on the device with a field error and no dialog. A registered address reaches the
 * server, and the server's reply text is shown in the app's own alert layout.
 */
package com.sollavio.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Forgot password. */
public class ForgotPasswordTest extends ServerTestBase {

	@Test
	public void knownEmailGetsServerMessageMalformedIsRefused() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		EditText email = screen.findViewById(R.id.edit_text_email);
		email.setText("ann@example");
		screen.findViewById(R.id.btn_forgot_pwd).performClick();
		TestSupport.settle(300);
		// String.valueOf turns a missing error into the text "null", so the assertion fails
		// plainly instead of with a null pointer.
		assertEquals("Enter The Valid Email!", String.valueOf(email.getError()));
		assertNull(ShadowDialog.getLatestDialog());

		email.setText("ann@example.com");
		screen.findViewById(R.id.btn_forgot_pwd).performClick();
		TestSupport.settle(300);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Instructions to reset your password have been sent to ann@example.com",
				((TextView) alert.findViewById(R.id.descText)).getText().toString());
	}
}
