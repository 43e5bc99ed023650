/*
 * Tests the personal and location settings screen against the test server, with Geocoder replaced
 * by a shadow that returns whatever addresses a test queued. open logs in a new user, passes
 * through the home screen and the settings hub and keeps both so a test can go back later. pick
 * clicks the home-location button, checks that a place-picker request was started and feeds back a
 * result with a name, address and coordinates, while fields reads the four location fields as one
 * string. The tests cover a picked place being geocoded, saved and shown on the home screen, and
 * the checks that refuse a blank zip code or a missing home location.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.network.HttpConnection;

import org.apache.http.NameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal and location settings (SettPersonalData): place picker, Geocoder, save. */
@Config(shadows = SettPersonalDataTest.GeocoderService.class)
public class SettPersonalDataTest extends ServerTestBase {

	/** The device's geocoding service: answers what the test puts in places (Robolectric has none). */
	@Implements(Geocoder.class)
	public static class GeocoderService {
		/**
		 * Static so the shadow and the tests share one queue; clearGeocoder empties it before each
		 * test so addresses never carry over between tests.
		 */
		static final List<Address> places = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and returns a fresh copy of at most maxResults queued
			// addresses, e.g. two queued with maxResults 1 gives only the first; with nothing
			// queued it returns an empty list.
			return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
		}
	}

	/**
	 * Kept as fields so a test can press back on the hub and then inspect the home fragment.
	 */
	private HomeActivity home;
	private SettMainScr hub;

	@Before
	public void clearGeocoder() {
		GeocoderService.places.clear();
	}

	/**
	 * The home coordinates passed in decide whether the user starts with a home location; the
	 * second test passes 0, 0 and then expects saving to be refused for lack of one.
	 */
	private SettPersonalData open(double homeLat, double homeLng) throws Exception {
		newUser("Ann", "ann@example.com", homeLat, homeLng);
		home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		home.findViewById(R.id.imgBtn_Setting).performClick();
		hub = next(home, SettMainScr.class);
		hub.findViewById(R.id.text_view_personal_location_setting).performClick();
		return next(hub, SettPersonalData.class);
	}

	private static void pick(SettPersonalData screen, String address, double lat, double lng) {
		screen.findViewById(R.id.btnHomeLocation).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.getAction());
		// The place travels as plain extras; a null address leaves that extra null, which the
		// second test uses to reach the geocoder path.
		Intent place = new Intent().putExtra("place_name", "Home").putExtra("place_address", address)
				.putExtra("place_lat", lat).putExtra("place_lng", lng);
		// Delivers the result to the request just started, as the picker would on success.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, place);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String fields(Activity a) {
		// Joins home text, zip, city and country with "|", so an empty field shows as nothing
		// between separators.
		return text(a, R.id.txtHomeLocation) + "|" + text(a, R.id.edit_text_zip_code) + "|" + text(a, R.id.autoCompleteCity)
				+ "|" + text(a, R.id.autoCompleteCountry);
	}

	@Test
	public void pickedPlaceIsGeocodedSavedAndShownAtHome() throws Exception {
		SettPersonalData screen = open(52.52, 13.40);
		// Before any pick the fields show the user's seeded data.
		assertEquals("Main St 1|10115|Berlin|Germany", fields(screen));

		Address munich = new Address(Locale.getDefault());
		munich.setLocality("Munich");
		munich.setAdminArea("Bavaria");
		munich.setCountryName("Germany");
		munich.setAddressLine(0, "Marienplatz 1");
		munich.setAddressLine(1, "80331 Munich");
		munich.setAddressLine(2, "Germany");
		GeocoderService.places.add(munich);
		pick(screen, "Marienplatz 1, 80331 Munich, Germany", 48.137, 11.575);
		// The expected home text joins the first address line with the postcode from the second,
		// city and country come from the geocoded address, and the zip field keeps its earlier
		// value until edited.
		assertEquals("Marienplatz 1 80331|10115|Munich|Germany", fields(screen));

		((EditText) screen.findViewById(R.id.edit_text_zip_code)).setText("80331");
		((EditText) screen.findViewById(R.id.edit_text_phone_num)).setText("0891234");
		((EditText) screen.findViewById(R.id.edit_text_secondry_email)).setText("ann@work.example");
		// Wraps the shared HTTP connection to record each request's parameters while still sending
		// them on; the finally puts the original back even if saving throws, so later code uses it
		// again.
		final HttpConnection http = CommonsObjects.httpConnection;
		final List<String> sent = new ArrayList<>();
		CommonsObjects.httpConnection = new HttpConnection() {
			@Override
			public String executeHttpPost(String url, List<NameValuePair> pairs) {
				sent.add(pairs.toString());
				return http.executeHttpPost(url, pairs);
			}
		};
		try {
			shadowOf(screen).clickMenuItem(R.id.action_accept);
			TestSupport.settle(500);
		} finally {
			CommonsObjects.httpConnection = http;
		}
		// The first recorded request must mark the save as not coming from registration.
		assertTrue(sent.toString(), sent.get(0).contains("isFromRegistration=no"));
		assertTrue(screen.isFinishing());
		assertEquals("Munich", GlobalVarible.mLoginBean.getPesonal_data().getCity());
		String login = post("login.php", "email", "ann@example.com", "password", "secret1");
		// The server's login answer must carry every edited field and the picked coordinates.
		assertTrue(login, login.contains("\"address\":\"Marienplatz 1 80331\",\"zipcode\":\"80331\",\"city\":\"Munich\","
				+ "\"country\":\"Germany\",\"phone_no\":\"0891234\",\"second_email\":\"ann@work.example\",\"homelat\":\"48.137\",\"homelong\":\"11.575\""));

		hub.onBackPressed();
		// After going back, the home fragment's address line shows the new city.
		assertEquals("Munich", ((TextView) HomeActivity.homeFragment.getView().findViewById(R.id.text_view_address)).getText().toString());
	}

	@Test
	public void emptyZipAndMissingHomeAreRefusedAndPlaceTextServesWithoutGeocoder() throws Exception {
		// Home at 0, 0 makes this user start with no home location.
		SettPersonalData screen = open(0, 0);
		((EditText) screen.findViewById(R.id.edit_text_phone_num)).setText("0891234");
		((EditText) screen.findViewById(R.id.edit_text_secondry_email)).setText("ann@work.example");
		((EditText) screen.findViewById(R.id.edit_text_zip_code)).setText(" ");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		// A zip of one space counts as empty, so saving stops at the field error.
		assertEquals("Enter the zipcode", ((EditText) screen.findViewById(R.id.edit_text_zip_code)).getError().toString());

		((EditText) screen.findViewById(R.id.edit_text_zip_code)).setText("10115");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(300);
		assertEquals("Your must select home location before proceeding.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString());
		// The missing-home dialog leaves the screen open.
		assertFalse(screen.isFinishing());

		pick(screen, "1 Main St, Springfield, IL 62701, USA", 39.8, -89.6);
		// With nothing queued for the geocoder, the fields are expected to come from the place's
		// own address text: the commas are dropped for the home text, and city and country are
		// taken from it as shown.
		assertEquals("1 Main St Springfield IL 62701 USA|10115|Springfield|USA", fields(screen));

		// a place with no address takes the geocoder's city and country
		Address place = new Address(Locale.getDefault());
		place.setLocality("Dover");
		place.setCountryName("UK");
		GeocoderService.places.add(place);
		pick(screen, null, 51.13, 1.31);
		// The home text is then left empty while the zip keeps its value.
		assertEquals("|10115|Dover|UK", fields(screen));
	}
}
