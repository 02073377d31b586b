// Stand-in for the Testin crash/usage agent (com.testin.agent.TestinAgent). Nothing is sent: init
// logs the app key and channel.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

    public static void init(Context context, String key, String channelId) {
        Log.i("TestinAgent", "init appKey=" + key + " channel=" + channelId);
    }
}
