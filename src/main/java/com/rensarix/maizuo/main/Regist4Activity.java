/*
 * Shows the fixed service-terms text and closes when the user agrees. The terms are an HTML string
 * rendered with Html.fromHtml, so each <br/> becomes a line break.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import android.view.View;
public class Regist4Activity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist4);
		
		// Edits to this text must keep the <br/> tags, since they are the only paragraph breaks
		// once the string is rendered.
		String contentString = "尊敬的用户 : <br/>1.本服务条款是用户（您）与示例集团（下称示例平台）之间的协议。示例平台由示例平台或其关联公司所运行的各个网站和网页（合称示例平台）构成。 <br/>重要须知： 示例平台在此特别提醒，用户（您）欲访问和使用示例平台，必须事先认真阅读本服务条款中各条款， 包括免除或者限制示例平台责任的免责条款及对用户的权利限制。请您审阅并接受或不接受本服务条款（未成年人审阅时应得到法定监护人的陪同）。如您不同意本服务条款及/或随时对其的修改，您应不使用或主动取消示例平台提供的服务。您的使用行为将被视为您对本服务条款全部的完全接受，包括接受示例平台对服务条款随时所做的任何修改。<br/>示例平台目前经由其产品服务组合，向用户提供丰富的网上及线下资源及诸多产品与服务，包括但不限于各种信息通讯工具、即时通信软件或服务、网上论坛、聊天室、电信增值服务等（以下简称“服务”或“本服务”）。本服务条款适用于示例平台提供的各种服务，但当您使用示例平台某一特定服务时，如该服务另有单独的服务条款、指引或规则，您应遵守本服务条款及示例平台随时公布的与该服务相关的服务条款、指引或规则等。前述所有的指引和规则，均构成本服务条款的一部分。除非本服务条款另有其他明示规定，新推出的产品或服务、增加或强化目前本服务的任何新功能，均受到本服务条款之规范。";
		
		((TextView)findViewById(R.id.regist_termsText4)).setText(Html.fromHtml(contentString));
		//同意按钮
		((Button)findViewById(R.id.regist_agreeTermButton)).setOnClickListener(new AgreeClickListener(Regist4Activity.this));
		
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	/**
	 * 同意条款后回到注册页
	 */
	static class AgreeClickListener implements View.OnClickListener {
		private final Regist4Activity activity;

		AgreeClickListener(Regist4Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishing returns to whichever screen opened the terms; nothing records that the
			// user agreed.
			activity.finish();
		}
	}
}
