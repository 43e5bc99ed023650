/*
 * Shows another user's profile from intent extras: first name, a gender icon, a birth year cut
 * from the DOB string, the city, a remote profile picture and a list of question and answer rows
 * built at runtime. Clicks are routed through onClick to open chat, enlarge the picture, add the
 * user as a contact, close the screen, or open a popup whose block and report items start
 * SpamUserAsyncTask. That task gets this activity as its OnActivityCloseListener, so
 * onActivityClose can finish the screen afterwards. The static holder is set to the newest
 * instance so other classes can reach it.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.asynctask.AddContactAsyncTask;
import com.sollavio.asynctask.SpamUserAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.interfaces.OnActivityCloseListener;
import com.sollavio.model.PersonalDataBean;
import com.sollavio.model.ProfileQuestionDataBean;
import com.squareup.picasso.Picasso;

public class OtherUserActivity extends Activity implements View.OnClickListener,
		PopupMenu.OnMenuItemClickListener,OnActivityCloseListener {

	private ImageButton image_btn_chat,image_btn_add_in_contact,image_button_back,image_button_cross;
	/**
	 * Assigned in onCreate to the newest instance and not cleared anywhere in this class.
	 */
	public static Activity OtherUserActivityHolder;
	private Context context;
	private ImageView image_view_profile_pic;
	private ImageButton image_view_gender, image_button_flag_block;
	private LinearLayout linear_layout_main;

	private PersonalDataBean personalDataBean = null;
	private ProfileQuestionDataBean profileDataBean = null;

	/**
	 * Filled from intent extras in onCreate and read again by onClick when it builds the chat and
	 * enlarge-image intents.
	 */
	private String friendUserId = "", firstName = "", lastName = "", gender = "", imageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags are set before setContentView so the layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_other_user);
		context = OtherUserActivity.this;

		OtherUserActivityHolder = OtherUserActivity.this;

		ActionBar actionBar = getActionBar();
		// Hidden here and shown again in onDestroy, so the action bar is restored once this screen
		// is destroyed.
		actionBar.hide();

		// The extra keys must match the ones the launching screen used; a missing parcelable
		// leaves the bean null, which the null checks below allow for.
		personalDataBean = getIntent().getParcelableExtra("PersonalDataBean");
		profileDataBean = getIntent().getParcelableExtra("ProfileDataBean");
		imageName = getIntent().getStringExtra("Image");

		firstName = getIntent().getStringExtra("FirstName");
		lastName = getIntent().getStringExtra("LastName");
		String dobString = getIntent().getStringExtra("DOB");
		friendUserId = getIntent().getStringExtra("friendUserId");
		gender = getIntent().getStringExtra("Gender");

		TextView text_view_username = (TextView) findViewById(R.id.text_view_username);
		TextView text_view_username_below = (TextView) findViewById(R.id.text_view_username_below);
		TextView text_view_dob = (TextView) findViewById(R.id.text_view_dob);
		TextView text_view_city = (TextView) findViewById(R.id.text_view_city);
		// This local ImageView shadows the ImageButton field of the same name, so only the local
		// view receives the icon.
		ImageView image_view_gender = (ImageView) findViewById(R.id.image_view_gender);

		text_view_username_below.setText(firstName);


		// Gender is matched case-insensitively against "m" and "f"; any other value hides the
		// icon.
		if (gender.equalsIgnoreCase("m")) {
			image_view_gender.setImageResource(R.drawable.male_gender_icon);
		} else if (gender.equalsIgnoreCase("f")) {
			image_view_gender.setImageResource(R.drawable.female_gender_icon);
		} else {
			image_view_gender.setVisibility(View.GONE);
		}

		// The year is the text between the first "(" and the first ")". For example "12 March
		// (1990)" gives "1990", shown as " 1990". With no brackets, or with an empty "()" (index2
		// == index1 + 1), the field is cleared.
		int index1 = dobString.indexOf("(");
		int index2 = dobString.indexOf(")");

		if ((index1 >= 0) && (index2 >= 0) && (index2 > (index1 + 1))) {

			String dobYear = dobString.substring(index1 + 1, index2);
			text_view_dob.setText(" " + dobYear);
		} else {
			text_view_dob.setText("");
		}

		if (personalDataBean != null) {
			// The city appears twice: with a "From " prefix here and bare in text_view_address.
			text_view_city.setText("From "+personalDataBean.getCity());
		}

		text_view_username.setText(firstName);

		TextView text_view_address = (TextView) findViewById(R.id.text_view_address);
		if (personalDataBean != null) {
			text_view_address.setText(personalDataBean.getCity());
		}

		image_view_profile_pic = (ImageView) findViewById(R.id.image_view_profile_pic);
		image_view_profile_pic.setOnClickListener(this);

		// Picasso loads the image at the base URL plus the image name without blocking the UI
		// thread, and shows profile_blank if the load fails.
		Picasso.with(context)
				.load(GlobalVarible.urlImageString + imageName)
				.error(R.drawable.profile_blank)
				.into(image_view_profile_pic);

		linear_layout_main = (LinearLayout) findViewById(R.id.linear_layout_main);

		if (profileDataBean != null) {
			// Each question becomes one row whose answers are joined into a single string.
			for (int i = 0; i < profileDataBean.getQuestionIdAndDataBeanList()
					.size(); i++) {

				StringBuilder answerString = new StringBuilder();

				for (int j = 0; j < profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size(); j++) {

					// answers 38 and 39 carry free text instead of a fixed answer
					if (profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("38") || profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("39")) {
						// Free-text answers are appended as they are, and no separator is added
						// after them.
						answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAns_text());
					} else {
						answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswer());
						// A comma is added after a fixed answer unless it is the last answer. For
						// example, fixed answers A and B give "A, B".
						if (j < profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size() - 1) {
							answerString.append(", ");
						}
					}
				}


				insertQuestionAnswerLayout(profileDataBean
						.getQuestionIdAndDataBeanList().get(i).getQuestion(),
						answerString.toString());

				// A one-pixel divider the width of the parent, made anew for each question.
				View view1 = new View(context);
				ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				view1.setBackgroundColor(getResources().getColor(
						R.color.home_screen_devider_line_color));
				view1.setLayoutParams(viewLayoutParams);
				
				// A divider is skipped after the last question, so dividers only fall between
				// rows.
				if ((profileDataBean.getQuestionIdAndDataBeanList().size() - 1) != i) {
					linear_layout_main.addView(view1);
				}


			}
		}

		image_btn_chat = (ImageButton) findViewById(R.id.image_btn_chat);
		image_btn_chat.setOnClickListener(this);

		image_btn_add_in_contact = (ImageButton) findViewById(R.id.img_btnAddInContact);
		image_btn_add_in_contact.setOnClickListener(this);

		image_button_back = (ImageButton) findViewById(R.id.image_button_back);
		image_button_back.setOnClickListener(this);

		image_button_cross = (ImageButton) findViewById(R.id.image_button_cross);
		image_button_cross.setOnClickListener(this);

		image_button_flag_block = (ImageButton) findViewById(R.id.image_button_flag_block);
		image_button_flag_block.setOnClickListener(this);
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
	public void onBackPressed() {
		// Uses the same reverse animation as the back and cross buttons. overridePendingTransition
		// must be called right after finish to take effect.
		finish();
		((Activity) context).overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

	@Override
	protected void onDestroy() {
		// Undoes the hide() call in onCreate.
		getActionBar().show();
		super.onDestroy();
	}

	/**
	 * Builds a vertical block with the question in the theme colour and the answer below it, then
	 * appends it to linear_layout_main. Rows therefore appear in the order onCreate calls this
	 * method.
	 */
	private void insertQuestionAnswerLayout(String questionString,
	                                        String answerString) {

		LinearLayout linearLayout = new LinearLayout(context);
		ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayoutParams);

		// Padding values are raw pixels, not density-independent units.
		linearLayout.setPadding(20, 10, 20, 10);

		TextView textViewQuestion = new TextView(context);
		ViewGroup.LayoutParams textViewQuestionLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewQuestion.setLayoutParams(textViewQuestionLayoutParams);
		textViewQuestion.setText(questionString);
		textViewQuestion.setTextColor(getResources().getColor(R.color.theam_color));
		linearLayout.addView(textViewQuestion);

		TextView textViewAnswer = new TextView(context);
		ViewGroup.LayoutParams textViewAnswerLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewAnswer.setLayoutParams(textViewAnswerLayoutParams);
		textViewAnswer.setText(answerString);
		linearLayout.addView(textViewAnswer);

		linear_layout_main.addView(linearLayout);

	}

	@Override
	public void onClick(View v) {

		// The clicked view is matched by reference against the views stored in onCreate.
		if (v == image_btn_chat) {
			Intent intent = new Intent(context, ChatActivity.class);

			// ChatActivity receives the full name built from the first and last name, plus the
			// image name shown here.
			intent.putExtra("friend_user_id", friendUserId);
			intent.putExtra("friend_name", firstName + " " + lastName);
			intent.putExtra("image", imageName);
			intent.putExtra("OtherUserActivity", "true");

			startActivity(intent);

		} else if (v == image_btn_add_in_contact) {
			// Unlike block and report, no network check is done before this task is created.
			new AddContactAsyncTask(context, friendUserId);
		}else if (v == image_button_back) {

			finish();
			((Activity) context).overridePendingTransition(R.anim.activity_back_in,
					R.anim.activity_back_out);

		}else if (v == image_button_cross) {

			finish();
			((Activity) context).overridePendingTransition(R.anim.activity_back_in,
					R.anim.activity_back_out);

		}else if (v == image_button_flag_block) {

			// The popup is anchored to the flag button, and its item clicks go to onMenuItemClick.
			PopupMenu popup = new PopupMenu(this, image_button_flag_block);
			popup.getMenuInflater().inflate(R.menu.popup_menu_report, popup.getMenu());
			popup.setOnMenuItemClickListener(this);
			popup.show();

		}else if (v == image_view_profile_pic) {


			// The enlarged view reuses the same image name and full name as the chat intent.
			Intent intent = new Intent(context, EnlargeImageActivity.class);

			intent.putExtra("friend_name", firstName + " " + lastName);
			intent.putExtra("image", imageName);

			startActivity(intent);

		}

	}



	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Returns true only for the block and report items, so any other item is reported as not
		// handled.
		boolean returnStatus = true;
		switch(item.getItemId())
		{
			case R.id.block_user:

				// Checks the network before each request; when offline, only an alert is shown and
				// nothing is sent.
				if (CommonsObjects.networkCheck.checkNow(context)) {
					// Block and report differ only in the endpoint name. Passing this lets the
					// task close the screen through onActivityClose.
					new SpamUserAsyncTask(context, this, friendUserId, "block_users.php");
				} else {
					CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
				}

				break;
			case R.id.report_user:

				if (CommonsObjects.networkCheck.checkNow(context)) {
					new SpamUserAsyncTask(context, this,  friendUserId, "add_spam.php");
				} else {
					CommonsObjects.alert.pop_Alert_Network_Custom(context, false);
				}
				break;

			default:
				returnStatus=false;
				break;
		}
		return returnStatus;
	}


	@Override
	public void onActivityClose() {
		finish();
		((Activity) context).overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
	}
}
