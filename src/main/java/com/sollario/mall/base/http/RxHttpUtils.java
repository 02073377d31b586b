/*
 * Builds OkHttp calls against the configured request URL and wraps each one in a lazy Flowable
 * that only runs on subscription. GET, JSON POST, object POST and multipart upload share one
 * pattern: resolve the URL, let OkHttpManager add headers from headStr, create a Call, and wrap it
 * in CallFlowableOnSubscribe with the caller's ResponseParser. On subscription the call is cloned
 * and executed blocking on the subscribing thread, and the server time header is recorded. The
 * body is then parsed and emitted, and disposing cancels the running clone. If building throws,
 * the exception is printed and the method returns null instead of a Flowable.
 */
package com.sollario.mall.base.http;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.http.okHttp.OkHttpManager;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.DateUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RxHttpUtils {

    private final String tag = "RxHttpUtils";

    /**
     * Content type used for the bodies of both postJson and postObject.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * This header is read from every response and handed to DateUtils.updateServerTime.
     */
    private final String timeHeaderName = "X-Time";

    /**
     * Cached base URL. setReqUrl replaces it, and setting it to null or empty makes getReqUrl2
     * reload it from config on the next request.
     */
    private String reqUrl = null;

    //获取客户端上下文对象
    private Context context;

    private static RxHttpUtils instance = null;

    /**
     * The constructor is public, so instances besides the singleton can exist, each with its own
     * reqUrl cache.
     */
    public RxHttpUtils() {

    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public synchronized static RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }

        return instance;
    }

    //设置请求URL
    public void setReqUrl(String url) {
        reqUrl = url;
    }

    //获取请求的Url
    public String getReqUrl2() {
        // Config is consulted only while reqUrl is null or empty. context is never set elsewhere
        // in this class, so it falls back to AppConfig.context.
        if (StringUtils.isEmpty(reqUrl)) {

            if (context == null) {
                context = AppConfig.context;
            }
            reqUrl = ConfigUtils.getInstance().getConfig(context).getReqUrl();
        }

        return reqUrl;
    }

    /**
     * get请求
     */
    public <T> Flowable<T> getRequest(String query, String headStr, ResponseParser<T> parser) {
        //获取请求Url
        String reqUrl = getReqUrl2();

        //添加参数
        if (!StringUtils.isEmpty(query))
            reqUrl += "?" + query;

        //定义返回结果对象
        Flowable<T> flowable = null;

        // A failure while building the request, such as an unparsable URL rejected by
        // Request.Builder.url, is printed and leaves flowable null. Callers must check for null
        // before subscribing.
        try {

            //构建相关请求参数
            Request request = OkHttpManager.getInstance().buildRequest(new Request.Builder().url(reqUrl), headStr);

            //创建请求调用
            Call call = OkHttpManager.getInstance().getClient().newCall(request);

            //解析返回的结果数据
            flowable = Flowable.create(new CallFlowableOnSubscribe<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flowable;
    }

    /**
     * post请求
     */
    public <T> Flowable<T> postJson(String json, String headStr, ResponseParser<T> parser) {
        //获取请求Url
        String reqUrl = getReqUrl2();

        //定义返回结果对象
        Flowable<T> flowable = null;

        try {
            RequestBody requestBody = RequestBody.create(jsonMediaType, json);

            Request request = OkHttpManager.getInstance()
                    .buildRequest(new Request.Builder().url(reqUrl).post(requestBody), headStr);

            Call call = OkHttpManager.getInstance().getClient().newCall(request);

            flowable = Flowable.create(new CallFlowableOnSubscribe<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flowable;
    }

    /**
     * post请求
     */
    public <T> Flowable<T> postObject(Object objInfo, String headStr, ResponseParser<T> parser) {
        String reqUrl = getReqUrl2();

        Flowable<T> flowable = null;

        try {
            String json = "";
            // A null objInfo is posted as an empty JSON body.
            if (objInfo != null) {
                json = GsonUtils.toJson(objInfo);
            }

            RequestBody requestBody = RequestBody.create(jsonMediaType, json);

            Request request = OkHttpManager.getInstance()
                    .buildRequest(new Request.Builder().url(reqUrl).post(requestBody), headStr);

            Call call = OkHttpManager.getInstance().getClient().newCall(request);

            flowable = Flowable.create(new CallFlowableOnSubscribe<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flowable;
    }

    /**
     * 文件上传请求
     */
    public <T> Flowable<T> uploadFile(FormFile file, String headStr, ResponseParser<T> parser) {
        String reqUrl = getReqUrl2();

        Flowable<T> flowable = null;

        try {

            // The file is streamed from FormFile's path as application/octet-stream in a single
            // form-data part. Its field name and file name come from FormFile.
            File requestFile = new File(file.getPath());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addPart(Headers.of("Content-Disposition",
                    "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname() + "\""),
                    RequestBody.create(MediaType.parse("application/octet-stream"), requestFile));

            MultipartBody requestBody = builder.build();

            // The call runs on a client derived through newBuilder with a 30 s connect, 60 s write
            // and 20 s read timeout. The base client, which shares its pool with it, keeps its own
            // timeouts for other requests.
            Request request = OkHttpManager.getInstance().buildRequest(new Request.Builder().url(reqUrl).post(requestBody), headStr);

            // 上传使用单独的超时设置
            Call call = OkHttpManager.getInstance().getClient().newBuilder()
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build().newCall(request);

            flowable = Flowable.create(new CallFlowableOnSubscribe<T>(call, parser), BackpressureStrategy.BUFFER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flowable;
    }

    /**
     * A non-static inner class, because subscribe reads the outer tag and timeHeaderName fields.
     */
    private class CallFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {
        private Call call;
        private ResponseParser<T> parser; //返回数据解析

        public CallFlowableOnSubscribe(Call call, ResponseParser<T> parser) {
            this.call = call;
            this.parser = parser;
        }

        /**
         * http请求数据解析成最终的超类对象
         */
        @Override
        public void subscribe(FlowableEmitter<T> emitter) {
            try {
                //绑定取消操作，取消时中断正在执行的请求
                Call activeCall = call.clone();
                emitter.setDisposable(new CallDisposable(activeCall));

                //根据请求结果，获取返回的数据
                Response response = activeCall.execute();
                if (response != null) {
                    // response.header returns null when X-Time is absent, and that null is passed
                    // on to DateUtils as is.
                    String serverTime = response.header(timeHeaderName);
                    DateUtils.getInstance().updateServerTime(serverTime);

                    Logger.info(tag, "CallFlowableOnSubscribe subscribe  : " + emitter.isCancelled());
                    // If the subscriber cancelled while the request ran, the body is neither read
                    // nor emitted.
                    if (!emitter.isCancelled()) {
                        // 请求成功
                        if (response.isSuccessful()) {
                            //解析返回结果的数据
                            T t = parser.parse(response.body().string());
                            emitter.onNext(t);
                        } else {
                            response.close();
                            emitter.onError(new Exception("response is unsuccessful"));
                        }
                    }
                    // body().string() has already consumed the body, and this close releases the
                    // response on every non-exception path, including the cancelled one.
                    response.close();
                } else {
                    if (!emitter.isCancelled()) {
                        emitter.onError(new Exception("Http response is null"));
                    }
                }
            } catch (Throwable e) {
                Logger.error(tag, " Exception : " + e.getMessage());
                Logger.error(tag, " Exception : " + (e.getCause() == null));
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            } finally {
                // onComplete runs on every path. After an onError the emitter ignores it, so a
                // success gives one onNext followed by completion.
                emitter.onComplete();
            }
        }
    }

    /**
     * Links RxJava disposal to the OkHttp call: dispose cancels the call, and isDisposed reports
     * the call's canceled state.
     */
    protected final class CallDisposable implements Disposable {
        private Call call;

        public CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }

    }

}
