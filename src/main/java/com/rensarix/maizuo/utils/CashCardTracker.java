/*
 * Saves the cash card chosen for payment into a PrefsHelper under fixed cashCard_ keys: type, ID,
 * card value and pay value. It can also update only the pay value, or reset all four fields to
 * empty strings and zeros. Each method commits after writing, and every exception is swallowed
 * silently.
 */
package com.rensarix.maizuo.utils;

public class CashCardTracker {

    private static CashCardTracker instance;

    private CashCardTracker() {
    }

    public static CashCardTracker getInstance() {
        if (instance == null) {
            instance = new CashCardTracker();
        }
        return instance;
    }

    /**
     * A null storage makes this a no-op.
     */
    public void saveCardInfo(PrefsHelper storage, String cardId, String cardType, int cardValue, int payValue) {
        try {
            if (storage != null) {
                storage.putString("cashCard_cardType", cardType);
                storage.putString("cashCard_cardID", cardId);
                storage.putInt("cashCard_cardValue", cardValue);
                storage.putInt("cashCard_payValue", payValue);
                storage.commit();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Rewrites only the pay value; the other saved card fields stay as they were.
     */
    public void savePayValue(PrefsHelper storage, int payValue) {
        try {
            if (storage != null) {
                storage.putInt("cashCard_payValue", payValue);
                storage.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * There is no null check, but the NullPointerException from a null storage is caught, so that
     * case also writes nothing.
     */
    public void clearCardInfo(PrefsHelper storage) {
        try {
            storage.putString("cashCard_cardType", "");
            storage.putString("cashCard_cardID", "");
            storage.putInt("cashCard_cardValue", 0);
            storage.putInt("cashCard_payValue", 0);
            storage.commit();
        } catch (Exception e) {
        }
    }
}
