/*
 * Extends RecyclerView to report, through a BaseDataReport listener, exposure events for tagged
 * item views shown on screen. A one-shot global layout listener fires the first report once the
 * adapter has items and the view is marked visible. Later reports come when scrolling goes idle,
 * or about every five seconds while scroll changes keep arriving. Each report collects tagged
 * views under the current children through ViewExposureUtils, keyed by adapter position plus the
 * optional param suffix. It keeps those at least a quarter inside the bounds and sends each key
 * once per instance, tracked in reportedTags. Nothing is sent until setReport supplies a listener.
 */
package com.rensarix.datareport.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.BaseDataReport;

import java.util.ArrayList;
import java.util.List;

public class DataReportRecyclerView extends RecyclerView {

    private Context context;
    private BaseDataReport reportListener;

    private int offSet = 0;

    /**
     * Keys already sent; nothing here clears it, so a key such as "5_home" is reported at most
     * once for the life of this view, even if the item scrolls away and comes back.
     */
    private List<String> reportedTags = new ArrayList<>();
    private List<TagView> visibleTagViews;
    /**
     * Throttle state: set by the first scroll change after idle, cleared in onScrollStateChanged
     * when scrolling stops.
     */
    private boolean scrollTimerStarted = false;
    private boolean visibleToUser = true;
    private String param = null;
    private boolean autoChangeByAdapterChange = true;

    public DataReportRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataReportRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 获取可视区的 tagView
     */
    private void collectVisibleTagViews() {
        try {
            int childCount = getChildCount();
            // A fresh list on every call; child paths start from the adapter position, e.g.
            // position 3 with param "home" gives "3_home" and without param just "3". If
            // collection throws, the list keeps what was gathered so far and the error is only
            // logged.
            visibleTagViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                ViewExposureUtils.getInstance().collectTagViews(
                        getChildAdapterPosition(getChildAt(i))
                                + (StringUtils.isEmpty(param) ? "" : ("_" + param)),
                        getChildAt(i), visibleTagViews);
            }
        } catch (Exception e) {
            Logger.error("DataReportRecyclerView", "getVisibleTagView  : " + e.getMessage());
        }

    }

    private void setAutoChangeByAdapterChange(boolean flag) {
        autoChangeByAdapterChange = flag;
    }

    protected void init(Context context) {
        // Skipped in the layout editor so no listener is registered at design time.
        if (!isInEditMode()) {
            this.context = context;
            registerLayoutListener();
        }
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on each global layout until the adapter has at least one item and the view
                // is visible; it then reports once and removes itself, so later layout passes rely
                // on scroll events instead.
                try {

                    // 检查是否用户可见
                    if (getAdapter() != null && getAdapter().getItemCount() > 0
                            && isVisibleToUser()) {
                        report();
                        // removeOnGlobalLayoutListener exists from API 16; older platforms only
                        // have the removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("DataReportRecyclerView", "onGlobalLayout  : " + e.getMessage());
                }
            }
        });
    }

    long lastReportTime = 0;

    /**
     * The first call after idle only starts the window and sends nothing; later calls report only
     * once more than 5000 ms have passed since the last report or window start. E.g. start at 0
     * ms, a call at 3000 ms does nothing, and a call at 5001 ms reports and restarts the window at
     * 5001.
     */
    public void reportThrottled() {
        if (reportListener != null) {
            long curTime = System.currentTimeMillis();
            if (!scrollTimerStarted) {
                scrollTimerStarted = true;
                lastReportTime = curTime;
            } else if ((curTime - lastReportTime) > 5 * 1000) {
                lastReportTime = curTime;
                report();
            }
        }
    }

    /**
     * Synchronized so calls on this instance do not interleave their updates to visibleTagViews
     * and reportedTags; with no listener or visibleToUser false it only logs.
     */
    public synchronized void report() {
        Logger.info("DataReportRecyclerView", "report  : =========" + param);
        // 检查是否用户可见
        if (reportListener != null && visibleToUser) {
            try {
                collectVisibleTagViews();
                // The offset moves the top edge of the counted area down by that many pixels.
                List<TagView> exposedTags = ViewExposureUtils.getInstance().filterVisibleTagViews(visibleTagViews, this, offSet);
                if (exposedTags != null && exposedTags.size() > 0)
                    for (TagView view : exposedTags) {
                        if (view != null && view.getView() != null) {
                            if (reportedTags == null) reportedTags = new ArrayList<>();
                            // Duplicates are found by key string, not by view object, so a
                            // recycled view holding an already-sent position is skipped.
                            if (!reportedTags.contains(view.getTag())) {
                                Logger.info("DataReportRecyclerView", "report tag  : " + view.getTag());
                                reportedTags.add(view.getTag());
                                view.setReport(true);
                                ViewExposureUtils.getInstance().reportView(context, view, reportListener);
                            } else {
                                Logger.info("DataReportRecyclerView", "report  : has reported !!!    "+view.getTag());
                            }
                        }
                    }
                else {
                    Logger.info("DataReportRecyclerView", "report  : Non TagView Visible on window");
                }
            } catch (Exception e) {
                Logger.error("DataReportRecyclerView", "report  : " + e.getMessage());
            }
        } else {
            Logger.info("DataReportRecyclerView", "reportController is null  or not visible   : =========");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("DataReportRecyclerView", "onDetachedFromWindow  : " + param);
        try {
            getAdapter();
        } catch (Exception e) {
            Logger.error("DataReportRecyclerView", "onDetachedFromWindow  : " + e.getMessage());
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Every scroll change feeds the five-second throttle.
        reportThrottled();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // When scrolling settles, clears the throttle so the next scroll starts a new window, and
        // reports at once.
        if (state == SCROLL_STATE_IDLE) {
            scrollTimerStarted = false;
            report();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        Logger.info("DataReportRecyclerView", "setAdapter  : ");
    }

    /**
     * Appended to each child key, so lists that share adapter positions get distinct keys; keys
     * already in reportedTags keep the suffix they were stored with.
     */
    public void setParam(String param) {
        this.param = param;
    }

    public void setReport(BaseDataReport listener) {
        this.reportListener = listener;
    }

    /**
     * 设置上报的可视区坐标偏移值
     */
    public void setoffSet(int offSet) {
        // E.g. 100 leaves the top 100 px of this view out of the counted area.
        this.offSet = offSet;
    }

    /**
     * Only gates later reports; setting true does not itself report, and the log shows the
     * previous value because it runs before the assignment.
     */
    public void setVisibleToUser(boolean visible) {
        Logger.info("DataReportRecyclerView", "setUserVisibleHint  : " + param + "    " + visibleToUser);
        visibleToUser = visible;
    }
}
