/*
 * Serializable payload of a jump action, filled from JSON by Gson. Each long-named getter returns
 * its own field unless that field is empty, and then falls back to a one-letter twin, so a payload
 * may use either spelling. toString logs the resolved values rather than the raw fields.
 */
package com.sollario.mall.base.commonAction;

import com.rensarix.baselibrary.utils.StringUtils;

import java.io.Serializable;

public class ActionObject implements Serializable{
    // 短字段名，在对应的完整字段为空时作为备用值
    private String u;
    private String b;
    private String c;
    private String t;


    private String url;
    private String businessId;
    private String childId;
    private String txt;
    private String param;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Example: with url empty and u set to "a", this returns "a". If both are empty, u is returned
     * as it is, which may be null or empty.
     */
    public String getUrl() {
        return StringUtils.isEmpty(url) ? u : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusinessId() {
        return StringUtils.isEmpty(businessId) ? b : businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getChildId() {
        return StringUtils.isEmpty(childId) ? c : childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getTxt() {
        return StringUtils.isEmpty(txt) ? t : txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Uses the same fallback as the other getters. Its twin p is declared further down the class
     * but works the same way, and p has no getter or setter of its own.
     */
    public String getParam() {
        return StringUtils.isEmpty(param) ? p : param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    private String p;


    @Override
    public String toString() {
        return "url: " + getUrl()
                + "，businessId: " + getBusinessId()
                + "，childId: " + getChildId()
                + "，param: " + getParam()
                + "，txt: " + getTxt();
    }
}
