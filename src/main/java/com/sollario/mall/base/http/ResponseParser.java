package com.sollario.mall.base.http;

/**
 * 返回数据解析
 */
public interface ResponseParser<T> {

    /**
     * http 请求的返回解析
     */
    T parse(String data) throws Exception;
}
