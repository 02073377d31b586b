/*
 * Subscriber whose onError splits failures: those NetworkErrorHelper classifies as network errors
 * reach onCodeError with code "-10001" and a fixed message, all others reach onRawError unchanged.
 */
package com.sollario.mall.base.mvp;

/**
 * 对于无法做判断的错误处理（例如弱网状态），使用异常回调
 */
public abstract class ErrorObserver<T> extends io.reactivex.subscribers.ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e)
    {
        if (NetworkErrorHelper.getInstance().isNetworkError(e))
        {
            onCodeError("-10001", NetworkErrorHelper.getInstance().networkErrorMessage);
        } else
        {
            onRawError(e);
        }

    }

    public abstract void onRawError(Throwable e);

    public abstract void onCodeError(String errCode, String errMsg);

}
