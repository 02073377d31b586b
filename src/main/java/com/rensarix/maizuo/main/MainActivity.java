/*
 * Main screen that places a MenuFragment in the menu container and routes incoming intents to its
 * tabs or to AppCommonAction. onCreate builds the menu, schedules a location permission check 5
 * seconds later through the handler, and runs any action entity carried by the intent, or else
 * handles cached push messages. The first onResume of each instance starts one upgrade check whose
 * result is stored, may open an upgrade dialog and refreshes the menu's message dot. The back key
 * first closes the soft keyboard, then needs two presses within 2 seconds to clear caches and end
 * the process.
 */
package com.rensarix.maizuo.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.utils.AppCacheManager;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.PushUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.LocationHelper;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.UpdateManager;
import com.sollario.mall.user.update.UpdateWorker;

public class MainActivity extends MallBaseActivity {
    /**
     * Used as subTAG, as the log tag and as the tag passed to AppCommonAction and LocationHelper.
     */
    private final String TAG = "MainActivity";

    /**
     * Server name of the upgrade check request made in initUpdateInfo.
     */
    public static final String SERVER_NAME_UPGRADE_CHECK = "mall.cfg.upgrade.check";
    public static boolean isStart = false;
    /*后台下方线程控制*/
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private MenuFragment menuFragment;

    /*旧版页面（main.fragment.*、推送与路由）用到的成员*/
    public static MainActivity instance;
    public boolean isDelMsg;
    public com.rensarix.maizuo.main.fragment.MovieFragment movieFragment;

