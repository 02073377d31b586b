/*
 * Shows a deduction detail view anchored on a given View, picking the cash-coupon or card variant
 * from DeductibleUtils by an integer type.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;
import android.view.View;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DeductibleUtils;

public class ShowDeductionDetailAction extends Action {
    private static final String TAG = "ShowDeductionDetail_Action";

    @Override
    public String getName() {
        return RouteConstants.showDeductionDetail;
    }

    @Override
    public void execute(Context context, Object... objects) {
        // Expects the type, the anchor View and a click listener at indexes 0 to 2; a wrong type
        // at any index throws ClassCastException, which is only logged.
        if (objects != null && objects.length >= 3) {
            try {
                int dedutibleType = (int) objects[0];
                View relativeView = (View) objects[1];
                View.OnClickListener clickListener = (View.OnClickListener) objects[2];
                // Type 1 picks the cash-coupon view and type 2 the card view; any other value
                // shows nothing and raises no error.
                if (1 == dedutibleType) {
                    DeductibleUtils.getInstance().showCashCouponDeduction(context, relativeView, clickListener);
                } else if (2 == dedutibleType) {
                    DeductibleUtils.getInstance().showCardDeduction(context, relativeView, clickListener);
                }
            } catch (Exception e) {
                Logger.error(TAG, "invoke  : " + e.getMessage());
            }
        }
    }
}
