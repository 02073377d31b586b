/*
 * Holder shaped like the city query but keyed by cinemaIds. That field is a single String, so
 * several ids must be packed into one text value; this class does no splitting or joining.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostCardCitySupportCinemaFitDes implements Serializable {

    private String cinemaIds;
    private String queryType;
    private String content;

    public String getCinemaIds() {
        return cinemaIds;
    }

    public void setCinemaIds(String cinemaIds) {
        this.cinemaIds = cinemaIds;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
