/*
 * Shows a WeChat share popup, takes its button clicks and turns each into a share of a ShareObject
 * looked up by key ("wx:chat" or "wx:moment"). dispatchShare picks the path by scene and type:
 * text shares go straight to WXUtils, while other types first get a thumbnail, either decoded from
 * base64 thumbData or fetched asynchronously from thumbUrl. Async loads go through one reused
 * ShareImageListener, whose object and type are set just before each load, while a loading dialog
 * is shown and later closed by the listener. shareScene records the WeChat scene constant of the
 * latest send.
 */
package com.sollario.mall.base.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderManager;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.utils.ImageUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.WXUtils;
import com.sollario.mall.base.widget.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Map;

/**
 * 分享控制器的实现
 */
public class ShareController implements View.OnClickListener {
    /**
     * Only the keys "wx:chat" and "wx:moment" are read; a missing key hides that button in the
     * popup.
     */
    private Map<String, ShareObject> shareObjects = null;
    private Activity activity;
    private SharePopup sharePopup;
    private String popupTitle;
    private ShareImageListener imageListener;
    /**
     * Stays -1 until shareWithThumb runs, then holds the scene constant of the last share.
     */
    public int shareScene = -1;
    private LoadingDialog progressDialog;

    public interface OnShareListener {
        public void onShare(int scene, ShareObject object);
    }

    private OnShareListener shareListener;

    public ShareController(Activity context, Map<String, ShareObject> shareObjects, String popupTitle) {
        this.activity = context;
        this.shareObjects = shareObjects;
        this.popupTitle = popupTitle;
        // Built here so onClick has a popup to dismiss even before showShareMenu, which replaces
        // it.
        sharePopup = new SharePopup(activity, this, popupTitle);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Closes the popup before sharing; SharePopup.dismiss also restores the activity window
        // alpha to 1.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        // Session button maps to scene 1 with the "wx:chat" object, timeline button to scene 2
        // with "wx:moment".
        if (v.getId() == ResourceIds.id.btn_share_session) {// 微信好友
            dispatchShare(1, shareObjects.get("wx:chat"));
        } else if (v.getId() == ResourceIds.id.btn_share_timeline) {// 微信朋友圈
            dispatchShare(2, shareObjects.get("wx:moment"));
        }

    }

