/*
 * Base activity that gives subclasses a full-page loading view, an error view and a modal loading
 * dialog, and reports page-visit timing. Showing any one of the three first hides the others. The
 * views are looked up lazily by fixed ids, so in a layout without ll_loading or ll_error those
 * calls do nothing. onResume stamps the enter time and onPause reports the page event, and the
 * reported flag limits each visit to one report.
 */
package com.sollario.mall.base;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseActivity;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.LoadingView;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.dialog.LoadingDialog;

/**
 * <p>Description:Activity基类 </p>
 */
public class MallBaseActivity extends BaseActivity implements LoadingView {
    /** 通用加载页 */
    protected View loadingView;
    /**
     * Re-read from the loading view on every showLoading.
     */
    private ImageView imageView;
    /**
     * Loaded once on the first showLoading and reused after that.
     */
    private Drawable drawable;
    /**
     * Taken from the image view after setImageDrawable. The start and stop helpers check it for
     * null, so calling them before the first showLoading does no harm.
     */
    private AnimationDrawable animationDrawable;
    /** 通用加载失败页 */
    protected View errorView;
    /**
     * Created on the first showActionLoading, reused after that, and dismissed in onDestroy.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Attached each time the error view is shown, so a new listener only takes effect on the next
     * showErrorView.
     */
    private View.OnClickListener onClickListener;

