/*
 * Shows the coupons usable for the current pre-order as a pageable, selectable list, and lets the
 * user pick one to deduct from the payment. The pre-order request is built from a provider
 * callback, page queries go through the presenter, and the answers arrive in okAvailableCoupon and
 * okCouponByIds. Choosing or clearing a coupon calls checkCoupon, which asks the provider to
 * recompute the discount and then updates the shown deduction amount and the adapter's selected
 * code. pageNum is shared by the refresh listener, loadData and the result handlers, so it must be
 * set before loadData runs.
 */
package com.sollario.mall.deduct.activity.coupon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.CouponListAdapter;
import com.sollario.mall.deduct.contract.CouponContract;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;
import com.sollario.mall.deduct.model.request.ReqOrderDeductibleList;
import com.sollario.mall.deduct.presenter.OrderCouponPresenter;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponActivity extends MvpMallBaseActivity<CouponContract.CouponView, OrderCouponPresenter> implements View.OnClickListener, CouponContract.CouponView {
    public static final String TAG = "AvailableCouponActivity";
    private RecyclerView rvCouponList;
    private View llDeduction;
    private TextView tvPayCount;
    private MallRefreshLayout refreshLayout;
    /**
     * pageNum starts at 1. Refresh and error retry reset it to 1, and load-more increments it.
     * okAvailableCoupon checks for 1 to decide between replacing and appending the list.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private CouponListAdapter mListAdapter;
    /**
     * Latest discount info. It is set by the queryDiscoInfo callback and by setDeductionText, and
     * okAvailableCoupon reads it to find the coupon already chosen for the order.
     */
    private DiscoInfoItem discoInfoItem;
    /**
     * Stays null until the provider callback returns a non-null entity, and loadData sends nothing
     * while it is null.
     */
    private ReqOrderDeductibleList reqOrderDeductibleList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_avilable_coupon);
        initView();
        showLoading();
        // The request must exist before loadData runs; if the callback has not set it by then, no
        // first query is sent here.
        getReqOrderDeductibleList();
        loadData();
    }

    private void getReqOrderDeductibleList() {
        DeductProviderUtils.getInstance().fetchBaseRequest(context, new DeductProviderUtils.DiscoBigCallback() {
            @Override
            public void onBigEntity(ReqDiscoBigEntity bigEntity) {
                if (bigEntity != null) {
                    // The page number given here is overwritten by loadData before every query, so
                    // only pageSize and the pre-order id carry over.
                    reqOrderDeductibleList = new ReqOrderDeductibleList(pageNum, pageSize, bigEntity.getPreOrderId());
                } else {
                    reqOrderDeductibleList = null;
                }
            }
        });
    }

    @Override
    public OrderCouponPresenter createPresenter() {
        return new OrderCouponPresenter();
    }

    @Override
    public void initView() {
        setBaseInfo("我的现金券");
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(DeductResources.IdRes.bt_submitSmall).setOnClickListener(this);
        llDeduction = findViewById(DeductResources.IdRes.ll_discoInfo);
        llDeduction.setOnClickListener(this);
        llDeduction.setVisibility(View.GONE);
        ImageView imageRight = (ImageView) findViewById(DeductResources.IdRes.iv_right);
        imageRight.setVisibility(View.VISIBLE);
        imageRight.setImageResource(DeductResources.DrawableIds.icon_explain);
        imageRight.setOnClickListener(this);


        rvCouponList = (RecyclerView) findViewById(DeductResources.IdRes.rv_coupon_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCouponList.setLayoutManager(layoutManager);

        DeductProviderUtils.getInstance().queryDiscoInfo(context, 1, new DeductProviderUtils.DiscoInfoCallback() {
            @Override
            public void onDiscoInfo(DiscoInfoItem _discoInfoItem) {
                discoInfoItem = _discoInfoItem;
            }
        });

        tvPayCount = (TextView) findViewById(DeductResources.IdRes.tv_pay_count);
        // Uses whatever discoInfoItem holds at this point; while it is null the label shows a zero
        // amount.
        setDeductionText(discoInfoItem);


        refreshLayout = (MallRefreshLayout) findViewById(DeductResources.IdRes.mallRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before querying, so okAvailableCoupon appends the result
                // instead of replacing the list.
                pageNum++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData();
            }
        });

        // Starts with no coupons; type 1 is the same value as CashCouponActivity.COUPON_UNUSED.
        mListAdapter = new CouponListAdapter(null, 1);
        mListAdapter.setSelectable(true);
        mListAdapter.setListener(new CouponListAdapter.CouponActionListener() {
            @Override
            public void onCouponChosen(final CashCoupon coupon, final boolean isSelected) {
                List<ReqDiscoEntity> dataList = null;
                try {
                    // When isSelected is false, one type-1 entry carrying the encrypted coupon
                    // code id is sent; when it is true, dataList stays null. The flag is also
                    // passed on to decide the new selection.
                    if (!isSelected) {
                        dataList = new ArrayList<>();
                        ReqDiscoEntity item = new ReqDiscoEntity();
                        item.setType(1);
                        item.setContent(MallEncryptor.encrypt(coupon.getCouponsCodeId()));
                        dataList.add(item);
                    }
                    checkCoupon(dataList, coupon.getCouponsCodeId(), isSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rvCouponList.setAdapter(mListAdapter);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loader again and restarts from the first page.
                showLoading();
                pageNum = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        if (reqOrderDeductibleList != null) {
            // The same request object serves every page, so the current pageNum is copied into it
            // before each query.
            reqOrderDeductibleList.setPageNum(pageNum);
            getPresenter().queryAvailableCoupons(reqOrderDeductibleList);
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == DeductResources.IdRes.bt_back) {
            finish();
        } else if (id == DeductResources.IdRes.iv_right) {  //帮助和说明
            ProviderRouter.getInstance().openWeb(this, TAG, "", ConfigUtils.getInstance().getConfig(context).getCouponPromt());

        } else if (id == DeductResources.IdRes.ll_discoInfo) {
            showDeduction(v);
        } else if (id == DeductResources.IdRes.bt_submitSmall) {
            DeductProviderUtils.getInstance().confirmDeduct(context);
            // Confirms the deduction through the provider and then closes the screen.
            finish();
        }
    }

    private void showDeduction(View v) {
        DeductProviderUtils.getInstance().showDeductionDetail(context, "1", v, this);
    }

    private void setDeductionText(DiscoInfoItem _discoInfoItem) {
        // Stores the item as well as showing it, so later reads of discoInfoItem see the result of
        // the last discount check. With no item or no deduction info the amount shown is 0.
        discoInfoItem = _discoInfoItem;
        if (discoInfoItem == null || discoInfoItem.getDeductionInfo() == null) {
            tvPayCount.setText(PriceUtils.getInstance().getCalculationPrice(0, 11, 16));
        } else {
            int _earnCount = discoInfoItem.getDeductionInfo().getDeductionValue();
            tvPayCount.setText(PriceUtils.getInstance().getCalculationPrice(_earnCount, 11, 16));
        }
    }

    @Override
    public void okAvailableCoupon(CashCouponList data) {
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A missing or empty list on page 1 shows the empty view; on a later page it only turns
        // load-more off.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            if (pageNum == 1) {
                mListAdapter.setCoupons(data.getList());
            } else {
                mListAdapter.appendCoupons(data.getList());
            }
            refreshLayout.setEnableLoadMore(true);
            mListAdapter.setHasMore(false);

            if (discoInfoItem != null && discoInfoItem.getEpayList() != null && discoInfoItem.getEpayList().size() > 0) {
                // The first epay entry's id is taken as the coupon already chosen for the order
                // and is marked as selected in the adapter.
                String couponCodeId = discoInfoItem.getEpayList().get(0).getEpayId();
                mListAdapter.setSelectedCouponCode(couponCodeId);
                // Only on the first page: if the chosen code is not among the returned coupons,
                // for example not among the 10 of a full page, one queryCouponsByIds call with a
                // one-element list fetches it for okCouponByIds to insert.
                if (pageNum == 1 && !hasCoupon(couponCodeId, data)) {
                    List<String> list = new ArrayList<>();
                    list.add(couponCodeId);
                    getPresenter().queryCouponsByIds(list);
                }
            }
        } else {
            if (pageNum == 1) {
                showErrorView(DeductResources.DrawableIds.icon_empty_coupon, "还没有券哦");
            } else {
                refreshLayout.setEnableLoadMore(false);
                mListAdapter.setHasMore(true);
            }
        }
    }

    /**
     * Scans the page in order, comparing each coupon's code id with the given code, and returns
     * true at the first match.
     */
    private boolean hasCoupon(String insertCouponCode, CashCouponList data) {
        for (CashCoupon coupon : data.getList()) {
            if (coupon.getCouponsCodeId().equals(insertCouponCode)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void okCouponByIds(CashCouponList data) {
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            // Only the first returned coupon is inserted, matching the single id requested above.
            mListAdapter.insertCoupon(data.getList().get(0));
        }
    }

    private void checkCoupon(final List<ReqDiscoEntity> dataList, final String couponCode, final boolean isSelected) {
        // Shows a blocking loader that onFinish removes. A result of "0" means success: args[0] is
        // the new discount info, and the selection becomes couponCode when choosing, or null when
        // isSelected was true.
        showActionLoading();
        DeductProviderUtils.getInstance().queryDiscount(context, 1, dataList, new ActionCallback() {
            @Override
            public void onMessageWithArgs(String result, Object... args) {
                if ("0".equals(result)) {
                    setDeductionText((DiscoInfoItem) args[0]);
                    mListAdapter.setSelectedCouponCode(isSelected ? null : couponCode);
                } else {
                    // Any other result uses args[1] as the dialog text when it is present,
                    // otherwise empty text.
                    showErrorDialog(args.length > 1 ? (String) args[1] : "", dataList, couponCode, isSelected);
                }
            }

            @Override
            public void onMessage(String msg) {
                showErrorDialog(msg, dataList, couponCode, isSelected);
            }

            @Override
            public void onFinish() {
                dismissActionLoading();
            }
        });
    }

    /**
     * Cancel does nothing. Confirm opens the card list with argument 2 and immediately repeats the
     * same discount check with the original arguments.
     */
    private void showErrorDialog(String content, final List<ReqDiscoEntity> dataList, final String couponCode, final boolean isSelected) {
        DialogHelper.showTwoButtonDialog(this, content, "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeductProviderUtils.getInstance().toCardList(AvailableCouponActivity.this, 2);
                checkCoupon(dataList, couponCode, isSelected);
            }
        }, true);
    }
}
