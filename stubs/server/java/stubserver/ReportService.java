// Backend stand-in, domain: data reports sent to Config.reportUrl. Stores what arrives: start-ups
// (mall.report.start-up: head + equipmentParam), events (mall.report.event: head + serviceDatas,
// answered with the batch sizes and intervals of report.json, the EventResp the datareport library
// reads) and push accounts (mall.report.push-account: {accountType, content}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ReportService {

    private final StubServer s;
    final List<JsonObject> startUps = new CopyOnWriteArrayList<>();
    /** One entry per reported event: {eventId, occurTime, serviceParam, token, sessionId, sendTime}. */
    final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** token (or "" when logged out) -> {accountType, content} last reported. */
    final Map<String, JsonObject> pushAccounts = new ConcurrentHashMap<>();

    private ReportService(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ReportService r = new ReportService(s);
        s.handle("mall.report.start-up", r::startUp);
        s.handle("mall.report.event", r::event);
        s.handle("mall.report.push-account", r::pushAccount);
    }

    private Object startUp(StubServer.Request req) {
        JsonObject body = req.body();
        if (!body.has("head")) {
            throw new StubServer.Fail("-1", "head 不能为空");
        }
        startUps.add(body);
        return null;
    }

    private Object event(StubServer.Request req) {
        JsonObject body = req.body();
        JsonObject head = body.has("head") && body.get("head").isJsonObject() ? body.getAsJsonObject("head") : new JsonObject();
        JsonElement datas = body.get("serviceDatas");
        if (datas == null || !datas.isJsonArray()) {
            throw new StubServer.Fail("-1", "serviceDatas 不能为空");
        }
        for (JsonElement e : (JsonArray) datas) {
            if (!e.isJsonObject()) continue;
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.add("token", head.get("token"));
            ev.add("sessionId", head.get("sessionId"));
            ev.add("sendTime", head.get("sendTime"));
            events.add(ev);
        }
        StubServer.LOG.info("report: " + ((JsonArray) datas).size() + " events, " + events.size() + " in all");
        return s.seed("report.json");
    }

    private Object pushAccount(StubServer.Request req) {
        JsonObject body = req.body();
        if (!body.has("content") || body.get("content").isJsonNull()) {
            throw new StubServer.Fail("-1", "content 不能为空");
        }
        pushAccounts.put(req.token == null ? "" : req.token, body);
        return null;
    }
}
