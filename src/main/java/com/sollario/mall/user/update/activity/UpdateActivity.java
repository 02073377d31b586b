/*
 * Shows an update screen with the current version, a footer line ending in a year, and the result
 * of an update check run through UpdatePresenter. onCreate builds the views, starts the check
 * behind a loading indicator and wires the clicks; the presenter answers through okCheckUpdate or
 * failCheckUpdate, which show or hide the update-info panel. The check button opens a confirm
 * dialog whose positive button starts a non-cancelable update of type TYPE_CONFIRMED with the
 * stored UpdateInfo. A tap sequence on the logo, version label and company line turns on developer
 * mode or switches server.
 */
package com.sollario.mall.user.update.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.DeveloperUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.user.R;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.UpdateManager;
import com.sollario.mall.user.update.UpdateWorker;
import com.sollario.mall.user.update.check.UpdateCheckContract;
import com.sollario.mall.user.update.presenter.UpdatePresenter;

/**
 * 版本更新页面
 */

public class UpdateActivity extends MvpMallBaseActivity<UpdateCheckContract.CheckUpdateView, UpdatePresenter> implements View.OnClickListener, UpdateCheckContract.CheckUpdateView {
    /**
     * Holds the first UpdateInfo from a successful check and is not replaced by later ones; it
     * stays null while no check has succeeded.
     */
    private UpdateInfo mUpdateInfo;
    private TextView tvUpdateTitle;
    private TextView tvUpdateRemark;
    private View vMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, top padding equal to the status bar height keeps the toolbar content
            // below the status bar.
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }


        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        vMargin = findViewById(R.id.v_margin);
        TextView tvCurVersion = (TextView) findViewById(R.id.tv_update_version_name);
        tvCurVersion.setText("版本号 " + ClientInfoUtils.getInstance().getVersionName(context));

        tvUpdateTitle = (TextView) findViewById(R.id.tv_update_title);
        tvUpdateRemark = (TextView) findViewById(R.id.tv_update_remark);

        tvTitle.setText("");

        String strTips = getResources().getString(R.string.update_logo_tips);

        TextView tvCompany = (TextView) findViewById(R.id.tvCompany);
        // Footer text is the tips string followed by the year formatted from the server time.
        tvCompany.setText(strTips + DateUtils.formatYear(DateUtils.getInstance().getServerTime()));
    }

    private void initData() {
        // Loading is shown only when a check is actually started, so the dismissLoading calls in
        // both callbacks pair with it; the error-click retry also comes through here.
        if (presenter != null) {
            showLoading();
            presenter.checkUpdate();
        }
    }


    @Override
    public void okCheckUpdate(UpdateInfo updateInfo) {
        dismissLoading();
        View llUpdateInfo = findViewById(R.id.ll_update_info);
        llUpdateInfo.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llUpdateInfo, View.VISIBLE);
        // Only the first result is kept, but the texts below follow each new result.
        if (mUpdateInfo == null)
            mUpdateInfo = updateInfo;
        tvUpdateTitle.setText(updateInfo.getAppName());
        tvUpdateRemark.setText(updateInfo.getRemark());
    }

    @Override
    public void failCheckUpdate() {
        dismissLoading();
        // On failure the info panel is hidden, the margin view is shown, and the title falls back
        // to the configured version.
        vMargin.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vMargin, View.VISIBLE);
        View llUpdateInfo = findViewById(R.id.ll_update_info);
        llUpdateInfo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llUpdateInfo, View.GONE);
        tvUpdateTitle.setText(ConfigUtils.getInstance().getVersion(context));
    }

    private void initEvent() {
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
        setDeveloperClick();

        // The error-click handler re-runs initData, which restarts the check.
        setOnErrorClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.check_update) {
            // The dialog opens whatever the check returned; after a failed check mUpdateInfo is
            // still null.
            showUpdateDialog();
        } else if (i == R.id.bt_back) {
            finish();
        }
    }

    public void showUpdateDialog() {
        DialogHelper.showTitledTwoButtonDialog(
                (Activity) context,
                "新版本上线了",
                "更流畅的体验，更贴心的功能",
                "取消",
                null,
                "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Overrides the default cancelability with false; createBuilder
                        // initializes UpdateUtils and start is subject to the Builder's shared
                        // 3-second guard.
                        UpdateManager
                                .createBuilder(context)
                                .setCancelable(false)
                                .setType(UpdateWorker.TYPE_CONFIRMED)
                                .setUpdateInfo(mUpdateInfo)
                                .start();
                    }
                }, false);
    }

    @Override
    public UpdatePresenter createPresenter() {
        return new UpdatePresenter(this);
    }


    /**
     * 连续快速点击 logo 7 次后，再连续点击版本号或公司信息可进入开发者功能
     */
    private void setDeveloperClick() {
        // One listener serves all three views, so its fields keep state across them; version-label
        // and company taps also share one timer and one counter. Each tap must come within 500 ms
        // of the stored time or the sequence restarts, and the version steps only count after the
        // logo sequence has set canVersionClick.
        View.OnClickListener clickListener = new View.OnClickListener() {
            long logoTimeStart = 0;
            int logoTimeCount = 0;
            boolean canVersionClick = false;
            long versionTimestart = 0;
            int versionClickTimes = 0;


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int i = v.getId();
                if (i == R.id.iv_app_logo) {
                    if (logoTimeStart == 0) {
                        logoTimeStart = System.currentTimeMillis();
                        logoTimeCount = 0;
                    } else {
                        // With logo taps at 0, 300, 600 ms and so on, each tap lands within 500 ms
                        // of the one before and raises the count; the eighth tap brings it to 7
                        // and unlocks the version and company taps.
                        if (System.currentTimeMillis() - logoTimeStart < 500) {
                            logoTimeCount++;
                            if (logoTimeCount == 7) {
                                canVersionClick = true;
                                // A short toast marks the unlock; the stored time is not refreshed
                                // on this tap.
                                ToastUtils.showShortToast(context, " ");
                            } else {
                                logoTimeStart = System.currentTimeMillis();
                            }
                        } else {
                            // A slow logo tap locks the version and company taps again and begins
                            // a new sequence.
                            canVersionClick = false;
                            logoTimeStart = System.currentTimeMillis();
                            logoTimeCount = 0;
                        }
                    }
                } else if (i == R.id.tv_update_version_name) {
                    if (canVersionClick) {

                        if (versionTimestart == 0) {
                            versionTimestart = System.currentTimeMillis();
                            versionClickTimes = 0;
                        } else {
                            if (System.currentTimeMillis() - versionTimestart < 500) {
                                versionClickTimes++;
                                if (versionClickTimes == 7) {
                                    // The seventh quick increment on the version label turns on
                                    // developer mode.
                                    DeveloperUtils.getInstance().enableDevelopMode(context);
                                } else {
                                    versionTimestart = System.currentTimeMillis();
                                }
                            } else {
                                versionTimestart = System.currentTimeMillis();
                                versionClickTimes = 0;
                                // A slow tap restarts the count and relocks once more than 3,000
                                // ms have passed since the stored logo tap time.
                                if (versionTimestart - logoTimeStart > 3000) {
                                    canVersionClick = false;
                                }
                            }

                        }
                    }
                } else if (i == R.id.tvCompany) {
                    if (canVersionClick) {
                        if (versionTimestart == 0) {
                            versionTimestart = System.currentTimeMillis();
                            versionClickTimes = 0;
                        } else {
                            if (System.currentTimeMillis() - versionTimestart < 500) {
                                versionClickTimes++;
                                if (versionClickTimes == 7) {
                                    // On the company line, a count of 7 switches to the local
                                    // server and a count of 14 to the online server.
                                    DeveloperUtils.getInstance().switchToLocalServer(context);
                                } else if (versionClickTimes == 14) {
                                    DeveloperUtils.getInstance().switchToOnlineServer(context);
                                } else {
                                    versionTimestart = System.currentTimeMillis();
                                }
                            } else {
                                versionTimestart = System.currentTimeMillis();
                                versionClickTimes = 0;
                                if (versionTimestart - logoTimeStart > 3000) {
                                    canVersionClick = false;
                                }
                            }
                        }
                    }
                }
            }
        };

        findViewById(R.id.iv_app_logo).setOnClickListener(clickListener);
        findViewById(R.id.tv_update_version_name).setOnClickListener(clickListener);
        findViewById(R.id.tvCompany).setOnClickListener(clickListener);
    }
}
