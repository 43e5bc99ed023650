package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.asynctask.ProfileQuestionAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.ProfileQuestionDatabase;
import com.sollavio.model.ProfileRegisterQuestionBean;
import com.sollavio.utils.KeyboardUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Registration's profile questions: the questions of casing.sqlite (ProfileQuestionDatabase) with
 * their answer options from its ZPROFILEANSWER table, under the picture sent at sign-up. Saving
 * posts the answers through ProfileQuestionAsyncTask, which opens HomeActivity. SettProfile shows
 * the same questions for the signed-in user.
 */
public class RegProfScr1 extends Activity {

	/** Answer ids whose answer is the user's own text instead of a fixed option. */
	private static final String FREE_TEXT_ID_1 = "38", FREE_TEXT_ID_2 = "39";

	protected Context context;
	protected ImageView image_view_profile_pic;
	private LinearLayout linear_layout_questions;
	protected ArrayList<ProfileRegisterQuestionBean> questionList;
	/**
	 * Per question, in questionList order, the views of its answer options, each tagged with its
	 * answer id: RadioButton (single choice), CheckBox (several) or EditText (free text).
	 */
	protected ArrayList<ArrayList<View>> answerViewList = new ArrayList<ArrayList<View>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reg_prof_scr1);
		context = this;

		//Action Bar
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_custom_view, null);
		TextView text_action_bar = (TextView) v.findViewById(R.id.text_action_bar);
		text_action_bar.setText(getResources().getString(titleId()));
		actionBar.setCustomView(v, new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		image_view_profile_pic = (ImageView) findViewById(R.id.image_view_reg_prof_pic);
		linear_layout_questions = (LinearLayout) findViewById(R.id.linear_layout_questions);

		Picasso.with(context).load(GlobalVarible.urlImageString + pictureName())
				.error(R.drawable.profile_blank)
				.into(image_view_profile_pic);

		loadQuestions();
	}

	/** The action bar title. */
	protected int titleId() {
		return R.string.title_reg_profile;
	}

	/** The picture shown: the one the server kept at sign-up. */
	protected String pictureName() {
		return GlobalVarible.registeration_img;
	}

	/**
	 * Reads the questions and, through the same helper's database, each question's answer
	 * options, and adds a block of views per question.
	 */
	private void loadQuestions() {
		ProfileQuestionDatabase database = new ProfileQuestionDatabase(context);
		try {
			database.createDataBase();
		} catch (IOException e) {
			CommonsObjects.logger.log_error("Profile questions not copied", e);
		}
		database.openDataBase();
		questionList = database.getQuestionBeanList();
		// close drops the helper's connection opened before the copy, so the next one reads the
		// copied file
		database.close();

		SQLiteDatabase db = database.getReadableDatabase();
		for (ProfileRegisterQuestionBean question : questionList) {
			TextView text_view_question = new TextView(context);
			text_view_question.setText(question.getQuestion());
			text_view_question.setTypeface(null, Typeface.BOLD);
			text_view_question.setPadding(0, 20, 0, 5);
			linear_layout_questions.addView(text_view_question);

			// the options of a single-choice question share one group
			RadioGroup radioGroup = null;
			if ("single".equals(question.getType())) {
				radioGroup = new RadioGroup(context);
				linear_layout_questions.addView(radioGroup);
			}

			ArrayList<View> answerViews = new ArrayList<View>();
			Cursor cursor = db.rawQuery("SELECT ZANSWERID, ZANSWER FROM ZPROFILEANSWER WHERE ZQUESTIONID = ? ORDER BY ZANSWERID",
					new String[] {question.getId()});
			while (cursor.moveToNext()) {
				String answerId = cursor.getString(0);
				View answerView;
				if (isFreeText(answerId)) {
					EditText editText = new EditText(context);
					editText.setHint(cursor.getString(1));
					linear_layout_questions.addView(editText);
					answerView = editText;
				} else if (radioGroup != null) {
					RadioButton radioButton = new RadioButton(context);
					radioButton.setText(cursor.getString(1));
					radioGroup.addView(radioButton);
					answerView = radioButton;
				} else {
					CheckBox checkBox = new CheckBox(context);
					checkBox.setText(cursor.getString(1));
					linear_layout_questions.addView(checkBox);
					answerView = checkBox;
				}
				answerView.setTag(answerId);
				answerViews.add(answerView);
			}
			cursor.close();
			answerViewList.add(answerViews);
		}
		database.close();
	}

	protected static boolean isFreeText(String answerId) {
		return FREE_TEXT_ID_1.equals(answerId) || FREE_TEXT_ID_2.equals(answerId);
	}

	/**
	 * The answers as posted in question_id_ans: one entry per question with questionId,
	 * question_type, question and its chosen answers (answerid, answer = the option's label,
	 * ans_text = the free text of 38 and 39). Returns null, after telling the user, when a
	 * question has no answer.
	 */
	private String answersJson() {
		JSONArray questions = new JSONArray();
		try {
			for (int i = 0; i < questionList.size(); i++) {
				JSONArray answers = new JSONArray();
				for (View answerView : answerViewList.get(i)) {
					JSONObject answer = new JSONObject();
					answer.put("answerid", answerView.getTag());
					if (answerView instanceof EditText) {
						String text = ((EditText) answerView).getText().toString().trim();
						if (text.length() < 1) {
							continue;
						}
						answer.put("answer", ((EditText) answerView).getHint().toString());
						answer.put("ans_text", text);
					} else {
						if (!((CompoundButton) answerView).isChecked()) {
							continue;
						}
						answer.put("answer", ((CompoundButton) answerView).getText().toString());
						answer.put("ans_text", "");
					}
					answers.put(answer);
				}
				if (answers.length() < 1) {
					CommonsObjects.alert.pop_Alert_Custom(context, "Alert", "Answer the question: " + questionList.get(i).getQuestion(), false, false);
					return null;
				}
				JSONObject question = new JSONObject();
				question.put("questionId", questionList.get(i).getId());
				question.put("question_type", questionList.get(i).getType());
				question.put("question", questionList.get(i).getQuestion());
				question.put("answer", answers);
				questions.put(question);
			}
		} catch (JSONException e) {
			CommonsObjects.logger.log_error("Answers not written", e);
			return null;
		}
		return questions.toString();
	}

	/** Posts the answers; the picture was sent at sign-up, so no image goes with them. */
	protected void save(String jsonToPost) {
		new ProfileQuestionAsyncTask(context, jsonToPost, "");
	}

	@Override
	public void onResume() {
		Adjust.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		Adjust.onPause();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_accept, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;
		switch (item.getItemId()) {
		case R.id.action_accept:
			KeyboardUtils.hide_keyboard(this);
			String jsonToPost = answersJson();
			if (jsonToPost != null) {
				save(jsonToPost);
			}
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}
}
