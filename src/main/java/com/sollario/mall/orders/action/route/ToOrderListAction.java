/*
 * Route action that opens the movie order list screen in a new task.
 */
package com.sollario.mall.orders.action.route;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.activity.MovieOrderListActivity;

public class ToOrderListAction extends Action {

    public static String TYPE_FIRST = "1";
    public static String TYPE_SECOND = "2";

    @Override
    public String getName() {
        return RouteConstants.toOrderList;
    }

    @Override
    public void execute(Context context, Object... params) {

        // At least one param must be present, or nothing opens. The first param must be a String,
        // because the cast runs outside the try and a wrong type throws to the caller.
        if (params == null || params.length < 1) return;
        String openType = (String) params[0];
        try {
            Intent intent = new Intent();
            intent.setClass(context, MovieOrderListActivity.class);
            // NEW_TASK lets this start from a non-Activity context, such as an application context
            // passed in by the router.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("ToOrderList_Action", "ToOrderList_Action  : " + e.getMessage());
        }

    }
}
