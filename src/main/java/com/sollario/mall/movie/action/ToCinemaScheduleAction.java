/*
 * Opens CinemaScheduleActivity for a cinema, a film and a date taken from the route parameters,
 * copying them into intent extras. A failure to start the activity is logged.
 */
package com.sollario.mall.movie.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;

public class ToCinemaScheduleAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toCinemaSchedule;
    }

    @Override
    public void execute(Context context,Object... params) {
        // Parameters are read by position as cinema id, film id and date. A missing context or
        // fewer than three parameters returns silently. The casts run before the try, so a
        // non-string entry throws to the caller.
        if(context == null || params == null || params.length < 3) return;

            String cinemaId = (String) params[0];
            String filmId = (String) params[1];
            String date = (String) params[2];

        try {
            Intent intent = new Intent(context,CinemaScheduleActivity.class);
            intent.putExtra("filmId",filmId);
            intent.putExtra("cinemaId",cinemaId);
            intent.putExtra("date",date);
            // Android requires this flag when startActivity is called from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Logger.info("ToCinemaSchedule_Action","ToCinemaSchedule_Action  : "+e.getMessage());
        }
    }
}
