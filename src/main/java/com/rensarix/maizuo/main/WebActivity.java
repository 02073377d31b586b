/*
 * Hosts a WebFragment in R.id.fl, built from the intent extras from, title, url and isHideShare.
 * Back presses go to the fragment, and activity results with request code 10104 are passed to the
 * Tencent SDK with QQUtil's listener.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rensarix.maizuo.main.fragment.WebFragment;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.tencent.tauth.Tencent;

public class WebActivity extends BaseActivity {
	public static String TAG = "WebActivity";
	public Context context;
	public static WebActivity instance;
	private WebFragment webFrag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fl);
		String from = getIntent().getStringExtra("from");
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		String tag = getIntent().getStringExtra("TAG");
		boolean isHideShare = getIntent().getBooleanExtra("isHideShare",false);
		// A non-empty "TAG" extra overwrites the static TAG, so the new value also applies to
		// later WebActivity instances.
		if(!StringUtil.isEmpty(tag))
			TAG = tag;
		webFrag = WebFragment.newInstance(from, title, url,isHideShare,false, true);
		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.replace(R.id.fl, webFrag,"WebFrag");
		fragTrans.commit();
	}
	@Override
	public void onBackPressed() {
		// The fragment's back-button click logic handles back entirely. super is not called, so
		// the activity closes only if that logic closes it.
		webFrag.onClick(webFrag.backButton);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webFrag = null;
		instance = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(10104 == requestCode){
			Tencent.onActivityResultData(requestCode, resultCode, intent, QQUtil.getUiListener());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
