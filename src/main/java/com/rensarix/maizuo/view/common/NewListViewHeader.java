/*
 * Pull-to-refresh header whose visible height is the height of an inner layout, set through its
 * layout params. The owner drives it with setVisiableHeight or animateHeight and with setState.
 * Each state call maps the current height to one of nine cached bitmaps or, past the full height,
 * to a frame animation that the refreshing state starts and the normal state stops. While an
 * animateHeight runs, computeScroll feeds the Scroller positions back into the height.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rensarix.maizuo.main.R;

import java.util.HashMap;

public class NewListViewHeader extends LinearLayout {

	private LinearLayout headerLayout;
	private int headerHeight;
	private Scroller scroller;
	private Context context;
	private ImageView arrowImage;
	private AnimationDrawable frameAnimation;
	private Drawable refreshDrawable;
	private int frameRange = 45;
	private int frameStep = 5;
	private int currentFrame;                           // 用来保存当前的帧
	private int state = STATE_NORMAL;					// 开始的是0标示
	/**
	 * Static, so the decoded frames are shared by every header instance; the keys are 1 to 9.
	 */
	public static HashMap<Integer, Bitmap> frameBitmaps = null;

	public NewListViewHeader(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public NewListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	// 加载下拉帧图片，缓存在静态表中
	private HashMap<Integer, Bitmap> getFrameBitmaps() {
		// Decodes on first use, or again if the map has been emptied.
		if (frameBitmaps == null||frameBitmaps.size()<=0) {
			frameBitmaps = new HashMap<Integer, Bitmap>();
			frameBitmaps.put(1, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img1));
			frameBitmaps.put(2, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img2));
			frameBitmaps.put(3, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img3));
			frameBitmaps.put(4, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img4));
			frameBitmaps.put(5, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img5));
			frameBitmaps.put(6, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img6));
			frameBitmaps.put(7, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img7));
			frameBitmaps.put(8, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img8));
			frameBitmaps.put(9, BitmapFactory.decodeResource(getResources(),R.drawable.pull_loading_img9));
		}
		return frameBitmaps;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measuring with 0 specs (unspecified) gives the image's natural height, which becomes the
		// full-pull threshold used by computeFrame.
		arrowImage.measure(0, 0);
		headerHeight = arrowImage.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initView(Context context) {
		this.context = context;
		// 初始化Scroller
		scroller = new Scroller(this.context, new DecelerateInterpolator());
		// A height of 0 makes the header start fully collapsed; bottom gravity keeps the content
		// at the bottom edge as the height grows.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerLayout = (LinearLayout) View.inflate(this.context,R.layout.layout_new_list_header, null);
		addView(headerLayout, lp);
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) headerLayout.findViewById(R.id.img_refresh);
	}


	private void showFrame(int index) {
		if(getFrameBitmaps()!=null&&getFrameBitmaps().size()>0){
			// Indices 1 to 9 show a cached bitmap, 10 or more shows the refresh animation
			// drawable, and 0 or less falls back to bitmap 1.
			if (index > 0 && index < 10) {
				arrowImage.setImageBitmap(getFrameBitmaps().get(index));
			} else { 
				if(refreshDrawable==null){
					refreshDrawable = getResources().getDrawable(R.drawable.refresh_animation);
				}
				if (index >= 10) {
					arrowImage.setImageDrawable(refreshDrawable);			// 设置进度条动画
				} else {
					arrowImage.setImageBitmap(getFrameBitmaps().get(1));
				}
			}
		}
	}

	private int computeFrame(int height) {
		currentFrame = 0;
		// Only the last frameRange pixels below headerHeight pick a frame, one per frameStep. With
		// headerHeight 100, height 80 gives (80 - 55) / 5 = 5. Heights up to 59, and exactly 100,
		// give 0; anything above 100 gives 10.
		if (height > headerHeight - frameRange && 
			height < headerHeight) { 			// headerHeight是最大值
			currentFrame = (height - (headerHeight - frameRange)) / frameStep;  // 根据范围的和步长
																				// 确定是哪一帧
		}
		if (height > headerHeight) {

			currentFrame = 10; 					// 大于最大值返回10
		}
		return currentFrame;
	}

	public void setState(int state) {
		// Repeating the current state only refreshes the frame for the current height, so repeated
		// calls during a drag keep the image in step with the height.
		if (state == this.state) {
			showFrame(computeFrame(getVisiableHeight()));					// 设置图片
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			if (this.state == STATE_READY) {
				showFrame(computeFrame(getVisiableHeight()));
				break;
			}
			// Reached only when leaving the refreshing state; stops the frame animation if the
			// image currently holds one.
			if (arrowImage.getDrawable() instanceof AnimationDrawable) {
				frameAnimation = (AnimationDrawable) arrowImage.getDrawable();
				if (frameAnimation != null && frameAnimation.isRunning()) {
					frameAnimation.stop();
				}
			}
			break;
		case STATE_READY:
			if (this.state == STATE_NORMAL) {
				showFrame(computeFrame(getVisiableHeight()));
			}
			break;
		case STATE_REFRESHING: 		// 开始刷新动画
			// Starts only if an earlier showFrame with index 10 or more has already put the
			// animation drawable on the image.
			if (arrowImage.getDrawable() instanceof AnimationDrawable) {
				frameAnimation = (AnimationDrawable) arrowImage.getDrawable();
				if (frameAnimation != null && !frameAnimation.isRunning()) {
					frameAnimation.start();
				}
			}
			break;
		default:
			break;
		}
		this.state = state;
	}

	public int getVisiableHeight() {
		return ((LayoutParams) headerLayout.getLayoutParams()).height;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0 before being stored.
		height = height < 0 ? 0 : height;											// 设置显示隐藏的高度
		LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
		lp.height = height;
		headerLayout.setLayoutParams(lp);
	}

	/**
	 * 从起始高度滚动到目标高度
	 * @param height 目标高度
	 * @param startHeight 起始高度
	 */
	public void animateHeight(int height, int startHeight) {
		// Runs over 400 ms, and computeScroll applies each position. Example: animateHeight(0,
		// 120) shrinks the header from 120 to 0.
		scroller.startScroll(0, startHeight, 0, height - startHeight, 400);
		invalidate(); // 刷新
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			setVisiableHeight(scroller.getCurrY());
			// Keeps requesting frames until the Scroller reports it has finished.
			postInvalidate();
		}
		super.computeScroll();
	}
}
