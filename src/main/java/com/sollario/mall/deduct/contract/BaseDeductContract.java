/*
 * Empty view contract that adds nothing beyond MvpView.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;

public interface BaseDeductContract extends MvpView {

}
