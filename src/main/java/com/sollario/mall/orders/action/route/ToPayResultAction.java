/*
 * Route action that opens the payment result screen. It passes pay id, product type, card number
 * and time from four positional params as intent extras.
 */
package com.sollario.mall.orders.action.route;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.activity.PayResultActivity;

public class ToPayResultAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toPayResult;
    }

    @Override
    public void execute(Context context, Object... params) {
        // Only a null array is rejected. The four reads below expect String, Integer, String and
        // String in that order, and they run outside the try, so a short array or a wrong type
        // throws to the caller.
        if (params == null) return;

        String payId = (String) params[0];
        int productType = (int) params[1];
        String cardNum = (String) params[2];
        String time = (String) params[3];
        try {
            Intent intent = new Intent();
            intent.setClass(context, PayResultActivity.class);
            intent.putExtra("payId", payId);
            // productType is stored as an int extra, so the receiving screen has to read it with
            // an int getter.
            intent.putExtra("Key_productType", productType);
            intent.putExtra("Key_cardNum", cardNum);
            intent.putExtra("Key_time",time);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e){
            Logger.error("ToPayResult_Action", "invoke  : " + e.getMessage());
        }


    }
}
