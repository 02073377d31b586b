/*
 * Lists the user's orders of type "1" and opens a chosen one in MyBookSeatTo; it also holds the
 * order loader that MyBookPiao reuses. LoadSeatOrdersTask.loadOrders fetches up to 50 orders from
 * page 1 and maps each one to a MyOrder using only its first goods entry, splitting the show time
 * into a date and an HHmm time. showOrders filters the stored list by status and, for filter 1, by
 * show time. The arrow listeners switch the filter without reloading, and the back-key count and
 * exit dialog work as in MyBookPiao.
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
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.MyOrder;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;
import com.rensarix.maizuo.ob.requestOb.ReqOrder;
import com.rensarix.maizuo.ob.responseOb.OrderList;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.MaizuoUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
public class MyBookSeat extends Activity {

	private MaizuoApplication app;
	private LinearLayout listContainer;
	List<MyOrder> orders;
	SharedPreferences prefs;

	/**
	 * Rebuilds the list from orders of type "1" with status "4" or "6". Any orderNum other than 0
	 * also keeps only shows starting no earlier than two hours ago. A null or empty input, or no
	 * matches, shows the prompt layout instead.
	 */
	public final void showOrders(List<MyOrder> orders, int orderNum) {

		listContainer.removeAllViews();
		if (orders != null && orders.size() != 0) {
			List<MyOrder> seatOrders = new ArrayList<MyOrder>();

			for (int i = 0; i < orders.size(); i++) {
				if (orders.get(i).getOrderType().equals("1")) {
					if (orderNum == 0) {
						if (orders.get(i).getOrderStatus().equals("4")
								|| orders.get(i).getOrderStatus().equals("6")) {
							seatOrders.add(orders.get(i));
						}
					} else {
						// The times are compared as strings, which follows time order only while
						// both sides use the same zero-padded layout. For example, a cutoff at
						// "18:30:00" keeps a show at "19:00" on the same day. An order whose date
						// could not be parsed has an empty date, so its string starts with a
						// space, sorts before any date and is dropped here.
						String currentTime = DateUtils.getFormattedTimeAfterHours(-2,
								"yyyy-MM-dd HH:mm:ss");
						String orderTime = orders.get(i).getShowDate()
								+ " "
								+ DateUtils.formatHourMinute(orders
										.get(i).getShowTime());
						if ((orders.get(i).getOrderStatus().equals("4") || orders
								.get(i).getOrderStatus().equals("6"))
								&& currentTime.compareTo(orderTime) <= 0) {
							seatOrders.add(orders.get(i));
						}
					}
				}
			}

			if (seatOrders.size() == 0) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_book_promt, null);
				listContainer.addView(view);
				return;
			}

			for (int i = 0; i < seatOrders.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_book_piao, null);
				LinearLayout filmItem = (LinearLayout) view
						.findViewById(R.id.myorder_piao_layout);
				listContainer.addView(view);

				TextView filmName = (TextView) filmItem
						.findViewById(R.id.order_film_name);
				filmName.setText(seatOrders.get(i).getFilmName());

				// Status "6" makes the row's hidden refund marker visible.
				if (seatOrders.get(i).getOrderStatus().equals("6")) {
					TextView isRefund = (TextView) filmItem
							.findViewById(R.id.order_seat_is_refund);
					isRefund.setVisibility(TextView.VISIBLE);
				}

				TextView seatCount = (TextView) filmItem
						.findViewById(R.id.order_seat_count);
				String cinemaName = seatOrders.get(i).getCinemaName();
				if (cinemaName != null) {
					// Names longer than 9 characters are cut to their first 8 plus "..."; for
					// example, a 12-character name shows 8 characters and "...", while a
					// 9-character name is shown whole.
					if (cinemaName.length() > 9) {
						seatCount.setText(cinemaName.substring(0, 8) + "...");
					} else {
						seatCount.setText(cinemaName);
					}
				}

				TextView validDate = (TextView) filmItem
						.findViewById(R.id.order_valid_date);
				validDate.setText(seatOrders.get(i).getShowDate()
						+ " "
						+ DateUtils.formatHourMinute(seatOrders.get(i).getShowTime()));

				String orderId = seatOrders.get(i).getOrderId();

				filmItem.setOnClickListener(new SeatOrderClickListener(this,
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
		setContentView(R.layout.view_book_six);

		// 初始化MaizuoApplication
		app = (MaizuoApplication) this.getApplication();

		prefs = getSharedPreferences("Common", MODE_PRIVATE);

		listContainer = (LinearLayout) this
				.findViewById(R.id.order_seat_container);

		String userId = prefs.getString("userId", null);
		String sessionKey = prefs.getString("sessionKey", null);

		new LoadSeatOrdersTask(this).execute(new String[] { userId, sessionKey });

		Button back = (Button) this.findViewById(R.id.order_six_back);
		back.setOnClickListener(new SeatBackClickListener2(this));

		ImageView previous = (ImageView) findViewById(R.id.order_list_previous);
		ImageView next = (ImageView) findViewById(R.id.order_list_next);
		previous.setOnClickListener(new SeatPreviousClickListener(this,
				previous, next));
		next.setOnClickListener(new SeatNextClickListener(this, previous, next));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MaizuoApplication app = (MaizuoApplication) this.getApplication();
		// Back shows the dialog only when the shared count is exactly 2, raising it to 3; other
		// counts are incremented before default handling runs, and either dialog button resets the
		// count to 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && app.getBackPressCount() == 2) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setIcon(getResources().getDrawable(R.drawable.logo_m));
			dialog.setTitleText("提示");
			dialog.setMessageText("您确认退出吗？");
			dialog.setConfirmButton("确定", new SeatExitConfirmListener(this, app));
			dialog.setCancelButton("取消", new SeatExitCancelListener(this, app));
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
	 * 加载订座订单，参数为 userId、sessionKey；默认列出全部已支付的
	 */
	static class LoadSeatOrdersTask extends AsyncTask<String, Void, List<MyOrder>> {
		private final MyBookSeat activity;

		LoadSeatOrdersTask(MyBookSeat activity) {
			this.activity = activity;
		}

		@Override
		protected List<MyOrder> doInBackground(String... params) {
			return loadOrders(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<MyOrder> orders) {
			if (activity.isFinishing()) {
				return;
			}
			// On failure a toast is shown, and the null list still reaches showOrders, which then
			// displays the prompt layout.
			if (orders == null) {
				Toast.makeText(activity, "读取订单失败", Toast.LENGTH_SHORT).show();
			}
			activity.orders = orders;
			activity.showOrders(orders, 0);
		}

		/**
		 * 用户的订单：订座票（类型 2、12、18）为 "1"，通兑票（类型 1）为 "0"，其余不列出。出错时为 null
		 */
		static List<MyOrder> loadOrders(String userId, String sessionKey) {
			ReqOrder req = new ReqOrder();
			req.setUserId(userId);
			req.setSessionKey(sessionKey);
			req.setPage("1");
			req.setCount("50");
			req.setOrderType("0");
			ResponseEntity<OrderList> result = new ServerDbImpl().getOrderList(req);
			if (result == null || !"0".equals(result.getStatus())) {
				return null;
			}
			List<MyOrder> orders = new ArrayList<MyOrder>();
			if (result.getObjectList() == null) {
				return orders;
			}
			for (OrderList item : result.getObjectList()) {
				if (item.getGoodsInfo() == null || item.getGoodsInfo().isEmpty()) {
					continue;
				}
				// Only the first goods entry is read; the order's type, film, counts and show time
				// all come from it.
				OrderList.GoodsInfo good = item.getGoodsInfo().get(0);
				String orderType;
				if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(good.getGoodType()) || MaizuoUtils.getInstance().isTypeEighteen(good.getGoodType())) {
					orderType = "1";
				} else if (MaizuoUtils.getInstance().isTypeOne(good.getGoodType())) {
					orderType = "0";
				} else {
					continue;
				}
				MyOrder order = new MyOrder();
				order.setOrderId(item.getOrderId());
				order.setOrderStatus(item.getOrderStatus());
				order.setOrderType(orderType);
				order.setCinemaName(item.getBusinessName());
				order.setEndTime(item.getDeadTime());
				order.setFilmName(good.getFilmName());
				order.setTicketInfo_ticketTypeName(good.getGoodName());
				order.setTicketCount(good.getGoodCount());
				// The remaining count is the total minus the used count; for example, 4 and 1 give
				// "3". A null or non-numeric value makes parseInt throw NumberFormatException,
				// which leaves "0", the value that MyBookPiao's filter 1 treats as nothing left.
				int left = 0;
				try {
					left = Integer.parseInt(good.getGoodCount()) - Integer.parseInt(good.getGoodUseCount());
				} catch (NumberFormatException e) {
					// 数量未知
				}
				order.setNoExchangeCount(String.valueOf(left));
				setShowTime(order, good.getShowTime());
				orders.add(order);
			}
			return orders;
		}

		/**
		 * 放映时间（毫秒）拆成日期 yyyy-MM-dd 与时间 HHmm
		 */
		static void setShowTime(MyOrder order, String showTime) {
			try {
				Date date = new Date(Long.parseLong(showTime));
				order.setShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
				order.setShowTime(new SimpleDateFormat("HHmm", Locale.CHINA).format(date));
			} catch (Exception e) {
				order.setShowDate("");
				order.setShowTime(showTime);
			}
		}
	}

	/** 查看订座订单详情 */
	static class SeatOrderClickListener implements View.OnClickListener {
		private final MyBookSeat activity;
		private final String orderId;

		SeatOrderClickListener(MyBookSeat activity, String orderId) {
			this.activity = activity;
			this.orderId = orderId;
		}

		@Override
		public void onClick(View v) {
			// The order id is handed over through the "my_orderId" preference before MyBookSeatTo
			// starts.
			activity.prefs.edit().putString("my_orderId", orderId).commit();
			activity.startActivity(new Intent(activity, MyBookSeatTo.class));
		}
	}

	static class SeatBackClickListener2 implements View.OnClickListener {
		private final MyBookSeat activity;

		SeatBackClickListener2(MyBookSeat activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * 左边：全部订座订单；右边：未过期的订座订单
	 */
	static class SeatPreviousClickListener implements View.OnClickListener {
		final MyBookSeat activity;
		final ImageView previous;
		final ImageView next;
		private final int orderNum;

		SeatPreviousClickListener(MyBookSeat activity, ImageView previous, ImageView next) {
			this(activity, previous, next, 0);
		}

		SeatPreviousClickListener(MyBookSeat activity, ImageView previous, ImageView next, int orderNum) {
			this.activity = activity;
			this.previous = previous;
			this.next = next;
			this.orderNum = orderNum;
		}

		@Override
		public void onClick(View v) {
			// Selects the arrow for the chosen filter and redraws from the stored list; no new
			// request is made.
			previous.setSelected(orderNum == 0);
			next.setSelected(orderNum == 1);
			activity.showOrders(activity.orders, orderNum);
		}
	}

	static class SeatNextClickListener extends SeatPreviousClickListener {
		SeatNextClickListener(MyBookSeat activity, ImageView previous, ImageView next) {
			super(activity, previous, next, 1);
		}
	}

	/** 确认退出 */
	static class SeatExitConfirmListener implements DialogInterface.OnClickListener {
		private final MyBookSeat activity;
		private final MaizuoApplication app;

		SeatExitConfirmListener(MyBookSeat activity, MaizuoApplication app) {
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

	/** 取消退出，返回键重新计数 */
	static class SeatExitCancelListener implements DialogInterface.OnClickListener {
		private final MyBookSeat activity;
		private final MaizuoApplication app;

		SeatExitCancelListener(MyBookSeat activity, MaizuoApplication app) {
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
