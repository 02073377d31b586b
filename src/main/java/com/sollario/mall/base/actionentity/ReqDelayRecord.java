/*
 * Serializable request body with a type, a content string and a month count, built empty for
 * setter use or through one of two constructors.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class ReqDelayRecord implements Serializable {

    private int type;
    private String content;

    public ReqDelayRecord() {
    }


    /**
     * This constructor leaves dueDateMonths at 0, so the record carries zero months unless
     * setDueDateMonths is called later.
     */
    public ReqDelayRecord(int type, String content){
        this.type = type;
        this.content = content;
    }
    private int dueDateMonths;

    public ReqDelayRecord(int type, String content, int dueDateMonths) {
        this.type = type;
        this.content = content;
        this.dueDateMonths = dueDateMonths;
    }

    public int getDueDateMonths() {
        return dueDateMonths;
    }

    public void setDueDateMonths(int dueDateMonths) {
        this.dueDateMonths = dueDateMonths;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
