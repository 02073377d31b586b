/*
 * Registers the user module's actions under RouteConstants.userProvider, so other modules reach
 * them through the action router by provider and action name. Those actions cover login, feedback,
 * user detail, mobile number, SMS code, captcha and balance. init calls super.init() before
 * registering the seven actions, and each action answers to its own getName constant.
 */
package com.sollario.mall.user.provider;

import com.rensarix.action.ActionRegistry;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.provider.action.GetImgCodeAction;
import com.sollario.mall.user.provider.action.GetMobileNumberAction;
import com.sollario.mall.user.provider.action.GetSmsCodeAction;
import com.sollario.mall.user.provider.action.GetUserBalanceAction;
import com.sollario.mall.user.provider.action.ToFeedbackAction;
import com.sollario.mall.user.provider.action.ToLoginAction;
import com.sollario.mall.user.provider.action.ToUserDetailPageAction;

public class UserProvider extends ActionRegistry {

    @Override
    public String getName() {
        return RouteConstants.userProvider;
    }

    @Override
    public void init() {
        super.init();
        register(new ToLoginAction());
        register(new ToFeedbackAction());
        register(new ToUserDetailPageAction());
        register(new GetMobileNumberAction());
        register(new GetSmsCodeAction());
        register(new GetImgCodeAction());
        register(new GetUserBalanceAction());
    }

}
