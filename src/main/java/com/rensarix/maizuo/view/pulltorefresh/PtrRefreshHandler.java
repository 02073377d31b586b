/*
 * Gives any content view the pull check: checkCanDoRefresh defers to static helpers that report
 * whether the content is already at its top, and onRefreshBegin is left to subclasses.
 */
package com.rensarix.maizuo.view.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * 常用的 PtrHandler：内容滚到顶部时允许下拉，子类只需实现 onRefreshBegin。
 */
public abstract class PtrRefreshHandler implements PtrHandler {

    /**
     * 内容能否继续向上滚动（即还没到顶部）
     */
    public static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) view;
            // A list is not at its top when a later first item is showing or when its first
            // child's top sits above the top padding. An empty list counts as being at its top.
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0
                    || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        // Other views use canScrollVertically(-1), with a positive scrollY as a second sign of not
        // being at the top.
        return view.canScrollVertically(-1) || view.getScrollY() > 0;
    }

    /**
     * 内容已在顶部时返回 true，可以下拉刷新
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
