/*
 * Shows the redeemable tickets a cinema offers and starts an order for the one the user taps. The
 * cinema comes from the launching intent or from the shared cinema list by the stored cinemaId,
 * and it is fetched in the background when missing. CinemaListTask can chain into CinemaGoodsTask,
 * which feeds initGoodData to render one row per qualifying good. Tapping a row checks login, then
 * gotoDimePiao writes the order details to preferences and AppDataStore before OrderSubmitTask
 * reads them back to create the order. A help panel slides in and out over the list, and
 * selectPiaoActivityPage records which of the two is showing.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqFirstOrder;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择影院通兑票
 */
public class SelectPiaoActivity extends BaseActivity {

	private static final String TAG = "maizuo_SelectPiaoActivity";
	/**
	 * Used for the cinema lookup by id and the cinema list request. CinemaGoodsTask builds its own
	 * CinemaService for the goods request.
	 */
	private CinemaService cinemaDaoImpl;
	private Context context;
	private String cinemaId;
	private String cinemaName;
	private TextView showTitle;
	private LinearLayout ll_ticket_info;
	private LinearLayout ll_ticket_note;
	/**
	 * Holds the cinema being shown. Set from the intent, from the shared list in initData, or from
	 * CinemaListTask. initGoodData and initCinemaDesc read it.
	 */
	private CinemaInfo cinema;
	/**
	 * Preferred marker that getGoodName cuts the goods name at.
	 */
	private final String CutoutFlag = "通兑票";
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/**
	 * Points at the live activity from onCreate until onDestroy, and is null otherwise.
	 */
	public static SelectPiaoActivity instance = null;

	/**
	 * 0 while the ticket list is showing and 1 while the help panel is showing. The back and help
	 * buttons set it around their PageTracker calls.
	 */
	public static int selectPiaoActivityPage = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so a new screen always starts on the list page.
        selectPiaoActivityPage = 0;
        setContentView(R.layout.layout_select_ticket);
        instance = this;
        MobclickAgent.onEvent(SelectPiaoActivity.this, "piaopinSelect");
        // May be null. initData then falls back to looking up the cinema by the stored cinemaId.
        cinema = (CinemaInfo) getIntent().getSerializableExtra("CinemaInfo");
        cinemaName = PrefsHelper.getString(getSharedPreferences(), "cinemaName", "");
        context = this;
		cinemaDaoImpl = new CinemaService(this);
        cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", "");
        MaizuoUtils.setBackgroundTileRepeat(findViewById(R.id.ll_ticket_type));
        initData();
        initAction();
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
    private void initData(){
    	// Clears any goods selection left from an earlier visit. gotoDimePiao stores a new
    	// one-item list when a ticket is chosen.
    	AppDataStore.getInstance().setGoodsList(null);
        TextView txtTitle = (TextView) findViewById(R.id.tv_title);
        txtTitle.setText("选择通兑票");
		// Refers to the same title view as txtTitle. initGoodData later replaces the text with the
		// cinema name.
		showTitle = (TextView) findViewById(R.id.tv_title);
		ll_ticket_info = (LinearLayout)findViewById(R.id.ll_ticket_info);
		ll_ticket_note = (LinearLayout)findViewById(R.id.ll_ticket_note);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) ll_ticket_info.getLayoutParams();
		layoutParams.width = width;
		ll_ticket_info.setLayoutParams(layoutParams);
		showLoadingPage(this, null);
		// The select area stays hidden under the loading page until initGoodData has goods to
		// show.
		findViewById(R.id.ll_btn_select).setVisibility(View.GONE);
		
