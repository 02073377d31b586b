package com.sollario.mall.base.widget.model;

import java.io.Serializable;

/**
 * One node of CustomServiceNode: type 1 is a main node with text, type 2 a line segment;
 * isHighlight 1 draws it highlighted, 2 draws it red with a halo.
 */
public class Node implements Serializable {
    private int type;
    private int isHighlight;
    private String text;

    public int getType() {
        return type;
    }

    public int getIsHighlight() {
        return isHighlight;
    }

    public String getText() {
        return text;
    }
}
