/*
 * Shows a screen of recommended apps with an optional ad banner above them. onCreate binds the
 * views, then initData shows a loading page and runs RecommendTask off the main thread. The task
 * fills the shared adinfo list while it fetches the app list. On the UI thread, showResult either
 * shows an error page or inflates one row per app, and, if ads came back and the banner was not
 * closed earlier, builds the gallery with one circle indicator per ad. The gallery and the
 * indicator array share index positions, and each error page's retry click runs initData again.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.AdInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ResultApp;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CircleAvatarImageView;
import com.rensarix.maizuo.view.common.CircleCanvas;
import com.rensarix.maizuo.view.common.CustomGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAppsActivity extends BaseActivity {

	/**
	 * Replaced by a new list at the start of each task run and filled by getAppList as a side
	 * effect; the banner setup and the gallery click handler read it later by position.
	 */
	private List<AdInfo> adinfo;

	private CustomGallery yd_main;

	/**
	 * Holds one indicator per ad, at the same index as the matching gallery position; showResult
	 * allocates it before getCircleImageLayout fills each slot.
	 */
	private CircleCanvas[] imageViews;

	private ViewGroup imageCircleView;

	/**
	 * A single listener instance is shared by every app icon load.
	 */
	private ImageLoadListener animateFirstListener = new ImageLoadListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recommend_app);

		// initView has to run first, because the task result started by initData uses yd_main and
		// imageCircleView.
		initView();
		initData();
		initAction();
	}

	private void initView() {
		yd_main = (CustomGallery) findViewById(R.id.advertising_img);
		imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
		// 标题
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("热门手机应用推荐");
	}

	private void initData() {
		// The loading page shown here is hidden at the start of showResult, whatever the outcome.
		showLoadingPage(this, null);
		new RecommendTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initAction() {
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// All three error pages retry the same way: initData shows the loading page again and
		// starts a fresh task.
		setOnClickErrorPage(new ErrorPageListener() {

			@Override
			public void onNullDataClick(View view) {
				initData();
			}

			@Override
			public void onNetErrorClick(View view) {
				initData();
			}

			@Override
			public void onDataErrorClick(View view) {
				initData();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取推荐应用列表及广告
	 */
	class RecommendTask extends
			AsyncTask<Void, Void, ResponseEntity<ResultApp>> {

		@Override
		protected ResponseEntity<ResultApp> doInBackground(Void... params) {
			ServerDbImpl db = new ServerDbImpl();
			// A fresh list for each run means ads from an earlier run are not carried into this
			// one.
			adinfo = new ArrayList<AdInfo>();
			// getAppList returns the app response and fills adinfo in the same call, using the
			// device channel from DeviceInfo.
			return db.getAppList(adinfo, DeviceInfo.getInstance().getChannel(RecommendAppsActivity.this));
		}

		@Override
		protected void onPostExecute(ResponseEntity<ResultApp> result) {
			showResult(result);
		}

		protected void showResult(ResponseEntity<ResultApp> result) {
			hideLoadingPage();
			String errorMsg = getString(R.string.com_error);
			// There are three outcomes: a null result gives the null-data page, a status other
			// than "0" gives the data-error page, and "0" builds the app list and banner.
			if (result == null) {
				Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
				showNullDataErrorPage(errorMsg);
			} else if (!"0".equals(result.getStatus())) {
				String msg;
				// The page text falls back to a fixed retry message when the server sends no
				// errmsg, but the toast always shows the generic com_error text.
				if (StringUtil.isEmpty(result.getErrmsg()))
					msg = "数据拉取失败,点击重试";
				else
					msg = result.getErrmsg();
				Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
				showDataErrorPage(msg);
			} else {
				LinearLayout llContains = (LinearLayout) findViewById(R.id.ll_app_contains);
				// Each ResultApp inflates one item, and the items are appended to llContains in
				// the order of the response list.
				for (final ResultApp app : result.getObjectList()) {
					View itemApp = View.inflate(RecommendAppsActivity.this, R.layout.item_app_recommend, null);
					CircleAvatarImageView appPic = (CircleAvatarImageView) itemApp
							.findViewById(R.id.item_app_pic);
					TextView appName = (TextView) itemApp
							.findViewById(R.id.item_app_name);
					TextView appDec = (TextView) itemApp
							.findViewById(R.id.item_app_dec);
					appName.setText(app.getAppName());
					appDec.setText(app.getAppDescribe());
					// The icon is requested at the px70 dimension, with the shared listener.
					ImageLoaderManager.getInstance().displayImageWithListener(
							appPic, app.getAppPicUrl(),
							getDimension(R.dimen.px70), animateFirstListener);
					// 点击
					RelativeLayout appRl = (RelativeLayout) itemApp
							.findViewById(R.id.rl_app_recommend);
					appRl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A missing or empty link makes the click do nothing; otherwise the
							// link opens with ACTION_VIEW in whatever app handles that URI.
							if (app == null
									|| StringUtil.isEmpty(app.getAppLink())) {
								return;
							}
							Uri uri = Uri.parse(app.getAppLink());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
					llContains.addView(itemApp);
				}
				// The banner needs at least one ad and no close recorded in AppDataStore. For
				// example, 3 ads give 3 indicators, with indicator 0 shown as selected.
				if (adinfo != null && adinfo.size() > 0
						&& !AppDataStore.getInstance().getAdBannerClosed()) {
					findViewById(R.id.advertising).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_circle_images).setVisibility(
							View.VISIBLE);
					int count = adinfo.size();
					// The array has to exist before the loop, because getCircleImageLayout stores
					// each new indicator into it.
					imageViews = new CircleCanvas[count];
					for (int i = 0; i < count; i++) {
						imageCircleView.addView(getCircleImageLayout(i));
					}
					AdvertAdapter mAdapter = new AdvertAdapter(
							RecommendAppsActivity.this, adinfo);
					yd_main.setAdapter(mAdapter);
					yd_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position maps straight to an adinfo index, since the adapter is
							// backed by the same list.
							Uri uri = Uri.parse(adinfo.get(position)
									.getAdResUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}

					});
					yd_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Only the selected index gets select(); every other indicator is put back
							// to unselect().
							for (int i = 0; i < imageViews.length; i++) {
								if (arg2 == i) {
									imageViews[i].select();
								} else {
									imageViews[i].unselect();
								}
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

					});
				}
				super.onPostExecute(result);
			}
		}
	}

	public ImageView getCircleImageLayout(int position) {
		CircleCanvas imgView = new CircleCanvas(this);
		// Each dot is 10 by 10 pixels with a 10-pixel left margin, given as raw pixel values.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
		lp.setMargins(10, 0, 0, 0);
		imgView.setLayoutParams(lp);
		// This must run after imageViews is allocated, with position below its length. Position 0
		// starts in the select() state and the rest in unselect(), matching the first gallery item.
		imageViews[position] = imgView;
		if (position == 0) {
			imageViews[position].select();
		} else {
			imageViews[position].unselect();
		}
		return imageViews[position];
	}

	/**
	 * Backs the gallery with the same list instance as adinfo, so adapter positions and adinfo
	 * indexes match.
	 */
	private class AdvertAdapter extends BaseAdapter {

		private Context context;
		private List<AdInfo> adInfos;
		private Map<String, Bitmap> bitmapCache;

		public AdvertAdapter(Context context, List<AdInfo> adInfos) {
			this.context = context;
			this.adInfos = adInfos;
			this.bitmapCache = new HashMap<String, Bitmap>();
		}

		@Override
		public int getCount() {
			return adInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return adInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AdViewHolder viewHolder = null;
			AdInfo adInfo = adInfos.get(position);
			// On the first use the row is inflated and its holder stored as the tag; a recycled
			// row reuses the tagged holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_advert_gallery, null);
				viewHolder = new AdViewHolder();
				viewHolder.adImage = (ImageView) convertView
						.findViewById(R.id.ad_image);
				viewHolder.channelImage = (ImageView) convertView
						.findViewById(R.id.ad_channel);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.feed_pb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AdViewHolder) convertView.getTag();
			}
			// The image is requested again on every getView call, because a recycled row may have
			// shown a different ad before.
			loadImg(adInfo.getAdPic(), viewHolder.adImage);

			viewHolder.adImage.setVisibility(View.VISIBLE);
			viewHolder.channelImage.setVisibility(View.VISIBLE);
			// The progress bar is hidden right away, not when the image load finishes.
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.channelImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The channel icon closes the banner and records that in AppDataStore, so
					// later runs of showResult skip building it.
					findViewById(R.id.advertising).setVisibility(View.GONE);
					yd_main.setVisibility(View.GONE);
					AppDataStore.getInstance().setAdBannerClosed(true);
				}
			});
			return convertView;
		}

		class AdViewHolder {
			ImageView adImage;
			ImageView channelImage;
			ProgressBar progressBar;
		}

	}

	/**
	 * Being static, this listener keeps no reference to the activity; it only hands each success
	 * to the base class.
	 */
	private static class ImageLoadListener extends SimpleImageLoadListener {

		@Override
		public void onLoadSucceeded(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadSucceeded(imageUri, view, loadedImage);
		}
	}

	private void loadImg(String imgUrl, ImageView imgView) {
		// The size passed to the loader is the width field.
		ImageLoaderManager.getInstance().displayImage(imgView, imgUrl, width);
	}

}
