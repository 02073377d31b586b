/*
 * Holds one sellable item of a cinema, such as a snack or an exchange voucher, as plain string,
 * number and list fields filled through setters. Prices, stock and validity times are strings, so
 * callers must parse them before doing arithmetic. getNewGood builds a second instance that shares
 * every nested object with the first. Two instances count as the same good when their goodsId
 * values match, and equals and hashCode both rely on that, so the class works as a set member or
 * map key only while goodsId is set and stays unchanged.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 商品信息，包括兑换券
 */
public class CinemaGoodInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after fields are added or reordered;
     * changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1000255568420658689L;
    /**
     * The three GOODS_ constants are string codes, so compare them with equals rather than ==.
     */
    public static final String GOODS_ALL = "0"; //关联影片指定影片加通用券
    public static final String GOODS_ALONE = "1"; //仅支持独立售卖
    public static final String GOODS_SEAT = "2"; //指定影片
    /**
     * Only the value "6" is defined here; any field it is compared against is not chosen in this
     * class.
     */
    public static final String goodsTypeTag = "6";

    private String cinemaID;
    private String goodsId;
    private String goodsType;
    private String goodsName;
    private String marketPrice;
    private String price;
    private String inventory;
    private String effectiveDays;
    private String effectiveBeginTime;
    private String effectiveEndTime;
    private String activeID;
    private List<RelateGoodsInfo> relateGoodsInfo;
    private GoodExtInfo goodExtInfo;
    private String[] descs;
    private String label;
    private String[] specialInfo;
    private int buycount;
    /**
     * Kept as a string code rather than a boolean, so it can hold more than two states or be null
     * when absent.
     */
    private String isSaleOnly;//标识商品是否可以单独销售
    private String[] tips;
    private String filmIds; //关联id
    private GoodsPreferential goodsPreferential; //商品优惠
    /**
     * As an int it defaults to 0 when never set, which cannot be told apart from an explicit zero.
     */
    private int preferentialedCount;  //优惠价格可享用的兑换券数量
    private String youhuiId;
    /**
     * Also defaults to 0 when unset, so a caller enforcing a purchase limit must decide whether 0
     * means no limit or none allowed.
     */
    private int maxSaleCount;
    private SnakePreferLabel snakePreferLabel;

    private String seatPrices;//网券可享用的座次价

    /**
     * Copies every field into a fresh instance through the setters. The setters store the
     * reference they are given, so the copy shares its relateGoodsInfo list, its arrays and its
     * nested objects with this one, and changing an element in one is visible in the other. Only
     * reassigning a field on the copy separates the two. The copy has the same goodsId, so equals
     * returns true for it.
     */
    public CinemaGoodInfo getNewGood(){
        CinemaGoodInfo newGood = new CinemaGoodInfo();
        try {
            newGood.setCinemaID(getCinemaID());
            newGood.setGoodsId(getGoodsId());
            newGood.setGoodsType(getGoodsType());
            newGood.setGoodsName(getGoodsName());
            newGood.setMarketPrice(getMarketPrice());
            newGood.setPrice(getPrice());
            newGood.setInventory(getInventory());
            newGood.setEffectiveDays(getEffectiveDays());
            newGood.setEffectiveBeginTime(getEffectiveBeginTime());
            newGood.setEffectiveEndTime(getEffectiveEndTime());
            newGood.setActiveID(getActiveID());
            newGood.setRelateGoodsInfo(getRelateGoodsInfo());
            newGood.setGoodExtInfo(getGoodExtInfo());
            newGood.setDescs(getDescs());
            newGood.setSpecialInfo(getSpecialInfo());
            newGood.setBuycount(getBuycount());

            newGood.setLabel(getLabel());
            newGood.setIsSaleOnly(getIsSaleOnly());
            newGood.setTips(getTips());
            newGood.setFilmIds(getFilmIds());
            newGood.setGoodsPreferential(getGoodsPreferential());
            newGood.setPreferentialedCount(getPreferentialedCount());
            newGood.setYouhuiId(getYouhuiId());
            newGood.setMaxSaleCount(getMaxSaleCount());
            newGood.setSnakePreferLabel(getSnakePreferLabel());
            newGood.setSeatPrices(getSeatPrices());
        } catch (Exception e) {
        }
        return newGood;
    }

    public String getSeatPrices() {
        return seatPrices;
    }

    public void setSeatPrices(String seatPrices) {
        this.seatPrices = seatPrices;
    }

    public SnakePreferLabel getSnakePreferLabel() {
        return snakePreferLabel;
    }

    public void setSnakePreferLabel(SnakePreferLabel snakePreferLabel) {
        this.snakePreferLabel = snakePreferLabel;
    }

    public int getMaxSaleCount() {
        return maxSaleCount;
    }

    public void setMaxSaleCount(int maxSaleCount) {
        this.maxSaleCount = maxSaleCount;
    }

    public String getYouhuiId() {
        return youhuiId;
    }

    public void setYouhuiId(String youhuiId) {
        this.youhuiId = youhuiId;
    }

    public int getPreferentialedCount() {
        return preferentialedCount;
    }

    public void setPreferentialedCount(int preferentialedCount) {
        this.preferentialedCount = preferentialedCount;
    }

    public GoodsPreferential getGoodsPreferential() {
        return goodsPreferential;
    }

    public void setGoodsPreferential(GoodsPreferential goodsPreferential) {
        this.goodsPreferential = goodsPreferential;
    }

    public String getFilmIds() {
        return filmIds;
    }

    public void setFilmIds(String filmIds) {
        this.filmIds = filmIds;
    }

    public String[] getTips() {
        return tips;
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public String getCinemaID() {
        return cinemaID;
    }

    public String getIsSaleOnly() {
        return isSaleOnly;
    }

    public void setIsSaleOnly(String isSaleOnly) {
        this.isSaleOnly = isSaleOnly;
    }

    public void setCinemaID(String cinemaID) {
        this.cinemaID = cinemaID;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public String getEffectiveBeginTime() {
        return effectiveBeginTime;
    }

    public void setEffectiveBeginTime(String effectiveBeginTime) {
        this.effectiveBeginTime = effectiveBeginTime;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getActiveID() {
        return activeID;
    }

    public void setActiveID(String activeID) {
        this.activeID = activeID;
    }

    public List<RelateGoodsInfo> getRelateGoodsInfo() {
        return relateGoodsInfo;
    }

    public void setRelateGoodsInfo(List<RelateGoodsInfo> relateGoodsInfo) {
        this.relateGoodsInfo = relateGoodsInfo;
    }

    public GoodExtInfo getGoodExtInfo() {
        return goodExtInfo;
    }

    public void setGoodExtInfo(GoodExtInfo goodExtInfo) {
        this.goodExtInfo = goodExtInfo;
    }

    public String[] getDescs() {
        return descs;
    }

    public void setDescs(String[] descs) {
        this.descs = descs;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String[] getSpecialInfo() {
        return specialInfo;
    }

    public void setSpecialInfo(String[] specialInfo) {
        this.specialInfo = specialInfo;
    }

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CinemaGoodInfo that = (CinemaGoodInfo) o;

        // Equality rests on goodsId alone: two goods with the same id but different prices or
        // stock are equal. this.getGoodsId() must be non-null here, since equals is called on it
        // directly.
        return this.getGoodsId().equals(that.getGoodsId());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with a null id mapping to 0, so equal
        // objects always get equal hash codes.
        return goodsId != null ? goodsId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields. The arrays go through Arrays.toString so their elements
        // appear instead of an identity hash. For example, descs {"a","b"} prints as [a, b].
        return "CinemaGoodInfo [cinemaID=" + cinemaID + ", goodsID=" + goodsId + ", goodsType=" + goodsType + ", price="
                + price + ", goodsName=" + goodsName + ", marketPrice=" + marketPrice + ", effectiveEndTime="
                + effectiveEndTime + ", specialInfo=" + Arrays.toString(specialInfo) + ", descs=" + Arrays.toString(descs) + "]";
    }

}
