/*
 * Null-tolerant emptiness checks for lists: null and zero-size lists count as empty, and
 * isNotEmpty always returns the opposite of isEmpty.
 */
package com.sollario.mall.base.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }
}
