/*
 * Shows a popup at the bottom of the screen that lists how cards and coupons cover a purchase. The
 * caller builds it with a mode, optionally sets the amount and confirm listener, calls bindDetail
 * to fill the header and the adapter, then calls show with an anchor. initView rebuilds the whole
 * view tree, adapter and listeners, so reset throws away any earlier content. While the popup is
 * shown, the alpha animator dims the host activity window, and dismiss restores full opacity. Each
 * list row holds one product and a set of card views that is rebuilt on every bind.
 */
package com.sollario.mall.base.deductionDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.deductionDetail.model.DeductionDetail;
import com.sollario.mall.base.deductionDetail.model.DeductionList;
import com.sollario.mall.base.deductionDetail.model.DeductionListItem;
import com.sollario.mall.base.utils.FloatAnimator;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;

import java.util.List;

public class DeductionDetailPopup extends PopupWindow {
    /**
     * Used for inflation and cast to Activity in setWindowAlpha, so it must be an Activity
     * context.
     */
    private Context context;
    private View.OnClickListener confirmListener;
    private RecyclerView deductionList;
    private DeductionAdapter adapter;
    private View contentView;
    private LinearLayout countLayout;
    private TextView titleText;
    private TextView typeText;
    private TextView priceText;
    private TextView amountLabel;
    private TextView payCountText;
    private LinearLayout infoLayout;
    private Button submitButton;
    /**
     * Modes 2 and 3 are handled the same way in initView; any other value keeps the layout's own
     * labels. Only mode 1 takes the pay figure from amount.
     */
    private int mode = 0;//0-默认1-消费（提交订单）2-卡券消费（计算）
    private FloatAnimator alphaAnimator;
    /**
     * Height cap of 380 dp, converted once in the constructor; reset keeps the old value.
     */
    private int maxHeight;
    /**
     * Pay total shown in mode 1; it must be set through setAmount before bindDetail, because
     * bindDetail reads it.
     */
    private int amount;

    public DeductionDetailPopup(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        maxHeight = (int) DensityUtils.dpToPx(this.context, 380f);
        initView();
    }

    /**
     * Rebuilds with a new context and mode. confirmListener, amount and maxHeight carry over, but
     * bound data is lost with the old adapter, so bindDetail has to be called again.
     */
    public void reset(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        initView();
    }

    private void initView() {
        contentView = View.inflate(context, ResourceIds.layout.inflate_card_deduction, null);
        // Inflated without a parent, so the layout params are set here by hand.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        deductionList = (RecyclerView) contentView.findViewById(ResourceIds.id.rcv_deduction_list);
        countLayout = (LinearLayout) contentView.findViewById(ResourceIds.id.ll_deduction_count);
        titleText = (TextView) contentView.findViewById(ResourceIds.id.tv_consume_title);
        typeText = (TextView) contentView.findViewById(ResourceIds.id.tv_deduction_type);
        priceText = (TextView) contentView.findViewById(ResourceIds.id.tv_deduction_price);
        amountLabel = (TextView) contentView.findViewById(ResourceIds.id.tv_deduction_title);
        payCountText = (TextView) contentView.findViewById(ResourceIds.id.tv_pay_count);
        infoLayout = (LinearLayout) contentView.findViewById(ResourceIds.id.ll_discoInfo);
        // The arrow icon is looked up inside infoLayout, not across the whole content view.
        ImageView iconImage = (ImageView) infoLayout.findViewById(ResourceIds.id.iv_icon);
        iconImage.setImageResource(ResourceIds.drawable.ic_triangle_down_big_gray);
        submitButton = (Button) contentView.findViewById(ResourceIds.id.bt_submitSmall);
        deductionList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DeductionAdapter(context);
        deductionList.setAdapter(adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //使其聚集
        setFocusable(true);
        //设置空白处消失
        setOutsideTouchable(true);
        // A background drawable is needed for the outside-touch dismissal set above to take effect
        // on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(ResourceIds.style.PopupWindowAnimatorStyle);

        alphaAnimator = new FloatAnimator();
        // The listener maps animator value v to window alpha 1 - v; for example, v = 0.4 dims the
        // activity to 0.6.
        alphaAnimator.setValueListener(new FloatAnimator.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                setWindowAlpha(1f - value);
            }
        });

