// Backend stand-in, domain: web pages, oauth-code.
// The small H5 pages that the app's web container (webview.WebFragment) opens from config.json's
// URLs (/page/...), the transfer and auth hops in front of them, and mzmovie.user.oauth-code, the
// one-time code that the JS bridge's "110" hands to the auth page.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class MainService {
    private MainService() {
    }

    /** Page titles by the last path part of config.json's URLs. */
    static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("group", "特惠");
        TITLES.put("movie", "电影");
        TITLES.put("service", "服务协议");
        TITLES.put("privacy", "隐私政策");
        TITLES.put("set-pwd", "设置密码");
        TITLES.put("sec-pwd", "支付密码");
        TITLES.put("goods-orders", "商品订单");
        TITLES.put("custom-service", "客服");
        TITLES.put("self-service", "自助服务");
    }

    /** oauth code -> userId; a code is good for one exchange. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        s.handle("mzmovie.user.oauth-code", req -> {
            StubServer.User u = s.requireUser(req);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            CODES.put(code, u.userId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", code);
            return data;
        });

        // transferUrl?url=<page>[&token=<X-Token>]: the session goes along to the page
        s.handlePath("/page/transfer", req -> {
            StubServer.User u = s.userOf(tokenRequest(req));
            return forward(req.param("url"), u == null ? null : "u" + u.userId);
        });

        // sdyxauthUrl?url=<page>[&token=<oauth code>]: the code is exchanged once for the user
        s.handlePath("/page/auth", req -> {
            String code = req.param("token");
            String userId = code == null ? null : CODES.remove(code);
            if (code != null && userId == null) {
                return page("auth", "授权失败", "授权码无效或已使用");
            }
            return forward(req.param("url"), userId == null ? null : "u" + userId);
        });

        s.handlePath("/page/", req -> {
            String name = req.path.substring("/page/".length());
            String title = TITLES.containsKey(name) ? TITLES.get(name) : name;
            String who = req.param("user");
            return page(name, title, who == null || who.length() < 2 ? "" : "用户 " + who.substring(1));
        });
    }

    /** The transfer page carries the app's token in the query, not in X-Token. */
    private static StubServer.Request tokenRequest(StubServer.Request req) {
        return new StubServer.Request("GET", req.path, null, req.param("token"), null, null, null, null);
    }

    /** Goes on to the page (a meta refresh: the web view follows it like a redirect). */
    private static StubServer.Raw forward(String url, String user) {
        if (url == null || url.isEmpty()) {
            return page("transfer", "无请求地址", "");
        }
        String to = user == null ? url : url + (url.contains("?") ? "&" : "?") + "user=" + user;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + to.replace("\"", "&quot;") + "\"></head>"
                + "<body><a href=\"" + to.replace("\"", "&quot;") + "\">" + to + "</a></body></html>";
        return StubServer.Raw.text("text/html; charset=utf-8", html);
    }

    /** A page with its title and a button per bridge call (the H5 side of "MallBindJs"). */
    static StubServer.Raw page(String name, String title, String note) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>var AndroidMallBridge={callHandler:function(n,d){"
                + "document.getElementById('out').textContent=n+' '+d;}};"
                + "function app(t,j){if(window.MallBindJs)MallBindJs.ActionDataToApp(t,j||'','cb');}</script>"
                + "</head><body id=\"" + name + "\"><h1>" + title + "</h1><p>" + note + "</p>"
                + "<button onclick=\"app('101')\">token</button>"
                + "<button onclick=\"app('110')\">授权</button>"
                + "<button onclick=\"app('104')\">关闭</button>"
                + "<pre id=\"out\"></pre></body></html>";
        return StubServer.Raw.text("text/html; charset=utf-8", html);
    }
}
