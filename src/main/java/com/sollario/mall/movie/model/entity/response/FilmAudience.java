/*
 * Getter-only, Serializable wrapper of a FilmAudienceIdentity list. getParam returns the list
 * itself, which may be null.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 选择观影人完成（H5 通过 JS 桥 113 传回）：所选观影人的实名信息列表。
 */
public class FilmAudience implements Serializable {
    private List<FilmAudienceIdentity> param;

    public List<FilmAudienceIdentity> getParam() {
        return param;
    }
}
