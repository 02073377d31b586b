/*
 * Receives callbacks from the XG push SDK and keeps app state in step with them. Registration
 * results store or clear the push token and an enabled flag, and tag results keep a '|'-separated
 * list of set tags under "push_TAG". Shown and clicked notifications are logged through PushUtils.
 * A click carrying msgJson also consumes that message's red dot and hands the parsed message to
 * AppDataStore. Preference writes go through one lazily created PrefsHelper, while reads open the
 * "Common" SharedPreferences directly.
 */
package com.rensarix.maizuo.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LetterMsgJson;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.RedDotManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class XGPushMsgReceiver extends XGPushBaseReceiver {

	private PrefsHelper prefs;

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// 获取自定义key-value
		String customContent = null;
		LetterMsgJson msgJson = null;
		
		LogUtil.debug("XGPushMsgReceiver","=====================onNotifactionClickedResult=====================");
		if (context == null || message == null) {
			LogUtil.debug("XGPushMsgReceiver", "context:"+ (context ==null));
			LogUtil.debug("XGPushMsgReceiver", "context:"+ (message ==null));
			return;
		}
		
		LogUtil.debug("XGPushMsgReceiver","消息id："+message.getMsgId());
		LogUtil.debug("XGPushMsgReceiver","通知标题："+message.getTitle());
		LogUtil.debug("XGPushMsgReceiver","通知正文内容："+message.getContent());
		LogUtil.debug("XGPushMsgReceiver","被打开的页面名称："+message.getActivityName());
		LogUtil.debug("XGPushMsgReceiver","key-value："+message.getCustomContent());
		LogUtil.debug("XGPushMsgReceiver","getActionType："+message.getActionType());
		
		// Clicks with action type 2 are ignored entirely; only other types parse custom content
		// and route the message.
		if(message.getActionType() != 2L){
			String msgJsonStr = null;
			customContent = message.getCustomContent();
			try {
				// Custom content is a JSON object whose "msgJson" field holds the message as a
				// JSON string; optString yields an empty string when the field is absent, which
				// skips the work below.
				if (!StringUtil.isEmpty(customContent)) {
					JSONObject obj = new JSONObject(customContent);
					msgJsonStr = obj.optString("msgJson");
					LogUtil.debug("XGPushMsgReceiver","msgJson = " +msgJsonStr );
					if (!StringUtil.isEmpty(msgJsonStr)) {
						try {
							// 在这里拿到此消息跳转到指定Activity的参数
							SharedPreferences sp = context.getSharedPreferences(
									"Common", Context.MODE_PRIVATE);
							// User id, session key and device id are read here so the red dot for
							// this message id can be consumed before the push is logged and
							// parsed.
							String userId = PrefsHelper.getString(sp, "userId",
									null);
							String sessionKey = PrefsHelper.getEncryptedString(sp,
									"sessionKey", null);
							String deviceId = DeviceInfo.getInstance().getDeviceId(context);
							RedDotManager.getInstance().consumeRedDot(userId, sessionKey, deviceId, message.getMsgId()+"", "1");// 消费小红点
							PushUtils.getInstance().recordPushEnd(context, msgJsonStr, message.getContent());//记录推送日志
							// Parsing is the last step, so any failure above leaves msgJson null,
							// and the catch also sets it to null, before the routing step.
							msgJson = JsonUtil.fromJson(msgJsonStr,LetterMsgJson.class);
						} catch (Exception e) {
							e.printStackTrace();
							msgJson = null;
							LogUtil.debug("XGPushMsgReceiver","Error = " +e.getLocalizedMessage());
						}
					}
					
				}
			} catch (Exception e) {
				LogUtil.debug("XGPushMsgReceiver","Error_1 = " +e.getLocalizedMessage() );
			}
			
			try{
				// Any exception from conversion or routing is caught here, so a routing error does
				// not escape this callback.
				gotoApp(context, PushUtils.getInstance().toMsgJson(msgJson));
			}catch(Exception e){
				
			}
		}
	}
	
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		LogUtil.debug("XGPushMsgReceiver","=====================onNotifactionShowedResult=====================");
		LogUtil.debug("XGPushMsgReceiver","消息id："+notifiShowedRlt.getMsgId());
		LogUtil.debug("XGPushMsgReceiver","通知标题："+notifiShowedRlt.getTitle());
		LogUtil.debug("XGPushMsgReceiver","通知正文内容："+notifiShowedRlt.getContent());
		LogUtil.debug("XGPushMsgReceiver","key-value："+notifiShowedRlt.getCustomContent());
		SharedPreferences sp = context.getSharedPreferences("Common",
				Context.MODE_PRIVATE);
		PrefsHelper.getString(sp, "userId", null);
		PrefsHelper.getEncryptedString(sp, "sessionKey", null);
		// A display is recorded only when both custom content and body text are present; malformed
		// JSON is logged and ignored.
		if (!StringUtil.isEmpty(notifiShowedRlt.getCustomContent()) && !StringUtil.isEmpty(notifiShowedRlt.getContent())) {
			try{
				JSONObject obj = new JSONObject(notifiShowedRlt.getCustomContent());
				String msgJsonStr = obj.optString("msgJson");
				PushUtils.getInstance().recordPushStart(context, msgJsonStr, notifiShowedRlt.getContent());//记录推送展示
			}catch(Exception e)
			{
				LogUtil.debug("XGPushMsgReceiver","Error_1 = " +e.getLocalizedMessage() );
			}
		}
	}

	// 设置tag成功或者失败回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// Only a successful result (errorCode 0) is recorded.
		if(errorCode == 0){
			try {
				String token = PrefsHelper.getString(context.getSharedPreferences("Common",
						Context.MODE_PRIVATE), "push_TAG", "");
				if(StringUtil.isEmpty(token)){
					
				}else{
					// Tags are kept as one '|'-joined string, and if tagName is already listed the
					// method returns without writing, so repeating a tag adds no duplicate. E.g.
					// "a|b" plus "c" becomes "a|b|c", while "b" leaves it unchanged.
					String[] tokenArr = token.split("\\|");
					if(tokenArr!= null && tokenArr.length > 0){
						for(String arrayToken : tokenArr){
							if(tagName.equals(arrayToken)){
								return ;
							}
						}
					}
				}
				
				if(!StringUtil.isEmpty(token)){
					token += "|"+tagName;
				}else{
					token = tagName;
				}
				// The list is read from "Common" directly above, but the write goes through the
				// cached PrefsHelper.
				getPrefs(context).putString("push_TAG", token);
				getPrefs(context).commit();
			}catch(Exception e){
				
			}
		}
	}

	// 删除tag成功或者失败回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if(errorCode == 0){
			try {
				String token = PrefsHelper.getString(context.getSharedPreferences("Common",
						Context.MODE_PRIVATE), "push_TAG", "");
				// Rebuilds the list without tagName, dropping every copy: "a|b|a" minus "a" gives
				// "b", and removing the last tag stores an empty string.
				String newToken = "";
				if(StringUtil.isEmpty(token)){
					
				}else{
					String[] tokenArr = token.split("\\|");
					if(tokenArr!= null && tokenArr.length > 0){
						for(String arrayToken : tokenArr){
							if(!tagName.equals(arrayToken)){
								if(!StringUtil.isEmpty(newToken)){
									newToken += "|"+arrayToken;
								}else{
									newToken = arrayToken;
								}
							}
						}
					}
				}
				
				
				getPrefs(context).putString("push_TAG", newToken);
				getPrefs(context).commit();
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtil.debug("XGPushMsgReceiver","=====================onTextMessage=====================");
		LogUtil.debug("XGPushMsgReceiver","消息正文内容："+message.getContent());
		LogUtil.debug("XGPushMsgReceiver","自定义消息："+message.getCustomContent());
		LogUtil.debug("XGPushMsgReceiver","消息标题："+message.getTitle());
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		try {
			// A failed registration leaves the stored token and flag untouched.
			if (errorCode != 0) {
				return;
			}
			// 在这里拿token
			getPrefs(context).putBoolean("push_enabled", true);
			// onUnregisterResult clears this same "XGTocken" key, so the two must stay in step.
			getPrefs(context).putString("XGTocken", message.getToken());
			getPrefs(context).commit();
		} catch (Exception e) {

		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		try {
			// Clears the token and flag regardless of errorCode.
			getPrefs(context).putBoolean("push_enabled", false);
			getPrefs(context).putString("XGTocken", "");
			getPrefs(context).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily builds one PrefsHelper per receiver instance from the first context passed in, and
	 * reuses it for every later write.
	 */
	private PrefsHelper getPrefs(Context context) {
		if (prefs == null) {
			prefs = new PrefsHelper(context);
		}
		return prefs;
	}
	
	/**
	 * Does nothing for a null context or message. Otherwise it clears isDelMsg on the running
	 * MainActivity, if there is one, and stores the message in AppDataStore.
	 */
	public void gotoApp(Context context, MsgJson msgJson) {
		if (context == null || msgJson == null) {
			return ;
		}
		LogUtil.debug("XGPushMsgReceiver","=====================gotoApp=====================");

		if (MainActivity.instance != null) {
			MainActivity.instance.isDelMsg = false;
		}
		AppDataStore.getInstance().setMsgJson(msgJson);
	}
}
