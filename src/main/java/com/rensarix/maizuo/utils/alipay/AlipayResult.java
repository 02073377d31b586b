/*
 * Reads the semicolon-separated result text from the Alipay client into resultStatus and message.
 * Entries with other keys are ignored. A field stays null when its entry is missing or not wrapped
 * as key={value}.
 */
package com.rensarix.maizuo.utils.alipay;

/**
 * 支付宝客户端返回的支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {

    /** 状态码：9000 成功，8000 确认中，6001 取消 */
    public String resultStatus;
    /** 结果说明（memo） */
    public String message;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Splits on every ';'. A memo whose text contains ';' is cut apart, fails the
        // closing-brace check, and leaves message null.
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = valueOf(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                message = valueOf(item, "memo");
            }
        }
    }

    private static String valueOf(String item, String key) {
        String prefix = key + "={";
        if (!item.startsWith(prefix) || !item.endsWith("}")) {
            return null;
        }
        // Drops the key, the "={" and the final "}": "resultStatus={9000}" gives "9000", and
        // "memo={}" gives an empty string.
        return item.substring(prefix.length(), item.length() - 1);
    }
}
