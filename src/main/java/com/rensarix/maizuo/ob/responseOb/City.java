/*
 * Describes one city with type, name, pinyin, id and date strings in a serializable object, each
 * with a plain getter and setter; CityLetter holds a list of these.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class City implements Serializable {

    private String type;
    private String name;
    /**
     * Kept as given; nothing here derives it from name or changes its case.
     */
    private String pinyin;
    private String cityId;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
