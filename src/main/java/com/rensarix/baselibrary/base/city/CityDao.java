/*
 * Reads and rewrites the t_region table of the shared database helper, turning each row into a
 * CityOb. Lookups go through findFirst for one row or queryList for many; each opens a readable
 * database, reads columns by position and closes it before returning, and any failure yields null.
 * A reload clears the whole table, then inserts a complete list in one transaction and stores that
 * list's version only after the insert commits. The async update methods run clearRegions and then
 * saveCityList on a new thread.
 */
package com.rensarix.baselibrary.base.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.database.DbProvider;
import com.rensarix.baselibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends DbProvider {

    private final String logTag = "CityDB";

    public CityDao(Context context) {
        super(context);
    }

    // Stored data version of the region table
    public int getRegionVersion() {
        return getDbHelper().getTableVersion("t_region");
    }

    /**
     * Returns the first matching row, or null when the database can't be opened or anything
     * throws. An empty result also ends in null, because reading column values at position 0
     * throws. Columns are read by index, so the table must keep the order id, name, pinyin, isHot,
     * parent_id, level.
     */
    public synchronized CityOb findFirst(String where, String[] args) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        CityOb cityOb = new CityOb();
        try {
            db = getDbHelper().getReadableDatabase();
            if (db == null) {
                return null;
            }

            cursor = db.query("t_region", null, where, args, null, null, null);
            cursor.moveToPosition(0);

            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String pinyin = cursor.getString(2);
            int isHot = cursor.getInt(3);
            int parend_id = cursor.getInt(4);
            int level = cursor.getInt(5);

            cityOb.setId(id);
            cityOb.setName(name);
            cityOb.setPinyin(pinyin);
            cityOb.setIsHot(isHot);
            cityOb.setParent_id(parend_id);
            cityOb.setLevel(level);

            // Closed here on the success path; the catch block closes them only when an exception
            // skipped these calls.
            cursor.close();
            db.close();

            return cityOb;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return null;
    }

    /**
     * The id is bound as text, so "12" selects the row with id 12.
     */
    public CityOb findAnyCity(String region) {
        if (StringUtils.isEmpty(region)) {
            return null;
        }
        return findFirst("id = ?", new String[]{region});
    }

    /**
     * Matches level 1 rows by exact name. Returns null for an empty keyword, otherwise a list that
     * may be empty.
     */
    public List<CityOb> findTopLevelByName(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            return null;
        }
        return queryList("level = ? and name = ?", new String[]{"1", keyword});
    }

    /**
     * Exact name match among the direct children of parentId. Returns null if either argument is
     * empty.
     */
    public List<CityOb> findChildrenByName(String parentId, String keyword) {
        if (StringUtils.isEmpty(parentId) || StringUtils.isEmpty(keyword)) {
            return null;
        }
        return queryList("parent_id = ? and name = ?", new String[]{parentId, keyword});
    }

    /**
     * Runs the same selection as findChildrenByName. lookupAreaCode uses this one for the city
     * level and the other for the district level.
     */
    public List<CityOb> findByParentAndName(String parentId, String keyword) {
        if (StringUtils.isEmpty(parentId) || StringUtils.isEmpty(keyword)) {
            return null;
        }
        return queryList("parent_id = ? and name = ?", new String[]{parentId, keyword});
    }

    /**
     * Returns a new list with one CityOb per matching row, empty when nothing matches. Returns
     * null when the database can't be opened or reading fails, and the catch resets the list so a
     * partial one is never returned.
     */
    public synchronized List<CityOb> queryList(String where, String[] args) {
        List<CityOb> cityObList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDbHelper().getReadableDatabase();
            if (db == null) {
                return null;
            }

            cursor = db.query("t_region", null, where, args, null, null, null);

            cityObList = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String pinyin = cursor.getString(2);
                int isHot = cursor.getInt(3);
                int parend_id = cursor.getInt(4);
                int level = cursor.getInt(5);

                CityOb cityOb = new CityOb();
                cityOb.setId(id);
                cityOb.setName(name);
                cityOb.setPinyin(pinyin);
                cityOb.setIsHot(isHot);
                cityOb.setParent_id(parend_id);
                cityOb.setLevel(level);
                cityObList.add(cityOb);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            cityObList = null;
        }

        return cityObList;
    }

    /**
     * Replaces the table with an already parsed file on a background thread and returns at once. A
     * null file or a version of 0 or less leaves the table as it is. Clearing and saving are two
     * separate synchronized calls, so a query that runs between them can see an empty table.
     */
    public void updateFromFileAsync(final CityFile cityFile) {

        try {
            Thread checkThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (cityFile == null || cityFile.getVersion() <= 0) {
                        return;
                    }
                    clearRegions();
                    saveCityList(cityFile.getList(), cityFile.getVersion());
                    Logger.info(logTag, "UpdateData complete");
                }
            };
            checkThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Works like updateFromFileAsync, but the file is read on the background thread through
     * loadCityFile. That method prefers the downloaded path stored in preferences and falls back
     * to the bundled asset.
     */
    public void updateFromDownloadAsync() {

        try {
            Thread checkThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    CityFile cityFile = new CityUtils().loadCityFile(context);
                    if (cityFile == null || cityFile.getVersion() <= 0) {
                        return;
                    }
                    clearRegions();
                    saveCityList(cityFile.getList(), cityFile.getVersion());
                    Logger.info(logTag, "UpdateData complete");

                }
            };
            checkThread.start();
        } catch (Exception e) {
        }
    }


    /**
     * Inserts all rows in one transaction. If an insert throws, the rethrow skips
     * setTransactionSuccessful, so endTransaction rolls every row back and the early return keeps
     * the old version. SQLiteDatabase.insert reports a constraint failure by returning -1 rather
     * than throwing, so such rows are skipped while the rest commit. A null or empty list changes
     * nothing, including the version.
     */
    public synchronized void saveCityList(List<CityOb> cityObList, int version) {
        if (cityObList == null || cityObList.size() == 0) {
            return;
        }
        Logger.info(logTag, "initCityList  : " + version);
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            try {
                for (int i = 0; i < cityObList.size(); i++) {
                    CityOb city = cityObList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", city.getId());
                    values.put("name", city.getName());
                    values.put("pinyin", city.getPinyin());
                    values.put("isHot", city.getIsHot());
                    values.put("parent_id", city.getParent_id());
                    values.put("level", city.getLevel());
                    db.insert("t_region", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
            return;
        }
        // Reached only after the transaction committed.
        getDbHelper().saveVersion("t_region", version);
    }

    /**
     * Deletes every row. If execSQL fails, the inner catch logs it and the transaction ends
     * without being marked successful, so it rolls back and the rows remain.
     */
    public synchronized void clearRegions() {
        SQLiteDatabase db = null;

        try {
            db = getDbHelper().getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            try {
                String deleteStr = "DELETE FROM t_region";

                Logger.debug(logTag, "========DB_deleteInfo : " + deleteStr);
                db.execSQL(deleteStr);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

}
