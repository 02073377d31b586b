/*
 * Shows the signed-in user's cash coupons, binds new coupons by number, and applies a chosen
 * coupon to the order being paid. onResume shows the list cached in AppDataStore, or runs
 * LoadCouponTask, which stores the server result back in that cache and hands it to
 * showCouponList. Binding runs BindCouponTask; on success it marks the cache for reload and runs
 * LoadCouponTask again. button() turns a card into a deduction through getDeductionPrice,
 * getGoodCount and validPrice, caps it at the order total, saves it with CashCardTracker and
 * finishes. Two panels, the list and the bind form, are switched by startAnimation, with
 * couponCardActivityPage recording which one is shown.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.adapter.CouponCardAdapter;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqCardCount;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CouponCardInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CouponcardActivity extends BaseActivity {

    public static final String TAG = "CouponcardActivity";

    private CouponCardAdapter adapterCoupon;

    private ReferenceListView lv;

    private Context context;

    /**
     * Set on the worker thread by BindCouponTask; whenever it is non-empty, each successful load
     * looks this card up and may show a usage warning for it.
     */
    private String bindCouponCardId;

    private ServerDbImpl serverDBImpl = new ServerDbImpl();

    /**
     * Ticket price plus goods total; the upper limit for the amount a coupon may take off the
     * order.
     */
    private int orderTotalPrice;

    private int ticketPrice;

    /**
     * Read once in init, while getFailMsg and the price helpers re-read the same preference key at
     * call time.
     */
    private String selTicketType;

    /**
     * ll_coupon holds the coupon list and is the view that slides; ll_coupon_bind holds the
     * coupon-number form.
     */
    private LinearLayout ll_coupon;
    private LinearLayout ll_coupon_bind;
    
    /**
     * 0 while the list panel is shown and 1 while the bind panel is shown, changed together with
     * PageTracker leave and enter calls.
     */
    public static int couponCardActivityPage = 0;
    
    /**
     * Set only when the user taps the buy link, just before this activity finishes and
     * MainActivity opens.
     */
    public static boolean isClickToBuy = false;
    
    /**
     * Points to the live activity from init until onDestroy, so other code can reach it while it
     * exists.
     */
    public static CouponcardActivity instance = null;
    
    private String orderId;

    /**
     * Intent extra; "OrderConfirmActivity" hides the buy link and switches loading to the
     * order-specific endpoint.
     */
    private String from;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yinhuayouhui);
        // The order matters: initCacheData assigns lv and the panels, and initAction then
        // registers listeners on them.
        init();
        initCacheData();
        initAction();
    }

    private void init() {
    	// Static state outlives the activity, so the page marker is reset to the list panel on
    	// every creation.
    	couponCardActivityPage = 0;
    	instance = this;
    	dismissPb();
        context = this;
        MobclickAgent.onEvent(context, "myCoupon");

        selTicketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
        
        View viewRoot = findViewById(R.id.root_coupon);
        MaizuoUtils.setBackgroundTileRepeat(viewRoot);
    }

    public void initCacheData() {
    	ticketPrice = PayOrderUtils.getTicketPrice(getSharedPreferences());
    	
    	findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
    	
    	((TextView) findViewById(R.id.tv_title)).setText("我的现金券");
    	
        lv = (ReferenceListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(false);
        
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        ll_coupon_bind = (LinearLayout) findViewById(R.id.ll_coupon_bind);
        // Both panels get their width from width, a field not declared here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_coupon.getLayoutParams();
        layoutParams.width = width;
        ll_coupon.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ll_coupon_bind.getLayoutParams();
        layoutParams2.width = width;
        ll_coupon_bind.setLayoutParams(layoutParams2);
        
    	// For example, a ticket price of 40 plus goods totalling 15 gives 55.
    	orderTotalPrice = ticketPrice + MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());
    	
        from = getIntent().getStringExtra("from");
        
        // Opened from order confirmation, the buy link is hidden because the user is already
        // mid-purchase.
        if ("OrderConfirmActivity".equals(from)) {
			findViewById(R.id.tv_toBuy).setVisibility(View.GONE);
		}
        
        // Needed by LoadCouponTask to ask for only the coupons usable on this order.
        orderId = OrderUtils.getInstance(this).getCurrentOrderId(getSharedPreferences());
    }
    
    @Override
    public void onResume() {
    	// Recomputed on each resume, so changes to the goods made elsewhere are reflected before a
    	// card is applied.
    	orderTotalPrice = ticketPrice + MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());
    	
    	// A non-empty cached list is shown without a network call; an empty or missing list
    	// triggers a full load behind the loading page.
    	if (AppDataStore.getInstance().getCouponCardList() != null && AppDataStore.getInstance().getCouponCardList().size() > 0) {
    		showCouponList(AppDataStore.getInstance().getCouponCardList());
		} else {
			showLoadingPage(this, "数据加载中");
			new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    public void initAction() {
        findViewById(R.id.btn_bindCouponCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText couponCard_NumEditText = (EditText) findViewById(R.id.couponCard_Num);
                String bindCouponCard_Id = couponCard_NumEditText.getText().toString();
                // The watcher below already disables the button on empty text; this check also
                // covers a click that arrives anyway.
                if (TextUtils.isEmpty(bindCouponCard_Id)) {
                    Toast.makeText(getApplicationContext(), "请输入现金券号", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.couponCard_Num).getWindowToken(), 0);
                    showPb("现金券绑定中");
                    // The typed number becomes param[0] of bindCoupon.
                    new BindCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{couponCard_NumEditText.getText().toString()});
                }
            }
        });
        
        findViewById(R.id.clear_num).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((EditText) findViewById(R.id.couponCard_Num)).setText("");
			}
		});

        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	PageTracker.trackEvent("v4_payment_addcoupon");
            	MobclickAgent.onEvent(CouponcardActivity.this, "v4_payment_addcoupon");
        		// Only acts while the bind panel is hidden, so repeated taps don't restart the
        		// slide or change the page marker twice.
        		if (findViewById(R.id.ll_coupon_bind).getVisibility() == View.GONE) {
        			PageTracker.onPageLeave();
    				couponCardActivityPage = 1;
    				PageTracker.onPageEnter(TAG);
    				startAnimation(false);
    			}
            }
        });
        
        lv.setXListViewListener(new ReferenceListView.LoadListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from the server; showLoadResult calls lv.stopRefresh to
				// end the spinner.
				new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onLoadMore() {
				
			}
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// With the bind form showing, back hides the keyboard and slides back to the list
            	// instead of leaving the screen.
            	if (ll_coupon_bind != null && ll_coupon_bind.isShown()) {
    				// 隐藏键盘
    				InputMethodManager inputMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    				if (inputMM != null) {
    					inputMM.hideSoftInputFromWindow(findViewById(R.id.couponCard_Num)
    							.getWindowToken(), 0);
    				}
    				if (ll_coupon != null) {
    					ll_coupon.invalidate();
    				}
    				if (adapterCoupon != null) {
    					adapterCoupon.notifyDataSetChanged();
    				}
    				PageTracker.onPageLeave();
    				couponCardActivityPage = 0;
    				PageTracker.onPageEnter(TAG);
    				startAnimation(true);
    			} else {
    				// On the list panel, back leaves through back2payActivity.
    				back2payActivity();
    				if (ll_coupon_bind.isShown()) {
    					PageTracker.onPageLeave();
    					couponCardActivityPage = 0;
    					PageTracker.onPageEnter(TAG);
    					startAnimation(true);
    				}
				}
            }
        });

        // Tapping the empty, network or data error page retries the same way each time: loading
        // page, then a fresh LoadCouponTask.
        setOnClickErrorPage(new ErrorPageListener() {
        	@Override
            public void onNullDataClick(View v) {
				showLoadingPage(CouponcardActivity.this, "数据加载中");
				new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        	
        	@Override
        	public void onNetErrorClick(View v) {
        		showLoadingPage(CouponcardActivity.this, "数据加载中");
        		new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
        	
        	@Override
        	public void onDataErrorClick(View v) {
        		showLoadingPage(CouponcardActivity.this, "数据加载中");
        		new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
		});
        
        ((EditText) findViewById(R.id.couponCard_Num)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the bind button and clear icon in step with the field: both are off when
				// the text is empty.
				if (s.length() == 0) {
					findViewById(R.id.clear_num).setVisibility(View.GONE);
					findViewById(R.id.btn_bindCouponCard).setEnabled(false);
				} else {
					findViewById(R.id.clear_num).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_bindCouponCard).setEnabled(true);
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

    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.tv_toBuy:
			// Set before finish so the flag is already in place when MainActivity opens on page 1.
			isClickToBuy = true;
			finish();
			Intent intent = new Intent(this, MainActivity.class);
        	intent.putExtra("topage", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	instance = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case R.id.add_btn:
			// Routes the menu item through the same listener as the on-screen add button.
			findViewById(R.id.add_btn).performClick();
			break;

		default:
			break;
		}
    	return super.onOptionsItemSelected(item);
    }

    private void toLogin() {
    	// Saves a marker naming this screen before opening LoginActivity; this activity stays open
    	// underneath.
    	getSPUtil().putString("fromtologin", "CouponcardActivity");
    	getSPUtil().commit();
        Intent i = new Intent(CouponcardActivity.this, LoginActivity.class);
        startActivity(i);
    }

    public void showCouponList(List<CouponCardInfo> list) {

    	if ("OrderConfirmActivity".equals(from)) {
			
		}
    	
		if (lv == null) {
			lv = ((ReferenceListView) findViewById(R.id.lv));
		}
		// The adapter is created once and then only given new data, so the list keeps its adapter
		// across reloads.
		if (adapterCoupon == null) {
			adapterCoupon = new CouponCardAdapter(CouponcardActivity.this, list, from);
		} else {
			adapterCoupon.setCards(list);
		}

		// The card saved by an earlier button() call stays highlighted; an empty id highlights
		// nothing.
		String cardId = PrefsHelper.getString(getSharedPreferences(), "cashCard_cardID", "");
		adapterCoupon.setSelectedCardId(cardId);
		// setAdapter runs on the first show; later shows only notify.
		if (lv.getAdapter() != null) {
		    adapterCoupon.notifyDataSetChanged();
		} else {
		    lv.setAdapter(adapterCoupon);
		}
    }

	public void button(CouponCardInfo card) {
		// Runs even when card is null, before any checks.
		OrderUtils.orderFlag = true;
		PageTracker.trackEvent("v4_payment_usecoupon");
		MobclickAgent.onEvent(this, "v4_payment_usecoupon");
		if (card != null) {

			// Zero or less means the card cannot cover anything on this order, so a toast is shown
			// and nothing is saved or cleared.
			int deductionPrice = getDeductionPrice(card);
			if (deductionPrice <= 0) {
				Toast.makeText(CouponcardActivity.this, getString(R.string.buy_coupon_cannotpay),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Removes any previously applied card before the new one is stored, so only one card
			// is kept.
			clearCouponDate();

			if (adapterCoupon != null) {
				adapterCoupon.setSelectedCardId(card.getCardId());
			}

			// The amount actually deducted is the smaller of the two: a deduction of 30 against an
			// order total of 25 gives 25.
			int dicoPrice = deductionPrice >= orderTotalPrice ? orderTotalPrice : deductionPrice;

			CashCardTracker.getInstance().saveCardInfo(getSPUtil(), card.getCardId(), card.getCardType(),
					deductionPrice, dicoPrice);

			LogUtil.debug(TAG, "orderTotalPrice:" + orderTotalPrice);
			LogUtil.debug(TAG, "Constants.MAIZUO_discoCoupon_id:" + card.getCardId());
			LogUtil.debug(TAG, "Constants.MAIZUO_discoCoupon_type:" + card.getCardType());
			LogUtil.debug(TAG, "Constants.MAIZUO_discoCoupon_faceValue:" + deductionPrice);
			LogUtil.debug(TAG, "Constants.MAIZUO_discoCoupon_dicoPrice:" + dicoPrice);

			// Reads back the stored card value; if it is not positive, or the capped amount is
			// zero or less, the saved card is cleared before leaving.
			if (!(PrefsHelper.getInt(getSharedPreferences(), "cashCard_cardValue", 0) > 0) || dicoPrice <= 0) {
				clearCouponDate();
			}
			back2payActivity();
		}

		// Restores the back button's click and focus state whether or not a card was applied.
		findViewById(R.id.back_btn).setClickable(true);
		findViewById(R.id.back_btn).setFocusable(true);
		findViewById(R.id.back_btn).setFocusableInTouchMode(false);
	}
	
    /**
     * 获取实际抵扣金额, 根据卡类型、商品个数和订单金额限定
     */
    private int getDeductionPrice(CouponCardInfo card) {
    	// Cards start at zero, so any type other than 2, 3 or 4 yields 0 and is refused by
    	// button(); a non-numeric type or value throws here.
    	int tempPrice = 0;
		if (card != null) {
			switch (Integer.valueOf(card.getCardType())) {
			// Type 2: the smaller of the permitted value and the remaining balance, e.g. permit 20
			// with balance 12 gives 12.
			case 2:
				tempPrice = Integer.parseInt(card.getPermitValue());
				// 卡上余额
				int cardPrice = Integer.parseInt(card.getCardRemainValue());
				if (cardPrice < tempPrice) {
					tempPrice = cardPrice;
				}
				break;
			// Type 4: the permitted value per item times the item count, capped by the balance,
			// e.g. 10 × 3 = 30 with balance 25 gives 25.
			case 4:
				// 商品数量
				int goodCount = getGoodCount(card.getFitGoodsType());
				// 卡上余额
				int cardPrice2 = Integer.parseInt(card.getCardRemainValue());
				tempPrice = Integer.parseInt(card.getPermitValue());
				tempPrice = tempPrice * goodCount;
				if (cardPrice2 <= tempPrice) {
					tempPrice = cardPrice2;
				}
				break;
			case 3:
				// 总余额
				int totalPrice = Integer.parseInt(card.getCardRemainValue());
				// 允许抵扣金额
				tempPrice = Integer.parseInt(card.getPermitValue());
				if (totalPrice <= tempPrice) {
					tempPrice = totalPrice;
				}
				break;
			}
			// Whatever the type, the result is then limited by what the card's goods type can
			// apply to.
			tempPrice = validPrice(card.getFitGoodsType(), tempPrice);
		}
		return tempPrice;
	}

    /**
     * 根据当前现金卡适用商品类型获取商品的总数
     */
	private int getGoodCount(String type) {
		// The stored count defaults to "2" when none is saved.
		int goodCount = Integer.parseInt(PrefsHelper.getString(getSharedPreferences(), "count", "2"));
		if (StringUtil.isEmpty(type)) {
			return goodCount;
		} else {
			String ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
			boolean tempFlag = false;
			boolean tempFlag2 = false;
			try {
				// Type "0", or a type equal to the selected ticket type, uses the stored count;
				// type "6" counts only goods of type "6".
				if ("0".equals(type)) {
					tempFlag = true;
				} else if (type.equals(ticketType)) { // 票型一致
					tempFlag = true;
				} else if ("6".equals(type)) {
					tempFlag2 = true;
				}
				if (tempFlag) {
					return goodCount;
				}
				if (tempFlag2) {
					// Adds up buycount over the cached goods list; with no cached goods the count
					// is 0, so a type 4 card yields 0.
					int buycount = 0;
					if (AppDataStore.getInstance().getGoodsList() != null
							&& AppDataStore.getInstance().getGoodsList().size() > 0) {
						List<CinemaGoodInfo> goodList = AppDataStore.getInstance().getGoodsList();
						for (CinemaGoodInfo good : goodList) {
							if (good != null && "6".equals(good.getGoodsType())) {
								buycount += good.getBuycount();
							}
						}
					}
					return buycount;
				}
			} catch (Exception e) {
			}
		}
		return goodCount;
	}

    /**
     * 根据抵用订单金额适应,和现金券适应范围,返回正常价格
     */
	private int validPrice(String type, int cardPrice) {
		// An empty or "0" goods type leaves the price unchanged; only specific types are capped.
		if (!StringUtil.isEmpty(type) && !"0".equals(type)) {
			String ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
			boolean tempFlag = false, tempFlag2 = false;
			try {
				if ("0".equals(type)) {
					tempFlag = true;
				} else if (type.equals(ticketType)) { // 票型一致
					tempFlag = true;
				} else if ("6".equals(type)) {
					tempFlag2 = true;
				}
				if (tempFlag) {
					// A card matching the selected ticket type can't exceed the ticket price, e.g.
					// 50 against a 38 ticket gives 38.
					if (cardPrice > ticketPrice) {
						cardPrice = ticketPrice;
					}
				} else if (tempFlag2) {
					// A type "6" card can't exceed the goods total; other non-matching types pass
					// through unchanged.
					int orderRealPrice = MaizuoUtils
							.calculateGoodsTotal(getMaizuoApplication());
					if (cardPrice > orderRealPrice) {
						cardPrice = orderRealPrice;
					}
				} 
			} catch (Exception e) {
			}
		}
		return cardPrice;
	}
    
    /**
     * 清除现金卡数据
     */
    public void clearCouponDate(){
    	// Removes the applied card from storage; button() calls it both before saving and when the
    	// saved value is unusable.
    	CashCardTracker.getInstance().clearCardInfo(getSPUtil());
    }

    public void back2payActivity() {
    	if ("OrderConfirmActivity".equals(from)) {
    		finish();
		} else{
			finish();
		}
    }

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    /**
     * Binding runs on the thread pool; the result is handled on the UI thread through
     * showBindResult.
     */
    private class BindCouponTask extends
	    AsyncTask<String, Integer, ResponseEntity<Object>> {

	@Override
	protected ResponseEntity<Object> doInBackground(String... param) {
	    // 调用绑定接口
	    return bindCoupon(param);
	}

	@Override
	protected void onPostExecute(ResponseEntity<Object> result) {
	    // 调用绑定接口后显示结果
	    showBindResult(result);
	}

	/**
	 * Reads the user id and the encrypted session key from preferences, then calls the bind
	 * endpoint on the worker thread.
	 */
	protected ResponseEntity<Object> bindCoupon(String... param) {
	    // 现金券号
	    bindCouponCardId = param[0];
	    // 用户id
	    String userId = PrefsHelper.getString(getSharedPreferences(), "userId",
		    null);
	    String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
		    null);

	    return serverDBImpl.bindCouponCard(userId, sessionKey,
		    bindCouponCardId);
	}

	protected void showBindResult(ResponseEntity<Object> result) {
	    // Calls AsyncTask's own onPostExecute; the progress dialog opened in the click handler is
	    // then closed.
	    super.onPostExecute(result);
	    dismissPb();
	    if (result == null) {
	    	Toast.makeText(getApplicationContext(), CouponcardActivity.this.getString(R.string.card_cannot_bind),
		    Toast.LENGTH_SHORT).show();
	    } else {
	    	DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    dialog.dismiss();
				}
			    };
			    
				String msg;
				DialogInterface.OnClickListener positiveListener;
				// Any status other than "0" is a failure and uses the server message, or the stock
				// string when that is empty; its button only closes the dialog.
				if (!"0".equals(result.getStatus())) {
					if (StringUtil.isEmpty(result.getErrmsg())) {
						msg = CouponcardActivity.this.getString(R.string.card_cannot_bind);
					} else {
						msg = result.getErrmsg();
					}
					positiveListener = negativeListener;
				} else {
                    // Marks the cached user data and cards as stale so other screens know to
                    // reload.
                    AppDataStore.getInstance().setUserDataChanged(true);
                    AppDataStore.getInstance().setCardsNeedReload(true);

					msg = "绑定成功";
					// 清空输入栏
					((EditText) findViewById(R.id.couponCard_Num)).setText("");
					// Confirming a successful bind slides back to the list and reloads it, which
					// runs the bound-card check in showLoadResult.
					positiveListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PageTracker.onPageLeave();
							couponCardActivityPage = 0;
							PageTracker.onPageEnter(TAG);
							startAnimation(true);
							showPb("刷新数据...");
							new LoadCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					};
				}

				// 显示提示对话框
				CustomDialogBuilder dialog = new CustomDialogBuilder(context);
				// A single confirm button is used; for failures it is the same dismiss-only
				// listener.
				dialog.setMessageText(msg);
				dialog.setPositiveButtonText("确定", positiveListener);
				dialog.show();

	    }
	}
    }

    /**
     * Loads the coupon list on the thread pool and drives the list, loading and error pages from
     * the result.
     */
    private class LoadCouponTask extends
    AsyncTask<Object, Integer, ResponseEntity<CouponCardInfo>> {
	
		@Override
		protected ResponseEntity<CouponCardInfo> doInBackground(Object... param) {
		    // 调用查询接口
		    return loadCoupons(param);
		}
	
		@Override
		protected void onPostExecute(ResponseEntity<CouponCardInfo> result) {
		    // 调用查询接口后显示结果
		    showLoadResult(result);
		}
	
		protected ResponseEntity<CouponCardInfo> loadCoupons(Object... param) {
		    String userId = PrefsHelper.getString(getSharedPreferences(), "userId",
			    null);
		    String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey",
			    null);
		    return getCouponCardList(userId, sessionKey);
		}
	
		protected ResponseEntity<CouponCardInfo> getCouponCardList(String... param) {
			ResponseEntity<CouponCardInfo> certificateCouponResponseEntity = null;
			// 用户id
			String userId = param[0];
			// sessionKey
			String sessionKey = param[1];
			// Opened from order confirmation with a known order id, only coupons usable for that
			// order are queried; otherwise the full list is fetched.
			if ("OrderConfirmActivity".equals(from) && !StringUtil.isEmpty(orderId)) {
				LogUtil.info(TAG, "Load the cashCard canuse");
				ReqCardCount reqCard = new ReqCardCount();
				reqCard.setUserId(userId);
				reqCard.setSessionKey(sessionKey);
				reqCard.setOrderId(orderId);
				certificateCouponResponseEntity = new ServerDbImpl().queryAvailableCouponList(reqCard);
			} else {
				certificateCouponResponseEntity = new ServerDbImpl().getCouponCardInfoList(userId, sessionKey);
			}
			return certificateCouponResponseEntity;
		}
	
		protected void showLoadResult(ResponseEntity<CouponCardInfo> result) {
		    // All loading indicators and any error page are cleared first, so exactly one outcome
		    // below is shown.
		    hideLoadingPage();
		    dismissPb();
	
		    hideErrorPage();
		    lv.stopRefresh();
		    // 判断返回结果
		    if (result != null && "0".equals(result.getStatus())) {
		    	// 查询结果
		    	List<CouponCardInfo> couponlists = result.getObjectList();
		    	if(couponlists != null && couponlists.size() > 0){
					LogUtil.debug(TAG, "couponCardTaskSuccess=========");
	
					// 绑定后检查该现金券是否可用
					if (!StringUtil.isEmpty(bindCouponCardId)) {
					    // If the id matches more than one item, the last match is kept.
					    CouponCardInfo card = null;
					    for (CouponCardInfo item : couponlists) {
					    	if (bindCouponCardId.equals(item.getCardId())) {
					    		card = item;
					    	}
					    }
	
					    if (card != null) {
							String info = getFailMsg(card);
	
							// 显示提示对话框
							CustomDialogBuilder dialog = new CustomDialogBuilder(context);
							dialog.setTitleText("小麦提醒");
							dialog.setMessageText(info);
	
							DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							    }
							};
							dialog.setPositiveButtonText("确定", positiveListener);
							// getFailMsg returns "" when the card is usable, so the warning dialog
							// appears only for a real problem.
							if (!"".equals(info)) {
								dialog.show();
							}
					    }
					}
	
					// Caching the list lets the next onResume show it without another request.
					AppDataStore.getInstance().setCouponCardList(couponlists);
	
					// 显示查询到的现金券列表
					showCouponList(couponlists);
		    	}else{
			    	showNullDataErrorPage("查询无数据");
			    }
		    } else {
				// The stock "no data" text is used unless the server gave a message.
				String msg = "查询无数据";
				if (result != null) {
					if (!StringUtil.isEmpty(result.getErrmsg())) {
						msg = result.getErrmsg();
					}
					
					// A session-related result sends the user to log in instead of showing an
					// error page.
					if (CouponcardActivity.this.isLoginByResult(result)) {
				    	toLogin();
				    } else {
				    	// Status "6003" shows the empty-data page; other failures show the
				    	// data-error page.
				    	if ("6003".equals(result.getStatus())) {
							showNullDataErrorPage(msg);
					    } else {
					    	showDataErrorPage(msg);
					    }
				    	LogUtil.info(TAG, "" + msg);
				    }
				} else {
					// A null result means no response; not being logged in leads to login,
					// otherwise a data error is shown.
					if (!CouponcardActivity.this.isLogin()) {
						toLogin();
					} else {
						showDataErrorPage(msg);
					}
				}
		    }
		}
    }

    public void showPb(String msg) {
	showLoadingDialog(this, msg);
    }

    public void dismissPb() {
	hideLoadingDialog();
    }
    
    /**
     * Returns "" when nothing rules the card out for the current order, otherwise a user-facing
     * reason; a non-numeric card type throws.
     */
    public String getFailMsg(CouponCardInfo card) {
    	String result = "";
    	String ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
    	boolean tempFlag = false;
    	switch (Integer.parseInt(card.getCardType())) {
		case 7:
			// Type 7 fails unless the type saved at init passes isTypeTwoOrTwelve and the current
			// type passes isTypeEighteen.
			if (!(MaizuoUtils.getInstance().isTypeTwoOrTwelve(selTicketType)
					&& MaizuoUtils.getInstance().isTypeEighteen(ticketType))) {
				result = "该现金券不支持该订单";
			}
			break;
		case 6:
			// 订单金额未达到现金券使用下限
			int totalPrice = Integer.parseInt(card.getLimitValue());
			// Type 6 compares its lower limit against the ticket price alone, e.g. limit 50 with
			// ticket price 40 fails.
			if (ticketPrice < totalPrice) {
				result = "您的订单金额未达到优惠价格";
			} 
			break;
		case 9:
			// Type 9 rejects seat-booking types and then accepts only ticket types containing "2d"
			// or "2D".
			if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(selTicketType)
					|| MaizuoUtils.getInstance().isTypeEighteen(ticketType)) {
				result = "该现金券不支持订座票";
			} else {
				if (selTicketType.contains("2d") || selTicketType.contains("2D")) {
					
				} else {
					result = "该现金券只支持2D电子通兑券";
				}
			}
			break;
		case 10: // 限定商品使用
			String goodIDs[], goodId;
			goodId = PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
			// Type 10 is checked only when a goods id is saved and the card lists allowed ids; the
			// saved id must appear in that list.
			if (goodId != null && !"".equals(goodId)) {
				goodIDs = card.getGoodsIDLimit();
				if (goodIDs != null && goodIDs.length > 0) {
					for (int i = 0; i < goodIDs.length; i++) {
						if (goodId.equals(goodIDs[i])) {
							tempFlag = true;
							break;
						}
					}
					if (!tempFlag) {
						result = "该现金券不支持此商品";
					}
				}
			}
			break;
		default:
			break;
		}
    	return result;
    }

    @Override
    public void onBackPressed() {
    	// The hardware back key takes the same path as the on-screen back button.
    	findViewById(R.id.back_btn).performClick();
    }

    public void startAnimation(final boolean isReverse) {
		// isReverse false slides from the list to the bind form; true slides back to the list.
		SlideAnimation slideAnimation = new SlideAnimation(ll_coupon, isReverse);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The bind form is made visible at the start of the forward slide, so it is shown
				// while the list moves.
				if (!isReverse) {
					findViewById(R.id.add_btn).setVisibility(View.GONE);
					ll_coupon_bind.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_title)).setText("添加现金券");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On the reverse slide the bind form is hidden only at the end, so it stays
				// visible while the list returns.
				if (isReverse) {
					findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_title)).setText("我的现金券");
					ll_coupon_bind.setVisibility(View.GONE);
					ll_coupon.invalidate();
					lv.invalidate();
				} else {
					ll_coupon_bind.invalidate();
				}
			}
		});
		// Both panels are invalidated after starting the animation, so each redraws.
		ll_coupon.startAnimation(slideAnimation);
		ll_coupon.invalidate();
		ll_coupon_bind.invalidate();
	}
    
}