    /**
     * 根据已注册信息，确定有效按钮
     */
    private void hideUnavailableButtons(SharePopup sharePopup) {
        // Makes both buttons visible first, then hides each one whose key has no object; for
        // example a map holding only "wx:chat" leaves just the friend button.
        if (sharePopup != null) {
            sharePopup.showButtons();
            if (shareObjects.get("wx:chat") == null) {
                View view = sharePopup.findChildView(activity, ResourceIds.id.btn_share_session);
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
            if (shareObjects.get("wx:moment") == null) {
                View view = sharePopup.findChildView(activity, ResourceIds.id.btn_share_timeline);
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }
    }

    /**
     * 分享选择逻辑
     */
    public void dispatchShare(int scene, ShareObject shareObj) {
        Logger.info(activity.getClass().getSimpleName(), "share:" + scene);
        // The listener is told about every call, even when shareObj is null or the scene matches
        // none below.
        if (shareListener != null) {
            shareListener.onShare(scene, shareObj);
        }
        // Text needs no thumbnail, so scenes 1 and 2 send it at once with a null bitmap; other
        // types go through loadThumbAndShare.
        if (scene == 1) {
            // 微信好友-分享文本
            if (shareObj != null && "text".equals(shareObj.getType())) {
                shareWithThumb(1, shareObj, null);
            } else {
                loadThumbAndShare(1, shareObj);
            }
        } else if (scene == 2) {
            // 朋友圈-分享文本
            if (shareObj != null && "text".equals(shareObj.getType())) {
                shareWithThumb(2, shareObj, null);
            } else {
                loadThumbAndShare(2, shareObj);
            }
        } else if (scene == 3) {
            if (shareObj != null && "text".equals(shareObj.getType())) {
                shareImage(shareObj, null);
            } else {
                loadThumbAndShare(3, shareObj);
            }
        } else if (scene == 4) {
            shareMiniProgram(shareObj);
        }
    }

    private void shareMiniProgram(ShareObject miniProgramShareObject) {
    }

    private void shareImage(ShareObject shareObject, Bitmap bitmapData) {

    }

    private void shareWithThumb(int shareType, ShareObject shareObject, Bitmap thumbBitmap) {
        if (shareObject != null) {
            // Type 1 maps to WXSceneSession; any other value, such as 2, maps to the timeline.
            if(shareType == 1){
                shareScene = SendMessageToWX.Req.WXSceneSession;
            }else {
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
            }
            // If the availability check fails nothing is sent, though shareScene has already
            // changed.
            if (WXUtils.checkShareAvailable(activity, 2)) {
                // The default text is written into the shared object itself, so later shares of it
                // keep this description.
                if (StringUtils.isEmpty(shareObject.getDescription())) {
                    shareObject.setDescription("示例商城是一个很好的平台，啦啦啦啦");
                }
                // The type selects the WXUtils call; url and image pass the thumbnail, and an
                // unknown type sends nothing.
                if ("text".equals(shareObject.getType())) {
                    WXUtils.shareText(activity,shareObject.getText(),shareObject.getDescription(),shareObject.getMediaTagName(),shareObject.getHandlerName(), shareScene);
                } else if ("url".equals(shareObject.getType())) {
                    // 分享web content
                    WXUtils.shareWeb(activity, thumbBitmap, shareObject.getDescription(),shareObject.getTitle(),shareObject.getHandlerName(),shareObject.getUrl(), shareScene );
                } else if ("image".equals(shareObject.getType())) {
                    WXUtils.shareImage(activity, thumbBitmap, shareObject.getDescription(), shareObject.getTitle(),shareObject.getMediaTagName(),shareObject.getHandlerName(),shareScene);
                }
            }
        }
    }

    /**
     * Callback for the async thumbnail load; the share object and type it acts on are those set by
     * the latest loadThumbAndShare call.
     */
    private class ShareImageListener extends EmptyLoadingListener {
        private ShareObject shareObject;
        private int shareType;

        public void setShareObject(ShareObject shareObject) {
            this.shareObject = shareObject;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // The dialog shown in loadThumbAndShare is closed on success here and on failure
            // below.
            ShareController.this.dismissProgress();
            if (shareObject != null) {
                Bitmap bitmap = loadedImage;
                // A null result falls back to AppConfig.defaultImageRes so the share still goes
                // out.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                            activity.getResources(), AppConfig.defaultImageRes
                    );
                }
                // Types 1 and 2 share with the thumbnail; other types are dropped.
                switch (shareType) {
                    case 1:
                    case 2:
                        shareWithThumb(shareType, shareObject, bitmap);
                        break;
                    case 3:
                        shareImage(shareObject, bitmap);
                        break;

                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Exception e) {
            super.onLoadingFailed(imageUri, view, e);
            ShareController.this.dismissProgress();
            if (shareObject != null) {
                // On failure the default image is always used as the thumbnail.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        activity.getResources(), AppConfig.defaultImageRes
                );
                switch (shareType) {
                    case 1:
                    case 2:
                        shareWithThumb(shareType, shareObject, bitmap);
                        break;
                    case 3:
                        shareImage(shareObject, bitmap);
                        break;

                }
            }
        }
    }

    /**
     * Created once and reused for every load, so its fields are overwritten each time.
     */
    private ShareImageListener getImageListener() {
        if (imageListener == null) {
            imageListener = new ShareImageListener();
        }
        return imageListener;
    }

    /**
     * A null shareObject does nothing: no dialog, no load, no share.
     */
    private void loadThumbAndShare(int shareType, ShareObject shareObject) {
        Bitmap bitmap = null;
        if (shareObject != null) {
            if (!StringUtils.isEmpty(shareObject.getThumbData())) {
                // Decode errors are swallowed, leaving bitmap null so the URL load below runs
                // instead.
                try {
                    bitmap = ImageUtils.decodeBase64Bitmap(shareObject
                            .getThumbData());
                } catch (Exception e) {

                }
            }
            // 本地没有缩略图数据
            if (bitmap == null) {
                // Object and type are set before the load starts so the callback reads the values
                // for this share.
                getImageListener().setShareObject(shareObject);
                getImageListener().setShareType(shareType);
                showProgress();
                ImageLoaderManager.getLoader().loadWithListener(shareObject
                        .getThumbUrl(), getImageListener());
            } else {
                // With a local thumbnail the share is sent synchronously and no dialog is shown.
                switch (shareType) {
                    case 1:
                    case 2:
                        shareWithThumb(shareType, shareObject, bitmap);
                        break;
                    case 3:
                        shareImage(shareObject, bitmap);
                        break;
                }
            }
        }
    }

    public void showShareMenu(int layoutId) {
        // A null or empty map shows an error toast instead of the menu.
        if (shareObjects != null && shareObjects.size() > 0) {
            sharePopup = new SharePopup(activity, this, popupTitle);
            // Anchored at the bottom centre of the view found by layoutId; the button filtering
            // runs after the popup is shown.
            sharePopup.showAtLocation((View) activity.findViewById(layoutId),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            hideUnavailableButtons(sharePopup);
        } else {
            ToastUtils.showShortToast(activity, "分享操作出错，请稍后重试！");
        }
    }

    public void dismissProgress() {
        // Does nothing when no dialog was created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // Skipped while the activity is finishing; the dialog is made once, can be cancelled with
        // back but not by touching outside, and is not shown twice.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
