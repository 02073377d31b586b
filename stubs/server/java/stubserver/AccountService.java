// Backend stand-in, domain: the user's account (user module): balance and its records, today's
// tickets for the "Mine" tab, profile changes and uploaded images, feedback, and the third-party
// sign-in with its bind-mobile step (refused: nothing here can vouch for a WeChat or QQ sign-in).
// (Captcha, SMS, login, register and user info are in UserService; messages and the push switches
// in MessageService; the upgrade check and its download in ConfigService.) A new user starts from
// data/account.json.
// Answers in the field names of com.sollario.mall.user.model.entity.{request,response}.*.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class AccountService {

    static final String STATUS_BIND_KEY_INVALID = "6814004";
    static final int FEEDBACK_MAX = 500;
    static final int NICKNAME_MAX = 20;
    static final int UPLOAD_MAX = 5 * 1024 * 1024;

    private final StubServer s;
    /** userId -> balance records, newest last: {balanceAmount, remainAmount, tradeSeq, type, typeName, createdAt (s)}. */
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    /** userId -> today's ticket orders (ListBean). */
    private final Map<String, List<JsonObject>> todayOrders = new ConcurrentHashMap<>();
    /** upload id -> image bytes. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong(1000);

    private AccountService(StubServer s) {
        this.s = s;
    }

    private static final Map<StubServer, AccountService> BY_SERVER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The account service of a server, for other domains (e.g. a paid ticket for today, a balance payment). */
    static AccountService of(StubServer s) {
        return BY_SERVER.get(s);
    }

    static void register(StubServer s) {
        AccountService a = new AccountService(s);
        BY_SERVER.put(s, a);
        s.onNewUser(a::seedUser);
        s.handle("mall.asset.balance.info", a::balanceInfo);
        s.handle("mall.asset.balance.record", a::balanceRecord);
        s.handle("mall.ticket.order.user-today-orders", a::userTodayOrders);
        s.handle("mall.user.update", a::updateProfile);
        s.handle("mall.img.upload", a::upload);
        s.handlePath("/upload/", a::uploadedImage);
        s.handle("mall.cfg.user.feedback", a::submitFeedback);
        s.handle("mall.third.auth", a::thirdAuth);
        s.handle("mall.third-user.bind-mobile", a::bindMobile);
    }

    // ------------------------------------------------------------------ seed

    private void seedUser(StubServer.User u) {
        JsonObject seed = s.seed("account.json").getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("balanceRecords")) {
            JsonObject r = e.getAsJsonObject();
            addRecord(u, r.get("balanceAmount").getAsInt(), r.get("type").getAsInt(), r.get("typeName").getAsString(),
                    now - r.get("daysAgo").getAsLong() * 86400);
        }
        List<JsonObject> orders = new CopyOnWriteArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("todayOrders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (JsonElement g : o.getAsJsonArray("goodsInfo")) {
                JsonObject seat = g.getAsJsonObject().getAsJsonObject("seatExtInfo");
                // the show starts in a few hours, and still today
                java.util.Calendar end = java.util.Calendar.getInstance();
                end.set(java.util.Calendar.HOUR_OF_DAY, 23);
                end.set(java.util.Calendar.MINUTE, 50);
                long watch = Math.min(now + seat.remove("inHours").getAsLong() * 3600, end.getTimeInMillis() / 1000);
                seat.addProperty("watchTime", String.valueOf(Math.max(watch, now)));
            }
            orders.add(o);
        }
        todayOrders.put(u.userId, orders);
    }

    /** Adds a balance change (fen, + in / - out) to the user's records; refuses to go below 0. */
    synchronized JsonObject addRecord(StubServer.User u, int amount, int type, String typeName, long createdAt) {
        List<JsonObject> l = records.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>());
        int balance = balanceOf(u);
        if (balance + amount < 0) {
            throw new StubServer.Fail("6901001", "余额不足");
        }
        JsonObject r = new JsonObject();
        r.addProperty("balanceAmount", amount);
        r.addProperty("remainAmount", balance + amount);
        r.addProperty("tradeSeq", "B" + seq.incrementAndGet());
        r.addProperty("type", type);
        r.addProperty("typeName", typeName);
        r.addProperty("createdAt", createdAt);
        l.add(r);
        return r;
    }

    int balanceOf(StubServer.User u) {
        List<JsonObject> l = records.get(u.userId);
        return l == null || l.isEmpty() ? 0 : l.get(l.size() - 1).get("remainAmount").getAsInt();
    }

    /** Today's tickets of the user (OrderService may add a paid ticket order here). */
    List<JsonObject> todayOrders(StubServer.User u) {
        return todayOrders.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>());
    }

    // ------------------------------------------------------------------ balance

    /** RespBalance {availableAmount} in fen. */
    private Object balanceInfo(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("availableAmount", balanceOf(u));
        return data;
    }

    /** ReqBalanceRecord {pageNumber (from 1), pageSize, sortKey 1 time, sortType 0 newest first} -> RespBalanceDetial {page {total}, record}. */
    private Object balanceRecord(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        int pageNumber = req.integer("pageNumber", 1);
        int pageSize = req.integer("pageSize", 10);
        if (pageNumber < 1 || pageSize < 1 || pageSize > 100) {
            throw new StubServer.Fail("-1", "分页参数错误");
        }
        List<JsonObject> all = new ArrayList<>(records.getOrDefault(u.userId, new ArrayList<>()));
        if (req.integer("sortType", 0) == 0) {
            java.util.Collections.reverse(all);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(all.size(), pageNumber * pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("pageNumber", pageNumber);
        p.addProperty("pageSize", pageSize);
        p.addProperty("total", all.size());
        JsonObject data = new JsonObject();
        data.add("page", p);
        data.add("record", page);
        return data;
    }

    /** RespTodayOrder {list: ListBean[]}: the user's tickets whose show is today. */
    private Object userTodayOrders(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String today = day.format(new java.util.Date());
        JsonArray list = new JsonArray();
        for (JsonObject o : todayOrders(u)) {
            JsonObject seat = o.getAsJsonArray("goodsInfo").get(0).getAsJsonObject().getAsJsonObject("seatExtInfo");
            long watch = Long.parseLong(seat.get("watchTime").getAsString());
            if (today.equals(day.format(new java.util.Date(watch * 1000)))) {
                list.add(StubServer.withBase(req, o));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    // ------------------------------------------------------------------ profile

    /** ReqSaveDetail {nickName, gender 0/1/2, birthday yyyy-MM-dd, headIcon}: replaces the profile fields. */
    private Object updateProfile(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        String nickName = req.str("nickName");
        int gender = req.integer("gender", 0);
        String birthday = req.str("birthday");
        String headIcon = req.str("headIcon");
        if (nickName != null && width(nickName.trim()) > NICKNAME_MAX) {
            throw new StubServer.Fail("6802001", "昵称最多20个字符");
        }
        if (gender < 0 || gender > 2) {
            throw new StubServer.Fail("6802002", "性别参数错误");
        }
        if (birthday != null && !birthday.isEmpty()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            try {
                if (f.parse(birthday).getTime() > System.currentTimeMillis()) {
                    throw new StubServer.Fail("6802003", "生日不能晚于今天");
                }
            } catch (ParseException e) {
                throw new StubServer.Fail("6802003", "生日格式错误");
            }
        }
        synchronized (u.info) {
            if (nickName != null) u.info.addProperty("nickName", nickName.trim());
            u.info.addProperty("gender", gender);
            if (birthday != null) u.info.addProperty("birthday", birthday);
            if (headIcon != null) u.info.addProperty("headIcon", headIcon);
        }
        return null;
    }

    /** Non-ASCII characters count 2, as the app's nickname filter counts them. */
    private static int width(String t) {
        int n = 0;
        for (int i = 0; i < t.length(); i++) n += t.charAt(i) < 0x80 ? 1 : 2;
        return n;
    }

    /** One image file (multipart part "file") -> RespUserPicPath {imgUrl}. JPEG or PNG, up to 5 MB. */
    private Object upload(StubServer.Request req) {
        s.requireUser(req);
        byte[] data = req.filePart();
        if (data == null || data.length == 0) {
            throw new StubServer.Fail("6803001", "请选择图片");
        }
        if (data.length > UPLOAD_MAX) {
            throw new StubServer.Fail("6803002", "图片不能超过5M");
        }
        String ext = isJpeg(data) ? "jpg" : isPng(data) ? "png" : null;
        if (ext == null) {
            throw new StubServer.Fail("6803003", "只支持JPG、PNG图片");
        }
        String id = UUID.randomUUID().toString().replace("-", "") + "." + ext;
        uploads.put(id, data);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("imgUrl", req.url("/upload/" + id));
        return out;
    }

    private StubServer.Raw uploadedImage(StubServer.Request req) {
        String id = req.path.substring("/upload/".length());
        byte[] b = uploads.get(id);
        if (b == null) return new StubServer.Raw(404, "text/plain", "no image".getBytes());
        return StubServer.Raw.of(id.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private static boolean isJpeg(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
    }

    private static boolean isPng(byte[] b) {
        return b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    // ------------------------------------------------------------------ feedback

    /** ReqFeedBack {content (1-500), appVersion, contactWay}; kept with the user, when logged in. */
    private Object submitFeedback(StubServer.Request req) {
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.Fail("6804001", "请输入反馈内容");
        }
        if (content.length() > FEEDBACK_MAX) {
            throw new StubServer.Fail("6804002", "反馈内容最多500字");
        }
        StubServer.User u = s.userOf(req);
        JsonObject f = new JsonObject();
        f.addProperty("userId", u == null ? null : u.userId);
        f.addProperty("content", content.trim());
        f.addProperty("appVersion", req.str("appVersion"));
        f.addProperty("contactWay", req.str("contactWay"));
        f.addProperty("createdAt", System.currentTimeMillis() / 1000);
        feedback.add(f);
        StubServer.LOG.info("feedback from " + (u == null ? "guest" : u.userId) + ": " + content.trim());
        return null;
    }

    // ------------------------------------------------------------------ third-party sign-in

    /**
     * ReqThirdLogin {platformType, action 1, authData {code} (WeChat) or {openId, token} (QQ)}. Only
     * WeChat or QQ could vouch for such a code or token, and neither is here: the server cannot
     * verify one, so it refuses the sign-in.
     */
    private Object thirdAuth(StubServer.Request req) {
        String platform = req.str("platformType");
        if (!"wechat_mzmovie_app".equals(platform) && !"qq_mzmovie_android".equals(platform)) {
            throw new StubServer.Fail("6814001", "不支持的登录方式");
        }
        throw new StubServer.Fail("6814002", "授权失败，请重试");
    }

    /**
     * ReqBindMobile {phone, smsCode, key, imgKey, imgCode, platformType}: binds the identity that a
     * third-party sign-in left under key to the mobile; no sign-in is verified here, so no key is known.
     */
    private Object bindMobile(StubServer.Request req) {
        String phone = req.str("phone");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new StubServer.Fail("1014", "请输入11位正确的手机号码");
        }
        throw new StubServer.Fail(STATUS_BIND_KEY_INVALID, "授权已失效，请重新登录");
    }
}
