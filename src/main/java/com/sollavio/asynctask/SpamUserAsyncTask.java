/*
 * Sends a request about another user to a server script that the caller names, posting the stored
 * user id and the other user's id off the UI thread. The constructor reads the current user id
 * from PersistanceStore and starts the request only if the network check passes. The script name
 * decides both the parameter key for the other user and whether the close listener fires after
 * success. The background step returns "yes" or "" and fills the shared bean, and onPostExecute
 * uses both to pick a toast or an alert.
 */
package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.interfaces.OnActivityCloseListener;
import com.sollavio.model.SuccessMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SpamUserAsyncTask {

	private Context _context;
	private ProgressDialog dialog;
	private String _userid="",_friendid="",_servicefile="";
	private OnActivityCloseListener _onActivityCloseListener;
	private PersistanceStore persistanceStore;

	private SuccessMsgBean bean;

	public SpamUserAsyncTask(Context _context,OnActivityCloseListener _onActivityCloseListener,String frndId,String servicefile) {
		super();
		this._context = _context;
		this._onActivityCloseListener = _onActivityCloseListener;
		this._friendid = frndId;
		this._servicefile = servicefile;

		persistanceStore = new PersistanceStore(_context);
		// The user id is read once here, so later changes in the store do not affect this request.
		_userid=persistanceStore.getUserId();

		if(CommonsObjects.networkCheck.checkNow(_context))
			callAsyncTask();
		else
			CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
	}

	public void callAsyncTask(){
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(_context,R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setCancelable(false); 
				dialog.setContentView(R.layout.dailog_progress);
			}

			@Override
			protected void onCancelled() { 
				if(dialog != null) {
					if(dialog.isShowing())
						dialog.dismiss();	
					System.out.println("Progress Dialog Dismissed");
				}			
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				String response=null,url=GlobalVarible.urlString+_servicefile;
				List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("user_id", _userid));

				// _servicefile must not be null, because equalsIgnoreCase is called on it.
				// "block_users.php", in any letter case, sends blocked_user_id, and every other
				// script sends contact_user_id.
				if (_servicefile.equalsIgnoreCase("block_users.php")) {
					nameValuePairList.add(new BasicNameValuePair("blocked_user_id", _friendid));
				}else {
					nameValuePairList.add(new BasicNameValuePair("contact_user_id", _friendid));					
				}
				response=CommonsObjects.httpConnection.executeHttpPost(url, nameValuePairList);
				CommonsObjects.logger.log(url);
				CommonsObjects.logger.log("passes="+nameValuePairList.toString());
				if(response !=null) {
					response = response.trim(); 
					CommonsObjects.logger.log(response);
				}

				// A non-empty reply is parsed and turned into "yes". A null or empty reply becomes
				// "", which leads to the not-responding alert.
				if(response !=null && !response.equalsIgnoreCase("")){
					bean=new SuccessMsgBean();
					bean=(SuccessMsgBean)CommonsObjects.jsonParser.serializeParser(response, SuccessMsgBean.class,bean);
					response="yes";
				}else
					response="";
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result !=null)
					result = result.trim(); 
				if(result !=null && !result.equalsIgnoreCase("") && result.equalsIgnoreCase("yes")){
						if(dialog.isShowing())
							dialog.dismiss();	

						if(bean !=null){
							// On success 1, the server message is shown as a toast. Only for the
							// block script is the listener told to close the screen, so a listener
							// must be passed for block calls.
							if(bean.getSuccess() == 1){
								Toast.makeText(_context, bean.getMsg(), Toast.LENGTH_SHORT).show();								
								if (_servicefile.equalsIgnoreCase("block_users.php")) {
									_onActivityCloseListener.onActivityClose();
								}
							}

							// Success 0 also shows the server message. Other success values show
							// nothing, and only the dialog is dismissed.
							if(bean.getSuccess() == 0){ 
								Toast.makeText(_context, bean.getMsg(), Toast.LENGTH_SHORT).show();								
							}
						}else{
							if(dialog.isShowing())
								dialog.dismiss();
							CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Something wrong happening!", false, false);
						}
				}else{
					if(dialog.isShowing())
						dialog.dismiss();
					CommonsObjects.alert.pop_Alert_Custom(_context, "Alert", "Server not Responding!", false, false);
				}
				// This final dismiss runs after every branch, including the success paths.
				if(dialog.isShowing())
					dialog.dismiss();
			}
		}.execute();
	}
}
