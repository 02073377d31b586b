/*
 * Full-screen bottom popup that hosts the pay fragment found by ID in the activity's fragment
 * manager. Expected call order: construct it, call setPayParams, then call setAnchor, which makes
 * the fragment query pay ways and later call show. While it opens, a FloatAnimator dims the host
 * window. Touches above the panel, the back key and the close icon all go through dismiss. dismiss
 * hands control to an external listener if one is set, otherwise it calls hide, which closes the
 * window and restores full alpha.
 */
package com.sollario.mall.orders.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.FloatAnimator;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.orders.OrdersResources;

/**
 * PayPopup
 * 底部弹窗
 * 开始和结束加显示有动画效果 setWindowAlpha
 */
public class PayPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private View anchorView;

    private OnDismissListener dismissListener;
    private LinearLayout popupContainer;
    private FloatAnimator slideAnimator;

    private PayFragment payFragment;
    private MallBaseActivity activity;

    public PayPopup(MallBaseActivity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        initView();
    }

    private void initView() {
        slideAnimator = new FloatAnimator();
        contentView = View.inflate(context, OrdersResources.LayoutRes.dialog_pay, null);
        popupContainer = (LinearLayout) contentView.findViewById(OrdersResources.IdRes.ll_pay_popup);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // A non-null background is what lets a PopupWindow respond to outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(OrdersResources.StyleRes.PopupWindowAnimatorStyle);
        setFocusable(false);
        setOutsideTouchable(true);

        slideAnimator.setValueListener(new FloatAnimator.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                // As the animator value rises, the host window fades; a value of 0.3 sets alpha to
                // 0.7.
                setWindowAlpha(1F - value);
            }
        });


        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are relative to contentView, so a release above the panel's top edge
                // dismisses. Returning true consumes every touch, including those inside the panel
                // area.
                int height = popupContainer.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key press dismisses. Returning true consumes every other key event
                // on the content view as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });


        contentView.findViewById(OrdersResources.IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(OrdersResources.IdRes.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Failures are only logged; for example, if the fragment is not found, the
                    // resulting exception is caught here.
                    getPayFragment().submitPay();
                } catch (Exception e) {
                    Logger.error("PayPopup", "onClick  : " + e.getMessage());
                }
            }
        });


    }

    /**
     * The result is cached after the first successful lookup. It returns null if no fragment
     * exists with that ID, so callers other than setAnchor wrap their calls in try.
     */
    private PayFragment getPayFragment() {
        try {
            if (payFragment == null) {
                payFragment = (PayFragment) activity.getSupportFragmentManager().findFragmentById(OrdersResources.IdRes.frag_pay);
            }
        } catch (Exception e) {
            Logger.error("PayPopup", "getPayFragment  : " + e.getMessage());
        }
        return payFragment;
    }

    public void setAnchor(View anchorView) {
        this.anchorView = anchorView;
        // The anchor must be set before show, which places the window relative to it. This call
        // also starts the fragment's pay-way query.
        getPayFragment().setPopup(this);
    }

    public void setPayParams(String payId, int payAmount) {
        try {
            // The activity is passed as the fragment's loading view; the price label shows
            // payAmount formatted by PriceUtils.
            getPayFragment().setPayParams(activity, payId, payAmount);
            ((TextView) contentView.findViewById(OrdersResources.IdRes.txt_btn_price)).setText(PriceUtils.getInstance().getPrice(payAmount, 10, 15));
        } catch (Exception e) {
            Logger.error("PayPopup", "setParams  : " + e.getMessage());
        }
    }


    /**
     * Once set, this listener replaces the default hide in dismiss.
     */
    public void setDismissListener(boolean animate, OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Changes the alpha of the host activity's window, not the popup's, and adds FLAG_DIM_BEHIND
     * on every call.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Does nothing while already showing, so repeated okPayWays calls do not restart the dim
     * animation.
     */
    public void show() {
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            slideAnimator.startAnimation();
        }
    }

    /**
     * Touches above the panel, the back key and the close icon all end here. When a listener is
     * set, the window stays open until something calls hide.
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        } else {
            hide();
        }
    }


    /**
     * super.dismiss bypasses the override above, and alpha is reset to 1 so the host window is no
     * longer dimmed.
     */
    public void hide() {
        if (isShowing()) {
            super.dismiss();
            setWindowAlpha(1.0f);
        }
    }

}
