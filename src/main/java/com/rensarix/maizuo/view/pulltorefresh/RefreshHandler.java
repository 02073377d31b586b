/*
 * Turns onRefreshBegin into the abstract onRefresh, so subclasses implement only that one method.
 */
package com.rensarix.maizuo.view.pulltorefresh;

/**
 * 以 onRefresh 收到刷新开始的 PtrRefreshHandler
 */
public abstract class RefreshHandler extends PtrRefreshHandler {

    public abstract void onRefresh(PtrFrameLayout frame);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }
}
