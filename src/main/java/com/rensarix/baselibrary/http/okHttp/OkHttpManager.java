/*
 * Shared OkHttp client plus synchronous GET and JSON POST helpers that return the response body as
 * a string. get and post build the request through buildRequest, which attaches X-Token,
 * X-Client-Info and an optional X-Host from HttpHeadManager and applies any User-Agent override;
 * execute then runs it on the lazily built shared client. Both client builders add
 * NetworkInterceptor first and LoggingInterceptor second, and check certificates and host names
 * with the platform defaults.
 */
package com.rensarix.baselibrary.http.okHttp;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc OkHttp 管理类
 */

public class OkHttpManager extends PrefsManager {

    /**
     * Post parameters are sent with this JSON type, encoded as UTF-8.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpManager instance;

    private OkHttpClient client;

    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the Android main
     * thread; LoggingInterceptor turns that case into an IOException. A non-2xx status such as 404
     * still closes the body before returning.
     */
    @SuppressWarnings("ConstantConditions")
    private String execute(Request request) throws Exception {
        // Stays null when request is null or when response.isSuccessful() is false. Any exception is rethrown
        // wrapped in a plain Exception.
        String result = null;
        try {
            if (request != null) {
                Response response = getClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    result = response.body().string();
                }
                response.body().close();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
        return result;
    }

    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            // A TLS context initialised with nulls uses the default key managers, trust managers
            // and random source; on any failure this method returns null.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return sSLSocketFactory;
    }

    public String get(String url, String host) throws Exception {
        try {
            return execute(buildRequest(new Request.Builder().url(url), host));
        } catch (IOException e) {
            Logger.error("OkHttpUtils", "Get : " + url + "\n" + e.getMessage() + "\n");
            throw new Exception(e.getMessage());
        }
    }

    public String post(String url, String param, String host) throws Exception {
        try {
            // The param string is sent as given, so it must already be JSON text.
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, param);
            return execute(buildRequest(new Request.Builder().url(url).post(body), host));
        } catch (IOException e) {
            Logger.error("OkHttpUtils", "Post : " + url + "\n" + e.getMessage() + "\n");
            throw new Exception(e.getMessage());
        }
    }

    /**
     * header() replaces any earlier value of the same name, so the token and client info from
     * HttpHeadManager override anything the builder already set; both are "" when no token is held
     * or client info was never loaded. X-Host is added only for a non-empty host, and the
     * interceptors use it to tag their logs.
     */
    public Request buildRequest(Request.Builder builder, String host) throws Exception {

        try {
            if (!StringUtils.isEmpty(HttpHeadManager.getInstance().getExtraHeader())) {
                // Applied only when an extra header is set; otherwise OkHttp's default User-Agent
                // stays.
                builder.removeHeader("User-Agent").header("User-Agent", HttpHeadManager.getInstance().getExtraHeader());
            }
            // 有HOST 添加HOST
            return StringUtils.isEmpty(host) ?
                    builder.header("X-Token", HttpHeadManager.getInstance().getToken())
                            .header("X-Client-Info", HttpHeadManager.getInstance().getClientInfo())
                            .build() :
                    builder.header("X-Token", HttpHeadManager.getInstance().getToken())
                            .header("X-Client-Info", HttpHeadManager.getInstance().getClientInfo())
                            .header("X-Host", host)
                            .build();

        } catch (Exception e) {
            Logger.error("OkHttpUtils", "getRequestWithHeader : " + host + "\n" + e.getMessage() + "\n");
            // The rethrown Exception keeps only the message, not the original exception.
            throw new Exception(e.getMessage());
        }
    }

    public OkHttpClient getClient() {

        // Built on first use and reused afterwards, so every call through execute shares its
        // connection pool and settings. Interceptors run in the order added, so the network check
        // fails a call before anything is logged.
        if (client == null) {
            // Waits up to 15 s to connect, 10 s per read and 30 s per write.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkInterceptor())
                    .addInterceptor(new LoggingInterceptor())
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(createSslSocketFactory(), new TrustAllCerts())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostName, SSLSession session) {
                            Logger.info("OkHttpUtils", "verify  : " + hostName);
                            // Only logs the host name; the accept or reject decision is the
                            // platform default verifier's.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                        }
                    }).build();
        }
        return client;
    }

    /**
     * Returns a fresh client with the same settings on every call; each has its own connection
     * pool and dispatcher and is not stored in client.
     */
    public OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new NetworkInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(), new TrustAllCerts())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostName, SSLSession session) {
                        Logger.info("OkHttpUtils", "verify  : " + hostName);
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                    }
                }).build();
    }

    /**
     * Delegates every check to the platform's default X509 trust manager, so a server certificate
     * is accepted only if the system trust store accepts it.
     */
    public static class TrustAllCerts implements X509TrustManager {
        /**
         * Loaded when each instance is created; a failure throws IllegalStateException from the
         * constructor, which then surfaces from getClient or newClient.
         */
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates;
                // the first X509TrustManager it offers is used.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformTrustManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }

}
