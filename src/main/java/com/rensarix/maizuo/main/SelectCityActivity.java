/*
 * Lets the user pick a city from a list that starts with a located-city row, then four fixed hot
 * cities, then the server's cities grouped by pinyin initial. onCreate starts a background
 * CityListTask that builds the adapter, and also a location request whose callback rewrites row 0
 * through updateListView. Either can finish first: updateListView does nothing until the adapter
 * holds rows, and showCities replays the known gpsCity once it does. Tapping a city either saves
 * it and fetches ad info first (when no city was stored yet), or calls clickCity directly, which
 * picks MainActivity or AdActivity from the ad rules and stored display counters. claimNavigation
 * lets only one caller navigate.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.location.StorageKeys.LocationCallback;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfo;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfoBaseData;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.ob.responseOb.CityLetter;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ResultAd;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CityService;
import com.rensarix.maizuo.server.config.AppDirectories;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.MyLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: SelectCityActivity
 * @Description: 城市选择页面
 */
public class SelectCityActivity extends BaseActivity {
	private ListView personList;
	private MyLetterListView letterListView;

	/**
	 * Filled by the CityAdapter constructor with each initial and the index of the first server
	 * row carrying it; LetterListViewListener reads it to jump the list.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Sized to the full row count, but only indices where a new initial begins are set, so the
	 * other slots stay null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayHider overlayThread;
	private WindowManager windowManager;
	private TextView overlay;
	private WindowManager.LayoutParams windowManagerParam;
	private CityAdapter adapter;
	private static final String PINYIN = "pinyin";
	private static final String CITYNAME = "cityName";
	private static final String CITYID = "cityId";
	private static final String CITYTYPE = "type";
	/**
	 * The three cur* fields hold the last tapped row; the ad task and its timer read them later
	 * when they call clickCity, so they must be set before AdInfoTask starts.
	 */
	private String curCityId;
	private String curCityName;
	private String curCityType;
	/**
	 * Located city name with the trailing 市 removed, or the value cached under "gps_city" from an
	 * earlier run.
	 */
	private String gpsCity;
	private String fromExtra;
	private Geocoder geocoder;

	private boolean isRequestGPS;
	private boolean isGpsSuccess;
	/**
	 * True while a location request started here is pending; a tap on row 0 starts a new request
	 * only when this is false and no city is known.
	 */
	private boolean isRequestBaidu;
	private LocationManager locationManager;

	/**
	 * Compared by equals in updateListView, so row 0 status text must use these exact strings.
	 */
	private final String Location_Failed = "定位失败";
	private final String Locationing = "定位中...";
	/** 广告请求任务是否执行中,默认是false */
	private boolean isAdTaskLoading;
	/** 接口数据 */
	private ResultAd resultAd;
	/** 网络请求时间控制 */
	private Timer adTimer;
	/** 时间计数 */
	private int timerCount;

	/**
	 * Set once by claimNavigation and never cleared, so an instance navigates at most once.
	 */
	private boolean isGotoMainorAd;

	/**
	 * 初始化城市列表、事件监听和定位
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectcity);
		// 标记为非首次进入
		getSPUtil().putString("first_enter", "0");
		// Committed before anything else, so the flag is saved even if the rest of setup fails.
		getSPUtil().commit();
		fromExtra = getIntent().getStringExtra("from");

		MobclickAgent.onEvent(this, "citySelect");
		// Must run before initAction, which attaches the item listener to the personList that
		// initCity looks up.
		initCity();
		initAction(); // 注册事件
		initStatus();
	}

	private void initCity() {
		personList = (ListView) findViewById(R.id.mc_citylist);
		showLoadingPage(this, "城市信息加载中");
		new CityListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// The cached name lets row 0 show a city at once, before a new fix arrives.
		String gpsCacheCity = PrefsHelper.getString(
				getSharedPreferences(), "gps_city", null);
		if (!StringUtil.isEmpty(gpsCacheCity))
			gpsCity = gpsCacheCity;
		// Set before the request starts, so a tap on row 0 while it runs does not start a second
		// one.
		isRequestBaidu = true;
		initMyLocation_();
	}

	/**
	 * Fetches the city list off the UI thread; onPostExecute builds the adapter back on the UI
	 * thread.
	 */
	private class CityListTask extends AsyncTask<String, Integer, List<City>> {
		@Override
		protected List<City> doInBackground(String... params) {
			LogUtil.info(TAG, "IndexTask()==doInBackground");
			CityService cityService = new CityService(SelectCityActivity.this);
			return cityService.getCityList();
		}

