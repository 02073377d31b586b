// Backend stand-in, domain: the user's messages. Broadcast messages from messages.json plus the
// user's own (a welcome message at sign-up), read state per user and type, unread counts, and the
// push / recommendation switches (mall.msg.personalization-set).
// Answers in the field names of com.sollario.mall.user.model.entity.response.{MessageCategory,
// UserMessageInfo, MessageInfo, RespUnReadMsgCount}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class MessageService {

    /** Message types the app knows (MessageType.TYPE_NOTIFICATION). */
    static final int TYPE_NOTIFICATION = 1;

    private final StubServer s;
    /** userId -> the user's own messages. */
    private final Map<String, List<JsonObject>> own = new ConcurrentHashMap<>();
    /** userId -> ids of the messages read. */
    private final Map<String, Set<Long>> read = new ConcurrentHashMap<>();
    /** userId (or "device:" + X-Client-Info) -> {"1": push permission, "2": recommend permission} (1 on, 2 off). */
    private final Map<String, Map<String, Integer>> switches = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    private MessageService(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        MessageService m = new MessageService(s);
        s.onNewUser(m::welcome);
        s.handle("mall.msg.type-list", m::typeList);
        s.handle("mall.msg.unread-count", req -> {
            StubServer.User u = s.requireUser(req);
            Map<String, Object> data = new LinkedHashMap<>();
            int n = 0;
            for (JsonObject msg : m.messages(req, u, null)) if (!m.isRead(u, msg)) n++;
            data.put("count", n);
            return data;
        });
        s.handle("mall.msg.batch-read", m::batchRead);
        s.handle("mall.msg.msg-list", m::msgList);
        s.handle("mall.msg.personalization-set", m::personalizationSet);
    }

    /** Adds a message to one user's box (other services may call this, e.g. on an order event). */
    JsonObject add(StubServer.User u, int type, String title, String content, String actionType, String actionData) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", ids.incrementAndGet());
        msg.addProperty("type", type);
        msg.addProperty("title", title);
        msg.addProperty("content", content);
        msg.addProperty("createdAt", System.currentTimeMillis() / 1000);
        msg.addProperty("actionType", actionType);
        msg.addProperty("actionData", actionData);
        own.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>()).add(msg);
        return msg;
    }

    private void welcome(StubServer.User u) {
        add(u, TYPE_NOTIFICATION, "欢迎加入", "注册成功，购票、绑卡、领券都在这里。", "", "");
    }

    /** The user's messages (broadcasts and own), of one type or all, newest first. */
    private List<JsonObject> messages(StubServer.Request req, StubServer.User u, Integer type) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : StubServer.withBase(req, s.seed("messages.json")).getAsJsonArray()) all.add(e.getAsJsonObject());
        all.addAll(own.getOrDefault(u.userId, new ArrayList<>()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all) {
            if (type == null || m.get("type").getAsInt() == type) out.add(m);
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> m.get("createdAt").getAsLong()).reversed());
        return out;
    }

    private boolean isRead(StubServer.User u, JsonObject msg) {
        Set<Long> r = read.get(u.userId);
        return r != null && r.contains(msg.get("id").getAsLong());
    }

    /** List<MessageCategory {type, unread, recentMsg {title}}>: one entry per type that has messages. */
    private Object typeList(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        Map<Integer, JsonObject> byType = new LinkedHashMap<>();
        for (JsonObject m : messages(req, u, null)) {
            int type = m.get("type").getAsInt();
            JsonObject c = byType.get(type);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("type", type);
                c.addProperty("unread", 0);
                JsonObject recent = new JsonObject();
                recent.addProperty("title", m.get("title").getAsString());
                recent.addProperty("createdAt", m.get("createdAt").getAsLong());
                c.add("recentMsg", recent);
                byType.put(type, c);
            }
            if (!isRead(u, m)) c.addProperty("unread", c.get("unread").getAsInt() + 1);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : byType.values()) out.add(c);
        return out;
    }

    /** {"type": int}: marks every message of the type read. */
    private Object batchRead(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        int type = req.integer("type", -1);
        if (type < 0) {
            throw new StubServer.Fail("-1", "type 不能为空");
        }
        Set<Long> r = read.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
        for (JsonObject m : messages(req, u, type)) r.add(m.get("id").getAsLong());
        return null;
    }

    /** type=&pageNum=(from 1)&pageSize= -> UserMessageInfo {messageInfos, total}. */
    private Object msgList(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        int type = req.intParam("type", TYPE_NOTIFICATION);
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> all = messages(req, u, type);
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
            JsonObject m = all.get(i).deepCopy();
            m.addProperty("isRead", isRead(u, all.get(i)) ? 1 : 0);
            page.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("messageInfos", page);
        data.addProperty("total", all.size());
        return data;
    }

    /** {type 1 push / 2 recommend, permission 1 on / 2 off}: kept per user, or per device when logged out. */
    private Object personalizationSet(StubServer.Request req) {
        StubServer.User u = s.userOf(req);
        String owner = u != null ? u.userId : "device:" + req.clientInfo;
        int type = req.integer("type", 0);
        int permission = req.integer("permission", 0);
        if ((type != 1 && type != 2) || (permission != 1 && permission != 2)) {
            throw new StubServer.Fail("-1", "参数错误");
        }
        switches.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(String.valueOf(type), permission);
        return null;
    }
}
