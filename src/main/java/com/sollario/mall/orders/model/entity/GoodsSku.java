/*
 * Read-only record of one product line in an order. It holds ids, name, image, count and three
 * integer prices, plus three nested parts: movie-ticket info, third-party order info and a list of
 * exchange codes. No setters or constructors exist, so nothing here assigns a field. Any reference
 * field left unassigned reads as null and any int as 0.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中的商品（订单列表、订单详情的 skuList 项）
 */
public class GoodsSku implements Serializable {
    private int skuId;
    private int productId;
    private String productName;
    /**
     * Unset, this reads 0, which matches neither listed code, so a caller branching on 2 or 7
     * falls to its other case.
     */
    private int productType;   //商品类型：2 电影票，7 卡延期
    private String imgUrl;
    private int count;
    /**
     * Every amount here is an int, so it holds whole units only; no conversion or rounding happens
     * in this class.
     */
    private int price;
    private int marketPrice;
    private int finalPrice;
    private OrderListExtraInfo extraInfo;      //电影票信息
    private ThirdOrderExtInfo thirdOrderExtInfo; //第三方订单信息
    private List<ExchangeCode> exchangeCodes;  //兑换码

    public int getSkuId() {
        return skuId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public OrderListExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public ThirdOrderExtInfo getThirdOrderExtInfo() {
        return thirdOrderExtInfo;
    }

    /**
     * Returns the stored list reference itself, not a copy, so callers that change it change this
     * object's list.
     */
    public List<ExchangeCode> getExchangeCodes() {
        return exchangeCodes;
    }
}
