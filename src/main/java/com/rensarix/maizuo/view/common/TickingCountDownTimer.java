/*
 * Passes a CountDownTimer's ticks and its finish to an optional TimerCallback, and runs silently
 * while no callback is set.
 */
package com.rensarix.maizuo.view.common;

import android.os.CountDownTimer;

/**
 * 计时器
 * 
 */
public class TickingCountDownTimer extends CountDownTimer {

	/**
	 * 回调接口对象
	 */
	private TimerCallback callback;

	/**
	 * 添加tick回调
	 * 
	 * @param callback
	 */
	public void setCallback(TimerCallback callback) {
		// The callback can be set or replaced while the timer runs: later ticks go to the new one,
		// and null stops forwarding.
		this.callback = callback;
	}

	/**
	 * @param millisInFuture
	 *            毫秒
	 * @param countDownInterval
	 *            倒数间隔
	 */
	public TickingCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		if (callback != null) {
			callback.onCountdownFinished();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (callback != null) {
			callback.onCountdownTick(millisUntilFinished);
		}
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface TimerCallback {

		/**
		 * countdown接口
		 * 
		 * @param millisUntilFinished
		 */
		void onCountdownTick(long millisUntilFinished);

		/**
		 * 结束接口
		 */
		void onCountdownFinished();
	}
}
