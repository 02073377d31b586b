/*
 * Registers seven deduction actions under the provider name RouteConstants.deductProvider. An
 * ActionExecutor request that names this provider and one of their action names then runs the
 * matching action. Each action supplies its own name through getName().
 */
package com.sollario.mall.deduct.provider;

import com.rensarix.action.ActionRegistry;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.provider.action.CleanCardCacheAction;
import com.sollario.mall.deduct.provider.action.ToBindCardAction;
import com.sollario.mall.deduct.provider.action.ToCardDetailAction;
import com.sollario.mall.deduct.provider.action.ToCardListAction;
import com.sollario.mall.deduct.provider.action.ToCouponListAction;
import com.sollario.mall.deduct.provider.action.ToRedPackListAction;
import com.sollario.mall.deduct.provider.action.ToScanAction;

public class DeductModule extends ActionRegistry {

    @Override
    public String getName() {
        return RouteConstants.deductProvider;
    }

    @Override
    public void init() {
        // The base class's init() runs before any action is registered.
        super.init();
        register(new ToCardListAction());//卡列表
        register(new ToRedPackListAction());//红包列表
        register(new ToCardDetailAction());//卡详情
        register(new CleanCardCacheAction());//清理缓存
        register(new ToScanAction());//扫码
        register(new ToBindCardAction());//卡绑定页
        register(new ToCouponListAction());//可用票券
    }
}
