/*
 * Write-only holder for one page of balance records: four int fields set through setters, with no
 * getters or checks, so any page number, size or sort value, including zero or negative, is kept
 * as given.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 余额明细分页请求（mall.asset.balance.record）
 */
public class ReqBalanceRecord implements Serializable {

    private int pageNumber;
    private int pageSize;
    private int sortKey;
    private int sortType;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
