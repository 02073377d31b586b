/*
 * Shows a RecyclerView of cards followed by one footer row, and styles each card by whether it is
 * valid and by its display type (count-based or balance-based). When the adapter is checkable,
 * each card also gets a check icon. Cards whose selectable count is variable also get a plus/minus
 * panel that slides in or out as the card is checked. The adapter never changes a card's check
 * state or deducted count itself: taps are reported to CardCheckListener, and the rows show the
 * new state only after the items are updated and bound again. selectedMap remembers, per unique
 * card id, whether the panel is shown, so the slide animation runs only when that state changes.
 */
package com.sollario.mall.deduct.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 卡列表的Adapter
 * </pre>
 */
public class CardListAdapter<M extends CardItem, H extends CardListAdapter.CardListBaseHolder> extends RecyclerView.Adapter {
    /**
     * Gets check-icon taps (showSelectCount false, count 0) and plus/minus taps (showSelectCount
     * true with the new count). It is public, so it can be assigned directly as well as through
     * setCheckListener.
     */
    public CardCheckListener checkListener;
    protected Context context;
    /**
     * Card rows in display order, where setItems moves invalid cards to the end. A null or empty
     * list shows nothing, not even the footer.
     */
    protected List<M> items;
    /**
     * The most recently inflated footer row, kept so setFootTipVisible can update it without a
     * rebind. It is null until the first footer is created.
     */
    private View footView;
    /**
     * Read only when a footer holder is constructed, so it has to be set before the footer row is
     * first created for the text to appear.
     */
    private String footTip;
    private boolean hideInvalid;
    /**
     * Set once in the constructor from ProviderRouter.isFromPay. It turns on the check icons and
     * count panels, and it hides both the invalid-reason icon and the footer's invalid-card link.
     */
    private boolean checkable;//是否可以勾选卡券
    private CardItemClickListener itemClickListener;
    private View.OnClickListener footClickListener;
    /**
     * bindHolder uses this only to turn the footer divider lines on. When footTipVisible is false
     * the lines are hidden whatever this value is.
     */
    private boolean lineVisible;
    private boolean footTipVisible = false;
    /**
     * Keyed by getUniqueCardId and set to true once the count panel has been shown for that card.
     * On each bind it is compared with isCheck: a changed state runs the slide animation, an
     * unchanged state only sets visibility. This keeps a recycled row from replaying the
     * animation.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Lower bound for the deducted count. changeCount rejects going below it, and
     * updateSelectCount shows the grey minus drawable at or below it.
     */
    private int minCount = 1;

    public CardListAdapter(Context context) {
        this.context = context;
        this.checkable = ProviderRouter.isFromPay(context);
    }

