/*
 * Runs a camera barcode scan through ScanController and routes each decoded text by the "from"
 * intent extra. For "MallFragment" the text goes back to the caller as a "url" result. For
 * "OrderConfirmActivity" a pay-card check runs first, and on success a card-info lookup follows
 * that merges the card into AppDataStore and stores the pay result. Any other caller gets a
 * card-detail lookup that opens CardDetailActivity. ScanController reports through initResult and
 * handleDecode, and its lifecycle calls follow the activity's resume, pause and destroy.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.view.zxing.ScanController;
import com.rensarix.baselibrary.view.zxing.decode.CaptureHandler;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCardValidCard;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardList;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both ScanController callback interfaces, so this activity receives the camera setup
 * status and every decoded result.
 */
public class ScanActivity extends BaseActivity implements ScanController.InitCallback, CaptureHandler.CaptureCallback {

    private static final String TAG = "ScanActivity";
    private static final int SCAN = 10;
    /**
     * Result code handed back to the caller when the scan was started from MallFragment.
     */
    private static final int YOUHUIACTIVITY = 1;
    private ScanController scanUtil;
    private BaseScanView viewfinderView;
    public SurfaceView surfaceView;
    /**
     * Read once in init; it picks the title, how handleDecode routes a result, and is forwarded to
     * CardDetailActivity.
     */
    private String fromExtra;
    /**
     * Application context, assigned in onCreate before any callback can fire; used for toasts and
     * NetworkUtils.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan);
        context = getApplicationContext();
        viewfinderView = (BaseScanView) findViewById(R.id.viewfinder_view);
        // Must run after setContentView and the viewfinder lookup, because init builds
        // ScanController from views found in the inflated layout.
        init();
    }

    private void init() {
        fromExtra = getIntent().getStringExtra("from");
        LogUtil.info(TAG, "fromExtra:" + fromExtra);
        // Only an exact "MallFragment" match gets the QR title; null or any other caller gets the
        // card-query title.
        if ("MallFragment".equals(fromExtra)) {
            ((TextView) findViewById(R.id.tv_title)).setText("扫描二维码");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("卖座卡查询");
        }
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ScanActivity.this.finish();
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // ScanController is only created here, so onResume, onPause and onDestroy depend on
        // onCreate having run init first.
        scanUtil = new ScanController(ScanActivity.this, surfaceView, viewfinderView, ScanActivity.this,
                this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts scanning each time the activity returns to the foreground, paired with onPause
        // below.
        scanUtil.onResume2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanUtil.onDestroy();
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        LogUtil.info(TAG, "code:" + obj.getText());
        if ("MallFragment".equals(fromExtra)) {
            Intent intent = new Intent();
            intent.putExtra("url", obj.getText());
            // 设置结果码和intent
            setResult(YOUHUIACTIVITY, intent);
            finish();
        } else {
            findViewById(R.id.pb_scan).setVisibility(View.VISIBLE);
            // 去查询卡号对应信息
            if (fromExtra != null && "OrderConfirmActivity".equals(fromExtra)) {
                // Runs on the thread pool rather than AsyncTask's default serial executor, so the
                // network query does not wait behind other app tasks.
                new CardPayQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj.getText());
            } else {
                //这里去查卡信息  进入卡详情界面使用
                new CardDetailQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj.getText());
            }
        }
    }

    @Override
    public void initResult(int n) {
        // Each known status code shows its own message (two dialogs, one long toast); any other
        // value, including success, does nothing.
        switch (n) {
            case -1:
                DialogUtils.showSimpleDialog(ScanActivity.this, "小麦提醒", getString(R.string.canema_disabled),
                        "确定");
                break;
            case -2:
                DialogUtils.showSimpleDialog(ScanActivity.this, "小麦提醒", getString(R.string.canema_permission),
                        "确定");
                break;
            case -3:
                Toast toast1 = Toast.makeText(context, "摄像头打开失败,请检查权限或相机", Toast.LENGTH_LONG);
                if (toast1 instanceof Toast) {
                    VdsAgent.showToast(toast1);
                } else {
                    toast1.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * First stage of the order-confirmation path: validates the scanned card against the stored
     * pay data, then on success starts CardInfoQueryTask with the same code.
     */
    private class CardPayQueryTask extends AsyncTask<String, Void, ResponseEntity<MaizuoCardPay>> {

