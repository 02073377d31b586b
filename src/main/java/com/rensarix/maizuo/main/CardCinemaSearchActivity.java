/*
 * Lets the user filter a city's cinemas, passed in through the launching Intent, by name or
 * pinyin, and shows what a card can be used for at each match. Typing is debounced through
 * mHandler. The handler either filters the list locally or, when matching cinemas still lack a fit
 * description, first asks the server about them in SearchCinemaTask. splitTypeCinemaList merges
 * the server answer back into cityCinemaInfos and re-runs the handler, so the newly described
 * cinemas are filtered and shown by CinemaListAdapter with the matched text highlighted.
 * queriedCinemaIds keeps a cinema from being asked about twice, and the answers gathered so far
 * are returned to the caller as the activity result.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.PostCardCitySupportCinemaFitDes;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaInfos;
import com.rensarix.maizuo.ob.responseOb.CityCinemaInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CleanableEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardCinemaSearchActivity extends BaseActivity {

	public static final String TAG = "maizuo_CardCinemaSearchActivity";

	public Context context;

	/**
	 * Every support record returned by the server across all searches, appended in
	 * splitTypeCinemaList and returned to the caller under "newCinemas"; stays null when the
	 * Intent brought no cinemas.
	 */
	private ArrayList<CardCitySupportCinemaInfo> newCinemas;
	/** 用于显示跟 搜索查询到影院 */
	private List<CityCinemaInfo> tempList;
	/**
	 * The city's cinemas from the Intent, changed in place: fit descriptions are filled in, and
	 * cinemas the server rejects or reports with other exchange types are removed.
	 */
	private List<CityCinemaInfo> cityCinemaInfos;
	/**
	 * IDs already sent to the server with a successful answer, so getNoFitMatchCinemaId skips them
	 * and the same cinema is not queried again after the handler re-runs.
	 */
	private Set<String> queriedCinemaIds = new HashSet<String>();
	private Intent resultIntent;
	/**
	 * Card credentials from the Intent; doInBackground picks which of them to send.
	 */
	private String cardCode;
	private String cardNum;
	private String cardPass;
	private String uniqueCardId;
	private String errorText;
	private InputMethodManager imm;
	private boolean canGotoCinema = false;
	private boolean isAppCurrentCity = false; // 查看的卖品城市是否当前app切换的城市
	public static final int RESULTCODE = 6001;

	private CinemaListAdapter adapter;
	private ListView listView;
	private CleanableEditText searchEd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardcinemasearch);

		initData();
		initView();
		initAction();
	}

	private void initData() {
		context = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		canGotoCinema = intent.getBooleanExtra("canGotoCinema", false);
		isAppCurrentCity = intent.getBooleanExtra("isAppCurrentCity", false);
		cityCinemaInfos = intent.getParcelableArrayListExtra("cityCinemaInfos");
		cardCode = getIntent().getStringExtra("cardCode");
		cardNum = getIntent().getStringExtra("cardNum");
		cardPass = getIntent().getStringExtra("cardPass");
		uniqueCardId = getIntent().getStringExtra("uniqueCardId");
		// With no cinemas no adapter is built, so the list view gets a null adapter and later code
		// checks adapter before use.
		if (ListUtil.isEmpty(cityCinemaInfos)) {
			hideLoadingPage();
			errorText = "当前城市无适用影院";
			showNullDataErrorPage(errorText);
		} else {
			newCinemas = new ArrayList<CardCitySupportCinemaInfo>();
			// 初始化CinemaListAdapter
			adapter = new CinemaListAdapter(this);
			// tempList is still null here, so the list starts empty until the first search.
			adapter.setCinemas(tempList);
			adapter.setCanGotoCinema(canGotoCinema);
		}
	}

	private void initView() {
		searchEd = (CleanableEditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.lv_listview);
		listView.setAdapter(adapter);
	}

	/**
	 * Debounce delay in milliseconds between the last text change and the search.
	 */
	private int delayRequestTime = 200;

	private void initAction() {
		// 影院模糊查询
		searchEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideErrorPage();
				// Dropping the pending message before posting a new one means only the last
				// keystroke within 200 ms starts a search; typing "ab" quickly runs one search,
				// for "ab".
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, delayRequestTime);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
            public void onClick(View v) {
				VdsAgent.onClick(this,v);
				finish();
			}
		});

		this.setOnClickErrorPage(new BaseActivity.ErrorPageListener() {

			@Override
			public void onNullDataClick(View v) {
				// Each retry hides the keyboard and reruns the search for the current text after
				// the same delay.
				searchEd.clearFocus();
				imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
				mHandler.sendEmptyMessageDelayed(0, delayRequestTime);
			}

			@Override
			public void onNetErrorClick(View v) {
				searchEd.clearFocus();
				imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
				mHandler.sendEmptyMessageDelayed(0, delayRequestTime);
			}

			@Override
			public void onDataErrorClick(View v) {
				searchEd.clearFocus();
				imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
				mHandler.sendEmptyMessageDelayed(0, delayRequestTime);
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				searchEd.clearFocus();
				imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work while the keyboard is closed.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles message 0 on the main thread, whether it was posted by typing, a retry or a server
	 * answer, and always reads the current text of searchEd.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Empty text clears the list without showing an error page.
			if (searchEd.getText().toString().length() == 0) {
				if (adapter != null) {
					adapter.setCinemas(null);
				}
			} else if (isChinese(searchEd.getText().toString()) || (searchEd.getText().toString().length()) >= 2) {
				String cinemaIds = getNoFitMatchCinemaId(searchEd.getText().toString(), cityCinemaInfos);
				// An empty ID string means every matching cinema already has a description or has
				// been asked about, so results can be shown from local data.
				if (StringUtil.isEmpty(cinemaIds)) {
					tempList = getMatchCinema(searchEd.getText().toString(), cityCinemaInfos);

					if (ListUtil.isEmpty(tempList) && !(StringUtil.isEmpty(searchEd.getText().toString()))) {
						errorText = "没有找到符合的影院哦~";
						showNullDataErrorPage(errorText);
					}

					if (adapter != null) {
						adapter.setCinemas(tempList);
					}
					hideLoadingPage();
				} else {
					// The server is asked first; its answer leads back here through
					// splitTypeCinemaList or the 6003 branch, where those IDs are either marked as
					// queried or removed, so the next pass filters locally.
					showLoadingPage(context, "正在搜索中...");
					new SearchCinemaTask(cinemaIds).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	};

	/**
	 * Fetches what the card supports at each cinema of a comma-separated ID list; the answer is
	 * handled on the main thread.
	 */
	class SearchCinemaTask extends AsyncTask<Void, Void, ResponseEntity<CardCitySupportCinemaInfos>> {
		String cinemaIds;

		public SearchCinemaTask(String cinemaIds) {
			this.cinemaIds = cinemaIds;
		}

		@Override
		protected ResponseEntity<CardCitySupportCinemaInfos> doInBackground(Void... params) {
			ServerDbImpl serverDbImpl = new ServerDbImpl();
			PostCardCitySupportCinemaFitDes postCardCitySupportCinemaFitDes = new PostCardCitySupportCinemaFitDes();
			postCardCitySupportCinemaFitDes.setCinemaIds(cinemaIds);
			// The card is identified by the first available form: a card code gives type "1";
			// without it, a missing number or password falls back to type "3" with uniqueCardId;
			// otherwise type "2" sends "number|" followed by the encrypted password, and the whole
			// text is encrypted again.
			if (!StringUtil.isEmpty(cardCode)) {
				postCardCitySupportCinemaFitDes.setQueryType("1");
				postCardCitySupportCinemaFitDes.setContent(MaizuoUtils.encryptText(cardCode));
			} else if (StringUtil.isEmpty(cardNum) || StringUtil.isEmpty(cardPass)) { // 卡号或密码为空
				postCardCitySupportCinemaFitDes.setQueryType("3");
				postCardCitySupportCinemaFitDes.setContent(MaizuoUtils.encryptText(uniqueCardId));
			} else { // 卡号和密码
				postCardCitySupportCinemaFitDes.setQueryType("2");
				postCardCitySupportCinemaFitDes.setContent(MaizuoUtils.encryptText(cardNum + "|" + PasswordEncryptor.encrypt(cardPass)));
			}
			return serverDbImpl.getCardCitySupportCinemaInfos(postCardCitySupportCinemaFitDes);
		}

		@Override
		protected void onPostExecute(ResponseEntity<CardCitySupportCinemaInfos> result) {
			super.onPostExecute(result);
			hideErrorPage();
			// No UI work is done once the activity is closing.
			if (isFinishing()) {
				return;
			}

			if (result == null) {
				hideLoadingPage();
				errorText = "数据获取出错";
				showDataErrorPage(errorText);
			} else if ("0".equals(result.getStatus())) {
				// Status "0" counts as success only when an object is present; an empty object
				// shows the server message if there is one, else a retry text.
				if (result.getObject() == null) {
					hideLoadingPage();
					errorText = "数据获取出错，点击重试";
					if (!StringUtil.isEmpty(result.getErrmsg())) {
						errorText = result.getErrmsg();
					}
					showDataErrorPage(errorText);
				} else {
					// The IDs are marked as queried before merging, so even an empty server list
					// does not repeat the same request when splitTypeCinemaList re-runs the
					// handler.
					Collections.addAll(queriedCinemaIds, cinemaIds.split(","));
					splitTypeCinemaList(result.getObject().getCinemaInfo());
				}
			} else {
				hideLoadingPage();
				// A login-required status shows the message, stores this activity's tag under
				// "fromtologin" and opens LoginActivity with request code 15.
				if (isLoginByResult(result)) {
					Toast toast = Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_LONG);
					VdsAgent.showToast(toast);
					getSPUtil().putString("fromtologin", TAG);
					getSPUtil().commit();
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivityForResult(loginIntent, 15);
				} else if ("6003".equals(result.getStatus())) {
					removeCinemaByIds(cinemaIds);
					mHandler.sendEmptyMessage(0);
				} else {
					errorText = result.getErrmsg();
					showDataErrorPage(errorText);
				}
			}
		}
	}

	/**
	 * Shows the search results; each row has the name, the fit description in the address field
	 * and, when clicking is allowed, an arrow.
	 */
	class CinemaListAdapter extends BaseAdapter {
		private List<CityCinemaInfo> cinemas;
		/**
		 * Match position per cinema ID as {start offset, keyword length}, set by getMatchCinema.
		 */
		private Map<String, int[]> matchRanges;
		private boolean canGotoCinema = false;
		private BaseActivity activity;

		public CinemaListAdapter(BaseActivity activity) {
			this.activity = activity;
		}

		public void setCinemas(List<CityCinemaInfo> cinemas) {
			this.cinemas = cinemas;
			notifyDataSetChanged();
		}

		public void setCanGotoCinema(boolean canGotoCinema) {
			this.canGotoCinema = canGotoCinema;
		}

		@Override
		public int getCount() {
			return cinemas == null ? 0 : cinemas.size();
		}

		@Override
		public Object getItem(int position) {
			return cinemas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityCinemaInfo cinemaInfo = cinemas.get(position);
			if (cinemaInfo == null) {
				return null;
			}

			CinemaViewHolder cinemaViewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_cashcardsupportcinema, null);
				cinemaViewHolder = new CinemaViewHolder();
				cinemaViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				cinemaViewHolder.addressView = (TextView) convertView.findViewById(R.id.cinema_addr);
				cinemaViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_cinema_arrow);
				convertView.setTag(cinemaViewHolder);
			} else {
				cinemaViewHolder = (CinemaViewHolder) convertView.getTag();
			}

			// Rows are recycled, so the background is reset before the click case decides it
			// again.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			if (matchRanges != null && matchRanges.size() >= 0) {
				int[] temp = matchRanges.get(cinemaInfo.getCinemaID());
				String name = cinemaInfo.getCinemaName();
				// a range found in the pinyin may lie beyond the end of the name
				if (temp != null && temp.length >= 0 && temp[0] + temp[1] <= name.length()) {
					// temp[1] is a length, so the red part runs from start to start + length: for
					// a four-character name matched at {0, 2}, the first two characters turn red;
					// a pinyin hit at {3, 2} gives 3 + 2 = 5 > 4 and the name stays plain.
					int start = temp[0];
					int end = temp[1];
					name = name.substring(0, start) + "<font color='red'>" + name.substring(start, start + end)
							+ "</font>" + name.substring(start + end, name.length());
				}
				// Html.fromHtml turns the font tag into a red span.
				Spanned text = Html.fromHtml(name);
				cinemaViewHolder.nameView.setText(text);
			} else {
				cinemaViewHolder.nameView.setText(Html.fromHtml(cinemaInfo.getCinemaName()));
			}
			cinemaViewHolder.addressView.setText(cinemaInfo.getGoodsFitDes());
			// Rows become clickable only when canGotoCinema is set and
			// OrderConfirmActivity.instance is null; a click then opens the schedule only if the
			// card's city is the app's current city.
			if (OrderConfirmActivity.instance == null && canGotoCinema) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
                    public void onClick(View v) {
						VdsAgent.onClick(this,v);
						if (isAppCurrentCity) {
							CinemaUtils cinemaUtils = new CinemaUtils(activity, MaizuoApplicationLike.getMaizuoApplication(), activity.getSharedPreferences());
							cinemaUtils.openCinemaSchedule(activity, cinemaInfo.getCinemaID(), cinemaInfo.getCinemaName());
						}

					}
				});
				cinemaViewHolder.arrowView.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.selector_frame_top);
			} else {
				cinemaViewHolder.arrowView.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		class CinemaViewHolder {
			TextView nameView;
			TextView addressView;
			ImageView arrowView;
		}

		public void setMatchRanges(Map<String, int[]> matchRanges) {
			this.matchRanges = matchRanges;
		}

	}

	/**
	 * 获取匹配关键字的影院
	 */
	public List<CityCinemaInfo> getMatchCinema(String keyWord, List<CityCinemaInfo> cityCinemaInfos) {
		// Returns null for an empty keyword or cinema list, otherwise a possibly empty list.
		List<CityCinemaInfo> saveCinemas = null;
		int index = 0;
		if (!StringUtil.isEmpty(keyWord) && cityCinemaInfos != null && cityCinemaInfos.size() > 0) {
			saveCinemas = new ArrayList<CityCinemaInfo>();
			Map<String, int[]> matchRanges = new HashMap<String, int[]>();
			int[] range;
			for (CityCinemaInfo cinema : cityCinemaInfos) {
				if (cinema.getCinemaPinyin() != null && cinema.getCinemaName() != null) {
					// Pinyin is tried first, ignoring case, and the name only when the pinyin has
					// no hit; keyword "wan" against pinyin "WANDA" gives index 0 and range {0, 3}.
					if (cinema.getCinemaPinyin().toUpperCase().indexOf(keyWord.toUpperCase()) >= 0) {
						index = cinema.getCinemaPinyin().toUpperCase().indexOf(keyWord.toUpperCase());
					} else {
						index = cinema.getCinemaName().toUpperCase().indexOf(keyWord.toUpperCase());
					}
					if (index >= 0) {
						range = new int[] { index, keyWord.length() };
						matchRanges.put(cinema.getCinemaID(), range);
						saveCinemas.add(cinema);
					}
				}
			}

			// These ranges replace the adapter's previous ones; the caller then passes the list to
			// setCinemas, which redraws the rows with them.
			adapter.setMatchRanges(matchRanges);
		}

		return saveCinemas;
	}

	/**
	 * Uses the same pinyin-then-name match as getMatchCinema to collect cinemas whose fit
	 * description is still unknown.
	 */
	public String getNoFitMatchCinemaId(String keyWord, List<CityCinemaInfo> cityCinemaInfos) {
		String cinemaIds = null;
		int index = 0;
		if (!StringUtil.isEmpty(keyWord) && cityCinemaInfos != null && cityCinemaInfos.size() > 0) {
			cinemaIds = "";
			for (CityCinemaInfo cinema : cityCinemaInfos) {
				if (cinema.getCinemaPinyin() != null && cinema.getCinemaName() != null) {
					if (cinema.getCinemaPinyin().toUpperCase().indexOf(keyWord.toUpperCase()) >= 0) {
						index = cinema.getCinemaPinyin().toUpperCase().indexOf(keyWord.toUpperCase());
					} else {
						index = cinema.getCinemaName().toUpperCase().indexOf(keyWord.toUpperCase());
					}
					// Only cinemas that match, still have an empty fit description and were not
					// asked about already are collected, e.g. "12,34". The result is null for an
					// empty keyword or list, and "" when no cinema needs a lookup.
					if (index >= 0 && StringUtil.isEmpty(cinema.getGoodsFitDes()) && !queriedCinemaIds.contains(cinema.getCinemaID())) {
						if (cinemaIds.length() == 0) {
							cinemaIds = cinema.getCinemaID();
						} else {
							cinemaIds += "," + cinema.getCinemaID();
						}
					}
				}
			}
		}
		return cinemaIds;
	}

	private void splitTypeCinemaList(List<CardCitySupportCinemaInfo> supportCinemaList) {
		// With nothing to merge, the loading page goes and the handler runs again; the IDs are
		// already marked as queried, so the request is not repeated.
		if (ListUtil.isEmpty(cityCinemaInfos) || ListUtil.isEmpty(supportCinemaList)) {
			hideLoadingPage();
			mHandler.sendEmptyMessage(0);
			return;
		}
		newCinemas.addAll(supportCinemaList);

		List<CityCinemaInfo> temps = new ArrayList<CityCinemaInfo>();
		// Each server record is paired with the first city cinema of the same ID; exchange types
		// "0", "1" and "2" copy the description and type onto it, and any other type marks it for
		// removal.
		for (CardCitySupportCinemaInfo support : supportCinemaList) {
			for (CityCinemaInfo city : cityCinemaInfos) {
				if (city.getCinemaID().equals(support.getCinemaId())) {
					String exchangeType = support.getExchangeType();
					if ("0".equals(exchangeType) || "1".equals(exchangeType) || "2".equals(exchangeType)) {
						addGoodFitDes(city, support);
					} else {
						temps.add(city);
					}
					break;
				}
			}
		}

		// Removal happens after the loops, so cityCinemaInfos is not changed while it is being
		// iterated.
		if (!ListUtil.isEmpty(temps)) {
			for (CityCinemaInfo temp : temps) {
				cityCinemaInfos.remove(temp);
			}
		}
		hideLoadingPage();
		// When the handler re-runs, it finds these IDs marked as queried and filters locally.
		mHandler.sendEmptyMessage(0);

		// The result is refreshed after each merge, so the caller receives all records gathered so
		// far.
		setResultData();
		temps.clear();
	}

	private void addGoodFitDes(CityCinemaInfo cinemaInfo, CardCitySupportCinemaInfo support) {
		cinemaInfo.setGoodsFitDes(support.getGoodsFitDes());
		cinemaInfo.setExchangeType(support.getExchangeType());
	}

	private void setResultData() {
		if (resultIntent == null) {
			resultIntent = new Intent();
		}

		resultIntent.putParcelableArrayListExtra("newCinemas", newCinemas);
		setResult(Activity.RESULT_OK, resultIntent);
	}

	/**
	 * True as soon as one character falls in one of the four CJK ideograph blocks checked; false
	 * for an empty string.
	 */
	private boolean isChinese(String c) {
		boolean flag = false;
		for (int i = 0; i < c.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void removeCinemaByIds(String cinemaIds) {
		if (ListUtil.isEmpty(cityCinemaInfos) || StringUtil.isEmpty(cinemaIds)) {
			return;
		}
		String[] cinemaIdArr = cinemaIds.split(",");
		for (String id : cinemaIdArr) {
			for (CityCinemaInfo cinemaInfo : cityCinemaInfos) {
				// The break stops iterating right after the removal, which avoids a
				// ConcurrentModificationException and removes at most one entry per ID.
				if (cinemaInfo != null && id.equals(cinemaInfo.getCinemaID())) {
					cityCinemaInfos.remove(cinemaInfo);
					break;
				}
			}
		}
	}

}
