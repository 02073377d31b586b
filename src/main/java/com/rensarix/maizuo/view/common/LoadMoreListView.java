/*
 * A ListView with load-more at the end. When the last row is visible, dragging up raises an
 * XListViewFooter by increasing its bottom margin. Releasing with more than 110 pixels of margin,
 * or tapping the footer, starts loading and calls LoadListener.onLoadMore, and a Scroller then
 * animates the margin back to 0. The view registers itself as its own scroll listener to track
 * totalItemCount and passes scroll events on to any listener given to setOnScrollListener. Callers
 * end a load with stopLoading.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /** 加载更多监听器 */
    public interface LoadListener {
        void onLoadMore();
    }

    private LoadListener loadListener;
    private Scroller scroller;// 用于实现弹性滑动
    private OnScrollListener scrollListener;
    /**
     * The item count from the last onScroll, which includes the footer row; onTouchEvent compares
     * it with getLastVisiblePosition to detect the end of the list.
     */
    public int totalItemCount;

    private XListViewFooter footer;

    /** 是否启动onLoadMore */
    private boolean pullLoadEnabled;
    /** 是否正在加载 */
    private boolean loading;
    private int resetting;
    private final String TAG = "ReferenceListView";
    /** 点击的位置(也就是down事件，没有移动) */
    private float lastY = -1;

    private boolean footerAdded = false;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * setmListViewListener and setXListViewListener both set the same load listener.
     */
    public void setmListViewListener(LoadListener lis) {
        loadListener = lis;
    }

    private void init(Context context) {
        if (this.isInEditMode()) {
            return;
        }

        // DecelerateInterpolator makes the footer's return slow down as it finishes.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // 设置滚动时的监听器
        super.setOnScrollListener(this);
        footer = new XListViewFooter(context);
    }
    
    public void setFooterViewBackgroundColor(int color){
    	if(footer!=null){
    		footer.setContentBackgroundColor(color);
    	}
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // only add the footer view once.
        if (!footerAdded) {
            footerAdded = true;
            // Adding the footer before super.setAdapter lets the list wrap the adapter with the
            // footer included.
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    // enable or disable pull load
    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears loading, so a load in progress is no longer tracked. Disabling
        // hides the footer and removes its click handler.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            loading = false;
            footer.show();
            footer.setState(XListViewFooter.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            footer.setOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before handling it.
                    VdsAgent.onClick(this, v);
                    if (!loading) {
                        startLoading();
                    }
                }
            });
        }
    }

    // stop load more, reset footer view.
    public void stopLoading() {
        // Only acts if a load is running; the margin itself is animated back by resetFooter when
        // the touch is released.
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    // 上拉时改变footer view 的bottomMargin
    private void pullFooter(float deltaY) {
        // deltaY is added to the current bottom margin. A negative result, a load in progress or
        // disabled pull loading leaves the footer unchanged. For example, a margin of 100 plus 20
        // gives 120, which is above 110, so the footer shows its ready state.
        int height = footer.getBottomMargin() + (int) deltaY;
        if (height >= 0 && pullLoadEnabled && !loading) {
            if (height > 110) { // height enough to invoke load
                // more.
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }
            footer.setBottomMargin(height);
        }
    }

    // 使onLoadMore完成后底部刷新按钮有个回弹效果
    private void resetFooter() {
        // Animates the margin from its current value to 0 over 400 ms, and computeScroll applies
        // each step.
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            resetting = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }

    }

    // 上拉至footer view显示，更改footer view状态 并且开启onLoadMore事件
    private void startLoading() {
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    // 监听touch
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no gesture is in progress, so an event that arrives without a preceding down
        // still gets a starting point.
        if (lastY == -1) {
            lastY = ev.getRawY(); // 将点击的位置视为点击点
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving up gives a negative deltaY, and -deltaY/2 raises the footer by half
            // the finger travel; for example, 40 pixels up adds 20 to the margin. Moving down
            // shrinks the margin only while it is already raised.
            final float deltaY = ev.getRawY() - lastY;// 移动距离
            lastY = ev.getRawY();
            if (getLastVisiblePosition() == totalItemCount - 1 && 
            		footer != null) {
            	if(footer.getBottomMargin() > 0&&deltaY>0){
                    pullFooter(-deltaY / 2);
            	}else if(deltaY<0){
            		pullFooter(-deltaY/ 2);
            	}
            }
            break;
        // Every other action, including up and cancel, ends the gesture. At the end of the list, a
        // margin over 110 starts a load, and the footer is always animated back.
        default:
            lastY = -1; // 手指放开
            if (getLastVisiblePosition() == totalItemCount - 1) {
                if (pullLoadEnabled && footer.getBottomMargin() > 110) {
                    startLoading();
                }
                resetFooter();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                // The Scroller is used only for the footer margin, so its current Y is the margin
                // value.
                footer.setBottomMargin(scroller.getCurrY());

                postInvalidate();
            }
        }

        super.computeScroll();
    }

    /**
     * Keeps the outside listener so it is called alongside the view's own handling, instead of
     * replacing the registration made in init.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    // 监听滚动
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    // 控制底部刷新到任务
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the end-of-list test in onTouchEvent before the event is passed on.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(LoadListener l) {
        loadListener = l;
    }

}
