/*
 * A plain holder of display settings for one menu item, with getters and setters. Only the icon
 * setter does any work: it loads a drawable from a resource id through the stored context.
 */
package com.rensarix.maizuo.view.swipetodelete;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：宽度（像素）、文字、字号（sp）、文字颜色、背景和图标
 */
public class SwipeMenuItem {

    private Context context;
    /**
     * Unset fields keep Java defaults: 0 for width, size and color, and null for title, background
     * and icon.
     */
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        // Resources.getDrawable throws Resources.NotFoundException for an unknown id. The drawable
        // is loaded once here and kept.
        this.icon = context.getResources().getDrawable(resId);
    }
}
