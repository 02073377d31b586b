/*
 * Holds an ordered list of SwipeMenuItem objects together with the context passed in. Add and
 * remove change the list, and getMenuItems returns that live list, not a copy.
 */
package com.rensarix.maizuo.view.swipetodelete;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按加入的顺序从左到右排列，下标即 onMenuItemClick 的 index
 */
public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        // Removes only the first matching entry; the list is unchanged if the item is absent.
        menuItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }
}
