/*
 * Loads the ticket types and film for the cinema and film stored in the shared "Common"
 * preferences, then shows a 2D and a 3D ticket card with price and usage notes. LoadShowTask
 * fetches in the background and, on success, calls bindButtons and then bindTickets, which fills
 * the per-type fields and preselects a type. selectTicketType highlights the chosen card and
 * writes its price, type, ticket id and validity window to preferences, where the confirmation
 * step reads them. Tapping a card selects that type and opens BookPiaoTwoActivity.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.server.format.DateUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.Film;
import com.rensarix.maizuo.server.object.TicketType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;
import com.rensarix.maizuo.server.object.BookPiaoTaskObj;
import com.rensarix.maizuo.server.query.FilmService;
/**
 * 购票界面
 */
public class BookPiaoActivity extends Activity {
	//成员
	private MaizuoApplication app;//应用对象
	SharedPreferences prefs;
	ProgressDialog loadingDialog;// 读取数据ProgressDialog
	
	private String cityId; // 电影院所在城市ID
	private String cinemaId; // 选择的电影院ID
	private String filmId; // 选择的电影
	
	/**
	 * Per-type values that bindTickets fills from the loaded list and selectTicketType writes out;
	 * "" means that type was not offered.
	 */
	private String price2D = "";
	private String price3D = "";
	private String extraPrice = "";
	private String ticketId2D = "";
	private String ticketId3D = "";
	private String extraTicketId = "";
	private String startTime2D = "";
	private String endTime2D = "";
	private String startTime3D = "";
	private String endTime3D = "";
	private String extraStartTime = "";
	private String extraEndTime = "";

	/**
	 * 初始化购票按钮，监听购票按钮
	 */
	public final void bindButtons()
	{
		// Both buttons only switch the highlighted type; opening the next screen is left to the
		// card listeners set in bindTickets.
		Button piaoBtn2d=(Button)findViewById(R.id.bp_ticket_select_2d_btn);
		piaoBtn2d.setOnClickListener(new ChooseTwoDListener(this));
		
		Button piaoBtn3d=(Button)findViewById(R.id.bp_ticket_select_3d_btn);
		piaoBtn3d.setOnClickListener(new ChooseThreeDListener(this));		
	}

