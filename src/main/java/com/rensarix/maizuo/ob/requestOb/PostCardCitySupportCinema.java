/*
 * Holder of three String fields for a city id, a query type and content, each with a getter and
 * setter and null until set. No allowed values are checked for queryType or content.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostCardCitySupportCinema implements Serializable {

    private String cityId;
    private String queryType;
    private String content;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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
