/*
 * Dispatches app jump actions by mapping a numeric type code string, plus an optional
 * ActionObject, to a screen. Screens open through ProviderRouter, or through an ActionExecutor
 * request for order details. Every doAction overload ends in the five-argument version, which logs
 * its inputs, drops empty types and null contexts, and switches on the code. Screens that need a
 * signed-in user go through validityLogin first, and when no one is signed in the action is handed
 * to the login route instead. An exception from any branch is caught and logged rather than thrown
 * to the caller.
 */
package com.sollario.mall.base.commonAction;

import android.content.Context;

import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.mvp.LoadingView;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;

public class AppCommonAction extends RxBase {
    private final String TAG = "AppCommonAction";
    // actionType 1-首页；
    public final String Type_index = "1";
    // 2-原生页面webView及相关参数；
    public final String Type_webView = "2";
    // 3-启动扫码页面；
    public final String Type_qrCode = "3";
    /**
     * These are instance fields, but they are final with literal values, so they are constant
     * variables and can serve as case labels in the switch below. Types 4 and 6 have case labels
     * that do nothing.
     */
    public final String Type_search = "4";
    public final String Type_TabGroup = "6";
    // 9-启动个人中心；
    public final String Type_TabUser = "9";
    public final String Type_UserDetail = "10";
    public final String Type_CardList = "12";
    // 14电影订票列表
    public final String Type_OrderList = "14";
    // 15-订单详情
    public final String Type_OrderDetail = "15";
    // 16-实体卡码
    public final String Type_CardDetail_QrCode = "16";
    // 22-电影详情
    public final String Type_Movie_Detail = "22";
    // 23-影院场次
    public final String Type_Cinema_Schedule = "23";
    public final String Type_TabCinema = "32";
    // 33-影院列表
    public final String Type_Movie_Cinema = "33";
    // 其它编号是无效值，调用的时候需要忽略。


    private static final AppCommonAction ourInstance = new AppCommonAction();

    /**
     * Shared instance. The constructor is also public, but this class adds no mutable fields, so
     * separate instances dispatch the same way.
     */
    public static AppCommonAction getInstance() {
        return ourInstance;
    }

    public AppCommonAction() {
    }

    /**
     * Type-only dispatch with no payload, so types whose branch reads the object, such as 2 or 22,
     * open nothing.
     */
    public void doAction(Context context ,String actionType,String handlerName)
    {
        doAction(context,null,actionType,null,handlerName);
    }

    /**
     * Does nothing for a null entity. Otherwise getActionObject triggers the lazy JSON parse of
     * the entity's payload.
     */
    public void doAction(Context context , ActionEntity actionEntity,String handlerName)
    {
        if(actionEntity != null)
        {
            doAction(context,null,actionEntity.getActionType(),actionEntity.getActionObject(), handlerName);
        }
    }

    /**
     * Parses the raw JSON payload first. If parsing throws, the error is logged and no screen
     * opens.
     */
    public void doAction(Context context , String actionType, String actionData, String handlerName)
    {
        try {
            ActionObject actionObject = GsonUtils.fromJson(actionData, ActionObject.class);
            doAction(context, actionType, actionObject, handlerName);
        }catch (Exception e)
        {
            Logger.error(TAG,"doAction  : " + e.getMessage());
        }
    }

    public void doAction(Context context , String actionType, ActionObject actionObject, String handlerName)
    {
        doAction(context, null, actionType, actionObject, handlerName);
    }

