/*
 * Holds a chosen payment combination for an order: the list of Preferential entries, the card
 * payment and coupon picked, and the counts of cards and coupons the order can use. It is a
 * Serializable holder with getters and setters only.
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.ob.requestOb.RespOrderUsableCount;

import java.io.Serializable;
import java.util.List;

public class RespBestChoose implements Serializable{

    /**
     * A fixed serialVersionUID keeps older serialized instances readable after fields are added,
     * as long as existing field types stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private List<Preferential> youHuiInfo;
    /**
     * 使用的卡的信息
     */
    private MaizuoCardPay cardInfo;
    /**
     * 使用的券的信息
     */
    private SelectCouponInfo couponInfo;
    /**
     * 订单可使用的卡和券
     */
    private RespOrderUsableCount useableCount;
    public RespOrderUsableCount getUseableCount() {
	return useableCount;
    }
    public void setUseableCount(RespOrderUsableCount useableCount) {
	this.useableCount = useableCount;
    }
    public List<Preferential> getYouHuiInfo() {
	return youHuiInfo;
    }
    public void setYouHuiInfo(List<Preferential> youHuiInfo) {
	this.youHuiInfo = youHuiInfo;
    }
    /**
     * @return the cardInfo
     */
    public MaizuoCardPay getCardInfo() {
	return cardInfo;
    }
    /**
     * @param cardInfo the cardInfo to set
     */
    public void setCardInfo(MaizuoCardPay cardInfo) {
	this.cardInfo = cardInfo;
    }
    /**
     * @return the couponInfo
     */
    public SelectCouponInfo getCouponInfo() {
	return couponInfo;
    }
    /**
     * @param couponInfo the couponInfo to set
     */
    public void setCouponInfo(SelectCouponInfo couponInfo) {
	this.couponInfo = couponInfo;
    }
	
    
}
