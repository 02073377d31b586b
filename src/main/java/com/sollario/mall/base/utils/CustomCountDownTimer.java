/*
 * Wraps Android's CountDownTimer to turn the time left into display text for a listener. Each
 * onTick stores the remaining milliseconds, and refreshDisplay splits them into days, hours,
 * minutes and seconds. It then picks a formatter by formatType and passes the text to
 * onTextUpdate. onFinish calls only onTimeUp and sends no final text. Factories build a timer from
 * a target timestamp in seconds, measured against DateUtils' server time, or from a plain count of
 * seconds.
 */
package com.sollario.mall.base.utils;

import android.os.CountDownTimer;

import com.rensarix.baselibrary.Logger;

/**
 * 倒计时封装类
 * <p>
 * 以便使用多种类型的就计时，包括但不仅限于：秒、时分秒、天时分、天时、分秒等
 */

public class CustomCountDownTimer extends CountDownTimer {

    /**
     * Selects the text layout in refreshDisplay: 1 to 5 and 8 have their own formats, and any
     * other value shows raw milliseconds; it is read on every tick, so changing it mid-run changes
     * the next text.
     */
    private int formatType = 1;
    /**
     * Set only by onTick, so it stays 0 until the first tick arrives.
     */
    private long remainingMillis;
    private CountDownListener listener;

    public interface CountDownListener {
        void onTextUpdate(String text);

        void onTimeUp();
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    // use timestamp from server or local, unit: seconds
    public static CustomCountDownTimer createFromTimestamp(long timestamp, long countDownInterval, CountDownListener listener) {
        // server timing to format, just for log print
        String time = DateUtils.formatDate(timestamp * 1000, "yyyy-MM-dd HH:mm:ss");

        // Both times are subtracted before scaling to milliseconds, so getServerTime is treated as
        // seconds; e.g. 1000060 against 1000000 gives 60000 ms. A past target gives zero or less,
        // and CountDownTimer.start() then calls onFinish at once.
        long millisInFuture = (timestamp - DateUtils.getInstance().getServerTime()) * 1000;
        Logger.debug("CustomCountDownTimer", "millisInFuture = "+millisInFuture+", time = "+time);
        return new CustomCountDownTimer(millisInFuture, countDownInterval, listener);
    }

    /**
     * 从服务端拿到的秒级时间戳，倒计时回调默认每秒回调一次
     */
    public static CustomCountDownTimer createFromTimestamp(long timestamp, CountDownListener listener) {
        return CustomCountDownTimer.createFromTimestamp(timestamp, 1000, listener);
    }

    public static CustomCountDownTimer createFromSeconds(int time, CountDownListener listener) {
        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int.
        return new CustomCountDownTimer(time * 1000L, 1000, listener);
    }

    /**
     * Returns this so it can be chained onto a factory call before start().
     */
    public CustomCountDownTimer setFormatType(int type) {
        this.formatType = type;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.remainingMillis = millisUntilFinished;
        refreshDisplay();
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onTimeUp();
        }
    }

