/*
 * Holds the X-Token value shared by all requests. A token ID and secret are wrapped in an
 * HttpTocken, turned into a string by JsonUtils.toJson2 and passed through CipherUtils.encrypt,
 * and the result is cached in tokenValue. Empty credentials, or an empty ready-made token, store
 * the LoginOut marker instead, which getToken reports as an empty string. The checkToken overloads
 * act only while the cache is empty, while initToken and updateToken always replace it.
 */
package com.rensarix.baselibrary.http.httpHead;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferencesManager;
import com.rensarix.baselibrary.base.encryption.CipherUtils;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.baselibrary.utils.JsonUtils;

/**
 * 获取Token
 */
public class HeaderToken extends PreferencesManager {


    private static HeaderToken instance;
    /**
     * The marker is non-empty, so once it is set neither checkToken overload rebuilds the token;
     * only initToken, updateToken or setTokenValue replace it.
     */
    private final String logoutMarker = "LoginOut"; //默认
    private String tokenValue = null; //登录凭证
    private HttpTocken token = null;

    public static HeaderToken getInstance() {
        if (instance == null) {
            instance = new HeaderToken();
        }
        return instance;
    }

    /**
     * 生成请求token
     *
     * @param TokenID
     * @param TokenSecret
     */
    private void buildToken(String TokenID, String TokenSecret) {
        if (!CodecUtils.isEmpty(TokenID) && !CodecUtils.isEmpty(TokenSecret)) {
            try {

                this.token = new HttpTocken(TokenID, TokenSecret);
                String TransTockenJson = JsonUtils.toJson2(this.token);
                // These log lines print *** in place of the token text.
                Logger.info("HeaderTockenUtils", "TransTockenJson_Josn:***");
                this.tokenValue = CipherUtils.encrypt(TransTockenJson, null);
                Logger.info("HeaderTockenUtils", "TransTockenJson:***");
            } catch (Exception ex) {
                // On failure tokenValue keeps whatever it held before, which may be null, the
                // marker or an older token.
                Logger.error("HeaderTockenUtils", "TransTockenJson:" + ex.getMessage());
            }
        }
    }

    public void checkToken(String token) {
        if (CodecUtils.isEmpty(tokenValue)) {
            Logger.info("HeaderTockenUtils", "checkTockenValue  tocken");
            setTokenValue(token);
        }
    }

    public void checkToken(String TokenID, String TokenSecret) {
        if (CodecUtils.isEmpty(tokenValue)) {
            Logger.info("HeaderTockenUtils", "checkTockenValue");
            initToken(TokenID, TokenSecret);
        }
    }

    public String getToken() {
        // Both an empty cache and the marker give an empty string.
        if (!CodecUtils.isEmpty(tokenValue) && !logoutMarker.equals(tokenValue)) {

            Logger.info("HeaderTockenUtils", "XToken_Value : ***");

            return tokenValue;
        } else {
            Logger.info("HeaderTockenUtils", "XToken_Value is null" + tokenValue);

            return "";
        }
    }


    public void setTokenValue(String tockenValue) {
        // An empty argument is stored as the marker rather than as empty text, so later checkToken
        // calls leave it alone.
        if (CodecUtils.isEmpty(tockenValue)) {
            this.tokenValue = logoutMarker;
        } else {
            this.tokenValue = tockenValue;
        }
    }

    public void updateToken(String TokenID, String TokenSecret) {
        Logger.info("HeaderTockenUtils", "updateTockenValue \n\n");
        if (!CodecUtils.isEmpty(TokenID) && !CodecUtils.isEmpty(TokenSecret)) {
            buildToken(TokenID, TokenSecret);
        } else {
            this.tokenValue = logoutMarker;
        }
    }

    public void initToken(String TokenID, String TokenSecret) {
        Logger.info("HeaderTockenUtils", "initTockenValue \n\n");

        try {
            if (!CodecUtils.isEmpty(TokenID) && !CodecUtils.isEmpty(TokenSecret)) {
                buildToken(TokenID, TokenSecret);
            } else {
                this.tokenValue = logoutMarker;
            }

            Logger.info("HeaderTockenUtils", "initTockenValue:***");
        } catch (Exception ex) {
            Logger.error("HeaderTockenUtils", "initTockenValue:" + ex.getMessage());
        }
    }

}
