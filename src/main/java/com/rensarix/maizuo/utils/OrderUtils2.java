/*
 * Loads and caches the order-confirmation state for OrderConfirmActivity. Two background requests
 * fetch the best-choice result and the order's usable counts, a third validates cards, and each
 * reports back to the activity on the main thread. The two count requests can run in parallel and
 * both merge into the shared usableCount through updateUsableCount, so their results may arrive in
 * either order. Card validation sends either AppDataStore's stored card list or a given list, and
 * the server's answer goes to updateDataCard. reset clears the cached results and the session, and
 * the static checks read AppDataStore's current card data.
 */
package com.rensarix.maizuo.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqBestChoose;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.RespOrderUsableCount;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.RespBestChoose;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;

import java.util.List;

public class OrderUtils2 {
	private final String tag = "OrderUtils";
	public  RespBestChoose bestChoose;
	public  RespOrderUsableCount usableCount;
	/**
	 * One shared instance per process, created by getInstance with the first activity passed in.
	 */
	private static OrderUtils2 instance = null;
	private ServerDbImpl apiClient=null;
	private OrderConfirmActivity activity;

	/**
	 * The act argument is used only on first creation. Later calls return the existing instance,
	 * still pointing at the earlier activity, so a new screen must call setActivity to receive
	 * callbacks.
	 */
	public static OrderUtils2 getInstance(OrderConfirmActivity act){
		if(instance == null){
			instance = new OrderUtils2(act);
		}
		return instance;
	}

	private OrderUtils2(OrderConfirmActivity act){
		this.activity = act;
	}
	
	public void setActivity(OrderConfirmActivity acivity) {
		this.activity = acivity;
	}
	
	public  void loadBestChoose(String userId, String sessionKey, String orderId) {
		BestChooseTask task = new BestChooseTask();
		// THREAD_POOL_EXECUTOR lets this request run alongside loadOrderCount instead of queuing
		// behind it. The three strings must stay in the order userId, sessionKey, orderId, because
		// the task reads them by index.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, sessionKey, orderId);
	}
	
