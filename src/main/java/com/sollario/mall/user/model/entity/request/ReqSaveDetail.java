/*
 * Write-only holder for profile updates; setters store gender and birthday as given, so the caller
 * must supply 1 or 2 and a yyyy-MM-dd string itself, and an unset gender stays 0.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 保存个人资料（mall.user.update）；gender 1 男 2 女，birthday 为 yyyy-MM-dd
 */
public class ReqSaveDetail implements Serializable {

    private String nickName;
    private int gender;
    private String birthday;
    private String headIcon;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
