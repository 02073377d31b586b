// Stand-in for the China Construction Bank pay SDK's platform base (com.ccb.ccbnetpay.platform.Platform).
package com.ccb.ccbnetpay.platform;

public abstract class Platform {

    public enum PayStyle {
        APP_PAY
    }

    public abstract void pay();
}
