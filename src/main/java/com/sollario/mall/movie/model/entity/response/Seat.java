/*
 * Describes one cell of a hall's seat map: its section, its row and column strings, its state
 * flags (broken, occupied, no seat) and its type codes. Values are stored as given with no checks
 * between them, so the seat-map code decides how the flags combine.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * description：座位实体类（座位图）
 */
public class Seat implements Serializable {
    /**
     * seatId is an int, while offerSeatId is a separate String ID that comes back in responses,
     * and the two are kept independently.
     */
    private int seatId;
    private String sectionId;
    private String sectionName;
    /**
     * rowId/columnId and rowNum/columnNum are two separate pairs of strings, and nothing here
     * links one pair to the other.
     */
    private String rowId;
    private String columnId;
    private String rowNum;
    private String columnNum;
    /**
     * isBroken and isOccupied are independent, so a seat can have both set.
     */
    private boolean isBroken;
    private boolean isOccupied;

    /**
     * coupleType is a raw int, and no values for it are defined here.
     */
    private int coupleType;
    /**
     * isNoSeat and seatType value 0 both mark a non-seat, but they are stored separately and
     * nothing keeps them in step.
     */
    private boolean isNoSeat;
    private int seatType;            //1:standard, 0:non-seat
    private int seatOriginalType;    //0：普通座位，1：VIP座位，2：爱心座位
    /**
     * realtimeFlag is text, so it must be compared against the strings "0" and "1" and not against
     * ints.
     */
    private String realtimeFlag;   // 实时开关标识 0：实时开关开启   1：实时开关关闭

    private String offerSeatId; //返回的座位ID

    public String getOfferSeatId() {
        return offerSeatId;
    }

    public void setOfferSeatId(String offerSeatId) {
        this.offerSeatId = offerSeatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSeatId() {
        return seatId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public String getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(String columnNum) {
        this.columnNum = columnNum;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public void setBroken(boolean broken) {
        isBroken = broken;
    }

    public boolean isOccupied() {
        return isOccupied;
    }

    public void setOccupied(boolean occupied) {
        isOccupied = occupied;
    }

    public int getCoupleType() {
        return coupleType;
    }

    public void setCoupleType(int coupleType) {
        this.coupleType = coupleType;
    }

    public boolean isNoSeat() {
        return isNoSeat;
    }

    public void setNoSeat(boolean noSeat) {
        isNoSeat = noSeat;
    }

    public int getSeatType() {
        return seatType;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public int getSeatOriginalType() {
        return seatOriginalType;
    }

    public void setSeatOriginalType(int seatOriginalType) {
        this.seatOriginalType = seatOriginalType;
    }

    @Override
    public String toString() {
        // The debug string leaves out offerSeatId.
        return "Seat{" +
                "seatId=" + seatId +
                ", sectionId='" + sectionId + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", rowId='" + rowId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", rowNum='" + rowNum + '\'' +
                ", columnNum='" + columnNum + '\'' +
                ", isBroken=" + isBroken +
                ", isOccupied=" + isOccupied +
                ", coupleType=" + coupleType +
                ", isNoSeat=" + isNoSeat +
                ", seatType=" + seatType +
                ", seatOriginalType=" + seatOriginalType +
                ", realtimeFlag='" + realtimeFlag + '\'' +
                '}';
    }

    public String getRealtimeFlag() {
        return realtimeFlag;
    }

    public void setRealtimeFlag(String realtimeFlag) {
        this.realtimeFlag = realtimeFlag;
    }
}
