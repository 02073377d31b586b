/*
 * Starts MainActivity, optionally passing a tab index and an ActionEntity as extras. A null
 * context does nothing, and launch errors are logged.
 */
package com.rensarix.maizuo.main.jsbridge.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.rensarix.maizuo.main.MainActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.utils.RouteConstants;

public class ToMainAction extends Action {
    @Override
    public String getName() {
        return RouteConstants.toMain;
    }

    @Override
    public void execute(Context context, Object... args) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because the context may not be an Activity, and starting an
                // activity from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (args != null && args.length > 0) {
                    // The first argument must be a boxed Integer. A null throws
                    // NullPointerException and any other type throws ClassCastException. Either is
                    // caught and logged, and no activity is started.
                    int index = (int) args[0];
                    intent.putExtra("index", index);
                    // The second argument is only read when an index is given first, so an
                    // ActionEntity can't be passed alone.
                    if (args.length > 1) {
                        Bundle bundle = new Bundle();
                        ActionEntity actionEntity = (ActionEntity) args[1];
                        bundle.putSerializable("actionEntity", actionEntity);
                        intent.putExtras(bundle);
                    }
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.info("ToMain_Action", "ToMain_Action  : " + e.getMessage());
            }
        }
    }
}
