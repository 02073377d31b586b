/*
 * Groups the main module's navigation and web view actions under the name
 * RouteConstants.mainProvider. ModuleRegistry uses that name as this registry's key.
 */
package com.rensarix.maizuo.main.jsbridge;

import com.rensarix.action.ActionRegistry;
import com.rensarix.maizuo.main.jsbridge.action.GetWebFragmentAction;
import com.rensarix.maizuo.main.jsbridge.action.Request401Action;
import com.rensarix.maizuo.main.jsbridge.action.ReloadWebAction;
import com.rensarix.maizuo.main.jsbridge.action.ToMainAction;
import com.rensarix.maizuo.main.jsbridge.action.ToWebAction;
import com.sollario.mall.base.utils.RouteConstants;

public class ActionModule extends ActionRegistry {

    @Override
    public String getName() {
        return RouteConstants.mainProvider;
    }

    @Override
    public void init() {
        // super.init runs before the registrations, so base setup is done before any action is
        // added.
        super.init();
        //跳转普通web页
        this.register(new ToWebAction());
        //获取web页面Fragment
        this.register(new GetWebFragmentAction());
        //跳转主界面
        this.register(new ToMainAction());
        //刷新当前页面
        this.register(new ReloadWebAction());
        //调用401
        this.register(new Request401Action());
    }
}
