/*
 * Lazily created shared holder whose public selectedId starts as "-1" until a caller assigns it.
 */
package com.sollario.mall.base.utils;

public class SessionHolder {
    public String selectedId = "-1";
    public static SessionHolder instance;

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }
}
