/*
 * Fragment version of the activity base class, with a loading view, an error view and a loading
 * dialog; showing one of them first hides the others. Views are searched inside rootView, so each
 * method returns quietly until the fragment view exists. Timing starts in onUserVisible rather
 * than onResume and is reported in onPause, with reported allowing one report per visible period.
 * Each showErrorView also shifts the error info block once, after layout, based on screen height.
 */
package com.sollario.mall.base;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseFragment;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.LoadingView;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.dialog.LoadingDialog;

public class MallBaseFragment extends BaseFragment implements LoadingView {
    /** 通用加载页 */
    private View loadingView;
    /**
     * Re-read from the loading view on every showLoading.
     */
    private ImageView imageView;
    /**
     * Loaded once, then reused.
     */
    private Drawable drawable;
    private AnimationDrawable animationDrawable;
    /**
     * Built with context on the first showActionLoading and dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Attached to ll_error on each showErrorView.
     */
    private View.OnClickListener errorClickListener;

    private PageEvent pageEvent;
    /**
     * Blocks a second report until onUserVisible resets the timing.
     */
    private boolean reported = false;

    @Override
    public void refereHttpHeader() {
        super.refereHttpHeader();
        // Pushes the session token and user agent to the shared header manager.
        HttpHeadManager.getInstance().onResume(getBaseActivity(), UserSession.getInstance().getToken(getBaseActivity()), UserAgentUtils.getUserAgent(getActivity()));
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Visits are timed from when the fragment is shown to the user, not from onResume.
        setEnterTime();
    }


    @Override
    public void onPause() {
        super.onPause();
        reportEvent();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the base teardown so it does not outlive the activity's
        // window.
        dismissActionLoading();
        super.onDestroy();
    }

    public void initView() {
    }

    /**
     * 子类在 onCreateView 里自己调用，用来查找并设置各个视图
     */
    public void initView2() {
    }


    /**
     * 显示动画刷新
     */
    private void startLoadingAnimation() {
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 停止动画刷新
     */
    private void stopLoadingAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void showLoading() {
        // Does nothing until the fragment's root view exists.
        if (rootView != null) {
            dismissActionLoading();
            dismissErrorView();
            if (loadingView == null) {
                loadingView = rootView.findViewById(R.id.ll_loading);
            }
            if (loadingView != null) {
                imageView = (ImageView) loadingView.findViewById(R.id.iv_loading);
                if (drawable == null) {
                    drawable = context.getResources().getDrawable(R.drawable.refresh_animation);
                }
                imageView.setImageDrawable(drawable);
                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                loadingView.setVisibility(View.VISIBLE);
                startLoadingAnimation();
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (rootView != null) {
            if (loadingView == null) {
                loadingView = rootView.findViewById(R.id.ll_loading);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                stopLoadingAnimation();
            }
        }
    }


    public void showErrorView(int res, String tips) {
        showErrorView(res, tips, null);
    }

    public void showErrorView(int res, String tips, String tipsDes) {
        dismissActionLoading();
        dismissLoading();
        if (rootView != null) {
            // Unlike the loading view, the error view is looked up again on every call.
            View errorView = rootView.findViewById(R.id.ll_error);
            if (errorView != null) {
                errorView.setOnClickListener(errorClickListener);
                errorView.setVisibility(View.VISIBLE);
                // The image and tip views are found from rootView, not errorView, so the first
                // views in the whole layout with these ids are used.
                ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_err_img);
                TextView tipsView = (TextView) rootView.findViewById(R.id.tv_err);
                final LinearLayout errorInfo = (LinearLayout) errorView.findViewById(R.id.ll_erro_info);
                // -1 selects the default error image.
                if (res == -1) {
                    res = R.mipmap.icon_default_error;
                }
                if (imageView != null) {
                    imageView.setImageResource(res);
                }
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

                // 布局完成后按屏幕高度调整错误信息的位置
                ViewTreeObserver vto = errorInfo.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int windowHeight = DensityUtils.getScreenHeight(context);
                        final int[] leftTop = new int[2];
                        errorInfo.getLocationInWindow(leftTop);
                        // Example: screen height 1920 and block height 400 give a centred top of
                        // 760. If the block sits at 900, the difference is 140 and a bottom
                        // padding of 280 is set; if the difference is 0 or less, the padding is
                        // left unchanged.
                        int top = (windowHeight - errorInfo.getMeasuredHeight()) / 2;
                        Logger.info(subTag, "top  : " + top);
                        int difference = leftTop[1] - top;
                        Logger.info(subTag, "difference  : " + difference);
                        if (difference > 0) {
                            errorInfo.setPadding(0, 0, 0, difference * 2);
                        }

                        // removeOnGlobalLayoutListener exists from JELLY_BEAN; older versions only
                        // have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            errorInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            errorInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showErrorView(String tips) {
        showErrorView(-1, tips);
    }

    @Override
    public void showNetWorkErrorView(String tips) {
        showErrorView(R.mipmap.icon_network_error, tips);

    }

    public void setOnErrorClickListener(View.OnClickListener listener) {
        this.errorClickListener = listener;
    }

    public void dismissErrorView() {
        if (rootView != null) {
            View errorView = rootView.findViewById(R.id.ll_error);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 实现Activity的作用显示动画
     */
    @Override
    public void showActionLoading() {
        // Hides the full-page loader but leaves the error view as it is.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(true);
            // The back key can close the dialog, but a touch outside it cannot.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissActionLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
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
            // Created on the first call; later calls replace the id and args on the same event.
            if (pageEvent == null) {
                pageEvent = new PageEvent();
            }
            pageEvent.setEventId(eventId);
            pageEvent.setArgs(args);
        } catch (Exception e) {
            Logger.error(subTag, "setPageEvent  : " + e.getMessage());
        }
    }

    /**
     * 设置进入事件
     */
    public void setEnterTime() {
        try {
            if (pageEvent != null) {
                pageEvent.setEnterTime(System.currentTimeMillis());
            }
            // Cleared even without an event, so an event set later is still reported on the next
            // pause.
            reported = false;
        } catch (Exception e) {
            Logger.error(subTag, "setEnterTime  : " + e.getMessage());
        }
    }

    /**
     * 数据上报
     */
    public void reportEvent() {
        if (!reported) {
            try {
                // Needs a non-zero id and a positive enter time stamped by setEnterTime.
                if (pageEvent != null && pageEvent.getEventId() != 0 && pageEvent.getEnterTime() > 0) {
                    pageEvent.setLeaveTime(System.currentTimeMillis());
                    // Marked before reporting, so a report that throws is not retried.
                    reported = true;
                    DataReporter.getInstance().report(getActivity(), pageEvent);
                }
            } catch (Exception e) {
                Logger.error(subTag, "reportEvent  : " + e.getMessage());
            }
        }
    }


}
