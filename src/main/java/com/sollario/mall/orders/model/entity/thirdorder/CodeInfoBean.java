/*
 * One ticket code as a name and value pair, both read-only strings and null until assigned
 * elsewhere.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

/**
 * 一条取票码信息
 */
public class CodeInfoBean implements Serializable {
    private String codeName;
    private String codeValue;

    public String getCodeName() {
        return codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }
}
