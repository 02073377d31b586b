/*
 * Holds the service name that the launch-ad request is sent to.
 */
package com.rensarix.maizuo.main.startup.model;

public final class ServerName {

    /**
     * 获取开机广告
     */
    public static final String SERVER_NAME_LAUNCH_ADS = "mall.cfg.launch-ads";
}
