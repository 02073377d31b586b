/*
 * Wraps one seat id, set only in the constructor; the class has no getter.
 */
package com.sollario.mall.movie.model;

/**
 * 锁座请求 seatList 里的一个座位：座位图返回的座位 ID（Seat.offerSeatId）。
 */
public class ReqSeat {
    private String seatId;

    public ReqSeat(String seatId) {
        this.seatId = seatId;
    }
}
