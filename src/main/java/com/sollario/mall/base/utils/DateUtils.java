/*
 * Turns Unix timestamps, mostly in seconds, into Chinese date text, labelling days relative to a
 * server clock. updateServerTime stores the server's seconds and their offset from the device
 * clock, and getServerTime adds that offset to device time, or returns device time alone while no
 * server time is stored. isSameDay compares calendar dates against that server "now", and the
 * relative formatters build their today, yesterday, tomorrow and day-after labels on it. Weekday
 * names come from Calendar.DAY_OF_WEEK, and the two time fields are static, so all callers share
 * them.
 */
package com.sollario.mall.base.utils;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils extends com.rensarix.baselibrary.utils.DateUtils {

    private static long serverTime;      //  服务器时间
    /**
     * Server seconds minus device seconds at the last update: server 1000 against device 990 gives
     * 10.
     */
    private static long timeOffset;      //  服务器与本地的时间偏差

    protected static DateUtils instance = null;

    /**
     * Created on the first call; the private constructor leaves this as the only way to get an
     * instance.
     */
    public static DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    private DateUtils() {
    }

    public static String formatYear(long dateSeconds) {
        return formatDate(dateSeconds * 1000, "yyyy");
    }

    public static String formatDotDate(long dateSeconds) {
        // A new SimpleDateFormat is built per call and uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(dateSeconds * 1000));
    }

    /**
     * yyyy.MM.dd
     */
    public static String formatRelativeDotDate(long dateSeconds) {
        return formatRelativeDate(dateSeconds, "yyyy.MM.dd");
    }

    /**
     * 获得一个想要显示的相对时间：1、今天的显示 HH:mm 2、"昨天" 3、其余按 dateFormat 格式化
     *
     * @param dataSecoond 秒数
     * @param dateFormat  非今天、昨天时使用的格式
     */
    public static String formatRelativeDate(long dataSecoond, String dateFormat) {
        long tDays = 86400; // 一天等于多少秒

        if (isSameDay(dataSecoond)) {
            return formatDate(dataSecoond * 1000, "HH:mm");
        } else if (isSameDay(dataSecoond + tDays)) {
            return "昨天";
        } else {
            return formatDate(dataSecoond * 1000, dateFormat);
        }
    }

    /**
     * 服务器秒数和本地Calendar中日期是否相同
     *
     * @param dateSecond 秒数
     */
    public static boolean isSameDay(long dateSecond) {
        // Compares year, month and day fields, not elapsed time, so 23:59 and 00:01 of the next
        // day count as different days.
        Calendar calMain = getCalendar();// 当前日期
        calMain.setTimeInMillis(getInstance().getServerTime() * 1000);
        int mainDay = calMain.get(Calendar.DAY_OF_MONTH);
        int mainMonth = calMain.get(Calendar.MONTH);
        int mainYear = calMain.get(Calendar.YEAR);

        calMain.setTimeInMillis(dateSecond * 1000);
        return mainYear == calMain.get(Calendar.YEAR)
                && mainMonth == calMain.get(Calendar.MONTH)
                && mainDay == calMain.get(Calendar.DAY_OF_MONTH);
    }

    public void updateServerTime(String serverDate) {
        // An empty string returns before anything is stored or logged.
        if (StringUtils.isEmpty(serverDate))
            return;
        Logger.info("DateUtils", "updateServerTime1  : " + serverDate);
        try {
            serverTime = Long.parseLong(serverDate);
            // The offset is fixed here, so getServerTime keeps advancing with the device clock
            // until the next update.
            timeOffset = serverTime - System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            Logger.error("DateUtils", "updateServerTime2  : " + e.getMessage());
        }
        Logger.info("DateUtils", "serverTime1  : " + formatDate(serverTime * 1000, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 获得服务器时间，单位秒
     */
    public Long getServerTime() {
        // Zero means no server time has been stored yet.
        if (serverTime == 0) {
            return System.currentTimeMillis() / 1000;
        } else {
            // With offset 10 and device time 2000, this returns 2010.
            long serverTime = System.currentTimeMillis() / 1000 + timeOffset;
            return serverTime;
        }
    }

    /**
     * 获取星期
     *
     * @param dateSecond 毫秒数
     */
    public String getWeekdayOfTime(long dateSecond) {
        // Takes milliseconds, unlike most methods here; the fixed yyyy-MM-dd prefix lets
        // appendWeekday cut the date by position.
        return getWeekdayName(formatDate(dateSecond, "yyyy-MM-dd HH:mm:ss"));

    }

    public String formatDateWithWeekday(long dateSecond, String weekStr) {
        return appendWeekday(formatDate(dateSecond, "yyyy-MM-dd HH:mm:ss"), weekStr);
    }

    /**
     * 获得标准时间前缀的星期几
     */
    public String getWeekdayName(String dateTime) {
        if ("".equals(dateTime)) {
            return "";
        }
        return appendWeekday(dateTime, "星期");
    }

    /**
     * 获得星期的字符串 与weekStr拼接在一起使用 例如：周一
     */
    public String appendWeekday(String dateTime, String weekStr) {
        if ("".equals(dateTime)) {
            return "";
        }
        String weekName;
        // Reads characters 0-3, 5-6 and 8-9 of a yyyy-MM-dd prefix; the month is reduced by 1
        // because Calendar months count from 0.
        int mainYear = Integer.parseInt(dateTime.substring(0, 4));
        int mainMonth = Integer.parseInt(dateTime.substring(5, 7)) - 1;
        int mainDay = Integer.parseInt(dateTime.substring(8, 10));

        Calendar calendar = getCalendar();
        calendar.set(mainYear, mainMonth, mainDay);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1, 0 is
        // Sunday and 1 to 6 are Monday to Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        switch (week) {
            case 1:
                weekName = "一";
                break;
            case 2:
                weekName = "二";
                break;
            case 3:
                weekName = "三";
                break;
            case 4:
                weekName = "四";
                break;
            case 5:
                weekName = "五";
                break;
            case 6:
                weekName = "六";
                break;
            case 0:
                weekName = "日";
                break;
            default:
                weekName = "";
                break;
        }

        return weekStr + weekName;
    }

    /**
     * 今天、明天显示对应前缀，否则显示周几，后接 MM月dd日
     */
    public String formatRelativeMonthDay(long dateSeconds) {
        String time = formatDate(dateSeconds * 1000, "MM月dd日");
        if (isSameDay(dateSeconds)) {
            return "今天" + time;
        } else if (isSameDay(dateSeconds - 86400)) {
            return "明天" + time;
        } else {
            // Multiplied by 1000 because formatDateWithWeekday takes milliseconds.
            return formatDateWithWeekday(dateSeconds * 1000, "周") + time;
        }
    }

    public String formatRelativeDateTime(long dateSeconds) {
        String time = formatDate(dateSeconds * 1000, "yyyy-MM-dd HH:mm");
        if (isSameDay(dateSeconds)) {
            return "今天 " + time;
        } else if (isSameDay(dateSeconds - 86400)) {
            return "明天 " + time;
        } else if (isSameDay(dateSeconds - 86400 - 86400)) {
            return "后天 " + time;
        } else {
            // Falls back to the full "星期" weekday name.
            return getWeekdayOfTime(dateSeconds * 1000) + " " + time;
        }
    }


    public static String getWeekdayCn(long dateSecond) {
        String weekStr;
        Calendar calendar = getCalendar();
        calendar.setTime(new Date(dateSecond * 1000));
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        switch (week) {
            case 1:
                weekStr = "周一";
                break;
            case 2:
                weekStr = "周二";
                break;
            case 3:
                weekStr = "周三";
                break;
            case 4:
                weekStr = "周四";
                break;
            case 5:
                weekStr = "周五";
                break;
            case 6:
                weekStr = "周六";
                break;
            case 0:
                weekStr = "周日";
                break;
            default:
                weekStr = "";
                break;
        }
        return weekStr;
    }

    /**
     * 根据传入的时间戳(秒)和状态获取上映日期文本
     */
    public static String formatPremiereDate(long dateSeconds, int dateType) {
        // Zero or negative timestamps give an empty string, as does any dateType other than 0 to
        // 3.
        if (dateSeconds <= 0)
            return "";

        String pubDate = "";
        try {
            Calendar calendar = getCalendar();
            calendar.setTime(new Date(dateSeconds * 1000));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, so March becomes 3 for display.
            month++;

            Calendar calendarToday = getCalendar();

            if (dateType == 0) {
                pubDate = "待定";
            } else if (dateType == 1) {
                pubDate = year + "年 待定";
            } else if (dateType == 2) {
                pubDate = "待定";
            } else if (dateType == 3) {
                // The year is dropped when it matches the year of the calendar from getCalendar():
                // dateType 3 on March 5 of that year gives "3月5日".
                if (year == calendarToday.get(Calendar.YEAR)) {
                    pubDate = month + "月" + day + "日";
                } else {
                    pubDate = year + "年" + month + "月" + day + "日";
                }
            }

        } catch (Exception e) {
            Logger.error("DateUtils", "getMoviePremiere  : " + e.getMessage());
        }
        return pubDate;
    }

}
