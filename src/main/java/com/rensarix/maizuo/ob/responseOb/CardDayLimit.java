/*
 * Wraps a single day string in a serializable object with a getter and a setter.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardDayLimit implements Serializable {

    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
