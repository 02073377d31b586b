/*
 * SQLite store for events waiting to be uploaded: one table, t_report_data, holds the event id,
 * time, token, session id and ten string arguments of each row. DataReport writes rows, ReportImpl
 * reads the oldest ones in batches, and rows are deleted once the server accepts them. The three
 * data methods are synchronized on the single shared instance, and each opens the database, does
 * its work and closes it again. Any schema version change drops every stored row.
 */
package com.rensarix.datareport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataCache;

import java.util.ArrayList;
import java.util.List;

public class ReportDatabase extends SQLiteOpenHelper {

    /**
     * One instance for the process, holding the context passed to the first getInstance call.
     */
    private static ReportDatabase instance = null;
    private Context context;

    public static ReportDatabase getInstance(Context context) {
        // The first caller's context is kept, and contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new ReportDatabase(context);
        }
        return instance;
    }

    public ReportDatabase(Context context) {
        // Version 2; raising it runs onUpgrade, which discards all pending events.
        super(context, "report_db", null,2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("ReportDB", "===== CREATE TABLE ");
        // There is no primary key, so rows are told apart only by eventId and occurTime, and
        // deleteData relies on that pair.
        db.execSQL("CREATE TABLE `t_report_data` ( " +
                   "`eventId` integer," +
                   "`occurTime` long," +
                   "`tocken` varchar(20)," +
                   "`sessionId` varchar(20)," +
                   "`p1` varchar(20)," +
                   "`p2` varchar(20)," +
                   "`p3` varchar(20)," +
                   "`p4` varchar(20)," +
                   "`p5` varchar(20)," +
                   "`p6` varchar(20)," +
                   "`p7` varchar(20)," +
                   "`p8` varchar(20)," +
                   "`p9` varchar(20)," +
                   "`p10` varchar(20)" +
                   ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("ReportDB", "===== drop TABLE");
        // Old rows are dropped, not migrated, and the table is then rebuilt with the current
        // schema.
        db.execSQL("drop table if exists t_report_data");
        onCreate(db);
    }

    /**
     * 保存数据埋点信息
     */
    public synchronized void saveData(ReportDataCache reportData) {
        SQLiteDatabase writableDB = null;
        try {
            // A null row is ignored without opening the database.
            if (reportData != null) {
                writableDB = getWritableDatabase();
                if (writableDB != null) {
                    writableDB.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("eventId", reportData.getEventId());
                        values.put("occurTime", reportData.getOccurTime());
                        values.put("tocken", reportData.getTocken());
                        values.put("sessionId", reportData.getSessionId());
                        values.put("p1", reportData.getP1());
                        values.put("p2", reportData.getP2());
                        values.put("p3", reportData.getP3());
                        values.put("p4", reportData.getP4());
                        values.put("p5", reportData.getP5());
                        values.put("p6", reportData.getP6());
                        values.put("p7", reportData.getP7());
                        values.put("p8", reportData.getP8());
                        values.put("p9", reportData.getP9());
                        values.put("p10", reportData.getP10());

                        // Null arguments are stored as SQL NULL and come back as null from
                        // queryData.
                        writableDB.insert("t_report_data", null, values);
                        writableDB.setTransactionSuccessful();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        writableDB.endTransaction();
                    }
                    // The database is closed after every write, and the next call reopens it
                    // through getWritableDatabase.
                    writableDB.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (writableDB != null && writableDB.isOpen()) {
                writableDB.close();
            }
        }
    }

    public synchronized List<ReportDataCache> queryData(int counrt) {
        List<ReportDataCache> reportDatas = null;
        ReportDataCache data;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                // Oldest events come first, at most counrt rows; the limit is bound as a string
                // parameter, for example "30".
                String sql = "select * from t_report_data order by occurTime asc LIMIT ?";
                String[] params = new String[]{counrt + ""};
                cursor = db.rawQuery(sql, params);
                while (cursor.moveToNext()) {
                    // The list is created with the first row, so an empty table returns null
                    // rather than an empty list.
                    if (reportDatas == null) {
                        reportDatas = new ArrayList<>();
                    }
                    data = new ReportDataCache();
                    data.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                    data.setOccurTime(cursor.getLong(cursor.getColumnIndex("occurTime")));
                    data.setTocken(cursor.getString(cursor.getColumnIndex("tocken")));
                    data.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
                    data.setP1(cursor.getString(cursor.getColumnIndex("p1")));
                    data.setP2(cursor.getString(cursor.getColumnIndex("p2")));
                    data.setP3(cursor.getString(cursor.getColumnIndex("p3")));
                    data.setP4(cursor.getString(cursor.getColumnIndex("p4")));
                    data.setP5(cursor.getString(cursor.getColumnIndex("p5")));
                    data.setP6(cursor.getString(cursor.getColumnIndex("p6")));
                    data.setP7(cursor.getString(cursor.getColumnIndex("p7")));
                    data.setP8(cursor.getString(cursor.getColumnIndex("p8")));
                    data.setP9(cursor.getString(cursor.getColumnIndex("p9")));
                    data.setP10(cursor.getString(cursor.getColumnIndex("p10")));
                    reportDatas.add(data);
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            // On a failure, the rows read before it are still returned, or null if none were read.
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return reportDatas;
    }

    /**
     * 删除
     */
    public synchronized void deleteData(List<ReportData> reportDatas) {
        SQLiteDatabase writableDB = null;
        try {
            writableDB = getWritableDatabase();
            if (writableDB != null) {
                writableDB.beginTransaction();
                try {
                    for (ReportData data : reportDatas) {
                        if (data != null) {
                            // Every stored row matching both the event id and the millisecond time
                            // is removed, duplicates included.
                            writableDB.delete("t_report_data", "eventId=? and occurTime=?", new String[]{data.getEventId() + "", data.getOccurTime() + ""});
                        }
                    }
                    // Reached only if every delete ran; otherwise endTransaction rolls all of them
                    // back.
                    writableDB.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    writableDB.endTransaction();
                }
                writableDB.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (writableDB != null && writableDB.isOpen()) {
                writableDB.close();
            }
        }

    }

    /**
     * 仅仅为了 打开库
     */
    public void openDatabase() {
        // Opening here makes onCreate or onUpgrade run now instead of on the first save or query;
        // failures are ignored.
        try {
            getReadableDatabase();
        } catch (Exception ex) {

        }
    }

}
