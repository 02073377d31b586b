/*
 * Full-screen, borderless dialog that shows one banner image with a close icon. Tapping the image
 * runs the banner's action through AppCommonAction and then dismisses the dialog; the close icon
 * just dismisses it. The layout is inflated in the constructor, but adImage is only looked up in
 * onCreate, so setBanner loads into a null view if it is called before the dialog has been
 * created.
 */
package com.sollario.mall.movie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.movie.MovieResources.IdRes;
import com.sollario.mall.movie.MovieResources.LayoutRes;
import com.sollario.mall.movie.MovieResources.Style;

public class FloatAdDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View adView;
    private ImageView adImage;
    private SimpleBanner banner;

    public FloatAdDialog(@NonNull Activity context) {
        // The Dialog2 style is passed to the Dialog base constructor, and the owning activity is
        // kept so that show() can check it.
        super(context, Style.Dialog2);
        activity = context;
        adView = View.inflate(context, LayoutRes.dialog_ad, null);
    }

    /**
     * Window setup happens before initViews, so the content view is in place when the child views
     * are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉windows标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 填充对话框的布局
        setContentView(adView);
        // 初始化窗口
        Window dialogWindow = this.getWindow();
        // 0 turns off the window's enter and exit animations.
        dialogWindow.setWindowAnimations(0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为充满全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        initViews();
    }

    private void initViews() {
        adImage = (ImageView) adView.findViewById(IdRes.iv_ad);
        ImageView icClose = (ImageView) adView.findViewById(IdRes.iv_close);
        icClose.setOnClickListener(this);
        adImage.setOnClickListener(this);
    }

    /**
     * The banner is kept for the click handler; the image is loaded with an empty listener, so
     * load results are ignored.
     */
    public void setBanner(SimpleBanner banner) {
        this.banner = banner;
        NinePatchLoader.getGlideLoader().displayWithListener(adImage, banner.getImgUrl(), new EmptyLoadingListener());
    }

    /**
     * Skips showing when the activity is gone or finishing, since a dialog cannot be attached to a
     * window that is being torn down.
     */
    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * The action type is passed as a string. The dialog is dismissed only when doAction returns
     * normally; if it throws, the error is printed and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_ad) {
            if (banner != null) {
                try {
                    AppCommonAction.getInstance().doAction(
                            activity,
                            banner.getActionType() + "",
                            banner.getActionData(), "FloatAdDialog"
                            );
                    FloatAdDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == IdRes.iv_close) {
            FloatAdDialog.this.dismiss();
        }
    }
}
