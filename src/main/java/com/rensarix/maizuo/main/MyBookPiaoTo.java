/*
 * Shows the detail of the order whose id is stored under "my_orderId", and can overlay a QR code
 * of that order's randomCode. onCreate starts LoadOrderDetailTask, which delegates to
 * MyBookSeatTo's loader and passes the result to showOrderDetail on the main thread.
 * showOrderDetail fills the text views and keeps randomCode. The show-code button calls
 * showQrCode, which does nothing until an order has set randomCode, and a tap on the shadow
 * overlay removes the code again.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.utils.QrCodeUtils;
import com.rensarix.maizuo.server.object.MyOrder;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
public class MyBookPiaoTo extends Activity {

	private MaizuoApplication app;
	private SharedPreferences prefs;
	private String randomCode;

	/**
	 * Builds a 400 by 400 QR bitmap of randomCode with the code text below it, in a white vertical
	 * container. The container replaces whatever the shadow overlay held and makes the overlay
	 * visible. A null randomCode shows nothing.
	 */
	public final void showQrCode() {

		if (randomCode != null) {

			Bitmap code = QrCodeUtils.createQrCode(randomCode, 400, 400);

			ImageView qrimg = new ImageView(this);
			qrimg.setImageBitmap(code);

			TextView qrcode = new TextView(this);
			LinearLayout.LayoutParams qrLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			qrLayout.setMargins(0, 0, 0, 5);
			qrLayout.gravity = Gravity.CENTER;
			qrcode.setTextColor(this.getResources().getColor(R.color.text_gray));
			qrcode.setTextSize(20);
			qrcode.setLayoutParams(qrLayout);
			qrcode.setText(randomCode);

			LinearLayout qrParentLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.CENTER;
			qrParentLayout.setLayoutParams(layoutParam);
			qrParentLayout.setOrientation(LinearLayout.VERTICAL);
			qrParentLayout.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			qrParentLayout.setGravity(Gravity.CENTER);

			qrParentLayout.addView(qrimg);
			qrParentLayout.addView(qrcode);

			LinearLayout shadow = (LinearLayout) findViewById(R.id.movie_detail_shadow);
			// An alpha of 100 out of 255 keeps the order detail partly visible under the overlay.
			shadow.getBackground().setAlpha(100);

			shadow.setVisibility(LinearLayout.VISIBLE);
			shadow.removeAllViews();
			shadow.addView(qrParentLayout);
			// A tap anywhere on the overlay clears it and hides it.
			shadow.setOnClickListener(new QrCodeDismissListener(this, shadow));

		}

	}

	/**
	 * A null order only shows a toast, and the views keep their layout defaults. Otherwise the
	 * order's fields fill the views and randomCode is kept for showQrCode.
	 */
	public final void showOrderDetail(MyOrder order) {

		if (order == null) {
			Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
		} else {

			TextView cinemaName = (TextView) findViewById(R.id.order_cinema_name);
			cinemaName.setText(order.getCinemaName());

			TextView noExchangeCount = (TextView) findViewById(R.id.order_ticket_count);
			noExchangeCount.setText(order.getNoExchangeCount());

			TextView ticketCount = (TextView) findViewById(R.id.order_total_tickets);
			ticketCount.setText(order.getTicketCount());

			TextView lastExchangeDate = (TextView) findViewById(R.id.order_exchange_validdate);
			lastExchangeDate.setText(order.getEndTime());

			TextView phoneNumber = (TextView) findViewById(R.id.order_piao_validphone);
			phoneNumber.setText("接收手机："
					+ order.getPhone());
			randomCode = order.getRandomCode();

			// The stored total is divided by 100 for display; for example, "2550" shows as 25.5. A
			// non-numeric total makes Integer.valueOf throw, so the price is only set when the
			// string is non-empty.
			if (order.getTotalPrice() != null
					&& !order.getTotalPrice().equals("")) {
				TextView price = (TextView) findViewById(R.id.order_total_price);
				price.setText("金额："
						+ Integer.valueOf(order.getTotalPrice())
						/ (double) 100 + "元");
			}
			TextView enddate = (TextView) findViewById(R.id.order_end_date);
			enddate.setText("兑换时间：" + order.getLastExchangeDate());

			TextView getTicket = (TextView) findViewById(R.id.order_how_get_ticket);
			getTicket.setText("适用票品："
					+ order.getTicketInfo_ticketTypeName());
			TextView getCinema = (TextView) findViewById(R.id.order_how_get_cinema);
			getCinema.setText("影院："
					+ order.getCinemaName());

			TextView cinemaPhone = (TextView) findViewById(R.id.order_cinema_phone2);
			// The phone text is fixed rather than taken from the order.
			cinemaPhone.setText("电话：400-000-0000");

			LinearLayout callCinema = (LinearLayout) findViewById(R.id.order_call_phone);
			callCinema.setOnClickListener(new PhoneCallClickListener(this));

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_book_order_piao);

		app = (MaizuoApplication) this.getApplication();

		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		// Written by MyBookPiao's and MyBookSeat's row click listeners before they open their
		// detail activities.
		String orderId = prefs.getString("my_orderId", null);

		String sessionKey = prefs.getString("sessionKey", null);
		// The array order is userId, orderId, sessionKey; doInBackground reorders it into
		// loadOrder(userId, sessionKey, orderId).
		new LoadOrderDetailTask(this).execute(new String[] { userId, orderId,
				sessionKey });

		Button close = (Button) this.findViewById(R.id.order_seats_close);
		close.setOnClickListener(new OrderDetailCloseListener(this));

		Button showCode = (Button) findViewById(R.id.order_piao_showqrcode);
		showCode.setOnClickListener(new ShowQrCodeListener(this));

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

	/**
	 * 加载订单详情，参数为 userId、orderId、sessionKey
	 */
	static class LoadOrderDetailTask extends AsyncTask<String, Void, MyOrder> {
		private final MyBookPiaoTo activity;

		LoadOrderDetailTask(MyBookPiaoTo activity) {
			this.activity = activity;
		}

		@Override
		protected MyOrder doInBackground(String... params) {
			return MyBookSeatTo.OrderLoadTask.loadOrder(params[0], params[2], params[1]);
		}

		@Override
		protected void onPostExecute(MyOrder order) {
			// A result that arrives after the activity starts finishing is not drawn.
			if (!activity.isFinishing()) {
				activity.showOrderDetail(order);
			}
		}
	}

	static class OrderDetailCloseListener implements View.OnClickListener {
		private final MyBookPiaoTo activity;

		OrderDetailCloseListener(MyBookPiaoTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 显示兑换码 */
	static class ShowQrCodeListener implements View.OnClickListener {
		private final MyBookPiaoTo activity;

		ShowQrCodeListener(MyBookPiaoTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showQrCode();
		}
	}

	/** 点遮罩关闭兑换码 */
	static class QrCodeDismissListener implements View.OnClickListener {
		private final MyBookPiaoTo activity;
		private final LinearLayout shadow;

		QrCodeDismissListener(MyBookPiaoTo activity, LinearLayout shadow) {
			this.activity = activity;
			this.shadow = shadow;
		}

		@Override
		public void onClick(View v) {
			shadow.removeAllViews();
			shadow.setVisibility(View.GONE);
		}
	}

	/** 拨打客服电话 */
	static class PhoneCallClickListener implements View.OnClickListener {
		private final MyBookPiaoTo activity;

		PhoneCallClickListener(MyBookPiaoTo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
		}
	}
}
