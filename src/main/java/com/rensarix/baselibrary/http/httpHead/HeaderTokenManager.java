/*
 * Holds the X-Token value in memory only, with no preference reads or writes. A null or empty
 * token is stored as the marker "LoginOut", which getTokenValue reports as "", the same as an
 * unset token.
 */
package com.rensarix.baselibrary.http.httpHead;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.utils.StringUtils;

/**
 * desc 请求头参数 Token属性
 */

public class HeaderTokenManager extends PrefsManager {

    private static HeaderTokenManager instance;

    private final String logoutMarker = "LoginOut";

    private String tokenValue = null;

    private HttpTocken tokenModel = null;


    public static HeaderTokenManager getInstance() {
        if (instance == null) {
            instance = new HeaderTokenManager();
        }
        return instance;
    }

    /**
     * Token为空时才设置Token
     */
    public void checkToken(String mToken) {
        // Once a token or the logout marker is held this check fails, so after setTokenValue("") a
        // later checkToken("abc") changes nothing; only updateToken or setTokenValue can install
        // the new token.
        if (StringUtils.isEmpty(tokenValue)) {
            Logger.info("HeaderTockenUtils", "checkTockenValue  tocken");
            setTokenValue(mToken);
        }
    }

    public String getTokenValue() {
        String result = "";
        if (!StringUtils.isEmpty(tokenValue) && !logoutMarker.equals(tokenValue)) {
            result = tokenValue;
        } else {
            Logger.info("HeaderTockenUtils", "XToken_Value is null  " + tokenValue);
        }
        return result;
    }

    /**
     * 更新最新Token值
     */
    public void updateToken(String mToken) {
        Logger.info("HeaderTockenUtils", "updateTockenValue tocken\n\n");
        setTokenValue(mToken);
    }


    /**
     * To set Token value
     */
    public void setTokenValue(String value) {
        if (StringUtils.isEmpty(value)) {
            tokenValue = logoutMarker;
        } else {
            tokenValue = value;
        }
    }

}
