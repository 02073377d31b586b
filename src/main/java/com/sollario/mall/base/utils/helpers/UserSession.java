/*
 * Keeps the logged-in user's token and profile fields in one preferences store and spreads login
 * state to the rest of the app. Saving a token updates the HTTP header token, and when the token
 * is non-empty it swaps a queued logout event for a login event. Saving the user id also pushes it
 * to crash and analytics reporting. logout wipes the fields, and forceLogout adds cache clearing
 * and a logout event. Every accessor goes through getSpHelper, so all calls read and write the
 * same cached store.
 */
package com.sollario.mall.base.utils.helpers;

import android.content.Context;

import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;

public class UserSession {
    /**
     * These strings are the stored keys; renaming one orphans any values already saved under the
     * old key.
     */
    private final String tokenKey = "Mall_User_Tocken";
    private final String userIdKey = "Mall_User_UserId";
    private final String mobileKey = "Mall_User_Mobile";
    private final String nickNameKey = "Mall_User_NickName";
    private final String avatarKey = "Mall_User_Avatar";

    private static UserSession instance;

    private SharedPrefHelper spHelper;

    /**
     * Creates the one shared instance lazily, on the first call.
     */
    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    private SharedPrefHelper getSpHelper(Context context) {
        // The store is built from the first Context passed in and reused afterwards; later
        // contexts are not used to build it.
        if (spHelper == null)
            spHelper = new SharedPrefHelper(context);
        return spHelper;
    }

    public boolean isLoggedIn(Context context) {
        // Logged in means a non-empty token is stored; no other field is checked.
        return !StringUtils.isEmpty(getSpHelper(context).getString(tokenKey, null));
    }

    public void logout(Context context) {
        // The profile fields are cleared in one batch with a single commit. The token is cleared
        // afterwards through saveToken, which commits again and clears the header token; because
        // the token is empty, no login event is queued.
        getSpHelper(context).putString(nickNameKey, null);
        getSpHelper(context).putString(userIdKey, null);
        getSpHelper(context).putString(mobileKey, null);
        getSpHelper(context).putString(avatarKey, null);
        getSpHelper(context).putString("sudaToken",null);
        getSpHelper(context).commit();
        // Passing "" makes GrowingIOHelper clear its user id.
        GrowingIOHelper.setUserId("");
        saveToken(context, null);
        HttpHeadManager.getInstance().updateToken(null);
        ProviderRouter.getInstance().clearCardCache(context);

    }

    public void forceLogout(Context context) {
        logout(context);
        // Goes beyond logout: it drops the cinema-by-city cache, removes any queued login event
        // and queues a logout event.
        ProviderRouter.getInstance().clearCinemaByCity(context);
        EventNotifier.getInstance().clearEvent(EventType.EventType_Login);
        EventNotifier.getInstance().queueEvent(EventType.EventType_LoginOut);
    }

    public void saveUserInfo(Context context, String token, int userId, String mobile, String nickName, String avatar) {
        // Nothing is saved when token is empty. The token is written first, so the login event is
        // queued before the other fields are stored. A userId of 42 is stored as "42".
        if (!StringUtils.isEmpty(token)) {
            saveToken(context, token);
            saveUserId(context, "" + userId);
            saveMobile(context, mobile);
            saveNickName(context, nickName);
            saveAvatar(context, avatar);
        }
    }

    public String getToken(Context context) {
        return getSpHelper(context).getString(tokenKey, null);
    }

    public void saveToken(Context context, String token) {
        getSpHelper(context).putString(tokenKey, token);
        getSpHelper(context).commit();
        // The header token takes the same value, so a null token clears it.
        HttpHeadManager.getInstance().updateToken(token);

        if (!StringUtils.isEmpty(token)) {
            // The queued logout is removed first, so it is not left behind the new login event.
            EventNotifier.getInstance().clearEvent(EventType.EventType_LoginOut);
            EventNotifier.getInstance().queueEvent(EventType.EventType_Login);
        }
    }

    public String getUserId(Context context) {
        return getSpHelper(context).getString(userIdKey, null);
    }

    public void saveUserId(Context context, String userId) {
        // Bugly skips empty ids while GrowingIO clears on empty, so a null id leaves the Bugly id
        // unchanged.
        BuglyHelper.setUserId(userId);
        GrowingIOHelper.setUserId(userId);
        getSpHelper(context).putString(userIdKey, userId);
        getSpHelper(context).commit();
    }

    public void saveMobile(Context context, String mobile) {
        getSpHelper(context).putString(mobileKey, mobile);
        getSpHelper(context).commit();
    }

    public String getMobile(Context context) {
        return getSpHelper(context).getString(mobileKey, null);
    }

    public String getMaskedMobile(Context context) {
        // Masks the middle four digits of the first run of eleven digits, so "12345678901" becomes
        // "123****8901". A null or empty value is returned as it is, and text without eleven
        // consecutive digits stays unchanged.
        return StringUtils.isEmpty(getMobile(context)) ? getMobile(context) : getMobile(context).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public void saveAvatar(Context context, String avatar) {
        getSpHelper(context).putString(avatarKey, avatar);
        getSpHelper(context).commit();
    }

    public void saveNickName(Context context, String nickName) {
        getSpHelper(context).putString(nickNameKey, nickName);
        getSpHelper(context).commit();
    }
}
