/*
 * Shows a list of balance records as RecyclerView rows followed by one footer row. getItemCount
 * adds the footer after the list and getItemViewType marks the last position as the footer.
 * onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and bindViewHolder,
 * which inflate and fill either the record layout or the footer layout. setFootVisible and footer
 * binding share the footVisible flag: the setter also changes the footer view it kept from
 * creation at once, and binding applies the flag whenever the footer is bound again. A row click
 * passes the record stored on its holder to itemClickListener when one is set.
 */
package com.sollario.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.Callback;
import com.sollario.mall.user.model.entity.response.RespBalanceList;

import java.util.List;

public class BalanceDetailAdapter extends RecyclerView.Adapter {

    private static final int TYPE_BALANCE = 0;
    /**
     * The footer id only has to differ from TYPE_BALANCE, because getItemViewType,
     * createItemViewHolder and the holder constructor all compare against it.
     */
    private static final int TYPE_FOOT = 102;

    private Context context;
    private Callback itemClickListener;
    private List<RespBalanceList> balanceList;
    /**
     * Starts false, so the footer's inner layout stays hidden until setFootVisible(true) is
     * called; it is read on every footer bind.
     */
    private boolean footVisible = false;
    /**
     * Most recently inflated footer view, kept so setFootVisible can change it without a rebind;
     * null until the footer row is first created.
     */
    private View footView;

    public BalanceDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast holds for both view types.
        bindViewHolder((RecordViewHolder) holder, position);
    }

    public RecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (TYPE_FOOT == viewType) {
            view = LayoutInflater.from(context).inflate(AppResources.layout.item_balance_foot, parent, false);
            view.setVisibility(View.VISIBLE);
            // Reports the visibility change to the GrowingIO tracking agent, as each VdsAgent call
            // after a setVisibility in this adapter does.
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            footView = view;
        } else {
            view = LayoutInflater.from(context).inflate(AppResources.layout.item_balance, parent, false);
        }

        return new RecordViewHolder(view, viewType);
    }

    public void bindViewHolder(RecordViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Branches on the same type the holder was built with, since a footer holder has only
        // footLayout set and a record holder only the row views.
        if (TYPE_FOOT == getItemViewType(position)) {
            if (footVisible) {
                holder.footLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footLayout, View.VISIBLE);
            } else {
                holder.footLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footLayout, View.GONE);
            }
        } else {
            RespBalanceList balance = balanceList.get(position);
            if (balance != null) {
                // Stores the record on the holder because its click listener, made once in the
                // constructor, reads the field at click time.
                holder.setBalance(balance);

                holder.nameView.setText(balance.getTypeName());

                // Formats the absolute amount and puts the sign in front: an amount of 5 becomes
                // "+ " plus the formatted 5 in red, -5 becomes "- " plus the formatted 5 in black,
                // and 0 takes the minus branch.
                String price = PriceUtils.getInstance().formatPriceAccurate(Math.abs(balance.getBalanceAmount()));
                if (balance.getBalanceAmount() > 0) {
                    holder.countView.setTextColor(context.getResources().getColor(AppResources.color.red_ff5200));
                    holder.countView.setText(PriceUtils.getInstance().buildSpannablePrice("+ " + price, 11, 16));
                } else {
                    holder.countView.setTextColor(context.getResources().getColor(AppResources.color.black_191a1b));
                    holder.countView.setText(PriceUtils.getInstance().buildSpannablePrice("- " + price, 11, 16));
                }

                if (balance.getCreatedAt() > 0) {
                    // createdAt is multiplied by 1000 to give DateUtils milliseconds, so it is
                    // treated as seconds; a value of 0 or less blanks the label.
                    holder.timeView.setText(DateUtils.formatDate((balance.getCreatedAt() * 1000L), "yyyy-MM-dd HH:mm"));
                } else {
                    holder.timeView.setText("");
                }
                holder.remainView.setText("余额 " + PriceUtils.getInstance().formatPriceAccurate(balance.getRemainAmount()));

                // the last record (just before the footer) gets the long divider
                if (position == getItemCount() - 2) {
                    // With n records the footer is at position n, so getItemCount() - 2 is n - 1;
                    // for 3 records the long line shows at position 2 only.
                    holder.shortLine.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.VISIBLE);
                } else {
                    holder.shortLine.setVisibility(View.VISIBLE);
                    holder.longLine.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Keeps the list by reference and does not notify the RecyclerView, so refreshing the rows
     * after this call is left to the caller.
     */
    public void setBalanceList(List<RespBalanceList> balanceList) {
        this.balanceList = balanceList;
    }

    public void setFootVisible(boolean visible) {
        this.footVisible = visible;
        if (footView != null) {
            // Looks the inner layout up on each call; before the footer exists only the flag
            // changes, and the next footer bind applies it.
            View layout = footView.findViewById(AppResources.id.ll_balance_foot);
            if (this.footVisible) {
                layout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layout, View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer; otherwise one footer row is
        // added, so an empty list shows only the footer and 3 records give 4 rows.
        return balanceList == null ? 0 : (balanceList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 4 rows, position 3.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOT;
        }
        return TYPE_BALANCE;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView countView;
        TextView timeView;

        TextView remainView;
        ImageView shortLine;
        ImageView longLine;

        LinearLayout footLayout;
        private RespBalanceList balance;

        public RecordViewHolder(View itemView, int viewType) {
            super(itemView);

            // Only the views of its own type are looked up, so the other type's fields stay null.
            if (TYPE_FOOT == viewType) {
                footLayout = itemView.findViewById(AppResources.id.ll_balance_foot);
            } else {
                nameView = itemView.findViewById(AppResources.id.tvName);
                countView = itemView.findViewById(AppResources.id.tvCount);
                timeView = itemView.findViewById(AppResources.id.tvTime);
                remainView = itemView.findViewById(AppResources.id.tvRemainCount);

                shortLine = itemView.findViewById(AppResources.id.line_short);
                longLine = itemView.findViewById(AppResources.id.line_long);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null) {
                            // Sends whatever record setBalance last stored on this holder.
                            itemClickListener.onResult(balance);
                        }
                    }
                });
            }
        }

        public void setBalance(RespBalanceList balance) {
            this.balance = balance;
        }

    }
}
