/*
 * Handles the toCardDetailByCode action by opening CardDetailActivity. The card code from
 * params[0] goes under the extra "card_code". Startup errors are logged at error level.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.CardDetailActivity;

public class ToCardDetailAction extends Action {
    public ToCardDetailAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toCardDetailByCode;
    }

    @Override
    public void execute(final Context context, Object... params) {
        // With null or empty params nothing is opened and nothing is logged.
        if (params != null && params.length >= 1) {
            // The cast sits outside the try, so a non-String first param throws ClassCastException
            // to the caller. A null code is passed on as a null extra.
            String cardCode = (String) params[0];
            try {
                Intent intent = new Intent(context, CardDetailActivity.class);
                intent.putExtra("card_code", cardCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error("ToCardDetailByCode_Action",
                        "ToCardDetailByCode_Action Exception:" + e.getMessage());
            }
        }
    }

}
