/*
 * Runs the launch screen. It waits for the ad container's first layout and asks for privacy
 * consent when needed. Then it either follows a deep-link action or waits for a launch ad. A deep
 * link in the intent data opens the next page at once with the action it encodes. Otherwise the
 * presenter is asked for an ad while a three-second deadline message is queued. A loaded ad
 * replaces that deadline with an immediate message, and the handler then shows AdFragment in ll_ad
 * or opens the next page.
 */
package com.rensarix.maizuo.main.startup;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.application.AppContext;
import com.rensarix.maizuo.main.application.InitUtils;
import com.rensarix.maizuo.main.startup.contract.LaunchAdContract;
import com.rensarix.maizuo.main.startup.helper.StartupHelper;
import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.rensarix.maizuo.main.startup.presenter.LaunchAdPresenter;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EntranceActivity extends MvpMallBaseActivity<LaunchAdContract.AdView, LaunchAdPresenter> implements LaunchAdContract.AdView {
    public static final String TAG = "EntranceActivity";
    /**
     * What code of the deadline message; every message this handler receives uses it.
     */
    public static final int ActionShowAd = 0x100;

    /**
     * Set once a deep-link action has been dispatched, so init does not dispatch it again in this
     * instance.
     */
    private boolean hasDoAction = false;


    private Ad adEntity;
    private FragmentTransaction fragmentTransaction;

    /**
     * Both are set only in okLoadAd, and the ad is shown only when it loaded and StartupHelper
     * says to show it.
     */
    private boolean isOkLoadAd, isNeedShowAd;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message can still arrive after the next page was opened and this activity
            // began finishing.
            if (isFinishing()) {
                return;
            }
            if (isNeedShowAd && isOkLoadAd) {
                Bundle bundle = new Bundle();
                // The key matches what AdFragment reads in showAd.
                bundle.putSerializable("extra_ad" , adEntity);
                AdFragment fragment = new AdFragment();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction2 = fragmentTransaction.setCustomAnimations(R.anim.anim_ad_fragment_in, 0);
                // The replace itself runs while the last argument is evaluated; VdsAgent receives
                // the transaction and its result.
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction2, R.id.ll_ad , fragment , fragmentTransaction2.replace(R.id.ll_ad , fragment));;
                // A FragmentTransaction can be committed only once, and this one was begun in
                // onCreate, so this branch must run at most once per activity.
                fragmentTransaction.commitAllowingStateLoss();
                Logger.info(TAG, "Handler  Start AdFragment");
            } else {
                toMainWithAction(null);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_entrance);
        subTAG = TAG;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Consent handling waits for the first layout of ll_ad, and the listener removes itself so
        // it runs only once.
        findViewById(R.id.ll_ad).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right
                    , int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                findViewById(R.id.ll_ad).removeOnLayoutChangeListener(this);
                showprivacyDialog();
            }
        });
    }

    private void showprivacyDialog() {
        try {
            Logger.info(TAG, "showprivacyDialog  : ");
            if (PrivacyUtils.needsPrivacyConsent(this)) {
                PrivacyUtils privacyUtils = new PrivacyUtils();
                privacyUtils.showPrivacyDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        try {
                            if (dialog != null) dialog.dismiss();
                            SharedPrefHelper helper = new SharedPrefHelper(EntranceActivity.this);
                            InitUtils.allowPrivacy(AppContext.application);
                            helper.putBoolean("SP_User_Privace_Flag", true);
                            helper.commit();

                            PrivacyUtils.confirmForcedPrivacy(EntranceActivity.this);
                        } catch (Exception e) {
                            Logger.error(TAG, "onClick  : " + e.getMessage());
                        }
                        // init runs after the click whether or not storing consent threw.
                        init();
                    }
                });
            } else {
                init();
            }
        } catch (Exception e) {
            Logger.error(TAG, "showprivacyDialog  : " + e.getMessage());
            // If checking or showing the dialog throws, startup continues anyway.
            init();
        }
    }

    @Override
    public void RefereHttpHeader() {
        // The base header refresh runs only once needsPrivacyConsent returns false.
        if(!PrivacyUtils.needsPrivacyConsent(this))super.RefereHttpHeader();
    }

    private void init(){
        RefereHttpHeader();
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.info(TAG, "onCreate  : " + getIntent().getAction());
            Logger.info(TAG, "onCreate  hasDoAction : " + hasDoAction);

            ActionEntity actionEntity = getActionEntity(uri);
            // A deep link skips the ad flow entirely. An unparsable link or a repeat falls back to
            // initData.
            if (actionEntity != null && !hasDoAction) {
                hasDoAction = true;
                toMainWithAction(actionEntity);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    private void initData() {
        int time = 3000;
        Logger.info(TAG, "time: " + time);
        getPresenter().loadAd(this);
        getPresenter().checkPrivacyPolicy(this);
        // If okLoadAd never arrives, this fires after 3000 ms with isOkLoadAd false and opens the
        // next page.
        handler.sendEmptyMessageDelayed(ActionShowAd, time);
    }

    @Override
    public void okLoadAd( Ad adEntity) {
        this.isOkLoadAd = true;
        this.adEntity = adEntity;
        isNeedShowAd = StartupHelper.shouldShowAd(this, adEntity);
        Logger.info(TAG, "isNeedShowAd:" + isNeedShowAd);

        // Even when the ad should not be shown, the immediate message makes the handler open the
        // next page without waiting.
        handler.removeMessages(ActionShowAd);
        handler.sendEmptyMessage(ActionShowAd);
    }

    @Override
    public void failLoadAd() {
        // The deadline may already have opened the next page.
        if (isFinishing()) {
            return;
        }
        toMainWithAction(null);
        Logger.info(TAG, "isNeedShowAd:" + isNeedShowAd);
        // Removing the deadline keeps the handler from opening the next page a second time.
        handler.removeMessages(ActionShowAd);
    }

    @Override
    public LaunchAdPresenter createPresenter() {
        return new LaunchAdPresenter();
    }

    private void toMainWithAction(ActionEntity actionEntity) {
        new StartupHelper().openNextPage(this, actionEntity);
    }

    private ActionEntity getActionEntity(Uri uri) {
        if (uri != null) {
            ActionEntity actionEntity = new ActionEntity();
            // at gives the action type. ad is URL-decoded once more as UTF-8 after
            // getQueryParameter's own decoding, so %2541 in the link ends as A. An encoding error
            // returns null; otherwise an entity is returned even with both parameters missing.
            actionEntity.setActionType(uri.getQueryParameter("at"));
            String actionData = uri.getQueryParameter("ad");
            Logger.info(TAG, "uri  : " + uri.toString());
            if (!StringUtils.isEmpty(actionData)) {
                try {
                    actionEntity.setActionData(URLDecoder.decode(actionData, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger.error(TAG, "getActionEntity  : " + e.getMessage());
                    return null;
                }
            }
            Logger.info(TAG, "getActionEntity actionType : " + actionEntity.getActionType());
            Logger.info(TAG, "getActionEntity actionData : " + actionEntity.getActionData());
            return actionEntity;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending deadline so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
