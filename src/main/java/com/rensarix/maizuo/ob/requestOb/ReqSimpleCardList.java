/*
 * Holds a query type and a content string as a serializable request object; both start null and
 * are stored and returned unchanged.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSimpleCardList implements Serializable {

    private String queryType;
    private String content;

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
