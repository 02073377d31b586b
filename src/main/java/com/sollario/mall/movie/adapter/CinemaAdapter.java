/*
 * Builds the cinema list for a RecyclerView. Optional promotional rows come first, then the
 * cinemas, then one footer row. getItemCount and getItemViewType share the same position
 * arithmetic, and bindItem uses it to pick what each row shows. The econvert ads list offsets the
 * cinema indexes. The sort type and the visited-label switch decide which details a cinema row
 * shows. When the name must share its line with the visited label, the row's measured width is
 * cached in the view holder and used to decide whether the name may grow or must be squeezed.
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
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.MsgSwitchUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.model.enity.TicketTypesBean;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;
import com.sollario.mall.movie.utils.DistanceUtils;

import java.util.List;

/**
 * @Description: 影院列表adapter
 */
public class CinemaAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null or empty; with no cinemas and no ads the list has no rows at all, not even a
     * footer.
     */
    private List<CinemaInfo> cinemas;
    /**
     * When non-empty, these rows take the first positions and push every cinema down by the list's
     * size.
     */
    private List<ResEConvertAd> econvertAds;

    private ClickListener<CinemaInfo> listener;

    /**
     * 0 selects the price-and-visited layout; any other value selects the
     * ticket-types-and-location layout.
     */
    private int sortType;
    /**
     * Holds the most recently bound footer row.
     */
    private View footerView;
    //是否显示底部“已经到底了”的提示
    private boolean showFooter = false;

    private final int TYPE_FOOTER = 202;
    private final int TYPE_ECONVERT =203;
    /**
     * Starts from the app's recommendation switch in the constructor; setShowGoneLabel can
     * override it.
     */
    private boolean showGoneLabel = true;

    public CinemaAdapter(Context context) {
        this.context = context;
        showGoneLabel = MsgSwitchUtils.getInstance().isCustomRecommendEnabled(context);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 是否显示影院“去过”标签
     */
    public void setShowGoneLabel(boolean showGoneLabel) {
        this.showGoneLabel = showGoneLabel;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindItem((CinemaViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createCinemaViewHolder(parent,viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Delegates to releaseHolder, which only calls the base implementation.
        releaseHolder((CinemaViewHolder) holder);
    }

    /**
     * Chooses the layout from the view type and passes that type to the holder, so the holder
     * looks up only the views that layout contains.
     */
    public CinemaViewHolder createCinemaViewHolder(ViewGroup parent, int viewType){
        View view = null;
        if(viewType == TYPE_ECONVERT){
             view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_cinema_list_econvert, parent, false);
        }else {
            if(viewType == TYPE_FOOTER){
                view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_load_more, parent, false);
            }else {
                view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_cinema_list, parent, false);
            }
        }
        return new CinemaViewHolder(viewType,view);
    }

    @Override
    public int getItemCount() {

        int count = 0;
        if(ListUtils.isNotEmpty(econvertAds)){
            if(ListUtils.isEmpty(cinemas)){
                count = econvertAds.size() + 1;
            }else {
                count = cinemas.size() + econvertAds.size() + 1;
            }
        }else {
            if(ListUtils.isEmpty(cinemas)){
                // No ads and no cinemas means no rows, so no footer either.
                count = 0;
            }else {
                count = cinemas.size() + 1;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the ad count are ad rows, the last position is the footer, and every
        // other position is a cinema row, marked by 201.
        if(ListUtils.isNotEmpty(econvertAds)){
            if(position <= econvertAds.size()-1){
                return TYPE_ECONVERT;
            }else {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }else {
                    return 201;
                }
            }
        }else{
            // Without ads, only the last position is the footer; every earlier position falls
            // through to the cinema type.
            if(position == getItemCount() - 1){
                return TYPE_FOOTER;
            }
        }
        return 201;
    }

    public void bindItem(CinemaViewHolder holder, final int position){
        if(holder != null){

            // The footer only switches its "no more" layout between visible and gone according to
            // showFooter. It returns early because it has no cinema data.
            if(TYPE_FOOTER == getItemViewType(position)){
                footerView = holder.itemView;
                if(showFooter){
                    holder.footerNoMoreLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.footerNoMoreLayout, View.VISIBLE);
                }else {
                    holder.footerNoMoreLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.footerNoMoreLayout, View.GONE);
                }
                return;
            }

            if(TYPE_ECONVERT == getItemViewType(position)){
                // Ad rows take the first positions, so the adapter position is also the index into
                // the ads list.
                final ResEConvertAd econvert = econvertAds.get(position);
                holder.econvertName.setText(econvert.getName());
                holder.econvertTitle.setText(econvert.getMasterTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        /*** 点击事件*/
                        try {
                            // As with banners, the ad's JSON action data is parsed and dispatched,
                            // and a failure is only logged.
                            ActionObject actionObject = GsonUtils.fromJson(econvert.getActionData(), ActionObject.class);
                            AppCommonAction.getInstance().doAction(context, null, econvert.getActionType() + "", actionObject, "CinemaAdapter");

                        } catch (Exception e) {
                            Logger.error("MovieFragment","showBanners item onClick error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
                return;
            }

            CinemaInfo cinemaInfo = null;
            // Cinema rows come after the ads, so the ad count is subtracted. For example, with 2
            // ads, position 4 reads cinemas.get(2).
            if (ListUtils.isNotEmpty(econvertAds)){
                cinemaInfo = cinemas.get(position - econvertAds.size());
            }else {
                cinemaInfo = cinemas.get(position);
            }


            if(cinemaInfo != null){
                final CinemaInfo cinema = cinemaInfo;
                holder.setCinema(cinemaInfo);
                holder.name.setText(StringUtils.isEmpty(cinemaInfo.getName())?"":cinemaInfo.getName());
                holder.address.setText(StringUtils.isEmpty(cinemaInfo.getAddress())?"":cinemaInfo.getAddress());
                // A distance of zero or less is taken as unknown. The text is then cleared and
                // made INVISIBLE rather than GONE, so the row keeps its layout.
                if(cinemaInfo.getDistanceMeter() > 0){
                    holder.distance.setText(DistanceUtils.getInstance().formatKm(cinemaInfo.getDistanceMeter()) + "km");
                    holder.distance.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.distance, View.VISIBLE);
                }else {
                    holder.distance.setText("");
                    holder.distance.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.distance, View.INVISIBLE);
                }

                // Every view that one layout shows and the other hides is set in both branches,
                // because a recycled holder may carry the other layout's state.
                if(sortType == 0){
                    holder.ticketTypes.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.ticketTypes, View.GONE);
                    holder.location.setVisibility(View.GONE);
                    // A low price of zero or less hides the price but keeps its space. Otherwise
                    // the price is formatted with the "起" suffix.
                    if(cinemaInfo.getLowPrice() > 0){
                        //价格  28起
                        holder.price.setText(PriceUtils.getInstance().getPriceWithSuffix(cinemaInfo.getLowPrice(),10,15,"起"));
                        holder.price.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.price, View.VISIBLE);
                    }else {
                        holder.price.setText("");
                        holder.price.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(holder.price, View.INVISIBLE);
                    }
                    //去过标记相关
                    if(CinemaInfo.IsVisit_yes == cinemaInfo.getIsVisited()){
                       updateGoneLabel(holder);
                    }else {
                        holder.goneLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.goneLayout, View.GONE);
                    }
                }else {
                    holder.ticketTypes.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.ticketTypes, View.VISIBLE);
                    // The location icon is shown only when a distance is known, the same rule as
                    // the distance text.
                    if(cinemaInfo.getDistanceMeter() > 0 ){
                        holder.location.setVisibility(View.VISIBLE);
                    }else {
                        holder.location.setVisibility(View.GONE);
                    }
                    holder.price.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.price, View.GONE);
                    holder.goneLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.goneLayout, View.GONE);
                    if(ListUtils.isNotEmpty(cinemaInfo.getTicketTypes())){
                        // Ticket type names are joined with "|". For example, the names IMAX and
                        // 3D become "IMAX|3D".
                        StringBuilder ticketTypeStr = new StringBuilder();
                        for(int t = 0;t < cinemaInfo.getTicketTypes().size();t ++){
                            TicketTypesBean ticketTypesBean = cinemaInfo.getTicketTypes().get(t);
                            if(t == 0){
                                ticketTypeStr.append(ticketTypesBean.getName());
                            }else {
                                ticketTypeStr.append("|").append(ticketTypesBean.getName());
                            }
                        }
                        // If every name is empty the joined text is empty, and the ticket-type
                        // view is hidden instead of showing a blank line.
                        if (StringUtils.isEmpty(ticketTypeStr.toString())){
                            holder.ticketTypes.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.ticketTypes, View.GONE);
                        }else {
                            holder.ticketTypes.setText(ticketTypeStr);
                        }

                    }else {
                        holder.ticketTypes.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.ticketTypes, View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // position is the adapter position captured at bind time, counting ad
                        // rows. The report event fires only for the first eleven positions, 0 to
                        // 10.
                        if(position <= 10) {
                            DataReporter.getInstance().reportEvent(context, 27);
                        }
                        if(listener != null){
                            listener.onClick(cinema);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows or hides the visited label. When it is shown, the name width must be adjusted against
     * the width of the name row. That width is cached per holder after the first layout, so a
     * recycled holder adjusts at once.
     */
    private void updateGoneLabel(final CinemaViewHolder holder) {
        if(!showGoneLabel){
            holder.goneLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.goneLayout, View.GONE);
        }else{
            holder.goneLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.goneLayout, View.VISIBLE);
            // Zero means the name row has not been laid out for this holder yet, so the adjustment
            // waits for the next global layout pass.
            if(holder.measuredWidth <= 0){
                ViewTreeObserver vto = holder.nameLayout.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.measuredWidth = holder.nameLayout.getMeasuredWidth();
                        // The listener removes itself after one pass. Below Jelly Bean only the
                        // older removal method exists.
                        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN){
                            holder.nameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);        //废弃
                        }else {
                            holder.nameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        adjustNameWidth(holder);
                    }
                });
            }else {
                adjustNameWidth(holder);
            }
        }
    }

    /**
     * Decides whether the cinema name may keep its natural width or must give way to the visited
     * label on the same line.
     */
    private void adjustNameWidth(CinemaViewHolder holder) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.name.getLayoutParams();
        if(layoutParams != null){
            // Resets any weight left from an earlier binding of this recycled holder before the
            // natural width is measured.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            holder.name.setLayoutParams(layoutParams);
        }
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural width whatever
        // the width of its parent.
        holder.name.measure(0,0);
        holder.goneLayout.measure(0,0);
        int nameWidth = holder.name.getMeasuredWidth();
        int goneLayoutWidth = holder.goneLayout.getMeasuredWidth() + 5;
        // Room for the name is the cached row width minus the label and 5 pixels. For example, 600
        // - (80 + 5) = 515: a name 400 wide stays at weight 0, and one 550 wide gets weight 1.
        int maxWidth = holder.measuredWidth - goneLayoutWidth;

        if(layoutParams != null){
            if(nameWidth < maxWidth){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 0;
            }else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // With weight 1 the LinearLayout sizes the name from the space the label leaves,
                // instead of its wrapped width alone.
                layoutParams.weight = 1;
            }
            holder.name.setLayoutParams(layoutParams);
        }
    }

    /**
     * One holder type serves all three row kinds. Only the fields for its own view type are looked
     * up; the others stay null.
     */
    class CinemaViewHolder extends RecyclerView.ViewHolder {
        CinemaInfo cinema;
        TextView name;
        TextView address;
        TextView price;
        LinearLayout nameLayout;
        TextView distance;
        TextView ticketTypes;
        LinearLayout goneLayout;
        /**
         * Cached width of the name row; 0 until the first global layout of this holder.
         */
        private int measuredWidth;
        ImageView location;
        private LinearLayout footerNoMoreLayout;
        TextView footerTip;
        TextView econvertName;
        TextView econvertTitle;


        CinemaViewHolder(int viewType ,final View itemView) {
            super(itemView);
            // The footer starts with its load-more part hidden and its "no more" part INVISIBLE.
            // bindItem later switches that part to VISIBLE or GONE.
            if(viewType == TYPE_FOOTER){
                footerNoMoreLayout = itemView.findViewById(MovieResources.IdRes.layout_no_more);
                footerTip = itemView.findViewById(MovieResources.IdRes.tvFootTip);
                View loadMoreLayout = itemView.findViewById(MovieResources.IdRes.layout_load_more);
                loadMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadMoreLayout, View.GONE);
                footerTip.setText("已经到底了");
                footerNoMoreLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(footerNoMoreLayout, View.INVISIBLE);
            }else {
                if(viewType == TYPE_ECONVERT){
                    econvertName = itemView.findViewById(MovieResources.IdRes.tvEName);
                    econvertTitle = itemView.findViewById(MovieResources.IdRes.tvEInfo);
                }else {
                    name  = itemView.findViewById(MovieResources.IdRes.tv_cinema_name);
                    address = itemView.findViewById(MovieResources.IdRes.tv_cinema_address);
                    price = itemView.findViewById(MovieResources.IdRes.tvPrice);
                    nameLayout = itemView.findViewById(MovieResources.IdRes.llName);
                    distance = itemView.findViewById(MovieResources.IdRes.tv_distance);
                    ticketTypes = itemView.findViewById(MovieResources.IdRes.tvTicketType);
                    this.goneLayout = itemView.findViewById(MovieResources.IdRes.lyHasGone);
                    location = itemView.findViewById(MovieResources.IdRes.ivLocation);
                }
            }
        }

        void setCinema(CinemaInfo cinema) {
            this.cinema = cinema;
        }
    }


    /**
     * Replaces the cinemas and notifies, which also redraws with whatever ads list is set at that
     * moment.
     */
    public void setCinemas(List<CinemaInfo> cinemas){
        this.cinemas = cinemas;
        notifyDataSetChanged();
    }

    public void setListener(ClickListener<CinemaInfo> listener){
        this.listener = listener;
    }

    public void releaseHolder(CinemaViewHolder holder){
        super.onViewRecycled(holder);
    }

    /**
     * Only stores the ads. The rows change at the next notification, such as the one setCinemas
     * sends.
     */
    public void setEconvertAds(List<ResEConvertAd> econvertAds) {
        this.econvertAds = econvertAds;
    }
}
