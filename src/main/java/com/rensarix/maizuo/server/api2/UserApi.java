/*
 * Forwards login, loginThird, registration, auth code, password, card info and image upload
 * requests to the server DAO, and clears the stored login state. Five of these methods return null
 * with no call when their request object is null. loginByAccount, loginByOpenId and
 * fetchMaizuoCardInfo have no such check. uploadImage checks its strings and the file before it
 * builds the form part. clearLoginState resets preferences and in-memory card data.
 */
package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqCheckCode;
import com.rensarix.maizuo.ob.requestOb.ReqLogin;
import com.rensarix.maizuo.ob.requestOb.ReqMaizuoCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqRegister;
import com.rensarix.maizuo.ob.requestOb.ReqSetPas;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.UploadImage;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

import java.io.File;

public class UserApi extends BaseService {


    public UserApi(Context context) {
        super(context);
    }

    public ResponseEntity<User> login(ReqLogin reqLogin) {
        // A null request returns null without a call. fetchAuthCode, register, checkAuthCode and
        // setPassword use the same guard.
        if (reqLogin == null) {
            return null;
        }
        return getServerDao().login(reqLogin);
    }

    public ResponseEntity<AuthCodeInfo> fetchAuthCode(ReqAuthCode reqAuthCode) {
        if (reqAuthCode == null) {
            return null;
        }
        return getServerDao().getAuthCode(reqAuthCode);
    }

    public ResponseEntity<User> loginByAccount(String token, String type, String sign) {
        return getServerDao().loginThird(token, type, sign);
    }

    public ResponseEntity<User> register(ReqRegister reqRegister) {
        if (reqRegister == null) {
            return null;
        }
        return getServerDao().register(reqRegister);
    }

    public ResponseEntity<String> checkAuthCode(ReqCheckCode reqCheckCode) {
        if (reqCheckCode == null) {
            return null;
        }
        return getServerDao().checkCode(reqCheckCode);
    }

    public ResponseEntity<Object> setPassword(ReqSetPas reqSetPas) {
        if (reqSetPas == null) {
            return null;
        }
        return getServerDao().setPassword(reqSetPas);
    }

    public ResponseEntity<User> loginByOpenId(String userId, String sessionKey, String equipmentId, boolean isBaiduPush) {
        return getServerDao().getUserInfo(userId, sessionKey, equipmentId);
    }

    public ResponseEntity<MaizuoCardInfo> fetchMaizuoCardInfo(ReqMaizuoCardInfo reqMaizuoCardInfo) {
        // There is no null check here, so the request goes to getMyCards as given.
        return getServerDao().getMyCards(reqMaizuoCardInfo);
    }

    public ResponseEntity<UploadImage> uploadImage(String userId, String sessionKey, String uploadFilePath) {
        // userId, sessionKey and the path must all be non-empty, and the file must exist. Otherwise this
        // returns null and sends no request.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey) || StringUtil.isEmpty(uploadFilePath)) {
            return null;
        }

        File fileToUpload = new File(uploadFilePath);
        if (!fileToUpload.exists()) {        //判断文件是否存在
            return null;
        }

        FormFile uploader = null;

        // The file name is the text after the last "/", so "/sdcard/a/pic.jpg" gives "pic.jpg". A
        // path with no "/" gives lastIndexOf -1, so the whole path is used. The part is sent under
        // the field name "imgFile".
        uploader = new FormFile(
                uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1),
                "imgFile", uploadFilePath, null);
        return getServerDao().uploadImage(userId, sessionKey, uploader);
    }

    /**
     * 清理用户登录信息
     */
    public void clearLoginState(PrefsHelper prefsHelper, MaizuoApplicationLike app) {
        // An exception at any step ends the rest of the cleanup with no report, so the in-memory
        // data below may stay set.
        try {
            if (prefsHelper != null) {
                prefsHelper.saveUser("", "");
                prefsHelper.putString("bindMobile", "");
                prefsHelper.putString("isSetPayPassword", "");
                prefsHelper.putString("alipayAccessToken", "");
                prefsHelper.putString("nickname", "");
                // Unlike the other keys, "fromtologin" is set to "MineFragment" rather than
                // cleared, and the counters are reset to 0.
                prefsHelper.putString("fromtologin", "MineFragment");
                prefsHelper.putBoolean("isAlipayUser", false);
                prefsHelper.putString("alipay_user_id", "");

                prefsHelper.putInt("yinhua", 0);
                prefsHelper.putInt("stamp_num", 0);
                prefsHelper.putString("preCardCounts", "");
                prefsHelper.putString("maizuoCardCount", "");
                prefsHelper.putString("cashCardCount", "");
                prefsHelper.putString("nickname", "");
                // A single commit follows all the writes above, inside the null check.
                prefsHelper.commit();

            }
            // The AppDataStore lists and the cached title are cleared even when prefsHelper is
            // null.
            AppDataStore.getInstance().setCouponCardList(null);
            AppDataStore.getInstance().setCardRecords(null);
            AppDataStore.getInstance().setCardHistory(null);
            MaizuoCardUtils.cachedTitle = "";
        } catch (Exception e) {
        }
    }
}
