package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * Answer of mzmovie.user.oauth-code: the one-time code that is stored as "sudaToken".
 */
public class RespSudaToken implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
