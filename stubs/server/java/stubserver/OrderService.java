// Backend stand-in, domain: orders, pay, invoices, goods. The ticket order of a seat lock (OrderInfo),
// its check (verify), the goods' extra info and pay limits, the deductions of the user's wallet cards
// and balance (counts, best plan, check of a chosen plan), creating the order, its pay ways and
// payment (no payment channel can be reached here: a pay order stays unpaid unless nothing is left
// to pay), the pay status, the order list and detail, cancel, ticket refresh, entry codes, and the
// invoices. The cards deducted are the user's cards of DeductService (named by card number), the
// balance is AccountService's; the pay password is kept here.
// Seeds: data/orders/{goods,pay-ways,wallet,ticket-order}.json. Prices in fen, times in
// seconds. Answers in the field names of com.sollario.mall.orders.model.entity.* (and the
// base.actionentity deduction beans).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class OrderService {

    static final String ORDER_NOT_FOUND = "6803001";
    static final String ORDER_PAID = "100002";
    static final String LOCK_EXPIRED = "6803005";
    static final String AMOUNT_CHANGED = "6803006";
    static final String PASSWORD_WRONG = "6803007";
    static final String PASSWORD_NOT_SET = "6803008";
    static final String PASSWORD_NEEDED = "6803009";
    static final String PASSWORD_FROZEN = "6803010";
    static final String NOT_PAID = "6803012";
    static final int PASSWORD_TRIES = 5;
    /** How long a seat lock holds (the pay deadline of its order): 15 minutes, or the setting stub.lockSeconds. */
    static long lockSeconds() {
        return Long.getLong("stub.lockSeconds", 15 * 60);
    }

    private static final Map<StubServer, OrderService> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer s;
    private final AtomicLong seq = new AtomicLong(100000);
    /** userId -> pay password. */
    private final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    /** ticket order id -> OrderInfo (with "userId"). */
    private final Map<String, JsonObject> ticketOrders = new ConcurrentHashMap<>();
    /** preOrderId -> the checked goods. */
    private final Map<String, PreOrder> preOrders = new ConcurrentHashMap<>();
    /** sign -> a deduction plan part offered to the user. */
    private final Map<String, Part> plans = new ConcurrentHashMap<>();
    /** payOrderId -> order, in creation order. */
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** userId -> company invoice titles used before. */
    private final Map<String, List<JsonObject>> titles = new ConcurrentHashMap<>();

    static final class Wallet {
        String payPassword;
        int passwordFailures;
    }

    static final class PreOrder {
        String userId;
        String thirdOrderId;
        JsonArray skus;
        int total;
        int tickets;
        int unitPrice;
    }

    /** One part (card or balance) of a deduction plan: what it takes from which card. */
    static final class Part {
        String userId;
        String preOrderId;
        int type; // 4 card, 3 coupon, 2 balance (the sign codes of ReqPaySign)
        int value;
        /** epayId (a card's uniqueCardId) -> [value, count]. */
        final Map<String, int[]> uses = new LinkedHashMap<>();
    }

    static final class Order {
        String userId;
        String payOrderId;
        String orderId;
        String ticketOrderId;
        int orderStatus;
        int payStatus;
        int payType;
        long payTime;
        long createdAt;
        long endPayTime;
        int totalPrice;
        int payAmount;
        String mobile;
        JsonObject invoice;
        final JsonArray epayDetails = new JsonArray();
    }

    private OrderService(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        OrderService o = new OrderService(s);
        INSTANCES.put(s, o);
        s.onNewUser(o::seedWallet);
        s.handle("mall.ticket.order.detail", o::ticketOrderDetail);
        s.handle("mall.ticket.order.cancel", o::ticketOrderCancel);
        s.handle("mall.order.verify.v2", o::verify);
        s.handle("mall.order.sku-extend", o::skuExtend);
        s.handle("mall.order.pay-limit.v2", o::payLimit);
        s.handle("mall.order.card.match-total.v2", o::cardMatchTotal);
        s.handle("mall.order.coupon-count.v2", o::couponMatchTotal);
        s.handle("mall.order.optimal-pay.v2", o::optimalPay);
        s.handle("mall.order.check-pay.v2", o::checkPay);
        s.handle("mall.order.create.v2", o::create);
        s.handle("mall.order.pay.way", o::payWays);
        s.handle("mall.order.pay", o::pay);
        s.handle("mall.pay.pay-status", o::payStatus);
        s.handle("mall.order.simple", o::simple);
        s.handle("mall.order.user-orders", o::userOrders);
        s.handle("mall.order.detail.v2", o::detail);
        s.handle("mall.order.cancel", o::cancel);
        s.handle("mall.order.refresh-remind", o::refreshRemind);
        s.handle("mall.film.order.gbcode", o::gbCode);
        s.handle("mall.after-sale.invoice-history", o::invoiceHistory);
        s.handle("mall.after-sale.invoice-supplement", o::invoiceSupplement);
        s.handle("mall.after-sale.invoice-detail", o::invoiceDetail);
    }

    static OrderService of(StubServer s) {
        return INSTANCES.get(s);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String nextId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    private static JsonObject total(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("total", n);
        return o;
    }

    // ------------------------------------------------------------------ wallet and seat locks

    private void seedWallet(StubServer.User u) {
        JsonObject seed = s.seed("orders/wallet.json").getAsJsonObject();
        Wallet w = new Wallet();
        w.payPassword = seed.get("payPassword").getAsString();
        wallets.put(u.userId, w);
    }

    private Wallet wallet(StubServer.User u) {
        Wallet w = wallets.get(u.userId);
        if (w == null) {
            seedWallet(u);
            w = wallets.get(u.userId);
        }
        return w;
    }

    /** Keeps a ticket order (OrderInfo fields) of the user; fills id, mobile, price and status. */
    String addTicketOrder(StubServer.User u, JsonObject info) {
        String orderId = nextId("T");
        info.addProperty("orderId", orderId);
        info.addProperty("userId", u.userId);
        info.addProperty("mobile", u.mobile);
        JsonObject sku = info.getAsJsonObject("sku");
        info.addProperty("totalPrice", sku.get("price").getAsInt() * sku.get("count").getAsInt());
        info.addProperty("orderStatus", 0);
        info.addProperty("isComplete", 0);
        info.addProperty("payOrderId", "");
        info.addProperty("createdAt", now());
        ticketOrders.put(orderId, info);
        return orderId;
    }

    private JsonObject ticketOrderOf(StubServer.User u, String orderId) {
        JsonObject t = orderId == null ? null : ticketOrders.get(orderId);
        if (t == null || !u.userId.equals(t.get("userId").getAsString())) {
            throw new StubServer.Fail(ORDER_NOT_FOUND, "订单不存在");
        }
        return t;
    }

    /** OrderInfo of the user's ticket order (orderId=). */
    private Object ticketOrderDetail(StubServer.Request req) {
        JsonObject t = ticketOrderOf(s.requireUser(req), req.param("orderId")).deepCopy();
        t.remove("userId");
        return StubServer.withBase(req, t);
    }

    /** ReqThirdOrder {orderId}: gives up the seat lock (and its unpaid pay order). */
    private Object ticketOrderCancel(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        JsonObject t = ticketOrderOf(u, req.str("orderId"));
        if (t.get("orderStatus").getAsInt() == 0) {
            t.addProperty("orderStatus", 2);
            Order o = orders.get(t.get("payOrderId").getAsString());
            if (o != null && o.payStatus == 0) {
                cancelOrder(o);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ checking the goods

    private JsonObject goodsOf(int skuId) {
        for (JsonElement e : s.seed("orders/goods.json").getAsJsonObject().getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("skuId").getAsInt() == skuId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** ReqOrderverify {skuList [{skuId, count, price}], thirdOrderId} -> Respverify {preOrderId}. */
    private Object verify(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        JsonObject body = req.body();
        JsonArray skus = body.has("skuList") && body.get("skuList").isJsonArray() ? body.getAsJsonArray("skuList") : new JsonArray();
        if (skus.size() == 0) {
            throw new StubServer.Fail("6803002", "请选择商品");
        }
        PreOrder p = new PreOrder();
        p.userId = u.userId;
        p.skus = skus;
        String third = req.str("thirdOrderId");
        JsonObject ticket = null;
        if (third != null && !third.isEmpty()) {
            ticket = ticketOrderOf(u, third);
            checkLock(ticket);
            p.thirdOrderId = third;
        }
        for (JsonElement e : skus) {
            JsonObject item = e.getAsJsonObject();
            int skuId = item.get("skuId").getAsInt();
            int count = item.get("count").getAsInt();
            int price = item.get("price").getAsInt();
            JsonObject g = goodsOf(skuId);
            int expected = ticket != null ? ticket.getAsJsonObject("sku").get("price").getAsInt()
                    : g == null || !g.has("price") ? -1 : g.get("price").getAsInt();
            if (g == null || count <= 0 || price != expected
                    || ticket != null && count != ticket.getAsJsonObject("sku").get("count").getAsInt()) {
                throw new StubServer.Fail("6803004", "商品信息已变化，请重新下单");
            }
            p.total += price * count;
            p.tickets += count;
            p.unitPrice = price;
        }
        String preOrderId = nextId("PRE");
        preOrders.put(preOrderId, p);
        JsonObject data = new JsonObject();
        data.addProperty("preOrderId", preOrderId);
        return data;
    }

    private static void checkLock(JsonObject ticket) {
        int status = ticket.get("orderStatus").getAsInt();
        if (status == 2 || status == 3) {
            throw new StubServer.Fail("6803003", "订单已取消，请重新选座");
        }
        if (ticket.get("payOrderId").getAsString().isEmpty() && ticket.get("endPayTime").getAsLong() <= now()) {
            throw new StubServer.Fail(LOCK_EXPIRED, "座位锁定已超时，请重新选座");
        }
    }

    private PreOrder preOrderOf(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        PreOrder p = preOrders.get(String.valueOf(req.str("preOrderId")));
        if (p == null || !u.userId.equals(p.userId)) {
            throw new StubServer.Fail("6803002", "订单信息已失效，请重新下单");
        }
        return p;
    }

    private JsonObject firstGoods(PreOrder p) {
        return goodsOf(p.skus.get(0).getAsJsonObject().get("skuId").getAsInt());
    }

    /** ReqDiscoBigEntity {preOrderId} -> ExtendInfoEntity. */
    private Object skuExtend(StubServer.Request req) {
        PreOrder p = preOrderOf(req);
        JsonObject g = firstGoods(p);
        JsonObject data = new JsonObject();
        data.addProperty("cannotRefund", g.get("cannotRefund").getAsInt());
        data.addProperty("canInvoice", g.get("canInvoice").getAsInt());
        data.addProperty("cannotReturnGood", g.get("cannotReturnGood").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonElement e : p.skus) {
            JsonObject item = new JsonObject();
            item.addProperty("skuId", e.getAsJsonObject().get("skuId").getAsInt());
            item.addProperty("productType", goodsOf(e.getAsJsonObject().get("skuId").getAsInt()).get("productType").getAsInt());
            list.add(item);
        }
        data.add("list", list);
        data.add("expressSku", JsonNull.INSTANCE);
        return data;
    }

    /** ReqDiscoBigEntity -> DiscoLimitInfo (1 = that kind of deduction is not allowed). */
    private Object payLimit(StubServer.Request req) {
        JsonObject g = firstGoods(preOrderOf(req));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"isCardPay", "isDiscountPay", "isCouponPay", "isBalancePay"}) {
            data.addProperty(k, g.get(k).getAsInt());
        }
        return data;
    }

    // ------------------------------------------------------------------ deductions

    private DeductService deduct() {
        return DeductService.of(s);
    }

    /** A usable card: ticket cards (displayType 1) with tickets left, points cards with cardBalance left. */
    private static boolean usable(DeductService.Card card) {
        return card.integer("validFlag") == 1 && card.integer(card.integer("displayType") == 1 ? "count" : "cardBalance") > 0;
    }

    /** ReqDiscoBigEntity -> OrderMatchTotal {total}: the user's cards that can pay for this order. */
    private Object cardMatchTotal(StubServer.Request req) {
        preOrderOf(req);
        int n = 0;
        for (DeductService.Card c : deduct().wallet(s.requireUser(req))) {
            if (usable(c)) n++;
        }
        return total(n);
    }

    /** ReqDiscoBigEntity -> OrderMatchTotal {total}: the user's coupons that coupon-list.v2 offers for this order. */
    private Object couponMatchTotal(StubServer.Request req) {
        preOrderOf(req);
        return total(deduct().usableCoupons(s.requireUser(req)).size());
    }

    /** Takes what the cards can pay of the order: count cards a whole ticket each, amount cards fen. */
    private Part cardPart(PreOrder p, List<DeductService.Card> cards, int left) {
        Part part = new Part();
        part.userId = p.userId;
        part.type = 4;
        int ticketsLeft = p.tickets;
        for (DeductService.Card c : cards) {
            if (left <= 0 || !usable(c)) continue;
            if (c.integer("displayType") == 1) {
                int n = Math.min(c.integer("count"), Math.min(ticketsLeft, left / Math.max(1, p.unitPrice)));
                if (n > 0) {
                    part.uses.put(c.uniqueCardId, new int[]{n * p.unitPrice, n});
                    part.value += n * p.unitPrice;
                    left -= n * p.unitPrice;
                    ticketsLeft -= n;
                }
            }
        }
        for (DeductService.Card c : cards) {
            if (left <= 0 || !usable(c) || c.integer("displayType") == 1) continue;
            int v = Math.min(c.integer("cardBalance"), left);
            part.uses.put(c.uniqueCardId, new int[]{v, 0});
            part.value += v;
            left -= v;
        }
        return part.uses.isEmpty() ? null : part;
    }

    /** The user's card of that unique id (DeductService's type-3 lookup), or null. */
    private DeductService.Card cardOf(StubServer.User u, String epayId) {
        try {
            return deduct().find(u, 3, epayId);
        } catch (StubServer.Fail e) {
            return null;
        }
    }

    /** Fen as yuan, without trailing zeros (1250 -> "12.5"). */
    private static String yuan(int fen) {
        return java.math.BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /** A DiscoInfoItem for a part, its sign kept for the order. */
    private JsonObject item(PreOrder p, String preOrderId, Part part, StubServer.User u) {
        String sign = nextId("SIGN");
        part.preOrderId = preOrderId;
        plans.put(sign, part);
        JsonObject it = new JsonObject();
        it.addProperty("sign", sign);
        it.addProperty("checkStatus", 0);
        it.addProperty("checkMsg", "");
        int count = 0;
        JsonArray epays = new JsonArray();
        int skuId = p.skus.get(0).getAsJsonObject().get("skuId").getAsInt();
        for (Map.Entry<String, int[]> e : part.uses.entrySet()) {
            count += e.getValue()[1];
            DeductService.Card card = part.type == 4 ? cardOf(u, e.getKey()) : null;
            JsonObject d = new JsonObject();
            d.addProperty("epayId", e.getKey());
            d.addProperty("epayNumber", card != null ? card.num() : e.getKey());
            d.addProperty("deductedValue", e.getValue()[0]);
            d.addProperty("checkStatus", 0);
            d.addProperty("checkMsg", e.getValue()[1] > 0 ? "本单抵扣" + e.getValue()[1] + "张" : "本单抵扣" + yuan(e.getValue()[0]) + "元");
            JsonObject sku = new JsonObject();
            sku.addProperty("skuId", skuId);
            sku.addProperty("deductionValue", e.getValue()[0]);
            sku.addProperty("deductedCount", e.getValue()[1]);
            sku.addProperty("deductedRecharge", e.getValue()[1] == 0 ? e.getValue()[0] : 0);
            JsonArray skus = new JsonArray();
            skus.add(sku);
            d.add("deductionList", skus);
            if (card != null) {
                d.addProperty("consumeRemark", card.str("cardRemark"));
                JsonObject extra = new JsonObject();
                extra.addProperty("displayName", card.str("cardName"));
                extra.addProperty("displayType", card.integer("displayType"));
                d.add("extraInfo", extra);
            }
            epays.add(d);
        }
        JsonObject info = new JsonObject();
        info.addProperty("deductionValue", part.value);
        info.addProperty("deductedCount", count);
        info.addProperty("deductedRecharge", part.value - count * p.unitPrice);
        it.add("deductionInfo", info);
        it.add("epayList", epays);
        return it;
    }

    private JsonObject plan(PreOrder p, String preOrderId, Part card, Part balance, StubServer.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("checkStatus", 0);
        data.addProperty("checkMsg", "");
        data.add("expressSku", JsonNull.INSTANCE);
        data.add("coupon", JsonNull.INSTANCE);
        data.add("card", card == null ? JsonNull.INSTANCE : item(p, preOrderId, card, u));
        data.add("balance", balance == null ? JsonNull.INSTANCE : item(p, preOrderId, balance, u));
        return data;
    }

    /** ReqDiscoBigEntity -> DiscoInfoResp: the cards that take the most off the order (no balance). */
    private Object optimalPay(StubServer.Request req) {
        PreOrder p = preOrderOf(req);
        StubServer.User u = s.requireUser(req);
        return plan(p, req.str("preOrderId"), cardPart(p, deduct().wallet(u), p.total), null, u);
    }

    /**
     * ReqDiscoBigEntity {preOrderId, cardList [{type, content}], couponList, balance} -> DiscoInfoResp
     * for the chosen cards (content: the card number, plain or encrypted, or the card's unique id),
     * cash coupons (content: the coupon's couponsCodeId; it takes its discountAmount off what the cards
     * leave) and balance. A card the user has not, a coupon used, expired or whose limitAmount the
     * order's total does not reach, or a balance over what the user has, fails the check.
     */
    private Object checkPay(StubServer.Request req) {
        PreOrder p = preOrderOf(req);
        StubServer.User u = s.requireUser(req);
        JsonObject body = req.body();
        List<DeductService.Card> chosen = new ArrayList<>();
        if (body.has("cardList") && body.get("cardList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("cardList")) {
                JsonObject entry = e.getAsJsonObject();
                String content = entry.has("content") && !entry.get("content").isJsonNull() ? entry.get("content").getAsString() : "";
                DeductService.Card card = cardOf(u, content);
                if (card == null || !usable(card)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("checkStatus", 2);
                    data.addProperty("checkMsg", "该卡不可用于本订单");
                    JsonObject bad = new JsonObject();
                    bad.addProperty("checkStatus", 2);
                    bad.addProperty("checkMsg", card == null ? "卡号不存在或不属于当前账户" : "该卡余额不足");
                    data.add("card", bad);
                    return data;
                }
                chosen.add(card);
            }
        }
        int balance = body.has("balance") ? body.get("balance").getAsInt() : 0;
        if (balance > AccountService.of(s).balanceOf(u)) {
            JsonObject data = new JsonObject();
            data.addProperty("checkStatus", 3);
            data.addProperty("checkMsg", "余额不足");
            return data;
        }
        Part card = cardPart(p, chosen, p.total);
        int left = p.total - (card == null ? 0 : card.value);
        Part coupon = new Part();
        coupon.userId = p.userId;
        coupon.type = 3;
        JsonArray coupons = body.has("couponList") && body.get("couponList").isJsonArray() ? body.getAsJsonArray("couponList") : new JsonArray();
        for (JsonElement e : coupons) {
            String id = DeductService.plain(e.getAsJsonObject().get("content").getAsString());
            JsonObject c = deduct().couponOf(u, id);
            String refusal = c == null ? "券不存在或不属于当前账户"
                    : c.get("state").getAsInt() != 1 || c.get("endTime").getAsLong() <= now() ? "该券已使用或已过期"
                    : p.total < c.get("limitAmount").getAsInt() ? "订单满" + c.get("limitAmount").getAsInt() / 100 + "元可用" : null;
            if (refusal != null) {
                JsonObject bad = new JsonObject();
                bad.addProperty("checkStatus", 1);
                bad.addProperty("checkMsg", refusal);
                JsonObject data = bad.deepCopy();
                data.add("coupon", bad);
                return data;
            }
            int v = Math.min(c.get("discountAmount").getAsInt(), left);
            coupon.uses.put(id, new int[]{v, 0});
            coupon.value += v;
            left -= v;
        }
        Part bal = null;
        if (balance > 0 && left > 0) {
            bal = new Part();
            bal.userId = p.userId;
            bal.type = 2;
            bal.value = Math.min(balance, left);
            bal.uses.put("balance", new int[]{bal.value, 0});
        }
        JsonObject data = plan(p, req.str("preOrderId"), card, bal, u);
        if (!coupon.uses.isEmpty()) data.add("coupon", item(p, req.str("preOrderId"), coupon, u));
        return data;
    }

    // ------------------------------------------------------------------ creating and paying

    /**
     * ReqCreateOrder -> RespCreateOrder {payOrderId, payAmount, endPayTime}. The deductions are the
     * plan parts named by ePaySign; using any needs the security password (secPassword, MD5 of it).
     * Nothing left to pay: the order is paid at once and its tickets issued.
     */
    private Object create(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Wallet w = wallet(u);
        JsonObject body = req.body();
        String third = req.str("thirdOrderId");
        JsonObject ticket = ticketOrderOf(u, third);
        checkLock(ticket);
        Order existing = orders.get(ticket.get("payOrderId").getAsString());
        if (existing != null && existing.payStatus == 0) {
            return created(existing);
        }
        if (existing != null) {
            throw new StubServer.Fail(ORDER_PAID, "订单已支付");
        }
        int total = ticket.get("totalPrice").getAsInt();
        List<Part> parts = new ArrayList<>();
        if (body.has("ePaySign") && body.get("ePaySign").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("ePaySign")) {
                JsonElement sign = e.getAsJsonObject().get("sign");
                Part part = sign == null || sign.isJsonNull() ? null : plans.get(sign.getAsString());
                if (part == null || !u.userId.equals(part.userId)) {
                    throw new StubServer.Fail("6803013", "优惠信息已失效，请重新选择");
                }
                parts.add(part);
            }
        }
        int deducted = 0;
        for (Part part : parts) deducted += part.value;
        if (deducted > 0) {
            String pwd = req.str("secPassword");
            if (w.payPassword == null || w.payPassword.isEmpty()) {
                throw new StubServer.Fail(PASSWORD_NOT_SET, "您还未设置安全密码");
            }
            if (w.passwordFailures >= PASSWORD_TRIES) {
                throw new StubServer.Fail(PASSWORD_FROZEN, "安全密码已冻结，请 3 小时后再试");
            }
            if (pwd == null || pwd.isEmpty()) {
                throw new StubServer.Fail(PASSWORD_NEEDED, "请输入安全密码");
            }
            if (!StubServer.md5Hex(w.payPassword.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(pwd)) {
                w.passwordFailures++;
                if (w.passwordFailures >= PASSWORD_TRIES) {
                    throw new StubServer.Fail(PASSWORD_FROZEN, "安全密码已冻结，请 3 小时后再试");
                }
                throw new StubServer.Fail(PASSWORD_WRONG, "安全密码错误，还可输入" + (PASSWORD_TRIES - w.passwordFailures) + "次");
            }
            w.passwordFailures = 0;
        }
        int payAmount = Math.max(0, total - deducted);
        if (body.has("externalPayAmount") && body.get("externalPayAmount").getAsInt() != payAmount) {
            throw new StubServer.Fail(AMOUNT_CHANGED, "订单金额有变化，请重新确认");
        }
        int fromBalance = 0;
        for (Part part : parts) fromBalance += part.type == 2 ? part.value : 0;
        if (fromBalance > AccountService.of(s).balanceOf(u)) {
            throw new StubServer.Fail("6901001", "余额不足");
        }
        String payOrderId = nextId("P");
        List<JsonObject> details = new ArrayList<>();
        for (Part part : parts) {
            plans.values().remove(part);
            for (Map.Entry<String, int[]> e : part.uses.entrySet()) {
                DeductService.Card card = part.type == 4 ? cardOf(u, e.getKey()) : null;
                if (card != null) {
                    deduct().consume(card, 0, payOrderId, productName(ticket), cinemaName(ticket), e.getValue()[0], e.getValue()[1]);
                } else if (part.type == 2) {
                    AccountService.of(s).addRecord(u, -e.getValue()[0], 2, "购票", now());
                } else if (part.type == 3 && deduct().couponOf(u, e.getKey()) != null) {
                    deduct().couponOf(u, e.getKey()).addProperty("state", 3);
                }
                JsonObject d = new JsonObject();
                d.addProperty("skuId", ticket.getAsJsonObject("sku").get("skuId").getAsInt());
                d.addProperty("epayType", part.type);
                d.addProperty("epayId", e.getKey());
                d.addProperty("epayCount", e.getValue()[1]);
                d.addProperty("epayAmount", e.getValue()[0]);
                details.add(d);
            }
        }
        Order o = new Order();
        o.userId = u.userId;
        o.payOrderId = payOrderId;
        o.ticketOrderId = third;
        o.createdAt = now();
        o.endPayTime = ticket.get("endPayTime").getAsLong();
        o.totalPrice = total;
        o.payAmount = payAmount;
        o.mobile = req.str("mobile");
        for (JsonObject d : details) {
            o.epayDetails.add(d);
        }
        if (body.has("invoiceInfo") && body.get("invoiceInfo").isJsonObject()) {
            o.invoice = body.getAsJsonObject("invoiceInfo").deepCopy();
        }
        orders.put(o.payOrderId, o);
        ticket.addProperty("payOrderId", o.payOrderId);
        if (payAmount == 0) {
            paid(o, 0);
        }
        return created(o);
    }

    /** "film n张", as a card's consumption record names a ticket order. */
    private static String productName(JsonObject ticket) {
        return ticket.getAsJsonArray("goodsInfo").get(0).getAsJsonObject().getAsJsonObject("seatExtInfo").get("filmName").getAsString()
                + " " + ticket.getAsJsonObject("sku").get("count").getAsInt() + "张";
    }

    private static String cinemaName(JsonObject ticket) {
        JsonObject c = ticket.has("cinemaInfo") && ticket.get("cinemaInfo").isJsonObject() ? ticket.getAsJsonObject("cinemaInfo") : null;
        return c != null && c.has("name") ? c.get("name").getAsString() : "";
    }

    private static JsonObject created(Order o) {
        JsonObject data = new JsonObject();
        data.addProperty("payOrderId", o.payOrderId);
        data.addProperty("payAmount", o.payAmount);
        data.addProperty("endPayTime", o.endPayTime);
        return data;
    }

    /** Marks the order paid and issues its tickets (the ticket order becomes complete). */
    private void paid(Order o, int payType) {
        o.payStatus = 1;
        o.payType = payType;
        o.payTime = now();
        o.orderId = nextId("O");
        o.orderStatus = 4;
        if (o.invoice != null) {
            issueInvoice(o, o.invoice);
        }
        JsonObject t = ticketOrders.get(o.ticketOrderId);
        if (t != null) {
            t.addProperty("orderStatus", 4);
            t.addProperty("isComplete", 1);
            for (JsonElement g : t.getAsJsonArray("goodsInfo")) {
                JsonObject goods = g.getAsJsonObject();
                goods.addProperty("confirmCode", String.valueOf(20000000 + seq.incrementAndGet() % 10000000));
                goods.addProperty("orderCode", "E" + o.orderId);
                goods.addProperty("thirdOrderId", o.ticketOrderId);
                goods.addProperty("takeTicketMsg", "请凭取票码到影院自助机取票");
                goods.addProperty("endDate", goods.getAsJsonObject("seatExtInfo").get("watchTime").getAsLong() + 2 * 3600);
                JsonArray codes = new JsonArray();
                JsonObject code = new JsonObject();
                code.addProperty("codeName", "取票码");
                code.addProperty("codeValue", goods.get("confirmCode").getAsString());
                codes.add(code);
                goods.add("codeInfo", codes);
            }
        }
    }

    private Order orderOf(StubServer.User u, String payOrderId) {
        Order o = payOrderId == null ? null : orders.get(payOrderId);
        if (o == null || !u.userId.equals(o.userId)) {
            throw new StubServer.Fail(ORDER_NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private Order unpaidOrder(StubServer.User u, String payOrderId) {
        Order o = orderOf(u, payOrderId);
        if (o.payStatus == 1) {
            throw new StubServer.Fail(ORDER_PAID, "订单已支付");
        }
        if (o.orderStatus == 2 || o.orderStatus == 3 || o.endPayTime <= now()) {
            throw new StubServer.Fail("6803003", "订单已取消");
        }
        return o;
    }

    /** payOrderId= [&specialPayTypes=] -> List<RespPayWay>. */
    private Object payWays(StubServer.Request req) {
        unpaidOrder(s.requireUser(req), req.param("payOrderId"));
        JsonObject seed = StubServer.withBase(req, s.seedCopy("orders/pay-ways.json")).getAsJsonObject();
        JsonArray list = seed.getAsJsonArray("payWays");
        int special = req.intParam("specialPayTypes", 0);
        for (JsonElement e : seed.getAsJsonArray("special")) {
            if (e.getAsJsonObject().get("payType").getAsInt() == special) list.add(e);
        }
        return list;
    }

    private boolean offered(int payType) {
        JsonObject seed = s.seed("orders/pay-ways.json").getAsJsonObject();
        for (String k : new String[]{"payWays", "special"}) {
            for (JsonElement e : seed.getAsJsonArray(k)) {
                if (e.getAsJsonObject().get("payType").getAsInt() == payType) return true;
            }
        }
        return false;
    }

    /**
     * ReqPay {payOrderId, payType, totalPrice} -> RespPay: what the pay channel's SDK is started with.
     * No channel answers here, so the order stays unpaid.
     */
    private Object pay(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Order o = unpaidOrder(u, req.str("payOrderId"));
        int payType = req.integer("payType", 0);
        if (!offered(payType)) {
            throw new StubServer.Fail("6803014", "不支持该支付方式");
        }
        if (req.integer("totalPrice", -1) != o.payAmount) {
            throw new StubServer.Fail(AMOUNT_CHANGED, "订单金额有变化，请重新确认");
        }
        o.payType = payType;
        JsonObject data = new JsonObject();
        String nonce = Long.toHexString(seq.incrementAndGet() * 7919L);
        data.addProperty("payType", String.valueOf(payType));
        data.addProperty("appId", "stub-app");
        data.addProperty("partnerId", "stub-partner");
        data.addProperty("prepayId", "prepay-" + o.payOrderId);
        data.addProperty("nonceStr", nonce);
        data.addProperty("timeStamp", String.valueOf(now()));
        data.addProperty("packageValue", "Sign=WXPay");
        // paySign here is only a readable string of the pay order id, pay type, amount and nonce,
        // and appId and partnerId are fixed, whereas the WeChat Pay SDK expects these values to
        // come from a registered app and merchant and the sign to be computed with the merchant's
        // key, so that SDK cannot complete a payment with this answer.
        data.addProperty("paySign", "payOrderId=" + o.payOrderId + "&payType=" + payType + "&amount=" + o.payAmount + "&nonce=" + nonce);
        return data;
    }

    /** payOrderId=&payType= -> "0" when paid, NOT_PAID otherwise. */
    private Object payStatus(StubServer.Request req) {
        Order o = orderOf(s.requireUser(req), req.param("payOrderId"));
        if (o.payStatus != 1) {
            throw new StubServer.Fail(NOT_PAID, "订单未支付");
        }
        return null;
    }

    /** payOrderId= -> OrderSimpleInfo {orderId: [...]}. */
    private Object simple(StubServer.Request req) {
        Order o = orderOf(s.requireUser(req), req.param("payOrderId"));
        JsonObject data = new JsonObject();
        JsonArray ids = new JsonArray();
        if (o.orderId != null) ids.add(o.orderId);
        data.add("orderId", ids);
        return data;
    }

    // ------------------------------------------------------------------ the user's orders

    /** GoodsSku of the order's tickets. */
    private JsonObject goodsSku(Order o) {
        JsonObject t = ticketOrders.get(o.ticketOrderId);
        JsonObject sku = t.getAsJsonObject("sku");
        JsonObject goods = t.getAsJsonArray("goodsInfo").get(0).getAsJsonObject();
        JsonObject seat = goods.getAsJsonObject("seatExtInfo");
        JsonObject g = new JsonObject();
        g.addProperty("skuId", sku.get("skuId").getAsInt());
        g.addProperty("productId", sku.get("productId").getAsInt());
        g.addProperty("productName", seat.get("filmName").getAsString());
        g.addProperty("productType", goodsOf(sku.get("skuId").getAsInt()).get("productType").getAsInt());
        g.addProperty("imgUrl", sku.get("imgUrl").getAsString());
        g.addProperty("count", sku.get("count").getAsInt());
        g.addProperty("price", sku.get("price").getAsInt());
        g.addProperty("marketPrice", sku.get("price").getAsInt());
        g.addProperty("finalPrice", sku.get("price").getAsInt());
        JsonObject extra = new JsonObject();
        extra.addProperty("orderCode", goods.has("orderCode") ? goods.get("orderCode").getAsString() : "");
        extra.addProperty("takeTicketMsg", goods.has("takeTicketMsg") ? goods.get("takeTicketMsg").getAsString() : "");
        extra.addProperty("thirdOrderId", o.ticketOrderId);
        extra.addProperty("watchTime", seat.get("watchTime").getAsLong());
        extra.addProperty("finishTime", seat.get("watchTime").getAsLong() + 2 * 3600);
        extra.addProperty("filmId", seat.get("filmId").getAsInt());
        g.add("extraInfo", extra);
        JsonObject ext = new JsonObject();
        ext.addProperty("thirdOrderId", o.ticketOrderId);
        ext.add("cinemaInfo", t.get("cinemaInfo"));
        ext.add("goodsInfo", t.get("goodsInfo"));
        g.add("thirdOrderExtInfo", ext);
        return g;
    }

    private JsonObject orderItem(Order o, boolean detail) {
        // an unpaid order past its pay time keeps status 0: the app shows it as cancelled, and
        // paying it is refused (unpaidOrder)
        JsonObject it = new JsonObject();
        it.addProperty("payOrderId", o.payOrderId);
        if (o.orderId != null) it.addProperty("orderId", o.orderId);
        it.addProperty("endPayTime", o.endPayTime);
        it.addProperty("totalPrice", o.totalPrice);
        it.addProperty("externalPayAmount", o.payAmount);
        it.addProperty("orderStatus", o.orderStatus);
        it.addProperty("payStatus", o.payStatus);
        it.addProperty("createdAt", o.createdAt);
        it.addProperty("expressAmount", 0);
        JsonArray skus = new JsonArray();
        skus.add(goodsSku(o));
        it.add("skuList", skus);
        if (detail) {
            it.addProperty("mobile", o.mobile);
            it.addProperty("payType", o.payType);
            it.addProperty("payTypeName", payTypeName(o.payType));
            it.addProperty("payTime", o.payTime);
            it.add("epayDetailList", o.epayDetails);
            it.add("invoiceInfo", o.invoice == null || o.payStatus != 1 ? JsonNull.INSTANCE : o.invoice);
            it.addProperty("canInvoice", canInvoice(o) ? 1 : 0);
        }
        return it;
    }

    private String payTypeName(int payType) {
        if (payType == 0) return "";
        for (String k : new String[]{"payWays", "special"}) {
            for (JsonElement e : s.seed("orders/pay-ways.json").getAsJsonObject().getAsJsonArray(k)) {
                if (e.getAsJsonObject().get("payType").getAsInt() == payType) {
                    return e.getAsJsonObject().get("payDisplayName").getAsString();
                }
            }
        }
        return "";
    }

    private boolean canInvoice(Order o) {
        JsonObject t = ticketOrders.get(o.ticketOrderId);
        JsonObject g = goodsOf(t.getAsJsonObject("sku").get("skuId").getAsInt());
        return o.payStatus == 1 && o.invoice == null && g.get("canInvoice").getAsInt() == 1;
    }

    private List<Order> ordersOf(StubServer.User u) {
        List<Order> list = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (u.userId.equals(o.userId)) list.add(o);
            }
        }
        Collections.reverse(list); // newest first
        return list;
    }

    /** pageSize=&pageNum=&type= -> OrderList {list, page {total, pageSize}}. */
    private Object userOrders(StubServer.Request req) {
        List<Order> all = ordersOf(s.requireUser(req));
        int size = Math.max(1, req.intParam("pageSize", 10));
        int page = Math.max(1, req.intParam("pageNum", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(orderItem(all.get(i), false));
        }
        JsonObject data = new JsonObject();
        data.add("list", StubServer.withBase(req, list));
        JsonObject p = new JsonObject();
        p.addProperty("total", all.size());
        p.addProperty("pageSize", size);
        p.addProperty("pageNum", page);
        data.add("page", p);
        return data;
    }

    private Order orderById(StubServer.User u, String orderId) {
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (u.userId.equals(o.userId) && orderId != null && orderId.equals(o.orderId)) return o;
            }
        }
        throw new StubServer.Fail(ORDER_NOT_FOUND, "订单不存在");
    }

    /** orderId=&type= (1 an order id, 2 a pay order id) -> OrderDetail. */
    private Object detail(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        String id = req.param("orderId");
        Order o = req.intParam("type", 1) == 2 ? orderOf(u, id) : orderById(u, id);
        return StubServer.withBase(req, orderItem(o, true));
    }

    private void cancelOrder(Order o) {
        o.orderStatus = 2;
        JsonObject t = ticketOrders.get(o.ticketOrderId);
        if (t != null) t.addProperty("orderStatus", 2);
        StubServer.User u = s.userById(o.userId);
        // what was deducted goes back
        for (JsonElement e : o.epayDetails) {
            JsonObject d = e.getAsJsonObject();
            DeductService.Card card = u == null || t == null || d.get("epayType").getAsInt() != 4 ? null : cardOf(u, d.get("epayId").getAsString());
            if (card != null) {
                deduct().consume(card, 1, o.payOrderId, productName(t), cinemaName(t), d.get("epayAmount").getAsInt(), d.get("epayCount").getAsInt());
            } else if (u != null && d.get("epayType").getAsInt() == 2) {
                AccountService.of(s).addRecord(u, d.get("epayAmount").getAsInt(), 3, "退款", now());
            }
        }
    }

    /** payOrderId= : cancels an unpaid order. */
    private Object cancel(StubServer.Request req) {
        Order o = orderOf(s.requireUser(req), req.param("payOrderId"));
        if (o.payStatus == 1) {
            throw new StubServer.Fail(ORDER_PAID, "订单已支付，不能取消");
        }
        if (o.orderStatus == 0) cancelOrder(o);
        return null;
    }

    /** {orderId, optType (1 refresh the ticket, 2 remind to ship)} -> RespRefreshOrderStatus {orderStatus}. */
    private Object refreshRemind(StubServer.Request req) {
        Order o = orderById(s.requireUser(req), req.str("orderId"));
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", o.orderStatus);
        return data;
    }

    /** {ticketOrderId} -> RespGbCode {gbCodeList [{qrCode}]}: one entry code a ticket, once issued. */
    private Object gbCode(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        JsonObject t = ticketOrderOf(u, req.str("ticketOrderId"));
        if (t.get("isComplete").getAsInt() != 1) {
            throw new StubServer.Fail("682003", "出票后才能扫码入场");
        }
        JsonArray codes = new JsonArray();
        for (int i = 0; i < t.getAsJsonObject("sku").get("count").getAsInt(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("qrCode", "GB" + t.get("orderId").getAsString() + "-" + (i + 1));
            codes.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("gbCodeList", codes);
        return data;
    }

    // ------------------------------------------------------------------ invoices

    private void issueInvoice(Order o, JsonObject invoice) {
        invoice.addProperty("orderId", o.orderId);
        invoice.addProperty("invoiceStatus", 2);
        invoice.addProperty("invoiceSeq", "FP" + seq.incrementAndGet());
        invoice.addProperty("createdAt", now());
        invoice.addProperty("url", "{base}/page/invoice/" + o.orderId);
        o.invoice = invoice;
        if (invoice.has("buyerType") && invoice.get("buyerType").getAsInt() == 2) {
            List<JsonObject> list = titles.computeIfAbsent(o.userId, k -> new ArrayList<>());
            String name = invoice.get("buyerName").getAsString();
            list.removeIf(c -> c.get("buyerName").getAsString().equals(name));
            JsonObject c = new JsonObject();
            c.addProperty("buyerName", name);
            c.addProperty("taxNum", invoice.has("taxNum") ? invoice.get("taxNum").getAsString() : "");
            list.add(0, c);
        }
    }

    /** -> InvoiceHistoryCompanyResp {list [{buyerName, taxNum}]}: the company titles used before. */
    private Object invoiceHistory(StubServer.Request req) {
        List<JsonObject> list = titles.get(s.requireUser(req).userId);
        JsonObject data = new JsonObject();
        JsonArray a = new JsonArray();
        if (list != null) for (JsonObject c : list) a.add(c);
        data.add("list", a);
        return data;
    }

    /** Invoice {orderId, invoiceType, buyerType, buyerName, taxNum, phone, email}: an invoice for a paid order. */
    private Object invoiceSupplement(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        JsonObject body = req.body().deepCopy();
        Order o = orderById(u, req.str("orderId"));
        if (o.payStatus != 1) {
            throw new StubServer.Fail("6806001", "订单支付后才能开发票");
        }
        if (o.invoice != null) {
            throw new StubServer.Fail("6806002", "该订单已开过发票");
        }
        if (!canInvoice(o)) {
            throw new StubServer.Fail("6806004", "该订单不支持开发票");
        }
        String name = req.str("buyerName");
        int buyerType = req.integer("buyerType", 0);
        if (name == null || name.trim().isEmpty() || buyerType < 1 || buyerType > 2) {
            throw new StubServer.Fail("6806005", "请填写发票抬头");
        }
        String taxNum = req.str("taxNum");
        if (buyerType == 2 && (taxNum == null || !taxNum.matches("[0-9A-Z]{15,20}"))) {
            throw new StubServer.Fail("6806006", "纳税人识别号格式不正确");
        }
        issueInvoice(o, body);
        return null;
    }

    /** orderId= -> InvoiceDetail. */
    private Object invoiceDetail(StubServer.Request req) {
        Order o = orderById(s.requireUser(req), req.param("orderId"));
        if (o.invoice == null || o.payStatus != 1) {
            throw new StubServer.Fail("6806003", "该订单没有发票");
        }
        return StubServer.withBase(req, o.invoice.deepCopy());
    }
}
