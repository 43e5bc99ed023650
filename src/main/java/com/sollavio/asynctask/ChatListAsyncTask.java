/*
 * Fetches the stored user's chat list from allmessagelist.php and passes it to an
 * OnChatListCallbackListener. The constructor checks the network and either starts the request or
 * shows the network alert, so creating the object sends the request. No progress dialog is created
 * here, and each dismiss step first checks the dialog for null. On a failure path the task clears
 * the static ChatListFragment.ListInProgress so the fragment can request again. The parsed bean is
 * stored in a field by the background thread and read in onPostExecute.
 */
package com.sollavio.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollavio.commons.CommonsObjects;
import com.sollavio.commons.GlobalVarible;
import com.sollavio.database.PersistanceStore;
import com.sollavio.fragment.ChatListFragment;
import com.sollavio.interfaces.OnChatListCallbackListener;
import com.sollavio.model.ChatListDataBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatListAsyncTask {

    private ProgressDialog dialog;
    private Context _context;
    private PersistanceStore persistanceStore;
    private ChatListDataBean bean;
    /**
     * Receives the parsed bean on success and a failure call when the server reports success other
     * than 1.
     */
    private OnChatListCallbackListener _onChatListCallbackListener;

    public ChatListAsyncTask(Context context,
                             OnChatListCallbackListener onChatListCallbackListener) {
        this._context = context;
        this._onChatListCallbackListener = onChatListCallbackListener;

        persistanceStore = new PersistanceStore(_context);

        if (CommonsObjects.networkCheck.checkNow(_context)) {
            callAsyncTask();
        } else {
            CommonsObjects.alert.pop_Alert_Network_Custom(_context, false);
        }

    }

    public void callAsyncTask() {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            // Cancelling skips onPostExecute, so neither listener method is called and
            // ListInProgress is left as it was.
            @Override
            protected void onCancelled() {
                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

                super.onCancelled();
            }

            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                // Unlike the constructor-time reads in the other tasks, the user id is read from
                // storage here on the background thread, when the request is built.
                nameValuePairList.add(new BasicNameValuePair("user_id",
                        persistanceStore.getUserId()));

                String url = GlobalVarible.urlString + "allmessagelist.php";

                String response = CommonsObjects.httpConnection
                        .executeHttpPost(url, nameValuePairList);

                CommonsObjects.logger.log(url);
                CommonsObjects.logger.log("passes=" + nameValuePairList.toString());

                if (response != null) {
                    response = response.trim();
                    CommonsObjects.logger.log(response);
                }

                String result = "";
                // A null, empty or blank reply leaves result as "", which makes onPostExecute take
                // the "Server not Responding!" path.
                if (response != null && !response.equalsIgnoreCase("")) {
                    bean = new ChatListDataBean();
                    bean = (ChatListDataBean) CommonsObjects.jsonParser.serializeParser(response,
                            ChatListDataBean.class, bean);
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

                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

                if (result != null && !result.equalsIgnoreCase("")
                        && result.equalsIgnoreCase("yes")) {

                    if (bean != null) {
                        // Success 1 hands the whole bean to the listener. Any other value clears
                        // ListInProgress, calls onChatListFail and toasts the server's message.
                        if (bean.getSuccess() == 1) {
                            _onChatListCallbackListener.OnChatListCallback(bean);
                        } else {
                            ChatListFragment.ListInProgress = false;
                            _onChatListCallbackListener.onChatListFail();
                            Toast.makeText(_context, bean.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // On this null-bean path, ListInProgress stays set and the listener is not
                        // called.
                        CommonsObjects.alert.pop_Alert_Custom(_context, "Alert",
                                "Something wrong happening!", false, false);
                    }

                } else {
                    // An empty reply clears the flag and shows a short toast, but does not call
                    // the listener's failure method.
                    ChatListFragment.ListInProgress = false;
                    Toast.makeText(_context,
                            "Server not Responding!", Toast.LENGTH_SHORT)
                            .show();

                }

            }
        }.execute();

    }
}
