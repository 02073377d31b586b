/*
 * Drives the order confirmation screen. It loads an order's goods, checks that they can be bought,
 * fetches per-SKU extra data and payment limits, loads card, balance and best-discount data
 * through the shared DiscoPayManager, and finally submits the order. Loading is a chain of
 * asynchronous requests. Each step raises a shared counter before it starts and calls
 * finishLoading when it is done, so the view receives currentOrder, productType and pageState only
 * once the counter is down to one. Goods travel through the OrderCacheStore singleton rather than
 * through fields, so pushOrderToSku must fill it before verifyOrder and loadSkuExtendInfo read it.
 * startOrderLoad must run first, because it resets the counter, the static order and the payment
 * helpers.
 */
package com.sollario.mall.orders.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.actionentity.Respverify;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.orders.contract.OrderCreateContract.OrderCreateView;
import com.sollario.mall.orders.model.entity.DiscoLimitInfo;
import com.sollario.mall.orders.model.entity.ExtendInfoEntity;
import com.sollario.mall.orders.model.entity.ExtendInfoItem;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.OrderGoodProduct;
import com.sollario.mall.orders.model.entity.OrderGoodSku;
import com.sollario.mall.orders.model.entity.OrderGoods;
import com.sollario.mall.orders.model.entity.OrderSkuItem;
import com.sollario.mall.orders.model.entity.ReqCardDelayInfo;
import com.sollario.mall.orders.model.entity.ReqCreateOrder;
import com.sollario.mall.orders.model.entity.ReqOrderverify;
import com.sollario.mall.orders.model.entity.ReqThirdOrder;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.paysolution.ReqPayDetails;
import com.sollario.mall.orders.model.entity.thirdorder.GoodsInfo;
import com.sollario.mall.orders.model.entity.thirdorder.OrderInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdGoodsInfo;
import com.sollario.mall.orders.utils.DeductibleUtils;
import com.sollario.mall.orders.utils.DiscoPayManager;
import com.sollario.mall.orders.utils.OrderCacheStore;
import com.sollario.mall.orders.utils.OrderUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmPresenter extends BasePresenter<OrderCreateView> {
    private final String TAG = "OrderConfirmPresenter";
    /**
     * Passed unchanged to showPageData; startOrderLoad sets it back to 1, and nothing else here
     * changes it.
     */
    private int pageState = 1;
    /**
     * 商品分类
     */
    private int productType = 0;
    /**
     * 信息加载完后，才能安全加载界面
     */
    private int loadingCount = 0;
    /**
     * 订单基本信息
     */
    private static OrderInfo currentOrder = null;
    /**
     * 订单限制
     */
    private DiscoLimitInfo payLimitInfo = null;
    /**
     * 订单附加信息
     */
    private ExtendInfoEntity extendInfo = null;
    /**
     * 订单详情
     */
    private OrderDetail orderDetail = null;
    /**
     * 卡延期检查
     */
    private RespCardDelayCheck cardDelayCheck;
    /**
     * Used for the verify request, the DiscoPayManager match-count calls, the user id lookup and
     * event reporting; verifyGoods answers -1 at once when it is null.
     */
    private Context context;

    /**
     * The inherited disposable container is created here so that every request below can add its
     * subscription to it.
     */
    public OrderConfirmPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Must be set before an extend-info response with product type 7 arrives, because
     * handleExtendInfo reads its postpone info; a null value there lands in that method's catch
     * and the error view.
     */
    public void setCardDelayCheck(RespCardDelayCheck cardDelayCheck) {
        this.cardDelayCheck = cardDelayCheck;
    }

    /**
     * Entry point for a fresh load: it clears all per-order state before any request starts, so
     * the counter and type from an earlier order do not carry over.
     */
    public void startOrderLoad(String orderId) {
        // currentOrder is static, so this reset is seen by every instance of this presenter.
        currentOrder = null;
        extendInfo = null;
        pageState = 1;
        productType = 0;
        loadingCount = 0;
        //重置信息
        DiscoPayManager.createInstance().resetState();
        //重置优惠券
        DeductibleUtils.create().reset();
        //加载
        if (StringUtils.isNotEmpty(orderId)) {
            // With an order id, the cache status is reset and the goods are rebuilt from the
            // fetched order; without one, the goods already held by OrderCacheStore are used as
            // they are.
            OrderCacheStore.getInstance().setOrderStatus(0);
            OrderCacheStore.getInstance().clearOrder();
            loadThirdOrder(orderId);
        } else {
            loadSkuExtendInfo();
        }
    }


    /**
     * 加载指定订单
     */
    public void loadThirdOrder(final String orderId) {
        //加载信息+1
        loadingCount++;
        try {
            Logger.info(TAG, "getThirdOrderById  ");
            // The id is sent as a query string, for example orderId=A1.
            String param = "orderId=" + orderId;
            // Counted as one pending step. The success branch always ends in finishLoading, while
            // every failure branch shows the error view and leaves the counter untouched.
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest(param, "mall.ticket.order.detail", new ResponseParser<ApiResponse<OrderInfo>>() {
                @Override
                public ApiResponse<OrderInfo> parse(String rawData) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(rawData, OrderInfo.class);
                }
            }).compose(RxSchedulers.<ApiResponse<OrderInfo>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<OrderInfo>>() {
                @Override
                public void onNext(ApiResponse<OrderInfo> response) {
                    Logger.info(TAG, "getThirdOrderById onNext ");
                    if (response != null) {
                        String code = response.getCode();
                        if ("0".equals(code)) {
                            // Order matters here: pushOrderToSku fills the goods cache that
                            // verifyOrder reads, and verifyOrder raises the counter before
                            // finishLoading lowers it, so the count goes 1, 2, 1 instead of
                            // completing early at 1.
                            currentOrder = response.getData();
                            pushOrderToSku();
                            verifyOrder(orderId);
                            finishLoading();
                        } else {
                            // A non-zero code and a null response both fall back to the default
                            // error text.
                            showErrorMessage(null);
                        }
                    } else {
                        showErrorMessage(null);
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    Logger.error(TAG, "getThirdOrderById onDefaultError  : " + e.getMessage());
                    showErrorMessage(null);
                }

                @Override
                public void onCodeError(String code, String msg) {
                    Logger.error(TAG, "getThirdOrderById onNetWorkError  : " + msg);
                    showErrorMessage(msg);
                }

                @Override
                public void onComplete() {
                    Logger.info(TAG, "getThirdOrderById onComplete ");
                }
            }));
        } catch (Exception e) {
            Logger.error(TAG, "getThirdOrderById  : " + e.getMessage());
            showErrorMessage(null);
        }
    }

    /**
     * 订单信息存入sku中
     */
    private void pushOrderToSku() {
        try {
            // A missing order writes nothing; any exception inside is only logged.
            if (currentOrder != null) {
                String cinemaName = "";
                if (currentOrder.getCinemaInfo() != null) {
                    cinemaName = currentOrder.getCinemaInfo().getName();
                }
                String filmName = "";
                List<GoodsInfo> goodsInfoList = currentOrder.getGoodsInfoList();
                if (goodsInfoList != null && goodsInfoList.size() > 0) {
                    // 只取第一个非空商品的影片名
                    for (GoodsInfo item : goodsInfoList) {
                        // Only the first non-null entry is examined; the loop stops there even
                        // when that entry has no seat info, which leaves the film name empty.
                        if (item != null) {
                            if (item.getSeatExtInfo() != null) {
                                filmName = item.getSeatExtInfo().getFilmName();
                            }
                            break;
                        }
                    }
                }
                // Normalises an empty or missing name to an empty string before it is put into the
                // goods.
                if (com.rensarix.baselibrary.utils.StringUtils.isEmpty(filmName)) {
                    filmName = "";
                }
                if (com.rensarix.baselibrary.utils.StringUtils.isEmpty(cinemaName)) {
                    cinemaName = "";
                }
                // Only the order's single sku becomes goods; without one, nothing is written to
                // the cache, and verifyGoods will later find no goods to check.
                ThirdGoodsInfo sku = currentOrder.getSku();
                if (sku != null) {
                    List<OrderGoods> list = new ArrayList<>();
                    list.add(buildOrderGoods(filmName, cinemaName, sku));
                    OrderCacheStore.getInstance().setOrderGoods(list);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "OrderToSku  : " + e.getMessage());
        }
    }

    /**
     * 订单核销
     */
    public void verifyOrder(String orderId) {
        //加载信息+1
        loadingCount++;
        //初始化订单数据
        verifyGoods(context, orderId, getOrderGoods(), new OrderUtils.UserOrderCallback() {
            @Override
            public void onResult(String code, String msg) {
                // Code "0" means the pre-order was created. Only then are the order detail (when a
                // pay order id exists) and the extend info fetched, and each of them raises the
                // counter before this callback's own finishLoading runs.
                if ("0".equals(code)) {
                    if (currentOrder != null && !com.rensarix.baselibrary.utils.StringUtils.isEmpty(currentOrder.getPayOrderId())) {
                        loadOrderDetail(currentOrder.getPayOrderId());
                    }
                    loadSkuExtendInfo();
                }
                // Runs for every result code and balances the increment at the top of verifyOrder;
                // on failure no further step starts, so with the counter at 1 this call completes
                // the load.
                finishLoading();
            }
        });
    }

    /**
     * 校验商品是否可购买
     *
     * @param thirdOrderId 第三方订单id
     * @param goodses      商品
     */
    private void verifyGoods(final Context mContext, String thirdOrderId, final List<OrderGoods> goodses, final OrderUtils.UserOrderCallback callback) {
        //---上下文丢失-----------
        if (mContext == null) {
            // Each early exit reports -1 through the callback instead of throwing, so verifyOrder
            // still reaches its finishLoading.
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }
        //---订单参数校验-----------
        if (goodses == null || goodses.size() <= 0) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }
        //---订单参数准备-----------
        List<OrderSkuItem> list = new ArrayList<>();
        // Copies only entries that have a sku; price, count and delivery info are taken from the
        // cached sku as they are.
        for (OrderGoods item : goodses) {
            if (item != null && item.getSku() != null) {
                OrderSkuItem skuItem = new OrderSkuItem();
                skuItem.setSkuId(item.getSku().getSkuId());
                skuItem.setPrice(item.getSku().getPrice());
                skuItem.setCount(item.getSku().getCount());
                skuItem.setDeliveryExtInfo(item.getSku().getDeliveryExtInfo());
                list.add(skuItem);
            }
        }
        //---订单参数校验-----------
        if (list.size() <= 0) {
            // Reached when every entry was null or had no sku, for example a list that holds only
            // null.
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }
        try {
            // clearOrder is called before the request; goodses was captured by the caller earlier,
            // and it is what setOrderInfo receives on success.
            OrderCacheStore.getInstance().clearOrder();
            ReqOrderverify requestParam = new ReqOrderverify();
            requestParam.setSkuList(list);
            requestParam.setThirdOrderId(thirdOrderId);
            //------------
            Logger.info(TAG, "ToPay  ");
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(requestParam, "mall.order.verify.v2", new ResponseParser<ApiResponse<Respverify>>() {

                @Override
                public ApiResponse<Respverify> parse(String rawData) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(rawData, Respverify.class);
                }
            }).compose(RxSchedulers.<ApiResponse<Respverify>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<Respverify>>() {
                @Override
                public void onNext(ApiResponse<Respverify> response) {
                    Logger.info(TAG, "onNext  : ");
                    if (response != null) {
                        String code = response.getCode();
                        if ("0".equals(code)) {//数据初始化成功
                            // A success code without a pre-order id counts as a failure: the
                            // callback gets -1, and the method returns before the code checks
                            // below.
                            if (response.getData() != null && !com.rensarix.baselibrary.utils.StringUtils.isEmpty(response.getData().getPreOrderId())) {
                                OrderCacheStore.getInstance().setOrderInfo(goodses, response.getData().getPreOrderId());
                                OrderCacheStore.getInstance().setOrderStatus(0);
                            } else {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                                return;
                            }
                        }
                        // A normal success also reaches this check: "0" is not "6666", so the
                        // callback receives "0" with the message. Code 6666 opens the login screen
                        // and reports -1 with the server message.
                        if ("6666".equals(code)) {
                            ProviderRouter.getInstance().openLogin(mContext);
                            if (callback != null) {
                                callback.onResult("-1", response.getMsg());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(code, response.getMsg());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult("-1", null);
                        }
                    }
                }

                // Transport and parse failures collapse to -1, while server error codes in
                // onCodeError are passed through unchanged.
                @Override
                public void onRawError(Throwable e) {
                    Logger.error(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onResult("-1", null);
                    }
                    DisposableClear();
                }

                @Override
                public void onCodeError(String errCode, String msg) {
                    if (callback != null) {
                        callback.onResult(errCode, msg);
                    }
                    DisposableClear();
                }

                @Override
                public void onComplete() {
                    Logger.info(TAG, "onComplete  : payValidity");
                }
            }));
        } catch (Exception e) {
            Logger.error(TAG, "uploadDBList  : " + e.getMessage());
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    /**
     * 加载商品附加信息，包括(支持的支付类型等)
     */
    public void loadSkuExtendInfo() {
        // With no goods, nothing is requested and the counter is not raised, so the load can only
        // complete through the other pending steps.
        List<OrderGoods> list = getOrderGoods();
        if (list == null || list.size() <= 0) {
            return;
        }
        //加载信息+1
        loadingCount++;
        try {
            Logger.info(TAG, "requestExtendInfo  ");
            // The body is built by the shared DiscoPayManager, not from the list that was just
            // read.
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(getDiscoManager().buildBaseRequest(), "mall.order.sku-extend", new ResponseParser<ApiResponse<ExtendInfoEntity>>() {
                @Override
                public ApiResponse<ExtendInfoEntity> parse(String rawData) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(rawData, ExtendInfoEntity.class);
                }
            }).compose(RxSchedulers.<ApiResponse<ExtendInfoEntity>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<ExtendInfoEntity>>() {
                @Override
                public void onCodeError(String code, String message) {
                    Logger.error(TAG, "loadSkuExtendInfo onNetWorkError  : " + message);
                    showErrorMessage(message);
                }

                @Override
                public void onNext(ApiResponse<ExtendInfoEntity> response) {
                    Logger.info(TAG, "loadSkuExtendInfo onNext ");
                    if (response != null) {
                        String code = response.getCode();
                        // Only code "0" reaches handleExtendInfo, which owns the matching
                        // finishLoading; every other outcome shows the error view.
                        if ("0".equals(code)) {
                            handleExtendInfo(response.getData());
                        } else {
                            showErrorMessage(null);
                        }
                    } else {
                        showErrorMessage(null);
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    Logger.error(TAG, "loadSkuExtendInfo onDefaultError  : " + e.getMessage());
                    showErrorMessage(null);
                }

                @Override
                public void onComplete() {
                    Logger.info(TAG, "loadSkuExtendInfo onComplete ");
                }
            }));
        } catch (Exception e) {
            Logger.error(TAG, "loadSkuExtendInfo  : " + e.getMessage());
            showErrorMessage(null);
        }
    }

    /**
     * 处理商品附加信息
     */
    private void handleExtendInfo(ExtendInfoEntity extendInfo) {
        try {
            // Stores the entity for getExtendInfo. A null entity or an empty item list falls
            // through to the error view without calling finishLoading.
            Logger.info(TAG, "requestExtendInfoComplete  : " + (extendInfo == null));
            if (extendInfo != null) {
                this.extendInfo = extendInfo;
                List<ExtendInfoItem> list = extendInfo.getList();
                if (list != null && list.size() > 0) {
                    // productType becomes the type shared by all non-null items, or 0 when they
                    // disagree. For example, types 7 and 7 give 7, while 7 and 3 give 0 and stop
                    // the loop; null items are skipped.
                    int productType = -1;
                    for (ExtendInfoItem item : list) {
                        if (item != null) {
                            if (productType < 0) {
                                productType = item.getProductType();
                                this.productType = productType;
                            } else {
                                if (productType != item.getProductType()) {
                                    this.productType = 0;
                                    break;
                                } else {
                                    this.productType = item.getProductType();
                                }
                            }
                        }
                    }
                    // The combined type, including 0, is recorded in OrderCacheStore as the card
                    // delay status.
                    OrderCacheStore.getInstance().setCardDelayStatus(this.productType);
                    //卡延期商品
                    if (this.productType == 7) {
                        // Type 7 makes no pay-limit request; the limit is built locally from
                        // cardDelayCheck, and when there is no postpone info no limit is applied
                        // at all.
                        if (cardDelayCheck.getPostponeInfo() != null) {
                            //加载信息+1
                            loadingCount++;
                            // The first argument is 1 when the postpone info's isCardPay is 0 and
                            // 0 otherwise, and the other three are fixed at 1. The extra count is
                            // balanced by the finishLoading inside applyPayLimit.
                            applyPayLimit(new DiscoLimitInfo(cardDelayCheck.getPostponeInfo().getIsCardPay() == 0 ? 1 : 0, 1, 1, 1));
                        }
                    } else {
                        // For every other type, the server limit is fetched only when no pay order
                        // id exists yet.
                        loadPayLimitIfNeeded();
                    }
                    // Balances the increment made in loadSkuExtendInfo; any step started above has
                    // already raised the counter, so this call does not complete the load early.
                    finishLoading();
                    return;
                }
            }
            showErrorMessage(null);
        } catch (Exception e) {
            //加载商品属性信息错误
            showErrorMessage(null);
            // Any exception, such as cardDelayCheck still being null for type 7, shows the error
            // view and resets the stored type and entity; the counter is not lowered.
            this.productType = 0;
            this.extendInfo = null;
            Logger.error(TAG, "loadSkuExtendInfoComplete  : " + e.getMessage());
        }
    }

    /**
     * 加载限制
     */
    private void loadPayLimitIfNeeded() {
        //商品不能为空
        if (ListUtils.isEmpty(getOrderGoods())) {
            // Empty goods show the error view but do not return, so the pay-limit check below
            // still runs.
            showErrorMessage(null);
        }
        //加载支付限制
        if (currentOrder == null || com.rensarix.baselibrary.utils.StringUtils.isEmpty(currentOrder.getPayOrderId())) {
            // An order that already has a pay order id skips the limit request and instead
            // continues to payment through navigateToPay.
            loadPayLimit();
        }
    }

    /**
     * 加载支付限制参数
     */
    public void loadPayLimit() {
        //加载信息+1
        loadingCount++;
        // Every outcome, including errors and a thrown exception, ends in applyPayLimit, which
        // calls finishLoading in all cases, so this step's increment is balanced. A failure leaves
        // payLimitInfo as it was.
        try {
            Logger.info(TAG, "loadPayLimit  ");
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(getDiscoManager().buildBaseRequest(), "mall.order.pay-limit.v2", new ResponseParser<ApiResponse<DiscoLimitInfo>>() {
                @Override
                public ApiResponse<DiscoLimitInfo> parse(String rawData) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(rawData, DiscoLimitInfo.class);
                }
            }).compose(RxSchedulers.<ApiResponse<DiscoLimitInfo>>getIoMainFlowableTransformer()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<DiscoLimitInfo>>() {

                // This is a plain DisposableSubscriber, so errors arrive here and become an empty
                // limit rather than an error view.
                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "loadPayLimit onError  : " + e.getMessage());
                    applyPayLimit(null);
                }

                @Override
                public void onNext(final ApiResponse<DiscoLimitInfo> response) {
                    Logger.info(TAG, "loadPayLimit onNext ");
                    if (response != null) {
                        String code = response.getCode();
                        if ("0".equals(code)) {
                            applyPayLimit(response.getData());
                        } else {
                            applyPayLimit(null);
                        }
                    } else {
                        applyPayLimit(null);
                    }
                }

                @Override
                public void onComplete() {
                    Logger.info(TAG, "loadPayLimit onComplete ");
                }
            }));
        } catch (Exception e) {
            Logger.error(TAG, "loadPayLimit  : " + e.getMessage());
            applyPayLimit(null);
        }

    }

    /**
     * Stores a non-null limit and starts the loads it allows, each of which counts itself; a null
     * limit changes nothing. The trailing finishLoading balances the caller's increment in every
     * case.
     */
    private void applyPayLimit(DiscoLimitInfo entity) {
        if (entity != null) {
            payLimitInfo = entity;
            // When card, coupon and balance are all unsupported, no further data is loaded.
            if (payLimitInfo.getIsCardPay() == DiscoLimitInfo.Type_NoSupport &&
                    payLimitInfo.getIsCouponPay() == DiscoLimitInfo.Type_NoSupport &&
                    payLimitInfo.getIsBalancePay() == DiscoLimitInfo.Type_NoSupport) {//所有支付都不支持
            } else {
                //加载卡信息
                if (payLimitInfo.getIsCardPay() != DiscoLimitInfo.Type_NoSupport) {
                    // The card match count (type 2) loads only when cards are allowed, and the
                    // balance count (type 3) only when balance is allowed. The best-discount
                    // request runs whenever any of the three is supported, coupons included.
                    loadCardFitNum();
                }
                //加载余额信息
                if (payLimitInfo.getIsBalancePay() != DiscoLimitInfo.Type_NoSupport) {
                    loadBalanceValue();
                }
                //加载抵扣信息
                loadOptimalPay();
            }
        }
        //-------------------------------
        finishLoading();
    }

    /**
     * 获取卡支持数量
     */
    public void loadCardFitNum() {
        // The count passed to the callback is not read here; the callback only closes this step of
        // the load.
        Logger.info(TAG, "getCardFitNum");
        try {
            // The increment sits inside the try, so the catch can balance it with finishLoading if
            // the manager call throws.
            loadingCount++;
            getDiscoManager().loadMatchNumByType(context, 2, new DiscoPayManager.MatchNumCallback() {

                @Override
                public void onMatchNum(int num) {
                    // 相关参数在 getDiscoManager().buildPayDeductibleItems(2) 中;
                    //-------------------------------
                    finishLoading();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "getCardFitNum  : " + e.getMessage());
            finishLoading();
        }
    }

    /**
     * 获取余额支持数量
     */
    public void loadBalanceValue() {
        Logger.info(TAG, "requestBalanceValue");
        try {
            loadingCount++;
            // Same pattern as loadCardFitNum, with type 3, the type whose items go into
            // setBalances when the order is built.
            getDiscoManager().loadMatchNumByType(context, 3, new DiscoPayManager.MatchNumCallback() {

                @Override
                public void onMatchNum(int mathcNum) {
                    // 相关参数在 getDiscoManager().buildPayDeductibleItems(3) 中;
                    //-------------------------------
                    finishLoading();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "requestBalanceValue  : " + e.getMessage());
            finishLoading();
        }
    }

    /**
     * 获取最优支付支持数量
     */
    public void loadOptimalPay() {
        Logger.info(TAG, "getOptimalPay");
        try {
            loadingCount++;
            // Only onFinish matters for loading; item selection and validation results are ignored
            // on this path.
            getDiscoManager().requestBestDiscoInfo(new DiscoPayManager.DiscoCallback() {
                @Override
                public void onItemSelected(DiscoInfoItem item) {
                }

                @Override
                public void onValidated(int code, String msg, DiscoInfoItem item) {
                }

                @Override
                public void onFinish() {
                    //-------------------------------
                    finishLoading();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "getOptimalPay  : " + e.getMessage());
            finishLoading();
        }
    }

    /**
     * 获取余额抵扣
     */
    public void loadBalanceDisco(final boolean payState) {
        try {
            // User-triggered balance validation that sits outside the loading counter. A selected
            // item is applied through applyChecked, and the view hears okDiscoBalance once
            // validation finishes; an exception is only logged, and the view is not told.
            getDiscoManager().validateSolution(new DiscoPayManager.DiscoCallback() {
                @Override
                public void onItemSelected(DiscoInfoItem item) {
                    getDiscoManager().applyChecked();
                }

                @Override
                public void onValidated(int code, String msg, DiscoInfoItem item) {

                }

                @Override
                public void onFinish() {
                    // 相关参数在 getDiscoManager().buildPayDeductibleItems(3) 中;
                    //-------------------------------
                    // 成功处理
                    if (isViewAttached()) {
                        getView().okDiscoBalance();
                    }
                }
            }, null, 3);
        } catch (Exception e) {
            Logger.error(TAG, "getBalanceValue  : " + e.getMessage());
        }
    }

    /**
     * 获取卡抵扣
     */
    public void loadDiscoValue(List<ReqDiscoEntity> list) {
        try {
            // Card counterpart of loadBalanceDisco: it passes the chosen card entries with type 2
            // and reports through the same okDiscoBalance callback.
            getDiscoManager().validateSolution(new DiscoPayManager.DiscoCallback() {

                @Override
                public void onItemSelected(DiscoInfoItem item) {
                    getDiscoManager().applyChecked();
                }

                @Override
                public void onValidated(int code, String msg, DiscoInfoItem item) {
                }

                @Override
                public void onFinish() {
                    // 相关参数在 getDiscoManager().buildPayDeductibleItems(2) 中;
                    //-------------------------------
                    // 成功处理
                    if (isViewAttached()) {
                        getView().okDiscoBalance();
                    }
                }
            }, list, 2);
        } catch (Exception e) {
            Logger.error(TAG, "getBalanceValue  : " + e.getMessage());
        }
    }

    /**
     * 处理完成
     */
    private void finishLoading() {
        // loadingCount counts pending steps: each request raises it before it starts and calls
        // this method when it is done. Above 1 the counter is lowered; at 1 or below the load
        // counts as complete and the counter is left as it is. For example, with 3 pending, the
        // first two calls bring it to 2 and then 1, and the third call completes the load.
        Logger.info(TAG, "LoadComplete  : " + loadingCount);
        //只有最后一次请求完成时进行解析
        if (loadingCount <= 1) {
            // navigateToPay runs before the page data is shown, so an order already awaiting
            // payment sends the view to payment first; DisposableClear is then called on both the
            // manager and this presenter.
            navigateToPay();
            getDiscoManager().DisposableClear();
            DisposableClear();
            //-------------------------------
            if (isViewAttached()) {
                getView().dismissLoading();
                getView().dismissActionLoading();
                getView().showPageData(productType, pageState, currentOrder);
            }
        } else {
            loadingCount--;
        }
    }


    /**
     * 已有待支付订单时，继续支付
     */
    private void navigateToPay() {
        // Applies only when the fetched order carries a pay order id. A detail with status 0
        // becomes a RespCreateOrder built from its external pay amount, pay order id and end pay
        // time; a missing detail or any other status shows an error instead.
        if (hasPayOrderId()) {
            if (orderDetail != null) {
                if (orderDetail.getOrderStatus() == 0) {
                    RespCreateOrder entity = new RespCreateOrder();
                    entity.setPayAmount(orderDetail.getExternalPayAmount());
                    entity.setPayOrderId(orderDetail.getPayOrderId());
                    entity.setEndPayTime(orderDetail.getEndPayTime());
                    //---------
                    if (isViewAttached()) {
                        getView().toPay(entity);
                    }
                    return;
                }
            }
            showErrorMessage("订单信息异常");
        }
    }

    /**
     * Every outcome reaches okOrder: the raw response on success, a new response that carries only
     * the message on a code error, and null on a transport error or on an exception while the
     * request is built.
     */
    public void createOrder(String strPwd, int expectedAmount, String mobile, Invoice invoice, RespCardDelayCheck cardDelayCheck) {
        try {
            ReqCreateOrder requestParam = buildCreateOrderRequest(strPwd, expectedAmount, mobile, invoice, cardDelayCheck);
            Logger.info(TAG, "createOrder  ");
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(requestParam, "mall.order.create.v2", new ResponseParser<ApiResponse<RespCreateOrder>>() {
                @Override
                public ApiResponse<RespCreateOrder> parse(String rawData) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(rawData, RespCreateOrder.class);
                }
            }).compose(RxSchedulers.<ApiResponse<RespCreateOrder>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespCreateOrder>>() {

                @Override
                public void onCodeError(String errCode, String msg) {
                    Logger.error(TAG, "createOrder onError  : " + msg);
                    if (isViewAttached()) {
                        ApiResponse<RespCreateOrder> entity = new ApiResponse<>();
                        entity.setMsg(msg);
                        getView().okOrder(entity);
                    }
                    DisposableClear();
                }

                @Override
                public void onNext(ApiResponse<RespCreateOrder> response) {
                    Logger.info(TAG, "createOrder onNext ");
                    if (isViewAttached()) {
                        getView().okOrder(response);
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    Logger.error(TAG, "createOrder onError  : " + e.getMessage());
                    if (isViewAttached()) {
                        getView().okOrder(null);
                    }
                    DisposableClear();
                }

                @Override
                public void onComplete() {
                    Logger.error(TAG, "createOrder onComplete ");
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.error(TAG, "createOrder  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okOrder(null);
            }
        }

    }

    public int getDueMonths(long dueDate) {
        // Treats the time difference as seconds at 86400 per day and truncates to whole days: a
        // gap of 3,000,000 gives 34 days, and a due date in the future gives a negative count.
        int diff = (int) ((DateUtils.getInstance().getServerTime() - dueDate) / 86400L);
        // Days are then rounded up to 30-day months: 34 days gives 34/30 = 1.13, so 2; -34 days
        // gives ceil(-1.13) = -1; exactly 30 days gives 1.
        diff = (int) Math.ceil(diff / 30d);
        return diff;
    }

    /**
     * 构建订单信息
     *
     * @param strPwd 密码
     * @return 创建的订单
     */
    private ReqCreateOrder buildCreateOrderRequest(String strPwd, int expectedAmount, String mobile, Invoice invoice, RespCardDelayCheck cardDelayCheck) {
        // Type 7 goods become order type 5 with the postpone details, and all other goods become
        // order type 2, tied to the view's order id. The common fields, the sku list and the
        // payment details follow in both cases.
        ReqCreateOrder requestParam = new ReqCreateOrder();
        //卡延期商品
        if (this.productType == 7) {
            //设置会员id
            if (cardDelayCheck != null && cardDelayCheck.getPostponeInfo() != null) {
                // With type 7 but no postpone info, the order type and the card info are left
                // unset.
                requestParam.setOrderType(5);
                ReqCardDelayInfo reqCardDelayInfo = new ReqCardDelayInfo();
                reqCardDelayInfo.setCardNum(cardDelayCheck.getCardNum());
                // parseInt throws on a non-numeric user id, and createOrder's catch then passes
                // null to okOrder.
                reqCardDelayInfo.setMemberId(Integer.parseInt(UserSession.getInstance().getUserId(context)));
                // The month count comes from the old end period through getDueMonths, which rounds
                // up as shown there.
                reqCardDelayInfo.setDueDateMonths(getDueMonths(cardDelayCheck.getPostponeInfo().getOldEndPeriod()));
                reqCardDelayInfo.setEndDate(cardDelayCheck.getPostponeInfo().getOldEndPeriod());
                reqCardDelayInfo.setNewPeriod(cardDelayCheck.getPostponeInfo().getNewPeriod());
                // The pay mode and content are also set on the shared DiscoPayManager, not only on
                // the request.
                DiscoPayManager.getInstance().setPayMode(cardDelayCheck.getType());
                DiscoPayManager.getInstance().setContent(cardDelayCheck.getContent());
                reqCardDelayInfo.setContent(cardDelayCheck.getContent());
                reqCardDelayInfo.setType(cardDelayCheck.getType());
                // Fixed at 60 here rather than read from cardDelayCheck.
                reqCardDelayInfo.setPostponeDay(60);
                reqCardDelayInfo.setStartDate(cardDelayCheck.getPostponeInfo().getOldStartPeriod());
                requestParam.setCardPostponeInfo(reqCardDelayInfo);
            }
        } else {
            requestParam.setOrderType(2);
            requestParam.setThirdOrderId(getView().getOrderId());
        }
        //设置为手机号码下单
        requestParam.setSecPassword(EncryptUtils.encrypt(strPwd));
        requestParam.setMobile(mobile);
        //-----------------------
        requestParam.setIsFromCart(0);
        // Invoice info is set only when one is supplied, and isFromCart is always 0 for this
        // screen.
        if (invoice != null) {
            requestParam.setInvoiceInfo(invoice);
        }
        //-----------------------
        requestParam.setExternalPayAmount(expectedAmount);
        //-----------------------
        List<OrderGoods> list = getOrderGoods();
        // The sku list is rebuilt from the cached goods, skipping null entries and entries without
        // a sku; the constructor takes sku id, count, price and delivery info in that order.
        List<OrderSkuItem> skuItems = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (OrderGoods item : list) {
                if (item != null && item.getSku() != null) {
                    skuItems.add(new OrderSkuItem(item.getSku().getSkuId(), item.getSku().getCount(), item.getSku().getPrice(), item.getSku().getDeliveryExtInfo()));
                }
            }
        }
        requestParam.setSkuList(skuItems);
        //-----------------------
        ReqPayDetails paymentDetails = new ReqPayDetails();
        // Type 2 items go to cards and type 3 items to balances, the same types used by
        // loadCardFitNum and loadBalanceValue; the sign is built from the same manager.
        paymentDetails.setCards(getDiscoManager().buildPayDeductibleItems(2));
        paymentDetails.setBalances(getDiscoManager().buildPayDeductibleItems(3));
        requestParam.setePayDetails(paymentDetails);
        requestParam.setePaySign(getDiscoManager().buildPaySigns());
        return requestParam;
    }

    /**
     * Every discount call here goes through this getInstance singleton, so its state is shared
     * rather than owned by this presenter.
     */
    public DiscoPayManager getDiscoManager() {
        return DiscoPayManager.getInstance();
    }

    /**
     * 是不有订单Id
     */
    public boolean hasPayOrderId() {
        // True only when a fetched order exists with a non-empty pay order id.
        return currentOrder != null && !com.rensarix.baselibrary.utils.StringUtils.isEmpty(currentOrder.getPayOrderId());
    }

    /**
     * 获取商品附加信息
     */
    public ExtendInfoEntity getExtendInfo() {
        return extendInfo;
    }

    public DiscoLimitInfo getPayLimitInfo() {
        return payLimitInfo;
    }

    /**
     * 商品
     */
    public List<OrderGoods> getOrderGoods() {
        // Reads the shared OrderCacheStore on each call, so the result reflects the latest write
        // to that cache.
        return OrderCacheStore.getInstance().getOrderGoods();
    }

    /**
     * 加载订单信息
     *
     * @param orderId 待加载的订单
     */
    private void loadOrderDetail(String orderId) {
        //加载信息+1
        loadingCount++;
        // Fetches the detail with a fixed argument of 2. Only a code "0" result is stored, and
        // finishLoading runs for every result, including null.
        OrderUtils.getInstance().loadOrderDetail(orderId, 2, new OrderUtils.OrderDetailCallback() {
            @Override
            public void onResult(ApiResponse<OrderDetail> entity) {
                if (entity != null) {
                    String code = entity.getCode();
                    if ("0".equals(code)) {
                        orderDetail = entity.getData();
                    }
                }
                finishLoading();
            }
        });
    }

    public void cancelOrder(final String orderId) {
        // An empty id is ignored. The cancel request runs on a new thread with no result handling,
        // so the caller learns nothing about whether it succeeded.
        if (com.rensarix.baselibrary.utils.StringUtils.isEmpty(orderId)) {
            return;
        }
        try {
            // The event is reported before the request starts, whatever the outcome of the cancel.
            DataReporter.getInstance().reportEvent(context, 35);
            //此处不需要接口回调
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ReqThirdOrder requestParam = new ReqThirdOrder();
                    requestParam.setOrderId(String.valueOf(orderId));
                    HttpUtils.getInstance().Post(requestParam, "mall.ticket.order.cancel");
                }
            }).start();
        } catch (Exception e) {
            Logger.error(TAG, "cancelOrder  : " + e.getMessage());
        }
    }

    /**
     * 显示错误信息
     */
    private void showErrorMessage(String message) {
        // A null or empty message is replaced with a fixed default text, and nothing is shown once
        // the view is detached.
        if (isViewAttached()) {
            getView().showErrorView(com.rensarix.baselibrary.utils.StringUtils.isEmpty(message) ? "数据异常，请返回重试" : message);
        }
    }

    /**
     * Maps the fetched sku into the cache's goods shape: sku id, price, count and image carry
     * over, the cinema name becomes the only option, and the film name becomes the product name.
     */
    @NonNull
    private OrderGoods buildOrderGoods(String filmName, String cinemaName, ThirdGoodsInfo item) {
        OrderGoodSku sku = new OrderGoodSku();
        sku.setSkuId(item.getSkuId());
        sku.setPrice(item.getPrice());
        sku.setCount(item.getCount());
        sku.setImgUrl(item.getImgUrl());
        List<String> mList = new ArrayList<>();
        mList.add(cinemaName);
        sku.setOptions(mList);
        //-----------------------------
        OrderGoodProduct product = new OrderGoodProduct();
        product.setProductId(item.getProductId());
        product.setProductName(filmName);
        product.setIsVirtualProduct(item.getIsVirtualProduct());
        //-----------------------------
        OrderGoods goods = new OrderGoods();
        goods.setSku(sku);
        goods.setProductBaseInfo(product);
        return goods;
    }

}
