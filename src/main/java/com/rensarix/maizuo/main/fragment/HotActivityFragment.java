/*
 * Loads and shows a hot-activity page: a banner carousel and up to four subject entries in a list
 * header, plus a list of recommended films below. The first time the fragment becomes visible it
 * starts three AsyncTasks in parallel. Each task's onPostExecute runs on the main thread and fills
 * its own part of the screen, in whatever order the results arrive. Any of the three tasks may
 * create the shared list adapter, depending on which finishes first. The shared loadCount tallies
 * failures in the current round, and pull-to-refresh and the error-view buttons start a new round
 * through loadData.
 */
package com.rensarix.maizuo.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.adapter.RecommendFilmAdapter;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.ob.requestOb.RecommendFilm;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.HotActivitiesSubjectInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CircleAvatarImageView;
import com.rensarix.maizuo.view.pulltorefresh.PtrFrameLayout;
import com.rensarix.maizuo.view.pulltorefresh.RefreshHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the header views, the film list and the three loader tasks; the tasks read
 * and write its fields directly from their main-thread callbacks.
 */
@SuppressLint("ValidFragment")
public class HotActivityFragment extends MovieBaseFragment implements OnClickListener {
	
	/**
	 * Carousel at the top of the header; BannerTask hides it on any failed or empty banner result
	 * and shows it once images are set.
	 */
	private Banner banner;
	
	/**
	 * Subject list from the last successful SubjectTask. The slot click listeners read this field
	 * when clicked, so they always use the newest list rather than the one present when they were
	 * attached.
	 */
	private List<HotActivitiesSubjectInfo> subjects;
	
	/** 轮播数据 */
	private List<BannerInfo> banners = new ArrayList<BannerInfo>();
	/**
	 * Views for the four subject slots; first, second, third and forth show subjects at index 0,
	 * 1, 2 and 3.
	 */
	private RelativeLayout firstLayout;
	private TextView firstDescription;
	private CircleAvatarImageView firstImage;
	private RelativeLayout secondLayout;
	private TextView secondDescription;
	private RelativeLayout thirdLayout;
	private TextView thirdDescription;
	private RelativeLayout forthLayout;
	private TextView forthDescription;
	private TextView firstTitle;
	private TextView secondTitle;
	private TextView thirdTitle;
	private TextView forthTitle;
	private CircleAvatarImageView secondImage;
	private CircleAvatarImageView thirdImage;
	private CircleAvatarImageView forthImage;
	/**
	 * Created lazily by SubjectTask on its background thread the first time that task runs.
	 */
	private SharedPreferences preferences2;
	
	/**
	 * Films behind the list rows; the item-click handler indexes into this list, so it must match
	 * what the adapter shows.
	 */
	private List<RecommendFilm> recommendFilms;
	/**
	 * Failures in the current load round; loadData, resetData and onTaskDone's third-failure
	 * branch set it back to 0.
	 */
	private int loadCount;
	private ImageView line;
	
