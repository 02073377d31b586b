/*
 * Wraps the WeChat SDK API object for sharing, login, payment and version checks. The API object
 * is static, so the first WxApi registers its app id and every later instance reuses that object,
 * whatever app id it was given. Each share method builds a media message, adds a JPEG thumbnail
 * when an image is involved, and sends it to this instance's scene. The checks report failure
 * through the static errorCode, a resource id that keeps its value until another failure
 * overwrites it.
 */
package com.rensarix.baselibrary.wx;

import android.content.Context;
import android.graphics.Bitmap;

import com.rensarix.baselibrary.AppResources;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.tencent.mm.opensdk.constants.Build;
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

public class WxApi {

    private Context context;

    /**
     * Kept per instance and read when each request is built, so setScene changes every later share
     * from this object.
     */
    private int scene = SendMessageToWX.Req.WXSceneTimeline; // 默认朋友圈

    private String appId;

    public WxApi(Context context, String appId){
        this.context = context;
        this.appId = appId;
        initApi(context);
    }

    /**
     * Shared by all instances. getApi and initApi create it only while it is null, using the
     * caller's context and app id at that moment.
     */
    private static IWXAPI api;

    public IWXAPI getApi()
    {
        if(api==null){
            api = WXAPIFactory.createWXAPI(context, this.appId, true);
            api.registerApp(this.appId);
        }
        return api;
    }

    // 设置分享场景
    // 朋友圈：SendMessageToWX.Req.WXSceneTimeline;
    // 会话：SendMessageToWX.Req.WXSceneSession;
    // 收藏：SendMessageToWX.Req.WXSceneFavorite;
    public void setScene(int scene) {
        this.scene = scene;
    }

    // 初始化微信API
    public void initApi(Context context) {
        // The constructor already calls this method, so later calls change nothing.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
    }

    /**分享url
     * @param bitmap 缩略图来源
     * @param content 描述
     * @param title 标题
     * @param transaction 请求的 transaction
     * @param url 网页地址
     * */
    public void shareWebpage(Bitmap bitmap, String content, String title, String transaction, String url) {
        Logger.info("WXBaseApi", "ShareWeb");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.description = content == null ? "" :content;
        msg.title = title == null ? "" : title;
        // The thumbnail is always 150x150, which stretches non-square sources, and bitmap must not
        // be null.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // Passing true recycles the scaled bitmap after its JPEG bytes are taken.
        msg.thumbData = compressBitmap(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction argument only fills transaction, while the actual target comes from
        // this.scene.
        req.transaction = transaction;
        req.message = msg;
        req.scene = this.scene;
        // Uses the static api directly, which the constructor has already created.
        api.sendReq(req);
    }

    // 开始支付
    public void sendPay(PayReq req) {
        // The payment request is forwarded unchanged, and the boolean result of sendReq is
        // ignored.
        api.sendReq(req);
    }

    /**
     * 微信登录
     *
     * @param state 用于保持请求和回调的状态
     */
    public void sendAuth(String state){

        // The requested scopes are fixed here, and state is echoed back to the caller in the auth
        // response.
        String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // openId carries this instance's app id.
        req.openId = appId;

        // getApi returns the existing static object unless it is still null.
        api = getApi();
        Logger.info("WXBaseApi", "send the codeReq");
        api.sendReq(req);
    }

    /**分享文本
     * @param text 文本
     * @param tags 附加文本
     * @param type mediaTagName
     * @param transaction 请求的 transaction
     * */
    public void shareText(String text,String tags,String type,String transaction) {
        Logger.info("WXBaseApi", "ShareText");

        WXTextObject textObj = new WXTextObject();
        // With both values present they are joined with no separator, so text "hi" and tags "#x"
        // give "hi#x". With only one present, that one is used. With neither, text stays unset.
        if(!StringUtils.isEmpty(tags) && !StringUtils.isEmpty(text)){
            textObj.text = text + "" + tags;
        } else {
            if(!StringUtils.isEmpty(tags))
                textObj.text = tags;

            if(!StringUtils.isEmpty(text))
                textObj.text = text;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // description holds the raw text even when tags were added, and it can be null.
        msg.description = text;
        msg.mediaTagName = type;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = this.scene;
        api.sendReq(req);
    }

    /**压缩图片bitmap
     * @param bitmap 位图
     * @param isCompress 是否要关闭位图，释放位图空间
     * */
    public byte[] compressBitmap(Bitmap bitmap,boolean isCompress) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 80 of 100; the byte count depends on the image content, not only on its size.
        bitmap.compress( Bitmap.CompressFormat.JPEG, 80, outputStream );
        //关闭位图，释放位图空间
        if(isCompress)
            bitmap.recycle();
        byte[] data = outputStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch exists only because close
            // declares an exception.
            outputStream.close();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }

    /**分享Bitmap的图片到微信
     * @param bitmap 图片
     * @param content 描述
     * @param title 标题
     * @param type mediaTagName
     * @param transaction 请求的 transaction
     * */
    public void shareImage(Bitmap bitmap, String content, String title, String type, String transaction) {
        Logger.info("WXBaseApi", "ShareImg:"+ this.scene);

        // The full bitmap goes into the image object; only the thumbnail is scaled down.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.description = content == null ? "" :content;
        msg.title = title == null ? "" : title;
        msg.mediaTagName = type;

        //设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // Recycles only when createScaledBitmap returned a new object, so the caller's bitmap
        // stays usable if it was already 150x150.
        msg.thumbData = compressBitmap(thumb, thumb != bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = this.scene;
        api.sendReq(req);
    }

    /** 检测微信安装
     * @return boolean true is installed,false is uninstall
     * */
    public boolean isAppInstalled() {
        // errorCode is set only on failure; a true result leaves any earlier code in place.
        if (!api.isWXAppInstalled()) {
            errorCode = AppResources.string.wx_unInstalled;
            return false;
        } else {
            return true;
        }
    }

    /** 判断微信版本是否支持朋友圈
     * @return boolean true is install wx and api level support timeline,false isnot
     * */
    public boolean isTimelineSupported() {
        if(!isAppInstalled())
            return false;

        // Only the timeline scene is version-checked; any other scene passes once the app is
        // installed.
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            errorCode = AppResources.string.wx_version_notsupport_timeline;
            return false;
        }else{
            return true;
        }
    }

    /** 判断微信版本是否支持一键登录
     * @return boolean true is install wx and api level support login,false isnot
     * */
    public boolean isOpenIdSupported() {
        if(!isAppInstalled())
            return false;

        // Compares the installed app's supported API level against the SDK's threshold for login.
        if (api.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) {
            errorCode = AppResources.string.wx_version_notsupport_openid;
            return false;
        }else {
            return true;
        }
    }

    /** 判断微信版本是否支持支付
     * @return boolean true is install wx and api level support pay,false isnot
     * */
    public boolean isPaySupported() {
        if(!isAppInstalled())
            return false;

        if (api.getWXAppSupportAPI() < 570425345) {
            errorCode = AppResources.string.wx_version_notsupport_pay;
            return false;
        } else {
            return true;
        }
    }

    // 错误信息的资源 id
    public static int errorCode = 0;

    public static int errorHint = 0;

}
