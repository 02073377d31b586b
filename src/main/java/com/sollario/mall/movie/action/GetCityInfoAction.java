/*
 * Answers a callback-based route request with the current business city from CityManager. A null
 * context ends early with an error message to the callback. Otherwise the city is handed back as
 * an argument, and any exception turns into an error message plus an info log.
 */
package com.sollario.mall.movie.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.utils.CityManager;

public class GetCityInfoAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getCityInfo;
    }

    @Override
    public void runWithCallback(Context context, ActionCallback actionCallback, Object... params) {
        if(context == null){
            runWithMessage(actionCallback,"get params failed");
            return;
        }

        try {

            // The null comes first in the arguments given to the callback, and the city follows
            // it.
            runWithArgs(actionCallback,null
                    ,CityManager.getInstance2().getBusinessCity(context));
        }catch (Exception e){
            runWithMessage(actionCallback,e.getMessage());

            Logger.info("GetCityInfo_Action","GetCityInfo_Action  : " + e.getMessage());
        }
    }
}
