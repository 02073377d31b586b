/*
 * Shows the member welfare screen: a header with level name, nickname and avatar above a list of
 * welfare items loaded from the server. onCreate reads the vipName extra, then initAction binds
 * the views, initData fills the header, attaches the adapter to welfareList and starts the first
 * load, and initEvent wires pull-to-refresh and error-page retries. loadMemberWelfareGround
 * fetches on a pool thread. On the main thread it then shows the item list, a no-data page or the
 * data error page depending on the response status.
 */
package com.rensarix.maizuo.main;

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
import com.rensarix.maizuo.adapter.MemberWelfareAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.MemberWelfareGround;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CircleAvatarImageView;
import com.rensarix.maizuo.view.common.InterceptScrollView;

import java.util.ArrayList;
import java.util.List;

public class MemberWelfareGroundActivity extends BaseActivity implements View.OnClickListener {

	public static final String tag = "MessageActivity";

	private ImageView backbtn;
	private MaizuoApplicationLike myApplication;
	private String sessionKey, userId, headUrl, nickName, bgUrl;
	private CircleAvatarImageView ccvMemberwelfareAvatar;
	private TextView tvMemberLevelName, tvMemberNickname, tvshowtext;
	private ListView lvMemberSystem;
	private MemberWelfareAdapter adapter;
	/**
	 * Created empty here so the adapter is given a list from the start and resetAndReload can
	 * clear it.
	 */
	private List<MemberWelfareGround> welfareList = new ArrayList<MemberWelfareGround>();
	private ServerDbImpl mServerDBImpl;
	private String vipName;
	private InterceptScrollView canListenerScrollView;
	private RelativeLayout rlMemberSystemHeadbg;
	private SharedPreferences sPreferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_welfare_ground);
		myApplication = getMaizuoApplication();
		context = MemberWelfareGroundActivity.this;
		vipName = getIntent().getStringExtra("vipName");
		bgUrl = getIntent().getStringExtra("bgUrl");
		// initAction runs first because initData and initEvent use the views it looks up.
		initAction();
		initData();
		initEvent();
	}

	private void initEvent() {
		canListenerScrollView.setChangeLayout(rlMemberSystemHeadbg);
		canListenerScrollView.setOnRefreshListener(new InterceptScrollView.OnRefreshListener() {

			@Override
			public void onRefreshFinished() {
				// The refresh dialog is closed here when the scroll view reports the refresh
				// finished; the result handler only hides the loading page.
				hideLoadingDialog();
			}

			@Override
			public void onRefresh() {
				showLoadingDialog(context, "正在刷新");
				loadMemberWelfareGround();
			}
		});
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

			// Clears the list that was passed to the adapter in initData, then shows the full
			// loading page and fetches again.
			private void resetAndReload() {
				if (welfareList != null) {
					welfareList.clear();
				}
				showLoadingPage(MemberWelfareGroundActivity.this, "加载中...");
				loadMemberWelfareGround();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the back button's click so it is tracked in onClick before
		// finish.
		backbtn.performClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Profile fields are re-read from prefs only while AppDataStore reports changed user data.
		if (AppDataStore.getInstance().getUserDataChanged()) {
			headUrl = PrefsHelper.getString(getSharedPreferences(), "headPic", null);
			nickName = PrefsHelper.getString(getSharedPreferences(), "nickname", null);

			ccvMemberwelfareAvatar.setImageBitmap(null);
			if (!StringUtil.isEmpty(headUrl)) {
				ImageLoaderManager.getInstance().displayImageWithListener(ccvMemberwelfareAvatar, headUrl, getDimension(R.dimen.px80), new SimpleImageLoadListener());
			}
			tvMemberNickname.setText(nickName);
		}
	}

	public void initAction() {
		canListenerScrollView = (InterceptScrollView) findViewById(R.id.sl_member_welfare_ground);
		rlMemberSystemHeadbg = (RelativeLayout) findViewById(R.id.rl_member_total);
		ccvMemberwelfareAvatar = (CircleAvatarImageView) findViewById(R.id.ccv_member_avatar);
		tvMemberNickname = (TextView) findViewById(R.id.tv_member_nickname);
		tvMemberLevelName = (TextView) findViewById(R.id.tv_member_level_name);
		lvMemberSystem = (ListView) findViewById(R.id.lv_membersystem);
		tvshowtext = (TextView) findViewById(R.id.tv_title);
		backbtn = (ImageView) findViewById(R.id.back_btn);
		backbtn.setOnClickListener(this);

	}

	public void initData() {
		// Clears any error page before the loading page goes up.
		hideErrorPage();
		mServerDBImpl = new ServerDbImpl();
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		headUrl = PrefsHelper.getString(getSharedPreferences(), "headPic", null);
		nickName = PrefsHelper.getString(getSharedPreferences(), "nickname", null);
		showLoadingPage(MemberWelfareGroundActivity.this, "正在加载中...");

		if (!StringUtil.isEmpty(vipName))
			tvMemberLevelName.setText(vipName);
		tvshowtext.setText("福利精选");
		ccvMemberwelfareAvatar.setImageBitmap(null);
		if (!StringUtil.isEmpty(headUrl)) {
			ImageLoaderManager.getInstance().displayImageWithListener(ccvMemberwelfareAvatar, headUrl, getDimension(R.dimen.px80), new SimpleImageLoadListener());
		}
		tvMemberNickname.setText(nickName);
		adapter = new MemberWelfareAdapter(this, welfareList);
		lvMemberSystem.setAdapter(adapter);
		NetworkUtils networkUtils = new NetworkUtils(context);
		// Offline, no request is sent: the loading page gives way to the data error page, and a
		// click on that page retries through resetAndReload.
		if (networkUtils.isNetworkAvailable()) {
			loadMemberWelfareGround();
		} else {
			hideLoadingPage();
			showDataErrorPage(null);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadMemberWelfareGround() {
		// Removes an error page from a previous attempt before loading again.
		hideErrorPage();
		AsyncTask<Object, Void, ResponseEntity<MemberWelfareGround>> asyncTask = new AsyncTask<Object, Void, ResponseEntity<MemberWelfareGround>>() {
			@Override
			protected ResponseEntity<MemberWelfareGround> doInBackground(Object... arg0) {
				return requestWelfare(arg0);
			}

			@Override
			protected void onPostExecute(ResponseEntity<MemberWelfareGround> result) {
				handleWelfareResult(result);
			}

			// Called from doInBackground, so the server call runs on a pool thread, off the main
			// thread.
			protected ResponseEntity<MemberWelfareGround> requestWelfare(Object... params) {
				return mServerDBImpl.getMemberWelfareGround();
			}

			protected void handleWelfareResult(ResponseEntity<MemberWelfareGround> result) {
				super.onPostExecute(result);
				// Only the loading page is hidden here; a refresh dialog is left to
				// onRefreshFinished.
				hideLoadingPage();
				if (result == null) {
					// A null response shows the data error page without a message.
					showDataErrorPage(null);
				} else {
					// Checks run in order. Status "1005" is caught here; status "6003", or status
					// "0" with a null or empty list, is caught by the next branch.
					if ("1005".equals(result.getStatus()))
						showNullDataErrorPage("客户端匹配失败");
					else if ("6003".equals(result.getStatus()) || ("0".equals(result.getStatus()) && (result.getObjectList() == null || result.getObjectList().size() <= 0))) {
						showNullDataErrorPage("暂无数据");
					} else {
						// Reaching here with status "0" means the list is non-null and non-empty,
						// so it goes to the adapter without another check. The list height is
						// recomputed afterwards.
						if ("0".equals(result.getStatus())) {
							adapter.setWelfareItems(result.getObjectList());
							MaizuoUtils.setListViewHeight(lvMemberSystem);
						} else {
							// Any status other than "0", "1005" and "6003" shows the server's
							// errmsg on the data error page.
							showDataErrorPage(result.getErrmsg());
						}
					}
				}
			}

		};
		// Runs on the shared thread pool rather than the default serial executor.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
