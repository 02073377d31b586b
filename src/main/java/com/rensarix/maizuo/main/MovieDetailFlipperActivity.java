/*
 * Shows one film in a two-page flipper: page 0 holds the film details and user reviews, and page 1
 * lists the cinemas in the stored city that show the film. onCreate reads filmId, cityId and the
 * stored screen size from the "Common" preferences. It builds both pages inside a FlipperView,
 * fills the details synchronously from FilmService and loadFeeds, then starts image and schedule
 * tasks in the background. Flings on the detail scroll area and taps on the detail area switch
 * pages through FlipperView.showPage, which also records the page in pageIndex. The nested static
 * listeners and tasks keep a reference to the activity and read its package-private fields
 * directly.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensarix.maizuo.advanced.storage.AppStorage;
import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.Feed;
import com.rensarix.maizuo.server.object.Film;
import com.rensarix.maizuo.server.query.FilmService;
import com.rensarix.maizuo.server.service.FeedService;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.ViewFlipper;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.object.Cinema;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import java.util.ArrayList;
public class MovieDetailFlipperActivity extends Activity {

	/**
	 * The "Common" preferences file; it supplies filmId, cityId, width, height, userId and
	 * sessionKey, and ScheduleLoadTask writes "showdate", "cinemaId" and "cinemaName" back into
	 * it.
	 */
	SharedPreferences prefs;
	private String filmId;
	private String cityId;
	MaizuoApplication app;
	Film film;
	View schedulePage;
	private View detailPage;
	/**
	 * Child 0 wraps detailPage and child 1 wraps schedulePage; the listeners reach it through the
	 * activity to change pages.
	 */
	FlipperView flipper;
	private AppStorage cache;
	private GestureDetector gestureDetector = null;
	/**
	 * Assigned in onCreate before ScheduleLoadTask starts, because that task's onPostExecute
	 * replaces its content.
	 */
	ScrollView scheduleScroll;
	/**
	 * Changed only by FlipperView.showPage, and only when the requested page exists.
	 */
	int pageIndex = 0;
	String dateFilter = "全部";
	int filterIndex = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_film_detail_dialog2);

		// 检索并导入电影的id
		prefs = this.getSharedPreferences("Common", Context.MODE_PRIVATE);
		// Both ids are null if they were never stored; filmId goes on to FilmService, FeedService
		// and the schedule query, and cityId only to the schedule query.
		filmId = prefs.getString("filmId", null);
		cityId = prefs.getString("cityId", null);

		app = (MaizuoApplication) this.getApplication();

		cache = AppStorage.getInstance(this, "maizuo");

		LinearLayout parentContent = (LinearLayout) this
				.findViewById(R.id.flipper_parent);
		// The activity is passed so that showPage can update pageIndex as well as the displayed
		// child.
		flipper = new FlipperView(this, this);
		LinearLayout.LayoutParams flipLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		flipper.setLayoutParams(flipLayout);

		parentContent.addView(flipper);

		// Two plain wrappers become flipper children 0 and 1 in the order they are added, so
		// showPage(0) means the detail page and showPage(1) means the schedule page.
		LinearLayout child1 = new LinearLayout(this);
		LinearLayout child2 = new LinearLayout(this);
		child1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		child2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		flipper.addView(child1);
		flipper.addView(child2);

		// 设置整屏宽度
		int devicewidth = Integer.valueOf(prefs.getString("width", null));
		int devicehight = Integer.valueOf(prefs.getString("height", null));

		detailPage = LayoutInflater.from(this).inflate(
				R.layout.view_film_detail_dialog, null);
		schedulePage = LayoutInflater.from(this).inflate(
				R.layout.view_movie_paiqi, null);
		detailPage.setLayoutParams(new LinearLayout.LayoutParams(devicewidth,
				devicehight));
		// The schedule page is one ninth narrower than the screen; for example, a width of 720
		// gives 720 - 80 = 640 pixels.
		schedulePage.setLayoutParams(new LinearLayout.LayoutParams(devicewidth
				- devicewidth / 9, devicehight));
		child1.addView(detailPage);
		child2.addView(schedulePage);

		// The detector is attached only to the detail page's scroll view through
		// FlipTouchListener, so swipes are recognised only while that page is under the finger.
		GestureDetector detector = new GestureDetector(new FlipGestureListener(this,
				this));

		ScrollView scrollV = (ScrollView) this.detailPage
				.findViewById(R.id.dialog_detail_scroll);
		scrollV.setOnTouchListener(new FlipTouchListener(this, detector));
		FilmService service1 = new FilmService();
		// The film is fetched on the main thread; if it is null, the detail views keep their
		// layout defaults while the listeners, feeds and schedule are still set up.
		film = service1.getFilm(filmId);

		TextView filmName = (TextView) detailPage
				.findViewById(R.id.detail_filmname);
		TextView filmDirector = (TextView) detailPage
				.findViewById(R.id.detail_director);
		TextView filmActor = (TextView) detailPage
				.findViewById(R.id.detail_actor);
		RatingBar filmRating = (RatingBar) detailPage
				.findViewById(R.id.detail_rating);
		TextView filmRatingLabel = (TextView) detailPage
				.findViewById(R.id.detail_rating_label);
		TextView filmIntroA = (TextView) detailPage
				.findViewById(R.id.detail_intro);
		TextView filmIntroB = (TextView) detailPage
				.findViewById(R.id.detail_intro_full);
		detailPage.findViewById(R.id.detail_hidden);
		detailPage.findViewById(R.id.detail_show);

		if (film != null) {
			ImageView filmPoster = (ImageView) detailPage
					.findViewById(R.id.dialog_detail_poster);
			// The poster is fetched off the main thread and set once it arrives.
			new ImageLoadTask(this).execute(film.getPosterAddress(),
					filmPoster, 0);
			filmName.setText(film.getFilmName());
			filmDirector.setText(film.getDirector());
			filmActor.setText(film.getActorStr());
			// The short intro shows the first 30 characters plus "..." once the synopsis is longer
			// than 30. For example, a 45-character synopsis becomes 30 characters followed by
			// "...", while filmIntroB always gets the full text. Both start with five spaces.
			if (film.getSynopsis().length() > 30) {
				filmIntroA.setText("     "
						+ film.getSynopsis().substring(0, 30) + "...");
			} else {
				filmIntroA.setText("     " + film.getSynopsis());
			}
			filmIntroB.setText("     " + film.getSynopsis());
			filmRatingLabel.setText("（" + film.getEvaluate_good() + "/"
					+ film.getEvaluate_total() + "人）");
			// The share of good ratings is scaled to five stars; for example, 80 good out of 100
			// gives 0.8 * 5 = 4.0. Both counts must be strings that parse as floats.
			float rating = (Float.parseFloat(film.getEvaluate_good()) / Float
					.parseFloat(film.getEvaluate_total())) * 5;
			Log.d("MovieDetailFlipperActivity", "=============rating : "
					+ rating);
			filmRating.setNumStars(5);
			filmRating.setRating(rating);

		}

		View detailLayout = detailPage
				.findViewById(R.id.dialog_detail_layout_detail);
		// Tapping the detail area flips to the schedule page inside this activity, while the
		// action button below opens MoviePaiQi as a separate screen.
		detailLayout.setOnClickListener(new DetailBuyClickListener(this));

		Button detail_action = (Button) detailPage
				.findViewById(R.id.dialog_detail_action);
		detail_action.setOnClickListener(new DetailActionClickListener(this));

		// Reviews are fetched and drawn synchronously before the schedule task is started.
		loadFeeds();
		scheduleScroll = (ScrollView) schedulePage
				.findViewById(R.id.filter_scroll);
		// The parameters are, in order, cityId, filmId and today's date as yyyy-MM-dd; the task
		// only saves the date under "showdate".
		new ScheduleLoadTask(this).execute(new String[] { cityId, filmId,
				DateUtils.formatCurrentDate("yyyy-MM-dd") });
	}

	/**
	 * Rebuilds the review list from scratch. It clears the container, asks FeedService for
	 * filmId's feeds with a second argument of "0", and adds one inflated row per feed. A null or
	 * empty result leaves the container empty.
	 */
	private void loadFeeds() {

		LinearLayout feedsLayout = (LinearLayout) detailPage
				.findViewById(R.id.dialog_detail_layout_feeds);
		feedsLayout.removeAllViews();

		// 获取影票评论
		FeedService feed = new FeedService(this);
		List<Feed> feeds = feed.getFeeds(filmId, "0");

		if (feeds != null && feeds.size() > 0) {

			View view = null;

			for (int i = 0; i < feeds.size(); i++) {
				Feed f = feeds.get(i);
				view = LayoutInflater.from(this).inflate(
						R.layout.view_film_detail_feeds, null);

				LinearLayout feedContainer = (LinearLayout) view
						.findViewById(R.id.feed_container);
				feedsLayout.addView(feedContainer);

				ImageView userpic = (ImageView) feedContainer
						.findViewById(R.id.feed_userpic);
				// The avatar is loaded in the background through the application-level image
				// cache.
				new ImageLoadTask(this).execute(f.getAuthorHeadPic(), userpic,
						1);

				LinearLayout photoContainer = (LinearLayout) feedContainer
						.findViewById(R.id.feed_movie_container);
				// When a feed has a non-empty picture it is loaded into the row; otherwise the
				// picture container is emptied so that no image space is left.
				if (f.getShowPic() != null && !f.getShowPic().equals("")) {
					ImageView movieImg = (ImageView) feedContainer
							.findViewById(R.id.feed_movie_img);
					new ImageLoadTask(this).execute(f.getShowPic(), movieImg, 1);
				} else {
					photoContainer.removeAllViews();
				}

				TextView feedname = (TextView) feedContainer
						.findViewById(R.id.feed_username);
				feedname.setText(f.getAuthorName());

				TextView feeddate = (TextView) feedContainer
						.findViewById(R.id.feed_date);
				feeddate.setText(DateUtil.formatReviewTime(f.getReviewTime()));

				TextView feedcontent = (TextView) feedContainer
						.findViewById(R.id.feed_content);
				feedcontent.setText(f.getReviewContent());

				LinearLayout praiseContainer = (LinearLayout) feedContainer
						.findViewById(R.id.feed_bottom_container);
				praiseContainer.removeAllViews();
			}
		}
	}

	/**
	 * 两页翻转：第 0 页影片详情，第 1 页排期
	 */
	static class FlipperView extends ViewFlipper {
		private final MovieDetailFlipperActivity activity;

		FlipperView(Context context, MovieDetailFlipperActivity activity) {
			super(context);
			this.activity = activity;
		}

		/**
		 * Indices outside the child range are ignored; with the two children added in onCreate,
		 * only 0 and 1 change the page.
		 */
		void showPage(int index) {
			if (index >= 0 && index < getChildCount()) {
				setDisplayedChild(index);
				activity.pageIndex = index;
			}
		}
	}

	/**
	 * 左右滑动切换详情与排期
	 */
	static class FlipGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final MovieDetailFlipperActivity activity;

		FlipGestureListener(Context context, MovieDetailFlipperActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings with less than 80 pixels of horizontal travel, or with a missing start event,
			// are not consumed. For example, a start x of 400 and an end x of 300 is a 100-pixel
			// right-to-left swipe and shows page 1, while a left-to-right swipe shows page 0.
			// Velocity is not considered.
			if (e1 == null || e2 == null || Math.abs(e1.getX() - e2.getX()) < 80) {
				return false;
			}
			activity.flipper.showPage(e1.getX() > e2.getX() ? 1 : 0);
			return true;
		}
	}

	/**
	 * 把详情页滚动区域的触摸交给手势识别，滚动照常
	 */
	static class FlipTouchListener implements View.OnTouchListener {
		private final MovieDetailFlipperActivity activity;
		private final GestureDetector detector;

		FlipTouchListener(MovieDetailFlipperActivity activity, GestureDetector detector) {
			this.activity = activity;
			this.detector = detector;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector only watches; returning false leaves the event to the ScrollView, so
			// vertical scrolling keeps working.
			detector.onTouchEvent(event);
			return false;
		}
	}

	/** 点详情区域翻到排期页 */
	static class DetailBuyClickListener implements View.OnClickListener {
		private final MovieDetailFlipperActivity activity;

		DetailBuyClickListener(MovieDetailFlipperActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.flipper.showPage(1);
		}
	}

	/** 购票：进入影片排期页 */
	static class DetailActionClickListener implements View.OnClickListener {
		private final MovieDetailFlipperActivity activity;

		DetailActionClickListener(MovieDetailFlipperActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// MoviePaiQi is opened on top; this activity is not finished, so it stays on the back
			// stack.
			activity.startActivity(new Intent(activity, MoviePaiQi.class));
		}
	}

	/**
	 * 加载海报或头像，参数依次为地址、ImageView、类型
	 */
	static class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private final MovieDetailFlipperActivity activity;
		/**
		 * Set in doInBackground and read in onPostExecute, which is safe because an AsyncTask
		 * instance can run only once.
		 */
		private ImageView imageView;

		ImageLoadTask(MovieDetailFlipperActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			imageView = (ImageView) params[1];
			// The cache is checked first; on a miss with a non-null url the bitmap is downloaded
			// and stored under its url. Any exception yields null, and onPostExecute then leaves
			// the ImageView unchanged.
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
	 * 排期页：本城市放映该影片的影院，参数为 cityId、filmId、日期；点影院进入该影院的排期
	 */
	static class ScheduleLoadTask extends AsyncTask<String, Void, List<Cinema>> {
		private final MovieDetailFlipperActivity activity;

		ScheduleLoadTask(MovieDetailFlipperActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<Cinema> doInBackground(String... params) {
			// The parameters are cityId, filmId and date, in that order; the date is not sent to
			// the service. The user id and session key default to empty strings.
			ResponseEntity<CinemaInfo> result = new CinemaService(activity).getCinemaListFiltered(params[0], "2", params[1], "", null,
					activity.prefs.getString("userId", ""), activity.prefs.getString("sessionKey", ""));
			List<Cinema> cinemas = new ArrayList<Cinema>();
			// A missing response, a status other than "0" or a null list all give an empty list
			// rather than null, so onPostExecute can always iterate.
			if (result != null && "0".equals(result.getStatus()) && result.getObjectList() != null) {
				for (CinemaInfo info : result.getObjectList()) {
					cinemas.add(CityDataSync.toCinema(info, params[0]));
				}
			}
			// The chosen date is saved here on the background thread; commit writes it
			// synchronously.
			activity.prefs.edit().putString("showdate", params[2]).commit();
			return cinemas;
		}

		@Override
		protected void onPostExecute(List<Cinema> cinemas) {
			// Results that arrive after the activity has started finishing are dropped, so no
			// views are built for a closing screen.
			if (activity.isFinishing()) {
				return;
			}
			LinearLayout list = new LinearLayout(activity);
			list.setOrientation(LinearLayout.VERTICAL);
			for (final Cinema cinema : cinemas) {
				TextView item = new TextView(activity);
				// Each row shows the cinema name and address on two lines.
				item.setText(cinema.getCinemaName() + "\n" + cinema.getAddress());
				item.setPadding(0, 10, 0, 10);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen cinema is saved in preferences before CinemaPaiQi starts, so
						// the values are in place when that activity opens.
						activity.prefs.edit().putString("cinemaId", cinema.getCinemaId())
								.putString("cinemaName", cinema.getCinemaName()).commit();
						activity.startActivity(new Intent(activity, CinemaPaiQi.class));
					}
				});
				list.addView(item);
			}
			// A ScrollView accepts only one direct child, so its previous content is removed
			// before the new list is added.
			activity.scheduleScroll.removeAllViews();
			activity.scheduleScroll.addView(list);
		}
	}
}
