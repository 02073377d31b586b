// Stand-in for the app's backend gateway: one URL, the service name in the X-Host header, replies
// {"status","msg","data"} with the server time in X-Time. In memory, seeded from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final Logger LOG = Logger.getLogger("stubserver");

    /** Status the app reads as "not logged in": UserFragment, OrderPresenter, ... open the login page on it. */
    public static final String STATUS_NOT_LOGGED_IN = "6666";

    /** One service, named by X-Host. Returns the envelope's data (anything Gson writes) or throws Fail. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A plain GET path (files, pages). */
    @FunctionalInterface
    public interface PathHandler {
        Raw handle(Request req) throws Exception;
    }

    /** A failure answer: {"status":status,"msg":msg,"data":data}. */
    public static class Fail extends RuntimeException {
        public final String status;
        public final Object data;

        public Fail(String status, String msg) {
            this(status, msg, null);
        }

        public Fail(String status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** A raw reply for a path handler. */
    public static final class Raw {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Raw(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw of(String contentType, byte[] body) {
            return new Raw(200, contentType, body);
        }

        public static Raw text(String contentType, String body) {
            return new Raw(200, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The X-Host header (service name); null for plain paths. */
        public final String host;
        /** The X-Token header, or null. */
        public final String token;
        public final String clientInfo;
        public final String contentType;
        /** Query parameters, in order. A bare key without '=' (as "2&cityId=1") maps to "" and is kept in {@link #bareQuery}. */
        public final Map<String, String> query;
        /** Query parts that had no '=' (the app sometimes drops the first key). */
        public final java.util.List<String> bareQuery;
        public final String rawQuery;
        /** http://host:port/ as the caller reached this server (for absolute URLs in answers). */
        public final String base;
        /** The raw body bytes (uploads). */
        public final byte[] raw;
        private JsonElement json;

        Request(String method, String path, String host, String token, String clientInfo, String contentType,
                String rawQuery, byte[] raw) {
            this(method, path, host, token, clientInfo, contentType, rawQuery, raw, null);
        }

        Request(String method, String path, String host, String token, String clientInfo, String contentType,
                String rawQuery, byte[] raw, String base) {
            this.base = base;
            this.method = method;
            this.path = path;
            this.host = host;
            this.token = token;
            this.clientInfo = clientInfo;
            this.contentType = contentType;
            this.rawQuery = rawQuery;
            this.raw = raw;
            Map<String, String> q = new LinkedHashMap<>();
            java.util.List<String> bare = new java.util.ArrayList<>();
            if (rawQuery != null && !rawQuery.isEmpty()) {
                for (String part : rawQuery.split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    if (eq < 0) {
                        bare.add(decode(part));
                    } else {
                        q.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
                    }
                }
            }
            this.query = Collections.unmodifiableMap(q);
            this.bareQuery = Collections.unmodifiableList(bare);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** {@code path} (e.g. "/img/a.png") as an absolute URL on this server. */
        public String url(String path) {
            return (base == null ? "/" : base) + (path.startsWith("/") ? path.substring(1) : path);
        }

        /** The client's version ("v" of the X-Client-Info JSON), or null. */
        public String clientVersion() {
            if (clientInfo == null || clientInfo.isEmpty()) return null;
            try {
                String t = clientInfo.trim().startsWith("%") ? decode(clientInfo) : clientInfo;
                JsonElement e = JsonParser.parseString(t);
                return e.isJsonObject() && e.getAsJsonObject().has("v") ? e.getAsJsonObject().get("v").getAsString() : null;
            } catch (Exception e) {
                return null;
            }
        }

        /** A named query parameter, or else the n-th bare one (the app sometimes drops a first key, as "2&cityId=1"). */
        public String paramOrBare(String name, int bareIndex) {
            String v = query.get(name);
            if (v == null && bareIndex < bareQuery.size()) v = bareQuery.get(bareIndex);
            return v;
        }

        /** Query parameter or null. */
        public String param(String name) {
            return query.get(name);
        }

        public String param(String name, String def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(query.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public String bodyText() {
            return raw == null ? "" : new String(raw, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON (JsonNull when empty or not JSON). */
        public JsonElement bodyElement() {
            if (json == null) {
                try {
                    String t = bodyText().trim();
                    json = t.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(t);
                } catch (Exception e) {
                    json = JsonNull.INSTANCE;
                }
            }
            return json;
        }

        /** The body as a JSON object (empty object when it is not one). */
        public JsonObject body() {
            JsonElement e = bodyElement();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A string member of the body object, or of the query, or null. */
        public String str(String name) {
            JsonObject b = body();
            if (b.has(name) && !b.get(name).isJsonNull()) {
                JsonElement e = b.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        /** The body (or query) member as an int, or def. */
        public int integer(String name, int def) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The body bound to a class. */
        public <T> T as(Class<T> type) {
            return GSON.fromJson(bodyElement(), type);
        }

        /** The first file part of a multipart body (bytes), or the raw body when it is not multipart. */
        public byte[] filePart() {
            Multipart m = Multipart.parse(contentType, raw);
            return m == null ? raw : m.data;
        }

        /** The file name of the first multipart part, or null. */
        public String fileName() {
            Multipart m = Multipart.parse(contentType, raw);
            return m == null ? null : m.fileName;
        }
    }

    /** The first part of a multipart/form-data body. */
    static final class Multipart {
        String name;
        String fileName;
        byte[] data;

        static Multipart parse(String contentType, byte[] raw) {
            if (contentType == null || raw == null || !contentType.toLowerCase().startsWith("multipart/")) {
                return null;
            }
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!bm.find()) return null;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(raw, delim, 0);
            if (start < 0) return null;
            int headStart = start + delim.length + 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int next = indexOf(raw, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (next < 0) next = raw.length;
            Multipart m = new Multipart();
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) m.name = nm.group(1);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fm.find()) m.fileName = fm.group(1);
            m.data = java.util.Arrays.copyOfRange(raw, dataStart, next);
            return m;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** A signed-up user; domain services keep their own per-user state keyed by {@link #userId}. */
    public static final class User {
        public final String userId;
        public volatile String mobile;
        public volatile String password;
        /** The RespUserInfo-shaped profile the app shows (nickName, headIcon, gender, birthday, ...). */
        public final JsonObject info = new JsonObject();

        User(String userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer defaultInstance;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<JsonObject>> calls = new ConcurrentHashMap<>();
    private final java.util.List<java.util.function.Consumer<User>> newUserHooks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** mobile -> last SMS code sent (UserService). */
    final Map<String, UserService.SmsCode> smsCodes = new ConcurrentHashMap<>();
    /** imgKey -> captcha code (UserService). */
    final Map<String, UserService.Captcha> captchas = new ConcurrentHashMap<>();
    private final File dataDir;
    private HttpServer http;
    /** The port of the server that answers for this instance (its own, or the one already bound). */
    private int remotePort;
    private int port;
    private long userSeq = 100000;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
        registerHooks();
        ConfigService.register(this);
        UserService.register(this);
        MessageService.register(this);
        ReportService.register(this);
        AccountService.register(this);
        MovieService.register(this);
        OrderService.register(this);
        DeductService.register(this);
        MainService.register(this);
    }

    // ---------------------------------------------------------------- start / stop

    /**
     * The server the app's bundled config.json names (reqUrl's port), started once per JVM. When
     * that port is already bound (an earlier instance, e.g. from another class loader), that one
     * serves and this returns an instance that is not listening.
     */
    public static synchronized StubServer startDefault() {
        if (defaultInstance == null) {
            StubServer s = new StubServer(defaultDataDir());
            try {
                s.start(configuredPort());
            } catch (BindException e) {
                // e.g. a second Robolectric sandbox (another class loader) in the same JVM: the
                // first one's server answers; the test hooks below ask it over HTTP.
                s.remotePort = configuredPort();
                LOG.info("port " + configuredPort() + " already bound, using the server there");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            defaultInstance = s;
        }
        return defaultInstance;
    }

    /** True when this instance itself listens (false: an earlier one on the same port answers). */
    public boolean isListening() {
        return http != null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        StubServer s = new StubServer(defaultDataDir());
        s.start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/  (data " + s.dataDir + ")");
        new java.util.concurrent.CountDownLatch(1).await(); // serve until the process is stopped
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public StubServer start(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        h.createContext("/", this::serve);
        h.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        h.start();
        this.http = h;
        this.port = h.getAddress().getPort();
        LOG.info("stub server on 127.0.0.1:" + this.port);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http != null ? port : remotePort;
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public File dataDir() {
        return dataDir;
    }

    static File defaultDataDir() {
        String p = System.getProperty("stub.data");
        if (p != null && !p.isEmpty()) return new File(p);
        File f = new File("stubs/server/data");
        if (!f.isDirectory()) {
            // started from elsewhere: look upward for the project's folder
            File d = new File("").getAbsoluteFile();
            while (d != null && !new File(d, "stubs/server/data").isDirectory()) d = d.getParentFile();
            if (d != null) f = new File(d, "stubs/server/data");
        }
        return f;
    }

    /** The port of reqUrl in the bundled src/main/assets/config.json (18080 if unreadable). */
    public static int configuredPort() {
        File cfg = new File("src/main/assets/config.json");
        if (!cfg.isFile()) {
            File d = defaultDataDir().getAbsoluteFile(); // <project>/stubs/server/data
            for (int i = 0; i < 3 && d != null; i++) d = d.getParentFile();
            cfg = new File(d, "src/main/assets/config.json");
        }
        try {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            int p = URI.create(o.get("reqUrl").getAsString()).getPort();
            if (p > 0) return p;
        } catch (Exception e) {
            LOG.fine("config.json: " + e);
        }
        return 18080;
    }

    // ---------------------------------------------------------------- registration

    public void handle(String service, Handler h) {
        handlers.put(service, h);
    }

    /** A plain path; a path ending in '/' serves everything under it (the longest such prefix wins). */
    public void handlePath(String path, PathHandler h) {
        paths.put(path, h);
    }

    private PathHandler pathHandler(String path) {
        PathHandler ph = paths.get(path);
        String best = null;
        if (ph == null) {
            for (String p : paths.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            if (best != null) ph = paths.get(best);
        }
        return ph;
    }

    public boolean hasService(String service) {
        return handlers.containsKey(service);
    }

    // ---------------------------------------------------------------- users and sessions

    /** The user of the call's X-Token; refuses (status {@value #STATUS_NOT_LOGGED_IN}) without one. */
    public User requireUser(Request req) {
        User u = userOf(req);
        if (u == null) {
            throw new Fail(STATUS_NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    /** The user of the call's X-Token, or null. */
    public User userOf(Request req) {
        return userByToken(req.token);
    }

    /** The user a token was issued to, or null. */
    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    public User userByMobile(String mobile) {
        return mobile == null ? null : usersByMobile.get(mobile);
    }

    public User userById(String userId) {
        return userId == null ? null : usersById.get(userId);
    }

    /** Adds a user for the mobile (or returns the one there); a new user runs the {@link #onNewUser} hooks. */
    public User createUser(String mobile) {
        User u;
        synchronized (this) {
            u = usersByMobile.get(mobile);
            if (u != null) return u;
            u = new User(String.valueOf(++userSeq), mobile);
            usersById.put(u.userId, u);
            usersByMobile.put(mobile, u);
        }
        for (java.util.function.Consumer<User> hook : newUserHooks) hook.accept(u);
        return u;
    }

    /** Runs for each user created (sign-up by SMS or register): seed per-user state here. */
    public void onNewUser(java.util.function.Consumer<User> hook) {
        newUserHooks.add(hook);
    }

    /** A new session token for the user. */
    public String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    public void dropToken(String token) {
        if (token != null) sessions.remove(token);
    }

    // ---------------------------------------------------------------- seed data

    /** A seed file under the data dir (e.g. "cities.json"), parsed; JsonNull when missing. */
    public JsonElement seed(String name) {
        File f = new File(dataDir, name);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warning("seed " + f + ": " + e);
            return JsonNull.INSTANCE;
        }
    }

    /** The raw bytes of a data file, or null. */
    public byte[] seedBytes(String name) {
        try {
            return Files.readAllBytes(new File(dataDir, name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** A deep copy of a seed file. */
    public JsonElement seedCopy(String name) {
        return seed(name).deepCopy();
    }

    /** A copy of e with "{base}" in every string replaced by the caller's base URL (without the trailing '/'). */
    public static JsonElement withBase(Request req, JsonElement e) {
        String base = req.base == null ? "" : req.base.endsWith("/") ? req.base.substring(0, req.base.length() - 1) : req.base;
        return replaceBase(e.deepCopy(), base);
    }

    private static JsonElement replaceBase(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String t = e.getAsString();
            return t.contains("{base}") ? new com.google.gson.JsonPrimitive(t.replace("{base}", base)) : e;
        }
        if (e.isJsonArray()) {
            com.google.gson.JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, replaceBase(a.get(i), base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(replaceBase(m.getValue(), base));
        }
        return e;
    }

    /** A plain PNG: a filled box in a colour derived from the label, with the label written on it. */
    public static byte[] png(int w, int h, String label) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            int hash = label == null ? 0 : label.hashCode();
            g.setColor(new java.awt.Color(96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)));
            g.fillRect(0, 0, w, h);
            if (label != null && !label.isEmpty()) {
                try {
                    g.setColor(java.awt.Color.WHITE);
                    g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, Math.max(10, Math.min(h / 3, 28))));
                    g.drawString(label, 6, h / 2 + 6);
                } catch (Throwable noFonts) {
                    // a machine without fonts still gets the plain box
                }
            }
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code sent to the mobile (as the SMS gateway log shows it), or null. */
    public String lastSmsCode(String mobile) {
        if (http == null && remotePort > 0) return remote("sms-code?mobile=" + mobile);
        UserService.SmsCode c = smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    /** The code drawn in the captcha image of imgKey (not yet used), or null. */
    public String captchaCode(String imgKey) {
        if (http == null && remotePort > 0) return remote("captcha?imgKey=" + imgKey);
        UserService.Captcha c = captchas.get(imgKey);
        return c == null ? null : c.code;
    }

    /** What the app sent to a service, oldest first: {"query":{...},"body":...,"token":...} each. */
    public java.util.List<JsonObject> calls(String service) {
        if (http == null && remotePort > 0) {
            java.util.List<JsonObject> out = new java.util.ArrayList<>();
            String t = remote("calls?service=" + service);
            if (t != null) for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) out.add(e.getAsJsonObject());
            return out;
        }
        java.util.List<JsonObject> l = calls.get(service);
        synchronized (calls) {
            return l == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(l);
        }
    }

    private String remote(String pathAndQuery) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + remotePort + "/__stub/" + pathAndQuery).openConnection();
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                String t = new String(readAll(in), StandardCharsets.UTF_8);
                return t.isEmpty() ? null : t;
            }
        } catch (IOException e) {
            return null;
        }
    }

    private void registerHooks() {
        handlePath("/__stub/sms-code", req -> Raw.text("text/plain", nz(lastSmsCode(req.param("mobile")))));
        handlePath("/__stub/captcha", req -> Raw.text("text/plain", nz(captchaCode(req.param("imgKey")))));
        handlePath("/__stub/calls", req -> Raw.text("application/json", GSON.toJson(calls(req.param("service")))));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private void logCall(Request req) {
        JsonObject c = new JsonObject();
        c.add("query", GSON.toJsonTree(req.query));
        if (!req.bareQuery.isEmpty()) c.add("bare", GSON.toJsonTree(req.bareQuery));
        c.add("body", req.contentType != null && req.contentType.startsWith("multipart/")
                ? new com.google.gson.JsonPrimitive("<" + req.raw.length + " bytes>") : req.bodyElement());
        c.addProperty("token", req.token);
        synchronized (calls) {
            java.util.List<JsonObject> l = calls.computeIfAbsent(req.host, k -> new java.util.ArrayList<>());
            if (l.size() >= 200) l.remove(0);
            l.add(c);
        }
    }

    private static String baseOf(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) h = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + h + "/";
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Host");
            URI uri = ex.getRequestURI();
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(ex.getRequestMethod(), uri.getPath(), host,
                    ex.getRequestHeaders().getFirst("X-Token"), ex.getRequestHeaders().getFirst("X-Client-Info"),
                    ex.getRequestHeaders().getFirst("Content-Type"), uri.getRawQuery(), body, baseOf(ex));
            if (host != null && !host.isEmpty()) logCall(req);
            ex.getResponseHeaders().set("X-Time", String.valueOf(System.currentTimeMillis() / 1000)); // whole seconds (DateUtils.updateServerTime)
            if (host == null || host.isEmpty()) {
                PathHandler ph = pathHandler(uri.getPath());
                if (ph == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no path " + uri.getPath()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Raw r = ph.handle(req);
                send(ex, r.code, r.contentType, r.body);
                return;
            }
            JsonObject env = new JsonObject();
            Handler h = handlers.get(host);
            if (h == null) {
                LOG.warning("no service " + host);
                env.addProperty("status", "404");
                env.addProperty("msg", "no service " + host);
                env.add("data", JsonNull.INSTANCE);
            } else {
                try {
                    Object data = h.handle(req);
                    env.addProperty("status", "0");
                    env.addProperty("msg", "");
                    env.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
                } catch (Fail f) {
                    env.addProperty("status", f.status);
                    env.addProperty("msg", f.getMessage());
                    env.add("data", f.data == null ? JsonNull.INSTANCE : GSON.toJsonTree(f.data));
                }
            }
            LOG.info(req.method + " " + host + " -> " + env.get("status").getAsString());
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.warning("stub server: " + e);
            JsonObject env = new JsonObject();
            env.addProperty("status", "500");
            env.addProperty("msg", String.valueOf(e));
            env.add("data", JsonNull.INSTANCE);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Lower-case hex MD5 of data (passwords the app hashes, download signatures). */
    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
