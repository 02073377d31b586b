package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class CardHelpList implements Serializable {

    private List<CardHelp> list;

    public List<CardHelp> getList() {
        return list;
    }

    public void setList(List<CardHelp> list) {
        this.list = list;
    }
}
