/*
 * Fills RegPersonalData from a picked place plus typed fields and checks that saving moves on to
 * the profile questions and stores the data on the server. A user is registered directly on the
 * server and its id is stored locally first; the id "1" assumes it is the first user of a fresh
 * server.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.database.PersistanceStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration's personal data and home location. */
public class RegPersonalDataTest extends ServerTestBase {

	@Test
	public void pickedPlaceFillsTheFormAndSavingOpensProfileQuestions() throws Exception {
		post("register_withimage.php", "f_name", "Ann", "email", "ann@example.com", "password", "secret1", "dob", "01-02-1990");
		new PersistanceStore(context).setUserId("1");
		RegPersonalData screen = Robolectric.buildActivity(RegPersonalData.class).setup().get();

		// Accepting with the zip code empty is refused on the field and starts nothing.
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(300);
		assertEquals("Enter the zipcode", String.valueOf(text(screen, R.id.edit_text_zip_code).getError()));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The place picker's result is fed back as though a place had been chosen.
		screen.findViewById(R.id.btnHomeLocation).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("place_name", "Office")
				.putExtra("place_address", "Unter den Linden 5, Berlin, BE 10117, Germany")
				.putExtra("place_lat", 52.517).putExtra("place_lng", 13.389));
		// The address is split on commas: the second part becomes the city and the last part the
		// country, and the home-location text repeats the address without commas.
		assertEquals("Berlin", text(screen, R.id.autoCompleteCity).getText().toString());
		assertEquals("Germany", text(screen, R.id.autoCompleteCountry).getText().toString());
		assertEquals("Unter den Linden 5 Berlin BE 10117 Germany", text(screen, R.id.txtHomeLocation).getText().toString());
		text(screen, R.id.edit_text_zip_code).setText("10117");
		text(screen, R.id.edit_text_phone_num).setText("030123");
		text(screen, R.id.edit_text_secondry_email).setText("ann2@example.com");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(300);
		next(screen, RegProfScr1.class);

		// A fresh login response is expected to report that personal data exist and to carry the
		// saved coordinates, city and zip code.
		String login = post("login.php", "email", "ann@example.com", "password", "secret1");
		assertTrue(login, login.contains("\"personal_data_exist\":\"yes\"") && login.contains("\"homelat\":\"52.517\"")
				&& login.contains("\"city\":\"Berlin\"") && login.contains("\"zipcode\":\"10117\""));
	}

	/**
	 * Returns a TextView so that EditText fields, a subclass, can be read and written through it.
	 */
	private static TextView text(Activity a, int id) {
		return a.findViewById(id);
	}
}
