// Backend stand-in, domain: users. Captcha images (drawn with the code kept here), SMS codes (made
// here and printed to the log, as an SMS gateway would deliver them), sign-up and login by SMS code,
// register and password login, the token that later calls carry in X-Token, user info.
// Answers in the field names of com.sollario.mall.user.model.entity.{request,response}.*.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Handlers registered on the StubServer for the captcha, SMS-code, login, register and user-info
 * calls, plus a path that serves the captcha PNGs. A captcha call stores a random code and its
 * image under a fresh key in the server's captchas map, and checkCaptcha removes that entry on its
 * first non-empty check, so a key serves one try. sendSmsCode stores each mobile's code in the
 * server's smsCodes map. checkSmsCode removes that code on a match or after too many misses, and
 * smsCodeLogin and regist call it before createUser. Send counts per mobile and password failures
 * per account live only in this instance.
 */
final class UserService {

    /** Captcha: length of the code the image shows (RespImgCode.length). */
    static final int CAPTCHA_LENGTH = 4;
    static final long CAPTCHA_TTL_MS = 5 * 60_000L;
    static final long SMS_TTL_MS = 5 * 60_000L;
    static final int SMS_MAX_TRIES = 5;
    static final int SMS_MAX_PER_MOBILE = 10;
    /** Wrong passwords for one account after which the login wants the image code too. */
    static final int PWD_FAILS_BEFORE_CAPTCHA = 3;

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Captcha {
        final String code;
        final long created = System.currentTimeMillis();
        final byte[] png;

        Captcha(String code, byte[] png) {
            this.code = code;
            this.png = png;
        }
    }

    static final class SmsCode {
        final String code;
        final String type;
        final long created = System.currentTimeMillis();
        int tries;

        SmsCode(String code, String type) {
            this.code = code;
            this.type = type;
        }
    }

    private final StubServer s;
    /** mobile -> SMS codes sent so far (a gateway's daily limit). */
    private final Map<String, Integer> smsSent = new ConcurrentHashMap<>();
    /** account -> wrong passwords in a row. */
    private final Map<String, Integer> pwdFails = new ConcurrentHashMap<>();

    private UserService(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        UserService u = new UserService(s);
        s.handle("mall.user.captcha", u::captcha);
        s.handle("mall.user.sms-code.send", u::sendSmsCode);
        s.handle("mall.user.sms-code-login", u::smsCodeLogin);
        s.handle("mall.user.login", u::passwordLogin);
        s.handle("mall.user.regist", u::regist);
        s.handle("mall.user.info.get", req -> userInfo(s.requireUser(req), req.token));
        s.handlePath("/captcha/", u::captchaImage);
    }

    // ------------------------------------------------------------------ captcha

