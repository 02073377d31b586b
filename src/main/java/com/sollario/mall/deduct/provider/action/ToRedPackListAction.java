/*
 * Handles the toRedPack action by opening RedPackListActivity. It ignores params and passes no
 * extras. An exception is logged at info level and not passed on.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.RedPackListActivity;

public class ToRedPackListAction extends Action {
    public ToRedPackListAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toRedPack;
    }

    @Override
    public void execute(final Context context, Object... params) {
        try {
            // With a null context nothing happens and nothing is logged.
            if (context != null) {
                Intent intent = new Intent(context, RedPackListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.info("ToRedPack_Action", "ToRedPack_Action  : " + e.getMessage());
        }
    }

}
