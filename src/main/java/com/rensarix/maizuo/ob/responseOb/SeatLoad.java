package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class SeatLoad implements Serializable {

    private String seatPicInfo;
    private String seatList;
    private List<SectionPrice> sectionPrices;
    private String seatPicKey;
    private String seatPicUrl;

    public String getSeatPicInfo() {
        return seatPicInfo;
    }

    public void setSeatPicInfo(String seatPicInfo) {
        this.seatPicInfo = seatPicInfo;
    }

    public String getSeatList() {
        return seatList;
    }

    public void setSeatList(String seatList) {
        this.seatList = seatList;
    }

    public List<SectionPrice> getSectionPrices() {
        return sectionPrices;
    }

    public void setSectionPrices(List<SectionPrice> sectionPrices) {
        this.sectionPrices = sectionPrices;
    }

    public String getSeatPicKey() {
        return seatPicKey;
    }

    public void setSeatPicKey(String seatPicKey) {
        this.seatPicKey = seatPicKey;
    }

    public String getSeatPicUrl() {
        return seatPicUrl;
    }

    public void setSeatPicUrl(String seatPicUrl) {
        this.seatPicUrl = seatPicUrl;
    }
}
//OLD1GEN
