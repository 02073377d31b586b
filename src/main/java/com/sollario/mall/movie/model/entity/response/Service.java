/*
 * Holds a cinema service tag with a display name and a description text, both read through
 * getters.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影院服务标签：名称和说明。
 */
public class Service implements Serializable {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
