/*
 * Shows a paged list of red packets in a RecyclerView inside a pull-to-refresh layout. pageNum is
 * the shared page cursor: initData, refresh and the error view reset it to 1, load-more increments
 * it, and each request asks the presenter for page pageNum with page size 10. Replies arrive in
 * okRedPackList or failRedPackList, which roll pageNum back when a later page is empty or fails.
 * Tapping a packet requests its detail, which okRedPackDetail shows in a dialog.
 */
package com.sollario.mall.deduct.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.RedPackAdapter;
import com.sollario.mall.deduct.card.RedPackDialogHelper;
import com.sollario.mall.deduct.contract.RedPackContract;
import com.sollario.mall.deduct.model.enity.RedPack;
import com.sollario.mall.deduct.model.enity.RedPackDetail;
import com.sollario.mall.deduct.presenter.RedPackPresenter;

public class RedPackListActivity extends MvpMallBaseActivity<RedPackContract.RedPackView, RedPackPresenter> implements View.OnClickListener, RedPackContract.RedPackView {

    private static String TAG = "RedPackListActivity";
    private RedPackAdapter adapter;
    private MallRefreshLayout refreshLayout;

    /**
     * Pages are numbered from 1; values above 1 mean the last request was a load-more, which
     * decides between appending and replacing rows and whether a failure rolls the cursor back.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_red_pack);
        initView();

        initData();

        initEvent();
    }

    @Override
    public void initView() {
        setBaseInfo("组合红包");
        refreshLayout = (MallRefreshLayout) findViewById(DeductResources.IdRes.refreshLayout);
        RecyclerView rv = (RecyclerView) findViewById(DeductResources.IdRes.rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells the RecyclerView its own size does not depend on the adapter's
        // contents, so item changes do not force a relayout of the list view itself.
        rv.setHasFixedSize(true);
        adapter = new RedPackAdapter(this);
        rv.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private void initData() {
        showLoading();
        getPresenter().requestRedPackList(10, pageNum);
    }

    /**
     * 获取红包列表成功
     */
    @Override
    public void okRedPackList(RedPack data) {
        // Both refresh and load-more are finished on every reply because the same callback answers
        // the initial load, a pull-to-refresh and a load-more.
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            // An empty later page means the end was passed: pageNum goes back to the last page
            // that had data, load-more is turned off and the no-more footer shown; an empty first
            // page shows the empty view instead.
            if (pageNum > 1) {
                pageNum--;
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null) {
                    adapter.setNoMoreVisible(true);
                }
            } else {
                // 显示空布局
                showErrorView(DeductResources.DrawableIds.icon_no_redpack, "没有组合红包~");
            }
            return;
        }
        // Page 1 replaces the adapter's data, which is how a refresh drops old rows; later pages
        // are appended.
        if (pageNum > 1) {
            adapter.appendPackets(data.getList());
        } else {
            adapter.setPackets(data.getList());
        }
        //根据记录总条数和每页显示条数，计算最大页数
        int maxPage = (int) Math.ceil(data.getTotal() / (10 * 1.0f));
        Logger.info(TAG, "totalPage:" + maxPage + "  当前pageNum" + pageNum);
        if (pageNum < maxPage) {
            Logger.debug(TAG, "loadMoreEnable = true");
            refreshLayout.setEnableLoadMore(true);
            adapter.setNoMoreVisible(false);
        } else {
            refreshLayout.setEnableLoadMore(false);
            adapter.setNoMoreVisible(true);
        }
    }

    @Override
    public void failRedPackList(String code, String msg) {
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A failed later page only rolls pageNum back, so the next load-more asks for the same
        // page again and the rows already shown stay; a failed first page shows the error view,
        // whose click retries from page 1.
        if (pageNum > 1) {
            pageNum--;
            return;
        }
        showErrorView(DeductResources.DrawableIds.icon_no_redpack, "没有组合红包~");
    }

    private void initEvent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                getPresenter().requestRedPackList(10, pageNum);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, so okRedPackList replaces the rows instead of
                // appending them.
                pageNum = 1;
                getPresenter().requestRedPackList(10, pageNum);
            }

        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                pageNum = 1;
                getPresenter().requestRedPackList(10, pageNum);
            }
        });
        adapter.setPacketClickListener(new RedPackAdapter.PacketClickListener() {
            @Override
            public void onPacketClick(String id) {
                // The action loading indicator started here is dismissed in both okRedPackDetail
                // and failRedPackDetail.
                showActionLoading();
                getPresenter().requestRedPackDetail(id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeductResources.IdRes.bt_back) {
            finish();
        }
    }

    @Override
    public void okRedPackDetail(RedPackDetail data) {
        dismissActionLoading();
        RedPackDialogHelper.showRedPackDialog(this, data, true);
    }

    @Override
    public void failRedPackDetail(String code, String msg) {
        dismissActionLoading();
        ToastUtils.showShortToast(RedPackListActivity.this, "系统异常，请重试");
    }

    @Override
    public RedPackPresenter createPresenter() {
        return new RedPackPresenter(this);
    }
}
