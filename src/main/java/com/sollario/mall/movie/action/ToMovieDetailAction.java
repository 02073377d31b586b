/*
 * Opens MovieDetailActivity for the film id given as the first route parameter, using the new-task
 * flag so that a non-Activity context can start it. Exceptions while starting are logged.
 */
package com.sollario.mall.movie.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.activity.MovieDetailActivity;

public class ToMovieDetailAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toMovieDetail;
    }

    @Override
    public void execute(Context context,Object... params) {
        // Parameters after the first are ignored. A null first entry goes through as a null filmId
        // extra.
        if(context == null || params == null || params.length < 1) return;
            String filmId = (String) params[0];

        try {
            Intent intent = new Intent(context,MovieDetailActivity.class);
            intent.putExtra("filmId",filmId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Logger.info("ToMovieDetail_Action","ToMovieDetail_Action  : "+e.getMessage());
        }
    }
}
