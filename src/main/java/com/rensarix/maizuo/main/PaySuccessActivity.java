/*
 * Confirms a just-paid order and shows its outcome. On create it clears coupon state and fills an
 * order summary from values that earlier screens saved in shared preferences. It then requests the
 * order detail on a background task, and while no final status arrives it re-requests every 5
 * seconds through reLoad's timer. showInfo turns the returned status into a loading, success,
 * failure or manual-refresh page, and showLL switches those pages, sliding the loading panel out
 * of the way with startAnimation. Banner adverts, cinema collection and optional card-package
 * additions run as separate background tasks, and each way out of the screen clears the stored
 * order data first.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostOrderformRefresh;
import com.rensarix.maizuo.ob.requestOb.PostSearchOrder;
import com.rensarix.maizuo.ob.requestOb.ReqOrderAdvert;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.RespOrderAdvert;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.api2.OrderApi;
import com.rensarix.maizuo.utils.AnimationHelper;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.rensarix.maizuo.view.custom.RollViewPager;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on inherited helpers such as getSPUtil, getSharedPreferences, width, showLoadingPage,
 * hideLoadingPage and getMaizuoApplication, none of which are declared here.
 */
public class PaySuccessActivity extends BaseActivity {

	public static final String TAG = "maizuo_PaySuccessActivity";

	/**
	 * Points at the live screen from the end of onCreate until onDestroy sets it back to null;
	 * being static, it is reachable without a reference, the same way this class reaches
	 * CouponcardActivity.instance.
	 */
	public static PaySuccessActivity instance = null;

	/**
	 * These two panels are the ones startAnimation slides between: the loading panel is animated,
	 * and the success panel is shown or hidden around it.
	 */
	private LinearLayout ll_paysuccess_load, ll_paysuccess_getcode_ok;

	// 订单编号
	private String orderId;

	/**
	 * Set by showInfo whenever a non-null detail arrives; showType reads the buyer's mobile number
	 * from it, so showInfo must run before showType.
	 */
	private OrderDetail order;

	// 计时器
	private Timer timer = null;

	/**
	 * Re-read from preferences before most requests. OrderDetailTask may overwrite them with the
	 * device id and an empty key for a guest, and AddAlipayVoucherTask sends whatever values these
	 * fields last held.
	 */
	private String userId, sessionkey;

	// 门票类型
	private String ticketType;
	// 选座门票价格
	private int ticketPrice;

	// 当前展示页: 0 加载中 1 成功 2 失败
	public static int paySuccessActivityPage = 0;

	/**
	 * Filled from preferences in initCacheData; collect reads its own copy of the cinema id
	 * instead of this field.
	 */
	private String cinemaId;

	/**
	 * Both rotations are started in initData and cancelled in onDestroy, so they run for as long
	 * as the screen exists.
	 */
	private RotateAnimation rotateCWAnimation;

	private RotateAnimation rotateCWWAnimation;

	/**
	 * The order of steps matters: uniqueKey and isAlipay_pay are read before initCacheData starts
	 * the first detail request, and the timer exists before that request's result handler tries to
	 * cancel it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paysucccess);
		MobclickAgent.onEvent(this, "paySuccess");

		// Finishes the coupon-card screen if it is still alive, so going back from here cannot
		// land on a picker for an order that is already paid.
		if (CouponcardActivity.instance != null) {
			CouponcardActivity.instance.finish();
		}
		// Published before any task starts, so code that looks up the static instance sees this
		// screen while its requests are in flight.
		instance = PaySuccessActivity.this;
		AppDataStore.getInstance().setCouponsLoaded(true);
		// Written and committed straight away, so the flag is stored even if this screen closes
		// early.
		getSPUtil().putBoolean("PullRefreshOrder", true);
		getSPUtil().commit();
		// Runs before the summary is built, so the stamp count and cash-card data of the paid
		// order are already reset.
		clearCoupon();
		// 全局定时器
		timer = new Timer();
		// May be null when the extra is absent; requestOrderDetail turns null into an empty
		// string, and the card tasks treat an empty key as no key.
		uniqueKey = getIntent().getStringExtra("uniqueKey");
		// Only the string "1" later starts AddAlipayVoucherTask; null or any other value skips the
		// voucher step.
		isAlipay_pay = getIntent().getStringExtra("isAlipay_pay");

		MaizuoUtils.setBackgroundTileRepeat(findViewById(R.id.ll_paysuccess));

		// initCacheData also starts the detail and advert requests, so the click handlers set up
		// by initAction are attached only after those tasks are queued.
		initCacheData();
		initAction();
		collect();

	};

	/**
	 * Resets the stamp count to 0 and clears the stored cash card; any exception is printed and
	 * swallowed so that onCreate carries on.
	 */
	private void clearCoupon() {
		PrefsHelper prefsUtils = getSPUtil();
		try {
			prefsUtils.putInt("stamp_num", 0);
			prefsUtils.commit();
			CashCardTracker.getInstance().clearCardInfo(getSPUtil());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化缓存数据
	 */
	private void initCacheData() {
		((TextView) findViewById(R.id.tv_title)).setText("下单成功");
		// 用户id
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String) null);
		// The session key is the only value here read through the encrypted getter; a missing key
		// comes back as null.
		sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		// 订单编号
		this.orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", "");
		// 门票类型
		this.ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
		ll_paysuccess_load = (LinearLayout) findViewById(R.id.ll_paysuccess_load);
		ll_paysuccess_getcode_ok = (LinearLayout) findViewById(R.id.ll_paysuccess_getcode_ok);
		// 影院id
		cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", (String) null);

		// Logs the purchase event for every ticket type except type six, which initData labels as
		// a snack order.
		if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
			MobclickAgent.onEvent(this, "page4_success_buy");
		}

