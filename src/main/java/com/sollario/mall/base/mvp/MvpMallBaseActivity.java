/*
 * Base Activity that owns one presenter: it is created and attached in onCreate, then detached and
 * unsubscribed in onDestroy.
 */
package com.sollario.mall.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sollario.mall.base.MallBaseActivity;

/**
 * Activity version of MvpMallBaseFragment: the presenter is created and attached in onCreate,
 * before the subclass's own onCreate code runs.
 */
public abstract class MvpMallBaseActivity<V extends MvpView, P extends BasePresenter<V>> extends MallBaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // V erases to MvpView, so an Activity that does not implement MvpView fails here with a
        // ClassCastException.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.unSubScribe();
        }
    }

    /**
     * A presenter made here has no view attached, because attachView runs only in onCreate.
     */
    protected P getPresenter() {
        if (this.presenter == null) {
            this.presenter = createPresenter();
        }
        return this.presenter;
    }

    public abstract P createPresenter();

}
