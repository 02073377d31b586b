/*
 * Wraps route calls that the order module makes to other modules. Each method builds an
 * ActionExecutor request from a provider and an action in RouteConstants, attaches params or a
 * callback where needed, and calls it. Exceptions thrown while building or calling are caught
 * inside each method. Two methods report such a failure to their callback instead, with null or
 * with the exception message. A single shared instance is exposed through getInstance.
 */
package com.sollario.mall.orders.action;

import android.content.Context;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.RouteConstants;

public class UserProviderUtils extends RouteConstants {
    /**
     * Created eagerly. The class declares no instance fields, so sharing this one instance carries
     * no per-caller state.
     */
    private static final UserProviderUtils INSTANCE = new UserProviderUtils();

    public static UserProviderUtils getInstance() {
        return INSTANCE;
    }


    /**
     * Asks the user provider for the mobile number and hands it to callback as a String. The value
     * is the first argument of onMessageWithArgs when args are present, and null otherwise. A
     * message-only reply or a routing exception also yields null, so callers must treat null as
     * "no number". A null callback is tolerated.
     */
    public void queryMobileNumber(Context context,final StringCallback callback){
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.userProvider).action(RouteConstants.getMobileNumber)
                    .callback(new ActionCallback() {
                        @Override
                        public void onMessageWithArgs(String finishMsg, Object... params) {
                            String mobile = null;
                            if (params != null){
                                // The first argument is expected to be the number as a String.
                                mobile = (String) params[0];
                            }
                            if (callback != null)
                                callback.onMessage(mobile);
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null)
                                callback.onMessage(null);
                        }

                        @Override
                        public void onFinish() {

                        }
                    })
                    .build()
                    .call();
        } catch (Exception e) {
           if (callback != null)
               callback.onMessage(null);
        }
    }

    /**
     * 获取用户余额
     */
    public void getUserBalance(Context context,ActionCallback callback) {
        try {
            // The caller's callback is passed straight through, so the user provider's replies
            // reach it unchanged.
            ActionExecutor.createRequest(context).provider(RouteConstants.userProvider).action(RouteConstants.getUserBalance).callback(callback).build().call();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "getUserBalance  : " + e.getMessage());
            // On a routing exception, the callback gets the exception message and then onFinish,
            // so a caller that waits for onFinish still receives it.
            if (callback != null) {
                callback.onMessage(e.getMessage());
                callback.onFinish();
            }
        }
    }

    /**
     * Opens movie detail through the movie provider, with movieId as the only param. Failures are
     * logged only.
     */
    public void openMovieDetail(Context context, String movieId) {
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.movieProvider).action(RouteConstants.toMovieDetail).params(movieId).build().call();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "toMovieDetailActivity  : " + e.getMessage());
        }
    }

    /**
     * Opens the card list through the deduct provider with the int 2 as its param, then marks the
     * payment origin through ProviderRouter.setFromPay. That flag is set only if call returns
     * normally, and any exception is dropped without logging.
     */
    public void openPayCardList(Context context) {
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.deductProvider).action(RouteConstants.toCardList)
                    .params(2)
                    .build()
                    .call();

            ProviderRouter.setFromPay(context,true);
        } catch (Exception e) {
        }
    }

    /**
     * Fires the deduct provider's coupon-list action without params or a callback. Errors are only
     * logged.
     */
    public  void chooseCoupon(Context context) {
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.deductProvider).action(RouteConstants.toCouponList)
                    .build()
                    .call();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "toChooseCoupon  : " + e.getMessage());
        }
    }


    /**
     * Asks the deduct provider to run its card-cache clearing action. Nothing is returned, and
     * failures are only logged.
     */
    public void cleanCardCache(Context context) {
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.deductProvider).action(RouteConstants.cleanCardCache)
                    .build()
                    .call();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "cleanCardCache  : " + e.getMessage());
        }
    }

    /**
     * Asks the main provider to reload its web view, with no callback. Any failure is logged.
     */
    public void reloadWebView(Context context) {
        try {

            ActionExecutor.createRequest(context).provider(RouteConstants.mainProvider).action(RouteConstants.reloadWeb)
                    .build()
                    .call();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "ReloadWebView  : " + e.getMessage());
        }

    }


}
