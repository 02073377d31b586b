// Stand-in for the Tencent XG push SDK's registration result (com.tencent.android.tpush.XGPushRegisterResult).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

    private final String token;
    private final String account;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushManager.EXTRA_TOKEN);
        account = intent.getStringExtra(XGPushManager.EXTRA_ACCOUNT);
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
