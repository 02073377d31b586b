/*
 * Holds a gift's name, image and a list of Integer sign values, returning the same list reference
 * it was given.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.util.List;

/**
 * Not Serializable, unlike most beans in this package.
 */
public class MemberGiftDetail {

    private List<Integer> signInfo;
    private String name;
    private String giftImg;

    public List<Integer> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(List<Integer> signInfo) {
        this.signInfo = signInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }
}
