/*
 * Opens the login screen through the router, either plain or carrying a login type and a follow-up
 * ActionObject. Both values travel in a Bundle stored under the extra "provider". Both paths add
 * NEW_TASK and play the enter animation, and their exceptions are logged rather than passed on.
 */
package com.sollario.mall.user.provider.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.R;
import com.sollario.mall.user.activity.LoginActivity;

public class ToLoginAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toLogin;
    }

    @Override
    public void execute(Context context, Object... args) {

        // Fewer than two arguments fall back to a plain launch with no bundle.
        if (args == null || args.length < 2) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity runs first. If the context is not an Activity, the cast below
                // fails only after the screen has opened, and that exception is logged.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_activity_enter, 0);
            } catch (Exception e) {
                Logger.info("ToLogin_Action", "ToLogin_Action  : " + e.getMessage());
            }
            return;
        }

        // args[0] is the login type and args[1] the ActionObject. Wrong types throw
        // ClassCastException here, before the try block, so the exception reaches the caller.
        String type = (String) args[0];
        ActionObject action = (ActionObject) args[1];

        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            // The ActionObject travels as a Serializable, so it must stay serializable for this
            // bundle to be written.
            bundle.putSerializable("action", action);
            bundle.putString("type", type);
            intent.putExtra("provider", bundle);

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_enter, 0);
        } catch (Exception e) {
            Logger.info("ToLogin_Action", "ToLogin_Action  : " + e.getMessage());
        }
    }
}