		@Override
		protected void onPostExecute(List<City> cityList) {
			showCities(cityList);
		}

		protected void showCities(List<City> result) {
			hideLoadingPage();

			// An empty or null list shows the data error page, whose retry handlers call initData.
			if (result == null || result.size() == 0) { // 返回为空的数据
				Toast.makeText(context,
						getString(R.string.com_error), Toast.LENGTH_SHORT)
						.show();
				showDataErrorPage(null);
				return;
			}
			hideErrorPage();

			// Reorders the server cities by the first letter of their pinyin.
			CityLetter csl = getOrderCityList(result);
			List<City> cities = csl.getCities();
			List<ContentValues> values = new ArrayList<ContentValues>();
			// Hot cities go in first, so after the placeholder is inserted they sit at rows 1 to
			// 4.
			values = initHotCity(values);
			for (int i = 0; i < cities.size(); i++) {
				ContentValues cValues = new ContentValues();
				cValues.put(CITYNAME, cities.get(i).getName());
				cValues.put(CITYID, cities.get(i).getCityId());
				cValues.put(PINYIN, cities.get(i).getPinyin());
				cValues.put(CITYTYPE, cities.get(i).getType());
				values.add(cValues);
			}
			ContentValues cValues = new ContentValues();
			cValues.put(CITYNAME, "定位中...");
			cValues.put(CITYID, "");
			cValues.put(PINYIN, "");
			cValues.put(CITYTYPE, "");
			// Inserted at index 0 last, so row 0 is the located-city slot and server cities start
			// at row 5, which CityAdapter relies on. With 30 server cities the list has 35 rows.
			values.add(0, cValues);

			// 注册数据适配器
			adapter = new CityAdapter(SelectCityActivity.this, values);
			personList.setAdapter(adapter);

			if (null == overlay || null == overlay.getParent()) // 如果悬浮字母视图不存在
				initOverlay();

			// Replays the cached or already-located city, because a location result that came
			// before the adapter existed was dropped by updateListView.
			updateListView(adapter, gpsCity);
		}
	}

	/**
	 * Retry path from the error page; unlike initCity it neither reads the cached city nor sets
	 * isRequestBaidu.
	 */
	private void initData() {
		showLoadingPage(this, "城市信息加载中");
		new CityListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		initMyLocation_();
	}

