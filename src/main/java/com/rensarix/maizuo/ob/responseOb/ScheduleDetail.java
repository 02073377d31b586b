/*
 * Groups a showing's ScheduleDetailInfo with its CinemaGoodInfo and an array of description
 * strings into one Serializable object.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ScheduleDetail implements Serializable {
    private static final long serialVersionUID = 2734516619700704975L;
    private ScheduleDetailInfo foretell;
    private CinemaGoodInfo goods;
    /**
     * The array is stored and returned as the same reference, so changes made through the getter
     * show up in this object.
     */
    private String[] desc;

    public ScheduleDetailInfo getForetell() {
	return foretell;
    }

    public void setForetell(ScheduleDetailInfo foretell) {
	this.foretell = foretell;
    }

    public CinemaGoodInfo getGoods() {
	return goods;
    }

    public void setGoods(CinemaGoodInfo goods) {
	this.goods = goods;
    }

    /**
     * @return the desc
     */
    public String[] getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String[] desc) {
        this.desc = desc;
    }

}
