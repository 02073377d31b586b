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
import com.rensarix.maizuo.server.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Seat step for one film, cinema and date read from the "Common" preferences. Each priced showtime
 * becomes one page of a SeatMapView.
 */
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

    List<Foretell> foretells;
    SeatMapView seatMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat);

        prefs = this.getSharedPreferences("Common", Activity.MODE_PRIVATE);
        progressDialog = ProgressDialog.show(BookSeatActivity.this, "",
                "正在读取数据...", true, true);
        progressDialog.show();


        cityId = prefs.getString("cityId", null);
        filmId = prefs.getString("filmId", null);
        cinemaId = prefs.getString("cinemaId", null);
        showDate = prefs.getString("showdate", null);
        showTime = prefs.getString("showtime", null);
        filmName = prefs.getString("filmName", null);
        
        String cinemaName = prefs.getString("cinemaName", null);
        ((TextView) findViewById(R.id.cinemaText))
                .setText(cinemaName);
        ((TextView) findViewById(R.id.showDate)).setText(DateUtil
                .formatDate(showDate)
                + " "
                + DateUtil.getWeekday(showDate));
        ((TextView) findViewById(R.id.filmNameText)).setText(filmName);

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

	/**
	 * Shows a toast and returns on a null or empty list, or when the loaded film's name differs
	 * from the stored filmName. In either case the current seat map is left as it was.
	 */
	public final void showForetells(Film film, List<Foretell> foretells) {
		this.foretells = foretells;
		if (this.foretells == null || this.foretells.size() == 0) {
			Toast.makeText(
                    BookSeatActivity.this,
                    "拉取排期失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Log.d("BookSeatActivity", "film.getFilmName():" + (film != null ? film.getFilmName() : null));
		Log.d("BookSeatActivity", "filmName:" + filmName);
		// The name comparison is exact, and a null film or null film name counts as a mismatch.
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
        // Cleared first, so a repeated call replaces the pages instead of adding to them.
        seatLayout.removeAllViews();
        seatLayout.addView(seatMapView);
        
        String showTime2;
        String showTimeForetell = this.showTime;
        // Stays 0 when no priced foretell matches the stored showtime. When several match, the
        // last one wins.
        int showIndex = 0;
        for(int index = 0; index < this.foretells.size(); index++) {
			// Only foretells with a non-empty price get a page. Each of the others raises a toast
			// and is skipped.
			if (!((Foretell)foretells.get(index)).getPrice().equals("")) {
				showTime2 = ((Foretell)foretells.get(index)).getShowTime();
				String language2 = ((Foretell)foretells.get(index)).getLanguage();
				String dimensional2 = ((Foretell)foretells.get(index)).getDimensional();
				String foretellId2 = ((Foretell)foretells.get(index)).getForetellId();
				String hallId2 = ((Foretell)foretells.get(index)).getHallId();
				// Price and fee must be integer strings, or Integer.valueOf throws. Their sum is
				// only logged.
				int price2 = Integer.valueOf(((Foretell)foretells.get(index)).getPrice());
				int fee2 = Integer.valueOf(((Foretell)foretells.get(index)).getFeeincome());
				int totalPrice2 = price2 + fee2;
				Log.d("BookSeatActivity", "===========foretells(" + index + ") : "+ showTime2 + " " + language2 + "|" + dimensional2 + " " + foretellId2 + "  " + hallId2 + " " + totalPrice2);
			
				// Compared against the raw show time string, before any formatting.
				if (showTimeForetell.equals(((Foretell)foretells.get(index)).getShowTime())) {
					showIndex = index;
				}
				// Each foretell gets its own full-size wrapper, which forms one page of the seat
				// map.
				LinearLayout tempLayout = new LinearLayout(this);
				ViewGroup.LayoutParams tempParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				tempLayout.setLayoutParams(tempParams);
				seatMapView.addView(tempLayout);
		        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.seat_item, null)
		                .findViewById(R.id.seatItemLayout);
		        tempLayout.addView(layout);
		        TextView startTimeTextView = (TextView) layout.findViewById(R.id.startTime);
		        startTimeTextView.setText(DateUtil
		                .formatTime((foretells.get(index)).getShowTime()));
		        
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
        // Posted so the scroll runs on a later pass of the main looper, after this method has
        // added every page.
        handler.post(new ScrollToShowTimeRunnable(this, showIndex));
	}
}
