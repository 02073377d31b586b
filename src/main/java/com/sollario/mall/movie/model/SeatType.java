package com.sollario.mall.movie.model;

/**
 * 座位类型
 */

public class SeatType {
    // 可选
    public static final int AVAILABLE =0;
    // 已售
    public static final int SOLD =1;
    //已选
    public static final int CHECKED =2;
    //外锁
    public static final int LOCKED =3;
    // 情侣座左已售
    public static final int LOVER_LEFT_SOLD =11;
    // 情侣座右已售
    public static final int LOVER_RIGHT_SOLD =21;
    // 情侣座左-可选
    public static final int LOVER_LEFT_AVAILABLE =10;
    // 情侣座右-可选
    public static final int LOVER_RIGHT_AVAILABLE =20;
    // 情侣座左-已选
    public static final int LOVER_LEFT_CHECKED =12;
    // 情侣座右-已选
    public static final int LOVER_RIGHT_CHECKED =22;
    // 情侣座左-外锁
    public static final int LOVER_LEFT_LOCKED =13;
    // 情侣座右-外锁
    public static final int LOVER_RIGHT_LOCKED =23;

}
