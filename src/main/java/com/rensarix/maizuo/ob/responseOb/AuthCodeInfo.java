/*
 * Pairs an image URL with an image key in a serializable object; both values are stored and
 * returned unchanged.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class AuthCodeInfo implements Serializable {

    private String imgUrl;
    private String imgKey;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }
}
