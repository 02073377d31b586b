// Backend stand-in, domain: cards, coupons, red packets, help (the deduct module). Cards are bound by
// number and password, QR code, e-code or their unique id; unbinding and showing the password need a
// card auth token got with an SMS code; expired cards get their validity extended (the first time
// free, then through an order); every card keeps its consumption and extension records. A new user
// starts with the data/deduct/*.json wallet cards, coupons and red packets; the pool cards belong to
// whoever binds them first.
// Card requests name a card by {type, content}: 1 QR code, 2 "number|md5(password)", 3 unique id,
// 4 e-code, the content RSA-encrypted with the public key of a key pair made here for the run
// (published as the system property stub.rsa.public; a test hands it to the app in place of the
// device's native key library). Content that is not such a cipher text is read as it is.
// Answers in the field names of com.sollario.mall.deduct.model.enity.* and the base actionentity
// classes the module reads (RespCardDelayCheck, ...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

public final class DeductService {

    static final String PROP_PUBLIC = "stub.rsa.public";
    static final String PROP_PRIVATE = "stub.rsa.private";

    static final String STATUS_NO_CARD = "6811000";
    static final String STATUS_WRONG_PASSWORD = "6811001";
    /** CardDetailActivity shows the "already bound" notice for it. */
    static final String STATUS_BOUND_TO_SELF = "6811002";
    static final String STATUS_BOUND_TO_OTHER = "6811003";
    static final String STATUS_USED_UP = "6811004";
    static final String STATUS_NOT_OWNER = "6811005";
    /** CardDetailActivity asks for an SMS code on it (unbind, password). */
    static final String STATUS_NEED_SMS = "500025";
    static final String STATUS_NOT_EXPIRED = "6812001";
    static final String STATUS_DELAY_NOT_FREE = "6812002";
    static final String STATUS_NO_RED_PACK = "6813001";
    static final String STATUS_ORDER_GONE = "6815001";
    static final String STATUS_NO_COUPON_CODE = "6816001";
    static final String STATUS_COUPON_CODE_USED = "6816002";
    static final long DAY = 86400L;
    static final long SMS_TTL_MS = 5 * 60 * 1000L;

    private static KeyPair keyPair;

    private final StubServer s;
    private final AtomicLong seq = new AtomicLong(1000);
    /** Cards nobody owns, and pool cards once bound: card number -> card. */
    private final Map<String, Card> pool = new ConcurrentHashMap<>();
    /** userId -> the user's cards (the wallet cards are the user's own copies). */
    private final Map<String, List<Card>> wallets = new ConcurrentHashMap<>();
    /** userId -> card auth token issued after an SMS check. */
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();
    /** userId -> coupons (CashCoupon shape with "state"). */
    private final Map<String, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    /** coupon code -> userId that bound it. */
    private final Map<String, String> usedCodes = new ConcurrentHashMap<>();
    /** userId -> red packets {packetId, name, prizes}. */
    private final Map<String, List<JsonObject>> redPacks = new ConcurrentHashMap<>();

    /** A card and what happened to it. */
    static final class Card {
        final JsonObject data;
        final String uniqueCardId;
        volatile String ownerId;
        final List<JsonObject> consume = new CopyOnWriteArrayList<>();
        final List<JsonObject> delays = new CopyOnWriteArrayList<>();

        Card(JsonObject data, String uniqueCardId) {
            this.data = data;
            this.uniqueCardId = uniqueCardId;
        }

        String num() {
            return data.get("cardNum").getAsString();
        }

        String str(String name) {
            return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
        }

        int integer(String name) {
            return data.has(name) ? data.get(name).getAsInt() : 0;
        }

        long endDate() {
            return data.get("endDate").getAsLong();
        }
    }

    private static final Map<StubServer, DeductService> BY_SERVER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private DeductService(StubServer s) {
        this.s = s;
    }

    /** The deduct service of a server, for other domains (OrderService deducts orders from these cards). */
    static DeductService of(StubServer s) {
        return BY_SERVER.get(s);
    }

