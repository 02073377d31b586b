/*
 * Self-building carousel. The constructor stacks a ViewPager, a row of dots and a title bar in a
 * FrameLayout. The chainable setters only store data until start() rebuilds the dots, picks which
 * footer is visible, installs a fresh adapter and schedules autoPlay on the main-thread handler.
 * autoPlay turns one page and reposts itself, so one chain runs as long as start() removes the old
 * chain first, and detaching from the window stops it. Every page change, from autoPlay or a
 * swipe, goes through showPosition, which updates the dot alpha and the title.
 */
package com.rensarix.baselibrary.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片地址列表逐页显示并自动翻页，底部为圆点指示（样式 1）或标题。
 */
public class Banner extends FrameLayout {

    /** 圆点指示 */
    public static final int STYLE_INDICATOR = 1;

    /**
     * Used when setDelayTime gets zero or a negative value.
     */
    private static final int DEFAULT_DELAY_SECONDS = 3;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final TextView titleView;
    /**
     * Bound to the main looper, so autoPlay touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The setters clear and refill these lists in place; start() must follow a change to rebuild
     * the dots and the adapter.
     */
    private final List<String> images = new ArrayList<String>();
    private final List<String> titles = new ArrayList<String>();
    private int style = STYLE_INDICATOR;
    private int delaySeconds = DEFAULT_DELAY_SECONDS;
    private OnBannerClickListener listener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable returns without reposting, so a single-image
            // banner never scrolls. The modulo wraps the last page to the first: with 3 images,
            // page 2 goes to (2+1)%3 = 0.
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, delaySeconds * 1000L);
            }
        }
    };

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(16, 8, 16, 8);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A swipe and an autoPlay step both land here, which keeps the dots and title in step with
        // the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** 图片地址 */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            for (Object url : imageUrls) {
                // Each element becomes a String through toString(), so URL objects and other types
                // are accepted; null entries stay null and go to the image loader as they are.
                images.add(url == null ? null : url.toString());
            }
        }
        return this;
    }

    /** 每页的标题，样式 1 时不显示 */
    public Banner setTitles(List<String> pageTitles) {
        titles.clear();
        if (pageTitles != null) {
            titles.addAll(pageTitles);
        }
        return this;
    }

    public Banner setBannerStyle(int style) {
        this.style = style;
        return this;
    }

    /** 翻页间隔（秒） */
    public Banner setDelayTime(int seconds) {
        // For example, setDelayTime(0) or setDelayTime(-2) gives 3 seconds. The value is read at
        // each repost, so a change takes effect from the next page turn.
        this.delaySeconds = seconds > 0 ? seconds : DEFAULT_DELAY_SECONDS;
        return this;
    }

    /**
     * 按已设置的图片、标题与样式开始显示并自动翻页
     */
    public Banner start() {
        // Removing the old chain first keeps repeated start() calls from running several autoPlay
        // chains at once, which would turn pages faster.
        handler.removeCallbacks(autoPlay);
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(6, 12, 6, 12);
            indicator.addView(dot, lp);
        }
        // Dots show only in indicator style with at least two images. The title bar shows only in
        // other styles and only when titles exist, so the two bottom views never appear together.
        indicator.setVisibility(style == STYLE_INDICATOR && images.size() > 1 ? VISIBLE : GONE);
        titleView.setVisibility(style == STYLE_INDICATOR || titles.isEmpty() ? GONE : VISIBLE);
        pager.setAdapter(new ImageAdapter());
        showPosition(0);
        // Posted even for a single image; the runnable then does nothing and does not repost.
        handler.postDelayed(autoPlay, delaySeconds * 1000L);
        return this;
    }

    private void showPosition(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
        // There may be fewer titles than images; past the end of the titles, the previous title
        // stays on screen.
        if (position < titles.size()) {
            titleView.setText(titles.get(position));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting chain for a detached view; this class does not restart it on
        // reattach, so start() must be called again.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is a new ImageView made on demand. Its click listener captures its own
            // position, so the reported index is the page's index in images.
            ImageLoaderManager.getLoader().display(imageView, images.get(position));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the view itself, which is what
            // isViewFromObject relies on.
            container.removeView((View) object);
        }
    }
}
