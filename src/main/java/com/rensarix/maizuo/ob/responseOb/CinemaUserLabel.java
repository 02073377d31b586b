/*
 * Records a user's status at one cinema: a collection code and a membership-card code, both
 * strings keyed by cinemaId. The static getter exposes the serialization id.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 用户在影院的标签：收藏与会员卡
 */
public class CinemaUserLabel implements Serializable {

    /**
     * Has the same value as CinemaInfo's id, which is allowed because each class has its own
     * stream.
     */
    private static final long serialVersionUID = -7127258832712066794L;

    private String cinemaId;
    /**
     * Uses string codes 1 to 3, so compare with equals; null means the server did not send it.
     */
    private String collection;//收藏标识   1：不可收藏  2：未收藏   3：收藏
    private String cardLabel;//标识是否可用会员卡  1：不可用   2：可用

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }
}
