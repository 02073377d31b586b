/*
 * Shows a horizontal row of dates with one of them highlighted as selected. A tap moves the
 * selection, rebinds every row so only one stays highlighted, and reports the tapped date to the
 * listener. The context comes from the parent in createDateViewHolder, so binding relies on a
 * holder having been created first, which RecyclerView always does.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.movie.MovieResources;

import java.util.List;

/**
 * @Description: 影片日期adapter
 */
public class FilmDateAdapter extends RecyclerView.Adapter {

    /**
     * Each value is passed to the date formatter as is and handed back unchanged to the listener.
     */
    private List<Long> dates;
    private Context context;
    private OnDateSelectedListener listener;

    /**
     * If it does not match any position, no row is highlighted.
     */
    private int selectedIndex;

    public FilmDateAdapter(List<Long> dates) {
        // Without an explicit selection, the first date is selected.
        this(dates,0);
    }

    public FilmDateAdapter(List<Long> dates, int selectedIndex) {
        this.dates = dates;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Replaces the dates and the selection together, so the highlight matches the new list.
     */
    public void setDates(List<Long> dates,int selectedIndex) {
        this.dates = dates;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDate((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent,viewType);
    }

    public ViewHolder createDateViewHolder(ViewGroup parent, int viewType){
        // Stored here because the adapter receives no context in its constructor; bindDate reads
        // colors from it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_film_date, parent, false);
        return new ViewHolder(view);
    }

    public void bindDate(ViewHolder holder, final int position){
        holder.dateText.setText(DateUtils.getInstance().formatRelativeMonthDay(dates.get(position)));
        // Colors and the underline are set in both branches, because a recycled holder may still
        // show the previous selection.
        if(selectedIndex == position){
            holder.dateText.setTextColor(context.getResources().getColor(MovieResources.Color2.red_ff5200));
            holder.selectedLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.selectedLine, View.VISIBLE);
        }else {
            holder.dateText.setTextColor(context.getResources().getColor(MovieResources.Color2.black_191a1b));
            holder.selectedLine.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.selectedLine, View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is captured at bind time. The full refresh rebinds every row, which
                // clears the old highlight and marks this one.
                selectedIndex = position;
                notifyDataSetChanged();
                if(listener != null){
                    listener.onDateSelected(dates.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener){
        this.listener = listener;
    }

    public interface OnDateSelectedListener{
        void onDateSelected(Long data);
    }

   public class ViewHolder extends RecyclerView.ViewHolder{
       TextView dateText;
       View selectedLine;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(MovieResources.IdRes.tv_date);
            selectedLine = itemView.findViewById(MovieResources.IdRes.view);
        }
    }
}
