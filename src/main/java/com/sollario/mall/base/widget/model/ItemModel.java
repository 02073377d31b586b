package com.sollario.mall.base.widget.model;

/**
 * One row of a grouped list: the text shown and the object handed to the click listener.
 */
public class ItemModel {
    private String name;
    private Object businessObject;

    public ItemModel(String name, Object businessObject) {
        this.name = name;
        this.businessObject = businessObject;
    }

    public String getName() {
        return name;
    }

    public Object getBusinessObject() {
        return businessObject;
    }
}