    private Object captcha(StubServer.Request req) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CAPTCHA_LENGTH; i++) code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        String key = UUID.randomUUID().toString().replace("-", "");
        s.captchas.put(key, new Captcha(code.toString(), drawCaptcha(code.toString())));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgKey", key);
        data.put("imgUrl", req.url("/captcha/" + key + ".png"));
        data.put("length", CAPTCHA_LENGTH);
        return data;
    }

    private StubServer.Raw captchaImage(StubServer.Request req) {
        String name = req.path.substring("/captcha/".length());
        if (name.endsWith(".png")) name = name.substring(0, name.length() - 4);
        Captcha c = s.captchas.get(name);
        if (c == null) return new StubServer.Raw(404, "text/plain", "no captcha".getBytes());
        return StubServer.Raw.of("image/png", c.png);
    }

    /** The code in a 100x40 PNG, letters spread and tilted over a few noise lines. */
    static byte[] drawCaptcha(String code) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0xf4, 0xf4, 0xee));
            g.fillRect(0, 0, 100, 40);
            for (int i = 0; i < 6; i++) {
                g.setColor(new java.awt.Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
                g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
            }
            try {
                g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
                for (int i = 0; i < code.length(); i++) {
                    java.awt.geom.AffineTransform keep = g.getTransform();
                    g.translate(8 + i * 22, 30);
                    g.rotate((RANDOM.nextInt(40) - 20) * Math.PI / 180);
                    g.setColor(new java.awt.Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
                    g.drawString(String.valueOf(code.charAt(i)), 0, 0);
                    g.setTransform(keep);
                }
            } catch (Throwable noFonts) {
                StubServer.LOG.warning("captcha drawn without text (no fonts): " + noFonts);
            }
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks and uses up the image code (a key serves one check). Empty code: "6007" missing;
     * unknown, expired or wrong: "6006".
     */
    private void checkCaptcha(String imgKey, String imgCode) {
        if (isEmpty(imgKey) || isEmpty(imgCode)) {
            throw new StubServer.Fail("6007", "请输入图片验证码");
        }
        Captcha c = s.captchas.remove(imgKey);
        if (c == null || System.currentTimeMillis() - c.created > CAPTCHA_TTL_MS
                || !c.code.equalsIgnoreCase(imgCode.trim())) {
            throw new StubServer.Fail("6006", "图片验证码错误");
        }
    }

    // ------------------------------------------------------------------ SMS

    /**
     * ReqSmsCode {type, mobile, imgKey, imgCode}. The first code for a mobile goes out without an
     * image code; a code sent again (or a request that carries an image code) needs the right one.
     */
    private Object sendSmsCode(StubServer.Request req) {
        String mobile = trim(req.str("mobile"));
        String type = req.str("type");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new StubServer.Fail("1014", "请输入11位正确的手机号码");
        }
        if (UserServiceTypes.REGISTER.equals(type) && s.userByMobile(mobile) != null) {
            throw new StubServer.Fail("2002", "该手机号已注册，请直接登录");
        }
        String imgCode = req.str("imgCode");
        if (!isEmpty(imgCode) || s.smsCodes.containsKey(mobile)) {
            checkCaptcha(req.str("imgKey"), imgCode);
        }
        int sent = smsSent.merge(mobile, 1, Integer::sum);
        if (sent > SMS_MAX_PER_MOBILE) {
            throw new StubServer.Fail("6103", "短信验证码发送次数超过限制，请明天再试");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.smsCodes.put(mobile, new SmsCode(code, type));
        StubServer.LOG.info("SMS to " + mobile + ": 验证码 " + code + " (type " + type + ")");
        System.out.println("[sms gateway] " + mobile + " <- " + code);
        return null;
    }

    /** Checks and, on success, uses up the SMS code of the mobile. */
    private void checkSmsCode(String mobile, String smsCode) {
        SmsCode c = s.smsCodes.get(mobile);
        if (c == null || System.currentTimeMillis() - c.created > SMS_TTL_MS) {
            throw new StubServer.Fail("6102", "短信验证码已失效，请重新获取");
        }
        if (smsCode == null || !c.code.equals(smsCode.trim())) {
            if (++c.tries >= SMS_MAX_TRIES) {
                s.smsCodes.remove(mobile);
                throw new StubServer.Fail("6102", "短信验证码错误次数过多，请重新获取");
            }
            throw new StubServer.Fail("6101", "短信验证码错误");
        }
        s.smsCodes.remove(mobile);
        smsSent.remove(mobile);
    }

    // ------------------------------------------------------------------ login / register

    /** ReqLoginByCodeInfo {mobile, smsCode, imgKey, imgCode}: signs up a new mobile, logs in a known one. */
    private Object smsCodeLogin(StubServer.Request req) {
        String mobile = trim(req.str("mobile"));
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new StubServer.Fail("6801000", "请输入11位正确的手机号码");
        }
        if (!isEmpty(req.str("imgCode"))) {
            checkCaptcha(req.str("imgKey"), req.str("imgCode"));
        }
        checkSmsCode(mobile, req.str("smsCode"));
        StubServer.User u = s.createUser(mobile);
        return userInfo(u, s.issueToken(u));
    }

    /** ReqLoginInfo {account, password (MD5 hex from the app), imgKey, imgCode}. */
    private Object passwordLogin(StubServer.Request req) {
        String account = trim(req.str("account"));
        String password = req.str("password");
        if (isEmpty(account)) {
            throw new StubServer.Fail("6801000", "请输入账号");
        }
        if (pwdFails.getOrDefault(account, 0) >= PWD_FAILS_BEFORE_CAPTCHA) {
            checkCaptcha(req.str("imgKey"), req.str("imgCode"));
        }
        StubServer.User u = s.userByMobile(account);
        if (u == null) {
            u = s.userById(account);
        }
        if (u == null) {
            throw new StubServer.Fail("6801001", "该账号不存在，请先注册");
        }
        if (u.password == null || password == null || !u.password.equalsIgnoreCase(password)) {
            int fails = pwdFails.merge(account, 1, Integer::sum);
            if (fails >= PWD_FAILS_BEFORE_CAPTCHA) {
                throw new StubServer.Fail("6801011", "账号或密码错误，请输入图片验证码后重试");
            }
            throw new StubServer.Fail("6801011", "账号或密码错误");
        }
        pwdFails.remove(account);
        return userInfo(u, s.issueToken(u));
    }

    /** ReqRegister {registType, mobile, smsCode, password (MD5 hex), imgKey, imgCode} -> RespUserID {userId}. */
    private Object regist(StubServer.Request req) {
        String mobile = trim(req.str("mobile"));
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new StubServer.Fail("6801003", "请输入11位正确的手机号码");
        }
        if (s.userByMobile(mobile) != null) {
            throw new StubServer.Fail("6801002", "该手机号已注册，请直接登录");
        }
        String password = req.str("password");
        if (isEmpty(password)) {
            throw new StubServer.Fail("6801008", "请设置登录密码");
        }
        if (!isEmpty(req.str("imgCode"))) {
            checkCaptcha(req.str("imgKey"), req.str("imgCode"));
        }
        checkSmsCode(mobile, req.str("smsCode"));
        StubServer.User u = s.createUser(mobile);
        u.password = password;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", Long.parseLong(u.userId));
        return data;
    }

    // ------------------------------------------------------------------ info

    /** RespUserInfo: token, userId, mobile, nickName, headIcon, gender, birthday, has* flags. */
    static JsonObject userInfo(StubServer.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("userId", Long.parseLong(u.userId));
        o.addProperty("mobile", u.mobile);
        o.addProperty("nickName", str(u.info, "nickName", ""));
        o.addProperty("headIcon", str(u.info, "headIcon", ""));
        o.addProperty("gender", u.info.has("gender") ? u.info.get("gender").getAsInt() : 0);
        o.addProperty("birthday", str(u.info, "birthday", ""));
        o.addProperty("hasPassword", u.password != null ? 1 : 0);
        o.addProperty("hasPayPwd", u.info.has("hasPayPwd") ? u.info.get("hasPayPwd").getAsInt() : 0);
        o.addProperty("hasDefaultAddr", u.info.has("hasDefaultAddr") ? u.info.get("hasDefaultAddr").getAsInt() : 0);
        return o;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static boolean isEmpty(String t) {
        return t == null || t.trim().isEmpty();
    }

    private static String trim(String t) {
        return t == null ? null : t.trim().replace(" ", "");
    }

    /** SMS purposes (com.sollario.mall.user.model.network.UserStatusCode). */
    static final class UserServiceTypes {
        static final String LOGIN = "1";
        static final String REGISTER = "2";
    }
}
