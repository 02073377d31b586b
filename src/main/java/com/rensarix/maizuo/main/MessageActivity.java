/*
 * Shows the user's push messages in a pull-to-refresh list backed by a local DbHelper store. With
 * network, a page request goes to ServerDbImpl on a background AsyncTask. A successful non-empty
 * reply is recorded through PushUtils, and the page is then read back from DbHelper into
 * messageList. Without network, up to 50 stored messages are shown directly. Taps mark a message
 * read and open its target, a long press deletes one, and the clear button deletes all; each of
 * these also consumes the server red dot.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.MessageAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqMessage;
import com.rensarix.maizuo.ob.responseOb.Message;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.RedDotMsgInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.AppPageRouter;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.cache.DbHelper;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LetterMsgJson;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.RedDotManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	public final static String tag = "MessageActivity";
	private ReferenceListView lv;
	private LinearLayout ll_msgNull;
	private TextView tv_title;

	private String equipmentId;
	private String userId;
	private String sessionKey;
	private TextView tv_clear;

	/**
	 * Set by load more and cleared by refresh or the empty-view reload. handleResponse uses it to
	 * decide whether the store is wiped before recording a reply, and which toast an empty reply
	 * shows.
	 */
	private boolean hasLoadMore = false;

	/**
	 * Offset of the next page, sent to the server and used as the DbHelper row offset. Only
	 * getMessageData advances it, by the count it read with: the first page moves 0 to 10, so the
	 * next load more sends "10".
	 */
	private long pageIndex = 0;
	/**
	 * Page size sent with each request; a reply with exactly this many entries enables load more.
	 */
	private int pageCount = 10;

	private List<Message> messageList;

	private MessageAdapter adapter;

	private AppPageRouter toAppPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mymessage);

		initView();

		initData();

		initEvent();

	}

	public void initView() {
		lv = (ReferenceListView) findViewById(R.id.lv);
		ll_msgNull = (LinearLayout) findViewById(R.id.ll_msgNull);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		lv.setPullLoadEnable(false);
	}

	public void initData() {
		context = this;
		messageList = new ArrayList<Message>();
		tv_title.setText("我的消息");
		// These three values go into every server request and red dot call.
		equipmentId = DeviceInfo.getInstance().getDeviceId(this);
		userId = PrefsHelper.getString(this.getSharedPreferences(),
				"userId", null);
		sessionKey = PrefsHelper.getEncryptedString(this.getSharedPreferences(),
				"sessionKey", null);
		pageIndex = 0;
		adapter = new MessageAdapter(this, messageList);
		lv.setAdapter(adapter);
		showLoadingPage(this, "消息加载中...");
		if (new NetworkUtils(context).isNetworkAvailable()) {
			requestMessageTask(pageIndex);
		} else {
			// Offline, the list is filled straight from the store with a page of 50, which moves
			// pageIndex to 50 if rows exist.
			getMessageData(pageIndex, 50);
			adapter.setMessages(messageList);
			hideLoadingPage();
		}
	}

	public void requestMessageTask(long pageIndex) {
		// Without a device id no request is sent, so the spinners and loading page are stopped
		// here instead of in handleResponse.
		if (!StringUtil.isEmpty(equipmentId)) {
			ReqMessage param = new ReqMessage(equipmentId, userId, sessionKey,
					pageIndex + "", pageCount + "");
			// Index and count are sent as strings; the reply is applied on the UI thread through
			// onPostExecute.
			new MessageLoadTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, param);
		} else {
			lv.stopRefresh();
			lv.stopLoadMore();
			hideLoadingPage();
			tv_clear.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// List positions are one ahead of messageList indexes, so position 1 maps to the
				// first message.
				final int index = position - 1;
				DialogUtils.showConfirmDialog(MessageActivity.this,
						"确定删除当前消息？", "确定", new DialogInterface.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(DialogInterface arg0, int arg1) {
								VdsAgent.onClick(this, arg0, arg1);
								// The store delete and the red dot call read the message before it
								// is removed, so they must stay ahead of the remove.
								new DbHelper(MessageActivity.this)
										.deletePushMessages(messageList.get(
												index).getKeyValueMD5(), true);
								RedDotManager.getInstance().consumeRedDot(
										userId, sessionKey, equipmentId,
										messageList.get(index).getMsgId(), "2");
								// Only deleting an unread ("0") message flags a red dot reload.
								if ("0".equals(messageList.get(index)
										.getIsRead())) {
									AppDataStore.getInstance().setNeedsRedDotReload(
											true);
								}
								messageList.remove(index);
								adapter.setMessages(messageList);

								if (messageList.size() <= 0) {
									showEmptyMsg();
								}

							}
						});
				return true;
			}
		});

		// 点击内容区域，重新加载数据
		ll_msgNull.setOnClickListener(this);
		tv_clear.setOnClickListener(this);

		// 点击Item跳转
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				VdsAgent.onItemClick(this, arg0, arg1, position, arg3);
				int index = position - 1;
				// An unread message is marked read in the store and in memory, its red dot is
				// consumed with type "1" (deletes use "2"), and a reload is flagged.
				if ("0".equals(messageList.get(index).getIsRead())) {
					new DbHelper(context).markPushMessageRead(messageList.get(
							index).getKeyValueMD5(), "keyValueMD5");
					messageList.get(index).setIsRead("1");
					adapter.setMessages(messageList);
					AppDataStore.getInstance().setNeedsRedDotReload(true);
					RedDotManager.getInstance().consumeRedDot(userId,
							sessionKey, equipmentId,
							messageList.get(index).getMsgId(), "1");
				}
				MsgJson json = getMsgJson(messageList.get(index).getKeyValue());
				if (json != null) {
					// Content with active type "1" and action id "6" is not dispatched; any other
					// parsed message goes to the router.
					if ("1".equals(json.getActiveType())
							&& "6".equals(messageList.get(index).getActionId())) {

					} else {
						getAppPage().dispatchActive(json, "MessageActivity");
					}
				}
			}
		});
		lv.setmListViewListener(new ReferenceListView.LoadListener() {

			@Override
			public void onRefresh() {
				LogUtil.debug(tag, "刷新");
				// Refresh restarts at offset 0 and clears hasLoadMore so the reply replaces the
				// stored messages.
				pageIndex = 0;
				hasLoadMore = false;
				requestMessageTask(pageIndex);
			}

			@Override
			public void onLoadMore() {
				LogUtil.debug(tag, "加载更多");
				// Load more requests the offset that getMessageData advanced after the last page
				// it read.
				hasLoadMore = true;
				requestMessageTask(pageIndex);
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_clear:
			deleteAllMessage();
			break;
		case R.id.ll_msgNull:
			showLoadingPage(this, "消息加载中...");
			messageList.clear();
			pageIndex = 0;
			hasLoadMore = false;
			requestMessageTask(pageIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * First reads the text as a LetterMsgJson; only when that gives non-empty A and B is it
	 * converted through PushUtils, otherwise the same text is parsed as a MsgJson. An empty key
	 * value, or any exception in the conversion or second parse, yields null.
	 */
	public MsgJson getMsgJson(String keyValue) {

		if (!StringUtil.isEmpty(keyValue)) {
			try {
				LetterMsgJson msgJson = null;
				try {
					LogUtil.debug(tag, keyValue);
					msgJson = JsonUtil.fromJson(keyValue,
							LetterMsgJson.class);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.debug(tag, "Error = " + e.getLocalizedMessage());
				}
				if (msgJson != null && !StringUtil.isEmpty(msgJson.getA())
						&& !StringUtil.isEmpty(msgJson.getB())) {
					return PushUtils.getInstance().toMsgJson(msgJson);
				} else {
					return JsonUtil.fromJson(keyValue, MsgJson.class);
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * Reads pageCount rows starting at the pageIndex field, not the parameter; the parameter only
	 * chooses between replacing messageList (0) and appending. Found rows advance the field by
	 * pageCount. No rows turns load more off and, if nothing is listed, shows the empty view.
	 */
	public void getMessageData(long pageIndex, int pageCount) {
		DbHelper dbHelper = new DbHelper(this);
		List<Message> list = dbHelper.getPushMessages(this.pageIndex, pageCount);
		if (ListUtil.isNotEmpty(list)) {
			if (pageIndex == 0) {
				// messageList becomes a new instance here, so callers must pass it to
				// adapter.setMessages again.
				messageList = list;
			} else {
				messageList.addAll(list);
			}
			this.pageIndex += pageCount;
		} else {
			if (ListUtil.isNotEmpty(messageList)) {
				lv.setPullLoadEnable(false);
			} else {
				lv.setPullLoadEnable(false);
				showEmptyMsg();
			}
		}
	}

	private void deleteAllMessage() {
		DialogUtils.showConfirmDialog(MessageActivity.this, "确定清空所有消息？",
				"确定", new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface arg0, int arg1) {
						VdsAgent.onClick(this, arg0, arg1);
						LogUtil.debug(tag, "queding");
						// Uses the same empty key and false that handleResponse passes before
						// recording a refreshed page; the red dot call uses message id "0" with
						// type "2".
						new DbHelper(MessageActivity.this).deletePushMessages("",
								false);
						RedDotManager.getInstance().consumeRedDot(userId,
								sessionKey, equipmentId, "0",
								"2");
						messageList.clear();
						adapter.setMessages(messageList);
						lv.setPullLoadEnable(false);
						showEmptyMsg();
						// No messages remain, so both app-wide flags are turned off instead of
						// requesting a red dot reload.
						AppDataStore.getInstance().setHasNewMessages(false);
						AppDataStore.getInstance().setNeedsRedDotReload(false);
					}
				});

	}

	/**
	 * Builds the router on first use and reuses it; its callbacks show and hide the loading dialog
	 * while pushed content loads.
	 */
	@Override
	public AppPageRouter getAppPage() {
		if (toAppPage == null) {
			toAppPage = new AppPageRouter(MessageActivity.this, context,
					getMaizuoApplication(), preferences_com,
					new AppPageRouter.ActiveMessageCallback() {

						@Override
						public void showProgress() {
							showLoadingDialog(context, "推送数据加载中");
						}

						@Override
						public void hideProgress() {
							hideLoadingDialog();
						}
					});
		}
		return toAppPage;
	}

	/**
	 * handleResponse shows the clear button again once messages are listed.
	 */
	private void showEmptyMsg() {
		ll_msgNull.setVisibility(View.VISIBLE);
		tv_clear.setVisibility(View.GONE);
	}

	/**
	 * Fetches one page of red dot messages off the UI thread; its only parameter is the ReqMessage
	 * built by requestMessageTask.
	 */
	private class MessageLoadTask extends
			AsyncTask<Object, Void, ResponseEntity<RedDotMsgInfo>> {

		@Override
		protected ResponseEntity<RedDotMsgInfo> doInBackground(Object... params) {
			return requestMessage(params);
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<RedDotMsgInfo> responseEntity) {
			handleResponse(responseEntity);
		}

		protected ResponseEntity<RedDotMsgInfo> requestMessage(Object... params) {
			ReqMessage param = (ReqMessage) params[0];
			ServerDbImpl impl = new ServerDbImpl();
			return impl.getRedDotMsgList(param);
		}

		protected void handleResponse(
				ResponseEntity<RedDotMsgInfo> responseEntity) {
			// Runs before any branch, so every reply, null included, ends the pending load.
			hideLoadingPage();
			lv.stopLoadMore();
			lv.stopRefresh();
			// Success needs status "0" and a non-empty message list; anything else goes to the
			// final else.
			if (responseEntity != null
					&& "0".equals(responseEntity.getStatus())
					&& responseEntity.getObject() != null
					&& responseEntity.getObject().getMsgList() != null
					&& responseEntity.getObject().getMsgList().size() > 0) {
				List<RedDotMsgInfo.MsgInfo> msgList = responseEntity
						.getObject().getMsgList();
				if (ListUtil.isNotEmpty(msgList)) {
					if (!hasLoadMore) {
						// 刷新或者重新加载时删除消息
						new DbHelper(context).deletePushMessages("", false);
					}
					// Entries with null content are skipped; the rest are serialized back to JSON
					// and recorded with their title, ids, type, time, action and read flag.
					for (int i = 0; i < msgList.size(); i++) {
						MsgJson msg = msgList.get(i).getContent();
						if (msg != null) {
							String keyValuefromFun = JsonUtil.toJson(msg);
							PushUtils.getInstance().postPushRecord(
									context,
									keyValuefromFun,
									msgList.get(i).getTitle(),
									msgList.get(i).getMsgId(),
									msgList.get(i).getMsgType(),
									msgList.get(i).getPushTime(),
									msgList.get(i).getActionId(),
									msgList.get(i).getIsRead());
						}
					}

					// The shown page comes from the store read, not from msgList itself.
					getMessageData(pageIndex, pageCount);
					adapter.setMessages(messageList);
					if (ListUtil.isNotEmpty(messageList)) {
						tv_clear.setVisibility(View.VISIBLE);
						ll_msgNull.setVisibility(View.GONE);
					} else {
						showEmptyMsg();
					}
					// A full page, e.g. 10 of 10, enables load more; 7 of 10 disables it.
					if (msgList.size() == pageCount) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}
				} else {
					lv.setPullLoadEnable(false);
					if (hasLoadMore) {
						VdsAgent.showToast(Toast.makeText(context,
								getString(R.string.com_no_more_msg),
								Toast.LENGTH_SHORT));
					} else {
						VdsAgent.showToast(Toast.makeText(context, getString(R.string.com_no_msg),
								Toast.LENGTH_SHORT));
					}
				}
			} else {
				// On failure, load more only toasts and keeps the list, while a refresh or reload
				// clears it. Load more is turned off only when the server answered "0" with no
				// entries; an error status leaves it as it was.
				if (hasLoadMore) {
					VdsAgent.showToast(Toast.makeText(context, getString(R.string.com_no_more_msg),
							Toast.LENGTH_SHORT));
				}
				if (!hasLoadMore) {
					messageList.clear();
				}
				if (ListUtil.isEmpty(messageList)) {
					showEmptyMsg();
				}
				if (responseEntity != null
						&& "0".equals(responseEntity.getStatus())) {
					lv.setPullLoadEnable(false);
				}
			}
		}
	}
}
