/*
 * Serializable request pairing a banner type and position, both fixed by the constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqBannerInfo implements Serializable {

    private String type;
    private String position;

    public ReqBannerInfo(String type, String position) {
        this.type = type;
        this.position = position;
    }
}
