/*
 * Shows a friend's profile picture full size, with the friend's name centered in a custom action
 * bar; both come from the intent extras "friend_name" and "image". The picture is fetched by
 * Picasso from GlobalVarible.urlImageString plus the image name and falls back to profile_blank on
 * error. The home button and Back both just finish the screen.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.example.prototipogcmandroid.CommonUtilities;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.squareup.picasso.Picasso;

public class EnlargeImageActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	private String friend_name = "";
	private String friend_image = "";
	private TextView text_action_bar;
	private PersistanceStore persistanceStore;
	private ImageView imageViewEnlargeImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enlarge_image);
		
		friend_name = getIntent().getStringExtra("friend_name");
		friend_image = getIntent().getStringExtra("image");
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		// A transparent icon hides the app icon, while the home button still reports
		// android.R.id.home.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent))); 
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.action_bar_custom_view, null);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		text_action_bar = (TextView) view.findViewById(R.id.text_action_bar);
		text_action_bar.setText(friend_name);
		
		persistanceStore = new PersistanceStore(context);
		// Copies the stored user id into the shared static, as the chat screen does.
		CommonUtilities.user_id = persistanceStore.getUserId();
		imageViewEnlargeImage=(ImageView)findViewById(R.id.imageViewEnlargeImage);
		// A null or blank image name leaves the layout's default picture in place.
		if (friend_image != null && friend_image.trim().length() >= 1) {
			Picasso.with(context).load(GlobalVarible.urlImageString + friend_image).error(R.drawable.profile_blank).into(imageViewEnlargeImage);
		}
		
	}

	@Override
	public void onClick(View v) {
		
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=false;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Home closes the screen; any other item falls through to the default handling.
	        	CloseChat_BackToMenu();
	        	flag=true;
	            break;
	        default:
	            flag=super.onOptionsItemSelected(item);
	    }
	    return flag;
	}
	
	@Override
	public void onBackPressed() {
		CloseChat_BackToMenu();
		// The screen has already been finished above before the default Back handling runs.
		super.onBackPressed();
	}

/**
 * Only finishes this activity; unlike the chat screen, it never starts another one.
 */
private void CloseChat_BackToMenu() {
	finish();
}
}