    /**
     * Set at the start of initUpdateInfo, before the request returns, so later resumes of the same
     * instance skip the check even if it failed; a recreated activity starts with false and checks
     * again.
     */
    boolean isRequestUpdate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before onResume, because initUpdateInfo adds its subscription to it.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        subTAG = TAG;
        isStart = true;
        // Cleared in onDestroy only while it still points to this activity, so destroying an older
        // instance does not wipe a newer one's reference.
        instance = this;
        initFragment();
        /*5S之后首次启动，去请求定位*/
        handler.sendEmptyMessageDelayed(103, 5000);
        checkAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /*不保存状态，重建时由代码重新创建 Fragment*/
    }

    private void initFragment() {
        menuFragment = new MenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // transaction.replace runs as an argument, so the container is replaced once and VdsAgent
        // receives its result; commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.menu, menuFragment,
                transaction.replace(R.id.menu, menuFragment));
        transaction.commitAllowingStateLoss();
    }

    private void checkAction() {
        // With the "actionEntity" extra present, its type and data are logged and the action runs
        // through AppCommonAction; without it, cached push messages are handled instead.
        ActionEntity actionEntity = (ActionEntity) getIntent().getSerializableExtra("actionEntity");
        if (actionEntity != null) {
            Logger.info(TAG, "getActionEntity  : " + actionEntity.getActionType());
            Logger.info(TAG, "getActionEntity  : " + actionEntity.getActionData());
            AppCommonAction.getInstance().doAction(this, actionEntity, TAG);
        } else {
            PushUtils.handleCacheMessage(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRequestUpdate) {
            initUpdateInfo();
        }
    }

    private void initUpdateInfo() {
        isRequestUpdate = true;
        // Requests the upgrade info with an empty first argument and parses the body into
        // ApiResponse<UpdateInfo>; the subscription joins compositeDisposable, so unSubScribe
        // cancels it on destroy.
        compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", SERVER_NAME_UPGRADE_CHECK, new ResponseParser<ApiResponse<UpdateInfo>>() {
            @Override
            public ApiResponse<UpdateInfo> parseResponse(String body) throws Exception {
                return HttpUtils.getInstance().getResponseOb(body, UpdateInfo.class);
            }
        }).compose(RxSchedulers.<ApiResponse<UpdateInfo>>getIoMainFlowableTransformer()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UpdateInfo>>() {

            // Errors are dropped; since isRequestUpdate is already true, no retry follows in this
            // instance.
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ApiResponse<UpdateInfo> response) {
                // A null response or null data is skipped entirely, leaving stored update info and
                // the message dot untouched.
                if (response != null && response.getData() != null) {
                    UpdateInfoManager.getInstance().setUpdateInfo(response.getData());
                    // Only forced and important updates open a dialog; any other type is stored,
                    // and its version saved, without a prompt.
                    if (UpdateInfo.FORCEUPDATETYPE == response.getData().getIsForceUpdate()) {
                        showUpgradeDialog(response.getData());
                    } else if (UpdateInfo.IMPORTANTUPDATE == response.getData().getIsForceUpdate()) {
                        showUpgradeDialog(response.getData());
                    }
                    /*强制更新，本地最新版本号不保存*/
                    if (UpdateInfo.FORCEUPDATETYPE != response.getData().getIsForceUpdate()) {
                        UpdateInfoManager.getInstance().saveNewestVersion(MainActivity.this, response.getData().getVersion());
                    }
                    if (menuFragment != null) {
                        menuFragment.updateMessageDot();
                    }
                }
            }
        }));
    }

    /**
     * Picks the dialog by update type; a null updateInfo or any other type shows nothing. Both
     * dialogs show getForceText, or a default warning when it is empty.
     */
    public void showUpgradeDialog(final UpdateInfo updateInfo) {
        if (updateInfo != null) {
            switch (updateInfo.getIsForceUpdate()) {
                case UpdateInfo.FORCEUPDATETYPE:
                    DialogHelper.showNonDismissingDialog(MainActivity.this, "升级提示", StringUtils.isEmpty(updateInfo.getForceText()) ? "您当前版本过低，安全存在风险，需要升级到最新版本" : updateInfo.getForceText(), "立即升级", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The forced dialog has a single button; clicking hides its buttons so
                            // it cannot be pressed again, then starts a non-cancelable confirmed
                            // update.
                            VdsAgent.onClick(this, dialog, which);
                            ((NoticeDialog) dialog).hideButtonLayout();
                            UpdateManager.createBuilder(context)
                                    .setCancelable(false)
                                    .setType(UpdateWorker.TYPE_CONFIRMED)
                                    .setUpdateInfo(updateInfo)
                                    .start();
                        }
                    }, false);
                    break;
                case UpdateInfo.IMPORTANTUPDATE:
                    DialogHelper.showTitledTwoButtonDialog(MainActivity.this, "升级提示", StringUtils.isEmpty(updateInfo.getForceText()) ? "您当前版本过低，安全存在风险，需要升级到最新版本" : updateInfo.getForceText(), "取消", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only records the click and starts no update.
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, "立即升级", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            UpdateManager.createBuilder(context)
                                    .setCancelable(false)
                                    .setType(UpdateWorker.TYPE_CONFIRMED)
                                    .setUpdateInfo(updateInfo)
                                    .start();
                        }
                    }, false);
                    break;
            }
        }
    }


    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        selectPage(intent);
        checkAction();
    }

    private void selectPage(Intent intent) {
        try {
            // A missing extra gives -1; only 1 to 4 select a tab. Example: index 3 selects tab 3,
            // while 0, 5 or -1 are ignored; any exception is only logged.
            int index = intent.getIntExtra("index", -1);
            if (index > 0 && index < 5 && menuFragment != null) {
                menuFragment.selectTab(index);
            }
        } catch (Exception e) {
            Logger.info(TAG, "selectPage  : " + e.getMessage());
        }
    }

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is handled; other keys and back's up event go to
        // super. A true return from hideSoftInputFromWindow means the keyboard was shown, so this
        // press only closes it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            /*首先判断键盘是否显示，如果显示则隐藏键盘*/
            /*获取InputMethodManager，隐藏软键盘*/
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            /** 若键盘已显示，则隐藏键盘 */
            if (imm.hideSoftInputFromWindow(findViewById(R.id.content).getWindowToken(), 0)) {
                imm.hideSoftInputFromWindow(findViewById(R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            } else {
                /*按两次退出*/
                if (System.currentTimeMillis() - exitTime > 2000) {
                    String appName = getResources().getString(R.string.app_name);
                    String tipInfo = getResources().getString(R.string.exit_prompt);
                    ToastUtils.showShortToast(getApplicationContext(), tipInfo + appName);
                    // Recording the time opens the 2 second window. Example: a press at 10000 ms
                    // prompts and sets exitTime; a press at 11500 (gap 1500) exits, while one at
                    // 12500 (gap 2500) prompts again.
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    // Exit path: caches are cleared and the activity finished, then a background
                    // thread waits 500 ms and runs System.exit(0) on the UI thread, ending the
                    // whole process.
                    AppCacheManager.getInstance().clearAllCaches(MainActivity.this);
                    finish();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            });
                        }
                    }).start();
                }

                // The back press is consumed in both branches, so super does not see it.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes match the handler's message codes; only the first grant result is checked,
        // and an empty result array counts as denied.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HttpHeadManager.getInstance().initClientInfo(this);
                }
                break;
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /*准许定位*/
                    LocationHelper.createClientOption().startLocation(MainActivity.this, null, TAG);
                }
                break;
        }
    }


    /*///////////////////////////////////////////////////////////////////////
     *   权限申请
     *///////////////////////////////////////////////////////////////////////

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 103 is sent from onCreate after 5000 ms. When requestPermissions returns
            // false, location starts at once; otherwise the 103 case of onRequestPermissionsResult
            // starts it after a grant.
            switch (msg.what) {
                case 101:
                    if (PermissionUtils.getInstance().requestPermission(MainActivity.this, 101, Manifest.permission.READ_PHONE_STATE)) {
                        Logger.info(TAG, "onCreate  : " + Manifest.permission.READ_PHONE_STATE);
                    }
                    break;
                case 103:
                    if (!PermissionUtils.getInstance().requestPermissions(MainActivity.this, 103, null, PermissionUtils.LOCATION_PERMISSIONS)) {
                        LocationHelper.createClientOption().startLocation(MainActivity.this, null, TAG);
                    }
            }
        }
    };

    /*/////////////////////////////////////////////////////
    *       退出
     */
    @Override
    public void onDestroy() {
        // Order: instance is cleared only if it is still this activity, pending requests are
        // disposed, then the menu's tab fragments are removed.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        unSubScribe();
        if (menuFragment != null) {
            menuFragment.removeTabFragments();
        }
    }

    public void unSubScribe() {
        // Guarded so a second call does nothing; after dispose, RxJava disposes anything later
        // added to this composite right away.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    /**
     * 旧版路由按序号切换底部标签
     */
    public void toPage(int index) {
        // Unlike selectPage, the index is passed on unchecked; nothing happens while menuFragment
        // is null.
        if (menuFragment != null) {
            menuFragment.selectTab(index);
        }
    }

    /*旧版首页的卖座卡提示与引导层，本首页没有这两个视图*/
    public void showMaiZuoCardTip() {
    }

    public void hideMaiZuoCardTip() {
    }

    public void setTipShow() {
    }

    public void setTipHide() {
    }

    /**
     * Empty like the tip methods, so callers get no guide layer.
     */
    public void showGuideLayer() {
    }

}
