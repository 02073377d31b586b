// Stand-in for the Tencent XG push SDK's registration result (com.tencent.android.tpush.XGPushRegisterResult).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushManager.EXTRA_TOKEN);
    }

    public String getToken() {
        return token;
    }
}
