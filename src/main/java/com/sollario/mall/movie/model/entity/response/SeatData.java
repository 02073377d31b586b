/*
 * Wraps the seat map of one showing. Everything lives in the nested SeatingChart, which callers
 * read through getters only.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 场次的座位图（mall.film-ticket.seat.list）：seatingChart 里是座位矩阵的行数 height、列数 width、
 * 全部座位（行号 rowNum、列号 columnNum 从 1 起）和影厅。
 */
public class SeatData implements Serializable {
    private SeatingChart seatingChart;

    public SeatingChart getSeatingChart() {
        return seatingChart;
    }

    /**
     * height and width give the matrix as rows by columns, for example 10 and 20 for 200 cells.
     * Seats carry 1-based rowNum and columnNum, so row 1, column 1 maps to index 0 when the matrix
     * is read row by row.
     */
    public static class SeatingChart implements Serializable {
        private int height;
        private int width;
        private List<Seat> seats;
        private Hall hall;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public List<Seat> getSeats() {
            return seats;
        }

        public Hall getHall() {
            return hall;
        }
    }
}
