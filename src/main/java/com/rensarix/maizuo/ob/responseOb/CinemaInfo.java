/*
 * Describes one cinema as the server returns it: name, pinyin, address, map coordinates, region,
 * collection flag, supported goods types, description tags, the list of goods on sale, film count,
 * phone and two fallback flags. It extends CinemaInfo_local, so those inherited fields travel with
 * it and are serialized along with it. The FLAG_ constants are string codes naming cinema
 * features; nothing in this class compares them. goodsInfo holds CinemaGoodInfo objects, which is
 * how a cinema's shop contents are reached from a cinema.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 影院信息
 */
public class CinemaInfo extends CinemaInfo_local implements Serializable {
    /**
     * Used as a string key or label for this type; it has no effect inside the class.
     */
    public static final String TAG = "CinemaInfo";
    /**
     * Same numeric value as CinemaUserLabel's id. That is allowed because each class has its own
     * serialization stream, but keep it fixed here so stored instances still load.
     */
    private static final long serialVersionUID = -7127258832712066794L;
    /**
     * All FLAG_ values are strings, so they must be compared with equals against whatever field or
     * list carries them.
     */
    public static final String FLAG_PREFERENCE = "1";//是否为优惠影院
    public static final String FLAG_SNAKE = "11";
    public static final String FLAG_NEW_USER_PREFERENCE = "10";//新用户专享优惠
    public static final String FLAG_NOT_NEW_USER_PREFERENCE = "13";//非新用户专享优惠
    public static final String FLAG_CAN_REFUND = "12";//是否可退款
    public static final String FLAG_IMAX = "14";//是否imax
    public static final String FLAG_HUGE_SCREEN = "15";//是否巨幕

    private String cinemaId;
    private String cinemaName;
    private String cinemaPinyin;
    private String address;//地址
    /**
     * Stored as a single string, so any latitude and longitude pair must be split and parsed by
     * the caller.
     */
    private String gpsAddress;//地图坐标
    private String regionID;//区域ID
    private String regionName;//区域名称
    private String collectFlag;
    /**
     * Holds type codes for goods; an empty or null array simply means no types were sent.
     */
    private String[] supportGoods;//支持的商品类型
    private String[] cinemaDesc;//标签
    /**
     * The list object is kept as given, with no copy made, so changes the caller makes to it later
     * are seen here.
     */
    private List<CinemaGoodInfo> goodsInfo;//商品列表
    /**
     * Kept as a string even though it is a count, so parse it before comparing or summing.
     */
    private String movieCount;//影片数量
    private String phone;
    private String xmpRollbackFlag;//是否支持小慢屏
    private String seatRollBackFlag;//是否支持选座

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMovieCount() {
        return movieCount;
    }

    public void setMovieCount(String movieCount) {
        this.movieCount = movieCount;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaPinyin() {
        return cinemaPinyin;
    }

    public void setCinemaPinyin(String cinemaPinyin) {
        this.cinemaPinyin = cinemaPinyin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public String[] getSupportGoods() {
        return supportGoods;
    }

    public void setSupportGoods(String[] supportGoods) {
        this.supportGoods = supportGoods;
    }

    public List<CinemaGoodInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<CinemaGoodInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String[] getCinemaDesc() {
        return cinemaDesc;
    }

    public void setCinemaDesc(String[] cinemaDesc) {
        this.cinemaDesc = cinemaDesc;
    }


    public String getXmpRollbackFlag() {
        return xmpRollbackFlag;
    }

    public void setXmpRollbackFlag(String xmpRollbackFlag) {
        this.xmpRollbackFlag = xmpRollbackFlag;
    }

    public String getSeatRollBackFlag() {
        return seatRollBackFlag;
    }

    public void setSeatRollBackFlag(String seatRollBackFlag) {
        this.seatRollBackFlag = seatRollBackFlag;
    }

    @Override
    public String toString() {
        // Leaves out phone, movieCount, the two fallback flags and every inherited field.
        // goodsInfo is printed through List.toString, which calls CinemaGoodInfo.toString on each
        // element, so a cinema with many goods gives a long line.
        return "CinemaInfo [cinemaId=" + cinemaId + ", cinemaName=" + cinemaName + ", cinemaPinyin=" + cinemaPinyin + ", address="
                + address + ", gpsAddress=" + gpsAddress + ", regionID=" + regionID + ", regionName=" + regionName
                + ", collectFlag=" + collectFlag + ", supportGoods=" + Arrays.toString(supportGoods) + ", cinemaDesc=" + Arrays.toString(cinemaDesc)
                + ", goodsInfo=" + goodsInfo + "]";
    }

}
