/*
 * Formats and parses dates with SimpleDateFormat instances fixed to GMT+8, so results do not
 * depend on the device time zone. formatDate and parseDate both get their formatter from
 * createFormat.
 */
package com.rensarix.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * @describe 日期辅助类
 */
public class DateUtils {

    /**
     * 按指定时间格式化日期
     *
     * @param time
     * @param pattern
     * @return
     */
    public static String formatDate(Long time, String pattern) {
        String dateTime = null;
        try {
            SimpleDateFormat df = createFormat(pattern);
            // Builds a new formatter on every call. For example, 0L with yyyy-MM-dd HH:mm gives
            // 1970-01-01 08:00. Any failure, including a null time, returns null.
            dateTime = df.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 创建日期格式化对象
     *
     * @param pattern
     * @return
     */
    public static SimpleDateFormat createFormat(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf;
    }

    /**
     * 获取 +8 日期
     *
     * @return
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    }


    /**
     * 解析 +8 日期
     *
     * @param spec
     * @param format
     * @return
     */
    public static Date parseDate(String spec, String format) {
        Date date = null;
        try {
            // Returns null when spec does not match the format.
            date = createFormat(format).parse(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
