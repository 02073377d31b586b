/*
 * Supplies view animations: endless linear spins about the view's centre, a two-stage entrance for
 * a newly added card, and a one-second squash-and-wobble animator. The spin and card methods are
 * reached through a lazily created shared instance, while the bounce animator is static.
 * animateCardIn chains its stages through listeners, so the slide is built only when the expand
 * stage ends, and the card's add flag is cleared only after both stages finish.
 */
package com.rensarix.maizuo.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.rensarix.maizuo.animation.common.CardTranslateAnimation;
import com.rensarix.maizuo.animation.common.ExpandAnimation;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;

@SuppressLint("NewApi")
public class AnimationHelper {

	private static AnimationHelper instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static AnimationHelper getInstance() {
		if(instance == null) {
			instance = new AnimationHelper();
		}
		return instance;
	}
	
	/**
	 * repeatCount only picks the speed. A value of 1 gives one turn every 6 s and any other value
	 * one every 12 s, and the spin always repeats without end. The half-width and half-height
	 * pivots turn the view about its centre, the linear interpolator keeps the speed constant, and
	 * fillAfter keeps the last angle.
	 */
	public RotateAnimation createRotateAnimation(int repeatCount){
    	RotateAnimation rotate = new RotateAnimation(0,359, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        if(repeatCount==1){
        	rotate.setDuration(6000);
        }else{
        	rotate.setDuration(12000);
        }
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }
	
	/**
	 * Same setup, but turning counter-clockwise from 0 to -359 degrees, one turn every 8 s.
	 */
	public RotateAnimation createReverseRotateAnimation() {
		RotateAnimation rotate = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(8000);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setFillAfter(true);
		rotate.setRepeatCount(Animation.INFINITE);
		return rotate;
	}
	

	/**
	 * 卡片飞入的动画 Item增添时，动画效果
	 * 
	 * @param view
	 * @param card
	 * @param duration
	 */
	public void animateCardIn(final View view, final MaizuoCardInfo card, final int duration) {
		// Hidden first, so nothing of the card shows during the expand stage; it becomes visible
		// when the slide starts.
		view.setAlpha(0);
		//自身的展开动画效果
		ExpandAnimation ea = new ExpandAnimation(view);
		ea.setDuration(duration);
		ea.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//展开动画结束后，再开始卡片飞入的动画
				CardTranslateAnimation translate = new CardTranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, 
						Animation.RELATIVE_TO_PARENT, 0.0f, 
						Animation.RELATIVE_TO_PARENT, 0.0f, 
						Animation.RELATIVE_TO_PARENT, 0.0f);
				// The slide takes three quarters of the expand time, cut to whole milliseconds:
				// 400 gives 300 ms and 333 gives 249 ms.
				translate.setDuration((long) (duration*0.75));
				translate.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						view.setAlpha(1.0f);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The add flag is reset only after the slide ends, and then the finished
						// animation is detached from the view.
						card.setAddCard(false);
						view.clearAnimation();
					}
				});
				view.startAnimation(translate);
			}
		});
		view.startAnimation(ea);
		
	}

	/**
	 * 缩放并左右摇摆的动画，scale为摇摆角度的倍数
	 * @param view
	 * @param scale
	 */
	public static ObjectAnimator createBounceAnimator(View view, float scale) {
		// Over 1000 ms both scales dip to 0.9 by 100 ms, hold until 200 ms, grow to 1.1 by 300 ms,
		// hold until 900 ms and end at 1.0. The rotation holds -3×scale degrees from 100 to 200
		// ms, then flips sign every 100 ms and ends at 0. With scale 2 it swings between -6 and +6
		// degrees.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
				Keyframe.ofFloat(0, 1.0f), 
				Keyframe.ofFloat(0.1f, 0.9f),
				Keyframe.ofFloat(0.2f, 0.9f), 
				Keyframe.ofFloat(0.3f, 1.1f),
				Keyframe.ofFloat(0.4f, 1.1f), 
				Keyframe.ofFloat(0.5f, 1.1f),
				Keyframe.ofFloat(0.6f, 1.1f), 
				Keyframe.ofFloat(0.7f, 1.1f),
				Keyframe.ofFloat(0.8f, 1.1f), 
				Keyframe.ofFloat(0.9f, 1.1f),
				Keyframe.ofFloat(1f, 1.0f));
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder
				.ofKeyframe(View.SCALE_Y, 
						Keyframe.ofFloat(0, 1f),     
						Keyframe.ofFloat(0.1f, 0.9f),
						Keyframe.ofFloat(0.2f, 0.9f),
						Keyframe.ofFloat(0.3f, 1.1f),
						Keyframe.ofFloat(0.4f, 1.1f),
						Keyframe.ofFloat(0.5f, 1.1f),
						Keyframe.ofFloat(0.6f, 1.1f),
						Keyframe.ofFloat(0.7f, 1.1f),
						Keyframe.ofFloat(0.8f, 1.1f),
						Keyframe.ofFloat(0.9f, 1.1f),
						Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
				Keyframe.ofFloat(0, 0f), 
						Keyframe.ofFloat(0.1f, -3f * scale),
						Keyframe.ofFloat(0.2f, -3f * scale),
						Keyframe.ofFloat(0.3f, 3f * scale),
						Keyframe.ofFloat(0.4f, -3f * scale),
						Keyframe.ofFloat(0.5f, 3f * scale),
						Keyframe.ofFloat(0.6f, -3f * scale),
						Keyframe.ofFloat(0.7f, 3f * scale),
						Keyframe.ofFloat(0.8f, -3f * scale),
						Keyframe.ofFloat(0.9f, 3f * scale),
						Keyframe.ofFloat(1f, 0f));
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(1000);
	}

}
