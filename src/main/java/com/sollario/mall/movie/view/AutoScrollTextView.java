/*
 * A TextSwitcher that cycles through short text chunks, showing one at a time and swapping to the
 * next every interval milliseconds with a vertical slide. setTexts splits up to two strings into
 * chunks sized to the screen width. start shows the first chunk and posts a runnable on a Handler;
 * the runnable reposts itself after each swap until stop sets the flag and removes it. The index
 * field is shared by the runnable and by the click listener of every TextView that makeView
 * builds, so a click reports the position of the chunk currently indexed.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.util.DensityUtil;
import com.sollario.mall.movie.MovieResources;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoScrollTextView
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public static String TAG = "AutoScrollTextView";
    private Context context;
    /**
     * Position of the shown chunk; start resets it to 0 and the runnable advances it.
     */
    private int index = 0;
    private boolean stopped;
    private Handler handler;
    private List<String> texts;
    /**
     * Delay between swaps in milliseconds; the 800 ms slide runs inside it.
     */
    private int interval = 2000;
    private Runnable scrollRunnable;
    private SlideAnimation inAnimation;
    private SlideAnimation outAnimation;

    public AutoScrollTextView (Context context) {
        this (context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attr) {
        super (context, attr);
        this.context = context;
        init ();
    }

    private void init() {
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
        handler = new Handler ();
        scrollRunnable = new Runnable () {
            @Override
            public void run() {
                Logger.info(TAG, "isStop:" + stopped);
                // The index moves forward before the checks, so with three chunks the shown
                // positions run 1, 2, 0, 1 and so on.
                index++;
                // An empty list or a stopped state ends the loop, because nothing is reposted.
                if (!ListUtils.isEmpty(texts) && !stopped) {
                    if (index == texts.size()) {
                        index = 0;
                    }
                    resetAnimations ();
                    setText(texts.get(index));
                    handler.postDelayed(scrollRunnable, interval);
                }
            }
        };
    }

    public void setTexts(String text1, String text2) {
        // Chunk length in characters: screen width less a 57 dp margin on each side, divided by 13
        // dp per character, to match the 13 sp text size in makeView. If the two dp2px calls gave
        // 342 and 39 on a 1080 px screen, 738 / 39 would give 18.
        int maxNum = (DensityUtils.getScreenWidth (getContext ()) - DensityUtil.dp2px (57 * 2)) / (DensityUtil.dp2px (13));
        // The list is replaced, not appended to; the runnable reads it on each tick.
        texts = new ArrayList<> ();
        Logger.info(TAG, "text1.length():" + (text1 == null ? 0 : text1.length()));
        if (!StringUtils.isEmpty (text1)) {
            splitText (text1, maxNum);
        }
        if (!StringUtils.isEmpty (text2)) {
            splitText(text2, maxNum);
        }
    }

    private void splitText(String fullText, int maxNum) {
        try {
            if (fullText.length() >= maxNum) {
                // Chunk count is the ceiling of length / maxNum: for 40 characters and maxNum 18
                // this gives 3, and the loop takes [0,18), [18,36) and [36,40).
                int num = fullText.length() % maxNum == 0 ? fullText.length() / maxNum : fullText.length() / maxNum + 1;
                for (int l = 0, m = maxNum, x = 0; l < num; l++, x = x + maxNum, m = m + maxNum) {
                    Logger.info(TAG, "x:" + x);
                    Logger.info(TAG, "Math.min(m, fullText.length()):" + Math.min (m, fullText.length ()));
                    // Math.min cuts the last chunk at the end of the string.
                    String text = fullText.substring(x, Math.min(m, fullText.length()));
                    texts.add(text);
                    Logger.info(TAG, "list item:" + l + ": " + text);
                }
            } else {
                texts.add(fullText);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public void start() {
        stopped = false;
        index = 0;
        // The first chunk is set directly, so it shows at once rather than after one interval.
        if (ListUtils.isNotEmpty(texts)) {
            setText(texts.get(index));
            resetAnimations ();
        }
        // Removing pending callbacks first keeps a single repost chain alive when start is called
        // again.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    public void stop() {
        stopped = true;
        Logger.info(TAG, "isStop:" + stopped);
        handler.removeCallbacks(scrollRunnable);
    }

    private OnItemClickListener clickListener;
    /**
     * The listener gets the index value at click time.
     */
    public void setClickLisener(OnItemClickListener l) {
        clickListener = l;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        // The later setGravity call replaces this one, so only CENTER_VERTICAL applies.
        t.setGravity(Gravity.LEFT);
        t.setTextSize(13f);
        t.setSingleLine(true);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextColor(context.getResources().getColor(MovieResources.Color2.yellow_E68E1A));
        t.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(index);
                }
            }
        });
        return t;
    }

    /**
     * Reinstates the slide animations if other code swapped in different ones through
     * setInAnimation or setOutAnimation.
     */
    public void resetAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    private SlideAnimation createAnimation(boolean in, boolean down) {
        SlideAnimation a = new SlideAnimation(in, down);
        a.setDuration (800);
        a.setFillAfter (false);
        // Accelerating motion, with no fill after, so the view returns to its own position once
        // the slide ends.
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    /**
     * A pure Y translation through a Camera. With downward true, the offset goes from -height to 0
     * for the entering view and from 0 to +height for the leaving one.
     */
    class SlideAnimation extends Animation {

        private final boolean entering;
        private Camera camera;
        private final boolean downward;
        private float height;
        private float width;

        public SlideAnimation(boolean entering, boolean downward) {
            this.entering = entering;
            this.downward = downward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Each initialize creates a new Camera.
            camera = new Camera();
            // Animation has no getHeight or getWidth, so these calls read the enclosing switcher's
            // size, not the width and height parameters.
            this.height = getHeight();
            this.width = getWidth();
        }

        /**
         * 关键的一个方法，根据时间体现向上向下的转换
         */
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {

            // Zero depth keeps the translation free of any scaling.
            float depthZ = 0;
            float centerX = width;
            float centerY = height;
            Camera camera = this.camera;
            final int derection = downward ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            // save and restore bracket the translate, so the Camera carries no state into the next
            // frame.
            camera.save();
            if (entering) {
                camera.translate(0.0f, derection * height * (interpolatedTime - 1.0f), depthZ);
            } else {
                camera.translate(0.0f, derection * height * (interpolatedTime), depthZ);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

    }
}
