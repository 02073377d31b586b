/*
 * Shows one of two static help screens inside the same layout. When the launching intent's "from"
 * extra is "AddCardActivity", initHelpData fills five fixed sections of card and voucher usage
 * rules. Otherwise initCacheData hides that part and builds ticket-exchange notes for the cinema
 * whose id is saved in the "Common" preferences. Those notes are a fixed general list plus the
 * descriptions of that cinema's goods, sorted into 2D, 3D and seat sections. onResume and onPause
 * report page entry and exit to PageTracker and MobclickAgent.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CurData;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddCardHelpActivity extends Activity {

	private MaizuoApplicationLike application;
	/**
	 * Opened from the private "Common" file in onCreate before either init method runs, because
	 * initCacheData and onResume both read keys such as "cinemaId" from it.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_card_help);
		// Removes the window background so only the layout's own backgrounds are drawn.
		this.getWindow().setBackgroundDrawable(null);
		preferences = getSharedPreferences("Common", Context.MODE_PRIVATE);
		application = MaizuoApplicationLike.getMaizuoApplication();
		// Only the exact value "AddCardActivity" selects the help screen; a null extra or any
		// other value falls through to the exchange notes.
		String from = getIntent().getStringExtra("from");
		if (from != null) {
			if ("AddCardActivity".equals(from)) {
				initHelpData();
			} else {
				initCacheData();
			}
		} else {
			initCacheData();
		}

		// Runs after either branch, so the back button finishes the activity in both modes.
		initAction();
	}

	public void initCacheData() {
		findViewById(R.id.ll_buy_allInfo).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_maizuoka_helpInfo).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("说明");
		// With no saved id the lookup runs with the empty string as the key.
		String cinId = PrefsHelper.getString(preferences, "cinemaId", "");
		CinemaService cinemaService = new CinemaService(this);
		CinemaInfo cinemaInfo;
		// The cached cinema list from AppDataStore is passed only when the application object
		// exists; otherwise CinemaService gets null for the list.
		if (application != null) {
			cinemaInfo = cinemaService.findCinemaById(cinId,
					AppDataStore.getInstance().getCinemaList());
		} else {
			cinemaInfo = cinemaService.findCinemaById(cinId, null);
		}
		
		LinearLayout cinema_goupiao_all = (LinearLayout)findViewById(R.id.ll_cinema_goupiao_all );
		LinearLayout cinema_news_container_seat  = (LinearLayout) findViewById(R.id.ll_goupiao_note_seat);
		LinearLayout cinema_news_container_2d = (LinearLayout) findViewById(R.id.ll_goupiao_note_2d);
		LinearLayout cinema_news_container_3d = (LinearLayout) findViewById(R.id.ll_goupiao_note_3d);
		LinearLayout ll_note_container_all = (LinearLayout) findViewById(R.id.ll_note_container_all);
		LinearLayout ll_note_container_2d_seat = (LinearLayout) findViewById(R.id.ll_note_container_2d);
		LinearLayout ll_note_container_seat = (LinearLayout) findViewById(R.id.ll_note_container_seat);
		LinearLayout ll_note_container_3d = (LinearLayout)findViewById(R.id.ll_note_container_3d);
		// General notes that apply to every ticket; each string becomes one inflated row in
		// ll_note_container_all.
		String[] goupiao_info_all = {"有效期内可在影院兑换3D票1张",
				"情人节、圣诞节、平安夜、VIP厅以及首映不可用",
				"该票不能兑换IMAX,DMAX,POLYMAX类电影"
		} ;
		//对所有都适用的兑换须知
		if(goupiao_info_all!=null && goupiao_info_all.length>0){
			for(String txt:goupiao_info_all){
				View convertView = View.inflate(this,R.layout.inflate_goupiao_note,null);
				convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(R.id.inflate_goupiao_text)).setText(txt);
				ll_note_container_all.addView(convertView);
			}
		}else{
			cinema_goupiao_all.setVisibility(View.GONE);
		}
		// The three type-specific sections start hidden, and each is shown only if a matching good
		// below adds at least one row to it.
		cinema_news_container_seat.setVisibility(View.GONE);
		cinema_news_container_2d.setVisibility(View.GONE);
		cinema_news_container_3d.setVisibility(View.GONE);
		
		List<CinemaGoodInfo> goodInfos = cinemaInfo.getGoodsInfo();
		// Stays true unless some good adds rows to a section; a true value at the end makes
		// no_piao_info visible.
		boolean giveUpFlag = true;//控制 no_piao_info 是否显示
		for (CinemaGoodInfo info : goodInfos) {
			// Goods that are null or have no ext info are skipped, as are goods whose description
			// array is null or empty.
			if (info != null && info.getGoodExtInfo() != null) {
				String[] cinema_info_desps = info.getDescs();//兑换说明
				if(cinema_info_desps!=null && cinema_info_desps.length>0){
					// Goods type "1" with ticket type "1" go to the 2D section. For example, a
					// good with type "1", ticket type "1" and two descriptions shows the 2D block
					// with two rows.
					if ("1".equals(info.getGoodsType())
							&& "1".equals(info.getGoodExtInfo().getTicketType())) {
						if(cinema_info_desps.length>0){
							cinema_news_container_2d.setVisibility(View.VISIBLE);
							
							for(String txt:cinema_info_desps){
								View convertView = View.inflate(this,R.layout.inflate_goupiao_note,null);
								convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(View.VISIBLE);
								((TextView)convertView.findViewById(R.id.inflate_goupiao_text)).setText(txt);
								ll_note_container_2d_seat.addView(convertView);
							}
							giveUpFlag = false;
						}
						
					}
					// Goods type "1" with ticket type "2" go to the 3D section instead.
					if ("1".equals(info.getGoodsType())
							&& "2".equals(info.getGoodExtInfo().getTicketType())) {
						if(cinema_info_desps.length>0){
							cinema_news_container_3d.setVisibility(View.VISIBLE);
							for(String txt:cinema_info_desps){
								View convertView = View.inflate(this,R.layout.inflate_goupiao_note,null);
								convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(View.VISIBLE);
								((TextView)convertView.findViewById(R.id.inflate_goupiao_text)).setText(txt);
								ll_note_container_3d.addView(convertView);
							}
							
							giveUpFlag = false;
						}
					}
					// Goods types accepted by MaizuoUtils.isTypeTwoOrTwelve append their
					// descriptions to the seat section, checked separately from the two tests
					// above.
					if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(info.getGoodsType())) {
						if(cinema_info_desps.length>0){
							giveUpFlag = false;
							cinema_news_container_seat.setVisibility(View.VISIBLE);
							for(String txt:cinema_info_desps){
								View convertView = View.inflate(this,R.layout.inflate_goupiao_note,null);
								convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(View.VISIBLE);
								((TextView)convertView.findViewById(R.id.inflate_goupiao_text)).setText(txt);
								ll_note_container_seat.addView(convertView);
							}
						}
						
					}
				}
				
			}
		}
		// For example, if every good was skipped or matched no section, the no-ticket message is
		// shown in place of the empty sections.
		if(giveUpFlag){
			findViewById(R.id.no_piao_info).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the back button and title, hides the exchange-notes block and fills five help
	 * sections. Each section follows the same pattern: a fixed string array, one inflated note row
	 * per string, tip marker visible, text in the eighty_black color.
	 */
	public void initHelpData() {
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("使用帮助");
		findViewById(R.id.ll_buy_allInfo).setVisibility(View.GONE);
		findViewById(R.id.ll_maizuoka_helpInfo).setVisibility(View.VISIBLE);
		// Loaded once and applied to every help row so all five sections share the same text
		// color.
		ColorStateList colorStateList = getBaseContext()
				.getResources()
				.getColorStateList(R.color.eighty_black);
		
		LinearLayout ll_help1_container = (LinearLayout) findViewById(R.id.ll_help1_container);
		String[] goupiao_help1 = {
				"成功兑换订座票后，观看任何影片均不需要补差价" 
		} ;
		for (String helps1 : goupiao_help1) {
			View convertView = View
					.inflate(this, R.layout.inflate_goupiao_note, null);
			convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(
					View.VISIBLE);
			TextView goodDec = (TextView) convertView
					.findViewById(R.id.inflate_goupiao_text);
			goodDec.setTextColor(colorStateList);
			goodDec.setText(helps1);
			ll_help1_container.addView(convertView);
		}

		LinearLayout ll_help2_container = (LinearLayout) findViewById(R.id.ll_help2_container);
		String[] goupiao_help2 = {
				"储值卡余额不足时,可通过财付通或支付宝及时充值",
				"亦可使用现金抵扣券、账户余额等优惠方式，或银行卡、支付宝、财付通等支付方式补足订单差额",
				"次卡余额不足时,可添加其他次卡合并支付,次卡不能与现金抵扣券、账户余额及其他支付方式同时使用" 
		} ;
		for (String helps2 : goupiao_help2) {
			View convertView = View
					.inflate(this, R.layout.inflate_goupiao_note, null);
			convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(
					View.VISIBLE);
			TextView goodDec = (TextView) convertView
					.findViewById(R.id.inflate_goupiao_text);
			goodDec.setTextColor(colorStateList);
			goodDec.setText(helps2);
			ll_help2_container.addView(convertView);
		}
		
		LinearLayout ll_help3_container = (LinearLayout) findViewById(R.id.ll_help3_container);
		String[] goupiao_help3 = {
				"储值卡与次卡不能同时使用" 
		} ;
		for (String helps2 : goupiao_help3) {
			View convertView = View
					.inflate(this, R.layout.inflate_goupiao_note, null);
			convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(
					View.VISIBLE);
			TextView goodDec = (TextView) convertView
					.findViewById(R.id.inflate_goupiao_text);
			goodDec.setTextColor(colorStateList);
			goodDec.setText(helps2);
			ll_help3_container.addView(convertView);
		}
		
		LinearLayout ll_help4_container = (LinearLayout) findViewById(R.id.ll_help4_container);
		String[] goupiao_help4 = {
				"现金抵扣券一般随活动发放,密切关注我们的活动即有机会获得高额现金抵扣券" 
		} ;
		for (String helps4 : goupiao_help4) {
			View convertView = View
					.inflate(this, R.layout.inflate_goupiao_note, null);
			convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(
					View.VISIBLE);
			TextView goodDec = (TextView) convertView
					.findViewById(R.id.inflate_goupiao_text);
			goodDec.setTextColor(colorStateList);
			goodDec.setText(helps4);
			ll_help4_container.addView(convertView);
		}
		
		LinearLayout ll_help5_container = (LinearLayout) findViewById(R.id.ll_help5_container);
		String[] goupiao_help5 = {
				"订单金额达到最低使用金额限制，即可选择现金抵扣券抵扣",
				"现金抵扣券可与星影储值卡、账户余额等优惠方式同时使用,但不能与星影次卡同时使用"  
		} ;
		for (String helps5 : goupiao_help5) {
			View convertView = View
					.inflate(this, R.layout.inflate_goupiao_note, null);
			convertView.findViewById(R.id.ll_goupiao_tip).setVisibility(
					View.VISIBLE);
			TextView goodDec = (TextView) convertView
					.findViewById(R.id.inflate_goupiao_text);
			goodDec.setTextColor(colorStateList);
			goodDec.setText(helps5);
			ll_help5_container.addView(convertView);
		}
	}


	
	/**
	 * Both modes use this one listener; the click is reported to VdsAgent and then the activity is
	 * finished.
	 */
	public void initAction() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}
	
	

	@Override
	public void onResume() {
		// Reports the page by its simple class name; onPause calls onPageLeave, so enter and leave
		// calls stay paired.
		PageTracker.onPageEnter(getClass().getSimpleName());
		CurData curData = new CurData();
		// Reads the current city, cinema, film and activity ids from the same preferences file,
		// using an empty string when a key is absent.
		String curCityID = PrefsHelper.getString(preferences, "cityId", "");
		String curCinemaID = PrefsHelper.getString(preferences, "cinemaId", "");
		String curFilmID = PrefsHelper.getString(preferences, "filmId", "");
		String curActiveID = PrefsHelper.getString(preferences, "activeID", "");
		curData.setCurMaizuoActiveID(curActiveID);
		curData.setCurCityId(curCityID);
		curData.setCurCinema(curCinemaID);
		curData.setCurFilmId(curFilmID);
		super.onResume();
		// The analytics resume call is made after super.onResume, and the matching pause call
		// comes after super.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		PageTracker.onPageLeave();
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
