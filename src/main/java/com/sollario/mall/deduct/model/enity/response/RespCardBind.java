/*
 * Serializable holder with two String fields, each read and written by a plain getter and setter
 * without checks.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class RespCardBind implements Serializable{

    /**
     * A String here, though RespCardPassChangeFlag holds the same-named field as an int.
     */
    private String changePassNotify;//是否提示卡密变更
    private String uniqueCardId;//唯一id串

    public String getChangePassNotify() {
        return changePassNotify;
    }

    public void setChangePassNotify(String changePassNotify) {
        this.changePassNotify = changePassNotify;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }
}
