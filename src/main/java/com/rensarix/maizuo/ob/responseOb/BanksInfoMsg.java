/*
 * Holds a bank id with a display text and a display time as serializable strings. The time is not
 * parsed, so its format is whatever the setter receives.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class BanksInfoMsg implements Serializable {

    private String displayTime;
    private String bankID;
    private String displayInfo;

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }
}
