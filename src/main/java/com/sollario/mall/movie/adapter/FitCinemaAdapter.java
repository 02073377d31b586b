/*
 * Shows a list of cinemas followed by one extra footer row. getItemCount adds one to the list size
 * and getItemViewType gives the last position the footer type, so onCreateViewHolder inflates
 * either the footer or the cinema layout, and the holder looks up only that layout's views.
 * Binding a cinema row depends on displayMode: mode 0 shows the buy button and the "visited" tag,
 * and any other mode shows a joined ticket-type line instead. setNoMoreVisible keeps a flag that
 * the footer bind reads, and also toggles the footer view captured during its last bind. Nothing
 * is shown until setCinemas supplies a non-null list.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.MsgSwitchUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.enity.TicketTypesBean;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.listener.ClickListener;

import java.util.List;

public class FitCinemaAdapter extends RecyclerView.Adapter<FitCinemaAdapter.CinemaViewHolder> {
    private List<CinemaInfo> cinemas;
    private ClickListener<CinemaInfo> itemClickListener;
    private View footerView;
    /**
     * Read each time the footer row is bound. It is set only through setNoMoreVisible.
     */
    private boolean hasNoMore = false;
    private Context context;
    /**
     * The footer row's view type. getItemViewType returns 201 for every other position.
     */
    private final int footerViewType = 202;
    /**
     * 0 takes the regular cinema-list branch in onBindViewHolder. Any other value takes the
     * ticket-page branch.
     */
    private int displayMode;
    /**
     * Only the value 2 makes ticket-type text include a price for each type.
     */
    private int priceType;
    private boolean showVisitedTag = true;
    /**
     * Computed once in the constructor. A later change in ProviderRouter's answer is not seen by
     * rows bound afterwards.
     */
    private boolean hideBuyButton;

    public FitCinemaAdapter (Context context, int displayMode, int priceType) {
        this.displayMode = displayMode;
        this.priceType = priceType;
        this.context = context;
        hideBuyButton = ProviderRouter.isFromPay(context);
        // This overwrites the field's default of true, so the default matters only before the
        // constructor finishes.
        showVisitedTag = MsgSwitchUtils.getInstance().isCustomRecommendEnabled(context);
    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CinemaViewHolder viewHolder = null;
        View view;
        // viewType comes from getItemViewType, so only the last adapter position gets the
        // load-more layout.
        if (viewType == footerViewType){//最后一条尾布局
            view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_fit_cinema, parent, false);
        }
        // The holder receives viewType so it looks up only the view ids that exist in the inflated
        // layout.
        viewHolder = new CinemaViewHolder(viewType, view);
        return viewHolder;
    }

    /**
     * 绑定view
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final CinemaViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Keeping a reference to the footer view lets setNoMoreVisible change its visibility
        // directly.
        if (footerViewType == getItemViewType(position)){//尾布局
            footerView = holder.itemView;
            if (hasNoMore) {//尾布局，底部
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
            }
        } else{//正常影院条目
            // Footer positions were handled above, so position is always below cinemas.size()
            // here.
            final CinemaInfo cinema = cinemas.get(position);
            // A null entry is skipped. No text, visibility or click listener is set for that row.
            if (cinema == null) {
                return;
            }
            holder.setCinema(cinema);

            //cinema name
            String name = StringUtils.isEmpty(cinema.getName()) ? "" : cinema.getName();
            holder.cinemaName.setText(name);

            //address
            String address = StringUtils.isEmpty(cinema.getAddress()) ? "" : cinema.getAddress();
            holder.address.setText(address);

            //距离
            if (cinema.getDistanceMeter() > 0){
                holder.distance.setText(DistanceUtils.getInstance().formatKm(cinema.getDistanceMeter())+"km");
                holder.distance.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.distance, View.VISIBLE);
            } else {
                holder.distance.setText("");
                holder.distance.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.distance, View.INVISIBLE);
            }

            // Holders are reused, so the tag is reset to GONE for every row that doesn't qualify.
            // Otherwise a tag from a previously bound visited cinema would remain.
            if (displayMode == 0 && CinemaInfo.IsVisit_yes == cinema.getIsVisited()) {
                bindVisitedLayout(holder);
            } else { //恢复初始状态
                holder.visitedLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.visitedLayout, View.GONE);
            }

            if (displayMode == 0){ //普通影院列表
                // The button is made visible first and then hidden again when hideBuyButton is
                // set, so a recycled holder never keeps a stale state.
                holder.buyButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.buyButton, View.VISIBLE);
                if (hideBuyButton){
                    holder.buyButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.buyButton, View.GONE);
                }
            } else { //选票页面影院列表
                holder.ticketType.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.ticketType, View.VISIBLE);
                // The location icon follows the same distance-above-zero rule as the distance
                // text.
                if (cinema.getDistanceMeter() > 0){
                    holder.locationIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.locationIcon.setVisibility(View.GONE);
                }
                holder.buyButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buyButton, View.GONE);

                // Types are joined with "| ". For names A and B with priceType 2, the result is "A
                // (指定价x元) | B (指定价y元) ". With any other priceType it is "A| B".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < cinema.getTicketTypes().size(); i ++){
                    TicketTypesBean ticketType = cinema.getTicketTypes().get(i);
                    if (i == 0){
                        stringBuilder.append(ticketType.getName() + "");
                        if (priceType == 2) { //指定价
                            stringBuilder.append(" (指定价" + PriceUtils.getInstance().formatPriceAccurate(ticketType.getPrice()) + "元) ");
                        }
                    } else {
                        stringBuilder.append("| ").append(ticketType.getName() + "");
                        if (priceType == 2) { //指定价
                            stringBuilder.append(" (指定价" + PriceUtils.getInstance().formatPriceAccurate(ticketType.getPrice()) + "元) ");
                        }
                    }
                }
                // The text is empty only when the cinema has no ticket types. In that case the
                // line is hidden after having just been made visible above.
                if (StringUtils.isEmpty(stringBuilder.toString())){
                    holder.ticketType.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.ticketType, View.GONE);
                }
                holder.ticketType.setText("" + stringBuilder);
            }


            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Positions 0 through 10 inclusive, which is 11 rows, report event 27 before
                    // the listener is called.
                    if(position <= 10){//前十条
                        DataReporter.getInstance().reportEvent(context, 27, new String[0]);
                    }
                    // The item listener is optional. Without one, a click only reports the event
                    // above.
                    if(itemClickListener != null){
                        itemClickListener.onClick(cinema);
                    }
                }
            });
        }
    }

    /**
     * The holder caches nameLayout's width in layoutWidth. On the first bind the row may not be
     * laid out yet, so a one-shot global-layout listener reads the measured width and removes
     * itself before resizing the name. Later binds of the same holder use the cached width
     * directly.
     */
    private void bindVisitedLayout(final CinemaViewHolder holder) {
        if(true == showVisitedTag){
            holder.visitedLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.visitedLayout, View.VISIBLE);
            if (holder.layoutWidth <= 0){
                ViewTreeObserver vto2 = holder.nameLayout.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.layoutWidth = holder.nameLayout.getMeasuredWidth();
                        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.nameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.nameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        updateNameLayoutWidth(holder);
                    }
                });
            } else {
                updateNameLayoutWidth(holder);
            }
        } else {
            holder.visitedLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.visitedLayout, View.GONE);
        }
    }

    //影院名称过长时按权重压缩，为去过标签留出空间
    private void updateNameLayoutWidth(CinemaViewHolder holder) {
        // The cast requires the name TextView's parent to be a LinearLayout.
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams)holder.cinemaName.getLayoutParams();
        if (null != nameParams) {
            // Resetting to WRAP_CONTENT with weight 0 before measuring means the measurement
            // reflects the full text width, not a width squeezed by an earlier weighted layout.
            nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            nameParams.weight = 0;
            holder.cinemaName.setLayoutParams(nameParams);
        }
        // measure(0,0) passes UNSPECIFIED specs, which yields each view's natural, unconstrained
        // width.
        holder.cinemaName.measure(0,0);
        holder.visitedLayout.measure(0,0);

        int nameWidth = holder.cinemaName.getMeasuredWidth();
        // The tag width gets 50 extra pixels as margin. For example, with layoutWidth 600 and a
        // tag 100 wide, actualWidth is 450. A name 300 wide keeps weight 0, while a name 500 wide
        // gets weight 1 and is fitted into the remaining space.
        int visitedWidth = holder.visitedLayout.getMeasuredWidth() + 50;
        int actualWidth = holder.layoutWidth - visitedWidth;
        if (null != nameParams) {
            if (nameWidth < actualWidth) {
                nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                nameParams.weight = 0;
            } else {
                nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                nameParams.weight = 1;
            }
            holder.cinemaName.setLayoutParams(nameParams);
        }
    }

    /**
     * 设置影院数据源
     * @param shopInfoArrayList
     */
    public void setCinemas(List<CinemaInfo> cinemas) {
        // The list reference is stored, not copied, and every row is rebound. A null list gives
        // zero items, so not even the footer is shown.
        this.cinemas = cinemas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClickListener<CinemaInfo> onItemClickListener){
        itemClickListener = onItemClickListener;
    }

    /**
     * 尾布局是否显示"没有更多"
     * @param isVishow true：显示"没有更多"
     */
    public void setNoMoreVisible(boolean isVishow){
        // The flag is stored first, so a footer bound later also honours it even when no footer
        // view has been captured yet.
        hasNoMore = isVishow;
        if(footerView != null){
            View viewNoMore = footerView.findViewById(R.id.layout_no_more);
            if (viewNoMore == null) {
                return;
            }

            if (hasNoMore) {
                viewNoMore.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewNoMore, View.VISIBLE);
            } else {
                viewNoMore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewNoMore, View.GONE);
            }
        }
        // This rebinds all rows, including the footer, which reapplies hasNoMore after the direct
        // toggle above.
        notifyDataSetChanged();
    }

    /**
     * Only delegates to the superclass. No per-holder state such as layoutWidth is reset here.
     */
    @Override
    public void onViewRecycled(CinemaViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * 获取view type
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 cinemas the count is 4, so position 3 is the footer and positions 0 to 2 are
        // cinemas.
        return position == getItemCount() - 1 ? footerViewType : 201;//最后一条显示尾布局
    }

    /**
     * 获取数据源数量
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list returns 0 rather than 1, so no footer appears before data is set.
        return cinemas == null ? 0 : cinemas.size() + 1;//+1是为了尾布局显示
    }

    /**
     * 影院条目及尾布局的ViewHolder
     */
    class CinemaViewHolder extends RecyclerView.ViewHolder{
        CinemaInfo cinema;
        TextView cinemaName, address, distance;
        TextView ticketType;

        private LinearLayout noMoreLayout;//没有更多区布局
        TextView footTip;

        LinearLayout nameLayout;
        TextView buyButton;
        private LinearLayout visitedLayout;
        /**
         * Zero until the first global layout of nameLayout for this holder. After that it is
         * reused for as long as the holder lives.
         */
        private int layoutWidth;
        ImageView locationIcon;

        /**
         * Each holder fills only the fields for its view type. The other fields stay null, so code
         * must check the view type before touching them.
         */
        CinemaViewHolder(int viewType, final View itemView) {
            super(itemView);

            if (viewType == footerViewType){//底布局
                noMoreLayout = (LinearLayout)itemView.findViewById(R.id.layout_no_more);
                footTip = (TextView) itemView.findViewById(R.id.tvFootTip);
                // This adapter never uses the loading indicator, so it is hidden for good.
                View loadMoreLayout = itemView.findViewById(R.id.layout_load_more);
                loadMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadMoreLayout, View.GONE);

                // The footer starts INVISIBLE with the tip "已经到底了". Its first bind switches it to
                // VISIBLE or GONE according to hasNoMore.
                footTip.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.INVISIBLE);
            } else {
                cinemaName = (TextView) itemView.findViewById(R.id.tv_cinema_name);
                ticketType = (TextView) itemView.findViewById(R.id.tvTicketType);

                nameLayout = (LinearLayout)itemView.findViewById(R.id.llName);
                address = (TextView) itemView.findViewById(R.id.tv_cinema_address);
                buyButton = (TextView) itemView.findViewById(R.id.tvBuy);
                distance = (TextView) itemView.findViewById(R.id.tv_distance);

                visitedLayout = (LinearLayout) itemView.findViewById(R.id.lyHasGone);
                locationIcon = (ImageView) itemView.findViewById(R.id.ivLocation);
            }
        }

        void setCinema(CinemaInfo cinema) {
            this.cinema = cinema;
        }
    }
}
