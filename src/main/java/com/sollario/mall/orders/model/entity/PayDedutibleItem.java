/*
 * One deduction chosen at ordering: a type, a content string and the card SKUs it applies to. All
 * three fields are write-only, and the list reference is stored uncopied.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.routermodel.ProviderCardSku;

import java.io.Serializable;
import java.util.List;

/**
 * 下单时的一项抵扣（卡、券、余额）
 */
public class PayDedutibleItem implements Serializable {
    private int type;
    private String content;
    private List<ProviderCardSku> skuList;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSkuList(List<ProviderCardSku> skuList) {
        this.skuList = skuList;
    }
}
