/*
 * Pairs each section slot with two fixed resource ids, a color resource for seats and a drawable
 * for the price swatch, and exposes them through getters. Nothing here changes after construction.
 */
package com.rensarix.maizuo.view.seat;

import com.rensarix.maizuo.main.R;

/**
 * 分区票价的颜色：座位图上座位的颜色（getColor，颜色资源）和票价列表里色块的背景（getBackground，图片资源）。
 * 只有一个分区时用 DefaultColor，多个分区时从 TenthColor 往前依次分配。
 */
public enum SeatColor {
    /**
     * Declaration order sets ordinal(): DefaultColor is 0, FirstColor is 1, and so on up to
     * TenthColor at 10.
     */
    DefaultColor(R.color.seat_section_default, R.drawable.bg_seat_section_default),
    FirstColor(R.color.seat_section_1, R.drawable.bg_seat_section_1),
    SecondColor(R.color.seat_section_2, R.drawable.bg_seat_section_2),
    ThirdColor(R.color.seat_section_3, R.drawable.bg_seat_section_3),
    ForthColor(R.color.seat_section_4, R.drawable.bg_seat_section_4),
    FifthColor(R.color.seat_section_5, R.drawable.bg_seat_section_5),
    SixthColor(R.color.seat_section_6, R.drawable.bg_seat_section_6),
    SeventhColor(R.color.seat_section_7, R.drawable.bg_seat_section_7),
    EighthColor(R.color.seat_section_8, R.drawable.bg_seat_section_8),
    NinethColor(R.color.seat_section_9, R.drawable.bg_seat_section_9),
    TenthColor(R.color.seat_section_10, R.drawable.bg_seat_section_10);

    /**
     * Holds an R.color id, so a caller must resolve it through the app's resources to get an ARGB
     * value.
     */
    private final int color;
    private final int background;

    SeatColor(int color, int background) {
        this.color = color;
        this.background = background;
    }

    /** 座位颜色的颜色资源 id */
    public int getColor() {
        return color;
    }

    /** 票价色块背景的图片资源 id */
    public int getBackground() {
        return background;
    }
}
