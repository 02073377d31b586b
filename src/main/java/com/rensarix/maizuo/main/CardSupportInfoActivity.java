/*
 * Shows where a card can be used: a flat list of films, cinemas or cities, or, in the cinema
 * modes, an expandable list of cinemas grouped by region, with one tab per ticket type. The
 * integer extra "type" picks the mode. init reads the intent extras and the cached city, then
 * initData starts one of several AsyncTasks whose onPostExecute fills a SupportInfoAdapter or the
 * CinemaExpandAdapter. The cinema modes load in stages: supported cities, the city's cinemas, the
 * card's supported cinema ids, grouping into regions, then per-region fit descriptions. Each
 * stage's result is kept in a field, so initTypeData can resume at the first stage whose data is
 * missing. Requests identify the card by code, else by number plus encrypted password, else by a
 * unique id.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.CinemaExpandAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostCardCitySupportCinema;
import com.rensarix.maizuo.ob.requestOb.PostCardCitySupportCinemaFitDes;
import com.rensarix.maizuo.ob.requestOb.PostCardSupportCitys;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardList;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaIds;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaInfos;
import com.rensarix.maizuo.ob.responseOb.CardSupportCityInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.ob.responseOb.CityCinemaInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MovieLimit;
import com.rensarix.maizuo.ob.responseOb.RegionInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SupportInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.api2.CityService;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.custom.HeaderExpandListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CardSupportInfoActivity extends BaseActivity {

	/**
	 * Request code for the cinema search screen; onActivityResult merges the cinemas it returns
	 * only when this code comes back with RESULT_OK.
	 */
	public static final int REQUESTCODE = 6001;
	/**
	 * Every check in this class treats 30 together with 41, and 31 together with 42. Modes 30 and
	 * 41 list the films a card allows, and 31 and 42 list its cinemas by region; these four expect
	 * a card object or card identifiers in the intent.
	 */
	public static final int TYPE_CARRY_CARDINFO_FILM = 30;
	public static final int TYPE_CARRY_CARDINFO_CINEMA = 31;
	public static final int TYPE_NOCARRY_CARDINFO_CINEMA = 21;// 适用影院列表
	public static final int TYPE_NOCARRY_CARDINFO_FILM = 20;// 适用电影列表
	public static final int TYPE_ONLY_CARRY_CINEMAIDS = 11;// 列表显示需要显示的影院
	public static final int TYPE_ONLY_CARRY_FILMIDS = 10;// 列表显示需要显示的电影列表
	public static final int TYPE_ONLY_CARRY_CITYIDS = 12;// 列表显示需要显示的城市列表
	public static final int TYPE_NET_REQUESTCARDINFO_FILM = 41;
	public static final int TYPE_NET_REQUESTCARDINFO_CINEMA = 42;
	public static final String TAG = "maizuo_CashCardSupportInfoActivity";
	private ImageView topRightIcon;
	private TextView supportCityTextView;
	/**
	 * Mode read from the "type" extra; init rejects any value that is not one of the constants
	 * above.
	 */
	private int type;
	/**
	 * Enables the arrows and taps that open a film's cinema list; read from the intent, then
	 * overwritten each time isAppCurrentCity runs.
	 */
	private boolean canGotoCinema = false;
	/**
	 * True when started from payment; the support hint row is then shown and filled by
	 * checkCinemaSupportInfo or excuteFilms.
	 */
	private boolean fromPay = false;
	/**
	 * Set only when no title extra is given and the mode lists films; it makes SupportInfoAdapter
	 * show each row's ticket label.
	 */
	private boolean showTicketType = false;
	private SupportInfoAdapter supportCinemaListAdapter;
	private InputMethodManager imm;
	CinemaExpandAdapter supportCinemaAdapter;
	private HeaderExpandListView lv_listView;
	private RadioGroup supportType;
	private ArrayList<RegionInfo> regionInfos;
	private boolean isHasCity = false;
	private View cityView;
	private ListView cityLv;
	private CityAdapter cityAdapter;
	/**
	 * Regions per ticket-type tab, keyed by the view id of the tab's RadioButton. classfiyRegion
	 * builds it, and createRegionCinemaData files each described cinema into the tabs its exchange
	 * type allows.
	 */
	private SparseArray<ArrayList<RegionInfo>> rgMap;
	/**
	 * Cities where the card works, from SupportCityTask; while it is empty, initTypeData fetches
	 * it again.
	 */
	private List<CardSupportCityInfo> cityInfoList;
	/**
	 * Region of the last expanded group that needed descriptions; initTypeData reuses it when it
	 * resumes at the fit-description stage.
	 */
	private RegionInfo currentRegionInfo;
	/**
	 * Index of the last tapped group. CardSupportCinemaFitTask compares it with its own index
	 * before expanding, so a late reply does not expand a group the user has left.
	 */
	private int groupPosition = 0;
	/**
	 * City whose cinemas are listed; it starts as the app's cached city and changes when the user
	 * picks another city in the city panel.
	 */
	private String supportCityId;
	/**
	 * Comma-separated ids of the cinemas in supportCityId that accept the card, from
	 * CityCinemaIdsTask; a city change clears it so the chain fetches it again.
	 */
	private String supportCinemaIds;
	/**
	 * Supported cinema ids that have no fit description yet. splitTypeCinemaList removes an id
	 * once its description is filed, and the search screen receives the remaining ones as plain
	 * entries.
	 */
	private List<String> noDataSupportCinemaIds;
	private List<CinemaInfo> cityCinemaInfos;// 当前城市的影院信息
	private String title;
	private LinearLayout searchview;
	private String cardCode;
	private String cardNum;
	private String cardPass;
	private String uniqueCardId;
	private String filmIds;
	private String cinemaIds;
	private String cityIds;
	private Handler mHandler;
	public Context context;
	/**
	 * City id cached in shared preferences. Film requests use it, and getCityCinema compares
	 * supportCityId against it to decide whether the shared cinema cache applies.
	 */
	private String cityId;
	private MaizuoCardInfo cardInfo;
	/**
	 * Text of the payment hint row; showCashCardList shows the row only when this is non-empty.
	 */
	private String supportInfoString;
	private String supportCityName;
	private ListView listView;
	private String errorText;

	/** 创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cashcardsupport);
		getWindow().setBackgroundDrawable(null);
		// Set before init, because init, the adapters and the tasks all use this field as their
		// Context.
		context = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cached lists are dropped here. Calling finish when the activity is destroyed without
		// finishing marks it as finishing, so tasks that check isFinishing in onPostExecute skip
		// their UI work.
		noDataSupportCinemaIds = null;
		rgMap = null;
		regionInfos = null;
		cityCinemaInfos = null;
		cityInfoList = null;
		if (!isFinishing())
			finish();
	}

	/** 初始化数据 */
	private void init() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取传入的数据
		// 判断传入的参数，如果参数全为空，就没法初始化
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
		// Any other mode value stops here after a toast, so no listeners are attached and nothing
		// is loaded, not even the back button.
		if (type != TYPE_CARRY_CARDINFO_CINEMA && type != TYPE_CARRY_CARDINFO_FILM && type != TYPE_NET_REQUESTCARDINFO_CINEMA && type != TYPE_NET_REQUESTCARDINFO_FILM && type != TYPE_NOCARRY_CARDINFO_CINEMA && type != TYPE_NOCARRY_CARDINFO_FILM && type != TYPE_ONLY_CARRY_CINEMAIDS && type != TYPE_ONLY_CARRY_CITYIDS && type != TYPE_ONLY_CARRY_FILMIDS) {
			Toast.makeText(context, "传入参数出错", Toast.LENGTH_SHORT).show();
			return;
		}
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Retry handlers for the error pages that BaseActivity shows. They restart the step that
		// failed for the current mode. List modes fetch their list again. Card film modes fetch
		// card details again when no film ids can be derived. Cinema modes rerun initTypeData,
		// which resumes at the first stage whose data is missing.
		setOnClickErrorPage(new BaseActivity.ErrorPageListener() {

			@Override
			public void onNullDataClick(View v) {
				if (type == TYPE_ONLY_CARRY_FILMIDS) {
					excuteFilms();
				} else if (type == TYPE_ONLY_CARRY_CINEMAIDS) {
					excuteCinema();
				} else if (type == TYPE_ONLY_CARRY_CITYIDS) {
					excuteCity();
				} else if (type != TYPE_CARRY_CARDINFO_CINEMA && type != TYPE_NET_REQUESTCARDINFO_CINEMA) {
					if (type == TYPE_NOCARRY_CARDINFO_CINEMA) {
						excuteCinema();
					} else if (type == TYPE_NOCARRY_CARDINFO_FILM) {
						excuteFilms();
					} else if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM) {
						// With no film ids yet, the handler first tries to derive them from the
						// card object; only when that gives none is the card detail fetched again.
						if (StringUtil.isEmpty(filmIds)) {
							if (cardInfo != null) {
								cardCode = cardInfo.getCardCode();
								cardNum = cardInfo.getCardNum();
								cardPass = cardInfo.getCardPass();
								uniqueCardId = cardInfo.getUniqueCardId();
								filmIds = getFilmIds(cardInfo);
								cinemaIds = cardInfo.getGoodCinemaID();
								if (StringUtil.isEmpty(filmIds)) {
									searchCardInfo();
								} else {
									excuteFilms();
								}
							} else {
								searchCardInfo();
							}
						} else {
							excuteFilms();
						}
					}
				} else {
					if (fromPay) {
						checkCinemaSupportInfo();
					} else {
						// Outside payment the hint text is cleared, so showCashCardList hides the
						// hint row.
						supportInfoString = null;
					}
					initTypeData(true);
				}
			}

			@Override
			public void onNetErrorClick(View v) {
				// Cinema modes resume the staged load. Every other mode reruns init, which reads
				// the intent extras again and starts loading from the beginning.
				if (type == TYPE_CARRY_CARDINFO_CINEMA || type == TYPE_NET_REQUESTCARDINFO_CINEMA) {
					if (fromPay) {
						checkCinemaSupportInfo();
					} else {
						supportInfoString = null;
					}
					initTypeData(true);
				} else if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM) {
					init();
				} else {
					init();
				}
			}

			// Same branching as the empty-data handler, so a data error and an empty result are
			// retried the same way.
			@Override
			public void onDataErrorClick(View v) {
				if (type == TYPE_ONLY_CARRY_FILMIDS) {
					excuteFilms();
				} else if (type == TYPE_ONLY_CARRY_CINEMAIDS) {
					excuteCinema();
				} else if (type == TYPE_ONLY_CARRY_CITYIDS) {
					excuteCity();
				} else if (type != TYPE_CARRY_CARDINFO_CINEMA && type != TYPE_NET_REQUESTCARDINFO_CINEMA) {
					if (type == TYPE_NOCARRY_CARDINFO_CINEMA) {
						excuteCinema();
					} else if (type == TYPE_NOCARRY_CARDINFO_FILM) {
						excuteFilms();
					} else if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM) {
						if (StringUtil.isEmpty(filmIds)) {
							if (cardInfo != null) {
								cardCode = cardInfo.getCardCode();
								cardNum = cardInfo.getCardNum();
								cardPass = cardInfo.getCardPass();
								uniqueCardId = cardInfo.getUniqueCardId();
								filmIds = getFilmIds(cardInfo);
								cinemaIds = cardInfo.getGoodCinemaID();
								if (StringUtil.isEmpty(filmIds)) {
									searchCardInfo();
								} else {
									excuteFilms();
								}
							} else {
								searchCardInfo();
							}
						} else {
							excuteFilms();
						}
					}
				} else {
					if (fromPay) {
						checkCinemaSupportInfo();
					} else {
						supportInfoString = null;
					}
					initTypeData(true);
				}

			}
		});
		// A card object, when present, later overrides the separate card identifiers read just
		// below.
		cardInfo = (MaizuoCardInfo) getIntent().getSerializableExtra("maizuocardInfo");
		fromPay = getIntent().getBooleanExtra("fromPay", false);
		canGotoCinema = getIntent().getBooleanExtra("canGotoCinema", false);
		filmIds = getIntent().getStringExtra("filmIds");
		cinemaIds = getIntent().getStringExtra("cinemaIds");
		cityIds = getIntent().getStringExtra("cityIds");
		cardCode = getIntent().getStringExtra("cardCode");

		cardNum = getIntent().getStringExtra("cardNum");

		cardPass = getIntent().getStringExtra("cardPass");
		uniqueCardId = getIntent().getStringExtra("uniqueCardId");

		// supportCityId starts equal to the cached app city, so the cinema modes first show the
		// user's own city.
		cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");

		supportCityId = cityId;
		supportCityName = PrefsHelper.getString(getSharedPreferences(), "cityName", "");

		if (fromPay) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.rl_support_info).getLayoutParams();

			if (layoutParams != null) {
				layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.px20);
				findViewById(R.id.rl_support_info).setLayoutParams(layoutParams);
			}

		}
		// Default titles by mode, used only when the caller passes no title; the film modes also
		// turn on ticket labels here, so a custom title leaves them off.
		if (StringUtil.isEmpty(title)) {
			if (type == TYPE_ONLY_CARRY_FILMIDS) {
				((TextView) findViewById(R.id.tv_title)).setText("现金券支持电影");
				showTicketType = true;
			} else if (type == TYPE_ONLY_CARRY_CINEMAIDS) {
				((TextView) findViewById(R.id.tv_title)).setText("现金券支持影院");
			} else if (type == TYPE_ONLY_CARRY_CITYIDS) {
				((TextView) findViewById(R.id.tv_title)).setText("现金券支持城市");
			} else if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NOCARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM) {
				((TextView) findViewById(R.id.tv_title)).setText("卖座卡支持电影");
				showTicketType = true;
			} else if (type == TYPE_NET_REQUESTCARDINFO_CINEMA || type == TYPE_CARRY_CARDINFO_CINEMA || type == TYPE_NOCARRY_CARDINFO_CINEMA) {
				((TextView) findViewById(R.id.tv_title)).setText("卖座卡支持影院");
			}
		} else {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		if (type != TYPE_NET_REQUESTCARDINFO_CINEMA && type != TYPE_CARRY_CARDINFO_CINEMA) {// 非影院
			if (type == TYPE_NET_REQUESTCARDINFO_FILM || type == TYPE_CARRY_CARDINFO_FILM) {
				// Card film modes need a card code, a card number with its password, or a card
				// object. With none of these there is nothing to query, so a data error page is
				// shown and loading stops.
				if (StringUtil.isEmpty(cardCode) && (StringUtil.isEmpty(cardNum) || StringUtil.isEmpty(cardPass)) && cardInfo == null) {
					errorText = "参数有误";
					showDataErrorPage(errorText);
					LogUtil.error(TAG, "卖座卡为空且查询需要的参数有误，请检查！");
					return;
				}

				// Without a card object the film limits are unknown, so the card detail is
				// fetched; CardDetailTask then calls initData and initAction itself.
				if (cardInfo == null) {
					searchCardInfo();
					return;
				}
				cardCode = cardInfo.getCardCode();
				cardNum = cardInfo.getCardNum();
				cardPass = cardInfo.getCardPass();
				uniqueCardId = cardInfo.getUniqueCardId();
				filmIds = getFilmIds(cardInfo);

				cinemaIds = cardInfo.getGoodCinemaID();
				// A card with no film limits gives empty film ids, which also triggers a detail
				// fetch rather than an empty list.
				if (StringUtil.isEmpty(filmIds)) {
					searchCardInfo();
					return;
				}

			} else {
				if (type != TYPE_NOCARRY_CARDINFO_CINEMA && type != TYPE_NOCARRY_CARDINFO_FILM && type != TYPE_ONLY_CARRY_FILMIDS && type != TYPE_ONLY_CARRY_CINEMAIDS && type != TYPE_ONLY_CARRY_CITYIDS)
					return;

			}

		} else {// 影院
			// Cinema modes can go on without a card object as long as identifiers exist, because
			// every cinema request sends the identifiers rather than the object.
			if (StringUtil.isEmpty(cardCode) && (StringUtil.isEmpty(cardNum) || StringUtil.isEmpty(cardPass)) && cardInfo == null) {
				errorText = "参数有误";
				showDataErrorPage(errorText);
				LogUtil.error(TAG, "卖座卡为空且查询需要的参数有误，请检查！");
				return;
			}
			if (cardInfo != null) {
				cardCode = cardInfo.getCardCode();
				cardNum = cardInfo.getCardNum();
				cardPass = cardInfo.getCardPass();
				uniqueCardId = cardInfo.getUniqueCardId();
				filmIds = getFilmIds(cardInfo);
				cinemaIds = cardInfo.getGoodCinemaID();
			}

		}
		// initData looks up the RadioGroup that initAction attaches its listener to, so initData
		// must run first.
		initData();
		initAction();

	}

	/** 初始化数据 */
	private void initData() {
		topRightIcon = (ImageView) findViewById(R.id.add_btn);
		supportType = (RadioGroup) findViewById(R.id.rg_supportCinema_rg);
		// On the first pass tab 0 is checked before initAction attaches the listener, so
		// onCheckedChanged does not fire for it.
		if (supportType.getChildAt(0) != null) {

			supportType.check(supportType.getChildAt(0).getId());
		}
		// Created on the thread that runs onCreate (or CardDetailTask.onPostExecute), the main
		// thread; gotoListViewTop posts to it.
		mHandler = new Handler();
		if (type == TYPE_ONLY_CARRY_FILMIDS) {
			findViewById(R.id.ll_card_support_cinema).setVisibility(View.GONE);
			findViewById(R.id.rl_support_city_info).setVisibility(View.GONE);
			findViewById(R.id.ll_cinema_detial).setVisibility(View.VISIBLE);
			findViewById(R.id.cinema_count).setVisibility(View.VISIBLE);
			// Modes 10 to 12 need their id list; without it showReload shows a toast and leaves
			// the screen.
			if (StringUtil.isEmpty(filmIds)) {
				showReload("获取适用电影数据失败,请重试");
			} else {
				showLoadingPage(CardSupportInfoActivity.this, "适用电影加载中...");
				excuteFilms();

			}
		} else if (type == TYPE_ONLY_CARRY_CINEMAIDS) {
			findViewById(R.id.ll_card_support_cinema).setVisibility(View.GONE);
			findViewById(R.id.rl_support_city_info).setVisibility(View.GONE);
			findViewById(R.id.ll_cinema_detial).setVisibility(View.VISIBLE);
			findViewById(R.id.cinema_count).setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(cinemaIds)) {
				showReload("获取适用影院数据失败,请重试");
			} else {
				showLoadingPage(context, "适用影院加载中...");
				excuteCinema();
			}

		} else if (type == TYPE_ONLY_CARRY_CITYIDS) {
			findViewById(R.id.ll_card_support_cinema).setVisibility(View.GONE);
			findViewById(R.id.rl_support_city_info).setVisibility(View.GONE);
			findViewById(R.id.ll_cinema_detial).setVisibility(View.VISIBLE);
			findViewById(R.id.cinema_count).setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(cityIds)) {
				showReload("获取适用城市数据失败,请重试");
			} else {
				showLoadingPage(context, "适用城市加载中...");
				excuteCity();
			}

		} else if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM || type == TYPE_NOCARRY_CARDINFO_FILM) {
			findViewById(R.id.ll_card_support_cinema).setVisibility(View.GONE);
			findViewById(R.id.rl_support_city_info).setVisibility(View.GONE);
			findViewById(R.id.ll_cinema_detial).setVisibility(View.VISIBLE);
			findViewById(R.id.cinema_count).setVisibility(View.VISIBLE);
			// Without film ids, FilmResultTask lists the city's films instead, with page 0, true
			// as the second flag and false as the available-only flag.
			if (StringUtil.isEmpty(filmIds)) {
				showLoadingPage(context, "适用电影加载中...");
				new FilmResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, true, false);
			} else {
				excuteFilms();

			}

		} else {
			if (type == TYPE_CARRY_CARDINFO_CINEMA || type == TYPE_NET_REQUESTCARDINFO_CINEMA) {
				initSupportCinema(true);
			} else if (type == TYPE_NOCARRY_CARDINFO_CINEMA) {
				excuteCinema();
			}
		}

		// For the cinema modes in payment, the hint is taken from the card object when it carries
		// a check message and a valid flag, and from SimpleCardInfoTask otherwise.
		if (fromPay && (type == TYPE_CARRY_CARDINFO_CINEMA || type == TYPE_NET_REQUESTCARDINFO_CINEMA)) {
			checkCinemaSupportInfo();
		} else {
			supportInfoString = null;
		}
	}

	/** 判断影院是否适用 */
	private void checkCinemaSupportInfo() {
		// A validFlag of "1" means the card covers the selected cinema: the hint names the cinema
		// saved in preferences and the ticket type, adding "票" only when the name lacks it. Any
		// other flag shows the server's check message. With no message, no flag or no card object,
		// SimpleCardInfoTask fetches them.
		if (cardInfo != null) {
			if (!StringUtil.isEmpty(cardInfo.getCheckMsg()) && !(StringUtil.isEmpty(cardInfo.getValidFlag()))) {

				if ("1".equals(cardInfo.getValidFlag())) {
					((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info2);

					String cinemaName = PrefsHelper.getString(preferences_com, "cinemaName", "");

					supportInfoString = "该卖座卡支持 “" + cinemaName + "” " + (MaizuoUtils.getTicketTypeName(preferences_com).endsWith("票") ? MaizuoUtils.getTicketTypeName(preferences_com) : MaizuoUtils.getTicketTypeName(preferences_com) + "票");
				} else {
					((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info1);
					supportInfoString = cardInfo.getCheckMsg();

				}
				((TextView) findViewById(R.id.tv_support_info)).setText(supportInfoString);
			} else {
				new SimpleCardInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		} else {
			new SimpleCardInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/** 查询卡详情信息 */
	private void searchCardInfo() {

		// Only the card modes can fetch details; other modes return without a request. The
		// identifiers are passed in at construction, so the task uses the values from this moment.
		if (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM) {
			showLoadingPage(context, "适用电影加载中...");
		} else if (type == TYPE_CARRY_CARDINFO_CINEMA || type == TYPE_NET_REQUESTCARDINFO_CINEMA) {
			showLoadingPage(context, "适用影院加载中...");
		} else {
			return;
		}
		new CardDetailTask(cardCode, cardNum, cardPass, uniqueCardId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 查询影院id列表对应的影院详情 */
	private void excuteCinema() {
		if (!StringUtil.isEmpty(cinemaIds)) {
			showLoadingPage(context, "加载适用影院中....");
			// Ids may arrive separated by '|', and the cinema service gets them comma-separated:
			// "3|8" becomes "3,8". With no ids nothing starts and no loading page appears.
			String ids = cinemaIds.replace('|', ',');

			new CinemaByIdsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids);
		}
	}

	/** 获取城市列表 */
	private void excuteCity() {
		new CityIndexTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 展示城市列表 */
	private void showAdapterCity(List<City> cityList) {
		// Null entries are skipped, so a list of nulls alone ends on the matching-failed page
		// rather than on an empty list.
		if (ListUtil.isEmpty(cityList)) {

			errorText = "获取城市失败,请点击重试";
			showDataErrorPage(errorText);
		} else {

			List<SupportInfo> listItems = new ArrayList<SupportInfo>();
			for (City item : cityList) {
				if (item != null) {
					SupportInfo supportInfo = new SupportInfo();
					supportInfo.setName(item.getName());
					supportInfo.setID(item.getCityId());
					supportInfo.setInfo("");
					listItems.add(supportInfo);
				}
			}
			if (listItems != null && listItems.size() > 0) {
				((TextView) findViewById(R.id.cinema_count)).setText(Html.fromHtml("适用于<font color=\"#e36f0d\">" + listItems.size() + "</font>个城市"));
				showCashCardList(listItems);
			} else {

				errorText = "匹配适用城市失败,请点击重试";
				showDataErrorPage("匹配适用城市失败,请点击重试");
			}
		}

	}

	/** 展示影院列表 */
	private void showAdapter(List<CinemaInfo> cinemaList) {
		// Each cinema row gets the name and the address as its second line. No ID is set, so
		// cinema rows carry no tap target.
		if (cinemaList != null && cinemaList.size() > 0) {

			List<SupportInfo> listItems = new ArrayList<SupportInfo>();
			for (CinemaInfo item : cinemaList) {
				if (item != null) {
					SupportInfo supportInfo = new SupportInfo();
					supportInfo.setName(item.getCinemaName());
					supportInfo.setInfo(item.getAddress());
					listItems.add(supportInfo);
				}
			}
			if (ListUtil.isEmpty(listItems)) {

				errorText = "匹配支持影院失败,请点击重试";
				showDataErrorPage(errorText);
			} else {
				((TextView) findViewById(R.id.cinema_count)).setText(Html.fromHtml("适用于<font color=\"#e36f0d\">" + listItems.size() + "</font>家影院"));
				showCashCardList(listItems);
			}
		} else {
			errorText = "匹配支持影院失败,请点击重试";
			showDataErrorPage(errorText);

		}
	}

	/** 查询电影列表 */
	private void excuteFilms() {

		// Shown first on every path; paths that finish without starting a task hide it themselves.
		showLoadingPage(context, "适用电影加载中");

		// Mode 10 has no card limits to read, so it always queries the film service by ids.
		if (type == TYPE_ONLY_CARRY_FILMIDS) {

			if (filmIds != null) {
				String ids = filmIds.replace('|', ',');
				new FilmListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids);

			} else {
				errorText = " ";
				showNullDataErrorPage(errorText);
			}
		} else {
			// The isTypeSix result for the saved selected ticket type decides whether the payment
			// hint is rewritten below.
			boolean isSixTicket = MaizuoUtils.getInstance().isTypeSix(PrefsHelper.getString(getSharedPreferences(), "seltickettype", ""));
			// When the card carries film limits, the list is built locally with one row per limit
			// and no network call.
			if (cardInfo != null && cardInfo.getLimitCondition() != null && cardInfo.getLimitCondition().getFilmLimit() != null) {

				List<MovieLimit> filmLimitList = cardInfo.getLimitCondition().getFilmLimit();
				List<SupportInfo> listItems = new ArrayList<SupportInfo>();

				String filmName = PrefsHelper.getString(preferences_com, "filmName", "");
				String filmId = PrefsHelper.getString(preferences_com, "filmId", "");

				String ticketType = PrefsHelper.getString(preferences_com, "realTicketType", "");
				String cinemaId = PrefsHelper.getString(preferences_com, "cinemaId", "");
				String cinemaName = PrefsHelper.getString(preferences_com, "cinemaName", "");
				boolean isFitCinema = false;
				boolean isLimitCinema = false;
				// While the rows are built, this looks for the film and ticket type saved for the
				// current order. A match fits when the card lists no good cinemas, or lists the
				// saved cinema ('|'-separated). Example: goodCinemaID "3|8" with saved cinemaId
				// "8" sets both isLimitCinema and isFitCinema; with "5" only isLimitCinema is set.
				for (MovieLimit item : filmLimitList) {
					if (item != null) {
						if (filmId.equals(item.getFilmId()) && ticketType.equals(item.getTicketType())) {

							if (!StringUtil.isEmpty(cardInfo.getGoodCinemaID())) {
								isLimitCinema = true;

								String[] goodCinemaIdArr = cardInfo.getGoodCinemaID().split("\\|");

								for (String goodCinemaId : goodCinemaIdArr) {
									if (cinemaId.equals(goodCinemaId)) {
										isFitCinema = true;
										break;
									}
								}
							} else {
								isFitCinema = true;
							}

						}
						SupportInfo supportInfo = new SupportInfo();
						supportInfo.setName(item.getFilmName());
						supportInfo.setID(item.getFilmId());
						supportInfo.setTicketTypeName(item.getTicketName());
						supportInfo.setType(item.getTicketType());
						listItems.add(supportInfo);
					}

				}
				if (ListUtil.isEmpty(listItems)) {
					hideLoadingPage();
					errorText = "匹配支持电影失败,请点击重试";
					showDataErrorPage("匹配支持电影失败,请点击重试");
				} else {
					if (!isSixTicket) {
						// In payment for the card film modes, the hint says the card supports the
						// saved film, or that it does not. When the card's cinema list excluded
						// the saved cinema, the hint names that cinema instead.
						if (fromPay && (type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM)) {

							if (isFitCinema) {
								((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info2);
								supportInfoString = "该卖座卡支持《" + filmName + "》 " + (MaizuoUtils.getTicketTypeName(preferences_com).endsWith("票") ? MaizuoUtils.getTicketTypeName(preferences_com) : MaizuoUtils.getTicketTypeName(preferences_com) + "票");

							} else {
								((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info1);
								if (!isLimitCinema) {
									supportInfoString = "该卖座卡不支持《" + filmName + "》 " + (MaizuoUtils.getTicketTypeName(preferences_com).endsWith("票") ? MaizuoUtils.getTicketTypeName(preferences_com) : MaizuoUtils.getTicketTypeName(preferences_com) + "票");
								} else if (isLimitCinema) {

									supportInfoString = "该卖座卡不支持“ " + cinemaName + "“影院";

								}

							}
						}

						((TextView) findViewById(R.id.tv_support_info)).setText(supportInfoString);

					}

					((TextView) findViewById(R.id.cinema_count)).setText(Html.fromHtml("适用于<font color=\"#e36f0d\">" + listItems.size() + "</font>部电影"));
					hideLoadingPage();
					showCashCardList(listItems);
				}
			} else {
				// Without usable limits the film service is asked for the known film ids.
				if (filmIds != null) {
					String ids = filmIds.replace('|', ',');
					new FilmListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids);

				} else {
					errorText = " ";
					showNullDataErrorPage(errorText);
				}
			}
		}

	}

	/** 展示电影列表 */
	private void showAdapterFilm(List<FilmInfo> filmList) {
		// Films from the service become rows with name, id and film type; the adapter derives a
		// ticket label from the type when no ticket name is set.
		if (ListUtil.isEmpty(filmList)) {
			errorText = "匹配支持影院失败,请点击重试";
			showDataErrorPage(errorText);
		} else {

			List<SupportInfo> listItems = new ArrayList<SupportInfo>();
			for (FilmInfo item : filmList) {
				if (item != null) {
					SupportInfo supportInfo = new SupportInfo();
					supportInfo.setName(item.getFilmName());
					supportInfo.setID(item.getFilmID());
					supportInfo.setInfo("");
					supportInfo.setType(item.getFilmType());

					listItems.add(supportInfo);
				}
			}
			if (ListUtil.isEmpty(listItems)) {
				errorText = "匹配支持电影失败,请点击重试";
				showDataErrorPage("匹配支持电影失败,请点击重试");
			} else {
				((TextView) findViewById(R.id.cinema_count)).setText(Html.fromHtml("适用于<font color=\"#e36f0d\">" + listItems.size() + "</font>部电影"));
				showCashCardList(listItems);
			}
		}

	}

	/** 展示列表 */
	private void showCashCardList(List<SupportInfo> infoList) {
		if (lv_listView == null) {
			listView = ((ListView) findViewById(R.id.cinemalist));
		}
		// The hint row appears only in payment, and only when a hint was computed before the list
		// is drawn.
		if (fromPay && !StringUtil.isEmpty(supportInfoString)) {
			findViewById(R.id.rl_support_info).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_support_info).setVisibility(View.GONE);
		}
		// The adapter is created once and later given new lists, so a fetch replaces the rows in
		// place.
		if (supportCinemaListAdapter == null) {
			supportCinemaListAdapter = new SupportInfoAdapter(infoList);
			listView.setAdapter(supportCinemaListAdapter);
		} else {
			supportCinemaListAdapter.setItems(infoList);
			supportCinemaListAdapter.notifyDataSetChanged();
		}
	}

	/** 绑定监听 */
	private void initAction() {

		// A tab switch shows the regions already computed for that tab without a new request,
		// leaving only the first group expanded. If the city list is missing, the staged load
		// resumes. If the current city has no supported cinemas, an empty page is shown.
		supportType.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				imm.hideSoftInputFromWindow(supportType.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				regionInfos = null;
				hideErrorPage();
				if (isHasCity) {
					if (!ListUtil.isEmpty(cityInfoList)) {

						if (!ListUtil.isEmpty(rgMap.get(supportType.getCheckedRadioButtonId()))) {
							regionInfos = rgMap.get(supportType.getCheckedRadioButtonId());
							refreshExpandListView();
							for (int i = 0; i < supportCinemaAdapter.getGroupCount(); i++) {
								if (i == 0) {
									lv_listView.expandGroup(i);
								} else {
									lv_listView.collapseGroup(i);
								}
							}
						} else {
							errorText = "暂无该类型适用影院";
							showNullDataErrorPage(errorText);
						}
						gotoListViewTop();
					} else {
						initTypeData(true);
					}
				} else {

					errorText = "当前城市没有适用影院";
					showNullDataErrorPage(errorText);

				}
			}
		});

	}

	/** 初始化影院列表 */
	private void initListView() {
		// Groups are regions, and the arrow on cinema rows follows canGotoCinema. Pull-to-refresh
		// is turned off on this header list.
		lv_listView = (HeaderExpandListView) findViewById(R.id.lv_listview);
		supportCinemaAdapter = new CinemaExpandAdapter(this, regionInfos, lv_listView);
		supportCinemaAdapter.setArrowEnabled(canGotoCinema);
		lv_listView.setAdapter(supportCinemaAdapter);
		lv_listView.expandGroup(0);

		lv_listView.setRefreshEnabled(false);

		// Returning false keeps the default expand and collapse. A fit request starts only when a
		// collapsed group is being opened and its region still has ids without descriptions, so
		// reopening a filled region sends nothing.
		lv_listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				CardSupportInfoActivity.this.groupPosition = groupPosition;

				RegionInfo currentRegionInfo = (RegionInfo) supportCinemaAdapter.getGroup(groupPosition);

				if (!StringUtil.isEmpty(getRegionNoFitCinemaId(currentRegionInfo)) && !lv_listView.isGroupExpanded(groupPosition)) {
					CardSupportInfoActivity.this.currentRegionInfo = currentRegionInfo;

					new CardSupportCinemaFitTask(CardSupportInfoActivity.this.currentRegionInfo, CardSupportInfoActivity.this.groupPosition, supportType.getCheckedRadioButtonId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				return false;
			}
		});

	}

	private TranslateAnimation translateAnimation_down;
	private TranslateAnimation translateAnimation_up;

	/**
	 * With isUp, searchview slides down from one full height above its place (-1.0 relative to
	 * itself), the list jumps to position 2, and the keyboard is toggled when the slide ends.
	 * Otherwise it slides up out of view and is hidden at the end. Each animation is built once
	 * and reused, and clears itself from the view when done.
	 */
	private void SearchAnimation(boolean isUp) {

		if (isUp) {

			if (translateAnimation_down == null) {
				translateAnimation_down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				translateAnimation_down.setDuration(300);
				translateAnimation_down.setFillAfter(true);
				translateAnimation_down.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						searchview.clearAnimation();
					}

				});
			}

			lv_listView.setSelection(2);
			searchview.startAnimation(translateAnimation_down);
			searchview.setVisibility(View.VISIBLE);
		} else {

			if (translateAnimation_up == null) {
				translateAnimation_up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				translateAnimation_up.setDuration(300);
				translateAnimation_up.setFillAfter(true);
				translateAnimation_up.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						searchview.setVisibility(View.GONE);
						searchview.clearAnimation();
					}
				});
			}
			searchview.startAnimation(translateAnimation_up);
		}

	}

	/**
	 * Shows the message as a toast and leaves through back handling; used when a list mode has no
	 * ids to load.
	 */
	public void showReload(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		onBackPressed();
	}

	/** 初始化影院分类信息 */
	private void splitTypeCinemaList(List<CinemaInfo> allCityCinemaInfos, List<CardCitySupportCinemaInfo> newDatas) {
		// Merges fit descriptions into the region data. Each described cinema found in the city
		// list is dropped from noDataSupportCinemaIds and filed by createRegionCinemaData;
		// descriptions for cinemas not in the city list are ignored. Afterwards the current tab's
		// regions are shown, or the empty page when that tab has none.
		if (!ListUtil.isEmpty(allCityCinemaInfos) && !ListUtil.isEmpty(newDatas)) {
			for (CardCitySupportCinemaInfo newItem : newDatas) {
				for (CinemaInfo ety : allCityCinemaInfos) {
					if (ety.getCinemaId().equals(newItem.getCinemaId())) {
						if (noDataSupportCinemaIds != null) {
							noDataSupportCinemaIds.remove(ety.getCinemaId());

						}
						createRegionCinemaData(ety, newItem);
						break;
					}
				}
			}
			if (rgMap != null && supportType != null) {
				regionInfos = rgMap.get(supportType.getCheckedRadioButtonId());
				if (ListUtil.isEmpty(regionInfos)) {
					errorText = "暂无该类型适用影院";
					showNullDataErrorPage(errorText);
				}
				refreshExpandListView();
			}
		}
	}

	// 刷新场馆列表
	private void refreshExpandListView() {
		// Pushes regionInfos into the adapter and reveals the city bar, the cinema section and the
		// tab bar, which stay hidden until the first region data arrives. Before initListView has
		// run, it only hides the loading page.
		hideLoadingPage();
		if (lv_listView != null) {
			if (fromPay) {
				findViewById(R.id.rl_support_info).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_support_info).setVisibility(View.GONE);
			}
			supportCinemaAdapter.setRegions(regionInfos);
			supportCinemaAdapter.notifyDataSetChanged();
			if (findViewById(R.id.rl_support_city_info).getVisibility() == View.GONE) {
				findViewById(R.id.rl_support_city_info).setVisibility(View.VISIBLE);
			}

			if (findViewById(R.id.ll_card_support_cinema).getVisibility() == View.GONE) {
				findViewById(R.id.ll_card_support_cinema).setVisibility(View.VISIBLE);
			}
			if (findViewById(R.id.rl_supportCinema_condition).getVisibility() == View.GONE) {
				findViewById(R.id.rl_supportCinema_condition).setVisibility(View.VISIBLE);
			}
		}
	}

	/** 初始化适用影院 */
	private void initSupportCinema(Boolean needData) {
		// Only initData sets topRightIcon. If it is missing, the whole init runs first, and for
		// the cinema modes that leads back here.
		if (topRightIcon == null) {
			init();
			return;
		}
		if (lv_listView == null) {
			initListView();
		}

		topRightIcon.setImageResource(R.drawable.iv_cinema_search);
		// The search button gives the search screen the tab 0 cinemas plus the ones still lacking
		// descriptions, together with the card identifiers, and expects new cinemas back under
		// REQUESTCODE.
		topRightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent(CardSupportInfoActivity.this, CardCinemaSearchActivity.class);
				searchintent.putParcelableArrayListExtra("cityCinemaInfos", getTypeAllCityCinemaInfo(cityCinemaInfos, noDataSupportCinemaIds));
				searchintent.putExtra("canGotoCinema", canGotoCinema);
				searchintent.putExtra("isAppCurrentCity", isAppCurrentCity());

				searchintent.putExtra("cardCode", cardCode);
				searchintent.putExtra("cardNum", cardNum);
				searchintent.putExtra("cardPass", cardPass);
				searchintent.putExtra("uniqueCardId", uniqueCardId);
				startActivityForResult(searchintent, REQUESTCODE);
			}
		});

		// initListView() has already run at this point, so initTypeData() goes past its lv_listView
		// check instead of calling back into this method.
		initTypeData(needData);

	}

	/** 初始化数据 */
	private void initTypeData(boolean needReLoad) {
		// lv_listView is set only by initSupportCinema. Without it, that method runs first and
		// then calls back here.
		if (lv_listView == null) {
			initSupportCinema(needReLoad);
		} else {
			updateSupportCityInfo(0);
			if (cityInfoList == null) {
				cityInfoList = new ArrayList<CardSupportCityInfo>();
			}
			if (rgMap == null) {
				rgMap = new SparseArray<ArrayList<RegionInfo>>();
			}

			// The first call builds the city panel, which starts SupportCityTask itself. Later
			// calls check the stages in order: supported cities, whether the current city is among
			// them, the city's cinemas, the card's cinema ids, and then fit descriptions.
			if (cityView == null || cityLv == null || cityAdapter == null) {
				initChangeSupportCityView();

			} else {

				if (ListUtil.isEmpty(cityInfoList)) {
					if (needReLoad) {

						showLoadingPage(context, "适用影院加载中....");
					}

					new SupportCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, supportType.getCheckedRadioButtonId());
				} else {
					if (isHasCity) {

						if (ListUtil.isEmpty(cityCinemaInfos)) {
							if (needReLoad) {

								showLoadingPage(context, "适用影院加载中....");
							}
							getCityCinema();

						} else {
							if (StringUtil.isEmpty(supportCinemaIds)) {
								if (needReLoad) {

									showLoadingPage(context, "适用影院加载中....");
								}
								new CityCinemaIdsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							} else {

								if (needReLoad) {

									showLoadingPage(context, "适用影院加载中....");
								}
								// All earlier stages are done, so only the fit descriptions of
								// currentRegionInfo are fetched again. Before any region is
								// tapped, the first region of the current tab is used.
								RegionInfo fitRegion = currentRegionInfo;
								if (fitRegion == null && !ListUtil.isEmpty(rgMap.get(supportType.getCheckedRadioButtonId()))) {
									fitRegion = rgMap.get(supportType.getCheckedRadioButtonId()).get(0);
									groupPosition = 0;
								}
								new CardSupportCinemaFitTask(fitRegion, groupPosition, supportType.getCheckedRadioButtonId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							}
						}
					} else {

						errorText = "当前城市没有适用影院";
						showNullDataErrorPage(errorText);
					}

				}

			}
			// Posted, so the scroll runs after the adapter updates above.
			gotoListViewTop();
		}
	}

	// 初始化影院城市选择布局
	private void initChangeSupportCityView() {
		// Wires the city panel: a link opens it, the close icon hides it, and picking a city
		// reloads. It ends by requesting the card's supported cities with the current tab id, and
		// the panel starts hidden.
		cityView = findViewById(R.id.change_support_city);
		cityLv = (ListView) findViewById(R.id.lv_citylist);
		ImageView cancleIv = (ImageView) findViewById(R.id.iv_cancle);
		supportCityTextView = (TextView) findViewById(R.id.cinema_panel_name);
		findViewById(R.id.tv_change_support_city).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_change_support_city).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cityView.setVisibility(View.VISIBLE);
			}
		});
		cancleIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cityView.setVisibility(View.GONE);
			}
		});
		cityAdapter = new CityAdapter();

		cityLv.setAdapter(cityAdapter);
		cityLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A picked city switches back to tab 0. The same city only closes the panel.
				// Another city clears every cached stage (regions, cinemas, ids, tapped region),
				// so initTypeData restarts at fetching that city's cinemas; needReLoad is false
				// because the loading page is already showing.
				CardSupportCityInfo city = (CardSupportCityInfo) cityAdapter.getItem(position);
				if (city != null) {
					((RadioButton) supportType.getChildAt(0)).setChecked(true);
					// The picked city comes from the supported list, so the city is known to have
					// supported cinemas.
					isHasCity = true;
					if (supportCityId.equals(city.getCityId())) {
						cityView.setVisibility(View.GONE);
						findViewById(R.id.rl_supportCinema_condition).setVisibility(View.VISIBLE);

						gotoListViewTop();
					} else {
						rgMap = null;
						regionInfos = null;
						cityCinemaInfos = null;
						currentRegionInfo = null;
						supportCityId = city.getCityId();
						supportCityName = city.getCityName();
						supportCinemaIds = null;
						supportCinemaAdapter.setChooseCinema(isAppCurrentCity());
						supportCinemaAdapter.setArrowEnabled(canGotoCinema);
						refreshExpandListView();
						showLoadingPage(context, "适用影院加载中...");
						lv_listView.expandGroup(0);
						initTypeData(false);
						cityView.setVisibility(View.GONE);
						findViewById(R.id.rl_supportCinema_condition).setVisibility(View.VISIBLE);
						gotoListViewTop();
					}
				}
			}
		});
		showLoadingPage(context, "适用影院加载中....");
		new SupportCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, supportType.getCheckedRadioButtonId());
		cityView.setVisibility(View.GONE);
		cityLv.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates the city bar label when the list contains the city on show, then hands the list to
	 * the city adapter, creating the adapter if needed.
	 */
	private void upDateCityView(List<CardSupportCityInfo> cityInfoList) {
		for (CardSupportCityInfo city : cityInfoList) {
			if (city.getCityId().equals(supportCityId)) {
				updateSupportCityInfo(0);
				break;
			}
		}
		if (cityAdapter == null) {
			cityAdapter = new CityAdapter();
			cityLv.setAdapter(cityAdapter);
		}
		if (cityAdapter != null) {
			cityAdapter.setCities(cityInfoList);
			cityAdapter.notifyDataSetChanged();
		}
	}

	// 滑动到Listview顶端
	private void gotoListViewTop() {
		// Posted to the handler so the scroll and expand run after the current main-thread work
		// and see the adapter changes just made.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (lv_listView != null) {

					lv_listView.setSelection(0);
					lv_listView.expandGroup(0);
				}
				if (cityLv != null) {
					cityLv.setSelection(0);
				}
			}
		});
	}

	/**
	 * Labels the city bar. The current-city prefix is added when supportCityId is the app's saved
	 * city, and a count in parentheses when cinemaCount is not zero: name "X" with 5 gives "X(5)"
	 * for another city. Nothing happens before the panel view exists or without a city name.
	 */
	private void updateSupportCityInfo(int cinemaCount) {

		if (supportCityTextView != null && !StringUtil.isEmpty(supportCityName)) {
			if (supportCityId.equals(PrefsHelper.getString(preferences_com, "cityId", ""))) {
				if (cinemaCount == 0) {
					supportCityTextView.setText("当前所在城市：" + supportCityName);
				} else {
					supportCityTextView.setText("当前所在城市：" + supportCityName + "(" + cinemaCount + ")");
				}

			} else {
				if (cinemaCount == 0) {
					supportCityTextView.setText(supportCityName);
				} else {
					supportCityTextView.setText(supportCityName + "(" + cinemaCount + ")");
				}
			}
		}
	}

	/** 获取适用城市的影院列表，当前城市优先使用缓存 */
	private void getCityCinema() {
		// For the app's own city, the cinema list shared through AppDataStore is reused and the
		// chain goes straight to CityCinemaIdsTask. For another city, or when that cache is empty,
		// CityCinemaTask downloads the list.
		if (supportCityId.equals(cityId)) {
			if (ListUtil.isEmpty(AppDataStore.getInstance().getCinemaList())) {
				new CityCinemaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			} else {
				cityCinemaInfos = AppDataStore.getInstance().getCinemaList();
				new CityCinemaIdsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			new CityCinemaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the search screen carries "newCinemas", descriptions fetched
		// there, which are merged into the regions the same way as a fit reply.
		if (requestCode == REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				ArrayList newCinemas = data.getParcelableArrayListExtra("newCinemas");
				if (!ListUtil.isEmpty(newCinemas)) {
					splitTypeCinemaList(cityCinemaInfos, newCinemas);
				}
			}
		}
	}

	/** 查询区域内尚无适用说明的影院 */
	class CardSupportCinemaFitTask extends AsyncTask<Void, Void, ResponseEntity<CardCitySupportCinemaInfos>> {

		/**
		 * Region to fill, tab id at creation, and the group index to expand when the reply
		 * arrives.
		 */
		RegionInfo region;
		int checkedTypeId;
		int groupPos;
		/**
		 * Ids sent in the request; computed in doInBackground and reused on a 6003 reply to strip
		 * them from the region.
		 */
		String noFitCinemaIds;

		public CardSupportCinemaFitTask(RegionInfo region, int groupPosition, int checkedRadioButtonId) {
			super();
			this.region = region;
			this.groupPos = groupPosition;
			this.checkedTypeId = checkedRadioButtonId;
		}

		@Override
		protected void onPostExecute(ResponseEntity<CardCitySupportCinemaInfos> result) {
			super.onPostExecute(result);

			// Any error page is cleared before the reply is handled, so an old error does not
			// cover fresh data.
			hideErrorPage();
			if (!isFinishing()) {
				if (result == null) {

					hideLoadingPage();
					errorText = "数据获取出错";
					showDataErrorPage(errorText);
				} else if (!"0".equals(result.getStatus())) {
					hideLoadingPage();
					if (isLoginByResult(result)) {

						Toast infoToast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
						if (!(infoToast instanceof Toast)) {
							infoToast.show();
						} else {
							VdsAgent.showToast(infoToast);
						}
						// Records which screen sent the user to login, then starts LoginActivity
						// with request code 15.
						getSPUtil().putString("fromtologin", "maizuo_CashCardSupportInfoActivity");
						getSPUtil().commit();
						Intent intent = new Intent(CardSupportInfoActivity.this, LoginActivity.class);
						startActivityForResult(intent, 15);

					} else if ("6003".equals(result.getStatus())) {
						if (!StringUtil.isEmpty(noFitCinemaIds)) {
							String[] noSupportCinemaIdList = noFitCinemaIds.split(",");
							for (String noSupportCinemaId : noSupportCinemaIdList) {
								for (int i = 0; i < supportType.getChildCount(); i++) {
									removeInvalidCinemaId(getRegioInfo(supportType.getChildAt(i).getId(), region.getRegionName()), noSupportCinemaId);
								}
							}
						}
						refreshExpandListView();

					} else {
						errorText = result.getErrmsg();
						Toast.makeText(context, CardSupportInfoActivity.this.errorText, Toast.LENGTH_SHORT).show();
					}
				} else if (result.getObject() == null) {

					hideLoadingPage();
					errorText = "数据获取出错，点击重试";
					if (!StringUtil.isEmpty(result.getErrmsg())) {
						errorText = result.getErrmsg();
					}

					showDataErrorPage(errorText);
				} else {
					CardCitySupportCinemaInfos supportData = result.getObject();
					List<CardCitySupportCinemaInfo> newDatas = supportData.getCinemaInfo();
					// Success merges the descriptions, reveals the search icon, and expands the
					// group only if it is still the last one tapped.
					splitTypeCinemaList(cityCinemaInfos, newDatas);
					if (topRightIcon.getVisibility() == View.GONE) {
						topRightIcon.setVisibility(View.VISIBLE);
					}
					if (lv_listView != null && CardSupportInfoActivity.this.groupPosition == groupPos) {
						lv_listView.expandGroup(groupPos);
					}

				}
			}

		}

		@Override
		protected ResponseEntity<CardCitySupportCinemaInfos> doInBackground(Void... params) {
			ServerDbImpl mServer = new ServerDbImpl();
			PostCardCitySupportCinemaFitDes requestObj = new PostCardCitySupportCinemaFitDes();
			// The ids without descriptions are read from the region when the task runs, not when
			// it is created.
			this.noFitCinemaIds = getRegionNoFitCinemaId(region);
			requestObj.setCinemaIds(noFitCinemaIds);
			// Card identity for the request: the code when present (query type "1"); else the
			// number and the PasswordEncryptor output of the password joined by '|' (type "2");
			// else the unique id (type "3"). The content then goes through encryptText.
			if (!StringUtil.isEmpty(cardCode)) {
				requestObj.setQueryType("1");
				String txt = MaizuoUtils.encryptText(cardCode);
				requestObj.setContent(txt);
			} else if (!StringUtil.isEmpty(cardNum) && !StringUtil.isEmpty(cardPass)) {
				requestObj.setQueryType("2");
				String txt = MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass));
				requestObj.setContent(txt);
			} else {
				requestObj.setQueryType("3");

				String txt = MaizuoUtils.encryptText(uniqueCardId);
				requestObj.setContent(txt);
			}
			return mServer.getCardCitySupportCinemaInfos(requestObj);
		}
	}

	private void removeInvalidCinemaId(RegionInfo region, String noSupportCinemaId) {
		if (region != null && !StringUtil.isEmpty(region.getSupportCinemaIds()) && !StringUtil.isEmpty(noSupportCinemaId)) {
			List<String> supportCinemaIdList = new ArrayList<String>();
			Collections.addAll(supportCinemaIdList, region.getSupportCinemaIds().split(","));
			supportCinemaIdList.remove(noSupportCinemaId);
			String supportCinemaIds = null;
			for (String supportCinemaId : supportCinemaIdList) {
				if (!StringUtil.isEmpty(supportCinemaIds)) {
					supportCinemaId = supportCinemaIds + "," + supportCinemaId;
				}
				supportCinemaIds = supportCinemaId;
			}
			region.setSupportCinemaIds(supportCinemaIds);
		}
	}

	/**
	 * Downloads the cinemas of supportCityId, as the signed-in user when a user id and session key
	 * exist. A successful reply with cinemas stores them, shares them through AppDataStore when
	 * the city is the app's own, and continues with CityCinemaIdsTask. An empty list ends on an
	 * error page.
	 */
	private class CityCinemaTask extends AsyncTask<Object, Void, ResponseEntity<CinemaInfo>> {

		private CinemaService cinemaServer;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseEntity<CinemaInfo> doInBackground(Object... params) {
			cinemaServer = new CinemaService(context);

			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");

			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");

			// Without a full login, the device id stands in for the user id and the session key is
			// sent empty.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(CardSupportInfoActivity.this);
				sessionKey = "";
			}

			return cinemaServer.getCinemaList(supportCityId, userId, sessionKey);
		}

		@Override
		protected void onPostExecute(ResponseEntity<CinemaInfo> result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (result == null) {

					hideLoadingPage();
					errorText = "数据获取出错";
					showDataErrorPage(errorText);
				} else if (!"0".equals(result.getStatus())) {
					hideLoadingPage();
					if (isLoginByResult(result)) {

						Toast infoToast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
						if (!(infoToast instanceof Toast)) {
							infoToast.show();
						} else {
							VdsAgent.showToast(infoToast);
						}
						getSPUtil().putString("fromtologin", "maizuo_CardCinemaSearchActivity");
						getSPUtil().commit();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 15);
					} else if ("6003".equals(result.getStatus())) {
						errorText = "点击重试";
						showNullDataErrorPage(errorText);
					} else {
						errorText = result.getErrmsg();
						showDataErrorPage(errorText);
					}
				} else if (result.getObjectList() != null && result.getObjectList().size() > 0) {
					if (supportCityId.equals(cityId)) {
						AppDataStore.getInstance().setCinemaList(result.getObjectList());
					}
					cityCinemaInfos = result.getObjectList();
					new CityCinemaIdsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					hideLoadingPage();
					errorText = result.getErrmsg();

					showDataErrorPage(errorText);
				}
			}

		}
	}

	/**
	 * Fetches the cities where the card works. On success it stores the list, fills the city
	 * panel, and checks whether the app's saved city is among them. If it is, the cinemas of
	 * supportCityId load next; if not, the bars are revealed and an empty page says the current
	 * city has none.
	 */
	private class SupportCityTask extends AsyncTask<Object, Void, ResponseEntity<CardSupportCityInfo>> {

		@Override
		protected ResponseEntity<CardSupportCityInfo> doInBackground(Object... params) {

			if (!isLogin()) {
				gotoLogin(TAG);
				finish();
			}
			checkedTypeId = (Integer) params[0];
			ServerDbImpl mServer = new ServerDbImpl();

			PostCardSupportCitys requestObj = new PostCardSupportCitys();

			// Same card identity rule as CardSupportCinemaFitTask.
			if (!StringUtil.isEmpty(cardCode)) {
				requestObj.setQueryType("1");
				String txt = MaizuoUtils.encryptText(cardCode);
				requestObj.setContent(txt);
			} else if (!StringUtil.isEmpty(cardNum) && !StringUtil.isEmpty(cardPass)) {
				requestObj.setQueryType("2");
				String txt = MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass));
				requestObj.setContent(txt);
			} else {
				requestObj.setQueryType("3");

				String txt = MaizuoUtils.encryptText(uniqueCardId);
				requestObj.setContent(txt);
			}

			return mServer.getCardSupportCitys(requestObj);
		}

		private int checkedTypeId;

		@Override
		protected void onPostExecute(ResponseEntity<CardSupportCityInfo> result) {
			if (!isFinishing()) {
				if (result == null) {

					hideLoadingPage();
					errorText = "数据获取出错";
					showDataErrorPage(errorText);
				} else if (!"0".equals(result.getStatus())) {
					hideLoadingPage();
					if (isLoginByResult(result)) {

						Toast infoToast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
						if (!(infoToast instanceof Toast)) {
							infoToast.show();
						} else {
							VdsAgent.showToast(infoToast);
						}
						getSPUtil().putString("fromtologin", "maizuo_CashCardSupportInfoActivity");
						getSPUtil().commit();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 15);
					} else if ("6003".equals(result.getStatus())) {
						errorText = "点击重试";
						showNullDataErrorPage(errorText);
					} else {
						errorText = result.getErrmsg();
						showDataErrorPage(errorText);
					}
				} else {
					if (!ListUtil.isEmpty(result.getObjectList())) {

						List<CardSupportCityInfo> cityInfoList = result.getObjectList();
						CardSupportInfoActivity.this.cityInfoList = cityInfoList;
						upDateCityView(cityInfoList);

						// isHasCity is recomputed from the app's saved city each time this list
						// arrives; picking a city in the panel sets it separately.
						isHasCity = false;
						for (CardSupportCityInfo city : cityInfoList) {
							if (city.getCityId().equals(PrefsHelper.getString(preferences_com, "cityId", ""))) {
								isHasCity = true;

								break;
							}
						}

						if (!isHasCity) {

							updateSupportCityInfo(0);
							if (findViewById(R.id.rl_support_city_info).getVisibility() == View.GONE) {
								findViewById(R.id.rl_support_city_info).setVisibility(View.VISIBLE);
							}

							if (findViewById(R.id.rl_supportCinema_condition).getVisibility() == View.GONE) {
								findViewById(R.id.rl_supportCinema_condition).setVisibility(View.VISIBLE);
							}
							errorText = "当前城市没有适用影院";
							showNullDataErrorPage(errorText);
							hideLoadingPage();
						} else {
							supportCinemaAdapter.setChooseCinema(isAppCurrentCity());
							getCityCinema();
						}
					} else {
						hideLoadingPage();
						errorText = "点击重试";
						if (!StringUtil.isEmpty(result.getErrmsg())) {
							errorText = result.getErrmsg();
						}
						showDataErrorPage(errorText);
					}

				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the open city panel and scrolls its list to the top, consuming the key;
		// otherwise normal back handling runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && cityView != null && cityView.getVisibility() == View.VISIBLE) {
			cityView.setVisibility(View.GONE);
			if (cityLv != null) {
				cityLv.setSelection(0);
			}

			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fetches film details for comma-separated ids in the cached city. The loading page is hidden
	 * first. A 6003 status gives an empty page, other failures a data error with a toast, and
	 * success passes a copy of the list to showAdapterFilm.
	 */
	class FilmListTask extends AsyncTask<Object, Void, ResponseEntity<FilmInfo>> {

		@Override
		protected ResponseEntity<FilmInfo> doInBackground(Object... params) {
			String filmIds = (String) params[0];
			FilmApi filmApi = FilmApi.getInstance();
			return filmApi.fetchFilmInfo(cityId, filmIds, true);
		}

		public void onPostExecute(ResponseEntity<FilmInfo> result) {
			hideLoadingPage();
			if (result == null) {
				errorText = getString(R.string.com_error);
				Toast toast = Toast.makeText(context, errorText, Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				showDataErrorPage(errorText);
			}

			else if (!"0".equals(result.getStatus())) {
				errorText = getString(R.string.com_error);
				// The generic error text stays only when the status itself is empty; otherwise the
				// server message is used.
				errorText = StringUtil.isEmpty(result.getStatus()) ? errorText : result.getErrmsg();
				Toast toast = Toast.makeText(CardSupportInfoActivity.this, errorText, Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				if ("6003".equals(result.getStatus())) {
					showNullDataErrorPage(errorText);
				} else {
					showDataErrorPage(errorText);
				}
				LogUtil.info(TAG, "" + errorText);
			}

			else {
				if (ListUtil.isEmpty(result.getObjectList())) {
					errorText = "适用电影数据为空,请点击重试";
					showNullDataErrorPage(errorText);
				} else {
					List<FilmInfo> cardFilmInfoList = result.getObjectList();
					List<FilmInfo> filmInfoList = new ArrayList<FilmInfo>();
					filmInfoList.addAll(cardFilmInfoList);

					showAdapterFilm(filmInfoList);
				}
			}
		}
	}

	/**
	 * Fetches the full card details. Success copies the card's identifiers, film ids and good
	 * cinema ids into the activity and runs initData and initAction again, so the mode starts over
	 * with the card known. No reply, or a success status with no card, shows the no-query message.
	 */
	class CardDetailTask extends AsyncTask<Object, Void, ResponseEntity<MaizuoCardInfo>> {
		private String cardCode;
		private String cardNum;
		private String cardPass;
		private String uniqueCardId;

		public CardDetailTask(String cardCode, String cardNum, String cardPass, String uniqueCardId) {
			super();
			this.cardCode = cardCode;
			this.cardNum = cardNum;
			this.cardPass = cardPass;
			this.uniqueCardId = uniqueCardId;
		}

		protected ResponseEntity<MaizuoCardInfo> doInBackground(Object... params) {
			ServerDbImpl serverImpl = new ServerDbImpl();
			ReqCardDetail reqCard = new ReqCardDetail();
			if (!StringUtil.isEmpty(cardCode)) {
				reqCard.setQueryType("1");
				reqCard.setContent(MaizuoUtils.encryptText(cardCode));
			} else if (!StringUtil.isEmpty(cardNum) && !StringUtil.isEmpty(cardPass)) {
				reqCard.setQueryType("2");
				reqCard.setContent(MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass)));
			} else if (!StringUtil.isEmpty(uniqueCardId)) {
				reqCard.setQueryType("3");
				reqCard.setContent(MaizuoUtils.encryptText(uniqueCardId));
			}

			return serverImpl.getCardInfo(reqCard);
		}

		protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
			onCardDetailResult(result);
		}

		protected void onCardDetailResult(ResponseEntity<MaizuoCardInfo> result) {
			hideLoadingPage();
			if (!isFinishing()) {
				if (result == null || ("0".equals(result.getStatus()) && result.getObject() == null)) {
					showDataErrorPage(getString(R.string.com_no_query));
					Toast toast = Toast.makeText(context, getString(R.string.com_no_query), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				} else if (!"0".equals(result.getStatus())) {
					if (isLoginByResult(result)) {

						Toast infoToast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
						if (!(infoToast instanceof Toast)) {
							infoToast.show();
						} else {
							VdsAgent.showToast(infoToast);
						}
						getSPUtil().putString("fromtologin", "maizuo_CardCinemaSearchActivity");
						getSPUtil().commit();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 15);
					} else {
						String errmsg = result.getErrmsg();
						showDataErrorPage(errmsg);
						Toast toast = Toast.makeText(context, errmsg, Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}
					}

				} else {

					cardInfo = result.getObject();
					cardCode = cardInfo.getCardCode();
					cardNum = cardInfo.getCardNum();
					cardPass = cardInfo.getCardPass();
					uniqueCardId = cardInfo.getUniqueCardId();
					filmIds = getFilmIds(cardInfo);
					cinemaIds = result.getObject().getGoodCinemaID();

					initData();
					initAction();
				}
			}
		}

	}

	/**
	 * Joins the non-empty film ids of the card's film limits with commas: ids "5", "" and "7" give
	 * "5,7". Returns null without a limit list, and an empty string when no entry has an id, which
	 * callers treat as empty.
	 */
	private String getFilmIds(MaizuoCardInfo cardInfo) {
		String ids = null;

		if (cardInfo != null && cardInfo.getLimitCondition() != null && !ListUtil.isEmpty(cardInfo.getLimitCondition().getFilmLimit())) {
			ids = "";
			for (MovieLimit item : cardInfo.getLimitCondition().getFilmLimit()) {
				if (item != null) {
					if (item.getFilmId() != null && !"".equals(item.getFilmId())) {
						if (ids == null || ids.length() == 0)
							ids = item.getFilmId();
						else
							ids += "," + item.getFilmId();
					}
				}
			}
		}
		return ids;
	}

	/**
	 * Groups the undescribed cinema ids by region name through the city cinema list; ids missing
	 * from that list are dropped. Each tab gets its own new RegionInfo objects holding every
	 * grouped id, and createRegionCinemaData later prunes tabs by exchange type. Example: 11 and
	 * 12 in region A and 13 in B give regions A "11,12" and B "13" in every tab. The first region
	 * of the last tab built is then sent for descriptions as group 0.
	 */
	private void classfiyRegion(List<CinemaInfo> cinemalist, List<String> noDatacinemaIdList) {
		if (!ListUtil.isEmpty(cinemalist)) {
			if (!ListUtil.isEmpty(noDatacinemaIdList)) {
				ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
				for (String cinemaId : noDatacinemaIdList) {

					for (CinemaInfo item : cinemalist) {
						if (cinemaId.equals(item.getCinemaId())) {
							if (StringUtil.isEmpty(arrayMap.get(item.getRegionName()))) {

								arrayMap.put(item.getRegionName(), item.getCinemaId());
							} else {
								arrayMap.put(item.getRegionName(), arrayMap.get(item.getRegionName()) + "," + item.getCinemaId());
							}
							break;
						}

					}
				}
				// Rebuilding rgMap drops the regions of any earlier pass.
				rgMap = new SparseArray<ArrayList<RegionInfo>>();
				for (int i = 0; i < supportType.getChildCount(); i++) {

					regionInfos = new ArrayList<RegionInfo>();
					for (Map.Entry<String, String> region : arrayMap.entrySet()) {

						RegionInfo regionInfo = new RegionInfo();
						regionInfo.setRegionName(region.getKey());
						regionInfo.setSupportCinemaIds(region.getValue());
						regionInfo.setCityCinemaInfos(new ArrayList<CityCinemaInfo>());
						regionInfos.add(regionInfo);
					}
					rgMap.put(supportType.getChildAt(i).getId(), regionInfos);
				}
				arrayMap.clear();
				groupPosition = 0;
				if (ListUtil.isEmpty(regionInfos)) {
					hideLoadingPage();
					errorText = "暂无该类型适用影院";
					showNullDataErrorPage(errorText);
				} else {
					new CardSupportCinemaFitTask(regionInfos.get(0), groupPosition, supportType.getCheckedRadioButtonId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	/**
	 * Fetches cinemas by comma-separated ids for the flat cinema-list modes. A login status opens
	 * LoginActivity. Every non-zero status shows a toast and the generic error page, and an empty
	 * list shows the server message.
	 */
	private class CinemaByIdsTask extends AsyncTask<String, Void, ResponseEntity<CinemaInfo>> {

		@Override
		protected ResponseEntity<CinemaInfo> doInBackground(String... params) {
			String cinemaIds = params[0];
			CinemaService cinemaServer = new CinemaService(context);
			return cinemaServer.getCinemaById(cinemaIds);
		}

		protected void onPostExecute(ResponseEntity<CinemaInfo> result) {
			onCinemasByIdsResult(result);
		}

		protected void onCinemasByIdsResult(ResponseEntity<CinemaInfo> result) {
			hideLoadingPage();
			if (result == null) {
				errorText = "加载适用影院失败,请点击重试";
				showDataErrorPage(errorText);
			} else if (!"0".equals(result.getStatus())) {
				if (isLoginByResult(result)) {
					getSPUtil().putString("fromtologin", "maizuo_CashCardSupportInfoActivity");
					getSPUtil().commit();
					Intent intent = new Intent(CardSupportInfoActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					errorText = result.getErrmsg();
				}
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				showDataErrorPage(getString(R.string.com_error));
			} else if (ListUtil.isEmpty(result.getObjectList())) {
				errorText = result.getErrmsg();
				showDataErrorPage(errorText);

				Toast toast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				List<CinemaInfo> cinemaList = new ArrayList<CinemaInfo>();
				cinemaList.addAll(result.getObjectList());

				showAdapter(cinemaList);
			}
		}
	}

	/**
	 * Fetches every city, then keeps the ones named in cityIds, in that list's order: "20|10"
	 * lists city 20 before 10, and an id given twice appears twice. No cities at all gives a toast
	 * and an error page.
	 */
	private class CityIndexTask extends AsyncTask<String, Void, List<City>> {
		protected List<City> doInBackground(String... params) {
			LogUtil.info(TAG, "IndexTask()==doInBackground");
			CityService cityServer = new CityService(context);
			return cityServer.getCityList();
		}

		protected void onPostExecute(List<City> result) {
			onCityIndexResult(result);
		}

		protected void onCityIndexResult(List<City> result) {
			hideLoadingPage();
			if (result != null && result.size() > 0) {
				hideErrorPage();
				List<City> cityList = new ArrayList<City>();
				String[] cityIdArr = cityIds.split("\\|");
				if (cityIdArr != null && cityIdArr.length > 0) {
					for (int i = 0; i < cityIdArr.length; i++) {
						for (City item : result) {
							if (cityIdArr[i].equals(item.getCityId())) {
								cityList.add(item);
							}
						}

					}
				}
				showAdapterCity(cityList);

			} else {
				Toast toast = Toast.makeText(context, getString(R.string.coupon_no_city), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				errorText = "获取城市失败,请点击重试";
				showDataErrorPage(errorText);
			}
		}
	}

	/**
	 * Asks which cinemas of supportCityId accept the card. On success it stores the
	 * comma-separated ids, resets noDataSupportCinemaIds to all of them and groups them with
	 * classfiyRegion; 6003 shows an empty page. A signed-out user is sent to login before the
	 * request.
	 */
	private class CityCinemaIdsTask extends AsyncTask<Object, Void, ResponseEntity<CardCitySupportCinemaIds>> {
		protected ResponseEntity<CardCitySupportCinemaIds> doInBackground(Object... params) {
			ServerDbImpl serverImpl = new ServerDbImpl();
			PostCardCitySupportCinema reqCard = new PostCardCitySupportCinema();
			reqCard.setCityId(supportCityId);
			// Same card identity rule as CardSupportCinemaFitTask.
			if (!StringUtil.isEmpty(cardCode)) {
				reqCard.setQueryType("1");
				String content = MaizuoUtils.encryptText(cardCode);
				reqCard.setContent(content);
			} else if (!StringUtil.isEmpty(cardNum) && !StringUtil.isEmpty(cardPass)) {
				reqCard.setQueryType("2");
				String content = MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass));
				reqCard.setContent(content);
			} else {
				reqCard.setQueryType("3");
				String content = MaizuoUtils.encryptText(uniqueCardId);
				reqCard.setContent(content);
			}
			return serverImpl.getCardCitySupportCinema(reqCard);
		}

		protected void onPostExecute(ResponseEntity<CardCitySupportCinemaIds> result) {
			onCinemaIdsResult(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (!isLogin()) {
				gotoLogin(TAG);
				finish();
			}
		}

		protected void onCinemaIdsResult(ResponseEntity<CardCitySupportCinemaIds> result) {
			if (!isFinishing()) {
				hideErrorPage();
				if (result == null) {
					errorText = "数据获取出错，请点击重试";
					showDataErrorPage(errorText);
				} else if (!"0".equals(result.getStatus())) {
					if (isLoginByResult(result)) {
						Toast infoToast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
						if (!(infoToast instanceof Toast)) {
							infoToast.show();
						} else {
							VdsAgent.showToast(infoToast);
						}
						getSPUtil().putString("fromtologin", "maizuo_CashCardSupportInfoActivity");
						getSPUtil().commit();
						Intent intent = new Intent(CardSupportInfoActivity.this, LoginActivity.class);
						startActivityForResult(intent, 15);
					} else if ("6003".equals(result.getStatus())) {
						errorText = "暂无数据";
						showNullDataErrorPage(errorText);
					} else {
						errorText = result.getErrmsg();
						showDataErrorPage(errorText);
					}
				} else if (result.getObject() == null) {
					if (!StringUtil.isEmpty(result.getErrmsg())) {
						errorText = result.getErrmsg();
						showDataErrorPage(errorText);
					} else {
						errorText = "数据获取出错，请点击重试";
						showDataErrorPage(errorText);
					}
				} else {

					supportCinemaIds = result.getObject().getCinemaIds();
					if (noDataSupportCinemaIds == null) {
						noDataSupportCinemaIds = new ArrayList<String>();
					} else {
						noDataSupportCinemaIds.clear();
					}
					// Every supported id starts out as lacking a description.
					Collections.addAll(noDataSupportCinemaIds, supportCinemaIds.split(","));
					classfiyRegion(cityCinemaInfos, noDataSupportCinemaIds);

				}
			}
		}
	}

	/**
	 * Checks the card against the pending order. The request carries the user id, the session key,
	 * the order id saved as temp_orderId and a one-item card list. The first card of a successful
	 * reply replaces cardInfo and sets the payment hint from its valid flag and check message, as
	 * checkCinemaSupportInfo does; any other reply leaves the hint as it was.
	 */
	private class SimpleCardInfoTask extends AsyncTask<String, Void, ResponseEntity<MaizuoCardInfo>> {
		protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String) null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			ReqSimpleCardInfo reqSlectedInfo = new ReqSimpleCardInfo();
			reqSlectedInfo.setUserId(userId);
			reqSlectedInfo.setSessionKey(sessionKey);
			reqSlectedInfo.setOrderId(PrefsHelper.getString(getSharedPreferences(), "temp_orderId", ""));

			ReqSimpleCardList reqCardItem = new ReqSimpleCardList();
			if (!StringUtil.isEmpty(cardCode)) {
				reqCardItem.setQueryType("1");
				reqCardItem.setContent(MaizuoUtils.encryptText(cardCode));
			} else if (!StringUtil.isEmpty(cardNum) && !StringUtil.isEmpty(cardPass)) {
				reqCardItem.setQueryType("2");
				reqCardItem.setContent(MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass)));
			} else {
				reqCardItem.setQueryType("3");
				reqCardItem.setContent(MaizuoUtils.encryptText(uniqueCardId));
			}
			List<ReqSimpleCardList> simpleCardList = new ArrayList<ReqSimpleCardList>();
			simpleCardList.add(reqCardItem);
			reqSlectedInfo.setCardsList(simpleCardList);

			return new ServerDbImpl().getAppendCardList(reqSlectedInfo);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (!isLogin()) {
				gotoLogin(TAG);
				finish();
			}
		}

		protected void onPostExecute(final ResponseEntity<MaizuoCardInfo> result) {
			super.onPostExecute(result);

			hideLoadingDialog();

			if (!isFinishing()) {
				if (result != null && "0".equals(result.getStatus()) && result.getObjectList() != null && result.getObjectList().size() > 0) {

					final MaizuoCardInfo cardInfo = result.getObjectList().get(0);
					if (cardInfo != null) {
						CardSupportInfoActivity.this.cardInfo = cardInfo;

						if ("1".equals(CardSupportInfoActivity.this.cardInfo.getValidFlag())) {
							((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info2);

							String cinemaName = PrefsHelper.getString(preferences_com, "cinemaName", "");

							supportInfoString = "该卖座卡支持 “" + cinemaName + "” " + (MaizuoUtils.getTicketTypeName(preferences_com).endsWith("票") ? MaizuoUtils.getTicketTypeName(preferences_com) : MaizuoUtils.getTicketTypeName(preferences_com) + "票");
						} else {
							((ImageView) findViewById(R.id.iv_support_info)).setImageResource(R.drawable.iv_hint_info1);
							supportInfoString = CardSupportInfoActivity.this.cardInfo.getCheckMsg();

						}
						((TextView) findViewById(R.id.tv_support_info)).setText(supportInfoString);
					}
				}
			}
		}
	}

	/**
	 * True when the city on show is the app's saved city, and false when either id is null. It
	 * also sets canGotoCinema to the same value, so arrows and row taps open cinemas only for the
	 * user's own city.
	 */
	private boolean isAppCurrentCity() {
		String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");

		boolean isAppCurrentCity = false;
		if (cityId != null && supportCityId != null) {
			isAppCurrentCity = (cityId.equals(supportCityId)) ? true : false;
		}
		canGotoCinema = isAppCurrentCity;
		return isAppCurrentCity;
	}

	/**
	 * Flat adapter for film, cinema or city rows. The second line is hidden when the info text is
	 * empty. When showTicketType is set a ticket label is shown, using the ticket name first and
	 * otherwise a name derived from the type.
	 */
	class SupportInfoAdapter extends BaseAdapter {

		private List<SupportInfo> items;

		public SupportInfoAdapter(List<SupportInfo> items) {
			this.items = items;
		}

		public void setItems(List<SupportInfo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SupportInfo info = items.get(position);

			if (info == null)
				return null;

			SupportInfoViewHolder vh;

			if (convertView == null) {
				vh = new SupportInfoViewHolder();
				convertView = View.inflate(context, R.layout.item_cashcardsupportcinema, null);
				if (canGotoCinema)
					convertView.setBackgroundResource(R.drawable.selector_frame_top);

				vh.nameView = (TextView) convertView.findViewById(R.id.tv_name);

				vh.addrView = (TextView) convertView.findViewById(R.id.cinema_addr);

				vh.ticketTypeView = (TextView) convertView.findViewById(R.id.tv_card_support_ticketType);
				vh.arrowView = (ImageView) convertView.findViewById(R.id.iv_cinema_arrow);
				// 保存到Tag中
				convertView.setTag(vh);
			} else { // 取出Tag中保存的ViewHolder
				vh = (SupportInfoViewHolder) convertView.getTag();
			}

			// Reset before each bind because rows are recycled.
			vh.ticketTypeView.setVisibility(View.GONE);
			vh.nameView.setText(info.getName());
			if (StringUtil.isEmpty(info.getInfo())) {
				vh.addrView.setVisibility(View.GONE);
			} else {

				vh.addrView.setVisibility(View.VISIBLE);
				vh.addrView.setText(info.getInfo());
			}

			if (showTicketType) {
				if (!StringUtil.isEmpty(info.getTicketTypeName())) {
					vh.ticketTypeView.setText(info.getTicketTypeName());

				} else if (!StringUtil.isEmpty(info.getType())) {
					vh.ticketTypeView.setText(MaizuoUtils.getTickTypeName(info.getType()));
				} else {
					vh.ticketTypeView.setText("");
				}

				vh.ticketTypeView.setVisibility(View.VISIBLE);
			}

			// Film rows become tappable only in the film modes, when no OrderConfirmActivity
			// instance exists and canGotoCinema is true. A tap saves the film id and name with
			// to_cinema_schedule 15, then opens MovieCinemaActivity limited to the card's good
			// cinemas, or to the cinemaIds extra when there is no card object.
			if (((type == TYPE_CARRY_CARDINFO_FILM || type == TYPE_NET_REQUESTCARDINFO_FILM || type == TYPE_NOCARRY_CARDINFO_FILM || type == TYPE_ONLY_CARRY_FILMIDS) && OrderConfirmActivity.instance == null) && canGotoCinema) {
				vh.arrowView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getSPUtil().putString("filmId", info.getID());
						getSPUtil().putString("filmName", info.getName());
						getSPUtil().putInt("to_cinema_schedule", 15);
						getSPUtil().commit();
						Intent intent = new Intent(CardSupportInfoActivity.this, MovieCinemaActivity.class);
						if (cardInfo != null) {
							intent.putExtra("cinemaIds", cardInfo.getGoodCinemaID());
						} else if (!StringUtil.isEmpty(cinemaIds)) {
							intent.putExtra("cinemaIds", cinemaIds);
						}
						startActivity(intent);
					}
				});
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		class SupportInfoViewHolder {
			TextView nameView;
			TextView addrView;
			TextView ticketTypeView;
			ImageView arrowView;

		}
	}

	/**
	 * Lists up to 100 films of the cached city for page params[0], passing params[1] and params[2]
	 * as the two flags. Rows keep the name, id and film type. A missing film list shows an empty
	 * page and a toast.
	 */
	class FilmResultTask extends AsyncTask<Object, Object, ResponseEntity<FilmResult>> {

		boolean isOnlyAvailable;

		@Override
		protected ResponseEntity<FilmResult> doInBackground(Object... params) {

			FilmApi filmApi = FilmApi.getInstance();

			int pageIndex = (Integer) params[0];
			boolean isMoiveBoolean = (Boolean) params[1];
			isOnlyAvailable = (Boolean) params[2];

			return filmApi.fetchFilmList(cityId, pageIndex, 100, "1", isMoiveBoolean, isOnlyAvailable);
		}

		protected void onPostExecute(ResponseEntity<FilmResult> result) {
			hideLoadingPage();
			if (result == null) {

				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}

			else if (!"0".equals(result.getStatus())) {
				Toast toast = Toast.makeText(CardSupportInfoActivity.this, "" + result.getErrmsg(), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				errorText = result.getErrmsg();
				showDataErrorPage(errorText);
			}

			else {
				if (result.getObject() == null || result.getObject().getFilmList() == null) {
					errorText = result.getErrmsg();
					showNullDataErrorPage(errorText);
					Toast toast = Toast.makeText(CardSupportInfoActivity.this, getResources().getString(R.string.com_data_empty), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
					return;
				}

				List<FilmInfo> filmInfoList = result.getObject().getFilmList();
				List<SupportInfo> listData = new ArrayList<SupportInfo>();

				SupportInfo supportInfo;
				for (FilmInfo item : filmInfoList) {
					if (item != null) {
						supportInfo = new SupportInfo();
						supportInfo.setName(item.getFilmName());
						supportInfo.setID(item.getFilmID());
						supportInfo.setType(item.getFilmType());
						supportInfo.setInfo("");
						listData.add(supportInfo);
					}
				}

				((TextView) findViewById(R.id.cinema_count)).setText(Html.fromHtml("适用于<font color=\"#e36f0d\">" + listData.size() + "</font>部电影"));
				showCashCardList(listData);
			}
		}
	}

	/**
	 * Adapter for the city panel; each row shows the city name and its supported cinema count in
	 * parentheses. getCount is 0 until setCities is called.
	 */
	class CityAdapter extends BaseAdapter {

		private List<CardSupportCityInfo> cities;

		public void setCities(List<CardSupportCityInfo> cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CardSupportCityInfo info = cities.get(position);

			if (info == null)
				return null;

			CityViewHolder vh;

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_card_support_city, null);
				vh = new CityViewHolder();
				vh.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
				vh.cityCount = (TextView) convertView.findViewById(R.id.tv_city_count);

				// 保存到Tag中
				convertView.setTag(vh);
			} else { // 取出Tag中保存的ViewHolder
				vh = (CityViewHolder) convertView.getTag();
			}

			vh.cityName.setText(info.getCityName());
			vh.cityCount.setText("(" + info.getCinemaCount() + "家影院)");
			return convertView;
		}

		class CityViewHolder {
			TextView cityName;
			TextView cityCount;
		}
	}

	/**
	 * Builds the search screen's cinema list: every described cinema filed under tab 0, followed
	 * by a plain entry (id, name, pinyin, region) for each id still lacking a description. Tab 0
	 * receives exchange types 0, 1 and 2. Returns null when the city cinema list is empty.
	 */
	private ArrayList<CityCinemaInfo> getTypeAllCityCinemaInfo(List<CinemaInfo> cinemaInfoList, List<String> noDataCinemaIds) {
		ArrayList<CityCinemaInfo> cityCinemaInfos = null;
		if (!ListUtil.isEmpty(cinemaInfoList)) {
			List<RegionInfo> fitInfos = rgMap.get(supportType.getChildAt(0).getId());
			cityCinemaInfos = new ArrayList<CityCinemaInfo>();

			if (!ListUtil.isEmpty(fitInfos)) {
				for (RegionInfo item : fitInfos) {
					cityCinemaInfos.addAll(item.getCityCinemaInfos());
				}
			}
			if (!ListUtil.isEmpty(noDataCinemaIds)) {

				for (String cinemaId : noDataCinemaIds) {
					for (CinemaInfo cinemaInfo : cinemaInfoList) {
						if (cinemaId.equals(cinemaInfo.getCinemaId())) {
							CityCinemaInfo cityCinemaInfo = new CityCinemaInfo();
							cityCinemaInfo.setCinemaID(cinemaId);
							cityCinemaInfo.setCinemaName(cinemaInfo.getCinemaName());
							cityCinemaInfo.setCinemaPinyin(cinemaInfo.getCinemaPinyin());
							cityCinemaInfo.setRegionID(cinemaInfo.getRegionID());
							cityCinemaInfo.setRegionName(cinemaInfo.getRegionName());

							cityCinemaInfos.add(cityCinemaInfo);
							break;
						}

					}
				}

			}
		}
		return cityCinemaInfos;
	}

	/**
	 * Files one described cinema into the tabs its exchange type allows. "0" maps to tabs 0, 1 and
	 * 2. "1" maps to tabs 0 and 1 and strips the id from tab 2's list. "2" maps to tabs 0 and 2
	 * and strips it from tab 1. "-1" strips it from every tab and adds nothing. In each tab it
	 * joins or updates the region with the same name, which is created when absent. Example: "1"
	 * for cinema 11 in region A adds it to region A in tabs 0 and 1.
	 */
	public void createRegionCinemaData(CinemaInfo modifyCinemaInfo, CardCitySupportCinemaInfo newCinemaInfo) {
		if (modifyCinemaInfo != null && newCinemaInfo != null) {

			String exchangeType = newCinemaInfo.getExchangeType();
			// 适用票类型

			if ("0".equals(exchangeType)) {
				exchangeType = "0,1,2";
			} else if ("1".equals(exchangeType)) {
				exchangeType = "0,1";

				removeInvalidCinemaId(getRegioInfo(supportType.getChildAt(2).getId(), modifyCinemaInfo.getRegionName()), modifyCinemaInfo.getCinemaId());
			} else if ("2".equals(exchangeType)) {
				exchangeType = "0,2";
				removeInvalidCinemaId(getRegioInfo(supportType.getChildAt(1).getId(), modifyCinemaInfo.getRegionName()), modifyCinemaInfo.getCinemaId());
			} else if ("-1".equals(exchangeType)) {
				for (int i = 0; i < supportType.getChildCount(); i++) {
					removeInvalidCinemaId(getRegioInfo(supportType.getChildAt(i).getId(), modifyCinemaInfo.getRegionName()), modifyCinemaInfo.getCinemaId());
				}
				return;
			}
			ArrayList<RegionInfo> typeFitRegionInfos;
			int type;
			String[] typeArr = exchangeType.split(",");
			for (String typeChar : typeArr) {
				type = 0;
				// Tab numbers are RadioGroup child indexes; numbers outside 0 to 2 file under key
				// 0.
				switch (Integer.parseInt(typeChar)) {
				case 0:
					type = supportType.getChildAt(0).getId();
					break;
				case 1:
					type = supportType.getChildAt(1).getId();
					break;
				case 2:
					type = supportType.getChildAt(2).getId();
					break;
				default:
					type = 0;
					break;
				}

				// A tab with no list yet gets a new one, so cinemas can be filed under tabs that
				// classfiyRegion did not create.
				if (rgMap.get(type) == null) {
					typeFitRegionInfos = new ArrayList<RegionInfo>();
					rgMap.put(type, typeFitRegionInfos);
				} else {
					typeFitRegionInfos = rgMap.get(type);
				}
				RegionInfo fitRegionInfo = null;

				for (RegionInfo item : typeFitRegionInfos) {
					if (item.getRegionName().equals(modifyCinemaInfo.getRegionName())) {
						fitRegionInfo = item;
						break;
					}
				}

				CityCinemaInfo cityCinemaInfo = getCinemaData(fitRegionInfo, modifyCinemaInfo.getCinemaId());

				if (cityCinemaInfo != null) {
					// 影院信息更新
					cityCinemaInfo.setExchangeType(newCinemaInfo.getExchangeType());
					cityCinemaInfo.setGoodsFitDes(newCinemaInfo.getGoodsFitDes());
					fitRegionInfo.setCinemaCount(fitRegionInfo.getCityCinemaInfos().size() + "");
				} else {
					cityCinemaInfo = new CityCinemaInfo();
					cityCinemaInfo.setCinemaID(modifyCinemaInfo.getCinemaId());
					cityCinemaInfo.setCinemaName(modifyCinemaInfo.getCinemaName());
					cityCinemaInfo.setCinemaPinyin(modifyCinemaInfo.getCinemaPinyin());
					cityCinemaInfo.setRegionID(modifyCinemaInfo.getRegionID());
					cityCinemaInfo.setRegionName(modifyCinemaInfo.getRegionName());
					cityCinemaInfo.setExchangeType(newCinemaInfo.getExchangeType());
					cityCinemaInfo.setGoodsFitDes(newCinemaInfo.getGoodsFitDes());
					if (fitRegionInfo == null) {

						fitRegionInfo = new RegionInfo();
						fitRegionInfo.setRegionID(modifyCinemaInfo.getRegionID());
						fitRegionInfo.setRegionName(modifyCinemaInfo.getRegionName());
						fitRegionInfo.setCityCinemaInfos(new ArrayList<CityCinemaInfo>());
						typeFitRegionInfos.add(fitRegionInfo);
					}

					fitRegionInfo.getCityCinemaInfos().add(cityCinemaInfo);
					fitRegionInfo.setCinemaCount(fitRegionInfo.getCityCinemaInfos().size() + "");
				}

			}

		}

	}

	/**
	 * Returns the region's supported ids with no fit-described entry yet, comma-joined in their
	 * original order: ids "11,12,13" with a described entry for 12 give "11,13". A region with no
	 * entries returns all of its ids. A null region, no ids, or every id described gives null.
	 */
	private String getRegionNoFitCinemaId(RegionInfo regionInfo) {
		String noFitCinemaId = null;
		if (regionInfo != null && !StringUtil.isEmpty(regionInfo.getSupportCinemaIds())) {
			if (ListUtil.isEmpty(regionInfo.getCityCinemaInfos())) {
				noFitCinemaId = regionInfo.getSupportCinemaIds();
			} else {
				List<String> supportCinemaIds = new ArrayList<String>();
				Collections.addAll(supportCinemaIds, regionInfo.getSupportCinemaIds().split(","));
				for (CityCinemaInfo cityCinemaInfo : regionInfo.getCityCinemaInfos()) {
					if (cityCinemaInfo.getGoodsFitDes() != null) {
						supportCinemaIds.remove(cityCinemaInfo.getCinemaID());
					}

				}

				for (String item : supportCinemaIds) {
					if (!StringUtil.isEmpty(noFitCinemaId)) {
						item = noFitCinemaId + "," + item;
					}
					noFitCinemaId = item;
				}
				supportCinemaIds.clear();
			}
		}
		return noFitCinemaId;
	}

	// 获取区域中对应影院的信息
	private CityCinemaInfo getCinemaData(RegionInfo fitInfo, String cinemaeId) {
		// Null when the region, the id or the entry list is missing, or when no entry matches.
		CityCinemaInfo allCinemaInfoItem = null;
		if (fitInfo != null && !StringUtil.isEmpty(cinemaeId) && !ListUtil.isEmpty(fitInfo.getCityCinemaInfos())) {
			for (CityCinemaInfo item : fitInfo.getCityCinemaInfos()) {
				if (cinemaeId.equals(item.getCinemaID())) {
					allCinemaInfoItem = item;
					break;
				}
			}
		}

		return allCinemaInfoItem;
	}

	// 获取对应的区域
	private RegionInfo getRegioInfo(int typeId, String regionName) {

		// Null when rgMap is missing, the name is empty, or no region in the tab keyed by typeId
		// has that name.
		if (rgMap != null) {
			if (type != 0 && !StringUtil.isEmpty(regionName)) {
				for (RegionInfo item : rgMap.get(typeId)) {
					if (regionName.equals(item.getRegionName())) {
						return item;
					}
				}
			}
		}

		return null;
	}

}
