/*
 * Lazily creates one PreferenceStore from the first context passed in and caches its
 * SharedPreferences; later contexts are ignored. If opening fails, the error is logged and null is
 * returned until a later call succeeds.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.Logger;

public class PrefsManager {
  private  SharedPreferences preferences;


  private PreferenceStore store;

  protected SharedPreferences getPreferences(Context context)  {
    try {
      if (preferences == null) {
        preferences = getPreferenceStore(context).getPreferences();
      }
    }
    catch(Exception e){
      Logger.info("Base","getSharedPreferences:"+e.getMessage());
    }

    return preferences;
  }

  public PreferenceStore getPreferenceStore(Context context){
    if(store==null){
      store=new PreferenceStore(context);
    }
    return store;
  }

}
