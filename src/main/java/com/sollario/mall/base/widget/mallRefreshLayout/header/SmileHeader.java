/*
 * Pull-to-refresh header that shows one image, stepping through still frames as the user pulls and
 * switching to a loading drawable once the pull reaches the header's own height. init builds the
 * image view, settles the vertical padding and measures the view once to fix headerHeight, the
 * pull distance at which the last frame is reached. onPulling and onReleasing both pass the offset
 * through calculateFrame to setImageView, which decodes the frame bitmaps lazily on first use.
 * onStartAnimator starts the loading drawable if it is an AnimationDrawable, and onFinish stops
 * it. The background color reaches the kernel through setPrimaryColor or onInitialized.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshHeader;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshKernel;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.util.DensityUtil;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

import java.util.HashMap;

public class SmileHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Log tag used by setImageView for each index it shows.
     */
    public static String TAG = "SmileHeader";

    //<editor-fold desc="属性信息">
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * Transparent until setPrimaryColor or setPrimaryColors changes it; onInitialized hands this
     * value to the kernel, so a color set before initialization still arrives.
     */
    protected int primaryColor = 0x00000000;//主题颜色
    /**
     * Vertical padding that onMeasure restores whenever the height mode is not EXACTLY; init
     * overwrites both defaults with the padding it settles on.
     */
    protected int paddingTop = 36;
    protected int paddingBottom = 36;
    //</editor-fold>
    protected RefreshKernel kernel;
    /**
     * Returned from onFinish; nothing in this class changes it from 0.
     */
    protected int finishDelay = 0;
    /**
     * Last AnimationDrawable found on the image view by onStartAnimator or onFinish.
     */
    private AnimationDrawable animation;
    /**
     * Frame bitmaps keyed 1 to 26, filled by getBitmap and rebuilt whenever this is null or empty.
     */
    public HashMap<Integer, Bitmap> bitmaps = null;
    private ImageView imageView;
    /**
     * Measured height from init, padding included; calculateFrame treats an offset of this size as
     * a full pull.
     */
    private int headerHeight;
    /**
     * calculateFrame maps the pull range onto this many frame values, 0 to frameCount - 1.
     */
    private int frameCount = 27;
    /**
     * Result of the latest calculateFrame call, reset to 0 at the start of each call.
     */
    private int frameIndex;
    private Drawable loadingDrawable;

    /**
     * Each constructor runs init after the superclass constructor, so the image view and
     * headerHeight exist before any refresh callback.
     */
    public SmileHeader(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SmileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SmileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    //<editor-fold desc="内部拉拽方法">
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY means the parent fixes the height, so padding drops to 0 and the content gets
        // the whole height. Any other mode reinstates paddingTop and paddingBottom, which is also
        // the path the measure(0, 0) call in init takes.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // 精确模式设置内边距为0
            this.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
        } else {
            this.setPadding(this.getPaddingLeft(), paddingTop, this.getPaddingRight(), paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first color is used. It is ignored while the background is a BitmapDrawable, so
        // an image background is not replaced. An empty array does nothing.
        if (colors.length > 0) {
            if (!(this.getBackground() instanceof BitmapDrawable)) {
                setPrimaryColor(colors[0]);
            }
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        // The kernel is kept so later setPrimaryColor calls can forward the color; the current
        // color is sent right away.
        this.kernel = kernel;
        this.kernel.requestHeaderBackground(primaryColor);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Decodes loadicon_0 to loadicon_25 under keys 1 to 26 on the first call and returns the
     * cached map afterwards. setImageView calls this up to three times per frame, but decoding
     * happens only once.
     */
    private HashMap<Integer, Bitmap> getBitmap() {
        if (bitmaps == null || bitmaps.size() <= 0) {
            bitmaps = new HashMap<>();
            bitmaps.put(1, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_0));
            bitmaps.put(2, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_1));
            bitmaps.put(3, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_2));
            bitmaps.put(4, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_3));
            bitmaps.put(5, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_4));
            bitmaps.put(6, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_5));
            bitmaps.put(7, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_6));
            bitmaps.put(8, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_7));
            bitmaps.put(9, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_8));
            bitmaps.put(10, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_9));
            bitmaps.put(11, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_10));
            bitmaps.put(12, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_11));
            bitmaps.put(13, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_12));
            bitmaps.put(14, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_13));
            bitmaps.put(15, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_14));
            bitmaps.put(16, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_15));
            bitmaps.put(17, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_16));
            bitmaps.put(18, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_17));
            bitmaps.put(19, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_18));
            bitmaps.put(20, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_19));
            bitmaps.put(21, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_20));
            bitmaps.put(22, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_21));
            bitmaps.put(23, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_22));
            bitmaps.put(24, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_23));
            bitmaps.put(25, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_24));
            bitmaps.put(26, BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.loadicon_25));
        }
        return bitmaps;

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // Pulling and releasing use the same offset-to-frame mapping, so the image follows the
        // spinner in both directions.
        int index = calculateFrame(offset);
        setImageView(index);
    }

    private int calculateFrame(int offset) {
        frameIndex = 0;
        // Frames advance while the offset is between the image height and headerHeight. The
        // product is taken before dividing. Example: headerHeight 270, image 54, 27 frames: an
        // offset of 240 gives (240-54)*26/216 = 22, and offsets up to 54 give 0.
        if ((offset > imageView.getHeight()) && offset < headerHeight) {
            // When headerHeight is not above the image height, the condition above cannot hold, so
            // this division never runs with a zero divisor.
            frameIndex = (offset - imageView.getHeight()) * (frameCount - 1) / (headerHeight - imageView.getHeight());
        }
        if (offset >= headerHeight) {
            // At or beyond headerHeight the index is 26, which setImageView turns into the loading
            // drawable instead of a bitmap.
            frameIndex = 26;
        }
        return frameIndex;
    }


    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        int index = calculateFrame(offset);
        setImageView(index);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        //开始执行动画
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            // setImageBitmap wraps frames in a BitmapDrawable, so only the loading drawable can
            // pass the check above, and only after a pull has reached headerHeight.
            animation = ((AnimationDrawable) imageView.getDrawable());
            if (animation != null) {
                animation.start();
            }
        }
    }

    private void setImageView(int index) {
        Logger.info(TAG,"index:"+index);
        if (getBitmap() != null && getBitmap().size() > 0) {
            // An index of 0 or below shows the first frame, as does index 1; indexes 2 to 25 show
            // the bitmap with the same key. Example: an offset giving index 22 shows key 22,
            // decoded from loadicon_21.
            if (index <= 0) {
                imageView.setImageBitmap(getBitmap().get(1));
            } else if (index < 26) {
                imageView.setImageBitmap(getBitmap().get(index));
            } else {
                // The loading drawable is loaded on the first index of 26 or more and reused on
                // later calls.
                if (loadingDrawable == null) {
                    loadingDrawable = getResources().getDrawable(ResourceIds.drawable.refresh_animation2);
                }
                imageView.setImageDrawable(loadingDrawable);
            }
        }
    }


    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Stops the loading animation if it is showing and running; the image keeps its current
        // drawable until the next pull sets a new frame.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            animation = ((AnimationDrawable) imageView.getDrawable());
            if (animation != null) {
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        }
        // finishDelay stays 0 unless a subclass changes it.
        return finishDelay;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    /**
     * Applies the color as this view's background at once, and forwards it to the kernel only if
     * onInitialized has already stored one. Returns this for chaining.
     */
    public SmileHeader setPrimaryColor(@ColorInt int primaryColor) {
        this.primaryColor = primaryColor;
        this.setBackgroundColor(primaryColor);
        if (kernel != null) {
            kernel.requestHeaderBackground(primaryColor);
        }
        return this;
    }

    //</editor-fold>

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Full width and wrapped height, so the measure in the last step yields a height from
        // content and padding.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final DensityUtil density = new DensityUtil();
        // The image is centered horizontally.
        LayoutParams lpHeaderText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpHeaderText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpHeaderText.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);

        imageView = new ImageView(context);
        // Shows the first frame before the view is attached, which decodes all frame bitmaps here
        // the first time.
        setImageView(1);
        addView(imageView, lpHeaderText);


        if (this.isInEditMode()) {//这里给开发时用于优化查看界面代码
            // In the layout editor the image is hidden.
            imageView.setVisibility(GONE);
        }

        // Nonzero padding from XML or style is kept. A zero top becomes 16dp. A zero bottom
        // becomes 16dp when the top was also zero, but 3dp when only the bottom was zero. The
        // chosen values are copied into paddingTop and paddingBottom for onMeasure.
        if (this.getPaddingTop() == 0) {
            if (this.getPaddingBottom() == 0) {
                this.setPadding(this.getPaddingLeft(), (paddingTop = density.dp2px(16)), this.getPaddingRight(), (paddingBottom = density.dp2px(16)));
            } else {
                this.setPadding(this.getPaddingLeft(), (paddingTop = density.dp2px(16)), this.getPaddingRight(), (paddingBottom = this.getPaddingBottom()));
            }
        } else if (this.getPaddingBottom() == 0) {
            this.setPadding(this.getPaddingLeft(), (paddingTop = this.getPaddingTop()), this.getPaddingRight(), (paddingBottom = density.dp2px(3)));
        } else {
            paddingTop = this.getPaddingTop();
            paddingBottom = this.getPaddingBottom();
        }
        // measure(0, 0) passes UNSPECIFIED for both sizes, so onMeasure keeps the padding, and the
        // measured height is the content plus that padding, stored as the full-pull distance.
        this.measure(0, 0);
        headerHeight = this.getMeasuredHeight();
    }
}
