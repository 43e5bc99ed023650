/*
 * Shows the landing screen with three image buttons (Facebook login, login and registration), all
 * sent to the one onClick handler. onCreate registers the activity as the click listener for each
 * button, and onClick compares the clicked view by reference against the three fields to choose
 * the action. Login and registration open their activities with a right-to-left slide transition,
 * while the Facebook button hands off to FacebookUtility. onResume and onPause forward the
 * lifecycle to the Adjust SDK so it can track the session.
 */
package com.sollavio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.adjust.sdk.Adjust;
import com.sollavio.database.PersistanceStore;
import com.sollavio.utils.FacebookUtility;

public class SplashLandingScreenActivity extends Activity implements View.OnClickListener
{
	private Context context;
	private ImageButton btn_facebook_login, btn_login, btn_registration;
	private PersistanceStore persistanceStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_landing_scr);
		
		// Kept as a Context but cast back to Activity in onClick, which is valid only because it
		// always holds this activity.
		context = this;
		
		persistanceStore = new PersistanceStore(context);
		
		btn_facebook_login = (ImageButton)findViewById(R.id.btn_facebook_login);
		// The same listener serves all three buttons, so onClick must tell them apart by view
		// identity.
		btn_facebook_login.setOnClickListener(this);
		
		btn_login = (ImageButton)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		btn_registration = (ImageButton)findViewById(R.id.btn_registration);
		btn_registration.setOnClickListener(this);
	}
	
	@Override
    public void onResume() 
	{
        Adjust.onResume();
        super.onResume();
    }

    @Override
    public void onPause() 
    {
        Adjust.onPause();
        super.onPause();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Reference comparison works because the handler is only attached to these three fields; a
		// click from any other view does nothing.
		if(v == btn_login)
		{
			Intent intent = new Intent(context, LoginActivity.class);
			// overridePendingTransition applies to the startActivity call just before it, so it
			// must follow that call directly.
			startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);	
		}
		else if(v == btn_registration)
		{
			Intent intent = new Intent(context, RegistrationActivity.class);
			startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		}
		else if(v == btn_facebook_login)
		{
			// A new FacebookUtility is built on each tap, with this activity as its context.
			FacebookUtility fb = new FacebookUtility(context);
			fb.loginToFacebook();
		}
	} 
}
