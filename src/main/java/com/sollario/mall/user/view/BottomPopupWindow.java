/*
 * Full-screen popup whose inflated layout holds an optional title, tip text, a container for rows
 * added by the caller, and a cancel view. The constructor wires dismissal to both the cancel view
 * and the root view. setBackgroundAlpha() dims the host activity and registers a dismiss listener
 * that restores it.
 */
package com.sollario.mall.user.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.mall.user.R;

/**
 * 从底部弹出的选择框：可选的标题和提示文字，选项由调用方加进 getContentLayout()，
 * 底部一个"取消"。点面板外或取消都会关闭；设置了背景透明度时关闭后恢复。
 */
public class BottomPopupWindow extends PopupWindow {

    private TextView titleView;
    private TextView tipView;
    private LinearLayout contentLayout;

    public BottomPopupWindow(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_bottom_popup, null);
        titleView = (TextView) root.findViewById(R.id.tv_bottom_pop_title);
        tipView = (TextView) root.findViewById(R.id.tv_bottom_pop_tip);
        contentLayout = (LinearLayout) root.findViewById(R.id.ll_bottom_pop_content);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.findViewById(R.id.tv_bottom_pop_cancel).setOnClickListener(dismissListener);
        // The root fills the screen, so a tap that reaches it, such as on the area around the
        // panel, closes the popup.
        root.setOnClickListener(dismissListener);
        setContentView(root);
        // MATCH_PARENT in both directions lets the root cover the screen so those taps land on it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup receive the back key, which dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Null or empty text hides the view completely (GONE), so it takes no space.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(tip == null || tip.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 弹出时把 activity 窗口调暗到 showAlpha，关闭后恢复成 dismissAlpha
     */
    public void setBackgroundAlpha(final Activity activity, float showAlpha, final float dismissAlpha) {
        // The window dims at call time, not at show time, so call this when showing; it also
        // replaces any earlier dismiss listener on this popup.
        setWindowAlpha(activity, showAlpha);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, dismissAlpha);
            }
        });
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // A null activity or window makes this a no-op.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
