/*
 * Keeps one app-wide countdown. A lazily created singleton holds at most one TimeCounter. start
 * creates and runs that counter only when none is held, and stop cancels and discards it so a
 * later start can begin a new one.
 */
package com.rensarix.baselibrary.utils;

public class CountDownManager {
    private static CountDownManager instance;
    
    private TimeCounter timer;
    
    public static CountDownManager getInstance() {
        if (instance == null)
            instance = new CountDownManager();
        
        return instance;
    }
    
    /**
     * A call made while a timer is held is ignored, along with its durations and listener, so call
     * stop first to restart with new values.
     */
    public void start(long millisInFuture, long countDownInterval, TimeCounter.TimeListener listener) {
        try {
            if (timer == null) {
                timer = new TimeCounter(millisInFuture, countDownInterval, listener);
                timer.start();
            }
        } catch (Exception e) {
        }
    }
    
    public void setListener(TimeCounter.TimeListener listener) {
        try {
            if (timer != null)
                timer.setListener(listener);
        } catch (Exception e) {
        }
    }
    
    public boolean isRunning() {
        return (timer != null ? timer.isFinished() : false);
    }
    
    public void stop() {
        try {
            if (timer != null) {
                timer.setListener(null);
                timer.cancel();
            }
            
            timer = null;
        } catch (Exception e) {
        }
    }
}
