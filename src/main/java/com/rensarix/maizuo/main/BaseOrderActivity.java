/*
 * Base for order screens that adds a payment countdown and handles its timeout. payTimeCountDown
 * registers a listener with the shared CountDownManager, but only for the order types accepted by
 * the MaizuoUtils checks. Each tick writes the first two time parts into a lazily found timeout
 * label. When the countdown finishes, it stops the manager, shows "00:00" and opens a timeout
 * dialog. The dialog clears stored order ids, and its back action clears payment data and finishes
 * this screen and the order screens held in static instance fields.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.baselibrary.utils.TimeCounter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * 订单相关的界面 基础基类
 */
public class BaseOrderActivity extends BaseActivity
{

	/**
	 * Looked up and made visible on the first tick or on finish.
	 */
	private TextView orderconfirmTimeOut;

	/**
	 * 计算支付倒计时时间
	 * 
	 * @type 判断支付票类型
	 */
	public void payTimeCountDown(String type)
	{
		// For other types no listener is set, so the timeout label stays untouched.
		if (!MaizuoUtils.getInstance().isTypeTwoOrTwelve(type)
				&& !MaizuoUtils.getInstance().isTypeEighteen(type))	
		{
			return;
		}
		CountDownManager.getInstance().setListener(onCountDownTimer);
	}

	//支付倒计时监听
	private TimeCounter.TimeListener onCountDownTimer = new TimeCounter.TimeListener()
	{
       //订单支付倒记时
		@Override
		public void onTimeUpdate(String[] timeArr)
		{
			if (timeArr == null || timeArr.length <= 0)
				return;
			if (orderconfirmTimeOut == null)
			{
				orderconfirmTimeOut = (TextView) findViewById(R.id.tv_orderConfirm_timeOut);
				orderconfirmTimeOut.setVisibility(View.VISIBLE);
			}
			// For example {"14","05"} shows "14:05"; if either part is empty, the previous text
			// stays.
			if (!StringUtil.isEmpty(timeArr[0]) && !StringUtil.isEmpty(timeArr[1]))
				orderconfirmTimeOut.setText(timeArr[0] + ":" + timeArr[1]);
		}

		@Override
		public void onFinish2(String[] timeArr)
		{
			if (orderconfirmTimeOut == null)
			{
				orderconfirmTimeOut = (TextView) findViewById(R.id.tv_orderConfirm_timeOut);
				orderconfirmTimeOut.setVisibility(View.VISIBLE);
			}
			// Stops the shared countdown so that no further ticks arrive.
			CountDownManager.getInstance().stop();
			orderconfirmTimeOut.setText("00:00");
			// No dialog is shown for a finishing activity, since it would attach to a closing
			// window.
			if (!isFinishing())
			{
				showTimeOutDialog();
			}
		}
	};
    
	public void showTimeOutDialog()
	{
		// order_orderId is cleared; temp_orderId is set to "unlock" only when it is empty, so an
		// existing value is kept.
		getSPUtil().putString("order_orderId", "");
		getSPUtil().commit();// 释放orderid
		if (StringUtil.isEmpty(PrefsHelper.getString(getSharedPreferences(), "temp_orderId", null))){
			getSPUtil().putString("temp_orderId", "unlock");
			getSPUtil().commit();
		}
		// Pay-for-order flows get one "确定" button; others get a reselect-seat button and a go-home
		// button.
		if(isPayForOrder()){
			DialogUtils.showCancelableDialog(BaseOrderActivity.this, "订单超时,请返回重新下单", "确定", new DialogInterface.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which)
				{
					VdsAgent.onClick(this, dialog, which);
					Timeout_back();
				}
			}, false);
		}else{
			DialogUtils.showCustomDialog(BaseOrderActivity.this, "订单超时，请返回重新选择座位", "重新选座", new DialogInterface.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which)
				{
					VdsAgent.onClick(this, dialog, which);
					Timeout_back();
				}
			}, "返回首页", new DialogInterface.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which)
				{
					VdsAgent.onClick(this, dialog, which);
					// Finishes the order screens, opens MainActivity, then finishes this screen.
					OrderUtils.getInstance(BaseOrderActivity.this).finishOrderActivities();
					// 返回首页
					Intent intent3 = new Intent(BaseOrderActivity.this, MainActivity.class);
					startActivity(intent3);
					finish();
				}
			}, false);
		}
	}
    

	/** 超时处理 */

	private void Timeout_back()
	{
       // Clears the stored coupon list and card payment, finishes this screen through clickBack,
       // then finishes each of the five order screens still open and nulls its static instance
       // field; any exception is swallowed.
       try{
		AppDataStore.getInstance().setCouponCardList(null);
		AppDataStore.getInstance().setCardPay((MaizuoCardPay) null);
		clickBack(false);

		if (CouponcardActivity.instance != null)
		{
			if (!CouponcardActivity.instance.isFinishing())
				CouponcardActivity.instance.finish();
			CouponcardActivity.instance = null;
		}
		if (MaiZuoCardActivity.instance != null)
		{
			if (!MaiZuoCardActivity.instance.isFinishing())
				MaiZuoCardActivity.instance.finish();
			MaiZuoCardActivity.instance = null;
		}
		if (PreCardActivity.instance != null)
		{
			if (!PreCardActivity.instance.isFinishing())
				PreCardActivity.instance.finish();
			PreCardActivity.instance = null;
		}
		if (OrderConfirmActivity.instance != null)
		{
			if (!OrderConfirmActivity.instance.isFinishing())
				OrderConfirmActivity.instance.finish();
			OrderConfirmActivity.instance = null;
		}
		if (PayActivity.instance != null)
		{
			if (!PayActivity.instance.isFinishing())
				PayActivity.instance.finish();
			PayActivity.instance = null;
		}
       }catch(Exception e){
    	   
       }
	}
	

	/**
	 * The base version only finishes; subclasses can override it, since Timeout_back calls it.
	 */
	public void clickBack(boolean unlock)
	{
		finish();
	}
	
	
	
	public boolean isPayForOrder(){
		// True only when "PayForOrder" holds "payForOrder"; a missing key reads as "" and gives
		// false.
		return "payForOrder".equals(PrefsHelper.getString(getSharedPreferences(), "PayForOrder", ""));
	}

	/**
	 *  将所有下单界面finish，并清除存储的订单相关信息
	 */
	public void clearBackData() {
		// Finishes the order screens first, then clears payment data and resets the stored session
		// through the preferences helper.
		OrderUtils.getInstance(this).finishOrderActivities();
		OrderUtils.clearPayData();
		OrderUtils.resetSession(getSPUtil());
	}
	
}
