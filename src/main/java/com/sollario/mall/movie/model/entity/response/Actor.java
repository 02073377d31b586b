/*
 * Serializable, getter-only actor record. CinemaFilm holds a List of these, so it must stay
 * Serializable for CinemaFilm to serialize.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 演员：名字、饰演角色、头像地址。
 */
public class Actor implements Serializable {
    private String name;
    private String role;
    private String avatarAddress;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }
}
