/*
 * Holds a public CompositeDisposable that may be null: unSubScribe disposes it for good, so later
 * calls of either method do nothing, while DisposableClear only empties it and leaves it reusable.
 */
package com.sollario.mall.base.mvp;

/**
 * RxJava 帮助类，用于释放不用的订阅
 */
 
public class RxBase {

    public  static final String TAG = "BaseRxUtils";

    public io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * 取消订阅，只此Activity调用一次 ,一般是销毁时调用
     */
     public void unSubScribe() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    /**
     * 移除所有订阅，可多次调用
     */
     public void DisposableClear() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }


}
