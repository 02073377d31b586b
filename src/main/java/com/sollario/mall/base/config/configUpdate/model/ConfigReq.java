/*
 * Request body for the static-config query: a non-zero appType and the list of local resource
 * versions, turned into JSON by ConfigUpdatePresenter.
 */
package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;
import java.util.List;

public class ConfigReq implements Serializable {
    private int appType;
    private List<ConfigList> cfgList;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public List<ConfigList> getCfgList() {
        return cfgList;
    }

    public void setCfgList(List<ConfigList> cfgList) {
        this.cfgList = cfgList;
    }
}
