/*
 * Shows the membership rules screen with a fixed title. The back button and the system back key
 * both close it through the same click handler.
 */
package com.rensarix.maizuo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MemberRuleActivity extends BaseActivity implements View.OnClickListener {

	private TextView					tvshowtext;
	private ImageView					backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_member_rule);

		initData();
		initAction();
	}

	/**
	 * Looks up the views and wires the back button. initAction reads tvshowtext, so it must run
	 * after this method.
	 */
	private void initData() {
		tvshowtext = (TextView) findViewById(R.id.tv_title);
		backbtn = (ImageView) findViewById(R.id.back_btn);

		backbtn.setOnClickListener(this);

	}

	private void initAction() {
		tvshowtext.setText("会员规则");
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the back key through the button's click so it is tracked like a tap before
		// finishing.
		backbtn.performClick();
	}
}
