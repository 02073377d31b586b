/*
 * Passes null to CinemaDbHelper.setInstance under its own route name, the counterpart of
 * InitMovieDbAction, which calls getInstance. Any exception is logged and not rethrown.
 */
package com.sollario.mall.movie.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.db.CinemaDbHelper;

public class DestroyMovieDbAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.destroyMovieDbAction;
    }

    @Override
    public void execute(Context context,Object... params) {
        try {
            CinemaDbHelper.setInstance(null);
        }catch (Exception e){
            Logger.error("DestoryMovieDB_Action","invoke  : "+e.getMessage());
        }
    }
}
