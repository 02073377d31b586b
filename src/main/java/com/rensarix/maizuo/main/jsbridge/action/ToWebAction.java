/*
 * Opens WebViewActivity with a path tag, title and url, plus an optional share flag. It does
 * nothing when the context is null, fewer than three arguments are given, or the url is empty.
 */
package com.rensarix.maizuo.main.jsbridge.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.webview.WebViewActivity;
import com.sollario.mall.base.utils.RouteConstants;

public class ToWebAction extends Action {
    @Override
    public String getName() {
        return RouteConstants.toWeb;
    }

    @Override
    public void execute(Context context, Object... args) {
        if (context != null) {
            if (args != null && args.length >= 3) {
                // These casts and the boolean cast below sit outside the try, so a wrongly typed
                // argument throws ClassCastException to the caller instead of being logged.
                String actname = (String) args[0];
                String title = (String) args[1];
                String url = (String) args[2];
                // 第四个参数可选，缺省时不始终显示分享
                boolean alwaysShowShare = args.length > 3 && (boolean) args[3];
                if (!StringUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, WebViewActivity.class);
                        intent.putExtra("PathTAG", actname);
                        intent.putExtra("TAG_Title", title);
                        intent.putExtra("TAG_URL", url);
                        // The fourth argument's value travels under the extra key Key_isHideShare,
                        // and it is false when omitted.
                        intent.putExtra("Key_isHideShare", alwaysShowShare);
                        // NEW_TASK lets this start from a non-Activity context such as the
                        // Application.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.info("ToWeb_Action", "ToWeb_Action  : " + e.getMessage());
                    }
                }
            }
        }
    }
}
