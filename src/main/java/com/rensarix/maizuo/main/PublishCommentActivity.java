/*
 * Screen where a user writes a review of one film and marks it as worth recommending or not.
 * onCreate reads the film id from the intent and runs LoadFilmTask. That task looks the film up in
 * AppDataStore or on the server, fills in the title, then starts LoadFilmDetailTask, which stores
 * filmDetailInfo and shows the like state and agree/against percentages. Agree/against taps adjust
 * the local counts through prise, redraw the percentages and send the choice in SubmitLikeTask.
 * Publishing requires login, runs PublishCommentTask and, on success, can share the poster and
 * returns the changed like state to MovieDetailActivity according to the "from" extra.
 */
package com.rensarix.maizuo.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostPublishFeed;
import com.rensarix.maizuo.ob.responseOb.FilmDetailInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmLineUp;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

@TargetApi(11)
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "PublishCommentActivity";

	// 控件
	private EditText etComment;
	private CheckBox cbShare;
	private Button btnPublish;
	private String userId;
	private String sessionKey;
	/**
	 * Current choice: "1" agree, "2" against, null when none is selected; changed by
	 * showPraiseState and prise.
	 */
	private String isLike;
	/**
	 * Like state as loaded from the server; comparing it with filmDetailInfo.getIsLike() tells
	 * onBackPressed and a successful publish whether the choice changed.
	 */
	private String originalLike;
	/**
	 * Local agree/against counters parsed from the line-up and adjusted by prise; unlike the
	 * values written back to the line-up, they are not clamped at zero.
	 */
	private int lin_good;
	private int lin_bad;
	private boolean isLikeChanged = false;
	/**
	 * One decimal place, so 2 of 3 votes formats as 66.7.
	 */
	DecimalFormat df = new DecimalFormat("#0.0");
	private float pre_good;
	private float pre_bad;

	/**
	 * Request code for LoginActivity; onActivityResult publishes only when the result code is 10.
	 */
	private static final int REQUEST_LOGIN_CODE = 1;

	// 属性
	private String from;
	private String filmId;
	private String filmType;
	private FilmInfo filmInfo;
	private FilmDetailInfo filmDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_publish_comment);
		// Cached at start; isLogin_ and the tasks re-read the preferences, so a later login is
		// picked up.
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		initView();
		initAction();
		// "from" decides how the result is returned: "18" starts a new MovieDetailActivity,
		// "MovieDetailActivity" uses setResult, and anything else just finishes.
		from = getIntent().getStringExtra("from");
		filmId = getIntent().getStringExtra("filmId");

		// Without a film id nothing can load, so the screen shows a toast and closes.
		if (StringUtil.isEmpty(filmId)) {
			showErrorAndFinish();
		} else {
			showLoadingPage(this, "加载影片数据...");
			new LoadFilmTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		etComment = (EditText) findViewById(R.id.et_comment);
		cbShare = (CheckBox) findViewById(R.id.cb_share);
		btnPublish = (Button) findViewById(R.id.tv_publish);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.et_comment).getLayoutParams();
		// Sets the comment box height to a third of the inherited width value.
		lp.height = width / 3;
		findViewById(R.id.et_comment).setLayoutParams(lp);

	}

	/**
	 * 初始化事件
	 */
	private void initAction() {
		findViewById(R.id.tv_publish).setOnClickListener(this);
		findViewById(R.id.movie_comments_agree).setOnClickListener(this);
		findViewById(R.id.movie_comments_against).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((EditText) findViewById(R.id.et_comment)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Changes only the button colour. The click handler checks the trimmed text
				// separately, so whitespace-only input turns the button orange but does not
				// publish.
				if (null != etComment.getText() && !"".equals(etComment.getText().toString())) {
					btnPublish.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_orange_solid));
				} else {
					btnPublish.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_corner));
				}
			}
		});
		// When the layout changes while the comment box has focus, for example when the soft
		// keyboard opens, scrolls to the bottom so the box stays visible.
		findViewById(R.id.rl_comment).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (etComment.hasFocus()) {
					((ScrollView) findViewById(R.id.sv_comment)).fullScroll(ScrollView.FOCUS_DOWN);
					etComment.requestFocus();
				}

			}
		});

		// Tapping the null-data page retries from the first load step.
		setOnClickErrorPage(new ErrorPageListener() {
			@Override
			public void onNullDataClick(View dataErrorView) {
				showLoadingPage(PublishCommentActivity.this, "加载影片数据...");
				new LoadFilmTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onNetErrorClick(View netErrorView) {

			}

			@Override
			public void onDataErrorClick(View dataErrorView) {

			}

		});
	}

	/**
	 * 根据影片信息加载UI数据
	 */
	private void initFilm(FilmInfo filmInfo) {
		if (null != filmInfo) {
			this.filmInfo = filmInfo;
			// 设定类型
			this.filmType = filmInfo.getType();
			if (!StringUtil.isEmpty(filmInfo.getFilmName())) {
				((TextView) findViewById(R.id.isrecommended_txt)).setText("您觉得 " + filmInfo.getFilmName() + " 值得推荐吗？ ");
				((TextView) findViewById(R.id.tv_title)).setText(filmInfo.getFilmName());
			} else {
				findViewById(R.id.isrecommended_txt).setVisibility(View.GONE);
			}
		} else {
			this.filmInfo = null;
			findViewById(R.id.isrecommended_txt).setVisibility(View.GONE);
		}
	}

	private void initFilmDetail(final FilmDetailInfo filmDetailInfo) {

		if (null != filmDetailInfo) {
			originalLike = filmDetailInfo.getIsLike();
			showPraiseState(filmDetailInfo.getIsLike());
			if (filmDetailInfo.getLineUp() != null) {
				String good = filmDetailInfo.getLineUp().getGood();
				String bad = filmDetailInfo.getLineUp().getBad();
				LogUtil.info(TAG, "good:" + good);
				LogUtil.info(TAG, "bad:" + bad);
				// If either count is missing or unparsable, both counts become 0, so the two
				// counters always come from the same source.
				if (good == null || "".equals(good) || bad == null || "".equals(bad)) {
					lin_good = 0;
					lin_bad = 0;
				} else {
					try {
						lin_good = Integer.parseInt(good);
						lin_bad = Integer.parseInt(bad);
					} catch (Exception e) {
						lin_good = 0;
						lin_bad = 0;
					}

				}
			} else {
				lin_good = 0;
				lin_bad = 0;
			}
			// Passes the raw line-up strings; setCommitPercentage parses them itself rather than
			// using lin_good/lin_bad.
			setCommitPercentage(filmDetailInfo.getLineUp());
		} else {
			PraiseStyle(false);
			AgainsStyle(false);
			setCommitPercentage(null);
		}
	}

	private void showPraiseState(String isPraise) {
		// Null or empty leaves the icons and isLike untouched; an unknown value resets both icons
		// but keeps isLike.
		if (isPraise == null || "".equals(isPraise)) {
		} else if ("1".equals(isPraise)) {
			isLike = "1";
			PraiseStyle(true);
			AgainsStyle(false);

		} else if ("2".equals(isPraise)) {
			isLike = "2";
			AgainsStyle(true);
			PraiseStyle(false);
		} else {
			PraiseStyle(false);
			AgainsStyle(false);
		}
	}

	private void PraiseStyle(boolean isPraise) {
		if (isPraise) {
			((ImageView) findViewById(R.id.movie_comments_agree_txt)).setImageResource(R.drawable.movie_comments_agree_f);
		} else {
			((ImageView) findViewById(R.id.movie_comments_agree_txt)).setImageResource(R.drawable.movie_comments_agree);
		}
	}

	private void AgainsStyle(boolean isAgains) {
		if (isAgains) {
			((ImageView) findViewById(R.id.movie_comments_against_txt)).setImageResource(R.drawable.movie_comments_against_f);
		} else {
			((ImageView) findViewById(R.id.movie_comments_against_txt)).setImageResource(R.drawable.movie_comments_against);
		}
	}

	/**
	 * Null line-up, null counts, both "0" or unparsable counts show 50%/50%. A zero agree count
	 * shows "0" and 100%, and a zero against count shows 100% and "0". Otherwise each side is its
	 * share to one decimal: good 3, bad 1 gives 75.0% and 25.0%.
	 */
	private void setCommitPercentage(FilmLineUp filmLineUp) {
		if (filmLineUp == null || filmLineUp.getGood() == null || filmLineUp.getBad() == null) {
			((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText("50%");
			((TextView) findViewById(R.id.movie_comments_against_percentage)).setText("50%");
		} else {
			if ("0".equals(filmLineUp.getGood()) && "0".equals(filmLineUp.getBad())) {
				((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText("50%");
				((TextView) findViewById(R.id.movie_comments_against_percentage)).setText("50%");
				return;
			}
			try {
				int goodCommit = Integer.parseInt(filmLineUp.getGood());
				int badCommit = Integer.parseInt(filmLineUp.getBad());
				if (goodCommit == 0) {
					((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText("0");
					((TextView) findViewById(R.id.movie_comments_against_percentage)).setText("100%");
					return;
				}
				pre_good = (float) goodCommit / (goodCommit + badCommit);
				if (badCommit == 0) {
					((TextView) findViewById(R.id.movie_comments_against_percentage)).setText("0");
					((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText("100%");
					return;
				}
				pre_bad = (float) badCommit / (goodCommit + badCommit);

				// 设置百分比
				((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText(df.format(pre_good * 100f) + "%");
				((TextView) findViewById(R.id.movie_comments_against_percentage)).setText(df.format(pre_bad * 100f) + "%");
			} catch (Exception e) {
				((TextView) findViewById(R.id.movie_comments_agree_percentage)).setText("50%");
				((TextView) findViewById(R.id.movie_comments_against_percentage)).setText("50%");
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.tv_publish:
			// Whitespace-only text is ignored without feedback.
			if (!"".equals(etComment.getText().toString().trim())) {
				if (!isLogin_()) {
					Intent intLogin = new Intent(this, LoginActivity.class);
					// Records which screen asked for the login before starting LoginActivity for a
					// result.
					getSPUtil().putString("fromtologin", "PublishCommentActivity");
					getSPUtil().commit();
					startActivityForResult(intLogin, REQUEST_LOGIN_CODE);
				} else {
					publishCommment();
				}
			}
			break;
		case R.id.movie_comments_against:
			// Ignored until the detail load has set filmDetailInfo; a missing line-up is created
			// so prise has counts to write into.
			if (null != filmDetailInfo) {
				if (filmDetailInfo.getLineUp() == null) {
					filmDetailInfo.setLineUp(new FilmLineUp());
				}
				// Tapping against again while it is selected cancels it ("0"). prise must run
				// before setCommitPercentage because it updates isLike and the line-up counts that
				// the percentages are read from.
				if (null != isLike && "2".equals(isLike)) {
					PraiseStyle(false);
					AgainsStyle(false);
					prise("0", filmDetailInfo.getLineUp());

					filmDetailInfo.setIsLike("0");
					setCommitPercentage(filmDetailInfo.getLineUp());
					// The UI is already updated before the request; the task's result does not
					// change it.
					new SubmitLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
				} else {
					AgainsStyle(true);
					PraiseStyle(false);
					prise("2", filmDetailInfo.getLineUp());

					filmDetailInfo.setIsLike("2");
					setCommitPercentage(filmDetailInfo.getLineUp());
					new SubmitLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "2");
				}
			}
			break;
		case R.id.movie_comments_agree:
			if (null != filmDetailInfo) {
				if (filmDetailInfo.getLineUp() == null) {
					filmDetailInfo.setLineUp(new FilmLineUp());
				}
				// Same toggle as the against button: tapping agree again cancels, otherwise agree
				// is selected and against cleared.
				if (null != isLike && "1".equals(isLike)) {
					PraiseStyle(false);
					AgainsStyle(false);
					prise("0", filmDetailInfo.getLineUp());
					filmDetailInfo.setIsLike("0");
					setCommitPercentage(filmDetailInfo.getLineUp());
					new SubmitLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
				} else {
					PraiseStyle(true);
					AgainsStyle(false);
					prise("1", filmDetailInfo.getLineUp());
					filmDetailInfo.setIsLike("1");
					setCommitPercentage(filmDetailInfo.getLineUp());
					new SubmitLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The change flag is recomputed on every back press from the current versus the loaded
		// like state.
		if (null != filmDetailInfo && !TextUtils.equals(originalLike, filmDetailInfo.getIsLike())) {
			isLikeChanged = true;
		} else {
			isLikeChanged = false;
		}
		// Only a changed state sends isLike and the line-up back; otherwise normal back handling
		// applies.
		if (isLikeChanged) {
			Intent intent = new Intent(PublishCommentActivity.this, MovieDetailActivity.class);
			intent.putExtra("isLike", filmDetailInfo.getIsLike());
			intent.putExtra("FilmlineUp", filmDetailInfo.getLineUp());
			if (!StringUtil.isEmpty(from)) {
				if ("18".equals(from)) {
					startActivity(intent);
				} else if ("MovieDetailActivity".equals(from)) {
					setResult(Activity.RESULT_OK, intent);
				}
			}
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hides the keyboard, covers the screen with a loading page and posts in the background.
	 */
	public void publishCommment() {
		MobclickAgent.onEvent(PublishCommentActivity.this, "tv_publish");
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment.getWindowToken(), 0);

		showLoadingPage(this, "影评发表中...");
		new PublishCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Re-reads both preferences so a login finished in LoginActivity counts; both must be
	 * non-empty.
	 */
	private boolean isLogin_() {
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey);
	}

	/**
	 * 点赞
	 *
	 * @param isLike_
	 *            "0" 取消, "1" 点赞, "2" 点踩
	 */
	private void prise(String isLike_, FilmLineUp filmLineUp) {
		// Updates the counts for a new choice. Example with good 10, bad 4 and no choice: "1"
		// makes good 11 and isLike "1". A following "2" makes good 10 and bad 5. Cancelling ("0")
		// subtracts one from the selected side only while the line-up strings still equal the
		// counters, then clears isLike.
		if (filmLineUp == null || isLike_ == null || "".equals(isLike_)) {
			return;
		}
		int temp_good = lin_good;
		int temp_bad = lin_bad;
		if ("0".equals(isLike_)) {
			if (("" + temp_good).equals(filmLineUp.getGood()) && ("" + temp_bad).equals(filmLineUp.getBad())) {
				if ("1".equals(isLike)) {
					temp_good--;
					lin_good--;
				} else {
					temp_bad--;
					lin_bad--;
				}
			}
			isLike = null;
		} else if ("1".equals(isLike_)) { // 点赞
			if ("2".equals(isLike)) {
				temp_bad--;
				lin_bad--;
			}
			temp_good++;
			lin_good++;
			isLike = "1";
		} else if ("2".equals(isLike_)) { // 点踩
			if ("1".equals(isLike)) {
				temp_good--;
				lin_good--;
			}
			temp_bad++;
			lin_bad++;
			isLike = "2";
		}
		// Clamps only the values written to the line-up; lin_good/lin_bad keep any negative value.
		if (temp_good < 0) {
			temp_good = 0;
		}
		if (temp_bad < 0) {
			temp_bad = 0;
		}
		filmLineUp.setGood("" + temp_good);
		filmLineUp.setBad("" + temp_bad);
		LogUtil.info(TAG, "temp_good:" + temp_good);
		LogUtil.info(TAG, "temp_bad:" + temp_bad);
	}

	private void shareWhthBitmap(Bitmap bitmap) {
		// Shares only when a bitmap and filmInfo exist and WXUtil reports support for scene 1; the
		// trimmed comment is the text and the film name in 《》 is the title.
		if (null != bitmap && null != filmInfo && WXUtil.checkShareSupported(this, 1)) {
			LogUtil.info(TAG, "share the url");
			WXUtil.shareImage(this, bitmap, ((EditText) findViewById(R.id.et_comment)).getText().toString().trim(), "《" + filmInfo.getFilmName() + "》", null, null,
					1);
		}
	}

	private void showErrorAndFinish() {
		findViewById(R.id.ll_comment_info).setVisibility(View.GONE);
		// Toast.makeText returns a Toast, so the VdsAgent.showToast branch is the one that runs.
		Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
		finish();
	}

	private class SubmitLikeTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			return submitLike(params);
		}

		protected Boolean submitLike(Object... params) {
			String like = (String) params[0];
			// Without a login the like is sent with the device id and an empty session key.
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");

			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(context);
				sessionKey = "";
			}

			return new FilmApi().favoriteFilm(filmDetailInfo, userId, sessionKey, like);
		}

	}

	/**
	 * 发表影评
	 */
	private class PublishCommentTask extends AsyncTask<Object, Object, ResponseEntity<Object>> {

		@Override
		protected ResponseEntity<Object> doInBackground(Object... params) {
			return doPublish(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<Object> objectResponseEntity) {
			showPublishResult(objectResponseEntity);
		}

		protected ResponseEntity<Object> doPublish(Object... params) {
			ResponseEntity<Object> responseEntity = null;
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");

			// Without a login no request is sent and null is returned, which showPublishResult
			// reports as an error toast.
			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
				ServerDbImpl svrDb = new ServerDbImpl();

				// 设定请求参数
				PostPublishFeed requestOb = new PostPublishFeed();
				requestOb.setUserId(userId);
				requestOb.setSessionKey(sessionKey);
				requestOb.setContent(((EditText) findViewById(R.id.et_comment)).getText().toString().trim());
				// Posts the review as publish type "1" against target type "1", with the film id
				// as the target.
				requestOb.setPublishType("1");
				requestOb.setTargetId(filmId);
				requestOb.setTargetType("1");

				responseEntity = svrDb.publishFeed(requestOb);
			} else {
				DeviceInfo.getInstance().getDeviceId(PublishCommentActivity.this);
			}

			return responseEntity;
		}

		protected void showPublishResult(ResponseEntity<Object> publishResultResEnt) {
			super.onPostExecute(publishResultResEnt);
			hideLoadingPage();

			// Skips all UI work if the screen is already closing.
			if (isFinishing()) {
				return;
			}

			if (null == publishResultResEnt) {
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else if (!"0".equals(publishResultResEnt.getStatus())) {
				// A non-"0" status either sends the user to log in, as isLoginByResult decides, or
				// shows the generic error.
				if (isLoginByResult(publishResultResEnt)) {
					getSPUtil().putString("fromtologin", "CommentReplyActivity");
					getSPUtil().commit();
					Intent loginIntent = new Intent(PublishCommentActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				} else {
					Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				// Sharing is asynchronous: the poster load finishes later and ShareImageListener
				// shares it.
				if (cbShare.isChecked()) {
					// 加载海报图片用于分享
					if (null != filmInfo && !StringUtil.isEmpty(filmInfo.getPosterAddress())) {
						ImageLoaderManager.getInstance().loadImage(filmInfo.getPosterAddress(), new ShareImageListener());
					}
				}
				getSPUtil().putString("filmId", filmInfo.getFilmID());
				getSPUtil().putString("filmName", filmInfo.getFilmName());
				getSPUtil().commit();

				Intent intent = new Intent(PublishCommentActivity.this, MovieDetailActivity.class);
				// The like state goes back only when it changed; hasPublish is set on every
				// success so the detail screen knows a review was posted.
				if (null != filmDetailInfo && !TextUtils.equals(originalLike, filmDetailInfo.getIsLike())) {
					intent.putExtra("isLike", filmDetailInfo.getIsLike());
					intent.putExtra("FilmlineUp", filmDetailInfo.getLineUp());
				}
				// 将hasPublish设定为true
				intent.putExtra("hasPublish", true);
				if (!StringUtil.isEmpty(from)) {
					if ("18".equals(from)) {
						startActivity(intent);
					} else if ("MovieDetailActivity".equals(from)) {
						setResult(Activity.RESULT_OK, intent);
					}
				}
				finish();
			}
		}
	}

	/**
	 * 加载影片值得观影详情数据
	 */
	private class LoadFilmDetailTask extends AsyncTask<Object, Object, ResponseEntity<FilmDetailInfo>> {

		@Override
		protected ResponseEntity<FilmDetailInfo> doInBackground(Object... params) {
			return requestFilmDetail(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<FilmDetailInfo> filmDetailInfoResEnt) {
			showFilmDetail(filmDetailInfoResEnt);
		}

		protected ResponseEntity<FilmDetailInfo> requestFilmDetail(Object... params) {
			ResponseEntity<FilmDetailInfo> responseEntity = null;


			// Both filmId and filmType are needed; otherwise null is returned and the retry page
			// is shown.
			if (!StringUtil.isEmpty(filmId) && !StringUtil.isEmpty(filmType)) {
				FilmApi filmApi = new FilmApi();
				String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
				String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");

				if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
					userId = DeviceInfo.getInstance().getDeviceId(PublishCommentActivity.this);
					sessionKey = "";
				}

				// Uses the inherited cityId, and the device id with an empty session key when not
				// logged in.
				responseEntity = filmApi.fetchFilmDetail(cityId, filmId, userId, sessionKey, filmType);
			}

			return responseEntity;
		}

		protected void showFilmDetail(ResponseEntity<FilmDetailInfo> responseEntity) {
			hideLoadingPage();

			// A null response or an empty list shows the retry page; otherwise the first element
			// becomes filmDetailInfo.
			if (null == responseEntity || null == responseEntity.getObjectList()
					|| responseEntity.getObjectList().size() <= 0) {
				showNullDataErrorPage("获取电影信息失败,请点击重试");
			} else {
				filmDetailInfo = responseEntity.getObjectList().get(0);
				initFilmDetail(filmDetailInfo);
			}
		}
	}

	/**
	 * 加载电影基本数据
	 */
	private class LoadFilmTask extends AsyncTask<String, Object, FilmInfo> {
		@Override
		protected FilmInfo doInBackground(String... params) {
			return queryFilm(params);
		}

		@Override
		protected void onPostExecute(FilmInfo filmInfo) {
			showFilmInfo(filmInfo);
		}

		protected FilmInfo queryFilm(String... params) {
			// The in-memory film list is searched first by film id, so the server is queried only
			// when the film is not cached.
			if (null != AppDataStore.getInstance().getFilmList() && AppDataStore.getInstance().getFilmList().size() > 0) {
				for (FilmInfo filmInfo : AppDataStore.getInstance().getFilmList()) {
					// filmInfo不为空并且filmId相等
					if (null != filmInfo && !StringUtil.isEmpty(filmInfo.getFilmID())
							&& filmInfo.getFilmID().equals(filmId)) {
						return filmInfo;
					}
				}
			}

			// 缓存中没有时从服务器获取
			FilmApi filmApi = new FilmApi();
			// The saved "cityId" preference is passed as the province id for the server lookup.
			String provinceId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");
			ResponseEntity<FilmInfo> filmsResponseEntity = filmApi.fetchFilmInfo(provinceId, filmId, false);

			if (null != filmsResponseEntity && null != filmsResponseEntity.getObjectList()
					&& filmsResponseEntity.getObjectList().size() > 0) {
				return filmsResponseEntity.getObjectList().get(0);
			} else {
				return null;
			}
		}

		protected void showFilmInfo(FilmInfo filmInfo) {
			// On failure the loading page is removed and the title cleared. On success the loading
			// page stays up until LoadFilmDetailTask hides it.
			if (null == filmInfo) {
				hideLoadingPage();
				((TextView) findViewById(R.id.tv_title)).setText("");
				showNullDataErrorPage("获取电影信息失败,请点击重试");
			} else {
				initFilm(filmInfo);
				new LoadFilmDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				super.onPostExecute(filmInfo);
			}
		}
	}

	/**
	 * 分享图片
	 */
	private class ShareImageListener extends SimpleImageLoadListener {
		@Override
		public void onLoadSucceeded(String imageUri, View container, Bitmap bitmap) {
			// Falls back to the bundled default_logo when no bitmap arrives, so the share still
			// happens.
			hideLoadingPage();
			if (null == bitmap) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_logo);
			}

			shareWhthBitmap(bitmap);
		}

	}

	/**
	 * 回调以获取登录信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Publishes automatically only for the login request and result code 10; any other result
		// leaves the comment unsent.
		if (REQUEST_LOGIN_CODE == requestCode) {
			if (10 == resultCode) {
				publishCommment();
			}
		}
	}
}
