/*
 * Shows the order summary for the chosen seats, works out the amount due in fen and locks the
 * seats before moving on to confirmation. onCreate reads the selection from the "Common"
 * preferences, clears the card and stamp keys and shows the full price of count × unit price. It
 * then starts LoadSeatInfoTask, which stores the user's stamp count and recomputes.
 * updatePayAmount subtracts stamps and the cash-card value and saves "paytotalprice"; onResume
 * calls it too, so a card chosen in CouponcardActivity applies on return. The finish image first
 * runs LockSeatTask when no "seat_orderId" is stored; SeatPaymentHandler saves the returned order
 * id, and the next tap opens BookConfirmActivity.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSeatLock;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
public class BookSeatThree extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ProgressDialog progressDialog;

	String cinemaId;

	/**
	 * Amount due in fen after stamps and discount, as last computed by updatePayAmount.
	 */
	int payable;
	/**
	 * Gross price in fen, set once in onCreate before any stamp or discount.
	 */
	private int totalAmount;
	/** 现金卡优惠或选中的优惠券抵扣 */
	int discount;
	int unitPrice;

	private TextView amountView;
	/**
	 * Set by CloseClickListener through markPaid just before the confirm screen opens.
	 */
	boolean paid;

	LinearLayout layout;

	/** list 为以 "|" 分隔的列表，"0" 表示空 */
	static boolean isInList(String value, String list) {
		// "0" marks an empty list, so isInList("2", "0") is false; otherwise the items split on
		// the pipe are compared whole with value.
		boolean found = false;
		if (!"0".equals(list)) {
			String[] items = list.split("\\|");
			for (String item : items) {
				if (value.equals(item)) {
					return true;
				}
			}
			return found;
		}
		return found;
	}

	static void markPaid(BookSeatThree activity) {
		activity.paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaothree);
		prefs = this.getSharedPreferences("Common", MODE_PRIVATE);
		editor = prefs.edit();

		cinemaId = prefs.getString("cinemaId", "");
		
		// Clears any cash card and stamp count left in preferences, so updatePayAmount applies no
		// discount until a card is chosen.
		editor.putString("cashCard_cardID", "0");
		editor.putString("cashCard_cardValue", "0");
		editor.putString("cashCard_cardType", "0");
        editor.putString("stamp_num", "0");

		editor.commit();

		progressDialog = ProgressDialog.show(BookSeatThree.this, "",
				"正在读取数据...", true, true);
		progressDialog.show();

		// start of getting the selected cinema info
		String cinemaName = prefs.getString("cinemaName", null);
		TextView textView = (TextView) findViewById(R.id.piaothreeCinemaText);
		textView.setText(cinemaName);
		// end of getting the selected cinem info
		// start of getting the phone number
		String phoneNumber = prefs.getString("phone", null);
		if (phoneNumber != null && !phoneNumber.equals("")) {
			EditText number = (EditText) findViewById(R.id.piaothreePhoneNumber);
			number.setText(phoneNumber);
		}
		// end of getting the phone number
		// start of setting showdate and showtime
		String showDate = prefs.getString("showdate", null);
		String showTime = prefs.getString("showtime", null);
		textView = (TextView) findViewById(R.id.time);
		textView.setText("放映时间："+ DateUtils.formatChineseMonthDay(showDate) + "("
				+ DateUtils.getChineseWeekday(showDate) + ") "
				+ DateUtils.formatHourMinute(showTime));
		// end of setting showdate and showtime
		//start of setting hallname

		String hallName = prefs.getString("hallName", null);
		textView = (TextView) findViewById(R.id.hall);
		textView.setText("放映厅名：" + hallName);

		//end of setting hallname

		// start of seatdesc
		String seatid = prefs.getString("seatId", null);
		String seatInfo = "";
		// "seatId" must hold row:seat pairs joined by a pipe, e.g. "5:7|5:8" gives "5排7座    5排8座
		// ", which is also saved as "seatInfo".
		String[] seatArr = seatid.split("\\|");
		for (int i = 0; i < seatArr.length; i++) {
			String[] temp = seatArr[i].split(":");
			seatInfo += temp[0] + "排" + temp[1] + "座    ";
		}
		textView = (TextView) findViewById(R.id.seatDesc);
		textView.setText("座位号：" + seatInfo);
		prefs.edit().putString("seatInfo", seatInfo).commit();
		// end of seatdesc

		String count = prefs.getString("count", null);
		textView = (TextView) findViewById(R.id.piaothreeCount);
		textView.setText("数量：" + count + "张");

		String price = prefs.getString("price", null);
		textView = (TextView) findViewById(R.id.price);
		textView.setText("单价：" + (Integer.valueOf(price) / 100.0) + "元");

		// Gross total in fen: price "4000" and count "2" give 8000, shown as 80.0 元.
		totalAmount = Integer.valueOf(price) * Integer.valueOf(count);
		textView = (TextView) findViewById(R.id.piaothreePayAmount);
		textView.setText("应付金额：" + totalAmount / 100.0 + "元");

		// 存储应付金额
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString("stamp_num", "0");
		// Saves the undiscounted total so "paytotalprice" holds a value before updatePayAmount
		// first runs.
		editor.putInt("paytotalprice", totalAmount);

		editor.commit();

		//dismiss dialog
		progressDialog.dismiss();

		Button backBtn = (Button) findViewById(R.id.piaothreeBackBtn);
		backBtn.setOnClickListener(new BackClickListener2(this));

		ImageView image = (ImageView) findViewById(R.id.piaothreeImage3);
		image.setOnClickListener(new CloseClickListener(this));

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.piaothreePromotion);
		linearLayout.setOnClickListener(new CouponSelectClickListener(this));

		linearLayout = (LinearLayout) findViewById(R.id.piaothreeStamp);
		linearLayout.setOnClickListener(new StampSelectClickListener(this));

		LoadSeatInfoTask task = new LoadSeatInfoTask(this);
		task.execute();
		// Only a warning: locking happens later, when the finish image is tapped and no order id
		// is stored.
		String orderId = prefs.getString("seat_orderId", null);
        if (orderId == null
                || orderId.equals("")) {
            Toast.makeText(
                    BookSeatThree.this,
                    "锁定座位失败",
                    Toast.LENGTH_SHORT).show();
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Recomputes on every return to the screen, including after CouponcardActivity, and on
		// first start right after onCreate.
		updatePayAmount();
	}

	/**
	 * Initialised when the activity is constructed, before onCreate, like every field initializer
	 * whatever its position in the class.
	 */
	Handler handler = new SeatPaymentHandler(this);

	/**
	 * Set to 1 by SeatPaymentHandler after a successful seat lock and to 0 after a failed one.
	 */
	int state = 0;

	public final void updatePayAmount() {
		EditText stampInput = (EditText) findViewById(R.id.piaothreeStampInput);
		int stampNum;
		if (stampInput.getText() != null && !stampInput.getText().equals("")
				&& stampInput.getText().toString() != null
				&& !stampInput.getText().toString().equals("")) {
			stampNum = Integer.valueOf(stampInput.getText().toString());
		} else {
			stampNum = 0;
		}
		String priceValue = prefs.getString("price", null);
		String countValue = prefs.getString("count", null);
		unitPrice = Integer.valueOf(priceValue);
		int ticketCount = Integer.valueOf(countValue);
		// 每张印花抵扣 1 元（100 分）
		payable = unitPrice * ticketCount - stampNum * 100;
		// Too many stamps are capped at the gross in whole yuan: 4000 × 2 with 100 stamps gives
		// -2000, so stampNum becomes 80 and payable 0.
		if (payable < 0) {
			Toast.makeText(this, "印花输入错误，已超过最大金额", Toast.LENGTH_SHORT).show();
			stampNum = unitPrice * ticketCount / 100;
			stampInput.setText(String.valueOf(stampNum));
			payable = unitPrice * ticketCount - stampNum * 100;
		}
		// The discount can use up the rest, but it never takes the total below zero.
		// This screen stores the value as a string; CouponcardActivity stores the chosen card's
		// value as an int under the same key.
		try {
			discount = Integer.valueOf(prefs.getString("cashCard_cardValue", "0"));
		} catch (ClassCastException e) {
			discount = prefs.getInt("cashCard_cardValue", 0);
		}
		// With 8000 due after stamps and a 550 discount, payable becomes 7450 and shows as 74.5元.
		if (payable <= discount) {
			payable = 0;
		} else {
			payable -= discount;
		}
		amountView = (TextView) findViewById(R.id.piaothreePayAmount);
		amountView.setText("应付金额：" + payable / 100.0 + "元");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("stamp_num", String.valueOf(stampNum));
		// Overwritten on each recompute, so it matches the amount last shown.
		editor.putInt("paytotalprice", payable);
		editor.commit();
		TextView cashText = (TextView) findViewById(R.id.piaothreeCashText);
		if (discount != 0) {
			// Decimal division keeps the fen, so a discount of 550 shows as 5.5.
			cashText.setText("您使用现金券抵扣了" + discount / 100.0 + "元");
		} else {
			cashText.setText("使用现金抵扣券抵扣现金");
		}
		TextView stampText = (TextView) findViewById(R.id.piaothreeStampText);
		if (stampNum != 0) {
			stampText.setText("您使用印花抵扣了" + stampNum + "元");
		} else {
			stampText.setText("使用印花抵扣现金");
		}
	}
	
	/**
	 * Starts a fresh LockSeatTask on each call, since one AsyncTask instance can run only once.
	 */
	public final void lockSeat() {
		LockSeatTask task = new LockSeatTask(this);
		task.execute();
	}

	/**
	 * 锁座结果：0 成功，记下订单号；1 失败，提示后可重新锁座
	 */
	static class SeatPaymentHandler extends Handler {
		private final BookSeatThree activity;

		SeatPaymentHandler(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog LockSeatTask opened, whatever the outcome.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == 0) {
				activity.state = 1;
				// The saved order id is what lets the next finish tap go on to confirmation
				// instead of locking again.
				activity.prefs.edit().putString("seat_orderId", (String) msg.obj).commit();
			} else {
				activity.state = 0;
				// Shows the server's error message when one came back, otherwise a generic lock
				// failure.
				Toast.makeText(activity, msg.obj == null ? "锁定座位失败" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 返回选座 */
	static class BackClickListener2 implements View.OnClickListener {
		private final BookSeatThree activity;

		BackClickListener2(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * 完成：按当前印花与抵扣算好应付金额，进入订单确认（未锁座时先锁座）
	 */
	static class CloseClickListener implements View.OnClickListener {
		private final BookSeatThree activity;

		CloseClickListener(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// An empty or missing order id means the seats are not locked yet; this tap only
			// starts the lock, and the user taps again once it succeeds.
			String orderId = activity.prefs.getString("seat_orderId", "");
			if (orderId == null || orderId.length() == 0) {
				activity.lockSeat();
				return;
			}
			// Recomputes so "paytotalprice" and "stamp_num" match the screen before confirmation.
			activity.updatePayAmount();
			markPaid(activity);
			activity.startActivity(new Intent(activity, BookConfirmActivity.class));
			// Finishes this screen so going back from confirmation skips it.
			activity.finish();
		}
	}

	/** 使用现金券 */
	static class CouponSelectClickListener implements View.OnClickListener {
		private final BookSeatThree activity;

		CouponSelectClickListener(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CouponcardActivity.class);
			// Unlike the two-ticket screen, no card-type list is passed here.
			intent.putExtra("from", "BookSeatThree");
			activity.startActivity(intent);
		}
	}

	/** 使用印花：显示印花输入框 */
	static class StampSelectClickListener implements View.OnClickListener {
		private final BookSeatThree activity;

		StampSelectClickListener(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			EditText stampInput = (EditText) activity.findViewById(R.id.piaothreeStampInput);
			stampInput.setVisibility(View.VISIBLE);
			stampInput.requestFocus();
		}
	}

	/**
	 * 取用户的印花数（存为 "yinhua"），再算应付金额
	 */
	static class LoadSeatInfoTask extends AsyncTask<Void, Void, ResponseEntity<User>> {
		private final BookSeatThree activity;

		LoadSeatInfoTask(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<User> doInBackground(Void... params) {
			// Sends the stored user id, session key and the device id; missing keys are sent as
			// empty strings.
			return new ServerDbImpl().getUserInfo(activity.prefs.getString("userId", ""),
					activity.prefs.getString("sessionKey", ""), DeviceInfo.getInstance().getDeviceId(activity));
		}

		@Override
		protected void onPostExecute(ResponseEntity<User> result) {
			if (activity.isFinishing()) {
				return;
			}
			// Only a status of "0" with a user object updates "yinhua"; otherwise the stored count
			// stays as it was.
			if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
				activity.prefs.edit().putInt("yinhua", result.getObject().getYinHuaCount()).commit();
			}
			// Recomputes either way so the amount reflects any stamp entry made while loading.
			activity.updatePayAmount();
		}
	}

	/**
	 * 锁定所选座位，结果交给 SeatPaymentHandler
	 */
	static class LockSeatTask extends AsyncTask<Void, Void, ResponseEntity<OrderResult>> {
		private final BookSeatThree activity;
		private String mobile;

		LockSeatTask(BookSeatThree activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.progressDialog = ProgressDialog.show(activity, "", "正在锁定座位...", true, true);
			// The phone number is read here on the main thread, because doInBackground must not
			// touch views.
			mobile = ((EditText) activity.findViewById(R.id.piaothreePhoneNumber)).getText().toString();
		}

		@Override
		protected ResponseEntity<OrderResult> doInBackground(Void... params) {
			ReqSeatLock lock = new ReqSeatLock();
			lock.setUserId(activity.prefs.getString("userId", ""));
			lock.setSessionKey(activity.prefs.getString("sessionKey", ""));
			lock.setCityId(activity.prefs.getString("cityId", ""));
			lock.setForetellId(activity.prefs.getString("foretellId", ""));
			lock.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));
			// A missing "count" is sent as "1"; seat and section ids are passed as stored, with
			// seats pipe-joined.
			lock.setCount(activity.prefs.getString("count", "1"));
			lock.setSeatIds(activity.prefs.getString("seatId", ""));
			lock.setSectionIds(activity.prefs.getString("sectionId", ""));
			lock.setMobile(mobile);
			return new ServerDbImpl().lockSeats(lock);
		}

		@Override
		protected void onPostExecute(ResponseEntity<OrderResult> result) {
			// Results go through the handler instead of being applied here, so every lock outcome
			// takes one path.
			Message msg = activity.handler.obtainMessage();
			if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
				msg.what = 0;
				msg.obj = result.getObject().getOrderId();
			} else {
				msg.what = 1;
				// A null result sends a null obj, which the handler replaces with its generic
				// message.
				msg.obj = result == null ? null : result.getErrmsg();
			}
			activity.handler.sendMessage(msg);
		}
	}
}
