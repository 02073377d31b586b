/*
 * Holds the company invoice history response as a list of InvoiceHistoryCompany entries; being
 * Serializable, it serializes only if the list and its entries are serializable too.
 */
package com.sollario.mall.orders.model;

import com.sollario.mall.orders.model.entity.InvoiceHistoryCompany;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 获取公司发票的返回参数
 */
public class InvoiceHistoryCompanyResp implements Serializable {
    private List<InvoiceHistoryCompany> list;

    public List<InvoiceHistoryCompany> getList() {
        return list;
    }

    public void setList(List<InvoiceHistoryCompany> list) {
        this.list = list;
    }
}
