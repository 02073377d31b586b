package com.rensarix.maizuo.view.pulltorefresh;

import android.view.View;

/**
 * PtrFrameLayout 的刷新回调
 */
public interface PtrHandler {

    /**
     * 是否可以开始下拉：内容已经滚到顶部时才应返回 true
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 下拉到位，开始刷新；刷新完成后调用 frame.refreshComplete()
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
