/*
 * Drives one card either through activation or through recharge: it shows the card's current
 * state, works out the amount to pay, asks the server for a pay order and hands that order to
 * whichever payment channel the server named. onResume renders the card through showCardInfo,
 * which sets isActivate and the amount fields; a pay-way click sets payType and bankType, then
 * pay() builds the request in payBefore and runs PayOrderTask off the UI thread. Channel results
 * come back through the shared handler: from SDK callbacks, from onActivityResult, or from a
 * one-second timer that polls the WebView address. Every success path ends in payOk and every
 * failure path ends in payFail, whose retry button calls pay() again with the same payType.
 */
package com.rensarix.maizuo.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.sollario.mall.base.utils.third.WXUtils;
import com.rensarix.maizuo.main.qq.QQResponseActivity;
import com.rensarix.maizuo.ob.requestOb.PostActivateMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.PayReturnExtInfo;
import com.rensarix.maizuo.ob.responseOb.ResPayOrder;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.WebDownloadListener;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.alipay.AlipayResult;
import com.rensarix.maizuo.server.dialog.RetryDialogHelper;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 充值或激活
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * Application context, used only for toasts, so a toast does not hold the activity itself.
	 */
	public Context context;
	private final static String TAG = "maizuo_ActivateActivity";
	/**
	 * Message.what codes for the handler: this one carries the PayTask result string, the TENPAY
	 * pair comes from the WebView polling timer, and the UUPAY codes come from onActivityResult.
	 */
	private static final int MAIZUOKAPAYACTIVITY = 1;
	private static final int TENPAYFAIL = 4;
	private static final int TENPAYSUCCESS = 5;
	private static final int UUPAYFAIL = 6;
	private static final int UUPAYSUCCESS = 7;
	private static final int UUPAYCANCEL = 8;
	private TextView  activate_value, title;
	private LinearLayout ll_include_paybywap;
	private MaizuoCardInfo maizuoCardInfo;
	private boolean isActivate;
	private String from;
	private ResPayOrder resPayOrder;
	private WebView mWebView;
	private ProgressDialog mProgress = null;
	private TextView card_level_after, card_deadLine_after, card_no_after,
			card_payvalue_after;
	private TextView card_level_before, card_deadLine_before, card_no_before;
	private Button activate_success_back;
	/**
	 * Screen state that other classes can read, because it is public static: 0 for recharge, 1 for
	 * activation, 2 once payOk has shown the success page; onCreate resets it to 0.
	 */
	public static int activateActivityType = 0;
	private TextView activate_recharge_success_note;
	private RelativeLayout payway_baidu;
	private ImageView include_recharge_minus, include_recharge_add;
	private TextView include_recharge_count, include_recharge_note;
	/**
	 * Polling timer created by loadUrl; stopTimer cancels it and sets it to null, so a second stop
	 * does nothing.
	 */
	private Timer timer;
	private EditText mycard_bindmobile;
	/**
	 * Amount step in the same unit as needPayValue (fen); showCardInfo makes it 5000 when the
	 * card's value is 0 or cannot be parsed, so updateRechargeValue never takes a remainder by
	 * zero.
	 */
	private int minPrice_;
	private int youhuiMoney_;
	/**
	 * Card balance counted toward the first step of a first recharge; it stays 0 unless
	 * showCardInfo finds a card that qualifies.
	 */
	private int firstRechargeCardBalance;
	private LinearLayout payway_zhifubao, payway_wx, payway_qq,
			payway_caifutong, payway_uppay;
	private ProgressBar pb;
	/**
	 * Set by the pay-way click handlers before pay(), and copied into the request by payBefore;
	 * the payFail retry re-sends whatever is stored here.
	 */
	private String payType;
	private String bankType;

	private int rechargeCount = 0;// 用户点击充值次数，初始为0

	// 充值金额,单位分
	private int needPayValue;

	/**
	 * A null card is caught here; finish() called inside onCreate skips onResume, so showCardInfo
	 * never runs without a card.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge);
		getWindow().setBackgroundDrawable(null);
		context = getApplicationContext();
		// The field is static and survives earlier instances, so each new screen starts back in
		// recharge state.
		activateActivityType = 0;

		initView();
		maizuoCardInfo = (MaizuoCardInfo) getIntent().getSerializableExtra("maizuokaInfo");
		from = getIntent().getStringExtra("from");
		if (maizuoCardInfo == null) {
			Toast toast = Toast.makeText(context, getString(R.string.com_error),
					Toast.LENGTH_SHORT);
            if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
			finish();
		} else {
			initEvent();

		}
	}

	public void initView() {
		card_level_before = (TextView) findViewById(R.id.card_level_before);
		card_level_after = (TextView) findViewById(R.id.card_level_after);
		card_deadLine_before = (TextView) findViewById(R.id.card_deadLine_before);
		card_deadLine_after = (TextView) findViewById(R.id.card_deadLine_after);
		card_no_before = (TextView) findViewById(R.id.card_no_before);
		card_no_after = (TextView) findViewById(R.id.card_no_after);
		card_payvalue_after = (TextView) findViewById(R.id.card_payvalue_after);
		activate_success_back = (Button) findViewById(R.id.activate_success_back);
		activate_recharge_success_note = (TextView) findViewById(R.id.activate_recharge_success_note);
		activate_value = (TextView) findViewById(R.id.activate_value);
		include_recharge_minus = (ImageView) findViewById(R.id.include_recharge_minus);
		include_recharge_add = (ImageView) findViewById(R.id.include_recharge_add);
		include_recharge_count = (TextView) findViewById(R.id.include_recharge_count);
		include_recharge_note = (TextView) findViewById(R.id.include_recharge_note);
		mycard_bindmobile = (EditText) findViewById(R.id.mycard_bindmobile);
		payway_zhifubao = (LinearLayout) findViewById(R.id.payway_zhifubao);
		payway_wx = (LinearLayout) findViewById(R.id.payway_wx);
		payway_qq = (LinearLayout) findViewById(R.id.payway_qq);
		payway_caifutong = (LinearLayout) findViewById(R.id.payway_caifutong);
		payway_uppay = (LinearLayout) findViewById(R.id.payway_uppay);
		payway_baidu = (RelativeLayout) findViewById(R.id.payway_baidu);
		ll_include_paybywap = (LinearLayout) findViewById(R.id.ll_web_payway);
		mWebView = (WebView) findViewById(R.id.wap_pb_wv);
		pb = (ProgressBar) findViewById(R.id.wap_pb);

        dealAlipayPay();
	}
	/**
	 * Runs on every return to the screen, including the return from a payment app, so the card
	 * view and the amount are rebuilt each time.
	 */
	@Override
	public void onResume() {
        MobclickAgent.onResume(this);
		showCardInfo();
		// Clearing the flag before hiding the loading dialog means the dialog is hidden once per
		// set flag, not on every resume.
		if (QQFlag) {
			QQFlag = false;
			hideLoadingDialog();
		}
		super.onResume();
	}

	/**
	 * Wires every click handler; each pay-way button stores its own payType code and, except for
	 * the one whose row is payway_baidu, resets bankType before calling pay().
	 */
	public void initEvent() {

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// With the web payment layer open, back closes the layer and stops polling instead
				// of leaving the screen; onBackPressed routes the hardware key here too.
				if (RechargeActivity.this.findViewById(R.id.ll_web_payway)
						.getVisibility() == View.VISIBLE) {
					if (mWebView != null) {
						// Replaces the payment page with a bundled asset, so the next poll no
						// longer sees the old page's trade_status.
						mWebView.loadUrl("file:///android_asset/bank.html");
					}
					ll_include_paybywap.setVisibility(View.GONE);
					stopTimer();
				} else {
					finish();
				}

			}
		});

		include_recharge_add.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Each tap adds one more minPrice_ step to the amount; updateRechargeValue does
				// the arithmetic.
				rechargeCount++;
				updateRechargeValue();
			}
		});

		include_recharge_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Keeps the count from going below zero: 1 becomes 0, and 0 stays 0.
				if (rechargeCount - 1 > 0) {
					rechargeCount--;
				} else {
					rechargeCount = 0;
				}
				updateRechargeValue();
			}
		});

		activate_success_back.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// After success, this button fetches fresh card details, and CardDetailTask then
				// leaves through goback_card.
				showLoadingPage(RechargeActivity.this, "卖座卡信息加载中");
				
				CardDetailTask cardDetailTask = new CardDetailTask();
				cardDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		payway_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Every pay button checks the phone number first; isRightPhoneNum shows its own
				// toast when the number is rejected.
				if (isRightPhoneNum()) {
					// This code is matched again in pay(ResPayOrder), but there the branch is
					// chosen by the payType the server returns, not by this field.
					payType = "7";
					bankType = null;
					pay();
				}
			}
		});

		payway_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isRightPhoneNum()) {
					payType = "38";
					bankType = null;
					pay();
				}
			}
		});

		payway_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isRightPhoneNum()) {
					payType = "55";
					bankType = null;
					pay();
				}
			}
		});
		payway_baidu.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isRightPhoneNum()) {
					payType = "35";
					pay();
				}
			}
		});
		payway_caifutong.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isRightPhoneNum()) {
					payType = "9";
					bankType = null;
					pay();
				}
			}
		});
		payway_uppay.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isRightPhoneNum()) {
					// Only this channel sends a bankType; the others clear it to null.
					payType = "28";
					bankType = "2";
					pay();
				}
			}
		});

	}
    /**
     * For users whose "isAlipayUser" preference is set, leaves only the payway_zhifubao row
     * visible and restyles it as a standalone frame. showCardInfo runs afterwards on every resume
     * and, in activation mode, can set these rows' visibility again.
     */
    public void dealAlipayPay() {
        if (PrefsHelper.getBoolean(getSharedPreferences(), "isAlipayUser", false)) {
            findViewById(R.id.payway_caifutong).setVisibility(View.GONE);
            findViewById(R.id.payway_wx).setVisibility(View.GONE);
            findViewById(R.id.payway_qq).setVisibility(View.GONE);
            findViewById(R.id.payway_uppay).setVisibility(View.GONE);
            findViewById(R.id.payway_zhifubao_line).setVisibility(View.GONE);
            findViewById(R.id.payway_baidu).setVisibility(View.GONE);
            findViewById(R.id.payway_zhifubao).setVisibility(View.VISIBLE);
            LinearLayout payway_zhifubao = (LinearLayout) findViewById(R.id.payway_zhifubao);
            payway_zhifubao.setBackgroundResource(R.drawable.selector_frame_one);
            payway_zhifubao.setPadding(DensityUtils.toPx(this, 10.0f), 0, 0, 0);
            TextView payway_zhifubao_tv = (TextView) findViewById(R.id.payway_zhifubao_tv);
            payway_zhifubao_tv.setText("");
        }
    }

	/**
	 * Reloads the card after a successful payment. The work runs on the thread pool and the result
	 * is handled on the UI thread in onPostExecute.
	 */
	private class CardDetailTask extends AsyncTask <Object, Void, ResponseEntity> {
		private String cardCode;
		private String cardPass;

		@Override
		protected ResponseEntity doInBackground(Object... params) {
			return queryCardDetail(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity result) {
			onCardDetailLoaded(result);
		}

		/**
		 * Picks the lookup key from what the current card holds, encrypts it with
		 * MaizuoUtils.encryptText and calls getCardInfo synchronously on the worker thread.
		 */
		protected ResponseEntity<MaizuoCardInfo> queryCardDetail(Object... params) {
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			ServerDbImpl instance = new ServerDbImpl();
			ReqCardDetail reqCardDetail = new ReqCardDetail();
			// Priority order: a password gives query type "2" with number and encrypted password
			// joined by "|"; otherwise a card code gives type "1"; otherwise the unique card id
			// gives type "3".
			if(!StringUtil.isEmpty(maizuoCardInfo.getCardPass())){
				//卡号加卡密查询
				reqCardDetail.setQueryType("2");
				// Field values set here and in the next branch are written back onto the reloaded
				// card in onCardDetailLoaded when they are non-empty.
				cardCode = maizuoCardInfo.getCardCode();
				reqCardDetail.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardNum()+"|"+PasswordEncryptor.encrypt(maizuoCardInfo.getCardPass())));
			
			}else if(!StringUtil.isEmpty(maizuoCardInfo.getCardCode())){
				//绑定码查询
				reqCardDetail.setQueryType("1");
				cardPass = maizuoCardInfo.getCardPass();
				reqCardDetail.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardCode()));
			}else{
				//唯一卡号
				reqCardDetail.setQueryType("3");
				reqCardDetail.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getUniqueCardId()));
			}
			
			 LogUtil.info(TAG, "cardNum:"+maizuoCardInfo.getCardNum());
			 LogUtil.info(TAG, "cardCode:"+maizuoCardInfo.getCardCode());
			return instance.getCardInfo(reqCardDetail);
		}
		
		
		/**
		 * On success this replaces maizuoCardInfo and leaves through goback_card; on any failure
		 * it shows the server message, or a generic error when there is no result, and closes the
		 * screen.
		 */
		protected void onCardDetailLoaded(ResponseEntity<MaizuoCardInfo> result) {
			hideLoadingPage();
			if (result != null && result.getObject() != null) {
				if (from != null
						&& "maizuo_CardInfoActivity".equals(from)) {
					activate_success_back.setText("查看卖座卡信息");
				}
				// The reloaded object may lack these fields, so the values remembered by
				// queryCardDetail are copied onto it before it is passed on.
				if(!StringUtil.isEmpty(cardCode)){
					result.getObject().setCardCode(cardCode);
				}
				if(!StringUtil.isEmpty(cardPass)){
					result.getObject().setCardPass(cardPass);
				}
				maizuoCardInfo = result.getObject();
				goback_card();
			}else{
				String errmsg = "";
				if (result != null) {
					errmsg = result.getErrmsg();
				} else {
					errmsg = getString(R.string.com_error);
				}
				LogUtil.error(TAG, errmsg);
				Toast toast = Toast.makeText(context, errmsg,
						Toast.LENGTH_SHORT);
                if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
				finish();
			}
		}
	}



	/**
	 * Posts the activation or recharge request built by payBefore, passed as params[0], and routes
	 * the server's answer.
	 */
	class PayOrderTask extends AsyncTask<Object, Void, ResponseEntity> {

		@Override
		protected ResponseEntity doInBackground(Object... params) {
			return requestPayOrder(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity result) {
			onPayOrderLoaded(result);
		}

		protected ResponseEntity<ResPayOrder> requestPayOrder(Object... params) {
			ServerDbImpl serverDb = new ServerDbImpl();
			return serverDb.activateMaizuoKa((PostActivateMaizuoKa) params[0]);
		}

		/**
		 * Four outcomes: no result retries through payFail(null); a non-"0" status either sends
		 * the user to login, treats "6009" as already paid, or fails with the server message;
		 * status "0" with an order starts the payment channel.
		 */
		protected void onPayOrderLoaded(ResponseEntity<ResPayOrder> result) {
			hideLoadingDialog();
			if (result == null) {
				payFail(null);
			} else if (!"0".equals(result.getStatus())) {
				// isLoginByResult decides whether the session needs a login; the "fromtologin"
				// marker is stored both in preferences and in the intent for LoginActivity.
				boolean islogin = isLoginByResult(result);
				if (islogin) {
					getSPUtil()
							.putString("fromtologin",
									"maizuo_PayActivity");
					getSPUtil().commit();
					Intent intent = new Intent(RechargeActivity.this,
							LoginActivity.class);
					intent.putExtra("fromtologin",
							"maizuo_PayActivity");
					startActivity(intent);
				} else {

					// 当前订单在卖座已经支付成功
					if ("6009".equals(result.getStatus())) {

						String tmp = getResources().getString(
								R.string.buy_order_has_pay);
						String errmsg = StringUtil.isEmpty(result.getErrmsg()) ? tmp
								: result.getErrmsg();

						LogUtil.info(TAG, "" + errmsg);

						// The toast always uses the fixed resource string; the server message
						// worked out above is only logged.
						Toast toast = Toast.makeText(RechargeActivity.this,
								getString(R.string.buy_order_has_pay),
								Toast.LENGTH_SHORT);
                        if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }

						// 已成功支付，去成功提示页面
						if (resPayOrder != null
								&& !StringUtil.isEmpty(resPayOrder.getOrderId())) {
							// The success page is shown only if an earlier order with an id is
							// stored in the field; otherwise only the toast appears.
							payOk();
						}
					} else {
						// A missing server message becomes "", which payFail shows as an empty
						// confirm message with a retry button.
						String errmsg = !StringUtil.isEmpty(result.getErrmsg()) ? result
								.getErrmsg() : "";
						payFail(errmsg);
					}
				}
			} else {
				final ResPayOrder resPayOrder = result
						.getObject();
				if (resPayOrder != null) {
					// Stored before pay(...) runs, because loadUrl reads the URL from this field
					// rather than from its argument.
					RechargeActivity.this.resPayOrder = resPayOrder;
					pay(RechargeActivity.this.resPayOrder);
					super.onPostExecute(result);
				} else {
					// A "0" status with no order body offers a confirm dialog whose button
					// rebuilds and resends the request.
					if (!RechargeActivity.this.isFinishing()) {
						DialogUtils.showConfirmDialog(RechargeActivity.this,
								"",
								"",
								new DialogInterface.OnClickListener() {

									@Override
									@Instrumented
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        VdsAgent.onClick(this, dialog, which);
										pay();
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Sends nothing when payBefore returns null, which happens only when no card is loaded.
	 */
	private void pay() {

		PostActivateMaizuoKa postActivateMaizuoKa = payBefore();
		if (postActivateMaizuoKa != null) {
			showLoadingDialog(RechargeActivity.this, "");
			PayOrderTask payOrderTask = new PayOrderTask();
			payOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postActivateMaizuoKa);
		}
	}

	/**
	 * Builds the request from the card, the stored session values, device ids, the typed phone
	 * number and the current payType, bankType and needPayValue.
	 */
	public PostActivateMaizuoKa payBefore() {
		PostActivateMaizuoKa postActivateMaizuoKa = null;
		if (maizuoCardInfo == null) {
			Toast toast = Toast.makeText(context, getString(R.string.com_error),
					Toast.LENGTH_SHORT);
            if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
		} else {
			// Saving the number here lets showCardInfo prefill it the next time the card has no
			// bound mobile.
			getSPUtil().putString("phone", mycard_bindmobile.getText().toString());
			getSPUtil().commit();
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			postActivateMaizuoKa = new PostActivateMaizuoKa();
			postActivateMaizuoKa.setUserId(userId);
			postActivateMaizuoKa.setSessionKey(sessionKey);
			String cardNum = maizuoCardInfo.getCardNum();
			// Card numbers longer than 8 characters are cut to their first 8, e.g. "123456789012"
			// becomes "12345678"; empty or shorter numbers are sent unchanged.
			if (StringUtil.isEmpty(cardNum) || cardNum.length() <= 8) {
			} else {
				cardNum = cardNum.substring(0, 8);
			}
			postActivateMaizuoKa.setMaizuoCardID(cardNum);
			postActivateMaizuoKa.setMaizuoCardCode(maizuoCardInfo.getCardCode());
			postActivateMaizuoKa.setBookType(DeviceInfo.getInstance().getClientId(this));
			postActivateMaizuoKa
					.setUniqueCardId(maizuoCardInfo.getUniqueCardId());
			postActivateMaizuoKa.setAgentID(DeviceInfo.getInstance().agentId);
			if (isActivate) {
				// The card count must be a decimal integer string; parsing and re-rendering turns
				// "03" into "3". Activation sends process type "2" with the count, recharge sends
				// "1" with an empty count.
				int cardCountInt = Integer.parseInt(maizuoCardInfo.getCount());
				// 激活,ProcessType为2，并传入卖座卡总数
				String cardCount = "" + cardCountInt;
				postActivateMaizuoKa.setCount(cardCount);
				postActivateMaizuoKa
						.setProcessType("2");
			} else {
				// 充值,ProcessType为1，并传入空字串
				postActivateMaizuoKa.setCount("");
				postActivateMaizuoKa
						.setProcessType("1");
			}
			postActivateMaizuoKa.setMobile(mycard_bindmobile.getText()
					.toString());
			// Fee is sent in fen as a decimal string, e.g. 13800 for 138.00 yuan.
			postActivateMaizuoKa.setFee(needPayValue + "");

			postActivateMaizuoKa.setPayType(payType);
			postActivateMaizuoKa.setBankType(bankType);
			postActivateMaizuoKa.setClientID(DeviceInfo.getInstance().getClientId(this));
			postActivateMaizuoKa.setChannelID(DeviceInfo.getInstance().getChannelId(this));
		}
		return postActivateMaizuoKa;
	}

	/**
	 * Accepts only a non-empty field that DateUtils.isElevenDigits accepts; otherwise it shows a
	 * mobile-number error toast and returns false.
	 */
	public boolean isRightPhoneNum() {
		boolean flag = true;
		if(TextUtils.isEmpty(mycard_bindmobile.getText()) || !DateUtils.isElevenDigits(mycard_bindmobile.getText().toString())){
			Toast toast = Toast.makeText(
					context,
					getString(R.string.com_error_mobile),
					Toast.LENGTH_SHORT);
            if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
			flag = false;
		}
		return flag;
	}

	/**
	 * Chooses the payment channel from the payType in the server's order. The payload for each SDK
	 * channel is the AlipayVerifyKey from the order's ext info, whatever the channel.
	 */
	public void pay(ResPayOrder resPayOrder) {

		String AlipayVerifyKey = null;
		PayReturnExtInfo payExtInfo = resPayOrder.getPayExtInfo();
		if (payExtInfo != null) {
			AlipayVerifyKey = payExtInfo.getAlipayVerifyKey();
		}
		// These locals shadow the fields of the same name, so only the server's values decide the
		// branch below.
		String payType = resPayOrder.getPayType();
		String bankType = resPayOrder.getBankType();
		LogUtil.info(TAG, "AlipayVerifyKey:" + AlipayVerifyKey);
		// Web channel: a non-empty pay URL opens the in-page WebView layer, and loadUrl then polls
		// that page for the outcome.
		if ("9".equals(payType)) {
			if(!StringUtil.isEmpty(resPayOrder.getPayUrl())){
				loadUrl(resPayOrder);
				ll_include_paybywap.setVisibility(View.VISIBLE);
			}else{
				Toast toast = Toast.makeText(context, getString(R.string.com_error),
						Toast.LENGTH_SHORT);
                if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
			}
		} else if ("7".equals(payType)) {
			if (payExtInfo == null) {
				Toast toast = Toast.makeText(context, getString(R.string.com_error),
						Toast.LENGTH_SHORT);
                if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
			} else {
				// 按照支付宝的逻辑，这里开启新线程
				final String alipayKey = AlipayVerifyKey;
				// PayTask.pay blocks until the payment app returns, so it runs on its own thread
				// and hands the raw result string to the handler.
				Thread thread = new Thread() {
					public void run() {
						PayTask alipay = new PayTask(RechargeActivity.this);
						// 调用支付接口
						String result = alipay.pay(alipayKey);

						Message msg = new Message();
						msg.what = MAIZUOKAPAYACTIVITY;
						msg.obj = result;
						handler.sendMessage(msg);
					};
				};
				thread.start();
			}
		} else if ("28".equals(payType)) {
			// An empty payload fails at once with a retry prompt; otherwise UPPayAssistEx.startPay
			// starts the card-pay flow, whose result comes back through onActivityResult.
			if (StringUtil.isEmpty(AlipayVerifyKey)) {
				payFail("后台支付数据返回错误,是否重新支付");
			} else {
				try {
					int ret = UPPayAssistEx.startPay(this, null, null,
							AlipayVerifyKey, "00");
					LogUtil.info(TAG, "resultCode:" + ret);

					// A return of -1 is treated as failure to start, and the retry dialog is shown
					// with an empty message.
					if (-1 == ret) {
						payFail("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("38".equals(payType)) {// 微信支付
			// WXUtil.pay is given the handler and a what code, so the result is delivered as a
			// handler message.
			LogUtil.info(TAG, "go to wx pay");

			if (AlipayVerifyKey != null && !"".equals(AlipayVerifyKey)) {

				LogUtil.info(TAG, "" + AlipayVerifyKey);
				WXUtil.pay(this, handler, MAIZUOKAPAYACTIVITY,
						AlipayVerifyKey);
			} else {
				LogUtil.info(TAG, "server backInfo is null");
				payFail(null);
			}
		} else if ("35".equals(payType)) {
			// Only an exactly empty URL is rejected here; any other value is loaded into the web
			// layer the same way as the "9" branch.
			if (!"".equals(resPayOrder.getPayUrl())) {
				loadUrl(resPayOrder);
				ll_include_paybywap.setVisibility(View.VISIBLE);
			} else {
				Toast toast = Toast.makeText(context, getString(R.string.com_error),
						Toast.LENGTH_SHORT);
                if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
			}
		} else if("55".equals(payType)){
			// A non-empty message from QQUtil.getPayResultMessage is shown at once as a failure;
			// the final result otherwise comes back to the handler as a QQResponseActivity.PayQQ
			// message.
			try {
				if (StringUtil.isEmpty(AlipayVerifyKey)) {
					LogUtil.info(TAG, "server qq payInfo is null");
					payFail(null);
				} else {
					String payResultMessage = 
							QQUtil.getPayResultMessage(this, handler, AlipayVerifyKey);
					if(!StringUtil.isEmpty(payResultMessage)){
						payFail(payResultMessage);
					}
				}
			} catch (Exception e) {
				// A failure while starting clears QQFlag, so the next onResume does not hide the
				// loading dialog again.
				QQFlag = false;
			}
		}
	}

	/**
	 * Turns the "pay_result" extra into a handler message; data without extras, or an empty value,
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (null != data) {
			Bundle bundle = data.getExtras();
			if(bundle != null){
				String str = bundle.getString("pay_result");
				LogUtil.info(TAG, "pay_result:" + str);
				if (!StringUtil.isEmpty(str)) { // 约定的支付结果值
					Message msg = new Message();
					LogUtil.info(TAG, "pay_result:" + str);
					// Matching ignores case, so "SUCCESS" and "success" both map to UUPAYSUCCESS.
					if (str.equalsIgnoreCase("success")) {
						msg.what = UUPAYSUCCESS;
					} else if (str.equalsIgnoreCase("fail")) {
						msg.what = UUPAYFAIL;
					} else if (str.equalsIgnoreCase("cancel")) {
						msg.what = UUPAYCANCEL;
					}
					// Any other non-empty value is still sent, with what left at 0, which no
					// handler case matches.
					handler.sendMessage(msg);
				}
				super.onActivityResult(requestCode, resultCode, data);

			}
		}

	}

	/**
	 * Runs on the UI thread and is the single place where channel results become payOk or payFail;
	 * the outer catch keeps an exception in any case from escaping handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MAIZUOKAPAYACTIVITY:
					closeProgress();
					try {

						// Parses the string that PayTask returned; a parse exception falls to the
						// catch below and shows the retry dialog.
						AlipayResult payResult = new AlipayResult((String) msg.obj);

						// 支付宝支付交易状态码
						String resultStatus = payResult.resultStatus;
						// resultStatus decides the outcome: empty calls payFail(null), "9000"
						// calls payOk, "6001" calls payFail(""), "8000" opens the retry dialog,
						// and any other status shows the parsed message.
						if (StringUtil.isEmpty(resultStatus)) {
							payFail(null);
						} else if (TextUtils.equals(resultStatus, "9000")) {
							payOk();
						} else if (TextUtils.equals(resultStatus, "6001")) {
							payFail("");
						} else if (TextUtils.equals(resultStatus, "8000")) {
							// Dialogs are only shown while the activity is not finishing, since a
							// finishing window cannot host one.
							if (!isFinishing()) {
								RetryDialogHelper
										.showRetryDialog(
												RechargeActivity.this,
												"", "",
												R.drawable.infoicon);
							}
						} else {
							payFail(payResult.message);
						}
					} catch (Exception e) {
						// 解析钱包返回的数据出错
						if (!isFinishing()) {
							RetryDialogHelper.showRetryDialog(
									RechargeActivity.this, "", "",
									R.drawable.infoicon);
						}
					}
					break;
				case UUPAYFAIL:
					payFail(null);
					break;
				case UUPAYSUCCESS:
					LogUtil.info(TAG, "====msg===UUPAYSUCCESS");
					payOk();
					break;
				case UUPAYCANCEL:
					payFail("");
					break;
				case TENPAYFAIL:
					tenPayFail();
					break;
				case TENPAYSUCCESS:
					tenPaySuccess();
					break;
				// arg1 carries the error code: ERR_OK means success, ERR_USER_CANCEL leads to
				// payFail(""), and any other code to payFail(null).
				case 10:// 微信支付返回结果
					// Stores this handler in WXUtils.handler, so later messages routed through
					// WXUtils reach it.
					WXUtils.handler = this;
					LogUtil.info(TAG, "====msg===WX");
					LogUtil.info(TAG, "====msg===:" + msg.arg1);
					int result = msg.arg1; // 结果
					if (result == BaseResp.ErrCode.ERR_OK) {
						payOk();
					} else if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {// 用户主动取消
						payFail("");
					} else {
						payFail(null);
					}
					break;
				// arg1 holds the QQResponseActivity result code and obj holds an error text; the
				// loading dialog is hidden first in every outcome.
				case QQResponseActivity.PayQQ:// QQ钱包支付返回结果
					hideLoadingDialog();
					int qqResult = msg.arg1;
					String errMsg = (String) msg.obj;
					if (qqResult == QQResponseActivity.PayQQ_complete) {
						payOk();
					} else if (qqResult == QQResponseActivity.PayQQ_cancel) {
						payFail("");
					}
					// A separate if rather than else-if, so an error code is checked even after
					// the branches above.
					if (qqResult == QQResponseActivity.PayQQ_error) {
						payFail(errMsg);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * Cleared by payFail, by the "55" catch and by onResume, which also hides the loading dialog
	 * when it finds the flag set.
	 */
	boolean QQFlag = false;

	/**
	 * Switches the screen to its success layout and fills it from the current card and the
	 * needPayValue that was paid; the note text depends on isActivate.
	 */
	public void payOk() {
		// Page tracking records leaving the current page and entering it again, so the success
		// view is logged as a new page view.
		PageTracker.onPageLeave();
		activateActivityType = 2;
		PageTracker.onPageEnter("RechargeActivity");
		findViewById(R.id.ll_activatecard_before).setVisibility(View.GONE);
		findViewById(R.id.ll_activatecard_after).setVisibility(View.VISIBLE);
		if (isActivate) {
			title.setText("");
			activate_recharge_success_note.setText("恭喜您,激活成功");
		}else{
			title.setText("");
			activate_recharge_success_note.setText("恭喜您,充值成功");
		}
		// A display number, when present, takes precedence over the raw card number.
		if (StringUtil.isEmpty(maizuoCardInfo.getShowCardNum())) {
			card_no_after.setText(maizuoCardInfo.getCardNum());
		} else {
			card_no_after.setText(maizuoCardInfo.getShowCardNum());
		}
		if ("3".equals(maizuoCardInfo.getCardType())) {
			card_level_after.setText("");
		} else {
			card_level_after.setText(maizuoCardInfo.getCardName());
		}
		card_deadLine_after.setText(dealDate(maizuoCardInfo.getDeadLine()));
		// needPayValue is in fen; PriceFormatter.fenToYuan turns it into the yuan figure shown in
		// orange.
		card_payvalue_after.setText(Html
				.fromHtml("<font color=\"#F38C43\">" + PriceFormatter.fenToYuan(needPayValue) + "</font>元"));
							
		if (from != null
				&& "maizuo_CardInfoActivity"
						.equals(from)) {
			activate_success_back.setText("查看卖座卡信息");
		}
	}

	/**
	 * Passes the reloaded card back according to "from": a result for OrderConfirmActivity, a
	 * fresh CardDetailActivity for maizuo_CardInfoActivity, nothing for other callers. In every
	 * case it finishes.
	 */
	public void goback_card() {
		Intent i = new Intent(this,
				CardDetailActivity.class);
		Bundle b = new Bundle();
		// The card goes in under the empty-string key, so any reader must use that same key.
		i.putExtra("", maizuoCardInfo);
		if (from != null
				&& "OrderConfirmActivity"
						.equals(from)) {
			// Result code 1 hands the updated card to the caller's onActivityResult.
			setResult(1, i);
		} else if (from != null
				&& "maizuo_CardInfoActivity"
						.equals(from)) {
			// The old detail screen is closed and its static reference cleared, so only the new
			// screen started below remains.
			if(CardDetailActivity.instance != null) {
				if(!CardDetailActivity.instance.isFinishing()) {
					CardDetailActivity.instance.finish();
				}
				CardDetailActivity.instance = null;
			}
			startActivity(i);
		}
		finish();
	}

	/**
	 * Dismisses mProgress and sets it to null, so a second call does nothing; a dismiss exception
	 * is caught and printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 格式化日期
	public String dealDate(String date) {
		// Splits on "-": exactly three parts are joined with empty separators, so the dashes
		// disappear; any other number of parts returns "".
		StringBuffer sb = new StringBuffer();
		String[] strs = date.split("-");
		String tmp = "";
		if (strs.length == 3) {
			tmp = sb.append(strs[0]).append("").append(strs[1]).append("")
					.append(strs[2]).append("").toString();
		}
		return tmp;
	}

	/**
	 * matchArr and sameArr are "|"-separated lists paired by position; the value from sameArr is
	 * kept wherever matchArr's entry equals cinemaId. Example: cinemaId "b", matchArr "a|b|b",
	 * sameArr "x|y|z" gives [y, z]. Any null argument returns null, and sameArr needs at least as
	 * many entries as matchArr.
	 */
	public static List<String> cinemaIdMatchSomethings(String cinemaId,
			String matchArr, String sameArr) {
		List<String> cinemaIds = null;
		if (cinemaId != null && matchArr != null && sameArr != null) {
			cinemaIds = new ArrayList<String>();
			String[] match = sameArr.split("\\|");
			String[] ids = matchArr.split("\\|");
			// 判断券是否可在该影院使用
			for (int i = 0; i < ids.length; i++) {
				if (cinemaId.equals(ids[i])) {
					cinemaIds.add(match[i]);
				}
			}
		}
		return cinemaIds;
	}

	/**
	 * Compares by equals, so a null code does not throw; unrecognised codes fall through to the
	 * empty default.
	 */
	public String convertUsedType2String(String usedType) {
		String returnString = "";
		if ("1".equals(usedType)) {
			returnString = "";
		} else if ("2".equals(usedType)) {
			returnString = "";
		} else if ("0".equals(usedType)) {
			returnString = "";
		} else if ("13".equals(usedType)) {
			returnString = "";
		} else if ("3".equals(usedType)) {
			returnString = "";
		}
		return returnString;
	}

	/**
	 * index always equals i + 1, so a comma follows every entry except the last: three codes give
	 * two commas.
	 */
	public String convertUsedType2String(List<String> usedType) {
		int index = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < usedType.size(); i++) {
			index++;
			sb.append(convertUsedType2String(usedType.get(i)));
			if (index < usedType.size()) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the whole pre-payment view from maizuoCardInfo: chooses activation or recharge
	 * mode, parses the amount fields with defaults, recalculates needPayValue and prefills the
	 * phone number.
	 */
	public void showCardInfo() {
		// onResume calls this repeatedly, so every section is hidden first and only the ones for
		// the current mode are shown again.
		hiddenLL();
		if (StringUtil.isEmpty(maizuoCardInfo.getShowCardNum())) {
			card_no_before.setText(maizuoCardInfo.getCardNum());
		} else {
			card_no_before.setText(maizuoCardInfo.getShowCardNum());
		}
		if ("3".equals(maizuoCardInfo.getCardType())) {
			card_level_before.setText("");
		} else {
			card_level_before.setText(maizuoCardInfo.getCardName());
		}
		card_deadLine_before.setText(dealDate(maizuoCardInfo.getDeadLine()));
		// A card is treated as waiting for activation when youhuiStatus is "2" or cardStatus is
		// "0"; the recharge branch below sets no isActivate value.
		if ("2".equals(maizuoCardInfo.getYouhuiStatus())
				|| "0".equals(maizuoCardInfo.getCardStatus())) {	
			// 待激活
			activateActivityType = 1;
			findViewById(R.id.ll_mycard_activate).setVisibility(View.VISIBLE);
			isActivate = true;
			title.setText("");
			
				findViewById(R.id.ll_recharge_payway).setVisibility(View.VISIBLE);
				
			// During activation, a youhuiPayType equal to a button's pay code leaves that button
			// among the visible ones; "10000" and unknown values leave the rows as they are.
			if ("7".equals(maizuoCardInfo.getYouhuiPayType())) {
				payway_caifutong.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.GONE);
				payway_wx.setVisibility(View.GONE);
				payway_baidu.setVisibility(View.GONE);
				payway_zhifubao.setVisibility(View.VISIBLE);
			} else if ("9".equals(maizuoCardInfo.getYouhuiPayType())) {
				payway_zhifubao.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.GONE);
				payway_wx.setVisibility(View.GONE);
				payway_baidu.setVisibility(View.GONE);
				payway_caifutong.setVisibility(View.VISIBLE);
			} else if ("28".equals(maizuoCardInfo.getYouhuiPayType())) {
				payway_zhifubao.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.GONE);
				payway_wx.setVisibility(View.GONE);
				payway_baidu.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.VISIBLE);
			} else if ("38".equals(maizuoCardInfo
					.getYouhuiPayType())) {
				payway_zhifubao.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.GONE);
				payway_baidu.setVisibility(View.GONE);
				payway_caifutong.setVisibility(View.GONE);
				payway_wx.setVisibility(View.VISIBLE);
			} else if ("35".equals(maizuoCardInfo.getYouhuiPayType())) {
				payway_zhifubao.setVisibility(View.GONE);
				payway_uppay.setVisibility(View.GONE);
				payway_caifutong.setVisibility(View.GONE);
				payway_wx.setVisibility(View.GONE);
				payway_baidu.setVisibility(View.VISIBLE);
			} else if ("10000".equals(maizuoCardInfo.getYouhuiPayType())) {

			}
		} else {
			// 充值
			activateActivityType = 0;
			// In recharge mode the pay-way section appears only when canAddPrice is "1", so
			// without it no payment can be started.
			findViewById(R.id.ll_mycard_recharge).setVisibility(View.VISIBLE);
			title.setText("");
			if ("1".equals(maizuoCardInfo.getCanAddPrice())) {
				findViewById(R.id.ll_recharge_payway).setVisibility(View.VISIBLE);
			}
		}
		int balance = 0;
		try {
			// An unparsable balance counts as 0, which only matters for the first-recharge case
			// below.
			balance = Integer.parseInt(maizuoCardInfo.getCardBanlance());
		} catch (NumberFormatException e) {
			balance = 0;
		}
		try {
			minPrice_ = Integer.parseInt(maizuoCardInfo.getMinPrice());
			if(minPrice_==0){
				minPrice_ = 5000;
			}
		} catch (NumberFormatException e) {
			minPrice_ = 5000;
		}
		
		try {
			// Activation charges exactly this amount; it becomes 0 when the value cannot be
			// parsed.
			youhuiMoney_ = Integer.parseInt(maizuoCardInfo.getYouhuiMoney());
		} catch (NumberFormatException e) {
			youhuiMoney_ = 0;
		}		
		// Only a first recharge of a card with isFormat "2" and addPriceCount "0" counts the
		// existing balance toward the first step; all other cases start from a full minPrice_.
		if (!isActivate && "2".equals(maizuoCardInfo.getIsFormat()) && "0".equals(maizuoCardInfo.getAddPriceCount())){
			// 判斷該卡卡类型能进行充值，且未进行过充值
			firstRechargeCardBalance=balance;
		}
		
		// Must run after the three parses above, because it reads minPrice_, youhuiMoney_ and
		// firstRechargeCardBalance.
		updateRechargeValue();
		findViewById(R.id.ll_mycardinfo_bindmobile).setVisibility(View.VISIBLE);

		// A bound number, with a non-"0" flag and a non-empty value, takes precedence over the
		// number saved by payBefore.
		if (maizuoCardInfo.getMobileBindFlag() != null
				&& !"0".equals(maizuoCardInfo.getMobileBindFlag())
				&& maizuoCardInfo.getBindMobile() != null
				&& !"".equals(maizuoCardInfo.getBindMobile())) {
			// 已经绑定了手机号
			mycard_bindmobile.setText(maizuoCardInfo.getBindMobile());
		} else {
			findViewById(R.id.ll_mycardinfo_bindmobile).setVisibility(View.VISIBLE);
            String string = PrefsHelper.getString(getSharedPreferences(),"phone","");
            if (!"".equals(string)){
                mycard_bindmobile.setText(string);
            }
		}
		Editable text = mycard_bindmobile.getText();
		// Moves the cursor to the end of the prefilled number so typing continues after it.
		if (text instanceof Spannable) {
			Selection.setSelection(text, text.length());
		}
		LogUtil.info(TAG, "==showCardInfo==isActivate:" + isActivate);
	}

	/**
	 * Resets every section that showCardInfo may show, including the WebView payment layer.
	 */
	private void hiddenLL() {
		findViewById(R.id.ll_mycard_activate).setVisibility(View.GONE);
		findViewById(R.id.ll_mycard_recharge).setVisibility(View.GONE);
		findViewById(R.id.ll_mycardinfo_bindmobile).setVisibility(View.GONE);	
		findViewById(R.id.ll_recharge_payway).setVisibility(View.GONE);
		ll_include_paybywap.setVisibility(View.GONE);
		
	}

	// 点击充值按钮后的处理
	public void updateRechargeValue() {
		// In recharge mode the first step tops the balance up to the next multiple of minPrice_:
		// with minPrice_ 5000 and a first-recharge balance of 1200, 5000 - 1200 % 5000 gives 3800.
		// A balance of 0, or an exact multiple, gives a full 5000.
		if (!isActivate) {
			needPayValue = minPrice_
					- firstRechargeCardBalance % minPrice_;
			if (rechargeCount > 0) {
				// Each extra tap adds one full step: with rechargeCount 2 the example becomes 3800
				// + 2 * 5000 = 13800.
				needPayValue = needPayValue + minPrice_
						* rechargeCount;
			}
		} else {
			// 激活显示金额
			needPayValue = youhuiMoney_;
		}
		include_recharge_count.setText(PriceFormatter.fenToYuan(needPayValue));
		// The note text depends on whether the amount is still within the first step (at most
		// minPrice_).
		if (needPayValue <= minPrice_) {
			include_recharge_note.setText(""
					+ PriceFormatter.fenToYuan(needPayValue)+"");
		} else {
			include_recharge_note.setText("提示: 充值金额为"
					+ PriceFormatter.fenToYuan(minPrice_) + "");
		}
		activate_value.setText(Html
				.fromHtml("<font color=\"#F38C43\">" + PriceFormatter.fenToYuan(needPayValue) + "</font>元"));

		LogUtil.info(TAG, "==updateRechargeValue==minPrice_:" + minPrice_);
		LogUtil.info(TAG, "==updateRechargeValue==rechargeCount:" + rechargeCount);
		LogUtil.info(TAG, "==updateRechargeValue==firstRechargeCardBalance:" + firstRechargeCardBalance);
		LogUtil.info(TAG, "==updateRechargeValue==youhuiMoney_:" + youhuiMoney_);
		LogUtil.info(TAG, "==updateRechargeValue==needPayValue:" + needPayValue);
	}

	/**
	 * Opens the pay URL in the in-page WebView, mirrors page-load progress onto the progress bar,
	 * lets the back key walk the WebView's history, and polls the page address for the outcome.
	 */
	public void loadUrl(ResPayOrder resPayOrder) {
		WebSettings ws = mWebView.getSettings();
		mWebView.setDownloadListener(new WebDownloadListener(this));
		// 设置缩放
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		// 允许JS
		ws.setJavaScriptEnabled(true);
		// 设置编码
		ws.setDefaultTextEncodingName("utf-8");
		
		// Reads the URL from the field rather than the argument; onPayOrderLoaded stores the same
		// order there before this runs.
		String url = this.resPayOrder.getPayUrl();
		LogUtil.info(TAG, "url:" + url);
		mWebView.requestFocus();
		mWebView.loadUrl(url);
		// The client is set after loadUrl is called; the progress bar is hidden when a page
		// finishes loading.
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		};
		if(!(mWebView instanceof WebView)) {
			mWebView.setWebChromeClient(webChromeClient);
		} else {
			// mWebView is declared as a WebView, so this branch is always the one taken, and the
			// client is registered through VdsAgent.
			VdsAgent.setWebChromeClient(mWebView, webChromeClient);
		}
		// Back goes to the previous WebView page while there is one; otherwise the key is passed
		// on to the activity.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});

		// 每隔一秒获取一次url，看是否含有支付结果
		timer = new Timer();
		// First tick runs at once, then one every 1000 ms. trade_status "1" posts TENPAYSUCCESS,
		// "2" posts TENPAYFAIL, and any other value or a missing one keeps polling.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// WebView may only be used on the UI thread, so each tick reads the page address there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String url2 = mWebView.getUrl();
						LogUtil.info(TAG, "url2:" + url2);
						if (url2 != null && !"".equals(url2)) {

							LogUtil.info(TAG,
									"==maizuo_PayActivity==url2==:" + url2);
							String tradeStatus = Uri.parse(url2).getQueryParameter(
									"trade_status");
							if (tradeStatus != null && "1".equals(tradeStatus)) {
								Message msg = new Message();
								msg.what = TENPAYSUCCESS;
								handler.sendMessage(msg);
							} else if (tradeStatus != null
									&& "2".equals(tradeStatus)) {
								Message msg = new Message();
								msg.what = TENPAYFAIL;
								handler.sendMessage(msg);
								// The timer is cancelled here only on failure; on success
								// tenPaySuccess stops it through stopTimer.
								timer.cancel();
							}
						}
					}
				});
			}
		}, 0L, 1000L);

	}

	/**
	 * Closes the web layer, shows the success page, rewinds the WebView history, toasts and stops
	 * polling, so the success message is posted only once.
	 */
	public void tenPaySuccess() {
		LogUtil.info(TAG, "===tenPaySuccess===");
		ll_include_paybywap.setVisibility(View.GONE);
		payOk();
		if (mWebView != null) {
			// Steps back through every history entry so the WebView does not keep the result page.
			while (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
		Toast toast = Toast.makeText(getApplicationContext(),
				getString(R.string.buy_pay_success),
				Toast.LENGTH_SHORT);
        if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }
		stopTimer();
	}

	/**
	 * Mirror of tenPaySuccess for trade_status "2": hides the layer, opens the retry dialog with a
	 * generic error, rewinds the history and stops polling.
	 */
	public void tenPayFail() {
		LogUtil.info(TAG,
				"==maizuo_PayActivity==tenPaySuccess==");
		findViewById(R.id.ll_web_payway).setVisibility(View.GONE);
		payFail(getString(R.string.com_error));
		if (mWebView != null) {
			while (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
		stopTimer();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Shows only a generic error toast, with no retry dialog and no timer handling.
	 */
	public void tenpayFail() {
		LogUtil.info(TAG, "===tenpayFail===");
		Toast toast = Toast.makeText(context, getString(R.string.com_error),
				Toast.LENGTH_SHORT);
        if (toast instanceof Toast) { VdsAgent.showToast(toast); } else { toast.show(); }

	}

	/**
	 * Routes the hardware back key through the title back button, so closing the web layer takes
	 * priority over leaving.
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.back_btn).performClick();
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	/**
	 * Cancels polling so that timer ticks stop once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}
	
	/**
	 * Shows a confirm dialog whose message is failTip, or "" when it is null or empty; pressing
	 * the button calls pay(), which builds and sends a new order with the current payType and
	 * amount.
	 */
	public void payFail(String failTip) {

		QQFlag = false;

		String msg = "";
		if (failTip != null && !"".equals(failTip)) {
			msg = failTip;
		}
		DialogUtils.showConfirmDialog(this,
				msg, "",
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
						pay();
					}
				});
	}
}
