/*
 * Wraps a single text field returned after payment; it is stored and returned unchanged.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 支付宝客户端验签需要使用的公钥序列号
 */
public class PayReturnExtInfo implements Serializable{
	
	private String alipayVerifyKey;  //支付宝客户端验签需要使用的公钥序列号

	public String getAlipayVerifyKey() {
		return alipayVerifyKey;
	}

	public void setAlipayVerifyKey(String alipayVerifyKey) {
		this.alipayVerifyKey = alipayVerifyKey;
	}
}
