/*
 * Pairs a section id with its price text and a SeatColor.
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.view.seat.SeatColor;

import java.io.Serializable;

public class SectionPrice implements Serializable {

    private String sectionId;
    private String price;
    private SeatColor color;

    public String getSectionId() {
        return sectionId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public SeatColor getColor() {
        return color;
    }

    public void setColor(SeatColor color) {
        this.color = color;
    }

    /**
     * Assigns the same color field as setColor, so whichever of the two is called last decides
     * what getColor returns.
     */
    public void setColorBackGround(SeatColor color) {
        this.color = color;
    }
}
