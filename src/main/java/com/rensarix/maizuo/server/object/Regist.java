/*
 * Carries the fields of a registration exchange: an error text, user id, session key, step,
 * authnum and mobile. Each has a plain getter and setter, with no checks.
 */
package com.rensarix.maizuo.server.object;

public class Regist {

	//错误信息
	private String error;
	/**
	 * All of these values are Strings, so step is text rather than a number, and any field that
	 * was never set reads as null.
	 */
	private String userId;
	private String sessionKey;
	private String step;
	private String authnum;

	public String getAuthnum() {
	    return authnum;
	}
	public void setAuthnum(String authnum) {
	    this.authnum = authnum;
	}
	public String getMobile() {
	    return mobile;
	}
	public void setMobile(String mobile) {
	    this.mobile = mobile;
	}
	private String mobile;
	public void setError(String error) {
		this.error = error;
	}
	public String getError() {
		return this.error;
	}
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getSessionKey() {
        return sessionKey;
    }
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    public String getStep() {
        return step;
    }
    public void setStep(String step) {
        this.step = step;
    }

	
}
