/*
 * Holds a user's profile as nine serializable strings: area info, birthday, education level,
 * myLike, nickname, occupation, sex, head image URL and user id, each with a plain getter and
 * setter.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class BaseUserInfo implements Serializable {

    private String areaInfo;
    /**
     * Kept as text and never parsed, so its format is whatever the setter was given.
     */
    private String birthday;
    private String educationLevel;
    /**
     * One string, so any number of likes share it in whatever form the setter receives.
     */
    private String myLike;
    private String nickName;
    private String occupation;
    /**
     * A string, not an enum; the class accepts any value, including null.
     */
    private String sex;
    /**
     * Stored as given, with no URL check.
     */
    private String headImgUrl;
    private String userId;

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getMyLike() {
        return myLike;
    }

    public void setMyLike(String myLike) {
        this.myLike = myLike;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
