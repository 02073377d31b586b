/*
 * Cinema details: name, address and phone, each a read-only string. There are no setters, so any
 * field not filled elsewhere stays null.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

/**
 * 影院信息
 */
public class CinemaInfo implements Serializable {
    private String name;
    private String address;
    private String tel;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }
}
