/*
 * Shows postponement records in a RecyclerView, one row per record, with no footer. setRecords
 * hands over the list and triggers a full rebind. Each bind fills in the type, the application
 * date, the days already expired and the new end date. It also attaches a click listener that
 * reports that row's record to the OnRecordClickListener.
 */
package com.sollario.mall.deduct.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.model.enity.response.DelayRecordItem;

import java.util.List;

public class DelayRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; null gives an empty list view.
     */
    private List<DelayRecordItem> records;
    private OnRecordClickListener itemClickListener;

    public DelayRecordAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DelayRecordViewHolder) holder, position);
    }

    /**
     * Every view type uses the same row layout.
     */
    public DelayRecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_delay_record, parent, false);
        return new DelayRecordViewHolder(view, viewType);
    }

    public void bindViewHolder(DelayRecordViewHolder holder, final int position) {
        if (holder != null) {
            // A null record leaves the row's previous texts and listener in place.
            final DelayRecordItem item = records.get(position);
            if (item != null) {

                // 延期类型
                int delayType = item.getPostponeType();
                // Only type 1 counts as free; any other value shows the paid label.
                if (delayType == 1) {
                    holder.typeView.setText("免费延期");
                } else {
                    holder.typeView.setText("付费延期");
                }

                // 申请时间
                if (item.getCreatedAt() > 0) {
                    // Timestamps are in seconds, so they are multiplied by 1000 for the formatter;
                    // zero or less leaves the field blank.
                    holder.timeView.setText(DateUtils.formatDate(item.getCreatedAt() * 1000L, "yyyy-MM-dd"));
                } else {
                    holder.timeView.setText("");
                }

                // 申请时已过期天数
                int overDays = (int)((item.getCreatedAt() - item.getOriginEndDate())/60/60/24);
                // overDays treats both dates as seconds and divides the gap down to whole days,
                // truncated toward zero: a 259200-second gap gives 3, 100000 seconds gives 1, and
                // a negative gap gives a negative count.
                holder.overTimeView.setText("过期"+overDays+"天");

                // 延期至何时
                if (item.getNewEndDate() > 0) {
                    holder.delayTimeView.setText("延至 "+ DateUtils.formatDate(item.getNewEndDate() * 1000L, "yyyy-MM-dd"));
                } else {
                    holder.delayTimeView.setText("");
                }

                // A new listener is attached on each bind, capturing this position's record.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null) {
                            itemClickListener.onClickItem(item);
                        }
                    }
                });
            }
        }
    }

    public void setRecords(List<DelayRecordItem> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnRecordClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public interface OnRecordClickListener
    {
        void onClickItem(DelayRecordItem item);
    }

    static class DelayRecordViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView overTimeView;
        TextView delayTimeView;

        DelayRecordViewHolder(View view, int viewType) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.tvName);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            delayTimeView = (TextView) view.findViewById(R.id.tvDelayTime);
            overTimeView = (TextView) view.findViewById(R.id.tvOverTime);
        }
    }
}
