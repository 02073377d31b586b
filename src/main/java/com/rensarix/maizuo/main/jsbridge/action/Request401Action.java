/*
 * Forwards a url to the current WebFragment's JavaScript as a message of type "401". Nothing is
 * sent without a url or a fragment, and errors are only logged.
 */
package com.rensarix.maizuo.main.jsbridge.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.webview.WebFragment;
import com.sollario.mall.base.utils.RouteConstants;

public class Request401Action extends Action {
    @Override
    public String getName() {
        return RouteConstants.callRequest401;
    }

    @Override
    public void execute(Context context, Object... args) {
        try {
            if (args != null && args.length > 0) {
                // A non-String first argument throws ClassCastException, which is caught and
                // logged.
                String url = (String) args[0];
                // The url is inserted into the JSON text as it is. For example, "a/b" produces
                // {"type":"401","data":"a/b"}.
                if (!StringUtils.isEmpty(url) && WebFragment.instance != null)
                    WebFragment.instance.sendToJs("{\"type\":\"401\",\"data\":\"" + url + "\"}");
            }
        } catch (Exception e) {
            Logger.error("CallRequest_401_Action", "invoke  : " + e.getMessage());
        }
    }
}
