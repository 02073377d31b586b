/*
 * Drives a three-tab filter bar (district, buy type, sort) over a cinema list, backed by one
 * SelectPop popup. bindData stores the lists and, when given a bar view, finds the tab views,
 * creates or refills the popup, derives districts from the full cinema list and puts every label
 * back to its default. A tab click first consumes any pending action, then loads that tab's
 * options into the popup, toggles it under the tab and, while it stays open, highlights the tab
 * and fades in the linked views. A selection writes the chosen label back into the tab and is
 * passed on to the outer select listener. Dismissing the popup restores all three tabs and hides
 * the linked views. bindData with a non-null anchor must run before any click, because onClick
 * uses selectPop without a null check.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.mall.base.utils.FloatAnimator;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.MsgSwitchUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.movie.MovieResources.ColorRes;
import com.sollario.mall.movie.MovieResources.DrawableRes;
import com.sollario.mall.movie.MovieResources.IdRes;
import com.sollario.mall.movie.MovieResources.MipmapRes;
import com.sollario.mall.movie.activity.FitCinemaActivity;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.District;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院筛选辅助
 */
public class CinemaFilterHelper implements View.OnClickListener {

    private Context context;
    private String pageTag;
    private SelectPop.SelectCallback selectListener;

    /**
     * Filtered list handed to the popup as its cinema items; replaced on every bindData.
     */
    private List<CinemaInfo> cinemas;

    /**
     * Unfiltered list, used only to derive the district options.
     */
    private List<CinemaInfo> allCinemas;

    private List<District> districts;

    /**
     * Pairs of sort code and label. The codes are matched against selectPop.getSelectedSort() in
     * refreshLabels, and list positions are used as selection indexes in the popup callback.
     */
    private List<Pair<Integer, String>> sortItems;

    private View anchorView;
    private SelectPop selectPop;

    private LinearLayout llDistrict, llSort;
    private TextView tvDistrict, tvSort;
    private ImageView ivDistrict, ivSort;

    /**
     * Made visible and alpha-animated while a tab's popup is open, and hidden again on dismiss.
     */
    private View[] linkedViews;
    private FloatAnimator alphaAnimator;


    /**
     * Read once on the next tab click by consumePendingAction. 1 resets the popup's selection, 3
     * is cleared without a reset, and any other value is left as it is.
     */
    private int pendingAction = 0;//0.无; 1.重置为待选择;

    /**
     * Passed to the popup as its sort-fixed flag only when the popup is first created, and checked
     * on every buildSortItems call, so set it before the first bindData.
     */
    private boolean recentDisabled;

    private List<String> buyTypes;
    private LinearLayout llBuyType;
    private TextView tvBuyType;
    private ImageView ivBuyType;
    /**
     * Only read in bindViews, so it must be set before bindData to take effect.
     */
    private boolean hideBuyType;

    public CinemaFilterHelper(Context context) {
        this.context = context;
    }

    public void setHideBuyType(boolean hideBuyType) {
        this.hideBuyType = hideBuyType;
    }

    public void setRecentDisabled(boolean recentDisabled) {
        this.recentDisabled = recentDisabled;
    }

    /**
     * With a null anchor the data is only stored: no popup is created and no listeners are
     * attached, so the getters return 0 until a later call passes a view. Each call with an anchor
     * finds the views again, sets the popup listeners again and replaces the animator.
     */
    public void bindData(String pageTag, List<CinemaInfo> allCinemas, List<CinemaInfo> filterCinemas, View anchorView, int pendingAction) {
        this.pageTag = pageTag;
        this.allCinemas = allCinemas;
        this.cinemas = filterCinemas;
        this.anchorView = anchorView;
        this.pendingAction = pendingAction;
        if (anchorView != null) {
            bindViews();
            setupPopup();
        }
    }

    private void bindViews() {
        llDistrict = (LinearLayout) anchorView.findViewById(IdRes.ll_district);
        llBuyType = (LinearLayout) anchorView.findViewById(IdRes.llBuyType);
        // The buy-type tab is hidden on the fit-cinema page or when hideBuyType is set, though its
        // click listener is still attached below.
        if (isFitCinemaPage() || hideBuyType) {
            llBuyType.setVisibility(View.GONE);
        }
        llSort = (LinearLayout) anchorView.findViewById(IdRes.ll_sort);
        tvDistrict = (TextView) anchorView.findViewById(IdRes.tv_district);
        tvBuyType = (TextView) anchorView.findViewById(IdRes.tvBuyType);
        tvSort = (TextView) anchorView.findViewById(IdRes.tv_sort);
        ivDistrict = (ImageView) anchorView.findViewById(IdRes.iv_district);
        ivSort = (ImageView) anchorView.findViewById(IdRes.iv_sort);
        ivBuyType = (ImageView) anchorView.findViewById(IdRes.ivBuyType);
        llDistrict.setOnClickListener(this);
        llBuyType.setOnClickListener(this);
        llSort.setOnClickListener(this);
    }

