/*
 * Carries one image URL, read through its getter; no code here assigns it.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 上传图片结果（mall.img.upload）
 */
public class RespUserPicPath implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
