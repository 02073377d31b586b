/*
 * Opens the customer-service web page, first asking the server for a URL keyed by fieldType and
 * fieldValue and falling back to the locally configured URL. The constructor does all the work
 * itself: it reports onLoadStart, posts the JSON request, and then on a response, an error or a
 * thrown exception reports onLoadEnd and calls launch. The page therefore opens after the request
 * ends however it ends. A response can replace serviceUrl only when it carries a non-empty url,
 * and launch reads serviceUrl at the moment it runs.
 */
package com.sollario.mall.base.utils.custom;

import android.content.Context;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.ResourceSubscriber;

public class CustomerServiceHelper extends RxBase {
    private String serviceUrl;
    private Context context;

    public CustomerServiceHelper(Context context, int fieldType, String fieldValue,
            final CustomServiceCallback callback) {
        if (callback != null) {
            callback.onLoadStart();
        }
        this.context = context;
        // This is the default target, used when the request fails or returns no usable url; the
        // response callback below may overwrite it.
        this.serviceUrl = ConfigUtils.getInstance().getConfig(context).getCustomServiceUrl();
        // The subscription is kept in the container inherited from RxBase, which is created fresh
        // for each helper.
        this.compositeDisposable = new CompositeDisposable();
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("fieldType", fieldType);
            param.put("fieldValue", fieldValue);
            String data = new JSONObject(param).toString();
            compositeDisposable.add(
                    RxHttpUtils.getInstance().postJson(data, "mall.cfg.customer-url",
                            new ResponseParser<ApiResponse<RespCustomUrl>>() {
                                @Override
                                public ApiResponse<RespCustomUrl> parseResponse(String s) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(s, RespCustomUrl.class);
                                }
                            }).compose(RxSchedulers.<ApiResponse<RespCustomUrl>>getIoMainFlowableTransformer())
                            .subscribeWith(new ResourceSubscriber<ApiResponse<RespCustomUrl>>() {
                                @Override
                                public void onNext(ApiResponse<RespCustomUrl> response) {
                                    if (callback != null) {
                                        callback.onLoadEnd();
                                    }
                                    // Only a non-empty url replaces the configured one; a null
                                    // response, null data or an empty url keeps the default.
                                    if (response != null && response.getData() != null && !StringUtils
                                            .isEmpty(response.getData().getUrl())) {
                                        serviceUrl = response.getData().getUrl();
                                    }
                                    launch();
                                }

                                // A failed request still ends loading and opens the page, using
                                // the configured URL.
                                @Override
                                public void onError(Throwable t) {
                                    if (callback != null) {
                                        callback.onLoadEnd();
                                    }
                                    launch();
                                }

                                @Override
                                public void onComplete() {
                                }
                            }));
        } catch (Exception e) {
            // Any exception thrown while building or subscribing to the request takes the same
            // path as a failed request: loading ends and the default URL opens.
            if (callback != null) {
                callback.onLoadEnd();
            }
            launch();
        }
    }

    public void launch() {
        // Passes an empty first string and a fixed title. serviceUrl is read at call time, so
        // calling this before the request finishes opens the configured default.
        ProviderRouter.getInstance().openWeb(context, "", "星河影城客服", serviceUrl);
    }

    /**
     * Lets the caller show and hide a loading state; onLoadEnd is always called before launch on
     * each path that launches.
     */
    public interface CustomServiceCallback {
        void onLoadStart();

        void onLoadEnd();
    }
}
