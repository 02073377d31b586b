/*
 * Shows one cinema's detail page: it picks the cinema id from saved preferences or from a "maizuo"
 * scheme deep link, then starts background tasks that load the cinema's detail, its entry in the
 * city cinema list (for collect state and goods) and its goods list. Each task's result fills its
 * part of the page on the main thread. The shared fields cinemaInfo, goodsList and cinemaDetail
 * stay null until their task returns, so click handlers check them and act only on what has
 * arrived. Scrolling past topBgHeight swaps the header between a transparent and an opaque style.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqSnakePreferLabel;
import com.rensarix.maizuo.ob.responseOb.CinemaDetail;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.FunInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SnakePreferLabel;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.widget.MovieDetailScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CinemaDetailActivity extends BaseActivity implements View.OnClickListener, MovieDetailScrollView.OnScrollChangedListener{

	public final static String TAG = "CinemaDetailActivity";

	/**
	 * Scroll offset in pixels past which the header turns opaque; set in initData and read by
	 * onScrollChanged.
	 */
	private int topBgHeight;
	private CinemaInfo cinemaInfo;
	private CinemaDetail cinemaDetail;
	private CinemaService cinemaDao;
	private List<CinemaGoodInfo> goodsList;
	private String cinemaId;
	/**
	 * Set by showCinemaGoods when any goods item has type "1". It is never reset to false, so a
	 * later call can only add to it. The buy button reads it to decide whether to open
	 * SelectPiaoActivity.
	 */
	private boolean hasETicket = false;
	/**
	 * Set when any goods item has type "6" with isSaleOnly "0" or "1"; it controls whether
	 * rl_snake is shown.
	 */
	private boolean hasGoods = false;
	/**
	 * Also read by CinemaDetailTask: once goods have been shown, the detail result hides the
	 * loading page straight away.
	 */
	private boolean isLoadGood = false; // 是否已经获取携卖品信息
	/**
	 * JSON of the tips of the first type-6 goods item that has tips; it is saved under "descs"
	 * before GoodsActivity opens.
	 */
	private String snakeDes = "";
	/**
	 * Kept as a field so the phone picker's listener can index the numbers after onClick returns.
	 */
	private String [] phoneArr;
	private TextView tv_cinema_title, tv_address, tv_phone,tv_3d_info,tv_childTicket,tv_special_hall,tv_getTicket,tv_stopCarPark,tv_prefer;
	private TextView tv_cinemaName,tv_preferLabel;
	private ImageView iv_collect;
	private ImageView iv_back;
	private MovieDetailScrollView slv;
	private RelativeLayout ll_header,rl_snake;
	private TextView tv_buyConvertTicket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before initData, because initData writes to them and may start tasks
		// whose callbacks use them. initEvent runs last so listeners attach to bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cinema_detail);
		getWindow().setBackgroundDrawable(null);
		initView();
		initData();
		initEvent();
	}

	/**
	 * The collect icon starts hidden; showCinemaDetailInfo shows it once the detail loads.
	 */
	private void initView() {
		tv_cinema_title = (TextView) findViewById(R.id.tv_header_title);
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		slv = (MovieDetailScrollView) findViewById(R.id.slv);
		tv_buyConvertTicket = (TextView) findViewById(R.id.tv_buyConvertTicket);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_getTicket = (TextView) findViewById(R.id.tv_getTicket);
		tv_3d_info = (TextView) findViewById(R.id.tv_3d_info);
		tv_childTicket = (TextView) findViewById(R.id.tv_childTicket);
		tv_special_hall = (TextView) findViewById(R.id.tv_special_hall);
		tv_stopCarPark = (TextView) findViewById(R.id.tv_stopCarPark);
		tv_prefer = (TextView) findViewById(R.id.tv_prefer);
		tv_cinemaName = (TextView) findViewById(R.id.tv_cinemaName);
		rl_snake = (RelativeLayout) findViewById(R.id.rl_snake);
		tv_preferLabel = (TextView) findViewById(R.id.tv_preferLabel);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi") 
	private void initData() {
		// Clears the global goods list so no goods from an earlier cinema are carried into this
		// page.
		AppDataStore.getInstance().setGoodsList(null);
		// The threshold is the difference of two dimensions. For example, if px340 resolves to 340
		// and px88 to 88, the header switches after 252 scrolled pixels.
		topBgHeight = getDimension(R.dimen.px340) - getDimension(R.dimen.px88);
		// "0" is used when no cinema was ever saved.
		cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", "0");
		
		Intent intent = getIntent();
		// A deep link overrides the saved id. A non-null scheme means the intent has data, so
		// getData() is usable here. The saved name is cleared because it belonged to the previous
		// cinema.
		if ("maizuo".equals(intent.getScheme())) {
			String cinemaIdFromH5 = intent.getData().getQueryParameter("cinemaId");
			if (!StringUtil.isEmpty(cinemaIdFromH5)) {
				cinemaId = cinemaIdFromH5;
				
				getSPUtil().putString("cinemaId", cinemaId);
				getSPUtil().putString("cinemaName", "");
				getSPUtil().commit();
			}
		}
		
		tv_cinemaName.setText(PrefsHelper.getString(getSharedPreferences(), "cinemaName", ""));
		// Without a cached list, cinemaInfo stays null and the full list is fetched below.
		if (AppDataStore.getInstance().getCinemaList() != null) {
			cinemaInfo = getCinemaDaoImpl().findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
		}

		// When the cinema is not cached, CinemaInfoTask fetches the list and goes on to GoodsTask
		// itself. When it is cached, its stored goods are shown at once, or fetched if it has none
		// yet.
		if (cinemaInfo == null) {
			tv_cinemaName.setText("");
			new CinemaInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showCollect();
			goodsList = cinemaInfo.getGoodsInfo();
			if (goodsList == null) {
				new GoodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				showCinemaGoods();
			}
		}
		// This comes after the goods branch, so a synchronous showCinemaGoods call above, which
		// hides the loading page, does not leave the page unguarded. CinemaDetailTask hides it
		// again when the detail returns.
		showLoadingPage(context, "正在加载...");
		new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Walks the goods list once and sets the flags and row visibility from item types. The prefer
	 * label is shown from the first pass only when a type-6 item has a snake prefer label with
	 * xmpType "1", priority "1" and a non-empty label; the text set is the item's own label.
	 */
	private void showCinemaGoods() {
		isLoadGood = true;
		if (goodsList != null && goodsList.size() > 0) {
			for (CinemaGoodInfo goodInfo : goodsList) {
				if(goodInfo != null){
					if("1".equals(goodInfo.getGoodsType())){ // 面值票
						hasETicket = true;
						
						findViewById(R.id.rl_convertTicket).setVisibility(View.VISIBLE);
					}
					if("6".equals(goodInfo.getGoodsType()) && ("0".equals(goodInfo.getIsSaleOnly()) || "1".equals(goodInfo.getIsSaleOnly()))){ // 携卖品
						hasGoods = true;
						// Only the first type-6 item that has tips fills snakeDes, because later
						// items find it non-empty.
						if(StringUtil.isEmpty(snakeDes) && goodInfo.getTips() != null){
							snakeDes = JsonUtil.toJson(goodInfo.getTips());
						}
						// 优先显示小卖品标签
						if(goodInfo.getSnakePreferLabel() != null && goodInfo.getSnakePreferLabel().getXmpType().equals("1") && goodInfo.getSnakePreferLabel().getPriority().equals("1") && !StringUtil.isEmpty(goodInfo.getSnakePreferLabel().getLabel())){
							tv_preferLabel.setVisibility(View.VISIBLE);
							tv_preferLabel.setText(goodInfo.getLabel());
						}
					}
				}
			}
			
			// This fallback runs only when no goods item made the label visible, so the label
			// lookup never overwrites a label taken from the goods.
			if(tv_preferLabel.getVisibility() == View.GONE){ // 没有影院标签信息，就再调用接口获取小卖品标签信息
				new PreferLabelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			// Picks the button background: the buyable style when an e-ticket exists, the note
			// style otherwise.
			if (hasETicket) {
				tv_buyConvertTicket.setBackgroundResource(R.drawable.buy_ticket);
			} else {
				tv_buyConvertTicket.setBackgroundResource(R.drawable.buy_note_ticket);
			}
			
			if (hasGoods) {
				rl_snake.setVisibility(View.VISIBLE);
			} else {
				rl_snake.setVisibility(View.GONE);
			}
			
			((TextView)findViewById(R.id.tv_snake_prompt)).setText(R.string.tv_goods_return_flag);
			
			if(cinemaInfo != null && "1".equals(cinemaInfo.getXmpRollbackFlag())){ // 不支持退换
				((TextView)findViewById(R.id.tv_snake_prompt)).setText(R.string.tv_goods_notreturn_flag);
			}
		} else {
			// An empty or null list gets the same result as a list with no ticket or snack items:
			// note-style button and no snack row.
			tv_buyConvertTicket.setBackgroundResource(R.drawable.buy_note_ticket);
			rl_snake.setVisibility(View.GONE);
		}
		// The loading page is hidden even if the detail has not returned yet; CinemaDetailTask
		// shows it or an error page on its own result.
		hideLoadingPage();
	}

	/**
	 * Called only with a non-null detail. At the top of the page the header goes transparent with
	 * a white title, and the collect icon appears.
	 */
	private void showCinemaDetailInfo(CinemaDetail cinemaDetail) {
		ll_header.getBackground().setAlpha(0);
		tv_cinema_title.setTextColor(getResources().getColor(R.color.white));
		iv_collect.setVisibility(View.VISIBLE);
		
		if (StringUtil.isEmpty(cinemaDetail.getAddress())) {
			tv_address.setText("暂无数据");
		} else {
			tv_address.setText(cinemaDetail.getAddress());
		}
		// Only the first phone entry is shown. The phone click handler later splits this text on
		// "/" to offer several numbers.
		if (cinemaDetail.getPhone() != null && cinemaDetail.getPhone().size() > 0) {
			tv_phone.setText(cinemaDetail.getPhone().get(0).getNo());
		} else {
			tv_phone.setText("未知号码");
		}
		tv_cinemaName.setText(cinemaDetail.getCinemaName());
		// getNote reads the cinemaDetail field, not the argument; CinemaDetailTask sets the field
		// just before this call, so both are the same object.
		tv_getTicket.setText(getNote("取票"));
		((TextView)findViewById(R.id.tv_refund)).setText(getNote("可退票"));
		tv_3d_info.setText(getNote("3D眼镜"));
		tv_childTicket.setText(getNote("儿童票"));
		tv_special_hall.setText(getNote("影厅介绍"));
		tv_stopCarPark.setText(getNote("停车"));
		tv_prefer.setText(getNote("优惠"));
		
		// The notice row appears only when a notice exists, and the notice is rendered as HTML.
		if (!StringUtil.isEmpty(cinemaDetail.getNotice())) {
			findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_notice)).setText(Html.fromHtml(cinemaDetail.getNotice()));
		}
	}

	/**
	 * All three error-page actions retry only the detail request. Goods and cinema-list tasks are
	 * not restarted.
	 */
	private void initEvent() {
		slv.setOnScrollChangedListener(this);
		
		setOnClickErrorPage(new ErrorPageListener() {
			@Override
			public void onNullDataClick(View v) {
				showLoadingPage(context, "正在加载");
				new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			@Override
			public void onNetErrorClick(View v) {
				showLoadingPage(context, "正在加载");
				new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			@Override
			public void onDataErrorClick(View v) {
				showLoadingPage(context, "正在加载");
				new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		tv_buyConvertTicket.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.tv_buy_snake).setOnClickListener(this);
		
		// Returning true consumes the long press even when nothing is copied, so no normal click
		// follows it.
		findViewById(R.id.rl_address).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if(cinemaDetail != null && !StringUtil.isEmpty(cinemaDetail.getAddress())){
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(cinemaDetail.getAddress());
					Toast.makeText(CinemaDetailActivity.this, getString(R.string.etc_copy), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});		
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.iv_collect:
			// A collect flag of "1" means the cinema is already collected, so the task sends "2"
			// to remove it; any other value sends "1" to add it. With a null cinemaInfo the task
			// returns false and shows the failure toast.
			if (cinemaInfo != null && "1".equals(cinemaInfo.getCollectFlag())) {
				new CollectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaInfo, "2", cityId);
			} else {
				new CollectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaInfo, "1", cityId);
			}
			break;

		case R.id.tv_buyConvertTicket:
			// The event is tracked on every tap, but navigation happens only when an e-ticket item
			// exists.
			PageTracker.trackEvent("v4_cinemadetail_dianzipiao");
			MobclickAgent.onEvent(this, "v4_cinemadetail_dianzipiao");
			if (hasETicket) {
				Intent intent = new Intent(this, SelectPiaoActivity.class);
				intent.putExtra("showType", "showPiao");
				startActivity(intent);
			}
			break;

		case R.id.rl_address:
			toMap();
			break;

		case R.id.tv_buy_snake:
			Intent intent1 = new Intent(this, GoodsActivity.class);
			intent1.putExtra("from", "CinemaDetailActivity");
			// Order state is reset and the address, tips and ticket type "6" are committed before
			// the activity starts, so GoodsActivity can read them from preferences.
			MaizuoUtils.resetOrderState(getSPUtil(), getMaizuoApplication());

			if(cinemaDetail != null && !StringUtil.isEmpty(cinemaDetail.getAddress())){
				getSPUtil().putString("cinemaAddress", cinemaDetail.getAddress());
			}else{
				getSPUtil().putString("cinemaAddress", "");
			}
			getSPUtil().putString("descs", snakeDes);
			getSPUtil().putString("seltickettype", "6");
			getSPUtil().commit();
			startActivity(intent1);
			break;

		case R.id.rl_phone:
			PageTracker.trackEvent("v4_cinemadetail_call");
			MobclickAgent.onEvent(this, "v4_cinemadetail_call");
			// The shown text may hold several numbers joined by "/". For example "a/b" gives two
			// entries and opens a single-choice picker, while "a" is dialed straight away.
			String phone = tv_phone.getText().toString();
			if(!"".equals(phone)){
				phoneArr = phone.split("/");
				if(phoneArr.length > 1){
					AlertDialog.Builder alter = new AlertDialog.Builder(this);
					alter.setTitle("请选择电话号码");
					alter.setSingleChoiceItems(phoneArr, 0,new DialogInterface.OnClickListener() {
						@Instrumented
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MaizuoUtils.dialPhone(CinemaDetailActivity.this,phoneArr[which]);
						}
					});
					alter.create();
					// The built dialog is shown through VdsAgent rather than by calling show()
					// directly.
					VdsAgent.showAlertDialogBuilder(alter);
				}else{
					MaizuoUtils.dialPhone(this,phoneArr[0]);
				}
			}
			break;

		case R.id.ll_refund:
			if (cinemaDetail != null && !StringUtil.isEmpty(cinemaDetail.getIntroduceInfo().get(0).getUrl())) {
				Intent intent2 = new Intent(this, WebActivity.class);
				intent2.putExtra("url", cinemaDetail.getIntroduceInfo().get(0).getUrl());
				LogUtil.info(TAG, "退票跳转网址:" + cinemaDetail.getIntroduceInfo().get(0).getUrl());
				startActivity(intent2);
			} else {
				Toast.makeText(this, "无退票说明", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the service on first use and reuses it afterwards.
	 */
	private CinemaService getCinemaDaoImpl() {
		if (cinemaDao == null) {
			cinemaDao = new CinemaService(this);
		}
		return cinemaDao;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides both loading overlays when the activity is destroyed.
		hideLoadingPage();
		hideLoadingDialog();
	}

	/**
	 * Nothing happens beyond tracking while the detail is still null.
	 */
	private void toMap() {
		PageTracker.trackEvent("v4_cinemadetail_ad");
		MobclickAgent.onEvent(this, "v4_cinemadetail_ad");
		if (cinemaDetail != null) {
			if (cinemaDetail.getGpsAddress() == null || cinemaDetail.getGpsAddress().equals("")) { // 经纬度为空
				Toast.makeText(this, getString(R.string.cinema_no_find_position), Toast.LENGTH_SHORT).show();
				return;
			}

			// gpsAddress is "longitude:latitude". For example "113.3:23.1" gives latitude 23.1 and
			// longitude 113.3; any other part count is rejected.
			String coordinate[] = cinemaDetail.getGpsAddress().split(":");
			
			if (coordinate.length != 2) { // 返回的经纬度格式错误
				Toast.makeText(this, getString(R.string.cinema_no_find_position), Toast.LENGTH_SHORT).show();
				return;
			}
			// A parse failure or an exception from navigation shows the no-navigation toast
			// instead.
			try {
				double latitude = Double.valueOf(coordinate[1]);
				double longitude = Double.valueOf(coordinate[0]);
				String name = getSharedPreferences().getString("cinemaName", "电影院");
				String city = getSharedPreferences().getString("gps_city", "");
				new RoutePlanner().navigateTo(this, latitude, longitude,name,city);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.cinema_no_navi), Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Finds the first FunInfo whose funName equals the given key and returns its text. A missing
	 * detail, a null or empty list, no match or an empty info each return the same placeholder.
	 */
	private String getNote(String funName) {
		if (cinemaDetail == null) {
			return "暂无相关信息";
		} else {
			List<FunInfo> funInfo = cinemaDetail.getFunInfo();
			if (funInfo == null || funInfo.size() < 0) {
				return "暂无相关信息";
			}
			for (FunInfo fi : funInfo) {
				if (funName.equals(fi.getFunName())) {
					return StringUtil.isEmpty(fi.getInfo()) ? "暂无相关信息" : fi.getInfo();
				}
			}
			return "暂无相关信息";
		}
	}

	/**
	 * Orange icon only when the collect flag is "1"; blue when the flag is anything else or the
	 * cinema is unknown.
	 */
	private void showCollect() {
		if (cinemaInfo != null) {
			if ("1".equals(cinemaInfo.getCollectFlag())) {
				iv_collect.setImageResource(R.drawable.iv_cinema_collect_org);
			} else {
				iv_collect.setImageResource(R.drawable.iv_cinema_collect_blue);
			}
		} else {
			iv_collect.setImageResource(R.drawable.iv_cinema_collect_blue);
		}
	}
	
	/**
	 * Loads the detail for the current cityId and cinemaId with a fresh service on each run,
	 * including retries from the error page.
	 */
	private class CinemaDetailTask extends AsyncTask<Object, Void, ResponseEntity<CinemaDetail>> {
		CinemaService service;
		
		@Override
		protected ResponseEntity<CinemaDetail> doInBackground(Object... params) {
			if (isFinishing()) {
				return null;
			}
			
			service = new CinemaService(context);
			return service.getCinemaDetail(cityId, cinemaId);
		}

		@Override
		protected void onPostExecute(ResponseEntity<CinemaDetail> result) {
			super.onPostExecute(result);
			// Skips all view updates if the activity is already finishing.
			if (isFinishing()) {
				return;
			}
			tv_cinema_title.setTextColor(getResources().getColor(R.color.white));
			if(isLoadGood){
				hideLoadingPage();
			}
			
			// A null result is shown as a data error. A non-"0" status gets the opaque error
			// header. A "0" status with no object shows the server's message on the empty-data
			// page.
			if (result == null) {
				hideLoadingPage();
				showDataErrorPage("");
				return;
			} else if (!"0".equals(result.getStatus())) {
				showErrorState();
			} else {
				if (result.getObject() == null) {
					hideLoadingPage();
					showNullDataErrorPage(result.getErrmsg());
				} else {
					cinemaDetail = result.getObject();
					showCinemaDetailInfo(cinemaDetail);
					hideLoadingPage();
				}
			}
		}
		
		/**
		 * Makes the header opaque with a black title and hides the collect icon, so the error page
		 * is not shown under a transparent header.
		 */
		private void showErrorState(){
			ll_header.getBackground().setAlpha(255);
			tv_cinema_title.setTextColor(getResources().getColor(R.color.bg_black));
			iv_collect.setVisibility(View.GONE);
			hideLoadingPage();
			showDataErrorPage("");
		}
	}

	/**
	 * Expects parameters in the order CinemaInfo, collect flag ("1" collect, "2" remove) and city
	 * id. The flag is kept in a field so onPostExecute can pick the matching toast.
	 */
	private class CollectTask extends AsyncTask<Object, Object, Boolean> {

		private String collectFlag;
		@Override
		protected Boolean doInBackground(Object... params) {

			if (isFinishing()) {
				return false;
			}

			CinemaInfo cinemaInfo = (CinemaInfo) params[0];
			if (cinemaInfo == null || StringUtil.isEmpty(cinemaInfo.getCinemaId())) {
				return false;
			}

			collectFlag = (String) params[1];
			String cityId = (String) params[2];
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			// A user without an id or session key is identified by the device id, with an empty
			// session key.
			if (userId == null || "".equals(userId) || sessionKey == null || "".equals(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(CinemaDetailActivity.this);
				sessionKey = "";
			}
			String cinemaId = cinemaInfo.getCinemaId();

			boolean flag = cinemaDao.collectCinema(cinemaInfo, cinemaId, userId, sessionKey, collectFlag, cityId);
			LogUtil.info(TAG, "收藏成功否:" + flag);
			return flag;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Marks the shared cinema list as changed, so code reading that flag knows to
				// reload it.
				AppDataStore.getInstance().setCinemaListChanged(true);//更新影院列表刷新标志位
				if ("1".equals(collectFlag)) {
					iv_collect.setImageResource(R.drawable.iv_cinema_collect_org);
					Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					iv_collect.setImageResource(R.drawable.iv_cinema_collect_blue);
					Toast.makeText(activity, "取消成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				if ("1".equals(collectFlag)) {
					Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "取消失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Fetches this cinema's goods. It also writes them into every cached list entry with the same
	 * id, so later openings find them in initData without a request.
	 */
	private class GoodsTask extends AsyncTask<String, Object, ResponseEntity<CinemaGoodInfo>> {

		@Override
		protected ResponseEntity<CinemaGoodInfo> doInBackground(String... params) {
			if (isFinishing()) {
				return null;
			}
			
			// Falls back to the saved id, which may be empty, when the field is empty.
			if (StringUtil.isEmpty(cinemaId)) {
				cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", "");
			}
			
			String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);
			ResponseEntity<CinemaGoodInfo> goodsList = getCinemaDaoImpl().getGoodsDetail(cityId, cinemaId);
			// A null response returns null; onPostExecute then leaves the views as they are.
			if (goodsList != null) {
				if(getMaizuoApplication() != null && AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance().getCinemaList().size() > 0){
					for (CinemaInfo cinemaItem : AppDataStore.getInstance().getCinemaList()) {
						if(cinemaItem != null && cinemaId.equals(cinemaItem.getCinemaId())){
							cinemaItem.setGoodsInfo(goodsList.getObjectList());
						}
					}
				}
				return goodsList;
			} else {
				return null;
			}
		}

		protected void onPostExecute(ResponseEntity<CinemaGoodInfo> result) {
			super.onPostExecute(result);
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				if(cinemaInfo != null){
					cinemaInfo.setGoodsInfo(result.getObjectList());
				}
				goodsList = result.getObjectList();
				showCinemaGoods();
			}
		}

	}
	
	/**
	 * Fetches the whole cinema list for the saved city and replaces the cached list, then looks
	 * this cinema up in it.
	 */
	private class CinemaInfoTask extends AsyncTask<Object, Object, ResponseEntity<CinemaInfo>> {

		@Override
		protected ResponseEntity<CinemaInfo> doInBackground(Object... params) {
			if (isFinishing()) {
				return null;
			}
			
			String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);

			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(CinemaDetailActivity.this);
				sessionKey = "";
			}

			return getCinemaDaoImpl().getCinemaList(cityId, userId, sessionKey);
		}

		protected void onPostExecute(ResponseEntity<CinemaInfo> result) {
			super.onPostExecute(result);
			
			if (isFinishing()) {
				return;
			}
			
			// With no list, showCinemaGoods still runs so the snack row and loading page are
			// settled.
			if (result == null) {
				showCinemaGoods();
				return;
			}

			AppDataStore.getInstance().setCinemaList(result.getObjectList());

			cinemaInfo = getCinemaDaoImpl().findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
			showCollect();
			// A found cinema without goods has its id and name saved and displayed before its
			// goods are fetched. Otherwise showCinemaGoods runs with the goodsList already held.
			if (cinemaInfo != null && cinemaInfo.getGoodsInfo() == null) {
				getSPUtil().putString("cinemaId", cinemaId);
				getSPUtil().putString("cinemaName", cinemaInfo.getCinemaName());
				getSPUtil().commit();
				tv_cinemaName.setText(cinemaInfo.getCinemaName());
				new GoodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				showCinemaGoods();
			}
		}

	}
	
	
	/**
	 * Asks the server for snack prefer labels of xmpType "1" for this cinema. It runs only when
	 * the goods gave no label.
	 */
	private class PreferLabelTask extends AsyncTask<Object, Object, ResponseEntity<SnakePreferLabel>> {

		@Override
		protected ResponseEntity<SnakePreferLabel> doInBackground(Object... params) {
			if (isFinishing()) {
				return null;
			}

			ReqSnakePreferLabel param = new ReqSnakePreferLabel();
			param.setUserId(PrefsHelper.getString(getSharedPreferences(), "userId", ""));
			param.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null));
			param.setCinemaId(cinemaId);
			param.setXmpType("1");

			ServerDbImpl serviceDao = new ServerDbImpl();
			return serviceDao.getSnakePreferentialInfo(param);
		}

		protected void onPostExecute(ResponseEntity<SnakePreferLabel> result) {
			super.onPostExecute(result);
			// Any failure, non-"0" status or empty list leaves the label hidden.
			if (isFinishing() || result == null || !"0".equals(result.getStatus())) {
				return;
			}

			List<SnakePreferLabel> list = result.getObjectList();
			if (list == null || list.size() <= 0) {
				return;
			}

			// Only the first entry with priority "1" and a non-empty label is shown.
			for (SnakePreferLabel info : list) {
				if (info != null && info.getPriority().equals("1") && !StringUtil.isEmpty(info.getLabel())) {
					findViewById(R.id.tv_preferLabel).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_preferLabel)).setText(info.getLabel());
					LogUtil.info(TAG, "显示的小卖品标签:" + info.getLabel());
					break;
				}
			}
		}
	}
	

	@SuppressLint("NewApi") 
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		if (slv.getScrollY() > topBgHeight){
			ll_header.getBackground().setAlpha(255);
			// The cinema name replaces the title only once the detail has a name; otherwise the
			// current title text stays.
			if(cinemaDetail != null && StringUtil.isNotEmpty(cinemaDetail.getCinemaName())){
				tv_cinema_title.setText(cinemaDetail.getCinemaName());
			}
			tv_cinema_title.setTextColor(getResources().getColor(R.color.bg_black));
			findViewById(R.id.halving_line).setVisibility(View.VISIBLE);
		}else{
			// At or above the threshold the page falls back to the fixed title "影院详情" on a
			// transparent header with no divider.
			ll_header.getBackground().setAlpha(0);
			tv_cinema_title.setText("影院详情");
			tv_cinema_title.setTextColor(getResources().getColor(R.color.white));
			findViewById(R.id.halving_line).setVisibility(View.INVISIBLE);
		}
	}
	
}
