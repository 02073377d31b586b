/*
 * Read-only page of balance history: getPage().getTotal() gives the total count and getRecord()
 * the entries on this page; either may be null if never populated.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 余额明细一页（mall.asset.balance.record）：分页信息和记录
 */
public class RespBalanceDetial implements Serializable {

    private PageBean page;
    private List<RespBalanceList> record;

    public PageBean getPage() {
        return page;
    }

    public List<RespBalanceList> getRecord() {
        return record;
    }

    public static class PageBean implements Serializable {
        private int total;

        public int getTotal() {
            return total;
        }
    }

}
