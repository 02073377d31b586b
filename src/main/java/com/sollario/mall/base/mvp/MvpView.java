/*
 * Marker view type for presenters, adding nothing to LoadingView.
 */
package com.sollario.mall.base.mvp;

public interface MvpView extends LoadingView {

}
