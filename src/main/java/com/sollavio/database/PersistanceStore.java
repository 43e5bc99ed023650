/*
 * Keeps login, profile, chat and location state as strings in the context's default
 * SharedPreferences. Every setter goes through SavePreferences and every getter through
 * LoadPreferences. Each pair is bound to one fixed key, so the key strings are the stored format,
 * and renaming one leaves earlier values unread. Getters return a default when the key was never
 * written, for example "no" for status flags and "0" for ids.
 */
package com.sollavio.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.sollavio.commons.GlobalVarible;

public class PersistanceStore {

    /**
     * Used only to reach the default preferences, which each call looks up again instead of
     * caching them.
     */
    Context _context;

    public PersistanceStore(Context context){
        this._context = context;
    }

    public void SavePreferences(String key, String value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the write is done, so a
        // later LoadPreferences on any instance sees the value.
        editor.commit();
    }

    public String LoadPreferences(String key, String sValue){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        // sValue is returned only when the key is absent; a stored empty string comes back as is.
        return sharedPreferences.getString(key, sValue);
    }

    public void clearPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        Editor editor = sharedPreferences.edit();
        // Removes every key in the default preferences file, including any written by other code
        // through PreferenceManager, not only the keys named in this class.
        editor.clear();
        editor.commit();
    }

    public void setFBLoginStatus(String val) {
        SavePreferences("statusFB", val);
    }

    public String getFBLoginStatus() {
        return LoadPreferences("statusFB", "no");
    }

	public void setLoginStatus(String val) {
		SavePreferences("status", val);
	}
	
	public String getLoginStatus() {
		return LoadPreferences("status", "no");
	}
    
    public void setUserId(String val) {
        SavePreferences("user_id", val);
    }
    
    public String getUserId() {
        return LoadPreferences("user_id", "0");
    }

	public void setUserName(String val) {
		SavePreferences("userName", val);
	}
	
	public String getUserName() {
		return LoadPreferences("userName", "");
	}

    public void setPassword(String val) {
        SavePreferences("password", val);
    }

    public String getPassword() {
        return LoadPreferences("password", "");
    }

    public void setProfileStatus(String val) {
        SavePreferences("profile_status", val);
    }

    public String getProfileStatus() {
        return LoadPreferences("profile_status", "no");
    }
    
    public void setPersonalDataStatus(String val) {
        SavePreferences("personal_data_status", val);
    }

    public String getPersonalDataStatus() {
        return LoadPreferences("personal_data_status", "no");
    }
    
    public void setChattingFriendId(String val) {
        SavePreferences("chatting_friend_id", val);
    }
    
    public String getChattingFriendId() {
        return LoadPreferences("chatting_friend_id", "0");
    }
    
    public String getCurrLat() {
        return LoadPreferences("currLat","");
    }

    public void setCurrLat(String val) {
        SavePreferences("currLat", val);
    }
    
    public String getCurrLong() {
        return LoadPreferences("currLong","");
    }

    public void setCurrLong(String val) {
        SavePreferences("currLong", val);
    }
    
    public String getAppLaunchStatus() {
        // Stored under the key "appInbackground", not under the method's name, and the default is
        // the text "false", not a boolean.
        return LoadPreferences("appInbackground","false");
    }

    public void setAppLaunchStatus(String val) {
        SavePreferences("appInbackground", val);
    }
    
    public void setNCState(String val) {
        SavePreferences("nc_state", val);
    }
    
    public String getNCState() {
        // An unset state reads as GlobalVarible.NC_STATE_ACTIVE.
        return LoadPreferences("nc_state",GlobalVarible.NC_STATE_ACTIVE);
    }
}
