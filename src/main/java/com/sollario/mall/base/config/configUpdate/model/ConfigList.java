package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;

/**
 * One entry of ConfigReq.cfgList: a file type (1 city, 2 config, 3 notice) and the local version.
 */
public class ConfigList implements Serializable {
    private int type;
    private String version;

    public ConfigList(int type, String version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
