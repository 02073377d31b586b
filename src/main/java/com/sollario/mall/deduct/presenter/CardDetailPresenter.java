/*
 * Drives two card requests for a CardBindView: reading the password-change flag of an offline
 * card, and binding a card to the logged-in user. Each public method builds its request and sends
 * it through RxHttpUtils with an anonymous ResponseParser that turns the raw reply into a typed
 * ApiResponse. It then adds the resulting subscriber to the inherited compositeDisposable. The
 * inner subscribers check isViewAttached before every view callback, so replies that arrive after
 * the view detaches are dropped. unSubScribe tears down both the base presenter and the CardUtils
 * helper made in the constructor.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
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
import com.sollario.mall.deduct.contract.CardBindContract.CardBindView;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardPassChangeFlag;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class CardDetailPresenter extends BasePresenter<CardBindView> {

    /**
     * Created once in the constructor and used here only so it can be released in unSubScribe.
     */
    private CardUtils subscriptionHelper;
    /**
     * Needed by bindCard to check the login session.
     */
    private Context context;


    public CardDetailPresenter(Context context){
        this.context = context;
    	// compositeDisposable is inherited from BasePresenter and must exist before any request
    	// method runs, since each one adds its subscriber to it.
    	compositeDisposable = new CompositeDisposable();
        subscriptionHelper = new CardUtils();
    }


    /**
     * 获取线下卡修改密码标识
     *
     * @param cardNum
     */
    public void requestCardPassChangeFlag(final String cardNum){
        Logger.info("CardDetailPresenter","requestCardPassChangeFlag");
        try{
            // The card number goes out as a plain query string, so "123" gives "cardNum=123".
            String params = "cardNum=" + cardNum;
            Flowable<ApiResponse<RespCardPassChangeFlag>> apiResponseFlowable = RxHttpUtils.getInstance().getRequest(params, "mall.user.card.changePassNotify", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    // Delegates to the helper below so the parser returns a typed ApiResponse of
                    // RespCardPassChangeFlag.
                    return toPassChangeResponse(result);
                }

                public ApiResponse<RespCardPassChangeFlag> toPassChangeResponse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespCardPassChangeFlag.class);
                }
            });
            // Registering the subscriber in compositeDisposable lets the presenter cancel it on
            // teardown. An exception raised while the request is set up is swallowed by the empty
            // catch, so the view gets no callback in that case.
            compositeDisposable.add(apiResponseFlowable.compose(RxSchedulers.<ApiResponse<RespCardPassChangeFlag>>getIoMainFlowableTransformer()).subscribeWith(new CardPassChangeFlagSubscriber<String>()));
        }
        catch (Exception e){
        }
    }


    /**
     * Reports only success: failures reach the empty onRawError and onCodeError overrides, and the
     * view hears nothing.
     */
    private class CardPassChangeFlagSubscriber<T> extends ErrorObserver<ApiResponse<RespCardPassChangeFlag>> {
        @Override
        public void onNext(ApiResponse<RespCardPassChangeFlag> apiResponse) {
            handlePassChangeResponse(apiResponse);
        }
        @Override
        public void onRawError(Throwable e){
        }
        @Override
        public void onCodeError(String status, String msg){
        }
        @Override
        public void onComplete() {
        }
        /**
         * Calls okCardPassChange only when the view is attached, the response is non-null, its
         * status is "0" and its data is non-null. Any other case is silent.
         */
        void handlePassChangeResponse(ApiResponse<RespCardPassChangeFlag> apiResponse){
            if (isViewAttached()) {
                if (null != apiResponse){
                    if("0".equals(apiResponse.getStatus())){
                        if (null != apiResponse.getData()) {
                            getView().okCardPassChange(apiResponse.getData());
                        }
                    }
                }
            }
        }
    }


    public void bindCard(final int cardType, final String cardNum) {
        Logger.info("CardDetailPresenter","bindCard");
        // With no logged-in session the method returns without any view callback and without
        // sending a request.
        if (!UserSession.getInstance().isLoggedIn(context)) {
            return;
        }
        try {
            // This throw is deliberate and is caught just below, where it becomes
            // failCardBind("-1", ...). For example, bindCard(0, "123") never sends a request.
            if (0 == cardType || StringUtils.isEmpty(cardNum)) {
                throw new IllegalArgumentException("parameter is not null");
            }
            // The card is posted as a request object rather than as a query string.
            ReqDiscoEntity bindCardEntity = new ReqDiscoEntity(cardType, cardNum);

            Flowable<ApiResponse<RespCardBind>> apiResponseFlowable = RxHttpUtils.getInstance().postObject(bindCardEntity, "mall.user.card.binding", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    return toBindResponse(result);
                }

                public ApiResponse<RespCardBind> toBindResponse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespCardBind.class);
                }
            });
            // The subscriber is kept in compositeDisposable so unSubScribe can cancel a bind that
            // is still in flight.
            compositeDisposable.add(apiResponseFlowable.compose(RxSchedulers.<ApiResponse<RespCardBind>>getIoMainFlowableTransformer()).subscribeWith(new BindCardSubscriber<ApiResponse<RespCardBind>>()));
        } catch (Exception e) {
            Logger.error("CardDetailPresenter","bindCard Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failCardBind("-1", "系统异常，请重试");
            }
        }

    }





    /**
     * Maps every outcome of the bind request to okBind or failCardBind, provided the view is still
     * attached.
     */
    private class BindCardSubscriber<T> extends ErrorObserver<ApiResponse<RespCardBind>> {
        @Override
        public void onNext(ApiResponse<RespCardBind> apiResponse) {
            handleBindResponse(apiResponse);
        }
        /**
         * Status "0" with data calls okBind. Status "0" without data still fails and passes the
         * status and message through, e.g. failCardBind("0", msg). Any other status fails with the
         * server's own status and message. A null response fails with "-1".
         */
        void handleBindResponse(ApiResponse<RespCardBind> apiResponse){
            if (isViewAttached()) {
                if (apiResponse != null) {
                    if("0".equals(apiResponse.getStatus())){
                        if (apiResponse.getData() != null) {
                            getView().okBind(apiResponse.getData());
                        } else {
                            getView().failCardBind(apiResponse.getStatus(), apiResponse.getMsg());
                        }
                    }else{
                        getView().failCardBind(apiResponse.getStatus(), apiResponse.getMsg());
                    }
                } else {
                    getView().failCardBind("-1", "系统异常，请重试");
                }
            }
        }
        /**
         * A raw failure carries no server status, so the fixed "-1" code and the same retry
         * message as the catch block are sent.
         */
        @Override
        public void onRawError(Throwable e){
            if (isViewAttached()) {
                getView().failCardBind("-1", "系统异常，请重试");
            }
        }
        /**
         * The server's status and message reach the view unchanged.
         */
        @Override
        public void onCodeError(String status, String msg){
            if (isViewAttached()) {
                getView().failCardBind(status, msg);
            }
        }
        @Override
        public void onComplete() {
        }
    }


    /**
     * Runs the base teardown first and then calls unSubScribe on the CardUtils helper; the null
     * check guards that field.
     */
    @Override
    public void unSubScribe() {
        super.unSubScribe();
        if (subscriptionHelper != null) {
            subscriptionHelper.unSubScribe();
        }
    }


}
