/*
 * Lets the user pick a year, a month and a day on three scrolling wheels and reports the choice as
 * strings through DateSelectListener. The constructor builds the empty wheels inside the inflated
 * layout. onCreate, run on first show, fills the lists, creates the adapters, positions the wheels
 * and registers the listeners, so setDate has to be called before show to take effect. Years run
 * from minYear to the current year. In the current year the month list stops at the current month,
 * and in the current month the day list stops at today. Changing the year rebuilds the month list
 * and changing the month rebuilds the day list; these share the year, maxMonth and maxDay fields
 * as state.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.view.wheel.adapters.AbstractWheelAdapter;
import com.rensarix.maizuo.view.wheel.views.OnWheelChangedListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelClickListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelScrollListener;
import com.rensarix.maizuo.view.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 * 日期选择对话框
 *
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams wheelParams;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView cancelView;
    private TextView confirmView;
    private DateSelectListener dateListener;

    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;
    private DateWheelAdapter dayAdapter;
    /**
     * Backing lists for the three adapters, holding numbers as text without leading zeros. Months
     * and days are cleared before each refill; years are only appended to.
     */
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();
    private ArrayList<String> days = new ArrayList<String>();

    /**
     * Working numeric date, with month and day counted from 1. It starts as today and is replaced
     * by setDate; the year wheel's listener also updates year.
     */
    private int year = currentYear();
    private int month = currentMonth();
    private int day = currentDay();

    /**
     * The strings handed to DateSelectListener on confirm. Only setDate and the wheel change
     * listeners write them.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;

    /**
     * Set by setDate, so that onCreate keeps a date the caller set instead of falling back to
     * today.
     */
    private boolean dateSet = false;

    /**
     * Text sizes for the selected item and the other items. Both are 15, so updateTextSize gives
     * every item the same size.
     */
    private int selectedTextSize = 15;
    private int normalTextSize = 15;

    private int lineWidth = 3;
    private int lineColor = Color.BLACK;

    /**
     * Number of entries the next fillMonths and fillDays calls produce. setDate and yearIndex
     * write maxMonth; updateDayCount, also reached through monthIndex, writes maxDay.
     */
    private int maxMonth;
    private int maxDay;

    /**
     * Earliest selectable year. The year list starts here and yearIndex counts from it.
     */
    private int minYear = 1930;

    /**
     * 构造函数
     */
    public DatePickerDialog(Context context) {
        super(context, R.style.dialogShadow);
        this.context = context;
        contentView = View.inflate(context, R.layout.inflate_dialog_stylec, null);
        setCancelable(true);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        setContentView(contentView);

        // Runs before the wheels are filled, because setToday computes maxMonth and maxDay, which
        // fillMonths and fillDays read.
        if(!dateSet) setToday();

        // One density-independent pixel rounded to whole pixels: density 1.5 gives 1.5 + 0.5 = 2,
        // and density 3.0 gives 3.5, truncated to 3.
        lineWidth = (int) (context.getResources().getDisplayMetrics().density * 1 + 0.5f);
        lineColor = context.getResources().getColor(R.color.blue_44C3D4);

        fillYears();
        // yearIndex also sets maxMonth for this year before fillMonths reads it further down.
        yearAdapter = new DateWheelAdapter(context, years, yearIndex(year), selectedTextSize, normalTextSize);
        yearWheel.setVisibleItems(3); // 可见项
        yearWheel.setViewAdapter(yearAdapter);
        //设置当前选中项
        yearWheel.setCurrentItem(yearIndex(year));
        yearWheel.setShowCenterLine(true);
        yearWheel.setCenterLineStyle(lineColor, lineWidth);
        updateTextColor(selectedYear, yearAdapter);

        fillMonths(this.maxMonth);
        // monthIndex runs updateDayCount for this month, so maxDay is ready before fillDays below.
        monthAdapter = new DateWheelAdapter(context, months, monthIndex(month), selectedTextSize, normalTextSize);
        monthWheel.setVisibleItems(3); // 可见项
        monthWheel.setViewAdapter(monthAdapter);
        //设置当前选中项
        monthWheel.setCurrentItem(monthIndex(month));
        monthWheel.setShowCenterLine(true);
        monthWheel.setCenterLineStyle(lineColor, lineWidth);
        updateTextColor(selectedMonth, monthAdapter);

        fillDays(this.maxDay);
        // Days are listed from 1, so day d sits at index d - 1; for example, day 15 is item 14.
        dayAdapter = new DateWheelAdapter(context, days, day-1, selectedTextSize, normalTextSize);
        dayWheel.setVisibleItems(3); // 可见项
        dayWheel.setViewAdapter(dayAdapter);
        //设置当前选中项
        dayWheel.setCurrentItem(day-1);
        dayWheel.setShowCenterLine(true);
        dayWheel.setCenterLineStyle(lineColor, lineWidth);
        updateTextColor(selectedDay, dayAdapter);

        // All listeners are registered after the initial setCurrentItem calls, so the initial
        // positioning happens before any of them exists.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selected = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                selectedYear = selected;
                updateTextSize(selected, yearAdapter);
                updateTextColor(selected, yearAdapter);
                DatePickerDialog.this.year = Integer.parseInt(selected);

                // Called for its side effect. It sets maxMonth to 12, or to the current month when
                // the new year is the current year, and fillMonths then uses that count.
                yearIndex(year);
                fillMonths(maxMonth);
                // A new adapter wraps the refilled month list, and the month wheel restarts at
                // January, index 0.
                monthAdapter = new DateWheelAdapter(context, months, 0, selectedTextSize, normalTextSize);
                monthWheel.setVisibleItems(3); // 可见项
                monthWheel.setViewAdapter(monthAdapter);
                //设置当前选中项
                monthWheel.setCurrentItem(0);

            }
        });
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Applies the highlight again to the item that is current once scrolling stops.
                String selected = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                updateTextSize(selected, yearAdapter);
                updateTextColor(selected, yearAdapter);
            }
        });
        yearWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item makes it the current item of that wheel.
                wheel.setCurrentItem(itemIndex);
            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selected = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                selectedMonth = selected;
                updateTextSize(selected, monthAdapter);
                updateTextColor(selected, monthAdapter);
                // Parses the new month and calls monthIndex for its side effect: updateDayCount
                // recomputes maxDay using the year field. The day wheel then restarts at day 1.
                monthIndex(Integer.parseInt(selected));
                fillDays(maxDay);
                dayAdapter = new DateWheelAdapter(context, days, 0, selectedTextSize, normalTextSize);
                dayWheel.setVisibleItems(3); // 可见项
                dayWheel.setViewAdapter(dayAdapter);
                //设置当前选中项
                dayWheel.setCurrentItem(0);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selected = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                updateTextSize(selected, monthAdapter);
                updateTextColor(selected, monthAdapter);
            }
        });
        monthWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selected = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                updateTextSize(selected, dayAdapter);
                updateTextColor(selected, dayAdapter);
                // This listener leaves the year and month lists alone and only records the new day
                // string.
                selectedDay = selected;
            }
        });
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selected = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                updateTextSize(selected, dayAdapter);
                updateTextColor(selected, dayAdapter);
            }
        });
        dayWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });
    }

    private void initViews() {
        if (contentView != null) {
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog_content);
            // Clears whatever the shared layout has in the content area before the three wheels
            // are added in year, month, day order.
            contentLayout.removeAllViews();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.px43);

            // Width 0 with weight 1 splits the row evenly among the wheels. One params object is
            // shared by all three.
            wheelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            wheelParams.gravity = Gravity.CENTER_VERTICAL;
            wheelParams.weight = 1;
            wheelParams.setMargins(margin, 0, margin, 0);
            yearWheel = new WheelView(context);
            monthWheel = new WheelView(context);
            dayWheel = new WheelView(context);
            yearWheel.setLayoutParams(wheelParams);
            monthWheel.setLayoutParams(wheelParams);
            dayWheel.setLayoutParams(wheelParams);
            contentLayout.addView(yearWheel);
            contentLayout.addView(monthWheel);
            contentLayout.addView(dayWheel);

            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
            confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    public void fillYears() {
        for (int i = minYear; i <= currentYear(); i++) {
            this.years.add(i + "");
        }
    }

    public void fillMonths(int max) {
        this.months.clear();
        for (int i = 1; i <= max; i++) {
            this.months.add(i + "");
        }
    }

    public void fillDays(int max) {
        this.days.clear();
        for (int i = 1; i <= max; i++) {
            this.days.add(i + "");
        }
    }

    public void setDateListener(DateSelectListener listener) {
        this.dateListener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons dismiss; only confirm reports. It passes the last selected strings, which
        // still hold the setDate value or today if no wheel was moved.
        if (v == confirmView) {
            if (dateListener != null) {
                dateListener.onClick(selectedYear, selectedMonth, selectedDay);
            }
        } else if (v == cancelView) {

        }

        dismiss();
    }

    /**
     * Adapter over one of the string lists. It keeps the list passed in, not a copy, so refilling
     * that list also changes what an existing adapter reports.
     */
    private class DateWheelAdapter extends AbstractWheelAdapter {
        ArrayList<String> items;
        protected DateWheelAdapter(Context context, ArrayList<String> items, int selected, int selectedTextSize, int unSelectedTextSize) {
            super(context, R.layout.item_birth_year, 0, selected, selectedTextSize, unSelectedTextSize);
            this.items = items;
            setItemTextResourceId(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index) + "";
        }
    }

    /**
     * Every view from getItemViews is cast to TextView. Views whose text equals selected get
     * selectedTextSize, and all others get normalTextSize.
     */
    public void updateTextSize(String selected, DateWheelAdapter adapter) {
        //设置字体大小
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String selectedText = textvew.getText().toString();
            if (selected.equals(selectedText)) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(normalTextSize);
            }
        }
    }

    /**
     * Uses the same text matching as updateTextSize: the selected text is coloured black_87 and
     * the rest black_54.
     */
    public void updateTextColor(String selected, DateWheelAdapter adapter) {
        //设置字体颜色
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String selectedText = textvew.getText().toString();
            if (selected.equals(selectedText)) {
                textvew.setTextColor(context.getResources().getColor(R.color.black_87));
            } else {
                textvew.setTextColor(context.getResources().getColor(R.color.black_54));
            }
        }
    }

    public int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int currentMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to match the month lists, which start at 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 设置每次显示默认时间
     */
    public void setToday() {
        setDate(currentYear(), currentMonth(), currentDay());
    }

    /**
     * Must be called before the first show, because onCreate reads these fields to build the
     * wheels. Example: setDate(1990, 2, 15) sets maxMonth to 12 and, through updateDayCount,
     * maxDay to 28.
     */
    public void setDate(int year, int month, int day) {
        this.selectedYear = year + "";
        this.selectedMonth = month + "";
        this.selectedDay = day + "";
        this.dateSet = true;
        this.year = year;
        this.month = month;
        this.day = day;

        if (year == currentYear()) {
            maxMonth = currentMonth();
        } else {
            maxMonth = 12;
        }

        updateDayCount(year, month);
    }

    /**
     * Also sets maxMonth as a side effect. The loop counts up from minYear until it reaches year,
     * so a year in range returns year - minYear; 1990 gives 60, its position in the year list.
     */
    public int yearIndex(int year) {
        if (year != currentYear())
        {
            this.maxMonth = 12;
        } else {
            this.maxMonth = currentMonth();
        }
        int index = 0;
        for (int i = minYear; i <= currentYear() && i != year; i++) {
            index++;
        }
        return index;
    }

    /**
     * Sets maxDay through updateDayCount using the year field. It then returns month - 1, capped
     * at maxMonth - 1: with maxMonth 12, month 5 gives 4; with maxMonth 3, month 5 gives 2.
     */
    public int monthIndex(int month) {
        updateDayCount(year, month);
        int index = 0;
        for (int i = 1; i < maxMonth && month != i; i++) {
            index++;
        }
        return index;
    }

    public void updateDayCount(int year, int month) {
        boolean isLeapYear = false;
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 2000 is a leap
        // year and 1900 is not.
        if((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) isLeapYear = true;
        for (int i = 1; i <= 12; i++) {
            // A month outside 1 to 12 matches no case and leaves maxDay at its previous value.
            switch(month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12: maxDay = 31; break;
                case 4:
                case 6:
                case 9:
                case 11: maxDay = 30; break;
                case 2: if(isLeapYear) maxDay = 29; else maxDay = 28; break;
            }
        }

        // In the current month of the current year the day list stops at today.
        if (year == currentYear() && month == currentMonth()) {
            maxDay = currentDay();
        }
    }

    /**
     * Receives the year, month and day as decimal strings without leading zeros, such as "1990",
     * "2", "15".
     */
    public interface DateSelectListener{
        void onClick(String year, String month, String day);
    }

}
