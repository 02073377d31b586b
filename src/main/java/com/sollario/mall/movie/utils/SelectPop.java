/*
 * A drop-down PopupWindow that lets the user pick a district, a buy type or a sort order for a
 * cinema list. It reuses one RecyclerView, and showDistricts, showBuyTypes and showSorts each swap
 * in their own layout manager and adapter. selectedDistrict and selectedBuyType hold adapter
 * positions, while selectedSort holds the integer key of a sort pair. Each pick, and refresh,
 * rebuilds filteredCinemas from cinemaItems: first by district, then by buy type unless the source
 * is FitCinemaActivity, then sorted with CinemaManager, and the result goes to SelectCallback.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.activity.FitCinemaActivity;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.District;

import java.util.ArrayList;
import java.util.List;

public class SelectPop extends PopupWindow {

    private RecyclerView recyclerView;
    private Context context;
    private SelectCallback callback;

    private DistrictAdapter districtAdapter;
    private BuyTypeAdapter buyTypeAdapter;
    private SortAdapter sortAdapter;

    /**
     * Indexes districts, where index 0 is the empty-name entry DistrictAdapter inserts, meaning no
     * district filter.
     */
    private int selectedDistrict = 0;
    /**
     * Passed as buyType to filterByTicketType, so 0 keeps seat-selection cinemas and 1 keeps
     * e-ticket cinemas.
     */
    private int selectedBuyType = 0;
    /**
     * 1 is the sortCinemas type for visited-then-distance ordering.
     */
    private int selectedSort = 1;
    /**
     * When true, filtering always sorts with type 2, by distance only, whatever selectedSort
     * holds.
     */
    private boolean sortFixed;

    private List<District> districts;//影院所在的地区
    private List<CinemaInfo> cinemaItems;
    /**
     * This field itself is handed to the callback. With no district filter it is cleared and
     * refilled in place on the next pass, so an earlier receiver's reference changes too.
     */
    private List<CinemaInfo> filteredCinemas;

    /**
     * 1 after showDistricts, 2 after showSorts, 3 after showBuyTypes, 0 after refresh.
     */
    private int currentType;

    /**
     * Compared with FitCinemaActivity.TAG to decide whether buy-type filtering is skipped.
     */
    private String source;
    CinemaManager cinemaManager;

    /**
     * Both lists start as new copies of items, so later adds to or removals from the caller's list
     * do not affect them. The popup is screen-wide, wraps its height, and is focusable and
     * outside-touchable so a touch outside can dismiss it.
     */
    public SelectPop(Context context, String source, List<CinemaInfo> items) {
        super(context);
        this.context = context;
        cinemaItems = new ArrayList<>();
        cinemaItems.addAll(items);
        this.source = source;

        filteredCinemas = new ArrayList<>();
        filteredCinemas.addAll(items);

        View contentView = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.dialog_recyclerview, null);
        recyclerView = (RecyclerView) contentView;
        setContentView(contentView);
        setWidth(DensityUtils.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);
    }

    public void setSortFixed(boolean sortFixed) {
        this.sortFixed = sortFixed;
    }

    /**
     * Replaces the source reference without copying, unlike the constructor. It takes effect at
     * the next filter pass.
     */
    public void setCinemaItems(List<CinemaInfo> cinemaItems){
        this.cinemaItems = cinemaItems;
    }

    /**
     * The same list object goes to DistrictAdapter, which may insert the no-filter entry at index
     * 0, so district indices and adapter positions stay aligned for selectDistrict. The grid has
     * four columns with right and bottom padding.
     */
    public void showDistricts(List<District> districts) {
        this.districts = districts;

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        districtAdapter = new DistrictAdapter(districts);
        recyclerView.setAdapter(districtAdapter);

        recyclerView.setPadding(0, 0,
                context.getResources().getDimensionPixelOffset(MovieResources.DimenRes.px19),
                context.getResources().getDimensionPixelOffset(MovieResources.DimenRes.px27));


        currentType = 1;
    }

    public void showBuyTypes(List<String> items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        buyTypeAdapter = new BuyTypeAdapter(items);
        recyclerView.setAdapter(buyTypeAdapter);

        recyclerView.setPadding(0, 0, 0, 0);

        currentType = 3;
    }

    /**
     * If the current selectedSort key is missing from the new items, the first item's key is used
     * instead. Example: selectedSort 1 with keys {2, 3} becomes 2. Null or empty items leave it
     * unchanged.
     */
    public void showSorts(List<Pair<Integer, String>> items) {
        if(items!=null && items.size()>0){
            boolean isContainSelect = false;
            for (Pair<Integer, String> item : items) {
                if(selectedSort == item.first){
                    isContainSelect = true;
                    break;
                }
            }
            if(!isContainSelect){
                selectedSort = items.get(0).first;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        sortAdapter = new SortAdapter(items);
        recyclerView.setAdapter(sortAdapter);

        recyclerView.setPadding(0, 0, 0, 0);

        currentType = 2;
    }

    private void selectDistrict(int position) {

        // The position becomes the district index and is also the state passed to the callback.
        selectedDistrict = position;
        applyFilter(selectedDistrict);
        districtAdapter.notifyDataSetChanged();
        dismiss();

    }

    private void selectBuyType(int position) {
        // The position is both the buyType for filterByTicketType and the callback state.
        selectedBuyType = position;
        applyFilter(selectedBuyType);
        buyTypeAdapter.notifyDataSetChanged();
        dismiss();
    }

    private void selectSort(int position, int resId) {
        // The key drives sorting and the check mark, but the row position is what reaches the
        // callback as state.
        selectedSort = resId;
        applyFilter(position);
        sortAdapter.notifyDataSetChanged();
        dismiss();
    }

    /**
     * Filtering runs only when a callback is set. Without one, the selections change but
     * filteredCinemas is left as it was.
     */
    private void applyFilter(int state) {
        if (callback != null) {
            prepareFiltered();

            if (!isFitCinema()) {
                getCinemaManager().filterByTicketType(filteredCinemas, selectedBuyType);
            }

            if (sortFixed) {
                getCinemaManager().sortCinemas(filteredCinemas, 2);
            } else {
                getCinemaManager().sortCinemas(filteredCinemas, selectedSort);
            }

            callback.onSelected(selectedBuyType, state, filteredCinemas);
        }
    }

    /**
     * Only resets the selection fields and redraws the district and sort rows. The list is not
     * refiltered until refresh or another pick. When sorts were shown, their first key replaces
     * the default 1.
     */
    public void reset() {
        selectedDistrict = 0;
        selectedBuyType = 0;
        selectedSort = 1;

        if(sortAdapter!=null && sortAdapter.getItems()!=null && sortAdapter.getItems().size()>0){
            selectedSort = sortAdapter.getItems().get(0).first;
        }

        if (districtAdapter != null) {
            districtAdapter.notifyDataSetChanged();
        }

        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }

    private void clearFiltered() {
        if (ListUtils.isNotEmpty(filteredCinemas)) {
            filteredCinemas.clear();
        }
    }

    /**
     * Same pipeline as applyFilter, but it runs without a callback too and reports state -1. It
     * needs districts non-null rather than non-empty. If districts is null while a district is
     * selected, filteredCinemas keeps its previous contents before the buy-type and sort steps.
     */
    public void refresh() {
        currentType = 0;

        if (selectedDistrict == FILTER_ALL) {
            clearFiltered();
            filteredCinemas.addAll(cinemaItems);
        } else {
            if (null != districts) {
                filteredCinemas = getCinemaManager().filterByDistrict(cinemaItems,districts.get(selectedDistrict));
            }
        }


        if (!isFitCinema()) {
            getCinemaManager().filterByTicketType(filteredCinemas, selectedBuyType);
        }

        if (sortFixed) {
            getCinemaManager().sortCinemas(filteredCinemas, 2);
        } else {
            getCinemaManager().sortCinemas(filteredCinemas, selectedSort);
        }

        if (callback != null) {
            callback.onSelected(selectedBuyType, -1, filteredCinemas);
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Opens 1 px below parent, or closes the popup if it is already showing.
     */
    public void toggle(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 1);
        } else {
            dismiss();
        }
    }

    public int getSelectedSort() {
        return selectedSort;
    }

    public int getSelectedBuyType() {
        return selectedBuyType;
    }

    /**
     * With a district chosen, filteredCinemas is replaced by the new list from filterByDistrict
     * rather than filled in place. If districts is empty, the previous contents are kept.
     */
    private void prepareFiltered() {
        if (selectedDistrict == FILTER_ALL) {
            clearFiltered();
            filteredCinemas.addAll(cinemaItems);
        } else {
            if (ListUtils.isNotEmpty(districts)) {
                filteredCinemas = getCinemaManager().filterByDistrict(cinemaItems,districts.get(selectedDistrict));
            }
        }
    }

    private boolean isFitCinema() {
        return FitCinemaActivity.TAG.equals(source);
    }

    /**
     * Created lazily, one per popup. Only its list helpers are used here.
     */
    private CinemaManager getCinemaManager() {
        if (cinemaManager == null) {
            cinemaManager = new CinemaManager();
        }
        return cinemaManager;
    }

    /**
     * Index of the inserted no-filter district entry.
     */
    private static final int FILTER_ALL = 0;

    public interface SelectCallback {
        /**
         * state is the picked position, or -1 when the call comes from refresh.
         */
        void onSelected(int ticketType, int state, List<CinemaInfo> items);
    }

    public  class DistrictAdapter extends RecyclerView.Adapter {

        private List<District> districts;

        /**
         * Prepends an empty-name District unless the first entry already has an empty name, so
         * showing the same list again adds no second one. This modifies the caller's list. A null
         * list is kept and shows no rows.
         */
        public DistrictAdapter(List<District> districts) {
            // 首位插入名称为空的区域，对应不按区域过滤
            if(null!=districts){
                if(districts.size()==0 || !"".equals(districts.get(0).getName())){
                    District district = new District();
                    district.setName("");
                    districts.add(0,district);
                }
            }
            this.districts = districts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_district, parent, false);
            return new DistrictAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DistrictAdapter.ViewHolder dHolder = (DistrictAdapter.ViewHolder) holder;
            // Highlighted when the bound position equals selectedDistrict. The click handler uses
            // the position captured at bind time.
            if (selectedDistrict == position) {
                dHolder.label.setBackgroundResource(MovieResources.Drawable2.shape_bg_rect_red);
                dHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.red_ff5200));
            } else {
                dHolder.label.setBackgroundResource(MovieResources.Drawable2.shape_bg_rect_gray);
                dHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_797d82));
            }
            dHolder.label.setText(districts.get(position).getName());
            dHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDistrict(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return districts == null ? 0 : districts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public ViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(MovieResources.IdRes.tv_name);
            }
        }
    }

    public  class BuyTypeAdapter extends RecyclerView.Adapter {

        private List<String> items;

        public BuyTypeAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_sort, parent, false);
            return new BuyTypeAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BuyTypeAdapter.ViewHolder bHolder = (BuyTypeAdapter.ViewHolder) holder;
            // The first row has no divider. This adapter reuses the item_sort layout.
            if (position == 0) {
                bHolder.divider.setVisibility(View.GONE);
            } else {
                bHolder.divider.setVisibility(View.VISIBLE);
            }
            bHolder.label.setText(items.get(position));


            // Selection is matched by position, the same index later passed to filterByTicketType.
            if (selectedBuyType == position) {
                bHolder.checkIcon.setVisibility(View.VISIBLE);
                bHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.theme_color_ff5f16));
            } else {
                bHolder.checkIcon.setVisibility(View.INVISIBLE);
                bHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_797d82));
            }

            bHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBuyType(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView label;
            ImageView checkIcon;
            View divider;


            public ViewHolder(View itemView) {
                super(itemView);


                label = (TextView) itemView.findViewById(MovieResources.IdRes.tv_name);
                checkIcon = (ImageView) itemView.findViewById(MovieResources.IdRes.iv_selected);
                divider = itemView.findViewById(MovieResources.IdRes.line);
            }
        }
    }

    public class SortAdapter extends RecyclerView.Adapter {
        private List<Pair<Integer,String>> items;

        public SortAdapter(List<Pair<Integer,String>> items) {
            this.items = items;
        }

        public List<Pair<Integer, String>> getItems() {
            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_sort, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder sHolder = (ViewHolder) holder;
            if (position == 0) {
                sHolder.divider.setVisibility(View.GONE);
            } else {
                sHolder.divider.setVisibility(View.VISIBLE);
            }
            sHolder.label.setText(items.get(position).second);
            // Selection is matched by sort key rather than position, so the check mark follows the
            // key chosen in showSorts or reset.
            if (selectedSort == items.get(position).first) {
                sHolder.checkIcon.setVisibility(View.VISIBLE);
                sHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.theme_color_ff5f16));
            } else {
                sHolder.checkIcon.setVisibility(View.INVISIBLE);
                sHolder.label.setTextColor(context.getResources().getColor(MovieResources.Color2.gray_797d82));
            }
            sHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSort(position, items.get(position).first);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView label;
            ImageView checkIcon;
            View divider;


            public ViewHolder(View itemView) {
                super(itemView);

                label = (TextView) itemView.findViewById(MovieResources.IdRes.tv_name);
                checkIcon = (ImageView) itemView.findViewById(MovieResources.IdRes.iv_selected);
                divider = itemView.findViewById(MovieResources.IdRes.line);
            }
        }
    }
    
}
