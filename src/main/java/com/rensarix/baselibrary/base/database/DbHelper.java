/*
 * SQLite helper for the base_db database, which holds a t_region table and a t_version table
 * mapping a table name to a version number. A static instance is created on the first getInstance
 * call and keeps that first context. getTableVersion and saveVersion are synchronized on the
 * helper, and each opens and closes the database per call.
 */
package com.rensarix.baselibrary.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;

public class DbHelper extends SQLiteOpenHelper {
  private static DbHelper instance=null;
  private final String tag="BaseDBHelper";
  public DbHelper(Context context) {
    // Schema version 2; raising it triggers onUpgrade.
    super(context, "base_db", null, 2);
    this.context=context;
  }
  public static DbHelper getInstance(Context context){
    if(instance==null){
      instance=new DbHelper(context);
    }
    return instance;
  }
  private Context context;
  @Override
  public void onCreate(SQLiteDatabase db) {
    Logger.debug(tag,"===== CREATE TABLE ");
    db.execSQL("CREATE TABLE `t_region` ( `id` integer primary key autoincrement, `name` varchar(20),`pinyin` varchar(20),`isHot` integer,`parent_id` integer,`level` integer)");
    db.execSQL("CREATE TABLE `t_version` ( `id` integer primary key autoincrement, `t_name` varchar(20),`version` integer)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.debug(tag,"===== drop TABLE");
    db.execSQL("drop table if exists t_region");
    db.execSQL("drop table if exists t_version");
    // Any upgrade drops both tables and recreates them, so all stored region and version rows are
    // lost.
    onCreate(db);
  }
  public static void setInstance(DbHelper instance) {
    DbHelper.instance = instance;
  }
  public synchronized  int getTableVersion(String t_name){
    SQLiteDatabase database = null;
    // Returned as -1 when no row matches or an error occurs.
    int version=-1;
    try {
      database = getReadableDatabase();
      if (database == null) {
        return version;
      }
      Cursor cursor=database.query("t_version",null,"t_name=?",new String[]{t_name},null,null,null);
      try {
      if(cursor!=null && cursor.getCount()>0){
        for(int i=0;i<cursor.getCount();i++){
          cursor.moveToPosition(i);
          // Column 2 is version (the columns are id, t_name, version); if several rows share the
          // name, the last one read wins.
          version=cursor.getInt(2);
        }
      }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      database.close();
    }
    catch (Exception e){
      Logger.error(tag,"getTableVersion  : "+e.getMessage());
      e.printStackTrace();
      if (database != null && database.isOpen()) {
        database.close();
      }
    }
    return version;
  }
  public synchronized  void saveVersion(String t_name,int version){
    SQLiteDatabase database = null;
    try {
      database = getWritableDatabase();
      if (database != null) {
        database.beginTransaction();
        try {

          ContentValues contentValues = new ContentValues();
          contentValues.put("t_name", t_name);
          contentValues.put("version", version);
          // Upsert: update by name first and insert only when no row changed. For example,
          // saveVersion("t_region", 3) on an empty table updates 0 rows and inserts, after which
          // getTableVersion("t_region") returns 3.
          int count = database.update("t_version", contentValues, "t_name=?", new String[]{t_name});
          if (count <= 0) {
            Logger.debug(tag,"====insert====addVersion : " + t_name + "   " + version);
            database.insert("t_version", null, contentValues);
          } else {
            Logger.debug(tag,"====update====addVersion : " + t_name + "   " + version);
          }
          // Without this call endTransaction rolls back, so an exception in the update or insert
          // leaves the table unchanged.
          database.setTransactionSuccessful();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          database.endTransaction();
        }
        database.close();
      }
    }
    catch (Exception e){
      e.printStackTrace();
      if (database != null && database.isOpen()) {
        database.close();
      }
    }
  }
}
