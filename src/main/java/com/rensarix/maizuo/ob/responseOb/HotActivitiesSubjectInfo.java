/*
 * Serializable bean of five String fields, each set and read through a plain getter and setter.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class HotActivitiesSubjectInfo implements Serializable {

    /**
     * disOrder is a String, so sorting entries by it directly is lexicographic and "10" comes
     * before "9"; parse it to a number first to get numeric order.
     */
    private String disOrder;
    private String link;
    private String menuName;
    private String subTitle;
    private String logo;

    public String getDisOrder() {
        return disOrder;
    }

    public void setDisOrder(String disOrder) {
        this.disOrder = disOrder;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
