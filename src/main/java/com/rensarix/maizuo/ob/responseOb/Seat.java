/*
 * Describes one seat in a hall's seat map: cinema, hall and section ids, row and column ids and
 * numbers, repair and couple-seat markers, a seat type, price and fee, and a set of int codes for
 * the colour display of seat selection. It is a Serializable holder filled through setters.
 * isSameIndex is the only method with logic, and it matches two seats by rowId and columnId alone,
 * so seats from different halls or showings with equal ids count as the same.
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.utils.StringUtil;

import java.io.Serializable;

/**
 * 座位信息
 */
public class Seat implements Serializable {

	/**
	 * Change this only if older serialized seats should stop loading.
	 */
	private static final long serialVersionUID = 8917494422828406765L;
	// 影院ID
	private String cinemaId;
	// 影厅ID
	private String hallId;
	// 座位排行ID
	private String rowId;
	// 座位排数
	private String rowNum;
	// 座位列次
	private String columnId;
	// 座位列数
	private String columnNum;
	// 所属分区ID
	private String sectionId;
	// 是否维修 1是可选 0是不可选 -1无座
	private String damagedFlag;
	// 靠左 中间 靠右
	private String loveIndex;
	// 该座位的类型 1正常座位 2情侣座左 3情侣座右 4情侣座中 5无座位
	private int seatType;

	/**
	 * seatType is an int while damagedFlag is a string, and the class does not keep the two in
	 * agreement.
	 */
	public int getSeatType() {
		return seatType;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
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

	public String getForetellId() {
		return foretellId;
	}

	public void setForetellId(String foretellId) {
		this.foretellId = foretellId;
	}

	public String getShowdate() {
		return showdate;
	}

	/**
	 * A separate boolean that is not derived from damagedFlag or seatType; whoever builds the seat
	 * must set it.
	 */
	private boolean noSeat;

	public boolean isNoSeat() {
		return noSeat;
	}

	public void setNoSeat(boolean noSeat) {
		this.noSeat = noSeat;
	}

	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}

	// 场次id
	private String foretellId;
	// 时间
	private String showdate;

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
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

	public String getDamagedFlag() {
		return damagedFlag;
	}

	public void setDamagedFlag(String damagedFlag) {
		this.damagedFlag = damagedFlag;
	}

	public String getLoveIndex() {
		return loveIndex;
	}

	public void setLoveIndex(String loveIndex) {
		this.loveIndex = loveIndex;
	}

	/** 座位提示信息 */
	private String realtimeFlag;

	public String getRealtimeFlag() {
		return realtimeFlag;
	}

	public void setRealtimeFlag(String realtimeFlag) {
		this.realtimeFlag = realtimeFlag;
	}

	/** begin 选座的颜色显示 */
	private int isLockType;// 1
	private int inLockType;// 3
	private int noLockLoverType;// 5
	private int isLockLoverType;// 4
	private int inLockLoverType;// 6
	private int noLockType;// 2

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public int getIsLockType() {
		return isLockType;
	}

	public void setIsLockType(int isLockType) {
		this.isLockType = isLockType;
	}

	public int getInLockType() {
		return inLockType;
	}

	public void setInLockType(int inLockType) {
		this.inLockType = inLockType;
	}

	public int getNoLockLoverType() {
		return noLockLoverType;
	}

	public void setNoLockLoverType(int noLockLoverType) {
		this.noLockLoverType = noLockLoverType;
	}

	public int getIsLockLoverType() {
		return isLockLoverType;
	}

	public void setIsLockLoverType(int isLockLoverType) {
		this.isLockLoverType = isLockLoverType;
	}

	public int getInLockLoverType() {
		return inLockLoverType;
	}

	public void setInLockLoverType(int inLockLoverType) {
		this.inLockLoverType = inLockLoverType;
	}

	public int getNoLockType() {
		return noLockType;
	}

	public void setNoLockType(int noLockType) {
		this.noLockType = noLockType;
	}

	/**
	 * Kept apart from seatType, so seatType can be changed while this value stays as it was set.
	 */
	private int seatOriginalType;

	public int getSeatOriginalType() {
		return seatOriginalType;
	}

	public void setSeatOriginalType(int seatOriginalType) {
		this.seatOriginalType = seatOriginalType;
	}

	/** end 选座的颜色显示 */
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/** 价格费用 */
	private String fee;

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Returns false when seat is null or when its rowId or columnId is empty per
	 * StringUtil.isEmpty, and otherwise compares both ids with equals. For example, this seat at
	 * rowId "3", columnId "7" against another at "3", "7" gives true, and against "3", "8" gives
	 * false. This seat's own rowId and columnId must be non-null, since equals is called on them.
	 */
	public boolean isSameIndex(Seat seat) {
		return !(seat == null || StringUtil.isEmpty(seat.getRowId()) || StringUtil.isEmpty(seat.getColumnId()))
				&& (this.rowId.equals(seat.getRowId()) && this.columnId.equals(seat.getColumnId()));
	}

	/**
	 * Leaves out price, fee, realtimeFlag, noSeat and the colour-display ints, so a log line shows
	 * neither pricing nor lock state.
	 */
	@Override
	public String toString() {
		return "Seat [cinemaId=" + cinemaId + ", hallId=" + hallId + ", rowId=" + rowId + ", rowNum=" + rowNum + ", columnId=" + columnId
				+ ", columnNum=" + columnNum + ", sectionId=" + sectionId + ", damagedFlag=" + damagedFlag + ", loveIndex=" + loveIndex
				+ ", seatType=" + seatType + ", foretellId=" + foretellId + ", showdate=" + showdate + "]";
	}
}