    public void doAction(Context context ,LoadingView loadingView, String actionType, ActionObject actionObject, String handlerName)
    {
        // The empty-type check must come before the switch, because switching on a null String
        // throws. The inputs are logged before the null-context check, so a call with no context
        // still leaves a log trail.
        if(StringUtils.isEmpty(actionType)) {
            Logger.info(TAG,"doAction  : Action type is null ");
            return;
        }

        Logger.info(TAG,"doAction  : type : " + actionType);
        if(actionObject != null)
        {
            Logger.info(TAG,"doAction  : action : " + actionObject.toString());
        } else {
            Logger.info(TAG,"doAction  : action is null");
        }
        Logger.info(TAG,"doAction  : TAG : " + handlerName);
        if (context == null)
            return;

        try {
            switch (actionType)
            {
                case Type_index:
                    ProviderRouter.getInstance().openMainTab(context, 1);
                    break;

                case Type_webView:
                    // Needs a payload with a non-empty url, or its u fallback. handlerName is
                    // passed on to the web page along with the url.
                    if(actionObject != null) {
                        String url = actionObject.getUrl();
                        if(!StringUtils.isEmpty(url)) {
                            ProviderRouter.getInstance().openWebPage(context,
                                    handlerName,
                                    null,
                                    url,
                                    true);
                        }
                    }
                    break;

                case Type_qrCode:
                    ProviderRouter.getInstance().openScan(context);
                    break;

                case Type_search:
                    break;

                case Type_TabGroup:
                    break;

                case Type_TabUser:
                    ProviderRouter.getInstance().openMainTab(context, 4);
                    break;

                // validityLogin returns false after routing to login, so the target screen opens
                // only when a user is already signed in.
                case Type_UserDetail:
                    if(validityLogin(context, actionType, actionObject))
                        ProviderRouter.getInstance().openUserDetail(context);
                    break;

                case Type_CardList:
                    if(validityLogin(context, actionType, actionObject))
                        ProviderRouter.getInstance().openCardList(context);
                    break;

                case Type_OrderList:
                    if(validityLogin(context, actionType, actionObject) ){
                        ProviderRouter.getInstance().openMovieOrderList(context);
                    }
                    break;

                case Type_OrderDetail:
                    // Opens through an order provider request rather than ProviderRouter. A null
                    // payload still proceeds with a null businessId, and call failures are logged
                    // here, so the outer catch isn't reached.
                    if(validityLogin(context, actionType, actionObject)) {
                        String businessId = actionObject != null ? actionObject.getBusinessId() : null;
                        try {
                            ActionExecutor.createRequest(context).setProvider(RouteConstants.orderProvider).setAction(RouteConstants.toOrderDetail)
                                    .addParam(businessId, -1)
                                    .build().call();
                        } catch (Exception e) {
                            Logger.error(TAG, "ToOrderDetial  : " + e.getMessage());
                        }
                    }
                    break;

                // Unlike the order screens, this has no login check. businessId may be null when
                // the payload is missing.
                case Type_CardDetail_QrCode:
                    String businessId = actionObject != null ? actionObject.getBusinessId() : null;
                    ProviderRouter.getInstance().openCardByCode(context, businessId);
                    break;

                case Type_TabCinema:
                    ProviderRouter.getInstance().openMainTab(context, 2);
                    break;

                // Argument order differs from the object's field order: filmName, taken from
                // childId, goes before filmId, taken from businessId.
                case Type_Movie_Cinema:
                    if(actionObject != null) {
                        try {
                            String filmId = actionObject.getBusinessId();
                            String filmName = actionObject.getChildId();
                            String date = actionObject.getParam();
                            ProviderRouter.getInstance().openMovieCinema(context ,
                                    filmName ,
                                    filmId ,
                                    date);
                        }catch (Exception e)
                        {
                            Logger.error(TAG,"doAction  : " + e.getMessage());
                        }
                    }
                    break;

                case Type_Movie_Detail:
                    if(actionObject != null) {
                        String filmId = actionObject.getBusinessId();
                        ProviderRouter.getInstance().openMovieDetail(context,filmId);
                    }
                    break;

                // Here businessId is read as the cinema and childId as the film, whereas type 33
                // reads the film id from businessId. The arguments follow the object's field
                // order.
                case Type_Cinema_Schedule:
                    if(actionObject != null) {
                        try {
                            String cinemaId = actionObject.getBusinessId();
                            String filmId = actionObject.getChildId();
                            String date = actionObject.getParam();
                            ProviderRouter.getInstance().openCinemaSchedule(context ,
                                    cinemaId ,
                                    filmId ,
                                    date);
                        }catch (Exception e)
                        {
                            Logger.error(TAG,"doAction  : " + e.getMessage());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches an exception thrown by routing in any branch. It is logged at info level
            // after the stack trace is printed, and the call returns normally.
            e.printStackTrace();
            Logger.info(TAG,"doAction  : " + e.getMessage());
        }
    }


    /**
     * Checks the session for this context. When signed out, it opens login with the action type
     * and payload and returns false, so the caller skips its screen.
     */
    private boolean validityLogin(Context context, String actionType, ActionObject actionObject) {
        if(UserSession.getInstance().isLoggedIn(context))
            return true;
        ProviderRouter.getInstance().openLoginWithAction(context, actionType, actionObject);
        return false;
    }

}
