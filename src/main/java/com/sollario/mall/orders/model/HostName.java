/*
 * Collects string constants that name the server interfaces the orders module calls. They cover
 * order preview, detail, SKU lists, user order lists, cancellation, pay ways, pay status and
 * checks, optimal pay, card and coupon match counts, third-party ticket orders, pay-result
 * banners, recommendations, reminders and invoices. Each value is a dotted interface name, and
 * several end in a version suffix such as .v2. Changing a value changes which interface every
 * caller reaches.
 */
package com.sollario.mall.orders.model;

/**
 * The class holds only public static final String fields, so each value is a compile-time constant
 * copied into the classes that use it, and those classes must be recompiled after a value changes.
 */
public class HostName {
    // 订单简单信息
    public static final String Host_Order_Simple_Info = "mall.order.simple";
    // 订单下单处预览单的商品数据
    public static final String Host_Order_Create = "mall.order.create.v2";
    // 订单详情
    public static final String Host_Order_Detail = "mall.order.detail.v2";
    // 订单的商品数据
    public static final String Host_Order_SkuList = "mall.order.skulist";
    // 获取订单列表信息
    public static final String Host_Order_List = "mall.order.user-orders";
    // 取消订单接口
    public static final String Host_Order_Cancel = "mall.order.cancel";
    // 获取订单支付方式
    public static final String Host_Order_payWay = "mall.order.pay.way";
    // 获取订单支付信息
    public static final String Host_Order_pay = "mall.order.pay";
    // 获取订单支付结果--列表状态
    public static final String Host_Order_pay_Status = "mall.pay.pay-status";
    // 获取第三方订单详情
    public static final String Host_Third_Order_Detial = "mall.ticket.order.detail";
    // 获取第三方订单取消
    public static final String Host_Third_Order_Cancel = "mall.ticket.order.cancel";
    /**
     * Unlike its neighbours, this name sits under the mall.film prefix rather than mall.order.
     */
    public static final String Host_Order_gbCode = "mall.film.order.gbcode";
    // 支付校验
    public static final String Host_Order_check_Pay = "mall.order.check-pay.v2";
    // 最优支付计算
    public static final String Host_Order_Optimal_Pay = "mall.order.optimal-pay.v2";
    // 卡、券匹配数量
    public static final String Host_Coupon_Match_Num = "mall.order.coupon-count.v2";
    // 卡、券匹配数量
    public static final String Host_Card_Match_Num = "mall.order.card.match-total.v2";
    // 获取sku延保、提货详情
    public static final String Host_sku_extend = "mall.order.sku-extend";
    // 支付结果banner
    public static final String Host_Order_pay_result_banner = "mall.cfg.pay-result.banners";
    // 支付完成查询推荐列表
    public static final String Host_Order_recommend_list = "mall.product.order.recommend-list";
    // 支付赠送的优惠券活动详情
    public static final String Host_Order_pay_Coupon_Give = "mall.act.pay-order-act.detail";
    // 购物车支付限制 商品
    public static final String Host_Pay_Limit = "mall.order.pay-limit.v2";
    // 创建订单前置(购物车)
    public static final String Host_Cart_verify = "mall.order.verify.v2";
    // 催单功能
    public static final String Host_Order_Refresh_Remind = "mall.order.refresh-remind";

    /**
     * ---------------------------------invoice start------------------------------------
     */
    //申请历史发票
    public static final String HOST_INVOICE_HISTORY = "mall.after-sale.invoice-history";
    //开发票
    public static final String HOST_INVOICE_supplement = "mall.after-sale.invoice-supplement";
    //发票详情
    public static final String HOST_INVOICE_DETAIL = "mall.after-sale.invoice-detail";
    /**
     * ---------------------------------invoice end------------------------------------
     */
}
