/*
 * Shows a bind-phone screen for merging accounts and reads uniqueKey and sign from the intent. The
 * back button is hidden and the back key is ignored, so neither of them leaves the screen. A
 * watcher on the account field slides the send-code button in or out as the text changes.
 */
package com.rensarix.maizuo.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.view.common.SlideMarginAnimation;

public class MergeAccountActivity extends BaseActivity {

	private EditText etAccount;
	private EditText etCode;
	private EditText etImgCode;
	private Button btnBind;
	private Button btnSendCode;
	private ImageView ivCode;
	private String uniqueKey;
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_account);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);

		etAccount = (EditText) findViewById(R.id.txt_bindmobile);
		etCode = (EditText) findViewById(R.id.txt_bindmobile_code);
		btnBind = (Button) findViewById(R.id.bindmobile_submit);
		btnSendCode = (Button) findViewById(R.id.btn_getDynamic_bindmobilecode);
		etImgCode = (EditText) findViewById(R.id.et_auth_code);
		ivCode = (ImageView) findViewById(R.id.iv_auth_code_pic);

		tvTitle.setText("绑定手机");

		uniqueKey = getIntent().getStringExtra("uniqueKey");
		sign = getIntent().getStringExtra("sign");

		initListener();
		// Set after initListener so the watcher runs once and the send-code button starts in the
		// state that matches the field.
		etAccount.setText("");
	}

	private void initListener() {
		etAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit. The button slides in when the text passes
				// DateUtils.isElevenDigits and slides out on any edit where it fails, and a new
				// animation starts each time even if the button is already in that state.
				if (DateUtils.isElevenDigits(s.toString())) {
					startAnimationDynamic(btnSendCode, true);
				} else {
					startAnimationDynamic(btnSendCode, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// isShow true即显示 false即隐藏
	private void startAnimationDynamic(final View target, final boolean isShow) {
		SlideMarginAnimation animation = new SlideMarginAnimation(target, isShow);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at the start so the slide-in can be seen.
				if (isShow) {
					target.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set to GONE only at the end so the slide-out stays visible while it runs.
				if (!isShow) {
					target.setVisibility(View.GONE);
				}
			}
		});
		target.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {

	}
}
