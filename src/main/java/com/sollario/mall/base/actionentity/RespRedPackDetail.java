package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * The red packet asked for by mall.brand-act.red-packet.detail: its number.
 */
public class RespRedPackDetail implements Serializable {

    private String redPackNo;

    public RespRedPackDetail(String redPackNo) {
        this.redPackNo = redPackNo;
    }

    public String getRedPackNo() {
        return redPackNo;
    }
}
