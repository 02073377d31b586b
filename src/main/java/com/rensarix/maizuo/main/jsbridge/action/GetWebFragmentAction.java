/*
 * Builds a WebFragment from the arguments (actName, title, url) and hands it to the caller through
 * the callback. Missing arguments or an empty url are reported back as a message instead.
 */
package com.rensarix.maizuo.main.jsbridge.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.webview.WebFragment;
import com.sollario.mall.base.utils.RouteConstants;

public class GetWebFragmentAction extends CallbackAction {
    @Override
    public String getName() {
        return RouteConstants.getWebFragment;
    }

    @Override
    public void runWithCallback(Context context, ActionCallback callback, Object... args) {
        // With fewer than three arguments, nothing is cast and the callback receives the failure
        // message.
        if (args != null && args.length >= 3) {
            // Any non-String argument throws ClassCastException. The outer catch logs it, and the
            // callback is never invoked.
            String actName = (String) args[0];
            String title = (String) args[1];
            String url = (String) args[2];
            try {
                if (!StringUtils.isEmpty(url)) {
                    try {
                        // If creating or delivering the fragment fails, the error is logged at
                        // info level and the callback gets neither a fragment nor a message.
                        runWithArgs(callback, null, WebFragment.newInstance(actName, title, url, false));
                    } catch (Exception e) {
                        Logger.info("GetWebFragment_Action", "getWebFragment  : " + e.getMessage());
                    }
                } else {
                    runWithMessage(callback, "get params failed");
                }
            } catch (Exception e) {
                Logger.error("GetWebFragment_Action", "invoke  : " + e.getMessage());
            }
        } else {
            runWithMessage(callback, "get params failed");
        }
    }
}
