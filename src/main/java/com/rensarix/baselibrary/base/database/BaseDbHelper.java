/*
 * Owns the SQLite database base_db at schema version 2, with two tables: t_region for the region
 * hierarchy and t_version for a per-table version number. Callers share one helper through
 * getInstance. On first creation, onCreate builds both tables and hands off to CityDao to fill the
 * regions. Any version upgrade drops and rebuilds both tables, so stored rows are discarded and
 * refilled the same way. addVersion records or replaces the version for a table name.
 */
package com.rensarix.baselibrary.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityDao;

public class BaseDbHelper extends SQLiteOpenHelper {

    private static BaseDbHelper instance = null;
    private Context context;
    private final String tag = "BaseDBHelper";


    public BaseDbHelper(Context context) {
        super(context, "base_db", null, 2);
        this.context = context;
    }

    public static BaseDbHelper getInstance(Context context){
        if(instance ==null){
            instance = new BaseDbHelper(context);
        }
        return instance;
    }

    /**
     * Runs from inside onCreate, right after both tables are created, so the CityDao starts from
     * empty tables; what updateFromDownloadAsync loads is decided in CityDao.
     */
    private void initData() {
        Logger.info(tag , "initdata");
        CityDao cdb =new CityDao(context);
        cdb.updateFromDownloadAsync();
    }


    /**
     * Upsert keyed on t_name: an update with zero affected rows means no row exists yet, so the
     * same values are inserted. Both steps share one transaction. If an exception skips
     * setTransactionSuccessful, endTransaction rolls the transaction back. The database is closed
     * afterwards.
     */
    public synchronized void addVersion(String tName ,int version)
    {
        SQLiteDatabase db  =null;
        try {
            db=  getWritableDatabase();
            if(db!=null) {
                 db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("t_name", tName);
                    cv.put("version", version);
                    int rows = 0;
                    rows = db.update("t_version", cv, "t_name=?", new String[]{tName});
                    if (rows <= 0) {
                        Logger.debug(tag, "====insert====addVersion : " + tName + "   " + version);
                        db.insert("t_version", null, cv);
                    } else {
                        Logger.debug(tag, "====update====addVersion : " + tName + "   " + version);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(db!=null && db.isOpen()){
                db.close();
            }
        }

    }

    /**
     * 创建及初始化表
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(tag ,"===== CREATE TABLE ");
        String region =
                "CREATE TABLE "
                        + "`t_region`"
                        + " ( "
                        + "`id` integer primary key autoincrement, "
                        + "`name` varchar(20),"
                        + "`pinyin` varchar(20),"
                        + "`isHot` integer,"
                        + "`parent_id` integer,"
                        + "`level` integer"
                        + ")";
        db.execSQL(region );

        // One row per table name is expected; addVersion keeps it that way by updating before
        // inserting.
        String version =
                "CREATE TABLE "
                        + "`t_version`"
                        + " ( "
                        + "`id` integer primary key autoincrement, "
                        + "`t_name` varchar(20),"
                        + "`version` integer"
                        + ")";
        db.execSQL(version );
        initData();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(tag ,"===== drop TABLE");
        String drop1 = "drop table if exists t_region";
        String drop2 = "drop table if exists t_version";
        db.execSQL(drop1);  // drop previous tables
        db.execSQL(drop2);
        onCreate(db);
    }

}
