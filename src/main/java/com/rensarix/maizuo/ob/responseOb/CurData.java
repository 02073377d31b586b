/*
 * Carries a set of current-selection values as strings: activity, goods item and its type,
 * curDimensional, show time, city, cinema, film and count. Accessors copy values in and out
 * without checks, and toString renders every field. The class is Serializable but declares no
 * serialVersionUID, so the ID is computed from the class structure and changes when its members
 * change.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CurData implements Serializable {
    /**
     * 活动ID
     */
    private String curMaizuoActiveID;
    /**
     * 单品id
     */
    private String curGoodsId;
    /**
     * 单品类型
     */
    private String curGoodType;
    private String curDimensional;
    /**
     * 场次时间
     */
    private String showTime;
    /**
     * 城市id
     */
    private String curCityId;
    /**
     * 影院id
     */
    private String curCinema;
    /**
     * 影片id
     */
    private String curFilmId;
    /**
     * 数量
     */
    private String count;

    public String getCurMaizuoActiveID() {
        return curMaizuoActiveID;
    }

    public void setCurMaizuoActiveID(String curMaizuoActiveID) {
        this.curMaizuoActiveID = curMaizuoActiveID;
    }

    public String getCurGoodsId() {
        return curGoodsId;
    }

    public void setCurGoodsId(String curGoodsId) {
        this.curGoodsId = curGoodsId;
    }

    public String getCurGoodType() {
        return curGoodType;
    }

    public void setCurGoodType(String curGoodType) {
        this.curGoodType = curGoodType;
    }

    public String getCurDimensional() {
        return curDimensional;
    }

    public void setCurDimensional(String curDimensional) {
        this.curDimensional = curDimensional;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getCurCityId() {
        return curCityId;
    }

    public void setCurCityId(String curCityId) {
        this.curCityId = curCityId;
    }

    public String getCurCinema() {
        return curCinema;
    }

    public void setCurCinema(String curCinema) {
        this.curCinema = curCinema;
    }

    public String getCurFilmId() {
        return curFilmId;
    }

    public void setCurFilmId(String curFilmId) {
        this.curFilmId = curFilmId;
    }

    public String getCount() {
        return count;
    }

    /**
     * The count is a string, so no range or numeric check happens; "0", "-1" or "abc" are all
     * stored as given.
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Joins all nine fields in declaration order, and a field that was never set prints as null.
     * For example, a new instance yields "CurData [curMaizuoActiveID=null, curGoodsId=null, ..."
     * ending in "count=null]".
     */
    @Override
    public String toString() {
        return "CurData [curMaizuoActiveID=" + curMaizuoActiveID
                + ", curGoodsId=" + curGoodsId + ", curGoodType=" + curGoodType
                + ", curDimensional=" + curDimensional + ", showTime="
                + showTime + ", curCityId=" + curCityId + ", curCinema="
                + curCinema + ", curFilmId=" + curFilmId + ", count=" + count
                + "]";
    }


}
