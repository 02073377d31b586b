/*
 * Cinema list for the current city. onCreate runs CityDataSync, shows a loading view, and starts
 * CinemaListLoadTask. The task returns the application's cached list when there is one; otherwise
 * it fetches, converts and caches the city's cinemas. showCinemasByRegion rebuilds the list from
 * inflated item layouts, and each item stores its cinema id and name and opens CinemaNew. The
 * "today" and "week" tabs refilter the same application cache, so they show nothing until the load
 * has filled it.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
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
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.server.format.DensityUtil;
import com.rensarix.maizuo.server.object.Cinema;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.os.AsyncTask;
import android.widget.Toast;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import java.util.ArrayList;
/**
 * 影城列表页面
 */
public class CinemaListActivity extends Activity {
	/**
	 * The "Common" preferences, which supply cityId and cityName and receive the chosen cinema.
	 */
	SharedPreferences prefs;
	/**
	 * The application object, which holds the cinema cache shared by the load task and both tabs.
	 */
	MaizuoApplication app;
	// 选中页
	int selectedTab = 0;
	/**
	 * Holds the loading view at first, then the cinema items.
	 */
	private LinearLayout cinemaListContainer;

	/**
	 * 显示影城列表
	 * 
	 * @param cinemas
	 *            影城列表
	 * @param currentRegion
	 *            当前地区
	 */
	public final void showCinemasByRegion(List<Cinema> cinemas, String currentRegion) {
		// 影城列表容器
		cinemaListContainer.removeAllViews();

		// 更新区域
		TextView currentRegionText = (TextView) this.findViewById(R.id.current_region);
		// Always sets the region label, even when the list turns out empty.
		currentRegionText.setText(currentRegion);

		// 非空判断
		if (cinemas == null || cinemas.size() == 0) {
			// A null or empty list leaves the container cleared, which also removes the loading
			// view.
			return;
		}
		// 循环加载影城列表
		for (int i = 0; i < cinemas.size(); i++) {
			// 显示条目
			if (currentRegion == null || currentRegion.equals("全部区域") || cinemas.get(i).getRegion().equals(currentRegion)) {
				// 显示分隔线（除第一条外）
				if (i != 0) {
					// The separator depends on the item's index in the full list, not on how many
					// items are already shown.
					LinearLayout line3px = new LinearLayout(this);
					line3px.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3));
					line3px.setBackgroundColor(getResources().getColor(R.color.white_5));
					cinemaListContainer.addView(line3px);
				}

				// 加载条目
				LayoutInflater inflater = LayoutInflater.from(this);
				View itemView = inflater.inflate(R.layout.cinema_item, null);
				// 添加点击事件
				LinearLayout btn_cinema = (LinearLayout) itemView.findViewById(R.id.btn_cinemaList_cinema);
				cinemaListContainer.addView(btn_cinema);
				// 电影院名称
				TextView cinemaName = (TextView) itemView.findViewById(R.id.cinemaList_cinemaName);
				cinemaName.setText(cinemas.get(i).getCinemaName());

				// 地址
				TextView filmInfo = (TextView) itemView.findViewById(R.id.cinemaList_cinemaInfo);
				filmInfo.setText(cinemas.get(i).getAddress());

				// 放映场次
				TextView filmPlay = (TextView) itemView.findViewById(R.id.cinemaList_cinemafilmPlay);
				// getFilePlay supplies the number shown as today's screenings.
				filmPlay.setText("今天" + cinemas.get(i).getFilePlay() + "场");

				// 距离
				if (cinemas.get(i).getGps_distance() != null) {
					TextView distance = (TextView) itemView.findViewById(R.id.cinemaList_cinemaDistance);
					distance.setText(cinemas.get(i).getGps_distance());
				}

				// 卖品卖券
				ImageView canBuy = (ImageView) itemView.findViewById(R.id.canBuy);
				// The purchase icon appears only when isbuy is exactly 1.
				if (cinemas.get(i).getIsbuy() == 1) {
					canBuy.setVisibility(View.VISIBLE);
				} else {
					canBuy.setVisibility(View.GONE);
				}

				// 设置变量
				String cinemaId = cinemas.get(i).getCinemaId();
				String _cinemaName = cinemas.get(i).getCinemaName();

				// 设置点击事件
				btn_cinema.setOnClickListener(new CinemaItemClickListener(this, cinemaId, _cinemaName));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MaizuoApplication) this.getApplication();
		this.setContentView(R.layout.cinemalist);

		prefs = getSharedPreferences("Common", Activity.MODE_PRIVATE);

		// 生成城市影院数据
		CityDataSync cityDataSync = new CityDataSync(this);
		// Runs before the list loads, on the main thread.
		cityDataSync.sync();

		this.cinemaListContainer = (LinearLayout) this.findViewById(R.id.cinemaList_container);
		this.cinemaListContainer.removeAllViews();

		// Placeholder with a 200dp top margin; it stays until showCinemasByRegion clears the
		// container.
		View loadingGroup = LayoutInflater.from(this).inflate(R.layout.group_loading, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(this, 200.0F), 0, 0);
		loadingGroup.setLayoutParams(layoutParams);

