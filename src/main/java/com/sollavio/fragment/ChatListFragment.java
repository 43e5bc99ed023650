/*
 * Shows the user's chat list and keeps it fresh while visible. onResume loads it once and starts a
 * 10 ms Timer whose ticks are posted to a Handler and counted into seconds, calling ShowChatlist
 * every two seconds; onPause, onStop and onDestroy cancel it. The static ListInProgress flag stops
 * overlapping loads: it is set before each load, delete or opened chat, and cleared when a list
 * arrives, on resume, or after a delete. A long press opens a delete dialog whose JSONAsync task
 * calls the delete API in the background, parses the reply into logged_sts and receMsg, then shows
 * the message and reloads the list.
 */
package com.sollavio.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.sollavio.activity.ChatActivity;
import com.sollavio.activity.R;
import com.sollavio.adapter.ChatListAdapter;
import com.sollavio.asynctask.ChatListAsyncTask;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.interfaces.OnChatListCallbackListener;
import com.sollavio.model.ChatListDataBean;
import com.sollavio.utils.JSONHelper;
import com.sollavio.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListFragment extends Fragment implements OnChatListCallbackListener {

    private Context context;
    private ListView list_view_chat_list;
    /**
     * Set on pause, stop and destroy; OnChatListCallback drops results that arrive while it is
     * true.
     */
    private boolean activityStopped = false;
    /**
     * Static, so it is shared by every instance of this fragment; it stays true from the start of
     * a load until its result is shown.
     */
    public static boolean ListInProgress = false;
    private ProgressDialog dialog;

    /**
     * Set on the main thread by the delete button and read by SendAPI on the JSONAsync background
     * thread.
     */
    private String _friendid;
    String logged_sts;
    String receMsg;

    Handler timeHandler = new Handler();
    Timer timer;

    /**
     * Timer period in milliseconds; at 10 ms, 100 ticks make one second.
     */
    int timedely = 10;

    int Ticks;
    int Secs;
    int Mins;
    /**
     * Set to 1 when a second ends and cleared when Act2SecOver fires, so the two-second action
     * runs once per even second rather than on every tick within it.
     */
    int chkSecs;

    String reply;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        context = getActivity();

        list_view_chat_list = (ListView) rootView.findViewById(R.id.list_view_chat_list);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Adjust.onResume();

        // Cleared here because an item click leaves it true while ChatActivity is shown; without
        // this no refresh would start on return.
        ListInProgress = false;
        activityStopped = false;

        // The list loads at once, and StartTimer then repeats the attempt about every two seconds.
        ShowChatlist();
        StartTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        Adjust.onPause();

        activityStopped = true;
        // Stops posting ticks, so no refresh runs while the fragment is hidden.
        CancelTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        activityStopped = true;
        CancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityStopped = true;
        CancelTimer();
    }

    private void ShowChatlist() {
        if (!ListInProgress) {
            // Nothing starts offline, and the flag stays false, so the next timer tick tries
            // again.
            if (CommonsObjects.networkCheck.checkNow(context)) {
                ListInProgress = true;
                // This fragment is passed as the listener, so the result comes back through
                // OnChatListCallback or onChatListFail.
                new ChatListAsyncTask(getActivity(), this);
            }
        }
    }

    @Override
    public void onChatListFail() {
        list_view_chat_list.removeAllViewsInLayout();
    }

    @Override
    public void OnChatListCallback(final ChatListDataBean chatListDataBean) {
        // When stopped, the adapter is not replaced and ListInProgress is not cleared; onResume
        // clears it.
        if (!activityStopped) {
            ChatListAdapter chatListAdapter = new ChatListAdapter(getActivity(), chatListDataBean.getChatlist());
            list_view_chat_list.setAdapter(chatListAdapter);
            list_view_chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Blocks timer refreshes while ChatActivity opens; onResume clears it again.
                    ListInProgress = true;
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    // position indexes the same list given to the adapter, so the tapped row and
                    // the extras match.
                    chatIntent.putExtra("friend_user_id", chatListDataBean.getChatlist().get(position).getFriend_id());
                    chatIntent.putExtra("friend_name", chatListDataBean.getChatlist().get(position).getName());
                    chatIntent.putExtra("image", chatListDataBean.getChatlist().get(position).getFriend_img());
                    getActivity().startActivity(chatIntent);
                }
            });
            list_view_chat_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    pop_Alert_Custom_Delete(context, chatListDataBean, position, getResources().getString(R.string.delete_chat));
                    return true;
                }
            });
            ListInProgress = false;
        }
    }

    public void pop_Alert_Custom_Delete(Context context, final ChatListDataBean chatListDataBean, final int position, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        TextView headingText = (TextView) dialog.findViewById(R.id.headingText);
        headingText.setVisibility(View.GONE);
        LinearLayout headerBar = (LinearLayout) dialog.findViewById(R.id.headerBar);
        headerBar.setVisibility(View.GONE);
        TextView descText = (TextView) dialog.findViewById(R.id.descText);
        descText.setText(message);

        // Header and heading are hidden, so a 20 px top margin keeps the message off the dialog's
        // top edge.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lparams.setMargins(0, 20, 0, 0);
        descText.setLayoutParams(lparams);

        ImageButton close_btn = (ImageButton) dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageButton Delete_btn = (ImageButton) dialog.findViewById(R.id.img_btn_delete);
        Delete_btn.setVisibility(View.VISIBLE);
        Delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                    // Set before the task so the timer cannot reload the list while the delete
                    // runs; UpdateViewData clears it.
                    ListInProgress = true;
                    // Kept in a field because JSONAsync takes no parameters and SendAPI reads it
                    // from there.
                    _friendid = chatListDataBean.getChatlist().get(position).getFriend_id();
                    new JSONAsync().execute();
                } else {
                    CommonsObjects.alert.pop_Alert_Network_Custom(getActivity(), false);
                }
            }
        });


    }


    private void ClearVars() {
        // Emptied before every request, so a failed or skipped parse leaves no status from an
        // earlier delete.
        logged_sts = "";
    }

    public String SendAPI() {
        String jsonReplyStr;
        JSONHelper mJsonHelper = new JSONHelper();
        jsonReplyStr = mJsonHelper.getJSONFromDeleteChatPrmUrl(context, _friendid);
        return jsonReplyStr;
    }

    void ParseReceData(String jsonReplyStr) {
        JSONObject jsonResponseObj = null;
        try {
            String strJson;
            // Wraps the reply in an array under "Android", so one object or several
            // comma-separated objects parse the same way; e.g. {"success":"1","msg":"Deleted"}
            // becomes {"Android":[{"success":"1","msg":"Deleted"}]}.
            strJson = "{\"Android\":[" + jsonReplyStr.trim() + "]}";
            jsonResponseObj = new JSONObject(strJson);
        } catch (JSONException e) {
            Log.e("Received Data Error", "Exception: " + e.getMessage());
            // On a parse error logged_sts stays empty, which UpdateViewData reports as the server
            // not responding.
            return;
        }
        try {
            JSONArray jsonMainNode = jsonResponseObj.getJSONArray("Android");
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                // optString gives an empty string for a missing key; with several objects, the
                // last one's values win.
                logged_sts = jsonChildNode.optString("success").toString().trim();
                receMsg = jsonChildNode.optString("msg").toString().trim();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void UpdateViewData() {

        // Status 1 and 0 both show the server message, and any other integer shows nothing; a
        // value failing Utils.isInteger, such as the empty string left by ClearVars, shows the
        // alert.
        if (Utils.isInteger(logged_sts)) {
            if (Integer.parseInt(logged_sts) == 1) {
                Toast.makeText(getActivity(),receMsg, Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(logged_sts) == 0) {
                Toast.makeText(getActivity(),receMsg, Toast.LENGTH_SHORT).show();
            }

        } else {
            CommonsObjects.alert.pop_Alert_Custom(context,"Alert", "Server not Responding!", false, false);
        }
        // Clears the rows and releases the flag so ShowChatlist can load the list without the
        // deleted chat.
        list_view_chat_list.removeAllViewsInLayout();
        ListInProgress = false;
        ShowChatlist();
    }

    class JSONAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context, R.style.CustomDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setCancelable(false);
            // Set after show, replacing the default progress layout with the app's own.
            dialog.setContentView(R.layout.dailog_progress);
        }

        @Override
        protected void onCancelled() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                System.out.println("Progress Dialog Dismissed");
            }
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... p) {
            ClearVars();
            String repmsg = SendAPI();
            // ParseReceData is skipped for a null reply, leaving logged_sts as ClearVars set it.
            if (repmsg != "" && repmsg != null) {
                ParseReceData(repmsg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Runs on the main thread after the dialog closes, so the toasts and list changes
            // happen there.
            UpdateViewData();
        }
    }


    private void CancelTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so it is dropped and StartTimer builds
            // a new one; the null check makes the repeat calls from onPause, onStop and onDestroy
            // harmless.
            timer.purge();
            timer = null;
        }
    }

    private void StartTimer() {
        // The counters restart, so the first timed refresh comes two seconds after resume.
        Ticks = 0;
        Secs = 0;
        Mins = 0;
        chkSecs = 0;
        timer = new Timer();
        // The first run is immediate, then one every timedely ms; each run only posts work to
        // timeHandler.
        timer.schedule(new TimerTest(), 0, timedely);
    }

    class TimerTest extends TimerTask {

        @Override
        public void run() {

            // This runs on the Timer's own thread, so the counting and ShowChatlist are posted to
            // timeHandler's looper instead of touching views here.
            timeHandler.post(new Runnable() {

                @Override
                public void run() {
                    Ticks++;

                    if (Ticks % 10 == 0) {
                        ActHundMilliSecOver();
                    }
                    if (Ticks % 25 == 0) {
                        ActQtrSecOver();
                    }
                    if (Ticks % 50 == 0) {
                        ActHalfSecOver();
                    }
                    // Example: ticks 1 to 100 give Secs=1 and chkSecs=1, but 1 is odd; after the
                    // next 100 ticks Secs=2 and Act2SecOver runs.
                    if (Ticks == 100) {
                        Ticks = 0;
                        ActOneSecOver();
                        Secs++;
                        chkSecs = 1;
                    }
                    if (chkSecs == 1 && Secs % 2 == 0) {
                        chkSecs = 0;
                        Act2SecOver();
                    }
                    // The two-second check above has already fired for Secs 60 before it wraps to
                    // 0 here.
                    if (Secs == 60) {
                        Secs = 0;
                        ActOneMinOver();
                    }
                }
            });
        }
    }

    private void ActHundMilliSecOver() {

    }

    private void ActQtrSecOver() {

    }

    private void ActHalfSecOver() {

    }

    private void ActOneSecOver() {

    }

    private void Act2SecOver() {
        System.out.println("Chat list Secs= " + Secs);
        // Skipped while ListInProgress is true, so a slow load is not started twice.
        ShowChatlist();
    }

    private void ActOneMinOver() {
    }


}
