/*
 * Shows one booked-seat order and lets the user view its pickup code as a QR overlay or ask for a
 * refund. onCreate reads the user id, order id and session key from the "Common" preferences and
 * starts OrderLoadTask. That task fetches the order detail off the main thread, converts it to a
 * MyOrder and hands it to showOrder on the main thread. showOrder fills the text views, keeps the
 * confirm code in confirmCode for showVerifyCode, and binds the refund button unless the status is
 * "6". A back-press count kept on the application object decides when back asks for exit
 * confirmation.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.object.MyOrder;
import com.rensarix.maizuo.utils.QrCodeUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
public class MyBookSeatTo extends Activity {
	
	private MaizuoApplication application;
	private SharedPreferences prefs;
	
	/**
	 * Set by showOrder from the first goods entry's confirm code; it stays null when the order has
	 * no goods, and showVerifyCode then only shows an error toast.
	 */
	private String confirmCode;
    
    /**
	 * 显示取票码
	 */
    public final void showVerifyCode() {
    	if(confirmCode == null || confirmCode.equals("")) {
    		Toast.makeText(MyBookSeatTo.this, "获取验证码错误", Toast.LENGTH_SHORT).show(); 
    		return;
    	}
    	
    	// The code becomes a 400×400 QR bitmap, and the same string is also shown as text under
    	// it.
    	Bitmap bitmap = QrCodeUtils.createQrCode(confirmCode, 400, 400);
    	
    	ImageView imageView = new ImageView(this);
    	imageView.setImageBitmap(bitmap);
    	
    	TextView codeTextView = new TextView(this);
    	LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	codeTextViewParams.setMargins(0, 0, 0, 5);
    	codeTextViewParams.gravity = Gravity.CENTER;
    	codeTextView.setTextColor(MyBookSeatTo.this.getResources().getColor(R.color.white));
    	codeTextView.setTextSize(20);
    	codeTextView.setLayoutParams(codeTextViewParams);
    	codeTextView.setText(confirmCode);
    	
    	LinearLayout codeLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	codeParams.gravity = Gravity.CENTER;
    	codeLayout.setLayoutParams(codeParams);
    	// Stacks the image above the text.
    	codeLayout.setOrientation(LinearLayout.VERTICAL);
    	codeLayout.setBackgroundColor(MyBookSeatTo.this.getResources().getColor(R.color.barcodeBgColor));
    	codeLayout.setGravity(Gravity.CENTER);
    	codeLayout.addView(imageView);
    	codeLayout.addView(codeTextView);
    	
    	LinearLayout captchaView = (LinearLayout)findViewById(R.id.captchaView2);
    	// Drawable alpha runs from 0 to 255, so 100 leaves the overlay's background partly
    	// see-through.
    	captchaView.getBackground().setAlpha(100);
    	captchaView.setVisibility(LinearLayout.VISIBLE);
    	captchaView.addView(codeLayout);
    	
    	captchaView.setOnClickListener(new CaptchaDismissListener(MyBookSeatTo.this, captchaView));
    }
    
    /**
     * Runs on the main thread, called from OrderLoadTask.onPostExecute; a null order leaves every
     * view untouched and binds no listeners.
     */
    public final void showOrder(MyOrder order) {
    	if(order != null) {
        	//电影
        	((TextView)findViewById(R.id.bookSeatTo_filmName)).setText(order.getFilmName());
        	//影院
        	((TextView)findViewById(R.id.bookSeatTo_cinemaName)).setText(order.getCinemaName());
        	//座位
        	String result = "";
        	// The seat list has the form "row:seat|row:seat", e.g. "5:7|5:8" becomes "5排7座  5排8座".
        	// Entries without a colon are skipped.
        	String[] arr1 = order.getTicketInfo_seatList().split("\\|");
        	for(int i = 0; i < arr1.length; i++) {
        		String[] arr2 = arr1[i].split(":");
        		if(arr2.length < 2) continue;
        		// The two-space separator goes only between entries, so the text never starts with
        		// spaces.
        		if(result.length() == 0) {
        			result += arr2[0] + "排" + arr2[1] + "座";
        		} else {
        			result += "  " + arr2[0] + "排" + arr2[1] + "座";
        		}
        	}
        	((TextView)findViewById(R.id.bookSeatTo_seat)).setText(result);
        	//放映时间
        	((TextView)findViewById(R.id.bookSeatTo_showTime)).setText(order.getShowDate() + " " + DateUtils.formatHourMinute(order.getShowTime()));
        	//取票码
        	this.confirmCode = order.getOfferConfirmId();//将confirmCode保存到成员变量中
        	//实付金额
        	if(order.getTotalPrice() != null && !order.getTotalPrice().equals("")) {
        		// The stored total is divided by 100, e.g. "3550" gives 35.5 and the label reads
        		// 金额：35.5元; a null or empty total leaves the label as the layout set it.
        		double price = Integer.valueOf(order.getTotalPrice())/(double)100;
        		((TextView)findViewById(R.id.bookSeatTo_price)).setText("金额：" + price + "元");
        	}
        	//查看取票码
        	((LinearLayout)findViewById(R.id.bookSeatTo_verifyCodeView)).setOnClickListener(new OrderDetailClickListener(MyBookSeatTo.this));
        	//操作状态判断
        	if(order.getOrderStatus().equals("6")) {
        		// Status "6" hides the refund button and shows the alternative text, the same swap
        		// a successful refund makes in OrderActionClickListener.
        		Button button = (Button)findViewById(R.id.bookSeatTo_cancelButton);
        		TextView textView = (TextView)findViewById(R.id.bookSeatTo_negativeText);
        		button.setVisibility(Button.GONE);
        		textView.setVisibility(TextView.VISIBLE);
        	} else {
        		Button button = (Button)findViewById(R.id.bookSeatTo_cancelButton);
        		TextView textView = (TextView)findViewById(R.id.bookSeatTo_negativeText);
        		// Any other status keeps the refund button visible and binds it to
        		// OrderActionClickListener.
        		button.setVisibility(Button.VISIBLE);
        		textView.setVisibility(TextView.GONE);
        		//退票
        		button.setOnClickListener(new OrderActionClickListener(MyBookSeatTo.this));
        	}
        	
    	}
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_book_seat_to);
        
        application = (MaizuoApplication) getApplication();
        // The session and the selected order id come from the same "Common" preferences file the
        // other screens here use.
        prefs = getSharedPreferences("Common", MODE_PRIVATE);
        
        String userId = prefs.getString("userId", null);
        String orderId = prefs.getString("my_orderId", null);
        String sessionKey = prefs.getString("sessionKey", null);
        
        new OrderLoadTask(MyBookSeatTo.this).execute(userId, orderId, sessionKey);
        
    	// 返回
    	((Button)findViewById(R.id.bookSeatTo_backButton)).setOnClickListener(new BackClickListener6(MyBookSeatTo.this));
    }

    /**
     * Back with the application's back-press count at exactly 2 opens an exit confirmation and
     * consumes the key without changing the count; both dialog buttons reset it to 0. Every other
     * key press, back or not, increments the count before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	MaizuoApplication application = (MaizuoApplication) getApplication();
  		if(keyCode == KeyEvent.KEYCODE_BACK) {
  			if(application.getBackPressCount() == 2 ) {
  	  			ConfirmDialog dialog = new ConfirmDialog(this);
  	  			dialog.setIcon(this.getResources().getDrawable(R.drawable.warning));
  	  			dialog.setTitleText("提示");
  	  			dialog.setMessageText("您确认退出吗？");
  	  			dialog.setConfirmButton("确定", new ExitConfirmListener2(MyBookSeatTo.this, application));
  	  			dialog.setCancelButton("取消", new ExitCancelListener2(MyBookSeatTo.this, application));
  	  			dialog.create().show();
  	  			return true;
  	  		}
  		} 
  		application.setBackPressCount(application.getBackPressCount() + 1);
		return super.onKeyDown(keyCode, event); 
    }

	@Override
	public void onPause() {
	    super.onPause();
	    // Umeng session tracking follows the activity's own pause and resume.
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	/**
	 * 加载订单详情，参数为 userId、orderId、sessionKey
	 */
	static class OrderLoadTask extends AsyncTask<String, Void, MyOrder> {
		/**
		 * Holds the activity directly, so onPostExecute checks isFinishing before it touches any
		 * views.
		 */
		private final MyBookSeatTo activity;

		OrderLoadTask(MyBookSeatTo activity) {
			this.activity = activity;
		}

		@Override
		protected MyOrder doInBackground(String... params) {
			// onCreate passes userId, orderId, sessionKey, so params[2] is the session key and
			// params[1] the order id, matching loadOrder's order.
			return loadOrder(params[0], params[2], params[1]);
		}

		@Override
		protected void onPostExecute(MyOrder order) {
			if (activity.isFinishing()) {
				return;
			}
			// null comes from loadOrder on a failed request, a non-"0" status or a missing body.
			if (order == null) {
				Toast.makeText(activity, "获取订单失败", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.showOrder(order);
		}

		/**
		 * 订单详情转为最早版本的 MyOrder，座位为 "排:座|排:座"；出错时为 null
		 */
		static MyOrder loadOrder(String userId, String sessionKey, String orderId) {
			// Runs on the background thread; any status other than "0" counts as failure.
			ResponseEntity<OrderDetail> result = new ServerDbImpl().getOrderDetail(userId, sessionKey, orderId);
			if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
				return null;
			}
			OrderDetail detail = result.getObject();
			MyOrder order = new MyOrder();
			order.setOrderId(detail.getOrderId());
			order.setOrderStatus(detail.getOrderStatus());
			order.setCinemaName(detail.getBusinessName());
			order.setPhone(detail.getMobile());
			order.setEndTime(detail.getDeadTime());
			order.setLastExchangeDate(detail.getDeadTime());
			// Defaults to an empty seat list, so showOrder's split yields one entry with no colon,
			// skips it, and leaves the seat text blank.
			order.setTicketInfo_seatList("");
			if (detail.getGoodsInfo() != null && !detail.getGoodsInfo().isEmpty()) {
				// Only the first goods entry is used. Its confirm code fills both randomCode and
				// offerConfirmId, and the unexchanged count is count minus used count, e.g. 3
				// bought and 1 used gives "2".
				OrderGoodInfo good = detail.getGoodsInfo().get(0);
				order.setTicketInfo_ticketTypeName(good.getGoodName());
				order.setTicketCount(String.valueOf(good.getGoodCount()));
				order.setNoExchangeCount(String.valueOf(good.getGoodCount() - good.getGoodUseCount()));
				order.setRandomCode(good.getConfirmCode());
				order.setOfferConfirmId(good.getConfirmCode());
				order.setTotalPrice(good.getPrice());
				if (good.getSeatExtInfo() != null) {
					order.setFilmName(good.getSeatExtInfo().getFilmName());
					order.setTicketInfo_seatList(good.getSeatExtInfo().getSeatList() == null ? "" : good.getSeatExtInfo().getSeatList());
					// Show date and time are set through MyBookSeat's helper from the seat
					// extension's show time.
					MyBookSeat.LoadSeatOrdersTask.setShowTime(order, good.getSeatExtInfo().getShowTime());
				}
			}
			return order;
		}
	}

	static class BackClickListener6 implements View.OnClickListener {
		private final MyBookSeatTo activity;

		BackClickListener6(MyBookSeatTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 显示取票验证码 */
	static class OrderDetailClickListener implements View.OnClickListener {
		private final MyBookSeatTo activity;

		OrderDetailClickListener(MyBookSeatTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showVerifyCode();
		}
	}

	/** 点遮罩关闭验证码 */
	static class CaptchaDismissListener implements View.OnClickListener {
		private final MyBookSeatTo activity;
		private final LinearLayout captchaView;

		CaptchaDismissListener(MyBookSeatTo activity, LinearLayout captchaView) {
			this.activity = activity;
			this.captchaView = captchaView;
		}

		@Override
		public void onClick(View v) {
			// Clearing the children before hiding means the next showVerifyCode call adds its
			// layout to an empty overlay.
			captchaView.removeAllViews();
			captchaView.setVisibility(View.GONE);
		}
	}

	/**
	 * 申请退票
	 */
	static class OrderActionClickListener implements View.OnClickListener {
		private final MyBookSeatTo activity;

		OrderActionClickListener(MyBookSeatTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Session and order id are read when the button is tapped, not when the listener was
			// bound.
			final String userId = activity.prefs.getString("userId", null);
			final String sessionKey = activity.prefs.getString("sessionKey", null);
			final String orderId = activity.prefs.getString("my_orderId", null);
			final String deviceId = DeviceInfo.getInstance().getDeviceId(activity);
			new AsyncTask<Void, Void, ResponseEntity<Object>>() {
				@Override
				protected ResponseEntity<Object> doInBackground(Void... params) {
					return new ServerDbImpl().refundOrder(sessionKey, userId, deviceId, orderId, orderId, "用户申请退票");
				}

				@Override
				protected void onPostExecute(ResponseEntity<Object> result) {
					// On success the button is swapped for the negative text, as for status "6",
					// so it can no longer be tapped on this screen.
					if (result != null && "0".equals(result.getStatus())) {
						Toast.makeText(activity, "退票申请已提交", Toast.LENGTH_SHORT).show();
						activity.findViewById(R.id.bookSeatTo_cancelButton).setVisibility(View.GONE);
						activity.findViewById(R.id.bookSeatTo_negativeText).setVisibility(View.VISIBLE);
					} else {
						// A null result means the request itself failed and shows the generic
						// error string; otherwise the server's message is shown.
						Toast.makeText(activity, result == null ? activity.getString(R.string.com_error) : result.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	static class ExitConfirmListener2 implements DialogInterface.OnClickListener {
		private final MyBookSeatTo activity;
		private final MaizuoApplication app;

		ExitConfirmListener2(MyBookSeatTo activity, MaizuoApplication app) {
			this.activity = activity;
			this.app = app;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			app.setBackPressCount(0);
			activity.finish();
		}
	}

	static class ExitCancelListener2 implements DialogInterface.OnClickListener {
		private final MyBookSeatTo activity;
		private final MaizuoApplication app;

		ExitCancelListener2(MyBookSeatTo activity, MaizuoApplication app) {
			this.activity = activity;
			this.app = app;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			app.setBackPressCount(0);
		}
	}
}
