/*
 * Builds the pull-zoom content inside a ScrollView. A vertical LinearLayout holds first a
 * FrameLayout header container, then whatever setScrollContentView adds. Inside the container the
 * zoom view lies beneath the header view. A pull zooms by raising the container's layout height
 * above headerHeight. Release animates the height back over 200 ms, and a new pull cancels that
 * animation. A pull can only start while the ScrollView is scrolled to 0.
 */
package com.sollario.mall.user.view.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView 版的下拉放大：滚动内容依次是头部（zoomView 在下、headerView 在上）和内容区。
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    private FrameLayout headerContainer;
    private LinearLayout contentRoot;
    private View contentView;
    /**
     * Resting height of the header container in px; 0 until setHeaderViewSize runs or a first pull
     * measures it.
     */
    private int headerHeight;
    /**
     * The running shrink-back animation, kept so a new pull can cancel it.
     */
    private ValueAnimator backAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // fillViewport stretches the content to the ScrollView's height even when it is shorter.
        scrollView.setFillViewport(true);
        contentRoot = new LinearLayout(context);
        contentRoot.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // The header container wraps its content until setHeaderViewSize gives it a fixed size.
        contentRoot.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentRoot, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /**
     * 头部的宽高（像素），拉伸从这个高度开始，松手回到这个高度
     */
    public void setHeaderViewSize(int width, int height) {
        // Stored as the base that every pull adds to and every release returns to.
        headerHeight = height;
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Replacing the header view removes the previous one first; the zoom view in the same
        // container is left alone.
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        // 放在最下层，头部内容盖在它上面
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The content goes after the header container in the scrolling column; a new one replaces the
     * old.
     */
    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            contentRoot.removeView(this.contentView);
        }
        this.contentView = contentView;
        contentRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        // Without the cancel, a running shrink animation would keep resetting the height while the
        // finger pulls.
        if (backAnimator != null && backAnimator.isRunning()) {
            backAnimator.cancel();
        }
        // Without setHeaderViewSize, the container's measured height on the first pull becomes the
        // base, e.g. 300 px measured and newScrollValue -50 gives 350 px.
        if (headerHeight <= 0) {
            headerHeight = headerContainer.getHeight();
        }
        setHeaderHeight(headerHeight + Math.abs(newScrollValue));
    }

    @Override
    protected void smoothScrollToTop() {
        // From is the layout height that setHeaderHeight last set; when it is not above the base,
        // as when nothing was pulled, no animation starts.
        int from = headerContainer.getLayoutParams().height;
        if (from <= headerHeight) {
            return;
        }
        // Example: from 350 to 300, each animation frame sets an interpolated height between the
        // two.
        backAnimator = ValueAnimator.ofInt(from, headerHeight);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // setLayoutParams is called after changing the height so the new height is laid out.
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return rootView.getScrollY() == 0;
    }
}
