/*
 * Extends the base library's StringUtils with isNotEmpty, which is true only for a non-null string
 * other than "".
 */
package com.sollario.mall.base.utils;

/**
 * 扩展字符串操作工具类
 * 1.添加isNotEmpty 方法
 */
public class StringUtils extends com.rensarix.baselibrary.utils.StringUtils {

    /**
     * 判断字符串非空
     *
     * @param string
     * @return
     */
    public static boolean isNotEmpty(String string) {
        // A string made only of spaces counts as not empty.
        boolean isNotEmpty = string != null && !"".equals(string);
        return isNotEmpty;
    }
}
