/*
 * Base for presenters: holds the attached view only through a weak reference, so the presenter
 * does not keep it alive, and inherits RxBase's subscription cleanup.
 */
package com.sollario.mall.base.mvp;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends MvpView> extends RxBase {

    private WeakReference<V> mView;

    public final void attachView(@NonNull V view) {
        this.mView = new WeakReference<V>(view);
    }

    public final void detachView() {
        this.mView = null;
    }

    public V getView() {
        // Null both after detachView and once the view has been collected, so callers must check
        // before use.
        return this.mView == null ? null : this.mView.get();
    }

    /**
     * LoadingView ,itemView接口
     *
     * @return true: itemView可以调view的接口,否则itemView为null
     */
    protected final boolean isViewAttached() {
        return this.mView != null && this.mView.get() != null;
    }

}
