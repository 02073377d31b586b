package com.sollario.mall.movie.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.utils.MovieNavigator;

/**
 * Route action that forwards a film id, buyType and card string to MovieNavigator's city
 * selection.
 */
public class ToSelectCityAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toSelectCity;
    }

    @Override
    public void execute(Context context,Object... params) {
        if(context == null) return;

        // These defaults apply when params is null or an entry is null or missing.
        String card_master_filmId = "";
        int buyType = -1;
        String card_bind_str = "";
        // A non-null params is read at indexes 0 to 2, where those entries are present.
        if(params != null){
            if(params.length > 0 && params[0] != null){
                card_master_filmId = (String) params[0];
            }
            if(params.length > 1 && params[1] != null){
                buyType = (int) params[1];
            }
            if(params.length > 2 && params[2] != null){
                card_bind_str = (String) params[2];

            }
        }


        try {
            MovieNavigator.getInstance().openSelectCityWithCard(context,card_master_filmId,buyType,card_bind_str);
        }catch (Exception e){
            Logger.info("ToSelectCity_Action","ToSelectCity_Action  : "+e.getMessage());
        }
    }
}
