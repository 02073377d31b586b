/*
 * Read-only holder with five getters and no setters. Values come from outside the class, and
 * getLocation returns 0 when nothing set it, which is outside the 1 to 4 range.
 */
package com.rensarix.maizuo.main.menu.model.entity;

import java.io.Serializable;

/**
 * 导航栏中的一个 tab：location 1..4，两种状态的图标，title 与显示的 text。
 */
public class TabBarItem implements Serializable {

    private int location;
    private String normalImg;
    private String highlightImg;
    private String title;
    private String text;

    public int getLocation() {
        return location;
    }

    public String getNormalImg() {
        return normalImg;
    }

    public String getHighlightImg() {
        return highlightImg;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
