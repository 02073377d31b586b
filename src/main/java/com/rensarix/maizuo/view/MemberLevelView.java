/*
 * Shows five VIP level icons joined by progress bars and highlights the level that a score falls
 * in. setScore stores the score, then updateVipViews gets the level from getVipLevel and gives
 * each icon its passed, current or dark image. It also fills the bars and calls alignOverlay to
 * place the ripple and the level badge over the current icon's container after layout. The views
 * are looked up in onFinishInflate, so setScore and setOnClickListener depend on it having run.
 * The caller's click listener fires only from the icon of the level that is current at click time.
 */
package com.rensarix.maizuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

/**
 * 会员等级布局(五个等级VIP图标和积分进度条)
 */
public class MemberLevelView extends FrameLayout {
    /** 用户积分 */
    private int score;
    /** VIP Image */
    private ImageView vipImage1, vipImage2, vipImage3, vipImage4, vipImage5, vipLevelImage;
    /** 当前等级图标后的波纹背景 */
    private RippleBackground rippleBackground;
    /** 积分进度条 */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5;
    /** VIP 按钮点击事件 */
    private View.OnClickListener onVipClickListener;

    public MemberLevelView(Context context) {
        this(context, null);
    }

    public MemberLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this FrameLayout itself, so the ids looked up below are
        // found among its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_vip_level, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vipImage1 = (ImageView) findViewById(R.id.iv_vip1);
        vipImage2 = (ImageView) findViewById(R.id.iv_vip2);
        vipImage3 = (ImageView) findViewById(R.id.iv_vip3);
        vipImage4 = (ImageView) findViewById(R.id.iv_vip4);
        vipImage5 = (ImageView) findViewById(R.id.iv_vip5);
        rippleBackground = (RippleBackground) findViewById(R.id.image);
        vipLevelImage = (ImageView) findViewById(R.id.iv_vip_level);

        progressBar1 = (ProgressBar) findViewById(R.id.pb_vip1);
        progressBar2 = (ProgressBar) findViewById(R.id.pb_vip2);
        progressBar3 = (ProgressBar) findViewById(R.id.pb_vip3);
        progressBar4 = (ProgressBar) findViewById(R.id.pb_vip4);
        progressBar5 = (ProgressBar) findViewById(R.id.pb_vip5);