    private void refreshDisplay() {
        String text = "";
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        // Day and hour products use long factors such as 24L*3600*1000 to stay in range. Example:
        // 90061000 ms gives day 1, hour 1, minute 1, second 1; below one day, day stays 0, and
        // below one hour, day and hour both stay 0.
        if (remainingMillis >= 24L * 3600 * 1000) { //大于一天
            day = (int) (remainingMillis / (24 * 3600 * 1000));
            hour = (int) ((remainingMillis - day * 24L * 3600 * 1000) / (3600 * 1000));
            minute = (int) ((remainingMillis - day * 24L * 3600 * 1000 - hour * 3600 * 1000) / (60 * 1000));
            second = (int) ((remainingMillis - day * 24L * 3600 * 1000 - hour * 3600 * 1000 - minute * 60 * 1000) / 1000);
        } else if (remainingMillis >= 3600 * 1000) { //大于一小时
            hour = (int) (remainingMillis / (3600 * 1000));
            minute = (int) ((remainingMillis - hour * 3600 * 1000) / (60 * 1000));
            second = (int) ((remainingMillis - hour * 3600 * 1000 - minute * 60 * 1000) / 1000);
        } else {
            minute = (int) (remainingMillis / (60 * 1000));
            second = (int) ((remainingMillis - minute * 60 * 1000) / 1000);
        }

        // The formatters take their arguments in different orders: formatHms and formatChineseFull
        // take hour before day, while formatPadded takes day first.
        switch (formatType) {
            case 1:
                text = formatHms(hour, day, minute, second);
                break;
            case 2:
                text = formatChineseFull(hour, day, minute, second);
                break;
            case 3:
                text = formatChineseDHM(hour, day, minute);
                break;
            case 4:
                text = formatChineseDH(hour, day);
                break;
            case 5:
                text = formatPadded(day, hour, minute, second);
                break;
            case 8:
                // Truncates to whole seconds, so 2500 ms shows "2"; zero or negative time shows
                // "0".
                int seconds = (int) (remainingMillis / 1000);
                text = remainingMillis > 0 ? seconds + "" : "0";
                break;
            default:
                text = remainingMillis + "";
                break;
        }
        if (null != listener) {
            listener.onTextUpdate(text);
        }
    }

    /**
     * With days left, the hours are folded into one total, so 1 day 1 hour 1 minute 1 second
     * becomes "25:01:01". Under a day the hour is unpadded ("1:01:01"), and under an hour it is
     * dropped ("05:09").
     */
    private String formatHms(int h, int d, int min, int s) {
        String text = "";
        if (d > 0) {
            text = padTwoDigits(24 * d + h) + ":" + padTwoDigits(min) + ":" + padTwoDigits(s);
        } else {
            if (h > 0) {
                text = h + ":" + padTwoDigits(min) + ":" + padTwoDigits(s);
            } else {
                text = padTwoDigits(min) + ":" + padTwoDigits(s);
            }
        }
        return text;
    }

    private String formatChineseFull(int h, int d, int min, int s) {
        String text = "";
        if (d > 0) {
            text = d + "天" + padTwoDigits(h) + "时" + padTwoDigits(min) + "分" + padTwoDigits(s) + "秒";
        } else {
            if (h > 0) {
                text = h + "时" + padTwoDigits(min) + "分" + padTwoDigits(s) + "秒";
            } else {
                text = padTwoDigits(min) + "分" + padTwoDigits(s) + "秒";
            }
        }
        return text;
    }

    private String formatChineseDHM(int h, int d, int min) {
        String text = "";
        if (d > 0) {
            text = d + " 天 " + padTwoDigits(h) + " 时 " + padTwoDigits(min) + " 分";
        } else {
            if (h > 0) {
                text = h + " 时 " + padTwoDigits(min) + " 分";
            } else {
                text = padTwoDigits(min) + " 分";
            }
        }
        return text;
    }

    private String formatChineseDH(int h, int d) {
        String text = "";
        if (d > 0) {
            text = d + " 天 " + padTwoDigits(h) + " 时 ";
        } else {
            // With no days left, the hour is shown even when it is 0; e.g. 45 minutes gives "0 时
            // ".
            text = h + " 时 ";
        }
        return text;
    }

    private String formatPadded(int day, int hour, int minute, int second) {
        int h = 24 * day + hour;
        String text = "";
        // Zero parts become "00", and hours include whole days, so 1 day 2 hours starts with "26".
        text = h > 0 ? padTwoDigits(h) : "00";
        text += ":";
        text += minute > 0 ? padTwoDigits(minute) : "00";
        text += ":";
        text += second > 0 ? padTwoDigits(second) : "00";
        return text;
    }

    /**
     * Pads only single digits: 7 gives "07", and 123 stays "123".
     */
    private String padTwoDigits(int time) {
        return time >= 10 ? time + "" : "0" + time;
    }
}
