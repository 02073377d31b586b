/*
 * Getter-only, Serializable pair of a cinema name and a notice string; both are null until filled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 场次详情里的影院：名称和影院公告。
 */
public class Cinema implements Serializable {
    private String name;
    private String notice;

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }
}
