/*
 * Describes one price section of a showing: its ID and name, price and fee in fen, and two icon
 * resource IDs that stay 0 until the page sets them.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 场次的价格分区：售价和服务费（分）；两个图标资源由选座页按分区序号填入。
 */
public class SectionInfo implements Serializable {
    private String sectionId;
    private String name;
    /**
     * In fen, so 3500 means 35.00 yuan; the same unit applies to fee.
     */
    private int price;
    private int fee;
    /**
     * Filled in through the setter from the section's position in the list; iconResourceLovers is
     * the matching icon for couple seats.
     */
    private int iconResource;
    private int iconResourceLovers;

    public String getSectionId() {
        return sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public int getFee() {
        return fee;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getIconResourceLovers() {
        return iconResourceLovers;
    }

    public void setIconResourceLovers(int iconResourceLovers) {
        this.iconResourceLovers = iconResourceLovers;
    }
}
