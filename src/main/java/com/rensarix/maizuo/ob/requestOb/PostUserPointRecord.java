/*
 * Serializable paging pair of page and count strings, set only by the constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostUserPointRecord implements Serializable {

    private String page;
    private String count;

    public PostUserPointRecord(String page, String count) {
        this.page = page;
        this.count = count;
    }
}
