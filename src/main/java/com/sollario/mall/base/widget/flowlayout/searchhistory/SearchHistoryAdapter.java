/*
 * Builds one styled TextView tag per string on demand for SearchHistoryFlowLayout, which calls the
 * package-private getCount and getView. All styling is done in code: 13 sp dark text, 12/6 dp
 * padding and a light grey rounded background. The list is kept by reference, and tags reflect it
 * only when the layout's setAdapter runs again.
 */
package com.sollario.mall.base.widget.flowlayout.searchhistory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索页“最近去过 / 离我最近”的标签：每个字符串一个圆角标签，点击时把文字和序号交给 ItemClickListener。
 */
public class SearchHistoryAdapter {

    public interface ItemClickListener {
        void onItemClick(String s, int i);
    }

    private final Context context;
    private final List<String> items;
    private ItemClickListener onItemClickListener;

    public SearchHistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    int getCount() {
        // A null list gives no tags instead of an exception.
        return items == null ? 0 : items.size();
    }

    /**
     * 第 position 个标签；点击时才读监听器，所以 setAdapter 之后再设监听器也有效。
     */
    View getView(final int position) {
        TextView tag = new TextView(context);
        tag.setText(items.get(position));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setTextColor(0xFF191A1B);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        int padH = dp(12);
        int padV = dp(6);
        tag.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F4F4F4"));
        background.setCornerRadius(dp(14));
        tag.setBackgroundDrawable(background);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The text is taken from the list at click time, not from the TextView.
                    onItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        return tag;
    }

    private int dp(float value) {
        // The int cast truncates instead of rounding: 14 dp at density 2.625 is 36.75 px, which
        // becomes 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
