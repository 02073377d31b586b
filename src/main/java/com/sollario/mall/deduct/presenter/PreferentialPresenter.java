/*
 * Loads one page of a card's consumption records for a CardConsumeView. fetchCardConsumeList
 * checks the login session, sends the card number and page values as a query string, and parses
 * the reply as a list of ConsumeItem. The inner subscriber, registered in the inherited
 * compositeDisposable, turns the outcome into okCardConsume with the parsed list or into
 * failCardConsume with a status and message. It always checks first that the view is still
 * attached.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.contract.CardConsumeContract.CardConsumeView;
import com.sollario.mall.deduct.model.enity.response.ConsumeItem;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class PreferentialPresenter extends BasePresenter<CardConsumeView> {

    /**
     * Used for the login check and to open the login screen.
     */
    private Context context;

    public PreferentialPresenter(Context context){
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * 查询卡消费信息列表
     * @param cardNum
     * @param pageNo
     */
    public void fetchCardConsumeList(final String cardNum, int pageNo, int pageSize){
        
        // Built before the login check. The pageNo argument is sent under the key pageNum, so
        // "6001", 2, 20 gives "cardNum=6001&pageNum=2&pageSize=20".
        String params = "cardNum=" + cardNum + "&pageNum=" + pageNo + "&pageSize=" + pageSize;
        Logger.info("PreferentialPresenter","fetchCardConsumeList");
        // A missing session opens the login screen instead of sending the request.
        if (!UserSession.getInstance().isLoggedIn(context)) {
            ProviderRouter.getInstance().openLogin(context);
            return;
        }

        try {
            Flowable<ApiResponse<ConsumeItem>> apiResponseFlowable = RxHttpUtils.getInstance().getRequest(params, "mall.user.card.consume-record.v2", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    return toConsumeResponse(result);
                }

                public ApiResponse<ConsumeItem> toConsumeResponse(String result) throws Exception {
                    // The anonymous TypeToken subclass keeps the List<ConsumeItem> generic type at
                    // runtime, which Gson needs to read a JSON array into typed items.
                    Type type = new TypeToken<List<ConsumeItem>>() {
                    }.getType();
                    // Because this is a list parse, the subscriber reads the result through
                    // getDataList rather than getData.
                    return HttpUtils.getInstance().getResponseListOb(result, ConsumeItem.class, type);
                }
            });
            compositeDisposable.add(apiResponseFlowable.compose(RxSchedulers.<ApiResponse<ConsumeItem>>getIoMainFlowableTransformer()).subscribeWith(new CardConsumeSubscriber<String>()));
        } catch (Exception e) {
            // Setup failures are logged and reported with the same "-1" code and message used for
            // raw stream errors.
            Logger.error("PreferentialPresenter","fetchCardConsumeList Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failCardConsume("-1", "系统异常，请重试");
            }
        }
    }


    private class CardConsumeSubscriber<T> extends ErrorObserver<ApiResponse<ConsumeItem>> {

        @Override
        public void onNext(ApiResponse<ConsumeItem> apiResponse) {
            handleConsumeResponse(apiResponse);
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onRawError(Throwable e) {
            // A transport failure has no server status, so "-1" and the generic retry message are
            // reported.
            if (isViewAttached()) {
                getView().failCardConsume("-1", "系统异常，请重试");
            }
        }

        @Override
        public void onCodeError(String status, String msg) {
            if (isViewAttached()) {
                getView().failCardConsume(status, msg);
            }
        }

        /**
         * Status "0" passes getDataList to okCardConsume with no check on the list itself. Any
         * other status passes the server's status and message to failCardConsume. A null response
         * fails with "-1".
         */
        void handleConsumeResponse(ApiResponse<ConsumeItem> apiResponse) {
            if (isViewAttached()) {
                if (apiResponse != null) {
                    if("0".equals(apiResponse.getStatus())){
                        getView().okCardConsume(apiResponse.getDataList());
                    } else {
                        getView().failCardConsume(apiResponse.getStatus(), apiResponse.getMsg());
                    }
                } else {
                    getView().failCardConsume("-1", "系统异常，请重试");
                }
            }
        }
    }
}
