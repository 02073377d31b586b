/*
 * Shows one film review with its paged list of replies, and lets the user post a reply or toggle a
 * like on that review. initView reads the serialized Comment from the intent, fills a header view
 * and starts a ReplyListTask for page "0". Each task appends its page to allReply in the
 * background, and displayReplies then advances pageIndex and rebinds the adapter. A successful
 * PublishReplyTask clears allReply, resets pageIndex and reloads from page "0". Likes update mFeed
 * and the header at once and are sent by PraiseFeedTask. hasReply records any change, so
 * onBackPressed hands the updated mFeed back as RESULT_OK data.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.R;
import com.rensarix.maizuo.adapter.CommentAdapter;
import com.rensarix.maizuo.ob.requestOb.PostPublishFeed;
import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyActivity extends BaseActivity {
	
	public final static String TAG = "CommentReplyActivity";
	private Context mContext;
	
	private EditText etEditReply;
	private Button btnPubReply;
	private ReferenceListView lvCommentReply;
	/**
	 * Next page number to request; raised only after a non-empty page arrives and reset to 0 after
	 * a successful reply.
	 */
	private int pageIndex;
	/**
	 * Collects every loaded page in order; it is created lazily in loadReplies, so it stays null
	 * until the first list task's background step has run.
	 */
	private List<Comment> allReply;
	private ImageView ivPraise;
	private TextView tvReplyNums;
	private TextView tvPraiseNums;
	private Comment mFeed;
	/**
	 * Like state as it was when the screen opened, compared against mFeed's current type to tell
	 * whether a like change must be reported back.
	 */
	private String praiseStatus;
	
	
	private View loadMoreReplyView;
	/**
	 * Keeps onLoadMore from starting a second page request; set in the background step and cleared
	 * in displayReplies.
	 */
	private boolean isLoadingReply = false;
	private CommentAdapter adapterCommentsList;
	
	/**
	 * True whenever the field holds any text at all, whitespace included; the publish handler
	 * trims separately.
	 */
	private boolean canReply = false;
	/**
	 * Set after a successful reply or a net like change; it decides whether onBackPressed returns
	 * RESULT_OK with mFeed.
	 */
	private boolean hasReply = false;

	/**
	 * Page size, sent as a string with every reply-list request.
	 */
	private static final String FEEDCOUNT = "10";
	private static final int REQUEST_LOGIN_CODE = 0x01;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_reply);
		mContext = this;
		initView();
		initAction();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		mFeed = (Comment) bundle.getSerializable("feed");
		if(mFeed==null){
			return;
		}
		String filmName = PrefsHelper.getString(getSharedPreferences(), "filmName", "");
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("评论-" + filmName);
		etEditReply = (EditText) findViewById(R.id.et_reply_comment);
		btnPubReply = (Button) findViewById(R.id.btn_pub_reply);
		lvCommentReply = (ReferenceListView) findViewById(R.id.lv_comment_reply);
		// Only load-more is used here; pull-to-refresh is off, and the listener's onRefresh does
		// nothing.
		lvCommentReply.setPullLoadEnable(true);
		lvCommentReply.setPullRefreshEnable(false);

		praiseStatus = mFeed.getPraiseType();
		View replyHeader = View.inflate(mContext, R.layout.inflate_reply_header, null);
		ImageView ivUserAvatar = (ImageView) replyHeader.findViewById(R.id.comment_user_avatar);
		TextView tvUserName = (TextView) replyHeader.findViewById(R.id.tv_user_nick);
		TextView tvCommentContent = (TextView) replyHeader.findViewById(R.id.tv_comment_content);
		TextView tvCommentTimeBefore = (TextView) replyHeader.findViewById(R.id.tv_comment_time_before);
		tvReplyNums = (TextView) replyHeader.findViewById(R.id.tv_reply_nums);
		tvPraiseNums = (TextView) replyHeader.findViewById(R.id.tv_praise_nums);
		ivPraise = (ImageView) replyHeader.findViewById(R.id.iv_praise);
		ImageView ivRecommend = (ImageView) replyHeader.findViewById(R.id.iv_recommend);

		tvUserName.setText(mFeed.getAuthorName());
		tvCommentContent.setText(mFeed.getReviewContent());
		tvCommentTimeBefore.setText(MaizuoUtils.formatTimeAgo(mFeed.getReviewTime()));
		tvReplyNums.setText(mFeed.getCommentCounts());
		tvPraiseNums.setText(mFeed.getLikeCount());

		// A display flag of "2" shows the recommend badge; any other value hides it.
		if("2".equals(mFeed.getDisplayFlag())){
			ivRecommend.setVisibility(View.VISIBLE);
		}else{
			ivRecommend.setVisibility(View.GONE);
		}
		// Praise type "1" means the review is liked, so the filled icon is shown; otherwise the
		// layout's default icon stays.
		if("1".equals(mFeed.getPraiseType())){
			ivPraise.setImageResource(R.drawable.iv_new_praise_f);
		}

		String authorHeadPic = mFeed.getAuthorHeadPic();
		if(!StringUtil.isEmpty(authorHeadPic)){
			ImageLoaderManager.getInstance().displayImageSized(ivUserAvatar, authorHeadPic, getDimension(R.dimen.px88), R.drawable.bg_loadding, R.drawable.iv_comments_icon);
		}

		// The header is added before showCommentsList first calls setAdapter.
		lvCommentReply.addHeaderView(replyHeader);
		// Task arguments are a load-more flag, the page index as a string and the page size;
		// loadReplies reads the second and third.
		new ReplyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, "0", FEEDCOUNT);
	}

	private void initAction() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});

		etEditReply.setHint("写回复...");
		etEditReply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables publishing; an emptied field disables it again.
				if (etEditReply.getText() != null
						&& !"".equals(etEditReply.getText().toString())) {
					canReply = true;
				} else {
					canReply = false;
				}
			}
		});
		
		btnPubReply.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (canReply) {
					// Whitespace-only input shows the empty-review toast instead of sending
					// anything.
					if (etEditReply.getText().toString().trim().length() > 0) {
						if (isLogin()) {
							replyComment();
						}else{
							Intent loginIntent = new Intent(CommentReplyActivity.this, LoginActivity.class);
							// Records this screen under "fromtologin" before opening login; the
							// result comes back in onActivityResult under REQUEST_LOGIN_CODE.
							getSPUtil().putString("fromtologin", TAG);
							getSPUtil().commit();
							startActivityForResult(loginIntent, REQUEST_LOGIN_CODE);
						}
					} else {
						Toast toast = Toast.makeText(mContext, "影评不能为空", Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}
				}
			}
		});
		
		lvCommentReply.setXListViewListener(new ReferenceListView.LoadListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if(!isLoadingReply){
					loadMoreFeed();
				}
			}
		});
		
		ivPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Optimistic toggle: a liked review ("1") becomes "2", sends "0" and drops the
				// count by one; otherwise it becomes "1", sends "1" and adds one. For example,
				// "12" unliked becomes "13". A count that isn't a number is left as it is.
				if("1".equals(mFeed.getPraiseType())){
					mFeed.setPraiseType("2");
					ivPraise.setImageResource(R.drawable.iv_new_praise);
					new PraiseFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFeed, "0");
					String praiseNums;
					try {
						praiseNums = String.valueOf(Integer.parseInt(mFeed.getLikeCount())-1);
					} catch (Exception e) {
						praiseNums = mFeed.getLikeCount();
					}
					mFeed.setLikeCount(praiseNums);
					tvPraiseNums.setText(praiseNums);
				}else{
					mFeed.setPraiseType("1");
					ivPraise.setImageResource(R.drawable.iv_new_praise_f);
					new PraiseFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFeed, "1");
					String praiseNums;
					try {
						praiseNums = String.valueOf(Integer.parseInt(mFeed.getLikeCount())+1);
					} catch (Exception e) {
						praiseNums = mFeed.getLikeCount();
					}
					mFeed.setLikeCount(praiseNums);
					tvPraiseNums.setText(praiseNums);
				}
				// Only a like state that differs from the one at opening sets the flag; the flag
				// is never cleared, so liking and then unliking keeps an earlier true.
				if(!praiseStatus.equals(mFeed.getPraiseType())){
					hasReply = true;
				}
			}
		});


	}
	
	/** 回复影评 */
	protected void replyComment() {
		// Logs an analytics event, then shows the dialog; handleReplyResult or onPause hides it.
		MobclickAgent.onEvent(this, "replyComment");
		showLoadingDialog(mContext, "正在提交...");
		new PublishReplyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showCommentsList(List<Comment> reply) {
		if (adapterCommentsList == null) {
			adapterCommentsList = new CommentAdapter(this, reply, mFeed.getReviewId(), getMaizuoApplication(), getSharedPreferences(), "1");
			lvCommentReply.setAdapter(adapterCommentsList);
		} else {

			adapterCommentsList.setComments(reply);
			adapterCommentsList.notifyDataSetChanged();

		}
		// An unparseable total falls back to Integer.MAX_VALUE, so load-more stays enabled. With a
		// total of "23", 20 loaded replies keep it on, and 30 turn it off.
		int commentCounts;
		try {
			commentCounts = Integer.parseInt(mFeed.getCommentCounts());
		} catch (Exception e) {
			commentCounts = Integer.MAX_VALUE;
		}
		if(allReply.size()>= commentCounts){
			lvCommentReply.setPullLoadEnable(false);
		}else{
			lvCommentReply.setPullLoadEnable(true);
		}
	}

	private void loadMoreFeed() {
		// Requests the page after the last loaded one; after the first page pageIndex is 1, so "1"
		// is sent.
		new ReplyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, String.valueOf(pageIndex), FEEDCOUNT);
	}
	
	/** 评论列表异步加载 */
	private class ReplyListTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... objects) {
			return loadReplies(objects);
		}

		@Override
		protected void onPostExecute(Object object) {
			displayReplies((List<Comment>) object);
		}

		protected List<Comment> loadReplies(Object... objects) {
			isLoadingReply = true;
			FilmApi api = new FilmApi();
			ResponseEntity<Comment> respReply = null;
			List<Comment> reply = null;
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			// Without a stored user and session, the device id stands in as the user id with an
			// empty session key; submitPraise does the same.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(CommentReplyActivity.this);
				sessionKey = "";
			}
			// Passes the review id, page index and page size taken from the task arguments, plus
			// fixed "0" and "3" values.
			respReply = api.fetchFilmComments(mFeed.getReviewId(), (String) objects[1], (String) objects[2], "0", userId, sessionKey, "3");
			// A missing or empty list leaves reply null, which displayReplies treats as "no more".
			if (respReply != null && respReply.getObjectList() != null
					&& respReply.getObjectList().size() > 0) {
				reply = respReply.getObjectList();
			}
			// for reply list
			if (allReply == null) {
				allReply = new ArrayList<Comment>();
			}
			if (reply != null) {
				allReply.addAll(reply);
			}
			return reply;
		}

		protected void displayReplies(List<Comment> reply) {
			hideLoadingDialog();
			// Once the activity is finishing, no list or flag state is touched.
			if (isFinishing())
				return;
			isLoadingReply = false;
			lvCommentReply.stopLoadMore();
			// A non-empty page moves pageIndex forward and rebinds the whole accumulated list, not
			// just the new page.
			if (reply != null && reply.size() != 0) {
				pageIndex++;
				showCommentsList(allReply);
			} else {
				// 取消查看更多
				if (allReply.size() == 0) {
					lvCommentReply.setPullLoadEnable(false);
					lvCommentReply.setAdapter(null);
				} else {
					Toast toast = Toast.makeText(mContext, "暂无更多回复", Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}
			}
		}
	}
	
	/** 发表评论回复异步任务 */
	class PublishReplyTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... objects) {
			return publishReply(objects);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleReplyResult((ResponseEntity<Object>) o);
		}

		/**
		 * When logged out, no request is made and null comes back, which handleReplyResult reports
		 * with the com_error toast.
		 */
		protected ResponseEntity<Object> publishReply(Object... objects) {
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			ResponseEntity<Object> reponseEntity = null;
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				DeviceInfo.getInstance().getDeviceId(CommentReplyActivity.this);
			} else {
				ServerDbImpl api = new ServerDbImpl();
				PostPublishFeed postPublishFeed = new PostPublishFeed();
				postPublishFeed.setUserId(userId);
				postPublishFeed.setSessionKey(sessionKey);
				postPublishFeed.setContent(etEditReply.getText().toString().trim());
				// Publishes with type "2" against the review id as target, with target type "3".
				postPublishFeed.setPublishType("2");
				postPublishFeed.setTargetId(mFeed.getReviewId());
				postPublishFeed.setTargetType("3");
				reponseEntity = api.publishFeed(postPublishFeed);
			}
			
			return reponseEntity;
		}

		protected void handleReplyResult(ResponseEntity<Object> result) {
			super.onPostExecute(result);

			hideLoadingDialog();
			if (isFinishing())
				return;
			// Defaults to com_error and is replaced by the server's errmsg when that is non-empty.
			String message = getString(R.string.com_error);
			if (result == null) {
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
			} else {
				if(!StringUtil.isEmpty(result.getErrmsg())){
					message = result.getErrmsg();
				}
				// Status "0" is success; for other statuses isLoginByResult decides whether the
				// user is also sent to the login screen.
				if(!"0".equals(result.getStatus())){
					if (isLoginByResult(result)) {
						getSPUtil().putString("fromtologin", TAG);
						getSPUtil().commit();
						Intent i = new Intent(CommentReplyActivity.this, LoginActivity.class);
						startActivity(i);
						Toast toast = Toast.makeText(CommentReplyActivity.this, message, Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}else {
						Toast toast = Toast.makeText(CommentReplyActivity.this, message, Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}
				}else{
					hasReply = true;
					etEditReply.setText("");
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etEditReply.getWindowToken(), 0);
					
					// After a success the list is rebuilt from page 0, so the new reply appears in
					// server order.
					allReply.clear();
					pageIndex = 0;
					new ReplyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, "0", FEEDCOUNT);
					String replyNums;
					// The reply count rises locally, so "5" becomes "6"; an unparseable count
					// returns early and leaves the header and mFeed unchanged.
					try {
						replyNums = String.valueOf(Integer.parseInt(mFeed.getCommentCounts())+1);
					} catch (Exception e) {
						return;
					}
					tvReplyNums.setText(replyNums);
					mFeed.setCommentCounts(replyNums);
				}
			} 
		}
	}
	
	private class PraiseFeedTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... objects) {
			return submitPraise(objects);
		}

		/**
		 * Returns likeComment's Boolean. The task has no onPostExecute, so the optimistic UI
		 * change stays whatever the result.
		 */
		protected Boolean submitPraise(Object... objects) {
			Comment feed = (Comment)objects[0];
			String praiseType = (String)objects[1];
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(CommentReplyActivity.this);
				sessionKey = "";
			}
			FilmApi api = new FilmApi();
			return api.likeComment(mFeed.getReviewId(), feed, userId, sessionKey, praiseType);
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the updated mFeed under "mFeed" so the caller can refresh its like and reply
		// counts.
		if(hasReply){
			//还原点亮状态
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("mFeed", mFeed);
			intent.putExtras(b);
			CommentReplyActivity.this.setResult(RESULT_OK, intent);
			CommentReplyActivity.this.finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean isLogin() {
		String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
			return true;
		}
		return false;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_LOGIN_CODE:
				// 11: login succeeded
				if (resultCode == 11) {
					// The text typed before the login screen is still in the field, so the reply
					// is sent without another tap.
					replyComment();
				}
				break;
		}
 	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog when the screen leaves the foreground.
		hideLoadingDialog();
	}
}