		// Picks one of three paths. Goods are already loaded, so render now. Only the goods are
		// missing, so fetch them. The cinema itself is unknown, so fetch the cinema list, whose
		// handler then repeats the goods check.
		if (cinema == null) {
			cinema = cinemaDaoImpl.findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
			if (cinema == null) {
				new CinemaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (cinema.getGoodsInfo() == null) {
				new CinemaGoodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema);
			} else {
				initGoodData();
			}
		} else {
			if (cinema.getGoodsInfo() == null) {
				new CinemaGoodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema);
			} else {
				initGoodData();
			}
		}
	}
    
    private void initGoodData() {
    	hideLoadingPage();
		findViewById(R.id.ll_btn_select).setVisibility(View.VISIBLE);
    	showTitle.setText(cinemaName);
		LinearLayout content = (LinearLayout) findViewById(R.id.ll_select_piao_content);
		// Cleared first so a repeat call never shows duplicate rows.
		content.removeAllViews();
		List<CinemaGoodInfo> goodsInfos = cinema.getGoodsInfo();
		if (goodsInfos != null && goodsInfos.size() > 0) {
			for (final CinemaGoodInfo goodInfo : goodsInfos) {
				// Only goods of type "1" that carry extension info get a row. Other entries are
				// skipped silently, so the list can end up empty even when goods exist.
				if (goodInfo != null &&  goodInfo.getGoodExtInfo() != null && "1".equals(goodInfo.getGoodsType())) {
					View view = View.inflate(SelectPiaoActivity.this, R.layout.item_select_piao_type, null);
					TextView name = (TextView) view.findViewById(R.id.txt_name);
					TextView note = (TextView) view.findViewById(R.id.txt_note);
					TextView price = (TextView) view.findViewById(R.id.txt_price);
					TextView marketPrice = (TextView) view.findViewById(R.id.txt_marketprice);
					name.setText(goodInfo.getGoodsName());
					note.setText(getGoodName(goodInfo.getGoodsName()));
					// Prices are strings passed through PriceFormatter.fenToYuan and shown with a
					// yuan sign.
					price.setText("¥" + PriceFormatter.fenToYuan(goodInfo.getPrice()));
					marketPrice.setText("¥" + PriceFormatter.fenToYuan(goodInfo.getMarketPrice()));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View arg0) {
							VdsAgent.onClick(this, arg0);
							MobclickAgent.onEvent(SelectPiaoActivity.this, "piaopinSelect");
							// A logged-out user is sent to login, with this screen's tag stored
							// under "fromtologin". No order is started in that case.
							if (!isCommonLogin()) {
								getSPUtil().putString("fromtologin", "maizuo_SelectPiaoActivity");
								getSPUtil().commit();
			         			Intent loginIntent = new Intent(SelectPiaoActivity.this, LoginActivity.class);
			         			startActivity(loginIntent);
							} else {
								gotoDimePiao(goodInfo);
							}

						}
					});
					content.addView(view);
				}
			}
			// The cinema notice is filled only when goods were present. On an empty list it is
			// skipped.
			initCinemaDesc();
		} else {
			// 商品数据为空
			Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
    }

    
	/**
	 * Builds the row's note line. Cut at the last CutoutFlag, or failing that at the last "票". For
	 * example, "ABC票" has "票" at index 3, so the text between the two fixed phrases is "ABC". With
	 * no marker the name is used whole, and an empty name gives "".
	 */
	private String getGoodName(String name){
		String temp = "";
		if (StringUtil.isEmpty(name)) {
			return temp;
		}
		int position = name.lastIndexOf(CutoutFlag);
		if (position<0) {
			position = name.lastIndexOf("票");
		}
		if (position>=0) {
			temp = "可在本影院兑换" + name.substring(0, position) + "电影票";
		} else {
			temp = name;
		}
		return temp;
	}
    
	// 保存所选票品并下单
	private void gotoDimePiao(CinemaGoodInfo curcurGoodInfo) {
		// Stops the shared countdown before a new order replaces the previous order state.
		CountDownManager.getInstance().stop();
		LogUtil.info(TAG, "curcurGoodInfo:" + curcurGoodInfo);
		getSPUtil().putString("count", "2");
		getSPUtil().commit();
		// Resets the stored order state through MaizuoUtils. The keys written after this line
		// describe the new order.
		clearData();
		getSPUtil().putString("dimensional", curcurGoodInfo.getGoodsName());
		getSPUtil().putString("seltickettype", curcurGoodInfo.getGoodsType());
		getSPUtil().putString("goodName", curcurGoodInfo.getGoodsName());
		String descs = "";
		if (curcurGoodInfo.getDescs()!=null) {
			// descs is kept as JSON text, or as "" when the good has none.
			descs = JsonUtil.toJson(curcurGoodInfo.getDescs());
		}
		// Film and offer keys are blanked because this order is for a voucher, not a screening.
		getSPUtil().putString("offerId", "");
		getSPUtil().putString("filmId", "");
		getSPUtil().putString("filmName", "");
		getSPUtil().putString("descs", descs);
		getSPUtil().putString("enddate", curcurGoodInfo.getEffectiveEndTime());
		//兑换单价
		getSPUtil().putString("convertTicketUniPrice", "" + curcurGoodInfo.getPrice());
		//整单总价
		try {
			// The total is the unit price times the fixed count of 2. For example, price "3500"
			// stores "7000". A non-numeric price throws, which is caught, and then ticketPrice is
			// not written here.
			getSPUtil().putString("ticketPrice", ""+Integer.parseInt(curcurGoodInfo.getPrice())*2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		//市场价
		getSPUtil().putString("marketPrice", curcurGoodInfo.getMarketPrice());
		getSPUtil().putString("preticketId", curcurGoodInfo.getGoodsId());
		getSPUtil().putString("goodIDs", curcurGoodInfo.getGoodsId());
		getSPUtil().putString("goodType", curcurGoodInfo.getGoodsType());
		// count is written again after clearData, so it reads "2" whatever the reset changed.
		getSPUtil().putString("count", "2");
		List<CinemaGoodInfo> goodsList = new ArrayList<CinemaGoodInfo>();
		goodsList.add(curcurGoodInfo);
		// Shares the chosen good as a one-item list for the screens that follow.
		AppDataStore.getInstance().setGoodsList(goodsList);
		// Committed before the task starts, because OrderSubmitTask reads count and goodIDs back
		// from preferences.
		getSPUtil().commit();
		showLoadingDialog(this, "数据加载中...");
		new OrderSubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    
    private void initAction(){
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				// When the help panel is visible, back slides the list in again and stays on this
				// screen. Otherwise it closes the activity.
				if (ll_ticket_note.isShown()) {
					PageTracker.onPageLeave();
					selectPiaoActivityPage = 0;
					PageTracker.onPageEnter("SelectPiaoActivity");
					startAnimation(true);
					
				} else {
					finish();
				}
			}
		});

		// Switches to the help page and slides the list panel out in the forward direction.
		findViewById(R.id.ticket_note).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				MobclickAgent.onEvent(SelectPiaoActivity.this, "piaopinHelper");
				PageTracker.onPageLeave();
				selectPiaoActivityPage = 1;
				PageTracker.onPageEnter("SelectPiaoActivity");
				startAnimation(false);
				
			}
		});
    
    }
    
    private void clearData() {
        MaizuoUtils.resetOrderState(getSPUtil(), getMaizuoApplication());
    }

	/**
	 * isReverse true returns to the list and false opens the help panel. The note panel is made
	 * visible at the start of the forward slide and hidden only at the end of the reverse slide,
	 * so it stays on screen while either animation runs.
	 */
	private void startAnimation(boolean isReverse) {
		SlideAnimation slideAnimation = new SlideAnimation(ll_ticket_info, isReverse);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (isReverse) {
					showTitle.setText(cinemaName);
				} else {
					showTitle.setText("票品说明");
					ll_ticket_note.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isReverse) {
					showTitle.setText(cinemaName);
					ll_ticket_note.setVisibility(View.GONE);
				} else {
					showTitle.setText("票品说明");
				}
			}
		});
		ll_ticket_info.startAnimation(slideAnimation);
		ll_ticket_info.invalidate();
		ll_ticket_note.invalidate();
	}

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override
	public void onBackPressed() {
		// Routed through the back button so the hardware key also closes the help panel before
		// leaving.
		findViewById(R.id.back_btn).performClick();
	}
	
	/**
	 * Joins the cinema's notice lines with newlines and no trailing newline. For example,
	 * ["a","b"] becomes "a\nb". The notice view is shown only when the joined text is non-empty,
	 * so [""] keeps it hidden.
	 */
	private void initCinemaDesc() {
		String cinemaNotice = "";
		if (cinema != null && cinema.getCinemaDesc() != null && cinema.getCinemaDesc().length > 0) {
			String[] notices = cinema.getCinemaDesc();
			for (int i = 0; i < notices.length; i++) {
				if (i == notices.length - 1) {
					cinemaNotice += notices[i];
				} else {
					cinemaNotice += notices[i] + "\n";
				}
			}
			
			if (!StringUtil.isEmpty(cinemaNotice)) {
				findViewById(R.id.tv_cinema_notice).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_cinema_notice)).setText(cinemaNotice);
			}
		}
	}
	
	private void toOrder() {
		startActivity(new Intent(this, OrderConfirmActivity.class));
	}
	
	/** 请求初始化数据 */
	private class CinemaListTask extends AsyncTask<Object, Integer, List<CinemaInfo>> {
		@Override
		protected List<CinemaInfo> doInBackground(Object... params) {
			return loadCinemas(params);
		}

		@Override
		protected void onPostExecute(List<CinemaInfo> result) {
			handleCinemas(result);
		}
		
		protected List<CinemaInfo> loadCinemas(Object... params) {
			String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);
			List<CinemaInfo> cinemaList = null;
			// The network request runs only when the shared cinema list is null or empty.
			// Otherwise the cached list is returned directly.
			if (AppDataStore.getInstance().getCinemaList() == null || AppDataStore.getInstance().getCinemaList().size() <= 0) {
				String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
				String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
				// If either userId or sessionKey is missing, the request uses the device id and an
				// empty session key.
				if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
					userId = DeviceInfo.getInstance().getDeviceId(context);
					sessionKey = "";
				}
				ResponseEntity<CinemaInfo> responseEntity = cinemaDaoImpl.getCinemaList(cityId, userId, sessionKey);
				// The result is cached in AppDataStore only when the list is non-empty, so an
				// empty reply returns null and triggers the error toast.
				if (null != responseEntity && ListUtil.isNotEmpty(responseEntity.getObjectList())) {
					AppDataStore.getInstance().setCinemaList(responseEntity.getObjectList());
					cinemaList = responseEntity.getObjectList();
				}
			} else {
				ResponseEntity<CinemaInfo> responseEntity = new ResponseEntity<CinemaInfo>();
				responseEntity.setStatus("0");
				responseEntity.setObjectList(AppDataStore.getInstance().getCinemaList());
				cinemaList = responseEntity.getObjectList();
			}
			return cinemaList;
		}

		protected void handleCinemas(List<CinemaInfo> aResult) {

			if (null == aResult) {
				// 数据为空
				hideLoadingPage();
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				// The lookup can still fail if the list does not contain the stored cinemaId. That
				// case gets its own retry message.
				cinema = cinemaDaoImpl.findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
				if (cinema == null) {
					hideLoadingPage();
					Toast toast = Toast.makeText(context, "数据加载失败,请返回重试", Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				} else {
					if (cinema.getGoodsInfo() == null) {
						new CinemaGoodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema);
					} else {
						initGoodData();
					}
					super.onPostExecute(aResult);
				}
			}
		}
	}
	
	/** 请求商品详情 */
	private class CinemaGoodsTask extends AsyncTask<Object, Integer, List<CinemaGoodInfo>> {
		/**
		 * Shadows the activity's cinema field. initData and handleCinemas pass the activity's
		 * cinema, so both names refer to the same object.
		 */
		CinemaInfo cinema;
		@Override
		protected List<CinemaGoodInfo> doInBackground(Object... params) {
			return loadGoods(params);
		}

		@Override
		protected void onPostExecute(List<CinemaGoodInfo> aResult) {
			handleGoods(aResult);
		}
		
		protected List<CinemaGoodInfo> loadGoods(Object... params) {
			// Expects exactly one CinemaInfo parameter. A null one, or one without an id, makes
			// the task return null.
			cinema = (CinemaInfo) params[0];
			List<CinemaGoodInfo> goodList = null;
			if (cinema != null && cinema.getCinemaId() != null &&!"".equals(cinema.getCinemaId())) {
				String cinemaId = cinema.getCinemaId();
				String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);
				ResponseEntity<CinemaGoodInfo> cis = 
						new CinemaService(context).getGoodsDetail(cinemaId, cityId);
				if (cis == null) {
					return null;
				}
				// Writes the goods into the passed cinema and into each matching entry of the
				// shared list, so later visits can skip this request.
				cinema.setGoodsInfo(cis.getObjectList());
				if (getMaizuoApplication() != null && 
						AppDataStore.getInstance().getCinemaList() != null
						&& AppDataStore.getInstance().getCinemaList() != null
						&& AppDataStore.getInstance().getCinemaList().size() > 0) {
					for (CinemaInfo cinemaInfo : AppDataStore.getInstance().getCinemaList()) {
						if (cinemaInfo != null && cinemaId.equals(cinemaInfo.getCinemaId())) {
							cinemaInfo.setGoodsInfo(cis.getObjectList());
						}
					}
				}
				// A reply whose list is null also returns null, which handleGoods reports as a
				// load failure.
				goodList = cis.getObjectList();
			}
			
			return goodList;
		}

		protected void handleGoods(List<CinemaGoodInfo> aResult) {
			
			// null means the request failed. An empty list still reaches initGoodData, which shows
			// the generic error instead.
			if (null == aResult) {
				hideLoadingPage();
				Toast toast = Toast.makeText(context, "商品信息加载失败,请返回重试", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				cinema.setGoodsInfo(aResult);
				initGoodData();
				super.onPostExecute(aResult);
			}
		}
	}

	
	/** 下单 */
	private class OrderSubmitTask extends AsyncTask<String, Void, ResponseEntity<OrderResult>> {

		@Override
		protected ResponseEntity<OrderResult> doInBackground(String... data) {
			return requestOrder(data);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<OrderResult> object) {
			handleOrderResult(object);
		}

		protected ResponseEntity<OrderResult> requestOrder(String... data) {
			ResponseEntity<OrderResult> object = null;
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			ServerDbImpl serverDb = new ServerDbImpl();
			ReqFirstOrder order = new ReqFirstOrder();
			order.setUserId(userId);
			order.setSessionKey(sessionKey);
			// The stored phone is sent only when DateUtils.isMobileNumber accepts it. Otherwise it
			// is cleared from preferences and the order goes out without a mobile number.
			if (DateUtils.isMobileNumber(PrefsHelper.getString(getSharedPreferences(), "phone", ""))) {
				order.setMobile(PrefsHelper.getString(getSharedPreferences(), "phone", ""));
			} else {
				getSPUtil().putString("phone", "");
				getSPUtil().commit();
			}
			order.setCityId(PrefsHelper.getString(getSharedPreferences(), "cityId", ""));
			order.setUnikey(DeviceInfo.getInstance().getDeviceId(SelectPiaoActivity.this));
			// count and goodIDs come from gotoDimePiao, which gives "2" and the chosen good's id.
			order.setCount(PrefsHelper.getString(getSharedPreferences(), "count", ""));
			order.setGoodsId(PrefsHelper.getString(getSharedPreferences(), "goodIDs", ""));
			object = serverDb.firstOrder(order,1);
			return object;
		}
		
		protected void handleOrderResult(ResponseEntity<OrderResult> aResult) {
			super.onPostExecute(aResult);
			// Closes the loading dialog opened by gotoDimePiao before any outcome is handled.
			hideLoadingDialog();
			if (aResult == null) {
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else if ("0".equals(aResult.getStatus())){
				OrderResult orderResult = aResult.getObject();
				if (orderResult != null) {
					getSPUtil().putString("order_orderId", orderResult.getOrderId());
					getSPUtil().putString("temp_orderId", orderResult.getOrderId());
					getSPUtil().commit();
					toOrder();
				} else {
					Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}				
			} else {
				// For other statuses, isLoginByResult decides whether the user must log in again.
				// In that case login opens with request code 3, and otherwise the generic error is
				// shown.
				if (isLoginByResult(aResult)) {
					getSPUtil().putString("fromtologin", "maizuo_SelectPiaoActivity");
					getSPUtil().commit();
					Intent reLogin = new Intent(SelectPiaoActivity.this, LoginActivity.class);
					startActivityForResult(reLogin, 3);
				} else {
					Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
		}
	}
}
