/*
 * Runs a camera scan screen on ScanController, which drives the SurfaceView preview and the
 * viewfinder overlay and reports back through initResult, handleDecode and captureFrame. The
 * result of camera set-up decides whether the no-permission panel is shown and the camera
 * permission requested. A decoded text is handed to CardUtils to open the matching card: on
 * success the screen closes, on error it shows a toast and restarts scanning one second later. The
 * scanner follows the activity lifecycle through onResume, onPause and onDestroy, and a BindCard
 * event from EventNotifier also closes the screen.
 */
package com.sollario.mall.deduct.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.view.zxing.ScanController;
import com.rensarix.baselibrary.view.zxing.decode.CaptureHandler;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.dialog.PermissionDialog;
import com.sollario.mall.base.widget.zxing.ViewfinderView;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.contract.BaseDeductContract;
import com.sollario.mall.deduct.presenter.CardPresenter;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

public class ScanActivity extends MvpMallBaseActivity<BaseDeductContract, CardPresenter> implements ActivityCompat.OnRequestPermissionsResultCallback,
        ScanController.InitCallback, CaptureHandler.CaptureCallback, BaseDeductContract {

    public static final String TAG = "ScanActivity";
    private ScanController scanUtil;
    private Handler handler;

    public static final String EXTRA_DIRECT_TO_CARD = "extra_direct_to_card";

    public SurfaceView surfaceView;
    private TextView tvNeedPermission;
    private ViewfinderView viewfinderView;//有个外框,还有框里的动画

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; once content is set, the
        // framework rejects window feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
        setContentView(DeductResources.LayoutIds.activity_scan);

        initView();
        initEvent();
    }

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 不显示系统的标题栏
        viewfinderView = (ViewfinderView) findViewById(DeductResources.IdRes.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(DeductResources.IdRes.surface_view);
        tvNeedPermission = findViewById(DeductResources.IdRes.tvToSystemSetting);
        scanUtil = new ScanController(this, surfaceView, viewfinderView, this, this);
        // The framing box is 245dp square and the zoom is set from 140dp, each converted to pixels
        // for the current screen density before being handed to the scanner.
        scanUtil.setFramingSize((int) DensityUtils.dp2px(ScanActivity.this, 245),
                (int) DensityUtils.dp2px(ScanActivity.this, 245));
        scanUtil.setZoom((int) DensityUtils.dp2px(ScanActivity.this, 140));
    }

    private void initEvent() {
        // The subscription made here is refreshed in onResume and removed in onDestroy; onEvent
        // closes the screen when a BindCard event arrives.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_BindCard, this);
        tvNeedPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general system settings screen, from which the user can grant the
                // camera permission manually.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        findViewById(DeductResources.IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 跳转到绑卡界面
        findViewById(DeductResources.IdRes.lyToBindCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-card page is opened first and the scanner then finished, so the scan
                // screen does not stay on the back stack.
                CardUtils.getInstance().toCardQuery(context);
                finish();
            }
        });
    }

    @Override
    public void onEvent(int eventTag, Object msg) {
        super.onEvent(eventTag, msg);
        if (EventType.EventType_BindCard == eventTag) {
            finish();
        }
    }

    /**
     * 扫描的初始化
     */
    @Override
    public void initResult(int result) {
        // Code 0 hides the permission dialog and the no-permission panel, -1 only shows a toast,
        // -2 and -3 both show the no-permission panel and request the camera permission, and any
        // other code is ignored.
        switch (result) {
            case 0:
                dismissPermissionDialog();
                View lyNoPermission = findViewById(DeductResources.IdRes.lyNoPermission);
                lyNoPermission.setVisibility(View.GONE);
                break;
            case -1:
                ToastUtils.showShortToast(ScanActivity.this, "摄像头不可用");
                break;
            case -2:
                showPermissionDialog();
                break;
            case -3:
                showPermissionDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // The decoded text is passed as a card code; only onComplete closes the screen, so after
        // an error the user stays here and can scan again.
        CardUtils.getInstance().toCardDetailByCode(ScanActivity.this, rawResult.getText(), new DeductProviderUtils.ResultCallback() {
            @Override
            public void onComplete() {
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.showShortToast(context, msg);
                // One second after the toast the scanner is paused and resumed, putting it through
                // the same steps as leaving and returning to the screen so a new code can be read.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanUtil.onPause();
                        scanUtil.onResume2();
                    }
                }, 1000);
            }
        });
    }


    public void okParseScanResult(ApiResponse<ActionEntity> data, String rawResult) {
        try {
            // An action is run only for a reply with code "0" and non-null data; it runs with both
            // type and data when both are non-empty, with the type alone when only the type is
            // present, and closes the screen in either case. Every other outcome, including an
            // exception, falls back to opening the raw scan text as a web page.
            if (data != null && data.getData() != null && "0".equals(data.getCode()) && data.getData() != null) {
                String actionType = data.getData().getActionType();
                String actionData = data.getData().getActionData();
                Logger.info(TAG, "actionType:" + actionType + "  actionData:" + actionData);
                if (!StringUtils.isEmpty(actionType) && !StringUtils.isEmpty(actionData)) {
                    AppCommonAction.getInstance().doAction(this, actionType, actionData, TAG);
                    finish();
                } else if (!StringUtils.isEmpty(actionType)) {
                    AppCommonAction.getInstance().doAction(this, actionType, TAG);
                    finish();
                } else {
                    toWebView(rawResult);
                }
            } else {
                toWebView(rawResult);
            }
        } catch (Exception e) {
            Logger.error(TAG, "handleQueryResult  : " + e.getMessage());
            toWebView(rawResult);
        }
    }

    private void toWebView(String url) {
        // An empty raw text opens nothing and leaves the scan screen open.
        if (!StringUtils.isEmpty(url)) {
            ProviderRouter.getInstance().openWebPage(context, TAG, "", url, true);
            finish();
        }
    }

    @Override
    public void captureFrame(Bitmap frame) {
        // The frame is only logged; BindCardActivity is opened whether or not a frame was
        // captured, and the screen then closes.
        Logger.info(TAG, "frame is null " + (frame == null));
        startActivity(new Intent(ScanActivity.this, BindCardActivity.class));
        hideLoadProgress();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 100 is handled: when granted, the scanning hint is shown and the
        // no-permission panel hidden; otherwise only the permission dialog is dismissed and the
        // panel stays visible.
        if (100 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //扫码中
                View tvHasPermissionText = findViewById(DeductResources.IdRes.tvHasPermissionText);
                tvHasPermissionText.setVisibility(View.VISIBLE);
                View lyNoPermission = findViewById(DeductResources.IdRes.lyNoPermission);
                lyNoPermission.setVisibility(View.GONE);
            } else {
                dismissPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscriber(this);
        // onResume2 is the same resume call used after a decode error, so returning to the screen
        // and recovering from a failed lookup restart scanning the same way.
        scanUtil.onResume2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanUtil.onPause();
    }

    @Override
    public void onDestroy() {
        EventNotifier.getInstance().removeSubscriber(this);
        scanUtil.onDestroy();
        super.onDestroy();
    }

    // 隐藏进度条并重新扫描
    public void hideLoadProgress() {
        // Returns the viewfinder to its start state and restarts the preview; hideQueryProgress
        // does the same, while showQueryProgress switches the overlay to its loading state.
        viewfinderView.setState(ViewfinderView.STATE_START);
        scanUtil.restartPreview();
    }

    private PermissionDialog permissionDialog;

    private void showPermissionDialog() {
        View lyNoPermission = findViewById(DeductResources.IdRes.lyNoPermission);
        lyNoPermission.setVisibility(View.VISIBLE);

        View lyToBindCard = findViewById(DeductResources.IdRes.lyToBindCard);
        lyToBindCard.setVisibility(View.VISIBLE);

        View tvHasPermissionText = findViewById(DeductResources.IdRes.tvHasPermissionText);
        tvHasPermissionText.setVisibility(View.GONE);

        // The permission request runs only while permissionDialog is null, so repeated calls reuse
        // the stored dialog and only update the panels; onResult and onDenied both show the same
        // toast when access is missing.
        if (permissionDialog == null) {
            permissionDialog = PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                    }
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                }
            });
        }
    }

    private void dismissPermissionDialog() {
        // Does nothing when no permission dialog has been requested yet, as happens when
        // initResult reports 0 straight away.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
    }

    public void showQueryProgress() {
        viewfinderView.setState(ViewfinderView.STATE_LOADING);
        // invalidate makes the overlay redraw at once with the loading state.
        viewfinderView.invalidate();
    }

    public void hideQueryProgress() {
        viewfinderView.setState(ViewfinderView.STATE_START);
        scanUtil.restartPreview();
    }

    @Override
    public CardPresenter createPresenter() {
        return new CardPresenter(this);
    }


    private Handler getHandler() {
        // The Handler is created on first use and reused for each delayed restart scheduled after
        // a decode error.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
}
