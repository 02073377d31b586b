/*
 * Opens MovieCinemaActivity for a film name, a film id and a date, copying the route parameters
 * into intent extras of the same names. A failure to start the activity is only logged.
 */
package com.sollario.mall.movie.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.activity.MovieCinemaActivity;

public class ToMovieCinemaAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toMovieCinema;
    }

    @Override
    public void execute(Context context, Object... params) {
        // Needs a context and at least three parameters, read by position as film name, film id
        // and date; otherwise it returns without doing anything. A non-string entry throws from
        // the casts, which run before the try.
        if(context == null || params == null || params.length < 3) return;

            String filmName = (String) params[0];
            String filmId = (String) params[1];
            String date = (String) params[2];

        try {
            Intent intent = new Intent(context,MovieCinemaActivity.class);
            intent.putExtra("filmName",filmName);
            intent.putExtra("filmId",filmId);
            intent.putExtra("date",date);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Logger.info("ToMovieCinema_Action","ToMovieCinema_Action  : "+e.getMessage());
        }
    }
}
