/*
 * Shows one film's details and its comments. onCreate reads "filmId" and "cityId" from the
 * "Common" preferences written by the home screen, then starts FeedLoadTask and
 * FilmDetailLoadTask. Each task does its lookup off the main thread and delivers the result to
 * showComments or showFilmDetail. Poster and avatar images go through PosterLoadTask and the
 * application's image cache. Both the Back key and the back bar start MaizuoActivity and finish
 * this screen.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.Feed;
import com.rensarix.maizuo.server.object.Film;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.query.FilmService;
import com.rensarix.maizuo.server.service.FeedService;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import java.util.ArrayList;
public class MovieDetail extends Activity{
	MaizuoApplication app;
	private String cityId;
	private SharedPreferences prefs;
	/**
	 * Read by both load tasks and by the write-review button. Those are set up only when this is
	 * non-null.
	 */
	String filmId;

	// 填充影片详情
	static void showFilmDetail(MovieDetail detail, Film film) {
		TextView filmName = (TextView) detail.findViewById(2131165484);
		TextView director = (TextView) detail.findViewById(2131165473);
		TextView actors = (TextView) detail.findViewById(2131165474);
		RatingBar ratingBar = (RatingBar) detail.findViewById(2131165475);
		TextView evaluate = (TextView) detail.findViewById(2131165476);
		TextView shortSynopsis = (TextView) detail.findViewById(2131165479);
		TextView fullSynopsis = (TextView) detail.findViewById(2131165481);
		LinearLayout shortLayout = (LinearLayout) detail.findViewById(2131165478);
		LinearLayout fullLayout = (LinearLayout) detail.findViewById(2131165480);

		if (film != null) {
			ImageView poster = (ImageView) detail.findViewById(2131165466);
			PosterLoadTask task = new PosterLoadTask(detail);
			task.execute(film.getPosterAddress(), poster, 0);

			filmName.setText(film.getFilmName());
			director.setText(film.getDirector());
			actors.setText(film.getActorStr());

			// 简介超过30字时只显示前30字
			if (film.getSynopsis().length() > 30) {
				shortSynopsis.setText("     " + film.getSynopsis().substring(0, 30) + "...");
			} else {
				shortSynopsis.setText("     " + film.getSynopsis());
			}
			fullSynopsis.setText("     " + film.getSynopsis());

			// For a film from toFilm with good 85, this reads "（85/100人）".
			evaluate.setText("（" + film.getEvaluate_good() + "/" + film.getEvaluate_total() + "人）");
			Log.d("MovieDetail", "=============rating : "
					+ Float.parseFloat(film.getEvaluate_good())
					/ Float.parseFloat(film.getEvaluate_total()) * 5);
			ratingBar.setNumStars(5);
			// Uses the same ratio as the home list: 85 / 100 * 5 = 4.25 stars.
			ratingBar.setRating(Float.parseFloat(film.getEvaluate_good())
					/ Float.parseFloat(film.getEvaluate_total()) * 5);

			// Tapping the short synopsis shows the full one, and tapping the full one collapses it
			// again. Both listeners work on the same two layouts.
			shortLayout.setOnClickListener(new ExpandSynopsisListener(detail, shortLayout, fullLayout));
			fullLayout.setOnClickListener(new CollapseSynopsisListener(detail, shortLayout, fullLayout));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.movie_detail_activity);
		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		app = (MaizuoApplication) getApplication();
		filmId = prefs.getString("filmId", null);
		cityId = prefs.getString("cityId", null);
		
		 // A missing filmId shows a toast, and no task runs. The back bar and the write-review
		 // button are then left without listeners.
		 if (filmId == null)
		 Toast.makeText(MovieDetail.this, "filmId参数错误",
		 Toast.LENGTH_SHORT).show();
		 else {

		
		new FeedLoadTask(this).execute();
		new FilmDetailLoadTask(this).execute();
		
		View topLayout = this.findViewById(R.id.myBackBar);
		topLayout.setOnClickListener(new BackClickListener5(this));

		Button btnWriteReview = (Button) findViewById(R.id.writeReview);
		btnWriteReview.setOnClickListener(new WriteReviewClickListener(this));
		}
	}
	/**
	 * Rebuilds the comment list each time it is called. A null list (failed load) or an empty list
	 * shows a single 250px "暂无评论" placeholder.
	 */
	public final void showComments(List<Feed> feeds) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.commentLayout);
		linearLayout.removeAllViews();

		if (feeds != null && feeds.size() > 0) {
			for (int i = 0; i < feeds.size(); i++) {

				final Feed feed = feeds.get(i);

				View item = LayoutInflater.from(this)
						.inflate(R.layout.reviews_item, null);
				LinearLayout item_layout = (LinearLayout) item
						.findViewById(R.id.feedItemLayout);
				linearLayout.addView(item_layout);

				// 头像界面
				ImageView poster = (ImageView) item_layout
						.findViewById(R.id.feedAuthorHeadImage);
				// Avatars use the same cached loader as the poster.
				PosterLoadTask task = new PosterLoadTask(this);
				task.execute(feed.getAuthorHeadPic(), poster,1);

				LinearLayout commentsLayout = (LinearLayout) item_layout
						.findViewById(R.id.historyReviewLayout);
				commentsLayout.removeAllViews();

				TextView feedAuthorName = (TextView) item_layout
						.findViewById(R.id.feedAuthorName);
				feedAuthorName.setText(feed.getAuthorName());

				TextView feedDate = (TextView) item_layout
						.findViewById(R.id.feedDate);
				feedDate.setText(DateUtils.formatHourMinute(feed.getReviewTime()));

				TextView reviewContent = (TextView) item_layout
						.findViewById(R.id.reviewContent);
				// The comment body is rendered as HTML. FeedLoadTask turns a null body into ""
				// before it gets here.
				reviewContent.setText(Html.fromHtml(feed.getReviewContent()));

				LinearLayout reviewLayout = (LinearLayout) item_layout
						.findViewById(R.id.reviewLayout);
				reviewLayout.removeAllViews();
			}
		} else {
			LinearLayout emptyLayout = new LinearLayout(MovieDetail.this);
			LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT, 250);
			emptyLayout.setLayoutParams(lp);

			TextView empty = new TextView(this);
			LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			lp1.setMargins(0, 10, 0, 0);
			lp1.gravity = Gravity.CENTER;
			empty.setGravity(Gravity.CENTER);

			empty.setLayoutParams(lp1);
			empty.setText("暂无评论");
			empty.setTextColor(this.getResources().getColor(R.color.comment));
			emptyLayout.addView(empty);

			linearLayout.addView(emptyLayout);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MaizuoActivity and finishes this screen. Because that activity's onCreate
		// resets "gundong" and "sclist", the home screen comes back on the zz pager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(this, MaizuoActivity.class);
			startActivity(intent);
			finish();
		}
		
		return false;
	}

    @Override 
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override 
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	/**
	 * 加载影片详情：先取已加载的影片，没有时向服务器查询
	 */
	static class FilmDetailLoadTask extends AsyncTask<Void, Void, Film> {
		private final MovieDetail detail;

		FilmDetailLoadTask(MovieDetail detail) {
			this.detail = detail;
		}

		@Override
		protected Film doInBackground(Void... params) {
			// Tries the local film store first, which FilmListLoadTask fills. On a miss, it asks
			// the server by city and film id, converts the first item with toFilm, and saves it so
			// the next open finds it locally.
			Film film = new FilmService().getFilm(detail.filmId);
			if (film != null) {
				return film;
			}
			ResponseEntity<FilmInfo> result = new ServerDbImpl().getFilmSimpleByIds(detail.cityId, detail.filmId);
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null || result.getObjectList().isEmpty()) {
				return null;
			}
			List<Film> films = new ArrayList<Film>();
			films.add(MaizuoActivity.FilmListLoadTask.toFilm(result.getObjectList().get(0), detail.cityId));
			FilmService.saveFilms(films);
			return films.get(0);
		}

		@Override
		protected void onPostExecute(Film film) {
			if (detail.isFinishing()) {
				return;
			}
			// A failed load shows a toast. showFilmDetail then receives null and leaves the views
			// unchanged.
			if (film == null) {
				Toast.makeText(detail, "读取影片信息失败", Toast.LENGTH_SHORT).show();
			}
			showFilmDetail(detail, film);
		}
	}

	/**
	 * 加载影评，保存后显示
	 */
	static class FeedLoadTask extends AsyncTask<Void, Void, List<Feed>> {
		private final MovieDetail detail;

		FeedLoadTask(MovieDetail detail) {
			this.detail = detail;
		}

		@Override
		protected List<Feed> doInBackground(Void... params) {
			// A null response, a status other than "0", or a null list all yield null, which
			// showComments turns into the empty placeholder.
			ResponseEntity<Comment> result = new ServerDbImpl().getFilmComments(detail.filmId, "", "0", "0", "0", "20", "");
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null) {
				return null;
			}
			List<Feed> feeds = new ArrayList<Feed>();
			for (Comment comment : result.getObjectList()) {
				Feed feed = new Feed();
				feed.setAuthorHeadPic(comment.getAuthorHeadPic());
				feed.setAuthorName(comment.getAuthorName());
				feed.setReviewTime(comment.getReviewTime());
				// A null body becomes "", so showComments never passes null to Html.fromHtml.
				feed.setReviewContent(comment.getReviewContent() == null ? "" : comment.getReviewContent());
				feed.setShowPic(comment.getShowPic());
				feeds.add(feed);
			}
			// The converted comments are saved under this film's id before being returned for
			// display.
			FeedService.saveFeeds(detail.filmId, "0", feeds);
			return feeds;
		}

		@Override
		protected void onPostExecute(List<Feed> feeds) {
			// Results that arrive after the screen has begun finishing are dropped.
			if (!detail.isFinishing()) {
				detail.showComments(feeds);
			}
		}
	}

	/**
	 * 加载海报或头像，参数依次为地址、ImageView、类型
	 */
	static class PosterLoadTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Works like the home screen's ListImageLoadTask. It shares the application cache, so a
		 * poster already seen in the pager isn't downloaded again.
		 */
		private final MovieDetail detail;
		private ImageView imageView;

		PosterLoadTask(MovieDetail detail) {
			this.detail = detail;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			imageView = (ImageView) params[1];
			Bitmap bitmap = detail.app.getImage(url);
			if (bitmap == null && url != null) {
				try {
					bitmap = ImageLoaderManager.getInstance().loadBitmap(url);
					detail.app.putImage(url, bitmap);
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

	static class BackClickListener5 implements View.OnClickListener {
		private final MovieDetail detail;

		BackClickListener5(MovieDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			detail.startActivity(new Intent(detail, MaizuoActivity.class));
			detail.finish();
		}
	}

	/** 写影评 */
	static class WriteReviewClickListener implements View.OnClickListener {
		private final MovieDetail detail;

		WriteReviewClickListener(MovieDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			// The write-review screen gets the film id and "MovieDetail" as the "from" extra.
			Intent intent = new Intent(detail, PublishCommentActivity.class);
			intent.putExtra("from", "MovieDetail");
			intent.putExtra("filmId", detail.filmId);
			detail.startActivity(intent);
		}
	}

	/** 展开完整简介 */
	static class ExpandSynopsisListener implements View.OnClickListener {
		final MovieDetail detail;
		final LinearLayout shortLayout;
		final LinearLayout fullLayout;

		ExpandSynopsisListener(MovieDetail detail, LinearLayout shortLayout, LinearLayout fullLayout) {
			this.detail = detail;
			this.shortLayout = shortLayout;
			this.fullLayout = fullLayout;
		}

		@Override
		public void onClick(View v) {
			shortLayout.setVisibility(View.GONE);
			fullLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 收起简介 */
	static class CollapseSynopsisListener extends ExpandSynopsisListener {
		CollapseSynopsisListener(MovieDetail detail, LinearLayout shortLayout, LinearLayout fullLayout) {
			super(detail, shortLayout, fullLayout);
		}

		@Override
		public void onClick(View v) {
			fullLayout.setVisibility(View.GONE);
			shortLayout.setVisibility(View.VISIBLE);
		}
	}
}
