/*
 * Runs the home screen: it loads a city's films in the background, splits them into zz and jz
 * groups, and shows one group either as a one-film-per-page poster pager or as a scrolling list.
 * onCreate resets "gundong" and "sclist" to "0", may start a location request and a version check,
 * then runs FilmListLoadTask. That task's onPostExecute calls applyFilmData and then
 * renderFilmList, in that order, because applyFilmData fills zzFilms and jzFilms. The "Common"
 * SharedPreferences hold the shared state: "gundong" picks the visible group, and
 * "zzcurrentIndex"/"jzcurrentIndex" remember each pager's page. The static nested listeners and
 * tasks keep a reference to the activity and read or write its package-private fields directly.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.rensarix.maizuo.advanced.storage.AppStorage;
import com.rensarix.maizuo.main.app.MapInitListener;
import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.server.logic.FilmListSorter;
import com.rensarix.maizuo.server.format.DensityUtil;
import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.server.object.CityPaiQi;
import com.rensarix.maizuo.server.object.Film;
import com.rensarix.maizuo.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.ViewFlipper;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.query.FilmService;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import java.util.ArrayList;
import java.util.Locale;
public class MaizuoActivity extends Activity {
	/**
	 * Set in onCreate to the same view as mainFrame.
	 */
	ViewGroup containerView;

	MaizuoApplication app;

	/**
	 * Read from the "Common" preferences in onCreate. When it is null or empty, no film list is
	 * requested.
	 */
	private String cityId;

	private LinearLayout topLayout;

	private RelativeLayout rootView;

	private LinearLayout zzTabLayout;

	private LinearLayout jzTabLayout;

	private LinearLayout footerLayout;

	private RelativeLayout bottomBar;// 底部栏

	private FrameLayout mainFrame;// 外围的FrameLayout

	private FrameLayout contentFrame;

	private FrameLayout floatingFrame;

	private LinearLayout headerLayout;

	ImageView prevButton;// 上一个图片切换按钮

	ImageView nextButton;// 下一个图片切换按钮

	/**
	 * The "Common" preferences file. It carries the group choice, the saved pager pages, the
	 * selected film id and name, and the location timestamp.
	 */
	SharedPreferences prefs;

	/**
	 * Holds the newer version found by VersionCheckTask, so the update button's listener can put
	 * it into the service intent.
	 */
	AppVersion appVersion;

	private AppStorage storage;

	/**
	 * Stays null unless onCreate started a location request; stopLocation uses the null to skip
	 * unregistering.
	 */
	private LocationListener locationListener = null;

	/**
	 * Returns the installed versionCode, or 0 when the package lookup throws. VersionCheckTask
	 * compares the server's version against it, so a result of 0 makes any positive server version
	 * look newer.
	 */
	final int getVersionCode() {
		int versionCode = 0;

		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	// 清空应用中缓存的数据
	static void clearCachedData(MaizuoActivity activity) {
		activity.app.setSelectedFilm(null);
		activity.app.setSelectedCinema(null);
		activity.app.setFilmList(null);
	}

	/**
	 * One pager for each group. FilmPagerView.films() decides which film list belongs to a pager
	 * by comparing its identity with zzView.
	 */
	FilmPagerView zzView;
	FilmPagerView jzView;

	/**
	 * Filled by applyFilmData from the grouped result; either list may be null or empty.
	 */
	List<Film> zzFilms;
	List<Film> jzFilms;

	/**
	 * Rebuilds the scrolling list from zzFilms or jzFilms, depending on "gundong". It relies on
	 * applyFilmData having run first in the same update.
	 */
	public final void renderFilmList() {

		LinearLayout linearLayout = (LinearLayout) scrollView
				.findViewById(R.id.scrollViewLayout);
		// Clears the old rows first, so repeated calls after tab switches don't stack copies.
		linearLayout.removeAllViews();

		// onCreate writes "0" before any film load, and the tab listeners write "0" or "1". Any
		// value other than "0" shows the jz group.
		String gundong = prefs.getString("gundong", null);
		if (gundong.equals("0")) {
			if (this.zzFilms != null && this.zzFilms.size() > 0) {
				for (int i = 0; i < this.zzFilms.size(); i++) {
					// A 3px divider goes before every row except the first, so n films produce n-1
					// dividers.
					if (i != 0) {
						final LinearLayout fenge = new LinearLayout(this);
						final LayoutParams lp = new LayoutParams(
								LayoutParams.FILL_PARENT, 3);
						fenge.setLayoutParams(lp);
						fenge.setBackgroundColor(this.getResources().getColor(
								R.color.stroke));
						linearLayout.addView(fenge);
					}

					final Film film = this.zzFilms.get(i);
					// Only the item_layout view is attached to the list; the poster and text views
					// are looked up inside it.
					View item = LayoutInflater.from(
							this).inflate(R.layout.movie_list_item, null);
					LinearLayout item_layout = (LinearLayout) item
							.findViewById(R.id.item_layout);
					linearLayout.addView(item_layout);

					ImageView poster = (ImageView) item_layout
							.findViewById(R.id.film_poster);
					ListImageLoadTask imageLoadTask = new ListImageLoadTask(
							this);
					// The poster loads asynchronously. The ImageView gets its bitmap whenever the
					// task finishes, which may be after later rows have been built.
					imageLoadTask.execute(this.zzFilms.get(i)
							.getSmallPicAddress(), poster, 1);

					TextView filmName = (TextView) item_layout
							.findViewById(R.id.film_name);
					filmName.setText(this.zzFilms.get(i).getFilmName());
					TextView directorView = (TextView) item_layout
							.findViewById(R.id.film_director);
					directorView.setText(this.zzFilms.get(i).getDirector());
					TextView actorsView = (TextView) item_layout
							.findViewById(R.id.film_actors);
					String actors = this.zzFilms.get(i).getActorStr();
					// Long actor strings are cut to 18 characters plus "...". For example, a
					// 25-character string becomes 21 characters.
					if (actors != null && actors.length() > 18) {
						actors = actors.substring(0, 18) + "...";
					}
					actorsView.setText(actors);
					TextView timeView = (TextView) item_layout
							.findViewById(R.id.film_time);
					timeView.setText(this.zzFilms.get(i).getLength() + "分钟");
					RatingBar ratingBar = (RatingBar) item_layout
							.findViewById(R.id.ratings);
					ratingBar.setNumStars(5);
					// Stars = good / total * 5. For a film built by toFilm, total is "100", so a
					// grade of 8.5 gives good 85 and 85 / 100 * 5 = 4.25 stars.
					ratingBar.setRating(Float.parseFloat(this.zzFilms.get(i)
							.getEvaluate_good())
							/ Float.parseFloat(this.zzFilms.get(i)
									.getEvaluate_total()) * 5);
					TextView linguView = (TextView) item_layout
							.findViewById(R.id.film_language);
					// The same ratio scaled to 100, with the cast dropping the fraction. For
					// example, 7 / 8 * 100 = 87.5 shows as "87%".
					linguView.setText((int) (Float
							.parseFloat(this.zzFilms.get(i).getEvaluate_good())
							/ Float.parseFloat(this.zzFilms.get(i)
									.getEvaluate_total()) * 100)
							+ "%");

					// Each row's listener captures its own film, so a tap opens the film on that
					// row.
					item_layout
							.setOnClickListener(new ZzFilmClickListener(this,
									film));
				}
			}
		} else {
			// The jz branch repeats the zz branch exactly: same dividers, truncation and rating
			// math, over jzFilms.
			if (this.jzFilms != null && this.jzFilms.size() > 0) {
				for (int i = 0; i < this.jzFilms.size(); i++) {
					if (i != 0) {
						final LinearLayout fenge = new LinearLayout(this);
						final LayoutParams lp = new LayoutParams(
								LayoutParams.FILL_PARENT, 3);
						fenge.setLayoutParams(lp);
						fenge.setBackgroundColor(this.getResources().getColor(
								R.color.stroke));
						linearLayout.addView(fenge);
					}

					final Film film = this.jzFilms.get(i);
					View item = LayoutInflater.from(
							this).inflate(R.layout.movie_list_item, null);
					LinearLayout item_layout = (LinearLayout) item
							.findViewById(R.id.item_layout);
					linearLayout.addView(item_layout);

					ImageView poster = (ImageView) item_layout
							.findViewById(R.id.film_poster);
					ListImageLoadTask imageLoadTask = new ListImageLoadTask(
							this);
					imageLoadTask.execute(this.jzFilms.get(i)
							.getSmallPicAddress(), poster, 1);

					TextView filmName = (TextView) item_layout
							.findViewById(R.id.film_name);
					filmName.setText(this.jzFilms.get(i).getFilmName());
					TextView directorView = (TextView) item_layout
							.findViewById(R.id.film_director);
					directorView.setText(this.jzFilms.get(i).getDirector());
					TextView actorsView = (TextView) item_layout
							.findViewById(R.id.film_actors);
					String actors = this.jzFilms.get(i).getActorStr();
					if (actors != null && actors.length() > 18) {
						actors = actors.substring(0, 18) + "...";
					}
					actorsView.setText(actors);
					TextView timeView = (TextView) item_layout
							.findViewById(R.id.film_time);
					timeView.setText(this.jzFilms.get(i).getLength() + "分钟");
					RatingBar ratingBar = (RatingBar) item_layout
							.findViewById(R.id.ratings);
					ratingBar.setNumStars(5);
					ratingBar.setRating(Float.parseFloat(this.jzFilms.get(i)
							.getEvaluate_good())
							/ Float.parseFloat(this.jzFilms.get(i)
									.getEvaluate_total()) * 5);
					TextView linguView = (TextView) item_layout
							.findViewById(R.id.film_language);
					linguView.setText((int) (Float
							.parseFloat(this.jzFilms.get(i).getEvaluate_good())
							/ Float.parseFloat(this.jzFilms.get(i)
									.getEvaluate_total()) * 100)
							+ "%");

					// JzFilmClickListener adds nothing to ZzFilmClickListener, so rows of both
					// groups open MovieDetail the same way.
					item_layout
							.setOnClickListener(new JzFilmClickListener(this,
									film));
				}
			}
		}
	}

	TextView zzTabText;
	TextView jzTabText;
	TextView scTabText;

	/**
	 * Records the page most recently reached by either pager. Only moveToPage writes it.
	 */
	int pageIndex;

	LinearLayout pagerContainer;// 影片分页容器

	ScrollView scrollView;// 滚动布局

	/**
	 * Order matters here: prefs must exist before the location check, and the "gundong" reset must
	 * be committed before FilmListLoadTask delivers, because applyFilmData reads that key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maizuo);

		app = (MaizuoApplication) getApplication();

		// 初始化本地存储对象
		storage = AppStorage.getInstance(this, "maizuo");

		prefs = getSharedPreferences("Common", MODE_PRIVATE);

		// 更新城市数据
		new CityDataSync(this).sync();

		// check starts false, so this block always runs. It turns true only when more than 5 whole
		// minutes have passed since the stored "time". Integer division means 5 min 59 s gives 5
		// (no relocation), while 6 min gives 6. On a first launch the stored time is 0, so check
		// is true.
		boolean check = false;
		// 距上次记录的时间超过5分钟时重新定位
		if (!check) {
			long time = prefs.getLong("time", 0);
			long now = System.currentTimeMillis();

			check = (now - time) / 60000 > 5;

			if (check) {
				// The timestamp is written only when location restarts, so the window is measured
				// from the last location start.
				prefs.edit().putLong("time", now).commit();

			}
		}

		if (check) {
			MaizuoApplication app = (MaizuoApplication) getApplication();
			// The map manager is created at most once and kept on the application, so later
			// launches reuse it.
			if (app.mapManager == null) {
				app.mapManager = new BMapManager(getApplication());
				app.mapManager.init(app.mapKey, new MapInitListener());
			}

			// LocationCallback stops updates itself after the first non-null fix.
			locationListener = new LocationCallback(this);

			app.mapManager.getLocationManager().requestLocationUpdates(locationListener);
			app.mapManager.start();
		}

		// 检查更新
		if (app.needsVersionCheck()) {
			new VersionCheckTask(this).execute();
		}

		app.onMainStarted();

		// This is the same "Common" file as prefs. Each creation resets "gundong" and "sclist" to
		// "0", so the screen always opens on the zz group, whatever was chosen last time.
		SharedPreferences sp = this.getSharedPreferences("Common",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("gundong", "0");
		editor.putString("sclist", "0");
		editor.commit();

		// cityId and cityName come from preferences written by other screens.
		cityId = sp.getString("cityId", null);

		rootView = (RelativeLayout) findViewById(R.id.root);
		final Button cityButton = (Button) findViewById(R.id.cityButton);
		final String cityName = sp.getString("cityName", null);

		cityButton.setText(cityName);

		mainFrame = (FrameLayout) this.findViewById(R.id.main_fl);// 外围的FrameLayout
		containerView = mainFrame;

		contentFrame = (FrameLayout) this.findViewById(R.id.content_fl);

		zzTabLayout = (LinearLayout) findViewById(R.id.zzTabLayout);
		jzTabLayout = (LinearLayout) this.findViewById(R.id.jzTabLayout);

		scrollView = (ScrollView) rootView.findViewById(R.id.sc);

		bottomBar = (RelativeLayout) rootView
				.findViewById(R.id.movie_bottom_layout);

		footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);

		floatingFrame = (FrameLayout) rootView.findViewById(R.id.floating_fl);

		headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);

		cityButton.setOnClickListener(new CityChangeListener(this));

		prevButton = (ImageView) findViewById(R.id.pictureBanner_previous);// 上一张图片预览
		nextButton = (ImageView) findViewById(R.id.pictureBanner_next);
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener2(this));

		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setOnClickListener(new BannerClickListener(this));

		// Both pagers are created before the film load starts, so applyFilmData can attach them
		// and the listeners can reference them.
		zzView = new FilmPagerView(this, this);
		jzView = new FilmPagerView(this, this);

		zzTabText = (TextView) findViewById(R.id.zzTab);
		zzTabText.setOnClickListener(new ZzTabClickListener(this));

		jzTabText = (TextView) findViewById(R.id.jzTab);
		jzTabText.setOnClickListener(new JzTabClickListener(this));

		scTabText = (TextView) findViewById(R.id.scTab);
		scTabText.setOnClickListener(new ScTabClickListener(this));

		// 按城市加载影片列表
		if (cityId != null && !cityId.equals(""))
			new FilmListLoadTask(this).execute(cityId);
		else
			Toast.makeText(this, "城市ID参数错误，请返回重试", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Groups the films, rebuilds both pagers with one placeholder page per film, and then returns
	 * the visible pager to its saved page.
	 */
	public final void applyFilmData(List<Film> result) {

		String gundong = prefs.getString("gundong", null);
		FilmListSorter pqSorter = new FilmListSorter(this);
		CityPaiQi cityPaiQi = pqSorter.groupFilms(result);
		zzFilms = cityPaiQi.getZzfilms();
		jzFilms = cityPaiQi.getJzfilms();

		// Both pagers share a single fill-parent LayoutParams instance.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		zzView.setLayoutParams(lp);
		jzView.setLayoutParams(lp);

		if (gundong.equals("0")) {
			zzView.setVisibility(View.VISIBLE);
			jzView.setVisibility(View.GONE);
		} else {
			zzView.setVisibility(View.GONE);
			jzView.setVisibility(View.VISIBLE);
		}

		// Both pagers are detached and emptied before being re-added, so calls from tab clicks
		// don't duplicate pages or pagers.
		pagerContainer = (LinearLayout) rootView
				.findViewById(R.id.pagerContainer);
		pagerContainer.removeAllViews();
		zzView.removeAllViews();
		jzView.removeAllViews();
		pagerContainer.addView(zzView);
		pagerContainer.addView(jzView);

		// zz影片：每部影片一个带进度条的占位页
		if (this.zzFilms != null && this.zzFilms.size() > 0) {
			for (int i = 0; i < this.zzFilms.size(); i++) {
				LinearLayout filmLayout = new LinearLayout(this);
				filmLayout.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				filmLayout.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.poster));

				ProgressBar pro = new ProgressBar(this);
				LayoutParams lp1 = new LayoutParams(
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 40));
				lp1.setMargins(
						DensityUtil.dip2px(this, 140),
						DensityUtil.dip2px(this, 250), 0, 0);
				pro.setLayoutParams(lp1);
				pro.setIndeterminateDrawable(this.getResources().getDrawable(
						R.drawable.progressbar));
				filmLayout.addView(pro);
				this.zzView.addView(filmLayout);
			}
		} else {
			// With no zz films, one blank page is added. Its page count (1) exceeds the film count
			// (0), so currentFilm returns null and moveToPage loads no poster for it.
			LinearLayout filmLayout = new LinearLayout(MaizuoActivity.this);
			LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			filmLayout.setLayoutParams(lp1);
			filmLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.poster));

			Toast.makeText(this, "抱歉，没有上映影片", Toast.LENGTH_SHORT).show();
			this.zzView.addView(filmLayout);
		}

		// jz影片：每部影片一个带进度条的占位页
		if (this.jzFilms != null && this.jzFilms.size() > 0) {
			for (int i = 0; i < this.jzFilms.size(); i++) {
				LinearLayout filmLayout = new LinearLayout(this);
				filmLayout.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				filmLayout.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.poster));

				ProgressBar pro = new ProgressBar(this);
				LayoutParams lp1 = new LayoutParams(
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 40));
				lp1.setMargins(
						DensityUtil.dip2px(this, 140),
						DensityUtil.dip2px(this, 250), 0, 0);
				pro.setLayoutParams(lp1);
				pro.setIndeterminateDrawable(this.getResources().getDrawable(
						R.drawable.progressbar));
				filmLayout.addView(pro);
				this.jzView.addView(filmLayout);
			}
		} else {
			// The empty jz case adds the same blank page, but without a toast.
			LinearLayout filmLayout = new LinearLayout(this);
			filmLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			filmLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.poster));
			this.jzView.addView(filmLayout);

		}

		// 回到保存的页索引，无效时重置为第一页
		if (gundong.equals("0")) {
			// moveToPage stores the index with String.valueOf, so the value read back here stays
			// numeric.
			final int savedIndex = Integer.parseInt(prefs.getString("zzcurrentIndex",
					"0"));

			prevButton.setBackgroundDrawable(MaizuoActivity.this
					.getResources().getDrawable(R.drawable.left_to));
			nextButton.setBackgroundDrawable(MaizuoActivity.this
					.getResources().getDrawable(R.drawable.right));

			// Resets when the list is empty or the saved page is past its end. For example, a
			// saved "7" with 5 films becomes "0" and page 0. With an empty list, page 0 is the
			// blank placeholder.
			if (this.zzFilms == null || this.zzFilms.size() == 0
					|| savedIndex >= this.zzFilms.size()) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("zzcurrentIndex", "0");
				editor.commit();

				this.zzView.moveToPage(0);

			} else
				new Handler().post(new ZzScrollRunnable(this, savedIndex));

		} else {
			final int savedIndex = Integer.parseInt(prefs.getString("jzcurrentIndex",
					"0"));

			prevButton.setBackgroundDrawable(MaizuoActivity.this
					.getResources().getDrawable(R.drawable.left_to2));
			nextButton.setBackgroundDrawable(MaizuoActivity.this
					.getResources().getDrawable(R.drawable.right2));

			// The jz restore follows the same rules, using "jzcurrentIndex".
			if (this.jzFilms == null || this.jzFilms.size() == 0
					|| savedIndex >= this.jzFilms.size()) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("jzcurrentIndex", "0");
				editor.commit();

				this.jzView.moveToPage(0);
			} else
				new Handler().post(new JzScrollRunnable(this, savedIndex));

		}

	}

	/**
	 * Back opens an exit confirmation, and ExitConfirmListener and ExitCancelListener decide what
	 * follows. The default key handling runs for every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		final MaizuoApplication app = (MaizuoApplication) getApplication();

		/** 判断点击的是否为返回键 **/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setIcon(getResources().getDrawable(R.drawable.exit));
			dialog.setTitleText("提示");
			dialog.setMessageText("您确认退出吗？");
			dialog.setConfirmButton("确定", new ExitConfirmListener(this, app));
			dialog.setCancelButton("取消", new ExitCancelListener(this));
			dialog.create().show();
			// Consuming Back keeps the activity alive until the dialog's confirm button finishes
			// it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Location updates stop whenever the screen leaves the foreground. onResume does not
		// restart them.
		this.stopLocation();

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 关闭GPS来源
	 */
	public final void stopLocation() {
		final MaizuoApplication app = (MaizuoApplication) getApplication();

		if (app.mapManager != null && locationListener != null) {
			app.mapManager.getLocationManager().removeUpdates(locationListener);
			app.mapManager.stop();
		}
	}

	/**
	 * 影片分页：每页一部影片，moveToPage 切到某页并加载该页海报，同时记下当前页序号
	 */
	static class FilmPagerView extends ViewFlipper {
		private final MaizuoActivity activity;

		FilmPagerView(Context context, MaizuoActivity activity) {
			super(context);
			this.activity = activity;
		}

		/**
		 * Only zzView maps to zzFilms; every other pager instance gets jzFilms.
		 */
		private List<Film> films() {
			return this == activity.zzView ? activity.zzFilms : activity.jzFilms;
		}

		/**
		 * An index outside the pages is ignored without any change, so Prev on page 0 or Next on
		 * the last page does nothing.
		 */
		public void moveToPage(int index) {
			if (index < 0 || index >= getChildCount()) {
				return;
			}
			setDisplayedChild(index);
			activity.pageIndex = index;
			// Saves the page under the group's key, which applyFilmData reads back on the next
			// rebuild.
			activity.prefs.edit().putString(this == activity.zzView ? "zzcurrentIndex" : "jzcurrentIndex", String.valueOf(index)).commit();
			List<Film> films = films();
			LinearLayout page = (LinearLayout) getChildAt(index);
			// The poster is swapped in only while the page still holds its spinner, so revisiting
			// a page doesn't reload it. The size check keeps the blank placeholder page of an
			// empty group untouched.
			if (films != null && index < films.size() && page.getChildAt(0) instanceof ProgressBar) {
				ImageView poster = new ImageView(activity);
				poster.setScaleType(ImageView.ScaleType.FIT_XY);
				poster.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				page.removeAllViews();
				page.addView(poster);
				new ListImageLoadTask(activity).execute(films.get(index).getPosterAddress(), poster, 0);
			}
		}

		/** 当前页的影片，没有时为 null */
		Film currentFilm() {
			List<Film> films = films();
			int index = getDisplayedChild();
			return films != null && index < films.size() ? films.get(index) : null;
		}
	}

	/**
	 * 按城市加载影片列表，保存到应用与影片查询中，再分组显示
	 */
	static class FilmListLoadTask extends AsyncTask<String, Void, List<Film>> {
		private final MaizuoActivity activity;

		FilmListLoadTask(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<Film> doInBackground(String... params) {
			// Any response other than a non-null one with status "0" and a non-null object yields
			// null, which onPostExecute reports with a toast.
			ResponseEntity<FilmResult> result = new ServerDbImpl().getCityFilms(params[0], 0, 100, "");
			if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
				return null;
			}
			List<Film> films = new ArrayList<Film>();
			// A null film list inside a successful response gives an empty list instead of null,
			// so the screen shows the "no films" page rather than the error toast.
			if (result.getObject().getFilmList() != null) {
				for (FilmInfo info : result.getObject().getFilmList()) {
					films.add(toFilm(info, params[0]));
				}
			}
			return films;
		}

		@Override
		protected void onPostExecute(List<Film> films) {
			// Skips all UI work when the activity is closing before the download finishes.
			if (activity.isFinishing()) {
				return;
			}
			if (films == null) {
				Toast.makeText(activity, "读取影片失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// The films are stored for MovieDetail's lookup and kept on the application for the
			// tab listeners, then shown in both pager and list form.
			FilmService.saveFilms(films);
			activity.app.setFilmList(films);
			activity.applyFilmData(films);
			activity.renderFilmList();
		}

		/**
		 * 新接口的影片转为最早版本的 Film；评分（10 分制）换算为好评数/总数（百分制）
		 */
		static Film toFilm(FilmInfo info, String cityId) {
			Film film = new Film();
			film.setFilmId(info.getFilmID());
			film.setFilmName(info.getFilmName());
			film.setCityId(cityId);
			film.setType(info.getType());
			film.setPosterAddress(info.getPosterAddress());
			film.setSmallPicAddress(info.getMinposterAddress());
			film.setSynopsis(info.getShortIntro() == null ? "" : info.getShortIntro());
			film.setFirstPlayTime(info.getFirstPlayTime());
			film.setCinemaCount(info.getCinemaCount());
			// These fields are set to empty strings, so list rows show a blank director and
			// actors, and the time text reads just "分钟".
			film.setDirector("");
			film.setActorStr("");
			film.setLength("");
			int good = 0;
			try {
				// For example, grade "8.3" becomes 83.0 and rounds to 83, giving "83"/"100", which
				// shows as 4.15 stars and "83%". A missing or non-numeric grade throws inside the
				// try and leaves good at 0.
				good = Math.round(Float.parseFloat(info.getGrade()) * 10);
			} catch (Exception e) {
				// 没有评分
			}
			film.setEvaluate_good(String.valueOf(good));
			film.setEvaluate_total("100");
			return film;
		}
	}

	/**
	 * 加载一张图片（海报或缩略图）到 ImageView，参数依次为地址、ImageView、类型
	 */
	static class ListImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private final MaizuoActivity activity;
		private ImageView imageView;
		private String url;

		ListImageLoadTask(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// url and imageView are assigned here, on the background thread, and read in
			// onPostExecute. Each instance is executed only once.
			url = (String) params[0];
			imageView = (ImageView) params[1];
			Bitmap bitmap = activity.app.getImage(url);
			if (bitmap == null && url != null) {
				try {
					bitmap = ImageLoaderManager.getInstance().loadBitmap(url);
					activity.app.putImage(url, bitmap);
				} catch (Exception e) {
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 打开影片详情：记下所选影片
	 */
	static class ZzFilmClickListener implements View.OnClickListener {
		final MaizuoActivity activity;
		final Film film;

		ZzFilmClickListener(MaizuoActivity activity, Film film) {
			this.activity = activity;
			this.film = film;
		}

		@Override
		public void onClick(View v) {
			openDetail(activity, film, MovieDetail.class);
		}

		/**
		 * A null film is ignored, for example a banner tap on a blank page. Otherwise the film is
		 * kept on the application and its id and name go to the preferences, where MovieDetail
		 * reads "filmId".
		 */
		static void openDetail(MaizuoActivity activity, Film film, Class<?> page) {
			if (film == null) {
				return;
			}
			activity.app.setSelectedFilm(film);
			activity.prefs.edit().putString("filmId", film.getFilmId()).putString("filmName", film.getFilmName()).commit();
			activity.startActivity(new Intent(activity, page));
		}
	}

	static class JzFilmClickListener extends ZzFilmClickListener {
		JzFilmClickListener(MaizuoActivity activity, Film film) {
			super(activity, film);
		}
	}

	/** 加载完后回到保存的页 */
	static class ZzScrollRunnable implements Runnable {
		private final MaizuoActivity activity;
		private final int page;

		ZzScrollRunnable(MaizuoActivity activity, int page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void run() {
			activity.zzView.moveToPage(page);
		}
	}

	static class JzScrollRunnable implements Runnable {
		private final MaizuoActivity activity;
		private final int page;

		JzScrollRunnable(MaizuoActivity activity, int page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void run() {
			activity.jzView.moveToPage(page);
		}
	}

	/**
	 * 切换正在上映（"0"）与即将上映（"1"）两组
	 */
	static class ZzTabClickListener implements View.OnClickListener {
		final MaizuoActivity activity;
		private final String group;

		ZzTabClickListener(MaizuoActivity activity) {
			this(activity, "0");
		}

		ZzTabClickListener(MaizuoActivity activity, String group) {
			this.activity = activity;
			this.group = group;
		}

		@Override
		public void onClick(View v) {
			activity.prefs.edit().putString("gundong", group).commit();
			activity.zzTabText.setSelected("0".equals(group));
			activity.jzTabText.setSelected("1".equals(group));
			// Before the first successful load the application's list is null. A click then only
			// saves the group choice, which the next applyFilmData call uses.
			if (activity.app.getFilmList() != null) {
				activity.applyFilmData(activity.app.getFilmList());
				activity.renderFilmList();
			}
		}
	}

	static class JzTabClickListener extends ZzTabClickListener {
		JzTabClickListener(MaizuoActivity activity) {
			super(activity, "1");
		}
	}

	/**
	 * 在海报分页与列表之间切换（"sclist"：0 分页，1 列表）
	 */
	static class ScTabClickListener implements View.OnClickListener {
		private final MaizuoActivity activity;

		ScTabClickListener(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// showList is true when the pager is currently shown, so a click flips to the list and
			// stores "1"; a second click returns to the pager.
			boolean showList = "0".equals(activity.prefs.getString("sclist", "0"));
			activity.prefs.edit().putString("sclist", showList ? "1" : "0").commit();
			activity.scTabText.setSelected(showList);
			activity.scrollView.setVisibility(showList ? View.VISIBLE : View.GONE);
			activity.findViewById(R.id.pagerContainer).setVisibility(showList ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 上一张 / 下一张海报
	 */
	static class PrevClickListener implements View.OnClickListener {
		final MaizuoActivity activity;
		private final int step;

		PrevClickListener(MaizuoActivity activity) {
			this(activity, -1);
		}

		PrevClickListener(MaizuoActivity activity, int step) {
			this.activity = activity;
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// The pager is chosen by "gundong", defaulting to the zz pager.
			FilmPagerView pager = "0".equals(activity.prefs.getString("gundong", "0")) ? activity.zzView : activity.jzView;
			// There is no wrap-around: moveToPage ignores -1 and count, so the pager stays on its
			// first or last page.
			pager.moveToPage(pager.getDisplayedChild() + step);
		}
	}

	static class NextClickListener2 extends PrevClickListener {
		NextClickListener2(MaizuoActivity activity) {
			super(activity, 1);
		}
	}

	/**
	 * 点击海报打开当前影片的详情与排期
	 */
	static class BannerClickListener implements View.OnClickListener {
		private final MaizuoActivity activity;

		BannerClickListener(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			FilmPagerView pager = "0".equals(activity.prefs.getString("gundong", "0")) ? activity.zzView : activity.jzView;
			// The banner opens MovieDetailFlipperActivity, whereas list rows open MovieDetail.
			ZzFilmClickListener.openDetail(activity, pager.currentFilm(), MovieDetailFlipperActivity.class);
		}
	}

	/**
	 * 切换城市：进入城市列表，选定后重新打开首页
	 */
	static class CityChangeListener implements View.OnClickListener {
		private final MaizuoActivity activity;

		CityChangeListener(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clears the cached selection, opens the city list, and finishes this screen.
			clearCachedData(activity);
			activity.startActivity(new Intent(activity, IndexActivity.class));
			activity.finish();
		}
	}

	/**
	 * 检查新版本，有更新时提示下载
	 */
	static class VersionCheckTask extends AsyncTask<Void, Void, ResponseEntity<AppVersion>> {
		private final MaizuoActivity activity;

		VersionCheckTask(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<AppVersion> doInBackground(Void... params) {
			// Sends the channel, device id and version name taken from DeviceInfo.
			return new ServerDbImpl().getAppVersion(DeviceInfo.getInstance().getChannel(activity),
					DeviceInfo.getInstance().getDeviceId(activity), DeviceInfo.getInstance().getVersionName(activity));
		}

		@Override
		protected void onPostExecute(ResponseEntity<AppVersion> result) {
			if (activity.isFinishing() || result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
				return;
			}
			AppVersion latest = result.getObject();
			int lastVersion;
			try {
				// A non-numeric version quietly skips the prompt. For example, server "12" with
				// installed code 11 prompts, while "11" does not.
				lastVersion = Integer.parseInt(latest.getLastVersion());
			} catch (NumberFormatException e) {
				return;
			}
			if (lastVersion <= activity.getVersionCode()) {
				return;
			}
			// Kept on the activity so the confirm listener below can put it into the update
			// service's intent.
			activity.appVersion = latest;
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitleText("更新提示：" + latest.getAppName());
			dialog.setMessageText(latest.getAppDesc());
			dialog.setConfirmButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					Intent intent = new Intent(activity, com.rensarix.maizuo.main.server.UpdateService.class);
					intent.putExtra("appVersion", activity.appVersion);
					activity.startService(intent);
				}
			});
			dialog.setCancelButton("取消", null);
			dialog.create().show();
		}
	}

	/**
	 * 定位结果：停止定位，把所在城市名保存为 "gps_city"（城市列表用它选中定位城市）
	 */
	static class LocationCallback implements LocationListener {
		private final MaizuoActivity activity;

		LocationCallback(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocationChanged(final Location location) {
			// A null fix is ignored, and updates keep running.
			if (location == null) {
				return;
			}
			// Stops after the first fix, so only one geocoding lookup runs for each location
			// request.
			activity.stopLocation();
			saveGpsCity(activity, location, activity.prefs);
		}

		static void saveGpsCity(final Context context, final Location location, final SharedPreferences prefs) {
			// Geocoder.getFromLocation blocks, so the lookup runs on a plain background thread.
			// The result is written straight to the preferences, and the UI is not touched.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<Address> addresses = new Geocoder(context, Locale.CHINA)
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						// Only the first address's locality is saved. An empty result or an
						// exception keeps the previous "gps_city".
						if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
							prefs.edit().putString("gps_city", addresses.get(0).getLocality()).commit();
						}
					} catch (Exception e) {
						// 无法解析城市时保留原值
					}
				}
			}).start();
		}
	}

	/**
	 * 确认退出：清空缓存数据并关闭首页
	 */
	static class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final MaizuoActivity activity;
		private final MaizuoApplication app;

		ExitConfirmListener(MaizuoActivity activity, MaizuoApplication app) {
			this.activity = activity;
			this.app = app;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the cached cinemas and films from the application as well as the selection,
			// then finishes the home screen.
			dialog.dismiss();
			clearCachedData(activity);
			app.setCachedCinemas(null);
			app.setCachedFilms(null);
			activity.finish();
		}
	}

	static class ExitCancelListener implements DialogInterface.OnClickListener {
		private final MaizuoActivity activity;

		ExitCancelListener(MaizuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
