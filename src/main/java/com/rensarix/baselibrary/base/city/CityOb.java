/*
 * Plain data holder for one region, with a getter and setter per field and no logic or validation.
 * Regions form a hierarchy: parent_id holds the id of the enclosing region and level holds its
 * depth, so whoever builds the list must set both consistently.
 */
package com.rensarix.baselibrary.base.city;

import java.io.Serializable;

/**
 * 地区（省 level 1 / 市 / 区），对应 t_region 的一行和 city.json 的 list 项
 */
public class CityOb implements Serializable {
    private int id;
    private String name;
    private String pinyin;
    private int isHot;
    private int parent_id;
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
