/*
 * Builds the user agent once and keeps it in a static field: it takes the base agent from
 * ClientInfoUtils and appends "ExampleApp/" plus the app version name.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;

public class UserAgentUtils {
	private static String userAgent = null;

	/** 生成UA */
	public static String getUserAgent(Context context) {
		try {
			// The value is rebuilt only while the cache is empty, so if ClientInfoUtils throws on
			// one call, the next call tries again.
			if (StringUtils.isEmpty(userAgent)) {
				userAgent = ClientInfoUtils.getUserAgent(context);

				userAgent = appendAppVersion(context, userAgent);

			}
		} catch (Exception e) {
			Logger.error("UserAgentUtils","getMyUserAgent  : "+e.getMessage());
		}
		return userAgent;
	}

	public static String appendAppVersion(Context context,String userAgent){
		try {
			// No separator is inserted, so "ExampleApp/<version>" is joined directly to the end of
			// the base agent string.
			userAgent += "ExampleApp"+"/" + ClientInfoUtils.getInstance().getVersionName(context);
			Logger.info("UserAgentUtils","MakeUpUserAgent  : "+UserAgentUtils.userAgent);
		} catch (Exception e) {
			Logger.error("UserAgentUtils","MakeUpUserAgent  : "+e.getMessage());
		}
		return userAgent;
	}




}
