/*
 * Lists the screenings of a film. For each one it shows start and end times, language, hall and
 * price, and a buy button. A screening counts as stopped once its start is within its advance-stop
 * window of the server time. It is then grayed out, and a tap only shows a message. On-sale rows
 * check the time again when tapped, then open seat selection. setSchedules copies the new list and
 * posts the update through a Handler, so the list changes on that Handler's thread.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 影片放映时间adapter
 */
public class FilmScheduleAdapter extends RecyclerView.Adapter {

    private List<Schedule> schedules;
    /**
     * Taken from the parent in createScheduleViewHolder; binding and the click toasts use it.
     */
    private Context context;

    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the adapter.
     */
    private Handler handler;

    public FilmScheduleAdapter(List<Schedule> schedules) {
        this.schedules = schedules;
        handler = new Handler();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSchedule((ScheduleViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleViewHolder(parent,viewType);
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int viewType){
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_film_schedule2, parent, false);
        return new ScheduleViewHolder(view);
    }

    public void bindSchedule(final ScheduleViewHolder holder, final int position){
        final Schedule schedule = schedules.get(position);

        // Minutes before the start when online sale closes; multiplied by 60 below to compare in
        // seconds.
        final int advanceStopMins = schedule.getAdvanceStopMins();

        //设置对应的底部停售状态
        final boolean stopSale = schedule.getShowAt() - DateUtils.getInstance().getServerTime() <= advanceStopMins * 60;
        // Stopped rows use gray text and a gray outlined "停售" button. On-sale rows restore the
        // normal colors, because holders are recycled.
        if(stopSale){
            holder.startTime.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.endTime.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.language.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.hall.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.price.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.buyButton.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_d2d6dc));
            holder.buyButton.setBackgroundResource(MovieResources.Drawable2.shape_rect_stroke_gray_d2d6dc);
            holder.buyButton.setText("停售");
        }else {
            holder.startTime.setTextColor(context.getResources().getColor(MovieResources.Color2.black_191a1b));
            holder.endTime.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_797d82));
            holder.language.setTextColor(context.getResources().getColor(MovieResources.Color2.black_191a1b));
            holder.hall.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_797d82));
            holder.price.setTextColor(context.getResources().getColor(MovieResources.Color2.red_ff5200));
            holder.buyButton.setTextColor(context.getResources().getColorStateList(MovieResources.Color2.selector_red_text));
            holder.buyButton.setBackgroundResource(MovieResources.Drawable2.selector_action_red);
            holder.buyButton.setText("购票");
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Routes button taps through the row's click handler, so both share the same
                    // time check and navigation.
                    holder.itemView.performClick();
                }
            });
        }
        holder.startTime.setText(DateUtils.formatDate(schedule.getShowAt()*1000,"HH:mm"));
        holder.endTime.setText(DateUtils.formatDate(schedule.getEndAt()*1000,"HH:mm"));
        // append keeps the formatted end time and adds the "散场" suffix after it.
        holder.endTime.append("散场");
        holder.language.setText(schedule.getFilmLanguage()  + schedule.getImagery());
        holder.hall.setText(schedule.getHallName());
        // The "起" suffix is added only when the maximum price is above the minimum, meaning the
        // price varies.
        holder.price.setText(PriceUtils.getInstance().getPriceWithSuffix(schedule.getMinSalePrice(),10,15,schedule.getMaxSalePrice() > schedule.getMinSalePrice() ? "起" : ""));

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // stopSale was fixed at bind time and already marks the row as stopped, so only
                // the message is shown.
                if(stopSale){
                    ToastUtils.showShortToast(context,"影片在开始的" + advanceStopMins +"分钟前停止在线购票服务");
                }else {
                    // A row bound while on sale may have crossed the window since. Refreshing the
                    // list redraws such rows in the stopped style.
                    if(schedule.getShowAt() - DateUtils.getInstance().getServerTime() <= advanceStopMins * 60){ //停售 分钟
                        ToastUtils.showShortToast(context,"影片在开始的"+advanceStopMins+"分钟前停止在线购票服务");
                        notifyDataSetChanged();
                    }else { // 跳转选座
                        // The whole schedule list is passed along with the chosen id.
                        MovieNavigator.getInstance().openSelectSeat(context,schedule.getScheduleId(),schedules);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return schedules == null ? 0 : schedules.size();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder{
        TextView startTime;
        TextView endTime;
        TextView language;
        TextView hall;
        TextView price;
        TextView buyButton;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            startTime = itemView.findViewById(MovieResources.IdRes.tv_start_time);
            endTime = itemView.findViewById(MovieResources.IdRes.tv_end_time);
            language = itemView.findViewById(MovieResources.IdRes.tv_language);
            hall = itemView.findViewById(MovieResources.IdRes.tv_hall);
            price = itemView.findViewById(MovieResources.IdRes.tv_price);
            buyButton = itemView.findViewById(MovieResources.IdRes.tv_buy_ticket);
        }
    }

    public void setSchedules(List<Schedule> schedules){
        // A copy is taken now, so changes the caller makes to its own list later do not reach the
        // posted update.
        final List<Schedule> source = schedules == null ? null : new ArrayList<>(schedules);
        // The list update and notification are posted to the handler together, so both run later
        // on the handler's Looper thread rather than inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled in place, not replaced. A list passed to the
                // constructor is therefore modified too, and a null source leaves an empty list.
                if(null == FilmScheduleAdapter.this.schedules){
                    FilmScheduleAdapter.this.schedules = new ArrayList<>();
                }
                FilmScheduleAdapter.this.schedules.clear();
                if(source != null && source.size() > 0){
                    FilmScheduleAdapter.this.schedules.addAll(source);
                }
                notifyDataSetChanged();
            }
        });

    }
}
