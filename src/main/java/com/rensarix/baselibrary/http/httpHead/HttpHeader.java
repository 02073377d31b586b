/*
 * Serializable holder for the client-info fields, all Strings, most with a getter and setter (bc
 * and bl have setters only). HeaderClientInfo fills one instance and converts it to a string with
 * JsonUtils.toJson2.
 */
package com.rensarix.baselibrary.http.httpHead;

import java.io.Serializable;

/**
 * 数据类
 */
public class HttpHeader implements Serializable {

    private String ca;//运营商
    /**
     * HeaderClientInfo fills ci from preferences with "0" as the default, the only field there
     * whose default is not an empty string.
     */
    private String ci;
    private String e;//设备标识
    /**
     * HeaderClientInfo.loadHeader leaves i, bc and bl unset, so on its instance they stay null.
     */
    private String i;
    private String l;//定位类型
    private String la;//纬度
    private String lo;//经度
    private String a;//Android ID
    private String c;//渠道
    private String ch;//渠道代码
    private String v;//版本号
    private String bc;//业务城市
    private String bl;//业务地址

    public HttpHeader() {
    }

    /**
     * Sets the same four fields that HeaderClientInfo reads from DeviceInfo; the rest stay null.
     */
    public HttpHeader(String a, String c, String ch, String v) {
        this.a = a;
        this.c = c;
        this.ch = ch;
        this.v = v;
    }

    public String getA() {
        return a;
    }


    public String getC() {
        return c;
    }


    public String getCa() {
        return ca;
    }

    public String getCh() {
        return ch;
    }

    public String getCi() {
        return ci;
    }

    public String getE() {
        return e;
    }

    public String getI() {
        return i;
    }

    public String getL() {
        return l;
    }

    public String getLa() {
        return la;
    }

    public String getLo() {
        return lo;
    }

    public String getV() {
        return v;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }
}
