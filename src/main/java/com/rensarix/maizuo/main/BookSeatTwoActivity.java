/*
 * Seat-selection screen for one showing. onCreate loads the "Common" preferences, clears any
 * earlier selection through validateBookingData, and then starts two background loads for the
 * stored cinema, schedule and city: one for the seat layout and one for section prices. Tapping a
 * seat goes through addSeat or removeSeat, which keep the selection in the preferences as "seatId"
 * ("row:col" entries joined by "|") together with its "count". showSelectedSeats shows that string
 * as a label. The confirm button sends it with the stored user, session and section values to lock
 * the seats, and opens BookSeatThree when the status is "0".
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.server.format.DensityUtil;
import com.rensarix.maizuo.server.object.Line;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSeatLock;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.Seat;
import com.rensarix.maizuo.ob.responseOb.SeatLoad;
import com.rensarix.maizuo.ob.responseOb.SectionPrice;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import java.util.LinkedHashMap;
import java.util.Map;
/**
 * 购票订座页面
 */
public class BookSeatTwoActivity extends Activity {
	/**
	 * The "Common" preferences file. It is the state shared by the listeners, the tasks and later
	 * screens, so it must be set before validateBookingData runs.
	 */
	SharedPreferences prefs;
	/**
	 * Shown by validateBookingData and by the confirm listener, and dismissed in onPostExecute of
	 * the seat-map task and the lock task.
	 */
	ProgressDialog progressDialog;
	/**
	 * validateBookingData fills the booking fields below from the preferences; both tasks read
	 * cinemaId, foretellId and cityId from them in doInBackground.
	 */
	String cityId;
	String filmId;
	String cinemaId;
	String showDate;
	String showTime;
	String foretellId;
	String hallId;
	/**
	 * SeatPriceLoadTask overwrites this with the price of the chosen section.
	 */
	String price;
	String sectionId;
	private String feeIncome;
	List<Line> lines;
	LinearLayout seatContainer;
	/**
	 * Hall and seat geometry used only by moveSeatMap to scale a position into seat units; for an
	 * axis whose size plus offset is 0, the shift is 0.
	 */
	int hallWidth;
	int hallHeight;
	int hallOffsetX;
	int hallOffsetY;
	int seatWidth;
	int seatHeight;
	int seatGapX;
	int seatGapY;
	/**
	 * Set to the number of seats in the loaded list once the seat map is built.
	 */
	int seatCount;
	int scrollOffset = 0;

	/**
	 * 检查该座位是否已经选中
	 * 
	 * @param colSeatArray
	 *            已选座位串
	 * @param findSeat
	 *            要查找的座位
	 * @return 是否选中
	 */
	public static boolean containsSeat(String colSeatArray, String findSeat) {
		// Matches whole "|"-separated entries, not substrings: "3:4|3:14" with findSeat "3:1"
		// gives false. A null or empty string gives false without reading findSeat.
		boolean result = false;
		if (colSeatArray != null && !colSeatArray.equals("")) {
			String[] split = colSeatArray.split("\\|");
			for (int i = 0; i < split.length; i++) {
				if (findSeat.equals(split[i])) {
					return true;
				}
			}
		}
		return result;
	}

	public final void validateBookingData() {
		// 更新座位信息
		progressDialog = ProgressDialog.show(this, "", "正在读取数据...", true, true);
		progressDialog.show();

		// Rebuilds the host for the seat map. SeatDataLoadTask later finds R.id.SeatShow under
		// seatContainer, so this inflation has to happen before that task finishes.
		seatContainer.removeAllViews();
		LinearLayout seatContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.seatx, null)
				.findViewById(R.id.SeatShow);

		LinearLayout linearLayoutObj = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams layoutParamsObj = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		linearLayoutObj.setLayoutParams(layoutParamsObj);
		linearLayoutObj.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutObj.addView(seatContent);
		seatContainer.addView(linearLayoutObj);

		LinearLayout tsItemsDIV = (LinearLayout) this.findViewById(R.id.selectedSeatList);
		tsItemsDIV.removeAllViews();
		// Resets the stored selection so it matches the freshly built seat views, which all start
		// unselected.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("seatId", "");
		editor.putString("count", "");
		editor.commit();

