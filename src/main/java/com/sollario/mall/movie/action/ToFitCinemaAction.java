/*
 * Opens FitCinemaActivity with a buy type, a display type and one way of identifying a card,
 * chosen from the route parameters by a fixed priority. If no card field is usable, a short toast
 * is shown and nothing is opened.
 */
package com.sollario.mall.movie.action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.activity.FitCinemaActivity;

public class ToFitCinemaAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toFitCinema;
    }

    @Override
    public void execute(Context context,Object... params) {
        // There are seven positional parameters: buyType (int), unique card id, card code, card
        // number, password, card_dianzima and displayType (int). The casts run outside the try, so
        // a wrong type, or a null in either int slot, throws to the caller.
        if(context == null || params == null ||params.length < 7) return;

        int buyType = (int) params[0];
        String card_uniquecardid = (String)params[1];
        String card_code = (String)params[2];
        String card_card_num = (String)params[3];
        String card_pass = (String)params[4];
        String card_dianzima = (String)params[5];
        int displayType = (int)params[6];

        try {
            Intent intent = new Intent(context,FitCinemaActivity.class);
            intent.putExtra("KEY_BuyType", buyType);
            intent.putExtra("KEY_displayType", displayType);
            // Only the first usable option is sent: the unique id, else the code, else the number
            // and password together, else card_dianzima. For example, a code given together with a
            // number and password sends just the code. A number without a password is skipped.
            if (!StringUtils.isEmpty(card_uniquecardid)) {
                intent.putExtra("card_uniquecardid", card_uniquecardid);
            }else if (!StringUtils.isEmpty(card_code)) {
                intent.putExtra("card_code", card_code);
            }else if (!StringUtils.isEmpty(card_card_num) && !StringUtils.isEmpty(card_pass)) {
                intent.putExtra("card_cardnum", card_card_num);
                intent.putExtra("card_pass", card_pass);
            }else if (!StringUtils.isEmpty(card_dianzima)) {
                intent.putExtra("card_dianzima", card_dianzima);
            }else{
                ToastUtils.showShortToast(context,"查询参数缺失");
                return;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Logger.info("ToFitCinema_Action","ToCinemaSchedule_Action  : "+e.getMessage());
        }
    }
}
