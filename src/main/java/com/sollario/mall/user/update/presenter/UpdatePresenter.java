/*
 * Sends the mall.cfg.upgrade.check request on each checkUpdate() call and routes the result to the
 * attached view. On success the info is cached in UpdateInfoManager and then passed to
 * okCheckUpdate(). Any other reply or an error calls failCheckUpdate(). The subscription is added
 * to compositeDisposable.
 */
package com.sollario.mall.user.update.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.check.UpdateCheckContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 检查更新（mall.cfg.upgrade.check）：有更新信息交给界面，否则报失败
 */
public class UpdatePresenter extends BasePresenter<UpdateCheckContract.CheckUpdateView> {

    private Context context;

    public UpdatePresenter(Context context) {
        this.context = context;
        // compositeDisposable is declared in BasePresenter; creating it here lets checkUpdate()
        // add subscriptions right away.
        compositeDisposable = new CompositeDisposable();
    }

    public void checkUpdate() {
        compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.cfg.upgrade.check", new ResponseParser<ApiResponse<UpdateInfo>>() {
            @Override
            public ApiResponse<UpdateInfo> parse(String body) throws Exception {
                return HttpUtils.getInstance().getResponseOb(body, UpdateInfo.class);
            }
        }).compose(RxSchedulers.<ApiResponse<UpdateInfo>>getIoMainFlowableTransformer()).subscribeWith(new DisposableSubscriber<ApiResponse<UpdateInfo>>() {

            @Override
            public void onNext(ApiResponse<UpdateInfo> response) {
                // With the view detached the result is dropped entirely, including the cache
                // update.
                if (!isViewAttached()) {
                    return;
                }
                // Success needs all three: a non-null response, a status of exactly "0" and
                // non-null data; e.g. status "0" with null data counts as failure.
                if (response != null && "0".equals(response.getStatus()) && response.getData() != null) {
                    UpdateInfoManager.getInstance().setUpdateInfo(response.getData());
                    getView().okCheckUpdate(response.getData());
                } else {
                    getView().failCheckUpdate();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger.error("UpdatePresenter", "checkUpdate : " + t.getMessage());
                if (isViewAttached()) {
                    getView().failCheckUpdate();
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
