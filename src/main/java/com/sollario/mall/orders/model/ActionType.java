package com.sollario.mall.orders.model;

/**
 * @desc 订单操作
 */
public enum ActionType {
	ActionToPay,// 立即支付
	ActionCancel, // 取消订单
	ActionBuyAgain, // 重新购买
	ActionRefreshTicket, //刷新出票
}
