package com.sollario.mall.base.utils.helpers;

import android.widget.TextView;

import com.rensarix.baselibrary.utils.StringUtils;

public class TextViewUtils {

    /**
     * True only when values is non-null and every view's trimmed text is non-empty.
     * Whitespace-only text counts as empty, an empty array gives true, and a null array gives
     * false.
     */
    public static boolean allNotEmpty(TextView... values) {
        boolean result = false;
        if (values != null) {
            for (TextView value : values) {
                if (StringUtils.isEmpty(value.getText().toString().trim()))
                    return false;
            }
            return true;
        }
        return result;
    }

}
