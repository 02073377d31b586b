/*
 * Keeps runtime settings: a request address, page and order addresses, and app IDs, keys and
 * secrets for login, sharing, crash reporting and monitoring services. The public static strings
 * are name strings such as "requestURL", separate from the instance fields that hold the values.
 * Most setters drop input that StringUtil.isEmpty flags, so applying a response that lacks some
 * entries keeps the values set earlier. Getters return the last accepted value, or null if none
 * was accepted.
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.utils.StringUtil;

/**
 * 动态调整需要的配置参数
 */
public class Config {
	/**
	 * These statics are public but not final, so any code can reassign them, and every later
	 * reader of the constant then sees the new text.
	 */
	public static String REQUEST_URL = "requestURL";//网络接口地址
	public static String MAIZUO_Mall = "convertMall";//爆米花商城地址
	public static String MAIZUO_MallOrder = "convertOrder";//爆米花商城订单查看地址
	public static String MAIZUO_sinalogin_appid = "sinaAppID";//登录-新浪微博AppID
	public static String MAIZUO_qqlogin_appid = "qqAppID";//登录-qq微博AppID
	public static String MAIZUO_OneAPM_Key = "OneAPMKey";
	public static String MAIZUO_Bugly_ID = "BuglyID";
	public static String MAIZUOWeixin_APPID = "WXAppID";
	public static String MAIZUOWeixin_APPSecret = "WXAppSecret";
	public static String MAIZUOQzone_APPID = "QzoneAppID";
	public static String MAIZUOALI_APPID = "AliAppID";
	public static String MAIZUOALI_PID = "AliPID";
	public static String MAIZUOALI_ActiveUrl = "MActiveUrl";
	
	private String requestURLs;
	private String maizuoShowUrl;
	private String showOrderUrl;
	private String auraMallUrl;
	private String convertOrder;//订单
	private String sinaAppID;
	private String qqAppID;
	private String OneAPMKey;
	private String BuglyID;
	private String WXAppID;
	private String WXAppSecret;
	private String QzoneAppID;
	private String AliAppID;
	private String AliPID;
	private String ActiveUrl;

	public String getAuraMallUrl() {
		return auraMallUrl;
	}
	public void setAuraMallUrl(String auraMallUrl) {
		// Example: after setAuraMallUrl("a"), a later call with a value that StringUtil.isEmpty
		// flags returns here, and getAuraMallUrl still gives "a". The same guard appears in every
		// setter below except those for maizuoShowUrl and showOrderUrl.
		if (StringUtil.isEmpty(auraMallUrl)) {
			return;
		}
		this.auraMallUrl = auraMallUrl;
	}
	public String getMaizuoShowUrl() {
		return maizuoShowUrl;
	}
	/**
	 * Unlike most setters in this class, this one has no empty check, so any value, including
	 * null, replaces the stored address.
	 */
	public void setMaizuoShowUrl(String maizuoShowUrl) {
		this.maizuoShowUrl = maizuoShowUrl;
	}
	public String getShowOrderUrl() {
		return showOrderUrl;
	}
	public void setShowOrderUrl(String showOrderUrl) {
		this.showOrderUrl = showOrderUrl;
	}
	public String getRequestURLs() {
		return requestURLs;
	}
	public void setRequestURLs(String requestURLs) {

		if (StringUtil.isEmpty(requestURLs)) {
			return;
		}
		this.requestURLs = requestURLs;
	}
	public String getSinaAppID() {
		return sinaAppID;
	}
	public void setSinaAppID(String sinaAppID) {
		if (StringUtil.isEmpty(sinaAppID)) {
			return;
		}
		this.sinaAppID = sinaAppID;
	}
	public String getQqAppID() {
		return qqAppID;
	}
	public void setQqAppID(String qqAppID) {
		if (StringUtil.isEmpty(qqAppID)) {
			return;
		}
		this.qqAppID = qqAppID;
	}
	public String getOneAPMKey() {
		return OneAPMKey;
	}
	public void setOneAPMKey(String oneAPMKey) {
		if (StringUtil.isEmpty(oneAPMKey)) {
			return;
		}
		// The field names start with a capital letter, so the assignment needs no this. qualifier:
		// the parameter name differs from the field only in case.
		OneAPMKey = oneAPMKey;
	}
	public String getBuglyID() {
		return BuglyID;
	}
	public void setBuglyID(String buglyID) {
		if (StringUtil.isEmpty(buglyID)) {
			return;
		}
		BuglyID = buglyID;
	}
	public String getWXAppID() {
		return WXAppID;
	}
	public void setWXAppID(String wXAppID) {
		if (StringUtil.isEmpty(wXAppID)) {
			return;
		}
		WXAppID = wXAppID;
	}
	public String getWXAppSecret() {
		return WXAppSecret;
	}
	public void setWXAppSecret(String wXAppSecret) {
		if (StringUtil.isEmpty(wXAppSecret)) {
			return;
		}
		WXAppSecret = wXAppSecret;
	}
	public String getQzoneAppID() {
		return QzoneAppID;
	}
	public void setQzoneAppID(String qzoneAppID) {
		if (StringUtil.isEmpty(qzoneAppID)) {
			return;
		}
		QzoneAppID = qzoneAppID;
	}
	public String getAliAppID() {
		return AliAppID;
	}
	public void setAliAppID(String aliAppID) {
		if (StringUtil.isEmpty(aliAppID)) {
			return;
		}
		AliAppID = aliAppID;
	}
	public String getAliPID() {
		return AliPID;
	}
	public void setAliPID(String aliPID) {
		if (StringUtil.isEmpty(aliPID)) {
			return;
		}
		AliPID = aliPID;
	}
	public String getActiveUrl() {
		return ActiveUrl;
	}
	public void setActiveUrl(String activeUrl) {
		if (StringUtil.isEmpty(activeUrl)) {
			return;
		}
		ActiveUrl = activeUrl;
	}
	public String getConvertOrder() {
		return convertOrder;
	}
	public void setConvertOrder(String convertOrder) {
		if (StringUtil.isEmpty(convertOrder)) {
			return;
		}
		this.convertOrder = convertOrder;
	}
	
}
