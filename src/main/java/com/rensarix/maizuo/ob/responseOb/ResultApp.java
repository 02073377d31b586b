/*
 * Serializable bean of four Strings for an app's name, description, picture URL and link, each
 * stored and returned as given.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ResultApp implements Serializable {

    private String appName;
    private String appDescribe;
    /**
     * appPicUrl and appLink are independent; the class neither checks one nor builds one from the
     * other.
     */
    private String appPicUrl;
    private String appLink;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDescribe() {
        return appDescribe;
    }

    public void setAppDescribe(String appDescribe) {
        this.appDescribe = appDescribe;
    }

    public String getAppPicUrl() {
        return appPicUrl;
    }

    public void setAppPicUrl(String appPicUrl) {
        this.appPicUrl = appPicUrl;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
