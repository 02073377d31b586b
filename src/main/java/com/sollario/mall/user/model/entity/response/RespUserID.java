/*
 * Read-only holder for the user id returned after registration; 0 if not populated.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 注册结果（mall.user.regist）
 */
public class RespUserID implements Serializable {

    private int userId;

    public int getUserId() {
        return userId;
    }
}
