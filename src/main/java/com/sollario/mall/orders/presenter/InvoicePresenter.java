/*
 * Drives the invoice screen with three network calls, each reported to the attached
 * InvoiceContract view: loading the invoice companies used before, submitting invoice details for
 * an order, and loading one order's invoice detail. Every call builds a Flowable from RxHttpUtils
 * with an inline ResponseParser, applies RxSchedulers.getIoMainFlowableTransformer(), and
 * subscribes a DisposableSubscriber. That subscriber is added to the shared compositeDisposable.
 * Results reach the view only while isViewAttached() is true, and every onError and onComplete
 * here ends by calling DisposableClear().
 */
package com.sollario.mall.orders.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.contract.InvoiceContract;
import com.sollario.mall.orders.model.InvoiceHistoryCompanyResp;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.InvoiceDetail;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Results are dropped while no view is attached, so a request finishing before attachment or after
 * detachment changes nothing on screen.
 */
public class InvoicePresenter extends BasePresenter<InvoiceContract.InvoiceView> {

    /**
     * Log tag used by every Logger call in this presenter.
     */
    private final String tag = "InvoicePresenter";

    /**
     * Creates the CompositeDisposable that every request method adds its subscription to, so it
     * must exist before any request runs.
     */
    public InvoicePresenter(Context context) {
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * Fetches the invoice-history list with an empty query string and hands its inner list to
     * okCompanyList. Failures are only logged and the view is never told, so it keeps whatever it
     * showed before.
     */
    public void requestCompanyList() {
        try {
            Logger.info(tag, "requestCompanyList  ");
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance()
                            .getRequest("", "mall.after-sale.invoice-history", new ResponseParser() {
                                @Override
                                public Object parse(String response) throws Exception {
                                    // parse must return Object to satisfy ResponseParser; the
                                    // typed helper below fixes the concrete ApiResponse type so
                                    // onNext can cast it back.
                                    return parseResponse(response);
                                }

                                public ApiResponse<InvoiceHistoryCompanyResp> parseResponse(String body) throws Exception {
                                    // Deserializes the raw body into an ApiResponse wrapping
                                    // InvoiceHistoryCompanyResp.
                                    return HttpUtils.getInstance().getResponseOb(body, InvoiceHistoryCompanyResp.class);
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    // The subscriber is raw-typed, so onNext receives Object; the
                                    // cast matches what parse returned.
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse<InvoiceHistoryCompanyResp> response) {
                                    // A null response, null data or a detached view each skip the
                                    // update. The status is not checked, so any response carrying
                                    // data is shown.
                                    if (response != null && response.getData() != null && isViewAttached()) {
                                        getView().okCompanyList(response.getData().getList());
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.error(tag, "pay onError  : " + t.getMessage());
                                    // Errors clear the disposables without calling the view.
                                    DisposableClear();
                                }

                                @Override
                                public void onComplete() {
                                    Logger.info(tag, "pay onComplete ");
                                    DisposableClear();
                                }
                            })
            );
        } catch (Exception e) {
            Logger.error(tag, "pay  : " + e.getMessage());
        }
    }

    /**
     * Stamps orderId onto the invoice, posts it to the invoice-supplement endpoint and reports the
     * server status and message through okCommit. A null response, a stream error and an exception
     * while building the request each report status "-1" with a null message, so the view gets one
     * callback shape for every outcome.
     */
    public void commitInvoiceInfo(String orderId, Invoice invoice) {
        try {
            // A null invoice skips the stamping but is still handed to postObject.
            if (invoice != null) {
                invoice.setOrderId(orderId);
            }
            Logger.info(tag, "commitInvoiceInfo  ");
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance()
                            .postObject(invoice, "mall.after-sale.invoice-supplement", new ResponseParser() {
                                @Override
                                public Object parse(String response) throws Exception {
                                    return parseResponse(response);
                                }

                                public ApiResponse<Object> parseResponse(String body) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(body, Object.class);
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse<Object> response) {
                                    // The server's own status string is forwarded even when it is
                                    // not a success code; only a missing response is mapped to
                                    // "-1".
                                    if (response != null) {
                                        if (isViewAttached()) {
                                            getView().okCommit(response.getStatus(), response.getMsg());
                                        }
                                    } else {
                                        if (isViewAttached()) {
                                            getView().okCommit("-1", null);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.error(tag, "commitInvoiceInfo onError  : " + t.getMessage());
                                    // Reports "-1" before clearing, so the view hears of the
                                    // failure even though no onNext arrived.
                                    if (isViewAttached()) {
                                        getView().okCommit("-1", null);
                                    }
                                    DisposableClear();
                                }

                                @Override
                                public void onComplete() {
                                    Logger.info(tag, "commitInvoiceInfo onComplete ");
                                    DisposableClear();
                                }
                            })
            );
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request land here and are
            // reported like a stream error.
            Logger.error(tag, "requestCommit  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okCommit("-1", null);
            }
        }
    }

    /**
     * Requests one order's invoice detail and reports status plus data through okInvoiceInfo. The
     * query is plain concatenation: orderId "42" gives "orderId=42", and a null orderId gives
     * "orderId=null".
     */
    public void requestInvoiceInfo(String orderId) {
        try {
            Logger.info(tag, "requestInvoiceInfo  ");
            String paramater = "orderId=" + orderId;
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance()
                            .getRequest(paramater, "mall.after-sale.invoice-detail", new ResponseParser() {
                                @Override
                                public Object parse(String response) throws Exception {
                                    return parseResponse(response);
                                }

                                public ApiResponse<InvoiceDetail> parseResponse(String body) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(body, InvoiceDetail.class);
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse<InvoiceDetail> response) {
                                    if (response != null) {
                                        if (isViewAttached()) {
                                            // Data is passed through even for a non-success
                                            // status, so the view must check the status before
                                            // using it.
                                            getView().okInvoiceInfo(response.getStatus(), response.getData());
                                        }
                                    } else {
                                        if (isViewAttached()) {
                                            // A missing response reports "-1" with null data, the
                                            // same as the error and exception paths.
                                            getView().okInvoiceInfo("-1", null);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.error(tag, "getInvoicoInfo onError  : " + t.getMessage());
                                    if (isViewAttached()) {
                                        getView().okInvoiceInfo("-1", null);
                                    }
                                    DisposableClear();
                                }

                                @Override
                                public void onComplete() {
                                    Logger.info(tag, "getInvoicoInfo onComplete ");
                                    DisposableClear();
                                }
                            })
            );


        } catch (Exception e) {
            // Build-time exceptions report "-1" with null data, matching onError.
            Logger.error(tag, "getInvoicoInfo  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okInvoiceInfo("-1", null);
            }
        }
    }

}
