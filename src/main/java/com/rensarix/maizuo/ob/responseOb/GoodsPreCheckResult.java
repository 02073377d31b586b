/*
 * Holds two amounts from a goods pre-check as strings, with no parsing and no check that they
 * agree; the class is not Serializable.
 */
package com.rensarix.maizuo.ob.responseOb;

public class GoodsPreCheckResult {

	private String youhuiPrice;// 优惠金额
	private String realPrice;// 实付金额

	public String getYouhuiPrice() {
		return youhuiPrice;
	}

	public void setYouhuiPrice(String youhuiPrice) {
		this.youhuiPrice = youhuiPrice;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

}
