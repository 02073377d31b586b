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

import okhttp3.aa;
import okhttp3.u;
import okhttp3.w;
import okhttp3.y;
import okhttp3.z;

/**
 * desc OkHttp 管理类
 */

public class OkHttpManager extends PrefsManager {

    public final static u JSON_MEDIA_TYPE = u.b("application/json; charset=utf-8");

    private static OkHttpManager instance;

    private w client;

    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    private String execute(y request) throws Exception {
        // Stays null when request is null or when response.c() is false. Any exception is rethrown
        // wrapped in a plain Exception.
        String result = null;
        try {
            if (request != null) {
                aa response = getClient().a(request).a();
                if (response.c()) {
                    result = response.f().d();
                }
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
        return result;
    }

    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            // Uses default key managers, trust managers and randomness. Returns null if the TLS
            // context cannot be created.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return sSLSocketFactory;
    }

    public String get(String url, String host) throws Exception {
        try {
            return execute(buildRequest(new y.a().a(url), host));
        } catch (IOException e) {
            Logger.error("OkHttpUtils", "Get : " + url + "\n" + e.getMessage() + "\n");
            throw new Exception(e.getMessage());
        }
    }

    public String post(String url, String param, String host) throws Exception {
        try {
            z body = z.a(JSON_MEDIA_TYPE, param);
            return execute(buildRequest(new y.a().a(url).a(body), host));
        } catch (IOException e) {
            Logger.error("OkHttpUtils", "Post : " + url + "\n" + e.getMessage() + "\n");
            throw new Exception(e.getMessage());
        }
    }

    public y buildRequest(y.a builder, String host) throws Exception {

        try {
            // User-Agent is removed and replaced only when an extra header is set. Otherwise the
            // client's default is left alone.
            if (!StringUtils.isEmpty(HttpHeadManager.getInstance().getExtraHeader())) {
                builder.b("User-Agent").b("User-Agent", HttpHeadManager.getInstance().getExtraHeader());
            }
            // 有HOST 添加HOST
            return StringUtils.isEmpty(host) ?
                    builder.b("X-Token", HttpHeadManager.getInstance().getToken())
                            .b("X-Client-Info", HttpHeadManager.getInstance().getClientInfo())
                            .a() :
                    builder.b("X-Token", HttpHeadManager.getInstance().getToken())
                            .b("X-Client-Info", HttpHeadManager.getInstance().getClientInfo())
                            .b("X-Host", host)
                            .a();

        } catch (Exception e) {
            Logger.error("OkHttpUtils", "getRequestWithHeader : " + host + "\n" + e.getMessage() + "\n");
            throw new Exception(e.getMessage());
        }
    }

    public w getClient() {

        // Built on the first call and reused afterward. NetworkInterceptor is added before
        // LoggingInterceptor.
        if (client == null) {
            client = new w.a()
                    .a(new NetworkInterceptor())
                    .a(new LoggingInterceptor())
                    .b(10, TimeUnit.SECONDS)
                    .a(15, TimeUnit.SECONDS)
                    .c(30, TimeUnit.SECONDS)
                    .a(createSslSocketFactory(), new TrustAllCerts())
                    .a(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostName, SSLSession session) {
                            Logger.info("OkHttpUtils", "verify  : " + hostName);
                            // Logs each host, then gives the decision to the platform default
                            // hostname verifier.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                        }
                    }).a();
        }
        return client;
    }

    public w newClient() {
        // Builds a new client on every call with the same interceptors, timeouts (10, 15 and 30
        // seconds) and TLS setup as getClient.
        return new w.a()
                .a(new NetworkInterceptor())
                .a(new LoggingInterceptor())
                .b(10, TimeUnit.SECONDS)
                .a(15, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS)
                .a(createSslSocketFactory(), new TrustAllCerts())
                .a(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostName, SSLSession session) {
                        Logger.info("OkHttpUtils", "verify  : " + hostName);
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                    }
                }).a();
    }

    public static class TrustAllCerts implements X509TrustManager {
        /**
         * Loaded once per instance. If no X509TrustManager can be found, construction fails with
         * IllegalStateException.
         */
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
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