    private boolean isFitCinemaPage() {
        return FitCinemaActivity.TAG.equals(pageTag);
    }

    private void setupPopup() {
        initPopupAndData();
        bindPopupListeners();
    }

    /**
     * Only the first bind creates the popup; later binds swap in the new filtered list. Districts
     * come from allCinemas, so the district options cover every cinema, not just the filtered
     * ones.
     */
    private void initPopupAndData() {
        if (selectPop == null) {
            selectPop = new SelectPop(context, pageTag, cinemas);
            selectPop.setSortFixed(recentDisabled);
        } else {
            selectPop.setCinemaItems(cinemas);
        }
        districts = new CinemaManager().extractDistricts(allCinemas);
        resetLabels();
    }

    /**
     * Rebuilds buyTypes and sortItems on every call and shows the first entry of each. Popup
     * indexes therefore always refer to these fresh lists, and any label from an earlier selection
     * is lost.
     */
    private void resetLabels() {
        if (tvDistrict != null) {
            tvDistrict.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
            tvDistrict.setText("全城");
        }

        buyTypes = new ArrayList<>();
        buyTypes.add("APP订票");
        buyTypes.add("前台兑换");
        if (tvBuyType != null) {
            tvBuyType.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
            tvBuyType.setText(buyTypes != null && buyTypes.size() > 0 ? buyTypes.get(0) : "APP订票");
        }

        buildSortItems();

        if (tvSort != null) {
            tvSort.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
            tvSort.setText(sortItems != null && sortItems.size() > 0 ? sortItems.get(0).second : "离我最近");
        }
    }

    /**
     * 刷新排序
     */
    public void refreshLabels() {
        // Sets the labels back to their defaults, then puts the sort label back by matching the
        // popup's selected code. With items [(1,…),(2,…)] and selected sort 2, tvSort shows the
        // second label; with no match (for example 0), the default stays. The district and
        // buy-type labels stay at their defaults.
        resetLabels();
        if (selectPop != null) {
            if (sortItems != null && sortItems.size() > 0) {
                String sortTxt = null;
                for (Pair<Integer, String> pair : sortItems) {
                    if (pair.first == selectPop.getSelectedSort()) {
                        sortTxt = pair.second;
                        break;
                    }
                }
                if (!StringUtils.isEmpty(sortTxt) && tvSort != null) {
                    tvSort.setText(sortTxt);
                }
            }
            selectPop.getSelectedSort();
        }
    }

    /**
     * Code 1 is added first only when recentDisabled is false and the custom-recommend switch is
     * on, which gives [(1,…),(2,…)]; otherwise the list is just [(2,…)]. Index 0 may therefore
     * stand for either code.
     */
    public void buildSortItems() {
        sortItems = new ArrayList<>();
        boolean isRecommendEnable = MsgSwitchUtils.getInstance().isCustomRecommendEnabled(context);
        if (!recentDisabled && isRecommendEnable) {
            sortItems.add(new Pair<>(1, "最近去过"));
        }
        sortItems.add(new Pair<>(2, "离我最近"));
    }

