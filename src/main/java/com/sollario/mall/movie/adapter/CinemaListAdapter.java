/*
 * Feeds a RecyclerView with a list of cinemas followed by one extra footer row. getItemCount adds
 * one to the list size and getItemViewType marks the last position as the footer, so every earlier
 * position maps straight to a list entry. The view holder looks up different child views depending
 * on its view type. Binding fills a cinema row's name, address, lowest price and distance, and
 * sets a click that may report an event before calling the external listener. setNoMore drives the
 * footer's end-of-list panel.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.listener.ItemClickListener;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.utils.DistanceUtils;

import java.util.List;

public class CinemaListAdapter extends RecyclerView.Adapter {
    private List<CinemaInfo> cinemas;
    /**
     * Read each time the footer is bound and decides whether the end-of-list panel shows.
     */
    private boolean noMore = false;
    private final int VIEW_TYPE_CINEMA   = 201;
    private final int VIEW_TYPE_FOOTER   = 202;
    /**
     * The item view of the most recently bound footer, so setNoMore can change it at once; null
     * until a footer has been bound.
     */
    private View footerView;
    private Context context;


    public CinemaListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cinemas the count is 4, so position 3 is the footer and positions 0 to 2 are
        // cinemas.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return  VIEW_TYPE_CINEMA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder returns a CinemaViewHolder for both view types.
        bindViewHolder((CinemaViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((CinemaViewHolder) holder);
    }

    public CinemaViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == VIEW_TYPE_FOOTER){
            itemView = LayoutInflater.from(context).inflate(MovieResources.layout.item_load_more,parent,false);
        } else {
            itemView = LayoutInflater.from(context).inflate(MovieResources.layout.item_cinema_list, parent, false);
        }

        return new CinemaViewHolder(viewType,itemView);
    }

    class CinemaViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView priceView;
        TextView distanceView;
        TextView footTip;
        CinemaInfo cinemaInfo;
        private LinearLayout noMoreLayout;


        CinemaViewHolder(int viewType,View itemView) {
            super(itemView);

            // Only the views for this holder's type are looked up; the other type's fields stay
            // null, so a holder must be bound at a position of the type it was created for.
            if (viewType == VIEW_TYPE_FOOTER){
                noMoreLayout = (LinearLayout) itemView.findViewById(MovieResources.id.layout_no_more);
                footTip = (TextView) itemView.findViewById(MovieResources.id.tvFootTip);
                // The loading indicator is always hidden, and the end-of-list panel starts
                // invisible until binding shows or hides it.
                itemView.findViewById(MovieResources.id.layout_load_more).setVisibility(View.GONE);

                footTip.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);
            } else {
                nameView = (TextView) itemView.findViewById(MovieResources.id.tv_cinema_name);
                addressView = (TextView) itemView.findViewById(MovieResources.id.tv_cinema_address);
                priceView = (TextView) itemView.findViewById(MovieResources.id.tv_low_price);
                distanceView = (TextView) itemView.findViewById(MovieResources.id.tv_distance);
            }
        }

        void setCinemaInfo(CinemaInfo info) {
            cinemaInfo = info;
        }
    }

    public void bindViewHolder(CinemaViewHolder holder, final int position) {
        if (holder == null) return;
        int viewType = getItemViewType(position);
        if (VIEW_TYPE_FOOTER == viewType){

            // Kept so setNoMore can update this footer without waiting for a rebind.
            footerView = holder.itemView;
            if (noMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
            }

        }else {
            // The footer takes the last position, so here position is always below the list size.
            final CinemaInfo cinema = cinemas.get(position);
            // A null entry returns early and leaves the holder's views as they were.
            if (cinema == null) return;

            holder.setCinemaInfo(cinema);

            holder.nameView.setText(StringUtils.isEmpty(cinema.getName()) ? "" : cinema.getName());
            holder.addressView.setText(StringUtils.isEmpty(cinema.getAddress()) ? "" : cinema.getAddress());
            // 低价显示
            if (cinema.getLowPrice() > 0) {
                // A price shows only when it is above zero; otherwise the view turns INVISIBLE
                // rather than GONE, so the row keeps its layout space.
                holder.priceView.setText(PriceUtils.getInstance().getPriceWithSuffix(cinema.getLowPrice(), 10, 15, "起"));
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setText("");
                holder.priceView.setVisibility(View.INVISIBLE);
            }
            // 距离计算
            if (cinema.getDistanceMeter() > 0) {
                // As with price, a distance of zero or less hides the view; a positive value is
                // formatted and suffixed with "km".
                double distance = (double) cinema.getDistanceMeter();
                holder.distanceView.setText(DistanceUtils.getInstance().formatKm(distance) + "km");
                holder.distanceView.setVisibility(View.VISIBLE);
            } else {
                holder.distanceView.setText("");
                holder.distanceView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Positions 0 through 10, the first eleven rows, report an event before the
                    // listener runs.
                    if (position <= 10){
                        DataReporter.getInstance().reportEvent(context, 27,new String[0]);
                    }

                    // The listener is optional and receives the cinema captured at bind time.
                    if (clickListener != null) clickListener.onClick(cinema);
                }
            });

        }


    }

    public void setCinemas(List<CinemaInfo> cinemas) {
        this.cinemas = cinemas;
        // The count becomes size plus one, so the footer is rebuilt together with the rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer; an empty list gives 1, the footer alone.
        return cinemas == null ? 0 : cinemas.size() +1;
    }

    private ItemClickListener<CinemaInfo> clickListener;

    public void setClickListener(ItemClickListener<CinemaInfo> clickListener) {
        this.clickListener = clickListener;
    }


    public void setNoMore(boolean noMore){
        this.noMore = noMore;
        // If the footer lacks the panel the method returns before notifyDataSetChanged, so no
        // refresh happens.
        if(footerView!=null){
            View layoutNoMore = footerView.findViewById(MovieResources.id.layout_no_more);
            if (layoutNoMore == null)
                return;
            if(this.noMore){
                layoutNoMore.setVisibility(View.VISIBLE);
            }else{
                layoutNoMore.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void recycleViewHolder(CinemaViewHolder holder) {
        // Hands recycling to the base adapter without clearing any holder state.
        super.onViewRecycled(holder);
    }


}