    static void register(StubServer s) {
        DeductService d = new DeductService(s);
        BY_SERVER.put(s, d);
        keys();
        long now = now();
        JsonObject seed = s.seed("deduct/cards.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("pool")) {
            Card c = new Card(dated(e.getAsJsonObject(), now), "UC" + e.getAsJsonObject().get("cardNum").getAsString());
            d.pool.put(c.num(), c);
        }
        s.onNewUser(d::seedUser);
        s.handle("mall.user.card.count", d::cardCount);
        s.handle("mall.user.card.list", d::cardList);
        s.handle("mall.user.card.detail", d::cardDetail);
        s.handle("mall.user.card.detail-unique-code", d::cardDetail);
        s.handle("mall.user.card.binding", d::bind);
        s.handle("mall.user.card.remove-binding", d::unbind);
        s.handle("mall.user.card.token", d::authToken);
        s.handle("mall.user.card.password", d::password);
        s.handle("mall.user.card.changePassNotify", d::changePassNotify);
        s.handle("mall.user.card.consume-record.v2", d::consumeRecords);
        s.handle("mall.asset.card.delay-check.v3", d::delayCheck);
        s.handle("mall.asset.card.delay", d::delay);
        s.handle("mall.asset.card.delay-list", d::delayList);
        s.handle("mall.order.card.personal-match.v2", d::personalMatch);
        s.handle("mall.order.card.match.v2", d::orderCardMatch);
        s.handle("mall.order.coupon-list.v2", d::orderCoupons);
        s.handle("mall.asset.coupon.batch-query", d::couponsByIds);
        s.handle("mall.asset.coupon.list", d::couponList);
        s.handle("mall.asset.coupon.binding", d::bindCoupon);
        s.handle("mall.card.limit.film", d::fitFilms);
        s.handle("mall.cfg.help.list", d::helpList);
        s.handle("mall.brand-act.red-packet.list", d::redPackList);
        s.handle("mall.brand-act.red-packet.detail", d::redPackDetail);
    }

    // ------------------------------------------------------------------ key and card contents

