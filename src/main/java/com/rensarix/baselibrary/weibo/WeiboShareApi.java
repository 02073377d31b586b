/*
 * Shares text, images or webpages to Weibo through a lazily created and registered IWeiboShareAPI,
 * and builds the AuthInfo and SsoHandler used for SSO login. share scales any bitmap to 150x150,
 * then chooses a multi-message or single-message request by the API level the installed Weibo
 * client reports. For login, createAuthInfo feeds createSsoHandler, whose handler is passed to
 * authorize; a null at any step makes the next step return null or log an error.
 */
package com.rensarix.baselibrary.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareApi {
    private Context context;
    private String appKey;

    public WeiboShareApi(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        getWeiboApi();
    }

    /**
     * Created on first use by getWeiboApi and kept for this instance.
     */
    private IWeiboShareAPI weiboApi = null;

    /**
     * The desc argument becomes the image title; both send methods pass the share title here.
     */
    private ImageObject createImageObject(Bitmap bmp, String desc) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        imageObject.title = desc;
        return imageObject;
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private WebpageObject createWebpageObject(String title, String desc, String url, Bitmap bmp) {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = url;
        // Fixed fallback text attached to every webpage object.
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    // objectType: 1 = text, 2 = image, 3 = webpage
    private void sendMultiMessage(Activity activity, String text, String title, String desc, String url, Bitmap bmp, int objectType, String extra) {

        // An objectType other than 1, 2 or 3 leaves the message empty, but it is still sent.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (objectType == 1) {
            TextObject textObject = createTextObject(text);
            weiboMessage.textObject = textObject;
        } else if (objectType == 2) {
            ImageObject imageObject = createImageObject(bmp, title);
            weiboMessage.imageObject = imageObject;
        } else if (objectType == 3) {
            WebpageObject mediaObject = createWebpageObject(title, desc, url, bmp);
            weiboMessage.mediaObject = mediaObject;
            // For a webpage, a non-empty description is also sent as the text part of the multi
            // message.
            if (!CodecUtils.isEmpty(desc)) {
                TextObject textObject = createTextObject(desc);
                weiboMessage.textObject = textObject;
            }
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so two shares in the same
        // millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        getWeiboApi().sendRequest(activity, request);
    }

    // objectType: 1 = text, 2 = image, 3 = webpage
    private void sendSingleMessage(Activity activity, String text, String title, String desc, String url, Bitmap bmp, int objectType, String extra) {
        Logger.debug("SinaAPI","sendSingleMessage");
        // A single message holds one media object, so unlike the multi path a webpage share
        // carries no separate text.
        WeiboMessage weiboMessage = new WeiboMessage();
        if (objectType == 1) {
            TextObject textObject = createTextObject(text);
            weiboMessage.mediaObject = textObject;
        } else if (objectType == 2) {
            ImageObject imageObject = createImageObject(bmp, title);
            weiboMessage.mediaObject = imageObject;
        } else if (objectType == 3) {
            WebpageObject mediaObject = createWebpageObject(title, desc, url, bmp);
            weiboMessage.mediaObject = mediaObject;
        }

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        getWeiboApi().sendRequest(activity, request);
    }

    /**
     * Creation also registers the app key, so any caller of this getter gets a registered client.
     */
    public IWeiboShareAPI getWeiboApi() {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context,appKey);
            weiboApi.registerApp();
        }
        return weiboApi;
    }

    /**
     * Returns null when any argument is missing; createSsoHandler then returns null too, and
     * authorize logs an error instead of proceeding.
     */
    public AuthInfo createAuthInfo(Context context, String redirectUrl, String scope) {
        if (context == null || CodecUtils.isEmpty(redirectUrl) || CodecUtils.isEmpty(scope))
            return null;
        return new AuthInfo(context,appKey, redirectUrl,scope);
    }

    public SsoHandler createSsoHandler(Activity activity,AuthInfo authInfo){
        if(activity == null || authInfo==null)
            return null;
        return new SsoHandler(activity,authInfo);
    }
    /**
     * Scaling ignores aspect ratio: a 1000x500 bitmap becomes 150x150 and is stretched before
     * either send path uses it.
     */
    public void share(Activity activity, String text, String title, String desc, String url, Bitmap bmp, int objectType, String extra) {
        if (bmp != null) {
            bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        }
        // clients reporting API level 10351 or higher get a multi message
        int sinaApiVersion = getWeiboApi().getWeiboAppSupportAPI();
        if (sinaApiVersion >= 10351) {
            sendMultiMessage(activity, text, title, desc, url, bmp, objectType, extra);
        } else {
            sendSingleMessage(activity, text, title, desc, url, bmp, objectType, extra);
        }
    }

    /**
     * A null handler, usually from missing auth inputs, is logged and skipped; otherwise the
     * listener receives the SSO result.
     */
    public void authorize(SsoHandler ssoHandler, WeiboAuthListener listener) {
        if (ssoHandler == null) {
            Logger.error("SinaBaseApi", "Please setWeiboAuthInfo(...) for first");
            return;
        }
        ssoHandler.authorize(listener);
    }

    /**
     * Delegates to the shared client, creating and registering it first if needed.
     */
    public boolean isWeiboAppInstalled2() {
        return getWeiboApi().isWeiboAppInstalled();
    }
}