    /**
     * View type 102 (the last position) inflates the footer layout and every other type inflates
     * the card layout. Both end up in a CardListBaseHolder, which looks up different views for
     * each type.
     */
    public H createHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(DeductResources.LayoutIds.item_card_foot_view, parent, false);
            view.setVisibility(View.VISIBLE);
            // Each new footer replaces the stored reference, so setFootTipVisible only reaches the
            // latest footer.
            footView = view;
        } else {
            view = LayoutInflater.from(context).inflate(DeductResources.LayoutIds.item_card, parent, false);
        }
        return (H) new CardListBaseHolder(view, viewType);
    }

    /**
     * Footer rows only toggle views from footTipVisible, checkable, hideInvalid and lineVisible.
     * Card rows are handed to bindItem.
     */
    public void bindHolder(H holder, final int position) {
        if (holder == null) {
            return;
        }
        int viewType = getItemViewType(position);
        if (102 == viewType) {//底部的view
            if (footTipVisible) {
                holder.footTipText.setVisibility(View.VISIBLE);
                // The invalid-card link shows only when the adapter is not checkable and
                // hideInvalid is off. setFootTipVisible applies the same rule.
                if (!this.checkable && !this.hideInvalid) {
                    holder.invalidCardLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.invalidCardLayout.setVisibility(View.GONE);
                }
                // This branch only ever shows the lines and never hides them, so a recycled footer
                // keeps its lines until footTipVisible becomes false.
                if (lineVisible) {//底部是否有分隔线
                    holder.leftLine.setVisibility(View.VISIBLE);
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.footTipText.setVisibility(View.GONE);
                holder.invalidCardLayout.setVisibility(View.GONE);
                holder.leftLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
            }

        } else {//卡列表
            //设置数据
            M item = items.get(position);
            // A null entry leaves the recycled row showing its previous content, because
            // resetHolder runs only inside bindItem.
            if (item != null) {
                bindItem(holder, position, item);
            }

        }
    }

    /**
     * Clears the row first, then fills in colors, count, name, number, discount, area text and
     * expiry, and last the check state when checkable. The order matters: the valid or invalid
     * style sets all text colors before the expiry check, and that check may then turn the date
     * red.
     */
    protected void bindItem(H holder, final int position, final M item) {
        if (holder == null || item == null) {
            return;
        }
        holder.setItem(item);
        //reset ui
        resetHolder(holder, position);

        //设置图片颜色
        if (CardItem.Valid_yes == item.getValidFlag()) {
            // canUse is worked out from validFlag on every bind and read later by bindCheckIcon,
            // so this has to run before the check icon is set.
            item.setCanUse(true);
            applyValidStyle(holder, item);
        } else {
            item.setCanUse(false);
            applyInvalidStyle(holder, item.getValidFlag(), item);
        }

        //设置未点数
        if (CardUtils.isCardTypeOne(item.getDisplayType())) {//优惠卡
            holder.countText.setText(item.getCount() + "");
            holder.unitText.setText("张票");

            //设置卡的名称
            if (!StringUtils.isEmpty(item.getCardName())) {

                holder.cardNameText.setText(item.getCardName());
            } else {
                holder.cardNameText.setText("票数券");
            }
        } else {//积分卡
            String priceWithoutUnit = PriceUtils.getInstance().formatPriceTrimmed(item.getCardBalance());
            // A decimal balance is split so the integer part is 35dp and the dot plus fraction is
            // 15dp. For example, if the formatter returns "12.50", index is 2: the span [0,2) is
            // large and [2,5) is small. A balance without a dot is shown unstyled.
            if (priceWithoutUnit.contains(".")) {
                SpannableString msp = new SpannableString(priceWithoutUnit);
                int index = priceWithoutUnit.indexOf(".");
                msp.setSpan(new AbsoluteSizeSpan(35, true), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                msp.setSpan(new AbsoluteSizeSpan(15, true), index, priceWithoutUnit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                holder.countText.setText(msp);
            } else {
                holder.countText.setText(priceWithoutUnit);
            }
            holder.unitText.setText("点");

            if (!StringUtils.isEmpty(item.getCardName())) {
                holder.cardNameText.setText(item.getCardName());
            } else {
                holder.cardNameText.setText("积分卡");
            }
        }

        //设置卡号
        if (!StringUtils.isEmpty(item.getCardNum())) {
            holder.cardNumText.setText(StringUtils.groupBy(item.getCardNum(), 4));
        }

        //设置折扣信息
        if (CardUtils.isCardTypeOne(item.getDisplayType())) {//优惠卡显示组合信息
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(item.getCommonRemark() + "");
        } else {//积分卡不显示组合信息
            holder.discountText.setVisibility(View.GONE);
        }

        //设置可用的电影院
        if (item.getTicketInfo() != null && !StringUtils.isEmpty(item.getTicketInfo().getAreaLimitText())) {
            holder.cinemaText.setText(item.getTicketInfo().getAreaLimitText());
        }

        //设置日期
        holder.cardDateText.setText(DateUtils.formatDate(Long.valueOf(item.getEndDate() * 1000L), "yyyy-MM-dd") + " 到期");
        if (item.getValidFlag() == CardItem.Valid_yes) { //卡有效，判断卡过期时间，设置日期颜色
            // Remaining seconds are measured against server time. The date turns red only when
            // they are strictly between 0 and 30 days (30*24*60*60 = 2,592,000 s). Dates already
            // past or further away keep the white color from applyValidStyle.
            long expireForSeconds = item.getEndDate() - DateUtils.getInstance().getServerTime();
            if (0 < expireForSeconds && expireForSeconds < 30 * 24 * 60 * 60) {
                holder.cardDateText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.red_ff5200));
            }
        }

        // The check icon and count panel are bound only when checkable. Otherwise resetHolder has
        // already hidden the check icon.
        if (checkable) {
            //设置或取消勾选
            bindCheckIcon(holder, item);
            //折叠加减数量布局
            updateSelectCount(item, holder.itemView);

            if (item.getTicketInfo() != null) {
                noop();
            }

            //不可用类型
            if (CardItem.UseFlag_canUse != item.getValidFlag()) {
                holder.notUseText.setText(item.getCheckMsg() + "");
            } else {
                //因为某某某不可用
                if (item.isCheck()) {
                    holder.notUseText.setText(item.getCheckMsg() + "");
                } else {
                    holder.notUseText.setText("");
                }
            }
        }
    }

    /**
     * Drives the plus/minus panel for cards whose getCanSelectCount is SelectCount_viable; every
     * other card has the panel hidden. isCheck and the remembered state give four cases: checked
     * and shown shows it without animation; checked and not shown records the state and slides it
     * in; unchecked and shown records the state and slides it out; unchecked and not shown just
     * hides it.
     */
    private void updateSelectCount(CardItem item, View itemView) {
        if (item != null && item.getCanSelectCount() == CardItem.SelectCount_viable) {
            if (itemView != null) {
                Boolean selected = selectedMap.get(item.getUniqueCardId());
                if (selected == null) {
                    selected = false;
                }
                if (item.isCheck()) {
                    ((TextView) itemView.findViewById(DeductResources.IdRes.tvNum)).setText(item.getDeductedCount() + "");
                    // Minus gets the grey drawable at or below minCount, and plus is disabled at
                    // or above the card's count. For example, with minCount 1 and count 3, a
                    // deducted count of 1 greys minus and a count of 3 disables plus.
                    if (item.getDeductedCount() <= minCount) {
                        itemView.findViewById(DeductResources.IdRes.llReduce2).setBackgroundResource(DeductResources.DrawableIds.icon_reduce_gray);
                    } else {
                        itemView.findViewById(DeductResources.IdRes.llReduce2).setBackgroundResource(DeductResources.DrawableIds.icon_reduce_white);
                    }

                    if (item.getDeductedCount() >= item.getCount()) {
                        itemView.findViewById(DeductResources.IdRes.llPlus2).setEnabled(false);
                    } else {
                        itemView.findViewById(DeductResources.IdRes.llPlus2).setEnabled(true);
                    }

                    if (selected) {
                        View countView = itemView.findViewById(DeductResources.IdRes.ll_card_select_count);
                        countView.setAlpha(1f);
                        countView.setTranslationY(0);
                        countView.setVisibility(View.VISIBLE);
                    } else {
                        // The new state is recorded before animating, so a rebind during the
                        // animation takes the branch without animation.
                        selectedMap.put(item.getUniqueCardId(), true);
                        animateSelectCount(item, itemView, true);
                    }
                } else {
                    if (selected) {
                        selectedMap.put(item.getUniqueCardId(), false);
                        animateSelectCount(item, itemView, false);
                    } else {
                        itemView.findViewById(DeductResources.IdRes.ll_card_select_count).setVisibility(View.GONE);
                    }
                }
            }
        } else if (itemView != null) {
            //隐藏选择数量布局
            itemView.findViewById(DeductResources.IdRes.ll_card_select_count).setVisibility(View.GONE);
        }
    }

    /**
     * The slide distance is the panel's own height, so a panel that has not been measured yet
     * (height 0) waits for the next layout pass and animates then. The layout listener removes
     * itself after its first call. removeOnGlobalLayoutListener exists only from API 16
     * (JELLY_BEAN), so older versions use removeGlobalOnLayoutListener.
     */
    private void animateSelectCount(CardItem item, View itemView, final boolean show) {
        final View countView = itemView.findViewById(DeductResources.IdRes.ll_card_select_count);
        Logger.info("CardListAdapter", "showSelectCountAnimation  : " + item.getUniqueCardId());
        Logger.info("CardListAdapter", "showSelectCountAnimation  : " + countView.getHeight());
        if (show) {
            // Made visible first so the panel is laid out and gets a non-zero height to slide by.
            countView.setVisibility(View.VISIBLE);
        }
        if (countView.getHeight() > 0) {
            runSlideAnimation(countView, countView.getHeight(), show);
        } else {
            countView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.info("CardListAdapter", "onGlobalLayout  : " + countView.getHeight());
                    runSlideAnimation(countView, countView.getHeight(), show);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        countView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        countView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

        }
    }

    private void runSlideAnimation(final View countView, int height, final boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Showing fades alpha from 0 to 1 and moves translationY from height to 0. Hiding does the
        // reverse, with the same 300 ms decelerating timing. For example, with height 120 a hide
        // runs alpha 1 to 0 and translationY 0 to 120.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(countView, "alpha", show ? 0 : 1f, !show ? 0 : 1f);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(countView, "translationY", show ? height : 0, !show ? height : 0);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(translateYAnim, alphaAnim);
        animatorSet.start();

        // Only hiding sets GONE, after the fade ends, so the panel stops taking space. Showing
        // relies on the visibility set before the animation.
        if (!show) {
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    countView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets every text to white and picks the background color and image by display type.
     * Count-type cards are split further by CardUtils.isCardTypeOneAlt on the ticket info's
     * presale value, and other cards use the score backgrounds.
     */
    protected void applyValidStyle(H holder, M item) {
        if (holder == null) {
            return;
        }
        holder.countText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.unitText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.cardNameText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.cardNumText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.discountText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.cinemaText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        holder.cardDateText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        //卡的颜色
        if (CardUtils.isCardTypeOne(item.getDisplayType())) {//票数卡
            if (CardUtils.isCardTypeOneAlt(item.getTicketInfo().getIsPresale())) {
                holder.colorBackground.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_green_presale);
                holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_yes);
            } else {
                holder.colorBackground.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_ci);
                holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_cicard_yes);
            }
        } else {//积分卡
            holder.colorBackground.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_score);
            holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_score_yes);
        }
    }

    /**
     * Greys all text and the background, then picks the invalid icon from reason, which bindItem
     * passes as the card's validFlag. When checkable the icon is always hidden. Otherwise 2, 4 and
     * 5 each get their own drawable, 0 and 3 share icon_invalid, and 1 or any other value hides
     * the icon.
     */
    protected void applyInvalidStyle(H holder, int reason, M item) {
        if (holder == null) {
            return;
        }
        int color = context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5);
        holder.countText.setTextColor(color);
        holder.unitText.setTextColor(color);
        holder.cardNameText.setTextColor(color);
        holder.cardNumText.setTextColor(color);
        holder.discountText.setTextColor(color);
        holder.cinemaText.setTextColor(color);
        holder.cardDateText.setTextColor(color);
        //设置无效图标
        holder.invalidIcon.setVisibility(View.VISIBLE);

        //从支付过来则不设置图标
        if (checkable) {
            holder.invalidIcon.setVisibility(View.GONE);
        } else {
            //根据原因来设置图标
            switch (reason) {
                case 1:
                    holder.invalidIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.invalidIcon.setImageResource(DeductResources.DrawableIds.icon_freeze);
                    break;
                case 4:
                    holder.invalidIcon.setImageResource(DeductResources.DrawableIds.icon_overtime);
                    break;
                case 5:
                    holder.invalidIcon.setImageResource(DeductResources.DrawableIds.icon_hasconsume);
                    break;
                case 0:
                case 3:
                    holder.invalidIcon.setImageResource(DeductResources.DrawableIds.icon_invalid);
                    break;
                default:
                    holder.invalidIcon.setVisibility(View.GONE);
                    break;
            }
        }

        //设置颜色
        holder.colorBackground.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray);

        // Background images follow the same choice as applyValidStyle but use the "_no" drawable
        // variants.
        if (CardUtils.isCardTypeOne(item.getDisplayType())) {
            if (CardUtils.isCardTypeOneAlt(item.getTicketInfo().getIsPresale())) {
                holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_no);
            } else {
                holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_cicard_no);
            }
        } else {
            holder.imageBackground.setBackgroundResource(DeductResources.DrawableIds.back_score_no);
        }

    }

    //设置选中图标
    private void bindCheckIcon(H holder, CardItem item) {
        // Visibility follows validFlag, while the image follows canUse and isCheck. bindItem sets
        // canUse from the same flag just before, so an invalid card is hidden with the unchecked
        // image.
        if (holder.checkIcon == null || item == null) {
            return;
        }
        //可用卡才可以选择
        if (CardItem.Valid_yes == item.getValidFlag()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        if (item.isCanUse()) {
            if (item.isCheck()) {
                holder.checkIcon.setImageResource(DeductResources.DrawableIds.icon_check);
            } else {
                //未选中
                holder.checkIcon.setImageResource(DeductResources.DrawableIds.icon_nocheck);
            }
        } else {
            //未选中
            holder.checkIcon.setImageResource(DeductResources.DrawableIds.icon_nocheck);
        }
    }

    private void noop() {

    }

    /*设置底部的间距*/
    private void resetHolder(H holder, int position) {
        //重置间距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last card (position items.size()-1) gets a 10dp bottom margin before the footer, and
        // every other card gets none. For example, with 3 cards only position 2 gets the margin.
        if (params != null) {
            if (position == (items.size() - 1)) {
                params.setMargins(0, 0, 0, (int) DensityUtils.dp2px(context, 10.0F));
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        }

        // Every text is cleared and both icons are hidden, so a recycled row keeps nothing from
        // its previous card; later steps fill in only what the new card has.
        holder.countText.setText("");
        holder.unitText.setText("");
        holder.cardNameText.setText("");
        holder.cardNumText.setText("");
        holder.discountText.setText("");
        holder.cinemaText.setText("");
        holder.cardDateText.setText("");

        //无效的卡不可使用
        holder.invalidIcon.setVisibility(View.GONE);
        //有效的卡可以选择
        holder.checkIcon.setVisibility(View.GONE);
    }

    public void setItems(List<M> items) {
        // Moves every card whose validFlag is not Valid_yes to the end, keeping the relative order
        // within both groups. For example, [A valid, B invalid, C valid] becomes [A, C, B]. The
        // passed list is changed in place and stored as is, so the caller's list is reordered too.
        if (items != null && items.size() > 0) {
            //将不可用的卡放到最之后
            List<M> tmps = new ArrayList<M>();
            for (M m : items) {
                if (m.getValidFlag() != CardItem.Valid_yes) {
                    tmps.add(m);
                }
            }

            //从列表中移除并追加到末尾
            if (tmps.size() > 0) {
                items.removeAll(tmps);
                items.addAll(tmps);
            }

        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFootTipVisible(boolean visible) {
        // Stores the flag for later binds and updates the current footer straight away, using the
        // same invalid-link rule as bindHolder. The divider lines are left for the next bind.
        this.footTipVisible = visible;
        if (footView == null) {
            return;
        }

        View footTipView = footView.findViewById(DeductResources.IdRes.tvFootTip);
        View invalidView = footView.findViewById(DeductResources.IdRes.lyToInvalidCard);
        if (footTipView != null) {
            if (footTipVisible) {
                footTipView.setVisibility(View.VISIBLE);
                invalidView.setVisibility(!this.checkable && !this.hideInvalid ? View.VISIBLE : View.GONE);
            } else {
                footTipView.setVisibility(View.GONE);
                invalidView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Adds one position for the footer, but only when there is at least one card. For example,
        // 3 cards give 4 positions, while an empty or null list gives 0.
        if (items == null || items.size() <= 0) {
            return 0;
        }

        // 列表项之后还有一个底部View
        return items.size() + 1;
    }

    public void setShowHeader(boolean showHeader) {

    }

    /**
     * 设置底部提示文本
     *
     * @param tip
     */
    public void setFootTip(String tip) {
        this.footTip = tip;
    }

    //设置是否隐藏不可使用项
    public void setHideInvalid(boolean hideInvalid) {
        this.hideInvalid = hideInvalid;
    }

    public void setItemClickListener(CardItemClickListener<M> l) {
        this.itemClickListener = l;
    }

    public void setFootClickListener(View.OnClickListener l) {
        this.footClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is the footer (type 102) and every earlier one is a card (type 0).
        // With 3 cards, position 3 is the footer.
        if (position + 1 == getItemCount()) {
            return 102;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder always builds a CardListBaseHolder, so this cast holds for both view types.
        CardListBaseHolder vh = (CardListBaseHolder) holder;
        bindHolder((H) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void notifyCountChanged(CardItem item, boolean showSelectCount, int newCount) {
        if (checkListener != null) {
            checkListener.onCountChanged(item, showSelectCount, newCount);
        }
    }

    /**
     * Works out the proposed deducted count and reports it to the listener only if it stays within
     * [minCount, item.getCount()]; the item itself is left unchanged. For example, with deducted 3
     * of count 3, plus gives 4 and is ignored, while minus gives 2 and is reported.
     */
    private void changeCount(CardItem item, final int change) {
        if (item == null) {
            return;
        }
        int deductedCount = item.getDeductedCount();
        int newCount = deductedCount + change;
        if (newCount < minCount || newCount > item.getCount()) {
            return;
        } else {
            notifyCountChanged(item, true, newCount);
            return;
        }
    }

    public void setCheckListener(CardCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setShowFooter(boolean visible) {
    }

    public void setLineVisible(boolean visible) {
        this.lineVisible = visible;
    }

    /*点击事件的监听*/
    public interface CardItemClickListener<M extends CardItem> {
        /**
         * Called with the holder's current item when the card's root layout is tapped.
         */
        void onItemClick(M item);
    }

    public interface CardCheckListener {
        /**
         * showSelectCount is false with count 0 for a check-icon tap, and true with the proposed
         * count for a plus/minus tap.
         */
        void onCountChanged(CardItem item, boolean showSelectCount, int newCount);
    }

    /**
     * An inner (non-static) class, so its click handlers read the adapter's current listeners and
     * footTip. For type 102 the constructor looks up only the footer views and returns early,
     * leaving every card field null. Other types get the card views and their click handlers.
     */
    public class CardListBaseHolder<M extends CardItem> extends RecyclerView.ViewHolder {
        /*底部View | 卡列表*/

        //底部View
        TextView footTipText;
        LinearLayout invalidCardLayout;
        ImageView rightLine, leftLine;

        //卡列表
        M item;
        RelativeLayout plusButton, reduceButton;
        LinearLayout rootLayout; //根布局
        TextView countText; //未点数字
        TextView unitText; //单位  点|张票
        TextView discountText; //优惠信息
        TextView notUseText; //因为某某，某某某，不可用
        TextView cardNameText; //卡名称
        TextView cinemaText; //使用电影院
        TextView cardNumText; //卡号
        TextView cardDateText; //使用期限
        RelativeLayout colorBackground; //背景色设置
        ImageView invalidIcon; //无效图标
        RelativeLayout imageBackground; //背景图片设置
        ImageView checkIcon; //选中图标

        /**
         * Set on every bind so the click handlers, which are created once per holder, act on
         * whichever card the row shows now.
         */
        public void setItem(M item) {
            this.item = item;
        }

        public CardListBaseHolder(View itemView, int viewType) {
            super(itemView);

            //设置底部View
            if (102 == viewType) {
                footTipText = (TextView) itemView.findViewById(DeductResources.IdRes.tvFootTip);
                invalidCardLayout = (LinearLayout) itemView.findViewById(DeductResources.IdRes.lyToInvalidCard);
                rightLine = (ImageView) itemView.findViewById(DeductResources.IdRes.ivRightLine);
                leftLine = (ImageView) itemView.findViewById(DeductResources.IdRes.ivLeftLine);

                invalidCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // footClickListener is read at click time, so a listener set after the
                        // footer was created still takes effect.
                        if (footClickListener != null)
                            footClickListener.onClick(v);
                    }
                });

                //设置默认的文字
                if (!StringUtils.isEmpty(footTip)) {
                    // The text is applied once, at creation. Later setFootTip calls do not change
                    // footers that already exist.
                    footTipText.setText(footTip);
                }

                return;
            }

            reduceButton = (RelativeLayout) itemView.findViewById(DeductResources.IdRes.llReduce);
            plusButton = (RelativeLayout) itemView.findViewById(DeductResources.IdRes.llPlus);

            // Plus and minus both go through changeCount, which only notifies the listener. The
            // shown number changes once the item is updated and the row is bound again.
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(item, -1);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(item, 1);
                }
            });

            rootLayout = (LinearLayout) itemView.findViewById(DeductResources.IdRes.ly_root);
            countText = (TextView) itemView.findViewById(DeductResources.IdRes.tvCount);
            unitText = (TextView) itemView.findViewById(DeductResources.IdRes.tvUnit);

            notUseText = (TextView) itemView.findViewById(DeductResources.IdRes.tvNotUseText);
            discountText = (TextView) itemView.findViewById(DeductResources.IdRes.tvDiscoText);
            cardNameText = (TextView) itemView.findViewById(DeductResources.IdRes.tvCardName);
            cinemaText = (TextView) itemView.findViewById(DeductResources.IdRes.tvFitCinema);
            cardNumText = (TextView) itemView.findViewById(DeductResources.IdRes.tvCardNum);
            cardDateText = (TextView) itemView.findViewById(DeductResources.IdRes.tvCardDate);
            colorBackground = (RelativeLayout) itemView.findViewById(DeductResources.IdRes.lyCardRootColor);
            invalidIcon = (ImageView) itemView.findViewById(DeductResources.IdRes.ivInvalidIcon);
            imageBackground = (RelativeLayout) itemView.findViewById(DeductResources.IdRes.lyCardRootImage);
            //注册卡的点击事件
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });

            checkIcon = (ImageView) itemView.findViewById(DeductResources.IdRes.ivCheck);
            // Made visible here, but resetHolder hides it on every bind, and only bindCheckIcon
            // shows it again, for valid cards when checkable.
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //对item进行选择
                    if (checkListener != null) {
                        // Toggling the check is left entirely to the listener, so this reports no
                        // count.
                        checkListener.onCountChanged(item, false, 0);
                    }
                }
            });

        }
    }
}
