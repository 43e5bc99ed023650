/*
 * Signs up through RegistrationActivity, once with a gallery picture that must reach the server
 * and once with an email already taken. fill builds the form and writes a name, matching passwords
 * and a day-month-year birth date.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.GlobalVarible;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up with a profile picture from the gallery. */
public class RegistrationActivityTest extends ServerTestBase {

	@Test
	public void signUpWithGalleryPictureOpensPersonalData() throws Exception {
		RegistrationActivity form = fill("ann@example.com");
		form.findViewById(R.id.uploadimg).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// A 2×2 PNG is written to the cache directory and returned as the gallery pick.
		File png = new File(context.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The shared image name is cleared so that the later check sees only a name set by this
		// sign-up.
		GlobalVarible.registeration_img = "";
		form.findViewById(R.id.btn_register).performClick();
		TestSupport.settle(300);
		next(form, RegPersonalData.class);
		// The stored name begins with "user1_", which ties it to the first user created on the
		// fresh server.
		assertTrue(GlobalVarible.registeration_img, GlobalVarible.registeration_img.startsWith("user1_"));
		// Fetching the name under the image base URL with a 200 response shows that the upload was
		// stored.
		HttpURLConnection image = (HttpURLConnection) new URL(GlobalVarible.urlImageString + GlobalVarible.registeration_img).openConnection();
		assertEquals(200, image.getResponseCode());
	}

	@Test
	public void duplicateEmailShowsServerMessage() throws Exception {
		newUser("Ann", "ann@example.com", 52.52, 13.40);
		RegistrationActivity form = fill("ann@example.com");
		form.findViewById(R.id.btn_register).performClick();
		TestSupport.settle(300);
		assertEquals("This email is already registered",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString());
		// A refused sign-up starts no activity.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	private static RegistrationActivity fill(String email) {
		RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((TextView) form.findViewById(R.id.edit_text_f_name)).setText("Ann");
		((TextView) form.findViewById(R.id.edit_text_email)).setText(email);
		((TextView) form.findViewById(R.id.edit_text_password)).setText("secret1");
		((TextView) form.findViewById(R.id.edit_text_re_password)).setText("secret1");
		((TextView) form.findViewById(R.id.edit_txt_DOB)).setText("01-02-1990");
		return form;
	}
}
