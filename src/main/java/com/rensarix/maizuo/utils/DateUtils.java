/*
 * Static helpers that parse, format and compare dates and times held as yyyy-MM-dd strings or
 * millisecond timestamps, plus checks for phone numbers, links and email addresses, a great-circle
 * distance and a string division. No fields are kept: each date method builds its own
 * SimpleDateFormat or Calendar on every call, so calls share no state. Parsing and formatting use
 * the device's default time zone and locale. Many methods turn empty input or a caught failure
 * into a fixed result such as "", null, false or 0 instead of throwing.
 */
package com.rensarix.maizuo.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    /**
     * 计算两位置之间的距离
     *
     * @param stLng 经度1
     * @param stLat 纬度1
     * @param endLng 经度2
     * @param endLat 纬度2
     * @return 距离
     */
    public static double calculateDistance(double stLng, double stLat, double endLng, double endLat) {
        // Stays 0 if anything in the calculation throws.
        double distance = 0;

        try {
            // The radius is in metres, so the returned distance is in metres.
            int EARTH_RADIUS = 6378137;//地球半径
            double radLat1 = toRadians(stLat);
            double radLat2 = toRadians(endLat);
            double a = radLat1 - radLat2;
            double b = toRadians(stLng) - toRadians(endLng);
            // Haversine formula: a and b are the latitude and longitude differences in radians,
            // and the expression yields the central angle between the two points in radians.
            distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            distance = distance * EARTH_RADIUS;
            // Rounds to four decimals: 1234.56789 becomes 12345678.9, rounds to 12345679, then
            // divides back to 1234.5679.
            distance = Math.round(distance * 10000.0D) / 10000.0D;// 保留四位小数
        } catch (Exception e) {
        }

        return distance;
    }

    private static double toRadians(double degree) {
        // Degrees to radians: 180 gives π and 90 gives π/2.
        return Math.PI * degree / 180.0D;
    }

    /**
     * 判断是否是 11位数字
     *
     * @param number 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isElevenDigits(String number) {
        boolean result = false;

        // Input that StringUtil.isEmpty reports as empty returns false without running the
        // pattern.
        if (!StringUtil.isEmpty(number)) {
            try {
                // The anchors and matches() require exactly eleven digits and nothing else.
                Pattern pattern = Pattern.compile("^\\d{11}$");
                Matcher matcher = pattern.matcher(number);
                result = matcher.matches();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 判断是否是 11位手机号
     *
     * @param number 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isMobileNumber(String number) {
        if (StringUtil.isEmpty(number)) {
            return false;
        } else {
            // A 1, then 1 or any of 3 to 9, then nine more digits. "13000000000" matches, while
            // "12000000000" fails on its second digit.
            Pattern pattern = Pattern.compile("^1[13456789]\\d{9}$");
            Matcher matcher = pattern.matcher(number);
            return matcher.matches();
        }

    }

    /**
     * 判断是否是麦座网的链接
     *
     * @param url 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isMaizuoUrl(String url) {
        boolean result = false;

        if (!StringUtil.isEmpty(url)) {
            try {
                // The whole string must match: an optional http or https scheme, an optional
                // prefix ending in a dot, then maizuo.com. Anything after that must begin with a
                // port, path, query or fragment.
                Pattern pattern = Pattern.compile("^(https?://)?([-.0-9a-zA-Z]*\\.)?maizuo\\.com([:/?#].*)?$");
                Matcher matcher = pattern.matcher(url);
                result = matcher.matches();
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 判断是否是HTTP开头的链接
     *
     * @param url 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isHttpUrl(String url) {
        boolean result = false;

        if (!StringUtil.isEmpty(url)) {
            try {
                Pattern pattern = Pattern.compile("^https?:\\/\\/(?!.*:\\/\\/)\\S+");
                Matcher matcher = pattern.matcher(url);
                result = matcher.matches();
            } catch (Exception e) {
            }

        }

        return result;
    }

    /**
     * 判断是否是合格的邮箱格式
     *
     * @param email 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isEmailAddress(String email) {
        boolean result = false;

        if (!StringUtil.isEmpty(email)) {
            try {
                // The local part is runs of letters, digits and underscores joined by single
                // separators, and it must end on a letter or digit. The domain is one or more
                // labels, each allowing one inner hyphen, followed by a final part of at least two
                // letters.
                String regExp = "^[a-z0-9A-Z_]+([-|\\.][a-z0-9A-Z_]+)*[-|\\.]?[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(email);

                // find() behaves as a full match here because the pattern is anchored at both
                // ends.
                result = m.find();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 判断是否是全部数字的
     *
     * @param str 判断的字符串
     * @return true:是 false:否
     */
    public static boolean isAllDigits(String str) {
        // The * lets the empty string match, so "" returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 格式化当前日期
     *
     * @param pattern 日期格式化样式
     * @return 当前时间的字符串
     */
    public static String formatCurrentDate(String pattern) {
        String result;

        // Takes the current time. An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        Date nowDate = new GregorianCalendar().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        result = sdf.format(nowDate);

        return result;
    }

    /**
     * 格式化已经是String格式的date数据
     *
     * @param date String格式的date数据
     * @param pattern 日期格式化样式
     * @return 格式化后的字符串
     */
    public static String formatDateString(String date, String pattern) {
        String result = null;

        if (!StringUtil.isEmpty(date)) {
            try {
                SimpleDateFormat date_format = new SimpleDateFormat(pattern);
                // Parsing and formatting with the same pattern normalises the text, for example
                // padding single-digit fields. Unparseable text or a bad pattern leaves the result
                // null.
                Date date_value = date_format.parse(date);
                result = date_format.format(date_value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 格式化 timestamp 数据为目标格式字符串
     *
     * @param timestamp
     * @param pattern "yyyy-MM-dd HH:mm" etc.
     * @return
     */
    public static String formatTimestamp(Long timestamp, String pattern) {
        String result = null;
        SimpleDateFormat format = null;
        try {
            format = new SimpleDateFormat(pattern);
            // A null timestamp fails when it is unboxed for new Date. That failure and a bad
            // pattern are both caught and printed, and null is returned.
            result = format.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 格式化 timestamp 字符串为目标格式字符串
     *
     * @param timestamp
     * @param pattern "yyyy-MM-dd HH:mm" etc.
     * @return
     */
    public static String formatTimestampString(String timestamp, String pattern) {
        String result = null;

        // Empty input gives "", but a non-numeric timestamp or a bad pattern gives null, so
        // callers can receive either empty result.
        if (StringUtil.isEmpty(timestamp) || StringUtil.isEmpty(pattern)) {
            result = "";
        } else {
            SimpleDateFormat format = null;
            try {
                format = new SimpleDateFormat(pattern);
                // The string must hold whole milliseconds since the epoch. Otherwise Long.valueOf
                // throws NumberFormatException, which the catch below handles.
                result = format.format(new Date(Long.valueOf(timestamp)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 将日期重新格式化输出
     *
     * @param date String格式的待格式化日期
     * @param originalFormat 原格式
     * @param targetFormat 目标格式
     * @return
     */
    public static String reformatDate(String date, String originalFormat, String targetFormat) {
        String result;

        if (StringUtil.isEmpty(date)) {
            result = "";
        } else {
            // Only ParseException is caught and turned into "". An invalid pattern throws
            // IllegalArgumentException to the caller.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(originalFormat);
                Date originalDate = sdf.parse(date);

                sdf = new SimpleDateFormat(targetFormat);
                result = sdf.format(originalDate);
            } catch (ParseException e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * 获取 hours 小时之后的日期
     *
     * @param hours
     * @param pattern 日期格式 eg:"yyyy-MM-dd HH:mm"
     * @return
     */
    public static String getFormattedTimeAfterHours(int hours, String pattern) {
        String result;

        Calendar calendar = new GregorianCalendar();
        // Calendar.add carries into days, months and years. A negative count moves back in time.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        result = sdf.format(d);

        return result;
    }

    /**
     * 获取 minutes 分钟之后的日期
     *
     * @param minutes
     * @return
     */
    public static String getTimeAfterMinutes(int minutes) {
        String result;

        Calendar calendar = new GregorianCalendar();
        // Same carrying as getFormattedTimeAfterHours, but the output pattern is fixed.
        calendar.add(Calendar.MINUTE, minutes);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        result = sdf.format(d);

        return result;
    }

    /**
     * 获取是星期几（中文）
     *
     * @param date 日期格式：yyyy-MM-dd
     * @return 星期一~星期日
     */
    public static String getChineseWeekday(String date) {
        String result;

        if ("".equals(date)) {
            result = "";
        } else {
            // The fixed offsets assume a zero-padded yyyy-MM-dd layout. A shorter or differently
            // laid out string throws from substring or Integer.valueOf.
            int year = Integer.valueOf(date.substring(0, 4));//日期中的年份
            int month = Integer.valueOf(date.substring(5, 7)) - 1;//日期中的月份，实际值是左移一个月的
            int day = Integer.valueOf(date.substring(8, 10));//日期中的日
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set. The time of day stays at the current time, which
            // does not change the weekday.
            calendar.set(year, month, day);
            String dayName;
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for
            // Sunday through 6 for Saturday.
            switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
                case 0:
                    dayName = "日";
                    break;
                case 1:
                    dayName = "一";
                    break;
                case 2:
                    dayName = "二";
                    break;
                case 3:
                    dayName = "三";
                    break;
                case 4:
                    dayName = "四";
                    break;
                case 5:
                    dayName = "五";
                    break;
                case 6:
                    dayName = "六";
                    break;
                default:
                    dayName = "";
                    break;
            }
            result = "星期" + dayName;
        }

        return result;
    }

    /**
     * 格式化日期
     *
     * @param time "0930"
     * @return "09:30"
     */
    public static String formatHourMinute(String time) {
        String result;

        if (StringUtil.isEmpty(time)) {
            result = "";
        } else {
            // Needs at least four characters: "0930" gives "09:30".
            result = time.substring(0, 2) + ":" + time.substring(2, 4);
        }

        return result;
    }

    /**
     * 压缩时间,把带:的时间转为不带:的
     *
     * @param time 格式"09:30”
     * @return 格式”0930"
     */
    public static String compactHourMinute(String time) {
        String result;

        if (StringUtil.isEmpty(time)) {
            result = "";
        } else {
            try {
                // Takes characters 0–1 and 3–4, skipping the separator at index 2. Input shorter
                // than five characters throws, and the catch returns it unchanged.
                result = time.substring(0, 2) + time.substring(3, 5);
            } catch (Exception e) {
                result = time;
            }
        }

        return result;
    }

    /**
     * 给定yyyy-MM-dd的日期 格式化为ChineseMonCHineseDay
     *
     * @param date yyyy-MM-dd
     * @return
     */
    public static String formatChineseMonthDay(String date) {
        // Integer.valueOf drops leading zeros, so month "03" and day "05" give "3月5日". It reads
        // the same fixed offsets as getChineseWeekday.
        return date == null || date.equals("") ? "" : Integer.valueOf(date.substring(5, 7)) + "月" + Integer.valueOf
                (date.substring(8, 10)) + "日";
    }

    /**
     * 获取相对于今天的日期名称
     *
     * @param date 日期格式：yyyy-MM-dd
     * @return 返回 今天/明天/后天，其他日期返回空字符串
     */
    public static String getRelativeDayName(String date) {
        String result;

        Date nowDate = new GregorianCalendar().getTime();
        // Dates are compared as yyyy-MM-dd strings in the default time zone, so the argument must
        // use the same zero-padded layout to match.
        String nowCompareDate = new SimpleDateFormat("yyyy-MM-dd").format(nowDate);
        if (nowCompareDate.equals(date)) {
            result = "今天";
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, 1);
            Date tomorrowDate = calendar.getTime();
            String tomorrowCompareDate = new SimpleDateFormat("yyyy-MM-dd").format(tomorrowDate);
            if (tomorrowCompareDate.equals(date)) {
                result = "明天";
            } else {
                // A fresh calendar starts from now, so adding 2 days lands on the day after
                // tomorrow.
                calendar = new GregorianCalendar();
                calendar.add(Calendar.DATE, 2);
                Date afterTomorrowDate = calendar.getTime();
                String afterTomorrowCompareDate = new SimpleDateFormat("yyyy-MM-dd").format(afterTomorrowDate);
                if (afterTomorrowCompareDate.equals(date)) {
                    result = "后天";
                } else {
                    result = "";
                }
            }
        }

        return result;
    }

    /**
     * 比较两个毫秒时间戳所在的年月
     *
     * @param startTime
     * @param endTime
     * @return 0:开始年月晚于结束年月, 1:同一年月, 2:开始年月早于结束年月
     */
    public static int compareMonths(String startTime, String endTime) {
        int result = 0;

        Calendar startCal;
        Calendar endCal;

        startCal = Calendar.getInstance();
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and nothing in
        // this method catches it.
        startCal.setTimeInMillis(Long.parseLong(startTime));
        // The month is zero-based, hence the +1.
        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH) + 1;

        endCal = Calendar.getInstance();
        endCal.setTimeInMillis(Long.parseLong(endTime));
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH) + 1;

        // A later start year leaves 0 and an earlier one gives 2. Within the same year the months
        // decide: start in March and end in May gives 2, two equal months give 1.
        if (startYear <= endYear) {
            if (startYear != endYear) {
                result = 2;
            } else if (startMonth > endMonth) {
                result = 0;
            } else if (startMonth < endMonth) {
                result = 2;
            } else {
                result = 1;
            }
        }

        return result;
    }

    /**
     * 获取相对于当天的日期
     *
     * @param time 毫秒数
     * @return 返回 今天/昨天/明天，其他日期返回 yyyy-MM-dd
     */
    public static String formatRelativeDay(String time) {
        String result;

        if (StringUtil.isEmpty(time)) {
            result = "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(time));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formatedTime = sdf.format(calendar.getTime());
            // One calendar is reused: it is moved to now, then back one day for yesterday, then
            // forward two for tomorrow. These steps must stay in this order.
            calendar.setTimeInMillis(System.currentTimeMillis());
            String today = sdf.format(calendar.getTime());

            calendar.add(Calendar.DATE, -1);
            String yesterday = sdf.format(calendar.getTime());

            calendar.add(Calendar.DATE, 2);
            String tomorrow = sdf.format(calendar.getTime());

            if (formatedTime.equals(today)) {
                result = "今天";
            } else if (formatedTime.equals(yesterday)) {
                result = "昨天";
            } else if (formatedTime.equals(tomorrow)) {
                result = "明天";
            } else {
                // DateFormat.format accepts a Number as milliseconds, so the raw timestamp is
                // formatted directly as yyyy-MM-dd.
                result = sdf.format(Long.parseLong(time));
            }
        }

        return result;
    }

    /**
     * 格式化毫秒数 eg:106198 => 01:46
     *
     * @param duration 毫秒数
     * @return
     */
    public static String formatDuration(long duration) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String result = "";
        // Example: 106198 ms is 106 whole seconds, which gives seconds 46, minutes 1, and hours
        // and days 0, so the result is "01:46".
        long seconds = duration / 1000 % 60;
        long minutes = duration / (1000 * 60) % 60;
        long hours = duration / (1000 * 60 * 60) % 24;
        long days = duration / (1000 * 60 * 60 * 24);
        // The leading field is not zero-padded. 90061000 ms is one day, one hour, one minute and
        // one second, giving "1:01:01:01". Hours wrap at 24 because whole days are shown
        // separately.
        if (days > 0) {
            result = days + ":" + decimalFormat.format(hours) + ":" + decimalFormat.format(minutes) + ":" +
                    decimalFormat
                    .format(seconds);
        } else if (hours > 0) {
            result = hours + ":" + decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
        } else {
            result = decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
        }
        return result;
    }

    /**
     * 计算日期间隔天数
     *
     * @param smdate 日期格式 yyyy-MM-dd
     * @param bdate 日期格式 yyyy-MM-dd
     * @return
     * @throws ParseException
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Both strings must parse as yyyy-MM-dd. A ParseException goes to the caller.
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Both values are local midnights. The quotient is rounded to whole days, and the result
        // is negative when bdate is earlier.
        long between_days = Math.round((time2 - time1) / (1000.0D * 3600 * 24));

        // Converts the long to an int through its decimal text, so a day count outside the int
        // range throws NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * yyyy-MM-dd => MM月dd日 今天/明天/后天/周X
     *
     * @param date
     * @return
     */
    public static String formatDateWithWeekday(String date) {
        String result = "";

        // The "待定" check runs first, so such text is never parsed. A null date throws here.
        if (date.contains("待定")) {
            result = "待定";
        } else {
            String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Zero-padded month and day with Chinese suffixes, or "" if the date does not parse.
            String formattedDate = DateUtils.reformatDate(date, "yyyy-MM-dd", "MM月dd日");

            String today = sdf.format(Calendar.getInstance().getTime());

            if (today.equals(date)) {
                // The labelled results end with a space, while the weekday result does not.
                result = formattedDate + " 今天 ";
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                String tomorrow = sdf.format(calendar.getTime());

                if (tomorrow.equals(date)) {
                    result = formattedDate + " 明天 ";
                } else {
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 2);
                    String afterTomorrow = sdf.format(calendar.getTime());
                    if (afterTomorrow.equals(date)) {
                        result = formattedDate + " 后天 ";
                    } else {
                        calendar = Calendar.getInstance();
                        try {
                            // A date that fails to parse leaves "" as the result.
                            calendar.setTime(sdf.parse(date));
                            // Gives 0 for Sunday through 6 for Saturday, matching the order of
                            // weekDays. The clamp keeps the index at 0 or above.
                            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                            result = formattedDate + " " + weekDays[week < 0 ? 0 : week];
                        } catch (ParseException e) {
                        }

                    }
                }
            }
        }

        return result;
    }

    /**
     * yyyy-MM-dd => 今天/明天/后天/周X MM.dd
     *
     * @param date
     * @return
     */
    public static String formatShortDateWithWeekday(String date) {
        String result = "";

        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Two-digit month and day as "MM.dd", or "" if the date does not parse.
        String formattedDate = DateUtils.reformatDate(date, "yyyy-MM-dd", "MM.dd");

        String today = sdf.format(Calendar.getInstance().getTime());

        // Same today, tomorrow and day-after checks as formatDateWithWeekday, but the label comes
        // first and no trailing space is added.
        if (today.equals(date)) {
            result = "今天 " + formattedDate;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            String tomorrow = sdf.format(calendar.getTime());

            if (tomorrow.equals(date)) {
                result = "明天 " + formattedDate;
            } else {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 2);
                String afterTomorrow = sdf.format(calendar.getTime());
                if (afterTomorrow.equals(date)) {
                    result = "后天 " + formattedDate;
                } else {
                    calendar = Calendar.getInstance();
                    try {
                        // A date that fails to parse leaves "" as the result.
                        calendar.setTime(sdf.parse(date));
                        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        result = weekDays[week < 0 ? 0 : week] + " " + formattedDate;
                    } catch (ParseException e) {
                    }

                }
            }
        }


        return result;
    }

    /**
     * 判断一个日期是否日期过期
     *
     * @param date 格式 yyyy-MM-dd
     * @return true:过期 false:没过期
     */
    public static boolean isDateExpired(String date) {
        // Starts true, so empty input counts as expired. A parse failure returns false instead.
        boolean result = true;

        if (!StringUtil.isEmpty(date)) {
            try {
                Date dateNow = new Date();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date_value = format.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date_value);
                // Moves to midnight at the start of the next day, so the date stays valid through
                // all of its own day. For a date D, the result turns true only once now is later
                // than D+1 00:00.
                calendar.add(Calendar.DATE, 1);

                long dateClient = dateNow.getTime();
                long dateServer = calendar.getTime().getTime();

                if (dateClient - dateServer <= 0) {
                    result = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * 判断此时间是否比现在时间小
     *
     * @param time 毫秒数
     * @return true:过期 false:没过期
     */
    public static boolean isTimeBeforeNow(long time) {
        return time < System.currentTimeMillis();
    }

    /**
     * 判断一个日期是否经过
     *
     * @param date 格式 yyyy-MM-dd
     * @return true:已经过去 false:没过去
     */
    public static boolean isDatePassed(String date) {
        // Empty input counts as passed, and a parse failure counts as not passed.
        boolean result = true;

        if (!StringUtil.isEmpty(date)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                long dateClient = System.currentTimeMillis();
                long dateServer = format.parse(date).getTime();
                // Compares against midnight at the start of the date, so the date counts as passed
                // from its first millisecond. isDateExpired, by contrast, waits for the day to
                // end.
                if (dateClient - dateServer < 0) {
                    result = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * 字符串的数字除法 eg:divideNumbers("100","22") -> 4 ,divideNumbers("0","22") -> null
     *
     * @param num1
     * @param num2
     * @return
     */
    public static String divideNumbers(String num1, String num2) {
        String result = null;

        // Both strings must be non-null, non-empty and parseable as int; otherwise the result is
        // null.
        if (num1 != null && !"".equals(num1) && num2 != null && !"".equals(num2)) {
            try {
                int num1int = Integer.parseInt(num1);
                int num2int = Integer.parseInt(num2);
                // A zero on either side gives null, not "0" and not an exception.
                if (num1int != 0 && num2int != 0) {
                    // Integer division truncates toward zero: "100" / "22" gives "4", and "-7" /
                    // "2" gives "-3".
                    result = num1int / num2int + "";
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 将date转换为秒数
     *
     * @param date yyyy-MM-dd HH:mm
     * @return
     */
    public static Long toUnixSeconds(String date) {
        Long result;

        if (StringUtil.isEmpty(date)) {
            // Empty input gives 0, while unparseable input leaves null.
            result = 0L;
        } else {
            result = null;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date_value = format.parse(date);
                // Integer division drops the milliseconds, which are zero anyway because the
                // pattern stops at minutes.
                result = date_value.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
