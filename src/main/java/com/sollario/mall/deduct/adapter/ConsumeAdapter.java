/*
 * Lists consume and refund records in a RecyclerView, with one trailing footer row that can show
 * an end-of-list tip. setItems supplies the list, and getItemCount adds one slot for the footer,
 * which getItemViewType marks as type 102; creating and binding holders then branch on that type.
 * The footer view is cached when it is bound, so setNoMoreVisible can toggle its tip at once as
 * well as through a full rebind. Each record row's holder keeps its bound item so that the row's
 * click listener can report it.
 */
package com.sollario.mall.deduct.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.model.enity.response.ConsumeItem;

import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; null means nothing has been set, and the adapter then shows
     * no rows at all, not even the footer.
     */
    private List<ConsumeItem> items;
    /**
     * Drives the footer tip: setNoMoreVisible sets it and every footer bind reads it.
     */
    private boolean hasNoMore = false;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Footer view from the most recent footer bind, which setNoMoreVisible changes without waiting
     * for a rebind; it stays null until a footer has been bound.
     */
    private View loadMoreView;

    public ConsumeAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ConsumeViewHolder) holder, position);
    }

    /**
     * Type 102 gets the load-more layout and every other type gets the record row layout; the view
     * type is passed on so the holder looks up the matching child views.
     */
    public ConsumeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_consume_list, parent, false);
        }
        return new ConsumeViewHolder(view, viewType);
    }

    /**
     * The type check must come first because footer and record holders fill different fields: a
     * footer holder has only the footer views, and a record holder has only the three text views.
     */
    public void bindViewHolder(final ConsumeViewHolder holder, final int position) {
        if (holder != null) {
            if (102 == getItemViewType(position)) {
                this.loadMoreView = holder.itemView;
                if (hasNoMore) {
                    holder.noMoreLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
                } else {
                    holder.noMoreLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
                }
            } else {
                // The position indexes items directly because the footer is always the last slot,
                // so every other position lies within the list.
                final ConsumeItem item = items.get(position);
                if (item != null) {
                    // Stored before the texts are set so that the click listener created in the
                    // holder constructor reports this record, also after the holder is recycled
                    // for another position.
                    holder.setItem(item);
                    String productName = item.getProductName();
                    // Only consume records show the product name, left blank when it is empty; any
                    // other record type shows a fixed refund label.
                    if (item.getRecordType() == ConsumeItem.RecordType_consume_0) {
                        if(!StringUtils.isEmpty(productName)){
                            if("3".equals(item.getProductType()) ||"4".equals(item.getProductType()) || "5".equals(item.getProductType())) {
                                holder.productNameView.setText(item.getProductName());
                            }else{
                                holder.productNameView.setText(item.getProductName());
                            }
                        }else{
                            holder.productNameView.setText("");
                        }
                    } else {
                        holder.productNameView.setText("券退款");
                    }
                    // A positive ticket count wins over the price, and its sign follows the record
                    // type: a consume record with count 2 shows "-2张票", and a refund with the same
                    // count shows "+2张票".
                    if (item.getCardConsumeCount() > 0) {
                        if (item.getRecordType() == ConsumeItem.RecordType_consume_0) {
                            holder.cardConsumeView.setText("-" + item.getCardConsumeCount() + "张票");
                        } else {
                            holder.cardConsumeView.setText("+" + item.getCardConsumeCount() + "张票");
                        }
                    } else {
                        // With no tickets, the amount goes through PriceUtils, using the reduce
                        // form for consumes and the add form for refunds.
                        if (item.getRecordType() == ConsumeItem.RecordType_consume_0) {
                            holder.cardConsumeView.setText(PriceUtils.getInstance().getReducePrice(item.getCardConsumePrice(), 11, 16));
                        } else {
                            holder.cardConsumeView.setText(PriceUtils.getInstance().getAddPrice(item.getCardConsumePrice(), 11, 16));
                        }
                    }
                    // Pay time is in seconds and is multiplied by 1000 for the millisecond date
                    // formatter; zero or a negative value leaves the field blank.
                    if (item.getPayTime() > 0) {
                        holder.payTimeView.setText(DateUtils.formatDate(item.getPayTime() * 1000L, "yyyy-MM-dd"));
                    } else {
                        holder.payTimeView.setText("");
                    }
                }
            }
        }
    }

    public void setItems(List<ConsumeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Besides storing the flag, applies it straight to the cached footer if one has been bound and
     * still holds the no-more layout. It then asks for a full rebind, which applies the flag again
     * in bindViewHolder.
     */
    public void setNoMoreVisible(boolean visible) {
        this.hasNoMore = visible;
        if (loadMoreView != null) {
            View noMoreLayout = loadMoreView.findViewById(R.id.layout_no_more);
            if (noMoreLayout == null)
                return;
            if (hasNoMore) {
                noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.VISIBLE);
            } else {
                noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still yields 1, so the footer is shown alone; for example, 3 records give
        // a count of 4 with the footer at position 3.
        return items == null ? 0 : items.size() + 1;
    }

    // The last position is the footer (type 102)
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return 102;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onClickItem(ConsumeItem item);
    }

    class ConsumeViewHolder extends RecyclerView.ViewHolder {
        TextView productNameView;
        TextView payTimeView;
        TextView cardConsumeView;
        ConsumeItem item;
        TextView footTipView;
        LinearLayout noMoreLayout;

        /**
         * Type 102 builds a footer with the load-more part hidden and the end tip text set but
         * invisible until a bind applies hasNoMore. Other types only look up the record text views
         * and attach one click listener for the holder's lifetime.
         */
        ConsumeViewHolder(View view, int viewType) {
            super(view);
            if (102 == viewType) {
                view.setBackgroundColor(Color.TRANSPARENT);
                View loadmoreLayout = view.findViewById(R.id.layout_load_more);
                loadmoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadmoreLayout, View.GONE);
                noMoreLayout = (LinearLayout) view.findViewById(R.id.layout_no_more);
                footTipView = (TextView) view.findViewById(R.id.tvFootTip);
                footTipView.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.INVISIBLE);

            } else {
                productNameView = (TextView) view.findViewById(R.id.tv_product_name);
                cardConsumeView = (TextView) view.findViewById(R.id.tv_cardConsumeAndRefundPrice);
                payTimeView = (TextView) view.findViewById(R.id.tv_pay_time);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO agent before forwarding it; item is
                        // whatever setItem last stored, and it is null if the holder was never
                        // bound to a non-null record.
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null) {
                            itemClickListener.onClickItem(item);
                        }
                    }
                });
            }
        }

        void setItem(ConsumeItem item) {
            this.item = item;
        }
    }
}
