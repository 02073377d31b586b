/*
 * Serializable bean for one courier company: display name, numeric id, a hot flag and a pinyin
 * string, all set and read through plain accessors with no checks.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 快递公司
 */
public class ExpressCompany implements Serializable {

    private String expressCompanyName;
    private int expressCompanyId;
    /**
     * An int flag rather than a boolean; the class puts no limit on its value.
     */
    private int isHot;
    private String pinyin;

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public int getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(int expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
