/*
 * Describes one selectable showing date at a cinema, with its date string, a dimension/IMAX flag
 * string and a showing type. The constants give the string codes for both the showing type and the
 * dimension flag.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

//选择影院是放映日期
public class CinemaScheduleDate implements Serializable {

    /**
     * Unlike the other tags this one is "-01", so it cannot be parsed the same way as the
     * single-digit codes.
     */
    public static final String firstTag = "-01";//首映
    /**
     * normalTag, reserveTag and bcTag carry the same values as ForetellType_1 to ForetellType_3,
     * so either set matches a given foretellType.
     */
    public static final String normalTag = "1";//正常
    public static final String reserveTag = "2";//预售
    public static final String bcTag = "3";//超前点映
    public static final String ForetellType_1 = "1";//正常
    public static final String ForetellType_2 = "2";//预售
    public static final String ForetellType_3 = "3";//超前点映
    //标签 1:2D 2:3D  3:支持IMAX 4 支持3D IMAX
    public static final String FlagTag_1 = "1";
    public static final String FlagTag_2 = "2";
    public static final String FlagTag_3 = "3";
    public static final String FlagTag_4 = "4";
    /**
     * Set to 1, so adding a compatible field keeps old serialized data readable, but an
     * incompatible change will not be caught by an id mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String showDate;//场次时间 该时间需用1970标准时间进行转换 std  ==2  预售
    private String flagList;// 3D标签  1:2D 2:3D  3:支持IMAX 4 支持3D IMAX
    private String foretellType;


    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getFlagList() {
        return flagList;
    }

    public void setFlagList(String flagList) {
        this.flagList = flagList;
    }

    public String getForetellType() {
        return foretellType;
    }

    public void setForetellType(String foretellType) {
        this.foretellType = foretellType;
    }

}
