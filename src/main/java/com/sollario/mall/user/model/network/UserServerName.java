/*
 * Holds the string names of user-side server methods, covering captcha and SMS codes, registration
 * and login, third-party binding, balance, today's orders, push reporting, messages, feedback and
 * upgrade checks. Each is a public static final String, so the compiler inlines its value into
 * callers, and changing one means rebuilding those callers.
 */
package com.sollario.mall.user.model.network;

public final class UserServerName {

    /**
     * 关于用户的api
     */
    public static final String SERVER_NAME_SENG_IMG_CODE = "mall.user.captcha";
    /**
     * 发送短信验证码
     */
    public static final String SERVER_NAME_SEND_CODE = "mall.user.sms-code.send";
    /**
     * 获取用户信息
     */
    public static final String SERVER_NAME_USER_DETAIL = "mall.user.info.get";
    /**
     * 修改用户信息
     */
    public static final String SERVER_NAME_USER_DETAIL_UPDATE = "mall.user.update";
    /**
     * 图片上传接口
     */
    public static final String SERVER_NAME_USER_PIC = "mall.img.upload";

    public static final String SERVER_NAME_REGISTER = "mall.user.regist";
    /* 密码登录 */
    public static final String SERVER_NAME_LOGIN_BY_PWD = "mall.user.login";
    /* 验证码登录 */
    public static final String SERVER_NAME_LOGIN_BY_CODE = "mall.user.sms-code-login";
    /**
     * 第三方登录
     */
    public static final String SERVER_NAME_THIRD_LOGIN = "mall.third.auth";
    /**
     * The three binding names use different prefixes (mall.third-user and mall.user), so searching
     * by prefix alone misses some of them.
     */
    public static final String SERVER_NAME_THIRD_BIND = "mall.third-user.bind-mobile";
    public static final String SERVER_NAME_THIRD_User_BIND = "mall.user.thirduser-bind";
    public static final String SERVER_NAME_THIRD_User_UNBIND = "mall.user.openid-unbind";
    /**
     * 资产相关
     */
    public static final String SERVER_NAME_balance_Info = "mall.asset.balance.info";
    public static final String SERVER_NAME_balance_Record = "mall.asset.balance.record";
    /**
     * 今日订单
     */
    public static final String SERVER_NAME_today_orderList = "mall.ticket.order.user-today-orders";

    public static final String SERVER_NAME_REPORT_PUSH_ACCOUNT = "mall.report.push-account";

    /**
     * The message names share the mall.msg prefix and cover categories, the list, the unread count
     * and batch read.
     */
    public static final String SERVER_NAME_MSG_CATEGORY = "mall.msg.type-list";
    public static final String SERVER_NAME_MSG_MSG_LIST = "mall.msg.msg-list";
    public static final String SERVER_NAME_MSG_UNREAD_COUNT = "mall.msg.unread-count";
    public static final String SERVER_NAME_MSG_BATCH_READ = "mall.msg.batch-read";

    /**
     * Feedback and the upgrade check sit under mall.cfg, apart from the user methods above.
     */
    public static final String SERVER_NAME_FEEDBACK = "mall.cfg.user.feedback";
    public static final String SERVER_NAME_UPGRADE_CHECK = "mall.cfg.upgrade.check";
}
