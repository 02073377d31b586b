/*
 * Lists the user's cards whose isYuShou is "1", lets the user bind a new one by code, and, when
 * opened from OrderConfirmActivity or AddCardActivity, lets them choose cards to pay with.
 * CardListTask fetches pages into preCardList and the AppDataStore card history. judgeCardData
 * filters that list, merges cash cards and the current payment cards through addCard and
 * addCardPay, validates them in dealPreCardList and hands the result to showCardList. The payment
 * selection is the shared AppDataStore cardPay: CardPassCheckTask adds a card to it, deletePayCard
 * and RemainingCardsCheckTask shrink it, and each change ends in judgeCardData rebuilding the
 * list. The from value chooses the title, the validation path and the adapter mode.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.MaiZuoCardAdapter;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.BindMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCardValidCard;
import com.rensarix.maizuo.ob.requestOb.ReqMaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.BindMaizuoCard;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.CardPayGoodsInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 预售票列表页
 */
public class PreCardActivity extends BaseActivity {

	public static final String TAG = "PreCardActivity";
	/**
	 * Cards fetched so far by CardListTask. A fetch with start 0 replaces it and any other fetch
	 * appends to it; onLoadMore takes its size as the next offset, and the payment tasks rebuild
	 * the list from it.
	 */
	private List<MaizuoCardInfo> preCardList;
	/**
	 * Public hand-off slot read once in onResume: a non-null card here gets a payment check
	 * through loadCardPayTask, then the field is cleared so later resumes do not repeat the check.
	 */
	public MaizuoCardInfo defaultMaizuoCard;
	private MaiZuoCardAdapter adapter;
	private ReferenceListView lv;
	private RelativeLayout ll_preCard_panel;
	private LinearLayout ll_preCard_add;
	/**
	 * Paging offset read by CardListTask when its background work runs, not when the task is
	 * created. A result that arrives while start is 0 replaces preCardList, and any other value
	 * appends to it.
	 */
	private int start = 0;
	/**
	 * Name of the caller. "MineFragment" selects local validation and adapter mode 0, while
	 * "OrderConfirmActivity" and "AddCardActivity" select payment handling and mode 1.
	 */
	private String from;
	/**
	 * Sent with the card list request only when non-empty.
	 */
	private String orderId;
	private String userId;
	private String sessionKey;
	/**
	 * Sum of goods payCount over the payment cards with isYuShou "1". It is set by
	 * cardPay_calculate and read by the use-card button to build its confirmation text.
	 */
	private int preCard_payCount;
	/**
	 * Conversion rate text of the last such payment card that has one. judgeCardData resets it to
	 * null before cardPay_calculate can set it again, and an empty value makes the use-card button
	 * skip the confirmation dialog.
	 */
	private String rate;
	/**
	 * Static page marker kept next to the PageTracker calls: 0 while the list is showing, 1 while
	 * the add-card form is showing.
	 */
	public static int curPage = 0;
	/**
	 * Created lazily with an empty message buffer and the stored goodIDs. After validateCard, its
	 * getMessage is read at once, so the two calls must stay paired for each card.
	 */
	private MaizuoCardUtils maiZuoCardUtils;
	/**
	 * Static handle to the live activity, set in initView and cleared in onDestroy.
	 */
	public static PreCardActivity instance;
	/**
	 * Set before the automatic fetches that judgeCardData starts. The MineFragment empty-list path
	 * fetches only while it is false, and nothing here sets it back, so that path refetches at
	 * most once per activity instance.
	 */
	private boolean First_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_precard);
		initView();
		initData();
		initEvent();
	}

	private void initView() {

		instance = this;
		MaizuoUtils.setBackgroundTileRepeat(findViewById(R.id.ll_list));
		lv = (ReferenceListView) findViewById(R.id.ll_precard_list);
		// Loading more pages starts disabled, so only pull-to-refresh is offered at first.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		ll_preCard_panel = (RelativeLayout) findViewById(R.id.ll_precard_panel);
		ll_preCard_add = (LinearLayout) findViewById(R.id.ll_precard_add);
	}

	/**
	 * Reads the caller and the session, sets the title, then fills the list from the AppDataStore
	 * cache or starts a fetch from offset 0.
	 */
	private void initData() {

		curPage = 0;
		from = getIntent().getStringExtra("from");
		orderId = getIntent().getStringExtra("orderId");

		// The fromtoScanNote preference is used only when the intent carries no from extra or an
		// empty one.
		if (from == null || "".equals(from)) {
			from = PrefsHelper.getString(getSharedPreferences(), "fromtoScanNote", "");
		}

		userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		findViewById(R.id.add_tv).setVisibility(View.VISIBLE);

		// Only the two order sources get the exchange title; MineFragment, any other value and
		// null all get the default title. The same expression appears twice in startAnimation and
		// must be kept in step with this one.
		String titleStr = from != null && "MineFragment".equals(from) ? "我的预售票" : from != null && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from)) ? "预售票兑换" : "我的预售票";
		((TextView) findViewById(R.id.tv_title)).setText(titleStr);

		userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);

		// Signed out, nothing is fetched and the list is built from whatever history is cached,
		// which may be null.
		if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
			judgeCardData(AppDataStore.getInstance().getCardHistory());
		} else {
			// Cached history is reused unless the cardsNeedReload flag asks for a fresh load. The flag
			// is cleared once the fetch starts.
			if (AppDataStore.getInstance().getCardHistory() != null && AppDataStore.getInstance().getCardHistory().size() > 0 && !AppDataStore.getInstance().getCardsNeedReload()) {
				preCardList = AppDataStore.getInstance().getCardHistory();
				judgeCardData(AppDataStore.getInstance().getCardHistory());
			} else {
				showLoadingPage(PreCardActivity.this, "加载预售票信息");
				start = 0;
				new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				AppDataStore.getInstance().setCardsNeedReload(false);
			}
		}
		// The list panel and the add-card form are both set to the inherited width value. The
		// casts require their parents to be LinearLayouts, otherwise a ClassCastException is
		// thrown.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_preCard_panel.getLayoutParams();
		layoutParams.width = width;
		ll_preCard_panel.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) ll_preCard_add.getLayoutParams();
		Params.width = width;
		ll_preCard_add.setLayoutParams(Params);

	}

	/**
	 * Rebuilds what the list shows from a full card list. It clears rate and hides the price bar
	 * first, because cardPay_calculate, reached through dealPreCardList, restores them only when a
	 * payment is present. The filter mutates the shared card objects and resets their usable,
	 * selected and error state. An empty filtered list ends the call for callers other than the
	 * two order sources, leaving the current adapter contents in place.
	 */
	private void judgeCardData(List<MaizuoCardInfo> preCardList) {
		rate = null;
		hidePrice();
		List<MaizuoCardInfo> newList = new ArrayList<MaizuoCardInfo>();
		if (ListUtil.isNotEmpty(preCardList)) {
			for (MaizuoCardInfo cardInfo : preCardList) {// 将可用的预售票从总列表中分离出来
				if (cardInfo != null && "1".equals(cardInfo.getIsYuShou())) {
					cardInfo.setCanUse(true);// 设置初始状态为可用
					cardInfo.setHasSelected(false);// 设置初始状态为未选中
					cardInfo.setCanUseErrorInfo("");// 设置初始错误信息为空字符串
					newList.add(cardInfo);
				}
			}
		}
		userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		if (ListUtil.isEmpty(newList)) {// 如果还没有可用预售票列表
			// For order sources, cash cards and payment cards are merged. With both present, the
			// merged list goes straight to dealPreCardList. With payment cards but no cash-card
			// list, a full fetch is started, and the list is rebuilt when that fetch returns
			// cards.
			if (from != null && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {// 由订单确认过来
				if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {// 如果已经返回支付过用卡信息，则和现金卡列表一起拼上

					if (AppDataStore.getInstance().getCardList() != null && AppDataStore.getInstance().getCardList().size() > 0) {// 现金卡数据一起加上，不向服务端查询
						newList = addCard(new ArrayList<MaizuoCardInfo>());// 拼接现金卡和支付过所用的卡
						dealPreCardList(newList);
						return;
					} else {// 现金卡数据也没有，从服务端获取数据
						First_flag = true;
						showLoadingPage(PreCardActivity.this, "加载我的预售票信息");
						setEnable();

						start = 0;
						new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
						return;
					}

				} else if (!ListUtil.isEmpty(AppDataStore.getInstance().getCardList())) {// 已经查询过，获得了现金卡信息
					// Without a payment, cash cards alone are shown here in mode 1. The call then
					// continues to the common tail below, so a non-empty result is also passed to
					// dealPreCardList.
					newList = addCard(new ArrayList<MaizuoCardInfo>());
					showCardList(newList, 1);
				} else {// 如果现金卡数据也没有，设置成空
					newList = new ArrayList<MaizuoCardInfo>();
					showCardList(newList, 1);
				}

			} else {
				// 不是从订单确认返回
				return;
			}

		}
		// An empty list reaching here is shown empty in mode 0. Before that, a fetch is started
		// only for a signed-in MineFragment caller while First_flag is false.
		if (newList == null || newList.size() <= 0) {
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			if (!(userId == null || "".equals(userId) || sessionKey == null || "".equals(sessionKey))) {// 已经登录
				// 进入我的卖座卡页面，如果没有可用卡，重新调查询接口，使用新数据
				if (from != null && "MineFragment".equals(from) && !First_flag) {// 卡列表为空
					First_flag = true;
					showLoadingPage(PreCardActivity.this, "加载我的预售票信息");
					setEnable();

					start = 0;
					new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}
			}
			showCardList(newList, 0);

		} else {
			dealPreCardList(newList);
		}

	}

	/**
	 * Marks each card usable or not, and selected or not, before display. MineFragment callers get
	 * local validation only. Order callers first run cardPay_calculate to refresh the price bar,
	 * rate and preCard_payCount, then merge cash and payment cards through addCard. Any other
	 * caller gets the list unchanged in mode 0.
	 */
	private void dealPreCardList(List<MaizuoCardInfo> newList) {
		if (from != null && "MineFragment".equals(from)) {
			for (MaizuoCardInfo cardInfo : newList) {// 判断是否可用
				if (maiZuoCardUtils == null) {
					StringBuffer msgBuffter = new StringBuffer();
					String goodIDs = PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
					maiZuoCardUtils = new MaizuoCardUtils(getSharedPreferences(), getMaizuoApplication(), msgBuffter, goodIDs);
				}
				// validateCard fills the utility's message buffer, so getMessage is read right
				// after it for the same card.
				cardInfo.setCanUse(maiZuoCardUtils.validateCard(cardInfo));
				cardInfo.setHasSelected(false);
				cardInfo.setCanUseErrorInfo(maiZuoCardUtils.getMessage());
			}
			showCardList(newList, 0);

		} else if (from != null && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {
			cardPay_calculate(AppDataStore.getInstance().getCardPay());
			newList = addCard(newList);
			for (MaizuoCardInfo cardInfo : newList) {// 判断是否可用
				// Cards that addCardPay already marked selected, because they are in the current
				// payment, skip revalidation and stay usable. Other cards take their usability
				// from validFlag "1" and fall back to local validation only when validFlag is
				// empty.
				if (cardInfo.isCanUse()) {
					if (!cardInfo.isHasSelected()) {
						cardInfo.setCanUse("1".equals(cardInfo.getValidFlag()));
						if (StringUtil.isEmpty(cardInfo.getValidFlag())) {
							if (maiZuoCardUtils == null) {
								StringBuffer msgBuffter = new StringBuffer();
								String goodIDs = PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
								maiZuoCardUtils = new MaizuoCardUtils(getSharedPreferences(), getMaizuoApplication(), msgBuffter, goodIDs);
							}
							cardInfo.setCanUse(maiZuoCardUtils.validateCard(cardInfo));
						}

						cardInfo.setCanUseErrorInfo(cardInfo.getCheckMsg());
					}

					// Selection is then cleared and set again from findCardIndex, so for usable
					// cards the checked state follows membership in cardPay rather than what
					// addCardPay set.
					cardInfo.setHasSelected(false);
				}

				if (cardInfo.isCanUse() && MaizuoCardUtils.findCardIndex(AppDataStore.getInstance().getCardPay(), cardInfo) >= 0) {
					cardInfo.setHasSelected(true);
				}
			}
			showCardList(newList, 1);

		} else {
			// 不是从订单确认返回
			showCardList(newList, 0);
		}
	}

	/**
	 * Pushes a list into the adapter and overlays payment messages. When cardPay has cards, each
	 * shown card's payMsg is blanked first, so only cards in the payment carry one. Each message
	 * is copied from the payment card with the same number. When consumeTicketFlag is "0" and the
	 * message is non-empty, the "#money#" placeholder is replaced with payRecharge converted by
	 * PriceFormatter.fenToYuan.
	 */
	private void showCardList(List<MaizuoCardInfo> newList, int mode) {
		if (newList != null && newList.size() > 0) {
			hideErrorPage();
		}
		// 遍历查询支付回去的信息
		if (AppDataStore.getInstance().getCardPay() != null) {
			List<CardPayCard> cardList = AppDataStore.getInstance().getCardPay().getCardList();
			if (cardList != null && cardList.size() > 0) {
				if (newList != null && newList.size() > 0) {
					for (int i = 0; i < newList.size(); i++) {
						newList.get(i).setPayMsg("");
					}
				}
				for (CardPayCard cardInfo : cardList) {
					if (cardInfo != null && cardInfo.getCardNO() != null) {
						if (newList != null && newList.size() > 0) {
							for (int i = 0; i < newList.size(); i++) {
								if (cardInfo.getCardNO().equals(newList.get(i).getCardNum())) {
									if ("0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
										if (StringUtil.isEmpty(cardInfo.getPayMsg())) {
											newList.get(i).setPayMsg(cardInfo.getPayMsg());
										} else {
											newList.get(i).setPayMsg(
													cardInfo.getPayMsg().replace("#money#",
															PriceFormatter.fenToYuan(cardInfo.getPayRecharge())));
										}

									} else {
										newList.get(i).setPayMsg(cardInfo.getPayMsg());
									}

								}
							}
						}
					}
				}
			}
		}

		if (lv == null) {
			lv = (ReferenceListView) findViewById(R.id.ll_precard_list);
		}
		// The first call creates the adapter with this activity and lv; later calls only swap its
		// cards and mode.
		if (adapter == null) {
			adapter = new MaiZuoCardAdapter(this, newList, this, lv, mode);
			if (lv == null) {
				lv = (ReferenceListView) findViewById(R.id.ll_precard_list);
			}
			lv.setAdapter(adapter);

		} else {
			adapter.setCards(newList);
			adapter.setMode(mode);
			if (lv == null) {
				lv = (ReferenceListView) findViewById(R.id.ll_precard_list);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs judgeCardData from the cached history on every resume, including the first one right
	 * after onCreate, so the list picks up changes made to the shared store while another screen
	 * was on top. A pending defaultMaizuoCard is checked and cleared afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
		judgeCardData(AppDataStore.getInstance().getCardHistory());
		if (defaultMaizuoCard != null) {
			loadCardPayTask(defaultMaizuoCard);
			defaultMaizuoCard = null;
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Wires the buttons, the pull listener, the error-page retries and the input watcher; lv must
	 * already be bound by initView.
	 */
	private void initEvent() {
		// 返回按钮
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the add-card form open, back closes the form instead of leaving: it hides
				// the keyboard, records the page change and slides back to the list.
				if (ll_preCard_add != null && ll_preCard_add.isShown()) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(findViewById(R.id.precard_Num).getWindowToken(), 0);
					}
					if (ll_preCard_panel != null) {
						ll_preCard_panel.invalidate();
					}
					PageTracker.onPageLeave();
					curPage = 0;
					PageTracker.onPageEnter("PreCardActivity");
					startAnimation(true);
				} else {
					// Leaving from an order source with payment cards goes through showDialog,
					// which may keep cardPay. Every other exit clears cardPay before finishing.
					if ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from)) {
						if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
							showDialog();
						} else {
							AppDataStore.getInstance().setCardPay(null);
							finish();
						}

					} else {
						AppDataStore.getInstance().setCardPay(null);
						finish();
					}

				}

			}
		});
		// Confirms the payment selection. Nothing happens unless isCardEnabled is true, and with
		// no payment cards the button just finishes.
		findViewById(R.id.btn_usecard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageTracker.trackEvent("v4_payment_usepresale");
				MobclickAgent.onEvent(PreCardActivity.this, "v4_payment_usepresale");
				if (MaizuoCardUtils.isCardEnabled(getMaizuoApplication())) {
					if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
						// Flag "0" skips every check below and finishes with cardPay kept as it
						// is.
						if ("0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
						} else {
							if (!StringUtil.isEmpty(rate)) {
								// Example: if parseTicketCount gives 2 and preCard_payCount is 5,
								// remain is 1, so the dialog offers 4 tickets for (5-1)/2 = 2
								// tickets; integer division drops the odd ticket. Confirming
								// clears the cash card info and the preferential check before
								// finishing, and cancelling stays on this page.
								int rate_int = MaizuoCardUtils.parseTicketCount(rate);

								if (rate_int > 0) {
									int remain = preCard_payCount % rate_int;
									String ruleMsg = "该影院" + MaizuoCardUtils.formatTicketExchange(rate)
											+ MaizuoUtils.getTicketTypeName(getSharedPreferences()) + ",确认使用"
											+ (preCard_payCount - remain) + "张票抵扣" + (preCard_payCount - remain)
											/ rate_int
											+ "张" + MaizuoUtils.getTicketTypeName(getSharedPreferences());
									CustomDialogBuilder builder = new CustomDialogBuilder(PreCardActivity.this);
									builder.setTitleText("小麦提醒");
									builder.setMessageText(ruleMsg);
									builder.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											CashCardTracker.getInstance().clearCardInfo(getSPUtil());
											AppDataStore.getInstance().setCheckPreferential(null);
											finish();
										}
									});
									builder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
									builder.show();
									return;
								} else {
									// A rate that parses to zero or less clears the cash card info
									// and the preferential check but leaves the page open.
									CashCardTracker.getInstance().clearCardInfo(getSPUtil());
									AppDataStore.getInstance().setCheckPreferential(null);
									return;
								}
							} else {
								// Without a rate, the same clearing happens and the code falls
								// through to finish.
								CashCardTracker.getInstance().clearCardInfo(getSPUtil());
								AppDataStore.getInstance().setCheckPreferential(null);
							}

						}
						finish();

					} else {
						finish();
					}

				}
			}
		});
		// Refresh restarts from offset 0, hides the expired footer and drops the cached history.
		// CardListTask stores a new history when it returns cards.
		lv.setXListViewListener(new ReferenceListView.LoadListener() {
			@Override
			public void onRefresh() {
				// 刷新数据
				start = 0;
				lv.setPullLoadEnable(false);
				adapter.setShowExpired(false);
				new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				AppDataStore.getInstance().setCardHistory(null);
			}

			// Load-more asks for the next page at the current list size; for example, 20 cards
			// loaded gives start 20. Refresh stays disabled until CardListTask re-enables it in
			// onPostExecute.
			@Override
			public void onLoadMore() {
				// 加载数据
				if (preCardList == null) {
					start = 0;
				} else {
					start = preCardList.size();
				}
				lv.setPullRefreshEnable(false);
				new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			}
		});

		// 添加新预售票
		findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageTracker.trackEvent("v4_payment_addpresale");
				MobclickAgent.onEvent(PreCardActivity.this, "v4_payment_addpresale");
				// Opens the form only when it is hidden, clearing any earlier input first and
				// setting curPage to 1.
				if (!findViewById(R.id.ll_precard_add).isShown()) {
					PageTracker.onPageLeave();
					curPage = 1;
					PageTracker.onPageEnter("PreCardActivity");
					((EditText) findViewById(R.id.precard_Num)).setText("");
					startAnimation(false);
				}

			}
		});

		findViewById(R.id.clear_num).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.precard_Num)).setText("");
			}
		});
		findViewById(R.id.btn_bindprecard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(findViewById(R.id.precard_Num).getWindowToken(), 0);
				}
				// 兑换码
				String cashCard = ((EditText) findViewById(R.id.precard_Num)).getText().toString();
				if (StringUtil.isEmpty(cashCard)) {
					Toast.makeText(PreCardActivity.this, "请输入绑定卡号", Toast.LENGTH_SHORT).show();
				} else {
					// The shared userDataChanged flag is set before the request is sent, whether
					// or not the bind later succeeds.
					AppDataStore.getInstance().setUserDataChanged(true);
					showLoadingDialog(PreCardActivity.this, "绑定预售票");
					new BindCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cashCard);
				}
			}
		});

		// Retries reuse the current start offset. A data error with no stored session sends the
		// user to login instead of fetching again.
		setOnClickErrorPage(new ErrorPageListener() {

			@Override
			public void onNullDataClick(View view) {
				showLoadingPage(PreCardActivity.this, "加载预售票信息");
				new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onNetErrorClick(View view) {
				showLoadingPage(PreCardActivity.this, "加载预售票信息");
				new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onDataErrorClick(View view) {
				userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
				sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
				if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
					toLogin();
				} else {
					showLoadingPage(PreCardActivity.this, "加载预售票信息");
					new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			}
		});
		((EditText) findViewById(R.id.precard_Num)).addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The clear icon and the bind button follow the input: both are off when it is empty
			// and both are on otherwise.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					findViewById(R.id.clear_num).setVisibility(View.GONE);
					findViewById(R.id.btn_bindprecard).setEnabled(false);
				} else {
					findViewById(R.id.clear_num).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_bindprecard).setEnabled(true);
				}

			}
		});
	}

	/**
	 * Dispatches a card action. Payment cards are removed through deletePayCard or added through
	 * CardPassCheckTask, whose arguments must stay in the order code, number, password, unique id.
	 * Other cards fetch their details through CardDetailTask, which passes action and flag on to
	 * choose the next screen.
	 */
	public void query_cardInfo(MaizuoCardInfo maiZuo_card, boolean isPayCard, boolean isDelete, String action, String flag) {
		if (isPayCard) {
			if (isDelete) {
				deletePayCard(maiZuo_card);
			} else {
				showLoadingDialog(PreCardActivity.this, "预售票支付校验中...");

				new CardPassCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, maiZuo_card.getCardCode(), maiZuo_card.getCardNum(), maiZuo_card.getCardPass(), maiZuo_card.getUniqueCardId());
			}
		} else {
			showLoadingDialog(this, "获取预售票详细信息");
			new CardDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, maiZuo_card, action, flag);

		}
	}

	/**
	 * Runs the same payment check as query_cardInfo; a null card is ignored.
	 */
	private void loadCardPayTask(MaizuoCardInfo card) {
		if (card != null) {
			showLoadingDialog(this, "预售票支付校验中...");
			new CardPassCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, card.getCardCode(), card.getCardNum(), card.getCardPass(), card.getUniqueCardId());
		}
	}

	/**
	 * Removes one card from the payment selection by card number. With only one payment card, the
	 * selection is dropped locally without a server call. With several, the others are collected
	 * and revalidated by RemainingCardsCheckTask; if none remain after filtering, cardPay is
	 * dropped. A card with no number does nothing.
	 */
	private void deletePayCard(MaizuoCardInfo card) {
		if (card != null && !StringUtil.isEmpty(card.getCardNum())) {
			String cardNum = card.getCardNum();
			if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
				if (AppDataStore.getInstance().getCardPay().getCardList().size() == 1) {
					AppDataStore.getInstance().setCardPay(null);
					judgeCardData(preCardList);
				} else {
					List<CardPayCard> cardList = null;
					for (int i = 0; i < AppDataStore.getInstance().getCardPay().getCardList().size(); i++) {
						CardPayCard cardInfo = AppDataStore.getInstance().getCardPay().getCardList().get(i);
						if (cardInfo != null && !cardNum.equals(cardInfo.getCardNO())) {
							if (cardList == null) {
								cardList = new ArrayList<CardPayCard>();
							}
							cardList.add(cardInfo);
						}
					}
					if (cardList != null && cardList.size() > 0) {
						showLoadingDialog(this, "取消卖座卡...");
						new RemainingCardsCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardList);
					} else {
						AppDataStore.getInstance().setCardPay(null);
						judgeCardData(preCardList);
					}
				}
			} else {
				judgeCardData(preCardList);
			}
		}
	}

	/**
	 * Opens the detail screen with the card's full number set as the display number. Flag "1"
	 * starts it for a result with request code 111, which onActivityResult turns into a payment
	 * check; other flags open it plainly. Nothing happens once the activity is finishing.
	 */
	public void card_goto(MaizuoCardInfo mz, String flag) {
		if (mz != null) {
			if (!isFinishing()) {
				mz.setShowCardNum(mz.getCardNum());
				Intent intent = new Intent(this, CardDetailActivity.class);
				intent.putExtra("maizuokaInfo", mz);
				intent.putExtra("flag", flag);
				if ("1".equals(flag)) {
					startActivityForResult(intent, 111);
				} else {
					startActivity(intent);
				}
			}
		}
	}

	/** 使用说明跳转的页面 */
	public void goto_CashCardSupportInfo(MaizuoCardInfo mz) {
		// Opens the usage-info screen with the film-card type and the fetched card, unless the
		// activity is finishing or the card is null.
		if (!isFinishing() && mz != null) {
			Intent intent = new Intent(this, CardSupportInfoActivity.class);
			intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM);
			intent.putExtra("maizuocardInfo", mz);
			startActivity(intent);
		}
	}

	/**
	 * Toggles clicks on each row's ll_cardinfo. getChildAt covers only the rows currently laid
	 * out, so indexes beyond them return null and the check skips them.
	 */
	public void setViewClickAble(ListView view, boolean clickAble) {
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.ll_cardinfo) != null) {
				view.getChildAt(i).findViewById(R.id.ll_cardinfo).setClickable(clickAble);
			}
		}
	}

	/**
	 * Derives the price bar text, the button colour, rate and preCard_payCount from the payment
	 * response. Only payment cards with isYuShou "1" add to the card count, the ticket count and
	 * the rate, and the last non-empty rate wins. Example: two such cards with goods payCounts 2
	 * and 1, and 3, give cardCount_int 2 and preCard_payCount 6. A yushouValue that is not an
	 * integer drops cardPay and leaves the price bar hidden.
	 */
	private void cardPay_calculate(MaizuoCardPay cardPay2) {
		if (cardPay2 != null && cardPay2.getCardList() != null && cardPay2.getCardList().size() > 0) {
			userId = PrefsHelper.getEncryptedString(getSharedPreferences(), "userId", null);
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);

			preCard_payCount = 0;
			int cardCount_int = 0;
			for (CardPayCard cardInfo : cardPay2.getCardList()) {
				if (cardInfo != null) {
					int Count_int = 0;
					if (cardInfo.getGoodsInfos() != null && cardInfo.getGoodsInfos().size() > 0) {
						for (CardPayGoodsInfo goodsInfo : cardInfo.getGoodsInfos()) {
							if (goodsInfo != null) {
								try {
									Count_int = Count_int + Integer.parseInt(goodsInfo.getPayCount());
								} catch (Exception e) {
									// A payCount that fails to parse resets the whole card's
									// running total to 0, not just that entry: goods "2" then "x"
									// give 0.
									Count_int = 0;
								}
							}
						}
					}

					if ("1".equals(cardInfo.getIsYuShou())) {
						cardCount_int++;
						preCard_payCount = preCard_payCount + Count_int;
						if (cardInfo.getConvertInfo() != null && !StringUtil.isEmpty(cardInfo.getConvertInfo().getRate())) {
							rate = cardInfo.getConvertInfo().getRate();
						}
					}
				}

			}
			// With no payment card marked "1", nothing is shown and the bar stays hidden as
			// judgeCardData left it.
			if (cardCount_int > 0) {
				int yushouValue;
				try {
					yushouValue = Integer.parseInt(cardPay2.getYushouValue());
				} catch (Exception e1) {
					AppDataStore.getInstance().setCardPay(null);
					return;
				}
				// Flag "0" shows the card count and the value converted from fen to yuan, and in
				// this branch the button is always orange.
				if ("0".equals(cardPay2.getConsumeTicketFlag())) {
					String priceStr = "共使用<font color='#f27921'>" + cardCount_int + "</font>张预售票";
					priceStr = priceStr
							+ "抵扣<font color='#f27921'>"
							+ PriceFormatter.fenToYuan(yushouValue + "") + "</font>元";
					showPrice(priceStr);
					showButton(true);
				} else {
					String priceStr = "共使用<font color='#f27921'>" + cardCount_int + "</font>张预售票里";
					String priceStr2_show = "";
					// Otherwise, a positive yushouValue shows the ticket count, adding the amount
					// unless leftCash is "0". A zero or negative value shows the rate requirement,
					// or the last payment card's resultMsg when no rate text can be formed.
					if (yushouValue > 0) {
						if ("0".equals(cardPay2.getLeftCash())) {
							priceStr2_show = priceStr + preCard_payCount + "张票抵扣";
						} else {
							priceStr2_show = priceStr + preCard_payCount + "张票抵扣"
									+ PriceFormatter.fenToYuan(yushouValue) + "元";
						}
					} else {
						if (!StringUtil.isEmpty(rate)) {
							String rate_str = MaizuoCardUtils.formatTicketExchange(rate);
							if (!StringUtil.isEmpty(rate_str)) {
								priceStr2_show = "需" + rate_str
										+ MaizuoUtils.getTicketTypeName(getSharedPreferences());
							} else {
								priceStr2_show = cardPay2.getCardList().get(cardPay2.getCardList().size() - 1).getResultMsg();
							}

						} else {
							priceStr2_show = cardPay2.getCardList().get(cardPay2.getCardList().size() - 1).getResultMsg();
						}

					}
					showPrice(priceStr2_show);
					// The button turns orange only when resultCode is "0" and yushouValue is
					// positive; in every other case it is grey.
					if ("0".equals(cardPay2.getResultCode())) {
						if (yushouValue <= 0) {
							showButton(false);
						} else {
							showButton(true);
						}
					} else {
						showButton(false);
					}

				}

			}
		}

	}

	/**
	 * Makes the use-card button visible in both cases; flag only picks the orange or grey
	 * background.
	 */
	private void showButton(boolean flag) {
		findViewById(R.id.btn_usecard).setVisibility(View.VISIBLE);
		if (flag) {
			findViewById(R.id.btn_usecard).setBackgroundResource(R.color.orange_entity_Color);
		} else {
			findViewById(R.id.btn_usecard).setBackgroundResource(R.color.eighty_gray);
		}
	}

	/**
	 * Merges the stored cash cards into a list, returning the same list object when one is given.
	 * Cash cards with isYuShou "1" are inserted at the front, so their order is reversed: cash
	 * cards A then B end up as B, A. When the list already has cards, a cash card is skipped if
	 * its number is already present, and cash cards without a number are ignored. Every visited
	 * cash card has its flags reset, whether or not it is added. Payment cards are merged last by
	 * addCardPay.
	 */
	private List<MaizuoCardInfo> addCard(List<MaizuoCardInfo> maiZuoKaLists) {

		if (maiZuoKaLists == null) {
			maiZuoKaLists = new ArrayList<MaizuoCardInfo>();
		}
		if (maiZuoKaLists.size() <= 0) {// 拼接卖座卡和本次支付的卡

			List<MaizuoCardInfo> newCardList = AppDataStore.getInstance().getCardList();
			if (newCardList != null && newCardList.size() > 0) {
				for (MaizuoCardInfo m : newCardList) {
					if (m != null) {
						m.setCanUse(true);// 设置初始状态为可用
						m.setHasSelected(false);// 设置初始状态为未选中
						m.setCanUseErrorInfo("");// 设置初始错误信息为空字符串
						if ("1".equals(m.getIsYuShou())) {
							maiZuoKaLists.add(0, m);
						}
					}
				}
				addCardPay(maiZuoKaLists);
			} else {
				addCardPay(maiZuoKaLists);
			}
		} else {
			List<MaizuoCardInfo> newCardList = AppDataStore.getInstance().getCardList();
			if (newCardList != null && newCardList.size() > 0) {
				for (MaizuoCardInfo m : newCardList) {
					if (m != null && !StringUtil.isEmpty(m.getCardNum())) {
						m.setCanUse(true);// 设置初始状态为可用
						m.setHasSelected(false);// 设置初始状态为未选中
						m.setCanUseErrorInfo("");// 设置初始错误信息为空字符串
						if ("1".equals(m.getIsYuShou())) {
							boolean containsInCard = false;
							for (MaizuoCardInfo n : maiZuoKaLists) {
								if (n != null && !StringUtil.isEmpty(n.getCardNum()) && n.getCardNum().equals(m.getCardNum())) {
									containsInCard = true;
									break;
								}
							}
							if (!containsInCard) {
								maiZuoKaLists.add(0, m);
							}
						}
					}
				}
				addCardPay(maiZuoKaLists);
			} else {
				addCardPay(maiZuoKaLists);
			}
		}

		return maiZuoKaLists;
	}

	private void addCardPay(List<MaizuoCardInfo> maiZuoKaLists) {

		if (maiZuoKaLists != null && AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
			// With an empty list, every payment card is converted and kept when its converted
			// cardExtType is "3", without the isYuShou check used in the other branch.
			if (maiZuoKaLists.size() <= 0) {// 拼接卖座卡和本次支付的卡
				for (CardPayCard cardPayCard : AppDataStore.getInstance().getCardPay().getCardList()) {
					if (cardPayCard != null) {
						MaizuoCardInfo info = MaizuoCardUtils.convertToCardInfo(cardPayCard, AppDataStore.getInstance().getGoodsList());
						if (info != null && "3".equals(info.getCardExtType())) {
							maiZuoKaLists.add(0, info);
						}
					}
				}
			} else {
				// With a non-empty list, a payment card already present marks the matching list
				// card selected and takes that card's password. A missing payment card is
				// converted and added at the front only if isYuShou is "1" and cardExtType is "3".
				for (CardPayCard cardPayCard : AppDataStore.getInstance().getCardPay().getCardList()) {
					if (cardPayCard != null) {
						boolean containsInCard = false;
						for (MaizuoCardInfo n : maiZuoKaLists) {
							if (n != null && !StringUtil.isEmpty(n.getCardNum()) && n.getCardNum().equals(cardPayCard.getCardNO())) {
								containsInCard = true;
								n.setHasSelected(true);
								cardPayCard.setCardPass(n.getCardPass());
							}
						}
						if (!containsInCard && "1".equals(cardPayCard.getIsYuShou())) {
							MaizuoCardInfo info = MaizuoCardUtils.convertToCardInfo(cardPayCard, AppDataStore.getInstance().getGoodsList());
							if (info != null && "3".equals(info.getCardExtType())) {
								maiZuoKaLists.add(0, info);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 展示价格信息
	 */
	@SuppressWarnings("deprecation")
	private void showPrice(String text) {
		// Pads the bottom of the list by the px98 dimension while the ll_use bar is shown, and
		// renders the font colour markup that cardPay_calculate builds. hidePrice removes the
		// padding and hides the bar again.
		int totolheith = (int) getResources().getDimension(R.dimen.px98);
		findViewById(R.id.ll_precard_list).setPadding(0, 0, 0, totolheith);
		findViewById(R.id.ll_precard_list).invalidate();
		findViewById(R.id.ll_use).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.cardprice_txt)).setText(Html.fromHtml(text));
	}

	/**
	 * 隐藏价格信息
	 */
	@SuppressWarnings("deprecation")
	private void hidePrice() {
		// judgeCardData calls this before each rebuild, so the bar shows only when
		// cardPay_calculate shows it again.
		findViewById(R.id.ll_precard_list).setPadding(0, 0, 0, 0);
		findViewById(R.id.ll_precard_list).invalidate();
		findViewById(R.id.ll_use).setVisibility(View.GONE);
	}

	/**
	 * 切换输入兑换码的动画
	 */
	public void startAnimation(final boolean start) {
		// With start true, slides the panel back to the list; with start false, slides it to the
		// add-card form. The form is made visible when opening begins and is hidden only when
		// closing ends, so it stays on screen during both slides. The title is set at both ends,
		// and add_tv visibility is set at the start.
		SlideAnimation slideAnim = new SlideAnimation(ll_preCard_panel, start);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (start) {
					findViewById(R.id.add_tv).setVisibility(View.VISIBLE);
					String titleStr = from != null && "MineFragment".equals(from) ? "我的预售票" : from != null && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from)) ? "预售票兑换" : "我的预售票";
					((TextView) findViewById(R.id.tv_title)).setText(titleStr);
				} else {
					((TextView) findViewById(R.id.tv_title)).setText("绑定预售票");
					findViewById(R.id.add_tv).setVisibility(View.GONE);
					ll_preCard_add.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (start) {
					ll_preCard_add.setVisibility(View.GONE);
					ll_preCard_panel.invalidate();
					lv.invalidate();
					String titleStr = from != null && "MineFragment".equals(from) ? "我的预售票" : from != null && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from)) ? "预售票兑换" : "我的预售票";
					((TextView) findViewById(R.id.tv_title)).setText(titleStr);
				} else {
					ll_preCard_add.invalidate();
					((TextView) findViewById(R.id.tv_title)).setText("绑定预售票");
				}
			}
		});
		ll_preCard_panel.startAnimation(slideAnim);
		ll_preCard_panel.invalidate();
		ll_preCard_add.invalidate();

	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the back button, so both follow the same form-closing
		// and cardPay rules.
		findViewById(R.id.back_btn).performClick();
	}

	/** 该类用于获取预售票信息列表 */
	private class CardListTask extends AsyncTask<Object, String, ResponseEntity<MaizuoCardInfo>> {

		/**
		 * Fetches one page of cards with type "2" and limit 0, sending orderId when present. With
		 * no stored session it returns null, which onPostExecute shows as the data error page.
		 * userId and sessionKey are written here from the background thread.
		 */
		@Override
		protected ResponseEntity<MaizuoCardInfo> doInBackground(Object... arg0) {
			// 查询预售票信息列表

			ResponseEntity<MaizuoCardInfo> maizuoCardRes = null;
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			if (!(userId == null || "".equals(userId) || sessionKey == null || "".equals(sessionKey))) {// 已经登录
				ReqMaizuoCardInfo cardInfo = new ReqMaizuoCardInfo();
				cardInfo.setLimit(0);
				cardInfo.setSessionKey(sessionKey);
				cardInfo.setUserId(userId);
				cardInfo.setStart(start);
				cardInfo.setLimit(0);
				cardInfo.setType("2");
				if (!StringUtil.isEmpty(orderId)) {
					cardInfo.setOrderId(orderId);
				}

				maizuoCardRes = new UserApi(PreCardActivity.this).fetchMaizuoCardInfo(cardInfo);
			}
			return maizuoCardRes;
		}

		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			// Ends both pull indicators and re-enables refresh, which onLoadMore switches off.
			if (lv != null) {
				lv.stopRefresh();
				lv.stopLoadMore();
				lv.setPullRefreshEnable(true);
			}

			// When cards are returned, offset 0 replaces preCardList and any other offset appends
			// to it or starts it. The result is then cached in AppDataStore and the list is
			// rebuilt.
			if (result != null && result.getObjectList() != null && result.getObjectList().size() > 0) {
				if (start == 0) {
					preCardList = result.getObjectList();
				} else {
					if (preCardList == null) {
						preCardList = result.getObjectList();
					} else {
						preCardList.addAll(result.getObjectList());
					}
				}
				AppDataStore.getInstance().setCardHistory(preCardList);
				judgeCardData(preCardList);
				hideLoadingPage();
			} else {
				if (result == null) {
					showDataErrorPage("数据获取出错，点击重试");
				} else {
					// Status "6003" with cards already loaded turns off load-more, adds the
					// adapter's expired footer and shows the card_no_more text; with nothing
					// loaded it shows the empty-data page. Other statuses toast the server message
					// and leave the list as it was.
					if ("6003".equals(result.getStatus())) {
						if (preCardList != null && preCardList.size() > 0) {// 加载过
							lv.setPullLoadEnable(false);
							adapter.addExpiredFooter();
							Toast.makeText(context, getString(R.string.card_no_more), Toast.LENGTH_SHORT).show();

						} else {// 没加载过可能是空卡列表,或点击空白页进来的
							if ("6004".equals(result.getStatus())) {
								showDataErrorPage("数据获取出错，点击重试");
							} else {
								String noCard = getString(R.string.card_no_more);
								showNullDataErrorPage(noCard);
							}
						}

					} else {
						String error = result.getErrmsg();
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

					}
				}
				hideLoadingPage();
			}
		}
	}

	/** 该类用于预售票支付校验 */
	private class CardPassCheckTask extends AsyncTask<String, String, ResponseEntity<MaizuoCardPay>> {

		/**
		 * Checks with the server whether one card can be added to the payment. Arguments arrive as
		 * code, number, password, unique id. A missing unique id returns null, and an absent or
		 * empty goods list stops the check. A card number already in cardPay is refused locally.
		 * These early results carry only errmsg and no object, so onPostExecute treats them like a
		 * failed response.
		 */
		String cardCode, cardNum, cardPass;
		String uniqueCardId = null;

		@Override
		protected ResponseEntity<MaizuoCardPay> doInBackground(String... args) {
			cardCode = args[0];
			cardNum = args[1];
			cardPass = args[2];
			uniqueCardId = args[3];
			if (!StringUtil.isEmpty(uniqueCardId)) {
				ResponseEntity<MaizuoCardPay> maizuoCardRes = new ResponseEntity<MaizuoCardPay>();
				try {
					if (AppDataStore.getInstance().getGoodsList() == null || AppDataStore.getInstance().getGoodsList().size() <= 0) {
						maizuoCardRes.setErrmsg("商品数据加载失败,请返回重试");
						return maizuoCardRes;
					}
				} catch (Exception e) {
					maizuoCardRes.setErrmsg("数据加载失败,请返回重试");
					return maizuoCardRes;
				}

				if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
					for (CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()) {
						if (card != null && cardNum.equals(card.getCardNO())) {
							maizuoCardRes.setErrmsg("同一张卡不可在订单使用多次");
							return maizuoCardRes;
						}
					}
				}

				// buildCardList receives the current cardPay and the new card's fields, and
				// buildValidRequest wraps the result with the session before the request is sent.
				List<ReqCardValidCard> cardList = MaizuoCardUtils.buildCardList(AppDataStore.getInstance().getCardPay(), cardCode, cardNum, cardPass, uniqueCardId);

				userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
				sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
				ReqCardValid cardValid = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(), getSharedPreferences(), cardList, userId, sessionKey);

				maizuoCardRes = new ServerDbImpl().getPayCardInfo(cardValid);
				return maizuoCardRes;
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardPay> result) {
			// The loading dialog is closed before the finishing check, so it closes whether or not
			// the result is used.
			hideLoadingDialog();
			if (!isFinishing()) {
				if (result != null && result.getObject() != null && result.getObject().getCardList() != null && result.getObject().getCardList().size() > 0) {
					String erroStr = "";
					// The last card with a non-"0" resultCode supplies the error text. Returned
					// numbers are cut to 8 characters before being compared with the requested
					// number, so "1234567890" becomes "12345678", and the matching card gets back
					// the password entered for it.
					for (CardPayCard cardPayCard : result.getObject().getCardList()) {
						if (cardPayCard != null) {
							if (!"0".equals(cardPayCard.getResultCode())) {
								erroStr = cardPayCard.getResultMsg();
							}
							String cardNOStr = cardPayCard.getCardNO();
							if (!StringUtil.isEmpty(cardNOStr) && cardNOStr.length() > 8) {
								cardNOStr = cardNOStr.substring(0, 8);
							}
							if (cardNum.equals(cardNOStr)) {
								cardPayCard.setCardPass(cardPass);
							}
						}
					}

					if (StringUtil.isEmpty(erroStr)) {
						erroStr = getString(R.string.com_no_query);
					}
					// Only an overall resultCode "0" replaces cardPay with the response, runs
					// syncCardPasswords against the cash card list and rebuilds the list.
					// Otherwise the toast is shown and cardPay stays as it was.
					if (!"0".equals(result.getObject().getResultCode())) {
						Toast.makeText(PreCardActivity.this, erroStr, Toast.LENGTH_LONG).show();
					} else {
						AppDataStore.getInstance().setCardPay(result.getObject());
						MaizuoCardUtils.syncCardPasswords(AppDataStore.getInstance().getCardPay(), AppDataStore.getInstance().getCardList());
						judgeCardData(preCardList);
						super.onPostExecute(result);
					}
				} else {
					Toast.makeText(PreCardActivity.this, getResources().getString(R.string.com_no_query), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/** 该类用于重新校验剩余的支付用卡 */
	private class RemainingCardsCheckTask extends AsyncTask<List<CardPayCard>, String, ResponseEntity<MaizuoCardPay>> {

		/**
		 * Revalidates the payment cards left after a removal. A missing or empty goods list
		 * returns null, which keeps cardPay unchanged and shows the com_no_query toast. A response
		 * with resultCode "0" replaces cardPay, any other code drops the whole selection, and in
		 * both cases the list is rebuilt.
		 */
		@Override
		protected ResponseEntity<MaizuoCardPay> doInBackground(List<CardPayCard>... args) {
			List<CardPayCard> cardList = args[0];

			ResponseEntity<MaizuoCardPay> maizuoCardRes = null;
			if (cardList != null && cardList.size() > 0) {
				try {
					if (AppDataStore.getInstance().getGoodsList() == null || AppDataStore.getInstance().getGoodsList().size() <= 0) {
						return maizuoCardRes;
					}
				} catch (Exception e) {
					return maizuoCardRes;
				}

				List<ReqCardValidCard> cardValidCardList = MaizuoCardUtils.buildCardRequestList(cardList);

				userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
				sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
				ReqCardValid cardValid = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(), getSharedPreferences(), cardValidCardList, userId, sessionKey);
				maizuoCardRes = new ServerDbImpl().getPayCardInfo(cardValid);
			}
			return maizuoCardRes;
		}

		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardPay> result) {
			hideLoadingDialog();
			if (!isFinishing()) {
				if (result != null && result.getObject() != null && result.getObject().getCardList() != null && result.getObject().getCardList().size() > 0) {
					if ("0".equals(result.getObject().getResultCode())) {
						AppDataStore.getInstance().setCardPay(result.getObject());
						MaizuoCardUtils.syncCardPasswords(AppDataStore.getInstance().getCardPay(), AppDataStore.getInstance().getCardList());
					} else {
						AppDataStore.getInstance().setCardPay(null);
					}

					judgeCardData(preCardList);
					super.onPostExecute(result);
				} else {
					Toast.makeText(PreCardActivity.this, getResources().getString(R.string.com_no_query), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/** 该类用于获取卡详细信息 */
	private class CardDetailTask extends AsyncTask<Object, String, ResponseEntity<MaizuoCardInfo>> {
		/**
		 * Loads one card's details. The query type follows the first identifier present: code
		 * gives "1"; password gives "2", with the number and the PasswordEncryptor-encrypted
		 * password joined by "|"; otherwise "3" uses the unique id. encryptText then encrypts the
		 * content. Row clicks are turned off during the request and back on afterwards.
		 */
		String action = null;
		String flag = null;
		private String savedCardCode;
		private String savedCardPass;

		@Override
		protected ResponseEntity<MaizuoCardInfo> doInBackground(Object... arg0) {
			if (lv != null) {
				setViewClickAble(lv, false);
			}
			ServerDbImpl api = new ServerDbImpl();
			ReqCardDetail reqCardDetail = new ReqCardDetail();
			MaizuoCardInfo info = (MaizuoCardInfo) arg0[0];
			if (!StringUtil.isEmpty(info.getCardCode())) {
				reqCardDetail.setQueryType("1");
				savedCardCode = info.getCardCode();
				reqCardDetail.setContent(MaizuoUtils.encryptText(info.getCardCode()));
			} else if (!StringUtil.isEmpty(info.getCardPass())) {
				reqCardDetail.setQueryType("2");
				savedCardPass = info.getCardPass();
				reqCardDetail.setContent(MaizuoUtils.encryptText(info.getCardNum() + "|" + PasswordEncryptor.encrypt(info.getCardPass())));
			} else {
				reqCardDetail.setQueryType("3");
				reqCardDetail.setContent(MaizuoUtils.encryptText(info.getUniqueCardId()));
			}
			action = (String) arg0[1];
			flag = (String) arg0[2];
			return api.getCardInfo(reqCardDetail);
		}

		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			hideLoadingDialog();
			if (lv != null) {
				setViewClickAble(lv, true);
			}
			if (result != null && result.getObject() != null) {
				// The code or password that formed the query is copied onto the result before it
				// is passed to the next screen.
				if (!StringUtil.isEmpty(savedCardCode)) {
					result.getObject().setCardCode(savedCardCode);
				}
				if (!StringUtil.isEmpty(savedCardPass)) {
					result.getObject().setCardPass(savedCardPass);
				}

				// Matching cached history cards take the fetched goods. A cardType "2" result with
				// no goods stores an empty list rather than null. The adapter is then given the
				// cached history list.
				if (AppDataStore.getInstance().getCardHistory() != null && AppDataStore.getInstance().getCardHistory().size() > 0) {
					for (MaizuoCardInfo card : AppDataStore.getInstance().getCardHistory()) {
						if (card != null && !StringUtil.isEmpty(card.getCardNum()) && card.getCardNum().equals(result.getObject().getCardNum())) {
							if ("2".equals(result.getObject().getCardType()) && (result.getObject().getGoodsInfo() == null || result.getObject().getGoodsInfo().size() <= 0)) {
								card.setGoodsInfo(new ArrayList<>());
							} else {
								card.setGoodsInfo(result.getObject().getGoodsInfo());
							}
						}
					}
				}
				if (adapter != null) {
					adapter.setCards(AppDataStore.getInstance().getCardHistory());
				}
				// Action "1" opens the detail screen with the flag, and "2" opens the usage-info
				// screen; any other action only updates the goods.
				if ("1".equals(action)) {
					card_goto(result.getObject(), flag);
				} else if ("2".equals(action)) {
					goto_CashCardSupportInfo(result.getObject());
				}
				super.onPostExecute(result);
			} else {
				LogUtil.error(TAG, result != null ? result.getErrmsg() : getString(R.string.card_search_error));
				Toast.makeText(context, getString(R.string.card_search_error), Toast.LENGTH_SHORT).show();

			}
		}
	}

	/** 该类用于点击预售票绑定 */
	private class BindCardTask extends AsyncTask<String, String, ResponseEntity<BindMaizuoCard>> {

		/**
		 * Binds a typed code using the stored session and the device id. The code is split into 8
		 * characters of card number, one skipped separator character, and the rest as password:
		 * "ABCD1234-PW99" gives "ABCD1234" and "PW99". Input of 9 characters or fewer fails with
		 * the format message. The pair is sent as number|encrypted password, then encrypted again
		 * by encryptText.
		 */
		@Override
		protected ResponseEntity<BindMaizuoCard> doInBackground(String... arg0) {
			String cashCard = arg0[0];
			ServerDbImpl api = new ServerDbImpl();
			BindMaizuoKa bind = new BindMaizuoKa();
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			String imeiInfo = DeviceInfo.getInstance().getDeviceId(PreCardActivity.this);
			bind.setUserId(userId);
			bind.setSessionKey(sessionKey);
			bind.setEquipmentId(imeiInfo);

			ResponseEntity<BindMaizuoCard> result = new ResponseEntity<BindMaizuoCard>();
			if (StringUtil.isEmpty(cashCard)) {
				result.setStatus("-1");
				result.setErrmsg("请求数据错误");
			} else {
				String card_num;
				String card_pass;
				try {
					card_num = cashCard.substring(0, 8);
					card_pass = cashCard.substring(9, cashCard.length());
				} catch (Exception e) {
					result.setStatus("-1");
					result.setErrmsg("请输入正确兑换码格式");
					return result;
				}

				if (StringUtil.isEmpty(card_num) || StringUtil.isEmpty(card_pass)) {
					result.setStatus("-1");
					result.setErrmsg("请输入正确兑换码格式");
					return result;
				}
				bind.setType("2");
				bind.setContent(MaizuoUtils.encryptText(card_num + "|" + PasswordEncryptor.encrypt(card_pass)));
				bind.setBindType("");
				result = api.bindMaizuoCard(bind);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseEntity<BindMaizuoCard> result) {
			// A failed bind logs the server message and shows the generic card_cannot_bind text. A
			// successful bind closes the form if it is open and fetches the list again from offset
			// 0.
			hideLoadingDialog();
			if (result == null) {
				Toast.makeText(context, getString(R.string.card_cannot_bind), Toast.LENGTH_SHORT).show();
			} else {
				if (!"0".equals(result.getStatus())) {
					LogUtil.debug(TAG, "BindCardTask:" + (StringUtil.isEmpty(result.getErrmsg()) ? getString(R.string.card_cannot_bind) : result.getErrmsg()));
					Toast.makeText(PreCardActivity.this, getString(R.string.card_cannot_bind), Toast.LENGTH_SHORT).show();

				} else {
					if (ll_preCard_add != null && ll_preCard_add.isShown()) {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(findViewById(R.id.precard_Num).getWindowToken(), 0);
						}
						if (ll_preCard_panel != null) {
							ll_preCard_panel.invalidate();
						}

						PageTracker.onPageLeave();
						curPage = 0;
						PageTracker.onPageEnter("PreCardActivity");

						startAnimation(true);
					}
					showLoadingPage(PreCardActivity.this, "加载我的预售票信息");
					start = 0;
					new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					super.onPostExecute(result);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so it no longer refers to a destroyed activity.
		instance = null;
	}

	/**
	 * 接受CardDetailActivity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 111 for request 111, which card_goto starts with flag "1", carries the
		// chosen card's identifiers back and starts the payment check for them. Other results and
		// a null intent are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			if (resultCode == 111) {
				if (data != null) {
					String cardCode = data.getStringExtra("cardCode");
					String cardNO = data.getStringExtra("cardNO");
					String cardPass = data.getStringExtra("cardPass");
					String uniqueCardId = data.getStringExtra("uniqueCardId");

					showLoadingDialog(PreCardActivity.this, "预售票支付校验中...");
					new CardPassCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardCode, cardNO, cardPass, uniqueCardId);
				}

			}
			break;
		}

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// On devices where hasSmartBar is true, the menu is rebuilt with a single always-shown
		// item that reuses the add_tv id, which onOptionsItemSelected routes to the same add
		// button click. On other devices the default menu applies.
		menu.clear();
		if (MaizuoUtils.hasSmartBar()) {
			MenuItem subMenu1Item = menu.add(Menu.NONE, R.id.add_tv, Menu.NONE, null);
			subMenu1Item.setIcon(R.drawable.bg_top_add_);
			subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			return true;
		} else
			return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_tv:
			findViewById(R.id.add_tv).performClick();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void toLogin() {
		// Records this screen under fromtologin before opening login.
		getSPUtil().putString("fromtologin", "PreCardActivity");
		getSPUtil().commit();
		startActivity(new Intent(PreCardActivity.this, LoginActivity.class));
	}

	private void showDialog() {

		// Finishes in every branch. cardPay is cleared only when the payment holds a card with
		// isYuShou "1" and isCardEnabled is false; otherwise it is kept.
		boolean isyushouflag = false;
		if (AppDataStore.getInstance().getCardPay().getCardList() != null) {
			for (CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()) {// 判断支付回去的是否有预售票
				if (card != null && "1".equals(card.getIsYuShou())) {
					isyushouflag = true;
					break;
				}
			}
		}

		if (!isyushouflag) {
			finish();
		} else {
			if (MaizuoCardUtils.isCardEnabled(getMaizuoApplication())) {
				finish();
			} else {
				AppDataStore.getInstance().setCardPay(null);
				finish();
			}
		}

	}

}
