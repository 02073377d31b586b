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
import com.rensarix.maizuo.server.util.DateUtil;
import com.rensarix.maizuo.server.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CinemaPaiQi extends Activity {
	
	MaizuoApplication app;
	SharedPreferences prefs;
	String cityId;
	String cinemaId;
	Cinema cinema;
	TableLayout timeTable;
	
	List<com.rensarix.maizuo.server.object.Foretell> foretells;

	ActivityBookingHelper bookingHelper;
	PaiQiTaskObj paiQiTask;
	
	String filmId;
	
	
	/**
	 * The spinner is 40dp square, pushed 140dp from the left and 200dp from the top.
	 */
	public final void showLoading() {
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		ProgressBar proBar = new ProgressBar(this);
		LinearLayout.LayoutParams layoutb = new LinearLayout.LayoutParams(
	                DensityUtil.dipToPx(this, 40.0F), DensityUtil.dipToPx(this, 40.0F));
		layoutb.setMargins(DensityUtil.dipToPx(this, 140.0F), DensityUtil.dipToPx(this, 200.0F), 0, 0);
	     proBar.setLayoutParams(layoutb);
	     Drawable progress = getResources().getDrawable(R.drawable.progress_rotate);
	     proBar.setIndeterminateDrawable(progress);
	     
	     layout1.addView(proBar);
	     
	     timeTable.addView(layout1);
	}
	
	
	public final void gotoBooking(String showDate, String showTime) {
		String seatFlag = prefs.getString("tickettype_isseat", null);
		String is_tuan = prefs.getString("tickettype_istuan", null);
		
		// When both flags are "1", seat booking wins over the group-buy path. When neither flag is
		// "1", nothing is opened.
		if(seatFlag.equals("1")) {
			String filmId1 = prefs.getString("filmId", null);
			if (filmId1==null) {
				Toast.makeText(this, "影片数据异常（不存在影片ID）", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, BookSeatActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
	
				// The next screen is launched before these keys are written. commit() writes
				// synchronously, so the values are stored by the time this method returns.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("fromtobook", "cinema_paiqi");
				editor.putString("showdate", showDate);
				// A null showTime keeps whatever "showtime" value is already stored. The group-buy
				// branch below writes it unconditionally, and putString with null removes the key.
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

	Handler handler = new PaiQiHandler(this);
	
	/**
	 * A null or empty list replaces the table content with the empty-schedule layout. Otherwise
	 * the list is kept in foretells and ForetellLoadTask is started for cinemaId.
	 */
	public final void showForetells(List<Foretell> foretell){
		
		if(foretell == null || foretell.size() == 0) {

			timeTable.removeAllViews();
			View ll  = LayoutInflater.from(this).inflate(R.layout.cinema_paiqi_empty,null);
			timeTable.addView(ll);
				
			}else{
				this.foretells = foretell;
				new ForetellLoadTask(this).execute(cinemaId);
		   }
	
	}
	
	/**
	 * Collapses every entry except the one whose layout equals the given layout, and resets each
	 * collapsed arrow to the down state. The given layout itself is left untouched.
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
		// Clearing first makes the loading spinner the only child of the table.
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
		// The three date labels show today, tomorrow and the day after, formatted as MM月dd日.
		dateText1.setText(DateUtil.formatNow("MM月dd日"));
		dateText2.setText(DateUtil.formatDaysAhead(1, "MM月dd日"));
		dateText3.setText(DateUtil.formatDaysAhead(2, "MM月dd日"));

		bookingHelper = new ActivityBookingHelper(this);
		
		paiQiTask = new PaiQiTaskObj();
		
		// The schedule is requested for today, in yyyy-MM-dd form, for the stored city and cinema.
		new PaiQiLoadTask(this).execute(cityId, cinemaId, DateUtil.formatNow("yyyy-MM-dd"));

		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back replaces this screen with CinemaNew. Every key, back included, returns false.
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
}
