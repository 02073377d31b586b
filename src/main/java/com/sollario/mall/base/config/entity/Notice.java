/*
 * Holds the notice settings that NoticeCacheLoader loads from promt_notice.json: a version, an
 * account-login display flag kept as text, and two card prompts. Every member is a plain accessor,
 * so any field the loader leaves unset stays null.
 */
package com.sollario.mall.base.config.entity;

import java.io.Serializable;

public class Notice extends ConfigBase implements Serializable {

    private String version;
    /**
     * Kept as a string, so callers compare text rather than test a boolean.
     */
    private String isShowAccountLogin;//是否展示账号登录

    private String delayCardPromt;
    private String bindCardPromt;

    public String getDelayCardPromt() {
        return delayCardPromt;
    }

    public void setDelayCardPromt(String delayCardPromt) {
        this.delayCardPromt = delayCardPromt;
    }

    public void setBindCardPromt(String bindCardPromt) {
        this.bindCardPromt = bindCardPromt;
    }

    public String getBindCardPromt() {
        return bindCardPromt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsShowAccountLogin() {
        return isShowAccountLogin;
    }

    public void setIsShowAccountLogin(String isShowAccountLogin) {
        this.isShowAccountLogin = isShowAccountLogin;
    }
}
