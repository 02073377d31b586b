/*
 * Serializable wrapper around one list of DelayRecordItem entries.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class RespDelayRecord implements Serializable {
    /**
     * Stays null until setList is called; the setter stores the caller's list reference itself.
     */
    private List<DelayRecordItem> list;

    public List<DelayRecordItem> getList() {
        return list;
    }

    public void setList(List<DelayRecordItem> list) {
        this.list = list;
    }
}
