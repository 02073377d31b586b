/*
 * Shows the result of binding a card. The unique card id from the intent is encrypted and sent to
 * CardUtils.queryCardDetail. The returned CardDetail fills in the masked card number, a validity
 * range and a coloured description. The description uses one of two layouts: a points card when
 * the balance is a positive integer, otherwise a ticket count whose wording depends on display
 * type and ticket info. The "use" button passes the stored detail and id to
 * CardUtils.toCardDetail, while "add" reopens BindCardActivity.
 */
package com.sollario.mall.deduct.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.model.enity.response.CardDetail;

/**
 * describe:绑卡结果页面
 */
public class BindingResultActivity extends MallBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; value 1 makes the tv_hint view visible in initView, while any other value
     * or none leaves the layout's visibility.
     */
    public static final String Key_passChangeFlag = "Key_passChangeFlag";
    public static final String Key_UniqeCode = "Key_Uniqecode";
    private TextView tvCardDate, tvCardNum, tvDes, tvAdd, tvUse;
    private CardDetail cardDetail;
    /**
     * Unencrypted id from the "card_uniquecardid" extra, kept for the card-detail navigation in
     * onClick.
     */
    private String uniqueCardId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_binding_result);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this,true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View frEHeader = findViewById(DeductResources.IdRes.layout_toolbar);
            frEHeader.setPadding(0,StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setPageEvent(425);
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(DeductResources.IdRes.tv_title);
        tvTitle.setText("");

        tvCardDate = (TextView) findViewById(DeductResources.IdRes.tvCardDate);
        tvDes = (TextView) findViewById(DeductResources.IdRes.tvDes);
        tvCardNum = (TextView) findViewById(DeductResources.IdRes.tvCardNum);
        tvAdd = (TextView) findViewById(DeductResources.IdRes.tvAdd);
        tvUse = (TextView) findViewById(DeductResources.IdRes.tvUse);

        int isEnable = getIntent().getIntExtra(Key_passChangeFlag, 0);
        if (isEnable == 1) {
            View view = findViewById(DeductResources.IdRes.tv_hint);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }

    }

    private void initData() {
        uniqueCardId = getIntent().getStringExtra("card_uniquecardid");
        // With no id no query is made, and the screen shows an error view with empty text.
        if (StringUtils.isEmpty(uniqueCardId)) {
            showErrorView("");
        } else {
            try {
                CardUtils cardUtils = new CardUtils();
                // Encryption runs before showLoading, so if it throws, the catch below prints the
                // error and no loading indicator is left showing.
                String cardid = MallEncryptor.encrypt(uniqueCardId);
                showLoading();
                // Success stores and renders the detail before hiding the loader; failure hides
                // the loader, shows the returned message and unsubscribes the CardUtils request.
                cardUtils.queryCardDetail(3, cardid, new CardUtils.CardDetailCallback() {

                    @Override
                    public void onSuccess(CardDetail cardDetail) {
                        okCardDetail(cardDetail);
                        dismissLoading();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        showErrorView(msg);
                        cardUtils.unSubScribe();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void okCardDetail(CardDetail cardDetail) {
        // Stored first because bindCiCard reads the field rather than a parameter, and onClick
        // later forwards it.
        BindingResultActivity.this.cardDetail = cardDetail;
        if (cardDetail != null) {
            // Only the card number passes through StringUtils.mask, with argument 4.
            tvCardNum.setText(StringUtils.mask(cardDetail.getCardNum(), 4));
            // An empty balance on a card that is not type two goes straight to the ticket layout.
            // Otherwise the balance is parsed, with empty counting as 0, and a value above 0 gives
            // the points layout: "250" gives bindScoreCard(detail, 250), while "0" gives the
            // ticket layout. Here the balance must be a plain integer string, or parseInt throws.
            if (StringUtils.isEmpty(cardDetail.getCardBalance())
                    && !CardUtils.isCardTypeTwo(cardDetail.getDisplayType())) {
                bindCiCard();
            } else {
                String cardBalance = cardDetail.getCardBalance();
                int balance = StringUtils.isEmpty(cardBalance) ? 0 : Integer.parseInt(cardBalance);
                if (balance > 0) {
                    bindScoreCard(cardDetail, balance);
                } else {
                    bindCiCard();
                }
            }
            // Both dates pass through DateUtils.formatDotDate and are joined with " ~ ".
            String start = DateUtils.formatDotDate(cardDetail.getStartDate());
            String end = DateUtils.formatDotDate(cardDetail.getEndDate());
            tvCardDate.setText(start + " ~ " + end);
        }
    }


    /**
     * 绑定积分抵用卡
     *
     * @param cardDetail
     * @param coin       积分值
     */
    private void bindScoreCard(CardDetail cardDetail, int coin) {

        // The coin value is formatted by PriceUtils, and its formatted length, not its digit
        // count, sizes the red span below.
        String coinString = PriceUtils.getInstance().formatPriceAccurate(coin);

        String scoreDes = ""
                + coinString
                + ""
                + cardDetail.getCardName();

        int getScoreLength = coinString.length();

        // Colours are applied at fixed offsets: characters 0–3 black, 3–6 red, 6–9 black, then a
        // red run of the formatted coin length plus one, then black for the card name length plus
        // two. For a four-character coin string the red run is 9 to 14, and the last black run
        // ends at 16 plus the name length. If an end lies past the text, setSpan throws
        // IndexOutOfBoundsException; spans already set stay and the text is still shown.
        SpannableStringBuilder style = new SpannableStringBuilder(scoreDes);
        try {
        style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.red_ff5200)), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 6, 3 + 3 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.red_ff5200)), 3 + 3 + 3, 3 + 3 + 3 + getScoreLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)),
                3 + 3 + 3 + getScoreLength + 1, 3 + 3 + 3 + getScoreLength + 1 + 2 + cardDetail.getCardName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            // 文案为空时着色位置超出文字长度，不再着色
        }

        tvDes.setText(style);

    }

    /**
     * 按张数展示的票券类抵用卡
     */
    private void bindCiCard() {
        String des = null;
        // The count's length in characters sizes the highlighted run; a count of 12 gives length
        // 2, so the orange span covers 5 to 9.
        int getCountLengh = String.valueOf(cardDetail.getCount()).length();
        int getNum = cardDetail.getCount();

        SpannableStringBuilder style = null;
        try {
        // Branches are tried in order: presale ticket, then isCardTypeOneSubOld, then
        // isCardTypeOneSubA or isCardTypeOneSubB. Each starts with a black run 0–5 and an orange
        // run of the count length plus two, followed by a black run of 5, 4 or 6 characters
        // respectively.
        if (CardUtils.isCardTypeOneSubOne(cardDetail.getDisplayType(), cardDetail.getTicketInfo().getIsPresale())) {
            des = ""
                    + getNum
                    + "张 票的预售券";
            style = new SpannableStringBuilder(des);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.theme_color_ff5f16)), 5, getCountLengh + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 5 + getCountLengh + 2, 5 + getCountLengh + 2 + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (CardUtils.isCardTypeOneSubOld(cardDetail.getDisplayType(), cardDetail.getTicketInfo().getTicketCardType())){
            des = ""
                    + getNum
                    + "";
            style = new SpannableStringBuilder(des);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.theme_color_ff5f16)), 5, getCountLengh + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 5 + getCountLengh + 2, 5 + getCountLengh + 2 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (CardUtils.isCardTypeOneSubA(cardDetail.getDisplayType(), cardDetail.getTicketInfo().getTicketCardType())||
                CardUtils.isCardTypeOneSubB(cardDetail.getDisplayType(), cardDetail.getTicketInfo().getTicketCardType())) {

            // Only the wording differs between these two cases; the spans are identical.
            if (CardUtils.isCardTypeOneSubA(cardDetail.getDisplayType(), cardDetail.getTicketInfo().getTicketCardType())) {
                des = ""
                        + getNum +
                        "张 票的A类票券";
            } else {
                des = ""
                        + getNum +
                        "张 票的B类票券";
            }
            style = new SpannableStringBuilder(des);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.theme_color_ff5f16)), 5, getCountLengh + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(DeductResources.ColorRes.black_191a1b)), 5 + getCountLengh + 2, 5 + getCountLengh + 2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        } catch (IndexOutOfBoundsException e) {
            // 文案为空时着色位置超出文字长度，不再着色
        }

        // If no branch matched, style is null and tvDes keeps its previous text. If a span threw,
        // style was already assigned, so the text is shown with the spans set before the failure.
        if (style != null){
            tvDes.setText(style);
        }

    }


    private void initEvent() {
        tvAdd.setOnClickListener(this);
        tvUse.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        // Both buttons report an event and finish this screen before navigating. "Use" passes the
        // stored cardDetail, which is null until the query succeeds, together with the plain id.
        if (viewId == DeductResources.IdRes.tvUse) {
            DataReporter.getInstance().reportEvent(context, 426, new String[0]);
            finish();
            new CardUtils().toCardDetail(context, cardDetail, uniqueCardId);
        } else if (viewId == DeductResources.IdRes.tvAdd) {
            DataReporter.getInstance().reportEvent(context, 427, new String[0]);

            finish();
            // The new BindCardActivity gets no extras, so its code and card detail start null.
            Intent in = new Intent(BindingResultActivity.this, BindCardActivity.class);
            startActivity(in);
        } else if (viewId == DeductResources.IdRes.bt_back) {
            finish();
        }
    }
}
