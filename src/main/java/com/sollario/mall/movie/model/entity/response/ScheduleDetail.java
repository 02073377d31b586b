/*
 * Holds the full detail of one screening: its timing, sale state, seat limit and locking rules,
 * together with the linked hall, price, film, cinema, provider and per-section prices. Three of
 * these are marked as possibly null, and the rest are simply returned as set.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * description：某场次详情
 */

public class ScheduleDetail implements Serializable {
    private String scheduleId;
    /**
     * showAt, endAt and advanceStopMins have the same names and types as the matching fields in
     * Schedule.
     */
    private long showAt;
    private long endAt;
    private int advanceStopMins;              /** 提前多少分钟结束售票 */
    private String imagery;

    /**
     * maxSeatsCount is only stored here, and no selection count is checked against it.
     */
    private int maxSeatsCount;              //最大可选座数量
    private boolean isOnsell;               //放映场次是否在售
    private boolean isMobileRequiredForLocking;
    private LockSeatRules lockSeatRules;    //Nullable
    private RealNameAuth realNameAuth;      //Nullable
    private String noticeMsg;               //购票须知


    private Hall hall;          //Nullable
    /**
     * price, film, cinema and provider carry no nullable note, but nothing here guarantees they
     * are set, so their getters return null if they never were.
     */
    private Price price;
    private Film film;
    private Cinema cinema;
    private Provider provider;
    /**
     * sectionPrices is a list of SectionInfo entries, one per section, and stays null until set.
     */
    private List<SectionInfo> sectionPrices;

    public List<SectionInfo> getSectionPrices() {
        return sectionPrices;
    }

    public void setSectionPrices(List<SectionInfo> sectionPrices) {
        this.sectionPrices = sectionPrices;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getShowAt() {
        return showAt;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public int getAdvanceStopMins() {
        return advanceStopMins;
    }

    public void setAdvanceStopMins(int advanceStopMins) {
        this.advanceStopMins = advanceStopMins;
    }

    public String getImagery() {
        return imagery;
    }

    public void setImagery(String imagery) {
        this.imagery = imagery;
    }

    public int getMaxSeatsCount() {
        return maxSeatsCount;
    }

    public void setMaxSeatsCount(int maxSeatsCount) {
        this.maxSeatsCount = maxSeatsCount;
    }

    public Hall getHall() {
        return hall;
    }

    public void setHall(Hall hall) {
        this.hall = hall;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public boolean isOnsell() {
        return isOnsell;
    }

    public void setOnsell(boolean onsell) {
        isOnsell = onsell;
    }

    public boolean isMobileRequiredForLocking() {
        return isMobileRequiredForLocking;
    }

    public void setMobileRequiredForLocking(boolean mobileRequiredForLocking) {
        isMobileRequiredForLocking = mobileRequiredForLocking;
    }

    /**
     * A null result means there is no rules object, so callers that go on to read getRules() must
     * check both this object and its list.
     */
    public LockSeatRules getLockSeatRules() {
        return lockSeatRules;
    }

    public void setLockSeatRules(LockSeatRules lockSeatRules) {
        this.lockSeatRules = lockSeatRules;
    }

    public RealNameAuth getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(RealNameAuth realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
