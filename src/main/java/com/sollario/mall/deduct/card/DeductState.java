/*
 * Keeps the card-deduction state in one shared object for the whole process: three flags, a
 * selected code, a selected card pay and card item, the card-pay and card-item lists, a deduction
 * value and a message. Callers read and write each field through plain getters and setters.
 * reset() puts most fields back to their starting values, and CleanCardCacheAction calls it.
 * cardItems is the one field that reset() leaves as it is.
 */
package com.sollario.mall.deduct.card;

import com.sollario.mall.deduct.model.enity.CardPay;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.ArrayList;
import java.util.List;

public class DeductState {
    /**
     * Created when the class loads, so getInstance() never returns null and every caller shares
     * these same fields.
     */
    private static DeductState instance = new DeductState();

    public static DeductState getInstance() {
        return instance;
    }

    private boolean enabledFlag = false;
    private boolean shownFlag = false;
    private boolean refreshFlag = false;
    private String selectedCode;
    private List<CardItem> cardItems;
    /**
     * Starts at 0 and reset() sets it back to 0, so 0 alone does not tell a zero deduction
     * from none.
     */
    private int deductionValue;
    private CharSequence message;
    private CardPay selectedCardPay;
    private List<CardPay> cardPays;
    private CardItem selectedCardItem;

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public boolean isShownFlag() {
        return shownFlag;
    }

    public void setShownFlag(boolean shownFlag) {
        this.shownFlag = shownFlag;
    }

    public boolean isRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CardPay getSelectedCardPay() {
        return selectedCardPay;
    }

    public void setSelectedCardPay(CardPay currentCardPay) {
        this.selectedCardPay = currentCardPay;
    }

    public List<CardPay> getCardPays() {
        // The list is created here when it is first needed. After reset() or setCardPays(null),
        // the next call returns a new empty list instead of null, so callers can add to it
        // directly.
        if (cardPays == null) {
            cardPays = new ArrayList<>();
        }
        return cardPays;
    }

    public void setCardPays(List<CardPay> allCardPays) {
        this.cardPays = allCardPays;
    }

    public CardItem getSelectedCardItem() {
        return selectedCardItem;
    }

    public void setSelectedCardItem(CardItem selectedCardItem) {
        this.selectedCardItem = selectedCardItem;
    }

    /**
     * Unlike getCardPays(), this is not created when needed, so it may return null. reset() does
     * not clear it, so items set before a reset are still there afterwards.
     */
    public List<CardItem> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<CardItem> cardItems) {
        this.cardItems = cardItems;
    }

    /**
     * All three flags become false, and every reference except cardItems becomes null. The
     * deduction value goes back to 0.
     */
    public void reset() {
        enabledFlag = false;
        refreshFlag = false;
        shownFlag = false;
        selectedCode = null;
        selectedCardPay = null;
        selectedCardItem = null;
        cardPays = null;
        deductionValue = 0;
        message = null;
    }

}
