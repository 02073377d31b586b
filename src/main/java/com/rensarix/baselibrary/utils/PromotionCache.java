/*
 * Process-wide singleton guarding a map of promotion data. getInstance and clear are both
 * synchronized, so a clear from any thread acts on the same instance.
 */
package com.rensarix.baselibrary.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的活动（促销）数据的进程内缓存；一次下单流程结束（支付成功或重置订单）时清空。
 */
public class PromotionCache {

    private static PromotionCache instance;

    private final Map<String, Object> promotions = new HashMap<String, Object>();

    public static synchronized PromotionCache getInstance() {
        if (instance == null) {
            instance = new PromotionCache();
        }
        return instance;
    }

    public synchronized void clear() {
        promotions.clear();
    }
}
