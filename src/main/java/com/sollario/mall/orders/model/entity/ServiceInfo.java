package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 售后单信息
 */
public class ServiceInfo implements Serializable {
}
