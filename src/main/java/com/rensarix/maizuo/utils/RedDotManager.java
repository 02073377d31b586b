/*
 * Tells the server that a red-dot message was read, sending the request on AsyncTask's thread pool
 * so callers do not block. A single shared instance is created on first use.
 */
package com.rensarix.maizuo.utils;

import android.os.AsyncTask;

import com.rensarix.maizuo.ob.requestOb.PostReddotMsgConsume;
import com.rensarix.maizuo.server.api.ServerDbImpl;

public class RedDotManager {
    private static RedDotManager instance = null;

    public static RedDotManager getInstance() {
        if(instance == null) {
            instance = new RedDotManager();
        }
        return instance;
    }

    /**
     * 告诉后台消息已经被读取
     */
    public void consumeRedDot(String userId, String appId, String deviceId, String messageId,String type) {
        // appId, deviceId and type may be empty; only a missing user or message skips the request.
        if(StringUtil.isEmpty(userId) || (StringUtil.isEmpty(messageId))) {
            return;
        }

        ConsumeRedDotTask consumeTask = new ConsumeRedDotTask();
        // The array order must match the indexes read in consume. The thread pool lets several
        // requests run in parallel.
        consumeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, appId, deviceId, messageId, type});
    }

    /**
     * 消费红点消息后台线程
     */
    class ConsumeRedDotTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] given to executeOnExecutor arrives as this same array, so the cast
            // holds; the reply is returned but never used.
            return consume((String[])params);
        }

        protected String consume(String... params) {
            String userId = params[0];
            String appId = params[1];
            String deviceId = params[2];
            String messageId = params[3];
            String type = params[4];
            PostReddotMsgConsume request = new PostReddotMsgConsume(userId,appId,deviceId,messageId,type);
            ServerDbImpl serverDbImpl = new ServerDbImpl();
            return serverDbImpl.consumeRedDotMsg(request);
        }
    }
}
