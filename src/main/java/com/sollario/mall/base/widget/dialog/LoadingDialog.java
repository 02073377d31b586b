/*
 * Full-screen loading dialog that plays a frame animation in an image view. The first show() runs
 * onCreate, which loads the animation drawable. show() then starts the animation, and detaching
 * the window stops it. Reopening the same instance starts the animation again.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private View contentView;
    private Drawable loadingDrawable;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;


    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.ActionLoadingDialog);
        this.context=context;
        contentView = View.inflate(context, R.layout.dialog_action_loading, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);


        if (loadingDrawable == null){
            // The refresh_animation drawable must be an AnimationDrawable, or the cast a few lines
            // below throws ClassCastException.
            loadingDrawable = context.getResources().getDrawable(R.drawable.refresh_animation);
        }
        imageView = (ImageView) contentView.findViewById(R.id.iv_action_loading);
        imageView.setImageDrawable(loadingDrawable);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // onCreate runs inside the first super.show(), so animationDrawable is set by this point.
        // Skipping a running animation avoids restarting it from the first frame.
        if (animationDrawable == null || animationDrawable.isRunning()) {
            return;
        }
        animationDrawable.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawable is read again from imageView, which onCreate has set by the time the window
        // can detach.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable == null || !animationDrawable.isRunning()) {
            return;
        }
        animationDrawable.stop();
    }
}
