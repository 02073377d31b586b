/*
 * Groups the Seat objects of one row with its line number, row id and a maxColumn value, all of
 * which are set from outside.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * 每一排的所有座位
 */
public class SeatLine implements Serializable {

	private int lineNum;
	private List<Seat> seatListInRow;
	private int maxColumn;
	private String rowId;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public List<Seat> getSeatListInRow() {
		return seatListInRow;
	}

	/**
	 * The setter is named setSeatInfos although the getter is getSeatListInRow; both use the same
	 * seatListInRow field.
	 */
	public void setSeatInfos(List<Seat> seatListInRow) {
		this.seatListInRow = seatListInRow;
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

}
