package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class AppVersion implements Serializable {

    private String link;
    private String appName;
    private String lastVersion;
    private String appDesc;
    private String appName_desc;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppName_desc() {
        return appName_desc;
    }

    public void setAppName_desc(String appName_desc) {
        this.appName_desc = appName_desc;
    }
}
//OLD1GEN
