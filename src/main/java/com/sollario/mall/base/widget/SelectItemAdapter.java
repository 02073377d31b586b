/*
 * Shows lettered groups, each containing a nested RecyclerView. Groups with itemtype 1 use view
 * type 3, an item_city_top_special row with a three-column grid of centered names; the rest use a
 * vertical list of left-aligned names with dividers. The group list is fixed at construction, and
 * binding a row either refills the nested ItemAdapter it already has or attaches a new one. Clicks
 * from any nested item reach the single ItemClickListener of the outer adapter with that item's
 * business object, but only when both the listener and the bound item exist.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
public class SelectItemAdapter extends RecyclerView.Adapter{

    private Context context;
    private ItemClickListener clickListener;
    private List<SelectItemModel> items;  //source

    /**
     * Leaves context and items null. getItemCount then reports 0, so no view is inflated or bound.
     */
    public SelectItemAdapter() {
    }

    public SelectItemAdapter(Context context, List<SelectItemModel> items) {
        this.context = context;
        // Keeps the caller's list by reference. Changes made to that list appear only after the
        // caller calls one of the adapter's notify methods.
        this.items = items;
    }

    public void setClickListener(ItemClickListener clickListener) {
        // Can be set at any time, because nested holders read it when a click happens, not when
        // they are created.
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0)
            return items.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // itemtype 为 1 的分组使用网格样式(3)，其余为列表样式(1)
        if (items != null && items.size() > 0){
            if (1 == items.get(position).getItemtype()){
                return 3;
            }
        }
        // The default for list-style groups and for a null or empty items list.
        return 1;
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder holder;
        if (viewType == 3){
            holder = new GroupViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_city_top_special, parent, false));
            // Each holder gets its layout manager once, here. Holders are pooled per view type, so
            // grid rows are only reused for grid groups.
            holder.recyclerView.setLayoutManager(createGridLayoutManager());
        }else {
            holder = new GroupViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_city_nomal, parent, false));
            holder.recyclerView.setLayoutManager(createLinearLayoutManager());
        }
        return holder;
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int groupPosition) {
        int viewType = getItemViewType(groupPosition);
        String title = items.get(groupPosition).getLetter();
        holder.titleText.setText(title);

        // Every grid group gets px40 bottom padding, and only the grid group at position 0 also
        // gets px27 top padding.
        if (viewType == 3){
            int toBottom = (int)context.getResources().getDimension(ResourceIds.dimen.px40);
            if (groupPosition == 0){
                int toTop = (int)context.getResources().getDimension(ResourceIds.dimen.px27);
                holder.container.setPadding(0, toTop, 0, toBottom);
            }else {
                holder.container.setPadding(0, 0, 0, toBottom);
            }
        }

        // Reusing a recycled row's nested adapter avoids building one per bind. setData swaps both
        // the list and the type before the full refresh.
        if (holder.recyclerView.getAdapter() != null){
            ((ItemAdapter)holder.recyclerView.getAdapter()).setData(items.get(groupPosition).getItemList(), viewType);
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }else {
            holder.recyclerView.setAdapter(new ItemAdapter(items.get(groupPosition).getItemList(), viewType));
        }
    }

    private GridLayoutManager createGridLayoutManager(){
        return new GridLayoutManager(context, 3);
    }

    private LinearLayoutManager createLinearLayoutManager(){
        return new LinearLayoutManager(context);
    }

    /**
     * 分组
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView titleText;
        RecyclerView recyclerView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.id.llItemRoot);
            recyclerView = itemView.findViewById(ResourceIds.id.rvGrid);
            titleText = itemView.findViewById(ResourceIds.id.tvGroupTitle);
        }
    }

    /**
     * 分组内的item
     */
    class ItemAdapter extends RecyclerView.Adapter {

        private List<ItemModel> itemList;
        /**
         * The outer group's type, 1 or 3. getItemViewType returns it for every position, so one
         * nested list never mixes layouts.
         */
        private int viewType;

        public ItemAdapter(List<ItemModel> itemList, int type){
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
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder;
            if (viewType == 3){
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_special, parent, false));
            }else {
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(ResourceIds.layout.item_nomal, parent, false));
            }
            return holder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.nameText.setText(itemList.get(position).getName());
            // List rows align names left and grid cells center them. The divider is handled only
            // in list mode.
            if (viewType == 1){
                holder.nameText.setGravity(Gravity.LEFT);
                // Only the last row hides its divider. With 5 items, position 4 gives 5 >= 5 and
                // is hidden, while positions 0 to 3 show it.
                if (position + 1 >= getItemCount()){
                    holder.lineView.setVisibility(View.GONE);
                }else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }else {
                holder.nameText.setGravity(Gravity.CENTER);
            }
            // Stored for the click listener, which reads it at click time.
            holder.setItem(itemList.get(position));
        }

        @Override
        public int getItemCount() {
            if (itemList != null && itemList.size() > 0)
                return itemList.size();
            return 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{
            LinearLayout container;
            TextView nameText;
            ImageView lineView;
            private ItemModel item;

            public void setItem(ItemModel item) {
                this.item = item;
            }

            public ItemViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(ResourceIds.id.ll_city_item);
                nameText = itemView.findViewById(ResourceIds.id.tv_city);
                lineView = itemView.findViewById(ResourceIds.id.iv_line);
                // Built once per holder. The anonymous listener reaches the outer adapter's
                // clickListener and the holder's current item.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // Hands the click to the GrowingIO agent first, then forwards the business
                        // object if a listener and an item are both present.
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

    public interface ItemClickListener{
        /**
         * Receives the business object of the clicked ItemModel as a plain Object.
         */
        void onItemClick(Object businessObject);
    }
    //endregion
}
