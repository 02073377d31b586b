/*
 * Builds and shows a deduction-detail popup for an order's payment screen. Each of the three
 * public show methods gets one shared popup through getDeductionView. buildDeductionDetail then
 * picks a builder by type (1 all, 2 card, 3 cash coupon). That builder reads items from
 * DiscoPayManager and merges them into per-SKU rows via assembleCardDeduction. Product names and
 * counts come from a SKU list that is built from OrderCacheProvider's order goods and kept in
 * skuList until reset clears it along with the popup. getInstance returns null until create has
 * been called.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.DeductionInfo;
import com.sollario.mall.base.actionentity.DiscoInfoDetail;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.DiscoSkuId;
import com.sollario.mall.base.actionentity.ExtraInfo;
import com.sollario.mall.base.deductionDetail.DeductionDetailPopup;
import com.sollario.mall.base.deductionDetail.model.DeductibleSku;
import com.sollario.mall.base.deductionDetail.model.DeductionDetail;
import com.sollario.mall.base.deductionDetail.model.DeductionList;
import com.sollario.mall.base.deductionDetail.model.DeductionListItem;
import com.sollario.mall.orders.model.entity.OrderGoodSku;
import com.sollario.mall.orders.model.entity.OrderGoods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeductibleUtils {
    /**
     * Cached SKU view of the order goods, filled lazily by loadSkuList and rebuilt only when null
     * or empty, so reset is needed for later changes to the order to show up.
     */
    private List<DeductibleSku> skuList;
    /**
     * Single popup reused by every show call; a new one is constructed only after reset has
     * cleared this field.
     */
    private DeductionDetailPopup deductionDetailView;
    /**
     * Last object made by create; null before the first create call.
     */
    private static DeductibleUtils instance;

    /**
     * Replaces any previous instance, so its cached popup and SKU list are dropped with it.
     */
    public static DeductibleUtils create() {
        instance = new DeductibleUtils();
        return instance;
    }

    public static DeductibleUtils getInstance() {
        return instance;
    }

    public DeductibleUtils() {
    }

    /**
     * Clearing both fields makes the next show call construct a fresh popup and the next SKU
     * lookup reload from the order cache.
     */
    public void reset() {
        this.deductionDetailView = null;
        this.skuList = null;
    }

    //浏览全部抵扣
    public void showAllDeduction(Context context, View parent, int totalMoney, View.OnClickListener confirm) {
        // Type 1 merges the best cash-coupon item and the best card item; only this view receives
        // the total amount.
        DeductionDetailPopup deductionView = getDeductionView(context, 1, confirm);
        // Null when context is null, in which case the call shows nothing.
        if (deductionView != null) {
            deductionView.setAmount(totalMoney);
            // bindDetail may receive null when no deduction item exists or building it threw.
            deductionView.bindDetail(this.buildDeductionDetail(1));
            deductionView.show(parent);
        }
    }

    //浏览代金券抵扣
    public void showCashCouponDeduction(Context context, View parent, View.OnClickListener confirm) {
        // Type 3 prefers the cash-coupon item the user checked over the best one.
        DeductionDetailPopup deductionView = getDeductionView(context, 3, confirm);
        if (deductionView != null) {
            deductionView.bindDetail(this.buildDeductionDetail(3));
            deductionView.show(parent);
        }
    }

    //浏览卡券抵扣
    public void showCardDeduction(Context context, View parent, View.OnClickListener confirm) {
        DeductionDetailPopup deductionView = getDeductionView(context, 2, confirm);
        if (deductionView != null) {
            deductionView.bindDetail(this.buildDeductionDetail(2));
            deductionView.show(parent);
        }
    }

    /**
     * Returns null when context is null or payType is not positive. Otherwise it reuses the cached
     * popup and calls reset with the new context and type every time, because the constructor's
     * type only applies on first creation. It also rebinds the confirm listener so that the latest
     * caller's handler is the one that fires.
     */
    private DeductionDetailPopup getDeductionView(Context context, int payType, View.OnClickListener confirm) {
        if (context != null && payType > 0) {
            if (this.deductionDetailView == null) {
                this.deductionDetailView = new DeductionDetailPopup(context, payType);
            }

            this.deductionDetailView.reset(context, payType);
            this.deductionDetailView.setConfirmListener(confirm);
            return this.deductionDetailView;
        } else {
            return null;
        }
    }

    //显示浏览中的抵扣数据
    private DeductionDetail buildDeductionDetail(int deductionType) {
        DeductionDetail deductionDetail = null;
        // Type numbers match those passed to getDeductionView; any other value falls through and
        // returns null.
        switch (deductionType) {
            case 1:
                deductionDetail = this.buildAllDeductionDetail();
                break;
            case 2:
                deductionDetail = this.buildCardDeductionDetail();
                break;
            case 3:
                deductionDetail = this.buildCashCouponDeductionDetail();
        }
        return deductionDetail;
    }

    //显示浏览中的全部抵扣数据
    private DeductionDetail buildAllDeductionDetail() {
        Logger.info("DeductibleUtils", "getAllDeductionDetail");

        try {
            // DiscoPayManager is asked with 1 for the cash-coupon item and 2 for the card item,
            // while assembleCardDeduction takes 3 and 2 for the same kinds.
            DiscoInfoItem cpDisco = DiscoPayManager.getInstance().getBestItem(1);
            DiscoInfoItem epayDisco = DiscoPayManager.getInstance().getBestItem(2);
            // A detail is built when at least one item exists; assembleCardDeduction ignores a
            // null item. Both calls write into the same object, so the card pass can overwrite the
            // unit settings made by the coupon pass.
            if (cpDisco != null || epayDisco != null) {
                DeductionDetail deductionDetail = new DeductionDetail();
                this.assembleCardDeduction(3, deductionDetail, cpDisco);
                this.assembleCardDeduction(2, deductionDetail, epayDisco);
                return deductionDetail;
            }
        } catch (Exception e) {
            // Any exception yields null, the same result as having no items.
            Logger.error("DeductibleUtils", "getAllDeductionDetail Exception:" + e.getMessage());
        }
        return null;
    }

    //显示当前的代金券抵扣数据
    private DeductionDetail buildCashCouponDeductionDetail() {
        Logger.info("DeductibleUtils", "getCashCouponDeductionDetail");

        try {
            // A user-checked item takes priority; the best item is only a fallback when nothing is
            // checked.
            DiscoInfoItem discoItem = DiscoPayManager.getInstance().getCheckedItem(1);
            if (discoItem == null) {
                discoItem = DiscoPayManager.getInstance().getBestItem(1);
            }

            if (discoItem != null) {
                DeductionDetail deductionDetail = new DeductionDetail();
                this.assembleCardDeduction(3, deductionDetail, discoItem);
                return deductionDetail;
            }
        } catch (Exception ex) {
            Logger.error("DeductibleUtils", "getCashCouponDeductionDetail Exception:" + ex.getMessage());
        }
        return null;
    }

    //显示当前卡券抵扣数据
    private DeductionDetail buildCardDeductionDetail() {
        Logger.info("DeductibleUtils", "getCardDeductionDetail");

        try {
            // Same checked-then-best fallback as the coupon builder, but for card items.
            DiscoInfoItem discoItem = DiscoPayManager.getInstance().getCheckedItem(2);
            if (discoItem == null) {
                discoItem = DiscoPayManager.getInstance().getBestItem(2);
            }

            if (discoItem != null) {
                DeductionDetail deductionDetail = new DeductionDetail();
                this.assembleCardDeduction(2, deductionDetail, discoItem);
                return deductionDetail;
            }
        } catch (Exception e) {
            Logger.error("DeductibleUtils", "getCardDeductionDetail Exception:" + e.getMessage());
        }

        return null;
    }

    /**
     * Adds one discount item to deductionDetail. Totals from its DeductionInfo are summed onto the
     * detail, and each checked epay entry's SKU lines become DeductionListItem rows, grouped under
     * one DeductionList per SKU id. Nothing is added unless the item's check status is 0 and it
     * has at least one epay entry. An exception is logged and keeps whatever was added before it.
     */
    private void assembleCardDeduction(int payType, DeductionDetail deductionDetail, DiscoInfoItem discoItem) {
        Logger.info("DeductibleUtils", "assembleCardDeduction");

        try {
            if (deductionDetail != null && discoItem != null && discoItem.getCheckStatus() == 0) {
                // Rows from earlier calls on the same detail are kept, so a SKU discounted by both
                // coupon and card ends up with one DeductionList holding rows from each.
                List deductionList = deductionDetail.getCardDeductionLists();
                if (deductionList == null) {
                    deductionList = new ArrayList();
                    deductionDetail.setCardDeductionLists(deductionList);
                }

                // If no row carries ExtraInfo, isSameType stays true and the unit is chosen as if
                // displayType were 0.
                boolean isSameType = true;
                int displayType = 0;
                boolean hasDisplayType = false;
                List discoDetailList = discoItem.getEpayList();
                if (discoDetailList != null && discoDetailList.size() > 0) {
                    DeductionInfo deductionDetailList = discoItem.getDeductionInfo();
                    if (deductionDetailList != null) {
                        // Totals accumulate across calls: a coupon with deduction value 500
                        // followed by a card with 300 leaves a deduction amount of 800.
                        deductionDetail.setDeductionAmount(deductionDetail.getDeductionAmount() + deductionDetailList.getDeductionValue());
                        deductionDetail.setConsumeAmount(deductionDetail.getConsumeAmount() + deductionDetailList.getDeductedRecharge());
                        int i = deductionDetail.getConsumeCount();
                        deductionDetail.setConsumeCount(i + deductionDetailList.getDeductedCount());
                    }

                    for(int i = 0; i < discoDetailList.size(); ++i) {
                        DiscoInfoDetail discoDetail = (DiscoInfoDetail)discoDetailList.get(i);
                        // The totals above come from the item's DeductionInfo, not from summing
                        // the rows built here, so skipped entries do not reduce them.
                        if (discoDetail != null && discoDetail.getCheckStatus() == 0) {
                            List discoSkuIdList = discoDetail.getDiscoSkuIdList();
                            if (discoSkuIdList != null) {
                                Iterator deductionItem = discoSkuIdList.iterator();

                                while(deductionItem.hasNext()) {
                                    DiscoSkuId discoSkuId = (DiscoSkuId)deductionItem.next();
                                    // SKU ids of zero or less return null, and that line adds no
                                    // row.
                                    DeductionList deductibleSku = this.findOrCreateDeductionList(deductionList, (long)discoSkuId.getSkuId());
                                    if (deductibleSku != null) {
                                        deductibleSku.setSkuId((long)discoSkuId.getSkuId());
                                        // Order goods supply the name and count. Failing that, a
                                        // SKU that DiscoPayManager reports as express is labelled
                                        // as freight with count 0. Any other unknown SKU keeps
                                        // whatever name and count it already had.
                                        DeductibleSku extraInfo = this.findDeductibleSku(deductibleSku.getSkuId());
                                        if (extraInfo != null) {
                                            deductibleSku.setProductionName(extraInfo.getProductName());
                                            deductibleSku.setProductionCount(extraInfo.getCount());
                                        } else if (this.isExpressSku((int)deductibleSku.getSkuId())) {
                                            deductibleSku.setProductionName("运费");
                                            deductibleSku.setProductionCount(0);
                                        }

                                        List deductionCardList = deductibleSku.getDeductionListCards();
                                        if (deductionCardList == null) {
                                            deductionCardList = new ArrayList();
                                            deductibleSku.setDeductionListCards(deductionCardList);
                                        }

                                        DeductionListItem cardItem = new DeductionListItem();
                                        cardItem.setDeductionCardAmount(discoSkuId.getDeductionValue());
                                        // Cash coupons show the epay id and use the deduction
                                        // value as the consumed price. Cards show the epay number
                                        // and use the deducted recharge. Any other payType shows
                                        // the id with the recharge.
                                        if (3 == payType) {
                                            cardItem.setePayType(DeductionListItem.EPAY_TYPE_CASH_COUPON);
                                            cardItem.setDeductionCardNum(discoDetail.getEpayId());
                                            cardItem.setConsumePrice(discoSkuId.getDeductionValue());
                                        } else if (2 == payType) {
                                            cardItem.setePayType(DeductionListItem.EPAY_TYPE_CARD);
                                            cardItem.setDeductionCardNum(discoDetail.getEpayNumber());
                                            cardItem.setConsumePrice(discoSkuId.getDeductedRecharge());
                                        } else {
                                            cardItem.setePayType(DeductionListItem.EPAY_TYPE_OTHER);
                                            cardItem.setDeductionCardNum(discoDetail.getEpayId());
                                            cardItem.setConsumePrice(discoSkuId.getDeductedRecharge());
                                        }

                                        cardItem.setConsumeCount(discoSkuId.getDeductedCount());
                                        cardItem.setDeductionCardRemark(discoDetail.getConsumeRemark());
                                        ExtraInfo displayInfo = discoDetail.getExtraInfo();
                                        if (displayInfo != null) {
                                            cardItem.setDisplayName(displayInfo.getDisplayName());
                                            cardItem.setDisplayType(displayInfo.getDisplayType());
                                            // The first entry that adds a row sets displayType.
                                            // Later entries clear isSameType when their display
                                            // type differs.
                                            if (!hasDisplayType) {
                                                displayType = displayInfo.getDisplayType();
                                                hasDisplayType = true;
                                            } else if (isSameType) {
                                                // For rows with display types 1, 1, 4 the flag turns
                                                // false at the third row and stays false, since
                                                // later rows skip the comparison.
                                                isSameType = displayType == displayInfo.getDisplayType();
                                            }
                                        }

                                        deductionCardList.add(cardItem);
                                    }
                                }
                            }
                        }
                    }

                    // The unit comes from payType for coupons and otherwise from the shared
                    // displayType: 1 tickets, 4 gift packs, 2 or 3 yuan. Mixed or unknown types
                    // give an empty unit.
                    if (isSameType) {
                        deductionDetail.setShowConsume(false);
                        if (3 == payType) {
                            deductionDetail.setConsumeUnit("张现金券");
                        } else if (1 == displayType) {
                            deductionDetail.setConsumeUnit("张票");
                        } else if (4 == displayType) {
                            deductionDetail.setConsumeUnit("份礼包");
                        } else if (2 == displayType || 3 == displayType) {
                            deductionDetail.setConsumeUnit("元");
                        } else {
                            deductionDetail.setConsumeUnit("");
                        }
                    } else {
                        deductionDetail.setShowConsume(false);
                        deductionDetail.setConsumeUnit("");
                    }

                }
            }
        } catch (Exception e) {
            Logger.error("DeductibleUtils", "assembleCardDeduction Exception:" + e.getMessage());
        }

    }

    /**
     * Linear search by SKU id. On a miss it appends a new DeductionList holding only the id, so
     * repeated ids within one call and across calls share a single entry.
     */
    private DeductionList findOrCreateDeductionList(List<DeductionList> deductionList, long skuId) {
        if (skuId <= 0L) {
            return null;
        } else {
            if (deductionList != null) {
                Iterator tempDeductionItem = deductionList.iterator();

                while(tempDeductionItem.hasNext()) {
                    DeductionList findInfo = (DeductionList)tempDeductionItem.next();
                    if (skuId == findInfo.getSkuId()) {
                        return findInfo;
                    }
                }
            } else {
                deductionList = new ArrayList();
            }

            DeductionList newDeduction = new DeductionList();
            newDeduction.setSkuId(skuId);
            deductionList.add(newDeduction);
            return newDeduction;
        }
    }

    /**
     * Looks up the order's SKU by id in the cached list; returns null for non-positive ids,
     * unknown ids or a failed load.
     */
    private DeductibleSku findDeductibleSku(long skuId) {
        if (skuId <= 0L) {
            return null;
        } else {
            try {
                List skus = this.loadSkuList();
                if (skus != null) {
                    Iterator iterator = skus.iterator();

                    while(iterator.hasNext()) {
                        DeductibleSku sku = (DeductibleSku)iterator.next();
                        if (sku != null && skuId == sku.getSkuId()) {
                            return sku;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("DeductibleUtils", "getSkuList Exception:" + e.getMessage());
            }

            return null;
        }
    }

    /**
     * Builds the cache only when it is null or empty. An order with no goods therefore rebuilds on
     * every lookup, while a non-empty cache is returned unchanged even if the order goods have
     * changed since.
     */
    private List<DeductibleSku> loadSkuList() {
        try {
            List goodsList = OrderCacheProvider.getInstance().getOrderGoods();
            if (this.skuList == null || this.skuList.size() == 0) {
                if (this.skuList == null) {
                    this.skuList = new ArrayList();
                }

                if (goodsList != null) {
                    Iterator iterator = goodsList.iterator();

                    while(iterator.hasNext()) {
                        OrderGoods goods = (OrderGoods)iterator.next();
                        if (goods != null) {
                            OrderGoodSku sku = goods.getSku();
                            if (sku != null) {
                                DeductibleSku ds = new DeductibleSku();
                                // Goods without a SKU are skipped; missing product base info
                                // leaves the name unset but still adds the entry.
                                ds.setSkuId((long)sku.getSkuId());
                                if (goods.getProductBaseInfo() != null) {
                                    ds.setProductName(goods.getProductBaseInfo().getProductName());
                                }

                                ds.setCount(sku.getCount());
                                ds.setPrice(sku.getPrice());
                                this.skuList.add(ds);
                            }
                        }
                    }
                }
            }

            return this.skuList;
        } catch (Exception e) {
            // Returning null here makes findDeductibleSku treat every id as not found.
            Logger.error("DeductibleUtils", "getSkuList Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Delegates to DiscoPayManager and treats any exception as not express.
     */
    public boolean isExpressSku(int skuId) {
        boolean isExpress = false;

        try {
            isExpress = DiscoPayManager.getInstance().isExpressSku(skuId);
        } catch (Exception ex) {
            Logger.error("DeductibleUtils", "isExpressSku  : " + ex.getMessage());
            isExpress = false;
        }
        return isExpress;
    }
}
