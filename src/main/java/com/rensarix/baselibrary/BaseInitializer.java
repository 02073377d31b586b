package com.rensarix.baselibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.base.PreferencesManager;
import com.rensarix.baselibrary.http.httpHead.HttpHeadUtils;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

public class BaseInitializer extends PreferencesManager{

	private Context context;

	private SharedPreferences getPreferences(){
		return this.getSharedPreferences(context);
	}

	/**
	 * 初始化工具
	 */
	private void initUtils(Context context){
		// An exception stops the remaining sync calls and is swallowed, so later device info may
		// be left unset.
		try{
			DeviceInfo.getInstance().getChannel(context);
			DeviceInfo.getInstance().syncDeviceId(context);
			DeviceInfo.getInstance().syncAppVersion(context);
			DeviceInfo.getInstance().syncNetworkType(context);
			DeviceInfo.getInstance().syncScreenSize(context);
			DeviceInfo.getInstance().syncLocation(context);
		}catch (Exception hse){
		}
	}

	public void init(Context paramContext,String appKey, String appSecret,String umengKey, boolean bUseUmeng){
		Logger.info("BaseConfig","InitBaseData");
		// One failure here skips every later step, including the HTTP header setup, and only logs
		// the message.
		try{
			this.context = paramContext;
			getPreferences();
			//初始化基础工具
			initUtils(this.context);
			// When analytics is off, the literal string "null" is passed as the key, not a null
			// reference.
			String sUmengKey = bUseUmeng ? umengKey : "null";

			//注册umeng统计
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this.context, sUmengKey, DeviceInfo.getInstance().getChannel(this.context),
					MobclickAgent.EScenarioType.E_UM_NORMAL));
			HttpHeadUtils.getInstance().init(this.context, appKey, appSecret);

		}catch (Exception hse){
			Logger.error("BaseConfig", "InitBaseData ：" + hse.getMessage());
		}
	}
}
