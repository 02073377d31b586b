/*
 * SQLite-backed local cache for an Android app that stores push messages, a cached city list,
 * page-visit and click tracking records, and navigation bar tab items, in seven tables of one
 * database file. A shared helper comes from getInstance, and every public data method is
 * synchronized on the helper it is called on. Each method opens a handle, does its work, closes
 * the handle and prints any exception rather than throwing it, so callers see null, an empty or
 * partial result, or a silent no-op. Most multi-row and push-message writes run inside a
 * transaction. The tracking readers return the ten oldest rows, and the delete-before methods
 * remove rows up to a timestamp, so a batch can be read oldest first and then removed by time.
 */
package com.rensarix.maizuo.server.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.maizuo.ob.requestOb.EventData;
import com.rensarix.maizuo.ob.requestOb.UserData;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.ob.responseOb.Message;
import com.rensarix.maizuo.ob.responseOb.NavigateBarInfo;
import com.rensarix.maizuo.ob.responseOb.TabBarItem;
import com.rensarix.maizuo.server.PostTrackService;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "maizuo.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all cached rows are
	 * lost on an upgrade.
	 */
	private static final int DATABASE_VERSION = 15;
	/**
	 * Cap on the rows that getUserTracks and getClickTracks return per call.
	 */
	private final int maxRecords = 10;
	/**
	 * Shared helper instance
	 */

	private static DbHelper instance = null;

	/**
	 * Creates the shared helper on the first call and returns the same one afterwards; this static
	 * method itself takes no lock.
	 */
	public static DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	/**
	 * Replaces the shared helper; passing null makes the next getInstance build a fresh one.
	 */
	public static void setInstance(DbHelper helper) {
		instance = helper;
	}

	/**
	 * Every instance opens the same maizuo.db file at version 15.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.debug("maizuo_BaseSQLiteHelper", "===== CREATE TABLE ");
		// The date column holds "yyyy-MM-dd HH:mm:ss" text, written by saveCities and compared as
		// a string by getCities to expire the cache.
		db.execSQL("CREATE TABLE `t_city` ( `Id` integer primary key autoincrement, `name` varchar(20),`pinyin` varchar(20),`cityId` varchar(10),`date` varchar(20))");

		db.execSQL("CREATE TABLE `t_case_message` ( `Id` integer primary key autoincrement, `flagId` varchar(30),  `content` varchar(400), `validity` varchar(10), `type` varchar(10))");
		// insertUserTrack fills only pageId, frontPage, enterTime, leaveTime and sessionId; the
		// remaining columns are left null.
		db.execSQL("CREATE TABLE `t_user_track` ( `Id` integer primary key autoincrement, `pageId` varchar(30), `frontPage` varchar(30), `sessionId` varchar(100), `enterTime` bigint, `leaveTime` bigint, `flagId` varchar(30), `content` varchar(400), `validity` varchar(10), `type` varchar(10))");
		// One row per click, with occurTime in epoch milliseconds.
		db.execSQL("CREATE TABLE `t_user_click_track` ( `Id` integer primary key autoincrement, `eventId` varchar(30),`occurTime` bigint)");
		db.execSQL("CREATE TABLE `t_order_by_page` ( `Id` integer primary key autoincrement, `userId` varchar(10),`orderType` varchar(10),`page` varchar(10),`orderId` varchar(10), `orderInfos` varchar(400),`insertDate` varchar(10))");
		// All push fields are stored as text; isRead becomes "1" through markPushMessageRead.
		db.execSQL("CREATE TABLE `t_push_message` ( `Id` integer primary key autoincrement, `msgId` varchar(10),`msgType` varchar(10),`keyValue` varchar(400),`pushDate` varchar(40),`pushContent` varchar(400),`keyValueMD5` varchar(100),`actionId` varchar(10),`isRead` varchar(10))");
		// One row per tab item; tid, displayFlag, startDate and endDate are repeated on every row
		// of the same tid and regrouped by getNavigateBarInfos.
		db.execSQL("CREATE TABLE `t_navigatebarinfo` ( `Id` integer primary key autoincrement,`tid` varchar(10),`displayFlag` varchar(10),`startDate` INTEGER,`endDate` INTEGER ,`location` varchar(400),`normalImg` varchar(400),`highlightImg` varchar(400))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug("maizuo_BaseSQLiteHelper", "===== drop TABLE");
		// oldVersion and newVersion are not consulted; any upgrade drops all seven tables and
		// rebuilds them with onCreate.
		db.execSQL("drop table if exists t_case_message");
		db.execSQL("drop table if exists t_city");
		db.execSQL("drop table if exists t_order_by_page");
		db.execSQL("drop table if exists t_push_message");
		db.execSQL("drop table if exists t_user_track");
		db.execSQL("drop table if exists t_user_click_track");
		db.execSQL("drop table if exists t_navigatebarinfo");
		onCreate(db);
	}

	/**
	 * Clears the shared instance before deleting the file, so the next getInstance builds a new
	 * helper; returns true when the file was removed.
	 */
	public boolean deleteDatabase(Context context) {
		System.out.println("===deleteDatabase===");
		instance = null;
		return context.deleteDatabase(DATABASE_NAME);
	}

	public synchronized void insertPushMessage(String msgId, String msgType,
			String keyValue, String isRead, String pushDate,
			String pushContent, String keyValueMD5, String actionId) {
		// Every argument must be non-empty, otherwise nothing is written. There is no duplicate
		// check, so the same msgId inserted twice gives two rows.
		if (StringUtil.isEmpty(msgId) || StringUtil.isEmpty(msgType)
				|| StringUtil.isEmpty(keyValue) || StringUtil.isEmpty(isRead)
				|| StringUtil.isEmpty(pushDate)
				|| StringUtil.isEmpty(pushContent)
				|| StringUtil.isEmpty(keyValueMD5)
				|| StringUtil.isEmpty(actionId)) {
			return;
		}
		SQLiteDatabase sqlh = null;
		try {
			// A failure to open the database ends the call silently.
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			sqlh.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("msgId", msgId);
				cv.put("msgType", msgType);
				cv.put("keyValue", keyValue);
				cv.put("isRead", isRead);
				cv.put("pushDate", pushDate);
				cv.put("pushContent", pushContent);
				cv.put("keyValueMD5", keyValueMD5);
				cv.put("actionId", actionId);

				sqlh.insert("t_push_message", null, cv);
				// Without this mark, endTransaction rolls the insert back, for example when insert
				// throws.
				sqlh.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqlh.endTransaction();
			}
			// The handle is closed after each call; the next call reopens it through
			// getWritableDatabase.
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

	}

	/**
	 * 阅读看过 推送: sets isRead to 1 where the column named by key equals id
	 * 
	 * @param id
	 */

	public synchronized void markPushMessageRead(String id, String key) {
		// key is used as a column name in the where clause, so it must name a t_push_message
		// column such as "msgId" or "keyValueMD5"; id is bound as the parameter.
		if (StringUtil.isEmpty(id) || StringUtil.isEmpty(key)) {
			return;
		}
		SQLiteDatabase sqlh = null;
		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			sqlh.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				// update push Message isRead field
				cv.put("isRead", "1");
				// Updates every matching row; for example, key "keyValueMD5" marks every row with
				// that hash as read.
				sqlh.update("t_push_message", cv, key + "=?", new String[] { id });
				sqlh.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqlh.endTransaction();
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

	}

	/**
	 * delete push msgs
	 * 
	 * @param id
	 * @param filterMast
	 *            true : filter by keyValueMD5 false : no filter and
	 *            delete all
	 */
	public synchronized void deletePushMessages(String id, boolean filterMast) {
		// Returns early only when filtering with an empty id; with filterMast false, id is ignored
		// and may be empty.
		if (StringUtil.isEmpty(id) && filterMast) {
			return;
		}
		SQLiteDatabase sqlh = null;
		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			sqlh.beginTransaction();
			try {
				if (filterMast) {
					sqlh.delete("t_push_message", "keyValueMD5=?", new String[] { id });
				} else {
					// A null where clause removes every push message.
					sqlh.delete("t_push_message", null, null);
				}
				sqlh.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqlh.endTransaction();
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

	}

	/**
	 * get push msg by pages
	 */

	public synchronized List<Message> getPushMessages(long sp, int cr) {

		// sp is the row offset and cr the row count for SQLite's "limit offset,count"; for
		// example, sp 20 and cr 10 give at most ten rows after skipping twenty, in the table's
		// unordered scan order.
		String offset = "" + sp;
		String count = "" + cr;
		if (StringUtil.isEmpty(offset) || StringUtil.isEmpty(count)) {
			return null;
		}

		SQLiteDatabase sqlh;
		try {
			sqlh = getReadableDatabase();
			if (sqlh == null) {
				return null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			List<Message> messages = new ArrayList<Message>();
			Cursor cursor = sqlh.rawQuery("select * from t_push_message limit " + offset + "," + count, null);
			while (cursor.moveToNext()) {
				Message message = new Message();

				// Columns are looked up by name, so their order in the table does not matter here.
				String isRead = cursor.getString(cursor.getColumnIndex("isRead"));

				message.setIsRead(isRead);

				String msgId = cursor.getString(cursor.getColumnIndex("msgId"));

				message.setMsgId(msgId);

				String msgType = cursor.getString(cursor.getColumnIndex("msgType"));

				message.setMsgType(msgType);

				String keyValue = cursor.getString(cursor.getColumnIndex("keyValue"));

				message.setKeyValue(keyValue);

				String pushContent = cursor.getString(cursor.getColumnIndex("pushContent"));

				message.setPushContent(pushContent);

				String pushDate = cursor.getString(cursor.getColumnIndex("pushDate"));
				message.setPushDate(pushDate);
				String keyValueMd5 = cursor.getString(cursor.getColumnIndex("keyValueMD5"));
				message.setKeyValueMD5(keyValueMd5);
				String actionid = cursor.getString(cursor.getColumnIndex("actionId"));
				message.setActionId(actionid);
				messages.add(message);
			}
			// An empty table yields an empty list; null comes only from an open or query failure.
			sqlh.close();
			cursor.close();
			return messages;
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
			return null;
		}

	}

	/**
	 * Writes each city as an upsert keyed by cityId, so saving the same list twice leaves one row
	 * per city with a fresher date.
	 */
	public synchronized void saveCities(List<City> citys) {
		if (citys == null || citys.size() == 0) {
			return;
		}
		SQLiteDatabase sqlh = null;
		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
			sqlh.beginTransaction();
			try {
				// One timestamp for the whole batch; getCities treats the first row's date as the
				// age of the whole cache.
				String date = DateUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
				for (int i = 0; i < citys.size(); i++) {
					City city = citys.get(i);
					ContentValues cv = new ContentValues();

					cv.put("name", city.getName());
					cv.put("pinyin", city.getPinyin());
					cv.put("cityId", city.getCityId());
					cv.put("date", date);

					// Update first: if cityId "10" already has a row, one row is updated and no
					// insert follows; if no row matches, zero is returned and the city is
					// inserted.
					int updatedRows = sqlh.update("t_city", cv, "cityId=?", new String[] { city.getCityId() });
					if (updatedRows <= 0) {
						LogUtil.debug("maizuo_BaseSQLiteHelper", "====insert====dbhelp_addCity : " + city.getCityId());
						sqlh.insert("t_city", null, cv);
					} else {
						LogUtil.debug("maizuo_BaseSQLiteHelper", "====update====dbhelp_addCity : " + city.getCityId());
					}

				}
				// Commits all cities together; an exception inside the loop skips this, so
				// endTransaction rolls back the whole batch.
				sqlh.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqlh.endTransaction();
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh != null && sqlh.isOpen()) {
				sqlh.close();
			}
		}
	}

	/**
	 * get cache cities
	 */
	public synchronized List<City> getCities() {
		SQLiteDatabase sqlh = null;
		List<City> citys = null;
		try {
			sqlh = getReadableDatabase();
			if (sqlh == null) {
				return citys;
			}
			// Columns are read by position: 1 name, 2 pinyin, 3 cityId, 4 date, matching t_city's
			// create order after Id.
			Cursor cursor = sqlh.query("t_city", null, null, null, null, null, null);

			citys = new ArrayList<City>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String name = cursor.getString(1);
				String pinyin = cursor.getString(2);
				String cityId = cursor.getString(3);
				String date = cursor.getString(4);
				LogUtil.debug("maizuo_BaseSQLiteHelper", "=====cache=======cityname:" + name + " pinyin:" + pinyin + " cityId:" + cityId);

				City city = new City();
				city.setName(name);
				city.setCityId(cityId);
				city.setPinyin(pinyin);
				city.setDate(date);
				citys.add(city);
			}
			cursor.close();
			sqlh.close();

			int size = citys.size();
			// Only the first row's date is checked, which is shared by every row written in the
			// same saveCities batch.
			if (size > 0) {
				String date = citys.get(0).getDate();
				// Cutoff is now minus 168 hours (seven days). Fixed-width "yyyy-MM-dd HH:mm:ss"
				// strings sort in time order, so a cache saved eight days ago sorts at or before
				// the cutoff and expires, while one saved two days ago sorts after it and is
				// returned.
				String now = DateUtils.getFormattedTimeAfterHours(-168, "yyyy-MM-dd HH:mm:ss");
				if (date.compareTo(now) <= 0) {
					// delete city table and return null
					deleteRows("t_city", null, null);
					LogUtil.debug("maizuo_BaseSQLiteHelper", "=====cache==========time out===");
					citys = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh != null && sqlh.isOpen()) {
				sqlh.close();
			}
			// Null on error as well as on expiry; an empty table gives an empty list, not null.
			citys = null;
		}
		return citys;
	}

	/**
	 * add usertrack
	 * 
	 * @param data
	 */
	public synchronized void insertUserTrack(UserData data) {
		SQLiteDatabase sqlh = null;

		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}

			ContentValues cv = new ContentValues();
			// A null data still opens and closes the database but inserts nothing.
			if (data != null) {
				cv.put("pageId", data.getPageId());
				cv.put("frontPage", data.getFrontPage());
				cv.put("enterTime", data.getEnterTime());
				// leaveTime is the insertion moment, not a value taken from data.
				long leaveTime = System.currentTimeMillis();
				cv.put("leaveTime", leaveTime);
				// sessionId is whatever PostTrackService.getUUID() returns at insert time.
				String uuidSt = PostTrackService.getUUID();
				cv.put("sessionId", uuidSt);
				sqlh.insert("t_user_track", null, cv);
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh != null && sqlh.isOpen()) {
				sqlh.close();
			}
		}
	}

	/**
	 * add click track
	 * 
	 * @param eventId
	 */
	public synchronized void insertClickTrack(String eventId) {
		SQLiteDatabase sqlh = null;

		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}

			ContentValues cv = new ContentValues();
			// A null eventId inserts nothing; there is no transaction around this single insert.
			if (eventId != null) {
				long occurTime = System.currentTimeMillis();
				cv.put("occurTime", occurTime);
				cv.put("eventId", eventId);
				sqlh.insert("t_user_click_track", null, cv);
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh != null && sqlh.isOpen()) {
				sqlh.close();
			}
		}
	}

	/**
	 * get cache usertracks
	 */
	public synchronized List<UserData> getUserTracks() {
		// Null only when the database cannot be opened; a query error returns whatever was read
		// before it, possibly an empty list.
		List<UserData> userDatas = new ArrayList<UserData>();
		SQLiteDatabase sqlh;
		try {
			sqlh = getReadableDatabase();
			if (sqlh == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			// The limit is appended to the orderBy argument, giving the oldest rows by leaveTime;
			// with 25 stored rows, the 10 smallest leaveTime values come back.
			Cursor cursor = sqlh.query("t_user_track", null, null, null, null, null, "leaveTime ASC LIMIT " + maxRecords + " OFFSET 0");
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				UserData userData = new UserData();
				String pageId = cursor.getString(cursor.getColumnIndex("pageId"));
				userData.setPageId(pageId);
				String frontPage = cursor.getString(cursor.getColumnIndex("frontPage"));
				userData.setFrontPage(frontPage);
				long enterTime = cursor.getLong(cursor.getColumnIndex("enterTime"));
				userData.setEnterTime(enterTime);
				long leaveTime = cursor.getLong(cursor.getColumnIndex("leaveTime"));
				userData.setLeaveTime(leaveTime);
				String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
				userData.setSessionId(sessionId);
				userDatas.add(userData);
			}
			cursor.close();
			sqlh.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

		return userDatas;
	}

	/**
	 * get cache click tracks
	 */
	public synchronized List<EventData> getClickTracks() {
		// Same return rules as getUserTracks: null only when opening fails, otherwise a possibly
		// empty list.
		List<EventData> eventDatas = new ArrayList<EventData>();
		SQLiteDatabase sqlh;
		try {
			sqlh = getReadableDatabase();
			if (sqlh == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			// The ten oldest clicks by occurTime; rows are not removed until
			// deleteClickTracksBefore runs.
			Cursor cursor = sqlh.query("t_user_click_track", null, null, null, null, null, "occurTime ASC LIMIT " + maxRecords + " OFFSET 0");
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				EventData eventData = new EventData();

				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				eventData.setEventId(eventId);

				long occurTime = cursor.getLong(cursor.getColumnIndex("occurTime"));
				eventData.setOccurTime(occurTime);

				eventDatas.add(eventData);
			}
			cursor.close();
			sqlh.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

		return eventDatas;
	}

	/**
	 * Called only from getCities and deleteNavigateBarInfo, both synchronized, so it runs under
	 * the helper's lock.
	 */
	private void deleteRows(String table, String where, String[] args) {
		SQLiteDatabase sqlh = null;
		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// Arguments are joined without a separator and used only in the log lines.
			String debugStr = "";
			if (args != null) {
				int length = args.length;
				for (int i = 0; i < length; i++) {
					debugStr += args[i];
				}
			}
			LogUtil.debug("maizuo_BaseSQLiteHelper", "========DB_deleteInfo : " + table + "-" + where + "-" + debugStr);
			int count = sqlh.delete(table, where, args);
			if (count >= 0) {
				LogUtil.info("maizuo_BaseSQLiteHelper", "========DB_deleteInfo : " + table + "-" + where + "-" + debugStr);
			} else {
				LogUtil.info("maizuo_BaseSQLiteHelper", "========DB_deleteInfo not: " + table + "-" + where + "-" + debugStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing sits in its own block, so it happens whether or not the delete threw.
		try {
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}
	}

	/**
	 * Deletes user tracks whose leaveTime is at or before the given time.
	 */
	public synchronized void deleteUserTracksBefore(long time) {

		// The open is outside the try here, so an exception from getWritableDatabase reaches the
		// caller instead of being printed.
		SQLiteDatabase sqlh = getWritableDatabase();
		if (sqlh == null) {
			return;
		}

		try {
			// The bound is inclusive: time 1000 removes rows with leaveTime 1000 and earlier,
			// including any rows outside the last batch read that share that timestamp.
			String delSql = "DELETE FROM t_user_track WHERE leaveTime <=" + " " + time;
			sqlh.execSQL(delSql);

			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

	}

	/**
	 * Deletes click tracks whose occurTime is at or before the given time.
	 */
	public synchronized void deleteClickTracksBefore(long time) {

		SQLiteDatabase sqlh = getWritableDatabase();
		if (sqlh == null) {
			return;
		}

		try {
			// Same inclusive bound on occurTime as for user tracks; time is concatenated as a
			// number.
			String delSql = "DELETE FROM t_user_click_track WHERE occurTime <=" + " " + time;
			sqlh.execSQL(delSql);

			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

	}

	/**
	 * add NavigateBarInfo
	 * 
	 * @param navigateBarInfo
	 */
	public synchronized void saveNavigateBarInfo(NavigateBarInfo navigateBarInfo) {
		// Requires a display flag, at least one tab item, and nonzero start and end dates;
		// otherwise nothing is stored.
		if (navigateBarInfo == null || navigateBarInfo.getDisplayFlag() == null || navigateBarInfo.getTabbarItems() == null || navigateBarInfo.getTabbarItems().size() <= 0 || navigateBarInfo.getStartDate() == 0 || navigateBarInfo.getDisplayFlag() == null
				|| navigateBarInfo.getEndDate() == 0) {
			return;
		}
		SQLiteDatabase sqlh = null;
		try {
			sqlh = getWritableDatabase();
			if (sqlh == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			sqlh.beginTransaction();
			try {
				List<TabBarItem> items = navigateBarInfo.getTabbarItems();
				for (TabBarItem tabBarItem : items) {
					// Items lacking a location or either image are skipped one by one, and the
					// valid items are still saved.
					if (tabBarItem == null || StringUtil.isEmpty(tabBarItem.getLocation()) || StringUtil.isEmpty(tabBarItem.getHighlightImg()) || StringUtil.isEmpty(tabBarItem.getNormalImg())) {
						continue;
					}
					ContentValues cv = new ContentValues();
					cv.put("tid", navigateBarInfo.getTid());
					cv.put("displayFlag", navigateBarInfo.getDisplayFlag());
					cv.put("startDate", navigateBarInfo.getStartDate());
					cv.put("endDate", navigateBarInfo.getEndDate());
					cv.put("location", tabBarItem.getLocation());
					cv.put("normalImg", tabBarItem.getNormalImg());
					cv.put("highlightImg", tabBarItem.getHighlightImg());
					// Upsert keyed by tid and location: an existing row for tid "5" and location
					// "home" is overwritten with the new dates and images; otherwise a new row is
					// inserted.
					int updatedRows = sqlh.update("t_navigatebarinfo", cv, "tid = ? and location = ?", new String[] { navigateBarInfo.getTid(), tabBarItem.getLocation() });
					if (updatedRows <= 0) {
						sqlh.insert("t_navigatebarinfo", null, cv);
						LogUtil.debug("maizuo_BaseSQLiteHelper", "====insert====dbhelp_addNavigateBarInfo : " + navigateBarInfo.getTid() + "tabBarItem.getLocation()" + tabBarItem.getLocation());
					} else {
						LogUtil.debug("maizuo_BaseSQLiteHelper", "====update====dbhelp_addNavigateBarInfo : " + navigateBarInfo.getTid() + "tabBarItem.getLocation()" + tabBarItem.getLocation());
					}
				}
				// Commits all tab rows together; an exception in the loop rolls every row back.
				sqlh.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqlh.endTransaction();
			}
			sqlh.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}
	}

	/**
	 * get cache NavigateBarInfo, grouping rows by tid
	 */
	public synchronized List<NavigateBarInfo> getNavigateBarInfos() {
		ArrayList<NavigateBarInfo> navigateBarInfoList = new ArrayList<NavigateBarInfo>();
		SQLiteDatabase sqlh;
		try {
			sqlh = getReadableDatabase();
			if (sqlh == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		List<NavigateBarInfo> navigateBarInfos = navigateBarInfoList;
		try {
			Cursor cursor = sqlh.query("t_navigatebarinfo", null, null, null, null, null, null);

			navigateBarInfos = new ArrayList<NavigateBarInfo>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String tid = cursor.getString(cursor.getColumnIndex("tid"));
				NavigateBarInfo navigateBarInfo = null;
				// Linear search for an existing group with the same tid, so rows of one tid need
				// not be adjacent in the cursor.
				for (NavigateBarInfo temp : navigateBarInfos) {
					if (temp != null) {
						if (temp.getTid().equals(tid)) {
							navigateBarInfo = temp;
							break;
						}
					}
				}
				// The first row for a tid supplies the group's flag and dates, and later rows only
				// add items. For example, rows (A, home), (B, home), (A, mine) give two entries: A
				// with two items and B with one.
				if (navigateBarInfo == null) {
					navigateBarInfo = new NavigateBarInfo();
					navigateBarInfo.setTid(cursor.getString(cursor.getColumnIndex("tid")));
					navigateBarInfo.setDisplayFlag(cursor.getString(cursor.getColumnIndex("displayFlag")));
					navigateBarInfo.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
					navigateBarInfo.setEndDate(cursor.getLong(cursor.getColumnIndex("endDate")));
					navigateBarInfos.add(navigateBarInfo);
				}
				if (navigateBarInfo.getTabbarItems() == null) {
					navigateBarInfo.setTabbarItems(new ArrayList<TabBarItem>());
				}
				TabBarItem item = new TabBarItem();
				item.setHighlightImg(cursor.getString(cursor.getColumnIndex("highlightImg")));
				item.setNormalImg(cursor.getString(cursor.getColumnIndex("normalImg")));
				item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
				navigateBarInfo.getTabbarItems().add(item);
			}
			cursor.close();
			sqlh.close();
			return navigateBarInfos;
		} catch (Exception e) {
			e.printStackTrace();
			if (sqlh.isOpen()) {
				sqlh.close();
			}
		}

		// Reached only after a failure inside the query loop, returning the groups built so far;
		// null comes only from a failed open.
		return navigateBarInfos;
	}

	/**
	 * delete NavigateBarInfo
	 * 
	 * @param tid
	 */
	public synchronized void deleteNavigateBarInfo(String tid) {
		// Removes every tab row stored under that tid, through deleteRows, which logs the delete
		// and closes the handle.
		deleteRows("t_navigatebarinfo", "tid = ?", new String[] { tid });
	}
}
