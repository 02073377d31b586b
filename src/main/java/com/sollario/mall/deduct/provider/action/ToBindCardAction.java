/*
 * Handles the toBindCard action by opening BindCardActivity. It ignores params and passes no
 * extras. An exception is logged at info level and not passed on.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.BindCardActivity;

public class ToBindCardAction extends Action {
    public ToBindCardAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toBindCard;
    }

    @Override
    public void execute(final Context context, Object... params) {
        try {
            // With a null context nothing happens and nothing is logged.
            if (context != null) {
                Intent intent = new Intent(context, BindCardActivity.class);
                // The context may not be an Activity. Android requires this flag to start an
                // activity from a non-Activity context and throws without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.info("ToBindCard_Action", "ToBindCard_Action  : " + e.getMessage());
        }
    }

}
