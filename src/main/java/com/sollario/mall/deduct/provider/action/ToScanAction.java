/*
 * Handles the toScan action by opening ScanActivity with no extras, ignoring params.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.activity.ScanActivity;

public class ToScanAction extends Action {
    public ToScanAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.toScan;
    }

    @Override
    public void execute(final Context context, Object... params) {
        // There is no null check on the context here. Any exception from building the intent or
        // starting the activity is logged at info level and not passed on.
        try {
            Intent intent = new Intent(context, ScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("ToScan_Action", "ToScan_Action  : " + e.getMessage());
        }
    }
}
