/*
 * Serializable bean holding a SeatPicInfo and four lists: Seat entries, SectionPrice entries, and
 * two String lists named seatPicKey and seatPicUrl. The getters return the stored lists
 * themselves, so changes made through them alter this object.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class SeatLoad implements Serializable {

    private SeatPicInfo seatPicInfo;
    private List<Seat> seatList;
    private List<SectionPrice> sectionPrices;
    /**
     * seatPicKey and seatPicUrl are separate lists; nothing here checks that they have equal size
     * or ties an entry in one to the same index in the other.
     */
    private List<String> seatPicKey;
    private List<String> seatPicUrl;

    public SeatPicInfo getSeatPicInfo() {
        return seatPicInfo;
    }

    public void setSeatPicInfo(SeatPicInfo seatPicInfo) {
        this.seatPicInfo = seatPicInfo;
    }

    public List<Seat> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<Seat> seatList) {
        this.seatList = seatList;
    }

    public List<SectionPrice> getSectionPrices() {
        return sectionPrices;
    }

    public void setSectionPrices(List<SectionPrice> sectionPrices) {
        this.sectionPrices = sectionPrices;
    }

    public List<String> getSeatPicKey() {
        return seatPicKey;
    }

    public void setSeatPicKey(List<String> seatPicKey) {
        this.seatPicKey = seatPicKey;
    }

    public List<String> getSeatPicUrl() {
        return seatPicUrl;
    }

    public void setSeatPicUrl(List<String> seatPicUrl) {
        this.seatPicUrl = seatPicUrl;
    }
}