	/**
	 * 选择2D或3D票型
	 * @param type 票型  2d 2d型，3d 3d型
	 */
	public final void selectTicketType(String type)
	{
		LinearLayout ticket_use2d = (LinearLayout) findViewById(R.id.bp_layout_ticket_use_2D);//2D票，票牌
		LinearLayout ticket_use3d = (LinearLayout)findViewById(R.id.bp_layout_ticket_use_3D);//3D票，票牌
		TextView ticketDescribe2d = (TextView)findViewById(R.id.bp_ticket_describe_2d);//票描述信息
		TextView ticketDescribe3d = (TextView)findViewById(R.id.bp_ticket_describe_3d);//票描述信息
		TextView ticketPrice2d = (TextView)findViewById(R.id.bp_ticket_price_2d);
		TextView ticketPrice3d = (TextView)findViewById(R.id.bp_ticket_price_3d);
		LinearLayout ticket_detail2d=(LinearLayout)findViewById(R.id.bp_layout_ticket_detail_2D);//2D票详情页
		LinearLayout ticket_detail3d=(LinearLayout)findViewById(R.id.bp_layout_ticket_detail_3D);//3D票详情页
		ImageView img_2d = (ImageView)findViewById(R.id.bp_i_2d_rect);//2d票牌背景图片
		ImageView img_3d = (ImageView)findViewById(R.id.bp_i_3d_rect);//3d票牌背景图片

		// Only "2d" and "3d" act, and any other string changes nothing. Each branch rewrites the
		// same five keys, so the stored choice matches the highlighted card.
		if(type.equals("2d")){//选中2D票型			
			img_2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_i_selected_rect)); //该票型背景图片
			img_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_i_unselected_rect)); //另外一票型背景图片
			
			ticketDescribe2d.setTextColor(getResources().getColor(R.color.blue));
			ticketPrice2d.setTextColor(getResources().getColor(R.color.blue));
			ticketDescribe3d.setTextColor(getResources().getColor(R.color.ticket_select_color));
			ticketPrice3d.setTextColor(getResources().getColor(R.color.ticket_select_color));

			ticket_detail2d.setVisibility(View.VISIBLE);
			ticket_detail3d.setVisibility(View.GONE);
			
			//保存当前票型信息
			SharedPreferences.Editor ed =  prefs.edit() ;
			ed.putString("price", price2D);//当前选中票价赋值
			ed.putString("seltickettype", "2D");//当前选购票型 2D
			ed.putString("preticketId", ticketId2D) ;//票型ID
			ed.putString("book_starttime", startTime2D) ;
			ed.putString("book_endtime", endTime2D) ;
			
			// commit writes synchronously, so the values are stored before a card listener starts
			// the next screen.
			ed.commit();
		}
		
		if(type.equals("3d")){
			
			img_2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_i_unselected_rect));
			img_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_i_selected_rect));
			
			ticketDescribe3d.setTextColor(getResources().getColor(R.color.blue));
			ticketPrice3d.setTextColor(getResources().getColor(R.color.blue));
			ticketDescribe2d.setTextColor(getResources().getColor(R.color.ticket_select_color));
			ticketPrice2d.setTextColor(getResources().getColor(R.color.ticket_select_color));

			ticket_detail3d.setVisibility(View.VISIBLE);
			ticket_detail2d.setVisibility(View.GONE);
			
			//保存当前票型信息
			SharedPreferences.Editor ed =  prefs.edit() ;
			ed.putString("price", price3D);//当前选中票价赋值
			ed.putString("seltickettype", "3D");//当前选购票型 3D
			ed.putString("preticketId", ticketId3D) ;//票型ID
			ed.putString("book_starttime", startTime3D) ;
			ed.putString("book_endtime", endTime3D) ;
			
			ed.commit() ;
		}
	}
	
	/**
	 * 展示票型价格及详情
	 */
	public final void  bindTickets(List<TicketType>list,Film film){//票型列表  电影
		
		//保存电影名称
		SharedPreferences.Editor ed = prefs.edit() ;
		// Saved before the tickets are handled; LoadShowTask's placeholder film reuses this stored
		// name.
		ed.putString("filmName", film.getFilmName()) ;
		
		ed.commit() ;
		
		boolean b_show2d=false;
		boolean b_show3d=false;
		
		LinearLayout ticketList2d=(LinearLayout)findViewById(R.id.bp_layout_ticket_list2d);//2D票
		LinearLayout ticketList3d=(LinearLayout)findViewById(R.id.bp_layout_ticket_list3d);//3D票
		LinearLayout ticket_use2d = (LinearLayout) findViewById(R.id.bp_layout_ticket_use_2D);//2D票，票牌
		LinearLayout ticket_use3d = (LinearLayout)findViewById(R.id.bp_layout_ticket_use_3D);//3D票，票牌
		
		TextView ticketPrice2d = (TextView)findViewById(R.id.bp_ticket_price_2d);//2D票价格
		TextView ticketPrice3d = (TextView)findViewById(R.id.bp_ticket_price_3d);//3D票价格
		
		LinearLayout ticket_detail2d=(LinearLayout)findViewById(R.id.bp_layout_ticket_detail_2D);//2D票使用详情页
		LinearLayout ticket_detail3d=(LinearLayout)findViewById(R.id.bp_layout_ticket_detail_3D);//3D票使用详情页
		
		// Clearing views and fields first keeps a repeated call from stacking detail rows or
		// keeping values for a type that is no longer offered.
		ticket_detail2d.removeAllViews() ;
		ticket_detail3d.removeAllViews() ;
		
		price2D = "";
		price3D = "";
		ticketId2D = "";
		ticketId3D = "";
		startTime2D = "";
		endTime2D = "";
		startTime3D = "";
		endTime3D = "";

		for (int i = 0; i < list.size(); i++)
		{
			// Type "1" fills the 2D card and "2" the 3D card. If several entries share a type, the
			// last one's price, id and dates win, while detail rows from all of them are appended.
			if(list.get(i).getTicketType().equals("1")){	
				b_show2d=true;//有2D票
				price2D = list.get(i).getPrice();
				ticketId2D = list.get(i).getTicketTypeId();
				
				// With enable day "0" the entry's own validity dates are used. Any other value is
				// a day count from today, e.g. "7" gives today's date as start and
				// DateUtil.formatDaysAhead(7, ...) as end. A non-numeric count throws.
				if(list.get(i).getEnableDay().equals("0")){							
					startTime2D = list.get(i).getValidateDay();	
					endTime2D = list.get(i).getUnvalidateDay();
				}else{
					startTime2D = DateUtils.formatCurrentDate("yyyy-MM-dd");
					endTime2D = DateUtil.formatDaysAhead(Integer.valueOf(list.get(i).getEnableDay()), "yyyy-MM-dd");
				}
				
				// Price is in cents and is shown as whole yuan by integer division: "3550" shows
				// 35元.
				ticketPrice2d.setText((Integer.valueOf(price2D)/100)+"元");
				
				List<String> details=list.get(i).getDetailInfoList();				
				if(details!=null&&details.size()>0){
					for(int j=0;j<details.size();j++){						
						View view=LayoutInflater.from(this).inflate(R.layout.book_piao_ticket_detail, null);
						TextView info=(TextView)view.findViewById(R.id.bp_tiket_detail_info);			
						info.setText(details.get(j));
						ticket_detail2d.addView(view);
					}
				}				
			}
			
			
			if(list.get(i).getTicketType().equals("2")){	 //有3D票
				price3D = list.get(i).getPrice();
				ticketId3D = list.get(i).getTicketTypeId();
				
				if(list.get(i).getEnableDay().equals("0")){
					startTime3D = list.get(i).getValidateDay();	
					endTime3D = list.get(i).getUnvalidateDay();
				}else{
					startTime3D = DateUtils.formatCurrentDate("yyyy-MM-dd");
					endTime3D = DateUtil.formatDaysAhead(Integer.valueOf(list.get(i).getEnableDay()), "yyyy-MM-dd");
				}
				
				b_show3d=true;
				ticketPrice3d.setText((Integer.valueOf(price3D)/100)+"元");	
				
				List<String> details=list.get(i).getDetailInfoList();
				if(details!=null&&details.size()>0){
					for(int j=0;j<details.size();j++){						
						View view=LayoutInflater.from(this).inflate(R.layout.book_piao_ticket_detail, null);
						TextView info=(TextView)view.findViewById(R.id.bp_tiket_detail_info);			
						info.setText(details.get(j));
						ticket_detail3d.addView(view);
					}
				}
				
			}			
		}

		if(b_show2d){
			ticketList2d.setVisibility(LinearLayout.VISIBLE);
		}else{
			ticketList2d.setVisibility(LinearLayout.GONE);
		}
		
		if(b_show3d){
			ticketList3d.setVisibility(LinearLayout.VISIBLE);
		}else{
			ticketList3d.setVisibility(LinearLayout.GONE);
		}
		
		//同时存在2D/3D时优先选中2D
		if(b_show2d){
			selectTicketType("2d");
		}else if(b_show3d){
			selectTicketType("3d");
		}
        
        //票牌点击监听
		ticket_use2d.setOnClickListener(new TicketLayoutClickListener(this));
		// The 2D card gets TicketLayoutClickListener and the 3D card its "3d" subclass, so tapping
		// either selects that type before opening the next screen.
		ticket_use3d.setOnClickListener(new FilmLayoutClickListener(this));		
	}
	
	/*
	 * 创建方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		//创建界面
		setContentView(R.layout.book_piao);
		
		app=(MaizuoApplication)this.getApplication();
		
		prefs=this.getSharedPreferences("Common",MODE_PRIVATE);
		
		//加载城市ID
		cityId=prefs.getString("cityId", null);
		cinemaId=prefs.getString("cinemaId", null);	
		filmId=prefs.getString("filmId", null);
    	
		// Clearing the price first means no price from an earlier visit survives if loading fails
		// or no type is selected.
		SharedPreferences.Editor ed = prefs.edit();  //清空价格
		ed.putString("price", "");
		ed.commit();
		
		//	读取进度条 
		loadingDialog=ProgressDialog.show(this, "", "正在读取数据...", true,true);
		loadingDialog.show();          //显示加载
		
		//异步加载数据
		new LoadShowTask(this).execute(cinemaId,filmId);//参数：cinemaId，filmId
							
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this); //统计时长
	}
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this); //统计时长
	}

	/**
	 * 按钮只切换选中的票型
	 */
	static class ChooseTwoDListener implements View.OnClickListener {
		final BookPiaoActivity activity;
		private final String type;

		ChooseTwoDListener(BookPiaoActivity activity) {
			// This constructor fixes "2d"; the subclass passes "3d" through the second
			// constructor.
			this(activity, "2d");
		}

		ChooseTwoDListener(BookPiaoActivity activity, String type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			activity.selectTicketType(type);
		}
	}

	static class ChooseThreeDListener extends ChooseTwoDListener {
		ChooseThreeDListener(BookPiaoActivity activity) {
			super(activity, "3d");
		}
	}

	/**
	 * 点票牌：选中该票型后进入数量与支付页
	 */
	static class TicketLayoutClickListener implements View.OnClickListener {
		final BookPiaoActivity activity;
		private final String type;

		TicketLayoutClickListener(BookPiaoActivity activity) {
			this(activity, "2d");
		}

		TicketLayoutClickListener(BookPiaoActivity activity, String type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Selecting first stores this type's values in preferences before the next screen
			// starts.
			activity.selectTicketType(type);
			activity.startActivity(new Intent(activity, BookPiaoTwoActivity.class));
		}
	}

	static class FilmLayoutClickListener extends TicketLayoutClickListener {
		FilmLayoutClickListener(BookPiaoActivity activity) {
			super(activity, "3d");
		}
	}

	/**
	 * 加载影片与该影院的票种，参数为 cinemaId、filmId
	 */
	static class LoadShowTask extends AsyncTask<String, Void, BookPiaoTaskObj> {
		private final BookPiaoActivity activity;

		LoadShowTask(BookPiaoActivity activity) {
			this.activity = activity;
		}

		@Override
		protected BookPiaoTaskObj doInBackground(String... params) {
			// params[0] is cinemaId; a null ticket list aborts the whole load and makes the result
			// null.
			List<TicketType> ticketTypes = CinemaNew.CinemaTicketLoadTask.loadTicketTypes(params[0]);
			if (ticketTypes == null) {
				return null;
			}
			Film film = new FilmService().getFilm(params[1]);
			// A missing film is replaced by a placeholder with the requested id and the last
			// stored name, so the tickets can still be shown.
			if (film == null) {
				film = new Film();
				film.setFilmId(params[1]);
				film.setFilmName(activity.prefs.getString("filmName", ""));
			}
			BookPiaoTaskObj result = new BookPiaoTaskObj();
			result.setFilm(film);
			result.setTicketTypes(ticketTypes);
			return result;
		}

		@Override
		protected void onPostExecute(BookPiaoTaskObj result) {
			// Skips all UI work when the activity is closing, leaving the dialog untouched.
			if (activity.isFinishing()) {
				return;
			}
			activity.loadingDialog.dismiss();
			// On failure nothing is bound, so the buttons and cards get no listeners and the
			// stored price stays "".
			if (result == null) {
				Toast.makeText(activity, "读取票种失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.bindButtons();
			activity.bindTickets(result.getTicketTypes(), result.getFilm());
		}
	}
}
