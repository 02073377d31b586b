/*
 * Shows the member growth screen: a header with score, level name, nickname and avatar above a
 * list of member tasks fetched from the server. onCreate reads the intent extras, then initAction
 * binds the views, initData fills the header, attaches the adapter and starts the first load, and
 * initEvent wires pull-to-refresh and error-page retries. Every load goes through loadTaskList. It
 * fetches on a pool thread and, back on the main thread, hides the loading page and dialog, then
 * shows the task list, the no-data page or the error page depending on the response status.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.adapter.MemberTaskAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.MemberTask;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CircleAvatarImageView;
import com.rensarix.maizuo.view.common.InterceptScrollView;
import com.rensarix.maizuo.view.linechart.WhaleLineChart;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MemberSystemActivity extends BaseActivity implements View.OnClickListener {

	public static final String tag = "MessageActivity";

	private ImageView backbtn;
	private MaizuoApplicationLike myApplication;
	private String sessionKey, userId, headUrl, nickName, bgUrl;
	private CircleAvatarImageView ccvMemberAssignmentAvatar;
	private TextView tvMemberLevelName, tvMemberNickname, tvMemberPowerArrow, tvshowtext;
	private List<MemberTask> assignmentList;
	private MemberTaskAdapter adapter;
	private ListView lv;
	private WhaleLineChart wlcMemberSystem;
	/**
	 * Both come from intent extras and default to 0 when absent; score drives the line chart and
	 * vip_level is passed on to MemberPowerActivity.
	 */
	private int score, vip_level;
	private ServerDbImpl mServerDBImpl;
	private String vipName;
	private InterceptScrollView interceptScrollView;
	private RelativeLayout rlMemberSystemHeadbg;
	private SharedPreferences sPreferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_system);
		myApplication = getMaizuoApplication();
		context = MemberSystemActivity.this;
		// Extras are read before initData because it uses score and vipName to fill the header.
		score = getIntent().getIntExtra("score", 0);
		vipName = getIntent().getStringExtra("vipName");
		vip_level = getIntent().getIntExtra("vip_level", 0);
		bgUrl = getIntent().getStringExtra("bgUrl");

		// initAction must run first, since initData and initEvent both use the views it looks up.
		initAction();
		initData();
		initEvent();

	}

	private void initEvent() {
		interceptScrollView.setChangeLayout(rlMemberSystemHeadbg);
		interceptScrollView.setOnRefreshListener(new InterceptScrollView.OnRefreshListener() {

			@Override
			public void onRefreshFinished() {

			}

			@Override
			public void onRefresh() {
				// A pull refresh shows a loading dialog rather than the full loading page;
				// handleTaskResult hides both, so whichever one is open is closed when the result
				// arrives.
				showLoadingDialog(context, "正在刷新");
				loadTaskList();
			}
		});
		// Every error page type retries the same way, so all three callbacks share resetAndReload.
		setOnClickErrorPage(new ErrorPageListener() {

			@Override
			public void onNullDataClick(View view) {
				resetAndReload();
			}

			@Override
			public void onNetErrorClick(View view) {
				resetAndReload();
			}

			@Override
			public void onDataErrorClick(View view) {
				resetAndReload();
			}

			private void resetAndReload() {
				if (assignmentList != null) {
					assignmentList.clear();
				}
				// The full loading page covers the screen while the list is fetched again.
				showLoadingPage(MemberSystemActivity.this, "加载中...");
				loadTaskList();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the back button's click, so it reaches onClick and gets the
		// same click tracking before finish.
		backbtn.performClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Avatar and nickname are reloaded from prefs only while AppDataStore reports changed
		// user data. Otherwise the values from initData stay.
		if (AppDataStore.getInstance().getUserDataChanged()) {
			headUrl = PrefsHelper.getString(getSharedPreferences(), "headPic", null);
			nickName = PrefsHelper.getString(getSharedPreferences(), "nickname", null);

			ccvMemberAssignmentAvatar.setImageBitmap(null);
			if (!StringUtil.isEmpty(headUrl)) {
				ImageLoaderManager.getInstance().displayImageWithListener(ccvMemberAssignmentAvatar, headUrl, getDimension(R.dimen.px80), new SimpleImageLoadListener());
			}
			tvMemberNickname.setText(nickName);
		}
	}

	public void initAction() {
		interceptScrollView = (InterceptScrollView) findViewById(R.id.itsv_member_system);
		rlMemberSystemHeadbg = (RelativeLayout) findViewById(R.id.rl_member_total);
		wlcMemberSystem = (WhaleLineChart) findViewById(R.id.wlc_membersystem);
		ccvMemberAssignmentAvatar = (CircleAvatarImageView) findViewById(R.id.ccv_member_avatar);
		tvMemberNickname = (TextView) findViewById(R.id.tv_member_nickname);
		tvMemberLevelName = (TextView) findViewById(R.id.tv_member_level_name);
		lv = (ListView) findViewById(R.id.lv_membersystem);
		tvMemberPowerArrow = (TextView) findViewById(R.id.tv_member_power_arrow);
		tvshowtext = (TextView) findViewById(R.id.tv_title);
		backbtn = (ImageView) findViewById(R.id.back_btn);
		backbtn.setOnClickListener(this);
		tvMemberPowerArrow.setOnClickListener(this);
		findViewById(R.id.tv_member_assignment_rule).setOnClickListener(this);
	}

	public void initData() {
		mServerDBImpl = new ServerDbImpl();
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		headUrl = PrefsHelper.getString(getSharedPreferences(), "headPic", null);
		nickName = PrefsHelper.getString(getSharedPreferences(), "nickname", null);
		// The loading page stays up until the adapter's onTaskCompleted, the result handler or the
		// offline branch below hides it.
		showLoadingPage(MemberSystemActivity.this, "正在加载中...");

		wlcMemberSystem.setScore(score);
		if (!StringUtil.isEmpty(vipName))
			tvMemberLevelName.setText(vipName);
		tvshowtext.setText("成长体系");
		ccvMemberAssignmentAvatar.setImageBitmap(null);
		if (!StringUtil.isEmpty(headUrl)) {
			ImageLoaderManager.getInstance().displayImageWithListener(ccvMemberAssignmentAvatar, headUrl, getDimension(R.dimen.px80), new SimpleImageLoadListener());
		}
		tvMemberNickname.setText(nickName);
		findViewById(R.id.tv_member_assignment_rule).setVisibility(View.VISIBLE);
		adapter = new MemberTaskAdapter(context, assignmentList);
		// The adapter reports when it has finished with its tasks, which is one more point where
		// the loading page is taken down.
		adapter.setTaskListener(new MemberTaskAdapter.TaskListener() {
			@Override
			public void onTaskCompleted() {
				hideLoadingPage();
			}
		});
		lv.setAdapter(adapter);
		NetworkUtils networkUtils = new NetworkUtils(context);
		// With no network no request is made: the loading page is swapped for the data error page,
		// and a click on that page starts a retry through resetAndReload.
		if (networkUtils.isNetworkAvailable()) {
			loadTaskList();
		} else {
			hideLoadingPage();
			showDataErrorPage(null);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is reported to the tracking agent before the switch handles it, for every view
		// that uses this listener.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_member_power_arrow:
			MobclickAgent.onEvent(MemberSystemActivity.this, "vip_level_privileges");
			Intent memberCenterIntent = new Intent(context, MemberPowerActivity.class);
			memberCenterIntent.putExtra("vip_level", vip_level);
			startActivity(memberCenterIntent);
			break;
		case R.id.tv_member_assignment_rule:
			MobclickAgent.onEvent(MemberSystemActivity.this, "vip_growth_rule");
			Intent memberRuleIntent = new Intent(context, MemberRuleActivity.class);
			startActivity(memberRuleIntent);
			break;
		default:
			break;
		}
	}

	private void loadTaskList() {
		// Any error page left from an earlier attempt is removed before the new request starts.
		hideErrorPage();
		AsyncTask<Object, Void, ResponseEntity<MemberTask>> asyncTask = new AsyncTask<Object, Void, ResponseEntity<MemberTask>>() {
			@Override
			protected ResponseEntity<MemberTask> doInBackground(Object... arg0) {
				// Runs on a pool thread; onPostExecute then delivers the result on the main
				// thread.
				return requestTaskList(arg0);
			}

			@Override
			protected void onPostExecute(ResponseEntity<MemberTask> result) {
				handleTaskResult(result);
			}

			protected ResponseEntity<MemberTask> requestTaskList(Object... params) {
				return mServerDBImpl.getMemberTaskList();
			}

			protected void handleTaskResult(ResponseEntity<MemberTask> result) {
				super.onPostExecute(result);
				// Both the loading page and the refresh dialog are hidden, because the load may
				// have come from the first load, a retry or a pull refresh.
				hideLoadingPage();
				hideLoadingDialog();
				if (result == null) {
					// A null response shows the data error page with no message.
					showDataErrorPage(null);
				} else {
					// Status "6003", or status "0" with a null or empty list, shows the no-data
					// page. Only a non-empty list reaches the status "0" check.
					if ("6003".equals(result.getStatus()) || ("0".equals(result.getStatus()) && (result.getObjectList() == null || result.getObjectList().size() <= 0))) {
						showNullDataErrorPage("暂无数据");
					} else {
						if ("0".equals(result.getStatus())) {
							// The earlier branch already sent null and empty lists with status "0"
							// to the no-data page, so here the list holds at least one task. The
							// list height is recomputed after the tasks are set, so it is based on
							// the new contents.
							if (!ListUtil.isEmpty(result.getObjectList())) {
								adapter.setTasks(result.getObjectList());
								MaizuoUtils.setListViewHeight(lv);
							}
						} else {
							// Any status other than "0" and "6003" lands here and shows the
							// server's errmsg on the data error page.
							showDataErrorPage(result.getErrmsg());
						}
					}
				}
			}

		};
		// THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
