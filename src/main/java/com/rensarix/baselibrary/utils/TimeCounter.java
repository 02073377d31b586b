/*
 * Turns a CountDownTimer into minute and second strings for a TimeListener. Each tick stores the
 * remaining time, and updateTime formats it into a reused two-element array. onFinish sends one
 * last update before calling onFinish2.
 */
package com.rensarix.baselibrary.utils;

import android.os.CountDownTimer;

public class TimeCounter extends CountDownTimer {
    
	private String[] timeParts;
	private TimeListener listener;
	/**
	 * This field is static, so every TimeCounter reads and writes the same remaining time.
	 */
	private static long remainingMillis = 0;
	boolean finished = false;
	
	public interface TimeListener {
		public void onTimeUpdate(String[] timeParts);
		
		public void onFinish2(String[] timeParts);
	}
	
	public TimeCounter(long millisInFuture, long countDownInterval, TimeListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
		finished = false;
	}
	
	public void setListener(TimeListener listener) {
		this.listener = listener;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void updateTime() {
		try {
			if (timeParts == null)
				timeParts = new String[2];
			
			// For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02" and "05".
			// Minutes are not wrapped into hours, so 3725000 ms shows "62" and "05".
			long totalMinutes = remainingMillis / (1000 * 60);
			long seconds = (remainingMillis - (1000 * 60 * totalMinutes)) / 1000;
			String second = (seconds < 10 ? "0" + seconds : "" + seconds);
			String minute = (totalMinutes < 10 ? "0" + totalMinutes : "" + totalMinutes);
			
			timeParts[0] = minute;
			timeParts[1] = second;
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
		if (listener != null)
			listener.onTimeUpdate(timeParts);
	}

	@Override
	public void onFinish() {
		remainingMillis = 0;
		finished = true;
		updateTime();
		
		if (timeParts == null)
			timeParts = new String[2];
		
		// After onTimeUpdate has received "00" and "00", the same array is overwritten with
		// unpadded "0" values for onFinish2.
		timeParts[0] = "0";
		timeParts[1] = "0";
		
		if (listener != null)
			listener.onFinish2(timeParts);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		remainingMillis = millisUntilFinished;
		updateTime();
	}
}
