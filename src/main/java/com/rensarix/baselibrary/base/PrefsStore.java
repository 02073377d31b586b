/*
 * Wraps one SharedPreferences file, opened in private mode under the name from getPrefsName, with
 * a single cached editor shared by putString and commit. Values written with putString stay in
 * that editor until commit writes them. Exceptions inside putString and commit are swallowed, so
 * callers get no failure signal.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.ConfigKeys;
import com.rensarix.baselibrary.utils.CodecUtils;

/**
 * base preferences manager
 */
public class PrefsStore {
    private Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Static null-safe read: a null store or an empty key yields defaultValue without touching
     * preferences.
     */
    public static String getString(
            SharedPreferences preferences, String key, String defaultValue) {
        if (preferences == null || CodecUtils.isEmpty(key))
            return defaultValue;
        return preferences.getString(key, defaultValue);
    }

    protected String getPrefsName() {
        return ConfigKeys.spName;
    }

    /**
     * The editor is created once and reused, so puts keep collecting in it until commit.
     */
    protected void openEditor(String name) {
        try {
            if (editor == null) {
                editor = getSharedPreferences().edit();
            }
        } catch (Exception e) {
            // ignored
        }
    }
    public void putString(String key, String value) {
        if (CodecUtils.isEmpty(key)) {
            return;
        }
        try {
            prepareEditor();
            if (editor != null)
                editor.putString(key, value);
        } catch (Exception e) {
            // ignored
        }
    }
    protected void prepareEditor() {
        openEditor(getPrefsName());
    }

    private SharedPreferences preferences;

    /**
     * Cached after the first call, so overriding getPrefsName only takes effect before preferences
     * are first opened.
     */
    public SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private SharedPreferences.Editor editor;
    /**
     * Writes synchronously every value put since the last commit; the editor stays cached for
     * later writes.
     */
    public void commit() {
        try {
            prepareEditor();
            if (editor != null) {
                editor.commit();
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