    /** The run's RSA key pair, shared through system properties with every class loader of the JVM. */
    static synchronized KeyPair keys() {
        if (keyPair != null) return keyPair;
        try {
            String pub = System.getProperty(PROP_PUBLIC);
            String priv = System.getProperty(PROP_PRIVATE);
            KeyFactory f = KeyFactory.getInstance("RSA");
            if (pub != null && priv != null) {
                keyPair = new KeyPair(f.generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(pub))),
                        f.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(priv))));
            } else {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024); // the app encrypts in 117-byte blocks
                keyPair = g.generateKeyPair();
                System.setProperty(PROP_PUBLIC, Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                System.setProperty(PROP_PRIVATE, Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
            }
            return keyPair;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 X.509 public key the app encrypts card contents with. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** Decrypts the app's content (Base64 of 128-byte RSA blocks); other text comes back as it is. */
    static String plain(String content) {
        if (content == null) return "";
        try {
            byte[] data = Base64.getMimeDecoder().decode(content);
            if (data.length == 0 || data.length % 128 != 0) return content;
            PrivateKey key = keys().getPrivate();
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) out.write(c.doFinal(data, i, 128));
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A seed card with startDays/endDays turned into startDate/endDate (seconds). */
    private static JsonObject dated(JsonObject seed, long now) {
        JsonObject c = seed.deepCopy();
        c.addProperty("startDate", now + (c.has("startDays") ? c.get("startDays").getAsLong() : -1) * DAY);
        c.addProperty("endDate", now + (c.has("endDays") ? c.get("endDays").getAsLong() : 30) * DAY);
        c.remove("startDays");
        c.remove("endDays");
        return c;
    }

    private void seedUser(StubServer.User u) {
        long now = now();
        JsonObject cards = s.seed("deduct/cards.json").getAsJsonObject();
        List<Card> wallet = new CopyOnWriteArrayList<>();
        for (JsonElement e : cards.getAsJsonArray("wallet")) {
            JsonObject d = dated(e.getAsJsonObject(), now);
            JsonArray consume = d.has("consume") ? d.remove("consume").getAsJsonArray() : new JsonArray();
            Card c = new Card(d, "UC" + u.userId + "-" + d.get("cardNum").getAsString());
            c.ownerId = u.userId;
            for (JsonElement r : consume) c.consume.add(consumeItem(r.getAsJsonObject(), now));
            if (d.has("delayedBefore")) {
                JsonObject before = d.remove("delayedBefore").getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("postponeType", 1);
                r.addProperty("originEndDate", now + before.get("fromEndDays").getAsLong() * DAY);
                r.addProperty("newEndDate", c.endDate());
                r.addProperty("createdAt", now - before.get("daysAgo").getAsLong() * DAY);
                c.delays.add(r);
            }
            wallet.add(c);
        }
        wallets.put(u.userId, wallet);

        List<JsonObject> own = new CopyOnWriteArrayList<>();
        for (JsonElement e : s.seed("deduct/coupons.json").getAsJsonObject().getAsJsonArray("coupons")) {
            own.add(coupon(e.getAsJsonObject(), now));
        }
        coupons.put(u.userId, own);

        List<JsonObject> packs = new CopyOnWriteArrayList<>();
        for (JsonElement e : s.seed("deduct/redpacks.json").getAsJsonObject().getAsJsonArray("packets")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("packetId", "RP" + seq.incrementAndGet());
            packs.add(p);
        }
        redPacks.put(u.userId, packs);
    }

    private static JsonObject consumeItem(JsonObject r, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("recordType", r.get("recordType").getAsInt());
        o.addProperty("orderId", r.get("orderId").getAsString());
        o.addProperty("productName", r.get("productName").getAsString());
        o.addProperty("productType", r.get("productType").getAsString());
        o.addProperty("cardConsumePrice", r.has("cardConsumePrice") ? r.get("cardConsumePrice").getAsInt() : 0);
        o.addProperty("cardConsumeCount", r.has("cardConsumeCount") ? r.get("cardConsumeCount").getAsInt() : 0);
        o.addProperty("payTime", now - r.get("daysAgo").getAsLong() * DAY);
        JsonObject t = new JsonObject();
        t.addProperty("cinemaName", r.get("cinemaName").getAsString());
        t.addProperty("consumeRemark", r.get("consumeRemark").getAsString());
        o.add("ticketInfo", t);
        return o;
    }

    private JsonObject coupon(JsonObject seed, long now) {
        JsonObject c = new JsonObject();
        c.addProperty("couponsCodeId", "CP" + seq.incrementAndGet());
        c.addProperty("title", seed.get("title").getAsString());
        c.addProperty("discountAmount", seed.get("discountAmount").getAsInt());
        c.addProperty("limitAmount", seed.get("limitAmount").getAsInt());
        c.addProperty("endTime", now + seed.get("endDays").getAsLong() * DAY);
        c.addProperty("remark", seed.get("remark").getAsString());
        JsonObject label = new JsonObject();
        label.addProperty("text", seed.get("label").getAsString());
        c.add("label", label);
        c.addProperty("actionType", seed.get("actionType").getAsString());
        c.addProperty("actionData", seed.get("actionData").getAsString());
        c.addProperty("state", seed.has("state") ? seed.get("state").getAsInt() : 1);
        return c;
    }

    // ------------------------------------------------------------------ finding cards

    List<Card> wallet(StubServer.User u) {
        List<Card> w = wallets.get(u.userId);
        if (w == null) {
            seedUser(u);
            w = wallets.get(u.userId);
        }
        return w;
    }

    /** The card a {type, content} names, looked for among the user's cards first, then the pool. */
    Card find(StubServer.User u, int type, String content) {
        String text = plain(content);
        String num = null;
        String hash = null;
        if (type == 2) {
            int bar = text.lastIndexOf('|');
            num = bar < 0 ? text : text.substring(0, bar);
            hash = bar < 0 ? null : text.substring(bar + 1);
        }
        List<Card> candidates = new ArrayList<>();
        if (u != null) candidates.addAll(wallet(u));
        candidates.addAll(pool.values());
        for (Card c : candidates) {
            boolean match;
            switch (type) {
                case 1:
                    match = text.equals(c.str("code"));
                    break;
                case 2:
                    match = num.equals(c.num());
                    break;
                case 3:
                    match = text.equals(c.uniqueCardId);
                    break;
                case 4:
                    match = text.equalsIgnoreCase(c.str("dianzima"));
                    break;
                default:
                    throw new StubServer.Fail("1001", "参数错误");
            }
            if (match) {
                if (type == 2 && (hash == null
                        || !hash.equalsIgnoreCase(StubServer.md5Hex(c.str("password").getBytes(StandardCharsets.UTF_8))))) {
                    throw new StubServer.Fail(STATUS_WRONG_PASSWORD, "券号或密码错误，请核对后重新输入");
                }
                if (type == 3 && (u == null || !u.userId.equals(c.ownerId))) {
                    break; // a unique id is only known to the card's owner
                }
                return c;
            }
        }
        throw new StubServer.Fail(type == 2 ? STATUS_WRONG_PASSWORD : STATUS_NO_CARD,
                type == 2 ? "券号或密码错误，请核对后重新输入" : "未查询到该券，请核对后重试");
    }

    private Card owned(StubServer.User u, String cardNum) {
        for (Card c : wallet(u)) {
            if (c.num().equals(cardNum)) return c;
        }
        throw new StubServer.Fail(STATUS_NOT_OWNER, "该券未绑定在当前账户");
    }

    private static int bindFlag(Card c, StubServer.User u) {
        if (c.ownerId == null) return 0;
        return u != null && c.ownerId.equals(u.userId) ? 1 : 2;
    }

    private static JsonObject category() {
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", "10000");
        o.addProperty("categoryBlackListType", 1);
        o.add("categoryBlackList", new JsonArray());
        return o;
    }

    /** CardItem. */
    private static JsonObject item(Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("uniqueCardId", c.uniqueCardId);
        o.addProperty("cardNum", c.num());
        o.addProperty("cardName", c.str("cardName"));
        o.addProperty("validFlag", c.integer("validFlag"));
        o.addProperty("displayType", c.integer("displayType"));
        o.addProperty("cardBalance", c.integer("cardBalance"));
        o.addProperty("count", c.integer("count"));
        o.addProperty("canSelectCount", c.integer("validFlag") == 1 ? 1 : 0);
        o.addProperty("deductedCount", 0);
        o.add("category", category());
        o.add("ticketInfo", c.data.has("ticketInfo") ? c.data.get("ticketInfo").deepCopy() : new JsonObject());
        o.addProperty("cardRemark", c.str("cardRemark"));
        o.addProperty("commonRemark", c.str("commonRemark"));
        o.addProperty("startDate", c.data.get("startDate").getAsLong());
        o.addProperty("endDate", c.endDate());
        o.addProperty("checkMsg", checkMsg(c));
        return o;
    }

    private static String checkMsg(Card c) {
        switch (c.integer("validFlag")) {
            case 1:
                return "";
            case 2:
                return "该券已冻结";
            case 3:
                return "该券已作废";
            case 4:
                return "该券已过期";
            default:
                return "该券已用完";
        }
    }

    /** CardDetail, as the user sees it. */
    private static JsonObject detail(Card c, StubServer.User u) {
        JsonObject o = new JsonObject();
        int bind = bindFlag(c, u);
        o.addProperty("uniqueCardId", bind == 1 ? c.uniqueCardId : "");
        o.addProperty("cardNum", c.num());
        o.addProperty("cardName", c.str("cardName"));
        o.addProperty("validFlag", c.integer("validFlag"));
        o.addProperty("bindFlag", bind);
        o.add("category", category());
        o.addProperty("displayType", c.integer("displayType"));
        o.addProperty("cardBalance", String.valueOf(c.integer("cardBalance")));
        o.addProperty("cardRemark", c.str("cardRemark"));
        o.addProperty("commonRemark", c.str("commonRemark"));
        o.addProperty("goodsCommonRemark", c.str("goodsCommonRemark"));
        o.addProperty("count", c.integer("count"));
        o.addProperty("startDate", c.data.get("startDate").getAsLong());
        o.addProperty("endDate", c.endDate());
        o.addProperty("checkMsg", checkMsg(c));
        o.add("ticketInfo", c.data.has("ticketInfo") ? c.data.get("ticketInfo").deepCopy() : new JsonObject());
        return o;
    }

    private static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ------------------------------------------------------------------ the user's cards

    /** CardCount {validCardCount, totalCardCount}. */
    private Object cardCount(StubServer.Request req) {
        List<Card> w = wallet(s.requireUser(req));
        int valid = 0;
        for (Card c : w) {
            if (c.integer("validFlag") == 1) valid++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("validCardCount", valid);
        o.addProperty("totalCardCount", w.size());
        return o;
    }

    /** cardType (1 usable cards, else the others), pageNum, pageSize -> List<CardItem>. */
    private Object cardList(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        String type = req.paramOrBare("cardType", 0);
        boolean valid = "1".equals(type);
        List<JsonObject> out = new ArrayList<>();
        for (Card c : wallet(u)) {
            if ((c.integer("validFlag") == 1) == valid) out.add(item(c));
        }
        return page(out, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
    }

    /** ReqDiscoEntity {type, content} -> CardDetail (detail and detail-unique-code). */
    private Object cardDetail(StubServer.Request req) {
        StubServer.User u = s.userOf(req);
        return detail(find(u, req.integer("type", 0), req.str("content")), u);
    }

    /** ReqDiscoEntity {type, content} -> RespCardBind {uniqueCardId, changePassNotify}. */
    private Object bind(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Card c = find(u, req.integer("type", 0), req.str("content"));
        synchronized (this) {
            int flag = bindFlag(c, u);
            if (flag == 1) throw new StubServer.Fail(STATUS_BOUND_TO_SELF, "该券已绑定在当前账户");
            if (flag == 2) throw new StubServer.Fail(STATUS_BOUND_TO_OTHER, "该券已被其他用户绑定");
            if (c.integer("validFlag") == 5) throw new StubServer.Fail(STATUS_USED_UP, "券内余额为0，不支持绑定");
            c.ownerId = u.userId;
            wallet(u).add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uniqueCardId", c.uniqueCardId);
        o.addProperty("changePassNotify", String.valueOf(c.integer("changePassNotify")));
        return o;
    }

    private void requireAuthToken(StubServer.User u, StubServer.Request req) {
        String token = req.str("cardAuthToken");
        if (token == null || !token.equals(authTokens.get(u.userId))) {
            throw new StubServer.Fail(STATUS_NEED_SMS, "为了您的账户安全，请先进行短信验证");
        }
    }

    /** ReqCardByToken {type, content, cardAuthToken}: the card leaves the user's cards. */
    private Object unbind(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        requireAuthToken(u, req);
        Card c = find(u, req.integer("type", 0), req.str("content"));
        if (bindFlag(c, u) != 1) throw new StubServer.Fail(STATUS_NOT_OWNER, "该券未绑定在当前账户");
        synchronized (this) {
            wallet(u).remove(c);
            c.ownerId = null;
            pool.putIfAbsent(c.num(), c);
        }
        return "";
    }

    /** cardToken (the SMS code), mobile -> CardAuthToken {cardAuthToken}. */
    private Object authToken(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        String code = req.paramOrBare("cardToken", 0);
        String mobile = req.param("mobile", u.mobile);
        UserService.SmsCode sms = s.smsCodes.get(mobile);
        if (sms == null || System.currentTimeMillis() - sms.created > SMS_TTL_MS) {
            throw new StubServer.Fail("6102", "短信验证码已失效，请重新获取");
        }
        if (code == null || !sms.code.equals(code.trim())) {
            sms.tries++;
            throw new StubServer.Fail("6101", "短信验证码错误");
        }
        s.smsCodes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        authTokens.put(u.userId, token);
        JsonObject o = new JsonObject();
        o.addProperty("cardAuthToken", token);
        return o;
    }

    /** ReqCardByToken -> CardPassword {cardNum, pass, code}. */
    private Object password(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        requireAuthToken(u, req);
        Card c = find(u, req.integer("type", 0), req.str("content"));
        if (bindFlag(c, u) != 1) throw new StubServer.Fail(STATUS_NOT_OWNER, "该券未绑定在当前账户");
        JsonObject o = new JsonObject();
        o.addProperty("cardNum", c.num());
        o.addProperty("pass", c.str("password"));
        o.addProperty("code", c.str("code"));
        return o;
    }

    /** cardNum -> RespCardPassChangeFlag {changePassNotify}. */
    private Object changePassNotify(StubServer.Request req) {
        String num = req.param("cardNum", "");
        int flag = 0;
        Card c = pool.get(num);
        if (c != null) flag = c.integer("changePassNotify");
        JsonObject o = new JsonObject();
        o.addProperty("changePassNotify", flag);
        return o;
    }

    /** cardNum, pageNum, pageSize -> List<ConsumeItem>, newest first. */
    private Object consumeRecords(StubServer.Request req) {
        Card c = owned(s.requireUser(req), req.param("cardNum", ""));
        List<JsonObject> all = new ArrayList<>(c.consume);
        all.sort((a, b) -> Long.compare(b.get("payTime").getAsLong(), a.get("payTime").getAsLong()));
        return page(all, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
    }

    // ------------------------------------------------------------------ validity extension

    private JsonObject delaySku(int months) {
        JsonObject sku = s.seed("deduct/cards.json").getAsJsonObject().getAsJsonObject("delaySku").deepCopy();
        sku.addProperty("count", Math.max(1, months));
        return sku;
    }

    private int delayDays() {
        return s.seed("deduct/cards.json").getAsJsonObject().get("delayDays").getAsInt();
    }

    private static boolean free(Card c, long now) {
        return c.delays.isEmpty() && now - c.endDate() < 180 * DAY;
    }

    /** ReqDelayRecord {type, content, dueDateMonths} -> RespCardDelayCheck. */
    private Object delayCheck(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Card c = find(u, req.integer("type", 0), req.str("content"));
        if (c.integer("validFlag") != 4) throw new StubServer.Fail(STATUS_NOT_EXPIRED, "该券未过期，无需延期");
        long now = now();
        JsonObject o = new JsonObject();
        o.addProperty("isFreePostponed", free(c, now) ? 1 : 0);
        JsonObject product = new JsonObject();
        JsonArray skus = new JsonArray();
        skus.add(delaySku(req.integer("dueDateMonths", 1)));
        product.add("skuList", skus);
        o.add("productInfo", product);
        JsonObject postpone = new JsonObject();
        postpone.addProperty("oldStartPeriod", c.data.get("startDate").getAsLong());
        postpone.addProperty("oldEndPeriod", c.endDate());
        postpone.addProperty("postponeDay", delayDays());
        postpone.addProperty("newPeriod", now + delayDays() * DAY);
        postpone.addProperty("isCardPay", 0);
        postpone.addProperty("isCashPay", 1);
        o.add("postponeInfo", postpone);
        o.addProperty("cardNum", c.num());
        return o;
    }

    /** ReqDelayRecord {type, content}: the free extension -> RespCardDelay {endDate}. */
    private Object delay(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Card c = find(u, req.integer("type", 0), req.str("content"));
        long now = now();
        synchronized (c) {
            if (c.integer("validFlag") != 4) throw new StubServer.Fail(STATUS_NOT_EXPIRED, "该券未过期，无需延期");
            if (!free(c, now)) throw new StubServer.Fail(STATUS_DELAY_NOT_FREE, "本次延期需支付延期管理费用");
            extend(c, 1, now);
        }
        JsonObject o = new JsonObject();
        o.addProperty("endDate", c.endDate());
        return o;
    }

    /** Extends the card's validity by the configured days from now and records it (postponeType 1 free, 2 paid). */
    void extend(Card c, int postponeType, long now) {
        JsonObject r = new JsonObject();
        r.addProperty("postponeType", postponeType);
        r.addProperty("originEndDate", c.endDate());
        long end = now + delayDays() * DAY;
        r.addProperty("newEndDate", end);
        r.addProperty("createdAt", now);
        c.delays.add(r);
        c.data.addProperty("endDate", end);
        c.data.addProperty("validFlag", 1);
    }

    /**
     * Takes (recordType 0) or gives back (1) an order's deduction on the card: a ticket card (displayType 1)
     * count tickets, a points card value fen; recorded as consume-record.v2 lists it. A card used up is
     * validFlag 5 until something comes back.
     */
    void consume(Card c, int recordType, String orderId, String productName, String cinemaName, int value, int count) {
        boolean tickets = c.integer("displayType") == 1;
        synchronized (c) {
            int sign = recordType == 0 ? -1 : 1;
            String field = tickets ? "count" : "cardBalance";
            int left = c.integer(field) + sign * (tickets ? count : value);
            c.data.addProperty(field, left);
            if (left <= 0 && c.integer("validFlag") == 1) c.data.addProperty("validFlag", 5);
            else if (left > 0 && c.integer("validFlag") == 5) c.data.addProperty("validFlag", 1);
        }
        JsonObject r = new JsonObject();
        r.addProperty("recordType", recordType);
        r.addProperty("orderId", orderId);
        r.addProperty("productName", productName);
        r.addProperty("productType", "1");
        r.addProperty("cardConsumePrice", tickets ? 0 : value);
        r.addProperty("cardConsumeCount", tickets ? count : 0);
        r.addProperty("cinemaName", cinemaName);
        r.addProperty("consumeRemark", recordType == 0 ? "抵扣影票" : "退款");
        r.addProperty("daysAgo", 0);
        c.consume.add(consumeItem(r, now()));
    }

    /** ReqCard {cardNo} -> RespDelayRecord {list}, newest first. */
    private Object delayList(StubServer.Request req) {
        Card c = owned(s.requireUser(req), req.str("cardNo"));
        List<JsonObject> all = new ArrayList<>(c.delays);
        all.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        JsonObject o = new JsonObject();
        o.add("list", StubServer.GSON.toJsonTree(all));
        return o;
    }

    /** ReqDiscoEntity {type, content} -> List<FitMovie> {filmId, filmName}: the showing films a ticket card is good for. */
    private Object fitFilms(StubServer.Request req) {
        Card c = find(s.userOf(req), req.integer("type", 0), req.str("content"));
        List<JsonObject> out = new ArrayList<>();
        if (c.integer("displayType") == 1 && c.integer("validFlag") == 1) {
            for (JsonElement e : s.seed("movie/films.json").getAsJsonObject().getAsJsonArray("films")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("premiereDays").getAsInt() > 0) continue; // not showing yet
                JsonObject o = new JsonObject();
                o.addProperty("filmId", f.get("filmId").getAsInt());
                o.addProperty("filmName", f.get("name").getAsString());
                out.add(o);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ cards and coupons for an order

    private static void requireOrder(StubServer.Request req) {
        String preOrderId = req.str("preOrderId");
        if (preOrderId == null || preOrderId.isEmpty()) throw new StubServer.Fail(STATUS_ORDER_GONE, "订单已失效，请重新下单");
    }

    /** ReqOrderDeductibleList {pageNum, pageSize, preOrderId} -> List<CardItem>: the user's usable cards. */
    private Object personalMatch(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        requireOrder(req);
        List<JsonObject> out = new ArrayList<>();
        for (Card c : wallet(u)) {
            if (c.integer("validFlag") == 1) out.add(item(c));
        }
        return page(out, req.integer("pageNum", 1), req.integer("pageSize", 10));
    }

    /** ReqOrderCardMatch {preOrderId, cardList [{type, content}]} -> List<CardItem> of the named cards. */
    private Object orderCardMatch(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        requireOrder(req);
        List<JsonObject> out = new ArrayList<>();
        JsonObject body = req.body();
        if (body.has("cardList") && body.get("cardList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("cardList")) {
                JsonObject en = e.getAsJsonObject();
                Card c = find(u, en.get("type").getAsInt(), en.get("content").getAsString());
                JsonObject it = item(c);
                if (bindFlag(c, u) == 2) {
                    it.addProperty("validFlag", 0);
                    it.addProperty("checkMsg", "该券已被其他用户绑定");
                }
                out.add(it);
            }
        }
        return out;
    }

    private List<JsonObject> coupons(StubServer.User u) {
        List<JsonObject> l = coupons.get(u.userId);
        if (l == null) {
            seedUser(u);
            l = coupons.get(u.userId);
        }
        return l;
    }

    /** The user's coupon of that couponsCodeId (OrderService deducts it from an order), or null. */
    JsonObject couponOf(StubServer.User u, String couponsCodeId) {
        for (JsonObject c : coupons(u)) {
            if (c.get("couponsCodeId").getAsString().equals(couponsCodeId)) return c;
        }
        return null;
    }

    private static JsonObject couponPage(List<JsonObject> all, int pageNum, int pageSize) {
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", StubServer.GSON.toJsonTree(page(all, pageNum, pageSize)));
        return o;
    }

    /** The user's unused, unexpired coupons: those an order can take. */
    List<JsonObject> usableCoupons(StubServer.User u) {
        long now = now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons(u)) {
            if (c.get("state").getAsInt() == 1 && c.get("endTime").getAsLong() > now) out.add(c);
        }
        return out;
    }

    /** ReqOrderDeductibleList -> CashCouponList of the user's unused, unexpired coupons. */
    private Object orderCoupons(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        requireOrder(req);
        return couponPage(usableCoupons(u), req.integer("pageNum", 1), req.integer("pageSize", 10));
    }

    /** {couponCodeIdList} -> CashCouponList of those of the user's coupons. */
    private Object couponsByIds(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        List<String> ids = new ArrayList<>();
        JsonObject body = req.body();
        if (body.has("couponCodeIdList") && body.get("couponCodeIdList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("couponCodeIdList")) ids.add(e.getAsString());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons(u)) {
            if (ids.contains(c.get("couponsCodeId").getAsString())) out.add(c);
        }
        return couponPage(out, 1, Math.max(1, out.size()));
    }

    /** type (1 unused, 2 expired, 3 used), pageSize, pageNum -> CashCouponList. */
    private Object couponList(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        int state = req.intParam("type", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons(u)) {
            if (c.get("state").getAsInt() == state) out.add(c);
        }
        return couponPage(out, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
    }

    /** {couponCode} -> the CashCoupon it adds to the user's coupons. */
    private Object bindCoupon(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        String code = req.str("couponCode");
        for (JsonElement e : s.seed("deduct/coupons.json").getAsJsonObject().getAsJsonArray("codes")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim())) {
                if (usedCodes.putIfAbsent(seed.get("code").getAsString(), u.userId) != null) {
                    throw new StubServer.Fail(STATUS_COUPON_CODE_USED, "该券码已被使用");
                }
                JsonObject c = coupon(seed, now());
                coupons(u).add(0, c);
                return c;
            }
        }
        throw new StubServer.Fail(STATUS_NO_COUPON_CODE, "券码不存在，请核对后重新输入");
    }

    /** type -> CardHelpList {list} of the help entries of that type. */
    private Object helpList(StubServer.Request req) {
        int type = req.intParam("type", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed("deduct/help.json").getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) list.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    // ------------------------------------------------------------------ red packets

    private List<JsonObject> redPacks(StubServer.User u) {
        List<JsonObject> l = redPacks.get(u.userId);
        if (l == null) {
            seedUser(u);
            l = redPacks.get(u.userId);
        }
        return l;
    }

    private static int prizeValue(JsonObject prize) {
        if (prize.has("card")) {
            JsonObject c = prize.getAsJsonObject("card");
            return c.has("cardBalance") ? c.get("cardBalance").getAsInt() : 0;
        }
        return prize.getAsJsonObject("code").get("price").getAsInt();
    }

    /** pageSize, pageNum -> RedPack {total, list [{packetId, name, prizeCount, totalPrice}]}. */
    private Object redPackList(StubServer.Request req) {
        List<JsonObject> all = redPacks(s.requireUser(req));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : all) {
            JsonObject r = new JsonObject();
            r.addProperty("packetId", p.get("packetId").getAsString());
            r.addProperty("name", p.get("name").getAsString());
            JsonArray prizes = p.getAsJsonArray("prizes");
            r.addProperty("prizeCount", prizes.size());
            int total = 0;
            for (JsonElement e : prizes) total += prizeValue(e.getAsJsonObject());
            r.addProperty("totalPrice", total);
            rows.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.add("list", StubServer.GSON.toJsonTree(page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 10))));
        return o;
    }

    /** RespRedPackDetail {redPackNo} -> RedPackDetail {name, prizeList [{type, cardInfo | exchangeCodeInfo}]}. */
    private Object redPackDetail(StubServer.Request req) {
        String no = req.str("redPackNo");
        long now = now();
        for (JsonObject p : redPacks(s.requireUser(req))) {
            if (!p.get("packetId").getAsString().equals(no)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", p.get("name").getAsString());
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("prizes")) {
                JsonObject prize = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("type", prize.get("type").getAsInt());
                if (prize.has("card")) {
                    row.add("cardInfo", item(new Card(dated(prize.getAsJsonObject("card"), now), "")));
                } else {
                    JsonObject code = prize.getAsJsonObject("code").deepCopy();
                    code.addProperty("endDate", now + code.remove("endDays").getAsLong() * DAY);
                    row.add("exchangeCodeInfo", code);
                }
                list.add(row);
            }
            o.add("prizeList", list);
            return o;
        }
        throw new StubServer.Fail(STATUS_NO_RED_PACK, "红包不存在");
    }
}
