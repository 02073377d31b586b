package com.rensarix.baselibrary.http.okHttp;

/**
 * desc 无网络时由 NetworkInterceptor 作为 IOException 的 cause 抛出，调用方据此区分"网络未连接"与其它 IO 错误
 */
public class NetWorkException extends Exception {

    public NetWorkException(String message) {
        super(message);
    }
}
