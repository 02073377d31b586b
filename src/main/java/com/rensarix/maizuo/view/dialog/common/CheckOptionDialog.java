/*
 * Shows a titled dialog with two option rows, each with a check image, and leaves all behaviour to
 * the caller. Views are inflated and found in the constructor, so the text and listener setters
 * take effect before show(). onCreate attaches the prebuilt view on first show. The dialog keeps
 * no checked state and never dismisses itself: callers reach check1 and check2 through the getters
 * to change their look, and close the dialog from their own listeners.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

/**
 *
 * 可勾选选择项对话框
 *
 */
public class CheckOptionDialog extends Dialog {

    private Context context;
    /**
     * Public, unlike the other views, so callers can reach the inflated layout directly.
     */
    public View contentView;
    private TextView titleView;

    private RelativeLayout option1Layout;
    private RelativeLayout option2Layout;
    private ImageView check1;
    private ImageView check2;
    private TextView option1View;
    private TextView option2View;

    public CheckOptionDialog(Context context) {
        super(context, R.style.dialogShadow);
        this.context = context;
        contentView = View.inflate(context, R.layout.inflate_dialog_styleb, null);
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
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            option1Layout = (RelativeLayout) contentView.findViewById(R.id.rl_option1);
            option2Layout = (RelativeLayout) contentView.findViewById(R.id.rl_option2);
            check1 = (ImageView) contentView.findViewById(R.id.iv_check1);
            check2 = (ImageView) contentView.findViewById(R.id.iv_check2);
            option1View = (TextView) contentView.findViewById(R.id.tv_option1);
            option2View = (TextView) contentView.findViewById(R.id.tv_option2);

        }
    }

    public void setOptionTexts(String option1, String option2) {
        if (option1View != null) {
            option1View.setText(option1);
        }
        if (option2View != null) {
            option2View.setText(option2);
        }
    }

    /**
     * Listeners go on the whole option rows, not the text views, so a tap anywhere in a row
     * triggers it. Passing null clears that row's listener.
     */
    public void setOptionListeners(View.OnClickListener option1Listener, View.OnClickListener option2Listener) {
        if (option1Layout != null) {
            option1Layout.setOnClickListener(option1Listener);
        }
        if (option2Layout != null) {
            option2Layout.setOnClickListener(option2Listener);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns the first row's check image, or null if the layout has no view with that id.
     */
    public ImageView getCheck1() {
        return check1;
    }

    public ImageView getCheck2() {
        return check2;
    }
}
