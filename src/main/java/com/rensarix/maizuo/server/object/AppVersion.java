/*
 * Serializable holder of update information, passed to UpdateService as the "appVersion" intent
 * extra. It is a set of private strings with plain getters and setters; no serialVersionUID is
 * declared, so the default computed one applies.
 */
package com.rensarix.maizuo.server.object;

import java.io.Serializable;

public class AppVersion implements Serializable{
	private String appDesc ;
	/**
	 * Used by UpdateService as the temp-file prefix, so it needs at least three characters.
	 */
	private String appName ;
	/**
	 * Shown in the download notification text.
	 */
	private String appName_desc;
	private String code ;
	private String lastVersion ; 
	/**
	 * Used by UpdateService as the URL to download the APK from.
	 */
	private String link ;
	private String updateFlag ;
	private String url ;
	private String version ; 
	public String getAppDesc() {
		return appDesc;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppName_desc() {
		return appName_desc;
	}
	public String getCode() {
		return code;
	}
	public String getLastVersion() {
		return lastVersion;
	}
	public String getLink() {
		return link;
	}
	public String getUpdateFlag() {
		return updateFlag;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppName_desc(String appName_desc) {
		this.appName_desc = appName_desc;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
