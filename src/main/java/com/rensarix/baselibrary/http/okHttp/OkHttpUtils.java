/*
 * Sends blocking HTTP requests through one shared OkHttpClient and returns response bodies as
 * strings. Every GET, POST, PUT and upload method builds a Request.Builder and passes it to
 * buildRequest. That method attaches X-Token and X-Client-Info from HttpHeadUtils plus an optional
 * X-Host header, then hands the request to execute2. The overloads without a host argument pass
 * null, so no X-Host header is sent. Header values are read each time a request is built, so a
 * token update takes effect on the next call.
 */
package com.rensarix.baselibrary.http.okHttp;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferencesManager;
import com.rensarix.baselibrary.http.httpHead.HttpHeadUtils;
import com.rensarix.baselibrary.utils.CodecUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @ClassName: OkHttpUtils
 * @Description: OKHttp3 封装
 */
public class OkHttpUtils extends PreferencesManager {

    /**
     * Created lazily by getInstance and shared; its client is built on first use in getClient.
     */
    private static OkHttpUtils instance;
    /**
     * Content type for the JSON bodies sent by post3 and put3.
     */
    public static final MediaType JSON_TYPE = MediaType
            .parse("application/json; charset=utf-8");
    private OkHttpClient client;

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the response arrives. Returns the body text for a 2xx
     * status, and null for any other status or a null request; failures are rethrown wrapped in a
     * new Exception.
     */
    private String execute2(Request request) throws Exception {
        String result = null;
        try {
            if (request != null) {
                Response response = getClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    // The unsuccessful response is closed here because its body is never read.
                    response.close();
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }

        return result;
    }

    /**
     * get方式
     *
     * @param url
     * @return
     * @throws Exception
     */
    public String get(String url) throws Exception {
        // The null httptype means no X-Host header is
        // sent.
        return get(url, (String) null);
    }

    /**
     * Sends a multipart POST with no X-Host header.
     */
    public String upload(String url, FormFile file) throws Exception {
        return upload(url, file, null);
    }


    /**
     * UPload If Multipart
     *
     * @param url
     * @param file
     * @param httptype
     * @return
     * @throws Exception
     */
    public String upload(String url, FormFile file, String httptype) throws Exception {
        try {
            // The file at FormFile.getPath is sent as one form-data part named by
            // getParameterName, carrying getFilname as the file name and an
            // application/octet-stream body.
            File f = new File(file.getPath());
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname() + "\""),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f))
                    .build();
            
            return execute2(buildRequest(new Request.Builder().url(url).post(requestBody),httptype));
        } catch (Exception ex) {
            // Any failure is logged with the URL and rethrown as a new Exception that carries only
            // the message.
            Logger.error("OkHttpUtils", "UPload : " + url + "\n" + ex.getMessage() + "\n");
            throw new Exception(ex.getMessage());
        }
    }

    public String get(String url, String httptype) throws Exception {
        String result = null;
        try {

            Request request = buildRequest(new Request.Builder().url(url), httptype);
            result = execute2(request);
        } catch (IOException ex) {
            Logger.error("OkHttpUtils", "Get : " + url + "\n" + ex.getMessage() + "\n");
            throw new Exception(ex.getMessage());
        }

        return result;
    }

    /**
     * post方式
     *
     * @param url
     * @param json
     * @return
     * @throws Exception
     */
    public String post3(String url, final String json, String httptype)
            throws Exception {
        String result = null;
        try {

            RequestBody body = RequestBody.create(JSON_TYPE, json);

            Request request = buildRequest(new Request.Builder().url(url).post(body), httptype);
            result = execute2(request);
        } catch (IOException ex) {
            Logger.error("OkHttpUtils", "Post : " + url + "\n" + ex.getMessage() + "\n");
            throw new Exception(ex.getMessage());
        }
        return result;
    }

   public Request buildRequest(Request.Builder builder, String httptype) throws Exception {
        try
        {
            // When httptype is empty only X-Token and X-Client-Info are added; with "api" a third
            // header, X-Host: api, follows them.
            if (CodecUtils.isEmpty(httptype)) {
                return builder.addHeader("X-Token", HttpHeadUtils.getInstance().getToken())
                        .addHeader("X-Client-Info",
                                HttpHeadUtils.getInstance().getClientInfo())
                        .build();
            } else {
                return builder.addHeader("X-Token", HttpHeadUtils.getInstance().getToken())
                        .addHeader("X-Client-Info",
                                HttpHeadUtils.getInstance().getClientInfo())
                        .addHeader("X-Host", httptype)
                        .build();
            }
        } catch (Exception ex) {
            // Failures while building are logged with the host value and rethrown as a plain
            // Exception holding only the message.
            Logger.error("OkHttpUtils", "getRequestWithHeader : " + httptype + "\n" + ex.getMessage() + "\n");
            throw new Exception(ex.getMessage());
        }
    }


    /**
     * Same as post3 but without an X-Host header.
     */
    public String post2(String url, final String json) throws Exception {
        return post3(url, json, null);
    }

    /**
     * put 方法
     *
     * @param url
     * @param json
     * @return
     * @throws Exception
     */
    public String put3(String url, final String json, String httptype) throws Exception {
        String result = null;
        try {

            RequestBody body = RequestBody.create(JSON_TYPE, json);

            Request request = buildRequest(new Request.Builder().url(url).put(body), httptype);
            result = execute2(request);
        } catch (IOException ex) {
            Logger.error("OkHttpUtils", "Put : " + url + "\n" + ex.getMessage() + "\n");
            throw new Exception(ex.getMessage());
        }
        return result;
    }


    public OkHttpClient getClient() {
        if (client == null) {
            // Every request passes through LoggingInterceptor; timeouts are 15 s to connect, 10 s
            // per read and 30 s per write.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .readTimeout(10, TimeUnit.SECONDS)   //设置读取超时时间
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)   //设置写的超时时间
                    .build();
        }
        return client;
    }

    /**
     * Same as put3 but without an X-Host header.
     */
    public String put2(String url,  final String json) throws Exception {
        return put3(url,json,null);
    }
}
