/*
 * Lists service labels, each showing a name and a description. When a description is empty, the
 * fallback text "暂无相关信息" is shown. The list is given once to the constructor and never replaced,
 * so the adapter has no refresh method of its own.
 */
package com.sollario.mall.movie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.Service;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    /**
     * Held by reference. Changes to the caller's list appear only after the caller notifies the
     * adapter.
     */
    private List<Service> labels;

    public LabelAdapter(List<Service> labels) {
        this.labels = labels;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cinema_label, parent, false);
        return new LabelViewHolder(view);
    }

    /**
     * 绑定view
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
       holder.nameView.setText(labels.get(position).getName());
       String description = labels.get(position).getDescription();
       // StringUtils.isEmpty decides when the fallback replaces the description.
       if(StringUtils.isEmpty(description)){
           description = "暂无相关信息";
       }
       holder.descriptionView.setText(description);
    }

    /**
     * 获取数据源数量
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of failing.
        return labels == null ? 0 : labels.size();
    }

    class LabelViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView descriptionView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_label_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_label_des);
        }
    }
}
