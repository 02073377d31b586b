package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;
import java.util.List;

/**
 * Goods categories a card applies to. categoryBlackListType 1 with an empty black list, or the
 * category id "10000", means every ticket category.
 */
public class CategoryInfo implements Serializable {

    private String categoryId;
    private int categoryBlackListType;
    private List<String> categoryBlackList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryBlackListType() {
        return categoryBlackListType;
    }

    public void setCategoryBlackListType(int categoryBlackListType) {
        this.categoryBlackListType = categoryBlackListType;
    }

    public List<String> getCategoryBlackList() {
        return categoryBlackList;
    }

    public void setCategoryBlackList(List<String> categoryBlackList) {
        this.categoryBlackList = categoryBlackList;
    }
}
