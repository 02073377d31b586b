/*
 * Drives a share menu and sends the chosen ShareObject to the "wx:chat", "wx:moment", "weibo" or
 * "qzone" target through WXUtil, SinaUtil and QQUtil. showSharePopup shows a fresh ShareMenuPopup
 * with this object as its click listener and hides the buttons whose key is missing from
 * shareObjects. A click closes the popup and calls share with a target code. Text objects and
 * "qzone" are shared at once. Other objects first need a thumbnail, taken from base64 thumbData or
 * loaded from thumbUrl behind a loading dialog, and the one reused ShareImageListener then
 * finishes the share.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.ShareObject;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.utils.social.SinaUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.rensarix.maizuo.view.dialog.LoadingDialog;

import java.util.Map;

public class ShareDialogHelper implements View.OnClickListener{

	
	/**
	 * Set by shareWeixinMedia to 0 for type 1 and 1 for type 2, then passed to WXUtil. It is -1 until
	 * the first such share.
	 */
	public int shareType = -1;
	
	private Activity activity;
	
	private ShareMenuPopup popup;
	private String title;
	private Map<String, ShareObject> shareObjects;
	
	private ShareImageListener imageListener;
	
	public ShareDialogHelper(Activity activity, Map<String, ShareObject> shareObjects, String title){
		this.activity = activity;
		this.shareObjects = shareObjects;
		this.title = title;
		// A popup is built at construction so that onClick always has one to dismiss.
		// showSharePopup replaces it on every call.
		this.popup = new ShareMenuPopup(activity, this, title);
	}
	
	public void setShareObjects(Map<String, ShareObject> shareObjects) {
		this.shareObjects = shareObjects;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if(popup != null) {
            popup.dismiss();
        }
        // Button ids map to codes 1 "wx:chat", 2 "wx:moment", 3 "weibo" and 4 "qzone", the same
        // codes share dispatches on. The popup is dismissed before any of them runs.
        switch (v.getId()) {
        case R.id.btn_share_session:
        	share(1, shareObjects.get("wx:chat"));
            break;
        case R.id.btn_share_sina:
        	share(3, shareObjects.get("weibo"));
            break;
        case R.id.btn_share_qzone:
        	share(4, shareObjects.get("qzone"));
        	break;
        case R.id.btn_share_timeline:
        	share(2, shareObjects.get("wx:moment"));
            break;
        }
	}
	
	private void hideUnavailableButtons(ShareMenuPopup popup){
		if(popup != null){
			// Every button is made visible first, then each one whose key has no ShareObject in
			// the map is hidden. The menu therefore offers only the targets that can be shared.
			popup.showButtons();
			ShareObject sessionShare = shareObjects.get("wx:chat");
			if(sessionShare == null){
				popup.findViewInLayout(this.activity, R.id.btn_share_session).setVisibility(View.GONE);
			}
			ShareObject timelineShare = shareObjects.get("wx:moment");
			if(timelineShare == null){
				popup.findViewInLayout(this.activity, R.id.btn_share_timeline).setVisibility(View.GONE);
			}
			ShareObject sinaShare = shareObjects.get("weibo");
			if(sinaShare == null){
				popup.findViewInLayout(this.activity, R.id.btn_share_sina).setVisibility(View.GONE);
			}
			ShareObject qzoneShare = shareObjects.get("qzone");
			if(qzoneShare == null){
				popup.findViewInLayout(this.activity, R.id.btn_share_qzone).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Types 1 and 2 go through shareWeixinMedia and type 3 through shareWeiboMedia. A "text" object
	 * goes straight through without an image; other types fetch a thumbnail first. Type 4 never
	 * loads one, and other values do nothing.
	 */
	public void share(int type, ShareObject shareObj){
		LogUtil.info(activity.getClass().getSimpleName(), "share:" + type);
		//只分享文本的做特殊处理
		if(type == 1){
			if(shareObj != null && "text".equals(shareObj.getType())){
				shareWeixinMedia(1, shareObj, null);
			}else{
				shareWithThumbnail(1, shareObj);
			}
		}else if(type == 2){
			if(shareObj != null && "text".equals(shareObj.getType())){
				shareWeixinMedia(2, shareObj, null);
			}else{
				shareWithThumbnail(2, shareObj);
			}
		}else if(type == 3){
			if(shareObj != null && "text".equals(shareObj.getType())){
				shareWeiboMedia(shareObj, null);
			}else{
				shareWithThumbnail(3, shareObj);
			}
		}else if(type == 4){
			// The object is passed on as it is, and shareLink does nothing with null.
			shareLink(shareObj);
		}
	}
	
	/**
	 * An empty description is replaced with the default string on the object itself, so the change
	 * stays in the shared map. All fields then go to QQUtil.shareToQzone.
	 */
	private void shareLink(ShareObject shareObj){
		if(shareObj != null){
			if(StringUtil.isEmpty(shareObj.getDescription())){
				shareObj.setDescription(this.activity.getResources().getString(R.string.default_description));
			}
			QQUtil.shareToQzone(this.activity, null, shareObj.getText(), shareObj.getTitle(), shareObj.getDescription(), shareObj.getUrl(), shareObj.getThumbUrl(), shareObj.getHandlerName()
					, 7);
		}
	}
	/**
	 * Callers pass only a non-null object here. Nothing happens unless SinaUtil reports Weibo
	 * installed. The object's type picks the mode given to SinaUtil: "text" 1, "image" 2, "url" 3.
	 * Any other type shares nothing.
	 */
	private void shareWeiboMedia(ShareObject shareObj, Bitmap bitmap){
		if (SinaUtil.isWeiboInstalled(this.activity)) {
			if(StringUtil.isEmpty(shareObj.getDescription())){
				shareObj.setDescription(this.activity.getResources().getString(R.string.default_description));
			}
			if ("text".equals(shareObj.getType())) {
				SinaUtil.shareToWeibo( this.activity, shareObj.getText(), shareObj.getTitle(), shareObj.getDescription(), shareObj.getUrl(), bitmap, 1, shareObj.getHandlerName());
			} else if ("url".equals(shareObj.getType())) {
				SinaUtil.shareToWeibo( this.activity, shareObj.getText(), shareObj.getTitle(), shareObj.getDescription(), shareObj.getUrl(), bitmap, 3, shareObj.getHandlerName());
			} else if ("image".equals(shareObj.getType())) {
				SinaUtil.shareToWeibo( this.activity, shareObj.getText(), shareObj.getTitle(), shareObj.getDescription(), shareObj.getUrl(), bitmap, 2, shareObj.getHandlerName());
			}
		}
	}
	
	/**
	 * shareType is set before the support check, so it changes even when WXUtil then refuses the
	 * share. "text" goes to shareText without the bitmap, "url" to shareWeb and "image" to
	 * shareImage with it. Other types do nothing.
	 */
	private void shareWeixinMedia(int type, ShareObject shareObj, Bitmap bitmap){
		if (shareObj != null) {
			if (type == 1) {
				shareType = 0;
			}else {
				shareType = 1;
			}
			int promptMode = 2;
			if (WXUtil.checkShareSupported(this.activity, promptMode)) {
				if(StringUtil.isEmpty(shareObj.getDescription())){
					shareObj.setDescription(this.activity.getResources().getString(R.string.default_description));
				}
				if ("text".equals(shareObj.getType())) {
					WXUtil.shareText(this.activity, shareObj.getText(), shareObj.getDescription(), shareObj.getMediaTagName(), shareObj.getHandlerName(), shareType);
				} else if ("url".equals(shareObj.getType())) {
					WXUtil.shareWeb(this.activity, bitmap, shareObj.getDescription(), shareObj.getTitle(), shareObj.getHandlerName(), shareObj.getUrl(), shareType);
				} else if ("image".equals(shareObj.getType())) {
					WXUtil.shareImage(this.activity, bitmap, shareObj.getDescription(), shareObj.getTitle(), shareObj.getMediaTagName(), shareObj.getHandlerName(), shareType);
				}
			}
		}
	}
	
	private void shareWithThumbnail(int type, ShareObject shareObj){
		if(shareObj != null){
			Bitmap thumb = null;
			// A base64 thumbnail carried in the object is tried first. A decoding failure is
			// swallowed and leaves thumb null, so the load from thumbUrl below takes over.
			if(!StringUtil.isEmpty(shareObj.getThumbData())){
				try {
					thumb = MaizuoUtils.decodeBase64Bitmap(shareObj.getThumbData());
				} catch (Exception e) {
				}
			}
			if(thumb == null){
				// The single listener is reused, so this overwrites its object and code. When a
				// load completes, its callback uses whatever was set last.
				getImageListener().setShareObject(shareObj);
				this.imageListener.setShareType(type);
				showLoading(this.activity,"分享中...");
				ImageLoaderManager.getInstance().loadImage(shareObj.getThumbUrl(), imageListener);
			}else{
				switch (type) {
				case 1:
					shareWeixinMedia(type, shareObj, thumb);
					break;
				case 2:
					shareWeixinMedia(type, shareObj, thumb);
					break;
				case 3:
					shareWeiboMedia(shareObj, thumb);
				default:
					break;
				}
			}
		}
	}
	
	private ShareImageListener getImageListener(){
		if(this.imageListener == null){
			this.imageListener = new ShareImageListener();
		}
		return this.imageListener;
	}
	
	/**
	 * Finishes a deferred share once the thumbnail load ends. Both outcomes close the loading
	 * dialog. A null or failed image is replaced by the default_logo drawable, so the share still
	 * goes ahead with a picture.
	 */
	private class ShareImageListener extends SimpleImageLoadListener{
		private ShareObject shareObject;
		private int shareType;
		
		public void setShareObject(ShareObject shareObject) {
			this.shareObject = shareObject;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		@Override
		public void onLoadSucceeded(String imageUri, View view, Bitmap loadedImage) {
			dismissLoading();
			if(this.shareObject != null){
				if(loadedImage == null){
					loadedImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_logo);
				}
				switch (this.shareType) {
				case 1:
					shareWeixinMedia(this.shareType, this.shareObject, loadedImage);
					break;
				case 2:
					shareWeixinMedia(this.shareType, this.shareObject, loadedImage);
					break;
				case 3:
					shareWeiboMedia(this.shareObject, loadedImage);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onLoadFailed(String imageUri, View view, Exception failReason) {
			super.onLoadFailed(imageUri, view, failReason);
			dismissLoading();
			if(this.shareObject != null){
				Bitmap defaultBmp = null;
				defaultBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_logo);
				
				switch (this.shareType) {
				case 1:
					shareWeixinMedia(this.shareType, this.shareObject, defaultBmp);
					break;
				case 2:
					shareWeixinMedia(this.shareType, this.shareObject, defaultBmp);
					break;
				case 3:
					shareWeiboMedia(this.shareObject, defaultBmp);
					break;
				default:
					break;
				}
			}
		}
		
		
	}
	
	/**
	 * id names an anchor view in the activity, and the popup opens at bottom centre of that
	 * anchor's window. ShareMenuPopup is a PopupWindow, so the VdsAgent.showAtLocation branch is
	 * the one taken. Buttons are filtered after the popup is shown. With no share objects, an
	 * error toast is shown instead, also through VdsAgent.
	 */
	public void showSharePopup(int id) {
    	if(this.shareObjects != null && this.shareObjects.size() > 0){
    		popup = new ShareMenuPopup(this.activity, this, this.title);
    		ShareMenuPopup shownPopup = popup;
    		View anchor = this.activity.findViewById(id);
    		if (!(shownPopup instanceof PopupWindow)) {
    			shownPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    		} else {
    			VdsAgent.showAtLocation((PopupWindow) shownPopup, anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    		}
    		hideUnavailableButtons(popup);
    	}else{
    		Toast toast = Toast.makeText(this.activity, "分享操作出错，请稍后重试！", Toast.LENGTH_SHORT);
    		if (!(toast instanceof Toast)) {
    			toast.show();
    		} else {
    			VdsAgent.showToast(toast);
    		}
    	}
    }
	
	private LoadingDialog loadingDialog;
	/**
	 * The dialog is created once, with the first context passed in, and reused after that. An
	 * empty tip falls back to the loading_txt string. The dialog is not shown while the activity
	 * is finishing.
	 */
	public void showLoading(Context context, String tip){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		
		if(StringUtil.isEmpty(tip)){
			tip = activity.getResources().getString(R.string.loading_txt);
		}
		loadingDialog.setTip(tip);
		if(!activity.isFinishing()){
			loadingDialog.show();
		}
	}
	
	/**
	 * Does nothing if showLoading has never run.
	 */
	public void dismissLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
}
