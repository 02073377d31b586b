/*
 * Validates a discount solution for a list of SKUs by giving DiscoPayManager a callback that
 * forwards its three events to the caller's ActionCallback. The arguments are the load-goods type,
 * then the SKU list. Too few arguments, or a failed cast, end in runWithMessage instead of
 * validation.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

import java.util.List;

public class DiscoAction extends CallbackAction {
    private static final String TAG = "Disco_Action";

    @Override
    public String getName() {
        return RouteConstants.validityCardSolution;
    }

    @Override
    public void runWithCallback(Context context, final ActionCallback callback, Object... objects) {
        // Needs at least two arguments, an Integer at index 0 and a List at index 1; the raw List
        // is passed on without checking its element type.
        if (objects != null && objects.length >= 2) {
            try {
                int loadGoodsType = (int) objects[0];
                List skuInfos = (List) objects[1];
                DiscoPayManager.getInstance().validateSolution(new DiscoPayManager.DiscoCallback() {
                    @Override
                    public void onItemSelected(DiscoInfoItem item) {
                        // Each forwarder skips a null callback, so validation still runs when the
                        // caller supplies none.
                        if (callback != null) {
                            callback.onMessageWithArgs("0", item);
                        }
                    }

                    @Override
                    public void onValidated(int code, String msg, DiscoInfoItem bpAdjustGoodsInfo) {
                        if (callback != null) {
                            // The numeric code becomes the string key, so a code of 200 is sent as
                            // "200", while item selection always uses the key "0".
                            callback.onMessageWithArgs(code + "", bpAdjustGoodsInfo, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }, skuInfos, loadGoodsType);
            } catch (Exception e) {
                runWithMessage(callback, e.getMessage());
                Logger.error(TAG, "invoke  : " + e.getMessage());
            }
        } else {
            runWithMessage(callback, null);
        }
    }
}
