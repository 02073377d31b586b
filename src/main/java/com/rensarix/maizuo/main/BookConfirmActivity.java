/*
 * Shows the booking summary read from the shared "Common" preferences, works out the amount still
 * owed and submits the payment order. onCreate fills the views and derives totalAmount in cents as
 * unit price times count. InitTask then subtracts the stamp and cash-card deductions and stores
 * the result as "paytotalprice". When a card id arrives by Intent, CardBalanceTask clears cardId
 * if the balance query fails or the balance is short. The confirm button goes through
 * checkCardPayment or straight to submitOrder, which builds an Order for PayOrderTask; that task's
 * result reaches PaymentHandler as a Message, which dismisses the progress dialog and either opens
 * the booking list or shows the error.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.Order;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqPayOrder;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.ResPayOrder;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.MaizuoUtils;
/*购票确认界面*/
public class BookConfirmActivity extends Activity 
{
	//memeber
	private MaizuoApplication app;
	/**
	 * Alias of this, used as the context for the analytics event, the user-ID dialog and InitTask.
	 */
	BookConfirmActivity self=this;
	SharedPreferences prefs;
	/**
	 * Reused for the loading, card-balance and payment phases; submitOrder replaces it, and
	 * CardBalanceTask or PaymentHandler dismisses it.
	 */
	ProgressDialog progressDialog;//读取数据ProgressDialog
	ProgressDialog dialog=null;
	//应付总价  票价总额
	int payTotalPrice,totalAmount;
	/**
	 * cardId stays null unless a card id came in through the Intent, and CardBalanceTask sets it
	 * back to null on a failed query or a short balance, which makes the confirm button submit
	 * without a card.
	 */
	String unitPrice,cardId;
	/**
	 * Created while the activity is constructed, so PayOrderTask results are handled on the main
	 * thread where the views can be touched.
	 */
	Handler handler=new PaymentHandler(this);
	//memeber widget
	private TextView payAmountView;		//实付金额
	private LinearLayout ticketLayout;	//票布局
	private LinearLayout cardLayout;	//卡布局
	//Intent传入的卡号
	private String intentCardId;
	//返回
	public final void goToTicketActivity(){
		String selTicketType = prefs.getString("seltickettype", null);
		// The stored ticket type must be present; "seat" opens MyBookSeat and every other type
		// opens MyBookPiao.
		if(selTicketType.equals("seat")){
			Intent intent=new Intent(BookConfirmActivity.this,MyBookSeat.class);
			startActivity(intent);
			//设置界面切换样式
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			Intent intent=new Intent(BookConfirmActivity.this,MyBookPiao.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
	
	//未使用印花和现金卡时直接用星影卡支付，否则提示返回修改
	static void checkCardPayment(BookConfirmActivity activity){
		// A null or empty stamp count counts as "0". Only when both the stamp
		// count and the cash card value are exactly "0" the card payment is submitted directly.
		String stampNum = activity.prefs.getString("stamp_num", "0");
		String cardValue = activity.prefs.getString("cashCard_cardValue", "0");
		if ("0".equals(stampNum == null || stampNum.equals("") ? "0" : stampNum) && "0".equals(cardValue)) {
			// The card pays the full ticket total, e.g. price "3500" times count "2" sends "7000"
			// as the card value with card type "1".
			activity.submitOrder(activity.cardId, String.valueOf(activity.totalAmount), "1");
		} else {
			// The positive button still pays by card through PayConfirmListener, while the
			// negative one opens the ticket screen and closes this one.
			new ConfirmDialog(activity).setTitle("提示")
					.setMessage("使用星影卡支付时,不能同时使用印花或者现金卡支付,你还需要支付"
					+ activity.totalAmount / 100.0 + "元,请返回修改").setPositiveButton("确定", new PayConfirmListener(activity))
					.setNegativeButton("返回修改", new ReturnModifyListener(activity)).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookconfirm);
		
		app=(MaizuoApplication)this.getApplication();
		
		// Every value read below comes from the same "Common" preferences that BookPiaoActivity
		// writes the ticket choice into.
		prefs=this.getSharedPreferences("Common",MODE_PRIVATE);
		
		//ProgressDialog 进度条
		progressDialog=ProgressDialog.show(this, "", "正在读取数据...", true,true);
		progressDialog.show();
		Intent intent = getIntent();
		// A non-null card id here starts the balance query at the end of onCreate.
		intentCardId=intent.getStringExtra("cardId");
		String count = prefs.getString("count", null);	//票数、单价
		unitPrice = prefs.getString("price", null);
		String phone = prefs.getString("phone", null);			
		String cinemaName=prefs.getString("cinemaName", null);	
		String seltickettype=prefs.getString("seltickettype", null);		//票型
		
		cardLayout = (LinearLayout)findViewById(R.id.cardLayout);	//卡布局
		ticketLayout = (LinearLayout)findViewById(R.id.bc_BackLayout);	//返回影票票布局
		// Local value used only for the first display; it is the amount saved by an earlier
		// InitTask run or 0, and InitTask overwrites the view once it finishes.
		int payTotalPrice = prefs.getInt("paytotalprice", 0);
		// Ticket total in cents: price "3500" and count "2" give 7000. Both keys must hold integer
		// strings, or Integer.valueOf throws. It has to be set before InitTask and CardBalanceTask
		// start, since both read it.
		totalAmount = Integer.valueOf(unitPrice) * Integer.valueOf(count);
		
		
		//订座显示放映时间、放映厅、座位信息
		if ("seat".equals(prefs.getString("seltickettype", "seat"))) {
			/*放映时间*/
		    String showDate = prefs.getString("showdate", null);
			String showTime = prefs.getString("showtime", null);
			TextView showtimeText=(TextView)findViewById(R.id.bc_showtime);
			showtimeText.setText("放映时间："+DateUtils.formatChineseMonthDay(showDate)+" "+DateUtils.formatHourMinute(showTime));
			/*放映厅名*/
		    String hallName=prefs.getString("hallName", null);
			TextView hallNameText=(TextView)findViewById(R.id.bc_hallname);	
			hallNameText.setText("放映厅名："+hallName);
			/*座位信息*/
			String seatInfo=prefs.getString("seatInfo", "");
			TextView seatInfoText=(TextView)findViewById(R.id.bc_seatinfo);
			seatInfoText.setText("座位信息: "+seatInfo);
		}else{
			
			LinearLayout showTimeLayout=(LinearLayout)findViewById(R.id.bc_orderTimeLayout);
			LinearLayout hallLayout=(LinearLayout)findViewById(R.id.bc_hallLayout);
			LinearLayout seatInfoLayout=(LinearLayout)findViewById(R.id.bc_seatinfoLayout);
			
			showTimeLayout.setVisibility(LinearLayout.GONE);
			hallLayout.setVisibility(LinearLayout.GONE);
			seatInfoLayout.setVisibility(LinearLayout.GONE);
		}
		 
			
		TextView confirm_piao_count=(TextView)findViewById(R.id.confirm_piao_count);
		confirm_piao_count.setText(count+"张");
		
		/*应付金额*/
		payAmountView=(TextView)findViewById(R.id.bc_pay_amount);
		// Dividing by 100.0 shows cents with a decimal, e.g. 4900 becomes 49.0元.
		payAmountView.setText("应付金额："+payTotalPrice/100.0+"元");
		
		/*手机号码*/
		TextView connectNumberText=(TextView)findViewById(R.id.bc_connectNumber);
		connectNumberText.setText("手机："+phone);
		
		/*票型*/	
		TextView bookSeatText=(TextView)findViewById(R.id.bc_order_seat);			
		// 2D and 3D get the type name in their label, "tuan" gets the group-buy label, and
		// anything else, "seat" included, is labelled a seat booking; the stored type must not be
		// null here.
		if(seltickettype.equals("2D")||seltickettype.equals("3D")){
			bookSeatText.setText(seltickettype+"通兑电子票");
		}else if(seltickettype.equals("tuan")){
			bookSeatText.setText("星影团购电子票");
		}else{				
			bookSeatText.setText("订座电影票");
		}
		
		/*影院名称*/
		TextView cinemaNameText=(TextView)findViewById(R.id.bc_cinema);		
		cinemaNameText.setText(cinemaName);
		
		//关闭进度条
		progressDialog.dismiss();
		
		// 监听确定按钮
		Button buttonConfirm=(Button)findViewById(R.id.bc_btn_ok);
		buttonConfirm.setOnClickListener(new ConfirmButtonListener(this));
		
		//设置返回影票监听
		ticketLayout.setOnClickListener(new BackClickListener3(this));
		//设置卡布局监听
		cardLayout.setOnClickListener(new CardClickListener(this));
		
		//异步初始化
		new InitTask(self).execute();
		// cardId is set only from the Intent; the balance task then decides whether it stays.
		if (intentCardId != null) {			
			cardId=intentCardId;				
			progressDialog.show();			// 显示进度条
			new CardBalanceTask(this).execute(cardId);
			
		}
	}
	
	/**
	 * 关闭对话框
	 */
	final void dismissDialog(){
		// Nulls the field after dismissing, so a second call does nothing; any exception from
		// dismiss is printed and swallowed.
		try {
			if(dialog != null){
				dialog.dismiss() ;
				dialog = null ;
			}
		} catch (Exception x) {
			x.printStackTrace() ;
		}
	}
	
	/**
	 * 提交订单到服务器
	 */
	public final void submitOrder(String rechargeCardId, String rechargeCardValue, String rechargeCardType) {	
		//买几张票
		String count = prefs.getString("count", null);			
		String price=prefs.getString("price", null);
		String stampNum=prefs.getString("stamp_num", null);
		//印花数为空时按0处理
		if (stampNum == null || stampNum.equals("")) {
			stampNum = "0";
		}
		String phone=prefs.getString("phone", null);	
		String cinemaId = prefs.getString("cinemaId", null);		
		String cinemaName=prefs.getString("cinemaName", null);
		//团购
		String preticketId=prefs.getString("preticketId", null);	
		String book_starttime=prefs.getString("book_starttime", null);		
		String book_endtime=prefs.getString("book_endtime", null);		
		//用户ID
		String userId = prefs.getString("userId", null);			
		String sessionKey = prefs.getString("sessionKey", null);
		
		//获取票类型
		String type = prefs.getString("seltickettype", null);
		//获取放映厅ID
		String hallId=prefs.getString("hallId", null);
		//电影ID
		String filmId = prefs.getString("filmId", null);
		//放映日期
		String showdate = prefs.getString("showdate", null);
		//放映时间
		String showtime=prefs.getString("showtime", null);
		
		//座位ID
		String seatId=prefs.getString("seatId", null);	
		//预留ID
		String foretellId=prefs.getString("foretellId", null);
		//电影名称
		String filmName=prefs.getString("filmName", null);
		//订座订单号
		String seat_orderId=prefs.getString("seat_orderId", null);	
		// Seat bookings reuse the order id from the earlier seat lock. Other types build a new id
		// from the current time to the second (yyyyMMddHHmmss, 14 digits) plus DateUtil's suffix.
		// The stored type must not be null.
		String orderId;
		if (type.equals("seat")){								//判断订座还是团购
			orderId=seat_orderId;				
		}else{
			Date appoint = new Date();
			SimpleDateFormat s1 = new SimpleDateFormat("yyyyMMddHHmmss");
			orderId = s1.format(appoint) + DateUtil.generateOrderSuffix();				
		}
		// Analytics event parameters; the payment flow below does not depend on this call.
		Map<String, String> situation = new HashMap<String, String>();
		situation.put("count", count);
		situation.put("stamp_num", stampNum);
		situation.put("cinemaId", cinemaId);
		situation.put("seltickettype", type);
		situation.put("hallId", hallId);
		situation.put("filmId", filmId);
		situation.put("showdate", showdate);
		situation.put("showtime", showtime);
		situation.put("seat_orderId", seat_orderId);
		MobclickAgent.onEvent(self, "btn_pay_new", situation);
		
		// Only the seat path can reach this with an empty or missing id, since the generated id
		// always starts with its timestamp; the user is told the seat lock expired and nothing is
		// submitted.
		if(orderId == null || orderId.equals("")){
			Toast.makeText(this, "锁座位失效，请重新返回操作", Toast.LENGTH_SHORT).show();
		} else {
			// Re-read from preferences, so the value last stored by InitTask is sent; if InitTask
			// has not finished, an earlier saved value or 0 is used.
			payTotalPrice = prefs.getInt("paytotalprice", 0);
			
			// Without a user id only a dialog is shown and no order is built.
			if(userId == null){
				DialogUtils.showSimpleDialog(self, "提示", "获取用户ID异常", "确定");
			} else {
				//构造订单
					Order order=new Order();
					order.setUserid(userId);
					order.setOrderID(orderId);
					order.setUsername(phone);
					order.setSessionkey(sessionKey);
					order.setIdCard("");
					order.setMobile(phone);
					order.setCinemaId(cinemaId);

					// 门市价用单价
					order.setMarketPrice(price);

					//票类型
					if (type.equals("seat"))
						order.setTicketType("1000");
					else
						if (type.equals("2D"))
							order.setTicketType("1");
						else 
							if (type.equals("3D"))
								order.setTicketType("2");
							else
								order.setTicketType("4");
					//订单所有参数传递
					String goodsName ;
					// The ticket type code set above maps seat to "1000", 2D to "1", 3D to "2" and
					// any other type to "4". Seat orders carry hall, film, show and seat details
					// with service charge, activity and bid fixed at "0"; every other type fills
					// the group-buy fields with the ticket id and validity window that
					// BookPiaoActivity stored.
					if (type.equals("seat")) {//订座
						order.setType("1");
						order.setOrderSeat_flag("1");
						order.setOrderSeat_hallID(hallId);
						order.setOrderSeat_filmID(filmId);
						order.setOrderSeat_showDate(showdate);
						order.setOrderSeat_showTime(showtime);
						order.setOrderSeat_seatID(seatId);
						order.setOrderSeat_serviceCharge("0");
						order.setOrderSeat_unitPrice(price);
						order.setOrderSeat_foretellID(foretellId);
						order.setOrderSeat_count(count);
						order.setOrderSeat_activeId("0");
						order.setOrderSeat_bid("0");
						order.setFilmName(filmName);
						order.setCinemaName(cinemaName);
						order.setCounponCount("0");
						order.setAddPrice("0");
						goodsName="星影网"+cinemaName+"订座电子影票"+count+"张";
					}else{//团购
						order.setType("0");
						order.setOrderTuan_flag("1");
						order.setOrderTuan_unitPrice(price);
						order.setOrderTuan_count(count);
						order.setOrderTuan_preticketID(preticketId);
						order.setOrderTuan_startTime(book_starttime);
						order.setOrderTuan_endTime(book_endtime);
						order.setCinemaName(cinemaName);
						goodsName="星影网"+cinemaName+"电子影票"+count+"张";
					}		
					
					//判断是否使用了现金卡
					String cardID = prefs.getString("cashCard_cardID", "0");
					String cardValue = prefs.getString("cashCard_cardValue", "0");
					String cardType = prefs.getString("cashCard_cardType", "0");
					if (!"0".equals(cardID) && !"0".equals(cardValue)) {
						order.setOrderPay_cashCard_cardID(cardID);
						order.setOrderPay_cashCard_cardValue(cardValue);
						order.setOrderPay_cashCard_cardType(cardType);
					} else {
						order.setOrderPay_cashCard_cardID("0");
						order.setOrderPay_cashCard_cardValue("0");
						order.setOrderPay_cashCard_cardType("0");
					}

					//印花
					order.setOrderPay_yinghua(Integer.valueOf(stampNum) * 100 + "");
					order.setOrderPay_cashValue(payTotalPrice + "");
 
					// The card arguments come from the caller: the card id, the full total and "1"
					// for card payment, or "0" three times when no card is used.
					order.setOrderPay_recargeCard_cardID(rechargeCardId);
					order.setOrderPay_recargeCard_cardValue(rechargeCardValue);
					order.setOrderPay_recargeCard_cardType(rechargeCardType);

					order.setPayType("1");
					order.setGoodsName(goodsName);
					order.setBookType("31");
					 
					//提交订单
					progressDialog = ProgressDialog.show(this,"","正在支付...",true,true);
					progressDialog.show();
					new PayOrderTask(BookConfirmActivity.this).execute(order);
				}
		}
	}
	
	/*
	 * Activity结束时的操作
	 */	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.v("BookConfirmActivity", "onDestroy");
		try {
			if (dialog != null) {
				dialog.dismiss();
			}

		} catch (Exception expt) {
			expt.printStackTrace();
		}

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen without opening the ticket screen, unlike the back layout; other
		// keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
			return true;
		}
			
		return false;
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this); //统计时长
	}
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this); //统计时长
	}

	/**
	 * 支付结果：0 成功，进入我的订单；1 失败，提示原因
	 */
	static class PaymentHandler extends Handler {
		private final BookConfirmActivity activity;

		PaymentHandler(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Null-checked because the field is reassigned across phases; here it ends the
			// "paying" dialog from submitOrder.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// what is 0 only when PayOrderTask saw status "0". Success reopens the booking list
			// for the stored type and finishes this screen; otherwise msg.obj is shown, or the
			// generic error string when the server sent no message.
			if (msg.what == 0) {
				Toast.makeText(activity, R.string.buy_pay_success, Toast.LENGTH_SHORT).show();
				String type = activity.prefs.getString("seltickettype", "");
				activity.startActivity(new Intent(activity, "seat".equals(type) ? MyBookSeat.class : MyBookPiao.class));
				activity.finish();
			} else {
				Toast.makeText(activity, msg.obj == null ? activity.getString(R.string.com_error) : msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 确定支付：用星影卡支付时先检查印花与现金卡，否则直接提交
	 */
	static class ConfirmButtonListener implements View.OnClickListener {
		private final BookConfirmActivity activity;

		ConfirmButtonListener(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// cardId is non-null only when an Intent card passed the balance check, so this branch
			// is the card payment path.
			if (activity.cardId != null) {
				checkCardPayment(activity);
			} else {
				activity.submitOrder("0", "0", "0");
			}
		}
	}

	/**
	 * 提示框“确定”：按卡余额支付
	 */
	static class PayConfirmListener implements DialogInterface.OnClickListener {
		private final BookConfirmActivity activity;

		PayConfirmListener(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Pays by card even with stamps or a cash card selected, submitting the full ticket
			// total as the card value.
			dialog.dismiss();
			activity.submitOrder(activity.cardId, String.valueOf(activity.totalAmount), "1");
		}
	}

	/**
	 * 提示框“返回修改”：回到选票页
	 */
	static class ReturnModifyListener implements DialogInterface.OnClickListener {
		private final BookConfirmActivity activity;

		ReturnModifyListener(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.goToTicketActivity();
			activity.finish();
		}
	}

	/** 返回影票 */
	static class BackClickListener3 implements View.OnClickListener {
		private final BookConfirmActivity activity;

		BackClickListener3(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the ticket screen for the stored type, then finishes this one.
			activity.goToTicketActivity();
			activity.finish();
		}
	}

	/** 用卡支付：进入扫卡说明页 */
	static class CardClickListener implements View.OnClickListener {
		private final BookConfirmActivity activity;

		CardClickListener(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ScanNoteActivity.class);
			// Tells the scan screen which flow opened it; this activity then finishes.
			intent.putExtra("from", "bookConfirm");
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * 计算应付金额：票价总额减去印花与现金卡抵扣，保存为 "paytotalprice"
	 */
	static class InitTask extends AsyncTask<Void, Void, Integer> {
		private final BookConfirmActivity activity;

		InitTask(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Parses off the main thread. cardValue is parsed first, so a bad card value leaves
			// both at 0, while a bad stamp count keeps the parsed card value.
			int stamps = 0;
			int cardValue = 0;
			try {
				cardValue = Integer.valueOf(activity.prefs.getString("cashCard_cardValue", "0"));
				stamps = Integer.valueOf(activity.prefs.getString("stamp_num", "0"));
			} catch (NumberFormatException e) {
				// 未使用抵扣
			}
			// Deductions in cents, clamped at zero: total 7000, one stamp (100) and card value
			// 2000 give 4900, and deductions above the total give 0.
			return Math.max(0, activity.totalAmount - stamps * 100 - cardValue);
		}

		@Override
		protected void onPostExecute(Integer payTotal) {
			// Updates the field, preferences and view together on the main thread; submitOrder
			// later reads the stored value.
			activity.payTotalPrice = payTotal;
			activity.prefs.edit().putInt("paytotalprice", payTotal).commit();
			activity.payAmountView.setText("应付金额：" + payTotal / 100.0 + "元");
		}
	}

	/**
	 * 查询卡余额，余额足够时可用该卡支付
	 */
	static class CardBalanceTask extends AsyncTask<String, Void, ResponseEntity<MaizuoCardInfo>> {
		private final BookConfirmActivity activity;

		CardBalanceTask(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
			ReqCardDetail req = new ReqCardDetail();
			req.setQueryType("3");
			// params[0] is the cardId from onCreate and is sent encrypted.
			req.setContent(MaizuoUtils.encryptText(params[0]));
			return new ServerDbImpl().getCardInfo(req);
		}

		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			activity.progressDialog.dismiss();
			// No response, a status other than "0" or no card object counts as failure and clears
			// cardId, so payment falls back to no card.
			if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
				Toast.makeText(activity, "查询卡余额失败", Toast.LENGTH_SHORT).show();
				activity.cardId = null;
				return;
			}
			int balance = 0;
			try {
				// A non-numeric balance stays 0, which then fails the check below whenever the
				// total is positive.
				balance = Integer.valueOf(result.getObject().getCardBanlance());
			} catch (NumberFormatException e) {
				// 余额未知
			}
			TextView cardText = (TextView) activity.findViewById(R.id.bc_card_balance);
			cardText.setText("卡余额：" + balance / 100.0 + "元");
			// The balance is compared with the full total, not the amount after deductions: 5000
			// against a 7000 total clears cardId.
			if (balance < activity.totalAmount) {
				Toast.makeText(activity, "卡余额不足", Toast.LENGTH_SHORT).show();
				activity.cardId = null;
			}
		}
	}

	/**
	 * 提交订单支付，结果交给 PaymentHandler
	 */
	static class PayOrderTask extends AsyncTask<Order, Void, ResponseEntity<ResPayOrder>> {
		private final BookConfirmActivity activity;

		PayOrderTask(BookConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<ResPayOrder> doInBackground(Order... params) {
			// Only user, session, order id and mobile from the Order, plus city and device id, go
			// into this request.
			Order order = params[0];
			ReqPayOrder req = new ReqPayOrder();
			req.setUserId(order.getUserid());
			req.setSessionKey(order.getSessionkey());
			req.setOrderId(order.getOrderID());
			req.setMobile(order.getMobile());
			req.setCityID(activity.prefs.getString("cityId", ""));
			req.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));
			return new ServerDbImpl().payOrder(req);
		}

		@Override
		protected void onPostExecute(ResponseEntity<ResPayOrder> result) {
			// Turns the response into a message for PaymentHandler: what 0 on status "0",
			// otherwise 1 with the server's error text or null.
			Message msg = activity.handler.obtainMessage();
			if (result != null && "0".equals(result.getStatus())) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = result == null ? null : result.getErrmsg();
			}
			activity.handler.sendMessage(msg);
		}
	}
}
