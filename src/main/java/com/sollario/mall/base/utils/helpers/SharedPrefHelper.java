/*
 * A PreferenceStore subclass that stores its values in the preferences file named by getPrefsName,
 * and exposes the base getString2 and getBoolean2 lookups as getString and getBoolean.
 */
package com.sollario.mall.base.utils.helpers;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceStore;

public class SharedPrefHelper extends PreferenceStore {
    private String tag = "SPUtils";

    public SharedPrefHelper(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        Logger.info(tag, "getEditor: MaiZuo_Common");
        return "MaiZuo_Common";
    }

    public String getString(String key, String def) {
        // Both getters only delegate, so default handling is left to the base class.
        return getString2(key, def);
    }

    public Boolean getBoolean(String key, Boolean def) {
        return getBoolean2(key, def);
    }

}
