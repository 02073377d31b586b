/*
 * Transformers for use with compose: they subscribe on RxJava's io scheduler, dispose on io and
 * deliver results on the Android main thread.
 */
package com.sollario.mall.base.utils.helpers;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 统一封装线程切换
 */

public final class RxSchedulers {

    /**
     * One raw instance is shared by every Observable caller; it holds no state, so a single
     * instance serves all element types.
     */
    public static final ObservableTransformer ioMainTransformer = new ObservableTransformer() {
        @Override
        public io.reactivex.ObservableSource apply(io.reactivex.Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * io转主线程
     **/
    public static <T> ObservableTransformer<T, T> getIoMainTransformer() {
        // This is an unchecked cast of the shared raw transformer. It only changes threading and
        // returns the upstream's items, so the element type passes through unchanged.
        return (ObservableTransformer<T, T>) ioMainTransformer;
    }

    /**
     * io转主线程
     **/
    public static <T> FlowableTransformer<T, T> getIoMainFlowableTransformer() {
        // Unlike the Observable version, this builds a new transformer on each call.
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


}
