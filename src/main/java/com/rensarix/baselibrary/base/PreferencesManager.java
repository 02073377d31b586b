/*
 * Lazily creates one PrefsStore per manager and caches the SharedPreferences it opens, so later
 * calls on the same instance reuse both.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.Logger;

public class PreferencesManager {
    private SharedPreferences preferences;
    private PrefsStore prefsStore;

    public PreferencesManager(){

    }

    /**
     * On first use the preferences are opened through the store; if that throws, the message is
     * logged, the still-null cache is returned, and the next call tries again.
     */
    protected SharedPreferences getSharedPreferences(Context context) {
        try {
            if (preferences == null)
                preferences = getPrefsStore(context).getSharedPreferences();
            return preferences;
        } catch (Exception e) {
            Logger.info("Base", "getSharedPreferences:" + e.getMessage());
        }
        return preferences;
    }

    public PrefsStore getPrefsStore(Context context) {
        if (prefsStore == null) {
            prefsStore = new PrefsStore(context);
        }
        return prefsStore;
    }

}
