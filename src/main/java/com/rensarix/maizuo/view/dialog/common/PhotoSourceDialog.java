/*
 * Offers an album entry, a camera entry and a cancel entry, and hands each tap to a listener from
 * the caller. The layout is inflated and its three text views found in the constructor, so
 * setTexts, setTextColors and setClickListeners can all be called before show(). On first show,
 * onCreate removes the title, makes the window fullscreen and attaches the view. The class handles
 * no clicks itself, so the dialog stays open after a tap unless a listener dismisses it.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

/**
 *
 * 获取照片的渠道选择对话框：相册/相机
 *
 */
public class PhotoSourceDialog extends Dialog {

    private Context context;

    private View contentView;
    private TextView albumView;
    private TextView cameraView;
    private TextView cancelView;

    public PhotoSourceDialog(Context context) {
        super(context, R.style.dialogShadow);
        this.context = context;
        contentView = View.inflate(context, R.layout.inflate_dialog_stylea, null);
        setCancelable(true);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        setContentView(contentView);

    }

    private void initViews() {
        if (contentView != null) {
            albumView = (TextView) contentView.findViewById(R.id.tv_ablum);
            cameraView = (TextView) contentView.findViewById(R.id.tv_camera);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        }
    }

    public void setTexts(String albumText, String cameraText, String cancelText) {
        if (albumView != null) {
            albumView.setText(albumText);
        }
        if (cameraView != null) {
            cameraView.setText(cameraText);
        }
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
    }

    /**
     * Takes resolved colour ints, not resource ids, so callers pass values such as those from
     * getColor rather than R.color constants.
     */
    public void setTextColors(int albumColor, int cameraColor, int cancelColor) {
        if (albumView != null) {
            albumView.setTextColor(albumColor);
        }
        if (cameraView != null) {
            cameraView.setTextColor(cameraColor);
        }
        if (cancelView != null) {
            cancelView.setTextColor(cancelColor);
        }
    }

    /**
     * 设置3个按钮的点击事件，不需要设定的传null即可
     */
    public void setClickListeners(View.OnClickListener albumListener, View.OnClickListener cameraListener, View.OnClickListener cancelListener){
        if(albumView != null){
            albumView.setOnClickListener(albumListener);
        }
        if(cameraView != null){
            cameraView.setOnClickListener(cameraListener);
        }
        if(cancelView != null){
            cancelView.setOnClickListener(cancelListener);
        }
    }

}
