/*
 * Shows each VIP level's privileges as two linked pagers: a carousel of level cards on top and,
 * below it, one privilege list per card. initDatas builds two padded 11-entry lists and fetches
 * the privilege data off the main thread. Only a successful result reaches showDatas, which wires
 * both adapters. Scrolling the top pager scrolls the lower one by the same page fraction.
 * Selecting one of the three padding pages at either end jumps to the matching middle page, so the
 * carousel seems endless. A failed fetch shows an error page whose retry reruns initDatas.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager.PageTransformer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.ob.responseOb.PowerList;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MemberPowerActivity extends BaseActivity implements OnClickListener {

	private final static String	TAG				= MemberPowerActivity.class.getName();
	private ImageView			mBack;
	private TextView			mTitle;
	private ViewPager			mViewPager;
	private ViewPager			mPowerViewPager;
	private LevelPagerAdapter	mPagerAdapter	= null;
	private PowerPagerAdapter	mPowerAdapter	= null;
	/**
	 * Index into the padded lists of the page to open on. Every card whose position % 5 equals
	 * this value gets the layered highlight, and the value is not changed after initViews.
	 */
	private int					mCurrentItem	= PAGER_OFFSET;
	private List<String>		mPowerLevels	= null;
	/**
	 * Number of copied pages placed before the five real levels, so index 3 holds the first level
	 * name.
	 */
	private static final int	PAGER_OFFSET	= 3;
	private static final int	PAGE_MARGIN		= 30;
	private PowerList			mPowerList		= null;
	private List<Integer>		mPowerItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_power);

		MobclickAgent.onEvent(context, "vip_all_privileges");

		initViews();

		initDatas();
	}

	private void initViews() {
		mBack = (ImageView) findViewById(R.id.back_btn);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPowerViewPager = (ViewPager) findViewById(R.id.power_viewPager);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("全部特权");

		mBack.setOnClickListener(this);

		// With no extra the sum is 3 + 0 = 3, the first real page. A value of 2 gives index 5.
		mCurrentItem = PAGER_OFFSET + getIntent().getIntExtra("vip_level", 0);

		setOnClickErrorPage(new ErrorPageListener() {

			@Override
			public void onNullDataClick(View v) {
				initDatas();
			}

			@Override
			public void onNetErrorClick(View v) {
				initDatas();
			}

			@Override
			public void onDataErrorClick(View v) {
				initDatas();
			}
		});
	}

	private void showDatas() {
		mPowerAdapter = new PowerPagerAdapter();
		mPowerViewPager.setAdapter(mPowerAdapter);

		mViewPager.setPageMargin(PAGE_MARGIN);
		int padding = calculatePadding();
		mViewPager.setPadding(padding, 0, padding, 0);
		// Keeping every page alive keeps each card a child of the pager, so the recolouring loop
		// in onPageSelected reaches all of them. It also keeps each privilege list built in the
		// lower pager.
		mViewPager.setOffscreenPageLimit(mPowerLevels.size());
		mPowerViewPager.setOffscreenPageLimit(mPowerLevels.size());
		mPagerAdapter = new LevelPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// With clipping off, the neighbouring cards are drawn inside the side padding.
		mViewPager.setClipChildren(false);

		mViewPager.setPageTransformer(true, new PageTransformer() {

			@Override
			public void transformPage(View page, float position) {

			}
		});

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the lower pager by pixels instead of by setCurrentItem, so it follows the
				// drag continuously. For example, position 4, offset 0.5 and width 1080 scroll it
				// to 4860.
				int width = mPowerViewPager.getWidth();
				mPowerViewPager.scrollTo(
						(int) (width * position + width * positionOffset), 0);
			}

			@Override
			public void onPageSelected(final int position) {
				mViewPager.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				});
				// After 70 ms, a padding page is mapped onto the same level in the middle. With 11
				// pages this gives 0→5, 1→6, 2→7, 8→3, 9→4 and 10→5, while any other position
				// stays put and no jump is made. The jump runs without animation so it is not
				// seen.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						int initIndex = position;
						if (position == 0) {
							initIndex = mPowerLevels.size() - 6;
						} else if (position == 1) {
							initIndex = mPowerLevels.size() - 5;
						} else if (position == 2) {
							initIndex = mPowerLevels.size() - 4;
						} else if (position == mPowerLevels.size() - 3) {
							initIndex = 3;
						} else if (position == mPowerLevels.size() - 2) {
							initIndex = 4;
						} else if (position == mPowerLevels.size() - 1) {
							initIndex = 5;
						}
						// Removes the touch listener set when this page was selected, before the
						// jump is made.
						mViewPager.setOnTouchListener(null);
						if (position != initIndex) {
							Log.d(TAG, "setCurrentItem = " + initIndex);
							mViewPager.setCurrentItem(initIndex, false);
						}
					}
				}, 70);

				// Recolours each tagged card, bright for the newly selected position and dark for
				// the rest. Cards of the starting level are skipped so they keep their layered
				// drawable.
				for (int i = 0; i < mViewPager.getChildCount(); i++) {
					View view = mViewPager.getChildAt(i);
					int page = view != null && view.getTag() instanceof Integer
							? (Integer) view.getTag() : -1;
					if (page >= 0 && page % 5 != mCurrentItem % 5) {
						if (view != null) {
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView);
							if (imageView != null) {
								imageView.setImageResource(getImageResource(page,
										page == position));
							}
						}
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Both pagers start on the same index, which keeps the pixel mirroring in onPageScrolled
		// aligned with the cards.
		mPowerViewPager.setCurrentItem(mCurrentItem);
		mViewPager.setCurrentItem(mCurrentItem);
	}

	private void initDatas() {
		// Retries from the error page also run this method, so both lists are built new each time
		// instead of being appended to.
		showLoadingPage(context, null);

		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.vip_level1_name));
		list.add(getResources().getString(R.string.vip_level2_name));
		list.add(getResources().getString(R.string.vip_level3_name));
		list.add(getResources().getString(R.string.vip_level4_name));
		list.add(getResources().getString(R.string.vip_level5_name));

		int size = list.size();

		mPowerLevels = new ArrayList<String>();
		mPowerLevels.addAll(list);

		// Three inserts at index 0 put the last three names in front, and three appends add the
		// first three at the end. The result has 11 entries with levels 3,4,5,1,2,3,4,5,1,2,3.
		mPowerLevels.add(0, list.get(size - 1));
		mPowerLevels.add(0, list.get(size - 2));
		mPowerLevels.add(0, list.get(size - 3));

		mPowerLevels.add(list.get(0));
		mPowerLevels.add(list.get(1));
		mPowerLevels.add(list.get(2));

		// Holds the level number for each page in the same order as mPowerLevels, so lower page i
		// shows the list for card i.
		mPowerItemList = new ArrayList<Integer>();
		mPowerItemList.add(3);
		mPowerItemList.add(4);
		mPowerItemList.add(5);
		mPowerItemList.add(1);
		mPowerItemList.add(2);

		mPowerItemList.add(3);
		mPowerItemList.add(4);
		mPowerItemList.add(5);
		mPowerItemList.add(1);
		mPowerItemList.add(2);
		mPowerItemList.add(3);

		getPowerList();

	}

	private void getPowerList() {
		// The server call runs in doInBackground on the thread pool, and onPostExecute handles the
		// result on the main thread, where views may be changed.
		new AsyncTask<Void, Void, PowerList>() {

			@Override
			protected PowerList doInBackground(Void... params) {
				return loadPowerList(params);
			}

			@Override
			protected void onPostExecute(PowerList result) {
				handlePowerList(result);
			}

			protected PowerList loadPowerList(Void... params) {
				PowerList powerList = null;
				ResponseEntity<PowerList> response = new ServerDbImpl().getPowerList();
				// Only status "0" counts as success. A null response or any other status returns
				// null, which leads to the error page.
				if (response != null && "0".equals(response.getStatus())) {
					powerList = response.getObject();
				}
				return powerList;
			}

			protected void handlePowerList(PowerList result) {
				// The loading page is hidden in both outcomes before the data or the error page is
				// shown.
				hideLoadingPage();
				if (result != null) {
					mPowerList = result;
					showDatas();
				} else {
					showDataErrorPage("数据请求失败,请点击重试");
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public class PowerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPowerItemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_power_list, null);
			ListView listView = (ListView) view.findViewById(R.id.listView);

			List<PowerList.Power> powers = null;
			// Level numbers 1 to 5 pick a list. Any other number, or data not yet loaded, leaves
			// powers null, and the list adapter shows that as empty.
			int index = mPowerItemList.get(position);
			if (mPowerList != null) {
				switch (index) {
				case 1:
					powers = mPowerList.getV1();
					break;
				case 2:
					powers = mPowerList.getV2();
					break;
				case 3:
					powers = mPowerList.getV3();
					break;
				case 4:
					powers = mPowerList.getV4();
					break;
				case 5:
					powers = mPowerList.getV5();
					break;

				default:
					break;
				}
			}
			listView.setAdapter(new PowerListAdapter(powers));

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public class PowerListAdapter extends BaseAdapter {

		private List<PowerList.Power> powers;

		public PowerListAdapter(List<PowerList.Power> powers) {
			this.powers = powers;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a page with no data renders no rows.
			return powers == null ? 0 : powers.size();
		}

		@Override
		public Object getItem(int position) {
			return getPower(position);
		}

		public PowerList.Power getPower(int position) {
			// Works only for positions below getCount, which is how the ListView calls it.
			return powers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when none is recycled. Its holder is stored in the tag,
			// so view lookups happen once per row view.
			PowerHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power, null);
				holder = new PowerHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.description = (TextView) convertView.findViewById(R.id.tv_description);
				convertView.setTag(holder);
			} else {
				holder = (PowerHolder) convertView.getTag();
			}

			holder.title.setText(getPower(position).getPrivilegeName());
			holder.description.setText(getPower(position).getPrivilegeSpec());

			ImageLoaderManager.getInstance().displayImage(holder.icon,
					getPower(position).getIcon(), getDimension(R.dimen.px74));

			// The listener is set again on every bind, so a recycled row opens the link for its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", getPower(position).getJumpUrl());
					// Opens the privilege link in the web screen with sharing hidden.
					intent.putExtra("isHideShare", true);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class PowerHolder {
			private ImageView icon;
			private TextView title;
			private TextView description;
		}
	}

	class LevelPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPowerLevels.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View item = LayoutInflater.from(context).inflate(
					R.layout.item_special_power, null);
			ImageView imageView = (ImageView) item
					.findViewById(R.id.imageView);

			// Each card starts with the dark image. Cards of the starting level replace it below.
			imageView.setImageResource(getImageResource(position, false));

			if (position % 5 == mCurrentItem % 5) {
				// Layers are stacked back to front as three backgrounds and then the bright level
				// image. Layer i is inset i * px8 on every side, so if px8 is 8 px the image sits
				// 24 px inside.
				Drawable[] bitmaps = { (BitmapDrawable) getResources()
						.getDrawable(R.drawable.bg_vip_layer3),
						(BitmapDrawable) getResources().getDrawable(
								R.drawable.bg_vip_layer2),
						(BitmapDrawable) getResources().getDrawable(
								R.drawable.bg_vip_layer1),
						(BitmapDrawable) getResources()
								.getDrawable(
										getImageResource(position,
												true)), };

				LayerDrawable layerDrawable = new LayerDrawable(bitmaps);
				int size = (int) getResources().getDimension(R.dimen.px8);
				for (int i = 0; i < bitmaps.length; i++) {
					layerDrawable.setLayerInset(i, i * size, i * size, i * size, i * size);
				}

				imageView.setImageDrawable(layerDrawable);
			}

			// The position tag lets onPageSelected work out which page each child view shows.
			item.setTag(position);
			container.addView(item);

			item.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Tapping a neighbouring card scrolls to it with animation. Tapping the
					// current card does nothing.
					if (mViewPager.getCurrentItem() != position) {
						mViewPager.setCurrentItem(position, true);
					}
				}
			});
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private int calculatePadding() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// With a width of 1080, each side gets 216 * 2 + 15 = 447 px of padding, leaving 186 px
		// for the centred card.
		int width = screenWidth / 5;
		return width * 2 + 15;
	}

	private int getImageResource(int position, boolean selected) {
		int id = 0;
		// Picks the image from position % 5 to match the padded order: 0→level 3, 1→4, 2→5, 3→1
		// and 4→2. Every copy of a level therefore shares the same images.
		switch (position % 5) {
		case 0:
			id = selected ? R.drawable.bg_vip3_lage : R.drawable.bg_vip3_dark;
			break;
		case 1:
			id = selected ? R.drawable.bg_vip4_lage : R.drawable.bg_vip4_dark;
			break;
		case 2:
			id = selected ? R.drawable.bg_vip5_lage : R.drawable.bg_vip5_dark;
			break;
		case 3:
			id = selected ? R.drawable.bg_vip1_lage : R.drawable.bg_vip1_dark;
			break;
		case 4:
			id = selected ? R.drawable.bg_vip2_lage : R.drawable.bg_vip2_dark;
			break;
		}
		return id;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the back button's click, so it is tracked like a tap
		// and finishes the screen.
		mBack.performClick();
	}
}