    private void bindPopupListeners() {
        // Each animation value is applied as alpha to every linked view; the animation is started
        // by the show*State methods.
        alphaAnimator = new FloatAnimator();
        alphaAnimator.setValueListener(new FloatAnimator.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                if (linkedViews != null) {
                    for (View linkedView : linkedViews) {
                        linkedView.setAlpha(value);
                    }
                }
            }
        });
        // Restores all three tabs whichever one was open. The views are used without null checks,
        // which relies on bindViews having run before setupPopup.
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context != null) {
                    tvDistrict.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
                    tvBuyType.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
                    tvSort.setTextColor(context.getResources().getColor(ColorRes.black_191a1b));
                }

                ivDistrict.setImageResource(MipmapRes.icon_down_arrow);
                ivBuyType.setImageResource(MipmapRes.icon_down_arrow);
                ivSort.setImageResource(MipmapRes.icon_down_arrow);

                if (linkedViews != null) {
                    for (View linkView : linkedViews) {
                        linkView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The label branch follows selectPop.getCurrentType() rather than the type argument. index
        // is used directly on the local list, so the popup's option order must match the lists
        // handed to it in onClick and updateData. The outer listener is always called, even when
        // no label was changed.
        selectPop.setCallback(new SelectPop.SelectCallback() {
            @Override
            public void onSelected(int type, int index, List<CinemaInfo> cinemas) {
                // 1: 地区, 3: 购票方式, 2: 排序
                if (selectPop.getCurrentType() == 1) {
                    if (tvDistrict != null && districts != null) {
                        District district = districts.get(index);
                        tvDistrict.setText(district.getName());
                    }
                } else if (selectPop.getCurrentType() == 3) {
                    if (tvBuyType != null && ListUtils.isNotEmpty(buyTypes)) {
                        tvBuyType.setText(buyTypes.get(index));
                    }
                } else if (selectPop.getCurrentType() == 2) {
                    if (tvSort != null && ListUtils.isNotEmpty(sortItems)) {
                        tvSort.setText(sortItems.get(index).second);
                    }
                }
                if (selectListener != null) {
                    selectListener.onSelected(type, index, cinemas);
                }
            }
        });
    }

    /**
     * The pending action is consumed before the popup is filled and toggled, so a pending reset
     * takes effect before the options are shown.
     */
    @Override
    public void onClick(View v) {
        consumePendingAction();
        if (v.getId() == IdRes.ll_district) {
            selectPop.showDistricts(districts);
            selectPop.toggle(llDistrict);
            showDistrictState();
        }
        if (v.getId() == IdRes.llBuyType) {
            selectPop.showBuyTypes(buyTypes);
            selectPop.toggle(llBuyType);
            showBuyTypeState();
        } else if (v.getId() == IdRes.ll_sort) {
            selectPop.showSorts(sortItems);
            selectPop.toggle(llSort);
            showSortState();
        }
    }

    // 打开筛选前处理待执行的操作
    private void consumePendingAction() {
        // Both handled codes return to 0, so the action runs at most once per bindData.
        if (3 == pendingAction) {
            pendingAction = 0;
        } else if (1 == pendingAction) {
            selectPop.reset();
            pendingAction = 0;
        }
    }

    public void setLinkedViews(View... linkViews) {
        this.linkedViews = linkViews;
    }

    public void setSelectListener(SelectPop.SelectCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Context and each view are checked for null, so this can be called before any anchor is
     * bound; in that case it only rebuilds the option lists.
     */
    public void reset() {
        if (context != null) {
            resetLabels();
        }

        if (ivDistrict != null) {
            ivDistrict.setImageResource(MipmapRes.icon_down_arrow);
        }

        if (ivBuyType != null) {
            ivBuyType.setImageResource(MipmapRes.icon_down_arrow);
        }

        if (ivSort != null) {
            ivSort.setImageResource(MipmapRes.icon_down_arrow);
        }

        if (selectPop != null) {
            selectPop.reset();
        }
    }

    /**
     * Returns 0 when no popup exists yet, which is not one of the sort codes built here.
     */
    public int getSelectedSort() {
        return selectPop != null ? selectPop.getSelectedSort() : 0;
    }

    public int getSelectedBuyType() {
        return selectPop != null ? selectPop.getSelectedBuyType() : 0;
    }

    /**
     * Reloads the popup with all three current option lists and refreshes it; does nothing before
     * a popup exists.
     */
    public void updateData() {
        if (selectPop != null) {
            selectPop.showDistricts(districts);
            selectPop.showBuyTypes(buyTypes);
            selectPop.showSorts(sortItems);
            selectPop.refresh();
        }
    }

    /**
     * Only acts when the toggle has left the popup open; when the toggle closed it, the dismiss
     * listener has already restored the tab. The district tab uses the theme colour, while the
     * other two tabs use red_ff5200.
     */
    private void showDistrictState() {
        if (selectPop.isShowing()) {
            if (tvDistrict != null && context != null) {
                tvDistrict.setTextColor(context.getResources().getColor(ColorRes.theme_color_ff5f16));
            }

            if (ivDistrict != null) {
                ivDistrict.setImageResource(DrawableRes.icon_red_up_arrow);
            }

            if (linkedViews != null) {
                for (View view : linkedViews) {
                    view.setVisibility(View.VISIBLE);
                }
                if (alphaAnimator != null) {
                    alphaAnimator.startAnimation();
                }
            }
        }
    }

    private void showBuyTypeState() {
        if (selectPop.isShowing()) {
            if (tvBuyType != null && context != null) {
                tvBuyType.setTextColor(context.getResources().getColor(ColorRes.red_ff5200));
            }

            if (ivBuyType != null) {
                ivBuyType.setImageResource(DrawableRes.icon_red_up_arrow);
            }

            if (linkedViews != null) {
                for (View view : linkedViews) {
                    view.setVisibility(View.VISIBLE);
                }
                if (alphaAnimator != null) {
                    alphaAnimator.startAnimation();
                }
            }
        }
    }

    private void showSortState() {
        if (selectPop.isShowing()) {
            if (tvSort != null && context != null) {
                tvSort.setTextColor(context.getResources().getColor(ColorRes.red_ff5200));
            }

            if (ivSort != null) {
                ivSort.setImageResource(DrawableRes.icon_red_up_arrow);
            }

            if (linkedViews != null) {
                for (View view : linkedViews) {
                    view.setVisibility(View.VISIBLE);
                }
                if (alphaAnimator != null) {
                    alphaAnimator.startAnimation();
                }
            }
        }
    }
}
