/*
 * Extends NestedScrollView to report exposure of tagged views inside its single content child.
 * Each changed layout with a listener set re-collects the tagged views under the first child with
 * root path "0". It copies each view's reported flag from the previous list by matching tag, then
 * stores the result in tagViews. Reports go through ViewExposureUtils for views at least a quarter
 * inside the bounds and not yet flagged. They fire when a scroll stops, found by polling the
 * position after the finger lifts, or about every five seconds during continuous scrolling.
 */
package com.rensarix.datareport.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.BaseDataReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 上报逻辑控制器
 */
public class DataReportScrollView extends NestedScrollView {

    private Context context;
    private BaseDataReport reportListener;
    /**
     * Tagged views from the last changed layout; while null, filterVisibleTagViews returns null
     * and report sends nothing.
     */
    private List<TagView> tagViews;
    private int lastScrollY = 0;
    private int offSet = 0;
    /**
     * Message code for the stop-scroll poll, matched in scrollHandler.
     */
    private int stopScrollWhat = -9983761;
    /**
     * Milliseconds between polls of the scroll position after the finger lifts.
     */
    private int scrollCheckDelay = 60;
    /**
     * Throttle state: set by the first scroll change after a stop, cleared when the poll sees the
     * position settle.
     */
    private boolean scrolling = false;
    List<TagView> exposedTags;

    public DataReportScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataReportScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View getRootChild() {
        // Null when there is no child, in which case collectTagViews adds nothing.
        if (getChildCount() > 0) return getChildAt(0);
        return null;
    }

    long lastReportTime = 0;

    /**
     * The first call after a stop only starts the window; later calls report once more than 5000
     * ms have passed since the window start or the last report.
     */
    public void reportThrottled() {
        if (reportListener != null) {
            long curTime = System.currentTimeMillis();
            if (!scrolling) {
                scrolling = true;
                lastReportTime = curTime;
            } else if ((curTime - lastReportTime) > 5 * 1000) {
                lastReportTime = curTime;
                report();
            }
        }
    }

    protected void init(Context context) {
        if (!isInEditMode()) {
            this.context = context;
        }
    }

    /**
     * Skips views by the TagView's own reported flag, which reportView sets to true, rather than
     * by a set of keys; a flag outlives a layout rebuild only when the new entry has the same tag.
     */
    public synchronized void report() {

        Logger.info("DataReportScrollView", "report  : =========");
        if (reportListener != null) {
            exposedTags = ViewExposureUtils.getInstance().filterVisibleTagViews(tagViews, this, offSet);
            if (exposedTags != null && exposedTags.size() > 0) {
                for (TagView view : exposedTags) {
                    if (view != null && view.getView() != null) {
                        if (!view.isReport()) {
                            ViewExposureUtils.getInstance().reportView(context, view, reportListener);
                        } else {
                            Logger.info("DataReportScrollView", "report  :has reported !!!");
                        }
                    }
                }
            } else {
                Logger.info("DataReportScrollView", "report  : Non TagView Visible on window");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.info("DataReportScrollView", "onLayout  : " + changed + "  " + l + " " + t + " " + r + " " + b);
        // Only a changed layout with a listener set rebuilds the list.
        if (changed && reportListener != null) {
            exposedTags = new ArrayList<>();
            try {
                ViewExposureUtils.getInstance().collectTagViews("0", getRootChild(), exposedTags);
                if (tagViews != null && tagViews.size() > 0)
                    for (TagView view : tagViews) {
                        if (view != null) {
                            // Carries the flag forward by tag string: an old "0_1_2" marked
                            // reported keeps the new "0_1_2" from being sent again, while new tags
                            // or views whose index path moved start unreported.
                            for (TagView tagView : exposedTags) {
                                if (tagView != null && !StringUtils.isEmpty(tagView.getTag()))
                                    if (tagView.getTag().equals(view.getTag())) {
                                        tagView.setReport(view.isReport());
                                    }
                            }
                        }
                    }
                tagViews = exposedTags;
                // Goes through the throttle, so when no scroll is in progress this only starts the
                // window and does not report.
                reportThrottled();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        reportThrottled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A finger lift starts polling, so a fling that keeps moving is reported only once it
            // stops.
            scrollHandler.sendEmptyMessageDelayed(stopScrollWhat, scrollCheckDelay);
        }
        return super.onTouchEvent(ev);
    }

    // 抬手后轮询滚动位置，位置不再变化时视为滚动停止并上报
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == stopScrollWhat) {
                // Equal to the value from the previous poll means no movement during the last
                // interval. Starting from 0, a rest at Y 400 needs two polls (0 then 400 stops),
                // while a rest at Y 0 stops at once.
                if (lastScrollY == getScrollY()) {
                    Logger.info("DataReportScrollView", "onTouchEvent  : stop scroll");
                    lastScrollY = 0;
                    // Clearing the throttle makes the next scroll start a new five-second window.
                    scrolling = false;
                    report();
                } else {
                    scrollHandler.sendEmptyMessageDelayed(stopScrollWhat, scrollCheckDelay);
                    lastScrollY = getScrollY();
                }
            }
        }
    };

    public void setReport(BaseDataReport listener) {
        this.reportListener = listener;
    }

    public void setoffSet(int offSet) {
        // Moves the top edge of the counted area down by this many pixels.
        this.offSet = offSet;
    }
}
