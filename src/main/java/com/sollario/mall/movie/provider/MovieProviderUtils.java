/*
 * Gives the movie module one shared entry point for calls into other modules. It asks the user
 * provider for the mobile number, and opens login, the order confirmation page or a main tab
 * through ActionExecutor or ProviderRouter. It also deletes the stored cinemas of the current
 * business city. Extending RouteConstants puts the provider and action names in scope.
 */
package com.sollario.mall.movie.provider;

import android.content.Context;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.db.CinemaDbHelper;
import com.sollario.mall.movie.utils.CityManager;

public class MovieProviderUtils extends RouteConstants {
    /**
     * An eagerly created singleton with no fields of its own.
     */
    private static final MovieProviderUtils INSTANCE = new MovieProviderUtils();

    public static MovieProviderUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The callback gets the mobile number or null; null comes back for a plain message, a null
     * argument array or any exception.
     */
    public void queryMobileNumber(Context context, final StringCallback callback) {
        try {
            ActionExecutor.createRequest(context).setProvider(userProvider).setAction(getMobileNumber).setCallback(new ActionCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onMessage(String msg) {
                    if (callback != null) {
                        // A plain message without arguments reports null, not msg.
                        callback.onMessage(null);
                    }
                }

                @Override
                public void onMessageWithArgs(String msg, Object... objects) {
                    String mobileNumber = null;
                    if (objects != null) {
                        // The first argument is cast to String; an empty array throws
                        // ArrayIndexOutOfBoundsException and a non-String throws
                        // ClassCastException.
                        mobileNumber = (String) objects[0];
                    }
                    if (callback != null) {
                        callback.onMessage(mobileNumber);
                    }
                }
            }).build().call();
        } catch (Exception e) {
            // A failure while building or calling the request also reports null.
            if (callback != null) {
                callback.onMessage(null);
            }
        }
    }

    public void openLogin(Context context) {
        ProviderRouter.getInstance().openLogin(context);
    }

    public void toOrderConfirm(Context context, String orderInfo) {
        try {
            // orderInfo is passed as the first parameter; failures are only logged and the caller
            // is not told.
            ActionExecutor.createRequest(context).setProvider(orderProvider).setAction(toOrderConfirm).setParams(orderInfo, null).build().call();
        } catch (Exception e) {
            Logger.error("MovieProviderUtils", "ToOrderConfirmActivity  : " + e.getMessage());
        }
    }

    public void dispatchAction(Context context, String tabIndex, ActionEntity entity) {
        // tabIndex must be a decimal integer string; anything else throws NumberFormatException to the
        // caller.
        ProviderRouter.getInstance().openMainTabWithEntity(context,Integer.parseInt(tabIndex),entity);
    }

    public void deleteCityCinemas(final Context context) {
        CinemaDbHelper dbHelper = CinemaDbHelper.getInstance(context);

        CityManager manage = CityManager.getInstance2();
        // Concatenating with "" turns the id into a String, for example 110 becomes "110"; only
        // the city CityManager currently holds is cleared.
        dbHelper.deleteCinemasByCity("" + manage.getBusinessCityId(context));
    }
}