		this.cinemaListContainer.addView(loadingGroup);

		// 城市选择
		String cityName = prefs.getString("cityName", null);

		Button cityButton = (Button) this.findViewById(R.id.select_city_btn);
		// cityName may be null when the preference is unset.
		cityButton.setText(cityName);
		cityButton.setOnClickListener(new CityButtonClickListener(this));
		
		TextView all_1 = (TextView) findViewById(R.id.all_1);
		TextView all_2 = (TextView) findViewById(R.id.all_2);
		TextView all_3 = (TextView) findViewById(R.id.all_3);
		
		// Only the second and third tabs get listeners here.
		all_2.setOnClickListener(new DayTabClickListener(this, all_1, all_2, all_3));
		all_3.setOnClickListener(new WeekTabClickListener(this, all_1, all_2, all_3));

		// 加载影城
		new CinemaListLoadTask(this).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MaizuoActivity and finishes this screen. The method returns false for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MaizuoActivity.class);
			startActivity(i);
			this.finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 加载当前城市的影院（有缓存时直接用缓存）
	 */
	static class CinemaListLoadTask extends AsyncTask<Boolean, Void, List<Cinema>> {
		private final CinemaListActivity activity;

		CinemaListLoadTask(CinemaListActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<Cinema> doInBackground(Boolean... params) {
			// Any non-null cached list is returned as is, without a request.
			if (activity.app.getCachedCinemas() != null) {
				return activity.app.getCachedCinemas();
			}
			String cityId = activity.prefs.getString("cityId", null);
			ResponseEntity<CinemaInfo> result = new ServerDbImpl().getCityCinemaList(null, cityId, null, null);
			// A null result, a non-"0" status or a missing list gives null.
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null) {
				return null;
			}
			List<Cinema> cinemas = new ArrayList<Cinema>();
			for (CinemaInfo info : result.getObjectList()) {
				cinemas.add(CityDataSync.toCinema(info, cityId));
			}
			// Caching here is what gives the tab listeners data to filter.
			activity.app.setCachedCinemas(cinemas);
			return cinemas;
		}

		@Override
		protected void onPostExecute(List<Cinema> cinemas) {
			if (activity.isFinishing()) {
				return;
			}
			// After the toast, the null list still goes to showCinemasByRegion, which clears the
			// loading view.
			if (cinemas == null) {
				Toast.makeText(activity, "读取影院失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.showCinemasByRegion(cinemas, "全部区域");
		}
	}

	/**
	 * 选定影院，进入影院页
	 */
	static class CinemaItemClickListener implements View.OnClickListener {
		private final CinemaListActivity activity;
		private final String cinemaId;
		private final String cinemaName;

		CinemaItemClickListener(CinemaListActivity activity, String cinemaId, String cinemaName) {
			this.activity = activity;
			this.cinemaId = cinemaId;
			this.cinemaName = cinemaName;
		}

		@Override
		public void onClick(View v) {
			// CinemaNew reads these two keys in its onCreate.
			activity.prefs.edit().putString("cinemaId", cinemaId).putString("cinemaName", cinemaName).commit();
			activity.startActivity(new Intent(activity, CinemaNew.class));
			activity.finish();
		}
	}

	/** 切换城市 */
	static class CityButtonClickListener implements View.OnClickListener {
		private final CinemaListActivity activity;

		CityButtonClickListener(CinemaListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, IndexActivity.class));
		}
	}

	/**
	 * “今天”：只列出今天有场次的影院
	 */
	static class DayTabClickListener implements View.OnClickListener {
		final CinemaListActivity activity;
		final TextView[] tabs;

		DayTabClickListener(CinemaListActivity activity, TextView all1, TextView all2, TextView all3) {
			this.activity = activity;
			this.tabs = new TextView[] { all1, all2, all3 };
		}

		@Override
		public void onClick(View v) {
			// A cinema counts for today when its play count is non-null and not "0". With no
			// cache, the list is shown empty.
			select(1);
			List<Cinema> today = new ArrayList<Cinema>();
			if (activity.app.getCachedCinemas() != null) {
				for (Cinema cinema : activity.app.getCachedCinemas()) {
					if (cinema.getFilePlay() != null && !"0".equals(cinema.getFilePlay())) {
						today.add(cinema);
					}
				}
			}
			activity.showCinemasByRegion(today, "全部区域");
		}

		/**
		 * Marks one of the three tabs selected (index 0 to 2) and records it in selectedTab.
		 */
		void select(int index) {
			activity.selectedTab = index;
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setSelected(i == index);
			}
		}
	}

	/**
	 * “本周”：列出全部影院
	 */
	static class WeekTabClickListener extends DayTabClickListener {
		WeekTabClickListener(CinemaListActivity activity, TextView all1, TextView all2, TextView all3) {
			super(activity, all1, all2, all3);
		}

		@Override
		public void onClick(View v) {
			// Shows the whole cache; with no cache, the list is cleared.
			select(2);
			activity.showCinemasByRegion(activity.app.getCachedCinemas(), "全部区域");
		}
	}
}
