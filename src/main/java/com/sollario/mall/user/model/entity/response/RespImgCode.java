/*
 * Read-only captcha data: imgKey is the value request classes send back as imgKey, imgUrl locates
 * the image, and length is the expected code length.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 图形验证码（mall.user.captcha）：key、图片地址和验证码长度
 */
public class RespImgCode implements Serializable {

    private String imgKey;
    private String imgUrl;
    private int length;

    public String getImgKey() {
        return imgKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLength() {
        return length;
    }
}
