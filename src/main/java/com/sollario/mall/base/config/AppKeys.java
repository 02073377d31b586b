/*
 * Singleton that returns a fixed app id string from each getter, with nothing read from
 * configuration or stored.
 */
package com.sollario.mall.base.config;

public class AppKeys {
    private final static AppKeys instance = new AppKeys();
    public static AppKeys getInstance()
    {
        return instance;
    }
    private AppKeys()
    {

    }
    public String getWxAppId()
    {
        return "YOUR_WX_APP_ID";
    }

    public String getQqAppId()
    {
        return "YOUR_QQ_APP_ID";
    }
}
