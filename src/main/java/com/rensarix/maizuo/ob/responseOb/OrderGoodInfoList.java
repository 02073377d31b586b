package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 订单列表中的卖品条目的基类（OrderGoodInfoByList 继承它）。
 */
public class OrderGoodInfoList implements Serializable {
}
