package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * One deduction in a request: its type (1 coupon, 2 trade password, 3 card, 4 token) and the
 * encrypted content; isLastChange marks the entry the user changed last.
 */
public class ReqDiscoEntity implements Serializable {
    private int type;
    private String content;
    private int isLastChange;
    private int selectCount;

    public ReqDiscoEntity() {
    }

    public ReqDiscoEntity(int type, String content) {
        this.type = type;
        this.content = content;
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

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setIsLastChange(int isLastChange) {
        this.isLastChange = isLastChange;
    }
}
