/*
 * Getter-only, Serializable pair of a film name and a language version string, both null until
 * filled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 场次详情里的影片：名称和语言版本。
 */
public class Film implements Serializable {
    private String name;
    private String language;

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
