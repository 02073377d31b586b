/*
 * Wraps one SharedPreferences file, named by getPrefsName and opened lazily from the stored
 * context. Reads go straight to the preferences and return the caller's default for empty keys or
 * errors. Writes go through a single cached Editor, so values put with putInt, putString or
 * putBoolean are staged and saved only when commit is called. Subclasses can override getPrefsName
 * to use another file.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.utils.StringUtils;

public class PreferenceStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    public PreferenceStore(Context context){
        this.context=context;
    }
    public static int readInt(SharedPreferences preferences ,String key,int defaultSetting)
    {
        // Static helpers for callers that already hold a SharedPreferences; a null store or an
        // empty key yields the default.
        return preferences!=null&& StringUtils.isEmpty(key)==false?
                preferences.getInt(key,defaultSetting):defaultSetting;
    }
    public static String readString(SharedPreferences preferences ,String key,String  defaultSetting)
    {
        return preferences!=null&& StringUtils.isEmpty(key)==false?
                preferences.getString(key,defaultSetting):defaultSetting;
    }



    public Boolean getBoolean2(String key,Boolean def){
        try{
            if(StringUtils.isEmpty(key)==false)
                return getPreferences().getBoolean(key,def);
            else
                return def;
        }
        catch (Exception e){
            return def;
        }
    }

    protected String getPrefsName(){return Constants.SHARED_PREFS_NAME;}

    /**
     * Creates the editor at most once and keeps it, so every later put and commit shares it; if
     * creation throws, editor stays null and puts are silently dropped.
     */
    protected void initEditor(String name)  {
        try{
            if(editor!=null)
                return ;
            else {
                editor = getPreferences().edit();
            }
        }
        catch (Exception e){

        }
    }

    public void putInt(String key,int value){
        if(StringUtils.isEmpty(key)==false) {
            try {
                ensureEditor();
                if (editor != null) {
                    editor.putInt(key, value);
                }
            } catch (Exception e) {

            }
        }
    }

    public void putString(String key,String value){
        if(StringUtils.isEmpty(key)==false) {
            try {
                ensureEditor();
                if (editor != null) {
                    editor.putString(key, value);
                }
            } catch (Exception e) {

            }
        }
    }

    public void putBoolean(String key,boolean value){
        if(StringUtils.isEmpty(key)==false) {
            try {
                ensureEditor();
                if (editor != null) {
                    editor.putBoolean(key, value);
                }
            } catch (Exception e) {

            }
        }
    }

    public int getInt2(String key,int def){
        try{
            if(StringUtils.isEmpty(key)==false)
            return getPreferences().getInt(key,def);
            else
                return def;
        }
        catch (Exception e){
            return def;
        }
    }

    /**
     * Unlike the other getters, exceptions from getPreferences propagate here instead of yielding
     * def.
     */
    public String getString2(String key,String def){
        if(StringUtils.isEmpty(key)==false)
            return getPreferences().getString(key,def);
        else
        return def;
    }

    protected void ensureEditor() {
        initEditor(getPrefsName());
    }

    public SharedPreferences getPreferences(){
        if(preferences==null){
            // Requires a non-null context; the file is opened in MODE_PRIVATE under the name from
            // getPrefsName.
            preferences=context.getSharedPreferences(getPrefsName(),Context.MODE_PRIVATE);
        }
        return preferences;
    }
    public void commit(){
        try{
            ensureEditor();
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            if(editor!=null)
                editor.commit();
        }
        catch (Exception e){

        }
    }
}
