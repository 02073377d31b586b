/*
 * Supplies the text views for a WheelView. getItem rejects indexes outside 0..getItemsCount()-1,
 * inflates a layout when no view is given for reuse, and finds the TextView that holds the text.
 * It then fills in the text from getItemText and picks the text size by whether the index equals
 * currentIndex. Every TextView it has filled is kept in one list that callers can walk to restyle
 * items.
 */
package com.rensarix.maizuo.view.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器：每一项由 itemResource 布局生成，文字写进其中 id 为 itemTextResource 的 TextView
 * （为 0 时整个布局就是 TextView）。生成过的 TextView 都记在 getItemViews() 里，供调用方改字号和颜色。
 */
public abstract class AbstractWheelAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /** 当前项，用 selectedTextSize 显示，其余用 unSelectedTextSize */
    protected int currentIndex;
    protected int selectedTextSize;
    protected int unSelectedTextSize;

    /**
     * Only grows: views are added the first time they are filled and never removed, so it can hold
     * views the wheel no longer shows.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                   int selectedTextSize, int unSelectedTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.selectedTextSize = selectedTextSize;
        this.unSelectedTextSize = unSelectedTextSize;
    }

    /** 项数 */
    public abstract int getItemsCount();

    /** 第 index 项的文字 */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResourceId(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** 生成过的各项 TextView */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * 返回第 index 项的视图；convertView 不为空时复用它。下标越界时返回 null。
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // attachToRoot is false: the new view is not added to parent here, and the wheel adds
            // it itself.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // With an id of 0 the root view is cast to TextView; otherwise the lookup may return null,
        // and then the view is returned with no text set.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            CharSequence text = getItemText(index);
            // A null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
            // The plain setTextSize overload treats the number as scaled pixels. currentIndex is
            // set only in the constructor and is not changed here.
            textView.setTextSize(index == currentIndex ? selectedTextSize : unSelectedTextSize);
        }
        return convertView;
    }
}
