package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

/**
 * 电子票拓展信息
 */
public class EticketExtInfo implements Serializable {
}
