/*
 * Getter-only, Serializable pair of an int infoId, which is 0 when absent, and a name string.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 观影人实名信息（实名登记页返回）。
 */
public class FilmAudienceIdentity implements Serializable {
    private int infoId;
    private String name;

    public int getInfoId() {
        return infoId;
    }

    public String getName() {
        return name;
    }
}
