/*
 * Full-screen PopupWindow holding the share bottom sheet: a title, session and timeline buttons
 * wired to the caller's click listener, and a cancel text that dismisses it. When shown, a
 * FloatAnimator drives the activity window alpha as 1 minus its value, and dismiss resets alpha to
 * 1. Touches on the transparent area above the sheet also dismiss it. The context must be an
 * Activity because setWindowAlpha casts it.
 */
package com.sollario.mall.base.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.utils.FloatAnimator;
import com.sollario.mall.base.utils.helpers.DensityUtils;

public class SharePopup extends PopupWindow {

    private View contentView;

    private LinearLayout sessionButton;
    private LinearLayout timelineButton;

    private Context context;

    private TextView cancelView;
    private FloatAnimator animator;
    private String title;
    private TextView titleView;

    public SharePopup(Context context, View.OnClickListener shareClick, String title) {
        super(context);
        // Title is stored before initView, which copies it into titleView; the buttons and
        // contentView that the next lines use exist only after initView.
        this.title = title;
        initView(context);
        this.context = context;
        sessionButton.setOnClickListener(shareClick);
        timelineButton.setOnClickListener(shareClick);
        initPopup();
    }

    public void initView(Context context) {
        animator = new FloatAnimator();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout must contain title, both share buttons,
        // tv_cancel_share and ll_share_popup, or the lookups here and in onTouch return null.
        contentView = inflater.inflate(ResourceIds.layout.include_share_buttom, null);
        titleView = (TextView)contentView.findViewById(ResourceIds.id.title);
        titleView.setText(title);
        sessionButton = (LinearLayout) contentView.findViewById(ResourceIds.id.btn_share_session);
        timelineButton = (LinearLayout) contentView.findViewById(ResourceIds.id.btn_share_timeline);
        cancelView = (TextView) contentView.findViewById(ResourceIds.id.tv_cancel_share);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dimming animation starts only when the popup is not already showing, so repeated
        // calls do not restart it.
        if (!isShowing()) {
            animator.startAnimation();
        }
        super.showAtLocation(parent, gravity, x, y);
        VdsAgent.showAtLocation(this, parent, gravity, x, y);
    }

    public void showButtons() {
        if (sessionButton != null) {
            sessionButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sessionButton, View.VISIBLE);
        }
        if (timelineButton != null) {
            timelineButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timelineButton, View.VISIBLE);
        }
    }

    /**
     * Inflates a fresh layout only when contentView is null; normally it searches the displayed
     * content, which hideUnavailableButtons relies on to hide the real buttons.
     */
    public View findChildView(Context context, int viewId) {
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(ResourceIds.layout.include_share_buttom, null);
        }
        return contentView.findViewById(viewId);
    }

    public void setWindowAlpha(float alpha) {
        // Alpha 1.0 is fully opaque; FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                .getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Alpha is restored before closing, covering cancel, outside touches and the controller's
        // dismiss.
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    public void initPopup() {
        setContentView(contentView);
        // Matching the parent in both directions lets the content view cover the screen and
        // receive touches above the sheet.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty background together with focusable and outside-touchable lets back and outside
        // touches close the popup.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(ResourceIds.style.PopupWindowAnimatorStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        animator.setValueListener(new FloatAnimator.ValueListener() {

            @Override
            public void onValueChanged(float value) {
                // For example an animator value of 0.3 gives window alpha 0.7.
                setWindowAlpha(1.0f - value);
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popView = contentView.findViewById(ResourceIds.id.ll_share_popup);

                int height = popView.getHeight();

                int y = (int) event.getY();
                // y is in content-view coordinates; with a 1920 screen, a 600 sheet and a 60
                // status bar, touches with y below 1260 dismiss, and every touch is consumed by
                // returning true.
                if (y < DensityUtils.getScreenHeight(context) - height - StatusBarUtils.getStatusBarHeight(context)) { // 如果点击位置在控件外部
                    dismiss();
                }
                return true;
            }
        });
    }
}
