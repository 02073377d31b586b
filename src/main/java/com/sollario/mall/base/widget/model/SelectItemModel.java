package com.sollario.mall.base.widget.model;

import java.util.List;

/**
 * One group of a grouped list: its title letter, its item type (1 grid, 2 plain rows) and its
 * rows.
 */
public class SelectItemModel {
    private String letter;
    private int itemtype;
    private List<ItemModel> itemList;

    public SelectItemModel(String letter, int itemtype, List<ItemModel> itemList) {
        this.letter = letter;
        this.itemtype = itemtype;
        this.itemList = itemList;
    }

    public String getLetter() {
        return letter;
    }

    public int getItemtype() {
        return itemtype;
    }

    public List<ItemModel> getItemList() {
        return itemList;
    }
}
