/*
 * Static helpers that format a date offset from today, shorten review timestamps and make a
 * four-digit random suffix; each call builds its own formatter or Random, so they share no state.
 */
package com.rensarix.maizuo.server.format;

import com.rensarix.maizuo.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * 最早版本页面用到、而 utils.DateUtils 中没有的日期处理。
 */
public class DateUtil {

	/** n 天后（n 可为负）的日期 */
	public static String formatDaysAhead(int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/** 影评时间（yyyy-MM-dd HH:mm[:ss]）：当天的显示 HH:mm，其余显示 MM-dd HH:mm */
	public static String formatReviewTime(String reviewTime) {
		if (reviewTime == null) {
			return "";
		}
		String t = reviewTime.trim();
		// Text not in the expected shape comes back trimmed but otherwise unchanged.
		if (!t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
			return t;
		}
		if (t.startsWith(DateUtils.formatCurrentDate("yyyy-MM-dd"))) {
			// Offsets 11 to 16 pick HH:mm, and 5 to 16 pick MM-dd HH:mm, from the matched shape.
			return t.substring(11, 16);
		}
		return t.substring(5, 16);
	}

	/** 订单号后缀：4 位随机数字 */
	public static String generateOrderSuffix() {
		// nextInt(10000) yields 0 to 9999, zero-padded, so 42 becomes "0042".
		return String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}
}
