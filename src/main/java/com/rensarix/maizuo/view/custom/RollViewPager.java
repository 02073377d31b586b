/*
 * Shows a looping slideshow of images loaded from URLs, with optional dots and titles kept in step
 * with the current page. The first startRoll call with a non-empty list attaches the adapter and
 * page listener, and each call posts AutoScrollTask with a five-second delay. The task advances
 * currentPosition and messages the handler. The handler moves to that page and calls startRoll
 * again, which repeats the cycle. A touch listener pauses the loop on press, reports quick taps as
 * clicks and restarts it on release.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;

import java.util.List;

/**
 * 自动轮播图片的ViewPager
 */
public class RollViewPager extends ViewPager{

	/**
	 * The adapter builds its ImageViews with this context, so setContext has to be called before
	 * startRoll attaches the adapter.
	 */
	private Context context;
	/**轮播图图片url地址数据源*/
	private List<String> imageUrls;
	/**小数点数据源*/
	private List<View> dotViews;
	/**当前小数点位置*/
	private int currentDot=0;
	/**查看更多点击处理接口*/
	private OnPagerClickListener pagerClickListener;
	/**当前图片位置*/
	private int currentPosition = 0;
	/**轮播间隔时间为5秒*/
	private final int interval = 5000;
	/**
	 * Bound to the thread that creates the view; each message moves to currentPosition and arms
	 * the next timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCurrentItem(currentPosition);
			startRoll(false);
		};
	};
	/**是否启动了轮播图，启动了为true*/
	private boolean started = false;
	/**Touch事件*/
	private PagerTouchListener touchListener;
	private OnPagerSelectedListener pagerSelectedListener;
	private TextView titleView;
	private List<String> titles;

	public RollViewPager(Context context) {
		super(context);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor installs the pause and tap listener.
		touchListener = new PagerTouchListener();
		this.setOnTouchListener(touchListener);
	}

	/**
	 * @info
	 * **本文件中独有的监听事件
	 */
	public void setMyOnPagerClickListener(OnPagerClickListener pagerClickListener) {
		this.pagerClickListener = pagerClickListener;
	}
	

	public void setMyPagerSelectedListener(OnPagerSelectedListener pagerSelectedListener) {
		this.pagerSelectedListener = pagerSelectedListener;
	}
	
	public void setImageUrlLists(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	public void setDotLists(List<View> dotViews) {
		this.dotViews = dotViews;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}


	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private float downX,downY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();//获取X坐标
			downY = ev.getY();
			// Claims the gesture on press; the move step below hands it back to the parent when
			// motion is mostly vertical.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			// 横向滑动时禁止父控件拦截事件，否则交给父控件处理
			if(Math.abs(moveX-downX)>Math.abs(moveY-downY)){
				getParent().requestDisallowInterceptTouchEvent(true);
			}else{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;	
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 定时切换到下一页的任务
	 */
	private class AutoScrollTask implements Runnable{
		@Override
		public void run() {
			// Advancing without wrapping works because the adapter indexes images by position
			// modulo the list size.
			currentPosition++;
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 页面选择监听，更新标题和小数点
	 */
	private class PageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int pos) {
			currentPosition = pos;
			if(titleView != null && titles != null && titles.size() > 0){
				// Titles, dots and the selection callback use pos modulo their list size; with 3
				// entries, page 7 maps to entry 1.
				titleView.setText(titles.get(pos%titles.size()));
			}
			if(dotViews != null && dotViews.size() > 0){
				dotViews.get(pos%dotViews.size()).setBackgroundResource(R.drawable.iv_feature_point_cur);
				// currentDot still holds the previous page's dot here, so that dot gets the normal
				// drawable.
				dotViews.get(currentDot).setBackgroundResource(R.drawable.iv_feature_point);
			}
			if(dotViews!=null && dotViews.size()>1){
				// Updated only when there is more than one dot, so a single dot stays at index 0.
				currentDot = pos%dotViews.size();
			}
			if(pagerSelectedListener != null){
				pagerSelectedListener.onPageSelected2(pos%dotViews.size());
			}
		}
	}

	/**图片轮播*/
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoaderManager.getInstance().displayImage(view, imageUrls.get(position%imageUrls.size()), DensityUtils.getDefaultImage(getContext()));
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// A single image gives one page; otherwise 100000 pages let the pager appear to loop,
			// each showing the image at position modulo size.
			return imageUrls.size()==1?1:100000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 获取用于轮播的任务
	 * */
	private AutoScrollTask autoScrollTask;
	/**
	 * A single shared instance, so removeCallbacks with it cancels the pending post.
	 */
	private AutoScrollTask getAutoScrollTask() {
		if(autoScrollTask == null){
			autoScrollTask = new AutoScrollTask();
		}
		return autoScrollTask;
	}
	
	//isFirst  true 设置为从第一张开始轮播  false 为当前选中位置开始    轮播
	//首次启动时设置Adapter和页面选择监听
	public void startRoll(boolean isFirst) {
		if(imageUrls!=null && imageUrls.size()>0){
			if(isFirst){
				currentPosition = 0;
				setCurrentItem(currentPosition);
			}
			// Removing first leaves at most one pending task, so repeated calls do not stack
			// timers.
			handler.removeCallbacks(getAutoScrollTask());
			// The adapter and listener are set only once; later calls only rearm the timer.
			if(!started){
				started = true;
				this.setAdapter(new ImagePagerAdapter());// 设置填充器
				this.setOnPageChangeListener(new PageChangeListener());//设置选择监听
			}
			/**执行轮播工作**/
			handler.postDelayed(getAutoScrollTask(), interval);
		}
	}
	
	//停止轮播
	public void stopRoll(){
		handler.removeCallbacks(getAutoScrollTask());
	}
	
	/**
	 * 点击事件
	 */
	private class PagerTouchListener implements OnTouchListener{
		private long downTime;
		private float downPosX;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clears every pending task and message, so the slideshow pauses while pressed.
				handler.removeCallbacksAndMessages(null);
				downTime = System.currentTimeMillis();
				downPosX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				handler.removeCallbacks(getAutoScrollTask());				
				break;
			case MotionEvent.ACTION_UP:
				long pressDuration = System.currentTimeMillis()-downTime;
				float upPosX = event.getX();
				float offsetX = Math.abs(upPosX-downPosX);
				// Counts as a tap when released within 500 ms and less than 8 px horizontally from
				// the press point.
				if(pressDuration<500 && offsetX<8){
					if(pagerClickListener!=null){
						pagerClickListener.onPagerClick(currentPosition%imageUrls.size());
					}
				}				
				startRoll(false);				
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll(false);
				
				break;
			default:
				break;
			}
			// Returning false lets the ViewPager still handle the event, so swipes keep working.
			return false;
		}		
	}
	
	public interface OnPagerSelectedListener{
		public void onPageSelected2(int pos);
	}

	/**
	 * 点击事件接口定义
	 */
	public interface OnPagerClickListener{
		public void onPagerClick(int pos);
	}
}
