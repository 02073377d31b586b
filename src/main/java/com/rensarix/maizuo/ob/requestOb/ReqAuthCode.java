package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqAuthCode implements Serializable {

    private String type;

    public ReqAuthCode() {
    }

    public ReqAuthCode(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
//OLD1GEN
