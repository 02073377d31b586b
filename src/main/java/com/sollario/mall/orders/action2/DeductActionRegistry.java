/*
 * Groups seven deduction and discount actions under the provider name returned by getName; init
 * calls super.init first and then registers one new instance of each action.
 */
package com.sollario.mall.orders.action2;

import com.rensarix.action.ActionRegistry;
import com.sollario.mall.base.utils.RouteConstants;

public class DeductActionRegistry extends ActionRegistry {
    @Override
    public String getName() {
        return RouteConstants.dedutibleOrderProvider;
    }

    @Override
    public void init() {
        super.init();
        register(new CancelDeductAction());
        register(new ConfirmDeductAction());
        register(new GetDeductItemAction());
        register(new GetReqObjectBySkuAction());
        register(new RequestDeductFitNumAction());
        register(new ShowDeductionDetailAction());
        register(new DiscoAction());
    }
}
