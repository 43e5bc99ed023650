/*
 * Tests the profile settings screen: a user is seeded with answers to five questions, logged in,
 * and led from home through the settings hub to SettProfile. answer finds an option or free-text
 * view by its answer-id tag, and answers reads the checked ids and free texts in a fixed order.
 * One test changes answers and the picture, then checks the server's login answer and the home
 * screen after going back; the other checks the refusals for an unanswered question and an unknown
 * user.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile settings (SettProfile): the answers from the login data, changed answers and picture saved. */
public class SettProfileTest extends ServerTestBase {

	/** Seeded answers (ids and free texts are what the screen reads): Friendship; Sport, Travel; No; Baker; Friendly. */
	private static final String ANSWERS = ("[{'questionId':'1','answer':[{'answerid':'1','ans_text':''}]},"
			+ "{'questionId':'2','answer':[{'answerid':'4','ans_text':''},{'answerid':'6','ans_text':''}]},"
			+ "{'questionId':'3','answer':[{'answerid':'9','ans_text':''}]},{'questionId':'4','answer':[{'answerid':'38','ans_text':'Baker'}]},"
			+ "{'questionId':'5','answer':[{'answerid':'39','ans_text':'Friendly'}]}]").replace('\'', '"');

	/**
	 * Kept as a controller so the home screen can be paused and stopped while settings are open
	 * and later restarted and resumed, as the system would.
	 */
	private ActivityController<HomeActivity> home;
	private SettMainScr hub;

	private SettProfile open() throws Exception {
		String id = newUser("Ann", "ann@example.com", 52.52, 13.40);
		// Seeds the answers on the server before login, so the login data carries them to the
		// screen.
		post("profile_question_withimage_updated.php", "user_id", id, "profile_bool", "no", "question_id_ans", ANSWERS);
		home = Robolectric.buildActivity(HomeActivity.class, loginAs("ann@example.com")).setup();
		TestSupport.settle(800);
		home.get().findViewById(R.id.imgBtn_Setting).performClick();
		hub = next(home.get(), SettMainScr.class);
		// Stops the home screen before opening the profile, so the restart and resume at the end
		// of the first test are what refresh it.
		home.pause().stop();
		hub.findViewById(R.id.text_view_profile_setting).performClick();
		return next(hub, SettProfile.class);
	}

	/** The answer views by answer id (their tags). */
	private static View answer(Activity screen, String answerId) {
		// Searches only the questions layout, matching each view's tag against the answer id
		// string.
		return ((ViewGroup) screen.findViewById(R.id.linear_layout_questions)).findViewWithTag(answerId);
	}

	/** The chosen options' ids and the free texts, in screen order. */
	private static String answers(Activity screen) {
		StringBuilder chosen = new StringBuilder();
		// The fixed id list sets the output order; an EditText always adds its text and a space,
		// while a checked button adds its id.
		for (String answerId : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "38", "39"}) {
			View v = answer(screen, answerId);
			if (v instanceof EditText) chosen.append(((EditText) v).getText()).append(' ');
			else if (((CompoundButton) v).isChecked()) chosen.append(answerId).append(' ');
		}
		// Trimming drops the trailing space, giving "1 4 6 9 Baker Friendly" for the seeded
		// answers.
		return chosen.toString().trim();
	}

	@Test
	public void changedAnswersAndPictureAreSavedAndShownAtHome() throws Exception {
		SettProfile screen = open();
		assertEquals("1 4 6 9 Baker Friendly", answers(screen));

		answer(screen, "2").performClick();
		answer(screen, "4").performClick();
		// These clicks move the first question to option 2 and, in the second question, which
		// allows several choices, swap option 4 for 5.
		answer(screen, "5").performClick();
		((EditText) answer(screen, "38")).setText("Chef");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(500);
		assertTrue(screen.isFinishing());
		String login = post("login.php", "email", "ann@example.com", "password", "secret1");
		// The login answer names each option, so this also checks that the saved ids map to the
		// expected option texts.
		assertTrue(login, login.contains("{\"answerid\":\"2\",\"answer\":\"Dating\",\"ans_text\":\"\"}"));
		assertTrue(login, login.contains("[{\"answerid\":\"5\",\"answer\":\"Music\",\"ans_text\":\"\"},{\"answerid\":\"6\""));
		assertTrue(login, login.contains("\"ans_text\":\"Chef\""));

		hub.findViewById(R.id.text_view_profile_setting).performClick();
		screen = next(hub, SettProfile.class);
		// Reopening the screen from the hub shows the saved answers read back.
		assertEquals("2 5 6 9 Chef Friendly", answers(screen));
		File png = new File(context.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes an 8 by 8 PNG to the cache directory for the gallery result to point at.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.findViewById(R.id.image_view_reg_prof_pic).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returns that file's URI as the picked image.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(500);
		assertTrue(screen.isFinishing());
		String img = GlobalVarible.mLoginBean.getImg();
		// The saved image name is expected to begin with user1_ and be fetchable under the image
		// base URL with a non-empty body.
		assertTrue(img, img.startsWith("user1_"));
		try (InputStream in = new URL(GlobalVarible.urlImageString + img).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		hub.onBackPressed();
		// Restarting the home screen makes it reload the profile, so the picture click and the
		// profile text reflect the saved changes.
		home.restart().resume();
		TestSupport.settle(500);
		HomeActivity.homeFragment.getView().findViewById(R.id.image_view_profile_pic).performClick();
		assertEquals(img, shadowOf(home.get()).getNextStartedActivity().getStringExtra("image"));
		// innerText flattens the profile layout's text so each question and its answers can be
		// matched as one phrase.
		String profile = shadowOf((View) HomeActivity.homeFragment.getView().findViewById(R.id.linear_layout_main)).innerText();
		assertTrue(profile, profile.contains("What are you looking for? Dating"));
		assertTrue(profile, profile.contains("What are your interests? Music, Travel"));
		assertTrue(profile, profile.contains("What is your job? Chef"));
	}

	@Test
	public void unansweredQuestionAndRefusedSaveKeepTheScreen() throws Exception {
		SettProfile screen = open();
		answer(screen, "4").performClick();
		answer(screen, "6").performClick();
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		// With both interests unchecked the save stops at a dialog naming the unanswered question.
		assertEquals("Answer the question: What are your interests?", alert());

		answer(screen, "7").performClick();
		// Answering again but switching to an unknown user id makes the server refuse, and the
		// screen must stay open.
		new PersistanceStore(context).setUserId("999");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(500);
		assertEquals("Unknown user", alert());
		assertFalse(screen.isFinishing());
	}

	private static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString();
	}
}
