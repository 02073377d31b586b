/*
 * Holds ten independent nullable String slots, each with a plain getter and setter. No slot
 * depends on another, and any slot never set stays null.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 自定义参数 p1..p10（埋点的动态参数，按传入顺序存放）
 */
public class ParamBase implements Serializable {
    /**
     * The first dynamic value goes in p1, the second in p2, and so on; with three values, p4 to
     * p10 stay null.
     */
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;
    private String p6;
    private String p7;
    private String p8;
    private String p9;
    /**
     * There is no eleventh slot, so values past the tenth have nowhere to go.
     */
    private String p10;

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP5() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getP6() {
        return p6;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public String getP7() {
        return p7;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    public String getP8() {
        return p8;
    }

    public void setP8(String p8) {
        this.p8 = p8;
    }

    public String getP9() {
        return p9;
    }

    public void setP9(String p9) {
        this.p9 = p9;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }
}
