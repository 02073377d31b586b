/*
 * Runs the payment step inside the PayPopup: it lists payment methods, checks the input, and
 * starts the payment SDK. PayPopup.setAnchor calls setPopup, which runs queryUnionPay. That query
 * asks the UnionPay SDK for device pay info, then asks the presenter for pay ways. The presenter
 * answers through okPayWays, which shows the popup, hides loading and fills the list. setPayParams
 * supplies the loading view, payId and amount that submitPay checks before calling payOrder. okPay
 * then starts SdkPayUtils, whose callbacks lead either to gotoPayResult or to a toast through
 * failPay.
 */
package com.sollario.mall.orders.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.LoadingView;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.activity.PayResultActivity;
import com.sollario.mall.orders.adapter.PayWayAdapter;
import com.sollario.mall.orders.contract.PayWayContract;
import com.sollario.mall.orders.model.entity.RespPayWay;
import com.sollario.mall.orders.presenter.PayPresenter;
import com.sollario.mall.orders.utils.OrderCacheStore;
import com.sollario.mall.orders.utils.SdkPayUtils;
import com.sollario.mall.orders.utils.UnionPayEnum;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 支付Fragment
 */
public class PayFragment extends MvpMallBaseFragment implements PayWayContract.PayWayView {

    private final String tag = "PayFragment";

    /**
     * Zero means no method is chosen yet. submitPay overwrites it from the adapter and rejects
     * values of zero or less.
     */
    private int payType = 0;
    /**
     * submitPay refuses to pay while this is zero or negative.
     */
    private int payAmount = 0;
    private String payId = null;
    private LoadingView loadingView2;
    /*支付方式*/
    private RecyclerView payWayList;
    private PayWayAdapter payWayAdapter;
    private PayPopup popup;
    private TextView moreButton;
    /**
     * Holds the full server list so the more button can show entries beyond the first five.
     */
    private List<RespPayWay> payWays;

