/*
 * Sends GET, POST, PUT and file-upload requests through OkHttpUtils, and can encrypt the request
 * parameters first. When encryption is on, the parameters are encrypted with CipherUtils, and the
 * CipherUtils default key is RSA-wrapped by KeyCodec. Both travel as encode and param values,
 * either in the query string or in a JSON body. Each method then appends channelID, clientID,
 * revision and an optional agentID from the shared DeviceInfo instance, sends the request, and
 * hands the raw reply to decodeResponse. Every public method returns null for an empty url or when
 * a step throws, and the caught error is only logged.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.http.okHttp.OkHttpUtils;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.JsonUtils;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
Http 请求加密
 */
public class HttpEncryption {

    /**
     * Unwraps a server reply only when status is "0" and needDecode is "1": the data field is then
     * parsed as a JSON object, its key is RSA-decrypted by KeyCodec, and that key is used by
     * CipherUtils to decrypt content. Any other well-formed JSON reply, such as one with status
     * "1", comes back as the original text. The warn string serves only as a log label.
     */
    private static String decodeResponse(String response, String warn) {
        Logger.info("Encryption", warn + " :\n " + response + "\n");
        // An empty reply gives null, and text that is not a JSON object prints a stack trace and
        // also gives null.
        if (CodecUtils.isEmpty(response)) return null;
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) {
            return null;
        }
        try {
            String status = object.optString("status");
            if (status != null && "0".equals(status)) {
                String needDecode = object.optString("needDecode");
                if ("1".equals(needDecode)) {
                    String data = object.optString("data");

                    JSONObject dataObj = new JSONObject(data);
                    String key = dataObj.optString("key");
                    String content = dataObj.optString("content");

                    // A missing key or content yields null rather than the raw reply, since
                    // optString returns an empty string for absent fields.
                    if (CodecUtils.isEmpty(key) || CodecUtils.isEmpty(content)) {
                        return null;
                    }

                    // The decrypted key string, not the one received, is what CipherUtils uses for
                    // content.
                    String Key = KeyCodec.decrypt(key);
                    String content_de = CipherUtils.decrypt(content, Key);

                    Logger.info("Encryption", warn + ":   " + content_de + "\n ");
                    return content_de;
                }
            }

        } catch (Exception e) {
            // Covers a data field that is not valid JSON and any failure in either decrypt step;
            // all of these return null.
            Logger.error("Encryption", warn + " : " + e.getMessage());
            return null;
        }
        // 无需解密时原样返回
        return response;
    }

    /**
     * Uploads file to url and returns the decoded reply. With hasDecode, everything after the
     * first '?' is encrypted and replaced, while a url without '?' is sent unencrypted.
     */
    public static String uploadEncrypted(String url, String key, Map<String, String> params, FormFile file, boolean hasDecode) {

        if (CodecUtils.isEmpty(url)) {
            return null;
        }
        Logger.info("Encryption", key + ":   " + url + "\n ");

        if (hasDecode) {
            try {
                int index = url.indexOf("?");
                if (index >= 0) {
                    String param = url.substring(index + 1, url.length());

                    //加密参数
                    String encyParam = CipherUtils.encrypt(param, null);
                    String encyKey = CipherUtils.getDefaultKey();

                    // Each value is URL-encoded twice, so a '+' in the Base64 text becomes "%2B"
                    // and then "%252B".
                    String suffix = "encode=" + URLEncoder.encode(URLEncoder.encode(KeyCodec.encrypt(encyKey),"UTF-8"), "UTF-8")
                            + "&param=" + URLEncoder.encode(URLEncoder.encode(encyParam, "UTF-8"), "UTF-8")
                            + "&channelID=" + DeviceInfo.getInstance().channelId
                            + "&clientID=" + DeviceInfo.getInstance().clientId;
                    // Example: "h/p?a=1" becomes "h/p?encode=...&param=...", where param holds
                    // "a=1" in encrypted form.
                    url = url.substring(0, index);
                    url += "?" + suffix;

                }
            } catch (Exception e) {
                Logger.error("Encryption", key + "(Upload) : " + e.getMessage());
                return null;
            }

        }

        // Choosing '&' or '?' by whether a query already exists keeps both plain and encrypted
        // urls in valid query form when the device fields are appended.
        if (url.contains("?")) {
            url += "&channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        } else {
            url += "?channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        }

        // agentID is sent only when DeviceInfo holds a non-empty value.
        if (!CodecUtils.isEmpty(DeviceInfo.getInstance().agentId)) {
            url += "&agentID=" + DeviceInfo.getInstance().agentId;
        }

        String res;
        try {
            Logger.info("Encryption", key + ":   " + url + "\n ");
            res = OkHttpUtils.getInstance().upload(url, file, null);
        } catch (Exception e) {
            Logger.error("Encryption", key + "(Upload) : " + e.getMessage());
            return null;
        }
        res = decodeResponse(res, key);
        return res;
    }

    /**
     * Posts param as the body. With hasDecode and a non-empty param, the body becomes JSON
     * serialized from a ReqEncryption holding the RSA-wrapped default key and the encrypted param.
     * The url query itself is left unencrypted here, unlike in GET and upload.
     */
    public static String postEncrypted(String url, String param, String key, boolean hasDecode) {

        if (CodecUtils.isEmpty(url)) {
            return null;
        }
        Logger.info("Encryption", key + "(post):  " + url + "\n" + param + "\n ");

        if (hasDecode) {
            try {
                // An empty or null param is sent unchanged even when encryption is requested.
                if (!CodecUtils.isEmpty(param)) {
                    String encyKey = CipherUtils.getDefaultKey();

                    //加密encyKey 和 param
                    ReqEncryption req = new ReqEncryption();
                    req.setEncode(KeyCodec.encrypt(encyKey));
                    req.setParam(CipherUtils.encrypt(param, null));

                    param = JsonUtils.toJson2(req);
                }
            } catch (Exception e) {
                Logger.error("Encryption", key + "(Post) : " + e.getMessage());
                return null;
            }
        }

        if (url.contains("?")) {
            url += "&channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        } else {
            url += "?channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        }

        if (!CodecUtils.isEmpty(DeviceInfo.getInstance().agentId)) {
            url += "&agentID=" + DeviceInfo.getInstance().agentId;
        }

        String res;
        try {
            res = OkHttpUtils.getInstance().post2(url, param);
        } catch (Exception e) {
            Logger.error("Encryption", key + "(Post) : " + e.getMessage());
            return null;
        }
        res = decodeResponse(res, key);
        return res;
    }

    public static String getEncrypted(String url, String key, boolean hasDecode) {

        if (CodecUtils.isEmpty(url)) {
            return null;
        }

        // 仅用于日志输出，url 本身不变
        try {
            Logger.info("Encryption", key + "(Get):  " + url
                    + (url.contains("?")
                    ? "&channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision
                    : "?channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision)
                    + "\n ");
        } catch (Exception e) {
            // A failure while building the log text is only printed, and the request still goes
            // ahead.
            e.printStackTrace();
        }

        if (hasDecode) {
            try {
                int index = url.indexOf("?");
                // As in uploadEncrypted, only a url containing '?' is encrypted, but this suffix
                // holds just encode and param because the device fields are appended afterwards.
                if (index >= 0) {
                    //加密参数
                    String encyParam = CipherUtils.encrypt(url.substring(index + 1, url.length()), null);
                    String encyKey = CipherUtils.getDefaultKey();
                    //加密encyKey 和 encyParam

                    String suffix = "encode=" + URLEncoder.encode(URLEncoder.encode(KeyCodec.encrypt(encyKey),"UTF-8"), "UTF-8")
                            + "&param=" + URLEncoder.encode(URLEncoder.encode(encyParam, "UTF-8"), "UTF-8");

                    url = url.substring(0, index);
                    url += "?" + suffix;

                }
            } catch (Exception e) {
                Logger.error("Encryption", key + "(Get) : " + e.getMessage());
                return null;
            }

        }
        if (url.contains("?")) {
            url += "&channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        } else {
            url += "?channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
        }

        if (!CodecUtils.isEmpty(DeviceInfo.getInstance().agentId)) {
            url += "&agentID=" + DeviceInfo.getInstance().agentId;
        }

        String res;
        try {

            res = OkHttpUtils.getInstance().get(url);
        } catch (Exception e) {
            Logger.error("Encryption", key + "(Get) : " + e.getMessage());
            return null;
        }
        res = decodeResponse(res, key);
        return res;
    }

    /**
     * Follows the same flow as postEncrypted but sends with put2. decodeEnable controls both the
     * body encryption and the first log line, while the second log line shows the final url and
     * body every time.
     */
    public static String putEncrypted(String url, String param, String key, boolean decodeEnable) {

        if (CodecUtils.isEmpty(url)) {
            return null;
        }

        if (decodeEnable) {
            Logger.info("Encryption", key + "(Put):  " + url + "\n" + param + "\n ");

            try {
                if (!CodecUtils.isEmpty(param)) {
                    String encyKey = CipherUtils.getDefaultKey();

                    //加密encyKey 和 param
                    ReqEncryption req = new ReqEncryption();
                    req.setEncode(KeyCodec.encrypt(encyKey));
                    req.setParam(CipherUtils.encrypt(param, null));

                    param = JsonUtils.toJson2(req);
                }
            } catch (Exception e) {
                Logger.error("Encryption", key + "(Put) : " + e.getMessage());
                return null;
            }
        }

            if (url.contains("?")) {
                url += "&channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
            } else {
                url += "?channelID=" + DeviceInfo.getInstance().channelId + "&clientID=" + DeviceInfo.getInstance().clientId + "&revision=" + DeviceInfo.getInstance().revision;
            }

            if (!CodecUtils.isEmpty(DeviceInfo.getInstance().agentId)) {
                url += "&agentID=" + DeviceInfo.getInstance().agentId;
            }

        String res;
        try {
            Logger.info("Encryption", key + "(Put):  " + url + "\n" + param + "\n ");
            res = OkHttpUtils.getInstance().put2(url, param);
        } catch (Exception e) {
            Logger.error("Encryption", key + "(Put) : " + e.getMessage());
            return null;
        }
        res = decodeResponse(res, key);
        return res;
    }
}
