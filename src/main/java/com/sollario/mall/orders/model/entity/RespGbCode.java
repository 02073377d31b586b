/*
 * Query result holding a list of entry codes, returned by reference and null if never assigned.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 国补码（扫码入场码）查询结果
 */
public class RespGbCode implements Serializable {
    private List<GbCodeListBean> gbCodeList;

    public List<GbCodeListBean> getGbCodeList() {
        return gbCodeList;
    }
}
