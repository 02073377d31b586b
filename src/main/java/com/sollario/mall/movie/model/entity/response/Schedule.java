/*
 * Describes one screening in a cinema's schedule list: its id, start and end times, when ticket
 * sales stop, its hall, its prices and whether it is on sale. CinemaInfo holds a list of these.
 * Every field is a plain value, and no field is checked against another.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class Schedule implements Serializable {
    /**
     * scheduleId is text and is the same kind of key that ScheduleDetail carries.
     */
    private String scheduleId;
    private long showAt;                    //场次时间
    private int advanceStopMins;              /** 提前多少分钟结束售票 */
    /**
     * showAt and endAt are kept separately, and nothing checks that endAt is later than showAt.
     */
    private long endAt;

    private String imagery;

    private String hallName;
    /**
     * marketPrice and salePrice are single values, while maxSalePrice and minSalePrice give a
     * range. Nothing keeps salePrice inside that range or min at or below max.
     */
    private int marketPrice;
    private int salePrice;

    private String filmLanguage;  //影片语言类型：2D、3D、3Dimax
    /**
     * Because the accessors are isOnsell and setOnsell, the bean property name is onsell rather
     * than the field name.
     */
    private boolean isOnsell;    //是否在售

    private int maxSalePrice;    //场次内电影票售价区间  最高
    private int minSalePrice;   //最低

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getMaxSalePrice() {
        return maxSalePrice;
    }

    public void setMaxSalePrice(int maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public int getMinSalePrice() {
        return minSalePrice;
    }

    public void setMinSalePrice(int minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public long getShowAt() {
        return showAt;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }

    public int getAdvanceStopMins() {
        return advanceStopMins;
    }

    public void setAdvanceStopMins(int advanceStopMins) {
        this.advanceStopMins = advanceStopMins;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public String getImagery() {
        return imagery;
    }

    public void setImagery(String imagery) {
        this.imagery = imagery;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public String getFilmLanguage() {
        return filmLanguage;
    }

    public void setFilmLanguage(String filmLanguage) {
        this.filmLanguage = filmLanguage;
    }

    public boolean isOnsell() {
        return isOnsell;
    }

    public void setOnsell(boolean onsell) {
        isOnsell = onsell;
    }

    @Override
    public String toString() {
        // The debug string leaves out maxSalePrice and minSalePrice.
        return "Schedule{" +
                "scheduleId='" + scheduleId + '\'' +
                ", showAt=" + showAt +
                ", advanceStopMins=" + advanceStopMins +
                ", endAt=" + endAt +
                ", imagery='" + imagery + '\'' +
                ", hallName='" + hallName + '\'' +
                ", marketPrice=" + marketPrice +
                ", salePrice=" + salePrice +
                ", filmLanguage='" + filmLanguage + '\'' +
                ", isOnsell=" + isOnsell +
                '}';
    }
}
