/*
 * Shows a full-screen dialog that lists the prizes inside a combined red packet. The constructor
 * inflates the layout and caches its views, onCreate configures the window and installs that
 * layout, and bindDetail fills the title and rebuilds the list. bindDetail adds one row per prize,
 * built by createCardView for cards or createExchangeCodeView for exchange codes. Card rows get a
 * valid or invalid colour scheme first, then their text, then an expiry highlight that can
 * override the white date colour.
 */
package com.sollario.mall.deduct.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.model.enity.RedPackDetail;
import com.sollario.mall.deduct.model.enity.response.CardItem;

public class RedPackDetailDialog extends Dialog {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeButton;

    private View contentView;
    private LinearLayout listContainer;
    /**
     * Kept so rows can be inflated and colour resources resolved after construction.
     */
    private Context context;

    public RedPackDetailDialog(@NonNull Context context) {
        super(context, DeductResources.Styles.Dialog_Transparent);
        this.context = context;

        contentView = View.inflate(context, DeductResources.LayoutIds.dialog_red_pack_detail, null);
        titleView = (TextView) contentView.findViewById(DeductResources.IdRes.tvTitle);
        subtitleView = (TextView) contentView.findViewById(DeductResources.IdRes.tvTitle2);

        View rootTitleView = contentView.findViewById(DeductResources.IdRes.lyTitle2);
        // Top padding equal to the status bar height keeps the title bar below the status bar once
        // onCreate makes the window full screen.
        rootTitleView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        closeButton = (ImageView) contentView.findViewById(DeductResources.IdRes.ivClose);

        listContainer = (LinearLayout) contentView.findViewById(DeductResources.IdRes.llList);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before closing the dialog.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the content view
        // is only installed at the end of this method even though the constructor inflated it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Matching the parent in both directions lets the transparent dialog style cover the whole
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
    }

    public void bindDetail(RedPackDetail detail) {
        // An empty name falls back to "组合红包"; the title and subtitle always receive the same text.
        titleView.setText((StringUtils.isEmpty(detail.getName())) ? "组合红包" : "" + detail.getName());
        subtitleView.setText((StringUtils.isEmpty(detail.getName())) ? "组合红包" : "" + detail.getName());

        // Clearing first lets bindDetail be called again on the same dialog without duplicating
        // rows.
        listContainer.removeAllViews();
        if (ListUtils.isNotEmpty(detail.getPrizeList())) {
            for (RedPackDetail.CardListBean item : detail.getPrizeList()) {
                // A card-type prize whose card info is null is not dropped here; it falls through
                // to the exchange-code check and is skipped only if that info is null too.
                if (RedPackDetail.Type_card_1 == item.getType() && null != item.getCardInfo()) {
                    listContainer.addView(createCardView(item.getCardInfo()));
                } else if (null != item.getExchangeCodeInfo()) {
                    listContainer.addView(createExchangeCodeView(item.getExchangeCodeInfo()));
                }
            }
        }
    }

