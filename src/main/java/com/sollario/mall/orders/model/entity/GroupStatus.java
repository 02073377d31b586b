/*
 * Constant codes for a group-buy's state: in progress 1, succeeded 2, failed 3.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class GroupStatus implements Serializable {
    /**
     * 拼团中
     */
    public static final int GROUPING = 1;
    /**
     * 拼团成功
     */
    public static final int GROUP_SUCCESS = 2;
    /**
     * 拼团失败
     */
    public static final int GROUP_FAILED = 3;
}
