/*
 * Shows one cinema's showtimes for one film and sends a tapped showtime into seat or voucher
 * booking. onCreate reads the city, cinema and film ids from the "Common" preferences, puts a
 * spinner in the table and starts PaiQiLoadTask for today. That task stores the date as "showdate"
 * and posts the list as message 0 to PaiQiHandler, which calls showForetells. A non-empty list is
 * kept in foretells while ForetellLoadTask fetches ticket types, writes the seat and voucher
 * flags, and builds one clickable row per showtime. The preferences carry state between these
 * steps and the booking screens.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.helper.ActivityBookingHelper;
import com.rensarix.maizuo.server.object.Cinema;
import com.rensarix.maizuo.server.object.Foretell;
import com.rensarix.maizuo.server.object.LinoutmuObj;
import com.rensarix.maizuo.server.object.PaiQiTaskObj;
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.format.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.TableRow;
import com.rensarix.maizuo.ob.requestOb.ReqCinemaSingleSchedule;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.CinemaSingleSchedule;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.object.TicketType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
public class CinemaPaiQi extends Activity {
	
	MaizuoApplication app;
	SharedPreferences prefs;
	String cityId;
	String cinemaId;
	Cinema cinema;
	/**
	 * Holds the spinner, the empty view or the showtime rows; whoever fills it clears it first,
	 * except showLoading, which only appends.
	 */
	TableLayout timeTable;
	
	/**
	 * Assigned by showForetells just before ForetellLoadTask starts, because that task's
	 * onPostExecute iterates it to build the rows.
	 */
	List<com.rensarix.maizuo.server.object.Foretell> foretells;

	ActivityBookingHelper bookingHelper;
	PaiQiTaskObj paiQiTask;
	
	String filmId;
	
	
	/**
	 * Appends a 40dp spinner placed 140dp from the left and 200dp from the top, converted to
	 * pixels by DensityUtil; onCreate clears the table before calling it.
	 */
	public final void showLoading() {
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		ProgressBar proBar = new ProgressBar(this);
		LinearLayout.LayoutParams layoutb = new LinearLayout.LayoutParams(
	                DensityUtil.dip2px(this, 40.0F), DensityUtil.dip2px(this, 40.0F));
		layoutb.setMargins(DensityUtil.dip2px(this, 140.0F), DensityUtil.dip2px(this, 200.0F), 0, 0);
	     proBar.setLayoutParams(layoutb);
	     Drawable progress = getResources().getDrawable(R.drawable.progress_rotate);
	     proBar.setIndeterminateDrawable(progress);
	     
	     layout1.addView(proBar);
	     
	     timeTable.addView(layout1);
	}
	
	
	/**
	 * Relies on the flags ForetellLoadTask writes: a seat flag of "1" wins over the voucher flag,
	 * and with neither set nothing happens. The "fromtobook" value tells the booking screen which
	 * screen sent the user there.
	 */
	public final void gotoBooking(String showDate, String showTime) {
		String seatFlag = prefs.getString("tickettype_isseat", null);
		String is_tuan = prefs.getString("tickettype_istuan", null);
		
		if(seatFlag.equals("1")) {
			String filmId1 = prefs.getString("filmId", null);
			// Without a stored film id the seat screen is not opened and only a toast is shown.
			if (filmId1==null) {
				Toast.makeText(this, "影片数据异常（不存在影片ID）", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, BookSeatActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("fromtobook", "cinema_paiqi");
				editor.putString("showdate", showDate);
				// The seat path keeps any earlier "showtime" when none is given, while the voucher
				// path always writes the value.
				if (showTime!=null) {
					editor.putString("showtime", showTime);
				}	
				
				editor.commit();
			}	
		} else if(is_tuan.equals("1")) {
			Intent intent = new Intent(this, BookPiaoActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("fromtobook", "cinema_paiqi");
			editor.putString("showdate", showDate);
			editor.putString("showtime", showTime);
			editor.commit();
		}
	}

	/**
	 * PaiQiLoadTask posts its result here so that it is shown through showForetells.
	 */
	Handler handler = new PaiQiHandler(this);
	
	public final void showForetells(List<Foretell> foretell){
		
		// A null or empty list replaces the spinner with the empty layout. Otherwise the spinner
		// stays until ForetellLoadTask rebuilds the table.
		if(foretell == null || foretell.size() == 0) {

			timeTable.removeAllViews();
			View emptyView  = LayoutInflater.from(this).inflate(R.layout.cinema_paiqi_empty,null);
			timeTable.addView(emptyView);
				
			}else{
				this.foretells = foretell;
				new ForetellLoadTask(this).execute(cinemaId);
		   }
	
	}
	
	/**
	 * Collapses every entry whose layout is not equal to the given one: it hides that entry's
	 * getLayoutPq view and resets its R.id.pq arrow to the down image.
	 */
	public final void hideOtherLayouts(List<LinoutmuObj> list,LinearLayout layout){
		for (int i=0;i<list.size();i++) {
			if (!layout.equals(list.get(i).getLayout())) {
				LinoutmuObj linoutmuObj = list.get(i);
				linoutmuObj.getLayoutPq().setVisibility(View.GONE);
				linoutmuObj.getLayout().findViewById(R.id.pq).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.arrow_btn_down));;
				
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_paiqi);
		
	    app = (MaizuoApplication) this.getApplication();
	    prefs = getSharedPreferences("Common",Activity.MODE_PRIVATE);
	    cityId = prefs.getString("cityId",  null);
	    cinemaId = prefs.getString("cinemaId", null);
	    filmId = prefs.getString("filmId", null);
	    
		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener4(this));
		
		timeTable = (TableLayout) findViewById(R.id.timetable);
		timeTable.removeAllViews();
		this.showLoading();
		
		TextView cinemaName = (TextView) findViewById(R.id.cinemaName);
		TextView dateText1 = (TextView) findViewById(R.id.dateText1);
		TextView dateText2 = (TextView) findViewById(R.id.dateText2);
		TextView dateText3 = (TextView) findViewById(R.id.dateText3);
		
		cinemaName.setText("");
		dateText1.setText("");
		dateText2.setText("");
		dateText3.setText("");
		
		cinemaName.setText(prefs.getString("cinemaName", null));
		dateText1.setText(DateUtils.formatCurrentDate("MM月dd日"));
		dateText2.setText(DateUtil.formatDaysAhead(1, "MM月dd日"));
		dateText3.setText(DateUtil.formatDaysAhead(2, "MM月dd日"));

		bookingHelper = new ActivityBookingHelper(this);
		
		paiQiTask = new PaiQiTaskObj();
		
		// doInBackground reads only params[1] and params[2]; the film comes from the filmId field,
		// and the date is today as yyyy-MM-dd.
		new PaiQiLoadTask(this).execute(cityId, cinemaId, DateUtils.formatCurrentDate("yyyy-MM-dd"));

		
	}
	
    /**
     * The back key opens CinemaNew and finishes. The method returns false for every key without
     * calling super, so other keys do nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	startActivity(new Intent(this, CinemaNew.class));
        	finish();
        }
        
        return false;
    }
    /*
     * 友盟
     */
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
	 * 0 号消息：显示 msg.obj 中的场次
	 */
	static class PaiQiHandler extends Handler {
		private final CinemaPaiQi activity;

		PaiQiHandler(CinemaPaiQi activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive while the screen is closing are dropped instead of touching its
			// views.
			if (msg.what == 0 && !activity.isFinishing()) {
				activity.showForetells((List<Foretell>) msg.obj);
			}
		}
	}

	static class BackClickListener4 implements View.OnClickListener {
		private final CinemaPaiQi activity;

		BackClickListener4(CinemaPaiQi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, CinemaNew.class));
			activity.finish();
		}
	}

	/**
	 * 加载影院当天该影片的场次，参数为 cityId、cinemaId、日期（yyyy-MM-dd）
	 */
	static class PaiQiLoadTask extends AsyncTask<String, Void, List<Foretell>> {
		private final CinemaPaiQi activity;
		private String date;

		PaiQiLoadTask(CinemaPaiQi activity) {
			this.activity = activity;
		}

		@Override
		protected List<Foretell> doInBackground(String... params) {
			// Kept in a field because onPostExecute needs the same date to store "showdate".
			date = params[2];
			return loadForetells(params[1], activity.filmId, date);
		}

		@Override
		protected void onPostExecute(List<Foretell> foretells) {
			// Saved before posting so the rows built later by ForetellLoadTask use this date for
			// booking.
			activity.prefs.edit().putString("showdate", date).commit();
			Message msg = activity.handler.obtainMessage(0, foretells);
			activity.handler.sendMessage(msg);
		}

		/**
		 * 一个影院一部影片一天的场次；放映时间转为 HHmm。出错时为空列表
		 */
		static List<Foretell> loadForetells(String cinemaId, String filmId, String date) {
			List<Foretell> foretells = new ArrayList<Foretell>();
			ResponseEntity<CinemaSingleSchedule> result = new ServerDbImpl()
					.getSingleSchedule(new ReqCinemaSingleSchedule(cinemaId, filmId, date, ""));
			// A status other than "0", a missing body or a missing list all give an empty list,
			// which shows the empty layout.
			if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null
					|| result.getObject().getNormalForetell() == null) {
				return foretells;
			}
			SimpleDateFormat hhmm = new SimpleDateFormat("HHmm", Locale.CHINA);
			for (CinemaSchedule schedule : result.getObject().getNormalForetell()) {
				Foretell foretell = new Foretell();
				foretell.setForetellId(schedule.getForetellId());
				String showTime = schedule.getShowTime();
				try {
					// A numeric value is taken as epoch milliseconds and formatted as HHmm in the
					// device time zone. Text that is not a number is kept as it is.
					showTime = hhmm.format(new Date(Long.parseLong(showTime)));
				} catch (NumberFormatException e) {
					// 已是时间文本
				}
				foretell.setShowTime(showTime);
				foretell.setPrice(schedule.getPrice());
				foretell.setLanguage(schedule.getLanguage());
				foretell.setDimensional(schedule.getDimensional());
				foretell.setHallName(schedule.getHallName());
				foretells.add(foretell);
			}
			return foretells;
		}
	}

	/**
	 * 取影院票种（决定选座或通兑购票），再列出场次，点场次进入订票
	 */
	static class ForetellLoadTask extends AsyncTask<String, Void, List<TicketType>> {
		private final CinemaPaiQi activity;

		ForetellLoadTask(CinemaPaiQi activity) {
			this.activity = activity;
		}

		@Override
		protected List<TicketType> doInBackground(String... params) {
			// The cinema id passed from showForetells selects which cinema's ticket types are
			// loaded.
			return CinemaNew.CinemaTicketLoadTask.loadTicketTypes(params[0]);
		}

		@Override
		protected void onPostExecute(List<TicketType> ticketTypes) {
			if (activity.isFinishing()) {
				return;
			}
			// Any type "1000" in the list turns on seat booking, and any type "1" or "2" turns on
			// voucher booking. A null list leaves both off, so a click on a row then opens
			// nothing.
			boolean seat = false;
			boolean tuan = false;
			if (ticketTypes != null) {
				for (TicketType ticketType : ticketTypes) {
					seat |= "1000".equals(ticketType.getTicketType());
					tuan |= "1".equals(ticketType.getTicketType()) || "2".equals(ticketType.getTicketType());
				}
			}
			activity.prefs.edit().putString("tickettype_isseat", seat ? "1" : "0")
					.putString("tickettype_istuan", tuan ? "1" : "0").commit();
			activity.timeTable.removeAllViews();
			// Falls back to today if PaiQiLoadTask has not stored a date.
			final String showDate = activity.prefs.getString("showdate", DateUtils.formatCurrentDate("yyyy-MM-dd"));
			for (final Foretell foretell : activity.foretells) {
				TableRow row = new TableRow(activity);
				TextView time = new TextView(activity);
				time.setText(DateUtils.formatHourMinute(foretell.getShowTime()));
				TextView info = new TextView(activity);
				info.setText(" " + foretell.getLanguage() + foretell.getDimensional() + " " + foretell.getHallName());
				TextView price = new TextView(activity);
				// Price is in hundredths: "3500" becomes " 35.0元".
				price.setText(foretell.getPrice() == null ? "" : " " + Integer.valueOf(foretell.getPrice()) / 100.0 + "元");
				row.addView(time);
				row.addView(info);
				row.addView(price);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the chosen show's id, hall and price for the booking screens
						// before gotoBooking stores the date and time.
						activity.prefs.edit().putString("foretellId", foretell.getForetellId())
								.putString("hallName", foretell.getHallName())
								.putString("price", foretell.getPrice()).commit();
						activity.gotoBooking(showDate, foretell.getShowTime());
					}
				});
				activity.timeTable.addView(row);
			}
		}
	}
}
