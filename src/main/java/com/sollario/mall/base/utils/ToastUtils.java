/*
 * Shows short or long toasts with a custom centred layout. Both methods return without doing
 * anything when the context is null or the text is empty. They differ only in duration.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.ResourceIds;

public class ToastUtils {
    public static void showShortToast(Context context, String text) {
        if (context == null || StringUtils.isEmpty(text)) return;

        // The layout is inflated with no parent, so the layout parameters on its root element are
        // not applied.
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.layout_toast, null);
        TextView tvToast = (TextView) view.findViewById(ResourceIds.id.tv_toast);
        tvToast.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The same toast is also passed to the GrowingIO agent after it is shown.
        VdsAgent.showToast(toast);
    }

    public static void showLongToast(Context context, String text) {
        if (context == null || StringUtils.isEmpty(text)) return;

        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.layout_toast, null);
        TextView tvToast = (TextView) view.findViewById(ResourceIds.id.tv_toast);
        tvToast.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
