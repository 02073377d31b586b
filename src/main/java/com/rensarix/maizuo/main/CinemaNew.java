/*
 * Cinema detail screen for the cinema stored in the preferences. onCreate shows a loading gallery
 * and starts three independent tasks, for the films on the schedule, the cinema's details, and its
 * goods as ticket types. Each task fills its own part of the screen when it finishes, in any
 * order. The film gallery's positions line up with the films list, and scrolling or tapping calls
 * showFilm, which stores filmId and filmName for later screens. showTicketTypes reads the prices
 * to decide which booking panels and buttons appear, and records that choice as the
 * "tickettype_isseat" and "tickettype_istuan" flags.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.server.object.Cinema;
import com.rensarix.maizuo.server.object.Film;
import com.rensarix.maizuo.server.object.TicketType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.rensarix.maizuo.ob.responseOb.CinemaDetail;
import com.rensarix.maizuo.ob.responseOb.CinemaFilm;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.query.FilmService;
import com.rensarix.maizuo.utils.ImageLoaderManager;
public class CinemaNew extends Activity {
	/**
	 * The "Common" preferences, which give cityId, cinemaId and cinemaName and receive the film
	 * and ticket-type choices.
	 */
	SharedPreferences prefs;
	private MaizuoApplication app;
	/**
	 * Its positions correspond to indexes in films, once CinemaFilmLoadTask has set the adapter.
	 */
	Gallery filmGallery;
	// 城市id
	String cityId;
	// 影院id
	String cinemaId;
	// 电影列表
	List<Film> films;

	/**
	 * 加载选座按钮
	 */
	private void bindBuyButton() {
		// Both this button and the seat button open CinemaPaiQi.
		Button seatSelectButton = (Button) this.findViewById(R.id.btn_book_ticket);
		seatSelectButton.setOnClickListener(new FilmListButtonClickListener(this));
	}

	/**
	 * 显示电影
	 * 
	 * @param position
	 *            电影海报位置
	 */
	public final void showFilm(int position) {
		// 判断电影信息
		if (films == null || films.size() == 0) {
			// Does nothing until films is loaded; position must be a valid index into it.
			return;
		}
		// 获取电影
		Film film = films.get(position);
		if (film == null) {
			return;
		}
		// 电影名
		TextView filmName = (TextView) this.findViewById(R.id.session_movie_name);
		filmName.setText(film.getFilmName());
		// 影片时长
		TextView filmTime = (TextView) this.findViewById(R.id.session_movie_time);
		// Films built by CinemaFilmLoadTask have an empty length, director and actor list, so only
		// the labels show.
		filmTime.setText("片长：" + film.getLength() + "分钟");
		// 影片导演
		TextView filmDirector = (TextView) this.findViewById(R.id.session_movie_director);
		filmDirector.setText("导演：" + film.getDirector());
		// 影片主演
		TextView filmActor = (TextView) this.findViewById(R.id.session_movie_player);
		filmActor.setText("主演：" + film.getActorStr());
		// 保存电影ID
		SharedPreferences.Editor e = prefs.edit();
		// Stores the selection so later booking screens can read filmId.
		e.putString("filmId", film.getFilmId());
		e.putString("filmName", film.getFilmName());
		e.commit();
	}

	/**
	 * 显示影院信息
	 * 
	 * @param cinema
	 *            影院信息
	 */
	public final void showCinemaInfo(Cinema cinema) {
		// 影院地址
		TextView cinemaAddress = (TextView) findViewById(R.id.session_movie_address);
		cinemaAddress.setText(cinema.getAddress());
		// 打开地图页面
		LinearLayout mapBox = (LinearLayout) findViewById(R.id.map);
		// The listener keeps this Cinema, so a later call replaces it with the new one.
		mapBox.setOnClickListener(new CinemaAddressClickListener(this, cinema));
	}

	/**
	 * 显示票种
	 * 
	 * @param ticketTypes
	 *            票种信息列表
	 */
	public final void showTicketTypes(List<TicketType> ticketTypes) {
		// All three panels are hidden first, and the branches below make only the matching ones
		// visible.
		LinearLayout ticketType_1 = (LinearLayout) findViewById(R.id.ticketType_1);
		ticketType_1.setVisibility(View.GONE);
		LinearLayout ticketType_1000 = (LinearLayout) findViewById(R.id.ticketType_1000);
		ticketType_1000.setVisibility(View.GONE);
		LinearLayout ticketType_22_12 = (LinearLayout) findViewById(R.id.ticketType_22_12);
		ticketType_22_12.setVisibility(View.GONE);
		if (ticketTypes == null || ticketTypes.size() == 0) {
			// 显示无本地票
			ticketType_1.setVisibility(View.VISIBLE);

			// 保存票种信息
			SharedPreferences.Editor editor = prefs.edit();
			// A null or empty list counts as no local tickets: both flags become "0", and only the
			// first panel and the buy button are used.
			editor.putString("tickettype_isseat", "0");
			editor.putString("tickettype_istuan", "0");
			editor.commit();
			// 加载买票按钮
			bindBuyButton();
		} else {
			// 初始化
			int ticketPrice1000 = 0;
			int ticketPrice_1 = 0;
			int ticketPrice_2 = 0;
			// 设置价格
			for (int j = 0; j < ticketTypes.size(); j++) {
				TicketType t = ticketTypes.get(j);
				// Prices are integers in fen for types "1", "2" and "1000"; a later entry of the
				// same type overwrites an earlier one. A non-numeric price makes Integer.valueOf
				// throw.
				if (t.getTicketType().equals("1") && t.getPrice() != null && !t.getPrice().equals("")) {
					ticketPrice_1 = Integer.valueOf(t.getPrice());
				}
				if (t.getTicketType().equals("2") && t.getPrice() != null && !t.getPrice().equals("")) {
					ticketPrice_2 = Integer.valueOf(t.getPrice());
				}
				if (t.getTicketType().equals("1000") && t.getPrice() != null && !t.getPrice().equals("")) {
					ticketPrice1000 = Integer.valueOf(t.getPrice());
				}
			}

			// 判断非团购座位可选票
			if (ticketPrice1000 == 0) {
				// 保存票种信息
				SharedPreferences.Editor editor = prefs.edit();
				// Without a type-1000 price, seat booking is flagged "0" and the plain buy button
				// is bound.
				editor.putString("tickettype_isseat", "0");
				editor.commit();
				// 加载买票按钮
				ticketType_1.setVisibility(View.VISIBLE);
				bindBuyButton();
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("tickettype_isseat", "1");
				editor.commit();
				ticketType_1000.setVisibility(View.VISIBLE);
				TextView ticketPrice_1000_text = (TextView) findViewById(R.id.yuanshouTicketPrice);
				// Fen converted to yuan: "3500" is shown as "35.0元".
				ticketPrice_1000_text.setText(ticketPrice1000 / 100.0 + "元");
				Button seatSelectButton = (Button) findViewById(R.id.select_seat);
				seatSelectButton.setOnClickListener(new SeatSelectClickListener(this));
			}

			// 判断团购
			if (ticketPrice_1 == 0 && ticketPrice_2 == 0) {
				// 保存票种信息
				SharedPreferences.Editor editor = prefs.edit();
				// Neither type 1 nor type 2 has a price, so no group-buy panel appears.
				editor.putString("tickettype_istuan", "0");
				editor.commit();
				return;
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("tickettype_istuan", "1");
			editor.commit();
			ticketType_22_12.setVisibility(View.VISIBLE);

			// 加载团购组
			if (ticketPrice_1 != 0) {
				TextView ticketPrice_1_group = (TextView) this.findViewById(R.id.ticketPrice_1_group);
				TextView ticketPrice_1_text = (TextView) findViewById(R.id.ticketPrice_1_text);
				ticketPrice_1_group.setVisibility(View.VISIBLE);
				ticketPrice_1_text.setVisibility(View.VISIBLE);
				// Each group-buy price line is shown only when its own price is non-zero.
				ticketPrice_1_text.setText(ticketPrice_1 / 100.0 + "元");
			}

			if (ticketPrice_2 != 0) {
				TextView ticketPrice_2_group = (TextView) this.findViewById(R.id.ticketPrice_2_group);
				TextView ticketPrice_2_text = (TextView) findViewById(R.id.ticketPrice_2_text);
				ticketPrice_2_group.setVisibility(View.VISIBLE);
				ticketPrice_2_text.setVisibility(View.VISIBLE);
				ticketPrice_2_text.setText(ticketPrice_2 / 100.0 + "元");
			}

			Button redeemTicketButton = (Button) findViewById(R.id.buy_tuan);
			redeemTicketButton.setOnClickListener(new TuanBuyClickListener(this));
		}
	}

	/**
	 * 显示电影列表
	 * 
	 * @param films
	 *            电影列表
	 */
	public final void showFilms(List<Film> films) {
		// 非空判断
		if (films == null || films.size() == 0) {
			// A null or empty list shows the single "无排期数据" item and a toast.
			filmGallery.setAdapter(new EmptyFilmGalleryAdapter(this, this));
			Toast.makeText(this, "无排期数据", Toast.LENGTH_SHORT).show();
			return;
		}

		// 电影海报
		List images = new ArrayList<>();
		// One entry per film, taken from the application's image cache. It may be null, and the
		// adapter then draws the default poster.
		for (int i = 0; i < films.size(); i++) {
			images.add(app.getImage(films.get(i).getSmallPicAddress()));
		}
		// 空场次判断
		if (images.size() == 0) {
			filmGallery.setAdapter(new EmptyFilmGalleryAdapter(this, this));
			Toast.makeText(this, "无排期数据", Toast.LENGTH_SHORT).show();
			return;
		}
		// 加载电影海报适配器
		filmGallery.setAdapter(new FilmPosterGalleryAdapter(this, this, images));
		// 点击事件
		filmGallery.setOnItemClickListener(new FilmItemClickListener(this));
		// Selection fires as the gallery scrolls, keeping the details in step with the centred
		// poster.
		filmGallery.setOnItemSelectedListener(new FilmItemSelectedListener(this));
		// 加载第一个电影场次
		this.showFilm(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemadetail);
		// The application supplies the poster cache and keeps the selected cinema.
		app = (MaizuoApplication) this.getApplication();
		// 读取首选项
		prefs = getSharedPreferences("Common", Activity.MODE_PRIVATE);
		// 城市id
		cityId = prefs.getString("cityId", null);
		// 影院id
		cinemaId = prefs.getString("cinemaId", null);
		// 电影海报
		filmGallery = (Gallery) this.findViewById(R.id.filmposter);
		// 加载中
		filmGallery.setAdapter(new LoadingGalleryAdapter(this, this));

		// 生成城市影院数据
		CityDataSync cityDataSync = new CityDataSync(this);
		// Runs on the main thread before the tasks start.
		cityDataSync.sync();

		// 显示电影院名称
		String cinemaName = prefs.getString("cinemaName", null);
		TextView cinemaInfoTitle = (TextView) this.findViewById(R.id.headText);
		cinemaInfoTitle.setText(cinemaName);

		// back
		Button back_btn = (Button) this.findViewById(R.id.back02to01);
		back_btn.setOnClickListener(new DetailBackClickListener(this));

		// 加载电影
		new CinemaFilmLoadTask(this).execute();
		// 加载电影院
		new CinemaInfoLoadTask(this).execute();
		// 加载票种
		new CinemaTicketLoadTask(this).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the cinema list and finishes this screen. The method returns false for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, CinemaListActivity.class);
			startActivity(i);
			this.finish();
		}
		return false;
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

	/**
	 * 影片海报加载中时画廊里的单项
	 */
	static class LoadingGalleryAdapter extends BaseAdapter {
		/**
		 * Always one item, a new ProgressBar; getItem is always null.
		 */
		private final Context context;

		LoadingGalleryAdapter(Context context, CinemaNew activity) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return new ProgressBar(context);
		}
	}

	/**
	 * 没有排期影片时画廊里的单项
	 */
	static class EmptyFilmGalleryAdapter extends LoadingGalleryAdapter {
		/**
		 * Inherits the count of one and replaces the view with a centred text.
		 */
		private final Context context;

		EmptyFilmGalleryAdapter(Context context, CinemaNew activity) {
			super(context, activity);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView empty = new TextView(context);
			empty.setGravity(Gravity.CENTER);
			empty.setText("无排期数据");
			return empty;
		}
	}

	/**
	 * 影片海报画廊，未下载到的海报显示默认图
	 */
	static class FilmPosterGalleryAdapter extends BaseAdapter {
		private final Context context;
		private final List images;

		FilmPosterGalleryAdapter(Context context, CinemaNew activity, List images) {
			this.context = context;
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is already an ImageView. Items must be Bitmap or
			// null, or the cast fails.
			ImageView poster = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			Bitmap bitmap = (Bitmap) images.get(position);
			if (bitmap != null) {
				poster.setImageBitmap(bitmap);
			} else {
				poster.setImageResource(R.drawable.poster);
			}
			return poster;
		}
	}

	/** 点击海报打开影片详情 */
	static class FilmItemClickListener implements AdapterView.OnItemClickListener {
		private final CinemaNew activity;

		FilmItemClickListener(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// showFilm runs first, so the film's id is stored before MovieDetail starts.
			activity.showFilm(position);
			activity.startActivity(new Intent(activity, MovieDetail.class));
		}
	}

	/** 滑到哪部影片就显示哪部 */
	static class FilmItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final CinemaNew activity;

		FilmItemSelectedListener(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the text fields and the stored filmId in step with the gallery selection.
			activity.showFilm(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 购票、选座：进入该影院的排期 */
	static class FilmListButtonClickListener implements View.OnClickListener {
		private final CinemaNew activity;

		FilmListButtonClickListener(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, CinemaPaiQi.class));
		}
	}

	/**
	 * Inherits onClick unchanged, so it also opens CinemaPaiQi.
	 */
	static class SeatSelectClickListener extends FilmListButtonClickListener {
		SeatSelectClickListener(CinemaNew activity) {
			super(activity);
		}
	}

	/** 团购通兑票 */
	static class TuanBuyClickListener implements View.OnClickListener {
		private final CinemaNew activity;

		TuanBuyClickListener(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, BookPiaoActivity.class));
		}
	}

	/** 在地图中查看影院 */
	static class CinemaAddressClickListener implements View.OnClickListener {
		private final CinemaNew activity;
		private final Cinema cinema;

		CinemaAddressClickListener(CinemaNew activity, Cinema cinema) {
			this.activity = activity;
			this.cinema = cinema;
		}

		@Override
		public void onClick(View v) {
			// Searches by address, or by name when the address is null, URI-encoded.
			String query = Uri.encode(cinema.getAddress() == null ? cinema.getCinemaName() : cinema.getAddress());
			// gps_y comes first, then gps_x, following the "经度:纬度" split below. If either is
			// missing, the point is "0,0".
			String point = cinema.getGps_y() != null && cinema.getGps_x() != null ? cinema.getGps_y() + "," + cinema.getGps_x() : "0,0";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + query));
			// When no app can handle the geo intent, a toast is shown instead of starting it.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, R.string.cinema_no_find_position, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 返回影院列表 */
	static class DetailBackClickListener implements View.OnClickListener {
		private final CinemaNew activity;

		DetailBackClickListener(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Explicitly restarts the list screen instead of only finishing this one.
			activity.startActivity(new Intent(activity, CinemaListActivity.class));
			activity.finish();
		}
	}

	/**
	 * 加载影院的排期影片，并预先下载海报
	 */
	static class CinemaFilmLoadTask extends AsyncTask<String, Void, List<Film>> {
		private final CinemaNew activity;

		CinemaFilmLoadTask(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		protected List<Film> doInBackground(String... params) {
			// A null result, a non-"0" status or a missing list returns null, and showFilms turns
			// that into the empty gallery.
			ResponseEntity<CinemaFilm> result = new ServerDbImpl().getScheduleFilms(activity.cinemaId);
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null) {
				return null;
			}
			List<Film> films = new ArrayList<Film>();
			for (CinemaFilm item : result.getObjectList()) {
				Film film = new Film();
				film.setFilmId(item.getFilmID());
				film.setFilmName(item.getFilmName());
				film.setCityId(activity.cityId);
				film.setType(item.getFilmType());
				film.setPosterAddress(item.getPosterAddress());
				// Only the small poster address feeds the gallery; director, actors and length are
				// set to empty.
				film.setSmallPicAddress(item.getMinposterAddress());
				film.setDirector("");
				film.setActorStr("");
				film.setLength("");
				films.add(film);
				// Downloads only posters that are not cached and have an address. A failed
				// download is ignored, and the gallery then shows the default poster.
				if (activity.app.getImage(film.getSmallPicAddress()) == null && film.getSmallPicAddress() != null) {
					try {
						activity.app.putImage(film.getSmallPicAddress(), ImageLoaderManager.getInstance().loadBitmap(film.getSmallPicAddress()));
					} catch (Exception e) {
						// 海报下载失败时显示默认图
					}
				}
			}
			return films;
		}

		@Override
		protected void onPostExecute(List<Film> films) {
			if (activity.isFinishing()) {
				return;
			}
			FilmService.saveFilms(films);
			// films is set before showFilms, because showFilm reads the field and not the
			// argument.
			activity.films = films;
			activity.showFilms(films);
		}
	}

	/**
	 * 加载影院信息
	 */
	static class CinemaInfoLoadTask extends AsyncTask<String, Void, ResponseEntity<CinemaDetail>> {
		private final CinemaNew activity;

		CinemaInfoLoadTask(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<CinemaDetail> doInBackground(String... params) {
			return new ServerDbImpl().getCinemaExInfo(activity.cinemaId);
		}

		@Override
		protected void onPostExecute(ResponseEntity<CinemaDetail> result) {
			// On any failure, the address and map listener are simply not set.
			if (activity.isFinishing() || result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
				return;
			}
			CinemaDetail detail = result.getObject();
			Cinema cinema = new Cinema();
			cinema.setCinemaId(activity.cinemaId);
			cinema.setCinemaName(detail.getCinemaName());
			cinema.setAddress(detail.getAddress());
			cinema.setCityId(activity.cityId);
			String gps = detail.getGpsAddress();
			// Coordinates are set only when the string contains ":"; the first part becomes gps_x
			// and the second gps_y.
			if (gps != null && gps.contains(":")) {
				// 坐标为 "经度:纬度"
				cinema.setGps_x(gps.split(":")[0]);
				cinema.setGps_y(gps.split(":")[1]);
			}
			// Also stored in the application, where other screens can read it.
			activity.app.setSelectedCinema(cinema);
			activity.showCinemaInfo(cinema);
		}
	}

	/**
	 * 加载影院的票种（卖品中的影票）
	 */
	static class CinemaTicketLoadTask extends AsyncTask<String, Void, List<TicketType>> {
		private final CinemaNew activity;

		CinemaTicketLoadTask(CinemaNew activity) {
			this.activity = activity;
		}

		@Override
		protected List<TicketType> doInBackground(String... params) {
			return loadTicketTypes(activity.cinemaId);
		}

		@Override
		protected void onPostExecute(List<TicketType> ticketTypes) {
			// A null list from a failed load reaches showTicketTypes, which treats it as no
			// tickets.
			if (!activity.isFinishing()) {
				activity.showTicketTypes(ticketTypes);
			}
		}

		/**
		 * 影院卖品转为票种：类型、价格（分）、有效期；出错时为 null
		 */
		static List<TicketType> loadTicketTypes(String cinemaId) {
			// Static, so it uses only the cinemaId argument and no activity state.
			ResponseEntity<CinemaGoodInfo> result = new ServerDbImpl().getCinemaGoodsInfo(cinemaId);
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null) {
				return null;
			}
			List<TicketType> ticketTypes = new ArrayList<TicketType>();
			for (CinemaGoodInfo good : result.getObjectList()) {
				TicketType ticketType = new TicketType();
				ticketType.setCinemaId(cinemaId);
				ticketType.setTicketType(good.getGoodsType());
				ticketType.setTicketTypeId(good.getGoodsId());
				ticketType.setName(good.getGoodsName());
				ticketType.setPrice(good.getPrice());
				// A missing effective-days value becomes "0".
				ticketType.setEnableDay(good.getEffectiveDays() == null ? "0" : good.getEffectiveDays());
				ticketType.setValidateDay(good.getEffectiveBeginTime());
				ticketType.setUnvalidateDay(good.getEffectiveEndTime());
				ticketTypes.add(ticketType);
			}
			return ticketTypes;
		}
	}
}
