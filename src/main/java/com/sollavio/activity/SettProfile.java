package com.sollavio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sollavio.asynctask.SettingPersonalAndLocationAsyncTask;
import com.sollavio.asynctask.SettingProfileAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.AnswerDataBean;
import com.sollavio.model.QuestionIdAndDataBean;
import com.squareup.picasso.Picasso;

/**
 * Profile settings: RegProfScr1's questions filled with the signed-in user's answers from
 * GlobalVarible.mLoginBean, under the current picture, which a tap replaces from the gallery.
 * Saving sends the answers with a new picture through SettingProfileAsyncTask, or the answers
 * alone through SettingPersonalAndLocationAsyncTask; both update the login data and close the
 * screen on success.
 */
public class SettProfile extends RegProfScr1 implements View.OnClickListener {

	/** The picture picked on this screen; null keeps the current one. */
	private Bitmap photo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.text_view_change_picture).setVisibility(View.VISIBLE);
		image_view_profile_pic.setOnClickListener(this);
		fillAnswers();
	}

	@Override
	protected int titleId() {
		return R.string.title_sett_profile;
	}

	@Override
	protected String pictureName() {
		return GlobalVarible.mLoginBean.getImg();
	}

	/**
	 * Checks the options, and writes the free texts, of the answers in the login data, matching
	 * questions by id and options by answer id.
	 */
	private void fillAnswers() {
		for (QuestionIdAndDataBean questionAnswers : GlobalVarible.mLoginBean.getProfile_question().getQuestionIdAndDataBeanList()) {
			for (int i = 0; i < questionList.size(); i++) {
				if (!questionList.get(i).getId().equals(questionAnswers.getQuestionId())) {
					continue;
				}
				for (AnswerDataBean answer : questionAnswers.getAnswerDataBeanList()) {
					for (View answerView : answerViewList.get(i)) {
						if (!answerView.getTag().equals(answer.getAnswerid())) {
							continue;
						}
						if (answerView instanceof EditText) {
							((EditText) answerView).setText(answer.getAns_text());
						} else {
							((CompoundButton) answerView).setChecked(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == image_view_profile_pic) {
			ProfilePicturePicker.pick(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap picked = ProfilePicturePicker.read(this, requestCode, resultCode, data);
		if (picked != null) {
			// a picture still loading from the server must not replace the picked one
			Picasso.with(context).cancelRequest(image_view_profile_pic);
			photo = picked;
			image_view_profile_pic.setImageBitmap(photo);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** With a new picture the answers go with it as base64; otherwise the answers alone. */
	@Override
	protected void save(String jsonToPost) {
		if (photo != null) {
			new SettingProfileAsyncTask(context, jsonToPost, CommonsObjects.base64Utility.encodeTobase64(photo));
		} else {
			new SettingPersonalAndLocationAsyncTask(context, jsonToPost);
		}
	}
}
