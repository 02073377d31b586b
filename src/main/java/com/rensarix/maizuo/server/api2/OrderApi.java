/*
 * Wraps server calls for orders, Wx cards and card vouchers. Each call first checks the values it
 * needs and, if any are missing, returns null or false without sending a request. fetchOrders
 * reshapes the server's order-list response into an OrderByPage entity. isValidOrderStatus tests a
 * status string locally and makes no server call. Instances take a Context, which is handed to
 * BaseService.
 */
package com.rensarix.maizuo.server.api2;

import android.content.Context;
import android.text.TextUtils;

import com.rensarix.maizuo.ob.requestOb.ReqOrder;
import com.rensarix.maizuo.ob.responseOb.CardvoucherInfo;
import com.rensarix.maizuo.ob.responseOb.OrderByPage;
import com.rensarix.maizuo.ob.responseOb.OrderList;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;

public class OrderApi extends BaseService {


    public OrderApi(Context context) {
        super(context);

    }

    /**
     * Returns null when the request is null, its user ID is empty or the server returns null.
     * Otherwise it always returns a new entity.
     */
    public ResponseEntity<OrderByPage> fetchOrders(ReqOrder reqOrder) {
        if (reqOrder != null && (!TextUtils.isEmpty(reqOrder.getUserId()))) {
            ResponseEntity<OrderList> responseEntity = getServerDao().getOrderList(reqOrder);
            if (responseEntity != null) {
                // Status and errmsg are copied to the new entity in every case, but the object is
                // set only when the server sent a list. So a caller can get an entity with a
                // status and a null object.
                ResponseEntity<OrderByPage> responseEntity1 = new ResponseEntity<OrderByPage>();
                responseEntity1.setStatus(responseEntity.getStatus());
                responseEntity1.setErrmsg(responseEntity.getErrmsg());
                if (responseEntity.getObjectList() != null) {
                    List<OrderList> orderListList = responseEntity.getObjectList();
                    OrderByPage orderByPage = new OrderByPage();
                    orderByPage.setOrderList(orderListList);
                    // The order type comes from the request, not from the server reply.
                    orderByPage.setOrderType(reqOrder.getOrderType());
                    responseEntity1.setObject(orderByPage);
                }
                return responseEntity1;
            }
        }
        return null;
    }

    /**
     * The request goes through refundOrder only when userId, orderNo and sessionKey are all
     * non-empty; otherwise this returns null. tradeNo, mcardno and cardnum are sent unchecked.
     */
    public ResponseEntity<Object> payOrder(String userId, String sessionKey, String orderNo, String tradeNo, String mcardno, String cardnum) {
        if (!StringUtil.isEmpty(userId) &&
                !StringUtil.isEmpty(orderNo) &&
                !StringUtil.isEmpty(sessionKey)) {
            return getServerDao().refundOrder(userId, sessionKey, orderNo, tradeNo, mcardno, cardnum);
        }
        return null;
    }


    public boolean bindCardVoucher(String userId, String tradeNo, String sessionKey, String alipayUserId, String addFlag) {
        // Only null is rejected here, so empty strings pass. alipayUserId and addFlag are not
        // checked at all and may be null in the voucher.
        if (userId == null || sessionKey == null || tradeNo == null) return false;
        CardvoucherInfo cardvoucherInfo = new CardvoucherInfo();
        cardvoucherInfo.setUserId(userId);
        cardvoucherInfo.setTradeNo(tradeNo);
        cardvoucherInfo.setAlipayUserID(alipayUserId);
        cardvoucherInfo.setSessionKey(sessionKey);
        cardvoucherInfo.setAddFlag(addFlag);
        return getServerDao().addCardVoucher(cardvoucherInfo);
    }

    public ResponseEntity<WxCardOb> fetchWxCard(String userId, String sessionKey, String orderId, String uniqueKey) {
        // The request needs either both userId and sessionKey, or a uniqueKey. For example,
        // userId "T1", sessionKey "" and uniqueKey "" returns null. But userId "" with a
        // non-empty uniqueKey goes ahead.
        if ((StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) && StringUtil.isEmpty(uniqueKey)) {
            return null;
        }
        // A non-empty order id is required in either case.
        if (StringUtil.isEmpty(orderId)) {
            return null;
        }
        return getServerDao().addWxCardVoucher(userId, sessionKey, orderId, uniqueKey);
    }

    public ResponseEntity<Object> redeemWxCard(String userId, String sessionKey, String orderId, String uniqueKey) {
        // This uses the same id and key rule as fetchWxCard.
        if ((StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) && StringUtil.isEmpty(uniqueKey)) {
            return null;
        }
        if (StringUtil.isEmpty(orderId)) {
            return null;
        }
        return getServerDao().submitWxCard(userId, sessionKey, orderId, uniqueKey);
    }

    /**
     * 判断订单状态是否为 6、1、2、11、15、18 之一
     */
    public boolean isValidOrderStatus(String trdStatus) {

        // Matching is exact, so "06" or " 6" returns false. Null and empty also return false.
        if (trdStatus != null && !"".equals(trdStatus) && ("6".equals(trdStatus) || "1".equals(trdStatus) || "2".equals(trdStatus) || "11".equals(trdStatus) || "15".equals(trdStatus) || "18".equals(trdStatus))) {
            return true;
        }

        return false;
    }

}