    public PayFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        subTag = tag;
        rootView = inflater.inflate(OrdersResources.LayoutRes.fragment_pay, null);
        // initView2 must run before initAdapter, because initAdapter uses the RecyclerView that
        // initView2 looks up.
        initView2();
        initAdapter();
        return rootView;
    }

    public void initView2() {
        payWayList = (RecyclerView) findChild(OrdersResources.IdRes.ll_pay_way);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its rows inside the popup's layout.
        layoutManager.setAutoMeasureEnabled(true);
        payWayList.setLayoutManager(layoutManager);

        moreButton = (TextView) findChild(OrdersResources.IdRes.tvMore);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the five-entry slice with the full stored list and hides the button, so
                // it can be used only once per okPayWays load.
                moreButton.setVisibility(View.GONE);
                getPayWayAdapter().setPayWays(payWays, true);
                getPayWayAdapter().notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        payWayList.setAdapter(getPayWayAdapter());
    }

    /**
     * The adapter is created lazily and seeded with the two built-in entries until okPayWays
     * replaces them. The selection listener does nothing; the choice is read later through
     * getSelectedPayType.
     */
    private PayWayAdapter getPayWayAdapter() {
        if (payWayAdapter == null) {
            payWayAdapter = new PayWayAdapter(getActivity(), buildPayWays());
            payWayAdapter.setListener(new PayWayAdapter.OnPayWaySelectedListener() {
                @Override
                public void onPayWaySelected(RespPayWay payWay) {
                }
            });
        }
        return payWayAdapter;
    }

    /**
     * The first entry is marked as selected by default and the second is not, so a pay type is
     * available even before the server list arrives.
     */
    private List<RespPayWay> buildPayWays() {
        List<RespPayWay> payWayList = new ArrayList<>();
        RespPayWay payWay = new RespPayWay();
        payWay.setPayDisplayName("微信");
        payWay.setPayType(21);
        payWay.setDefaultSelected(1);
        payWayList.add(payWay);

        payWay = new RespPayWay();
        payWay.setPayDisplayName("支付宝");
        payWay.setPayType(11);
        payWayList.add(payWay);

        return payWayList;
    }

    //显示PopupWindow,然后隐藏loading
    @Override
    public void okPayWays(List<RespPayWay> payWays) {
        // The popup is shown and loading is dismissed even when the list is null or empty; in that
        // case the adapter keeps its previous entries. With 7 entries, the first 5 are shown and
        // the more button appears; with 5 or fewer, all are shown and the button is hidden.
        if (popup != null) {
            popup.show();
        }
        if (loadingView2 != null) {
            loadingView2.dismissActionLoading();
        }
        if (ListUtils.isNotEmpty(payWays)) {
            this.payWays = payWays;
            if (payWays.size() > 5) {
                // subList returns a view backed by payWays, and the full list is also stored in
                // this.payWays for the more button.
                getPayWayAdapter().setPayWays(payWays.subList(0, 5), true);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                getPayWayAdapter().setPayWays(payWays, true);
                moreButton.setVisibility(View.GONE);

            }
            getPayWayAdapter().notifyDataSetChanged();
        }
    }

    //点击‘去支付’后
    public void submitPay() {
        // The order and amount are checked before the selection, so missing parameters are
        // reported first. Each rejection only shows a toast through failPay.
        if (StringUtils.isEmpty(payId) || payAmount <= 0) {
            failPay("参数错误，请返回重试!");
        } else {
            // Stored in the field because gotoPayResult sends this value to the result page.
            payType = getPayWayAdapter().getSelectedPayType();
            if (payType <= 0) {
                failPay("请选择支付方式!");
            } else {
                if (loadingView2 != null) {
                    loadingView2.showActionLoading();
                }
                ((PayPresenter) getPresenter()).payOrder(payType, payId, payAmount);
            }
        }
    }

    @Override
    public void okPay(int payType, RespPay payInfo, String backUrl) {
        Logger.info(tag, "paySDK  : " + payType);
        if (loadingView2 != null) {
            loadingView2.dismissActionLoading();
            loadingView2.dismissLoading();
        }

        // Without payment info, backUrl is shown as the toast text; failPay falls back to a
        // generic message when it is empty.
        if (payInfo == null) {
            Logger.info(tag, "paySDK  info is null");
            failPay(backUrl);
        } else {
            startPaySdk(payType, payInfo);
        }
    }

    private void startPaySdk(final int payType, final RespPay payInfo) {
        try {
            // When the fragment is detached nothing happens, not even a toast. Exceptions from
            // SdkPayUtils.pay end in failPay(null), which shows the generic message.
            if (isAdded()) {
                SdkPayUtils.getInstance().pay(getActivity(), payType, payInfo, new SdkPayUtils.SdkPayCallback() {
                    @Override
                    public void onSuccess() {
                        gotoPayResult();
                    }

                    @Override
                    public void onCancel() {
                        onPayCancel();
                    }

                    @Override
                    public void onFailure(String backUrl) {
                        onPayFailed(backUrl);
                    }
                });
            }
        } catch (Exception e) {
            Logger.info(tag, "paySDK  : " + e.getMessage());
            failPay((String) null);
        }
    }

    public PayPresenter newPresenter() {
        return new PayPresenter(getActivity());
    }

    /**
     * The UnionPay query starts before popup is assigned. okPayWays shows the popup only if this
     * field is set by the time the result arrives.
     */
    public void setPopup(PayPopup popup) {
        queryUnionPay();
        this.popup = popup;
    }

    //查询银联支付信息后请求支付方式
    public void queryUnionPay() {
        if (loadingView2 != null) {
            loadingView2.showActionLoading();
        }
        // Inside this guard, the pay-way request is made on every path: on result, on error, and
        // when getSEPayInfo throws. Outside it, nothing is requested and any loading shown above
        // stays up. payId is read when the callback runs, not when the query starts.
        if (isAdded()) {
            try {
                UPPayAssistEx.getSEPayInfo(getActivity(), new UPQuerySEPayInfoCallback() {
                    @Override
                    public void onResult(String result, String mobileNo, int errorCode, Bundle bundle) {
                        Logger.info(tag, "onResult  UnionPay: " + result + " : " + mobileNo);
                        ((PayPresenter) getPresenter()).requestPayWay(payId, UnionPayEnum.getPayType(mobileNo));
                    }

                    @Override
                    public void onError(String code, String msg, String requestId, String bundle) {
                        Logger.info(tag, "onError  : UnionPay default ： " + bundle);
                        //查询银联无卡支付的失败 0 是失败，
                        ((PayPresenter) getPresenter()).requestPayWay(payId, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info(tag, "onError  : UnionPay default ： ");
                //查询银联无卡支付的失败 0 是失败，
                ((PayPresenter) getPresenter()).requestPayWay(payId, 0);
            }
        }
    }

    //支付成功后跳转到结果页面
    public void gotoPayResult() {
        Intent intent = new Intent();
        intent.setClass(context, PayResultActivity.class);
        intent.putExtra("payId", payId);
        intent.putExtra("payType", payType);
        // When the cached card-delay status equals 7, the result page also receives product type
        // 7, the card number and the new period as a string. This requires getCardDelayCheck and
        // its postpone info to be non-null.
        if (7 == OrderCacheStore.getInstance().getCardDelayStatus()) {
            intent.putExtra("Key_productType", 7);
            intent.putExtra("Key_cardNum", OrderCacheStore.getInstance().getCardDelayCheck().getCardNum());
            intent.putExtra("Key_time", OrderCacheStore.getInstance().getCardDelayCheck().getPostponeInfo().getNewPeriod() + "");
        }

        startActivity(intent);

        // runOnUiThread runs the block at once on the UI thread, or posts it from any other
        // thread. The host activity is finished only when a popup is set and the fragment is still
        // attached.
        if (popup != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popup.hide();
                    if(isAdded()) {
                        getActivity().finish();
                    }
                }
            });

        }
    }

    /**
     * Cancelling goes through the same toast path as a failure, with a fixed message.
     */
    public void onPayCancel() {
        onPayFailed("支付取消,请重新支付");
    }

    public void onPayFailed(String info) {
        failPay(info);
    }

    @Override
    public void failPay(String info) {
        if (isAdded()) {
            // A null or empty message becomes a generic one; when the fragment is detached, no
            // toast is shown.
            ToastUtils.showShortToast(getActivity(), StringUtils.isEmpty(info) ? "支付异常" : info);
        }
    }

    /**
     * PayPopup passes its own activity as the LoadingView.
     */
    public void setPayParams(LoadingView loadingView2, String payId, int payAmount) {
        this.loadingView2 = loadingView2;
        this.payId = payId;
        this.payAmount = payAmount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the UnionPay listener registered with SdkPayUtils when the fragment is
        // destroyed.
        SdkPayUtils.unregisterUnionPayListener();
    }
}