    private View createCardView(CardItem item) {
        // Passing listContainer as the parent with attachToRoot false gives the row the
        // container's layout params, while bindDetail does the actual adding.
        View root = LayoutInflater.from(context).inflate(DeductResources.LayoutIds.item_card, listContainer, false);
        TextView tvCount = (TextView) root.findViewById(DeductResources.IdRes.tvCount);
        TextView tvUnit = (TextView) root.findViewById(DeductResources.IdRes.tvUnit);
        TextView tvDisCo = (TextView) root.findViewById(DeductResources.IdRes.tvDiscoText);
        TextView tvName = (TextView) root.findViewById(DeductResources.IdRes.tvCardName);
        TextView tvLimitText = (TextView) root.findViewById(DeductResources.IdRes.tvFitCinema);
        TextView tvCardNum = (TextView) root.findViewById(DeductResources.IdRes.tvCardNum);
        TextView tvDate = (TextView) root.findViewById(DeductResources.IdRes.tvCardDate);

        RelativeLayout lyColor = (RelativeLayout) root.findViewById(DeductResources.IdRes.lyCardRootColor);
        RelativeLayout lyImage = (RelativeLayout) root.findViewById(DeductResources.IdRes.lyCardRootImage);
        ImageView ivInvalid = (ImageView) root.findViewById(DeductResources.IdRes.ivInvalidIcon);

        // The style step runs before the text step so that the red expiry colour set near the end
        // can override the white applied here.
        if (CardItem.Valid_yes == item.getValidFlag()) { //可用
            applyValidCardStyle(item, tvCount, tvUnit, tvDisCo, tvName, tvLimitText, tvCardNum, tvDate, lyColor, lyImage);
        } else {//不可以用
            applyInvalidCardStyle(item, tvCount, tvUnit, tvDisCo, tvName, tvLimitText, tvCardNum, tvDate, lyColor, lyImage, ivInvalid);
        }

        if (CardUtils.isCardTypeOne(item.getDisplayType())) { //票

            tvCount.setText("" + item.getCount());
            tvUnit.setText("张票");
            if (!StringUtils.isEmpty(item.getCardName())) {
                tvName.setText(item.getCardName());
            } else {
                tvName.setText("票数券");
            }
        } else { //分
            // Points cards show their balance rather than a count, formatted by
            // formatPriceTrimmed; the span split below applies only when the result contains a
            // decimal point.
            String count = PriceUtils.getInstance().formatPriceTrimmed(item.getCardBalance());
            if (count.contains(".")) {
                SpannableString sp = new SpannableString(count);
                // The sizes are in dp because the second argument is true; for "12.5" the digits
                // "12" are drawn at 35dp and ".5", from the point to the end, at 15dp.
                sp.setSpan(new AbsoluteSizeSpan(35, true), 0, count.indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(15, true), count.indexOf("."), count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvCount.setText(sp);
            } else {
                tvCount.setText(count);
            }
            tvUnit.setText("点");

            if (!StringUtils.isEmpty(item.getCardName())) {
                tvName.setText(item.getCardName());
            } else {
                tvName.setText("积分券");
            }
        }

        if (!StringUtils.isEmpty(item.getCardNum())) {
            // The card number is shown through StringUtils.groupBy with a group size of 4; when
            // the number is empty, nothing is set and the layout's own text stays.
            tvCardNum.setText(StringUtils.groupBy(item.getCardNum(), 4));
        }
        tvDisCo.setText("" + item.getCommonRemark());
        if (null != item.getTicketInfo() && (StringUtils.isNotEmpty(item.getTicketInfo().getAreaLimitText()))) {
            tvLimitText.setText(item.getTicketInfo().getAreaLimitText());
        }

        // End dates are in seconds; multiplying by 1000L in long arithmetic gives the milliseconds
        // passed to formatDate.
        long ts = item.getEndDate() * 1000L;
        String times = DateUtils.formatDate(ts, "yyyy-MM-dd");
        tvDate.setText(times + " 到期");

        if (CardItem.Valid_yes == item.getValidFlag()) {
            // seconds left until expiry; highlighted when under 30 days
            long remaining = item.getEndDate() - DateUtils.getInstance().getServerTime();
            // Both values are in seconds, so with 10 days left remaining is 864000 and the date
            // turns red; expired cards, with remaining at or below zero, keep the white set by
            // applyValidCardStyle.
            if (0 < remaining && remaining < 2592000L) {
                tvDate.setTextColor(context.getResources().getColor(DeductResources.ColorRes.red_ff5200));
            }
        }
        return root;
    }

    private void applyInvalidCardStyle(CardItem item, TextView tvCount, TextView tvUnit, TextView tvDisCo, TextView tvName, TextView tvLimitText,
                                       TextView tvCardNum, TextView tvDate, RelativeLayout lyColor, RelativeLayout lyImage, ImageView ivInvalid) {
        // Every text view turns gray so the whole card reads as unusable; the switch below chooses
        // which status icon appears.
        tvCount.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvUnit.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvDisCo.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvLimitText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvName.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvCardNum.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        tvDate.setTextColor(context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));

        ivInvalid.setVisibility(View.VISIBLE);
        // Flags 0 and 3 share the invalid icon, 2 shows the frozen icon, 4 the expired icon and 5
        // the used icon; flag 1 and any unknown flag hide the icon again after it was made visible
        // above.
        switch (item.getValidFlag()) {//无效
            case 0:
            case 3:
                ivInvalid.setImageResource(DeductResources.DrawableIds.icon_invalid);
                break;
            case 1://有效
                ivInvalid.setVisibility(View.GONE);
                break;
            case 2:
                ivInvalid.setImageResource(DeductResources.DrawableIds.icon_freeze);
                break;
            case 4:
                ivInvalid.setImageResource(DeductResources.DrawableIds.icon_overtime);
                break;
            case 5:
                ivInvalid.setImageResource(DeductResources.DrawableIds.icon_hasconsume);
                break;
            default:
                ivInvalid.setVisibility(View.GONE);
                break;
        }

        // The colour layer is gray for every invalid card; only the image layer still differs
        // between presale tickets, other tickets and points cards.
        lyColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray);
        if (CardUtils.isCardTypeOne(item.getDisplayType())) { //票
            if (CardUtils.isPresale(item.getTicketInfo().getIsPresale())) {// 预售
                lyImage.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_no);
            } else {
                lyImage.setBackgroundResource(DeductResources.DrawableIds.back_cicard_no);
            }
        } else { //分
            lyImage.setBackgroundResource(DeductResources.DrawableIds.back_score_no);
        }

    }

    private void applyValidCardStyle(CardItem item, TextView tvCount, TextView tvUnit, TextView tvDisCo, TextView tvName, TextView tvLimitText, TextView tvCardNum, TextView tvDate, RelativeLayout lyColor, RelativeLayout lyImage) {
        tvCount.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvUnit.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvDisCo.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvLimitText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvName.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvCardNum.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvDate.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));

        // The colour and image layers are chosen as a pair: green with the presale image for
        // presale tickets, the ci red pair for other tickets, and the score red pair for points
        // cards.
        if (CardUtils.isCardTypeOne(item.getDisplayType())) { //票
            if (CardUtils.isPresale(item.getTicketInfo().getIsPresale())) {// 预售
                lyColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_green_presale);
                lyImage.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_yes);
            } else {
                lyColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_ci);
                lyImage.setBackgroundResource(DeductResources.DrawableIds.back_cicard_yes);
            }
        } else { //分
            lyColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_score);
            lyImage.setBackgroundResource(DeductResources.DrawableIds.back_score_yes);
        }
    }

    private View createExchangeCodeView(RedPackDetail.ExchangeCodeInfoBean item) {
        // Exchange-code rows come from their own layout but use the same inflate-without-attach
        // pattern as card rows.
        View root = LayoutInflater.from(context).inflate(DeductResources.LayoutIds.item_arch, listContainer, false);
        RelativeLayout layerRoot = (RelativeLayout) root.findViewById(DeductResources.IdRes.lyArchRootColor);
        TextView tvCount = (TextView) root.findViewById(DeductResources.IdRes.tvPrice);
        TextView tvYuan = (TextView) root.findViewById(DeductResources.IdRes.tvYuan);
        TextView tvTopName = (TextView) root.findViewById(DeductResources.IdRes.tvArchTopName);
        TextView tvButtomName = (TextView) root.findViewById(DeductResources.IdRes.tvArchBottomName);
        TextView tvCode = (TextView) root.findViewById(DeductResources.IdRes.tvCode);
        TextView tvDate = (TextView) root.findViewById(DeductResources.IdRes.tvArchDate);

        // Card balances use formatPriceTrimmed, whereas the exchange-code price uses
        // formatPriceAccurate.
        tvCount.setText(PriceUtils.getInstance().formatPriceAccurate(item.getPrice()));
        tvTopName.setText(item.getTitle());
        tvCode.setText("兑换码：" + item.getCode());
        tvButtomName.setText(item.getName());

        long ts = item.getEndDate() * 1000L;
        String times = DateUtils.formatDate(ts, "yyyy-MM-dd");
        tvDate.setText(times + " 到期");

        // Only the Valid_no status changes the row; any other status keeps the colours and icon
        // visibility defined in the layout.
        if (RedPackDetail.ExchangeCodeInfoBean.Valid_no == item.getCodeStatus()) {
            //无效兑换码
            layerRoot.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray);
            int color = context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5);
            tvCount.setTextColor(color);
            tvYuan.setTextColor(color);
            tvTopName.setTextColor(color);
            tvCode.setTextColor(color);
            tvButtomName.setTextColor(color);
            tvDate.setTextColor(color);
            View iv = root.findViewById(DeductResources.IdRes.ivInvalidIcon);
            iv.setVisibility(View.VISIBLE);
            // Tells the GrowingIO agent about the visibility change so that its view tracking
            // matches what is on screen.
            VdsAgent.onSetViewVisibility(iv, View.VISIBLE);
        }
        return root;
    }

}
