/*
 * Uploads the user's answers to profile questions and, on success, completes registration and
 * opens the home screen. The constructor stores the JSON answer string, checks the network and
 * calls callAsyncTask at once, so constructing the object sends the request. The background step
 * posts the answers with the user id and parses the reply into bean. onPostExecute then reads bean
 * on the UI thread, updates local status flags and the shared login bean, and navigates.
 */
package com.sollavio.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavio.activity.HomeActivity;
import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.model.ProfileQuestionBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfileQuestionAsyncTask
{
	/**
	 * Must be an Activity, because on success it is cast to finish the task stack and animate the
	 * transition.
	 */
	private Context _context;
	/**
	 * _jsonToPost is sent unchanged as the question_id_ans field.
	 */
	private String _jsonToPost = "",_imagebase64 = "";
	private ProgressDialog dialog;
	private PersistanceStore persistanceStore;
	/**
	 * Set in doInBackground once a non-empty reply is parsed, and null otherwise.
	 */
	private ProfileQuestionBean bean;
	
	public ProfileQuestionAsyncTask(Context context,String jsonToPost,String imageString)
	{
		_context = context;
		
		_jsonToPost = jsonToPost;
		_imagebase64 = imageString;
		
		// Created before callAsyncTask because the background step reads the user id from it.
		persistanceStore = new PersistanceStore(_context);
		
		if(CommonsObjects.networkCheck.checkNow(_context))
		{
			callAsyncTask();	        
		}
		else
		{
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
		}
	}
	
	/**
	 * Each call runs a new task with its own blocking progress dialog and its own request.
	 */
	public void callAsyncTask()
	{
		AsyncTask<String, String, String> asynctask = new AsyncTask<String, String, String>() 
		{

		    @Override
		    protected void onPreExecute() 
		    {
		        super.onPreExecute();        
		        dialog = new ProgressDialog(_context, R.style.CustomDialogTheme); 
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();        
				dialog.setCancelable(false);        
				dialog.setContentView(R.layout.dailog_progress);
		    }

		    @Override
		       protected void onCancelled() 
		       {
		           if (dialog != null) 
		           {
		               if (dialog.isShowing())
		            	   dialog.dismiss();
		               System.out.println("Progress Dialog Dismissed");
		           }
		           super.onCancelled();
		       }
		    @Override
		    protected String doInBackground(String... params) 
		    {
		        String url = GlobalVarible.urlString + "profile_question_withimage_updated.php";
		        String result = "", resultServer;
		     
				List <NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("action", "edit_user_profile"));
				nameValuePairList.add(new BasicNameValuePair("user_id", persistanceStore.getUserId()));
				nameValuePairList.add(new BasicNameValuePair("question_id_ans", _jsonToPost));
				// Fixed values: this request always sends profile_bool as no and
				// isFromRegistration as yes, whoever the caller is.
				nameValuePairList.add(new BasicNameValuePair("profile_bool", "no"));
				nameValuePairList.add(new BasicNameValuePair("isFromRegistration", "yes"));
				
				resultServer = CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);
				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes="+nameValuePairList.toString());
				if (resultServer != null)
				{
					resultServer = resultServer.trim();
					CommonsObjects.logger.log(resultServer);
				}
				
				// Any non-empty reply yields "yes" even if parsing fails, so onPostExecute still
				// checks bean for null.
				if(resultServer != null && !resultServer.equalsIgnoreCase(""))
				{
					bean = new ProfileQuestionBean();
					bean = (ProfileQuestionBean) CommonsObjects.jsonParser.serializeParser(resultServer, ProfileQuestionBean.class, bean);
					result = "yes";
				}
				return result;
		    }

		    @Override
		    protected void onPostExecute(String result) 
		    {
		    	super.onPostExecute(result);
		    	if(result != null)
					result = result.trim();
		    	
				if(result != null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes"))
				{
					if(dialog.isShowing())
						dialog.dismiss();
					
					if(bean != null)
					{
		            	// On success both profile and login status are stored as yes, so local
		            	// state marks registration complete before the screen changes.
		            	if(bean.getSuccess() == 1)
		            	{
		            		persistanceStore.setProfileStatus("yes");
		            		persistanceStore.setLoginStatus("yes");
		            		
		            		// Copies the returned user fields into the shared login bean that
		            		// other screens read.
		            		GlobalVarible.mLoginBean.setImg(bean.getImg());
		        			GlobalVarible.mLoginBean.setPesonal_data(bean.getPesonal_data());
		        			GlobalVarible.mLoginBean.setProfile_question(bean.getProfile_question());
		            		GlobalVarible.mLoginBean.setF_name(bean.getF_name());
		            		GlobalVarible.mLoginBean.setL_name(bean.getL_name());
		            		GlobalVarible.mLoginBean.setDob(bean.getDob());
		            		GlobalVarible.mLoginBean.setGender(bean.getGender());
		            		GlobalVarible.mLoginBean.setRange(bean.getRange());
		            		GlobalVarible.mLoginBean.setPrivacy(bean.getPrivacy());
		            		
		            		// The same fields also travel as extras, so HomeActivity can read them
		            		// straight from the intent.
		            		Intent intent = new Intent(_context, HomeActivity.class);
		            		intent.putExtra("PersonalDataBean", bean.getPesonal_data());
		            		intent.putExtra("ProfileDataBean", bean.getProfile_question());
		            		intent.putExtra("Image", bean.getImg());
		            		intent.putExtra("FirstName", bean.getF_name());
		            		intent.putExtra("LastName", bean.getL_name());
		            		intent.putExtra("DOB", bean.getDob());
		            		intent.putExtra("Gender", bean.getGender());
		            		// With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task
		            		// is brought to the top and receives this intent, instead of a new
		            		// copy being stacked.
		            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            		// The home screen is started first; finishAffinity then closes this
		            		// activity and the ones below it with the same affinity, removing the
		            		// registration screens.
		            		_context.startActivity(intent);
		            		((Activity)_context).finishAffinity();
		            		((Activity)_context).overridePendingTransition(R.anim.activity_animation_right_to_left, R.anim.activity_animation);
		            	}
		            	else
		            	{
		            		// A success value other than 1 shows the server's msg; the dialog was
		            		// already dismissed above.
		            		CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", bean.getMsg(), false, false);
		            	}
					}
					else
					{
						if(dialog.isShowing())
							dialog.dismiss();
						CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
					}
				}
				else
				{
					// An empty or failed reply ends here with a generic alert and no change to
					// stored state.
					if(dialog.isShowing())
						dialog.dismiss();
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Server not Responding!", false, false);
				}
		    	
		    	// Final check so that no path leaves the progress dialog showing.
		    	if(dialog.isShowing())
					dialog.dismiss();
		    }
		};
		
		asynctask.execute();
	}
}
