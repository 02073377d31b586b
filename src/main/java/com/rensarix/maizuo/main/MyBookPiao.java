/*
 * Lists the user's orders of type "0" and opens a chosen one in MyBookPiaoTo. onCreate starts
 * LoadOrdersTask, which reuses MyBookSeat's order loader, stores the result in orders and shows
 * filter 0. The left and right arrow listeners re-run showOrders on that stored list with filter 0
 * or 1, without reloading. Back-key presses are counted in the application object, and the press
 * that finds the count at 2 asks for confirmation before finishing.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.object.MyOrder;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;
public class MyBookPiao extends Activity {

	SharedPreferences prefs;
	private MaizuoApplication app;
	private LinearLayout listContainer;
	List<MyOrder> orders;

	/**
	 * Rebuilds the list, keeping orders of type "0" with status "4". Any orderNum other than 0
	 * also requires an unexchanged count other than "0". For example, an order of 3 tickets with 1
	 * used has "2" left and passes filter 1; with all used it has "0" and is dropped. A null or
	 * empty input, or no matches, shows the prompt layout instead.
	 */
	public final void showOrders(List<MyOrder> orders, int orderNum) {

		listContainer.removeAllViews();
		if (orders != null && orders.size() != 0) {
			List<MyOrder> piaoOrders = new ArrayList<MyOrder>();
			for (int i = 0; i < orders.size(); i++) {
				// equals is called on the type and status, so both must be non-null for every
				// order.
				if (orders.get(i).getOrderType().equals("0")) {
					if (orderNum == 0) {
						if (orders.get(i).getOrderStatus().equals("4")) {
							piaoOrders.add(orders.get(i));
						}
					} else {
						if (orders.get(i).getOrderStatus().equals("4")
								&& !orders.get(i).getNoExchangeCount()
										.equals("0")) {
							piaoOrders.add(orders.get(i));
						}
					}
				}
			}

			if (piaoOrders.size() == 0) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_book_promt, null);
				listContainer.addView(view);
				return;
			}

			for (int i = 0; i < piaoOrders.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_book_piao, null);
				LinearLayout filmItem = (LinearLayout) view
						.findViewById(R.id.myorder_piao_layout);
				listContainer.addView(view);

				TextView filmName = (TextView) filmItem
						.findViewById(R.id.order_film_name);
				// String.format("%3s", "") pads an empty string to three spaces, which separate
				// the cinema name from the ticket type name.
				filmName.setText(piaoOrders.get(i).getCinemaName()
						+ String.format("%3s", "")
						+ piaoOrders.get(i).getTicketInfo_ticketTypeName());

				TextView seatCount = (TextView) filmItem
						.findViewById(R.id.order_seat_count);
				seatCount.setText("票数 : "
						+ piaoOrders.get(i).getTicketCount() + "张 ");

				TextView validDate = (TextView) filmItem
						.findViewById(R.id.order_valid_date);
				validDate.setText("有效期 : " + piaoOrders.get(i).getEndTime());

				String orderId = piaoOrders.get(i).getOrderId();

				// Each row's listener captures its own orderId.
				filmItem.setOnClickListener(new OrderItemClickListener(this,
						orderId));
			}
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_book_promt, null);
			listContainer.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_book_five);

		app = (MaizuoApplication) this.getApplication();

		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		String sessionKey = prefs.getString("sessionKey", null);
		listContainer = (LinearLayout) this
				.findViewById(R.id.order_piao_container);

		// Until this task finishes, orders is null, so tapping an arrow shows the prompt layout.
		new LoadOrdersTask(this).execute(new String[] { userId, sessionKey });

		Button back = (Button) this.findViewById(R.id.order_five_back);
		back.setOnClickListener(new OrderBackClickListener(this));

		ImageView previous = (ImageView) findViewById(R.id.order_piao_previous);
		ImageView next = (ImageView) findViewById(R.id.order_piao_next);
		previous.setOnClickListener(new OrderPreviousClickListener(this,
				previous, next));
		next.setOnClickListener(new OrderNextClickListener(this, previous, next));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MaizuoApplication app = (MaizuoApplication) this.getApplication();
		// Back shows the dialog only when the shared count is exactly 2, consuming the key and
		// raising the count to 3. Any other count is incremented, and the default back handling
		// runs. Both dialog buttons reset the count to 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && app.getBackPressCount() == 2) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setIcon(getResources().getDrawable(R.drawable.logo_m));
			dialog.setTitleText("提示");
			dialog.setMessageText("您确认退出吗？");
			dialog.setConfirmButton("确定", new OrderExitConfirmListener(this, app));
			dialog.setCancelButton("取消", new OrderExitCancelListener(this, app));
			dialog.create().show();
			app.setBackPressCount(app.getBackPressCount() + 1);
			return true;
		}
		app.setBackPressCount(app.getBackPressCount() + 1);
		return super.onKeyDown(keyCode, event);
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
	 * 加载通兑票订单，参数为 userId、sessionKey
	 */
	static class LoadOrdersTask extends AsyncTask<String, Void, List<MyOrder>> {
		private final MyBookPiao activity;

		LoadOrdersTask(MyBookPiao activity) {
			this.activity = activity;
		}

		@Override
		protected List<MyOrder> doInBackground(String... params) {
			// The parameters are userId and sessionKey; a null result means the load failed.
			return MyBookSeat.LoadSeatOrdersTask.loadOrders(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<MyOrder> orders) {
			if (activity.isFinishing()) {
				return;
			}
			// On failure a toast is shown, and the null list still goes to showOrders, which
			// displays the prompt layout.
			if (orders == null) {
				Toast.makeText(activity, "读取订单失败", Toast.LENGTH_SHORT).show();
			}
			activity.orders = orders;
			activity.showOrders(orders, 0);
		}
	}

	/** 查看订单详情 */
	static class OrderItemClickListener implements View.OnClickListener {
		private final MyBookPiao activity;
		private final String orderId;

		OrderItemClickListener(MyBookPiao activity, String orderId) {
			this.activity = activity;
			this.orderId = orderId;
		}

		@Override
		public void onClick(View v) {
			// The order id is handed over through the "my_orderId" preference, which MyBookPiaoTo
			// reads in onCreate.
			activity.prefs.edit().putString("my_orderId", orderId).commit();
			activity.startActivity(new Intent(activity, MyBookPiaoTo.class));
		}
	}

	static class OrderBackClickListener implements View.OnClickListener {
		private final MyBookPiao activity;

		OrderBackClickListener(MyBookPiao activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * 左边：全部已支付的；右边：还有未兑换票的
	 */
	static class OrderPreviousClickListener implements View.OnClickListener {
		final MyBookPiao activity;
		final ImageView previous;
		final ImageView next;
		private final int orderNum;

		OrderPreviousClickListener(MyBookPiao activity, ImageView previous, ImageView next) {
			// The three-argument constructor selects filter 0; OrderNextClickListener passes 1 and
			// shares the same onClick.
			this(activity, previous, next, 0);
		}

		OrderPreviousClickListener(MyBookPiao activity, ImageView previous, ImageView next, int orderNum) {
			this.activity = activity;
			this.previous = previous;
			this.next = next;
			this.orderNum = orderNum;
		}

		@Override
		public void onClick(View v) {
			// The selected state marks which arrow's filter is active.
			previous.setSelected(orderNum == 0);
			next.setSelected(orderNum == 1);
			activity.showOrders(activity.orders, orderNum);
		}
	}

	static class OrderNextClickListener extends OrderPreviousClickListener {
		OrderNextClickListener(MyBookPiao activity, ImageView previous, ImageView next) {
			super(activity, previous, next, 1);
		}
	}

	static class OrderExitConfirmListener implements DialogInterface.OnClickListener {
		private final MyBookPiao activity;
		private final MaizuoApplication app;

		OrderExitConfirmListener(MyBookPiao activity, MaizuoApplication app) {
			this.activity = activity;
			this.app = app;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Resetting to 0 restarts the back-press count before the activity finishes.
			app.setBackPressCount(0);
			activity.finish();
		}
	}

	static class OrderExitCancelListener implements DialogInterface.OnClickListener {
		private final MyBookPiao activity;
		private final MaizuoApplication app;

		OrderExitCancelListener(MyBookPiao activity, MaizuoApplication app) {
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
