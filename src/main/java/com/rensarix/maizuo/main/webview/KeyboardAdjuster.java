/*
 * Resizes the activity's first content child to the visible window height whenever a layout pass
 * changes that height, so a web page stays above the soft keyboard. assist creates an instance
 * that is kept alive only by the global layout listener it registers. Each layout callback
 * measures the visible frame and, when it has moved, sets the child's height and requests a new
 * layout.
 */
package com.rensarix.maizuo.main.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘处理器，在webview中处理
 */
public class KeyboardAdjuster {

    private View contentView;

    /**
     * Bottom edge of the visible frame at the last adjustment; it starts at 0, so the first layout
     * pass always adjusts.
     */
    private int previousVisibleHeight;

    private FrameLayout.LayoutParams contentParams;

    /**
     * Root height minus visible bottom, refreshed by computeVisibleHeight just before each
     * comparison.
     */
    private int keyboardHeight = 0;

    public static void assist(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    private KeyboardAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // With no child in the content frame, no listener is registered and the adjuster does
        // nothing.
        if (contentView != null) {
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }

            });
        }
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();//屏幕高度

            // 键盘出现，减少布局小心能看到的高度
            if (usableHeightSansKeyboard - visibleHeight > usableHeightSansKeyboard / 4) {
                contentParams.height = usableHeightSansKeyboard - (usableHeightSansKeyboard - visibleHeight);//这是视图占据的区域
            } else {
                contentParams.height = usableHeightSansKeyboard - keyboardHeight;
            }
            contentView.requestLayout();
            // Stored only after a change, so unchanged layout passes skip requestLayout and cannot
            // loop.
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * @return 键盘上面的矩形
     */
    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        keyboardHeight = contentView.getRootView().getHeight() - rect.bottom;
        return rect.bottom;
    }

}
