// Backend stand-in, domain: static config files (mall.static-cfg.query and the files it points to),
// mall.cfg.* (tab bar list, launch ads, privacy policy version, banners by place and city,
// customer-service URL, upgrade check with its download), and the plain images the answers name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigService {

    private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{2,4})");

    private final StubServer s;

    private ConfigService(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ConfigService c = new ConfigService(s);
        s.handle("mall.static-cfg.query", c::staticCfgQuery);
        s.handle("mall.cfg.navigatebar-list", req -> StubServer.withBase(req, s.seed("navigatebar.json")));
        s.handle("mall.cfg.launch-ads", c::launchAd);
        s.handle("mall.cfg.privacy-policy-update", req -> s.seed("privacy.json"));
        s.handle("mall.cfg.common-banner", c::commonBanners);
        s.handle("mall.cfg.film-float.banner", req -> c.first(req, "filmFloat"));
        s.handle("mall.cfg.float-window.banner", req -> c.first(req, "floatWindow"));
        s.handle("mall.cfg.cinema.banners", req -> c.list(req, "cinema", null));
        s.handle("mall.cfg.pay-result.banners", req -> c.list(req, "payResult", null));
        s.handle("mall.cfg.customer-url", c::customerUrl);
        s.handle("mall.cfg.upgrade.check", c::upgradeCheck);
        s.handlePath("/static/", c::staticFile);
        s.handlePath("/download/", c::download);
        s.handlePath("/img/", c::image);
    }

    // ------------------------------------------------------------------ static config files

    /**
     * ConfigReq {appType, cfgList: [{type, version}]} -> List<ConfigResp {type, version, url}>: the
     * server's current version and download URL of each file type asked for (1 city, 2 config, 3
     * notice). The app downloads the ones newer than its own.
     */
    private Object staticCfgQuery(StubServer.Request req) {
        JsonObject body = req.body();
        if (!body.has("appType") || body.get("appType").getAsInt() == 0) {
            throw new StubServer.Fail("-1", "appType 不能为空");
        }
        Set<Integer> asked = new HashSet<>();
        if (body.has("cfgList") && body.get("cfgList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("cfgList")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("type")) asked.add(e.getAsJsonObject().get("type").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed("static-cfg.json").getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            int type = f.get("type").getAsInt();
            if (!asked.isEmpty() && !asked.contains(type)) continue;
            String file = f.get("file").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("type", type);
            r.addProperty("version", f.get("version").getAsString());
            r.addProperty("url", req.url("/static/" + ("city".equals(file) ? "city.json" : file.substring(file.lastIndexOf('/') + 1))));
            out.add(r);
        }
        return out;
    }

    /** /static/city.json (the region file, built from cities.json, names as the location service gives them) and the other files under data/static. */
    private StubServer.Raw staticFile(StubServer.Request req) {
        String name = req.path.substring("/static/".length());
        JsonElement file;
        if ("city.json".equals(name)) {
            file = regionFile();
        } else if (name.matches("[A-Za-z0-9_.-]+\\.json")) {
            file = s.seed("static/" + name);
        } else {
            file = null;
        }
        if (file == null || file.isJsonNull()) return new StubServer.Raw(404, "text/plain", "no file".getBytes());
        return StubServer.Raw.text("application/json; charset=utf-8", StubServer.GSON.toJson(StubServer.withBase(req, file)));
    }

    /** The region file the app keeps in t_region: CityFile {version, list: [CityOb {id, name, pinyin, isHot, parent_id, level}]}. */
    private JsonObject regionFile() {
        JsonObject seed = s.seed("cities.json").getAsJsonObject();
        int version = 1;
        for (JsonElement e : s.seed("static-cfg.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("type").getAsInt() == 1) version = e.getAsJsonObject().get("version").getAsInt();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("provinces")) {
            JsonObject p = e.getAsJsonObject();
            list.add(region(p.get("id").getAsInt(), p.get("name").getAsString(), p.get("pinyin").getAsString(), 0, 0, 1));
        }
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            list.add(region(c.get("cityId").getAsInt(), c.get("regionName").getAsString(), c.get("pinyin").getAsString(),
                    c.get("isHot").getAsInt(), c.get("provinceId").getAsInt(), 2));
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", version);
        o.add("list", list);
        return o;
    }

    private static JsonObject region(int id, String name, String pinyin, int isHot, int parent, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("pinyin", pinyin);
        o.addProperty("isHot", isHot);
        o.addProperty("parent_id", parent);
        o.addProperty("level", level);
        return o;
    }

    // ------------------------------------------------------------------ ads and banners

    /** type=0&cityId= -> the Ad {adsId, imgUrl, actionType, actionData, displayTimes} running now for the city, or none. */
    private Object launchAd(StubServer.Request req) {
        long now = System.currentTimeMillis() / 1000;
        int city = cityOf(req);
        for (JsonElement e : StubServer.withBase(req, s.seed("launch-ads.json")).getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            if (forCity(ad, city) && ad.get("startDate").getAsLong() <= now && now < ad.get("endDate").getAsLong()) {
                return ad;
            }
        }
        return null;
    }

    /** "<type>&cityId=" (or type=) -> List<CommonBanner> of that place, for the city. */
    private Object commonBanners(StubServer.Request req) {
        String type = req.paramOrBare("type", 0);
        if (type == null || !type.trim().matches("\\d+")) {
            throw new StubServer.Fail("-1", "type 不能为空");
        }
        return list(req, "common", Integer.parseInt(type.trim()));
    }

    /** The banners of one place running for the request's cityId (those without cityIds run everywhere). */
    private JsonArray list(StubServer.Request req, String place, Integer type) {
        int city = cityOf(req);
        JsonArray out = new JsonArray();
        JsonElement all = StubServer.withBase(req, s.seed("banners.json")).getAsJsonObject().get(place);
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (type != null && b.has("type") && b.get("type").getAsInt() != type) continue;
            if (forCity(b, city)) out.add(b);
        }
        return out;
    }

    private Object first(StubServer.Request req, String place) {
        JsonArray l = list(req, place, null);
        return l.size() == 0 ? null : l.get(0);
    }

    private static boolean forCity(JsonObject item, int city) {
        if (!item.has("cityIds") || item.getAsJsonArray("cityIds").size() == 0) return true;
        for (JsonElement c : item.getAsJsonArray("cityIds")) {
            if (c.getAsInt() == city) return true;
        }
        return false;
    }

    private static int cityOf(StubServer.Request req) {
        try {
            return Integer.parseInt(req.param("cityId").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** {fieldType 0 general / 1 order, fieldValue} -> RespCustomUrl {url}. */
    private Object customerUrl(StubServer.Request req) {
        int type = req.integer("fieldType", 0);
        String value = req.str("fieldValue");
        String url = req.url("/page/custom-service");
        if (type == 1 && value != null && !value.isEmpty()) {
            url += "?orderId=" + value;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        return data;
    }

    // ------------------------------------------------------------------ upgrade

    /**
     * UpdateInfo of the newest release when it is newer than the version in X-Client-Info ("v"), else
     * no data. An unknown client version counts as older.
     */
    private Object upgradeCheck(StubServer.Request req) {
        JsonObject rec = StubServer.withBase(req, s.seed("upgrade.json")).getAsJsonObject();
        String client = req.clientVersion();
        if (client != null && compareVersions(client, rec.get("version").getAsString()) >= 0) {
            return null;
        }
        byte[] file = s.seedBytes("download/" + fileName(rec.get("downloadLink").getAsString()));
        rec.addProperty("size", file == null ? 0 : file.length);
        if (file != null) {
            rec.addProperty("apkSign", StubServer.md5Hex(file)); // the app checks the download against it
        }
        return rec;
    }

    private static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Dotted versions compared part by part as numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-_ ]");
        String[] y = b.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0;
            long q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long num(String t) {
        String d = t.replaceAll("\\D.*$", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private StubServer.Raw download(StubServer.Request req) {
        String name = req.path.substring("/download/".length());
        byte[] b = name.matches("[A-Za-z0-9_.-]+") ? s.seedBytes("download/" + name) : null;
        if (b == null) return new StubServer.Raw(404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
        return StubServer.Raw.of(name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", b);
    }

    // ------------------------------------------------------------------ images

    /** /img/<name>.png: a plain box; "WxH" in the name sets its size (96x96 otherwise). */
    private StubServer.Raw image(StubServer.Request req) {
        String name = req.path.substring("/img/".length());
        int w = 96;
        int h = 96;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.min(2000, Integer.parseInt(m.group(1)));
            h = Math.min(2000, Integer.parseInt(m.group(2)));
        }
        String label = name.replaceAll("\\.png$", "").replaceAll("-?\\d{2,4}x\\d{2,4}", "");
        return StubServer.Raw.of("image/png", StubServer.png(w, h, label));
    }
}
