/*
 * Carries authType: 1 means no real-name check is needed, and 2 or 3 mean one is.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 实名认证要求：authType 1 不需要，2、3 需要。
 */
public class RealNameAuth implements Serializable {
    private int authType;

    public int getAuthType() {
        return authType;
    }
}
