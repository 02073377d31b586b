/*
 * Holds a context and hands out the shared DbHelper singleton created from it.
 */
package com.rensarix.baselibrary.base.database;

import android.content.Context;

public class DbProvider {
  public Context context;
  public DbProvider(Context context){
    this.context=context;
  }

  public DbHelper getDbHelper(){
    return DbHelper.getInstance(this.context);
  }
}
