/*
 * Holds the service-name strings for remote card, order, help and red-packet operations as
 * constants, so request code can share one name per endpoint.
 */
package com.sollario.mall.deduct.model.network;

/**
 * Final and made only of static constants, so it acts as a namespace and is never instantiated for
 * its data.
 */
public  final class CardServerName {
    public static final String SERVER_NAME_QUERY = "mall.qrcode.query";  //二维码查询
    public static final String SERVER_NAME_CARD_BIND = "mall.user.card.binding";  //绑定卡
    public static final String SERVER_NAME_CARD_DETAIL = "mall.user.card.detail";  //卡详情
    public static final String SERVER_NAME_CARD_REMOVE_BIND = "mall.user.card.remove-binding";  //移除绑定的卡
    public static final String SERVER_NAME_CARD_COUNT = "mall.user.card.count";  //卡数量
    public static final String SERVER_NAME_CARD_LIST = "mall.user.card.list";  //卡列表
    /**
     * The .v2 and .v3 suffixes are part of the string, so callers using these constants get that
     * exact versioned name.
     */
    public static final String SERVER_NAME_CARD_CONSUME = "mall.user.card.consume-record.v2";  //卡消费记录
    public static final String SERVER_NAME_CARD_DELAY = "mall.asset.card.delay";  //卡延期
    public static final String SERVER_NAME_CARD_DELAY_CHECK = "mall.asset.card.delay-check.v3";  //卡延期校验
    public static final String SERVER_NAME_CARD_DELAY_RECORD = "mall.asset.card.delay-list";  //卡延期记录
    /**
     * Listed with the delay names, but this one uses the mall.order prefix, not mall.asset.
     */
    public static final String SERVER_NAME_CARD_DELAY_ORDER_CHECK = "mall.order.verify.v2";  //卡延期订单校验
    public static final String SERVER_NAME_CARD_PASSWORD = "mall.user.card.password";  //卡密码
    public static final String SERVER_NAME_CARD_TOKEN = "mall.user.card.token";  //密码token
    public static final String SERVER_NAME_CARD_changePassFlag = "mall.user.card.changePassNotify";  //卡密是否修改提示
    public static final String SERVER_NAME_CARD_FIT_MOVIE = "mall.card.limit.film";  //卡片影片限制
    public static final String SERVER_NAME_CARD_HELP_LIST = "mall.cfg.help.list";  //帮助文档列表
    public static final String SERVER_NAME_CARD_DETAIL_UniqueId = "mall.user.card.detail-unique-code";  //根据唯一id获取卡详情
    public static final String SERVER_NAME_ORDER_CARD_MATCH = "mall.order.card.match.v2";  //订单匹配可用的卡
    public static final String SERVER_NAME_ORDER_CARD_LIST = "mall.order.card.personal-match.v2";  //订单个人匹配可用的卡

    //红包接口
    public static final String SERVER_NAME_RED_PACK = "mall.brand-act.red-packet.list";
    /**
     * Detail counterpart to the red-packet list name above; both use the mall.brand-act prefix.
     */
    public static final String SERVER_NAME_RED_PACK_DETAIL = "mall.brand-act.red-packet.detail";
}
