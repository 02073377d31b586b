package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class SendsmsData implements Serializable {

    private String type;
    private String mobile;

    public SendsmsData() {
    }

    public SendsmsData(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
//OLD1GEN