        // Mode 1 shows the count row with the order-submission wording; modes 2 and 3 hide it and
        // use deduction wording. Each VdsAgent call passes the same visibility change on to the
        // GrowingIO agent.
        if (mode == 1) {
            titleText.setText("卡/券消费");
            countLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(countLayout, View.VISIBLE);
            amountLabel.setText("实付");
            submitButton.setText("提交订单");
        } else if (mode == 2) {
            titleText.setText("券内消费");
            countLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countLayout, View.GONE);
            amountLabel.setText("抵扣");
            submitButton.setText("确认");
        } else if (mode == 3) {
            titleText.setText("券内消费");
            countLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countLayout, View.GONE);
            amountLabel.setText("抵扣");
            submitButton.setText("确认");
        }

        //点击信息栏收起
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DeductionDetailPopup.this.dismiss();
            }
        });
        //确定按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup closes, restoring the window alpha, before the listener runs, so the
                // listener sees a closed popup.
                DeductionDetailPopup.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    //设置窗口透明度
    public void setWindowAlpha(float alpha) {
        if (context == null)
            return;
        // Precondition: context is an Activity, otherwise the cast throws. FLAG_DIM_BEHIND is
        // added on every call, including the restore to 1.
        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        attributes.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(attributes);
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show(View anchorView) {
        // A second show while the popup is open, or a null anchor, does nothing, so the animator
        // is not restarted.
        if (isShowing()) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        // measure(0, 0) passes an UNSPECIFIED spec, so the content reports its full natural
        // height. Example: with maxHeight at 1140 px, content of 1500 px is capped at 1140, while
        // 900 px keeps WRAP_CONTENT.
        contentView.measure(0, 0);
        if (contentView.getMeasuredHeight() > maxHeight) {
            setHeight(maxHeight);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置动画
        alphaAnimator.startAnimation();
        //显示
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Tells the GrowingIO agent about the same showAtLocation call made just before it.
        VdsAgent.showAtLocation((PopupWindow) this, anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏
     */
    @Override
    public void dismiss() {
        // Only a showing popup is closed, and the alpha reset to 1 follows super.dismiss, so it
        // runs once per showing.
        if (isShowing()) {
            super.dismiss();
            setWindowAlpha(1f);
        }
    }

    /**
     * A null detail leaves the previous contents in place.
     */
    public void bindDetail(DeductionDetail detail) {
        if (detail == null) {
            return;
        }
        int payAmount = 0;
        // Mode 1 shows the amount from setAmount as the pay figure; other modes show the deduction
        // amount in both payCountText and priceText.
        if (1 == mode) {
            payAmount = amount;
        } else {
            payAmount = detail.getDeductionAmount();
        }
        payCountText.setText(PriceUtils.getInstance().getCalculationPrice(payAmount, 10, 15));
        priceText.setText(PriceUtils.getInstance().getCalculationReducePrice(detail.getDeductionAmount(), 8, 13));
        // A positive consume count is shown as the count plus the unit, so count 3 with unit 次
        // gives "3 次"; otherwise the consume amount is shown as a price.
        if (detail.getConsumeCount() > 0) {
            typeText.setText(PriceUtils.getInstance().getReduceCount(detail.getConsumeCount() + " " + detail.getConsumeUnit(), 8, 13));
        } else {
            typeText.setText(PriceUtils.getInstance().getCalculationReducePrice(detail.getConsumeAmount(), 8, 13));
        }
        // INVISIBLE rather than GONE keeps the text's space in the layout while it is hidden.
        if (detail.isShowConsume()) {
            typeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(typeText, View.VISIBLE);
        } else {
            typeText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(typeText, View.INVISIBLE);
        }
        adapter.setItems(detail.getCardDeductionLists());
        // new Handler() binds to the calling thread's looper, so bindDetail must run on a looper
        // thread such as the main thread. Posting delays the scroll to the top until after the
        // current message, which follows the notifyDataSetChanged request.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    deductionList.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Adapter over the product rows. It keeps the caller's list reference, so changes to that list
     * show only after setItems or another notify.
     */
    class DeductionAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<DeductionList> items;

        public void setItems(List<DeductionList> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public DeductionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public DeductionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null root, which drops the XML layout params; that is why an
            // explicit MATCH_PARENT width and WRAP_CONTENT height are set.
            View convert = LayoutInflater.from(DeductionDetailPopup.this.context).inflate(ResourceIds.layout.item_deduction_list_item, null);
            convert.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new DeductionItemHolder(convert);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DeductionItemHolder deductionItemHolder = (DeductionItemHolder) holder;
            // items.get runs before any null check, so items must be non-null whenever rows are
            // bound; getItemCount returns 0 for null items, so no rows are bound then.
            DeductionList item = items.get(position);
            if (deductionItemHolder == null) {
                return;
            }
            // A null entry still takes its position but is hidden with GONE; the explicit VISIBLE
            // that follows brings recycled holders back.
            if (item == null) {
                deductionItemHolder.rootView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(deductionItemHolder.rootView, View.GONE);
                return;
            }
            deductionItemHolder.rootView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(deductionItemHolder.rootView, View.VISIBLE);
            String productName = item.getProductionName();
            if (!StringUtils.isEmpty(productName)) {
                deductionItemHolder.productNameText.setText(productName);
            } else {
                deductionItemHolder.productNameText.setText("");
            }
            //是否显示次数
            if (item.getProductionCount() > 0) {
                // The count and its icon appear only for a positive count; zero or a negative
                // count hides both.
                deductionItemHolder.countText.setText(item.getProductionCount() + "");
                deductionItemHolder.countText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(deductionItemHolder.countText, View.VISIBLE);
                deductionItemHolder.countIcon.setVisibility(View.VISIBLE);
            } else {
                deductionItemHolder.countText.setText("");
                deductionItemHolder.countText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(deductionItemHolder.countText, View.GONE);
                deductionItemHolder.countIcon.setVisibility(View.GONE);
            }
            //移除所有子View
            deductionItemHolder.cardContainer.removeAllViews();
            // The card container is emptied just before this step because holders are recycled;
            // without that, a rebound row would keep the previous row's cards as well.
            List<DeductionListItem> cardItems = item.getDeductionListCards();
            if (cardItems != null && cardItems.size() > 0) {
                // A new card view is inflated for each card item on every bind, so the remark text
                // starts empty and needs no reset when the remark is missing.
                for (DeductionListItem cardItem : cardItems) {
                    View view = LayoutInflater.from(context).inflate(ResourceIds.layout.item_deduction_list_item_card, null);
                    // Only the first card added to an empty container gets explicit MATCH_PARENT
                    // by WRAP_CONTENT RelativeLayout params on its inner layout.
                    if (deductionItemHolder.cardContainer.getChildCount() == 0) {
                        View cardLayout = view.findViewById(ResourceIds.id.ll_item_deduction_list_card);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        cardLayout.setLayoutParams(params);
                    }
                    //卡项标题
                    TextView type = (TextView) view.findViewById(ResourceIds.id.tv_deduction_item_type);
                    TextView consumeRemark = (TextView) view.findViewById(ResourceIds.id.tv_deduction_item_consumeRemark);
                    TextView card = (TextView) view.findViewById(ResourceIds.id.tv_deduction_item_card);
                    TextView price = (TextView) view.findViewById(ResourceIds.id.tv_deduction_item_price);
                    if (cardItem.getConsumeCount() > 0) {//显示次数
                        // Display type 1 adds 张票 after the count and type 4 adds 份礼包; any other
                        // type shows the bare count, so count 2 with type 1 shows as 2张票.
                        switch (cardItem.getDisplayType()) {
                            case 1:
                                type.setText(PriceUtils.getInstance().getReduceCount((cardItem.getConsumeCount() + "张票"), 8, 13));
                                break;
                            case 4:
                                type.setText(PriceUtils.getInstance().getReduceCount((cardItem.getConsumeCount() + "份礼包"), 8, 13));
                                break;
                            default:
                                type.setText(PriceUtils.getInstance().getReduceCount((cardItem.getConsumeCount() + ""), 8, 13));
                                break;
                        }
                    } else {//显示价格
                        type.setText(PriceUtils.getInstance().getCalculationReducePrice(cardItem.getConsumePrice(), 8, 13));//设置消费价格
                    }
                    if (!StringUtils.isEmpty(cardItem.getDeductionCardRemark())) {
                        consumeRemark.setText("（" + cardItem.getDeductionCardRemark() + "）");
                    }
                    //卡项卡号
                    String cardNum;
                    // A display name comes first as the label; otherwise the ePay type picks the
                    // 卖座券 or 现金券 prefix, or none. In every branch the number is passed through
                    // StringUtils.groupBy with 4.
                    if (!StringUtils.isEmpty(cardItem.getDisplayName())) {
                        cardNum = cardItem.getDisplayName() + " " + StringUtils.groupBy(cardItem.getDeductionCardNum(), 4);
                    } else {
                        if (DeductionListItem.EPAY_TYPE_CARD == cardItem.getePayType()) {
                            cardNum = "卖座券 " + StringUtils.groupBy(cardItem.getDeductionCardNum(), 4);
                        } else if (DeductionListItem.EPAY_TYPE_CASH_COUPON == cardItem.getePayType()) {
                            cardNum = "现金券 " + StringUtils.groupBy(cardItem.getDeductionCardNum(), 4);
                        } else {
                            cardNum = StringUtils.groupBy(cardItem.getDeductionCardNum(), 4);
                        }
                    }

                    card.setText(cardNum);
                    //价格
                    price.setText(PriceUtils.getInstance().getCalculationReducePrice(cardItem.getDeductionCardAmount(), 8, 13));
                    // Cards are added in list order.
                    deductionItemHolder.cardContainer.addView(view);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null items count as an empty list.
            return items == null ? 0 : items.size();
        }

        /**
         * Finds the row's views once per holder, so binding does not repeat the lookups.
         */
        class DeductionItemHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView productNameText;
            ImageView countIcon;
            TextView countText;
            LinearLayout cardContainer;

            public DeductionItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                productNameText = (TextView) itemView.findViewById(ResourceIds.id.tv_product_name);
                countIcon = (ImageView) itemView.findViewById(ResourceIds.id.iv_count_icon);
                countText = (TextView) itemView.findViewById(ResourceIds.id.tvCount);
                cardContainer = (LinearLayout) itemView.findViewById(ResourceIds.id.ll_deduction_item_list);
            }
        }
    }
}
