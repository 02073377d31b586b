/*
 * Fragment base that ties a presenter to the lifecycle: it is created and attached in onCreate,
 * reattached whenever a view is created, detached in onDestroyView and has its subscriptions
 * released in onDestroy. The subclass must implement MvpView, since the fragment is cast to V.
 */
package com.sollario.mall.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sollario.mall.base.MallBaseFragment;

public abstract class MvpMallBaseFragment<V extends MvpView, P extends BasePresenter<V>> extends MallBaseFragment {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.presenter != null) {
            // Reattaches after onDestroyView detached the presenter but the fragment itself lived
            // on.
            this.presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.presenter != null) {
            this.presenter.detachView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unSubScribe();
        }
    }

    protected P getPresenter() {

        if (this.presenter == null) {
            // A presenter created here is not attached to the view.
            this.presenter = createPresenter();
        }

        return this.presenter;

    }

    public abstract P createPresenter();

}
