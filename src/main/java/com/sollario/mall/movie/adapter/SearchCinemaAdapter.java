/*
 * Lists cinemas found by a search, showing name, address, lowest price and distance, and opens a
 * cinema's schedule when its row is tapped. The context and whether taps are blocked are read from
 * the parent each time a holder is created. Each bind then sets the row's texts and a click
 * listener that captures that row's cinema along with the adapter's keyword and seat-check flag.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.List;

public class SearchCinemaAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in; getItemCount treats null as an empty list.
     */
    private List<CinemaInfo> cinemas;
    private Context context;

    private boolean clickBlocked; // 是否屏蔽条目的点击事件
    /**
     * When true, tapped cinemas always open with seat selection; when false, each cinema's own
     * seat flag decides.
     */
    private boolean checkSeatFlag;
    private String keyword;

    public SearchCinemaAdapter(List<CinemaInfo> cinemas, String keyword, boolean checkSeatFlag) {
        this.cinemas = cinemas;
        this.keyword = keyword;
        this.checkSeatFlag = checkSeatFlag;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCinemaViewHolder(parent, viewType);
    }

    public ViewHolder createCinemaViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Recomputed on every holder creation from ProviderRouter.isFromPay; when true, row taps
        // do nothing.
        clickBlocked = ProviderRouter.isFromPay(context);
        View view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_search_cinema, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        final CinemaInfo cinema = cinemas.get(position);
        holder.nameText.setText(cinema.getName());
        holder.addressText.setText(cinema.getAddress());

        // A price shows only when above 0; otherwise the view is cleared and INVISIBLE so it keeps
        // its space.
        if (cinema.getLowPrice() > 0) {
            holder.priceText.setText(PriceUtils.getInstance().getPriceWithSuffix(cinema.getLowPrice(), 10, 15, "起"));
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText("");
            holder.priceText.setVisibility(View.INVISIBLE);
        }

        // Distance shows only when positive: meters are passed to formatKm and a km suffix is
        // added, and at 0 the view is GONE.
        if (cinema.getDistanceMeter() > 0) {
            holder.distanceText.setText(DistanceUtils.getInstance().formatKm((double) cinema.getDistanceMeter()) + "km");
            holder.distanceText.setVisibility(View.VISIBLE);
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so a recycled row opens the cinema now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickBlocked) {
                    boolean selectSeatFlag = true;
                    // Example: checkSeatFlag false with seatFlag 1 gives false; seatFlag 0, or
                    // checkSeatFlag true, gives true.
                    if (!checkSeatFlag) {
                        if (0 == cinema.getSeatFlag()) {
                            selectSeatFlag = true;
                        } else {
                            selectSeatFlag = false;
                        }
                    }
                    // The numeric cinema id becomes a string by concatenation; the last argument
                    // is always null here.
                    MovieNavigator.getInstance().openCinemaSchedule(context, selectSeatFlag, cinema.getCinemaId() + "", keyword, null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == cinemas ? 0 : cinemas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, addressText, priceText, distanceText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_cinema_name);
            priceText = (TextView) itemView.findViewById(MovieResources.IdRes.tvPrice);
            addressText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_cinema_address);
            distanceText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_distance);
        }
    }
}