        // The ripple animation starts once here and is not stopped anywhere in this class.
        rippleBackground.startRippleAnimation();
    }

    /**
     * Each icon gets its own listener that checks getVipLevel at tap time, so after setScore moves
     * the score into another tier only that tier's icon responds. The caller's listener receives
     * the icon view, not this layout. VdsAgent.onClick is invoked first on every tap.
     */
    private void bindClickListener(final View target, final int level) {
        target.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getVipLevel() == level) {
                    onVipClickListener.onClick(target);
                }
            }
        });
    }

    private void updateVipViews() {
        // Exactly one case runs, since getVipLevel returns only 1 to 5. progressBar1 is not reset
        // above because every case sets it.
        int level = getVipLevel();
        // Bars below the current level are filled to 100, and the current level's bar shows
        // progress within its tier. Levels with a higher number are reset to 0.
        progressBar2.setProgress(0);
        progressBar3.setProgress(0);
        progressBar4.setProgress(0);
        progressBar5.setProgress(0);
        switch (level) {
            case 1:
                vipImage1.setImageResource(R.drawable.bg_vip1_lage);
                vipImage2.setImageResource(R.drawable.bg_vip2_dark);
                vipImage3.setImageResource(R.drawable.bg_vip3_dark);
                vipImage4.setImageResource(R.drawable.bg_vip4_dark);
                vipImage5.setImageResource(R.drawable.bg_vip5_dark);

                vipLevelImage.setImageResource(R.drawable.bg_vip1_lage);
                alignOverlay(findViewById(R.id.rl_vip1), rippleBackground, vipLevelImage);
                progressBar1.setProgress(calculateProgress(1));
                break;
            case 2:
                vipImage1.setImageResource(R.drawable.bg_vip1);
                vipImage2.setImageResource(R.drawable.bg_vip2_lage);
                vipImage3.setImageResource(R.drawable.bg_vip3_dark);
                vipImage4.setImageResource(R.drawable.bg_vip4_dark);
                vipImage5.setImageResource(R.drawable.bg_vip5_dark);

                vipLevelImage.setImageResource(R.drawable.bg_vip2_lage);
                alignOverlay(findViewById(R.id.rl_vip2), rippleBackground, vipLevelImage);
                progressBar1.setProgress(100);
                progressBar2.setProgress(calculateProgress(2));
                break;
            case 3:
                vipImage1.setImageResource(R.drawable.bg_vip1);
                vipImage2.setImageResource(R.drawable.bg_vip2);
                vipImage3.setImageResource(R.drawable.bg_vip3_lage);
                vipImage4.setImageResource(R.drawable.bg_vip4_dark);
                vipImage5.setImageResource(R.drawable.bg_vip5_dark);

                vipLevelImage.setImageResource(R.drawable.bg_vip3_lage);
                alignOverlay(findViewById(R.id.rl_vip3), rippleBackground, vipLevelImage);
                progressBar1.setProgress(100);
                progressBar2.setProgress(100);
                progressBar3.setProgress(calculateProgress(3));
                break;
            case 4:
                vipImage1.setImageResource(R.drawable.bg_vip1);
                vipImage2.setImageResource(R.drawable.bg_vip2);
                vipImage3.setImageResource(R.drawable.bg_vip3);
                vipImage4.setImageResource(R.drawable.bg_vip4_lage);
                vipImage5.setImageResource(R.drawable.bg_vip5_dark);

                vipLevelImage.setImageResource(R.drawable.bg_vip4_lage);
                alignOverlay(findViewById(R.id.rl_vip4), rippleBackground, vipLevelImage);
                progressBar1.setProgress(100);
                progressBar2.setProgress(100);
                progressBar3.setProgress(100);
                progressBar4.setProgress(calculateProgress(4));
                break;
            case 5:
                vipImage1.setImageResource(R.drawable.bg_vip1);
                vipImage2.setImageResource(R.drawable.bg_vip2);
                vipImage3.setImageResource(R.drawable.bg_vip3);
                vipImage4.setImageResource(R.drawable.bg_vip4);
                vipImage5.setImageResource(R.drawable.bg_vip5_lage);

                vipLevelImage.setImageResource(R.drawable.bg_vip5_lage);
                alignOverlay(findViewById(R.id.rl_vip5), rippleBackground, vipLevelImage);
                progressBar1.setProgress(100);
                progressBar2.setProgress(100);
                progressBar3.setProgress(100);
                progressBar4.setProgress(100);
                progressBar5.setProgress(calculateProgress(5));
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The caller's listener goes to the five icons rather than to this layout. A null listener
        // is ignored and any earlier bindings stay. Calling again replaces the forwarded listener
        // and rebinds.
        if (onClickListener != null) {
            this.onVipClickListener = onClickListener;
            bindClickListener(vipImage1, 1);
            bindClickListener(vipImage2, 2);
            bindClickListener(vipImage3, 3);
            bindClickListener(vipImage4, 4);
            bindClickListener(vipImage5, 5);
        }
    }

    /**
     * Progress is the percentage covered of the current tier, whose spans are 500, 1500, 4000 and
     * 9000 points. A score of 4000 is level 3 and gives (4000 - 2000) / 4000 * 100 = 50. The cast
     * truncates, so 1999 gives 1499 / 1500 * 100 = 99.93, stored as 99.
     */
    private int calculateProgress(int level) {
        int progress = 0;
        if (level == 1) {
            progress = (int) (score / 500D * 100);
        } else if (level == 2) {
            progress = (int) ((score - 500) / 1500D * 100);
        } else if (level == 3) {
            progress = (int) ((score - 2000) / 4000F * 100);
        } else if (level == 4) {
            progress = (int) ((score - 6000) / 9000F * 100);
        } else if (level == 5) {
            // The top tier has no upper bound: it shows 100 only above 15000, so a score of
            // exactly 15000 is level 5 with an empty bar.
            if (score > 15000) {
                progress = 100;
            }
        }
        return progress;
    }

    /**
     * 对齐背景图片
     * @param anchor 对齐背景图片所在区域view
     * @param overlay 对齐背景图片
     * @param image 放置在anchor区域上的等级图片
     */
    private void alignOverlay(final View anchor, final View overlay, final ImageView image) {
        // The listener stays registered, so it re-applies this placement after every later layout
        // pass, after the parent has laid out overlay and image.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //以anchor中心对齐背景
                int halfSize = (int) getResources().getDimension(R.dimen.px121) / 2;
                int xc = anchor.getWidth() / 2 + anchor.getLeft();
                int yc = anchor.getHeight() / 2 + anchor.getTop();
                overlay.layout(xc - halfSize, yc - halfSize, xc + halfSize, yc + halfSize);
                overlay.setVisibility(VISIBLE);
                //对齐放置背景image
                image.layout(anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom());
                image.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Each call rebuilds icons and bars from the new score and adds another layout listener
     * through alignOverlay.
     */
    public void setScore(int score) {
        this.score = score;
        updateVipViews();
    }

    /**
     * Thresholds are inclusive lower bounds: 499 is level 1, 500 is level 2, 2000 is level 3, 6000
     * is level 4, and 15000 or more is level 5. Negative scores also give level 1.
     */
    private int getVipLevel() {
        int level = 0;
        if (score >= 15000) {
            level = 5;
        } else if (score >= 6000) {
            level = 4;
        } else if (score >= 2000) {
            level = 3;
        } else if (score >= 500) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }
}
