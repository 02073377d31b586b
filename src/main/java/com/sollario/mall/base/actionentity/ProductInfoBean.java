package com.sollario.mall.base.actionentity;

import java.io.Serializable;
import java.util.List;

/**
 * The product that a card delay check offers, with its skus.
 */
public class ProductInfoBean implements Serializable {
    private List<SkuListBean> skuList;

    public List<SkuListBean> getSkuList() {
        return skuList;
    }
}