        /**
         * Kept on the task so handleResult can pass the same code to the chained
         * CardInfoQueryTask.
         */
        String scannedCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected ResponseEntity<MaizuoCardPay> doInBackground(String... params) {
            return queryCardPay(params);
        }

        protected ResponseEntity<MaizuoCardPay> queryCardPay(String... params) {
            ResponseEntity<MaizuoCardPay> response = null;
            // Exactly one code is expected; the task is always executed with a single argument.
            scannedCode = params[0];
            if (!StringUtil.isEmpty(scannedCode)) {
                // 商品数据未加载时无法校验卡
                try {
                    // Card validation needs loaded goods, so a null or empty goods list, or any
                    // exception while reading the store, ends with an error response and no
                    // network call.
                    if (AppDataStore.getInstance().getGoodsList() == null
                            || AppDataStore.getInstance().getGoodsList().size() <= 0) {
                        return new ResponseEntity<MaizuoCardPay>("-1", "商品数据加载失败,请返回重试", null, null);
                    }
                } catch (Exception e) {
                    return new ResponseEntity<MaizuoCardPay>("-1", "数据加载错误,请返回重试", null, null);
                }
                // Combines the pay data already held in AppDataStore with the newly scanned code
                // into the request's card list.
                List<ReqCardValidCard> cards = MaizuoCardUtils.buildCardList(
                        AppDataStore.getInstance().getCardPay(), scannedCode, null, null, null);
                String userIdStr = PrefsHelper.getString(getSharedPreferences(), "userId", (String) null);
                // The session key is read through the encrypted prefs accessor, while userId is
                // read as plain text.
                String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
                ReqCardValid reqCardValid = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(),
                        getSharedPreferences(), cards, userIdStr, sessionkey);
                ServerDbImpl db = new ServerDbImpl();
                response = db.getPayCardInfo(reqCardValid);
            }
            // Null when the scanned text was empty, which handleResult treats like an empty card
            // list.
            return response;
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardPay> result) {
            handleResult(result);
        }

