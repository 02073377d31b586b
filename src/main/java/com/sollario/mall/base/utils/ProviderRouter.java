/*
 * Opens screens and triggers actions in other modules. Each request method builds an
 * ActionExecutor request from a provider name and an action name inherited from RouteConstants,
 * adds any positional params, then executes it. Each request method catches any Exception and only
 * logs it under the tag "BaseProviderUtils", so callers get no sign of failure. Two static helpers
 * keep an isFromPay flag in SharedPrefHelper. The shared INSTANCE holds no per-call state; the
 * static defaultOrderType is the one mutable value a request reads.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

/**
 * Extending RouteConstants lets the provider and action names be used unqualified. Those names are
 * non-final statics, so each request sends whatever values they hold at call time.
 */
public class ProviderRouter extends RouteConstants {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ProviderRouter INSTANCE = new ProviderRouter();
    /**
     * Public and non-final: openMovieOrderList reads it on each call, so assigning it changes the
     * order type sent by later calls.
     */
    public static String defaultOrderType = "1";

    public static ProviderRouter getInstance() {
        return INSTANCE;
    }

    /**
     * 判断是否来自支付
     */
    public static boolean isFromPay(Context context) {
        // A new helper is built on each call and reads the flag with false as the fallback value.
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
        boolean isFromPay = sharedPrefHelper.getBoolean("isFromPay", false);
        Logger.info("BaseProviderUtils", "isFromPay:" + isFromPay);
        return isFromPay;
    }

    /**
     * Writes under the same "isFromPay" key that isFromPay reads, and commits before returning.
     */
    public static void setFromPay(Context context, boolean isFromPay) {
        Logger.info("BaseProviderUtils", "setIsFromPay:" + isFromPay);
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
        sharedPrefHelper.putBoolean("isFromPay", isFromPay);
        sharedPrefHelper.commit();
    }

    /**
     * The action name and the ActionObject go to the login action as its two params, in that
     * order. Failures are logged and not rethrown.
     */
    public void openLoginWithAction(Context context, String actionName, ActionObject action2Login) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(userProvider)
                    .setAction(toLogin)
                    .setParams(actionName, action2Login)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toLogin  : " + e.getMessage());
        }
    }

    /**
     * Failures here, in openLoginWithAction and in openCardList are logged and not rethrown.
     */
    public void openLogin(Context context) {
        // Sends the same action as openLoginWithAction but without params.
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(userProvider)
                    .setAction(toLogin)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toLogin  : " + e.getMessage());
        }
    }

    /**
     * Returns nothing and swallows errors, so callers cannot tell whether the card cache was
     * cleared.
     */
    public void clearCardCache(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(deductProvider)
                    .setAction(cleanCardCache)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "cleanCardCache  : " + e.getMessage());
        }
    }

    /**
     * Keep the param order cinemaId, filmId, date.
     */
    public void openCinemaSchedule(Context context, String cinemaId, String filmId, String date) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(toCinemaSchedule)
                    .setParams(cinemaId, filmId, date)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toCinemaSchedule  : " + e.getMessage());
        }
    }

    /**
     * Params are positional: filmName, filmId, date. Swapping the String arguments would still
     * compile but would send the wrong values.
     */
    public void openMovieCinema(Context context,String filmName,String filmId,String date){
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(toMovieCinema)
                    .setParams(filmName,filmId,date)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toMovieCinema  : " + e.getMessage());
        }
    }

    /**
     * filmId goes inside a one-element Object array as the request's only param.
     */
    public void openMovieDetail(Context context, String filmId) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(toMovieDetail)
                    .setParams(new Object[]{filmId})
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toMovieDatail  : " + e.getMessage());
        }
    }

    /**
     * Always passes the int 1 as the only param.
     */
    public void openCardList(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(deductProvider)
                    .setAction(toCardList)
                    .setParams(1)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toCardList  : " + e.getMessage());
        }
    }

    /**
     * Sends index alone; openMainTabWithEntity sends the same toMain action with the ActionEntity
     * as a second param.
     */
    public void openMainTab(Context context, int index) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(mainProvider)
                    .setAction(toMain)
                    .setParams(index)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ToMain  : " + e.getMessage());
        }
    }

    public void openMainTabWithEntity(Context context, int index, ActionEntity actionEntity) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(mainProvider)
                    .setAction(toMain)
                    .setParams(index, actionEntity)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ToMain  : " + e.getMessage());
        }
    }


    public void openWeb(Context context, String pathTag, String title, String url) {
        // The share button shows only when the page asks for it; openWebPage can keep it always shown.
        openWebPage(context,pathTag,title,url,false);
    }

    /**
     * Keep the param order pathTag, title, url, alwaysShowShare.
     */
    public void openWebPage(Context context, String pathTag, String title, String url, boolean alwaysShowShare) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(mainProvider)
                    .setAction(toWeb)
                    .setParams(pathTag, title, url, alwaysShowShare)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ToWeb_Activity  : " + e.getMessage());
        }
    }

    /**
     * Sends no params to userProvider, like openLogin.
     */
    public void openUserDetail(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(userProvider)
                    .setAction(toUserDetailPage)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toUserDetailPage  : " + e.getMessage());
        }
    }

    /**
     * Reached from AppCacheManager.initMovieDb; sends initMovieDbAction without params.
     */
    public void initMovieDb(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(initMovieDbAction)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ClearCinema_City  : " + e.getMessage());
        }
    }

    /**
     * 销毁电影对应的数据表
     */
    public void destroyMovieDb(Context context){
        // Called by AppCacheManager.clearAllCaches right after DbHelper's instance is set to null.
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(destroyMovieDbAction)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ClearCinema_City  : " + e.getMessage());
        }
    }

    /**
     * Sends deleteCinemaWithCity with no params, so the request itself names no city.
     */
    public void clearCinemaByCity(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(movieProvider)
                    .setAction(deleteCinemaWithCity)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "ClearCinema_City  : " + e.getMessage());
        }
    }

    /**
     * Routes to deductProvider, the same provider used by the card list and card cache actions.
     */
    public void openScan(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(deductProvider)
                    .setAction(toScan)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toScan  : " + e.getMessage());
        }
    }

    /**
     * code is the request's only param, wrapped in a one-element Object array.
     */
    public void openCardByCode(Context context,String code){
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(deductProvider)
                    .setAction(toCardDetailByCode)
                    .setParams(new Object[]{code})
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toScan  : " + e.getMessage());
        }
    }

    /**
     * Sends defaultOrderType, which is "1" unless reassigned, as the only param to orderProvider.
     */
    public void openMovieOrderList(Context context){
        try {
            ActionExecutor.createRequest(context)
                    .setProvider(orderProvider)
                    .setAction(toOrderList)
                    .setParams(new Object[]{defaultOrderType})
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.error("BaseProviderUtils", "toMovieOrderList  : " + e.getMessage());
        }
    }



}