	public  void loadOrderCount( String userId, String sessionKey, String orderId) {
		OrderCountTask task = new OrderCountTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, sessionKey, orderId);
	}
	
	/**
	 * 更新可用张数以及最佳选择结果
	 * @param xmpCount 最佳选择返回的xmp张数（与dzpCount均为空时保持当前值）
	 * @param dzpCount 最佳选择返回的dzp张数
	 * @param orderUsableCount  可用张数结果(为空表示使用上次缓存结果Or设置为默认值0)
	 */
	private synchronized void updateUsableCount(String xmpCount, String dzpCount, RespOrderUsableCount orderUsableCount) {
		try {
			// synchronized guards the check-then-create of usableCount. On first use a non-null
			// orderUsableCount becomes the cached object itself, so the copy below writes its
			// values onto themselves.
			if (usableCount == null) {
				//初始化
				if (orderUsableCount != null) {
					usableCount = orderUsableCount;
				}else{
					usableCount = new RespOrderUsableCount();
				}
			}
			// Only the case where both are empty skips the update. For example, xmpCount "3" with
			// dzpCount null stores xmp 3 and sets dzp to null.
			if(StringUtil.isEmpty(xmpCount) && StringUtil.isEmpty(dzpCount)){
				//使用上次结果
			}else{
				//更新最佳选择结果
				usableCount.setXmpCount(xmpCount);
				usableCount.setDzpCount(dzpCount);
			}
			
	        //更新可用券张数信息
	        if (orderUsableCount != null) {
	        	// The best-choice path passes null here, so its call leaves these six counts as
	        	// the order-count request last set them.
	        	usableCount.setTotalValidCount(orderUsableCount.getTotalValidCount());
	        	usableCount.setMzCardValidCount(orderUsableCount.getMzCardValidCount());
	        	usableCount.setPreCardValidCount(orderUsableCount.getPreCardValidCount());
	        	usableCount.setActRechargeCount(orderUsableCount.getActRechargeCount());
	        	usableCount.setCouponCount(orderUsableCount.getCouponCount());
	        	usableCount.setYinHuaCount(orderUsableCount.getYinHuaCount());
	        }
		} catch (Exception e) {

		}
    }
	
	/**
	 * Created lazily and reused by both count tasks; CardValidTask builds its own client instead.
	 */
	private ServerDbImpl getApiClient(){
		if(apiClient == null){
			apiClient=new ServerDbImpl();
		}
		return apiClient;
	}

	/**
	 * 验证卡信息
	 */
	private class CardValidTask extends AsyncTask<ReqCardValid, Integer, Object> {

		@Override
		protected Object doInBackground(ReqCardValid... params) {
			return  requestCardValid(params);
		}

		protected void onPostExecute(Object result) {
			// Runs on the main thread after doInBackground; the cast relies on requestCardValid's
			// return type.
			handleCardResult((ResponseEntity<MaizuoCardPay>) result);
		};

		protected ResponseEntity<MaizuoCardPay> requestCardValid(ReqCardValid[] params) {
			ReqCardValid validreq = params[0];
			ServerDbImpl client = new ServerDbImpl();
			ResponseEntity<MaizuoCardPay> validResp = client.getPayCardInfo(validreq);
			return validResp;
		}

		protected void handleCardResult(ResponseEntity<MaizuoCardPay> validResp){
			// A response counts only when it has a non-empty card list. A null response, a null
			// body or an empty list each reach the activity as updateDataCard(null).
			if(null != validResp && validResp.getObject() != null && validResp.getObject().getCardList() != null && validResp.getObject().getCardList().size() > 0){
				if(activity != null){
					activity.updateDataCard(validResp.getObject());
				}
				super.onPostExecute(validResp);
			}else{
				if(activity != null){
					activity.updateDataCard(null);
				}
			}
		}

	}


	private class BestChooseTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestBestChoose(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleBestChoose((ResponseEntity<RespBestChoose>) result);
		}

		protected ResponseEntity<RespBestChoose> requestBestChoose(String[] params) {
			LogUtil.info(tag, "BestChoose");
			String userId = params[0];
			String sessionKey = params[1];
			String orderId = params[2];
			ReqBestChoose reqBestChoose = new ReqBestChoose();
			reqBestChoose.setUserId(userId);
			reqBestChoose.setSessionKey(sessionKey);
			reqBestChoose.setOrderId(orderId);
			// Runs on a pool thread; the result, null included, is passed unchanged to
			// onPostExecute.
			ResponseEntity<RespBestChoose> resp = getApiClient().getBestChoose(reqBestChoose);
			return resp;
		}

		protected void handleBestChoose(ResponseEntity<RespBestChoose> bestChooseResp){
			// Every exit calls loadComplete once, so the activity is told on a missing body, on a
			// status other than "0" and on success alike.
			if(null == bestChooseResp || bestChooseResp.getObject()==null){
				if(activity != null){
					activity.loadComplete();
				}
				return;
			}
			if(!"0".equals(bestChooseResp.getStatus())){
				if(activity != null){
					activity.loadComplete();
				}
				return;
			}

			// Only the xmp and dzp counts are merged here; the null third argument leaves the
			// cached usable counts untouched.
			if(bestChooseResp.getObject().getUseableCount() != null){
				updateUsableCount(bestChooseResp.getObject().getUseableCount().getXmpCount(),bestChooseResp.getObject().getUseableCount().getDzpCount(), null);
			}
			// Stored before loadComplete, so the field is already set when the activity is
			// notified.
			bestChoose = bestChooseResp.getObject();
			if(activity != null){
				activity.loadComplete();
			}
		};
	}
	
	
	
	/**
	 * 获取订单可用优惠券
	 */
	private class OrderCountTask extends AsyncTask<String, Integer, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			return requestOrderCount(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleOrderCount((ResponseEntity<RespOrderUsableCount>) result);
		}
		
		protected ResponseEntity<RespOrderUsableCount> requestOrderCount(String[] params) {
			LogUtil.info(tag, "BestChoose");
			String userId = params[0];
			String sessionKey = params[1];
			String orderId = params[2];
			ReqBestChoose reqBestChoose = new ReqBestChoose();
			reqBestChoose.setUserId(userId);
			reqBestChoose.setSessionKey(sessionKey);
			reqBestChoose.setOrderId(orderId);
			ResponseEntity<RespOrderUsableCount> resp = getApiClient().getOrderUsableCount(reqBestChoose);
			return resp;
		}
		
		protected void handleOrderCount(ResponseEntity<RespOrderUsableCount> orderCountResp){
			if(null == orderCountResp || orderCountResp.getObject()==null){
				if(activity != null){
					activity.loadComplete();
				}
				return;
			}
			if(!"0".equals(orderCountResp.getStatus())){
				if(activity != null){
					activity.loadComplete();
				}
				return;
			}
			
			// Null strings keep the best-choice counts, while the six usable counts are copied in
			// from this response.
			updateUsableCount(null,null, orderCountResp.getObject());
			if(activity != null){
				activity.loadComplete();
			}
		};
	}

	public void validateCards(
			MaizuoApplicationLike application, SharedPreferences sp) {
		if(null == application || null== sp){
			if(activity != null){
				activity.updateDataCard(null);
			}
		}else{
			// When AppDataStore holds no cards, no request is sent and no callback reaches the
			// activity.
			if(null != AppDataStore.getInstance().getCardPay() && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0){
				// The session key is read through the encrypted getter; a missing userId or key is
				// passed on as null.
				String userid = PrefsHelper.getString(sp, "userId",(String) null);
				String sessionKey = PrefsHelper.getEncryptedString(sp, "sessionKey",null);
				ReqCardValid req = MaizuoCardUtils.buildValidRequest(application, sp, MaizuoCardUtils.buildCardRequestList(AppDataStore.getInstance().getCardPay().getCardList()), userid, sessionKey);
				CardValidTask task = new CardValidTask();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
			}
		}
	}

	/**
	 * 通过会员卡类别重新刷新订单界面的显示会员卡信息
	 */
	public void validateCardList(
			MaizuoApplicationLike application, SharedPreferences sp, List<CardPayCard> cardList) {
		if(null == application || null== sp){
			if(activity != null){
				activity.updateDataCard(null);
			}
		}else{
			// A null or empty cardList sends no request and no callback, unlike the null
			// application or prefs case above.
			if(null != cardList && cardList.size() > 0){
				String userid = PrefsHelper.getString(sp, "userId",(String) null);
				String sessionKey = PrefsHelper.getEncryptedString(sp, "sessionKey",null);
				ReqCardValid req = MaizuoCardUtils.buildValidRequest(application, sp, MaizuoCardUtils.buildCardRequestList(cardList), userid, sessionKey);
				CardValidTask task = new CardValidTask();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
			}
		}
	}

	/**
	 * 把此次使用的卡密码在重新获取到订单可用卡数据后拷贝上
	 */
	public MaizuoCardPay copyCardPass(MaizuoCardPay lastCardPay, MaizuoCardPay reCardGPay) {
		try{
			// If either card list is null or empty, reCardGPay is returned as it came in.
			if(lastCardPay != null && lastCardPay.getCardList() != null && lastCardPay.getCardList().size() > 0 && reCardGPay != null && reCardGPay.getCardList() != null && reCardGPay.getCardList().size() > 0){
				for(CardPayCard lastdata : lastCardPay.getCardList()){
					if(lastdata != null){
						for(CardPayCard reCardGdata : reCardGPay.getCardList()){
							if(reCardGdata != null){
								// Every pair is compared by card number, so a number repeated in
								// the new list gets the password on each of its entries. The new
								// object is changed in place and then returned.
								if(lastdata.getCardNO().equals(reCardGdata.getCardNO())){
									reCardGdata.setCardPass(lastdata.getCardPass());
								}
							}
						}
					}
				}
			}
		}catch(Exception e){

		}
		// An exception part way through stops the copying, and matches made before it are kept.
		return reCardGPay;
	}

	public  void reset(PrefsHelper preferencesHelper) {
		bestChoose = null;
		// Clearing usableCount makes the next updateUsableCount start again from a fresh or
		// received object.
		usableCount = null;
		OrderUtils.clearPayData();
		OrderUtils.resetSession(preferencesHelper);
	}

	/**
	 * 是否用户已经登录并拉取过卡卷数据
	 * @return
	 */
	public static boolean isLoggedIn() {
		return AppDataStore.getInstance().getPreferentialList() != null;
	}

	public static boolean isUserSignedIn() {
		// Same check as isLoggedIn.
		return AppDataStore.getInstance().getPreferentialList() != null;
	}

	/**
	 * 是否用户拥有泡场卡卡款
	 */
	public static boolean hasMzCardBalance() {
		int money = 0;
		if(AppDataStore.getInstance().getCardPay() != null){
			// The card value string is parsed as a whole number: "12" gives true and "0" gives
			// false. A missing CardPay also gives false.
			money = Integer.parseInt(AppDataStore.getInstance().getCardPay().getMzCardValue());
		}
		return money >0;
	}

	/**
	 * 是否有现金卡
	 */
	public static boolean hasCashCard(SharedPreferences sp)
	{
		// The empty-string default means a missing key counts as no cash card.
		return !StringUtil.isEmpty(PrefsHelper.getString(sp, "cashCard_cardID", ""));
	}

	/**
	 * 是否有备用金卡
	 */
	public static boolean hasUsableStoredCard()
	{
		if(AppDataStore.getInstance().getCardPay() != null && ListUtil.isNotEmpty(AppDataStore.getInstance().getCardPay().getCardList())){
			for(CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()){
				// If OrderConfirmActivity.instance.isPreferLetUse(1) is true, no card can match
				// and the method returns false. Otherwise the first card of type "2" whose ext
				// type is not "6" returns true.
				if("2".equals(card.getCardType()) && !"6".equals(card.getCardExtType()) && !OrderConfirmActivity.instance.isPreferLetUse(1) ){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否允许使用通兑券
	 */
	public static boolean isConsumeTicketEnabled()
	{
		return AppDataStore.getInstance().getCardPay() != null && "1".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag());
	}

	/**
	 * 是否有积分卡
	 */
	public static boolean hasSingleExtCard()
	{
		// True only when the list holds exactly one card and that card's ext type is "6"; a second
		// card of any type makes it false.
		return AppDataStore.getInstance().getCardPay() != null && ListUtil.isNotEmpty(AppDataStore.getInstance().getCardPay().getCardList()) && AppDataStore.getInstance().getCardPay().getCardList().size() == 1 && "6".equals(AppDataStore.getInstance().getCardPay().getCardList().get(0).getCardExtType());
	}

	/**
	 * 是否拥有积分卡
	 */
	public static boolean hasExtTypeCard()
	{
		if(AppDataStore.getInstance().getCardPay() != null && ListUtil.isNotEmpty(AppDataStore.getInstance().getCardPay().getCardList())){
			for(CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()){
				if("6".equals(card.getCardExtType())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否拥有可用纸券
	 */
	public static boolean hasNoCashCards()
	{
		if(AppDataStore.getInstance().getCardPay() != null && ListUtil.isNotEmpty(AppDataStore.getInstance().getCardPay().getCardList())){
			for(CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()){
				// True as soon as any card has a type other than "1"; a list of only type "1"
				// cards gives false.
				if(!"1".equals(card.getCardType())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 请求成功
	 */
	public static boolean isResultOk()
	{
		// Reads the result code of the stored CardPay; a missing CardPay counts as not OK.
		return AppDataStore.getInstance().getCardPay() != null && "0".equals(AppDataStore.getInstance().getCardPay().getResultCode());
	}

}
