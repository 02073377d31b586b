/*
 * Write-only holder for a feedback submission: the message text, the app version string and a
 * contact detail, each stored as given with no getters or validation.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 意见反馈（mall.cfg.user.feedback）
 */
public class ReqFeedBack implements Serializable {

    private String content;
    private String appVersion;
    private String contactWay;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }
}
