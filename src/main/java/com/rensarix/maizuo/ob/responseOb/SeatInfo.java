/*
 * Holds a seat's row and column ids and numbers, its section id, repair, couple-seat and realtime
 * flags, plus a TextView and a noSeat marker for display. When Gson is built to require @Expose,
 * only the annotated fields take part, and textView and noSeat are skipped.
 */
package com.rensarix.maizuo.ob.responseOb;

import android.widget.TextView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SeatInfo implements Serializable {
    @Expose
    private String rowId;
    @Expose
    private String columnId;
    @Expose
    private String columnNum;
    @Expose
    private String damagedFlag;
    @Expose
    private String loveIndex;
    @Expose
    private String rowNum;
    @Expose
    private String realtimeFlag;
    @Expose
    private String sectionId;

    public String getSectionId() {
	return sectionId;
    }

    public void setSectionId(String sectionId) {
	this.sectionId = sectionId;
    }

    public String getRowId() {
	return rowId;
    }

    /**
     * The argument, though named rowNum, goes into rowId; setRowNum likewise stores its
     * rowId-named argument in rowNum.
     */
    public void setRowId(String rowNum) {
	this.rowId = rowNum;
    }

    public String getColumnId() {
	return columnId;
    }

    /**
     * The argument named columnNum is stored in columnId, not in columnNum.
     */
    public void setColumnId(String columnNum) {
	this.columnId = columnNum;
    }

    public String getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(String columnNum) {
        this.columnNum = columnNum;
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

    public String getRowNum() {
	return rowNum;
    }

    public void setRowNum(String rowId) {
	this.rowNum = rowId;
    }

    public String getRealtimeFlag() {
	return realtimeFlag;
    }

    public void setRealtimeFlag(String realtimeFlag) {
	this.realtimeFlag = realtimeFlag;
    }

    /**
     * Keeps a reference to the view, so the view stays reachable for as long as this SeatInfo
     * does.
     */
    private TextView textView;

    public TextView getTextView() {
	return textView;
    }

    public void setTextView(TextView textView) {
	this.textView = textView;
    }

    private boolean noSeat;

    public boolean isNoSeat() {
        return noSeat;
    }

    public void setNoSeat(boolean noSeat) {
        this.noSeat = noSeat;
    }

    /**
     * Omits damagedFlag, loveIndex, sectionId and textView.
     */
    @Override
    public String toString() {
	return "SeatInfo [rowId=" + rowId + ", columnId=" + columnId
		+ ", columnNum=" + columnNum + ", rowNum=" + rowNum
		+ ", realtimeFlag=" + realtimeFlag + ", noSeat=" + noSeat + "]";
    }

}
