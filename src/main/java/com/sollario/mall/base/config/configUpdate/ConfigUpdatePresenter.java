/*
 * Sends the static-config query on an I/O thread and returns the decoded ConfigResp list to a
 * callback on the Android main thread. requestUpdate turns the request into JSON and posts it
 * through OkHttpManager to the URL from RxHttpUtils, tagged with queryApi. HttpUtils then parses
 * the reply into an ApiResponse, and its data list goes to the callback. On a network error the
 * callback gets null; on a parse error the exception is only logged and the callback is not
 * called.
 */
package com.sollario.mall.base.config.configUpdate;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.OkHttpManager;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.config.configUpdate.model.ConfigReq;
import com.sollario.mall.base.config.configUpdate.model.ConfigResp;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.RxHttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConfigUpdatePresenter {

    /**
     * API name sent with every post, alongside the request URL.
     */
    private final String queryApi = "mall.static-cfg.query";


    /**
     * Holds the latest subscription so the completion action can dispose it; each new
     * requestUpdate call replaces it.
     */
    private io.reactivex.disposables.Disposable disposable = null;

    public ConfigUpdatePresenter() {

    }

    /**
     * app地区配置更新信息
     *
     * @param req
     * @param callback
     */
    public void requestUpdate(final ConfigReq req, final ConfigUpdateCallback callback) {
        // A missing request or an appType of 0 ends the call without a request, so the callback is
        // never invoked.
        if (req == null || req.getAppType() == 0) {
            return;
        }
        Logger.info("ConfigUpdatePresenter", "getUpdateInfo  : ");

        // just("") only starts the chain; the blocking post runs inside map on Schedulers.io(),
        // and its string reply is passed on.
        disposable = Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return OkHttpManager.getInstance().post(RxHttpUtils.getInstance().getReqUrl2(), GsonUtils.toJson(req), queryApi);
            }

        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String resp) throws Exception {
                try {
                    ApiResponse response = HttpUtils.getInstance().getResponseListOb(resp, ConfigResp.class
                            , new com.google.gson.reflect.TypeToken<List<ConfigResp>>() {
                            }.getType());
                    // A null ApiResponse gives a null list, which the callback cannot tell apart
                    // from a network failure.
                    List<ConfigResp> configRespList = response != null ? response.getDataList() : null;
                    notifyCallback(callback, configRespList);
                } catch (Exception e) {
                    Logger.error("ConfigUpdatePresenter", "accept  : " + e.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                notifyCallback(callback, null);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                disposable.dispose();
            }
        });

    }


    private void notifyCallback(ConfigUpdateCallback callback, List<ConfigResp> configRespList) {
        if (callback != null) {
            callback.onResult(configRespList);
        }
    }

    public interface ConfigUpdateCallback {
        void onResult(List<ConfigResp> configRespList);
    }
}
