/*
 * Holds a hall's name and its restriction notice, read through getters only.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影厅：名称和影厅限制说明（选座页的通知）。
 */
public class Hall implements Serializable {
    private String name;
    private String limit;

    public String getName() {
        return name;
    }

    public String getLimit() {
        return limit;
    }
}
