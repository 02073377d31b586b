/*
 * Sets up shared app services on each init call. It stores the context, reads the shared
 * preferences and collects device details. It then starts the analytics agent with the channel and
 * configures HTTP headers with the app key and secret. An exception anywhere in init is logged and
 * skips the steps after it.
 */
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
		// Each sync call is guarded on its own, so a failure is logged and the remaining calls
		// still run.
		try{ DeviceInfo.getInstance().getChannel(context); }catch (Exception hse){ Logger.error("BaseConfig", "getChannel ：" + hse.getMessage()); }
		try{ DeviceInfo.getInstance().syncDeviceId(context); }catch (Exception hse){ Logger.error("BaseConfig", "syncDeviceId ：" + hse.getMessage()); }
		try{ DeviceInfo.getInstance().syncAppVersion(context); }catch (Exception hse){ Logger.error("BaseConfig", "syncAppVersion ：" + hse.getMessage()); }
		try{ DeviceInfo.getInstance().syncNetworkType(context); }catch (Exception hse){ Logger.error("BaseConfig", "syncNetworkType ：" + hse.getMessage()); }
		try{ DeviceInfo.getInstance().syncScreenSize(context); }catch (Exception hse){ Logger.error("BaseConfig", "syncScreenSize ：" + hse.getMessage()); }
		try{ DeviceInfo.getInstance().syncLocation(context); }catch (Exception hse){ Logger.error("BaseConfig", "syncLocation ：" + hse.getMessage()); }
	}

	public void init(Context context,String appKey, String appSecret,String umengKey, boolean bUseUmeng){
		Logger.info("BaseConfig","InitBaseData");
		try{
			this.context = context;
			// The preferences object is only fetched here; the result is not kept.
			getPreferences();
			//初始化基础工具
			initUtils(this.context);
			// When analytics is off, the literal string "null" is passed as the key instead of
			// umengKey.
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
