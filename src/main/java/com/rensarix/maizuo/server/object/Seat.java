/*
 * Describes one seat in a hall seat map and the screening it belongs to. It holds the cinema,
 * hall, foretell and date ids as text, the seat's row and column both as String ids and as int
 * positions, and the width and height of the hall map. It also holds the TextView that shows the
 * seat, which ties the seat data to its view on screen. Every method is a plain getter or setter.
 */
package com.rensarix.maizuo.server.object;

import android.widget.TextView;

public class Seat {
	
	private String cinemaId;
	private String hallId;
	private String date;
	private String sectionId;
	private String columnId;
	//影院影厅座位图尺寸信息，width宽，height高
	private String hallwidth;
	
	
	
	/**
	 * The map size is stored as strings, so a caller laying out the map must parse them, and null
	 * means the size was never set.
	 */
	public String getHallwidth() {
		return hallwidth;
	}
	public void setHallwidth(String hallwidth) {
		this.hallwidth = hallwidth;
	}
	public String getHallheight() {
		return hallheight;
	}
	public void setHallheight(String hallheight) {
		this.hallheight = hallheight;
	}
	private String hallheight;
	
	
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSectionId() {
		return sectionId;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	private String rowId;
	
	
	    /**
	     * rowNum and columnNum are ints kept apart from the String rowId and columnId, so both
	     * forms must be set if they are to agree. An unset int reads as 0.
	     */
	    public int getRowNum() {
	        return rowNum;
	    }
	    public void setRowNum(int rowNum) {
	        this.rowNum = rowNum;
	    }
	    public int getColumnNum() {
	        return columnNum;
	    }
	    public void setColumnNum(int columnNum) {
	        this.columnNum = columnNum;
	    }

	//第几行
	private int rowNum;
	//第几列
	private int columnNum;
	    //爱情侣座：
	    public String getLoveIndex() {
	        return loveIndex;
	    }
	    public void setLoveIndex(String loveIndex) {
	        this.loveIndex = loveIndex;
	    }
	private String loveIndex;
	public String getDamagedFlag() {
		return damagedFlag;
	}
	public void setDamagedFlag(String damagedFlag) {
		this.damagedFlag = damagedFlag;
	}
	private String damagedFlag;
	/**
	 * seatType defaults to 0, so a seat that was never given a type cannot be told apart from one
	 * explicitly set to 0.
	 */
	private int seatType;
	public TextView getSview() {
        return sview;
    }
    public void setSview(TextView sview) {
        this.sview = sview;
    }
    private TextView sview;
	public String getForetellId() {
		return foretellId;
	}
	public void setForetellId(String foretellId) {
		this.foretellId = foretellId;
	}
	/**
	 * showdate is a separate field from date, so setting one leaves the other unchanged.
	 */
	public String getShowdate() {
		return showdate;
	}
	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}
	private String foretellId;
	private String showdate;
	public int getSeatType() {
		return seatType;
	}
	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

}
