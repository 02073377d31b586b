package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 收货地址
 */
public class RespAddress implements Serializable {
}