	/**
	 * Inflated apart from the list and added as a list header in initListeners, so list positions
	 * are shifted by the header count.
	 */
	private View headerView;
	private RecommendFilmAdapter adapter;
	private ListView listView;
	private PtrFrameLayout refreshLayout;
	private RelativeLayout activityLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_hot_activity_fragment, null);
		headerView = inflater.inflate(R.layout.layout_hot_activity_header, null);
		// Cleared for each new view so the next setUserVisibleHint(true) starts a fresh first
		// load.
		isRefreshing = false;
		listView = (ListView) rootView.findViewById(R.id.lv_hot_activity_content);
		// Order matters: listView is found before initListeners uses it, and header fields are
		// bound before the header is added to the list.
		bindHeaderViews();
		initListeners();
		filmList = new ArrayList<>();
		return rootView;
	}
	
	@Override
	public void resetData() {
		// Runs the base reset first, then clears this fragment's failure count and film list
		// before a pull-to-refresh reload.
		super.resetData();
		loadCount = 0;
		if (recommendFilms != null) {
			recommendFilms.clear();
		}
	}
	
	/**
	 * Looks up every header view once so the tasks can fill them later without further lookups.
	 */
	private void bindHeaderViews() {
		activityLayout = (RelativeLayout) headerView.findViewById(R.id.rl_hot_activity);
		banner = (Banner) headerView.findViewById(R.id.banner_hot_activity);
		line = (ImageView) headerView.findViewById(R.id.iv_hot_line);
		firstLayout = (RelativeLayout) headerView.findViewById(R.id.rl_member_hotactivity);
		firstTitle = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_title_first);
		firstDescription = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_description_first);
		firstImage = (CircleAvatarImageView) headerView.findViewById(R.id.imageView_member_hotactivity_first);
		secondLayout = (RelativeLayout) headerView.findViewById(R.id.rl_member_hotactivity_second);
		secondTitle = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_title_second);
		secondDescription = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_description_second);
		secondImage = (CircleAvatarImageView) headerView.findViewById(R.id.imageView_member_hotactivity_second);
		thirdLayout = (RelativeLayout) headerView.findViewById(R.id.rl_member_hotactivity_third);
		thirdTitle = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_title_third);
		thirdDescription = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_description_third);
		thirdImage = (CircleAvatarImageView) headerView.findViewById(R.id.imageView_member_hotactivity_third);
		forthLayout = (RelativeLayout) headerView.findViewById(R.id.rl_member_hotactivity_forth);
		forthTitle = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_title_forth);
		forthDescription = (TextView) headerView.findViewById(R.id.tv_member_hotactivity_description_forth);
		forthImage = (CircleAvatarImageView) headerView.findViewById(R.id.imageView_member_hotactivity_forth);
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Loads only when the fragment becomes visible and no load has started since the view was
		// created. Pull-to-refresh and the error-view retries call loadData directly and
		// skip this guard.
		if (getUserVisibleHint() && !isRefreshing) {
			isRefreshing = true;
			startFirstLoad();
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void startFirstLoad() {
		// Reports the page-open event to analytics before loading starts.
		MobclickAgent.onEvent(getActivity(), "v4_filmrecommend");
		
		messageHandler.sendEmptyMessageDelayed(1, 200);
		showLoading("正在加载...");
		loadData();
	}
	
	@Override
	public void loadData() {
		// Starts the failure tally at zero so the empty view appears only when all three tasks of
		// this round fail.
		loadCount = 0;
		// 开始加载轮播图,加载热点栏目，加载影片列表
		new BannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SubjectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new RecommendFilmTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/** Counts failed loads; once all three requests have failed the empty view is shown. */
	private void onTaskDone() {
		this.loadCount++;
		// Example: banner and subject requests fail and films succeed, giving a count of 2, so the
		// empty view never appears. Successful tasks do not call this method, so a count of 3
		// needs three failures in the same round.
		if (this.loadCount == 3) {
			showEmptyView("暂无活动");
			this.loadCount = 0;
		} else {
			hideErrorView();
		}
	}

	/**
	 * Null or empty input is ignored, so the previous films stay visible. Otherwise the adapter is
	 * created, reattached, or updated in place depending on what already exists.
	 */
	private void showRecommendFilms(List<RecommendFilm> recommendFilmInfo) {
		if (recommendFilmInfo != null && recommendFilmInfo.size() > 0) {
			this.recommendFilms = recommendFilmInfo;
			if (this.adapter == null) {
				adapter = new RecommendFilmAdapter(context, getPreferences(), recommendFilmInfo);
				listView.setAdapter(adapter);
			} else {
				// The adapter object can exist while the list has none attached; in that case it
				// is given the new films and attached again rather than only notified.
				if (listView.getAdapter() == null) {
					this.adapter.setFilms(recommendFilmInfo);
					listView.setAdapter(adapter);
				} else {
					this.adapter.setFilms(recommendFilmInfo);
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	@Override
	public void onResume() {
		// Stops the list from taking focus each time the fragment resumes.
		listView.setFocusable(false);
		super.onResume();
	}
	
	private void initListeners() {
		refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrf_hot_activity);
		
		refreshLayout.setPullEnabled(true);
		refreshLayout.setPtrHandler(new RefreshHandler() {
			@Override
			public void onRefresh(PtrFrameLayout frame) {
				Log.i("refresh", "refreshing");
				// Resetting first clears loadCount and the old films, so the new round's results
				// replace them cleanly.
				resetData();
				loadData();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Taps that arrive before any films have loaded are ignored.
				if (recommendFilms == null || recommendFilms.isEmpty()) {
					return;
				}
				// Removes the header offset: with one header, position 1 maps to
				// recommendFilms[0], while the header itself gives -1 and is ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= recommendFilms.size()) {
					return;
				}
				String url = recommendFilms.get(index).getLink();
				if (!StringUtil.isEmpty(url)) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", url);
					// Film pages open with sharing hidden; subject pages set this extra to false.
					intent.putExtra("isHideShare", true);
					startActivity(intent);
				}
				
			}
		});
		
		// The header is added here, before any task calls setAdapter. Older Android versions
		// require addHeaderView to be called before the adapter is set.
		listView.addHeaderView(headerView);
		
		// All three error buttons do the same thing: show loading and reload without resetData, so
		// films from an earlier round stay until new ones arrive.
		setErrorViewListener(new BaseFragment.ErrorViewListener() {
			@Override
			public void onNullDataClick(View v) {
				showLoading("正在加载...");
				loadData();
			}
			
			@Override
			public void onNetworkErrorClick(View v) {
				showLoading("正在加载...");
				loadData();
				
			}
			
			@Override
			public void onDataErrorClick(View v) {
				showLoading("正在加载...");
				loadData();
			}
		});
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		// Only forwards the click to the analytics agent; there is no other handling.
		VdsAgent.onClick(this, view);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private class BannerTask extends AsyncTask<Object, Integer, ResponseEntity<BannerInfo>> {
		
		@Override
		protected ResponseEntity<BannerInfo> doInBackground(Object... params) {
			// Uses the cityId field, the app version and the channel; SubjectTask and
			// RecommendFilmTask instead read cityId from preferences.
			BannerService service=new BannerService(context);
			return service.getBannerList(cityId, DeviceInfo.getInstance().getVersionName(context), DeviceInfo.getInstance().getChannel(context),"7");
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(ResponseEntity<BannerInfo> result) {
			super.onPostExecute(result);
			
			// Ends the pull-to-refresh indicator and the loading view on every outcome, before the
			// result is checked.
			refreshLayout.refreshComplete();
			hideLoading();
			
			// A null result, a status other than "0", and an empty list each count as one failure
			// and hide the carousel.
			if (result == null) {
				onTaskDone();
				banner.setVisibility(View.GONE);
				return;
			}
			if (!"0".equals(result.getStatus())) {
				onTaskDone();
				banner.setVisibility(View.GONE);
				return;
			}
			// Empties the old list before the field points to the new one; the click listener
			// reads the field, so it sees only the new list.
			if (banners != null) {
				banners.clear();
			}
			banners = result.getObjectList();
			
			if (banners == null || banners.size() <= 0) {
				onTaskDone();
				banner.setVisibility(View.GONE);
				return;
			}
			
			for (BannerInfo info : banners) {
			}
			List<String> imageUrls = BannerUtil.extractPictureUrls(banners);
			
			// One placeholder title per image so the counts match; three URLs give "i:0", "i:1",
			// "i:2".
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < imageUrls.size(); i++) {
				titles.add("i:" + i);
			}
			
			// On a click, logs both a general banner event and a per-position event, then hands
			// the banner's jump content to the request helper. The position is used directly as an
			// index into banners, and any exception during dispatch is swallowed.
			banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
				@Override
				public void onBannerClick(int postion) {
					PageTracker.trackEvent("v4_homepage_banner");
					MobclickAgent.onEvent(getActivity(), "v4_homepage_banner");
					PageTracker.trackEvent("v4_homepage_banner_NUM_" + postion);
					MobclickAgent.onEvent(getActivity(), "v4_homepage_banner_NUM_" + postion);
					
					if (banners.get(postion) == null) {
						return;
					}
					try {
						
						BannerInfo bannerInfo = banners.get(postion);
						if (bannerInfo == null || bannerInfo.getJumpContent() == null) {
							return;
						}
						getRequestHelper().dispatchActive(bannerInfo.getJumpContent(), "HotActivityFragment");
					} catch (Exception e) {
						return;
					}
				};
			});
			
			// If this task finishes first, it creates the adapter from recommendFilms, which may
			// still be null, so the header list has an adapter before the film data arrives.
			if (adapter == null) {
				adapter = new RecommendFilmAdapter(context, getPreferences(), recommendFilms);
				listView.setAdapter(adapter);
			}
			banner.setImages(imageUrls).setTitles(titles).setBannerStyle(1).start();
			banner.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps the subject count to slot visibility: 0 or 1 hides the whole section and the divider
	 * line; 2 or 3 show only the first two slots; 4 or more show all four.
	 */
	private void setSectionVisibility(int size) {
		switch (size) {
			case 0:
				activityLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				break;
			case 1:
				activityLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				break;
			case 2:
				line.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				forthLayout.setVisibility(View.GONE);
				activityLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				line.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				forthLayout.setVisibility(View.GONE);
				activityLayout.setVisibility(View.VISIBLE);
				break;
			default:
				line.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				forthLayout.setVisibility(View.VISIBLE);
				activityLayout.setVisibility(View.VISIBLE);
				break;
		}
		
	}
	
	public class SubjectTask extends AsyncTask<Object, Integer, ResponseEntity<HotActivitiesSubjectInfo>> {
		
		@Override
		protected ResponseEntity<HotActivitiesSubjectInfo> doInBackground(Object... params) {
			
			// Initialised on the background thread; later runs reuse the same instance.
			if (preferences2 == null) {
				preferences2 = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
			}
			
			// Reads cityId from the "Common" preferences file, with null as the default when the
			// key is absent.
			String cityId = PrefsHelper.getString(preferences2, "cityId", (String) null);
			return new ServerDbImpl().getHotActivitiesSubjects(cityId);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<HotActivitiesSubjectInfo> entity) {
			super.onPostExecute(entity);
			
			// A null entity or a status other than "0" counts as a failure and hides the section.
			if (entity == null) {
				onTaskDone();
				setSectionVisibility(0);
				return;
			}
			if (!"0".equals(entity.getStatus())) {
				onTaskDone();
				setSectionVisibility(0);
				if ("6003".equals(entity.getStatus())) {
				}
				return;
			}
			
			if (subjects != null && !subjects.isEmpty()) {
				subjects.clear();
			}
			subjects = entity.getObjectList();
			// An empty subject list hides the section but does not count as a failure, so with
			// this result the empty view cannot appear in this round.
			if (ListUtil.isEmpty(subjects)) {
				setSectionVisibility(0);
				return;
			}
			// The first two entries must have display order "1" and "2" in that order; otherwise
			// the result is treated as a failed load.
			if (subjects.size() < 2 || !"1".equals(subjects.get(0).getDisOrder())
					|| !"2".equals(subjects.get(1).getDisOrder())) {
				onTaskDone();
				setSectionVisibility(0);
				return;
			}
			setSectionVisibility(subjects.size());
			
			// Swaps a null or empty film list for a fresh list so the adapter always gets a
			// non-null list.
			if (ListUtil.isEmpty(recommendFilms)) {
				recommendFilms = new ArrayList<RecommendFilm>();
			}
			if (adapter == null) {
				adapter = new RecommendFilmAdapter(context, getPreferences(), recommendFilms);
				listView.setAdapter(adapter);
			}
			// Each slot gets a click listener that opens the subject link only if it is non-empty,
			// plus a title, subtitle and logo.
			if (subjects.get(0) != null) {
				firstLayout.setOnClickListener(new OnClickListener() {
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						String url = subjects.get(0).getLink();
						if (!StringUtil.isEmpty(url)) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isHideShare", false);
							startActivity(intent);
						}
					};
				});
				firstTitle.setText(subjects.get(0).getMenuName());
				firstDescription.setText(subjects.get(0).getSubTitle());
				// Clears the previous logo before the asynchronous load so an old image is not
				// shown while the new one loads.
				firstImage.setImageBitmap(null);
				if (!StringUtil.isEmpty(subjects.get(0).getLogo())) {
					// Logos load at the px55 dimension converted to pixels.
					ImageLoaderManager.getInstance().displayImageWithListener(
							firstImage,
							subjects.get(0).getLogo(),
							dimenToPixels(R.dimen.px55), new SimpleImageLoadListener());
				}
				
			}
			if (subjects.get(1) != null) {
				secondLayout.setOnClickListener(new OnClickListener() {
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						String url = subjects.get(1).getLink();
						if (!StringUtil.isEmpty(url)) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isHideShare", false);
							startActivity(intent);
						}
					};
				});
				secondTitle.setText(subjects.get(1).getMenuName());
				secondDescription.setText(subjects.get(1).getSubTitle());
				secondImage.setImageBitmap(null);
				if (!StringUtil.isEmpty(subjects.get(1).getLogo())) {
					ImageLoaderManager.getInstance().displayImageWithListener(
							secondImage,
							subjects.get(1).getLogo(),
							dimenToPixels(R.dimen.px55), new SimpleImageLoadListener());
				}
			}
			// Slots three and four are filled only when the list is long enough, which prevents an
			// index error when there are two or three subjects.
			if (subjects.size() > 2 && subjects.get(2) != null) {
				thirdLayout.setOnClickListener(new OnClickListener() {
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						String url = subjects.get(2).getLink();
						if (!StringUtil.isEmpty(url)) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isHideShare", false);
							startActivity(intent);
						}
					};
				});
				thirdTitle.setText(subjects.get(2).getMenuName());
				thirdDescription.setText(subjects.get(2).getSubTitle());
				thirdImage.setImageBitmap(null);
				if (!StringUtil.isEmpty(subjects.get(2).getLogo())) {
					ImageLoaderManager.getInstance().displayImageWithListener(
							thirdImage,
							subjects.get(2).getLogo(),
							dimenToPixels(R.dimen.px55), new SimpleImageLoadListener());
				}
			}
			if (subjects.size() > 3 && subjects.get(3) != null) {
				forthLayout.setOnClickListener(new OnClickListener() {
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						String url = subjects.get(3).getLink();
						if (!StringUtil.isEmpty(url)) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isHideShare", false);
							startActivity(intent);
						}
					};
				});
				forthTitle.setText(subjects.get(3).getMenuName());
				forthDescription.setText(subjects.get(3).getSubTitle());
				forthImage.setImageBitmap(null);
				if (!StringUtil.isEmpty(subjects.get(3).getLogo())) {
					ImageLoaderManager.getInstance().displayImageWithListener(
							forthImage,
							subjects.get(3).getLogo(),
							dimenToPixels(R.dimen.px55), new SimpleImageLoadListener());
				}
			}
			
		}
	}
	
	private class RecommendFilmTask extends AsyncTask<Object, Integer, ResponseEntity<RecommendFilm>> {
		
		@Override
		protected ResponseEntity<RecommendFilm> doInBackground(Object... params) {
			// Unlike SubjectTask, reads cityId from the base class preferences.
			String cityId = PrefsHelper.getString(getPreferences(), "cityId", (String) null);
			return new ServerDbImpl().getActivities(cityId);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<RecommendFilm> entity) {
			// Hides loading on every outcome; a null entity, a status other than "0", and an empty
			// list each count as one failure.
			hideLoading();
			if (entity == null) {
				onTaskDone();
				return;
			}
			if (!"0".equals(entity.getStatus())) {
				onTaskDone();
				return;
			}
			if (entity.getObjectList() == null || entity.getObjectList().size() <= 0) {
				onTaskDone();
				return;
			}
			// Only a non-empty list reaches the adapter, replacing the films shown before.
			showRecommendFilms(entity.getObjectList());
			super.onPostExecute(entity);
		}
	}
}
