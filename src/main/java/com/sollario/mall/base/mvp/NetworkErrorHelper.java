/*
 * One shared instance decides whether a throwable is a network error: it must be an IOException
 * whose cause is a NetWorkException. Null or anything else returns false; a failed cast is caught
 * and logged.
 */
package com.sollario.mall.base.mvp;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.NetWorkException;

import java.io.IOException;

public class NetworkErrorHelper {

    /**
     * ErrorObserver passes this text with code "-10001".
     */
    public final String networkErrorMessage = "网络不给力";

    private final static NetworkErrorHelper instance = new NetworkErrorHelper();
    
    private NetworkErrorHelper()
    {

    }
    public static NetworkErrorHelper getInstance()
    {
        return instance;
    }
    
    public boolean isNetworkError(Throwable e)
    {
        if (e != null)
        {
            try {
                // a non-IOException fails the cast and is logged below
                IOException ex = (IOException) e;
                Logger.info("SubscriberUtils","NerWorkErrorToast  : " + (e.getCause() != null));
                Logger.info("SubscriberUtils","NerWorkErrorToast  : " + (e.getCause() instanceof NetWorkException));
                // An IOException wrapping a NetWorkException returns true; a bare IOException logs
                // two lines and returns false.
                if (e.getCause() != null && ex.getCause() instanceof NetWorkException)
                {
                    return true;
                }
            }catch (Exception er){
                Logger.error("SubscriberUtils","NerWorkErrorToast  : " + er.getMessage());
            }
        }
        return false;

    }
}
