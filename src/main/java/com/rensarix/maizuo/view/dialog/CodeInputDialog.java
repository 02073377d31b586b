/*
 * A verification-code input dialog whose content is one layout, inflated in the constructor, so
 * the setters can fill the title, message and buttons before the dialog is shown. onCreate
 * attaches that layout with no title bar and the fullscreen flag. getLoginCode reads the typed
 * code from the layout's EditText. Each yes or no button sends which = 0 to its listener and then
 * dismisses the dialog.
 */
package com.rensarix.maizuo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

/**验证码输入框*/
public class CodeInputDialog extends Dialog
{
	
	
	private Context context;
	public View view;
	
	public CodeInputDialog(Context context)
	{
		super(context, R.style.dialog);
		this.context = context;
		view = View.inflate(this.context, R.layout.customerdialog_edit, null);
		
		this.setCancelable(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must be called before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
	}
	
	@Override
	public void setTitle(CharSequence text)
	{
		((TextView)view.findViewById(R.id.dialog_title)).setText(text);
		super.setTitle(text);
	}
	
	public void setMessage(CharSequence message)
	{
		((TextView)view.findViewById(R.id.dialog_message)).setText(message);
		
		
	}
	public TextView getSendButton(){
		return (TextView) view.findViewById(R.id.btn_send);
	}
	
	public String getLoginCode(){
		// The text is returned exactly as typed, with no trimming, and is an empty string when
		// nothing was entered.
		return ((EditText)view.findViewById(R.id.mlogin_code)).getText().toString();
	}
	public void setYesButton(CharSequence text, final OnClickListener listener)
	{
		// This local variable shadows the field, so the layout is reached through this.view.
		TextView view = (TextView)this.view.findViewById(R.id.dialog_yes);
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			@Instrumented
			public void onClick(View clickedView)
			{
				VdsAgent.onClick(this, clickedView);
				// Both buttons pass which = 0, so a listener shared by yes and no cannot tell them
				// apart by that argument.
				listener.onClick(CodeInputDialog.this, 0);
				
				dismiss();
			}
		});
	}
	public void setNoButton(CharSequence text, final OnClickListener listener)
	{
		TextView view = (TextView)this.view.findViewById(R.id.dialog_no);
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			@Instrumented
			public void onClick(View clickedView)
			{
				VdsAgent.onClick(this, clickedView);
				listener.onClick(CodeInputDialog.this, 0);
				
				dismiss();
			}
		});
	}
	
	public View getView()
	{
		return view;
	}
	
	
}
