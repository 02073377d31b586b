/*
 * Shows a list of lettered groups, each row holding its own nested RecyclerView of items. Groups
 * whose itemtype is 1 get view type 3, a top-special layout with a three-column grid, and all
 * others get a vertical list. Binding a group reuses the row's nested CityItemAdapter when it has
 * one, swapping in the group's item list and type, and otherwise creates one. Item clicks in any
 * nested list go to the single CityClickListener of this outer adapter, carrying the item's
 * business object. Data arrives only through setItems, and until then the list is empty.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.widget.model.ItemModel;
import com.sollario.mall.base.widget.model.SelectItemModel;

import java.util.List;

/**
 * 分组列表的适配器，组内item需要ItemModel
 */
public class SelectCityAdapter extends RecyclerView.Adapter{

    /**
     * Used to inflate both group and item layouts and to read dimensions.
     */
    private Context context;
    private CityClickListener clickListener;
    private List<SelectItemModel> items;  //source
    public SelectCityAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((CityGroupViewHolder) holder, position);
    }

    public CityGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        CityGroupViewHolder holder;
        if (viewType == 3){
            holder = new CityGroupViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_city_top_special, parent, false));
            // The layout manager is chosen once per holder. Because RecyclerView pools holders by
            // view type, a grid holder is only ever rebound to another grid group.
            holder.recyclerView.setLayoutManager(createGridLayoutManager());
        }else {
            holder = new CityGroupViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_city_nomal, parent, false));
            holder.recyclerView.setLayoutManager(createLinearLayoutManager());
        }
        return holder;
    }

    public void bindGroupViewHolder(CityGroupViewHolder holder, int groupPosition) {
        int viewType = getItemViewType(groupPosition);
        String title = items.get(groupPosition).getLetter();
        holder.titleText.setText(title);

        // Only grid groups get extra padding: px40 below, plus px27 above when the grid is the
        // first row.
        if (viewType == 3){
            int toBottom = (int)context.getResources().getDimension(ResourceIds.dimen.px40);
            if (groupPosition == 0){
                int toTop = (int)context.getResources().getDimension(ResourceIds.dimen.px27);
                holder.container.setPadding(0, toTop, 0, toBottom);
            }else {
                holder.container.setPadding(0, 0, 0, toBottom);
            }
        }

        // A recycled holder keeps its nested adapter, so the adapter is refilled and refreshed in
        // place rather than replaced.
        if (holder.recyclerView.getAdapter() != null){
            ((CityItemAdapter)holder.recyclerView.getAdapter()).setData(items.get(groupPosition).getItemList(), viewType);
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }else {
            holder.recyclerView.setAdapter(new CityItemAdapter(items.get(groupPosition).getItemList(), viewType));
        }
    }

    public void setItems(List<SelectItemModel> items) {
        // Stores the caller's list reference, not a copy, and redraws every group.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // itemtype 为 1 的分组使用网格样式(3)，其余为列表样式(1)
        if (items != null && items.size() > 0){
            if (1 == items.get(position).getItemtype()){
                return 3;
            }
        }
        // Also returned when items is null or empty, although getItemCount is then 0 and no rows
        // exist.
        return 1;
    }

    private GridLayoutManager createGridLayoutManager(){
        return new GridLayoutManager(context, 3);
    }

    private LinearLayoutManager createLinearLayoutManager(){
        return new LinearLayoutManager(context);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0)
            return items.size();
        return 0;
    }

    /**
     * 分组
     */
    class CityGroupViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView titleText;
        RecyclerView recyclerView;

        public CityGroupViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.id.llItemRoot);
            recyclerView = itemView.findViewById(ResourceIds.id.rvGrid);
            titleText = itemView.findViewById(ResourceIds.id.tvGroupTitle);
        }
    }

    /**
     * 分组内的item
     */
    class CityItemAdapter extends RecyclerView.Adapter {

        /**
         * Replaced by setData on each rebind of the outer row. viewType is the outer group's type,
         * 1 or 3, so every item in one nested list shares a layout.
         */
        private List<ItemModel> itemList;
        private int viewType;

        public CityItemAdapter(List<ItemModel> itemList, int type){
            setData(itemList, type);
        }

        public void setData(List<ItemModel> itemList, int type){
            this.itemList = itemList;
            this.viewType = type;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((CityItemViewHolder) holder, position);
        }

        public CityItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            CityItemViewHolder holder;
            if (viewType == 3){
                holder = new CityItemViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_special, parent, false));
            }else {
                holder = new CityItemViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_nomal, parent, false));
            }
            return holder;
        }

        public void bindItemViewHolder(CityItemViewHolder holder, int position) {
            holder.nameText.setText(itemList.get(position).getName());
            // In list mode the divider is hidden on the last count % 3 items. With 7 items it is
            // hidden on the last one, with 8 on the last two, and with 6 or 9 it shows on all,
            // since count - position is never 0 or less.
            int mod = getItemCount() % 3;  // 计算后的余数
            if (viewType == 1){
                if (getItemCount() - position <= mod){
                    holder.lineView.setVisibility(View.GONE);
                }else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }
            // The holder's click listener reads this field, so after a rebind a click reports the
            // newly bound item.
            holder.setItem(itemList.get(position));
        }

        @Override
        public int getItemCount() {
            if (itemList != null && itemList.size() > 0)
                return itemList.size();
            return 0;
        }

        class CityItemViewHolder extends RecyclerView.ViewHolder{
            LinearLayout container;
            TextView nameText;
            ImageView lineView;
            private ItemModel item;

            public void setItem(ItemModel item) {
                this.item = item;
            }

            public CityItemViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(ResourceIds.id.ll_city_item);
                nameText = itemView.findViewById(ResourceIds.id.tv_city);
                lineView = itemView.findViewById(ResourceIds.id.iv_line);
                // Created once per holder. It reports whatever item was bound last, and does
                // nothing before the first bind or when no listener is set.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // Reports the click to the GrowingIO agent before the app handles it.
                        VdsAgent.onClick(this, view);
                        if (clickListener != null && item != null){
                            clickListener.onItemClick(item.getBusinessObject());
                        }
                    }
                });
            }
        }
    }

    // region---------------------------------点击事件接口--------------------------------------------

    public void setOnItemClickListener(CityClickListener listener){
        // One listener serves every nested list, because each CityItemViewHolder reads it from the
        // outer adapter at click time.
        this.clickListener = listener;
    }

    public interface CityClickListener{
        void onItemClick(Object businessObject);
    }
    //endregion
}
