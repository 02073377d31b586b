/*
 * Holds the integer codes named for app events such as login, cart, payment, order, movie and
 * scene updates. The class has only static constants and no instance state, so being Serializable
 * adds nothing to them. Codes around 10000 are grouped first, followed by a block around 20000 for
 * scene-style updates.
 */
package com.sollario.mall.base.utils;

import java.io.Serializable;

public class EventType implements Serializable {

    /**
     * Static final int constants are inlined into callers at compile time, so a changed value only
     * takes effect in code recompiled against this class.
     */
    public static final int EventType_Login = 10001;// 登录事件
    public static final int EventType_LoginOut = 10002;// 退出登录事件
    public static final int EventType_AddCart = 10003;// 添加到购物车的操作事件
    public static final int EventType_RefreshOrderList = 10004;// 需要更新订单列表 , 手动下拉刷新
    public static final int EventType_deleteCart = 10005;// 购物车删除
    public static final int EventType_updateCart = 10006;// 更新购物车数量
    public static final int EventType_PaySuccess = 10007;// 支付成功后执行的操作
    public static final int EventType_PayWithCard = 10008;// 支付成功后执行的操作
    public static final int EventType_UnRed_Msg_Changed = 10009;// 更新未读消息列表
    public static final int EventType_getCoupon_Success = 10010;//成功获取一张优惠券
    public static final int EventType_PayWithCoupon = 10011;//当前订单查看详情，执行优惠券的支付
    /**
     * Values do not follow declaration order: this one is 10020 while the next is 10015, so find a
     * code by its value, not by its position.
     */
    public static final int EventType_Order_Update_Address = 10020;//当前订单更新收货地址
    public static final int EventType_Order_Update_Status = 10015;//更新订单状态
    public static final int EventType_Order_Confrim_INVOICE = 10018;//确认订单需要更新发票
    public static final int EventType_Order_INVOICE = 10019;//我的-发票

    public static final int EventType_Submit_Custom_Service = 10014;//提交自定义客服问题
    public static final int EventType_cardDelay = 10017;//我的卡片延期

    //电影模块事件
    public static final int EventType_Movie_Change_City = 10012;// 更新电影城市信息
    public static final int EventType_movie_page_change_city = 10016;// 更新电影片页的数据
    public static final int EventType_Movie_Referen_Seat = 10013;// 电影选座页面需要刷新座位图信息


    //场景型事件
    public static final int EventType_Select_FilmAudienceIdentity = 100020;//选择电影观影身份
    /**
     * Both EventType_ and Scene_ prefixes appear among the 200xx codes, so the prefix does not
     * tell which block a code belongs to.
     */
    public static final int EventType_BindCard = 20012;//绑定卡片
    public static final int EventType_Photo_TransformOut = 20013;//用于屏蔽系统默认转场动画
    public static final int Scene_BindCoupon = 20014;//绑定优惠券


    public static final int Scene_ContactsPermissionGranted = 20011;//通讯录权限已授予
    public static final int Scene_updatemenuBadge = 20006; // 更新金刚区
    public static final int Scene_updateOrderAll = 20007; // 更新订单所有状态的tab 数量
    public static final int Scene_updateOrderNoPay = 20008; // 更新未支付订单的tab数量
    public static final int Scene_updateOrderNoDelivery = 20009; // 更新未发货订单的tab数量
    public static final int Scene_updateOrderNoConfirm = 20010; // 更新未确认订单的tab数量
    // 拼团
    public static final int Scene_updateGroupUserInfo = 20015;//更新拼团用户信息
    public static final int Scene_Scan_Express = 20016;
    public static final int Scene_UnionPay_CallBack = 20018;
    public static final int Scene_Refund_Count = 20017; // 退款数量

    public static final int EventType_FitCinema_Change_City = 20019; // 影院成功切换城市
    public static final int Scene_updateGbCode = 20021; // 更新拼团码
    public static final int Scene_RefreshMovieList_will = 20019; // 刷新即将上映电影列表
    public static final int Scene_RefreshMovieList_hot = 20020; // 刷新正在热映电影列表
    public static final int EventType_groupTabUpdateAndSetFragmentTitle = 20030;//修改买单底栏标题并改变Fragment标题

    //自定义推荐变化
    public static final int EventType_Custom_Recommond_Changed = 20031;
    public static final int EventType_Privacy_RedHot_Tips = 20032;//显示我的中的隐私红点

}
