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
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.server.object.MyOrder;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored user's seat orders (order type "1"). Status "6" orders are shown with a refund
 * marker.
 */
public class MyBookSeat extends Activity {

	private MaizuoApplication app;
	private LinearLayout listContainer;
	List<MyOrder> orders;
	SharedPreferences prefs;

	/**
	 * With orderNum 0 it keeps status "4" or "6" orders. Otherwise it also drops shows that
	 * started more than two hours ago. A null or empty input, or nothing matching, shows the
	 * prompt layout.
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
						// The comparison is on strings, so it only holds if show date and
						// formatted show time use the same zero-padded "yyyy-MM-dd HH:mm:ss"
						// layout. For example, at 20:00 the cutoff is 18:00: an 18:30 show is kept
						// and a 17:59 show is dropped.
						String currentTime = DateUtil.formatHourOffset(-2,
								"yyyy-MM-dd HH:mm:ss");
						String orderTime = orders.get(i).getShowDate()
								+ " "
								+ DateUtil.formatShowTime(orders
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

				if (seatOrders.get(i).getOrderStatus().equals("6")) {
					TextView isRefund = (TextView) filmItem
							.findViewById(R.id.order_seat_is_refund);
					isRefund.setVisibility(TextView.VISIBLE);
				}

				TextView seatCount = (TextView) filmItem
						.findViewById(R.id.order_seat_count);
				String cinemaName = seatOrders.get(i).getCinemaName();
				if (cinemaName != null) {
					// Names longer than 9 characters are cut to 8 plus "..."; a name of exactly 9
					// is kept whole. A null cinema name leaves the field at its layout default.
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
						+ DateUtil.formatShowTime(seatOrders.get(i).getShowTime()));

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

		prefs = getSharedPreferences("Common", 0);

		listContainer = (LinearLayout) this
				.findViewById(R.id.order_seat_container);

		String userId = prefs.getString("userId", null);
		String userPw = prefs.getString("sessionKey", null);

		new LoadSeatOrdersTask(this).execute(new String[] { userId, userPw });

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
		// This uses the same shared counter as the ticket list. The dialog shows only when the
		// count is exactly 2 at a back press, and every key increments it.
		if (keyCode == KeyEvent.KEYCODE_BACK && app.getBackPressCount() == 2) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setIcon(getResources().getDrawable(R.drawable.logo_m));
			dialog.setTitleText("提示");
			dialog.setMessageText("您确认退出吗？");
			dialog.setConfirmButton("确定", new SeatExitConfirmListener(this, app));
			dialog.setCancelButton("取消", new SeatExitCancelListener(this, app));
			dialog.create().show();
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
}
