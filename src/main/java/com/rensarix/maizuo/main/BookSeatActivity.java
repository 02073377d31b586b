/*
 * Lets the user pick one showing of the chosen film at the chosen cinema and date, then hands it
 * to the seat step. onCreate reads city, film, cinema, date and time from the "Common" preferences
 * and starts two background loads. LoadForetellsTask fetches the film and that day's showings and
 * passes both to showForetells, while LoadFilmTask only fills in the film title. showForetells
 * turns each priced showing into one page of a ViewFlipper, tags the page with its Foretell and
 * flips to the page whose time matches the stored "showtime". The next button writes the displayed
 * page's showing back to preferences before opening BookSeatTwoActivity.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.server.object.Film;
import com.rensarix.maizuo.server.object.Foretell;
import com.rensarix.maizuo.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ViewFlipper;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.query.FilmService;
public class BookSeatActivity extends Activity {
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    String cityId;
    String filmId;
    String showDate;
    String showTime;
    TextView countView;
    private String filmName;
    
    String cinemaId;

    /**
     * Showing list from the last completed load, set in showForetells even when empty, and checked
     * by NextClickListener.
     */
    List<Foretell> foretells;
    /**
     * Stays null until showForetells gets a non-empty list and a matching film; the show-time and
     * next listeners check for that.
     */
    SeatMapView seatMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat);

        prefs = this.getSharedPreferences("Common", Activity.MODE_PRIVATE);
        // Dismissed by LoadForetellsTask when its result arrives, not by LoadFilmTask.
        progressDialog = ProgressDialog.show(BookSeatActivity.this, "",
                "正在读取数据...", true, true);
        progressDialog.show();


        cityId = prefs.getString("cityId", null);
        filmId = prefs.getString("filmId", null);
        cinemaId = prefs.getString("cinemaId", null);
        showDate = prefs.getString("showdate", null);
        // Show time of the earlier choice; showForetells compares it with each showing to pick the
        // first page shown.
        showTime = prefs.getString("showtime", null);
        filmName = prefs.getString("filmName", null);
        
        String cinemaName = prefs.getString("cinemaName", null);
        ((TextView) findViewById(R.id.cinemaText))
                .setText(cinemaName);
        ((TextView) findViewById(R.id.showDate)).setText(DateUtils
                .formatChineseMonthDay(showDate)
                + " "
                + DateUtils.getChineseWeekday(showDate));
        ((TextView) findViewById(R.id.filmNameText)).setText(filmName);

        // Both tasks load the same film: this one needs it to check and annotate the showings,
        // while LoadFilmTask only refreshes the title view.
        LoadForetellsTask task = new LoadForetellsTask(this);
        task.execute();
        
        ((Button) findViewById(R.id.seatBackBtn))
        .setOnClickListener(new BackClickListener(this));

        LinearLayout showDateLayout = (LinearLayout) findViewById(R.id.showDateLayout);
        showDateLayout.setOnClickListener(new ShowDateClickListener(this));

        LinearLayout showTimeLayout = (LinearLayout) findViewById(R.id.showTimeLayout);

        showTimeLayout.setOnClickListener(new ShowTimeClickListener(this));
        
        
        ((Button) findViewById(R.id.nextBtn))
            .setOnClickListener(new NextClickListener(this));     
        
        LoadFilmTask task2 = new LoadFilmTask(this);
        task2.execute();
        countView = (TextView) findViewById(R.id.count);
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

	public final void showForetells(Film film, List<Foretell> foretells) {
		this.foretells = foretells;
		// An empty or failed load returns before the flipper is built, so seatMapView stays null
		// and next-step taps ask the user to pick a showing.
		if (this.foretells == null || this.foretells.size() == 0) {
			Toast.makeText(
                    BookSeatActivity.this,
                    "拉取排期失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Log.d("BookSeatActivity", "film.getFilmName():" + (film != null ? film.getFilmName() : null));
		Log.d("BookSeatActivity", "filmName:" + filmName);
		// The loaded film must carry exactly the title stored as "filmName"; a missing film or any
		// mismatch stops before pages are built.
		if (film == null || film.getFilmName() == null || !film.getFilmName().equals(filmName)) {
	        Toast.makeText(
                    BookSeatActivity.this,
                    "获取电影数据失败", Toast.LENGTH_SHORT).show();
	        return;
		}

        seatMapView = new SeatMapView(this, this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
		seatMapView.setLayoutParams(params);
        LinearLayout seatLayout = (LinearLayout) findViewById(R.id.seatlayout);
        // Removes views left by an earlier call so the new flipper is the layout's only child.
        seatLayout.removeAllViews();
        seatLayout.addView(seatMapView);
        
        String showTime2;
        String showTimeForetell = this.showTime;
        int showIndex = 0;
        for(int index = 0; index < this.foretells.size(); index++) {
			// Showings with an empty price, which LoadForetellsTask sets when the server gave
			// none, get a toast and no page, so page indexes can fall behind list indexes.
			if (!foretells.get(index).getPrice().equals("")) {
				showTime2 = foretells.get(index).getShowTime();
				String language2 = foretells.get(index).getLanguage();
				String dimensional2 = foretells.get(index).getDimensional();
				String foretellId2 = foretells.get(index).getForetellId();
				String hallId2 = foretells.get(index).getHallId();
				int price2 = Integer.valueOf(foretells.get(index).getPrice());
				// LoadForetellsTask sets fee income to "0" for every showing, so the logged total
				// equals the ticket price.
				int fee2 = Integer.valueOf(foretells.get(index).getFeeincome());
				int totalPrice2 = price2 + fee2;
				Log.d("BookSeatActivity", "===========foretells(" + index + ") : "+ showTime2 + " " + language2 + "|" + dimensional2 + " " + foretellId2 + "  " + hallId2 + " " + totalPrice2);
			
				// Taking the flipper's child count before this page is added gives the page's own
				// index; with several matching times the last wins, with none showIndex stays 0.
				if (showTimeForetell.equals(foretells.get(index).getShowTime())) {
					showIndex = seatMapView.getChildCount();
				}
				LinearLayout tempLayout = new LinearLayout(this);
				ViewGroup.LayoutParams tempParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				tempLayout.setLayoutParams(tempParams);
				// The tag is how NextClickListener recovers the Foretell for the page on screen.
				tempLayout.setTag(foretells.get(index));
				seatMapView.addView(tempLayout);
		        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.seat_item, null)
		                .findViewById(R.id.seatItemLayout);
		        tempLayout.addView(layout);
		        TextView startTimeTextView = (TextView) layout.findViewById(R.id.startTime);
		        startTimeTextView.setText(DateUtils
		                .formatHourMinute((foretells.get(index)).getShowTime()));
		        
		        TextView languageTextView = (TextView) layout.findViewById(R.id.language);
		        languageTextView.setText((foretells.get(index)).getLanguage() + " " + (foretells.get(index)).getDimensional());
		        
		        TextView durationTextView = (TextView) layout.findViewById(R.id.duration);
		        durationTextView.setText((foretells.get(index)).getDuration() + "分钟" +"    " + (foretells.get(index)).getHallName() + " ");

			} else {
				Toast.makeText(
	                    BookSeatActivity.this,
	                    "排期价格数据错误", Toast.LENGTH_SHORT).show();
			}
        }

        Handler handler = new Handler();
        // The flip is posted to the main looper instead of run inline, so it runs after this
        // method returns.
        handler.post(new ScrollToShowTimeRunnable(this, showIndex));
	}

	/**
	 * 场次分页：每页一个场次
	 */
	static class SeatMapView extends ViewFlipper {
		private final BookSeatActivity activity;

		SeatMapView(Context context, BookSeatActivity activity) {
			super(context);
			this.activity = activity;
		}

		/**
		 * Wraps any index into range, negatives included: with 3 pages, 3 goes to page 0 and -1 to
		 * page 2 ((-1 % 3 + 3) % 3); an empty flipper is left alone.
		 */
		void moveToPage(int index) {
			if (getChildCount() == 0) {
				return;
			}
			setDisplayedChild((index % getChildCount() + getChildCount()) % getChildCount());
		}
	}

	/** 显示时翻到已选的场次 */
	static class ScrollToShowTimeRunnable implements Runnable {
		private final BookSeatActivity activity;
		private final int index;

		ScrollToShowTimeRunnable(BookSeatActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void run() {
			// seatMapView here is the flipper built in the same showForetells call that posted
			// this runnable.
			activity.seatMapView.moveToPage(index);
		}
	}

	/**
	 * 加载所选影片在该影院当天的场次
	 */
	static class LoadForetellsTask extends AsyncTask<Void, Void, List<Foretell>> {
		private final BookSeatActivity activity;
		private Film film;

		LoadForetellsTask(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<Foretell> doInBackground(Void... params) {
			// The film is fetched first so each showing's duration can be filled from its length,
			// or "" when there is none.
			film = LoadFilmTask.loadFilm(activity.cityId, activity.filmId);
			List<Foretell> foretells = CinemaPaiQi.PaiQiLoadTask.loadForetells(activity.cinemaId, activity.filmId, activity.showDate);
			for (Foretell foretell : foretells) {
				// Null prices become "" so showForetells can test them with equals; fee income is
				// set to "0" for every showing.
				if (foretell.getPrice() == null) {
					foretell.setPrice("");
				}
				foretell.setFeeincome("0");
				foretell.setDuration(film == null || film.getLength() == null ? "" : film.getLength());
			}
			return foretells;
		}

		@Override
		protected void onPostExecute(List<Foretell> foretells) {
			// If the activity is closing, nothing is drawn and the dialog is not touched.
			if (activity.isFinishing()) {
				return;
			}
			activity.progressDialog.dismiss();
			activity.showForetells(film, foretells);
		}
	}

	/**
	 * 加载影片，显示影片名
	 */
	static class LoadFilmTask extends AsyncTask<Void, Void, Film> {
		private final BookSeatActivity activity;

		LoadFilmTask(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Film doInBackground(Void... params) {
			return loadFilm(activity.cityId, activity.filmId);
		}

		@Override
		protected void onPostExecute(Film film) {
			// A failed load keeps the title already set from preferences in onCreate.
			if (film != null && !activity.isFinishing()) {
				((TextView) activity.findViewById(R.id.filmNameText)).setText(film.getFilmName());
			}
		}

		/**
		 * 已加载的影片，没有时向服务器查询；出错时为 null
		 */
		static Film loadFilm(String cityId, String filmId) {
			// Tries the local FilmService first and only asks the server when it returns null.
			Film film = new FilmService().getFilm(filmId);
			if (film != null) {
				return film;
			}
			ResponseEntity<FilmInfo> result = new ServerDbImpl().getFilmSimpleByIds(cityId, filmId);
			// A status other than "0", or a null or empty list, counts as failure; on success only
			// the first returned film is converted.
			if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null || result.getObjectList().isEmpty()) {
				return null;
			}
			return MaizuoActivity.FilmListLoadTask.toFilm(result.getObjectList().get(0), cityId);
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final BookSeatActivity activity;

		BackClickListener(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 换日期：回到影院排期 */
	static class ShowDateClickListener implements View.OnClickListener {
		private final BookSeatActivity activity;

		ShowDateClickListener(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the schedule screen and closes this one, so going back from there does not
			// return to the old date.
			activity.startActivity(new Intent(activity, CinemaPaiQi.class));
			activity.finish();
		}
	}

	/** 换场次：翻到下一个场次 */
	static class ShowTimeClickListener implements View.OnClickListener {
		private final BookSeatActivity activity;

		ShowTimeClickListener(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.seatMapView != null) {
				// Steps to the next page, and moveToPage wraps from the last showing to the first.
				activity.seatMapView.moveToPage(activity.seatMapView.getDisplayedChild() + 1);
			}
		}
	}

	/**
	 * 下一步：记下当前场次，进入选座
	 */
	static class NextClickListener implements View.OnClickListener {
		private final BookSeatActivity activity;

		NextClickListener(BookSeatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Refuses until the flipper exists and has at least one showing page.
			if (activity.seatMapView == null || activity.foretells == null || activity.foretells.isEmpty()
					|| activity.seatMapView.getChildCount() == 0) {
				Toast.makeText(activity, "请选择场次", Toast.LENGTH_SHORT).show();
				return;
			}
			// The displayed page's tag is the Foretell attached when the page was built.
			Foretell foretell = (Foretell) activity.seatMapView.getCurrentView().getTag();
			// A null hall id is stored as "0", and sectionId is reset to "0" for the seat step.
			activity.prefs.edit().putString("foretellId", foretell.getForetellId())
					.putString("showtime", foretell.getShowTime())
					.putString("hallId", foretell.getHallId() == null ? "0" : foretell.getHallId())
					.putString("hallName", foretell.getHallName())
					.putString("price", foretell.getPrice())
					.putString("feeincome", foretell.getFeeincome())
					.putString("sectionId", "0").commit();
			// This activity stays open, so back returns to the same showing.
			activity.startActivity(new Intent(activity, BookSeatTwoActivity.class));
		}
	}
}
