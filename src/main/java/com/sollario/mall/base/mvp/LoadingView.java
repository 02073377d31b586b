/*
 * Display contract for screens: one show/dismiss pair for main-data loading, one for secondary
 * actions, and two error views taking a message.
 */
package com.sollario.mall.base.mvp;

public interface LoadingView {

    /**
     * 主数据加载不在时显示
     */
    void showLoading();

    /**
     * 主数据加载完毕时隐藏
     */
    void dismissLoading();

    /**
     * 非主数据加载,非加载更多 时显示
     */
    void showActionLoading();

    /**
     * 非主数据加载,非加载更多  时隐藏
     */
    void dismissActionLoading();

    /**
     * 显示没有网络提示
     */
     void showNetWorkErrorView(String errorMsg);

    /**
     * 显示错误提示
     */
    void showErrorView(String errorMsg);
}
