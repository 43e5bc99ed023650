/*
 * Loads the message history between the stored user and one friend from messagelist.php, showing a
 * modal progress dialog while the request runs. As in the other tasks here, the constructor checks
 * the network and starts the request or shows the network alert, so creating the object is the
 * whole call. The reply is parsed into the bean field on the background thread. onPostExecute
 * passes the bean to OnChatMessageListener.onChatMessageHistory only when its success value is 1.
 * Every other outcome closes the dialog, and only a missing reply or a null bean shows an alert.
 */
package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavio.activity.R;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.interfaces.OnChatMessageListener;
import com.sollavio.model.ChatMessageInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatMessageAsyncTask {

    private ProgressDialog dialog;
    private Context _context;
    /**
     * Read from storage once in the constructor, so a later change to the stored user does not
     * affect this request.
     */
    private String _userid = "";
    private String _friendid = "";
    private PersistanceStore persistanceStore;
    private ChatMessageInfoBean bean;
    private OnChatMessageListener _onChatMessageListener;

    public ChatMessageAsyncTask(Context context, String friendid,
                                OnChatMessageListener onChatMessageListener) {
        this._context = context;

        this._friendid = friendid;
        this._onChatMessageListener = onChatMessageListener;

        persistanceStore = new PersistanceStore(_context);
        _userid = persistanceStore.getUserId();

        if (CommonsObjects.networkCheck.checkNow(_context)) {
            callAsyncTask();
        } else {
            CommonsObjects.alert.pop_Alert_Network_Custom(_context,
                    false);
        }

    }

    public void callAsyncTask() {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Back presses and outside touches do not close the dialog, so it stays until
                // onPostExecute or onCancelled dismisses it. Its content is set to dailog_progress
                // after show().
                dialog = new ProgressDialog(_context,
                        R.style.CustomDialogTheme);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dailog_progress);

            }

            @Override
            protected void onCancelled() {
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    System.out.println("Progress Dialog Dismissed");
                }

                super.onCancelled();
            }

            @Override
            protected String doInBackground(String... params) {
                // The reply is expected to contain the messages for this user and friend pair,
                // posted as user_id and friend_user_id.
                String url = GlobalVarible.urlString + "messagelist.php";

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(new BasicNameValuePair("user_id", _userid));
                nameValuePairList.add(new BasicNameValuePair("friend_user_id",
                        _friendid));

                String response = CommonsObjects.httpConnection
                        .executeHttpPost(url, nameValuePairList);

                CommonsObjects.logger.log(url);
                CommonsObjects.logger.log("passes=" + nameValuePairList.toString());

                if (response != null) {
                    response = response.trim();
                    CommonsObjects.logger.log(response);
                }

                String result = "";
                // A null, empty or blank reply leaves result as "", so onPostExecute shows "Server
                // not Responding!".
                if (response != null && !response.equalsIgnoreCase("")) {
                    bean = new ChatMessageInfoBean();
                    bean = (ChatMessageInfoBean) CommonsObjects.jsonParser.serializeParser(response,
                            ChatMessageInfoBean.class, bean);
                    result = "yes";
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    result = result.trim();
                }

                // "yes" is the only non-empty result doInBackground returns, so this branch runs
                // whenever a reply was parsed.
                if (result != null && !result.equalsIgnoreCase("")
                        && result.equalsIgnoreCase("yes")) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (bean != null) {
                        // A success value other than 1 gives neither a listener call nor an alert,
                        // so the caller sees no update.
                        if (bean.getSuccess() == 1) {
                            _onChatMessageListener
                                    .onChatMessageHistory(bean);
                        }
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null bean means the parser returned nothing; the listener is not
                        // called.
                        CommonsObjects.alert.pop_Alert_Custom(_context,
                                "Alert", "Something wrong happening!", false, false);
                    }
                } else {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    CommonsObjects.alert.pop_Alert_Custom(_context,
                            "Alert", "Server not Responding!", false, false);
                }

                // Each branch above has already closed the dialog, so this check finds it
                // dismissed.
                if (dialog.isShowing())
                    dialog.dismiss();

            }
        }.execute();

    }
}
