/*
 * Shows one card's details (type, number, validity, remaining tickets or balance, usable cinemas
 * and films, day limits) and drives binding, unbinding, activation or recharge, and viewing the
 * card password. onCreate takes the card from the "maizuokaInfo" extra or from AppDataStore's
 * selected card, then runs initData, showCardInfo and initAction in that order. showCardInfo calls
 * showBind, which writes the main button's label, and the iv_card_btn click handler branches on
 * that label text. Server calls run in BindCardTask and CardPwdTask on the thread pool. Either
 * task may first need an SMS check code, collected through the lazily built UserDialogHelper,
 * whose confirm handler uses valideType to pick the task.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.BindMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.ReqGetCardPwd;
import com.rensarix.maizuo.ob.responseOb.BindMaizuoCard;
import com.rensarix.maizuo.ob.responseOb.CardDayLimit;
import com.rensarix.maizuo.ob.responseOb.FilmCountLimit;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MovieLimit;
import com.rensarix.maizuo.ob.responseOb.RespGetCardPwd;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.UserDialogHelper;
import com.rensarix.maizuo.view.dialog.CustomAlertDialog;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity {
	public static final String TAG = "maizuo_CardInfoActivity";
	/**
	 * onActivityResult reloads the card from the returned intent only when the request code equals
	 * this value.
	 */
	private static final int CARDINFOACTIVITY = 0x002;
	private MaizuoCardInfo maizuoCardInfo;
	/**
	 * Holds the application context, not the activity; it is used for some toasts, for starting
	 * LoginActivity, and for inflating the ticket rows in showCardInfo.
	 */
	public Context context;
	private TextView card_deadLine,card_no;
	private ImageView iv_card_btn;
	private LinearLayout ll_support_detail;
	private RelativeLayout ll_cardinfo_detail;
	private TextView tv_fit_cinema,tv_fit_film,tv_card_btn,tv_bindCard,tv_goodsCommonRemark,tv_addprice_title,tv_addprice,tv_limit_time;
	private RelativeLayout rl_fit_cinema,rl_fit_film,rl_addprice,rl_showCardImage;
	private TextView cardcount_left;
	private TextView cardcount_right;
	private LinearLayout ll_limit_time,ll_ticketsinfo,ll_ticketsinfo_contain;
	private String  sessionKey,userId;
	private List<FilmInfo> films;
	/**
	 * When flag is "1" the screen works as a card picker. "立即使用" returns the card to the caller
	 * through setResult instead of opening its support info, back skips the bind prompt, and a
	 * successful bind finishes the screen.
	 */
	private String flag;
	private String fromExtra;
	private UserDialogHelper payCodeUtils;
	/**
	 * "0" while the SMS code is meant for viewing the card password, "1" for unbinding. The code
	 * dialog's confirm handler and the bind-mobile prompt text both switch on it.
	 */
	private String valideType = "0";
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static CardDetailActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycardinfo);
		instance = this;
		// 移除window背景
		getWindow().setBackgroundDrawable(null);
		// The extra may be absent and leave flag null; every later test is written as
		// "1".equals(flag), so null simply means not picker mode.
		flag = "";
		flag = getIntent().getStringExtra("flag");
		fromExtra = getIntent().getStringExtra("from");
		context = this.getApplicationContext();
		// 过期时间
		card_deadLine = (TextView) findViewById(R.id.card_deadLine);
		// 卡号
		card_no = (TextView) findViewById(R.id.card_no);
		TextView tv_card_type=(TextView) findViewById(R.id.tv_card_type);
		ll_ticketsinfo=(LinearLayout) findViewById(R.id.ll_ticketsinfo);
		ll_ticketsinfo_contain=(LinearLayout) findViewById(R.id.ll_ticketsinfo_contain);
		tv_bindCard = (TextView) findViewById(R.id.tv_bindCard);
		tv_goodsCommonRemark = (TextView) findViewById(R.id.tv_goodsCommonRemark);
		rl_showCardImage = (RelativeLayout) findViewById(R.id.rl_showCardImage);
		iv_card_btn = (ImageView) findViewById(R.id.iv_card_btn);
		tv_card_btn = (TextView) findViewById(R.id.tv_card_btn); 
		tv_addprice_title = (TextView) findViewById(R.id.tv_addprice_title); 
		tv_addprice = (TextView) findViewById(R.id.tv_addprice); 
		rl_addprice = (RelativeLayout) findViewById(R.id.rl_addprice); 
		rl_fit_film = (RelativeLayout) findViewById(R.id.rl_fit_film); 
		rl_fit_cinema = (RelativeLayout) findViewById(R.id.rl_fit_cinema); 
		tv_fit_film = (TextView) findViewById(R.id.tv_fit_film);
		tv_fit_cinema = (TextView) findViewById(R.id.tv_fit_cinema);
		ll_limit_time = (LinearLayout) findViewById(R.id.ll_limit_time);
		tv_limit_time = (TextView) findViewById(R.id.tv_limit_time);
		cardcount_left = (TextView) findViewById(R.id.tv_cardinfo_count_left);
		cardcount_right = (TextView) findViewById(R.id.tv_cardinfo_count_right);
		
		cardcount_left.getPaint().setFakeBoldText(true);
		cardcount_right.getPaint().setFakeBoldText(true);
		maizuoCardInfo = (MaizuoCardInfo) this.getIntent().getSerializableExtra("maizuokaInfo");
		// Falls back to the card another screen parked in AppDataStore. It is cleared right after
		// being read so that a later screen does not pick up the same card again.
		if(maizuoCardInfo == null && AppDataStore.getInstance().getSelectedCard() != null){
			maizuoCardInfo = AppDataStore.getInstance().getSelectedCard();
			//取出后清空
			AppDataStore.getInstance().setSelectedCard(null);
		}
		if(maizuoCardInfo !=null){
			//卡类型
			if("3".equals(maizuoCardInfo.getCardExtType())){
				tv_card_type.setText("预售卡");
				findViewById(R.id.ll_bg_cardheader).setBackgroundResource(R.color.maizuocard_pre);
				tv_bindCard.setTextColor(Color.parseColor("#ff7e91"));
				findViewById(R.id.rl_showConsume).setVisibility(View.GONE);
			}else if("5".equals(maizuoCardInfo.getCardExtType()) || "6".equals(maizuoCardInfo.getCardExtType())){
				tv_card_type.setText("积分卡");
				findViewById(R.id.ll_bg_cardheader).setBackgroundResource(R.color.maizuocard_recharge);
				findViewById(R.id.rl_filmPeripheral).setVisibility(View.VISIBLE);
				tv_bindCard.setTextColor(Color.parseColor("#00accd"));
			}else{
				tv_card_type.setText("票数卡");
			}
		}
		// Without a card the screen shows an error toast and finishes, and none of the setup
		// methods below run, so the fields they assign stay null.
		if (maizuoCardInfo == null) {
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.com_error), Toast.LENGTH_SHORT);
			if (!(t instanceof Toast)) {
				t.show();
			}else {
				VdsAgent.showToast(t);
			}
			finish();
		} else {
			initData();
			showCardInfo();
			initAction();
		}
	}

	/**
	 * Gives the detail panel and the support panel the same width, the width value inherited from
	 * BaseActivity. Both casts require the panels' parent to be a LinearLayout.
	 */
	private void initData() {
		ll_cardinfo_detail = (RelativeLayout) findViewById(R.id.ll_cardinfo_detail);
		ll_support_detail = (LinearLayout) findViewById(R.id.ll_support_detail);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_cardinfo_detail
				.getLayoutParams();
		layoutParams.width = width;
		ll_cardinfo_detail.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams_support = (LinearLayout.LayoutParams) ll_support_detail
				.getLayoutParams();
		layoutParams_support.width = width;
		ll_support_detail.setLayoutParams(layoutParams_support);
	}

	/**
	 * With showDetail true, the detail panel slides and the support panel is hidden when the
	 * animation ends. With false, the support panel is made visible as soon as the animation
	 * starts, so it is on screen while the slide runs.
	 */
	public void startAnimation(final boolean showDetail) {
		SlideAnimation animation = new SlideAnimation(ll_cardinfo_detail,
				showDetail);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (!showDetail)
					ll_support_detail.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (showDetail)
					ll_support_detail.setVisibility(View.GONE);
			}
		});
		ll_cardinfo_detail.startAnimation(animation);
		ll_cardinfo_detail.invalidate();
		ll_support_detail.invalidate();
	}

	public void initAction() {
		((TextView) findViewById(R.id.tv_title))
				.setText("卖座卡信息");
		if(maizuoCardInfo != null && "3".equals(maizuoCardInfo.getCardExtType())){
			((TextView) findViewById(R.id.tv_title))
			.setText("预售卡信息");	
		}

		// Every back path goes through this listener: onBackPressed, the OK button of the
		// bind-success dialog, and a successful unbind all call performClick on back_btn.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// An open support panel is closed by sliding back first. Otherwise an unbound card
				// (empty member id) outside picker mode gets the bind prompt, and anything else
				// finishes.
				if (ll_support_detail.isShown()) {
					((TextView) findViewById(R.id.tv_title)).setText("卖座卡信息");
					startAnimation(true);
				} else {
					//进入绑定状态
					if(  maizuoCardInfo != null &&  StringUtil.isEmpty(maizuoCardInfo.getMemberId()) && !"1".equals(flag)){
						showBackDialog();
					}else{
						finish();
					}
				}
			}
		});

		// Clickability of this row is set in showCardInfo, so this listener only opens the
		// recharge screen when that method enabled the row.
		rl_addprice.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
					Intent maizuoka_charge_intent = new Intent(
							CardDetailActivity.this, RechargeActivity.class);
					maizuoka_charge_intent.putExtra("maizuokaInfo",
							maizuoCardInfo);
					maizuoka_charge_intent.putExtra("from",CardDetailActivity.TAG);
					startActivity(maizuoka_charge_intent);
			}
		});
		iv_card_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				//绑定卡
				if ("立即绑定".equals(tv_card_btn.getText())) {
					// A non-empty channel means the card belongs to another channel. The toast
					// names coCnName when one is present, and nothing else happens.
					if (!StringUtil.isEmpty(maizuoCardInfo.getChannel())) {
						Toast t = Toast.makeText(CardDetailActivity.this.context,
								StringUtil.isEmpty(maizuoCardInfo.getCoCnName()) ? "该卡无法在此渠道绑定和使用" : "该卡只能在"+maizuoCardInfo.getCoCnName()+"绑定和使用", Toast.LENGTH_SHORT);
						if (!(t instanceof Toast)) {
							t.show();
						}else {
							VdsAgent.showToast(t);
						}
					} else {
						userId = PrefsHelper.getString(getSharedPreferences(), "userId",null);

						sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",null);
						// Both a user id and a session key are needed; if either is missing, the
						// user is sent to log in instead of binding.
						if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)){
							Intent intent = new Intent(CardDetailActivity.this.context,LoginActivity.class);
							startActivity(intent);
						}else{
							
							userId = PrefsHelper.getString(getSharedPreferences(),"userId",null);
							// Only a card that is not already this user's is bound. The
							// AppDataStore reload flags are raised before the task so that card
							// lists reload whatever the result.
							if (!userId.equals(maizuoCardInfo.getMemberId())) {
								showLoadingDialog(CardDetailActivity.this, "绑定卖座卡到账户");
								AppDataStore.getInstance().setUserDataChanged(true);
								AppDataStore.getInstance().setCardsNeedReload(true);
								// Passes an empty action and code. bindCard sets the check code or
								// auth token only when the action equals BindMaizuoKa.VERIFY or
								// TOKEN.
								new BindCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
							}
						}
					}
				}else if ("立即使用".equals(tv_card_btn.getText())) {
					if (!StringUtil.isEmpty(maizuoCardInfo.getChannel())) {
						Toast t = Toast.makeText(CardDetailActivity.this.context, 
								StringUtil.isEmpty(maizuoCardInfo.getCoCnName()) ? "该卡无法在此渠道使用" : "该卡只能在"+maizuoCardInfo.getCoCnName()+"使用", Toast.LENGTH_SHORT);
						if (!(t instanceof Toast)) {
							t.show();
						}else {
							VdsAgent.showToast(t);
						}
					} else {
						
						// In picker mode the card goes back to the caller under result code 111,
						// with cardCode, cardNO, cardPass and uniqueCardId extras.
						if("1".equals(flag)){
							if(maizuoCardInfo != null){
								Intent _intent = new Intent();
								_intent.putExtra("cardCode",maizuoCardInfo.getCardCode());
								_intent.putExtra("cardNO",maizuoCardInfo.getCardNum());
								_intent.putExtra("cardPass",maizuoCardInfo.getCardPass());
								_intent.putExtra("uniqueCardId", maizuoCardInfo.getUniqueCardId());
								setResult(111, _intent);
								
								// If the order screen's isPreferLetUse(1) returns false, that
								// screen's preferred discount is cleared, since the card will be
								// applied instead.
								if(!OrderConfirmActivity.instance.isPreferLetUse(1)){
									OrderConfirmActivity.instance.clearPreferDisco();//清除优选
								}
								}
							finish();
						}else{
							query_cardInfo(maizuoCardInfo);
						}
					}
				}else if ("激活".equals(tv_card_btn.getText().toString())) {
					// Activation reuses the recharge screen, but without the "from" extra that the
					// recharge row passes.
					Intent maizuoka_charge_intent = new Intent(CardDetailActivity.this, RechargeActivity.class);
						maizuoka_charge_intent.putExtra("maizuokaInfo",maizuoCardInfo);
						startActivity(maizuoka_charge_intent);
				}
			}
		});
		rl_showCardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Needs a card number. valideType is set to "0" so that the SMS flow, if needed,
				// ends in a password request rather than an unbind.
				if(maizuoCardInfo != null && !StringUtil.isEmpty(maizuoCardInfo.getCardNum())){
					valideType = "0";
					// MaizuoCardUtils.cachedTitle holds the card auth token stored after an
					// earlier successful VERIFY. With a token the password is requested directly
					// using TOKEN; without one the user first goes through the bind-mobile and SMS
					// code flow.
					if (StringUtil.isEmpty(MaizuoCardUtils.cachedTitle)) {
						getPayCodeUtils().checkBindMobile();
					} else {
						showLoadingDialog(CardDetailActivity.this,"数据加载中...");
						new CardPwdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								ReqGetCardPwd.TOKEN, MaizuoCardUtils.cachedTitle);
					}
				
				
				}else{
					Toast t = Toast.makeText(CardDetailActivity.this, getString(R.string.com_error),Toast.LENGTH_SHORT);
					if (!(t instanceof Toast)) {
						t.show();
					}else {
						VdsAgent.showToast(t);
					}
				}
			}
		});
		 findViewById(R.id.rl_showConsume).setOnClickListener(new  View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
					Intent intent = new Intent(CardDetailActivity.this,MaizuocardConsumeRecordActivity.class);
					intent.putExtra("from", TAG);
					// The consumption screen gets the card through AppDataStore's selected card,
					// the same channel onCreate reads and clears.
					AppDataStore.getInstance().setSelectedCard(maizuoCardInfo);
					startActivity(intent);
			}
		});
		 findViewById(R.id.rl_filmPeripheral).setOnClickListener(new  View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					 // Opens the exchange-mall page in WebActivity with sharing hidden. The row is
					 // only made visible for points cards in onCreate.
					 Intent intent = new Intent(CardDetailActivity.this, WebActivity.class);
				        intent.putExtra("from", "MineFragment");
				        intent.putExtra("title", "兑换商城");
				        intent.putExtra("isHideShare", true);
				        intent.putExtra("url", ServerConfig.getAuraMallUrl2());
				        startActivity(intent);
				}
			});
	}
	/**
	 * 延迟创建短信验证辅助对象
	 */
	private UserDialogHelper getPayCodeUtils() {
		// Built once and reused, so every later call shares one helper, one listener and one
		// password dialog. The task result handlers write their error messages into that same
		// dialog.
		if (payCodeUtils == null) {
			payCodeUtils = new UserDialogHelper(this, getSharedPreferences());
			payCodeUtils.setListener(new UserDialogHelper.BindMobileListener() {
				// Shared by both callbacks below; it holds the prompt text chosen from valideType.
				String message = null;
				@Override
				public void onMobileResult(String phone) {
						// A non-empty phone means a mobile is already bound, so the code dialog
						// opens. Otherwise the user is offered BindMobileActivity.
						if (!StringUtil.isEmpty(phone)) {
							payCodeUtils.showPasswordDialog(CardDetailActivity.this, getSharedPreferences(),
									"安全", "请输入"+phone+"收到的短信验证码",  "取消", 
									new DialogInterface.OnClickListener() {
										@Override
										@Instrumented
										public void onClick(DialogInterface dialog, int which) {
											VdsAgent.onClick(this, dialog, which);
											payCodeUtils.dismissPasswordDialog();
										}
									}, 	
									"确定", 
									new DialogInterface.OnClickListener() {
										@Override
										@Instrumented
										public void onClick(DialogInterface dialog, int which) {
											VdsAgent.onClick(this, dialog, which);
											String checkCode = payCodeUtils.getPassword();
											// An empty code starts nothing. A code starts the
											// password request when valideType is "0", or an
											// unbind through BindCardTask with VERIFY when it is
											// "1".
											if(!StringUtil.isEmpty(checkCode)){
												if("0".equals(valideType)){
													showLoadingDialog(CardDetailActivity.this,"数据加载中...");
													new CardPwdTask().executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														ReqGetCardPwd.VERIFY, checkCode);
												}else if("1".equals(valideType)){
													// The reload flags are raised before unbinding, as
													// in the bind path, so card lists reload afterwards.
													AppDataStore.getInstance().setUserDataChanged(true);
													AppDataStore.getInstance().setCardsNeedReload(true);
									         		showLoadingDialog(CardDetailActivity.this, "解除绑定");
									         		new BindCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BindMaizuoKa.VERIFY,checkCode);
												}
											}
										}
									});
						}else{
							// "查看卖座卡信息需先绑定手机" says viewing the card needs a bound phone;
							// "解绑卖座卡需先绑定手机" says unbinding needs one.
							if("0".equals(valideType)){
								message = "查看卖座卡信息需先绑定手机";
							}else{
								message = "解绑卖座卡需先绑定手机";
							}
							payCodeUtils.showDialog(CardDetailActivity.this, "安全", message, 
									"绑定手机",
									new DialogInterface.OnClickListener() {
										@Override
										@Instrumented
										public void onClick(DialogInterface dialog, int which) {
											VdsAgent.onClick(this, dialog, which);
											Intent intent = new Intent(CardDetailActivity.this, BindMobileActivity.class);
											startActivity(intent);
										}
									});
						} 
							
				}

				@Override
				public void onMobileError(String error, boolean needBind) {
					// needBind leads to the same bind-mobile prompt as an empty phone; any other
					// error is shown as a toast.
					if(needBind){
						if("0".equals(valideType)){
							message = "查看卖座卡信息需先绑定手机";
						}else{
							message = "解绑卖座卡需先绑定手机";
						}
						payCodeUtils.showDialog(CardDetailActivity.this, "安全", message, 
								"绑定手机",
								new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog, int which) {
										VdsAgent.onClick(this, dialog, which);
										Intent intent = new Intent(CardDetailActivity.this, BindMobileActivity.class);
										startActivity(intent);
									}
								});
					}else{
						Toast t = Toast.makeText(CardDetailActivity.this,
								error, Toast.LENGTH_SHORT);
						if (!(t instanceof Toast)) {
							t.show();
						}else {
							VdsAgent.showToast(t);
						}
					}
					
				}});
		}
		return payCodeUtils;
	}
	
	public void query_cardInfo(MaizuoCardInfo maizuocardInfo) {
		if (maizuocardInfo != null) {
			// Does nothing for a null card. Presale cards pass TAG as the source name; others pass
			// "MaiZuoCardActivity".
			goto_CashCardSupportInfo(maizuocardInfo,"3".equals(maizuocardInfo.getCardExtType())?TAG:"MaiZuoCardActivity");
		}
	}

	public void goto_CashCardSupportInfo(MaizuoCardInfo cardInfo,String from) {
		// Returns without acting while the activity is finishing. canGotoCinema is added only
		// outside picker mode.
		if ((this.isFinishing()) || cardInfo == null) {
			return;
		} else {
			Intent intent = new Intent(CardDetailActivity.this, CardSupportInfoActivity.class);
			intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM);
			if(!"1".equals(flag)){
				intent.putExtra("canGotoCinema", true);
			}
			intent.putExtra("maizuocardInfo", cardInfo);
			startActivity(intent);
		}
	}

	private void showDialog() {
		// Confirms a successful bind.
		CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(CardDetailActivity.this);
		dialogBuilder.setTitleText("小麦提醒");
		dialogBuilder.setMessageText(Html.fromHtml(getString(R.string.card_bind_success)));

		dialogBuilder.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// The OK button acts as back. After a bind the card's member id is set, so back
				// finishes instead of showing the bind prompt again.
				CardDetailActivity.this.findViewById(R.id.back_btn).performClick();
			}
		});
		if (!this.isFinishing()) {
			dialogBuilder.show();
		}
	}

	private void unbindFinish() {
		// Card records are cleared only when the login values last read are empty.
		if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
			AppDataStore.getInstance().setCardRecords(null);// 清空数据
		}
	}

	private void showBind() {
		// A logged-out user sees neither the card image row nor the consumption row, and the
		// cached card records are dropped.
		if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
			findViewById(R.id.rl_showConsume).setVisibility(View.GONE);
			findViewById(R.id.rl_showCardImage).setVisibility(View.GONE);
			AppDataStore.getInstance().setCardRecords(null);
		} else {
			userId = PrefsHelper.getString(getSharedPreferences(),"userId",null);
			// The card is this user's when its member id equals the stored user id.
			if (userId.equals(maizuoCardInfo.getMemberId())) {
				//是已绑定卡
				findViewById(R.id.rl_showCardImage).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_showConsume).setVisibility(View.VISIBLE);
				tv_bindCard.setText("解绑");
				// Later checks override earlier ones. A card with count "0", balance "0", isExpiry
				// "1" and youhuiStatus "2" ends up labelled "激活" with the button visible.
				tv_card_btn.setText("立即使用");
				iv_card_btn.setVisibility(View.VISIBLE);
				if("0".equals(maizuoCardInfo.getCount()) && "0".equals(maizuoCardInfo.getCardBanlance()) ){
					tv_card_btn.setText("已消费");
					iv_card_btn.setVisibility(View.GONE);
				}
				if(!StringUtil.isEmpty(maizuoCardInfo.getIsExpiry()) && "1".equals(maizuoCardInfo.getIsExpiry())){
					tv_card_btn.setText("已过期");
					iv_card_btn.setVisibility(View.GONE);
				}
				if("2".equals(maizuoCardInfo.getYouhuiStatus())){
					tv_card_btn.setText("激活");
					iv_card_btn.setVisibility(View.VISIBLE);
				}
			} else {
				//是未绑定卡或别人卡
				 findViewById(R.id.rl_showCardImage).setVisibility(View.GONE);
				 findViewById(R.id.rl_showConsume).setVisibility(View.GONE);
				tv_card_btn.setText("立即绑定");
				iv_card_btn.setVisibility(View.VISIBLE);
				// Any member id above zero that is not this user's means another account owns the
				// card, so the button is hidden. Integer.parseInt throws on a non-numeric member
				// id.
				if (!StringUtil.isEmpty(maizuoCardInfo.getMemberId())) {
					if (Integer.parseInt(maizuoCardInfo.getMemberId()) > 0) {
						//是别人的卡
						tv_card_btn.setText("已绑定到其它账户");
						iv_card_btn.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public void showCardInfo() {
		// The login values are read first because showBind, and the bind and unbind checks after
		// it, compare against them.
		userId = PrefsHelper.getString(getSharedPreferences(),
				"userId",null);
		sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",null);

		LogUtil.info(TAG, "===showCardInfo====");
		showBind();
		// The display number showCardNum is preferred; the raw card number is used when it is
		// empty.
		if(StringUtil.isEmpty(maizuoCardInfo.getShowCardNum())){
			card_no.setText(maizuoCardInfo.getCardNum());
		}else{
			card_no.setText(maizuoCardInfo.getShowCardNum());
		}
			tv_goodsCommonRemark.setText(maizuoCardInfo.getGoodsCommonRemark());
			if(maizuoCardInfo.getLimitCondition() != null){
					// Clearing first keeps a second call, for example from onActivityResult, from
					// duplicating rows. Rows appear only when both the film list and the count
					// list are non-empty.
					ll_ticketsinfo_contain.removeAllViews();
					List<MovieLimit> movieLimits = maizuoCardInfo.getLimitCondition().getFilmLimit();
					List<FilmCountLimit> filmcountLimits = maizuoCardInfo.getLimitCondition().getFilmCountLimit();
					if(movieLimits !=null && filmcountLimits !=null && movieLimits.size()>0 && filmcountLimits.size()>0){
						ll_ticketsinfo.setVisibility(View.VISIBLE);
					for (int i = 0; i < movieLimits.size(); i++) {
						View addviewitem = View.inflate(context,R.layout.item_precard_ticket, null);
						TextView tv_pre_card_film_name = (TextView) addviewitem.findViewById(R.id.tv_pre_card_film_name);
						TextView tv_pre_card_ticket_count = (TextView) addviewitem.findViewById(R.id.tv_pre_card_ticket_count);
						MovieLimit _movieLimit=movieLimits.get(i);
						tv_pre_card_film_name.setText(_movieLimit.getFilmName());
						tv_pre_card_ticket_count.setText("");
						//根据影片Id,查找可以兑换多少张
							if(filmcountLimits != null && filmcountLimits.size()>0){
								for (FilmCountLimit _filmcountLimit:filmcountLimits) {
									if(!StringUtil.isEmpty(_movieLimit.getFilmId()) && !StringUtil.isEmpty(_filmcountLimit.getFilmId()) 
											&& !StringUtil.isEmpty(_filmcountLimit.getPermitCount())){
										if( _movieLimit.getFilmId().equals(_filmcountLimit.getFilmId())){
											if(Integer.valueOf(_filmcountLimit.getPermitCount())>0){
											 tv_pre_card_ticket_count.setText("X"+_filmcountLimit.getPermitCount());
											}else{
											 tv_pre_card_ticket_count.setText("已兑换");
											}
											break;
										}
								}
							}
							
							
						};
						ll_ticketsinfo_contain.addView(addviewitem);
					}
					}else{
						ll_ticketsinfo.setVisibility(View.GONE);		
					}
				}
			LogUtil.info(TAG, "===showCardInfo==卡内余额:==" + maizuoCardInfo.getCardBanlance());
			String ba = PriceFormatter.fenToYuan(maizuoCardInfo.getCardBanlance());
			try {
				if (Integer.parseInt(maizuoCardInfo.getCount()) == 0 && maizuoCardInfo.getCardBanlance() !=null && maizuoCardInfo.getCardBanlance() != "" && !("1").equals(maizuoCardInfo.getYuShouFlag())) {
					Integer.parseInt(ba);
				}
			} catch (Exception e) {

			}
			// The validity line is set only when both the start date and the deadline are present;
			// otherwise the layout's text stays.
			if (!  StringUtil.isEmpty(maizuoCardInfo.getStartDate()) && !  StringUtil.isEmpty(maizuoCardInfo.getDeadLine())) {
				card_deadLine.setText(maizuoCardInfo.getStartDate()
						+ " 至 "
						+ maizuoCardInfo.getDeadLine());
			}
			// An unparsable or missing count stays 0 and falls into the balance branch below.
			int count=0;
			try {
				 count = Integer.parseInt(maizuoCardInfo.getCount());
			} catch (Exception e) {
			}
			if (count != 0) {
				cardcount_left.setText(count+ "");
				cardcount_right.setText("张票");
				// An unactivated card (youhuiStatus "2") shows the activation fee converted from
				// fen to yuan. Pay types "7", "9" and "10000" get a clickable row with their own
				// text; any other type leaves the row unclickable.
				if("2".equals(maizuoCardInfo.getYouhuiStatus())){
					rl_addprice.setClickable(true);
					tv_addprice_title.setText("激活");
					if("7".equals(maizuoCardInfo.getYouhuiPayType())){
						tv_addprice.setText(Html.fromHtml("使用支付宝支付激活(需支付" + PriceFormatter.fenToYuan(maizuoCardInfo.getYouhuiMoney())+ "元)"));
					}else if("9".equals(maizuoCardInfo.getYouhuiPayType())){
						tv_addprice.setText("使用财付通支付激活(需支付" + PriceFormatter.fenToYuan(maizuoCardInfo.getYouhuiMoney()) + "元)");
					}else if("10000".equals(maizuoCardInfo.getYouhuiPayType())){
						tv_addprice.setText("激活(需支付" + PriceFormatter.fenToYuan(maizuoCardInfo.getYouhuiMoney()) + "元)");
					}else{
						 rl_addprice.setClickable(false);
						 tv_addprice.setText("请前往card.example激活(需支付" + PriceFormatter.fenToYuan(maizuoCardInfo.getYouhuiMoney()) + "元)");
					}
				}
			} else {
				// An empty or "0" balance shows 0, with the unit "点" (points) for type "5" cards
				// and "张票" (tickets) otherwise.
				if(StringUtil.isEmpty(maizuoCardInfo.getCardBanlance()) || "0".equals(maizuoCardInfo.getCardBanlance())){
					cardcount_left.setText("0");
					if("5".equals(maizuoCardInfo.getCardExtType())){
						cardcount_right.setText("点");
					}else{
						cardcount_right.setText("张票");
					}
				}else{
					//卖座卡和储值卡
					String banlance=PriceFormatter.fenToYuanFixed(maizuoCardInfo.getCardBanlance());
					// Splits the formatted balance at the decimal point. If fenToYuanFixed gives
					// "12.50", the left text shows "12" and the right shows ".50点"; "12.00" shows
					// "12" and "点". A result without a dot makes indexOf return -1, and substring
					// then throws.
					int index=banlance.indexOf(".");
				   String banlancel=banlance.substring(0, index);
				   String banlancer=banlance.substring(index,banlance.length());
					cardcount_left.setText(banlancel);
					if(".00".equals(banlancer)){
						cardcount_right.setText("点");	
					}else{
						cardcount_right.setText(banlancer+"点");	
					}
				}
				
				// The recharge row becomes clickable only when canAddPrice is "1", but the title
				// reads "充值" (recharge) either way.
				if("1".equals(maizuoCardInfo.getCanAddPrice())){
					rl_addprice.setClickable(true);
					tv_addprice_title.setText("充值");
					tv_addprice.setText("");
				}
				tv_addprice_title.setText("充值");
			}
			if(maizuoCardInfo.getLimitCondition() != null){
				// Without limit conditions the day-limit row keeps its layout visibility.
				List<CardDayLimit> cardDayLimit = maizuoCardInfo.getLimitCondition().getDayLimit();
				if(cardDayLimit != null && cardDayLimit.size() > 0){
					ll_limit_time.setVisibility(View.VISIBLE);
					showDayLimit(cardDayLimit);
				}else{
					ll_limit_time.setVisibility(View.GONE);
				}
			}
			if(maizuoCardInfo != null  && !StringUtil.isEmpty(maizuoCardInfo.getCinemaCount()) ){
				rl_fit_cinema.setVisibility(View.VISIBLE);
				// A cinema count of "0" means all cinemas and "-1" means none. Any other value
				// shows the count, and only then is a link to the cinema list added, flagged
				// fromPay in picker mode.
				if("0".equals(maizuoCardInfo.getCinemaCount())){
					tv_fit_cinema.setText("(全部)");
				}else if("-1".equals(maizuoCardInfo.getCinemaCount())){
					tv_fit_cinema.setText("(不可使用)");
				}else{
					tv_fit_cinema.setText("("+maizuoCardInfo.getCinemaCount()+"家)");
					findViewById(R.id.iv_fit_cinema_right).setVisibility(View.VISIBLE);
					rl_fit_cinema.setOnClickListener(new  View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View arg0) {
							VdsAgent.onClick(this, arg0);
									Intent intent = new Intent(CardDetailActivity.this, CardSupportInfoActivity.class);
									intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_CINEMA);
									if ("1".equals(flag)) {
										intent.putExtra("fromPay", true);
									}
									intent.putExtra("maizuocardInfo", maizuoCardInfo);
									intent.putExtra("canGotoCinema", true);
									startActivity(intent);
						}
					});
				}
			}
			if( maizuoCardInfo!= null && maizuoCardInfo.getLimitCondition() != null 
					&& maizuoCardInfo.getLimitCondition().getFilmLimit() != null){
				List<MovieLimit>  movieLimits=maizuoCardInfo.getLimitCondition().getFilmLimit();
				rl_fit_film.setVisibility(View.VISIBLE);
				// An empty film list means every film. Otherwise the count is shown with a link to
				// the film list.
				if(movieLimits.size() == 0 ){
					tv_fit_film.setText("(全部)");
				}else{
					tv_fit_film.setText("("+movieLimits.size()+"部)");
						findViewById(R.id.iv_fit_film_right).setVisibility(View.VISIBLE);
					rl_fit_film.setOnClickListener(new  View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View arg0) {
							VdsAgent.onClick(this, arg0);
									Intent intent = new Intent(CardDetailActivity.this, CardSupportInfoActivity.class);
									intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM);
									if ("1".equals(flag)) {
										intent.putExtra("fromPay", true);
									}
									intent.putExtra("maizuocardInfo", maizuoCardInfo);
									startActivity(intent);
						}
					});
				}
			}
	}

	private void showDayLimit(List<CardDayLimit> cardDayLimit) {
		if (cardDayLimit != null && cardDayLimit.size() > 0) {
			String days = "";
			// Joins the days with ", ": days "1", "3" and "5" become "1, 3, 5".
			for (int i = 0; i < cardDayLimit.size(); i++) {
				CardDayLimit card = cardDayLimit.get(i);
				if (i == 0) {
					days += card.getDay();
				} else {
					days += ", " + card.getDay();
				}
			}
			tv_limit_time.setText(days);
		} else {
			ll_limit_time.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the same logic as the title bar's back button.
		this.findViewById(R.id.back_btn).performClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any loading page while the screen is not in front.
		hideLoadingPage();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(TAG, "onActivityResult");
		// Replaces the card with the returned one and redraws it. Both a null intent and a missing
		// card leave the current card in place.
		if (requestCode == CARDINFOACTIVITY && data != null) {
			maizuoCardInfo = (MaizuoCardInfo) data.getSerializableExtra("maizuokaInfo");
			if (maizuoCardInfo != null) {
				showCardInfo();
			}
		}
		LogUtil.info(TAG, "onActivityResult==resultCode:" + resultCode);
		LogUtil.info(TAG, "onActivityResult==requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static handle so that other screens stop reaching this activity.
		instance = null;
		
	}

	//未绑定提示
	private void showBackDialog(){
		CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(CardDetailActivity.this);
		
			// Centers the message view of the dialog the builder creates before the title and text
			// are set.
			CustomAlertDialog dialog = (CustomAlertDialog)dialogBuilder.create();
			View v= dialog.getDialogView();
			TextView message=(TextView)v.findViewById(R.id.dialog_message);
			if(message !=null){
				message.setGravity(Gravity.CENTER);
			}
		
		dialogBuilder.setTitleText("小麦提醒");
		dialogBuilder.setMessageText(Html.fromHtml("暂未绑定，是否绑定此卖座卡"));
		dialogBuilder.setPositiveButtonText("立即绑定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				//立即绑定
				if (!CardDetailActivity.this.isLogin()) {
					CardDetailActivity.this.gotoLogin("maizuo_CardInfoActivity");
                } else {
                	iv_card_btn.performClick();
                }
			}
		});

		dialogBuilder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
					// Declining to bind leaves the screen.
					finish();
			}
		});
		if (!this.isFinishing()) {
			dialogBuilder.show();
		}
	}
	/**
	 * Binds the card, or unbinds it when the stored user id already equals the card's member id.
	 * The action, cardNum and bindType fields carry values from doInBackground to
	 * handleBindResult.
	 */
	private class BindCardTask extends AsyncTask<String, String, ResponseEntity<BindMaizuoCard>> {
		
		String cardNum=null;
		String  bindType =null;
		@Override
		protected ResponseEntity<BindMaizuoCard> doInBackground(String... params) {
			
			return bindCard(params);
		}

		private String action;

		protected ResponseEntity<BindMaizuoCard> bindCard(String... params) {
			ResponseEntity<BindMaizuoCard> result = null;
			// Expects two parameters, the action (VERIFY, TOKEN or empty) and the matching code;
			// fewer throws an index error.
			action = params[0];
			String code= params[1];
			ServerDbImpl serverDbImpl = new ServerDbImpl();

			BindMaizuoKa bindMaizuoka = new BindMaizuoKa();
			userId = PrefsHelper.getString(getSharedPreferences(), "userId",
					"");
			sessionKey = PrefsHelper.getEncryptedString(
					getSharedPreferences(), "sessionKey", null);
			String equipmentId = DeviceInfo.getInstance().getDeviceId(CardDetailActivity.this);

			bindMaizuoka.setUserId(userId);
			bindMaizuoka.setSessionKey(sessionKey);
			bindMaizuoka.setUniqueCardId(maizuoCardInfo.getUniqueCardId());
			bindMaizuoka.setEquipmentId(equipmentId);
			
			// VERIFY sends the SMS check code and TOKEN sends a cached auth token; any other
			// action sends neither.
			if(action.equals(BindMaizuoKa.VERIFY)){
				bindMaizuoka.setCheckCode(code);
			}else if(action.equals(BindMaizuoKa.TOKEN)){
				bindMaizuoka.setCardAuthToken(code);
			}
			// Unbinding sends type "3" with the encrypted unique card id.
			if (userId.equals(maizuoCardInfo.getMemberId())) {// 解绑
				bindMaizuoka.setType("3");
				bindMaizuoka.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getUniqueCardId()));
				

			} else {// 绑定
				// Binding prefers the card code (type "1"), then card number plus encrypted
				// password (type "2"), then the unique id (type "3"). Types "1" and "2" return
				// null without a card number, which the handler reports as "操作失败" (operation
				// failed).
				if (!StringUtil.isEmpty(maizuoCardInfo.getCardCode())) {
					bindMaizuoka.setType("1");
					bindMaizuoka.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardCode()));
					if (maizuoCardInfo == null || StringUtil.isEmpty(maizuoCardInfo.getCardNum())) {
						return result;
					}
				} else if (!StringUtil.isEmpty(maizuoCardInfo.getCardPass())) {
					if (maizuoCardInfo == null || StringUtil.isEmpty(maizuoCardInfo.getCardNum())) {
						return result;
					}
					bindMaizuoka.setType("2");
					bindMaizuoka.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardNum()+"|"+PasswordEncryptor.encrypt(maizuoCardInfo.getCardPass())));
				} else {
					bindMaizuoka.setType("3");
					bindMaizuoka.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getUniqueCardId()));
				}
			}

			// Kept for the unbind handler, which finds the card in the local lists by this number.
			cardNum = maizuoCardInfo.getCardNum();
			if (userId.equals(maizuoCardInfo.getMemberId())) {// 解绑
				bindMaizuoka.setBindType("-1");
			} else {
				int count=0;
				try {
					 count = Integer.parseInt(maizuoCardInfo.getCount().trim());
					 cardNum = maizuoCardInfo.getCardNum();
				} catch (Exception e) {
				}
				// Bind type depends on the display number and the count. A 10-character display
				// number with count "5" gives "3"; the same number with count "0" or an unparsable
				// count gives "4". Display numbers of 8 characters or fewer give "1" or "2" the
				// same way.
				if(maizuoCardInfo != null && !StringUtil.isEmpty(maizuoCardInfo.getShowCardNum())
						&& maizuoCardInfo.getShowCardNum().length()>8){
					if (count != 0) {
						bindMaizuoka.setBindType("3");
					} else {
						bindMaizuoka.setBindType("4");
					}	
				}else{
					if (count != 0) {
						bindMaizuoka.setBindType("1");
					} else {
						bindMaizuoka.setBindType("2");
					}	
			    }
				bindType=bindMaizuoka.getBindType();
			}

			// Runs on the pool thread; a null result is handled in handleBindResult.
			result = serverDbImpl.bindMaizuoCard(bindMaizuoka);
			return result;

		}

		@Override
		protected void onPostExecute(
				ResponseEntity<BindMaizuoCard> result) {
			handleBindResult(result);
		}

		/**
		 * Runs on the UI thread. Failures are written into the shared password dialog rather than
		 * shown as toasts.
		 */
		protected void handleBindResult(ResponseEntity<BindMaizuoCard> result) {
			hideLoadingDialog();
			if(result == null) {
				getPayCodeUtils().setPasswordMessage("操作失败");
			}else if(!"0".equals(result.getStatus())){
				if(!checkLogoutByResult(CardDetailActivity.this, result, CardDetailActivity.TAG)){
					// Status "600211", which CardPwdTask's handler marks as no bound mobile,
					// restarts the mobile check instead of showing an error.
					if(result.getStatus().equals("600211")){
						getPayCodeUtils().checkBindMobile();
					}else{
						String msg = "操作失败";
						if(!StringUtil.isEmpty(result.getErrmsg())){
							msg = result.getErrmsg();
						}
						getPayCodeUtils().setPasswordMessage(msg);
					}
				}
			}else {
				// A VERIFY that returns an auth token caches it, so the next password view can use
				// TOKEN and skip the SMS code.
				if(action.equals(BindMaizuoKa.VERIFY) && !StringUtil.isEmpty(result.getObject().getCardAuthToken())){
					MaizuoCardUtils.cachedTitle = result.getObject().getCardAuthToken();
				}
				getPayCodeUtils().dismissPasswordDialog();
				
					userId = PrefsHelper.getString(getSharedPreferences(),"userId",null);
					// Unbind is recognized the same way as in bindCard, because the member id is
					// not changed on this path.
					if (userId.equals(maizuoCardInfo.getMemberId())) {
						// 解绑成功，从本地卡列表中移除
						boolean isDelete = false;
						int index = -1;
						if (AppDataStore.getInstance().getCardRecords() != null&& AppDataStore.getInstance().getCardRecords().size() > 0) {
							// The last matching index in the card records is removed, not every
							// match: in records A, B, A, only the second A goes.
							for (int i = 0; i < AppDataStore.getInstance().getCardRecords().size(); i++) {
								MaizuoCardInfo pCardInfo = AppDataStore.getInstance().getCardRecords().get(i);
								if (pCardInfo != null&& !StringUtil.isEmpty(pCardInfo.getCardNum())) {
									String cardNumPart = pCardInfo.getCardNum();
									if (cardNum.equals(cardNumPart)) {
										isDelete = true;
										index = i;
									}
								}
							}
							if (isDelete) {
								if (index >= 0) {
									AppDataStore.getInstance().getCardRecords().remove(index);
									if(OrderConfirmActivity.instance != null){
										OrderConfirmActivity.instance.clearCardDisco();
									}
								}
							}
						}

						if (AppDataStore.getInstance().getCardHistory() != null&& AppDataStore.getInstance().getCardHistory().size() > 0) {
							// The card history is searched only when the card was not found in the
							// records.
							if (!isDelete || index < 0) {
								for (int i = 0; i < AppDataStore.getInstance().getCardHistory().size(); i++) {
									MaizuoCardInfo pCardInfo = AppDataStore.getInstance().getCardHistory().get(i);
									if (pCardInfo != null&& !StringUtil.isEmpty(pCardInfo.getCardNum())) {
										String cardNumPart = pCardInfo.getCardNum();
										if (cardNum.equals(cardNumPart)) {
											isDelete = true;
											index = i;
										}
									}
								}
								if (isDelete) {
									if (index >= 0) {
										AppDataStore.getInstance().getCardHistory().remove(index);
									}
								}
							}
						}
						Toast t = Toast.makeText(CardDetailActivity.this, getString(R.string.card_has_unbind), Toast.LENGTH_SHORT);
						if (!(t instanceof Toast)) {
							t.show();
						}else {
							VdsAgent.showToast(t);
						}
						// Back finishes here because the member id is still set, unless the
						// support panel is open.
						CardDetailActivity.this.findViewById(R.id.back_btn).performClick();
						unbindFinish();
					} else {
						if (maizuoCardInfo != null) {

							// Marks the card as this user's, so a later showBind shows it as
							// owned.
							maizuoCardInfo.setMemberId(userId);
							maizuoCardInfo.setBindCardFlag(bindType);
							if ("3".equals(maizuoCardInfo.getCardExtType())) {
								String goodsCommonRemark = maizuoCardInfo.getGoodsCommonRemark();
								if (!StringUtil.isEmpty(goodsCommonRemark)) {
									// Keeps only the text before the first full-width semicolon:
									// "A；B" becomes "A".
									if (goodsCommonRemark.indexOf("；") != -1) {
										goodsCommonRemark = goodsCommonRemark.substring(0,goodsCommonRemark.indexOf("；"));
									}
									maizuoCardInfo.setGoodsCommonRemark(goodsCommonRemark);
								}
								// Presale cards go to the card history and other cards to the card
								// records, creating the list when it is null.
								if (AppDataStore.getInstance().getCardHistory() != null) {
									AppDataStore.getInstance().getCardHistory().add(maizuoCardInfo);
								} else {
									AppDataStore.getInstance().setCardHistory(new ArrayList<MaizuoCardInfo>());
									AppDataStore.getInstance().getCardHistory().add(maizuoCardInfo);
								}
							} else {
								String goodsCommonRemark = maizuoCardInfo.getGoodsCommonRemark();
								if (!StringUtil.isEmpty(goodsCommonRemark)) {
									if (goodsCommonRemark.indexOf("；") != -1) {
										goodsCommonRemark = goodsCommonRemark.substring(0,
												goodsCommonRemark.indexOf("；"));
									}
									maizuoCardInfo.setGoodsCommonRemark(goodsCommonRemark);
								}
								if (AppDataStore.getInstance().getCardRecords() != null) {
									AppDataStore.getInstance().getCardRecords().add(maizuoCardInfo);
								} else {
									AppDataStore.getInstance().setCardRecords(new ArrayList<MaizuoCardInfo>());
									AppDataStore.getInstance().getCardRecords().add(maizuoCardInfo);
								}
							}
							// In picker mode, or when opened from OrderConfirmActivity, the bound
							// card becomes the default on any live MaiZuoCardActivity or
							// PreCardActivity, and the screen closes.
							if ("1".equals(flag) || (fromExtra != null && "OrderConfirmActivity".equals(fromExtra))) {
								if (MaiZuoCardActivity.instance != null) {
									MaiZuoCardActivity.instance.defaultMaizuoCard = maizuoCardInfo;
								}
								if(PreCardActivity.instance != null){
									PreCardActivity.instance.defaultMaizuoCard = maizuoCardInfo;
								}
								finish();
							} else {
								// Otherwise the success dialog is shown, except for unactivated
								// cards (youhuiStatus "2"). showBind then relabels the button for
								// the newly owned card.
								if (!CardDetailActivity.this.isFinishing() && !"2".equals(maizuoCardInfo.getYouhuiStatus())) {
									showDialog();
								}
								showBind();
							}
						}
					}
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * 获取卡密码
	 */
	private class CardPwdTask extends AsyncTask<Object, String, ResponseEntity<RespGetCardPwd>> {

		/**
		 * Set in the background call and read in the result handler, to decide whether to cache
		 * the returned auth token.
		 */
		private String action;
		@Override
		protected ResponseEntity<RespGetCardPwd> doInBackground(
				Object... arg0) {
			return requestCardPwd(arg0);
		}
		
		@Override
		protected void onPostExecute(ResponseEntity<RespGetCardPwd> result) {
			handleCardPwdResult(result);
		}
		
		protected ResponseEntity<RespGetCardPwd> requestCardPwd(Object... params){
			action = (String) params[0];
			String code= (String) params[1];

			// These locals shadow the fields and default to "", so a password request never
			// changes the activity's stored login values.
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId","");
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey","");
			
			ReqGetCardPwd cardPwd = new ReqGetCardPwd();
			cardPwd.setUserId(userId);
			cardPwd.setSessionKey(sessionKey);
			if(action.equals(ReqGetCardPwd.VERIFY)){
				cardPwd.setCheckCode(code);
			}else if(action.equals(ReqGetCardPwd.TOKEN)){
				cardPwd.setCardAuthToken(code);
			}
			
			
			// Query type follows the same order as binding: card code, then card number plus
			// encrypted password, then the unique id. Type "3" also sends the unique id on its
			// own.
			if(!StringUtil.isEmpty(maizuoCardInfo.getCardCode())){
				cardPwd.setQueryType("1");
				cardPwd.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardCode()));
			}else if(!StringUtil.isEmpty(maizuoCardInfo.getCardPass())){
				cardPwd.setQueryType("2");
				cardPwd.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getCardNum()+"|"+PasswordEncryptor.encrypt(maizuoCardInfo.getCardPass())));
			}else{
				cardPwd.setQueryType("3");
				cardPwd.setContent(MaizuoUtils.encryptText(maizuoCardInfo.getUniqueCardId()));
				cardPwd.setUniqueCardId(maizuoCardInfo.getUniqueCardId());
			}
			
			
			ServerDbImpl serverDbImpl = new ServerDbImpl();
			return serverDbImpl.getCardPwd(cardPwd);
		}
		
		protected void handleCardPwdResult(ResponseEntity<RespGetCardPwd> result){
			hideLoadingDialog();
			// "获取卖座卡信息失败" (failed to get the card information) is the fallback message for a null
			// result, an empty object, or an error with no message.
			String message = "获取卖座卡信息失败";
			if (result == null) {
				getPayCodeUtils().setPasswordMessage(message);
			} else if("0".equals(result.getStatus())){
				if(result.getObject() == null){
					getPayCodeUtils().setPasswordMessage(message);
				}else{
					if(action.equals(ReqGetCardPwd.VERIFY) && !StringUtil.isEmpty(result.getObject().getCardAuthToken())){
						MaizuoCardUtils.cachedTitle = result.getObject().getCardAuthToken();
					}
					getPayCodeUtils().dismissPasswordDialog();
					// A card without a number stops here after the dialog closes. Otherwise
					// MaizuocardUseActivity gets the count, the balance and the returned password
					// object.
					if (maizuoCardInfo == null || StringUtil.isEmpty(maizuoCardInfo.getCardNum())) {
						return;
					}else{
						Intent maizuoka_use_intent = new Intent(CardDetailActivity.this,MaizuocardUseActivity.class);
						maizuoka_use_intent.putExtra("mzCardCount", maizuoCardInfo.getCount());
						maizuoka_use_intent.putExtra("mzCardBanlance", maizuoCardInfo.getCardBanlance());
						maizuoka_use_intent.putExtra("cardPwd", result.getObject());
						startActivity(maizuoka_use_intent);
					}
				}
			}else{
				if(result.getStatus().equals("600211")){//未绑定手机号
					getPayCodeUtils().checkBindMobile();
				}else{
					if(!StringUtil.isEmpty(result.getErrmsg())){
						message = result.getErrmsg();
					}
					getPayCodeUtils().setPasswordMessage(message);
				}
			}
		}
	}

}
