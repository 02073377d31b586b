/*
 * Holds only a disposable set for a view of type BaseDeductContract and issues no requests of its
 * own.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deduct.contract.BaseDeductContract;

import io.reactivex.disposables.CompositeDisposable;

public class CardPresenter extends BasePresenter<BaseDeductContract> {

    public CardPresenter(Context context) {
        this.compositeDisposable = new CompositeDisposable();
    }
}
