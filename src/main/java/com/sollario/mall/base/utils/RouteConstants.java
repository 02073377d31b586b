/*
 * Holds the provider and action names that ProviderRouter passes to ActionExecutor, grouped by
 * module: main, movie, order, deduction, user centre and card. Each provider name pairs with the
 * action names in its own group. The fields are public static and non-final, so any code can
 * reassign them, and later requests pick up the new value.
 */
package com.sollario.mall.base.utils;

public class RouteConstants {
    // 主模块 相关-------start-------

    public static String mainProvider = "MainProvider";
    /**
     * Sent to mainProvider by openWebPage, and through it by openWeb, with four params.
     */
    public static String toWeb = "ToWeb";
    public static String getWebFragment = "GetWebFragment";
    /**
     * Sent by openMainTab with an int index, or by openMainTabWithEntity with the index and an
     * ActionEntity.
     */
    public static String toMain = "ToMain";
    public static String reloadWeb = "ReloadWeb";
    public static String callRequest401 = "callRequest_401";



    // 主模块 相关-------end-------

    // 电影模块相关-------start-------
    public static String movieProvider = "MovieProvider";
    /**
     * Sent by openMovieDetail to movieProvider with filmId as the only param.
     */
    public static String toMovieDetail = "ToMovieDetail";
    public static String toSelectCity = "ToSelectCity";
    public static String toCinemaSchedule = "ToCinemaSchedule";
    public static String toFitCinema = "ToFitCinema";
    public static String toMovieCinema = "ToMovieCinema";
    public static String deleteCinemaWithCity = "deleteCinema_WithCity";
    /**
     * Sent by ProviderRouter.initMovieDb and AppCacheManager.initMovieDb.
     * deleteCinemaWithCity is sent only by clearCinemaByCity.
     */
    public static String initMovieDbAction = "initMovieDBAction";

    /**
     * 销毁电影对应的数据库
     */
    public static String destroyMovieDbAction = "DestoryMovieDBAction";
    public static String getCityInfo = "GetCityInfo";


    // 电影模块相关-------end-------

    // 订单模块相关-------start-------
    public static String orderProvider = "OrderProvider";
    /**
     * Sent by openMovieOrderList with defaultOrderType as its only param.
     */
    public static String toOrderList = "ToOrderList";
    public static String toOrderConfirm = "ToOrderConfirm";
    public static String toPayResult = "ToPayResult";
    public static String getOutTicketOrder = "GetOutTicketOrder";
    public static String toOrderDetail = "ToOrderDetial";
    // 订单模块相关-------end-------


    // 抵扣模块相关-------start-------
    public static String dedutibleOrderProvider = "Dedutible_OrderProvider";
    public static String validityCardSolution = "ValidityCardSolution";
    public static String showDeductionDetail = "showDeductionDetail";
    public static String loadDedutiMatchNum = "LoadDedutiMatchNum";
    public static String getReqObjectBySku = "getReqObjectbySku";
    /**
     * 获取抵扣数据
     */
    public static String getDeductItem = "getDeductItem";
    public static String confirmDeduct = "ConfirmDeduct";
    public static String cancelDeduct = "cancelDeduct";
    // 抵扣模块相关-------end-------

    // 个人中心相关------start------
    public static String userProvider = "UserProvider";
    /**
     * Sent by openLogin with no params and by openLoginWithAction with two.
     */
    public static String toLogin = "ToLogin";
    public static String toFeedback = "ToFeedback";
    public static String toService = "ToService";
    public static String toUserDetailPage = "ToUserDetailPage";
    public static String getMobileNumber = "GetMobileNumber";
    public static String getSmsCode = "GetSmsCode";
    public static String getImgCode = "GetImgCode";
    public static String getUserBalance = "GetUserBalance";
    // 个人中心相关-------end------

    // 动卡模块相关-------start------
    public static String deductProvider = "DeductProvider";
    /**
     * Sent by openCardList to deductProvider with the fixed param 1.
     */
    public static String toCardList = "ToCardList";
    public static String toRedPack = "ToRedPack";
    /**
     * Sent by openCardByCode with the code as its only param.
     */
    public static String toCardDetailByCode = "ToCardDetailByCode";
    public static String cleanCardCache = "CleanCardCache";
    public static String toScan = "ToScan";
    public static String toBindCard = "ToBindCard";
    // 动卡模块相关-------end------

    public static String toCouponList = "ToCouponList";
}
