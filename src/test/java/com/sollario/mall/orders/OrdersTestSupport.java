package com.sollario.mall.orders;

import static com.rensarix.maizuo.main.application.AppTestSupport.call;
import static com.rensarix.maizuo.main.application.AppTestSupport.data;
import static com.rensarix.maizuo.main.application.AppTestSupport.get;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** What the orders tests add to the shared start ({@link com.rensarix.maizuo.main.application.AppTestSupport}): an order placed on the server. */
final class OrdersTestSupport {

    private OrdersTestSupport() {
    }

    /**
     * An order for a seat lock, placed on the server as the confirm screen places it (verify, the
     * best card deductions when deduct, create with the security password 123456); its pay order id.
     */
    static String placeOrder(StubServer server, String token, String ticketOrderId, boolean deduct) throws Exception {
        JsonObject sku = data(get(server, "mall.ticket.order.detail", token, "orderId=" + ticketOrderId)).getAsJsonObject("sku");
        int total = sku.get("price").getAsInt() * sku.get("count").getAsInt();
        String preOrderId = data(call(server, "mall.order.verify.v2", token, "{\"skuList\":[{\"skuId\":" + sku.get("skuId")
                + ",\"count\":" + sku.get("count") + ",\"price\":" + sku.get("price") + "}],\"thirdOrderId\":\""
                + ticketOrderId + "\"}")).get("preOrderId").getAsString();
        String signs = "";
        int deducted = 0;
        if (deduct) {
            JsonObject card = data(call(server, "mall.order.optimal-pay.v2", token, "{\"preOrderId\":\"" + preOrderId + "\"}"))
                    .getAsJsonObject("card");
            signs = "{\"type\":4,\"sign\":\"" + card.get("sign").getAsString() + "\"}";
            deducted = card.getAsJsonObject("deductionInfo").get("deductionValue").getAsInt();
        }
        return data(call(server, "mall.order.create.v2", token, "{\"thirdOrderId\":\"" + ticketOrderId
                + "\",\"orderType\":2,\"externalPayAmount\":" + (total - deducted)
                + ",\"secPassword\":\"" + com.rensarix.baselibrary.base.encryption.EncryptUtils.encrypt("123456")
                + "\",\"ePaySign\":[" + signs + "]}")).get("payOrderId").getAsString();
    }
}
