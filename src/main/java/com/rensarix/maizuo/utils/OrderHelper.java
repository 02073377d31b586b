/*
 * Gathers the order screen's helpers: loaders and a card-payment call that each run an AsyncTask
 * on the shared thread pool, fetch in doInBackground and hand the result to a ResultCallback from
 * onPostExecute on the main thread, plus text formatters for show times, seats and goods. The user
 * id and session key are read lazily from the "Common" shared preferences and cached on the
 * instance, so every request made by one helper reuses them. The order id given to the
 * two-argument constructor feeds loadOrderDetail, loadWxCard and postCardRequest. setOrderDetail
 * must be called before postCardRequest or getGoodStatus, which both depend on the stored detail.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.api2.OrderApi;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;

import java.util.List;

public class OrderHelper {
	private Context context;
	private String orderId;
	/**
	 * Supplied through setOrderDetail and null until then; while it is null postCardRequest
	 * delivers null without a request.
	 */
	private OrderDetail orderDetail;
	/**
	 * Cached after the first non-empty read from preferences; while it is null or empty each
	 * getUserId call reads again.
	 */
	private String userId;
	private String sessionKey;
	
	public OrderHelper(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
	}
	
	/**
	 * Leaves orderId null, so loadWxCard then delivers null without making a request.
	 */
	public OrderHelper(Context context){
		this.context = context;
	}
	public void setOrderDetail(OrderDetail obj) {
		this.orderDetail = obj;
	}
	
	/**
	 * Shows a one-button dialog with the given message; a null or empty message shows nothing, and
	 * the button gets no listener.
	 */
	public void showAlert(String alertMsg) {
		if (!StringUtil.isEmpty(alertMsg)){
            CustomDialogBuilder builder = new CustomDialogBuilder(this.context);
            builder.setTitleText("示例提醒");
            builder.setMessageText(alertMsg);
            builder.setPositiveButtonText("确定", null);
            builder.show();
		}
	}

	public void loadOrderDetail(final ResultCallback<OrderDetail> callback) {
		loadOrderDetailById(callback, this.orderId);
	}
	
	/**
	 * Sends the orderId parameter, not the field, so any order can be loaded; loadOrderDetail
	 * passes the field. The callback gets the detail only when the response status is "0", and
	 * null for a missing response or any other status.
	 */
	public void loadOrderDetailById(final ResultCallback<OrderDetail> callback, final String orderId) {
		new AsyncTask<Void,Void,OrderDetail>(){

			@Override
			protected OrderDetail doInBackground(Void... arg0) {
				return fetchDetail(arg0);
			}

			@Override
			protected void onPostExecute(OrderDetail result) {
				deliverResult(result);
			}
			
			protected OrderDetail fetchDetail(Void... params) {
				ServerDbImpl server = new ServerDbImpl();
				ResponseEntity<OrderDetail> resp = server.getOrderDetail(getUserId(), getSessionKey(), orderId);
				if (resp != null && "0".equals(resp.getStatus())){
					return resp.getObject();
				}
				return null;
			}
			
			protected void deliverResult(OrderDetail result) {
				super.onPostExecute(result);
				if (callback != null){
					callback.onResult(result);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Requests the card data for the field orderId; if the user id, session key or order id is
	 * empty, no request is made and the callback receives null.
	 */
	public void loadWxCard(final ResultCallback<ResponseEntity<WxCardOb>> callback) {
		new AsyncTask<Object,Void,ResponseEntity<WxCardOb>>(){

			@Override
			protected ResponseEntity<WxCardOb> doInBackground(Object... params) {
				return fetchWxCard(params);
			}

			@Override
			protected void onPostExecute(ResponseEntity<WxCardOb> result) {
				deliverResult(result);
			}
			
			protected ResponseEntity<WxCardOb> fetchWxCard(Object... params) {
				if (!StringUtil.isEmpty(getUserId()) && !StringUtil.isEmpty(getSessionKey()) && !StringUtil.isEmpty(orderId)){
					OrderApi api = new OrderApi(context);
					return api.fetchWxCard(getUserId(), getSessionKey(), orderId, "");
				}
				return null;
			}
			
			protected void deliverResult(ResponseEntity<WxCardOb> result) {
				super.onPostExecute(result);
				if (callback != null){
					callback.onResult(result);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends a payment for the field orderId with the given cash and score deductions and card
	 * number. Without a detail from setOrderDetail it delivers null and never contacts the server;
	 * the detail's contents are not otherwise read.
	 */
	public void postCardRequest(final String deductCash, final String deductScore, final String cardNo, final ResultCallback<ResponseEntity<Object>> callback) {
		new AsyncTask<String,Void,ResponseEntity<Object>>(){

			@Override
			protected ResponseEntity<Object> doInBackground(String... params) {
				return postRequest(params);
			}

			@Override
			protected void onPostExecute(ResponseEntity<Object> result) {
				deliverResult(result);
			}
			
			protected ResponseEntity<Object> postRequest(String... params) {
				if (OrderHelper.this.orderDetail == null){
					return null;
				}
				OrderApi api = new OrderApi(OrderHelper.this.context);
				return api.payOrder(getUserId(), getSessionKey(), orderId, deductCash, deductScore, cardNo);
			}
			
			protected void deliverResult(ResponseEntity<Object> result) {
				super.onPostExecute(result);
				if (callback != null){
					callback.onResult(result);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Reads from the "Common" preferences only while the cached value is null or empty, so once an
	 * id is found later preference changes are not seen by this helper.
	 */
	public String getUserId() {
		if (StringUtil.isEmpty(userId)){
			userId = PrefsHelper.getString(this.context.getSharedPreferences("Common", Context.MODE_PRIVATE), "userId", null);
		}
		return userId;
	}
	
	/**
	 * Same lazy caching as getUserId, but read through PrefsHelper.getEncryptedString.
	 */
	public String getSessionKey() {
		if (StringUtil.isEmpty(sessionKey)){
			sessionKey = PrefsHelper.getEncryptedString(this.context.getSharedPreferences("Common", Context.MODE_PRIVATE), "sessionKey", null);
		}
		return sessionKey;
	}
	
	/**
	 * Unlike the id and key, the city id is read fresh from preferences on every call.
	 */
	public String getCityId() {
		return PrefsHelper.getString(this.context.getSharedPreferences("Common", Context.MODE_PRIVATE), "cityId", null);
	}
	
	/**
	 * The string is parsed as a long timestamp, so a null or non-numeric value throws
	 * NumberFormatException. The date part alone is used to look up a relative day name; when one
	 * is returned it precedes the full date and time, separated by a space.
	 */
	public String formatShowTime(String showTimeStr) {
		long showTime = Long.parseLong(showTimeStr);
		String date = DateUtils.formatTimestamp(showTime, "yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();

		String relative = DateUtils.getRelativeDayName(date);

		if (!StringUtil.isEmpty(relative)){
			sb.append(relative).append(" ");
		}
		date = DateUtils.formatTimestamp(showTime, "yyyy-MM-dd HH:mm");
		sb.append(date);
		return sb.toString();
	}
	
	/**
	 * Splits on "|" into seats and each seat on ":" into row and column, appending row, 排, column,
	 * 座 and two spaces; "3:5|3:6" gives "3排5座  3排6座  ". A null or empty string gives "", and each
	 * seat must contain ":".
	 */
	public String formatSeats(String seats) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isEmpty(seats)){
			String[] seatArr = seats.split("\\|");
			for (String seat : seatArr){
				String row = seat.split(":")[0];
				String col = seat.split(":")[1];
				sb.append(row).append("排").append(col).append("座").append("  ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 0: "可使用"
	 * 1: "已退款"
	 * 2: "已使用"
	 * 3: "已过期"
	 */
	public int getGoodStatus(OrderGoodInfo goodInfo) {
		int status = 2;
		int refundFlag = 2;
		// A return flag of 2 on the stored order marks the good as refunded whatever its counts,
		// so orderDetail must be set first.
		if (refundFlag == orderDetail.getReturnFlag()){
			status = 1;
		} else if (goodInfo.getGoodCount() - goodInfo.getGoodUseCount() > 0){
			if (DateUtils.isTimeBeforeNow(Long.parseLong(goodInfo.getDeadTime()))){
				status = 3;
			} else {
				status = 0;
			}
		} else {
			status = 2;
		}
		return status;
	}
	
	/**
	 * Lists only goods of type "6", one per line, as name, " X " and the unused count; count 3
	 * with 1 used reads "Name X 2". Other goods are skipped, so the result can be empty.
	 */
	public String buildGoodsText(List<OrderGoodInfo> list) {
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<list.size();i++){
    		OrderGoodInfo good = list.get(i);
    		if ("6".equals(good.getGoodType())){
    			if(sb.length() > 0){
    				sb.append("\n");
    			}
    			sb.append(good.getGoodName()).append(" X " + (good.getGoodCount() - good.getGoodUseCount()));
			}
    	}
    	return sb.toString();
    }
	
	/**
	 * Looks up the first comma-separated entry of cardNos in the background and, on the main
	 * thread, fills the returned card info with the parsed password, its validity, an unselected
	 * state and the validator's message before calling back. When no card info comes back, the
	 * callback is not called.
	 */
	public void checkCard(final String cardNos, final MaizuoCardUtils mUtils, final ResultCallback<MaizuoCardInfo> resultCallback) {
		new AsyncTask<Void,Void,MaizuoCardInfo>(){
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
			// background step finishes.
			private String cardPassword;
			@Override
			protected MaizuoCardInfo doInBackground(Void... params) {
				return findCard(params);
			}

			@Override
			protected void onPostExecute(MaizuoCardInfo result) {
				deliverResult(result);
			}
			protected MaizuoCardInfo findCard(Void... params) {
				String[] cards = cardNos.split(",");
				if (cards.length > 0) {
					ResponseEntity<MaizuoCardInfo> iResponse = null;
					MaizuoCardInfo infoResponse = null;
					String cardNo = null;
					ServerDbImpl server = new ServerDbImpl();
					ReqCardDetail reqCardDetail = new ReqCardDetail();
					reqCardDetail.setQueryType("2");

					// Only index 0 is processed, so later comma-separated entries are ignored.
					for (int i = 0; i < cards.length; i++) {
						if (i == 0) {
							// An entry needs at least 9 characters: the first 8 are the card
							// number and everything after index 8 the password, so "12345678 4321"
							// gives "12345678" and "4321", with the character at index 8 in
							// neither.
							if (StringUtil.isEmpty(cards[i]) || cards[i].length() < 9){
								return null;
							}
							cardNo = cards[i].substring(0, 8);
							cardPassword = cards[i].substring(9);
							if (!StringUtil.isEmpty(cardNo) && !StringUtil.isEmpty(cardPassword)){
								// The content is the card number, "|" and the password passed
								// through PasswordEncryptor.encrypt, all then passed through
								// MaizuoUtils.encryptText.
								reqCardDetail.setContent(MaizuoUtils.encryptText(cardNo + "|" + PasswordEncryptor.encrypt(cardPassword)));
								iResponse = server.getCardInfo(reqCardDetail);
								if (null != iResponse) {
									infoResponse = iResponse.getObject();
								}
								
								if (infoResponse != null && mUtils.validateCard(infoResponse)) {
									return infoResponse;
								}
							}
						}
					}
					
					// A card that fails validation is still returned, and onPostExecute records
					// validateCard's result on it.
					return infoResponse;
				}
				return null;
			}
			
			protected void deliverResult(MaizuoCardInfo result) {
				super.onPostExecute(result);
				if (result != null) {
				    if(!StringUtil.isEmpty(cardPassword)){
	                    result.setCardPass(cardPassword);
	                }
				    result.setCanUse(mUtils.validateCard(result));
				    result.setHasSelected(false);
				    result.setCanUseErrorInfo(mUtils.getMessage());
					if (resultCallback != null){
						resultCallback.onResult(result);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Loads goods for a cinema in the city stored in preferences; a missing response or empty list
	 * reaches the callback as null, never as an empty list.
	 */
	public void loadCinemaGoods(final String cinemaId, final ResultCallback<List<CinemaGoodInfo>> callback) {
		new AsyncTask<String,Void,List<CinemaGoodInfo>>(){

			@Override
			protected List<CinemaGoodInfo> doInBackground(String... params) {
				return fetchGoods(params);
			}

			@Override
			protected void onPostExecute(List<CinemaGoodInfo> result) {
				deliverResult(result);
			}
			
			protected List<CinemaGoodInfo> fetchGoods(String... params) {
				CinemaService service = new CinemaService();
				ResponseEntity<CinemaGoodInfo> resp = service.getGoodsDetail(getCityId(), cinemaId);
				if (resp != null && resp.getObjectList() != null && resp.getObjectList().size() > 0){
					return resp.getObjectList();
				}
				return null;
			}
			
			protected void deliverResult(List<CinemaGoodInfo> result){
				super.onPostExecute(result);
				if (callback != null){
					callback.onResult(result);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Called from onPostExecute, so it runs on the main thread; for every loader except checkCard,
	 * null means the request failed or was skipped.
	 */
	public static interface ResultCallback<T>{
		void onResult(T obj);
	}
}
