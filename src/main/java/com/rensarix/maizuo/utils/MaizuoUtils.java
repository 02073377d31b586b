/*
 * Collects the app's helpers for three jobs: device and view tweaks (navigation bar, list height,
 * tiled backgrounds), text formatting (durations, relative times, weekdays, seat lists, ticket
 * names), and the state of an order in progress. For that order state, fillOrderParams first calls
 * resetOrderState to wipe the PrefsHelper keys, the AppDataStore singleton, PromotionCache and any
 * open PayActivity or OrderConfirmActivity, then calls fillTicketParams to write the chosen
 * schedule, cinema and good. clearOrderStateAfterPay does a narrower wipe once payment is done.
 * Most helpers are static; the goods-type checks on an instance and buildSecondOtherGoods need
 * getInstance.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rensarix.baselibrary.base.encryption.KeyCodec;
import com.rensarix.baselibrary.utils.PromotionCache;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.PayActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqSecondOtherGood;
import com.rensarix.maizuo.ob.responseOb.CheckPreferential;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.server.TickTypeNameEnum;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaizuoUtils {
	/**
	 * Lazily created holder for the one object that the non-static methods are called on.
	 */
	private static MaizuoUtils instance;

	/**
	 * 获取单例对象实例
	 * @return
	 */
	public static MaizuoUtils getInstance() {
		// The object is created on the first call only; every later call returns that same object.
		if (instance == null) {
			instance = new MaizuoUtils();
		}
		return instance;
	}

	/**
	 * 把base64编码的字符串解析成java中的bitmap对象
	 * @param input
	 * @return
	 */
	static Bitmap decodeBase64Bitmap(String input) {
		// Base64.DEFAULT accepts line breaks in the input; text that is not valid Base64 makes
		// decode throw IllegalArgumentException.
		byte[] arr = Base64.decode(input, Base64.DEFAULT);
		// BitmapFactory returns null when the decoded bytes are not an image format it can read.
		return BitmapFactory.decodeByteArray(arr, 0, arr.length);
	}

	/**
	 * 判断当前界面是否具有SmartBar
	 * @return
	 */
	public static boolean hasSmartBar() {
		// Every device from another maker, and any Meizu below HONEYCOMB, ends with false.
		boolean hasSmartBar = false;
		// 新型号可用反射调用Build.hasSmartBar()
		if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				hasSmartBar = false;
			} else {
				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName("android.os.Build");
					Method m = c.getMethod("hasSmartBar");
					// Build.hasSmartBar is looked up by reflection because it is not part of the
					// standard Build class; a missing method throws and falls to the catch below.
					hasSmartBar = (Boolean) m.invoke(null);
				} catch (Exception e) {
					// Fallback by device name when reflection fails: "mx2" gives true, "mx" and
					// "m9" give false, and any other name keeps the initial false.
					if (Build.DEVICE.equals("mx2")) {
						hasSmartBar = true;
					} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
						hasSmartBar = false;
					}
				}
			}
		}
		return hasSmartBar;
	}

	/**
	 * 隐藏系统底部导航栏（仅限具有SmartBar的设备）
	 * @param view
	 */
	public static void hideNavigationBar(View view) {
		if (hasSmartBar()) {
			try {
				// The method and the flag are both reached by reflection, so the call compiles
				// against any API level and fails at run time inside the try instead.
				Method setSystemUIVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
				Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				Object[] args = new Object[1];
				try {
					// If reading the flag fails, args[0] stays null, and invoking the int setter
					// with null throws; the outer catch then prints it and the view is left
					// unchanged.
					args[0] = field.get(null);
				} catch (Exception e) {}
				setSystemUIVisibility.invoke(view, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 动态设置ListView的高度
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// 计算所有ListItem的高度
		int itemsLen = listAdapter.getCount();
		// getWidth reports the size from the last layout pass, so the width limit given to each
		// item is only meaningful once the list has been laid out.
		int listViewWidth = listView.getWidth();
		int tmpViewWidth = View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.AT_MOST);
		// Every adapter row is built and measured, so the cost grows with the item count; this
		// suits short lists that sit inside a scrolling parent.
		for (int i = 0; i < itemsLen; ++ i) {// listAdapter.getCount()返回数据项的数目
			View itemView = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			itemView.measure(tmpViewWidth, 0);
			totalHeight += itemView.getMeasuredHeight(); // 统计所有子项的总高度
		}
		
		// 获取ListView的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// ListView的实际高度
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// 设置ListView的布局参数
		listView.setLayoutParams(params);
		// Example: three items of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px, since the
		// divider appears only between items.
		listView.requestLayout();
		// 使ListView不获得焦点
		View rl = (View) listView.getParent();
        // The cast requires the list's parent to be a View; that parent takes focus so the list
        // does not.
        rl.setFocusable(true);
        rl.setFocusableInTouchMode(true);
	}
	
	/**
	 * 判断一个服务是否在运行
	 * @param context
	 * @param serviceClassName
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a service beyond that limit reports
		// false.
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(30);
		if(runningServices.size() > 0) {
			for(int index = 0; index < runningServices.size(); index ++) {
				// The match is on the fully qualified class name, compared exactly.
				if(runningServices.get(index).service.getClassName().equals(serviceClassName)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
	
	/**
	 * 影片时长由分钟转换成小时加分钟
	 * @param minutes
	 * @return
	 */
	public static String formatMinutes(String minutes) {
		String durationTime = minutes;
		try {
			// Example: "135" gives 2 hours and 15 minutes, so the result is "2小时15分"; "120" gives
			// "2小时" and "45" gives "45分".
			int hoursCount = Integer.valueOf(minutes) / 60;
			int minutesCount = Integer.valueOf(minutes) % 60;
			if(hoursCount <= 0) {
				durationTime = minutesCount + "分";
			} else {
				if(minutesCount == 0) {
					durationTime = hoursCount + "小时";
				} else {
					durationTime = hoursCount + "小时" + minutesCount + "分";
				}
			}
		} catch (Exception e) {
		}
		// Text that is not an integer makes valueOf throw, and the input comes back unchanged.
		return durationTime;
	}
	
	/**
	 * 把传进来的秒数格式化成时间转义字符串，如：5分钟前、3小时前、2天前
	 * @param input
	 * @return
	 */
	public static String formatTimeAgo(String input) {
		// A null or empty input returns null; text that is not a number throws
		// NumberFormatException out of this method.
		String timeString = null;
		if(input != null && !"".equals(input)) {
			// 将传进来的秒数转成毫秒数
			long msSeconds = Long.parseLong(input);
			// The input is a Unix time in seconds and is converted to milliseconds to compare with
			// the clock.
			msSeconds *= 1000;
			// 现在的时间
			Date nowDate = new Date();
			long now = nowDate.getTime();
			// 返回两个时间差
			long time = now - msSeconds;
			// Each bucket clamps its count up to at least 1, so a future timestamp, with a
			// negative difference, shows "1秒前".
			if(time < 60 * 1000L) { 
				long sec = toSeconds(time);
				if(sec <= 0) sec = 1;
				timeString = sec + "秒前";
			} else if(time < 45 * 60 * 1000L) {
				long mins = toMinutes(time);
				if(mins <= 0) mins = 1;
				timeString = mins + "分钟前";
			} else if(time < 24 * 3600 * 1000L) {
				long hours = toHours(time);
				if(hours <= 0) hours = 1;
				timeString = hours + "小时前";
			} else if(time < 30 * 24 * 3600 * 1000L) {
				// Example: a difference of 3 days and 5 hours truncates to 3 and shows "3天前".
				long days = toDays(time);
				if(days <= 0) days = 1;
				timeString = days + "天前";
			} else if(time < 29030400000L) {
				long months = toMonths(time);
				if(months <= 0) months = 1;
				timeString = months + "月前";
			} else {
				long years = toYears(time);
				if(years <= 0) years = 1;
				timeString = years + "年前";
			}
		}
		return timeString;
	}
	
	/**
	 * 根据毫秒时间差计算秒数
	 * @param date
	 * @return
	 */
	private static long toSeconds(long date) {
		// Each converter divides the previous unit with integer division, so every step truncates
		// toward zero.
		return date / 1000L;
	}
	
	/**
	 * 根据毫秒时间差计算分钟数
	 * @param date
	 * @return
	 */
	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}
	
	/**
	 * 根据毫秒时间差计算小时数
	 * @param date
	 * @return
	 */
	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}
	
	/**
	 * 根据毫秒时间差计算天数
	 * @param date
	 * @return
	 */
	private static long toDays(long date) {
		return toHours(date) / 24L;
	}
	
	/**
	 * 根据毫秒时间差计算月数
	 * @param date
	 * @return
	 */
	private static long toMonths(long date) {
		// A month here is always 30 days, not a calendar month.
		return toDays(date) / 30L;
	}
	
	/**
	 * 根据毫秒时间差计算年数
	 * @param date
	 * @return
	 */
	private static long toYears(long date) {
		// A year here is always 365 days, with leap days ignored.
		return toDays(date) / 365L;
	}
	
	/**
	 * 判断当前时间是否在[startTime, endTime)区间，注意时间格式要一致
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean isWithinRange(String startTime, String endTime, SimpleDateFormat sdf) {
		boolean result = false;
		Date nowTime = new Date();
		try {
			// The range includes a start equal to now and excludes the end; a string that sdf
			// cannot parse is printed and the result stays false.
			if(!sdf.parse(startTime).after(nowTime) && sdf.parse(endTime).after(nowTime)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 判断当前时间是否在某个时间范围之间
	 * @param originTime1
	 * @param originTime2
	 * @return
	 */
	public static boolean isNowBetween(long originTime1, long originTime2) {
		long currentMsSeconds = System.currentTimeMillis();
		// Both ends are excluded, so a time exactly equal to either bound gives false.
		if(currentMsSeconds > originTime1 && currentMsSeconds < originTime2) {
			return true;
		}
		return false;
	}
	
	/**
	 * 加密一个字符串
	 * @param str
	 * @return
	 */
	public static String encryptText(String str) {
		String result = str;
		try {
			// If KeyCodec throws, the plain input is returned as it came in.
			result = KeyCodec.encrypt(str);
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * URL的编码
	 * @param inputStr：将要编码的字符串
	 * @return 返回编码后的字符串
	 */
	public static String urlEncode(String inputStr) {
		String outputStr = inputStr;
		try {
			// Example: "a b&c" becomes "a+b%26c", because URLEncoder writes spaces as '+'.
			outputStr = URLEncoder.encode(inputStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return outputStr;
	}
	
	/**
	 * 设置Drawable类型为平铺类型
	 * @param childView
	 */
	public static void setBackgroundTileRepeat(View childView) {
		Drawable drawable = childView.getBackground();
		if(drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// mutate gives this drawable its own state, so the tile mode does not spread to other
			// drawables loaded from the same resource.
			bitmapDrawable.mutate();
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}
	
	/**
	 * 计算类型为6的已选商品总价（单价乘以购买数量）
	 * @return
	 */
	public static int calculateGoodsTotal(MaizuoApplicationLike mApplication) {
		int count = 0;
		// Only goods whose type equals CinemaGoodInfo.goodsTypeTag are summed, and the
		// mApplication argument plays no part in the sum.
		if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
			for (CinemaGoodInfo cinemaGoodInfo : AppDataStore.getInstance().getGoodsList()) {
				try {
					if(cinemaGoodInfo != null) {
						if(CinemaGoodInfo.goodsTypeTag.equals(cinemaGoodInfo.getGoodsType())) {
							// The price must be an integer string; an entry whose price fails to
							// parse is skipped by the catch, and the rest are still counted.
							// Example: price "35" with buy count 2 adds 70.
							int isSelectcount = Integer.parseInt(cinemaGoodInfo.getPrice());
							count += isSelectcount * cinemaGoodInfo.getBuycount();
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return count;
	}
	
	/**
	 * 填充下单所需相关参数
	 * @param scheduleInfo
	 * @param cinemaInfo
	 * @param cinemaGoodInfo
	 * @param mApplication
	 * @return
	 */
	public static boolean fillOrderParams(ScheduleDetailInfo scheduleInfo,
			CinemaInfo cinemaInfo, 
			CinemaGoodInfo cinemaGoodInfo, 
			PrefsHelper prefsHelper, 
			MaizuoApplicationLike mApplication) {
		// Any null argument, or a good with no type, returns false before anything is written.
		boolean success = false;
		if(scheduleInfo == null || cinemaInfo == null 
				|| cinemaGoodInfo == null
				|| StringUtil.isEmpty(cinemaGoodInfo.getGoodsType())
				|| prefsHelper == null 
				|| mApplication == null) {
			return success;
		}
		// 清除所有确认购票页面相关信息
		resetOrderState(prefsHelper, mApplication);
		// The reset runs first and closes any open pay or confirm screen; these values are then
		// written and committed before the full set goes in.
		prefsHelper.putString("begintime", "");
		prefsHelper.putString("endtime", "");
		prefsHelper.putString("seltickettype", cinemaGoodInfo.getGoodsType());
		prefsHelper.commit();
		// 填充下单相关信息
		fillTicketParams(scheduleInfo, cinemaInfo, cinemaGoodInfo, prefsHelper);
		// 保存最大购票数量
		if(!StringUtil.isEmpty(scheduleInfo.getMaxSaleCount())) {
			// A schedule without a max sale count stores null, so no limit is carried over from an
			// earlier order.
			prefsHelper.putString("maxSaleCount", scheduleInfo.getMaxSaleCount());
		} else {
			prefsHelper.putString("maxSaleCount", null);
		}
		success = true;
		return success;
	}
	
	/**
	 * 填充购票相关信息
	 * @param scheduleInfo
	 * @param cinemaInfo
	 * @param cinemaGoodInfo
	 * @param prefsHelper
	 */
	private static void fillTicketParams(ScheduleDetailInfo scheduleInfo,
			CinemaInfo cinemaInfo,
			CinemaGoodInfo cinemaGoodInfo,
			PrefsHelper prefsHelper) {
		prefsHelper.putString("cinemaId", cinemaInfo.getCinemaId());
		prefsHelper.putString("cinemaName", cinemaInfo.getCinemaName());
		prefsHelper.putString("cinemaAddress", cinemaInfo.getAddress());
		prefsHelper.putString("filmName", scheduleInfo.getFilmName());
		prefsHelper.putString("filmId", scheduleInfo.getFilmId());
		prefsHelper.putString("price_foretell", scheduleInfo.getPrice());
		prefsHelper.putString("marketPrice", scheduleInfo.getMarketPrice());
		prefsHelper.putString("feeincome", scheduleInfo.getFeeincome());
		prefsHelper.putString("showtime", scheduleInfo.getShowTime());
		prefsHelper.putString("showDuration", scheduleInfo.getDuration());
		prefsHelper.putString("showdate", scheduleInfo.getShowDate());
		prefsHelper.putString("enddate", cinemaGoodInfo.getEffectiveEndTime());
		prefsHelper.putString("offerForetellId", scheduleInfo.getOfferForetellId());
		prefsHelper.putString("foretellId", scheduleInfo.getForetellId());
		prefsHelper.putString("offerForetellId", scheduleInfo.getOfferForetellId());
		prefsHelper.putString("offerId", scheduleInfo.getOfferId());
		prefsHelper.putString("UnlockSEC", scheduleInfo.getAutoUnlockSEC());
		prefsHelper.putString("sectionId", scheduleInfo.getSectionId());
		prefsHelper.putString("hallName", scheduleInfo.getHallName());
		prefsHelper.putString("language", scheduleInfo.getLanguage());
		prefsHelper.putString("dimensional", scheduleInfo.getDimensional());
		prefsHelper.putString("realTicketType", scheduleInfo.getRealTicketType());
		prefsHelper.putString("needMobile", scheduleInfo.getNeedMobile());
		prefsHelper.putString("canuseFlag", scheduleInfo.getCanUseFlag());
		// String concatenation turns the start and end values into text before they are stored.
		prefsHelper.putString("begintime", scheduleInfo.getStartTime() + "");
		prefsHelper.putString("endtime", scheduleInfo.getEndTime() + "");
		// The good's descriptions are stored as one JSON string, since the preferences hold only
		// plain values.
		prefsHelper.putString("descs", JsonUtil.toJson(cinemaGoodInfo.getDescs()));
		
		prefsHelper.putString("seltickettype", cinemaGoodInfo.getGoodsType());
		// The same good id goes under two keys and the type under three, so readers of any of
		// these keys see the same good.
		prefsHelper.putString("preticketId", cinemaGoodInfo.getGoodsId());
		prefsHelper.putString("goodIDs", cinemaGoodInfo.getGoodsId());
		prefsHelper.putString("goodType", cinemaGoodInfo.getGoodsType());
	
		List<CinemaGoodInfo> cinemaGoodInfoList = new ArrayList<>();
		cinemaGoodInfoList.add(cinemaGoodInfo);
		// The shared goods list is replaced by a one-item list holding only this good, which is
		// what calculateGoodsTotal and the later order steps read.
		AppDataStore.getInstance().setGoodsList(cinemaGoodInfoList);
		prefsHelper.commit();
	}
	
	/**
	 * 判断商品类型是否为2或12
	 * @param goodsType
	 * @return
	 */
	public static boolean isTypeTwoOrTwelve(String goodsType) {
		if(StringUtil.isEmpty(goodsType)) {
			return false;
		}
		// Only the exact strings "2" and "12" match; padded forms such as " 2" do not.
		return "2".equals(goodsType) || "12".equals(goodsType);
	}
	
	/**
	 * 判断商品类型是否为2、12或18
	 * @param goodsType
	 * @return
	 */
	public static boolean isTypeTwoTwelveOrEighteen(String goodsType) {
		if(StringUtil.isEmpty(goodsType)) {
			return false;
		}
		return isTypeTwoOrTwelve(goodsType) || isTypeEighteen(goodsType);
	}
	
	/**
	 * 判断商品类型是否为18
	 * @param goodsType
	 * @return
	 */
	public static boolean isTypeEighteen(String goodsType) {
		if(StringUtil.isEmpty(goodsType)) {
			return false;
		}
		return "18".equals(goodsType);
	}
	
	/**
	 * 判断商品类型是否为1
	 * @param goodsType
	 * @return
	 */
	public boolean isTypeOne(String goodsType) {
		if(StringUtil.isEmpty(goodsType)) {
			return false;
		}
		return "1".equals(goodsType);
	}
	
	/**
	 * 判断商品类型是否为15
	 * @param goodsType
	 * @return
	 */
	public boolean isTypeFifteen(String goodsType) {
		if(StringUtil.isEmpty(goodsType)) {
			return false;
		}
		return "15".equals(goodsType);
	}
	
	/**
	 * 判断商品类型是否为6
	 * @param goodsType
	 * @return
	 */
	public boolean isTypeSix(String goodsType) {
		// Without an empty check, equals still returns false for null because the literal is the
		// receiver.
		return "6".equals(goodsType);
	}
	
	/**
	 * 数据清理操作
	 * @param prefsHelper
	 * @param mApplication
	 */
	public static void resetOrderState(PrefsHelper prefsHelper, MaizuoApplicationLike mApplication){
		if (prefsHelper != null) {
			// Each key is reset to an empty or zero value instead of being removed, so later reads
			// get these defaults.
			prefsHelper.putString("activeID", "");
			prefsHelper.putString("discountID", "");
			prefsHelper.putString("order_orderId", "");
			prefsHelper.putString("wdOrderId", "");
			prefsHelper.putString("temp_orderId", "");
			prefsHelper.putInt("stamp_num", 0);
			// The cash-card keys are cleared before the commit below, so they are saved in the
			// same write.
			CashCardTracker.getInstance().clearCardInfo(prefsHelper);
			prefsHelper.putString("fromtoScanNote", "");
			prefsHelper.putString("seltickettype", "");
			prefsHelper.putString("PayForOrder", "");
			// -100 is the reset value for the return flag.
			prefsHelper.putInt("PayForOrder_returnFlag", -100);
			prefsHelper.putString("needMobile", "");
			prefsHelper.putString("canuseFlag", "");
			prefsHelper.putString("ReserveType", "");
			// 重置Session变量
			prefsHelper.putString("count", "0");
			prefsHelper.putString("ticketPrice", "0");
			prefsHelper.putString("convertTicketUniPrice", "0");
			prefsHelper.commit();
		}
		// The data held by AppDataStore is cleared only when mApplication is non-null, even
		// though the object is not used otherwise.
		if(mApplication != null) {
			// 清除已加载过券
			AppDataStore.getInstance().setCouponsLoaded(false);
			// 清除已有券的列表
			AppDataStore.getInstance().setCouponCardList(null);
			// 清除卡支付
			AppDataStore.getInstance().setCardPay((MaizuoCardPay) null);
			// 清除卖品
			AppDataStore.getInstance().setGoodsList(null);
			// 清除加载的活动
			PromotionCache.getInstance().clear();
			// 清除优惠活动列表
			AppDataStore.getInstance().setPreferentialList(null);
			// 清除优惠校验结果
			AppDataStore.getInstance().setCheckPreferential((CheckPreferential) null);
			// 清除选择的券
			AppDataStore.getInstance().setCardList(null);
		}
		// Each screen is finished only if it is not already closing, and its static reference is
		// cleared either way so the finished activity is not held.
		if (PayActivity.instance != null) {
			if (!PayActivity.instance.isFinishing()) {
				PayActivity.instance.finish();
			}
			PayActivity.instance = null;
		}
		if (OrderConfirmActivity.instance != null) {
			if (!OrderConfirmActivity.instance.isFinishing()) {
				OrderConfirmActivity.instance.finish();
			}
			OrderConfirmActivity.instance = null;
		}
	}
	
	/**
	 * 支付成功之后清除一些数据操作
	 * @param prefsHelper
	 * @param mApplication
	 */
	public static void clearOrderStateAfterPay(PrefsHelper prefsHelper, MaizuoApplicationLike mApplication){
		// Unlike resetOrderState, this leaves the goods list in AppDataStore and the other order
		// keys in PrefsHelper untouched here.
		OrderUtils.clearPayData();
		OrderUtils.resetSession(prefsHelper);
		if (prefsHelper != null) {
			prefsHelper.putInt("stamp_num", 0);
			// The stamp count and cash-card keys are committed together in one write.
			CashCardTracker.getInstance().clearCardInfo(prefsHelper);
			prefsHelper.commit();
		}
		if(mApplication != null) {
			// 清除已加载过券
			AppDataStore.getInstance().setCouponsLoaded(false);
			// 清除已有券的列表
			AppDataStore.getInstance().setCouponCardList(null);
			// 清除卡支付
			AppDataStore.getInstance().setCardPay((MaizuoCardPay) null);
			// 清除加载的活动
			PromotionCache.getInstance().clear();
			// 清除优惠活动列表
			AppDataStore.getInstance().setPreferentialList(null);
			// 清除优惠校验结果
			AppDataStore.getInstance().setCheckPreferential((CheckPreferential) null);
			// 清除选择的券
			AppDataStore.getInstance().setCardList(null);
		}
		// The pay and confirm screens are closed the same way as in resetOrderState, clearing
		// their static references.
		if (PayActivity.instance != null) {
			if (!PayActivity.instance.isFinishing()) {
				PayActivity.instance.finish();
			}
			PayActivity.instance = null;
		}
		if (OrderConfirmActivity.instance != null) {
			if (!OrderConfirmActivity.instance.isFinishing()) {
				OrderConfirmActivity.instance.finish();
			}
			OrderConfirmActivity.instance = null;
		}
	}
	
	/**
	 * 判断传进来的时间是否晚于（或等于）当前时间
	 * @param dateString
	 * @return
	 */
	public static boolean isAfterNow(String dateString) {
		boolean result = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The input is epoch milliseconds; formatting and re-parsing both times through a
			// pattern in seconds drops the milliseconds, so two times within the same second count
			// as equal.
			String endDateString = sdf.format(new Date(Long.parseLong(dateString)));
			Date endDate = sdf.parse(endDateString);
			String nowDateString = sdf.format(new Date());
			Date nowDate = sdf.parse(nowDateString);
			// A time equal to now at that precision counts as after; text that is null or not a
			// number leaves the result false.
			if(endDate.after(nowDate) || endDate.equals(nowDate)) {
				result = true;
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * True only when some process named exactly as the app's package has foreground importance; a
	 * null process list gives false.
	 */
	public static boolean isAppInForeground(Context context) {  
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = context.getApplicationContext().getPackageName();  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();    
        if (appProcesses == null)  
            return false;  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false;  
    } 
	
	/**
	 * Returns null for a null or empty input, but an empty list when nothing matches, so callers
	 * must handle both.
	 */
	public List<ReqSecondOtherGood> buildSecondOtherGoods(List<CinemaGoodInfo> mSelectGoodlist){
		List<ReqSecondOtherGood> otherGoodsList = null;
		if(mSelectGoodlist != null && mSelectGoodlist.size() > 0) {
			otherGoodsList = new ArrayList<>();
			for (CinemaGoodInfo info : mSelectGoodlist) {
				if(info != null) {
					if(CinemaGoodInfo.goodsTypeTag.equals(info.getGoodsType())) {
						// Only goods of the goodsTypeTag type are sent, each with its id and its
						// buy count as a string; null entries are skipped.
						otherGoodsList.add(new ReqSecondOtherGood(info.getGoodsId(), ("" + info.getBuycount())));
						
					}
				}
			}
		}
		return otherGoodsList;
	}
	
	/**
	 * 获取日期（yyyy-MM-dd）对应星期几的中文数字，如：日、一、六
	 * @param inputDate
	 * @return
	 */
	public static String getWeekdayName(String inputDate) {
		String weekdayName = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// When parsing fails, the calendar keeps the current time, so today's weekday is
			// returned instead of an empty string.
			calendar.setTime(dateFormat.parse(inputDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exactly one of the seven checks matches, so the result is always a single character; a
		// Monday gives "一".
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			weekdayName = weekdayName + "日";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			weekdayName = weekdayName + "一";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			weekdayName = weekdayName + "二";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			weekdayName = weekdayName + "三";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			weekdayName = weekdayName + "四";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			weekdayName = weekdayName + "五";
		}
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			weekdayName = weekdayName + "六";
		}
		return weekdayName;
	}
	
	/**
	 * 将服务返回的座位串（行:列|行:列）转换为“X排X号”的展示文本
	 * @param seatString
	 * @param isShowDifferentInfo 座位多于三个时是否在第三个座位后换行
	 * @return
	 */
	public static String formatSeatList(String seatString, boolean isShowDifferentInfo) {
		// Null or empty input is returned as it came in.
		if(StringUtil.isEmpty(seatString)) {
			return seatString;
		}
		String seatInformation = null;
		try {
			// The bar is split with an escaped pattern because split takes a regex, in which a
			// bare "|" would match everywhere.
			String[] seatArray = seatString.split("\\|");
			seatInformation = "";
			if(seatArray.length > 0) {
				for(int index = 0; index < seatArray.length; index++) {
					String[] itemSeat = seatArray[index].split(":");
					// With more than three seats and the flag set, the third seat ends with a line
					// break; every other seat ends with three spaces, including the last.
					if(index == 2 && seatArray.length > 3 && isShowDifferentInfo) {
						// Example: "3:5|3:6" gives "3排5号   3排6号   ".
						seatInformation = seatInformation + itemSeat[0] + "排" + itemSeat[1]  + "号" + "\n";
					} else {
						seatInformation = seatInformation + itemSeat[0] + "排" + itemSeat[1]  + "号" + "   ";
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("maizuo_CommonUtil", e.getMessage());
			// A seat without a colon throws on itemSeat[1], and the whole result becomes null.
			seatInformation = null;
		}
		return seatInformation;
	}
	
	/**
	 * 获取票类型名称
	 */
	public static String getTicketTypeName(SharedPreferences mPrefs){
		String ticketTypeName = "电影票";
		if(mPrefs != null){
			try {
				String realTicketType = PrefsHelper.getString(mPrefs, "realTicketType", "");
				String goodType = PrefsHelper.getString(mPrefs, "goodType", "");
				// The display name comes from the stored realTicketType; goodType "1" adds "通兑票",
				// "2" adds "订座票", and any other value resets the text to "电影票".
				ticketTypeName = TickTypeNameEnum.getName(realTicketType);
				if ("1".equals(goodType)) {
					ticketTypeName = ticketTypeName + "通兑票";
				} else if ("2".equals(goodType)){
					ticketTypeName = ticketTypeName + "订座票";
				} else {
					ticketTypeName = "电影票";
				}
			} catch (Exception e) {
				
			}
		}
		return ticketTypeName;
	}
	
	/**
	 * 根据票类型码获取对应的类型名称
	 * @param code
	 * @return
	 */
	public static String getTickTypeName(String code){
		String ticketTypeName = null;
		try {
			// Any exception from the lookup gives null.
			ticketTypeName = TickTypeNameEnum.getName(code);
		} catch (Exception e) {	}
		return ticketTypeName;
	}
	
	/**
	 * 生成平铺背景图片
	 * @param res
	 * @param resId
	 * @return
	 */
	public static Drawable createTiledDrawable(Resources res, int resId){
		// A new bitmap is decoded on every call, so each caller gets its own drawable.
		Bitmap drawableMode = BitmapFactory.decodeResource(res, resId);
		BitmapDrawable mBitmapDrawable = new BitmapDrawable(res, drawableMode);
		mBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.CLAMP); //X轴像素用完会重复，Y轴像素用完拉伸
		mBitmapDrawable.setDither(true); //防抖动
		return mBitmapDrawable;
	}
	
	/**
	 * 判断排期的价格与最低价是否不同（价格非空且不为0）
	 * @param mSchedule
	 * @return
	 */
	static boolean hasPriceDiscount(CinemaSchedule mSchedule) {
		// False when either price is empty, the price is "0", or the minimum equals the price; for
		// example "40" against "35" gives true. A null schedule throws.
		boolean priceFlag = true;
		if(StringUtil.isEmpty(mSchedule.getPrice()) 
				|| StringUtil.isEmpty(mSchedule.getMinPrice()) 
				|| mSchedule.getPrice().equals("0") 
				|| mSchedule.getMinPrice().equals(mSchedule.getPrice())) {
			priceFlag = false;
		}
		return priceFlag;
	}
	
	/**
	 * 拨打电话
	 * @param activity
	 * @param phone
	 */
	public static void dialPhone(Activity activity, String phone) {
		if(StringUtil.isEmpty(phone)) {
			return;
		}
		try {
			// ACTION_DIAL opens the dialer with the number filled in and places no call, so no
			// call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			activity.startActivity(intent);
		} catch (Exception e) {
			// A device with no dialer throws ActivityNotFoundException, which is printed and
			// ignored.
			e.printStackTrace();
		}
	}
	
	public static String findMaxNumber(String[] arr) {
		// Starting from "0" means an empty array, or one holding only negatives, returns "0".
		String result = "0";
		for(int i = 0; i < arr.length; i ++) {
			int temp = Integer.parseInt(arr[i]);
			int result1 = Integer.parseInt(result);
			// The element string is returned as given and ties keep the first one; for example
			// {"3","12","7"} gives "12". Any entry that is not an integer throws
			// NumberFormatException.
			if(temp > result1) {
				result = arr[i];
			}
		}
		return result;
	}
}
