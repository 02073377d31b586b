/*
 * Holds the exposure logic shared by both scrolling widgets. It walks a view tree and turns every
 * view whose event-id tag is a positive Integer into a TagView keyed by an index path. It then
 * keeps the entries lying enough inside a container's on-screen bounds and sends a single entry to
 * a BaseDataReport. Views carry their event id and optional String[] args as view tags under the
 * two resource-id keys, and one lazily created instance is shared.
 */
package com.rensarix.datareport.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;
import com.rensarix.datareport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewExposureUtils {
    private static ViewExposureUtils instance;

    /**
     * View tag key for the event id; only a positive Integer under it makes a view reportable.
     */
    public static int eventIdTagKey = R.id.tag_eventId;
    /**
     * 自定义参数key
     */
    public final static int argsTagKey = R.id.tag_args;

    public static ViewExposureUtils getInstance() {
        // Created lazily without locking; the class has no instance fields, so every instance
        // behaves the same.
        if (instance == null) instance = new ViewExposureUtils();
        return instance;
    }

    /**
     * View 带有有效的事件 id 时加入曝光列表
     */
    private void addTagView(String path, View view, List<TagView> list) {
        if (view != null && list != null) {
            Object obj = view.getTag(eventIdTagKey);
            // Null tags, tags of another type and ids of zero or below are skipped, so tagging a
            // view with 0 keeps it out of reports.
            if (obj != null && obj instanceof Integer && (int) obj > 0)
                list.add(new TagView(path, view));
        }
    }

    /**
     * @param topView    限定可视区域父View
     * @param safeOffset 可视坐标补偿
     */
    public List<TagView> filterVisibleTagViews(List<TagView> tagViews, View topView, int safeOffset) {
        // Returns null when topView is null or on error, and the input list itself when it is null
        // or empty; otherwise a new list of VISIBLE entries that pass the bounds test.
        if (topView == null) return null;
        List<TagView> results = tagViews;
        if (tagViews != null && tagViews.size() > 0) {
            int[] offset = new int[2];
            // 记录位置父view 上边缘 Y 坐标
            topView.getLocationInWindow(offset);
            // Window Y bounds of the container; the offset moves only the top edge.
            int top = offset[1] + safeOffset;
            int bottom = offset[1] + topView.getHeight();
            try {

                results = new ArrayList<>();
                for (TagView tagView : tagViews) {
                    if (tagView != null && tagView.getView() != null
                            && tagView.getView().getVisibility() == View.VISIBLE) {
                        View childView = tagView.getView();
                        // Reuses the same array once the container's top and bottom have been read
                        // from it.
                        childView.getLocationInWindow(offset);
                        int height = childView.getHeight();
                        int cTop = offset[1];
                        int cBottom = offset[1] + height;

                        // 完全可视
                        if (cTop >= top && cBottom <= bottom) {
                            results.add(tagView);
                        }
                        // 部分可视
                        else if (cTop < top && cBottom > top) {
                            // 上报区域大于4分之1
                            if ((height / 4f) <= (cBottom - top)) results.add(tagView);
                        } else if (cBottom > bottom && cTop < bottom) {
                            // 上报区域大于4分之1
                            if ((height / 4f) <= (bottom - cTop)) results.add(tagView);
                        }

                    }
                }

            } catch (Exception e) {
                Logger.error("ViewExposureUtils", "getVisibleTagView  : " + e.getMessage());
                results = null;
            }
        }
        return results;
    }

    /**
     * 事件上报
     */
    public void reportView(Context context, TagView view, BaseDataReport listener) {
        if (context != null && listener != null)
            try {
                // A missing or non-Integer id tag, or args that are not a String[], throws here
                // and is only logged, leaving the flag unset. When context or listener is null,
                // nothing happens at all.
                int eventID = (int) view.getView().getTag(eventIdTagKey);
                String[] args = (String[]) view.getView().getTag(argsTagKey);
                // Marked before the id check, so the flag is set even when the id is zero or
                // below.
                view.setReport(true);
                if (eventID > 0)
                    listener.reportDuration(context, eventID, args);
                Logger.info("ViewExposureUtils", "report  : viewID : " + view.getTag() + ",    EventId: " + eventID +
                        "   " + (args != null && args.length > 0 ? Arrays.toString(args) : "null"));
            } catch (Exception e) {
                Logger.error("ViewExposureUtils", "report  : " + e.getMessage());
            }
    }

    public void collectTagViews(String path, View view, List<TagView> list) throws Exception {
        // Starts with isChild false, so the root path gets no index of its own.
        collectTagViews(path, view, list, false);
    }

    /**
     * With isChild the child index is appended, so the path grows per level. For example, "3_home"
     * becomes "3_home_1" for child 1, and "3_home_1_0" for that child's first child. The starting
     * view itself gets no index.
     */
    public void collectTagViews(String path, View view, List<TagView> list, boolean isChild) throws Exception {
        if (view != null && list != null) {
            try {

                // 是否补充子view 位置
                String p = path;
                if (isChild) {
                    ViewParent pView = view.getParent();
                    int viewIndex = ((ViewGroup) pView).indexOfChild(view);
                    p = path + "_" + viewIndex;
                }

                if (view instanceof ViewGroup) {
                    // A ViewGroup is checked before its children, so the list is in depth-first
                    // pre-order.
                    addTagView(p, view, list);
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        collectTagViews(p, ((ViewGroup) view).getChildAt(i), list, true);
                    }
                } else {
                    addTagView(p, view, list);
                }
            } catch (Exception e) {
                Logger.error("ViewExposureUtils", "getExposureView  : " + e.getMessage());
                // Rethrown with only the message, so each enclosing level logs it again and the
                // caller sees the failure; entries already added stay in the list.
                throw new Exception(e.getMessage());
            }
        }
    }
}