	/**
	 * @Title: initStatus
	 * @Description: ActionBar状态设置
	 */
	@SuppressLint("NewApi")
	public void initStatus() {
		// The ActionBar home button is enabled only on devices where MaizuoUtils.hasSmartBar
		// reports true.
		if (MaizuoUtils.hasSmartBar()) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true); // 显示返回
																	// button
				actionBar.setHomeButtonEnabled(true); // 设可制回退
			}
		}

		// 设置标题
		TextView tv_Title = (TextView) findViewById(R.id.tv_title);
		tv_Title.setText("城市选择");
		ImageView cityRightImg = (ImageView) findViewById(R.id.back_btn);

		cityRightImg.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击事件
			 */
			@Override
			public void onClick(View v) {
				// Leaving is allowed only when a city id and name are already stored; otherwise a
				// toast asks for a choice. onBackPressed routes here as well.
				final String tempCityId = PrefsHelper
						.getString(getSharedPreferences(), "cityId", "");
				final String tempCityName = PrefsHelper.getString(
						getSharedPreferences(), "cityName", "");
				if (StringUtil.isEmpty(tempCityId)
						|| StringUtil.isEmpty(tempCityName)) {
					Toast.makeText(SelectCityActivity.this, "请选择城市",
							Toast.LENGTH_SHORT).show();
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * Appends the four fixed hot cities in a set order and returns the same list.
	 */
	private List<ContentValues> initHotCity(List<ContentValues> values) {

		ContentValues cValues = new ContentValues();
		cValues.put(CITYNAME, "深圳");
		cValues.put(CITYID, "10");
		cValues.put(PINYIN, "ShenZhen");
		cValues.put(CITYTYPE, "1");
		values.add(cValues);

		ContentValues dValues = new ContentValues();
		dValues.put(CITYNAME, "广州");
		dValues.put(CITYID, "13");
		dValues.put(PINYIN, "Guangzhou");
		dValues.put(CITYTYPE, "1");
		values.add(dValues);

		ContentValues eValues = new ContentValues();
		eValues.put(CITYNAME, "上海");
		eValues.put(CITYID, "11");
		eValues.put(PINYIN, "ShangHai");
		eValues.put(CITYTYPE, "0");
		values.add(eValues);

		ContentValues fValues = new ContentValues();
		fValues.put(CITYNAME, "北京");
		fValues.put(CITYID, "12");
		fValues.put(PINYIN, "BeiJing");
		fValues.put(CITYTYPE, "0");
		values.add(fValues);
		return values;
	}

	/**
	 * @Title: initOverlay
	 * @Description: initOverlay
	 */
	private void initOverlay() {
		if (isFinishing()){
			return;
		}
	}

	/*
	 * 触摸事件处理 更新字母
	 * **/
	private void initAction() {
		// Connects the letter strip to its popup text view and to the listener that scrolls the
		// city list.
		letterListView = (MyLetterListView) findViewById(R.id.mc_letterlist);
		mTextDialog = (TextView) findViewById(R.id.tv_letter_dialog);
		letterListView.setmTextDialog(mTextDialog);

		/***
		 * 
		 * 字母索引选择
		 * 
		 */
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// 值更新
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row object is the ContentValues that CityAdapter.getItem returns.
				ContentValues cValues = (ContentValues) ((ListView) adapterView)
						.getItemAtPosition(position);
				curCityName = cValues.getAsString(CITYNAME);
				curCityId = cValues.getAsString(CITYID);
				curCityType = cValues.getAsString(CITYTYPE);
				// A non-empty id means a real city. Row 0 has an empty id unless updateListView
				// matched the located city to a row in the list.
				if (!StringUtil.isEmpty(curCityId)) { // 非定位测试
					String tempCityId = PrefsHelper.getString(
							getSharedPreferences(), "cityId", "");
					// First ever pick: the city is saved now and clickCity runs later, from
					// handleAdResult or the 5-second timer. If an ad task is already loading, the
					// tap only saves the city.
					if (StringUtil.isEmpty(tempCityId)) { // 当为第一次进入时
						getSPUtil().putString("cityId", curCityId);
						getSPUtil().putString("cityType", curCityType);
						getSPUtil().putString("cityName", curCityName);
						getSPUtil().commit();

						// 发送广告请求
						if (!isAdTaskLoading) {
							showLoadingDialog(SelectCityActivity.this, null);
							new AdInfoTask()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}

					} else {
						// Same city as the stored one: when opened from the entry or guide screen,
						// the main screen is rebuilt; otherwise this page just closes.
						if (StringUtil.isEmpty(tempCityId)
								|| tempCityId.equals(curCityId)) { // 判断城市是否相同
							String from = getIntent().getStringExtra("from");//判断当前页面是否有引导页或者启动页跳转过来的
							if("EnterActivity".equals(from) || "YinDaoActivity".equals(from)){
								if (MainActivity.instance != null)
									MainActivity.instance.finish();
								clearAppDate();
								clickCity(curCityId, curCityName, curCityType);
							}
							else{
								finish();
							}
						} else {// 切换城市
							// A different city finishes the running main screen and clears cached
							// lists before switching.
							if (MainActivity.instance != null)
								MainActivity.instance.finish();

							clearAppDate();
							clickCity(curCityId, curCityName, curCityType);
						}
					}

				} else {
					// Row 0 without a usable city: location is retried only when no city is known
					// and no request is running; otherwise the tap is ignored.
					if (StringUtil.isEmpty(gpsCity) && !isRequestBaidu) {
						isRequestBaidu = true;
						initMyLocation_();
						updateListView(adapter, Locationing);
						return;
					}
					return;
				}
			}
		});

		// Both the network error page and the data error page reload the list and location.
		setOnClickErrorPage(new ErrorPageListener() {

			@Override
			public void onNullDataClick(View v) {
				/* Do nothing. */
			}

			@Override
			public void onNetErrorClick(View v) {
				initData();
			}

			@Override
			public void onDataErrorClick(View v) {
				initData();
			}
		});

	}

	/**
	 * 
	 * @Title: clickCity
	 * @Description: 保存选择的城市并跳转到广告页或主页
	 * @param curCityId
	 * @param curCityName
	 * @param curCityType
	 * @return void 返回类型
	 */

	private void clickCity(String curCityId, String curCityName,
			String curCityType) {
		// Does nothing if either the id or the name is empty.
		if (StringUtil.isEmpty(curCityId) || StringUtil.isEmpty(curCityName)) {
			return;
		}

		String tempCityId = PrefsHelper
				.getString(getSharedPreferences(), "cityId", "");
		// Cached cinema, film and goods lists are dropped only when the id differs from the stored
		// one.
		if (!"".equals(curCityId) && !curCityId.equals(tempCityId)) {
			// 如城市有更新，清空一些缓存参数
			clearAppDate();
		}
		getSPUtil().putString("cityId", curCityId);
		getSPUtil().putString("cityType", curCityType);
		getSPUtil().putString("cityName", curCityName);
		getSPUtil().commit();
		final Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("fromFlag", TAG);

		// Sequence number of the ad shown last; a different sequence counts as a new ad.
		String tempAdSec = PrefsHelper.getString(getSharedPreferences(),
				"adSec", "");
		String curAdSec = resultAd == null ? "" : resultAd.getAdSeq();
		Intent downIntent = null;
		// Without ad data, the target is MainActivity started with FLAG_ACTIVITY_NEW_TASK. The
		// same intent is the fallback on every branch below.
		if (resultAd == null) {
			downIntent = new Intent(this, MainActivity.class);
			downIntent.putExtra("fromFlag", TAG);
			downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if ("0".equals(resultAd.getAdSeq())
				|| resultAd.getAdInfo() == null) {// 没有广告则直接显示主界面
			downIntent = new Intent(this, MainActivity.class);
			downIntent.putExtra("fromFlag", TAG);
			downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else {
			// Example: ad sequence unchanged, displayTimes "3", stored counter "1": the counter
			// becomes "2" and AdActivity opens, unless actionType is "2". A new sequence resets
			// the counter to "1".
			try {
				String actionType = resultAd.getActionType();// 广告类型
				String tempCityIdd = resultAd.getCityID();// 城市id为0广告全部可以用
				// A missing or non-numeric count throws and lands in the catch, which opens
				// MainActivity.
				int displayTimes = Integer.parseInt(resultAd.getAdInfo()
						.getDisplayTimes());
				int tempDisplayTimes = Integer.parseInt(PrefsHelper.getString(
						getSharedPreferences(), "displayTimes", "0"));

				// A display count of 0 means the ad is never shown.
				if (displayTimes == 0) {
					downIntent = new Intent(this, MainActivity.class);
					downIntent.putExtra("fromFlag", TAG);
					downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				} else if ("0".equals(tempCityIdd)
						|| curCityId.equals(tempCityIdd)) {
					// The ad applies when its city id is "0" or equals the chosen city, and only
					// while its deadline is still in the future.
					if (MaizuoUtils.isAfterNow(resultAd.getAdInfo()
							.getDeadLine())) { // 是否在广告有效期内
						if (!tempAdSec.equals(resultAd.getAdSeq())) { // 新的广告
							getSPUtil().putString("adSec", curAdSec); // 记录当前广告序号
							getSPUtil().commit();
							LogUtil.info(TAG, "===gotoAdOrMainActivity===curAdSec:" + curAdSec);

							getSPUtil().putString("displayTimes", "1");
							getSPUtil().commit();
							downIntent = new Intent(this, AdActivity.class);
							// Action type "2" opens MainActivity, but the ad data is still
							// attached to the intent.
							if ("2".equals(actionType)) {
								downIntent = new Intent(this, MainActivity.class);
								downIntent.putExtra("fromFlag", TAG);
								downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else{
								downIntent = new Intent(this, AdActivity.class);
							}
							downIntent.putExtra("adinfo", resultAd);
						} else {
							// Each extra showing of the same ad raises the stored counter until it
							// reaches displayTimes.
							if (tempDisplayTimes < displayTimes) {
								getSPUtil().putString("displayTimes",	(tempDisplayTimes + 1) + "");
								getSPUtil().commit();
								if ("2".equals(actionType)) {
									downIntent = new Intent(this, MainActivity.class);
									downIntent.putExtra("fromFlag", TAG);
									downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								} else{
									downIntent = new Intent(this, AdActivity.class);
								}
								downIntent.putExtra("adinfo", resultAd);

							} else {
								downIntent = new Intent(this,	MainActivity.class);
								downIntent.putExtra("fromFlag", TAG);
								downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						}
					} else {
						downIntent = new Intent(this, MainActivity.class);
						downIntent.putExtra("fromFlag", TAG);
						downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					}
				} else {
					downIntent = new Intent(this, MainActivity.class);
					downIntent.putExtra("fromFlag", TAG);
					downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} catch (Exception e) {
				// Any failure while reading the ad fields falls back to MainActivity.
				downIntent = new Intent(this, MainActivity.class);
				downIntent.putExtra("fromFlag", TAG);
				downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}

		// The UI thread and the ad timer thread can both reach this point, and claimNavigation
		// lets only the first one through.
		if (claimNavigation()) {
			startActivity(downIntent);
			finish();

			Rect rect = new Rect();
			Window win = getWindow();
			win.getDecorView().getWindowVisibleDisplayFrame(rect);
			// The city is written again together with reset order and scroll keys, and the device
			// id is stored as thirdUserID.
			getSPUtil().putString("cityId", curCityId);
			getSPUtil().putString("cityName", curCityName);
			getSPUtil().putString("cityType", curCityType);
			getSPUtil().putString("gundong", "0");
			getSPUtil().putString("order_orderId", "");
			getSPUtil().putString("thirdChanneID", "");
			getSPUtil().putString("thirdUserID",
					DeviceInfo.getInstance().getDeviceId(SelectCityActivity.this));
			getSPUtil().commit();

			// Push tags are reset for the new city unless push was turned off; missing setting
			// counts as on.
			boolean booHotel = PrefsHelper.getBoolean(
					getSharedPreferences(), "push_enabled", true);
			if (booHotel) {
				PushUtils.getInstance().resetTags(
						SelectCityActivity.this,
						getSharedPreferences(),
						curCityId,
						DeviceInfo.getInstance().getVersionName(
								SelectCityActivity.this),
						DeviceInfo.getInstance().getChannelId(
								SelectCityActivity.this));
			}

			finish();
		}

	}

	/**
	 * Synchronized test-and-set: the first caller gets true, every later caller gets false.
	 */
	private synchronized boolean claimNavigation() {
		if (isGotoMainorAd) {
			return false;
		}
		isGotoMainorAd = true;
		return true;
	}

	/**
	 * True when either the GPS or the network provider is enabled.
	 */
	private static final boolean isLocationEnabled(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// gps定位
		boolean isGpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGpsEnabled || isNetworkEnabled) {
			return true;
		}
		return false;
	}

	// 返回一个排好序的list
	private CityLetter getOrderCityList(List<City> cities) {

		CityLetter csl = new CityLetter();
		List<City> sortCityList = new ArrayList<City>();
		List<String> sortStringList = new ArrayList<String>();
		// 根据a-z进行排序源数据

		String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String[] strArr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z" };

		// Runs 26 passes, A to Z, and each pass scans all cities. Cities keep their input order
		// within a letter, and a city whose pinyin starts with anything other than A–Z matches no
		// pass.
		for (int i = 0; i < letter.length(); i++) {
			Object[] result = addCitiesOfLetter(strArr[i], sortCityList,
					sortStringList, cities);
			sortCityList = (List<City>) result[0];
			sortStringList = (List<String>) result[1];
		}

		csl.setCities(sortCityList);
		csl.setLetters(sortStringList);
		return csl;
	}

	// 返回按字母排好后的list
	private Object[] addCitiesOfLetter(String letter, List<City> sortCityList2,
			List<String> sortStringList2, List<City> cities) {
		String name;
		Object[] lists = new Object[2];
		for (int i = 0; i < cities.size(); i++) {
			name = getAlpha(cities.get(i).getPinyin());
			if (name.equals(letter)) {
				sortCityList2.add(cities.get(i));
				sortStringList2.add(letter);
			}
		}
		lists[0] = sortCityList2;
		lists[1] = sortStringList2;
		return lists;
	}

	/**
	 * Uppercases the first character, so "ShenZhen" gives "S". Null or empty input returns null.
	 */
	private String getAlpha(String str) {
		if (null == str || str.length() == 0) {
			return null;
		} else {
			return str.substring(0, 1).toUpperCase();
		}
	}

	/**
	 * Moves platform location callbacks onto this handler's thread. An exception while handling a
	 * fix marks row 0 as failed.
	 */
	private Handler handler_location = new Handler() {

		public void handleMessage(Message msg) {

			try {
				Location loc = (Location) msg.obj;
				if (loc != null) {
					updateWithNewLocation(loc);
				}
			} catch (Exception e) {
				isGpsSuccess = false;
				updateListView(adapter, Location_Failed);
			}

		}
	};

	/**
	 * Only onLocationChanged does work: it forwards the fix to handler_location.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
			Message msg = new Message();
			msg.obj = loc;
			handler_location.sendMessage(msg);
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * Requests a location through RoutePlanner. A null result or an empty city name ends in the
	 * failed state, and a city is trimmed, cached and written to row 0.
	 */
	private void initMyLocation_() {
		LogUtil.info(TAG, "===initMyLocation_====");
		RoutePlanner.getInstance().requestLocation(this,
				new LocationCallback() {
					@Override
					public void onLocation(BDLocation location) {
						if (location == null) {
							updateListView(adapter, Locationing);
							isRequestBaidu = false;
							showLocationFailed();
						} else {
							gpsCity = location.getCity();
							if (StringUtil.isEmpty(gpsCity)) {
								updateListView(adapter, Location_Failed);
								isRequestBaidu = false;
								showLocationFailed();
							} else {
								try {
									// 深圳 除去 市 保留深圳 以供其他地方使用
									gpsCity = gpsCity.substring(0,
											gpsCity.indexOf("市"));
									if (StringUtil.isEmpty(gpsCity)) {
										updateListView(adapter, Location_Failed);
										isRequestBaidu = false;
									}
									getSPUtil().putString("gps_city", gpsCity);
									getSPUtil().commit();
									isRequestBaidu = false;
									updateListView(adapter, gpsCity);
								} catch (Exception e) {
									updateListView(adapter, Location_Failed);
									isRequestBaidu = false;
								}
							}
						}
					}
				}, TAG);

	}

	private void showLocationFailed() {
		LogUtil.info(TAG, "getGPSLocation()");
		isGpsSuccess = false;
		updateListView(adapter, Location_Failed);
	}

	/**
	 * Reverse-geocodes one result, joins the locality names and drops the last character, so "深圳市"
	 * gives "深圳". Null input or an IOException returns null.
	 */
	private String getAddr(Location location) {

		String addr = "";

		if (null != location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			try {
				List<Address> list = geocoder.getFromLocation(latitude,
						longitude, 1);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Address address = list.get(i);
						addr += address.getLocality();
					}
				}
				if (addr.length() != 0) {
					addr = addr.substring(0, addr.length() - 1);
				}
			} catch (IOException e) {
				return null;
			}
		} else
			return null;
		return addr;
	}

	private void updateWithNewLocation(Location location) {

		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// Coordinates are stored as strings, or as "0" for both when either one is exactly
			// 0.0.
			if (location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
				RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
						.putString(AppDirectories.longitudeKey, lng + "");
				RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
						.putString(AppDirectories.latitudeKey, lat + "");
			} else {
				RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
						.putString(AppDirectories.longitudeKey, "0");
				RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
						.putString(AppDirectories.latitudeKey, "0");
			}
			gpsCity = getAddr(location);

			if (gpsCity != null && !"".equals(gpsCity)) {
				isGpsSuccess = true;
				if (gpsCity != null && !"".equals(gpsCity))
					updateListView(adapter, gpsCity);
			} else {
				isGpsSuccess = false;
				updateListView(adapter, Location_Failed);
			}
		} else {
			isGpsSuccess = false;
			updateListView(adapter, Location_Failed);
			RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
					.putString(AppDirectories.longitudeKey, "0");
			RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
					.putString(AppDirectories.latitudeKey, "0");
		}
		// The prefs edits above are saved here with apply; platform updates stop after the first
		// fix is handled.
		RoutePlanner.getInstance().getPrefs(SelectCityActivity.this).apply();
		isRequestGPS = false;
		locationManager.removeUpdates(locationListener);

	}

	/**
	 * The only writer of row 0. It also saves gpsc under "gps_city", status text included. When
	 * gpsc exactly matches a row's name, row 0 copies that row's id, pinyin and type, so tapping
	 * it acts like that city: "深圳" matches hot row 1 and row 0 gets id "10".
	 */
	private void updateListView(CityAdapter pAdapter, String gpsc) {
		if (null != pAdapter) {
			List<ContentValues> cVlauesList = pAdapter.getData();
			if (null != cVlauesList && cVlauesList.size() != 0) {
				getSPUtil().putString("gps_city", gpsc);
				getSPUtil().commit();
				ContentValues cValue = null;
				if (!StringUtil.isEmpty(gpsc) && !Location_Failed.equals(gpsc)) {
					for (ContentValues contentValues : cVlauesList) {
						String stringValue = contentValues
								.getAsString(CITYNAME);
						if (stringValue.equals(gpsc)) {
							cValue = contentValues;
							break;
						}
					}
				}

				if (null != cValue) {
					cVlauesList.get(0).put(CITYNAME, gpsc);
					cVlauesList.get(0).put(CITYID, cValue.getAsString(CITYID));
					cVlauesList.get(0).put(PINYIN, cValue.getAsString(PINYIN));
					cVlauesList.get(0).put(CITYTYPE,
							cValue.getAsString(CITYTYPE));
				} else {
					// Otherwise row 0 shows the status strings as given, "定位中..." for an empty
					// name, or "不支持此定位城市" for a city not in the list. Its id is cleared so a tap
					// triggers the retry path.
					if (!Location_Failed.equals(gpsc)
							&& !Locationing.equals(gpsc)) {
						if (StringUtil.isEmpty(gpsc)) {
							cVlauesList.get(0).put(CITYNAME, Locationing);
						} else {
							cVlauesList.get(0).put(CITYNAME, "不支持此定位城市");
						}
					} else {
						cVlauesList.get(0).put(CITYNAME, gpsc);
					}

					cVlauesList.get(0).put(CITYID, "");
					cVlauesList.get(0).put(PINYIN, "");
					cVlauesList.get(0).put(CITYTYPE, "");
				}

				// The list changes in place, so the adapter must be notified to redraw row 0.
				pAdapter.notifyDataSetChanged();

			}
		}
	}

	// **** 内部类 *******//

	/**
	 * 城市列表适配器
	 * 
	 * 
	 */

	private class CityAdapter extends BaseAdapter {

		private Context context;
		private List<ContentValues> data;
		ItemViewHolder holder;

		// 获取数据源
		public List<ContentValues> getData() {
			return data;
		}

		public CityAdapter(Context context, List<ContentValues> data) {
			this.context = context;
			this.data = data;

			alphaIndexer = new HashMap<String, Integer>();
			// Section scanning starts at row 5, the first server city. Each row is compared with
			// the row before it, so row 5 is compared with hot row 4, "BeiJing".
			sections = new String[data.size()];
			// 将属性值A-Z与列表位置相互匹配，获得属性字母data.get(i)-"A"
			for (int i = 5; i < data.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(data.get(i).getAsString(PINYIN));
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? getAlpha(data.get(i - 1)
						.getAsString(PINYIN)) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(data.get(i).getAsString(PINYIN));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their earlier text color and line visibility, so both are reset
			// below on every bind.
			if (convertView != null) {
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_select_city, null);
				holder.alphaView = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.lineView = (ImageView) convertView
						.findViewById(R.id.city_line);
				convertView.setTag(holder);
			}
			holder.nameView.setTextColor(Color.parseColor("#4F4F4F"));
			holder.lineView.setVisibility(View.VISIBLE);
			ContentValues cValues = data.get(position);

			// Rows 0 to 4 are fixed: row 0 gets the located-city header, row 1 the hot-city
			// header, and rows 2 to 4 no header.
			if (position <= 4) {

				if (position == 0) {

					holder.lineView.setVisibility(View.GONE);
					holder.nameView.setText(cValues.getAsString(CITYNAME));
					holder.nameView.setTextColor(Color.parseColor("#FF8561"));
					cityId = cValues.getAsString(CITYID);
					holder.alphaView.setVisibility(View.VISIBLE);
					holder.alphaView.setText("GPS定位您所在的城市");

				} else {
					holder.nameView.setText(cValues.getAsString(CITYNAME));
					cityId = cValues.getAsString(CITYID);
					if (position == 1) {
						holder.lineView.setVisibility(View.GONE);
						holder.alphaView.setVisibility(View.VISIBLE);
						holder.alphaView.setText("热门城市");

					} else {
						holder.alphaView.setVisibility(View.GONE);
					}

				}
			} else {
				holder.nameView.setText(cValues.getAsString(CITYNAME));
				cityId = cValues.getAsString(CITYID);
				String currentStr = getAlpha(data.get(position).getAsString(
						PINYIN));
				String previewStr = (position - 1) >= 0 ? getAlpha(data.get(
						position - 1).getAsString(PINYIN)) : " ";
				// A server row shows its letter header only when its initial differs from the row
				// above it.
				if (!previewStr.equals(currentStr)) {
					holder.alphaView.setVisibility(View.VISIBLE);
					holder.alphaView.setText(currentStr);
					holder.lineView.setVisibility(View.GONE);
				} else {
					holder.alphaView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class ItemViewHolder {
			TextView alphaView;
			TextView nameView;
			ImageView lineView;
		}

	}

	/**
	 * 字母索引触摸监听，列表跳转到对应字母的位置
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {

			// Letters with no city in alphaIndexer are ignored.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
			}
		}

	}

	/**
	 * Hides the letter overlay through the activity reference it holds.
	 */
	private class OverlayHider implements Runnable {
		SelectCityActivity activity;

		public void run() {
			activity.overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	@Description: 当导航条返回键 ，或者点击按键返回时，与上面是同一个操作效果     
	 */
	@Override
	public void onBackPressed() {
		// Sends the back key through the title back button, so the same stored-city check applies.
		findViewById(R.id.back_btn).performClick();
	}

	private TextView mTextDialog;

	@Override
	protected void onStop() {
		// Removes the overlay window view when a window manager is set.
		if (null != windowManager) {
			windowManager.removeViewImmediate(overlay);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Stops platform location updates while the page is in the background.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		MobclickAgent.onPause(this);
		super.onPause();

	}

	@Override
	protected void onResume() {

		// A GPS request still pending on resume is treated as failed, and both stored coordinates
		// are reset to "0".
		if (isRequestGPS) {
			updateListView(adapter, "定位中...");
			RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
					.putString(AppDirectories.longitudeKey, "0");
			RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
					.putString(AppDirectories.latitudeKey, "0");
			RoutePlanner.getInstance().getPrefs(SelectCityActivity.this)
					.apply();
			isRequestBaidu = false;
			showLocationFailed();
		}

		if (null == overlay || null == overlay.getParent()) // 如果悬浮字母视图不存在
			initOverlay();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * @Fields TAG :城市选择
	 */
	public static final String TAG = "maizuo_SelectCityActivity";

	/**
	 * 点击城市后，清除全局缓存数据
	 */
	private void clearAppDate() {
		// Drops the cinema, film and goods lists held in AppDataStore so they are loaded again for
		// the new city.
		LogUtil.info(TAG, "clear data");
		AppDataStore.getInstance().setCinemaList(null);
		AppDataStore.getInstance().setFilmList(null);
		AppDataStore.getInstance().setGoodsList(null);
	}

	/**
	 * @ClassName: AdInfoTask
	 * @Description: 广告请求
	 */
	class AdInfoTask extends AsyncTask<Void, String, ResponseEntity<ResultAd>> {

		@Override
		protected ResponseEntity<ResultAd> doInBackground(Void... params) {
			return loadAdInfo(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<ResultAd> result) {
			handleAdResult(result);
		}

		/**
		 * Marks the task as loading, starts the 5-second fallback timer, then makes the blocking
		 * ad request on the worker thread.
		 */
		protected ResponseEntity<ResultAd> loadAdInfo(Void... params) {
			LogUtil.info(TAG, "====AdInfoTask====");
			isAdTaskLoading = true;
			adTimer = new Timer();
			// Ticks at 0, 1, 2, 3 and 4 seconds, adding 1000 each time; the fifth tick reaches
			// 5000 and calls clickCity from the timer thread.
			adTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerCount += 1000;
					LogUtil.info(TAG, "timerCount:" + timerCount);
					// 请求超过5秒则直接进入
					if (timerCount >= 5000) {
						LogUtil.info(TAG, "timerCount==end==:" + timerCount);
						adTimer.cancel();
						isAdTaskLoading = false;
						clickCity(curCityId, curCityName, curCityType);
					}
				}
			}, 0, 1000);

			/**** 执行接口 *****/
			final String cityid = PrefsHelper.getString(
					getSharedPreferences(), "cityId", "");
			// The city id is read from prefs, where the item click saved it before starting this
			// task.
			ServerDbImpl service = new ServerDbImpl();
			ReqAdInfo bParams = new ReqAdInfo();
			bParams.setUserId(PrefsHelper.getString(getSharedPreferences(),
					"userId", ""));
			bParams.setSessionKey(PrefsHelper.getEncryptedString(
					getSharedPreferences(), "sessionKey", ""));
			bParams.setUniqKey(DeviceInfo.getInstance().getDeviceId(
					SelectCityActivity.this));
			bParams.setTimeNow(System.currentTimeMillis() + "");

			ReqAdInfoBaseData bData = new ReqAdInfoBaseData();
			bData.setChannelID(DeviceInfo.getInstance().getChannelId(
					SelectCityActivity.this));
			bData.setCityID(cityid);
			bData.setAppVersion(DeviceInfo.getInstance().getVersionName(
					SelectCityActivity.this));
			bData.setAppType("1");
			bParams.setBaseData(bData);
			return service.getAdInfo(cityid, DeviceInfo.getInstance()
					.getChannelId(SelectCityActivity.this), bParams);
		}

		/**
		 * @Title: handleAdResult
		 * @Description: handleAdResult
		 * @param result
		 */
		protected void handleAdResult(ResponseEntity<ResultAd> result) {
			// The timer is cancelled before anything else so it cannot also call clickCity once
			// the result is in. Only status "0" with a body stores resultAd; either way the city
			// opens.
			adTimer.cancel();
			hideLoadingDialog();
			isAdTaskLoading = false;
			if (result == null || !"0".equals(result.getStatus())
					|| result.getObject() == null) {
				clickCity(curCityId, curCityName, curCityType);
				return;
			} else {
				resultAd = result.getObject();

				clickCity(curCityId, curCityName, curCityType);
			}
			super.onPostExecute(result);
		}
	}
}