    /**
     * Stays null until setPageEvent is called; without it no report is ever sent.
     */
    private PageEvent pageEvent;
    /**
     * Stops repeated pauses without a new resume from sending the same visit twice; setEnterTime
     * clears it.
     */
    private boolean reported = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Wires the back button here because bt_back can only be found after the layout has been
        // inflated.
        setBackBtnDefaultAction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setEnterTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports on every pause, so a visit ends when the activity leaves the foreground.
        reportEvent();
    }

    @Override
    public void RefereHttpHeader() {
        super.RefereHttpHeader();
        // Passes the current session token and user agent to the shared header manager.
        HttpHeadManager.getInstance().onResume(this, UserSession.getInstance().getToken(this), UserAgentUtils.getUserAgent(this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the base teardown so it does not outlive its window.
        dismissActionLoading();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with a non-empty "pay_result" extra is broadcast as Scene_UnionPay_CallBack,
        // whatever the requestCode or resultCode.
        if (data != null && data.getExtras() != null) {
            String self = data.getExtras().getString("pay_result");
            if (!StringUtils.isEmpty(self))
                // 通知支付结果
                ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_UnionPay_CallBack, self);
        }
    }

    public void initView() {
    }

    public void setBaseInfo(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        // An empty title leaves the existing text of tv_title unchanged.
        if (titleTextView != null && !StringUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        //修改状态栏样式
        StatusBarUtils.applyStatusBarStyle(this, true);
        // From KITKAT on, the toolbar is padded at the top by the status bar height so the title
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View titlaView = findViewById(R.id.layout_toolbar);
            if (titlaView != null) {
                //修改标题内容距离顶部的距离  兼容 安卓4.4 以上版本  使title向下移动一段距离
                titlaView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }


    protected void setBackBtnDefaultAction() {
        // Does nothing if the layout has no bt_back.
        if (findViewById(R.id.bt_back) != null) {
            findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 验证登录方法
     *
     * @return
     */
    public boolean ValidityLogin() {
        // When logged out, opens the login screen and returns false, so the caller should stop its
        // action.
        if (UserSession.getInstance().isLoggedIn(MallBaseActivity.this)) {
            return true;
        } else {
            ProviderRouter.getInstance().openLogin(MallBaseActivity.this);
            return false;
        }
    }

    @Override
    public void showLoading() {
        // Clears the error view and the dialog first so that only the full-page loader is visible.
        dismissErrorView();
        dismissActionLoading();
        if (loadingView == null) {
            loadingView = findViewById(R.id.ll_loading);
        }
        if (loadingView != null) {
            imageView = (ImageView) loadingView.findViewById(R.id.iv_loading);
            if (drawable == null) {
                drawable = context.getResources().getDrawable(R.drawable.refresh_animation);
            }
            imageView.setImageDrawable(drawable);
            // The cast requires refresh_animation to be an animation drawable.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            loadingView.setVisibility(View.VISIBLE);
            showCommonLoading();
        }
    }


    /**
     * 显示动画刷新
     */
    private void showCommonLoading() {
        // Skips starting an animation that is already running; the stop helper below likewise
        // skips one that is idle.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 停止动画刷新
     */
    private void disMissCommonLoading() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.ll_loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            disMissCommonLoading();
        }
    }

    public void showErrorView(int res, String tips) {
        // A null tipsDes hides tv_err_des.
        showErrorView(res, tips, null);
    }

    public void showErrorView(int res, String tips, String tipsDes) {
        // Hides both loading states before the error view appears.
        dismissActionLoading();
        dismissLoading();
        if (errorView == null) {
            errorView = findViewById(R.id.ll_error);
        }
        if (errorView != null) {
            errorView.setOnClickListener(onClickListener);
            errorView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) errorView.findViewById(R.id.iv_err_img);
            TextView tipsView = (TextView) errorView.findViewById(R.id.tv_err);
            // -1 selects the default error image; showErrorView(String) passes -1.
            if (res == -1) {
                res = R.mipmap.icon_default_error;
            }
            if (imageView != null) {
                imageView.setImageResource(res);
            }
            // Empty tips leave the previous text in tv_err.
            if (tipsView != null && !StringUtils.isEmpty(tips)) {
                tipsView.setText(tips);
            }
            TextView tipsDesTextView = (TextView) errorView.findViewById(R.id.tv_err_des);
            if (!StringUtils.isEmpty(tipsDes)) {
                tipsDesTextView.setText(tipsDes);
                tipsDesTextView.setVisibility(View.VISIBLE);
            } else {
                tipsDesTextView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showErrorView(String tips) {
        showErrorView(-1, tips);

    }

    /**
     * 错误是否显示
     *
     * @return
     */
    public boolean isShowErrorView() {
        // Does the lazy lookup here too, so this works even if the error view was never shown.
        if (errorView == null) {
            errorView = findViewById(R.id.ll_error);
        }
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showNetWorkErrorView(String tips) {
        showErrorView(R.mipmap.icon_network_error, tips);
    }


    public void setOnErrorClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void dismissErrorView() {
        if (errorView == null) {
            errorView = findViewById(R.id.ll_error);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }


    @Override
    public void dismissActionLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 动作等待
     */
    @Override
    public void showActionLoading() {
        // Hides the full-page loader but leaves the error view as it is.
        dismissLoading();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(MallBaseActivity.this);
            // The back key can close the dialog, but a touch outside it cannot.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }


    /**************************************  数据上报 *************************************/
    /**
     * 设置事件Id
     *
     * @param eventId 数据上报
     */
    public void setPageEvent(int eventId, String... args) {
        try {
            // Created on the first call; later calls overwrite the id and args on the same object
            // and keep its enter time.
            if (pageEvent == null) {
                pageEvent = new PageEvent();
            }
            pageEvent.setEventId(eventId);
            pageEvent.setArgs(args);
        } catch (Exception e) {
            Logger.error(subTAG, "setPageEvent  : " + e.getMessage());
        }
    }

    public int getPageEventId() {
        // Returns 0 when no event is set, the same id that reportEvent treats as nothing to
        // report.
        return null != pageEvent ? pageEvent.getEventId() : 0;
    }

    /**
     * 设置进入事件
     */
    public void setEnterTime() {
        try {
            if (pageEvent != null) {
                pageEvent.setEnterTime(System.currentTimeMillis());
            }
            // Cleared even when no event exists yet, so an event set later is still reported on
            // the next pause.
            reported = false;
        } catch (Exception e) {
            Logger.error(subTAG, "setEnterTime  : " + e.getMessage());
        }
    }

    /**
     * 数据上报
     */
    public void reportEvent() {
        if (!reported) {
            try {
                // Reports only when an id was set and setEnterTime has stamped a positive time.
                if (pageEvent != null && pageEvent.getEventId() != 0 && pageEvent.getEnterTime() > 0) {
                    pageEvent.setLeaveTime(System.currentTimeMillis());
                    // Set before the report call, so if the report throws, the visit still counts
                    // as reported and is not retried.
                    reported = true;
                    DataReporter.getInstance().report(this, pageEvent);
                }
            } catch (Exception e) {
                Logger.error(subTAG, "reportEvent  : " + e.getMessage());
            }
        }
    }


}
