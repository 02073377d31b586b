package com.sollario.mall.base.utils.custom;

import java.io.Serializable;

/**
 * Answer of mall.cfg.customer-url: the customer service page to open.
 */
public class RespCustomUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
