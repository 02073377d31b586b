/*
 * Serializable request with a single type string set by the constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqAuthCode implements Serializable {

    private String type;

    public ReqAuthCode(String type) {
        this.type = type;
    }
}
