/*
 * Builds a full-width popup with a title, a text input, a hint and cancel and confirm buttons, all
 * inflated once in the constructor. Callers reach the title and input views through getters,
 * replace texts with setTexts and attach button handlers with setButtonListeners. The content view
 * swallows all touches, and a release above the inner panel closes the popup.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.StringUtil;

public class ChangeInfoPopup extends PopupWindow {
	
	private Context context;
	private View contentView;
	private TextView titleText;
	private EditText inputEdit;
	private TextView hintText;
	private TextView cancelText;
	private TextView confirmText;
	
	/**
	 * 构造
	 * @param context
	 */
	public ChangeInfoPopup(Context context) {
		super();
		
		this.context = context;
		initView();
	}
	
	private void initView() {
		contentView = View.inflate(context, R.layout.inflate_pop_changeinfo_stylea, null);
		
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		inputEdit = (EditText) contentView.findViewById(R.id.et_input);
		hintText = (TextView) contentView.findViewById(R.id.tv_hint);
		cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
		confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
		
		setContentView(contentView);
        // 设置popWindow的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take focus, so the EditText inside can receive keyboard input.
        setFocusable(true);
        // 设置popWindow出现和消失动画
        setAnimationStyle(R.style.PopupButtomAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        
        // 触摸弹出框时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
        		// The release point's y is compared with the top edge of the ll_pop panel, so only
        		// a finger lifted over the area above that panel dismisses.
        		int popTop = contentView.findViewById(R.id.ll_pop).getTop();
        		int y = (int) event.getY();
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			if (y < popTop) {
        				dismiss();
        			}
        		}
        		// Returning true consumes every touch on the content view, including touches
        		// inside the panel that no child handles.
        		return true;
			}

		});
	}
	
	public TextView getTitleText() {
		return titleText;
	}
	
	public EditText getInputEdit() {
		return inputEdit;
	}
	
	/**
	 * When StringUtil.isEmpty holds for a string, that view keeps its layout text.
	 */
	public void setTexts(String titleStr, String hintStr, String cancelStr, String confirmStr) {
		if (!StringUtil.isEmpty(titleStr))
			titleText.setText(titleStr);
		if (!StringUtil.isEmpty(hintStr))
			hintText.setText(hintStr);
		if (!StringUtil.isEmpty(cancelStr))
			cancelText.setText(cancelStr);
		if (!StringUtil.isEmpty(confirmStr))
			confirmText.setText(confirmStr);
	}
	
	/**
	 * A null listener leaves that button's current listener in place, and neither button closes
	 * the popup unless its listener does.
	 */
	public void setButtonListeners(View.OnClickListener cancelTextListener, View.OnClickListener confirmTextListener) {
		if (cancelTextListener != null)
			cancelText.setOnClickListener(cancelTextListener);
		if (confirmTextListener != null)
			confirmText.setOnClickListener(confirmTextListener);
	}

}
