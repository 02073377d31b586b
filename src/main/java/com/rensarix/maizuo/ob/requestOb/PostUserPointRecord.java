package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostUserPointRecord implements Serializable {

    private String page;
    private String count;

    public PostUserPointRecord() {
    }

    public PostUserPointRecord(String page, String count) {
        this.page = page;
        this.count = count;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
//OLD1GEN
