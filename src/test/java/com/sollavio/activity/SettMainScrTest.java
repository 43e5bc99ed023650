/*
 * Drives the settings hub through a test server. Each test creates a user with a saved range of
 * 30, logs her in on the home screen and taps the settings button to reach SettMainScr. One test
 * moves the range slider and checks that the label, the slider, the shared login bean and the
 * server's login answer all take the new value, then taps each entry and reads what activity or
 * view intent it starts. Another makes the save fail twice and expects the slider put back at 30.
 * The third checks how the legal entries choose between an embedded web page and a PDF viewer.
 */
package com.sollavio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub (SettMainScr): the search range slider, the settings pages, help and legal pages. */
public class SettMainScrTest extends ServerTestBase {

	/**
	 * Used both as the expected address inside the embedded viewer URL and as the data of the view
	 * intent that a registered PDF viewer resolves.
	 */
	private static final String PDF = "https://www.app-site.example/legal/privacy/privacy-policy.pdf";

	/**
	 * Seeds the range at 30 on the server before logging in, so every test starts from a known
	 * label and slider value; the settle after setup lets the home screen's startup work finish
	 * before the settings button is clicked.
	 */
	private SettMainScr openHub() throws Exception {
		String id = newUser("Ann", "ann@example.com", 52.52, 13.40);
		post("setrange.php", "user_id", id, "range", "30");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup().get();
		TestSupport.settle(800);
		home.findViewById(R.id.imgBtn_Setting).performClick();
		return next(home, SettMainScr.class);
	}

	private static String range(SettMainScr hub) {
		// Joins the label text and the slider's progress so one assertion checks that both agree,
		// e.g. "(30km) at 30".
		return ((TextView) hub.findViewById(R.id.txtCurrRange)).getText() + " at " + ((Slider) hub.findViewById(R.id.sliderNumber)).getProgress();
	}

	private static String alert() {
		// Reads the message of the most recent dialog, which the hub shows after a save succeeds
		// or fails.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString();
	}

	private static String opened(SettMainScr hub, int entry) {
		hub.findViewById(entry).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// An intent with no component is an implicit view intent, so it is rendered as type and
		// data; an explicit one becomes short class name, title extra and website extra, each
		// printing as null when absent.
		return intent.getComponent() == null ? intent.getType() + " " + intent.getData()
				: intent.getComponent().getShortClassName() + " " + intent.getStringExtra("title") + " " + intent.getStringExtra("website");
	}

	@Test
	public void sliderSavesRangeAndEntriesOpenPages() throws Exception {
		SettMainScr hub = openHub();
		assertEquals("NewConnect Search Range (30km) at 30", range(hub));

		// Dragging to 80 triggers a save; the settle lets the server call and its dialog complete.
		TestSupport.drag(hub.findViewById(R.id.sliderNumber), 80);
		TestSupport.settle(500);
		assertEquals("NewConnect Search Range (80km) at 80", range(hub));
		assertEquals("Search range set to 80", alert());
		assertEquals("80", GlobalVarible.mLoginBean.getRange());
		// Logging in again proves the range reached the server and not just the local bean.
		assertTrue(post("login.php", "email", "ann@example.com", "password", "secret1").contains("\"range\":\"80\""));

		assertEquals(".SettProfile null null", opened(hub, R.id.text_view_profile_setting));
		assertEquals(".SettPersonalData null null", opened(hub, R.id.text_view_personal_location_setting));
		// Both the privacy and the account entries are expected to open SettAccount.
		assertEquals(".SettAccount null null", opened(hub, R.id.text_view_privacy));
		assertEquals(".SettAccount null null", opened(hub, R.id.text_view_account));
		assertEquals(".WebPageActivity Help https://www.app-site.example/FAQ.html", opened(hub, R.id.text_view_help));

		hub.onBackPressed();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void failedRangeSavePutsSavedRangeBack() throws Exception {
		SettMainScr hub = openHub();
		// An unknown stored user id makes the server refuse the save, so the slider and label must
		// return to the saved 30.
		new PersistanceStore(context).setUserId("999");
		TestSupport.drag(hub.findViewById(R.id.sliderNumber), 70);
		TestSupport.settle(500);
		assertEquals("Unknown user", alert());
		assertEquals("NewConnect Search Range (30km) at 30", range(hub));

		// With the server stopped the request gets no answer; the hub is expected to show its
		// no-response message and leave the bean's range at 30.
		server.stop();
		TestSupport.drag(hub.findViewById(R.id.sliderNumber), 90);
		TestSupport.settle(500);
		assertEquals("Server not Responding!", alert());
		assertEquals("NewConnect Search Range (30km) at 30", range(hub));
		assertEquals("30", GlobalVarible.mLoginBean.getRange());
	}

	@Test
	public void legalPagesOpenPdfViewerOrWebPageWithoutOne() throws Exception {
		SettMainScr hub = openHub();
		// With activity checking on, starting an intent that nothing resolves fails, so with no
		// PDF viewer installed the hub is expected to fall back to WebPageActivity with the PDF
		// wrapped in an embedded viewer URL.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(".WebPageActivity Privacy Policy http://docs.google.com/gview?embedded=true&url=" + PDF,
				opened(hub, R.id.text_view_privacy_policy));
		assertTrue(opened(hub, R.id.text_view_terms_condition).endsWith("&url=https://www.app-site.example/legal/privacy/terms-of-service.pdf"));

		// Registering a resolver for this exact view intent makes the package manager report a PDF
		// viewer, after which the same entry starts that implicit intent directly.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.pdf";
		viewer.activityInfo.name = "org.example.pdf.Viewer";
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(PDF), "application/pdf");
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, viewer);
		assertEquals("application/pdf " + PDF, opened(hub, R.id.text_view_privacy_policy));
	}
}
