/*
 * Sends webpage, text, image, auth, pay and card requests through the WeChat open SDK and checks
 * install and version support before them. A single static IWXAPI is created and registered with
 * the app id when first needed, in the constructor or getWxApi, and every instance shares it, so
 * the first registered app id is the one that stays in use. Each share method builds an SDK
 * request from its arguments plus this instance's scene and hands it to that client. The isSupport
 * checks return false when a requirement fails and record the reason in the static errorCode.
 */
package com.rensarix.baselibrary.wechat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.constants.ErrorCodes;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WeChatShareApi {
    /**
     * Static and shared by all instances; set by the support checks on failure but never reset
     * here, so it may hold a reason from an earlier call.
     */
    public static int errorCode =0;
    public static int statusCode =0;
    /**
     * Defaults to the timeline scene; setScene changes it for later share requests and for
     * isSupportTimeline.
     */
    private int scene = SendMessageToWX.Req.WXSceneTimeline;
    private String appId;

    public WeChatShareApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        initApi(context);
    }

    private Context context;
    /**
     * Static, so it is created once for the process and reused by every instance, whatever context
     * or app id later instances pass.
     */
    private static IWXAPI wxApi;

    /**
     * Reads the installed WeChat package's version name; returns null when the package is not
     * found.
     */
    public static String getWeChatVersion(Context context){
        PackageManager packManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packInfo = packManager.getPackageInfo("com.tencent.mm", 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lazy creation as initApi, returning the shared client.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void initApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
    }

    /**
     * The message thumbnail is a 150x150 scaled copy of the bitmap, compressed to JPEG; that copy
     * is recycled only when scaling produced a new object, so the caller's bitmap survives.
     */
    public void shareWebpage(Bitmap bitmap, String description, String title, String transaction, String webpageUrl) {
        Logger.info("WXBaseApi", "ShareWeb");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = description == null ? "" : description;
        msg.title = title == null ? "" : title;
        Bitmap compressedBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = bitmapToBytes(compressedBitmap, compressedBitmap != bitmap);

        // The caller's transaction is set on the request, so the response can be matched to this
        // share.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    public void sendPayRequest(PayReq req) {
        wxApi.sendReq(req);
    }

    /**
     * The transaction is carried as the auth state, and the client is fetched through getWxApi so
     * it exists before sending.
     */
    public void sendAuthRequest(String transaction) {
        SendAuth.Req codeReq = new SendAuth.Req();
        codeReq.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        codeReq.state = transaction;
        codeReq.openId = appId;
        wxApi = getWxApi();
        Logger.info("WXBaseApi","send the codeReq");
        wxApi.sendReq(codeReq);
    }

    /**
     * Wraps a single card id and its extra message in a one-item list, the form the add-card
     * request expects.
     */
    public void sendCardRequest(String cardId, String cardExtMsg) {
        List<AddCardToWXCardPackage.WXCardItem> cardItems = new ArrayList<>();
        AddCardToWXCardPackage.WXCardItem item = new AddCardToWXCardPackage.WXCardItem();
        item.cardId = cardId;
        item.cardExtMsg = cardExtMsg;
        cardItems.add(item);

        AddCardToWXCardPackage.Req req = new AddCardToWXCardPackage.Req();
        req.cardArrary = cardItems;
        wxApi.sendReq(req);
    }

    /**
     * The text combines title and body: title "Hi " and text "there" give "Hi there"; if only one
     * is non-empty it is used alone, and if both are empty the text stays unset. The title also
     * becomes the description.
     */
    public void shareText(String title, String text, String tag, String transaction) {
        Logger.info("WXBaseApi", "ShareText");
        WXTextObject textObj = new WXTextObject();
        if (!CodecUtils.isEmpty(text) && !CodecUtils.isEmpty(title)) {
            textObj.text = title + text;
        } else {
            if (!CodecUtils.isEmpty(text)) {
                textObj.text = text;
            }
            if (!CodecUtils.isEmpty(title)) {
                textObj.text = title;
            }
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = title;
        msg.mediaTagName = tag;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Compresses to JPEG at quality 80 into memory; recycling happens after compress has written
     * all bytes, so the returned array is unaffected.
     */
    public byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The full bitmap is sent as the image, and a 150x150 scaled copy, recycled after encoding, as
     * the thumbnail.
     */
    public void shareImage(Bitmap bitmap, String description, String title, String mediaTag, String transaction) {
        Logger.info("WXBaseApi", "ShareImg:" + scene);
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = description == null ? "" : description;
        msg.title = title == null ? "" : title;
        msg.mediaTagName = mediaTag;
        Bitmap compressedBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = bitmapToBytes(compressedBitmap,true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }


    /**
     * Sets errorCode only when WeChat is missing; a true result leaves it unchanged.
     */
    public boolean isWxInstalled() {
        boolean flag = true;
        if (!wxApi.isWXAppInstalled()) {
            errorCode = ErrorCodes.wx_unInstalled;
            flag = false;
        }
        return flag;
    }

    public boolean isSupportCard(Context context) {
        boolean flag = false;
        // errorCode is set before the version is read, so an unreadable or empty version name also
        // returns false with the card code.
        if (isWxInstalled()) {
            errorCode = ErrorCodes.wx_version_notsupport_card;
            String versionName = getWeChatVersion(context);
            if (!CodecUtils.isEmpty(versionName)) {
                // Compared part by part as numbers: "5.4" fails, while "5.5", "5.6" and "10.0"
                // pass.
                if (compareVersion("5.5", versionName) > 0) {
                    errorCode = ErrorCodes.wx_version_notsupport_card;
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Returns -1, 0 or 1 comparing dotted versions part by part; missing parts count as 0, so
     * "5.5" and "5.5.0" are equal.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? leadingNumber(pa[i]) : 0;
            int nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a part: "6a" gives 6, and a part with no leading digit such
     * as "beta" gives 0.
     */
    private static int leadingNumber(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }

    public boolean isSupportTimeline() {
        boolean flag = false;
        if (isWxInstalled()) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // only scene 1 needs the minimum supported API level
            if (scene == SendMessageToWX.Req.WXSceneTimeline && wxSdkVersion < Build.TIMELINE_SUPPORTED_SDK_INT) {
                errorCode = ErrorCodes.wx_version_notsupport_timeline;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * False when WeChat is missing or its reported API level is below the SDK's openid threshold.
     */
    public boolean isSupportOpenId() {
        boolean flag = false;
        if (isWxInstalled()) {
            if (wxApi.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) {
                errorCode = ErrorCodes.wx_version_notsupport_openid;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    public boolean isSupportPay() {
        boolean flag = false;
        if (isWxInstalled()) {
            // Uses a fixed literal as the minimum API level rather than an SDK Build constant.
            if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                errorCode = ErrorCodes.wx_version_notsupport_pay;
            } else {
                flag = true;
            }
        }
        return flag;
    }
}