		// 读取购票信息
		cityId = prefs.getString("cityId", null);
		// The fields are checked below in the order city, film, cinema, date, time, schedule,
		// section, hall, price, fee. Only the first empty or null one is reported: with cityId
		// empty and filmId null, only the city toast appears. The method returns normally in every
		// case, so onCreate still starts the loads.
		filmId = prefs.getString("filmId", null);
		cinemaId = prefs.getString("cinemaId", null);
		showDate = prefs.getString("showdate", null);
		showTime = prefs.getString("showtime", null);
		foretellId = prefs.getString("foretellId", null);
		sectionId = prefs.getString("sectionId", null);
		hallId = prefs.getString("hallId", null);
		price = prefs.getString("price", null);
		feeIncome = prefs.getString("feeincome", null);

		// 判断城市信息
		if (cityId != null && !cityId.equals("")) {
			// 判断电影信息
			if (filmId != null && !filmId.equals("")) {
				// 判断影城信息
				if (cinemaId != null && !cinemaId.equals("")) {
					// 判断场次日期
					if (showDate != null && !showDate.equals("")) {
						// 判断场次时间
						if (showTime != null && !showTime.equals("")) {
							// 判断排期id
							if (foretellId != null && !foretellId.equals("")) {
								// 判断区域id
								if (sectionId != null && !sectionId.equals("")) {
									// 判断影厅id
									if (hallId != null && !hallId.equals("")) {
										if (price != null && !price.equals("")) {
											// 判断服务费价格信息
											if (feeIncome == null || feeIncome.equals("")) {
												// Reached only when every other field is present.
												Toast.makeText(this, "服务费价格信息错误", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(this, "价格信息错误", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(this, "影厅ID错误", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(this, "区域ID错误", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "排期ID错误", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "排期时间错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "排期日期错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "电影院ID错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "电影ID错误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "城市ID错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 移动作位图
	 * 
	 * @param left
	 *            左
	 * @param top
	 *            上
	 * @param right
	 *            右
	 * @param bottom
	 *            下
	 */
	public final void moveSeatMap(float left, float top, float right, float bottom) {
		Log.d("BookSeatToActivity", "seatTouchAction=================" + "left:" + left + " top:" + top + " right:"
				+ right + " bottom:" + bottom);

		// left is cast to int before scaling, and the division is integer division. For example,
		// left 50.7, seat step 30 and hall span 100 give 50*30/100 = 15. right and bottom are only
		// logged.
		int left_ = (hallWidth + hallOffsetX) == 0 ? 0 : (int) left * (seatWidth + seatGapX + 2) / (hallWidth + hallOffsetX);
		int top_ = (hallHeight + hallOffsetY) == 0 ? 0 : (int) top * (seatHeight + seatGapY) / (hallHeight + hallOffsetY);

		Log.d("BookSeatToActivity", "seatTouchAction=================" + "left_:" + left_ + " top_:" + top_);
		Log.d("BookSeatToActivity", "seatTouchAction=================" + "getPaddingLeft:"
				+ seatContainer.getPaddingLeft() + " getPaddingTop:" + seatContainer.getPaddingTop());
		// Negative padding pulls the seat map up and left; passing 0,0 restores padding 0, which
		// is how SeatMapClickListener resets the view.
		seatContainer.setPadding(-left_, -top_, 0, 0);
		Log.d("BookSeatToActivity", "seatTouchAction=================" + "getPaddingLeft:"
				+ seatContainer.getPaddingLeft() + " getPaddingTop:" + seatContainer.getPaddingTop());
	}

	/**
	 * 显示已经选中的座位
	 * 
	 * @param seatId
	 *            已选座位串
	 */
	public final void showSelectedSeats(String seatId) {
		Log.d("BookSeatToActivity", "showTSList=================" + "seatId:" + seatId);
		LinearLayout tsListContainer = (LinearLayout) findViewById(R.id.seatShowTS);
		// Cleared first, so repeated calls replace the label instead of adding to it; a null or
		// empty seatId leaves the area empty.
		tsListContainer.removeAllViews();
		if (seatId != null && !seatId.equals("")) {
			String[] SeatUnit = seatId.split("\\|");
			String content = "";
			for (int i = 0; i < SeatUnit.length; i++) {
				// Each entry must contain ":" for kv[1] to exist. For example, "3:5|3:6" becomes
				// "3排5座  3排6座".
				String[] kv = SeatUnit[i].split(":");
				if (i == 0) {
					content += kv[0] + "排" + kv[1] + "座";
				} else {
					content += "  " + kv[0] + "排" + kv[1] + "座";
				}
			}
			TextView content_text = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(DensityUtil.dip2px(this, 10.0F), 0, 0, 0);
			content_text.setLayoutParams(params);
			content_text.setText(content);
			content_text.setTextColor(getResources().getColor(R.color.white));

			// The text gets smaller as more seats are chosen: 5 or more use 8dp, 3 to 4 use 9dp,
			// and 1 to 2 use 10dp, converted to pixels by DensityUtil.dip2px.
			if (SeatUnit.length >= 5) {
				content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 8.0F));
			} else if (SeatUnit.length >= 3) {
				content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 9.0F));
			} else {
				content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 10.0F));
			}
			tsListContainer.addView(content_text);
		}
	}

	/**
	 * 添加选择的座位
	 * 
	 * @param seatId
	 *            已选座位串
	 * @param SeatCol
	 *            新选座位
	 * @return 新的座位串，超过上限时为"error_num"
	 */
	public final String addSeat(String seatId, String SeatCol) {

		String result = "";
		SharedPreferences.Editor editor = this.prefs.edit();
		// First seat: the string is just SeatCol and the count is "1".
		if (seatId == null || seatId.equals("")) {
			editor.putString("seatId", SeatCol);
			editor.putString("count", "1");
			editor.commit();
			result = SeatCol;
		} else {
			String[] SeatUnit = seatId.split("\\|");
			// Capacity is five seats. When five entries already exist, the method returns
			// "error_num" and writes nothing. Otherwise it appends, so "1:1|1:2" plus "1:3" stores
			// count "3". Duplicates are not checked here; the click handler only adds unselected
			// seats.
			if (SeatUnit.length >= 5) {
				result = "error_num";
			} else {
				seatId += "|" + SeatCol;
				editor.putString("seatId", seatId);
				editor.putString("count", (SeatUnit.length + 1) + "");
				editor.commit();
				result = seatId;
			}
		}
		return result;
	}

	/**
	 * 删除已选中座位
	 * 
	 * @param seatId
	 *            已选座位串
	 * @param SeatCol
	 *            要删除的座位
	 * @return 新的座位串
	 */
	public final String removeSeat(String seatId, String SeatCol) {
		String result = "";
		// A null or empty selection returns "" without touching the preferences.
		if (seatId == null || seatId.equals("")) {
			result = "";
		} else {
			// Rebuilds the string from every entry not equal to SeatCol, so "1:1|1:2|1:3" minus
			// "1:2" gives "1:1|1:3" with count "2".
			String[] SeatUnit = seatId.split("\\|");
			for (int i = 0; i < SeatUnit.length; i++) {
				if (!SeatCol.equals(SeatUnit[i])) {
					if (result.equals("")) {
						result = SeatUnit[i];
					} else {
						result += "|" + SeatUnit[i];
					}
				}
			}
			String[] newSeatUnit = result.split("\\|");
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("seatId", result);
			// Splitting "" still yields one element, so an empty result is stored with count ""
			// instead of "1".
			editor.putString("count", result.equals("") ? "" : newSeatUnit.length + "");
			editor.commit();

		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookseat);

		// Must come before validateBookingData, which reads and writes these preferences.
		this.prefs = getSharedPreferences("Common", Activity.MODE_PRIVATE);

		// validateBookingData and moveSeatMap use this container, so it is looked up first.
		seatContainer = (LinearLayout) findViewById(R.id.seat_container);

		// Fills the ids that the tasks started below read on their worker threads.
		this.validateBookingData();
		// back_btn
		Button back_btn = (Button) this.findViewById(R.id.back02to01);
		back_btn.setOnClickListener(new SeatBackClickListener(this));

		// seatMap
		ImageView seatMap = (ImageView) this.findViewById(R.id.hallMap);
		seatMap.setOnClickListener(new SeatMapClickListener(this));

		// tijiao
		LinearLayout tijiao = (LinearLayout) findViewById(R.id.btn_tijiao);
		tijiao.setOnClickListener(new SeatConfirmClickListener(this));

		// 加载座位
		new SeatDataLoadTask(this).execute();

		// 加载座位价格
		new SeatPriceLoadTask(this).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 可选座位的状态值 */
	private static final int SEAT_AVAILABLE = 2;

	/**
	 * 加载座位图：按排显示座位，可选座位点一下选中、再点取消（最多 5 个）
	 */
	static class SeatDataLoadTask extends AsyncTask<Void, Void, ResponseEntity<SeatLoad>> {
		/**
		 * Holds the activity strongly for the task's lifetime.
		 */
		private final BookSeatTwoActivity activity;

		SeatDataLoadTask(BookSeatTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<SeatLoad> doInBackground(Void... params) {
			// Runs on a worker thread, using the ids that validateBookingData loaded.
			return new ServerDbImpl().getSeatLoad(activity.cinemaId, activity.foretellId, activity.cityId);
		}

		@Override
		protected void onPostExecute(ResponseEntity<SeatLoad> result) {
			// Skips all UI work once the activity is finishing.
			if (activity.isFinishing()) {
				return;
			}
			// Dismisses the dialog shown by validateBookingData before checking the result, so it
			// also closes on failure.
			activity.progressDialog.dismiss();
			if (result == null || result.getObject() == null || result.getObject().getSeatList() == null) {
				Toast.makeText(activity, "读取座位图失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// One horizontal row per row id, kept in order of first appearance. Seats of a row
			// that are not next to each other in the list still land in the same row, in list
			// order.
			Map<String, LinearLayout> rows = new LinkedHashMap<String, LinearLayout>();
			LinearLayout seatShow = (LinearLayout) activity.seatContainer.findViewById(R.id.SeatShow);
			seatShow.setOrientation(LinearLayout.VERTICAL);
			for (final Seat seat : result.getObject().getSeatList()) {
				LinearLayout row = rows.get(seat.getRowId());
				if (row == null) {
					row = new LinearLayout(activity);
					rows.put(seat.getRowId(), row);
					seatShow.addView(row);
				}
				final TextView seatView = new TextView(activity);
				seatView.setText(seat.getColumnId());
				seatView.setPadding(8, 8, 8, 8);
				// Only seats of type SEAT_AVAILABLE are enabled; disabled views do not deliver
				// clicks.
				seatView.setEnabled(seat.getSeatType() == SEAT_AVAILABLE);
				seatView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same "row:col" format that showSelectedSeats parses and removeSeat
						// compares.
						String seatCol = seat.getRowId() + ":" + seat.getColumnId();
						// The current selection is read from the preferences on every tap, so the
						// preferences, not the view, hold the list.
						String seatId = activity.prefs.getString("seatId", "");
						if (seatView.isSelected()) {
							seatId = activity.removeSeat(seatId, seatCol);
							seatView.setSelected(false);
						} else {
							String added = activity.addSeat(seatId, seatCol);
							// At the limit, the view stays unselected and the label is not
							// refreshed.
							if ("error_num".equals(added)) {
								Toast.makeText(activity, R.string.buy_over_most_num, Toast.LENGTH_SHORT).show();
								return;
							}
							seatId = added;
							seatView.setSelected(true);
							// The section of the last seat added overwrites "sectionId", which the
							// confirm button sends.
							activity.prefs.edit().putString("sectionId", seat.getSectionId()).commit();
						}
						activity.showSelectedSeats(seatId);
					}
				});
				row.addView(seatView);
			}
			activity.seatCount = result.getObject().getSeatList().size();
		}
	}

	/**
	 * 取场次各区的票价，把所选区（没有时为第一个区）的价格记为 "price"
	 */
	static class SeatPriceLoadTask extends AsyncTask<Void, Void, ResponseEntity<SeatLoad>> {
		private final BookSeatTwoActivity activity;

		SeatPriceLoadTask(BookSeatTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<SeatLoad> doInBackground(Void... params) {
			return new ServerDbImpl().getSeatLoad(activity.cinemaId, activity.foretellId, activity.cityId);
		}

		@Override
		protected void onPostExecute(ResponseEntity<SeatLoad> result) {
			// With any part of the response missing, or with no sections, the stored price is left
			// as it is.
			if (activity.isFinishing() || result == null || result.getObject() == null
					|| result.getObject().getSectionPrices() == null || result.getObject().getSectionPrices().isEmpty()) {
				return;
			}
			// Defaults to the first section; the loop replaces it with every section whose id
			// equals activity.sectionId, so the last match wins. With sections A and B and
			// sectionId "B", B is chosen.
			SectionPrice chosen = result.getObject().getSectionPrices().get(0);
			for (SectionPrice sectionPrice : result.getObject().getSectionPrices()) {
				if (sectionPrice.getSectionId() != null && sectionPrice.getSectionId().equals(activity.sectionId)) {
					chosen = sectionPrice;
				}
			}
			activity.price = chosen.getPrice();
			// Stores the chosen section's id as well, so "sectionId" ends up set even when the
			// default was used.
			activity.prefs.edit().putString("price", chosen.getPrice()).putString("sectionId", chosen.getSectionId()).commit();
		}
	}

	static class SeatBackClickListener implements View.OnClickListener {
		private final BookSeatTwoActivity activity;

		SeatBackClickListener(BookSeatTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 点缩略图：座位图回到左上角 */
	static class SeatMapClickListener implements View.OnClickListener {
		private final BookSeatTwoActivity activity;

		SeatMapClickListener(BookSeatTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes 0,0 as the position, which resets the seat map's padding to its origin.
			activity.moveSeatMap(0, 0, v.getWidth(), v.getHeight());
		}
	}

	/**
	 * 提交：锁定所选座位，成功后进入支付页
	 */
	static class SeatConfirmClickListener implements View.OnClickListener {
		private final BookSeatTwoActivity activity;

		SeatConfirmClickListener(BookSeatTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final String seatId = activity.prefs.getString("seatId", "");
			// With nothing selected, shows a toast and sends no request.
			if (seatId.length() == 0) {
				Toast.makeText(activity, R.string.buy_no_order_seat, Toast.LENGTH_SHORT).show();
				return;
			}
			final ReqSeatLock lock = new ReqSeatLock();
			lock.setUserId(activity.prefs.getString("userId", ""));
			lock.setSessionKey(activity.prefs.getString("sessionKey", ""));
			lock.setCityId(activity.cityId);
			lock.setForetellId(activity.foretellId);
			lock.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));
			// Missing values fall back: count to "1", and the other preferences to "".
			lock.setCount(activity.prefs.getString("count", "1"));
			lock.setSeatIds(seatId);
			lock.setSectionIds(activity.prefs.getString("sectionId", ""));
			lock.setMobile(activity.prefs.getString("phone", ""));
			// The dialog stays up until the lock task's onPostExecute dismisses it.
			activity.progressDialog = ProgressDialog.show(activity, "", "正在锁定座位...", true, true);
			new AsyncTask<Void, Void, ResponseEntity<OrderResult>>() {
				@Override
				protected ResponseEntity<OrderResult> doInBackground(Void... params) {
					return new ServerDbImpl().lockSeats(lock);
				}

				@Override
				protected void onPostExecute(ResponseEntity<OrderResult> result) {
					activity.progressDialog.dismiss();
					// Success requires a non-null result, status "0" and a body. The order id and
					// ticket kind "seat" are stored before BookSeatThree starts.
					if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
						activity.prefs.edit().putString("seat_orderId", result.getObject().getOrderId())
								.putString("seltickettype", "seat").commit();
						activity.startActivity(new Intent(activity, BookSeatThree.class));
					} else {
						// Clears any earlier order id. The toast shows the generic error for a
						// null result, and the server's errmsg otherwise.
						activity.prefs.edit().putString("seat_orderId", "").commit();
						Toast.makeText(activity, result == null ? activity.getString(R.string.com_error) : result.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
