/*
 * Handles the toCardList action by opening CardListActivity. The int type from params[0] goes
 * under the extra "card_list_type".
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.CardListActivity;

public class ToCardListAction extends Action {
    public ToCardListAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toCardList;
    }

    @Override
    public void execute(final Context context, Object... params) {
        if (params != null && params.length >= 1) {
            // params[0] must be an Integer. DeductProviderUtils.toCardList boxes its int, so it
            // meets this. A null value throws NullPointerException and another type throws
            // ClassCastException, both outside the try.
            int type = (int) params[0];
            try {
                Intent intent = new Intent(context, CardListActivity.class);
                intent.putExtra("card_list_type", type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.info("ToCardList_Action", "ToCardList_Action  : " + e.getMessage());
            }
        }
    }
}
