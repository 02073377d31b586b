/*
 * Reloads the page of the current WebFragment through its static instance. Nothing happens when no
 * instance exists, and the context and arguments are ignored.
 */
package com.rensarix.maizuo.main.jsbridge.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.rensarix.maizuo.main.webview.WebFragment;
import com.sollario.mall.base.utils.RouteConstants;

public class ReloadWebAction extends Action {
    @Override
    public String getName() {
        return RouteConstants.reloadWeb;
    }

    @Override
    public void execute(Context context, Object... args) {
        try {
            // The static instance may be null when no WebFragment exists; then the action does
            // nothing.
            if (WebFragment.instance != null) {
                // This reloads the fragment's web page.
                WebFragment.instance.reloadPage();
            }
        } catch (Exception e) {
            Logger.error("ReloadWeb_Action", "invoke  : " + e.getMessage());
        }
    }
}
