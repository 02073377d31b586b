/*
 * Loads and checks the cards a user can apply to an order, forwarding each result to a
 * CardDiscoView. fetchOrderCardList first needs DeductProviderUtils to supply a ReqDiscoBigEntity,
 * because the matching-card POST is built from its pre-order id. orderCardCheck and
 * requestOrderMatchCard instead delegate to a CardUtils instance and relay its callbacks. For that
 * reason unSubScribe releases both the presenter's subscriptions and the CardUtils ones. Each
 * public request returns at once if UserSession reports no login, sending nothing to the view.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.contract.CardDiscoContract;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.model.request.ReqOrderDeductibleList;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @desc 订单可用卡列表Presenter
 */

public class CardListPayPresenter extends BasePresenter<CardDiscoContract.CardDiscoView> {
    /**
     * Kept for the login checks and for the calls into DeductProviderUtils and CardUtils, which
     * take it as an argument.
     */
    private Context context;
    /**
     * Created once per presenter and shared by orderCardCheck and requestOrderMatchCard. Its own
     * subscriptions are released in unSubScribe.
     */
    private CardUtils cardRepository;

    public CardListPayPresenter(Context context) {
        this.context = context;
        this.compositeDisposable= new CompositeDisposable();
        this.cardRepository = new CardUtils();
    }

    /**
     * Two-step lookup. fetchBaseRequest first supplies the pre-order id, and only then is the
     * personal card match requested with pageSize, pageNum and that id. Results and failures reach
     * the view through okCardList or failCardList.
     */
    public void fetchOrderCardList(final int pageSize, final int pageNum) {
        // A logged-out user gets no callback at all, not even a failure.
        if (!UserSession.getInstance().isLoggedIn(this.context)) return;
        Logger.info("CardListPayPresenter", "fetchOrderCardList");
        try {
            // The view hears nothing until fetchBaseRequest calls back. Every later step,
            // including the failure reports, runs inside that callback.
            DeductProviderUtils.getInstance().fetchBaseRequest(this.context, new DeductProviderUtils.DiscoBigCallback() {
                @Override
                public void onBigEntity(ReqDiscoBigEntity bigEntity) {
                    // Without the entity there is no pre-order id to send, so the lookup ends with
                    // the "-1" failure.
                    if(bigEntity == null){
                        if (isViewAttached()) {
                            getView().failCardList("-1", "系统异常，请重试");
                        }
                        return;
                    }
                    // For example, pageSize 10, pageNum 1 and the entity's pre-order id are packed
                    // into one request object for the POST.
                    ReqOrderDeductibleList param = new ReqOrderDeductibleList(pageSize, pageNum, bigEntity.getPreOrderId());
                    // The subscription is added from inside the callback, but it still goes into
                    // the presenter's compositeDisposable like the other requests.
                    compositeDisposable.add(RxHttpUtils.getInstance().postObject(param, "mall.order.card.personal-match.v2",
                            new ResponseParser<ApiResponse<CardItem>>() {
                                @Override
                                public ApiResponse<CardItem> parseResponse(String json) throws Exception {
                                    // The TypeToken supplies the generic List<CardItem> type so
                                    // the body is parsed as a list. The view therefore reads it
                                    // through getList, not getData.
                                    return HttpUtils.getInstance().getResponseListOb(json, CardItem.class,
                                            new TypeToken<List<CardItem>>() {
                                            }.getType());
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new ErrorObserver() {

                                @Override
                                public void onNext(Object objResponse) {
                                    handleResponse((ApiResponse<CardItem>) objResponse);
                                }

                                public void handleResponse(ApiResponse<CardItem> cardItemlistApiResponse) {
                                    // When the view is detached, the response is dropped and a
                                    // null response is not logged either.
                                    if (isViewAttached()) {
                                        if (cardItemlistApiResponse != null) {
                                            if ("0".equals(cardItemlistApiResponse.getCode())) {
                                                getView().okCardList(cardItemlistApiResponse.getList());
                                            } else {
                                                getView().failCardList(cardItemlistApiResponse.getCode(), cardItemlistApiResponse.getMsg());
                                            }
                                        }else {
                                            getView().failCardList("-1", "系统异常，请重试");
                                            Logger.error("CardListPayPresenter", "fetchOrderCardList onNext Error:无响应");
                                        }
                                    }
                                }

                                @Override
                                public void onRawError(Throwable ex) {
                                    Logger.error("CardListPayPresenter", "fetchOrderCardList onDefaultError:" + ex.getMessage());
                                    if (isViewAttached()) {
                                        getView().failCardList("-1", "系统异常，请重试");
                                    }
                                }

                                @Override
                                public void onCodeError(String errNo, String errMsg) {
                                    Logger.error("CardListPayPresenter", "fetchOrderCardList onNetWorkError:" + errMsg);
                                    if (isViewAttached()) {
                                        getView().failCardList(errNo, errMsg);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            }));
                }
            });


        } catch (Exception ex) {
            // Catches exceptions thrown while the fetchBaseRequest call runs. Errors from the card
            // POST's stream arrive in the observer callbacks instead.
            Logger.error("CardListPayPresenter", "fetchOrderCardList Exception:" + ex.getMessage());
            if (getView() != null) {
                // Reports the same "-1" code and fixed message as the other failure paths.
                getView().failCardList("-1", "系统异常，请重试");
            }
        }
    }

    public void orderCardCheck(List<ReqDiscoEntity> discoItems) {
        Logger.info("CardListPayPresenter", "orderCardCheck");
        if (!UserSession.getInstance().isLoggedIn(this.context)) return;
        // Sends the discount entities to CardUtils. A failure passes back the disco id and item
        // along with the error text.
        cardRepository.checkOrderCard(context, discoItems, new CardUtils.DiscoCallback() {
            @Override
            public void onSuccess(DiscoInfoItem discoInfoItem) {
                if (isViewAttached()) {
                    getView().okDiscoCard(discoInfoItem);
                }
            }

            @Override
            public void onError(int discoId, DiscoInfoItem discoInfoItem, String error) {
                if (isViewAttached()) {
                    getView().failDiscoCard(discoId, discoInfoItem, error);
                }
            }
        });
    }

    /**
     * @desc 为订单匹配的卡列表查询
     */
    public void requestOrderMatchCard(List<ReqDiscoEntity> discoItems) {
        if (!UserSession.getInstance().isLoggedIn(this.context)) return;
        Logger.info("CardListPayPresenter", "requestOrderMatchCard");
        // Matched cards go to okCardCheck and failCardCheck rather than okCardList, so the view
        // receives them separately from fetchOrderCardList's results.
        cardRepository.fetchOrderMatchCard(context, discoItems, new CardUtils.OrderMatchCallback() {
            @Override
            public void onSuccess(List<CardItem> cardItems) {
                if (isViewAttached()) {
                    getView().okCardCheck(cardItems);
                }
            }

            @Override
            public void onError(String errNo, String errMsg) {
                if (isViewAttached()) {
                    getView().failCardCheck(errNo, errMsg);
                }
            }
        });
    }

    @Override
    public void unSubScribe() {
        super.unSubScribe();
        // The subscriptions started through CardUtils are not added to this class's
        // compositeDisposable, so they are released through the CardUtils instance here.
        cardRepository.unSubScribe();
    }
}
