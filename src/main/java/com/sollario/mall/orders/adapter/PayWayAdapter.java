/*
 * Lists payment methods as a single-choice list keyed by pay type. selectedPayType holds the
 * chosen type, with -1 meaning none; while it is unset, getSelectedPayType falls back to the first
 * entry with defaultSelected 1 and stores that type. Entries for which PayTypeUtils.isUnionPay is
 * true use a separate layout that shows the pay description; other entries show the display name.
 * Tapping a row tells the listener, stores that row's pay type and rebinds every row so the radio
 * mark moves.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.RespPayWay;
import com.sollario.mall.orders.utils.PayTypeUtils;

import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.PayWayViewHolder> {

    private Context context;
    private List<RespPayWay> payWays = null;
    /**
     * Holds the entry most recently bound in onBindViewHolder, not the user's choice; the choice
     * is tracked by selectedPayType.
     */
    private RespPayWay selectedWay = null;
    /**
     * -1 means nothing is chosen. Any value of 0 or below makes getSelectedPayType look for a
     * default.
     */
    private int selectedPayType = -1;

    public PayWayAdapter(Context context, List<RespPayWay> payWays) {
        this.context = context;
        this.payWays = payWays;
    }

    /**
     * 给适配器赋值
     *
     * @param payWays 支付列表
     * @param isReset 是否全量替换
     */
    public void setPayWays(List<RespPayWay> payWays, boolean isReset) {
        // This does not notify the RecyclerView itself.
        this.payWays = payWays;
        if (isReset) {
            selectedPayType = -1;
            // Called for its side effect: if the new list has a default entry, its type is stored
            // as the selection.
            getSelectedPayType();
        } else {
            // The current choice is kept only if the new list still offers the same pay type. For
            // example, a chosen 21 survives [11, 21] but is cleared to -1 by [11, 31].
            boolean hasSelectedPay = false;
            if (payWays != null && payWays.size() > 0) {
                for (RespPayWay rp : payWays) {
                    if (rp != null && rp.getPayType() == selectedPayType) {
                        hasSelectedPay = true;
                        break;
                    }
                }
            }

            if (!hasSelectedPay) {
                selectedPayType = -1;
            }
        }
    }

    public int getSelectedPayType() {
        // 未选中时取默认选中的支付方式
        if (selectedPayType <= 0) {
            if (payWays != null && payWays.size() > 0) {
                for (RespPayWay rp : payWays) {
                    if (rp != null && rp.getDefaultSelected() == 1) {
                        selectedPayType = rp.getPayType();
                        break;
                    }
                }
            }
        }
        return selectedPayType;
    }

    @Override
    public int getItemCount() {
        return (payWays != null && payWays.size() > 0) ? payWays.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // Any failure reading the entry is logged, and the row falls back to the normal layout,
        // type 1.
        try {
            if (getItemCount() > 0) {
                RespPayWay rpw = payWays.get(position);
                if (rpw != null && PayTypeUtils.isUnionPay(rpw.getPayType())) {
                    type = 2;
                }
            }
        } catch (Exception e) {
            Logger.error("PayWayAdapter", "getItemViewType  : " + e.getMessage());
        }

        return type;
    }

    @Override
    public PayWayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.info("PayWayAdapter", "onCreateViewHolder  : ");
        PayWayViewHolder vh = null;
        switch (viewType) {
            // Type 2 gets the union pay layout; every other value, unexpected ones included, gets
            // the normal layout.
            case 2: {
                vh = new PayWayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_way_unionpay, parent, false));
                break;
            }
            case 1:
            default: {
                vh = new PayWayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_way, parent, false));
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final PayWayViewHolder holder, final int position) {
        try {
            // The holder keeps its entry so that the row's click reports and selects the right pay
            // way.
            selectedWay = payWays.get(position);
            holder.setPayWay(selectedWay);
            switch (holder.getItemViewType()) {
                case 2: {
                    // Union pay rows show the description and hide the text view when it is empty;
                    // other rows show the display name.
                    if (!StringUtils.isEmpty(selectedWay.getPayDesc())) {
                        holder.payWayText.setText(selectedWay.getPayDesc());
                        holder.payWayText.setVisibility(View.VISIBLE);
                    } else {
                        holder.payWayText.setText("");
                        holder.payWayText.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1:
                default: {
                    holder.payWayText.setText(selectedWay.getPayDisplayName());
                    break;
                }
            }


            // With an icon URL, the local icon for the pay type is set first, then the loader
            // displays the URL on a white background. Without a URL, only the local icon is used.
            if (!StringUtils.isEmpty(selectedWay.getPayIcon())) {
                holder.payWayIcon.setImageResource(getPayTypeIcon(selectedWay.getPayType()));
                NinePatchLoader.getGlideLoader().display(holder.payWayIcon, selectedWay.getPayIcon(), -1);
                holder.payWayIcon.setBackgroundResource(R.color.white);
            } else {
                holder.payWayIcon.setImageResource(getPayTypeIcon(selectedWay.getPayType()));
            }

            //设置选中和非选中的单选图标
            if (getSelectedPayType() == selectedWay.getPayType()) {
                holder.radioIcon.setImageResource(R.drawable.icon_balance_click);
            } else {
                holder.radioIcon.setImageResource(R.drawable.iv_radio_default);
            }
        } catch (Exception e) {
            // An exception leaves the row partly bound and is only logged.
            Logger.error("PayWayAdapter", "onBindViewHolder  : " + e.getMessage());
        }
    }

    private int getPayTypeIcon(int payType) {

        // Pay types with no case below get img_default_2.
        int ret = R.drawable.img_default_2;
        switch (payType) {
            case 11:
                ret = R.drawable.icon_alipay_logo;
                break;
            case 21:
                ret = R.drawable.icon_wx_logo;
                break;
            case 31:
                ret = R.drawable.icon_unionpay_logo;
                break;
            case 32:
                ret = R.drawable.icon_unionpay_samsung_logo;
                break;
            case 33:
                ret = R.drawable.icon_unionpay_huawei_logo;
                break;
            case 34:
                ret = R.drawable.icon_unionpay_meizu_logo;
                break;
            case 37:
                ret = R.drawable.icon_unionpay_mi_logo;
                break;
        }

        return ret;
    }

    class PayWayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView payWayText;
        private ImageView payWayIcon;
        private ImageView radioIcon;
        private RespPayWay payWay = null;

        public PayWayViewHolder(View itemView) {
            super(itemView);
            // Both branches look up the same view ids, so both layouts must contain ll_pay_item,
            // tv_pay_way, iv_pay_way and iv_pay_radio.
            switch (getItemViewType()) {
                case 2: {
                    itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_pay_item);
                    payWayText = (TextView) itemView.findViewById(R.id.tv_pay_way);
                    payWayIcon = (ImageView) itemView.findViewById(R.id.iv_pay_way);
                    radioIcon = (ImageView) itemView.findViewById(R.id.iv_pay_radio);
                    break;
                }
                case 1:
                default: {
                    itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_pay_item);
                    payWayText = (TextView) itemView.findViewById(R.id.tv_pay_way);
                    payWayIcon = (ImageView) itemView.findViewById(R.id.iv_pay_way);
                    radioIcon = (ImageView) itemView.findViewById(R.id.iv_pay_radio);
                    break;
                }
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before selectedPayType changes; the full rebind afterwards
                    // moves the radio mark to this row.
                    if (listener != null) {
                        listener.onPayWaySelected(payWay);
                    }
                    selectedPayType = payWay.getPayType();
                    Logger.info("PayWayAdapter", "onClick  : " + selectedPayType);
                    notifyDataSetChanged();
                }
            });
        }

        public void setPayWay(RespPayWay payWay) {
            this.payWay = payWay;
        }
    }

    /**
     * Optional: when it is null, clicks still change the selection.
     */
    private OnPayWaySelectedListener listener;

    public void setListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPayWaySelectedListener {
        void onPayWaySelected(RespPayWay payWay);
    }
}
