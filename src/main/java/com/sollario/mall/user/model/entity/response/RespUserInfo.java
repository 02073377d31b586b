/*
 * Read-only user profile and session data: token, id, mobile, nickname, avatar, gender, birthday,
 * three 0/1 flags and a temporary key. Int fields default to 0, so an unfilled gender reads as
 * unknown and an unfilled flag reads as not set. Nothing here can be changed after the object is
 * filled.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 用户信息（登录、绑定、mall.user.info.get）；gender 0 未知 1 男 2 女；has* 为 0/1；key 为第三方登录未绑定手机时的临时 key
 */
public class RespUserInfo implements Serializable {

    private String token;
    private int userId;
    private String mobile;
    private String nickName;
    private String headIcon;
    private int gender;
    private String birthday;
    /**
     * The flags are ints, not booleans: test them with == 1.
     */
    private int hasPassword;
    private int hasPayPwd;
    private int hasDefaultAddr;
    private String key;

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    public int getHasPayPwd() {
        return hasPayPwd;
    }

    public int getHasDefaultAddr() {
        return hasDefaultAddr;
    }

    public String getKey() {
        return key;
    }
}
