/*
 * Handles the toCouponList action by opening AvailableCouponActivity. It ignores params and passes
 * no extras. An exception is logged at error level, unlike most of the other actions, which log at
 * info level.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.coupon.AvailableCouponActivity;

public class ToCouponListAction extends Action {
    public ToCouponListAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toCouponList;
    }

    @Override
    public void execute(final Context context, Object... params) {
        try {
            // With a null context nothing happens and nothing is logged.
            if (context != null) {
                Intent intent = new Intent(context, AvailableCouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error("ToCouponList_Action", "ToCouponList_Action  : " + e.getMessage());
        }
    }

}
