/*
 * Lets a user look up a stored-value card, either by an electronic redemption code or by card
 * number and password, and then either show its details or add it to the order being paid. A
 * submit click checks the input, fills the `showNum` and `cardPass` fields, shows a loading dialog
 * and starts one of two background tasks, chosen by the `from` extra. `CardDetailTask` queries the
 * card and opens `CardDetailActivity`. `CardPayTask` first checks the card against the current
 * order and, if no error is reported for this card, chains into `CardInfoTask`. `CardInfoTask`
 * merges the card into the shared card list in `AppDataStore`. The tasks pass data through
 * `AppDataStore` and through static flags on `OrderConfirmActivity`, and each finishes this screen
 * on success.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCardValidCard;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardList;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryCardActivity extends BaseActivity {
    private EditText et_cardNo, et_password, et_electronCardCode;
    public Context context;
    private TextView tv_error_info;
    private String fromExtra;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate overwrites it from
     * the starting intent.
     */
    public static String searchType;// 查询类型，"1"为电子兑换码查询，其他为卡号密码查询
    private TextView tv_title;
    private Button bt_submit;
    private ImageButton iv_clearCardNum, ib_clear_passwd, iv_clearElectronCard;
    /**
     * Set by the submit click before a task starts, and read later by
     * `CardDetailTask.onPostExecute` to attach the number and password to the returned card.
     */
    private String cardPass, showNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_query_card);
        context = this.getApplicationContext();
        // Only the exact value "OrderConfirmActivity" switches the screen into payment mode, which
        // affects both the title and which task a submit starts.
        fromExtra = getIntent().getStringExtra("from");
        searchType = getIntent().getStringExtra("searchType");
        initView();
        initAction();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Only the widgets of the chosen mode are looked up, so the other mode's fields stay null.
        // Every later use of them must branch on `searchType` in the same way.
        if ("1".equals(searchType)) {
            findViewById(R.id.ll_electronCard).setVisibility(View.VISIBLE);
            findViewById(R.id.input_search_NumPass).setVisibility(View.GONE);
            et_electronCardCode = (EditText) findViewById(R.id.et_electronCardCode);
            iv_clearElectronCard = (ImageButton) findViewById(R.id.iv_clearElectronCard);
        } else {
            findViewById(R.id.input_search_NumPass).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_electronCard).setVisibility(View.GONE);
            et_cardNo = (EditText) findViewById(R.id.et_cardNo);
            et_password = (EditText) findViewById(R.id.et_password);
            iv_clearCardNum = (ImageButton) findViewById(R.id.iv_clearCardNum);
            ib_clear_passwd = (ImageButton) findViewById(R.id.iv_clearPasswd);
        }
        tv_error_info = (TextView) findViewById(R.id.tv_errorInfo);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    public void initAction() {
        // The null check is redundant with `equals`, but the outcome is the same: any other or
        // missing `from` value gives the query title.
        if (fromExtra == null || !"OrderConfirmActivity".equals(fromExtra))
            tv_title.setText("卖座卡查询");
        else
            tv_title.setText("卖座卡支付");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                QueryCardActivity.this.finish();
            }

        });

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears the previous error first, so a message shown after this click belongs to
                // the current attempt.
                tv_error_info.setText("");
                String[] params = null;
                if ("1".equals(searchType)) {
                    if (TextUtils.isEmpty(et_electronCardCode.getText().toString())) {
                        tv_error_info.setText("电子兑换码不能为空");
                        return;
                    }
                    String electronCode = et_electronCardCode.getText().toString();
                    // Codes shorter than 9 characters are rejected here. That guarantees the two
                    // substring calls below cannot go out of range.
                    if (electronCode.length() < 9) {
                        tv_error_info.setText("验证错误");
                        return;
                    }
                    // Splits the code by position. For a 12-character code, `showNum` is
                    // characters 0–7, character 8 is skipped, and `cardPass` is characters 9–11. A
                    // code of exactly 9 characters gives an empty `cardPass`.
                    showNum = electronCode.substring(0, 8);
                    cardPass = electronCode.substring(9, electronCode.length());
                    params = new String[]{showNum, cardPass};

                } else {
                    // Both fields must be non-empty. The text watchers already disable the button
                    // otherwise, so these checks only repeat that rule at submit time.
                    if (TextUtils.isEmpty(et_cardNo.getText().toString())) {
                        tv_error_info.setText("卡号不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(et_password.getText().toString())) {
                        tv_error_info.setText("密码不能为空");
                        return;
                    }

                    showNum = et_cardNo.getText().toString();
                    cardPass = et_password.getText().toString();
                    params = new String[]{showNum, cardPass};
                }
                // The dialog is shown before either task starts, and each task's `onPostExecute`
                // hides it again.
                showLoadingDialog(QueryCardActivity.this, "卖座卡数据查询中");
                // Payment mode validates the card against the order through `CardPayTask`; any
                // other mode just fetches the card details. Both run on the shared thread pool
                // rather than the serial executor.
                if (fromExtra != null && "OrderConfirmActivity".equals(fromExtra)) {
                    new CardPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    new CardDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the window token of whichever view currently has focus to dismiss the soft
                // keyboard after submitting.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        if ("1".equals(searchType)) {
            iv_clearElectronCard.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    et_electronCardCode.setText("");
                }
            });
            et_electronCardCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
                    // In code mode, the clear button and the submit button follow whether the code
                    // field is empty. An empty field hides the clear icon and disables submit.
                    if (!et_electronCardCode.getText().toString().equals("")) {
                        iv_clearElectronCard.setVisibility(View.VISIBLE);
                        bt_submit.setEnabled(true);
                    } else {
                        iv_clearElectronCard.setVisibility(View.INVISIBLE);
                        bt_submit.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            iv_clearCardNum.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    et_cardNo.setText("");
                }
            });

            ib_clear_passwd.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    et_password.setText("");
                }
            });
            et_cardNo.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    if (!et_cardNo.getText().toString().equals("")) {
                        iv_clearCardNum.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearCardNum.setVisibility(View.INVISIBLE);
                    }
                    // Submit is enabled only while both the number field and the password field
                    // hold text. The password watcher below applies the same rule from the other
                    // side, so either field can trigger the change.
                    if (s.length() > 0 && et_password.length() > 0) {
                        bt_submit.setEnabled(true);
                    } else {
                        bt_submit.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            et_password.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    if (!et_password.getText().toString().equals("")) {
                        ib_clear_passwd.setVisibility(View.VISIBLE);
                    } else {
                        ib_clear_passwd.setVisibility(View.INVISIBLE);
                    }
                    // Mirrors the card-number watcher: `s` is the password text, and the other
                    // field is checked by its length.
                    if (s.length() > 0 && et_cardNo.length() > 0) {
                        bt_submit.setEnabled(true);
                    } else {
                        bt_submit.setEnabled(false);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fetches the details of one card by number and password, and on success hands the result to
     * `CardDetailActivity` through `AppDataStore`.
     */
    private class CardDetailTask extends AsyncTask<String, Integer, ResponseEntity<MaizuoCardInfo>> {
        @Override
        protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
            ServerDbImpl impl = new ServerDbImpl();
            ReqCardDetail req = new ReqCardDetail();
            // The content is the card number, a "|" separator and the separately encrypted
            // password, and this whole string is encrypted again before it is sent.
            req.setQueryType("2");
            req.setContent(MaizuoUtils.encryptText(params[0] + "|" + PasswordEncryptor.encrypt(params[1])));
            return impl.getCardInfo(req);
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
            // Returns without touching views if the activity is already closing. In that case the
            // loading dialog is left as it is.
            if (isFinishing()) {
                return;
            }
            hideLoadingDialog();
            // A null response, a non-"0" status or a missing object each show the server's error
            // message if there is one, and a generic "cannot query now" message otherwise.
            if (result == null) {
                tv_error_info.setText("暂时无法查询");
            } else if (!"0".equals(result.getStatus())) {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    tv_error_info.setText(result.getErrmsg());
                } else {
                    tv_error_info.setText("暂时无法查询");
                }
            } else if (result.getObject() == null) {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    tv_error_info.setText(result.getErrmsg());
                } else {
                    tv_error_info.setText("暂时无法查询");
                }
            } else {
                // The server object is given the number and password the user typed, so the
                // details screen can use them.
                result.getObject().setShowCardNum(showNum);
                result.getObject().setCardPass(cardPass);
                if (fromExtra != null && "OrderConfirmActivity".equals(fromExtra)) {
                    Intent cardDetailIntent = new Intent(QueryCardActivity.this, CardDetailActivity.class);
                    cardDetailIntent.putExtra("cardPass", cardPass);
                    cardDetailIntent.putExtra("from", fromExtra);
                    // The card is passed through the `AppDataStore` singleton rather than in the
                    // intent; `CardDetailActivity` presumably reads it from there.
                    AppDataStore.getInstance().setSelectedCard(result.getObject());
                    startActivity(cardDetailIntent);
                } else {
                    Intent cardDetailIntent = new Intent(QueryCardActivity.this, CardDetailActivity.class);
                    AppDataStore.getInstance().setSelectedCard(result.getObject());
                    startActivity(cardDetailIntent);
                }
                // Also closes a still-open `AddCardActivity` through its static instance, so that
                // a back press from the details screen skips both entry screens.
                if (AddCardActivity.instance != null && !AddCardActivity.instance.isFinishing()) {
                    AddCardActivity.instance.finish();
                }
                // Reports success to the caller before finishing. The error text is cleared after
                // `finish`, which only queues the activity's teardown.
                QueryCardActivity.this.setResult(RESULT_OK);
                QueryCardActivity.this.finish();
                tv_error_info.setText("");
            }
        }
    }


    /**
     * Adds a validated card to the order's card list. Its inputs are the pay result from
     * `CardPayTask` (set through `setCardPay`) plus the number and password passed as parameters.
     */
    private class CardInfoTask extends AsyncTask<String, Integer, ResponseEntity<MaizuoCardInfo>> {
        MaizuoCardPay cardPay = null;
        /**
         * These fields hide the activity's `cardPass`; inside this task they hold the values
         * passed to `execute`.
         */
        String cardNo = null, cardPass = null;

        /**
         * Returns `this` so the pay result can be attached and the task started in one chained
         * expression.
         */
        private CardInfoTask setCardPay(MaizuoCardPay cardPay) {
            this.cardPay = cardPay;
            return this;
        }

        @Override
        protected ResponseEntity<MaizuoCardInfo> doInBackground(String... params) {
            cardNo = params[0];
            cardPass = params[1];
            // A missing number or password returns null, which `onPostExecute` turns into the
            // generic "cannot query now" message.
            if (StringUtil.isEmpty(cardNo) || StringUtil.isEmpty(cardPass)) {
                return null;
            }
            String userId = PrefsHelper.getString(
                    getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(
                    getSharedPreferences(), "sessionKey", null);
            ReqSimpleCardInfo req = new ReqSimpleCardInfo();
            req.setUserId(userId);
            req.setSessionKey(sessionKey);
            // Ties the query to the pending order id saved in preferences, or sends "" if none is
            // stored.
            req.setOrderId(PrefsHelper.getString(getSharedPreferences(), "temp_orderId", ""));
            ReqSimpleCardList simpleCard = new ReqSimpleCardList();
            simpleCard.setQueryType("2");
            // Uses the same encrypted number|password content as `CardDetailTask`, but wrapped as
            // a one-element card list.
            simpleCard.setContent(MaizuoUtils.encryptText(cardNo + "|"
                    + PasswordEncryptor.encrypt(cardPass)));
            List<ReqSimpleCardList> list = new ArrayList<>();
            list.add(simpleCard);
            req.setCardsList(list);
            ResponseEntity<MaizuoCardInfo> resp = new ServerDbImpl().getAppendCardList(req);

            return resp;
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardInfo> result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (isFinishing()) {
                return;
            }
            if (result == null) {
                tv_error_info.setText("暂时无法查询");
            } else if ("0".equals(result.getStatus()) && result.getObjectList() != null
                    && result.getObjectList().size() > 0) {
                // Only the first returned card is used. A null first element is treated like a
                // failed query.
                MaizuoCardInfo cardInfo = result.getObjectList().get(0);
                if (cardInfo == null) {
                    tv_error_info.setText("暂时无法查询");
                    return;
                }
                // Sets static flags on `OrderConfirmActivity`, which that screen can read after
                // this one finishes. They are only ever set to true here, never reset.
                if ("6".equals(cardInfo.getCardExtType())) {// 如果是包含活动卡，则标记
                    OrderConfirmActivity.hasActivityCard = true;
                }
                if ("2".equals(cardInfo.getCardType())) {// 如果即将新增的卡是积分卡，标记为true
                    OrderConfirmActivity.isJustNowAddScoceCard = true;
                }

                String numChecked = cardInfo.getCardNum();
                // Only when the server returns the same number that was sent is the password
                // stored on the card and the card marked as an added card.
                if (cardNo.equals(numChecked)) {// 如果即将新增的是日常添加的卡，将上送的卡密码放一份进去
                    cardInfo.setCardPass(cardPass);
                    cardInfo.setAddCard(true);
                }
                try {
                    List<MaizuoCardInfo> cardList = AppDataStore.getInstance().getCardList();
                    if (cardList == null) {
                        cardList = new ArrayList<MaizuoCardInfo>();
                        cardList.add(cardInfo);
                    } else if (cardList.size() <= 0) {
                        cardList.add(cardInfo);
                    } else {
                        // Index of a card already in the list with the same number, or -1 if there
                        // is none.
                        int repCard = -1;
                        for (int i = 0; i < cardList.size(); i++) {
                            MaizuoCardInfo item = cardList.get(i);
                            if (item != null && (!StringUtil.isEmpty(item.getCardNum()))
                                    && item.getCardNum().equals(cardInfo.getCardNum())) {
                                repCard = i;
                                // The loop keeps scanning after a match, so with duplicate numbers
                                // `repCard` ends up as the last matching index.
                                continue;
                            }
                        }
                        if (repCard >= 0) {
                            // `replaceAll` swaps every element that `equals` the matched entry,
                            // not just the one at `repCard`. The new card takes that position
                            // instead of being appended.
                            Collections.replaceAll(cardList, cardList.get(repCard), cardInfo);
                        } else {
                            cardList.add(cardInfo);
                        }
                    }
                    // Stores the updated list together with the pay result from `CardPayTask`, so
                    // the order screen sees both the card and the check that approved it.
                    AppDataStore.getInstance().setCardList(cardList);
                    AppDataStore.getInstance().setCardPay(cardPay);
                    tv_error_info.setText("");
                    if (AddCardActivity.instance != null && !AddCardActivity.instance.isFinishing()) {
                        AddCardActivity.instance.finish();
                    }
                    QueryCardActivity.this.finish();
                } catch (Exception e) {
                    tv_error_info.setText("暂时无法查询");
                }
            } else {
                // A non-"0" status or an empty list shows the server message, or the generic
                // message if that is empty.
                String errStr = "";
                if (StringUtil.isEmpty(result.getErrmsg())) {
                    errStr = "暂时无法查询";
                } else {
                    errStr = result.getErrmsg();
                }
                tv_error_info.setText(errStr);
            }
        }
    }


    /**
     * Checks the entered card against the goods of the current order before the card is added. It
     * reports that card's error if there is one, or otherwise hands over to `CardInfoTask`.
     */
    private class CardPayTask extends AsyncTask<String, Integer, ResponseEntity<MaizuoCardPay>> {

        String cardNo = null, cardPass = null;

        @Override
        protected ResponseEntity<MaizuoCardPay> doInBackground(String... params) {
            this.cardNo = params[0];
            this.cardPass = params[1];
            if (StringUtil.isEmpty(cardNo) || StringUtil.isEmpty(cardPass)) {
                return null;
            }
            ResponseEntity<MaizuoCardPay> resp = new ResponseEntity<MaizuoCardPay>();
            // 商品数据缺失或读取出错时直接返回错误
            try {
                // Without goods loaded into `AppDataStore`, the task returns a response that
                // carries only an error message and no object. `onPostExecute` therefore takes its
                // "no result" branch.
                if (AppDataStore.getInstance().getGoodsList() == null
                        || AppDataStore.getInstance().getGoodsList().size() <= 0) {
                    resp.setErrmsg("商品数据加载失败,请返回重试");
                    return resp;
                }
            } catch (Exception e) {
                resp.setErrmsg("数据加载失败,请返回重试");
                return resp;
            }
            // Builds the list of cards to check from the cards already chosen for payment
            // (`getCardPay`) plus the newly entered card.
            List<ReqCardValidCard> cardList = MaizuoCardUtils.buildCardList(
                    AppDataStore.getInstance().getCardPay(), null, cardNo, cardPass,
                    null);
            String userId = PrefsHelper.getString(
                    getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(
                    getSharedPreferences(), "sessionKey", null);
            // The check request is assembled from the application, the preferences, the card list
            // and the login session read just above.
            ReqCardValid req = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(),
                    getSharedPreferences(), cardList, userId, sessionKey);
            resp = new ServerDbImpl().getPayCardInfo(req);
            return resp;
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaizuoCardPay> result) {
            hideLoadingDialog();
            if (isFinishing()) {
                return;
            }
            // A missing response, object or card list all show the same "no query result" string
            // resource.
            if (result == null || result.getObject() == null
                    || result.getObject().getCardList() == null
                    || result.getObject().getCardList().size() <= 0) {
                tv_error_info.setText(getResources().getString(R.string.com_no_query));
            } else {
                // 找到当前查询的这张卡
                boolean isFound = false;
                String cardMsg = "";
                for (CardPayCard card : result.getObject().getCardList()) {
                    if (card == null) {
                        continue;
                    }
                    String dbCardNum = card.getCardNO();
                    if (!StringUtil.isEmpty(dbCardNum)) {
                        // Server card numbers longer than 8 characters are cut to their first 8
                        // before comparing. For example, a server value of "1234567890" matches an
                        // entered "12345678".
                        if (dbCardNum.length() > 8) {
                            dbCardNum = dbCardNum.substring(0, 8);
                        }
                    }
                    if (cardNo.equals(dbCardNum)) {
                        // Stores the typed password on the server's entry for this card, even when
                        // that entry reports success.
                        card.setCardPass(cardPass);
                    }

                    // Cards with result code "0" are skipped. `cardMsg` ends up as the message of
                    // the entered card if it failed, or otherwise as the message of the last
                    // failing card.
                    if ("0".equals(card.getResultCode())) {
                        continue;// 仅在错误分支才处理
                    } else {
                        // 如果状态不是正常，取msg显示
                        cardMsg = card.getResultMsg();

                        // 卡号与查询的卡号一致则停止查找
                        if (cardNo.equals(dbCardNum)) {
                            // Stops at the entered card only when it has an error, so `isFound`
                            // means "this card was rejected".
                            isFound = true;
                            break;
                        }
                    }
                }

                // Falls back to the "no query result" resource when no failing card supplied a
                // message.
                if (StringUtil.isEmpty(cardMsg)) {
                    cardMsg = getResources().getString(R.string.com_no_query);
                }
                // An overall result of "0" with the card rejected shows its message. An overall
                // "0" with the card not rejected continues to `CardInfoTask`. Any other overall
                // result shows `cardMsg`.
                if ("0".equals(result.getObject().getResultCode())) {
                    if (isFound) {
                        tv_error_info.setText(cardMsg);
                    } else {
                        // 调取卖座业务接口
                        showLoadingDialog(QueryCardActivity.this, "卖座卡数据查询中");
                        // The dialog is shown again because it was hidden at the start of this
                        // method. The whole pay result goes along so that `CardInfoTask` can store
                        // it in `AppDataStore`.
                        new CardInfoTask().setCardPay(result.getObject()).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cardNo, cardPass});
                    }
                } else {
                    tv_error_info.setText(cardMsg);
                }
            }
        }

    }

}
