package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;

/**
 * One entry of the mall.static-cfg.query answer: file type (1 city, 2 config, 3 notice), the
 * server's version of it and where to download it.
 */
public class ConfigResp implements Serializable {
    private int type;
    private String version;
    private String url;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
