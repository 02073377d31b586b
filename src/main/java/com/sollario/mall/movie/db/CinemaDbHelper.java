/*
 * Keeps cinema lists per city in a local SQLite table. One shared helper comes from getInstance;
 * saveCinemas upserts a batch stamped with a single save time, queryCinemas first purges rows
 * older than a day and then rebuilds CinemaInfo objects for one city, and deleteCinemasByCity
 * clears one city or all of them. Each data method is synchronized on the helper, opens and closes
 * the database itself, and prints and swallows exceptions instead of throwing them.
 */
package com.sollario.mall.movie.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.movie.model.enity.TicketTypesBean;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.District;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院地址数据库
 */
public class CinemaDbHelper extends SQLiteOpenHelper
{
	/** 数据库版本 **/
	public static final int DATABASE_VERSION = 2;
	/**
	 * 单例
	 */
	private static CinemaDbHelper instance = null;

	public CinemaDbHelper(Context context)
	{
		// Raising DATABASE_VERSION makes onUpgrade run on the next open of an existing database.
		super(context, "Mall_Movie_db", null, DATABASE_VERSION);
	}

	public static synchronized CinemaDbHelper getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is stored so the singleton does not hold on to a short-lived
			// context such as an Activity.
			instance = new CinemaDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static void setInstance(CinemaDbHelper db)
	{
		// Replaces the helper that later getInstance calls return; passing null makes the next
		// getInstance build a new one.
		instance = db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("MovieDB", "===== CREATE TABLE ");
		// cinemaId is the primary key that saveCinemas matches on, ticketTypes holds JSON text,
		// and updatetime holds the save time in milliseconds used for expiry.
		db.execSQL("CREATE TABLE `t_cinema_city` ( `cinemaId` integer primary key autoincrement, "
				+ "`name` varchar(20) ,"
				+ "`address` varchar(20),"
				+ "`gpsAddress` varchar(20) ,"
				+ "`districtId` integer ,"
				+ "`districname` varchar(20),"
				+ "`lowPrice` integer ,"
				+ "`isVisited` integer ,"
				+ "`eTicketFlag` integer ,"
				+ "`seatFlag` integer ,"
				+ "`ticketTypes` varchar(200) ,"
				+ "`telephonearr` varchar(20) ,"
				+ "`cityId` integer ,"
				+ "`updatetime` bigint)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.debug("MovieDB", "===== drop TABLE");
		// Any version change discards every stored cinema; rows return only through later saves.
		db.execSQL("drop table if exists t_cinema_city");
		onCreate(db);
	}

	public synchronized void saveCinemas(List<CinemaInfo> cinemas, int cityId)
	{
		SQLiteDatabase db = null;
		// A null or empty list returns at once without opening the database.
		if (cinemas != null && cinemas.size() > 0)
		{
			try {
				db = getWritableDatabase();
				if (db != null) {

					db.beginTransaction();
					try {
						// One timestamp for the whole batch, so all of its rows expire together.
						long updateTime = System.currentTimeMillis();
						for (CinemaInfo cInfo : cinemas)
						{
							ContentValues contentValues = new ContentValues();
							contentValues.put("cinemaId", cInfo.getCinemaId());
							contentValues.put("name", cInfo.getName());
							contentValues.put("address", cInfo.getAddress());
							contentValues.put("gpsAddress", cInfo.getGpsAddress());
							// With no district these two columns are not put, so an update keeps
							// the row's old district and an insert leaves them null.
							if (cInfo.getDistrict() != null) {
								contentValues.put("districtId", cInfo.getDistrict().getDistrictId());
								contentValues.put("districname", cInfo.getDistrict().getName());
							}
							contentValues.put("lowPrice", cInfo.getLowPrice());
							contentValues.put("isVisited", cInfo.getIsVisited());
							contentValues.put("eTicketFlag", cInfo.getETicketFlag());
							contentValues.put("seatFlag", cInfo.getSeatFlag());
							contentValues.put("ticketTypes", GsonUtils.toJson(cInfo.getTicketTypes()));
							contentValues.put("telephonearr", cInfo.getTelephoneArr());
							contentValues.put("cityId", cityId);
							contentValues.put("updatetime", updateTime);

							// Update the existing row, insert when none matched
							int updateCount = db.update("t_cinema_city", contentValues, "cinemaId=?", new String[]{ cInfo.getCinemaId() + "" });
							// The update also overwrites cityId, so a cinema saved earlier under
							// another city moves to this one.
							if (updateCount <= 0) {
								db.insert("t_cinema_city", null, contentValues);
							}
						}

						// Reached only if every row succeeded; an exception skips it, so
						// endTransaction rolls back the whole batch.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}


					db.close();
				}
			}catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	/**
	 * 查询影院
	 * @param cityId
	 * @return
	 */
	public synchronized List<CinemaInfo> queryCinemas(int cityId) {
		Cursor cs = null;
		SQLiteDatabase db = null;
		List<CinemaInfo> result = null;
		try {

			// Purging first keeps stale rows out of the result; the nested synchronized call does
			// not block because Java monitors are reentrant, and the database it closes is
			// reopened by getReadableDatabase.
			deleteExpiredCinemas();

			db = getReadableDatabase();
			if (db == null) {
				// Null here, while a city with no rows gives an empty list.
				result = null;
			}else {

				cs = db.query("t_cinema_city",
						null, "cityId = ?", new String[] { cityId + "" }, null, null, null);

				result = new ArrayList<CinemaInfo>();
				CinemaInfo cInfo = null;
				while (cs.moveToNext()) {

					cInfo = new CinemaInfo();
					cInfo.setCinemaId(cs.getInt(cs.getColumnIndex("cinemaId")));
					cInfo.setName(cs.getString(cs.getColumnIndex("name")));
					cInfo.setAddress(cs.getString(cs.getColumnIndex("address")));
					cInfo.setGpsAddress(cs.getString(cs.getColumnIndex("gpsAddress")));

					District dis = new District();
					dis.setDistrictId(cs.getInt(cs.getColumnIndex("districtId")));
					dis.setName(cs.getString(cs.getColumnIndex("districname")));
					cInfo.setDistrict(dis);

					cInfo.setLowPrice(cs.getInt(cs.getColumnIndex("lowPrice")));
					cInfo.setIsVisited(cs.getInt(cs.getColumnIndex("isVisited")));
					cInfo.setETicketFlag(cs.getInt(cs.getColumnIndex("eTicketFlag")));
					cInfo.setSeatFlag(cs.getInt(cs.getColumnIndex("seatFlag")));
					// Reverses the GsonUtils.toJson call in saveCinemas, turning the stored JSON
					// back into a list of ticket types.
					cInfo.setTicketTypes(
							GsonUtils.fromJson(cs.getString(cs.getColumnIndex("ticketTypes")),
									new TypeToken<List<TicketTypesBean>>(){}.getType()));
					cInfo.setTelephoneArr(cs.getString(cs.getColumnIndex("telephonearr")));
					result.add(cInfo);
				}

				cs.close();
				db.close();
			}
		} catch (Exception e) {
			// An exception after the list is created still returns the cinemas read so far.
			e.printStackTrace();
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return result;

	}


	/**
	 * 删除指定城市的影院，城市为空时删除全部
	 * @param cityId
	 */
	public synchronized void deleteCinemasByCity(String cityId) {
		Logger.info("MovieDB", "deleteCinema_WithCity  : " + "cityId" + "   " + cityId);

		SQLiteDatabase db = null;

		try {

			db = getWritableDatabase();

			if (db != null) {

				db.beginTransaction();

				try {
					String sql = "DELETE FROM t_cinema_city";
					Object[] args = new Object[0];
					// A null or empty cityId keeps the unconditional DELETE and clears every city;
					// otherwise the id is bound as an argument.
					if (!StringUtils.isEmpty(cityId)) {
						sql = "DELETE FROM t_cinema_city WHERE cityId = ?";
						args = new Object[]{ cityId };
					}
					Logger.debug("MovieDB", "========DB_deleteInfo : " + sql);
					db.execSQL(sql, args);

					db.setTransactionSuccessful();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					db.endTransaction();
				}

				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 删除超过一天的影院数据
	 */
	public synchronized void deleteExpiredCinemas() {
		// One day is 24 × 60 × 60 × 1000 = 86,400,000 ms; with the clock at 90,000,000 the cutoff
		// is 3,600,000, and rows saved at or before it are deleted.
		final long expireTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000l;
		Logger.info("MovieDB", "deleteCinema_WithTime ");

		SQLiteDatabase db = null;

		try {

			db = getWritableDatabase();

			if (db != null) {

				db.beginTransaction();

				try {
					String sql = "DELETE FROM t_cinema_city"
							+ " WHERE updatetime <= " + expireTime;
					Logger.debug("MovieDB", "========DB_deleteInfo : " + sql);
					db.execSQL(sql);

					db.setTransactionSuccessful();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					db.endTransaction();
				}

				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
