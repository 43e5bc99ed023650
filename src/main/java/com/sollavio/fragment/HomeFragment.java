/*
 * Builds the logged-in user's profile screen from the global login bean and the hosting activity's
 * intent extras: name, gender icon, birth year, city, photo and one question-and-answer block per
 * profile question. onCreateView fills the views and saves name, gender, age and city to the
 * UserDetail preferences. reloadFragment redraws the city, photo and questions after the global
 * bean changes. onResume reloads the photo with Picasso's caches bypassed, and tapping the photo
 * opens EnlargeImageActivity. The contacts button swaps in ContactListFragment and records that
 * step in HomeActivity's static title and index lists.
 */
package com.sollavio.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.sollavio.activity.EnlargeImageActivity;
import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.model.PersonalDataBean;
import com.sollavio.model.ProfileQuestionDataBean;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class HomeFragment extends Fragment implements View.OnClickListener{
	/**
	 * text_view_city shows the bare city and text_view_city_below the "From " form; reloadFragment
	 * updates both.
	 */
	private TextView text_view_city,text_view_city_below;
	private LinearLayout linear_layout_main;
	private PersonalDataBean personalDataBean;
	private ProfileQuestionDataBean profileDataBean;
	private ImageView img_profile_pic,img_profile_pic_big;
	/**
	 * File name appended to GlobalVarible.urlImageString to build the photo URL; also passed to
	 * EnlargeImageActivity.
	 */
	private String imageName;
	private String firstName;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
		
		// Requires GlobalVarible.mLoginBean to be filled before this fragment is created, or these
		// calls throw.
		personalDataBean = GlobalVarible.mLoginBean.getPesonal_data();
		profileDataBean =GlobalVarible.mLoginBean.getProfile_question();
		imageName = GlobalVarible.mLoginBean.getImg();
		
		// Name, DOB and gender come from the activity intent, not the bean; DOB and gender must be
		// present, since the code below calls methods on them.
		firstName = getActivity().getIntent().getStringExtra("FirstName");
		final String dobString = getActivity().getIntent().getStringExtra("DOB");
		String gender =getActivity().getIntent().getStringExtra("Gender");
		TextView text_view_username = (TextView) myFragmentView.findViewById(R.id.text_view_username);
		TextView text_view_username_below =(TextView)myFragmentView.findViewById(R.id.text_view_username_below);
		TextView text_view_dob =(TextView)myFragmentView.findViewById(R.id.text_view_dob);
		text_view_city_below =(TextView)myFragmentView.findViewById(R.id.text_view_city);
		ImageView image_view_gender =(ImageView)myFragmentView.findViewById(R.id.image_view_gender);
		
		text_view_username_below.setText(firstName);
		// Gender is matched case-insensitively; any value other than m or f hides the icon.
		if(gender.equalsIgnoreCase("m")){
			image_view_gender.setImageResource(R.drawable.male_gender_icon);
		}else if(gender.equalsIgnoreCase("f")){
			image_view_gender.setImageResource(R.drawable.female_gender_icon);
		}else{
			image_view_gender.setVisibility(View.GONE);
		}
		// Takes the text between the first "(" and the first ")" as the age, e.g. "abc (27)" gives
		// index1 4 and index2 7, so dobYear is "27"; missing or empty parentheses leave dobYear
		// empty and the view unchanged.
		int index1 = dobString.indexOf("(");
		int index2 = dobString.indexOf(")");
		String dobYear="";
		if ((index1 >= 0) && (index2 >= 0)) {
		    if (index2 > (index1 + 1)) {
		       dobYear = dobString.substring(index1+1, index2);
		       text_view_dob.setText(" "+dobYear);
		    }
		}
		
		text_view_city_below.setText("From "+personalDataBean.getCity());
		final SharedPreferences settings = getActivity().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
		// commit() writes synchronously; the stored city carries the "From " prefix because it is
		// read back from the view.
		settings.edit().putString("user", firstName).putString("gender", gender).putString("age", dobYear).putString("city", text_view_city_below.getText().toString())
		.commit();

		text_view_username.setText(firstName);
		text_view_city= (TextView) myFragmentView.findViewById(R.id.text_view_address);
		text_view_city.setText(personalDataBean.getCity());
		img_profile_pic =(ImageView) myFragmentView.findViewById(R.id.image_view_profile_pic);
		img_profile_pic_big =(ImageView) myFragmentView.findViewById(R.id.img_pirfile_pic_big);
		img_profile_pic.setOnClickListener(this);
		
		linear_layout_main=(LinearLayout) myFragmentView.findViewById(R.id.linear_layout_main);
		// For each question, answers are joined with ", " after every answer but the last (e.g.
		// "Yes" and "No" give "Yes, No"); answers whose ID is 38 or 39 contribute their ans_text
		// instead and add no separator of their own.
		for(int i=0; i< profileDataBean.getQuestionIdAndDataBeanList().size();i++){
			StringBuilder answerString = new StringBuilder();
			for(int j=0;j<profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size(); j++){
				if(!profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("38") && !profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("39")){
					answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswer());
					if(j<profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size()-1){
						answerString.append(", ");
					}
				}else{
					answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAns_text());
				}
			}
			insertQuestionAnswerLayout(profileDataBean.getQuestionIdAndDataBeanList().get(i).getQuestion(),answerString.toString());
				
			View view = new View(getActivity());
			ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,	1);
			view.setBackgroundColor(getResources().getColor(R.color.home_screen_devider_line_color));
			view.setLayoutParams(viewLayoutParams);
				// A 1-pixel full-width divider follows every block except the last, so no line
				// sits under the final question.
				if(profileDataBean.getQuestionIdAndDataBeanList().size()-1 != i){
					linear_layout_main.addView(view);
				}
		}
		ImageButton personButton = (ImageButton) myFragmentView.findViewById(R.id.img_btnAddInContact);
		
		personButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				        // Keeps HomeActivity's static title and navigation state in step with the
				        // pushed fragment; 3 is the index this code records for the contacts
				        // screen.
				        HomeActivity.text_action_bar.setText(getResources().getString(R.string.title_contacts));
						HomeActivity.fragmentHeaderList.add(getResources().getString(R.string.title_contacts));
						HomeActivity.currentFragmentIndex = 3;
						HomeActivity.fragmentIndexList.add(3);
				        FragmentTransaction ft = getFragmentManager().beginTransaction();
				        ft.replace(R.id.home_activity_fragment, new ContactListFragment());
				        // Added to the back stack so Back returns to this profile screen.
				        ft.addToBackStack(null);
				        ft.commit();
				
			}
		});
		
		
		return myFragmentView;
	}

	@Override
	public void onClick(View v) {
		// The fragment listens only on the profile picture, so clicks from any other view are
		// ignored.
		if(v == img_profile_pic){
			Intent intent = new Intent(getActivity(), EnlargeImageActivity.class);
			intent.putExtra("friend_name", firstName);
			intent.putExtra("image", imageName);
			startActivity(intent);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		
		// Both caches are bypassed so the photo is fetched from the network on each resume, even
		// if the same URL was loaded before.
		Picasso.with(getActivity()).load(GlobalVarible.urlImageString+imageName)
		.error(R.drawable.profile_blank)
		.networkPolicy(NetworkPolicy.NO_CACHE)
		.memoryPolicy(MemoryPolicy.NO_CACHE)
		.into(img_profile_pic);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();
	}
	
	/**
	 * Call after GlobalVarible.mLoginBean changes and only once onCreateView has run, since it
	 * writes into views found there; name, gender and birth year are not refreshed.
	 */
	public void reloadFragment() {
		personalDataBean = GlobalVarible.mLoginBean.getPesonal_data();
		text_view_city.setText(personalDataBean.getCity());
		text_view_city_below.setText("From "+personalDataBean.getCity());
		final SharedPreferences settings = getActivity().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
		settings.edit().putString("city", text_view_city_below.getText().toString())
		.commit();
		
		profileDataBean =GlobalVarible.mLoginBean.getProfile_question();
		// Clears the old question blocks and dividers first; otherwise every reload would append
		// another full copy.
		linear_layout_main.removeAllViews();
	imageName = GlobalVarible.mLoginBean.getImg();
	// Unlike onResume, this load does not bypass Picasso's caches.
	Picasso.with(getActivity()).load(GlobalVarible.urlImageString+GlobalVarible.mLoginBean.getImg())
	.error(R.drawable.profile_blank)
	.into(img_profile_pic);
		for(int i=0; i< profileDataBean.getQuestionIdAndDataBeanList().size();i++){
			StringBuilder answerString = new StringBuilder();
			for(int j=0;j<profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size(); j++){
				if(!profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("38") && !profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswerid().equalsIgnoreCase("39")){
					answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAnswer());
					if(j<profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().size()-1){
						answerString.append(", ");
					}
				}else{
					answerString.append(profileDataBean.getQuestionIdAndDataBeanList().get(i).getAnswerDataBeanList().get(j).getAns_text());
				}
			}
			insertQuestionAnswerLayout(profileDataBean.getQuestionIdAndDataBeanList().get(i).getQuestion(),answerString.toString());
				
			View view = new View(getActivity());
			ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,	1);
			view.setBackgroundColor(getResources().getColor(R.color.home_screen_devider_line_color));
			view.setLayoutParams(viewLayoutParams);
				if(profileDataBean.getQuestionIdAndDataBeanList().size()-1 != i){
					linear_layout_main.addView(view);
				}
		}
	}
	/**
	 * Appends one vertical block to linear_layout_main with the question in the theme colour above
	 * the plain answer text; the padding values are raw pixels.
	 */
	private void insertQuestionAnswerLayout(String questionString, String answerString) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setPadding(20, 10, 20, 10);
		
		TextView textViewQuestion = new TextView(getActivity());
		ViewGroup.LayoutParams textViewQuestionLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewQuestion.setLayoutParams(textViewQuestionLayoutParams);
		textViewQuestion.setText(questionString);
		textViewQuestion.setTextColor(getResources().getColor(
				R.color.theam_color));
		linearLayout.addView(textViewQuestion);
		
		TextView textViewAnswer = new TextView(getActivity());
		ViewGroup.LayoutParams textViewAnswerLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewAnswer.setLayoutParams(textViewAnswerLayoutParams);
		textViewAnswer.setText(answerString);
		linearLayout.addView(textViewAnswer);
		linear_layout_main.addView(linearLayout);
	}
}
