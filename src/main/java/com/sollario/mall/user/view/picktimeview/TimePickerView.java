/*
 * Builds a dialog with year, month and day NumberPickers from a Builder's settings. The
 * constructor clamps the initial date into the start-to-end range, then sets the year range, the
 * month range for that year and the day range for that month, in that order because each depends
 * on the value above it. A shared change listener recomputes the limits as the user scrolls.
 * Submit turns the three values into a Date for the listener, along with the view passed to
 * show().
 */
package com.sollario.mall.user.view.picktimeview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollario.mall.user.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期选择：年、月、日三列，范围由 setRangeDate 限定，"确定"后把选中的日期交给
 * OnTimeSelectListener（连同 show 时传入的 view）。用 Builder 创建。
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /**
     * Set by show() and passed back unchanged to onTimeSelect().
     */
    private View clickView;

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.layout_time_picker, null);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity plus full width makes the dialog sit along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView submit = (TextView) root.findViewById(R.id.btn_picker_submit);
        TextView cancel = (TextView) root.findViewById(R.id.btn_picker_cancel);
        TextView title = (TextView) root.findViewById(R.id.tv_picker_title);
        // A color of 0 means not set, so the layout's own color stays.
        if (builder.submitColor != 0) submit.setTextColor(builder.submitColor);
        if (builder.cancelColor != 0) cancel.setTextColor(builder.cancelColor);
        if (builder.titleColor != 0) title.setTextColor(builder.titleColor);

        yearPicker = (NumberPicker) root.findViewById(R.id.np_picker_year);
        monthPicker = (NumberPicker) root.findViewById(R.id.np_picker_month);
        dayPicker = (NumberPicker) root.findViewById(R.id.np_picker_day);
        setupPicker(yearPicker, builder.labels[0]);
        setupPicker(monthPicker, builder.labels[1]);
        setupPicker(dayPicker, builder.labels[2]);

        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        Calendar date = builder.date;
        // Only this local reference is clamped; builder.date is unchanged. Example: range
        // 2000-03-15 to 2010-06-20 with date 1999-05-01 starts the picker at 2000-03-15.
        if (date.before(start)) date = start;
        if (date.after(end)) date = end;
        yearPicker.setValue(date.get(Calendar.YEAR));
        updateMonthRange();
        // The explicit clamp keeps the initial month inside the new range, e.g. month 1 becomes 3
        // when the range starts in March.
        monthPicker.setValue(Math.max(monthPicker.getMinValue(), Math.min(monthPicker.getMaxValue(), date.get(Calendar.MONTH) + 1)));
        // The day range depends on both year and month, so it is computed only after the month is
        // set.
        updateDayRange();
        dayPicker.setValue(Math.max(dayPicker.getMinValue(), Math.min(dayPicker.getMaxValue(), date.get(Calendar.DAY_OF_MONTH))));

        NumberPicker.OnValueChangeListener rangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only a year change can move the month limits, but both year and month change the
                // day limits, e.g. 29 or 28 days in February.
                if (picker == yearPicker) {
                    updateMonthRange();
                }
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after dismiss and gets the view from the latest show(); with a
                // null listener the picker just closes.
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(getSelectedDate(), clickView);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setupPicker(NumberPicker picker, final String label) {
        picker.setWrapSelectorWheel(builder.cyclic);
        // Blocking descendant focus keeps the inner text field from taking focus, so values change
        // by scrolling rather than typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // A non-empty label is appended to each shown value, e.g. 2024 with label "y" shows 2024y.
        if (label != null && label.length() > 0) {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
        }
        // NumberPicker.setTextColor exists only from Android Q (API 29), so older versions keep
        // the default color.
        if (builder.textColorCenter != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColorCenter);
        }
    }

    /** 起止年份里的月份只能取到范围以内 */
    private void updateMonthRange() {
        int year = yearPicker.getValue();
        // Example: a start in March 2000 and an end in June 2010 give months 3 to 12 in 2000, 1 to
        // 6 in 2010, and 1 to 12 in between; Calendar.MONTH is 0-based, hence + 1.
        int min = year == builder.startDate.get(Calendar.YEAR) ? builder.startDate.get(Calendar.MONTH) + 1 : 1;
        int max = year == builder.endDate.get(Calendar.YEAR) ? builder.endDate.get(Calendar.MONTH) + 1 : 12;
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
    }

    private void updateDayRange() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the calendar holds exactly the first of the month and
        // getActualMaximum gives its length, e.g. 29 for February 2024.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = 1;
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the boundary months narrow the days, e.g. March 2000 with a start of 2000-03-15
        // allows 15 to 31.
        if (year == builder.startDate.get(Calendar.YEAR) && month == builder.startDate.get(Calendar.MONTH) + 1) {
            min = builder.startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == builder.endDate.get(Calendar.YEAR) && month == builder.endDate.get(Calendar.MONTH) + 1) {
            max = builder.endDate.get(Calendar.DAY_OF_MONTH);
        }
        dayPicker.setMinValue(min);
        dayPicker.setMaxValue(max);
    }

    private Date getSelectedDate() {
        // Cloning builder.date keeps its calendar settings, such as time zone; clear() drops the
        // time, so the Date is midnight of the picked day.
        Calendar calendar = (Calendar) builder.date.clone();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return calendar.getTime();
    }

    public void show(View v) {
        this.clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * build() fills in missing dates and creates the view, which keeps this Builder and reads its
     * range dates again whenever a wheel changes.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean cyclic;
        private Type type = Type.YEAR_MONTH_DAY;
        /**
         * Labels for year, month, day, hour, minute and second; the picker applies the first
         * three, and an empty label adds nothing.
         */
        private String[] labels = new String[]{"", "", "", "", "", ""};
        private boolean cancelable = true;
        private boolean outSideCancelable = true;
        private int submitColor;
        private int cancelColor;
        private int titleColor;
        private int textColorCenter;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            // Defaults are now for the date and 1900-01-01 to 2100-12-31 for the range; set(y, m,
            // d) keeps the current time of day, and months 0 and 11 are January and December.
            if (date == null) date = Calendar.getInstance();
            if (startDate == null) {
                startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
            }
            if (endDate == null) {
                endDate = Calendar.getInstance();
                endDate.set(2100, 11, 31);
            }
            return new TimePickerView(this);
        }
    }
}
