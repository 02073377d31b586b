/*
 * Lets the user pick one of three show dates for the stored film, then lists the cinemas in the
 * stored city that show it. The date spinner only records the choice in dateFilter, filterIndex
 * and the "showdate" preference; nothing loads until the submit button starts an AsyncTask. That
 * task converts the server's cinema list, stores it in paiQiTask and posts message 0 to
 * PaiQiHandler2. The handler draws one tappable row per cinema into listContainer, or shows a
 * toast when there are none. The back key opens MovieDetail and finishes this activity.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.PaiQiTaskObj;
import com.rensarix.maizuo.server.logic.FilmListSorter;
import com.umeng.analytics.MobclickAgent;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.object.Cinema;
import java.util.ArrayList;
import java.util.List;
public class MoviePaiQi extends Activity {

	MaizuoApplication app;
	TableLayout dayTable;
	LinearLayout listContainer;
	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views.
	 */
	Handler handler = new PaiQiHandler2(this);
	int pageNumber = 0;
	/**
	 * Holds this default only until DateSpinnerListener runs; a spinner normally reports its
	 * initial selection as well.
	 */
	String dateFilter = "全部";
	int filterIndex = 0;
	/**
	 * Carries the cinema list from the submit task's onPostExecute to the handler.
	 */
	PaiQiTaskObj paiQiTask;

	FilmListSorter orderService;
	String filmId;
	String cityId;
	SharedPreferences commonPrefs;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_movie_paiqi);

		// prefs and commonPrefs open the same "Common" file, so values written through one are
		// seen through the other.
		prefs = getSharedPreferences("Common", MODE_PRIVATE);

		dayTable = (TableLayout) this.findViewById(R.id.movie_paiqi_day);
		listContainer = (LinearLayout) this.findViewById(R.id.movie_paiqi_list);
		commonPrefs = this.getSharedPreferences("Common", MODE_PRIVATE);

		app = (MaizuoApplication) this.getApplication();

		filmId = commonPrefs.getString("filmId", null);
		cityId = commonPrefs.getString("cityId", null);

		orderService = new FilmListSorter(this);

		paiQiTask = new PaiQiTaskObj();

		String title = commonPrefs.getString("filmName", null);
		TextView titleView = (TextView) this.findViewById(R.id.paiqi_title);
		// Without a stored film name, the title keeps its text from the layout.
		if (title != null) {
			titleView.setText(title);
		}

		// Each label is a fixed prefix plus the month-day label (DateUtils.formatChineseMonthDay) for today, today + 1 and today +
		// 2, all formatted as yyyy-MM-dd.
		String today = "今天（"
				+ DateUtils.formatChineseMonthDay(DateUtils.formatCurrentDate("yyyy-MM-dd")) + "）";
		String tomorrow = "明天（"
				+ DateUtils.formatChineseMonthDay(DateUtil.formatDaysAhead(1, "yyyy-MM-dd")) + "）";
		String dayAfter = "后天（"
				+ DateUtils.formatChineseMonthDay(DateUtil.formatDaysAhead(2, "yyyy-MM-dd")) + "）";

		Spinner citySpinner = (Spinner) this.findViewById(R.id.paiqi_spinner);
		// The position in this array doubles as the number of days ahead (0 for today, 1 for
		// tomorrow, 2 for the day after), which DateSpinnerListener relies on.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, new String[] { today, tomorrow,
						dayAfter });
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new DateSpinnerListener(this));

		Button submit = (Button) this.findViewById(R.id.paiqi_submit);
		submit.setOnClickListener(new PaiQiSubmitListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key always launches MovieDetail and finishes this screen instead of the default
		// back behaviour; super.onKeyDown is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MovieDetail.class);
			startActivity(intent);
			finish();
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 0 号消息：列出放映该影片的影院，点影院进入该影院的排期
	 */
	static class PaiQiHandler2 extends Handler {
		private final MoviePaiQi activity;

		PaiQiHandler2(MoviePaiQi activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled, and nothing is drawn once the activity is finishing.
			if (msg.what != 0 || activity.isFinishing()) {
				return;
			}
			// The list is cleared before the emptiness check, so an empty result also removes any
			// earlier rows.
			activity.listContainer.removeAllViews();
			List<Cinema> cinemas = activity.paiQiTask.getCinemas();
			if (cinemas == null || cinemas.isEmpty()) {
				Toast.makeText(activity, "当天没有影院放映该影片", Toast.LENGTH_SHORT).show();
				return;
			}
			for (final Cinema cinema : cinemas) {
				TextView item = new TextView(activity);
				item.setText(cinema.getCinemaName() + "\n" + cinema.getAddress());
				item.setPadding(0, 10, 0, 10);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen cinema's id and name are saved before CinemaPaiQi starts.
						activity.prefs.edit().putString("cinemaId", cinema.getCinemaId())
								.putString("cinemaName", cinema.getCinemaName()).commit();
						activity.startActivity(new Intent(activity, CinemaPaiQi.class));
					}
				});
				activity.listContainer.addView(item);
			}
		}
	}

	/**
	 * 选择日期（今天、明天、后天）
	 */
	static class DateSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final MoviePaiQi activity;

		DateSpinnerListener(MoviePaiQi activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// For example, position 2 stores the date two days from now, formatted as yyyy-MM-dd,
			// in dateFilter and in "showdate".
			activity.filterIndex = position;
			activity.dateFilter = DateUtil.formatDaysAhead(position, "yyyy-MM-dd");
			activity.prefs.edit().putString("showdate", activity.dateFilter).commit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 查询：加载本城市放映该影片的影院
	 */
	static class PaiQiSubmitListener implements View.OnClickListener {
		private final MoviePaiQi activity;

		PaiQiSubmitListener(MoviePaiQi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The credentials are read on the main thread at click time and default to empty
			// strings. Every click starts a new task, and each finishing task posts its own
			// message 0.
			final String userId = activity.prefs.getString("userId", "");
			final String sessionKey = activity.prefs.getString("sessionKey", "");
			new AsyncTask<Void, Void, List<Cinema>>() {
				@Override
				protected List<Cinema> doInBackground(Void... params) {
					// The selected date is not part of this query; it reaches other screens only
					// through the "showdate" preference.
					ResponseEntity<CinemaInfo> result = new CinemaService(activity).getCinemaListFiltered(activity.cityId, "2",
							activity.filmId, "", null, userId, sessionKey);
					List<Cinema> cinemas = new ArrayList<Cinema>();
					if (result != null && "0".equals(result.getStatus()) && result.getObjectList() != null) {
						for (CinemaInfo info : result.getObjectList()) {
							cinemas.add(CityDataSync.toCinema(info, activity.cityId));
						}
					}
					return cinemas;
				}

				@Override
				protected void onPostExecute(List<Cinema> cinemas) {
					// The list is stored on the main thread before the message is posted, so the
					// handler reads the new result.
					activity.paiQiTask.setCinemas(cinemas);
					activity.handler.sendEmptyMessage(0);
				}
			}.execute();
		}
	}
}
