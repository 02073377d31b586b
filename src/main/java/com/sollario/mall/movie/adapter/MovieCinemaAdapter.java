/*
 * Shows one list in which banner rows come first and cinema rows follow. Each cinema row nests a
 * horizontal list of showtimes. getItemViewType gives type 203 to the first banners.size()
 * positions and 201 to the rest, and cinema rows are read at position minus the banner count.
 * Banner clicks parse their action JSON and hand it to AppCommonAction. Cinema clicks open that
 * cinema's schedule. Showtime clicks either open seat selection or show a cutoff toast, judged
 * against server time. context is captured in onCreateViewHolder and later used by click handlers
 * and by the nested ScheduleAdapter's colours.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.List;

public class MovieCinemaAdapter extends RecyclerView.Adapter<MovieCinemaAdapter.CinemaViewHolder> {
    private List<CinemaInfo> cinemas;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind or click uses it.
     */
    private Context context;
    private String fromPage;
    private String fromPageId;

    public MovieCinemaAdapter(List<CinemaInfo> cinemaInfoList, String fromPage, String fromPageId) {
        this.cinemas = cinemaInfoList;
        this.fromPage = fromPage;
        this.fromPageId = fromPageId;
    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        // Type 203 rows use the banner layout. All others use the cinema layout.
        int layoutId = viewType == 203 ? R.layout.item_cinema_list_econvert : R.layout.item_movie_cinema;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CinemaViewHolder(viewType, view);
    }

    /**
     * 绑定view
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(CinemaViewHolder holder, int position) {
        if(203 == getItemViewType(position)){
            // Banners occupy positions 0 to banners.size()-1, so the adapter position is used
            // directly as the banner index.
            final ResEConvertAd banner = banners.get(position);

            holder.eNameView.setText(banner.getName());
            holder.eInfoView.setText(banner.getMasterTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Any exception while parsing actionData or running the action is logged and
                    // swallowed, so a malformed banner doesn't crash the click.
                    try {
                        String json = banner.getActionData();
                        ActionObject actionObject = GsonUtils.fromJson(json, ActionObject.class);
                        AppCommonAction.getInstance().doAction(context, null, banner.getActionType() + "", actionObject, "MovieCinemaAdapter");
                    } catch (Exception e) {
                        Logger.error("MovieFragment", "showBanners item onClick error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            CinemaInfo cinemaInfo = null;
            // Cinema rows are offset by the banner count. For example, with 2 banners, position 2
            // reads cinema 0.
            if(ListUtils.isNotEmpty(banners)){
                cinemaInfo = cinemas.get(position - banners.size());
            } else {
                cinemaInfo = cinemas.get(position);
            }
            final CinemaInfo cinema = cinemaInfo;
            holder.cinemaName.setText(cinema.getName());
            holder.addressView.setText(cinema.getAddress());
            // Only a positive lowest price is shown, with the suffix "起". Otherwise the view is
            // hidden.
            if(cinema.getLowPrice() > 0){
                holder.priceView.setText(PriceUtils.getInstance().getPriceWithSuffix(cinema.getLowPrice(), 10, 15, "起" + ""));
                holder.priceView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.priceView, View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.priceView, View.GONE);
            }
            String distance = "";
            // Distances above 1000 are formatted by formatKm with "km", and 1 to 1000 are shown as
            // raw metres. For example, 850 becomes "850m" and 1000 becomes "1000m". Zero or less
            // leaves the text empty and the view GONE.
            if(cinema.getDistanceMeter() > 1000){
                distance = DistanceUtils.getInstance().formatKm(cinema.getDistanceMeter()) + "km";
            } else if(cinema.getDistanceMeter() > 0){
                distance = cinema.getDistanceMeter() + "m";
            }
            if(cinema.getDistanceMeter() > 0){
                holder.distanceView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.distanceView, View.VISIBLE);
            } else {
                holder.distanceView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.distanceView, View.GONE);
            }
            holder.distanceView.setText("" + distance);

            // The list is hidden first because holders are reused. It is shown again only when
            // this cinema has schedules.
            holder.scheduleRecycler.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.scheduleRecycler, View.GONE);
            if(cinema.getScheduleList() != null && cinema.getScheduleList().size() > 0){
                holder.scheduleRecycler.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.scheduleRecycler, View.VISIBLE);
                // A new layout manager and ScheduleAdapter are created on every bind of a row with
                // schedules.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.scheduleRecycler.setLayoutManager(layoutManager);
                holder.scheduleRecycler.setAdapter(new ScheduleAdapter(cinema.getScheduleList()));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The cinema id is turned into a string, and the page source values from the
                    // constructor are passed along.
                    MovieNavigator.getInstance().openCinemaSchedule(context, false, cinema.getCinemaId() + "",
                            fromPage, fromPageId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This is banners plus cinemas, with null or empty lists counting as zero. For example, 2
        // banners and 5 cinemas give 7 rows, and no banners with a null cinema list give 0.
        return ListUtils.isNotEmpty(banners) ? ListUtils.isEmpty(cinemas) ? banners.size() : cinemas.size() + banners.size() : ListUtils.isEmpty(cinemas) ? 0 : cinemas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 banners, positions 0 and 1 are 203 and every later position is 201.
        return ListUtils.isNotEmpty(banners) && position <= banners.size() - 1 ? 203 : 201;
    }

    /**
     * Each holder fills only the views of its type. The rest stay null.
     */
    static class CinemaViewHolder extends RecyclerView.ViewHolder{
        TextView cinemaName, eNameView, eInfoView, priceView;
        TextView addressView, distanceView;
        RecyclerView scheduleRecycler;

        public CinemaViewHolder(int viewType, View itemView) {
            super(itemView);
            if(viewType == 203){
                eNameView = (TextView) itemView.findViewById(R.id.tvEName);
                eInfoView = (TextView) itemView.findViewById(R.id.tvEInfo);
            } else {
                scheduleRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                cinemaName = (TextView) itemView.findViewById(R.id.tv_cinema_name);
                priceView = (TextView) itemView.findViewById(R.id.tvPrice);
                addressView = (TextView) itemView.findViewById(R.id.tv_cinema_address);
                distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            }
        }
    }

    /**
     * A non-static inner class, so it can use the outer adapter's context for colours, toasts and
     * navigation.
     */
    class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
        private List<Schedule> scheduleList;

        ScheduleAdapter(List<Schedule> scheduleList) {
            this.scheduleList = scheduleList;
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_schedule, parent, false);
            return new ScheduleViewHolder(view);
        }

        /**
         * 绑定view
         *
         * @param holder
         * @param position
         */

        @Override
        public void onBindViewHolder(ScheduleViewHolder holder, int position) {
            final Schedule schedule = scheduleList.get(position);
            // showAt is treated as seconds, so it is multiplied by 1000 for a millisecond
            // timestamp.
            holder.timeText.setText(DateUtils.formatDate(schedule.getShowAt() * 1000L, "HH:mm"));
            holder.languageText.setText(schedule.getFilmLanguage() + "" + schedule.getImagery());
            holder.priceText.setText(PriceUtils.getInstance().getPriceWithSuffix(schedule.getMinSalePrice(), 8, 13,
                    schedule.getMaxSalePrice() > schedule.getMinSalePrice() ? "起" : ""));
            final int advanceStopMins = schedule.getAdvanceStopMins();
            // Compares the seconds left before the show with the cutoff. For example, with
            // advanceStopMins 30 and the show 1500 s away, 1500 <= 1800, so the row is stopped.
            // This is computed at bind time only.
            final boolean stopped = (schedule.getShowAt() - DateUtils.getInstance().getServerTime()) <= advanceStopMins * 60;
            if (stopped) {
                holder.timeText.setTextColor(context.getResources().getColor(R.color.gray_d2d6dc));
                holder.languageText.setTextColor(context.getResources().getColor(R.color.gray_d2d6dc));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.gray_d2d6dc));
            } else {
                holder.timeText.setTextColor(context.getResources().getColor(R.color.black_131415));
                holder.languageText.setTextColor(context.getResources().getColor(R.color.gray_afb3b8));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.color_f7a837));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A row bound before the cutoff is re-checked against the current server time.
                    // If the cutoff has passed since binding, the toast is shown and the rows are
                    // rebound so they turn grey.
                    if (stopped) {
                        ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                    } else if ((schedule.getShowAt() - DateUtils.getInstance().getServerTime()) <= advanceStopMins * 60) {
                        ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                        notifyDataSetChanged();
                    } else {
                        // The whole schedule list is passed along with the chosen schedule id.
                        MovieNavigator.getInstance().openSelectSeat(context, schedule.getScheduleId(), scheduleList);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return scheduleList == null ? 0 : scheduleList.size();
        }

        class ScheduleViewHolder extends RecyclerView.ViewHolder {
            TextView timeText, languageText, priceText;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                languageText = (TextView) itemView.findViewById(R.id.tv_language);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    //banner
    private List<ResEConvertAd> banners;
    /**
     * Stores the reference without calling notify, so the caller must refresh the adapter for the
     * new banner rows to appear. The field is null until this is called.
     */
    public void setBanners(List<ResEConvertAd> banners) {
        this.banners = banners;
    }
}
