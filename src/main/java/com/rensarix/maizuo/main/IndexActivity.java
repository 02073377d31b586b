/*
 * Lets the user choose a city from a list grouped by pinyin initial. onCreate syncs city data; if
 * a "gps_city" is already saved it loads the list at once, otherwise it starts the Baidu map
 * manager. After that, onResume registers a LocationUpdateListener, whose first fix is turned into
 * a city name by Android's Geocoder before CityLoadTask runs. CityLoadTask puts the matched GPS
 * city and four fixed cities ahead of the sorted list and builds the letter-to-position index used
 * by the letter bar and its overlay. Choosing a city writes it and the screen size to preferences,
 * opens MaizuoActivity and finishes. The flags cityLoaded and noLocation decide whether location
 * updates are handled.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.main.app.MapInitListener;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.server.object.CityLetter;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.view.MyLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;
import com.baidu.mapapi.MKSearchListener;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import java.util.Locale;
public class IndexActivity extends Activity {
	SharedPreferences prefs;
	TextView overlayText;
	ListView cityListView;
	private MyLetterListView letterListView;
	/**
	 * Maps each initial to the list position of its first city. Positions count the GPS and fixed
	 * entries placed ahead of the sorted cities.
	 */
	HashMap<String, Integer> letterIndex;
	BaseAdapter adapter;
	/**
	 * Initials in the order they first appear in the sorted list.
	 */
	String[] letters;
	Handler handler;
	IndexHandler overlayHandler;
	// 要显示和删除悬浮窗口的业务类需要 WindowManager 的对象
	WindowManager windowManager;

	private MaizuoApplication app;

	//GPS定位城市
	String gpsCity;
	
	private LocationListener locationListener = null;
	MKSearch search = new MKSearch();
	
	/**
	 * Set to 1 once a list load has started, so later location fixes are ignored; the refresh
	 * button sets it back to 0.
	 */
	int cityLoaded = 0;
	/**
	 * 0 means the location path is active, so onResume and onPause start and stop location
	 * updates; 1 means a saved city was used and the map manager is left alone.
	 */
	int noLocation = 0;


	/**
	 * Appends four fixed cities with the same name/number/pinyin keys that CityLoadTask produces,
	 * so the adapter and the click handler read them the same way. It changes the given list and
	 * returns that same list.
	 */
	public static  List<ContentValues> addDefaultCities(List<ContentValues> cities) {
		ContentValues values1 = new ContentValues();
		values1.put("name", "深圳");
		values1.put("number", "10");
		values1.put("pinyin", "ShenZhen");
		cities.add(values1);

		ContentValues values2 = new ContentValues();
		values2.put("name", "广州");
		values2.put("number", "13");
		values2.put("pinyin", "Guangzhou");
		cities.add(values2);

		ContentValues values3 = new ContentValues();
		values3.put("name", "上海");
		values3.put("number", "11");
		values3.put("pinyin", "ShangHai");
		cities.add(values3);

		ContentValues values4 = new ContentValues();
		values4.put("name", "北京");
		values4.put("number", "12");
		values4.put("pinyin", "BeiJing");
		cities.add(values4);
		return cities;
	}
	/**
	 * Appends every city whose pinyin initial equals letter, and adds the letter once per matching
	 * city so that both lists stay parallel index by index.
	 */
	private static  Object[] collectCitiesByLetter(String letter,List<City> cityRoot,List<String> letters,List<City> citiesRoot){
		Object[] roots = new Object[2];
		for (int j = 0; j < citiesRoot.size(); j++) {
			if (letter.equals(firstLetter(citiesRoot.get(j).getPinyin()))) {
				cityRoot.add(citiesRoot.get(j));
				letters.add(letter);
			}
		}
		roots[0] = cityRoot;
		roots[1] = letters;
		return roots;
	}

	/**
	 * Walking A to Z groups cities by initial and keeps the source order within each group. Cities
	 * whose pinyin is empty or whose upper-cased first character is not A–Z are left out. Example:
	 * "BeiJing", "ShangHai", "baoding" gives BeiJing, baoding, ShangHai with letters B, B, S.
	 */
	public static CityLetter buildCityLetters(List<City> citiesRoot) {
		CityLetter letterRoot = new CityLetter();
		List<City> cityRoot = new ArrayList<City>();
		List<String> letters = new ArrayList<String>();
		String[] letter = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		for (String lett : letter) {
			Object[] roots = collectCitiesByLetter(lett, cityRoot, letters, citiesRoot);
			cityRoot = (List<City>) roots[0];
			letters = (List<String>) roots[1];
		}
		letterRoot.setCities(cityRoot);
		letterRoot.setLetters(letters);
		return letterRoot;
	}

	/**
	 * Returns null for a null or empty name, so the caller's equals check fails for it.
	 */
	private static String firstLetter(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		return name.substring(0, 1).toUpperCase();
	}

	// 创建显示当前字母的悬浮窗口
	void initOverlay() {
		// The overlay starts hidden and is added as its own translucent window that takes no
		// touches or focus, so the list below stays usable.
		overlayText = (TextView) LayoutInflater.from(this).inflate(2130903081, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}


	public final void bindLetterList(){
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		// 要listview添加点击监听器
		cityListView.setOnItemClickListener(new CityItemClickListener(this));	
	}

	/**
	 * The cached cinemas, films and list are cleared only when the new id is non-empty and differs
	 * from the stored one. The stored height is the display height minus the top of the visible
	 * frame. The scroll and index keys are reset to "0" and the saved seat order id is blanked.
	 */
	public final void selectCity(String city_id,String cityName) {
		Log.d("IndexActivity", "====click cityId = " + city_id);
		String oldCityId = prefs.getString("cityId", "");
		if(!"".equals(city_id) && !city_id.equals(oldCityId)){
			//城市不一致就删除缓存数据
			app.setCachedCinemas(null);
			app.setCachedFilms(null);
			app.setCachedList(null);
			
		}
		startActivity(new Intent(this,MaizuoActivity.class));

		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight() - rect.top;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("visitTime", DateUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
		editor.putString("cityId", city_id);
		editor.putString("cityName", cityName);
		editor.putString("gundong", "0");
		editor.putString("zzcurrentIndex", "0");
		editor.putString("jzcurrentIndex", "0");
		editor.putString("sclist", "0");
		editor.putString("width", width+"");
		editor.putString("height", height+"");
		//将座位保存的orderid置空
		editor.putString("seat_orderId", "");
		editor.commit();
		finish();
	}	

	
	/*
	 * 在城市列表中查找与GPS定位城市对应的城市
	 */
	public final ContentValues findGpsCity(List<ContentValues> cities) {
		String gpsCity = prefs.getString("gps_city", null);
		if(gpsCity == null || gpsCity.length() == 0) {
			return null;
		}
		
		for(int i=0; i<cities.size(); i++) {
			ContentValues city_item = cities.get(i);
			//城市名前两个字相等
			if(gpsCity.subSequence(0, 2).equals(city_item.getAsString("name").substring(0, 2))) {
				return city_item;
			}
		}
		
		return null;
	}
	public final void stopLocation() {
		MaizuoApplication app = (MaizuoApplication) this.getApplication();
		// Unregisters the listener before stopping the shared map manager.
		app.mapManager.getLocationManager().removeUpdates(locationListener);
		app.mapManager.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MaizuoApplication app = (MaizuoApplication) getApplication();
		// The back key opens MaizuoActivity and still goes to the default handling. Every key
		// press, back included, increments the application's counter.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MaizuoActivity.class)			;
			startActivity(intent);
		}
		
		app.setKeyPressCount(app.getKeyPressCount() + 1);

		return super.onKeyDown(keyCode, event);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		  //取消标题
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       
		setContentView(R.layout.city_index);

		app = (MaizuoApplication) this.getApplication();
		
		prefs = getSharedPreferences("Common", Activity.MODE_PRIVATE);

		new CityDataSync(this).sync();

		cityListView = (ListView) this.findViewById(R.id.list_view);
		handler = new Handler();
		overlayHandler = new IndexHandler(this);
		//取sp中的gps_city并请求获取城市列表
		String savedGpsCity = prefs.getString("gps_city", null);
		// With a saved city the list loads now, and both flags are set to 1 so that location
		// updates never start.
		if(savedGpsCity != null && !savedGpsCity.equals("")){
			Log.d("IndexActivity", "====gps_city1:" + savedGpsCity);
			gpsCity = savedGpsCity;
			new CityLoadTask(IndexActivity.this).execute();
			cityLoaded = 1;noLocation = 1;
		}else{
			Log.d("IndexActivity", "====gps_city2:" + gpsCity);
			//初始化地图 对地图进行位置监听
			MaizuoApplication app = (MaizuoApplication)this.getApplication();
			// The map manager is created once and kept on the application object so other screens
			// share it.
			if (app.mapManager == null) {
				app.mapManager = new BMapManager(getApplication());
				app.mapManager.init(app.mapKey, new MapInitListener());
			}

			app.mapManager.start();

			//注册搜索事件监听
			search = new MKSearch();
			search.init(app.mapManager, new SearchListener(IndexActivity.this));

			locationListener = new LocationUpdateListener(IndexActivity.this);
			// onResume will register this listener, because noLocation is 0.
			noLocation = 0;
			
		}
		
		String gps_city_ret = prefs.getString("gps_city_ret", null);
		//刷新按钮
		Button getcityButton = (Button) this.findViewById(R.id.getCity);
		getcityButton.setVisibility(View.VISIBLE);
		// The last result string is used only for the toast text.
		getcityButton.setOnClickListener(new GpsCityClickListener(IndexActivity.this,gps_city_ret));
	}

	@Override
	protected void onStop() {

		// The overlay is its own window, so it must be removed before the activity goes away.
		// Finishing here closes the screen whenever it is left.
		if (windowManager != null) {
			windowManager.removeViewImmediate(overlayText);
		}
		this.finish();
		super.onStop();
	}


	@Override
	protected void onPause() {
		// Only the location path started updates, so only it stops them.
		if(noLocation == 0) {
			MaizuoApplication app = (MaizuoApplication) this.getApplication();
			app.mapManager.getLocationManager().removeUpdates(locationListener);
			app.mapManager.stop();
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(noLocation == 0) { 
			MaizuoApplication app = (MaizuoApplication) this.getApplication();
			app.mapManager.getLocationManager().requestLocationUpdates(locationListener);
			app.mapManager.start();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 字母悬浮窗：收到 0 号消息时隐藏
	 */
	static class IndexHandler extends Handler {
		private final IndexActivity activity;

		IndexHandler(IndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && activity.overlayText != null) {
				activity.overlayText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 触摸右侧字母条：列表跳到该字母的第一个城市，悬浮显示字母 1.5 秒
	 */
	static class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
		private final IndexActivity activity;

		LetterTouchListener(IndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no cities are not in the index and are ignored.
			if (activity.letterIndex == null || activity.letterIndex.get(s) == null) {
				return;
			}
			activity.cityListView.setSelection(activity.letterIndex.get(s));
			if (activity.overlayText != null) {
				activity.overlayText.setText(s);
				activity.overlayText.setVisibility(View.VISIBLE);
				// Clearing the pending hide message restarts the 1.5 s timer on each change.
				// Touching B and then C one second later hides the overlay 1.5 s after C.
				activity.overlayHandler.removeMessages(0);
				activity.overlayHandler.sendEmptyMessageDelayed(0, 1500);
			}
		}
	}

	/**
	 * 点击城市即选定该城市
	 */
	static class CityItemClickListener implements AdapterView.OnItemClickListener {
		private final IndexActivity activity;

		CityItemClickListener(IndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions index the adapter's items, including the GPS and fixed entries at the top.
			ContentValues city = (ContentValues) activity.adapter.getItem(position);
			activity.selectCity(city.getAsString("number"), city.getAsString("name"));
		}
	}

	/**
	 * 加载城市列表：定位城市、热门城市在前，其后按拼音首字母排列
	 */
	static class CityLoadTask extends AsyncTask<Void, Void, List<ContentValues>> {
		private final IndexActivity activity;

		CityLoadTask(IndexActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<ContentValues> doInBackground(Void... params) {
			List<City> cities = new ServerDbImpl().getCityList();
			// A null server result leads onPostExecute to show a failure toast.
			if (cities == null) {
				return null;
			}
			CityLetter cityLetter = buildCityLetters(cities);
			List<ContentValues> values = new ArrayList<ContentValues>();
			List<City> sorted = cityLetter.getCities();
			for (int i = 0; i < sorted.size(); i++) {
				ContentValues value = new ContentValues();
				value.put("name", sorted.get(i).getName());
				value.put("number", sorted.get(i).getCityId());
				value.put("pinyin", sorted.get(i).getPinyin());
				// The letters list runs parallel to the sorted cities, so index i holds city i's
				// initial.
				value.put("letter", cityLetter.getLetters().get(i));
				values.add(value);
			}
			return values;
		}

		@Override
		protected void onPostExecute(List<ContentValues> cities) {
			if (activity.isFinishing()) {
				return;
			}
			if (cities == null) {
				Toast.makeText(activity, "读取城市列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Order is the GPS match if any, then the four fixed cities, then the sorted list.
			// With a GPS match the first sorted city sits at position 5, so its initial maps to 5.
			final List<ContentValues> items = new ArrayList<ContentValues>();
			ContentValues gpsCity = activity.findGpsCity(cities);
			if (gpsCity != null) {
				items.add(gpsCity);
			}
			addDefaultCities(items);
			activity.letterIndex = new HashMap<String, Integer>();
			List<String> letters = new ArrayList<String>();
			for (ContentValues city : cities) {
				String letter = city.getAsString("letter");
				// Only the first city with each initial is indexed.
				if (!activity.letterIndex.containsKey(letter)) {
					activity.letterIndex.put(letter, items.size());
					letters.add(letter);
				}
				items.add(city);
			}
			activity.letters = letters.toArray(new String[letters.size()]);
			activity.adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return items.size();
				}

				@Override
				public Object getItem(int position) {
					return items.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
					}
					((TextView) convertView).setText(items.get(position).getAsString("name"));
					return convertView;
				}
			};
			activity.cityListView.setAdapter(activity.adapter);
			activity.bindLetterList();
			// The overlay window is created once even if the list is loaded again.
			if (activity.windowManager == null) {
				activity.initOverlay();
			}
		}
	}

	/**
	 * 地图检索回调
	 */
	static class SearchListener implements MKSearchListener {
		private final IndexActivity activity;

		SearchListener(IndexActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * 定位结果：停止定位，解析出城市名存为 "gps_city" 后加载城市列表
	 */
	static class LocationUpdateListener implements LocationListener {
		private final IndexActivity activity;

		LocationUpdateListener(IndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocationChanged(final Location location) {
			// Skips null fixes and any fix that arrives after a load has started.
			if (location == null || activity.cityLoaded == 1) {
				return;
			}
			activity.cityLoaded = 1;
			// Geocoder lookups block, so they run on a separate thread, and the list task is then
			// started back on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<Address> addresses = new Geocoder(activity, Locale.CHINA)
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						// Only the first address's locality is used; it is also saved as
						// "gps_city" for later visits.
						if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
							activity.gpsCity = addresses.get(0).getLocality();
							activity.prefs.edit().putString("gps_city", activity.gpsCity).commit();
						}
					} catch (Exception e) {
						// 无法解析城市时只加载城市列表
					}
					// The list loads whether or not geocoding succeeded; without a city name,
					// findGpsCity adds no GPS entry.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new CityLoadTask(activity).execute();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 重新定位
	 */
	static class GpsCityClickListener implements View.OnClickListener {
		private final IndexActivity activity;
		private final String lastGpsCity;

		GpsCityClickListener(IndexActivity activity, String lastGpsCity) {
			this.activity = activity;
			this.lastGpsCity = lastGpsCity;
		}

		@Override
		public void onClick(View v) {
			MaizuoApplication app = (MaizuoApplication) activity.getApplication();
			if (app.mapManager == null) {
				app.mapManager = new BMapManager(activity.getApplication());
				app.mapManager.init(app.mapKey, new MapInitListener());
			}
			if (activity.locationListener == null) {
				activity.locationListener = new LocationUpdateListener(activity);
			}
			// Resetting both flags lets the next fix be handled and puts location updates back
			// under onPause and onResume.
			activity.cityLoaded = 0;
			activity.noLocation = 0;
			app.mapManager.getLocationManager().requestLocationUpdates(activity.locationListener);
			app.mapManager.start();
			Toast.makeText(activity, lastGpsCity == null ? "正在定位..." : "正在定位，上次定位城市：" + lastGpsCity, Toast.LENGTH_SHORT).show();
		}
	}
}