		// Forces both panels to the inherited screen width, so each spans exactly that many pixels
		// when startAnimation slides between them.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_paysuccess_load.getLayoutParams();
		params.width = width;
		ll_paysuccess_load.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) ll_paysuccess_getcode_ok.getLayoutParams();
		params.width = width;
		ll_paysuccess_getcode_ok.setLayoutParams(params);

		// 初始化view
		initData();
		((TextView) findViewById(R.id.txt_order_load)).setText("确认订单中，请稍后...");

		// 开始去请求订单详情
		excute();
		// Runs in parallel with the order-detail request on the shared thread pool; its result
		// only decides whether the banner is shown.
		new PaySuccessActivity.AdvertTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With direction true the screen slides back to loading, and the success panel and go-to-order
	 * row are hidden only when the slide ends; with false they are shown when it starts and the
	 * loading panel is removed when it ends, so both stay visible during the slide.
	 */
	private void startAnimation(final boolean direction) {
		final SlideAnimation animation0 = new SlideAnimation(ll_paysuccess_load, direction);
		animation0.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (direction) {
					((TextView) findViewById(R.id.tv_title)).setText("下单成功");
				} else {
					((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.buy_pay_success));
					ll_paysuccess_getcode_ok.setVisibility(View.VISIBLE);
					findViewById(R.id.rl_go_to_order).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (direction) {
					((TextView) findViewById(R.id.tv_title)).setText("下单成功");
					ll_paysuccess_getcode_ok.setVisibility(View.GONE);
					findViewById(R.id.rl_go_to_order).setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.buy_pay_success));
					findViewById(R.id.ll_paysuccess_load).setVisibility(View.GONE);
				}
			}
		});
		// The two invalidate calls ask both panels to redraw after the animation starts, because
		// the success panel's visibility may just have changed in onAnimationStart.
		ll_paysuccess_load.startAnimation(animation0);
		ll_paysuccess_load.invalidate();
		ll_paysuccess_getcode_ok.invalidate();
	}

	/**
	 * Holds the payment-channel extra read in onCreate; compared with "1" before each voucher
	 * attempt.
	 */
	private String isAlipay_pay;

	/**
	 * 加载数据
	 */
	private void excute() {
		// Hidden while the request runs; showLL sets it again for each page it shows.
		findViewById(R.id.home_btn).setVisibility(View.GONE);
		// 显示正在加载页
		showLoadingPage(PaySuccessActivity.this, "确认订单中，请稍后...");
		// 请求订单详情

		new OrderDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 初始化订单信息展示
	 */
	private void initData() {
		// Builds the order summary from preferences saved by earlier screens. Seat-based types
		// (two, twelve and eighteen) show seat, showtime and goods rows, while other types show a
		// ticket-type row instead.
		rotateCWAnimation = AnimationHelper.getInstance().createRotateAnimation(2);
		rotateCWWAnimation = AnimationHelper.getInstance().createReverseRotateAnimation();
		findViewById(R.id.iv_orderinfo_rotate1).startAnimation(rotateCWWAnimation);
		findViewById(R.id.iv_orderinfo_rotate2).startAnimation(rotateCWAnimation);
		ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype",
				"");
		// Amounts are in fen: with a ticket price of 3500 and goods worth 2000, allPrice is 5500,
		// which goes through fenToYuan for both total views.
		ticketPrice = PayOrderUtils.getTicketPrice(getSharedPreferences());
		int allPrice = 0 + ticketPrice + MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());

		((TextView) findViewById(R.id.tv_orderinfo_ticket_price)).setText("¥" + PriceFormatter.fenToYuan(allPrice));
		((TextView) findViewById(R.id.tv_orderinfo_price_introduce)).setText("含服务费¥"
				+ PriceFormatter.fenToYuanFixed(PrefsHelper.getString(getSharedPreferences(), "feeincome", "0")) + "/张");

		// The phone number may be null when nothing was saved; it is set on the view as it is.
		String phoneString = PrefsHelper.getString(getSharedPreferences(), "phone", (String) null);
		String cinemaName = PrefsHelper.getString(getSharedPreferences(), "cinemaName", "");
		((TextView) findViewById(R.id.paysuccess_cinemaName)).setText(cinemaName);
		((TextView) findViewById(R.id.paysuccess_phonenu)).setText(phoneString);
		TextView txt_tickettype = (TextView) findViewById(R.id.paysuccess_ticketType);

		String filmName = PrefsHelper.getString(getSharedPreferences(), "filmName", "");
		String dimensional = PrefsHelper.getString(getSharedPreferences(), "dimensional", "");

		TextView txt_filmName = (TextView) findViewById(R.id.paysuccess_filmName);
		// Hidden so the only way out is the home button, whose handler clears the stored order.
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		// 订座票与包场票展示座位信息
		if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(ticketType) || MaizuoUtils.getInstance().isTypeEighteen(ticketType)) {
			// Seat-based types show seat, showtime and goods rows and hide the ticket-type row;
			// initGoodName may hide the goods row again.
			findViewById(R.id.ll_paysuccess_seatinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_paysuccess_foretell).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_goodsInfo).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_paysuccess_ticketType).setVisibility(View.GONE);
			// 场次时间
			String show_date = PrefsHelper.getString(getSharedPreferences(), "showdate", "");
			// 放映时间
			String showTime = PrefsHelper.getString(getSharedPreferences(), "showtime", "");
			// 影厅名称
			String hallName = PrefsHelper.getString(getSharedPreferences(), "hallName", "");
			// With an empty film name the film row is hidden and the type text is cleared, instead
			// of showing a lone "()" built from the dimension.
			if (filmName != null && !"".equals(filmName)) {
				txt_filmName.setText(filmName);
				findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_orderinfo_type)).setText(filmName + "(" + dimensional + ")");
			} else {
				txt_filmName.setText("");
				findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_orderinfo_type)).setText("");
			}
			((TextView) findViewById(R.id.tv_orderinfo_cinema_info)).setText(cinemaName + "  " + hallName);
			((TextView) findViewById(R.id.paysuccess_foretellInfo)).setText(DateUtils.formatChineseMonthDay(show_date) + " "
					+ DateUtils.formatHourMinute(showTime) + " " + hallName);
			((TextView) findViewById(R.id.tv_orderinfo_number_info)).setText("周" + MaizuoUtils.getWeekdayName(show_date) + " "
					+ show_date + " " + DateUtils.formatHourMinute(showTime));
			// The same saved seat string fills both the short summary and the order-info card.
			String seatInfo = PrefsHelper.getString(getSharedPreferences(), "seatInfo", "");
			((TextView) findViewById(R.id.paysuccess_seatInfo)).setText(seatInfo);
			((TextView) findViewById(R.id.tv_orderinfo_seat_info)).setText(seatInfo);
			// Runs after the goods row was made visible and hides it again when no snack goods
			// (type "6") are in the shared list.
			initGoodName();

			// Type eighteen is labelled a private screening ticket; types two and twelve are
			// labelled seat reservations.
			if (MaizuoUtils.getInstance().isTypeEighteen(ticketType)) {
				txt_tickettype.setText("包场票");
			} else {
				txt_tickettype.setText("订座票");
			}
		} else {
			// Non-seat types hide the seat, showtime and goods rows and show the ticket-type row.
			findViewById(R.id.ll_paysuccess_seatinfo).setVisibility(View.GONE);
			findViewById(R.id.ll_paysuccess_foretell).setVisibility(View.GONE);
			findViewById(R.id.ll_goodsInfo).setVisibility(View.GONE);
			findViewById(R.id.ll_paysuccess_ticketType).setVisibility(View.VISIBLE);
			// 15 预约票
			if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
				// A reservation (type fifteen) keeps the film row only when a film name was saved.
				if (filmName != null && !"".equals(filmName)) {
					txt_filmName.setText(filmName);
					findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.VISIBLE);
				} else {
					txt_filmName.setText("");
					findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.GONE);
				}
				txt_tickettype.setText("预约票");
			} else {
				// Type one gets the redemption label. Type six shows the goods block and hides the
				// fee line, seat info and combined goods row; initGoodName then fills the separate
				// goods views.
				if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
					txt_tickettype.setText("通兑票");
				} else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
					txt_tickettype.setText("观影小食");
					findViewById(R.id.ll_goodsInfo).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_orderinfo_price_introduce).setVisibility(View.GONE);
					findViewById(R.id.ll_orderinfo_alone_goods).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_halving_line).setVisibility(View.GONE);
					findViewById(R.id.rl_orderinfo_goods).setVisibility(View.GONE);
					findViewById(R.id.tv_orderinfo_seat_info).setVisibility(View.GONE);
					initGoodName();
				}
				// Every non-seat type except fifteen loses the film row and gets a 10dp left
				// padding on the type row.
				findViewById(R.id.ll_paysuccess_filmName).setVisibility(View.GONE);
				LinearLayout layout_ticket_type = (LinearLayout) findViewById(R.id.ll_paysuccess_ticketType);
				layout_ticket_type.setPadding(DensityUtils.dip2px(this, 10.0F), 0, 0, 0);
				layout_ticket_type.setGravity(20);
			}
		}

		((TextView) findViewById(R.id.paysuccess_totalPrice)).setText("¥" + PriceFormatter.fenToYuan(allPrice));
		((TextView) findViewById(R.id.custom_serves_Phone)).setText("4000000000");

	}

	/**
	 * Builds HTML text from the shared goods list, keeping only goods of type "6": each entry is
	 * the name plus a coloured " x count", and entries are joined with <br/>. For example, A
	 * bought twice and B once give "A<font…> x 2</font><br/>B<font…> x 1</font>".
	 */
	private void initGoodName() {
		List<CinemaGoodInfo> goodsInfoDBList = AppDataStore.getInstance().getGoodsList();
		// Hidden first so that a missing, empty or snack-free list leaves the goods row off.
		findViewById(R.id.ll_goodsInfo).setVisibility(View.GONE);
		LogUtil.debug(TAG, "true:" + (goodsInfoDBList != null && goodsInfoDBList.size() > 0));
		if (goodsInfoDBList != null && goodsInfoDBList.size() > 0) {
			String goodsInfoText = "";

			for (CinemaGoodInfo goodsInfoDB : goodsInfoDBList) {
				if (goodsInfoDB != null) {
					if ("6".equals(goodsInfoDB.getGoodsType())) {
						// 多个商品之间换行分隔
						if (!StringUtil.isEmpty(goodsInfoText)) {
							goodsInfoText += "<br/>";
						}

						if (!StringUtil.isEmpty(goodsInfoDB.getGoodsName())) {
							StringBuilder builderGoodsInfo = new StringBuilder();
							builderGoodsInfo.append(goodsInfoDB.getGoodsName());
							builderGoodsInfo.append("<font color='#e36f0d'>");
							builderGoodsInfo.append(" x ");
							builderGoodsInfo.append(goodsInfoDB.getBuycount());
							builderGoodsInfo.append("</font>");
							goodsInfoText += builderGoodsInfo.toString();
						} else {
							// A snack with no name is shown as the generic snack label, with no
							// count.
							goodsInfoText += "观影小食";
						}
					}
				}
			}

			LogUtil.info(TAG, "" + goodsInfoText);
			((TextView) findViewById(R.id.tv_orderinfo_goods_info)).setText(Html.fromHtml(goodsInfoText));
			((TextView) findViewById(R.id.tv_orderinfo_seat_goods_price)).setText("¥ "
					+ PriceFormatter.fenToYuanFixed(caclulateGoodsPrice() + ""));

			((TextView) findViewById(R.id.txt_goodsInfo)).setText(Html.fromHtml(goodsInfoText));
			// The extra goods rows appear only when at least one type "6" item was found.
			if (!StringUtil.isEmpty(goodsInfoText)) {
				findViewById(R.id.ll_goodsInfo).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_halving_line).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_orderinfo_goods).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sums price times buy count over type "6" goods, in fen. For example, a price of "1500" and a
	 * count of "2" add 3000. Both strings must parse as integers; otherwise Integer.valueOf throws
	 * NumberFormatException out of this method.
	 */
	private int caclulateGoodsPrice() {
		int price = 0;
		if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
			for (CinemaGoodInfo goodsInfoDB : AppDataStore.getInstance().getGoodsList()) {
				if (goodsInfoDB != null) {
					if ("6".equals(goodsInfoDB.getGoodsType())) {
						price += (Integer.valueOf(goodsInfoDB.getPrice()) * Integer.valueOf(goodsInfoDB.getBuycount()));
					}
				}
			}
		}

		return price;
	}

	/**
	 * 动态控制显示/隐藏
	 */
	private void showLL(int id, String text) {
		// Resets shared views first: loading, failure and prompt are hidden and home is shown, and
		// each case then turns on what its page needs. An id outside the cases gets only these
		// resets, and text is used only by the failure page.
		findViewById(R.id.ll_load).setVisibility(View.GONE);
		findViewById(R.id.ll_paysuccess_pay_fail).setVisibility(View.GONE);
		findViewById(R.id.txt_promt).setVisibility(View.GONE);
		findViewById(R.id.home_btn).setVisibility(View.VISIBLE);
		switch (id) {
		// 加载动画
		case R.id.ll_load:
			// PageTracker is told about a leave and an enter only when the page number changes, so
			// polling that shows the same page again and again records it once.
			if (paySuccessActivityPage != 0) {
				PageTracker.onPageLeave();
				paySuccessActivityPage = 0;
				PageTracker.onPageEnter("PaySuccessActivity");
			}

			// If the success panel is showing, it slides back to the loading panel before the
			// loading view is shown.
			if (findViewById(R.id.ll_paysuccess_getcode_ok).getVisibility() == View.VISIBLE) {
				startAnimation(true);
			}

			findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
			findViewById(R.id.home_btn).setVisibility(View.GONE);
			findViewById(R.id.btn_reload).setVisibility(View.GONE);
			break;
		// 下单成功
		case R.id.ll_paysuccess_getcode_ok:
			if (paySuccessActivityPage != 1) {
				PageTracker.onPageLeave();
				paySuccessActivityPage = 1;
				PageTracker.onPageEnter("PaySuccessActivity");
			}

			findViewById(R.id.home_btn).setVisibility(View.VISIBLE);
			// The success page hides the manual-refresh page and starts the slide only while the
			// success panel is gone, so repeated success results do not restart the animation.
			findViewById(R.id.ll_orderform_refresh).setVisibility(View.GONE);

			if (findViewById(R.id.ll_paysuccess_getcode_ok).getVisibility() == View.GONE) {
				startAnimation(false);
			}
			break;
		// 下单失败
		case R.id.ll_paysuccess_pay_fail:
			if (paySuccessActivityPage != 2) {
				PageTracker.onPageLeave();
				paySuccessActivityPage = 2;
				PageTracker.onPageEnter("PaySuccessActivity");
			}

			((TextView) findViewById(R.id.tv_title)).setText("下单失败");
			// The failure view sits inside the loading area, so failure also slides back from the
			// success panel and makes ll_load visible.
			if (findViewById(R.id.ll_paysuccess_getcode_ok).getVisibility() == View.VISIBLE) {
				startAnimation(true);
			}
			findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_paysuccess_pay_fail).setVisibility(View.VISIBLE);
			findViewById(R.id.home_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reload).setVisibility(View.GONE);
			findViewById(R.id.ll_buy_again).setVisibility(View.VISIBLE);
			// A null or empty message falls back to the default load-failure text; showInfo passes
			// null, and handleOrderDetailResult passes its own message.
			if (StringUtil.isEmpty(text)) {
				text = "加载订单失败";
			}
			((TextView) findViewById(R.id.order_error)).setText(text);
			break;
		// The manual-refresh page counts as page 0, the same as loading, for tracking. It hides
		// the order detail and loading areas and shows the back button instead of home.
		case R.id.ll_orderform_refresh:
			if (paySuccessActivityPage != 0) {
				PageTracker.onPageLeave();
				paySuccessActivityPage = 0;
				PageTracker.onPageEnter("PaySuccessActivity");
			}

			findViewById(R.id.sl_order_detail).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_title)).setText("等待出票");
			findViewById(R.id.home_btn).setVisibility(View.GONE);
			findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_orderconfirm_tip)).setText(getResources().getString(R.string.orderconfirm_tip));

			findViewById(R.id.ll_load).setVisibility(View.GONE);
			findViewById(R.id.ll_orderinfo).setVisibility(View.GONE);
			findViewById(R.id.ll_orderform_refresh).setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 按钮事件
	 */
	private void initAction() {
		// Each listener first reports the click to VdsAgent and then does its own work.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Back goes through onBackPressed, which clicks home, so back, home and buy-again
				// all clear the order and open MainActivity.
				onBackPressed();
			}
		});
		findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The stored order data is cleared before MainActivity starts, so the next
				// purchase begins from empty cinema, film and goods values.
				clearData();
				// 跳转首页
				Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.ll_buy_again).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				findViewById(R.id.home_btn).performClick();
			}
		});

		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Re-runs the first request with the loading overlay; the button is hidden by
				// every showLL case that touches it.
				excute();
			}
		});
		findViewById(R.id.btn_toorder).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
					MobclickAgent.onEvent(PaySuccessActivity.this, "t4_success_buy");
				}

				// 跳转订单详情
				Intent intent = new Intent(PaySuccessActivity.this, OrderDetailActivity.class);
				// The order id is re-read from preferences because it is not among the keys
				// clearData blanks. clearData runs after finish(), which only schedules the close,
				// so the clearing still happens within this click.
				orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", "");
				intent.putExtra("orderId", orderId);
				intent.putExtra("from", TAG);
				startActivity(intent);
				finish();

				// 清除之前下单的数据
				clearData();
			}
		});

		// 拨打客服电话
		findViewById(R.id.ll_custom_serves_Phone).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String phone = "4000000000";
				if (!"".equals(phone)) {
					MaizuoUtils.dialPhone(PaySuccessActivity.this, phone);
				}

			}
		});

		// 点击事件
		findViewById(R.id.btn_addwxcard).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				// On devices where the card package is not supported, the click does nothing and
				// shows no message.
				VdsAgent.onClick(this, v);

				// 检测是否支持微信卡包
				if (WXUtil.isAddCardSupported(PaySuccessActivity.this)) {
					// 弹出提示框
					showLoadingPage(PaySuccessActivity.this, "添加微信卡包...");

					// 异步加载卡包数据
					new AddWxCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}

	/* 清除之前下单的数据 */
	private void clearData() {
		// Closes the earlier order-flow screens through OrderUtils, blanks the cinema, film and
		// goods keys, commits them, and then hands the remaining reset to resetOrderState.
		OrderUtils.getInstance(this).finishOrderActivities();

		getSPUtil().putString("cinemaId", "");
		getSPUtil().putString("cinemaName", "");
		getSPUtil().putString("filmName", "");
		getSPUtil().putString("filmId", "");

		getSPUtil().putString("goodIDs", "");
		getSPUtil().commit();

		MaizuoUtils.resetOrderState(getSPUtil(), getMaizuoApplication());
	}

	/**
	 * Routes by order status. Null detail leads to the failure page plus a retry. Failed codes
	 * stop the timer. "2" or "35002" mean success. "5" or "35003" depend on the first goods type.
	 * Any other status keeps polling behind the loading page.
	 */
	private void showInfo(OrderDetail order) {
		/**
		 * 根据订单状态处理
		 */

		if (order == null) {
			showLL(R.id.ll_paysuccess_pay_fail, null);
			reLoad(true);
		} else {
			this.order = order;
			String orderStatus = order.getOrderStatus();
			// For example, status "35004" matches isFailed, so the timer is cancelled and polling
			// ends on the failure page.
			if (isFailed(orderStatus)) {
				if (timer != null)
					timer.cancel();
				((TextView) findViewById(R.id.tv_title)).setText("订单落地失败");
				showLL(R.id.ll_paysuccess_pay_fail, null);
			} else if ("2".equals(orderStatus) || "35002".equals(orderStatus)) {
				showSuccess(order);

			} else if ("5".equals(orderStatus) || "35003".equals(orderStatus)) {// 带状态判断的订单
				// 还是要判断订单类型
				OrderGoodInfo orderGoodsInfo = order.getGoodsInfo().get(0);
				if (MaizuoUtils.getInstance().isTypeFifteen(orderGoodsInfo.getGoodType())) {
					((TextView) findViewById(R.id.txt_order_load)).setText("正在为您预约,请稍后...");
					showSuccess(order);
				} else if (MaizuoUtils.getInstance().isTypeEighteen(orderGoodsInfo.getGoodType())) {
					((TextView) findViewById(R.id.txt_order_load)).setText("正在确认包场信息,请稍后...");
					showSuccess(order);
				} else {
					// Other types in status "5" or "35003" get the manual-refresh page, and
					// reLoad(false) keeps polling every 5 seconds without covering that page with
					// the loading overlay.
					orderConfirmRefresh(order);
					reLoad(false);
					LogUtil.info(TAG, "orderStatus : " + orderStatus);
					// hasAddtoCardVoucher becomes true only after a voucher task succeeds, so each
					// poll that reaches here before then starts another task.
					if (!hasAddtoCardVoucher && "1".equals(isAlipay_pay)) {
						new AddAlipayVoucherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			} else {
				// Any status not listed above, including unknown codes, shows the ticket-issuing
				// message and retries with the overlay.
				showLL(R.id.ll_load, null);
				((TextView) findViewById(R.id.txt_order_load)).setText("正在出票中，请稍后...");
				reLoad(true);
			}
		}
	}

	/**
	 * Binds the manual-refresh button to this order's id. A click while enabled sends a refresh
	 * request, greys and disables the button, and starts the handler countdown that re-enables it.
	 * The refresh result is not read; the next poll picks up the new status.
	 */
	private void orderConfirmRefresh(OrderDetail order) {
		showLL(R.id.ll_orderform_refresh, null);
		final String orderId = order.getOrderId();
		findViewById(R.id.ll_orderconfirm_bottombtn).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The button is rebound on every poll that lands here, and this flag stops clicks
				// made during the countdown from sending another refresh.
				if (isConfirmRefreshEnable) {
					// 用户id
					userId = PrefsHelper.getString(getSharedPreferences(), "userId",
							(String) null);
					sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
							null);

					PostOrderformRefresh request = new PostOrderformRefresh(userId, sessionkey, orderId);
					new RefreshOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

					findViewById(R.id.ll_orderconfirm_bottombtn).setEnabled(false);
					((TextView) findViewById(R.id.tv_orderconfirm_refreshbtn)).setTextColor(getResources().getColor(
							R.color.black_26));
					handler.sendEmptyMessage(1);
					isConfirmRefreshEnable = false;
				}

			}
		});

	}

	/**
	 * Seven codes count as failed: the short codes "3", "4", "6" and "7" and the long codes
	 * "35004" to "35006".
	 */
	private boolean isFailed(String orderStatus) {
		return "3".equals(orderStatus) || "6".equals(orderStatus) || "4".equals(orderStatus) || "7".equals(orderStatus)
				|| "35004".equals(orderStatus) || "35005".equals(orderStatus) || "35006".equals(orderStatus);
	}

	/**
	 * Returns the first non-null item whose type is not "6", so [snack, ticket] yields the ticket.
	 * When every item is a snack or null, it falls back to the first element, which may itself be
	 * null; an empty or null list gives null.
	 */
	private OrderGoodInfo getMainGoods(List<OrderGoodInfo> goodsInfo) {
		if (goodsInfo != null && goodsInfo.size() > 0) {
			for (OrderGoodInfo goods : goodsInfo) {
				if (goods != null) {
					if (!"6".equals(goods.getGoodType())) {
						return goods;
					}
				}
			}

			return goodsInfo.get(0);
		}

		return null;
	}

	/**
	 * @Description: 下单成功
	 */
	private void showSuccess(OrderDetail order) {
		// Shows the detail area and success title, and then fills the take-code, prompt, refund
		// flag and validity views according to the main goods type.
		findViewById(R.id.sl_order_detail).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_orderform_refresh).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("下单成功");
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		// Success without goods keeps polling with the overlay, as there is nothing to show yet.
		if (order == null || order.getGoodsInfo() == null || order.getGoodsInfo().size() <= 0) {
			reLoad(true);
		} else {
			OrderGoodInfo info = getMainGoods(order.getGoodsInfo());
			if (info != null) {
				String conversionCode = info.getConfirmCode();

				// Type one shows comma-separated codes one per line: "A1,B2" becomes "A1\nB2\n",
				// while a single code is shown unchanged.
				if (MaizuoUtils.getInstance().isTypeOne(info.getGoodType())) {
					// 改变数据显示形式
					String[] codes = conversionCode.split(",");
					if (codes.length > 1) {
						String result = "";
						for (String code : codes) {
							result += code + "\n";
						}

						conversionCode = result;
					}

					showNormalOrder(conversionCode, order.getOrderId(), false);

					if (timer != null) {
						timer.cancel();
					}
					LogUtil.info(TAG, "orderStatus：2");
					if (!hasAddtoCardVoucher && "1".equals(isAlipay_pay)) {
						new AddAlipayVoucherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

				} else if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(info.getGoodType())) {
					if (info != null) {
						showType(conversionCode, order.getOrderId(), info);
					} else {
						showNormalOrder(conversionCode, order.getOrderId(), true);
					}

					if (timer != null) {
						timer.cancel();
					}
					LogUtil.info(TAG, "orderStatus：4");
					if (!hasAddtoCardVoucher && "1".equals(isAlipay_pay)) {
						new AddAlipayVoucherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else if (MaizuoUtils.getInstance().isTypeFifteen(info.getGoodType())) {
					if (timer != null) {
						timer.cancel();
					}
					LogUtil.info(TAG, "orderStatus：5");
					if (!hasAddtoCardVoucher && "1".equals(isAlipay_pay)) {
						new AddAlipayVoucherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else if (MaizuoUtils.getInstance().isTypeEighteen(info.getGoodType())) {

					// Type eighteen without a code shows the waiting-for-cinema-sync text in 22sp
					// in place of a code.
					if (StringUtil.isEmpty(conversionCode)) {
						((TextView) findViewById(R.id.txt_conversion_code_name)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txt_conversion_code)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.txt_conversion_code_name)).setText("下单成功，等待影院同步");
						((TextView) findViewById(R.id.txt_conversion_code_name)).setTextSize(22);
					} else {
						((TextView) findViewById(R.id.txt_conversion_code_name)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txt_conversion_code)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txt_conversion_code_name)).setText("取票码：");
						((TextView) findViewById(R.id.txt_conversion_code)).setText(conversionCode);
					}

					findViewById(R.id.txt_take_method).setVisibility(View.GONE);
					findViewById(R.id.txt_promt1).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_promt1))
							.setText("恭喜你支付成功！包场成功后，我们将在电影播放前1-2天内通过手机短信发送取票码给您，同时订单详情中也将告知哦");
					if (timer != null) {
						timer.cancel();
					}
				} else if (MaizuoUtils.getInstance().isTypeSix(info.getGoodType())) {
					showNormalOrder(conversionCode, order.getOrderId(), false);

					((TextView) findViewById(R.id.txt_take_method)).setText("领取方式");
					findViewById(R.id.txt_promt1).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_promt1)).setText("1、请参照您收取的手机短信进行操作");
					if (timer != null) {
						timer.cancel();
					}
				} else {
					showNormalOrder(conversionCode, order.getOrderId(), false);
					if (timer != null)
						timer.cancel();
				}

				// 显示退票标志
				if (order.getReturnFlag() == OrderDetail.CAN_RETURN) {
					findViewById(R.id.txt_returnflag).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.txt_returnflag).setVisibility(View.GONE);
				}

				// 显示有效日期
				String endTime = DateUtils.reformatDate(info.getDeadTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
				if (StringUtil.isEmpty(endTime)) {
					findViewById(R.id.txt_endtime).setVisibility(View.GONE);
				} else {
					findViewById(R.id.txt_endtime).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_endtime)).setText("有效期：" + endTime);
				}

				// For type eighteen, the validity text is replaced by the booked start and end
				// time, for example start 2019-… 19:30 and end 21:30 give "包场时间 <start>-<end
				// HH:mm>". A missing time, missing extra info or any exception hides the row.
				if (MaizuoUtils.getInstance().isTypeEighteen(info.getGoodType())) {
					try {
						if (info.getBcExtInfo() != null) {
							boolean timeBool = false;
							if (StringUtil.isEmpty(info.getBcExtInfo().getStartTime()) || StringUtil.isEmpty(info.getBcExtInfo().getEndTime())) {
								timeBool = true;
							} else {
								timeBool = false;
							}

							if (!timeBool) {
								StringBuilder time_passbook = new StringBuilder();
								time_passbook.append("包场时间 ");
								time_passbook.append(DateUtils.formatTimestampString(info.getBcExtInfo().getStartTime(),
										"yyyy-MM-dd HH:mm"));
								time_passbook.append("-");
								time_passbook.append(DateUtils.formatTimestampString(info.getBcExtInfo().getEndTime(), "HH:mm"));
								((TextView) findViewById(R.id.txt_endtime)).setText(time_passbook.toString());
							} else {
								findViewById(R.id.txt_endtime).setVisibility(View.GONE);
							}
						} else {
							findViewById(R.id.txt_endtime).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						findViewById(R.id.txt_endtime).setVisibility(View.GONE);
					}
				}

				// Reservations hide the take-code block, turn the refund-flag view into a large
				// success label, and replace the prompts with reservation notes.
				if (MaizuoUtils.getInstance().isTypeFifteen(info.getGoodType())) {
					findViewById(R.id.ll_take_code).setVisibility(View.GONE);
					findViewById(R.id.txt_returnflag).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_returnflag)).setText("预约成功");
					((TextView) findViewById(R.id.txt_returnflag)).setTextSize(25);
					findViewById(R.id.txt_endtime).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_take_method)).setText("注意事项");
					((TextView) findViewById(R.id.txt_promt1))
							.setText("1.预约订票会在影院提供排期后自动完成出票\n2.若出票失败, 系统会自动退费到您的账户");
				}

				// Type one always shows the refund flag. Type six hides it until the cinema loads
				// and shows it again unless the cinema's rollback flag is "1"; a null cinema
				// leaves it hidden.
				if (MaizuoUtils.getInstance().isTypeOne(info.getGoodType())) {
					findViewById(R.id.txt_returnflag).setVisibility(View.VISIBLE);
				} else if (MaizuoUtils.getInstance().isTypeSix(info.getGoodType())) {
					findViewById(R.id.txt_returnflag).setVisibility(View.GONE);
					showLoadingDialog(PaySuccessActivity.this, null);
					// 根据城市影院 编码
					new CinemaUtils(PaySuccessActivity.this, getMaizuoApplication(), getSharedPreferences()).loadCinemaInfoInCity(order.getCityID(),
							order.getBusinessID(), new CinemaUtils.CinemaCallback() {

								@Override
								public void onCinemaLoaded(CinemaInfo cinema) {
									hideLoadingDialog();
									if (cinema != null) {
										if ("1".equals(cinema.getXmpRollbackFlag())) {
											findViewById(R.id.txt_returnflag).setVisibility(View.GONE);
										} else {
											findViewById(R.id.txt_returnflag).setVisibility(View.VISIBLE);
										}
									}
								}
							});
				}

				// Switches to the success page only after the views are filled, so the slide
				// reveals finished content.
				showLL(R.id.ll_paysuccess_getcode_ok, null);
			} else {
				// A goods list made only of null entries stops the current timer and retries with
				// the overlay.
				if (timer != null) {
					timer.cancel();
				}
				reLoad(true);
			}
		}
	}

	/**
	 * 根据取票类型展示取票码与提示
	 */
	private void showType(String conversionCode, String orderId, OrderGoodInfo orderInfo) {

		// Falls back to the plain layout when no goods info is given; otherwise the seat extra
		// info's pickup type picks the code and two prompt lines.
		if (orderInfo == null) {
			showNormalOrder(conversionCode, orderId, true);
		} else {

			// 取票类型
			int getType = -1;
			// A missing or non-numeric pickup type leaves -1, which reaches the default branch and
			// the plain layout.
			try {
				if (orderInfo.getSeatExtInfo() != null && !StringUtil.isEmpty(orderInfo.getSeatExtInfo().getGetType())) {
					getType = Integer.parseInt(orderInfo.getSeatExtInfo().getGetType());
				}
			} catch (Exception ex) {

			}

			String tip1 = "";
			String tip2 = "";
			String nameTip = "";
			String codeTip = "";

			boolean flag = false;
			try {
				// Starts as the goods' other confirm code; only case 1 keeps it, and every other
				// numbered case replaces it with conversionCode.
				String myNewsVerify = orderInfo.getOtherConfirmCode();
				// Reads the mobile number from the order field set by showInfo.
				String phone = order.getMobile();
				String orderCode = orderInfo.getThirdOrderID();
				switch (getType) {
				case 1:
					codeTip = "取票码";
					tip1 = "1、请凭取票码和订单号到影院自助机取票";
					tip2 = "2、也可在影院前台通过取票码和订单号取票";
					codeTip = "取票码";
					nameTip = "订单号：" + orderCode;
					flag = true;
					break;
				case 2:
					flag = true;
					myNewsVerify = conversionCode;
					codeTip = "取票码";
					nameTip = "订单号：" + orderCode;
					tip1 = "1、请凭取票码到卖座自助机取票";
					tip2 = "2、也可在影院前台通过取票码和订单号取票";
					codeTip = "取票码";
					break;
				case 3:
					flag = true;
					myNewsVerify = conversionCode;
					codeTip = "取票码";
					tip1 = "1、请凭取票码到影院卖座自助机取票";
					tip2 = "2、也可在影院前台通过取票码取票";
					break;
				case 4:
					flag = true;
					myNewsVerify = conversionCode;
					codeTip = "取票码";
					tip1 = "1、请凭取票码到卖座自助机取票";
					tip2 = "2、也可在影院前台通过取票码取票";
					break;
				case 5:
					flag = true;
					// Cases 5 and 8 tailor the first prompt to whether the order carries a phone
					// number.
					if (StringUtil.isEmpty(phone)) {
						tip1 = "1、请凭取票码和订票手机号到影院自助机取票";
					} else {
						nameTip = "手机号：" + phone;
						tip1 = "1、请凭取票码和手机号到影院自助机取票";
					}
					myNewsVerify = conversionCode;
					codeTip = "取票码";
					tip2 = "2、也可在影院前台通过取票码取票";
					break;// 手机出票
				case 6:
					flag = true;
					codeTip = "取票码";
					myNewsVerify = conversionCode;
					nameTip = "订单号：" + orderCode;
					tip1 = "1、请凭取票码到卖座自助机取票";
					tip2 = "2、也可在影院前台通过取票码和订单号取票";
					codeTip = "取票码";
					break;
				case 7:
					flag = true;
					myNewsVerify = conversionCode;
					codeTip = "取票码";
					tip1 = "1、请凭取票码到卖座自助机取票";
					tip2 = "2、也可在影院前台通过取票码取票";
					codeTip = "取票码";
					break;
				case 8:
					flag = true;
					if (StringUtil.isEmpty(phone)) {
						tip1 = "1、请凭取票码和订票手机号到影院自助机取票";
					} else {
						nameTip = "手机号：" + phone;
						tip1 = "1、请凭取票码和手机号到影院自助机取票";
					}
					codeTip = "取票码";
					myNewsVerify = conversionCode;
					tip2 = "2、也可在影院前台通过取票码取票";
					break;// 手机出票
				// Unknown pickup types use the plain layout, and flag stays false so the views
				// below are not overwritten.
				default:
					showNormalOrder(conversionCode, orderId, true);
					break;
				}

				// Each numbered case sets flag, so it shows the chosen code, its label and both
				// prompts joined by a newline.
				if (flag) {
					((TextView) findViewById(R.id.txt_conversion_code_name)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_conversion_code)).setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.txt_conversion_code_name)).setText(codeTip);
					((TextView) findViewById(R.id.txt_conversion_code)).setText(myNewsVerify);
					((TextView) findViewById(R.id.txt_promt1)).setText(tip1 + "\n" + tip2);
				}
			} catch (Exception ex) {
				// Any exception while choosing the display falls back to the plain seat-ticket
				// layout.
				LogUtil.info(PaySuccessActivity.TAG, ex.getMessage());
				showNormalOrder(conversionCode, orderId, true);
			}

		}
	}

	/**
	 * Hides the code label and value when the code is empty. The prompt shown depends on
	 * isTypeTwoOrTwelve: the self-service machine for seat types, or the cinema counter otherwise.
	 */
	private void showNormalOrder(String conversionCode, String orderId, boolean isTypeTwoOrTwelve) {
		if (StringUtil.isEmpty(conversionCode)) {
			((TextView) findViewById(R.id.txt_conversion_code_name)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_conversion_code)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.txt_conversion_code_name)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_conversion_code)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_conversion_code_name)).setText("取票码：");
			((TextView) findViewById(R.id.txt_conversion_code)).setText(conversionCode);
		}

		findViewById(R.id.txt_promt1).setVisibility(View.VISIBLE);
		if (isTypeTwoOrTwelve) {
			((TextView) findViewById(R.id.txt_promt1)).setText("1、请凭取票码到卖座自助机取票");
		} else {
			((TextView) findViewById(R.id.txt_promt1)).setText("1、请凭取票码到影院前台兑票");
		}
	}

	/**
	 * Public entry that receives card-package items. Each non-null item with cardState "1" shows
	 * the overlay and starts its own UpdateWxCardTask, so several matching items mean several
	 * requests.
	 */
	public void addWxCardVoucherResp(List<AddCardToWXCardPackage.WXCardItem> cardItems) {
		if (cardItems != null && cardItems.size() > 0) {
			for (AddCardToWXCardPackage.WXCardItem cardItem : cardItems) {
				if (cardItem != null && "1".equals(cardItem.cardState)) {
					// 弹出提示框
					showLoadingPage(PaySuccessActivity.this, "更新微信卡包...");

					new UpdateWxCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	/**
	 * Stays null when onCreate gets no extra; requestOrderDetail normalises it to an empty string.
	 */
	private String uniqueKey;

	// 手动刷票倒计时
	private Handler handler = new Handler() {
		// Drives the manual-refresh countdown on the thread that created it. Message 1 shows the
		// remaining seconds, decrements, and reposts itself after 1s; when the count hits 0 it
		// sends message 0. Starting from 5, the button reads 5s, 4s, 3s, 2s, 1s, and after about
		// five seconds it is re-enabled.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				findViewById(R.id.ll_orderconfirm_bottombtn).setEnabled(true);
				findViewById(R.id.iv_orderconfirm_refresh).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_orderconfirm_refreshbtn)).setTextColor(getResources().getColor(R.color.orange_ff6640));
				((TextView) findViewById(R.id.tv_orderconfirm_refreshbtn)).setText("手动刷票");
				// Resetting to 5 here is what lets the next click count down again; nothing else
				// restores the count.
				timeCount = 5;
				isConfirmRefreshEnable = true;
				break;
			case 1:
				findViewById(R.id.iv_orderconfirm_refresh).setVisibility(View.GONE);
				if (timeCount > 0) {
					((TextView) findViewById(R.id.tv_orderconfirm_refreshbtn)).setText("手动刷票 \t(" + timeCount + "s)");
					timeCount--;
					handler.sendEmptyMessageDelayed(1, 1000);
				} else if (timeCount == 0) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
		}

	};

	/**
	 * Static, so the count is shared by every instance of this screen and survives from one
	 * instance to the next.
	 */
	private static int timeCount = 5;

	private boolean firstRequest = true;

	/**
	 * Fetches the order detail off the main thread; it is started by excute and by every reLoad
	 * timer.
	 */
	private class OrderDetailTask extends AsyncTask<String, Void, ResponseEntity<OrderDetail>> {

		@Override
		protected ResponseEntity<OrderDetail> doInBackground(String... params) {
			return requestOrderDetail(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<OrderDetail> result) {
			handleOrderDetailResult(result);
		}

		protected ResponseEntity<OrderDetail> requestOrderDetail(String... params) {
			ServerDbImpl serverDB = new ServerDbImpl();
			PostSearchOrder request = new PostSearchOrder();
			// 用户id
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String) null);
			sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
					null);

			// Without a stored user id or session key, the request falls back to the device id and
			// an empty key, and these fields keep those values afterwards.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionkey)) {
				userId = DeviceInfo.getInstance().getDeviceId(PaySuccessActivity.this);
				sessionkey = "";
			}

			request.setUserId(userId);
			request.setSessionKey(sessionkey);
			request.setOrderID(orderId);
			request.setPage("-1");

			request.setOrderType("1");

			// Writes the normalised key back to the field, so later reads see an empty string
			// instead of null.
			uniqueKey = uniqueKey == null ? "" : uniqueKey;
			request.setUniqueKey(uniqueKey);
			request.setCount("10");
			return serverDB.getOrderDetail(userId, sessionkey, orderId);
		}

		/**
		 * Cancels the timer that scheduled this request before deciding the next step, so only the
		 * newly scheduled retry can fire. Results that arrive while the screen is finishing are
		 * ignored. A null result retries with the overlay, a non-"0" status shows the failure page
		 * and stops polling, and "0" without an object retries.
		 */
		protected void handleOrderDetailResult(ResponseEntity<OrderDetail> result) {
			super.onPostExecute(result);
			// 隐藏加载
			hideLoadingPage();
			if (timer != null) {
				timer.cancel();
			}

			if (!isFinishing()) {
				if (result == null || !"0".equals(result.getStatus())) {
					if (result == null) {
						reLoad(true);
					} else {
						showLL(R.id.ll_paysuccess_pay_fail, "无法获取订单信息");
					}
				} else {
					OrderDetail order = result.getObject();
					// 如果请求成功 但是并没有结果
					// 那么还是需要再次请求
					if (order == null) {
						reLoad(true);
					} else {
						showInfo(order);
					}
				}
			}
		}
	}

	private boolean isConfirmRefreshEnable = true;

	/**
	 * Sends the manual refresh request. It defines no onPostExecute, so the Boolean result is
	 * dropped, and the next poll reports any change.
	 */
	class RefreshOrderTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return requestRefresh(params);
		}

		protected Boolean requestRefresh(Object... params) {
			ServerDbImpl jsonRequest = new ServerDbImpl();
			PostOrderformRefresh request = (PostOrderformRefresh) params[0];

			return jsonRequest.refreshOrderForm(request);
		}

	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops pending retries; a request already running is still ignored
		// after close by the isFinishing check in handleOrderDetailResult.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		instance = null;
		// Stops the shared CountDownManager singleton; the button countdown here uses the handler,
		// not that manager.
		CountDownManager.getInstance().stop();

		super.onDestroy();
		if (rotateCWAnimation != null) {
			rotateCWAnimation.cancel();
		}

		if (rotateCWWAnimation != null) {
			rotateCWWAnimation.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Delegates to the home button, so the system back key also clears the order before
		// leaving.
		findViewById(R.id.home_btn).performClick();
	}

	/**
	 * Fetches the card-package data for this order and passes it to WXUtil.addWxCard. It needs the
	 * order id plus either a login or a uniqueKey; without them it returns null, and the failure
	 * toast is shown.
	 */
	private class AddWxCardTask extends AsyncTask<Object, Void, ResponseEntity<WxCardOb>> {

		@Override
		protected ResponseEntity<WxCardOb> doInBackground(Object... params) {
			return requestWxCard(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<WxCardOb> result) {
			handleWxCardResult(result);
		}

		protected ResponseEntity<WxCardOb> requestWxCard(Object... arg0) {
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
					"");

			String uuid = StringUtil.isEmpty(uniqueKey) ? "" : uniqueKey;

			// A guest request proceeds with empty user and session values only when uniqueKey is
			// set.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionkey)) {
				if (StringUtil.isEmpty(uuid)) {
					return null;
				}

			}

			if (StringUtil.isEmpty(orderId)) {
				return null;
			}

			ResponseEntity<WxCardOb> result = new OrderApi(PaySuccessActivity.this).fetchWxCard(userId, sessionkey, orderId, uuid);

			return result;
		}

		protected void handleWxCardResult(ResponseEntity<WxCardOb> result) {
			// 隐藏加载
			hideLoadingPage();

			String errmsg = "更新卡包数据失败";

			if (result == null) {
				Toast toast = Toast.makeText(PaySuccessActivity.this, "更新卡包数据失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			} else if (!"0".equals(result.getStatus()) || (result.getObject() == null)) {
				if (!StringUtil.isEmpty(result.getErrmsg())) {
					errmsg = result.getErrmsg();
				}

				Toast toast = Toast.makeText(PaySuccessActivity.this, errmsg, Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			} else {
				// 添加微信卡包
				WXUtil.addWxCard(PaySuccessActivity.this, result.getObject());

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Calls redeemWxCard with the same preconditions as AddWxCardTask; success is toasted only
	 * when the status is "0" and the payload is non-null.
	 */
	private class UpdateWxCardTask extends AsyncTask<Object, Void, ResponseEntity<Object>> {

		@Override
		protected ResponseEntity<Object> doInBackground(Object... params) {
			return requestCardData(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<Object> result) {
			handleCardDataResult(result);
		}

		protected ResponseEntity<Object> requestCardData(Object... arg0) {

			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
					"");

			String uuid = StringUtil.isEmpty(uniqueKey) ? "" : uniqueKey;

			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionkey)) {
				if (StringUtil.isEmpty(uuid)) {
					return null;
				}

			}

			if (StringUtil.isEmpty(orderId)) {
				return null;
			}

			ResponseEntity<Object> result = new OrderApi(PaySuccessActivity.this).redeemWxCard(userId, sessionkey, orderId,
					uuid);

			return result;
		}

		protected void handleCardDataResult(ResponseEntity<Object> result) {
			// 隐藏加载
			hideLoadingPage();

			String errmsg = "更新卡包数据失败";

			if (result == null) {
				Toast toast = Toast.makeText(PaySuccessActivity.this, "更新卡包数据失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			} else if (!"0".equals(result.getStatus()) || (result.getObject() == null)) {
				if (!StringUtil.isEmpty(result.getErrmsg())) {
					errmsg = result.getErrmsg();
				}

				Toast toast = Toast.makeText(PaySuccessActivity.this, errmsg, Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			} else {
				Toast toast = Toast.makeText(PaySuccessActivity.this, "更新卡包数据成功", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				super.onPostExecute(result);
			}
		}
	}

	/*
	 * 定时刷新订单详情 key:重新加载
	 */
	private synchronized void reLoad(boolean needLoading) {

		// Shows the overlay when asked and replaces the timer with a new one that starts a single
		// OrderDetailTask after 5000 ms. Polling repeats only because that task's result may call
		// reLoad again through showInfo or showSuccess.
		if (needLoading) {
			showLoadingPage(PaySuccessActivity.this, "确认订单中，请稍后...");
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 请求订单详情
				new OrderDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		}, 5000);

	}

	/**
	 * Adds the order to the buyer's Alipay card voucher. It is skipped when no Alipay user id is
	 * stored or when the stored switch is not "1"; a missing switch defaults to "1", so the step
	 * is on unless turned off.
	 */
	private class AddAlipayVoucherTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			return requestAddVoucher(arg0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleAddVoucherResult(result);
		}

		protected Boolean requestAddVoucher(String... arg0) {
			OrderApi orderApi = new OrderApi(PaySuccessActivity.this);

			// 支付宝id
			String alipay_user_id = PrefsHelper.getString(getSharedPreferences(),
					"alipay_user_id", (String) null);
			String addAlipayFlag = PrefsHelper.getString(getSharedPreferences(),
					"addAlipayFlag_CardVoucher", "1");
			if (alipay_user_id == null || "".equals(alipay_user_id) || !"1".equals(addAlipayFlag)) {
				// 没有支付宝id 或未开启 则不添加支付宝卡包
				return false;
			} else {
				// Uses the userId and sessionkey fields as they were last set, which can be the
				// guest values written by OrderDetailTask.
				return orderApi.bindCardVoucher(userId, orderId, sessionkey, alipay_user_id, addAlipayFlag);
			}

		}

		protected void handleAddVoucherResult(Boolean result) {
			// Only a true result shows the toast and sets hasAddtoCardVoucher, which stops later
			// polls from starting another voucher task.
			if (result) {
				Toast toast = Toast.makeText(PaySuccessActivity.this, getString(R.string.buy_add_alipay),
						Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				hasAddtoCardVoucher = true;
			}
			super.onPostExecute(result);
		}

	}

	private boolean hasAddtoCardVoucher = false;

	/**
	 * The banner scrolls only while the screen is resumed; onPause stops it, so it does not keep
	 * rolling in the background.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		((RollViewPager) findViewById(R.id.banner_vp)).startRoll(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		((RollViewPager) findViewById(R.id.banner_vp)).stopRoll();
	}

	/**
	 * Marks the order's cinema as collected with flag "1", using the cinema and city ids from
	 * preferences.
	 */
	private void collect() {

		String cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", "");
		String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");

		new CinemaCollectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaId, "1",
				cityId);

	}

	private class CinemaCollectTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			return requestCollect(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleCollectResult(result);
		}

		/**
		 * Returns false with no request when any argument is empty. It returns true with no
		 * request when the cached cinema already has the same collect flag; otherwise it updates
		 * the cached flag and sends the request.
		 */
		protected Boolean requestCollect(Object... params) {
			String cinemaId = (String) params[0];
			String flag = (String) params[1];
			String cityId = (String) params[2];

			boolean result = false;

			if (StringUtil.isEmpty(cinemaId) || StringUtil.isEmpty(flag) || StringUtil.isEmpty(cityId)) {
				return false;
			}

			// 先找到相对应的 影院 flag 相同 就不应该去 请求
			CinemaInfo cinemainfo = null;
			if (getMaizuoApplication() != null && AppDataStore.getInstance().getCinemaList() != null) {
				List<CinemaInfo> list = AppDataStore.getInstance().getCinemaList();

				if (list != null && list.size() > 0) {

					for (CinemaInfo info : list) {
						if (info != null) {
							if (cinemaId.equals(info.getCinemaId())) {
								cinemainfo = info;
								if (flag.equals(cinemainfo.getCollectFlag())) {
									return true;
								} else {
									cinemainfo.setCollectFlag(flag);
									break;
								}
							}
						}
					}
				}

			}
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");

			// Guests are sent with the device id and an empty session key, the same fallback the
			// order request uses.
			if (userId == null || "".equals(userId) || sessionKey == null || "".equals(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(PaySuccessActivity.this);
				sessionKey = "";
			}

			CinemaService cinemaServerDB = new CinemaService(PaySuccessActivity.this);
			result = cinemaServerDB.collectCinema(cinemainfo, cinemaId, userId, sessionKey, flag, cityId);

			return result;
		}

		protected void handleCollectResult(Boolean result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Loads order-page adverts. Only a status of "0" changes the banner; a null result or any
	 * other status leaves the banner area as the layout set it.
	 */
	class AdvertTask extends AsyncTask<Object, Void, ResponseEntity<RespOrderAdvert>> {

		@Override
		protected ResponseEntity<RespOrderAdvert> doInBackground(Object... params) {
			return requestAdvert(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<RespOrderAdvert> result) {
			handleAdvertResult(result);
		}

		protected ResponseEntity<RespOrderAdvert> requestAdvert(Object... arg0) {
			LogUtil.info(TAG, "get banner info");
			ResponseEntity<RespOrderAdvert> result = null;
			// get userId
			userId = PrefsHelper.getString(getSharedPreferences(), "userId",
					(String) null);

			sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
					null);

			ReqOrderAdvert request = new ReqOrderAdvert(userId, sessionkey, orderId);

			result = new ServerDbImpl().getOrderAdvert(request);

			return result;
		}

		protected void handleAdvertResult(ResponseEntity<RespOrderAdvert> result) {
			super.onPostExecute(result);

			if (result != null && "0".equals(result.getStatus())) {
				// 展示广告 使用线上广告

				List<RespOrderAdvert> advertList = result.getObjectList();

				List<RespOrderAdvert> realList = new ArrayList<RespOrderAdvert>();

				if (advertList != null && advertList.size() > 0) {
					for (RespOrderAdvert advert : advertList) {
						if (advert != null) {
							// Keeps only adverts whose start-to-end window contains the current
							// time, so an expired list ends up empty and hides the banner.
							if (MaizuoUtils.isNowBetween(advert.getStartTime(), advert.getEndTime())) {
								realList.add(advert);
							}
						}
					}

					showBanner(realList);

				} else {
					showBanner(null);
				}

			}

		}
	}

	/**
	 * Hides the advert area when there are no adverts or no logo URLs. Otherwise it sizes the
	 * banner to 16:9 of the width minus the px40 dimension: for example, a width of 1080 and a
	 * 40-pixel margin give 1040 × 0.5625 = 585 pixels.
	 */
	private void showBanner(final List<RespOrderAdvert> advertList) {
		if (advertList == null || advertList.size() < 1) {
			findViewById(R.id.ll_orderadvert).setVisibility(View.GONE);
			return;
		}

		List<String> bannerUrls = BannerUtil.extractLogoUrls(advertList);

		if (bannerUrls == null || bannerUrls.size() <= 0) {

			findViewById(R.id.ll_orderadvert).setVisibility(View.GONE);
			return;
		} else {
			findViewById(R.id.ll_orderadvert).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.banner_defaultImage).setVisibility(View.GONE);

		// 设置包裹广告的边距 根据屏幕宽度16:9 来
		int advertHeight = (int) ((width - getResources().getDimensionPixelSize(R.dimen.px40)) * 0.5625F);

		BannerUtil.getInstance().showAdvertBanner(advertList, new RollViewPager.OnPagerClickListener() {

			@Override
			public void onPagerClick(int position) {
				PageTracker.trackEvent("v4_Order_banner");
				MobclickAgent.onEvent(PaySuccessActivity.this, "v4_Order_banner");
				// The clicked position indexes the same advertList given to showAdvertBanner, and
				// an advert with no active URL ignores the click apart from the analytics events.
				if (!StringUtil.isEmpty(advertList.get(position).getActiveURL())) {
					Intent intent = new Intent(PaySuccessActivity.this, WebActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("url", advertList.get(position).getActiveURL());
					startActivity(intent);
				}
			}
		}, (RelativeLayout) findViewById(R.id.root_banner), advertHeight);
	}
}
