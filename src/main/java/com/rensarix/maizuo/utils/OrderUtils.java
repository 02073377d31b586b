/*
 * Handles order-flow housekeeping: closing the order pages, looking up the current order id in
 * preferences, and clearing payment data held in AppDataStore and preferences.
 * finishOrderActivities works through a static instance field on each of those activities. The
 * instance methods are reached through a lazily created shared object.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.MaiZuoCardActivity;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.PayActivity;
import com.rensarix.maizuo.main.PreCardActivity;
import com.rensarix.maizuo.main.app.AppDataStore;

/**
 * 订单 类用于关闭订单相关页面
 */
public class OrderUtils {

    private static OrderUtils instance = null;
    private Context context;
    
    private final String tag = "OrderUtils";
    /**
     * A boxed Boolean that starts as null, so unboxing it before anything assigns it throws
     * NullPointerException.
     */
    public static Boolean orderFlag;
    
    public OrderUtils(Context context){
    	this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static OrderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUtils(context);
        }
        return instance;
    }


    // 退出订单相关页面
    public void finishOrderActivities() {
    	// Each page is finished only if it is not already finishing. Its static reference is then
    	// cleared, so the activity is no longer held and a repeat call skips it.
    	if(OrderConfirmActivity.instance!=null){
    		if(!OrderConfirmActivity.instance.isFinishing()) {
    			OrderConfirmActivity.instance.finish();
			}
    		OrderConfirmActivity.instance = null;
    	}
    	if(PayActivity.instance!=null){
    		if(!PayActivity.instance.isFinishing()) {
    			PayActivity.instance.finish();
			}
    		PayActivity.instance = null;
    	}
    	if(CouponcardActivity.instance!=null){
    		if(!CouponcardActivity.instance.isFinishing()) {
    			CouponcardActivity.instance.finish();
			}
    		CouponcardActivity.instance = null;
    	}
    	if(MaiZuoCardActivity.instance!=null){
    		if(!MaiZuoCardActivity.instance.isFinishing()) {
    			MaiZuoCardActivity.instance.finish();
			}
    		MaiZuoCardActivity.instance = null;
    	}
    	if(PreCardActivity.instance!=null){
    		if(!PreCardActivity.instance.isFinishing()) {
    			PreCardActivity.instance.finish();
			}
    		PreCardActivity.instance = null;
    	}
    }

    /**
     * 获取当前订单ID
     *
     * @param preferences
     * @return
     */
    public String getCurrentOrderId(SharedPreferences preferences) {
        String orderId = null;
        try {
            orderId = PrefsHelper.getString(preferences, "order_orderId",
                    (String) null);
            // Falls back to temp_orderId when order_orderId is empty; any exception while reading
            // yields null.
            if (StringUtil.isEmpty(orderId)) {
                orderId = PrefsHelper.getString(preferences,
                        "temp_orderId", (String) null);
            }
        } catch (Exception e) {
            orderId = null;
        }
        return orderId;
    }
    
    /**
     * 清空支付数据
     */
    public static void clearPayData(){
    	AppDataStore.getInstance().setPreferentialList(null);
    	AppDataStore.getInstance().setCardHistory(null);
    	AppDataStore.getInstance().setCardRecords(null);
    	AppDataStore.getInstance().setCardList(null);
    	AppDataStore.getInstance().setCouponCardList(null);
    }
    
    public static void resetSession(PrefsHelper mPrefsHelper) {
    	AppDataStore.getInstance().setCheckPreferential(null);
		AppDataStore.getInstance().setCardPay(null);
		// The preferential check and card payment are always cleared. The cash card info and the
		// stamp_num reset happen, and are committed, only when a helper is passed.
		if(mPrefsHelper!=null){
			CashCardTracker.getInstance().clearCardInfo(mPrefsHelper);
			mPrefsHelper.putInt("stamp_num",0);
			mPrefsHelper.commit();
		}
    }
}
