/*
 * A full-width bottom popup built from the include_share_buttom layout. The title goes into its
 * title view, and all four share buttons report to one click listener supplied by the caller. It
 * is focusable, uses the bottom popup animation and a ColorDrawable background, and it closes when
 * its content view gets a touch.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

public class ShareMenuPopup extends PopupWindow {
	
	private View contentView;
	private String title;
	
	private TextView titleView;
	private LinearLayout sessionButton;
	private LinearLayout timelineButton;
	private LinearLayout sinaButton;
	private LinearLayout qzoneButton;
	
	public ShareMenuPopup(Context context, View.OnClickListener listener, String title){
		super(context);
		this.title = title;
		// The order matters. initViews assigns the button fields the listeners are attached to,
		// and initPopup needs the contentView that initViews inflates.
		this.initViews(context);
		
		sessionButton.setOnClickListener(listener);
		timelineButton.setOnClickListener(listener);
		sinaButton.setOnClickListener(listener);
		qzoneButton.setOnClickListener(listener);
		
		this.initPopup();
	}
	
	public void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.include_share_buttom, null);

		titleView = (TextView)contentView.findViewById(R.id.title);
		// The constructor stores title before calling initViews, so it is already set here.
		this.titleView.setText(this.title);

		sessionButton = (LinearLayout) contentView.findViewById(R.id.btn_share_session);
		timelineButton  = (LinearLayout) contentView.findViewById(R.id.btn_share_timeline);
		sinaButton = (LinearLayout) contentView.findViewById(R.id.btn_share_sina);
		qzoneButton = (LinearLayout) contentView.findViewById(R.id.btn_share_qzone);
	}
	
	/**
	 * Makes all four buttons visible again. ShareDialogHelper calls this before it hides the
	 * unavailable ones.
	 */
	public void showButtons(){
		if(sessionButton != null){
			sessionButton.setVisibility(View.VISIBLE);
		}
		if(timelineButton != null){
			timelineButton.setVisibility(View.VISIBLE);
		}
		if(sinaButton != null){
			sinaButton.setVisibility(View.VISIBLE);
		}
		if(qzoneButton != null){
			qzoneButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Looks the id up in the popup's content view. A new layout is inflated only if contentView is
	 * still null.
	 */
	public View findViewInLayout(Context context, int id){
		if(contentView == null){
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.include_share_buttom, null);
        }
		return contentView.findViewById(id);
	}
	
	public void initPopup(){
        // 设置弹出窗体的View
        this.setContentView(contentView);  
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体可点击
        this.setFocusable(true);  
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupButtomAnimation);  
        // 实例化一个ColorDrawable颜色为半透明    
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // contentView添加OnTouchListener监听，触摸时关闭弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {    
    
            @Override
            public boolean onTouch(View v, MotionEvent event) {    
                // Each touch that reaches the content view dismisses the popup at once, and
                // returning true consumes it.
                ShareMenuPopup.this.dismiss();  
                int height = contentView.findViewById(R.id.pop_layout).getTop();    
                int y=(int) event.getY();    
                if(event.getAction()==MotionEvent.ACTION_UP){    
                    if(y<height){    
                        ShareMenuPopup.this.dismiss();  
                    }    
                }                  
                return true;    
            }         
        });    
	}
}
