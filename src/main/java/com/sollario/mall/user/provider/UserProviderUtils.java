/*
 * Shortcuts from the user module into the order and deduct providers' actions. Each method builds
 * an ActionExecutor request naming a provider and an action constant inherited from
 * RouteConstants, adds arguments when needed, and executes it. Any exception from building or
 * running the request is caught and logged, so callers get no failure signal.
 */
package com.sollario.mall.user.provider;

import android.content.Context;

import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;

public class UserProviderUtils extends RouteConstants {

    /**
     * Created eagerly, so getInstance needs no null check or locking.
     */
    private static final UserProviderUtils INSTANCE = new UserProviderUtils();

    public static UserProviderUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Sent as the string argument of the order-list action to select movie orders. TYPE_CARD sits
     * beside it, but toCardListWithType takes its type from the caller as an int.
     */
    public static String TYPE_MOVIE_ORDER = "1";
    public static String TYPE_CARD = "2";

    /**
     * 电影订单列表
     */
    public void toMovieOrderList(Context context) {
        try {
            // The argument is the string "1", while toCardListWithType passes an int.
            ActionExecutor.createRequest(context)
                    .withProvider(orderProvider)
                    .withAction(toOrderList)
                    .withArgs(TYPE_MOVIE_ORDER)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "toMovieOrderList  : " + e.getMessage());
        }
    }

    public void toCardListWithType(Context context, int listType) {
        try {
            // listType is forwarded to the deduct provider's card list action unchecked.
            ActionExecutor.createRequest(context)
                    .withProvider(deductProvider)
                    .withAction(toCardList)
                    .withArgs(listType)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "toCardListActivity  : " + e.getMessage());
        }
    }

    /**
     * 我的卡券
     */
    public void toRedPackList(Context context) {
        try {
            // No arguments are sent; the deduct provider's red-pack action decides what to show.
            ActionExecutor.createRequest(context)
                    .withProvider(deductProvider)
                    .withAction(toRedPack)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "toCardListActivity  : " + e.getMessage());
        }
    }


    /**
     * 清除卡券缓存
     */
    public void cleanCardCache(Context context) {
        try {
            // Asks the deduct provider to clear its cached cards. This method waits for no result
            // and does not report whether it succeeded.
            ActionExecutor.createRequest(context)
                    .withProvider(deductProvider)
                    .withAction(cleanCardCache)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("UserProviderUtils", "cleanCardCache  : " + e.getMessage());
        }
    }
}
