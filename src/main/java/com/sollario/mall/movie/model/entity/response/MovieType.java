/*
 * Holds a film's version label, keeping only its display name.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影片版本标签（如 IMAX 3D）。
 */
public class MovieType implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
