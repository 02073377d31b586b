/*
 * Builds the payment screen for a two-ticket booking and works out the amount due in fen
 * (hundredths of a yuan). onCreate shows the cinema, ticket type, phone and unit price from the
 * shared "Common" preferences and stores "count" as "2". It clears the stored card and stamp keys,
 * then starts LoadPricesTask, which refreshes the unit price and calls updatePayAmount.
 * updatePayAmount is the one place that combines unit price, ticket count, the stamp entry and the
 * discount field, and it writes the result to preferences as "paytotalprice". PaymentHandler2 sets
 * the discount and recomputes when it receives message 0, and the confirm button recomputes once
 * more before opening BookConfirmActivity.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import com.rensarix.maizuo.server.object.TicketType;
import java.util.List;
public class BookPiaoTwoActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ProgressDialog progressDialog;
	private MaizuoApplication app;
	private TextView amountView;
	private String price;
	private int payTotal;
	String cinemaId;
	int count;
	int unitPrice;
	/** 现金卡优惠或选中的优惠券抵扣 */
	int discount;

	/**
	 * Set by ConfirmClickListener through markFinished just before the confirm screen opens.
	 */
	boolean finished;
	/**
	 * Starts at 0 and becomes 1 once PaymentHandler2 has applied a discount message.
	 */
	int state = 0;
	LinearLayout couponLayout;

	/**
	 * Created as a field initializer, so the handler exists before onCreate runs and is bound to
	 * the thread that constructs the activity.
	 */
	Handler handler = new PaymentHandler2(this);

	/** list 为以 "|" 分隔的列表，"0" 表示空 */
	static boolean isInList(String value, String list) {
		// Splits on a literal pipe, which the regex must escape, and compares whole items, so
		// isInList("3", "1|3|5") is true but isInList("3", "13|5") is false; the list "0" gives
		// false at once.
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

	/**
	 * Lets the static listener classes set the finished flag on the activity instance they hold.
	 */
	static void markFinished(BookPiaoTwoActivity activity) {
		activity.finished = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaotwo);
		app = (MaizuoApplication) getApplication();
		// The private "Common" preferences file carries the booking selection between the screens
		// in this package.
		prefs = this.getSharedPreferences("Common", Activity.MODE_PRIVATE);
		editor = prefs.edit();
		// Resets the cash-card and stamp keys to "0" so a card or stamp count stored on an earlier
		// visit does not reduce this order.
		editor.putString("cashCard_cardID", "0");
		editor.putString("cashCard_cardValue", "0");
		editor.putString("cashCard_cardType", "0");
		editor.putString("stamp_num", "0");
		editor.commit();
		
		cinemaId = prefs.getString("cinemaId", "");
        // Unit price as a string of fen, e.g. "3500" shows as 35.0 元; the Integer.valueOf calls
        // below need it to be present and numeric.
        price = prefs.getString("price", null);
        // The dialog is dismissed again before onCreate returns, so the price reload below runs
        // without it.
        progressDialog = ProgressDialog.show(BookPiaoTwoActivity.this, "",
                "正在读取数据...", true, true);
        progressDialog.show();
        String cinemaName = prefs.getString("cinemaName", null);
		String ticketType = prefs.getString("seltickettype", null);
		TextView textView = (TextView) findViewById(R.id.piaoerText1);
		textView.setText(cinemaName);
		textView = (TextView) findViewById(R.id.piaoerText2);
		textView.setText(ticketType + "票");
		
		String phoneNumber = prefs.getString("phone", null);
		if (phoneNumber != null) {
			TextView number = (TextView) findViewById(R.id.phoneNumber);
			number.setText(phoneNumber);
		}
		
		textView = (TextView) findViewById(R.id.singlePrice);
		textView.setText("单价：" + (Integer.valueOf(price) / 100.0) + "元");

		// The first total assumes two tickets, matching the "count" of "2" written just below:
		// "3500" gives 7000 fen, shown as 70.0.
		String totalPrice = (Integer.valueOf(price) * 2) / 100.0 + "";
		amountView = (TextView) findViewById(R.id.piaoerPayAmount);
		amountView.setText("应付金额：" + totalPrice + "元");

		SharedPreferences.Editor editor = prefs.edit();
		// updatePayAmount reads the ticket count back from this key, so it must be stored before
		// LoadPricesTask finishes.
		editor.putString("count", "2");
        editor.putString("stamp_num", "0");
		editor.commit();

		//dismiss dialog
		progressDialog.dismiss();

		((Button) findViewById(R.id.backBtn))
				.setOnClickListener(new BackClickListener7(this));
		
		((Button) findViewById(R.id.confirm))
		.setOnClickListener(new ConfirmClickListener(this));
		
		// Card types "1" to "10" are passed to CouponcardActivity as an extra when the promotion
		// row is tapped.
		String[] cardTypeArr = { "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "10"};
		
		((LinearLayout) findViewById(R.id.promotion))
				.setOnClickListener(new CouponClickListener(this, cardTypeArr));
		
		LinearLayout stampLayout = (LinearLayout) findViewById(R.id.stamp);
        stampLayout.setOnClickListener(new StampClickListener(this));
        LinearLayout cashLayout = (LinearLayout) findViewById(R.id.cashcard);
        cashLayout.setOnClickListener(new CashClickListener(this));
          
        // Started last, after the views and listeners exist, because its result calls
        // updatePayAmount, which looks up the stamp input and amount views.
        LoadPricesTask task = new LoadPricesTask(this);
        task.execute();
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
	}

	public final void updatePayAmount() {
		EditText stampInput = (EditText) findViewById(R.id.stampInput);
		int stampNum;
		// An empty stamp field counts as zero stamps; any other text is parsed as a whole number
		// of stamps.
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
		count = Integer.valueOf(countValue);
		// 每张印花抵扣 1 元（100 分）
		payTotal = unitPrice * count - stampNum * 100;
		// Too many stamps are cut to the whole yuan of the gross: 3500 fen × 2 with 80 stamps
		// gives -1000, so stampNum becomes 70, the field shows 70 and payTotal is 0.
		if (payTotal < 0) {
			Toast.makeText(this, "印花输入错误，已超过最大金额", Toast.LENGTH_SHORT).show();
			stampNum = unitPrice * count / 100;
			stampInput.setText(String.valueOf(stampNum));
			payTotal = unitPrice * count - stampNum * 100;
		}
		// The discount takes off at most what is left after stamps, so the total never goes below
		// zero: 500 due with a 600 discount gives 0.
		if (payTotal <= discount) {
			payTotal = 0;
		} else {
			payTotal -= discount;
		}
		amountView = (TextView) findViewById(R.id.piaoerPayAmount);
		amountView.setText("应付金额：" + payTotal / 100.0 + "元");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("stamp_num", String.valueOf(stampNum));
		// Stored as an int under "paytotalprice", unlike the string price and count keys, and
		// overwritten on each recompute.
		editor.putInt("paytotalprice", payTotal);
		editor.commit();
		TextView cashText = (TextView) findViewById(R.id.piaoerCashText);
		if (discount != 0) {
			// Decimal division keeps the fen, so a discount of 550 shows as 5.5.
			cashText.setText("您使用现金券抵扣了" + discount / 100.0 + "元");
		} else {
			cashText.setText("使用现金抵扣券抵扣现金");
		}
		TextView stampText = (TextView) findViewById(R.id.piaoerStampText);
		if (stampNum != 0) {
			// Stamps are shown in whole yuan, one per stamp, while the cash discount above is
			// converted from fen.
			stampText.setText("您使用印花抵扣了" + stampNum + "元");
		} else {
			stampText.setText("使用印花抵扣现金");
		}
	}

	/**
	 * 抵扣结果：0 号消息的 arg1 为现金券抵扣金额（分），刷新应付金额
	 */
	static class PaymentHandler2 extends Handler {
		private final BookPiaoTwoActivity activity;

		PaymentHandler2(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored; code 0 applies arg1 as the discount in fen and
			// recomputes the total at once.
			if (msg.what == 0) {
				activity.discount = msg.arg1;
				activity.state = 1;
				activity.updatePayAmount();
			}
		}
	}

	static class BackClickListener7 implements View.OnClickListener {
		private final BookPiaoTwoActivity activity;

		BackClickListener7(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * 确认：按当前印花与抵扣算好应付金额，进入订单确认
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final BookPiaoTwoActivity activity;

		ConfirmClickListener(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Recomputes first so "paytotalprice" and "stamp_num" hold the values on screen when
			// BookConfirmActivity opens; this activity is not finished.
			activity.updatePayAmount();
			markFinished(activity);
			activity.startActivity(new Intent(activity, BookConfirmActivity.class));
		}
	}

	/**
	 * 使用现金券：打开现金券列表（只列出可用的卡类型）
	 */
	static class CouponClickListener implements View.OnClickListener {
		private final BookPiaoTwoActivity activity;
		private final String[] cardTypes;

		CouponClickListener(BookPiaoTwoActivity activity, String[] cardTypes) {
			this.activity = activity;
			this.cardTypes = cardTypes;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CouponcardActivity.class);
			intent.putExtra("from", "BookPiaoTwoActivity");
			intent.putExtra("cardTypes", cardTypes);
			activity.startActivity(intent);
		}
	}

	/**
	 * 使用印花：显示印花输入框
	 */
	static class StampClickListener implements View.OnClickListener {
		private final BookPiaoTwoActivity activity;

		StampClickListener(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			EditText stampInput = (EditText) activity.findViewById(R.id.stampInput);
			stampInput.setVisibility(View.VISIBLE);
			stampInput.requestFocus();
		}
	}

	/**
	 * 使用现金卡：打开卖座卡列表
	 */
	static class CashClickListener implements View.OnClickListener {
		private final BookPiaoTwoActivity activity;

		CashClickListener(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, MaiZuoCardActivity.class);
			intent.putExtra("from", "BookPiaoTwoActivity");
			activity.startActivity(intent);
		}
	}

	/**
	 * 重新取所选票种的当前价格，更新单价与应付金额
	 */
	static class LoadPricesTask extends AsyncTask<Void, Void, List<TicketType>> {
		private final BookPiaoTwoActivity activity;

		LoadPricesTask(BookPiaoTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<TicketType> doInBackground(Void... params) {
			// Fetches the ticket types for the cinema id read in onCreate, off the main thread; a
			// null list is handled in onPostExecute.
			return CinemaNew.CinemaTicketLoadTask.loadTicketTypes(activity.cinemaId);
		}

		@Override
		protected void onPostExecute(List<TicketType> ticketTypes) {
			// Skips all view updates once the activity is closing.
			if (activity.isFinishing()) {
				return;
			}
			String ticketId = activity.prefs.getString("preticketId", null);
			if (ticketTypes != null && ticketId != null) {
				for (TicketType ticketType : ticketTypes) {
					// Only a type whose id equals the stored "preticketId" and that has a price
					// replaces the stored price; the loop does not stop, so a later match
					// overwrites an earlier one.
					if (ticketId.equals(ticketType.getTicketTypeId()) && ticketType.getPrice() != null) {
						activity.prefs.edit().putString("price", ticketType.getPrice()).commit();
						((TextView) activity.findViewById(R.id.singlePrice)).setText("单价：" + (Integer.valueOf(ticketType.getPrice()) / 100.0) + "元");
					}
				}
			}
			// Runs even when nothing matched or the load failed, so the total is then computed
			// from the price already stored.
			activity.updatePayAmount();
		}
	}
}
