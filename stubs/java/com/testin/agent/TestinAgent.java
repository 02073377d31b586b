// Stand-in for the Testin crash/usage agent (com.testin.agent.TestinAgent). Nothing is sent: init
// keeps the app key and channel in memory and logs them.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

    private static volatile String appKey;
    private static volatile String channel;

    public static void init(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
        Log.i("TestinAgent", "init appKey=" + key + " channel=" + channelId);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
