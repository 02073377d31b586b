/*
 * Shows a GoodsFragment in the R.id.fl container under a fixed title; the back button and the
 * system back key both finish the activity.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.fragment.GoodsFragment;

public class GoodsActivity extends BaseActivity {

	public  Context context;
	public static String TAG = "maizuo_GoodsActivity";

	private GoodsFragment goodsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_good_content);
		
		((TextView)findViewById(R.id.tv_title)).setText("观影套餐");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the click to the analytics agent before finishing.
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		goodsFragment= new GoodsFragment();
		FragmentManager fm = getSupportFragmentManager(); // 获取管理者
		FragmentTransaction tran = fm.beginTransaction(); // 获取事务
		tran.replace(R.id.fl,goodsFragment, "GoodsFragment");
		tran.commit();
	}
	
	@Override
	public void onBackPressed() {
		
		// Goes through the button's listener, so the key press is reported and handled like a tap.
		findViewById(R.id.back_btn).performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment reference when the activity is destroyed.
		goodsFragment=null;
	}
}
