/*
 * Reads and writes three link strings in the private preferences file named by
 * Constants.PREFERENCE, using the key names from Constants. Each setter stores its value through
 * one shared editor and commits it at once. Each getter falls back to an empty string when nothing
 * has been stored under its key.
 */
package com.mirolix.crosswallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private SharedPreferences appSharedPrefs;
    /**
     * One editor is created up front and reused by every setter; each commit writes all of its
     * pending changes.
     */
    private SharedPreferences.Editor prefsEditor;

    public SharedPrefs(Context context) {
        // Private mode keeps the file readable only by this app.
        this.appSharedPrefs = context.getSharedPreferences(Constants.PREFERENCE, Activity.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void setAppShareLink(String link) {
        prefsEditor.putString(Constants.APP_SHARE_URL, link);
        // commit writes synchronously on the calling thread before returning, and its boolean
        // result is ignored here.
        prefsEditor.commit();
    }

    public String getAppShareLink() {
        return appSharedPrefs.getString(Constants.APP_SHARE_URL, "");
    }

    public void setAppRateLink(String link) {
        prefsEditor.putString(Constants.APP_RATE_URL, link);
        prefsEditor.commit();
    }

    public String getAppRateLink() {
        return appSharedPrefs.getString(Constants.APP_RATE_URL, "");
    }

    public void setStatusShareLink(String link) {
        prefsEditor.putString(Constants.STATUS_SHARE_URL, link);
        prefsEditor.commit();
    }

    public String getStatusShareLink() {
        return appSharedPrefs.getString(Constants.STATUS_SHARE_URL, "");
    }

}
