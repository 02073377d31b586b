/*
 * Holds the conditions a discount sets: whether cards, coupons or canUseYH may be combined, which
 * banks qualify, and whether login or a bound phone is needed. MergeLimitInfo combines two such
 * sets into one, keeping the stricter flag and joining the bank lists. Flags use the constants
 * canUse "0" and canNotUse "1".
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.utils.StringUtil;

import java.io.Serializable;

public class PreferentialLimit implements Serializable{
	public final static String canUse = "0";
	public final static String canNotUse = "1";
	
	private String canUseMaizuoCard; //是否可用迈钞 1：不可用 0：可用
	private String canUseCouponCard; // 是否可用抵用券 1：不可用 0：可用
	private String canUseYH; // 是否可用优惠 1：不可用 0：可用
	private String bankType; // 银行类型
	private String bankID; // 银行ID, 格式为11|22|33
	private String isLogin;//是否需要登陆
	private String isBindMobile;//是否需要绑定手机号码
	
	
	
	public String getCanUseMaizuoCard() {
		return canUseMaizuoCard;
	}
	/**
	 * 合并两个限制条件：任一方不可用即不可用，银行类型和银行ID以"|"拼接
	 */
	public static PreferentialLimit MergeLimitInfo(PreferentialLimit l1,PreferentialLimit l2){
		// If both inputs are null the result is null. If only one is non-null, that same object is
		// returned, not a copy.
		PreferentialLimit ret = null;
		if(l1 == null && l2 == null){
			return null;
		}else if(l1 != null && l2 ==null){
			return l1;
		}else if(l1 == null && l2 !=null){
			return l2;
		}else{
			// Each flag is set only when one side holds "1", checking l1 first. If neither side
			// does, the field stays null rather than "0".
			ret = new PreferentialLimit();
			
			if(canNotUse.equals(l1.getCanUseMaizuoCard())){
				ret.setCanUseMaizuoCard(l1.getCanUseMaizuoCard());
			}else if(canNotUse.equals(l2.getCanUseMaizuoCard())){
				ret.setCanUseMaizuoCard(l2.getCanUseMaizuoCard());
			}
			
			if(canNotUse.equals(l1.getCanUseCouponCard())){
				ret.setCanUseCouponCard(l1.getCanUseCouponCard());
			}else if(canNotUse.equals(l2.getCanUseCouponCard())){
				ret.setCanUseCouponCard(l2.getCanUseCouponCard());
			}
			
			if(canNotUse.equals(l1.getCanUseYH())){
				ret.setCanUseYH(l1.getCanUseYH());
			}else if(canNotUse.equals(l2.getCanUseYH())){
				ret.setCanUseYH(l2.getCanUseYH());
			}
			
			String bankType = "";
			// l1's bank type is kept only when it is non-empty and l1's bank ID is not "0". l2's
			// type is taken whenever it is non-empty.
			if(!StringUtil.isEmpty(l1.getBankType())&&!"0".equals(l1.getBankID())){
				bankType  = l1.getBankType();
			}
			if(!StringUtil.isEmpty(l2.getBankType())){
				if(!StringUtil.isEmpty(bankType)){
					// Adds "|" unless the text already ends with one. For example, "11" and "22"
					// give "11|22", and so do "11|" and "22". Duplicates are kept, so "11" and
					// "11" give "11|11".
					if(!"|".equals(bankType.substring(bankType.length()-1))){
						bankType = bankType + "|";
					}
					bankType = bankType + l2.getBankType();
				}else{
					bankType = l2.getBankType();
				}
			}
			ret.setBankType(bankType);
			
			String bankID = "";
			// Same joining for IDs, dropping l1's ID when it is "0": l1 "0" and l2 "33" give "33".
			// With nothing to join, the result is "", not null.
			if(!StringUtil.isEmpty(l1.getBankID())&&!"0".equals(l1.getBankID())){
				bankID  = l1.getBankID();
			}
			if(!StringUtil.isEmpty(l2.getBankID())){
				if(!StringUtil.isEmpty(bankID)){
					if(!"|".equals(bankID.substring(bankID.length()-1))){
						bankID = bankID + "|";
					}
					bankID = bankID + l2.getBankID();
				}else{
					bankID = l2.getBankID();
				}
			}
			ret.setBankID(bankID);
			
			// Login and phone-binding flags follow the same rule and are kept only when a side
			// equals "1".
			if(canNotUse.equals(l1.getIsLogin())){
				ret.setIsLogin(l1.getIsLogin());
			}else if(canNotUse.equals(l2.getIsLogin())){
				ret.setIsLogin(l2.getIsLogin());
			}
			
			if(canNotUse.equals(l1.getIsBindMobile())){
				ret.setIsBindMobile(l1.getIsBindMobile());
			}else if(canNotUse.equals(l2.getIsBindMobile())){
				ret.setIsBindMobile(l2.getIsBindMobile());
			}
		}
		
		return ret;
	}
	public void setCanUseMaizuoCard(String canUseMaizuoCard) {
		this.canUseMaizuoCard = canUseMaizuoCard;
	}
	public String getCanUseCouponCard() {
		return canUseCouponCard;
	}
	public void setCanUseCouponCard(String canUseCouponCard) {
		this.canUseCouponCard = canUseCouponCard;
	}
	public String getCanUseYH() {
		return canUseYH;
	}
	public void setCanUseYH(String canUseYH) {
		this.canUseYH = canUseYH;
	}
	public String getBankType() {
		return bankType;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public String getBankID() {
		return bankID;
	}
	public void setBankID(String bankID) {
		this.bankID = bankID;
	}
	public String getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public String getIsBindMobile() {
		return isBindMobile;
	}
	public void setIsBindMobile(String isBindMobile) {
		this.isBindMobile = isBindMobile;
	}
	
	
}
