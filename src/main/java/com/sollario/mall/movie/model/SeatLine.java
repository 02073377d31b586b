/*
 * A Serializable holder for one row of a seat map: a row id, a line number, the seats in that row
 * and a maxColumn value, each set and read through plain accessors.
 */
package com.sollario.mall.movie.model;

import com.sollario.mall.movie.model.entity.response.Seat;

import java.io.Serializable;
import java.util.List;

public class SeatLine implements Serializable {
    private String rowId;
    private int lineNum;
    private List<Seat> seatListInRow;
    private int maxColumn;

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
     * Although it is named setSeatInfos, this fills the same field that getSeatListInRow returns,
     * storing the reference passed in.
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
