/*
 * Router action that opens the user detail screen when a session is logged in. Otherwise it sends
 * the user to login through ProviderRouter.openLogin.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.activity.UserDetailActivity;

public class ToUserDetailPageAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toUserDetailPage;
    }

    @Override
    public void execute(Context context, Object... args) {
        // A null context does nothing, so no screen is opened.
        if (context == null) return;

        try {

            // Login state is read from UserSession on each call, so a user who has logged out is
            // sent to login instead.
            if (UserSession.getInstance().isLoggedIn(context)) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ProviderRouter.getInstance().openLogin(context);
            }

        } catch (Exception e) {
            Logger.info("ToUserDetailPage_Action", "ToLogin_Action  : " + e.getMessage());
        }
    }
}
