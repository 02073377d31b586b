/*
 * Note screen shown before scanning. It keeps the "from" extra to pass on to ScanActivity, and
 * when that extra is "bookConfirm" both back paths reopen BookConfirmActivity first.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ScanNoteActivity extends Activity {
	
	private String fromPage;

	/**
	 * Public with a single View parameter, the form Android needs for a handler named in a
	 * layout's onClick attribute.
	 */
	public void btn_back(View view){
		if(fromPage!=null&&"bookConfirm".equals(fromPage)){
			Intent goIntent = new Intent(ScanNoteActivity.this,
					BookConfirmActivity.class);
			startActivity(goIntent);
		}
		finish();
	}
	
	
	public void btn_scan(View view){
		Intent goIntent = new Intent(ScanNoteActivity.this,
				ScanActivity.class);
		// 传递来自哪个界面的参数
		goIntent.putExtra("from", fromPage);
		startActivity(goIntent);
		// Finishing here means back from ScanActivity does not return to this note.
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		if(fromPage!=null&&"bookConfirm".equals(fromPage)){
			Intent goIntent = new Intent(ScanNoteActivity.this,
					BookConfirmActivity.class);
			startActivity(goIntent);
		}
		finish();
		super.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_note);
		Intent intent = getIntent();
		fromPage = intent.getStringExtra("from");

	}

}
