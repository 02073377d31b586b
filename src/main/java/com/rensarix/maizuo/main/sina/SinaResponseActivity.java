/*
 * Receives the result of a Weibo share that returns to this activity, reports it to the open
 * WebFragment and shows a toast before closing. onCreate builds the share API and hands it the
 * launch intent, and onNewIntent hands later intents to the same API; each successful
 * handleWeiboResponse call leads into onResponse.
 */
package com.rensarix.maizuo.main.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rensarix.baselibrary.weibo.WeiboShareApi;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.fragment.WebFragment;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;

public class SinaResponseActivity extends Activity implements IWeiboHandler.Response {
    /**
     * Set only in onCreate; onNewIntent uses it without a null check, so onCreate must have run
     * first.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调

        mWeiboShareAPI = new WeiboShareApi(SinaResponseActivity.this, ServerConfig.getSinaAppId()).getWeiboApi();
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    /**
     * 接收微客户端博请求的数据。 当微博客户端唤起当前应用并进行分享时，该方法被调用。
     *
     * @param intent
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调

        // Warning: mWeiboShareAPI.handleWeiboResponse(intent, this) 不可少
        mWeiboShareAPI.handleWeiboResponse(intent, SinaResponseActivity.this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // The transaction id is passed along so the web page can match this result to the share it
        // started.
        String transaction = baseResp.transaction;
        System.out.println("weibo callback");
        if (WebFragment.instance != null){
            System.out.println("share to weibo callback");
            // The raw Weibo error code goes to the page unchanged; the page is only told when a
            // WebFragment instance currently exists.
            WebFragment.instance.callShareStatus(2, baseResp.errCode, transaction);
        }
        // Codes other than these three show no toast, but the activity still finishes below.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        // Finishing here keeps the user from landing on an empty screen after the share completes.
        finish();
    }

}
