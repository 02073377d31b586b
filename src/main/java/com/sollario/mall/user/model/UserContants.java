package com.sollario.mall.user.model;

/**
 * @Description: 用户相关的常量
 */
public class UserContants {

    /**
     * 用于标识跳转去登录的来源
     */
    public static final String MAIZUO_fromtologin = "fromtologin";

    /**
     * 用于登录结果,如果需要返回登录结果
     */
    public static final String MAIZUO_LOGINNEEDRESULT = "needResult";
}
