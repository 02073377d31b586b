/*
 * Opens the feedback screen from any context. NEW_TASK is added so that a non-activity context can
 * start it, and failures are only logged.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.activity.FeedbackActivity;

public class ToFeedbackAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toFeedback;
    }

    @Override
    public void execute(Context context, Object... args) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("ToFeedback_Action", "ToLogin_Action  : " + e.getMessage());
        }
    }
}
