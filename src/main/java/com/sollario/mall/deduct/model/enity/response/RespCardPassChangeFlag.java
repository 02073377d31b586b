/*
 * Serializable holder for one int flag, read and written through a plain getter and setter.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class RespCardPassChangeFlag implements Serializable {
    /**
     * Defaults to 0 until set.
     */
    private int changePassNotify;   //是否提示卡密变更


    public int getChangePassNotify() {
        return changePassNotify;
    }

    public void setChangePassNotify(int changePassNotify) {
        this.changePassNotify = changePassNotify;
    }
}
