/*
 * Shows the detail page for one order, identified by the "orderId" intent extra. On create it
 * loads the OrderDetail through OrderHelper and, in parallel, loads order adverts on the AsyncTask
 * thread pool. When the detail arrives, judgeGoodsType picks the main goods item by its type and
 * fills the shared fields through setCommonData. It then inflates one type-specific block into the
 * top of mTopContainer through inflateView. Refunds, WX card adding, paying, cancelling and
 * dialing all start from listeners built in setListener or in the view builders. Results go back
 * to the caller through setResult with code 1.
 */
package com.rensarix.maizuo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqOrderAdvert;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.RespOrderAdvert;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.unlock.UnlockTask;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.ImageUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderHelper;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.rensarix.maizuo.view.custom.RollViewPager;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refund type codes passed to OrderHelper.postCardRequest. Type_1 is used for the
     * original-route refund and for the plain refund-to-account confirm. Type_3 is used for the
     * return-to-balance choice. Type_2 is used only for the manual refund form, which also carries
     * a mobile number and remarks.
     */
    private final String Type_1 = "1";
    private final String Type_2 = "2";
    private final String Type_3 = "3";

    /**
     * Static handle to the live activity so code outside it can reach it, for example to deliver
     * addWxCardVoucherResp; it is set in onCreate and cleared in onDestroy, so it never points at
     * a destroyed instance after teardown.
     */
    public static OrderDetailActivity instance = null;
    private ImageView mBack;
    private LinearLayout mTopContainer;

    /**
     * Null until the first loadOrderDetail callback returns; listeners that read it (call cinema,
     * refund, address) are only reachable after the page has been filled, and excute guards
     * against null explicitly.
     */
    private OrderDetail mOrderDetail;
    /**
     * Created in onCreate with the order id and later given the loaded detail, so every helper
     * call after that works on the same order.
     */
    private OrderHelper mOrderDetailHelper;
    private View.OnClickListener addWXCardListener;
    private View.OnClickListener callCinemaListener;
    private View.OnClickListener onLineServiceListener;
    private View.OnClickListener applyReturnListener;
    private View.OnClickListener viewCinemaListListener;
    private View.OnClickListener addressListener;

    /**
     * True when the caller passed "isFromAdapterTicketsList"; only then does a successful refund
     * finish the page with an "isrefund" result.
     */
    private boolean isFromAdapterTicketsList;

    private String orderId;
    public static final String TAG = "OrderDetailActivity";

    private TextView tvOrderId, tvOrderPrice, tvRealPay, tvCineamName, tvAddress, tvTip,
            tvRefound, tvRefoundTip;
    private RelativeLayout rlRefound;
    /**
     * Only one countdown runs at a time: showOrderStatus cancels the previous timer before
     * starting a new one, and onDestroy cancels it so ticks stop touching views of a finished
     * activity.
     */
    private CountDownTimer mPayTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detial);
        instance = this;
        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra.
        isFromAdapterTicketsList = this.getIntent().getExtras()
                .getBoolean("isFromAdapterTicketsList");
        // initView must run before setListener, which attaches a listener to tvRefound and would
        // otherwise dereference a null field.
        initView();
        orderId = getIntent().getStringExtra("orderId");
        // orderId is read before this line because the helper is bound to that id for all later
        // loads and refund calls.
        mOrderDetailHelper = new OrderHelper(context, orderId);
        getOrderDetail();
        // Runs on the thread pool rather than the default serial executor, so the advert request
        // does not queue behind other AsyncTasks in the app.
        new AdvertLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setListener();
    }

    /**
     * Restarts banner auto-rolling when the page returns; the banner pager may not exist yet if
     * adverts have not loaded, and any exception from the lookup or cast is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (findViewById(R.id.banner_vp) != null)
                ((RollViewPager) findViewById(R.id.banner_vp)).startRoll(false);
        } catch (Exception e) {
        }

    }

    /**
     * Stops the banner rolling while the page is not visible, the counterpart of onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (findViewById(R.id.banner_vp) != null)
                ((RollViewPager) findViewById(R.id.banner_vp)).stopRoll();
        } catch (Exception e) {
        }

    }

    /**
     * Caches the shared views from activity_order_detial once; setCommonData and dealRefound write
     * into these fields for every goods type except the presale view.
     */
    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");
        mBack = (ImageView) findViewById(R.id.back_btn);
        mBack.setOnClickListener(this);
        mTopContainer = (LinearLayout) findViewById(R.id.ll_top_container);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        tvCineamName = (TextView) findViewById(R.id.tv_cineam_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvRefound = (TextView) findViewById(R.id.tv_refound);
        tvRefoundTip = (TextView) findViewById(R.id.tv_refound_tip);
        rlRefound = (RelativeLayout) findViewById(R.id.rl_refound);
    }

    /**
     * Cancels the pay countdown and clears the static instance before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayTimer != null) {
            mPayTimer.cancel();
            mPayTimer = null;
        }
        instance = null;
    }

    /**
     * Shows one toast per returned card item whose cardState is "1", so adding two such cards in
     * one call shows two toasts; null or empty lists do nothing.
     */
    public void addWxCardVoucherResp(List<AddCardToWXCardPackage.WXCardItem> wxCardItems) {
        if (wxCardItems != null && wxCardItems.size() > 0) {
            for (AddCardToWXCardPackage.WXCardItem wxCardItem : wxCardItems) {
                if (wxCardItem != null && ("1").equals(wxCardItem.cardState)) {
                    VdsAgent.showToast(Toast.makeText(context,
                            "已添加微信卡包", Toast.LENGTH_SHORT));
                }
            }

        }
    }

    /**
     * Builds every click listener that needs the loaded order and binds the ones whose views live
     * in the base layout; viewCinemaListListener and onLineServiceListener are also attached later
     * by showPrisoldTicketView to views in its inflated block. All three error-page retries simply
     * reload the order detail.
     */
    private void setListener() {
        // 加载错误页点击的回调
        setOnClickErrorPage(new ErrorPageListener() {
            @Override
            public void onNullDataClick(View v) {
                getOrderDetail();
            }

            @Override
            public void onNetErrorClick(View v) {
                getOrderDetail();
            }

            @Override
            public void onDataErrorClick(View v) {
                getOrderDetail();
            }
        });

        // Does nothing at all when WXUtil reports that adding cards is unsupported; otherwise a
        // loading dialog stays up until the helper's callback hides it.
        addWXCardListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                if (WXUtil.isAddCardSupported(OrderDetailActivity.this)) {
                    showLoadingDialog(context, "添加微信卡包...");
                    mOrderDetailHelper.loadWxCard(
                            new OrderHelper.ResultCallback<ResponseEntity<WxCardOb>>() {

                                @Override
                                public void onResult(ResponseEntity<WxCardOb> wxCardResp) {
                                    hideLoadingDialog();
                                    String msg = "更新卡包数据失败";
                                    if (wxCardResp == null) {
                                        VdsAgent.showToast(Toast.makeText(context,
                                                msg, Toast.LENGTH_SHORT));
                                    } else {
                                        // 接口请求正常
                                        if ("0".equals(wxCardResp.getStatus())
                                                && wxCardResp.getObject() != null) {
                                            // A status of "0" with a non-null object is the only
                                            // path that hands the card data to WXUtil; every other
                                            // response ends in a toast.
                                            WXUtil.addWxCard(OrderDetailActivity.this,
                                                    wxCardResp.getObject());
                                        } else {
                                            // The server errmsg replaces the default failure text
                                            // whenever it is non-empty.
                                            msg = StringUtil.isEmpty(wxCardResp.getErrmsg()) ? msg
                                                    : wxCardResp
                                                            .getErrmsg();
                                            VdsAgent.showToast(Toast.makeText(context,
                                                    msg, Toast.LENGTH_SHORT));
                                        }
                                    }
                                }
                            });
                }
            }
        };

        // Only the part before the first space is dialed, so a stored value such as "111 222"
        // dials "111".
        callCinemaListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                String cinemaTel = mOrderDetail.getCinemaTel();
                // contains is called on the value directly, so getCinemaTel must return non-null
                // for this click to work.
                if (cinemaTel.contains(" ")) {
                    cinemaTel = cinemaTel.split(" ")[0];
                }
                MaizuoUtils.dialPhone(OrderDetailActivity.this, cinemaTel);
            }
        };

        onLineServiceListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                MaizuoUtils.dialPhone(OrderDetailActivity.this, "4000000000");
            }
        };

        // Chooses the refund dialog by how much was paid through the bank. Any bank amount above
        // zero offers two routes, while zero or an unparsable value offers a single confirm.
        applyReturnListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                final CustomDialogBuilder builder = new CustomDialogBuilder(context);
                builder.setTitleText("小星提醒");
                // bankPrice stays 0 when the string is empty or not an integer, so a value like
                // "abc" leads to the single-button dialog rather than a crash.
                String strBankPrice = mOrderDetail.getBankPrice();
                int bankPrice = 0;
                if (!StringUtil.isEmpty(strBankPrice)) {
                    try {
                        bankPrice = Integer.parseInt(strBankPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (bankPrice > 0) {
                    // 原路返回/退回至账户余额
                    builder.setMessageText("请选择退款方式!");
                    builder.setPositiveButtonText("原路返回", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Both the original-route button here and the single confirm button
                            // below send Type_1; only the balance button sends Type_3.
                            excute(Type_1, null, null);
                        }
                    });
                    builder.setNegativeButtonText("退回至账户余额", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            excute(Type_3, null, null);
                        }
                    });
                    builder.show();
                } else {
                    // With no bank payment there is only one refund route, so the negative button
                    // just closes the dialog without a request.
                    builder.setMessageText("确认要退款?");
                    builder.setPositiveButtonText("退至账户",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    excute(Type_1, null, null);
                                }
                            });
                    builder.setNegativeButtonText("取消", null);
                    builder.show();
                }
            }
        };

        // Opens the list of cinemas that accept the presale code. It uses only the first code when
        // several are comma-separated.
        viewCinemaListListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                OrderGoodInfo goods = getMainGoods(mOrderDetail.getGoodsInfo());
                if (goods != null) {
                    String code = goods.getConfirmCode();
                    if (!StringUtil.isEmpty(code)) {
                        if (code.contains(",")) {
                            code = code.split(",")[0];
                        }
                        // Takes characters 0 to 7 as the card number and everything from index 9
                        // as the password, skipping index 8. For "ABCDEFGH-1234" this gives
                        // "ABCDEFGH" and "1234". The code must be at least nine characters long.
                        String cardNum = code.substring(0, 8);
                        String cardPass = code.substring(9);
                        Intent intent = new Intent(context, CardSupportInfoActivity.class);
                        intent.putExtra("cardNum", cardNum);
                        intent.putExtra("cardPass", cardPass);
                        intent.putExtra("canGotoCinema", true);
                        intent.putExtra("type", CardSupportInfoActivity.TYPE_NET_REQUESTCARDINFO_CINEMA);
                        intent.putExtra("title", "预售票支持影院");
                        startActivity(intent);
                    }
                }
            }
        };

        // Saves the cinema id and name to preferences and commits them before launching, and also
        // passes the id as an extra, so the detail page can read it either way.
        addressListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CinemaDetailActivity.class);
                PrefsHelper prefsHelper = new PrefsHelper(context);
                prefsHelper.putString("cinemaId", mOrderDetail.getBusinessID());
                prefsHelper.putString("cinemaName", mOrderDetail.getBusinessName());
                prefsHelper.commit();
                intent.putExtra("cinemaId", mOrderDetail.getBusinessID());
                startActivity(intent);
            }
        };

        // These four views belong to the shared layout and exist regardless of goods type, so they
        // can be bound once here.
        findViewById(R.id.iv_cinema).setOnClickListener(addressListener);
        findViewById(R.id.ll_cineam_phone).setOnClickListener(callCinemaListener);
        tvRefound.setOnClickListener(applyReturnListener);
        findViewById(R.id.rl_online_service).setOnClickListener(onLineServiceListener);
    }

    /**
     * Sends one refund request of the given type. cellVerify and remarks are null except on the
     * manual-form path. A missing order detail shows a generic error toast and sends nothing.
     */
    private void excute(String type, String cellVerify, String remarks) {
        if (mOrderDetail == null) {
            VdsAgent.showToast(Toast.makeText(context,
                    getString(R.string.com_error), Toast.LENGTH_SHORT));
            return;
        }
        showLoadingDialog(context, "退费中...");
        mOrderDetailHelper.postCardRequest(type, cellVerify, remarks,
                new OrderHelper.ResultCallback<ResponseEntity<Object>>() {
                    @Override
                    public void onResult(ResponseEntity<Object> objectResp) {
                        // The callback may arrive after the activity lost its context, in which
                        // case nothing is shown and the loading dialog is left as is.
                        if (context == null)
                            return;
                        hideLoadingDialog();
                        if (objectResp == null) {
                            VdsAgent.showToast(Toast.makeText(context, "退费失败,请重试",
                                    Toast.LENGTH_SHORT));
                        } else {
                            refoundResult(objectResp, type);
                        }
                    }
                }
        );
    }

    /**
     * Maps the refund response status to UI. An empty status or "-1" gives a plain error dialog,
     * "0" gives success, "6033" gives a plain dialog with the server text, and any other status
     * opens the manual refund form.
     */
    private void refoundResult(ResponseEntity<Object> objectResp, String type) {
        // The failure message falls back to a fixed text with the service number when errmsg is
        // empty.
        if (StringUtil.isEmpty(objectResp.getStatus()) || "-1".equals(objectResp.getStatus())) {
            String msg = StringUtil.isEmpty(objectResp.getErrmsg()) ? "退票失败,请联系客服4000000000"
                    : objectResp.getErrmsg();
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setMessageText(msg);
            builder.setCancelable(false);
            builder.setPositiveButtonText("确定", null);
            builder.show();
        } else if ("0".equals(objectResp.getStatus())) {
            // The default success text differs only by whether the request was Type_1; a non-empty
            // server errmsg overrides both.
            String defaultMsg = "1".equals(type) ? "退费成功" : "退费操作成功";
            String msg = StringUtil.isEmpty(objectResp.getErrmsg()) ? defaultMsg : objectResp
                    .getErrmsg();
            final CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitleText("小星提醒");
            builder.setMessageText(msg);
            builder.setCancelable(false);
            builder.setPositiveButtonText("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Only callers from the tickets list receive the result; otherwise the
                            // dialog just closes and the page stays open with the disabled button.
                            if (OrderDetailActivity.this.isFromAdapterTicketsList) {
                                Intent intent = new Intent();
                                intent.putExtra("isrefund", "1");
                                OrderDetailActivity.this.setResult(1, intent);
                                OrderDetailActivity.this.finish();
                            }
                        }
                    });
            // Returning true consumes every key, including back, so this non-cancelable dialog can
            // only be closed with its button.
            builder.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode,
                        KeyEvent event) {
                    return true;
                }
            });
            builder.show();
            // The refund button is disabled and greyed at once, without reloading the order, so
            // the same request cannot be sent twice from this page.
            tvRefound.setText("退票中");
            tvRefound.setEnabled(false);
            tvRefound.setTextColor(getResources().getColor(R.color.black_26));
        } else {
            // Any status other than empty, "-1" and "0" lands here; errmsg falls back to the fixed
            // service text.
            String msg;
            if (StringUtil.isEmpty(objectResp.getErrmsg())) {
                msg = "退票失败,请联系客服4000000000";
            } else {
                msg = objectResp.getErrmsg();
            }
            if ("6033".equals(objectResp.getStatus())) {
                CustomDialogBuilder builder = new CustomDialogBuilder(context);
                builder.setMessageText(msg);
                builder.setCancelable(false);
                builder.setPositiveButtonText("确定", null);
                builder.show();
            } else {
                customRefound(msg);
            }
        }
    }

    /**
     * Opens a form asking for a mobile number and remarks, with the server message shown above
     * them. The dialog stays open until a valid number is submitted, and then it sends a Type_2
     * refund.
     */
    private void customRefound(String info) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.theme_dialog_transparent)
                .create();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_refound, null);
        final EditText mobileInput = (EditText) view.findViewById(R.id.refund_mobile);
        final EditText remarksInput = (EditText) view.findViewById(R.id.refund_remarks);
        TextView tvInfo = (TextView) view.findViewById(R.id.refund_info);
        tvInfo.setText(info);

        view.findViewById(R.id.btn_cust_refund).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        String cellMobile = mobileInput.getText().toString().trim();
                        String cellRemarks = remarksInput.getText().toString().trim();
                        // An empty number gets a toast; a non-empty one that fails
                        // DateUtils.isElevenDigits gets a dialog instead, so the two errors look
                        // different.
                        if ("".equals(cellMobile)) {
                            VdsAgent.showToast(Toast.makeText(context, "手机号不能为空",
                                    Toast.LENGTH_SHORT));
                        } else if (!StringUtil.isEmpty(cellMobile)
                                && DateUtils.isElevenDigits(cellMobile)) {
                            // The dialog is dismissed only after the request is started; invalid
                            // input keeps it open for another try.
                            excute(Type_2, cellMobile, cellRemarks);
                            alertDialog.dismiss();
                        } else {
                            DialogUtils.showSimpleDialog(OrderDetailActivity.this,
                                    "小星提醒",
                                    getString(R.string.buy_tel_error),
                                    "确定");
                        }

                    }
                });
        alertDialog.setView(view);
        alertDialog.show();
        // The width is set after show(), once the dialog window exists.
        DialogUtils.setDialogWidth(alertDialog, context);
    }

    /**
     * Loads or reloads the order behind a loading page and stores the result in both the activity
     * and the helper. It is called from onCreate and from all three error-page retries.
     */
    private void getOrderDetail() {
        showLoadingPage(context, null);
        mOrderDetailHelper
                .loadOrderDetail(new OrderHelper.ResultCallback<OrderDetail>() {
                    @Override
                    public void onResult(OrderDetail orderDetail) {
                        // Assigned before the null check, so a failed reload also clears the
                        // previously loaded detail.
                        mOrderDetail = orderDetail;
                        mOrderDetailHelper.setOrderDetail(orderDetail);
                        // A null result shows the data-error page, whose click callbacks from
                        // setListener call this method again.
                        if (orderDetail != null) {
                            judgeGoodsType(orderDetail);
                        } else {
                            showDataErrorPage("数据请求失败,请点击重试");
                        }
                        hideLoadingPage();
                    }
                });
    }

    /**
     * 共用样式
     */
    private void setCommonData(final OrderDetail orderDetail) {
        // Fills the shared header, prices, cinema, numbered tips and refund row, then shows the
        // pay/cancel bar for unpaid orders. Amounts are formatted with PriceFormatter.fenToYuan
        // and prefixed with a yuan sign.
        tvOrderId.setText(orderDetail.getOrderId());
        tvOrderPrice.setText("¥" + PriceFormatter.fenToYuan(orderDetail.getTotal()));
        tvRealPay.setText("¥"
                + PriceFormatter.fenToYuan(orderDetail.getBankPrice()));
        tvCineamName.setText(orderDetail.getBusinessName());
        tvAddress.setText(orderDetail.getBusinessAddr());

        // 订单提示拼接
        StringBuilder builder = new StringBuilder();
        List<String> infos = orderDetail.getDescs();
        // The null check is inside the loop condition, so a null list leaves the tip empty instead
        // of failing.
        for (int i = 0; infos != null && i < infos.size(); i ++) {
            // Addition runs left to right, so i + 1 is computed as a number before the string
            // joins it. The list ["A", "B"] gives "1、A" then "2、B", separated by one newline.
            builder.append(i + 1 + "、" + infos.get(i));
            if (i < (infos.size() - 1)) {
                builder.append("\n");
            }
        }
        tvTip.setText(builder.toString());

        // 退票
        dealRefound(orderDetail);

        // Order status "0" is the unpaid state; only then are the pay and cancel buttons shown and
        // wired.
        if ("0".equals(orderDetail.getOrderStatus())) {
            // 未支付状态
            findViewById(R.id.ll_to_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    toPay();
                }
            });
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    toCancel();
                }
            });
        }
    }

    /**
     * Asks for confirmation and then runs an UnlockTask. Whatever status comes back, it marks user
     * data as changed, returns "isCancel" = "2" with result code 1, and finishes.
     */
    private void toCancel() {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitleText("小星提醒");
        builder.setMessageText(getString(R.string.order_cancel));
        builder.setPositiveButtonText("是", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog(context, "取消订单中...");
                // onPostExecute is overridden to route the task result straight into
                // onUnlockResult, which calls the parent handling before doing the page-specific
                // steps.
                new UnlockTask(context) {
                    @Override
                    protected void onPostExecute(String result) {
                        String status = result;
                        onUnlockResult(status);
                    }

                    @Override
                    protected void onUnlockResult(String status) {
                        super.onUnlockResult(status);
                        // Flags the shared app data as changed so other screens know to refresh
                        // after the cancel.
                        AppDataStore.getInstance().setUserDataChanged(true);
                        Intent intent = new Intent();
                        intent.putExtra("isCancel", "2");
                        setResult(1, intent);
                        hideLoadingDialog();
                        finish();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.setNegativeButtonText("否", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Rebuilds the purchase for this order through PayOrderUtils and, on success, opens
     * OrderConfirmActivity to continue payment; any error code yields the same generic toast.
     */
    private void toPay() {
        showLoadingDialog(context, "数据加载中...");
        PayOrderUtils.loadGoodsForOrder(context, mOrderDetail, new PayOrderUtils.OrderCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                Intent intent = new Intent(context, OrderConfirmActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(String code) {
                hideLoadingDialog();
                VdsAgent.showToast(Toast.makeText(context,
                        getString(R.string.com_error), Toast.LENGTH_SHORT));
            }

            @Override
            public PrefsHelper getPreferences() {
                // The callback gets preferences and the application object from this activity
                // because PayOrderUtils works outside it.
                return getSPUtil();
            }

            @Override
            public MaizuoApplicationLike getApp() {
                return getMaizuoApplication();
            }
        });
    }

    /**
     * 处理退票状态
     */
    private void dealRefound(OrderDetail orderDetail) {
        // Computes the effective refund flag and shows the matching refund row. Statuses "7" and
        // "6" are checked before the flag, so they show even though the flag is forced to
        // NOT_RETURN for them.
        int returnFlag = orderDetail.getReturnFlag();
        // Refunds are only possible on status "2" before deadTime. Any other status, or a passed
        // deadTime, forces NOT_RETURN. deadTime must be a numeric millisecond string because
        // Long.parseLong runs whenever the status is not "2".
        if (!"2".equals(orderDetail.getOrderStatus())
                || DateUtils.isTimeBeforeNow(Long.parseLong(orderDetail.getDeadTime()))) {
            returnFlag = OrderDetail.NOT_RETURN;
        }

        // A refundable order loses that state once the return premium deadline has passed, which
        // is a second, separate time limit from deadTime.
        if (returnFlag == OrderDetail.CAN_RETURN) {
            boolean timeMore = DateUtils.isTimeBeforeNow(Long.parseLong(
                    orderDetail.getReturnPremiumDeadLine()));
            if (timeMore) {
                returnFlag = OrderDetail.NOT_RETURN;
            }
        }

        // Status "7" is shown as refund in progress, with the request date and total, and the
        // button is disabled.
        if ("7".equals(orderDetail.getOrderStatus())) {
            // 退票中
            rlRefound.setVisibility(View.VISIBLE);
            tvRefound.setText("退票中");
            tvRefound.setEnabled(false);
            String time = DateUtils.formatTimestampString(orderDetail.getReturnDate(),
                    "yyyy-MM-dd");
            tvRefoundTip.setText(time + "已申请退票，退票金额：" +
                    "¥" + PriceFormatter.fenToYuan(orderDetail.getTotal())
                    + "\n预估7个工作日内原路退回退款");
            tvRefound.setTextColor(getResources().getColor(R.color.black_26));
        } else if ("6".equals(orderDetail.getOrderStatus())) {
            rlRefound.setVisibility(View.VISIBLE);
            // 已退票
            rlRefound.setVisibility(View.VISIBLE);
            tvRefound.setText("已退票");
            String time = DateUtils.formatTimestampString(orderDetail.getReturnDate(),
                    "yyyy-MM-dd");
            tvRefoundTip.setText(time + "已退款，退票金额：" +
                    "¥" + PriceFormatter.fenToYuan(orderDetail.getTotal()));
            tvRefound.setTextColor(getResources().getColor(R.color.orange_ff6640));
            tvRefound.setEnabled(false);
        } else if (OrderDetail.CAN_RETURN == returnFlag) {
            // 申请退票
            rlRefound.setVisibility(View.VISIBLE);
            tvRefound.setText("申请退票");
            tvRefoundTip.setText("未取票开场前2小时可申请退票");
            tvRefound.setTextColor(getResources().getColor(R.color.orange_ff6640));
            tvRefound.setEnabled(true);
        } else if (returnFlag == OrderDetail.NOT_RETURN) {
            // 不可退票
            rlRefound.setVisibility(View.GONE);
        }
    }

    /**
     * 寻找出主商品
     */
    private OrderGoodInfo getMainGoods(List<OrderGoodInfo> infoList) {
        // Returns the first non-null item whose goodType is not "6", the retail-goods type. For
        // [retail, seat ticket] it returns the seat ticket. If every item is retail or null it
        // falls back to element 0, which may itself be null; an empty or null list gives null.
        if (infoList != null && infoList.size() > 0) {
            for (OrderGoodInfo info : infoList) {
                if (info != null && !"6".equals(info.getGoodType())) {
                    return info;
                }
            }
            return infoList.get(0);
        }
        return null;
    }

    /**
     * 判断是否有周边商品
     */
    private boolean hasGoods(List<OrderGoodInfo> infoList) {
        // True when at least one non-null item has goodType "6", i.e. the order carries retail
        // goods alongside or instead of tickets.
        if (infoList != null && infoList.size() > 0) {
            for (OrderGoodInfo info : infoList) {
                if (info != null && "6".equals(info.getGoodType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on the main goods type to one view builder. Every branch except presale ("11")
     * first calls setCommonData, because the presale layout fills its own order id and price
     * fields. An unmatched type leaves only the page as it was.
     */
    private void judgeGoodsType(OrderDetail orderDetail) {
        OrderGoodInfo mainGoods = getMainGoods(orderDetail.getGoodsInfo());
        if (mainGoods != null) {
            String goodType = mainGoods.getGoodType();
            // Seat tickets also reveal the cancel button and its divider in the shared footer.
            if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(goodType)) {
                findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
                setCommonData(orderDetail);
                // 选座票
                showSeatTicketView(orderDetail);
            } else if (MaizuoUtils.getInstance().isTypeOne(goodType)) {
                // 点播电影票
                setCommonData(orderDetail);
                showETicketView(orderDetail);
            }else if (MaizuoUtils.getInstance().isTypeSix(goodType)) {
                // 零售商品
                setCommonData(orderDetail);
                showGoodsView(orderDetail);
            } else if ("11".equals(goodType)) {
                // 预售票
                showPrisoldTicketView(orderDetail);
            } else if (MaizuoUtils.getInstance().isTypeFifteen(goodType)) {
                // 预约订票
                setCommonData(orderDetail);
                showReserveTicketView(orderDetail);
            } else if (MaizuoUtils.getInstance().isTypeEighteen(goodType)) {
                // 包场订单
                setCommonData(orderDetail);
                showBCTicketsView(orderDetail);
            }
        }
    }

    /**
     * 选座票View
     */
    private void showSeatTicketView(final OrderDetail orderDetail) {
        // 选座票订单详情
        OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
        // Without seat info nothing is inflated, so the page keeps whatever block was there
        // before.
        if (info.getSeatExtInfo() == null) {
            return;
        }
        // inflateView replaces any previously inserted block, so a reload after a retry does not
        // stack two ticket views.
        View view = inflateView(R.layout.tickets_seat_detail);

        // 主订单信息
        setSeatOrBCView(view, orderDetail, true);
        // 出票状态
        showTicketsStatus(view, orderDetail);
        // 出票码显示
        showOrderCodeView(view, orderDetail);

        // Retail goods bought with seats get a summary line built by the helper from the whole
        // goods list.
        boolean hasGoods = hasGoods(orderDetail.getGoodsInfo());
        View rlGoodView = view.findViewById(R.id.rl_goods);
        if (hasGoods) {
            rlGoodView.setVisibility(View.VISIBLE);
            TextView tvDetail = (TextView) view.findViewById(R.id.tv_goods_name);
            tvDetail.setText(mOrderDetailHelper.buildGoodsText(orderDetail.getGoodsInfo()));
        } else {
            rlGoodView.setVisibility(View.GONE);
        }
        // True when the order is unpaid ("0") or still being issued ("5"). In those states the
        // pickup codes and the WX card button stay hidden.
        boolean isPay = "0".equals(orderDetail.getOrderStatus())
                || "5".equals(orderDetail.getOrderStatus());
        // 显示零售商品是否取货
        showGetGoods(view, orderDetail, isPay ? false : hasGoods);

        // 显示下单时间剩余和支付时间剩余
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        showOrderStatus(tvOrderStatus, orderDetail.getOrderStatus(),
                orderDetail.getPayOffTime());

        if (!isPay) {
            // 添加微信卡包
            View tvAddCard = view.findViewById(R.id.ll_add_wx_card);
            tvAddCard.setOnClickListener(addWXCardListener);
            tvAddCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 包场View
     */
    private void showBCTicketsView(final OrderDetail orderDetail) {
        // Fills the private-screening block. Status "2" shows the ticket codes. Every other status
        // shows a tip instead and rewrites the date as a start-to-end range.
        View view = inflateView(R.layout.tickets_bc);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_bc_status);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_bc_tip);
        View ticketsView = view.findViewById(R.id.ll_tickets_code_container);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_show_date);

        String status = orderDetail.getOrderStatus();
        setSeatOrBCView(view, orderDetail, false);

        // Only status "2" hides the tip and shows the code container with pickup status and codes.
        if ("2".equals(status)) {
            tvStatus.setText("包场成功");
            // 显示取票码
            tvTip.setVisibility(View.GONE);
            ticketsView.setVisibility(View.VISIBLE);
            // 显示取票信息
            showTicketsStatus(view, orderDetail);
            // 出票码显示
            showOrderCodeView(view, orderDetail);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            ticketsView.setVisibility(View.GONE);
            // The 35002 to 35006 statuses only choose the title and tip text. 35003, 35004 and
            // 35006 all show the success title with different tips, and 35005 is the only failure.
            if ("35002".equals(status)) {
                // 包场中
                tvStatus.setText("包场中");
                tvTip.setText(getResources().getString(R.string.bcing));
            } else if ("35003".equals(status)) {
                tvStatus.setText("包场成功");
                tvTip.setText(getResources().getString(R.string.bcing));
            } else if ("35004".equals(status) || "35006".equals(status)) {
                tvStatus.setText("包场成功");
                tvTip.setText(getResources().getString(R.string.bc_luodi_failed));
            } else if ("35005".equals(status)) {
                tvStatus.setText("包场失败");
                tvTip.setText(getResources().getString(R.string.bc_failed));
            } else if ("0".equals(status)) {
                // An unpaid screening hides the screening status row and shows the pay countdown
                // instead.
                view.findViewById(R.id.ll_bc_status).setVisibility(View.GONE);
                TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
                showOrderStatus(tvOrderStatus, status, orderDetail.getPayOffTime());
            }

            // Overwrites the date set by setSeatOrBCView with a range, for example a formatted
            // start followed by " - 21:30" from the end time's HH:mm.
            OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
            if (info != null && info.getBcExtInfo() != null) {
                String start = info.getBcExtInfo().getStartTime();
                String end = info.getBcExtInfo().getEndTime();
                tvDate.setText(mOrderDetailHelper.formatShowTime(start) + " - "
                        + DateUtils.formatTimestampString(end, "HH:mm"));
            }
        }
    }

    /**
     * 选座票和包场View设置
     */
    private void setSeatOrBCView(View view, OrderDetail orderDetail, boolean isSeatTicket) {
        // Writes film, date, hall and seats from seat info for seat tickets or from screening info
        // otherwise; both use the same SeatExtInfo type. Nothing is written when either the main
        // goods or its info is null.
        OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
        if (info != null) {
            OrderGoodInfo.SeatExtInfo seatExtInfo = null;
            if (isSeatTicket) {
                seatExtInfo = info.getSeatExtInfo();
            } else {
                seatExtInfo = info.getBcExtInfo();
            }
            if (seatExtInfo != null) {
                TextView tvTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);
                String filmName = seatExtInfo.getFilmName();
                // ticketType "1", "2" and "3" append 2D, 3D and IMAX to the film name; any other
                // value leaves the name bare.
                if ("1".equals(seatExtInfo.getTicketType())) {
                    filmName += "(2D)";
                } else if ("2".equals(seatExtInfo.getTicketType())) {
                    filmName += "(3D)";
                } else if ("3".equals(seatExtInfo.getTicketType())) {
                    filmName += "(IMAX)";
                }

                tvTicketName.setText(filmName);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_show_date);
                tvDate.setText(mOrderDetailHelper.formatShowTime(seatExtInfo.getShowTime()));

                TextView tvCineam = (TextView) view.findViewById(R.id.tv_cineam);
                tvCineam.setText(orderDetail.getBusinessName() + " "
                        + seatExtInfo.getHallName());

                TextView tvSeat = (TextView) view.findViewById(R.id.tv_seats);
                tvSeat.setText(mOrderDetailHelper.formatSeats(seatExtInfo.getSeatList()));
            }
        }
    }

    /**
     * 处理订单详情状态信息
     */
    private void showOrderStatus(final TextView tvOrderStatus, String orderStatus, String payOffTime) {
        // Cancelling first ensures the old countdown cannot keep writing into a view after the
        // status block is rebuilt.
        if (mPayTimer != null) {
            mPayTimer.cancel();
        }
        if ("0".equals(orderStatus)) {
            // 待支付
            tvOrderStatus.setVisibility(View.VISIBLE);
            // A payOffTime that is not a number keeps time at 0 and falls through to the zero
            // display.
            long time = 0l;
            try {
                // 支付时间减去系统当前时间,得出剩余时间
                time = Long.parseLong(payOffTime)
                        - System.currentTimeMillis();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (time > 0) {
                // Counts down the remaining milliseconds in one-second ticks. A payOffTime 15
                // minutes ahead starts at about 900000 ms and shows the formatted duration on each
                // tick.
                mPayTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long duration) {
                        tvOrderStatus.setText("支付剩余时间   "
                                + DateUtils.formatDuration(duration));
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            } else {
                // An expired or unparsable deadline shows zero time left without starting a timer.
                tvOrderStatus.setText("支付剩余时间   0");
            }
        } else if ("5".equals(orderStatus)) {
            tvOrderStatus.setVisibility(View.VISIBLE);
            tvOrderStatus.setText("正在努力出票中...");
        } else {
            tvOrderStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 设置票的取票状态tips
     */
    private void showTicketsStatus(View view, final OrderDetail orderDetail) {
        OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
        // The pickup tip row is hidden only when both the confirm code and the other confirm code
        // are empty.
        if (StringUtil.isEmpty(info.getConfirmCode())
                && StringUtil.isEmpty(info.getOtherConfirmCode())) {
            view.findViewById(R.id.ll_get_tickets_tip).setVisibility(View.GONE);
        } else {
            ImageView ivFlag = (ImageView) view.findViewById(R.id.iv_tickets_flag);
            TextView tvTip = (TextView) view.findViewById(R.id.tv_get_tickets_tip);
            // 设置取票更换的icon标识
            changeOrderStatus(ivFlag, info);

            // 设置取票步骤的提示信息
            String goodsType = info.getGoodType();
            String text = "凭取票码到影院前台兑换";
            // Only seat-type goods vary the text by atm, with separate texts for "0" and "1";
            // every other case, including other goods types, shows the front-desk text.
            if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(goodsType)) {
                String atm = info.getAtm();
                if ("0".equals(atm)) {
                    text = "在星映取票机输入取票码或扫二维码取电影票";
                } else if ("1".equals(atm)) {
                    text = "在影院取票机输入取票码（或订单号和取票码）取电影票";
                } else {
                    text = "凭取票码到影院前台兑换";
                }
            }
            tvTip.setText(text);
        }
    }

    /**
     * 显示出票码View
     */
    private void showOrderCodeView(View view, final OrderDetail orderDetail) {
        if (orderDetail == null) {
            return;
        }
        // Nothing is drawn without an order or a main goods item, so callers can pass a possibly
        // incomplete order.
        OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
        if (info == null) {
            return;
        }
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_tickets_code_container);
        if (StringUtil.isEmpty(info.getConfirmCode())) {
            // 取票码为空,则不显示取票码view
            view.findViewById(R.id.ll_get_tickets).setVisibility(View.GONE);
        } else {
            String allCode = info.getConfirmCode();
            // Each comma-separated code becomes its own row, so "A,B" gives two rows. A string of
            // only commas splits into an empty array and returns before the rows are cleared.
            String[] codeArr = allCode.split(",");
            if (codeArr == null || codeArr.length == 0) {
                return;
            }
            // Clearing first matters because showReserveTicketView calls this twice on the same
            // view, once for the main order and once for the linked order.
            layout.removeAllViews();
            for (int i = 0; i < codeArr.length; i++) {
                View sView = LayoutInflater.from(context).inflate(
                        R.layout.inner_tickets_code, null);
                TextView tvCode = (TextView) sView.findViewById(R.id.tv_code);
                String code = codeArr[i];
                tvCode.setText(code);
                layout.addView(sView);

                tvCode.getPaint().setAntiAlias(true);
                // Any non-zero goods status from the helper draws the codes struck through and
                // grey; status 0 draws them in orange.
                if (0 != mOrderDetailHelper.getGoodStatus(info)) {
                    tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvCode.setTextColor(getResources().getColor(R.color.black_26));
                } else {
                    tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ff6640));
                }
            }

            ImageView qrCodeView = (ImageView) view.findViewById(R.id.iv_qr_code);
            // The QR code encodes the order code, not the confirm codes, sized from half of width
            // with the logo bitmap passed in.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maizuo_logo);
            qrCodeView.setImageBitmap(ImageUtil.createQrCode(info.getOrderCode(),
                    width / 2, (int) getResources().getDimension(R.dimen.px52), bitmap));

            // 出票失败提示
            View btnError = view.findViewById(R.id.ll_get_tickets_err);
            // The error button is only made visible and wired when the order has a help message,
            // which it then shows in an alert.
            if (!StringUtil.isEmpty(orderDetail.getHelpMsg())) {
                btnError.setVisibility(View.VISIBLE);
                btnError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        mOrderDetailHelper.showAlert(orderDetail.getHelpMsg());
                    }
                });
            }
        }
    }

    /**
     * 设置取票标识
     */
    private void changeOrderStatus(ImageView iv, OrderGoodInfo goods) {
        int status = 0;
        iv.setVisibility(View.VISIBLE);
        // The goods status from the helper drives the icon, with one override below.
        status = mOrderDetailHelper.getGoodStatus(goods);
        // An unpaid order whose payOffTime has passed is shown as invalid (status 4) even though
        // its goods status is still 0. payOffTime must parse as a long in that case.
        if (status == 0 && "0".equals(mOrderDetail.getOrderStatus())) {
            if (DateUtils.isTimeBeforeNow(Long.parseLong(mOrderDetail
                    .getPayOffTime()))) {
                status = 4;
            }
        }
        // Status 0 hides the icon; 1 to 4 pick returned, used, expired and invalid images. Any
        // other value leaves the icon visible with its previous image.
        switch (status) {
            case 0:
                // 正常
                iv.setVisibility(View.GONE);
                break;
            case 1:
                // 已退货
                iv.setImageResource(R.drawable.iv_card_returned);
                break;
            case 2:
                // 已使用
                iv.setImageResource(R.drawable.iv_card_used);
                break;
            case 3:
                // 已过期
                iv.setImageResource(R.drawable.iv_card_out_time);
                break;
            case 4:
                // 已失效
                iv.setImageResource(R.drawable.iv_card_useless);
                break;
        }
    }

    /**
     * 显示点播电影票给View
     */
    private void showETicketView(OrderDetail orderDetail) {
        OrderGoodInfo mainGoods = getMainGoods(orderDetail.getGoodsInfo());
        View view = inflateView(R.layout.tickets_etickets);
        TextView tvTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);
        TextView tvFilmName = (TextView) view.findViewById(R.id.tv_film_name);
        TextView tvVaildDate = (TextView) view.findViewById(R.id.tv_vaild_date);
        // Remaining tickets are the bought count minus the used count, for example 5 bought and 2
        // used shows 3.
        int count = mainGoods.getGoodCount() - mainGoods.getGoodUseCount();
        String name = mainGoods.getGoodName();
        String ticketName = name + "  " + count + "张";
        // The span starts one character after the name. For "ABC" with 3 left, the text "ABC  3张"
        // is coloured from index 4 to 7, the second space plus the count.
        int start = name.length() + 1;
        int end = ticketName.length();
        SpannableString spanText = new SpannableString(ticketName);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_54)), start,
                end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTicketName.setText(spanText);
        tvFilmName.setText(orderDetail.getBusinessName());
        tvVaildDate.setText(DateUtils.formatTimestampString(
                mainGoods.getDeadTime(), "yyyy-MM-dd"));

        // 码激活状态
        showTicketsStatus(view, orderDetail);
        // 出票码View
        showOrderCodeView(view, orderDetail);

        TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        showOrderStatus(tvOrderStatus, orderDetail.getOrderStatus(),
                orderDetail.getPayOffTime());
    }

    /**
     * 显示零售商品View
     */
    private void showGoodsView(OrderDetail orderDetail) {
        View view = inflateView(R.layout.tickets_goods);

        TextView cinameName = (TextView) view.findViewById(R.id.tv_cinema_name);
        cinameName.setText(orderDetail.getBusinessName());
        // 商品描述
        TextView goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        goodsName.setText(mOrderDetailHelper.buildGoodsText(orderDetail.getGoodsInfo()));
        TextView tvDeadline = (TextView) view.findViewById(R.id.tv_deadline);
        // deadTime must be a numeric millisecond string; it is parsed before formatting.
        tvDeadline.setText(DateUtils.formatTimestamp(
                Long.parseLong(orderDetail.getDeadTime()), "yyyy-MM-dd"));

        String status = orderDetail.getOrderStatus();
        // True for unpaid ("0") or issuing ("5") orders, and pickup codes are shown only when it
        // is false.
        boolean isPaid = "0".equals(status) || "5".equals(status);
        showGetGoods(view, orderDetail, isPaid ? false : true);

        // This runs after showGetGoods, so this fixed tip replaces whichever tip showGetGoods
        // chose for the same view.
        TextView tvGetTip = (TextView) view.findViewById(R.id.tv_get_goods_tip);
        tvGetTip.setText("凭取票码到星映取票机或影院前台取票");
        // 订单状态
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        showOrderStatus(tvOrderStatus, orderDetail.getOrderStatus(),
                orderDetail.getPayOffTime());
    }

    /**
     * 设置零售商品的取货信息
     */
    private void showGetGoods(View view, final OrderDetail orderDetail, boolean isExist) {
        // These views are looked up in the whole activity, which includes the block inserted by
        // inflateView. They are shown or hidden together by isExist.
        View goodsView = findViewById(R.id.ll_get_goods);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_goods_code_container);
        if (isExist) {
            goodsView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

            ImageView ivCodeFlag = (ImageView) findViewById(R.id.iv_goods_flag);
            // A HashSet drops repeated codes across goods items, and the rows then follow the
            // set's iteration order, not the server order.
            Set<String> code = new HashSet<>();
            boolean isActive = true;
            String offerId = orderDetail.getXmpOfferId();
            String atm = null;
            List<OrderGoodInfo> infoList = orderDetail.getGoodsInfo();
            for (OrderGoodInfo goodInfo : infoList) {
                // Only retail items (goodType "6") contribute codes; ticket items are skipped.
                if ("6".equals(goodInfo.getGoodType())) {
                    // The other confirm code takes precedence, and the confirm code is used only
                    // when it is empty.
                    String codes = goodInfo.getOtherConfirmCode();
                    if (StringUtil.isEmpty(codes)) {
                        codes = goodInfo.getConfirmCode();
                    }
                    atm = goodInfo.getAtm();
                    if (!StringUtil.isEmpty(codes)) {
                        String[] codeArr = null;
                        // Commas win if present. Otherwise the string is split on a literal pipe,
                        // which split needs escaped because it takes a regex, so "A|B" gives A and
                        // B.
                        if (codes.contains(",")) {
                            codeArr = codes.split(",");
                        } else {
                            codeArr = codes.split("\\|");
                        }
                        for (int i = 0; i < codeArr.length; i++) {
                            code.add(codeArr[i]);
                        }
                        // 取货码显示是否激活
                        long deadLine = Long.parseLong(goodInfo.getDeadTime());
                        if (DateUtils.isTimeBeforeNow(deadLine)
                                || 0 != mOrderDetailHelper.getGoodStatus(goodInfo)) {
                            isActive = false;
                        }
                        // Called per retail item with codes, so the icon ends up reflecting the
                        // last such item.
                        changeOrderStatus(ivCodeFlag, goodInfo);
                    }
                }
            }

            // Rows are appended without clearing the container first.
            for (String cd : code) {
                View sView = LayoutInflater.from(context).inflate(R.layout.inner_tickets_code, null);
                TextView tvCode = (TextView) sView.findViewById(R.id.tv_code);
                tvCode.setText(cd);
                if (!isActive) {
                    tvCode.getPaint().setAntiAlias(true);
                    tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvCode.setTextColor(getResources().getColor(R.color.black_26));
                } else {
                    tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ff6640));
                }
                linearLayout.addView(sView);
            }
            TextView tvGetTip = (TextView) view.findViewById(R.id.tv_get_goods_tip);
            // atm comes from the last retail item seen. The self-service-machine text needs both
            // an empty or "1" offer id and an atm of "0"; every other combination uses the
            // front-desk text.
            if (StringUtil.isEmpty(offerId) || "1".equals(offerId)) {
                if ("0".equals(atm)) {
                    tvGetTip.setText("在星映取票机取观影小食票（跟电影票一起出票）");
                } else {
                    tvGetTip.setText("凭取票码到影院前台兑换");
                }
            } else {
                tvGetTip.setText("凭取票码到影院前台兑换");
            }
        } else {
            goodsView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示预售票View
     */
    private void showPrisoldTicketView(final OrderDetail orderDetail) {
        final OrderGoodInfo mainGoods = getMainGoods(orderDetail.getGoodsInfo());
        View view = inflateView(R.layout.tickets_prisold);
        // The shared footer is hidden here because the presale layout carries its own order id,
        // price and service entry instead of setCommonData's.
        findViewById(R.id.ll_tickets_footer).setVisibility(View.GONE);

        TextView tvTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);
        TextView tvFilmName = (TextView) view.findViewById(R.id.tv_film_name);
        TextView tvVaildDate = (TextView) view.findViewById(R.id.tv_vaild_date);
        TextView tvCode = (TextView) view.findViewById(R.id.tv_code);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_use_tip);
        TextView tvOrderId = (TextView) view.findViewById(R.id.tv_order_id);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_order_price);
        TextView tvRealPay = (TextView) view.findViewById(R.id.tv_real_pay);
        final TextView tvCinemaInfo = (TextView) view.findViewById(R.id.tv_cinema_info);
        final TextView tvCinema = (TextView) view.findViewById(R.id.tv_cinemas);

        // 剩余张数
        int availableCount = mainGoods.getGoodCount() - mainGoods.getGoodUseCount();

        // The title is set only when active info exists: activeType 1 gives the group-buy label,
        // and anything else gives the presale label.
        if (mainGoods.getActiveExtInfo() != null
                && mainGoods.getActiveExtInfo().getActiveInfo() != null) {
            if (mainGoods.getActiveExtInfo().getActiveInfo().getActiveType() == 1) {
                tvTicketName.setText("团购票 " + availableCount + "张");
            } else {
                tvTicketName.setText("预售票 " + availableCount + "张");
            }
        }
        tvFilmName.setText(mainGoods.getGoodName());

        // 过期，或者张数不足，需要置灰
        String endTimeString = mainGoods.getDeadTime();
        // An unparsable deadline leaves endTime at 0 for the validity check below.
        long endTime = 0;
        try {
            endTime = Long.parseLong(endTimeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The code is shown as valid only when tickets remain and the deadline has not passed. For
        // example, 0 remaining is invalid whatever the date.
        boolean isInvalid = !((availableCount > 0) && (!DateUtils.isTimeBeforeNow(endTime)));
        if (isInvalid) {
            tvCode.getPaint().setAntiAlias(true);
            tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            tvCode.setTextColor(getResources().getColor(R.color.black_26));
        } else {
            tvCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            tvCode.setTextColor(getResources().getColor(R.color.orange_ff6640));
        }
        // Multiple comma-separated codes are shown one per line in the same text view.
        String confirmCode = mainGoods.getConfirmCode().replaceAll(",","\n");
        tvCode.setText(confirmCode);
        tvVaildDate.setText(DateUtils.formatTimestampString(
                endTimeString, "yyyy-MM-dd"));

        // useType "2" shows only the online-use text and "3" only the local-use text; null or any
        // other value shows both, local first.
        String useType = mainGoods.getActiveExtInfo() != null
                ? mainGoods.getActiveExtInfo().getUseType() : null;
        String typeOne = getResources().getString(R.string.use_online);
        String typeTwoy = getResources().getString(R.string.use_local);
        if ("2".equals(useType)) {
            tvTip.setText(typeOne);
        } else if ("3".equals(useType)) {
            tvTip.setText(typeTwoy);
        } else {
            tvTip.setText(typeTwoy + "\n" + typeOne);
        }

        tvOrderId.setText(orderDetail.getOrderId());
        tvPrice.setText("¥"
                + PriceFormatter.fenToYuan(orderDetail.getTotal()));
        tvRealPay.setText("¥"
                + PriceFormatter.fenToYuan(orderDetail.getBankPrice()));
        tvCinema.setOnClickListener(viewCinemaListListener);
        findViewById(R.id.online_service).setOnClickListener(onLineServiceListener);

        // Describes where the card can be used. A cinemaCount of 0 means accepted everywhere and
        // -1 means unusable, and for these the cinema-list link stays hidden. A positive count
        // shows "N cinemas" plus the link. cinemaCount must parse as an integer.
        OrderHelper.ResultCallback<MaizuoCardInfo> checkCardCallback =
                new OrderHelper.ResultCallback<MaizuoCardInfo>() {
            @Override
            public void onResult(MaizuoCardInfo cardInfo) {
                if (cardInfo != null) {
                    StringBuilder builder = new StringBuilder();
                    int count = Integer.parseInt(cardInfo.getCinemaCount());
                    tvCinema.setVisibility(View.GONE);
                    if (count == 0) {
                        builder.append("全国通兑");
                    } else if (count == -1) {
                        builder.append("不可用");
                    } else {
                        // 跳转到影院列表
                        builder.append(count);
                        builder.append("家影院支持兑票");
                        tvCinema.setVisibility(View.VISIBLE);
                    }
                    tvCinemaInfo.setText(builder.toString());
                }
            }
        };
        StringBuffer codesText = new StringBuffer();
        MaizuoCardUtils cardUtils = new MaizuoCardUtils(getSharedPreferences(),
                getMaizuoApplication(), codesText, null);
        // The full confirm code, including any commas, is passed to the card check.
        mOrderDetailHelper.checkCard(mainGoods.getConfirmCode(), cardUtils, checkCardCallback);

        // 订单状态
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        showOrderStatus(tvOrderStatus, orderDetail.getOrderStatus(),
                orderDetail.getPayOffTime());
        // Unpaid and issuing orders hide the whole code container after the status line is set.
        if ("5".equals(orderDetail.getOrderStatus()) || "0".equals(orderDetail.getOrderStatus())) {
            view.findViewById(R.id.ll_code_container).setVisibility(View.GONE);
        }
    }

    /**
     * 预约订票View
     */
    private void showReserveTicketView(final OrderDetail orderDetail) {
        OrderGoodInfo info = getMainGoods(orderDetail.getGoodsInfo());
        final View view = inflateView(R.layout.tickets_reserve);

        TextView tvStatus = (TextView) view.findViewById(R.id.tv_reserve_status);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_reserve_tip);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_ticket_name);
        final TextView tvDate = (TextView) view.findViewById(R.id.tv_show_date);
        TextView tvCinema = (TextView) view.findViewById(R.id.tv_cineam);
        View viewContainer = view.findViewById(R.id.ll_tickets_contianer);

        // Fills the reservation block. The film name and show range come from reserve info when
        // present, and the status then picks which section is shown.
        if (info.getReserveExtInfo() != null) {
            tvTitle.setText(info.getReserveExtInfo().getFilmName());
        }

        if (info.getReserveExtInfo() != null) {
            tvDate.setText(mOrderDetailHelper.formatShowTime(info.getReserveExtInfo().getStartTime())
                    + " - " + DateUtils.formatTimestampString(info.getReserveExtInfo().getEndTime(), "HH:mm"));
        }
        // The cinema line carries the remaining count, for example the business name followed by "
        // 2张".
        int count = info.getGoodCount() - info.getGoodUseCount();
        tvCinema.setText(orderDetail.getBusinessName() + "  " + count + "张");

        String status = orderDetail.getOrderStatus();
        // Status "10" is a confirmed reservation. It shows the main order's codes first and then,
        // if an appointment order id exists, loads that linked order.
        if ("10".equals(status)) {
            // 预约成功的
            // 显示出票码View
            showOrderCodeView(view, orderDetail);
            tvStatus.setText("预约成功");
            tvTip.setVisibility(View.GONE);
            view.findViewById(R.id.view_empty).setVisibility(View.GONE);
            viewContainer.setVisibility(View.VISIBLE);

            // 加载ob订单信息
            if (info.getReserveExtInfo() != null) {
                String orderId = info.getReserveExtInfo().getAppointOrderId();
                if (!StringUtil.isEmpty(orderId)) {
                    // When the linked order arrives, its pickup status, codes and seat show time
                    // replace those drawn for the main order in the same view; a null result keeps
                    // the main order's data.
                    mOrderDetailHelper.loadOrderDetailById(new OrderHelper.ResultCallback<OrderDetail>() {
                        @Override
                        public void onResult(OrderDetail obOrder) {
                            if (obOrder != null) {
                                // ob订单
                                showTicketsStatus(view, obOrder);
                                showOrderCodeView(view, obOrder);
                                OrderGoodInfo obInfo = getMainGoods(obOrder.getGoodsInfo());
                                if (obInfo != null && obInfo.getSeatExtInfo() != null) {
                                    String showTime = obInfo.getSeatExtInfo().getShowTime();
                                    tvDate.setText(mOrderDetailHelper.formatShowTime(showTime));
                                }
                            }
                        }
                    }, orderId);
                }
            }
        } else if ("5".equals(status)) {
            // 预约中
            tvStatus.setText("预约中");
            tvTip.setText("预约订票会在影院提供排期后自动完成出票");
            viewContainer.setVisibility(View.GONE);
        } else if ("0".equals(status)) {
            view.findViewById(R.id.ll_reserve_status).setVisibility(View.GONE);

            // 显示订单状态
            TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
            showOrderStatus(tvOrderStatus, status, orderDetail.getPayOffTime());
        } else {
            // 预约失败的
            ImageView iv = (ImageView) view.findViewById(R.id.iv_return_status);
            // Every other status is shown as a failed reservation; only "13" also shows the
            // returned icon.
            if ("13".equals(status)) {
                iv.setImageResource(R.drawable.iv_card_returned);
                iv.setVisibility(View.VISIBLE);
            }
            tvStatus.setText("预约失败");
            tvTip.setText("很抱歉，无法匹配到预约时间段排期，导致出票失败。系统将自动退费至您的账户，预计2到7个工作日内到账，具体时间以实际到账为主。");
            viewContainer.setVisibility(View.GONE);
        }
    }

    private View inflateView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // Keeps only the last child of the container and puts the new view at index 0. A container
        // [oldBlock, fixed] becomes [newBlock, fixed], so there must be at least one fixed child
        // for this to stop.
        while (mTopContainer.getChildCount() > 1) {
            mTopContainer.removeViewAt(0);
        }
        mTopContainer.addView(view, 0);
        return view;
    }

    private void call(String phone) {
        if (StringUtil.isEmpty(phone))
            return;
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the toolbar back button so both go through onClick
        // and back().
        mBack.performClick();
    }

    private void back() {
        String intentFrom = getIntent().getStringExtra("from");
        // When opened from the pay-success flow the main screen is started first, so finishing
        // this page does not leave the user on the payment screens.
        if ("maizuo_PaySuccessActivity".equals(intentFrom)) {
            startActivity(new Intent(context, MainActivity.class));
        }
        this.finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the toolbar back button is handled; other clicks fall through.
        switch (v.getId()) {
            case R.id.back_btn:
                back();
                break;

            default:
                break;
        }
    }

    /**
     * 展示广告位
     */
    private void showBanner(final List<RespOrderAdvert> adverts) {
        // A null or empty list hides the whole banner area; handleAdverts relies on this to hide
        // it on every failure path.
        if (adverts == null || adverts.size() < 1) {
            findViewById(R.id.root_banner).setVisibility(View.GONE);
            return;
        }

        // 展示广告
        List<String> logoUrls = BannerUtil.extractLogoUrls(adverts);
        // The area is shown only when BannerUtil yields at least one logo URL from the adverts.
        if (logoUrls != null && logoUrls.size() > 0) {
            findViewById(R.id.root_banner).setVisibility(View.VISIBLE);
            findViewById(R.id.banner_defaultImage).setVisibility(View.GONE);
            // banner高度为可用宽度的0.5625倍
            int px40 = getResources().getDimensionPixelSize(R.dimen.px40);
            // The height is 9/16 of the width left after px40, so a width of 1080 with px40 = 40
            // gives (1040 * 0.5625) = 585 px.
            int height = (int) ((width - px40) * 0.5625f);

            RollViewPager.OnPagerClickListener rollViewClick = new RollViewPager.OnPagerClickListener() {
                @Override
                public void onPagerClick(int position) {
                    PageTracker.trackEvent("v4_Order_banner");
                    MobclickAgent.onEvent(context, "v4_Order_banner");
                    // Clicks with an empty URL are tracked but open nothing. Otherwise WebActivity
                    // opens with the advert URL, and position indexes the same filtered list
                    // passed to showAdvertBanner.
                    String url = adverts.get(position).getActiveURL();
                    if (!StringUtil.isEmpty(url)) {
                        Intent intent = new Intent(OrderDetailActivity.this, WebActivity.class);
                        intent.putExtra("from", "maizuo_PaySuccessActivity");
                        intent.putExtra("url", adverts.get(position).getActiveURL());
                        startActivity(intent);
                    }
                }
            };
            BannerUtil.getInstance().showAdvertBanner(adverts, rollViewClick,
                    (RelativeLayout) findViewById(R.id.root_banner), height);
        } else {
            // 没有展示广告不展示这个区域
            findViewById(R.id.root_banner).setVisibility(View.GONE);
        }

    }

    /**
     * 加载广告
     */
    private class AdvertLoadTask extends AsyncTask {
        /**
         * The raw AsyncTask runs the request off the main thread and handles the result in
         * onPostExecute, which is on the main thread, so showBanner can touch views.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestAdverts(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The background result is always the value from requestAdverts, so this cast matches
            // it.
            handleAdverts((ResponseEntity<RespOrderAdvert>)result);
        }

        /**
         * 请求广告
         */
        protected ResponseEntity<RespOrderAdvert> requestAdverts(Object... params) {
            // The request carries the stored user id and the decrypted session key; either may be
            // null if not stored.
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper
                    .getEncryptedString(OrderDetailActivity.this.getSharedPreferences(),
                            "sessionKey", null);
            // The orderId field is read on the background thread; it was set in onCreate before
            // this task started.
            ReqOrderAdvert req = new ReqOrderAdvert(userId, sessionKey, orderId);
            return new ServerDbImpl().getOrderAdvert(req);
        }

        /**
         * 处理广告数据
         */
        protected void handleAdverts(ResponseEntity<RespOrderAdvert> objectResp) {
            super.onPostExecute(objectResp);
            if (objectResp == null) {
                // 不展示广告位
                showBanner(null);
            } else if (!"0".equals(objectResp.getStatus())) {
                // 不展示广告位
                showBanner(null);
            } else {
                // 成功
                List<RespOrderAdvert> adverts = objectResp.getObjectList();
                // Only non-null adverts whose start and end times include the present moment are
                // kept. If none qualify, the empty list makes showBanner hide the area.
                List<RespOrderAdvert> currentAdverts = new ArrayList<>();
                if (adverts != null && adverts.size() > 0) {
                    for (RespOrderAdvert ad : adverts) {
                        if (ad != null) {
                            // The time window is checked on the device clock at the moment the
                            // response is handled, not when it was requested.
                            if (MaizuoUtils.isNowBetween(ad.getStartTime(), ad.getEndTime())) {
                                currentAdverts.add(ad);
                            }
                        }
                    }

                    showBanner(currentAdverts);
                } else {
                    // 不展示广告位
                    showBanner(null);
                }
            }
        }
    }
}
