/*
 * Shows the explanation page for a schedule label that arrives in the intent under
 * "ForetellLabel". onCreate binds the views, checks the label and shows its word and title, and
 * then starts an ExplainLoadTask with the label id. The task fetches the explanation through
 * ServerDbImpl.getLabelExplain on a worker thread. On success it splits the description on '|'
 * into numbered rows inside ll_explain. On failure it shows an error page, and any retry click on
 * that page starts a fresh task with the same id.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.ob.responseOb.ForetellLabel;
import com.rensarix.maizuo.ob.responseOb.LabelExplainInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * 排期标签的活动文字说明
 */
public class CinemaScheduleTipExplainActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	
	private ImageView iv_back;
	private LinearLayout ll_explain;
	private TextView tv_tip,tv_title;
	/**
	 * Null when the extra is absent; initData rejects a null label or one whose word, id, flag or
	 * title is empty.
	 */
	ForetellLabel nowLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.setContentView(R.layout.layout_scheduletip_explain);
		
		nowLabel = (ForetellLabel)getIntent().getSerializableExtra("ForetellLabel");
		
		// initView must run before initData, because initData writes into tv_tip and tv_title.
		initView();
		
		initData();
		
		initAction();
	}
	
	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("活动说明");
		iv_back = (ImageView) findViewById(R.id.back_btn);
		ll_explain = (LinearLayout) findViewById(R.id.ll_schedule_explain);
		tv_tip =(TextView) findViewById(R.id.tv_schedule_explain_tip);
		tv_title = (TextView) findViewById(R.id.tv_explain_title);
	}

	public void initData() {
		// The flag is checked here as well, although only the word, title, color and id are used
		// below.
		if (nowLabel==null||StringUtil.isEmpty(nowLabel.getLabelWord())||StringUtil.isEmpty(nowLabel.getId())
				||StringUtil.isEmpty(nowLabel.getLabelFlag())||StringUtil.isEmpty(nowLabel.getTitle())) {
			finish();
			Toast toast = Toast.makeText(context, getResources().getString(R.string.com_no_load), Toast.LENGTH_SHORT);
			VdsAgent.showToast(toast);
			// Returning here means no load task is started for an activity that is already
			// finishing.
			return;
		}
		// The loading page stays up until showExplain reaches its end or onDestroy hides it.
		showLoadingPage(context, "");
		tv_tip.setText(nowLabel.getLabelWord());
		tv_title.setText(nowLabel.getTitle());
		setbacColor(tv_tip, nowLabel.getColor());
		// The label id becomes params[0] of the task; the thread pool lets it run in parallel with
		// other AsyncTasks instead of queueing behind them.
		new ExplainLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nowLabel.getId());
	}

	public void initAction() {
		iv_back.setOnClickListener(this);
		// Each retry creates a new task, because an AsyncTask instance can be executed only once.
		setOnClickErrorPage(new ErrorPageListener(){

			@Override
			public void onNullDataClick(View v) {
				showLoadingPage(context, "");
				new ExplainLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nowLabel.getId());
			}

			@Override
			public void onNetErrorClick(View v) {
				showLoadingPage(context, "");
				new ExplainLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nowLabel.getId());
			}

			@Override
			public void onDataErrorClick(View v) {
				showLoadingPage(context, "");
				new ExplainLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nowLabel.getId());
			}
			
		});
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按竖线分割字符串
	 */
	public String[] splitString(String strings){
		// String.split takes a regex, so the bar is escaped. For example "a|b|c" gives three parts
		// and "a||b" gives ["a","","b"]. Trailing empty parts are dropped, so "|" alone gives an
		// empty array.
		String []strs = strings.split("\\|");
		return strs;
	}
	
	/**
	 * Only these three exact, case-sensitive hex strings change the view; any other color, an
	 * empty color or a null view leaves it as laid out.
	 */
	public void setbacColor(TextView tv,String color){
		if(tv==null ||StringUtil.isEmpty(color)) return;
		if("#FE9657".equals(color)){
			tv.setBackgroundResource(R.drawable.shape_orange_corner);
			tv.setTextColor(getResources().getColor(R.color.orange_Color));
		}else if("#FF7674".equals(color)){
			tv.setBackgroundResource(R.drawable.shape_red_corner);
			tv.setTextColor(getResources().getColor(R.color.red_FF7674));
		}else if("#E7A976".equals(color)){
			tv.setBackgroundResource(R.drawable.shape_yello_corner);
			tv.setTextColor(getResources().getColor(R.color.yellow_E7A976));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Hides the loading page before the activity is torn down, so one still showing from a
		// pending load is removed.
		hideLoadingPage();
		super.onDestroy();
	}
	class ExplainLoadTask extends AsyncTask<Object, Void, ResponseEntity<LabelExplainInfo>> {

		@Override
		protected ResponseEntity<LabelExplainInfo> doInBackground(
				Object... params) {
			// Runs on a worker thread.
			return fetchExplain(params);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<LabelExplainInfo> result) {
			// Runs on the main thread, so showExplain may change views.
			showExplain(result);
		}
		
		protected ResponseEntity<LabelExplainInfo> fetchExplain(Object... params) {
			ResponseEntity<LabelExplainInfo> responseOb = null;
			// A non-String parameter would throw ClassCastException here.
			String labelFlag = (String) params[0];
			// An empty id makes the task return null, which showExplain turns into the data error
			// page.
			if(StringUtil.isEmpty(labelFlag)) {
				finish();
				Toast toast = Toast.makeText(context, getResources().getString(R.string.com_no_load), Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				return responseOb;
			}
			// 获得数据
			responseOb = new ServerDbImpl().getLabelExplain(labelFlag);
			return responseOb;
		}
		
		protected void showExplain(ResponseEntity<LabelExplainInfo> responseOb) {
			// Clears any earlier error page before one of the checks below possibly shows a new
			// one.
			hideErrorPage();
			if(responseOb == null) {
				showDataErrorPage(null);
				return;
			}
			// Only status "0" counts as success; any other status, including null, shows the
			// server's errmsg.
			if(!"0".equals(responseOb.getStatus())) {
				showDataErrorPage(responseOb.getErrmsg());
				return;
			}
			LabelExplainInfo info = responseOb.getObject();
			if(info == null) {
				showNullDataErrorPage(responseOb.getErrmsg());
				return;
			}
			if(StringUtil.isEmpty(info.getDesc().toString())){
				showNullDataErrorPage(responseOb.getErrmsg());
				return;
			}
			String [] strs = splitString(info.getDesc().toString());
			// Up to nine parts are numbered "1、" to "9、".
			if(strs != null && strs.length >0 && strs.length <=9){
				for(int i = 0; i< strs.length; i++){
					View view = View.inflate(context, R.layout.inflate_schedule_labelexplain, null);
					TextView tv_num = (TextView) view.findViewById(R.id.tv_explain_num);
					TextView tv_text = (TextView) view.findViewById(R.id.tv_explain_text);
					tv_num.setText((i+1)+"、");
					tv_text.setText(strs[i]);
					ll_explain.addView(view);
				}
			}else if(strs != null && strs.length >0){
				for(int i = 0; i< strs.length; i++){
					View view = View.inflate(context, R.layout.inflate_schedule_labelexplain, null);
					TextView tv_num = (TextView) view.findViewById(R.id.tv_explain_num);
					TextView tv_text = (TextView) view.findViewById(R.id.tv_explain_text);
					if(i<=9){
						tv_num.setText((i+1)+"、  ");
						tv_text.setText(strs[i]);
					}else {
						tv_num.setText((i+1)+"、");
						tv_text.setText(strs[i]);
					}
					ll_explain.addView(view);
				}
			}
			// Error paths return earlier, so the loading page is hidden only after a successful
			// response.
			hideLoadingPage();
			super.onPostExecute(responseOb);
		}
	}
}
