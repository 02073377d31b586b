/*
 * Handles the order payment step. When nothing is owed, toPay opens the pay result screen
 * directly; otherwise it asks the caller through PayCallback to start payment. saveSkuGoods copies
 * SKU data into OrderCacheStore. For a zero-amount order, toPay reads the card delay state from
 * OrderCacheStore, so the store must already be filled for that kind of order.
 */
package com.sollario.mall.orders.utils;

import android.app.Activity;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.orders.activity.PayResultActivity;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderGoodProduct;
import com.sollario.mall.orders.model.entity.OrderGoodSku;
import com.sollario.mall.orders.model.entity.OrderGoods;
import com.sollario.mall.orders.model.entity.RespCreateOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 支付管理类，处理支付流程
 * </p>
 */
public class PayUtils {

    private final String tag = "PayUtils";
    private final static PayUtils INSTANCE = new PayUtils();

    private PayUtils() {}

    public static PayUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 支付
     */
    public void toPay(Activity activity, RespCreateOrder resp, PayCallback callback) throws Exception {
        // A null response or activity returns without calling callback or throwing.
        if (resp == null || activity == null) {
            return;
        }
        try {
            Logger.info(tag, "ToPay");
            if (resp.getPayAmount() <= 0) {//不需要支付,直接跳转到支付结果页
                Intent intent = new Intent();
                intent.setClass(activity, PayResultActivity.class);
                intent.putExtra("payId", resp.getPayOrderId());
                intent.putExtra("isPreferDiscoAll", 1);//0是部分1是0元
                // Status 7 adds the card number and the requested period from the cached card
                // delay check, which must then be non-null.
                if(7 == OrderCacheStore.getInstance().getCardDelayStatus()){//卡价延迟申请订单
                    intent.putExtra("Key_productType", 7);
                    intent.putExtra("Key_cardNum", OrderCacheStore.getInstance().getCardDelayCheck().getCardNum());//编号
                    intent.putExtra("Key_time", "" + OrderCacheStore.getInstance().getCardDelayCheck().getPostponeInfo().getNewPeriod());//申请的天数
                }
                activity.startActivity(intent);
                if (callback != null)callback.onPaySuccess();
            } else {//支付金额大于0的跳转到支付页面
                // A positive amount without a pay order id throws, and the catch below logs the
                // exception and rethrows it.
                if (StringUtils.isEmpty(resp.getPayOrderId()) )
                    throw new Exception("数据异常");
                // productType is always 2 for payment requests made from here.
                if (callback != null)
                    callback.onPayRequired(resp.getPayOrderId(),resp.getPayAmount(),2);
            }
        } catch (Exception e) {
            Logger.error(tag, "ToPay  : " + e.getMessage());
            // The rethrown exception keeps only the message, so the original type and stack trace
            // are not passed on.
            throw new Exception(e.getMessage());
        }
    }

    public interface PayCallback {
        void onPaySuccess();
        void onPayRequired(String payId,int payAmount,int productType);
    }

    /**
     * 保存商品信息
     * for 支付
     */
    public void saveSkuGoods(List<GoodsSku> list) {
        // Null or empty input leaves the cache untouched; if every entry is null, null is stored.
        if (list != null && list.size() > 0) {
            List<OrderGoods> orderGoods = null;
            for (GoodsSku s : list) {
                if (s != null) {
                    OrderGoodProduct product = new OrderGoodProduct();
                    product.setProductId(s.getProductId());
                    product.setProductName(s.getProductName());
                    OrderGoodSku sku = new OrderGoodSku();
                    sku.setSkuId(s.getSkuId());
                    sku.setImgUrl(s.getImgUrl());
                    sku.setMarketPrice(s.getMarketPrice());
                    // The cached sku price is the final price, kept next to the market price.
                    sku.setPrice(s.getFinalPrice());
                    sku.setCount(s.getCount());
                    if (orderGoods == null) {
                        orderGoods = new ArrayList<>();
                    }
                    orderGoods.add(new OrderGoods(product, sku));
                }
            }
            OrderCacheStore.getInstance().setOrderGoods(orderGoods);
        }
    }
}
