package com.rensarix.maizuo.ob.responseOb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Lists of seats for each state. The numeric JSON keys 1 to 6 must match the server, and the field
 * names may change freely.
 */
public class SeatPicInfo implements Serializable {

    /**
     * 可选择的座位列表
     */
    @SerializedName("1")
    private List<String> isLock;
    /**
     * 已出售的座位列表
     */
    @SerializedName("2")
    private List<String> noLock;
    /**
     * 当前订单锁定的座位列表
     */
    @SerializedName("3")
    private List<String> inLock;
    /**
     * 可选择的座位列表 4
     */
    @SerializedName("4")
    private List<String> isLockLover; 
    /**
     * 已出售的座位列表 5
     */
    @SerializedName("5")
    private List<String> noLockLover;
    /**
     * 当前订单锁定的座位列表 6
     */
    @SerializedName("6")
    private List<String> inLockLover;
    /**
     * @return the isLock
     */
    public List<String> getIsLock() {
        return isLock;
    }

    /**
     * @param isLock the isLock to set
     */
    public void setIsLock(List<String> isLock) {
        this.isLock = isLock;
    }

    /**
     * @return the noLock
     */
    public List<String> getNoLock() {
        return noLock;
    }

    /**
     * @param noLock the noLock to set
     */
    public void setNoLock(List<String> noLock) {
        this.noLock = noLock;
    }

    /**
     * @return the inLock
     */
    public List<String> getInLock() {
        return inLock;
    }

    /**
     * @param inLock the inLock to set
     */
    public void setInLock(List<String> inLock) {
        this.inLock = inLock;
    }

    /**
     * @return the isLockLover
     */
    public List<String> getIsLockLover() {
        return isLockLover;
    }

    /**
     * @param isLockLove the isLockLover to set
     */
    public void setIsLockLover(List<String> isLockLove) {
        // Sets isLockLover; the shorter parameter name has no effect.
        this.isLockLover = isLockLove;
    }

    /**
     * @return the noLockLover
     */
    public List<String> getNoLockLover() {
        return noLockLover;
    }

    /**
     * @param noLockLove the noLockLover to set
     */
    public void setNoLockLover(List<String> noLockLove) {
        this.noLockLover = noLockLove;
    }

    /**
     * @return the inLockLover
     */
    public List<String> getInLockLover() {
        return inLockLover;
    }

    /**
     * @param inLockLove the inLockLover to set
     */
    public void setInLockLover(List<String> inLockLove) {
        this.inLockLover = inLockLove;
    }
}
