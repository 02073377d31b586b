/*
 * Holds a token id and secret fixed at construction; there are no getters, so the fields can only
 * be read through direct field access.
 */
package com.rensarix.baselibrary.http.httpHead;

import java.io.Serializable;

/**
 * 旧版 X-Token 的内容 {TokenID, TokenSecret}
 */
public class HttpTocken implements Serializable {

    private String TokenID;
    private String TokenSecret;

    public HttpTocken(String tokenID, String tokenSecret) {
        this.TokenID = tokenID;
        this.TokenSecret = tokenSecret;
    }
}
