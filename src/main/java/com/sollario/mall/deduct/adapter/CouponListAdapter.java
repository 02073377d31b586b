/*
 * Shows cash coupons in a RecyclerView, followed by a footer row of type 101 whenever the list is
 * non-empty. The coupon list is filled through setCoupons, insertCoupon or appendCoupons, and each
 * of these triggers a full rebind. setSelectable and setSelectedCouponCode switch rows into a pick
 * mode that reports taps to a CouponActionListener. Outside pick mode, for useScene 1 a tap on a
 * coupon runs its app action and a tap on the range area opens a web page, while other scenes grey
 * out the row styling in the holder. The context used for inflation, colours and actions is taken
 * from the parent in createCouponHolder, so it is set only once a holder has been created.
 */
package com.sollario.mall.deduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.model.enity.CashCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean hasMore;
    private boolean selectable = false;
    private String selectedCouponCode;
    /**
     * Stored by reference from the constructor and may start as null; setCoupons clears this same
     * list object in place.
     */
    private List<CashCoupon> coupons;
    private CouponActionListener listener;
    /**
     * Checked in two places: the holder constructor greys rows when it is not 1, and binding wires
     * the action and web-page clicks only when it is 1 and selection is off.
     */
    private int useScene;
    /**
     * Footer view from the most recent footer creation, used by setHasMore; it stays null until a
     * footer holder exists.
     */
    private View footerView;

    public CouponListAdapter(List<CashCoupon> coupons, int useScene) {
        this.coupons = coupons;
        this.useScene = useScene;
    }

    /**
     * Creates the list if it is missing, then empties it and appends, so the result holds exactly
     * the given coupons.
     */
    public void setCoupons(List<CashCoupon> coupons) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        this.coupons.clear();
        appendCoupons(coupons);
    }

    public void insertCoupon(CashCoupon coupon)
    {

        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        // Inserted at index 0 so the new coupon appears first, ahead of the existing ones.
        this.coupons.add(0, coupon);
        notifyDataSetChanged();
    }

    /**
     * Expects the list field to exist already: setCoupons and insertCoupon create it, but the
     * constructor may leave it null.
     */
    public void appendCoupons(List<CashCoupon> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setSelectedCouponCode(String selectedCouponCode) {
        this.selectedCouponCode = selectedCouponCode;
        notifyDataSetChanged();
    }

    /**
     * Changes only the cached footer and does not notify; the next footer bind applies the same
     * flag, so both paths agree. The footer is visible only while hasMore is true.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (footerView != null) {
            TextView footTip = (TextView) footerView.findViewById(R.id.tvFootTip);
            footTip.setText("无更多现金券");
            int visibility = hasMore ? View.VISIBLE : View.GONE;
            footerView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(footerView, visibility);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    public ViewHolder createCouponHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each creation; getColor2 and the click actions rely on it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_cash_coupon, parent, false);
        // For the footer, the load-more layout replaces the coupon layout inflated above; its
        // load-more section is hidden and it gets a grey background.
        if (viewType == 101) {
            view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
            view.setBackgroundResource(R.color.gray_f4f4f4);
            // Only the most recently created footer view is kept for setHasMore. Binding acts on
            // the holder's own view.
            footerView = view;
            View loadmoreLayout = footerView.findViewById(R.id.layout_load_more);
            loadmoreLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadmoreLayout, View.GONE);
            footerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(footerView, View.VISIBLE);
        }
        return new ViewHolder(view, viewType);
    }

    // The last position is the footer (type 101)
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return 101;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Footer binding sets the tip and visibility on the holder's own view and returns before
        // any coupon field is touched, since a footer holder has no coupon views.
        if (101 == getItemViewType(position)) {
            TextView footTip = (TextView) holder.itemView.findViewById(R.id.tvFootTip);
            footTip.setText("无更多现金券");
            int visibility = hasMore ? View.VISIBLE : View.GONE;
            holder.itemView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(holder.itemView, visibility);
            return;
        }
        final CashCoupon coupon = coupons.get(position);
        holder.discountView.setText(PriceUtils.getInstance().formatPriceAccurate(coupon.getDiscountAmount()));
        // A positive limit shows a spend threshold; zero or less shows the no-threshold text.
        if (coupon.getLimitAmount() > 0) {
            holder.limitView.setText("满" + PriceUtils.getInstance().formatPriceAccurate(coupon.getLimitAmount()) + "元使用");
        } else {
            holder.limitView.setText("无门槛使用");
        }
        holder.titleView.setText(coupon.getTitle());
        // The end time is in seconds, and multiplying by 1000 gives the milliseconds the formatter
        // takes.
        holder.expiryView.setText(DateUtils.formatDate(coupon.getEndTime() * 1000L, "yyyy-MM-dd") + "到期");
        if (coupon.getLabel() != null) {
            holder.labelView.setText(coupon.getLabel().getText());
        } else {
            holder.labelView.setText("");
        }
        holder.rangeView.setText(coupon.getRemark());
        // Pick mode takes precedence over useScene. It hides the range row, shows the selector and
        // marks the coupon whose code id equals selectedCouponCode; a null selectedCouponCode
        // marks none.
        if (selectable) {
            holder.useRangeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.useRangeLayout, View.GONE);
            holder.selectorView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.bg_coupon_2);
            final boolean selected = coupon.getCouponsCodeId().equals(selectedCouponCode);
            if (selected) {
                holder.selectorView.setImageResource(R.drawable.icon_check);
            } else {
                holder.selectorView.setImageResource(R.drawable.circle_normal);
            }
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // Passes the selected state as it was at bind time; every selection change
                        // rebinds all rows, so this value matches the current selection when the
                        // row is tapped.
                        listener.onCouponChosen(coupon, selected);
                    }
                }
            });
        } else if(useScene ==1){
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // Any exception from the action is printed and not rethrown, so the click
                        // handler returns normally.
                        AppCommonAction.getInstance().doAction(context, coupon.getActionType(), coupon.getActionData(), null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            holder.useRangeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the coupon prompt address from the app config in a web page, with this
                    // class name passed as the source tag.
                    ProviderRouter.getInstance().openWeb(context, "CouponListAdapter", "", ConfigUtils.getInstance().getConfig(context).getCouponPromt());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no footer is shown without coupons; for example, 2
        // coupons give 3 rows with the footer at position 2.
        return coupons != null && coupons.size() > 0 ? coupons.size() + 1 : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView discountView;
        TextView limitView;
        TextView titleView;
        TextView expiryView;
        TextView labelView;
        TextView rangeView;
        ImageView explainToggle;
        ImageView selectorView;
        RelativeLayout useRangeLayout;
        LinearLayout couponLayout;


        public ViewHolder(View view, int viewType) {
            super(view);

            // Footer holders skip these lookups, so their coupon fields stay null.
            if (viewType != 101) {
                discountView = (TextView) view.findViewById(R.id.tv_discount);
                limitView = (TextView) view.findViewById(R.id.tv_limit_count);
                titleView = (TextView) view.findViewById(R.id.tv_coupon_title);
                expiryView = (TextView) view.findViewById(R.id.tv_expiry_date);
                labelView = (TextView) view.findViewById(R.id.tv_coupon_label);
                rangeView = (TextView) view.findViewById(R.id.tv_user_range);
                explainToggle = (ImageView) view.findViewById(R.id.iv_toggle_explain);
                selectorView = (ImageView) view.findViewById(R.id.iv_selector);
                useRangeLayout = (RelativeLayout) view.findViewById(R.id.rl_use_range);
                couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
                // Reads the adapter's context, which createCouponHolder sets before it constructs
                // the holder.
                if(useScene != 1) {
                    discountView.setTextColor(getColor2(R.color.gray_797d82));
                    titleView.setTextColor(getColor2(R.color.gray_797d82));
                    explainToggle.setVisibility(View.GONE);
                    labelView.setBackgroundResource(R.drawable.shape_coupon_label_gray);
                }
            }
        }
    }

    /**
     * Resolves a colour resource through the context from the latest createCouponHolder call.
     */
    private int getColor2(int colorId){
        return context.getResources().getColor(colorId);
    }

    public void setListener(CouponActionListener listener)
    {
        this.listener = listener;
    }

    public interface CouponActionListener
    {
        /**
         * Called from pick mode with the tapped coupon and whether it was the selected one when
         * the row was bound.
         */
        void onCouponChosen(CashCoupon coupon, boolean isUnable);
    }
}
