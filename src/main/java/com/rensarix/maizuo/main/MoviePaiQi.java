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
import com.rensarix.maizuo.server.object.PaiQiTaskObj;
import com.rensarix.maizuo.server.service.FilmListSorter;
import com.umeng.analytics.MobclickAgent;

/**
 * Schedule screen for the film stored in "Common", with a spinner to choose one of the next three
 * days.
 */
public class MoviePaiQi extends Activity {

	MaizuoApplication app;
	TableLayout dayTable;
	LinearLayout listContainer;
	Handler handler = new PaiQiHandler2(this);
	int pageNumber = 0;
	String dateFilter = "全部";
	int filterIndex = 0;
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

		prefs = getSharedPreferences("Common", 0);

		dayTable = (TableLayout) this.findViewById(R.id.movie_paiqi_day);
		listContainer = (LinearLayout) this.findViewById(R.id.movie_paiqi_list);
		commonPrefs = this.getSharedPreferences("Common", 0);

		app = (MaizuoApplication) this.getApplication();

		filmId = commonPrefs.getString("filmId", null);
		cityId = commonPrefs.getString("cityId", null);

		orderService = new FilmListSorter(this);

		paiQiTask = new PaiQiTaskObj();

		String title = commonPrefs.getString("filmName", null);
		TextView titleView = (TextView) this.findViewById(R.id.paiqi_title);
		if (title != null) {
			titleView.setText(title);
		}

		// Each label is a fixed prefix plus DateUtil's day label for today, today + 1 and today +
		// 2, all formatted as yyyy-MM-dd.
		String today = "今天（"
				+ DateUtil.toDayLabel(DateUtil.formatNow("yyyy-MM-dd")) + "）";
		String tomorrow = "明天（"
				+ DateUtil.toDayLabel(DateUtil.formatDayOffset(1, "yyyy-MM-dd")) + "）";
		String dayAfter = "后天（"
				+ DateUtil.toDayLabel(DateUtil.formatDayOffset(2, "yyyy-MM-dd")) + "）";

		Spinner citySpinner = (Spinner) this.findViewById(R.id.paiqi_spinner);
		// The labels are in offset order, so spinner position 0, 1 or 2 equals the day offset.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.drawable.spinner_item, new String[] { today, tomorrow,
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

		// Back starts MovieDetail and finishes this screen rather than returning to whatever was
		// below it. Every key, back included, returns false.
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
		// Analytics pause and resume calls are paired in onPause and onResume so the session
		// timing stays balanced.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
