/*
 * Lists red packets in a RecyclerView with one trailing footer row. The packet list is created
 * empty and filled by setPackets or appendPackets, so the count is always the packet count plus
 * one, and even an empty list shows the footer. Rows are type 101 and the footer is type 102.
 * Binding caches the footer view so setNoMoreVisible can toggle its end tip directly, and tapping
 * a row passes the packet's id to the PacketClickListener.
 */
package com.sollario.mall.deduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.model.enity.RedPack;

import java.util.ArrayList;
import java.util.List;

public class RedPackAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean hasMore;
    /**
     * Owned by the adapter and never null; setPackets copies into it rather than keeping the
     * caller's list.
     */
    private List<RedPack.RedPackBean> packets = new ArrayList<>();
    private PacketClickListener listener;
    private View footerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPacketHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder,position);
    }

    public RedPackAdapter(Context context) {
        this.context = context;
    }


    /**
     * Type 102 gets the movie load-more layout; anything else gets the red packet row.
     */
    public ViewHolder createPacketHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_movie_load_more, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_red_pack, parent, false);
        }
        return new ViewHolder(viewType, view);
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        if (102 == getItemViewType(position)) {
            // Cached so setNoMoreVisible can change this footer without waiting for a rebind.
            footerView = holder.itemView;
            if (hasMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
            }
        } else {
            RedPack.RedPackBean pack = packets.get(position);
            holder.nameView.setText(pack.getName());
            // For example, a packet with a prize count of 5 shows "5张".
            holder.numView.setText(pack.getPrizeCount() + "张");
            holder.priceView.setText("总价值："+ PriceUtils.getInstance().formatPriceAccurate(pack.getTotalPrice()) + "元");
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // Looks the packet up by the bound position when tapped, so it reads the
                        // list as it stands at click time.
                        listener.onPacketClick(packets.get(position).getPacketId());
                    }
                }
            });

        }
    }

    /**
     * Clears, then copies, so later changes to the caller's list do not reach the adapter.
     */
    public void setPackets(List<RedPack.RedPackBean> packets) {
        this.packets.clear();
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    public void appendPackets(List<RedPack.RedPackBean> packets) {
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The null check never applies, since the list is created at construction; for example, 4
        // packets give 5 rows with the footer at position 4.
        return packets == null ? 0 : packets.size() + 1;
    }

    public void setPacketClickListener(PacketClickListener listener) {
        this.listener = listener;
    }

    public interface PacketClickListener {
        void onPacketClick(String packetId);
    }

    // The last position is the footer (type 102)
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 102 : 101;
    }

    public void setNoMoreVisible(boolean visible) {
        // Ignored unless more than 2 packets are loaded. With 2 or fewer, hasMore keeps its
        // previous value, which is false at the start, and the end tip stays hidden.
        if(packets.size() > 2) {
            this.hasMore = visible;
            if (footerView != null) {
                View noMoreLayout = footerView.findViewById(R.id.layout_no_more);
                if (noMoreLayout == null)
                    return;
                if (hasMore) {
                    noMoreLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noMoreLayout, View.VISIBLE);
                } else {
                    noMoreLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noMoreLayout, View.GONE);
                }
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView footTip;
        TextView nameView;
        TextView numView;
        TextView priceView;
        RelativeLayout rootLayout;
        LinearLayout noMoreLayout;

        /**
         * Footer holders hide the load-more section and keep the end tip invisible until a bind
         * applies hasMore; row holders only look up their text views and root layout.
         */
        ViewHolder(int viewType, View view) {
            super(view);
            if (102 == viewType) {
                noMoreLayout = (LinearLayout) view.findViewById(R.id.layout_no_more);
                footTip = (TextView) view.findViewById(R.id.tvFootTip);
                View loadmoreLayout = view.findViewById(R.id.layout_load_more);
                loadmoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadmoreLayout, View.GONE);
                footTip.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.INVISIBLE);
            } else {
                nameView = (TextView) view.findViewById(R.id.tvName);
                numView = (TextView) view.findViewById(R.id.tvNum);
                priceView = (TextView) view.findViewById(R.id.tvPrice);
                rootLayout = (RelativeLayout) view.findViewById(R.id.lyRoot);
            }
        }
    }
}
