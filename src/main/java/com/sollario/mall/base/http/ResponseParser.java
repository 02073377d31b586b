/*
 * An implementation must override parse or parseResponse, because each default calls the other and
 * would recurse until a StackOverflowError.
 */
package com.sollario.mall.base.http;

/**
 * 返回数据解析
 */
public interface ResponseParser<T> {

    /**
     * http 请求的返回解析
     */
    default T parse(String data) throws Exception {
        return parseResponse(data);
    }

    /**
     * 与 parse 同义，解析器实现两者之一
     */
    default T parseResponse(String data) throws Exception {
        return parse(data);
    }
}
