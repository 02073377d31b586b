/*
 * Deletes the cached cinemas stored for the current business city when this action's route name is
 * invoked. The city id from CityManager is turned into a string for the delete, and any exception
 * is caught and logged, so the caller never sees a failure.
 */
package com.sollario.mall.movie.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.db.CinemaDbHelper;
import com.sollario.mall.movie.utils.CityManager;

public class CleanCinemaAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.deleteCinemaWithCity;
    }

    @Override
    public void execute(Context context,Object... params) {
        try {
            CinemaDbHelper.getInstance(context).deleteCinemasByCity(""+ CityManager.getInstance2().getBusinessCityId(context));

        }catch (Exception e){
            Logger.error("CleanCinema_Action","invoke  : "+e.getMessage());
        }
    }
}
