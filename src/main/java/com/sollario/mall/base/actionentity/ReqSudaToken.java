/*
 * Serializable request carrying only an oauthType integer, fixed at construction, with no
 * accessors.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class ReqSudaToken implements Serializable {

    private int oauthType;

    public ReqSudaToken(int oauthType) {
        this.oauthType = oauthType;
    }

}
