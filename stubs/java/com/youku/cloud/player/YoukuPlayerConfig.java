// Stand-in for the Youku cloud player's set-up (com.youku.cloud.player.YoukuPlayerConfig): it keeps
// the client id and secret and whether onInitial ran, which YoukuPlayerView reports on.
package com.youku.cloud.player;

import android.app.Application;
import android.text.TextUtils;

public class YoukuPlayerConfig {

    private static volatile String clientId;
    private static volatile String clientSecret;
    private static volatile boolean initialized;

    public static void setLog(boolean enabled) {
    }

    public static void setClientIdAndSecret(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    public static void onInitial(Application application) {
        initialized = application != null;
    }

    /** Whether onInitial ran with a client id and secret set. */
    static boolean isReady() {
        return initialized && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
    }
}
