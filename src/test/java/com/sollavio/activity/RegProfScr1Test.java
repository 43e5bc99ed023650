/*
 * Answers RegProfScr1's profile questions and checks that saving opens home with those answers and
 * marks the profile as done. The screen exposes questionList and answerViewList, indexed by
 * question and then by answer view, which the test uses to tick options and type text.
 * Registration and personal data are posted first so that user id "1" exists on the server.
 */
package com.sollavio.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.database.PersistanceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration's profile questions from casing.sqlite. */
public class RegProfScr1Test extends ServerTestBase {

	@Test
	public void answersPostAndOpenHomeWithTheProfile() throws Exception {
		post("register_withimage.php", "f_name", "Ann", "email", "ann@example.com", "password", "secret1", "dob", "01-02-1990");
		post("personal_data.php", "user_id", "1", "city", "Berlin", "homelat", "52.5", "homelong", "13.4");
		new PersistanceStore(context).setUserId("1");
		RegProfScr1 screen = Robolectric.buildActivity(RegProfScr1.class).setup().get();
		// Five questions are expected, the first being "What are you looking for?".
		assertEquals(5, screen.questionList.size());
		assertEquals("What are you looking for?", screen.questionList.get(0).getQuestion());

		// Accepting with nothing answered names the first unanswered question in an alert.
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		assertEquals("Answer the question: What are you looking for?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descText)).getText().toString());

		check(screen, 0, 1); // Dating
		check(screen, 1, 0); // Sport
		check(screen, 1, 1); // Music
		check(screen, 2, 1); // No
		((EditText) screen.answerViewList.get(3).get(0)).setText("Engineer");
		((EditText) screen.answerViewList.get(4).get(0)).setText("Curious");
		shadowOf(screen).clickMenuItem(R.id.action_accept);
		TestSupport.settle(300);
		HomeActivity home = next(screen, HomeActivity.class);
		// On home, the two interests chosen for question 1 are shown joined as "Sport, Music".
		String shown = ((ShadowView) Shadow.extract(home.findViewById(R.id.linear_layout_main))).innerText();
		assertTrue(shown, shown.contains("What are your interests?") && shown.contains("Sport, Music")
				&& shown.contains("Dating") && shown.contains("Engineer") && shown.contains("Curious"));
		assertEquals("yes", new PersistanceStore(context).getProfileStatus());
	}

	/**
	 * The answer view is cast to CompoundButton, so this helper works only for option-type
	 * answers.
	 */
	private static void check(RegProfScr1 screen, int question, int answer) {
		View option = screen.answerViewList.get(question).get(answer);
		((CompoundButton) option).setChecked(true);
	}
}
