/*
 * Calls CinemaDbHelper.getInstance with the context only for its effect and discards the returned
 * helper. DestroyMovieDbAction is the route that sets the instance back to null. Exceptions are
 * logged, not thrown.
 */
package com.sollario.mall.movie.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.db.CinemaDbHelper;

public class InitMovieDbAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.initMovieDbAction;
    }

    @Override
    public void execute(Context context,Object... params) {
        try {
            CinemaDbHelper.getInstance(context);
        }catch (Exception e){
            Logger.error("InitMovieDB_Action","invoke  : "+e.getMessage());
        }
    }
}
