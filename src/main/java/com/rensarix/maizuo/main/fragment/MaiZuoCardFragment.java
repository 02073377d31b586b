/*
 * Shows the signed-in user's cards in one of two panels: a pull-to-refresh list with a banner
 * header, or an add panel with scan, ll_entityCard and ll_electronCard entries. loadCards, run
 * from startBanner, picks the panel from the stored login and card count. When
 * MenuFragment.maiZuoTipPending is set, it first re-checks the account through UserInfoTask.
 * Background AsyncTasks fetch the account, the paged card list, one card's detail and the banners,
 * and their results are applied on the main thread. The card list is cached in AppDataStore, which
 * showCardList reuses unless it is empty or flagged for reload, and the start field carries the
 * paging offset between refresh, load-more and the request.
 */
package com.rensarix.maizuo.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.adapter.MaiZuoCardAdapter;
import com.rensarix.maizuo.main.AddCardHelpActivity;
import com.rensarix.maizuo.main.CardDetailActivity;
import com.rensarix.maizuo.main.CardSupportInfoActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.QueryCardActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.ScanActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqMaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.TextViewUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  描述： 我的卖座卡
 *
 */
public class MaiZuoCardFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout searchLayout; //搜索界面
	private LinearLayout cardListLayout; //卡列表界面
	private ReferenceListView listView; //卡列表
	private MaiZuoCardAdapter adapter; //卡列表adapter
	/**
	 * Offset sent as the request start: 0 for a first page or refresh, or the number of cards
	 * already held for load-more (20 held → next request starts at 20).
	 */
	private int start = 0;//下次查询的start
	private View headerView;//头部视图
	private ImageView scanIcon;
	private String userId;
	private String sessionKey;
	private TextView topText;
	private List<MaizuoCardInfo> cardList; //卡列表
	private TextView addTv; //"添加" 按钮
	private Banner banner;
	/**
	 * Replaced by each successful banner load; the click listener reads this field at click time,
	 * so taps resolve against the latest list.
	 */
	private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
	private boolean bannerValid = true;
	/**
	 * Created on first use in displayCards and then kept, so the goodIDs preference it was built
	 * with is read only once per fragment instance.
	 */
	private MaizuoCardUtils cardChecker;
	private RelativeLayout entityCardLayout;
	private RelativeLayout electronCardLayout;
	private ImageView doubtIcon;//小图标

	/**
	 * Static, so every instance shares it: set to 1 when the list panel is shown and 0 for the add
	 * panel, and 123 before either has been shown.
	 */
	public static int listMode = 123;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, with its fields and cached lists, survives configuration changes
		// instead of being recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_mycardpage, null);
        // Order matters: initHeader uses the listView found here, and bindListeners attaches to
        // views from both.
        findViews();
        initHeader();
        bindListeners();
		return rootView;
	}

	@Override
	public void startBanner() {
		super.startBanner();
		// Every call re-runs loadCards, so the shown panel follows the latest login state and
		// stored card count.
		loadCards();
	}

	private void findViews() {
		findView(R.id.back_btn).setVisibility(View.GONE);
		searchLayout = (LinearLayout) findView(R.id.ll_maizuocardsearch);
		cardListLayout = (LinearLayout) findView(R.id.ll_maizuocardList);
		listView = (ReferenceListView) findView(R.id.ll_precard_list);
		// Pull-down refresh starts on and load-more off; onRefresh turns load-more off again, and
		// onCardListLoaded re-enables refresh after each request.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		topText = (TextView) findView(R.id.top_text);
		addTv = (TextView) findView(R.id.add_tv);
		scanIcon = (ImageView) findView(R.id.iv_scan);
		entityCardLayout = (RelativeLayout) findView(R.id.ll_entityCard);
		electronCardLayout = (RelativeLayout) findView(R.id.ll_electronCard);
		doubtIcon = (ImageView) findView(R.id.iv_doubt);
	}

	private void initHeader() {
		headerView = View.inflate(context, R.layout.layout_maizuo_card_header, null);
		banner = (Banner)headerView.findViewById(R.id.banner_my_card);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		cardList = new ArrayList<MaizuoCardInfo>();
		// The adapter starts on the same list object as cardList; later loads hand it the new list
		// through setCards.
		adapter =  new MaiZuoCardAdapter(getActivity(), cardList, this, listView, 0);
        listView.setAdapter(adapter);
		// Emptying the shared cache makes the first showCardList fetch from the server rather than
		// reuse records held from earlier.
		AppDataStore.getInstance().setCardRecords(null);
		if(isLoggedIn()) {
            TextViewUtil.showOrFetchText(findView(R.id.ll_notice), (TextView) findView(R.id.tv_notice));
		}else {
            findView(R.id.ll_notice).setVisibility(View.GONE);
		}
		BannerLoadTask bannerLoadTask = new BannerLoadTask();
		bannerLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Resets paging and the cache, then fetches the first card page and the banners in parallel on
	 * the thread pool; the two results arrive independently and either may finish first.
	 */
	private void reloadData() {
		start = 0;
		AppDataStore.getInstance().setCardRecords(null);
		CardListTask cardListTask = new CardListTask();
		cardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		BannerLoadTask bannerLoadTask = new BannerLoadTask();
		bannerLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void bindListeners() {
		addTv.setOnClickListener(this);

		listView.setXListViewListener(new ReferenceListView.LoadListener() {
			@Override
			public void onRefresh() {
				// Same reset as reloadData, plus load-more switched off, expired cards hidden in
				// the adapter and the notice text fetched again.
				start = 0;
				listView.setPullLoadEnable(false);
				adapter.setShowExpired(false);
				AppDataStore.getInstance().setCardRecords(null);
				CardListTask cardListTask = new CardListTask();
				cardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				BannerLoadTask bannerLoadTask = new BannerLoadTask();
				bannerLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                TextViewUtil.fetchText(findView(R.id.ll_notice), (TextView) findView(R.id.tv_notice));
			}

			@Override
			public void onLoadMore() {
				// The offset is the count already held, so appended pages continue where the last
				// one ended. Refresh stays disabled until onCardListLoaded turns it back on, so a
				// refresh cannot reset start while a page is loading. The false argument is not
				// read by requestCardList.
				if (cardList == null) {
					start = 0;
				} else {
					start = cardList.size();
				}
				listView.setPullRefreshEnable(false);
				CardListTask cardListTask = new CardListTask();
				cardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			}
		});

		// All three error states retry the same way: a loading message and a full reload from
		// offset 0.
		setErrorViewListener(new ErrorViewListener() {
			@Override
			public void onNetworkErrorClick(View view) {
				showLoading("加载我的卖座卡...");
				reloadData();
			}

			@Override
			public void onDataErrorClick(View view) {
				showLoading("加载我的卖座卡...");
				reloadData();
			}

			@Override
			public void onNullDataClick(View view) {
				showLoading("加载我的卖座卡...");
				reloadData();
			}
		});

		scanIcon.setOnClickListener(this);
		entityCardLayout.setOnClickListener(this);
		electronCardLayout.setOnClickListener(this);
		doubtIcon.setOnClickListener(this);

		findView(R.id.back_btn).setOnClickListener(this);
	}

	private void loadCards() {
		//获取用户信息(卡的个数)
		if(isLoggedIn2()) {
			// A visible back button marks the add screen opened from the list; while it is up the
			// panel is left unchanged.
			if(findView(R.id.back_btn).getVisibility() != View.VISIBLE) {
				// A pending flag means the account must be re-checked online before a panel is
				// chosen.
				if(MenuFragment.maiZuoTipPending) {
					showLoading("加载我的卖座卡...");
					UserInfoTask uinfo = new UserInfoTask();
					uinfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					// The stored count must parse as a decimal integer. Example: "3" shows the
					// list; "0" shows the list only if cached records exist, otherwise the add
					// panel; null or empty always shows the add panel.
					String maizuo = PrefsHelper.getString(getPreferences(), "maizuoCardCount", (String)null);
					if(!StringUtil.isEmpty(maizuo)) {
						if (Integer.parseInt(maizuo) > 0 || !ListUtil.isEmpty(AppDataStore.getInstance().getCardRecords())) {
							showCardList();
						} else {
							showEmptyCards();
						}
					}else {
						showEmptyCards();
					}
				}
				TextViewUtil.showOrFetchText(findView(R.id.ll_notice), (TextView) findView(R.id.tv_notice));
			}
		}else {
			showEmptyCards();
			// Flagged so the first call after a login goes through UserInfoTask.
			MenuFragment.maiZuoTipPending = true;
		}
	}

	/**
	 * 展示卖座卡列表
	 */
	private void showCardList() {
		PageTracker.onPageLeave();
		listMode = 1;
		PageTracker.onPageEnter("MaiZuoCardFragment");
		hideErrorView();
		findView(R.id.back_btn).setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
        cardListLayout.setVisibility(View.VISIBLE);
        // Reloads from the server when nothing is cached or cardsNeedReload is set, which clearLoginState
        // does. Otherwise it renders the cache without a request. cardsNeedReload is cleared after the
        // one reload.
        if(AppDataStore.getInstance().getCardRecords() == null || AppDataStore.getInstance().getCardRecords().size() <= 0 || AppDataStore.getInstance().getCardsNeedReload()) {
			showLoading("加载我的卖座卡...");
			reloadData();
			AppDataStore.getInstance().setCardsNeedReload(false);
		}else {
			displayCards(AppDataStore.getInstance().getCardRecords(), 0);
			hideProgressDialog();
		}
	}

	/**
	 * Shows the add panel and hides the list. The back button is hidden here, and add_tv turns it
	 * on afterwards to mark the add screen.
	 */
	private void showEmptyCards() {
		PageTracker.onPageLeave();
		listMode = 0;
		PageTracker.onPageEnter("MaiZuoCardFragment");
		hideErrorView();
		findView(R.id.back_btn).setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
        cardListLayout.setVisibility(View.GONE);
        hideProgressDialog();
	}

    /**
     * Also refreshes the userId and sessionKey fields as a side effect; the tasks re-read both
     * before use.
     */
    private boolean isLoggedIn2() {
        userId = PrefsHelper.getString(getPreferences(), "userId", (String)null);
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
        return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey);
    }


    /**
     * Records MenuFragment as the origin under fromtologin before opening the login screen.
     */
    private void goLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        getPreferenceHelper().putString("fromtologin", "MenuFragment");
        getPreferenceHelper().commit();
        startActivity(intent);
    }

    /**
     * Blanks the stored account values and the three card counts. setCardsNeedReload(true) forces a list
     * reload after the next login. The host activity must be a MainActivity, because of the cast
     * below.
     */
    private void clearLoginState() {
        AppDataStore.getInstance().setUserDataChanged(true);
		AppDataStore.getInstance().setCardsNeedReload(true);
		((MainActivity)getActivity()).hideMaiZuoCardTip();
        getPreferenceHelper().saveUser("", "");
        getPreferenceHelper().putString("alipayAccessToken", "");
        getPreferenceHelper().putString("nickname", "");
        getPreferenceHelper().putString("fromtologin", "MenuFragment");
        getPreferenceHelper().putBoolean("isAlipayUser", false);
        getPreferenceHelper().putString("alipay_user_id", "");
        getPreferenceHelper().putInt("yinhua", 0);
        getPreferenceHelper().putInt("stamp_num",0);

        getPreferenceHelper().putString("preCardCounts", "");
        // With maizuoCardCount blank, loadCards shows the add panel until a new count is stored.
        getPreferenceHelper().putString("maizuoCardCount", "");
        getPreferenceHelper().putString("cashCardCount", "");
        getPreferenceHelper().commit();
        AppDataStore.getInstance().setCouponCardList(null);
        AppDataStore.getInstance().setCardRecords(null);
        AppDataStore.getInstance().setCardHistory(null);

    }

    /**
     * Logs in again with the stored userId, sessionKey and device id to obtain fresh card counts,
     * then chooses the panel.
     */
    private class UserInfoTask extends AsyncTask<Object, Integer, ResponseEntity<User>> {
		@Override
		protected ResponseEntity<User> doInBackground(Object... params) {
			return requestUserInfo(params);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<User> result) {
			onUserInfoLoaded(result);
		}
		
		protected ResponseEntity<User> requestUserInfo(Object... params) {
			UserApi userApi = new UserApi(context);
			userId = PrefsHelper.getString(getPreferences(), "userId", (String)null);
			sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
			String deviceId = DeviceInfo.getInstance().getDeviceId(context);
			return userApi.loginByOpenId(userId, sessionKey, deviceId, false);
		}
		
		protected void onUserInfoLoaded(ResponseEntity<User> result) {
			hideProgressDialog();
			// A null response, a missing user or any status other than "0" counts as failure:
			// login state is cleared, an error toast is shown and the login screen opens, leaving
			// the flag pending.
			if (result == null || result.getObject() == null || !"0".equals(result.getStatus())) {
                clearLoginState();
				Toast toast = Toast.makeText(context, getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				getPreferenceHelper().putString("fromtologin", "MenuFragment");
				getPreferenceHelper().commit();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				MenuFragment.maiZuoTipPending = true;
				return;
			} else {
				// An expired session takes the same route without the toast.
				if (isSessionExpired(result)) {
					clearLoginState();
					getPreferenceHelper().putString("fromtologin", "MenuFragment");
					getPreferenceHelper().commit();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					MenuFragment.maiZuoTipPending = true;
					return;
				} else {
					if (result.getObject() != null) {
						// All three counts are stored before a panel is chosen, so later loadCards
						// calls can decide from them without a request.
						getPreferenceHelper().putString("preCardCounts", result.getObject().getPreCardCounts());
						getPreferenceHelper().putString("maizuoCardCount", result.getObject().getMaizuoCardCount());
						getPreferenceHelper().putString("cashCardCount", result.getObject().getCashCardCount());
						getPreferenceHelper().commit();
						// Example: "2" shows the list, which then fetches cards; "0" or an empty
						// count shows the add panel.
						if (!StringUtil.isEmpty(result.getObject().getMaizuoCardCount())) {
							int maizuoCount = Integer.parseInt(result.getObject().getMaizuoCardCount());
							if (maizuoCount > 0) {
								showCardList();
							}else {
								showEmptyCards();
							}
						}else {
							showEmptyCards();
						}
						// Cleared only on success, so loadCards stops re-checking the account
						// online.
						MenuFragment.maiZuoTipPending = false;
					}else {
						clearLoginState();
						Toast toast = Toast.makeText(context, getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast)) {
							toast.show();
						}else {
							VdsAgent.showToast(toast);
						}
						getPreferenceHelper().putString("fromtologin", "MenuFragment");
						getPreferenceHelper().commit();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						MenuFragment.maiZuoTipPending = true;
					}
				}
			}
        }
    }
	
	/**
	 * cards must be non-null; both callers pass a non-empty list. mode goes to the adapter, and
	 * both callers use 0.
	 */
	private void displayCards(List<MaizuoCardInfo> cards, int mode) {
		if (cards != null && cards.size() > 0) {
			hideErrorView();
		}
		// First pass resets each card's usable flag, selection and message so nothing carries over
		// from a previous check.
		for (MaizuoCardInfo card : cards) {
			if(card != null) {
				card.setCanUse(true);
	            card.setHasSelected(false);
	            card.setCanUseErrorInfo("");
			}
		}
		// Second pass sets each card's usable flag and message from the shared checker's result
		// for that card.
		for (MaizuoCardInfo card : cards) {
			if(cardChecker == null) {
				StringBuffer errorInfo = new StringBuffer();
				String goodIds = PrefsHelper.getString(getPreferences(), "goodIDs", "");
				cardChecker = new MaizuoCardUtils(getPreferences(), getApplicationLike(), errorInfo, goodIds);
			}
        	card.setCanUse(cardChecker.validateCard(card));
            card.setHasSelected(false);
            card.setCanUseErrorInfo(cardChecker.getMessage());
		}
		adapter.setCards(cards);
		adapter.setMode(mode);
    	adapter.notifyDataSetChanged();
    }
	
	/**
	 * Fetches one page of cards from offset start; the result is merged into cardList, cached in
	 * AppDataStore and shown.
	 */
	private class CardListTask extends AsyncTask<Object, Integer, ResponseEntity<MaizuoCardInfo>> {
		StringBuffer buffer = new StringBuffer();
		@Override
		protected ResponseEntity<MaizuoCardInfo> doInBackground(Object... params) {
			return requestCardList(params);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			onCardListLoaded(result);		
		}
		
		protected ResponseEntity<MaizuoCardInfo> requestCardList(Object... params) {
			ResponseEntity<MaizuoCardInfo> receipt = null;
			userId = PrefsHelper.getString(getPreferences(), "userId", (String)null);
			sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
			// Without both login values no request is made, and the null result brings up the
			// retry error view.
			if (userId == null || "".equals(userId) || sessionKey == null || "".equals(sessionKey)) {
				return receipt;
			}
			ReqMaizuoCardInfo maizuoCardInfo = new ReqMaizuoCardInfo();
			maizuoCardInfo.setLimit(0);
			maizuoCardInfo.setSessionKey(sessionKey);
			maizuoCardInfo.setUserId(userId);
			// start is read on the worker thread when the request is built.
			maizuoCardInfo.setStart(start);
			maizuoCardInfo.setLimit(0);
			maizuoCardInfo.setType("1");
			UserApi userApi = new UserApi(getActivity());
			receipt = userApi.fetchMaizuoCardInfo(maizuoCardInfo);
			return receipt;
		}
		
		protected void onCardListLoaded(ResponseEntity<MaizuoCardInfo> result) {
			hideLoading();
			hideErrorView();
			if(listView != null) {
				listView.stopRefresh();
				listView.setPullRefreshEnable(true);
			}
			if (result != null && result.getObjectList() != null && result.getObjectList().size() > 0) {
				// Offset 0 replaces the held list; a later page is appended to it.
				if (start == 0) {
					cardList = result.getObjectList();
				} else {
					if (cardList == null) {
						cardList = result.getObjectList();
					} else {
						cardList.addAll(result.getObjectList());
					}
				}
				// The cache holds the same list object as cardList.
				AppDataStore.getInstance().setCardRecords(cardList); //暂存查询到的卖座卡
				displayCards(cardList, 0);
			} else if(result == null) {
				showErrorView("数据获取出错，点击重试");
			} else {
				// A 6003 status with no items adds an expired-cards footer when cards are already
				// held (10 held → footer) and shows the empty view when none are. Other statuses
				// show the server message in a toast.
				if ("6003".equals(result.getStatus())) {
					if (cardList != null && cardList.size() > 0) {
						adapter.addExpiredFooter();
					} else {
						showEmptyView(" "); //暂无卡信息
					}
				} else {
					String str = result.getErrmsg();
					Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					}else {
						VdsAgent.showToast(toast);
					}
				}
			}
		}
	}
	
	/**
	 * Only info and searchType reach the task; searchType "1" opens the detail screen and "2" the
	 * support screen once the response arrives.
	 */
	public void loadCardDetail(MaizuoCardInfo info, boolean isCardNo, boolean postBack, String searchType) {
		showProgressDialog("获取卖座卡详细信息");
		CardDetailTask carDetail = new CardDetailTask();
		carDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info, searchType);
	}
	
	/**
	 * 获取卖座卡详细信息
	 */
	private class CardDetailTask extends AsyncTask<Object, Integer, ResponseEntity<MaizuoCardInfo>> {
		private String cardCode;//卖座卡code
		private String cardPass;//卖座卡密码
		String searchType = null; //查询类型 1 详情 2 卡支持信息
		
		@Override
		protected void onPreExecute() {
			// Card rows stop taking clicks while a detail request runs; onCardDetailLoaded
			// restores them whatever the outcome.
			if (listView != null) {
				setCardsClickable(listView, false);
			}
		}

		@Override
		protected ResponseEntity<MaizuoCardInfo> doInBackground(Object... params) {
			return requestCardDetail(params);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			onCardDetailLoaded(result);
		}
		
		protected ResponseEntity<MaizuoCardInfo> requestCardDetail(Object... params) {
			ServerDbImpl dataService = new ServerDbImpl();
			ReqCardDetail card = new ReqCardDetail();
			MaizuoCardInfo info = (MaizuoCardInfo) params[0];
			// The first available identifier sets the query. A card code gives type 1 with the
			// encrypted code. Otherwise a card password gives type 2: the card number and
			// encrypted password are joined by "|" and encrypted again. With neither, type 3 sends
			// the encrypted unique card id.
			if(!StringUtil.isEmpty(info.getCardCode())) {
				card.setQueryType("1");
				cardCode = info.getCardCode();
				card.setContent(MaizuoUtils.encryptText(info.getCardCode()));//卡券号
			}else if(!StringUtil.isEmpty(info.getCardPass())){
				card.setQueryType("2");
				cardPass = info.getCardPass();
				card.setContent(MaizuoUtils.encryptText(info.getCardNum()+"|"+ PasswordEncryptor.encrypt(info.getCardPass())));//卡号+密码
			}else {
				card.setQueryType("3");
				card.setContent(MaizuoUtils.encryptText(info.getUniqueCardId()));//卡唯一ID
			}
			searchType = (String) params[1]; //查询类型
			return dataService.getCardInfo(card);
		}
		
		protected void onCardDetailLoaded(ResponseEntity<MaizuoCardInfo> result) {
			hideProgressDialog();
			if (listView != null) {
				setCardsClickable(listView, true);
			}
			if (result == null || result.getObject() == null) {
				Toast toast = Toast.makeText(context, getString(R.string.com_no_query), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				}else {
					VdsAgent.showToast(toast);
				}
			} else {
				// The response is given the code or password the query used, taken from the task's
				// fields.
				if(!StringUtil.isEmpty(cardCode))
					result.getObject().setCardCode(cardCode); //设置卡code
				if(!StringUtil.isEmpty(cardPass))
					result.getObject().setCardPass(cardPass); //设置卡密码
				//将返回结果更新到记录中
				if (AppDataStore.getInstance().getCardRecords() != null && AppDataStore.getInstance().getCardRecords().size() > 0) {
					// Every cached record with the same card number takes the returned goods list.
					// For card type 2 a missing or empty list becomes an empty list; other types
					// copy it as returned, null included.
					for (MaizuoCardInfo cardInfo : AppDataStore.getInstance().getCardRecords()) {
						if (cardInfo != null && !StringUtil.isEmpty(cardInfo.getCardNum()) && cardInfo.getCardNum().equals(result.getObject().getCardNum())) {
							if("2".equals(result.getObject().getCardType())) {
								if(result.getObject().getGoodsInfo() != null && result.getObject().getGoodsInfo().size() > 0) {
									cardInfo.setGoodsInfo(result.getObject().getGoodsInfo());
								}else {
									cardInfo.setGoodsInfo(new ArrayList<>());
								}
							}else {
								cardInfo.setGoodsInfo(result.getObject().getGoodsInfo());
							}
						}
					}
				}
				if (adapter != null) {
					adapter.setCards(AppDataStore.getInstance().getCardRecords());
				}
				// Any other searchType only updates the records.
				if("1".equals(searchType)) {
					openCardDetail(result.getObject()); //打开卖座卡详情
				}else if("2".equals(searchType)) {
					openCardSupport(result.getObject(), "maizuo_MyCardActivity"); //打开卖座卡支持信息
				}
				super.onPostExecute(result);
			}
		}
	}

	//设置卡项是否能点击
	public void setCardsClickable(ListView listView, boolean clickable) {
		// getCount counts every item and header, but getChildAt indexes only attached rows, so
		// indices past them yield null and are skipped; only rows on screen change.
		for(int i = 0;i<listView.getCount();i++) {
			if(listView.getChildAt(i) != null && listView.getChildAt(i).findViewById(R.id.ll_cardinfo) != null) {
				listView.getChildAt(i).findViewById(R.id.ll_cardinfo).setClickable(clickable);
			}
		}
	}

	/**
	 * 打开卖座卡详情页
	 * @param maizuokaInfo
	 */
	public void openCardDetail(MaizuoCardInfo maizuokaInfo) {
		if (maizuokaInfo != null) {
			// The detail screen gets the card number copied into showCardNum.
			maizuokaInfo.setShowCardNum(maizuokaInfo.getCardNum());

			Intent intent = new Intent(getActivity(), CardDetailActivity.class); //进入详情页
			intent.putExtra("maizuokaInfo", maizuokaInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * 打开卖座卡支持信息界面
	 * @param maizuokaInfo
	 */
	public void openCardSupport(MaizuoCardInfo maizuokaInfo,String from) {
		if (maizuokaInfo != null) {
			Intent intent = new Intent(getActivity(), CardSupportInfoActivity.class); //进入卡支持信息页
			intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM); //30 从我的卖座卡进入
			intent.putExtra("maizuocardInfo", maizuokaInfo);
			startActivity(intent);
		}
	}


	/**
	 * searchType "0" comes from the ll_entityCard entry and "1" from ll_electronCard.
	 */
	private void openQueryCard(String searchType) {

		Intent intent = new Intent(getActivity(), QueryCardActivity.class);
		intent.putExtra("searchType", searchType);
		// Request code 1010 is shared with the scan screen. A RESULT_OK for it closes the add
		// screen through closeAddScreen.
		startActivityForResult(intent, 1010);
	}

	/**
	 * Loads banners for cityId and this device and fills the list header's banner.
	 */
	private class BannerLoadTask extends AsyncTask<Object, Integer, ResponseEntity<BannerInfo>> {
		
		@Override
		protected ResponseEntity<BannerInfo> doInBackground(Object... params) {
			return loadBanners(params);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<BannerInfo> result) {
			onBannersLoaded(result);
		}

		protected ResponseEntity<BannerInfo> loadBanners(Object... params) {
			BannerService service = new BannerService(context);
			ResponseEntity<BannerInfo> receipt = service.getBannerList(cityId, DeviceInfo.getInstance().getDeviceId(context), DeviceInfo.getInstance().getVersionName(context), "8"); // banner接口
			return receipt;
		}
		
		/**
		 * A failed load sets bannerValid to false, and a later successful load sets it back to
		 * true.
		 */
		protected void onBannersLoaded(ResponseEntity<BannerInfo> result) {
			super.onPostExecute(result);
			// The loading view is dismissed here too, so whichever of the banner and card tasks
			// finishes first ends it.
			hideLoading();

			// On a null or non-"0" response the banner's visibility and images are left as they
			// were.
			if (result == null) {
				bannerValid = false;
			} else if (!"0".equals(result.getStatus())) {
				bannerValid = false;
			} else {
				bannerValid = true;
				if (bannerList != null) {
					// The old list is emptied before the field is replaced by the response list.
					bannerList.clear();
				}
				bannerList = result.getObjectList();
				if (bannerList != null && bannerList.size() > 0) {
					for (BannerInfo banner : bannerList) {
					}
					List<String> urlList = BannerUtil.extractPictureUrls(bannerList);
					List<String> dotList = new ArrayList<>();
					// One title per image: three URLs give "i:0", "i:1", "i:2".
					for (int i =0; i< urlList.size(); i++) {
						dotList.add("i:" + i);
					}
					banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
						@Override
						public void onBannerClick(int position) {
							PageTracker.trackEvent("v4_homepage_banner");
							MobclickAgent.onEvent(activity, "v4_homepage_banner");
							PageTracker.trackEvent("v4_homepage_banner_NUM_" + position);
							MobclickAgent.onEvent(activity, "v4_homepage_banner_NUM_" + position);
							// The position is bounds-checked against the current bannerList, and
							// any exception from dispatching the jump content is caught and
							// ignored.
							if (bannerList != null && position >= 0 && position < bannerList.size()) {
								try{
									BannerInfo bannerInfo = bannerList.get(position);
									if (bannerInfo != null && bannerInfo.getJumpContent() != null) {
										getRequestHelper().dispatchActive(bannerInfo.getJumpContent(), "MaiZuoCardFragment");
									}
								} catch (Exception e) {
								}
							}
						}
					});
					// Builds and attaches an adapter only if none exists; initHeader normally
					// creates it first.
					if(adapter == null) {
						adapter = new MaiZuoCardAdapter(activity, cardList, MaiZuoCardFragment.this, listView, 0);
						if (listView == null) {
							listView = (ReferenceListView) findView(R.id.ll_precard_list);
						}
						listView.setAdapter(adapter);
					}
					banner.setImages(urlList).setTitles(dotList).setBannerStyle(1).start();
					if (!bannerValid) {
						banner.setVisibility(View.GONE);
					} else {
						banner.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty or null list hides the banner.
					banner.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns true and goes back to the list when the add screen is open, judged by the back
	 * button's visibility; otherwise returns false and does nothing.
	 */
	public boolean closeAddScreen() {
		if (findView(R.id.back_btn).getVisibility() == View.VISIBLE) {
			findView(R.id.back_btn).performClick();
			return true;
		}
		return false;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
            case R.id.back_btn:
                // Leaving the add screen shows the list, which reuses or reloads the cached cards.
                showCardList();
                break;
            case R.id.iv_doubt:
                Intent intent = new Intent(context, AddCardHelpActivity.class);
                intent.putExtra("from", "AddCardActivity");
                startActivity(intent);
                break;

            case R.id.iv_scan:
                // Scanning and both query entries need a login; without it the login screen opens
                // instead.
                if (!isLoggedIn2()) {
                    goLogin();
                } else {
                    Intent intents = new Intent(getActivity(), ScanActivity.class);
                    intents.putExtra("from", "order");
                    // Same request code 1010 as the query screen.
                    startActivityForResult(intents, 1010);
                }
				break;

            case R.id.ll_entityCard:
                if (!isLoggedIn2()) {
                    goLogin();
                } else {
                    openQueryCard("0");
                }
                break;

            case R.id.ll_electronCard:
                if (!isLoggedIn2()) {
                    goLogin();
                } else {
                    openQueryCard("1");
                }
                break;

            case R.id.add_tv:
                // Opens the add panel from the list and shows the back button, which loadCards and
                // closeAddScreen read as the add-screen flag.
                showEmptyCards();
                findView(R.id.back_btn).setVisibility(View.VISIBLE);
                break;

            default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan or query returns to the list through closeAddScreen; other results
		// leave the screen as it is.
		if (requestCode == 1010 && Activity.RESULT_OK == resultCode) {
			closeAddScreen();
		}

	}
}
