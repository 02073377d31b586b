/*
 * Describes one event with a title, a staticpicAddress image address and a jumpUrl as serializable
 * strings; FilmDetailInfo keeps a list of these in actives. None of the values is checked.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmEvent implements Serializable {

    private String staticpicAddress;
    private String title;
    private String jumpUrl;

    public String getStaticpicAddress() {
        return staticpicAddress;
    }

    public void setStaticpicAddress(String staticpicAddress) {
        this.staticpicAddress = staticpicAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