        protected void handleResult(ResponseEntity<MaizuoCardPay> result) {
            // The task can finish after the user left, so a finishing activity gets no toast and
            // no follow-up task.
            if (isFinishing()) {
                return;
            } else {
                hideLoadingPage();
                MaizuoCardPay pay = null;
                if (result != null) {
                    pay = result.getObject();
                }
                // A null response, null pay object or empty card list shows the no-result toast
                // and closes the scanner.
                if (pay == null || pay.getCardList() == null || pay.getCardList().size() <= 0) {
                    Toast toast1 = Toast.makeText(context, getString(R.string.com_no_query), Toast.LENGTH_SHORT);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                    finish();
                    return;
                }

                // Only a result code of exactly "0" counts as success; anything else, including
                // null, closes the scanner with the same toast.
                if (!"0".equals(pay.getResultCode())) {
                    Toast toast1 = Toast.makeText(context, getString(R.string.com_no_query), Toast.LENGTH_SHORT);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                    finish();
                } else {
                    // setCardPay returns the task itself, so the validated pay object is attached
                    // before execution; CardInfoQueryTask stores it only after its own lookup
                    // succeeds.
                    new CardInfoQueryTask().setCardPay(result.getObject()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, scannedCode);

                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Second stage of the order-confirmation path: fetches the card's info, merges it into
     * AppDataStore's card list and closes both AddCardActivity and this screen.
     */
    private class CardInfoQueryTask extends AsyncTask<String, Void, ResponseEntity<MaizuoCardInfo>> {

        /**
         * Set by CardPayQueryTask before execution; written to AppDataStore together with the
         * merged card list.
         */
        MaizuoCardPay cardPay = null;
        String cardCode = null;

        public CardInfoQueryTask setCardPay(MaizuoCardPay cardPay) {
            this.cardPay = cardPay;
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
            return queryCardInfo(params);
        }

        protected ResponseEntity<MaizuoCardInfo> queryCardInfo(String... params) {
            ResponseEntity<MaizuoCardInfo> response = null;
            cardCode = params[0];
            if (!StringUtil.isEmpty(cardCode)) {
                String userIdStr = PrefsHelper.getString(getSharedPreferences(), "userId", (String) null);
                String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
                ReqSimpleCardInfo reqSimpleCardInfo = new ReqSimpleCardInfo();
                reqSimpleCardInfo.setUserId(userIdStr);
                reqSimpleCardInfo.setSessionKey(sessionkey);
                // The stored temp_orderId is sent with the request, and an empty string is sent
                // when none is stored.
                reqSimpleCardInfo.setOrderId(PrefsHelper.getString(getSharedPreferences(), "temp_orderId",
                        ""));
                ReqSimpleCardList reqSimpleCardList = new ReqSimpleCardList();
                reqSimpleCardList.setQueryType("1");
                // The scanned code is encrypted before it is put in the request, with query type
                // "1", the same as in CardDetailQueryTask.
                reqSimpleCardList.setContent(MaizuoUtils.encryptText(cardCode));
                List<ReqSimpleCardList> cardsList = new ArrayList<ReqSimpleCardList>();
                cardsList.add(reqSimpleCardList);
                reqSimpleCardInfo.setCardsList(cardsList);
                ServerDbImpl db = new ServerDbImpl();
                response = db.getAppendCardList(reqSimpleCardInfo);
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {

            handleResult(result);
        }

        protected void handleResult(ResponseEntity<MaizuoCardInfo> result) {
            super.onPostExecute(result);
            // The loading dialog is hidden before the finishing check, so it is dismissed even
            // when no further UI work happens.
            ScanActivity.this.hideLoadingDialog();
            if (isFinishing()) {
                return;
            } else {
                // A non-"0" status or an empty list shows the server's errmsg, or a fallback text
                // when it is empty, and leaves the scanner open for another try.
                if (!"0".equals(result.getStatus()) || result.getObjectList() == null
                        || result.getObjectList().size() <= 0) {
                    String msg = null;
                    if (StringUtil.isEmpty(result.getErrmsg())) {
                        msg = "暂时无法查询";
                    } else {
                        msg = result.getErrmsg();
                    }
                    Toast toast1 = Toast.makeText(ScanActivity.this, msg, Toast.LENGTH_LONG);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                    return;
                }
                // Only the first returned card is used; any further entries are ignored.
                MaizuoCardInfo card = result.getObjectList().get(0);
                if (card == null) {
                    Toast toast1 = Toast.makeText(ScanActivity.this, "暂时无法查询", Toast.LENGTH_LONG);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                    return;
                }
                // The scanned code is attached to the card, and the card is flagged as added
                // before it enters the shared list.
                card.setCardCode(cardCode);
                card.setAddCard(true);
                try {
                    List<MaizuoCardInfo> cardList = AppDataStore.getInstance().getCardList();
                    if (cardList == null) {// 如果为空,则直接添加进去
                        cardList = new ArrayList<MaizuoCardInfo>();
                        cardList.add(card);
                    } else {
                        if (cardList.size() <= 0) {// 如果没有则直接添加
                            cardList.add(card);
                        } else {// 如果有，则遍历完再决定是添加还是替换
                            MaizuoCardInfo tempCard = null;
                            int index = -1;
                            // Matches by card number and keeps the last match; if entries 1 and 3
                            // share the number, index ends as 3.
                            for (int i = 0; i < cardList.size(); i++) {
                                tempCard = cardList.get(i);
                                if (tempCard == null) {
                                    continue;
                                }
                                if (!StringUtil.isEmpty(tempCard.getCardNum())
                                        && tempCard.getCardNum().equals(card.getCardNum())) {
                                    index = i;
                                }
                            }
                            if (index >= 0) {
                                // replaceAll swaps every element equal to the matched entry, so
                                // equal duplicates elsewhere in the list are replaced by the new
                                // card as well.
                                Collections.replaceAll(cardList, cardList.get(index), card);
                            } else {
                                cardList.add(card);
                            }
                        }
                    }
                    AppDataStore.getInstance().setCardList(cardList);
                    AppDataStore.getInstance().setCardPay(cardPay);
                    // Closes the add-card screen through its static instance, so both screens
                    // leave the back stack together.
                    if (AddCardActivity.instance != null && !AddCardActivity.instance.isFinishing()) {
                        AddCardActivity.instance.finish();
                    }
                    ScanActivity.this.finish();
                } catch (Exception e) {
                    Toast toast1 = Toast.makeText(ScanActivity.this, "暂时无法查询", Toast.LENGTH_LONG);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Lookup for callers other than MallFragment and OrderConfirmActivity: fetches one card's
     * details and opens CardDetailActivity on success.
     */
    private class CardDetailQueryTask extends AsyncTask<String, Void, ResponseEntity<MaizuoCardInfo>> {

        String scannedCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
            return queryCardDetail(params);
        }

        protected ResponseEntity<MaizuoCardInfo> queryCardDetail(String... params) {
            ResponseEntity<MaizuoCardInfo> response = null;
            scannedCode = params[0];
            // An empty scanned text skips the request and returns null, which handleResult reports
            // as an error.
            if (!StringUtil.isEmpty(scannedCode)) {
                ServerDbImpl db = new ServerDbImpl();
                ReqCardDetail req = new ReqCardDetail();
                req.setQueryType("1");
                req.setContent(MaizuoUtils.encryptText(scannedCode));
                response = db.getCardInfo(req);
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
            handleResult(result);
        }

        protected void handleResult(ResponseEntity<MaizuoCardInfo> result) {
            MaizuoCardInfo card = null;
            if (result != null) {
                card = result.getObject();
            }
            // The spinner shown in handleDecode is hidden before either outcome is handled.
            findViewById(R.id.pb_scan).setVisibility(View.GONE);
            if (card == null) {
                NetworkUtils util = new NetworkUtils(context);
                // With no network a connectivity message is shown; otherwise the server's errmsg
                // is shown, or the generic error string when the response or its errmsg is
                // missing. The scanner stays open in both cases.
                if (!util.isNetworkAvailable()) {
                    Toast toast1 = Toast.makeText(context, "查询出错，请检查您的网络情况后再重新扫描", Toast.LENGTH_SHORT);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                } else {
                    String msg = null;
                    if (result == null || StringUtil.isEmpty(result.getErrmsg())) {
                        msg = getString(R.string.com_error);
                    } else {
                        msg = result.getErrmsg();
                    }
                    Toast toast1 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    if (toast1 instanceof Toast) {
                        VdsAgent.showToast(toast1);
                    } else {
                        toast1.show();
                    }
                }
            } else {
                // The display number is copied from the card number, and the scanned code is
                // attached before the card is handed on.
                card.setShowCardNum(card.getCardNum());
                card.setCardCode(scannedCode);
                // The detail screen is only started while this activity is not finishing; the card
                // goes into AppDataStore as the selected card, and the code and caller travel in
                // the intent.
                if (!isFinishing()) {
                    Intent intent = new Intent(ScanActivity.this, CardDetailActivity.class);
                    intent.putExtra("cardCode", scannedCode);
                    AppDataStore.getInstance().setSelectedCard(card);
                    intent.putExtra("from", fromExtra);
                    startActivity(intent);
                }
                if (AddCardActivity.instance != null && !AddCardActivity.instance.isFinishing()
                ) {
                    AddCardActivity.instance.finish();
                }
                // RESULT_OK is set and the scanner closes even when the detail screen was not
                // started.
                ScanActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 本页只用识别结果（handleDecode），不保存扫描帧
     */
    @Override
    public void captureFrame(Bitmap image) {
    }
}
