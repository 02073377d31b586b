// Stand-in for the Tencent XG push SDK's settings (com.tencent.android.tpush.XGPushConfig).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean enabled) {
    }
}
