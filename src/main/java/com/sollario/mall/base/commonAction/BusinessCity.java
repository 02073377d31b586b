/*
 * Serializable city bean with an id, a display name and pinyin, a hot marker kept as an int, and
 * two location flags.
 */
package com.sollario.mall.base.commonAction;

import java.io.Serializable;

public class BusinessCity implements Serializable {
    private int cityId;
    private String name;
    private String pinyin;
    private int isHot;
    private boolean isLocationCity;
    private boolean isSupportLocation;

    public BusinessCity() {}

    /**
     * Fields this constructor doesn't take keep Java defaults: isHot is 0 and both flags are
     * false. The flags are set only through their setters.
     */
    public BusinessCity(int cityId, String name, String pinyin) {
        this.cityId = cityId;
        this.name = name;
        this.pinyin = pinyin;
    }

    public BusinessCity(int cityId, String name, String pinyin, int isHot) {
        this.cityId = cityId;
        this.name = name;
        this.pinyin = pinyin;
        // isHot is stored as an int, not a boolean, and this class gives no meaning to its values.
        this.isHot = isHot;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    /**
     * Accessors drop the field's is prefix, so isLocationCity() and setLocationCity(...) both work
     * on the isLocationCity field. The same holds for isSupportLocation.
     */
    public boolean isLocationCity() {
        return isLocationCity;
    }

    public void setLocationCity(boolean locationCity) {
        isLocationCity = locationCity;
    }

    public boolean isSupportLocation() {
        return isSupportLocation;
    }

    public void setSupportLocation(boolean supportLocation) {
        isSupportLocation = supportLocation;
    }
}
