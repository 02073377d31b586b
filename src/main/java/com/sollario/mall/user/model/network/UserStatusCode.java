/*
 * Holds string codes: single-digit values that pick an SMS code purpose, and four-digit values
 * that name captcha and SMS code errors. All are Strings, so compare them with equals, not ==.
 */
package com.sollario.mall.user.model.network;

/**
 * Purpose codes run from 1 to 5 and error codes from 6006 to 6103, so the two groups never
 * overlap.
 */
public final class UserStatusCode {

    /**
     * 短信登陆
     */
    public static final String SMS_CODE_LOGIN = "1";
    /**
     * 注册
     */
    public static final String SMS_CODE_REGISTER = "2";
    /**
     * 重置密码
     */
    public static final String SMS_CODE_FIND_PWD = "3";
    /**
     * 绑定手机号
     */
    public static final String SMS_CODE_RELEASE = "4";
    /**
     * 设置支付密码
     */
    public static final String SMS_CODE_SET_PAY_PWD = "5";

    /**
     * 图片验证码错误
     */
    public static final String PIC_CODE_FALSE = "6006";
    /**
     * 缺少图片验证码
     */
    public static final String PIC_CODE_MISS = "6007";
    /**
     * 短信验证码错误
     */
    public static final String SMS_CODE_FALSE = "6101";
    /**
     * 短信验证不可用
     */
    public static final String SMS_CODE_DISABLED = "6102";
    /**
     * 短信验证码超过限制
     */
    public static final String SMS_CODE_TIMES_LIMIT = "6103";
}
